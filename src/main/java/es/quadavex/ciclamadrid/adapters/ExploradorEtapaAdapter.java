/*
 * Shows points as cards 45% of the screen wide, each with an image, a title and a type name. Row
 * clicks are forwarded to one listener that receives the row view. The item's global id is stored
 * as the card view's tag.
 */
package es.quadavex.ciclamadrid.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;

import es.quadavex.ciclamadrid.R;
import es.quadavex.ciclamadrid.dataModel.Explorador;
import es.quadavex.ciclamadrid.holders.ExploradorEtapaHolder;

import java.util.ArrayList;

public class ExploradorEtapaAdapter extends RecyclerView.Adapter<ExploradorEtapaHolder> {

    /**
     * Row click callback; it receives the clicked row view only.
     */
    public interface ExploradorEtapaClickListener {
        void exploradorEtapaClicked(View v);
    }

    private ArrayList<Explorador> list;
    private Context context;
    private DisplayMetrics displayMetrics;
    private ExploradorEtapaClickListener clickListener;

    public ExploradorEtapaAdapter(ArrayList<Explorador> Data, Context cContext, DisplayMetrics cDisplayMetrics){
        list=Data;
        this.context=cContext;
        this.displayMetrics=cDisplayMetrics;
    }
    @Override
    public ExploradorEtapaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.explorador_etapa_row, parent, false);
        // Attached once per created view, and the field is read at click time, so a listener set
        // later still gets clicks, and none fire while it is null.
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (ExploradorEtapaAdapter.this.clickListener != null)
                {
                    ExploradorEtapaAdapter.this.clickListener.exploradorEtapaClicked(v);
                }
            }
        });
        return new ExploradorEtapaHolder(view);
    }

    @Override
    public void onBindViewHolder(ExploradorEtapaHolder holder, int position) {
        // At 45% of the width, a 1080 px screen gives 486 px cards, and the int cast drops any
        // fraction. The params are read back and set again so the 15 px right margin applies.
        holder.cardView.setLayoutParams(new FrameLayout.LayoutParams((int)(displayMetrics.widthPixels*0.45), ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)holder.cardView.getLayoutParams();
        params.setMargins(0, 0, 15, 0);
        holder.cardView.setLayoutParams(params);

        // On an empty URL the earlier Glide image of a recycled holder is cleared.
        if (!list.get(position).getImagen_explorador().equals("")){
            Glide.with(context).load(list.get(position).getImagen_explorador()).centerCrop().crossFade().into(holder.imagen_explorador);
        } else {
            Glide.clear(holder.imagen_explorador);
        }
        holder.titulo.setText(list.get(position).getTitulo());
        // The type name fills the second text line under the title.
        holder.tipo.setText(list.get(position).getNombre_tipo_explorador());
        // Replaced on each bind, so a reused holder carries the id of the item it now shows.
        holder.cardView.setTag(list.get(position).getId_explorador_global());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setClickListener(ExploradorEtapaClickListener clickListener)
    {
        this.clickListener = clickListener;
    }
}
