package sah.photo.video.music.lovecallerid;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.theartofdev.edmodo.cropper.CropImage;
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
import sah.photo.video.music.lovecallerid.Love_CallerID.Helper.DBHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private ContactsActivity loadContacts() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CONTACTS);
        final ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        final ListView list = (ListView) contacts.findViewById(R.id.contacts_list);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        return contacts;
    }

    private List<String> shown(ContactsActivity contacts) {
        ListView list = (ListView) contacts.findViewById(R.id.contacts_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.contact_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.contact_number)).getText());
        }
        return rows;
    }

    private ContactshowActivity contactPage(String name, String number) {
        Intent intent = new Intent(app, ContactshowActivity.class)
                .putExtra("contactName", name).putExtra("contactNumber", number);
        return Robolectric.buildActivity(ContactshowActivity.class, intent).setup().get();
    }

    @Test
    public void theListShowsEachContactOnceSortedAndSavesThem() throws Exception {
        TestSupport.phoneContacts(app, "Ravi", "9000000001", "asha", "+919876543210", "Ravi", "9000000002", "Bina", "12");
        ContactsActivity contacts = loadContacts();
        assertEquals(Arrays.asList("asha +919876543210", "Bina +9112", "Ravi +919000000001"), shown(contacts));

        SQLiteDatabase db = app.openOrCreateDatabase("lovecallerid.db", 0, null);
        Cursor rows = db.rawQuery("SELECT name, number FROM contacts ORDER BY number", null);
        List<String> saved = new ArrayList<>();
        while (rows.moveToNext()) {
            saved.add(rows.getString(0) + " " + rows.getString(1));
        }
        rows.close();
        assertEquals(Arrays.asList("Bina +9112", "Ravi +919000000001", "asha +919876543210"), saved);
    }

    @Test
    public void contactsLoadOnlyOnceWriteAccessIsGranted() throws Exception {
        TestSupport.phoneContacts(app, "Asha", "9876543210");
        ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(contacts).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_CONTACTS, request.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CONTACTS);
        contacts.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        final ListView list = (ListView) contacts.findViewById(R.id.contacts_list);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        assertEquals(Arrays.asList("Asha +919876543210"), shown(contacts));
    }

    @Test
    public void searchNarrowsTheListAndATapOpensThatContact() throws Exception {
        TestSupport.phoneContacts(app, "Asha", "9876543210", "Bina", "9000000003", "Ravi", "9000000001");
        ContactsActivity contacts = loadContacts();
        SearchView search = (SearchView) contacts.findViewById(R.id.searchView);
        search.setQuery("AV", false);
        assertEquals(Arrays.asList("Ravi +919000000001"), shown(contacts));

        ListView list = (ListView) contacts.findViewById(R.id.contacts_list);
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent opened = shadowOf(contacts).getNextStartedActivity();
        assertEquals(ContactshowActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Ravi", opened.getStringExtra("contactName"));
        assertEquals("+919000000001", opened.getStringExtra("contactNumber"));

        search.setQuery("", false);
        assertEquals(3, shown(contacts).size());
    }

    @Test
    public void tappingALetterMovesTheListToIt() throws Exception {
        List<String> phone = new ArrayList<>(Arrays.asList("Asha", "1000000001", "Bina", "1000000002"));
        for (int i = 10; i < 30; i++) {
            phone.addAll(Arrays.asList("Ravi " + i, "20000000" + i));
        }
        TestSupport.phoneContacts(app, phone.toArray(new String[0]));
        ContactsActivity contacts = loadContacts();
        LinearLayout index = (LinearLayout) contacts.findViewById(R.id.side_index);
        assertEquals(3, index.getChildCount());
        TextView letterR = (TextView) index.getChildAt(2);
        assertEquals("R", letterR.getText().toString());
        letterR.performClick();
        ListView list = (ListView) contacts.findViewById(R.id.contacts_list);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, list.getFirstVisiblePosition());
    }

    @Test
    public void noContactsShowsAToast() throws Exception {
        TestSupport.phoneContacts(app);
        loadContacts();
        assertEquals("No contacts in your contact list.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPhotoPickedCroppedAndSavedShowsOnThePageAndTheCallScreen() throws Exception {
        TestSupport.phoneContacts(app, "Asha", "9876543210");
        loadContacts();
        ContactshowActivity page = contactPage("Asha", "+919876543210");
        assertEquals("Asha", ((TextView) page.findViewById(R.id.conatctName)).getText().toString());
        assertEquals("+919876543210", ((TextView) page.findViewById(R.id.contactNumber)).getText().toString());
        assertEquals(TestSupport.BG1, TestSupport.shownColor(page.findViewById(R.id.cPicture_container)));

        // Edit: the cropper asks for a picture, crops it to 9:16 and hands back its uri.
        page.findViewById(R.id.editbtn).performClick();
        Intent cropRequest = shadowOf(page).getNextStartedActivityForResult().intent;
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, cropRequest).setup().get();
        Intent picker = shadowOf(cropper).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(cropper).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(TestSupport.photo(app, 0x00ff00)));
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        Intent cropped = shadowOf(cropper).getResultIntent();
        android.graphics.Bitmap croppedImage = android.graphics.BitmapFactory.decodeStream(
                app.getContentResolver().openInputStream(CropImage.getActivityResult(cropped).getUri()));
        assertEquals(36 * 1000 / 9, croppedImage.getHeight() * 1000 / 16);
        shadowOf(page).receiveResult(cropRequest, Activity.RESULT_OK, cropped);
        assertEquals(0xff00ff00, TestSupport.shownColor(page.findViewById(R.id.cPicture_container)));

        page.findViewById(R.id.savebtn).performClick();
        assertEquals(ContactsActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // Loading the contacts again keeps the saved photo.
        loadContacts();
        assertEquals(0xff00ff00, TestSupport.shownColor(contactPage("Asha", "+919876543210").findViewById(R.id.cPicture_container)));
        IncomingActivity incoming = Robolectric.buildActivity(IncomingActivity.class,
                new Intent(app, IncomingActivity.class).putExtra(CMethods.INCOMING_NUMBER, "+919876543210")).setup().get();
        assertEquals(0xff00ff00, TestSupport.shownColor(incoming.findViewById(R.id.contactpicturecontainer)));
    }

    @Test
    public void aFailedCropSavesNothing() throws Exception {
        ContactshowActivity page = contactPage("Asha", "+919876543210");
        page.findViewById(R.id.editbtn).performClick();
        Intent cropRequest = shadowOf(page).getNextStartedActivityForResult().intent;
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, cropRequest).setup().get();
        Intent picker = shadowOf(cropper).getNextStartedActivityForResult().intent;
        shadowOf(cropper).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///nowhere/missing.png")));
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, shadowOf(cropper).getResultCode());
        shadowOf(page).receiveResult(cropRequest, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Cropping failed: "));

        page.findViewById(R.id.savebtn).performClick();
        assertNull(new DBHelper(app).open().getContactPhotoUri("Asha"));
    }
}
