/*
 * Home screen of a caller-screen app. On creation it checks a broad permission set, starts ads,
 * asks for overlay permission when it is missing, and wires tiles that either open other screens
 * or flip one of three switches: incoming service, outgoing service and flash. The switches are
 * booleans in the private "MyPrefs" preferences. Each tap, onCreate and onResume read the same
 * keys with the same defaults, so the icons and labels always follow what is stored. Taps that
 * request permissions with codes 2 and 3 are finished in onRequestPermissionsResult, which opens
 * the screen that was asked for. The back button leads to a full exit screen or to an exit dialog.
 */
package co.pelveno.asp_win_6.callerid.Acivity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.pelveno.asp_win_6.callerid.Adapter.DrawerListAdapter;
import co.pelveno.asp_win_6.callerid.AnnouncerModule.MainCallAnnouncerActivity;
import co.pelveno.asp_win_6.callerid.R;
import co.pelveno.asp_win_6.callerid.ads.AdData;
import co.pelveno.asp_win_6.callerid.ads.AdsClassnewOne;
import co.pelveno.asp_win_6.callerid.ads.ConstantVar;
import co.pelveno.asp_win_6.callerid.ads.Exit.Exit_Activity;
import co.pelveno.asp_win_6.callerid.block.BlockActivity;
import co.pelveno.asp_win_6.callerid.callrecord.CallRecordActivity;
import co.pelveno.asp_win_6.callerid.relam.Constant;
import co.pelveno.asp_win_6.callerid.relam.Preferencrate;
import co.pelveno.asp_win_6.callerid.relam.colorcallprefrence;
import co.pelveno.asp_win_6.callerid.splashBackground.TabSplashBackgroundActivity;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;

/**
 * Overrides rateApp from BaseActivity and adds the static helpers hasPermissions and toGooglePlay.
 */
public class HomeActivity extends BaseActivity {

    private static final String TAG ="HomeActivity" ;
    RelativeLayout rel_blockcall;
    Toolbar toolbar;
    ImageView service_img_led;
    RelativeLayout rel_ringtones,rel_changebackground;
    private ListView lv_drawer;
    RelativeLayout rel_callnameannoucer;
    ArrayList<String> navigation_items;
    private DrawerListAdapter drawerListAdapter;
    //arrays
    public static int[] drawer_icons = {

            R.drawable.ic_incomming,
            R.drawable.ic_outgoing, R.drawable.ic_flash,
            R.drawable.ic_rate,
            R.drawable.ic_moree,
            R.drawable.ic_share
    };
    /**
     * All three entries hold the same off icon. The array is handed to DrawerListAdapter together
     * with the six drawer_icons in SetDrawer.
     */
    public static int[] img_switch = {R.drawable.ic_off_button,
            R.drawable.ic_off_button, R.drawable.ic_off_button};

    /**
     * Assigned only inside the delayed rate-prompt runnable. The rating lookup itself goes through
     * the static Preferencrate.getInt.
     */
    public Preferencrate preferenrate;

    RelativeLayout call_incoming_service_onoff, call_outgoing_service_onoff, rel_service_ledflash;

    ImageView img_incoming_service_on_off, img_outgoing_service_on_off;

    TextView txt_incoming_service_onoff, txt_outgoing_service_onoff;

    RelativeLayout rel_callrecorder;
    /**
     * Private "MyPrefs" file that holds the keys "Incomingservice", "outgoingservice" and "flash".
     * It is assigned in onCreate before any listener, SetDrawer or onResume reads it.
     */
    SharedPreferences sharedpreferences;
    public Preferencrate preferenc;
    LinearLayout rel_main_home;
    /**
     * One editor shared by all three switch listeners. Each listener calls commit right after its
     * put.
     */
    SharedPreferences.Editor editor;
    /**
     * Cached copies of the stored switches. Every listener re-reads the preference before
     * flipping, so these fields never decide a toggle by themselves.
     */
    boolean incoming_service_on_off, outgoing_service_on_off,
            flash, incoming_service_on_offv;
    boolean is_incoming_click, is_outgoing_click;
    /**
     * Stays open from a flash switch-on until a switch-off, a later getCamera call or onDestroy
     * releases it.
     */
    Camera camera;
    Camera.Parameters params;
    RelativeLayout rel_setcontact;
    /**
     * Checked in onCreate through hasPermissions. If any entry is not granted, the whole array is
     * requested with code 1, and onRequestPermissionsResult ignores the results for that code.
     */
    String[] PERMISSIONS = {
            Manifest.permission.MODIFY_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.MODIFY_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.INTERNET, Manifest.permission.CAMERA,
            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS
    };

    /**
     * Created in onCreate before the rate runnable is posted. onDestroy removes every pending
     * callback, so the runnable cannot run after the activity is gone.
     */
    private Handler handler;

    /**
     * Sets the toolbar as the action bar and builds the six drawer labels. Their order matches
     * drawer_icons, so row i pairs label i with icon i, for example row 2 shows "Flash On Call"
     * with the flash icon. Must run before SetDrawer, which uses toolbar, navigation_items and
     * lv_drawer.
     */
    private void init() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        navigation_items = new ArrayList<>();
        navigation_items.add("Incomming Call Screen");
        navigation_items.add("Outgoing Call Screen");
        navigation_items.add("Flash On Call");
        navigation_items.add("Rate Us");
        navigation_items.add("More Apps");
        navigation_items.add("Share");


        lv_drawer = (ListView) findViewById(R.id.lv_drawer);


    }

    /**
     * Links the drawer's open and close to the toolbar button and fills the drawer list. The
     * adapter receives the shared preferences, the editor and the three flags as they were read in
     * onCreate.
     */
    private void SetDrawer() {

        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this,
                drawer,
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);


        drawer.setDrawerListener(toggle);
        // syncState right after registering the toggle makes the toolbar icon match the drawer's
        // current state.
        toggle.syncState();

        drawerListAdapter = new DrawerListAdapter(this,
                navigation_items,
                drawer_icons,
                img_switch, sharedpreferences, editor, incoming_service_on_off, outgoing_service_on_off, flash);
        lv_drawer.setAdapter(drawerListAdapter);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo_activity_main);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Below Android M hasPermissions returns true, so no request is made on those versions.
        if (!hasPermissions(getApplicationContext(), PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        }
        MobileAds.initialize(this, Constant.admob_app_id);
        AdsClassnewOne.ShowADS(this);

        // Overlay permission exists only from M onward. When it is missing, a dialog explains it
        // before the user is sent to settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getApplicationContext())) {
            permissiondia();
        }

        handler = new Handler();
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(HomeActivity.this);
                // The first time this runnable runs, it only sets "locked". From the next launch
                // on it reads the rated value, and a stored 0 or an absent key shows the rate
                // dialog.
                if (!Boolean.valueOf(preferences.getBoolean("locked", false))) {
                    preferences.edit().putBoolean("locked", true).commit();
                } else {
                    preferenrate = new Preferencrate(HomeActivity.this);

                    int code = Preferencrate.getInt(Constant.isRated, 0);

                    Log.e("CallRecordactivity", "isRated: " + code);
                    if (code == 0) {
                        Constant.showRateUsDailog(HomeActivity.this);

                    }

                }
            }
        };

        // The 3000 ms delay runs on this activity's Handler. The runnable fires even if the user
        // has already moved on to another screen, but not once the activity is destroyed.
        handler.postDelayed(r, 3000);
        // Must be assigned here, before SetDrawer and onResume use the preferences and the shared
        // editor.
        sharedpreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        preferenc = new Preferencrate(HomeActivity.this);
        call_incoming_service_onoff = (RelativeLayout) findViewById(R.id.service_incomingserviceonoff_layout);

        call_outgoing_service_onoff = (RelativeLayout) findViewById(R.id.service_outgoingserviceonoff_layout);

        rel_service_ledflash = (RelativeLayout) findViewById(R.id.service_led_layout);
        // Button Main Layout
        rel_main_home = (LinearLayout) findViewById(R.id.rel_main_home);

        rel_ringtones = (RelativeLayout) findViewById(R.id.rel_ringtones);

        rel_callrecorder = (RelativeLayout) findViewById(R.id.rel_callrecorder);

        rel_setcontact = (RelativeLayout) findViewById(R.id.rel_setcontact);
        rel_setcontact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The contact-list and background tiles clear both static flags. The ringtone tile
                // sets homemusic to true instead, so each tile leaves these flags in its own state
                // before the next screen opens.
                Constant.isbacakgroundchecked = false;
                Constant.homemusic = false;
                Intent intent = new Intent(getApplicationContext(), ContactListActivity.class);
                startActivity(intent);
            }
        });

        rel_callrecorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String[] PERMISSION = {
                        Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS
                };
                // If either contact permission is missing, request code 2 is used.
                // onRequestPermissionsResult then opens the recorder screen when the first result,
                // READ_CONTACTS, is granted.
                if (!hasPermissions(getApplicationContext(), PERMISSION)) {
                    ActivityCompat.requestPermissions(HomeActivity.this, PERMISSION, 2);
                } else {
                    Intent intent = new Intent(HomeActivity.this, CallRecordActivity.class);
                    startActivity(intent);
                }

            }
        });


        rel_callnameannoucer = (RelativeLayout) findViewById(R.id.rel_callnameannoucer);
        rel_callnameannoucer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, MainCallAnnouncerActivity.class);
                startActivity(intent);
            }
        });

        rel_blockcall = (RelativeLayout) findViewById(R.id.rel_callblocker);

        rel_ringtones.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constant.ismusicringchecked = false;
                Constant.homemusic = true;

                String[] PERMISSION = {
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.MODIFY_AUDIO_SETTINGS,
                        Manifest.permission.ACCESS_FINE_LOCATION
                };
                // Code 3 works the same way: the music list opens once the first result,
                // WRITE_EXTERNAL_STORAGE, comes back granted.
                if (!hasPermissions(getApplicationContext(), PERMISSION)) {
                    ActivityCompat.requestPermissions(HomeActivity.this, PERMISSION, 3);
                } else {
                    startActivity(new Intent(getApplicationContext(), Harry_Fullscreen_Id_Music_List.class));
                }
            }
        });

        rel_changebackground = (RelativeLayout) findViewById(R.id.rel_changebackground);
        rel_changebackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constant.homemusic = false;
                Constant.isbacakgroundchecked = false;
                Intent intent = new Intent(HomeActivity.this, TabSplashBackgroundActivity.class);
                startActivity(intent);
            }
        });

        rel_blockcall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, BlockActivity.class);
                startActivity(intent);
            }
        });

        service_img_led = (ImageView) findViewById(R.id.service_img_led);

        // An absent "flash" key counts as off, matching the reads in the flash listener and in
        // onResume.
        flash = sharedpreferences.getBoolean("flash", false);

        if (flash == true) {
            service_img_led.setImageResource(R.drawable.ic_switch_on);
        } else {
            service_img_led.setImageResource(R.drawable.ic_switch_off);
        }

        AdsClassnewOne.ShowADS(HomeActivity.this);


        // The promo popup needs a network, at least one entry in popupdata and showpopup equal to
        // 1. The index is drawn at random from 0 to size-1, so a size of 4 gives one of 0, 1, 2 or
        // 3.
        if (ConstantVar.isNetworkAvailable(getApplicationContext())) {
            if (Start_ScreenActivity.popupdata.size() != 0) {
                int index = Start_ScreenActivity.randomGenerator.nextInt(Start_ScreenActivity.popupdata.size());
                Log.e(TAG, "onSuccessindex: " + index);
                if (AdData.showpopup == 1) {
                    adsDialog(index);
                }
            }

        }

        img_incoming_service_on_off = (ImageView) findViewById(R.id.service_img_incoming);

        img_outgoing_service_on_off = (ImageView) findViewById(R.id.service_img_outgoing);

        txt_incoming_service_onoff = (TextView) findViewById(R.id.service_lbl_incomingcall);// is
        // used for
        // change
        // text
        // of
        // details

        txt_outgoing_service_onoff = (TextView) findViewById(R.id.service_lbl_outgoingcall);// is
        // used for
        // change
        // text
        // of
        // details

        outgoing_service_on_off = sharedpreferences.getBoolean(
                "outgoingservice", false);
        // The defaults differ by key. An absent "Incomingservice" counts as on and an absent
        // "outgoingservice" counts as off, and every later read uses the same defaults.
        incoming_service_on_off = sharedpreferences.getBoolean(
                "Incomingservice", true);

        if (incoming_service_on_off) {
            img_incoming_service_on_off.setImageResource(R.drawable.ic_switch_on);
            txt_incoming_service_onoff.setText("Incoming Service on");

        } else {
            img_incoming_service_on_off.setImageResource(R.drawable.ic_switch_off);
            txt_incoming_service_onoff.setText("Incoming Service off");

        }

        if (outgoing_service_on_off) {
            img_outgoing_service_on_off.setImageResource(R.drawable.ic_switch_on);
            txt_outgoing_service_onoff.setText("Outgoing Service on");
        } else {
            img_outgoing_service_on_off
                    .setImageResource(R.drawable.ic_switch_off);
            txt_outgoing_service_onoff.setText("Outgoing Service off");
        }

        call_incoming_service_onoff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                String[] PERMISSIONS = {
                        Manifest.permission.MODIFY_PHONE_STATE, Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.MODIFY_AUDIO_SETTINGS
                };


                // The toggle below runs whether or not this request is granted. Code 1 results are
                // ignored, so the switch flips at once.
                if (!hasPermissions(getApplicationContext(), PERMISSIONS)) {
                    ActivityCompat.requestPermissions(HomeActivity.this, PERMISSIONS, 1);
                }


                // Reading the stored value rather than the field makes each tap flip what is
                // saved. With no key stored, true is read and false is written, so the very first
                // tap turns the incoming service off.
                incoming_service_on_off = sharedpreferences.getBoolean("Incomingservice", true);
                if (incoming_service_on_off) {
                    editor.putBoolean("Incomingservice", false);
                    img_incoming_service_on_off.setImageResource(R.drawable.ic_switch_off);

                    txt_incoming_service_onoff.setText("Incoming Service off");

                } else {

                    editor.putBoolean("Incomingservice", true);
                    img_incoming_service_on_off.setImageResource(R.drawable.ic_switch_on);

                    txt_incoming_service_onoff.setText("Incoming Service on");

                }
                // commit writes synchronously, so any read that follows, such as the one in
                // onResume, sees the new value.
                editor.commit();

            }
        });

        call_outgoing_service_onoff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String[] PERMISSIONS = {
                        Manifest.permission.MODIFY_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.MODIFY_AUDIO_SETTINGS
                };


                if (!hasPermissions(getApplicationContext(), PERMISSIONS)) {
                    ActivityCompat.requestPermissions(HomeActivity.this, PERMISSIONS, 1);
                }

                // Same read-then-flip as the incoming switch. An absent key counts as off, as in
                // the outgoing receiver, so the first tap stores true.
                outgoing_service_on_off = sharedpreferences.getBoolean("outgoingservice", false);
                if (outgoing_service_on_off) {
                    editor.putBoolean("outgoingservice", false);
                    img_outgoing_service_on_off.setImageResource(R.drawable.ic_switch_off);

                    txt_outgoing_service_onoff.setText("Outgoing Service off");

                } else {

                    editor.putBoolean("outgoingservice", true);
                    img_outgoing_service_on_off.setImageResource(R.drawable.ic_switch_on);

                    txt_outgoing_service_onoff.setText("Outgoing Service on");

                }
                editor.commit();
            }
        });


        rel_service_ledflash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String[] PERMISSIONS = {
                        Manifest.permission.INTERNET, Manifest.permission.CAMERA

                };

                // As with the other switches, the flash state flips below even while this
                // permission request is still pending.
                if (!hasPermissions(getApplicationContext(), PERMISSIONS)) {
                    ActivityCompat.requestPermissions(HomeActivity.this, PERMISSIONS, 1);
                }


                flash = sharedpreferences.getBoolean("flash", false);
                if (flash) {

                    editor.putBoolean("flash", false);
                    // releaseCamera does nothing when no camera is open. That happens, for
                    // example, after a restart where "flash" was stored as true but getCamera
                    // never ran.
                    releaseCamera();
                    service_img_led.setImageResource(R.drawable.ic_switch_off);
                } else {
                    editor.putBoolean("flash", true);
                    // The camera is opened only when switching on. Switching off releases it.
                    getCamera();
                    service_img_led.setImageResource(R.drawable.ic_switch_on);
                }
                // A failed Camera.open in getCamera still leaves "flash" stored as true, because
                // this commit runs regardless.
                editor.commit();
            }
        });
        // Runs last because SetDrawer needs the preferences, the editor and the three flags loaded
        // above.
        init();
        SetDrawer();
    }

    /**
     * Shows the popupdata entry at the given index, which must be below the list size. Cancel on
     * back and on outside touch are both off, so the dialog closes only through the card or the No
     * Thanks button.
     */
    public void adsDialog(final int index) {

        final Dialog dialog = new Dialog(HomeActivity.this);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.ads_dialog);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        final ImageView logo = (ImageView) dialog.findViewById(R.id.imgLogo);
        TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
        RatingBar rateb = (RatingBar) dialog.findViewById(R.id.ratingbar);
        TextView txtDes = (TextView) dialog.findViewById(R.id.txtDescription);
        TextView btnInstall = (TextView) dialog.findViewById(R.id.btnInstall);
        TextView btnNoThanks = (TextView) dialog.findViewById(R.id.btnNoThanks);
        TextView txfree = (TextView) dialog.findViewById(R.id.txfree);
        LinearLayout mainView = (LinearLayout) dialog.findViewById(R.id.mainView);
        // With forcetotap equal to 1 the No Thanks button is hidden, which leaves a tap on the
        // card, opening the store page, as the only way out.
        if (AdData.forcetotap == 1) {
            btnNoThanks.setVisibility(View.GONE);
        } else {
            btnNoThanks.setVisibility(View.VISIBLE);

        }


        // The entry's thumbnail name is appended to a fixed base path, and Glide loads the image
        // into the logo view asynchronously.
        Glide.with(HomeActivity.this).load("http://apps.example/App/Trending_Apps/thumbnail/"
                + Start_ScreenActivity.popupdata
                .get(index)
                .getThumbnail()).into(logo);

        txtTitle.setText(Start_ScreenActivity.popupdata
                .get(index).getTitle());
        txfree.setText(Start_ScreenActivity.popupdata
                .get(index).getFree_tag());
        txtDes.setText(Start_ScreenActivity.popupdata
                .get(index).getMessage());


        // Tapping anywhere on the card opens that entry's store listing through rateApp, then
        // closes the dialog.
        mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateApp(Start_ScreenActivity.popupdata.get(index).getPackage_name());
                dialog.dismiss();
            }
        });



        btnNoThanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Tries the market: URI first, which the store app handles. If no activity handles it, the
     * ActivityNotFoundException branch opens the same listing as a web page.
     */
    @Override
    public void rateApp(String packageName) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

        // NO_HISTORY keeps the store off the back stack once the user leaves it. MULTIPLE_TASK
        // together with NEW_DOCUMENT opens it as its own task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }


    /**
     * Returns false at the first permission that is not granted and true when every one is
     * granted. Below M, with a null context or with a null array it returns true without checking,
     * and an empty array also gives true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Only codes 2 and 3 act, and only on grantResults[0]. For example, code 2 with READ_CONTACTS
     * granted and WRITE_CONTACTS denied still opens the recorder. An empty result array opens
     * nothing, and code 1 or any unknown code does nothing.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        switch (requestCode) {

            case 1: {
                return;
            }

            case 2: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(HomeActivity.this, CallRecordActivity.class);
                    startActivity(intent);
                }
                return;
            }
            case 3: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(getApplicationContext(), Harry_Fullscreen_Id_Music_List.class));

                }
                return;
            }



        }

    }




    /**
     * Shows a dialog that cannot be cancelled. Its button closes the dialog and, if overlay
     * permission is still missing, shows a toast and the tips and opens this package's overlay
     * settings page.
     */
    public void permissiondia() {

        final Dialog permissiondialog = new Dialog(HomeActivity.this);
        permissiondialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        permissiondialog.setContentView(R.layout.permission_draweroverlaydialog);
        permissiondialog.setCancelable(false);


        TextView img_turnon_overlay = (TextView) permissiondialog.findViewById(R.id.img_turnon_overlay);
        img_turnon_overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                permissiondialog.dismiss();
                // The state is checked again on tap, so if it was granted in the meantime the
                // dialog simply closes.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getApplicationContext())) {
                    Toast.makeText(getApplicationContext(), "Please Enable apllication Permission", Toast.LENGTH_SHORT).show();
                    Constant.showTips(HomeActivity.this);
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivity(intent);
                }

            }
        });
        permissiondialog.show();

    }

    /**
     * Releasing first means camera is always null at the check, so a fresh Camera.open runs each
     * time. If opening throws, the error is logged and camera stays null.
     */
    public void getCamera() {
        releaseCamera();

        if (camera == null) {

            try {
                camera = Camera.open();
                params = camera.getParameters();

            } catch (RuntimeException e) {
                Log.d("Camera Error: ", e.getMessage());
            }
        }

    }

    /**
     * Setting the field to null after release stops a second call from releasing the same camera
     * twice.
     */
    public void releaseCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    /**
     * Removes the pending rate runnable and frees the camera before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        releaseCamera();
        super.onDestroy();
    }

    /**
     * The exit screen opens only when the network is available, showpopup equals 1 and the exit
     * list is not empty. Any other case shows the exit dialog. This activity is not finished on
     * this path.
     */
    @Override
    public void onBackPressed() {
        if (ConstantVar.isNetworkAvailable(getApplicationContext())) {
            if (AdData.showpopup == 1) {
                if (Start_ScreenActivity.exitmodelArrayList.size() != 0) {
                    Intent intent = new Intent(getApplicationContext(), Exit_Activity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                } else {
                    showexitdialog();
                }

            } else {
                showexitdialog();
            }
        } else {
            showexitdialog();
        }
    }

    /**
     * Exit dialog with three actions: exit finishes this activity and goes to the home screen,
     * rate opens this app's store page, and close only dismisses the dialog.
     */
    private void showexitdialog() {
        final Dialog exitdialog = new Dialog(HomeActivity.this);
        exitdialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        exitdialog.setContentView(R.layout.exitnewapp_dialog);
        exitdialog.setCancelable(false);
        RelativeLayout rel_exitapp = (RelativeLayout) exitdialog.findViewById(R.id.rel_exitapp);

        ImageView close = (ImageView) exitdialog.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitdialog.dismiss();
            }
        });
        RelativeLayout rel_rate_exitdia = (RelativeLayout) exitdialog.findViewById(R.id.rel_rate_exitdia);

        rel_exitapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitdialog.dismiss();
                finish();
                // Starting the launcher's home activity with NEW_TASK takes the user out of the
                // app after finish.
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(startMain);
            }
        });

        rel_rate_exitdia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitdialog.dismiss();
                toGooglePlay(HomeActivity.this);
            }
        });
        LinearLayout adsLayout = (LinearLayout) exitdialog.findViewById(R.id.adsLayout);

        // A native ad is loaded into adsLayout only when online and only when the shared ad loader
        // from the start screen exists.
        if (AdsClassnewOne.isNetworkAvailable(HomeActivity.this)) {
            if (Start_ScreenActivity.ads_newClass != null)
                Start_ScreenActivity.ads_newClass.loadFacebookNativeAdWithMediadialog(adsLayout);

        }
        exitdialog.show();
    }

    /**
     * Opens this app's own store listing only if at least one activity can handle the market: URI.
     * With none it does nothing, unlike rateApp, which falls back to the web.
     */
    public static void toGooglePlay(Activity activity) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse("market://details?id=" + activity.getPackageName()));
        if (activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() >= 1) {
            activity.startActivity(intent);
        }
    }

    /**
     * Re-reads all three switches on every resume, using the same defaults as onCreate, so the
     * tiles show changes made while another screen was on top. It also stores "checkrate" as true
     * each time.
     */
    @Override
    protected void onResume() {
        new colorcallprefrence(getApplicationContext()).save_BOOLEAN("checkrate", true);
        outgoing_service_on_off = sharedpreferences.getBoolean("outgoingservice", false);

        incoming_service_on_off = sharedpreferences.getBoolean("Incomingservice", true);

        if (incoming_service_on_off) {
            img_incoming_service_on_off
                    .setImageResource(R.drawable.ic_switch_on);
            txt_incoming_service_onoff.setText("Incoming Service on");

        } else {
            img_incoming_service_on_off
                    .setImageResource(R.drawable.ic_switch_off);
            txt_incoming_service_onoff.setText("Incoming Service off");

        }

        if (outgoing_service_on_off) {
            img_outgoing_service_on_off
                    .setImageResource(R.drawable.ic_switch_on);
            txt_outgoing_service_onoff.setText("Outgoing Service on");
        } else {
            img_outgoing_service_on_off
                    .setImageResource(R.drawable.ic_switch_off);
            txt_outgoing_service_onoff.setText("Outgoing Service off");
        }

        flash = sharedpreferences.getBoolean("flash", false);

        if (flash) {
            service_img_led.setImageResource(R.drawable.ic_switch_on);
        } else {
            service_img_led.setImageResource(R.drawable.ic_switch_off);
        }

        super.onResume();
    }


}
