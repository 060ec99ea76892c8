/*
 * Sets the default ringtone in steps driven by activity results. If the write-settings grant is
 * missing, the settings screen opens first, and its return leads on to the system picker. The
 * picker's choice is written with setActualDefaultRingtoneUri. Every result path that does not
 * open the picker ends in finish, so the activity shows no view of its own.
 */
package sah.photo.video.music.lovecallerid.Love_CallerID.Activity;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

/**
 * The ringtone page: the system ringtone picker, whose choice becomes the phone's default
 * ringtone. Where the app may not write system settings yet, it first opens the screen that
 * grants that.
 */
public class RingActivity extends Activity {
    private static final int REQUEST_WRITE_SETTINGS = 1;
    private static final int REQUEST_RINGTONE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (canWriteSettings()) {
            pickRingtone();
        } else {
            Toast.makeText(this, "Allow Love Caller ID to modify system settings to set the ringtone.", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, REQUEST_WRITE_SETTINGS);
        }
    }

    private boolean canWriteSettings() {
        // Below API 23 WRITE_SETTINGS is granted at install, so no run-time check is made.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(this);
    }

    private void pickRingtone() {
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
        // Passes the current default so that the picker opens with it marked.
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE));
        startActivityForResult(intent, REQUEST_RINGTONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The grant is read again on return, and resultCode is not used for it; if the user still
        // has not granted it, the code falls through to finish.
        if (requestCode == REQUEST_WRITE_SETTINGS && canWriteSettings()) {
            pickRingtone();
            return;
        }
        // A cancelled picker, or a choice of silent that comes back as a null uri, leaves the
        // ringtone as it was.
        if (requestCode == REQUEST_RINGTONE && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            if (uri != null) {
                RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, uri);
                Toast.makeText(this, "Ringtone set.", Toast.LENGTH_SHORT).show();
            }
        }
        finish();
    }
}
