/*
 * Looks up the row's title text and picture views once, so an adapter binding this holder can set
 * them directly without searching the row again.
 */
package es.quadavex.ciclamadrid.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import es.quadavex.ciclamadrid.R;

/**
 * Holds one attendee of an experience: name and picture.
 */
public class ExperienciaAsistenteHolder extends RecyclerView.ViewHolder {

    public TextView titulo;
    public ImageView imagen;

    public ExperienciaAsistenteHolder(View itemView) {
        super(itemView);

        titulo = (TextView) itemView.findViewById(R.id.titulo);
        imagen = (ImageView) itemView.findViewById(R.id.imagen);
    }
}
