/*
 * These tests cover call recordings: the list grouped by day, playback in a dialog, deleting one
 * recording or all of them, favourites, the contacts database helper, and excluding contacts from
 * recording. setUp creates three empty .amr files in the app's recording folder and backdates them
 * to five minutes, one day and three days ago. It also registers media info for each file so
 * ShadowMediaPlayer can prepare it. The list rows are read through
 * findViewHolderForAdapterPosition, which works only after recordings() has measured and laid out
 * the RecyclerView.
 */
package co.pelveno.asp_win_6.callerid.callrecord;

import static co.pelveno.asp_win_6.callerid.TestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import co.pelveno.asp_win_6.callerid.FakeContacts;
import co.pelveno.asp_win_6.callerid.R;
import co.pelveno.asp_win_6.callerid.TestSupport;
import co.pelveno.asp_win_6.callerid.callrecord.SqliteDatabase.DatabaseHelper;
import co.pelveno.asp_win_6.callerid.callrecord.callrecordmodel.ContactProvider;
import co.pelveno.asp_win_6.callerid.callrecord.callrecordmodel.Contacts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RecordingsTest {
    /**
     * Each recording is named as its number followed by an index; only today's number belongs to a
     * contact, Alice, added in setUp.
     */
    private File today, yesterday, older;

    @Before
    public void setUp() throws Exception {
        FakeContacts.install();
        FakeContacts.add("Alice", "5551234567", null);
        FakeContacts.add("Bob", "5553334444", null);
        TestSupport.grant(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestSupport.simCountry("in");
        long now = System.currentTimeMillis();
        // Aligns the sandbox clock with the wall-clock time used for the file timestamps, so
        // labels such as "5 min ago" and "Yesterday" are computed from the same instant.
        SystemClock.setCurrentTimeMillis(now);
        today = recording("5551234567_1.amr", now - 5 * DateUtils.MINUTE_IN_MILLIS);
        yesterday = recording("5559876543_2.amr", now - DateUtils.DAY_IN_MILLIS);
        older = recording("5551112222_3.amr", now - 3 * DateUtils.DAY_IN_MILLIS);
    }

    private static File recording(String name, long time) throws Exception {
        // The file is created empty; the listing depends only on its name and modification time.
        File file = new File(ContactProvider.getFolderPath(app()), name);
        file.createNewFile();
        file.setLastModified(time);
        // MediaInfo gives a 30000 ms duration and no preparation delay; without it
        // ShadowMediaPlayer cannot prepare the file for playback.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(30000, 0));
        return file;
    }

    private static String text(RecyclerView list, int position, int id) {
        // This returns null for a position that has not been laid out, so callers must go through
        // recordings() first.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static RecyclerView recordings(CallRecordActivity screen) {
        RecyclerView list = screen.findViewById(R.id.recycler_callrecord);
        list.measure(0, 0);
        // A 4000-pixel tall layout is enough for every row to be bound, so each adapter position
        // has a view holder.
        list.layout(0, 0, 480, 4000);
        return list;
    }

    @Test
    public void recordingsAreListedByDayAndATappedOnePlays() {
        List<MediaPlayer> players = TestSupport.strictPlayers();
        CallRecordActivity screen = Robolectric.buildActivity(CallRecordActivity.class).setup().get();
        TestSupport.assertShown(screen.getWindow().getDecorView(), R.id.back_callrecord_main, R.id.rel_favourite, R.id.rel_exclude, R.id.recycler_callrecord);
        RecyclerView list = recordings(screen);
        // Six items: a header and one recording for each of today, yesterday and the older day, so
        // positions 0, 2 and 4 are headers and 1, 3 and 5 are recordings.
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("Today", text(list, 0, R.id.time_view));
        assertEquals("Alice", text(list, 1, R.id.textView2));
        assertEquals("5 min ago", text(list, 1, R.id.textView4));
        assertEquals("Yesterday", text(list, 2, R.id.time_view));
        // Yesterday's number matches no contact, so it is shown as Unknown.
        assertEquals("Unknown", text(list, 3, R.id.textView2));
        // Anything older than yesterday is headed with its own date, formatted dd MMM yyyy.
        assertEquals(new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(older.lastModified()), text(list, 4, R.id.time_view));

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(today.getName(), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.name)).getText().toString());
        android.widget.ImageView play = ShadowDialog.getLatestDialog().findViewById(R.id.button1);
        // Tapping a row starts playback at once, so the dialog's button already shows the pause
        // icon.
        assertEquals(R.drawable.ic_pause_1, shadowOf(play.getDrawable()).getCreatedFromResId());
        ShadowDialog.getLatestDialog().findViewById(R.id.img_close_mp_rc).performClick();
        // Closing the dialog releases the player; the two seconds of idling let any delayed work
        // run before the last created player is checked for the END state.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(players.size() - 1)).getState());
    }

    @Test
    public void aRowsMenuDeletesItsRecordingOrAll() {
        CallRecordActivity screen = Robolectric.buildActivity(CallRecordActivity.class).setup().get();
        RecyclerView list = recordings(screen);
        list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.down_pop).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.delete_recording));
        ShadowDialog.getLatestDialog().findViewById(R.id.rel_yes_callrecord).performClick();
        assertFalse(yesterday.exists());
        // Removing yesterday's only recording also removes its header, so 6 becomes 4.
        assertEquals(4, list.getAdapter().getItemCount());

        // Laid out again, because the rows were rebuilt; position 3 is now the older recording,
        // after Today, Alice and the date header.
        list = recordings(screen);
        list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.down_pop).performClick();
        menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.delete_all));
        ShadowDialog.getLatestDialog().findViewById(R.id.rel_yes_callrecord_all).performClick();
        assertFalse(today.exists() || older.exists());
        // Delete-all removes both remaining files and empties the list, headers included.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void starsMarkFavouritesWhichListAndOpenTheNumbersRecordings() throws Exception {
        CallRecordActivity screen = Robolectric.buildActivity(CallRecordActivity.class).setup().get();
        RecyclerView list = recordings(screen);
        // Yesterday's row taken for the last recording, as a scroll recycles it: its star stars that one.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(3);
        // Rebinding position 3's holder to position 5 checks that the star acts on the recording
        // bound last, not on the row's first recording.
        list.getAdapter().bindViewHolder(row, 5);
        row.itemView.findViewById(R.id.rel_fav_unfav).performClick();
        assertTrue(ContactProvider.checkFav(app(), "5551112222"));
        assertFalse(ContactProvider.checkFav(app(), "5559876543"));

        screen.findViewById(R.id.rel_favourite).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        FavouriteRecord favourites = Robolectric.buildActivity(FavouriteRecord.class, next).setup().get();
        RecyclerView rows = favourites.findViewById(R.id.recyclerView);
        // The favourites screen is started from the intent the activity queued, not launched
        // directly.
        assertEquals(3, rows.getAdapter().getItemCount());
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 4000);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent listen = shadowOf(favourites).getNextStartedActivity();
        // Tapping a favourite opens ListenActivity for that number, and its list holds that
        // number's single recording.
        assertEquals(ListenActivity.class.getName(), listen.getComponent().getClassName());

        ListenActivity number = Robolectric.buildActivity(ListenActivity.class, listen).setup().get();
        ListView recordings = number.findViewById(R.id.list_listen);
        assertEquals(1, recordings.getAdapter().getCount());

        // A pull reloads the favourites and leaves pulling on.
        SwipeRefreshLayout pull = favourites.findViewById(R.id.swipeRefreshLayout);
        // SwipeRefreshLayout has no public getter for its listener, so the private field is read
        // by reflection to fire a refresh as a pull would.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        assertTrue(pull.isEnabled());
        assertFalse(pull.isRefreshing());
    }

    @Test
    public void aNumberNotYetStoredComesBackAsANewRow() {
        DatabaseHelper helper = new DatabaseHelper(app());
        // A number not yet stored comes back as a new row with fav 0.
        Contacts first = helper.isContact("5550001111");
        assertEquals(0, first.getFav());
        first.setFav(1);
        helper.updateContact(first);
        assertEquals(1, helper.isContact("5550001111").getFav());
        // After updating and looking it up again there is still one row, so the lookup did not
        // insert a second one.
        assertEquals(1, helper.getAllContacts().size());
    }

    @Test
    public void excludedContactsAreNotListedUntilRemoved() {
        // The contact flagged without a number is left out of the picker, so only Alice and Bob
        // are offered.
        FakeContacts.addFlaggedWithoutNumber("Ghost");
        // Alice picked twice; each pick gives way to a fresh exclusion screen.
        for (int pick = 0; pick < 2; pick++) {
            ExcludingActivity exclusions = Robolectric.buildActivity(ExcludingActivity.class).setup().get();
            exclusions.findViewById(R.id.add_contact_exclude).performClick();
            RecyclerView contacts = ShadowDialog.getLatestDialog().findViewById(R.id.recycle_exclude);
            contacts.measure(0, 0);
            contacts.layout(0, 0, 480, 2000);
            assertEquals(2, contacts.getAdapter().getItemCount());
            // The picker's order is not fixed here, so Alice's position is found from the first
            // row's label.
            int alice = ((TextView) contacts.getChildAt(0).findViewById(R.id.tv_label)).getText().toString().equals("Alice") ? 0 : 1;
            TestSupport.tap(contacts, alice);
            // A pick finishes the exclusion screen and dismisses the picker dialog.
            assertTrue(exclusions.isFinishing());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        assertFalse(ContactProvider.checkContactToRecord(app(), "5551234567"));
        // The exclusion matches both the bare number and its +1 form.
        assertFalse(ContactProvider.checkContactToRecord(app(), "+15551234567"));

        CallRecordActivity screen = Robolectric.buildActivity(CallRecordActivity.class).setup().get();
        // Alice's excluded recording and its now-empty Today header drop out, so 6 becomes 4.
        assertEquals(4, recordings(screen).getAdapter().getItemCount());

        ExcludingActivity exclusions = Robolectric.buildActivity(ExcludingActivity.class).setup().get();
        RecyclerView excluded = exclusions.findViewById(R.id.excluded_list_recycle);
        excluded.getChildAt(0).findViewById(R.id.rel).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.delete_exclude));
        ShadowDialog.getLatestDialog().findViewById(R.id.rel_yes_excludelst).performClick();
        // Removing one entry makes Alice recordable again, so the second pick in the loop did not
        // store a second exclusion.
        assertTrue(ContactProvider.checkContactToRecord(app(), "5551234567"));
    }
}
