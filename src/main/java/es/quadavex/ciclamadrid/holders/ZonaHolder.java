/*
 * Caches the card, title, image and gradient container of one zone row, each resolved once when
 * the holder is built.
 */
package es.quadavex.ciclamadrid.holders;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import es.quadavex.ciclamadrid.R;

public class ZonaHolder extends RecyclerView.ViewHolder {

    public CardView cardView;
    public TextView titulo;
    public ImageView imagen_zona;
    public FrameLayout gradient;


    /**
     * gradient is cast to FrameLayout, so the row must declare that id as a FrameLayout. An id
     * missing from the layout leaves the field null until binding code uses it.
     */
    public ZonaHolder(View itemView) {
        super(itemView);

        cardView = (CardView) itemView.findViewById(R.id.card_view);
        titulo = (TextView) itemView.findViewById(R.id.titulo);
        imagen_zona = (ImageView) itemView.findViewById(R.id.imagen_zona);
        gradient = (FrameLayout) itemView.findViewById(R.id.gradient);

    }
}
