package es.quadavex.ciclamadrid.adapters;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import es.quadavex.ciclamadrid.R;
import es.quadavex.ciclamadrid.holders.RecorridoRutaImagesHolder;
import es.quadavex.ciclamadrid.utils.Navigator;

import java.util.ArrayList;

/**
 * Shows one image per URL string; tapping any image opens the route given by idRuta, so every item
 * leads to the same route.
 */
public class RecorridoRutaImagesAdapter extends RecyclerView.Adapter<RecorridoRutaImagesHolder> {

    private ArrayList<String> list;
    private AppCompatActivity context;
    private DisplayMetrics displayMetrics;
    private String idRuta;
    private String sTag;

    // Provide a suitable constructor (depends on the kind of dataset)
    public RecorridoRutaImagesAdapter(ArrayList<String> Data, AppCompatActivity cContext, DisplayMetrics cDisplayMetrics, String _idRuta,String _sTag) {
        this.list = Data;
        this.context = cContext;
        this.displayMetrics = cDisplayMetrics;
        this.idRuta = _idRuta;
        this.sTag = _sTag;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecorridoRutaImagesHolder onCreateViewHolder(ViewGroup parent,
                                                 int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recorrido_ruta_imagen, parent, false);

        return new RecorridoRutaImagesHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final RecorridoRutaImagesHolder holder, int position) {

        // An empty URL skips both the load and the click listener, and clears the previous image
        // and listener of a recycled holder. A null entry throws here.
        if (!list.get(position).equals("")) {
            Glide.with(this.context)
                    .load(list.get(position))
                    .centerCrop()
                    .crossFade()
                    .into(holder.imagen);

            holder.imagen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only this exact tag string takes the detail path used when coming from plan
                    // creation; any other tag, including an unknown one, falls to the plain route
                    // detail.
                    if (sTag.equals("es.quadavex.ciclamadrid.comes.from.create.plan.vivencia")) {
                        new Navigator().rutaDetailFromRecorridos(context, idRuta,sTag);
                    } else {
                        new Navigator().rutaDetail(context, idRuta, sTag);
                    }
                }
            });
        } else {
            Glide.clear(holder.imagen);
            holder.imagen.setOnClickListener(null);
        }
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

}
