package es.quadavex.ciclamadrid.dataModel;

import java.util.ArrayList;

/**
 * Envelope plus the zones still available to the search filters.
 */
public class BuscadorZonaFiltros extends BaseModel {

    private ArrayList<Zona> filtros = new ArrayList<>();

    public ArrayList<Zona> getFiltros() {
        return filtros;
    }

    public void setFiltros(ArrayList<Zona> filtros) {
        this.filtros = filtros;
    }
}
