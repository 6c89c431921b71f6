/*
 * Caches the views of one experience row that shows a route, so the adapter can bind them without
 * repeated lookups. Compared with ExperienciaAdapterHolder, it adds a track image and difficulty
 * and distance texts. These extra views are resolved together with the shared ones in the
 * constructor.
 */
package es.quadavex.ciclamadrid.holders;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import es.quadavex.ciclamadrid.R;

public class ExperienciaHolder extends RecyclerView.ViewHolder {

    public CardView cardView;
    public TextView titulo;
    public TextView location;
    public ImageView imagen_experiencia;
    public ImageView imagen_track_ruta;
    public TextView dificultad;
    public TextView distancia;

    public TextView comments;


    /**
     * Each lookup runs once per holder, not once per bind, because RecyclerView reuses holders.
     * Content set on these views, such as a loaded track image, stays visible on the next item
     * until binding code replaces it.
     */
    public ExperienciaHolder(View itemView) {
        super(itemView);

        cardView = (CardView) itemView.findViewById(R.id.card_view);
        titulo = (TextView) itemView.findViewById(R.id.titulo);
        location = (TextView) itemView.findViewById(R.id.location);
        imagen_experiencia = (ImageView) itemView.findViewById(R.id.imagen_experiencia);
        imagen_track_ruta = (ImageView) itemView.findViewById(R.id.imagen_track_ruta);
        dificultad = (TextView) itemView.findViewById(R.id.dificultad);
        distancia = (TextView) itemView.findViewById(R.id.distancia);

    }
}
