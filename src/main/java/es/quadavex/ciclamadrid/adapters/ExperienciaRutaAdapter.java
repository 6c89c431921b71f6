/*
 * Shows experiences as cards with a title, a route title and a Glide image. Each card is 85% of
 * the screen width with a 15 px right margin. Tapping a card opens the experience detail through
 * Navigator using the item's id. The list passed in is kept by reference, so the caller's later
 * changes appear once the adapter is notified.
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
import es.quadavex.ciclamadrid.holders.ExperienciaAdapterHolder;
import es.quadavex.ciclamadrid.utils.Navigator;

import java.util.ArrayList;

public class ExperienciaRutaAdapter extends RecyclerView.Adapter<ExperienciaAdapterHolder> {

    private ArrayList<Experiencia> list;
    private BaseActivity context;
    private DisplayMetrics displayMetrics;

    public ExperienciaRutaAdapter(ArrayList<Experiencia> Data, BaseActivity cContext, DisplayMetrics cDisplayMetrics){
        list=Data;
        this.context=cContext;
        this.displayMetrics=cDisplayMetrics;
    }
    @Override
    public ExperienciaAdapterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.experiencia_ruta_row, parent, false);
        return new ExperienciaAdapterHolder(view);
    }

    @Override
    public void onBindViewHolder(ExperienciaAdapterHolder holder, final int position) {
        // For example, a 720 px wide screen gives 612 px cards after the int cast. The params are
        // fetched back and set again so the 15 px right margin applies.
        holder.cardView.setLayoutParams(new FrameLayout.LayoutParams((int)(displayMetrics.widthPixels*0.85), ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)holder.cardView.getLayoutParams();
        params.setMargins(0, 0, 15, 0);
        holder.cardView.setLayoutParams(params);

        final int pos = position;
        // Set anew on each bind, so a recycled card opens the item it now shows; the item is
        // looked up by the captured position only when tapped.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new Navigator().experienciaDetail(context, list.get(pos).getId_experiencia());
            }
        });
        holder.titulo.setText(list.get(position).getTitulo());
        holder.location.setText(list.get(position).getTitulo_ruta());
        // An empty image string clears the previous image of a recycled holder.
        if (!list.get(position).getImagen_experiencia().equals("")) {
            Glide.with(context).load(list.get(position).getImagen_experiencia()).centerCrop().crossFade().into(holder.imagen_experiencia);
        } else {
            Glide.clear(holder.imagen_experiencia);
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
