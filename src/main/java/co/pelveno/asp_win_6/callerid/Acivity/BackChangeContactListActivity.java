/*
 * Applies a chosen caller background, passed in through the "backstringUri" and "positionselected"
 * extras, either to every caller or to contacts picked in a list. onCreate first reads the SIM
 * country's calling code, then fills three parallel lists from the contacts provider, and only
 * then builds BackChangeContactsAdapter with those lists, the Realm instance and the background
 * choice. The set button checks whether select-all is active. If it is, the background goes into
 * colorcallprefrence as the global choice; if not, it only confirms when Constants.cntback is
 * nonzero. A notification-listener check can open a dialog that leads to system settings, and the
 * Realm opened in onCreate is closed in onDestroy.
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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import co.pelveno.asp_win_6.callerid.Adapter.BackChangeContactsAdapter;
import co.pelveno.asp_win_6.callerid.R;
import co.pelveno.asp_win_6.callerid.ads.AdsClassnewOne;
import co.pelveno.asp_win_6.callerid.model.RecyclerTouchListener;
import co.pelveno.asp_win_6.callerid.relam.Constant;
import co.pelveno.asp_win_6.callerid.relam.Preferencrate;
import co.pelveno.asp_win_6.callerid.added.StoreRelamData;
import co.pelveno.asp_win_6.callerid.relam.colorcallprefrence;
import co.pelveno.asp_win_6.callerid.splashBackground.utils.Constants;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import io.realm.Realm;

import java.io.File;
import java.util.ArrayList;

public class BackChangeContactListActivity extends AppCompatActivity {


    private static final String TAG = "ContactListActivity";
    /**
     * Name of the private SharedPreferences file that onCreate puts in Constants.sharedpreferences
     * and reads "theme_back" from.
     */
    public static final String mypreference = "mypref";
    RecyclerView contactlist_recycle;
    /**
     * contactname, contactno and contactid are parallel: getContactList appends to all three
     * together, so index i in each describes the same contact, and multi_select relies on that.
     */
    ArrayList<String> contactname = new ArrayList<>();
    ArrayList<String> contactno = new ArrayList<>();
    ArrayList<String> contactid = new ArrayList<>();

    ArrayList<ContactsModel> contactidn = new ArrayList<>();

    BackChangeContactsAdapter contactsAdapter;
    Realm realm;
    StoreRelamData relamData;
    Preferencrate preferenc;

    TextView contect_select, contect_unselect;

    /**
     * Read from the same "positionselected" extra as pos; 0 is treated as the gallery case both
     * here and in RealmDataGet.
     */
    int selected_background;
    /**
     * Holds 0 if PhoneNumberUtil does not recognise the SIM's region code.
     */
    int callingCode;
    String backstringUri;
    /**
     * Taken from the "theme_back" preference with a default of false, then handed to the adapter.
     */
    boolean isunsplash;
    int pos;
    ImageView img_setringtone;
    /**
     * ringtone, contact_name and contact_no are the inputs RealmDataGet queries and writes as they
     * stand, so they must be set before it runs.
     */
    String ringtone;
    String contact_name;
    String contact_no;
    /**
     * Reused for every contact in getContactList; it holds the last NUMBER row read for the
     * contact being processed.
     */
    String phoneNo;
    ImageView back_contactlist;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_changecontact_list);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Prompts at startup when this package is not among the enabled notification listeners;
        // the set button and the dialog repeat the same check.
        if (!NotificationManagerCompat.getEnabledListenerPackages(getApplicationContext()).contains(getApplicationContext().getPackageName())) {

            permissiondia();
        }

        // pos defaults to 0 when the extra is absent, which sends the set button into the gallery
        // branch.
        pos = getIntent().getIntExtra("positionselected", 0);

        // Constants.sharedpreferences is a shared static, so this replaces whatever preferences
        // object other code stored there.
        Constants.sharedpreferences = getSharedPreferences(mypreference, MODE_PRIVATE);
        isunsplash = Constants.sharedpreferences.getBoolean("theme_back", false);
        backstringUri = getIntent().getStringExtra("backstringUri");

        AdsClassnewOne.ShowADS(BackChangeContactListActivity.this);

        realm = Realm.getDefaultInstance();
        contactlist_recycle = findViewById(R.id.contactlist);
        preferenc = new Preferencrate(this);
        contect_select = findViewById(R.id.contect_select);
        contect_unselect = findViewById(R.id.contect_unselect);
        img_setringtone = findViewById(R.id.img_setringtone);

        img_setringtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // contect_select is hidden only after select-all was tapped, so this branch saves
                // the background as the global choice for all callers instead of per contact.
                if (contect_select.getVisibility() == View.GONE) {
                    // A disabled listener only opens the dialog, and the theme is still saved
                    // below. The rate dialog appears only when the listener is enabled and
                    // Constant.isRated is still 0.
                    if (!NotificationManagerCompat.getEnabledListenerPackages(getApplicationContext()).contains(getApplicationContext().getPackageName())) {

                        permissiondia();
                    } else {
                        int israted = preferenc.getInt(Constant.isRated, 0);
                        Log.e(TAG, "isRated: " + israted);
                        if (israted == 0) {
                            Constant.showRateUsDailog(BackChangeContactListActivity.this);
                        }

                    }

                    // Both branches store backstringUri under selectebackgroundKey and set
                    // selectedcheck; they differ only in the "gallery" flag, which is true for
                    // position 0.
                    if (pos == 0) {

                        new colorcallprefrence(getApplicationContext()).save_BOOLEAN(Constant.selectedcheck, true);
                        new colorcallprefrence(getApplicationContext()).save_BOOLEAN("gallery", true);
                        new colorcallprefrence(getApplicationContext()).save_STRING(Constant.selectebackgroundKey, backstringUri);

                    } else {

                        new colorcallprefrence(getApplicationContext()).save_BOOLEAN("gallery", false);
                        new colorcallprefrence(getApplicationContext()).save_STRING(Constant.selectebackgroundKey, backstringUri);
                        new colorcallprefrence(getApplicationContext()).save_BOOLEAN(Constant.selectedcheck, true);

                    }

                    Toast.makeText(BackChangeContactListActivity.this, "Caller theme applied sucessfully...", Toast.LENGTH_SHORT).show();

                    Intent intent = new Intent(BackChangeContactListActivity.this, HomeActivity.class);
                    startActivity(intent);
                    finish();

                } else {

                    // Constants.cntback is not changed in this class; a value of 0 is read as no
                    // contact selected, so the user stays on this screen.
                    if (Constants.cntback == 0) {
                        Toast.makeText(BackChangeContactListActivity.this, "Select Contact", Toast.LENGTH_SHORT).show();
                    } else {

                        Toast.makeText(BackChangeContactListActivity.this, "Caller theme applied sucessfully...", Toast.LENGTH_SHORT).show();

                        Intent intent = new Intent(BackChangeContactListActivity.this, HomeActivity.class);
                        startActivity(intent);
                        finish();

                    }

                }

            }
        });


        contect_unselect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // These two handlers swap the visibility of the select and unselect labels, and
                // the set button branches on that visibility.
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
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // The ISO code is uppercased because PhoneNumberUtil region codes are uppercase two-letter
        // codes.
        String countryCodeValue = tm.getSimCountryIso().toUpperCase();
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        // This must run before getContactList(), which prefixes short numbers with callingCode. For
        // example, "IN" gives 91.
        callingCode = phoneNumberUtil.getCountryCodeForRegion(countryCodeValue);
        getContactList();


        selected_background = getIntent().getIntExtra("positionselected", 0);
        back_contactlist = (ImageView) findViewById(R.id.back_contactlist);
        back_contactlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Constant.homemusic is a shared static flag; when it is set, opening this screen can show
        // the rate dialog if the user has not rated yet.
        if (Constant.homemusic) {

            int israted = preferenc.getInt(Constant.isRated, 0);
            Log.e(TAG, "isRated: " + israted);
            if (israted == 0) {
                Constant.showRateUsDailog(BackChangeContactListActivity.this);
            }

        }

        contactlist_recycle.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        contactlist_recycle.setItemAnimator(new DefaultItemAnimator());
        // The adapter is handed the list objects that getContactList has already filled, so it has
        // to be created after that call.
        contactsAdapter = new BackChangeContactsAdapter(getApplicationContext(), contactname, contactno, contactid, realm, selected_background, backstringUri, isunsplash);
        contactlist_recycle.setAdapter(contactsAdapter);
        // Both callbacks are empty, so row taps and long presses do nothing in this activity
        // itself.
        contactlist_recycle.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), contactlist_recycle, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {


            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

    }

    /**
     * Upserts a StoreRelamData row keyed by contactnum inside one transaction. If a row matching
     * contact_no exists, only its gallery flag and ringtone change, and its name is left as
     * stored. Otherwise a new row is created and all fields are filled. The gallery flag is true
     * only when selected_background is 0.
     */
    public void RealmDataGet() {
        realm.beginTransaction();
        StoreRelamData user = realm.where(StoreRelamData.class).equalTo("contactnum", contact_no).findFirst();

        Log.e(TAG, "onClick: " + user);
        if (user != null) {

            if (selected_background == 0) {

                user.setIsgallerychecked(true);

            } else {

                user.setIsgallerychecked(false);

            }
            user.setRingtone(ringtone);

        } else {

            // The new row's primary key is the current time in milliseconds.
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
        // The commit closes the transaction opened at the start, including the lookup-only path,
        // so each call leaves Realm out of a write transaction.
        realm.commitTransaction();
        Toast.makeText(this, "Apply Sucessfully", Toast.LENGTH_SHORT).show();
    }


    /**
     * Registers the file at strPath in MediaStore as a ringtone and makes it the default phone
     * ringtone. The title is the file name without its extension: for example,
     * "/sdcard/Tunes/song.mp3" gives "song". The file name must contain a ".", because lastIndexOf
     * returns -1 otherwise and substring throws before the try block is reached.
     */
    public void set_Ringtone(String strPath) {
        String strFileName = strPath.substring(strPath.lastIndexOf("/") + 1),
                strTitle = strFileName.substring(0, strFileName.lastIndexOf("."));

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, strPath);
        values.put(MediaStore.MediaColumns.TITLE, strTitle);
        values.put(MediaStore.MediaColumns.SIZE, new File(strPath).length());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        values.put(MediaStore.Audio.Media.ARTIST, getResources().getString(R.string.app_name));
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
        values.put(MediaStore.Audio.Media.IS_ALARM, false);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);
        // Any failure from the provider or RingtoneManager is only logged, and the success toast
        // and rate dialog are then skipped.
        try {
            Uri uri = MediaStore.Audio.Media.getContentUriForPath(strPath);
            // Remove any existing media entry for this path before inserting the new one
            getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{strPath});
            Uri newUri = getContentResolver().insert(uri, values);
            Log.e("", "=====Enter ====" + newUri);
            RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, newUri);
            Toast.makeText(this, getString(R.string.ring_changed), Toast.LENGTH_SHORT).show();
            int israted = preferenc.getInt(Constant.isRated, 0);
            Log.e(TAG, "isRated: " + israted);
            if (israted == 0) {
                Constant.showRateUsDailog(BackChangeContactListActivity.this);
            }

        } catch (Exception e) {
            Log.e("", "Error" + e.getMessage());
        }


    }

    /**
     * Shows a non-cancelable dialog whose only exit is the turn-on button. The button dismisses
     * the dialog and, if the listener is still not enabled, shows tips and opens the system
     * notification-listener settings screen.
     */
    public void permissiondia() {

        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.permission_notificationdialog);
        dialog.setCancelable(false);
        TextView img_turnon = (TextView) dialog.findViewById(R.id.img_turnon);

        img_turnon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (!NotificationManagerCompat.getEnabledListenerPackages(getApplicationContext()).contains(getApplicationContext().getPackageName())) {
                    Constant.showTips(BackChangeContactListActivity.this);

                    startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                }
            }
        });

        dialog.show();
    }

    /**
     * Returns true below API 23 or when context or permissions is null, because those cases skip
     * the loop. Otherwise it returns false at the first permission not granted. For example, with
     * one granted and one denied permission it returns false, and with an empty array it returns
     * true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {

                if ((ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)) {
                    return false;
                }
            }

        }
        return true;
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Only request code 1 is handled, and only its first result is checked. An empty
        // grantResults array counts as a denial, which shows the toast and finishes the activity.
        switch (requestCode) {
            case 1: {

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {

                    Toast.makeText(getApplicationContext(), "You cannot proceed ...Please Allow Permissions", Toast.LENGTH_SHORT).show();
                    finish();

                }
            }
        }
    }

    /**
     * Walks every contact and queries phone rows only for those with HAS_PHONE_NUMBER above 0.
     * Contacts without numbers are added to no list. For a contact with several numbers, only the
     * last NUMBER read is kept, so each contact appears once.
     */
    private void getContactList() {
        ContentResolver cr = getContentResolver();
        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);

        // A null cursor and an empty cursor are handled alike: the loop is skipped and the three
        // lists stay empty.
        if ((cur != null ? cur.getCount() : 0) > 0) {
            while (cur != null && cur.moveToNext()) {
                String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                Log.e("tag", "onClickIDD: " + id);
                String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                if (cur.getInt(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {
                    // A separate phone cursor is opened for each contact and closed after the
                    // three lists are appended.
                    Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                    while (pCur.moveToNext()) {

                        phoneNo = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));


                    }
                    contactname.add(name);
                    contactid.add(id);
                    // Numbers longer than 10 characters are kept as they are; shorter ones get "+"
                    // and the SIM's calling code. For example, with callingCode 91, "9876543210" becomes
                    // "+919876543210".
                    if (phoneNo.length() > 10) {
                        // The length counts every character, so "98765 43210" (11 characters
                        // including the space) is kept here without a prefix.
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

    /**
     * Toggles the contact at position in the two selection lists, adding or removing its number
     * and name together depending on whether the number is already present. Calling it twice with
     * the same position leaves both lists as they were.
     */
    public void multi_select(int position) {

        if (multiselect_list.contains(contactno.get(position))) {
            multiselect_list.remove(contactno.get(position));
            multiselect_listname.remove(contactname.get(position));
        } else {
            multiselect_list.add(contactno.get(position));
            multiselect_listname.add(contactname.get(position));
        }
    }

    @Override
    public void onBackPressed() {

        // Clears the "checkrate" and "gallery_contact" flags before the default back handling
        // leaves the screen.
        new colorcallprefrence(getApplicationContext()).save_BOOLEAN("checkrate", false);
        new colorcallprefrence(getApplicationContext()).save_BOOLEAN("gallery_contact", false);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Closes the Realm opened in onCreate, so RealmDataGet cannot run after this point.
        realm.close();
        super.onDestroy();
    }

    /**
     * These fields are declared after the methods but, like all instance field initializers, run
     * at construction, so multi_select can use them at any time.
     */
    ArrayList<String> multiselect_list = new ArrayList<>();
    ArrayList<String> multiselect_listname = new ArrayList<>();
}
