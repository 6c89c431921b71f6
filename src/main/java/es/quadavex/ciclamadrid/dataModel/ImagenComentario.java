/*
 * Holds one image attached to a comment as four strings: image id, comment id, image URL and
 * modification date. The opinion deserializers fill it from JSON and store "" wherever the
 * response has null. The setters accept any value unchanged.
 */
package es.quadavex.ciclamadrid.dataModel;

public class ImagenComentario {

    private String id_imagen;
    private String id_comentario;
    private String url_imagen;
    private String fecha_modificacion;

    public String getId_imagen() {
        return id_imagen;
    }

    public void setId_imagen(String id_imagen) {
        this.id_imagen = id_imagen;
    }

    public String getId_comentario() {
        return id_comentario;
    }

    public void setId_comentario(String id_comentario) {
        this.id_comentario = id_comentario;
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
