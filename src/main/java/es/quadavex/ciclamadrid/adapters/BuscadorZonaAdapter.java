/*
 * Shows zones as rows with a name, an image and a marker that appears only for a selected zone.
 * Each row's image is loaded through Picasso with a rounded transform. Rows are inflated once per
 * holder and rebound per position from the list passed in, whose reference is kept rather than
 * copied. Row clicks go to one listener set through setClickListener. The zone id is stored as the
 * card view's tag.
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
import es.quadavex.ciclamadrid.dataModel.Zona;
import es.quadavex.ciclamadrid.holders.BuscadorZonaHolder;
import es.quadavex.ciclamadrid.utils.RoundedTransformation;

import java.util.ArrayList;

public class BuscadorZonaAdapter extends RecyclerView.Adapter<BuscadorZonaHolder> {

    /**
     * Callback for row clicks; it receives the clicked row view and no position, so the item must
     * be told apart from what the view carries.
     */
    public interface BuscadorZonaClickListener {
        void buscadorZonaClicked(View v);
    }


    private ArrayList<Zona> list;
    private BaseActivity context;
    private DisplayMetrics displayMetrics;
    private BuscadorZonaClickListener buscadorZonaClickListener;

    public BuscadorZonaAdapter(ArrayList<Zona> Data, BaseActivity cContext, DisplayMetrics cDisplayMetrics){
        list=Data;
        this.context=cContext;
        this.displayMetrics=cDisplayMetrics;
    }
    @Override
    public BuscadorZonaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.buscador_zona_row, parent, false);
        // Attached once per created view, and the field is read at click time, so a listener set
        // after rows exist still receives clicks, and clicks are ignored while it is null.
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (BuscadorZonaAdapter.this.buscadorZonaClickListener != null)
                {
                    BuscadorZonaAdapter.this.buscadorZonaClickListener.buscadorZonaClicked(v);
                }
            }
        });
        return new BuscadorZonaHolder(view);
    }

    @Override
    public void onBindViewHolder(BuscadorZonaHolder holder, int position) {
        // Both branches set visibility because holders are recycled; without the else, a row
        // reused from a selected zone would keep showing the marker.
        if (list.get(position).isSelected()){
            holder.selected.setVisibility(View.VISIBLE);
        } else {
            holder.selected.setVisibility(View.GONE);
        }
        holder.titulo.setText(list.get(position).getNombre());
        // An empty image string skips loading and clears the old image of a recycled holder.
        if (!list.get(position).getImagen_zona().equals("")) {
            Picasso.with(context)
                    .load(list.get(position).getImagen_zona())
                    .transform(new RoundedTransformation())
                    .fit().centerCrop().into(holder.imagen);
        } else {
            Picasso.with(context).cancelRequest(holder.imagen);
            holder.imagen.setImageDrawable(null);
        }
        // The tag is replaced on every bind, so a reused holder carries the id of the zone now
        // shown, not the earlier one.
        holder.cardView.setTag(list.get(position).getId_zona());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setClickListener(BuscadorZonaClickListener buscadorZonaClickListener) {
        this.buscadorZonaClickListener = buscadorZonaClickListener;
    }
}
