/*
 * Lists explorer types in a RecyclerView, each showing a name, a round icon and a marker for
 * whether it is selected. One click handler per created row passes the tapped view to the listener
 * registered through setClickListener. onBindViewHolder tags the row's cardView with the type id,
 * so the listener can tell which type was tapped from the view alone. The adapter only reads the
 * selected flag; its owner changes the items and rebinds so the markers update.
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
import es.quadavex.ciclamadrid.dataModel.BuscadorTipoExplorador;
import es.quadavex.ciclamadrid.holders.BuscadorExploradorHolder;
import es.quadavex.ciclamadrid.utils.RoundedTransformation;

import java.util.ArrayList;

public class BuscadorExploradorAdapter extends RecyclerView.Adapter<BuscadorExploradorHolder> {
    private ArrayList<BuscadorTipoExplorador> list;
    private BaseActivity context;
    private DisplayMetrics displayMetrics;
    /**
     * Null until setClickListener is called, and clicks are ignored while no listener is set.
     */
    private BuscadorExploradorClickListener buscadorExploradorClickListener;

    public BuscadorExploradorAdapter(ArrayList<BuscadorTipoExplorador> Data, BaseActivity cContext, DisplayMetrics cDisplayMetrics){
        this.list = Data;
        this.context = cContext;
        this.displayMetrics = cDisplayMetrics;
    }

    @Override
    public BuscadorExploradorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.buscador_explorador_row, parent, false);
        // Created once per row view rather than per bind, so it holds no item or position. The
        // listener works from the view it is given.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buscadorExploradorClickListener != null) buscadorExploradorClickListener.buscadorExploradorClicked(v);
            }
        });

        return new BuscadorExploradorHolder(view);
    }

    @Override
    public void onBindViewHolder(final BuscadorExploradorHolder holder, int position) {
        // Both branches are needed because recycled holders keep whatever marker state they last
        // showed.
        if (list.get(position).isSelected()) {
            holder.selected.setVisibility(View.VISIBLE);
        } else {
            holder.selected.setVisibility(View.GONE);
        }

        holder.titulo.setText(list.get(position).getNombre());
        // An empty icon string starts no load. Otherwise the icon is rounded by
        // RoundedTransformation and then fitted and center-cropped into the view.
        if (!list.get(position).getIcono().equals("")) {
            Picasso
                    .with(context)
                    .load(list.get(position).getIcono())
                    .transform(new RoundedTransformation())
                    .fit().centerCrop()
                    .into(holder.imagen);
        }
        // Tags the cardView with the explorer type's id so a click handler can identify the tapped
        // row's type.
        holder.cardView.setTag(list.get(position).getId_tipo());
    }

    @Override
    public int getItemCount() {
        return this.list.size();
    }

    public interface BuscadorExploradorClickListener {
        void buscadorExploradorClicked(View v);
    }

    /**
     * Replacing the listener affects rows already created too, since the handler reads this field
     * on every tap.
     */
    public void setClickListener(BuscadorExploradorClickListener buscadorExploradorClickListener) {
        this.buscadorExploradorClickListener = buscadorExploradorClickListener;
    }
}
