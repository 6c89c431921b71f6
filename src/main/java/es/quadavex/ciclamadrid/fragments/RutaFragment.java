/*
 * Shows one route's detail screen by asking the server for the route, filling the sliding panel
 * from the answer and drawing the route on the map. Two independent callbacks feed it: the detail
 * response stores the route through setData, and getMapAsync delivers the map to onMapReady. Both
 * end in setUpMap, which returns until both the route and the map are there, so whichever arrives
 * last draws the track and pins. The request is tagged so that onPause can cancel it, and the map
 * view gets the fragment's lifecycle calls by hand.
 */
package es.quadavex.ciclamadrid.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import es.quadavex.ciclamadrid.BaseFragment;
import es.quadavex.ciclamadrid.R;
import es.quadavex.ciclamadrid.adapters.ExperienciaRutaAdapter;
import es.quadavex.ciclamadrid.adapters.OpinionAdapter;
import es.quadavex.ciclamadrid.adapters.QuedadaAdapter;
import es.quadavex.ciclamadrid.adapters.QuedadaEmpresaAdapter;
import es.quadavex.ciclamadrid.adapters.RutaItemAdapter;
import es.quadavex.ciclamadrid.adapters.SliderAdapter;
import es.quadavex.ciclamadrid.adapters.ZonaAdapter;
import es.quadavex.ciclamadrid.base.App;
import es.quadavex.ciclamadrid.dataModel.AvisoRuta;
import es.quadavex.ciclamadrid.dataModel.Explorador;
import es.quadavex.ciclamadrid.dataModel.ExploradorCategoria;
import es.quadavex.ciclamadrid.dataModel.ExploradorRuta;
import es.quadavex.ciclamadrid.dataModel.Plan;
import es.quadavex.ciclamadrid.dataModel.Ruta;
import es.quadavex.ciclamadrid.dataModel.RutaFiltros;
import es.quadavex.ciclamadrid.dataModel.TrackRuta;
import es.quadavex.ciclamadrid.network.ApiRequests;
import es.quadavex.ciclamadrid.utils.Navigator;

/**
 * Detail of one route ("itemId"): its track and explorer pins on the map, and in the sliding
 * panel its data, images, warnings, experiences, opinions, meet-ups, zones and explorers by
 * category. When BaseActivity was started for a result (code 70, RecorridosActivity picking a
 * route for a plan or vivencia), "Elegir esta ruta" returns the route's id and name.
 */
public class RutaFragment extends BaseFragment implements OnMapReadyCallback, RutaItemAdapter.RutaItemClickListener {

    /**
     * Tag under which the detail request is queued, so App.cancelAllRequests in onPause can drop
     * it.
     */
    private static final String sTag = "RutaFragment";

    private View view;
    private SlidingUpPanelLayout slidingUpPanelLayout;
    private MapView mapView;
    private GoogleMap googleMap;
    /**
     * Read once in onCreateView and reused for the panel height, the adapters, the map padding and
     * the camera size; onMapReady relies on it already being set.
     */
    private DisplayMetrics displayMetrics;
    /**
     * Null until the detail answer brings a route; setUpMap returns early while it is null.
     */
    private Ruta ruta;
    /**
     * Rebuilt on each setUpMap from the track points only, and read by updateMapPosition to fit
     * the camera.
     */
    private LatLngBounds.Builder polylineBuilder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_ruta, container, false);

        getActionbar().setDisplayHomeAsUpEnabled(true);
        getToolbar().setVisibility(View.VISIBLE);
        getToolbar().setTitle("");
        // The progress stays visible until the request either answers or fails; both listeners
        // hide it.
        showProgress(true);
        getBottomBar().setVisibility(View.GONE);
        setHasOptionsMenu(true);

        // Route id passed to rutaDetail.
        String rutaId = getArguments().getString("itemId");

        displayMetrics = getBaseActivity().getResources().getDisplayMetrics();
        slidingUpPanelLayout = (SlidingUpPanelLayout) view.findViewById(R.id.sliding_layout);
        // Same panel as ExperienciaFragment: 10% of the screen collapsed, anchored at 40%.
        slidingUpPanelLayout.setPanelHeight((int) (displayMetrics.heightPixels * 0.1));
        slidingUpPanelLayout.setAnchorPoint(0.4f);
        // The panel opens at the anchor rather than collapsed, so the data is visible with the map
        // above it.
        slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
        // Tells the panel which inner view scrolls, so a drag scrolls the content instead of
        // always moving the panel.
        slidingUpPanelLayout.setScrollableView(view.findViewById(R.id.scrollView));

        // The answer is a RutaFiltros wrapper; an answer whose route is null is handled like a
        // network error.
        App.addRequest(ApiRequests.rutaDetail("1", rutaId,
                new Response.Listener<RutaFiltros>() {
                    @Override
                    public void onResponse(RutaFiltros rutaFiltrosObject) {
                        showProgress(false);
                        if (rutaFiltrosObject.getRuta() != null) {
                            setData(rutaFiltrosObject.getRuta());
                        } else {
                            showError();
                        }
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
        // MapView does not follow the fragment's lifecycle on its own, so onCreate and onResume
        // are forwarded here and in the overrides below.
        mapView.onCreate(savedInstanceState);
        mapView.onResume();
        // onMapReady may run before or after the detail response; setUpMap is called from both
        // paths so the order does not matter.
        mapView.getMapAsync(this);
    }

    private void showError() {
        // The snackbar is attached to the panel layout, so it appears over the screen's content.
        Snackbar.make(slidingUpPanelLayout, getBaseActivity().getString(R.string.general_error), Snackbar.LENGTH_LONG)
                .setAction("OK", null).show();
    }

    private void setData(@NonNull final Ruta ruta) {
        // Kept so that a later onMapReady can draw this route; the click listeners use the final
        // parameter directly.
        this.ruta = ruta;

        getToolbar().setTitle(ruta.getTitulo());
        ((TextView) view.findViewById(R.id.ruta_titulo)).setText(ruta.getTitulo());
        ((TextView) view.findViewById(R.id.ruta_distancia)).setText(getString(R.string.detalle_km, ruta.getDistancia()));
        ((TextView) view.findViewById(R.id.ruta_desnivel)).setText(getString(R.string.detalle_m, ruta.getElevacion()));
        ((TextView) view.findViewById(R.id.ruta_duracion)).setText(ruta.getDuracion());
        ((TextView) view.findViewById(R.id.ruta_dificultad)).setText(ruta.getNombre_dificultad());
        ((TextView) view.findViewById(R.id.ruta_descripcion)).setText(ruta.getDescripcion());

        RecyclerView slider = (RecyclerView) view.findViewById(R.id.ruta_slider);
        slider.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // Images scroll horizontally, one card per entry of the route's image list.
        slider.setAdapter(new SliderAdapter(ruta.getImagen_ruta(), getBaseActivity(), displayMetrics));

        // Started for a result: the route is picked instead of planned.
        Button elegirRuta = (Button) view.findViewById(R.id.elegir_ruta);
        Button crearPlan = (Button) view.findViewById(R.id.crear_plan);
        // getCallingActivity is non-null only when the activity was started with
        // startActivityForResult.
        if (getActivity().getCallingActivity() != null) {
            elegirRuta.setVisibility(View.VISIBLE);
            crearPlan.setVisibility(View.GONE);
            elegirRuta.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent returnIntent = new Intent();
                    // The caller reads the route id and title back from these two extras after
                    // RESULT_OK.
                    returnIntent.putExtra("es.quadavex.ciclamadrid.plan.id", ruta.getId_ruta());
                    returnIntent.putExtra("es.quadavex.ciclamadrid.plan.name", ruta.getTitulo());
                    getActivity().setResult(Activity.RESULT_OK, returnIntent);
                    getActivity().finish();
                }
            });
        } else {
            crearPlan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new plan is created with the route id and title already filled in, and
                    // it is passed serialized under the plan object key.
                    Plan planObject = new Plan();
                    planObject.setIdRuta(ruta.getId_ruta());
                    planObject.setNombreRuta(ruta.getTitulo());
                    Bundle args = new Bundle();
                    args.putSerializable("es.quadavex.ciclamadrid.plan.object", planObject);
                    new Navigator().createPlanVivenciaFragment(getBaseActivity(), args);
                }
            });
        }

        LinearLayout avisos = (LinearLayout) view.findViewById(R.id.ruta_avisos);
        // The container is made visible inside the loop, so it is shown only when at least one
        // warning exists. The padding values are raw pixels.
        for (AvisoRuta aviso : ruta.getAviso_ruta()) {
            TextView avisoText = new TextView(getActivity());
            avisoText.setPadding(36, 0, 36, 24);
            avisoText.setText(aviso.getTitulo() + "\n" + aviso.getTexto_publicacion());
            avisos.addView(avisoText);
            avisos.setVisibility(View.VISIBLE);
        }

        LinearLayout secciones = (LinearLayout) view.findViewById(R.id.secciones);
        // Sections appear in this fixed order. addSection drops any with an empty list, so a route
        // without opinions, for example, shows no opinions heading.
        addSection(secciones, getString(R.string.ruta_experiencias), ruta.getExperiencia_ruta().size(),
                new ExperienciaRutaAdapter(ruta.getExperiencia_ruta(), getBaseActivity(), displayMetrics));
        addSection(secciones, getString(R.string.ruta_opiniones), ruta.getOpinion_ruta().size(),
                new OpinionAdapter(ruta.getOpinion_ruta(), getBaseActivity(), displayMetrics));
        addSection(secciones, getString(R.string.ruta_quedadas), ruta.getQuedada_comunidad_ruta().size(),
                new QuedadaAdapter(ruta.getQuedada_comunidad_ruta(), getBaseActivity(), displayMetrics));
        addSection(secciones, getString(R.string.ruta_quedadas_empresa), ruta.getQuedada_empresa_ruta().size(),
                new QuedadaEmpresaAdapter(ruta.getQuedada_empresa_ruta(), getBaseActivity(), displayMetrics));
        addSection(secciones, getString(R.string.ruta_zonas), ruta.getZona_ruta().size(),
                new ZonaAdapter(ruta.getZona_ruta(), getBaseActivity(), displayMetrics));
        // Each explorer category becomes its own section titled with the category name, and this
        // fragment receives its item clicks.
        for (ExploradorRuta exploradorRuta : ruta.getExplorador_ruta()) {
            for (ExploradorCategoria categoria : exploradorRuta.getExplorador_categoria()) {
                RutaItemAdapter adapter = new RutaItemAdapter(categoria.getExplorador_tipologia(), getBaseActivity(), displayMetrics);
                adapter.setClickListener(this);
                addSection(secciones, categoria.getNombre(), categoria.getExplorador_tipologia().size(), adapter);
            }
        }

        // If the map is not ready yet, this call does nothing and onMapReady draws the route
        // later.
        setUpMap();
    }

    /**
     * Adds a titled horizontal list to the panel; an empty list adds nothing.
     */
    static void addSection(LinearLayout parent, String title, int size, RecyclerView.Adapter<?> adapter) {
        // The caller passes the size separately from the adapter, and a zero size means no title
        // or list is added.
        if (size == 0) {
            return;
        }
        // Inflated without attaching, then added explicitly, so each section is appended after the
        // ones already added.
        View section = LayoutInflater.from(parent.getContext()).inflate(R.layout.experiencia_categoria, parent, false);
        ((TextView) section.findViewById(R.id.tab3_title)).setText(title);
        RecyclerView list = (RecyclerView) section.findViewById(R.id.list_tab3);
        list.setLayoutManager(new LinearLayoutManager(parent.getContext(), LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
        parent.addView(section);
    }

    /**
     * Draws the track and one pin per explorer once both the map and the route are there; the
     * pin's tag is the explorer id its info window opens.
     */
    private void setUpMap() {
        // Runs only once both callbacks have happened. Until then, whichever one comes first
        // returns here.
        if (googleMap == null || ruta == null) {
            return;
        }
        // Clearing first stops a second call from stacking a duplicate track and pins on the map.
        googleMap.clear();
        polylineBuilder = new LatLngBounds.Builder();
        PolylineOptions polylineOptions = new PolylineOptions()
                .color(getResources().getColor(R.color.routeTrackColor))
                .width(8);
        for (TrackRuta trackRuta : ruta.getTrack_ruta()) {
            LatLng point = new LatLng(Double.parseDouble(trackRuta.getLatitud()), Double.parseDouble(trackRuta.getLongitud()));
            // Each track point both extends the camera bounds and adds a vertex to the polyline.
            // Pins are not included in the bounds.
            polylineBuilder.include(point);
            polylineOptions.add(point);
        }
        googleMap.addPolyline(polylineOptions);

        for (ExploradorRuta exploradorRuta : ruta.getExplorador_ruta()) {
            for (ExploradorCategoria categoria : exploradorRuta.getExplorador_categoria()) {
                for (Explorador explorador : categoria.getExplorador_tipologia()) {
                    // An explorer whose latitude or longitude is empty gets no pin, but it still
                    // appears in its category's list.
                    if (explorador.getLatitud().equals("") || explorador.getLongitud().equals("")) {
                        continue;
                    }
                    Marker marker = googleMap.addMarker(new MarkerOptions()
                            .position(new LatLng(Double.parseDouble(explorador.getLatitud()), Double.parseDouble(explorador.getLongitud())))
                            .title(explorador.getTitulo())
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin1)));
                    // The explorer id is stored on the pin so the info window click in onMapReady
                    // can read it back as a String.
                    marker.setTag(explorador.getId_explorador_global());
                }
            }
        }
        updateMapPosition();
    }

    private void updateMapPosition() {
        try {
            int width = displayMetrics.widthPixels;
            // The camera is fitted into the top two thirds of the screen, with a margin of 2% of
            // the width. For a 1080 by 1920 screen, that is 1080 by 1280 px with a 21 px margin.
            int height = displayMetrics.heightPixels - displayMetrics.heightPixels / 3;
            googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(polylineBuilder.build(), width, height, (int) (width * 0.02)));
        } catch (Exception e) {
            // A route without track points has no bounds; the camera stays where it is.
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        // Bottom padding is a fraction of the screen height, about 417 px on a 1920 px screen. The
        // map's controls and camera centring stay above that strip, where the panel sits.
        googleMap.setPadding(20, 20, 20, (int) (displayMetrics.heightPixels / 4.6));
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // Only pins created in setUpMap carry a tag, and the tag is the explorer id that
                // is opened.
                if (marker.getTag() != null) {
                    new Navigator().exploradorDetail(getBaseActivity(), (String) marker.getTag());
                }
            }
        });
        setUpMap();
    }

    @Override
    public void rutaItemClicked(View v) {
        // The clicked card's tag on card_view holds the explorer id, which is opened the same way
        // as a pin's info window.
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
        // Drops the pending detail request so its callbacks do not run on a paused fragment.
        App.cancelAllRequests(sTag);
        mapView.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mapView.onDestroy();
        if (googleMap != null) {
            // Removes the track and pins, because the map object outlives the destroyed view.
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
            // googleMap is still null if this is chosen before onMapReady has run.
            showMapTypeSelectorDialog(googleMap);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
