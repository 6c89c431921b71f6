/*
 * Turns a list of user activity records into rows of a RecyclerView feed. onBindViewHolder first
 * clears the recycled row, then fills the parts every type shares: date, username, message and
 * profile picture. It then switches on the record's type code to pick a border colour and one fill
 * method. The fill methods split the activity message text and show extra lines, and
 * fillPublicadoVivencia and fillOrganizadoQuedada add thumbnails through drawImage. Tapping the
 * picture or the data area goes through Navigator to another screen, or starts an ACTION_VIEW
 * intent for a booking URL.
 */
package es.quadavex.ciclamadrid.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;

import es.quadavex.ciclamadrid.R;
import es.quadavex.ciclamadrid.dataModel.ActividadUsuario;
import es.quadavex.ciclamadrid.holders.ActividadHolder;
import es.quadavex.ciclamadrid.utils.Navigator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ActividadAdapter extends RecyclerView.Adapter<ActividadHolder>{
    /**
     * The caller's list is kept by reference, not copied, so its size and order at bind time
     * decide every row and the count.
     */
    private ArrayList<ActividadUsuario> mList;
    /**
     * Used for resources, for every Picasso call and for starting the browser intent.
     */
    private Context mContext;
    /**
     * Passed to Navigator for the profile, opinion and quedada screens.
     */
    private FragmentActivity mActivity;

    public ActividadAdapter(ArrayList<ActividadUsuario> Data, Context context, FragmentActivity activity){
        this.mList = Data;
        this.mContext = context;
        this.mActivity = activity;
    }

    @Override
    public ActividadHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.actividad_item_row, parent, false);
        return new ActividadHolder(view);
    }

    @Override
    public void onBindViewHolder(final ActividadHolder holder, int position) {
        final ActividadUsuario actividadUsuario = mList.get(position);

        // Every bound row resets the minimum height, the photo strip, the detail lines and their
        // visibility first, because recycled holders keep whatever the previous item left; the fill
        // methods then override only what their type needs.
        holder.dottedLine.setMinimumHeight((int) mContext.getResources().getDimension(R.dimen.min_height_no_photos));
        holder.picturesContainer.removeAllViews();
        holder.picturesContainer.setVisibility(View.GONE);
        holder.activityName.setVisibility(View.GONE);
        holder.route.setVisibility(View.GONE);
        holder.dateTime.setVisibility(View.GONE);
        holder.assistants.setVisibility(View.GONE);

        holder.dottedLine.setVisibility(View.VISIBLE);
        // Only the last row hides its connector line, and INVISIBLE keeps its space. With 5 items,
        // position 4 hides it and positions 0 to 3 keep it visible.
        if (position == getItemCount() -1) {
            holder.dottedLine.setVisibility(View.INVISIBLE);
        }

        //date
        SimpleDateFormat originalDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // If parsing fails (an empty or malformed string), date stays null and the row shows no
        // date.
        Date date = null;
        try {
            date = originalDateFormat.parse(actividadUsuario.getFecha_publicacion());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The same formatter is reused for output, so a parsed timestamp is shown as
        // day/month/year only.
        originalDateFormat.applyPattern("dd/MM/yyyy");
        String actividadDate = date != null ? originalDateFormat.format(date) : "";
        holder.date.setText(actividadDate);

        //username
        holder.username.setText(actividadUsuario.getNombre_usuario_actividad());
        //message
        String message = actividadUsuario.getMensaje_actividad().replace(actividadUsuario.getNombre_usuario_actividad() + " ", "");
        holder.message.setText(message);

        //profilePic
        if (actividadUsuario.getImagen_usuario_actividad() != null && !actividadUsuario.getImagen_usuario_actividad().equals(""))
            Picasso
                    .with(mContext)
                    .load(actividadUsuario.getImagen_usuario_actividad())
                    .fit().centerCrop()
                    .into(holder.actividadProfilePic);
        else {
            // Without a picture the layout's default icon comes back, and a load still running for
            // the item this recycled holder showed before is cancelled.
            Picasso.with(mContext).cancelRequest(holder.actividadProfilePic);
            holder.actividadProfilePic.setImageResource(R.drawable.icono_usuario);
        }

        // The switch has a default, so every path overwrites this 0 before it is used.
        int border_color = 0;
        // Type codes "0" to "3" each fill extra fields; "4" only changes the colour and anything
        // else falls back to the app colour, so those rows show only the message set above.
        switch (actividadUsuario.getTipo_actividad()) {
            case "0"://Publicado una vivencia
                border_color = R.color.tipo_actividad_0;
                fillPublicadoVivencia(actividadUsuario, holder);
                break;
            case "1"://Organizado una quedada
                border_color = R.color.tipo_actividad_1;
                fillOrganizadoQuedada(actividadUsuario, holder);
                break;
            case "2"://Apuntado a una quedada
                border_color = R.color.tipo_actividad_2;
                fillApuntadoQuedada(actividadUsuario, holder);
                break;
            case "3"://Comenzado a seguir a un explorador/a
                border_color = R.color.tipo_actividad_3;
                fillComenzadoSeguir(actividadUsuario, holder);
                break;
            case "4":
                border_color = R.color.tipo_actividad_4;
                break;
            default:
                border_color = R.color.ciclaMadridColor;
        }

        //set circular imageview border color
        holder.actividadProfilePic.setBorderColor(mContext.getResources().getColor(border_color));

        // A new listener on each bind, so a recycled holder opens the profile of the user it shows
        // now.
        holder.actividadProfilePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator navigator = new Navigator();
                navigator.profile(mActivity, actividadUsuario.getId_usuario());
            }
        });

        holder.dataContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routing: "0" opens the opinion by comment id with the fixed argument "3", and
                // "3" opens the followed user's profile. "5" opens the booking URL in an external
                // app only when the URL is not null. Every other code, and "5" without a URL,
                // opens the quedada detail by experience id.
                if (actividadUsuario.getTipo_actividad().equals("0")) {
                    Navigator navigator = new Navigator();
                    navigator.opinionDetail(mActivity, actividadUsuario.getId_comentario_ruta(), "3");
                } else if (actividadUsuario.getTipo_actividad().equals("3")) {
                     Navigator navigator = new Navigator();
                     navigator.profile(mActivity, actividadUsuario.getId_seguido());
                } else if (actividadUsuario.getTipo_actividad().equals("5") && actividadUsuario.getUrl_reservar_experiencia() != null) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(actividadUsuario.getUrl_reservar_experiencia()));
                    mContext.startActivity(i);
                } else {
                    Navigator navigator = new Navigator();
                    navigator.quedadaDetail(mActivity, actividadUsuario.getId_experiencia());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Read live from the shared list, so it also decides which position counts as last for the
        // connector line.
        return this.mList.size();
    }

    private void fillPublicadoVivencia(ActividadUsuario actividadUsuario, ActividadHolder holder) {
        //mensaje
        String[] activityCompleteMessage = actividadUsuario.getMensaje_actividad().split(" en la ruta");
        String message = activityCompleteMessage[0].replace(actividadUsuario.getNombre_usuario_actividad() + " ", "");
        holder.message.setText(message);

        holder.activityName.setVisibility(View.GONE);
        holder.route.setVisibility(View.VISIBLE);
        holder.route.setText("en la ruta " + actividadUsuario.getTitulo_ruta_comentario());

        holder.dateTime.setVisibility(View.GONE);
        holder.assistants.setVisibility(View.GONE);

        // A null or empty image list leaves the picture strip hidden, as reset in
        // onBindViewHolder.
        if (actividadUsuario.getImagen_comentario_ruta() != null && actividadUsuario.getImagen_comentario_ruta().size() > 0) {
            holder.picturesContainer.setVisibility(View.VISIBLE);
            // Draws at most three thumbnails. With five images, indexes 0, 1 and 2 are drawn.
            for (int i = 0 ; i < actividadUsuario.getImagen_comentario_ruta().size() && i < 3; i++)
                drawImage(holder.picturesContainer,
                        actividadUsuario.getImagen_comentario_ruta().get(i).getUrl_imagen());
        }
    }

    private void fillOrganizadoQuedada(ActividadUsuario actividadUsuario, ActividadHolder holder) {
        //mensaje
        String[] activityCompleteMessage = actividadUsuario.getMensaje_actividad().split(", ");
        String message = activityCompleteMessage[0].replace(actividadUsuario.getNombre_usuario_actividad() + " ", "");
        holder.message.setText(message);

        holder.activityName.setVisibility(View.VISIBLE);
        holder.activityName.setText(activityCompleteMessage[1]);

        holder.route.setVisibility(View.VISIBLE);
        holder.route.setText(activityCompleteMessage[2] + " " + activityCompleteMessage[3]);

        holder.dateTime.setVisibility(View.VISIBLE);
        holder.dateTime.setText(activityCompleteMessage[4]);

        String assistantsText = "";
        // max_usuarios_experiencia must be integer text. Above zero it shows that value minus one,
        // so "6" gives "Van 5 personas más". Zero or less gives "Asistentes ilimitados".
        if (Integer.parseInt(actividadUsuario.getMax_usuarios_experiencia()) > 0)
            assistantsText = "Van " + (Integer.parseInt(actividadUsuario.getMax_usuarios_experiencia())-1) + " personas más";
        else
            assistantsText = "Asistentes ilimitados";

        holder.assistants.setVisibility(View.VISIBLE);
        holder.assistants.setText(assistantsText);

        if (actividadUsuario.getImagen_experiencia() != null && !actividadUsuario.getImagen_experiencia().equals("")) {
            // A taller minimum height is set only when a photo is added, so the connector line
            // reaches past the picture strip.
            holder.dottedLine.setMinimumHeight((int) mContext.getResources().getDimension(R.dimen.min_height_if_photos));
            holder.picturesContainer.setVisibility(View.VISIBLE);
            drawImage(holder.picturesContainer, actividadUsuario.getImagen_experiencia());
        }
    }

    private void fillApuntadoQuedada(ActividadUsuario actividadUsuario, ActividadHolder holder) {
        //mensaje
        String[] activityCompleteMessage = actividadUsuario.getMensaje_actividad().split(", ");
        String message = activityCompleteMessage[0].replace(actividadUsuario.getNombre_usuario_actividad() + " ", "");
        holder.message.setText(message);

        holder.activityName.setVisibility(View.VISIBLE);
        holder.activityName.setText(activityCompleteMessage[1]);

        holder.route.setVisibility(View.VISIBLE);
        holder.route.setText("en la ruta " + actividadUsuario.getTitulo_ruta_experiencia());

        SimpleDateFormat originalDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = originalDateFormat.parse(actividadUsuario.getFecha_inicio_experiencia());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The parsed start time is shown twice, as a long Spanish-style date and as hour:minute,
        // by reusing the formatter with new patterns; a start that does not parse leaves the line
        // hidden.
        if (date != null) {
            // SimpleDateFormat was built without a locale, so the month name (MMMM) follows the
            // device's default locale.
            originalDateFormat.applyPattern("d 'de' MMMM 'de' yyyy");
            String startDate = originalDateFormat.format(date);

            originalDateFormat.applyPattern("HH:mm");
            String startTime = originalDateFormat.format(date);

            holder.dateTime.setVisibility(View.VISIBLE);
            holder.dateTime.setText("el " + startDate + " a las " + startTime);
        }

        String assistantsText = "";
        // Same assistants rule as in fillOrganizadoQuedada: a value of "1" gives "Van 0 personas
        // más".
        if (Integer.parseInt(actividadUsuario.getMax_usuarios_experiencia()) > 0)
            assistantsText = "Van " + (Integer.parseInt(actividadUsuario.getMax_usuarios_experiencia())-1) + " personas más";
        else
            assistantsText = "Asistentes ilimitados";

        holder.assistants.setVisibility(View.VISIBLE);
        holder.assistants.setText(assistantsText);
    }

    private void fillComenzadoSeguir(ActividadUsuario actividadUsuario, ActividadHolder holder) {
        //mensaje
        String message = actividadUsuario.getMensaje_actividad().replace(actividadUsuario.getNombre_usuario_actividad() + " ", "").replace(actividadUsuario.getNombre_usuario_seguido()+".", "");
        holder.message.setText(message);

        // Messages that still contain "seguirte" hide the name line. Otherwise the followed user's
        // name goes on it.
        if (message.contains("seguirte")) {
            holder.activityName.setVisibility(View.GONE);
        } else {
            holder.activityName.setVisibility(View.VISIBLE);
            holder.activityName.setText(actividadUsuario.getNombre_usuario_seguido());
        }

        // Follow rows use their own minimum height instead of the no-photo height set during the
        // reset.
        holder.dottedLine.setMinimumHeight((int) mContext.getResources().getDimension(R.dimen.min_height_follow));
        holder.route.setVisibility(View.GONE);
        holder.dateTime.setVisibility(View.GONE);
        holder.assistants.setVisibility(View.GONE);
    }

    private void drawImage(LinearLayout container, String urlImage) {
        // Each call adds a new ImageView. Thumbnails do not pile up across rebinds only because
        // onBindViewHolder empties the container first.
        ImageView fotoGaleria = new ImageView(mContext);
        Picasso.with(mContext)
                .load(urlImage)
                .fit().centerCrop()
                .into(fotoGaleria);
        // The 50×50 pixel size is replaced at once by the dimension resources, which getDimension
        // returns in pixels and the cast truncates. The 10 px right margin spaces the thumbnails
        // apart.
        LinearLayout.LayoutParams parameterLoc = new LinearLayout.LayoutParams(50, 50);
        parameterLoc.width = (int) mContext.getResources().getDimension(R.dimen.imageview_width);
        parameterLoc.height = (int) mContext.getResources().getDimension(R.dimen.imageview_height);
        parameterLoc.setMargins(0,0,10,0);
        fotoGaleria.setLayoutParams(parameterLoc);
        container.addView(fotoGaleria);
    }
}
