/*
 * A plain mutable data holder for one Experiencia record. It keeps dozens of String fields and
 * five ArrayList collections of other model types, with a get/set pair for each field and a
 * toString for display. No method links one field to another: values go in and come out unchanged,
 * and nothing checks format, range or null. The collections start as empty lists and are shared by
 * reference through their getters and setters. A caller therefore owns any parsing, and any
 * mutation made through a returned list changes this record.
 */
package es.quadavex.ciclamadrid.dataModel;

import java.util.ArrayList;

/**
 * There is no declared constructor, so only the implicit no-argument one exists. A new instance
 * has every String field null and every list empty until the setters are called one by one.
 */
public class Experiencia {

    /**
     * Identifiers are kept as text, so callers compare them with equals rather than ==. Each stays
     * null until its setter runs.
     */
    private String id_propuesta;
    private String id_experiencia;
    private String id_entidad;
    private String id_usuario;
    /**
     * The accessors for this field sit after the others, near the end of the class. It pairs with
     * the category name and image fields declared just below.
     */
    private String id_categoria_ruta;
    private String id_ruta;
    private String titulo;
    private String descripcion;
    /**
     * The meeting-point fields are plain text. Getting numbers out of the latitude and longitude
     * needs something like Double.parseDouble, which throws NumberFormatException on non-numeric
     * text and NullPointerException when the field was never set.
     */
    private String direccion_quedar;
    private String codpostal_quedar;
    private String latitud_quedar;
    private String longitud_quedar;
    /**
     * Start and end dates are stored exactly as received, with no format checked. Comparing or
     * ordering two experiences by date means parsing both strings in the source's format first.
     */
    private String fecha_inicio;
    private String fecha_fin;
    private String tipo_invitacion;
    /**
     * Capacity and price are text too. A value such as "12" has to be parsed, for example with
     * Integer.parseInt, before any arithmetic, and the caller must handle null or non-numeric
     * content.
     */
    private String max_usuarios;
    private String precio;
    private String url_reservar;
    /**
     * Held as a String rather than a boolean, so no fixed set of values is enforced here; whatever
     * text the source supplies is what the getter returns.
     */
    private String activado;
    private String imagen_experiencia;
    private String fecha_modificacion;

    /**
     * Category, entity and user details are copied into this record as separate strings instead of
     * being referenced as objects. Changing one of them here does not touch any other record
     * holding the same ids.
     */
    private String nombre_categoria_ruta;
    private String imagen_categoria_ruta;

    private String nombre_entidad;
    private String icono_entidad;

    private String nombre_usuario;
    private String tipo_usuario;
    private String imagen_usuario;

    /**
     * The route fields form their own group, independent of the meeting point fields above.
     * Distance, elevation and duration are strings, so units and number format depend entirely on
     * whoever fills them.
     */
    private String titulo_ruta; //Es el nombre de la ruta
    private String descripcion_ruta;
    private String color_ruta;
    private String distancia_ruta;
    private String elevacion_ruta;
    private String duracion_ruta;
    private String url_track_ruta;
    private String imagen_ruta;
    private String imagen_track_ruta;
    private String nombre_dificultad;
    private String icono_dificultad;
    /**
     * This text value and the usuario_opinion_ruta list are set independently. Nothing in the
     * class keeps the stored figure equal to the list's size.
     */
    private String nopinion_ruta;

    private String npopularidad_experiencia;

    /**
     * Likewise, nusuario_asistir_experiencia is not derived from usuario_asistir_experiencia. Both
     * must be set consistently by the caller if they are meant to agree.
     */
    private String nusuario_invitado_experiencia;
    private String nusuario_asistir_experiencia;
    private String ninvitacion_restante_experiencia;

    /**
     * These start coordinates are distinct from latitud_quedar and longitud_quedar. Each pair is
     * set on its own, with no conversion between them.
     */
    private String latitud_inicio_ruta;
    private String longitud_inicio_ruta;

    /**
     * Both distances are stored values, not computed from the coordinate fields. If the
     * coordinates change, these strings stay as they were until their setters are called.
     */
    private String distancia_inicio_ruta;
    private String distancia_quedar_experiencia;

    /**
     * These flags are free text with no validation. Code that branches on them must match the
     * exact strings the source produces.
     */
    private String es_creador_experiencia;
    private String estado_invitado_experiencia;

    private String me_gusta_experiencia;

    /**
     * Initializing the list here means getEtapa_experiencia returns an empty list rather than null
     * on a fresh instance. That holds until a setter is given null.
     */
    private ArrayList<EtapaExperiencia> etapa_experiencia = new ArrayList<>();

    private ArrayList<User> usuario_opinion_ruta = new ArrayList<>();

    private ArrayList<TrackRuta> track_ruta = new ArrayList<>();

    private ArrayList<User> usuario_asistir_experiencia = new ArrayList<>();

    /**
     * This fifth list has the same initialization and accessors as the others, but toString does
     * not print it.
     */
    private ArrayList<ExploradorCategoria> explorador_experiencia= new ArrayList<>();

    public String getId_propuesta() {
        return id_propuesta;
    }

    public void setId_propuesta(String id_propuesta) {
        this.id_propuesta = id_propuesta;
    }

    public String getId_experiencia() {
        return id_experiencia;
    }

    public void setId_experiencia(String id_experiencia) {
        this.id_experiencia = id_experiencia;
    }

    public String getId_entidad() {
        return id_entidad;
    }

    public void setId_entidad(String id_entidad) {
        this.id_entidad = id_entidad;
    }

    public String getId_usuario() {
        return id_usuario;
    }

    public void setId_usuario(String id_usuario) {
        this.id_usuario = id_usuario;
    }

    public String getId_ruta() {
        return id_ruta;
    }

    public void setId_ruta(String id_ruta) {
        this.id_ruta = id_ruta;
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

    public String getDireccion_quedar() {
        return direccion_quedar;
    }

    public void setDireccion_quedar(String direccion_quedar) {
        this.direccion_quedar = direccion_quedar;
    }

    public String getCodpostal_quedar() {
        return codpostal_quedar;
    }

    public void setCodpostal_quedar(String codpostal_quedar) {
        this.codpostal_quedar = codpostal_quedar;
    }

    /**
     * The getter hands back the raw string with no trimming or conversion, so a value set as "
     * 40.4" comes back with its leading space.
     */
    public String getLatitud_quedar() {
        return latitud_quedar;
    }

    public void setLatitud_quedar(String latitud_quedar) {
        this.latitud_quedar = latitud_quedar;
    }

    public String getLongitud_quedar() {
        return longitud_quedar;
    }

    public void setLongitud_quedar(String longitud_quedar) {
        this.longitud_quedar = longitud_quedar;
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

    public String getTipo_invitacion() {
        return tipo_invitacion;
    }

    public void setTipo_invitacion(String tipo_invitacion) {
        this.tipo_invitacion = tipo_invitacion;
    }

    public String getMax_usuarios() {
        return max_usuarios;
    }

    public void setMax_usuarios(String max_usuarios) {
        this.max_usuarios = max_usuarios;
    }

    public String getPrecio() {
        return precio;
    }

    public void setPrecio(String precio) {
        this.precio = precio;
    }

    public String getUrl_reservar() {
        return url_reservar;
    }

    public void setUrl_reservar(String url_reservar) {
        this.url_reservar = url_reservar;
    }

    public String getActivado() {
        return activado;
    }

    public void setActivado(String activado) {
        this.activado = activado;
    }

    public String getImagen_experiencia() {
        return imagen_experiencia;
    }

    public void setImagen_experiencia(String imagen_experiencia) {
        this.imagen_experiencia = imagen_experiencia;
    }

    public String getFecha_modificacion() {
        return fecha_modificacion;
    }

    public void setFecha_modificacion(String fecha_modificacion) {
        this.fecha_modificacion = fecha_modificacion;
    }

    public String getNombre_entidad() {
        return nombre_entidad;
    }

    public void setNombre_entidad(String nombre_entidad) {
        this.nombre_entidad = nombre_entidad;
    }

    public String getIcono_entidad() {
        return icono_entidad;
    }

    public void setIcono_entidad(String icono_entidad) {
        this.icono_entidad = icono_entidad;
    }

    public String getNombre_usuario() {
        return nombre_usuario;
    }

    public void setNombre_usuario(String nombre_usuario) {
        this.nombre_usuario = nombre_usuario;
    }

    public String getTipo_usuario() {
        return tipo_usuario;
    }

    public void setTipo_usuario(String tipo_usuario) {
        this.tipo_usuario = tipo_usuario;
    }

    public String getImagen_usuario() {
        return imagen_usuario;
    }

    public void setImagen_usuario(String imagen_usuario) {
        this.imagen_usuario = imagen_usuario;
    }

    public String getTitulo_ruta() {
        return titulo_ruta;
    }

    public void setTitulo_ruta(String titulo_ruta) {
        this.titulo_ruta = titulo_ruta;
    }

    public String getDescripcion_ruta() {
        return descripcion_ruta;
    }

    public void setDescripcion_ruta(String descripcion_ruta) {
        this.descripcion_ruta = descripcion_ruta;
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

    public String getElevacion_ruta() {
        return elevacion_ruta;
    }

    public void setElevacion_ruta(String elevacion_ruta) {
        this.elevacion_ruta = elevacion_ruta;
    }

    public String getDuracion_ruta() {
        return duracion_ruta;
    }

    public void setDuracion_ruta(String duracion_ruta) {
        this.duracion_ruta = duracion_ruta;
    }

    public String getUrl_track_ruta() {
        return url_track_ruta;
    }

    public void setUrl_track_ruta(String url_track_ruta) {
        this.url_track_ruta = url_track_ruta;
    }

    public String getImagen_ruta() {
        return imagen_ruta;
    }

    public void setImagen_ruta(String imagen_ruta) {
        this.imagen_ruta = imagen_ruta;
    }

    public String getImagen_track_ruta() {
        return imagen_track_ruta;
    }

    public void setImagen_track_ruta(String imagen_track_ruta) {
        this.imagen_track_ruta = imagen_track_ruta;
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

    public String getNopinion_ruta() {
        return nopinion_ruta;
    }

    public void setNopinion_ruta(String nopinion_ruta) {
        this.nopinion_ruta = nopinion_ruta;
    }

    public String getNpopularidad_experiencia() {
        return npopularidad_experiencia;
    }

    public void setNpopularidad_experiencia(String npopularidad_experiencia) {
        this.npopularidad_experiencia = npopularidad_experiencia;
    }

    public String getNusuario_invitado_experiencia() {
        return nusuario_invitado_experiencia;
    }

    public void setNusuario_invitado_experiencia(String nusuario_invitado_experiencia) {
        this.nusuario_invitado_experiencia = nusuario_invitado_experiencia;
    }

    public String getNusuario_asistir_experiencia() {
        return nusuario_asistir_experiencia;
    }

    public void setNusuario_asistir_experiencia(String nusuario_asistir_experiencia) {
        this.nusuario_asistir_experiencia = nusuario_asistir_experiencia;
    }

    public String getNinvitacion_restante_experiencia() {
        return ninvitacion_restante_experiencia;
    }

    public void setNinvitacion_restante_experiencia(String ninvitacion_restante_experiencia) {
        this.ninvitacion_restante_experiencia = ninvitacion_restante_experiencia;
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

    public String getDistancia_quedar_experiencia() {
        return distancia_quedar_experiencia;
    }

    public void setDistancia_quedar_experiencia(String distancia_quedar_experiencia) {
        this.distancia_quedar_experiencia = distancia_quedar_experiencia;
    }

    public String getEs_creador_experiencia() {
        return es_creador_experiencia;
    }

    public void setEs_creador_experiencia(String es_creador_experiencia) {
        this.es_creador_experiencia = es_creador_experiencia;
    }

    public String getEstado_invitado_experiencia() {
        return estado_invitado_experiencia;
    }

    public void setEstado_invitado_experiencia(String estado_invitado_experiencia) {
        this.estado_invitado_experiencia = estado_invitado_experiencia;
    }

    public String getMe_gusta_experiencia() {
        return me_gusta_experiencia;
    }

    public void setMe_gusta_experiencia(String me_gusta_experiencia) {
        this.me_gusta_experiencia = me_gusta_experiencia;
    }

    /**
     * Accessors for id_categoria_ruta, nombre_categoria_ruta and imagen_categoria_ruta are grouped
     * here. They behave like every other plain getter and setter above.
     */
    public String getId_categoria_ruta() {
        return id_categoria_ruta;
    }

    public void setId_categoria_ruta(String id_categoria_ruta) {
        this.id_categoria_ruta = id_categoria_ruta;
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

    /**
     * Returns the live list, not a copy. Calling add or clear on the result changes this record's
     * contents directly.
     */
    public ArrayList<EtapaExperiencia> getEtapa_experiencia() {
        return etapa_experiencia;
    }

    /**
     * Stores the caller's list reference as is. Later edits the caller makes to that same list
     * show up here, and passing null makes the getter return null afterwards.
     */
    public void setEtapa_experiencia(ArrayList<EtapaExperiencia> etapa_experiencia) {
        this.etapa_experiencia = etapa_experiencia;
    }

    /**
     * Same sharing rule as the stage list: the returned list is the field itself.
     */
    public ArrayList<User> getUsuario_opinion_ruta() {
        return usuario_opinion_ruta;
    }

    public void setUsuario_opinion_ruta(ArrayList<User> usuario_opinion_ruta) {
        this.usuario_opinion_ruta = usuario_opinion_ruta;
    }

    /**
     * Returns the stored track list by reference. An empty list means none were set, not that a
     * fetch failed.
     */
    public ArrayList<TrackRuta> getTrack_ruta() {
        return track_ruta;
    }

    /**
     * Replacing the list drops the previous reference entirely. Anyone still holding the old list
     * will no longer see changes made through this record.
     */
    public void setTrack_ruta(ArrayList<TrackRuta> track_ruta) {
        this.track_ruta = track_ruta;
    }

    /**
     * Returns the attendee list by reference. Its size is not tied to
     * nusuario_asistir_experiencia.
     */
    public ArrayList<User> getUsuario_asistir_experiencia() {
        return usuario_asistir_experiencia;
    }

    public void setUsuario_asistir_experiencia(ArrayList<User> usuario_asistir_experiencia) {
        this.usuario_asistir_experiencia = usuario_asistir_experiencia;
    }

    /**
     * Returns the live list. Note that its contents never appear in toString output.
     */
    public ArrayList<ExploradorCategoria> getExplorador_experiencia() {
        return explorador_experiencia;
    }

    /**
     * Stores the reference with no copy and no null check, so a null argument replaces the initial
     * empty list.
     */
    public void setExplorador_experiencia(ArrayList<ExploradorCategoria> explorador_experiencia) {
        this.explorador_experiencia = explorador_experiencia;
    }

    @Override
    public String toString() {
        // The text is built by string concatenation. A null String field prints inside quotes, so
        // an unset titulo shows as titulo='null', which looks the same as the literal text "null".
        // Each list prints through ArrayList.toString as [a, b] using its elements' own toString,
        // or [] when empty. explorador_experiencia is left out of the output.
        return "Experiencia{" +
                "id_propuesta='" + id_propuesta + '\'' +
                ", id_experiencia='" + id_experiencia + '\'' +
                ", id_entidad='" + id_entidad + '\'' +
                ", id_usuario='" + id_usuario + '\'' +
                ", id_categoria_ruta='" + id_categoria_ruta + '\'' +
                ", id_ruta='" + id_ruta + '\'' +
                ", titulo='" + titulo + '\'' +
                ", descripcion='" + descripcion + '\'' +
                ", direccion_quedar='" + direccion_quedar + '\'' +
                ", codpostal_quedar='" + codpostal_quedar + '\'' +
                ", latitud_quedar='" + latitud_quedar + '\'' +
                ", longitud_quedar='" + longitud_quedar + '\'' +
                ", fecha_inicio='" + fecha_inicio + '\'' +
                ", fecha_fin='" + fecha_fin + '\'' +
                ", tipo_invitacion='" + tipo_invitacion + '\'' +
                ", max_usuarios='" + max_usuarios + '\'' +
                ", precio='" + precio + '\'' +
                ", url_reservar='" + url_reservar + '\'' +
                ", activado='" + activado + '\'' +
                ", imagen_experiencia='" + imagen_experiencia + '\'' +
                ", fecha_modificacion='" + fecha_modificacion + '\'' +
                ", nombre_categoria_ruta='" + nombre_categoria_ruta + '\'' +
                ", imagen_categoria_ruta='" + imagen_categoria_ruta + '\'' +
                ", nombre_entidad='" + nombre_entidad + '\'' +
                ", icono_entidad='" + icono_entidad + '\'' +
                ", nombre_usuario='" + nombre_usuario + '\'' +
                ", tipo_usuario='" + tipo_usuario + '\'' +
                ", imagen_usuario='" + imagen_usuario + '\'' +
                ", titulo_ruta='" + titulo_ruta + '\'' +
                ", descripcion_ruta='" + descripcion_ruta + '\'' +
                ", color_ruta='" + color_ruta + '\'' +
                ", distancia_ruta='" + distancia_ruta + '\'' +
                ", elevacion_ruta='" + elevacion_ruta + '\'' +
                ", duracion_ruta='" + duracion_ruta + '\'' +
                ", url_track_ruta='" + url_track_ruta + '\'' +
                ", imagen_ruta='" + imagen_ruta + '\'' +
                ", imagen_track_ruta='" + imagen_track_ruta + '\'' +
                ", nombre_dificultad='" + nombre_dificultad + '\'' +
                ", icono_dificultad='" + icono_dificultad + '\'' +
                ", nopinion_ruta='" + nopinion_ruta + '\'' +
                ", npopularidad_experiencia='" + npopularidad_experiencia + '\'' +
                ", nusuario_invitado_experiencia='" + nusuario_invitado_experiencia + '\'' +
                ", nusuario_asistir_experiencia='" + nusuario_asistir_experiencia + '\'' +
                ", ninvitacion_restante_experiencia='" + ninvitacion_restante_experiencia + '\'' +
                ", latitud_inicio_ruta='" + latitud_inicio_ruta + '\'' +
                ", longitud_inicio_ruta='" + longitud_inicio_ruta + '\'' +
                ", distancia_inicio_ruta='" + distancia_inicio_ruta + '\'' +
                ", distancia_quedar_experiencia='" + distancia_quedar_experiencia + '\'' +
                ", es_creador_experiencia='" + es_creador_experiencia + '\'' +
                ", estado_invitado_experiencia='" + estado_invitado_experiencia + '\'' +
                ", me_gusta_experiencia='" + me_gusta_experiencia + '\'' +
                ", etapa_experiencia=" + etapa_experiencia +
                ", usuario_opinion_ruta=" + usuario_opinion_ruta +
                ", track_ruta=" + track_ruta +
                ", usuario_asistir_experiencia=" + usuario_asistir_experiencia +
                '}';
    }

}
