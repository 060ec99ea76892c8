/*
 * Forwards connectivity-change broadcasts to the screen that created it. The Context given at
 * construction is checked against the two known activity types, and that activity's
 * setNetworkdetail is called so it reloads its app list.
 */
package sah.photo.video.music.lovecallerid.SplashExit.Receiver;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import sah.photo.video.music.lovecallerid.SplashExit.activities.ExitActivity;
import sah.photo.video.music.lovecallerid.SplashExit.activities.SplashActivity;

public class NetworkChangeReceiver extends WakefulBroadcastReceiver {

    Context activity;

    public NetworkChangeReceiver(Context context) {
        this.activity = context;
    }

    /**
     * Leaves activity null, so onReceive matches neither type and does nothing.
     */
    public NetworkChangeReceiver() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (activity instanceof SplashActivity) {
            ((SplashActivity) this.activity).setNetworkdetail();
        } else if (activity instanceof ExitActivity) {
            ((ExitActivity) this.activity).setNetworkdetail();
        }
    }
}
