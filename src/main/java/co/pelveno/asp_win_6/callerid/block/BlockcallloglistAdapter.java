/*
 * Binds call log entries held as four parallel lists (names, numbers, times and call types) to
 * RecyclerView rows. Each position reads the same index from every list, and getItemCount uses the
 * size of the number list, so the other lists must be at least that long. A row shows the name, or
 * the number when the name is null, the date split into three text fields, an icon for the call
 * type and a random avatar.
 */
package co.pelveno.asp_win_6.callerid.block;

import android.content.Context;
import android.provider.CallLog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.pelveno.asp_win_6.callerid.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class BlockcallloglistAdapter extends RecyclerView.Adapter<BlockcallloglistAdapter.MyViewHolder> {

    Context context;
    /**
     * Call types arrive as strings holding CallLog.Calls type codes and are parsed on every bind.
     */
    ArrayList<String> callLog_namelist, callLog_calltypelist, callLog_numberList;
    ArrayList<Date> callLog_timelist;
    int[] array = {R.drawable.ic_contacts_1, R.drawable.ic_contacts_2, R.drawable.ic_contacts_3, R.drawable.ic_contacts_4, R.drawable.ic_contacts_5};

    public BlockcallloglistAdapter(Context context, ArrayList<String> callLog_namelist, ArrayList<String> callLog_numberList, ArrayList<Date> callLog_timelist, ArrayList<String> callLog_calltypelist) {
        this.context = context;
        this.callLog_namelist = callLog_namelist;
        this.callLog_numberList = callLog_numberList;
        this.callLog_timelist = callLog_timelist;
        this.callLog_calltypelist = callLog_calltypelist;
    }

    @Override
    public BlockcallloglistAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.calllogblock_list_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(BlockcallloglistAdapter.MyViewHolder holder, int position) {
        String name = callLog_namelist.get(position);
        // A null name falls back to the number, which then appears in both text fields.
        if (name == null) {
            holder.contact_name.setText(callLog_numberList.get(position));
        } else {
            holder.contact_name.setText(name);
        }


        holder.contact_num.setText(callLog_numberList.get(position));
        Date date = callLog_timelist.get(position);
        // Date.toString follows the pattern "EEE MMM dd HH:mm:ss zzz yyyy" in the default time
        // zone, so d[0] is the weekday, d[1] and d[2] are the month and the day of month, and d[3]
        // is the time.
        String[] d=date.toString().split(" ");
        holder.calldate.setText( d[0] );
        holder.callday.setText( d[1]+" "+d[2]);
        holder.calltime.setText( d[3]);


        Log.e("tag", "onBindViewHolderdate: " + date.toString());
        // Integer.parseInt throws NumberFormatException on a non-numeric string. Only the
        // incoming, outgoing and missed codes set an icon; any other code leaves whatever image
        // the recycled holder already had.
        switch (Integer.parseInt(callLog_calltypelist.get(position))) {
            case CallLog.Calls.INCOMING_TYPE:
                holder.calltype.setImageResource(R.drawable.ic_incomingcall);
                break;
            case CallLog.Calls.OUTGOING_TYPE:
                holder.calltype.setImageResource(R.drawable.ic_outgoingcall);
                break;
            case CallLog.Calls.MISSED_TYPE:
                holder.calltype.setImageResource(R.drawable.ic_missedcall);
                break;
        }

        // A new avatar is picked on every bind, so a row's image can change when the row is
        // rebound.
        int k = getRandom(array);
        holder.vRoundLetterView.setImageResource(k);

    }

    /**
     * Picks one element with equal chance; an empty array would make nextInt throw
     * IllegalArgumentException.
     */
    public static int getRandom(int[] array) {
        int rnd = new Random().nextInt(array.length);
        return array[rnd];
    }

    @Override
    public int getItemCount() {
        // The number list sets the row count, and each of the other three lists is indexed up to
        // this size.
        return callLog_numberList.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView contact_num, contact_name;
        TextView calldate, callday, calltime;
        ImageView calltype;
        CircleImageView vRoundLetterView;
        RelativeLayout itemlayout;
        RelativeLayout rel;
        private View mView;

        public MyViewHolder(View view) {
            super(view);
            mView = view;
            contact_num = (TextView) mView.findViewById(R.id.calllog_contactnum);
            contact_name = (TextView) mView.findViewById(R.id.Calllogcontact_name);
            calldate = (TextView) mView.findViewById(R.id.call_date);
            callday = (TextView) mView.findViewById(R.id.call_day);
            calltime = (TextView) mView.findViewById(R.id.call_time);
            calltype = view.findViewById(R.id.img_calltype);
            vRoundLetterView = view.findViewById(R.id.vRoundLetterView);
            itemlayout = (RelativeLayout) view.findViewById(R.id.itemlayout);
            rel = (RelativeLayout) view.findViewById(R.id.rel);
        }
    }
}
