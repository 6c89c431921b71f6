/*
 * Holds one alert record together with its images: twenty text fields covering titles and texts,
 * address and postal code, latitude and longitude, dates, the alert type and entity names and
 * images, zone, distance, follower values and a state id, plus a list of ImagenAviso. Every field
 * is private and reached only through a plain getter and setter, without checks or conversion. The
 * constructor is the only place with logic: it starts the image list empty, so readers get a list
 * even when no setter has run.
 */
package es.quadavex.ciclamadrid.dataModel;

import java.util.ArrayList;

/**
 *
 * Estructura datos avisos de alertas
 *
 */
public class AvisoRuta {

    private String id_incidencia_global;
    private String titulo;
    private String texto_publicacion;
    private String texto_solucion;
    private String direccion;
    private String codpostal;
    /**
     * Coordinates are stored as text, so any map or distance use must parse them first and handle
     * a value that is not a number; the same holds for distancia.
     */
    private String latitud;
    private String longitud;
    /**
     * peligro, seguidor, nseguidor and id_tipo_estado are kept as plain strings with no value
     * range enforced, so whatever the setter receives is returned unchanged.
     */
    private String peligro;
    private String fecha_alta;
    private String fecha_modificacion;
    private String nombre_tipo_aviso;
    private String imagen_tipo_aviso;
    private String nombre_entidad;
    private String imagen_entidad;
    private String nombre_zona;
    private String distancia;
    private String seguidor;
    private String nseguidor;
    private String id_tipo_estado;

    /**
     * Starts as an empty list in the constructor, unlike every other field here, each of which
     * stays null until set.
     */
    private ArrayList<ImagenAviso> imagen_aviso;

    /**
     * Because of this initialisation, code that only adds to getImagen_aviso() works on a fresh
     * object without calling the setter first.
     */
    public AvisoRuta()  {  this.imagen_aviso = new ArrayList<>();}

    public String getId_incidencia_global() {
        return id_incidencia_global;
    }

    public void setId_incidencia_global(String id_incidencia_global) {
        this.id_incidencia_global = id_incidencia_global;
    }

    public String getId_tipo_estado() {
        return id_tipo_estado;
    }

    public void setId_tipo_estado(String id_tipo_estado) {
        this.id_tipo_estado = id_tipo_estado;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getTexto_publicacion() {
        return texto_publicacion;
    }

    public void setTexto_publicacion(String texto_publicacion) {
        this.texto_publicacion = texto_publicacion;
    }

    public String getTexto_solucion() {
        return texto_solucion;
    }

    public void setTexto_solucion(String texto_solucion) {
        this.texto_solucion = texto_solucion;
    }

    public String getDireccion() {
        return direccion;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public String getCodpostal() {
        return codpostal;
    }

    public void setCodpostal(String codpostal) {
        this.codpostal = codpostal;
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

    public String getPeligro() {
        return peligro;
    }

    public void setPeligro(String peligro) {
        this.peligro = peligro;
    }

    public String getFecha_alta() {
        return fecha_alta;
    }

    public void setFecha_alta(String fecha_alta) {
        this.fecha_alta = fecha_alta;
    }

    public String getFecha_modificacion() {
        return fecha_modificacion;
    }

    public void setFecha_modificacion(String fecha_modificacion) {
        this.fecha_modificacion = fecha_modificacion;
    }

    public String getNombre_tipo_aviso() {
        return nombre_tipo_aviso;
    }

    public void setNombre_tipo_aviso(String nombre_tipo_aviso) {
        this.nombre_tipo_aviso = nombre_tipo_aviso;
    }

    public String getImagen_tipo_aviso() {
        return imagen_tipo_aviso;
    }

    public void setImagen_tipo_aviso(String imagen_tipo_aviso) {
        this.imagen_tipo_aviso = imagen_tipo_aviso;
    }

    public String getNombre_entidad() {
        return nombre_entidad;
    }

    public void setNombre_entidad(String nombre_entidad) {
        this.nombre_entidad = nombre_entidad;
    }

    public String getImagen_entidad() {
        return imagen_entidad;
    }

    public void setImagen_entidad(String imagen_entidad) {
        this.imagen_entidad = imagen_entidad;
    }

    public String getNombre_zona() {
        return nombre_zona;
    }

    public void setNombre_zona(String nombre_zona) {
        this.nombre_zona = nombre_zona;
    }

    public String getDistancia() {
        return distancia;
    }

    public void setDistancia(String distancia) {
        this.distancia = distancia;
    }

    public String getNseguidor() {
        return nseguidor;
    }

    public void setNseguidor(String nseguidor) {
        this.nseguidor = nseguidor;
    }

    public String getSeguidor() {
        return seguidor;
    }

    public void setSeguidor(String seguidor) {
        this.seguidor = seguidor;
    }

    /**
     * Returns the stored list itself, so callers adding images through it change this object; it
     * is null only if setImagen_aviso was given null.
     */
    public ArrayList<ImagenAviso> getImagen_aviso() {
        return imagen_aviso;
    }

    /**
     * Replaces the list by reference; passing null removes the non-null list the constructor
     * provided.
     */
    public void setImagen_aviso(ArrayList<ImagenAviso> imagen_aviso) {
        this.imagen_aviso = imagen_aviso;
    }
}
