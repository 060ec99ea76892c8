// Stand-in for the phone's contacts provider (ContactsContract.AUTHORITY), which Robolectric
// lacks. It keeps the phone rows put into it in memory and answers the two queries the app makes:
// the phone list (Phone.CONTENT_URI) and the lookup by number (PhoneLookup.CONTENT_FILTER_URI).
package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ContactsProviderStub extends ContentProvider {
    private static final String[] PHONE_COLUMNS = {Phone._ID, Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER,
            Phone.TYPE, Phone.PHOTO_THUMBNAIL_URI};
    private static final String[] LOOKUP_COLUMNS = {PhoneLookup._ID, PhoneLookup.DISPLAY_NAME, PhoneLookup.NUMBER};

    /** One row a phone number, each as ContentValues keyed by PHONE_COLUMNS. */
    private final List<ContentValues> rows = new ArrayList<ContentValues>();
    private long nextContactId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    /** A phone row (Phone.DISPLAY_NAME, Phone.NUMBER, ...); rows of one name are one contact. */
    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        row.put(Phone._ID, rows.size() + 1);
        for (ContentValues other : rows) {
            if (other.getAsString(Phone.DISPLAY_NAME).equals(values.getAsString(Phone.DISPLAY_NAME))) {
                row.put(Phone.CONTACT_ID, other.getAsLong(Phone.CONTACT_ID));
            }
        }
        if (!row.containsKey(Phone.CONTACT_ID)) {
            row.put(Phone.CONTACT_ID, nextContactId++);
        }
        rows.add(row);
        return ContentUris.withAppendedId(uri, rows.size());
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<ContentValues> result = new ArrayList<ContentValues>();
        String[] columns;
        if (uri.equals(Phone.CONTENT_URI)) {
            result.addAll(rows);
            columns = PHONE_COLUMNS;
            if (sortOrder != null && sortOrder.startsWith(Phone.DISPLAY_NAME)) {
                Collections.sort(result, new Comparator<ContentValues>() {
                    @Override
                    public int compare(ContentValues a, ContentValues b) {
                        return a.getAsString(Phone.DISPLAY_NAME).compareToIgnoreCase(b.getAsString(Phone.DISPLAY_NAME));
                    }
                });
            }
        } else if (uri.toString().startsWith(PhoneLookup.CONTENT_FILTER_URI + "/")) {
            for (ContentValues row : rows) {
                if (PhoneNumberUtils.compare(row.getAsString(Phone.NUMBER), uri.getLastPathSegment())) {
                    result.add(row);
                }
            }
            columns = LOOKUP_COLUMNS;
        } else {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : columns);
        for (ContentValues row : result) {
            Object[] values = new Object[cursor.getColumnCount()];
            for (int i = 0; i < values.length; i++) {
                String column = cursor.getColumnName(i);
                if (columns == LOOKUP_COLUMNS) {
                    // PhoneLookup's _ID is the contact's id, its NUMBER the phone row's.
                    column = column.equals(PhoneLookup._ID) ? Phone.CONTACT_ID : column.equals(PhoneLookup.NUMBER) ? Phone.NUMBER : column;
                }
                values[i] = row.get(column);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
