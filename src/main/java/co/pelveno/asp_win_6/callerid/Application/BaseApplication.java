/*
 * Sets up Realm's default database "myrealm.realm" and keeps a static reference to the running
 * Application, alongside static helpers that set the ring stream volume and tint an ImageView's
 * drawable. getInstance and getAppContext return null until onCreate has run. The helpers rely
 * only on the Context or view passed in.
 */
package co.pelveno.asp_win_6.callerid.Application;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.StrictMode;
import android.widget.ImageView;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class BaseApplication extends Application {

    public static BaseApplication mInstance;
    public static Context context;


    @Override
    public void onCreate() {
        super.onCreate();
        // Realm.init must run before the default configuration is set and before any code opens
        // Realm.
        Realm.init(this);
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().name("myrealm.realm").build());
        mInstance = this;
        // A VM policy built with no detections enabled is installed, replacing any VM policy set
        // earlier in the process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
    }

    /**
     * Both accessors return the same static instance, which onCreate assigns.
     */
    public static synchronized BaseApplication getInstance() {
        return mInstance;
    }

    public static BaseApplication getAppContext() {
        return mInstance;
    }

    /**
     * Sets STREAM_RING to volume with flags 0, so no volume panel or sound accompanies the change;
     * every branch below makes the same call. A SecurityException from the platform is ignored
     * silently, and other exceptions are printed.
     */
    public static  void setRingVolume(Context context, int volume) {
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            if (audioManager != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Check if the notification policy access has been granted for the app.
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    int interruptionFilter = notificationManager != null ?
                            notificationManager.getCurrentInterruptionFilter() : 0;
                    if (interruptionFilter != NotificationManager.INTERRUPTION_FILTER_NONE && !notificationManager.isNotificationPolicyAccessGranted()) {
                        audioManager.setStreamVolume(AudioManager.STREAM_RING, volume, 0);
                    } else {
                        audioManager.setStreamVolume(AudioManager.STREAM_RING, volume, 0);
                    }
                } else {
                    audioManager.setStreamVolume(AudioManager.STREAM_RING, volume, 0);
                }
            }
        } catch (SecurityException e) {

        } catch (Exception e) {
            e.printStackTrace();

        }

    }
    /**
     * Also targets STREAM_RING; on API 23 and later nothing is set when the NotificationManager is
     * null. Any exception is printed and swallowed.
     */
    public static void setAnnouncementsVolume(Context context, int volume) {
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (audioManager != null) {
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
                    audioManager.setStreamVolume(AudioManager.STREAM_RING, volume, 0);
                } else {
                    if (notificationManager != null) {
                        int interruptionFilter = notificationManager.getCurrentInterruptionFilter();
                        if (interruptionFilter != NotificationManager.INTERRUPTION_FILTER_NONE && notificationManager.isNotificationPolicyAccessGranted()) {
                            audioManager.setStreamVolume(AudioManager.STREAM_RING, volume, 0);
                        } else {

                            audioManager.setStreamVolume(AudioManager.STREAM_RING, volume, 0);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Applies an SRC_ATOP color filter, which tints drawn pixels while keeping their alpha, to
     * shape, gradient, color and bitmap drawables. A null drawable or any other type, including
     * layer and state-list drawables, is left as it is.
     */
    public static void ChangeColor(ImageView imageView, Context context, int color) {
        try {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof ShapeDrawable) {
                ((ShapeDrawable) drawable).setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
            } else if (drawable instanceof GradientDrawable) {
                ((GradientDrawable) drawable).setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
            } else if (drawable instanceof ColorDrawable) {
                ((ColorDrawable) drawable).setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
            } else if (drawable instanceof BitmapDrawable) {
                ((BitmapDrawable) drawable).setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
            } else if (drawable instanceof LayerDrawable) {
                // layer drawables are left unchanged
            } else if (drawable instanceof StateListDrawable) {
                // state list drawables are left unchanged
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
