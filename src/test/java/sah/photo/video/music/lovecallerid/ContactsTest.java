/*
 * Robolectric tests of the contact list and a contact's page. They cover loading with permission,
 * removing duplicates, sorting, adding +91 to numbers, search and the letter index. They also
 * cover the toast for no contacts, and a cropped photo that must then show on the page and the
 * incoming-call screen. Each test seeds phone contacts through TestSupport.phoneContacts as name
 * and number pairs. Rows are read by building each adapter view afresh rather than from the
 * visible children.
 */
package sah.photo.video.music.lovecallerid;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sah.photo.video.music.lovecallerid.Love_CallerID.Activity.ContactsActivity;
import sah.photo.video.music.lovecallerid.Love_CallerID.Activity.ContactshowActivity;
import sah.photo.video.music.lovecallerid.Love_CallerID.Activity.IncomingActivity;
import sah.photo.video.music.lovecallerid.Love_CallerID.Helper.CMethods;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    /**
     * Opaque green as read back from a bitmap pixel; the photo itself is made from 0x00ff00.
     */
    private static final int GREEN = 0xff00ff00;
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * READ_CONTACTS is granted before the activity starts so it loads rather than asks; the
     * adapter appears only when loading ends, hence the wait.
     */
    private ListView loadContacts() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        ListView list = (ListView) Robolectric.buildActivity(ContactsActivity.class).setup().get().findViewById(R.id.contacts_list);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /** "name number" of each row the list shows. */
    private List<String> shown(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Views are built with no view to reuse, so rows off the screen are read as well.
            android.view.View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.contact_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.contact_number)).getText());
        }
        return rows;
    }

    /**
     * Opens the page the way the list does, with the name and the +91 number as extras.
     */
    private ContactshowActivity ashasPage() {
        Intent intent = new Intent(app, ContactshowActivity.class).putExtra("contactName", "Asha").putExtra("contactNumber", "+919876543210");
        return Robolectric.buildActivity(ContactshowActivity.class, intent).setup().get();
    }

    @Test
    public void theListShowsEachContactOnceSortedAndSavesThem() throws Exception {
        // Two Ravi entries and a lower-case asha test duplicates and case-blind sorting: Ravi
        // keeps only its first number 9000000001, asha sorts before Bina, and the short number 12
        // also gains +91.
        TestSupport.phoneContacts(app, "Ravi", "9000000001", "asha", "+919876543210", "Ravi", "9000000002", "Bina", "12");
        assertEquals(Arrays.asList("asha +919876543210", "Bina +9112", "Ravi +919000000001"), shown(loadContacts()));
        // The same three rows must be stored in the contacts table of lovecallerid.db; the query
        // joins them in case-blind name order into one string for comparison.
        assertEquals("asha +919876543210, Bina +9112, Ravi +919000000001", DatabaseUtils.stringForQuery(
                app.openOrCreateDatabase("lovecallerid.db", 0, null),
                "SELECT group_concat(name || ' ' || number, ', ') FROM (SELECT * FROM contacts ORDER BY name COLLATE NOCASE)", null));
    }

    @Test
    public void searchNarrowsTheListAndATapOpensThatContact() throws Exception {
        TestSupport.phoneContacts(app, "Asha", "9876543210", "Bina", "9000000003", "Ravi", "9000000001");
        ListView list = loadContacts();
        SearchView search = (SearchView) ((Activity) list.getContext()).findViewById(R.id.searchView);
        // Search matches inside names regardless of case, so "AV" finds only Ravi.
        search.setQuery("AV", false);
        assertEquals(Arrays.asList("Ravi +919000000001"), shown(list));
        // Position 0 now refers to the filtered row, so the opened page must be Ravi's, not
        // Asha's.
        list.performItemClick(null, 0, 0);
        Intent opened = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(ContactshowActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Ravi", opened.getStringExtra("contactName"));
        assertEquals("+919000000001", opened.getStringExtra("contactNumber"));
        // Clearing the query brings back all three rows.
        search.setQuery("", false);
        assertEquals(3, shown(list).size());
    }

    @Test
    public void tappingALetterMovesTheListToIt() throws Exception {
        // One Asha, one Bina and twenty Ravi entries with distinct numbers give the index the
        // letters A, B and R, with enough rows for scrolling to matter.
        List<String> phone = new ArrayList<>(Arrays.asList("Asha", "1000000001", "Bina", "1000000002"));
        for (int i = 10; i < 30; i++) {
            phone.addAll(Arrays.asList("Ravi " + i, "20000000" + i));
        }
        TestSupport.phoneContacts(app, phone.toArray(new String[0]));
        ListView list = loadContacts();
        LinearLayout index = (LinearLayout) ((Activity) list.getContext()).findViewById(R.id.side_index);
        // One index entry per first letter: A, B, R.
        assertEquals(3, index.getChildCount());
        assertEquals("R", ((TextView) index.getChildAt(2)).getText().toString());
        // Tapping R must bring row 2, the first Ravi, to the top once the queued scroll has run on
        // the main looper.
        index.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getFirstVisiblePosition());
    }

    @Test
    public void withWriteAccessAloneTheScreenAsksToReadAndSearchWaitsForTheList() throws Exception {
        TestSupport.phoneContacts(app, "Asha", "9876543210");
        // Only WRITE_CONTACTS is held, so setup must ask for READ_CONTACTS alone.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CONTACTS);
        ContactsActivity screen = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.READ_CONTACTS), Arrays.asList(asked.requestedPermissions));
        ((SearchView) screen.findViewById(R.id.searchView)).setQuery("As", false);
        // The query "As" was typed before any list existed, so the list loaded after the grant
        // must already be narrowed to Asha.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The permission is granted first and the result then delivered by hand, as the system
        // would after the user accepts.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ListView list = (ListView) screen.findViewById(R.id.contacts_list);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        assertEquals(Arrays.asList("Asha +919876543210"), shown(list));
    }

    @Test
    public void noContactsShowsAToast() throws Exception {
        // Passing no pairs seeds an empty contact list.
        TestSupport.phoneContacts(app);
        loadContacts();
        assertEquals("No contacts in your contact list.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPhotoPickedCroppedAndSavedShowsOnThePageAndTheCallScreen() throws Exception {
        TestSupport.phoneContacts(app, "Asha", "9876543210");
        loadContacts();
        ContactshowActivity page = ashasPage();
        assertEquals("Asha", ((TextView) page.findViewById(R.id.conatctName)).getText().toString());
        assertEquals("+919876543210", ((TextView) page.findViewById(R.id.contactNumber)).getText().toString());
        // Before any photo is set, the page shows the chosen background, BG1.
        assertEquals(TestSupport.BG1, TestSupport.shownColor(page.findViewById(R.id.cPicture_container)));

        // Edit: the cropper asks for a picture, crops it to 9:16 and hands back its uri.
        page.findViewById(R.id.editbtn).performClick();
        // The edit button starts the cropper for a result; the cropper in turn starts a content
        // picker.
        Intent cropRequest = shadowOf(page).getNextStartedActivityForResult().intent;
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, cropRequest).setup().get();
        Intent picker = shadowOf(cropper).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // The picker returns a green photo, and the cropper's own result is then handed back to
        // the page.
        shadowOf(cropper).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(TestSupport.photo(app, 0x00ff00)));
        shadowOf(page).receiveResult(cropRequest, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        android.graphics.Bitmap shown = ((android.graphics.drawable.BitmapDrawable) page.findViewById(R.id.cPicture_container).getBackground()).getBitmap();
        assertEquals(GREEN, shown.getPixel(2, 2));
        // The ratio is compared in thousandths: 9*1000/16 is 562, so width*1000/height must also
        // come to 562 after integer division.
        assertEquals(9 * 1000 / 16, shown.getWidth() * 1000 / shown.getHeight());

        // Saving returns to the contact list.
        page.findViewById(R.id.savebtn).performClick();
        assertEquals(ContactsActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // Loading the contacts again keeps the saved photo.
        loadContacts();
        // A new page and an incoming-call screen for the same number must both show the green
        // photo, so it has to outlast this page and a fresh contact load.
        assertEquals(GREEN, TestSupport.shownColor(ashasPage().findViewById(R.id.cPicture_container)));
        IncomingActivity incoming = Robolectric.buildActivity(IncomingActivity.class,
                new Intent(app, IncomingActivity.class).putExtra(CMethods.INCOMING_NUMBER, "+919876543210")).setup().get();
        assertEquals(GREEN, TestSupport.shownColor(incoming.findViewById(R.id.contactpicturecontainer)));
    }
}
