/*
 * Shows one route on a Google map above a sliding panel and lets the user mark the route's points
 * of interest to visit, then returns the chosen ids to the caller. onCreate reads the route id and
 * any ids already chosen from the intent, then starts both the map and the route request. The map
 * callback and the tab listener both lead to showPointsOnMap, which draws nothing until the map
 * exists. Each tab is one group of the route, with a horizontal card list per category. The id
 * list mSelectedPoints is the shared selection state: cards, markers, the detail card and the save
 * button all read it, and only addRemovePointToVisit adds or removes ids.
 */
package es.quadavex.ciclamadrid.activities;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.leakcanary.RefWatcher;
import com.squareup.picasso.Picasso;

import es.quadavex.ciclamadrid.R;
import es.quadavex.ciclamadrid.adapters.ExploradorVisitarAdapter;
import es.quadavex.ciclamadrid.base.App;
import es.quadavex.ciclamadrid.dataModel.Explorador;
import es.quadavex.ciclamadrid.dataModel.ExploradorCategoria;
import es.quadavex.ciclamadrid.dataModel.ExploradorRuta;
import es.quadavex.ciclamadrid.dataModel.MarkerData;
import es.quadavex.ciclamadrid.dataModel.Ruta;
import es.quadavex.ciclamadrid.dataModel.RutaFiltros;
import es.quadavex.ciclamadrid.dataModel.TrackRuta;
import es.quadavex.ciclamadrid.network.ApiRequests;
import es.quadavex.ciclamadrid.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections4.BidiMap;
import org.apache.commons.collections4.bidimap.DualHashBidiMap;

/**
 * Actividad principal del módulo para planificar una ruta y elegir los puntos de interés que se quieren visitar.
 */

public class PlanVisitPointsActivity extends AppCompatActivity{

    private static final String sTag = "PlanVisitPointsActivity";

    /**
     * Used for the dialog, inflating, adapters, Picasso and icon downloads; set to null in
     * onDestroy.
     */
    private Context mContext = this;
    /**
     * Screen size, read once in onCreate; it sizes the panel, is handed to the card adapters and
     * sets how far the detail card slides.
     */
    private DisplayMetrics displayMetrics;

    //Mapa
    private MapView mMapView;
    /**
     * Null until onMapReady; setUpMap and showPointsOnMap skip all drawing while it is null.
     */
    private GoogleMap googleMap;
    /**
     * Bounds of every track point, filled in setRecorridoData; showAllCiclaMadridRoute turns them
     * into the camera frame.
     */
    private LatLngBounds.Builder polylineBuilder;
    /**
     * The route line; it is added back after every googleMap.clear(), because clearing the map
     * removes it along with the markers.
     */
    private PolylineOptions polylineOptions;
    /**
     * Two-way link between a marker and its point id. getKey finds the marker for a card's id, and
     * putting an id again replaces the marker it pointed to, since each value maps to one key.
     */
    private BidiMap<Marker, String> markersMap = new DualHashBidiMap<Marker, String>();
    /**
     * Every point of every tab, appended while tab contents are built; showExploradorDetails
     * searches it by id.
     */
    private ArrayList<Explorador> exploradores_list=new ArrayList<>();
    private ProgressDialog mProgressDialog;
    /**
     * The loading dialog is dismissed only when both flags are true: a landed marker batch sets
     * this one, and each camera framing of the route sets the next.
     */
    private boolean mFinishedLoadingMarkers = false;
    private boolean mFinishedLoadingRoute = false;
    /**
     * Counts the times showPointsOnMap has cleared the map, so markers built for an earlier tab are
     * not added after it.
     */
    private int mPointsShownCount = 0;

    //Sliding Panel
    private SlidingUpPanelLayout slidingUpPanelLayout;
    private TabLayout mTabLayout;
    private ScrollView mTabContainerView;
    /**
     * Tab position to its prebuilt content view; the loop index used as the key equals the tab
     * position, because tabs are added in order.
     */
    private HashMap<Integer,View> mTabViews;
    /**
     * Every category list of every tab, so a selection change can refresh all of them.
     */
    private ArrayList<RecyclerView> mRecyclers = new ArrayList<>();
    /**
     * Route groups in tab order, so a tab position indexes straight into it.
     */
    private ArrayList<ExploradorRuta> mExploradorRutas;
    /**
     * Ids chosen to visit. It starts from the intent extra or empty, and it is what the save
     * button returns.
     */
    private ArrayList<String> mSelectedPoints;

    //Adapters
    private ExploradorVisitarAdapter.ClickListener exploradorVisitarAdapterClickListener;

    //Views
    private ImageView closeButton;
    private Button mSavePointsToVisitBtn;

    //Data
    private String routeId;
    /**
     * Icon for a selected point's marker; deselecting restores the icon kept in that marker's
     * MarkerData.
     */
    private BitmapDescriptor mSelectedPinMap;

    RefWatcher refWatcher;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_visit_points);
        String routeName = "";
        // Without the id extra, routeId stays null and the title stays empty, but the route
        // request is still sent.
        if(getIntent().hasExtra("es.quadavex.ciclamadrid.plan.id")) {
            routeId = getIntent().getExtras().getString("es.quadavex.ciclamadrid.plan.id", null);
            routeName = getIntent().getExtras().getString("es.quadavex.ciclamadrid.plan.name", "");
        }
        // Ids the caller already chose, so their cards and markers start out selected.
        if(getIntent().hasExtra("es.quadavex.ciclamadrid.plan.visit.points")) {
            mSelectedPoints = getIntent().getExtras().getStringArrayList("es.quadavex.ciclamadrid.plan.visit.points");
        } else {
            mSelectedPoints = new ArrayList<String>();
        }

        slidingUpPanelLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);

        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage("Se est\u00e1 cargando el mapa. Por favor, espera...");
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(false);
        // The dialog cannot be cancelled, so it stays up until both the markers and the route view
        // have finished loading, or the route request fails.
        mProgressDialog.show();

        displayMetrics = mContext.getResources().getDisplayMetrics();
        // The collapsed panel takes a seventh of the screen height, e.g. 274 px on a 1920 px
        // screen; when anchored it opens to 0.4 of the layout.
        slidingUpPanelLayout.setPanelHeight(displayMetrics.heightPixels / 7);
        slidingUpPanelLayout.setAnchorPoint(0.4f);
        slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);

        mMapView = (MapView) findViewById(R.id.map);
        mMapView.onCreate(savedInstanceState);
        // The MapView has its lifecycle forwarded by hand. onResume is called here so the map
        // renders before getMapAsync delivers it, and again in the activity's onResume.
        mMapView.onResume();
        mMapView.getMapAsync(onMapReadyCallback);

        // Both callbacks get the point id from a tag: a card tap from the card view's tag, the
        // plus/minus button from a tag keyed by the card view id.
        exploradorVisitarAdapterClickListener = new ExploradorVisitarAdapter.ClickListener() {
            @Override
            public void CardClicked(View v) {
                // markersMap.getKey turns the card's id back into its marker; it is null until a
                // marker batch containing that id has been added to the map.
                String idExplorador = v.findViewById(R.id.card_view).getTag().toString();
                Marker marker = markersMap.getKey(idExplorador);
                // Before that, the tap does nothing.
                if (marker == null) return;
                marker.showInfoWindow();
                // Zooms to level 14 on the point over 250 ms, then opens its detail card.
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 14), 250, null);
                showExploradorDetails(idExplorador, marker);
            }

            @Override
            public void AddRemoveClicked(View v) {
                String idExplorador = v.getTag(R.id.card_view).toString();
                addRemovePointToVisit(idExplorador);
            }
        };

        //Cerrar capa emergente
        closeButton = (ImageView) findViewById(R.id.close_layer);
        // Hidden until a detail card is open; tapping it runs onBackPressed, which closes the
        // card.
        closeButton.setVisibility(View.GONE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mSelectedPinMap = BitmapDescriptorFactory.fromResource(R.drawable.selected_pin_map_2x);

        // Must come after mSelectedPoints is set, because the save button's label counts that
        // list.
        declareGuardarPuntosButton();
        loadTopBar(routeName);
        loadRecorrido();
    }

    //BEHAVIOR
    @Override
    protected void onResume() {
        super.onResume();

        // A MapView needs its host to forward lifecycle calls; this is the matching call for the
        // resumed activity.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pending input is dropped before the map is paused.
        mMapView.onCancelPendingInputEvents();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A route answer still on its way would otherwise reach this closed screen.
        App.cancelAllRequests("PlanVisitPointsActivity");

        mContext = null;
        exploradorVisitarAdapterClickListener = null;
        mMapView.onDestroy();

        // Markers are removed both by clear() and one by one; then every list, tab view and tab
        // listener is emptied.
        if (googleMap != null) googleMap.clear();
        for (Marker marker : markersMap.keySet()) {
            marker.remove();
        }
        markersMap.clear();
        mRecyclers.clear();
        exploradores_list.clear();

        if(mTabViews!=null) {
            mTabViews.clear();
        }

        if(mTabLayout!=null) {
            mTabLayout.removeAllTabs();
            mTabLayout.clearOnTabSelectedListeners();
        }

        mSelectedPinMap = null;

        onMapReadyCallback = null;
        // setMyLocationEnabled throws a SecurityException without a location permission, so it is
        // only called when one is granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (googleMap != null) googleMap.setMyLocationEnabled(false);
            freeMemory();
        }
    }

    private void declareGuardarPuntosButton() {
        mSavePointsToVisitBtn = (Button) findViewById(R.id.save_points_btn);
        setGuardarPuntosButtonText();
        mSavePointsToVisitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent returnIntent = new Intent();
                // Returns the whole list, including the caller's ids that the user did not remove,
                // in the order they were added.
                returnIntent.putExtra("es.quadavex.ciclamadrid.plan.visit.points", mSelectedPoints);
                setResult(Activity.RESULT_OK,returnIntent);
                finish();
            }
        });
    }

    private void loadTopBar(String barTitle) {
        findViewById(R.id.specific_service_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The top-bar back button finishes without calling setResult, so the caller gets
                // RESULT_CANCELED and no ids. The system back button instead first closes an open
                // detail card.
                finish();
            }
        });

        ((TextView) findViewById(R.id.specific_service_title_tv)).setText(barTitle);
    }

    //DATA

    //Load data
    private void loadRecorrido() {
        // The request is tagged with the activity name, so onDestroy can cancel it; a successful
        // reply goes to setRecorridoData.
        App.addRequest(ApiRequests.rutaDetail("1", routeId, new Response.Listener<RutaFiltros>() {
            @Override
            public void onResponse(RutaFiltros rutaFiltrosObject) {

                setRecorridoData(rutaFiltrosObject);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the undismissable dialog is closed and a snackbar reports the error;
                // no line, markers or tabs are built.
                mProgressDialog.dismiss();
                Snackbar.make(slidingUpPanelLayout, getString(R.string.general_error), Snackbar.LENGTH_LONG)
                        .setAction("OK", null).show();
            }
        }), "PlanVisitPointsActivity");
    }

    //Procesar el JSON que nos devuelve el servicio de Recorrido
    private void setRecorridoData(@NonNull RutaFiltros rutaFiltrosObject) {
        Ruta ruta = rutaFiltrosObject.getRuta();
        polylineBuilder = new LatLngBounds.Builder();
        polylineOptions = new PolylineOptions().color(this.getResources().getColor(R.color.routeTrackColor)).width(8.0f);
        for (TrackRuta trackRuta : ruta.getTrack_ruta()) {

            // Each track point feeds both the camera bounds and the line; the coordinates arrive
            // as strings and are parsed here.
            polylineBuilder.include(new MarkerOptions().position(new LatLng(Double.parseDouble(trackRuta.getLatitud()), Double.parseDouble(trackRuta.getLongitud()))).getPosition());
            polylineOptions.add(new LatLng(Double.parseDouble(trackRuta.getLatitud()), Double.parseDouble(trackRuta.getLongitud())));
        }
        // Draws and frames the line only if the map is already ready; otherwise drawing happens
        // later through onMapReady and showPointsOnMap.
        setUpMap();

        loadTabsAndPuntosRecorrido(ruta.getExplorador_ruta());
    }

    /**
     * Inicializador del mapa
     */
    private OnMapReadyCallback onMapReadyCallback = new OnMapReadyCallback() {
        @Override
        public void onMapReady(GoogleMap map) {

            // The map is stored here. Drawing happens once the route data arrives, or here when
            // the route data came first.
            googleMap = map;
            // With no route groups or no tabs yet, this only stores the map; the selected tab's
            // position picks the group to draw.
            if (mExploradorRutas != null && mTabLayout.getTabCount() > 0) showPointsOnMap(mExploradorRutas.get(mTabLayout.getSelectedTabPosition()));

        }
    };

    /**
     * Configurador del mapa
     */
    private void setUpMap() {

        // Without a map nothing is drawn and the route flag is not set here, so the dialog stays
        // up until showPointsOnMap frames the route.
        if (googleMap != null) {
            googleMap.clear();
            googleMap.addPolyline(polylineOptions);
            //Vistazo global a la ruta
            showAllCiclaMadridRoute();
        }
    }

    /**
     * Es la función que se encarga de crear los tabs y las diferentes pantallas
     */
    private void loadTabsAndPuntosRecorrido(@NonNull final ArrayList<ExploradorRuta> exploradorRutaArray) {
        //Lógica para los TABS
        mTabLayout = (TabLayout) findViewById(R.id.plan_visit_points_tab_layout);
        // Kept so onMapReady can look up the selected tab's group.
        mExploradorRutas = exploradorRutaArray;

        mTabViews = new HashMap<>();

        mTabContainerView = (ScrollView) findViewById(R.id.tab_content_lay);

        // The listener is registered before any tab is added, so it also hears a selection made
        // while the tabs are being added.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();

                // A tab change swaps the panel content, then redraws the map with only that
                // group's points.
                showTabView(position); //Muestro la vista con la posición seleccionada en el tab

                showPointsOnMap(exploradorRutaArray.get(position));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}

            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });

        //Añadir una pestaña por cada Rutas-Explorador
        for(int i=0; i<exploradorRutaArray.size();i++)
        {
            ExploradorRuta exploradorRutaObject = exploradorRutaArray.get(i);

            createNewTab(mTabLayout, exploradorRutaObject, i); //Aquí se crean los TABs con el titulo de cada Rutas-Explorador
        }

        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
        // The panel scrolls this view until showTabView switches it to the tab container.
        slidingUpPanelLayout.setScrollableView(scrollView);

        if(mTabLayout.getTabCount()>0) {
            // Shows the first tab's content; that tab's markers come from the tab listener or from
            // onMapReady.
            showTabView(0); //Esto es para inicializar la pantalla en el primer tab
        }
    }

    /**
     * Es la función que se encarga de crear un tab
     */
    private void createNewTab(TabLayout tabLayout, ExploradorRuta exploradorRuta, int viewIndex) {
        //Set up new tab
        tabLayout.addTab(tabLayout.newTab().setText(exploradorRuta.getTitulo())); //titulo de la experiencia para poner en el tab
        View view = newTabContent(exploradorRuta.getExplorador_categoria()); //Función que crea el contenido de cada tab

        mTabViews.put(viewIndex, view); //Introduzco en el hashMap el indice del tab y la vista asociada al tab
    }

    /**
     * Es la función que se encarga de crear la vista cuando se cambia de tab
     */
    private void showTabView(int position) {
        // A position with no stored view leaves the panel unchanged.
        View view = mTabViews.get(position);

        if(view != null) {
            // The previous tab's view must go first, because a ScrollView can host only one direct
            // child.
            mTabContainerView.removeAllViewsInLayout();
            mTabContainerView.addView(view);

            // Rebinding is needed because showExploradorDetails points the panel at the detail
            // card's scroll view.
            slidingUpPanelLayout.setScrollableView(mTabContainerView);
        }
    }

    /**
     * Es la funcion que se encarga de la composicion de vistas para que muestra los recycler de la vista principal con sus tags
     */
    private View newTabContent(final ArrayList<ExploradorCategoria> exploradorCategoriaArray) { //Lista de tipologias de experiencias, se usa para crear las categorias
        //Creo el Linear que va a contener los top tags dentro de la pestaña
        LinearLayout linear = new LinearLayout(this);
        linear.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layParams = new  LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        linear.setLayoutParams(layParams);

        // Recorrer las categorías
        for (ExploradorCategoria exploradorCategoria : exploradorCategoriaArray) {  //Cada iteracion es un tag, hay uno o mas para cada tab o experiencia
            // Each point goes into this category's list and into exploradores_list; a point listed
            // under two categories appears twice there, and the detail lookup stops at the first
            // match.
            ArrayList<Explorador> exploradorArray = new ArrayList<>();
            for(Explorador explorador : exploradorCategoria.getExplorador_tipologia())
            {
                exploradorArray.add(explorador);
                exploradores_list.add(explorador);
            }

            //Cargar layout del item de la categoria
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // Inflated without a parent; the vertical LinearLayout becomes its parent below.
            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.experiencia_categoria, null, false);

            //Set the title
            String titulo = exploradorCategoria.getNombre();
            TextView tab_title = (TextView) layout.findViewById(R.id.tab3_title);
            tab_title.setText(titulo); //Nombre de la categoria
            tab_title.setAllCaps(false);

            RecyclerView myRecyclerView = (RecyclerView) layout.findViewById(R.id.list_tab3);
            myRecyclerView.setHasFixedSize(true);
            LinearLayoutManager MyLayoutManager = new LinearLayoutManager(mContext);
            MyLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

            /* Se agrega el adapter si el recyclerview no es nulo y la lista no está vacía */
            if(myRecyclerView != null & exploradorArray.size() > 0) {
                //* Asignamos los datos para el RecyclerView *
                ExploradorVisitarAdapter adapter = new ExploradorVisitarAdapter(exploradorArray, mSelectedPoints, mContext, displayMetrics);
                // Each adapter gets the same mSelectedPoints list and the shared click listener.
                // An empty category's list gets no adapter, and addRemovePointToVisit skips such
                // lists when refreshing.
                adapter.setClickListener(exploradorVisitarAdapterClickListener);
                myRecyclerView.setAdapter(adapter);

            }
            myRecyclerView.setLayoutManager(MyLayoutManager);
            mRecyclers.add(myRecyclerView);

            //Asignar el layout creado al LinearLayout padre
            linear.addView(layout);
        }

        return linear;
    }

    //Lógica de las actualizaciones del mapa
    /**
     * Muestra los puntos en el mapa dependiendo de su tipo
     */
    private void showPointsOnMap(ExploradorRuta exploradorRuta) {
        //Clear the map
        if (googleMap != null) {
            // clear() also removes the line, so the line is added back before any markers.
            googleMap.clear();
            googleMap.addPolyline(polylineOptions);
            // Takes a new draw number. Example: tab 0 draws as 1, the user switches before its
            // icons load, and tab 1 draws as 2; tab 0's late batch then sees 1 != 2 and is
            // dropped.
            final int pointsShown = ++mPointsShownCount;

            //Updating the map markers
            for(int i=0; i<exploradorRuta.getExplorador_categoria().size();i++){
                // Each non-empty category gets its own background thread and posts its own batch
                // back, so markers appear category by category.
                final ArrayList<Explorador> listaExploradores = exploradorRuta.getExplorador_categoria().get(i).getExplorador_tipologia();

                if (listaExploradores != null && listaExploradores.size() > 0) {


                    // Keyed by global id, so if two points in a category share an id, only the
                    // last one's marker is kept.
                    final Map<String, MarkerOptions>  markerOptionsList= new HashMap<>();

                    // Marker icons are downloaded off the UI thread
                    Thread thread = new Thread(){
                        @Override
                        public void run() {

                            for (int j = 0; j < listaExploradores.size(); j++) {
                                Explorador explorador = listaExploradores.get(j);

                                BitmapDescriptor icon;
                                // A point with an icon URL gets that image at 72x72; an empty URL
                                // uses the bundled pin.
                                if(!explorador.getImagen_tipo_explorador().equals("")) {
                                    icon = BitmapDescriptorFactory.fromBitmap(Utils.getBitmapFromURL(mContext, explorador.getImagen_tipo_explorador(), 72, 72));
                                }
                                else {
                                    icon = BitmapDescriptorFactory.fromResource(R.drawable.pin1);
                                }

                                MarkerOptions markerOptions = new MarkerOptions()
                                        .position(new LatLng(Double.parseDouble(explorador.getLatitud()), Double.parseDouble(explorador.getLongitud())))
                                        .title(explorador.getTitulo());
                                // If no icon was produced, the marker keeps the map's default pin.
                                if(icon != null) markerOptions.icon(icon);
                                markerOptionsList.put(listaExploradores.get(j).getId_explorador_global(), markerOptions);
                            }

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Another tab has been shown since: its markers are on the map.
                                    if (pointsShown != mPointsShownCount) return;
                                    for (String key : markerOptionsList.keySet()) {
                                        Marker marker = googleMap.addMarker(markerOptionsList.get(key));
                                        boolean selected = false;
                                        // A selected id shows the selected pin at once, while
                                        // MarkerData keeps the options icon as the one to restore
                                        // on deselection.
                                        if(mSelectedPoints.contains(key)) {
                                            marker.setIcon(mSelectedPinMap);
                                            selected = true;
                                        }
                                        MarkerData markerData = new MarkerData(key, markerOptionsList.get(key).getIcon(), selected);
                                        marker.setTag(markerData);
                                        markersMap.put(marker, key);
                                    }
                                    markerOptionsList.clear();

                                    //Dismiss First Loader when all the markers are loaded
                                    mFinishedLoadingMarkers = true;
                                    // The first batch to land sets the marker flag, so the dialog
                                    // can close while other categories are still loading.
                                    if(mProgressDialog != null && mProgressDialog.isShowing() && mFinishedLoadingMarkers && mFinishedLoadingRoute) mProgressDialog.dismiss();
                                }
                            });
                        }
                    };
                    thread.start();

                }
            }
            //Vistazo global a la ruta
            showAllCiclaMadridRoute();
        }

        //Asignación del OnClickInfoWindow
        if (googleMap != null) googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            // The listener is replaced on every call. Every marker is added with a MarkerData tag,
            // so the cast holds for any marker tapped here.
            @Override
            public void onInfoWindowClick(Marker marker) {
                //* Mostrar detalle del explorador en el panel deslizante *
                String markerId = ((MarkerData) marker.getTag()).getId();
                showExploradorDetails(markerId, marker);
            }
        });

    }

    /**
     * Toggles one id. It removes the id if it is in mSelectedPoints and adds it otherwise, updates
     * its marker if one is linked, then refreshes every card list and the save label.
     */
    private void addRemovePointToVisit(String idExplorador) {
        //Actualizo el array de puntos seleccionados
        Marker marker = markersMap.getKey(idExplorador);
        String action;
        // "1" means the id is already selected and will be removed; "0" means it will be added.
        if(mSelectedPoints.contains(idExplorador)) action = "1";
        else action = "0";

        if(action.equals("1")) {
            boolean found = false;
            // A linear search removes only the first match: with [a, b, c] and b, i stops at 1 and
            // the list becomes [a, c]. An empty list skips the loop.
            boolean end = mSelectedPoints.size() > 0 ? false : true;
            int i = 0;
            while(!found && !end) {
                if(mSelectedPoints.get(i).equals(idExplorador)) {
                    found=true;
                    mSelectedPoints.remove(i);
                    // A marker not yet on the map takes its icon from mSelectedPoints when added.
                    if (marker != null) {
                        ((MarkerData) marker.getTag()).setSelected(false);
                        marker.setIcon(((MarkerData) marker.getTag()).getOriginalIcon());
                    }
                }
                else {
                    i++;
                    end = i >= mSelectedPoints.size() ? true : false;
                }
            }
        } else if(action.equals("0")) {
            // Appended at the end, so the returned list keeps the order in which points were
            // chosen.
            mSelectedPoints.add(idExplorador);
            if (marker != null) {
                ((MarkerData) marker.getTag()).setSelected(true);
                marker.setIcon(mSelectedPinMap);
            }
        }

        // Any tab may show this id, so every list is redrawn after a change.
        for(RecyclerView recyclerView : mRecyclers) {
            // A category without points has no adapter.
            if (recyclerView.getAdapter() != null) recyclerView.getAdapter().notifyDataSetChanged();
        }

        setGuardarPuntosButtonText();
    }

    private void invertButtonState(View v) {
        // Flips the button using its keyed tag: "0" becomes "1" with a minus label and remove
        // background, and "1" goes back to "0" with a plus.
        String action = v.getTag(R.id.add_remove_point_btn).toString();
        if(action.equals("0")) {
            v.setTag(R.id.add_remove_point_btn, "1");
            ((Button)v).setText("-");
            v.setBackgroundResource(R.drawable.remove_visit_point_button);
        } else if (action.equals("1")) {
            v.setTag(R.id.add_remove_point_btn, "0");
            ((Button)v).setText("+");
            v.setBackgroundResource(R.drawable.add_visit_point_button);
        }
    }

    /**
     * Pone el texto del botón Guardar Puntos. Debe actualizarse al añadir o quitar un marker
     * de planificación
     */
    private void setGuardarPuntosButtonText() {
        String str = "";
        // Examples: 0 ids gives "Guardar puntos", 1 gives "Guardar 1 punto", 3 gives "Guardar 3
        // puntos".
        if(mSelectedPoints.size() <= 0) str = "puntos";
        else if(mSelectedPoints.size() == 1) str = "1 punto";
        else if(mSelectedPoints.size() > 1) str = mSelectedPoints.size() + " puntos";
        mSavePointsToVisitBtn.setText("Guardar" + " " + str);
    }


    /**
     * Fills the detail card for one point, slides it up, and binds its save/remove button to that
     * point's id and marker.
     */
    private void showExploradorDetails(String idExplorador, final Marker exploradorMarker){

        boolean founded=false;
        // A case-insensitive linear search of exploradores_list; i ends at the first entry whose
        // global id matches.
        boolean is_over=exploradores_list.size()>0?false:true;
        int i=0;

        while(!founded && !is_over)
        {
            if(exploradores_list.get(i).getId_explorador_global().equalsIgnoreCase(idExplorador))
            {
                founded=true;
            }
            else{
                i++;
                is_over=i>=exploradores_list.size()?true:false;
            }

        }

        //Establecer el estado del panel deslizante como ANCHORED
        slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);

        //Obtener el explorador seleccionado
        final Explorador explorador = exploradores_list.get(i);

        //Animo la capa completa del detalle
        final View detailView = (View) findViewById(R.id.card_detail);
        // Slides the card from the anchor height to its resting place; on a 1920 px screen it
        // starts 768 px down (1920 × 0.4).
        ObjectAnimator mover = ObjectAnimator.ofFloat(detailView, "translationY", displayMetrics.heightPixels * slidingUpPanelLayout.getAnchorPoint(), 0f);
        mover.setDuration(300);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                detailView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The card lists are hidden only when the slide ends, so they stay visible beneath
                // the moving card.
                findViewById(R.id.points_container_lay).setVisibility(View.GONE);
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

        //Asignar scrollView del detalle del explorador al panel deslizante
        ScrollView scrollView = (ScrollView) detailView.findViewById(R.id.scrollView);
        // Panel drags now scroll the detail content instead of the tab lists; onBackPressed
        // restores the tab container.
        slidingUpPanelLayout.setScrollableView(scrollView);

        //Mostrar botón para cerrar la capa de detalle
        closeButton.setVisibility(View.VISIBLE);

        //Poner título del explorador seleccionado
        ((TextView) detailView.findViewById(R.id.explorador_title_txt)).setText(explorador.getTitulo());

        Button saveRemovePointBtn = (Button) findViewById(R.id.explorador_save_remove_point_btn);
        String action;
        // The first label follows the current selection; the click handler re-reads the list on
        // each tap instead of reusing this value.
        if(mSelectedPoints.contains(idExplorador)) action = "1";
        else action = "0";
        if(action.equals("1")) {
            saveRemovePointBtn.setText("Quitar del plan");
            saveRemovePointBtn.setBackgroundResource(R.drawable.red_button);
        } else {
            saveRemovePointBtn.setText("Guardar en mi plan");
            saveRemovePointBtn.setBackgroundResource(R.drawable.pink_button);
        }

        saveRemovePointBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String action;
                if(mSelectedPoints.contains(idExplorador)) action = "1";
                else action = "0";

                // The button and marker change here, then addRemovePointToVisit updates the list,
                // sets the marker icon again, and refreshes the cards and save label. The list is
                // read before that call, so the action reflects the state before the tap.
                if(action.equals("0")) {
                    ((Button) v).setText("Quitar del plan");
                    v.setBackgroundResource(R.drawable.red_button);
                    ((MarkerData) exploradorMarker.getTag()).setSelected(true);
                    exploradorMarker.setIcon(mSelectedPinMap);
                } else if (action.equals("1")) {
                    ((Button)v).setText("Guardar en mi plan");
                    v.setBackgroundResource(R.drawable.pink_button);
                    ((MarkerData) exploradorMarker.getTag()).setSelected(false);
                    exploradorMarker.setIcon(((MarkerData) exploradorMarker.getTag()).getOriginalIcon());
                }
                addRemovePointToVisit(idExplorador);
            }
        });

        ((TextView) detailView.findViewById(R.id.explorador_title2_txt)).setText(explorador.getTitulo());

        //Mostrar descripción del explorador seleccionado
        ((TextView) detailView.findViewById(R.id.explorador_description_txt)).setText(explorador.getDescripcion());

        //Mostrar imagen del explorador seleccionado
        if(explorador.getImagen_explorador()!=null && !explorador.getImagen_explorador().equals(""))
        {
            // A null or empty image URL hides the image view, so a picture from a point shown
            // earlier is not left visible; otherwise Picasso loads the image into it.
            detailView.findViewById(R.id.explorador_img).setVisibility(View.VISIBLE);
            Picasso.with(mContext).load(explorador.getImagen_explorador()).into((ImageView) detailView.findViewById(R.id.explorador_img));
        }
        else
        {
            detailView.findViewById(R.id.explorador_img).setVisibility(View.GONE);
        }

        //Mostrar información detallada del explorador seleccionado (dirección, horario, teléfono y web)
        ((TextView) detailView.findViewById(R.id.street_txt)).setText(explorador.getDireccion());
        ((TextView) detailView.findViewById(R.id.timing_var_txt)).setText(explorador.getHorario());
        ((TextView) detailView.findViewById(R.id.phone_var_txt)).setText(explorador.getTelefono());
        ((TextView) detailView.findViewById(R.id.web_var_txt)).setText(explorador.getWeb());
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open detail card; the activity is left only when no card is
        // visible.
        View v = findViewById(R.id.card_detail);
        if (v.getVisibility() == View.VISIBLE) {
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
            // The reverse of the opening slide: from 0 down to the anchor height, e.g. 768 px on a
            // 1920 px screen.
            ObjectAnimator mover = ObjectAnimator.ofFloat(v, "translationY", 0f, displayMetrics.heightPixels * slidingUpPanelLayout.getAnchorPoint());
            mover.setDuration(300);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    // The card lists reappear as the slide starts, so they are visible under the
                    // departing card.
                    findViewById(R.id.points_container_lay).setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    v.setVisibility(View.GONE);

                    //Ponemos panel anterior
                    slidingUpPanelLayout.setScrollableView(mTabContainerView);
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

            // Reframes the whole route, undoing the zoom-in made when a card was tapped.
            showAllCiclaMadridRoute();
        } else {
            super.onBackPressed();
        }
    }

    private void showAllCiclaMadridRoute() {
        // Needs a map and at least one track point, because LatLngBounds.Builder.build() throws
        // IllegalStateException when nothing was included.
        LatLngBounds bounds = polylineBuilder.build();
        int width = getResources().getDisplayMetrics().widthPixels;
        // Frames the route into 60% of the screen height with 15% of that as padding: on a
        // 1080×1920 screen, 1080×1152 px with 172 px padding.
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.6);
        int padding = (int) (height * 0.15); // offset from edges of the map, 15% of the map height
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding);
        googleMap.animateCamera(cu);

        //Dismiss first loader if all the markers are loaded
        mFinishedLoadingRoute = true;
        // Runs on every reframe, but the dialog is dismissed only once, because isShowing is
        // checked first.
        if(mProgressDialog != null && mProgressDialog.isShowing() && mFinishedLoadingMarkers && mFinishedLoadingRoute) mProgressDialog.dismiss();
    }

    /**
     * FREE MEMORY
     */
    public void freeMemory()
    {
        // Free Memory
        System.runFinalization();
        // Requests finalization and garbage collection; the runtime treats both as hints and may
        // not run them at once.
        Runtime.getRuntime().gc();
        System.gc();
    }

}
