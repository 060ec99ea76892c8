/*
 * Robolectric tests of the call screens. A ringing broadcast opens IncomingActivity and a
 * new-outgoing-call broadcast opens OutgoingActivity. Their buttons end or answer calls through
 * TelecomManager. Two shadows replace Robolectric's for this class: one counts endCall and
 * acceptRingingCall, the other counts call-state listeners. setUp zeroes the static counters,
 * which would otherwise carry over between tests, and adds one phone contact, Asha.
 */
package sah.photo.video.music.lovecallerid;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTelephonyManager;

import sah.photo.video.music.lovecallerid.Love_CallerID.Activity.HomeActivity;
import sah.photo.video.music.lovecallerid.Love_CallerID.Activity.IncomingActivity;
import sah.photo.video.music.lovecallerid.Love_CallerID.Activity.OutgoingActivity;
import sah.photo.video.music.lovecallerid.Love_CallerID.Helper.CMethods;
import sah.photo.video.music.lovecallerid.Love_CallerID.Helper.DBHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CallScreensTest.CountingTelecomManager.class, CallScreensTest.ListedTelephony.class})
public class CallScreensTest {
    // The ten digits stored in setUp with a +91 prefix; the screens must still match this number
    // to the contact Asha.
    private static final String ASHA = "+919876543210";
    private final Application app = RuntimeEnvironment.getApplication();
    private final TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

    /** Counts the calls ended and answered, which Robolectric's own shadow does not record. */
    @Implements(TelecomManager.class)
    public static class CountingTelecomManager {
        /**
         * Static so tests read them without reaching the shadow instance; setUp sets both to zero
         * before each test.
         */
        static int ended;
        static int answered;

        @Implementation
        protected boolean endCall() {
            // Counts the end and reports success, since ended is at least 1 after the increment.
            return ++ended > 0;
        }

        @Implementation
        protected void acceptRingingCall() {
            answered++;
        }
    }

    /** Robolectric's own telephony shadow, telling how many call-state listeners are still registered. */
    @Implements(TelephonyManager.class)
    public static class ListedTelephony extends ShadowTelephonyManager {
        /**
         * Counts the listeners registered for call-state events; the incoming screen must remove
         * its own on destroy.
         */
        int callStateListeners() {
            int count = 0;
            for (PhoneStateListener ignored : getListenersForFlags(PhoneStateListener.LISTEN_CALL_STATE)) {
                count++;
            }
            return count;
        }
    }

    @Before
    public void setUp() {
        CountingTelecomManager.ended = CountingTelecomManager.answered = 0;
        TestSupport.phoneContacts(app, "Asha", "9876543210");
    }

    /** Sends a broadcast and starts the call screen that it opens. */
    private <T extends Activity> T broadcastOpens(Intent broadcast, Class<T> screen) {
        app.sendBroadcast(broadcast);
        // The broadcast is delivered through the main looper, so the looper is run before reading
        // the activity the receiver started.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // The receiver starts the screen from outside any activity, which Android allows only with
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The screen is built from the intent that was actually started, so its extras reach it.
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    private IncomingActivity ring(String number) {
        // The call state is set before the broadcast, so the opened screen finds the phone already
        // ringing.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
        return broadcastOpens(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number), IncomingActivity.class);
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void ringingOpensTheCallerScreenWithNameNumberAndPhoto() throws Exception {
        // The photo is made in 0xff00ff and expected back with full alpha as 0xffff00ff.
        new DBHelper(app).open().insertContactPhoto("Asha", ASHA, TestSupport.photo(app, 0xff00ff).toString());
        IncomingActivity incoming = ring(ASHA);
        assertEquals("Asha", text(incoming, R.id.contactname));
        assertEquals(ASHA, text(incoming, R.id.contactnumber));
        assertEquals(0xffff00ff, TestSupport.shownColor(incoming.findViewById(R.id.contactpicturecontainer)));
    }

    @Test
    public void anUnknownCallerGetsUnknownAndTheChosenBackground() {
        IncomingActivity incoming = ring("+911111111111");
        assertEquals("Unknown", text(incoming, R.id.contactname));
        // With no contact and no photo, the screen must fall back to the chosen background, BG1.
        assertEquals(TestSupport.BG1, TestSupport.shownColor(incoming.findViewById(R.id.contactpicturecontainer)));
    }

    @Test
    public void aClosedCallerScreenStopsListeningToTheCall() {
        ListedTelephony listed = (ListedTelephony) Shadow.extract(telephony);
        ActivityController<IncomingActivity> screen = Robolectric.buildActivity(IncomingActivity.class,
                new Intent(app, IncomingActivity.class).putExtra(CMethods.INCOMING_NUMBER, ASHA)).setup();
        // While the screen is open, exactly one call-state listener is registered.
        assertEquals(1, listed.callStateListeners());
        // Going idle must finish the screen; the listener count is checked only after destroy,
        // where it must drop to zero.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(screen.get().isFinishing());
        screen.destroy();
        assertEquals(0, listed.callStateListeners());
    }

    @Test
    public void declineEndsTheCall() {
        ring(ASHA).findViewById(R.id.decline).performClick();
        assertEquals(1, CountingTelecomManager.ended);
    }

    @Test
    public void receiveAnswersAndOpensTheInCallScreen() {
        IncomingActivity incoming = ring(ASHA);
        incoming.findViewById(R.id.receive).performClick();
        assertEquals(1, CountingTelecomManager.answered);
        // Answering must also start OutgoingActivity and pass the number on under
        // CMethods.INCOMING_NUMBER.
        Intent started = shadowOf(incoming).getNextStartedActivity();
        assertEquals(OutgoingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(ASHA, started.getStringExtra(CMethods.INCOMING_NUMBER));
    }

    @Test
    public void dialingOpensTheInCallScreenWhichClosesWhenTheCallEnds() {
        // The outgoing broadcast carries the dialled number in EXTRA_PHONE_NUMBER; the screen must
        // show the contact's name for it.
        OutgoingActivity outgoing = broadcastOpens(new Intent(Intent.ACTION_NEW_OUTGOING_CALL)
                .putExtra(Intent.EXTRA_PHONE_NUMBER, ASHA), OutgoingActivity.class);
        assertEquals("Asha", text(outgoing, R.id.out_contactname));
        assertEquals(ASHA, text(outgoing, R.id.out_contactnumber));
        assertEquals(TestSupport.BG1, TestSupport.shownColor(outgoing.findViewById(R.id.out_picturecontainer)));
        // Idle while the call is set up: the screen stays until the call has been off-hook.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertFalse(outgoing.isFinishing());
        // Off-hook followed by idle marks the end of a real call, so this time the screen must
        // finish.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(outgoing.isFinishing());
    }

    @Test
    public void theEndButtonEndsTheCall() {
        // Built directly, without a broadcast, since only the end button is under test.
        OutgoingActivity outgoing = Robolectric.buildActivity(OutgoingActivity.class,
                new Intent(app, OutgoingActivity.class).putExtra(CMethods.INCOMING_NUMBER, ASHA)).setup().get();
        outgoing.findViewById(R.id.endcall).performClick();
        assertEquals(1, CountingTelecomManager.ended);
    }

    @Test
    public void withTheIncomingSwitchOffRingingReachesNoReceiver() {
        Intent ringing = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // Before the switch is touched, exactly one receiver is found for a phone-state broadcast.
        assertEquals(1, app.getPackageManager().queryBroadcastReceivers(ringing, 0).size());
        // Tapping the incoming switch on the home screen must disable that receiver.
        Robolectric.buildActivity(HomeActivity.class).setup().get().findViewById(R.id.incomingmain).performClick();
        // Robolectric delivers to a disabled manifest receiver all the same; the phone resolves
        // a broadcast's receivers as this does, and a disabled one is not among them.
        assertEquals(0, app.getPackageManager().queryBroadcastReceivers(ringing, 0).size());
    }
}
