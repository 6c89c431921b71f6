package es.quadavex.ciclamadrid;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import es.quadavex.ciclamadrid.base.App;
import es.quadavex.ciclamadrid.utils.BottomBar;
import es.quadavex.ciclamadrid.utils.Navigator;
import es.quadavex.ciclamadrid.utils.SessionPreferences;

/**
 * The main screen. Every screen fragment is swapped into R.id.content_fragment under the tag
 * "CURRENT_FRAGMENT"; the toolbar, the progress view and the bottom bar belong to this activity
 * and the fragments reach them through BaseFragment.
 */
public class BaseActivity extends AppCompatActivity {

    private static final int LOCATION_PERMISSION_REQUEST = 1;

    private Toolbar toolbar;
    private View progress;
    private BottomBar bottomBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        progress = findViewById(R.id.progress);

        bottomBar = (BottomBar) findViewById(R.id.bottom_bar);
        bottomBar.setOnTabSelectListener(new BottomBar.OnTabSelectListener() {
            @Override
            public void onTabSelected(int position, int previousPosition) {
                openTab(position, previousPosition);
            }
        });

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION_REQUEST);
        }

        // After a restart the fragment manager brings back the screens itself.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            if (intent.hasExtra("itemId")) {
                // Started for a result (code 70) by RecorridosActivity: RutaFragment sets the
                // picked route as the result.
                new Navigator().rutaDetail(this, intent.getStringExtra("itemId"), intent.getStringExtra("es.quadavex.ciclamadrid.ruta.fragment.comes.from"));
            } else if (intent.getBooleanExtra("fromNotification", false)) {
                // HomeFragment then selects the Actividad tab.
                new Navigator().home(this, true);
            } else {
                bottomBar.selectTabAtPosition(0);
            }
        }
    }

    private void openTab(int position, int previousPosition) {
        Navigator navigator = new Navigator();
        switch (position) {
            case 0:
                navigator.home(this);
                break;
            case 1:
                navigator.buscador(this);
                break;
            case 2:
                Bundle args = new Bundle();
                args.putInt("es.quadavex.ciclamadrid.previous.tab", previousPosition);
                navigator.createPlanVivenciaFragment(this, args);
                break;
            case 3:
                navigator.actividad(this);
                break;
            case 4:
                navigator.profile(this, App.getSessionPreferences().getString(SessionPreferences.KEY_ID_USUARIO, null));
                break;
        }
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public BottomBar getBottomBar() {
        return bottomBar;
    }

    public void showProgress(boolean show) {
        progress.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * The shown fragment handles back first when it says so; otherwise the previous screen comes
     * back.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("CURRENT_FRAGMENT");
        if (fragment instanceof BaseFragment && ((BaseFragment) fragment).manageBackPressed()) {
            ((BaseFragment) fragment).onBackPressed();
        } else {
            showPreviousScreen();
        }
    }

    /**
     * Every screen, the first one too, is on the back stack, so the first one is left by
     * finishing rather than popped to an empty container.
     */
    void showPreviousScreen() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 1) {
            fragmentManager.popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The plan, vivencia and profile fragments start activities for results; super hands the
     * results to them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /**
     * The user's last known position, or null when there is none or no permission for it.
     */
    public Location getLocation() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        return location;
    }
}
