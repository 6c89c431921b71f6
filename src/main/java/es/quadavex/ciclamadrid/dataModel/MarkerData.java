/*
 * Groups a string id, a Google Maps BitmapDescriptor kept as originalIcon, and a selection flag
 * for one marker. The no-argument constructor leaves id and icon null with selected false, while
 * the three-argument constructor sets all fields at once.
 */
package es.quadavex.ciclamadrid.dataModel;

import com.google.android.gms.maps.model.BitmapDescriptor;

public class MarkerData {

    private String id;
    private BitmapDescriptor originalIcon;
    private boolean selected = false;

    public MarkerData(){

    }

    public MarkerData(String id, BitmapDescriptor originalIcon, boolean selected){
        this.id = id;
        this.originalIcon = originalIcon;
        this.selected = selected;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public BitmapDescriptor getOriginalIcon() {
        return originalIcon;
    }

    public void setOriginalIcon(BitmapDescriptor originalIcon) {
        this.originalIcon = originalIcon;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
