/*
 * Runs as a started service that draws a full-screen overlay window for an outgoing call. The
 * overlay shows the dialed number read from shared preferences, the matching contact name, a
 * caller photo and background chosen from app preferences or from a per-number Realm record, and a
 * running timer. onStartCommand builds it all: it registers three broadcast receivers, inflates
 * the layout, attaches a call-state listener and a home-button watcher, starts the timer and adds
 * the view to the WindowManager. Buttons toggle mute or speaker, hide the overlay, or end the call
 * through reflection. finish and the close_out broadcast remove the overlay and stop the service,
 * and onDestroy unregisters the receivers and stops the timer and the watcher.
 */
package co.pelveno.asp_win_6.callerid.outgoing;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Service;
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
import android.media.AudioManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.pelveno.asp_win_6.callerid.R;
import co.pelveno.asp_win_6.callerid.relam.Constant;
import co.pelveno.asp_win_6.callerid.added.StoreRelamData;
import co.pelveno.asp_win_6.callerid.relam.colorcallprefrence;

import com.bumptech.glide.Glide;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import io.realm.Realm;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

public class OutgoingCallscreen extends Service{

    private static String TAG="outgoingCall";

    LinearLayout outgoing_lout_decline;

    /**
     * Dialed number, loaded from preferences in onStartCommand. It is displayed, used for the
     * contact-name lookup, used to build the Realm key, and used as the tel: URI in makecall.
     */
    String Outnumber=null;

    String phntype=null;

    TextView outgoing_call_txt_caller_mob_no, outgoing_call_txt_caller_name, outgoing_call_txt_duration;

    CircleImageView img_caller;

    RelativeLayout answered_call_btn_decline, main,outgoing_rlout_functions,
            lyout_btn_speaker, lyout_btn_mute, lyout_btn_dial, lyout_btn_contact,lyout_btn_record,lyout_btn_addcall, lyout_sim1, lyout_sim2, blur_back;

    ImageView lout_lock_bg;

    ImageView img_btn_speaker, img_btn_mute, img_btn_dial, img_btn_contact,img_btn_record,img_btn_addcall;

    FrameLayout lyout_contact;

    /**
     * Registered for call-state changes in onStartCommand and switched to LISTEN_NONE by the
     * IDLE_OUT receiver.
     */
    PhoneCallListener phoneListener;

    HomeWatcher watch;

    TelephonyManager telephonyManager;

    WindowManager wm;

    /**
     * myView is the overlay root, added to and removed from wm many times. Removing a view that is
     * not attached throws, so each removal sits in a try block.
     */
    View myView,two_sim_dialog;

    Button btn_cancel;
    CardView card_simoption;

    /**
     * Built once in onStartCommand and reused for every addView, so a re-added overlay keeps the
     * same window type and flags.
     */
    WindowManager.LayoutParams params;

    LayoutInflater inflater;

    Object tmpBinder;

    public static final int DISPLAY_MODE_SHOW_ALWAYS = 1;

    public static final int DISPLAY_MODE_HIDE_ALWAYS = 2;

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    //---save a string preference---
    private void SavePreferences(String key, String value) {
        // Same "pref" file read by both getpreferences overloads. commit writes synchronously and
        // its boolean result is ignored.
        SharedPreferences sharedPreferences = getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    //---simulate a key press---
    private void callnum(final int keyCode) {
        (new Thread(new Runnable() {
            @Override
            public void run() {
                // Runtime.exec throws IOException only when the process cannot be started. A
                // command that starts but fails does not reach the fallback.
                try {
                    //inject the key event through the shell
                    Runtime.getRuntime().exec("input keyevent " +
                            Integer.toString(keyCode));
                } catch (IOException e) {
                    // Sending broadcast if exception occurs
                    Intent keyDown = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(
                            Intent.EXTRA_KEY_EVENT,
                            new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
                    // The down event followed by the up event forms one press. Both are ordered
                    // broadcasts delivered only to receivers holding CALL_PRIVILEGED.
                    Intent keyUp = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(
                            Intent.EXTRA_KEY_EVENT,
                            new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
                    getApplicationContext().sendOrderedBroadcast(keyDown,
                            Manifest.permission.CALL_PRIVILEGED);
                    getApplicationContext().sendOrderedBroadcast(keyUp,
                            Manifest.permission.CALL_PRIVILEGED);
                }
            }
        })).start();
    }


    //---runnable for updating the timer---
    private Runnable updateTimerThread = new Runnable() {

        public void run() {

            // Elapsed time is uptime minus startTime plus timeSwapBuff. Example: 65000 ms gives
            // secs 65 and mins 1, so the label is "1:05". 3725000 ms gives secs 3725, mins 62 and
            // hours 1, then mins 2 and secs 5, so the label is "1:2:05". Below one minute, 5000 ms
            // shows "00:05".
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;

            updatedTime = timeSwapBuff + timeInMilliseconds;

            int secs = (int) (updatedTime / 1000);
            int mins = secs / 60;
            int hours =mins/60;
            mins = mins % 60;
            secs = secs % 60;
            int milliseconds = (int) (updatedTime % 1000);
            if(hours <= 0){
                if(mins <= 0){
                    outgoing_call_txt_duration.setText("00"+ ":" + String.format("%02d", secs));
                }else{
                    outgoing_call_txt_duration.setText("" + mins + ":"
                            + String.format("%02d", secs));
                }
            }else{
                outgoing_call_txt_duration.setText("" + hours + ":"+mins+":"
                        + String.format("%02d", secs));

            }
            // Reposts itself with a 1 ms delay, so it keeps running on the handler's thread until
            // onDestroy calls removeCallbacks.
            customHandler.postDelayed(this, 1);
        }

    };


    /**
     * Returns "Unknown" when READ_CONTACTS is not granted, when no row matches, or when the query
     * throws IllegalArgumentException. Otherwise it returns the display name of the first row from
     * the Phone filter URI.
     */
    public static String getContactName(Context context, String phoneNumber) {
        String contactName = "Unknown";

        if ((ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED)) {
            // return early
            return contactName;
        }

        try {

            ContentResolver contactResolver = context.getContentResolver();
            Uri uri = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
            String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};
            Cursor cursor = contactResolver.query(uri, projection, null, null, null);
            if (cursor == null) {
                // A null cursor yields null rather than "Unknown", so callers must handle both.
                return null;
            } else {
                if (cursor.moveToFirst()) {
                    int nameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                    contactName = cursor.getString(nameIndex);

                }

                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        } catch (IllegalArgumentException ilex) {
            return "Unknown";
        }

        return contactName;
    }

    /**
     * Looks the number up through PhoneLookup and returns the first row's display name. It returns
     * null when there are no rows or when anything throws, including a null cursor. onStartCommand
     * turns that null into "Unknown".
     */
    public String getContactNamenew(Context context, String phoneNumber) {
        try {
            ContentResolver cr = context.getContentResolver();
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(phoneNumber));
            // (requires READ_CONTACTS permission)
            Cursor cursor = cr.query(uri, new String[]{
                    ContactsContract.PhoneLookup.DISPLAY_NAME
            }, null, null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                return cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Boolean and String overloads both read the same "pref" file that SavePreferences writes.
     */
    private Boolean getpreferences(String key,Boolean value){
        SharedPreferences sharedPreferences = getSharedPreferences("pref", Context.MODE_PRIVATE);
        Boolean passvalue = sharedPreferences.getBoolean(key, value);
        return passvalue;
    }

    private String getpreferences(String key,String value){
        SharedPreferences sharedPreferences = getSharedPreferences("pref", Context.MODE_PRIVATE);
        String passvalue = sharedPreferences.getString(key, value);
        return passvalue;
    }

    /**
     * Static reference to the running instance, set in onStartCommand, so other classes can reach
     * the service.
     */
    public static OutgoingCallscreen serviece;

    DisplayMetrics metrics;

    // ----------------------------------------------------------------------
    // - check whether the given service is running or not
    // ----------------------------------------------------------------------
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager)getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    Boolean touher=false;
    @Override
    public IBinder onBind(Intent intent) {
        Log.e("onbinddd","onBind: ");
        return null;
    }



    @Override
    public void onDestroy() {
        Log.e("ondes","onDestroymethod: ");
        // close_out and IDLE_OUT are registered in every onStartCommand, so they are unregistered
        // unconditionally here.
        unregisterReceiver(close_out);
        // show_out_screen unregisters itself once it has shown the screen.
        try {
            unregisterReceiver(show_out_screen);
        } catch (IllegalArgumentException e) {
            Log.i("err", "" + e);
        }
        unregisterReceiver(IDLE_OUT);
        // Stops the timer before disconnectCall, so the runnable does not keep posting against a
        // view that is being removed.
        customHandler.removeCallbacks(updateTimerThread);

        // disconnectCall ends by calling finish, which broadcasts stop_avtar, removes the overlay
        // and calls stopSelf. Errors there are logged and not rethrown.
        disconnectCall();

        watch.stopWatch();
        super.onDestroy();

    }

    /**
     * Per-number background bitmap decoded from the Realm record's background asset.
     */
    Bitmap decoded3 ;
    Intent intent ;

    /**
     * Passes the SIM index in an extra on an ACTION_CALL intent. Without CALL_PHONE it dismisses
     * the SIM dialog and stops the service instead of dialing.
     */
    private void makecall(int sim){
        Intent di = new Intent(Intent.ACTION_CALL);
        di.putExtra("com.android.phone.extra.slot", sim);
        di.setData(Uri.parse("tel:" + Uri.encode(Outnumber)));

        if (ContextCompat.checkSelfPermission(OutgoingCallscreen.this,
                Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            finish_sim();

        }else {
            startActivity(di);
        }

    }

    //---load the contact photo of the dialed number---
    private void retrieveContactPhoto() {
        try {
            ContentResolver contentResolver = getContentResolver();
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(Outnumber));
            Cursor cursor = contentResolver.query(uri, new String[]{
                    ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID
            }, null, null, null);
            String contactId = "";
            if (cursor.moveToFirst()) {
                cursor.moveToFirst();
                contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup._ID));
            }
            // contactId stays the initial empty literal when no row matched. It is replaced by the
            // string from the cursor only when a row was found.
            if (contactId != "") {
                InputStream inputStream = ContactsContract.Contacts.openContactPhotoInputStream(contentResolver,
                        ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactId)));
                if (inputStream != null) {
                    img_caller.setImageBitmap(BitmapFactory.decodeStream(inputStream));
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


    @SuppressLint("WrongConstant")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Keeps the start intent. START_REDELIVER_INTENT makes the system hand this intent back if
        // the process is killed.
        this.intent = intent;

        IntentFilter filter_close = new IntentFilter("close_out");
        registerReceiver(close_out, filter_close);
        IntentFilter filter_show = new IntentFilter("show_out_screen");
        registerReceiver(show_out_screen, filter_show);
        IntentFilter filter_idle = new IntentFilter("IDLE_OUT");
        registerReceiver(IDLE_OUT, filter_idle);
        wm = (WindowManager) getSystemService(WINDOW_SERVICE);


        // Android O and later require TYPE_APPLICATION_OVERLAY for third-party overlays, and older
        // versions use TYPE_SYSTEM_ERROR. The flags let the window cover the lock screen, wake the
        // screen and keep it on. FLAG_NOT_FOCUSABLE is absent, so the window takes key input,
        // which the back-key listener needs.
        params = new WindowManager.LayoutParams
                (WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT,
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY :
                                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        PixelFormat.TRANSLUCENT);


        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Reads the number stored under the out_number key, falling back to a fixed default string
        // when the key is absent.
        Outnumber = getpreferences(pref_keys.out_number, "123456778");

        myView = inflater.inflate(R.layout.activity_outgoing_call_new, null);

        realm = Realm.getDefaultInstance();
        OutgoingCallscreen.serviece = this;

        metrics = new DisplayMetrics();

        // The view must be focusable in touch mode to receive the back-key events handled further
        // down.
        myView.setFocusable(true);
        myView.setFocusableInTouchMode(true);


        outgoing_call_txt_caller_mob_no = (TextView) myView.findViewById(R.id.outgoing_call_txt_caller_mob_no);
        outgoing_call_txt_caller_name = (TextView) myView.findViewById(R.id.outgoing_call_txt_caller_name);
        outgoing_call_txt_duration = (TextView) myView.findViewById(R.id.outgoing_call_txt_duration);
        answered_call_btn_decline = (RelativeLayout) myView.findViewById(R.id.answered_call_btn_decline);

        outgoing_rlout_functions = (RelativeLayout) myView.findViewById(R.id.outgoing_rlout_functions);

        main = (RelativeLayout) myView.findViewById(R.id.main);

        lyout_btn_speaker = (RelativeLayout) myView.findViewById(R.id.layout_out_btn_speaker);
        lyout_btn_mute = (RelativeLayout) myView.findViewById(R.id.layout_out_btn_mute);
        lyout_btn_dial = (RelativeLayout) myView.findViewById(R.id.layout_out_btn_keypad);
        lyout_btn_record = (RelativeLayout) myView.findViewById(R.id.layout_out_btn_recordcall);
        lyout_btn_addcall = (RelativeLayout) myView.findViewById(R.id.layout_out_btn_addcall);
        lyout_btn_contact = (RelativeLayout) myView.findViewById(R.id.layout_out_btn_contect);


        blur_back = (RelativeLayout) myView.findViewById(R.id.blur_back_out);
        img_btn_speaker = (ImageView) myView.findViewById(R.id.img_btn_speaker);

        img_btn_mute = (ImageView) myView.findViewById(R.id.img_btn_mute);

        img_btn_dial = (ImageView) myView.findViewById(R.id.img_btn_keypad);

        img_btn_contact = (ImageView) myView.findViewById(R.id.img_btn_contect);

        lout_lock_bg = (ImageView) myView.findViewById(R.id.img_lock_bg);

        img_btn_record = (ImageView) myView.findViewById(R.id.img_btn_record);

        img_btn_addcall = (ImageView) myView.findViewById(R.id.img_btn_addcall);

        img_caller = (CircleImageView) myView.findViewById(R.id.out_img_caller);

        card_simoption = (CardView)myView.findViewById(R.id.card_simoption);

        // Hides the SIM chooser card so only the main call layout shows.
        card_simoption.setVisibility(View.GONE);
        main.setVisibility(View.VISIBLE);


        // TextView marquee scrolling runs only on selected views, so this lets a marquee ellipsize
        // scroll a long name.
        outgoing_call_txt_caller_name.setSelected(true);

        phoneListener = new PhoneCallListener();
        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        outgoing_call_txt_caller_mob_no.setText(Outnumber);

        // The name lookup returns null on failure, and the caller shows "Unknown" in that case.
        try {
            String outgoingname=getContactNamenew(getApplicationContext(), Outnumber);
            Log.e(TAG, "onStartCommandoutgoingnamee:" +outgoingname );
            if (outgoingname == null)
                outgoing_call_txt_caller_name.setText("Unknown");
            else {
                outgoing_call_txt_caller_name.setText(outgoingname);
            }
        } catch (NullPointerException ne) {
            outgoing_call_txt_caller_name.setText("Unknown");
        }

        // Stores the displayed name, "Unknown" included, under call_name for other components to
        // read.
        SavePreferences(pref_keys.call_name, outgoing_call_txt_caller_name.getText().toString());

        // The counter is set to "1" only when it is absent (default "0") or exactly "0". Any other
        // stored value is kept.
        if (getpreferences(pref_keys.OutgoingAdCounter, "0").equalsIgnoreCase("0")) {
            SavePreferences(pref_keys.OutgoingAdCounter, "1");
        }



       // ---Background image---
        String selecteditem = new colorcallprefrence(this).get_STRING(Constant.selectebackgroundKey, null);
        boolean selectedcheck = new colorcallprefrence(this).get_BOOLEAN(Constant.selectedcheck, false);
        boolean selectedgallery = new colorcallprefrence(this).get_BOOLEAN("gallery", false);

        // SIM country ISO, upper-cased, is mapped to the country calling code; for example, "US"
        // gives 1. PhoneNumberUtil returns 0 for an unknown region.
        String countryCodeValue = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso().toUpperCase();

        callingCode =PhoneNumberUtil.getInstance().getCountryCodeForRegion(countryCodeValue);
        // Numbers longer than 10 characters are matched as stored. Shorter ones get "+" and the
        // calling code in front. Example: "5551234567" with code 1 becomes "+15551234567".
        if (Outnumber != null) {
            if ( Outnumber.length()>10){
                company = realm.where(StoreRelamData.class).equalTo("contactnum",Outnumber).findFirst();
            }else {
                company = realm.where(StoreRelamData.class).equalTo("contactnum","+"+callingCode+Outnumber).findFirst();
            }
        }

        // selecteditem is opened as an asset path. The bitmap is re-encoded as lossless PNG and
        // decoded again into decoded2.
        Bitmap bgimg = null;
        try {
            if (selecteditem != null) {
                InputStream ims = getAssets().open(selecteditem);
                bgimg = BitmapFactory.decodeStream(ims);
            }

        } catch (IOException ex) {
            ex.printStackTrace();
        }
        Bitmap decoded2 = null;
        if (bgimg != null) {
            ByteArrayOutputStream bs3 = new ByteArrayOutputStream();

            // Compress the bitmap to PNG format with quality 100%
            bgimg.compress(Bitmap.CompressFormat.PNG, 100, bs3);

            decoded2 = BitmapFactory.decodeStream(new ByteArrayInputStream(bs3.toByteArray()));
        }
        // Applies only when selectedcheck is set. In the non-gallery branch, selecteditem must be
        // a decimal integer string, otherwise NumberFormatException leaves onStartCommand.
        if (selectedcheck) {
            if (selectedgallery) {
                if (selecteditem != null) {
                    lout_lock_bg.setImageBitmap(decoded2);

                }
            } else {
                if (selecteditem != null) {
                    int image = Integer.parseInt(selecteditem);
                    lout_lock_bg.setImageBitmap(decoded2);

                }
            }
        }


        // A matching Realm record overrides the preference background. Its image path and
        // background path are asset files decoded the same way.
        if (company!=null){
            Bitmap imgcaller = null;
            try {
                InputStream ims = getAssets().open(company.getImagepath());
                imgcaller = BitmapFactory.decodeStream(ims);

            } catch (IOException ex) {
                ex.printStackTrace();
            }
            if (imgcaller != null) {
                ByteArrayOutputStream bs2 = new ByteArrayOutputStream();

                // Compress the bitmap to PNG format with quality 100%
                imgcaller.compress(Bitmap.CompressFormat.PNG, 100, bs2);

                Bitmap decoded = BitmapFactory.decodeStream(new ByteArrayInputStream(bs2.toByteArray()));
                img_caller.setImageBitmap(decoded);
            }


            Log.e("boolean","boolanvalue: "+company.getIsgallerychecked().booleanValue());
            Bitmap imgbg2 = null;
            try {
                InputStream ims = getAssets().open(company.getBackgroundpath());
                imgbg2 = BitmapFactory.decodeStream(ims);

            } catch (IOException ex) {
                ex.printStackTrace();
            }
            if (imgbg2 != null) {
                ByteArrayOutputStream bs4 = new ByteArrayOutputStream();

                // Compress the bitmap to PNG format with quality 100%
                imgbg2.compress(Bitmap.CompressFormat.PNG, 100, bs4);

                decoded3 = BitmapFactory.decodeStream(new ByteArrayInputStream(bs4.toByteArray()));
            }
            if (company.getIsgallerychecked()){
                lout_lock_bg.setImageBitmap(decoded3);
            }else {
                lout_lock_bg.setImageBitmap(decoded3);
            }
        } else {
            if (selectedgallery) {
                if (selecteditem != null) {
                    Glide.with(getApplicationContext()).load(selecteditem).into(lout_lock_bg);
                }
            } else {
                if (selecteditem != null) {
                    int image = Integer.parseInt(selecteditem);
                    lout_lock_bg.setImageResource(image);

                }
            }
        }
        // The timer counts from the moment the overlay is built, not from a call-state change.
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);

        img_btn_mute.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {

                // Sleeps half a second on the click thread before toggling.
                try {
                    Thread.sleep(500);

                } catch (InterruptedException e) {
                    // Handle the exception
                }
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                // Unmuting also returns the audio mode to MODE_NORMAL. Muting switches to
                // MODE_IN_CALL first. The stored state is "0" for off and "true" for on, so
                // readers must accept both forms.
                if (audioManager.isMicrophoneMute()) {
                    audioManager.setMicrophoneMute(false);

                    audioManager.setMode(AudioManager.MODE_NORMAL);
                    Bitmap microphoneplain = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_mute)).getBitmap();
                    SavePreferences(pref_keys.mute_state, "0");
                    img_btn_mute.setImageBitmap(microphoneplain);

                } else {

                    audioManager.setMode(AudioManager.MODE_IN_CALL);
                    audioManager.setMicrophoneMute(true);
                    Bitmap microphoneplain = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_mute_press)).getBitmap();

                    SavePreferences(pref_keys.mute_state, "true");
                    img_btn_mute.setImageBitmap(microphoneplain);
                }
            }
        });

        answered_call_btn_decline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disconnectCall();
            }
        });


        // Only removes the overlay, revealing whatever is underneath. touher marks the overlay as
        // removed by the user.
        img_btn_dial.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    wm.removeView(myView);
                    touher = true;
                } catch (Exception e) {
                }
            }
        });

        img_btn_addcall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes the overlay, then fires the CALL_BUTTON action. Any failure in either
                // step is swallowed.
                try {
                    wm.removeView(myView);
                    Intent openAriPlane = new Intent("android.intent.action.CALL_BUTTON");
                    startActivity(openAriPlane);
                } catch (Exception e) {
                }
            }
        });


        img_btn_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // contact tells the home-press handler to bring the overlay back after the
                    // contact list. FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a
                    // service context.
                    contact = true;
                    wm.removeView(myView);
                    touher = true;
                    Intent contactIntent = new Intent(getApplicationContext(), ContactList.class);
                    contactIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(contactIntent);
                } catch (Exception e) {

                }
            }
        });

        img_btn_speaker.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                try {

                    Thread.sleep(500);

                } catch (InterruptedException e) {

                }
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

                // Turning the speaker off also sets MODE_NORMAL, and turning it on sets
                // MODE_IN_CALL first. The state is saved as "0" or "true" like mute.
                if (audioManager.isSpeakerphoneOn()) {

                    audioManager.setSpeakerphoneOn(false);
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                    Bitmap Speakerplain = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_speaker)).getBitmap();
                    SavePreferences(pref_keys.speaker_state, "0");
                    img_btn_speaker.setImageBitmap(Speakerplain);

                } else {
                    audioManager.setMode(AudioManager.MODE_IN_CALL);

                    audioManager.setSpeakerphoneOn(true);
                    Bitmap Speakerplain = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_speaker_press)).getBitmap();
                    SavePreferences(pref_keys.speaker_state, "true");
                    img_btn_speaker.setImageBitmap(Speakerplain);
                }
            }
        });

        myView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Back removes the overlay. Returning false lets the key event continue to other
                // handlers.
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

        // ---home button---
        watch = new HomeWatcher(this);
        watch.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                // After the contact list was opened, home sends close_main, clears contact and
                // re-adds the overlay. Otherwise home removes the overlay.
                if (contact) {

                    sendBroadcast(new Intent("close_main"));
                    contact = false;

                    try {
                        wm.addView(myView, params);

                        touher = false;
                    } catch (IllegalArgumentException e) {

                    }
                } else {
                    try {
                        wm.removeView(myView);
                        touher = true;
                    } catch (IllegalArgumentException e) {

                    }
                }
            }

            @Override
            public void onHomeLongPressed() {
            }


        });


        // The watcher starts before the overlay is added. A failed addView, for example without
        // overlay permission, is swallowed and the service keeps running.
        watch.startWatch();
        //---add the created layout to the window---
        try {
            wm.addView(myView, params);

        } catch (Exception e) {

        }

        return START_REDELIVER_INTENT;
    }


    /**
     * company is the Realm record matched to the dialed number, or null when none matched.
     */
    int callingCode;
    Realm realm;
    StoreRelamData company;

    //---disconnect the call---
    public void disconnectCall() {
        try {
                outgoing_call_txt_duration.setVisibility(View.GONE);
                answered_call_btn_decline.setBackgroundResource(R.drawable.declin_button_idel);
            String serviceManagerName = "android.os.ServiceManager";
            String serviceManagerNativeName = "android.os.ServiceManagerNative";
            String telephonyName = "com.android.internal.telephony.ITelephony";

            Class<?> telephonyClass;
            Class<?> telephonyStubClass;
            Class<?> serviceManagerClass;
            Class<?> serviceManagerNativeClass;

            Method telephonyEndCall;
            Object telephonyObject;
            Object serviceManagerObject;
            telephonyClass = Class.forName(telephonyName);
            // Takes the first nested class of ITelephony as the stub class, whose asInterface
            // turns the phone binder into the interface.
            telephonyStubClass = telephonyClass.getClasses()[0];
            serviceManagerClass = Class.forName(serviceManagerName);
            serviceManagerNativeClass = Class.forName(serviceManagerNativeName);

            Method getService =
                    serviceManagerClass.getMethod("getService", String.class);

            Method tempInterfaceMethod = serviceManagerNativeClass.getMethod("asInterface", IBinder.class);

            new Binder().attachInterface(null, "fake");

            serviceManagerObject = tempInterfaceMethod.invoke(null, tmpBinder);
            IBinder retbinder = (IBinder)
                    getService.invoke(serviceManagerObject, "phone");
            Method serviceMethod = telephonyStubClass.getMethod("asInterface", IBinder.class);

            telephonyObject = serviceMethod.invoke(null, retbinder);
            telephonyEndCall = telephonyClass.getMethod("endCall");
            telephonyEndCall.invoke(telephonyObject);

        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();

    }


    //---phone state listener---
    private class PhoneCallListener extends PhoneStateListener {

        public boolean wasRinging;

        @Override
        public void onCallStateChanged(int state, final String incomingNumber) {

            if (TelephonyManager.CALL_STATE_OFFHOOK == state) {
                Log.e("scene", "onCallStateChangedacttt:");
                if (!wasRinging) {
                    Log.e("scene", "onCallStateChangedanot:");


                }
            } else if (TelephonyManager.CALL_STATE_RINGING != state && TelephonyManager.CALL_STATE_IDLE != state) {
                Log.e("scene", "onCallStateChangedactttend:");
            }
        }

    };


    /**
     * Broadcasts stop_avtar, removes the overlay and stops the service. If removeView throws,
     * stopSelf is skipped and only the error is logged.
     */
    private final BroadcastReceiver close_out = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                sendBroadcast(new Intent("stop_avtar"));
                wm.removeView(myView);
                stopSelf();
            } catch (Exception e) {
                Log.i("err", "" + e);
            }
        }

    };

    /**
     * Unlike close_out, stopSelf is also called in the catch block, so the service is asked to
     * stop on both paths.
     */
    public void finish() {
        try {
            sendBroadcast(new Intent("stop_avtar"));
            wm.removeView(myView);

            stopSelf();
        } catch (Exception e) {
            Log.i("err", "" + e);
            stopSelf();
        }
    }

    /**
     * Same sequence as finish, but it removes two_sim_dialog instead of the call overlay.
     */
    public void finish_sim() {

        try {
            sendBroadcast(new Intent("stop_avtar"));
            wm.removeView(two_sim_dialog);
            stopSelf();
        } catch (Exception e) {
            Log.i("err", "" + e);
            stopSelf();
        }
    }

    Boolean contact = false;


    @SuppressLint("NewApi")
    Context context = getBaseContext();
    final int PICK_CONTACT = 3;

    /**
     * Re-adds the overlay and then unregisters itself, so only the first show_out_screen broadcast
     * after a start is handled. onDestroy catches the resulting IllegalArgumentException.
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
     * Resets audio to unmuted, speaker off and MODE_NORMAL, stops call-state updates and
     * broadcasts close_noti. It neither removes the overlay nor stops the service.
     */
    private final BroadcastReceiver IDLE_OUT = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            audioManager.setMicrophoneMute(false);
            audioManager.setSpeakerphoneOn(false);
            audioManager.setMode(AudioManager.MODE_NORMAL);
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
            String message=getpreferences("activity","0");
            if (message.equalsIgnoreCase("recent")){

            }
            try {
                sendBroadcast(new Intent("close_noti"));
            } catch (NullPointerException e) {

            }

        }
    };
    /**
     * startTime is set in onStartCommand. timeSwapBuff is added to the elapsed time, and nothing
     * in this file changes it from 0.
     */
    private long startTime = 0L;

    long timeInMilliseconds = 0L;

    long timeSwapBuff = 0L;


    /**
     * Created during field initialization on the thread that constructs the service, the main
     * thread, so the timer updates the TextView on the UI thread.
     */
    private Handler customHandler = new Handler();

    long updatedTime = 0L;



}
