/*
 * Builds the rows of a user autocomplete list from User objects using ArrayAdapter's getView. A
 * freshly inflated row gets a ViewHolder in its default tag, and a reused row reads it back. The
 * row shows the full name, the username and either a rounded photo loaded by Picasso or a default
 * icon. Each row also carries the user's id under a second tag keyed by the layout id.
 */
package es.quadavex.ciclamadrid.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import es.quadavex.ciclamadrid.R;
import es.quadavex.ciclamadrid.dataModel.User;
import es.quadavex.ciclamadrid.utils.RoundedTransformation;

import java.util.ArrayList;

public class UserAutocompletarAdapter extends ArrayAdapter<User> {

    /**
     * The same list is also passed to the superclass, and getView reads items through getItem.
     */
    private ArrayList<User> dataSet;
    Context mContext;

    // View lookup cache
    private static class ViewHolder {
        TextView titulo;
        TextView titulo_tipo;
        ImageView icono_item;
    }

    public UserAutocompletarAdapter(ArrayList<User> data, Context context) {
        super(context, R.layout.home_autocompletar_row, data);
        this.dataSet = data;
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Get the data item for this position
        User dataModel = getItem(position);
        ViewHolder viewHolder; // view lookup cache stored in tag

        // A null convertView means nothing can be reused, so a row is inflated and its holder
        // built once here.
        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.home_autocompletar_row, parent, false);

            viewHolder.titulo = (TextView) convertView.findViewById(R.id.titulo);
            viewHolder.titulo_tipo = (TextView) convertView.findViewById(R.id.titulo_tipo);
            viewHolder.icono_item = (ImageView) convertView.findViewById(R.id.icono_item);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // This second tag, keyed by the layout id, holds the id of the user the row now shows.
        convertView.setTag(R.layout.home_autocompletar_row, dataModel.getId_usuario());

        // Full name is nombre and apellidos joined by one space, e.g. "Ana" and "Ruiz" give "Ana
        // Ruiz".
        viewHolder.titulo.setText(dataModel.getNombre() + " " + dataModel.getApellidos());
        viewHolder.titulo_tipo.setText(dataModel.getUsuario());

        // The photo is scaled to an 80 by 80 px bitmap before RoundedTransformation is applied.
        if (!dataModel.getNombre_foto().equals("")) {
            Picasso.with(mContext)
                    .load(dataModel.getNombre_foto())
                    .resize(80, 80)
                    .transform(new RoundedTransformation())
                    .into(viewHolder.icono_item);

        } else {
            // Without a photo, the view itself is fixed at 80 by 80 px so the default icon fills
            // the same space a loaded photo would.
            viewHolder.icono_item.getLayoutParams().height = 80;
            viewHolder.icono_item.getLayoutParams().width = 80;
            viewHolder.icono_item.setImageResource(R.drawable.icono_usuario);
        }


        // Return the completed view to render on screen
        return convertView;
    }
}
