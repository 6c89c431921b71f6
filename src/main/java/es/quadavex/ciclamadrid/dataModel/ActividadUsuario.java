/*
 * Plain holder for one entry of a user activity feed: two dozen private text fields plus one list
 * of ImagenComentario, each reached only through its own getter and setter, with no logic or
 * validation between them. ActividadUsuarioListDeserializer creates an instance with the empty
 * constructor and calls every setter once for each element of the "actividad_usuario" JSON array,
 * turning JSON null into "" for all text fields. Only the image list can stay null after that,
 * when its JSON value is null. The class does not decide which groups of fields matter for an
 * entry; it stores whatever it is given.
 */
package es.quadavex.ciclamadrid.dataModel;

import java.util.ArrayList;

/**
 *
 * Estructura datos actividades usuarios
 *
 */

public class ActividadUsuario {

    /**
     * Identifiers and the activity type are text, not numbers, so they must be compared as
     * strings; the deserializer fills them with "" when the JSON value is null.
     */
    private String id_actividad;
    private String tipo_actividad;
    private String id_usuario;
    private String id_seguido;
    private String id_invitado;
    private String id_experiencia;
    private String id_comentario_ruta;
    private String fecha_publicacion;

    /**
     * Name and image of the user who produced the activity, kept apart from the followed and
     * invited pairs below, so one entry can carry up to three users at once.
     */
    private String nombre_usuario_actividad;
    private String imagen_usuario_actividad;

    private String nombre_usuario_seguido;
    private String imagen_usuario_seguido;

    private String nombre_usuario_invitado;
    private String imagen_usuario_invitado;

    /**
     * Experience details are stored as text exactly as read; price, maximum users and attendee
     * count are not numbers here, so a caller doing arithmetic must parse them and handle "" for a
     * null source value.
     */
    private String titulo_experiencia;
    private String titulo_ruta_experiencia;
    private String fecha_inicio_experiencia;
    private String precio_experiencia;
    private String url_reservar_experiencia;
    private String max_usuarios_experiencia;
    private String nusuario_asistir_experiencia;
    private String imagen_experiencia;

    private String titulo_ruta_comentario;
    /**
     * The only field the deserializer can leave null: it is set only when "imagen_comentario_ruta"
     * is not JSON null, so readers need a null check, while an empty JSON array gives an empty
     * list instead.
     */
    private ArrayList<ImagenComentario> imagen_comentario_ruta;

    private String mensaje_actividad;

    /**
     * Leaves every field null until its setter runs; the deserializer relies on this constructor
     * and fills the fields afterwards.
     */
    public ActividadUsuario()  {  }


    public String getId_actividad() {
        return id_actividad;
    }

    public void setId_actividad(String id_actividad) {
        this.id_actividad = id_actividad;
    }

    public String getId_usuario() {
        return id_usuario;
    }

    public void setId_usuario(String id_usuario) {
        this.id_usuario = id_usuario;
    }

    public String getId_seguido() {
        return id_seguido;
    }

    public void setId_seguido(String id_seguido) {
        this.id_seguido = id_seguido;
    }

    public String getId_invitado() {
        return id_invitado;
    }

    public void setId_invitado(String id_invitado) {
        this.id_invitado = id_invitado;
    }

    public String getId_experiencia() {
        return id_experiencia;
    }

    public void setId_experiencia(String id_experiencia) {
        this.id_experiencia = id_experiencia;
    }

    public String getId_comentario_ruta() {
        return id_comentario_ruta;
    }

    public void setId_comentario_ruta(String id_comentario_ruta) {
        this.id_comentario_ruta = id_comentario_ruta;
    }

    public String getTipo_actividad() {
        return tipo_actividad;
    }

    public void setTipo_actividad(String tipo_actividad) {
        this.tipo_actividad = tipo_actividad;
    }

    public String getFecha_publicacion() {
        return fecha_publicacion;
    }

    public void setFecha_publicacion(String fecha_publicacion) {
        this.fecha_publicacion = fecha_publicacion;
    }

    public String getNombre_usuario_actividad() {
        return nombre_usuario_actividad;
    }

    public void setNombre_usuario_actividad(String nombre_usuario_actividad) {
        this.nombre_usuario_actividad = nombre_usuario_actividad;
    }

    public String getImagen_usuario_actividad() {
        return imagen_usuario_actividad;
    }

    public void setImagen_usuario_actividad(String imagen_usuario_actividad) {
        this.imagen_usuario_actividad = imagen_usuario_actividad;
    }

    public String getNombre_usuario_seguido() {
        return nombre_usuario_seguido;
    }

    public void setNombre_usuario_seguido(String nombre_usuario_seguido) {
        this.nombre_usuario_seguido = nombre_usuario_seguido;
    }

    public String getImagen_usuario_seguido() {
        return imagen_usuario_seguido;
    }

    public void setImagen_usuario_seguido(String imagen_usuario_seguido) {
        this.imagen_usuario_seguido = imagen_usuario_seguido;
    }

    public String getNombre_usuario_invitado() {
        return nombre_usuario_invitado;
    }

    public void setNombre_usuario_invitado(String nombre_usuario_invitado) {
        this.nombre_usuario_invitado = nombre_usuario_invitado;
    }

    public String getImagen_usuario_invitado() {
        return imagen_usuario_invitado;
    }

    public void setImagen_usuario_invitado(String imagen_usuario_invitado) {
        this.imagen_usuario_invitado = imagen_usuario_invitado;
    }

    public String getTitulo_experiencia() {
        return titulo_experiencia;
    }

    public void setTitulo_experiencia(String titulo_experiencia) {
        this.titulo_experiencia = titulo_experiencia;
    }

    public String getTitulo_ruta_experiencia() {
        return titulo_ruta_experiencia;
    }

    public void setTitulo_ruta_experiencia(String titulo_ruta_experiencia) {
        this.titulo_ruta_experiencia = titulo_ruta_experiencia;
    }

    public String getFecha_inicio_experiencia() {
        return fecha_inicio_experiencia;
    }

    public void setFecha_inicio_experiencia(String fecha_inicio_experiencia) {
        this.fecha_inicio_experiencia = fecha_inicio_experiencia;
    }

    public String getPrecio_experiencia() {
        return precio_experiencia;
    }

    public void setPrecio_experiencia(String precio_experiencia) {
        this.precio_experiencia = precio_experiencia;
    }

    public String getUrl_reservar_experiencia() {
        return url_reservar_experiencia;
    }

    public void setUrl_reservar_experiencia(String url_reservar_experiencia) {
        this.url_reservar_experiencia = url_reservar_experiencia;
    }

    public String getMax_usuarios_experiencia() {
        return max_usuarios_experiencia;
    }

    public void setMax_usuarios_experiencia(String max_usuarios_experiencia) {
        this.max_usuarios_experiencia = max_usuarios_experiencia;
    }

    public String getNusuario_asistir_experiencia() {
        return nusuario_asistir_experiencia;
    }

    public void setNusuario_asistir_experiencia(String nusuario_asistir_experiencia) {
        this.nusuario_asistir_experiencia = nusuario_asistir_experiencia;
    }

    public String getImagen_experiencia() {
        return imagen_experiencia;
    }

    public void setImagen_experiencia(String imagen_experiencia) {
        this.imagen_experiencia = imagen_experiencia;
    }

    public String getTitulo_ruta_comentario() {
        return titulo_ruta_comentario;
    }

    public void setTitulo_ruta_comentario(String titulo_ruta_comentario) {
        this.titulo_ruta_comentario = titulo_ruta_comentario;
    }

    /**
     * Returns the stored list object itself, so adding or removing images through it changes this
     * activity; it may be null, as described at the field.
     */
    public ArrayList<ImagenComentario> getImagen_comentario_ruta() {
        return imagen_comentario_ruta;
    }

    /**
     * Stores the given list by reference without copying, so later changes the caller makes to it
     * show through this object.
     */
    public void setImagen_comentario_ruta(ArrayList<ImagenComentario> imagen_comentario_ruta) {
        this.imagen_comentario_ruta = imagen_comentario_ruta;
    }

    public String getMensaje_actividad() {
        return mensaje_actividad;
    }

    public void setMensaje_actividad(String mensaje_actividad) {
        this.mensaje_actividad = mensaje_actividad;
    }
}
