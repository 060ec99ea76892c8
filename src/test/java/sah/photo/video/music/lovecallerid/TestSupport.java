package sah.photo.video.music.lovecallerid;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;

import com.android.providers.contacts.ContactsProviderStub;

import org.robolectric.Robolectric;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What several tests share: the phone's contacts, photos, colours of what a screen shows. */
class TestSupport {
    static final int BG1 = 0xffad1457;
    static final int BG3 = 0xff1565c0;

    /** Puts the contacts (name, number, name, number, ...) into the phone's contacts. */
    static void phoneContacts(Context context, String... namesAndNumbers) {
        Robolectric.setupContentProvider(ContactsProviderStub.class, ContactsContract.AUTHORITY);
        for (int i = 0; i < namesAndNumbers.length; i += 2) {
            ContentValues values = new ContentValues();
            values.put(Phone.DISPLAY_NAME, namesAndNumbers[i]);
            values.put(Phone.NUMBER, namesAndNumbers[i + 1]);
            context.getContentResolver().insert(Phone.CONTENT_URI, values);
        }
    }

    /** A square PNG picture of one colour, as a gallery would hand it over. */
    static Uri photo(Context context, int rgb) throws Exception {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, 64, 64);
        File file = File.createTempFile("photo", ".png", context.getCacheDir());
        ImageIO.write(image, "png", file);
        return Uri.fromFile(file);
    }

    /** The colour of the picture that a view shows as its background. */
    static int shownColor(View view) {
        return ((BitmapDrawable) view.getBackground()).getBitmap().getPixel(2, 2);
    }

    /** Runs the main looper until the condition holds (background work included), or fails. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
