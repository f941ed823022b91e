/*
 * Tests the outgoing contact list: contacts sorted by name under letter sections, and narrowed by
 * a keypad digit typed into the search field. Filtering runs off the main thread, so settle()
 * polls until the list reaches the expected count.
 */
package co.pelveno.asp_win_6.callerid.outgoing;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.database.Cursor;
import android.widget.EditText;

import co.pelveno.asp_win_6.callerid.FakeContacts;
import co.pelveno.asp_win_6.callerid.R;
import co.pelveno.asp_win_6.callerid.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(RobolectricTestRunner.class)
public class ContactListTest {

    /**
     * Each item is a Cursor row, and its display_name values are joined with spaces.
     */
    private static String names(StickyListHeadersListView list) throws InterruptedException {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            Cursor row = (Cursor) list.getItemAtPosition(i);
            names.append(row.getString(row.getColumnIndex("display_name"))).append(' ');
        }
        return names.toString().trim();
    }

    /** The filter queries on its own thread and hands the cursor back on the main thread. */
    private static void settle(StickyListHeadersListView list, int expected) throws InterruptedException {
        // Waits at most 200 × 10 ms = 2 s. Sleeping gives the filter thread time to work, and
        // idling delivers its result; on timeout the loop just ends, and the following assertion
        // reports the mismatch.
        for (int i = 0; i < 200 && list.getCount() != expected; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void listsContactsUnderLettersAndKeypadDigitsSearchThem() throws Exception {
        FakeContacts.install();
        TestSupport.grant(Manifest.permission.READ_CONTACTS);
        // Contacts are added in reverse order, so the listed order "Bob Eddie Fred" shows that the
        // list sorts them itself.
        FakeContacts.add("Fred", "5550000003", null);
        FakeContacts.add("Bob", "5550000002", null);
        FakeContacts.add("Eddie", "5550000001", null);
        ContactList screen = Robolectric.buildActivity(ContactList.class).setup().get();
        StickyListHeadersListView list = screen.findViewById(R.id.listView1);
        settle(list, 3);
        assertEquals("Bob Eddie Fred", names(list));
        Incoming_contact_helper helper = (Incoming_contact_helper) list.getAdapter();
        // Bob is at 0 and Eddie at 1, so section F starts at 2; a letter with no contacts gives
        // -1.
        assertEquals(2, helper.getPositionForSection("F"));
        assertEquals(-1, helper.getPositionForSection("Z"));

        ((EditText) screen.findViewById(R.id.search)).setText("2");
        // Typing the digit 2 must narrow the three contacts down to Bob alone.
        settle(list, 1);
        assertEquals("Bob", names(list));
    }
}
