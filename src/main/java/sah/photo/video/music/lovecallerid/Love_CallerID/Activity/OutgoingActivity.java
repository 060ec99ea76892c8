/*
 * Fills the call screen from the number in the launching intent. CMethods turns the number into a
 * contact name, and DBHelper maps that name to a saved photo uri. When no photo decodes, the
 * background at Preference's imageposition in Utils.mthemeId is shown instead. A
 * PhoneStateListener registered at the end of onCreate and removed in onDestroy watches the call
 * state. The end-call button hangs up through CMethods before closing the screen.
 */
package sah.photo.video.music.lovecallerid.Love_CallerID.Activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import sah.photo.video.music.lovecallerid.Love_CallerID.Helper.CMethods;
import sah.photo.video.music.lovecallerid.Love_CallerID.Helper.DBHelper;
import sah.photo.video.music.lovecallerid.Love_CallerID.Helper.Preference;
import sah.photo.video.music.lovecallerid.Love_CallerID.Helper.Utils;
import sah.photo.video.music.lovecallerid.R;

/**
 * In-call screen of a dialled or an answered call: number, name and the contact's picture (or the
 * chosen background), with an end-call button. It closes when the call goes idle.
 */
public class OutgoingActivity extends Activity {
    /**
     * Set by the listener once any non-idle state arrives and never cleared, so any later idle
     * state closes the screen.
     */
    private boolean callActive;
    private TelephonyManager telephonyManager;
    private final PhoneStateListener callStateListener = new PhoneStateListener() {
        public void onCallStateChanged(int state, String phoneNumber) {
            // A dialled call may still be idle when this screen opens: only the end of a call
            // that has been seen going off-hook or ringing closes it.
            if (state != TelephonyManager.CALL_STATE_IDLE) {
                callActive = true;
            } else if (callActive) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outgoing);
        // Loads imageposition before the fallback background below reads it from the singleton.
        Preference.getInstanse().loadPref(getApplicationContext());

        String number = getIntent().getStringExtra(CMethods.INCOMING_NUMBER);
        // This is "Unknown" when the number is null, empty or matches no contact, and that text is
        // then the key of the photo lookup below.
        String name = CMethods.getCallerName(number, this);
        ((TextView) findViewById(R.id.out_contactnumber)).setText(number);
        ((TextView) findViewById(R.id.out_contactname)).setText(name);

        // The database is opened and closed around one query; name is the table's primary key, so
        // at most one uri comes back.
        DBHelper dbHelper = new DBHelper(this).open();
        String photoUri = dbHelper.getContactPhotoUri(name);
        dbHelper.close();
        Bitmap picture = null;
        if (photoUri != null) {
            try {
                // A uri that cannot be opened is caught and leaves picture null, and so does data
                // that does not decode, so both cases reach the fallback.
                picture = BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.parse(photoUri)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (picture == null) {
            // The index must lie in 0..3, the length of mthemeId.
            picture = BitmapFactory.decodeResource(getResources(), Utils.mthemeId[Preference.getInstanse().imageposition]);
        }
        findViewById(R.id.out_picturecontainer).setBackgroundDrawable(new BitmapDrawable(getResources(), picture));

        findViewById(R.id.endcall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cutCall catches its own exceptions, so the screen closes even when the hang-up
                // fails.
                CMethods.cutCall(OutgoingActivity.this);
                finish();
            }
        });

        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Registering delivers the current state at once, and for a dialled call that may still be
        // idle, which callActive guards against.
        telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the same listener instance, so telephony stops calling into this destroyed
        // activity.
        telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        super.onDestroy();
    }
}
