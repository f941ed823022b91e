/*
 * Process-wide mutable static state that any class can read and overwrite, with no
 * synchronisation. It holds integer positions, two path strings, a name, a bitmap and a table of
 * drawable resource ids.
 */
package co.pelveno.asp_win_6.callerid.model;

import android.graphics.Bitmap;

import co.pelveno.asp_win_6.callerid.R;

public class Utility {

    public static int songposition = 0;
    public static int songposition1 = 0;
    public static int songposition2 = 0;
    public static String strpathring;
    public static String strpathring1;
    public static String s_name = "";
    public static Bitmap image = null;
    /**
     * Sixteen entries: index 0 is the gallery-list drawable and indices 1 to 15 are the background
     * drawables.
     */
    public static Integer[] mthemeiconId = {
            R.drawable.n_gallerylist,
            R.drawable.bg_1,
            R.drawable.bg_2,
            R.drawable.bg_3,
            R.drawable.bg4,
            R.drawable.bg_5,
            R.drawable.bg_6,
            R.drawable.bg_7,
            R.drawable.bg_8,
            R.drawable.bg9,
            R.drawable.bg_10,
            R.drawable.bg_11,
            R.drawable.bg_12,
            R.drawable.bg_13,
            R.drawable.bg14,
            R.drawable.bg_15,
    };
}
