/*
 * Shows call-record contacts as favourite rows in a RecyclerView, choosing each row's type by
 * whether the entry carries a stored name. Binding looks up a display name in the device contacts
 * by phone number, picks a random avatar and draws the star from ContactProvider.checkFav. Tapping
 * the star area or the popup's remove item calls checkFavourite, which flips the fav flag stored
 * through DatabaseHelper. After that, the popup starts FavouriteRecord again, while the star tap
 * asks CallRecordActivity to refresh. The contact list and the row-click listener are static, so
 * all instances share them, and ctx is only set once onCreateViewHolder has run, so binding
 * depends on it having run first.
 */
package co.pelveno.asp_win_6.callerid.callrecord;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.pelveno.asp_win_6.callerid.R;
import co.pelveno.asp_win_6.callerid.callrecord.SqliteDatabase.DatabaseHelper;
import co.pelveno.asp_win_6.callerid.callrecord.callrecordmodel.ContactProvider;
import co.pelveno.asp_win_6.callerid.callrecord.callrecordmodel.Contacts;
import co.pelveno.asp_win_6.callerid.callrecord.callrecordmodel.StringUtils;
import co.pelveno.asp_win_6.callerid.relam.colorcallprefrence;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Random;

public class FavouriteAdapter extends RecyclerView.Adapter<FavouriteAdapter.MyViewHolder7> {

    /**
     * Static, so setListener on any adapter replaces the listener for every adapter; each row
     * reads it at tap time, so setListener has to be called before any row is tapped.
     */
    static OnitemClickListener listener;
    /**
     * Shared by all instances; setContacts swaps in the caller's list reference, and the rows
     * reflect it after notifyDataSetChanged.
     */
    private static ArrayList<Contacts> contacts = new ArrayList<>();
    /**
     * Taken from the inflated row's context in onCreateViewHolder and used for the contacts
     * lookup, the favourite check, popups, toasts and starting activities.
     */
    Context ctx;
    /**
     * VIEW1 marks entries whose stored name is not null and VIEW2 entries whose name is null;
     * getItemViewType chooses between them.
     */
    private final int VIEW1 = 0;
    private final int VIEW2 = 1;


    /**
     * getRandom picks one of these five avatars on every bind, so a row can show a different
     * avatar each time it is rebound.
     */
    int[] array = {R.drawable.ic_contacts_1,R.drawable.ic_contacts_2,
            R.drawable.ic_contacts_3,R.drawable.ic_contacts_4,R.drawable.ic_contacts_5};

    /**
     * Draws an index uniformly in 0 to length-1 from a fresh Random; an empty array would make
     * nextInt throw IllegalArgumentException.
     */
    public static int getRandom(int[] array) {
        int rnd = new Random().nextInt(array.length);
        return array[rnd];
    }

    /**
     * Both known view types inflate the same favourite row layout, and any other type gets the
     * platform simple list item, in which the holder finds none of its row views. Every branch
     * also overwrites ctx with the new view's context.
     */
    @Override
    public MyViewHolder7 onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        MyViewHolder7 viewHolder = null;
        View view;

        switch (viewType) {
            case VIEW1:
                View v1 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.favourite_layout_row, parent, false);
                viewHolder = new MyViewHolder7(v1);
                ctx=v1.getContext();
                break;
            case VIEW2:
                view = layoutInflater.inflate(R.layout.favourite_layout_row, parent, false);
                viewHolder = new MyViewHolder7(view);
                ctx=view.getContext();

                break;
            default:
                view = layoutInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
                viewHolder = new MyViewHolder7(view);
                ctx=view.getContext();

                break;
        }
        return viewHolder;
    }

    /**
     * Binds by row type, sets a random avatar and the star state, then installs the popup and star
     * handlers. The handlers capture position at bind time, so they act on that index even if the
     * list changes before the tap.
     */
    @Override
    public void onBindViewHolder(final MyViewHolder7 holder, final int position) {
        switch (holder.getItemViewType()) {
            case VIEW1:
                holder.name.setText(contacts.get(position).getName());

                // The looked-up name is only tested for null here; the text shown is still the
                // stored name, or "unknown" when the device contacts do not know the number.
                String name = getContactName(contacts.get(position).getNumber());
                holder.number.setText(contacts.get(position).getNumber());
                if (name != null) {
                    holder.name.setText(contacts.get(position).getName());

                } else {
                    holder.name.setText("unknown");
                }

                int randomnumber=getRandom(array);

                holder.vRoundLetterView.setImageResource(randomnumber);

                // ic_star when checkFav returns true for the number, ic_star_red otherwise.
                if (ContactProvider.checkFav(ctx, contacts.get(position).getNumber()))
                {
                    holder.favorite.setImageResource(R.drawable.ic_star);
                }
                else {
                    holder.favorite.setImageResource(R.drawable.ic_star_red);

                }

                holder.img_dpwn_rmv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PopupMenu popup = new PopupMenu(ctx,holder.img_dpwn_rmv);

                        //inflating menu from xml resource
                        popup.getMenuInflater().inflate(R.menu.popup_only_unfav, popup.getMenu());
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {

                                    case R.id.removefav:
                                        // checkFavourite toggles the stored flag and returns true
                                        // only when it went from 0 to 1; in the other case the
                                        // "checkfav" preference is also set to false. Either way
                                        // FavouriteRecord is started so its list is rebuilt from
                                        // the database.
                                        if (checkFavourite(ctx, contacts.get(position).getNumber())) {
                                            Toast.makeText(ctx, "added to favourite", Toast.LENGTH_SHORT).show();

                                        } else {
                                           new colorcallprefrence(ctx).save_BOOLEAN("checkfav",false);
                                            Toast.makeText(ctx, "removed from fvourite", Toast.LENGTH_SHORT).show();
                                        }
                                        Intent intent = new Intent(ctx, FavouriteRecord.class);
                                        ctx.startActivity(intent);

                                        return true;
                                    default:
                                        return false;
                                }
                            }
                        });
                        popup.show();

                    }
                });
                // Toggles the flag in place, sets the star to match the new state, then calls
                // CallRecordActivity's static refresh for its favourites.
                holder.rel_fav_unfav.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkFavourite(ctx, contacts.get(position).getNumber())) {
                            holder.favorite.setImageResource(R.drawable.ic_star);
                            Toast.makeText(ctx, "added to favourite", Toast.LENGTH_SHORT).show();

                        } else {
                            holder.favorite.setImageResource(R.drawable.ic_star_red);
                            Toast.makeText(ctx, "removed from fvourite", Toast.LENGTH_SHORT).show();
                        }
                        CallRecordActivity.refreshItemsFav();

                    }
                });
                break;
            // Same steps as VIEW1, except the shown name comes only from the device contacts
            // lookup, since these entries have no stored name.
            case VIEW2:
                holder.number.setText(contacts.get(position).getNumber());
                String name_second = getContactName(contacts.get(position).getNumber());
                holder.name.setText(name_second);
                if (name_second != null) {
                    holder.name.setText(name_second);


                } else {
                    holder.name.setText("unknown");
                }

                int randomnumber_second=getRandom(array);
                holder.vRoundLetterView.setImageResource(randomnumber_second);

                if (ContactProvider.checkFav(ctx, contacts.get(position).getNumber()))
                {
                    holder.favorite.setImageResource(R.drawable.ic_star);
                }
                else {
                    holder.favorite.setImageResource(R.drawable.ic_star_red);
                }

                holder.img_dpwn_rmv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PopupMenu popup = new PopupMenu(ctx,holder.img_dpwn_rmv);

                        //inflating menu from xml resource
                        popup.getMenuInflater().inflate(R.menu.popup_only_unfav, popup.getMenu());
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {

                                    case R.id.removefav:
                                        if (checkFavourite(ctx, contacts.get(position).getNumber())) {
                                            Toast.makeText(ctx, "added to favourite", Toast.LENGTH_SHORT).show();

                                        } else {
                                            new colorcallprefrence(ctx).save_BOOLEAN("checkfav",false);
                                            Toast.makeText(ctx, "removed from fvourite", Toast.LENGTH_SHORT).show();
                                        }
                                        Intent intent = new Intent(ctx, FavouriteRecord.class);
                                        ctx.startActivity(intent);

                                        return true;
                                    default:
                                        return false;
                                }
                            }
                        });
                        popup.show();

                    }
                });
                holder.rel_fav_unfav.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkFavourite(ctx, contacts.get(position).getNumber())) {
                            holder.favorite.setImageResource(R.drawable.ic_star);
                            Toast.makeText(ctx, "added to favourite", Toast.LENGTH_SHORT).show();

                        } else {
                            holder.favorite.setImageResource(R.drawable.ic_star_red);
                            Toast.makeText(ctx, "removed from fvourite", Toast.LENGTH_SHORT).show();
                        }
                        CallRecordActivity.refreshItemsFav();

                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Finds the stored row for the normalised number and flips its fav flag: 0 becomes 1 and
     * returns true, 1 becomes 0 and returns false, and any other value is left as is and returns
     * false. Example: a contact stored with fav 1 is written back with fav 0 and the call returns
     * false.
     */
    public static boolean checkFavourite(Context ctx, String number) {
        DatabaseHelper dao = new DatabaseHelper(ctx);

        // contact is used without a null check, so this relies on isContact returning a Contacts
        // object for the number.
        Contacts contact = dao.isContact(StringUtils.prepareContacts(ctx, number));
        if (contact.getFav() == 0) {
            contact.setFav(1);
            dao.updateContact(contact);

            return true;
        } else if (contact.getFav() == 1) {
            contact.setFav(0);
            dao.updateContact(contact);
            return false;
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    /**
     * Queries the PhoneLookup filter URI and returns the first match's display name. It returns
     * null when nothing matches or when the query or cursor access throws, which includes a null
     * cursor.
     */
    public String getContactName(final String phoneNumber) {
        try {

            // Uri.encode escapes characters such as '+' and spaces so the whole number forms one
            // path segment.
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
            String[] projection = new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME};

            String contactName = "";
            Cursor cursor = ctx.getContentResolver().query(uri, projection, null, null, null);

            if (cursor.getCount() <= 0) {
                cursor.close();
                return null;
            } else {
                cursor.moveToFirst();
                contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
            }
            cursor.close();
            return contactName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // A stored name, even an empty one, gives VIEW1; only a null name gives VIEW2.
        if (contacts.get(position).getName() != null)
            return VIEW1;
        return VIEW2;
    }

    /**
     * Writes the static field, so every adapter sees the new list; callers then need
     * notifyDataSetChanged, as FavouriteRecord does.
     */
    public void setContacts(ArrayList<Contacts> contacts) {
        this.contacts = contacts;
    }

    public void setListener(OnitemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Row-tap callback given the tapped view and the adapter position at tap time.
     */
    public interface OnitemClickListener {
        public void onClick(View caller, int pos);
    }


    /**
     * Finds the row views once by id. The whole row forwards taps to the static listener with
     * getAdapterPosition, which is NO_POSITION (-1) while the row has no current position.
     */
    public static class MyViewHolder7 extends RecyclerView.ViewHolder {
        TextView name;
        TextView number;
        TextView time;
        ImageView state;
        CircleImageView vRoundLetterView;
        RelativeLayout rel_fav_unfav;
        ImageView favorite,img_dpwn_rmv;

        public MyViewHolder7(final View view) {
            super(view);
            vRoundLetterView=(CircleImageView) view.findViewById(R.id.vRoundLetterView);
            rel_fav_unfav=(RelativeLayout) view.findViewById(R.id.rel_fav_unfav_favrecord);
            favorite=(ImageView) view.findViewById(R.id.imageView_favrecord);
            img_dpwn_rmv=(ImageView) view.findViewById(R.id.img_down_rmv);
            name = (TextView) view.findViewById(R.id.textView2);
            number = (TextView) view.findViewById(R.id.textView3);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(v, getAdapterPosition());
                }
            });
        }
    }
}
