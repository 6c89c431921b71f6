/*
 * Reads the service type from the intent, shows its title, asks the server for that service's
 * places and builds the list by hand inside a LinearLayout. Each category that has places gets a
 * heading, followed by one row per place with its title, address and contact lines, plus a button
 * that hands the coordinates to a maps app. The empty-state text shows when no row was added.
 * onDestroy cancels the screen's pending request.
 */
package es.quadavex.ciclamadrid.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import es.quadavex.ciclamadrid.R;
import es.quadavex.ciclamadrid.base.App;
import es.quadavex.ciclamadrid.dataModel.Explorador;
import es.quadavex.ciclamadrid.dataModel.ExploradorCategoria;
import es.quadavex.ciclamadrid.dataModel.ExploradorTabFiltros;
import es.quadavex.ciclamadrid.network.ApiRequests;
import es.quadavex.ciclamadrid.utils.Constants;

/**
 * Lists the places that offer one service (Constants.SERVICE_*, passed under
 * Constants.SERVICE_TYPE), grouped by category, each with its contact and a button that opens the
 * way there in a maps app.
 */
public class SpecificServiceActivity extends AppCompatActivity {

    private static final String sTag = "SpecificServiceActivity";

    private LinearLayout mContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_specific_service);

        // This is -1 when the extra is missing, and serviceTitle then falls through to its
        // default.
        int serviceType = getIntent().getIntExtra(Constants.SERVICE_TYPE, -1);

        findViewById(R.id.specific_service_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.specific_service_title_tv)).setText(serviceTitle(serviceType));

        mContainer = (LinearLayout) findViewById(R.id.specific_service_container);

        loadPlaces(serviceType);
    }

    private int serviceTitle(int serviceType) {
        switch (serviceType) {
            case Constants.SERVICE_SLEEP: return R.string.para_dormir_button;
            case Constants.SERVICE_TRANSFER: return R.string.quiero_transfer_button;
            case Constants.SERVICE_GUIDE: return R.string.contratar_guia_button;
            case Constants.SERVICE_RENT_BICYCLE: return R.string.alquilar_bicicleta_button;
            case Constants.SERVICE_SAVE: return R.string.guardar_bicicleta_button;
            case Constants.SERVICE_BREAKDOWN: return R.string.tengo_averia_button;
            case Constants.SERVICE_HUNGRY: return R.string.hambre_sed_button;
            // Any value not matched above, -1 included, gets the he_tenido_un_accidente_button
            // text.
            default: return R.string.he_tenido_un_accidente_button;
        }
    }

    private void loadPlaces(int serviceType) {
        // The type goes to the server as a decimal string, so 3 becomes "3". The request carries
        // sTag so onDestroy can cancel it.
        App.addRequest(ApiRequests.getServiceByType("0", serviceType + "", "", new Response.Listener<ExploradorTabFiltros>() {
            @Override
            public void onResponse(ExploradorTabFiltros exploradorTabFiltros) {
                fillPlaces(exploradorTabFiltros);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(sTag, String.valueOf(error.getMessage()));
                Toast.makeText(SpecificServiceActivity.this, R.string.general_error, Toast.LENGTH_SHORT).show();
            }
        }), sTag);
    }

    private void fillPlaces(ExploradorTabFiltros exploradorTabFiltros) {
        // Earlier rows are removed, so a repeated fill shows only one copy of the list.
        mContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        int places = 0;

        for (ExploradorCategoria categoria : exploradorTabFiltros.getExploradores()) {
            // Categories with no places are skipped, which keeps headings without rows off the
            // screen.
            if (categoria.getExplorador_tipologia().size() == 0) {
                continue;
            }
            TextView categoriaTitle = (TextView) inflater.inflate(R.layout.specific_service_category, mContainer, false);
            categoriaTitle.setText(categoria.getNombre());
            mContainer.addView(categoriaTitle);

            for (final Explorador explorador : categoria.getExplorador_tipologia()) {
                // Rows are inflated against mContainer without attaching them, so their layout
                // params apply, and addView below attaches them.
                View row = inflater.inflate(R.layout.specific_service_row, mContainer, false);
                ((TextView) row.findViewById(R.id.specific_service_place_title_tv)).setText(explorador.getTitulo());
                ((TextView) row.findViewById(R.id.specific_service_place_address_tv)).setText(explorador.getDireccion());
                ((TextView) row.findViewById(R.id.specific_service_place_contact_tv)).setText(contact(explorador));
                row.findViewById(R.id.specific_service_arrive_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same geo query as the explorer cards: the maps app searches the
                        // coordinates and labels them with the title.
                        String uri = "geo:0,0?q=" + explorador.getLatitud() + "," + explorador.getLongitud() + "(" + explorador.getTitulo() + ")";
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(uri));
                        // When no app can open the geo URI, resolveActivity returns null and the
                        // tap does nothing instead of startActivity throwing.
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            startActivity(intent);
                        }
                    }
                });
                mContainer.addView(row);
                places++;
            }
        }

        // places counts rows across all categories, so the empty text shows only when every
        // category was empty or the answer had none.
        findViewById(R.id.specific_service_empty_tv).setVisibility(places == 0 ? View.VISIBLE : View.GONE);
    }

    /** Phone, web and email of a place, one a line, leaving out the empty ones. */
    private String contact(Explorador explorador) {
        StringBuilder contact = new StringBuilder();
        for (String value : new String[]{explorador.getTelefono(), explorador.getWeb(), explorador.getEmail()}) {
            // null and "" are both skipped, and a newline goes only between kept values. For
            // example, phone "a", web "" and email "b" give "a\nb".
            if (value != null && !value.equals("")) {
                if (contact.length() > 0) {
                    contact.append("\n");
                }
                contact.append(value);
            }
        }
        return contact.toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the request queued under sTag, so its answer is not delivered to this destroyed
        // screen.
        App.cancelAllRequests(sTag);
    }
}
