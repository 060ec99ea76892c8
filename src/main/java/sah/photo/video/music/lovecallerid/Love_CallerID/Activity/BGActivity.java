/*
 * Shows a grid of background thumbnails taken from Utils.mthemeiconId and records the tapped index
 * as the chosen background. A tap stores the position in the Preference singleton's imageposition
 * field and saves it. It then tells the adapter through background(position), refreshes the grid,
 * and also writes the position under the key "st" through Utils.setPrefint. The back and done
 * buttons both simply leave the screen. setImage starts a thread that posts an ImageSetter back to
 * the UI thread, so the sampled decode itself runs on the UI thread.
 */
package sah.photo.video.music.lovecallerid.Love_CallerID.Activity;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import sah.photo.video.music.lovecallerid.Love_CallerID.Adapter.BGAdapter;
import sah.photo.video.music.lovecallerid.Love_CallerID.Helper.Preference;
import sah.photo.video.music.lovecallerid.Love_CallerID.Helper.Utils;
import sah.photo.video.music.lovecallerid.R;

public class BGActivity extends Activity {
    ImageView backButton;
    private ImageView iv_done;
    boolean active;
    private BGAdapter adapter;
    GridView gridView;
    /**
     * Grid index of the most recent tap, copied into Preference.imageposition on each tap.
     */
    int selectedPosition;

    /**
     * Decodes a drawable resource scaled down toward reqWidth by reqHeight pixels. The first pass
     * only reads the bounds, so no pixels are allocated until the sample size is known.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources resources, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(resources, resId, options);
    }

    /**
     * Picks the smaller of the rounded height and width ratios, so neither side is shrunk below
     * about the requested size. For example, a 720x1280 source with 140x250 requested gives
     * round(5.12)=5 and round(5.14)=5, so 5. A 100x400 source gives height ratio round(1.6)=2 and
     * width ratio round(0.71)=1, so 1. The early return gives 1 only when both sides already fit.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int width = options.outWidth;
        int height = options.outHeight;
        if (height <= reqHeight && width <= reqWidth) {
            return 1;
        }
        int heightRatio = Math.round(((float) height) / reqHeight);
        int widthRatio = Math.round(((float) width) / reqWidth);
        return heightRatio < widthRatio ? heightRatio : widthRatio;
    }

    public BGActivity() {
        this.active = true;
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_background);
        backButton = findViewById(R.id.iv_back);
        // Loads stored values into the singleton before a tap changes imageposition and saves it.
        Preference.getInstanse().loadPref(getApplicationContext());
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                BGActivity.this.onBackPressed();
            }
        });
        this.iv_done = findViewById(R.id.iv_done);
        this.iv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BGActivity.this.onBackPressed();
            }
        });
        // The adapter gets the same id array that ImageSetter indexes by position, so a grid
        // position and an array index refer to the same picture.
        this.adapter = new BGAdapter(this, Utils.mthemeiconId);
        this.gridView = findViewById(R.id.gridview_back_theme);
        this.gridView.setAdapter(this.adapter);
        this.gridView.setOnItemClickListener(new griditemClick());
    }

    public void setImage(int position, ImageView imageView) {
        new Thread(new ImageLoader(imageView, position)).start();
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Does no decoding on its own thread; run only hands an ImageSetter to runOnUiThread, because
     * the ImageView may only be changed on the UI thread.
     */
    class ImageLoader implements Runnable {
        private final int pos;
        private final ImageView themeimage;

        ImageLoader(ImageView imageView, int position) {
            this.themeimage = imageView;
            this.pos = position;
        }

        public void run() {
            BGActivity.this.runOnUiThread(new ImageSetter(this.themeimage, this.pos));
        }

        class ImageSetter implements Runnable {
            private final int pos;
            private final ImageView themeimage;

            ImageSetter(ImageView imageView, int position) {
                this.themeimage = imageView;
                this.pos = position;
            }

            public void run() {
                // Decodes toward a 140x250 target through decodeSampledBitmapFromResource to keep
                // thumbnail memory small.
                this.themeimage.setImageBitmap(BGActivity.decodeSampledBitmapFromResource(BGActivity.this.getResources(), Utils.mthemeiconId[this.pos], 140, 250));
            }
        }
    }

        /**
         * Grid tap handler; the order matters because savePref must see the new imageposition, and
         * notifyDataSetChanged must come after adapter.background so the redraw reflects the new
         * choice.
         */
        class griditemClick implements AdapterView.OnItemClickListener {
            griditemClick() {
            }

            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                BGActivity.this.selectedPosition = position;
                Preference.getInstanse().imageposition = BGActivity.this.selectedPosition;
                Preference.getInstanse().savePref(BGActivity.this.getApplicationContext());
                adapter.background(position);
                BGActivity.this.adapter.notifyDataSetChanged();
                Utils.setPrefint(BGActivity.this, "st", position);
            }
        }
    }
