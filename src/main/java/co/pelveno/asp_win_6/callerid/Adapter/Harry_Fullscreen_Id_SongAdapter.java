/*
 * Shows a list of Songs with each title, one music icon and a play/pause marker, and filters it by
 * title as the user types. title is the live list the adapter draws and is the same object the
 * caller passed in. list is a copy taken at construction that every filter pass draws from. A row
 * shows the pause icon only while the shared MediaPlayer is playing and its position equals
 * Harry_Fullscreen_Id_External_List.SongPos.
 */
package co.pelveno.asp_win_6.callerid.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import co.pelveno.asp_win_6.callerid.Acivity.Harry_Fullscreen_Id_External_List;
import co.pelveno.asp_win_6.callerid.R;
import co.pelveno.asp_win_6.callerid.model.Songs;

import java.util.ArrayList;
import java.util.Locale;

public class Harry_Fullscreen_Id_SongAdapter extends BaseAdapter {

    Context mContext;
    /**
     * Rows currently drawn; filter clears and refills this list in place, so the caller's list
     * changes with it.
     */
    private ArrayList<Songs> title;
    /**
     * Full set of songs as passed at construction; songs later added to title are missing here and
     * vanish on the next filter.
     */
    private ArrayList<Songs> list;
    LayoutInflater inflater = null;

    MediaPlayer mediaPlayer;

    @SuppressLint("WrongConstant")
    public Harry_Fullscreen_Id_SongAdapter(Context mContext, ArrayList<Songs> titles, MediaPlayer mediaPlayer) {
        this.mContext=mContext;
        this.title = titles;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.list=new ArrayList<Songs>();
        this.list.addAll(titles);
        this.mediaPlayer = mediaPlayer;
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
        // Rows are recycled, so every view below is reset on each call rather than only when first
        // inflated.
        if (convertView == null){
            convertView=inflater.inflate(R.layout.harry_fullscreen_id_song_adapter, null);
        }
        TextView txt_song = (TextView)convertView.findViewById(R.id.listtext);
        ImageView songImage = (ImageView)convertView.findViewById(R.id.thumb_img);
        ImageView songplay = (ImageView)convertView.findViewById(R.id.img_song_play);

        // Sets play first so a recycled row that last showed pause is cleared before the
        // current-song check.
        songplay.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_play));
        if (mediaPlayer.isPlaying()){
            if (Harry_Fullscreen_Id_External_List.SongPos==position){
                songplay.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_pause));
            }
        }

        txt_song.setText(title.get(position).getTitle()   );

        // Every remainder of position modulo 4 sets the same ic_music drawable, so all rows get
        // one icon.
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
     * Matches case-insensitively using the default locale: "lo" keeps "Hello" but drops "Tune"; an
     * empty query restores every song from list.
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
        // Makes the ListView ask getCount and getView again for the refilled title list.
        notifyDataSetChanged();
    }
}
