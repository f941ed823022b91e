/*
 * Watches posted status bar notifications and passes recent ones from the default SMS app to
 * SMSReceiverHelper, along with this service. The static helpers report whether this listener is
 * enabled and open the system listener settings screen when it is not.
 */
package co.pelveno.asp_win_6.callerid.AnnouncerModule;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.provider.Telephony;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.annotation.RequiresApi;

import co.pelveno.asp_win_6.callerid.AnnouncerModule.broadcast.SMSReceiverHelper;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NotificationListener extends NotificationListenerService {


    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void onNotificationPosted(StatusBarNotification sbn) {
        super.onNotificationPosted(sbn);
        long now = System.currentTimeMillis();
        long notiTime = sbn.getNotification().when;
        // Only notifications stamped at most 3000 ms before now are processed: when = now - 2500
        // passes, now - 5000 is skipped, and a future timestamp gives a negative diff that also
        // passes.
        long diff = now - notiTime;
        if (diff <= 3000) {
            processNotification(sbn);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void processNotification(StatusBarNotification sbn) {

        String title = sbn.getNotification().extras.getString(Notification.EXTRA_TITLE);

        // Notifications with no title, or whose title contains "new messages", are ignored.
        if (title == null || title.contains("new messages")) {
            return;
        } else if (sbn.getPackageName().equals("com.facebook.orca")) {
            // For the package matched in this branch, the notification goes on only if that
            // package is also the default SMS app and its title is not "Chat heads active".
            if (sbn.getPackageName().equals(getSmsApp())) {
                if (!sbn.getNotification().extras.getString(Notification.EXTRA_TITLE).equals("Chat heads active")) {
                    new SMSReceiverHelper(sbn.getNotification(), NotificationListener.this);
                }
            }
        } else if (sbn.getPackageName().equals(getSmsApp())) {
            new SMSReceiverHelper(sbn.getNotification(), NotificationListener.this);
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        super.onNotificationRemoved(sbn);
    }

    /**
     * On KitKat and above, opens the notification listener settings screen if this app is not
     * already enabled.
     */
    public static void getNotificationPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (!isNotificationEnabled(activity)) {
                activity.startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
            }
        }
    }

    public static boolean isNotificationEnabled(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Enabled means the secure setting "enabled_notification_listeners" contains this
            // package name as a substring; a missing setting or an API level below KitKat yields
            // false.
            if (Settings.Secure.getString(activity.getContentResolver(), "enabled_notification_listeners") != null) {
                return Settings.Secure.getString(activity.getContentResolver(), "enabled_notification_listeners").contains(activity.getPackageName());
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * From KitKat on, the platform reports the default SMS package; below that, the package comes
     * from the "sms_default_application" setting, resolved through its launch intent to the
     * package of the activity that would open.
     */
    private String getSmsApp() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String defaultSmsApp = Telephony.Sms.getDefaultSmsPackage(this);
            return defaultSmsApp;
        } else {
            String smsAppPackageString = Settings.Secure.getString(getContentResolver(), "sms_default_application");
            PackageManager pm = getPackageManager();
            Intent smsAppPackage = pm.getLaunchIntentForPackage(smsAppPackageString);
            String smsApp = pm.resolveActivity(smsAppPackage, 0).activityInfo.packageName;
            return smsApp;
        }
    }
}
