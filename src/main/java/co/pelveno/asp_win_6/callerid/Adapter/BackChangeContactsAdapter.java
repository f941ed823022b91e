/*
 * Lists contacts with a tick per row and, on a tap, toggles that contact's saved caller-screen
 * settings. A tap stores the number and name in preferences. When Constant.homemusic is set, it
 * also writes a custom ringtone to the contacts provider. It then upserts a Realm StoreRelamData
 * record keyed by phone number through RealmDataGet or NullRealmDataGet. checkBoxState drives
 * which tick icon each row shows, and Constants.cntback counts selected rows: the constructor
 * zeroes it, the two Realm methods add or remove one, and selectAll and unselectAll overwrite it.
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

public class BackChangeContactsAdapter extends RecyclerView.Adapter<BackChangeContactsAdapter.MyViewHolder> {
    public ArrayList<String> contactname;
    /**
     * One flag per row, true when checked. It is sized once in the constructor from contactno, so
     * the lists must keep that length while the adapter lives, or a position past the array end
     * throws.
     */
    private boolean[] checkBoxState;
    /**
     * Static, so every instance shares it, and each constructor call replaces it.
     */
    public static ArrayList<String> contactno;
    ArrayList<String> contactid;
    String BackStringUri;
    /**
     * A value of 0 makes both Realm methods set isgallerychecked to true; any other value sets it
     * false.
     */
    int selected_background;
    Context context;
    RecyclerView recyclerView;
    ImageView setvideo;
    boolean isunsplash;
    Realm realm;
    StoreRelamData relamData;
    /**
     * The click handler sets these just before RealmDataGet or NullRealmDataGet runs, and those
     * methods read them as the record's number, name and ringtone. ringtone starts as null and
     * keeps its last value when Constant.homemusic is false.
     */
    String contact_no,ringtone,contact_name;
    int[] array = {
            R.drawable.ic_contacts_1,
            R.drawable.ic_contacts_2,
            R.drawable.ic_contacts_3,
            R.drawable.ic_contacts_4,
            R.drawable.ic_contacts_5
    };
    private String TAG = "RingChangeContactAdpter";
    /**
     * contactname, contactno and contactid are read at the same position for each row, so they
     * must be equal in length; getItemCount uses contactname.
     */
    public BackChangeContactsAdapter(Context context, ArrayList<String> contactname, ArrayList<String> contactno, ArrayList<String> contactid, Realm realm, int selected_background, String backgroundStringUri,boolean isunsplash) {
        this.context = context;
        this.contactname = contactname;
        this.contactno = contactno;
        this.contactid=contactid;
        this.realm=realm;
        this.isunsplash=isunsplash;
        this.selected_background = selected_background;
        BackStringUri = backgroundStringUri;
        checkBoxState = new boolean[contactno.size()];
        // Zeroes the shared selection counter so a new list starts with nothing counted.
        Constants.cntback = 0;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ring_change_contacts_list_item, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Only the in-memory flags and the counter change; no Realm record, preference or contact
     * ringtone is written.
     */
    public void selectAll(){
        for(int i = 0 ; i < checkBoxState.length ; i++){
            checkBoxState[i] = true;
        }
        // Rows are drawn from checkBoxState, so one call shows every row checked after the
        // refresh, and every row counts as chosen.
        Constants.cntback = checkBoxState.length;
        notifyDataSetChanged();
    }

    /**
     * Sets every flag false and the counter back to 0. For example, after selectAll on 5 rows,
     * cntback goes from 5 to 0.
     */
    public void unselectAll(){
        for(int i = 0 ; i < checkBoxState.length ; i++){
            checkBoxState[i] = false;
        }
        Constants.cntback = 0;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder contactViewHolder, final int pos) {


        contactViewHolder.title.setText(contactname.get(pos));
        contactViewHolder.tv_contact.setText(contactno.get(pos));
        // The listener captures pos and this holder, and a fresh listener replaces it on every
        // bind, so a recycled holder acts on its new row.
        contactViewHolder.itemlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cb is the icon an unchecked row shows, so this branch checks the contact and the
                // else branch unchecks it.
                if(contactViewHolder.cb.getVisibility()==View.VISIBLE){
                    contactViewHolder.cb1.setVisibility(View.VISIBLE);
                    contact_no=contactno.get(pos);
                    contact_name=contactname.get(pos);
                    // Number and name are saved in both branches, so the preference holds the most
                    // recently tapped contact whichever way it was toggled.
                    new colorcallprefrence(context.getApplicationContext()).save_STRING(Constant.selectecontactno,contact_no);
                    new colorcallprefrence(context.getApplicationContext()).save_STRING(Constant.selectecontactname,contact_name);
                    // Clears the saved background choice and preview key, then sets the contact's
                    // custom ringtone from the ringtone saved in preferences; a missing preference
                    // gives null.
                    if(Constant.homemusic){
                        new colorcallprefrence(context.getApplicationContext()).save_STRING(Constant.selectebackgroundifbackcheckd, null);

                        new colorcallprefrence(context.getApplicationContext()).save_INT(Constant.selectebackgroundifbackcheckdifnotzero, 0);

                        new colorcallprefrence(context.getApplicationContext()).save_STRING(Constant.selectecontactKey_preview, null);
                        ringtone= new colorcallprefrence(context.getApplicationContext()).get_STRING(Constant.selectecontactringtone,null);

                        String selectecontacid=contactid.get(pos);
                        Uri lookupUri = Uri.withAppendedPath(
                                ContactsContract.Contacts.CONTENT_URI,
                                selectecontacid);

                        ContentValues values = new ContentValues();
                        values.put(ContactsContract.Contacts.CUSTOM_RINGTONE,ringtone);
                        // Updates only that contact's row; a null ringtone writes null into
                        // CUSTOM_RINGTONE.
                        context.getContentResolver().update(lookupUri, values, null, null);
                    }
                    // Must come after the assignments above, because it reads contact_no,
                    // contact_name and ringtone from the fields; it also adds one to cntback.
                    RealmDataGet();
                    checkBoxState[pos] = true;
                    contactViewHolder.cb.setVisibility(View.GONE);
                }else{
                    contactViewHolder.cb1.setVisibility(View.VISIBLE);
                    contact_no=contactno.get(pos);
                    contact_name=contactname.get(pos);
                    new colorcallprefrence(context.getApplicationContext()).save_STRING(Constant.selectecontactno,contact_no);
                    new colorcallprefrence(context.getApplicationContext()).save_STRING(Constant.selectecontactname,contact_name);

                    if(Constant.homemusic){
                        new colorcallprefrence(context.getApplicationContext()).save_STRING(Constant.selectebackgroundifbackcheckd, null);

                        new colorcallprefrence(context.getApplicationContext()).save_INT(Constant.selectebackgroundifbackcheckdifnotzero, 0);

                        new colorcallprefrence(context.getApplicationContext()).save_STRING(Constant.selectecontactKey_preview, null);

                        // On uncheck, the contact's ringtone is set back to the device's current
                        // default ringtone.
                        Uri ring=RingtoneManager.getActualDefaultRingtoneUri(context,RingtoneManager.TYPE_RINGTONE);
                        // No default ringtone (e.g. silent) yields null
                        ringtone= ring != null ? ring.toString() : null;
                        String selectecontacid=contactid.get(pos);
                        Uri lookupUri = Uri.withAppendedPath(
                                ContactsContract.Contacts.CONTENT_URI,
                                selectecontacid);

                        ContentValues values = new ContentValues();
                        values.put(ContactsContract.Contacts.CUSTOM_RINGTONE,ringtone);
                        context.getContentResolver().update(lookupUri, values, null, null);
                    }
                    // Keeps the record but updates only the gallery flag and ringtone, then
                    // subtracts one from cntback. For example, with cntback at 3, unchecking a row
                    // leaves 2.
                    NullRealmDataGet();
                    checkBoxState[pos] = false;
                    contactViewHolder.cb.setVisibility(View.VISIBLE);
                    contactViewHolder.cb1.setVisibility(View.GONE);
                }
            }
        });
        // Each row's own state, set by its taps or by selectAll and unselectAll.
        if(checkBoxState[pos]){
            contactViewHolder.cb1.setVisibility(View.VISIBLE);
            contactViewHolder.cb.setVisibility(View.GONE);
        }else {
            contactViewHolder.cb1.setVisibility(View.GONE);
            contactViewHolder.cb.setVisibility(View.VISIBLE);
        }
        // A new random avatar is picked on every bind, so a row scrolled away and back may show a
        // different image.
        int randomresource = getRandom(array);
        contactViewHolder.vRoundLetterView.setImageResource(randomresource);
    }


    /**
     * Returns a random contact image resource.
     */
    public static int getRandom(int[] array) {
        // nextInt(length) returns 0 to length-1, so with the five drawables the index is 0 to 4;
        // an empty array makes nextInt throw IllegalArgumentException.
        Random rand = new Random();
        return array[rand.nextInt(array.length)];
    }

    @Override
    public int getItemCount() {
        return contactname.size();
    }

    public void NullRealmDataGet() {
        // Realm objects may only be created or changed inside a write transaction, hence the begin
        // and commit around the lookup and the edits.
        realm.beginTransaction();
        // Matches on phone number only, and only the first match is updated.
        StoreRelamData storeRelamData2 = realm.where(StoreRelamData.class).equalTo("contactnum",contact_no).findFirst();
        Log.e(TAG, "onClick: "+storeRelamData2 );
        if (storeRelamData2!=null){
            if(selected_background==0){
                storeRelamData2.setIsgallerychecked(true);
            }else {
                storeRelamData2.setIsgallerychecked(false);
            }
            storeRelamData2.setRingtone(ringtone);
        }else {
            // The new record's primary key is the current time in milliseconds.
            relamData = realm.createObject(StoreRelamData.class,System.currentTimeMillis());
            if(selected_background==0){
                relamData.setIsgallerychecked(true);
            }else {
                relamData.setIsgallerychecked(false);
            }
            relamData.setContactnum(contact_no);
            relamData.setContactname(contact_name);
            relamData.setRingtone(ringtone);
            Log.e(TAG, "onClickrelcamera: "+relamData );
        }
        realm.commitTransaction();
        Constants.cntback--;
    }

    /**
     * Upserts the full background setup for contact_no: gallery flag, unsplash flag, the image
     * path currently in Constants.path_contact, name, BackStringUri and ringtone.
     */
    public void RealmDataGet(){
        realm.beginTransaction();
        StoreRelamData storeRelamData = realm.where(StoreRelamData.class).equalTo("contactnum",contact_no).findFirst();
        Log.e(TAG, "onClick: "+storeRelamData );
        if (storeRelamData!=null){
            if(selected_background==0){
                storeRelamData.setIsgallerychecked(true);
            }else {
                storeRelamData.setIsgallerychecked(false);
            }
            storeRelamData.setIsunsplashbak(isunsplash);
            // Reads the global path at call time, so it must already hold the wanted image when
            // the row is tapped.
            storeRelamData.setImagepath(Constants.path_contact);
            storeRelamData.setContactname(contact_name);
            storeRelamData.setBackgroundpath(BackStringUri);
            storeRelamData.setRingtone(ringtone);
        }else {
            relamData = realm.createObject(StoreRelamData.class,System.currentTimeMillis());
            if(selected_background==0){
                relamData.setIsgallerychecked(true);
            }else {
                relamData.setIsgallerychecked(false);
            }
            relamData.setImagepath(Constants.path_contact);
            relamData.setContactnum(contact_no);
            relamData.setContactname(contact_name);
            relamData.setBackgroundpath(BackStringUri);
            relamData.setIsunsplashbak(isunsplash);
            relamData.setRingtone(ringtone);
            Log.e(TAG, "onClickrelcamera: "+relamData );
        }
        realm.commitTransaction();
        Constants.cntback++;
    }

    /**
     * Holds the row views. cb and cb1 are the unchecked and checked icons, and exactly one of them
     * is visible after each bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private View mView;
        public TextView title;
        public TextView tv_contact;
        ImageView cb,cb1;
        CircleImageView vRoundLetterView;
        RelativeLayout itemlayout;

        public MyViewHolder(View view) {
            super(view);
            mView = view;
            title = (TextView) view.findViewById(R.id.tv_label);
            tv_contact = (TextView) view.findViewById(R.id.tv_contact);
            cb = (ImageView) view.findViewById(R.id.cb);
            cb1 = (ImageView) view.findViewById(R.id.cb1);
            vRoundLetterView=(CircleImageView)view.findViewById(R.id.vRoundLetterView);
            itemlayout=(RelativeLayout)view.findViewById(R.id.itemlayout);
        }
    }
}
