package sah.photo.video.music.lovecallerid;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import sah.photo.video.music.lovecallerid.Love_CallerID.Activity.BGActivity;
import sah.photo.video.music.lovecallerid.Love_CallerID.Activity.ContactsActivity;
import sah.photo.video.music.lovecallerid.Love_CallerID.Activity.HomeActivity;
import sah.photo.video.music.lovecallerid.Love_CallerID.Activity.RingActivity;
import sah.photo.video.music.lovecallerid.Love_CallerID.Helper.SharedPreference;
import sah.photo.video.music.lovecallerid.Love_CallerID.LoveCaller;
import sah.photo.video.music.lovecallerid.Love_CallerID.receivers.BroadIncomingReceiver;
import sah.photo.video.music.lovecallerid.Love_CallerID.receivers.BroadOutgoingReceiver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private HomeActivity startHome() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private int receiverState(Class<?> receiver) {
        return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, receiver));
    }

    private int pref(String key) {
        return SharedPreference.getValue(app, key, -1);
    }

    @Test
    public void incomingSwitchFlipsSavesAndDisablesItsReceiver() {
        HomeActivity home = startHome();
        home.findViewById(R.id.incomingmain).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.mIncomingon).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.mIncomingoff).getVisibility());
        assertEquals(View.GONE, pref(SharedPreference.INCOMING_ON_KEY));
        assertEquals(View.VISIBLE, pref(SharedPreference.INCOMING_OFF_KEY));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, receiverState(BroadIncomingReceiver.class));

        // A new home screen shows the switch as it was left.
        HomeActivity again = startHome();
        assertEquals(View.GONE, again.findViewById(R.id.mIncomingon).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.mIncomingoff).getVisibility());

        again.findViewById(R.id.incomingmain).performClick();
        assertEquals(View.VISIBLE, again.findViewById(R.id.mIncomingon).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.mIncomingoff).getVisibility());
        assertEquals(View.VISIBLE, pref(SharedPreference.INCOMING_ON_KEY));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, receiverState(BroadIncomingReceiver.class));
    }

    @Test
    public void outgoingSwitchFlipsSavesDisablesItsReceiverAndClearsFlags() {
        LoveCaller.flag1 = true;
        LoveCaller.flag2 = true;
        HomeActivity home = startHome();
        home.findViewById(R.id.outgoingmain).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.mOutgoingOn).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.mOutgoingOff).getVisibility());
        assertEquals(View.GONE, pref(SharedPreference.OUTGOING_ON_KEY));
        assertEquals(View.VISIBLE, pref(SharedPreference.OUTGOING_OFF_KEY));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, receiverState(BroadOutgoingReceiver.class));
        assertFalse(LoveCaller.flag1);
        assertFalse(LoveCaller.flag2);
        // The incoming switch is left alone.
        assertEquals(View.VISIBLE, home.findViewById(R.id.mIncomingon).getVisibility());

        HomeActivity again = startHome();
        assertEquals(View.VISIBLE, again.findViewById(R.id.mOutgoingOff).getVisibility());
        again.findViewById(R.id.outgoingmain).performClick();
        assertEquals(View.VISIBLE, again.findViewById(R.id.mOutgoingOn).getVisibility());
        assertEquals(View.GONE, pref(SharedPreference.OUTGOING_OFF_KEY));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, receiverState(BroadOutgoingReceiver.class));
    }

    @Test
    public void onResumeAsksOnlyForThePermissionsNotYetGranted() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.ANSWER_PHONE_CALLS,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_PHONE_STATE);
        ShadowActivity.PermissionsRequest last = shadowOf(startHome()).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.PROCESS_OUTGOING_CALLS}, last.requestedPermissions);

        shadowOf(app).grantPermissions(Manifest.permission.PROCESS_OUTGOING_CALLS);
        last = shadowOf(startHome()).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS}, last.requestedPermissions);

        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        assertNull(shadowOf(startHome()).getLastRequestedPermission());
    }

    @Test
    public void offlineTheAdRowIsGone() {
        assertEquals(View.VISIBLE, startHome().findViewById(R.id.llAd).getVisibility());
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(View.GONE, startHome().findViewById(R.id.llAd).getVisibility());
    }

    @Test
    public void theThreeButtonsOpenContactsBackgroundsAndRingtone() {
        HomeActivity home = startHome();
        home.findViewById(R.id.set_profile).performClick();
        assertEquals(ContactsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.flash_off).performClick();
        assertEquals(BGActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.set_ringtone).performClick();
        assertEquals(RingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
