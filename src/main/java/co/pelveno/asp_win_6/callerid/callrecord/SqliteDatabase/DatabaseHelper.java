/*
 * Keeps one SQLite row per recorded number in the contacts table of recordings.db, holding its
 * name, time text and favourite flag. getAllContacts reads every row, isContact looks a number up
 * and inserts it when it is missing, and updateContact rewrites name, time and fav for the row
 * with the same number. Every row read passes through read, which sets the date to 0 because the
 * table has no date column.
 */
package co.pelveno.asp_win_6.callerid.callrecord.SqliteDatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import co.pelveno.asp_win_6.callerid.callrecord.callrecordmodel.Contacts;

import java.util.ArrayList;

/**
 * The recorded numbers with their name, time and favourite mark.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String TABLE = "contacts";

    public DatabaseHelper(Context context) {
        super(context, "recordings.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The UNIQUE constraint on number keeps at most one row per number, which is what
        // isContact and updateContact match on.
        db.execSQL("CREATE TABLE contacts (id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT UNIQUE, name TEXT, time TEXT, fav INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ArrayList<Contacts> getAllContacts() {
        ArrayList<Contacts> contacts = new ArrayList<>();
        // Ordering by the autoincrement id returns rows in the order they were first inserted.
        Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, "id");
        while (cursor.moveToNext()) {
            contacts.add(read(cursor));
        }
        cursor.close();
        return contacts;
    }

    /**
     * The stored row of the number; a number not stored yet is stored now and comes back as a
     * new row that is not a favourite.
     */
    public Contacts isContact(String number) {
        Cursor cursor = getReadableDatabase().query(TABLE, null, "number = ?", new String[]{number}, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                return read(cursor);
            }
        } finally {
            cursor.close();
        }
        ContentValues values = new ContentValues();
        values.put("number", number);
        values.put("fav", 0);
        // Inserting here means a later updateContact for this number finds a row to change.
        getWritableDatabase().insert(TABLE, null, values);
        // The returned object mirrors the row just inserted: no name or time, date 0 and fav 0.
        return new Contacts(null, number, null, 0, 0);
    }

    public void updateContact(Contacts contact) {
        ContentValues values = new ContentValues();
        values.put("name", contact.getName());
        values.put("time", contact.getTime());
        values.put("fav", contact.getFav());
        // UPDATE only touches matching rows, so a number with no row is left without one.
        getWritableDatabase().update(TABLE, values, "number = ?", new String[]{contact.getNumber()});
    }

    private static Contacts read(Cursor cursor) {
        return new Contacts(cursor.getString(cursor.getColumnIndex("name")),
                cursor.getString(cursor.getColumnIndex("number")), cursor.getString(cursor.getColumnIndex("time")),
                0, cursor.getInt(cursor.getColumnIndex("fav")));
    }
}
