/*
 * Lists the phone's contacts with a clickable alphabetical side index and opens
 * ContactshowActivity for a tapped contact. onCreate opens the static DBHelper, wires the
 * SearchView to hide the title and filter the adapter, then calls init. init resets the static
 * contactModels list and checks READ_CONTACTS. When it is granted, either at once or later through
 * onRequestPermissionsResult, LoadContact queries phone rows on a background thread. For each row
 * it prefixes the number with "+91" where missing, writes the row through
 * dbHelper.insertContactPhoto, and keeps one CModel per distinct display name, sorted by name.
 * onPostExecute then builds the adapter, the row click handler and the letter index on the UI
 * thread.
 */
package sah.photo.video.music.lovecallerid.Love_CallerID.Activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import sah.photo.video.music.lovecallerid.Love_CallerID.Adapter.ContactsAdapter;
import sah.photo.video.music.lovecallerid.Love_CallerID.Helper.DBHelper;
import sah.photo.video.music.lovecallerid.Love_CallerID.Helper.Preference;
import sah.photo.video.music.lovecallerid.Love_CallerID.Model.CModel;
import sah.photo.video.music.lovecallerid.R;

public class ContactsActivity extends AppCompatActivity implements View.OnClickListener  {

    ContentResolver contentResolver;
    /**
     * Every display name read so far, duplicates included; it is checked before adding a model so
     * that each name appears once in the list.
     */
    public ArrayList<String> contactName = null;
    /**
     * Static and replaced on each init; filled by doInBackground and read on the UI thread only
     * after onPostExecute has run.
     */
    public static ArrayList<CModel> contactModels;
    public static CModel contactModel;
    ContactsAdapter contactsAdapter;
    ListView contactsList;
    Cursor cursor;
    boolean permissionGranted;
    SearchView mSearchView;
    TextView titleView;
    /**
     * Maps each initial letter to the list position of the first contact with that letter; rebuilt
     * by displayIndex.
     */
    Map<String, Integer> indexMap;
    public static DBHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        Preference.getInstanse().loadPref(getApplicationContext());

        // An empty builder yields a VM policy with no checks enabled, installed process-wide in
        // place of any earlier VM policy.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        contentResolver = this.getContentResolver();
        contactsList = findViewById(R.id.contacts_list);
        mSearchView = findViewById(R.id.searchView);
        titleView = findViewById(R.id.title_contacts);

        // Opened before init so LoadContact can write rows through it while loading.
        dbHelper = new DBHelper(this);
        dbHelper.open();


        // Expanding the search field hides the title; the close listener shows it again, and
        // returning false there keeps SearchView's own close handling.
        mSearchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                titleView.setVisibility(View.GONE);
            }
        });


        mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                titleView.setVisibility(View.VISIBLE);
                return false;
            }
        });

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit to SearchView's default handling; filtering
                // happens on each text change instead.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {

                // contactsAdapter is only created once loading finishes; before then there is
                // nothing to filter.
                if (contactsAdapter != null)
                    contactsAdapter.filter(s);
                return false;
            }
        });

        init();

    }


    @Override
    protected void onResume() {
        super.onResume();

    }



    /**
     * Resets contactModels before the permission check so a reload after a grant starts from an
     * empty list.
     */
    public void init() {
        contactModels = new ArrayList<>();
        // Asks for READ_CONTACTS, which the contacts query needs; below API 23 it is granted at
        // install time, so loading starts at once.
        permissionGranted = isContactsPermissionGranted();

        if (permissionGranted) {
            LoadContact loadContact = new LoadContact();
            loadContact.execute();
        }
    }

    /**
     * Returns true only when contacts can be read right now. On API 23 and above without the
     * grant, it fires an asynchronous request with code 1 and returns false, so loading waits for
     * onRequestPermissionsResult.
     */
    private boolean isContactsPermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_CONTACTS)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 1);
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 matches the request made in isContactsPermissionGranted; only a grant
        // restarts loading.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && requestCode == 1) {
            init();
        }
    }


    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private char[] getIndexList(List<CModel> contactModels) {
        char[] indexList = new char[contactModels.size()];
        int i = 0;
        for (CModel item : contactModels)
            indexList[i++] = Character.toUpperCase((item.getName().toUpperCase().charAt(0)));
        return indexList;
    }

    /**
     * Fills indexMap with the first position of each initial and shows those letters in a column
     * beside the list.
     */
    private void displayIndex() {
        // LinkedHashMap keeps insertion order, and only the first occurrence of a letter is
        // stored. With the sorted names Amit, Anil and Bina, the map becomes A→0 and B→2, and the
        // column shows A then B.
        indexMap = new LinkedHashMap<>();
        char[] indexList = getIndexList(contactModels);
        for (int i = 0; i < indexList.length; i++) {
            String letter = String.valueOf(indexList[i]);
            if (!indexMap.containsKey(letter)) {
                indexMap.put(letter, i);
            }
        }
        LinearLayout indexLayout = findViewById(R.id.side_index);
        // Clears letters from an earlier load so a reload does not stack a second column.
        indexLayout.removeAllViews();
        for (String letter : indexMap.keySet()) {
            TextView textView = new TextView(this);
            textView.setText(letter);
            // Padding values are in pixels.
            textView.setPadding(16, 4, 16, 4);
            textView.setOnClickListener(this);
            indexLayout.addView(textView);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the index letters register this listener, so the cast holds; the list scrolls so
        // the first contact with that initial is at the top.
        TextView tv = (TextView) v;
        this.contactsList.setSelection(this.indexMap.get(tv.getText()));
    }

    class LoadContact extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The phone data table has one row per number, so a contact with two numbers yields
            // two rows; rows come sorted by display name.
            cursor = getContentResolver()
                    .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null,
                            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");

            contactName = new ArrayList<>();

            if (cursor != null) {
                // An empty cursor just shows the toast; the loop below then runs zero times and
                // the list stays empty.
                if (cursor.getCount() == 0) {
                    // Toasts must be shown from the UI thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ContactsActivity.this, "No contacts in your contact list.", Toast.LENGTH_LONG).show();
                        }
                    });
                }

                while (cursor.moveToNext()) {
                    String id = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                    String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    String phone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    String type = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                    String thumb = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI));

                    // Normalises the number to start with "+91". For "9876543210" the prefix is
                    // "987", so it becomes "+919876543210". "+919876543210" is kept as is. A
                    // number shorter than three characters, such as "12", makes substring throw,
                    // and the catch yields "+9112".
                    String fullNumber="";
                    try {
                        String prefix = phone.substring(0, 3);
                        if (prefix.equals("+91"))
                            fullNumber = phone;
                        else
                            fullNumber = "+91" + phone;
                    }
                    catch (Exception e)
                    {
                        fullNumber  = "+91"+ phone;
                    }

                        // Runs for every row, including repeated names, before the duplicate check
                        // below.
                        dbHelper.insertContactPhoto(name, fullNumber, thumb);


                    contactModel = new CModel();
                    contactModel.setName(name);
                    contactModel.setThumb(thumb);
                    contactModel.setPhone(fullNumber);
                    // The email field carries the contact id here.
                    contactModel.setEmail(id);
                    contactModel.setCheckedBox(false);

                    // Only the first row returned for a name becomes a list entry, so a contact
                    // with several numbers shows just that row's number.
                    if (!contactName.contains(name)) {
                        contactModels.add(contactModel);
                    }
                    contactName.add(name);

                    // Re-sorts after each row, so the list is always ordered by name ignoring
                    // case, which can differ from the query's own ordering.
                    Collections.sort(contactModels, new Comparator<CModel>() {
                        @Override
                        public int compare(final CModel object1, final CModel object2) {
                            return object1.getName().compareToIgnoreCase(object2.getName());
                        }
                    });
                }
                cursor.close();
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void model) {
            super.onPostExecute(model);


            // Created only now, on the UI thread, after the background load has filled
            // contactModels.
            contactsAdapter = new ContactsAdapter(contactModels ,ContactsActivity.this );

            contactsList.setAdapter(contactsAdapter);
            contactsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                    // The adapter filters this very list, so the click position indexes the row
                    // that is shown.
                    CModel model = contactModels.get(position);
                    String name = model.getName();
                    String number = model.getPhone();
                    String uri  = model.getThumb();

                    Intent myIntent = new Intent(ContactsActivity.this, ContactshowActivity.class);
                    myIntent.putExtra("contactName", name);
                    myIntent.putExtra("contactNumber", number);
                    myIntent.putExtra("contactPicture", uri);
                    myIntent.putExtra("pos",position);
                    startActivity(myIntent);

                }
            });

            // Built after the list is filled, because indexMap positions must match the adapter's
            // rows.
            displayIndex();
            contactsList.setSmoothScrollbarEnabled(true);
            contactsList.setFastScrollEnabled(true);


        }


    }
}
