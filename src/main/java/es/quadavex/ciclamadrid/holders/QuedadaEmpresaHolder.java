/*
 * Caches the card, description, image, price and organizer views of one company meetup row. The
 * adapter binds them through the public fields.
 */
package es.quadavex.ciclamadrid.holders;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import es.quadavex.ciclamadrid.R;

public class QuedadaEmpresaHolder extends RecyclerView.ViewHolder {

    public CardView cardView;
    public TextView description;
    public ImageView imagen_experiencia;
    public TextView precio;
    public TextView organizado_por;
    public ImageView organizado_imagen;



    /**
     * The ids match those OfertaHolder reads, with the same view types. A change to the row
     * layout's ids or types therefore affects both holders. Each view is resolved only here, once
     * per holder.
     */
    public QuedadaEmpresaHolder(View itemView) {
        super(itemView);

        cardView = (CardView) itemView.findViewById(R.id.card_view);
        description = (TextView) itemView.findViewById(R.id.description);
        imagen_experiencia = (ImageView) itemView.findViewById(R.id.imagen_experiencia);
        precio = (TextView) itemView.findViewById(R.id.precio);
        organizado_por = (TextView) itemView.findViewById(R.id.organizado_por);
        organizado_imagen = (ImageView) itemView.findViewById(R.id.organizado_imagen);

    }
}
