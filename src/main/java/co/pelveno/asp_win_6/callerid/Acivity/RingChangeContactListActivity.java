/*
 * Lists the device's contacts that have phone numbers and lets the user apply a chosen audio file
 * as ringtone, either as the device-wide default or through contacts picked in the adapter.
 * onCreate reads the SIM's calling code and fills three parallel lists of names, numbers and ids
 * from the contacts provider. It then passes those lists, the open Realm and the chosen background
 * position to the adapter. The select-all and unselect-all icons swap visibility, and the confirm
 * button reads that visibility to decide what to do. With select-all active it writes the file
 * into MediaStore and makes it the default ringtone; otherwise it only checks the shared
 * Constants.cntsong count before returning home.
 */
package co.pelveno.asp_win_6.callerid.Acivity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.pelveno.asp_win_6.callerid.Adapter.RingChangeContactsAdapter;
import co.pelveno.asp_win_6.callerid.R;
import co.pelveno.asp_win_6.callerid.ads.AdsClassnewOne;
import co.pelveno.asp_win_6.callerid.model.RecyclerTouchListener;
import co.pelveno.asp_win_6.callerid.model.Utility;
import co.pelveno.asp_win_6.callerid.relam.Constant;
import co.pelveno.asp_win_6.callerid.relam.Preferencrate;
import co.pelveno.asp_win_6.callerid.added.StoreRelamData;
import co.pelveno.asp_win_6.callerid.relam.colorcallprefrence;
import co.pelveno.asp_win_6.callerid.splashBackground.utils.Constants;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import io.realm.Realm;

import java.io.File;
import java.util.ArrayList;

public class RingChangeContactListActivity extends AppCompatActivity {

    private static final String TAG = "ContactListActivity";

    RecyclerView contactlist_recycle;
    /**
     * Written by getContactList while reading phone rows; after the inner loop it holds the last
     * number read for that contact.
     */
    String phoneNo;
    /**
     * Parallel to contactno and contactid: index i in each list describes the same contact,
     * because getContactList appends to all three together. These list objects are handed to the
     * adapter.
     */
    ArrayList<String> contactname = new ArrayList<>();
    ArrayList<String> contactno = new ArrayList<>();
    ArrayList<String> contactid = new ArrayList<>();
    ArrayList<ContactsModel> contactidn = new ArrayList<>();
    RingChangeContactsAdapter contactsAdapter;
    /**
     * Inputs to RealmDataGet: the number it matches on, plus the name and ringtone it stores.
     */
    String contact_name, contact_no,ringtone;
    /**
     * Background position from the launching intent's "positionselected" extra, 0 by default;
     * RealmDataGet sets the gallery flag to true only when it is 0.
     */
    int selected_background;
    /**
     * The click handlers below show one of these icons and hide the other; the confirm click
     * treats a hidden select icon as "all contacts selected".
     */
    ImageView contect_select, contect_unselect;
    RelativeLayout img_setringtone;
    StoreRelamData relamData;
    Preferencrate preferenc;

    /**
     * Opened in onCreate and closed in onDestroy; shared with the adapter and used by
     * RealmDataGet.
     */
    Realm realm;

    String backstringUri;

    /**
     * Country calling code for the SIM's region, e.g. 44; prefixed to numbers of 10 characters or
     * fewer.
     */
    int callingCode;
    ImageView back_contactlist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ring_changecontact_list);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The dialog appears only when this app is not an enabled notification listener; its
        // button repeats the check.
        if (!NotificationManagerCompat.getEnabledListenerPackages(getApplicationContext()).
                contains(getApplicationContext().getPackageName())) {
            //permiision ask user
            permissiondia();
        }
        realm = Realm.getDefaultInstance();
        contactlist_recycle = findViewById(R.id.contactlist);
        preferenc = new Preferencrate(this);
        contect_select = findViewById(R.id.contect_select);
        contect_unselect = findViewById(R.id.contect_unselect);


        img_setringtone = findViewById(R.id.img_setringtone);
        img_setringtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // contect_select is GONE only after the select-all icon was tapped, so this branch
                // treats every contact as chosen and sets the file as the device default ringtone.
                if (contect_select.getVisibility()== View.GONE){
                    // The file path comes from one of two Utility fields, chosen by the
                    // Utility.s_name tag.
                    if (Utility.s_name.equals("Harry_Fullscreen_Id_External_List")){
                        set_Ringtone(Utility.strpathring1);
                     }else {
                        set_Ringtone(Utility.strpathring);
                    }
                    Intent intent = new Intent(RingChangeContactListActivity.this, HomeActivity.class);
                    startActivity(intent);
                    finish();
                }else {
                    // Without select-all, a Constants.cntsong of 0 keeps the user here with a
                    // "Select Contact" prompt; any other value shows success and returns home.
                    if(Constants.cntsong==0){
                        Toast.makeText(RingChangeContactListActivity.this, "Select Contact", Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(RingChangeContactListActivity.this, "Ringtone set Sucessfully", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(RingChangeContactListActivity.this,HomeActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        });
        contect_unselect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter exists by the time a click arrives, because it is built later in
                // onCreate, before any input is handled.
                contactsAdapter.unselectAll();
                contect_unselect.setVisibility(View.GONE);
                contect_select.setVisibility(View.VISIBLE);
            }
        });
        contect_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactsAdapter.selectAll();
                contect_unselect.setVisibility(View.VISIBLE);
                contect_select.setVisibility(View.GONE);
            }
        });
        AdsClassnewOne.ShowADS(this);
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        // getSimCountryIso returns a lowercase ISO code, and libphonenumber expects it uppercase.
        // An unknown region yields calling code 0.
        String countryCodeValue = tm.getSimCountryIso().toUpperCase();
        PhoneNumberUtil pn = PhoneNumberUtil.getInstance();
        // This must run before getContactList(), which uses callingCode to prefix short numbers.
        callingCode = pn.getCountryCodeForRegion(countryCodeValue);
        getContactList();
        selected_background = getIntent().getIntExtra("positionselected", 0);
        back_contactlist=findViewById(R.id.back_contactlist);
        back_contactlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        backstringUri = getIntent().getStringExtra("backstringUri");
        // The rate prompt shows only when Constant.homemusic is set and the stored isRated value
        // is still 0.
        if (Constant.homemusic) {
            int isRated = preferenc.getInt(Constant.isRated, 0);
            Log.e(TAG, "isRated: " + isRated);
            if (isRated == 0) {
                Constant.showRateUsDailog(RingChangeContactListActivity.this);
            }
        }
        contactlist_recycle.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        contactlist_recycle.setItemAnimator(new DefaultItemAnimator());

        // Built after getContactList, so the lists are already filled when the adapter first
        // binds.
        contactsAdapter = new RingChangeContactsAdapter(getApplicationContext(), contactname, contactno, contactid, realm, selected_background);
        contactlist_recycle.setAdapter(contactsAdapter);

        // Both callbacks are empty, so row taps and long presses trigger nothing in this activity.
        contactlist_recycle.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), contactlist_recycle, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
            }
            @Override
            public void onLongClick(View view, int position) {

            }
        }));

    }

    /**
     * Upserts the StoreRelamData record for contact_no inside one transaction. A match gets its
     * gallery flag and ringtone updated; otherwise a new object is created with the current time
     * in milliseconds as its primary key and every field set. contact_no, contact_name and
     * ringtone must be assigned before calling.
     */
    public void RealmDataGet() {
        realm.beginTransaction();
        StoreRelamData sc = realm.where(StoreRelamData.class).equalTo("contactnum", contact_no).findFirst();
        Log.e(TAG, "onClick: " + sc);
        if (sc != null) {
            // The gallery flag is true only for background position 0.
            if (selected_background == 0) {
                sc.setIsgallerychecked(true);
            } else {
                sc.setIsgallerychecked(false);
            }
            sc.setRingtone(ringtone);
        } else {
            relamData = realm.createObject(StoreRelamData.class, System.currentTimeMillis());
            if (selected_background == 0) {
                relamData.setIsgallerychecked(true);
            } else {
                relamData.setIsgallerychecked(false);
            }
            relamData.setContactnum(contact_no);
            relamData.setContactname(contact_name);
            relamData.setRingtone(ringtone);
            Log.e(TAG, "onClickrelcamera: " + relamData);
        }
        realm.commitTransaction();
        Toast.makeText(this, "Apply Sucessfully", Toast.LENGTH_SHORT).show();
    }
    /**
     * Registers the audio file at strring in MediaStore as a ringtone and makes it the device
     * default. Example: "/sdcard/Tones/bell.mp3" gives file name "bell.mp3" and title "bell". The
     * name after the last slash must contain a dot, because the title is cut at the last one.
     */
    public void set_Ringtone(String strring) {
        String strRingpath = strring;

        // path is the ringtone path
        String namestr = strRingpath.substring(strRingpath.lastIndexOf("/") + 1);
        String namestring = namestr.substring(0, namestr.lastIndexOf("."));

        // Marks the row as a ringtone only, not as notification, alarm or music, with the app name
        // as artist.
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, strRingpath);
        values.put(MediaStore.MediaColumns.TITLE, namestring);
        // File.length returns 0 for a missing file, so the size becomes 0 rather than an error.
        values.put(MediaStore.MediaColumns.SIZE, new File(strRingpath).length());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        values.put(MediaStore.Audio.Media.ARTIST, getResources().getString(R.string.app_name));
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
        values.put(MediaStore.Audio.Media.IS_ALARM, false);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);

        //Insert it into the database
        try {
            // Any row already holding this path is deleted before the insert, so repeated calls do
            // not leave duplicate entries for the same file.
            Uri uri = MediaStore.Audio.Media.getContentUriForPath(strRingpath);
            getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{strRingpath});
            Uri newUri = getContentResolver().insert(uri, values);
            Log.e("", "=====Enter ====" + newUri);
            // Setting the system default needs the write-settings permission; a failure here or in
            // the provider calls jumps to the catch, skipping the toast and the rate prompt.
            RingtoneManager.setActualDefaultRingtoneUri(
                    this,
                    RingtoneManager.TYPE_RINGTONE,
                    newUri
            );

            Toast.makeText(this, getString(R.string.ring_changed), Toast.LENGTH_SHORT).show();
            int isRated=preferenc.getInt(Constant.isRated,0);
            Log.e(TAG, "isRated: "+isRated );
            if (isRated==0){
                Constant.showRateUsDailog(RingChangeContactListActivity.this);
            }
        } catch (Exception e) {

            // Errors are only logged, and the confirm handler in onCreate still navigates home
            // afterwards.
            Log.e("", "Error" + e.getMessage());
        }
    }

    /**
     * Shows the notification-listener explanation dialog; because it is not cancelable, back
     * presses and outside taps do not close it.
     */
    public void permissiondia() {
        final Dialog dialog = new Dialog(RingChangeContactListActivity.this);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.permission_notificationdialog);
        dialog.setCancelable(false);
        TextView turnon = dialog.findViewById(R.id.img_turnon);
        turnon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Access is rechecked at tap time; if it is still missing, tips are shown and the
                // system notification-listener settings screen opens.
                if (!NotificationManagerCompat.getEnabledListenerPackages(getApplicationContext()).
                        contains(getApplicationContext().getPackageName())) {
                    Constant.showTips(RingChangeContactListActivity.this);
                    startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                }
            }
        });
        dialog.show();
    }

    /**
     * Returns false at the first permission not granted. Below API 23, or with a null context or
     * array, it returns true without checking, since runtime grants do not exist before API 23.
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

    @SuppressLint("WrongConstant")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only request code 1 is handled, and only its first result is checked. An empty result
        // array, as when the request is interrupted, counts as a denial and closes the activity.
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // granted, nothing else to do
                } else {
                    Toast.makeText(getApplicationContext(), "You cannot proceed ...Please Allow Permissions", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }
    }

    /**
     * Fills the three parallel lists with one entry per contact that has at least one phone
     * number; contacts without a number are skipped in all three.
     */
    private void getContactList() {
        ContentResolver cr = getContentResolver();
        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI,
                null, null, null, null);
        int cnt = cur != null ? cur.getCount() : 0;
        if (cnt > 0) {
            while (cur != null && cur.moveToNext()) {
                String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                Log.e("tag", "onClickIDD: " + id);
                String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                if (cur.getInt(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {
                    // Phone rows for this contact id; the loop keeps only the last number, so a
                    // contact with several numbers appears once.
                    Cursor pCur = cr.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                            new String[]{id}, null);
                    while (pCur.moveToNext()) {
                        phoneNo = pCur.getString(
                                pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                    }

                    contactname.add(name);
                    contactid.add(id);
                    // Numbers longer than 10 characters are kept as stored; shorter ones get "+"
                    // and the calling code. Example with calling code 44: "7700900123" (10 chars)
                    // becomes "+447700900123", while "+447700900123" stays unchanged. Spaces and
                    // dashes count toward the length.
                    if (phoneNo.length() > 10) {
                        contactno.add(phoneNo);
                    } else {
                        contactno.add("+" + callingCode + phoneNo);
                    }
                    pCur.close();
                }
            }
        }
        if (cur != null) {
            cur.close();
        }
    }

    @Override
    public void onBackPressed() {
        // Both preference flags are cleared before normal back handling; the back icon routes
        // through here too, so either exit resets them.
        new colorcallprefrence(getApplicationContext()).save_BOOLEAN("checkrate", false);
        new colorcallprefrence(getApplicationContext()).save_BOOLEAN("gallery_contact", false);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Closes the Realm opened in onCreate; RealmDataGet must not run after this.
        realm.close();
        super.onDestroy();
    }
}
