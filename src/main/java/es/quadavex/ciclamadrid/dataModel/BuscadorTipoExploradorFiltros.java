package es.quadavex.ciclamadrid.dataModel;

import java.util.ArrayList;

/**
 * Envelope plus the explorer types still available to the search filters.
 */
public class BuscadorTipoExploradorFiltros extends BaseModel {

    private ArrayList<BuscadorTipoExplorador> filtros = new ArrayList<>();

    public ArrayList<BuscadorTipoExplorador> getFiltros() {
        return filtros;
    }

    public void setFiltros(ArrayList<BuscadorTipoExplorador> filtros) {
        this.filtros = filtros;
    }
}
