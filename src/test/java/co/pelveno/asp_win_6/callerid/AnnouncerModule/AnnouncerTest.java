/*
 * Robolectric tests of the call and message announcer: its settings screens, the speech-rate and
 * pitch pickers, and the spoken announcements for a ringing call, a posted message notification
 * and a received SMS broadcast. Before each test, setUp installs the fake contacts provider, makes
 * English available to the speech engine, grants contact and phone-state permissions and sets a US
 * SIM. Settings are checked in the "SpeakCallerName" preferences file that speak() opens. Speech
 * is checked through the shadow of the latest TextToSpeech: the tests fire its init callback with
 * initEngine(), then read the spoken() texts.
 */
package co.pelveno.asp_win_6.callerid.AnnouncerModule;

import static co.pelveno.asp_win_6.callerid.TestSupport.app;
import static co.pelveno.asp_win_6.callerid.TestSupport.myPrefs;
import static co.pelveno.asp_win_6.callerid.TestSupport.phoneState;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatSeekBar;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TextView;

import co.pelveno.asp_win_6.callerid.AnnouncerModule.services.CallServices;
import co.pelveno.asp_win_6.callerid.AnnouncerModule.services.SMSServices;
import co.pelveno.asp_win_6.callerid.FakeContacts;
import co.pelveno.asp_win_6.callerid.R;
import co.pelveno.asp_win_6.callerid.TestSupport;
import co.pelveno.asp_win_6.callerid.serviece.NLService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AnnouncerTest {

    @Before
    public void setUp() {
        FakeContacts.install();
        // Marks English as an available language on the shadow engine, so the announcer's choice
        // of English can succeed.
        ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);
        TestSupport.grant(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE);
        TestSupport.simCountry("us");
    }

    private static SharedPreferences speak() {
        return app().getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);
    }

    /** Waits for the text-to-speech of the latest engine, which speaks from a background task. */
    private static List<String> spoken(int atLeast) throws InterruptedException {
        // Only the last engine built is watched, so the screen or service under test must have
        // made its engine before this is called.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Polls up to 300 times, sleeping 10 ms and running the main looper each round, so it
        // waits about 3 seconds at most. It returns the list as it stands even with fewer than
        // atLeast texts, so the caller checks the size.
        for (int i = 0; i < 300 && shadowOf(tts).getSpokenTextList().size() < atLeast; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return shadowOf(tts).getSpokenTextList();
    }

    private static void initEngine() {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The test drives the engine's init by hand: firing the stored listener with SUCCESS lets
        // code waiting for init carry on.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
    }

    @Test
    public void announcerHomeOpensTheSettingsScreensAndWarnsWithoutTelephony() {
        MainCallAnnouncerActivity home = Robolectric.buildActivity(MainCallAnnouncerActivity.class).setup().get();
        // The package manager starts with no telephony feature listed, so the home screen is
        // expected to show an alert at once.
        assertNotNull("the no-telephony alert is missing", ShadowAlertDialog.getLatestAlertDialog());
        // getNextStartedActivity takes recorded intents in order, so each check after a click sees
        // only the activity that click started.
        home.findViewById(R.id.GeneralSettings).performClick();
        assertEquals(GeneralActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.VolumeSettings).performClick();
        assertEquals(VolumeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.AdvanceSettings).performClick();
        assertEquals(AdvanceSettings.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Clearing the recorded dialogs is needed, or the first screen's alert would still be the
        // latest and the final assertNull would fail.
        ShadowAlertDialog.reset();
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        Robolectric.buildActivity(MainCallAnnouncerActivity.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void generalSettingsStoreTheChoicesAndResetToDefault() {
        // The value names NLService in package/class form as an enabled notification listener, so
        // notification access reads as granted while the general screen runs.
        Settings.Secure.putString(app().getContentResolver(), "enabled_notification_listeners", app().getPackageName() + "/" + NLService.class.getName());
        GeneralActivity general = Robolectric.buildActivity(GeneralActivity.class).setup().get();
        ((AppCompatCheckBox) general.findViewById(R.id.announce_sms_content_cb)).setChecked(true);
        // Checking the box writes the preference at once, with no separate save step.
        assertTrue(speak().getBoolean("smsContent", false));
        ((AppCompatSeekBar) general.findViewById(R.id.seekbar_repete_caller_name)).setProgress(3);
        // Progress 3 is stored as it is and shown as "3 times".
        assertEquals(3, speak().getInt("RepeatSpeakCount", 0));
        assertEquals("3 times", ((TextView) general.findViewById(R.id.repet_annoucnment_value)).getText().toString());
        general.findViewById(R.id.CHANGE_SPEECH_RATE).performClick();
        assertEquals(SpeechRate.class.getName(), shadowOf(general).getNextStartedActivity().getComponent().getClassName());

        // The view argument is passed as null. The reset asks for confirmation, and the stored
        // choices are cleared only after the positive button is clicked.
        general.ResetToDefault(null);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs any work the dialog click posted to the main thread before the preferences are
        // read.
        ShadowLooper.idleMainLooper();
        // Reset removes the key rather than writing false, so contains() is the check.
        assertFalse(speak().contains("smsContent"));

        // Turned off without notification access, the sender announcement stays off.
        Settings.Secure.putString(app().getContentResolver(), "enabled_notification_listeners", "");
        // Storing true first means the final false can only come from the uncheck, not from a
        // missing key's default.
        speak().edit().putBoolean("sms", true).commit();
        general = Robolectric.buildActivity(GeneralActivity.class).setup().get();
        ((AppCompatCheckBox) general.findViewById(R.id.announce_sms_sender_cb)).setChecked(true);
        ((AppCompatCheckBox) general.findViewById(R.id.announce_sms_sender_cb)).setChecked(false);
        assertFalse(speak().getBoolean("sms", true));

        // Reopened with continuous announcement on, the bar shows the last count.
        speak().edit().putInt("RepeatSpeakCount", 100).putInt("RepeatSpeakCountDefult", 3).commit();
        general = Robolectric.buildActivity(GeneralActivity.class).setup().get();
        assertEquals(3, ((AppCompatSeekBar) general.findViewById(R.id.seekbar_repete_caller_name)).getProgress());
    }

    @Test
    public void advanceAndVolumeSettings() {
        AdvanceSettings advance = Robolectric.buildActivity(AdvanceSettings.class).setup().get();
        AppCompatCheckBox lower = advance.findViewById(R.id.lower_ring_whil_annoucning_cb);
        // The flag is read with default true, so the test holds whichever state it starts in.
        // Clicking the row, not the box, must flip both the stored flag and the box.
        boolean before = speak().getBoolean("allowVolumeLower", true);
        advance.findViewById(R.id.lower_ring_whil_annoucning).performClick();
        assertEquals(!before, speak().getBoolean("allowVolumeLower", true));
        assertEquals(!before, lower.isChecked());

        VolumeActivity volume = Robolectric.buildActivity(VolumeActivity.class).setup().get();
        ((AppCompatSeekBar) volume.findViewById(R.id.seekbar_volume)).setProgress(2);
        // The ring bar's label shows its raw progress.
        assertEquals("2", ((TextView) volume.findViewById(R.id.ring_value)).getText().toString());
        ((AppCompatSeekBar) volume.findViewById(R.id.seekbar_media)).setProgress(9);
        // The media bar sets the music stream's volume on the audio manager directly.
        assertEquals(9, ((AudioManager) app().getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
        // A new screen reads the volume back, so the label 9 shows it came from the stream and not
        // from the earlier screen.
        volume = Robolectric.buildActivity(VolumeActivity.class).setup().get();
        assertEquals("9", ((TextView) volume.findViewById(R.id.media_value)).getText().toString());
    }

    @Test
    public void pickingASpeechRateStoresItAndSaysIt() {
        SpeechRate rate = Robolectric.buildActivity(SpeechRate.class).setup().get();
        initEngine();
        ListView rows = rate.findViewById(R.id.listView1);
        // Row 3 is built through the adapter and its text view is clicked. The test expects this
        // row to be the fast rate, saved as the R.string.fast name with the value 1.5.
        rows.getAdapter().getView(3, null, rows).findViewById(R.id.my_text).performClick();
        String fast = app().getString(R.string.fast);
        assertEquals(fast, speak().getString("rateName", null));
        assertEquals(fast, ((TextView) rate.findViewById(R.id.textView1)).getText().toString());
        assertEquals(1.5f, speak().getFloat("rate", 0), 0);
        // The choice is spoken as the "you have selected" text, a space, then the rate's name.
        assertEquals(app().getString(R.string.you_have_selected) + " " + fast, shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        // Advancing the main looper by 5 seconds runs any delayed work left from speaking before
        // the screen closes.
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        rate.finish();
        // Building and destroying a new screen gives a fresh latest engine, which destroy must
        // shut down; the same is checked for the pitch screen below.
        Robolectric.buildActivity(SpeechRate.class).setup().destroy();
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isShutdown());
        Robolectric.buildActivity(SpeechPitch.class).setup().destroy();
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isShutdown());
    }

    /**
     * Turns the incoming service on and blocking off, then signals ringing both by broadcast and
     * on the telephony shadow, for code that reads the call state. It takes started services in
     * order, skipping others, until CallServices appears, builds it from that intent, fires the
     * engine's init and returns it. Null means no CallServices start was recorded.
     */
    private static CallServices ringAndAnnounce(String number) {
        myPrefs("Incomingservice", true);
        myPrefs("blockserviece", false);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, number);
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
        Intent started;
        while ((started = shadowOf(app()).getNextStartedService()) != null) {
            if (started.getComponent().getClassName().equals(CallServices.class.getName())) {
                CallServices service = Robolectric.buildService(CallServices.class, started).create().get();
                initEngine();
                return service;
            }
        }
        return null;
    }

    @Test
    public void ringingCallIsAnnouncedWithTheCallersNameAsOftenAsSet() throws Exception {
        // Alice's stored number matches the ringing number, so the contact lookup finds her name.
        FakeContacts.add("Alice", "5551234567", null);
        // Repeat count 2 and rate 1.5 are the settings under test; ring volume 4 is the value that
        // must be restored afterwards.
        speak().edit().putInt("RepeatSpeakCount", 2).putFloat("rate", 1.5f).commit();
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_RING, 4, 0);
        CallServices announcer = ringAndAnnounce("5551234567");
        assertNotNull("the announcer was not started", announcer);
        // The engine reports each utterance done, and the service speaks again until the count.
        spoken(3);
        assertEquals("[Alice Is Calling you, Alice Is Calling you]", spoken(2).toString());
        // The ring volume, lowered while speaking, is given back as it was.
        announcer.onDestroy();
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_RING));
        // A failed utterance stops the announcer.
        while (shadowOf(app()).getNextStoppedService() != null) {
            // drop the stop that the last announcement made
        }
        // Any utterance id will do; the error callback alone is expected to stop CallServices.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getUtteranceProgressListener().onError("utteranceID");
        assertEquals(CallServices.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());

        // Going idle in both the broadcast and the shadow ends the first call, so the next ring
        // starts a new announcement.
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, "5551234567");
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // With one repeat, exactly one text is expected.
        speak().edit().putInt("RepeatSpeakCount", 1).commit();
        assertNotNull("the announcer was not started", ringAndAnnounce("5559876543"));
        // This number has no contact, so the unknown-number string followed by " Is calling you"
        // is expected.
        assertEquals("[" + app().getString(R.string.unknown_number) + " Is calling you]", spoken(1).toString());
    }

    /**
     * Posts as com.example.sms, the package the test below sets as the default SMS app, with the
     * sender as title and the message as text.
     */
    private static StatusBarNotification smsNotification(String sender, String text) {
        Notification notification = new Notification.Builder(app(), "sms")
                .setContentTitle(sender).setContentText(text).setWhen(System.currentTimeMillis()).build();
        return new StatusBarNotification("com.example.sms", "com.example.sms", 1, null, Process.myUid(), Process.myPid(), 0,
                notification, Process.myUserHandle(), System.currentTimeMillis());
    }

    @Test
    public void messageNotificationIsAnnouncedBySenderOnlyOrWithItsContent() throws Exception {
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.example.sms");
        NLService listener = Robolectric.buildService(NLService.class).create().get();
        // Sender on and content off: the first text must name the sender and leave out the
        // message.
        speak().edit().putBoolean("sms", true).putBoolean("smsContent", false).commit();
        listener.onNotificationPosted(smsNotification("Alice", "See you at six"));
        initEngine();
        List<String> said = spoken(1);
        assertTrue(said.toString(), said.get(0).contains("Alice") && !said.get(0).contains("six"));

        // Content on: only the last text is checked, since texts from the first notification may
        // still be in the list.
        speak().edit().putBoolean("sms", false).putBoolean("smsContent", true).commit();
        listener.onNotificationPosted(smsNotification("Alice", "See you at six"));
        initEngine();
        said = spoken(1);
        assertTrue(said.toString(), said.get(said.size() - 1).contains("See you at six"));

        // A call picked up after both messages announces once, not once per message.
        speak().edit().putBoolean("announceWhenCallReceived", true).commit();
        // Observers on system settings are counted before and after going off-hook; exactly one
        // more means one announcement for the call after two messages.
        int announcers = shadowOf(app().getContentResolver()).getContentObservers(Settings.System.CONTENT_URI).size();
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertEquals(announcers + 1, shadowOf(app().getContentResolver()).getContentObservers(Settings.System.CONTENT_URI).size());

        // A failed utterance ends the message announcer service.
        SMSServices service = Robolectric.buildService(SMSServices.class).create().get();
        initEngine();
        // The error for utterance "111" must make the service stop itself.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getUtteranceProgressListener().onError("111");
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void receivedSmsStartsTheMessageAnnouncer() {
        // Hex digits turned into the raw bytes of one SMS PDU, which the receiver parses using the
        // 3gpp format given below.
        byte[] pdu = hex("00040A815515325476000062217100000000" + "02C834");
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[]{pdu});
        sms.putExtra("format", "3gpp");
        app().sendBroadcast(sms);
        // The broadcast is delivered on the main looper, so the looper must idle before the
        // started service is read.
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(SMSServices.class.getName(), started.getComponent().getClassName());
        // The receiver is expected to keep the parsed message body in its static MESSAGE field.
        assertEquals("Hi", co.pelveno.asp_win_6.callerid.AnnouncerModule.broadcast.SMSReceiver.MESSAGE);

        // A second message, then a call picked up: the announcer starts once more, not once per message.
        app().sendBroadcast(sms);
        ShadowLooper.idleMainLooper();
        // Services started by both messages are drained, so only starts caused by the off-hook
        // change are counted.
        while (shadowOf(app()).getNextStartedService() != null) {
            // drop the services that the messages started
        }
        speak().edit().putBoolean("announceWhenCallReceived", true).commit();
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        // One start and then none: a single announcer for the call, not one per message.
        assertNotNull(shadowOf(app()).getNextStartedService());
        assertNull(shadowOf(app()).getNextStartedService());
    }

    /**
     * Each pair of characters is parsed as one base-16 byte, so the array is half the string's
     * length. For example, "0A" gives 10, and "FF" gives 255, which is cast to byte -1. Integer
     * division drops a trailing odd character.
     */
    private static byte[] hex(String text) {
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
