/*
 * A ContentProvider under the contacts authority that keeps contacts and their numbers in an
 * in-memory SQLite database. install() registers it, which runs onCreate to build the tables and a
 * view joining each number to its contact. add() and addFlaggedWithoutNumber() fill it, and
 * ringtoneOf() reads back what the app wrote. query() picks its source by the URI's first path
 * segment: contacts rows, the joined view for data queries, or else a lookup comparing each stored
 * number with the URI's last segment.
 */
package co.pelveno.asp_win_6.callerid;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;

import org.robolectric.Robolectric;

/**
 * The phone's contacts for the tests: contacts and their numbers in SQLite, answering the
 * contacts, phones and phone-lookup queries of the app with their own selections.
 */
public class FakeContacts extends ContentProvider {
    /**
     * Static and set only in onCreate, so add and the other helpers work only after install();
     * each install replaces it with a fresh, empty database.
     */
    private static SQLiteDatabase db;

    public static void install() {
        Robolectric.setupContentProvider(FakeContacts.class, "com.android.contacts");
    }

    /** Adds a contact with one number (or none) and returns its id. */
    public static long add(String name, String number, String photo) {
        ContentValues contact = new ContentValues();
        contact.put("display_name", name);
        // The flag is 1 only when a number is given, and only then is a phones row written.
        contact.put("has_phone_number", number == null ? 0 : 1);
        contact.put("photo_uri", photo);
        long id = db.insert("contacts", null, contact);
        if (number != null) {
            ContentValues phone = new ContentValues();
            phone.put("contact_id", id);
            phone.put("data1", number);
            db.insert("phones", null, phone);
        }
        return id;
    }

    /** Adds a contact flagged as having a number, with no number stored. */
    public static void addFlaggedWithoutNumber(String name) {
        long id = add(name, null, null);
        // Leaves the flag at 1 with no phones row, so number lookups for this contact find
        // nothing.
        db.execSQL("UPDATE contacts SET has_phone_number = 1 WHERE _id = ?", new Object[]{id});
    }

    public static String ringtoneOf(long id) {
        try (Cursor c = db.rawQuery("SELECT custom_ringtone FROM contacts WHERE _id = ?", new String[]{String.valueOf(id)})) {
            // Null when no contact has that id or no ringtone was ever set.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, has_phone_number INTEGER, starred INTEGER DEFAULT 0,"
                + " photo_uri TEXT, photo_thumb_uri TEXT, custom_ringtone TEXT, times_contacted INTEGER DEFAULT 0, last_time_contacted INTEGER DEFAULT 0)");
        // Each number's data2 type defaults to 2.
        db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, contact_id INTEGER, data1 TEXT, data2 INTEGER DEFAULT 2)");
        db.execSQL("CREATE VIEW phone_view AS SELECT p._id AS _id, p.contact_id AS contact_id, c.display_name AS display_name,"
                + " p.data1 AS data1, p.data2 AS data2, c.photo_uri AS photo_uri, c.photo_thumb_uri AS photo_thumb_uri FROM phones p JOIN contacts c ON c._id = p.contact_id");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String path = uri.getPathSegments().get(0);
        if (path.equals("contacts")) {
            // "COLLATE LOCALIZED" is removed from the sort order, and SQLite sorts with what
            // remains.
            return db.query("contacts", projection, selection, args, null, null, sortOrder == null ? null : sortOrder.replace("COLLATE LOCALIZED", ""));
        }
        if (path.equals("data")) {
            return db.query("phone_view", projection, selection, args, null, null, sortOrder);
        }
        // With no projection, a lookup returns only display_name.
        String[] columns = projection != null ? projection : new String[]{"display_name"};
        MatrixCursor found = new MatrixCursor(columns);
        try (Cursor phones = db.query("phone_view", null, null, null, null, null, null)) {
            while (phones.moveToNext()) {
                // PhoneNumberUtils.compare matches loosely, so the same number written with
                // separators, such as dashes, still matches.
                if (PhoneNumberUtils.compare(phones.getString(phones.getColumnIndex("data1")), uri.getLastPathSegment())) {
                    Object[] row = new Object[columns.length];
                    for (int i = 0; i < columns.length; i++) {
                        int index = phones.getColumnIndex(columns[i]);
                        // Requested columns that the view lacks come back null, and every value is
                        // read as a string.
                        row[i] = index < 0 ? null : phones.getString(index);
                    }
                    found.addRow(row);
                }
            }
        }
        return found;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // The contact id comes from the URI's last segment, not the selection. Only the contacts
        // table changes, which is where ringtoneOf reads.
        return db.update("contacts", values, "_id = ?", new String[]{uri.getLastPathSegment()});
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }
}
