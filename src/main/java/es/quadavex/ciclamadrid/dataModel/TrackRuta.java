/*
 * Holds one track point as five strings. When RutaFiltrosDeserializer fills it, each field holds
 * the JSON value's text, or "" where the answer had null.
 */
package es.quadavex.ciclamadrid.dataModel;

/**
 * One point of a route's track; coordinates and elevation are kept as text.
 */
public class TrackRuta {

    private String id_track;
    private String id_ruta;
    /**
     * Nothing here parses or checks these values; a caller that needs numbers must parse latitud
     * and longitud itself, and an empty string will not parse as a number.
     */
    private String latitud;
    private String longitud;
    private String elevacion;

    public String getId_track() {
        return id_track;
    }

    public void setId_track(String id_track) {
        this.id_track = id_track;
    }

    public String getId_ruta() {
        return id_ruta;
    }

    public void setId_ruta(String id_ruta) {
        this.id_ruta = id_ruta;
    }

    public String getLatitud() {
        return latitud;
    }

    public void setLatitud(String latitud) {
        this.latitud = latitud;
    }

    public String getLongitud() {
        return longitud;
    }

    public void setLongitud(String longitud) {
        this.longitud = longitud;
    }

    public String getElevacion() {
        return elevacion;
    }

    public void setElevacion(String elevacion) {
        this.elevacion = elevacion;
    }
}
