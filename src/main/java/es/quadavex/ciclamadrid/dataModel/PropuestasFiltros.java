package es.quadavex.ciclamadrid.dataModel;

import java.util.ArrayList;

/**
 * Envelope plus the proposals shown on the home screen.
 */
public class PropuestasFiltros extends BaseModel {

    private ArrayList<Propuesta> propuestas = new ArrayList<>();

    public ArrayList<Propuesta> getPropuestas() {
        return propuestas;
    }

    public void setPropuestas(ArrayList<Propuesta> propuestas) {
        this.propuestas = propuestas;
    }
}
