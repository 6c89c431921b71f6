/*
 * Caches the card, title and image of one route item row so binding code can set them directly.
 */
package es.quadavex.ciclamadrid.holders;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import es.quadavex.ciclamadrid.R;

public class RutaItemHolder extends RecyclerView.ViewHolder {

    public CardView cardView;
    public TextView titulo;
    public ImageView imagen_item;



    /**
     * An image loaded into imagen_item stays on the recycled holder until the next bind replaces
     * it.
     */
    public RutaItemHolder(View itemView) {
        super(itemView);

        cardView = (CardView) itemView.findViewById(R.id.card_view);
        titulo = (TextView) itemView.findViewById(R.id.titulo);
        imagen_item = (ImageView) itemView.findViewById(R.id.imagen_item);



    }
}
