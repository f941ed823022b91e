/*
 * Adapter for the system song list, drawing rows from the same layout as the external list
 * adapter. Each row shows a song title, a music icon and a play or pause marker. The pause marker
 * appears only while the passed MediaPlayer is playing and the row's position equals
 * Harry_Fullscreen_Id_System_List.SongPos. title holds the rows on screen and is the caller's own
 * list object. list is a separate copy made at construction and is the source for search.
 */
package co.pelveno.asp_win_6.callerid.Adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import co.pelveno.asp_win_6.callerid.Acivity.Harry_Fullscreen_Id_System_List;
import co.pelveno.asp_win_6.callerid.R;
import co.pelveno.asp_win_6.callerid.model.Songs;

import java.util.ArrayList;
import java.util.Locale;

public class Harry_Fullscreen_Id_SystemAdapter extends BaseAdapter {

    Context mContext;
    /**
     * Drawn rows; filter empties and refills it in place, which also changes the list the caller
     * passed in.
     */
    private ArrayList<Songs> title;
    /**
     * Snapshot copied in the constructor; only its songs can come back after a filter.
     */
    private ArrayList<Songs> list;
    LayoutInflater inflater = null;

    MediaPlayer mmediaplayer;

    public Harry_Fullscreen_Id_SystemAdapter(Context mContext, ArrayList<Songs> titles, MediaPlayer mediaPlayer) {
        this.mContext=mContext;
        this.title = titles;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.list=new ArrayList<Songs>();
        this.list.addAll(titles);
        this.mmediaplayer = mediaPlayer;
    }
    public int getCount() {
        return title.size();
    }

    public Object getItem(int i) {
        return i;
    }

    public long getItemId(int i) {
        return i;
    }

    public static int pos=-1;
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // A recycled convertView keeps its old images, so each view below is set again on every
        // call.
        if (convertView == null){
            convertView=inflater.inflate(R.layout.harry_fullscreen_id_song_adapter, null);
        }
        TextView txt_song = (TextView)convertView.findViewById(R.id.listtext);
        ImageView songImage = (ImageView)convertView.findViewById(R.id.thumb_img);
        ImageView songplay = (ImageView)convertView.findViewById(R.id.img_song_play);

        // Resets to play before checking, so only the playing row ends up with pause.
        songplay.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_play));
        if (mmediaplayer.isPlaying()){
            if (Harry_Fullscreen_Id_System_List.SongPos==position){
                songplay.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_pause));
            }
        }

        txt_song.setText(title.get(position).getTitle());

        // All four branches choose ic_music, so the remainder of position modulo 4 makes no
        // visible difference.
        switch(position%4){
            case 0:
                songImage.setImageResource(R.drawable.ic_music);
                break;
            case 1:
                songImage.setImageResource(R.drawable.ic_music);
                break;
            case 2:
                songImage.setImageResource(R.drawable.ic_music);
                break;
            case 3:
                songImage.setImageResource(R.drawable.ic_music);
                break;
        }
        return convertView; }
    /**
     * Lowercases query and titles with the default locale and keeps titles containing the query,
     * e.g. "RING" keeps "My Ringtone"; an empty query brings back the whole snapshot.
     */
    public  void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        title.clear();
        if (charText.length() == 0) {
            title.addAll(list);
        }
        else
        {
            for (Songs wp : list)
            {
                if (wp.getTitle().toLowerCase(Locale.getDefault()).contains(charText))
                {
                    title.add(wp);
                }
            }
        }
        // Tells the ListView to redraw from the changed title list.
        notifyDataSetChanged();
    }
}
