/*
 * Main settings screen of the announcer. On creation it goes full screen and, on API 23 and up,
 * shows a blocking permission dialog when contacts or phone-state access is missing. It loads an
 * ad and wires four image buttons to the general, volume and advanced settings screens and to an
 * external link. It then stops SMSServices, advances a launch counter kept in the
 * "SpeakCallerName" preferences, and warns when the device has no telephony hardware. The static
 * preferences handle and editor are assigned in onCreate and the editor is replaced in
 * onPostCreate, so the file it writes to depends on which callback ran last.
 */
package co.pelveno.asp_win_6.callerid.AnnouncerModule;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import co.pelveno.asp_win_6.callerid.Acivity.Start_ScreenActivity;
import co.pelveno.asp_win_6.callerid.AnnouncerModule.services.SMSServices;
import co.pelveno.asp_win_6.callerid.R;
import co.pelveno.asp_win_6.callerid.ads.AdsClassnewOne;
import co.pelveno.asp_win_6.callerid.splashBackground.utils.Constants;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.util.ArrayList;
import java.util.List;

public class MainCallAnnouncerActivity extends AppCompatActivity {
    ImageView back_contactlist, set_gen,set_vol, set_ad, more_app;


    private Context context;
    /**
     * Static, so other classes can reach the handle and editor without an instance; onCreate
     * assigns both, and onPostCreate swaps prefEditor for an editor on "resttodefult".
     */
    public static SharedPreferences sharedPreferences;
    public static SharedPreferences.Editor prefEditor;
    private SharedPreferences resetToDefult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.test_activity_call_announcer_mian);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
           // The dialog appears if either permission is not granted; CheckPermission needs API 23,
           // which the enclosing version check guarantees.
           if (!CheckPermission(Manifest.permission.READ_CONTACTS) || !CheckPermission(Manifest.permission.READ_PHONE_STATE))
            {
                // displayalert declares Exception, so any failure while building or showing the
                // dialog is only logged and creation carries on.
                try {
                    displayalert();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }


        AdsClassnewOne.ShowADS(this);
        LinearLayout adContainer = findViewById(R.id.adsLayout);
        // The native ad loads only when a network is available and the shared ad helper held by
        // Start_ScreenActivity already exists; otherwise the container is left untouched.
        if (AdsClassnewOne.isNetworkAvailable(MainCallAnnouncerActivity.this) && Start_ScreenActivity.ads_newClass != null) {
            Start_ScreenActivity.ads_newClass.loadFacebookNativeAdWithMediadialog(adContainer);
        }


        back_contactlist = findViewById(R.id.back_contactlist);
        back_contactlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Both handles point at the "SpeakCallerName" file, which SpeechPitch also reads and
        // writes.
        sharedPreferences = getSharedPreferences("SpeakCallerName", MODE_PRIVATE);
        prefEditor = sharedPreferences.edit();

        //====================these are UI bindings===========
        set_gen = findViewById(R.id.GeneralSettings);
        set_vol = findViewById(R.id.VolumeSettings);
        set_ad = findViewById(R.id.AdvanceSettings);
        more_app = findViewById(R.id.more_app);

        more_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moreApp(Constants.moreapplink);
            }
        });


        set_gen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainCallAnnouncerActivity.this, GeneralActivity.class);
                startActivity(intent);
            }
        });
        set_vol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainCallAnnouncerActivity.this, VolumeActivity.class);
                startActivity(intent);

            }
        });
        set_ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainCallAnnouncerActivity.this, AdvanceSettings.class);
                startActivity(intent);
            }
        });


        context = MainCallAnnouncerActivity.this;
        sharedPreferences = getSharedPreferences("SpeakCallerName", MODE_PRIVATE);
        // The flag is set just before the check, so this step stops SMSServices; any exception
        // from the call is swallowed.
        startActivity = true;
        try {
            if (startActivity) {
                context.stopService(new Intent(context,
                        SMSServices.class));
            } else {
                context.startService(new Intent(context,
                        SMSServices.class));
            }
        } catch (Exception e) {
        }
        // On a fresh start the counter cycles 1, 2, 3, 1 and so on: a stored value above 2 is
        // reset to 0 before the increment, so a stored 3 becomes 1 and a stored 2 becomes 3;
        // commit writes it synchronously.
        if (savedInstanceState == null) {
            count = sharedPreferences.getInt(COUNT, 0);
            if (count > 2) {
                count = 0;
            }
            count += 1;
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt(COUNT, count);
            editor.commit();
        } else {
            // On recreation the count is taken from the saved bundle under KEY when present,
            // otherwise it keeps its initial 0, and the stored counter is not advanced.
            if (savedInstanceState.containsKey(KEY)) {
                count = savedInstanceState.getInt(KEY);
            }
        }

        PackageManager packageManager = this.getPackageManager();
        boolean hasTelephony = packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
        // Devices without FEATURE_TELEPHONY get a non-cancelable warning whose OK button only
        // dismisses it; the activity stays open.
        if (!hasTelephony) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            AlertDialog alert11 = alertDialog.create();
            alert11.setTitle("Alert");
            alert11.setCancelable(false);
            alert11.setMessage("Your device doesn't have telephone hardware.\nSo our app will not work on your device.\nPlease download our app on a device which have telephone hardware. Thanks");
            alert11.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alert11.show();

        }
    }
    /**
     * Opens url with ACTION_VIEW; when no app can handle it the exception is logged and nothing
     * else happens.
     */
    public void moreApp(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
    private static final int SHAKE_THRESHOLD = 600;
    /**
     * COUNT is the preferences key for the launch counter; KEY is the saved-state bundle key.
     */
    String COUNT = "COUNT_BACK";
    String KEY = "myKEY";
    int count = 0;
    boolean startActivity = false;

    @RequiresApi(23)
    public boolean CheckPermission(String permission) {
        int result = ContextCompat.checkSelfPermission(MainCallAnnouncerActivity.this, permission);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Full screen, titleless and non-cancelable, so the only way out is the ok view, which starts
     * the permission request and then dismisses the dialog.
     */
    public void displayalert() throws Exception {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.call_dilog);
        RelativeLayout back_contactlist = dialog.findViewById(R.id.ok);
        back_contactlist.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(View view) {
                getRuntimePermission();
                dialog.dismiss();
            }
        });

        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Requests READ_PHONE_STATE and READ_CONTACTS through TedPermission; the listener callbacks
     * are empty, so grant or denial is not acted on here.
     */
    public void getRuntimePermission() {
        TedPermission.with(this)
                    .setPermissions(Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.READ_CONTACTS)
                    .setPermissionListener(new PermissionListener() {
                        @Override
                        public void onPermissionGranted() {

                        }

                        @Override
                        public void onPermissionDenied(ArrayList<String> deniedPermissions) {

                        }

                        public void onPermissionDenied(List<String> deniedPermissions) {

                        }
                    }).check();
    }

    /**
     * Stages the delay (default 0), repeat count (default 1) and call flag (default true) read
     * from "SpeakCallerName" onto an editor for "resttodefult", stored in the static prefEditor.
     */
    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState,  @Nullable PersistableBundle persistentState) {
        resetToDefult = getSharedPreferences("resttodefult", MODE_PRIVATE);
        prefEditor = resetToDefult.edit();

        sharedPreferences = getSharedPreferences("SpeakCallerName", MODE_PRIVATE);
        prefEditor.putInt("DelayInMilliSeconds", sharedPreferences.getInt("DelayInMilliSeconds", 0));
        prefEditor.putInt("RepeatSpeakCount", sharedPreferences.getInt("RepeatSpeakCount", 1));
        prefEditor.putBoolean("call", sharedPreferences.getBoolean("call", true));
        super.onPostCreate(savedInstanceState, persistentState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
