package es.quadavex.ciclamadrid.dataModel;

/**
 * Envelope plus one route in detail, with its track, images, warnings, explorers, zones,
 * experiences, meet-ups and opinions.
 */
public class RutaFiltros extends BaseModel {

    private Ruta ruta;

    public Ruta getRuta() {
        return ruta;
    }

    public void setRuta(Ruta ruta) {
        this.ruta = ruta;
    }
}
