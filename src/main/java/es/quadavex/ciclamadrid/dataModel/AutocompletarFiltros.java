package es.quadavex.ciclamadrid.dataModel;

import java.util.ArrayList;

/**
 * Envelope plus the suggestions of the home search box.
 */
public class AutocompletarFiltros extends BaseModel {

    private ArrayList<Autocompletar> items = new ArrayList<>();

    public ArrayList<Autocompletar> getItems() {
        return items;
    }

    public void setItems(ArrayList<Autocompletar> items) {
        this.items = items;
    }
}
