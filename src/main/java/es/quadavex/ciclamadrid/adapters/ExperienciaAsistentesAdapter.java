/*
 * Lists users as rows with a name and a round Picasso avatar. Tapping the avatar opens that user's
 * profile through Navigator.
 */
package es.quadavex.ciclamadrid.adapters;

import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;

import es.quadavex.ciclamadrid.BaseActivity;
import es.quadavex.ciclamadrid.R;
import es.quadavex.ciclamadrid.dataModel.User;
import es.quadavex.ciclamadrid.holders.ExperienciaAsistenteHolder;
import es.quadavex.ciclamadrid.utils.Navigator;
import es.quadavex.ciclamadrid.utils.RoundedTransformation;

import java.util.ArrayList;

public class ExperienciaAsistentesAdapter extends RecyclerView.Adapter<ExperienciaAsistenteHolder> {

    private ArrayList<User> list;
    private BaseActivity context;
    private DisplayMetrics displayMetrics;

    public ExperienciaAsistentesAdapter(ArrayList<User> Data, BaseActivity cContext, DisplayMetrics cDisplayMetrics){
        list=Data;
        this.context=cContext;
        this.displayMetrics=cDisplayMetrics;
    }
    @Override
    public ExperienciaAsistenteHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.experiencia_asistente_row, parent, false);
        return new ExperienciaAsistenteHolder(view);
    }

    @Override
    public void onBindViewHolder(ExperienciaAsistenteHolder holder, final int position) {
        holder.titulo.setText(list.get(position).getNombre());
        // A non-empty photo name is loaded as the image source with a rounded transform, fitted
        // and center-cropped. An empty one sets the default user icon, which also replaces the
        // avatar a recycled holder showed before.
        if (!list.get(position).getNombre_foto().equals("")) {
            Picasso.with(context)
                    .load(list.get(position).getNombre_foto())
                    .transform(new RoundedTransformation())
                    .fit().centerCrop().into(holder.imagen);

        } else {
            holder.imagen.setImageDrawable(context.getResources().getDrawable(R.drawable.icono_usuario));
        }
        // A new listener is set on every bind, replacing the one from the holder's previous row;
        // it reads the user id from the list at tap time using the bound position.
        holder.imagen.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new Navigator().profile(context, list.get(position).getId_usuario());
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
