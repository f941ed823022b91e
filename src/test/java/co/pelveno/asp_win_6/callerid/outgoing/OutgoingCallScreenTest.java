/*
 * These tests cover the outgoing call screen, the switch that turns it off, and starting the
 * caller service at boot. dial() sends the new-outgoing-call broadcast, moves the phone state to
 * off-hook, and drains the started activities until it finds OutgoingCallscreenActivity. The
 * screen is reached through TestSupport.overlay, found by a view id. The "phone" binder served in
 * setUp records endCall when decline is pressed, and noCall clears the call state before and after
 * each test.
 */
package co.pelveno.asp_win_6.callerid.outgoing;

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
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import co.pelveno.asp_win_6.callerid.FakeContacts;
import co.pelveno.asp_win_6.callerid.R;
import co.pelveno.asp_win_6.callerid.TestSupport;
import co.pelveno.asp_win_6.callerid.block.EndCallTelephony;
import co.pelveno.asp_win_6.callerid.relam.Constant;
import co.pelveno.asp_win_6.callerid.serviece.DEV_ST_CallerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.util.concurrent.TimeUnit;

@RunWith(EndCallTelephony.Runner.class)
public class OutgoingCallScreenTest {

    @Before
    public void setUp() {
        FakeContacts.install();
        TestSupport.grant(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE);
        TestSupport.simCountry("us");
        // Registers the recording telephony as the "phone" service binder.
        EndCallTelephony.servePhone();
        EndCallTelephony.asked.clear();
        TestSupport.noCall();
    }

    @After
    public void endTheCall() {
        TestSupport.noCall();
    }

    private static Intent dial(String number) {
        Intent call = new Intent(Intent.ACTION_NEW_OUTGOING_CALL);
        call.putExtra(Intent.EXTRA_PHONE_NUMBER, number);
        app().sendBroadcast(call);
        // The broadcast is delivered on the main looper, so it must be idled before the off-hook
        // state follows.
        ShadowLooper.idleMainLooper();
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        Intent started;
        // Other started activities are taken off the queue and skipped; null means the outgoing
        // screen was never started.
        while ((started = shadowOf(app()).getNextStartedActivity()) != null) {
            if (started.getComponent().getClassName().equals(OutgoingCallscreenActivity.class.getName())) {
                return started;
            }
        }
        return null;
    }


    @Test
    public void dialledCallShowsTheContactsScreenWithItsTimerAndButtonsAndDeclineEndsIt() {
        FakeContacts.add("Bob", "5550001111", null);
        TestSupport.themeRecord("+15550001111", R.drawable.bg_7);
        myPrefs("outgoingservice", true);

        Intent started = dial("5550001111");
        assertNotNull("the outgoing screen was not started", started);
        ActivityController<OutgoingCallscreenActivity> controller = Robolectric.buildActivity(OutgoingCallscreenActivity.class, started).setup();
        // Lets the call timer tick for just over two seconds, so the duration shows between 00:01
        // and 00:09.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        View screen = TestSupport.overlay(R.id.outgoing_call_txt_caller_name);
        TestSupport.assertShown(screen, R.id.out_img_caller, R.id.outgoing_call_txt_caller_name, R.id.outgoing_call_txt_caller_mob_no,
                R.id.outgoing_call_txt_duration, R.id.img_btn_mute, R.id.img_btn_speaker, R.id.img_btn_keypad, R.id.img_btn_contect,
                R.id.img_btn_addcall, R.id.answered_call_btn_decline);
        assertEquals("Bob", ((TextView) screen.findViewById(R.id.outgoing_call_txt_caller_name)).getText().toString());
        assertEquals("5550001111", ((TextView) screen.findViewById(R.id.outgoing_call_txt_caller_mob_no)).getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.outgoing_call_txt_duration)).getText().toString().matches("00:0[1-9]"));
        // The background comes from the theme stored for this number by themeRecord.
        assertEquals(R.drawable.bg_7, shadowOf(((ImageView) screen.findViewById(R.id.img_lock_bg)).getDrawable()).getCreatedFromResId());

        // An hour and five minutes in, the minutes count from the hour.
        ShadowSystemClock.advanceBy(65, TimeUnit.MINUTES);
        ShadowLooper.idleMainLooper();
        // 65 minutes plus the few seconds already counted show as 1:5:0x: hours, then minutes,
        // without zero padding.
        assertTrue(((TextView) screen.findViewById(R.id.outgoing_call_txt_duration)).getText().toString().matches("1:5:0[1-9]"));

        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        // speakeroff is static and shared with the app, so it is reset here to make the speaker
        // click below turn the speaker on.
        Constant.speakeroff = false;
        screen.findViewById(R.id.img_btn_mute).performClick();
        assertTrue(audio.isMicrophoneMute());
        screen.findViewById(R.id.img_btn_mute).performClick();
        // The second mute click unmutes the microphone and leaves the speaker off.
        assertFalse(audio.isMicrophoneMute() || audio.isSpeakerphoneOn());
        screen.findViewById(R.id.img_btn_speaker).performClick();
        assertTrue(audio.isSpeakerphoneOn());
        // Contacts opened over the call, then the screen shown again by its broadcast.
        screen.findViewById(R.id.img_btn_contect).performClick();
        app().sendBroadcast(new Intent("show_out_screen"));
        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.answered_call_btn_decline).performClick();
        // Decline asks the telephony only for endCall.
        assertEquals("[endCall]", EndCallTelephony.asked.toString());
        controller.pause().stop().destroy();
        // Destroying the activity removes the overlay view.
        assertNull(TestSupport.overlay(R.id.outgoing_call_txt_caller_name));
    }

    @Test
    public void outgoingScreenSwitchedOffShowsNothing() {
        myPrefs("outgoingservice", false);
        // With the outgoing switch off, dial finds no outgoing screen among the started
        // activities.
        assertNull(dial("5550001111"));
    }

    @Test
    public void bootStartsTheCallerService() {
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        // The boot broadcast must start DEV_ST_CallerService.
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(DEV_ST_CallerService.class.getName(), started.getComponent().getClassName());
    }
}
