/*
 * Holds one route as a mutable bean: ids, title, description, colours, distances, elevation,
 * duration, difficulty, start coordinates and several image, track and category strings, all kept
 * as text, plus nine lists of related items. Accessors store and return values unchanged.
 * RecorridoResultadosDeserializer fills every string except id_propuesta and, of the lists, only
 * imagen_ruta, so a Ruta built there keeps null for id_propuesta and empty lists elsewhere.
 */
package es.quadavex.ciclamadrid.dataModel;

import java.util.ArrayList;

/**
 * Declares no toString, equals or hashCode, so printing shows Object's class@hash form and two
 * Ruta objects with equal fields still compare unequal in lists and sets.
 */
public class Ruta {
    /**
     * Not read by RecorridoResultadosDeserializer, so it stays null unless a caller sets it.
     */
    private String id_propuesta;
    private String id_ruta;
    private String id_circuito;
    private String titulo;
    private String descripcion;
    private String color_ruta;
    private String distancia_ruta;
    /**
     * color and distancia are separate fields from color_ruta and distancia_ruta; no accessor
     * keeps them in step.
     */
    private String color;
    private String distancia;
    private String elevacion;

    /**
     * All lists start empty, so getters return a list rather than null unless a setter has been
     * given null.
     */
    private ArrayList<ImagenRuta> imagen_ruta = new ArrayList<>();
    private ArrayList<TrackRuta> track_ruta = new ArrayList<>();
    private ArrayList<AvisoRuta> aviso_ruta = new ArrayList<>();
    private ArrayList<ExploradorRuta> explorador_ruta = new ArrayList<>();
    private ArrayList<Zona> zona_ruta = new ArrayList<>();
    /**
     * Three lists of the same type; only the list an Experiencia sits in separates them, so
     * nothing here catches one added to the wrong list.
     */
    private ArrayList<Experiencia> experiencia_ruta = new ArrayList<>();
    private ArrayList<Experiencia> quedada_comunidad_ruta = new ArrayList<>();
    private ArrayList<Experiencia> quedada_empresa_ruta = new ArrayList<>();
    private ArrayList<OpinionRuta> opinion_ruta = new ArrayList<>();

    /**
     * Duration and modification date are kept as received text; nothing here parses or compares
     * them.
     */
    private String duracion;
    private String fecha_modificacion;
    /**
     * imagen_track, file_gpx and url_track are independent strings; no accessor derives one from
     * another.
     */
    private String imagen_track;
    private String file_gpx;
    private String nombre_dificultad;
    private String icono_dificultad;
    /**
     * Start coordinates are strings, e.g. "40.41"; code needing numbers must parse them, and
     * Double.parseDouble throws on the empty string the deserializer stores for a JSON null.
     */
    private String latitud_inicio_ruta;
    private String longitud_inicio_ruta;
    private String distancia_inicio_ruta;
    /**
     * Held as text exactly as received and never converted here.
     */
    private String nopinion_ruta;
    private String nombre_categoria_ruta;
    private String imagen_categoria_ruta;
    private String url_track;

    public String getId_propuesta() {
        return id_propuesta;
    }

    public void setId_propuesta(String id_propuesta) {
        this.id_propuesta = id_propuesta;
    }

    public String getId_ruta() {
        return id_ruta;
    }

    public void setId_ruta(String id_ruta) {
        this.id_ruta = id_ruta;
    }

    public String getId_circuito() {
        return id_circuito;
    }

    public void setId_circuito(String id_circuito) {
        this.id_circuito = id_circuito;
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

    public String getColor_ruta() {
        return color_ruta;
    }

    public void setColor_ruta(String color_ruta) {
        this.color_ruta = color_ruta;
    }

    public String getDistancia_ruta() {
        return distancia_ruta;
    }

    public void setDistancia_ruta(String distancia_ruta) {
        this.distancia_ruta = distancia_ruta;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getDistancia() {
        return distancia;
    }

    public void setDistancia(String distancia) {
        this.distancia = distancia;
    }

    public String getElevacion() {
        return elevacion;
    }

    public void setElevacion(String elevacion) {
        this.elevacion = elevacion;
    }

    public String getDuracion() {
        return duracion;
    }

    public void setDuracion(String duracion) {
        this.duracion = duracion;
    }

    public String getFecha_modificacion() {
        return fecha_modificacion;
    }

    public void setFecha_modificacion(String fecha_modificacion) {
        this.fecha_modificacion = fecha_modificacion;
    }

    /**
     * Returns the live list, not a copy, so changes made through it alter this Ruta.
     */
    public ArrayList<ImagenRuta> getImagen_ruta() {
        return imagen_ruta;
    }

    /**
     * Keeps the given list itself; RecorridoResultadosDeserializer passes its freshly built list
     * here, replacing the empty default.
     */
    public void setImagen_ruta(ArrayList<ImagenRuta> imagen_ruta) {
        this.imagen_ruta = imagen_ruta;
    }

    public String getImagen_track() {
        return imagen_track;
    }

    public void setImagen_track(String imagen_track) {
        this.imagen_track = imagen_track;
    }

    public String getFile_gpx() {
        return file_gpx;
    }

    public void setFile_gpx(String file_gpx) {
        this.file_gpx = file_gpx;
    }

    public String getNombre_dificultad() {
        return nombre_dificultad;
    }

    public void setNombre_dificultad(String nombre_dificultad) {
        this.nombre_dificultad = nombre_dificultad;
    }

    public String getIcono_dificultad() {
        return icono_dificultad;
    }

    public void setIcono_dificultad(String icono_dificultad) {
        this.icono_dificultad = icono_dificultad;
    }

    public String getLatitud_inicio_ruta() {
        return latitud_inicio_ruta;
    }

    public void setLatitud_inicio_ruta(String latitud_inicio_ruta) {
        this.latitud_inicio_ruta = latitud_inicio_ruta;
    }

    public String getLongitud_inicio_ruta() {
        return longitud_inicio_ruta;
    }

    public void setLongitud_inicio_ruta(String longitud_inicio_ruta) {
        this.longitud_inicio_ruta = longitud_inicio_ruta;
    }

    public String getDistancia_inicio_ruta() {
        return distancia_inicio_ruta;
    }

    public void setDistancia_inicio_ruta(String distancia_inicio_ruta) {
        this.distancia_inicio_ruta = distancia_inicio_ruta;
    }

    public String getNopinion_ruta() {
        return nopinion_ruta;
    }

    public void setNopinion_ruta(String nopinion_ruta) {
        this.nopinion_ruta = nopinion_ruta;
    }

    public String getNombre_categoria_ruta() {
        return nombre_categoria_ruta;
    }

    public void setNombre_categoria_ruta(String nombre_categoria_ruta) {
        this.nombre_categoria_ruta = nombre_categoria_ruta;
    }

    public String getImagen_categoria_ruta() {
        return imagen_categoria_ruta;
    }

    public void setImagen_categoria_ruta(String imagen_categoria_ruta) {
        this.imagen_categoria_ruta = imagen_categoria_ruta;
    }

    public ArrayList<TrackRuta> getTrack_ruta() {
        return track_ruta;
    }

    /**
     * Like the other list setters, this shares the caller's list rather than copying it.
     */
    public void setTrack_ruta(ArrayList<TrackRuta> track_ruta) {
        this.track_ruta = track_ruta;
    }

    public ArrayList<AvisoRuta> getAviso_ruta() {
        return aviso_ruta;
    }

    public void setAviso_ruta(ArrayList<AvisoRuta> aviso_ruta) {
        this.aviso_ruta = aviso_ruta;
    }

    public ArrayList<ExploradorRuta> getExplorador_ruta() {
        return explorador_ruta;
    }

    public void setExplorador_ruta(ArrayList<ExploradorRuta> explorador_ruta) {
        this.explorador_ruta = explorador_ruta;
    }

    public ArrayList<Zona> getZona_ruta() {
        return zona_ruta;
    }

    public void setZona_ruta(ArrayList<Zona> zona_ruta) {
        this.zona_ruta = zona_ruta;
    }

    public ArrayList<Experiencia> getExperiencia_ruta() {
        return experiencia_ruta;
    }

    public void setExperiencia_ruta(ArrayList<Experiencia> experiencia_ruta) {
        this.experiencia_ruta = experiencia_ruta;
    }

    public ArrayList<Experiencia> getQuedada_comunidad_ruta() {
        return quedada_comunidad_ruta;
    }

    public void setQuedada_comunidad_ruta(ArrayList<Experiencia> quedada_comunidad_ruta) {
        this.quedada_comunidad_ruta = quedada_comunidad_ruta;
    }

    public ArrayList<Experiencia> getQuedada_empresa_ruta() {
        return quedada_empresa_ruta;
    }

    public void setQuedada_empresa_ruta(ArrayList<Experiencia> quedada_empresa_ruta) {
        this.quedada_empresa_ruta = quedada_empresa_ruta;
    }

    public ArrayList<OpinionRuta> getOpinion_ruta() {
        return opinion_ruta;
    }

    public void setOpinion_ruta(ArrayList<OpinionRuta> opinion_ruta) {
        this.opinion_ruta = opinion_ruta;
    }

    /**
     * Filled from the url_track key by the deserializer, as "" when that key is JSON null.
     */
    public String getUrl_track() {
        return url_track;
    }

    public void setUrl_track(String url_track) {
        this.url_track = url_track;
    }
}
