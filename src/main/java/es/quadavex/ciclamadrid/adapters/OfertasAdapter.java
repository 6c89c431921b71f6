/*
 * Shows Experiencia offers as cards just under half the screen width, reusing the
 * quedada_empresa_row layout. Each card carries an image, a price in euros, a title, and the
 * organiser's avatar and name. Tapping a card opens its booking URL through Navigator, or shows a
 * short toast when the URL is empty. The experience image loads through Glide, and the organiser
 * avatar through Picasso with RoundedTransformation.
 */
package es.quadavex.ciclamadrid.adapters;

import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;

import es.quadavex.ciclamadrid.BaseActivity;
import es.quadavex.ciclamadrid.R;
import es.quadavex.ciclamadrid.dataModel.Experiencia;
import es.quadavex.ciclamadrid.holders.OfertaHolder;
import es.quadavex.ciclamadrid.utils.Navigator;
import es.quadavex.ciclamadrid.utils.RoundedTransformation;

import java.util.ArrayList;

public class OfertasAdapter extends RecyclerView.Adapter<OfertaHolder> {

    private ArrayList<Experiencia> list;
    private BaseActivity context;
    private DisplayMetrics displayMetrics;

    public OfertasAdapter(ArrayList<Experiencia> Data, BaseActivity cContext, DisplayMetrics cDisplayMetrics) {
        super();
        list = Data;
        context = cContext;
        displayMetrics = cDisplayMetrics;
    }

    @Override
    public OfertaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.quedada_empresa_row, parent, false);
        return new OfertaHolder(v);
    }

    @Override
    public void onBindViewHolder(final OfertaHolder holder, final int position) {
        // The card is 47% of the screen width, truncated to whole pixels: 1080 px gives 507.6,
        // which becomes 507.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (displayMetrics.widthPixels * 0.47), FrameLayout.LayoutParams.WRAP_CONTENT);
        holder.cardView.setLayoutParams(params);

        // The same params object gains a 15 px right margin to space it from the next card, then
        // is applied again.
        params = (FrameLayout.LayoutParams) holder.cardView.getLayoutParams();
        params.setMargins(0, 0, 15, 0);
        holder.cardView.setLayoutParams(params);

        final int pos = position;
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item at the bound position is read at click time. An empty booking URL shows
                // the toast instead of navigating.
                if (!list.get(pos).getUrl_reservar().equals("")) {
                    Navigator navigator = new Navigator();
                    navigator.openUrl(context, list.get(pos).getUrl_reservar());
                } else {
                    Toast.makeText(context, "No se puede mostrar el detalle de esta ruta guiada", Toast.LENGTH_SHORT).show();
                }
            }
        });

        if (!list.get(position).getImagen_experiencia().equals("")) {
            Glide.with(context)
                    .load(list.get(position).getImagen_experiencia())
                    .centerCrop()
                    .crossFade()
                    .into(holder.imagen_experiencia);
        } else {
            Glide.clear(holder.imagen_experiencia);
        }

        // The price string from the model is shown as is, with the euro sign appended.
        holder.precio.setText(list.get(position).getPrecio() + "\u20ac");
        holder.description.setText(list.get(position).getTitulo());

        // An empty avatar URL shows the default user icon instead.
        if (!list.get(position).getImagen_usuario().equals("")) {
            Picasso.with(context).load(list.get(position).getImagen_usuario()).transform(new RoundedTransformation()).fit().centerCrop().into(holder.organizado_imagen);
        } else {
            holder.organizado_imagen.setImageResource(R.drawable.icono_usuario);
        }

        // The organizado_por label and the organiser's name go on two lines.
        holder.organizado_por.setText(context.getString(R.string.organizado_por) + "\n" + list.get(position).getNombre_usuario());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
