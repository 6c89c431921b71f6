/*
 * Holds the container and image of one route image row, each resolved once in the constructor.
 */
package es.quadavex.ciclamadrid.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import es.quadavex.ciclamadrid.R;

public class RecorridoRutaImagesHolder extends RecyclerView.ViewHolder {

    public RelativeLayout cardView;
    public ImageView imagen;



    /**
     * card_view is cast to RelativeLayout here, so this holder only fits rows where that id is a
     * RelativeLayout.
     */
    public RecorridoRutaImagesHolder(View itemView) {
        super(itemView);

        cardView = (RelativeLayout) itemView.findViewById(R.id.card_view);
        imagen = (ImageView) itemView.findViewById(R.id.imagen);



    }
}
