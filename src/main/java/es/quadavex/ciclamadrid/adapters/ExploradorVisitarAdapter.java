/*
 * Shows points to visit as cards 65% of the screen wide. Each card has an image, a title and a +/-
 * button that reflects whether the point's global id appears in selectedPoints. Card clicks and
 * button clicks go to the two methods of one ClickListener, each receiving the clicked view. The
 * button carries its state and the item id as keyed tags, so both can be read from that view. Both
 * lists are the caller's own objects, so after the caller changes selectedPoints, rebinding shows
 * the new button states.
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
import es.quadavex.ciclamadrid.holders.ExploradorVisitarHolder;

import java.util.ArrayList;

public class ExploradorVisitarAdapter extends RecyclerView.Adapter<ExploradorVisitarHolder> {

    /**
     * CardClicked fires for the row view and AddRemoveClicked for the +/- button.
     */
    public interface ClickListener {
        void CardClicked(View v);

        void AddRemoveClicked(View v);
    }

    private ArrayList<Explorador> list;
    /**
     * Ids of chosen points; null or empty marks every point unselected.
     */
    private ArrayList<String> selectedPoints;
    private Context context;
    private DisplayMetrics displayMetrics;
    private ClickListener clickListener;

    public ExploradorVisitarAdapter(ArrayList<Explorador> data, ArrayList<String> cSelectedPoints,
                                    Context cContext, DisplayMetrics cDisplayMetrics) {
        list = data;
        this.selectedPoints = cSelectedPoints;
        this.context = cContext;
        this.displayMetrics = cDisplayMetrics;
    }

    @Override
    public ExploradorVisitarHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.explorador_visitar_row, parent, false);
        // Attached once per created view and reads the listener field at click time, so a listener
        // set later still receives card clicks.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ExploradorVisitarAdapter.this.clickListener != null) {
                    ExploradorVisitarAdapter.this.clickListener.CardClicked(v);
                }
            }
        });
        return new ExploradorVisitarHolder(view);
    }

    @Override
    public void onBindViewHolder(ExploradorVisitarHolder holder, int position) {
        // At 65% of the width, a 1080 px screen gives 702 px cards. The margins are 2 px on each
        // side except 15 px on the right, applied by setting the fetched params again.
        holder.cardView.setLayoutParams(new FrameLayout.LayoutParams((int)(this.displayMetrics.widthPixels*0.65), ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)holder.cardView.getLayoutParams();
        params.setMargins(2, 2, 15, 2);
        holder.cardView.setLayoutParams(params);

        if (!list.get(position).getImagen_explorador().equals("")){
            Glide.with(context).load(list.get(position).getImagen_explorador()).centerCrop().crossFade().into(holder.imagen_explorador);
        } else {
            Glide.clear(holder.imagen_explorador);
        }
        holder.titulo.setText(list.get(position).getTitulo());
        holder.cardView.setTag(list.get(position).getId_explorador_global());

        // Linear search comparing each selected id with this item's id using equals, stopping at
        // the first match. For selectedPoints ["7", "12"] and id "12", i=0 misses, i becomes 1 and
        // matches, so isSelected is true. An absent id runs i up to the size, which sets end and
        // leaves isSelected false.
        boolean isSelected = false;
        if (selectedPoints != null && selectedPoints.size() > 0) {
            int i = 0;
            boolean found = false;
            boolean end = false;
            if (i >= selectedPoints.size()) {
                end = true;
            } else {
                end = false;
            }
            while (!found && !end) {
                if (selectedPoints.get(i).equals(list.get(position).getId_explorador_global())) {
                    isSelected = true;
                    found = true;
                } else {
                    i = i + 1;
                    if (i >= selectedPoints.size()) {
                        end = true;
                    } else {
                        end = false;
                    }
                }
            }
        }
        if (isSelected) {
            // The keyed tag holds "1" for selected and "0" for not, so a handler can tell add from
            // remove by reading the button. The item id is stored under the card_view key below,
            // and the text and background change along with the state.
            holder.addRemovePoint.setTag(R.id.add_remove_point_btn, "1");
            holder.addRemovePoint.setText("-");
            holder.addRemovePoint.setBackgroundResource(R.drawable.remove_visit_point_button);
        } else {
            holder.addRemovePoint.setTag(R.id.add_remove_point_btn, "0");
            holder.addRemovePoint.setText("+");
            holder.addRemovePoint.setBackgroundResource(R.drawable.add_visit_point_button);
        }
        holder.addRemovePoint.setTag(R.id.card_view, list.get(position).getId_explorador_global());
        // Replaced on each bind; the listener field is read at tap time, and nothing happens while
        // it is null.
        holder.addRemovePoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ExploradorVisitarAdapter.this.clickListener != null) {
                    ExploradorVisitarAdapter.this.clickListener.AddRemoveClicked(v);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Both lists are emptied before their references are dropped, and the constructor kept the
     * caller's lists, so the caller's own lists end up empty too. Afterwards the adapter holds no
     * list, context, metrics or listener.
     */
    public void clear() {
        list.clear();
        list = null;
        selectedPoints.clear();
        selectedPoints = null;
        context = null;
        displayMetrics = null;
        clickListener = null;
    }
}
