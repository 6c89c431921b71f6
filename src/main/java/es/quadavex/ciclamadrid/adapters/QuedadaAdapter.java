/*
 * Shows meet-up Experiencia items as cards 85% of the screen width using quedada_row. Each card
 * carries a title, route title, image, free places, signed-up count, organiser avatar and name,
 * and end date. Tapping a card opens the meet-up detail through Navigator. All images go through
 * Picasso. The experience image uses a partial rounded border, and the avatar uses
 * RoundedTransformation. The empty-image branches cancel pending requests so recycled cards do not
 * show stale pictures.
 */
package es.quadavex.ciclamadrid.adapters;

import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.squareup.picasso.Picasso;

import es.quadavex.ciclamadrid.BaseActivity;
import es.quadavex.ciclamadrid.R;
import es.quadavex.ciclamadrid.dataModel.Experiencia;
import es.quadavex.ciclamadrid.holders.QuedadaHolder;
import es.quadavex.ciclamadrid.utils.Navigator;
import es.quadavex.ciclamadrid.utils.PartialRoundedBorderTransformation;
import es.quadavex.ciclamadrid.utils.RoundedTransformation;
import es.quadavex.ciclamadrid.utils.Utils;

import java.util.ArrayList;

public class QuedadaAdapter extends RecyclerView.Adapter<QuedadaHolder> {

    private ArrayList<Experiencia> list;
    private BaseActivity context;
    private DisplayMetrics displayMetrics;

    public QuedadaAdapter(ArrayList<Experiencia> Data, BaseActivity cContext, DisplayMetrics cDisplayMetrics) {
        super();
        list = Data;
        context = cContext;
        displayMetrics = cDisplayMetrics;
    }

    @Override
    public QuedadaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.quedada_row, parent, false);
        return new QuedadaHolder(v);
    }

    @Override
    public void onBindViewHolder(final QuedadaHolder holder, final int position) {
        // For example, 1080 px × 0.85 gives a 918 px wide card.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (displayMetrics.widthPixels * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT);
        holder.cardView.setLayoutParams(params);

        // Adds a 15 px right margin to the params just set and reapplies them.
        params = (FrameLayout.LayoutParams) holder.cardView.getLayoutParams();
        params.setMargins(0, 0, 15, 0);
        holder.cardView.setLayoutParams(params);

        final int pos = position;
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator navigator = new Navigator();
                // Opens the detail for the experience id of the item at the bound position, read
                // when clicked.
                navigator.quedadaDetail(context, list.get(pos).getId_experiencia());
            }
        });

        holder.titulo.setText(list.get(position).getTitulo());
        holder.location.setText(list.get(position).getTitulo_ruta());

        // Four flags are handed to PartialRoundedBorderTransformation with radius 20, and only the
        // flag at index 3 is set.
        boolean[] roundType = new boolean[4];
        roundType[0] = false;
        roundType[1] = false;
        roundType[2] = false;
        roundType[3] = true;

        if (!list.get(position).getImagen_experiencia().equals("")) {
            Picasso.with(context)
                    .load(list.get(position).getImagen_experiencia())
                    .transform(new PartialRoundedBorderTransformation(20.0F, roundType))
                    .fit()
                    .centerCrop()
                    .into(holder.imagen_experiencia);
        } else {
            Picasso.with(context).cancelRequest(holder.imagen_experiencia);
            holder.imagen_experiencia.setImageDrawable(null);
        }

        String apuntados;
        // A remaining-invitations value of "-1" shows the unlimited-places text. Otherwise the
        // count sits above the plazas_libres label, so "4" shows as "4" then the label.
        if (list.get(position).getNinvitacion_restante_experiencia().equals("-1")) {
            apuntados = context.getString(R.string.plazas_ilimitadas);
        } else {
            apuntados = list.get(position).getNinvitacion_restante_experiencia() + "\n" + context.getString(R.string.plazas_libres);
        }
        holder.plazas_libres.setText(apuntados);
        // The variable is reused for the signed-up count, which is max_usuarios minus remaining
        // invitations. Both are parsed with parseInt, and non-numeric text throws. For example,
        // max "10" and remaining "4" give "6", shown above the apuntados label.
        apuntados = String.valueOf(Integer.parseInt(list.get(position).getMax_usuarios()) - Integer.parseInt(list.get(position).getNinvitacion_restante_experiencia()));
        // A result of "-1", for example max "0" and remaining "1", is shown as "1" with the
        // singular apuntado label.
        if(apuntados.equals("-1")){
            holder.apuntados.setText("1" + "\n" + context.getString(R.string.apuntado));
        } else {
            holder.apuntados.setText(apuntados + "\n" + context.getString(R.string.apuntados));
        }

        if (!list.get(position).getImagen_usuario().equals("")) {
            Picasso.with(context).load(list.get(position).getImagen_usuario()).transform(new RoundedTransformation()).fit().centerCrop().into(holder.organizado_imagen);
        } else {
            // Cancels any pending avatar load before setting the default icon, so a late result
            // cannot overwrite it.
            Picasso.with(context).cancelRequest(holder.organizado_imagen);
            holder.organizado_imagen.setImageResource(R.drawable.icono_usuario);
        }

        holder.organizado_por.setText(context.getString(R.string.organizado_por) + "\n" + list.get(position).getNombre_usuario());

        // An empty end date empties the date text, so a recycled row does not show the previous
        // item's date.
        if (!list.get(position).getFecha_fin().equals("")) {
            // Utils parses the stored end date into a calendar and formats it back to display
            // text.
            holder.fecha.setText(Utils.formatDateToString(Utils.getCalendar(list.get(position).getFecha_fin())));
        } else {
            holder.fecha.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

}
