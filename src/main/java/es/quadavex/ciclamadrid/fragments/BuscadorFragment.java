/*
 * Builds a search screen with four filters (one category at most, any number of zones and explorer
 * types, and a distance range) and opens the results with the chosen values. Each filter's options
 * come from a server request that is sent the other filters' current choices, so changing one
 * filter re-requests the others and their lists narrow to match. Each reply rebuilds its list and
 * drops chosen ids the new list no longer offers. The searchFromDistances flag keeps a range-bar
 * change that follows a chip click from starting another round of requests. All requests carry
 * this fragment's tag, so leaving the screen cancels them together.
 */
package es.quadavex.ciclamadrid.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;

import es.quadavex.ciclamadrid.BaseFragment;
import es.quadavex.ciclamadrid.R;
import es.quadavex.ciclamadrid.adapters.BuscadorCategoriaAdapter;
import es.quadavex.ciclamadrid.adapters.BuscadorExploradorAdapter;
import es.quadavex.ciclamadrid.adapters.BuscadorZonaAdapter;
import es.quadavex.ciclamadrid.base.App;
import es.quadavex.ciclamadrid.dataModel.BuscadorCategoria;
import es.quadavex.ciclamadrid.dataModel.BuscadorCategoriaFiltros;
import es.quadavex.ciclamadrid.dataModel.BuscadorDistancia;
import es.quadavex.ciclamadrid.dataModel.BuscadorDistanciaFiltros;
import es.quadavex.ciclamadrid.dataModel.BuscadorTipoExplorador;
import es.quadavex.ciclamadrid.dataModel.BuscadorTipoExploradorFiltros;
import es.quadavex.ciclamadrid.dataModel.BuscadorZonaFiltros;
import es.quadavex.ciclamadrid.dataModel.Zona;
import es.quadavex.ciclamadrid.network.ApiRequests;
import es.quadavex.ciclamadrid.utils.Navigator;

import java.util.ArrayList;

/**
 * Fragmento del buscador.
 */

public class BuscadorFragment extends BaseFragment implements BuscadorCategoriaAdapter.BuscadorCategoriaClickListener, BuscadorZonaAdapter.BuscadorZonaClickListener, BuscadorExploradorAdapter.BuscadorExploradorClickListener {
    /**
     * Tag put on every request this fragment queues, so onBackPressed can cancel them all in one
     * call; also returned as the fragment name.
     */
    private static final String sTag = "BuscadorFragment";
    /**
     * Root view inflated in onCreateView; the setData methods look up their lists in it when
     * replies arrive, so it must be set before any request is sent.
     */
    private View view;
    /**
     * Screen metrics, handed to each list adapter when it is rebuilt.
     */
    private DisplayMetrics displayMetrics;
    private ScrollView scrollView;
    private CrystalRangeSeekbar distanciaRangeBar;
    private TextView searchButton;
    /**
     * Latest category options from the server; replaced whole on each reply and walked by the
     * click handler to toggle selection.
     */
    private ArrayList<BuscadorCategoria> buscadorCategorias = new ArrayList<BuscadorCategoria>();
    /**
     * Latest zone options; replaced on each zone reply and walked by buscadorZonaClicked.
     */
    private ArrayList<Zona> buscadorZonas = new ArrayList<Zona>();
    private BuscadorCategoriaAdapter buscadorCategoriaAdapter;
    private BuscadorZonaAdapter buscadorZonaAdapter;
    /**
     * Id of the chosen category, or empty for none; a single value because the click handler lets
     * at most one category be chosen.
     */
    private String buscadorCategoriaId = "";
    /**
     * Ids of the chosen zones in the order they were picked; joined with commas for requests and
     * for the search.
     */
    private ArrayList<String> buscadorZonasSelected = new ArrayList<String>();
    /**
     * Ids of the chosen explorer types in pick order, joined the same way as the zones.
     */
    private ArrayList<String> buscadorTiposExploradorSelected = new ArrayList<String>();
    private BuscadorExploradorAdapter buscadorExploradorAdapter;
    private ArrayList<BuscadorTipoExplorador> buscadorTipoExploradores = new ArrayList<BuscadorTipoExplorador>();
    /**
     * Distance range as the text form of the Numbers the bar reports; empty until the bar first
     * reports a value, so early requests and a search made before touching the bar send empty
     * strings.
     */
    private String minDistancia = "";
    private String maxDistancia = "";
    /**
     * When false, the next final value from the range bar is treated as coming from a server reset
     * rather than from a drag, and it starts no requests; the listener and setDataDistancias set
     * it back to true.
     */
    private boolean searchFromDistances = true;

    @Override
    public String getFragmentName() {
        return sTag;
    }

    public BuscadorFragment() {
        // Required empty public constructor
    }

    @Override
    public boolean manageBackPressed() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Cancel pending filter requests first, so no reply handler runs against this fragment's
        // views after it exits.
        App.cancelAllRequests(sTag);
        onBackPressedToExit(getBaseActivity());
    }

    /**
     * Wires the search button and the range bar, then sends the four initial requests; the
     * listeners read fields that the chip handlers and the replies keep changing.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_buscador, container, false);
        getActionbar().setDisplayHomeAsUpEnabled(true);
        // This screen hides the toolbar and shows the bottom bar instead.
        getToolbar().setVisibility(View.GONE);
        getToolbar().setTitle("");
        getBottomBar().setVisibility(View.VISIBLE);
        // The spinner stays until the first of the four initial replies arrives, success or error,
        // since every handler hides it.
        showProgress(true);
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        displayMetrics = getActivity().getResources().getDisplayMetrics();
        distanciaRangeBar = (CrystalRangeSeekbar) view.findViewById(R.id.distancia);
        searchButton = (TextView) view.findViewById(R.id.search_button);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Join the chosen zone ids with commas: ["3","7"] gives "3,7," and then "3,7". The
                // length check keeps an empty selection as "", because substring(0, -1) would
                // throw.
                String idZona = "";
                for (String zonaSelected : buscadorZonasSelected) {
                    idZona += zonaSelected + ",";
                }
                if (idZona.length() > 0) {
                    idZona = idZona.substring(0, idZona.length() - 1);
                }
                // Same join for explorer types; an empty selection stays "".
                String idTipoExplorador = "";
                for (String tipoExploradorSelected : buscadorTiposExploradorSelected) {
                    idTipoExplorador += tipoExploradorSelected + ",";
                }
                if (idTipoExplorador.length() > 0) {
                    idTipoExplorador = idTipoExplorador.substring(0, idTipoExplorador.length() - 1);
                }
                // The range fields are still empty here if the bar was never moved.
                new Navigator().resultados(getBaseActivity(), buscadorCategoriaId, idZona, idTipoExplorador, minDistancia, maxDistancia);
            }
        });
        final TextView tvMin = (TextView) view.findViewById(R.id.textMin1);
        final TextView tvMax = (TextView) view.findViewById(R.id.textMax1);
        distanciaRangeBar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                // Fires while dragging: keeps the labels and the stored range current but sends no
                // request.
                tvMin.setText(String.valueOf(minValue) + " km");
                tvMax.setText(String.valueOf(maxValue) + " km");
                minDistancia = String.valueOf(minValue);
                maxDistancia = String.valueOf(maxValue);
            }
        });
        distanciaRangeBar.setOnRangeSeekbarFinalValueListener(new OnRangeSeekbarFinalValueListener() {
            @Override
            public void finalValue(Number minValue, Number maxValue) {
                // On release after a real drag, re-request the other three filters with the new
                // range. Distances are not re-requested, since the range is what the user just
                // set.
                if (searchFromDistances) {
                    String idZona = "";
                    for (String zonaSelected : buscadorZonasSelected) {
                        idZona += zonaSelected + ",";
                    }
                    if (idZona.length() > 0) {
                        idZona = idZona.substring(0, idZona.length() - 1);
                    }
                    String idTipoExplorador = "";
                    for (String tipoExploradorSelected : buscadorTiposExploradorSelected) {
                        idTipoExplorador += tipoExploradorSelected + ",";
                    }
                    if (idTipoExplorador.length() > 0) {
                        idTipoExplorador = idTipoExplorador.substring(0, idTipoExplorador.length() - 1);
                    }
                    // Stored again here because the final value may differ from the last value
                    // seen while dragging.
                    minDistancia = String.valueOf(minValue);
                    maxDistancia = String.valueOf(maxValue);
                    buscadorCategorias(idZona, idTipoExplorador, minDistancia, maxDistancia);
                    buscadorZonas(buscadorCategoriaId, idTipoExplorador, minDistancia, maxDistancia);
                    buscadorTiposExplorador(buscadorCategoriaId, idZona, minDistancia, maxDistancia);
                } else {
                    // Skip this value as the echo of a distance reply's reset, and arm the flag so
                    // the next drag searches.
                    searchFromDistances = true;
                }
            }
        });
        // Initial load: every filter is requested with no choices applied.
        buscadorCategorias("", "", "", "");
        buscadorZonas("", "", "", "");
        buscadorTiposExplorador("", "", "", "");
        buscadorDistancias("", "", "");

        return view;
    }

    /**
     * Requests category options for the chosen zones, types and range. The category choice itself
     * is not sent, so the list still offers other categories to switch to.
     */
    private void buscadorCategorias(String idZona, String idTipoExplorador, String minDistancia, String maxDistancia) {
        App.addRequest(
                ApiRequests.buscadorCategorias("0", "4", idZona, idTipoExplorador, minDistancia, maxDistancia, "",
                        new Response.Listener<BuscadorCategoriaFiltros>() {
                            @Override
                            public void onResponse(BuscadorCategoriaFiltros buscadorCategoriaFiltrosObject) {
                                showProgress(false);
                                freeMemory();
                                setDataCategorias(buscadorCategoriaFiltrosObject);
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                showProgress(false);
                                error.printStackTrace();
                                // On error only a message is shown; the list keeps its previous
                                // items and selection.
                                Snackbar.make(scrollView, getBaseActivity().getString(R.string.general_error), Snackbar.LENGTH_LONG)
                                        .setAction("OK", null).show();
                            }
                        }),
                sTag);
    }

    /**
     * Requests zone options for the chosen category, types and range. The zone choice is left out,
     * so the other zones stay on offer.
     */
    private void buscadorZonas(String categoriaId, String idTipoExplorador, String minDistancia, String maxDistancia) {
        App.addRequest(
                ApiRequests.buscadorZonas("2", "4", categoriaId, idTipoExplorador, minDistancia, maxDistancia,
                        new Response.Listener<BuscadorZonaFiltros>() {
                            @Override
                            public void onResponse(BuscadorZonaFiltros buscadorZonaFiltrosObject) {
                                showProgress(false);
                                freeMemory();
                                setDataZonas(buscadorZonaFiltrosObject);
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                showProgress(false);
                                error.printStackTrace();
                                // As with categories, a failed reply leaves the zone list as it
                                // was.
                                Snackbar.make(scrollView, getBaseActivity().getString(R.string.general_error), Snackbar.LENGTH_LONG)
                                        .setAction("OK", null).show();
                            }
                        }),
                sTag);
    }

    /**
     * Requests explorer-type options for the chosen category, zones and range, leaving out the
     * type choice itself.
     */
    private void buscadorTiposExplorador(String categoriaId, String idZona, String minDistancia, String maxDistancia) {
        App.addRequest(
                ApiRequests.buscadorTipoExploradores("3", "3", categoriaId, idZona, minDistancia, maxDistancia, "1",
                        new Response.Listener<BuscadorTipoExploradorFiltros>() {
                            @Override
                            public void onResponse(BuscadorTipoExploradorFiltros buscadorTipoExploradoresFiltrosObject) {
                                showProgress(false);
                                freeMemory();
                                setDataTipoExploradores(buscadorTipoExploradoresFiltrosObject);
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                showProgress(false);
                                error.printStackTrace();
                                Snackbar.make(scrollView, getBaseActivity().getString(R.string.general_error), Snackbar.LENGTH_LONG)
                                        .setAction("OK", null).show();
                            }
                        }),
                sTag);
    }

    /**
     * Requests the distance limits for the chosen category, zones and types. No range is sent,
     * since the reply resets the bar to the limits it returns.
     */
    private void buscadorDistancias(String categoriaId, String idZona, String idTipoExplorador) {
        App.addRequest(
                ApiRequests.buscadorDistancias("4", "0", categoriaId, idZona, idTipoExplorador,
                        new Response.Listener<BuscadorDistanciaFiltros>() {
                            @Override
                            public void onResponse(BuscadorDistanciaFiltros buscadorDistanciaFiltrosObject) {
                                showProgress(false);
                                freeMemory();
                                setDataDistancias(buscadorDistanciaFiltrosObject);
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                showProgress(false);
                                // No range reset comes, so the user's next drag searches again.
                                searchFromDistances = true;
                                error.printStackTrace();
                                Snackbar.make(scrollView, getBaseActivity().getString(R.string.general_error), Snackbar.LENGTH_LONG)
                                        .setAction("OK", null).show();
                            }
                        }),
                sTag);
    }

    /**
     * Sets both the bar's limits and its thumbs to the server's min and max, so any range the user
     * had chosen is replaced by the full span. Both values go through Float.parseFloat, which
     * throws on text that is not a number.
     */
    private void setDataDistancias(@NonNull BuscadorDistanciaFiltros buscadorDistanciaFiltrosObject) {
        BuscadorDistancia buscadorDistancia = buscadorDistanciaFiltrosObject.getFiltros();
        distanciaRangeBar.setMinValue(Float.parseFloat(buscadorDistancia.getMin_distancia()))
                .setMaxValue(Float.parseFloat(buscadorDistancia.getMax_distancia()))
                .setMinStartValue(Float.parseFloat(buscadorDistancia.getMin_distancia()))
                .setMaxStartValue(Float.parseFloat(buscadorDistancia.getMax_distancia())).apply();
        // Whether or not apply() reported the reset, the user's next drag searches again.
        searchFromDistances = true;
    }

    /**
     * Rebuilds the explorer-type list from a reply and keeps only the chosen ids it still offers.
     * Example: with ["2","5"] chosen and a reply listing types 2 and 3, type 2 is marked, type 3
     * is unmarked and the chosen list becomes ["2"].
     */
    private void setDataTipoExploradores(@NonNull BuscadorTipoExploradorFiltros buscadorTipoExploradoresFiltrosObject) {
        RecyclerView tipoExploradoresRecyclerView = (RecyclerView) view.findViewById(R.id.tipo_exploradores);
        tipoExploradoresRecyclerView.setHasFixedSize(true);
        LinearLayoutManager tipoExploradoresLayoutManager = new LinearLayoutManager(getActivity());
        tipoExploradoresLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        buscadorTipoExploradores = buscadorTipoExploradoresFiltrosObject.getFiltros();
        // Filled as a fresh list while the old one is still read, then swapped in, so ids the
        // reply lacks drop out.
        ArrayList<String> _buscadorTiposExploradorSelected = new ArrayList<String>();
        for (BuscadorTipoExplorador buscadorTipoExplorador : buscadorTipoExploradores) {
            if (buscadorTiposExploradorSelected.contains(buscadorTipoExplorador.getId_tipo())) {
                buscadorTipoExplorador.setSelected(true);
                _buscadorTiposExploradorSelected.add(buscadorTipoExplorador.getId_tipo());
            } else {
                buscadorTipoExplorador.setSelected(false);
            }
        }
        buscadorTiposExploradorSelected = _buscadorTiposExploradorSelected;
        // An empty list gets its adapter too, so the earlier items are not left on the view.
        if (tipoExploradoresRecyclerView != null) {
            buscadorExploradorAdapter = new BuscadorExploradorAdapter(buscadorTipoExploradores, getBaseActivity(), displayMetrics);
            buscadorExploradorAdapter.setClickListener(this);
            tipoExploradoresRecyclerView.setAdapter(buscadorExploradorAdapter);
        }
        // A new adapter and layout manager are set on every reply, so the list is rebuilt from
        // scratch each time.
        tipoExploradoresRecyclerView.setLayoutManager(tipoExploradoresLayoutManager);
    }

    /**
     * Same rebuild as setDataTipoExploradores, applied to zones: chosen zone ids missing from the
     * reply are dropped from the selection.
     */
    private void setDataZonas(@NonNull BuscadorZonaFiltros buscadorZonaFiltrosObject) {
        RecyclerView zonasRecyclerView = (RecyclerView) view.findViewById(R.id.zonas);
        zonasRecyclerView.setHasFixedSize(true);
        LinearLayoutManager zonasLayoutManager = new LinearLayoutManager(getActivity());
        zonasLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        buscadorZonas = buscadorZonaFiltrosObject.getFiltros();
        ArrayList<String> _buscadorZonasSelected = new ArrayList<String>();
        for (Zona buscadorZona : buscadorZonas) {
            if (buscadorZonasSelected.contains(buscadorZona.getId_zona())) {
                buscadorZona.setSelected(true);
                _buscadorZonasSelected.add(buscadorZona.getId_zona());
            } else {
                buscadorZona.setSelected(false);
            }
        }
        buscadorZonasSelected = _buscadorZonasSelected;
        if (zonasRecyclerView != null) {
            buscadorZonaAdapter = new BuscadorZonaAdapter(buscadorZonas, getBaseActivity(), displayMetrics);
            buscadorZonaAdapter.setClickListener(this);
            zonasRecyclerView.setAdapter(buscadorZonaAdapter);
        }
        zonasRecyclerView.setLayoutManager(zonasLayoutManager);
    }

    /**
     * Rebuilds the category list and marks the chosen category if the reply still has it.
     * Otherwise the choice is cleared, so later requests and the search no longer send it.
     */
    private void setDataCategorias(@NonNull BuscadorCategoriaFiltros buscadorCategoriaFiltrosObject) {
        RecyclerView categoriesRecyclerView = (RecyclerView) view.findViewById(R.id.categories);
        categoriesRecyclerView.setHasFixedSize(true);
        LinearLayoutManager categoriesLayoutManager = new LinearLayoutManager(getActivity());
        categoriesLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        buscadorCategorias = buscadorCategoriaFiltrosObject.getFiltros();
        boolean finded = false;
        for (BuscadorCategoria buscadorCategoria : buscadorCategorias) {
            if (buscadorCategoria.getId_categoria().equals(buscadorCategoriaId)) {
                buscadorCategoria.setSelected(true);
                finded = true;
                // Only the first matching item is marked.
                break;
            }
        }
        if (!finded) {
            buscadorCategoriaId = "";
        }
        if (categoriesRecyclerView != null) {
            buscadorCategoriaAdapter = new BuscadorCategoriaAdapter(buscadorCategorias, getBaseActivity(), displayMetrics);
            buscadorCategoriaAdapter.setClickListener(this);
            categoriesRecyclerView.setAdapter(buscadorCategoriaAdapter);
        }
        categoriesRecyclerView.setLayoutManager(categoriesLayoutManager);
    }

    @Override
    public void buscadorCategoriaClicked(View v) {
        // The card's tag holds the clicked category's id.
        buscadorCategoriaId = v.findViewById(R.id.card_view).getTag().toString();
        // Toggle: clicking the chosen category clears it, and clicking another picks it and
        // unmarks the rest. With "4" chosen, clicking "4" leaves the id empty, while clicking "6"
        // makes it "6" and unmarks "4".
        for (BuscadorCategoria buscadorCategoria : buscadorCategorias) {
            if (buscadorCategoria.getId_categoria().equals(buscadorCategoriaId)) {
                if (buscadorCategoria.isSelected()) {
                    buscadorCategoria.setSelected(false);
                    buscadorCategoriaId = "";
                } else {
                    buscadorCategoria.setSelected(true);
                }
            } else {
                buscadorCategoria.setSelected(false);
            }
        }
        // Redraws the chip states; the category list itself is not re-requested for this click.
        buscadorCategoriaAdapter.notifyDataSetChanged();
        String idZona = "";
        for (String zonaSelected : buscadorZonasSelected) {
            idZona += zonaSelected + ",";
        }
        if (idZona.length() > 0) {
            idZona = idZona.substring(0, idZona.length() - 1);
        }
        String idTipoExplorador = "";
        for (String tipoExploradorSelected : buscadorTiposExploradorSelected) {
            idTipoExplorador += tipoExploradorSelected + ",";
        }
        if (idTipoExplorador.length() > 0) {
            idTipoExplorador = idTipoExplorador.substring(0, idTipoExplorador.length() - 1);
        }
        // The next final value from the distance bar does not trigger a new search
        searchFromDistances = false;
        // Re-request the three other filters with the new category, using the same comma-joined
        // ids as a search would.
        buscadorDistancias(buscadorCategoriaId, idZona, idTipoExplorador);
        buscadorZonas(buscadorCategoriaId, idTipoExplorador, minDistancia, maxDistancia);
        buscadorTiposExplorador(buscadorCategoriaId, idZona, minDistancia, maxDistancia);
    }

    @Override
    public void buscadorZonaClicked(View v) {
        // The card's tag holds the clicked zone's id.
        String buscadorZonaId = v.findViewById(R.id.card_view).getTag().toString();
        // Toggles one zone in or out of the chosen list. If the id is not in the current list,
        // nothing is toggled, but the other filters are still requested.
        for (Zona buscadorZona : buscadorZonas) {
            if (buscadorZona.getId_zona().equals(buscadorZonaId)) {
                if (buscadorZona.isSelected()) {
                    buscadorZona.setSelected(false);
                    buscadorZonasSelected.remove(buscadorZonaId);
                } else {
                    buscadorZona.setSelected(true);
                    // Appended, so the joined ids keep pick order.
                    buscadorZonasSelected.add(buscadorZonaId);
                }
                break;
            }
        }
        buscadorZonaAdapter.notifyDataSetChanged();
        String idZona = "";
        for (String zonaSelected : buscadorZonasSelected) {
            idZona += zonaSelected + ",";
        }
        if (idZona.length() > 0) {
            idZona = idZona.substring(0, idZona.length() - 1);
        }
        String idTipoExplorador = "";
        for (String tipoExploradorSelected : buscadorTiposExploradorSelected) {
            idTipoExplorador += tipoExploradorSelected + ",";
        }
        if (idTipoExplorador.length() > 0) {
            idTipoExplorador = idTipoExplorador.substring(0, idTipoExplorador.length() - 1);
        }
        // Tells the range listener to ignore the range change that the distance reply below will
        // cause.
        searchFromDistances = false;
        // Re-request every filter except zones, now that the zone choice has changed.
        buscadorDistancias(buscadorCategoriaId, idZona, idTipoExplorador);
        buscadorCategorias(idZona, idTipoExplorador, minDistancia, maxDistancia);
        buscadorTiposExplorador(buscadorCategoriaId, idZona, minDistancia, maxDistancia);
    }

    @Override
    public void buscadorExploradorClicked(View v) {
        // The card's tag holds the clicked explorer type's id.
        String buscadorTipoExploradorId = v.findViewById(R.id.card_view).getTag().toString();
        // Same toggle as buscadorZonaClicked, applied to explorer types.
        for (BuscadorTipoExplorador buscadorTipoExplorador : buscadorTipoExploradores) {
            if (buscadorTipoExplorador.getId_tipo().equals(buscadorTipoExploradorId)) {
                if (buscadorTipoExplorador.isSelected()) {
                    buscadorTipoExplorador.setSelected(false);
                    buscadorTiposExploradorSelected.remove(buscadorTipoExploradorId);
                } else {
                    buscadorTipoExplorador.setSelected(true);
                    buscadorTiposExploradorSelected.add(buscadorTipoExploradorId);
                }
                break;
            }
        }
        buscadorExploradorAdapter.notifyDataSetChanged();
        String idZona = "";
        for (String zonaSelected : buscadorZonasSelected) {
            idZona += zonaSelected + ",";
        }
        if (idZona.length() > 0) {
            idZona = idZona.substring(0, idZona.length() - 1);
        }
        String idTipoExplorador = "";
        for (String tipoExploradorSelected : buscadorTiposExploradorSelected) {
            idTipoExplorador += tipoExploradorSelected + ",";
        }
        if (idTipoExplorador.length() > 0) {
            idTipoExplorador = idTipoExplorador.substring(0, idTipoExplorador.length() - 1);
        }
        // The distance reply below resets the bar, so its final value must not start another
        // round.
        searchFromDistances = false;
        // Re-request every filter except explorer types, now that the type choice has changed.
        buscadorDistancias(buscadorCategoriaId, idZona, idTipoExplorador);
        buscadorCategorias(idZona, idTipoExplorador, minDistancia, maxDistancia);
        buscadorZonas(buscadorCategoriaId, idTipoExplorador, minDistancia, maxDistancia);
    }
}
