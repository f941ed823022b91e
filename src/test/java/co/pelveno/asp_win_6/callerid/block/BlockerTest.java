/*
 * These tests cover call blocking: the block list screen and its two tabs, adding numbers from
 * contacts or typed by hand, the settings switches, and what happens when a blocked number rings.
 * Blocked numbers are written straight into Realm as BlockRelamData rows. A ring is simulated
 * through the phone-state broadcast together with the TelephonyManager shadow. The
 * EndCallTelephony runner and shadow record which telephony calls the app makes, and the tests
 * read that record. The call log is read from the static lists in Constant.
 */
package co.pelveno.asp_win_6.callerid.block;

import static co.pelveno.asp_win_6.callerid.TestSupport.app;
import static co.pelveno.asp_win_6.callerid.TestSupport.myPrefs;
import static co.pelveno.asp_win_6.callerid.TestSupport.phoneState;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import co.pelveno.asp_win_6.callerid.FakeContacts;
import co.pelveno.asp_win_6.callerid.R;
import co.pelveno.asp_win_6.callerid.TestSupport;
import co.pelveno.asp_win_6.callerid.relam.Constant;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/**
 * The runner defines the project's ITelephony in the sandbox, and the shadow makes getITelephony
 * return the recorder, so endCall and silenceRinger land in EndCallTelephony.asked.
 */
@RunWith(EndCallTelephony.Runner.class)
@Config(shadows = EndCallTelephony.class)
public class BlockerTest {

    @Before
    public void setUp() {
        FakeContacts.install();
        TestSupport.grant(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE);
        TestSupport.simCountry("us");
        // The recorder and the Constant lists are static and survive from one test to the next, so
        // they are emptied here; otherwise the exact list contents asserted in the ringing test
        // would include entries from earlier tests.
        EndCallTelephony.asked.clear();
        Constant.blockhistroyarrylist.clear();
        Constant.blockhistroyarrylist_name.clear();
    }

    private static void block(String number) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // The primary key is the number's hashCode widened to long, so blocking the same number
        // twice in one test would clash on that key.
        BlockRelamData data = realm.createObject(BlockRelamData.class, (long) number.hashCode());
        data.setContactname(number);
        data.setContactnum(number);
        // Each row is stored with its block flag on, the same as an entry added through the app.
        data.setBlockcontactcheck(true);
        realm.commitTransaction();
    }

    private static long blocked() {
        // Counts every stored block row, flagged or not; the add and delete tests compare against
        // this count.
        return Realm.getDefaultInstance().where(BlockRelamData.class).findAll().size();
    }

    private static BlockActivity blockScreen() {
        BlockActivity screen = Robolectric.buildActivity(BlockActivity.class).setup().get();
        // Runs the tasks the activity posted during setup, so the list and tabs are filled before
        // the test reads them.
        ShadowLooper.idleMainLooper();
        return screen;
    }

    private static void ring(String number) {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, number);
        // Sets the state in both places, so the broadcast and any later getCallState query report
        // the same ringing number.
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
    }

    @Test
    public void blockScreenHasBothTabsAndOpensAddingAndSettings() {
        BlockActivity screen = blockScreen();
        TabLayout tabs = screen.findViewById(R.id.tablayout_callblk);
        assertEquals("Block List", tabs.getTabAt(0).getText().toString());
        assertEquals("Block Log", tabs.getTabAt(1).getText().toString());
        screen.findViewById(R.id.img_add_float).performClick();
        // getNextStartedActivity removes the intent it returns, so the next assertion sees only
        // the settings screen started by the second click.
        assertEquals(ContactListforblockActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.img_setting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void blockListShowsStoredNumbersAndItsMenuRemovesOne() {
        block("+15551112222");
        BlockActivity screen = blockScreen();
        RecyclerView list = screen.findViewById(R.id.block_recycle);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("+15551112222", ((TextView) list.getChildAt(0).findViewById(R.id.contact_name)).getText().toString());

        // The row's overflow opens a PopupMenu; its delete item shows a confirmation dialog, and
        // only the yes button removes the row from Realm and from the adapter.
        list.getChildAt(0).findViewById(R.id.item_done1).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.delete_block));
        ShadowDialog.getLatestDialog().findViewById(R.id.rel_yes_blk).performClick();
        assertEquals(0, blocked());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void addingContactsAndTypedNumbers() {
        // A contact flagged as having no number must not be offered, so position 0 is Spammer.
        FakeContacts.addFlaggedWithoutNumber("Ghost");
        FakeContacts.add("Spammer", "5551234567", null);
        ContactListforblockActivity screen = Robolectric.buildActivity(ContactListforblockActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.contactlist);
        TestSupport.tap(list, 0);
        // The test expects the bare ten-digit number to be stored with the +1 prefix, following
        // the "us" SIM country set in setUp.
        assertEquals("+15551234567", Realm.getDefaultInstance().where(BlockRelamData.class).findFirst().getContactnum());
        assertEquals(BlockActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // A fresh screen picks the same contact again; the expected duplicate toast and the
        // unchanged count of 1 show that nothing new was stored.
        screen = Robolectric.buildActivity(ContactListforblockActivity.class).setup().get();
        TestSupport.tap((RecyclerView) screen.findViewById(R.id.contactlist), 0);
        assertEquals("Number is already exists in blocklist.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, blocked());

        screen.findViewById(R.id.addnumeric).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rel_yes_edt).performClick();
        // Confirming with an empty field is rejected with a toast and stores nothing.
        assertEquals("Number is Wrong", ShadowToast.getTextOfLatestToast());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edttext_num)).setText(" 5559990000 ");
        ShadowDialog.getLatestDialog().findViewById(R.id.rel_yes_edt).performClick();
        // The surrounding spaces are trimmed and the prefix is added, so " 5559990000 " becomes
        // +15559990000 as the second block row.
        assertEquals(2, blocked());
        assertTrue(Realm.getDefaultInstance().where(BlockRelamData.class).equalTo("contactnum", "+15559990000").findFirst() != null);
    }


    @Test
    public void settingsSwitchesAndChoicesAreStoredAndShown() {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        screen.findViewById(R.id.img_block_toggle_off).performClick();
        // The default passed here is true, so the assertion passes only if the click actually
        // wrote false.
        assertEquals(false, app().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getBoolean("blockserviece", true));
        assertEquals(R.drawable.ic_off_button, shadowOf(((android.widget.ImageView) screen.findViewById(R.id.img_block_toggle_off)).getDrawable()).getCreatedFromResId());
        screen.findViewById(R.id.rel_blockmode).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rel_unknown).performClick();
        // Choosing the unknown-number option in the mode dialog is reflected in the settings row's
        // label.
        assertEquals("Unknown", ((TextView) screen.findViewById(R.id.tv_modes)).getText().toString());
    }

    @Test
    public void ringingCallFromABlockedNumberIsEndedLoggedAndNotified() {
        FakeContacts.add("Spammer", "5551234567", null);
        block("+15551234567");
        // Blocking and notification must both be switched on for a single ring to end the call,
        // log it and post one notification.
        myPrefs("blockserviece", true);
        myPrefs("Notifyserviece", true);
        ring("5551234567");
        // Order matters: the ringer is silenced before the call is ended.
        assertEquals("[silenceRinger, endCall]", EndCallTelephony.asked.toString());
        // The log keeps the number as it rang, without the +1 prefix, and the name comes from the
        // matching contact.
        assertEquals("[5551234567]", Constant.blockhistroyarrylist.toString());
        assertEquals("[Spammer]", Constant.blockhistroyarrylist_name.toString());
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        BlockActivity screen = blockScreen();
        ((TabLayout) screen.findViewById(R.id.tablayout_callblk)).getTabAt(1).select();
        // Selecting the tab posts work; idling lets the pager bind the log page before it is read.
        ShadowLooper.idleMainLooper();
        android.support.v4.view.ViewPager pager = screen.findViewById(R.id.viewpager_callblk);
        // Child 1 of the pager is taken to be the log page, which reuses the block_recycle id for
        // its list.
        RecyclerView log = pager.getChildAt(1).findViewById(R.id.block_recycle);
        assertEquals("Spammer", ((TextView) log.getChildAt(0).findViewById(R.id.Calllogcontact_name)).getText().toString());
    }

    @Test
    public void blockSwitchedOffLetsTheCallRing() {
        block("+15551234567");
        myPrefs("blockserviece", false);
        ring("5551234567");
        // With blocking switched off, the stored entry for this number has no effect: no telephony
        // call is made and nothing is logged.
        assertTrue(EndCallTelephony.asked.isEmpty());
        assertTrue(Constant.blockhistroyarrylist.isEmpty());
    }
}
