/*
 * Feeds a RecyclerView with cards for a list of Explorador items, each card sized to a share of
 * the screen width and showing the item's title and a Glide-loaded image. The layout manager calls
 * onCreateViewHolder to inflate a row and attach one click handler, then onBindViewHolder for each
 * position to fill it. The click handler forwards the tapped view to whatever
 * RutaItemClickListener was last given to setClickListener. Binding stores the item's global id as
 * the card's tag, so the item can be identified from the view.
 */
package es.quadavex.ciclamadrid.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;

import es.quadavex.ciclamadrid.R;
import es.quadavex.ciclamadrid.dataModel.Explorador;
import es.quadavex.ciclamadrid.holders.RutaItemHolder;

import java.util.ArrayList;

public class RutaItemAdapter extends RecyclerView.Adapter<RutaItemHolder> {

    private ArrayList<Explorador> list;
    private Context context;
    private DisplayMetrics displayMetrics;
    /**
     * Null until setClickListener is called; it is read at click time, so a listener set after
     * rows exist still applies to them.
     */
    private RutaItemClickListener clickListener;

    // Provide a suitable constructor (depends on the kind of dataset)
    public RutaItemAdapter(ArrayList<Explorador> Data, Context cContext, DisplayMetrics cDisplayMetrics) {
        this.list = Data;
        this.context = cContext;
        this.displayMetrics = cDisplayMetrics;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RutaItemHolder onCreateViewHolder(ViewGroup parent,
                                             int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ruta_item_row, parent, false);

        // Attached once per inflated row rather than on each bind, since it does not depend on the
        // position.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.rutaItemClicked(v);
                }
            }
        });
        return new RutaItemHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RutaItemHolder holder, int position) {

        // Width is 65% of the screen width, truncated, e.g. 1080 px gives 702 px; this replaces
        // whatever params the layout inflated.
        holder.cardView.setLayoutParams(new FrameLayout.LayoutParams((int) (displayMetrics.widthPixels * 0.65), ViewGroup.LayoutParams.WRAP_CONTENT));
        // The cast holds because the line above just installed FrameLayout params; the 15 px right
        // margin spaces the cards apart.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.cardView.getLayoutParams();
        params.setMargins(0, 0, 15, 0);
        holder.cardView.setLayoutParams(params);
        holder.titulo.setText(list.get(position).getTitulo());

        // An empty image name skips loading and clears a previous item's image from a recycled card.
        if (!list.get(position).getImagen_explorador().equals("")) {
            Glide.with(context)
                    .load(list.get(position).getImagen_explorador())
                    .centerCrop()
                    .crossFade()
                    .into(holder.imagen_item);
        } else {
            Glide.clear(holder.imagen_item);
        }

        // Lets code that handles the card identify the item from the view alone, without a
        // position.
        holder.cardView.setTag(list.get(position).getId_explorador_global());
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface RutaItemClickListener {
        void rutaItemClicked(View view);
    }

    public void setClickListener(RutaItemClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
