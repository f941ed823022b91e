/*
 * Shows a full-screen incoming-call overlay. onCreate takes the number MyReceiver stored and
 * builds the view in incomingDisplay. The view gets the contact name, a per-number Realm record's
 * photo, background and ringtone (or global fallbacks), and themed answer and decline buttons.
 * While the overlay is up, a looping MediaPlayer plays, the ringer mode is changed and an optional
 * flash-blinking thread runs; that thread shares the volatile stop flag and the synchronized
 * camera methods with the main thread. Both buttons stop the ringtone, restore the ringer and
 * release the camera, then 300 ms later answer or end the call and hide the overlay; onDestroy
 * undoes the rest.
 */
package co.pelveno.asp_win_6.callerid.serviece;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.pelveno.asp_win_6.callerid.AnnouncerModule.services.CallServices;
import co.pelveno.asp_win_6.callerid.R;
import co.pelveno.asp_win_6.callerid.relam.Constant;
import co.pelveno.asp_win_6.callerid.added.StoreRelamData;
import co.pelveno.asp_win_6.callerid.relam.colorcallprefrence;
import co.pelveno.asp_win_6.callerid.splashBackground.ButtonTheme.MyBounceInterpolator;
import co.pelveno.asp_win_6.callerid.splashBackground.utils.Constants;

import com.android.internal.telephony.ITelephony;
import com.bumptech.glide.Glide;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import io.realm.Realm;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;

public class DEV_ST_CallerService extends Service {
    private static final String TAG = "DEV_ST_CallerService";
    /**
     * Name of the preferences file that holds the button theme id read at the end of
     * incomingDisplay. It is separate from "MyPrefs" and from mypreference.
     */
    private static final String PREF_NAME = "sp_name";

    /**
     * Assigned inside incomingDisplay, which onCreate calls. The button handlers, disconnectCall
     * and onDestroy use it after that point.
     */
    AudioManager mAudioManager;

    WindowManager windowManager;
    WindowManager.LayoutParams paramsIn;

    View viewIn;
    RelativeLayout incomingLay;
    Context context;

    Object tmpBinder;
    Uri ringuri;
    /**
     * Overwritten in onCreate with MyReceiver's static value, which may be null. incomingDisplay
     * checks for null before the Realm lookup.
     */
    String incomingNumber = " ";
    ITelephony telephonyService;

    TelephonyManager telephony;
    boolean show = false;
    /**
     * Ringtone player created in onCreate before incomingDisplay gives it a data source. It loops
     * until a button pauses it or disconnectCall or onDestroy resets it.
     */
    private MediaPlayer mp2;
    SharedPreferences sharedpreferences;


    public static final String mypreference = "mypref";

    /**
     * Read on each pass of the flash-blinking loop. It is volatile so that the true value
     * onDestroy writes on the main thread becomes visible to the blink thread and ends its loop.
     */
    public volatile boolean stop = false;

    private Camera camera;
    /**
     * Starts true, so the first pass of the blink loop calls turnOffFlash and the toggling begins
     * from off. Each turn method flips it only after its camera calls finish without throwing.
     */
    private boolean isFlashOn = true;
    Camera.Parameters params;


    SharedPreferences.Editor editor;


    /**
     * Sets the flash to torch mode and starts the preview, but only when the flag says the flash
     * is off and both camera and params are set. Otherwise it returns without touching isFlashOn.
     * It is synchronized on the service together with the other camera methods, so the blink
     * thread and the main thread never run camera code at the same time.
     */
    public synchronized void turnOnFlash() {
        if (!isFlashOn) {
            if (camera == null || params == null) {
                return;
            }
            // Fresh parameters are read from the camera each time and written back with the new
            // flash mode, instead of reusing the object cached by getCamera.
            params = camera.getParameters();
            params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(params);
            camera.startPreview();
            isFlashOn = true;
        }
    }


    /**
     * Mirror of turnOnFlash: switches the flash off and stops the preview when the flag says it is
     * on and a camera is open. disconnectCall also calls it from the main thread, so the flag can
     * change between passes of the blink loop.
     */
    public synchronized void turnOffFlash() {
        if (isFlashOn) {
            if (camera == null || params == null) {
                return;
            }
            params = camera.getParameters();
            params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(params);
            camera.stopPreview();
            isFlashOn = false;
        }
    }

    RelativeLayout relativeLayout;
    ImageView gallery;
    Realm realm;

    StoreRelamData company;
    int callingCode;


    /**
     * Opens the default camera afresh, releasing any held one first so only one handle is kept. If
     * opening or reading the parameters throws a RuntimeException, it is logged; if camera or
     * params is left null, the turn methods return early.
     */
    public synchronized void getCamera() {
        releaseCamera();
        // Always true at this point, because releaseCamera has just cleared the field under the
        // same lock.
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
     * Frees the camera and clears the field. Later calls from the buttons, the blink thread or
     * onDestroy then find null and do nothing.
     */
    public synchronized void releaseCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }
    String videourl;

    /**
     * All the work happens in onCreate. START_STICKY asks the system to recreate the service if it
     * is killed, which runs onCreate and therefore incomingDisplay again.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return Service.START_STICKY;
    }

    /**
     * Order matters here. Both preference objects must be set and mp2 created before
     * incomingDisplay runs, because it reads the "flash" and "theme_back" flags and hands mp2 the
     * ringtone.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        context = this;

        sharedpreferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();


        Constants.sharedpreferences = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        incomingNumber = MyReceiver.incomingNumber;
         realm = Realm.getDefaultInstance();
        mp2 = new MediaPlayer();
        incomingDisplay();
    }

    /**
     * Undoes the setup from incomingDisplay: resets the player, removes the overlay, ends the
     * blink loop, frees the camera and returns the ringer to normal mode.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();


        if (mp2 != null) {
            mp2.reset();
        }
        if (viewIn != null) {
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(viewIn);
        }


        // Flash Off: the blink thread ends and the camera is released.
        stop = true;
        releaseCamera();

        // mAudioManager is only assigned inside incomingDisplay, so this line depends on onCreate
        // having reached that call.
        mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

    }

    /**
     * Returning null means clients cannot bind to this service; it is only ever started.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * Builds and shows the overlay in a fixed order. First come the window parameters, the
     * inflated views and the caller's name, then the button handlers. The per-number background
     * and ringtone follow, then the button theme, then addView; the flash thread is posted 100 ms
     * later.
     */
    @SuppressLint({"WrongConstant", "RtlHardcoded"})
    public void incomingDisplay() {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // Full-screen window drawn above other apps: TYPE_APPLICATION_OVERLAY from Android O on,
        // and the older TYPE_SYSTEM_ERROR before that. The flags keep the screen on, turn it on
        // and show the overlay over the lock screen.
        paramsIn = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED |
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON,
                PixelFormat.TRANSLUCENT);




        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        LayoutInflater inflaterIn = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        viewIn = inflaterIn.inflate(R.layout.incoming_layout, null);
        incomingLay = viewIn.findViewById(R.id.incomingLay);

        TextView nameTV = viewIn.findViewById(R.id.nameTV);
        TextView numberTV = viewIn.findViewById(R.id.numberTV);
        ImageView themeBG = viewIn.findViewById(R.id.themeBG);

        // getContactName returns an empty string, not null, when no contact matches, so the equals
        // test below is enough to choose "Unknown".
        String contactNamee = getContactName(incomingNumber, context);

        if (contactNamee.equals("")) {
            nameTV.setText("Unknown");
        } else {
            nameTV.setText(contactNamee);
        }
        Log.e("incomingNumber", incomingNumber);


        numberTV.setText(incomingNumber);

        CircleImageView photoIV = viewIn.findViewById(R.id.photoIV);


        ImageView declineBtn = viewIn.findViewById(R.id.decline);
        ImageView acceptBtn = viewIn.findViewById(R.id.accept);

        // Stops the ringtone, restores the ringer and frees the camera at once. After 300 ms it
        // stops CallServices and ends the call. A failure in that delayed step is printed, and the
        // overlay is still hidden afterwards.
        declineBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mp2 != null) {
                    mp2.pause();
                }
                mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                releaseCamera();
                Handler h1 = new Handler();
                h1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            releaseCamera();
                            context.stopService(new Intent(context, CallServices.class));
                            disconnectCall();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        show = false;
                        incomingLay.setVisibility(View.GONE);
                    }
                }, 300);
            }
        });


        // On Android M and later, the answer goes through a background Accept_receiver thread that
        // presses the headset hook on the telecom media session. Earlier versions broadcast the
        // press directly through acceptCall. Both paths hide the overlay, but only the older one
        // also stops CallServices.
        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mp2 != null) {
                    mp2.pause();
                }
                mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                releaseCamera();
                Handler h1 = new Handler();
                h1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            new Thread(new Accept_receiver(context)).start();
                            incomingLay.setVisibility(View.GONE);
                            show = false;
                        } else {
                            acceptCall(context);
                            releaseCamera();
                            context.stopService(new Intent(context, CallServices.class));
                            answerCall();
                            show = false;
                            incomingLay.setVisibility(View.GONE);
                        }
                    }
                }, 300);
            }
        });


        gallery = viewIn.findViewById(R.id.gallery);
        relativeLayout = viewIn.findViewById(R.id.videoLay);


        // The ringer is set to normal here; the branches below then change it to vibrate or silent
        // while the app's own player rings.
        mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

        // actionbar holds the saved global background. It is either a path or URL that Glide loads
        // or, when the "theme_back" flag is set, a drawable resource id stored as text.
        String actionbar = new colorcallprefrence(this).get_STRING(Constant.selectebackgroundKey, null);
        boolean isBackground = new colorcallprefrence(this).get_BOOLEAN(Constant.selectedcheck, false);
        boolean isGallery = new colorcallprefrence(this).get_BOOLEAN("gallery", false);

        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM's ISO country code, upper-cased, selects the region whose calling code is
        // prefixed to short numbers. PhoneNumberUtil returns 0 for a region it does not recognise.
        String countryCodeValue = tm.getSimCountryIso().toUpperCase();

        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        callingCode = phoneUtil.getCountryCodeForRegion(countryCodeValue);
        Log.e("tag", "countrycode: " + callingCode);

        Log.e("tag", "dana_is_backgroundtheme:" + incomingNumber);


        if (incomingNumber != null) {


            // short numbers are stored with the SIM country's calling code in front
            if (incomingNumber.length() > 10) {
                company = realm.where(StoreRelamData.class).equalTo("contactnum", incomingNumber).findFirst();
            } else {
                // Example: "5551234567" (10 characters) with callingCode 1 is looked up as
                // "+15551234567". Numbers of 11 or more characters are looked up as they are.
                company = realm.where(StoreRelamData.class).equalTo("contactnum", "+" + callingCode + incomingNumber).findFirst();

            }

        }


        Log.e("dana", "serviecedata: " + company);


        Log.e("dana", "serviecedata: " + actionbar);


        // A stored record for this number takes priority, supplying its own photo, background and
        // ringtone. Otherwise the overlay falls back to the global background choice and the
        // default ringtone.
        if (company != null) {


            relativeLayout.setVisibility(View.VISIBLE);
            Glide.with(getApplicationContext()).load(company.getImagepath()).into(photoIV);
            Log.e("boolean", "boolanvalue: " + company.getIsgallerychecked());
            // A gallery background in the record is handed straight to Glide as a path.
            if (company.getIsgallerychecked() == true) {


                Glide.with(getApplicationContext()).load(company.getBackgroundpath()).into(gallery);

            } else {


                try {

                    // When "theme_back" is set, the stored background is parsed as a resource id.
                    // Text that is not a number throws NumberFormatException, which the catch
                    // below turns into a Glide load of the same string.
                    boolean isBackground_ = Constants.sharedpreferences.getBoolean("theme_back", false);
                    if (isBackground_) {

                        int resource_value = Integer.parseInt(company.getBackgroundpath());


                        gallery.setImageResource(resource_value);


                    } else {

                        Log.e(TAG, "dana_is_backgroundtheme: " + company.getBackgroundpath() + "________issplashtheme or gallery");
                        // Otherwise the value is treated as a file path, and if no file exists the
                        // background stays as the layout defines it. decodeFile returns null for a
                        // file it cannot decode, which leaves the image view empty.
                        File file = new File(company.getBackgroundpath());
                        boolean exists = file.exists();
                        if (exists) {

                            BitmapFactory.Options options = new BitmapFactory.Options();


                            Bitmap bitmap1 = BitmapFactory.decodeFile(company.getBackgroundpath(), options);

                            gallery.setImageBitmap(bitmap1);
                            Log.e(TAG, "incomingDisplay: " + bitmap1);

                        }


                    }


                } catch (Exception e) {

                    // Any exception above, including a failed parse, falls back to letting Glide
                    // load the stored value.
                    String message = e.getMessage();

                    Glide.with(getApplicationContext()).load(company.getBackgroundpath()).into(gallery);

                }


            }


            // With no custom ringtone, the system ringer vibrates while the app plays the default
            // ringtone. With a custom one, the system ringer is silenced so only the app's player
            // is heard.
            if (company.getRingtone() == null) {
                mAudioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                ringuri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
            } else {
                mAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                ringuri = Uri.parse(company.getRingtone());
            }


            // A failure to set up or start the player is swallowed, so the overlay still appears
            // without sound.
            try {


                mp2.setDataSource(this, ringuri);
                mp2.prepare();
                mp2.setLooping(true);
                mp2.start();
            } catch (Exception ex) {
                ex.toString();
            }


        } else {


            // Reached when there is no record for this number or the number is null. With
            // isGallery set, the saved value goes to Glide; otherwise "theme_back" decides between
            // a resource id and a Glide load. A null actionbar leaves the layout's default
            // background.
            relativeLayout.setVisibility(View.VISIBLE);


            if (isGallery) {

                if (actionbar != null) {
                    Glide.with(context).load(actionbar).into(gallery);
                }
            } else {


                if (actionbar != null) {


                    boolean isBackground_ = Constants.sharedpreferences.getBoolean("theme_back", false);
                    if (isBackground_) {

                        int resource_value = Integer.parseInt(actionbar);


                        gallery.setImageResource(resource_value);

                    } else {


                        Glide.with(context).load(actionbar).into(gallery);


                    }


                }
            }


            // Same handling as a record without a ringtone: the system vibrates while the app
            // loops the default ringtone.
            mAudioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
            ringuri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);


            try {


                mp2.setDataSource(this, ringuri);
                mp2.prepare();
                mp2.setLooping(true);
                mp2.start();
            } catch (Exception ex) {
                ex.toString();
            }


        }









        Constants.theme_peference = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // The button theme id defaults to 0 when it was never saved. Ids 1, 2, 4, 5 and 6 pick
        // their own images and animations. Any other value, such as 0 or 3, gets the dec_1/rec_1
        // images with the bounce animation.
        int selected_id = Constants.theme_peference.getInt("btn_theme", 0);
        if (selected_id == 1) {
            declineBtn.setImageResource(R.drawable.dec6);

            acceptBtn.setImageResource(R.drawable.rec6);
            Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.bounce);
            declineBtn.startAnimation(myAnim);
            acceptBtn.startAnimation(myAnim);
        } else if (selected_id == 2) {
            declineBtn.setImageResource(R.drawable.dec_1);
            acceptBtn.setImageResource(R.drawable.rec_1);

            // Id 2 uses the same images as the default, but with the bounce_third animation and a
            // custom interpolator.
            Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.bounce_third);
            MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20);
            myAnim.setInterpolator(interpolator);
            declineBtn.startAnimation(myAnim);
            acceptBtn.startAnimation(myAnim);
        } else if (selected_id == 4) {
            declineBtn.setImageResource(R.drawable.dec2);
            acceptBtn.setImageResource(R.drawable.rec2);
            Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.fade_in);
            declineBtn.startAnimation(myAnim);
            acceptBtn.startAnimation(myAnim);
        } else if (selected_id == 5) {
            declineBtn.setImageResource(R.drawable.dec3);
            acceptBtn.setImageResource(R.drawable.rec3);
            Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.zoom_out);
            declineBtn.startAnimation(myAnim);
            acceptBtn.startAnimation(myAnim);
        } else if (selected_id == 6) {
            declineBtn.setImageResource(R.drawable.dec4);
            acceptBtn.setImageResource(R.drawable.rec4);
            Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.rotate);
            declineBtn.startAnimation(myAnim);
            acceptBtn.startAnimation(myAnim);
        } else {
            declineBtn.setImageResource(R.drawable.dec_1);
            acceptBtn.setImageResource(R.drawable.rec_1);


            Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.bounce);
            declineBtn.startAnimation(myAnim);
            acceptBtn.startAnimation(myAnim);
        }


        // The overlay is added only now, after every view has been filled in. The flash check runs
        // 100 ms later on this thread's Handler.
        windowManager.addView(viewIn, paramsIn);
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (sharedpreferences.getBoolean("flash", false)) {
                    // blink the camera flash until stopped, at most 200 ms per toggle
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            try {
                                // getCamera runs on the blink thread. Once stop becomes true the
                                // loop exits and the camera is released here, as well as in
                                // onDestroy.
                                getCamera();
                                while ((stop == false)) {
                                    if (isFlashOn) {
                                        turnOffFlash();
                                    } else {
                                        turnOnFlash();
                                    }
                                    // The speed is read again on every pass, so changes take
                                    // effect while the loop is running. For example, a stored 500
                                    // sleeps 200 ms, 50 sleeps 50 ms, and 0 toggles without
                                    // pausing.
                                    int userInput1 = sharedpreferences.getInt("flashspeed", 0);
                                    if (userInput1 >= 200) {
                                        userInput1 = 200;
                                    }

                                    sleep(userInput1);
                                }

                                releaseCamera();
                            } catch (Exception e) {
                                // An interrupt or camera error ends the blinking and is only
                                // printed. The releaseCamera after the loop is then skipped,
                                // leaving the release to the buttons or onDestroy.
                                e.printStackTrace();
                            }

                        }
                    };

                    thread.start();

                }

            }

        }, 100);
    }


    /**
     * Silences the ringtone and restores the ringer and flash, then ends the call by reflection.
     * It resolves the service manager, fetches the "phone" binder, wraps it in the ITelephony stub
     * interface and invokes endCall. Any failure along the way is caught and printed, and the
     * decline handler hides the overlay regardless.
     */
    public void disconnectCall() {
        if (mp2 != null) {
            mp2.reset();
        }
        mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        turnOffFlash();

        try {
            String serviceManagerName = "android.os.ServiceManager";
            String serviceManagerNativeName = "android.os.ServiceManagerNative";
            String telephonyName = "com.android.internal.telephony.ITelephony";
            Class<?> telephonyClass;
            Class<?> telephonyStubClass;
            Class<?> serviceManagerClass;
            Class<?> serviceManagerNativeClass;
            Method telephonyEndCall;
            // hidden framework classes are only reachable through reflection
            telephonyClass = Class.forName(telephonyName);
            // The first public nested class of ITelephony is taken to be its Stub, whose
            // asInterface turns the raw binder into a callable object.
            telephonyStubClass = telephonyClass.getClasses()[0];
            serviceManagerClass = Class.forName(serviceManagerName);
            serviceManagerNativeClass = Class.forName(serviceManagerNativeName);

            Method getService = serviceManagerClass.getMethod("getService", String.class);
            Method tempInterfaceMethod = serviceManagerNativeClass.getMethod("asInterface", IBinder.class);

            Binder fakeBinder = new Binder();
            fakeBinder.attachInterface(null, "fake");
            Object serviceManagerObject = tempInterfaceMethod.invoke(null, tmpBinder);
            IBinder retbinder = (IBinder) getService.invoke(serviceManagerObject, "phone");
            Method serviceMethod = telephonyStubClass.getMethod("asInterface", IBinder.class);
            Object telephonyObject = serviceMethod.invoke(null, retbinder);
            telephonyEndCall = telephonyClass.getMethod("endCall");
            telephonyEndCall.invoke(telephonyObject);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Looks the number up through PhoneLookup, which matches stored numbers written in different
     * formats, and returns the display name from the first row. It returns an empty string when
     * the query yields no cursor or no rows.
     */
    public String getContactName(String phoneNumber, Context context) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));

        String[] projection = new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME};

        String contactName = "";
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                contactName = cursor.getString(0);
            }
            cursor.close();
        }

        return contactName;
    }
    /**
     * Starts from the bundled contectpic drawable and replaces it with each matching contact's
     * photo that loads, so the last readable photo wins. Photos that cannot be read are printed
     * and skipped.
     */
    public Bitmap getContactsPhoto(String phone_number) {
        ContentResolver contentResolver = getContentResolver();
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(phone_number));
        Cursor cursor =
                contentResolver.query(uri, null, null, null, null);
        Bitmap bitmap = null;
        bitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.contectpic);
        while (cursor.moveToNext()) {
            String photoUri = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_URI));
            if (photoUri != null) {
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(
                            getContentResolver(),
                            Uri.parse(photoUri));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }


    public void answerCall(){


    }

    /**
     * Imitates a wired headset in four ordered broadcasts, each limited to receivers holding
     * CALL_PRIVILEGED: plug in, press the hook, release it, unplug. The plug intents reach only
     * receivers registered at runtime. Any failure is printed.
     */
    @SuppressLint("WrongConstant")
    public void answerRingingCallWithIntent() {
        Intent open = null;

        try {
            open = new Intent(Intent.ACTION_HEADSET_PLUG);
            open.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
            open.putExtra("state", 1);
            open.putExtra("microphone", 1);
            open.putExtra("name", "Headset");
            context.sendOrderedBroadcast(open, "android.permission.CALL_PRIVILEGED");
            open = new Intent(Intent.ACTION_MEDIA_BUTTON);
            open.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
            context.sendOrderedBroadcast(open, "android.permission.CALL_PRIVILEGED");
            open = new Intent(Intent.ACTION_MEDIA_BUTTON);
            open.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
            context.sendOrderedBroadcast(open, "android.permission.CALL_PRIVILEGED");
            open = new Intent(Intent.ACTION_HEADSET_PLUG);
            open.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
            open.putExtra("state", 0);
            open.putExtra("microphone", 1);
            open.putExtra("name", "Headset");
            context.sendOrderedBroadcast(open, "android.permission.CALL_PRIVILEGED");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Sends a key-down and then a key-up event for the headset hook, a whole press.
     */
    public void acceptCall(Context context) {
        Intent headSetUnPluggedintent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
        headSetUnPluggedintent.putExtra(Intent.EXTRA_KEY_EVENT, downEvent);
        // Ordered broadcasts limited to receivers holding CALL_PRIVILEGED; the down event goes out
        // before the up.
        context.sendOrderedBroadcast(headSetUnPluggedintent, "android.permission.CALL_PRIVILEGED");
        Intent upIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        upIntent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
        context.sendOrderedBroadcast(upIntent, "android.permission.CALL_PRIVILEGED");

    }

    /**
     * Runnable that the accept button starts on Android M and later. Listing active media sessions
     * needs the app's NLService to be an enabled notification listener. Without that access,
     * getActiveSessions throws a SecurityException, which is printed, and nothing is answered.
     */
    class Accept_receiver implements Runnable {
        final Context contextAc;

        Accept_receiver(Context context) {
            this.contextAc = context;
        }

        @Override
        @SuppressLint("WrongConstant")
        public void run() {
            try {
                // Always true on the path that starts this runnable; the check guards
                // MediaSessionManager, which appeared in Lollipop.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    MediaSessionManager audioManager = (MediaSessionManager) contextAc.getSystemService(Context.MEDIA_SESSION_SERVICE);
                    List<MediaController> controllers = audioManager.getActiveSessions(new ComponentName(contextAc, NLService.class));
                    for (MediaController controller : controllers) {
                        // Only the telecom package's session receives the hook press, followed by
                        // an immediate return. If no such session is active, the loop ends without
                        // answering.
                        if ("com.android.server.telecom".equals(controller.getPackageName())) {
                            controller.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
                            controller.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
                            return;
                        }
                    }
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }

        }
    }


}
