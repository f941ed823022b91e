/*
 * Thin wrapper over the app's default SharedPreferences for reading and writing int values and for
 * registering change listeners. The preferences handle is a static field set by the constructor,
 * so the static getInt works only after at least one instance has been created; before that it
 * throws NullPointerException.
 */
package co.pelveno.asp_win_6.callerid.relam;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Preferencrate {
    private static SharedPreferences preferences = null;
    private  String lastImagePath;
    private  String DEFAULT_APP_IMAGEDATA_DIRECTORY;

    public Preferencrate(Context context) {
        lastImagePath = "";
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static int getInt(String key, int value) {
        return preferences.getInt(key, value);
    }

    public void putInt(String key, int value) {
        // apply updates memory at once and writes to disk in the background, without reporting
        // failure.
        preferences.edit().putInt(key, value).apply();
    }

    public void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener onChangeListener) {
        preferences.registerOnSharedPreferenceChangeListener(onChangeListener);
    }

    public void unregisterOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener onChangeListener) {
        preferences.unregisterOnSharedPreferenceChangeListener(onChangeListener);
    }

}
