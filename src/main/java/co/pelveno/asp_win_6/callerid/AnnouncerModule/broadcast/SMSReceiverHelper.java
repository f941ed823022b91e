/*
 * Does the SMS announcing work for a message taken from a posted Notification rather than an SMS
 * broadcast, all inside its constructor. The text comes from tickerText with everything up to its
 * first colon dropped, or from EXTRA_TEXT when there is no ticker. The sender comes from
 * EXTRA_TITLE. An SMSSpeakOut is constructed when the ringer is in normal mode. It also replaces a
 * static PhoneStateListener, which constructs SMSSpeakOut again on off-hook when
 * announceWhenCallReceived is set.
 */
package co.pelveno.asp_win_6.callerid.AnnouncerModule.broadcast;

import android.annotation.TargetApi;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import co.pelveno.asp_win_6.callerid.AnnouncerModule.services.SMSSpeakOut;

public class SMSReceiverHelper {


    /**
     * This field is separate from SMSReceiver.MESSAGE, although both hold the text of the latest
     * message.
     */
    public static String MESSAGE = "";
    public static String sender_number;
    Context mContext;
    private SharedPreferences sharedPreferences;
    AudioManager audioManager;
    Intent callServices;
    static PhoneStateListener phoneStateListener;


    /**
     * Notification.extras exists from API 19 (KitKat), hence the target annotation.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public SMSReceiverHelper(Notification notification, Context context) {
        Bundle extras = notification.extras;

        mContext = context;
        sharedPreferences = context.getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);
        final boolean powerOn = sharedPreferences.getBoolean("POWER", true);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);


        if (powerOn && extras != null) {

            try {

                if (notification.tickerText != null) {

                    MESSAGE = notification.tickerText.toString();

                    // Drop the "sender:" prefix of the ticker text
                    if (MESSAGE.contains(":")) {
                        // The limit of 2 splits only at the first colon, so later colons stay in
                        // the body; for example, "Shop: open 9:30" gives " open 9:30" with its
                        // leading space.
                        String[] data = MESSAGE.split(":", 2);
                        String msg = data[1];
                        MESSAGE = msg;
                    }


                } else {
                    // EXTRA_TEXT is used only when there is no ticker text.
                    MESSAGE = extras.getString(Notification.EXTRA_TEXT);
                }
                sender_number = extras.getString(Notification.EXTRA_TITLE);

                int ringerMode = audioManager.getRingerMode();

                // 2 is AudioManager.RINGER_MODE_NORMAL; in silent or vibrate mode nothing is
                // constructed.
                if (ringerMode == 2) {

                    try {
                        // Failures here are swallowed silently, unlike other errors in this block,
                        // which are printed.
                        new SMSSpeakOut(context);
                    } catch (Exception e) {
                    }

                }

            } catch (Exception e) {

                e.printStackTrace();

            }

        }

        // Each construction replaces the listener that the previous one registered, so only the
        // latest powerOn value is used.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            // The previous construction's listener is unregistered first, so only the latest one
            // reacts to call-state changes.
            if (phoneStateListener != null) {
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
            phoneStateListener = new PhoneStateListener() {


                @Override
                public void onCallStateChanged(int state, String incomingNumber) {
                    super.onCallStateChanged(state, incomingNumber);

                    if (powerOn) {

                        if (state == TelephonyManager.CALL_STATE_OFFHOOK)
                        //Device call state: Off-hook. At least one call exists that is dialing, active, or on hold, and no calls are ringing or waiting.
                        {


                            // The preference is read when off-hook occurs; when it is unset,
                            // nothing happens.
                            if (sharedPreferences.getBoolean("announceWhenCallReceived", false)) {
                                try {
                                    new SMSSpeakOut(context);
                                } catch (Exception e) {
                                }

                            }


                        }
                    }


                }
            };

            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        }


    }


}
