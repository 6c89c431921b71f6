package es.quadavex.ciclamadrid.dataModel;

import java.util.ArrayList;

/**
 * Envelope plus the routes grouped by route category.
 */
public class RecorridoResultados extends BaseModel {

    private ArrayList<RutaCategoria> ruta = new ArrayList<>();

    public ArrayList<RutaCategoria> getRuta() {
        return ruta;
    }

    public void setRuta(ArrayList<RutaCategoria> ruta) {
        this.ruta = ruta;
    }
}
