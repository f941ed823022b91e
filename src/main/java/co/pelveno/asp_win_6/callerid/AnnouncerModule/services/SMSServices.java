/*
 * Reads an incoming SMS aloud, running as a service. onCreate starts a contact-name lookup for
 * SMSReceiver.sender_number and starts the text-to-speech engine. Once onInit has set the
 * language, a background task speaks the sender, the sender plus SMSReceiver.MESSAGE, or the
 * message alone, depending on the "sms" and "smsContent" settings. On API above 15 the progress
 * listener stops the service when the utterance ends or fails. onDestroy shuts the engine down,
 * unregisters the settings observer and removes the notification.
 */
package co.pelveno.asp_win_6.callerid.AnnouncerModule.services;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import co.pelveno.asp_win_6.callerid.AnnouncerModule.broadcast.SMSReceiver;
import co.pelveno.asp_win_6.callerid.AnnouncerModule.listener.VolumeDetecor;
import co.pelveno.asp_win_6.callerid.R;

import java.util.HashMap;
import java.util.Locale;

public class SMSServices extends Service implements
        TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener {
    private SharedPreferences sharedPreferences;
    private Context mContext;
    private TextToSpeech textToSpeech;
    private Sensor senAccelerometer;
    private SensorManager senSensorManager;
    /**
     * Registered on system settings in onCreate and unregistered in onDestroy, so it observes only
     * while the service lives.
     */
    private VolumeDetecor volumeDetecor;
    @Override
    public void onCreate() {
        super.onCreate();
        // Uses the same channel id and the same notification id 1 as the call announcement
        // service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ONE_ID = "my_channel_01";
            String CHANNEL_ONE_NAME = "Channel human readable title";
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                    CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            manager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);

            NotificationCompat.Builder notification =
                    new NotificationCompat.Builder(this, CHANNEL_ONE_ID)
                            .setContentTitle("")
                            .setDefaults(0)
                            .setSound(null)
                            .setContentText("");

            Notification notification1 = notification.build();
            notification1.defaults = 0;
            startForeground(1,notification1);
        }
        // Must be set before GetName starts, because getContactName queries through mContext.
        mContext = this;
        // name stays "Unknown" until the lookup in the background has ended; AsyncTasks run one
        // at a time, so SpeakOut, started later, sees its result. If the lookup throws, name stays
        // "Unknown".
        new GetName().execute();
        sharedPreferences=getSharedPreferences("SpeakCallerName",MODE_PRIVATE);
        // Engine start-up is asynchronous; onInit later decides whether anything is spoken.
        textToSpeech=new TextToSpeech(this, this);
        volumeDetecor = new VolumeDetecor(this, new Handler());
        // With notifyForDescendants true, a change to any row under Settings.System reaches the
        // observer.
        this.getContentResolver().registerContentObserver(
                Settings.System.CONTENT_URI, true, volumeDetecor);
    }

    @Override
    public void onInit(int status) {
        int result;
        if (status == TextToSpeech.SUCCESS) {
            try {
                // Above API 15 the progress listener is used. Older versions register this
                // service's onUtteranceCompleted instead, which only cancels the notification and
                // logs.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                        @Override
                        public void onStart(String utteranceId) {
                        }
                        @Override
                        public void onDone(String utteranceId) {
                            // speakOut always uses "111", which is "" + mId, as the utterance id,
                            // so this check matches every utterance from this service.
                            stopSelf();
                            if (utteranceId.equals("" + mId)) {
                                try{
                                    manager.cancel(mId);
                                }catch (Exception ignored){
                                }
                            }
                        }

                        @Deprecated
                        @Override
                        public void onError(String utteranceId) {
                            // An error stops the service without another attempt.
                            stopSelf();
                        }
                    });
                }else
                {
                    textToSpeech.setOnUtteranceCompletedListener(this);
                }
                Locale tsLocale = new Locale(sharedPreferences.getString("key1", "eng"));
                // Use the saved language when available, otherwise fall back to English
                if (textToSpeech.isLanguageAvailable(tsLocale) == TextToSpeech.LANG_AVAILABLE) {
                    if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.M)
                        result = textToSpeech.setLanguage(tsLocale);
                    else
                        result = textToSpeech.setLanguage(tsLocale);
                    if (result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED) {
                        boolean isSMS = sharedPreferences.getBoolean("smsContent", false);

                        // Speaks when either flag is on; with the defaults, "sms" true and
                        // "smsContent" false, it speaks. With both off, no task is started.
                        if (sharedPreferences.getBoolean("sms", true) || isSMS) {
                            new SpeakOut().execute();

                        }
                    } else {
                        // If the chosen language lacks data or is unsupported, the service stops
                        // at once without speaking.
                        stopSelf();
                    }
                } else {
                    // Also reached when the saved locale reports a country-level match rather than
                    // exactly LANG_AVAILABLE.
                    result = textToSpeech.setLanguage(Locale.ENGLISH);
                    if (result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED) {
                        boolean isSMS = sharedPreferences.getBoolean("smsContent", false);
                        if (sharedPreferences.getBoolean("sms", true) || isSMS) {
                            new SpeakOut().execute();
                        }
                    } else {
                        stopSelf();
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        } else if (status == TextToSpeech.ERROR) {
            Log.i("Tts problem: ","Text-To-Speech engine not initialized");
        }
    }

    /**
     * Writes the looked-up name into the shared field; on any exception name keeps its earlier
     * value.
     */
    @SuppressLint("StaticFieldLeak")
    class GetName extends AsyncTask<Object, Object, String> {
        @Override
        protected String doInBackground(Object... params) {
            try {
                name = getContactName(SMSReceiver. sender_number);
            }catch (Exception e){
                e.printStackTrace();
            }
            return name;
        }
    }
    /**
     * Written on the GetName worker and read on the SpeakOut worker; volatile makes the write
     * visible across those threads. "Unknown" is the sentinel that speakOut tests, in any letter
     * case.
     */
    private volatile String name = "Unknown";
    /**
     * Queries the contacts phone lookup for the URI-encoded number and returns the display name of
     * the first row, or "Unknown" when the cursor is null or empty. Query errors propagate to the
     * caller.
     */
    public String getContactName(String phoneNumber)
            throws Exception
    { Uri uri=Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
            Uri.encode(phoneNumber));
        String[] projection = new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME};
        Cursor cursor= mContext.getContentResolver().query(uri,projection,null,null,null);
        // When several contacts share the number, only the first row's name is used.
        if(cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            String contactName=cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
            cursor.close();
            return contactName;
        }
        // The cursor is closed on the no-match path as well as after a match.
        if (cursor != null) {
            cursor.close();
        }
        return "Unknown";
    }

    @SuppressLint("StaticFieldLeak")
    class SpeakOut extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            speakOut();
            return null;
        }
    }

    /**
     * Chooses the text by flags. With "sms" alone it speaks only the sender. With both flags it
     * speaks the sender, then the sender with the message. With "smsContent" alone it speaks a
     * fixed sentence followed by the message.
     */
    private void speakOut() {
        try {
            HashMap<String, String> ttsParams = new HashMap<>();
            // Progress callbacks arrive only for utterances with an id; "111" also lets onDone
            // match mId.
            ttsParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "" + mId);
            boolean isSMS = sharedPreferences.getBoolean("sms", true);
            if (sharedPreferences.getBoolean("sms", true)) {

                if (name.equalsIgnoreCase("Unknown")) {
                    String unknownNumbr = getResources().getString(R.string.you_have_a_message_from) + "\n\n " + getResources().getString(R.string.unknown_number);
                   /*Text-To-Speech*/
                    textToSpeech.setPitch(sharedPreferences.getFloat("pitch", 1));
                    textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1));
                    // Hyphens become spaces before speaking, so "a-b" is spoken as "a b"; every
                    // branch below does the same.
                    String text = unknownNumbr.replace("-", " ");
                    textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, ttsParams);
                } else {
                    String phone_Nmbr = getResources().getString(R.string.you_have_a_message_from) + "\n\n " + name;
                   /*Text-To-Speech*/
                    textToSpeech.setPitch(sharedPreferences.getFloat("pitch", 1));
                    textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1));
                    String text = phone_Nmbr.replace("-", " ");
                    textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, ttsParams);
                }
            }
            boolean isSMSContent = sharedPreferences.getBoolean("smsContent", false);
            // Needs both flags; isSMS holds the same "sms" value tested above, so this speech
            // follows the name-only one.
            if (isSMSContent && isSMS) {
                String sms = SMSReceiver.MESSAGE;
                if (name.equalsIgnoreCase("Unknown")) {
                    String phone = getResources().getString(R.string.you_have_a_message_from) + " " + getResources().getString(R.string.unknown_number) + "\n\n" + "Message is" + "\n\n" + sms;
                  /*Text-To-Speech*/
                    textToSpeech.setPitch(sharedPreferences.getFloat("pitch", 1));
                    textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1));
                    String text = phone.replace("-", " ");
                    // QUEUE_FLUSH drops or interrupts the name-only utterance queued just above,
                    // so with both flags on the version that includes the message is what plays.
                    textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, ttsParams);
                } else {
                    String phone = getResources().getString(R.string.you_have_a_message_from) + "\n  " + name + "\n " + "\n" + "Message is  " + "\n" + " \n" + sms;
                  /*Text-To-Speech*/
                    textToSpeech.setPitch(sharedPreferences.getFloat("pitch", 1));
                    textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1));
                    String text = phone.replace("-", " ");
                    textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, ttsParams);
                }
            }else if (isSMSContent) {
                String text = "You received a new MESSAGE and MESSAGE is." + "\n\n" + SMSReceiver.MESSAGE;
                textToSpeech.setPitch(sharedPreferences.getFloat("pitch", 1));
                textToSpeech.setSpeechRate(sharedPreferences.getFloat("rate", 1));
                String text1 = text.replace("-", " ");
                textToSpeech.speak(text1, TextToSpeech.QUEUE_FLUSH, ttsParams);
           getNotificationBar();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    } @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY from API 26 upward; this differs from the call service, which keeps
        // START_STICKY on API 26.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? START_NOT_STICKY : START_STICKY;
    }
    @Override
    public void onDestroy() {
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        // Only IllegalStateException is caught here; any other exception thrown by unregistering
        // propagates out of onDestroy.
        try{this.getContentResolver().unregisterContentObserver(volumeDetecor);
        }catch (IllegalStateException e){
            e.printStackTrace();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The notification is left by stopForeground(false) and then removed by the id 1 it
            // was posted with.
            stopForeground(false);
            manager.cancel(1);
        }
        super.onDestroy();
    }

    /**
     * Assigned only in the API 26 and above branch of onCreate, so it is null on older versions.
     */
    NotificationManager manager;
    /**
     * Serves both as the utterance id, in string form "111", and as the notification id that the
     * completion callbacks cancel.
     */
    public int mId = 111;
    @TargetApi(23)
    public void getNotificationBar() {
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onUtteranceCompleted(String utteranceId) {
        // The ids match for every utterance that speakOut queues, since speakOut passes "" + mId.
        if (utteranceId.equals("" + mId)) {
            manager.cancel(mId);
        }
        Log.e("Complete", " Complete");

    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
    private static final int SHAKE_THRESHOLD = 600;
    private long lastUpdate = 0;
    private float last_x, last_y, last_z;
}
