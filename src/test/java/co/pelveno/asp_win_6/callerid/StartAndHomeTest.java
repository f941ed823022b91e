package co.pelveno.asp_win_6.callerid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import co.pelveno.asp_win_6.callerid.Acivity.AlertPermissionActivity;
import co.pelveno.asp_win_6.callerid.Acivity.HomeActivity;
import co.pelveno.asp_win_6.callerid.Acivity.Start_ScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartAndHomeTest {

    @Test
    public void launcherLeadsThroughThePermissionScreenToHome() {
        Start_ScreenActivity start = Robolectric.buildActivity(Start_ScreenActivity.class).setup().get();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(AlertPermissionActivity.class.getName(), next.getComponent().getClassName());
        AlertPermissionActivity alert = Robolectric.buildActivity(AlertPermissionActivity.class, next).setup().get();
        alert.findViewById(R.id.alert_ok).performClick();
        ShadowLooper.idleMainLooper();
        Intent home = shadowOf(alert).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        Robolectric.buildActivity(HomeActivity.class, home).setup();
    }
}
