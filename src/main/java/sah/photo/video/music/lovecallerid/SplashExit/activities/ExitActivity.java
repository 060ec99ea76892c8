/*
 * Runs the exit screen: a grid of other apps, Yes and No buttons, and a privacy-policy link. While
 * resumed it hears connectivity changes through NetworkChangeReceiver, which calls
 * setNetworkdetail. When online, the screen shows the list already held in Globals.exitAppList and
 * asks AppListJSONParser for a fresh one, which arrives in OnAppListReceived. When offline, it
 * rebuilds the list from the JSON saved under the "exit_json" preference. Yes shows a preloaded
 * interstitial, or the thank-you dialog if none is ready. Closing the ad also opens that dialog,
 * whose button finishes the activity.
 */
package sah.photo.video.music.lovecallerid.SplashExit.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sah.photo.video.music.lovecallerid.R;
import sah.photo.video.music.lovecallerid.SplashExit.Global.Globals;
import sah.photo.video.music.lovecallerid.SplashExit.Receiver.NetworkChangeReceiver;
import sah.photo.video.music.lovecallerid.SplashExit.adapter.ExitAdapter;
import sah.photo.video.music.lovecallerid.SplashExit.horizontalgridview.TwoWayAdapterView;
import sah.photo.video.music.lovecallerid.SplashExit.horizontalgridview.TwoWayGridView;
import sah.photo.video.music.lovecallerid.SplashExit.modal.AppList;
import sah.photo.video.music.lovecallerid.SplashExit.parser.AppListJSONParser;

public class ExitActivity extends AppCompatActivity implements View.OnClickListener, AppListJSONParser.AppListListener {

    /**
     * Fetches the app list and reports back to this activity as its AppListListener. It is created
     * in onCreate, before onResume registers the receiver that leads to its use.
     */
    private AppListJSONParser objAppListJSONParser;
    private TwoWayGridView rvApplist;
    private ExitAdapter objAppListAdapter;
    /**
     * Requested once in onCreate. Its close callback opens the thank-you dialog, so Yes ends at
     * that dialog whether or not an ad is shown.
     */
    private InterstitialAd mInterstitialAd;
    private TextView txtNo, txt_ad;
    private TextView txtYes;
    /**
     * A new instance is made on each resume and unregistered on pause, so network updates reach
     * this screen only while it is in the foreground.
     */
    private NetworkChangeReceiver mNetworkBroadcastReceiver;
    private AdView mAdView;
    private LinearLayout llprivacypolicy;

    private LinearLayout nativeAdContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        objAppListJSONParser = new AppListJSONParser();
        bindView();

        // The interstitial is requested at screen start so it may be ready by the time Yes is
        // tapped. showAdmobIntrestitial falls back to the dialog if it is not.
        initAdmobInterstitial(ExitActivity.this);
        loadAdmobInterstitial();
    }


    private void bindView() {

        rvApplist = findViewById(R.id.rvAppList);
        txtYes = findViewById(R.id.txtYes);
        txtYes.setOnClickListener(this);
        txtNo = findViewById(R.id.txtNo);
        txtNo.setOnClickListener(this);
        llprivacypolicy = findViewById(R.id.llprivacypolicy);
        llprivacypolicy.setOnClickListener(this);

        rvApplist.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
                try {
                    // The clicked position indexes Globals.exitAppList, which must be the list the
                    // adapter shows; every call to setRecyclerView in this class passes that list.
                    // If no activity can handle the ACTION_VIEW intent, a toast is shown instead
                    // of a crash.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Globals.exitAppList.get(position).getAppUrl())));
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(ExitActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });

    }


    /**
     * A new adapter is built on every call rather than the old one being updated, so each call
     * fully redraws the grid with the given list and makes it visible.
     */
    private void setRecyclerView(ArrayList<AppList> objAppListArray) {
        rvApplist.setVisibility(View.VISIBLE);
        objAppListAdapter = new ExitAdapter(ExitActivity.this, objAppListArray, false, true);
        rvApplist.setAdapter(objAppListAdapter);
    }


    /**
     * Called by NetworkChangeReceiver. When online, any list already cached in Globals is shown at
     * once, so the grid is not blank while the fresh request runs. When offline, the saved JSON is
     * the only source.
     */
    public void setNetworkdetail() {
        if (Globals.CheckNet(ExitActivity.this)) {
            if (Globals.exitAppList.size() > 0) {
                setRecyclerView(Globals.exitAppList);
            }
            requestAppList(true);
        } else {
            showMoreApps();
        }
    }

    /**
     * The flag picks the path the parser fetches and is also passed to it; OnAppListReceived acts
     * only when its flag is true.
     */
    private void requestAppList(boolean isExit) {
        if (isExit)
            objAppListJSONParser.SelectAllApps(this, "/app_link/photo_video_music_exit/", isExit);
        else
            objAppListJSONParser.SelectAllApps(this, "/app_link/photo_video_music_splash/", isExit);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mNetworkBroadcastReceiver = new NetworkChangeReceiver(ExitActivity.this);
        registerReceiver(mNetworkBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume. Unregistering an instance that is not
        // registered throws, so the two calls must stay balanced.
        unregisterReceiver(mNetworkBroadcastReceiver);
    }

    @Override
    public void OnAppListReceived(ArrayList<AppList> objAppListArray, boolean isExit) {
        // Only exit-list results are applied. A null result becomes an empty list, so the grid and
        // the click handler never see null.
        if (isExit) {
            if (objAppListArray != null)
                Globals.exitAppList = objAppListArray;
            else
                Globals.exitAppList = new ArrayList<AppList>();

            setRecyclerView(Globals.exitAppList);
        }
    }

    private void showMoreApps() {
        // The stored JSON must be an object with a true "status" and a "data" array of apps.
        // Optional non-empty "ac_link" and "privacy_link" strings overwrite the Globals links. If
        // status is false, the list and links stay as they were. A missing key or malformed text
        // throws JSONException, which is only logged.
        String exit_data = Globals.getPrefString(this, "exit_json");

        if (!TextUtils.isEmpty(exit_data)) {
            try {
                JSONObject jObject = new JSONObject(exit_data);
                if (jObject.getBoolean("status")) {
                    if (jObject.optString("ac_link") != null && !TextUtils.isEmpty(jObject.optString("ac_link"))) {
                        Globals.accountLink = jObject.optString("ac_link");
                    }
                    if (jObject.optString("privacy_link") != null && !TextUtils.isEmpty(jObject.optString("privacy_link"))) {
                        Globals.privacyPolicy = jObject.optString("privacy_link");
                    }
                    JSONArray jArray = jObject.getJSONArray("data");
                    // An empty "data" array still resets the list and the grid, so apps from an
                    // earlier load are cleared.
                    if (jArray.length() != 0) {
                        Globals.exitAppList = objAppListJSONParser.SetAppListPropertiesFromJSONArray(jArray);
                        setRecyclerView(Globals.exitAppList);
                    } else {
                        Globals.exitAppList = new ArrayList<AppList>();
                        setRecyclerView(Globals.exitAppList);
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Yes goes through the ad to the thank-you dialog rather than finishing directly. No just
        // closes this screen, and the privacy row opens WebActivity.
        if (v.getId() == R.id.txtYes) {
            showAdmobIntrestitial();
        } else if (v.getId() == R.id.txtNo) {
            finish();
        } else if (v.getId() == R.id.llprivacypolicy) {
            Intent i = new Intent(ExitActivity.this, WebActivity.class);
            startActivity(i);
        }
    }

    /**
     * The empty body makes the back key do nothing here. The screen is left only through No or the
     * thank-you dialog's button.
     */
    @Override
    public void onBackPressed() {
    }

    private void openThankyouDialog() {

        // This full-screen dialog appears after the interstitial closes, or instead of it. Touches
        // outside are ignored and the key listener swallows back, so the done button is the way
        // out.
        final Dialog dialog = new Dialog(ExitActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Multiplying by 1.0 keeps the full display size, so the dialog window covers the whole
        // screen.
        int height = (int) (displayMetrics.heightPixels * 1.0d);
        int width = (int) (displayMetrics.widthPixels * 1.0d);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(width, height);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setContentView(R.layout.layout_thanks);
        String exit_msg = "Please press done to close.";
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableString redSpannable = new SpannableString(exit_msg);
        // The span runs from index 13 up to, but not including, 17, which is "done" in the
        // message, and colours that word red. Changing the message text means these indices must
        // be recomputed.
        redSpannable.setSpan(new ForegroundColorSpan(Color.RED), 13, 17, 0);
        builder.append(redSpannable);
        ((TextView) dialog.findViewById(R.id.thanks_msg)).setText(builder, TextView.BufferType.SPANNABLE);

        RelativeLayout llAd = dialog.findViewById(R.id.llAd);
        // The banner is requested only when online; offline, its container is hidden so no empty
        // ad space shows. The ad label appears only after a banner actually loads.
        if (Globals.CheckNet(this)) {
            mAdView = dialog.findViewById(R.id.adView);
            txt_ad = dialog.findViewById(R.id.txt_ad);
            mAdView.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    txt_ad.setVisibility(View.VISIBLE);
                }
            });
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);
        } else {
            llAd.setVisibility(View.GONE);
        }

        dialog.findViewById(R.id.thankyou_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // A caller that started this activity for a result receives RESULT_OK on this
                // path.
                setResult(RESULT_OK);
                finish();
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true; // pretend we've processed it
                } else
                    return false; // pass on to be processed as normal
            }
        });
        dialog.show();
    }

    /**
     * Loads a native ad for the fb_native unit. Once it arrives, ad_unit_fb is inflated into the
     * given container, replacing the container's previous children. Load errors are only logged,
     * and the container stays as it was.
     */
    public void showNativeAd(final LinearLayout adContainer) {

        final NativeAd nativeAd = new NativeAd(ExitActivity.this, getString(R.string.fb_native));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.i("hr", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());

            }

            @Override
            public void onAdLoaded(Ad ad) {
                adContainer.setVisibility(View.VISIBLE);
                LinearLayout adView = (LinearLayout) LayoutInflater.from(ExitActivity.this).inflate(R.layout.ad_unit_fb, adContainer, false);
                // This check comes after adContainer has already been used above, so it can never
                // stop a null.
                if (adContainer != null) {
                    adContainer.removeAllViews();
                }
                adContainer.addView(adView);

                AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                TextView sponsoredLabel = adView.findViewById(R.id.sponsored_label);


                MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
                Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

                nativeAdTitle.setText(nativeAd.getAdvertiserName());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                nativeAdBody.setText(nativeAd.getAdBodyText());
                // INVISIBLE rather than GONE keeps the button's space, so the layout does not
                // shift when an ad has no call to action.
                nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                // Add the AdChoices icon
                LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(ExitActivity.this, nativeAd, true);
                adChoicesContainer.addView(adChoicesView);

                // Register the Title and CTA button to listen for clicks.
                nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, Arrays.asList(new View[]{nativeAdTitle, nativeAdCallToAction}));

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onMediaDownloaded(Ad ad) {

            }
        });
// Request an ad
        nativeAd.loadAd();
    }

    /**************ADMOB INTERSTITIAL******************/
    private void initAdmobInterstitial(Context context) {
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_interstitial));
        // Only onAdClosed does work here; the other callbacks just call the base implementation.
        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                openThankyouDialog();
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
        // onCreate calls initAdmobInterstitial first, which creates the ad, so the request goes
        // out at startup.
        if (mInterstitialAd != null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        }
    }

    private void showAdmobIntrestitial() {
        // If the ad has not finished loading or has failed, the dialog opens straight away, so Yes
        // never waits on the network.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            openThankyouDialog();
        }
    }

    private void showAdmobBanner() {
    }

}
