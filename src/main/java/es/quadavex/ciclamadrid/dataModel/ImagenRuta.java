/*
 * Holds one media item tied to a route as four strings: media id, route id, media URL and
 * modification date. Each has a plain getter and setter with no checks, so null or empty values
 * are stored exactly as given.
 */
package es.quadavex.ciclamadrid.dataModel;

public class ImagenRuta {

    private String id_multimedia;
    private String id_ruta;
    private String url_multimedia;
    private String fecha_modificacion;

    public String getId_multimedia() {
        return id_multimedia;
    }

    public void setId_multimedia(String id_multimedia) {
        this.id_multimedia = id_multimedia;
    }

    public String getId_ruta() {
        return id_ruta;
    }

    public void setId_ruta(String id_ruta) {
        this.id_ruta = id_ruta;
    }

    public String getUrl_multimedia() {
        return url_multimedia;
    }

    public void setUrl_multimedia(String url_multimedia) {
        this.url_multimedia = url_multimedia;
    }

    public String getFecha_modificacion() {
        return fecha_modificacion;
    }

    public void setFecha_modificacion(String fecha_modificacion) {
        this.fecha_modificacion = fecha_modificacion;
    }
}
