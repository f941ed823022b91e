/*
 * Announces an incoming SMS aloud with the platform text-to-speech engine, reading the sender
 * number and message body from static fields of SMSReceiverHelper. The constructor starts
 * resolving the sender's display name on a background task and then creates the engine. Once the
 * engine is ready, onInit sets the language and, if either announcement preference is on, runs
 * speakOut on another background task. speakOut picks the spoken text from the "sms" and
 * "smsContent" preferences and tags each utterance with mId, so the completion callbacks can
 * cancel notification mId. onDestroy releases the engine and the settings observer that the
 * constructor registered.
 */
package co.pelveno.asp_win_6.callerid.AnnouncerModule.services;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import co.pelveno.asp_win_6.callerid.AnnouncerModule.broadcast.SMSReceiverHelper;
import co.pelveno.asp_win_6.callerid.AnnouncerModule.listener.VolumeDetecor;
import co.pelveno.asp_win_6.callerid.R;

import java.util.HashMap;
import java.util.Locale;

public class SMSSpeakOut implements TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener {

    private TextToSpeech textToSpeech;
    private Context mContext;
    private SharedPreferences sharedPreferences;
    private SensorManager senSensorManager;
    private Sensor senAccelerometer;
    private VolumeDetecor volumeDetecor;

    private float last_x, last_y, last_z;
    private long lastUpdate = 0;
    private static final int SHAKE_THRESHOLD = 600;

    public SMSSpeakOut(Context context) {
        mContext = context;

        // Only numbers starting with "+" are looked up in contacts. Any other number is spoken as
        // it is. The field initializer has already set name to "Unknown", and it keeps that value
        // until GetName's background lookup assigns its result.
        if (SMSReceiverHelper.sender_number.startsWith("+")) {
            new GetName().execute();

        } else
            name = SMSReceiverHelper.sender_number;


        sharedPreferences = mContext.getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The engine calls onInit asynchronously once it is bound, so sharedPreferences and
        // manager must already be set above this line.
        textToSpeech = new TextToSpeech(context, this);
       senSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        senAccelerometer = senSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        volumeDetecor = new VolumeDetecor(context, new Handler());
        // Observes Settings.System and every URI below it (notifyForDescendants is true) with the
        // VolumeDetecor; onDestroy unregisters this same instance.
        mContext.getContentResolver().registerContentObserver (Settings.System.CONTENT_URI, true, volumeDetecor);


    }


    @Override
    public void onInit(int status) {


        //check for successful instantiation
        if (status == TextToSpeech.SUCCESS) {
            try {
                // API 16 and later report completion through UtteranceProgressListener; older
                // versions fall back to this class's onUtteranceCompleted.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                        @Override
                        public void onStart(String utteranceId) {

                        }

                        @Override
                        public void onDone(String utteranceId) {
                            // Only the utterance tagged with mId, sent as the string "111",
                            // cancels the notification; any exception from cancel is dropped.
                            if (utteranceId.equals("" + mId)) {

                                try {


                                    manager.cancel(mId);

                                } catch (Exception e) {

                                }
                            }
                        }

                        @Override
                        @Deprecated
                        public void onError(String utteranceId) {

                        }
                    });
                } else {
                    textToSpeech.setOnUtteranceCompletedListener(this);

                }
                // The stored code defaults to "eng" when key1 is unset and is passed to Locale
                // unchanged.
                String lang = sharedPreferences.getString("key1", "eng");

                Locale locale = new Locale(lang);
                int result;
                // Only an exact LANG_AVAILABLE answer keeps the stored language; any other answer,
                // including the country-level availability codes, switches to English.
                if (textToSpeech.isLanguageAvailable(locale) == TextToSpeech.LANG_AVAILABLE) {

                    if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M) {
                        result = textToSpeech.setLanguage(locale);
                    } else {
                        result = textToSpeech.setLanguage(locale);
                    }
                } else {
                    result = textToSpeech.setLanguage(Locale.ENGLISH);
                }

                // If the chosen language can't be used, nothing is spoken and no background task
                // starts.
                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    return;
                }
                boolean msgFlag = sharedPreferences.getBoolean("smsContent", false);
                // Here "sms" defaults to true, so with both keys unset SpeakOut still runs;
                // speakOut then reads "sms" with default false and smsContent as false, so it
                // speaks nothing.
                if (sharedPreferences.getBoolean("sms", true) || msgFlag) {

                    SpeakOut speakOut = new SpeakOut();
                    speakOut.execute();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (status == TextToSpeech.ERROR) {
            Log.i("Tts problem: ", "Text-To-Speech engine not initialized");
        }

    }

    @SuppressLint("StaticFieldLeak")
    class SpeakOut extends AsyncTask<Object, Object, Object> {
        @Override
        public Object doInBackground(Object... arg0) {
            speakOut();

            return null;

        }


    }

    @SuppressLint("StaticFieldLeak")
    class GetName extends AsyncTask<Object, Object, String> {
        @Override
        public String doInBackground(Object... arg0) {
            try {
                name = getContactName(SMSReceiverHelper.sender_number);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return name;

        }


    }

    public String getContactName(String contactNumber) throws Exception {
        // PhoneLookup matches the URI-encoded number against stored numbers, and only the
        // DISPLAY_NAME column is requested.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(contactNumber));
        Cursor cursor = mContext.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);

        // Returns the first matching row's name; a null cursor or zero rows gives "Unknown", which
        // speakOut treats as an unknown number. The cursor is closed on both paths.
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                String displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                cursor.close();
                return displayName;
            }
            cursor.close();
        }

        return "Unknown";
    }


    /**
     * Written by GetName's background thread and read by speakOut on another thread, so it is
     * volatile; speakOut may also shorten it in place.
     */
    private volatile String name = "Unknown";

    /**
     * Builds at most two announcements from the preferences, with pitch and rate read from "pitch"
     * and "rate", each defaulting to 1. Each speak call uses QUEUE_FLUSH, so when both the name
     * branch and the content branch run, the later text replaces any part of the first that is
     * still waiting.
     */
    private void speakOut() {
        try {
            HashMap<String, String> myHashAlarm = new HashMap();
            // Passing the utterance ID makes the engine report completion for this text, and the
            // listeners compare that ID with mId.
            myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "" + mId);
            boolean msg = sharedPreferences.getBoolean("sms", true);

            if (sharedPreferences.getBoolean("sms", false)) {
                Log.i("TAG", "name before split : " + name);
                // Drops everything from the first "(" on, e.g. "Ana (Work)" becomes "Ana " with a
                // trailing space; the shortened value is written back to name.
                if (name.contains("(")) {
                    String name1 = name.split("\\(")[0];
                    name = name1;
                    Log.i("TAG", "name after split : " + name1);
                }
                // The comparison ignores case, so a contact literally named "unknown" is also
                // announced as an unknown number.
                if (name.equalsIgnoreCase("Unknown")) {


                    String text = mContext.getResources().getString(R.string.you_have_a_message_from) + "\n\n " + mContext.getResources().getString(R.string.unknown_number);

                    textToSpeech.setPitch(sharedPreferences.getFloat("pitch", 1));
                    textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1));
                    // Every hyphen becomes a space before speaking, e.g. "+1-555-0100" is sent as
                    // "+1 555 0100".
                    textToSpeech.speak(text.replace("-", " "), TextToSpeech.QUEUE_FLUSH, myHashAlarm);
                } else {


                    String text = mContext.getResources().getString(R.string.you_have_a_message_from) + "\n\n " + name;
                    textToSpeech.setPitch(sharedPreferences.getFloat("pitch", 1));
                    textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1));
                    textToSpeech.speak(text.replace("-", " "), TextToSpeech.QUEUE_FLUSH, myHashAlarm);
                }

            }

            boolean msgFlag = sharedPreferences.getBoolean("smsContent", false);
            // Reached when both flags are true; the spoken text then includes
            // SMSReceiverHelper.MESSAGE after the sender.
            if (msgFlag && msg) {

                String sms = SMSReceiverHelper.MESSAGE;
                if (name.equalsIgnoreCase("Unknown")) {


                    String text = mContext.getResources().getString(R.string.you_have_a_message_from) + " " + mContext.getResources().getString(R.string.unknown_number) + "\n\n" + "Message is\n\n" + sms;
                    textToSpeech.setPitch(sharedPreferences.getFloat("pitch", 1));
                    textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1));
                    textToSpeech.speak(text.replace("-", " "), TextToSpeech.QUEUE_FLUSH, myHashAlarm);
                } else {


                    String text = mContext.getResources().getString(R.string.you_have_a_message_from) + "\n \n " + name + "\n\n" + "Message is  \n \n" + sms;
                    textToSpeech.setPitch(sharedPreferences.getFloat("pitch", 1));
                    textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1));
                    textToSpeech.speak(text.replace("-", " "), TextToSpeech.QUEUE_FLUSH, myHashAlarm);
                }
            } else if (msgFlag) {


                String text = "You received a new MESSAGE and " + "MESSAGE is.\n\n" + SMSReceiverHelper.MESSAGE;
                textToSpeech.setPitch(sharedPreferences.getFloat("pitch", 1));
                textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1));
                textToSpeech.speak(text.replace("-", " "), TextToSpeech.QUEUE_FLUSH, myHashAlarm);

                getNotificationBar();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // destroy object
    public void onDestroy() {
        // stop drops queued speech before shutdown releases the engine; this instance can't speak
        // again afterwards.
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        // Unregisters the observer added in the constructor; an IllegalStateException raised here
        // is printed and ignored.
        try {
            mContext.getContentResolver().unregisterContentObserver(volumeDetecor);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }


    /**
     * Serves both as the utterance ID string and as the notification ID that the completion
     * callbacks cancel, so the two uses share one value.
     */
    public int mId = 111;
    NotificationManager manager;

    @TargetApi(23)
    public void getNotificationBar() {


    }

    @Override
    public void onUtteranceCompleted(String utteranceId) {
        // Used on API 15 and below; unlike onDone, it then calls onDestroy, which releases the
        // engine after any completed utterance, tagged or not.
        if (utteranceId.equals(mId + "")) {
            manager.cancel(mId);
        }
        onDestroy();

    }
}
