package es.quadavex.ciclamadrid.dataModel;

/**
 * Envelope plus the one distance range still available to the search filters.
 */
public class BuscadorDistanciaFiltros extends BaseModel {

    private BuscadorDistancia filtros;

    public BuscadorDistancia getFiltros() {
        return filtros;
    }

    public void setFiltros(BuscadorDistancia filtros) {
        this.filtros = filtros;
    }
}
