/*
 * Handles incoming SMS broadcasts. It joins the message parts into the static MESSAGE, records the
 * sender, and restarts SMSServices when the ringer is in normal mode. On every broadcast it also
 * replaces a static PhoneStateListener. On off-hook, that listener restarts SMSServices if
 * announceWhenCallReceived is set and stops it otherwise. The listener uses the POWER value
 * captured when it was created.
 */
package co.pelveno.asp_win_6.callerid.AnnouncerModule.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;

import co.pelveno.asp_win_6.callerid.AnnouncerModule.services.SMSServices;

public class SMSReceiver extends BroadcastReceiver {

    public static String phnumber;
    private SmsMessage[] currentMessage;
    Context mContext;
    /**
     * Concatenated body of the latest SMS; cleared before each new message is assembled.
     */
    public static String MESSAGE = "";
    public static String sender_number;
    public static String Mob_Number;
    private SharedPreferences sharedPreferences;
    AudioManager audioManager;
    Intent smsServices;
    /**
     * Kept static so the next broadcast can unregister the listener left by the previous one.
     */
    static PhoneStateListener phoneStateListener;
    Intent callServices;


    @Override
    public void onReceive(Context context, Intent intent) {

        smsServices = new Intent(context, SMSServices.class);
        mContext = context;

        Bundle bundle = intent.getExtras();

        sharedPreferences = context.getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);
        final boolean powerOn = sharedPreferences.getBoolean("POWER", true);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        try {
            intent.getExtras().getString(TelephonyManager.EXTRA_STATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // intent.getExtras() returns null when the intent has no extras, so this try keeps
            // that case from aborting the receiver.
            Mob_Number = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (powerOn) {

            try {

                if (bundle != null) {
                    // "pdus" holds one raw PDU per part of a multipart message; each element is
                    // read as a byte array below.
                    final Object[] pdus = (Object[]) bundle.get("pdus");
                    if (pdus != null) {
                        currentMessage = new SmsMessage[pdus.length];
                    }
                    // Cleared so the parts of the previous message are not carried into this one.
                    MESSAGE = "";
                    for (int i = 0; i < currentMessage.length; i++) {

                        // From M on, the two-argument createFromPdu takes the "format" extra that
                        // comes with the broadcast. Older versions use the single-argument form.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            currentMessage[i] = SmsMessage.createFromPdu((byte[]) pdus[i], bundle.getString("format"));
                        } else {
                            currentMessage[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                        }
                        // Only the first part's originating address is read, and it is stored in
                        // both sender_number and phnumber.
                        if (i == 0) {
                            try {
                                sender_number = currentMessage[i].getDisplayOriginatingAddress();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            phnumber = currentMessage[i].getDisplayOriginatingAddress();

                        }

                        // Each part is trimmed and appended with no separator; for example, parts
                        // "Hello " and "world" become "Helloworld".
                        MESSAGE = MESSAGE + currentMessage[i].getDisplayMessageBody().trim();


                    }

                    int ringerMode = audioManager.getRingerMode();

                    // 2 is AudioManager.RINGER_MODE_NORMAL. Stopping first ends any instance still
                    // running from an earlier message before the new start request.
                    if (ringerMode == 2) {
                        context.stopService(smsServices);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // From Android O on, a service started from the background must use
                            // startForegroundService, and that service must then call
                            // startForeground.
                            context.startForegroundService(smsServices);
                        } else {
                            context.startService(smsServices);
                        }


                    }


                }

            } catch (Exception e) {

                e.printStackTrace();

            }

        }


        // Every broadcast, even when powerOn is false, replaces the listener that the previous one
        // registered, so the powerOn value read at that moment is used.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            // Unregistering the old listener leaves at most one listener from this receiver
            // registered with the TelephonyManager.
            if (phoneStateListener != null) {
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
            // The anonymous listener captures the powerOn and context of this broadcast, not
            // values read when the call state changes.
            phoneStateListener = new PhoneStateListener() {


                @Override
                public void onCallStateChanged(int state, String incomingNumber) {
                    super.onCallStateChanged(state, incomingNumber);

                    if (powerOn) {

                        if (state == TelephonyManager.CALL_STATE_OFFHOOK)
                        //Device call state: Off-hook. At least one call exists that is dialing, active, or on hold, and no calls are ringing or waiting.
                        {


                            // The preference is read when off-hook occurs, so a change made after
                            // the SMS arrived still takes effect.
                            if (sharedPreferences.getBoolean("announceWhenCallReceived", false)) {
                                context.stopService(smsServices);

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    context.startForegroundService(smsServices);
                                } else {
                                    context.startService(smsServices);

                                }
                            } else {
                                context.stopService(smsServices);
                            }


                        }
                    }


                }
            };

            // LISTEN_CALL_STATE delivers only call-state changes, and those go to
            // onCallStateChanged above.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        }


    }


}
