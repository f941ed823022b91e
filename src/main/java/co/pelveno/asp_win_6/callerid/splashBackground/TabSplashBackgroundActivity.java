/*
 * Shows two tabs over a ViewPager: page 0 holds ThemeBackgroundFragment under "THEMES" and page 1
 * holds UnsplashPhotoFragment under "ONLINE". The tab strip is bound to the pager, and the back
 * button acts like the system back key.
 */
package co.pelveno.asp_win_6.callerid.splashBackground;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import co.pelveno.asp_win_6.callerid.R;
import co.pelveno.asp_win_6.callerid.splashBackground.fragmentModule.ThemeBackgroundFragment;
import co.pelveno.asp_win_6.callerid.splashBackground.fragmentModule.UnsplashPhotoFragment;

/**
 * The background chooser: the built-in themes and the online photos in two tabs.
 */
public class TabSplashBackgroundActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_splash_background);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager_background);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only when no fragment exists yet for that
                // page, so each call returns a new instance.
                return position == 0 ? new ThemeBackgroundFragment() : new UnsplashPhotoFragment();
            }

            @Override
            public int getCount() {
                // Must agree with getItem and getPageTitle, which send any position other than 0
                // to the second page.
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "THEMES" : "ONLINE";
            }
        });
        ((TabLayout) findViewById(R.id.tablayout_background)).setupWithViewPager(viewPager);
        findViewById(R.id.back_background).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
