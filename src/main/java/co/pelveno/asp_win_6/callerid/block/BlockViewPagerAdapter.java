/*
 * Supplies the two pages of the block screen, BlackListFragment at position 0 and BlackLogFragment
 * at 1, titled "Block List" and "Block Log".
 */
package co.pelveno.asp_win_6.callerid.block;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class BlockViewPagerAdapter extends FragmentPagerAdapter {

    BlackListFragment tab1;
    BlackLogFragment tab2;

    public BlockViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {

        // Builds a new fragment on each call and keeps it in tab1 or tab2. FragmentPagerAdapter
        // keeps created fragments in the FragmentManager and calls this only for a position it has
        // not built yet. Any position other than 0 or 1 gives null, which a count of 2 keeps from
        // being asked for.
        switch (position) {
            case 0:
                tab1 = new BlackListFragment();
                return tab1;

            case 1:
                tab2 = new BlackLogFragment();
                return tab2;
        }
        return null;
    }

    @Override
    public int getCount() {
        return 2;
    }

    public CharSequence getPageTitle(int position) {

        if (position == 0) {
            return "Block List";
        }
        if (position == 1) {
            return "Block Log";
        }
        return null;
    }
}
