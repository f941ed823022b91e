/*
 * Lets the user pick a ringtone from audio files found anywhere on external storage. An AsyncTask
 * walks the storage tree on a background thread, fills songs, sorts it with a custom character
 * order and hands it to the list adapter. Tapping a row plays it in the one MediaPlayer and
 * records the choice in static fields of Utility, the adapter and this class; the previous and
 * next buttons step through songs with wrap-around. The set button saves the chosen path in
 * preferences and opens one of two contact activities, picked by Constant.ismusicringchecked.
 * set_Ringtone can separately register a file in MediaStore and make it the default phone
 * ringtone.
 */
package co.pelveno.asp_win_6.callerid.Acivity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import co.pelveno.asp_win_6.callerid.Adapter.Harry_Fullscreen_Id_SongAdapter;
import co.pelveno.asp_win_6.callerid.R;
import co.pelveno.asp_win_6.callerid.model.Songs;
import co.pelveno.asp_win_6.callerid.model.Utility;
import co.pelveno.asp_win_6.callerid.relam.Constant;
import co.pelveno.asp_win_6.callerid.relam.Preferencrate;
import co.pelveno.asp_win_6.callerid.relam.colorcallprefrence;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class Harry_Fullscreen_Id_External_List extends Fragment {

    private static final String TAG = "Harry_Fullscreen_Id_Ext";
    ListView list;
    EditText search;


    /**
     * Index into songs of the track loaded in the player. It is static, so every instance of this
     * fragment shares it; the item click sets it and the previous and next buttons move it.
     */
    public static int SongPos;

    CardView rel_music;

    /**
     * Ranking used by NameASS: digits first, then uppercase, then lowercase. A character not in
     * this string gets -1 from indexOf, so it sorts ahead of all digits.
     */
    String ASSORDER = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";


    Harry_Fullscreen_Id_SongAdapter adapter;

    ArrayList<Songs> songs = new ArrayList<Songs>();

    ProgressDialog progress;


    private MediaPlayer mPlayer;

    ImageView play, img_previous, img_next, img_set;
    TextView text_ringtone;
    Uri path, urisong;
    String songname;


    String path_ring;

    /**
     * Duration of the loaded track, set after each prepare; seekUpdation divides by it to get a
     * percentage.
     */
    private int mediaFileLengthInMilliseconds;
    private Runnable mRunnable;
    SeekBar mSeekBar;
    /**
     * Runs seekUpdation's delayed ticks on the thread that created the fragment.
     */
    Handler seekHandler = new Handler();
    Preferencrate preferenc;

    ImageView search_img;

    String conactimagepath;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.harry_fullscreen_id_list_fragment, container, false);


        // Resets the adapter's shared highlighted row to -1, so no row is marked until the user
        // taps one.
        Harry_Fullscreen_Id_SongAdapter.pos = -1;

        preferenc = new Preferencrate(getActivity());

        progress = new ProgressDialog(getActivity());
        progress.setMessage("Loading...");
        progress.setCancelable(false);


        mPlayer = new MediaPlayer();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        // The host activity's intent extra is read only in this mode, the same flag that later
        // decides which activity the set button opens.
        if (Constant.ismusicringchecked) {
            conactimagepath = getActivity().getIntent().getStringExtra("conactimagepath");
        }

        AdView mAdView = (AdView) v.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);



        list = (ListView) v.findViewById(R.id.list);
        search = (EditText) v.findViewById(R.id.search);
        search_img = (ImageView) v.findViewById(R.id.search_img);
        rel_music = (CardView) v.findViewById(R.id.rel_music);

        // Sizes the search icon against a 1080x1920 reference screen with integer division; on
        // 720x1280 it is 720*50/1080 = 33 px wide, 1280*52/1920 = 34 px high, with a left margin
        // of 720*30/1080 = 20 px.
        RelativeLayout.LayoutParams mLayoutparam = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 50 / 1080, getResources().getDisplayMetrics().heightPixels * 52 / 1920);
        mLayoutparam.addRule(RelativeLayout.CENTER_VERTICAL);
        mLayoutparam.setMargins(getResources().getDisplayMetrics().widthPixels * 30 / 1080, 0, 0, 0);
        search_img.setLayoutParams(mLayoutparam);

        // Empties a list that may still hold the results of an earlier scan if the view is
        // rebuilt, so the new scan does not add every file twice.
        songs.clear();
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The query is lowercased with the device locale before filtering; the adapter it
                // goes to is built only in SongFinder.onPostExecute.
                String text = search.getText().toString().toLowerCase(Locale.getDefault());
                adapter.filter(text);

            }
        });

        play = (ImageView) v.findViewById(R.id.img_play);
        img_previous = (ImageView) v.findViewById(R.id.img_previous);
        img_next = (ImageView) v.findViewById(R.id.img_next);
        img_set = (ImageView) v.findViewById(R.id.img_set);
        text_ringtone = (TextView) v.findViewById(R.id.text_ringtone);
        mSeekBar = (SeekBar) v.findViewById(R.id.seek_bar);


        img_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Playback stops before leaving, since the activity is finished right after.
                if (mPlayer.isPlaying()) {
                    mPlayer.stop();
                }
                colorcallprefrence pref = new colorcallprefrence(Harry_Fullscreen_Id_External_List.this.getActivity());
                // Saves the last tapped file path under Constant.selectecontactringtone, for the
                // next screen to read.
                pref.save_STRING(Constant.selectecontactringtone, path_ring);

                if (Constant.ismusicringchecked) {
                    // In the shown code Utility.s_name is set only by the row click handler, so
                    // until a row is tapped the user gets the toast and stays on this screen.
                    if (!Utility.s_name.equals("")) {
                        Intent intent = new Intent(getActivity(), SingleContactActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    } else {
                        Toast.makeText(getActivity(), "Select Music...", Toast.LENGTH_SHORT).show();
                    }

                } else {

                    if (!Utility.s_name.equals("")) {

                        Intent intent = new Intent(getActivity(), RingChangeContactListActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    } else {
                        Toast.makeText(getActivity(), "Select Music...", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });


        img_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mPlayer.reset();
                // Wraps around: with 5 songs, previous at index 0 goes to 4, otherwise it goes
                // back one.
                if (SongPos == 0) {
                    SongPos = (songs.size() - 1);
                } else {
                    SongPos = SongPos - 1;
                }
                Uri path = Uri.parse(songs.get(SongPos).getPath());
                String title = songs.get(SongPos).getTitle();
                // Stops, resets, sets the source, prepares and starts, in the order MediaPlayer
                // needs; any failure is only logged, and the check below then shows the play icon
                // because nothing is playing.
                try {
                    if (mPlayer.isPlaying()) {
                        mPlayer.stop();
                    }
                    text_ringtone.setText(title);
                    mPlayer.reset();
                    mPlayer.setDataSource(getActivity(), path);
                    mPlayer.prepare();
                    mPlayer.start();
                    seekUpdation();
                    mediaFileLengthInMilliseconds = mPlayer.getDuration();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (mPlayer.isPlaying() == false) {
                    play.setImageResource(R.drawable.ic_play_btn);
                } else {
                    play.setImageResource(R.drawable.ic_pause_btn);
                }
                adapter.notifyDataSetChanged();
            }
        });


        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between playing and paused and swaps the icon to match; seekUpdation
                // then either starts the one-second ticks or leaves the play icon shown.
                if (mPlayer.isPlaying() == false) {
                    mPlayer.start();
                    play.setImageResource(R.drawable.ic_pause_btn);
                } else {
                    mPlayer.pause();
                    play.setImageResource(R.drawable.ic_play_btn);
                }
                seekUpdation();
                adapter.notifyDataSetChanged();
            }
        });

        img_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPlayer.reset();
                // Wraps forward: with 5 songs, next at index 4 (or past it) goes back to 0.
                if (SongPos >= (songs.size() - 1)) {
                    SongPos = 0;
                } else {
                    SongPos = SongPos + 1;
                }
                Uri path = Uri.parse(songs.get(SongPos).getPath());

                String title = songs.get(SongPos).getTitle();
                try {
                    if (mPlayer.isPlaying()) {
                        mPlayer.stop();
                    }
                    text_ringtone.setText(title);
                    mPlayer.reset();
                    mPlayer.setDataSource(getActivity(), path);
                    mPlayer.prepare();
                    mPlayer.start();
                    seekUpdation();
                    mediaFileLengthInMilliseconds = mPlayer.getDuration();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (mPlayer.isPlaying() == false) {
                    play.setImageResource(R.drawable.ic_play_btn);
                } else {
                    play.setImageResource(R.drawable.ic_pause_btn);
                }
                adapter.notifyDataSetChanged();

            }
        });


        // Starts the storage scan; the progress dialog blocks the screen until the list adapter
        // exists.
        new SongFinder().execute(new String[0]);


        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The player card shows on the first tap, and the tapped row goes into several
                // static fields that the adapter and the next activities read.
                rel_music.setVisibility(View.VISIBLE);
                SongPos = position;
                // The adapter reads this static to mark the playing row, which is why
                // notifyDataSetChanged follows playback.
                Harry_Fullscreen_Id_SongAdapter.pos = position;
                Utility.songposition1 = position;
                songname = songs.get(position).getTitle();
                urisong = Uri.parse(songs.get(position).getPath());
                path_ring = songs.get(position).getPath();
                Utility.strpathring1 = path_ring;
                Utility.s_name = "Harry_Fullscreen_Id_External_List";
                path = Uri.parse(songs.get(position).getPath());

                try {
                    if (mPlayer.isPlaying()) {
                        mPlayer.stop();
                    }
                    text_ringtone.setText(songname);
                    mPlayer.reset();
                    mPlayer.setDataSource(getActivity(), path);
                    mPlayer.prepare();
                    mPlayer.start();
                    seekUpdation();
                    mediaFileLengthInMilliseconds = mPlayer.getDuration();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (mPlayer.isPlaying() == false) {
                    play.setImageResource(R.drawable.ic_play_btn);
                } else {
                    play.setImageResource(R.drawable.ic_pause_btn);
                }
                adapter.notifyDataSetChanged();
            }
        });

        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                           long id) {

                // Returning true consumes the long press, so it does not also count as a tap and
                // start playback.
                return true;

            }
        });

        return v;
    }


    private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            mPlayer.release();
            mPlayer = null;
        }
    };


    private void seekUpdation() {
        // Progress is a percentage of the track: at 30000 ms into a 120000 ms track,
        // 30000/120000*100 gives 25.
        mSeekBar.setProgress((int) (((float) mPlayer.getCurrentPosition() / mediaFileLengthInMilliseconds) * 100));

        // While the track plays, the method posts itself again after 1000 ms, so the bar updates
        // once a second; when playback has stopped, the chain ends and the play icon is restored.
        if (mPlayer.isPlaying()) {
            Runnable notification = new Runnable() {
                @Override
                public void run() {
                    seekUpdation();
                }
            };
            seekHandler.postDelayed(notification, 1000);
        } else {
            play.setImageResource(R.drawable.ic_play_btn);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the player if it is still playing, then releases it.
        if (mPlayer.isPlaying()) {
            mPlayer.stop();
        }
        mPlayer.release();
    }

    public void set_Ringtone(String str_path) {
        // Takes the title from the file name without its extension: "/sdcard/Music/song.mp3" gives
        // relPath "song.mp3" and noExt "song".
        String relPath = str_path.substring(str_path
                .lastIndexOf("/") + 1);
        String noExt = relPath.substring(0, relPath
                .lastIndexOf("."));
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, str_path);
        values.put(MediaStore.MediaColumns.TITLE, noExt);
        values.put(MediaStore.MediaColumns.SIZE, new File(str_path).length());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        values.put(MediaStore.Audio.Media.ARTIST, getResources().getString(R.string.app_name));
        // Flags the entry as a ringtone only, not as a notification, alarm or music track.
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
        values.put(MediaStore.Audio.Media.IS_ALARM, false);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);
        try {
            Uri packageURi2 = MediaStore.Audio.Media.getContentUriForPath(str_path);
            // Deletes any existing MediaStore row for the same file path before inserting, so
            // repeated calls leave one entry, not duplicates.
            getActivity().getContentResolver().delete(
                    packageURi2,
                    MediaStore.MediaColumns.DATA + "=?",
                    new String[]{str_path});
            Uri uri = getActivity().getContentResolver().insert(packageURi2, values);
            Log.e("", "=====Enter ====" + uri);
            // Type 1 is RingtoneManager.TYPE_RINGTONE, so the new entry becomes the default
            // incoming-call sound.
            RingtoneManager.setActualDefaultRingtoneUri(getActivity(), 1, uri);
            Toast.makeText(getActivity(), getActivity().getString(R.string.ring_changed), Toast.LENGTH_SHORT)
                    .show();

            int isRated = preferenc.getInt(Constant.isRated, 0);
            Log.e(TAG, "isRated: " + isRated);

            // The rate-us dialog shows only while the stored isRated value is still 0, its
            // default.
            if (isRated == 0) {
                Constant.showRateUsDailog(getActivity());
            }


        } catch (Exception e) {
            Log.e("", "Error" + e.getMessage());
        }
    }


    // Recursively collects the audio files below the given folder
    void checkDictionary(File folderName) {
        File[] files = folderName.listFiles();
        // listFiles returns null for an unreadable folder or a path that is not a folder; that
        // branch then returns without adding anything.
        if (files == null) {
            return;
        }
        int count = files.length;

        for (int index = 0; index < count; ++index) {
            File file = files[index];
            if (file.isDirectory()) {
                this.checkDictionary(file);
            } else if (file.isFile() || file.canRead() || file.getTotalSpace() > 0L) {
                // Matching is by suffix and is case-sensitive, so "SONG.MP3" is skipped; each
                // match is stored with its file name as the title and its absolute path.
                if (file.getName().endsWith(".mp3") || file.getName().endsWith(".m4a") || file.getName().endsWith(".3gp") || file.getName().endsWith(".wav") || file.getName().endsWith(".acc")) {
                    this.songs.add(new Songs(file.getName(), file.getAbsolutePath()));
                }
            }
        }

    }

    /**
     * Scans storage off the UI thread, then sorts and binds the results on the UI thread; songs is
     * filled only in doInBackground and read only after it ends.
     */
    class SongFinder extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {

            // The scan starts at the root of external storage, so every readable folder under it
            // is visited.
            Harry_Fullscreen_Id_External_List.this.checkDictionary(new File(Environment.getExternalStorageDirectory() + ""));

            return null;
        }

        @Override
        protected void onPreExecute() {
            // Shows the non-cancelable dialog before the background scan begins.
            progress.show();
            super.onPreExecute();

        }


        @Override
        protected void onPostExecute(String result) {
            // Sorts before the adapter is created, so the list first appears in NameASS order.
            Collections.sort(songs, new NameASS());
            progress.dismiss();
            // The adapter receives the same songs list and the same MediaPlayer, so its filter and
            // its play state work on this fragment's objects.
            adapter = new Harry_Fullscreen_Id_SongAdapter(Harry_Fullscreen_Id_External_List.this.getActivity(), songs, mPlayer);


            list.setAdapter(adapter);
            super.onPostExecute(result);
        }
    }


    /**
     * Orders songs by title using the rank of each character in ASSORDER instead of Unicode order.
     */
    class NameASS implements Comparator<Songs> {
        @Override
        public int compare(Songs lhs, Songs rhs) {
            // Compare char by char by default, shorter string goes first
            int i = 0;
            int lorder = 0;
            int rorder = 0;
            // Walks both titles until the shorter one ends or the two ranks differ; two characters
            // both missing from ASSORDER rank -1 and count as equal.
            while (i < Math.min(lhs.getTitle().length(), rhs.getTitle().length()) && lorder == rorder) {
                lorder = ASSORDER.indexOf(lhs.getTitle().charAt(i));
                rorder = ASSORDER.indexOf(rhs.getTitle().charAt(i));
                i++;
            }
            // Equal prefixes with different lengths put the shorter title first: "ab" against
            // "abc" returns 2 - 3 = -1.
            if (lorder == rorder && lhs.getTitle().length() != rhs.getTitle().length()) {
                return lhs.getTitle().length() - rhs.getTitle().length();
            }
            // Otherwise the rank difference at the first differing character decides: "B1" against
            // "a1" gives 11 - 36 = -25, so uppercase sorts before lowercase.
            return lorder - rorder;
        }
    }
}
