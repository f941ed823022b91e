package co.pelveno.asp_win_6.callerid.splashBackground.utils;

import android.content.SharedPreferences;

import co.pelveno.asp_win_6.callerid.splashBackground.model.UnSplashImage;

import java.util.ArrayList;

/**
 * Process-wide state of the background and ringtone choosers. The two addresses of the online
 * photos can be pointed elsewhere with the system properties unsplash.url and unsplash.search.url.
 */
public class Constants {
    public static SharedPreferences sharedpreferences;
    public static SharedPreferences theme_peference;
    public static SharedPreferences.Editor editor;
    public static String freg_name = "";
    public static String path_contact;
    public static int cntback;
    public static int cntsong;
    public static ArrayList<UnSplashImage> data = new ArrayList<>();
    public static String moreapplink = "https://play.google.com/store/apps/developer?id=Pelveno";
    public static String unSplashImageUrl = System.getProperty("unsplash.url",
            "https://api.unsplash.com/photos?per_page=30&page=");
    public static String unSplashImageSearchUrl = System.getProperty("unsplash.search.url",
            "https://api.unsplash.com/search/photos?per_page=30&query=");
}
