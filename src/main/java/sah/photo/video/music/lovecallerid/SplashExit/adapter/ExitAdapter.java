package sah.photo.video.music.lovecallerid.SplashExit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import sah.photo.video.music.lovecallerid.R;
import sah.photo.video.music.lovecallerid.SplashExit.modal.AppList;

/**
 * The app list of the splash and exit screens: a cell per app with its name.
 */
public class ExitAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<AppList> appList;

    /** The two flags tell the splash list from the exit list; both show the same cells. */
    public ExitAdapter(Context context, ArrayList<AppList> appList, boolean isSplash, boolean isExit) {
        this.context = context;
        // Kept by reference: the grid shows whatever the caller's list holds at the next redraw.
        this.appList = appList;
    }

    @Override
    public int getCount() {
        return appList.size();
    }

    @Override
    public Object getItem(int position) {
        return appList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Recycled cells keep their layout; the name is set again for each position.
            convertView = LayoutInflater.from(context).inflate(R.layout.row_app, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.app_name)).setText(appList.get(position).getAppName());
        return convertView;
    }
}
