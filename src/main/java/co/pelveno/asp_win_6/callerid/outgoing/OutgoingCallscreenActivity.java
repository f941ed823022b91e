/*
 * Shows a full-screen overlay for an outgoing call: the dialed number, the matched contact name, a
 * running call timer and in-call controls for mute, speaker, keypad, add call, contacts and
 * hang-up. onCreate reads the dialed number from the "pref" preferences, builds the overlay, picks
 * the caller photo and background from a Realm record or the saved theme settings, starts the
 * timer and adds the view through WindowManager. Broadcast receivers registered in onCreate let
 * other components hide, reshow or reset the screen. Several buttons remove the overlay before
 * launching another activity, and onActivityResult adds it back. The touher flag records whether
 * the overlay is currently removed.
 */
package co.pelveno.asp_win_6.callerid.outgoing;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.pelveno.asp_win_6.callerid.R;
import co.pelveno.asp_win_6.callerid.relam.Constant;
import co.pelveno.asp_win_6.callerid.added.StoreRelamData;
import co.pelveno.asp_win_6.callerid.relam.colorcallprefrence;
import co.pelveno.asp_win_6.callerid.splashBackground.ButtonTheme.MyBounceInterpolator;
import co.pelveno.asp_win_6.callerid.splashBackground.utils.Constants;

import com.bumptech.glide.Glide;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import io.realm.Realm;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

public class OutgoingCallscreenActivity extends AppCompatActivity {

    /**
     * Name of the preference file that holds the button theme id read in onCreate.
     */
    private static final String PREF_NAME = "sp_name";
    private static String TAG = "outgoingCall";
    /**
     * Passed to ServiceManagerNative.asInterface inside disconnectCall.
     */
    Object tmpBinder;
    private Camera camera;
    WindowManager.LayoutParams params;
    WindowManager wm;
    LayoutInflater inflater;
    /**
     * myView is the overlay root added to and removed from the WindowManager; two_sim_dialog is
     * only removed, in finish_sim.
     */
    View myView, two_sim_dialog;
    Intent intent;

    EditText editText;
    CircleImageView img_caller;
    TextView outgoing_call_txt_caller_mob_no, outgoing_call_txt_caller_name,
            outgoing_call_txt_duration;
    RelativeLayout answered_call_btn_decline, outgoing_rlout_functions,
            lyout_btn_speaker, lyout_btn_mute, lyout_btn_dial,
            lyout_btn_record, lyout_btn_addcall, lyout_btn_contact;
    FrameLayout lyout_contact;
    LinearLayout outgoing_lout_decline;
    CardView card_simoption;
    ImageView img_btn_addcall, img_btn_contact, img_btn_dial, img_btn_mute, img_btn_record, img_btn_speaker, img_ignore, lout_lock_bg;
    RelativeLayout lyout_sim1, lyout_sim2, main, blur_back_out;
    Button btn_cancel;
    String phntype;
    String Outnumber;
    Realm realm;
    StoreRelamData company;

    PhoneCallListener phoneListener;
    /**
     * Set to the running instance in onCreate, so other code can reach this activity statically.
     */
    public static OutgoingCallscreenActivity serviece;
    public static final int DISPLAY_MODE_SHOW_ALWAYS = 1;
    public static final int DISPLAY_MODE_HIDE_ALWAYS = 2;
    DisplayMetrics metrics;
    /**
     * Checked by the home-press handler: when true, a home press re-adds the overlay instead of
     * removing it.
     */
    Boolean contact = false;

    SharedPreferences sharedpreferences;
    public static final String mypreference = "mypref";
    SharedPreferences.Editor editor;
    Bitmap decoded3;

    Context context = getBaseContext();
    HomeWatcher mHomeWatcher;

    TelephonyManager telephonyManager;
    final int PICK_CONTACT = 3;

    /**
     * Sends "stop_avtar", removes the overlay and finishes; any failure, such as the view not
     * being attached, is only logged.
     */
    private BroadcastReceiver close_out = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                sendBroadcast(new Intent("stop_avtar"));
                wm.removeView(myView);
                finish();
            } catch (Exception e) {
                Log.i("err", "" + e);
            }
        }
    };
    /**
     * Writes one string into the "pref" file with commit(), which blocks until the value is on
     * disk, so a read that follows sees it.
     */
    private void SavePreferences(String key, String pushdata) {

        SharedPreferences sharedPreferences = getSharedPreferences("pref",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, pushdata);
        editor.commit();
    }
    /**
     * Acts only while isFlashOn is set and both camera and paramss are non-null; on success it
     * clears isFlashOn, so later calls do nothing.
     */
    public void turnOffFlash() {

        if (isFlashOn) {

            if (camera == null || paramss == null) {
                return;
            }
            try {
                paramss = camera.getParameters();
                paramss.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(paramss);
                camera.stopPreview();
                isFlashOn = false;
            } catch (Exception e) {
                e.getMessage();
            }
        }

    }

    /**
     * Starts true, so the first turnOffFlash call attempts to switch the flash off.
     */
    private boolean isFlashOn = true;

    private Camera.Parameters paramss;


    /**
     * On a worker thread, runs the shell command "input keyevent N" for the given code. If exec
     * throws IOException, it instead sends headset-hook down and up events as ordered broadcasts,
     * which only receivers holding CALL_PRIVILEGED get.
     */
    private void callnum(final int keyCode) {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    String keyCo = Integer.toString(keyCode);
                    Runtime.getRuntime().exec("input keyevent " + keyCo);
                } catch (IOException e) {
                    Intent buttonDown = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN,
                            KeyEvent.KEYCODE_HEADSETHOOK));
                    Intent buttonUp = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP,
                            KeyEvent.KEYCODE_HEADSETHOOK));

                    getApplicationContext().sendOrderedBroadcast(buttonDown,
                            "android.permission.CALL_PRIVILEGED");
                    getApplicationContext().sendOrderedBroadcast(buttonUp,
                            "android.permission.CALL_PRIVILEGED");
                }
            }
        });
        thread.start();
    }

    /**
     * Returns "Unknown" without READ_CONTACTS, when no row matches, or when the URI is rejected
     * with IllegalArgumentException; returns null only when the query gives no cursor.
     */
    public static String getContactName(final Context context, final String phoneNumber) {
        String name = "Unknown";
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            return name;
        }
        final ContentResolver contentResolver = context.getContentResolver();
        // The number is URI-encoded so characters such as '+' or '#' stay part of the filter path
        // segment.
        final Uri uri = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        final String[] projection = new String[]{ContactsContract.Data.DISPLAY_NAME};

        try {
            Cursor cursor = contentResolver.query(uri, projection, null, null, null);
            if (cursor == null)
                return null;
            if (cursor.moveToFirst())
                name = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        } catch (IllegalArgumentException e) {
            name = "Unknown";
        }

        return name;
    }

    /**
     * Looks the number up with PhoneLookup and returns the first display name. Returns null when
     * there is no row or when any exception is thrown; onCreate turns that null into "Unknown".
     */
    public String getContactNamenew(Context context,String number) {

        String name = null;
        try {
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));

            Cursor contactLookup = context.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME }, null, null, null);

            if (contactLookup.getCount()<=0) {
                name = null;

            } else {
                contactLookup.moveToFirst();
                name = contactLookup.getString(contactLookup.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        return name;
    }

    /**
     * The Boolean and String overloads both read the same "pref" file that SavePreferences writes.
     */
    private Boolean getpreferences(String key, Boolean outBoolean) {
        SharedPreferences sharedPreferences = getSharedPreferences("pref",
                Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, outBoolean);
    }

    private String getpreferences(String key, String defValue) {
        SharedPreferences sharedPreferences = getSharedPreferences("pref",
                Context.MODE_PRIVATE);
        String pushdata = sharedPreferences.getString(key, defValue);
        return pushdata;
    }

    /**
     * Matches by fully qualified class name against the running services. On newer platform
     * versions getRunningServices reports only the app's own services.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Places the call to Outnumber with a slot extra. Without CALL_PHONE it calls finish_sim
     * instead of starting the call.
     */
    private void makecall(int simSlot) {
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.putExtra("com.android.phone.extra.slot", simSlot);
        // Outnumber is encoded before being put into the tel: URI, so '#' and similar characters
        // are not read as URI syntax.
        callIntent.setData(Uri.parse("tel:" + Uri.encode(Outnumber)));
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            finish_sim();
        } else {
            startActivity(callIntent);
        }
    }

    /**
     * Country calling code for the SIM's region, used to prefix short numbers when looking up the
     * Realm record.
     */
    int callingCode;

    /**
     * On call end, puts audio back to normal: unmutes, turns the speaker off and sets MODE_NORMAL.
     * It then stops the phone-state listener and broadcasts "close_noti".
     */
    private final BroadcastReceiver IDLE_OUT = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AudioManager audioManager = (AudioManager)
                    getSystemService(Context.AUDIO_SERVICE);
            audioManager.setMicrophoneMute(false);
            audioManager.setSpeakerphoneOn(false);
            audioManager.setMode(AudioManager.MODE_NORMAL);
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
            String where = getpreferences("activity", "0");
            if (where.equalsIgnoreCase("recent")) {
            } else {
            }
            try {
                sendBroadcast(new Intent("close_noti"));
            } catch (NullPointerException e) {
            }
        }
    };


    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All three receivers are registered before anything else; onDestroy unregisters them.
        registerReceiver(close_out, new IntentFilter("close_out"));
        registerReceiver(show_out_screen, new IntentFilter("show_out_screen"));
        registerReceiver(IDLE_OUT, new IntentFilter("IDLE_OUT"));

        wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Full-screen translucent overlay. From Android O on it must use TYPE_APPLICATION_OVERLAY;
        // older versions use TYPE_SYSTEM_ERROR. The flags keep it shown over the lock screen, turn
        // the screen on and keep it on.
        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                PixelFormat.TRANSLUCENT);

        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // The dialed number is stored under out_number in "pref" by another component; a fixed
        // default is used when the key is absent.
        Outnumber = getpreferences(pref_keys.out_number, "123456778");

        myView = inflater.inflate(R.layout.activity_outgoing_call_new, null);
        // At this point isFlashOn is still true, so the call proceeds to the null checks on camera
        // and paramss.
        turnOffFlash();
        realm = Realm.getDefaultInstance();
        Log.e("HELLODUDE", "onCreateOUT: ");
        serviece = this;
        metrics = new DisplayMetrics();
        myView.setFocusable(true);
        myView.setFocusableInTouchMode(true);
        sharedpreferences = getSharedPreferences("MyPrefs",
                Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        // Stores the "mypref" file in a shared static, which is later read for the "theme_back"
        // flag.
        Constants.sharedpreferences = getSharedPreferences(mypreference, Context.MODE_PRIVATE);

        outgoing_call_txt_caller_mob_no = (TextView) myView
                .findViewById(R.id.outgoing_call_txt_caller_mob_no);
        outgoing_call_txt_caller_name = (TextView) myView
                .findViewById(R.id.outgoing_call_txt_caller_name);
        outgoing_call_txt_duration = (TextView) myView
                .findViewById(R.id.outgoing_call_txt_duration);
        answered_call_btn_decline = (RelativeLayout) myView
                .findViewById(R.id.answered_call_btn_decline);
        outgoing_rlout_functions = (RelativeLayout) myView
                .findViewById(R.id.outgoing_rlout_functions);
        main = (RelativeLayout) myView.findViewById(R.id.main);

        lyout_btn_speaker = (RelativeLayout) myView
                .findViewById(R.id.layout_out_btn_speaker);
        lyout_btn_mute = (RelativeLayout) myView
                .findViewById(R.id.layout_out_btn_mute);
        lyout_btn_dial = (RelativeLayout) myView
                .findViewById(R.id.layout_out_btn_keypad);
        lyout_btn_record = (RelativeLayout) myView
                .findViewById(R.id.layout_out_btn_recordcall);
        lyout_btn_addcall = (RelativeLayout) myView
                .findViewById(R.id.layout_out_btn_addcall);
        lyout_btn_contact = (RelativeLayout) myView
                .findViewById(R.id.layout_out_btn_contect);

        blur_back_out = (RelativeLayout) myView.findViewById(R.id.blur_back_out);

        img_ignore = (ImageView) myView.findViewById(R.id.img_ignore);

        Constants.theme_peference = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        // Theme id picks the decline icon and its animation. Ids 1, 2, 4, 5 and 6 have their own
        // branch; any other value, including the default 0 and 3, gets dec_1 with the bounce
        // animation.
        int theam_id = Constants.theme_peference.getInt("btn_theme", 0);

        if (theam_id == 1) {
            img_ignore.setImageResource(R.drawable.dec6);
            Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.bounce);
            img_ignore.startAnimation(myAnim);
        } else if (theam_id == 2) {
            img_ignore.setImageResource(R.drawable.dec_1);
            Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.bounce_third);
            // Only theme 2 replaces the animation's interpolator, with MyBounceInterpolator built
            // from the arguments 0.2 and 20.
            MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20);
            myAnim.setInterpolator(interpolator);
            img_ignore.startAnimation(myAnim);
        } else if (theam_id == 4) {
            img_ignore.setImageResource(R.drawable.dec2);
            Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.fade_in);
            img_ignore.startAnimation(myAnim);
        } else if (theam_id == 5) {
            img_ignore.setImageResource(R.drawable.dec3);
            Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.zoom_out);
            img_ignore.startAnimation(myAnim);
        } else if (theam_id == 6) {
            img_ignore.setImageResource(R.drawable.dec4);
            Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.rotate);
            img_ignore.startAnimation(myAnim);
        } else {
            img_ignore.setImageResource(R.drawable.dec_1);
            Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.bounce);
            img_ignore.startAnimation(myAnim);
        }

        img_btn_speaker = (ImageView) myView
                .findViewById(R.id.img_btn_speaker);
        img_btn_mute = (ImageView) myView
                .findViewById(R.id.img_btn_mute);
        img_btn_dial = (ImageView) myView
                .findViewById(R.id.img_btn_keypad);
        img_btn_contact = (ImageView) myView
                .findViewById(R.id.img_btn_contect);
        lout_lock_bg = (ImageView) myView.findViewById(R.id.img_lock_bg);
        img_btn_record = (ImageView) myView
                .findViewById(R.id.img_btn_record);
        img_btn_addcall = (ImageView) myView
                .findViewById(R.id.img_btn_addcall);
        img_caller = (CircleImageView) myView.findViewById(R.id.out_img_caller);

        card_simoption = (CardView) myView.findViewById(R.id.card_simoption);
        // The SIM choice card starts hidden and the main call panel starts visible.
        card_simoption.setVisibility(View.GONE);
        main.setVisibility(View.VISIBLE);
        // Selecting the name TextView is what lets a marquee scroll a long name.
        outgoing_call_txt_caller_name.setSelected(true);

        phoneListener = new PhoneCallListener();
        telephonyManager = ( TelephonyManager ) getSystemService(Context.TELEPHONY_SERVICE);
        // Registers for call-state changes; IDLE_OUT stops this with LISTEN_NONE.
        telephonyManager.listen(phoneListener,PhoneStateListener.LISTEN_CALL_STATE);


        outgoing_call_txt_caller_mob_no.setText(Outnumber);


        try {
            // A null result, or a NullPointerException thrown while fetching it, both show
            // "Unknown".
            String outgoingname=getContactNamenew(getApplicationContext(),Outnumber);
            Log.e(TAG, "onStartCommandoutgoingnamee:"+outgoingname );
            if(outgoingname==null){
                outgoing_call_txt_caller_name.setText("Unknown");
            }else {
                outgoing_call_txt_caller_name.setText(outgoingname);
            }

        } catch (NullPointerException e) {
            outgoing_call_txt_caller_name.setText("Unknown");
        }


        // Saves whatever name is shown, including "Unknown", under call_name for other components
        // to read.
        SavePreferences(pref_keys.call_name, outgoing_call_txt_caller_name.getText().toString());

        // Sets the outgoing ad counter to "1" only when it is stored as "0" or missing; any other
        // value is left alone.
        String counter = getpreferences(pref_keys.OutgoingAdCounter, "0");
        if (counter.equalsIgnoreCase("0")) {
            SavePreferences(pref_keys.OutgoingAdCounter, "1");
        }

        // selectedPath is either a file or URL path, or a drawable resource id as text when
        // "theme_back" is true; checked enables the global background and isgallery marks a
        // gallery image.
        String selectedPath = new colorcallprefrence(this).get_STRING(Constant.selectebackgroundKey, null);
        boolean checked = new colorcallprefrence(this).get_BOOLEAN(Constant.selectedcheck, false);
        boolean isgallery = new colorcallprefrence(this).get_BOOLEAN("gallery", false);

        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String iso = tm.getSimCountryIso().toUpperCase();
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        // libphonenumber maps the SIM ISO region to its calling code, for example "IN" to 91.
        callingCode = phoneUtil.getCountryCodeForRegion(iso);

        // Look up saved caller settings by the full number, or with the SIM country code prefixed
        if (Outnumber != null) {
            // Numbers longer than 10 characters are matched as stored; shorter ones get "+" and
            // the calling code. Example: "9876543210" with code 91 is looked up as
            // "+919876543210".
            if (Outnumber.length()>10){
                company = realm.where(StoreRelamData.class).equalTo("contactnum", Outnumber).findFirst();
            }else {
                company = realm.where(StoreRelamData.class).equalTo("contactnum", "+" +callingCode+Outnumber).findFirst();
            }

        }

        // When the global background is enabled it is applied here; the company or fallback branch
        // below runs next and can set lout_lock_bg again, so the per-contact background wins.
        if (checked) {
            if (isgallery) {

                if (selectedPath != null) {
                    Glide.with(getApplicationContext()).load(selectedPath).into(lout_lock_bg);
                }
            } else if (selectedPath != null) {
                if (Constants.sharedpreferences.getBoolean("theme_back", false)) {
                    // With "theme_back" set, selectedPath holds a drawable resource id as a
                    // string, so it is parsed and set directly instead of being loaded through
                    // Glide.
                    int myImage = Integer.parseInt(selectedPath);
                    lout_lock_bg.setImageResource(myImage);

                } else {
                    Glide.with(getApplicationContext()).load(selectedPath).into(lout_lock_bg);
                }
            }

        }
        // A saved Realm record supplies the caller photo and either a gallery background or a
        // theme background. Without a record, the global selectedPath is used.
        if (company != null) {

            Glide.with(getApplicationContext()).load(company.getImagepath()).into(img_caller);
            Log.e("boolean", "boolanvalue: " + company.getIsgallerychecked());
            if (company.getIsgallerychecked()) {
                Glide.with(getApplicationContext()).load(company.getBackgroundpath()).into(lout_lock_bg);
            } else {
                // If parsing the stored background as a resource id fails, the catch falls back to
                // loading the same value through Glide.
                try {
                    if (Constants.sharedpreferences.getBoolean("theme_back", false)) {
                        int myImage = Integer.parseInt(company.getBackgroundpath());
                        lout_lock_bg.setImageResource(myImage);
                    } else {
                        Glide.with(getApplicationContext()).load(company.getBackgroundpath()).into(lout_lock_bg);
                    }

                } catch (Exception e) {
                    Glide.with(getApplicationContext()).load(company.getBackgroundpath()).into(lout_lock_bg);
                    e.getMessage();
                }
            }
        } else if (isgallery) {
            if (selectedPath != null) {
                Glide.with(getApplicationContext()).load(selectedPath).into(lout_lock_bg);
            }
        } else if (selectedPath != null) {
            if (Constants.sharedpreferences.getBoolean("theme_back", false)) {
                int myImage = Integer.parseInt(selectedPath);
                lout_lock_bg.setImageResource(myImage);

            } else {
                Glide.with(getApplicationContext()).load(selectedPath).into(lout_lock_bg);
            }

        }

        // Timer starts when the overlay is built, and the first tick is posted immediately.
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);

        // Toggles mute based on the shared static Constant.speakeroff flag rather than the
        // AudioManager's own state, and stores "0" or "true" under mute_state.
        img_btn_mute.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {


                try {
                    // Blocks the click handler for half a second before touching audio state.
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                }
                AudioManager audioManager = (AudioManager)
                        getSystemService(Context.AUDIO_SERVICE);
                if (Constant.speakeroff) {
                    audioManager.setSpeakerphoneOn(false);
                    audioManager.setMicrophoneMute(false);
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                    BitmapDrawable icon = (BitmapDrawable) getResources().getDrawable(R.drawable.ic_mute);
                    Bitmap btn_back = icon.getBitmap();
                    SavePreferences(pref_keys.mute_state, "0");
                    img_btn_mute.setImageBitmap(btn_back);
                    Constant.speakeroff = false;
                } else {
                    // Muting also switches the mode to MODE_IN_CALL and turns the speaker off.
                    audioManager.setMode(AudioManager.MODE_IN_CALL);
                    audioManager.setSpeakerphoneOn(false);
                    audioManager.setMicrophoneMute(true);
                    BitmapDrawable icon = (BitmapDrawable) getResources().getDrawable(R.drawable.ic_mute_press);
                    Bitmap btn_back = icon.getBitmap();
                    SavePreferences(pref_keys.mute_state, "true");
                    img_btn_mute.setImageBitmap(btn_back);
                    Constant.speakeroff = true;
                }
            }
        });
        // Unlike mute, this reads the real speakerphone state to decide the toggle, then saves "0"
        // or "true" under speaker_state and swaps the icon.
        img_btn_speaker.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                }
                AudioManager audioManager = (AudioManager)
                        getSystemService(Context.AUDIO_SERVICE);
                if (audioManager.isSpeakerphoneOn()) {
                    audioManager.setSpeakerphoneOn(false);
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                    BitmapDrawable icon = (BitmapDrawable) getResources().getDrawable(R.drawable.ic_speaker);
                    Bitmap btn_back = icon.getBitmap();
                    SavePreferences(pref_keys.speaker_state, "0");
                    img_btn_speaker.setImageBitmap(btn_back);
                } else {
                    audioManager.setMode(AudioManager.MODE_IN_CALL);
                    audioManager.setSpeakerphoneOn(true);
                    BitmapDrawable icon = (BitmapDrawable) getResources().getDrawable(R.drawable.ic_speaker_press);
                    Bitmap btn_back = icon.getBitmap();
                    SavePreferences(pref_keys.speaker_state, "true");
                    img_btn_speaker.setImageBitmap(btn_back);
                }
            }
        });
        answered_call_btn_decline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disconnectCall();
            }
        });
        // Removes the overlay and opens the system dialer; touher marks it as hidden. Request code
        // 101 makes onActivityResult re-add the overlay on return.
        img_btn_dial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    wm.removeView(myView);
                    touher = true;
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    startActivityForResult(intent, 101);

                } catch (Exception e) {

                }
            }
        });
        // Removes the overlay and starts the CALL_BUTTON action under code 101, so
        // onActivityResult restores it.
        img_btn_addcall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    wm.removeView(myView);
                    Intent intent = new Intent("android.intent.action.CALL_BUTTON");
                    startActivityForResult(intent, 101);

                } catch (Exception e) {

                }

            }
        });
        // Removes the overlay and opens ContactList under code 101. Exceptions from removeView or
        // startActivityForResult are swallowed.
        img_btn_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    wm.removeView(myView);
                    Intent i = new Intent(getApplicationContext(), ContactList.class);
                    startActivityForResult(i, 101);

                } catch (Exception e) {

                }

            }
        });
        // Back removes the overlay and marks it hidden, but returns false so the key event is not
        // consumed.
        myView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    try {
                        wm.removeView(myView);
                        touher = true;
                    } catch (Exception e) {
                    }
                }
                return false;
            }
        });
        mHomeWatcher = new HomeWatcher(OutgoingCallscreenActivity.this);
        mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                // With contact set, it sends "close_main", clears the flag and re-adds the
                // overlay. Otherwise it removes the overlay. An IllegalArgumentException from the
                // WindowManager is ignored in either branch.
                if (contact) {
                    sendBroadcast(new Intent("close_main"));
                    contact = false;
                    try {  wm.addView(myView , params);
                        touher = false;
                    } catch (IllegalArgumentException e) {
                    }
                } else {
                    try{ wm.removeView(myView);
                        touher = true;
                    } catch (IllegalArgumentException e) {
                    }
                }
            }

            @Override
            public void onHomeLongPressed() {
            }
        });
        mHomeWatcher.startWatch();

        try {
            // Adding the overlay is the last step, after every view, listener and image load has
            // been set up; a failure, such as a missing overlay permission, is swallowed.
            wm.addView(myView, params);

        } catch (Exception e) {

        }
    }

    /**
     * Append a string to the text field.
     */
    public final void appendText(String str) {
        editText.append(str);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 101, used by the dialer, add-call and contacts buttons, re-adds the
        // overlay.
        if (requestCode == 101) {
            try {
                wm.addView(myView, params);

            } catch (Exception e) {
                e.getMessage();

            }

        }
    }

    /**
     * Starts true; disconnectCall sets it to false and persists it in "MyPrefs".
     */
    boolean disconnect_serviece = true;

    public void disconnectCall() {
        // The flag is committed to "MyPrefs" before the end-call attempt, so readers see it even
        // if the reflection below fails.
        disconnect_serviece = false;
        editor.putBoolean("disconnect_serviece", disconnect_serviece);
        editor.commit();
        try {
            // Hides the timer text as soon as hang-up is requested.
            outgoing_call_txt_duration.setVisibility(View.GONE);
            String serviceManagerName = "android.os.ServiceManager";
            String serviceManagerNativeName = "android.os.ServiceManagerNative";
            String telephonyName = "com.android.internal.telephony.ITelephony";
            Class telephonyClass;
            Class telephonyStubClass;
            Class serviceManagerClass;
            Class serviceManagerNativeClass;
            Method telephonyEndCall;
            Object telephonyObject;
            Object serviceManagerObject;
            // Resolves hidden telephony classes by name: ServiceManagerNative gives a service
            // manager, its getService("phone") gives the phone binder, and the nested stub's
            // asInterface turns that binder into an ITelephony object whose endCall is invoked.
            telephonyClass = Class.forName(telephonyName);
            // The first nested class of ITelephony is taken as its Stub, which provides
            // asInterface.
            telephonyStubClass = telephonyClass.getClasses()[0];
            serviceManagerClass = Class.forName(serviceManagerName);
            serviceManagerNativeClass = Class.forName(serviceManagerNativeName);
            Method getService =
                    serviceManagerClass.getMethod("getService", String.class);
            Method tempInterfaceMethod = serviceManagerNativeClass.getMethod("asInterface", IBinder.class);
            Binder fakeBinder = new Binder();
            fakeBinder.attachInterface(null, "fake");
            serviceManagerObject = tempInterfaceMethod.invoke(null, tmpBinder);
            IBinder retbinder = (IBinder) getService.invoke(serviceManagerObject, "phone");
            Method serviceMethod = telephonyStubClass.getMethod("asInterface", IBinder.class);
            telephonyObject = serviceMethod.invoke(null, retbinder);
            telephonyEndCall = telephonyClass.getMethod("endCall");
            telephonyEndCall.invoke(telephonyObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    /**
     * Sends "stop_avtar" and removes the two-SIM dialog view; failures, such as the view never
     * having been added, are logged.
     */
    public void finish_sim() {
        try {
            sendBroadcast(new Intent("stop_avtar"));
            wm.removeView(two_sim_dialog);
        } catch (Exception e) {
            Log.i("err", "" + e);
        }
    }

    /**
     * Finds the contact _ID for Outnumber and sets its photo on img_caller, or the default
     * contectpic when there is no photo stream. Any exception also shows the default.
     */
    private void retrieveContactPhoto() {
        String contactId = "";
        try {
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(Outnumber));
            Cursor contactLookup = getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME,
                            ContactsContract.PhoneLookup._ID}, null, null,
                    null);

            if (contactLookup.moveToFirst()) {
                contactLookup.moveToFirst();
                contactId = contactLookup.getString(contactLookup.getColumnIndex(ContactsContract.PhoneLookup._ID));
            }
            // Only a contact id that was actually read from the cursor leads to a photo lookup.
            if (contactId != "") {
                InputStream inputStream = ContactsContract.Contacts.openContactPhotoInputStream(getContentResolver(),
                        ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, new Long(contactId)));

                if (inputStream != null) {
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    img_caller.setImageBitmap(bitmap);
                } else {
                    img_caller.setImageResource(R.drawable.contectpic);
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            }
        } catch (IOException e) {
            img_caller.setImageResource(R.drawable.contectpic);
            Log.i("", "" + e);

        } catch (NullPointerException e) {
            img_caller.setImageResource(R.drawable.contectpic);
            Log.i("", "" + e);
        } catch (Exception e) {
            img_caller.setImageResource(R.drawable.contectpic);

        }
    }

    private Handler customHandler = new Handler();
    /**
     * Re-adds the overlay, marks it shown, then unregisters itself, so it handles only the first
     * "show_out_screen" broadcast.
     */
    private final BroadcastReceiver show_out_screen = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            wm.addView(myView, params);
            touher = false;
            context.unregisterReceiver(show_out_screen);
        }
    };

    /**
     * startTime is set in onCreate; timeSwapBuff stays 0 in this code, so updatedTime equals the
     * time elapsed since onCreate.
     */
    private long startTime = 0L;
    long timeInMilliseconds = 0L;
    long timeSwapBuff = 0L;
    long updatedTime = 0L;
    /**
     * True while the overlay is removed from the window, false while it is shown.
     */
    Boolean touher = false;

    /**
     * Formats the time elapsed since startTime and reschedules itself on customHandler until
     * onDestroy removes it.
     */
    private Runnable updateTimerThread = new Runnable() {
        public void run() {
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            updatedTime = timeSwapBuff + timeInMilliseconds;
            // Example: 3725000 ms gives 3725 s, 62 min and 1 h, then 2 min and 5 s after the
            // modulos, shown as "1:2:05". 65000 ms shows "1:05", and 42000 ms shows "00:42".
            int secs = (int) (updatedTime / 1000);
            int mins = secs / 60;
            int hours = mins / 60;
            mins = mins % 60;
            secs = secs % 60;
            long milliseconds = updatedTime % 1000;
            if (hours > 0) {
                outgoing_call_txt_duration.setText("" + hours + ":"
                        + mins + ":"
                        + String.format("%02d", secs));
            } else if (mins > 0) {
                outgoing_call_txt_duration.setText("" + mins + ":"
                        + String.format("%02d", secs));
            } else {
                outgoing_call_txt_duration.setText("" + "00" + ":"
                        + String.format("%02d", secs));
            }
            // Reposts after 1 ms, so the text is recomputed far more often than once per second.
            customHandler.postDelayed(this, 1);
        }
    };

    /**
     * Not an Activity override; it logs and returns null.
     */
    public IBinder onBind(Intent arg0) {
        Log.e("onbinddd", "onBind: ");
        return null;

    }


    /**
     * Unregisters the receivers, stops the timer, ends the call and takes the overlay down.
     * disconnectCall calls finish() itself. show_out_screen may have unregistered itself already.
     */
    @Override
    public void onDestroy() {

        Log.e("ondes", "onDestroymethod: ");
        unregisterReceiver(close_out);
        try {
            unregisterReceiver(show_out_screen);
        } catch (IllegalArgumentException e) {
            Log.i("err", "" + e);
        }
        unregisterReceiver(IDLE_OUT);
        customHandler.removeCallbacks(updateTimerThread);
        disconnectCall();
        try {
            wm.removeView(myView);
        } catch (Exception e) {
            Log.i("err", "" + e);
        }
        mHomeWatcher.stopWatch();

        super.onDestroy();
    }

    /**
     * Empty handlers that perform no action.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View view) {
        }
    };

    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        public boolean onLongClick(View view) {

            return false;
        }
    };

    /**
     * Only logs call states. On OFFHOOK the second log line also runs when wasRinging is false,
     * which is its default since nothing in this class sets it.
     */
    private class PhoneCallListener extends PhoneStateListener {

        public boolean wasRinging ;
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            switch (state) {

                case TelephonyManager.CALL_STATE_RINGING :
                    break ;
                case TelephonyManager.CALL_STATE_OFFHOOK :

                    Log.e( "scene" , "onCallStateChangedacttt:" );

                    if (!wasRinging){
                        Log.e( "scene" , "onCallStateChangedanot:" );

                    }
                    break ;
                case TelephonyManager.CALL_STATE_IDLE :

                    break ;
                default :

                    Log.e( "scene" , "onCallStateChangedactttend:" );
                    break ;
            }
        }

    }


}
