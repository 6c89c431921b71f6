/*
 * Four text fields describe a warning image, and each is stored and returned exactly as given,
 * with no validation.
 */
package es.quadavex.ciclamadrid.dataModel;

/**
 * Plain holder for one image attached to a route warning.
 */
public class ImagenAviso {

    private String id_imagen;
    /**
     * Links the image to its warning through this id, so compare it with equals.
     */
    private String id_incidencia_global;
    /**
     * The image address is kept as text; nothing here checks that it is a valid URL or that it is
     * non-null.
     */
    private String url_imagen;
    private String fecha_modificacion;

    public String getId_imagen() {
        return id_imagen;
    }

    public void setId_imagen(String id_imagen) {
        this.id_imagen = id_imagen;
    }

    public String getId_incidencia_global() {
        return id_incidencia_global;
    }

    public void setId_incidencia_global(String id_incidencia_global) {
        this.id_incidencia_global = id_incidencia_global;
    }

    public String getUrl_imagen() {
        return url_imagen;
    }

    public void setUrl_imagen(String url_imagen) {
        this.url_imagen = url_imagen;
    }

    public String getFecha_modificacion() {
        return fecha_modificacion;
    }

    public void setFecha_modificacion(String fecha_modificacion) {
        this.fecha_modificacion = fecha_modificacion;
    }
}
