/*
 * Holds app-wide static state for the caller-screen features: preference key strings, mutable
 * flags and lists that several screens read and write, and ad configuration values. It also offers
 * small helpers: a random pick from three values, a rate-us dialog, a store link, a network check
 * and a delayed launch of the tips screen. Every field is static, so values last for the life of
 * the process and are shared by all callers.
 */
package co.pelveno.asp_win_6.callerid.relam;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import co.pelveno.asp_win_6.callerid.Acivity.Start_ScreenActivity;
import co.pelveno.asp_win_6.callerid.Acivity.TipActivity;
import co.pelveno.asp_win_6.callerid.R;
import co.pelveno.asp_win_6.callerid.ads.AdsClassnewOne;

import java.util.ArrayList;
import java.util.Random;

public class Constant {
    /**
     * Static, so the contents are shared by every screen and stay until the process ends.
     */
    public static ArrayList<String> blockhistroyarrylist = new ArrayList<>();
    public static ArrayList<String> blockhistroyarrylist_name = new ArrayList<>();
    public static String blocktype = "blocktype";
    public static String blockmode = "blockmode";
    public static String selectedcheck = "selectcheck";
    //this line for is contact selected  for block or not
    public static String contactforblock = "contactforblock";
    /**
     * Plain static flags like this one start as false and live only in memory; they are not
     * written to preferences, so they reset when the process restarts.
     */
    public static boolean iseditcallforblockchecked;
    public static String selectebackgroundKey = "selectbackground";
    public static String callannoucement_repeatmode = "repeatmode";
    public static String callannoucement_checktrue = "checktrue";

    //callingeffect//

    public static String selectecontactno="selectecontactno";
    public static String selectecontactname="selectecontactname";
    public static String selectecontactringtone="selectecontactringtone";

    ///goto contactselect
    public static boolean isbacakgroundchecked;
    public static String selected_background="selected_background";
    public static boolean homemusic;
    /////select ringtone///
    public static String issinglecontact="issinglecontact";
    public static boolean speakeroff;
    public static boolean ismusicringchecked;

    ///edit//preview
    public static String selectecontactKey_preview="selectecontactKey_preview";
    public static String selectebackKey_preview="selectebackKey_preview";
    public static String selectebackKey_preview_ring="selectebackKeygallery_preview_ring";
    public static String selectebackgroundifbackcheckd="selectebackgroundifbackcheckd";
    public static String selectebackgroundifbackcheckdifnotzero="selectebackgroundifbackcheckdifnotzero";
    public static String selectebackintpre="selectebackintpre";
    public static String themebackselected="themeback";
    /**
     * A new Random is built on each call, so no generator state carries over between calls.
     */
    public static int getRandomNumber() {
        Random r = new Random();
         /*
         * generates random numbers between 0 and 2
         */
        int number = r.nextInt(3);
        return number;
    }
    /**
     * Builds and shows the rate-us dialog on the given activity. The rate button opens the store
     * page and stores 1 under the isRated key in default shared preferences. The not-now button
     * saves false under checkrate through colorcallprefrence. Either button dismisses the dialog;
     * closing it any other way records nothing.
     */
    public static void showRateUsDailog(final Activity activity) {
        final Preferencrate preferenc = new Preferencrate(activity);
        final Dialog dialog = new Dialog(activity);
        // Replaces the default window background with a transparent one, so only what the layout
        // itself draws is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.rateapp_dialog);
        RelativeLayout notNow = (RelativeLayout) dialog.findViewById(R.id.rel_notnow);
        RelativeLayout btnRate = (RelativeLayout) dialog.findViewById(R.id.rel_rateit);
        btnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toGooglePlay(activity);
                // Preferencrate writes with apply, so the value is in memory at once and saved to
                // disk in the background.
                preferenc.putInt(isRated, 1);
                dialog.dismiss();
            }
        });
        notNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean check = false;
                colorcallprefrence p = new colorcallprefrence(activity.getApplicationContext());
                p.save_BOOLEAN("checkrate", check);
                dialog.dismiss();
            }
        });
        LinearLayout appLovin = (LinearLayout) dialog.findViewById(R.id.adsLayout);
        // The ad is requested only when a network is present and the start screen's shared ad
        // object exists; otherwise the ad layout stays as inflated and the dialog still shows.
        if(AdsClassnewOne.isNetworkAvailable(activity) && Start_ScreenActivity.ads_newClass != null) {
            Start_ScreenActivity.ads_newClass.loadFacebookNativeAdWithMediadialog(appLovin);
        }

        dialog.show();
    }

    public static void toGooglePlay(Activity activity) {
        Intent marketIntent = new Intent("android.intent.action.VIEW");
        marketIntent.setData(Uri.parse("market://details?id=" + activity.getPackageName()));
        if (activity.getPackageManager().queryIntentActivities(marketIntent, PackageManager.MATCH_DEFAULT_ONLY).size() >= 1) {
            activity.startActivity(marketIntent);
        }
    }
    public static String Google_Interstitial_Ad_ID = "";
    public static String facebook_native_ads_id = "";
    public static String Facebook_Interstitial_Ad_ID = "";
    public static String admob_app_id = "";
    public static String type_ads = "type_ads";

    public static String testID="";


    public static String isRated = "isRated";


    public static String ADS_FB = "facebook";
    public static String ADS_GOOGLE = "google";
    public static String Priority = "Priority";
    public static String NativePriority = "Native Priority";
    public static String adsManageUrl = "http://ads-host.example/MoreApp/ManageAds/Services/ManageAds.php?appid=";
    public static String adsIhalfUrl = "http://ads-host.example/MoreApp/ManageAds/AllIcons/";
    public static SharedPreferences prefs;


    /**
     * With no active network, getActiveNetworkInfo returns null and the result is false; a network
     * that is still connecting already counts as true.
     */
    public static boolean checkConnection(Context context) {
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called from a thread
     * that has one, such as the main thread; TipActivity starts 300 ms later.
     */
    public static void showTips(final Activity activity) {
        new Handler().postDelayed(new Runnable() { // Using handler with postDelayed called runnable run method

            @Override
            public void run() {
                Intent intent = new Intent(activity, TipActivity.class);
                activity.startActivity(intent);
            }
        }, 300);

    }
}
