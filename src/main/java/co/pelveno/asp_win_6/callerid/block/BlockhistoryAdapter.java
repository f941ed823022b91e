/*
 * Shows the block list in a RecyclerView, one row per phone number, built from two parallel lists
 * of names and numbers given at construction. onCreateViewHolder inflates the row layout, and
 * MyViewHolder looks up its views once. onBindViewHolder then fills in the title, the number and a
 * round letter badge for a position. The adapter keeps the caller's lists by reference, so the
 * caller must keep them index-aligned and notify the adapter after changing them.
 */
package co.pelveno.asp_win_6.callerid.block;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.pelveno.asp_win_6.callerid.R;
import co.pelveno.asp_win_6.callerid.model.ColorUtils;
import co.pelveno.asp_win_6.callerid.model.RoundLetterView;

import java.util.ArrayList;
import java.util.Date;

public class BlockhistoryAdapter extends RecyclerView.Adapter<BlockhistoryAdapter.MyViewHolder> {

    /**
     * Parallel lists, where index i of each describes the same row. The name list must be at least
     * as long as the number list, because the item count comes from the numbers.
     */
    ArrayList<String> callLog_namelist, callLog_numberList;
    ArrayList<Date> callLog_timelist;
    Context context;

    public BlockhistoryAdapter(Context context,
                               ArrayList<String> callLog_namelist,
                               ArrayList<String> callLog_numberList) {
        this.context = context;
        this.callLog_namelist = callLog_namelist;
        this.callLog_numberList = callLog_numberList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int layoutId) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.calllogblock_list_item, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(v);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // A null name falls back to the number in the title field, so an unsaved number still gets
        // a title.
        String name = callLog_namelist.get(position);
        if (name == null) {
            holder.contact_name.setText(callLog_numberList.get(position));
        } else {
            holder.contact_name.setText(name);
        }
        holder.contact_num.setText(callLog_numberList.get(position));
        // The badge letter uses the same fallback: the first character of the name, or else of the
        // number, for example "+" for a stored "+447700900123".
        if ( name !=null){
            holder.vRoundLetterView.setTitleText(String.valueOf(callLog_namelist.get(position).charAt(0)));
        }else{
            holder.vRoundLetterView.setTitleText(String.valueOf(callLog_numberList.get(position).charAt(0)));
        }

        // A random color is picked on every bind, so a recycled row does not keep the color from
        // its earlier position.
        holder.vRoundLetterView.setBackgroundColor(ColorUtils.getRandomMaterialColor());

    }


    @Override
    public int getItemCount() {
        return callLog_numberList.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView contact_name;
        public TextView contact_num;
        RelativeLayout itemlayout;
        TextView calldate,callday,calltime;
        ImageView calltype;
        private View mView;
        RoundLetterView vRoundLetterView;
        RelativeLayout rel;


        /**
         * Looks up each child view once per holder, so binding does not repeat the findViewById
         * calls.
         */
        public MyViewHolder(View parent) {
            super(parent);
            mView = parent;
            contact_num = (TextView) mView.findViewById(R.id.calllog_contactnum);
            contact_name = (TextView) mView.findViewById(R.id.Calllogcontact_name);
            calldate = (TextView) mView.findViewById(R.id.call_date);
            callday = (TextView) mView.findViewById(R.id.call_day);
            calltime = (TextView) mView.findViewById(R.id.call_time);
            calltype = (ImageView) mView.findViewById(R.id.img_calltype);
            vRoundLetterView = (RoundLetterView) mView.findViewById(R.id.vRoundLetterView);
            itemlayout = (RelativeLayout) mView.findViewById(R.id.itemlayout);
            rel = (RelativeLayout) mView.findViewById(R.id.rel);

        }

    }
}
