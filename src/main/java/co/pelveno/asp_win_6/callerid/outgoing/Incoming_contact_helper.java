/*
 * Adapts a contacts cursor for a sticky-header list: each row shows the display name, and rows sit
 * under a header holding their first letter in upper case, or "#" when the name is empty or starts
 * with something other than a letter. The header id is that letter's char code, so consecutive
 * rows with the same letter share one header. getPositionForSection returns the first row under a
 * given letter, so a caller can jump to it.
 */
package co.pelveno.asp_win_6.callerid.outgoing;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.pelveno.asp_win_6.callerid.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The contacts of the outgoing contact list, under a sticky header of their first letter.
 */
public class Incoming_contact_helper extends CursorAdapter implements StickyListHeadersAdapter {
    /**
     * The columns the cursor is expected to carry; name reads DISPLAY_NAME by its column name.
     */
    public static final String[] PROJECTION = {
            ContactsContract.Contacts._ID,
            ContactsContract.Contacts.DISPLAY_NAME,
            ContactsContract.Contacts.HAS_PHONE_NUMBER
    };
    private final LayoutInflater inflater;

    public Incoming_contact_helper(Context context, Cursor cursor, StickyListHeadersListView listView) {
        super(context, cursor, 0);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(R.layout.outgoing_contact_row, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view.findViewById(R.id.contact_row_name)).setText(name(cursor));
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.outgoing_contact_header, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.contact_header_letter)).setText(letter(position));
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Example: "alice" and "Adam" both give "A", id 65, and share one header; "+123" gives
        // "#", id 35.
        return letter(position).charAt(0);
    }

    /**
     * The first row whose name starts with the letter, or -1 when there is none.
     */
    public int getPositionForSection(String letter) {
        // A linear scan that moves the cursor through the rows until one matches; the comparison
        // ignores case, so "a" finds rows under "A".
        for (int i = 0; i < getCount(); i++) {
            if (letter(i).equalsIgnoreCase(letter)) {
                return i;
            }
        }
        return -1;
    }

    private String letter(int position) {
        // CursorAdapter.getItem moves the adapter's cursor to this position and returns it, so the
        // cursor's current row changes here.
        Cursor cursor = (Cursor) getItem(position);
        String name = cursor == null ? "" : name(cursor);
        return name.isEmpty() || !Character.isLetter(name.charAt(0)) ? "#" : name.substring(0, 1).toUpperCase();
    }

    private static String name(Cursor cursor) {
        String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
        return name == null ? "" : name;
    }
}
