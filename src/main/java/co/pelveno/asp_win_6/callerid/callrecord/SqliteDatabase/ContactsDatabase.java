/*
 * Reads every phone number row from the contacts provider into Contacts objects holding the
 * display name and number.
 */
package co.pelveno.asp_win_6.callerid.callrecord.SqliteDatabase;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import co.pelveno.asp_win_6.callerid.callrecord.callrecordmodel.Contacts;

import java.util.ArrayList;

/**
 * The phone's contacts, one entry for each of their numbers.
 */
public class ContactsDatabase {
    private final Context context;

    public ContactsDatabase(Context context) {
        this.context = context;
    }

    public ArrayList<Contacts> AllContacts() {
        ArrayList<Contacts> contacts = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null);
        // A null cursor gives an empty list.
        if (cursor == null) {
            return contacts;
        }
        while (cursor.moveToNext()) {
            // Rows aren't grouped by contact, so a contact with two numbers gives two entries; the
            // time is null and the last two fields are 0.
            contacts.add(new Contacts(cursor.getString(0), cursor.getString(1), null, 0, 0));
        }
        cursor.close();
        return contacts;
    }
}
