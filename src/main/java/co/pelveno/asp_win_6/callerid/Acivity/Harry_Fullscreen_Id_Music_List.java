/*
 * Opens a two-tab pager whose pages come from Harry_Fullscreen_Id_ViewPagerAdapter, with a back
 * button that leaves the screen.
 */
package co.pelveno.asp_win_6.callerid.Acivity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import co.pelveno.asp_win_6.callerid.Adapter.Harry_Fullscreen_Id_ViewPagerAdapter;
import co.pelveno.asp_win_6.callerid.R;

/**
 * The ringtone browser: the SYSTEM and EXTERNAL lists in two tabs.
 */
public class Harry_Fullscreen_Id_Music_List extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.harry_fullscreen_id_music_list);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager_music);
        // The pages and their titles come from this adapter; it is set before setupWithViewPager
        // so the tab bar can build its tabs from those titles and follow page changes.
        viewPager.setAdapter(new Harry_Fullscreen_Id_ViewPagerAdapter(getSupportFragmentManager()));
        ((TabLayout) findViewById(R.id.tablayout_music)).setupWithViewPager(viewPager);
        findViewById(R.id.back_music).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
