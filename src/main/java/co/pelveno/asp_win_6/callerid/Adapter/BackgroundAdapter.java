/*
 * Shows a list of background drawables by resource id and marks the one whose id matches the saved
 * background preference with a done tick. Each bind loads the image with Glide and compares the
 * id, as a decimal string, with the string stored under Constant.selectebackgroundKey.
 */
package co.pelveno.asp_win_6.callerid.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.pelveno.asp_win_6.callerid.R;
import co.pelveno.asp_win_6.callerid.relam.Constant;
import co.pelveno.asp_win_6.callerid.relam.colorcallprefrence;

import com.bumptech.glide.Glide;

public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundViewHolder> {
    Context context;
    Integer[] mthemeiconId;

    public BackgroundAdapter(Context context, Integer[] mthemeiconId) {
        this.context = context;
        this.mthemeiconId = mthemeiconId;
        notifyDataSetChanged();
    }

    @Override
    public BackgroundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BackgroundViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bg_items, parent, false));
    }

    @Override
    public void onBindViewHolder(BackgroundViewHolder holder, int position) {
        Glide.with(context).load(mthemeiconId[position]).into(holder.image_back);
        int random=mthemeiconId[position];
        String ran=String.valueOf(random);
        // The preference is read again on every bind, so a new selection shows once the adapter is
        // refreshed.
        String temp = new colorcallprefrence(context).get_STRING(Constant.selectebackgroundKey, null);
        // A 0 entry leaves the tick's visibility as the recycled holder last had it.
        if (random!=0) {
            if (ran.equals(temp)) {
                holder.done.setVisibility(View.VISIBLE);
            } else {
                holder.done.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mthemeiconId.length;
    }
}
