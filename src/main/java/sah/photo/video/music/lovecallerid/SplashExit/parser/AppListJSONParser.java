package sah.photo.video.music.lovecallerid.SplashExit.parser;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import sah.photo.video.music.lovecallerid.R;
import sah.photo.video.music.lovecallerid.SplashExit.Global.Globals;
import sah.photo.video.music.lovecallerid.SplashExit.modal.AppList;

/**
 * Fetches the maker's app list from the server (R.string.app_list_server) and reads its reply:
 * {"status": true, "ac_link": "...", "privacy_link": "...", "data": [{"app_name", "app_link"}]}.
 */
public class AppListJSONParser {

    public interface AppListListener {
        void OnAppListReceived(ArrayList<AppList> objAppListArray, boolean isExit);
    }

    public AppListJSONParser() {
    }

    /**
     * Fetches the list for this path off the UI thread, saves the whole reply under "exit_json" or
     * "splash_json", and hands the list (null when the fetch fails) to the context, which is the
     * listener, on the UI thread.
     */
    public void SelectAllApps(final Context context, final String path, final boolean isExit) {
        // The path is appended straight to the server string, so it must carry any separator it
        // needs.
        final String url = context.getString(R.string.app_list_server) + path;
        new AsyncTask<Void, Void, ArrayList<AppList>>() {
            @Override
            protected ArrayList<AppList> doInBackground(Void... voids) {
                try {
                    String reply = fetch(url);
                    // The raw reply is saved before parsing, so it is kept even when its status is
                    // false or its data cannot be read.
                    Globals.setPrefString(context, isExit ? "exit_json" : "splash_json", reply);
                    return ParseAppList(reply);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            // The context must implement AppListListener, or this cast throws on the UI thread.
            @Override
            protected void onPostExecute(ArrayList<AppList> appLists) {
                ((AppListListener) context).OnAppListReceived(appLists, isExit);
            }
        }.execute();
    }

    private static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Ten seconds each for connecting and for reading. A timeout throws, and so yields a null
        // list.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + connection.getResponseCode() + " for " + url);
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder reply = new StringBuilder();
            String line;
            // readLine drops line endings, so each line gets a '\n' back. A non-empty reply always
            // ends with one.
            while ((line = reader.readLine()) != null) {
                reply.append(line).append('\n');
            }
            reader.close();
            return reply.toString();
        } finally {
            connection.disconnect();
        }
    }

    /**
     * The list of a reply whose status is true (else null); a non-empty ac_link or privacy_link
     * replaces Globals.accountLink or Globals.privacyPolicy.
     */
    public ArrayList<AppList> ParseAppList(String reply) throws JSONException {
        JSONObject jObject = new JSONObject(reply);
        // A missing status throws rather than counting as false.
        if (!jObject.getBoolean("status")) {
            return null;
        }
        if (!TextUtils.isEmpty(jObject.optString("ac_link"))) {
            Globals.accountLink = jObject.optString("ac_link");
        }
        if (!TextUtils.isEmpty(jObject.optString("privacy_link"))) {
            Globals.privacyPolicy = jObject.optString("privacy_link");
        }
        return SetAppListPropertiesFromJSONArray(jObject.getJSONArray("data"));
    }

    public ArrayList<AppList> SetAppListPropertiesFromJSONArray(JSONArray jArray) throws JSONException {
        ArrayList<AppList> appLists = new ArrayList<AppList>();
        // Every entry needs both app_name and app_link. If either is missing, this throws and the
        // whole list is lost.
        for (int i = 0; i < jArray.length(); i++) {
            JSONObject jApp = jArray.getJSONObject(i);
            AppList appList = new AppList();
            appList.setAppName(jApp.getString("app_name"));
            appList.setAppUrl(jApp.getString("app_link"));
            appLists.add(appList);
        }
        return appLists;
    }
}
