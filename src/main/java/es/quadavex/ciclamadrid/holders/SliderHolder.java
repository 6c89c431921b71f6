/*
 * Holds the card and image of one slider page, looked up once from the inflated view.
 */
package es.quadavex.ciclamadrid.holders;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import es.quadavex.ciclamadrid.R;

public class SliderHolder extends RecyclerView.ViewHolder {

    public CardView cardView;
    public ImageView imagen_item;



    /**
     * card_view must be a support CardView and imagen_item an ImageView, or these casts throw.
     */
    public SliderHolder(View itemView) {
        super(itemView);

        cardView = (CardView) itemView.findViewById(R.id.card_view);
        imagen_item = (ImageView) itemView.findViewById(R.id.imagen_item);



    }
}
