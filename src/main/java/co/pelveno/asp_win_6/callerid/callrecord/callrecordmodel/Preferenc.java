/*
 * Holds the app's default SharedPreferences, taken once from the given context when the object is
 * built.
 */
package co.pelveno.asp_win_6.callerid.callrecord.callrecordmodel;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Preferenc {
    private final SharedPreferences preferences;

    public Preferenc(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }
}
