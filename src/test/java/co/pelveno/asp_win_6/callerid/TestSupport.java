package co.pelveno.asp_win_6.callerid;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;

import co.pelveno.asp_win_6.callerid.added.StoreRelamData;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * What the tests set up as the phone would have it: permissions, the SIM's country, contacts,
 * per-contact records and telephony broadcasts.
 */
public class TestSupport {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void grant(String... permissions) {
        shadowOf(app()).grantPermissions(permissions);
    }

    public static void simCountry(String iso) {
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso(iso);
    }

    public static void phoneState(String state, String number) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intent.putExtra(TelephonyManager.EXTRA_STATE, state);
        intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        app().sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Brings the call state to idle through a missed call; the outgoing receiver keeps the last
     * state across broadcasts, and an idle right after an off-hook state ends the process, as the
     * app does when a call ends.
     */
    public static void noCall() {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5550000000");
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, "5550000000");
        while (shadowOf(app()).getNextStartedService() != null) {
            // drop the services that these broadcasts started
        }
    }

    /**
     * Makes each MediaPlayer made from now on throw on a call that its state does not allow, as a
     * device's does, and returns the players as they are made.
     */
    public static List<MediaPlayer> strictPlayers() {
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
            players.add(player);
        });
        return players;
    }

    public static void myPrefs(String key, boolean value) {
        app().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }

    /** The window added over other apps that holds the view with this id, or null. */
    public static View overlay(int id) {
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (view.findViewById(id) != null) {
                return view;
            }
        }
        return null;
    }

    /** Taps a row of a list, as a finger does, for the lists that listen to touches. */
    public static void tap(RecyclerView list, int row) {
        View child = list.getLayoutManager().findViewByPosition(row);
        long now = SystemClock.uptimeMillis();
        float x = child.getLeft() + 5, y = child.getTop() + 5;
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Fails unless each view is laid out with some of it inside its window. */
    public static void assertShown(View screen, int... ids) {
        for (int id : ids) {
            Rect shown = new Rect();
            assertTrue(app().getResources().getResourceEntryName(id) + " is not inside the window",
                    screen.findViewById(id).getGlobalVisibleRect(shown) && !shown.isEmpty());
        }
    }

    /** Saves a contact's record with a built-in theme as its background, as the call screens read it. */
    public static void themeRecord(String number, int background) {
        app().getSharedPreferences("mypref", Context.MODE_PRIVATE).edit().putBoolean("theme_back", true).commit();
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        StoreRelamData record = realm.createObject(StoreRelamData.class, System.nanoTime());
        record.setContactnum(number);
        record.setIsgallerychecked(false);
        record.setBackgroundpath(String.valueOf(background));
        realm.commitTransaction();
    }

    public static StoreRelamData record(String number) {
        return Realm.getDefaultInstance().where(StoreRelamData.class).equalTo("contactnum", number).findFirst();
    }
}
