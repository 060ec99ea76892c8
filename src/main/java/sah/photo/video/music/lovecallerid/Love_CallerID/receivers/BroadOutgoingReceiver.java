package sah.photo.video.music.lovecallerid.Love_CallerID.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import sah.photo.video.music.lovecallerid.Love_CallerID.Activity.OutgoingActivity;
import sah.photo.video.music.lovecallerid.Love_CallerID.Helper.CMethods;

/**
 * NEW_OUTGOING_CALL: opens the call screen for the dialled number. HomeActivity's outgoing switch
 * enables and disables this receiver.
 */
public class BroadOutgoingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent callIntent = new Intent(context, OutgoingActivity.class);
        // A receiver has no activity task of its own, so the screen needs a new one.
        callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The number may be null; OutgoingActivity then shows "Unknown" as the name.
        callIntent.putExtra(CMethods.INCOMING_NUMBER, intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER));
        context.startActivity(callIntent);
    }
}
