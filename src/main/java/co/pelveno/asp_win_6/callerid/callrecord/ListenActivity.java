/*
 * Collects the recordings whose normalised number equals the NUMBER extra, lists their
 * modification times, and plays the tapped one through RecyclerAdapter's player dialog.
 */
package co.pelveno.asp_win_6.callerid.callrecord;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import co.pelveno.asp_win_6.callerid.R;
import co.pelveno.asp_win_6.callerid.callrecord.callrecordmodel.ContactProvider;
import co.pelveno.asp_win_6.callerid.callrecord.callrecordmodel.StringUtils;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;

/**
 * The recordings of one number (the extra "NUMBER", normalised); a tap plays one.
 */
public class ListenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listen);
        // The extra is compared as it is with the output of prepareContacts, so it must already be
        // in that form to match.
        final String number = getIntent().getStringExtra("NUMBER");
        ((TextView) findViewById(R.id.txt_listen_number)).setText(number);
        final ArrayList<String> files = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<>();
        // Re-reads the folder, replacing the shared CallRecordActivity.recording list, and keeps
        // its newest-first order.
        CallRecordActivity.readRecordings(this);
        for (File file : CallRecordActivity.recording) {
            if (StringUtils.prepareContacts(this, ContactProvider.getNumber(file)).equals(number)) {
                // files and labels share indexes, so a row's position picks its file name.
                files.add(file.getName());
                // Labels use the default locale's date and time format.
                labels.add(DateFormat.getDateTimeInstance().format(file.lastModified()));
            }
        }
        ListView list = (ListView) findViewById(R.id.list_listen);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An adapter with no views is made just to open the player; it gets the bare file
                // name, not a path.
                new RecyclerAdapter(ListenActivity.this, null, null, null).playmusicdialog(ListenActivity.this, number, files.get(position));
            }
        });
        findViewById(R.id.back_listen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
