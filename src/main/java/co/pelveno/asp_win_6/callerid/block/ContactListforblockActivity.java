/*
 * Lets the user pick a phone contact, or type a number, to add to the Realm-backed block list,
 * then opens BlockActivity and closes itself. onCreate gets the country calling code from the
 * SIM's country with libphonenumber. It fills the parallel name and number lists from the contacts
 * provider and only then builds the adapter on them. The row click and the manual-entry dialog
 * both write the same kind of BlockRelamData record inside one Realm transaction, and they skip a
 * number that is already stored. The Realm instance opened in onCreate is shared by these handlers
 * and closed in onDestroy.
 */
package co.pelveno.asp_win_6.callerid.block;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import co.pelveno.asp_win_6.callerid.Acivity.Start_ScreenActivity;
import co.pelveno.asp_win_6.callerid.Adapter.ContactsAdapter;
import co.pelveno.asp_win_6.callerid.R;
import co.pelveno.asp_win_6.callerid.ads.AdsClassnewOne;
import co.pelveno.asp_win_6.callerid.model.RecyclerTouchListener;
import co.pelveno.asp_win_6.callerid.relam.Constant;
import co.pelveno.asp_win_6.callerid.relam.Preferencrate;
import co.pelveno.asp_win_6.callerid.relam.colorcallprefrence;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import io.realm.Realm;

import java.util.ArrayList;

public class ContactListforblockActivity extends AppCompatActivity {

    private final static String TAG = "ContactList";
    /**
     * getContactList keeps these index-aligned, because a name and its number are always appended
     * together.
     */
    ArrayList<String> contactname = new ArrayList<>();
    ArrayList<String> contactno = new ArrayList<>();
    RecyclerView contactlist_recycle;
    /**
     * Calling code for the SIM's region, for example 44 for "GB". It is put in front of short
     * contact numbers and of every hand-typed number. libphonenumber returns 0 for a region it
     * does not know.
     */
    int callingCode;
    /**
     * Scratch field that getContactList reuses for each contact.
     */
    String phoneNo;
    ImageView addnumeric;
    Realm realm;
    ImageView back_contactlist;
    Preferencrate preferenc;
    /**
     * Last record created by either handler. It is read here only for logging.
     */
    BlockRelamData relamData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactblk_list);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        realm = Realm.getDefaultInstance();
        preferenc = new Preferencrate(this);
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        // getSimCountryIso gives a lowercase two-letter code, and the region lookup expects
        // uppercase, so the code is upper-cased first.
        String countryCodeValue = tm.getSimCountryIso().toUpperCase();
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        callingCode = phoneUtil.getCountryCodeForRegion(countryCodeValue);
        contactlist_recycle = (RecyclerView) findViewById(R.id.contactlist);
        // Must run before the adapter is built below, because the adapter is handed these lists
        // and nothing here notifies it of later changes.
        getContactList();
        AdsClassnewOne.ShowADS(this);
        back_contactlist = (ImageView) findViewById(R.id.block_back_contactlist);
        addnumeric = (ImageView) findViewById(R.id.addnumeric);
        back_contactlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        addnumeric.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constant.iseditcallforblockchecked=true;
                AddlockcontactDialog();
            }
        });
        contactlist_recycle.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        contactlist_recycle.setItemAnimator(new DefaultItemAnimator());

        ContactsAdapter adapter = new ContactsAdapter(getApplicationContext(), contactname, contactno);
        contactlist_recycle.setAdapter(adapter);

        contactlist_recycle.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(),
                contactlist_recycle, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int i) {
                // The click position indexes both parallel lists, so the stored name and number
                // belong to the same tapped row.
                String data = contactno.get(i);
                String datatitle = contactname.get(i);
                colorcallprefrence perf = new colorcallprefrence(getApplicationContext());
                perf.save_STRING(Constant.contactforblock, datatitle);
                // The lookup and the insert share one transaction. It is committed even when the
                // number is already present and nothing is written.
                realm.beginTransaction();
                // Duplicates are matched on the exact stored string, so the same number in another
                // format, such as with spaces or without the "+" prefix, counts as new.
                BlockRelamData fix = realm.where(BlockRelamData.class).equalTo("contactnum", data).findFirst();
                if (fix != null) {
                    Toast.makeText(ContactListforblockActivity.this, "Number is already exists in blocklist.", Toast.LENGTH_SHORT).show();
                } else {
                    // The current time in milliseconds becomes the primary key given to
                    // createObject, and Realm rejects a key that is already in use.
                    relamData = realm.createObject(BlockRelamData.class, System.currentTimeMillis());
                    relamData.setContactname(datatitle);
                    relamData.setContactnum(data);
                    relamData.setBlockcontactcheck(true);
                }
                Log.e(TAG, "blockdata: " + relamData);
                realm.commitTransaction();
                // Both outcomes, a new entry or a duplicate, go on to BlockActivity and close this
                // screen.
                Intent intent = new Intent(ContactListforblockActivity.this, BlockActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onLongClick(View view, int i) {

            }
        }));
    }

    /**
     * Shows a dialog for typing a number by hand. On confirm it puts "+" and the SIM calling code
     * in front and stores the result the same way a contact pick is stored.
     */
    public void AddlockcontactDialog() {

        final Dialog dialog = new Dialog(ContactListforblockActivity.this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.add_blockcontactnum_dialog);
        dialog.setCancelable(true);
        final EditText contactnum_edt = (EditText) dialog.findViewById(R.id.edttext_num);
        ImageView rel_yes_edt = (ImageView) dialog.findViewById(R.id.rel_yes_edt);

        rel_yes_edt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank input is rejected, and the text that gets stored is trimmed too.
                if (contactnum_edt.getText().toString().trim().length() > 0) {
                    // For example, callingCode 44 and the input " 7700900123 " give
                    // "+447700900123". The prefix is added whatever the typed text starts with.
                    String entered = "+" + callingCode + contactnum_edt.getText().toString().trim();
                    realm.beginTransaction();
                    BlockRelamData fix = realm.where(BlockRelamData.class).equalTo("contactnum", entered).findFirst();
                    if (fix != null) {
                        Toast.makeText(getApplicationContext(), "Number already exists in blocklist.", Toast.LENGTH_SHORT).show();
                    } else {
                        relamData = realm.createObject(BlockRelamData.class, System.currentTimeMillis());
                        // No contact stands behind a typed number, so the number also serves as
                        // the display name.
                        relamData.setContactname(entered);
                        relamData.setContactnum(entered);
                        relamData.setBlockcontactcheck(true);
                        Log.e(TAG, "blockdata: " + relamData);
                    }
                    realm.commitTransaction();
                    Intent intent = new Intent(ContactListforblockActivity.this, BlockActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "Number is Wrong", Toast.LENGTH_SHORT).show();
                }
                LinearLayout linadsview = (LinearLayout) dialog.findViewById(R.id.adsLayout);
                if (AdsClassnewOne.isNetworkAvailable(ContactListforblockActivity.this) && Start_ScreenActivity.ads_newClass != null) {
                    Start_ScreenActivity.ads_newClass.loadFacebookNativeAdWithMediadialog(linadsview);
                }
                // The dialog closes after every confirm, including one rejected for blank input.
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Reads every contact from the contacts provider. For each contact that has a phone number, it
     * appends the name and one number to the parallel lists.
     */
    private void getContactList() {
        ContentResolver cr = getContentResolver();
        Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        // A null cursor or an empty result skips the loop. The cursor is still closed below if it
        // exists.
        if ((cursor != null ? cursor.getCount() : 0) > 0) {

            while (cursor != null && cursor.moveToNext()) {
                String id = cursor.getString(
                        cursor.getColumnIndex(ContactsContract.Contacts._ID));
                String name = cursor.getString(cursor.getColumnIndex(
                        ContactsContract.Contacts.DISPLAY_NAME));
                // Contacts flagged as having no phone number are skipped without a second query.
                if (cursor.getInt(cursor.getColumnIndex(
                        ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {
                    // One phone query runs per contact, filtered by CONTACT_ID to that contact's
                    // rows.
                    Cursor pCur = cr.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                            new String[]{id}, null);
                    // Each row overwrites phoneNo, so a contact with several numbers keeps only
                    // the last one returned. A contact whose query returns no number is left out.
                    phoneNo = null;
                    while (pCur.moveToNext()) {
                        phoneNo = pCur.getString(pCur.getColumnIndex(
                                ContactsContract.CommonDataKinds.Phone.NUMBER));
                    }
                    if (phoneNo == null) {
                        pCur.close();
                        // The phone cursor is closed before skipping, so it is not left open.
                        continue;
                    }
                    contactname.add(name);
                    // Numbers longer than 10 characters are kept as they are, and shorter ones get
                    // "+" and the calling code. With code 91, "9876543210" (10 characters) becomes
                    // "+919876543210". "+919876543210" and "98765 43210" (11 characters) are
                    // stored unchanged.
                    if (phoneNo.length() > 10) {
                        contactno.add(phoneNo);
                    } else {
                        contactno.add("+" + callingCode + phoneNo);
                    }
                    pCur.close();
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    @Override
    public void onBackPressed() {
        // Resets the "checkrate" preference to false before normal back handling, just as
        // SettingActivity's back handler does.
        colorcallprefrence sharedPrefUtil = new colorcallprefrence(getApplicationContext());
        sharedPrefUtil.save_BOOLEAN("checkrate", false);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Closes the Realm instance opened in onCreate, so no handler may use it after this point.
        realm.close();
        super.onDestroy();
    }
}
