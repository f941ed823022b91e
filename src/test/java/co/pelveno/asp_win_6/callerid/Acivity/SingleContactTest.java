/*
 * Robolectric tests of editing one contact end to end: picking it from the contact list, choosing
 * a background and a ringtone, previewing the call, saving, and the incoming-call overlay showing
 * the saved background. follow does Android's part by building each activity another one started,
 * so every hop is checked by class. The saved record, read through TestSupport.record by the
 * number in +1 form, ties the editing screens to the call service. setUp registers the same system
 * ringtone and permissions as the ringtone tests and stores two switches in the app's preferences.
 */
package co.pelveno.asp_win_6.callerid.Acivity;

import static co.pelveno.asp_win_6.callerid.TestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import co.pelveno.asp_win_6.callerid.FakeContacts;
import co.pelveno.asp_win_6.callerid.FakeMedia;
import co.pelveno.asp_win_6.callerid.R;
import co.pelveno.asp_win_6.callerid.TestSupport;
import co.pelveno.asp_win_6.callerid.added.StoreRelamData;
import co.pelveno.asp_win_6.callerid.relam.Constant;
import co.pelveno.asp_win_6.callerid.serviece.DEV_ST_CallerService;
import co.pelveno.asp_win_6.callerid.splashBackground.TabSplashBackgroundActivity;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SingleContactTest {
    private static final String BELLS = "/system/media/audio/ringtones/Bells.ogg";

    @Before
    public void setUp() {
        FakeContacts.install();
        FakeMedia.install();
        FakeMedia.ringtone("Bells", BELLS);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), Uri.parse(BELLS)), new ShadowMediaPlayer.MediaInfo(20000, 0));
        TestSupport.grant(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE);
        TestSupport.simCountry("us");
        // Both switches are stored before any screen reads them, so the call step sees fixed
        // values.
        TestSupport.myPrefs("Incomingservice", true);
        TestSupport.myPrefs("blockserviece", false);
    }

    /** Starts the activity that the given one started last, as Android would. */
    private static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // Building from the recorded intent hands its extras to the new activity, and idling runs
        // anything it posted during setup.
        T started = Robolectric.buildActivity(expected, next).setup().get();
        ShadowLooper.idleMainLooper();
        return started;
    }

    private static SingleContactActivity pickAlice() {
        ContactListActivity list = Robolectric.buildActivity(ContactListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.contactlist);
        // Exactly one row is expected even when a second contact exists; in the first test that
        // contact has no number.
        assertEquals(1, rows.getAdapter().getItemCount());
        TestSupport.tap(rows, 0);
        return follow(list, SingleContactActivity.class);
    }

    @Test
    public void chooseBackgroundAndRingtonePreviewSaveAndTheCallShowsThem() throws Exception {
        FakeContacts.add("Alice", "5551234567", null);
        // A contact with no number must not appear in the list, so pickAlice still finds exactly
        // one row.
        FakeContacts.add("Nobody", null, null);
        SingleContactActivity single = pickAlice();
        assertEquals("Alice", ((TextView) single.findViewById(R.id.single_contact_name)).getText().toString());
        assertEquals("+15551234567", ((TextView) single.findViewById(R.id.single_contact_no)).getText().toString());

        single.findViewById(R.id.single_btn_background).performClick();
        // The background button marks the contact as being edited, which makes the chooser return
        // here.
        assertTrue(Constant.isbacakgroundchecked);
        TabSplashBackgroundActivity chooser = follow(single, TabSplashBackgroundActivity.class);
        // Tile 4 is a built-in theme, so choose passes its drawable id and finishes the chooser.
        TestSupport.tap((RecyclerView) chooser.findViewById(R.id.theme_grid), 4);
        single = follow(chooser, SingleContactActivity.class);
        assertEquals(R.drawable.bg4, shadowOf(((ImageView) single.findViewById(R.id.single_background)).getDrawable()).getCreatedFromResId());

        single.findViewById(R.id.single_btn_ringtone).performClick();
        Harry_Fullscreen_Id_Music_List browser = follow(single, Harry_Fullscreen_Id_Music_List.class);
        View tab = null;
        ListView songs = null;
        // The same wait as RingtonesTest.list: up to 300 polls of 10 ms, until the system tab's
        // song list has an adapter.
        for (int i = 0; i < 300 && (songs == null || songs.getAdapter() == null); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            tab = ((ViewPager) browser.findViewById(R.id.viewpager_music)).getChildAt(0);
            songs = tab == null ? null : (ListView) tab.findViewById(R.id.list);
        }
        songs.performItemClick(songs.getAdapter().getView(0, null, songs), 0, 0);
        tab.findViewById(R.id.img_set).performClick();
        single = follow(browser, SingleContactActivity.class);
        // The screen shows only the file name of the stored path.
        assertEquals("Bells.ogg", ((TextView) single.findViewById(R.id.single_ringtone)).getText().toString());

        single.findViewById(R.id.single_btn_preview).performClick();
        CallPreviewActivity preview = follow(single, CallPreviewActivity.class);
        assertEquals("Alice", ((TextView) preview.findViewById(R.id.text_contact_name_pre)).getText().toString());
        assertEquals(R.drawable.bg4, shadowOf(((ImageView) preview.findViewById(R.id.img_background_preview)).getDrawable()).getCreatedFromResId());
        // Answering ends the preview.
        preview.findViewById(R.id.recieve).performClick();
        assertTrue(preview.isFinishing());

        single.findViewById(R.id.single_btn_save).performClick();
        StoreRelamData record = TestSupport.record("+15551234567");
        // A built-in theme is stored as the decimal text of its drawable id, not as a file path.
        assertEquals(String.valueOf(R.drawable.bg4), record.getBackgroundpath());
        assertEquals(BELLS, record.getRingtone());

        // Reporting a ringing state for Alice's number makes the app start its caller service,
        // which is then created from the recorded intent.
        TestSupport.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234567");
        Robolectric.buildService(DEV_ST_CallerService.class, shadowOf(app()).getNextStartedService()).create();
        // The overlay is found by a view id it contains, and its image must be the saved bg4.
        View screen = TestSupport.overlay(R.id.gallery);
        assertEquals(R.drawable.bg4, shadowOf(((ImageView) screen.findViewById(R.id.gallery)).getDrawable()).getCreatedFromResId());
        TestSupport.phoneState(TelephonyManager.EXTRA_STATE_IDLE, "5551234567");
    }

    @Test
    public void previewWithoutARingtoneOrClosedByBackLeavesNoPlayerInAWrongState() {
        TestSupport.strictPlayers();
        // A preview with no ringtone extra first goes through pause, resume and destroy. The test
        // passes only if no lifecycle step throws.
        Robolectric.buildActivity(CallPreviewActivity.class).setup().pause().resume().destroy();
        Intent ringing = new Intent(app(), CallPreviewActivity.class).putExtra("ringtone", BELLS);
        ActivityController<CallPreviewActivity> preview = Robolectric.buildActivity(CallPreviewActivity.class, ringing).setup();
        // A second preview, this one with a ringtone, is closed with Back before the rest of its
        // lifecycle runs.
        preview.get().onBackPressed();
        preview.pause().stop().destroy();
    }

    @Test
    public void reopeningASavedContactStartsFromItsRecordAndASecondSaveKeepsIt() {
        FakeContacts.add("Alice", "5551234567", null);
        pickAlice().findViewById(R.id.single_btn_save).performClick();
        Realm realm = Realm.getDefaultInstance();
        // The saved record is changed inside a Realm transaction, as Realm requires for writes, to
        // a gallery path and the Bells ringtone.
        realm.beginTransaction();
        StoreRelamData saved = TestSupport.record("+15551234567");
        saved.setBackgroundpath("/sdcard/Pictures/beach.jpg");
        saved.setIsgallerychecked(false);
        saved.setRingtone(BELLS);
        realm.commitTransaction();

        SingleContactActivity single = pickAlice();
        assertEquals("Bells.ogg", ((TextView) single.findViewById(R.id.single_ringtone)).getText().toString());
        // A second save must update the existing record. The count of one and the values checked
        // after it show that the reopened screen started from the record, not from defaults.
        single.findViewById(R.id.single_btn_save).performClick();
        assertEquals(1, realm.where(StoreRelamData.class).equalTo("contactnum", "+15551234567").findAll().size());
        StoreRelamData record = TestSupport.record("+15551234567");
        assertEquals("/sdcard/Pictures/beach.jpg", record.getBackgroundpath());
        assertEquals(Boolean.FALSE, record.getIsgallerychecked());
        assertEquals(BELLS, record.getRingtone());
    }
}
