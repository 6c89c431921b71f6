/*
 * Fills the dropdown rows of an autocomplete field with suggestion items: a title, a type label
 * and an icon. getView inflates a row only when no recycled view is given, and otherwise reuses
 * the ViewHolder stored in the view's tag. On every call it sets a click listener that sends the
 * user, through Navigator, to the screen for the item's type code. The icon is loaded with
 * Picasso, resized to 80 by 80 pixels and rounded.
 */
package es.quadavex.ciclamadrid.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import es.quadavex.ciclamadrid.BaseActivity;
import es.quadavex.ciclamadrid.R;
import es.quadavex.ciclamadrid.dataModel.Autocompletar;
import es.quadavex.ciclamadrid.utils.Navigator;
import es.quadavex.ciclamadrid.utils.RoundedTransformation;

import java.util.ArrayList;

public class AutocompletarAdapter extends ArrayAdapter<Autocompletar> {
    /**
     * Holds the row's child views so findViewById runs only when a row is inflated, not on every
     * getView.
     */
    private static class ViewHolder {
        TextView titulo;
        TextView titulo_tipo;
        ImageView icono_item;
        RelativeLayout cardView;
    }

    /**
     * The same list is handed to the ArrayAdapter parent, which getItem reads. This field only
     * keeps a second reference to it.
     */
    private ArrayList<Autocompletar> dataSet;
    /**
     * Serves both as the Navigator context for opening screens and as the Picasso context.
     */
    BaseActivity mContext;

    public AutocompletarAdapter(ArrayList<Autocompletar> data, BaseActivity context) {
        super(context, R.layout.home_autocompletar_row, data);
        this.dataSet = data;
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        final Autocompletar dataModel = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.home_autocompletar_row, parent, false);
            viewHolder.titulo = (TextView) convertView.findViewById(R.id.titulo);
            viewHolder.titulo_tipo = (TextView) convertView.findViewById(R.id.titulo_tipo);
            viewHolder.icono_item = (ImageView) convertView.findViewById(R.id.icono_item);
            viewHolder.cardView = (RelativeLayout) convertView.findViewById(R.id.cardView);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Replaced on every getView, because dataModel is captured per call. A recycled row then
        // acts on the item it currently shows.
        viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator navigator = new Navigator();
                // Unknown type codes do nothing. Code "4" passes the item id as the second
                // argument to resultados, with empty strings for the rest. Code "5" opens its URL
                // only when the URL is not empty.
                switch (dataModel.getId_tipo()){
                    case "0": //ruta
                        navigator.rutaDetail(mContext, dataModel.getId_item(), "AutocompletarAdapter");
                        break;
                    case "1": //experiencia
                        navigator.experienciaDetail(mContext, dataModel.getId_item());
                        break;
                    case "2": //quedada
                        navigator.quedadaDetail(mContext, dataModel.getId_item());
                        break;
                    case "3": //explorador
                        navigator.exploradorDetail(mContext, dataModel.getId_item());
                        break;
                    case "4": //resultados
                        navigator.resultados(mContext, "", dataModel.getId_item(), "", "", "");
                        break;
                    case "5": //url externa
                        if (!dataModel.getUrl_item().equals(""))
                            navigator.openUrl(mContext, dataModel.getUrl_item());
                    break;
                }
            }
        });

        // Populate the data into the template view using the data object
        viewHolder.titulo.setText(dataModel.getTitulo());
        viewHolder.titulo_tipo.setText(dataModel.getTitulo_tipo());
        // An empty icon string starts no load. The view is then sized 80 by 80 pixels to match
        // loaded icons, and since getLayoutParams is changed in place, the next layout uses the
        // new size.
        if (!dataModel.getIcono_item().equals("")) {
            Picasso
                    .with(mContext)
                    .load(dataModel.getIcono_item())
                    .resize(80,80)
                    .transform(new RoundedTransformation())
                    .into(viewHolder.icono_item);
        } else {
            viewHolder.icono_item.getLayoutParams().height = 80;
            viewHolder.icono_item.getLayoutParams().width = 80;
        }
        // Return the completed view to render on screen
        return convertView;
    }
}
