/*
 * Binds route images (ImagenRuta) into slide cards for a RecyclerView. Each card is set to three
 * quarters of the screen width with no margins, and its url_multimedia is loaded with Glide. The
 * class sets up no click handling.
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
import es.quadavex.ciclamadrid.dataModel.ImagenRuta;
import es.quadavex.ciclamadrid.holders.SliderHolder;

import java.util.ArrayList;

public class SliderAdapter extends RecyclerView.Adapter<SliderHolder> {

    private ArrayList<ImagenRuta> list;
    private BaseActivity context;
    private DisplayMetrics displayMetrics;
    private RutaItemAdapter.RutaItemClickListener clickListener;

    // Provide a suitable constructor (depends on the kind of dataset)
    public SliderAdapter(ArrayList<ImagenRuta> Data, BaseActivity cContext, DisplayMetrics cDisplayMetrics) {
        this.list = Data;
        this.context = cContext;
        this.displayMetrics = cDisplayMetrics;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public SliderHolder onCreateViewHolder(ViewGroup parent,
                                           int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ruta_slide_row, parent, false);

        return new SliderHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(SliderHolder holder, int position) {

        // Width is 75% of the screen width, truncated, e.g. 1080 px gives 810 px; a new params
        // object replaces the inflated one on every bind.
        holder.cardView.setLayoutParams(new FrameLayout.LayoutParams((int) (displayMetrics.widthPixels * 0.75), ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.cardView.getLayoutParams();
        // Explicit zero margins, so the slides touch one another.
        params.setMargins(0, 0, 0, 0);
        holder.cardView.setLayoutParams(params);


        // An empty URL clears whatever image the recycled holder last showed.
        if (!list.get(position).getUrl_multimedia().equals("")) {
            Glide.with(context)
                    .load(list.get(position).getUrl_multimedia())
                    .centerCrop()
                    .crossFade()
                    .into(holder.imagen_item);
        } else {
            Glide.clear(holder.imagen_item);
        }
    }


    @Override
    public int getItemCount() {
        // One slide per ImagenRuta in the list handed to the constructor.
        return list.size();
    }
}
