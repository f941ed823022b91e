/*
 * Helpers around call recordings and recorded numbers: finding the recordings folder on external
 * storage, taking the number out of a recording's file name, reading the favourite flag through
 * DatabaseHelper, checking a number against the exclusion list kept in Realm, matching a stored
 * row to its recording file, and posting a blocked-call notification. Numbers from file names, the
 * database and the exclusion list are compared only after both sides pass through
 * StringUtils.prepareContacts.
 */
package co.pelveno.asp_win_6.callerid.callrecord.callrecordmodel;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;

import co.pelveno.asp_win_6.callerid.R;
import co.pelveno.asp_win_6.callerid.callrecord.ExcludedRelamData;
import co.pelveno.asp_win_6.callerid.callrecord.SqliteDatabase.DatabaseHelper;

import io.realm.Realm;

import java.io.File;
import java.util.ArrayList;

/**
 * The recordings folder and what is known of a recorded number. A recording is named after its
 * number: "<number>_<anything>.<extension>".
 */
public class ContactProvider {
    private static final String CHANNEL = "blocked_calls";

    public static String getFolderPath(Context context) {
        File folder = new File(Environment.getExternalStorageDirectory() + "/FullScreenCalleId");
        // Creates the folder and any missing parent folders when absent; an existing folder is
        // left as it is.
        folder.mkdirs();
        return folder.getAbsolutePath();
    }

    /**
     * The number that a recording's file name starts with.
     */
    public static String getNumber(File recording) {
        String name = recording.getName();
        // Example: "5551234_in.mp3" gives "5551234"; "5551234.mp3" has no underscore, so the cut
        // falls at the last dot and also gives "5551234"; a name with neither is returned whole.
        int end = name.indexOf('_');
        if (end < 0) {
            end = name.lastIndexOf('.') < 0 ? name.length() : name.lastIndexOf('.');
        }
        return name.substring(0, end);
    }

    public static boolean checkFav(Context context, String number) {
        // isContact inserts the number when it has no row, so this check also registers an unknown
        // number with fav 0 and then returns false.
        return new DatabaseHelper(context).isContact(number).getFav() == 1;
    }

    /**
     * Whether calls of this number are recorded: false when it is on the exclusion list.
     */
    public static boolean checkContactToRecord(Context context, String number) {
        String wanted = StringUtils.prepareContacts(context, number);
        // Each excluded entry goes through the same normalisation as the wanted number before
        // equals, and the first match ends the search.
        for (ExcludedRelamData excluded : Realm.getDefaultInstance().where(ExcludedRelamData.class).findAll()) {
            if (StringUtils.prepareContacts(context, excluded.getContactnum()).equals(wanted)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The file name of the row's recording among the recordings, or "" when it is gone.
     */
    public static String getRecordsList(Context context, ArrayList<File> recording, String prefix, Contacts contact) {
        String number = StringUtils.prepareContacts(context, contact.getNumber());
        for (File file : recording) {
            // A file matches only when all three hold: the name prefix, a last-modified time equal
            // to the row's date in milliseconds, and the same normalised number.
            if (file.getName().startsWith(prefix) && file.lastModified() == contact.getDate()
                    && StringUtils.prepareContacts(context, getNumber(file)).equals(number)) {
                return file.getName();
            }
        }
        return "";
    }

    public static void sendnotification(Context context, String number) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android 8.0 (API 26); creating a channel with an
        // id that already exists does not add a second one, so this can run on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Blocked calls", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.drawable.ic_incomingcall)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText("Call blocked from " + number)
                .setAutoCancel(true);
        // The number's hash serves as the notification id, so a later block from the same number
        // replaces its earlier notification rather than adding another.
        manager.notify(number.hashCode(), builder.build());
    }
}
