/*
 * Shows a full-screen incoming-call overlay that appears over other apps and the lock screen, with
 * the caller's name, number, photo, a themed background and answer and decline buttons, while a
 * looping ringtone plays. onCreate takes the number from MyReceiver and calls incomingDisplay,
 * which saves the ringer mode and music volume that onDestroy writes back. A per-number record
 * from Realm, when one matches, overrides the global background and ringtone preferences. The
 * decline and accept buttons wait briefly, then end the call by reflection on the hidden telephony
 * interface, or answer it with headset-hook key events, chosen by SDK level. An optional
 * background thread blinks the camera flash until onDestroy sets stop, sharing camera, params and
 * isFlashOn through the synchronized flash methods.
 */
package co.pelveno.asp_win_6.callerid.serviece;

import android.annotation.SuppressLint;
import android.content.ComponentName;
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
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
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

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Method;

public class DEV_ST_CallerServiceActivity extends AppCompatActivity {

    Context context;
    RelativeLayout incomingLay;
    String incomingNumber = " ";
    boolean show = false;
    /**
     * Volatile because onDestroy writes it on the main thread while the flash thread reads it on
     * every pass of its loop; without it that thread might never see the change and would keep
     * running.
     */
    public volatile boolean stop = false;
    Uri ringuri;
    Camera.Parameters params;
    /**
     * Created in onCreate before incomingDisplay starts playback in it. onPause releases it and
     * sets it to null, so later null checks skip it.
     */
    private MediaPlayer mp2;
    /**
     * Captured in incomingDisplay before any ringer or volume change, so they hold the phone's
     * state from before the call screen appeared.
     */
    int savedRingerMode, savedMusicVolume;
    SharedPreferences sharedpreferences;
    ImageView gallery;
    RelativeLayout relativeLayout;
    AudioManager audioManager;
    Realm realm;
    int callingCode;
    StoreRelamData company;
    /**
     * Name of the preference file behind Constants.sharedpreferences, which holds the "theme_back"
     * flag read when choosing how to load a background.
     */
    public static final String mypreference = "mypref";
    SharedPreferences.Editor editor;
    /**
     * Preference file that holds "btn_theme", the choice of button images and animation.
     */
    private static final String PREF_NAME = "sp_name";
    Object tmpBinder;
    String videourl;
    WindowManager windowManager;
    View viewIn;
    WindowManager.LayoutParams paramsIn;
    RelativeLayout rel_backgrounds;
    ITelephony telephonyService;
    TelephonyManager telephony;
    float initialX;
    float initialY;

    private Camera camera;
    /**
     * Starts true, so the flash loop's first pass calls turnOffFlash and the next pass turns the
     * torch on, alternating from there.
     */
    private boolean isFlashOn = true;
    private String TAG = DEV_ST_CallerServiceActivity.class.getSimpleName();

    /**
     * Acts only when the flash is off and a camera and its parameters exist, so it returns quietly
     * once releaseCamera has cleared the camera. isFlashOn flips only after setParameters and
     * startPreview succeed, so a caught failure leaves the state as it was and the next loop pass
     * tries again. Being synchronized, it cannot run while releaseCamera is releasing the same
     * camera.
     */
    public synchronized void turnOnFlash() {
        if (!isFlashOn) {
            if (camera == null || params == null) {
                return;
            }
            try {
                // Parameters are read fresh from the camera each time instead of reusing the
                // cached copy, which only serves as the "camera is ready" check above.
                params = camera.getParameters();
                params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(params);
                camera.startPreview();
                isFlashOn = true;
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

    /**
     * Mirror of turnOnFlash: only acts when the flash is on and a camera is open, and clears
     * isFlashOn only after the torch is switched off and the preview stopped.
     */
    public synchronized void turnOffFlash() {
        if (isFlashOn) {
            if (camera == null || params == null) {
                return;
            }
            try {
                params = camera.getParameters();
                params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(params);
                camera.stopPreview();
                isFlashOn = false;
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

    /**
     * Releases any open camera first, so Camera.open is always attempted on a null field. If open
     * throws, for example because another app holds the camera, camera stays null and both flash
     * methods then do nothing.
     */
    public synchronized void getCamera() {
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
     * Safe to call repeatedly: the field is cleared, so a second call is a no-op, the flash
     * methods return early and getCamera can open a new instance.
     */
    public synchronized void releaseCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.incoming_layout);
        context = this;
        // "MyPrefs" holds the flash settings ("flash", "flashspeed") read by the blink thread and
        // the "disconnect_serviece" value written when a call is answered or ended.
        sharedpreferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        // This static field is read in incomingDisplay for "theme_back", so it has to be assigned
        // before that call.
        Constants.sharedpreferences = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        incomingNumber = MyReceiver.incomingNumber;
        realm = Realm.getDefaultInstance();
        mp2 = new MediaPlayer();
        incomingDisplay();
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onDestroy() {
        super.onDestroy();
        if (mp2 != null) {
            mp2.reset();
        }
        // The overlay belongs to the WindowManager, not to this activity's window, so finishing
        // the activity does not remove it; it must be taken down here or it would stay on screen.
        if (viewIn != null) {
            ((WindowManager) DEV_ST_CallerServiceActivity.this.getSystemService(Context.WINDOW_SERVICE)).removeView(viewIn);
        }
        // Setting stop ends the blink loop at its next check, after its current sleep; the thread
        // then releases the camera itself, and the release here makes sure it is freed even if
        // that thread already exited.
        stop = true;
        releaseCamera();
        stopAnnounce(context);
        // This restores the ringer mode and music volume that the phone had before the screen was
        // shown, undoing the VIBRATE or SILENT mode and the volume set meanwhile.
        audioManager.setRingerMode(savedRingerMode);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedMusicVolume, 0);
    }

    @SuppressLint("WrongConstant")
    public void incomingDisplay() {
        WindowManager.LayoutParams params;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int LAYOUT_FLAG;
        // From Android O, apps can draw over other apps only with TYPE_APPLICATION_OVERLAY; older
        // releases use the system error type for the same purpose.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }

        // Fills the screen, turns the display on, shows above the lock screen and keeps the screen
        // awake while attached. TRANSLUCENT lets transparent parts of the layout show what is
        // beneath.
        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                PixelFormat.TRANSLUCENT);

        paramsIn = params;
        audioManager = (AudioManager) DEV_ST_CallerServiceActivity.this.getSystemService(Context.AUDIO_SERVICE);
        savedRingerMode = audioManager.getRingerMode();
        savedMusicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Raised right after the original level is saved; later branches lower it again before the
        // ringtone starts.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 20, 0);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because it is attached straight to the WindowManager rather than
        // to a view hierarchy.
        viewIn = inflater.inflate(R.layout.incoming_layout, null);
        incomingLay = viewIn.findViewById(R.id.incomingLay);

        TextView name = viewIn.findViewById(R.id.nameTV);
        TextView number = viewIn.findViewById(R.id.numberTV);
        ImageView themeBG = viewIn.findViewById(R.id.themeBG);

        // getContactName returns an empty string when no contact matches, which is shown as
        // "Unknown".
        String nameString = getContactName(incomingNumber, context);

        if (nameString.equals("")) {
            nameString = ("Unknown");
        }

        name.setText(nameString);
        number.setText(incomingNumber);
        CircleImageView photo = viewIn.findViewById(R.id.photoIV);

        ImageView dec = viewIn.findViewById(R.id.decline);
        ImageView rec = viewIn.findViewById(R.id.accept);

        // Decline pauses the ringtone, restores the normal ringer and releases the camera at once;
        // the flash thread keeps looping until stop is set, but its flash calls now return early
        // because the camera is null. After 300 ms the call is ended and the layout hidden.
        dec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mp2 != null) {
                    mp2.pause();
                }

                audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                DEV_ST_CallerServiceActivity.this.releaseCamera();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            DEV_ST_CallerServiceActivity.this.stopAnnounce(DEV_ST_CallerServiceActivity.this.context);
                            DEV_ST_CallerServiceActivity.this.releaseCamera();
                            // disconnectCall ends with finish(), which leads to onPause and
                            // onDestroy; the two lines after this still run in the same callback.
                            DEV_ST_CallerServiceActivity.this.disconnectCall();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        DEV_ST_CallerServiceActivity.this.show = false;
                        DEV_ST_CallerServiceActivity.this.incomingLay.setVisibility(View.GONE);
                    }
                }, 300);
            }
        });
        // Accept silences the ringtone and flash the same way, then after 300 ms answers the call
        // by a method chosen by SDK level.
        rec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mp2 != null) {
                    mp2.pause();
                }
                audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                DEV_ST_CallerServiceActivity.this.releaseCamera();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // From Android M the answer goes through Accept_receiver on a new
                            // thread, and the overlay is hidden right away without waiting for it
                            // to finish.
                            new Thread(new Accept_receiver(context)).start();
                            DEV_ST_CallerServiceActivity.this.incomingLay.setVisibility(View.GONE);
                            show = false;
                        } else {
                            // Below M both acceptCall and answerCall run. On API 21, answerCall
                            // sends the headset-plug sequence after the hook press; on other
                            // levels below M it calls acceptCall again, so the hook press is
                            // broadcast twice.
                            DEV_ST_CallerServiceActivity.this.acceptCall(DEV_ST_CallerServiceActivity.this.context);
                            DEV_ST_CallerServiceActivity.this.releaseCamera();
                            DEV_ST_CallerServiceActivity.this.stopAnnounce(DEV_ST_CallerServiceActivity.this.context);
                            DEV_ST_CallerServiceActivity.this.answerCall();
                            DEV_ST_CallerServiceActivity.this.show = false;
                            DEV_ST_CallerServiceActivity.this.incomingLay.setVisibility(View.GONE);
                        }
                    }
                }, 300);
            }
        });


        rel_backgrounds = viewIn.findViewById(R.id.video);
        gallery = viewIn.findViewById(R.id.gallery);
        relativeLayout = viewIn.findViewById(R.id.videoLay);
        // Normal mode is restored as a starting point; each branch below then picks vibrate or
        // silent for its ringtone.
        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

        // Global theme settings: the background as a path or a drawable resource id in text form,
        // whether a global theme is selected, and whether the background came from the gallery.
        String sharedprefrencesbackgrounds = new colorcallprefrence(DEV_ST_CallerServiceActivity.this).get_STRING(Constant.selectebackgroundKey, null);
        boolean selectecheck = new colorcallprefrence(DEV_ST_CallerServiceActivity.this).get_BOOLEAN(Constant.selectedcheck, false);
        boolean isgallerychecked = new colorcallprefrence(DEV_ST_CallerServiceActivity.this).get_BOOLEAN("gallery", false);
        TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Upper-cased because libphonenumber's region codes are upper-case ISO codes.
        String countryCodeValue = manager.getSimCountryIso().toUpperCase();
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        // libphonenumber returns 0 for a region it does not know. With no SIM, getSimCountryIso()
        // gives an empty string, so callingCode is 0 and short numbers are looked up as "+0…".
        callingCode = phoneUtil.getCountryCodeForRegion(countryCodeValue);
        Log.e("tag", "countrycode: " + callingCode);

        // Short numbers are stored with the SIM country prefix
        if (incomingNumber != null) {
            // Numbers longer than ten characters, such as "+919876543210" with its 13 characters,
            // are matched exactly as received.
            if (incomingNumber.length() > 10) {
                company = realm.where(StoreRelamData.class)
                        .equalTo("contactnum", incomingNumber).findFirst();
            } else {
                // Worked example: callingCode = 91 and incomingNumber = "9876543210" (10 characters)
                // gives the query value "+919876543210".
                company = realm.where(StoreRelamData.class)
                        .equalTo("contactnum", "+" + callingCode + incomingNumber).findFirst();
            }
        }

        Log.e("robin", "serviecedata: " + company);
        Log.e("robin", "serviecedata: " + sharedprefrencesbackgrounds);

        // A selected global theme shows the background layout, loads the background and starts the
        // default ringtone. If a per-number record is also found, the next block resets the player
        // and replaces both.
        if (selectecheck == true) {
            relativeLayout.setVisibility(View.VISIBLE);
            if (isgallerychecked == true) {
                if (sharedprefrencesbackgrounds != null) {
                    Glide.with(getApplicationContext()).load(sharedprefrencesbackgrounds).into(gallery);
                }
            } else {
                if (sharedprefrencesbackgrounds != null) {

                    try {
                        // When "theme_back" is set, the stored text is a drawable resource id; a
                        // value that does not parse as an integer throws, the exception is caught
                        // and the background is left unset.
                        boolean isbackgroundthemes = Constants.sharedpreferences.getBoolean("theme_back", false);
                        if (isbackgroundthemes) {

                            int res1 = Integer.parseInt(sharedprefrencesbackgrounds);
                            gallery.setImageResource(res1);

                        } else {

                            Glide.with(getApplicationContext()).load(sharedprefrencesbackgrounds).into(gallery);
                        }


                    } catch (Exception e) {
                        e.getMessage();
                    }

                }

            }


            // Vibrate mode keeps the system ringtone quiet while the device still vibrates; the
            // app's own player plays on the music stream, whose volume is set on the next line.
            audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 12, 0);

            // Any failure to set up or start the default ringtone is caught, leaving the screen
            // silent.
            ringuri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
            try {
                mp2.setDataSource(this, ringuri);
                mp2.prepare();
                mp2.setLooping(true);
                mp2.start();

            } catch (Exception v) {
                v.toString();
            }



        }

        // A per-number record overrides the global settings: it provides the photo, its own
        // background and, when set, its own ringtone.
        if (company != null) {
            Glide.with(getApplicationContext()).load(company.getImagepath()).into(photo);
            Log.e("boolean", "boolanvalue: " + company.getIsgallerychecked().booleanValue());
            if (company.getIsgallerychecked()) {
                Glide.with(getApplicationContext()).load(company.getBackgroundpath()).into(gallery);
            } else {

                try {
                    // The same "theme_back" flag decides how the record's background is read; here
                    // a parse failure falls back to loading the value with Glide instead of
                    // leaving the background empty.
                    boolean isbackgroundthemes = Constants.sharedpreferences.getBoolean("theme_back", false);
                    if (isbackgroundthemes) {
                        Log.e(TAG, "robin_is_backgroundtheme: " + company.getBackgroundpath());
                        int res1 = Integer.parseInt(company.getBackgroundpath());
                        gallery.setImageResource(res1);
                    } else {
                        Log.e(TAG, "robin_is_backgroundtheme: " + company.getBackgroundpath() + "________issplashtheme or gallery");
                        Glide.with(getApplicationContext()).load(company.getBackgroundpath()).into(gallery);
                    }

                } catch (Exception e) {
                    e.getMessage();
                    Glide.with(getApplicationContext()).load(company.getBackgroundpath()).into(gallery);
                }
            }


            // With no ringtone in the record, the default ringtone plays in vibrate mode; with
            // one, the ringer is made silent so only the chosen sound plays, with no vibration.
            if (company.getRingtone() == null) {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 12, 0);
                ringuri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
            } else {

                audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 12, 0);
                String s = company.getRingtone();
                ringuri = Uri.parse(s);
            }

            try {
                // The default ringtone may be playing already, so the player starts over.
                mp2.reset();
                mp2.setDataSource(this, ringuri);
                mp2.prepare();
                mp2.setLooping(true);

                mp2.start();

            } catch (Exception v) {
                v.toString();
            }
        } else {

            // With no record, the background layout is shown even when no global theme is
            // selected. When a theme was selected, the player above is already started, so
            // setDataSource here throws IllegalStateException, which is caught and leaves that
            // ringtone playing.
            relativeLayout.setVisibility(View.VISIBLE);
            if (isgallerychecked == true) {
                if (sharedprefrencesbackgrounds != null) {
                    Glide.with(context).load(sharedprefrencesbackgrounds).into(gallery);
                }
            } else {
                if (sharedprefrencesbackgrounds != null) {
                    boolean isbackgroundthemes = Constants.sharedpreferences.getBoolean("theme_back", false);
                    if (isbackgroundthemes) {

                        int res1 = Integer.parseInt(sharedprefrencesbackgrounds);
                        gallery.setImageResource(res1);

                    } else {

                        Glide.with(context).load(sharedprefrencesbackgrounds).into(gallery);
                    }

                }

            }
            audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 12, 0);

            ringuri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
            try {
                mp2.setDataSource(this, ringuri);
                mp2.prepare();
                mp2.setLooping(true);

                mp2.start();

            } catch (Exception v) {
                v.toString();
            }
        }

        // btn_theme picks the button images and animation; 0, 3 and any other unlisted value fall
        // to the last branch. The two buttons share one Animation object, so they move in step.
        Constants.theme_peference = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        int btn_theme = Constants.theme_peference.getInt("btn_theme", 0);
        if (btn_theme == 1) {

            dec.setImageResource(R.drawable.dec6);
            rec.setImageResource(R.drawable.rec6);
            Animation dec_anim = AnimationUtils.loadAnimation(this, R.anim.bounce);
            dec.startAnimation(dec_anim);
            rec.startAnimation(dec_anim);
        } else if (btn_theme == 2) {

            dec.setImageResource(R.drawable.dec_1);
            rec.setImageResource(R.drawable.rec_1);
            Animation dec_anim = AnimationUtils.loadAnimation(this, R.anim.bounce_third);
            MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20);
            dec_anim.setInterpolator(interpolator);
            dec.startAnimation(dec_anim);
            rec.startAnimation(dec_anim);
        } else if (btn_theme == 4) {

            dec.setImageResource(R.drawable.dec2);
            rec.setImageResource(R.drawable.rec2);
            Animation dec_anim = AnimationUtils.loadAnimation(this, R.anim.fade_in);
            dec.startAnimation(dec_anim);
            rec.startAnimation(dec_anim);
        } else if (btn_theme == 5) {
            dec.setImageResource(R.drawable.dec3);
            rec.setImageResource(R.drawable.rec3);
            Animation rotate = AnimationUtils.loadAnimation(this, R.anim.zoom_out);
            dec.startAnimation(rotate);
            rec.startAnimation(rotate);
        } else if (btn_theme == 6) {

            dec.setImageResource(R.drawable.dec4);
            rec.setImageResource(R.drawable.rec4);
            Animation rotate = AnimationUtils.loadAnimation(this, R.anim.rotate);
            dec.startAnimation(rotate);
            rec.startAnimation(rotate);
        } else {

            dec.setImageResource(R.drawable.dec_1);
            rec.setImageResource(R.drawable.rec_1);
            Animation dec_anim = AnimationUtils.loadAnimation(this, R.anim.bounce);
            dec.startAnimation(dec_anim);
            rec.startAnimation(dec_anim);
        }


        // The overlay is attached only after its text, images, ringtone and animations are set up.
        windowManager.addView(viewIn, paramsIn);

        // Blink the camera flash while ringing, if enabled
        new Handler().postDelayed(new Runnable() {
            public void run() {
                boolean getsharedprefs = sharedpreferences.getBoolean("flash", false);
                if (getsharedprefs) {
                    new Thread() {
                        public void run() {
                            try {
                                getCamera();
                                // Each pass toggles the torch, then sleeps "flashspeed"
                                // milliseconds, capped at 200. For example, a stored 500 becomes
                                // 200, so the light changes every 200 ms and a full on-off cycle
                                // takes 400 ms; a stored 0 toggles as fast as the camera calls
                                // return.
                                while (!stop) {
                                    if (isFlashOn) {
                                        turnOffFlash();
                                    } else {
                                        turnOnFlash();
                                    }
                                    int mspeed = sharedpreferences.getInt("flashspeed", 0);
                                    if (mspeed >= 200) {
                                        mspeed = 200;
                                    }
                                    sleep(mspeed);
                                }
                                // Reached only after stop ends the loop; if an exception ends the
                                // thread instead, onDestroy still releases the camera.
                                releaseCamera();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                }

            }
        }, 100);
    }

    /**
     * Stops the ringtone, stores disconnect_serviece as false, restores the normal ringer, turns
     * the flash off, asks the telephony service to end the call, and finishes the activity whether
     * or not that request succeeded.
     */
    public void disconnectCall() {
        if (mp2 != null) {
            mp2.reset();

        }
        disconnect_serviece = false;
        editor.putBoolean("disconnect_serviece", disconnect_serviece);
        // commit() writes synchronously, so the value is saved before finish() starts tearing the
        // screen down.
        editor.commit();
        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        turnOffFlash();
        // Ends the call through the hidden ITelephony interface via reflection
        try {
            String serviceManagerName = "android.os.ServiceManager";
            String serviceManagerNativeName = "android.os.ServiceManagerNative";
            String telephonyName = "com.android.internal.telephony.ITelephony";
            Class telephonyClass;
            Class telephonyStubClass;
            Class serviceManagerClass;
            Class serviceManagerNativeClass;

            telephonyClass = Class.forName(telephonyName);
            // The first nested class of ITelephony is taken as its stub, whose static asInterface
            // wraps a raw binder in a callable telephony object.
            telephonyStubClass = telephonyClass.getClasses()[0];
            serviceManagerClass = Class.forName(serviceManagerName);
            serviceManagerNativeClass = Class.forName(serviceManagerNativeName);
            Method getService = serviceManagerClass.getMethod("getService", String.class);
            Method tempInterfaceMethod = serviceManagerNativeClass.getMethod("asInterface", IBinder.class);
            new Binder().attachInterface(null, "fake");
            // ServiceManager.getService is static, so Method.invoke ignores the receiver object
            // passed here and returns the binder registered under "phone".
            IBinder retbinder = (IBinder) getService.invoke(tempInterfaceMethod.invoke(null, this.tmpBinder), "phone");
            Method serviceMethod = telephonyStubClass.getMethod("asInterface", IBinder.class);
            Object telephonyObject = serviceMethod.invoke(null, retbinder);
            Method cmd = telephonyClass.getMethod("endCall");
            cmd.invoke(telephonyObject);
        } catch (Exception e) {
            e.printStackTrace();
        }

        finish();
    }

    /**
     * Looks the number up through the contacts PhoneLookup filter, which matches numbers
     * regardless of formatting, and returns the display name of the first row, or an empty string
     * when there is no match or the cursor is null.
     */
    public String getContactName(final String phoneNumber, Context context) {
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
     * Starts from a bundled placeholder image and walks every matching contact row; each photo
     * that loads replaces the previous one, so the last loadable photo wins, and load errors keep
     * the image already held.
     */
    public Bitmap getContactsPhoto(final String phoneNumber) {
        Bitmap bm = BitmapFactory.decodeResource(getResources(),
                R.drawable.contectpic);
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);

        while (cursor.moveToNext()) {
            String uriPath = cursor.getString(cursor
                    .getColumnIndex(ContactsContract.PhoneLookup.PHOTO_URI));
            if (uriPath != null) {
                try {
                    Uri uri1 = Uri.parse(uriPath);
                    bm = MediaStore.Images.Media.getBitmap(
                            getContentResolver(), uri1);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();

                } catch (IOException e) {

                    e.printStackTrace();
                }
            }

        }
        return bm;
    }

    /**
     * Below Android O it answers with key-event broadcasts; from O it calls answerRingingCall on
     * the hidden telephony interface, reached by the same reflection steps as disconnectCall.
     */
    public void answerCall() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

            try {
                this.stopAnnounce(this.context);
                // API 21, 24 and 25 use the headset-plug sequence; any other level below O uses
                // acceptCall's hook press.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.N || Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                    this.answerRingingCallWithIntent();
                } else {
                    this.acceptCall(this.context);
                }

            } catch (Exception e) {
                e.toString();
            }

        } else {

            try {
                this.stopAnnounce(this.context);
                String serviceManagerName = "android.os.ServiceManager";
                String serviceManagerNativeName = "android.os.ServiceManagerNative";
                String telephonyName = "com.android.internal.telephony.ITelephony";
                Class telephonyClass;
                Class telephonyStubClass;
                Class serviceManagerClass;
                Class serviceManagerNativeClass;

                telephonyClass = Class.forName(telephonyName);
                telephonyStubClass = telephonyClass.getClasses()[0];
                serviceManagerClass = Class.forName(serviceManagerName);
                serviceManagerNativeClass = Class.forName(serviceManagerNativeName);
                Method getService = serviceManagerClass.getMethod("getService", String.class);
                Method tempInterfaceMethod = serviceManagerNativeClass.getMethod("asInterface", IBinder.class);
                Binder tmpBinder = new Binder();
                tmpBinder.attachInterface(null, "fake");
                IBinder retbinder = (IBinder) getService.invoke(tempInterfaceMethod.invoke(null, tmpBinder), "phone");
                Method serviceMethod = telephonyStubClass.getMethod("asInterface", IBinder.class);
                Object telephonyObject = serviceMethod.invoke(null, retbinder);
                Method answerRingingCall = telephonyClass.getMethod("answerRingingCall");
                answerRingingCall.invoke(telephonyObject);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Simulates plugging in a wired headset with a microphone, pressing and releasing its hook
     * button, then unplugging it, in that order. FLAG_RECEIVER_REGISTERED_ONLY limits the plug
     * broadcasts to receivers registered at runtime, and each ordered broadcast reaches only
     * receivers holding CALL_PRIVILEGED.
     */
    @SuppressLint("WrongConstant")
    public void answerRingingCallWithIntent() {
        try {
            Intent headSetUnPluggedintent = new Intent("android.intent.action.HEADSET_PLUG");
            headSetUnPluggedintent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
            headSetUnPluggedintent.putExtra("state", 1);
            headSetUnPluggedintent.putExtra("microphone", 1);
            headSetUnPluggedintent.putExtra("name", "Headset");
            this.context.sendOrderedBroadcast(headSetUnPluggedintent, "android.permission.CALL_PRIVILEGED");
            Intent downintent = new Intent("android.intent.action.MEDIA_BUTTON");
            KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
            downintent.putExtra("android.intent.extra.KEY_EVENT", downEvent);
            this.context.sendOrderedBroadcast(downintent, "android.permission.CALL_PRIVILEGED");
            Intent upintent = new Intent("android.intent.action.MEDIA_BUTTON");
            KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
            upintent.putExtra("android.intent.extra.KEY_EVENT", upEvent);
            this.context.sendOrderedBroadcast(upintent, "android.permission.CALL_PRIVILEGED");
            Intent headSetUnPluggedintent1 = new Intent("android.intent.action.HEADSET_PLUG");
            headSetUnPluggedintent1.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
            headSetUnPluggedintent1.putExtra("state", 0);
            headSetUnPluggedintent1.putExtra("microphone", 1);
            headSetUnPluggedintent1.putExtra("name", "Headset");
            this.context.sendOrderedBroadcast(headSetUnPluggedintent1, "android.permission.CALL_PRIVILEGED");
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Starts true; acceptCall and disconnectCall set it false and store it in "MyPrefs" under the
     * same key.
     */
    boolean disconnect_serviece = true;
    /**
     * Records disconnect_serviece as false, then broadcasts a headset-hook key press as two
     * ordered media-button broadcasts, each reaching only receivers that hold CALL_PRIVILEGED.
     */
    public void acceptCall(Context context) {
        disconnect_serviece = false;
        editor.putBoolean("disconnect_serviece", disconnect_serviece);
        editor.commit();
        stopAnnounce(context);
        Intent i = new Intent("android.intent.action.MEDIA_BUTTON");
        // The key-down half of the hook press goes first, then the key-up half.
        i.putExtra("android.intent.extra.KEY_EVENT", new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
        context.sendOrderedBroadcast(i, "android.permission.CALL_PRIVILEGED");
        i = new Intent("android.intent.action.MEDIA_BUTTON");
        i.putExtra("android.intent.extra.KEY_EVENT", new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
        context.sendOrderedBroadcast(i, "android.permission.CALL_PRIVILEGED");
    }

    private void stopAnnounce(Context context) {

    }

    /**
     * Answers the call from Android M onward by finding the active media session owned by the
     * telecom package and sending it a hook key press, down then up, stopping after the first such
     * session. getActiveSessions throws SecurityException unless the NLService notification
     * listener is enabled; that exception is caught and the call is then left unanswered.
     */
    class Accept_receiver implements Runnable {
        final Context contextAc;

        Accept_receiver(Context context) {
            contextAc = context;
        }

        @Override
        @SuppressLint("WrongConstant")
        public void run() {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    //noinspection ResourceType
                    MediaSessionManager mediaSessionManager = (MediaSessionManager) contextAc.getSystemService("media_session");
                    for (MediaController mediaController : mediaSessionManager.getActiveSessions(new ComponentName(contextAc, NLService.class))) {
                        if ("com.android.server.telecom".equals(mediaController.getPackageName())) {
                            mediaController.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
                            mediaController.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
                            return;
                        }
                    }
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mp2.isPlaying()) {
            mp2.stop();
        }
        mp2.release();
        mp2 = null;
        finish();
    }
}
