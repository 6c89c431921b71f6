/*
 * Resolves the card, title, image and selection views of one category row once, when the holder is
 * built. Binding code then reaches them through the public fields.
 */
package es.quadavex.ciclamadrid.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import es.quadavex.ciclamadrid.R;

public class BuscadorCategoriaHolder extends RecyclerView.ViewHolder {

    public RelativeLayout cardView;
    public TextView titulo;
    public ImageView imagen_categoria;
    /**
     * Cast to RelativeLayout, while BuscadorExploradorHolder and BuscadorZonaHolder cast their
     * selected id to ImageView. A row used here must declare selected as a RelativeLayout, or this
     * cast throws ClassCastException.
     */
    public RelativeLayout selected;



    public BuscadorCategoriaHolder(View itemView) {
        super(itemView);

        cardView = (RelativeLayout) itemView.findViewById(R.id.card_view);
        titulo = (TextView) itemView.findViewById(R.id.titulo);
        imagen_categoria = (ImageView) itemView.findViewById(R.id.imagen_categoria);
        selected = (RelativeLayout) itemView.findViewById(R.id.selected);




    }
}
