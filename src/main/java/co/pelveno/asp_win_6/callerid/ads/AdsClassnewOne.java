/*
 * Shows a Google interstitial over a given activity once it has loaded, and passes native ad
 * requests, with the activity kept at construction, on to AdsClassNew.
 */
package co.pelveno.asp_win_6.callerid.ads;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import co.pelveno.asp_win_6.callerid.relam.Constant;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Ads that stay on the current screen: an interstitial shown over it, and native ads put into a
 * container of a dialog.
 */
public class AdsClassnewOne {
    private final Activity activity;

    public AdsClassnewOne(Activity activity) {
        this.activity = activity;
    }

    public static boolean isNetworkAvailable(Context context) {
        return Constant.checkConnection(context);
    }

    public static void ShowADS(Activity activity) {
        // Nothing is requested without a connection; otherwise the ad is shown from onAdLoaded, so
        // it appears whenever loading ends, not when this method returns.
        if (!isNetworkAvailable(activity)) {
            return;
        }
        final InterstitialAd interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(Constant.Google_Interstitial_Ad_ID);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void loadFacebookNativeAdWithMediadialog(LinearLayout container) {
        // The caller's container goes to AdsClassNew with the stored activity and 0.
        AdsClassNew.loadFacebookNativeAdWithMedia(activity, container, 0);
    }
}
