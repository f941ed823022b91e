/*
 * Reacts to phone-state broadcasts by reading feature switches from the "MyPrefs" and
 * "SpeakCallerName" preference files, starting or stopping DEV_ST_CallerService, looking the
 * ringing number up in the Realm table of BlockRelamData, and building an announcement sentence.
 * It then registers a PhonecallStartEndDetector with TelephonyManager. On ringing, that listener
 * starts CallServices and ends the call through the hidden ITelephony interface when the stored
 * block record calls for it. On offhook or idle it stops CallServices and records the call status.
 * The listener reads state that onReceive leaves in instance fields (blockdata, contactNameblk,
 * the switches) and in the static incomingNumber, so that state must be set before a ringing call
 * is handled.
 */
package co.pelveno.asp_win_6.callerid.serviece;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import co.pelveno.asp_win_6.callerid.AnnouncerModule.services.CallServices;
import co.pelveno.asp_win_6.callerid.R;
import co.pelveno.asp_win_6.callerid.block.BlockRelamData;
import co.pelveno.asp_win_6.callerid.callrecord.callrecordmodel.ContactProvider;
import co.pelveno.asp_win_6.callerid.relam.Constant;

import com.android.internal.telephony.ITelephony;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import io.realm.Realm;

import java.lang.reflect.Method;
import java.util.List;

public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "MyReceiver";
    Context context;
    String lastText;
    String dataText;
    int counterValue;
    StringBuilder messageBuilder;
    Realm realm;
    Boolean flagValue;
    BlockRelamData blockdata;
    String contactNameblk;
    /**
     * Set from the broadcast's "incoming_number" extra on ringing; the listener compares its own
     * callback number against this value before blocking.
     */
    public static String incomingNumber;
    boolean check_disconnect;
    int countryCode;
    private boolean blockserviece;
    private boolean Incomingserviece;
    public static String stringExtra;
    String nameCache = null;
    String numberCache = null;
    public String contactName = null;
    private int noTimesAnnouncer = 0;
    String number;
    private boolean speakserviece11;
    private boolean speakserviece;
    private SharedPreferences sharedPref;
    private SharedPreferences.Editor prefEditor;
    PhonecallStartEndDetector listener;
    Context mContext;
    Intent service_intent;
    private boolean notificateionserviece;
    private List<ActivityManager.RunningServiceInfo> serviceInfos;
    private int contactID;
    private String contactPhone;
    private AudioManager audioManager;
    static Boolean speakingFlag = false;
    /**
     * Reset to 1 on each broadcast.
     */
    static int countRepeatSpeakingName = 1;
    public static String incomNumber;
    private String speech = "";
    private TextToSpeech mTts;
    SharedPreferences.Editor editor;
    SharedPreferences tinyDB;
    static TextToSpeech sharedTts;
    static AudioManager sharedAudioManager;

    /**
     * Runs once per phone-state broadcast; every step below reads the intent's extras and the
     * preference files, so switches changed in settings take effect on the next call.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onReceive(Context context, Intent intent) {

        //Creating SharedPreferences
        tinyDB = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

        editor =tinyDB .edit();

        // The Realm instance is used below to find a block record for the ringing number.
        realm = Realm.getDefaultInstance();
        this.context = context;


        // for spy on call
        Incomingserviece = tinyDB.getBoolean("Incomingservice", true);
        Log.e("tag","alex_is_backgroundtheme:"+ Incomingserviece);

        // for block on call
        blockserviece = tinyDB.getBoolean("blockserviece", true);
        // for Notification
        notificateionserviece = tinyDB.getBoolean("Notifyserviece", true);
        // for disconnect call
        check_disconnect = tinyDB.getBoolean("disconnect_serviece", true);
        // for callerid
        mContext = context;
        // "SpeakCallerName" holds the announcer switches ("POWER", "call", "Running",
        // "CALL_STATUS"), separate from "MyPrefs".
        sharedPref = mContext.getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);
        service_intent = new Intent(this.mContext, CallServices.class);
        final boolean isCallIdOn = sharedPref.getBoolean("POWER", true);

        countRepeatSpeakingName = 1;
        String state = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);
         number = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // Needs mContext, assigned just above, because getContactName queries through it.
        try {
            incomNumber = getContactName(number);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // With the "POWER" switch off, nothing below runs: no DEV_ST_CallerService, no block
        // lookup and no listener registration.
        if (!isCallIdOn)
            return;

        Log.e("tag","block:"+blockserviece);

        if ((intent.getExtras() != null) && (Incomingserviece)) //for spy on call
        {


            stringExtra = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            // Without a state extra the broadcast cannot be classified, so all later steps are
            // skipped.
            if (stringExtra == null) return;

            if (stringExtra.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                incomingNumber = intent.getExtras().getString("incoming_number");
                Log.e("tag","alex_is_backgroundtheme:"+ incomingNumber);
                // DEV_ST_CallerService runs only while the phone rings and is stopped as soon as
                // the call is answered or ends.
                context.startService(new Intent(context, DEV_ST_CallerService.class).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
            } else if (stringExtra.equals(TelephonyManager.EXTRA_STATE_IDLE)
                    || stringExtra.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                context.stopService(new Intent(context, DEV_ST_CallerService.class).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
            }
            if (stringExtra.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
            }
        }

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getCountryCodeForRegion expects an upper-case region code, so the SIM's ISO code is
        // upper-cased first; for example "in" becomes "IN", which gives 91, and an unknown region
        // gives 0.
        String ISO=telephonyManager.getSimCountryIso();
        ISO=ISO.toUpperCase();
        PhoneNumberUtil phoneUtil=PhoneNumberUtil.getInstance();
        countryCode= phoneUtil.getCountryCodeForRegion(ISO);


        // Stays null until a ringing broadcast has stored a number, so the block lookup only
        // happens after ringing.
        if (incomingNumber != null) {
            try {
                contactNameblk = getContactName(incomingNumber);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Numbers longer than 10 characters are searched as they are. Shorter ones get "+" and
            // the SIM country code prepended, so with countryCode 91, "9876543210" becomes
            // "+919876543210" to match how block records are saved.
            if (incomingNumber.length()>10){
                blockdata = realm.where(BlockRelamData.class).equalTo("contactnum", incomingNumber).findFirst();

            }
            else {
                blockdata = realm.where(BlockRelamData.class).equalTo("contactnum", "+"+ countryCode +incomingNumber).findFirst(); //(format number because block dailog use format number)

            }

        }

        // The announcer text is built only when "speakcall" is stored as true; when the key is
        // missing it counts as off.
        speakserviece = tinyDB.getBoolean("speakcall",false);

        Log.e("tag","check_disconnect: "+check_disconnect);
        Log.e("tag","speake_annoucement: "+speakserviece);

        //Condition for check speak announcer is on of off when call got
        if (speakserviece) {
            //set the speakcall status in a string
            String tinybg =""+tinyDB.getBoolean("speakcall",true);
            Log.e("TAG","tinybg"+tinybg);

            // An empty stored prefix falls back to the localized resource string; a missing key
            // gives "Call from".
            String beforeText = (tinyDB.getString("beforecall","Call from").equals("")) ? context.getText(R.string.call_from) + "" : tinyDB.getString("beforecall","Call from");
            // The number field is reused here to hold the closing phrase, with the same
            // empty-to-resource fallback.
            number = (tinyDB.getString("aftercall","Thank you").equals("")) ? context.getText(R.string.thank_you) + "" : tinyDB.getString("aftercall","Thank you");

            // get the calllist by times
            String calllist = tinyDB.getString("calllist","0");
            // "calllist" holds the repeat count as text and defaults to "0" when unset.
            noTimesAnnouncer = Integer.parseInt(calllist);

            //getContact details using incomingnumber
            Cursor contactLookup = context.getContentResolver().query(  Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(incomingNumber)),
                    new String[] {ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.NORMALIZED_NUMBER}, null, null, null);
            // The PhoneLookup query matches the raw number against contacts; with no match the
            // name becomes the localized unknown-number text.
            if (contactLookup != null && contactLookup.getCount() > 0) {
                contactLookup.moveToFirst();
                // Set the contact details in a variable
                contactName = contactLookup.getString(contactLookup.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                contactPhone = contactLookup.getString(contactLookup.getColumnIndex(ContactsContract.PhoneLookup.NORMALIZED_NUMBER));
                contactID = contactLookup.getInt(contactLookup.getColumnIndex(ContactsContract.PhoneLookup._ID));
                Log.e("TGA","contactName--->"+contactName);
                Log.e("TGA","contactPhone--->"+contactPhone);
                Log.e("TGA","contactID--->"+contactID);
                if (contactLookup != null && !contactLookup.isClosed()) {
                    contactLookup.close();
                }
            } else {
                Log.e("TAG", "Unknown number");
                contactName = context.getText(R.string.unknown_number) + "";
            }

            // For example, a prefix of "Call from", a contact named "Mum" and a closing of "Thank
            // you" give "Call from Mum Thank you".
            speech = beforeText + " "+contactName +" " +number;
            Log.e("TAG","Speech--->"+speech);
        }


        Log.e("tg", "onReceiveblock: " + blockdata);

        // The listener is created once per receiver object and registered for call-state changes,
        // which drive the ringing, offhook and idle handling in PhonecallStartEndDetector.
        if (listener == null) {
            listener = new PhonecallStartEndDetector();
        }
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        telephony.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Reads the "Running" flag from the announcer preferences; the context argument is not
     * consulted.
     */
    public boolean isTextToSpeechRunning(Context context) {
        return sharedPref.getBoolean("Running", false);
    }

    public void startCallService(Context context) {
        Intent mServiceIntent = new Intent(context, CallServices.class);
        context.startService(mServiceIntent);
    }

    /**
     * CallServices is stopped only when the "Running" flag says it is active.
     */
    public void stopCallService(Context context) {
        if (isTextToSpeechRunning(context)) {
            Intent mServiceIntent = new Intent(context, CallServices.class);
            context.stopService(mServiceIntent);
        }
    }

    // GET CONTACT NAME FROM PHONE NUMBER
    public String getContactName(final String phoneNumber) throws Exception {
        // A one-element array holds the result so every branch can overwrite the same default.
        String data[] = new String[]{"Unknown"};
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(phoneNumber));
            Cursor cursor = mContext.getContentResolver().query(uri,
                    new String[]{ContactsContract.Data.DISPLAY_NAME}, null, null, null);

            if (cursor != null) {
                if ((cursor.getCount() > 0)) {
                    cursor.moveToFirst();
                    data[0] = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mContext.checkSelfPermission(Manifest.permission.READ_CONTACTS) ==
                    PackageManager.PERMISSION_GRANTED) {
                Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                        Uri.encode(phoneNumber));
                Cursor cursor = mContext.getContentResolver().query(uri,
                        new String[]{ContactsContract.Data.DISPLAY_NAME}, null, null, null);
                if (cursor != null) {
                    if ((cursor.getCount() > 0)) {
                        cursor.moveToFirst();
                        data[0] = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
                    }
                }
            }

        }

        return data[0];
    }

    /**
     * Turns the stream of call-state callbacks into ringing, answered and ended transitions, and
     * on ringing decides whether to announce and whether to block.
     */
    public class PhonecallStartEndDetector extends PhoneStateListener {
        /**
         * Starts at idle so the first ringing or offhook callback is always treated as a change.
         */
        int lastState = TelephonyManager.CALL_STATE_IDLE;
        boolean isIncoming;
        String savedNumber;

        public void setOutgoingNumber(String stringExtra) {
            this.savedNumber = stringExtra;
        }


        @SuppressLint("WrongConstant")
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            // Repeated callbacks for the same state are ignored, so each transition is handled
            // once.
            if (lastState == state) {
                //No change, debounce extras
                return;
            }
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    // "call" defaults to true, so the announcer starts on ringing unless it was
                    // turned off explicitly.
                    final boolean announceWhenCallReceived = sharedPref.getBoolean("call", true);
                    Log.e(TAG, "onReceivespeaker: " + announceWhenCallReceived);

                    if (Incomingserviece) {

                        // When both announce flags are off, the service still starts if the ringer
                        // is in normal mode, and "currentMode" is first saved as "normal".
                        if (announceWhenCallReceived || sharedPref.getBoolean("announceWhenCallReceived", false)) {
                            startCallService(context);
                        } else if (!announceWhenCallReceived && audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                            prefEditor = sharedPref.edit();
                            prefEditor.putString("currentMode", "normal");
                            prefEditor.commit();
                            startCallService(context);
                        }

                    }

                    Log.e("TAG", "onCallStateChangedstate:" + TelephonyManager.CALL_STATE_RINGING);
                    // Marks the call as incoming so a later offhook is read as an answered call
                    // rather than an outgoing one.
                    isIncoming = true;
                    savedNumber = incomingNumber;
                    Log.e(TAG, "alex_is_backgroundtheme: " + incomingNumber);


                    TelephonyManager telephonyService = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    try {
                        // getITelephony is a non-public TelephonyManager method, so it is found by
                        // reflection and made accessible before being invoked.
                        Class cls = Class.forName(telephonyService.getClass().getName());
                        Method m = cls.getDeclaredMethod("getITelephony");
                        m.setAccessible(true);
                        ITelephony telephonyService2 = (ITelephony) m.invoke(telephonyService);


                        Log.e("", "onCallStateChangedblockdata: " + blockdata);


                        // Blocking needs all of these: the block switch on, a matching Realm
                        // record, that record's block flag set, and this callback's number equal
                        // to the one saved from the broadcast.
                        if (blockserviece) {

                            if (blockdata != null) {
                                if (blockdata.getBlockcontactcheck()) {

                                    if (incomingNumber.equalsIgnoreCase(MyReceiver.incomingNumber)) {
                                        // The number list and the name list are appended together,
                                        // so the same index refers to the same blocked call in
                                        // both.
                                        Constant.blockhistroyarrylist.add(MyReceiver.incomingNumber);

                                        // Falls back to the raw number as the display name when no
                                        // contact name was found.
                                        if (contactNameblk != null) {
                                            Constant.blockhistroyarrylist_name.add(contactNameblk);
                                        } else {
                                            Constant.blockhistroyarrylist_name.add(MyReceiver.incomingNumber);
                                        }
                                        Log.e("TAG", "onCallStateChangedblock: " + Constant.blockhistroyarrylist.size());
                                        //********** For disconnect Call************//
                                        ITelephony telephonyService3 = (ITelephony) m.invoke(telephonyService);

                                        // The ringer is silenced before the call is ended.
                                        telephonyService3.silenceRinger();
                                        telephonyService3.endCall();

                                        if (notificateionserviece) {

                                            ContactProvider.sendnotification(context, MyReceiver.incomingNumber);
                                        }
                                    }

                                }
                            }
                        }

                    } catch (Exception ex) {  // Many things can go wrong with reflection calls

                        // Any failure in the reflective calls or the block path is shown to the
                        // user as a long toast of the exception text.
                        Toast.makeText(context, ex.toString(), Toast.LENGTH_LONG).show();
                    }

                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    stopCallService(mContext);
                    prefEditor = sharedPref.edit();
                    // "CALL_STATUS" true marks a call in progress; it is reset to false on idle.
                    prefEditor.putBoolean("CALL_STATUS", true);
                    prefEditor.commit();

                    //Transition of ringing->offhook are pickups of incoming calls.  Nothing done on them
                    if (lastState != TelephonyManager.CALL_STATE_RINGING) {
                        isIncoming = false;
                    }

                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    stopCallService(mContext);
                    prefEditor = sharedPref.edit();
                    prefEditor.putBoolean("CALL_STATUS", false);
                    prefEditor.commit();

                    //Went to ideal state from ringing or offhook, these are missed(if ringing)
                    if (lastState == TelephonyManager.CALL_STATE_RINGING) {

                    }

                    else {
                        //Ended from offhook
                        if (isIncoming) {
                        } else {
                        }
                    }
                    break;
            }
            // Updated after the switch so the cases above can compare against the previous state.
            lastState = state;
        }
    }

    /**
     * Writes one string into the "pref" file; commit writes synchronously.
     */
    private void SavePreferences(String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();

    }

}
