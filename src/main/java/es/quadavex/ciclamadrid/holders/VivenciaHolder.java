/*
 * Caches the image, organizer picture and two texts of one vivencia row, so the adapter binds them
 * without repeated lookups.
 */
package es.quadavex.ciclamadrid.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import es.quadavex.ciclamadrid.R;

public class VivenciaHolder extends RecyclerView.ViewHolder {
    public ImageView vivenciaImg;
    public CircleImageView organizerPic;
    public TextView tituloOpinion;
    public TextView rutaOpinada;


    /**
     * vivencia_profile_pic must be a CircleImageView, the third-party circular image view, in the
     * row. Any other view type makes this cast throw ClassCastException.
     */
    public VivenciaHolder(View itemView) {
        super(itemView);
        vivenciaImg = (ImageView)itemView.findViewById(R.id.vivencia_img);
        organizerPic = (CircleImageView)itemView.findViewById(R.id.vivencia_profile_pic);
        tituloOpinion = (TextView)itemView.findViewById(R.id.titulo_opinion_tv);
        rutaOpinada = (TextView)itemView.findViewById(R.id.ruta_opinada_tv);
    }
}
