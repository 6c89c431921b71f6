/*
 * Builds the fragments of a pager. Position 0 is an invite fragment carrying a plan, and position
 * 1 is a sharing fragment carrying a vivencia. The tab count comes from the constructor. A state
 * pager may call getItem again when it recreates a fragment, so each call builds a new fragment
 * with fresh arguments.
 */
package es.quadavex.ciclamadrid.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import es.quadavex.ciclamadrid.dataModel.Plan;
import es.quadavex.ciclamadrid.dataModel.Vivencia;
import es.quadavex.ciclamadrid.fragments.CreatePlanInviteTabFragment;
import es.quadavex.ciclamadrid.fragments.ShareVivenciaTabFragment;

public class CreatePlanVivenciaPagerAdapter extends FragmentStatePagerAdapter {

    int mNumOfTabs;
    private Plan mPlan;
    private Vivencia mVivencia;


    public CreatePlanVivenciaPagerAdapter(FragmentManager fm, int NumOfTabs, Plan plan, Vivencia vivencia) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
        this.mPlan = plan;
        this.mVivencia = vivencia;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Positions other than 0 and 1 match no case and return null. A null plan or vivencia
        // leaves its fragment with no arguments bundle at all.
        switch (position) {
            case 0:
                CreatePlanInviteTabFragment tab1 = new CreatePlanInviteTabFragment();
                fragment = tab1;
                if (mPlan != null) {
                    Bundle bundle = new Bundle();
                    // The object is passed as Serializable under a fixed key string, and the
                    // receiving fragment has to read it back under the same key.
                    bundle.putSerializable("es.quadavex.ciclamadrid.plan.object", mPlan);
                    tab1.setArguments(bundle);
                }
                break;
            case 1:
                ShareVivenciaTabFragment tab2 = new ShareVivenciaTabFragment();
                if (mVivencia != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("es.quadavex.ciclamadrid.vivencia.object", mVivencia);
                    tab2.setArguments(bundle);
                }
                fragment = tab2;
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
