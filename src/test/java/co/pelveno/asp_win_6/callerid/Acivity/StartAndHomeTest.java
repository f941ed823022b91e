/*
 * Robolectric tests of the launch path and the home screen: start screen to permission screen to
 * home, each home tile, permission requests, the service and flash switches, the drawer, and the
 * overlay, rate and exit dialogs. Most tests build HomeActivity through home and follow what a
 * click started, either by hand or through open, because Robolectric records started activities
 * without launching them. What each switch stored is read back from the MyPrefs file or the
 * default preferences. The exit-screen test changes statics of AdData and Start_ScreenActivity and
 * puts them back in finally.
 */
package co.pelveno.asp_win_6.callerid.Acivity;

import static co.pelveno.asp_win_6.callerid.TestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import co.pelveno.asp_win_6.callerid.AnnouncerModule.MainCallAnnouncerActivity;
import co.pelveno.asp_win_6.callerid.R;
import co.pelveno.asp_win_6.callerid.TestSupport;
import co.pelveno.asp_win_6.callerid.ads.AdData;
import co.pelveno.asp_win_6.callerid.ads.Exit.Exit_Activity;
import co.pelveno.asp_win_6.callerid.ads.Exit.PromotedApp;
import co.pelveno.asp_win_6.callerid.block.BlockActivity;
import co.pelveno.asp_win_6.callerid.callrecord.CallRecordActivity;
import co.pelveno.asp_win_6.callerid.splashBackground.TabSplashBackgroundActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartAndHomeTest {

    private static HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** Clicks the view and starts the activity it opens, as Android would, returning its class. */
    private static Class<?> open(Activity from, int id) throws Exception {
        from.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was opened", next);
        // Loads the started activity by class name and runs its setup, so a screen that fails to
        // start also fails this test. The class is returned for comparison.
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Robolectric.buildActivity(screen, next).setup();
        return screen;
    }

    @Test
    public void launcherLeadsThroughThePermissionScreenToHome() {
        Start_ScreenActivity start = Robolectric.buildActivity(Start_ScreenActivity.class).setup().get();
        // The start screen must set its static ads object during setup.
        assertNotNull(Start_ScreenActivity.ads_newClass);
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(AlertPermissionActivity.class.getName(), next.getComponent().getClassName());
        AlertPermissionActivity alert = Robolectric.buildActivity(AlertPermissionActivity.class, next).setup().get();
        // Confirming the alert leads on to home.
        alert.findViewById(R.id.alert_ok).performClick();
        ShadowLooper.idleMainLooper();
        Intent home = shadowOf(alert).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        Robolectric.buildActivity(HomeActivity.class, home).setup();
    }

    @Test
    public void eachTileOpensItsScreen() throws Exception {
        // Every permission the tiles may need is granted up front, so each click opens its screen
        // instead of asking.
        TestSupport.grant(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.ACCESS_FINE_LOCATION);
        HomeActivity home = home();
        // The same home instance serves every tile, and open takes the next started activity each
        // time, so each click's first started activity is the one checked.
        assertEquals(ContactListActivity.class, open(home, R.id.rel_setcontact));
        assertEquals(CallRecordActivity.class, open(home, R.id.rel_callrecorder));
        assertEquals(MainCallAnnouncerActivity.class, open(home, R.id.rel_callnameannoucer));
        assertEquals(Harry_Fullscreen_Id_Music_List.class, open(home, R.id.rel_ringtones));
        assertEquals(TabSplashBackgroundActivity.class, open(home, R.id.rel_changebackground));
        assertEquals(BlockActivity.class, open(home, R.id.rel_callblocker));
    }

    @Test
    public void ringtonesTileAsksOnlyForPermissionsTheManifestDeclares() throws Exception {
        HomeActivity home = home();
        home.findViewById(R.id.rel_ringtones).performClick();
        // The permissions that the app's own manifest requests, read from the package manager.
        List<String> declared = Arrays.asList(app().getPackageManager().getPackageInfo(app().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // Each permission the tile asked for must be in that list. With none granted here, the
        // click requests permissions instead of opening the screen.
        for (String asked : shadowOf(home).getLastRequestedPermission().requestedPermissions) {
            assertTrue(asked, declared.contains(asked));
        }
    }

    @Test
    public void recorderWaitsForTheContactsPermission() {
        HomeActivity home = home();
        home.findViewById(R.id.rel_callrecorder).performClick();
        // Request code 2 is the one the recorder tile uses, and the result below is delivered
        // under it.
        assertEquals(2, shadowOf(home).getLastRequestedPermission().requestCode);
        // Until a result arrives, the only started activities may be permission-request intents,
        // so the recorder screen does not open early.
        for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; ) {
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next.getAction());
        }
        // Delivers a granted READ_CONTACTS result by hand, because Robolectric does not answer the
        // request.
        home.onRequestPermissionsResult(2, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        assertEquals(CallRecordActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void switchesStoreAndShowTheirState() {
        HomeActivity home = home();
        Context context = app();
        // Never stored: the incoming service runs and the outgoing one does not, as their receivers read it.
        assertEquals("Incoming Service on", ((TextView) home.findViewById(R.id.service_lbl_incomingcall)).getText().toString());
        home.findViewById(R.id.service_outgoingserviceonoff_layout).performClick();
        assertEquals("Outgoing Service on", ((TextView) home.findViewById(R.id.service_lbl_outgoingcall)).getText().toString());
        // One tap stores outgoingservice true in MyPrefs and updates the label.
        assertTrue(context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getBoolean("outgoingservice", false));
        home.findViewById(R.id.service_incomingserviceonoff_layout).performClick();
        // Read with default true, matching the never-stored case above, so the label is compared
        // to whatever the tap stored.
        boolean incoming = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getBoolean("Incomingservice", true);
        assertEquals(incoming ? "Incoming Service on" : "Incoming Service off",
                ((TextView) home.findViewById(R.id.service_lbl_incomingcall)).getText().toString());
        home.findViewById(R.id.service_led_layout).performClick();
        assertTrue(context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getBoolean("flash", false));
        // The flash switch stores true and shows the on drawable.
        assertEquals(R.drawable.ic_switch_on, shadowOf(((ImageView) home.findViewById(R.id.service_img_led)).getDrawable()).getCreatedFromResId());

        ListView drawer = home.findViewById(R.id.lv_drawer);
        // Drawer row 1 turns the outgoing service back off.
        drawer.getAdapter().getView(1, null, drawer).performClick();
        assertFalse(context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getBoolean("outgoingservice", true));
        // With activity checks on, Robolectric throws when a started intent resolves to nothing,
        // so row 4 may start only resolvable activities. The checks are turned off again
        // afterwards.
        shadowOf(app()).checkActivities(true);
        drawer.getAdapter().getView(4, null, drawer).performClick();
        shadowOf(app()).checkActivities(false);
        // Row 5 shares the app: the started intent wraps the text intent in EXTRA_INTENT, as a
        // chooser does.
        drawer.getAdapter().getView(5, null, drawer).performClick();
        Intent share = shadowOf(home).getNextStartedActivity();
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith(context.getString(R.string.share_text)));
    }

    @Test
    public void overlayDialogLeadsThroughTheTipToTheSetting() {
        HomeActivity home = home();
        // The overlay dialog is shown as home starts.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.img_turnon_overlay).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(home).getNextStartedActivity().getAction());
        // 300 ms later the tip screen follows the settings screen.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(TipActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rateDialogAppearsFromTheSecondStartUntilRated() {
        home();
        // Each start is given 3 s of looper time for a delayed dialog to appear.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.rel_rateit));
        // A second HomeActivity runs from create to destroy, and still no rate dialog follows.
        Robolectric.buildActivity(HomeActivity.class).setup().pause().stop().destroy();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.rel_rateit));
        // On the next start the rate dialog appears, and tapping it stores isRated 1 in the
        // default preferences.
        home();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        ShadowDialog.getLatestDialog().findViewById(R.id.rel_rateit).performClick();
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app()).getInt("isRated", 0));
        // Once rated, a later start shows no rate dialog.
        home();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.rel_rateit));
    }

    @Test
    public void backOpensTheExitScreenWhenAppsArePromoted() {
        // Turns the exit popup on with one promoted app; finally restores both statics so later
        // tests see no promotions.
        AdData.showpopup = 1;
        Start_ScreenActivity.exitmodelArrayList.add(new PromotedApp("t.png", "Other app", "Free", "Try it", "com.example.other"));
        try {
            HomeActivity home = home();
            home.onBackPressed();
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(Exit_Activity.class.getName(), next.getComponent().getClassName());
            Exit_Activity exit = Robolectric.buildActivity(Exit_Activity.class, next).setup().get();
            ListView apps = exit.findViewById(R.id.exit_list);
            apps.performItemClick(apps.getAdapter().getView(0, null, apps), 0, 0);
            // Tapping a promoted app opens its market page, built from its package name.
            assertEquals("market://details?id=com.example.other", shadowOf(exit).getNextStartedActivity().getDataString());
            // The exit button finishes the exit screen.
            exit.findViewById(R.id.exit_btn).performClick();
            assertTrue(exit.isFinishing());
        } finally {
            AdData.showpopup = 0;
            Start_ScreenActivity.exitmodelArrayList.clear();
        }
    }

    @Test
    public void backShowsTheExitDialog() {
        HomeActivity home = home();
        // Without the promotion setup of the test above, Back shows a dialog instead of the exit
        // screen.
        home.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertNotNull(exit.findViewById(R.id.rel_exitapp));
        exit.findViewById(R.id.rel_exitapp).performClick();
        assertTrue(home.isFinishing());
        // Confirming exit finishes home and starts a home-category intent, which sends the user to
        // the launcher.
        assertTrue(shadowOf(home).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }
}
