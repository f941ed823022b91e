/*
 * Lists the blocked entries held in a RealmResults of BlockRelamData and lets the user delete one.
 * Each row shows the stored name with a randomly picked avatar drawable. Tapping a row's delete
 * icon opens a popup menu, and its delete item opens a confirmation dialog. Confirming deletes the
 * record through the Realm passed in by the caller, so that Realm must stay open while the adapter
 * is in use, and then rebinds the whole list. The item count is read directly from the results on
 * each call.
 */
package co.pelveno.asp_win_6.callerid.block;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.pelveno.asp_win_6.callerid.R;

import de.hdodenhof.circleimageview.CircleImageView;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Random;

public class BlockLstAdapter extends RecyclerView.Adapter<BlockLstAdapter.MyViewHolder> {

    Realm realm;
    Context context;
    /**
     * Avatar drawables; getRandom picks one of the five on each bind.
     */
    int[] array = {R.drawable.ic_contacts_1, R.drawable.ic_contacts_2, R.drawable.ic_contacts_3, R.drawable.ic_contacts_4, R.drawable.ic_contacts_5};
    RealmResults<BlockRelamData> blocklist;

    public BlockLstAdapter(Context context, RealmResults<BlockRelamData> blocklist, Realm realm) {
        this.context = context;
        this.blocklist = blocklist;
        this.realm = realm;
    }

    @Override
    public BlockLstAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.block_list_item, parent, false);

        return new BlockLstAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final BlockLstAdapter.MyViewHolder contactViewHolder, final int pos) {
        String name = blocklist.get(pos).getContactname();

        contactViewHolder.contact_name.setText(blocklist.get(pos).getContactname());
        // A new avatar is picked on every bind, so a row's image can change when it scrolls off
        // screen and back.
        int k = getRandom(array);
        contactViewHolder.vRoundLetterView.setImageResource(k);
        contactViewHolder.img_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The name is read when the icon is tapped, using the position captured at bind
                // time, and it is the value the delete query matches on.
                final String contactname = blocklist.get(pos).getContactname();
                ContextThemeWrapper wrapper = new ContextThemeWrapper(context, R.style.PopupMenu);
                final PopupMenu popup = new PopupMenu(wrapper, contactViewHolder.img_del);
                //inflating menu from xml resource
                popup.getMenuInflater().inflate(R.menu.popup_delete, popup.getMenu());

                //adding click listener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        // Only delete_block is handled and returns true; any other item returns
                        // false, leaving it unhandled.
                        switch (item.getItemId()) {
                            case R.id.delete_block:
                                RemoveblockcontactDialog(contactname);
                                return true;
                        }
                        return false;
                    }

                });

                popup.show();

            }
        });

        contactViewHolder.rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    /**
     * Picks one element with equal chance; an empty array would make nextInt throw
     * IllegalArgumentException.
     */
    public static int getRandom(int[] array) {
        int rnd = new Random().nextInt(array.length);
        return array[rnd];
    }

    public void RemoveblockcontactDialog(final String contactname) {
        final Dialog dialog = new Dialog(context);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.blocklist_remove_dialog);
        // Not cancelable, so only the yes or no buttons close it.
        dialog.setCancelable(false);
        RelativeLayout noLayout = (RelativeLayout) dialog.findViewById(R.id.rel_no_blk);
        RelativeLayout yesLayout = (RelativeLayout) dialog.findViewById(R.id.rel_yes_blk);
        noLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        yesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                realm.beginTransaction();
                // Takes the first record whose contactname equals the captured name; when several
                // records share that name, only this one is deleted.
                BlockRelamData modeldata = realm.where(BlockRelamData.class).equalTo("contactname", contactname).findFirst();
                Log.e("", "removeid: " + modeldata);
                if (modeldata != null) {
                    // Deletes by the found record's primary key, so at most one record is removed.
                    RealmResults result = realm.where(BlockRelamData.class).equalTo("id", modeldata.getId()).findAll();
                    Log.e("", "removeresult: " + result);
                    result.deleteAllFromRealm();
                    // Commits first, then refreshes so this Realm shows the deletion right away.
                    realm.commitTransaction();
                    realm.refresh();

                } else {
                    // With no match, the transaction is cancelled so the Realm is not left in an
                    // open write.
                    realm.cancelTransaction();
                }

                // Runs on both paths and rebinds every visible row.
                notifyDataSetChanged();
            }
        });
        dialog.show();
    }

    @Override
    public int getItemCount() {
        // Taken directly from the results on each call.
        return blocklist.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView contact_name;
        CircleImageView vRoundLetterView;
        RelativeLayout itemlayout;
        RelativeLayout rel;
        ImageView img_del;
        private View mView;

        public MyViewHolder(View view) {
            super(view);
            mView = view;
            contact_name = (TextView) mView.findViewById(R.id.contact_name);
            vRoundLetterView = (CircleImageView) view.findViewById(R.id.vRoundLetterView);
            itemlayout = (RelativeLayout) view.findViewById(R.id.itemlayout);
            rel = (RelativeLayout) view.findViewById(R.id.rel);
            // The delete icon is the view with id item_done1.
            img_del =view.findViewById(R.id.item_done1);

        }
    }
}
