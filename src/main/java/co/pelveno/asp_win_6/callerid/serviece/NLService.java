/*
 * Listens to posted notifications system-wide. For each one it broadcasts the posting package name
 * inside the app as a "Msg" intent, and notifications from the default SMS app that are at most 3
 * seconds old go to SMSReceiverHelper. The static helpers check whether this app is an enabled
 * notification listener and open the listener settings screen when it is not.
 */
package co.pelveno.asp_win_6.callerid.serviece;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.provider.Telephony;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.annotation.RequiresApi;
import android.support.v4.content.LocalBroadcastManager;

import co.pelveno.asp_win_6.callerid.AnnouncerModule.broadcast.SMSReceiverHelper;

@SuppressLint("NewApi")
public class NLService extends NotificationListenerService {
    Context scontext;
    /**
     * Keeps the most recently posted notification for access from other code.
     */
    static StatusBarNotification status_note;


    @Override
    public StatusBarNotification[] getActiveNotifications() {
        return super.getActiveNotifications();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        scontext = getApplicationContext();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {

        super.onNotificationPosted(sbn);
        // Only notifications whose own timestamp is within 3 seconds of now are processed, so a
        // notification stamped 5 seconds ago is skipped, though its package is still broadcast
        // below.
        if (System.currentTimeMillis() - sbn.getNotification().when <= 3000L) {
            processNotification(sbn);
        }

        try {
            status_note=sbn;
            String packageName = sbn.getPackageName();
            Intent intent = new Intent("Msg");
            intent.putExtra("package",packageName);
            // A local broadcast reaches only receivers registered in this app's process.
            LocalBroadcastManager.getInstance(scontext).sendBroadcast(intent);

        }catch (Throwable e){
            e.printStackTrace();
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void processNotification(StatusBarNotification sbn) {

        String title = sbn.getNotification().extras.getString("android.title");

        // Notifications without a title, or whose title contains "new messages", are skipped.
        if (title==null || title.contains("new messages")) {
            return;
        }

        // For this package, the notification is handled only if it is also the default SMS app and
        // its title is not "Chat heads active".
        if(sbn.getPackageName().equals("com.facebook.orca")){
            if(sbn.getPackageName().equals(getSmsApp()) && !sbn.getNotification().extras.getString("android.title").equals("Chat heads active")) {
                new SMSReceiverHelper(sbn.getNotification(), this);
            }
        }
        else if (sbn.getPackageName().equals(getSmsApp())) {
            new SMSReceiverHelper(sbn.getNotification(), this);
        }



    }



    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        super.onNotificationRemoved(sbn);
    }

    public static void getNotificationPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !isNotificationEnabled(activity)) {
            activity.startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
        }
    }

    public static boolean isNotificationEnabled(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The "enabled_notification_listeners" setting lists the enabled listener components,
            // so the app counts as enabled when its package name appears in that text.
            if (Settings.Secure.getString(activity.getContentResolver(), "enabled_notification_listeners") != null) {
                return Settings.Secure.getString(activity.getContentResolver(), "enabled_notification_listeners").contains(activity.getPackageName());
            }
        }

        return false;
    }

    /**
     * Returns the package of the default SMS app: from the Telephony API on KitKat and later,
     * otherwise from the "sms_default_application" setting.
     */
    private String getSmsApp() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return Telephony.Sms.getDefaultSmsPackage(this);
        }
        String defaultSMS = Settings.Secure.getString(getContentResolver(), "sms_default_application");
        // Releases without this setting have no default SMS app to match.
        if (defaultSMS == null) {
            return null;
        }
        PackageManager pm = getPackageManager();
        // Resolves the stored package's launch activity and returns that activity's package name.
        return pm.resolveActivity(pm.getLaunchIntentForPackage(defaultSMS), 0).activityInfo.packageName;
    }

}
