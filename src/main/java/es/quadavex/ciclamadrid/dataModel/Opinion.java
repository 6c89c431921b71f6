/*
 * Flat model of one opinion in a list: who wrote it, what it says, which item it is about, and the
 * images attached. Every field except the image list is text that is set and read as is.
 */
package es.quadavex.ciclamadrid.dataModel;

import java.util.ArrayList;

/**
 * One opinion (vivencia) in a list, with its images.
 */
public class Opinion {

    /**
     * The opinion id is kept as text, so compare it with equals, not ==.
     */
    private String id_comentario;
    private String titulo_comentario;
    private String comentario;
    private String fecha_comentario;
    /**
     * The comment type is kept as text, and this class holds no fixed set of values for it.
     */
    private String tipo_comentario;
    /**
     * The author is described by three loose text fields rather than a nested user model, so each
     * one must be set on its own.
     */
    private String id_usuario;
    private String nombre_usuario;
    private String imagen_usuario;
    /**
     * The item the opinion is about is flattened the same way, into id, title and image text.
     */
    private String id_item;
    private String titulo_item;
    private String imagen_item;
    /**
     * Starts empty, so an opinion with no images still gives a list; setImagen_comentario keeps
     * the given list itself, so the caller's later changes to that list show here.
     */
    private ArrayList<ImagenComentario> imagen_comentario = new ArrayList<>();

    public String getId_comentario() {
        return id_comentario;
    }

    public void setId_comentario(String id_comentario) {
        this.id_comentario = id_comentario;
    }

    public String getTitulo_comentario() {
        return titulo_comentario;
    }

    public void setTitulo_comentario(String titulo_comentario) {
        this.titulo_comentario = titulo_comentario;
    }

    public String getComentario() {
        return comentario;
    }

    public void setComentario(String comentario) {
        this.comentario = comentario;
    }

    public String getFecha_comentario() {
        return fecha_comentario;
    }

    public void setFecha_comentario(String fecha_comentario) {
        this.fecha_comentario = fecha_comentario;
    }

    public String getTipo_comentario() {
        return tipo_comentario;
    }

    public void setTipo_comentario(String tipo_comentario) {
        this.tipo_comentario = tipo_comentario;
    }

    public String getId_usuario() {
        return id_usuario;
    }

    public void setId_usuario(String id_usuario) {
        this.id_usuario = id_usuario;
    }

    public String getNombre_usuario() {
        return nombre_usuario;
    }

    public void setNombre_usuario(String nombre_usuario) {
        this.nombre_usuario = nombre_usuario;
    }

    public String getImagen_usuario() {
        return imagen_usuario;
    }

    public void setImagen_usuario(String imagen_usuario) {
        this.imagen_usuario = imagen_usuario;
    }

    public String getId_item() {
        return id_item;
    }

    public void setId_item(String id_item) {
        this.id_item = id_item;
    }

    public String getTitulo_item() {
        return titulo_item;
    }

    public void setTitulo_item(String titulo_item) {
        this.titulo_item = titulo_item;
    }

    public String getImagen_item() {
        return imagen_item;
    }

    public void setImagen_item(String imagen_item) {
        this.imagen_item = imagen_item;
    }

    public ArrayList<ImagenComentario> getImagen_comentario() {
        return imagen_comentario;
    }

    public void setImagen_comentario(ArrayList<ImagenComentario> imagen_comentario) {
        this.imagen_comentario = imagen_comentario;
    }
}
