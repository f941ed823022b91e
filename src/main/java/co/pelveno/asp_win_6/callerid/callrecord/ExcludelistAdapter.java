/*
 * Binds the phone contacts loaded by ExcludingActivity into the picker dialog's list. Row i shows
 * index i of two parallel lists, contactname and contactno. The adapter only displays; taps are
 * handled by a touch listener that the activity attaches to the RecyclerView. Both lists are held
 * by reference, so they must keep the same order and length, or rows would pair the wrong name and
 * number or fail on an index.
 */
package co.pelveno.asp_win_6.callerid.callrecord;

import android.content.Context;
import android.support.annotation.NonNull;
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

public class ExcludelistAdapter extends RecyclerView.Adapter<ExcludelistAdapter.MyViewHolder> {

    RecyclerView recyclerView;
    int[] array = {R.drawable.ic_contacts_1, R.drawable.ic_contacts_2, R.drawable.ic_contacts_3, R.drawable.ic_contacts_4, R.drawable.ic_contacts_5};
    ImageView setvideo;
    Context context;
    public ArrayList<String> contactname;
    public ArrayList<String> contactno;


    public ExcludelistAdapter(Context context, ArrayList<String> contactname, ArrayList<String> contactno) {

        this.context = context;
        this.contactname = contactname;
        this.contactno = contactno;
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contacts_list_item, parent, false);
        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        // Both lists are read at the same index; contactno must be at least as long as
        // contactname, whose size sets the row count.
        holder.title.setText(contactname.get(position));

        holder.tv_contact.setText(contactno.get(position));
        // A random icon is picked on each bind, so a row's icon can change when it is bound again.
        int m = getRandom(array);
        holder.vRoundLetterView.setImageResource(m);
    }

    public static int getRandom(int[] array) {
        int rnd = new Random().nextInt(array.length);
        return array[rnd];
    }

    @Override
    public int getItemCount() {
        // The count comes from the names list only, so a shorter numbers list throws in
        // onBindViewHolder.
        return contactname.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private View mView;
        public TextView title;
        public TextView tv_contact;
        CircleImageView vRoundLetterView;

        RelativeLayout itemlayout;


        public MyViewHolder(View view) {
            super(view);
            this.mView = view;
            title = (TextView) mView.findViewById(R.id.tv_label);
            tv_contact = (TextView) mView.findViewById(R.id.tv_contact);
            vRoundLetterView = (CircleImageView) mView.findViewById(R.id.vRoundLetterView);
            itemlayout = (RelativeLayout) mView.findViewById(R.id.itemlayout);


        }

    }


}
