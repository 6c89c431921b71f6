/*
 * Lists users in a RecyclerView, one user_list_row per user. Users whose id is in the invited id
 * list get an "Invitado" button, and the rest get "Invitar". Row clicks and button clicks both go
 * to the one ClickListener set through setClickListener. Each passes only the clicked view, so the
 * receiver reads the user id and invite state from tags set during bind. While no listener is set,
 * clicks do nothing.
 */
package es.quadavex.ciclamadrid.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;

import es.quadavex.ciclamadrid.R;
import es.quadavex.ciclamadrid.dataModel.User;
import es.quadavex.ciclamadrid.holders.InviteHolder;

import java.util.ArrayList;

public class InviteAdapter extends RecyclerView.Adapter<InviteHolder> {
    private ArrayList<User> list;
    /**
     * Ids of users already invited, matched by equals against each user's id. It may be null,
     * which counts as nobody invited.
     */
    private ArrayList<String> invitedUsers;
    private Context context;

    private ClickListener clickListener;

    public InviteAdapter(ArrayList<User> Data, ArrayList<String> invited, Context cContext) {
        super();
        list = Data;
        invitedUsers = invited;
        context = cContext;
    }

    @Override
    public InviteHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.user_list_row, parent, false);
        return new InviteHolder(v);
    }

    @Override
    public void onBindViewHolder(final InviteHolder holder, final int position) {
        User user = list.get(position);

        // The row's plain tag carries the user id for ItemClicked to read.
        holder.itemView.setTag(user.getId_usuario());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.ItemClicked(v);
                }
            }
        });

        // With a null or empty photo, any pending Picasso load for this recycled ImageView is
        // cancelled so it cannot replace the default icon set next.
        if (user.getNombre_foto() != null && !user.getNombre_foto().equals("")) {
            Picasso.with(context).load(user.getNombre_foto()).into(holder.userPic);
        } else {
            Picasso.with(context).cancelRequest(holder.userPic);
            holder.userPic.setImageResource(R.drawable.icono_usuario);
        }
        holder.userRealName.setText(user.getNombre() + " " + user.getApellidos());
        holder.username.setText(user.getUsuario());

        // This is a linear search that stops at the first equal id or after the last entry. The
        // list is non-empty here, so end always starts false. For example, with invited ids
        // ["7","12"] and user "12", the check fails at i=0 and matches at i=1.
        boolean invited = false;
        if (invitedUsers != null && invitedUsers.size() > 0) {
            boolean search = false;
            boolean end;
            int i = 0;
            if (i >= invitedUsers.size()) {
                end = true;
            } else {
                end = false;
            }

            while (!search && !end) {
                if (invitedUsers.get(i).equals(user.getId_usuario())) {
                    invited = true;
                    search = true;
                } else {
                    i++;
                    if (i >= invitedUsers.size()) {
                        end = true;
                    } else {
                        end = false;
                    }
                }
            }
        }

        if (invited) {
            holder.invite.setText("Invitado");
            // The tag under the invite_btn key is "0" when the user is already invited and "1"
            // when not, which lets the button handler tell the two states apart.
            holder.invite.setTag(R.id.invite_btn, "0");
            holder.invite.setBackgroundColor(context.getResources().getColor(R.color.blue));
        } else {
            holder.invite.setText("Invitar");
            holder.invite.setTag(R.id.invite_btn, "1");
            holder.invite.setBackgroundColor(context.getResources().getColor(R.color.green));
        }

        // A second tag key on the same button holds the user id, so InviteButtonClicked knows
        // which user the tap concerns.
        holder.invite.setTag(R.id.row_user_list_layout, user.getId_usuario());
        holder.invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.InviteButtonClicked(v);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        // The stable id is the user id parsed as a long, and a non-numeric id throws
        // NumberFormatException.
        return Long.parseLong(list.get(position).getId_usuario());
    }

    /**
     * Receives row taps and invite-button taps. Both get the tapped view, whose tags hold the
     * data.
     */
    public interface ClickListener {
        void ItemClicked(View view);

        void InviteButtonClicked(View view);
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

}
