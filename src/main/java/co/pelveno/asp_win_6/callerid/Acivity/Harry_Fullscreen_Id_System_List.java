/*
 * Loads the device's ringtones on a background task, sorts them with a custom character order and
 * shows them in a searchable list with a small player for play/pause, previous, next and seeking.
 * Tapping a row records the song's file path in path_ring and in static fields of Utility and the
 * adapter, then plays it through the single shared mPlayer. The action buttons either register
 * that path with MediaStore as the default phone ringtone or save it in preferences and open a
 * contact screen. Which contact screen opens depends on Constant.ismusicringchecked, so that flag
 * must be set before this fragment is created.
 */
package co.pelveno.asp_win_6.callerid.Acivity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import co.pelveno.asp_win_6.callerid.Adapter.Harry_Fullscreen_Id_SystemAdapter;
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

public class Harry_Fullscreen_Id_System_List extends Fragment {

    private static final String TAG = "Harry_Fullscreen_Id_Sys";
    /**
     * Filled only after SongFinder finishes; its row positions index straight into songs, so the
     * list and songs must stay in the same order.
     */
    ListView list;

    /**
     * Holds one entry per ringtone the RingtoneManager cursor yielded, sorted by NameASS before
     * the adapter sees it.
     */
    ArrayList<Songs> songs = new ArrayList<Songs>();

    private boolean selected = false;
    Harry_Fullscreen_Id_SystemAdapter adapter;

    private MediaPlayer mPlayer;

    /**
     * Static, so the current track index is shared by every instance of this fragment. It is set
     * on row tap and moved by previous/next.
     */
    public static int SongPos;
    /**
     * Filesystem path of the last tapped song; null until a row is tapped, and it is what the set
     * buttons save or apply.
     */
    private String path_ring;
    ProgressDialog progress;
    TextView text_ringtone;
    CardView rel_music;
    /**
     * Ranking used by NameASS: digits first, then uppercase, then lowercase, by position in this
     * string. Any other character ranks -1.
     */
    String ASSORDER = "0123456789" + "ABCDEFGHIJKLMNOPQRSTUVWXYZ" + "abcdefghijklmnopqrstuvwxyz";
    ImageView img_set, search_img;
    Uri path;
    EditText search;
    Preferencrate preferenc;

    Handler seekHandler = new Handler();
    String conactimagepath;
    /**
     * Duration of the loaded track, read after each prepare and used for both seek-bar directions.
     */
    private int mediaFileLengthInMilliseconds;
    private Runnable mRunnable;
    SeekBar mSeekBar;
    ImageView play, img_previous, img_next;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.harry_fullscreen_id_list_fragment, container, false);
        // Resets the adapter's static selected position before any list exists; row taps later set
        // it to the tapped index.
        Harry_Fullscreen_Id_SystemAdapter.pos = -1;
        progress = new ProgressDialog(getActivity());
        progress.setMessage("Loading...");
        progress.setCancelable(false);
        preferenc=new Preferencrate(getActivity());
        mPlayer = new MediaPlayer();

        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        // The contact image path is only read from the launching intent in music-ring mode, and is
        // only forwarded by the set-for-contact button in that mode.
        if (Constant.ismusicringchecked) {
            conactimagepath = getActivity().getIntent().getStringExtra("conactimagepath");
        }
        AdView mAdView = view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        mAdView.loadAd(adRequest);

        list = view.findViewById(R.id.list);
        search = view.findViewById(R.id.search);
        search_img = view.findViewById(R.id.search_img);

        rel_music = view.findViewById(R.id.rel_music);

        // Scales a 50x52 icon designed for a 1080x1920 screen to the real display, e.g. on
        // 720x1280 it becomes 33x34 px with a 20 px left margin.
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
                getResources().getDisplayMetrics().widthPixels * 50 / 1080,
                getResources().getDisplayMetrics().heightPixels * 52 / 1920
        );
        buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        buttonParams.setMargins(getResources().getDisplayMetrics().widthPixels * 30 / 1080, 0, 0, 0);
        search_img.setLayoutParams(buttonParams);

        songs.clear();
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit filters with the full lowercased query, using the default locale.
                // adapter is assigned only in SongFinder.onPostExecute.
                adapter.filter(search.getText().toString().toLowerCase(Locale.getDefault()));
            }
        });
        // Starts loading the ringtones; the views looked up below are wired while loading runs.
        new SongFinder().execute();
        play = (ImageView) view.findViewById(R.id.img_play);

        img_previous = (ImageView) view.findViewById(R.id.img_previous);
        img_next = (ImageView) view.findViewById(R.id.img_next);

        img_set = (ImageView) view.findViewById(R.id.img_set);

        // Saves the selected path, then continues only if a row has been tapped, which sets
        // Utility.s_name to a non-empty value. The next screen depends on music-ring mode, and
        // this activity is finished so back does not return here.
        img_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Playback is stopped before leaving so audio does not continue behind the next
                // screen.
                if (mPlayer.isPlaying()) {
                    mPlayer.stop();
                }
                colorcallprefrence cpref = new colorcallprefrence(getActivity());
                cpref.save_STRING(Constant.selectecontactringtone, path_ring);

                if(Constant.ismusicringchecked) {

                    if (!Utility.s_name.equals("")) {
                        Intent q = new Intent(getActivity(), SingleContactActivity.class);
                        startActivity(q);
                        getActivity().finish();
                    } else {
                        Toast.makeText(getActivity(), "Select Music...", Toast.LENGTH_SHORT).show();
                    }
                } else {

                    if (!Utility.s_name.equals("")) {
                        Intent q = new Intent(getActivity(), RingChangeContactListActivity.class);
                        startActivity(q);
                        getActivity().finish();
                    } else {
                        Toast.makeText(getActivity(), "Select Music...", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        img_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Wraps backwards: from index 0 it jumps to the last song, e.g. with 5 songs it
                // goes 0 -> 4.
                mPlayer.reset();
            if (SongPos == 0) {
                SongPos = songs.size() - 1;
            } else {
                SongPos--;
            }

            Uri path = Uri.parse(songs.get(SongPos).getPath());
            String name = songs.get(SongPos).getTitle();
                // Any load or playback error is only printed; the icon check below then shows the
                // play icon because nothing is playing.
                try {
                    if (mPlayer.isPlaying()) {
                        mPlayer.stop();
                    }
                    text_ringtone.setText(name);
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
                if (!mPlayer.isPlaying()) {
                    play.setImageResource(R.drawable.ic_play_btn);
                } else {
                    play.setImageResource(R.drawable.ic_pause_btn);
                }
                // Redraws rows so the adapter can reflect the new state; the adapter holds the
                // same mPlayer.
                adapter.notifyDataSetChanged();
            }
        });
        img_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPlayer.reset();
            // Wraps forwards: from the last index it returns to 0, e.g. with 5 songs it goes 4 ->
            // 0.
            if (SongPos >= songs.size() - 1) {
                SongPos = 0;
            } else {
                SongPos++;
            }

            Uri path = Uri.parse(songs.get(SongPos).getPath());
            String name = songs.get(SongPos).getTitle();

                try {
                    if (mPlayer.isPlaying()) {
                        mPlayer.stop();
                    }
                    text_ringtone.setText(name);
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
                if (!mPlayer.isPlaying()) {
                    play.setImageResource(R.drawable.ic_play_btn);
                } else {
                    play.setImageResource(R.drawable.ic_pause_btn);
                }

                adapter.notifyDataSetChanged();
            }
        });


        final RelativeLayout relSl = (RelativeLayout) view.findViewById(R.id.rel_sl);
        final RelativeLayout relSlCnt = (RelativeLayout) view.findViewById(R.id.rel_sl_cnt);
        final ImageView setForAllButton = (ImageView) view.findViewById(R.id.setforall_ringtone);
        final ImageView setForContactButton = (ImageView) view.findViewById(R.id.setforcontact_ringtone);

        // Applies the selected file as the device-wide default ringtone via set_Ringtone after
        // stopping preview playback.
        setForAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer.isPlaying()) {
                    mPlayer.stop();
                }
                set_Ringtone(path_ring);
            }
        });

        // Stores the selected path for later per-contact assignment, then opens either the
        // single-contact screen (passing the contact image path) or the full contact list,
        // depending on music-ring mode.
        setForContactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer.isPlaying()) {
                    mPlayer.stop();
                }
                colorcallprefrence cpref = new colorcallprefrence(getActivity());
                cpref.save_STRING(Constant.selectecontactringtone, path_ring);
                if (Constant.ismusicringchecked) {
                    Intent q = new Intent(getActivity(), SingleContactActivity.class);
                    q.putExtra("ringcheckimagepath", conactimagepath);
                    startActivity(q);
                    getActivity().finish();
                } else {
                    Intent q = new Intent(getActivity(), ContactListActivity.class);
                    startActivity(q);
                    getActivity().finish();
                }
            }
        });

        final TextView durationView = (TextView) view.findViewById(R.id.tv_duration);
        text_ringtone = (TextView) view.findViewById(R.id.text_ringtone);

        mSeekBar = (SeekBar) view.findViewById(R.id.seek_bar);

        // Toggles between start and pause. seekUpdation then either keeps the progress loop
        // running or sets the play icon.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!mPlayer.isPlaying()) {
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

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                /** Media Player seek to the current progress position while paused */
                if (!mPlayer.isPlaying()) {
                    // Maps percent progress back to milliseconds: a 120000 ms track gives 1200 ms
                    // per step, so progress 25 seeks to 30000. Integer division drops the
                    // remainder of duration/100.
                    int position = (mediaFileLengthInMilliseconds / 100) * mSeekBar.getProgress();
                    mPlayer.seekTo(position);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

                // Pausing while the thumb is dragged lets onProgressChanged seek, since it only
                // seeks when nothing is playing.
                mPlayer.pause();

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // Releasing the thumb always resumes playback from the sought position and
                // restarts the progress updates.
                mPlayer.start();

                if (!mPlayer.isPlaying()) {
                    play.setImageResource(R.drawable.ic_play_btn);
                } else {
                    play.setImageResource(R.drawable.ic_pause_btn);
                }
                seekUpdation();
            }
        });


        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, final View view, final int i, long l) {

                // The player panel becomes visible on the first tap. The index, path and owner
                // name are copied into static fields that other screens read.
                rel_music.setVisibility(View.VISIBLE);
                SongPos = i;
                Utility.songposition=i;
                Harry_Fullscreen_Id_SystemAdapter.pos = i;
                String name = songs.get(i).getTitle();
                path = Uri.parse(songs.get(i).getPath());
                path_ring = songs.get(i).getPath();
                Utility.strpathring = path_ring;

                // A non-empty s_name is what the set button checks to know a song was chosen.
                Utility.s_name = "Harry_Fullscreen_Id_System_List";

                try {
                    if (mPlayer.isPlaying()) {
                        mPlayer.stop();
                    }
                    text_ringtone.setText(name);
                    // reset returns the player to its idle state so a new data source can be set
                    // whether it was playing, paused or stopped.
                    mPlayer.reset();


                    mPlayer.setDataSource(getActivity(), path);

                    // prepare is synchronous, so loading the file blocks the UI thread until it is
                    // ready.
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
                if (!mPlayer.isPlaying()) {
                    play.setImageResource(R.drawable.ic_play_btn);
                } else {
                    play.setImageResource(R.drawable.ic_pause_btn);
                }
                adapter.notifyDataSetChanged();
            }
        });

        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Returning true consumes the long press, so it neither triggers the click
                // listener nor does anything else.
                return true;
            }
        });
        // Keeps the keyboard hidden on entry even though the search field is on screen.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the player when it is playing, then releases it.
        if (mPlayer.isPlaying()) {
            mPlayer.stop();
        }
        mPlayer.release();

    }

    /**
     * Sets the bar to the played percentage, e.g. 30000 of 120000 ms gives 25. While playing it
     * reposts itself every 1000 ms on seekHandler, so the loop ends on its own once playback
     * stops. When stopped it shows the play icon.
     */
    private void seekUpdation() {
        mSeekBar.setProgress((int) (((float) mPlayer.getCurrentPosition() / mediaFileLengthInMilliseconds) * 100));
        if (mPlayer.isPlaying()) {

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    seekUpdation();
                }
            };

            seekHandler.postDelayed(runnable, 1000);
        } else {
            play.setImageResource(R.drawable.ic_play_btn);
        }
    }

    /**
     * Resets player state on completion by releasing the player and clearing the field.
     */
    private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {

            mPlayer.release();
            mPlayer = null;
        }
    };

    /**
     * Builds MediaStore values for the file, with the title taken from the file name without
     * extension, e.g. "/sdcard/Ringtones/bell.mp3" gives "bell". It flags the entry as a ringtone
     * only.
     */
    public void set_Ringtone(String path) {
        String displayName = path.substring(path.lastIndexOf("/") + 1);
        displayName = displayName.substring(0, displayName.lastIndexOf("."));

        ContentValues values = new ContentValues();

        values.put(MediaStore.MediaColumns.DATA, path);
        values.put(MediaStore.MediaColumns.TITLE, displayName);
        values.put(MediaStore.MediaColumns.SIZE, new File(path).length());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        values.put(MediaStore.Audio.Media.ARTIST, getResources().getString(R.string.app_name));
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
        values.put(MediaStore.Audio.Media.IS_ALARM, false);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);

        // Replace any existing entry for this file and make it the default ringtone
        try {
            Uri uri = MediaStore.Audio.Media.getContentUriForPath(path);
            // Deleting rows with the same DATA path first keeps repeated use from inserting
            // duplicate entries for one file. The fresh insert supplies the URI that becomes the
            // default ringtone.
            getActivity().getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{path});
            Uri newUri = getActivity().getContentResolver().insert(uri, values);
            Log.e("", "=====Enter ====" + newUri);
            RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_RINGTONE, newUri);
            Toast.makeText(getActivity(), getActivity().getString(R.string.ring_changed), Toast.LENGTH_SHORT).show();
            // The rate prompt is shown after every successful set until the stored isRated value
            // is non-zero.
            int isRated=Preferencrate.getInt(Constant.isRated,0);
            Log.e(TAG, "isRated: "+isRated );
            if (isRated==0){
                Constant.showRateUsDailog(getActivity());
            }
        } catch (Exception e) {

            Log.e("", "Error" + e.getMessage());
        }
    }

    /**
     * Runs on the background thread from SongFinder. Column 1 of the RingtoneManager cursor is the
     * title, and each row's content URI is resolved to a file path through getPath. A row that
     * throws is skipped, so songs may be shorter than the cursor.
     */
    public void listRingtones() {
        RingtoneManager manager = new RingtoneManager(getActivity());
        manager.setType(RingtoneManager.TYPE_RINGTONE);
        Cursor cursor;
        cursor = manager.getCursor();
        if (cursor != null) {

            while (cursor.moveToNext()) {
                try {
                    songs.add(new Songs(cursor.getString(1), getPath(manager.getRingtoneUri(cursor.getPosition()))));

                } catch (Exception e) {
                    e.getMessage();
                }
            }
        }
    }

    /**
     * Queries only the DATA column of the given content URI and returns the first row's value. It
     * returns null when the resolver gives no cursor.
     */
    public String getPath(Uri contentUri) {
        String[] proj = {MediaStore.Audio.Media.DATA};
        Cursor cursor = getActivity().getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor == null) return null;
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
        cursor.moveToFirst();
        String path = cursor.getString(column_index);
        cursor.close();
        return path;
    }

    /**
     * Shows a non-cancelable progress dialog, fills songs off the UI thread, then sorts and
     * attaches the adapter back on the UI thread.
     */
    class SongFinder extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            progress.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {

            // Sorting must happen before the adapter is built, because tap handlers use the row
            // index directly against songs.
            Collections.sort(songs, new NameASS());
            progress.dismiss();
            adapter = new Harry_Fullscreen_Id_SystemAdapter(getActivity(), songs, mPlayer);
            list.setAdapter(adapter);

            super.onPostExecute(result);

        }

        @Override
        protected String doInBackground(String... params) {
            listRingtones();

            return null;
        }
    }

    class NameASS implements Comparator<Songs> {
        /**
         * Compares titles character by character by their ASSORDER rank, stopping at the first
         * pair that differs or at the shorter length. For "Abc" vs "Abd", ranks match until c=38
         * vs d=39, giving -1. If "Ab" vs "Abc" match through the shorter title, the length
         * difference 2-3 = -1 puts the shorter first.
         */
        public int compare(Songs left, Songs right) {
            int i = 0;
            int ileft = 0;
            int iright = 0;

            while (i < Math.min(left.getTitle().length(), right.getTitle().length())
                    && ileft == iright) {
                ileft = ASSORDER.indexOf(left.getTitle().charAt(i));
                iright = ASSORDER.indexOf(right.getTitle().charAt(i));
                i++;
            }

            if (ileft == iright && left.getTitle().length() != right.getTitle().length()) {
                return left.getTitle().length() - right.getTitle().length();

            }
            // Uppercase sorts before lowercase here, e.g. "Z" (35) comes before "a" (36).
            // Characters outside ASSORDER rank -1, so they sort ahead of digits.
            return ileft - iright;
        }
    }
}
