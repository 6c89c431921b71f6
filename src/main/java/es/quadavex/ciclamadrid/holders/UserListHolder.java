/*
 * Caches the profile picture, name texts and follow button of one user row in a user list.
 */
package es.quadavex.ciclamadrid.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import es.quadavex.ciclamadrid.R;

public class UserListHolder extends RecyclerView.ViewHolder {

    public CircleImageView userPic;
    public TextView userRealName;
    public TextView username;
    public Button follow;


    /**
     * follow is read from follow_btn, the same id InviteHolder uses for its invite field. Label or
     * listener state set on this button persists when the holder is reused for another user.
     */
    public UserListHolder(View itemView) {
        super(itemView);
        userPic = (CircleImageView) itemView.findViewById(R.id.user_list_profile_pic);
        userRealName = (TextView) itemView.findViewById(R.id.user_real_name_tv);
        username = (TextView) itemView.findViewById(R.id.username_tv);
        follow = (Button) itemView.findViewById(R.id.follow_btn);


    }
}
