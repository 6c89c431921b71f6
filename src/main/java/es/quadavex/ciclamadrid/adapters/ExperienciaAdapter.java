/*
 * Fills experience cards with a title, a route title, a difficulty, a distance in km and two Glide
 * images, one for the experience and one for the route track. Each card is sized to 85% of the
 * screen width. Tapping a card opens the experience detail through Navigator with that item's id.
 */
package es.quadavex.ciclamadrid.adapters;

import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;

import es.quadavex.ciclamadrid.BaseActivity;
import es.quadavex.ciclamadrid.R;
import es.quadavex.ciclamadrid.dataModel.Experiencia;
import es.quadavex.ciclamadrid.holders.ExperienciaHolder;
import es.quadavex.ciclamadrid.utils.Navigator;

import java.util.ArrayList;

public class ExperienciaAdapter extends RecyclerView.Adapter<ExperienciaHolder> {

    private ArrayList<Experiencia> list;
    private BaseActivity context;
    private DisplayMetrics displayMetrics;

    public ExperienciaAdapter(ArrayList<Experiencia> Data, BaseActivity cContext, DisplayMetrics cDisplayMetrics){
        list=Data;
        this.context=cContext;
        this.displayMetrics=cDisplayMetrics;
    }
    @Override
    public ExperienciaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.experiencia_row, parent, false);
        return new ExperienciaHolder(view);
    }

    @Override
    public void onBindViewHolder(ExperienciaHolder holder, final int position) {
        // Width is 85% of the screen in pixels, truncated by the int cast, so a 1080 px wide
        // screen gives 918 px. The params are then read back, given a 15 px right margin as the
        // gap to the next card, and set again so the margin takes effect.
        holder.cardView.setLayoutParams(new FrameLayout.LayoutParams((int)(displayMetrics.widthPixels*0.85), ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)holder.cardView.getLayoutParams();
        params.setMargins(0, 0, 15, 0);
        holder.cardView.setLayoutParams(params);

        // The listener is replaced on each bind; it keeps the bound position and looks the item up
        // in the list only when tapped.
        final int pos = position;
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new Navigator().experienciaDetail(context, list.get(pos).getId_experiencia());
            }
        });
        holder.titulo.setText(list.get(position).getTitulo());
        holder.location.setText(list.get(position).getTitulo_ruta());
        // Each image loads only for a non-empty URL; otherwise Glide.clear drops any request and
        // image left over in the recycled holder.
        if (!list.get(position).getImagen_experiencia().equals("")) {
            Glide.with(context).load(list.get(position).getImagen_experiencia()).centerCrop().crossFade().into(holder.imagen_experiencia);
        } else {
            Glide.clear(holder.imagen_experiencia);
        }
        if (!list.get(position).getImagen_track_ruta().equals("")) {
            Glide.with(context).load(list.get(position).getImagen_track_ruta()).centerCrop().crossFade().into(holder.imagen_track_ruta);
        } else {
            Glide.clear(holder.imagen_track_ruta);
        }
        holder.dificultad.setText(list.get(position).getNombre_dificultad());
        if (!list.get(position).getDistancia_ruta().equals("")) {
            // Every non-digit character is stripped, and the rest is parsed and divided by 1000
            // with integer division. For example, "4530" becomes 4 and shows as "4 km". An empty
            // distance shows "-" instead.
            int distance_int = Integer.parseInt(list.get(position).getDistancia_ruta().replaceAll("[\\D]", ""))/1000;
            String distance = String.valueOf(distance_int) + " km";
            holder.distancia.setText(distance);
        } else {
            holder.distancia.setText("-");
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
