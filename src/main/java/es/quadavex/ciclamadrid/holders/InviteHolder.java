/*
 * Caches the picture, name texts and action button of one user row in an invite list.
 */
package es.quadavex.ciclamadrid.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import es.quadavex.ciclamadrid.R;

public class InviteHolder extends RecyclerView.ViewHolder {

    public CircleImageView userPic;
    public TextView userRealName;
    public TextView username;
    public Button invite;


    /**
     * The invite field is looked up under follow_btn, the same id UserListHolder reads for its
     * follow field. A row layout built for either holder therefore has to declare that button id.
     */
    public InviteHolder(View itemView) {
        super(itemView);
        userPic = (CircleImageView) itemView.findViewById(R.id.user_list_profile_pic);
        userRealName = (TextView) itemView.findViewById(R.id.user_real_name_tv);
        username = (TextView) itemView.findViewById(R.id.username_tv);
        invite = (Button) itemView.findViewById(R.id.follow_btn);


    }
}
