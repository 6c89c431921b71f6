package es.quadavex.ciclamadrid;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;

import com.google.android.gms.maps.GoogleMap;

import es.quadavex.ciclamadrid.utils.BottomBar;

/**
 * A screen shown inside BaseActivity. It reaches the activity's toolbar, progress view and bottom
 * bar, and takes part in back handling: when manageBackPressed() is true, BaseActivity hands
 * back to onBackPressed().
 */
public class BaseFragment extends Fragment {

    private static final int[] MAP_TYPES = {GoogleMap.MAP_TYPE_NORMAL, GoogleMap.MAP_TYPE_SATELLITE, GoogleMap.MAP_TYPE_TERRAIN, GoogleMap.MAP_TYPE_HYBRID};

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    public Toolbar getToolbar() {
        return getBaseActivity().getToolbar();
    }

    public ActionBar getActionbar() {
        return getBaseActivity().getSupportActionBar();
    }

    public BottomBar getBottomBar() {
        return getBaseActivity().getBottomBar();
    }

    /**
     * Often called from request callbacks that arrive after the fragment has left its activity;
     * then there is nothing to show it on.
     */
    public void showProgress(boolean show) {
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.showProgress(show);
        }
    }

    public void freeMemory() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    public boolean manageBackPressed() {
        return false;
    }

    public void onBackPressed() {
        getBaseActivity().showPreviousScreen();
    }

    /**
     * Back on a root screen of the bottom bar leaves the main screen.
     */
    public void onBackPressedToExit(BaseActivity activity) {
        activity.finish();
    }

    public String getFragmentName() {
        return getClass().getSimpleName();
    }

    public void showMapTypeSelectorDialog(final GoogleMap googleMap) {
        if (googleMap == null) {
            return;
        }
        new AlertDialog.Builder(getBaseActivity())
                .setTitle(R.string.map_type_title)
                .setSingleChoiceItems(R.array.map_types, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        googleMap.setMapType(MAP_TYPES[which]);
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
