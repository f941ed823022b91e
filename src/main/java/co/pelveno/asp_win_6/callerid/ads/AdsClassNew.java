/*
 * Shows a full-screen Google or Facebook interstitial ad before opening a target activity, and
 * fills a container with a Facebook native ad. Each interstitial flow moves on through
 * nextactivity in one of several cases: after the ad is closed, when it fails to load, when there
 * is no connection, when the random draw skips the ad, or when a 30-second timer runs out first.
 * The ad objects and the single timer are static, so each load replaces the previous ones. Because
 * the listeners refer to the static field, they cancel whichever timer was started last.
 * ShowIntertialads alternates between providers by means of a stored preference.
 */
package co.pelveno.asp_win_6.callerid.ads;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.pelveno.asp_win_6.callerid.R;
import co.pelveno.asp_win_6.callerid.relam.Constant;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AdsClassNew {
    private static final String TAG = "AdsClassNew";
    /**
     * Only the most recently created interstitial, native ad and timer are kept here, because each
     * load method reassigns these static fields.
     */
    public static com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    public static InterstitialAd fbFullscreen;
    static CountDownTimer countDownTimer;
    public static NativeAd fbNativeAds;

    /**
     * Starts a Google interstitial load and a 30-second fallback timer at the same time. A loaded
     * ad is shown at once, and the move to aClass then waits for onAdClosed.
     */
    public static void loadgoogle(Activity context, Class aClass) {
        // Adds Constant.testID to the test device list through the Facebook SDK's AdSettings.
        List<String> testDeviceIds = new ArrayList<>();
        testDeviceIds.add(Constant.testID);
        AdSettings.addTestDevices(testDeviceIds);
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(context);
        mInterstitialAd.setAdUnitId(Constant.Google_Interstitial_Ad_ID);
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        ProgressDialog progressdialog = new ProgressDialog(context);
        progressdialog.setMessage("Please wait...");
        // The dialog cannot be cancelled, so the user waits until an ad event or the timer ends
        // the wait.
        progressdialog.setCancelable(false);

        // The timer runs 30000 ms with a tick every 1000 ms, and each tick shows the dialog again.
        // onFinish runs only if no listener has cancelled the timer by then; it dismisses the
        // dialog and opens aClass, so the wait ends even if no ad event arrives.
        countDownTimer = new CountDownTimer(30000, 1000) {
            public void onTick(long millisUntilFinished) {
                try {
                    progressdialog.show();
                } catch (Exception e) {
                    e.getMessage();
                }
            }

            public void onFinish() {
                try {
                    progressdialog.dismiss();
                } catch (Exception e) {
                    e.getMessage();
                }
                nextactivity(context, aClass);
            }
        }.start();
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e(TAG, "google onAdLoaded: ");
                // The ad is shown and the timer is cancelled so that onFinish does not also open
                // the activity. Navigation waits until the ad is closed.
                mInterstitialAd.show();
                countDownTimer.cancel();
                try {
                    progressdialog.dismiss();
                } catch (Exception e) {
                    e.getMessage();
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.e(TAG, "onAdClosed: ");
                countDownTimer.cancel();
                try {
                    progressdialog.dismiss();
                } catch (Exception e) {
                    e.getMessage();
                }
                // Closing the ad is the normal route to the target activity.
                nextactivity(context, aClass);
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                Log.e(TAG, "onAdImpression: ");
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                Log.e(TAG, "onAdClicked: ");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.e(TAG, "onAdFailedToLoad: " + i);
                countDownTimer.cancel();
                try {
                    progressdialog.dismiss();
                } catch (Exception e) {
                    e.getMessage();
                }
                nextactivity(context, aClass);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.e(TAG, "onAdLeftApplication: ");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.e(TAG, "onAdOpened: ");
            }
        });
    }

    /**
     * Same flow as loadgoogle, but with a Facebook interstitial. The timer starts first, the
     * listener is attached, and only then is loadAd called. Dismissing the ad or a load error
     * opens aClass.
     */
    public static void loadfb(Activity context, Class aClass) {
        List<String> testDeviceIds = new ArrayList<>();
        testDeviceIds.add(Constant.testID);
        AdSettings.addTestDevices(testDeviceIds);
        ProgressDialog progressdialog = new ProgressDialog(context);
        progressdialog.setMessage("Please wait...");
        progressdialog.setCancelable(false);
        countDownTimer = new CountDownTimer(30000, 1000) {
            public void onTick(long millisUntilFinished) {
                try {
                    progressdialog.show();
                } catch (Exception e) {
                    e.getMessage();
                }
            }

            public void onFinish() {
                try {
                    progressdialog.dismiss();
                } catch (Exception e) {
                    e.getMessage();
                }
                nextactivity(context, aClass);
            }
        }.start();
        // Each call replaces fbFullscreen, so the listener's fbFullscreen.show() acts on the
        // newest interstitial.
        fbFullscreen = new InterstitialAd(context, Constant.Facebook_Interstitial_Ad_ID);
        fbFullscreen.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e(TAG, "onInterstitialDisplayed: ");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e(TAG, "onInterstitialDismissed: ");
                countDownTimer.cancel();
                try {
                    progressdialog.dismiss();
                } catch (Exception e) {
                    e.getMessage();
                }
                nextactivity(context, aClass);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // An error cancels the wait and moves on, the same way a Google load failure does.
                Log.e(TAG, "onError facebook fullscreen: " + adError.getErrorMessage());
                countDownTimer.cancel();
                try {
                    progressdialog.dismiss();
                } catch (Exception e) {
                    e.getMessage();
                }
                nextactivity(context, aClass);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e(TAG, "Facebook onAdLoaded: ");
                try {
                    progressdialog.dismiss();
                } catch (Exception e) {
                    e.getMessage();
                }
                // The timer is cancelled before the ad is shown, so onFinish cannot open the
                // activity while the ad is on screen.
                countDownTimer.cancel();
                fbFullscreen.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.e(TAG, "onAdClicked: ");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.e(TAG, "onLoggingImpression: ");
            }
        });
        fbFullscreen.loadAd();
    }

    /**
     * Returns a value from 0 to i-1 using a new Random. i must be positive, because nextInt throws
     * IllegalArgumentException when it is not.
     */
    public static int getRandomNumber(int i) {
        Random r = new Random();
        return r.nextInt(i);
    }

    /**
     * Entry point for showing an interstitial before moving to aClass. When offline it moves on at
     * once. When online it draws getRandomNumber(Priority) and tries an ad only if the draw is 0,
     * so Priority gives 1-in-N odds. With the default of 2, about half the calls try an ad; with
     * 1, every online call does.
     */
    public static void ShowIntertialads(Activity context, Class aClass) {
        if (Constant.checkConnection(context)) {
            final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            int int_data = defaultSharedPreferences.getInt(Constant.Priority, 2);
            int result = getRandomNumber(int_data);
            Log.e(TAG, "ShowADS: " + result);

            if (result == 0) {

                // The stored type is switched before the load starts, so providers alternate from
                // one call to the next. For example, a stored FB value is saved as GOOGLE,
                // Facebook is loaded now, and the next call loads Google.
                if (new PrefrenceADS(context).get_STRING(Constant.type_ads, "").equals(Constant.ADS_FB)) {
                    new PrefrenceADS(context).save_STRING(Constant.type_ads, Constant.ADS_GOOGLE);
                    loadfb(context, aClass);
                } else if (new PrefrenceADS(context).get_STRING(Constant.type_ads, "").equals(Constant.ADS_GOOGLE)) {
                    new PrefrenceADS(context).save_STRING(Constant.type_ads, Constant.ADS_FB);
                    loadgoogle(context, aClass);
                }
            } else {
                // The random draw was not 0, so no ad is tried and the activity opens directly.
                nextactivity(context, aClass);
            }
        } else {
            nextactivity(context, aClass);
        }
    }

    /**
     * Skips the random draw and the provider switching. When online it always tries a Google
     * interstitial; when offline it moves on directly.
     */
    public static void ShowIntertialhomeads(Activity context, Class aClass) {
        if (Constant.checkConnection(context)) {
            loadgoogle(context, aClass);
        } else {
            nextactivity(context, aClass);
        }

    }

    /**
     * Starts aClass on top of context without finishing context. Each interstitial outcome
     * described above ends here.
     */
    public static void nextactivity(Activity context, Class aClass) {
        context.startActivity(new Intent(context, aClass));
    }

    /**
     * Loads a Facebook native ad; once it has loaded, inflates facebook_native_main_logo into
     * nativeAdContainer and fills in the ad's text and media. A height of 0 keeps the media view's
     * height from the layout, and any other value sets that height in pixels with full width.
     */
    public static void loadFacebookNativeAdWithMedia(final Activity context, final LinearLayout nativeAdContainer, final int height) {
        fbNativeAds = new NativeAd(context, Constant.facebook_native_ads_id);
        AdSettings.addTestDevice(Constant.testID);
        fbNativeAds.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                Log.e(TAG, "onError facebook native adsmedia: " + ad);

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(TAG, "onError facebook native ads: " + ad);

            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e(TAG, "fb fullscreen onAdLoaded: ");
                LayoutInflater inflater = LayoutInflater.from(context);
                // The view is inflated with attachToRoot set to false so its layout params come
                // from the container, then added explicitly. Each successful load adds one more
                // view to the container.
                LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.facebook_native_main_logo, nativeAdContainer, false);
                nativeAdContainer.addView(adView);

                AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
                TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
                Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
                if (height != 0) {

                    ViewGroup.LayoutParams params = nativeAdMedia.getLayoutParams();
                    params.height = height;
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    nativeAdMedia.setLayoutParams(params);
                }

                nativeAdTitle.setText(fbNativeAds.getAdvertiserName());
                nativeAdSocialContext.setText(fbNativeAds.getAdSocialContext());
                nativeAdBody.setText(fbNativeAds.getAdBodyText());

                // When the ad has no call to action, the button is hidden but keeps its space in
                // the layout.
                nativeAdCallToAction.setVisibility(fbNativeAds.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdCallToAction.setText(fbNativeAds.getAdCallToAction());
                sponsoredLabel.setText(fbNativeAds.getSponsoredTranslation());
                // Failures while adding AdChoices or registering clicks are only logged, and the
                // filled-in views stay in the container.
                try {
                    LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
                    AdChoicesView adChoicesView = new AdChoicesView(context, fbNativeAds, true);
                    adChoicesContainer.addView(adChoicesView);

                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(adView);
                    // The whole ad view is registered as clickable, and the SDK is told which
                    // views show the media and the icon.
                    fbNativeAds.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
                } catch (Exception e) {
                    Log.e(TAG, "onAdLoaded: " + e);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.e(TAG, "onAdClicked: ");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.e(TAG, "onLoggingImpression: ");
            }
        });
        // Loading is asynchronous: the container stays unchanged until onAdLoaded runs, and errors
        // are only logged.
        fbNativeAds.loadAd();
    }
}
