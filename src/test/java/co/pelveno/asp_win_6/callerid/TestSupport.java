package co.pelveno.asp_win_6.callerid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import co.pelveno.asp_win_6.callerid.added.StoreRelamData;

import io.realm.Realm;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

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

    public static void myPrefs(String key, boolean value) {
        app().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }

    public static StoreRelamData record(String number) {
        return Realm.getDefaultInstance().where(StoreRelamData.class).equalTo("contactnum", number).findFirst();
    }
}
