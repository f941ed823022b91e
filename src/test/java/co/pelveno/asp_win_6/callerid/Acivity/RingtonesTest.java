/*
 * Robolectric tests of the ringtone browser. They cover its system and external tabs, playing a
 * tapped song, and the three ways to set one: for every contact, for chosen contacts, or back to a
 * contact being edited. Each test builds Harry_Fullscreen_Id_Music_List, waits through list for a
 * tab's background song search, then taps views and builds the started activity by hand, because
 * Robolectric only records it. setUp installs fake contacts and media with one system ringtone and
 * resets the static flags the screens read, so no test depends on another's leftovers.
 */
package co.pelveno.asp_win_6.callerid.Acivity;

import static co.pelveno.asp_win_6.callerid.TestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import co.pelveno.asp_win_6.callerid.FakeContacts;
import co.pelveno.asp_win_6.callerid.FakeMedia;
import co.pelveno.asp_win_6.callerid.R;
import co.pelveno.asp_win_6.callerid.TestSupport;
import co.pelveno.asp_win_6.callerid.added.StoreRelamData;
import co.pelveno.asp_win_6.callerid.model.Utility;
import co.pelveno.asp_win_6.callerid.relam.Constant;
import co.pelveno.asp_win_6.callerid.splashBackground.utils.Constants;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RingtonesTest {
    /**
     * Path of the one system ringtone that FakeMedia registers in setUp; tests compare stored
     * ringtones to it.
     */
    private static final String BELLS = "/system/media/audio/ringtones/Bells.ogg";

    @Before
    public void setUp() throws Exception {
        FakeContacts.install();
        FakeMedia.install();
        FakeMedia.ringtone("Bells", BELLS);
        TestSupport.grant(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_EXTERNAL_STORAGE);
        // With the SIM country set to us, the contact number 5551234567 is looked up below as
        // +15551234567.
        TestSupport.simCountry("us");
        // A media info with a 20000 ms duration lets ShadowMediaPlayer accept and play this path;
        // without one, Robolectric's player rejects the data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), Uri.parse(BELLS)), new ShadowMediaPlayer.MediaInfo(20000, 0));
        // Statics of Utility, Constant and Constants outlive a test, so they are put back to the
        // state a fresh browser expects. ismusicringchecked false means no contact is being
        // edited.
        Utility.s_name = "";
        Constant.ismusicringchecked = false;
        Constant.homemusic = true;
        Constants.cntsong = 0;
    }

    private static Harry_Fullscreen_Id_Music_List browser() {
        // setup runs create, start and resume, so the tabs and pager exist on return.
        return Robolectric.buildActivity(Harry_Fullscreen_Id_Music_List.class).setup().get();
    }

    /** The list of a tab, once its search for songs, which runs in the background, has ended. */
    private static ListView list(Harry_Fullscreen_Id_Music_List browser, int tab) throws InterruptedException {
        ViewPager pager = browser.findViewById(R.id.viewpager_music);
        pager.setCurrentItem(tab);
        ShadowLooper.idleMainLooper();
        ListView list = null;
        // Polls at most 300 times with a 10 ms sleep, about three seconds, idling the main looper
        // each time so the finished search can post its adapter. If it never does, the returned
        // list is null or has no adapter, and the caller's next call fails.
        for (int i = 0; i < 300 && (list == null || list.getAdapter() == null); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            // Assumes that the pager's child at the tab's index is that tab's page.
            list = pager.getChildAt(tab) == null ? null : (ListView) pager.getChildAt(tab).findViewById(R.id.list);
        }
        return list;
    }

    private static View tab(Harry_Fullscreen_Id_Music_List browser, int tab) {
        return ((ViewPager) browser.findViewById(R.id.viewpager_music)).getChildAt(tab);
    }

    @Test
    public void browserListsSystemAndExternalRingtonesAndPlaysATappedOne() throws Exception {
        File song = new File(Environment.getExternalStorageDirectory(), "Music/Summer.mp3");
        song.getParentFile().mkdirs();
        // Three bytes are enough: only the file's presence and size matter, and the size 3 is
        // checked at the end.
        Files.write(song.toPath(), new byte[]{1, 2, 3});
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), Uri.parse(song.getPath())), new ShadowMediaPlayer.MediaInfo(30000, 0));
        // The returned list of players is searched below for one that is playing.
        List<MediaPlayer> players = TestSupport.strictPlayers();
        Harry_Fullscreen_Id_Music_List browser = browser();
        TabLayout tabs = browser.findViewById(R.id.tablayout_music);
        assertEquals("SYSTEM", tabs.getTabAt(0).getText().toString());
        assertEquals("EXTERNAL", tabs.getTabAt(1).getText().toString());

        ListView system = list(browser, 0);
        // Only Bells was registered, so the system tab has exactly one row.
        assertEquals(1, system.getAdapter().getCount());
        system.performItemClick(system.getAdapter().getView(0, null, system), 0, 0);
        // Tapping a song shows the player bar with the song's title.
        assertEquals(View.VISIBLE, tab(browser, 0).findViewById(R.id.rel_music).getVisibility());
        assertEquals("Bells", ((TextView) tab(browser, 0).findViewById(R.id.text_ringtone)).getText().toString());

        ListView external = list(browser, 1);
        assertEquals(1, external.getAdapter().getCount());
        assertEquals("Summer.mp3", ((TextView) external.getAdapter().getView(0, null, external).findViewById(R.id.listtext)).getText().toString());
        external.performItemClick(external.getAdapter().getView(0, null, external), 0, 0);
        assertTrue(players.stream().anyMatch(MediaPlayer::isPlaying));
        // After img_next a player is still playing, so skipping ahead does not leave playback
        // stopped.
        tab(browser, 1).findViewById(R.id.img_next).performClick();
        assertTrue(players.stream().anyMatch(MediaPlayer::isPlaying));

        // Set for every contact: the file becomes the phone's ringtone, stored with its size.
        tab(browser, 1).findViewById(R.id.img_set).performClick();
        // Follows the activity that the set button started, building it from the recorded intent.
        RingChangeContactListActivity contacts = Robolectric.buildActivity(RingChangeContactListActivity.class, shadowOf(browser).getNextStartedActivity()).setup().get();
        contacts.findViewById(R.id.contect_select).performClick();
        contacts.findViewById(R.id.img_setringtone).performClick();
        // _size equals the three bytes written above, so the inserted media row describes this
        // file.
        assertEquals(Long.valueOf(3), FakeMedia.inserted.getAsLong("_size"));
    }

    @Test
    public void setForAllMakesItThePhonesRingtone() throws Exception {
        Harry_Fullscreen_Id_Music_List browser = browser();
        ListView system = list(browser, 0);
        system.performItemClick(system.getAdapter().getView(0, null, system), 0, 0);
        tab(browser, 0).findViewById(R.id.setforall_ringtone).performClick();
        // The system default ringtone is read back, rather than any state of the screen.
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(app(), RingtoneManager.TYPE_RINGTONE);
        assertNotNull(ringtone);
        assertTrue(ringtone.toString().startsWith("content://media/"));
        assertEquals(app().getString(R.string.ring_changed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setForChosenContactsStoresItInTheirContactAndRecord() throws Exception {
        long alice = FakeContacts.add("Alice", "5551234567", null);
        Harry_Fullscreen_Id_Music_List browser = browser();
        ListView system = list(browser, 0);
        // Tapped before any song is chosen, the button shows only a toast and opens no new screen.
        tab(browser, 0).findViewById(R.id.img_set).performClick();
        assertEquals("Select Music...", ShadowToast.getTextOfLatestToast());

        system.performItemClick(system.getAdapter().getView(0, null, system), 0, 0);
        tab(browser, 0).findViewById(R.id.img_set).performClick();
        Intent next = shadowOf(browser).getNextStartedActivity();
        assertEquals(RingChangeContactListActivity.class.getName(), next.getComponent().getClassName());

        RingChangeContactListActivity contacts = Robolectric.buildActivity(RingChangeContactListActivity.class, next).setup().get();
        RecyclerView rows = contacts.findViewById(R.id.contactlist);
        View row = rows.getChildAt(0).findViewById(R.id.itemlayout);
        // All selected, then this one left out and none selected: nothing counts as chosen.
        contacts.findViewById(R.id.contect_select).performClick();
        // Gives the select-all work 100 ms of main-looper time before the row is tapped.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        row.performClick();
        contacts.findViewById(R.id.contect_unselect).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        row.performClick();
        // After the last tap Alice's contact holds the ringtone, so that tap is the one that set
        // it.
        assertEquals(BELLS, FakeContacts.ringtoneOf(alice));
        // Scrolled away and back, the row is drawn selected still.
        rows.getAdapter().bindViewHolder(rows.findViewHolderForAdapterPosition(0), 0);
        assertEquals(View.GONE, row.findViewById(R.id.cb).getVisibility());
        assertEquals(BELLS, TestSupport.record("+15551234567").getRingtone());
        // Two more taps deselect and reselect the row. The count below checks that reselecting
        // updates Alice's record instead of adding a second one.
        row.performClick();
        row.performClick();
        assertEquals(1, Realm.getDefaultInstance().where(StoreRelamData.class).equalTo("contactnum", "+15551234567").findAll().size());
        assertEquals(BELLS, TestSupport.record("+15551234567").getRingtone());
        contacts.findViewById(R.id.img_setringtone).performClick();
        // Setting the ringtone ends by returning to the home screen.
        assertEquals(HomeActivity.class.getName(), shadowOf(contacts).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void setForAContactBeingEditedReturnsToIt() throws Exception {
        // Marks a contact as being edited, the case in which setting a ringtone returns to
        // SingleContactActivity instead of opening the contact list.
        Constant.ismusicringchecked = true;
        Harry_Fullscreen_Id_Music_List browser = browser();
        ListView system = list(browser, 0);
        system.performItemClick(system.getAdapter().getView(0, null, system), 0, 0);
        tab(browser, 0).findViewById(R.id.img_set).performClick();
        assertEquals(SingleContactActivity.class.getName(), shadowOf(browser).getNextStartedActivity().getComponent().getClassName());
    }
}
