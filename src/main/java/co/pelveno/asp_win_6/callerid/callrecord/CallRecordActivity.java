/*
 * Builds the recordings list from the files in ContactProvider's folder. readRecordings sorts them
 * newest first. getItems turns them into day labels and Contacts rows and updates each number's
 * entry in the SQLite helper, and refreshItems puts the result into the adapter's static list. The
 * static current field lets refreshItems run with or without the screen open. Tapping a row opens
 * the adapter's player for that number, pull-to-refresh rebuilds the list, and the toolbar opens
 * favourites or the exclusion list.
 */
package co.pelveno.asp_win_6.callerid.callrecord;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ProgressBar;

import co.pelveno.asp_win_6.callerid.Application.BaseApplication;
import co.pelveno.asp_win_6.callerid.R;
import co.pelveno.asp_win_6.callerid.callrecord.SqliteDatabase.DatabaseHelper;
import co.pelveno.asp_win_6.callerid.callrecord.callrecordmodel.ContactProvider;
import co.pelveno.asp_win_6.callerid.callrecord.callrecordmodel.Contacts;
import co.pelveno.asp_win_6.callerid.callrecord.callrecordmodel.StringUtils;
import co.pelveno.asp_win_6.callerid.model.Utility;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * The recordings in the recordings folder, newest first, under a header for each day ("1" today,
 * "2" yesterday, else the date). Recordings of excluded numbers are left out.
 */
public class CallRecordActivity extends AppCompatActivity {
    /**
     * Replaced, not cleared, by each readRecordings call; ListenActivity reads it too.
     */
    public static ArrayList<File> recording = new ArrayList<>();
    /**
     * The screen now on display, or null; refreshItems uses it for its context and its views.
     */
    private static CallRecordActivity current;
    RecyclerAdapter adapter;
    MediaPlayer mediaPlayer = new MediaPlayer();
    View noRecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_record);
        current = this;
        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) findViewById(R.id.swipe_callrecord);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_callrecord);
        noRecord = findViewById(R.id.txt_norecord);
        adapter = new RecyclerAdapter(this, swipe, (ProgressBar) findViewById(R.id.progress_callrecord), mediaPlayer);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setListener(new RecyclerAdapter.OnitemClickListener() {
            @Override
            public void onClick(View v, int position) {
                // The list mixes String day labels with Contacts rows; a tap on a label, or a
                // position of -1, does nothing.
                if (position < 0 || !(RecyclerAdapter.contacts.get(position) instanceof Contacts)) {
                    return;
                }
                Contacts contact = (Contacts) RecyclerAdapter.contacts.get(position);
                Utility.songposition2 = position;
                adapter.playmusicdialog(CallRecordActivity.this, contact.getNumber(),
                        ContactProvider.getRecordsList(CallRecordActivity.this, recording, "", contact));
            }

            @Override
            public void onLongClick(View v, int position) {
            }
        });
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is rebuilt on this thread, so the spinner is stopped only after it is
                // replaced.
                refreshItems();
                swipe.setRefreshing(false);
            }
        });
        findViewById(R.id.back_callrecord_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.rel_favourite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CallRecordActivity.this, FavouriteRecord.class));
            }
        });
        findViewById(R.id.rel_exclude).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CallRecordActivity.this, ExcludingActivity.class));
                finish();
            }
        });
        refreshItems();
    }

    @Override
    protected void onDestroy() {
        // Cleared only when it is still this instance, so a newer screen created before this one
        // is destroyed keeps its reference.
        if (current == this) {
            current = null;
        }
        // The player given to the adapter is released with the screen.
        mediaPlayer.release();
        super.onDestroy();
    }

    /**
     * Reads the folder again and rebuilds the list; the screen, when it is up, shows it.
     */
    public static void refreshItems() {
        // Without a screen the application context is used, and only the data list is rebuilt.
        Context context = current != null ? current : BaseApplication.getInstance();
        RecyclerAdapter.contacts = getItems(context);
        if (current != null) {
            current.noRecord.setVisibility(RecyclerAdapter.contacts.isEmpty() ? View.VISIBLE : View.GONE);
            current.adapter.notifyDataSetChanged();
        }
    }

    public static void refreshItemsFav() {
        refreshItems();
    }

    /**
     * Reads the recordings folder into {@link #recording}, newest first.
     */
    static void readRecordings(Context context) {
        // listFiles gives null when the folder is missing or can't be read; that yields an empty
        // list.
        File[] files = new File(ContactProvider.getFolderPath(context)).listFiles();
        recording = new ArrayList<>(Arrays.asList(files == null ? new File[0] : files));
        Collections.sort(recording, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // b is compared before a, giving descending time: a file changed at 2000 ms sorts
                // before one changed at 1000 ms.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
    }

    static ArrayList<Object> getItems(Context context) {
        readRecordings(context);
        // An adapter with no views, used only for getContactName.
        RecyclerAdapter names = new RecyclerAdapter(context, null, null, null);
        DatabaseHelper helper = new DatabaseHelper(context);
        ArrayList<Object> items = new ArrayList<>();
        String day = null;
        long now = System.currentTimeMillis();
        for (File file : recording) {
            String number = ContactProvider.getNumber(file);
            // Folders, and numbers that checkContactToRecord rejects, are skipped before any label
            // is added, so a day with only skipped files gets no label.
            if (!file.isFile() || !ContactProvider.checkContactToRecord(context, number)) {
                continue;
            }
            String label = dayLabel(file.lastModified());
            // Files come newest first, so one day's files are adjacent and each label is added
            // once: e.g. two files today and one yesterday give "1", row, row, "2", row.
            if (!label.equals(day)) {
                items.add(label);
                day = label;
            }
            String name = names.getContactName(number);
            String time = timeAgo(now - file.lastModified());
            Contacts stored = helper.isContact(StringUtils.prepareContacts(context, number));
            // The stored entry is rewritten with the current name and age but keeps its favourite
            // flag, which the row also takes.
            helper.updateContact(new Contacts(name, stored.getNumber(), time, 0, stored.getFav()));
            items.add(new Contacts(name, number, time, file.lastModified(), stored.getFav()));
        }
        return items;
    }

    static String dayLabel(long date) {
        if (DateUtils.isToday(date)) {
            return "1";
        }
        // A time that lands on today when one day is added means yesterday.
        if (DateUtils.isToday(date + DateUtils.DAY_IN_MILLIS)) {
            return "2";
        }
        return new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(date);
    }

    private static String timeAgo(long millis) {
        // Whole minutes, never negative, then truncated units: 59 minutes gives "59 min", 119
        // gives "1 hours", 1500 gives "1 days".
        long minutes = Math.max(0, millis / DateUtils.MINUTE_IN_MILLIS);
        if (minutes < 60) {
            return minutes + " min";
        }
        if (minutes < 24 * 60) {
            return minutes / 60 + " hours";
        }
        return minutes / (24 * 60) + " days";
    }
}
