/*
 * Shows a RecyclerView of search categories in the recorridos row layout, each with a title, an
 * optional image and a marker for whether it is selected. A click handler is attached to each row
 * when it is created, and it forwards the tapped view to the listener registered with
 * setClickListener. Binding tags the row's cardView with the category id, so the listener can map
 * a tap back to its category. The selected flag is only read from the items; any change to it
 * comes from outside and appears on the next bind.
 */
package es.quadavex.ciclamadrid.adapters;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;

import es.quadavex.ciclamadrid.R;
import es.quadavex.ciclamadrid.dataModel.BuscadorCategoria;
import es.quadavex.ciclamadrid.holders.BuscadorCategoriaHolder;

import java.util.ArrayList;

public class BuscadorCategoriaRecorridosAdapter extends RecyclerView.Adapter<BuscadorCategoriaHolder> {
    private ArrayList<BuscadorCategoria> list;
    private AppCompatActivity context;
    private DisplayMetrics displayMetrics;
    /**
     * Null until setClickListener is called, and taps are dropped while it is null.
     */
    private BuscadorCategoriaRecorridosClickListener buscadorCategoriaClickListener;

    public BuscadorCategoriaRecorridosAdapter(ArrayList<BuscadorCategoria> Data, AppCompatActivity cContext, DisplayMetrics cDisplayMetrics){
        this.list = Data;
        this.context = cContext;
        this.displayMetrics = cDisplayMetrics;
    }

    @Override
    public BuscadorCategoriaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.buscador_categoria_recorridos_row, parent, false);
        // Set once per view creation, so it carries no position. The receiver finds the item from
        // the view, for example through the cardView tag.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buscadorCategoriaClickListener != null) buscadorCategoriaClickListener.buscadorCategoriaRecorridosClicked(v);
            }
        });

        return new BuscadorCategoriaHolder(view);
    }

    @Override
    public void onBindViewHolder(final BuscadorCategoriaHolder holder, int position) {
        // Both states are set on every bind, because recycled holders keep the previous item's
        // marker visibility.
        if (list.get(position).isSelected()) {
            holder.selected.setVisibility(View.VISIBLE);
        } else {
            holder.selected.setVisibility(View.GONE);
        }

        holder.titulo.setText(list.get(position).getTitulo());
        // No Picasso request is made when the image URL is an empty string.
        if (!list.get(position).getImagen_categoria().equals("")) {
            Picasso
                    .with(context)
                    .load(list.get(position).getImagen_categoria())
                    .fit().centerCrop()
                    .into(holder.imagen_categoria);
        }
        // The tag is the category id, which lets a click handler find the category without keeping
        // positions.
        holder.cardView.setTag(list.get(position).getId_categoria());
    }

    @Override
    public int getItemCount() {
        return this.list.size();
    }

    public interface BuscadorCategoriaRecorridosClickListener {
        void buscadorCategoriaRecorridosClicked(View v);
    }

    /**
     * The field is read at tap time, so a listener set after rows exist still receives their
     * clicks.
     */
    public void setClickListener(BuscadorCategoriaRecorridosClickListener buscadorCategoriaClickListener) {
        this.buscadorCategoriaClickListener = buscadorCategoriaClickListener;
    }
}
