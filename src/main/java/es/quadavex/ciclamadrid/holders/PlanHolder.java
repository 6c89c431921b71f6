/*
 * Caches the date, timing, type, route, invited, assistants and organizer views of one plan row.
 * The adapter writes to them on every bind. A recycled holder keeps whatever the previous item
 * left in these views.
 */
package es.quadavex.ciclamadrid.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import es.quadavex.ciclamadrid.R;

public class PlanHolder extends RecyclerView.ViewHolder {
    public TextView date;
    public TextView timing;
    public TextView planType;
    public TextView routeName;
    public TextView invited;
    public TextView assistants;
    public LinearLayout organizerInfoLay;
    public CircleImageView organizerPic;
    public TextView organizer;

    /**
     * organizerInfoLay is kept as a field next to organizerPic and organizer, so binding code can
     * reach that layout directly and not only the views it resolves separately. plan_profile_pic
     * must be a CircleImageView in the row, or its cast throws.
     */
    public PlanHolder(View itemView) {
        super(itemView);
        date = (TextView) itemView.findViewById(R.id.date_tv);
        timing = (TextView) itemView.findViewById(R.id.timing_tv);
        planType = (TextView) itemView.findViewById(R.id.plan_type_tv);
        routeName = (TextView) itemView.findViewById(R.id.route_name_tv);
        invited = (TextView) itemView.findViewById(R.id.invited_tv);
        assistants = (TextView) itemView.findViewById(R.id.assistants_tv);
        organizerInfoLay = (LinearLayout) itemView.findViewById(R.id.organizer_info_layout);
        organizerPic = (CircleImageView)itemView.findViewById(R.id.plan_profile_pic);
        organizer = (TextView)itemView.findViewById(R.id.organizer_tv);
    }
}
