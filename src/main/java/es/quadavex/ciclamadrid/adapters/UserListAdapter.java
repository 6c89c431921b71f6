/*
 * Fills a RecyclerView with user rows showing a photo, the full name, the username and a follow
 * button. Each bind sets the user's id as the row's tag and attaches listeners that forward row
 * taps and follow-button taps to the ClickListener set through setClickListener. The follow button
 * is hidden on the row of the user whose id is stored in the session preferences. On other rows,
 * the button's text, colour and tags encode the current follow state for the listener to read.
 */
package es.quadavex.ciclamadrid.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;

import es.quadavex.ciclamadrid.R;
import es.quadavex.ciclamadrid.base.App;
import es.quadavex.ciclamadrid.dataModel.User;
import es.quadavex.ciclamadrid.holders.UserListHolder;
import es.quadavex.ciclamadrid.utils.SessionPreferences;

import java.util.ArrayList;

import net.grandcentrix.tray.core.ItemNotFoundException;

public class UserListAdapter extends RecyclerView.Adapter<UserListHolder> {

    private java.util.ArrayList<User> list;
    private Context context;
    /**
     * Read when a click happens, so it may be set after binding; while it is null, clicks are
     * ignored.
     */
    private UserListAdapter.ClickListener clickListener;

    // Provide a suitable constructor (depends on the kind of dataset)
    public UserListAdapter(java.util.ArrayList<User> Data, Context cContext) {
        this.list = Data;
        this.context = cContext;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public UserListHolder onCreateViewHolder(ViewGroup parent,
                                             int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.user_list_row, parent, false);

        return new UserListHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(UserListHolder holder, int position) {

        User user = list.get(position);
        // The row's tag carries the user id, which ItemClicked can read from the view it receives.
        holder.itemView.setTag(user.getId_usuario());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.ItemClicked(v);
                }
            }
        });

        // A null photo counts as none; with no photo, a recycled row gets back the layout's default
        // icon instead of its old picture.
        if (user.getNombre_foto() != null && !user.getNombre_foto().equals(""))
            Picasso.with(context)
                    .load(user.getNombre_foto())
                    .fit()
                    .centerCrop()
                    .into(holder.userPic);
        else {
            // Cancelling matters on recycled rows, or a still-pending load for the previous user
            // could overwrite the default icon.
            Picasso.with(context).cancelRequest(holder.userPic);
            holder.userPic.setImageResource(R.drawable.icono_usuario);
        }

        holder.userRealName.setText(user.getNombre() + " " + user.getApellidos());
        holder.username.setText(user.getUsuario());

        /*OCULTAMOS EL BOTON SEGUIR SI ES EL USUARIO LOGUEADO*/

        long userId = -1;
        // getLong throws ItemNotFoundException when the key is absent; the exception is only
        // printed.
        try {
            userId = App.getSessionPreferences().getLong(SessionPreferences.KEY_ID_USUARIO);
        } catch (ItemNotFoundException e) {
            e.printStackTrace();
        }

        // Ids are compared as strings, e.g. a session id of 42 becomes "42"; INVISIBLE keeps the
        // button's space, so rows stay aligned, and an invisible view takes no clicks.
        if (user.getId_usuario().equals("" + userId)) {
            holder.follow.setVisibility(View.INVISIBLE);
        } else {
            holder.follow.setVisibility(View.VISIBLE);

            // "1" means followed, giving green with tag "1"; "0" and "-1" both give blue with tag
            // "0"; any other value leaves the text, colour and tag the recycled view already had.
            if (user.getEs_seguido().equals("1")) {
                holder.follow.setText(context.getResources().getString(R.string.seguido));
                holder.follow.setTag(R.id.follow_btn, "1");
                holder.follow.setBackgroundColor(context.getResources().getColor(R.color.green));
            } else if (user.getEs_seguido().equals("0") || user.getEs_seguido().equals("-1")) {
                holder.follow.setText(context.getResources().getString(R.string.seguir));
                holder.follow.setTag(R.id.follow_btn, "0");
                holder.follow.setBackgroundColor(context.getResources().getColor(R.color.blue));
            }

            // A second tag with the user id, so FollowButtonClicked gets both the follow state and
            // the user from the button alone.
            holder.follow.setTag(R.id.row_user_list_layout, user.getId_usuario());
            holder.follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.FollowButtonClicked(v);
                    }
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * ItemClicked receives the whole row; FollowButtonClicked receives only the follow button.
     */
    public interface ClickListener {
        void ItemClicked(View view);

        void FollowButtonClicked(View view);

    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
