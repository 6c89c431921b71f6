/*
 * Lists zones (Zona) as RecyclerView cards showing the zone name over its picture. Tapping a card
 * opens the results screen filtered by that zone's id through Navigator. When a picture finishes
 * loading, Picasso's callback puts one of four gradient drawables, chosen at random, behind the
 * card. A zone without a picture gets neither image nor gradient, and any pending load for the
 * recycled card is cancelled.
 */
package es.quadavex.ciclamadrid.adapters;

import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import es.quadavex.ciclamadrid.BaseActivity;
import es.quadavex.ciclamadrid.R;
import es.quadavex.ciclamadrid.dataModel.Zona;
import es.quadavex.ciclamadrid.holders.ZonaHolder;
import es.quadavex.ciclamadrid.utils.Navigator;

import java.util.ArrayList;
import java.util.Random;

public class ZonaAdapter extends RecyclerView.Adapter<ZonaHolder> {

    private ArrayList<Zona> list;
    private BaseActivity context;
    private DisplayMetrics displayMetrics;

    // Provide a suitable constructor (depends on the kind of dataset)
    public ZonaAdapter(ArrayList<Zona> Data, BaseActivity cContext, DisplayMetrics cDisplayMetrics) {
        this.list = Data;
        this.context = cContext;
        this.displayMetrics = cDisplayMetrics;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ZonaHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.zona_row, parent, false);

        return new ZonaHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ZonaHolder holder, int position) {
        // A final copy, so the anonymous listener can capture it; each rebind installs a new
        // listener with the new position.
        final int pos = position;

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the zone id is passed; the other four filters are empty strings.
                new Navigator().resultados(context, "", list.get(pos).getId_zona(), "", "", "");
            }
        });

        holder.titulo.setText(list.get(position).getNombre());

        if (!list.get(position).getImagen_zona().equals("")) {
            Picasso.with(context)
                    .load(list.get(position).getImagen_zona())
                    .fit()
                    .centerCrop()
                    .into(holder.imagen_zona, new Callback() {
                        @Override
                        public void onSuccess() {

                            int degrade = R.drawable.zona_gradient1;
                            Random rn = new Random();
                            // range is 4, so nextInt gives 0 to 3 and the sum is 1 to 4, e.g. 2
                            // selects zona_gradient2; the gradient1 default is overwritten in
                            // every case.
                            int range = 4 - 1 + 1;
                            int randomNum = rn.nextInt(range) + 1;

                            if (randomNum == 1) {
                                degrade = R.drawable.zona_gradient1;
                            } else if (randomNum == 2) {
                                degrade = R.drawable.zona_gradient2;
                            } else if (randomNum == 3) {
                                degrade = R.drawable.zona_gradient3;
                            } else if (randomNum == 4) {
                                degrade = R.drawable.zona_gradient4;
                            }

                            holder.gradient.setBackgroundDrawable(context.getResources().getDrawable(degrade));
                        }

                        // On failure nothing changes, so the gradient the recycled card last had
                        // stays.
                        @Override
                        public void onError() {

                        }
                    });
        } else {
            // Cancelling stops an earlier zone's load and its callback from later filling this
            // card with the wrong picture and gradient.
            Picasso.with(context).cancelRequest(holder.imagen_zona);
            holder.imagen_zona.setImageDrawable(null);
            holder.gradient.setBackgroundDrawable(null);
        }


    }


    @Override
    public int getItemCount() {
        return list.size();
    }
}
