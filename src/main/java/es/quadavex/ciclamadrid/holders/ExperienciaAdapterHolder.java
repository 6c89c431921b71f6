/*
 * Caches the card, title, location text and image of one experience row so the adapter can bind
 * them directly.
 */
package es.quadavex.ciclamadrid.holders;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import es.quadavex.ciclamadrid.R;

public class ExperienciaAdapterHolder extends RecyclerView.ViewHolder {

    public CardView cardView;
    public TextView titulo;
    public TextView location;
    public ImageView imagen_experiencia;



    /**
     * card_view is cast to the support CardView here, whereas the Buscador holders cast the same
     * id to RelativeLayout. Each holder therefore fits only rows whose card_view has the matching
     * type.
     */
    public ExperienciaAdapterHolder(View itemView) {
        super(itemView);

        cardView = (CardView) itemView.findViewById(R.id.card_view);
        titulo = (TextView) itemView.findViewById(R.id.titulo);
        location = (TextView) itemView.findViewById(R.id.location);
        imagen_experiencia = (ImageView) itemView.findViewById(R.id.imagen_experiencia);



    }
}
