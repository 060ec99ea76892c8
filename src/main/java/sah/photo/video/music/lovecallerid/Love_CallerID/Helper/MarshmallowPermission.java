/*
 * Each public method names one permission, or two for CallingPermission, with its own request code
 * from 1 to 8, and hands them to request. request leaves out what is already granted and asks for
 * the rest in a single system dialog. The answer reaches the activity's onRequestPermissionsResult
 * under that request code, which is how callers tell the replies apart.
 */
package sah.photo.video.music.lovecallerid.Love_CallerID.Helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;

/**
 * Run-time permission requests: each method asks for its permissions that are not yet granted.
 */
public class MarshmallowPermission {

    public static void readExternalStoragePermission(Activity activity, Context context) {
        request(activity, context, 1, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static void readContactPermission(Activity activity, Context context) {
        request(activity, context, 2, Manifest.permission.READ_CONTACTS);
    }

    public static void callphonePermission(Activity activity, Context context) {
        request(activity, context, 3, Manifest.permission.CALL_PHONE);
    }

    public static void cameraPermission(Activity activity, Context context) {
        request(activity, context, 4, Manifest.permission.CAMERA);
    }

    public static void microphonePermission(Activity activity, Context context) {
        request(activity, context, 5, Manifest.permission.RECORD_AUDIO);
    }

    public static void answerCallPermission(Activity activity, Context context) {
        request(activity, context, 6, Manifest.permission.ANSWER_PHONE_CALLS);
    }

    public static void CallLogPermission(Activity activity, Context context) {
        request(activity, context, 7, Manifest.permission.READ_CALL_LOG);
    }

    public static void CallingPermission(Activity activity, Context context) {
        // Phone state and outgoing calls share code 8, so one reply can grant one of them and deny
        // the other.
        request(activity, context, 8, Manifest.permission.READ_PHONE_STATE, Manifest.permission.PROCESS_OUTGOING_CALLS);
    }

    private static void request(Activity activity, Context context, int requestCode, String... permissions) {
        // Before API 23 permissions are granted at install, so nothing is asked.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // Example: with READ_PHONE_STATE granted and PROCESS_OUTGOING_CALLS not, only the
            // latter is requested.
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            // Skipped when nothing is missing, so no result callback comes for that code.
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }
    }
}
