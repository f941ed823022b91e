/*
 * Shows the call-record contacts loaded from DatabaseHelper through FavouriteAdapter. Each record
 * is matched against ContactsDatabase entries by normalised number to build realContacts. A row
 * tap opens ListenActivity with the number from realContacts at the same position, which works
 * because both lists have one entry per record in the same order. The header opens
 * CallRecordActivity, a pull to refresh recreates the activity to reload everything, and the
 * hidemessage view appears when there are no records.
 */
package co.pelveno.asp_win_6.callerid.callrecord;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import co.pelveno.asp_win_6.callerid.Acivity.Start_ScreenActivity;
import co.pelveno.asp_win_6.callerid.R;
import co.pelveno.asp_win_6.callerid.ads.AdsClassnewOne;
import co.pelveno.asp_win_6.callerid.callrecord.SqliteDatabase.ContactsDatabase;
import co.pelveno.asp_win_6.callerid.callrecord.SqliteDatabase.DatabaseHelper;
import co.pelveno.asp_win_6.callerid.callrecord.callrecordmodel.Contacts;
import co.pelveno.asp_win_6.callerid.callrecord.callrecordmodel.Preferenc;
import co.pelveno.asp_win_6.callerid.callrecord.callrecordmodel.StringUtils;
import co.pelveno.asp_win_6.callerid.relam.colorcallprefrence;

import java.util.ArrayList;

public class FavouriteRecord extends AppCompatActivity {
    ImageView back_callrecord;
    RecyclerView recyclerView;
    Bundle bundle;
    Context ctx;
    FavouriteAdapter recyclerAdapter;
    /**
     * Loaded from DatabaseHelper and handed to the adapter as its row list.
     */
    ArrayList<Contacts> recordedContacts = new ArrayList<>();
    LinearLayout message;
    public Preferenc preferenc;

    private Typeface typeface;
    RelativeLayout rel_recorded;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Same length and order as recordedContacts. Each entry is replaced by the first
     * ContactsDatabase contact with the same normalised number, or left as the record itself when
     * none matches.
     */
    ArrayList<Contacts> realContacts = new ArrayList<>();

    FrameLayout favframe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite_record);
        //set full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        back_callrecord = (ImageView) findViewById(R.id.back_callrecord);
        rel_recorded=findViewById(R.id.rel_recorded);
        back_callrecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        rel_recorded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(FavouriteRecord.this,CallRecordActivity.class);
                startActivity(intent);
                finish();
            }
        });
        LinearLayout linearLayout=findViewById(R.id.adslayout);

        // Loads a native ad only when a network is available and the ad helper on
        // Start_ScreenActivity already exists.
        if (AdsClassnewOne.isNetworkAvailable(FavouriteRecord.this)){
            if (Start_ScreenActivity.ads_newClass!=null){
                Start_ScreenActivity.ads_newClass.loadFacebookNativeAdWithMediadialog(linearLayout);

            }

        }
        preferenc = new Preferenc(getApplicationContext());
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        favframe=(FrameLayout) findViewById(R.id.favframe);
        // Must run before setContacts below, because init is what creates recyclerAdapter.
        init();
        final DatabaseHelper db = new DatabaseHelper(getApplicationContext());
        recordedContacts.clear();

        // The cleared list is replaced by a new one from the database, and realContacts is built
        // from this result.
        recordedContacts = db.getAllContacts();

        message = (LinearLayout) findViewById(R.id.hidemessage);

        // prefer the stored contact entry matching each recorded number
        for(Contacts contacts:recordedContacts){
            boolean found = false;
            // AllContacts() is called again for every record, so the work grows with the product
            // of both list sizes; both numbers pass through prepareContacts so that differently
            // formatted numbers can still match.
            for (Contacts outerContact:new ContactsDatabase(getApplicationContext()).AllContacts()) {

                if(StringUtils.prepareContacts(getApplication(),contacts.getNumber()).
                        equals(StringUtils.prepareContacts(getApplicationContext(),outerContact.getNumber()))) {
                    realContacts.add(outerContact);
                    found=true;
                    break;
                }
            }
            if(!found) {
                realContacts.add(contacts);
            }
        }
        // realContacts gains one entry per record, so the message shows exactly when the database
        // returned no contacts.
        if (realContacts.isEmpty()) {
            message.setVisibility(View.VISIBLE);

        } else {
            message.setVisibility(View.GONE);
        }



        // The adapter shows recordedContacts while the tap listener reads realContacts; their
        // equal length and order keep a position valid in both.
        recyclerAdapter.setContacts(recordedContacts);
        recyclerAdapter.notifyDataSetChanged();
        // Keeps the launching intent's extras, or null when it has none.
        this.bundle = getIntent().getExtras();
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        // A pull ends the spinner and builds the screen again, which reloads the favourites.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(false);
                recreate();

            }
        });
    }

    /**
     * Must run before the adapter is used, since it creates it. The reversed layout stacked from
     * the end puts the last list entry at the top.
     */
    private void init() {

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());

        llm.setReverseLayout(true);
        llm.setStackFromEnd(true);
        recyclerView.setLayoutManager(llm);
        recyclerAdapter = new FavouriteAdapter();
        recyclerView.setAdapter(recyclerAdapter);

        recyclerAdapter.setListener(new FavouriteAdapter.OnitemClickListener() {
            @Override
            public void onClick(View caller, int pos) {
                final Intent intent = new Intent(caller.getContext(), ListenActivity.class);
                // Passes the normalised number as the "NUMBER" extra.
                intent.putExtra("NUMBER", StringUtils.prepareContacts(getApplicationContext(), realContacts.get(pos).getNumber()));
                startActivity(intent);
            }
        });

    }
    @Override
    public void onBackPressed() {
        // Sets the "checkrate" preference to false before the default back handling finishes the
        // activity.
        new colorcallprefrence(getApplicationContext()).save_BOOLEAN("checkrate", false);
        super.onBackPressed();
    }
}
