/*
 * Holds one background row's views, looked up once when the row is inflated: the image, the done
 * tick that BackgroundAdapter shows or hides, and the root layout.
 */
package co.pelveno.asp_win_6.callerid.Adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import co.pelveno.asp_win_6.callerid.R;

public class  BackgroundViewHolder extends RecyclerView.ViewHolder {
    ImageView image_back;
   public ImageView done;
    RelativeLayout rel_main;

    public BackgroundViewHolder(@NonNull View itemView) {
        super(itemView);
        image_back=(ImageView) itemView.findViewById(R.id.image_back);
        done=(ImageView) itemView.findViewById(R.id.done);
        rel_main=(RelativeLayout) itemView.findViewById(R.id.rel_main);
    }
}
