package co.pelveno.asp_win_6.callerid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;


import co.pelveno.asp_win_6.callerid.Acivity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as the Android launcher does, in its host here (Robolectric): the manifest's
 * LAUNCHER activity, then each activity it starts (tapping the permission screen's OK), until
 * Home shows. Each screen is drawn to a
 * PNG under target/screens. Run it with the README's start command; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        File dir = new File("target/screens");
        dir.mkdirs();
        for (int step = 1; intent != null && step <= 10; step++) {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            ShadowLooper.idleMainLooper();
            File png = new File(dir, step + "-" + screen.getSimpleName() + ".png");
            draw(activity.getWindow().getDecorView(), png);
            System.out.println("Screen " + step + ": " + screen.getName() + " drawn to " + png.getAbsolutePath());
            if (activity instanceof HomeActivity) {
                break;
            }
            intent = shadowOf(activity).getNextStartedActivity();
            if (intent == null && activity.findViewById(R.id.alert_ok) != null) {
                // The permission screen waits for its OK, as a person taps it.
                activity.findViewById(R.id.alert_ok).performClick();
                ShadowLooper.idleMainLooper();
                intent = shadowOf(activity).getNextStartedActivity();
            }
        }
    }

    private static void draw(View view, File png) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
