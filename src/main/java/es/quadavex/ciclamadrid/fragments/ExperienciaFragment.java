/*
 * Shows one cycling experience fetched by id. A Google map with the route line and explorer pins
 * sits behind a sliding panel that lists the route figures, up to five reviewer avatars, and each
 * stage with its explorers. onCreateView sets up the panel and starts the detail request, and
 * setData fills the panel from the response, builds the route polyline and bounds, gathers every
 * explorer and calls setUpMap. The map arrives separately through onMapReady, and whichever of the
 * two comes last draws the pins, because setUpMap returns early while there is no map. Opening an
 * explorer shows a detail card and redraws the map with that explorer alone; back closes the card
 * and restores all pins, with exploradorDetailExpanded, exploradorTempMarker and mapRuns shared to
 * keep these redraws from overwriting each other.
 */
package es.quadavex.ciclamadrid.fragments;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Picasso;

import es.quadavex.ciclamadrid.BaseFragment;
import es.quadavex.ciclamadrid.R;
import es.quadavex.ciclamadrid.adapters.ExploradorEtapaAdapter;
import es.quadavex.ciclamadrid.base.App;
import es.quadavex.ciclamadrid.dataModel.EtapaExperiencia;
import es.quadavex.ciclamadrid.dataModel.Experiencia;
import es.quadavex.ciclamadrid.dataModel.ExperienciaFiltros;
import es.quadavex.ciclamadrid.dataModel.Explorador;
import es.quadavex.ciclamadrid.dataModel.Plan;
import es.quadavex.ciclamadrid.dataModel.TrackRuta;
import es.quadavex.ciclamadrid.dataModel.User;
import es.quadavex.ciclamadrid.network.ApiRequests;
import es.quadavex.ciclamadrid.utils.FontFactory;
import es.quadavex.ciclamadrid.utils.Navigator;
import es.quadavex.ciclamadrid.utils.RoundedTransformation;
import es.quadavex.ciclamadrid.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections4.BidiMap;
import org.apache.commons.collections4.bidimap.DualHashBidiMap;

/**
 * Acts as the map's ready callback and as the click listener of every stage's explorer adapter, so
 * map setup and explorer clicks both end up in this fragment.
 */
public class ExperienciaFragment extends BaseFragment implements OnMapReadyCallback, ExploradorEtapaAdapter.ExploradorEtapaClickListener {

    /**
     * Used both as the log tag and as the Volley request tag, so App.cancelAllRequests(sTag)
     * cancels exactly the requests this screen queued.
     */
    private static final String sTag = "ExperienciaFragment";

    private View view;
    private SlidingUpPanelLayout slidingUpPanelLayout;
    private ScrollView scrollView;
    private LinearLayout exploradorLayout;
    private String experienciaId;
    private ImageView closeButton;
    /**
     * Explorers keyed by their global id, filled in setData with the first object seen for each
     * id; showExploradorDetails looks explorers up here by the id taken from a card tag or a
     * marker tag.
     */
    private Map<String, Explorador> exploradoresList = new HashMap<>();
    /**
     * True while the explorer detail card is open. It stops the panel listener from re-fitting the
     * camera to the whole route, makes back close the card, and lets a late icon load be dropped.
     */
    private boolean exploradorDetailExpanded = false;
    /**
     * Accumulates every track point so the camera can be fitted to the whole route; it stays null
     * until setData runs.
     */
    private LatLngBounds.Builder polylineBuilder;
    private PolylineOptions polylineOptions;
    private MapView mapView;
    private GoogleMap googleMap;
    private ArrayList<MarkerOptions> markers1 = new ArrayList<>();
    /**
     * Markers drawn by the latest setUpMap run, cleared on every redraw; info window clicks are
     * acted on only for markers found in this list.
     */
    private ArrayList<Marker> currentMarkers = new ArrayList<>();
    /**
     * Every explorer of every stage in stage order, appended by setData; the same explorer can
     * appear more than once if several stages list it.
     */
    private ArrayList<Explorador> exploradoresPins = new ArrayList<>();
    private FloatingActionButton navigationButton;
    private DisplayMetrics displayMetrics;
    private boolean isUserNavigationActive = false;
    /**
     * Links each pin drawn by setUpMap to its explorer's global id in both directions.
     */
    private BidiMap<Marker, String> markersMap = new DualHashBidiMap<>();
    private LinearLayout tab1;
    private Button crearPlan;
    private FontFactory fontFactory;
    /**
     * Marker of the explorer whose card is open, set by showExploradorDetails and cleared when the
     * card closes, so onResume can redraw the single-explorer map instead of all pins.
     */
    private MarkerOptions exploradorTempMarker = null;
    /**
     * Gates the Crear plan button; reset in onResume and set again once setUpMap has drawn its
     * pins or found none to draw.
     */
    private boolean pinmapsLoaded = false;
    /**
     * Counts map redraws. setUpMap captures the value at its start, and a background pin load
     * whose captured value no longer matches has been overtaken by a later clear and must not add
     * its markers.
     */
    private int mapRuns = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_experiencia, container, false);

        getActionbar().setDisplayHomeAsUpEnabled(true);
        getToolbar().setVisibility(View.VISIBLE);
        getToolbar().setTitle("");
        showProgress(true);
        getBottomBar().setVisibility(View.GONE);

        // Give the fragment menu
        setHasOptionsMenu(true);

        // The experience id must be passed under "itemId"; without arguments getArguments()
        // returns null and this line fails.
        experienciaId = getArguments().getString("itemId");

        slidingUpPanelLayout = (SlidingUpPanelLayout) view.findViewById(R.id.sliding_layout);
        displayMetrics = getBaseActivity().getResources().getDisplayMetrics();
        // Collapsed panel height is 10% of the screen height, e.g. 1920 px tall gives 192 px.
        slidingUpPanelLayout.setPanelHeight((int)(displayMetrics.heightPixels * 0.1));
        // Anchor point is a fraction of the layout height; the detail card animations below slide
        // by this same fraction of the screen height.
        slidingUpPanelLayout.setAnchorPoint(0.4f);
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
        slidingUpPanelLayout.setScrollableView(scrollView);
        slidingUpPanelLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                Log.i(sTag, "onPanelStateChanged " + newState);
                if(newState == SlidingUpPanelLayout.PanelState.ANCHORED){
                    // Bottom map padding keeps the map controls and camera above the anchored
                    // panel; for a 1920 px screen 1920 / 4.6 = 417.39, cast to 417 px.
                    googleMap.setPadding(20, 20, 20, (int)(displayMetrics.heightPixels / 4.6));
                }else if(newState == SlidingUpPanelLayout.PanelState.COLLAPSED){
                    googleMap.setPadding(20, 20, 20, 100);
                }
                // While the detail card is open the camera shows a single explorer, so it is not
                // re-fitted to the route.
                if(!exploradorDetailExpanded){
                    updateMapPosition();
                }
            }
        });

        closeButton = (ImageView) view.findViewById(R.id.close);
        closeButton.setVisibility(View.GONE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        fontFactory = FontFactory.getInstance(getContext());
        crearPlan = (Button) view.findViewById(R.id.crear_plan);
        crearPlan.setTypeface(fontFactory.getSemiboldFont("semibold"));
        navigationButton = (FloatingActionButton) view.findViewById(R.id.navigation_button);
        navigationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles between following the user's location and the normal route view; the
                // button tint shows the state the next tap will switch to.
                if(isUserNavigationActive){
                    isUserNavigationActive = false;
                    navigationButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.navegationEnabled)));
                    disableUserLocation();
                }else{
                    isUserNavigationActive = true;
                    navigationButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                    enableUserLocation();
                }
            }
        });
        tab1 = (LinearLayout) view.findViewById(R.id.tab1);

        String method = "1";

        // The response and error callbacks run on the main thread through Volley, so they may
        // touch views directly; the request carries sTag so it is cancelled on back or when the
        // view is destroyed.
        App.addRequest(ApiRequests.experienciaDetail(method, experienciaId,
                new Response.Listener<ExperienciaFiltros>() {
                    @Override
                    public void onResponse(ExperienciaFiltros experienciaFiltrosObject) {
                        showProgress(false);
                        freeMemory();
                        // Everything on the screen that depends on the experience is built only
                        // here, once the detail response has arrived.
                        setData(experienciaFiltrosObject);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showProgress(false);
                        Snackbar.make(slidingUpPanelLayout, getBaseActivity().getString(R.string.general_error), Snackbar.LENGTH_LONG)
                                .setAction("OK", null).show();
                    }
                }), sTag);

        return view;
    }

    private void setData(@NonNull ExperienciaFiltros experienciaFiltrosObject) {

        final Experiencia experiencia = experienciaFiltrosObject.getExperiencia();

        // The listener is attached only once data exists, and it does nothing while pinmapsLoaded
        // is false.
        crearPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(pinmapsLoaded) {
                    Bundle args = new Bundle();
                    Plan planObject = new Plan();
                    planObject.setIdRuta(experiencia.getId_ruta());
                    planObject.setNombreRuta(experiencia.getTitulo_ruta());

                    ArrayList<String> planExploradores = new ArrayList<>();
                    // Collects the global id of every explorer of every stage in order; an
                    // explorer listed in two stages is added twice.
                    for (EtapaExperiencia expCategoria : experiencia.getEtapa_experiencia()) {
                        for (Explorador exp : expCategoria.getExplorador()) {
                            planExploradores.add(exp.getId_explorador_global());
                        }
                    }
                    planObject.setIdsExplorador(planExploradores);

                    args.putSerializable("es.quadavex.ciclamadrid.plan.object", planObject);
                    new Navigator().createPlanVivenciaFragment(getBaseActivity(), args);
                }
            }
        });

        // Only reached after the response arrives, so the toolbar title stays empty until then.
        Log.d("====", "====experiencia.getTitulo(): " + experiencia.getTitulo());
        getToolbar().setTitle(experiencia.getTitulo());

        polylineBuilder = new LatLngBounds.Builder();
        polylineOptions = new PolylineOptions()
                .color(getResources().getColor(R.color.routeTrackColor))
                .width(8);

        //Recorrido en mapa
        for (TrackRuta trackRuta : experiencia.getTrack_ruta()) {
            // The MarkerOptions only carries the LatLng into the bounds builder; each track point
            // widens the route bounds used by updateMapPosition.
            polylineBuilder.include(new MarkerOptions()
                    .position(new LatLng(Double.parseDouble(trackRuta.getLatitud()),
                            Double.parseDouble(trackRuta.getLongitud()))).getPosition());
            // Points are joined in the order the track lists them; a latitude or longitude that is
            // not a number makes parseDouble throw here.
            polylineOptions.add(new LatLng(Double.parseDouble(trackRuta.getLatitud()),
                    Double.parseDouble(trackRuta.getLongitud())));
        }

        ImageView imagen_experiencia = (ImageView) view.findViewById(R.id.imagen_experiencia);
        // With an empty URL no image is requested and the ImageView keeps whatever the layout
        // gives it.
        if (!experiencia.getImagen_experiencia().equals("")) {
            Glide.with(getContext())
                    .load(experiencia.getImagen_experiencia())
                    .centerCrop()
                    .crossFade()
                    .into(imagen_experiencia);
        }
        
        //Explora esta ruta button
        Button explora_ruta = (Button) view.findViewById(R.id.ver_ruta);
        explora_ruta.setTypeface(fontFactory.getSemiboldFont("a"));
        explora_ruta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new Navigator().rutaDetail(getBaseActivity(), experiencia.getId_ruta(), "es.quadavex.ciclamadrid.comes.from.experiencia");
            }
        });

        //Nombre de la ruta asociada con esta Experiencia
        TextView nombre_ruta = (TextView) view.findViewById(R.id.nombre_ruta);
        nombre_ruta.setText(experiencia.getTitulo_ruta());

        //Distancia de la ruta
        TextView tab1_distancia = (TextView) view.findViewById(R.id.tab1_distancia);
        // Parsing then concatenating a double always prints a decimal part, e.g. "12" becomes
        // "12.0 km" and "12.5" stays "12.5 km".
        tab1_distancia.setText(Double.parseDouble(experiencia.getDistancia_ruta()) + " km");

        //Altitud de la ruta
        TextView tab1_altitud = (TextView) view.findViewById(R.id.tab1_altitud);
        // Same formatting as distance, e.g. "640" is shown as "640.0 m".
        tab1_altitud.setText(Double.parseDouble(experiencia.getElevacion_ruta()) + " m");

        //Tiempo estimado de la ruta
        TextView tab1_tiempo = (TextView) view.findViewById(R.id.tab1_tiempo);
        tab1_tiempo.setText(experiencia.getDuracion_ruta());

        //Descripción de la Experiencia sobre la ruta en questión
        TextView tab1_description = (TextView) view.findViewById(R.id.tab1_description);
        tab1_description.setText(experiencia.getDescripcion());

        // num picks which of the five fixed avatar slots to fill; each slot becomes visible only
        // when a user fills it, so with three opinions slots 4 and 5 keep their layout visibility.
        int num = 1;
        for (User usuarioOpinion : experiencia.getUsuario_opinion_ruta()) {
            // When num reaches 6 the else branch breaks out, so at most five avatars are loaded
            // whatever the list size.
            if (num <= 5) { //Mostramos un máximo de 5 usuarios
                ImageView usuario_opinionX;
                switch (num) {
                    case 1:
                        usuario_opinionX = (ImageView) view.findViewById(R.id.usuario_opinion1);
                        usuario_opinionX.setVisibility(View.VISIBLE);
                        // Each avatar is loaded at 120 by 120 px and passed through
                        // RoundedTransformation before display.
                        Picasso
                                .with(getContext())
                                .load(usuarioOpinion.getNombre_foto())
                                .resize(120, 120)
                                .transform(new RoundedTransformation())
                                .into(usuario_opinionX);
                        break;
                    case 2:
                        usuario_opinionX = (ImageView) view.findViewById(R.id.usuario_opinion2);
                        usuario_opinionX.setVisibility(View.VISIBLE);
                        Picasso
                                .with(getContext())
                                .load(usuarioOpinion.getNombre_foto())
                                .resize(120, 120)
                                .transform(new RoundedTransformation())
                                .into(usuario_opinionX);
                        break;
                    case 3:
                        usuario_opinionX = (ImageView) view.findViewById(R.id.usuario_opinion3);
                        usuario_opinionX.setVisibility(View.VISIBLE);
                        Picasso
                                .with(getContext())
                                .load(usuarioOpinion.getNombre_foto())
                                .resize(120, 120)
                                .transform(new RoundedTransformation())
                                .into(usuario_opinionX);
                        break;
                    case 4:
                        usuario_opinionX = (ImageView) view.findViewById(R.id.usuario_opinion4);
                        usuario_opinionX.setVisibility(View.VISIBLE);
                        Picasso
                                .with(getContext())
                                .load(usuarioOpinion.getNombre_foto())
                                .resize(120, 120)
                                .transform(new RoundedTransformation())
                                .into(usuario_opinionX);
                        break;
                    case 5:
                        usuario_opinionX = (ImageView) view.findViewById(R.id.usuario_opinion5);
                        usuario_opinionX.setVisibility(View.VISIBLE);
                        Picasso
                                .with(getContext())
                                .load(usuarioOpinion.getNombre_foto())
                                .resize(120, 120)
                                .transform(new RoundedTransformation())
                                .into(usuario_opinionX);
                        break;
                }

                num++;
            } else {
                break;
            }
        }

        //Número de opiniones o comentarios sobre la Experiencia vinculada a la ruta
        TextView numero_opiniones = (TextView) view.findViewById(R.id.numero_opiniones);
        // The count uses the full opinion list, so eight opinions show eight even though only five
        // avatars appear.
        numero_opiniones.setText(String.format(getBaseActivity().getString(R.string.x_opiniones), experiencia.getUsuario_opinion_ruta().size()));

        //Etapas de la Experiencia
        for (EtapaExperiencia etapaExperiencia : experiencia.getEtapa_experiencia()) {
            // Each stage gets its own inflated block, with its own horizontal explorer list,
            // appended to etapas_layout in stage order.
            LayoutInflater inflater = LayoutInflater.from(getBaseActivity());
            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.experiencia_etapa, null, false);
            TextView title = (TextView) layout.findViewById(R.id.title);
            title.setText(etapaExperiencia.getTitulo());
            TextView description = (TextView) layout.findViewById(R.id.description);
            description.setText(etapaExperiencia.getDescripcion());

            // Pins are gathered across all stages so setUpMap can draw them together.
            if(etapaExperiencia.getExplorador().size() > 0) {
                for (Explorador explorador : etapaExperiencia.getExplorador()) {
                    exploradoresPins.add(explorador);
                }
            }

            RecyclerView myRecyclerView = (RecyclerView) layout.findViewById(R.id.list);
            myRecyclerView.setHasFixedSize(true);

            RecyclerView.LayoutManager myLayoutManager = new LinearLayoutManager(this.getActivity());
            ((LinearLayoutManager) myLayoutManager).setOrientation(LinearLayoutManager.HORIZONTAL);

            if (myRecyclerView != null & etapaExperiencia.getExplorador().size() > 0) {
                for(Explorador explorador : etapaExperiencia.getExplorador()){
                    // Only the first explorer object seen for an id is kept, so details always
                    // come from that one.
                    if(!exploradoresList.containsKey(explorador.getId_explorador_global())){
                        exploradoresList.put(explorador.getId_explorador_global(), explorador);
                    }
                }
                // Each stage's adapter gets only that stage's explorers, and its clicks reach
                // exploradorEtapaClicked.
                ExploradorEtapaAdapter adapter = new ExploradorEtapaAdapter(etapaExperiencia.getExplorador(), getBaseActivity(), displayMetrics);
                adapter.setClickListener(this);
                myRecyclerView.setAdapter(adapter);
            }
            myRecyclerView.setLayoutManager(myLayoutManager);
            LinearLayout etapas_layout = (LinearLayout) view.findViewById(R.id.etapas_layout);
            etapas_layout.addView(layout);
        }

        // Called with a progress dialog because this is the first full draw; if the map is not
        // ready yet this returns at once and onMapReady draws later.
        setUpMap(exploradoresPins, true);

    }

    /**
     * Rebuilds every pin on the map from scratch. It does nothing until onMapReady has set
     * googleMap. When the map is ready it clears it, redraws the route polyline and fits the
     * camera to the route. Explorer icons are fetched on a worker thread. The markers themselves
     * are added on the UI thread afterwards, because GoogleMap may only be touched from the main
     * thread. crearPlan stays disabled until that second step sets pinmapsLoaded, or until the
     * map is drawn when there are no explorers.
     */
    private void setUpMap(ArrayList<Explorador> exploradoresPins, boolean showProgress) {
        if (googleMap != null) {
            googleMap.clear();
            currentMarkers.clear();
            // Captured on the UI thread before the worker starts so the later runnable can tell
            // whether another clear happened meanwhile.
            final int mapRun = ++mapRuns;

            //Recorrido en mapa
            if(polylineOptions != null)
            googleMap.addPolyline(polylineOptions);

            if (exploradoresPins != null && exploradoresPins.size() > 0) {
                final Map<String, MarkerOptions> markerOptionsList = new HashMap<>();
                // The dialog is created only for calls that pass true and is dismissed at the end
                // of the UI step.
                final ProgressDialog dialog = showProgress ? ProgressDialog.show(getBaseActivity(), "Cargando puntos", "Por favor, espere...", true) : null;
                // Los iconos se descargan fuera del hilo principal y los markers se añaden después en él
                Thread thread = new Thread(){
                    @Override
                    public void run() {
                        for(int i = 0; i < exploradoresPins.size(); i++){
                            final Explorador explorador = exploradoresPins.get(i);
                            BitmapDescriptor icon = null;
                            // An explorer with a type image gets that image as a 72 by 72 px icon
                            // from Utils.getBitmapFromURL; one without gets the bundled pin1
                            // drawable.
                            if (!explorador.getImagen_tipo_explorador().equals("")) {
                                icon = BitmapDescriptorFactory.fromBitmap(
                                        Utils.getBitmapFromURL(getBaseActivity(), explorador.getImagen_tipo_explorador(), 72, 72));
                            }else{
                                icon = BitmapDescriptorFactory.fromResource(R.drawable.pin1);
                            }

                            // The snippet temporarily carries the explorer's global id from the
                            // worker to the UI step, where it is moved into the marker tag.
                            MarkerOptions markerOptions = new MarkerOptions().snippet(explorador.getId_explorador_global())
                                    .position(new LatLng(Double.parseDouble(explorador.getLatitud()), Double.parseDouble(explorador.getLongitud()))).title(explorador.getTitulo());
                            if(icon != null)
                            markerOptions.icon(icon);
                            // Keyed by global id, so an explorer repeated across stages yields one
                            // marker, built from its last occurrence.
                            markerOptionsList.put(exploradoresPins.get(i).getId_explorador_global(), markerOptions);
                        }

                        // Markers can be added only on the main thread, so the built options are
                        // handed back there.
                        getBaseActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A later clear of the map has its own pins to draw.
                                if (mapRun != mapRuns) markerOptionsList.clear();
                                for (String key : markerOptionsList.keySet()) {
                                    try {
                                        // The id is read out and the snippet cleared before
                                        // adding, so the info window shows only the title while
                                        // the id lives on in the marker tag for onInfoWindowClick.
                                        String _snippet = markerOptionsList.get(key).getSnippet();
                                        markerOptionsList.get(key).snippet(null);
                                        Marker marker =  googleMap.addMarker(markerOptionsList.get(key));
                                        markersMap.put(marker, key);
                                        marker.setTag(_snippet);
                                        currentMarkers.add(marker);
                                    } catch(Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                pinmapsLoaded = true;
                                if (showProgress) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            }
                        });
                    }
                };

                // The thread is not kept, so a load in progress cannot be stopped; only the mapRun
                // check limits its effect.
                thread.start();
            } else {
                // Without explorers there are no pins to wait for.
                pinmapsLoaded = true;
            }
            // The camera fit runs right away on the route bounds and does not wait for the pins.
            updateMapPosition();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        // Pins are redrawn below, so Crear plan is held back until that redraw finishes.
        pinmapsLoaded = false;
        if(exploradorTempMarker != null){  //Si en el onPause se estaba mostrando el detalle del explorador
            exploradorSetUpMap(exploradorTempMarker);
        }else {
            setUpMap(exploradoresPins, false);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mapView = (MapView) view.findViewById(R.id.map);
        // MapView must be forwarded its lifecycle calls; onCreate here, then onResume, onPause and
        // onDestroy in the matching callbacks.
        mapView.onCreate(savedInstanceState);

        mapView.onResume();

        // The map arrives later in onMapReady, which is where googleMap is first set.
        mapView.getMapAsync(this);

        // Starts the panel content at its top.
        scrollView.fullScroll(ScrollView.FOCUS_UP);
    }

    public void enableUserLocation() {
        // Without fine location permission the call does nothing, though the button has already
        // switched state.
        if (ActivityCompat.checkSelfPermission(getBaseActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Needs both location turned on and a position already known to the activity;
            // otherwise the user is told to retry.
            if(getBaseActivity().isLocationEnabled() && getBaseActivity().getLocation() != null) {
                googleMap.setMyLocationEnabled(true);
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(getBaseActivity().getLocation().getLatitude(), getBaseActivity().getLocation().getLongitude()), 17));
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(new LatLng(getBaseActivity().getLocation().getLatitude(), getBaseActivity().getLocation().getLongitude()))      // Sets the center of the map to location user
                        .zoom(17)                   // Sets the zoom
                        .build();                   // Creates a CameraPosition from the builder
                // Centres on the user's position at zoom 17, the same target as the animation just
                // above.
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }else{
                Snackbar.make(view, "No está activada la localización o aún no se ha obtenido tu posición, inténtalo de nuevo.", Snackbar.LENGTH_LONG).show();
            }
        }
    }

    public void disableUserLocation() {
        if (ActivityCompat.checkSelfPermission(getBaseActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(false);
            // Redrawing all pins also re-fits the camera to the route, leaving the user's position
            // view.
            setUpMap(exploradoresPins, true);
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;

        // Matches the panel's initial ANCHORED state, using the same heightPixels / 4.6 padding as
        // the panel listener.
        googleMap.setPadding(20, 20, 20, (int)(displayMetrics.heightPixels / 4.6));
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // Only pins drawn by setUpMap are in currentMarkers; the single marker from
                // exploradorSetUpMap is not, so clicking its info window does nothing.
                for(Marker markerClicked : currentMarkers){
                    if(marker.equals(markerClicked)) {
                        // The tag holds the explorer's global id, moved there from the snippet in
                        // setUpMap.
                        String itemId = (String)marker.getTag();
                        // Zooms to 14 on the pin over 250 ms while the card opens.
                        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 14), 250, null);
                        showExploradorDetails(itemId);
                        break;
                    }
                }
            }
        });

        // Draws pins if setData already ran; otherwise only clears the map, marks pins as loaded
        // and tries to fit a camera that has no route yet.
        setUpMap(exploradoresPins, false);
    }

    private void updateMapPosition(){
        try {
            // build() throws when no point was included, and before setData polylineBuilder is
            // still null; the catch below swallows both and leaves the camera as it is.
            LatLngBounds bounds = polylineBuilder.build();

            int width = getBaseActivity().getResources().getDisplayMetrics().widthPixels;
            // Fits into the top two thirds of the screen, e.g. 1920 - 1920 / 3 = 1920 - 640 = 1280
            // px; integer division truncates.
            int height = getBaseActivity().getResources().getDisplayMetrics().heightPixels - getBaseActivity().getResources().getDisplayMetrics().heightPixels / 3;
            // Margin is 2% of the width, e.g. 1080 * 0.02 = 21.6, cast to 21 px.
            int padding = (int) (width * 0.02); // offset from edges of the map 2% of screen

            // Passing explicit width and height lets this update be built without waiting for the
            // map to be laid out.
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding);
            googleMap.animateCamera(cu);
        }catch (Exception e){
            //Sin puntos de recorrido el builder no puede crear el bound
        }
    }

    private void exploradorSetUpMap(MarkerOptions marker) {

        if (googleMap != null) {

            googleMap.clear();
            currentMarkers.clear();
            // Bumping the counter makes any pin load still running from setUpMap drop its markers,
            // so the full pin set cannot appear over the single-explorer view.
            mapRuns++;
            if(polylineOptions != null)
            googleMap.addPolyline(polylineOptions);
            // Only this one explorer marker is shown; it gets no tag and is not added to
            // currentMarkers.
            Marker _marker = googleMap.addMarker(marker);

            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            // Bounds of a single point, so the update centres the camera on the explorer.
            builder.include(_marker.getPosition());

            LatLngBounds bounds = builder.build();

            int width = getBaseActivity().getResources().getDisplayMetrics().widthPixels;
            int height = getBaseActivity().getResources().getDisplayMetrics().heightPixels - getBaseActivity().getResources().getDisplayMetrics().heightPixels / 3;
            // Margin is 10% of the width, e.g. 1080 * 0.1 = 108 px, on the same 2/3-height box as
            // updateMapPosition.
            int padding = (int) (width * 0.1); // offset from edges of the map 10% of screen
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding);
            googleMap.animateCamera(cu);

            // Opens the title bubble at once so the explorer is named on the map.
            _marker.showInfoWindow();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void exploradorEtapaClicked(View v) {
        // The adapter's card view carries the explorer's global id as its tag; a card without a
        // tag would make toString fail.
        showExploradorDetails(v.findViewById(R.id.card_view).getTag().toString());
    }

    private void showExploradorDetails(String idExplorador){
        // Set before the panel state change below so the panel listener does not re-fit the camera
        // to the whole route.
        exploradorDetailExpanded = true;
        // Looked up by id in the map built in setData.
        final Explorador explorador = exploradoresList.get(idExplorador);
        slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
        final View v = view.findViewById(R.id.card_detail);

        // Slides the card up from the anchor offset to 0 in 300 ms, e.g. 1920 * 0.4 = 768 px down
        // to 0.
        ObjectAnimator mover = ObjectAnimator.ofFloat(v, "translationY", new float[]{(displayMetrics.heightPixels) * slidingUpPanelLayout.getAnchorPoint(), 0f});
        mover.setDuration(300);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                v.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The route tab is hidden only once the card covers it.
                tab1.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animatorSet.play(mover);
        animatorSet.start();

        ScrollView scrollView = (ScrollView) v.findViewById(R.id.scrollView);
        // The panel's drag handling now follows the card's own scroll view; onBackPressed switches
        // it back to the main one.
        slidingUpPanelLayout.setScrollableView(scrollView);

        TextView explorador_title_txt = (TextView) v.findViewById(R.id.explorador_title_txt);
        explorador_title_txt.setText(explorador.getTitulo());

        closeButton.setVisibility(View.VISIBLE);

        View explorador_arrive_btn = view.findViewById(R.id.explorador_arrive_btn);
        explorador_arrive_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A geo URI asking a maps app to search at the explorer's coordinates with its
                // title as label.
                String uri = "geo:0,0?q=" + explorador.getLatitud() + "," + explorador.getLongitud() + "(" + explorador.getTitulo() + ")";
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(uri));
                // Started only when some app handles the intent; otherwise the tap does nothing.
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        });

        TextView explorador_title2_txt = (TextView) v.findViewById(R.id.explorador_title2_txt);
        explorador_title2_txt.setText(explorador.getTitulo());

        TextView explorador_description_txt = (TextView) v.findViewById(R.id.explorador_description_txt);
        explorador_description_txt.setText(explorador.getEntradilla());

        TextView explorador_description2_txt = (TextView) v.findViewById(R.id.explorador_description2_txt);
        explorador_description2_txt.setText(explorador.getDescripcion());

        TextView more_info = (TextView) v.findViewById(R.id.more_info);
        final LinearLayout explorador_description2_ll = (LinearLayout) v.findViewById(R.id.explorador_description2_ll);
        more_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The long description stays hidden until "more info" is tapped.
                explorador_description2_ll.setVisibility(View.VISIBLE);
            }
        });

        ImageView explorador_img = (ImageView) v.findViewById(R.id.explorador_img);
        // Loads at screen width by half of it, e.g. 1080 by 540 px, cropped to fill.
        if(explorador.getImagen_explorador() != null && !explorador.getImagen_explorador().equals("")) {
            Picasso
                    .with(getContext())
                    .load(explorador.getImagen_explorador())
                    .resize(displayMetrics.widthPixels, displayMetrics.widthPixels/2)
                    .centerCrop()
                    .into(explorador_img);
        }else{
            // Clears the previous explorer's image so it does not stay in the reused card.
            explorador_img.setImageDrawable(null);
        }

        TextView street_txt = (TextView) v.findViewById(R.id.street_txt);
        street_txt.setText(explorador.getDireccion());

        TextView timing_var_txt = (TextView) v.findViewById(R.id.timing_var_txt);
        timing_var_txt.setText(explorador.getHorario());

        TextView phone_var_txt = (TextView) v.findViewById(R.id.phone_var_txt);
        phone_var_txt.setText(explorador.getTelefono());

        TextView web_var_txt = (TextView) v.findViewById(R.id.web_var_txt);
        web_var_txt.setText(explorador.getWeb());

        // The map marker uses the explorer's type image when there is one, loaded asynchronously
        // at 72 by 72 px; otherwise pin1 is used at once.
        if(!explorador.getImagen_tipo_explorador().equals("")) {
            Glide.with(getBaseActivity()).load(explorador.getImagen_tipo_explorador()).asBitmap().override(72, 72).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    // The card may have been closed while the icon loaded.
                    if(!exploradorDetailExpanded) return;
                    BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(resource);
                    MarkerOptions otherMarker = new MarkerOptions()
                            .position(new LatLng(Double.parseDouble(explorador.getLatitud()), Double.parseDouble(explorador.getLongitud()))).title(explorador.getTitulo()).icon(icon);

                    // Remembered so onResume can restore this single-explorer map.
                    exploradorTempMarker = otherMarker;
                    exploradorSetUpMap(otherMarker);
                }
            });
        }else{
            MarkerOptions otherMarker = new MarkerOptions()
            .position(new LatLng(Double.parseDouble(explorador.getLatitud()), Double.parseDouble(explorador.getLongitud()))).title(explorador.getTitulo()).icon(BitmapDescriptorFactory.fromResource(R.drawable.pin1));
            exploradorTempMarker = otherMarker;
            exploradorSetUpMap(otherMarker);
        }
    }

    @Override
    public boolean manageBackPressed() {
        // True only while the explorer card is open, which is when onBackPressed below closes the
        // card instead of leaving the screen.
        return exploradorDetailExpanded;
    }

    @Override
    public void onBackPressed() {
        if(exploradorDetailExpanded){
            // Cleared first so a later onResume redraws all pins rather than this explorer.
            exploradorTempMarker = null;
            final View v = view.findViewById(R.id.card_detail);
            // Cleared before the panel state change so the panel listener re-fits the route, and
            // before any pending icon callback so it is ignored.
            exploradorDetailExpanded = false;
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);

            // Reverse of the opening slide: from 0 down to the anchor offset in 300 ms, hiding the
            // card only at the end.
            ObjectAnimator mover = ObjectAnimator.ofFloat(v, "translationY", new float[]{0f, (displayMetrics.heightPixels) * slidingUpPanelLayout.getAnchorPoint()});
            mover.setDuration(300);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    tab1.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    v.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            animatorSet.play(mover);
            animatorSet.start();
            closeButton.setVisibility(View.GONE);
            // Gives drag handling back to the main scroll view kept in the field, not the card's.
            slidingUpPanelLayout.setScrollableView(scrollView);

            // Restores all pins without a progress dialog.
            setUpMap(exploradoresPins, false);
        }else {
            // Pending requests are cancelled before leaving so no callback runs against a screen
            // being closed.
            App.cancelAllRequests(sTag);
            super.onBackPressed();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwarded so the map view stops reacting to input and pauses with the fragment.
        mapView.onCancelPendingInputEvents();
        mapView.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Requests tagged with sTag are cancelled here, not at pause, so a detail response that
        // arrives while paused still fills the screen; none can arrive once the view is gone.
        App.cancelAllRequests(sTag);
        // Dropped here since the view hierarchy is being destroyed.
        slidingUpPanelLayout = null;

        mapView.onDestroy();
        // setMyLocationEnabled needs a location permission, so the layer is switched off and the
        // map cleared only when fine or coarse permission is granted.
        if(googleMap != null && (ActivityCompat.checkSelfPermission(getBaseActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(getBaseActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            googleMap.setMyLocationEnabled(false);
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
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item opens the map type selector for the current map.
            showMapTypeSelectorDialog(googleMap);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
