/*
 * Home screen that switches incoming and outgoing call handling on or off, opens the contact,
 * background and ringtone screens, and shows ads. onCreate starts a Facebook interstitial that
 * shows itself as soon as it loads, then prepares and preloads an AdMob interstitial. It shows an
 * AdMob banner only when the network check passes. Each toggle row keeps its on/off image
 * visibilities in SharedPreference and enables or disables a broadcast receiver through
 * PackageManager, so the saved images and the receiver's state change together. onResume asks for
 * runtime permissions every time the screen returns.
 */
package sah.photo.video.music.lovecallerid.Love_CallerID.Activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import sah.photo.video.music.lovecallerid.Love_CallerID.Helper.MarshmallowPermission;
import sah.photo.video.music.lovecallerid.Love_CallerID.Helper.Preference;
import sah.photo.video.music.lovecallerid.Love_CallerID.Helper.SharedPreference;
import sah.photo.video.music.lovecallerid.Love_CallerID.LoveCaller;
import sah.photo.video.music.lovecallerid.Love_CallerID.receivers.BroadIncomingReceiver;
import sah.photo.video.music.lovecallerid.Love_CallerID.receivers.BroadOutgoingReceiver;
import sah.photo.video.music.lovecallerid.R;
import sah.photo.video.music.lovecallerid.SplashExit.Global.Globals;

public class HomeActivity extends AppCompatActivity {
    private ImageView mSetBackground;
    private ImageView mContact;
    private ImageView mSetRingtone;
    /**
     * On/off image pairs for the two toggles. A click always leaves exactly one image of a pair
     * visible, and that visibility is also the saved state.
     */
    private ImageView mincomingon, mincomingoff, moutgoingon, moutgoingoff;
    private FrameLayout incomingmain, outgoingmain;

    /**
     * Created once by initAdmobInterstitial and loaded again after each close, so a later click
     * can find a loaded ad.
     */
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;

    private com.facebook.ads.InterstitialAd interstitialAd;

    /**
     * Builds a new Facebook interstitial on each call. Nothing else shows it: the ad appears from
     * onAdLoaded as soon as the asynchronous load completes.
     */
    private void showFbFullAd(){

        interstitialAd = new com.facebook.ads.InterstitialAd(this,getString(R.string.fb_interstitial));
        interstitialAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Shows the ad only if the field is set and reports a loaded ad.
                if (interstitialAd != null && interstitialAd.isAdLoaded()){
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        interstitialAd.loadAd();
    }

    /**
     * The txt_ad label is made visible only after a banner loads. Until then it keeps the
     * visibility set in the layout.
     */
    private void showAdmobBanner(){
        AdView mAdView = findViewById(R.id.adView);

        final TextView txtAd = findViewById(R.id.txt_ad);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                txtAd.setVisibility(View.VISIBLE);

            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Loads the Preference singleton before anything on this screen reads it.
        Preference.getInstanse().loadPref(getApplicationContext());

        showFbFullAd();

        // Init must come before load, because loadAdmobInterstitial does nothing while
        // mInterstitialAd is null.
        initAdmobInterstitial(HomeActivity.this);
        loadAdmobInterstitial();

        RelativeLayout rllAd = findViewById(R.id.llAd);
        // When the network check fails, the whole ad container is hidden and no banner is
        // requested.
        if (Globals.CheckNet(HomeActivity.this)) {
            showAdmobBanner();
        } else {
            rllAd.setVisibility(View.GONE);
        }

        outgoingmain = findViewById(R.id.outgoingmain);
        incomingmain = findViewById(R.id.incomingmain);
        mincomingon = findViewById(R.id.mIncomingon);
        mincomingoff = findViewById(R.id.mIncomingoff);
        moutgoingon = findViewById(R.id.mOutgoingOn);
        moutgoingoff = findViewById(R.id.mOutgoingOff);
        mContact = findViewById(R.id.set_profile);
        mSetBackground = findViewById(R.id.flash_off);
        mSetRingtone = findViewById(R.id.set_ringtone);
        // Both features start shown as on. A stored value below overrides a default only when its
        // key exists, so a first run shows both on.
        mincomingon.setVisibility(View.VISIBLE);
        moutgoingon.setVisibility(View.VISIBLE);
        mincomingoff.setVisibility(View.GONE);
        moutgoingoff.setVisibility(View.GONE);
        SharedPreference.getInstance(getApplicationContext());
        // Each stored value is a View visibility constant (VISIBLE or GONE) and goes straight into
        // setVisibility.
        if (SharedPreference.contains(getApplicationContext(), SharedPreference.INCOMING_ON_KEY))
            mincomingon.setVisibility(SharedPreference.getValue(getApplicationContext(), SharedPreference.INCOMING_ON_KEY, View.VISIBLE));
        if (SharedPreference.contains(getApplicationContext(), SharedPreference.INCOMING_OFF_KEY))
            mincomingoff.setVisibility(SharedPreference.getValue(getApplicationContext(), SharedPreference.INCOMING_OFF_KEY, View.GONE));
        if (SharedPreference.contains(getApplicationContext(), SharedPreference.OUTGOING_ON_KEY))
            moutgoingon.setVisibility(SharedPreference.getValue(getApplicationContext(), SharedPreference.OUTGOING_ON_KEY, View.VISIBLE));
        if (SharedPreference.contains(getApplicationContext(), SharedPreference.OUTGOING_OFF_KEY))
            moutgoingoff.setVisibility(SharedPreference.getValue(getApplicationContext(), SharedPreference.OUTGOING_OFF_KEY, View.GONE));
        // The visible on-image decides the current state. Turning the feature off swaps the
        // images, saves GONE/VISIBLE, and disables BroadIncomingReceiver so the system stops
        // delivering its broadcasts. Turning it on reverses all three steps. DONT_KILL_APP keeps
        // the process running while the component state changes.
        incomingmain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mincomingon.getVisibility() == View.VISIBLE) {
                    mincomingon.setVisibility(View.GONE);
                    mincomingoff.setVisibility(View.VISIBLE);
                    SharedPreference.setValue(getApplicationContext(), SharedPreference.INCOMING_ON_KEY, View.GONE);
                    SharedPreference.setValue(getApplicationContext(), SharedPreference.INCOMING_OFF_KEY, View.VISIBLE);
                    getApplicationContext().getPackageManager().setComponentEnabledSetting(new ComponentName(getApplicationContext(), BroadIncomingReceiver.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                } else {
                    mincomingoff.setVisibility(View.GONE);
                    mincomingon.setVisibility(View.VISIBLE);
                    SharedPreference.setValue(getApplicationContext(), SharedPreference.INCOMING_ON_KEY, View.VISIBLE);
                    SharedPreference.setValue(getApplicationContext(), SharedPreference.INCOMING_OFF_KEY, View.GONE);
                    getApplicationContext().getPackageManager().setComponentEnabledSetting(new ComponentName(getApplicationContext(), BroadIncomingReceiver.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                }
            }
        });

        // Same toggle for outgoing calls, using BroadOutgoingReceiver and the OUTGOING keys.
        outgoingmain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (moutgoingon.getVisibility() == View.VISIBLE) {
                    moutgoingon.setVisibility(View.GONE);
                    moutgoingoff.setVisibility(View.VISIBLE);
                    SharedPreference.setValue(getApplicationContext(), SharedPreference.OUTGOING_ON_KEY, View.GONE);
                    SharedPreference.setValue(getApplicationContext(), SharedPreference.OUTGOING_OFF_KEY, View.VISIBLE);
                    getApplicationContext().getPackageManager().setComponentEnabledSetting(new ComponentName(getApplicationContext(), BroadOutgoingReceiver.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

                    // The shared static flags flag2 and flag1 are cleared only when flag2 is set
                    // at the moment the outgoing feature is switched off.
                    if (LoveCaller.flag2) {
                        LoveCaller.flag2 = false;
                        LoveCaller.flag1 = false;
                    }
                } else {
                    moutgoingoff.setVisibility(View.GONE);
                    moutgoingon.setVisibility(View.VISIBLE);
                    SharedPreference.setValue(getApplicationContext(), SharedPreference.OUTGOING_ON_KEY, View.VISIBLE);
                    SharedPreference.setValue(getApplicationContext(), SharedPreference.OUTGOING_OFF_KEY, View.GONE);
                    getApplicationContext().getPackageManager().setComponentEnabledSetting(new ComponentName(getApplicationContext(), BroadOutgoingReceiver.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                }
            }
        });

        mContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // flag4, flag3 and flag6 are cleared together, and only when flag4 is set, before
                // the contacts screen opens.
                if (LoveCaller.flag4) {
                    LoveCaller.flag4 = false;
                    LoveCaller.flag3 = false;
                    LoveCaller.flag6 = false;
                }

                // The interstitial is shown after the new screen starts, and only if one has
                // loaded. Otherwise the click just opens the screen.
                startActivityForResult(new Intent(HomeActivity.this, ContactsActivity.class), 220);
                showAdmobIntrestitial();
            }
        });

        mSetBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(HomeActivity.this, BGActivity.class), 220);
                showAdmobIntrestitial();
            }
        });

        mSetRingtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // flag5 is cleared before the ringtone screen opens. This button shows no
                    // interstitial, unlike the other two.
                    if (LoveCaller.flag5) {
                        LoveCaller.flag5 = false;
                    }
                } catch (Exception e) {

                }

                startActivityForResult(new Intent(HomeActivity.this, RingActivity.class), 220);
            }
        });

    }

    /**
     * onAdClosed requests a fresh ad so the next click can show one. The other callbacks only call
     * through to super.
     */
    private void initAdmobInterstitial(Context context) {
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(context);
        mInterstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_interstitial));

        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                loadAdmobInterstitial();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
    }

    private void loadAdmobInterstitial() {
        if (mInterstitialAd != null) {
            AdRequest request = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(request);
        }
    }

    /**
     * Shows nothing when the ad has not finished loading or failed to load.
     */
    private void showAdmobIntrestitial() {

        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 220:
                break;
            case 1:
                break;
        }
    }

    /**
     * The permission helpers run in order. An exception from one is printed and skips the rest of
     * them for this resume only, because the next resume calls them all again.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onResume() {
        super.onResume();
        try {
            MarshmallowPermission.readExternalStoragePermission(this, getApplicationContext());
            MarshmallowPermission.readContactPermission(this, getApplicationContext());
            MarshmallowPermission.callphonePermission(this, getApplicationContext());
            MarshmallowPermission.cameraPermission(this, getApplicationContext());
            MarshmallowPermission.microphonePermission(this, getApplicationContext());
            MarshmallowPermission.answerCallPermission(this, getApplicationContext());
            MarshmallowPermission.CallLogPermission(this, getApplicationContext());
            MarshmallowPermission.CallingPermission(this, getApplicationContext());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

}
