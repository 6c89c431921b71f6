/*
 * Caches the nine views of one meetup row: title, location, images, free places, sign-ups,
 * organizer and date. Each is resolved once, so the adapter binds them without further lookups.
 * RecyclerView reuses the holder, so every field has to be set on each bind, or the previous
 * item's values stay visible.
 */
package es.quadavex.ciclamadrid.holders;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import es.quadavex.ciclamadrid.R;

public class QuedadaHolder extends RecyclerView.ViewHolder {

    public CardView cardView;
    public TextView titulo;
    public TextView location;
    public ImageView imagen_experiencia;
    public ImageView organizado_imagen;
    public TextView plazas_libres;
    public TextView apuntados;
    public TextView organizado_por;
    public TextView fecha;


    /**
     * Each cast depends on the row declaring that id with the matching type: card_view as a
     * support CardView, the two images as ImageView, the rest as TextView. A missing id leaves its
     * field null.
     */
    public QuedadaHolder(View itemView) {
        super(itemView);

        cardView = (CardView) itemView.findViewById(R.id.card_view);
        titulo = (TextView) itemView.findViewById(R.id.titulo);
        location = (TextView) itemView.findViewById(R.id.location);
        imagen_experiencia = (ImageView) itemView.findViewById(R.id.imagen_experiencia);
        organizado_imagen = (ImageView) itemView.findViewById(R.id.organizado_imagen);
        plazas_libres = (TextView) itemView.findViewById(R.id.plazas_libres);
        apuntados = (TextView) itemView.findViewById(R.id.apuntados);
        organizado_por = (TextView) itemView.findViewById(R.id.organizado_por);
        fecha = (TextView) itemView.findViewById(R.id.fecha);



    }
}
