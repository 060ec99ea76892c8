package sah.photo.video.music.lovecallerid;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sah.photo.video.music.lovecallerid.Love_CallerID.Activity.RingActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Uri tone = Uri.parse("content://media/internal/audio/media/7");

    private void pick(RingActivity ring, int resultCode) {
        Intent picker = shadowOf(ring).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        shadowOf(ring).receiveResult(picker, resultCode, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        assertTrue(ring.isFinishing());
    }

    @Test
    public void thePickedRingtoneBecomesTheDefault() {
        pick(Robolectric.buildActivity(RingActivity.class).setup().get(), Activity.RESULT_OK);
        assertEquals(tone, RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void withoutSettingsAccessTheGrantScreenComesFirstAndACancelChangesNothing() {
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        RingActivity ring = Robolectric.buildActivity(RingActivity.class).setup().get();
        Intent grant = shadowOf(ring).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, grant.getAction());

        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(ring).receiveResult(grant, Activity.RESULT_CANCELED, null);
        pick(ring, Activity.RESULT_CANCELED);
        assertNull(Settings.System.getString(app.getContentResolver(), Settings.System.RINGTONE));
    }
}
