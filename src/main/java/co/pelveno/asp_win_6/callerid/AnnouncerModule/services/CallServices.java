/*
 * Announces an incoming caller by speech, running as a service. onCreate loads settings from the
 * "SpeakCallerName" preferences, saves the ring volume and starts the text-to-speech engine. The
 * engine's asynchronous onInit picks the language and starts the first round. Each round may lower
 * the volume, then speaks the number in MyReceiver.incomNumber on a background task. The progress
 * listener then either restores the volume and speaks again, or stops the service once count
 * reaches the repeat setting. A screen-off broadcast also stops the service, and onDestroy shuts
 * the engine down, clears the "Running" flag, restores the ring volume and removes the
 * notification.
 */
package co.pelveno.asp_win_6.callerid.AnnouncerModule.services;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import co.pelveno.asp_win_6.callerid.Application.BaseApplication;
import co.pelveno.asp_win_6.callerid.R;
import co.pelveno.asp_win_6.callerid.serviece.MyReceiver;

import java.util.HashMap;
import java.util.Locale;

public class CallServices extends Service implements
        TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener  {


    /**
     * Settings store opened in onCreate; every method that reads it relies on onCreate having run
     * first.
     */
    SharedPreferences sp;
    private TextToSpeech repeatTTS;
    /**
     * Number of announcements made so far, starting at 1 for the first; onDone compares it with
     * RepeatAnnouncement.
     */
    int count=1;
    /**
     * Only onCreate assigns this, to true, so lowerVolume always takes its first branch here.
     */
    boolean PauseRingtone;
    int DelayAnnouncement;
    /**
     * Ring level that restoreVolume writes back; lowerVolume overwrites it with the ring level
     * read just before each announcement.
     */
    int currentRingVolume=1;
    /**
     * Total announcements per call, read from "RepeatSpeakCount"; the default 1 means a single
     * announcement.
     */
    int RepeatAnnouncement=1;


    @Override
    public void onCreate() {
        // On API 26 and above a notification with id 1 is posted through startForeground;
        // onDestroy cancels that same id.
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
            // Clearing defaults on the built Notification as well as on the builder leaves no
            // default sound, vibration or lights on it.
            notification1.defaults = 0;
            startForeground(1, notification1);
        }
        mContext=this;
        // Assigned on every API level, not only inside the API 26 branch above.
        manager=(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // The constructor returns before the engine is ready; onInit is called later with this
        // service as listener, and nothing is spoken before then.
        repeatTTS=new TextToSpeech(this, this);
        PauseRingtone=true;
        sp=getSharedPreferences("SpeakCallerName",MODE_PRIVATE);
        currentRingVolume=((AudioManager)getSystemService(AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_RING);
        // The stored value is multiplied by 1000 below, so the default 2 becomes 2000.
        DelayAnnouncement=sp.getInt("DelayInMilliSeconds",2);
        SharedPreferences.Editor editor =sp.edit();
        editor.putBoolean("Running", true);
        // commit writes synchronously, so other readers of the preferences see Running as true as
        // soon as it returns.
        editor.commit();
        DelayAnnouncement=DelayAnnouncement*1000;
        RepeatAnnouncement=sp.getInt("RepeatSpeakCount",1);
    }

    @Override
    public void onInit(int status) {
        try{
            // Registered before the status is checked, so a screen-off event stops the service
            // even when the engine failed to start.
            registerOverlayReceiver();
            if (status == TextToSpeech.SUCCESS) {
                Locale tsLocale = new Locale(sp.getString("key1","eng"));
                int result;
                // Use the saved language when available, otherwise fall back to English
                if(repeatTTS.isLanguageAvailable(tsLocale) == TextToSpeech.LANG_AVAILABLE){
                    if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.M)
                        result = repeatTTS.setLanguage(tsLocale);
                    else
                        result = repeatTTS.setLanguage(tsLocale);
                    if (result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED) {
                        // The "call" setting, on by default, gates the first round. callRunnable
                        // already installs the progress listener, so the RepeatAnnounce call after
                        // it installs an equivalent listener a second time.
                        if(sp.getBoolean("call",true)){
                            callRunnable.run();
                            RepeatAnnounce();
                        }
                    }
                } else {
                    result = repeatTTS.setLanguage(Locale.ENGLISH);
                    if(result!=TextToSpeech.LANG_MISSING_DATA && result!=TextToSpeech.LANG_NOT_SUPPORTED){
                        if(sp.getBoolean("call",true)){
                            callRunnable.run();
                            RepeatAnnounce();
                        }
                    }
                }
            } else if (status == TextToSpeech.ERROR) {
                Log.e("Engine", "Unable to initialize Text-To-Speech engine");
            }
        }catch (Exception e){
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onUtteranceCompleted(String utteranceId) {
        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // START_NOT_STICKY is used only above API 26. API 26 itself and older get START_STICKY,
        // which lets the system recreate the service after killing it.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.O ? START_NOT_STICKY : START_STICKY;
    }
    /**
     * One announcement round: speaks on a background AsyncTask and installs the progress listener
     * whose onDone starts the next round. It is run directly from onInit and from the repeat
     * thread.
     */
    private Runnable callRunnable = new Runnable() {
        @Override
        public void run() {
            new SpeakOut().execute();
            RepeatAnnounce();
        }
    };

    /**
     * Builds the text from the static MyReceiver.incomNumber and runs on the AsyncTask worker.
     * Every exception is only logged; a null number throws at equalsIgnoreCase, so nothing is
     * spoken then.
     */
    public void speakOut()
    {
        try {
            String number = MyReceiver.incomNumber;
            HashMap<String, String> ttsParams = new HashMap<>();
            // Progress-listener callbacks are delivered only for utterances carrying an utterance
            // id. Without this entry onDone would never fire, so no repeat and no stop would
            // follow.
            ttsParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "utteranceID");
            boolean allowVolumeLower=sp.getBoolean("allowVolumeLower",true);
            // The literal "Unknown", in any letter case, selects the localized unknown-number
            // string instead of reading the value aloud.
            if(number.equalsIgnoreCase("Unknown"))
            {
                String unknownNumbr=getResources().getString(R.string.unknown_number)+" Is calling you";
                if(allowVolumeLower)
                {try {
                    // A failure while lowering is only logged, and speaking goes on at the current
                    // volume.
                    lowerVolume();
                }catch (Exception e){
                    e.printStackTrace();
                }
                }else {
                    Log.d("Volumer","False");
                }
                repeatTTS.setSpeechRate(sp.getFloat("rate",1));
                repeatTTS.setPitch(sp.getFloat("pitch",1));
                // QUEUE_FLUSH drops anything still queued or playing, so each repeat replaces the
                // earlier speech instead of stacking behind it.
                repeatTTS.speak(unknownNumbr,TextToSpeech.QUEUE_FLUSH, ttsParams);
            }
            else {
                // For example, a number of "12345" is spoken as "12345 Is Calling you".
                String phone_Nmbr=number+" Is Calling you";
                if(allowVolumeLower)
                {try {
                    lowerVolume();
                }catch (Exception e){
                    e.printStackTrace();
                }
                }else {
                    Log.d("Volumer","False");
                }
                repeatTTS.setSpeechRate(sp.getFloat("rate",1));
                repeatTTS.setPitch(sp.getFloat("pitch",1));
                repeatTTS.speak(phone_Nmbr,TextToSpeech.QUEUE_FLUSH, ttsParams);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Saves the current ring level into currentRingVolume for restoreVolume, then passes a level
     * to BaseApplication.setAnnouncementsVolume: 1 while PauseRingtone is set, otherwise the ring
     * level just read. It does nothing if AudioManager is null.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void lowerVolume() throws Exception {
        AudioManager mobilemode=(AudioManager)getSystemService(AUDIO_SERVICE);
        if (mobilemode != null) {
            int ringVolume = mobilemode.getStreamVolume(AudioManager.STREAM_RING);
            int musicVolume = mobilemode.getStreamVolume(AudioManager.STREAM_MUSIC);
            currentRingVolume = ringVolume;
            int currentVol = (musicVolume * 300 / 100);
            if (PauseRingtone) {
                BaseApplication.setAnnouncementsVolume(this, 1);
            } else
                BaseApplication.setAnnouncementsVolume(this, ringVolume);
        }
    }

    /**
     * Only in "normal" mode (the default) is the ring stream set back to the saved
     * currentRingVolume. Flag 0 means no volume UI or sound. Any failure is only logged.
     */
    public void restoreVolume() {
        try {
            String currentMode=sp.getString("currentMode","normal");
            if(currentMode.contentEquals("normal")){
                AudioManager mobilemode=(AudioManager)getSystemService(AUDIO_SERVICE);
                mobilemode.setStreamVolume(AudioManager.STREAM_RING,currentRingVolume,0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // Repeats the announcement until the configured count is reached, then stops the service
    private void RepeatAnnounce() {
        // The listener is installed only above API 15. On older versions no onDone arrives, so
        // neither the repeat nor the stop below happens through this path.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            repeatTTS.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {
                }
                @Override
                public void onDone(String utteranceId) {
                    // With RepeatAnnouncement 3 and count starting at 1: the first onDone raises
                    // count to 2 and speaks again, the second raises it to 3 and speaks again, and
                    // the third finds 3 < 3 false and stops. That makes three announcements in
                    // total.
                    if(count<RepeatAnnouncement){
                        new Thread() {
                            public void run() {
                                // Restoring before the next round means the next lowerVolume reads
                                // the ring level that restoreVolume has just set, not the lowered
                                // one.
                                count = count + 1;
                                restoreVolume();
                                callRunnable.run();

                            }
                        }.start();
                    }else {
                        try{
                            // Stopping the service runs onDestroy, which restores the volume and
                            // shuts the engine down; any failure here is ignored.
                            mContext.stopService(new Intent(mContext, CallServices.class));
                        }catch (Exception e){
                        }
                    }
                }
                @Override
                public void onError(String utteranceId) {
                    // An error restores the volume and stops the service without repeating.
                    restoreVolume();
                    mContext.stopService(new Intent(mContext, CallServices.class));
                }
            });
        }
    }

    NotificationManager manager;
    @Override
    public void onDestroy() {
        try{
            sp.edit();

            if (repeatTTS != null) {
                repeatTTS.stop();
                repeatTTS.shutdown();
            }
            unregisterOverlayReceiver();
        }catch (Exception ignored){
        }
        // Kept outside the try above, so Running is still committed as false when shutdown or
        // unregistering throws.
        SharedPreferences.Editor editor =sp.edit();
        editor.putBoolean("Running",false);
        editor.commit();
        // Drops any queued post of callRunnable on handler before teardown goes on.
        handler.removeCallbacks(callRunnable);
        try {
            // Also puts the ring level back when the service stops during an announcement, for
            // example on screen-off.
            restoreVolume();
        }catch (Exception e){
            e.printStackTrace();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // stopForeground(false) leaves the notification in place, so cancel(1) removes it
            // using the id that startForeground used.
            stopForeground(false);
            manager.cancel(1);
        }
        super.onDestroy();
    }
    /**
     * Created along with the service, bound to the looper of the thread that constructs it.
     */
    Handler handler=new Handler();
    /**
     * Only ACTION_SCREEN_OFF is registered, so the screen-on and user-present branches are not
     * reached through this registration and do nothing. Screen-off stops the service, which
     * silences speech in onDestroy. A null action throws, and the exception is ignored.
     */
    private BroadcastReceiver overlayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try{
                String action = intent.getAction();
                if(action.equals(Intent.ACTION_SCREEN_ON)){

                }else  if(action.equals(Intent.ACTION_USER_PRESENT)){

                } else if(action.equals(Intent.ACTION_SCREEN_OFF)){
                    stopService(new Intent(mContext, CallServices.class));
                }
            }catch (Exception e){
            }
        }
    };

    /**
     * Registers on mContext, which onCreate sets; onInit always runs after onCreate, so mContext
     * is set by then.
     */
    private void registerOverlayReceiver() {
        try{
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            mContext.registerReceiver(overlayReceiver, intentFilter);
        }catch (Exception e){
        }
    }
    Context mContext;
    private void unregisterOverlayReceiver() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, as when onInit never ran; that exception is swallowed.
        try{mContext.unregisterReceiver(overlayReceiver);
        }catch (Exception e){
        }
    }
    /**
     * Moves speakOut off the main thread; its result is ignored.
     */
    @SuppressLint("StaticFieldLeak")
    class SpeakOut extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            speakOut();
            return null;
        }
    }
}
