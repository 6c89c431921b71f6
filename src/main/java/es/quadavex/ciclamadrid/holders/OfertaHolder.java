/*
 * Caches the card, description, image, price and organizer views of one offer row. The adapter
 * fills them on bind.
 */
package es.quadavex.ciclamadrid.holders;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import es.quadavex.ciclamadrid.R;

public class OfertaHolder extends RecyclerView.ViewHolder {

    public CardView cardView;
    public TextView description;
    public ImageView imagen_experiencia;
    public TextView precio;
    public TextView organizado_por;
    public ImageView organizado_imagen;



    /**
     * The lookups and their types are the same as in QuedadaEmpresaHolder, so both holders can be
     * built from a row with this id set. Each cast throws ClassCastException if the row declares
     * one of these ids with another view type.
     */
    public OfertaHolder(View itemView) {
        super(itemView);

        cardView = (CardView) itemView.findViewById(R.id.card_view);
        description = (TextView) itemView.findViewById(R.id.description);
        imagen_experiencia = (ImageView) itemView.findViewById(R.id.imagen_experiencia);
        precio = (TextView) itemView.findViewById(R.id.precio);
        organizado_por = (TextView) itemView.findViewById(R.id.organizado_por);
        organizado_imagen = (ImageView) itemView.findViewById(R.id.organizado_imagen);

    }
}
