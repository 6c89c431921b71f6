/*
 * Shows points as narrow cards, each 40% of the screen width, with a title and a Glide image.
 * Clicks on any row are forwarded to one ClickListener, which receives the row view. The item's
 * global id is set as the tag of the title view, not of the card.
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
import es.quadavex.ciclamadrid.holders.ExploradorHolder;

import java.util.ArrayList;

public class ExploradorAdapter extends RecyclerView.Adapter<ExploradorHolder> {
    /**
     * Row click callback; only the view is passed, so a handler identifies the item through what
     * the view carries.
     */
    public interface ClickListener {
        void ItemClicked(View v);
    }

    private ArrayList<Explorador> list;
    private Context context;
    private DisplayMetrics displayMetrics;
    private ClickListener clickListener;

    public ExploradorAdapter(ArrayList<Explorador> Data, Context cContext, DisplayMetrics cDisplayMetrics){
        list=Data;
        this.context=cContext;
        this.displayMetrics=cDisplayMetrics;
    }
    @Override
    public ExploradorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.explorador_row, parent, false);
        // Attached once per created view; the field is read at click time, so setting the listener
        // later still works, and a null listener ignores the click.
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (ExploradorAdapter.this.clickListener != null)
                {
                    ExploradorAdapter.this.clickListener.ItemClicked(v);
                }
            }
        });
        return new ExploradorHolder(view);
    }

    @Override
    public void onBindViewHolder(ExploradorHolder holder, int position) {
        // At 40% of the width, a 1080 px screen gives 432 px cards, with a 15 px margin on the
        // right only.
        holder.cardView.setLayoutParams(new FrameLayout.LayoutParams((int)(displayMetrics.widthPixels*0.4), ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)holder.cardView.getLayoutParams();
        params.setMargins(0, 0, 15, 0);
        holder.cardView.setLayoutParams(params);

        // An empty URL sets a null drawable, so a recycled holder shows no earlier image.
        if (!list.get(position).getImagen_explorador().equals("")){
            Glide.with(context).load(list.get(position).getImagen_explorador()).centerCrop().crossFade().into(holder.imagen_explorador);
        } else {
            holder.imagen_explorador.setImageDrawable(null);
        }
        holder.titulo.setText(list.get(position).getTitulo());
        holder.titulo.setTag(list.get(position).getId_explorador_global());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setClickListener(ClickListener clickListener)
    {
        this.clickListener = clickListener;
    }
}
