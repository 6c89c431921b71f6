/*
 * Runs the app's home screen: a Google map behind a sliding-up panel that holds a search field and
 * five tabs, each filled from its own Volley request. The route request queued at the end of
 * onCreateView comes back in setRutaData, which stores the track as a polyline and camera bounds
 * and then loads Destacado from the JSON cache or the network; the other tabs load on their first
 * selection, Gran Tour also through the cache. Each set*Data method turns a response into views
 * inside its tab container, appends the items to a tab_* list, sets that tab's loaded flag and
 * draws the pins, so later selections only redraw pins from the lists. setUpMap clears the map
 * before every full redraw, then puts the route back and refits the camera, and each marker's tag
 * carries the item id that the info-window click listener uses to open a detail screen. onPause,
 * onStop and onResume cancel the pin task and requests, then restore the selected tab, its pins
 * and the route.
 */
package es.quadavex.ciclamadrid.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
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
import com.google.gson.Gson;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Picasso;

import es.quadavex.ciclamadrid.BaseFragment;
import es.quadavex.ciclamadrid.R;
import es.quadavex.ciclamadrid.adapters.AutocompletarAdapter;
import es.quadavex.ciclamadrid.adapters.BuscadorCategoriaRecorridosAdapter;
import es.quadavex.ciclamadrid.adapters.CustomInfoWindowAdapter;
import es.quadavex.ciclamadrid.adapters.ExperienciaAdapter;
import es.quadavex.ciclamadrid.adapters.ExploradorAdapter;
import es.quadavex.ciclamadrid.adapters.OfertasAdapter;
import es.quadavex.ciclamadrid.adapters.QuedadaAdapter;
import es.quadavex.ciclamadrid.adapters.QuedadaEmpresaAdapter;
import es.quadavex.ciclamadrid.adapters.ZonaAdapter;
import es.quadavex.ciclamadrid.base.App;
import es.quadavex.ciclamadrid.dataModel.Autocompletar;
import es.quadavex.ciclamadrid.dataModel.AutocompletarFiltros;
import es.quadavex.ciclamadrid.dataModel.BuscadorCategoria;
import es.quadavex.ciclamadrid.dataModel.Experiencia;
import es.quadavex.ciclamadrid.dataModel.ExperienciaCategoria;
import es.quadavex.ciclamadrid.dataModel.ExperienciasFiltros;
import es.quadavex.ciclamadrid.dataModel.ExperienciasTabFiltros;
import es.quadavex.ciclamadrid.dataModel.Explorador;
import es.quadavex.ciclamadrid.dataModel.Propuesta;
import es.quadavex.ciclamadrid.dataModel.PropuestasFiltros;
import es.quadavex.ciclamadrid.dataModel.Ruta;
import es.quadavex.ciclamadrid.dataModel.RutaFiltros;
import es.quadavex.ciclamadrid.dataModel.TrackRuta;
import es.quadavex.ciclamadrid.network.ApiRequests;
import es.quadavex.ciclamadrid.network.CiclamadridPostRequest;
import es.quadavex.ciclamadrid.utils.CacheHelper;
import es.quadavex.ciclamadrid.utils.Constants;
import es.quadavex.ciclamadrid.utils.FontCache;
import es.quadavex.ciclamadrid.utils.Navigator;
import es.quadavex.ciclamadrid.utils.PartialRoundedBorderTransformation;
import es.quadavex.ciclamadrid.utils.RoundedTransformation;
import es.quadavex.ciclamadrid.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HomeFragment extends BaseFragment implements OnMapReadyCallback, ExploradorAdapter.ClickListener {

    /**
     * Tag for this fragment's Volley requests and the name getFragmentName returns. Search
     * requests use sTag + "Search" instead, so App.cancelAllRequests(sTag) in onStop leaves them
     * alone and onDestroyView cancels them on their own.
     */
    private static final String sTag = "HomeFragment";
    /**
     * Kept as fields so one request object can be queued from several places: onTabSelected,
     * setRutaData and addRutaRequest. buildRequests creates the five tab requests, which wait
     * until a tab needs data, while addRutaRequest creates the route request and queues it at
     * once.
     */
    private CiclamadridPostRequest propuestasFiltrosRequest, propuestasFiltrosGranTourRequest, propuestasFiltrosToursRequest, propuestasFiltrosQuedadasRequest, propuestasFiltrosOfertasRequest, propuestasFiltrosRutaRequest;

    /**
     * Screen size in pixels, read once in onCreateView and shared by the panel sizing, the map
     * padding, the adapters and the Gran Tour card width.
     */
    private DisplayMetrics displayMetrics;
    private FrameLayout homeView;

    /**
     * One container per tab position, and onTabSelected makes exactly one of them visible.
     * setData, setGranTourData, setToursData and setQuedadasData append their rows to tab1, tab2,
     * tab3 and tab4 (the last three by looking the id up again in view), while setOfertasData
     * fills the ofertasGrid RecyclerView.
     */
    private LinearLayout tab1, tab2, tab3, tab4, tab5;

    private ScrollView scrollView;
    private SlidingUpPanelLayout slidingUpPanelLayout;
    private LinearLayout deslizaLinearLayout;
    private MapView mapView;
    private View view;

    private GoogleMap googleMap;
    private TabLayout tabLayout;
    private ListView searchList;
    private AutocompletarAdapter autocompletarAdapter;

    private EditText homeSearch;
    private TextView cancelSearch;
    private TextView ciclaHeaderTitle;

    /**
     * Both are built by setRutaData from the same track points and stay null until the route
     * response arrives. setUpMap adds polylineOptions again after each googleMap.clear(), and
     * updateMapPosition fits the camera to polylineBuilder's bounds, so every pin redraw brings
     * the route and the camera back with it.
     */
    private PolylineOptions polylineOptions;
    private LatLngBounds.Builder polylineBuilder;

    /**
     * Pin sources for each tab: the set*Data methods append every item of a response here, and
     * tabMarkers or addTabMarkers read these lists whenever a tab's pins are redrawn. The
     * tab_destacados_* lists hold the items of the Destacado sections, split by the marker type
     * they get.
     */
    private ArrayList<Experiencia> tab_grantour = new ArrayList<>();
    private ArrayList<Experiencia> tab_tours = new ArrayList<>();
    private ArrayList<Experiencia> tab_quedadas = new ArrayList<>();
    private ArrayList<Experiencia> tab_ofertas = new ArrayList<>();
    private ArrayList<Experiencia> tab_destacados_experiencias = new ArrayList<>();
    private ArrayList<Experiencia> tab_destacados_quedadas = new ArrayList<>();
    private ArrayList<Experiencia> tab_destacados_ofertas = new ArrayList<>();
    private ArrayList<Explorador> tab_destacados_exploradores = new ArrayList<>();
    /**
     * Exploradores of the Destacado sections, keyed by their global id; only the first object seen
     * for an id is kept. The info-window listener and ItemClicked look the full object up here
     * from a marker tag or card tag to open its detail screen.
     */
    private Map<String, Explorador> exploradoresList = new HashMap<>();

    private LinearLayout homeContent;
    private ImageView closeButton;
    private LinearLayout exploradorLayout;
    /**
     * True while showExploradorDetails has a card in homeContent; onBackPressed checks it to
     * choose between closing that card and leaving the screen.
     */
    private boolean exploradorDetailExpanded = false;

    /**
     * Mirrors the markers on the map: setUpMap clears both together, and every marker added is
     * appended here. The info-window listener scans this list to find the tapped marker and read
     * its tag.
     */
    private ArrayList<Marker> currentMarkers = new ArrayList<>();
    /**
     * Last pin task started; onPause and onStop cancel it so that pins still being built are not
     * drawn while the fragment is not shown.
     */
    private loadPinsTask pinsTask;

    /**
     * Position of the last tab selected, kept across onPause and onResume: onResume selects it
     * again, and the info-window listener uses it to choose which detail screen a pin opens.
     */
    private int currentTab = Constants.HOME_TAB_DESTACADO;
    private RecyclerView grandTourListView;

    private ArrayList<BuscadorCategoria> buscadorCategorias = new ArrayList<>();
    private BuscadorCategoriaRecorridosAdapter buscadorCategoriaAdapter;
    private String buscadorCategoriaId = "";
    private boolean fromBack     = false;

    /**
     * A tab's flag turns true once its response has been turned into views. From then on
     * onTabSelected only redraws that tab's pins from its tab_* list instead of loading again;
     * onCreateView resets all five because a newly inflated layout has empty containers.
     */
    private boolean  destacadoData      = false;
    private boolean  granTourData       = false;
    private boolean  toursData          = false;
    private boolean  quedadasData       = false;
    private boolean  ofertasData        = false;

    /**
     * Replaces all pins on the map with one pin per item that has a start latitude, all with the
     * given drawable, keyed and later tagged by id_experiencia. Items sharing an id leave a single
     * pin, the last one. A latitude or longitude that is not a number makes Double.parseDouble
     * throw NumberFormatException.
     */
    public void tabMarkers(ArrayList<Experiencia> items, int resourceId) {
        HashMap<String, MarkerOptions> markers = new HashMap<>();

        for (Experiencia item : items) {
            if (!item.getLatitud_inicio_ruta().equals("")) {

                MarkerOptions _markerOptions = new MarkerOptions()
                        .position(new LatLng(Double.parseDouble(item.getLatitud_inicio_ruta()), Double.parseDouble(item.getLongitud_inicio_ruta())))
                        .title(item.getTitulo_ruta())
                        .icon(BitmapDescriptorFactory.fromResource(resourceId));

                markers.put(item.getId_experiencia(), _markerOptions);

            }
        }

        // setUpMap clears the map first, so these pins replace the previous tab's, and the route
        // is drawn again beneath them.
        setUpMap(markers);


    }

    /**
     * Explorador icons may be downloaded through Utils.getBitmapFromURL, so loadPinsTask builds
     * them off the UI thread. Its onPostExecute draws them along with the other Destacado pins.
     * The task is stored so that onPause and onStop can cancel it.
     */
    public void tabMarkersExploradores(ArrayList<Explorador> items) {
        pinsTask = (loadPinsTask) new HomeFragment.loadPinsTask().execute(items);
    }

    /**
     * Draws the selected tab's pins again, from the data it has loaded. The route's setUpMap(null)
     * and the new map of a view built again both leave the map without them.
     */
    private void selectedTabMarkers() {
        // Reads the TabLayout's selection rather than currentTab. A tab whose flag is still false
        // is skipped, because its set*Data method draws the pins when its response arrives.
        switch (tabLayout.getSelectedTabPosition()) {
            case Constants.HOME_TAB_DESTACADO:
                if (destacadoData) tabMarkersExploradores(tab_destacados_exploradores);
                break;
            case Constants.HOME_TAB_GRANTOUR:
                if (granTourData) tabMarkers(tab_grantour, R.drawable.experiencias_pin);
                break;
            case Constants.HOME_TAB_TOURS:
                if (toursData) tabMarkers(tab_tours, R.drawable.rutas_pin);
                break;
            case Constants.HOME_TAB_QUEDADAS:
                if (quedadasData) tabMarkers(tab_quedadas, R.drawable.quedadas_pin);
                break;
            case Constants.HOME_TAB_OFERTAS:
                if (ofertasData) tabMarkers(tab_ofertas, R.drawable.ofertas_pin);
                break;
        }
    }

    /**
     * Adds pins on top of those already on the map instead of replacing them, which lets
     * loadPinsTask stack the experiencia, quedada and oferta pins over the exploradores. itemType
     * goes into the snippet, which the info-window listener switches on while Destacado is
     * current. If the map is not ready yet, the pins are dropped here and drawn later by
     * onMapReady through selectedTabMarkers.
     */
    public void addTabMarkers(ArrayList<Experiencia> items, int resourceId, String itemType) {
        HashMap<String, MarkerOptions> markers = new HashMap<>();

        for (Experiencia item : items) {
            if (!item.getLatitud_inicio_ruta().equals("")) {

                MarkerOptions _markerOptions = new MarkerOptions()
                        .snippet(itemType)
                        .position(new LatLng(Double.parseDouble(item.getLatitud_inicio_ruta()), Double.parseDouble(item.getLongitud_inicio_ruta())))
                        .title(item.getTitulo_ruta())
                        .icon(BitmapDescriptorFactory.fromResource(resourceId));

                markers.put(item.getId_experiencia(), _markerOptions);

            }
        }

        if (markers.size() > 0 && this.googleMap != null) {

            Iterator it = markers.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pair = (Map.Entry) it.next();
                Marker _marker = googleMap.addMarker((MarkerOptions) pair.getValue());
                _marker.setTag(pair.getKey());
                currentMarkers.add(_marker);
                it.remove();
            }

        }


    }

    /**
     * Builds the layout, the panel, the search box and the tabs, then creates the requests and
     * queues the route request, whose answer starts the Destacado load. The tab listener is
     * attached after the tabs are added, so the first tab's automatic selection does not reach it;
     * Destacado's first content therefore comes from setRutaData rather than from onTabSelected.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {

        // The fragment object can outlive its view and keep these flags, but the layout inflated
        // below starts with empty tab containers, so every tab has to load again.
        this.destacadoData      = false;
        this.granTourData       = false;
        this.toursData          = false;
        this.ofertasData        = false;
        this.quedadasData       = false;

        this.view = inflater.inflate(R.layout.fragment_home, container, false);

        getActionbar().setDisplayHomeAsUpEnabled(false);
        getToolbar().setVisibility(View.GONE);

        // The progress indicator stays up until a tab response, a cache read or setData calls
        // showProgress(false).
        showProgress(true);

        getBottomBar().setVisibility(View.VISIBLE);

        Bundle args = getArguments();

        // A fragment opened from a notification switches the bottom bar to position 3; any other
        // arguments leave the bottom bar as it is.
        if ((args != null) && (args.containsKey("fromNotification"))) {

            boolean fromNotification = args.getBoolean("fromNotification", false);

            if (fromNotification) {
                getBottomBar().selectTabAtPosition(3);
            }
        }

        homeView = (FrameLayout) this.view.findViewById(R.id.home);

        searchList = (ListView) this.view.findViewById(R.id.search_list);

        ciclaHeaderTitle = (TextView) this.view.findViewById(R.id.cicla_header_title);

        deslizaLinearLayout = (LinearLayout) this.view.findViewById(R.id.desliza_linear_layout);

        slidingUpPanelLayout = (SlidingUpPanelLayout) this.view.findViewById(R.id.sliding_layout);
        displayMetrics = getBaseActivity().getResources().getDisplayMetrics();

        Button queEsCiclamadrid = (Button) this.view.findViewById(R.id.que_es_ciclamadrid);
        queEsCiclamadrid.setVisibility(View.GONE);

        ImageView mapTypeSelector = (ImageView) this.view.findViewById(R.id.map_type_selector);
        mapTypeSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMapTypeSelectorDialog(googleMap);
            }
        });

        // Places the slide-hint layout at 1/2.6 of the screen height, for example 738.46 px on a
        // screen 1920 px tall.
        deslizaLinearLayout.setY(displayMetrics.heightPixels / 2.6f);

        FloatingActionButton fab = (FloatingActionButton) this.view.findViewById(R.id.fab);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new Navigator().servicesActivity(getContext());
            }
        });
        // Hidden until showExploradorDetails opens a card. It calls onBackPressed, so the close
        // button and the back key share one path out of the card.
        this.closeButton = (ImageView) this.view.findViewById(R.id.close);
        this.closeButton.setVisibility(View.GONE);

        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        this.homeContent = (LinearLayout) this.view.findViewById(R.id.home_content);

        // The collapsed panel height is heightPixels / 4.6, truncated, for example 417 px for
        // 1920. onMapReady and the ANCHORED branch of onPanelStateChanged use the same value as
        // the map's bottom padding.
        slidingUpPanelLayout.setPanelHeight((int) (displayMetrics.heightPixels / 4.6));
        // The panel anchors at 0.4 of its slide range. The 2.5 alpha factor below makes that
        // exactly 1.0 (0.4 × 2.5), and onPanelSlide treats an offset of 0.4 or more as fully
        // shown.
        slidingUpPanelLayout.setAnchorPoint(0.4f);

        ArrayList<Autocompletar> initialData = new ArrayList<Autocompletar>();
        // Starts empty; setAutocompletarData replaces it with a new adapter built from each search
        // answer.
        this.autocompletarAdapter = new AutocompletarAdapter(initialData, getBaseActivity());

        slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);

        this.scrollView = (ScrollView) this.view.findViewById(R.id.scrollView);
        // Keeps the content scrolled 2 px down from its top. The listener below puts it back to 2
        // whenever it reaches 0, so a scroll position of 0 lasts only until that callback runs.
        this.scrollView.scrollTo(0, 2);

        this.scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {

                if (scrollView.getScrollY() == 0) {
                    scrollView.scrollTo(0, 2);
                }
            }
        });

        // On release after a press that lasted at least the system tap timeout, with the content
        // within 1 px of its top, the panel returns to its anchor. Shorter presses are ignored,
        // and returning false lets the ScrollView handle every event as usual.
        this.scrollView.setOnTouchListener(new View.OnTouchListener() {
            private long startClickTime;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {


                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    startClickTime = System.currentTimeMillis();
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (System.currentTimeMillis() - startClickTime >= ViewConfiguration.getTapTimeout()) {
                        if (scrollView.getScrollY() <= 1) {
                            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
                        }
                    }
                }
                return false;
            }
        });

        // The panel coordinates its drag with this ScrollView. setAutocompletarData swaps in the
        // search list and showExploradorDetails the card's own ScrollView; cancelling the search
        // and closing the card put this one back.
        slidingUpPanelLayout.setScrollableView(this.scrollView);

        this.homeSearch = (EditText) this.view.findViewById(R.id.home_search);

        this.cancelSearch = (TextView) this.view.findViewById(R.id.cancel_search);
        // Undoes what the focus listener did: it restores the scrollable view, hides the keyboard,
        // shows the tabs and their content again and hides the result list. Setting empty text
        // also runs afterTextChanged, which cancels any search still pending and clears the
        // adapter.
        this.cancelSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                slidingUpPanelLayout.setScrollableView(scrollView);

                homeSearch.clearFocus();

                cancelSearch.setVisibility(View.GONE);

                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(homeSearch.getWindowToken(), 0);

                homeSearch.setText("");
                tabLayout.setVisibility(View.VISIBLE);

                scrollView.setVisibility(View.VISIBLE);
                searchList.setVisibility(View.GONE);

                autocompletarAdapter.clear();
                autocompletarAdapter.notifyDataSetChanged();

            }
        });

        // Gaining focus opens the panel fully and swaps the tab content for the result list.
        // Losing focus only hides the keyboard, and the layout stays in search mode until
        // cancelSearch is tapped.
        this.homeSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {

                    slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);

                    cancelSearch.setVisibility(View.VISIBLE);
                    tabLayout.setVisibility(View.GONE);

                    scrollView.setVisibility(View.GONE);
                    searchList.setVisibility(View.VISIBLE);

                } else {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(homeSearch.getWindowToken(), 0);
                }

            }
        });


        homeSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {


            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // A request is sent on every edit. Emptying the field clears the results locally
                // with no request. An earlier text's request still waiting is dropped, so its
                // answer cannot replace the latest one's.
                App.cancelAllRequests(sTag + "Search");
                if (editable.length() > 0) {
                    App.addRequest(ApiRequests.homeAutocompleteSearch("0", "", editable.toString(), new Response.Listener<AutocompletarFiltros>() {
                        @Override
                        public void onResponse(AutocompletarFiltros autocompletarFiltrosObject) {
                            showProgress(false);
                            setAutocompletarData(autocompletarFiltrosObject);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            showProgress(false);
                            // The Snackbar is attached to the sliding layout looked up from the
                            // fragment's root view, so it appears over the panel. Every request in
                            // this class reports its errors with this same snackbar.
                            SlidingUpPanelLayout snackBarSlidingUpPanelLayout = (SlidingUpPanelLayout) view.findViewById(R.id.sliding_layout);
                            final Snackbar snackbar = Snackbar.make(snackBarSlidingUpPanelLayout, getBaseActivity().getString(R.string.general_error), Snackbar.LENGTH_LONG)
                                    .setAction("OK", null);

                            snackbar.show();
                        }
                    }), sTag + "Search");
                } else {
                    autocompletarAdapter.clear();
                    autocompletarAdapter.notifyDataSetChanged();
                }

            }

        });


        // Alpha starts at 0.4 × 2.5 = 1.0. While the panel slides, homeView and the slide hint
        // fade with the offset, for example 0.2 gives 0.5; from 0.4 up, the header title and the
        // hint are held at 1.
        homeView.setAlpha(slidingUpPanelLayout.getAnchorPoint() * 2.5f);
        slidingUpPanelLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {

                homeView.setAlpha(slideOffset * 2.5f);
                deslizaLinearLayout.setAlpha(slideOffset * 2.5f);

                if (slideOffset >= 0.4) {
                    ciclaHeaderTitle.setAlpha(1);
                    deslizaLinearLayout.setAlpha(1);
                }

            }

            // Keeps the map's bottom padding clear of the panel: anchored uses the panel height
            // (heightPixels / 4.6), collapsed uses 100 px, and other states keep the last padding.
            // Every state change then refits the camera to the route; before the map is ready,
            // updateMapPosition catches the failure and the camera does not move.
            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {

                Log.i(sTag, "onPanelStateChanged " + newState);
                if (newState == SlidingUpPanelLayout.PanelState.ANCHORED) {
                    if (googleMap != null) {
                        googleMap.setPadding(20, 20, 20, (int) (displayMetrics.heightPixels / 4.6));
                    }
                } else if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    if (googleMap != null) {
                        googleMap.setPadding(20, 20, 20, 100);
                    }
                }

                updateMapPosition();

            }
        });

        ciclaHeaderTitle.setAlpha(1);
        deslizaLinearLayout.setAlpha(1);

        tab1 = (LinearLayout) this.view.findViewById(R.id.tab1);
        tab2 = (LinearLayout) this.view.findViewById(R.id.tab2);
        tab3 = (LinearLayout) this.view.findViewById(R.id.tab3);
        tab4 = (LinearLayout) this.view.findViewById(R.id.tab4);
        tab5 = (LinearLayout) this.view.findViewById(R.id.tab5);

        // Only the Destacado container starts visible, matching the tab that the TabLayout selects
        // when the first tab is added.
        tab1.setVisibility(View.VISIBLE);
        tab2.setVisibility(View.GONE);
        tab3.setVisibility(View.GONE);
        tab4.setVisibility(View.GONE);
        tab5.setVisibility(View.GONE);


        tabLayout = (TabLayout) this.view.findViewById(R.id.tab_layout);
        // Tab positions are compared with the Constants.HOME_TAB_* values throughout the class and
        // passed to getTabAt, so the order of these addTab calls must match those constants.
        tabLayout.addTab(tabLayout.newTab().setText(getBaseActivity().getResources().getString(R.string.destacado)));
        tabLayout.addTab(tabLayout.newTab().setText(getBaseActivity().getResources().getString(R.string.gran_tour)));
        tabLayout.addTab(tabLayout.newTab().setText(getBaseActivity().getResources().getString(R.string.tours)));
        tabLayout.addTab(tabLayout.newTab().setText(getBaseActivity().getResources().getString(R.string.quedadas)));
        tabLayout.addTab(tabLayout.newTab().setText(getBaseActivity().getResources().getString(R.string.ofertas)));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // Uses the bold face for the tab selected at this point; the listener below does the same
        // on every later selection.
        setCustomFontToTabs(tabLayout.getSelectedTabPosition());

        // Each branch loads its tab on first selection, from the cache where one exists or else by
        // queuing the tab's request; on later selections it only redraws the tab's pins from the
        // stored list. It then records currentTab, sets the header text and shows only that tab's
        // container. Reselecting the current tab goes to the empty onTabReselected, so nothing
        // happens.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                int i = tabLayout.getSelectedTabPosition();

                setCustomFontToTabs(i);

                if (i == Constants.HOME_TAB_DESTACADO) {

                    Log.d("=====", "======DESTACADO");

                    if (!destacadoData) {

                        // A non-empty string from CacheHelper is the JSON that the request's
                        // listener saved; it is parsed and shown without going to the network, and
                        // only an empty string queues the request. Gran Tour below works the same
                        // way, while Tours, Quedadas and Ofertas have no cache and always make a
                        // request on first selection.
                        final String destacadoDataCache = CacheHelper.retrieve(getBaseActivity(), "destacadoData");

                        if (destacadoDataCache.equals("")) {

                            App.addRequest(propuestasFiltrosRequest, sTag);

                        } else {

                            Gson gson = new Gson();
                            PropuestasFiltros propuestasFiltrosObject = gson.fromJson(destacadoDataCache, PropuestasFiltros.class);

                            setData(propuestasFiltrosObject);

                            showProgress(false);
                        }

                    } else {

                        // The data is already loaded, so only the pins are rebuilt, through
                        // loadPinsTask.
                        tabMarkersExploradores(tab_destacados_exploradores);

                    }

                    currentTab = Constants.HOME_TAB_DESTACADO;

                    ciclaHeaderTitle.setText(getBaseActivity().getString(R.string.home_title));
                    tab1.setVisibility(View.VISIBLE);
                    tab2.setVisibility(View.GONE);
                    tab3.setVisibility(View.GONE);
                    tab4.setVisibility(View.GONE);
                    tab5.setVisibility(View.GONE);

                    homeView.setVisibility(View.VISIBLE);
                    mapView.setVisibility(View.VISIBLE);

                } else if (i == Constants.HOME_TAB_GRANTOUR) {

                    if (!granTourData) {

                        final String granTourDataCache = CacheHelper.retrieve(getBaseActivity(), "granTourData");

                        if (granTourDataCache.equals("")) {

                            App.addRequest(propuestasFiltrosGranTourRequest, sTag);

                        } else {

                            Gson gson = new Gson();
                            ExperienciasFiltros propuestasFiltrosObject = gson.fromJson(granTourDataCache, ExperienciasFiltros.class);
                            setGranTourData(propuestasFiltrosObject);
                            showProgress(false);

                        }

                    } else {

                        tabMarkers(tab_grantour, R.drawable.experiencias_pin);

                    }

                    currentTab = Constants.HOME_TAB_GRANTOUR;

                    ciclaHeaderTitle.setText(getBaseActivity().getString(R.string.home_quedadas_title));
                    tab1.setVisibility(View.GONE);
                    tab2.setVisibility(View.VISIBLE);
                    tab3.setVisibility(View.GONE);
                    tab4.setVisibility(View.GONE);
                    tab5.setVisibility(View.GONE);

                    homeView.setVisibility(View.VISIBLE);
                    mapView.setVisibility(View.VISIBLE);

                } else if (i == Constants.HOME_TAB_TOURS) {

                    Log.d("=====", "======TOURS");

                    if (!toursData) {

                        App.addRequest(propuestasFiltrosToursRequest, sTag);

                    } else {

                        tabMarkers(tab_tours, R.drawable.rutas_pin);

                    }

                    currentTab = Constants.HOME_TAB_TOURS;

                    ciclaHeaderTitle.setText(getBaseActivity().getString(R.string.home_quedadas_title));
                    tab1.setVisibility(View.GONE);
                    tab2.setVisibility(View.GONE);
                    tab3.setVisibility(View.VISIBLE);
                    tab4.setVisibility(View.GONE);
                    tab5.setVisibility(View.GONE);

                    homeView.setVisibility(View.VISIBLE);
                    mapView.setVisibility(View.VISIBLE);

                } else if (i == Constants.HOME_TAB_QUEDADAS) {

                    Log.d("=====", "======QUEDADAS");

                    if (!quedadasData) {

                        App.addRequest(propuestasFiltrosQuedadasRequest, sTag);

                    } else {

                        tabMarkers(tab_quedadas, R.drawable.quedadas_pin);

                    }

                    currentTab = Constants.HOME_TAB_QUEDADAS;

                    ciclaHeaderTitle.setText(getBaseActivity().getString(R.string.home_ofertas_title));
                    tab1.setVisibility(View.GONE);
                    tab2.setVisibility(View.GONE);
                    tab3.setVisibility(View.GONE);
                    tab4.setVisibility(View.VISIBLE);
                    tab5.setVisibility(View.GONE);

                    homeView.setVisibility(View.VISIBLE);
                    mapView.setVisibility(View.VISIBLE);

                } else if (i == Constants.HOME_TAB_OFERTAS) {


                    Log.d("=====", "======OFERTAS");

                    if (!ofertasData) {

                        App.addRequest(propuestasFiltrosOfertasRequest, sTag);

                    } else {

                        tabMarkers(tab_ofertas, R.drawable.ofertas_pin);

                    }

                    currentTab = Constants.HOME_TAB_OFERTAS;

                    ciclaHeaderTitle.setText(getBaseActivity().getString(R.string.home_recorridos_title));
                    tab1.setVisibility(View.GONE);
                    tab2.setVisibility(View.GONE);
                    tab3.setVisibility(View.GONE);
                    tab4.setVisibility(View.GONE);
                    tab5.setVisibility(View.VISIBLE);

                    homeView.setVisibility(View.VISIBLE);
                    mapView.setVisibility(View.VISIBLE);

                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {


            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        // Both sets of requests must exist before the view is returned: the route's answer may
        // queue propuestasFiltrosRequest through setRutaData, and onResume calls isCanceled on the
        // route request.
        buildRequests();
        addRutaRequest();

        return view;
    }

    /**
     * A cancelled Volley request stays cancelled, so onStop builds these again after cancelling
     * them.
     */
    private void buildRequests() {

        //Request destacado
        propuestasFiltrosRequest = ApiRequests.propuestasFiltros("0", "", "", new Response.Listener<PropuestasFiltros>() {
            @Override
            public void onResponse(PropuestasFiltros propuestasFiltrosObject) {

                showProgress(false);

                Gson gson = new Gson();
                // The response is saved as JSON before the views are built, so later view
                // creations read Destacado from the cache, in setRutaData or onTabSelected, and do
                // not request it again while that cache holds a value.
                CacheHelper.save(getBaseActivity(), "destacadoData", gson.toJson(propuestasFiltrosObject));

                setData(propuestasFiltrosObject);

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the progress is hidden and the snackbar shown, and destacadoData
                // stays false, so the next attempt to load Destacado queues this request again.
                showProgress(false);
                SlidingUpPanelLayout snackBarSlidingUpPanelLayout = (SlidingUpPanelLayout) view.findViewById(R.id.sliding_layout);
                final Snackbar snackbar = Snackbar.make(snackBarSlidingUpPanelLayout, getBaseActivity().getString(R.string.general_error), Snackbar.LENGTH_LONG)
                        .setAction("OK", null);

                snackbar.show();
            }
        });

        //Request ofertas
        propuestasFiltrosOfertasRequest = ApiRequests.experienciasFiltros("0", "2", "1", "", "0", "", "", new Response.Listener<ExperienciasFiltros>() {
            @Override
            public void onResponse(ExperienciasFiltros propuestasFiltrosObject) {

                // The progress is hidden here because setOfertasData, like setQuedadasData and
                // setToursData, does not hide it itself.
                showProgress(false);
                setOfertasData(propuestasFiltrosObject);

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                showProgress(false);
                SlidingUpPanelLayout snackBarSlidingUpPanelLayout = (SlidingUpPanelLayout) view.findViewById(R.id.sliding_layout);
                final Snackbar snackbar = Snackbar.make(snackBarSlidingUpPanelLayout, getBaseActivity().getString(R.string.general_error), Snackbar.LENGTH_LONG)
                        .setAction("OK", null);

                snackbar.show();
            }
        });

        //Request tours
        propuestasFiltrosToursRequest = ApiRequests.experienciasTabFiltros("0", "0", "1", "1", "0", "0", "0", new Response.Listener<ExperienciasTabFiltros>() {
            @Override
            public void onResponse(ExperienciasTabFiltros propuestasFiltrosObject) {
                Log.d("=====", "===ESTOY EN TOURS");
                showProgress(false);
                setToursData(propuestasFiltrosObject);

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                showProgress(false);
                SlidingUpPanelLayout snackBarSlidingUpPanelLayout = (SlidingUpPanelLayout) view.findViewById(R.id.sliding_layout);
                final Snackbar snackbar = Snackbar.make(snackBarSlidingUpPanelLayout, getBaseActivity().getString(R.string.general_error), Snackbar.LENGTH_LONG)
                        .setAction("OK", null);

                snackbar.show();
            }

        });

        //Request gran tour
        propuestasFiltrosGranTourRequest = ApiRequests.experienciasFiltros("0", "0", "1", "1", "0", "", "1", new Response.Listener<ExperienciasFiltros>() {
            @Override
            public void onResponse(ExperienciasFiltros propuestasFiltrosObject) {

                showProgress(false);

                Gson gson = new Gson();
                // Saved before the views are built, like Destacado, so onTabSelected later reads
                // Gran Tour from the cache instead of queuing this request.
                CacheHelper.save(getBaseActivity(), "granTourData", gson.toJson(propuestasFiltrosObject));
                setGranTourData(propuestasFiltrosObject);

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                showProgress(false);
                SlidingUpPanelLayout snackBarSlidingUpPanelLayout = (SlidingUpPanelLayout) view.findViewById(R.id.sliding_layout);
                final Snackbar snackbar = Snackbar.make(snackBarSlidingUpPanelLayout, getBaseActivity().getString(R.string.general_error), Snackbar.LENGTH_LONG)
                        .setAction("OK", null);

                snackbar.show();
            }

        });

        //Request quedadas
        propuestasFiltrosQuedadasRequest = ApiRequests.experienciasFiltros("0", "1", "1", "1", "0", "", "", new Response.Listener<ExperienciasFiltros>() {
            @Override
            public void onResponse(ExperienciasFiltros propuestasFiltrosObject) {

                showProgress(false);

                setQuedadasData(propuestasFiltrosObject);

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                showProgress(false);
                SlidingUpPanelLayout snackBarSlidingUpPanelLayout = (SlidingUpPanelLayout) view.findViewById(R.id.sliding_layout);
                final Snackbar snackbar = Snackbar.make(snackBarSlidingUpPanelLayout, getBaseActivity().getString(R.string.general_error), Snackbar.LENGTH_LONG)
                        .setAction("OK", null);

                snackbar.show();
            }

        });

    }

    /**
     * Builds the route request and queues it at once. Its answer feeds setRutaData, which draws
     * the route and starts the Destacado load; onResume calls this method again when it finds the
     * request cancelled.
     */
    private void addRutaRequest() {

        propuestasFiltrosRutaRequest = ApiRequests.rutaDetail("1", "6", new Response.Listener<RutaFiltros>() {
            @Override
            public void onResponse(RutaFiltros rutaFiltrosObject) {
                setRutaData(rutaFiltrosObject);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // On failure only a snackbar appears, so no route is drawn and Destacado is not
                // loaded along this path.
                SlidingUpPanelLayout snackBarSlidingUpPanelLayout = (SlidingUpPanelLayout) view.findViewById(R.id.sliding_layout);
                final Snackbar snackbar = Snackbar.make(snackBarSlidingUpPanelLayout, getBaseActivity().getString(R.string.general_error), Snackbar.LENGTH_LONG)
                        .setAction("OK", null);

                snackbar.show();
            }
        });

        App.addRequest(propuestasFiltrosRutaRequest, sTag);
    }

    /**
     * Walks the TabLayout's own view tree. Its child 0 must be a ViewGroup whose child j is tab
     * j's view; any TextView inside that view gets the semibold face when j equals selectedTab and
     * the light face otherwise. A different hierarchy makes the casts throw ClassCastException.
     */
    private void setCustomFontToTabs(int selectedTab){

        Typeface tf = FontCache.getTypeface("librefranklin-light.ttf", getContext());

        ViewGroup vg = (ViewGroup)tabLayout.getChildAt(0);

        int tabsCount = vg.getChildCount();

        for (int j = 0; j < tabsCount; j++) {

            ViewGroup vgTab = (ViewGroup)vg.getChildAt(j);

            int tabChildsCount = vgTab.getChildCount();

            for (int i = 0; i < tabChildsCount; i++) {

                View tabViewChild = vgTab.getChildAt(i);

                if (tabViewChild instanceof TextView) {
                    if( j == selectedTab) {

                        Typeface tfSemiBold = FontCache.getTypeface("librefranklin-semibold.ttf", getContext());

                        ((TextView) tabViewChild).setTypeface(tfSemiBold);
                    }else{
                        ((TextView) tabViewChild).setTypeface(tf);
                    }
                }
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // MapView needs every lifecycle call of its host passed on to it, so onResume here and
        // onPause below forward theirs.
        mapView.onResume();

        fromBack = false;
        if (currentTab == 5) {
            fromBack = true;
        }

        // Reselecting the saved tab reloads its pins. For the tab that is already selected,
        // select() does not call onTabSelected again, because reselection goes to the empty
        // onTabReselected, so its pins, whose task onPause cancelled, are drawn here; and the
        // route that onStop cancelled is asked for again, as its answer loads Destacado.
        if (this.tabLayout.getSelectedTabPosition() == currentTab) selectedTabMarkers();
        if (propuestasFiltrosRutaRequest.isCanceled()) addRutaRequest();
        this.tabLayout.getTabAt(currentTab).select();

        // The panel is anchored again on every resume, whatever state it was left in.
        this.slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Once a task is cancelled, its onPostExecute does not run, so pins still being built when
        // the fragment pauses are not drawn; onResume redraws the selected tab's pins.
        if (pinsTask != null) pinsTask.cancel(true);

        mapView.onCancelPendingInputEvents();
        mapView.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Tab and route requests were already cancelled in onStop, which runs before this method;
        // only the search requests, kept under their own tag, still need cancelling.
        App.cancelAllRequests(sTag + "Search");
        slidingUpPanelLayout = null;

        mapView.onDestroy();

        // setMyLocationEnabled requires a location permission, so the map is reset only when fine
        // or coarse location has been granted.
        if ((googleMap != null) && ((ActivityCompat.checkSelfPermission(this.getBaseActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) || (ActivityCompat.checkSelfPermission(this.getBaseActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED))) {
            googleMap.setMyLocationEnabled(false);
            googleMap.clear();
        }


    }

    /**
     * Turns the route's track points into a polyline 8 px wide in the route colour and into a
     * bounds builder over the same points, both kept in fields for setUpMap and updateMapPosition.
     * A track with no points leaves the builder empty; LatLngBounds.Builder.build() then throws,
     * updateMapPosition catches it and the camera stays where it is.
     */
    private void setRutaData(@NonNull RutaFiltros rutaFiltrosObject) {

        Ruta ruta = rutaFiltrosObject.getRuta();

        polylineBuilder = new LatLngBounds.Builder();

        polylineOptions = new PolylineOptions()
                .color(this.getBaseActivity().getResources().getColor(R.color.routeTrackColor))
                .width(8);

        for (TrackRuta trackRuta : ruta.getTrack_ruta()) {

            polylineBuilder.include(new MarkerOptions()
                    .position(new LatLng(Double.parseDouble(trackRuta.getLatitud()), Double.parseDouble(trackRuta.getLongitud()))).getPosition());

            polylineOptions.add(new LatLng(Double.parseDouble(trackRuta.getLatitud()), Double.parseDouble(trackRuta.getLongitud())));

        }

        // Passing null draws just the polyline and recentres the camera; the selected tab's pins
        // are drawn again on top, and Destacado's come later from setData.
        setUpMap(null);
        selectedTabMarkers();

        // The same cache-or-request choice as the Destacado branch of onTabSelected. This is how
        // Destacado loads when the screen opens, since its tab starts selected without the
        // listener running.
        final String destacadoDataCache = CacheHelper.retrieve(getBaseActivity(), "destacadoData");

        if (destacadoDataCache.equals("")) {

            App.addRequest(propuestasFiltrosRequest, sTag);

        } else {

            Gson gson = new Gson();
            PropuestasFiltros propuestasFiltrosObject = gson.fromJson(destacadoDataCache, PropuestasFiltros.class);
            setData(propuestasFiltrosObject);

        }

    }

    /**
     * Builds one section in tab1 for each proposal, in the order the response lists them, choosing
     * the list and adapter by tipo_propuesta: "1" experiencias, "2" quedadas comunidad, "3"
     * exploradores, "4" zonas, "5" quedadas empresa; "0" and any other value add nothing. Each
     * section has a title, a description and a horizontal RecyclerView. Its "more" link selects
     * Gran Tour for type 1, Quedadas for 2, Ofertas for 3 and Tours for 5, and zonas have no link.
     */
    private void setData(@NonNull PropuestasFiltros propuestasFiltrosObject) {

        LayoutInflater inflater = LayoutInflater.from(getBaseActivity());

        for (Propuesta propuesta : propuestasFiltrosObject.getPropuestas()) {

            switch (propuesta.getTipo_propuesta()){
                case "0":

                    break;
                case "1":

                    // These items also go to tab_destacados_experiencias so that loadPinsTask can
                    // add their pins.
                    for (Experiencia _exp:propuesta.getExperiencia_propuesta()){
                        tab_destacados_experiencias.add(_exp);
                    }

                    //Experiencias

                    LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.home_propuesta_section, null, false);

                    TextView tab1_title = (TextView) layout.findViewById(R.id.tab_title);
                    tab1_title.setText(propuesta.getTitulo());

                    TextView tab1_subtitle = (TextView) layout.findViewById(R.id.tab_subtitle);
                    tab1_subtitle.setText(propuesta.getDescripcion());

                    TextView tab1_more = (TextView) layout.findViewById(R.id.tab_more);
                    tab1_more.setText(getBaseActivity().getString(R.string.ver_mas));
                    tab1_more.setTextColor(getBaseActivity().getResources().getColor(R.color.selectedTabTextColor));

                    tab1_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tabLayout.getTabAt(Constants.HOME_TAB_GRANTOUR).select();
                        }
                    });

                    RecyclerView MyRecyclerView = (RecyclerView) layout.findViewById(R.id.list_tab);
                    MyRecyclerView.setHasFixedSize(true);
                    // The view cache holds as many detached item views as the section has items,
                    // so cards scrolled back into view are reused without binding them again.
                    MyRecyclerView.setItemViewCacheSize(propuesta.getExperiencia_propuesta().size());
                    MyRecyclerView.setDrawingCacheEnabled(true);
                    MyRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                    LinearLayoutManager MyLayoutManager = new LinearLayoutManager(getActivity());
                    MyLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

                    // The adapter is set only when there are items; an empty proposal still adds
                    // its titled section, with an empty list.
                    if (MyRecyclerView != null & propuesta.getExperiencia_propuesta().size() > 0) {
                        MyRecyclerView.setAdapter(new ExperienciaAdapter(propuesta.getExperiencia_propuesta(), getBaseActivity(), displayMetrics));
                    }

                    MyRecyclerView.setLayoutManager(MyLayoutManager);

                    tab1.addView(layout);

                    break;
                case "2":


                    for (Experiencia _exp:propuesta.getQuedada_comunidad_propuesta()){
                        tab_destacados_quedadas.add(_exp);
                    }

                    //Quedadas comunidad

                    layout = (LinearLayout) inflater.inflate(R.layout.home_propuesta_section, null, false);

                    TextView tab1_title2 = (TextView) layout.findViewById(R.id.tab_title);
                    tab1_title2.setText(propuesta.getTitulo());

                    TextView tab1_subtitle2 = (TextView) layout.findViewById(R.id.tab_subtitle);
                    tab1_subtitle2.setText(propuesta.getDescripcion());

                    TextView tab1_more2 = (TextView) layout.findViewById(R.id.tab_more);
                    tab1_more2.setText(getBaseActivity().getString(R.string.ver_mas_quedadas));

                    tab1_more2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tabLayout.getTabAt(Constants.HOME_TAB_QUEDADAS).select();
                        }
                    });

                    RecyclerView MyRecyclerView2 = (RecyclerView) layout.findViewById(R.id.list_tab);
                    MyRecyclerView2.setHasFixedSize(true);
                    MyRecyclerView2.setItemViewCacheSize(propuesta.getQuedada_comunidad_propuesta().size());
                    MyRecyclerView2.setDrawingCacheEnabled(true);
                    MyRecyclerView2.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                    LinearLayoutManager MyLayoutManager2 = new LinearLayoutManager(getActivity());
                    MyLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);

                    if (MyRecyclerView2 != null & propuesta.getQuedada_comunidad_propuesta().size() > 0) {
                        MyRecyclerView2.setAdapter(new QuedadaAdapter(propuesta.getQuedada_comunidad_propuesta(), getBaseActivity(), displayMetrics));
                    }

                    MyRecyclerView2.setLayoutManager(MyLayoutManager2);

                    tab1.addView(layout);

                    break;
                case "3":

                    //Exploradores

                    layout = (LinearLayout) inflater.inflate(R.layout.home_propuesta_section, null, false);

                    TextView tab1_title5 = (TextView) layout.findViewById(R.id.tab_title);
                    tab1_title5.setText(propuesta.getTitulo());

                    TextView tab1_subtitle5 = (TextView) layout.findViewById(R.id.tab_subtitle);
                    tab1_subtitle5.setText(propuesta.getDescripcion());

                    TextView tab1_more5 = (TextView) layout.findViewById(R.id.tab_more);
                    tab1_more5.setText(getBaseActivity().getString(R.string.ver_mas_sitios));

                    tab1_more5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tabLayout.getTabAt(Constants.HOME_TAB_OFERTAS).select();
                        }
                    });

                    RecyclerView MyRecyclerView5 = (RecyclerView) layout.findViewById(R.id.list_tab);
                    MyRecyclerView5.setHasFixedSize(true);
                    MyRecyclerView5.setItemViewCacheSize(propuesta.getExplorador_propuesta().size());
                    MyRecyclerView5.setDrawingCacheEnabled(true);
                    MyRecyclerView5.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                    LinearLayoutManager MyLayoutManager5 = new LinearLayoutManager(getActivity());
                    MyLayoutManager5.setOrientation(LinearLayoutManager.HORIZONTAL);

                    if (MyRecyclerView5 != null & propuesta.getExplorador_propuesta().size() > 0) {


                        // Every explorador goes to the pin list, duplicates included, while
                        // exploradoresList keeps only the first object for each global id.
                        // loadPinsTask keys pins by the same id, so duplicates end up as a single
                        // pin.
                        for (Explorador explorador : propuesta.getExplorador_propuesta()) {
                            tab_destacados_exploradores.add(explorador);
                            if (!exploradoresList.containsKey(explorador.getId_explorador_global())) {
                                exploradoresList.put(explorador.getId_explorador_global(), explorador);
                            }
                        }
                        ExploradorAdapter adapter = new ExploradorAdapter(propuesta.getExplorador_propuesta(), getContext(), displayMetrics);

                        // Taps on these cards come back to ItemClicked on this fragment.
                        adapter.setClickListener(this);

                        MyRecyclerView5.setAdapter(adapter);
                    }

                    MyRecyclerView5.setLayoutManager(MyLayoutManager5);

                    tab1.addView(layout);

                    break;
                case "4":

                    //Zonas

                    layout = (LinearLayout) inflater.inflate(R.layout.home_propuesta_section, null, false);

                    TextView tab1_title4 = (TextView) layout.findViewById(R.id.tab_title);
                    tab1_title4.setText(propuesta.getTitulo());

                    TextView tab1_subtitle4 = (TextView) layout.findViewById(R.id.tab_subtitle);
                    tab1_subtitle4.setText(propuesta.getDescripcion());

                    TextView tab1_more4 = (TextView) layout.findViewById(R.id.tab_more);
                    tab1_more4.setVisibility(View.GONE);

                    RecyclerView MyRecyclerView4 = (RecyclerView) layout.findViewById(R.id.list_tab);
                    MyRecyclerView4.setHasFixedSize(true);
                    MyRecyclerView4.setItemViewCacheSize(propuesta.getZona_propuesta().size());
                    MyRecyclerView4.setDrawingCacheEnabled(true);
                    MyRecyclerView4.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                    LinearLayoutManager MyLayoutManager4 = new LinearLayoutManager(getActivity());
                    MyLayoutManager4.setOrientation(LinearLayoutManager.HORIZONTAL);

                    if (MyRecyclerView4 != null & propuesta.getZona_propuesta().size() > 0) {
                        MyRecyclerView4.setAdapter(new ZonaAdapter(propuesta.getZona_propuesta(), getBaseActivity(), displayMetrics));
                    }

                    MyRecyclerView4.setLayoutManager(MyLayoutManager4);

                    tab1.addView(layout);

                    break;
                case "5":

                    // Quedadas empresa items become the "oferta" pins in Destacado.
                    for (Experiencia _exp:propuesta.getQuedada_empresa_propuesta()){
                        tab_destacados_ofertas.add(_exp);
                    }

                    //Quedadas empresa

                    layout = (LinearLayout) inflater.inflate(R.layout.home_propuesta_section, null, false);

                    TextView tab1_title3 = (TextView) layout.findViewById(R.id.tab_title);
                    tab1_title3.setText(propuesta.getTitulo());

                    TextView tab1_subtitle3 = (TextView) layout.findViewById(R.id.tab_subtitle);
                    tab1_subtitle3.setText(propuesta.getDescripcion());

                    TextView tab1_more3 = (TextView) layout.findViewById(R.id.tab_more);
                    tab1_more3.setText(getBaseActivity().getString(R.string.ver_mas_rutas_guiadas));

                    tab1_more3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tabLayout.getTabAt(Constants.HOME_TAB_TOURS).select();
                        }
                    });

                    RecyclerView MyRecyclerView3 = (RecyclerView) layout.findViewById(R.id.list_tab);
                    MyRecyclerView3.setHasFixedSize(true);
                    MyRecyclerView3.setItemViewCacheSize(propuesta.getQuedada_empresa_propuesta().size());
                    MyRecyclerView3.setDrawingCacheEnabled(true);
                    MyRecyclerView3.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                    LinearLayoutManager MyLayoutManager3 = new LinearLayoutManager(getActivity());
                    MyLayoutManager3.setOrientation(LinearLayoutManager.HORIZONTAL);

                    if (MyRecyclerView3 != null & propuesta.getQuedada_empresa_propuesta().size() > 0) {
                        MyRecyclerView3.setAdapter(new QuedadaEmpresaAdapter(propuesta.getQuedada_empresa_propuesta(), getBaseActivity(), displayMetrics));
                    }

                    MyRecyclerView3.setLayoutManager(MyLayoutManager3);

                    tab1.addView(layout);

                    break;
                default:
                    break;
            }

        }

        // Set only after every section is in tab1, so that selectedTabMarkers below takes the
        // Destacado branch.
        this.destacadoData = true;

        // Pins are drawn asynchronously, and only while Destacado is selected. The experiencia,
        // quedada and oferta pins are added only when the explorador task finishes.
        selectedTabMarkers();

        // Hides the progress shown in onCreateView; when setData runs from the route response,
        // this is the first call that does so.
        showProgress(false);


    }

    /**
     * Fills a two-column grid with this response's items and appends the same items to tab_ofertas
     * for the pins. The adapter gets only the fresh list, while tab_ofertas is also read by the
     * info-window listener to map a pin's id to its route id.
     */
    private void setOfertasData(@NonNull ExperienciasFiltros propuestasFiltrosObject) {

        ArrayList<Experiencia> cTab_experiencias = new ArrayList<>();

        for (Experiencia experiencia : propuestasFiltrosObject.getExperiencias()) {
            cTab_experiencias.add(experiencia);
            tab_ofertas.add(experiencia);
        }

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.ofertasGrid);

        int numberOfColumns = 2;

        recyclerView.setLayoutManager(new GridLayoutManager(getBaseActivity(), numberOfColumns));
        OfertasAdapter adapter = new OfertasAdapter(cTab_experiencias, getBaseActivity(), displayMetrics);
        recyclerView.setAdapter(adapter);

        this.ofertasData  = true;

        tabMarkers(tab_ofertas, R.drawable.ofertas_pin);

    }

    /**
     * Adds one card per experience to tab2, appends the experiences to tab_grantour for the pins
     * and lets a tap on a card open that experience's detail. Images are loaded with Glide only
     * when their URL is not empty; otherwise the image view keeps what the layout gives it.
     */
    private void setGranTourData(@NonNull ExperienciasFiltros propuestasFiltrosObject) {


        ArrayList<Experiencia> cTab_grantour = new ArrayList<>();

        for (Experiencia experiencia : propuestasFiltrosObject.getExperiencias()) {
            cTab_grantour.add(experiencia);
            tab_grantour.add(experiencia);
        }

        LayoutInflater inflater = LayoutInflater.from(getBaseActivity());

        LinearLayout linear = (LinearLayout) view.findViewById(R.id.tab2);

        for (final Experiencia grandTour : cTab_grantour) {

            CardView layout = (CardView) inflater.inflate(R.layout.grantour_row, null, false);

            TextView titulo = (TextView) layout.findViewById(R.id.titulo);
            TextView location = (TextView) layout.findViewById(R.id.location);
            ImageView imagen_experiencia = (ImageView) layout.findViewById(R.id.imagen_experiencia);
            ImageView imagen_track_ruta = (ImageView) layout.findViewById(R.id.imagen_track_ruta);
            TextView dificultad = (TextView) layout.findViewById(R.id.dificultad);
            TextView distancia = (TextView) layout.findViewById(R.id.distancia);

            // Cards take the full screen width in pixels and get a 40 px bottom gap; the margin is
            // set on the params the card already holds and then applied again.
            layout.setLayoutParams(new LinearLayout.LayoutParams(displayMetrics.widthPixels, LinearLayout.LayoutParams.WRAP_CONTENT));
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
            params.setMargins(0, 0, 0, 40);
            layout.setLayoutParams(params);

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new Navigator().experienciaDetail(getBaseActivity(), grandTour.getId_experiencia());
                }
            });

            titulo.setText(grandTour.getTitulo());

            location.setText(grandTour.getTitulo_ruta());

            if (!grandTour.getImagen_experiencia().equals("")) {
                Glide.with(getBaseActivity())
                        .load(grandTour.getImagen_experiencia())
                        .centerCrop()
                        .crossFade()
                        .into(imagen_experiencia);
            }

            if (!grandTour.getImagen_track_ruta().equals("")) {
                Glide.with(getBaseActivity())
                        .load(grandTour.getImagen_track_ruta())
                        .centerCrop()
                        .crossFade()
                        .into(imagen_track_ruta);
            }

            dificultad.setText(grandTour.getNombre_dificultad());
            // Keeps only the digits of distancia_ruta and integer-divides them by 1000: "12500"
            // gives "12 km" and "750" gives "0 km". A value with no digits, or one larger than an
            // int can hold, makes Integer.parseInt throw NumberFormatException.
            String distanciaKm = String.valueOf(Integer.parseInt(grandTour.getDistancia_ruta().replaceAll("[\\D]","")) / 1000) + " km";
            distancia.setText(distanciaKm);

            linear.addView(layout);

        }

        this.granTourData = true;

        tabMarkers(tab_grantour,R.drawable.experiencias_pin);

        showProgress(false);

    }

    /**
     * Adds one full-width card per quedada to tab4, appends the quedadas to tab_quedadas for the
     * pins and lets a tap on a card open the quedada's detail. Each card shows the event image,
     * the seat counts, the organiser's round picture and name, and the end date when there is one.
     */
    private void setQuedadasData(@NonNull ExperienciasFiltros propuestasFiltrosObject) {

        ArrayList<Experiencia> cTab_quedadas = new ArrayList<>();

        for (Experiencia experiencia : propuestasFiltrosObject.getExperiencias()) {
            cTab_quedadas.add(experiencia);
            tab_quedadas.add(experiencia);
        }

        LayoutInflater inflater = LayoutInflater.from(getBaseActivity());

        LinearLayout linear = (LinearLayout) view.findViewById(R.id.tab4);

        for (final Experiencia quedada : cTab_quedadas) {

            CardView layout = (CardView) inflater.inflate(R.layout.quedada_row, null, false);

            TextView titulo = (TextView) layout.findViewById(R.id.titulo);
            TextView location = (TextView) layout.findViewById(R.id.location);
            ImageView imagen_experiencia = (ImageView) layout.findViewById(R.id.imagen_experiencia);
            ImageView organizado_imagen = (ImageView) layout.findViewById(R.id.organizado_imagen);
            TextView plazas_libres = (TextView) layout.findViewById(R.id.plazas_libres);
            TextView apuntados = (TextView) layout.findViewById(R.id.apuntados);
            TextView organizado_por = (TextView) layout.findViewById(R.id.organizado_por);
            TextView fecha = (TextView) layout.findViewById(R.id.fecha);

            layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
            params.setMargins(0, 0, 0, 40);
            layout.setLayoutParams(params);

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new Navigator().quedadaDetail(getBaseActivity(), quedada.getId_experiencia());
                }
            });

            titulo.setText(quedada.getTitulo());

            location.setText(quedada.getTitulo_ruta());

            boolean[] edges = new boolean[]{false, false, false, true};

            if (!quedada.getImagen_experiencia().equals("")) {
                Picasso.with(getBaseActivity())
                        .load(quedada.getImagen_experiencia())
                        .transform(new PartialRoundedBorderTransformation(20f, edges))
                        .fit()
                        .centerCrop()
                        .into(imagen_experiencia);
            }

            // A remaining count of "-1" shows the plazas_ilimitadas string. Any other value shows
            // the number above the plazas_libres string, for example "5", a line break, then that
            // label.
            plazas_libres.setText((quedada.getNinvitacion_restante_experiencia().equals("-1")) ? (getBaseActivity().getString(R.string.plazas_ilimitadas)) : (quedada.getNinvitacion_restante_experiencia() + "\n" + getBaseActivity().getString(R.string.plazas_libres)));

            apuntados.setText(quedada.getNusuario_asistir_experiencia() + "\n" + getBaseActivity().getString(R.string.apuntados));

            if (!quedada.getImagen_usuario().equals("")) {
                Picasso.with(getBaseActivity())
                        .load(quedada.getImagen_usuario())
                        .transform(new RoundedTransformation())
                        .fit()
                        .centerCrop()
                        .into(organizado_imagen);
            }

            organizado_por.setText(getBaseActivity().getString(R.string.organizado_por) + "\n" + quedada.getNombre_usuario());

            if (!quedada.getFecha_fin().equals("")) {
                // An empty end date leaves the date view as the layout defines it; otherwise Utils
                // parses the date and formats it.
                fecha.setText(Utils.formatDateToString(Utils.getCalendar(quedada.getFecha_fin())));
            }

            linear.addView(layout);

        }

        this.quedadasData = true;

        tabMarkers(tab_quedadas, R.drawable.quedadas_pin);

    }

    /**
     * Builds one titled horizontal list in tab3 for each category, each with a fresh list of that
     * category's experiences, while tab_tours collects the experiences of all categories for the
     * pins. A category with no experiences still gets its title but no adapter.
     */
    private void setToursData(@NonNull ExperienciasTabFiltros propuestasFiltrosObject) {

        ArrayList<Experiencia> cTab_tours;
        for (ExperienciaCategoria propuesta : propuestasFiltrosObject.getExperiencias()) {

            cTab_tours = new ArrayList<>();

            String titulo = propuesta.getTitulo();

            for (Experiencia experiencia : propuesta.getExperiencia_categoria_ruta()) {
                cTab_tours.add(experiencia);
                tab_tours.add(experiencia);
            }

            LayoutInflater inflater = LayoutInflater.from(getBaseActivity());

            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.experiencia_categoria, null, false);

            TextView tab_title = (TextView) layout.findViewById(R.id.tab3_title);
            tab_title.setText(titulo);

            RecyclerView MyRecyclerView = (RecyclerView) layout.findViewById(R.id.list_tab3);
            MyRecyclerView.setHasFixedSize(true);
            MyRecyclerView.setItemViewCacheSize(cTab_tours.size());
            MyRecyclerView.setDrawingCacheEnabled(true);
            MyRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            LinearLayoutManager MyLayoutManager = new LinearLayoutManager(getActivity());
            MyLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

            if (MyRecyclerView != null & cTab_tours.size() > 0) {
                MyRecyclerView.setAdapter(new ExperienciaAdapter(cTab_tours, getBaseActivity(), displayMetrics));
            }

            MyRecyclerView.setLayoutManager(MyLayoutManager);

            LinearLayout linear = (LinearLayout) view.findViewById(R.id.tab3);

            linear.addView(layout);

        }

        this.toursData  = true;

        tabMarkers(tab_tours, R.drawable.rutas_pin);

    }

    /**
     * Builds a new adapter from this answer rather than filling the old one, so the field always
     * points at the adapter shown on searchList, which cancelSearch and the empty-text branch then
     * clear. The panel's drag now follows the result list.
     */
    private void setAutocompletarData(@NonNull AutocompletarFiltros autocompletarFiltrosObject) {

        this.slidingUpPanelLayout.setScrollableView(this.searchList);
        this.autocompletarAdapter = new AutocompletarAdapter(autocompletarFiltrosObject.getItems(), getBaseActivity());
        this.autocompletarAdapter.notifyDataSetChanged();
        this.searchList.setAdapter(this.autocompletarAdapter);

    }

    /**
     * MapView must receive its host's onCreate, with the saved state, before use, and getMapAsync
     * calls onMapReady once the map exists. Until then googleMap is null, so setUpMap and
     * addTabMarkers skip the pins of any response that arrives earlier, and onMapReady draws them
     * later.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.mapView = (MapView) view.findViewById(R.id.map);

        this.mapView.onCreate(savedInstanceState);
        this.mapView.onResume();

        this.mapView.getMapAsync(this);

    }

    /**
     * Sets up the map, then draws the selected tab's pins in case its data arrived before the map
     * did. The bottom padding matches the anchored panel height, heightPixels / 4.6.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;

        googleMap.getUiSettings().setZoomControlsEnabled(true);
        googleMap.setPadding(20, 20, 20, (int) (displayMetrics.heightPixels / 4.6));
        googleMap.setInfoWindowAdapter(new CustomInfoWindowAdapter(getBaseActivity().getLayoutInflater()));

        googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {

                // Finds the tapped marker among currentMarkers and reads its tag, the key it was
                // added under: id_experiencia for experience-based pins and id_explorador_global
                // for explorador pins.
                for (Marker markerClicked : currentMarkers) {
                    if (marker.equals(markerClicked)){

                        String markerTag = (String) markerClicked.getTag();

                        // The destination depends on currentTab. In Destacado, pins of several
                        // kinds share the map, so the snippet set by loadPinsTask or addTabMarkers
                        // picks the screen, and oferta pins open nothing.
                        switch (currentTab) {
                            case Constants.HOME_TAB_DESTACADO:

                                Log.d("=====","====markerTag: "+markerTag);

                                switch (markerClicked.getSnippet()) {
                                    case "explorador":

                                        new Navigator().exploradorDetail(getBaseActivity(), exploradoresList.get(markerTag));

                                        break;

                                    case "experiencia":

                                        new Navigator().experienciaDetail(getBaseActivity(), markerTag);

                                        break;

                                    case "quedada":

                                        new Navigator().quedadaDetail(getBaseActivity(), markerTag);

                                        break;

                                    case "oferta":
                                        break;

                                }

                                break;
                            case Constants.HOME_TAB_GRANTOUR:

                                new Navigator().experienciaDetail(getBaseActivity(), markerTag);

                                break;
                            case Constants.HOME_TAB_TOURS:

                                new Navigator().experienciaDetail(getBaseActivity(), markerTag);

                                break;
                            case Constants.HOME_TAB_QUEDADAS:

                                new Navigator().quedadaDetail(getBaseActivity(), markerTag);

                                break;
                            case Constants.HOME_TAB_OFERTAS:

                                // Ofertas pins are tagged with id_experiencia, but rutaDetail
                                // takes a route id, so the tag is swapped for the id_ruta of the
                                // matching entry in tab_ofertas. With several matches the last one
                                // wins; with none, the experience id is passed as it is.
                                for (Experiencia oferta : tab_ofertas) if (oferta.getId_experiencia().equals(markerTag)) markerTag = oferta.getId_ruta();
                                new Navigator().rutaDetail(getBaseActivity(), markerTag, "QuedadaEmpresaAdapter");

                                break;
                            case 5:

                                new Navigator().exploradorDetail(getBaseActivity(), exploradoresList.get(markerTag));

                                break;
                        }

                    }
                }
            }

        });

        selectedTabMarkers();
    }

    /**
     * Clears the map and currentMarkers, puts the route polyline back, then adds the given pins
     * and refits the camera to the route. Passing null redraws only the route. Entries are removed
     * from the caller's map as they are added, so that map is empty afterwards.
     */
    private void setUpMap(HashMap<String, MarkerOptions> markers) {

        if (googleMap != null) {

            googleMap.clear();

            currentMarkers.clear();

            if (polylineOptions != null) {
                googleMap.addPolyline(polylineOptions);
            }

            final HashMap<String, MarkerOptions> _markers = markers;
            // Every caller runs on the UI thread, where runOnUiThread runs the block at once. The
            // pins are therefore on the map before setUpMap returns, and the addTabMarkers calls
            // that follow stack on top of them.
            this.getBaseActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (_markers != null && _markers.size() > 0) {
                        Iterator it = _markers.entrySet().iterator();

                        while (it.hasNext()) {

                            Map.Entry pair = (Map.Entry) it.next();

                            Marker _marker = googleMap.addMarker((MarkerOptions) pair.getValue());
                            _marker.setTag(pair.getKey());
                            currentMarkers.add(_marker);

                            it.remove();

                        }

                    }

                    updateMapPosition();

                }
            });


        }

    }

    /**
     * Fits the camera to the route bounds using the screen width, 60% of the screen height and
     * padding of 2% of the width; on a 1080 × 1920 screen that is 1080 × 1152 with 21 px of
     * padding. Any exception, such as no route or no map yet, is caught and the camera stays where
     * it is.
     */
    private void updateMapPosition() {
        try {
            LatLngBounds bounds = polylineBuilder.build();

            int width = this.getBaseActivity().getResources().getDisplayMetrics().widthPixels;
            int height = (int) ((this.getBaseActivity().getResources().getDisplayMetrics().heightPixels) * 0.6);
            int padding = (int) (width * 0.02);

            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding);
            googleMap.animateCamera(cu);
        } catch (Exception ex) {}

    }

    /**
     * Called by ExploradorAdapter when a card is tapped. The tag on the card's titulo view is read
     * as the global id key into exploradoresList, and the matching Explorador goes to the detail
     * screen; a card with no tag there makes getTag().toString() throw NullPointerException.
     */
    @Override
    public void ItemClicked(View v) {

        String idExplorador = v.findViewById(R.id.titulo).getTag().toString();

        new Navigator().exploradorDetail(getBaseActivity(), this.exploradoresList.get(idExplorador));

    }

    /**
     * Swaps the tab content for a detail card. It hides the panel, and 1000 ms later hides every
     * child of homeContent, inflates card_detail_view filled from the explorador and adds it. It
     * then shows the close button and anchors the panel again, with the card's ScrollView as the
     * scrollable view. exploradorDetailExpanded tells onBackPressed to undo all this.
     */
    private void showExploradorDetails(String idExplorador) {

        exploradorDetailExpanded = true;

        final Explorador explorador = exploradoresList.get(idExplorador);

        slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);

        final int animTime = 1000;

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {

                for (int i = 0; i < homeContent.getChildCount(); i++) {
                    View object = homeContent.getChildAt(i);
                    object.setVisibility(View.GONE);
                }

                LayoutInflater inflater = LayoutInflater.from(HomeFragment.this.getBaseActivity());
                exploradorLayout = (LinearLayout) inflater.inflate(R.layout.card_detail_view, null, false);

                Button arrive = (Button) exploradorLayout.findViewById(R.id.explorador_arrive_btn);
                arrive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Builds a geo: URI from the place's coordinates, with its title as the
                        // label: latitude 1.5, longitude 2.5 and title X give
                        // geo:0,0?q=1.5,2.5(X). The intent is started only if some app can handle
                        // it.
                        String uri = "geo:0,0?q=" + explorador.getLatitud() + "," + explorador.getLongitud() + "(" + explorador.getTitulo() + ")";
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                            startActivity(intent);
                        }

                    }
                });


                final LinearLayout explorador_description2_ll = (LinearLayout) exploradorLayout.findViewById(R.id.explorador_description2_ll);
                TextView moreInfo = (TextView) exploradorLayout.findViewById(R.id.more_info);
                moreInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        explorador_description2_ll.setVisibility(View.VISIBLE);
                    }
                });


                TextView explorador_title_txt = (TextView) exploradorLayout.findViewById(R.id.explorador_title_txt);
                explorador_title_txt.setText(explorador.getTitulo());

                TextView explorador_title2_txt = (TextView) exploradorLayout.findViewById(R.id.explorador_title2_txt);
                explorador_title2_txt.setText(explorador.getTitulo());

                TextView explorador_description_txt = (TextView) exploradorLayout.findViewById(R.id.explorador_description_txt);
                explorador_description_txt.setText(explorador.getEntradilla());

                TextView explorador_description2_txt = (TextView) exploradorLayout.findViewById(R.id.explorador_description2_txt);
                explorador_description2_txt.setText(explorador.getDescripcion());

                if (!explorador.getImagen_explorador().equals("")) {
                    Picasso.with(HomeFragment.this.getContext()).load(explorador.getImagen_explorador()).fit().centerCrop().into((ImageView) exploradorLayout.findViewById(R.id.explorador_img));
                }

                ImageView image = (ImageView) exploradorLayout.findViewById(R.id.explorador_img);
                if (explorador.getImagen_explorador() != null && !explorador.getImagen_explorador().equals("")) {
                    Picasso.with(HomeFragment.this.getContext()).load(explorador.getImagen_explorador()).fit().centerCrop().into(image);
                } else {
                    image.setImageDrawable(null);
                }


                TextView street_txt = (TextView) exploradorLayout.findViewById(R.id.street_txt);
                street_txt.setText(explorador.getDireccion());

                TextView timing_var_txt = (TextView) exploradorLayout.findViewById(R.id.timing_var_txt);
                timing_var_txt.setText(explorador.getHorario());

                TextView phone_var_txt = (TextView) exploradorLayout.findViewById(R.id.phone_var_txt);
                phone_var_txt.setText(explorador.getTelefono());

                TextView web_var_txt = (TextView) exploradorLayout.findViewById(R.id.web_var_txt);
                web_var_txt.setText(explorador.getWeb());

                homeContent.addView(exploradorLayout);

                closeButton.setVisibility(View.VISIBLE);

                scrollView.fullScroll(View.FOCUS_UP);
                slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);

                ScrollView exploradorLayoutScrollView = (ScrollView) exploradorLayout.findViewById(R.id.scrollView);
                exploradorLayoutScrollView.fullScroll(View.FOCUS_UP);
                slidingUpPanelLayout.setScrollableView(exploradorLayoutScrollView);


            }
        }, animTime);

    }

    @Override
    public boolean manageBackPressed() {
        return true;
    }

    /**
     * With the card open, reverses showExploradorDetails over the same 1000 ms delay: the panel
     * hides, then the card is removed and every child of homeContent is shown again. The panel
     * then anchors, with the tab ScrollView back as its scrollable view. Without the card, the
     * press goes to onBackPressedToExit.
     */
    @Override
    public void onBackPressed() {

        if (exploradorDetailExpanded) {

            exploradorDetailExpanded = false;
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);

            closeButton.setVisibility(View.GONE);

            final int animTime = 1000;

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    ((ViewGroup) exploradorLayout.getParent()).removeView(exploradorLayout);

                    for (int i = 0; i < homeContent.getChildCount(); i++) {
                        View object = homeContent.getChildAt(i);
                        object.setVisibility(View.VISIBLE);
                    }

                    scrollView.fullScroll(View.FOCUS_UP);
                    slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
                    slidingUpPanelLayout.setScrollableView(scrollView);
                }
            }, animTime);

        } else {

            this.onBackPressedToExit(getBaseActivity());

        }

    }

    /**
     * Builds explorador markers in the background, then draws the whole Destacado set on the UI
     * thread. Each run works on its own _currentMarkers map, which setUpMap empties as it adds the
     * pins.
     */
    private class loadPinsTask extends AsyncTask<ArrayList<Explorador>, Void, Void> {

        HashMap<String, MarkerOptions> _currentMarkers = new HashMap<>();

        /**
         * Makes one marker per explorador, keyed by global id, so explorador pins with the same id
         * collapse to the last one. A type image URL yields a 72 × 72 bitmap icon from
         * Utils.getBitmapFromURL, and an empty one yields the pin1 drawable. The "explorador"
         * snippet sends the info-window tap to exploradoresList.
         */
        protected synchronized Void doInBackground(ArrayList<Explorador>... _exploradores) {

            _currentMarkers.clear();

            ArrayList<Explorador> exploradores = _exploradores[0];

            for (Explorador explorador : exploradores) {
                BitmapDescriptor icon;

                if (!explorador.getImagen_tipo_explorador().equals("")) {

                    icon = BitmapDescriptorFactory.fromBitmap(Utils.getBitmapFromURL(getBaseActivity(), explorador.getImagen_tipo_explorador(), 72, 72));

                } else {
                    icon = BitmapDescriptorFactory.fromResource(R.drawable.pin1);
                }

                MarkerOptions _markerOptions = new MarkerOptions()
                        .snippet("explorador")
                        .position(new LatLng(Double.parseDouble(explorador.getLatitud()), Double.parseDouble(explorador.getLongitud())))
                        .title(explorador.getTitulo())
                        .icon(icon);

                _currentMarkers.put(explorador.getId_explorador_global(), _markerOptions);
            }

            return null;
        }

        protected void onPostExecute(Void result) {
            // Another tab chosen meanwhile has drawn its own pins.
            if (tabLayout.getSelectedTabPosition() != Constants.HOME_TAB_DESTACADO) return;
            // setUpMap replaces every pin and redraws the route, and the three calls below add
            // their pins on top. The order matters: pins added before setUpMap would be cleared.
            setUpMap(_currentMarkers);

            addTabMarkers(tab_destacados_experiencias, R.drawable.experiencias_pin, "experiencia");
            addTabMarkers(tab_destacados_quedadas, R.drawable.quedadas_pin, "quedada");
            addTabMarkers(tab_destacados_ofertas, R.drawable.ofertas_pin, "oferta");
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Cancels every request tagged sTag, which covers the tab and route requests but not the
        // search ones, and then the pin task. The route request is not rebuilt here, so onResume
        // can check it with isCanceled and queue a new one.
        App.cancelAllRequests(sTag);
        buildRequests();
        if (pinsTask != null) pinsTask.cancel(true);

    }

    @Override
    public String getFragmentName() {
        return sTag;
    }

}
