/*
 * Answers whether the device is online by passing the BaseApplication instance to
 * Constant.checkConnection.
 */
package co.pelveno.asp_win_6.callerid.splashBackground.network;

import co.pelveno.asp_win_6.callerid.Application.BaseApplication;
import co.pelveno.asp_win_6.callerid.relam.Constant;

public class ConnectivityReceiver {

    public static boolean isConnected() {
        return Constant.checkConnection(BaseApplication.getInstance());
    }
}
