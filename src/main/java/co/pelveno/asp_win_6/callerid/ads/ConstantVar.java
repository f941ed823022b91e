/*
 * Network check under another name, passing straight to Constant.checkConnection through
 * AdsClassnewOne.
 */
package co.pelveno.asp_win_6.callerid.ads;

import android.content.Context;

public class ConstantVar {

    public static boolean isNetworkAvailable(Context context) {
        return AdsClassnewOne.isNetworkAvailable(context);
    }
}
