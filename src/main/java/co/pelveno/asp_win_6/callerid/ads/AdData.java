/*
 * Holds app, ad and popup settings as process-wide static fields. Strings start empty and numbers
 * start at zero until some code assigns them.
 */
package co.pelveno.asp_win_6.callerid.ads;

public class AdData {
    public static String appname = "";
    public static String appid = "";
    public static String appicon = "";
    public static String ID = "";
    public static int showrate = 0;
    public static int showpopup = 0;
    public static int forcetotap = 0;
    public static int extraparameter = 0;
    public static String popuptitle = "";
    public static String popupmessage = "";
    public static String popupimage = "";
    public static String popupappid = "";
}
