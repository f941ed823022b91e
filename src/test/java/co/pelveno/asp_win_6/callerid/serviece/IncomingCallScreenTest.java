/*
 * Drives the incoming-call screen under Robolectric: a faked phone-state broadcast must start
 * DEV_ST_CallerService, the test builds that service by hand from the recorded intent, and then
 * reads the overlay it puts up. setUp gives every test the same starting point: fake contacts,
 * contact and phone-state permissions, SIM country "us", an empty request list in
 * EndCallTelephony, the incoming screen switched on and blocking switched off. The tests cover
 * four cases: a saved contact with its own background, an unknown caller that falls back to the
 * global preferences, the switch turned off, and the torch taken while the call rings.
 */
package co.pelveno.asp_win_6.callerid.serviece;

import static co.pelveno.asp_win_6.callerid.TestSupport.app;
import static co.pelveno.asp_win_6.callerid.TestSupport.myPrefs;
import static co.pelveno.asp_win_6.callerid.TestSupport.phoneState;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import co.pelveno.asp_win_6.callerid.AnnouncerModule.services.CallServices;
import co.pelveno.asp_win_6.callerid.FakeContacts;
import co.pelveno.asp_win_6.callerid.R;
import co.pelveno.asp_win_6.callerid.TestSupport;
import co.pelveno.asp_win_6.callerid.block.EndCallTelephony;
import co.pelveno.asp_win_6.callerid.relam.Constant;
import co.pelveno.asp_win_6.callerid.relam.colorcallprefrence;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

@RunWith(EndCallTelephony.Runner.class)
public class IncomingCallScreenTest {

    @Before
    public void setUp() {
        FakeContacts.install();
        TestSupport.grant(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE);
        TestSupport.simCountry("us");
        EndCallTelephony.servePhone();
        // asked is static, so it would keep requests from earlier tests; it is cleared here
        // because the decline test compares its whole contents.
        EndCallTelephony.asked.clear();
        // The last test overrides the Incomingservice switch; the others rely on these two values.
        myPrefs("Incomingservice", true);
        myPrefs("blockserviece", false);
    }

    /** A ringing broadcast starts the caller service, as Android would, and returns it created. */
    private ServiceController<DEV_ST_CallerService> ring(String number) {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, number);
        // Robolectric does not run a service that is started; it only records the intent, so the
        // test takes that intent and checks which class it names.
        Intent started = shadowOf(app()).getNextStartedService();
        assertNotNull("the receiver started no service", started);
        assertEquals(DEV_ST_CallerService.class.getName(), started.getComponent().getClassName());
        // create() runs onCreate only and onStartCommand is never called, so everything the tests
        // assert must come from onCreate.
        return Robolectric.buildService(DEV_ST_CallerService.class, started).create();
    }


    private static int drawableRes(View screen, int id) {
        // getCreatedFromResId gives the resource id that the drawable was inflated from, so the
        // images can be compared with R.drawable ids.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void ringingCallShowsTheContactsOwnScreenDeclineEndsItAndIdleRemovesIt() {
        FakeContacts.add("Alice", "5551234567", null);
        // The record is keyed by the +1 form while the call rings with the bare ten digits, so the
        // test expects the service to match 5551234567 to +15551234567 using the "us" SIM country.
        TestSupport.themeRecord("+15551234567", R.drawable.bg_3);

        ServiceController<DEV_ST_CallerService> service = ring("5551234567");
        View screen = TestSupport.overlay(R.id.nameTV);
        assertEquals("Alice", ((TextView) screen.findViewById(R.id.nameTV)).getText().toString());
        assertEquals("5551234567", ((TextView) screen.findViewById(R.id.numberTV)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.videoLay).getVisibility());
        assertEquals(R.drawable.bg_3, drawableRes(screen, R.id.gallery));
        assertEquals(R.drawable.dec_1, drawableRes(screen, R.id.decline));
        screen.findViewById(R.id.decline).performClick();
        // This moves the main looper's clock 300 ms ahead, so work that the decline click posted
        // or delayed runs before the checks.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // The list must hold exactly one request, an endCall.
        assertEquals("[endCall]", EndCallTelephony.asked.toString());
        // Declining must also stop CallServices, and that stop must be the next one recorded.
        assertEquals(CallServices.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());

        // Going idle must stop the caller service; Robolectric only records that stop, so
        // destroy() is called by hand before checking that the overlay is gone.
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, "5551234567");
        Intent stopped = shadowOf(app()).getNextStoppedService();
        assertEquals(DEV_ST_CallerService.class.getName(), stopped.getComponent().getClassName());
        service.destroy();
        assertNull(TestSupport.overlay(R.id.nameTV));
    }

    @Test
    public void unknownCallerGetsTheGlobalBackgroundAndTheChosenButtonTheme() {
        // Built-in backgrounds are stored as the text form of their resource id. theme_back true
        // marks the background as built-in, and btn_theme 1 selects the button set drawn with dec6
        // and rec6.
        new colorcallprefrence(app()).save_STRING(Constant.selectebackgroundKey, String.valueOf(R.drawable.bg_5));
        app().getSharedPreferences("mypref", Context.MODE_PRIVATE).edit().putBoolean("theme_back", true).commit();
        app().getSharedPreferences("sp_name", Context.MODE_PRIVATE).edit().putInt("btn_theme", 1).commit();

        ring("5559876543");
        View screen = TestSupport.overlay(R.id.nameTV);
        assertEquals("Unknown", ((TextView) screen.findViewById(R.id.nameTV)).getText().toString());
        assertEquals(R.drawable.bg_5, drawableRes(screen, R.id.gallery));
        assertEquals(R.drawable.dec6, drawableRes(screen, R.id.decline));
        assertEquals(R.drawable.rec6, drawableRes(screen, R.id.accept));
    }

    @Test
    public void incomingScreenSwitchedOffStartsNothing() {
        myPrefs("Incomingservice", false);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234567");
        assertNull(shadowOf(app()).getNextStartedService());
    }

    @Test
    public void flashOnCallBlinksTheTorchWhileTheScreenRings() throws Exception {
        myPrefs("flash", true);
        DEV_ST_CallerService service = ring("5551234567").get();
        // Thread.sleep only helps if the camera is taken on another thread, so after idling the
        // looper the test polls the private camera field by reflection for up to about one second
        // (100 × 10 ms).
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
        Field camera = DEV_ST_CallerService.class.getDeclaredField("camera");
        camera.setAccessible(true);
        for (int i = 0; i < 100 && camera.get(service) == null; i++) {
            Thread.sleep(10);
        }
        assertNotNull("the torch was not taken", camera.get(service));
        // Setting stop tells the service's blinking to end before the test leaves.
        service.stop = true;
    }
}
