/*
 * Caches the child views of one activity row so a RecyclerView adapter can fill them on each bind
 * without searching the view tree again. The constructor resolves every child once from the
 * inflated row and stores it in a public, non-final field. RecyclerView reuses holders across
 * positions, so any text, image or visibility set through these fields stays until the next bind
 * overwrites it.
 */
package es.quadavex.ciclamadrid.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import es.quadavex.ciclamadrid.R;

public class ActividadHolder extends RecyclerView.ViewHolder {
    public TextView date;
    public TextView username;
    public TextView message;
    public TextView activityName;
    public TextView route;
    public TextView dateTime;
    public TextView assistants;
    public CircleImageView actividadProfilePic;
    public ImageView dottedLine;
    public LinearLayout dataContainer;
    public LinearLayout picturesContainer;


    /**
     * Each cast assumes the row layout declares that id with a matching view type. A mismatch
     * throws ClassCastException here, and an id missing from the row leaves its field null.
     */
    public ActividadHolder(View itemView) {
        super(itemView);
        date = (TextView)itemView.findViewById(R.id.act_date_tv);
        username = (TextView)itemView.findViewById(R.id.act_user_tv);
        message = (TextView)itemView.findViewById(R.id.act_message_text_tv);
        activityName = (TextView)itemView.findViewById(R.id.act_name_text_tv);
        route = (TextView)itemView.findViewById(R.id.act_route_text_tv);
        dateTime = (TextView)itemView.findViewById(R.id.act_date_time_text_tv);
        assistants = (TextView)itemView.findViewById(R.id.act_assistants_text_tv);
        actividadProfilePic = (CircleImageView)itemView.findViewById(R.id.act_profile_pic_img);
        dottedLine = (ImageView)itemView.findViewById(R.id.act_dotted_line);
        dataContainer = (LinearLayout)itemView.findViewById(R.id.info_activity_item_lay);
        picturesContainer = (LinearLayout)itemView.findViewById(R.id.act_pictures_lay);
    }
}
