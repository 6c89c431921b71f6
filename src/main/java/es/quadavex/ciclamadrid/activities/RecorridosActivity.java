/*
 * Shows one route's track as a line on a map, with a sliding panel that lists categories and,
 * below them, the routes of the selected category. Both data loads start in onCreate. The
 * route-detail response builds the polyline and its bounds in setRutaData. The category response
 * selects the first category and requests its routes. setResultadosData turns those routes into
 * cards and start-point markers. Both paths end in setUpMap, which draws only once the map from
 * onMapReady and the polyline both exist; onMapReady calls it too, for answers that came first.
 * Category clicks reselect and refetch, and a result for request code 70 is passed back to the
 * caller.
 */
package es.quadavex.ciclamadrid.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.maps.CameraUpdate;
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

import es.quadavex.ciclamadrid.R;
import es.quadavex.ciclamadrid.adapters.BuscadorCategoriaAdapter;
import es.quadavex.ciclamadrid.adapters.RecorridoRutaImagesAdapter;
import es.quadavex.ciclamadrid.base.App;
import es.quadavex.ciclamadrid.dataModel.BuscadorCategoria;
import es.quadavex.ciclamadrid.dataModel.BuscadorCategoriaFiltros;
import es.quadavex.ciclamadrid.dataModel.ImagenRuta;
import es.quadavex.ciclamadrid.dataModel.RecorridoResultados;
import es.quadavex.ciclamadrid.dataModel.Ruta;
import es.quadavex.ciclamadrid.dataModel.RutaCategoria;
import es.quadavex.ciclamadrid.dataModel.RutaFiltros;
import es.quadavex.ciclamadrid.dataModel.TrackRuta;
import es.quadavex.ciclamadrid.network.ApiRequests;
import es.quadavex.ciclamadrid.utils.Constants;
import es.quadavex.ciclamadrid.utils.Navigator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RecorridosActivity extends AppCompatActivity implements BuscadorCategoriaAdapter.BuscadorCategoriaClickListener, OnMapReadyCallback
{
    /**
     * Tag passed with every request to App.addRequest.
     */
    private static final String sTag = "RecorridosActivity";
    private SlidingUpPanelLayout slidingUpPanelLayout;
    private MapView mapView;
    private GoogleMap googleMap;
    private DisplayMetrics displayMetrics;
    private ScrollView scrollView;
    /**
     * Both mContext and ctx refer to this activity; ctx is assigned in onCreate and is used by the
     * info-window listener.
     */
    private Context mContext = this;
    private Activity ctx;
    /**
     * Built in setRutaData from the route track; setUpMap does nothing while this is null.
     */
    private PolylineOptions polylineOptions;
    /**
     * Bounds of every track point, which setUpMap uses to fit the camera.
     */
    private LatLngBounds.Builder polylineBuilder;
    private BuscadorCategoriaAdapter buscadorCategoriaAdapter;
    /**
     * Start-point markers keyed by route id, filled by setResultadosData and emptied by setUpMap
     * as it draws them.
     */
    private HashMap<String, MarkerOptions> markers = new HashMap<>();
    private ArrayList<BuscadorCategoria> buscadorCategorias = new ArrayList<>();
    /**
     * Null when the intent has no such extra; it is forwarded to Navigator and to the image
     * adapter.
     */
    private String mComesFrom;
    /**
     * Id of the category clicked last; empty until the first click.
     */
    private String buscadorCategoriaId = "";


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ctx = this;
        setContentView(R.layout.activity_recorridos);

        // With no extras at all, mComesFrom stays null.
        if(getIntent().getExtras() != null)
            mComesFrom = getIntent().getExtras().getString("es.quadavex.ciclamadrid.comes.from.create.plan.vivencia", null);

        slidingUpPanelLayout = (SlidingUpPanelLayout)findViewById(R.id.sliding_layout);
        displayMetrics = mContext.getResources().getDisplayMetrics();
        // The collapsed panel takes 45% of the screen height, e.g. 0.45 × 1920 px = 864 px.
        slidingUpPanelLayout.setPanelHeight((int)(displayMetrics.heightPixels * 0.45));

        scrollView = (ScrollView)findViewById(R.id.scrollView);
        slidingUpPanelLayout.setScrollableView(scrollView);

        mapView = (MapView)findViewById(R.id.map);
        // MapView needs the activity's lifecycle calls passed on (onResume, onPause and onDestroy
        // below); the map arrives later through onMapReady.
        mapView.onCreate(savedInstanceState);
        mapView.onResume();
        mapView.getMapAsync(this);

        // Fetches one route with the fixed arguments "1" and "6"; its track becomes the line drawn
        // on the map.
        App.addRequest( ApiRequests.rutaDetail("1", "6", new Response.Listener <RutaFiltros>() {
            @Override
            public void onResponse(RutaFiltros rutaFiltrosObject)
            {
                setRutaData(rutaFiltrosObject);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Snackbar.make(slidingUpPanelLayout, getString(R.string.general_error), Snackbar.LENGTH_LONG)
                        .setAction("OK", null).show();
            }
        }), sTag);

        // First category load, with every filter empty.
        buscadorCategorias("", "", "", "");

    }

    private void buscadorCategorias(String idZona, String idTipoExplorador, String minDistancia, String maxDistancia)
    {
        // The response replaces the category list through setDataCategorias; errors only show a
        // snackbar.
        App.addRequest( ApiRequests.buscadorCategorias("0", "4", idZona, idTipoExplorador, minDistancia, maxDistancia, "", new Response.Listener <BuscadorCategoriaFiltros>() {
            @Override
            public void onResponse(BuscadorCategoriaFiltros buscadorCategoriaFiltrosObject)
            {
                setDataCategorias(buscadorCategoriaFiltrosObject);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Snackbar.make(scrollView, getString(R.string.general_error), Snackbar.LENGTH_LONG)
                        .setAction("OK", null).show();
            }
        }), sTag);
    }

    /**
     * Fetches the routes of one category; setResultadosData then replaces the cards and markers.
     */
    private void buscadorRutas(String buscadorCategoriaId)
    {
        App.addRequest( ApiRequests.searchRutasRecorridos("0", buscadorCategoriaId, new Response.Listener <RecorridoResultados>() {
            @Override
            public void onResponse(RecorridoResultados resultadosObject)
            {
                setResultadosData(resultadosObject);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Snackbar.make(slidingUpPanelLayout, getString(R.string.general_error), Snackbar.LENGTH_LONG)
                        .setAction("OK", null).show();
            }
        }), sTag);
    }

    private void setRutaData(@NonNull RutaFiltros rutaFiltrosObject)
    {
        Ruta ruta = rutaFiltrosObject.getRuta();
        polylineBuilder = new LatLngBounds.Builder();
        polylineOptions = new PolylineOptions()
                .color(getResources().getColor(R.color.routeTrackColor))
                .width(8);

        // Each point string goes through Double.parseDouble, so a malformed coordinate throws
        // NumberFormatException. The same point feeds both the bounds and the line. The track
        // needs at least one point, because setUpMap builds bounds from it.
        for(TrackRuta trackRuta : ruta.getTrack_ruta())
        {
            polylineBuilder.include(new MarkerOptions().position(new LatLng(Double.parseDouble(trackRuta.getLatitud()), Double.parseDouble(trackRuta.getLongitud()))).getPosition());
            polylineOptions.add(new LatLng(Double.parseDouble(trackRuta.getLatitud()), Double.parseDouble(trackRuta.getLongitud())));
        }

        // The markers may still be empty here if the route results have not arrived yet.
        setUpMap(markers);
    }

    private void setDataCategorias(@NonNull BuscadorCategoriaFiltros buscadorCategoriaFiltrosObject)
    {
        //CATEGORIAS
        RecyclerView categoriesRecyclerView = (RecyclerView)findViewById(R.id.categories);
        categoriesRecyclerView.setHasFixedSize(true);
        LinearLayoutManager categoriesLayoutManager = new LinearLayoutManager(this);
        categoriesLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // The whole category list is replaced by the server's list.
        buscadorCategorias = buscadorCategoriaFiltrosObject.getFiltros();

        // With no categories, no adapter is set and no route search starts. Otherwise the first
        // category starts selected and its routes are fetched at once.
        if(categoriesRecyclerView != null & buscadorCategorias.size() > 0)
        {
            buscadorCategorias.get(0).setSelected(true);
            buscadorRutas(buscadorCategorias.get(0).getId_categoria());
            buscadorCategoriaAdapter = new BuscadorCategoriaAdapter(buscadorCategorias, this, displayMetrics);
            buscadorCategoriaAdapter.setClickListener(this);
            categoriesRecyclerView.setAdapter(buscadorCategoriaAdapter);
        }

        // The layout manager is set whether or not an adapter was attached.
        categoriesRecyclerView.setLayoutManager(categoriesLayoutManager);
    }

    private void setResultadosData(@NonNull RecorridoResultados resultadosObject)
    {
        LinearLayout linear = (LinearLayout)findViewById(R.id.resultados);
        // Old cards and markers are dropped, so only the latest results are shown.
        linear.removeAllViews();
        markers.clear();

        // Results are grouped by category, and each route in every group gets one card and one
        // marker.
        for (RutaCategoria rutaCategoria : resultadosObject.getRuta())
        {
            for (final Ruta ruta :  rutaCategoria.getRuta_categoria())
            {
                LayoutInflater inflater = LayoutInflater.from(this);
                LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.recorridos_ruta, null, false);

                TextView ruta_titulo = (TextView)layout.findViewById(R.id.ruta_titulo);
                ruta_titulo.setText(ruta.getTitulo());

                TextView ruta_dificultad = (TextView)layout.findViewById(R.id.ruta_dificultad);
                ruta_dificultad.setText(ruta.getNombre_dificultad());

                RelativeLayout dificultad = (RelativeLayout)layout.findViewById(R.id.dificultad);
                // The background colour follows an exact match on the difficulty name; any other
                // name keeps the layout's own background.
                if(ruta.getNombre_dificultad().equals("F\u00e1cil"))
                    dificultad.setBackgroundColor(getResources().getColor(R.color.difultad_facil));
                else if(ruta.getNombre_dificultad().equals("Moderado"))
                    dificultad.setBackgroundColor(getResources().getColor(R.color.difultad_moderada));
                else if(ruta.getNombre_dificultad().equals("Dif\u00edcil"))
                    dificultad.setBackgroundColor(getResources().getColor(R.color.difultad_dificil));

                TextView ruta_desnivel = (TextView)layout.findViewById(R.id.ruta_desnivel);
                // Elevation is shown with one decimal, e.g. "123.456" becomes "123.5".
                // String.format uses the default locale, so the decimal separator may be a comma.
                ruta_desnivel.setText(String.format(getString(R.string.recorrido_desnivel), String.format("%.1f", Double.parseDouble(ruta.getElevacion()))));

                TextView ruta_distancia = (TextView)layout.findViewById(R.id.ruta_distancia);
                // Distance is shown with two decimals, e.g. "12.3" becomes "12.30 kms".
                ruta_distancia.setText(String.format("%.2f", Double.parseDouble(ruta.getDistancia())) + " kms");


                // The track image comes first, followed by the route's own images.
                ArrayList<String> urlImagenes = new ArrayList<>();
                urlImagenes.add(ruta.getImagen_track());
                for (ImagenRuta imagenRuta : ruta.getImagen_ruta())
                    urlImagenes.add(imagenRuta.getUrl_multimedia());

                // Captured as final so the click listener can use it; it is also the marker key.
                final String idRuta = ruta.getId_ruta();

                RecyclerView MyRecyclerView = (RecyclerView)layout.findViewById(R.id.imagenes);
                MyRecyclerView.setHasFixedSize(true);
                LinearLayoutManager MyLayoutManager = new LinearLayoutManager(this);
                MyLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

                if(MyRecyclerView != null & urlImagenes.size() > 0) {
                    MyRecyclerView.setAdapter(new RecorridoRutaImagesAdapter(urlImagenes, this, displayMetrics, idRuta, mComesFrom));
                }

                MyRecyclerView.setLayoutManager(MyLayoutManager);

                final Activity activity = this;
                // Tapping a card opens that route's detail and passes mComesFrom along.
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        new Navigator().rutaDetailFromRecorridos(activity, idRuta, mComesFrom);
                    }
                });

                // The marker sits at the route's start coordinates, titled with the route name.
                MarkerOptions _markerOptions = new MarkerOptions()
                        .position( new LatLng(Double.parseDouble(ruta.getLatitud_inicio_ruta()), Double.parseDouble(ruta.getLongitud_inicio_ruta())))
                        .title(ruta.getTitulo())
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.rutas_pin));

                // A repeated route id replaces the earlier marker for that id.
                markers.put(idRuta, _markerOptions);
                linear.addView(layout);
            }
        }

        setUpMap(markers);
    }

    private void setUpMap(HashMap<String, MarkerOptions> markers)
    {
        // Nothing is drawn until both the map and the polyline exist.
        if(googleMap != null && polylineOptions != null)
        {
            // The map is wiped and redrawn on each call, so currentMarkers is reset to match it.
            googleMap.clear();
            currentMarkers.clear();
            googleMap.addPolyline(polylineOptions);

            if(markers != null && markers.size() > 0)
            {
                Iterator it = markers.entrySet().iterator();
                while (it.hasNext())
                {
                    Map.Entry<String, MarkerOptions> pair = (Map.Entry)it.next();
                    Marker _marker = googleMap.addMarker(pair.getValue());
                    // The route id goes into the marker's tag so an info-window click can find the
                    // route.
                    _marker.setTag(pair.getKey());
                    currentMarkers.add(_marker);
                    // Each entry is removed once drawn, so the map passed in ends up empty. A
                    // later call made before new results arrive draws the line without markers.
                    it.remove();
                }
            }

            LatLngBounds bounds = polylineBuilder.build();
            int width = getResources().getDisplayMetrics().widthPixels;
            // The camera fits the track into two thirds of the screen height with a 10% width
            // padding. For 1080×1920 that gives width 1080, height 1920 − 640 = 1280 and padding
            // 108.
            int height = getResources().getDisplayMetrics().heightPixels - (getResources().getDisplayMetrics().heightPixels / 3);
            int padding = (int) (width * 0.10);
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding);

            googleMap.animateCamera(cu);
        }
    }

    /**
     * Markers currently on the map, rebuilt by setUpMap and searched on info-window clicks.
     */
    private ArrayList<Marker> currentMarkers = new ArrayList<>();
    @Override
    public void onMapReady(GoogleMap map)
    {
        googleMap = map;
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        // Matches the clicked marker against currentMarkers and opens route detail with its tag as
        // the id, passing "RecorridosActivity" as the origin.
        googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                for (Marker markerClicked : currentMarkers)
                {
                    if (marker.equals(markerClicked))
                    {
                        String itemId = (String) markerClicked.getTag();
                        new Navigator().rutaDetailFromRecorridos(ctx, itemId, "RecorridosActivity");
                    }
                }
            }
        });

        // The route and its results may have come before the map.
        setUpMap(markers);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Answers still on their way would otherwise reach this closed screen.
        App.cancelAllRequests(sTag);
        mapView.onDestroy();
    }

    @Override
    public void buscadorCategoriaClicked(View v)
    {
        // The category id is read from the tag of card_view inside the clicked view. Every
        // category whose id differs from it is deselected.
        buscadorCategoriaId = v.findViewById(R.id.card_view).getTag().toString();
        for (BuscadorCategoria buscadorCategoria : buscadorCategorias)
        {
            if(buscadorCategoria.getId_categoria().equals(buscadorCategoriaId))
                 buscadorCategoria.setSelected(true);
            else
                buscadorCategoria.setSelected(false);
        }

        // The adapter is refreshed to show the new selection before the routes for that category
        // are fetched.
        buscadorCategoriaAdapter.notifyDataSetChanged();
        buscadorRutas(buscadorCategoriaId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch(requestCode)
        {
            // On RESULT_OK, the plan id and name returned by the screen opened with code 70 are
            // forwarded to this activity's caller, and this activity then finishes. data must
            // carry extras here.
            case Constants.CODE_RETURN_RECORRIDOS:
                if (resultCode == RESULT_OK)
                {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("es.quadavex.ciclamadrid.plan.id", data.getExtras().getString("es.quadavex.ciclamadrid.plan.id", null));
                    returnIntent.putExtra("es.quadavex.ciclamadrid.plan.name", data.getExtras().getString("es.quadavex.ciclamadrid.plan.name", null));
                    setResult(RESULT_OK, returnIntent);
                    finish();
                }
                break;
        }
    }
}
