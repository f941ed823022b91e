/*
 * Gives a ViewPager two tabs: position 0 is a new system-list fragment titled "SYSTEM", and
 * position 1 is a new external-list fragment titled "EXTERNAL".
 */
package co.pelveno.asp_win_6.callerid.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import co.pelveno.asp_win_6.callerid.Acivity.Harry_Fullscreen_Id_External_List;
import co.pelveno.asp_win_6.callerid.Acivity.Harry_Fullscreen_Id_System_List;

public class Harry_Fullscreen_Id_ViewPagerAdapter extends FragmentPagerAdapter {

    Harry_Fullscreen_Id_System_List tab1;
    Harry_Fullscreen_Id_External_List tab2;

    public Harry_Fullscreen_Id_ViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {

        // FragmentPagerAdapter calls getItem only when the FragmentManager has no fragment for
        // that position yet, so tab1 and tab2 hold the last instances made here.
        switch (position) {
            case 0:
                tab1 = new Harry_Fullscreen_Id_System_List();
                return tab1;
            case 1:
                tab2 = new Harry_Fullscreen_Id_External_List();
                return tab2;
        }
        // Positions other than 0 and 1 yield null, but getCount returning 2 keeps the pager from
        // asking for them.
        return null;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            return "SYSTEM";
        } else if (position == 1) {
            return "EXTERNAL";
        }
        return null;
    }

}
