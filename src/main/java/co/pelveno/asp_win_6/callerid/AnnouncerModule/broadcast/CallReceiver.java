/*
 * Reacts to phone-state broadcasts. It reads the call state and the incoming number, looks the
 * number up in the contacts to get a display name, and then starts or stops CallServices depending
 * on the state. The shared preferences file "SpeakCallerName" carries the state between
 * broadcasts: "POWER" gates everything, "CALL_STATUS" marks a call in progress,
 * "announceWhenCallReceived" allows announcing a ring during a call, and "Running" decides whether
 * start and stop requests are sent at all. Any exception inside onReceive is caught and ignored.
 */
package co.pelveno.asp_win_6.callerid.AnnouncerModule.broadcast;

import android.Manifest;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import co.pelveno.asp_win_6.callerid.AnnouncerModule.services.CallServices;

import java.util.List;

public class CallReceiver extends BroadcastReceiver {

    /**
     * Raw incoming number from the latest broadcast; being static, it keeps its value across
     * receiver instances.
     */
    public static String number;
    /**
     * Holds the contact display name found for the latest number, "Unknown" when none is found, or
     * "" after an unrecognised state.
     */
    public static String incomNumber;
    private AudioManager audioManager;
    private List<ActivityManager.RunningServiceInfo> serviceInfos;
    Context mContext;
    private SharedPreferences.Editor prefEditor;
    private SharedPreferences sharedPref;
    Intent service_intent;
    /**
     * Reset to 1 at the start of every broadcast.
     */
    static int countRepeatSpeakingName = 1;


    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            this.mContext = context;
            // The same preferences file is read by SMSReceiver, SMSReceiverHelper and
            // VolumeDetecor.
            sharedPref = mContext.getSharedPreferences("SpeakCallerName", mContext.MODE_PRIVATE);
            service_intent = new Intent(mContext, CallServices.class);

            // Defaults to true, so the feature is on until "POWER" is explicitly stored as false.
            final boolean powerOn = sharedPref.getBoolean("POWER", true);

            countRepeatSpeakingName = 1;

            //Fetch the call state and the number of incoming call
            String state = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);
            number = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);

            //Get the audiomanager service
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            // Get Name from contact based on number
            incomNumber = getContactName(number);

            // The power check comes after the contact lookup, so incomNumber is refreshed even
            // while the feature is switched off.
            if (!powerOn) return;

            if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {

                //When device call is RINGING (get a phone call)

                boolean isServiceRunning = sharedPref.getBoolean("CALL_STATUS", false);

                // A ring while CALL_STATUS is already true, such as a second call ringing during
                // the first, only starts the service when announceWhenCallReceived is set.
                if (isServiceRunning && sharedPref.getBoolean("announceWhenCallReceived", false)) {
                    startCallService(context);
                } else {
                    // On the first ring, CALL_STATUS is set before the ringer mode is checked. A
                    // silent or vibrating ring therefore still marks the call, and a later ring in
                    // the same call is handled by the branch above.
                    if (!isServiceRunning) {
                        prefEditor = sharedPref.edit();
                        prefEditor.putBoolean("CALL_STATUS", true);
                        prefEditor.commit();

                        int ringerMode = audioManager.getRingerMode();
                        // 2 is AudioManager.RINGER_MODE_NORMAL; in silent or vibrate mode no
                        // service is started.
                        if (ringerMode == 2) {
                            prefEditor = sharedPref.edit();
                            prefEditor.putString("currentMode", "normal");
                            prefEditor.commit();

                            startCallService(context);
                        }
                    }


                }

            } else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {


                //When device call is IDLE (do not get a phone call)
                stopCallService(mContext);

                // Going idle clears CALL_STATUS, so the next ring is treated as a first ring
                // again.
                prefEditor = sharedPref.edit();
                prefEditor.putBoolean("CALL_STATUS", false);
                prefEditor.commit();


            } else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                stopCallService(mContext);

                prefEditor = sharedPref.edit();
                // Answering or dialling stops the service but keeps CALL_STATUS true, so a waiting
                // call that rings afterwards goes through the announceWhenCallReceived check.
                prefEditor.putBoolean("CALL_STATUS", true);
                prefEditor.commit();

            } else {
                incomNumber = "";

                sharedPref.edit();
                stopCallService(mContext);
            }


        } catch (Exception e) {
        }


    }

    /**
     * Reads only the "Running" preference and ignores its argument. sharedPref must already have
     * been set by onReceive.
     */
    public boolean isTextToSpeechRunning(Context context) {
        return sharedPref.getBoolean("Running", false);
    }

    public void startCallService(Context context) {


        // No start request is sent while "Running" is true, so a ring never sends a second start
        // to a service already marked running.
        if (!isTextToSpeechRunning(context)) {

            context.startService(new Intent(context, CallServices.class));
        }

    }

    public void stopCallService(Context context) {


        // A stop request is sent only while "Running" is true; otherwise the call does nothing.
        if (isTextToSpeechRunning(context)) {


            context.stopService(new Intent(context, CallServices.class));


        }

    }


    /**
     * Queries the PhoneLookup filter URI for the number and returns the DISPLAY_NAME of the first
     * matching row. It returns "Unknown" when there is no match or, on Android M and above, when
     * READ_CONTACTS is not granted. It uses mContext, so onReceive must set that field first.
     */
    public String getContactName(final String phoneNumber) throws Exception {
        Uri uri;
        String[] projection = new String[]
                {ContactsContract.PhoneLookup.DISPLAY_NAME};

        final String[] customerName = {"Unknown"};
        // Below M, permissions are granted at install, so the query runs directly. From M on, the
        // permission is checked at runtime first.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));

            Cursor cursor = mContext.getContentResolver().query(uri, projection, null, null, null);

            // The getCount check keeps moveToFirst and getString off an empty result; the cursor
            // is closed whether or not a row was found.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                customerName[0] = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
            }
            if (cursor != null) {
                cursor.close();
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {


            if (mContext.checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));

                Cursor cursor = mContext.getContentResolver().query(uri, projection, null, null, null);

                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    customerName[0] = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                }
                if (cursor != null) {
                    cursor.close();
                }
            }

        }

        return customerName[0];

    }


}
