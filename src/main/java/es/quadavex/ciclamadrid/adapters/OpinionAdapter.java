/*
 * Shows route opinions as cards 85% of the screen width using opinion_row. Each card shows the
 * comment title, the comment's first attached image and the commenter's rounded avatar. Tapping a
 * card opens the opinion detail through Navigator with the comment id and the fixed argument "3".
 * Every image goes through Picasso, and the empty cases cancel any pending request so a recycled
 * card does not keep the previous item's picture.
 */
package es.quadavex.ciclamadrid.adapters;

import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.squareup.picasso.Picasso;

import es.quadavex.ciclamadrid.BaseActivity;
import es.quadavex.ciclamadrid.R;
import es.quadavex.ciclamadrid.dataModel.OpinionRuta;
import es.quadavex.ciclamadrid.holders.OpinionHolder;
import es.quadavex.ciclamadrid.utils.Navigator;
import es.quadavex.ciclamadrid.utils.RoundedTransformation;

import java.util.ArrayList;

public class OpinionAdapter extends RecyclerView.Adapter<OpinionHolder> {

    private ArrayList<OpinionRuta> list;
    private BaseActivity context;
    private DisplayMetrics displayMetrics;

    public OpinionAdapter(ArrayList<OpinionRuta> Data, BaseActivity cContext, DisplayMetrics cDisplayMetrics) {
        super();
        list = Data;
        context = cContext;
        displayMetrics = cDisplayMetrics;
    }

    @Override
    public OpinionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.opinion_row, parent, false);
        return new OpinionHolder(v);
    }

    @Override
    public void onBindViewHolder(final OpinionHolder holder, final int position) {
        // For example, 1080 px × 0.85 gives a 918 px wide card.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (displayMetrics.widthPixels * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT);
        holder.cardView.setLayoutParams(params);

        // Adds a 15 px right margin to the params just set and reapplies them.
        params = (FrameLayout.LayoutParams) holder.cardView.getLayoutParams();
        params.setMargins(0, 0, 15, 0);
        holder.cardView.setLayoutParams(params);

        final int pos = position;
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator navigator = new Navigator();
                // Passes the comment id of the item at the bound position, read at click time,
                // with the literal "3".
                navigator.opinionDetail(context, list.get(pos).getId_comentario(), "3");
            }
        });

        holder.titulo.setText(list.get(position).getTitulo_comentario());
        // Only the first attached image is used. The size check runs before get(0), so a comment
        // without images does not throw. An empty URL in that slot is treated like no image.
        if (list.get(position).getImagen_comentario().size() > 0 && !list.get(position).getImagen_comentario().get(0).getUrl_imagen().equals("")) {
            Picasso.with(context).load(list.get(position).getImagen_comentario().get(0).getUrl_imagen()).fit().centerCrop().into(holder.imagen_opinion);
        } else {
            Picasso.with(context).cancelRequest(holder.imagen_opinion);
            holder.imagen_opinion.setImageDrawable(null);
        }
        if (!list.get(position).getImagen_usuario().equals("")) {
            Picasso.with(context).load(list.get(position).getImagen_usuario()).transform(new RoundedTransformation()).fit().centerCrop().into(holder.imagen_usuario);
        } else {
            Picasso.with(context).cancelRequest(holder.imagen_usuario);
            holder.imagen_usuario.setImageResource(R.drawable.icono_usuario);
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
