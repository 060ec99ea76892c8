/*
 * Shows one contact's name, number and a full background picture, and lets the user crop a new
 * picture and save its URI for that contact. The picture comes from the URI that DBHelper stores
 * under the contact's name. Without one, or when decoding fails, it falls back to the theme
 * drawable chosen in BGActivity, found through Preference.imageposition. Edit launches the
 * cropper. onActivityResult decodes the crop, shows it and keeps its URI in photoUri, and Save
 * writes that URI to the database, closes it and reopens ContactsActivity. A Facebook interstitial
 * is requested in onCreate and shown as soon as it loads.
 */
package sah.photo.video.music.lovecallerid.Love_CallerID.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import sah.photo.video.music.lovecallerid.Love_CallerID.Helper.DBHelper;
import sah.photo.video.music.lovecallerid.Love_CallerID.Helper.Preference;
import sah.photo.video.music.lovecallerid.Love_CallerID.Helper.Utils;
import sah.photo.video.music.lovecallerid.R;

public class ContactshowActivity extends AppCompatActivity implements View.OnClickListener,InterstitialAdListener {

    private Button mEdit, mSave;
    private TextView mContactName, mContactNumber;
    private LinearLayout mContactPicture;
    private static final int RESULT_LOAD_IMG = 100;
    String contactName, contactNumber, photoUri;
    Bitmap photo;
    DBHelper dbHelper;
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scontact);

        Preference.getInstanse().loadPref(getApplicationContext());
        showFbFullAd();

        mContactName = findViewById(R.id.conatctName);
        mContactNumber = findViewById(R.id.contactNumber);
        mContactPicture = findViewById(R.id.cPicture_container);
        mSave = findViewById(R.id.savebtn);
        mEdit = findViewById(R.id.editbtn);
        dbHelper=new DBHelper(this);
        dbHelper.open();

        // Extras come from ContactsActivity's row click; getExtras must not be null here.
        contactName = getIntent().getExtras().getString("contactName");
        contactNumber = getIntent().getExtras().getString("contactNumber");
          // Looks up the stored picture by display name; null means no picture is stored.
          photoUri=dbHelper.getContactPhotoUri(contactName);

        mContactName.setText(contactName);
        mContactNumber.setText(contactNumber);

        if(photoUri==null)
        {
            // Indexes Utils.mthemeId with the grid position BGActivity saved, so mthemeId needs an
            // entry at every grid position.
            mContactPicture.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeResource(getResources(), Utils.mthemeId[Preference.getInstanse().imageposition])));
        }else {

            InputStream inputStream = null;
            try {
                inputStream = getContentResolver().openInputStream(Uri.parse(photoUri));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // An OutOfMemoryError from decoding a large photo falls back to the theme drawable
            // instead of ending the activity.
            try {
                // If opening the stream failed, inputStream is null here and nothing is decoded;
                // the chosen background is shown then.
                photo = BitmapFactory.decodeStream(inputStream);
                if (photo == null)
                    photo = BitmapFactory.decodeResource(getResources(), Utils.mthemeId[Preference.getInstanse().imageposition]);
                mContactPicture.setBackgroundDrawable(new BitmapDrawable(photo));
            } catch (OutOfMemoryError e) {
                mContactPicture.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeResource(getResources(), Utils.mthemeId[Preference.getInstanse().imageposition])));
                e.printStackTrace();
            }
            closeStream(inputStream);
        }

        mEdit.setOnClickListener(this);
        mSave.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only results from the cropper are handled; a cancelled crop changes neither the picture
        // nor photoUri.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                InputStream is = null;
                try {
                    is = getContentResolver().openInputStream(resultUri);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                photo = BitmapFactory.decodeStream(is);
                closeStream(is);
                // Updating photoUri here makes Save store the cropped image's URI; without a crop,
                // Save stores the URI loaded in onCreate.
                photoUri = resultUri.toString();

                mContactPicture.setBackgroundDrawable(new BitmapDrawable(photo));

                Toast.makeText(this, "image selected!", Toast.LENGTH_SHORT).show();
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(this, "Cropping failed: " + result.getError(), Toast.LENGTH_LONG).show();
            }
        }

    }


    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.editbtn:
                // Starts the cropper at a 9:16 portrait ratio; its result returns to
                // onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                CropImage.activity(null)
                        .setAspectRatio(9,16)
                        .start(this);
                break;
            case R.id.savebtn:
                // Writes the URI two ways: through update, keyed by number, and as a row through
                // insertContactPhoto with name, number and URI.
                dbHelper.update(contactNumber,photoUri);
                dbHelper.insertContactPhoto(contactName,contactNumber,photoUri);

                // Both exits close the database before leaving, so nothing touches dbHelper after
                // this.
                dbHelper.close();
                // Opens a new ContactsActivity, which reloads the contacts, instead of just
                // returning to the previous one.
                startActivity(new Intent(this,ContactsActivity.class));
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity; the following lines still close the database
        // and start a fresh contacts list.
        super.onBackPressed();
        dbHelper.close();
        startActivity(new Intent(this,ContactsActivity.class));
        finish();
    }



    /**
     * Accepts null, which is what a failed openInputStream leaves behind.
     */
    private void closeStream(InputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void showFbFullAd() {
        // The placement id comes from a string resource, and this activity receives the ad
        // callbacks.
        interstitialAd = new InterstitialAd(this, getString(R.string.fb_interstitial));
        interstitialAd.setAdListener(this);
        interstitialAd.loadAd();
    }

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
        // Shows the interstitial the moment it loads, whenever that happens after onCreate.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
