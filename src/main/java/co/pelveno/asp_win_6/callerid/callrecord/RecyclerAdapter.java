/*
 * Shows call records in a RecyclerView from one static list that mixes String date headers with
 * Contacts entries, and picks one of three row layouts from each element's type. Binding looks up
 * the caller's name through the contacts provider and the favourite state through ContactProvider.
 * Rows whose Contacts has no name also show the recording's length read from its file, a popup
 * menu for deleting one or all recordings, and a favourite toggle stored through DatabaseHelper.
 * Deletions and favourite changes end with CallRecordActivity.refreshItems(). A separate dialog
 * plays a recording with its own MediaPlayer, and seekUpdation polls once a second to move a 0–99
 * seek bar.
 */
package co.pelveno.asp_win_6.callerid.callrecord;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import co.pelveno.asp_win_6.callerid.R;
import co.pelveno.asp_win_6.callerid.callrecord.SqliteDatabase.DatabaseHelper;
import co.pelveno.asp_win_6.callerid.callrecord.callrecordmodel.ContactProvider;
import co.pelveno.asp_win_6.callerid.callrecord.callrecordmodel.Contacts;
import co.pelveno.asp_win_6.callerid.callrecord.callrecordmodel.StringUtils;
import co.pelveno.asp_win_6.callerid.model.Utility;
import co.pelveno.asp_win_6.callerid.relam.colorcallprefrence;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * getItemCount, getItemViewType and onBindViewHolder all read the static contacts list by
 * position, so the type chosen for a position matches the cast in onBindViewHolder only while that
 * list stays unchanged.
 */
public class RecyclerAdapter extends RecyclerView.Adapter {
    /**
     * View type codes returned by getItemViewType: VIEW1 for a Contacts with a name, VIEW2 for a
     * Contacts whose name is null, and VIEW3 for a String header. Only their distinctness matters,
     * so the gap between 1 and 3 has no effect.
     */
    private final int VIEW1 = 0;
    private final int VIEW2 = 1;
    private final int VIEW3 = 3;

    /**
     * Static, so all instances share the listener from the latest setListener call. setListener
     * has to run before the first row click, because MyViewHolder calls this field without a null
     * check.
     */
    static OnitemClickListener listener;

    /**
     * Avatar drawables. Each VIEW2 bind shows one chosen by getRandom, so the same row can show a
     * different picture after it is rebound.
     */
    int[] array = {
            R.drawable.ic_contacts_1,
            R.drawable.ic_contacts_2,
            R.drawable.ic_contacts_3,
            R.drawable.ic_contacts_4,
            R.drawable.ic_contacts_5
    };
    /**
     * Replaced with the inflated view's context every time onCreateViewHolder runs. Binds, dialogs
     * and contact lookups all use whichever value was stored last.
     */
    Context ctx;
    /**
     * Static and rewritten by every MyViewHolder constructor, so it holds the layout of the most
     * recently created row. The favourite click handler looks up each row's own view instead.
     */
    static RelativeLayout rel_fav_unfav;
    boolean checkfav = false;
    /**
     * Shared by every adapter instance. It holds String entries for date headers and Contacts
     * entries for call records, in display order.
     */
    public static ArrayList<Object> contacts = new ArrayList<>();
    SwipeRefreshLayout swipeRefreshLayout;
    ProgressBar customProgress;
    /**
     * Player supplied by the caller. It is only read in VIEW1 binds, to choose between the play
     * and pause icons.
     */
    MediaPlayer mplayer;
    ImageView ic_close_ree;
    /**
     * Created with the adapter, so it posts to the looper of the constructing thread. It carries
     * the one-second progress polls of seekUpdation and is cleared when the player dialog closes.
     */
    Handler seekHandler = new Handler();
    /**
     * progress and mHandler are created only when a VIEW2 holder is built.
     */
    private ProgressDialog progress;
    private int mediaFileLengthInMilliseconds; // this value contains the song duration in milliseconds. Look at getDuration() method in MediaPlayer class
    private Handler mHandler;
    /**
     * These four fields are reassigned on each playmusicdialog call and shared with seekUpdation
     * and that dialog's listeners.
     */
    TextView title;
    ImageView buttonPlayPause;
    MediaPlayer mediaPlayer;
    SeekBar seekBarProgress;


    /**
     * customProgress is a view owned by the caller that the save menu item shows briefly.
     * swipeRefreshLayout is only stored here.
     */
    public RecyclerAdapter(Context ctx, SwipeRefreshLayout swipeRefreshLayout, ProgressBar customProgress, MediaPlayer mplayer) {

        this.ctx = ctx;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.customProgress = customProgress;
        this.mplayer = mplayer;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = null;
        switch (viewType) {
            case VIEW1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.people_contact, parent, false);
                holder = new MyViewHolder(view);
                ctx = view.getContext();
                break;
            case VIEW2:
                view = inflater.inflate(R.layout.no_contact_list, parent, false);
                holder = new MyViewHolder(view);
                ctx = view.getContext();
                progress = new ProgressDialog(ctx);
                mHandler = new Handler();
                break;
            case VIEW3:
                view = inflater.inflate(R.layout.time_row, parent, false);
                holder = new MytimeViewHolder(view);
                ctx = view.getContext();
                break;
            default:
                view = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
                holder = new MyViewHolder(view);
                ctx = view.getContext();
                break;
        }


        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        switch (holder.getItemViewType()) {
            case VIEW1:
                final Contacts contact = (Contacts) contacts.get(position);
                // The favourite state is looked up by the number as normalised by
                // StringUtils.prepareContacts, which is the same form checkFavourite stores under.
                String number = StringUtils.prepareContacts(ctx, contact.getNumber());
                boolean b = ContactProvider.checkFav(ctx, number);
                if (b) {
                    ((MyViewHolder) holder).favorite.setImageResource(R.drawable.ic_star);
                } else {
                    ((MyViewHolder) holder).favorite.setImageResource(R.drawable.ic_star_red);
                }
                ContactProvider.checkContactToRecord(ctx, number);
                ((MyViewHolder) holder).recordplay.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_play_btn));
                if (mplayer.isPlaying() && Utility.songposition2 == position) {
                    ((MyViewHolder) holder).recordplay.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_pause_btn));
                }

                // getContactName returns null when nothing matches or the query fails, and that
                // case shows "Unknown".
                String name = getContactName(contact.getNumber());
                if (name != null) {
                    ((MyViewHolder) holder).name.setText(name);

                } else {
                    ((MyViewHolder) holder).name.setText("Unknown");
                }
                ((MyViewHolder) holder).number.setText(contact.getNumber());
                ((MyViewHolder) holder).time.setText(contact.getTime() + " ago");
                break;
            case VIEW2:
                final Contacts contacts1 = (Contacts) contacts.get(position);
                String number1 = StringUtils.prepareContacts(ctx, contacts1.getNumber());
                boolean b1 = ContactProvider.checkFav(ctx, number1);
                if (b1) {
                    ((MyViewHolder) holder).favorite.setImageResource(R.drawable.ic_star);
                } else {
                    ((MyViewHolder) holder).favorite.setImageResource(R.drawable.ic_star_red);
                }
                ContactProvider.checkContactToRecord(ctx, number1);

                String name1 = getContactName(contacts1.getNumber());
                if (name1 != null) {
                    ((MyViewHolder) holder).name.setText(name1);
                } else {
                    ((MyViewHolder) holder).number.setText(contacts1.getNumber());
                    ((MyViewHolder) holder).name.setText("Unknown");
                }
                // A new random avatar is chosen at every bind, from the five entries of array.
                int integer = getRandom(array);
                ((MyViewHolder) holder).vRoundLetterView.setImageResource(integer);
                ((MyViewHolder) holder).number.setText(contacts1.getNumber());
                ((MyViewHolder) holder).time.setText(contacts1.getTime() + " ago");

                // Resolves this contact's recording file name, which the duration lookup below
                // opens under ContactProvider.getFolderPath.
                String playname = ContactProvider.getRecordsList(ctx, CallRecordActivity.recording, "", contacts1);
                // Several cases throw here: a missing file, or a null duration that makes
                // parseLong fail. The catch swallows the exception and txt_time keeps its earlier
                // text. Example: a duration of "125000" ms is shown by msToString as 00:2:05.
                try {
                    MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
                    metaRetriever.setDataSource(ContactProvider.getFolderPath(ctx) + "/" + playname);
                    String playduration = metaRetriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION);
                    metaRetriever.release();
                    long durationMs = Long.parseLong(playduration);
                    long duration = TimeUnit.MILLISECONDS.toSeconds(Long.parseLong(playduration));
                    ((MyViewHolder) holder).txt_time.setText(msToString(durationMs));

                } catch (Exception e) {
                    String errr = e.getMessage();
                }


                colorcallprefrence mcolorcallprefrence = new colorcallprefrence(ctx);

                final Boolean checkfav = mcolorcallprefrence.get_BOOLEAN("checkfav", false);


                ((MyViewHolder) holder).down_pop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The popup is built anew on each click, styled with the PopupMenu theme
                        // and anchored to this row's down_pop icon.
                        ContextThemeWrapper ctw = new ContextThemeWrapper(ctx, R.style.PopupMenu);
                        final PopupMenu popup = new PopupMenu(ctw, ((MyViewHolder) holder).down_pop);
                        //Inflating the Popup using xml file
                        popup.getMenuInflater().inflate(R.menu.popup_recording, popup.getMenu());

                        //registering popup with OnMenuItemClickListener
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {

                                    case R.id.delete_recording:
                                        // The file name is resolved again when the item is picked,
                                        // so it reflects the recordings list at that moment rather
                                        // than at bind time.
                                        String playname = ContactProvider.getRecordsList(ctx, CallRecordActivity.recording, "", contacts1);
                                        Deletesaperatlydialog(playname);
                                        return true;

                                    case R.id.delete_all:
                                        Deletealldialog();
                                        return true;

                                    case R.id.save_recording:
                                        // Shows customProgress for 800 ms, then hides it and shows
                                        // a toast. No file call is made in this branch.
                                        customProgress.setVisibility(View.VISIBLE);
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                customProgress.setVisibility(View.GONE);
                                                Toast.makeText(ctx, "Audio Saved !", Toast.LENGTH_SHORT).show();
                                            }
                                        }, 800);

                                        return true;
                                    default:
                                        // Returning false leaves any other menu id unhandled by
                                        // this listener.
                                        return false;
                                }
                            }
                        });
                        //showing popup
                        popup.show();
                    }
                });
                ((MyViewHolder) holder).time.setText(contacts1.getTime() + " ago");

                // The listener goes on this row's own rel_fav_unfav, so it toggles this row's
                // contact.
                holder.itemView.findViewById(R.id.rel_fav_unfav).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // checkFavourite toggles the stored flag and returns the new state, so
                        // true means the contact has just become a favourite.
                        boolean isFav = checkFavourite(ctx, contacts1.getNumber());
                        if (isFav) {
                            ((MyViewHolder) holder).favorite.setImageResource(R.drawable.ic_star);
                            Toast.makeText(ctx, "added to favourite", Toast.LENGTH_SHORT).show();
                        } else {
                            ((MyViewHolder) holder).favorite.setImageResource(R.drawable.ic_star_red);
                            Toast.makeText(ctx, "removed from fvourite", Toast.LENGTH_SHORT).show();
                        }
                        // The activity refresh runs after every toggle, whichever way the flag
                        // went.
                        CallRecordActivity.refreshItems();
                    }
                });

                break;
            case VIEW3:
                // "1" and "2" mark the today and yesterday headers
                String timeLabel = contacts.get(position).toString();
                if ("1".equals(timeLabel)) {
                    ((MytimeViewHolder) holder).time.setText("Today");
                } else if ("2".equals(timeLabel)) {
                    ((MytimeViewHolder) holder).time.setText("Yesterday");
                } else {
                    ((MytimeViewHolder) holder).time.setText(timeLabel);
                }
                break;

        }


    }




    /**
     * Returns a uniformly chosen element. nextInt(length) yields an index from 0 to length-1, so
     * the five drawables of array give an index from 0 to 4, and an empty array makes nextInt
     * throw IllegalArgumentException.
     */
    public static int getRandom(int[] array) {
        int rnd = new Random().nextInt(array.length);
        return array[rnd];
    }

    /**
     * Formats a millisecond count after truncating it to whole seconds. Example: 3723000 gives
     * totalSecs 3723, hours 1, minutes 2 and seconds 3, so "1:02:03"; 59000 gives "00:00:59"; 999
     * gives "00:00:00".
     */
    public static String msToString(long ms) {
        long totalSecs = ms / 1000;
        long hours = totalSecs / 3600;
        long minutes = (totalSecs / 60) % 60;
        long seconds = totalSecs % 60;

        // Zero-pads to two digits: 0 becomes "00", 1 to 9 get a leading zero, and larger values
        // are used as they are.
        String minutesString =
                (minutes == 0)
                        ? "00"
                        : (minutes < 10)
                        ? "0" + minutes
                        : "" + minutes;

        String secondsString =
                (seconds == 0)
                        ? "00"
                        : (seconds < 10)
                        ? "0" + seconds
                        : "" + seconds;

        String text = "";
        if (hours > 0) {
            text = hours + ":" + minutesString + ":" + secondsString;
        } else {
            if (minutes > 0) {
                // This branch uses the raw minutes rather than minutesString. For example, 125000
                // ms gives minutes 2 and seconds 5, so "00:2:05".
                text = "00:" + minutes + ":" + secondsString;
            } else {
                text = "00:00:" + secondsString;
            }
        }
        return text;
    }

    @Override
    public int getItemViewType(int position) {

        if (contacts.get(position) instanceof String) {
            return VIEW3;
        } else if (contacts.get(position) instanceof Contacts) {
            if (((Contacts) contacts.get(position)).getName() != null) {
                return VIEW1;
            } else {
                return VIEW2;
            }
        }

        return VIEW1;
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    /**
     * Holder for VIEW1, VIEW2 and any unknown type. Its view ids are looked up once per holder,
     * and later binds reuse the stored references.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name, number, time, txt_time;
        ImageView favorite, state;
        CircleImageView vRoundLetterView;
        ImageView recordplay, down_pop;

        public MyViewHolder(View view) {
            super(view);
            down_pop = (ImageView) view.findViewById(R.id.down_pop);
            recordplay = (ImageView) view.findViewById(R.id.recordplay);

            rel_fav_unfav = (RelativeLayout) view.findViewById(R.id.rel_fav_unfav);
            name = (TextView) view.findViewById(R.id.textView2);

            number = (TextView) view.findViewById(R.id.textView3);
            favorite = (ImageView) view.findViewById(R.id.imageView);
            time = (TextView) view.findViewById(R.id.textView4);
            state = (ImageView) view.findViewById(R.id.imageView5);
            txt_time = (TextView) view.findViewById(R.id.textViewTime);
            vRoundLetterView = (CircleImageView) view.findViewById(R.id.vRoundLetterView);

            // Forwards whole-row clicks to the static listener with getAdapterPosition(). That
            // position is RecyclerView.NO_POSITION (-1) while the row is being removed or before
            // layout has caught up. onLongClick is never invoked from this holder.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(v, getAdapterPosition());
                }
            });

        }


    }

    /**
     * Confirms, then deletes a single recording; records is a file name inside
     * ContactProvider.getFolderPath(ctx). The dialog is not cancelable, so it closes only through
     * the yes or no layouts.
     */
    public void Deletesaperatlydialog(final String records) {
        final Dialog dialog = new Dialog(ctx);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.callrecord_delete_dialog);
        dialog.setCancelable(false);

        RelativeLayout relno = dialog.findViewById(R.id.rel_no_callrecord);
        RelativeLayout relyes = dialog.findViewById(R.id.rel_yes_callrecord);

        relno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        relyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // File.delete() returns false when the file is absent or cannot be removed, and
                // that shows the failure toast. The list is refreshed either way.
                File dir = new File(ContactProvider.getFolderPath(ctx) + "/" + records);
                if (dir.delete()) {
                    Toast.makeText(ctx, "File deleted Successfully", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ctx, "Deletion failed", Toast.LENGTH_SHORT).show();
                }
                CallRecordActivity.refreshItems();
            }
        });
        dialog.show();
    }


    /**
     * Confirms, then deletes every entry directly inside the FullScreenCalleId folder on external
     * storage, in a non-cancelable dialog.
     */
    public void Deletealldialog() {
        final Dialog dialog = new Dialog(ctx);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.callrecord_delete_dialog_all);
        dialog.setCancelable(false);

        RelativeLayout relno = dialog.findViewById(R.id.rel_no_callrecord_all);
        RelativeLayout relyes = dialog.findViewById(R.id.rel_yes_callrecord_all);

        relno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        relyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                File dir = new File(Environment.getExternalStorageDirectory() + "/FullScreenCalleId");
                if (dir.isDirectory()) {
                    // Each child is deleted on its own and its result is not checked.
                    // File.delete() does not remove a non-empty subfolder.
                    String[] children = dir.list();
                    for (int i = 0; i < children.length; i++) {
                        new File(dir, children[i]).delete();
                    }
                }
                CallRecordActivity.refreshItems();
                Toast.makeText(ctx, "File deleted Successfully", Toast.LENGTH_SHORT).show();
            }
        });
        dialog.show();
    }


    /**
     * Writes the static field, so the most recent call wins for every adapter instance.
     */
    public void setListener(OnitemClickListener listener) {
        RecyclerAdapter.listener = listener;
    }

    public void setContacts(ArrayList<Object> contacts) {
        // Assigns the static list, so every instance reads the new list from then on. The previous
        // list object itself is not modified.
        this.contacts = contacts;
    }


    /**
     * Holder for VIEW3 date header rows.
     */
    public static class MytimeViewHolder extends RecyclerView.ViewHolder {
        TextView time;

        public MytimeViewHolder(View view) {
            super(view);
            time = (TextView) view.findViewById(R.id.time_view);
        }
    }

    /**
     * Row callbacks, where position is the adapter position at the time of the click.
     */
    public interface OnitemClickListener {
        void onClick(View v, int position);

        void onLongClick(View v, int position);
    }

    /**
     * Opens a non-cancelable player for the file named name in ContactProvider.getFolderPath(ctx)
     * and also shows name as the title. Each call creates a new MediaPlayer, which only the close
     * icon releases.
     */
    public void playmusicdialog(Context con, String phname, String name) {
        final Dialog dialog = new Dialog(con);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.musicplayer);
        dialog.setCancelable(false);
        title = (TextView) dialog.findViewById(R.id.name);
        title.setText(name);
        ic_close_ree = (ImageView) dialog.findViewById(R.id.img_close_mp_rc);

        buttonPlayPause = (ImageView) dialog.findViewById(R.id.button1);
        seekBarProgress = (SeekBar) dialog.findViewById(R.id.seekBar2);
        // The bar runs from 0 to 99 and is treated as a percentage by seekUpdation and
        // onProgressChanged.
        seekBarProgress.setMax(99); // It means 100% .0-99
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(ContactProvider.getFolderPath(ctx) + "/" + name);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // If setDataSource failed above, prepare() throws here and the exception is caught.
        // Playback never starts, and the icon check below then shows play.
        try {
            mediaPlayer.prepare();
            mediaPlayer.start();
            seekUpdation();
            mediaFileLengthInMilliseconds = mediaPlayer.getDuration(); // gets the song length in milliseconds from the file

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!mediaPlayer.isPlaying()) {
            buttonPlayPause.setImageResource(R.drawable.ic_play_1);
        } else {
            buttonPlayPause.setImageResource(R.drawable.ic_pause_1);
        }

        /** Button Click event for play/pause **/
        buttonPlayPause.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // check for already playing
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                    buttonPlayPause.setImageResource(R.drawable.ic_pause_1);

                } else {
                    mediaPlayer.pause();
                    buttonPlayPause.setImageResource(R.drawable.ic_play_1);

                }

                // Restarts the polling. After a pause, seekUpdation sets the play icon and posts
                // nothing, which ends the loop.
                seekUpdation();

            }
        });

        /** Seekbar change handler: seeks the player while paused and resumes after the drag */
        seekBarProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // check for already playing
                if (!mediaPlayer.isPlaying()) {

                    /** Updating Seekbar with respect to media player*/
                    int currentPosition = (int) ((mediaFileLengthInMilliseconds / 100) * seekBarProgress
                            .getProgress());
                    mediaPlayer.seekTo(currentPosition);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mediaPlayer.pause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Resumes after the drag and restarts polling. The icon is chosen from the state
                // that start() actually produced.
                mediaPlayer.start();
                if (!mediaPlayer.isPlaying()) {
                    buttonPlayPause.setImageResource(R.drawable.ic_play_1);
                } else {
                    buttonPlayPause.setImageResource(R.drawable.ic_pause_1);
                }
                seekUpdation();
            }
        });

        // Dismisses the dialog first, then stops playback and releases the player once the
        // progress updates are dropped.
        ic_close_ree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mediaPlayer.stop();
                seekHandler.removeCallbacksAndMessages(null);
                mediaPlayer.release();
            }
        });

        dialog.show();

    }

    /**
     * Maps the current position to a 0–100 value and re-posts itself every 1000 ms while playing.
     * Example: 30000 ms into a 120000 ms file gives 0.25 × 100 = 25.
     */
    private void seekUpdation() {
        seekBarProgress.setProgress((int) (((float) mediaPlayer.getCurrentPosition() / mediaFileLengthInMilliseconds) * 100));

        if (mediaPlayer.isPlaying()) {
            Runnable notification = new Runnable() {
                public void run() {
                    seekUpdation();
                }
            };
            seekHandler.postDelayed(notification, 1000);
        } else {
            buttonPlayPause.setImageResource(R.drawable.ic_play_1);
        }
    }


    /**
     * Looks up a display name through the contacts PhoneLookup filter URI, with the number
     * URI-encoded. It returns the first matching row's DISPLAY_NAME, or null when nothing matches
     * or any exception occurs, such as a SecurityException without contacts permission.
     */
    public String getContactName(String phoneNumber) {

        try {
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
            String[] projection = new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME};
            String contactName = "";
            Cursor cursor = ctx.getContentResolver().query(uri, projection, null, null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
            } else {
                cursor.close();
                return null;
            }
            cursor.close();
            return contactName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Toggles the stored favourite flag for the normalised number. A flag of 0 becomes 1 and
     * returns true, 1 becomes 0 and returns false, and any other value is left unchanged and
     * returns false. The result of isContact is used without a null check, so a record must exist
     * for the number.
     */
    public static boolean checkFavourite(Context ctx, String number) {
        DatabaseHelper helper = new DatabaseHelper(ctx);
        Contacts isContact = helper.isContact(StringUtils.prepareContacts(ctx, number));
        if (isContact.getFav() == 0) {
            isContact.setFav(1);
            helper.updateContact(isContact);
            return true;
        } else if (isContact.getFav() == 1) {
            isContact.setFav(0);
            helper.updateContact(isContact);
            return false;
        } else {
            return false;
        }
    }
}
