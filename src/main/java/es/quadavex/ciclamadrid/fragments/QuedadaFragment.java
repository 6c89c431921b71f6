/*
 * Loads one meet-up through the experience detail request and shows it on a map with a sliding
 * panel. onCreateView reads the id and calls loadQuedada. Each successful answer goes to setData,
 * which rebuilds every text, image and the attendee grid, then runs setUpJoinButton and setUpMap.
 * A tap on the join button sends an invitation request, and code "200" triggers loadQuedada again,
 * so the screen is always redrawn from the server's data. setUpMap runs from both setData and
 * onMapReady and draws only once both are present.
 */
package es.quadavex.ciclamadrid.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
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
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Picasso;

import es.quadavex.ciclamadrid.BaseFragment;
import es.quadavex.ciclamadrid.R;
import es.quadavex.ciclamadrid.adapters.ExperienciaAsistentesAdapter;
import es.quadavex.ciclamadrid.base.App;
import es.quadavex.ciclamadrid.dataModel.Experiencia;
import es.quadavex.ciclamadrid.dataModel.ExperienciaFiltros;
import es.quadavex.ciclamadrid.dataModel.InvitacionFiltros;
import es.quadavex.ciclamadrid.dataModel.TrackRuta;
import es.quadavex.ciclamadrid.dataModel.User;
import es.quadavex.ciclamadrid.network.ApiRequests;
import es.quadavex.ciclamadrid.utils.Navigator;
import es.quadavex.ciclamadrid.utils.RoundedTransformation;
import es.quadavex.ciclamadrid.utils.SessionPreferences;
import es.quadavex.ciclamadrid.utils.Utils;

import java.util.Calendar;

/**
 * Detail of one meet-up (quedada, "itemId"), read like an experience: its route and meeting point
 * on the map, and in the panel the title, date, meeting point, organiser, route and attendees.
 * The session user joins or leaves it through an invitation state ("1" going, "2" not going),
 * after which the meet-up is read again so the attendee list follows.
 */
public class QuedadaFragment extends BaseFragment implements OnMapReadyCallback {

    /**
     * Tag for this fragment's Volley requests, both detail and invitation, cancelled together in
     * onPause.
     */
    private static final String sTag = "QuedadaFragment";

    private View view;
    private SlidingUpPanelLayout slidingUpPanelLayout;
    private MapView mapView;
    private GoogleMap googleMap;
    private DisplayMetrics displayMetrics;
    /**
     * Read from "itemId" and used for the detail request, the attendee list and the invitation.
     */
    private String quedadaId;
    /**
     * Null until the first answer, then replaced on every reload; setUpMap and the join button
     * read this field.
     */
    private Experiencia quedada;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_quedada, container, false);

        getActionbar().setDisplayHomeAsUpEnabled(true);
        getToolbar().setVisibility(View.VISIBLE);
        getToolbar().setTitle("");
        getBottomBar().setVisibility(View.GONE);
        setHasOptionsMenu(true);

        quedadaId = getArguments().getString("itemId");

        displayMetrics = getBaseActivity().getResources().getDisplayMetrics();
        slidingUpPanelLayout = (SlidingUpPanelLayout) view.findViewById(R.id.sliding_layout);
        slidingUpPanelLayout.setPanelHeight((int) (displayMetrics.heightPixels * 0.1));
        slidingUpPanelLayout.setAnchorPoint(0.4f);
        slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
        slidingUpPanelLayout.setScrollableView(view.findViewById(R.id.scrollView));

        // The full attendee list opens with quedadaId rather than the loaded object, so it does
        // not depend on the detail having arrived.
        view.findViewById(R.id.ver_todos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Navigator().quedadaUserList(getBaseActivity(), quedadaId);
            }
        });

        loadQuedada();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mapView = (MapView) view.findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        mapView.onResume();
        mapView.getMapAsync(this);
    }

    /**
     * Runs on start and after each accepted join or leave; every answer passes through setData and
     * redraws the whole screen.
     */
    private void loadQuedada() {
        showProgress(true);
        App.addRequest(ApiRequests.experienciaDetail("1", quedadaId,
                new Response.Listener<ExperienciaFiltros>() {
                    @Override
                    public void onResponse(ExperienciaFiltros experienciaFiltrosObject) {
                        showProgress(false);
                        // The meet-up is the experiencia held inside the filter wrapper.
                        setData(experienciaFiltrosObject.getExperiencia());
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showProgress(false);
                        // On failure, whatever an earlier load drew stays on screen.
                        showMessage(getBaseActivity().getString(R.string.general_error));
                    }
                }), sTag);
    }

    private void showMessage(String message) {
        Snackbar.make(slidingUpPanelLayout, message, Snackbar.LENGTH_LONG).setAction("OK", null).show();
    }

    private void setData(@NonNull final Experiencia quedada) {
        this.quedada = quedada;

        getToolbar().setTitle(quedada.getTitulo());
        ((TextView) view.findViewById(R.id.quedada_titulo)).setText(quedada.getTitulo());
        ((TextView) view.findViewById(R.id.quedada_descripcion)).setText(quedada.getDescripcion());

        ImageView imagen = (ImageView) view.findViewById(R.id.imagen_experiencia);
        // The image is loaded only when the URL is non-empty; otherwise the layout's own image
        // stays.
        if (!quedada.getImagen_experiencia().equals("")) {
            Glide.with(getContext()).load(quedada.getImagen_experiencia()).centerCrop().crossFade().into(imagen);
        }

        // Either date may come back as null from Utils.getCalendar. Without a start date and with
        // an end date, the line reads " - " plus the end. With only a start date, it shows just
        // the start. The meeting-point text adds the start time only when a start exists;
        // otherwise it shows the bare address.
        Calendar inicio = Utils.getCalendar(quedada.getFecha_inicio());
        Calendar fin = Utils.getCalendar(quedada.getFecha_fin());
        String fecha = inicio != null ? Utils.formatDateToString(inicio) : "";
        if (fin != null) {
            fecha += " - " + Utils.formatDateToString(fin);
        }
        ((TextView) view.findViewById(R.id.quedada_fecha)).setText(fecha);
        ((TextView) view.findViewById(R.id.quedada_donde)).setText(inicio != null
                ? getString(R.string.quedada_donde_quedar, quedada.getDireccion_quedar(), Utils.formatDateToStringDondeQuedar(inicio).trim())
                : quedada.getDireccion_quedar());

        ((TextView) view.findViewById(R.id.organizado_por)).setText(getString(R.string.organizado_por) + "\n" + quedada.getNombre_usuario());
        // Organiser photo, cropped round by RoundedTransformation, loaded only for a non-empty
        // URL.
        if (!quedada.getImagen_usuario().equals("")) {
            Picasso.with(getContext()).load(quedada.getImagen_usuario()).transform(new RoundedTransformation()).fit().centerCrop()
                    .into((ImageView) view.findViewById(R.id.organizado_imagen));
        }
        // Tapping the organiser opens their profile by user id.
        view.findViewById(R.id.organizador).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Navigator().profile(getBaseActivity(), quedada.getId_usuario());
            }
        });

        view.findViewById(R.id.ver_ruta).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The third argument is an origin marker for rutaDetail, where ResultadosFragment
                // passes its tag instead.
                new Navigator().rutaDetail(getBaseActivity(), quedada.getId_ruta(), "es.quadavex.ciclamadrid.comes.from.quedada");
            }
        });

        ((TextView) view.findViewById(R.id.asistentes_titulo)).setText(
                getString(R.string.quedada_asistentes, String.valueOf(quedada.getUsuario_asistir_experiencia().size())));
        RecyclerView asistentes = (RecyclerView) view.findViewById(R.id.asistentes);
        // Attendees are laid out in a four-column grid.
        asistentes.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        // Nested scrolling is off, so the grid moves with the panel's scroll view instead of
        // scrolling on its own.
        asistentes.setNestedScrollingEnabled(false);
        asistentes.setAdapter(new ExperienciaAsistentesAdapter(quedada.getUsuario_asistir_experiencia(), getBaseActivity(), displayMetrics));

        // Both calls read this.quedada, which must already be set above.
        setUpJoinButton();
        setUpMap();
    }

    /**
     * The organiser always attends; anyone else sees "Apuntarme" or "Ya no voy" depending on
     * whether they are among the attendees.
     */
    private void setUpJoinButton() {
        // Defaults to an empty string when no user id is stored in the session.
        final String userId = App.getSessionPreferences().getString(SessionPreferences.KEY_ID_USUARIO, "");
        Button apuntarse = (Button) view.findViewById(R.id.apuntarse);
        if (userId.equals(quedada.getId_usuario())) {
            apuntarse.setVisibility(View.GONE);
            return;
        }
        boolean asiste = false;
        // The loop does not stop at the first match; a repeated entry gives the same result.
        for (User usuario : quedada.getUsuario_asistir_experiencia()) {
            if (userId.equals(usuario.getId_usuario())) {
                asiste = true;
            }
        }
        // The request always asks for the opposite of the current membership. An attendee has
        // asiste true, so estado is "2" and the label is quedada_desapuntarme.
        final String estado = asiste ? "2" : "1";
        apuntarse.setText(asiste ? R.string.quedada_desapuntarme : R.string.quedada_apuntarme);
        apuntarse.setVisibility(View.VISIBLE);
        // userId and estado are captured from this call. A success reloads the meet-up and setData
        // calls this method again, so the next tap uses a fresh state.
        apuntarse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgress(true);
                // The invitation type is taken from the loaded meet-up, so this listener needs
                // quedada to be non-null.
                App.addRequest(ApiRequests.invitacion("0", userId, quedadaId, quedada.getTipo_invitacion(), estado,
                        new Response.Listener<InvitacionFiltros>() {
                            @Override
                            public void onResponse(InvitacionFiltros invitacionFiltros) {
                                showProgress(false);
                                // Only code "200" counts as success. Any other code shows the
                                // server's info text and leaves the button unchanged, so another
                                // tap repeats the same request.
                                if (invitacionFiltros.getCode().equals("200")) {
                                    loadQuedada();
                                } else {
                                    showMessage(invitacionFiltros.getInfo());
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                showProgress(false);
                                showMessage(getBaseActivity().getString(R.string.general_error));
                            }
                        }), sTag);
            }
        });
    }

    /**
     * The route's track and a pin on the meeting point, once both the map and the meet-up are
     * there.
     */
    private void setUpMap() {
        if (googleMap == null || quedada == null) {
            return;
        }
        // Cleared so a reload replaces the track and pin instead of stacking new ones over them.
        googleMap.clear();
        // The bounds gather every track point plus the meeting point, and the camera is fitted to
        // them below.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        PolylineOptions polylineOptions = new PolylineOptions()
                .color(getResources().getColor(R.color.routeTrackColor))
                .width(8);
        // Points are added in track order to both the line and the bounds, so the polyline follows
        // the route's sequence.
        for (TrackRuta trackRuta : quedada.getTrack_ruta()) {
            LatLng point = new LatLng(Double.parseDouble(trackRuta.getLatitud()), Double.parseDouble(trackRuta.getLongitud()));
            builder.include(point);
            polylineOptions.add(point);
        }
        googleMap.addPolyline(polylineOptions);
        // The meeting-point pin is drawn only when both of its coordinates are non-empty.
        if (!quedada.getLatitud_quedar().equals("") && !quedada.getLongitud_quedar().equals("")) {
            LatLng point = new LatLng(Double.parseDouble(quedada.getLatitud_quedar()), Double.parseDouble(quedada.getLongitud_quedar()));
            builder.include(point);
            googleMap.addMarker(new MarkerOptions().position(point).title(quedada.getDireccion_quedar())
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.quedadas_pin)));
        }
        // build() throws when no point was included (no track and no meeting point), and the catch
        // below handles that.
        try {
            int width = displayMetrics.widthPixels;
            // The fitted box is the full width and two thirds of the height, with padding of 2% of
            // the width. On a 1080×1920 screen that is 1080×1280 with 21 px of padding.
            int height = displayMetrics.heightPixels - displayMetrics.heightPixels / 3;
            googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), width, height, (int) (width * 0.02)));
        } catch (Exception e) {
            // Nothing to fit: the camera stays where it is.
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        // Bottom padding of screen height / 4.6, e.g. about 417 px on a 1920 px screen, moves the
        // camera centre and the zoom controls up.
        googleMap.setPadding(20, 20, 20, (int) (displayMetrics.heightPixels / 4.6));
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        setUpMap();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling also drops a pending invitation answer, so neither its reload nor its message
        // runs after a pause.
        App.cancelAllRequests(sTag);
        mapView.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the map together with the view.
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
            // Opens BaseFragment's map-type chooser for this map.
            showMapTypeSelectorDialog(googleMap);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
