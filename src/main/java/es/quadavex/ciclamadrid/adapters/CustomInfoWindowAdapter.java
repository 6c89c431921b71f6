package es.quadavex.ciclamadrid.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import es.quadavex.ciclamadrid.R;

/**
 * Info window of the map markers: shows only the marker's title. The snippet holds the item type
 * the click handler switches on, so it is never shown.
 */
public class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    private LayoutInflater inflater;

    public CustomInfoWindowAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    /**
     * Null keeps the default window frame around getInfoContents.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        View view = inflater.inflate(R.layout.custom_info_window, null);
        TextView title = (TextView) view.findViewById(R.id.info_window_title);
        title.setText(marker.getTitle());
        return view;
    }
}
