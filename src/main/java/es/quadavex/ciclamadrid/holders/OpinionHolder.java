/*
 * Caches the card, title and two images of one opinion row so the adapter can bind them directly.
 */
package es.quadavex.ciclamadrid.holders;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import es.quadavex.ciclamadrid.R;

public class OpinionHolder extends RecyclerView.ViewHolder {

    public CardView cardView;
    public TextView titulo;
    public ImageView imagen_opinion;
    public ImageView imagen_usuario;

    /**
     * The two images are resolved from separate ids, imagen_opinion and imagen_usuario. The row
     * layout must declare both, or the matching field stays null.
     */
    public OpinionHolder(View itemView) {
        super(itemView);

        cardView = (CardView) itemView.findViewById(R.id.card_view);
        titulo = (TextView) itemView.findViewById(R.id.titulo);
        imagen_opinion = (ImageView) itemView.findViewById(R.id.imagen_opinion);
        imagen_usuario = (ImageView) itemView.findViewById(R.id.imagen_usuario);

    }
}
