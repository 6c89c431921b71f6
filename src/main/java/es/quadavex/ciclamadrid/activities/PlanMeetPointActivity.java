package es.quadavex.ciclamadrid.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import es.quadavex.ciclamadrid.R;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Lets the user pick a meeting point by text search or a long press on the map, and returns it to
 * the caller. The result holds latitude, longitude, the first address line and the second one as
 * postal code (the address's postal code when it has one line), under the same extra keys it reads
 * on start.
 */
public class PlanMeetPointActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleMap.CancelableCallback {

    private static final String sTag = "PlanMeetPointActivity";
    private MapView mMapView;
    private Context mContext = this;
    private GoogleMap googleMap;

    private EditText mSearchBar;
    private TextView mCancelSearch;

    private TextView mPostalAddressText;
    private String mDireccion;
    private String mCodigoPostal;

    private Button mSaveBtn;

    private LatLng mLatLng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_meet_point);

        if (getIntent().getExtras() != null) {
            // -500 is outside any valid latitude or longitude, so it marks a missing extra. Both
            // values must be present for a starting position to be set.
            double posLatitud = getIntent().getExtras().getDouble("es.quadavex.ciclamadrid.plan.meet.point.latitude", -500);
            double posLongitud = getIntent().getExtras().getDouble("es.quadavex.ciclamadrid.plan.meet.point.longitude", -500);

            if (posLatitud != -500 && posLongitud != -500)
                mLatLng = new LatLng(posLatitud, posLongitud);

            // The key holds a non-ASCII character, so callers must use exactly the same escaped
            // key to pass or read this extra.
            mDireccion = getIntent().getExtras().getString("es.quadavex.ciclamadrid.plan.meet.point.direcci\u00f3n", null);
            mCodigoPostal = getIntent().getExtras().getString("es.quadavex.ciclamadrid.plan.meet.point.codigo.postal", null);
        }

        declareInterfaceElements(savedInstanceState);
    }

    private void declareInterfaceElements(Bundle savedInstanceState) {

        findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mMapView = (MapView) findViewById(R.id.map_meet_point);
        mMapView.onCreate(savedInstanceState);
        // The MapView is resumed here and then follows the activity's onResume, onPause and
        // onDestroy below.
        mMapView.onResume();
        // The googleMap field stays null until onMapReady runs. A search submitted before that
        // only keeps the point and its address; onMapReady draws the marker.
        mMapView.getMapAsync(this);

        mSearchBar = (EditText) findViewById(R.id.meet_point_search);
        mCancelSearch = (TextView) findViewById(R.id.meet_point_cancel_search);
        mPostalAddressText = (TextView) findViewById(R.id.postal_address_txt);

        mCancelSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSearchBar.clearFocus();
                mCancelSearch.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mSearchBar.getWindowToken(), 0);
                mSearchBar.setText("");
            }
        });

        mSearchBar.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mCancelSearch.setVisibility(View.VISIBLE);
                } else {
                    InputMethodManager imm = (InputMethodManager)  getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mSearchBar.getWindowToken(), 0);
                }
            }
        });

        mSearchBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    return true;
                }
                return false;
            }
        });

        mSaveBtn = (Button) findViewById(R.id.save_btn);
        mSaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a position there is nothing to return, so the activity stays open.
                if(mLatLng == null) {
                    Toast.makeText(mContext, "Debes seleccionar una dirección donde quedar", Toast.LENGTH_SHORT).show();
                } else {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("es.quadavex.ciclamadrid.plan.meet.point.latitude", mLatLng.latitude);
                    returnIntent.putExtra("es.quadavex.ciclamadrid.plan.meet.point.longitude", mLatLng.longitude);
                    returnIntent.putExtra("es.quadavex.ciclamadrid.plan.meet.point.direcci\u00f3n", mDireccion);
                    returnIntent.putExtra("es.quadavex.ciclamadrid.plan.meet.point.codigo.postal", mCodigoPostal);
                    setResult(Activity.RESULT_OK,returnIntent);
                    finish();
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    public void onMapReady(GoogleMap map) {
        this.googleMap = map;

        googleMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                searchClickedPosition(latLng);
            }
        });

        // A position passed in by the caller is geocoded again once the map exists, so the marker
        // and address text are redrawn from it.
        if(mLatLng != null) {
            searchClickedPosition(mLatLng);
        }
    }

    /**
     * Realiza la busqueda de una dirección con el geocoder
     */
    private void performSearch() {

        // An empty message means no exception happened. Only then is an empty result reported as
        // "no address found", so a caught service or argument error keeps its own message.
        String errorMessage = "";

        // Get the location name and creates a new list to hold the address objects
        String locationName = mSearchBar.getText().toString();
        List<Address> addresses = null;

        // If the location name is null or empty, there is nothing to search
        if (locationName == null || locationName.equals("") )  {
            return;
        }

        // This is a blocking call on the UI thread and needs network access. An IOException here
        // means the geocoding service could not be reached.
        Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());

        try {
            // The getFromLocationName() method returns a list of Addresses matching the given
            // location name.
            addresses = geocoder.getFromLocationName(
                    // The entered location name of the address
                    locationName,
                    // The maximum number of addresses to be returned
                    1);

        } catch (IOException ioException) {

            // El servicio no está disponible
            errorMessage = getString(R.string.service_not_available);
            Log.e(sTag, errorMessage, ioException);

        } catch (IllegalArgumentException illegalArgumentException) {

            errorMessage = getString(R.string.invalid_lat_long_used);
            Log.e(sTag, errorMessage, illegalArgumentException);
        }

        // A failed lookup leaves mLatLng and the marker as they were. The message is only logged,
        // never shown.
        if (addresses == null || addresses.size()  == 0) {
            if (errorMessage.isEmpty()) {
                errorMessage = getString(R.string.no_address_found);
                Log.e(sTag, errorMessage);
            }

        } else {

            Address address = addresses.get(0);

            // mLatLng must be set before addMarkerToMap, which places the marker and camera at
            // mLatLng rather than at the address.
            mLatLng = new LatLng(address.getLatitude(), address.getLongitude());

            addMarkerToMap(addresses);

        }
    }

    /**
     * Realiza la búsqueda de la posición seleccionada en el mapa
     * @param latlng - posición seleccionada en el mapa
     */
    private void searchClickedPosition(LatLng latlng) {

        // The tapped point is kept as the selection even if the reverse lookup then fails. In that
        // case the shown address and the returned address lines keep their earlier values.
        mLatLng = latlng;

        String errorMessage = "";

        List<Address> addresses = null;

        Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());

        try {
            // The getFromLocation() method returns a list of Addresses for the area immediately
            // surrounding the given latitude and longitude.
            addresses = geocoder.getFromLocation(
                    // The selected latitude and longitude
                    mLatLng.latitude,
                    mLatLng.longitude,
                    // The maximum number of addresses to be returned
                    1);

        } catch (IOException ioException) {

            // El servicio no está disponible
            errorMessage = getString(R.string.service_not_available);
            Log.e(sTag, errorMessage, ioException);

        } catch (IllegalArgumentException illegalArgumentException) {

            errorMessage = getString(R.string.invalid_lat_long_used);
            Log.e(sTag, errorMessage, illegalArgumentException);
        }

        if (addresses == null || addresses.size()  == 0) {
            if (errorMessage.isEmpty()) {
                errorMessage = getString(R.string.no_address_found);
                Log.e(sTag, errorMessage);
            }

        } else {

            addMarkerToMap(addresses);

        }
    }

    /**
     * The caller must pass a non-empty list and set mLatLng first. The map is cleared so that only
     * one marker is ever shown; before the map has come, only the address is kept.
     */
    private void addMarkerToMap(List<Address> addresses) {
        if (googleMap != null) {
            googleMap.clear();
            googleMap.addMarker(new MarkerOptions().position(mLatLng).title(addresses.get(0).getAddressLine(0)));

            // Zoom level 15 shows the area at street scale.
            CameraPosition position = new CameraPosition.Builder().target(mLatLng).zoom(15f).build();
            CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(position);
            googleMap.animateCamera(cameraUpdate);
        }
        mSearchBar.clearFocus();

        // Address line 1 and locality are appended only when they are non-null. For example,
        // lines "Calle Mayor 1" and "28013" with locality "Madrid" give "Calle Mayor 1, 28013,
        // Madrid", and the single line "Calle Mayor 1" gives "Calle Mayor 1, Madrid".
        mPostalAddressText.setText(addresses.get(0).getAddressLine(0) + (addresses.get(0).getAddressLine(1) != null ? ", " + addresses.get(0).getAddressLine(1) : "") + (addresses.get(0).getLocality() != null ? ", " + addresses.get(0).getLocality() : ""));
        mDireccion = addresses.get(0).getAddressLine(0);
        // The second address line is stored as the postal code; an address with one line gives
        // its postal code instead of null.
        mCodigoPostal = addresses.get(0).getAddressLine(1) != null ? addresses.get(0).getAddressLine(1) : addresses.get(0).getPostalCode();

    }

    /**
     * These empty callbacks satisfy GoogleMap.CancelableCallback. animateCamera is called here
     * without a callback, so they never run.
     */
    @Override
    public void onFinish() {

    }

    @Override
    public void onCancel() {

    }
}
