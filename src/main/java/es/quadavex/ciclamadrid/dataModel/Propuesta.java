/*
 * Holds one proposal as a mutable bean: its id, title, description, type, start and end dates and
 * position as strings, plus six lists that group routes, three sets of Experiencia, explorers and
 * zones under it. Accessors store and return values as they are, with no validation. toString
 * renders the whole object, lists included, as one line of text.
 */
package es.quadavex.ciclamadrid.dataModel;

import java.util.ArrayList;

/**
 * Unlike Plan it does not implement Serializable, so writing a Propuesta with Java object
 * serialization fails with NotSerializableException.
 */
public class Propuesta {

    private String id_propuesta;
    private String titulo;
    private String descripcion;
    private String tipo_propuesta;
    /**
     * Start and end dates are plain strings; nothing here parses them or checks that the end comes
     * after the start.
     */
    private String fecha_inicio;
    private String fecha_fin;
    private String posicion;

    /**
     * Every list starts empty, so a fresh Propuesta returns empty lists from its getters instead
     * of null.
     */
    private ArrayList<Ruta> ruta_propuesta = new ArrayList<>();
    /**
     * These three lists share the element type Experiencia; which list an item sits in is the only
     * thing that tells them apart, so an item added to the wrong one is not caught.
     */
    private ArrayList<Experiencia> experiencia_propuesta = new ArrayList<>();
    private ArrayList<Experiencia> quedada_comunidad_propuesta = new ArrayList<>();
    private ArrayList<Experiencia> quedada_empresa_propuesta = new ArrayList<>();
    private ArrayList<Explorador> explorador_propuesta = new ArrayList<>();
    private ArrayList<Zona> zona_propuesta = new ArrayList<>();

    public String getId_propuesta() {
        return id_propuesta;
    }

    public void setId_propuesta(String id_propuesta) {
        this.id_propuesta = id_propuesta;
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

    public String getTipo_propuesta() {
        return tipo_propuesta;
    }

    public void setTipo_propuesta(String tipo_propuesta) {
        this.tipo_propuesta = tipo_propuesta;
    }

    public String getFecha_inicio() {
        return fecha_inicio;
    }

    public void setFecha_inicio(String fecha_inicio) {
        this.fecha_inicio = fecha_inicio;
    }

    public String getFecha_fin() {
        return fecha_fin;
    }

    public void setFecha_fin(String fecha_fin) {
        this.fecha_fin = fecha_fin;
    }

    public String getPosicion() {
        return posicion;
    }

    public void setPosicion(String posicion) {
        this.posicion = posicion;
    }

    /**
     * Getters return the live list and setters keep the given list itself, so callers and this
     * object share one list after either call.
     */
    public ArrayList<Ruta> getRuta_propuesta() {
        return ruta_propuesta;
    }

    public void setRuta_propuesta(ArrayList<Ruta> ruta_propuesta) {
        this.ruta_propuesta = ruta_propuesta;
    }

    public ArrayList<Experiencia> getExperiencia_propuesta() {
        return experiencia_propuesta;
    }

    public void setExperiencia_propuesta(ArrayList<Experiencia> experiencia_propuesta) {
        this.experiencia_propuesta = experiencia_propuesta;
    }

    public ArrayList<Experiencia> getQuedada_comunidad_propuesta() {
        return quedada_comunidad_propuesta;
    }

    public void setQuedada_comunidad_propuesta(ArrayList<Experiencia> quedada_comunidad_propuesta) {
        this.quedada_comunidad_propuesta = quedada_comunidad_propuesta;
    }

    public ArrayList<Experiencia> getQuedada_empresa_propuesta() {
        return quedada_empresa_propuesta;
    }

    public void setQuedada_empresa_propuesta(ArrayList<Experiencia> quedada_empresa_propuesta) {
        this.quedada_empresa_propuesta = quedada_empresa_propuesta;
    }

    public ArrayList<Explorador> getExplorador_propuesta() {
        return explorador_propuesta;
    }

    public void setExplorador_propuesta(ArrayList<Explorador> explorador_propuesta) {
        this.explorador_propuesta = explorador_propuesta;
    }

    public ArrayList<Zona> getZona_propuesta() {
        return zona_propuesta;
    }

    public void setZona_propuesta(ArrayList<Zona> zona_propuesta) {
        this.zona_propuesta = zona_propuesta;
    }

    @Override
    public String toString() {
        // Builds the text field by field: strings are wrapped in single quotes, a null string
        // prints as 'null', and each list prints through ArrayList.toString, so an empty list
        // gives [] and a list of routes shows each Ruta in Object's default class@hash form, since
        // Ruta declares no toString.
        return "Propuesta{" +
                "id_propuesta='" + id_propuesta + '\'' +
                ", titulo='" + titulo + '\'' +
                ", descripcion='" + descripcion + '\'' +
                ", tipo_propuesta='" + tipo_propuesta + '\'' +
                ", fecha_inicio='" + fecha_inicio + '\'' +
                ", fecha_fin='" + fecha_fin + '\'' +
                ", posicion='" + posicion + '\'' +
                ", ruta_propuesta=" + ruta_propuesta +
                ", experiencia_propuesta=" + experiencia_propuesta +
                ", quedada_comunidad_propuesta=" + quedada_comunidad_propuesta +
                ", quedada_empresa_propuesta=" + quedada_empresa_propuesta +
                ", explorador_propuesta=" + explorador_propuesta +
                ", zona_propuesta=" + zona_propuesta +
                '}';
    }
}
