package es.quadavex.ciclamadrid.dataModel;

import java.util.ArrayList;

/**
 * Envelope plus the route categories still available to the search filters.
 */
public class BuscadorCategoriaFiltros extends BaseModel {

    private ArrayList<BuscadorCategoria> filtros = new ArrayList<>();

    public ArrayList<BuscadorCategoria> getFiltros() {
        return filtros;
    }

    public void setFiltros(ArrayList<BuscadorCategoria> filtros) {
        this.filtros = filtros;
    }
}
