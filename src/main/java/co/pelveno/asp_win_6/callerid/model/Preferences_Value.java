/*
 * Holds preference key names and stores boolean on/off flags in the app's default
 * SharedPreferences. Each setter writes synchronously with commit(), and each getter returns false
 * for a key that was never set. The incoming and outgoing pairs have identical bodies and are
 * driven only by the key passed in, so either pair works with any key.
 */
package co.pelveno.asp_win_6.callerid.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Preferences_Value {
    public static final String PREF_NAME = "com.king.iphoto.icallerid";
    public static final int MODE = Context.MODE_PRIVATE;
    public static final String IMAGE_PATH = "IMAGE_PATH";
    public static final String CON_NAME = "CON_NAME";
    public static final String CON_NUMBER = "CON_NUMBER";
    public static final String BG_IMAGE_NO = "BG_IMAGE_NO";
    public static final String THEME_NO = "THEME_NO";
    public static final String noti_CALL_SERVICE_ON = "noti_CALL_SERVICE_ON";
    public static final String OUTGOING_CALL_SERVICE_ON = "OUTGOING_CALL_SERVICE_ON_OFF";
    public static final String INCOMING_CALL_SERVICE_ON = "INCOMING_CALL_SERVICE_ON_OFF";
    public static final String BlOCK_CALL_SERVICE_ON = "BlOCK_CALL_SERVICE_ON";
    /**
     * Shared static editor that every setter call replaces, so it holds only the editor from the
     * most recent write.
     */
    public static SharedPreferences.Editor preferences;

    public static void setIncomingServiceOnOff(String key, Boolean val, Context context) {
        // Uses the default preferences file, not PREF_NAME or MODE.
        preferences = PreferenceManager.getDefaultSharedPreferences(context).edit();
        preferences.putBoolean(key, val);
        preferences.commit();
    }

    public static boolean getIncomingServiceOnOff(String key, Context context) {
        // A missing key reads as off.
        boolean sound = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
        return sound;
    }

    public static void setOutgoingServiceOnOff(String key, Boolean val, Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context).edit();
        preferences.putBoolean(key, val);
        preferences.commit();
    }

    public static boolean getOutgoingServiceOnOff(String key, Context context) {
        boolean sound = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
        return sound;
    }
}
