package sah.photo.video.music.lovecallerid.Love_CallerID.Helper;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

/**
 * Call helpers shared by the call screens and the call receivers.
 */
public class CMethods {
    /** The extra that carries the caller's or the dialled number to the call screens. */
    public static final String INCOMING_NUMBER = "incoming_number";

    /**
     * The display name of the phone's contact with this number, or "Unknown" when there is none.
     */
    public static String getCallerName(String number, Context context) {
        // Returned for a null or empty number, when no contact matches, and when the query gives
        // no cursor.
        String name = "Unknown";
        if (number == null || number.isEmpty()) {
            return name;
        }
        // The number is encoded as a single path segment, so characters like '#' cannot split the
        // uri.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cursor = context.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // When several contacts share the number, only the first match is used.
                name = cursor.getString(0);
            }
            cursor.close();
        }
        return name;
    }

    /** Ends the current call: TelecomManager from API 28, the telephony service before that. */
    public static void cutCall(Context context) {
        try {
            // From API 28 endCall is public on TelecomManager and needs ANSWER_PHONE_CALLS.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                ((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).endCall();
            } else {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Before API 28 there is no public call to end a call, so getITelephony is reached
                // by reflection.
                Method getITelephony = TelephonyManager.class.getDeclaredMethod("getITelephony");
                getITelephony.setAccessible(true);
                Object telephony = getITelephony.invoke(telephonyManager);
                telephony.getClass().getMethod("endCall").invoke(telephony);
            }
        } catch (Exception e) {
            // Any failure, reflective or a missing permission, is only logged and the call goes
            // on.
            e.printStackTrace();
        }
    }

    /** Answers the ringing call (API 26 and up). */
    public static void answerCall(Activity activity) {
        try {
            // Below API 26 this does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ((TelecomManager) activity.getSystemService(Context.TELECOM_SERVICE)).acceptRingingCall();
            }
        } catch (SecurityException e) {
            // Without ANSWER_PHONE_CALLS the exception is logged and the call keeps ringing.
            e.printStackTrace();
        }
    }
}
