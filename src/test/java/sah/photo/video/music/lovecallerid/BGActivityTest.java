/*
 * Robolectric tests of the background picker. They cover its grid of four choices and the mark on
 * the chosen one. They check that the choice is kept as "st" in the "love_caller_utils"
 * preferences. They also check that it is drawn behind the contact page and the incoming-call
 * screen for a number with no photo.
 */
package sah.photo.video.music.lovecallerid;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sah.photo.video.music.lovecallerid.Love_CallerID.Activity.BGActivity;
import sah.photo.video.music.lovecallerid.Love_CallerID.Activity.ContactshowActivity;
import sah.photo.video.music.lovecallerid.Love_CallerID.Activity.IncomingActivity;
import sah.photo.video.music.lovecallerid.Love_CallerID.Helper.CMethods;
import sah.photo.video.music.lovecallerid.Love_CallerID.Helper.Preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BGActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a new picker on each call, so a later call shows what the picker reads when it is
     * created.
     */
    private GridView startPicker() {
        return (GridView) Robolectric.buildActivity(BGActivity.class).setup().get().findViewById(R.id.gridview_back_theme);
    }

    /** The positions whose cell shows the chosen mark. */
    private String marked(GridView grid) {
        String marked = "";
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each cell is built afresh from the adapter with no view to reuse, so the mark comes
            // from the adapter's state, not from an on-screen child.
            if (grid.getAdapter().getView(i, null, grid).findViewById(R.id.bg_selected).getVisibility() == View.VISIBLE) {
                // Positions are appended as digits, so marks on 0 and 2 would give "02"; this
                // reads clearly only while the grid has at most ten cells, here four.
                marked += i;
            }
        }
        return marked;
    }

    @Test
    public void theChosenBackgroundIsMarkedKeptAndShownBehindContactsWithoutAPhoto() throws Exception {
        GridView grid = startPicker();
        assertEquals(4, grid.getAdapter().getCount());
        // Waits until the first cell's image has a drawable before reading any marks.
        TestSupport.waitFor(() -> ((ImageView) grid.getChildAt(0).findViewById(R.id.bg_image)).getDrawable() != null);
        assertEquals("0", marked(grid));

        // Tapping position 2 must move the mark from 0 to 2 and store 2 in the settings.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        assertEquals("2", marked(grid));
        assertEquals(2, app.getSharedPreferences("love_caller_utils", Context.MODE_PRIVATE).getInt("st", -1));

        // As after a restart of the app: the choice is read back from the settings.
        Preference.getInstanse().imageposition = 0;
        // With the in-memory position reset to 0, the 2 marked here can only come from the saved
        // settings.
        assertEquals("2", marked(startPicker()));
        Intent page = new Intent(app, ContactshowActivity.class).putExtra("contactName", "Nobody").putExtra("contactNumber", "+911");
        // "Nobody" has no saved photo, so the page shows the chosen background's color; the
        // incoming screen below must show the same.
        assertEquals(TestSupport.BG3, TestSupport.shownColor(Robolectric.buildActivity(ContactshowActivity.class, page)
                .setup().get().findViewById(R.id.cPicture_container)));
        Intent call = new Intent(app, IncomingActivity.class).putExtra(CMethods.INCOMING_NUMBER, "+911");
        assertEquals(TestSupport.BG3, TestSupport.shownColor(Robolectric.buildActivity(IncomingActivity.class, call)
                .setup().get().findViewById(R.id.contactpicturecontainer)));
    }

    @Test
    public void backAndDoneClose() {
        // Each button gets its own new picker, since a click finishes the activity it was made on.
        for (int button : new int[]{R.id.iv_back, R.id.iv_done}) {
            BGActivity picker = Robolectric.buildActivity(BGActivity.class).setup().get();
            picker.findViewById(button).performClick();
            assertTrue(picker.isFinishing());
        }
    }
}
