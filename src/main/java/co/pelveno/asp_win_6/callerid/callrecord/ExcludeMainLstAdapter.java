/*
 * Shows the unique names of excluded contacts as a list and lets the user remove one, with a
 * randomly picked contact icon on each row. Tapping a row opens a popup menu. Choosing delete
 * opens a confirmation dialog. Confirming deletes every stored ExcludedRelamData record with that
 * name inside one Realm transaction, then starts ExcludingActivity again so the list is rebuilt
 * from storage. The Realm instance comes from the activity and is shared with it, so all Realm
 * work here depends on that activity keeping it open.
 */
package co.pelveno.asp_win_6.callerid.callrecord;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.pelveno.asp_win_6.callerid.R;

import de.hdodenhof.circleimageview.CircleImageView;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Random;

public class ExcludeMainLstAdapter extends RecyclerView.Adapter<ExcludeMainLstAdapter.MyViewHolder> {


    /**
     * Icons that getRandom picks from on each bind; with five entries nextInt returns an index
     * from 0 to 4.
     */
    int[] array = {R.drawable.ic_contacts_1, R.drawable.ic_contacts_2, R.drawable.ic_contacts_3, R.drawable.ic_contacts_4, R.drawable.ic_contacts_5};
    Context context;
    /**
     * One name per row, where the list index is the adapter position; a confirmed delete replaces
     * this field with a new empty list.
     */
    ArrayList<String> Excludelistname;
    Realm realm;


    /**
     * The list is kept by reference, not copied, so any later change the caller makes to it shows
     * here.
     */
    public ExcludeMainLstAdapter(Context context, ArrayList<String> arrayListFinal, Realm realm) {
        this.context = context;
        this.Excludelistname = arrayListFinal;
        this.realm = realm;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.excl_list_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder contactViewHolder, final int pos) {
        final String name = Excludelistname.get(pos);
        contactViewHolder.contact_name.setText(Excludelistname.get(pos));
        // A new random icon is chosen on every bind, so the same name can show a different icon
        // after scrolling or a rebind.
        int m = getRandom(array);
        contactViewHolder.vRoundLetterView.setImageResource(m);


        // The listener captures pos from this bind and reads the name from Excludelistname again
        // when the row is clicked.
        contactViewHolder.rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Wrapping the context applies R.style.PopupMenu to the popup built from it.
                ContextThemeWrapper wrapper = new ContextThemeWrapper(context, R.style.PopupMenu);

                final String contactname = Excludelistname.get(pos);
                PopupMenu popup = new PopupMenu(wrapper, contactViewHolder.rel);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.popup_exclude_delete, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        // Returning true marks the delete item as handled; any other item id
                        // returns false and is left to the menu.
                        switch (item.getItemId()) {

                            case R.id.delete_exclude:

                                RemoveblockcontactDialog(contactname);


                                return true;

                            default:
                                return false;
                        }
                    }
                });
                popup.show();
            }
        });

    }

    /**
     * Makes a new Random per call; nextInt(length) gives 0 to length - 1, and an empty array would
     * throw because the bound must be positive.
     */
    public static int getRandom(int[] array) {
        int rnd = new Random().nextInt(array.length);
        return array[rnd];
    }

    /**
     * The dialog cannot be cancelled with back or an outside touch, so only the no and yes buttons
     * close it.
     */
    public void RemoveblockcontactDialog(final String contactname) {

        final Dialog dialog = new Dialog(context);
        // Colour 0 is fully transparent, so only the layout's own background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.excludelist_remove_dialog);
        dialog.setCancelable(false);
        RelativeLayout rel_no_layout = (RelativeLayout) dialog.findViewById(R.id.rel_no_excludelst);
        RelativeLayout rel_yes_layout = (RelativeLayout) dialog.findViewById(R.id.rel_yes_excludelst);
        rel_no_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        rel_yes_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the Realm work, so the dialog closes whether or not a matching
                // record exists.
                dialog.dismiss();
                // Each branch below ends this transaction exactly once, with a commit after
                // deleting or a cancel when nothing matched.
                realm.beginTransaction();

                // The first record with this name shows that there is one; the query below then
                // matches every record with the name, so none remain.
                ExcludedRelamData removeid = realm.where(ExcludedRelamData.class).equalTo("contactname", contactname).findFirst();
                Log.e("", "removeid: " + removeid);
                if (removeid != null) {
                    RealmResults<ExcludedRelamData> removeresult = realm.where(ExcludedRelamData.class).equalTo("contactname", contactname).findAll();
                    Log.e("", "removeresult: " + removeresult);
                    removeresult.deleteAllFromRealm();
                    realm.commitTransaction();
                    realm.refresh();
                } else {
                    // No record has this name, so cancelling leaves Realm unchanged and closes the
                    // open transaction.
                    realm.cancelTransaction();
                }
                notifyDataSetChanged();
                Excludelistname = new ArrayList<>();
                // The activity is opened anew so it reads the remaining records from Realm and
                // builds its list again.
                Intent intent = new Intent(context, ExcludingActivity.class);

                context.startActivity(intent);


            }
        });
        dialog.show();
    }

    @Override
    public int getItemCount() {
        // The row count is the size of whichever list the field holds when RecyclerView asks.
        return Excludelistname.size();
    }

    /**
     * Looks up the row's views once when the row is inflated, so binding does not search the view
     * tree each time.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private View mView;
        CircleImageView vRoundLetterView;
        public TextView contact_name;

        RelativeLayout itemlayout, rel;

        public MyViewHolder(View view) {
            super(view);
            this.mView = view;
            contact_name = (TextView) mView.findViewById(R.id.contact_name_ex);
            vRoundLetterView = (CircleImageView) mView.findViewById(R.id.vRoundLetterView);
            itemlayout = (RelativeLayout) mView.findViewById(R.id.itemlayout);
            rel = (RelativeLayout) mView.findViewById(R.id.rel);

        }

    }


}
