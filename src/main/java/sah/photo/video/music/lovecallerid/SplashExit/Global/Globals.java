/*
 * Static state shared between screens. exitAppList, accountLink and privacyPolicy are public
 * fields that any screen may set and read. The pref methods store strings in one SharedPreferences
 * file, as SplashActivity does with the last splash reply. CheckNet is the online test made before
 * a server request.
 */
package sah.photo.video.music.lovecallerid.SplashExit.Global;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

import sah.photo.video.music.lovecallerid.SplashExit.modal.AppList;

/**
 * What the splash and exit screens share: the last app list, the maker's links, the saved replies.
 */
public class Globals {
    private static final String PREFS_NAME = "splash_exit";

    public static ArrayList<AppList> exitAppList = new ArrayList<AppList>();
    public static String accountLink = "";
    public static String privacyPolicy = "";

    /** True when a network is connected. */
    public static boolean CheckNet(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when there is no active network, and that counts as
        // offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static String getPrefString(Context context, String key) {
        // An unset key gives the empty string rather than null, so callers test it with isEmpty.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void setPrefString(Context context, String key, String value) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
