/*
 * Drives the splash app grid from the network state. onResume registers a NetworkChangeReceiver
 * for connectivity changes, onPause removes it, and that receiver calls setNetworkdetail. Online,
 * the parser is asked for the list with this activity as its listener; offline, the saved
 * splash_json reply is parsed and passed to OnAppListReceived directly. The callback replaces
 * splashAppList and sets a new adapter, and an item click opens the url of that list's entry.
 */
package sah.photo.video.music.lovecallerid.SplashExit.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import org.json.JSONException;

import java.util.ArrayList;

import sah.photo.video.music.lovecallerid.Love_CallerID.Activity.HomeActivity;
import sah.photo.video.music.lovecallerid.R;
import sah.photo.video.music.lovecallerid.SplashExit.Global.Globals;
import sah.photo.video.music.lovecallerid.SplashExit.Receiver.NetworkChangeReceiver;
import sah.photo.video.music.lovecallerid.SplashExit.adapter.ExitAdapter;
import sah.photo.video.music.lovecallerid.SplashExit.horizontalgridview.TwoWayAdapterView;
import sah.photo.video.music.lovecallerid.SplashExit.horizontalgridview.TwoWayGridView;
import sah.photo.video.music.lovecallerid.SplashExit.modal.AppList;
import sah.photo.video.music.lovecallerid.SplashExit.parser.AppListJSONParser;

/**
 * The launcher: Start opens the home screen; below it, the maker's splash app list. Back opens the
 * exit screen, and its RESULT_OK closes the app.
 */
public class SplashActivity extends AppCompatActivity implements AppListJSONParser.AppListListener {
    private static final int REQUEST_EXIT = 1;

    /**
     * Created in onCreate, before onResume registers the receiver that leads to setNetworkdetail,
     * so it is set by the time it is used.
     */
    private AppListJSONParser objAppListJSONParser;
    private TwoWayGridView gridSplash;
    /**
     * Replaced, never appended, by each callback, so click positions index into the same list the
     * current adapter shows.
     */
    private ArrayList<AppList> splashAppList = new ArrayList<AppList>();
    private NetworkChangeReceiver mNetworkBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        objAppListJSONParser = new AppListJSONParser();

        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SplashActivity.this, HomeActivity.class));
            }
        });
        gridSplash = findViewById(R.id.grid_splash);
        gridSplash.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
                try {
                    // Opens the app url in any app that handles it; when there is none,
                    // ActivityNotFoundException brings up the toast.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(splashAppList.get(position).getAppUrl())));
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(SplashActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver on each resume, paired with the unregister in onPause; the connectivity
        // broadcast is sticky, so registering delivers it at once and the list loads on every
        // resume.
        mNetworkBroadcastReceiver = new NetworkChangeReceiver(SplashActivity.this);
        registerReceiver(mNetworkBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes the receiver registered in the matching onResume, so none outlives the visible
        // screen.
        unregisterReceiver(mNetworkBroadcastReceiver);
    }

    /**
     * Called by NetworkChangeReceiver: online, asks the server for the splash list; offline,
     * shows the list saved from the last reply.
     */
    public void setNetworkdetail() {
        if (Globals.CheckNet(SplashActivity.this)) {
            // The false flag marks this as a request for the splash list; this activity is the
            // listener whose OnAppListReceived takes the reply.
            objAppListJSONParser.SelectAllApps(this, "/app_link/photo_video_music_splash/", false);
        } else {
            // The last splash reply is read back here; an empty value, as on a first run while
            // offline, leaves the grid as it is.
            String splash_data = Globals.getPrefString(this, "splash_json");
            if (!TextUtils.isEmpty(splash_data)) {
                try {
                    // A stored reply that fails to parse is logged and ignored, and the grid keeps
                    // its previous list.
                    OnAppListReceived(objAppListJSONParser.ParseAppList(splash_data), false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void OnAppListReceived(ArrayList<AppList> objAppListArray, boolean isExit) {
        // Replies for the exit list are not shown on this screen.
        if (!isExit) {
            // A null list becomes an empty one, so neither the adapter nor the click handler sees
            // null.
            splashAppList = objAppListArray != null ? objAppListArray : new ArrayList<AppList>();
            gridSplash.setAdapter(new ExitAdapter(SplashActivity.this, splashAppList, true, false));
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not close this screen; it waits for ExitActivity's answer in onActivityResult.
        startActivityForResult(new Intent(SplashActivity.this, ExitActivity.class), REQUEST_EXIT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as RESULT_CANCELED when the exit screen closes without setting
        // one, keeps the splash open.
        if (requestCode == REQUEST_EXIT && resultCode == RESULT_OK) {
            finish();
        }
    }
}
