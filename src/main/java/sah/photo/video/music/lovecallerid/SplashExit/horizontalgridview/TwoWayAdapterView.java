/*
 * Base for sideways-scrolling adapter views that leaves adapter binding to subclasses and passes
 * item taps to one listener. A subclass calls performItemClick with the tapped view, its position
 * and its id. The listener, if set, then gets them with this view as the parent.
 */
package sah.photo.video.music.lovecallerid.SplashExit.horizontalgridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;

/**
 * A view that shows an adapter's items sideways and reports the position of a tapped one.
 */
public abstract class TwoWayAdapterView<T extends Adapter> extends HorizontalScrollView {

    public interface OnItemClickListener {
        void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id);
    }

    /**
     * Only one listener is held: setting another replaces it, and null makes item taps do nothing.
     */
    private OnItemClickListener mOnItemClickListener;

    public TwoWayAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void setAdapter(T adapter);

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Returns false and does nothing without a listener; otherwise it calls the listener on the
     * calling thread and returns true.
     */
    public boolean performItemClick(View view, int position, long id) {
        if (mOnItemClickListener == null) {
            return false;
        }
        mOnItemClickListener.onItemClick(this, view, position, id);
        return true;
    }
}
