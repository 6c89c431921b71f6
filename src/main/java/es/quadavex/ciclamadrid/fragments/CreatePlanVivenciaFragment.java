/*
 * Full-screen view with two tabs, one for creating a plan or inviting and one for sharing an
 * experience, backed by a pager adapter that receives the Plan and Vivencia taken from the
 * arguments. Toolbar and bottom bar are hidden on creation. The arguments select one of two modes:
 * a stored previous bottom-bar tab, where closing or pressing back re-selects that tab, or a
 * plan/vivencia pair, where closing falls through to the base back handling. Argument parsing has
 * to run before createTabs, because the adapter is built from mPlan and mVivencia.
 */
package es.quadavex.ciclamadrid.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import es.quadavex.ciclamadrid.BaseFragment;
import es.quadavex.ciclamadrid.R;
import es.quadavex.ciclamadrid.adapters.CreatePlanVivenciaPagerAdapter;
import es.quadavex.ciclamadrid.dataModel.Plan;
import es.quadavex.ciclamadrid.dataModel.Vivencia;

public class CreatePlanVivenciaFragment extends BaseFragment {

    /**
     * Bottom-bar position to return to; -1 means none, and then close and back use the default
     * handling.
     */
    private int previousTab = -1;

    private Plan mPlan;
    private Vivencia mVivencia;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getToolbar().setVisibility(View.GONE);
        getBottomBar().setVisibility(View.GONE);

        if(getArguments() != null) {
            // With the -1 default, a missing key falls to the else branch. When the key is present
            // its value is used, e.g. 2 makes the close button select bottom-bar tab 2. In that
            // mode mPlan and mVivencia stay null.
            if(getArguments().getInt("es.quadavex.ciclamadrid.previous.tab", -1) >= 0) {
                previousTab = getArguments().getInt("es.quadavex.ciclamadrid.previous.tab", 0);
            } else {
                mPlan = (Plan) getArguments().getSerializable("es.quadavex.ciclamadrid.plan.object");
                mVivencia = (Vivencia) getArguments().getSerializable("es.quadavex.ciclamadrid.vivencia.object");
                // Given only a plan, a new Vivencia is created carrying the plan's route id and
                // route name.
                if(mPlan != null && mVivencia == null) {
                    mVivencia = new Vivencia();
                    mVivencia.setIdRuta(mPlan.getIdRuta());
                    mVivencia.setNombreRuta(mPlan.getNombreRuta());
                }
            }
        }

        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.activity_create_plan_experience, container, false);

        view.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(previousTab >= 0) {
                    getBottomBar().selectTabAtPosition(previousTab);
                } else {
                    // With no previous tab this calls onBackPressed below, which then defers to
                    // the base class.
                    onBackPressed();
                }
            }
        });

        createTabs();
        return view;
    }

    private void createTabs() {
        final TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("Crear Plan/Invitar"));
        tabLayout.addTab(tabLayout.newTab().setText("Compartir Vivencia"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        final ViewPager viewPager = (ViewPager) view.findViewById(R.id.pager);
        final CreatePlanVivenciaPagerAdapter adapter =
                new CreatePlanVivenciaPagerAdapter(getChildFragmentManager(), tabLayout.getTabCount(), mPlan, mVivencia);
        viewPager.setAdapter(adapter);
        // The two listeners keep the tabs and the pager in step both ways: swiping moves the tab
        // indicator, and tapping a tab moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public boolean manageBackPressed() {
        // Reports whether this fragment handles back itself, which is true only in previous-tab
        // mode.
        return previousTab >= 0;
    }

    @Override
    public void onBackPressed() {
        if(previousTab >= 0) {
            getBottomBar().selectTabAtPosition(previousTab);
        } else{
            super.onBackPressed();
        }
    }
}
