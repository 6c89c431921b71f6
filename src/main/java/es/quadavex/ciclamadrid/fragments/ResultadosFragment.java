/*
 * Reads up to five filters from the arguments, sends one search request, and lays out the answer
 * in three containers. Route cards come first, then one horizontal section per place group, then
 * one per experience category. setResultados counts every card it adds and shows the empty message
 * only when that count is zero. Taps on places come back through rutaItemClicked, while route
 * cards open their route directly.
 */
package es.quadavex.ciclamadrid.fragments;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import es.quadavex.ciclamadrid.BaseFragment;
import es.quadavex.ciclamadrid.R;
import es.quadavex.ciclamadrid.adapters.ExperienciaAdapter;
import es.quadavex.ciclamadrid.adapters.RutaItemAdapter;
import es.quadavex.ciclamadrid.base.App;
import es.quadavex.ciclamadrid.dataModel.BuscadorResultados;
import es.quadavex.ciclamadrid.dataModel.ExperienciaCategoria;
import es.quadavex.ciclamadrid.dataModel.Explorador;
import es.quadavex.ciclamadrid.dataModel.ExploradorCategoria;
import es.quadavex.ciclamadrid.dataModel.ExploradorRuta;
import es.quadavex.ciclamadrid.dataModel.Ruta;
import es.quadavex.ciclamadrid.network.ApiRequests;
import es.quadavex.ciclamadrid.utils.Navigator;

import java.util.ArrayList;

/**
 * Results of a search from the Buscador, a zone or the autocomplete: the routes found, then the
 * explorers and the experiences grouped by category. Every filter argument that is null or ""
 * is left out of the search.
 */
public class ResultadosFragment extends BaseFragment implements RutaItemAdapter.RutaItemClickListener {

    /**
     * Also returned as the fragment name and passed as the origin when opening a route.
     */
    private static final String sTag = "ResultadosFragment";

    private View view;
    private DisplayMetrics displayMetrics;

    @Override
    public String getFragmentName() {
        return sTag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_resultados, container, false);

        getActionbar().setDisplayHomeAsUpEnabled(true);
        getToolbar().setVisibility(View.VISIBLE);
        getToolbar().setTitle(getString(R.string.resultados_title));
        getBottomBar().setVisibility(View.VISIBLE);
        displayMetrics = getActivity().getResources().getDisplayMetrics();

        // Without arguments, an empty Bundle makes every filter "", so the search runs unfiltered.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        search(arg(args, "idCategoria"), arg(args, "idZona"), arg(args, "idTipoExplorador"),
                arg(args, "minDistancia"), arg(args, "maxDistancia"));

        return view;
    }

    /** ApiRequests.search calls equals on every filter, so a missing one travels as "". */
    private static String arg(Bundle args, String key) {
        String value = args.getString(key);
        return value != null ? value : "";
    }

    private void search(String idCategoria, String idZona, String idTipoExplorador, String minDistancia, String maxDistancia) {
        showProgress(true);
        App.addRequest(ApiRequests.search("0", idCategoria, idZona, idTipoExplorador, minDistancia, maxDistancia,
                new Response.Listener<BuscadorResultados>() {
                    @Override
                    public void onResponse(BuscadorResultados resultados) {
                        showProgress(false);
                        setResultados(resultados);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showProgress(false);
                        // The error is logged and a Snackbar is shown on the root view; results
                        // from an earlier answer, if any, stay.
                        error.printStackTrace();
                        Snackbar.make(view, getBaseActivity().getString(R.string.general_error), Snackbar.LENGTH_LONG)
                                .setAction("OK", null).show();
                    }
                }), sTag);
    }

    private void setResultados(BuscadorResultados resultados) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Running total of cards: each route adds one, and each shown group adds its size.
        int found = 0;

        LinearLayout rutasLayout = (LinearLayout) view.findViewById(R.id.resultados_rutas);
        // Each container is cleared before filling, so a new answer replaces the old cards instead
        // of appending to them.
        rutasLayout.removeAllViews();
        for (Ruta ruta : resultados.getRuta()) {
            rutasLayout.addView(rutaView(inflater, ruta));
            found++;
        }
        // At this point found holds only the routes, so the routes title depends on routes alone.
        view.findViewById(R.id.resultados_rutas_title).setVisibility(found > 0 ? View.VISIBLE : View.GONE);

        LinearLayout exploradoresLayout = (LinearLayout) view.findViewById(R.id.resultados_exploradores);
        exploradoresLayout.removeAllViews();
        // Each group becomes one section that merges the places of all its categories. Two
        // categories of 2 and 3 places give one section of 5, and found grows by 5.
        for (ExploradorRuta exploradorRuta : resultados.getExplorador_ruta()) {
            ArrayList<Explorador> exploradores = new ArrayList<>();
            for (ExploradorCategoria exploradorCategoria : exploradorRuta.getExplorador_categoria()) {
                exploradores.addAll(exploradorCategoria.getExplorador_tipologia());
            }
            // An empty group adds neither a section nor to the count.
            if (exploradores.size() > 0) {
                RutaItemAdapter adapter = new RutaItemAdapter(exploradores, getActivity(), displayMetrics);
                adapter.setClickListener(this);
                exploradoresLayout.addView(section(inflater, exploradorRuta.getTitulo(), adapter));
                found += exploradores.size();
            }
        }

        LinearLayout experienciasLayout = (LinearLayout) view.findViewById(R.id.resultados_experiencias);
        experienciasLayout.removeAllViews();
        for (ExperienciaCategoria experienciaCategoria : resultados.getExperiencia_ruta()) {
            // Empty experience categories are skipped in the same way.
            if (experienciaCategoria.getExperiencia_categoria_ruta().size() > 0) {
                ExperienciaAdapter adapter = new ExperienciaAdapter(experienciaCategoria.getExperiencia_categoria_ruta(), getBaseActivity(), displayMetrics);
                experienciasLayout.addView(section(inflater, experienciaCategoria.getTitulo(), adapter));
                found += experienciaCategoria.getExperiencia_categoria_ruta().size();
            }
        }

        // The empty message shows only when routes, places and experiences together gave nothing.
        view.findViewById(R.id.resultados_empty_tv).setVisibility(found == 0 ? View.VISIBLE : View.GONE);
    }

    /** A route card as RecorridosActivity shows it; a tap opens the route. */
    private View rutaView(LayoutInflater inflater, Ruta ruta) {
        // Inflated without a parent; the caller adds it to the routes container.
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.recorridos_ruta, null, false);
        ((TextView) layout.findViewById(R.id.ruta_titulo)).setText(ruta.getTitulo());
        ((TextView) layout.findViewById(R.id.ruta_dificultad)).setText(ruta.getNombre_dificultad());
        // The distance label is set only when non-empty, e.g. "12.5" becomes "12.5 kms"; otherwise
        // the layout's own text stays.
        if (!ruta.getDistancia().equals("")) {
            ((TextView) layout.findViewById(R.id.ruta_distancia)).setText(ruta.getDistancia() + " kms");
        }

        // Copied to a final local so the click listener can use it.
        final String idRuta = ruta.getId_ruta();
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Navigator().rutaDetail(getBaseActivity(), idRuta, sTag);
            }
        });
        return layout;
    }

    /** A titled horizontal list, the section layout Home uses for categories. */
    private View section(LayoutInflater inflater, String title, RecyclerView.Adapter adapter) {
        // Reuses the category layout and its tab3 ids, inflated without a parent for the caller to
        // add.
        LinearLayout section = (LinearLayout) inflater.inflate(R.layout.experiencia_categoria, null, false);
        ((TextView) section.findViewById(R.id.tab3_title)).setText(title);
        RecyclerView recyclerView = (RecyclerView) section.findViewById(R.id.list_tab3);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // Horizontal, so each section scrolls sideways inside the vertical page.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        return section;
    }

    @Override
    public void rutaItemClicked(View v) {
        // The tapped card's tag is passed to Navigator.exploradorDetail as the id of the place to
        // open.
        new Navigator().exploradorDetail(getBaseActivity(), v.findViewById(R.id.card_view).getTag().toString());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelled only when the view is destroyed, so a pending search survives a pause, unlike
        // in the two detail screens.
        App.cancelAllRequests(sTag);
    }
}
