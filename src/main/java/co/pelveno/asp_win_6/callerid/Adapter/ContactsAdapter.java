/*
 * Displays contacts as read-only rows of name and number with a random avatar; no click handling
 * is set here. The adapter keeps the given lists by reference, sizes itself from contactname and
 * reads contactno at the same position when binding.
 */
package co.pelveno.asp_win_6.callerid.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.pelveno.asp_win_6.callerid.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Random;

public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.MyViewHolder> {
    public ArrayList<String> contactname,contactno;
    Context context;
    RecyclerView recyclerView;
    ImageView setvideo;
    int[] array = {
            R.drawable.ic_contacts_1,
            R.drawable.ic_contacts_2,
            R.drawable.ic_contacts_3,
            R.drawable.ic_contacts_4,
            R.drawable.ic_contacts_5
    };
    /**
     * contactno must be at least as long as contactname, since getItemCount uses contactname and
     * each bind reads contactno at that index.
     */
    public ContactsAdapter(Context context, ArrayList<String> contactname, ArrayList<String> contactno) {
        this.context = context;
        this.contactname = contactname;
        this.contactno = contactno;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contacts_list_item, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.title.setText(contactname.get(position));
        holder.tv_contact.setText(contactno.get(position));

        // Picked again on every bind, so a recycled or rebound row can change its avatar.
        int randomresource = getRandom(array);
         holder.vRoundLetterView.setImageResource(randomresource);


    }
    /**
     * Returns a random contact image resource.
     */
    public static int getRandom(int[] array) {
        // The index comes from nextInt(array.length), which returns 0 through length-1; for the
        // five drawables that is 0 to 4.
        Random rand = new Random();
        return array[rand.nextInt(array.length)];
    }

    @Override
    public int getItemCount() {
        return contactname.size();
    }

    /**
     * Looks up the row's views once at inflation, so binding only sets the text and the image.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private View mView;
        public TextView title;
        public TextView tv_contact;
        CircleImageView vRoundLetterView;
        RelativeLayout itemlayout;
        public MyViewHolder(View view) {
            super(view);
            mView = view;
            title = (TextView) view.findViewById(R.id.tv_label);
            tv_contact = (TextView) view.findViewById(R.id.tv_contact);
            vRoundLetterView=(CircleImageView)view.findViewById(R.id.vRoundLetterView);
            itemlayout=(RelativeLayout)view.findViewById(R.id.itemlayout);
        }
    }
}
