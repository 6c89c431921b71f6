/*
 * Binds a list of Experiencia items to full-width cards in a RecyclerView, inflating grantour_row
 * for each new holder. Each bind sizes the card from the DisplayMetrics given at construction and
 * fills in the title, route title, difficulty and distance. It loads the experience image and the
 * route-track image with Glide. It also wires a click that opens the experience detail through
 * Navigator. The adapter keeps the list reference it is given, so the caller must notify it after
 * changing that list.
 */
package es.quadavex.ciclamadrid.adapters;

import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;

import es.quadavex.ciclamadrid.BaseActivity;
import es.quadavex.ciclamadrid.R;
import es.quadavex.ciclamadrid.dataModel.Experiencia;
import es.quadavex.ciclamadrid.holders.ExperienciaHolder;
import es.quadavex.ciclamadrid.utils.Navigator;

import java.util.ArrayList;

public class GranTourAdapter extends RecyclerView.Adapter<ExperienciaHolder> {

    private ArrayList<Experiencia> list;
    private BaseActivity context;
    private DisplayMetrics displayMetrics;

    public GranTourAdapter(ArrayList<Experiencia> Data, BaseActivity cContext, DisplayMetrics cDisplayMetrics) {
        super();
        list = Data;
        context = cContext;
        displayMetrics = cDisplayMetrics;
    }

    @Override
    public ExperienciaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grantour_row, parent, false);
        return new ExperienciaHolder(v);
    }

    @Override
    public void onBindViewHolder(final ExperienciaHolder holder, final int position) {
        // Width is the full screen width in pixels, and height wraps the card's content.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(displayMetrics.widthPixels, FrameLayout.LayoutParams.WRAP_CONTENT);
        holder.cardView.setLayoutParams(params);

        // getLayoutParams hands back the params object just set, so the 40 px bottom margin is
        // added to it and applied with a second setLayoutParams call.
        params = (FrameLayout.LayoutParams) holder.cardView.getLayoutParams();
        params.setMargins(0, 0, 0, 40);
        holder.cardView.setLayoutParams(params);

        final int pos = position;
        // The listener looks up the item at the bound position only when clicked, so the list must
        // still hold an item at that index then.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator navigator = new Navigator();
                navigator.experienciaDetail(context, list.get(pos).getId_experiencia());
            }
        });

        holder.titulo.setText(list.get(position).getTitulo());
        holder.location.setText(list.get(position).getTitulo_ruta());

        // An empty image string skips loading and clears the image a recycled row showed before.
        if (!list.get(position).getImagen_experiencia().equals("")) {
            Glide.with(context)
                    .load(list.get(position).getImagen_experiencia())
                    .centerCrop()
                    .crossFade()
                    .into(holder.imagen_experiencia);
        } else {
            Glide.clear(holder.imagen_experiencia);
        }

        // The route-track image follows the same empty-string rule as the experience image above.
        if (!list.get(position).getImagen_track_ruta().equals("")) {
            Glide.with(context)
                    .load(list.get(position).getImagen_track_ruta())
                    .centerCrop()
                    .crossFade()
                    .into(holder.imagen_track_ruta);
        } else {
            Glide.clear(holder.imagen_track_ruta);
        }

        holder.dificultad.setText(list.get(position).getNombre_dificultad());
        // Every non-digit character is stripped and the remaining number is divided by 1000 with
        // integer division, so the digits are treated as metres. For example, "12500 m" becomes
        // 12500, then 12, and shows as "12 km". A string with no digits left makes parseInt throw.
        String distancia = String.valueOf(Integer.parseInt(list.get(position).getDistancia_ruta().replaceAll("[\\D]", "")) / 1000) + " km";
        holder.distancia.setText(distancia);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

}
