/*
 * Saves and reads strings, booleans and ints, one key at a time, in the private preferences file
 * "colorcallprefrence".
 */
package co.pelveno.asp_win_6.callerid.relam;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The one preferences file that the screens, call screens and services share.
 */
public class colorcallprefrence {
    private final SharedPreferences preferences;

    public colorcallprefrence(Context context) {
        preferences = context.getSharedPreferences("colorcallprefrence", Context.MODE_PRIVATE);
    }

    public void save_STRING(String key, String value) {
        // commit writes synchronously before it returns, so a value saved here can be read right
        // away by other code; the calling thread waits while the write runs.
        preferences.edit().putString(key, value).commit();
    }

    public String get_STRING(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void save_BOOLEAN(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    public boolean get_BOOLEAN(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void save_INT(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }

    public int get_INT(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }
}
