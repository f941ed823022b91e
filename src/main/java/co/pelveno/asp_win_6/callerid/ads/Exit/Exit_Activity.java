/*
 * Lists the titles of Start_ScreenActivity.exitmodelArrayList, opens a tapped app's store page,
 * and closes the app from its exit button. When that list is empty, only the exit button has
 * anything to do.
 */
package co.pelveno.asp_win_6.callerid.ads.Exit;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import co.pelveno.asp_win_6.callerid.Acivity.Start_ScreenActivity;
import co.pelveno.asp_win_6.callerid.R;

import java.util.ArrayList;

/**
 * The exit screen: the promoted apps of the ad configuration, each opening its store page, and
 * the button that leaves the app.
 */
public class Exit_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        // Titles are added in list order, so a row's position is also its index into
        // exitmodelArrayList.
        ArrayList<String> titles = new ArrayList<>();
        for (PromotedApp app : Start_ScreenActivity.exitmodelArrayList) {
            titles.add(app.getTitle());
        }
        ListView list = (ListView) findViewById(R.id.exit_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The market: scheme opens the store app's page for the package name.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                        + Start_ScreenActivity.exitmodelArrayList.get(position).getPackage_name())));
            }
        });
        findViewById(R.id.exit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishAffinity finishes this activity and those below it in the task with the
                // same affinity, not just this screen.
                finishAffinity();
            }
        });
    }
}
