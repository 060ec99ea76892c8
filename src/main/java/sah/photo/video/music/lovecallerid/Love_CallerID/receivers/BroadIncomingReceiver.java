package sah.photo.video.music.lovecallerid.Love_CallerID.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import sah.photo.video.music.lovecallerid.Love_CallerID.Activity.IncomingActivity;
import sah.photo.video.music.lovecallerid.Love_CallerID.Helper.CMethods;

/**
 * PHONE_STATE: when the phone rings, opens the incoming call screen for the caller's number.
 * HomeActivity's incoming switch enables and disables this receiver.
 */
public class BroadIncomingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // PHONE_STATE comes for ringing, off-hook and idle; only ringing opens the screen.
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        // Without READ_CALL_LOG the ringing state also comes once with no number: that one is
        // left to the broadcast that carries it.
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state) && number != null) {
            Intent callIntent = new Intent(context, IncomingActivity.class);
            // A receiver has no activity task of its own, so the screen needs a new one.
            callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            callIntent.putExtra(CMethods.INCOMING_NUMBER, number);
            context.startActivity(callIntent);
        }
    }
}
