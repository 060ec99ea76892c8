// Stand-in for CropImageActivity of the Android-Image-Cropper library. There is no crop UI:
// it takes the image (picking one first if no source was given), cuts the largest centred
// rectangle of the asked aspect ratio, saves it under getFilesDir() and returns its Uri.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    private static final int PICK_IMAGE_REQUEST_CODE = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Recreated while the picker is open: its result still comes to onActivityResult.
            return;
        }
        Uri source = getIntent().getParcelableExtra(CropImage.EXTRA_SOURCE);
        if (source == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            startActivityForResult(pick, PICK_IMAGE_REQUEST_CODE);
        } else {
            cropAndFinish(source);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE_REQUEST_CODE) {
            return;
        }
        if (resultCode != RESULT_OK) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (data == null || data.getData() == null) {
            finishWithError(new IOException("The picker returned no image"));
        } else {
            cropAndFinish(data.getData());
        }
    }

    private void cropAndFinish(Uri source) {
        try {
            Bitmap bitmap = decode(source);
            Bitmap cropped = cropCentre(bitmap);
            File file = save(cropped);
            Intent result = new Intent();
            result.putExtra(CropImage.EXTRA_RESULT_URI, Uri.fromFile(file));
            setResult(RESULT_OK, result);
            finish();
        } catch (Exception e) {
            finishWithError(e);
        }
    }

    private void finishWithError(Exception error) {
        Intent result = new Intent();
        result.putExtra(CropImage.EXTRA_ERROR, error);
        setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result);
        finish();
    }

    private Bitmap decode(Uri source) throws IOException {
        InputStream in = getContentResolver().openInputStream(source);
        if (in == null) {
            throw new FileNotFoundException("Cannot open " + source);
        }
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("Cannot decode image " + source);
            }
            return bitmap;
        } finally {
            in.close();
        }
    }

    // Largest centred rectangle with the asked width:height ratio; no ratio keeps the whole image.
    private Bitmap cropCentre(Bitmap src) {
        int ax = getIntent().getIntExtra(CropImage.EXTRA_ASPECT_RATIO_X, 0);
        int ay = getIntent().getIntExtra(CropImage.EXTRA_ASPECT_RATIO_Y, 0);
        int srcW = src.getWidth();
        int srcH = src.getHeight();
        if (ax <= 0 || ay <= 0) {
            return src;
        }
        int w;
        int h;
        if ((long) srcW * ay > (long) srcH * ax) {
            // Wider than the ratio: keep the full height.
            h = srcH;
            w = (int) ((long) srcH * ax / ay);
        } else {
            w = srcW;
            h = (int) ((long) srcW * ay / ax);
        }
        w = Math.max(1, w);
        h = Math.max(1, h);
        int x = (srcW - w) / 2;
        int y = (srcH - h) / 2;
        return Bitmap.createBitmap(src, x, y, w, h);
    }

    private File save(Bitmap bitmap) throws IOException {
        File file = new File(getFilesDir(), "cropped_" + System.currentTimeMillis() + ".png");
        OutputStream out = new FileOutputStream(file);
        boolean written;
        try {
            written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        if (!written) {
            throw new IOException("Cannot write " + file);
        }
        return file;
    }
}
