/*
 * Shows user opinions (Opinion) as RecyclerView cards. Each card has the first image attached to
 * the comment, the author's picture, the comment title and the title of the item it refers to.
 * Every inflated card gets one click handler that passes the card view to the registered
 * ClickListener. Binding stores the comment id as the tag of the title view, so a listener can
 * identify the comment from the card.
 */
package es.quadavex.ciclamadrid.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;

import es.quadavex.ciclamadrid.R;
import es.quadavex.ciclamadrid.dataModel.Opinion;
import es.quadavex.ciclamadrid.holders.VivenciaHolder;

import java.util.ArrayList;

public class VivenciasAdapter extends RecyclerView.Adapter<VivenciaHolder> {

    private ArrayList<Opinion> list;
    private Context context;
    private VivenciasAdapter.ClickListener clickListener;

    // Provide a suitable constructor (depends on the kind of dataset)
    public VivenciasAdapter(ArrayList<Opinion> Data, Context cContext) {
        this.list = Data;
        this.context = cContext;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public VivenciaHolder onCreateViewHolder(ViewGroup parent,
                                             int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.vivencia_row, parent, false);

        // Set once per inflated card; the listener is looked up at click time, so it may be
        // registered later.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.CardClicked(v);
                }
            }
        });

        return new VivenciaHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(VivenciaHolder holder, int position) {

        Opinion comentario = list.get(position);

        // Only the first image of the comment is shown; with none, a bundled background is shown
        // instead. Going through Picasso lets that load replace any load still pending on a
        // recycled view.
        if (comentario.getImagen_comentario().size() > 0)
            Picasso.with(context)
                    .load(comentario.getImagen_comentario().get(0).getUrl_imagen())
                    .fit()
                    .centerCrop()
                    .into(holder.vivenciaImg);
        else
            Picasso.with(context)
                    .load(R.drawable.background_home)
                    .into(holder.vivenciaImg);

        // Picasso rejects an empty path, so an author without a picture gets the layout's default
        // icon the same way.
        if (!comentario.getImagen_usuario().equals(""))
            Picasso.with(context)
                    .load(comentario.getImagen_usuario())
                    .into(holder.organizerPic);
        else
            Picasso.with(context)
                    .load(R.drawable.icono_usuario)
                    .into(holder.organizerPic);

        // The title view also carries the comment id, set just below.
        holder.tituloOpinion.setText(comentario.getTitulo_comentario());
        holder.rutaOpinada.setText(comentario.getTitulo_item());

        holder.tituloOpinion.setTag(list.get(position).getId_comentario());
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface ClickListener {
        void CardClicked(View view);
    }

    /**
     * Replaces any earlier listener; passing null silences clicks.
     */
    public void setClickListener(VivenciasAdapter.ClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
