/*
 * Caches the views of one explorer row that carries an add/remove button. The adapter binds
 * content and button state through these fields.
 */
package es.quadavex.ciclamadrid.holders;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import es.quadavex.ciclamadrid.R;

public class ExploradorVisitarHolder extends RecyclerView.ViewHolder {

    public CardView cardView;
    public ImageView imagen_explorador;
    public TextView titulo;
    public Button addRemovePoint;

    public ExploradorVisitarHolder(View itemView) {
        super(itemView);

        cardView = (CardView) itemView.findViewById(R.id.card_view);
        imagen_explorador = (ImageView) itemView.findViewById(R.id.imagen_explorador);
        titulo = (TextView) itemView.findViewById(R.id.titulo);
        // Holders are recycled, so any label, listener or enabled state set on this button for one
        // item stays in place for the next item bound to the same holder. Binding code has to set
        // it again on each bind.
        addRemovePoint = (Button) itemView.findViewById(R.id.add_remove_point_btn);

    }
}
