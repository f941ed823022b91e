/*
 * Picks one of ten fixed hex colours at random and returns it as an Android colour int.
 */
package co.pelveno.asp_win_6.callerid.model;

import android.graphics.Color;

import java.util.Random;

public class ColorUtils {
    private static String[] mColors = {"07a5c9", "8f6e65", "00579d", "ea437b", "ef6c00", "bf1d5a", "6708e2", "ef5e27", "1a2577", "378f3b"};

    public static int getRandomMaterialColor() {
        Random random = new Random();
        // nextInt(10) gives 0 to 9, which covers every index of the ten-entry array.
        return Color.parseColor("#" + mColors[random.nextInt(10)]);
    }
}
