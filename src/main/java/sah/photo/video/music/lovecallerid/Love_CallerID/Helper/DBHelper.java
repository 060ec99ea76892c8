/*
 * Wraps a SQLite table keyed by contact name that holds a number and a photo uri. Callers
 * construct it, call open before any query or write, and close it when done. The three data
 * methods use the db field that open sets. insertContactPhoto adds a row only for a new name,
 * update rewrites the photo by number, and getContactPhotoUri reads it back by name, as the call
 * screen does.
 */
package sah.photo.video.music.lovecallerid.Love_CallerID.Helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The photo chosen for each contact: one row a contact name, with its number and photo uri.
 */
public class DBHelper {
    private static final String DATABASE_NAME = "lovecallerid.db";
    /**
     * Raising this runs onUpgrade, which drops the table and every saved photo with it.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_CONTACTS = "contacts";
    private static final String KEY_NAME = "name";
    private static final String KEY_NUMBER = "number";
    private static final String KEY_PHOTO = "photo_uri";

    private final OpenHelper openHelper;
    /**
     * Null until open is called, so a data method called before that throws a
     * NullPointerException.
     */
    private SQLiteDatabase db;

    public DBHelper(Context context) {
        openHelper = new OpenHelper(context);
    }

    public DBHelper open() {
        db = openHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        // Closes the database that getWritableDatabase opened; open must be called again before
        // any further use.
        openHelper.close();
    }

    /** Makes the contact's row the first time; a row already there keeps its photo. */
    public void insertContactPhoto(String name, String number, String uri) {
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, name);
        values.put(KEY_NUMBER, number);
        values.put(KEY_PHOTO, uri);
        // With CONFLICT_IGNORE and name as the primary key, a second insert for the same name is
        // dropped whole, number and uri included, and the call returns -1.
        db.insertWithOnConflict(TABLE_CONTACTS, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /** Sets the photo uri of the rows with this number. */
    public void update(String number, String uri) {
        ContentValues values = new ContentValues();
        values.put(KEY_PHOTO, uri);
        // Matches on number, not on the name key, so every row sharing that number gets the uri,
        // and a number stored with other formatting matches nothing.
        db.update(TABLE_CONTACTS, values, KEY_NUMBER + " = ?", new String[]{number});
    }

    /** The photo uri stored for this name, or null. */
    public String getContactPhotoUri(String name) {
        // An exact, case-sensitive match on the stored name.
        Cursor cursor = db.query(TABLE_CONTACTS, new String[]{KEY_PHOTO}, KEY_NAME + " = ?", new String[]{name}, null, null, null);
        String uri = null;
        if (cursor.moveToFirst()) {
            uri = cursor.getString(0);
        }
        cursor.close();
        return uri;
    }

    private static class OpenHelper extends SQLiteOpenHelper {
        OpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // With name as the primary key, there is at most one row per contact name.
            db.execSQL("CREATE TABLE " + TABLE_CONTACTS + " (" + KEY_NAME + " TEXT PRIMARY KEY, "
                    + KEY_NUMBER + " TEXT, " + KEY_PHOTO + " TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Drops rather than migrates, so data saved under an older version is lost.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACTS);
            onCreate(db);
        }
    }
}
