/*
 * Screen that lists the contacts the user has excluded and lets them add more from the phone's
 * contacts. On create it opens the default Realm, reads every ExcludedRelamData, reduces the names
 * to unique values and passes them, with the same Realm, to ExcludeMainLstAdapter. The add button
 * opens a dialog that loads device contacts into two parallel lists and shows them through
 * ExcludelistAdapter. Tapping one stores a record and restarts this screen so the list reloads
 * from Realm. The Realm is closed in onDestroy, so all Realm use here and in the adapter must
 * happen while this activity is alive.
 */
package co.pelveno.asp_win_6.callerid.callrecord;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import co.pelveno.asp_win_6.callerid.R;
import co.pelveno.asp_win_6.callerid.ads.AdsClassnewOne;
import co.pelveno.asp_win_6.callerid.model.RecyclerTouchListener;
import co.pelveno.asp_win_6.callerid.relam.colorcallprefrence;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public class ExcludingActivity extends AppCompatActivity {
    private static final String TAG = "ExcludingActivity";
    ImageView back, add_contact_exclude;
    RecyclerView excluded_list_recycle;
    ExcludelistAdapter contactsAdapter;
    ExcludeMainLstAdapter MainLstAdapter;
    /**
     * Calling code of the SIM's region, put in front of short numbers in getContactList.
     */
    int callingCode;
    /**
     * Reused across contacts in getContactList and reset to null before each contact's phone
     * query.
     */
    String phoneNo;

    /**
     * Parallel lists filled by getContactList, where index i of each belongs to the same contact.
     */
    ArrayList<String> contactname = new ArrayList<>();
    ArrayList<String> contactno = new ArrayList<>();
    /**
     * Every stored name in query order, duplicates included; it is reduced to unique names before
     * it reaches the adapter.
     */
    ArrayList<String> Excludelistname = new ArrayList<>();
    Realm realm;

    ExcludedRelamData relamData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_excluding);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // One Realm for the activity's lifetime, shared with the main list adapter and closed in
        // onDestroy.
        realm = Realm.getDefaultInstance();
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // PhoneNumberUtil uses uppercase region codes, hence toUpperCase; for a region it does not
        // recognise, getCountryCodeForRegion returns 0.
        final String simCountry = tm.getSimCountryIso().toUpperCase();
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        callingCode = phoneUtil.getCountryCodeForRegion(simCountry);

        back = (ImageView) findViewById(R.id.back_exclude);
        add_contact_exclude = (ImageView) findViewById(R.id.add_contact_exclude);
        excluded_list_recycle = (RecyclerView) findViewById(R.id.excluded_list_recycle);

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        RealmResults<ExcludedRelamData> results1 = realm.where(ExcludedRelamData.class).findAll();
        Log.e(TAG, "onCreate: " + results1.size());

        for (int i = 0; i < results1.size(); i++) {
            String contactname1 = results1.get(i).getContactname();
            Excludelistname.add(contactname1);
        }
        AdsClassnewOne.ShowADS(ExcludingActivity.this);
        // Remove duplicate names while keeping their order
        LinkedHashSet<String> hashSet = new LinkedHashSet<>(Excludelistname);
        // For stored names Ann, Bob, Ann the adapter gets Ann, Bob; deleting Ann there removes
        // both Ann records.
        ArrayList<String> arrayListFinal = new ArrayList<>(hashSet);

        MainLstAdapter = new ExcludeMainLstAdapter(ExcludingActivity.this, arrayListFinal, realm);
        // A span count of 1 with vertical orientation (1), not reversed, stacks the rows in a
        // single column.
        excluded_list_recycle.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1, 1, false));

        excluded_list_recycle.setItemAnimator(new DefaultItemAnimator());
        excluded_list_recycle.setAdapter(MainLstAdapter);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExcludingActivity.this.onBackPressed();
            }
        });


        add_contact_exclude.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Excludelistdialog();
            }
        });
    }


    /**
     * Builds the contact picker each time it opens: it reloads contacts, sets a new adapter on
     * them and stores a record when one is tapped.
     */
    public void Excludelistdialog() {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.excludelist_dialog);
        dialog.setCancelable(false);
        RelativeLayout blocked_number_rel = dialog.findViewById(R.id.rel_bottom_exclude);
        blocked_number_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Replacing both lists with new empty ones matters because getContactList appends,
                // so the next open would otherwise list every contact twice.
                contactname = new ArrayList<>();
                contactno = new ArrayList<>();
            }
        });

        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recycle_exclude);
        // Must run before the adapter is created, because the adapter keeps these same list
        // objects.
        getContactList();
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        contactsAdapter = new ExcludelistAdapter(getApplicationContext(), contactname, contactno);
        recyclerView.setAdapter(contactsAdapter);
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(),
                recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View v, int position) {

                // Despite its name, this holds the number; the number and the name come from the
                // tapped position in the two lists.
                final String name = contactno.get(position);
                final String contactname1 = contactname.get(position);

                realm.beginTransaction();
                // The primary key is the current time in milliseconds, and createObject must run
                // inside the open transaction.
                relamData = realm.createObject(ExcludedRelamData.class, System.currentTimeMillis());
                relamData.setContactname(contactname1);
                relamData.setContactnum(name);
                relamData.setExcludedcontactcheck(true);
                Log.e("tagg", "Excludeddata: " + relamData);
                realm.commitTransaction();
                // Starts this screen again so the new entry is read back from Realm, in place of
                // this one.
                Intent intent = new Intent(getApplicationContext(), ExcludingActivity.class);
                startActivity(intent);
                dialog.dismiss();
                finish();

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        dialog.show();
    }

    /**
     * Walks every contact and, for each one flagged as having a phone number, runs a second query
     * for its numbers. The name and a number are appended together only when a number is found,
     * which keeps the two lists aligned.
     */
    private void getContactList() {
        ContentResolver cr = getContentResolver();
        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI,
                null, null, null, null);

        // A null cursor or zero rows skips the loop; a non-null cursor is still closed below.
        if ((cur != null ? cur.getCount() : 0) > 0) {
            while (cur != null && cur.moveToNext()) {
                String id = cur.getString(
                        cur.getColumnIndex(ContactsContract.Contacts._ID));
                String name = cur.getString(cur.getColumnIndex(
                        ContactsContract.Contacts.DISPLAY_NAME));
                int hasPhoneNumber = cur.getInt(cur.getColumnIndex(
                        ContactsContract.Contacts.HAS_PHONE_NUMBER));
                if (hasPhoneNumber > 0) {
                    Cursor pCur = cr.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                            new String[]{id}, null);
                    // Each pass overwrites phoneNo, so the contact's last returned number is the
                    // one kept. A contact whose query returns no number is left out.
                    phoneNo = null;
                    while (pCur.moveToNext()) {
                        phoneNo = pCur.getString(pCur.getColumnIndex(
                                ContactsContract.CommonDataKinds.Phone.NUMBER));

                    }
                    if (phoneNo == null) {
                        pCur.close();
                        continue;
                    }
                    contactname.add(name);
                    // Short numbers get the SIM country's calling code prefixed
                    if (phoneNo.length() > 10) {

                        // More than 10 characters is taken as already having a country code, so
                        // the number is kept as stored.
                        contactno.add(phoneNo);
                    } else {
                        // With callingCode 91, "9876543210" (10 characters) becomes "+919876543210".
                        // Length counts every character, so "+15551234567" (12) is kept unchanged.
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
        final colorcallprefrence shprefrence = new colorcallprefrence(getApplicationContext());
        shprefrence.save_BOOLEAN("checkrate", false);
        startActivity(new Intent(ExcludingActivity.this, CallRecordActivity.class));
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Closes the Realm opened in onCreate; the main list adapter uses the same instance, so
        // none of its Realm work may outlive this screen.
        realm.close();
        super.onDestroy();
    }
}
