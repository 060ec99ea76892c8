// Stand-in for CropImageActivity of the Android-Image-Cropper library, which no registry serves.
// There is no crop UI: it takes the image (the user picks one first when no source was given),
// cuts the largest centred rectangle of the asked aspect ratio, saves it under getFilesDir() and
// returns its Uri; a failure returns CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE with the error.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CropImageActivity extends Activity {
    private static final int PICK_IMAGE_REQUEST_CODE = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri source = getIntent().getParcelableExtra(CropImage.EXTRA_SOURCE);
        if (source != null) {
            cropAndFinish(source);
        } else if (savedInstanceState == null) {
            // Recreated while the picker is open, its result still comes to onActivityResult.
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            cropAndFinish(data == null ? null : data.getData());
        }
    }

    private void cropAndFinish(Uri source) {
        Intent result = new Intent();
        try {
            InputStream in = getContentResolver().openInputStream(source);
            Bitmap image = BitmapFactory.decodeStream(in);
            in.close();
            if (image == null) {
                throw new IOException("Cannot decode the image " + source);
            }
            File file = new File(getFilesDir(), "cropped_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            // Always writes PNG at quality 100 and reads no output format or quality option from
            // the intent, whereas the library's activity defaults to JPEG.
            crop(image).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            result.putExtra(CropImage.EXTRA_RESULT_URI, Uri.fromFile(file));
            setResult(RESULT_OK, result);
        } catch (Exception e) {
            result.putExtra(CropImage.EXTRA_ERROR, e);
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result);
        }
        finish();
    }

    /** The largest centred rectangle with the asked width:height ratio; no ratio keeps it whole. */
    private Bitmap crop(Bitmap image) {
        int ratioX = getIntent().getIntExtra(CropImage.EXTRA_ASPECT_RATIO_X, 0);
        int ratioY = getIntent().getIntExtra(CropImage.EXTRA_ASPECT_RATIO_Y, 0);
        if (ratioX <= 0 || ratioY <= 0) {
            return image;
        }
        int width = Math.min(image.getWidth(), image.getHeight() * ratioX / ratioY);
        int height = Math.min(image.getHeight(), image.getWidth() * ratioY / ratioX);
        return Bitmap.createBitmap(image, (image.getWidth() - width) / 2, (image.getHeight() - height) / 2,
                Math.max(1, width), Math.max(1, height));
    }
}
