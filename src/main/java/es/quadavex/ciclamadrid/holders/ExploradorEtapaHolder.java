/*
 * Holds the card, image, title and type text of one stage row, each resolved once when the holder
 * is built.
 */
package es.quadavex.ciclamadrid.holders;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import es.quadavex.ciclamadrid.R;

public class ExploradorEtapaHolder extends RecyclerView.ViewHolder {

    public CardView cardView;
    public ImageView imagen_explorador;
    public TextView titulo;
    public TextView tipo;

    /**
     * The tipo lookup is the only addition over ExploradorHolder. A row without that id leaves
     * tipo null, which fails only when binding code writes to it.
     */
    public ExploradorEtapaHolder(View itemView) {
        super(itemView);

        cardView = (CardView) itemView.findViewById(R.id.card_view);
        imagen_explorador = (ImageView) itemView.findViewById(R.id.imagen_explorador);
        titulo = (TextView) itemView.findViewById(R.id.titulo);
        tipo = (TextView) itemView.findViewById(R.id.tipo);


    }
}
