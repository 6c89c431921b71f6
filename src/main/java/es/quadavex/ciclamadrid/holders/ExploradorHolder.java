/*
 * Caches the card, image and title of one explorer row so binding code can set them through the
 * public fields.
 */
package es.quadavex.ciclamadrid.holders;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import es.quadavex.ciclamadrid.R;

public class ExploradorHolder extends RecyclerView.ViewHolder {

    public CardView cardView;
    public ImageView imagen_explorador;
    public TextView titulo;

    /**
     * The casts require card_view to be a support CardView and imagen_explorador an ImageView in
     * the inflated row; otherwise construction throws ClassCastException.
     */
    public ExploradorHolder(View itemView) {
        super(itemView);

        cardView = (CardView) itemView.findViewById(R.id.card_view);
        imagen_explorador = (ImageView) itemView.findViewById(R.id.imagen_explorador);
        titulo = (TextView) itemView.findViewById(R.id.titulo);

    }
}
