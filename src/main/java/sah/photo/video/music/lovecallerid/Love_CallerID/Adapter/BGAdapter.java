/*
 * Backs the background grid with an array of drawable ids. Each cell is drawn through
 * BGActivity.setImage, and the bg_selected mark shows on the one position held in selected.
 * selected starts from Preference's imageposition, so Preference must be loaded before the adapter
 * is built. background moves it, and the mark follows on the next getView.
 */
package sah.photo.video.music.lovecallerid.Love_CallerID.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import sah.photo.video.music.lovecallerid.Love_CallerID.Activity.BGActivity;
import sah.photo.video.music.lovecallerid.Love_CallerID.Helper.Preference;
import sah.photo.video.music.lovecallerid.R;

/**
 * The background grid: a cell per image, the chosen one marked.
 */
public class BGAdapter extends BaseAdapter {
    private final BGActivity activity;
    private final int[] images;
    /**
     * The single marked position, an index into images and so into Utils.mthemeId.
     */
    private int selected;

    public BGAdapter(BGActivity activity, int[] images) {
        this.activity = activity;
        this.images = images;
        this.selected = Preference.getInstanse().imageposition;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public Object getItem(int position) {
        return images[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.row_background, parent, false);
        }
        activity.setImage(position, convertView.findViewById(R.id.bg_image));
        // Set on every bind, recycled views included, so a reused cell never keeps an old mark.
        convertView.findViewById(R.id.bg_selected).setVisibility(position == selected ? View.VISIBLE : View.GONE);
        return convertView;
    }

    /** Marks this position as the chosen background. */
    public void background(int position) {
        // Only the field changes here; cells show the new mark when the grid next calls getView.
        selected = position;
    }
}
