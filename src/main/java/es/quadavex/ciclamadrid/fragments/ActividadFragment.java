/*
 * Shows three feeds as swipeable pages under a tab strip. onCreateView hides the toolbar, shows
 * the bottom bar and calls createTabs, which puts a pager adapter on the child fragment manager
 * and links the TabLayout to it. The titles array sets both the page count and the labels.
 */
package es.quadavex.ciclamadrid.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import es.quadavex.ciclamadrid.BaseFragment;
import es.quadavex.ciclamadrid.R;

/**
 * The bottom bar's Actividad tab: the Comunidad, Seguidos and Tú feeds on a TabLayout over a
 * ViewPager. Each feed fragment loads its own list.
 */
public class ActividadFragment extends BaseFragment {

    private static final String sTag = "ActividadFragment";

    private View view;

    @Override
    public String getFragmentName() {
        return sTag;
    }

    @Override
    public boolean manageBackPressed() {
        return true;
    }

    @Override
    public void onBackPressed() {
        onBackPressedToExit(getBaseActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_actividad, container, false);

        getActionbar().setDisplayHomeAsUpEnabled(false);
        getToolbar().setVisibility(View.GONE);
        getBottomBar().setVisibility(View.VISIBLE);

        createTabs();
        return view;
    }

    private void createTabs() {
        final TabLayout tabLayout = (TabLayout) view.findViewById(R.id.actividad_tab_layout);
        // Order must match getItem: 0 is Comunidad, 1 Seguidos, 2 Tú. getCount returns 3 from this
        // array, so the default branch only serves position 2, and a new title without its own
        // case would show TuTabFragment.
        final int[] titles = {R.string.actividad_tab_comunidad, R.string.actividad_tab_seguidos, R.string.actividad_tab_tu};

        final ViewPager viewPager = (ViewPager) view.findViewById(R.id.actividad_pager);
        // The feeds are nested in this fragment, so they live in its child fragment manager.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0: return new ComunidadTabFragment();
                    case 1: return new SeguidosTabFragment();
                    default: return new TuTabFragment();
                }
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(titles[position]);
            }
        });
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Called after setAdapter so the tabs are built from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
    }
}
