// Stand-in for the system contacts provider (ContactsContract.AUTHORITY), which Robolectric lacks.
// It keeps phone rows in memory and answers two queries: the phone list (Phone.CONTENT_URI)
// and the lookup by number (PhoneLookup.CONTENT_FILTER_URI/<number>).
package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ContactsProviderStub extends ContentProvider {

    private static final int PHONES = 1;
    private static final int PHONE_LOOKUP = 2;

    private static final String[] PHONE_COLUMNS = {
            Phone._ID, Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.TYPE,
            Phone.PHOTO_THUMBNAIL_URI
    };
    private static final String[] LOOKUP_COLUMNS = {
            PhoneLookup._ID, PhoneLookup.DISPLAY_NAME, PhoneLookup.NUMBER
    };

    private final UriMatcher mMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private final List<PhoneRow> mRows = new ArrayList<PhoneRow>();
    private long mNextRowId = 1;
    private long mNextContactId = 1;

    private static class PhoneRow {
        long id;
        long contactId;
        String name;
        String number;
        Integer type;
        String photoThumbnailUri;
    }

    @Override
    public boolean onCreate() {
        mMatcher.addURI(ContactsContract.AUTHORITY, "data/phones", PHONES);
        mMatcher.addURI(ContactsContract.AUTHORITY, "phone_lookup/*", PHONE_LOOKUP);
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        if (mMatcher.match(uri) != PHONES) {
            throw new IllegalArgumentException("Unsupported uri: " + uri);
        }
        PhoneRow row = new PhoneRow();
        row.id = mNextRowId++;
        row.name = values.getAsString(Phone.DISPLAY_NAME);
        row.number = values.getAsString(Phone.NUMBER);
        row.type = values.getAsInteger(Phone.TYPE);
        row.photoThumbnailUri = values.getAsString(Phone.PHOTO_THUMBNAIL_URI);
        row.contactId = -1;
        for (PhoneRow other : mRows) {
            if (other.name == null ? row.name == null : other.name.equals(row.name)) {
                row.contactId = other.contactId;
                break;
            }
        }
        if (row.contactId == -1) {
            row.contactId = mNextContactId++;
        }
        mRows.add(row);
        return ContentUris.withAppendedId(uri, row.id);
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        switch (mMatcher.match(uri)) {
            case PHONES:
                return queryPhones(projection, sortOrder);
            case PHONE_LOOKUP:
                return lookup(uri.getLastPathSegment(), projection);
            default:
                return null;
        }
    }

    private Cursor queryPhones(String[] projection, String sortOrder) {
        List<PhoneRow> rows = new ArrayList<PhoneRow>(mRows);
        String order = sortOrder == null ? "" : sortOrder.trim();
        if (order.regionMatches(true, 0, Phone.DISPLAY_NAME, 0, Phone.DISPLAY_NAME.length())) {
            Collections.sort(rows, new Comparator<PhoneRow>() {
                @Override
                public int compare(PhoneRow a, PhoneRow b) {
                    String na = a.name == null ? "" : a.name;
                    String nb = b.name == null ? "" : b.name;
                    int c = String.CASE_INSENSITIVE_ORDER.compare(na, nb);
                    return c != 0 ? c : na.compareTo(nb);
                }
            });
            if (order.toUpperCase().endsWith(" DESC")) {
                Collections.reverse(rows);
            }
        }
        String[] columns = projection == null ? PHONE_COLUMNS : projection;
        MatrixCursor cursor = new MatrixCursor(columns);
        for (PhoneRow row : rows) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = phoneValue(row, columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    private Cursor lookup(String number, String[] projection) {
        String[] columns = projection == null ? LOOKUP_COLUMNS : projection;
        MatrixCursor cursor = new MatrixCursor(columns);
        for (PhoneRow row : mRows) {
            if (row.number == null || !PhoneNumberUtils.compare(row.number, number)) {
                continue;
            }
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = lookupValue(row, columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    // Unknown column names get null values.
    private static Object phoneValue(PhoneRow row, String column) {
        if (Phone._ID.equals(column)) {
            return row.id;
        } else if (Phone.CONTACT_ID.equals(column)) {
            return row.contactId;
        } else if (Phone.DISPLAY_NAME.equals(column)) {
            return row.name;
        } else if (Phone.NUMBER.equals(column)) {
            return row.number;
        } else if (Phone.TYPE.equals(column)) {
            return row.type;
        } else if (Phone.PHOTO_THUMBNAIL_URI.equals(column)) {
            return row.photoThumbnailUri;
        }
        return null;
    }

    // As in the real provider, PhoneLookup._ID is the contact's id.
    private static Object lookupValue(PhoneRow row, String column) {
        if (PhoneLookup._ID.equals(column)) {
            return row.contactId;
        } else if (PhoneLookup.DISPLAY_NAME.equals(column)) {
            return row.name;
        } else if (PhoneLookup.NUMBER.equals(column)) {
            return row.number;
        }
        return null;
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
