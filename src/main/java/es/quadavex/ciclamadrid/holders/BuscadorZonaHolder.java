/*
 * Resolves the four child views of one zone search row when the holder is created. The adapter
 * writes to them on every bind.
 */
package es.quadavex.ciclamadrid.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import es.quadavex.ciclamadrid.R;

public class BuscadorZonaHolder extends RecyclerView.ViewHolder {

    public RelativeLayout cardView;
    public TextView titulo;
    public ImageView imagen;
    public ImageView selected;



    /**
     * Reads the same ids with the same view types as BuscadorExploradorHolder (card_view, titulo,
     * imagen, selected), so a row layout that fits one of these holders also fits the other.
     */
    public BuscadorZonaHolder(View itemView) {
        super(itemView);

        cardView = (RelativeLayout) itemView.findViewById(R.id.card_view);
        titulo = (TextView) itemView.findViewById(R.id.titulo);
        imagen = (ImageView) itemView.findViewById(R.id.imagen);
        selected = (ImageView) itemView.findViewById(R.id.selected);

    }
}
