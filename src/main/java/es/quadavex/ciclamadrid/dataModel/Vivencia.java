/*
 * Plain holder for a vivencia in progress: one String per field, each with a getter and setter and
 * no validation. It implements Serializable and holds only Strings, so a whole instance can be put
 * in a Bundle or Intent extra and handed from one screen of the flow to the next.
 */
package es.quadavex.ciclamadrid.dataModel;

import java.io.Serializable;

/**
 * What the user is sharing as a vivencia while the screens of the flow fill it in. Every field
 * starts null: the screens tell a value not given yet (null) from an empty one.
 */
public class Vivencia implements Serializable {

    /**
     * Ids stay as strings, as in the JSON models of this package; no conversion to numbers happens
     * here.
     */
    private String idUsuario;
    private String idRuta;
    private String nombreRuta;
    private String titulo;
    private String descripcion;
    /**
     * Images sit in four fixed slots rather than a list, so one vivencia holds at most four. An
     * unset slot stays null, and clearing one does not shift the later slots down.
     */
    private String imagen1;
    private String imagen2;
    private String imagen3;
    private String imagen4;
    private String idComentario;

    public String getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(String idUsuario) {
        this.idUsuario = idUsuario;
    }

    public String getIdRuta() {
        return idRuta;
    }

    public void setIdRuta(String idRuta) {
        this.idRuta = idRuta;
    }

    public String getNombreRuta() {
        return nombreRuta;
    }

    public void setNombreRuta(String nombreRuta) {
        this.nombreRuta = nombreRuta;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getImagen1() {
        return imagen1;
    }

    public void setImagen1(String imagen1) {
        this.imagen1 = imagen1;
    }

    public String getImagen2() {
        return imagen2;
    }

    public void setImagen2(String imagen2) {
        this.imagen2 = imagen2;
    }

    public String getImagen3() {
        return imagen3;
    }

    public void setImagen3(String imagen3) {
        this.imagen3 = imagen3;
    }

    public String getImagen4() {
        return imagen4;
    }

    public void setImagen4(String imagen4) {
        this.imagen4 = imagen4;
    }

    public String getIdComentario() {
        return idComentario;
    }

    public void setIdComentario(String idComentario) {
        this.idComentario = idComentario;
    }
}
