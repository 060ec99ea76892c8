/*
 * Builds every adapter cell at once into a vertical GridLayout, the scroll view's only child.
 * Cells fill one column's rows top to bottom before the next column starts. setAdapter moves a
 * data-set observer from the old adapter to the new one and rebuilds. Each later change or
 * invalidation rebuilds the whole grid again. Each cell's click goes to performItemClick with its
 * position and the adapter's id for it.
 */
package sah.photo.video.music.lovecallerid.SplashExit.horizontalgridview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ListAdapter;

/**
 * A grid that scrolls sideways: the adapter's cells fill its rows (android:rowCount in the
 * layout, 1 by default) column after column.
 */
public class TwoWayGridView extends TwoWayAdapterView<ListAdapter> {
    private final GridLayout grid;
    private ListAdapter mAdapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillGrid();
        }

        @Override
        public void onInvalidated() {
            fillGrid();
        }
    };

    public TwoWayGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        grid = new GridLayout(context);
        grid.setOrientation(GridLayout.VERTICAL);
        // The row count is clamped to at least 1, so a zero or negative rowCount still gives one
        // row; with 3 rows and 7 cells the columns hold 3, 3 and 1.
        grid.setRowCount(Math.max(1, attrs == null ? 1
                : attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "rowCount", 1)));
        addView(grid);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(observer);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(observer);
        }
        fillGrid();
    }

    private void fillGrid() {
        grid.removeAllViews();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            final int position = i;
            // Each cell is requested with no view to reuse, so every rebuild makes all views
            // afresh.
            View cell = mAdapter.getView(position, null, grid);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The id is read when the tap happens, from whatever adapter is set then.
                    performItemClick(view, position, mAdapter.getItemId(position));
                }
            });
            grid.addView(cell);
        }
    }
}
