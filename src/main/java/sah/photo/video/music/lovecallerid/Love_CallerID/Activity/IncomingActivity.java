/*
 * Full-screen incoming-call screen for the number passed in the launch extras. onCreate binds the
 * views, opens the database, picks the first camera id and registers a call-state listener. On
 * ringing the listener shows the screen over the lock screen and keeps it on. When the call goes
 * idle it switches the torch off and finishes, and when the call goes off-hook it only switches
 * the torch off. onResume fills in the number, the caller name and a photo from the database, or a
 * theme image instead. Decline switches the torch off and cuts the call. Receive switches the
 * torch off, answers the call through a path chosen by OS version and hands the number to
 * OutgoingActivity. onDestroy unregisters the listener and closes the database.
 */
package sah.photo.video.music.lovecallerid.Love_CallerID.Activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;

import sah.photo.video.music.lovecallerid.Love_CallerID.Helper.CMethods;
import sah.photo.video.music.lovecallerid.Love_CallerID.Helper.DBHelper;
import sah.photo.video.music.lovecallerid.Love_CallerID.Helper.Preference;
import sah.photo.video.music.lovecallerid.Love_CallerID.Helper.Utils;
import sah.photo.video.music.lovecallerid.Love_CallerID.Service.CallService;
import sah.photo.video.music.lovecallerid.R;

public class IncomingActivity extends Activity implements View.OnClickListener {
    private Button mDecline;
    private Button mReceive;
    private LinearLayout mContactPicture;
    private TextView mLocation;
    private TextView mContactName;
    private TextView mContactNumber;

    private DBHelper mDBHelper;

    /**
     * Used on API 23 and above to switch the torch off by camera id. The id is the first in the
     * camera list, or null if looking it up failed.
     */
    private CameraManager mCameraManager;
    private String mCameraId;

    // camera related variable
    private Camera camera;
    /**
     * Legacy camera state for the flash helpers. isFlashOn makes turnOnFlash and turnOffFlash act
     * only when the state actually changes.
     */
    Camera.Parameters cam_parameters;
    private boolean isFlashOn;
    private boolean hasFlash;

    Uri pendingUri = null;
    /**
     * Caller number from the launch extras. It is shown on screen and passed on to
     * OutgoingActivity.
     */
    String incomingNumber;
    private PhoneStateListener callStateListener;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incoming);
        Preference.getInstanse().loadPref(getApplicationContext());

        // The launching intent must carry extras: getExtras() returns null otherwise, and this
        // line then throws.
        incomingNumber = getIntent().getExtras().getString(CMethods.INCOMING_NUMBER);

        bindView(IncomingActivity.this);
        // Opened here, queried in onResume and closed in onDestroy.
        mDBHelper = new DBHelper(this);
        mDBHelper.open();

        // camera
        mCameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        try {
            // An empty camera list or a camera error is caught here, which leaves mCameraId null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                mCameraId = mCameraManager.getCameraIdList()[0];
        } catch (Exception e) {
            e.printStackTrace();
        }

        mReceive.setOnClickListener(this);
        mDecline.setOnClickListener(this);

        // show over the lock screen while ringing, turn the flashlight off once the call is answered or ends

        try {
            callStateListener = new PhoneStateListener() {
                // The incomingNumber parameter hides the field of the same name inside this
                // method.
                public void onCallStateChanged(int state, String incomingNumber) {

                    // CALL_STATE_RINGING
                    if (state == TelephonyManager.CALL_STATE_RINGING) {

                        getWindow().addFlags(
                                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON

                        );


                    } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                        // Idle means the call ended or was never answered. Below API 23 a fresh
                        // legacy camera is opened, set to flash off and released. finish() sits
                        // outside this try, so the screen closes even if switching the torch off
                        // fails.
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                mCameraManager.setTorchMode(mCameraId, false);
                            } else {
                                camera = Camera.open();
                                Camera.Parameters p = camera.getParameters();
                                p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                                camera.setParameters(p);
                                camera.stopPreview();
                                camera.release();


                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        finish();
                    } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                        //A call is dialing, active or on hold
                        try {
                            // Off-hook switches the torch off but keeps the screen open.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                mCameraManager.setTorchMode(mCameraId, false);
                            } else {
                                camera = Camera.open();
                                Camera.Parameters p = camera.getParameters();
                                p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                                camera.setParameters(p);
                                camera.stopPreview();
                                camera.release();


                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    super.onCallStateChanged(state, incomingNumber);
                }
            };

            // Any exception while registering is swallowed, and the screen then gets no call-state
            // updates.
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing unless getCamera has already set both camera and cam_parameters. Parameters are
     * read again before the torch mode is applied.
     */
    private void turnOnFlash() {
        if (!isFlashOn) {
            if (camera == null || cam_parameters == null) {
                return;
            }

            cam_parameters = camera.getParameters();
            cam_parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(cam_parameters);
            camera.startPreview();
            isFlashOn = true;

        }

    }

    // Get the camera
    private void getCamera() {
        // Opens the camera only once. If opening throws (for example, the camera is in use), both
        // fields stay null and the flash helpers return early.
        if (camera == null) {
            try {
                camera = Camera.open();
                cam_parameters = camera.getParameters();
            } catch (RuntimeException e) {

            }
        }
    }

    /*
 * Turning Off flash
 */
    private void turnOffFlash() {
        // Mirror of turnOnFlash. It stops the preview but keeps the camera open.
        if (isFlashOn) {
            if (camera == null || cam_parameters == null) {
                return;
            }

            cam_parameters = camera.getParameters();
            cam_parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(cam_parameters);
            camera.stopPreview();
            isFlashOn = false;

        }

    }

    private void bindView(IncomingActivity activity) {
        mReceive = activity.findViewById(R.id.receive);
        mDecline = activity.findViewById(R.id.decline);
        mContactPicture = activity.findViewById(R.id.contactpicturecontainer);
        mContactName = activity.findViewById(R.id.contactname);
        mContactNumber = activity.findViewById(R.id.contactnumber);
        mLocation = activity.findViewById(R.id.location);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            // Decline: the torch goes off first, then CMethods.cutCall ends the call. The legacy
            // branch uses a local Camera, not the field.
            case R.id.decline:
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        mCameraManager.setTorchMode(mCameraId, false);
                    } else {
                        Camera camera = Camera.open();
                        Camera.Parameters p = camera.getParameters();
                        p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        camera.setParameters(p);
                        camera.stopPreview();
                        camera.release();


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                CMethods.cutCall(IncomingActivity.this);
                break;

            case R.id.receive:
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        mCameraManager.setTorchMode(mCameraId, false);
                    } else {
                        Camera camera = Camera.open();
                        Camera.Parameters p = camera.getParameters();
                        p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        camera.setParameters(p);
                        camera.stopPreview();
                        camera.release();


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // API 21–25: on a background thread, send a headset-hook key-up to the telecom
                // service's media session. getActiveSessions with a component requires CallService
                // to be an enabled notification listener; otherwise it throws SecurityException,
                // which is printed, and the screen stays open. Only the first telecom controller
                // is used, thanks to the break.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                    new Thread(new Runnable() {
                        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                        public void run() {
                            try {
                                MediaSessionManager sessionManager = (MediaSessionManager) getApplicationContext().getSystemService(Context.MEDIA_SESSION_SERVICE);
                                List<MediaController> controllers = sessionManager.getActiveSessions(new ComponentName(getApplicationContext(), CallService.class));
                                for (MediaController controller : controllers) {
                                    if ("com.android.server.telecom".equals(controller.getPackageName())) {
                                        controller.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));

                                        // open outgoing activity on call receive
                                        Intent dialogIntent = new Intent(getApplicationContext(), OutgoingActivity.class);
                                        dialogIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                                                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS |
                                                Intent.FLAG_ACTIVITY_NEW_TASK);
                                        // setFlags replaces the flags added just above, so this
                                        // intent starts with FLAG_ACTIVITY_NEW_TASK alone.
                                        // NEW_TASK is required because the start comes from the
                                        // application context.
                                        dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        dialogIntent.putExtra(CMethods.INCOMING_NUMBER, incomingNumber);
                                        startActivity(dialogIntent);

                                        finish();


                                        break;

                                    }
                                }

                            } catch (SecurityException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();

                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    // API 26 and above: CMethods.answerCall answers the call, and OutgoingActivity
                    // opens right away.
                    CMethods.answerCall(IncomingActivity.this);

                    // open outgoing activity on call receive
                    Intent dialogIntent = new Intent(getApplicationContext(), OutgoingActivity.class);
                    dialogIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                            Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS |
                            Intent.FLAG_ACTIVITY_NEW_TASK);
                    dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    dialogIntent.putExtra(CMethods.INCOMING_NUMBER, incomingNumber);
                    startActivity(dialogIntent);
                    finish();

                } else {
                    // Below API 21: a down and then an up headset-hook MEDIA_BUTTON broadcast are
                    // sent in order. Only receivers holding CALL_PRIVILEGED can get them.
                    Intent headsetHookDown = new Intent(Intent.ACTION_MEDIA_BUTTON);
                    headsetHookDown.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
                    sendOrderedBroadcast(headsetHookDown, "android.permission.CALL_PRIVILEGED");

                    Intent headsetHookUp = new Intent(Intent.ACTION_MEDIA_BUTTON);
                    headsetHookUp.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
                    sendOrderedBroadcast(headsetHookUp, "android.permission.CALL_PRIVILEGED");

                    // Started from this activity's context, so no NEW_TASK flag is needed here.
                    Intent intent = new Intent(IncomingActivity.this, OutgoingActivity.class);

                    intent.putExtra(CMethods.INCOMING_NUMBER, incomingNumber);
                    startActivity(intent);
                    finish();

                }

                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The name comes from CMethods.getCallerName. The stored photo uri is looked up by
            // that name, not by the number.
            mContactNumber.setText(incomingNumber);
            mContactName.setText(CMethods.getCallerName(incomingNumber, this));
            String existingPath = mDBHelper.getContactPhotoUri(CMethods.getCallerName(incomingNumber, this));
            if (existingPath == null) {
                // Without a stored photo, the theme image picked by Preference.imageposition from
                // Utils.mthemeId becomes the background.
                mContactPicture.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeResource(getResources(), Utils.mthemeId[Preference.getInstanse().imageposition])));


            } else {
                InputStream iStream = null;
                try {
                    // If the stored uri cannot be opened, iStream stays null and nothing is
                    // decoded; the theme image is shown then, as for a caller without a photo.
                    iStream = getContentResolver().openInputStream(Uri.parse(existingPath));
                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                }
                Bitmap photo = BitmapFactory.decodeStream(iStream);
                // If the stream cannot be decoded, the theme image is used instead.
                if (photo == null)
                    photo = BitmapFactory.decodeResource(getResources(), Utils.mthemeId[Preference.getInstanse().imageposition]);
                mContactPicture.setBackgroundDrawable(new BitmapDrawable(photo));
                // Any exception in this block is swallowed, so the screen keeps whatever had been
                // set before the failure.
                if (iStream != null)
                    iStream.close();

            }
        } catch (Exception e) {

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The call-state listener and the database go with the screen.
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        }
        mDBHelper.close();
    }

    /**
     * Looks up the content uri. With no cursor it falls back to the uri's own path. Otherwise it
     * returns the DATA column of the first row.
     */
    private String getRealPathFromURI(Uri contentURI) {
        Cursor cursor = getContentResolver().query(contentURI, null, null, null, null);
        if (cursor == null) { // no provider row, fall back to the uri path
            return contentURI.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            return cursor.getString(idx);
        }
    }
}
