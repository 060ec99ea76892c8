/*
 * Robolectric tests of the home screen. Two switches enable or disable the incoming and outgoing
 * call receivers and show on or off images, which a new home screen must read back. onResume asks
 * only for permissions not yet granted, and the ad row hides when there is no network. Three
 * buttons open the contacts, background and ringtone screens.
 */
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

import sah.photo.video.music.lovecallerid.Love_CallerID.Activity.BGActivity;
import sah.photo.video.music.lovecallerid.Love_CallerID.Activity.ContactsActivity;
import sah.photo.video.music.lovecallerid.Love_CallerID.Activity.HomeActivity;
import sah.photo.video.music.lovecallerid.Love_CallerID.Activity.RingActivity;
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

    /** Taps a switch, then checks its images (on, off) and its receiver, there and on a new home screen. */
    private void toggle(int switchId, int onId, int offId, Class<?> receiver, boolean nowOn) {
        // Taps on one home screen and checks a second, new one, so the state must outlast the
        // first activity; nowOn is the state expected after this tap.
        startHome().findViewById(switchId).performClick();
        HomeActivity home = startHome();
        assertEquals(nowOn ? View.VISIBLE : View.GONE, home.findViewById(onId).getVisibility());
        assertEquals(nowOn ? View.GONE : View.VISIBLE, home.findViewById(offId).getVisibility());
        // The switch must set the receiver explicitly enabled or disabled in the package manager,
        // not leave it at its default.
        assertEquals(nowOn ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, receiver)));
    }

    @Test
    public void theIncomingSwitchTurnsItsReceiverOffAndOnAndIsKept() {
        // Starting from on, one tap turns incoming off, and the outgoing image must stay on.
        toggle(R.id.incomingmain, R.id.mIncomingon, R.id.mIncomingoff, BroadIncomingReceiver.class, false);
        assertEquals(View.VISIBLE, startHome().findViewById(R.id.mOutgoingOn).getVisibility());
        // A second tap turns incoming back on.
        toggle(R.id.incomingmain, R.id.mIncomingon, R.id.mIncomingoff, BroadIncomingReceiver.class, true);
    }

    @Test
    public void theOutgoingSwitchTurnsItsReceiverOffAndOnAndClearsTheFlags() {
        // Both flags start true so the test can see the outgoing switch clear them.
        LoveCaller.flag1 = LoveCaller.flag2 = true;
        toggle(R.id.outgoingmain, R.id.mOutgoingOn, R.id.mOutgoingOff, BroadOutgoingReceiver.class, false);
        assertFalse(LoveCaller.flag1 || LoveCaller.flag2);
        toggle(R.id.outgoingmain, R.id.mOutgoingOn, R.id.mOutgoingOff, BroadOutgoingReceiver.class, true);
    }

    @Test
    public void onResumeAsksForThePermissionsNotYetGranted() {
        // Every permission the screen asks for except READ_CONTACTS is granted, so the request
        // must name that one alone; once it is granted, no request is made.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.ANSWER_PHONE_CALLS,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_PHONE_STATE, Manifest.permission.PROCESS_OUTGOING_CALLS);
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS},
                shadowOf(startHome()).getLastRequestedPermission().requestedPermissions);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        assertNull(shadowOf(startHome()).getLastRequestedPermission());
    }

    @Test
    public void offlineTheAdRowIsGone() {
        assertEquals(View.VISIBLE, startHome().findViewById(R.id.llAd).getVisibility());
        // With no active network, a home screen started afterwards must hide the ad row.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(View.GONE, startHome().findViewById(R.id.llAd).getVisibility());
    }

    @Test
    public void theThreeButtonsOpenContactsBackgroundsAndRingtone() {
        HomeActivity home = startHome();
        // Buttons and the screens they open are paired by index.
        int[] buttons = {R.id.set_profile, R.id.flash_off, R.id.set_ringtone};
        Class<?>[] pages = {ContactsActivity.class, BGActivity.class, RingActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals(pages[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
