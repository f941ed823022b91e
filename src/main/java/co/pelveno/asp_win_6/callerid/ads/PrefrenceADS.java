/*
 * Reads and writes strings in the private preferences file named "PrefrenceADS".
 */
package co.pelveno.asp_win_6.callerid.ads;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the ad settings, such as which network is tried next.
 */
public class PrefrenceADS {
    private final SharedPreferences preferences;

    public PrefrenceADS(Context context) {
        preferences = context.getSharedPreferences("PrefrenceADS", Context.MODE_PRIVATE);
    }

    public String get_STRING(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void save_STRING(String key, String value) {
        // commit writes synchronously and returns only once the value is stored, unlike apply.
        preferences.edit().putString(key, value).commit();
    }
}
