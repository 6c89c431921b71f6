/*
 * Supplies the fragments of a tabbed ViewPager. Position 0 is a PlanesTabFragment and position 1
 * is a VivenciasTabFragment, and each gets the user id passed at construction. The tab count is
 * reported exactly as given to the constructor.
 */
package es.quadavex.ciclamadrid.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import es.quadavex.ciclamadrid.BaseFragment;
import es.quadavex.ciclamadrid.fragments.PlanesTabFragment;
import es.quadavex.ciclamadrid.fragments.VivenciasTabFragment;

public class PagerAdapter extends FragmentStatePagerAdapter {
    int mNumOfTabs;
    String mUserId;

    public PagerAdapter(FragmentManager fm, int NumOfTabs, String userId) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
        this.mUserId = userId;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions other than 0 and 1 leave this null, and null is returned.
        BaseFragment fragment = null;

        switch (position) {
            case 0:
                PlanesTabFragment tab1 = new PlanesTabFragment();
                fragment = tab1;

                tab1.setUserId(mUserId);

                break;
            case 1:
                VivenciasTabFragment tab2 = new VivenciasTabFragment();
                tab2.setUserId(mUserId);
                fragment = tab2;

                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild every fragment on notifyDataSetChanged
        // rather than keeping existing instances.
        return POSITION_NONE;
    }
}
