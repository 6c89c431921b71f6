/*
 * Shows one place as a pin on a map under a sliding panel of texts and lists. onCreateView sets up
 * the toolbar and panel, then fills the panel at once from a parcelled place if one was given. It
 * then requests the full place by id, and the answer runs setData again, replacing the earlier
 * content. onViewCreated starts the MapView and asks for the map asynchronously. setData and
 * onMapReady both end in setUpMap, which draws only when both the map and a place are present, so
 * whichever arrives second places the pin.
 */
package es.quadavex.ciclamadrid.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import es.quadavex.ciclamadrid.BaseFragment;
import es.quadavex.ciclamadrid.R;
import es.quadavex.ciclamadrid.adapters.ExperienciaRutaAdapter;
import es.quadavex.ciclamadrid.adapters.QuedadaAdapter;
import es.quadavex.ciclamadrid.adapters.RutaItemAdapter;
import es.quadavex.ciclamadrid.base.App;
import es.quadavex.ciclamadrid.dataModel.Explorador;
import es.quadavex.ciclamadrid.network.ApiRequests;
import es.quadavex.ciclamadrid.utils.Navigator;

/**
 * Detail of one place (explorador): its pin, texts and contact, a "how to get there" button, and
 * the experiences, meet-ups and other places on its routes. It is opened with the Explorador
 * itself ("item", which may be null) or its id ("itemId"); a parcelled Explorador carries none
 * of the lists, so the place is always fetched by id.
 */
public class ExploradorFragment extends BaseFragment implements OnMapReadyCallback, RutaItemAdapter.RutaItemClickListener {

    /**
     * Tag under which this fragment's Volley requests are queued, so onPause can cancel them
     * through App.cancelAllRequests.
     */
    private static final String sTag = "ExploradorFragment";

    private View view;
    private SlidingUpPanelLayout slidingUpPanelLayout;
    private MapView mapView;
    /**
     * Set in onMapReady and null until then, which is why setUpMap checks it before drawing.
     */
    private GoogleMap googleMap;
    /**
     * Read once in onCreateView and reused for the panel height, the map padding and adapter
     * sizing; onMapReady relies on it already being set.
     */
    private DisplayMetrics displayMetrics;
    /**
     * Last place given to setData; setUpMap reads it, so the map stays empty until the parcelled
     * item or the answer arrives.
     */
    private Explorador explorador;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_explorador, container, false);

        getActionbar().setDisplayHomeAsUpEnabled(true);
        getToolbar().setVisibility(View.VISIBLE);
        getToolbar().setTitle("");
        getBottomBar().setVisibility(View.GONE);
        setHasOptionsMenu(true);

        displayMetrics = getBaseActivity().getResources().getDisplayMetrics();
        slidingUpPanelLayout = (SlidingUpPanelLayout) view.findViewById(R.id.sliding_layout);
        // Collapsed panel height is a tenth of the screen height, e.g. 192 px on a 1920 px tall
        // screen.
        slidingUpPanelLayout.setPanelHeight((int) (displayMetrics.heightPixels * 0.1));
        // Anchor at 40% of the layout; starting ANCHORED leaves the map visible above the panel
        // text.
        slidingUpPanelLayout.setAnchorPoint(0.4f);
        slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
        // Names the inner view that scrolls, so a drag inside it scrolls the content instead of
        // moving the panel.
        slidingUpPanelLayout.setScrollableView(view.findViewById(R.id.scrollView));

        Explorador item = getArguments().getParcelable("item");
        // A parcelled item takes precedence over "itemId"; either way only the id is used for the
        // request.
        String exploradorId = item != null ? item.getId_explorador_global() : getArguments().getString("itemId");
        if (item != null) {
            // Shown at once; the answer below adds the lists.
            setData(item);
        }
        // With no id from either source nothing can be fetched, so only the error is shown and no
        // request is queued.
        if (exploradorId == null) {
            showError();
            return view;
        }

        showProgress(true);
        // On failure, any content already shown from the parcelled item stays on screen.
        App.addRequest(ApiRequests.exploradorDetail("1", exploradorId,
                new Response.Listener<Explorador>() {
                    @Override
                    public void onResponse(Explorador exploradorObject) {
                        showProgress(false);
                        setData(exploradorObject);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showProgress(false);
                        showError();
                    }
                }), sTag);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mapView = (MapView) view.findViewById(R.id.map);
        // MapView needs its lifecycle forwarded by hand, and onCreate has to come before
        // getMapAsync; onResume, onPause and onDestroyView below forward the later steps.
        mapView.onCreate(savedInstanceState);
        mapView.onResume();
        // onMapReady may arrive before or after the network answer, so neither callback assumes
        // the other has run.
        mapView.getMapAsync(this);
    }

    /**
     * Anchored on the sliding panel; the OK action has no listener, so it only dismisses the bar.
     */
    private void showError() {
        Snackbar.make(slidingUpPanelLayout, getBaseActivity().getString(R.string.general_error), Snackbar.LENGTH_LONG)
                .setAction("OK", null).show();
    }

    private void setData(@NonNull final Explorador explorador) {
        this.explorador = explorador;

        getToolbar().setTitle(explorador.getTitulo());
        ((TextView) view.findViewById(R.id.explorador_title_txt)).setText(explorador.getTitulo());
        ((TextView) view.findViewById(R.id.explorador_description_txt)).setText(explorador.getEntradilla());
        ((TextView) view.findViewById(R.id.explorador_description2_txt)).setText(explorador.getDescripcion());
        ((TextView) view.findViewById(R.id.street_txt)).setText(explorador.getDireccion());
        ((TextView) view.findViewById(R.id.timing_var_txt)).setText(explorador.getHorario());
        ((TextView) view.findViewById(R.id.phone_var_txt)).setText(explorador.getTelefono());
        ((TextView) view.findViewById(R.id.email_var_txt)).setText(explorador.getEmail());
        ((TextView) view.findViewById(R.id.web_var_txt)).setText(explorador.getWeb());

        ImageView explorador_img = (ImageView) view.findViewById(R.id.explorador_img);
        // An image is loaded only for a non-empty URL; otherwise the view keeps whatever it
        // already showed, including a picture loaded from the parcelled item.
        if (explorador.getImagen_explorador() != null && !explorador.getImagen_explorador().equals("")) {
            Glide.with(getContext()).load(explorador.getImagen_explorador()).centerCrop().crossFade().into(explorador_img);
        }

        view.findViewById(R.id.explorador_arrive_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As in ExperienciaFragment: the maps app searches the coordinates and labels
                // them with the title; nothing happens when no app handles it.
                String uri = "geo:0,0?q=" + explorador.getLatitud() + "," + explorador.getLongitud() + "(" + explorador.getTitulo() + ")";
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        });

        LinearLayout secciones = (LinearLayout) view.findViewById(R.id.secciones);
        // setData can run twice (parcel, then answer), so the sections are cleared first; without
        // this the lists would appear twice.
        secciones.removeAllViews();
        RutaFragment.addSection(secciones, getString(R.string.explorador_experiencias), explorador.getExperiencia_ruta().size(),
                new ExperienciaRutaAdapter(explorador.getExperiencia_ruta(), getBaseActivity(), displayMetrics));
        RutaFragment.addSection(secciones, getString(R.string.explorador_quedadas), explorador.getQuedada_comunidad_ruta().size(),
                new QuedadaAdapter(explorador.getQuedada_comunidad_ruta(), getBaseActivity(), displayMetrics));
        RutaItemAdapter cercaAdapter = new RutaItemAdapter(explorador.getExplorador_ruta(), getBaseActivity(), displayMetrics);
        // Only the nearby-places adapter reports taps to this fragment, through rutaItemClicked.
        cercaAdapter.setClickListener(this);
        RutaFragment.addSection(secciones, getString(R.string.explorador_cerca), explorador.getExplorador_ruta().size(), cercaAdapter);

        // Redraws the pin with the latest data if the map is already ready.
        setUpMap();
    }

    private void setUpMap() {
        // Draws nothing until both the map and a place exist, or when either coordinate is empty.
        if (googleMap == null || explorador == null
                || explorador.getLatitud().equals("") || explorador.getLongitud().equals("")) {
            return;
        }
        // Cleared first so a second call leaves a single pin.
        googleMap.clear();
        // Coordinates arrive as strings and are parsed here.
        LatLng position = new LatLng(Double.parseDouble(explorador.getLatitud()), Double.parseDouble(explorador.getLongitud()));
        googleMap.addMarker(new MarkerOptions().position(position).title(explorador.getTitulo())
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin1))).showInfoWindow();
        // Animates to zoom level 14, centred on the pin.
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(position, 14));
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        // The bottom padding is a fraction of the screen height, e.g. 1920 / 4.6 ≈ 417 px, which
        // moves the camera centre and the zoom controls up by that much.
        googleMap.setPadding(20, 20, 20, (int) (displayMetrics.heightPixels / 4.6));
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        setUpMap();
    }

    @Override
    public void rutaItemClicked(View v) {
        // The tapped card's tag is passed to Navigator.exploradorDetail as the id of the place to
        // open.
        new Navigator().exploradorDetail(getBaseActivity(), v.findViewById(R.id.card_view).getTag().toString());
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling here stops pending detail callbacks from touching the views while the
        // fragment is paused.
        App.cancelAllRequests(sTag);
        mapView.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the map together with the fragment's view.
        mapView.onDestroy();
        if (googleMap != null) {
            googleMap.clear();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            // The settings menu item opens BaseFragment's map-type chooser for this map.
            showMapTypeSelectorDialog(googleMap);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
