/*
 * Looks up the four child views of one RecyclerView row a single time from the inflated view.
 * Binding code then sets content through the public fields instead of calling findViewById for
 * every item.
 */
package es.quadavex.ciclamadrid.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import es.quadavex.ciclamadrid.R;

public class BuscadorExploradorHolder extends RecyclerView.ViewHolder {

    public RelativeLayout cardView;
    public TextView titulo;
    public ImageView imagen;
    public ImageView selected;



    /**
     * Any id absent from the inflated row leaves its field null, and the failure only appears
     * later, when binding code touches that field.
     */
    public BuscadorExploradorHolder(View itemView) {
        super(itemView);

        cardView = (RelativeLayout) itemView.findViewById(R.id.card_view);
        titulo = (TextView) itemView.findViewById(R.id.titulo);
        imagen = (ImageView) itemView.findViewById(R.id.imagen);
        selected = (ImageView) itemView.findViewById(R.id.selected);

    }
}
