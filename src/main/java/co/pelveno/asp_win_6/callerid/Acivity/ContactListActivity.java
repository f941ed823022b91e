/*
 * Reads the phone's contacts into three parallel lists, shows the names and numbers in a list, and
 * on a tap hands the chosen contact to SingleContactActivity through shared preferences.
 * getContactList fills the lists before the adapter is built, so the list is complete when first
 * drawn. A tap copies the contact's name, number and photo into preferences, along with any
 * background and ringtone saved in its Realm record. It also sets a static photo path, then opens
 * the settings screen, which reads those values back.
 */
package co.pelveno.asp_win_6.callerid.Acivity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;

import co.pelveno.asp_win_6.callerid.Adapter.ContactsAdapter;
import co.pelveno.asp_win_6.callerid.R;
import co.pelveno.asp_win_6.callerid.added.StoreRelamData;
import co.pelveno.asp_win_6.callerid.model.RecyclerTouchListener;
import co.pelveno.asp_win_6.callerid.relam.Constant;
import co.pelveno.asp_win_6.callerid.relam.colorcallprefrence;
import co.pelveno.asp_win_6.callerid.splashBackground.utils.Constants;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.HashSet;

import io.realm.Realm;

/**
 * The phone's contacts that have numbers; a tap opens that contact's call screen settings.
 */
public class ContactListActivity extends AppCompatActivity {
    /**
     * Index i of contactname, contactno and contactphoto is the same contact; all three grow
     * together in getContactList, and a tap's position indexes each of them.
     */
    ArrayList<String> contactname = new ArrayList<>();
    ArrayList<String> contactno = new ArrayList<>();
    ArrayList<String> contactphoto = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list);
        getContactList();
        findViewById(R.id.back_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.contactlist);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new ContactsAdapter(this, contactname, contactno));
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(this, recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                colorcallprefrence pref = new colorcallprefrence(getApplicationContext());
                pref.save_STRING(Constant.selectecontactname, contactname.get(position));
                pref.save_STRING(Constant.selectecontactno, contactno.get(position));
                pref.save_STRING(Constant.selectecontactKey_preview, contactphoto.get(position));
                // A contact with a saved record starts from what it holds; one without starts empty.
                Realm realm = Realm.getDefaultInstance();
                StoreRelamData record = realm.where(StoreRelamData.class).equalTo("contactnum", contactno.get(position)).findFirst();
                // Both keys are written even when there is no record, as null, so values left from
                // the contact picked before don't carry over to this one.
                pref.save_STRING(Constant.selectebackKey_preview, record == null ? null : record.getBackgroundpath());
                pref.save_STRING(Constant.selectecontactringtone, record == null ? null : record.getRingtone());
                // Without a record the stored position is left as it was.
                if (record != null) {
                    // The choosers number the gallery 0, and SingleContactActivity saves the gallery flag from it.
                    pref.save_INT(Constant.selectebackintpre, Boolean.TRUE.equals(record.getIsgallerychecked()) ? 0 : 1);
                }
                // The record's fields are all read above, before close, since a Realm object can't
                // be read once its instance is closed.
                realm.close();
                Constants.path_contact = contactphoto.get(position);
                startActivity(new Intent(ContactListActivity.this, SingleContactActivity.class));
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
    }

    /**
     * Numbers of ten characters or fewer get "+" and the SIM's calling code, as the call screens
     * look them up.
     */
    private void getContactList() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        int countryCode = PhoneNumberUtil.getInstance().getCountryCodeForRegion(tm.getSimCountryIso().toUpperCase());
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.PHOTO_URI},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
        if (cursor == null) {
            return;
        }
        // Contact ids already taken; the cursor gives one row per number, so only the first number
        // of each contact is kept.
        HashSet<String> ids = new HashSet<>();
        while (cursor.moveToNext()) {
            String number = cursor.getString(2);
            // A null number is skipped before its id is recorded, so a later row of the same
            // contact that has a number can still be taken.
            if (number == null || !ids.add(cursor.getString(0))) {
                continue;
            }
            contactname.add(cursor.getString(1));
            // Eleven characters or more are kept as written; e.g. "9876543210" with a SIM country
            // of "IN" (calling code 91) becomes "+919876543210".
            contactno.add(number.length() > 10 ? number : "+" + countryCode + number);
            contactphoto.add(cursor.getString(3));
        }
        cursor.close();
    }
}
