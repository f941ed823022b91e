/*
 * Shows contacts as RecyclerView rows and lets each row be toggled between two marker images, cb
 * for unselected and cb1 for selected. On each tap, the contact's number and name are saved to
 * preferences. If Constant.homemusic is set, the contact's CUSTOM_RINGTONE in the system contacts
 * provider is also rewritten: to the saved ringtone when selecting, or to the device default when
 * deselecting. Either way, a Realm StoreRelamData record matched by contact number is created or
 * updated, and the shared counter Constants.cntsong goes up or down by one. Selection per position
 * is kept in checkBoxState, which binding reads back and which selectAll and unselectAll rewrite
 * in bulk.
 */
package co.pelveno.asp_win_6.callerid.Adapter;

import android.content.ContentValues;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.pelveno.asp_win_6.callerid.R;
import co.pelveno.asp_win_6.callerid.added.StoreRelamData;
import co.pelveno.asp_win_6.callerid.relam.Constant;
import co.pelveno.asp_win_6.callerid.relam.colorcallprefrence;
import co.pelveno.asp_win_6.callerid.splashBackground.utils.Constants;

import de.hdodenhof.circleimageview.CircleImageView;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Random;

public class RingChangeContactsAdapter extends RecyclerView.Adapter<RingChangeContactsAdapter.MyViewHolder> {
    /**
     * One flag per row position, where true means the row shows cb1. Its length is fixed when the
     * adapter is built.
     */
    private  boolean[] checkBoxState;
    public ArrayList<String> contactname;
    /**
     * Static, so it is shared by every instance and replaced by each new adapter; the select
     * branch of onClick reads it through the class name.
     */
    public static ArrayList<String> contactno;
    Context context;
    /**
     * Values from the latest tap. RealmDataGet and NullRealmDataGet read these fields instead of
     * taking parameters, so they must be set before either call.
     */
    String contact_no, contact_name , ringtone;
    ImageView setvideo;
    ArrayList<String> contactid;
    StoreRelamData relamData;
    Realm realm;
    /**
     * When 0, the Realm record's isgallerychecked is set true; any other value sets it false.
     */
    int selected_background;
    /**
     * Drawables from which each row's round image is picked at random.
     */
    int array[] = {R.drawable.ic_contacts_1, R.drawable.ic_contacts_2, R.drawable.ic_contacts_3, R.drawable.ic_contacts_4, R.drawable.ic_contacts_5};
    RecyclerView recyclerView;
    private String TAG = "RingChangeContactAdpter";
    public RingChangeContactsAdapter(Context context, ArrayList<String> contactname,
                                     ArrayList<String> contactno,
                                     ArrayList<String>contactid ,Realm realm , int selected_background )
    {
        this.context = context;
        this.contactname = contactname;
        this.contactno = contactno;
        this.contactid = contactid;
        this.realm = realm;
        this.selected_background = selected_background;
        // Sized from contactno while getItemCount uses contactname, so the two lists, and
        // contactid too, must have the same length and order for positions to line up.
        checkBoxState = new boolean[this.contactno.size()];
        // A fresh adapter starts with no row selected, so the shared counter is reset to match.
        Constants.cntsong = 0;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ring_change_contacts_list_item, parent, false);
        return new RingChangeContactsAdapter.MyViewHolder(itemView);
    }


    /**
     * Marks every row selected and counts them all in cntsong. Rows are redrawn from
     * checkBoxState, so each bound row shows cb1 and hides cb.
     */
    public void selectAll() {
        for (int i = 0; i < checkBoxState.length; i++) {
            checkBoxState[i]= true;
        }
        // The counter becomes the row count, e.g. 12 contacts gives 12. Only the flags change
        // here; no preference, contact or Realm write is made.
        Constants.cntsong = checkBoxState.length;
        notifyDataSetChanged();

    }

    /**
     * Clears every flag and zeroes the counter, again without touching preferences, contacts or
     * Realm.
     */
    public void unselectAll() {
        for (int i = 0; i < checkBoxState.length; i++) {
            checkBoxState[i]= false;
        }
        Constants.cntsong = 0;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final RingChangeContactsAdapter.MyViewHolder contactViewHolder, final int pos) {
        contactViewHolder.title.setText(contactname.get(pos));
        contactViewHolder.tv_contact.setText(contactno.get(pos));
        contactViewHolder.itemlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // A visible cb means the row is currently unselected, so this branch selects it.
                if (contactViewHolder.cb.getVisibility() == View.VISIBLE) {
                    contactViewHolder.cb1.setVisibility(View.VISIBLE);
                    contact_no = RingChangeContactsAdapter.contactno.get(pos);
                    contact_name = contactname.get(pos);


                    new colorcallprefrence(context.getApplicationContext()).save_STRING(Constant.selectecontactno, contact_no);
                    new colorcallprefrence(context.getApplicationContext()).save_STRING(Constant.selectecontactname, contact_name);
                    // Only with Constant.homemusic set are the background preference keys cleared
                    // and the system contact's ringtone rewritten.
                    if (Constant.homemusic) {
                        new colorcallprefrence(context.getApplicationContext()).save_STRING(Constant.selectebackgroundifbackcheckd, null);
                        new colorcallprefrence(context.getApplicationContext()).save_INT(Constant.selectebackgroundifbackcheckdifnotzero, 0);
                        new colorcallprefrence(context.getApplicationContext()).save_STRING(Constant.selectecontactKey_preview, null);
                        // The ringtone to assign comes from the preference key
                        // selectecontactringtone, or null if nothing is stored there.
                        ringtone = new colorcallprefrence(context.getApplicationContext()).get_STRING(Constant.selectecontactringtone, null);
                        String selectedNumberToAssositeWith = contactid.get(pos);
                        // The contact row is addressed by appending this position's entry from
                        // contactid to Contacts.CONTENT_URI.
                        Uri deleteUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, selectedNumberToAssositeWith);
                        ContentValues values = new ContentValues();
                        values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, ringtone);
                        context.getContentResolver().update(deleteUri, values, null, null);

                    }

                    // Writes the Realm record from the fields set above and adds one to cntsong.
                    RealmDataGet();
                    // Recording the flag is what keeps cb1 shown when this row is rebound later.
                    checkBoxState[pos] = true;
                    contactViewHolder.cb.setVisibility(View.GONE);

                } else {
                    contactViewHolder.cb1.setVisibility(View.VISIBLE);
                    contact_no = contactno.get(pos);
                    contact_name = contactname.get(pos);


                    new colorcallprefrence(context.getApplicationContext()).save_STRING(Constant.selectecontactno, contact_no);
                    new colorcallprefrence(context.getApplicationContext()).save_STRING(Constant.selectecontactname, contact_name);

                    if (Constant.homemusic) {

                        new colorcallprefrence(context.getApplicationContext()).save_STRING(Constant.selectebackgroundifbackcheckd, null);
                        new colorcallprefrence(context.getApplicationContext()).save_INT(Constant.selectebackgroundifbackcheckdifnotzero, 0);
                        new colorcallprefrence(context.getApplicationContext()).save_STRING(Constant.selectecontactKey_preview, null);

                        // Deselecting sets the contact's ringtone back to the device's current
                        // default ringtone.
                        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context,RingtoneManager.TYPE_RINGTONE);
                        // No default ringtone set: a null custom ringtone falls back to the default
                        ringtone = uri != null ? uri.toString() : null;
                        String selectedNumberToAssositeWith = contactid.get(pos);
                        Uri deleteUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, selectedNumberToAssositeWith);
                        ContentValues values = new ContentValues();
                        values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, ringtone);
                        context.getContentResolver().update(deleteUri, values, null, null);

                    }

                    // Writes the same Realm record as the select path but subtracts one from
                    // cntsong.
                    NullRealmDataGet();
                    checkBoxState[pos] = false;
                    contactViewHolder.cb.setVisibility(View.VISIBLE);
                    // cb1 was made visible at the start of this branch and is hidden again here,
                    // so the row ends up showing only cb.
                    contactViewHolder.cb1.setVisibility(View.GONE);

                }
            }
        });



        // Tap state is kept per position. Every rebind, including when scrolling recycles rows,
        // restores visibility from checkBoxState.
        if (checkBoxState[pos]) {
            contactViewHolder.cb1.setVisibility(View.VISIBLE);
            contactViewHolder.cb.setVisibility(View.GONE);


        } else {
            contactViewHolder.cb1.setVisibility(View.GONE);
            contactViewHolder.cb.setVisibility(View.VISIBLE);


        }

        // A new image is drawn on every bind, so a row's picture can change after scrolling or
        // notifyDataSetChanged.
        int random = getRandom(array);
        contactViewHolder.vRoundLetterView.setImageResource(random);

    }

    /**
     * Returns a uniformly chosen element: for 5 entries, nextInt gives an index from 0 to 4. An
     * empty array makes nextInt throw IllegalArgumentException.
     */
    public static int getRandom(int[] array)
    {
        int rnd =new Random().nextInt(array.length);
        return array[rnd];
    }

    @Override
    public int getItemCount() {

        // The row count comes from contactname, not from checkBoxState or contactno.
        return contactname.size();
    }
    /**
     * Caches the row's views once per holder so binding only sets text, images and visibility.
     */
    public  class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, tv_contact;
        ImageView cb,cb1;
        CircleImageView vRoundLetterView;
        RelativeLayout itemlayout;
        private View mView;

        public  MyViewHolder(View view) {
            super(view);
            this.mView = view;
            title = (TextView) view.findViewById(R.id.tv_label);
            tv_contact = (TextView) view.findViewById(R.id.tv_contact);
            cb = (ImageView) view.findViewById(R.id.cb);
            cb1 = (ImageView) view.findViewById(R.id.cb1);
            vRoundLetterView= (CircleImageView) view.findViewById(R.id.vRoundLetterView);
            itemlayout = (RelativeLayout) view.findViewById(R.id.itemlayout);

        }
    }
    /**
     * Within a single Realm transaction, finds the first StoreRelamData whose contactnum equals
     * contact_no. An existing record gets isgallerychecked and the ringtone updated; otherwise a
     * new record is created with name, number and ringtone.
     */
    public void NullRealmDataGet()
    {
        realm.beginTransaction();
        // findFirst returns null when no record matches, which selects the create path below.
        final StoreRelamData data = (StoreRelamData) realm.where(StoreRelamData.class).equalTo("contactnum",contact_no).findFirst();
        Log.e(TAG, "onClick: " + data);
        if (data != null) {
            if (selected_background == 0)
                data.setIsgallerychecked(true);
            else
                data.setIsgallerychecked(false);

            data.setRingtone(ringtone);

        } else {


            // The primary key is the current time in milliseconds.
            relamData = realm.createObject(StoreRelamData.class, System.currentTimeMillis());

            if (selected_background == 0)
                relamData.setIsgallerychecked(true);
            else
                relamData.setIsgallerychecked(false);

            relamData.setContactnum(contact_no);
            relamData.setContactname(contact_name);
            relamData.setRingtone(ringtone);


            Log.e(TAG, "onClickrelcamera: " + relamData);


        }
        // Every path between beginTransaction and here stays inside the one transaction, so the
        // lookup and the write are committed together.
        realm.commitTransaction();

        // Decrements after the commit, e.g. 3 selected becomes 2.
        Constants.cntsong = Constants.cntsong - 1;
    }

    /**
     * Same lookup-or-create as NullRealmDataGet; the two differ only in the direction the counter
     * moves.
     */
    public void RealmDataGet() {

        realm.beginTransaction();
        final StoreRelamData data = (StoreRelamData) realm.where(StoreRelamData.class).equalTo("contactnum", contact_no).findFirst();
        Log.e(TAG, "onClick: " + data);
        if (data != null) {
            if (selected_background == 0)
                data.setIsgallerychecked(true);
            else
                data.setIsgallerychecked(false);

            data.setRingtone(ringtone);

        } else {


            relamData = realm.createObject(StoreRelamData.class, System.currentTimeMillis());

            if (selected_background == 0)
                relamData.setIsgallerychecked(true);
            else
                relamData.setIsgallerychecked(false);

            relamData.setContactnum(contact_no);
            relamData.setContactname(contact_name);
            relamData.setRingtone(ringtone);


            Log.e(TAG, "onClickrelcamera: " + relamData);


        }
        realm.commitTransaction();
        // Increments after the commit, e.g. 2 selected becomes 3.
        Constants.cntsong = Constants.cntsong + 1;
    }

}
