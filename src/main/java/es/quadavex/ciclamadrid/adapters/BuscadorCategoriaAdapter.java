/*
 * Shows a RecyclerView of search categories, each with a title, an optional image and a marker for
 * whether it is selected. Each row view gets one click handler when it is created, and that
 * handler passes the clicked view to a single listener set by setClickListener. onBindViewHolder
 * stores the category id as the tag of the row's cardView, so the listener can tell which category
 * was tapped. Selection is only read from the items here; the listener's owner changes it and
 * rebinds.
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

public class BuscadorCategoriaAdapter extends RecyclerView.Adapter<BuscadorCategoriaHolder> {
    private ArrayList<BuscadorCategoria> list;
    private AppCompatActivity context;
    private DisplayMetrics displayMetrics;
    /**
     * Stays null until setClickListener is called, and taps are ignored while it is null.
     */
    private BuscadorCategoriaClickListener buscadorCategoriaClickListener;

    public BuscadorCategoriaAdapter(ArrayList<BuscadorCategoria> Data, AppCompatActivity cContext, DisplayMetrics cDisplayMetrics){
        this.list = Data;
        this.context = cContext;
        this.displayMetrics = cDisplayMetrics;
    }

    @Override
    public BuscadorCategoriaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.buscador_categoria_row, parent, false);
        // Attached once per created view, not per bind, so it never holds a position. The handler
        // has to work out the item from the view it receives.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buscadorCategoriaClickListener != null) buscadorCategoriaClickListener.buscadorCategoriaClicked(v);
            }
        });

        return new BuscadorCategoriaHolder(view);
    }

    @Override
    public void onBindViewHolder(final BuscadorCategoriaHolder holder, int position) {
        // Both branches set visibility, because a recycled holder keeps the marker state of the
        // item it showed before.
        if (list.get(position).isSelected()) {
            holder.selected.setVisibility(View.VISIBLE);
        } else {
            holder.selected.setVisibility(View.GONE);
        }

        holder.titulo.setText(list.get(position).getTitulo());
        // No image load is started when the category's image URL is empty.
        if (!list.get(position).getImagen_categoria().equals("")) {
            Picasso
                    .with(context)
                    .load(list.get(position).getImagen_categoria())
                    .fit().centerCrop()
                    .into(holder.imagen_categoria);
        }
        holder.cardView.setTag(list.get(position).getId_categoria());
    }

    @Override
    public int getItemCount() {
        return this.list.size();
    }

    public interface BuscadorCategoriaClickListener {
        void buscadorCategoriaClicked(View v);
    }

    /**
     * Can be set or replaced at any time. Rows created earlier read the field when tapped, so they
     * use the current listener.
     */
    public void setClickListener(BuscadorCategoriaClickListener buscadorCategoriaClickListener) {
        this.buscadorCategoriaClickListener = buscadorCategoriaClickListener;
    }
}
