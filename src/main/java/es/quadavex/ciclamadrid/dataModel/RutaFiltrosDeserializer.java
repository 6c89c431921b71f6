/*
 * Turns the route-detail JSON tree into a RutaFiltros in one pass. deserialize copies the four
 * envelope strings, then, only when "ruta" holds a value, builds a fresh Ruta, copies its scalar
 * keys, walks each nested array in order and stores the Ruta on the result as its last step. Every
 * scalar of the route and its items is read through str, and every optional array is guarded by
 * has. Explorers and the three experience lists come from the helpers exploradores and
 * experiencias, which build a new list each call. The class holds no fields, so nothing carries
 * over between calls.
 */
package es.quadavex.ciclamadrid.dataModel;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Builds a RutaFiltros from the route-detail answer:
 * { success, code, info, timestamp, "ruta": { route keys, "imagen_ruta", "track_ruta", "aviso_ruta",
 * "explorador_ruta", "zona_ruta", "experiencia_ruta", "quedada_comunidad_ruta",
 * "quedada_empresa_ruta", "opinion_ruta" } }.
 * Items: imagen_ruta as in the search answers; track_ruta {id_track, id_ruta, latitud, longitud,
 * elevacion}; aviso_ruta the AvisoRuta keys plus "imagen_aviso": [{id_imagen, id_incidencia_global,
 * url_imagen, fecha_modificacion}]; explorador_ruta {id_categoria, titulo, imagen_categoria,
 * "explorador_categoria": [{id_tipo_explorador_global, id_tipo_explorador, id_categoria, nombre,
 * descripcion, icono, "explorador_tipologia": [explorer]}]}; zona_ruta {id_zona, nombre, imagen_zona};
 * the three experience lists hold experiences; opinion_ruta opinions with "imagen_comentario".
 * As in the sibling deserializers, every scalar key read must be present and a JSON null becomes "".
 * The route itself and each of its lists may be absent or null: a missing route leaves getRuta()
 * null, a missing list leaves the route's list empty.
 */
public class RutaFiltrosDeserializer implements JsonDeserializer<RutaFiltros> {

    @Override
    public RutaFiltros deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        RutaFiltros rutaFiltrosObject = new RutaFiltros();

        JsonObject jsonObject = json.getAsJsonObject();
        // The envelope keys are read straight, without str. Each must be present, or get returns
        // null and the call throws a NullPointerException, and each must not be JSON null, which
        // throws UnsupportedOperationException instead of giving "". A number or boolean comes
        // back as its text, so "success": true is stored as "true".
        rutaFiltrosObject.setSuccess(jsonObject.get("success").getAsString());
        rutaFiltrosObject.setCode(jsonObject.get("code").getAsString());
        rutaFiltrosObject.setInfo(jsonObject.get("info").getAsString());
        rutaFiltrosObject.setTimestamp(jsonObject.get("timestamp").getAsString());

        // A missing key and "ruta": null both skip the whole block, so the result still carries
        // the filled envelope.
        if (has(jsonObject, "ruta")) {
            // getAsJsonObject throws IllegalStateException when "ruta" is present but is not an
            // object, for example an array, and that fails the whole parse.
            JsonObject rutaJsonObject = jsonObject.get("ruta").getAsJsonObject();
            Ruta ruta = new Ruta();

            // A key missing from the route object makes str throw a NullPointerException, so all
            // twenty-two keys below must come in every answer, even if only as null.
            ruta.setId_ruta(str(rutaJsonObject, "id_ruta"));
            ruta.setId_circuito(str(rutaJsonObject, "id_circuito"));
            ruta.setTitulo(str(rutaJsonObject, "titulo"));
            ruta.setDescripcion(str(rutaJsonObject, "descripcion"));
            ruta.setColor_ruta(str(rutaJsonObject, "color_ruta"));
            ruta.setDistancia_ruta(str(rutaJsonObject, "distancia_ruta"));
            ruta.setColor(str(rutaJsonObject, "color"));
            ruta.setDistancia(str(rutaJsonObject, "distancia"));
            ruta.setElevacion(str(rutaJsonObject, "elevacion"));
            ruta.setDuracion(str(rutaJsonObject, "duracion"));
            ruta.setFecha_modificacion(str(rutaJsonObject, "fecha_modificacion"));
            ruta.setImagen_track(str(rutaJsonObject, "imagen_track"));
            ruta.setFile_gpx(str(rutaJsonObject, "file_gpx"));
            ruta.setNombre_dificultad(str(rutaJsonObject, "nombre_dificultad"));
            ruta.setIcono_dificultad(str(rutaJsonObject, "icono_dificultad"));
            ruta.setLatitud_inicio_ruta(str(rutaJsonObject, "latitud_inicio_ruta"));
            ruta.setLongitud_inicio_ruta(str(rutaJsonObject, "longitud_inicio_ruta"));
            ruta.setDistancia_inicio_ruta(str(rutaJsonObject, "distancia_inicio_ruta"));
            ruta.setNopinion_ruta(str(rutaJsonObject, "nopinion_ruta"));
            ruta.setNombre_categoria_ruta(str(rutaJsonObject, "nombre_categoria_ruta"));
            ruta.setImagen_categoria_ruta(str(rutaJsonObject, "imagen_categoria_ruta"));
            ruta.setUrl_track(str(rutaJsonObject, "url_track"));

            // imagen_ruta
            if (has(rutaJsonObject, "imagen_ruta")) {
                // Elements are taken in array order, so for two images the first in the answer is
                // added first. Each element must be a JSON object; a bare string such as a URL
                // makes getAsJsonObject throw IllegalStateException.
                for (JsonElement imagenJson : rutaJsonObject.get("imagen_ruta").getAsJsonArray()) {
                    JsonObject imagenJsonObject = imagenJson.getAsJsonObject();
                    ImagenRuta imagenRuta = new ImagenRuta();
                    imagenRuta.setId_multimedia(str(imagenJsonObject, "id_multimedia"));
                    imagenRuta.setId_ruta(str(imagenJsonObject, "id_ruta"));
                    imagenRuta.setUrl_multimedia(str(imagenJsonObject, "url_multimedia"));
                    imagenRuta.setFecha_modificacion(str(imagenJsonObject, "fecha_modificacion"));
                    // Appends to the list the new Ruta already holds, reached through its getter,
                    // rather than building a separate list and setting it.
                    ruta.getImagen_ruta().add(imagenRuta);
                }
            }

            // track_ruta
            if (has(rutaJsonObject, "track_ruta")) {
                // Points are appended in the order the answer lists them, so the track keeps its
                // sequence: an array of 500 points gives 500 TrackRuta objects in that order, with
                // coordinates copied as text and never parsed here.
                for (JsonElement trackJson : rutaJsonObject.get("track_ruta").getAsJsonArray()) {
                    JsonObject trackJsonObject = trackJson.getAsJsonObject();
                    TrackRuta trackRuta = new TrackRuta();
                    trackRuta.setId_track(str(trackJsonObject, "id_track"));
                    trackRuta.setId_ruta(str(trackJsonObject, "id_ruta"));
                    trackRuta.setLatitud(str(trackJsonObject, "latitud"));
                    trackRuta.setLongitud(str(trackJsonObject, "longitud"));
                    trackRuta.setElevacion(str(trackJsonObject, "elevacion"));
                    ruta.getTrack_ruta().add(trackRuta);
                }
            }

            // aviso_ruta
            if (has(rutaJsonObject, "aviso_ruta")) {
                // Each warning must carry all twenty scalar keys below; one missing key stops the
                // whole parse through str.
                for (JsonElement avisoJson : rutaJsonObject.get("aviso_ruta").getAsJsonArray()) {
                    JsonObject avisoJsonObject = avisoJson.getAsJsonObject();
                    AvisoRuta aviso = new AvisoRuta();
                    aviso.setId_incidencia_global(str(avisoJsonObject, "id_incidencia_global"));
                    aviso.setTitulo(str(avisoJsonObject, "titulo"));
                    aviso.setTexto_publicacion(str(avisoJsonObject, "texto_publicacion"));
                    aviso.setTexto_solucion(str(avisoJsonObject, "texto_solucion"));
                    aviso.setDireccion(str(avisoJsonObject, "direccion"));
                    aviso.setCodpostal(str(avisoJsonObject, "codpostal"));
                    aviso.setLatitud(str(avisoJsonObject, "latitud"));
                    aviso.setLongitud(str(avisoJsonObject, "longitud"));
                    aviso.setPeligro(str(avisoJsonObject, "peligro"));
                    aviso.setFecha_alta(str(avisoJsonObject, "fecha_alta"));
                    aviso.setFecha_modificacion(str(avisoJsonObject, "fecha_modificacion"));
                    aviso.setNombre_tipo_aviso(str(avisoJsonObject, "nombre_tipo_aviso"));
                    aviso.setImagen_tipo_aviso(str(avisoJsonObject, "imagen_tipo_aviso"));
                    aviso.setNombre_entidad(str(avisoJsonObject, "nombre_entidad"));
                    aviso.setImagen_entidad(str(avisoJsonObject, "imagen_entidad"));
                    aviso.setNombre_zona(str(avisoJsonObject, "nombre_zona"));
                    aviso.setDistancia(str(avisoJsonObject, "distancia"));
                    aviso.setSeguidor(str(avisoJsonObject, "seguidor"));
                    aviso.setNseguidor(str(avisoJsonObject, "nseguidor"));
                    aviso.setId_tipo_estado(str(avisoJsonObject, "id_tipo_estado"));
                    // The nested image list has its own has guard, so a warning without
                    // "imagen_aviso" gets no images from this answer while its other fields are
                    // still read.
                    if (has(avisoJsonObject, "imagen_aviso")) {
                        for (JsonElement imagenJson : avisoJsonObject.get("imagen_aviso").getAsJsonArray()) {
                            JsonObject imagenJsonObject = imagenJson.getAsJsonObject();
                            ImagenAviso imagenAviso = new ImagenAviso();
                            imagenAviso.setId_imagen(str(imagenJsonObject, "id_imagen"));
                            imagenAviso.setId_incidencia_global(str(imagenJsonObject, "id_incidencia_global"));
                            imagenAviso.setUrl_imagen(str(imagenJsonObject, "url_imagen"));
                            imagenAviso.setFecha_modificacion(str(imagenJsonObject, "fecha_modificacion"));
                            aviso.getImagen_aviso().add(imagenAviso);
                        }
                    }
                    // Added only after its images are attached; warnings keep the answer's array
                    // order.
                    ruta.getAviso_ruta().add(aviso);
                }
            }

            // explorador_ruta: tabs of explorer categories, each with its explorers
            if (has(rutaJsonObject, "explorador_ruta")) {
                // Two levels deep: each element here is a category tab whose
                // "explorador_categoria" holds explorer types, and each type's
                // "explorador_tipologia" is read by exploradores. One tab with two types of three
                // explorers each gives one ExploradorRuta, two ExploradorCategoria and six
                // Explorador objects.
                for (JsonElement exploradorRutaJson : rutaJsonObject.get("explorador_ruta").getAsJsonArray()) {
                    JsonObject exploradorRutaJsonObject = exploradorRutaJson.getAsJsonObject();
                    ExploradorRuta exploradorRuta = new ExploradorRuta();
                    exploradorRuta.setId_categoria(str(exploradorRutaJsonObject, "id_categoria"));
                    exploradorRuta.setTitulo(str(exploradorRutaJsonObject, "titulo"));
                    exploradorRuta.setImagen_categoria(str(exploradorRutaJsonObject, "imagen_categoria"));
                    if (has(exploradorRutaJsonObject, "explorador_categoria")) {
                        for (JsonElement categoriaJson : exploradorRutaJsonObject.get("explorador_categoria").getAsJsonArray()) {
                            JsonObject categoriaJsonObject = categoriaJson.getAsJsonObject();
                            ExploradorCategoria exploradorCategoria = new ExploradorCategoria();
                            exploradorCategoria.setId_tipo_explorador_global(str(categoriaJsonObject, "id_tipo_explorador_global"));
                            exploradorCategoria.setId_tipo_explorador(str(categoriaJsonObject, "id_tipo_explorador"));
                            exploradorCategoria.setId_categoria(str(categoriaJsonObject, "id_categoria"));
                            exploradorCategoria.setNombre(str(categoriaJsonObject, "nombre"));
                            exploradorCategoria.setDescripcion(str(categoriaJsonObject, "descripcion"));
                            exploradorCategoria.setIcono(str(categoriaJsonObject, "icono"));
                            // Unlike the lists filled through getters, this sets a list built by
                            // exploradores. That list is a new ArrayList on every call and is
                            // empty when the key is absent or null, so no two types share an
                            // explorer list.
                            exploradorCategoria.setExplorador_tipologia(exploradores(categoriaJsonObject, "explorador_tipologia"));
                            exploradorRuta.getExplorador_categoria().add(exploradorCategoria);
                        }
                    }
                    ruta.getExplorador_ruta().add(exploradorRuta);
                }
            }

            // zona_ruta
            if (has(rutaJsonObject, "zona_ruta")) {
                // Only id_zona, nombre and imagen_zona are read, so id_propuesta stays null and
                // selected stays false on route zones.
                for (JsonElement zonaJson : rutaJsonObject.get("zona_ruta").getAsJsonArray()) {
                    JsonObject zonaJsonObject = zonaJson.getAsJsonObject();
                    Zona zona = new Zona();
                    zona.setId_zona(str(zonaJsonObject, "id_zona"));
                    zona.setNombre(str(zonaJsonObject, "nombre"));
                    zona.setImagen_zona(str(zonaJsonObject, "imagen_zona"));
                    ruta.getZona_ruta().add(zona);
                }
            }

            // The experience, community meet-up and company meet-up lists share one item shape, so
            // one helper reads all three. Each call replaces the route's list with a fresh one,
            // empty when its key is absent or null.
            ruta.setExperiencia_ruta(experiencias(rutaJsonObject, "experiencia_ruta"));
            ruta.setQuedada_comunidad_ruta(experiencias(rutaJsonObject, "quedada_comunidad_ruta"));
            ruta.setQuedada_empresa_ruta(experiencias(rutaJsonObject, "quedada_empresa_ruta"));

            // opinion_ruta
            if (has(rutaJsonObject, "opinion_ruta")) {
                // Opinions are built as OpinionRuta and filled through the Opinion setters; each
                // must carry all eleven scalar keys below.
                for (JsonElement opinionJson : rutaJsonObject.get("opinion_ruta").getAsJsonArray()) {
                    JsonObject opinionJsonObject = opinionJson.getAsJsonObject();
                    OpinionRuta opinionRuta = new OpinionRuta();
                    opinionRuta.setId_comentario(str(opinionJsonObject, "id_comentario"));
                    opinionRuta.setTitulo_comentario(str(opinionJsonObject, "titulo_comentario"));
                    opinionRuta.setComentario(str(opinionJsonObject, "comentario"));
                    opinionRuta.setFecha_comentario(str(opinionJsonObject, "fecha_comentario"));
                    opinionRuta.setTipo_comentario(str(opinionJsonObject, "tipo_comentario"));
                    opinionRuta.setId_usuario(str(opinionJsonObject, "id_usuario"));
                    opinionRuta.setNombre_usuario(str(opinionJsonObject, "nombre_usuario"));
                    opinionRuta.setImagen_usuario(str(opinionJsonObject, "imagen_usuario"));
                    opinionRuta.setId_item(str(opinionJsonObject, "id_item"));
                    opinionRuta.setTitulo_item(str(opinionJsonObject, "titulo_item"));
                    opinionRuta.setImagen_item(str(opinionJsonObject, "imagen_item"));
                    // Read under has like the warning images, and appended in array order to the
                    // opinion's own image list.
                    if (has(opinionJsonObject, "imagen_comentario")) {
                        for (JsonElement imagenJson : opinionJsonObject.get("imagen_comentario").getAsJsonArray()) {
                            JsonObject imagenJsonObject = imagenJson.getAsJsonObject();
                            ImagenComentario imagenComentario = new ImagenComentario();
                            imagenComentario.setId_imagen(str(imagenJsonObject, "id_imagen"));
                            imagenComentario.setId_comentario(str(imagenJsonObject, "id_comentario"));
                            imagenComentario.setUrl_imagen(str(imagenJsonObject, "url_imagen"));
                            imagenComentario.setFecha_modificacion(str(imagenJsonObject, "fecha_modificacion"));
                            opinionRuta.getImagen_comentario().add(imagenComentario);
                        }
                    }
                    ruta.getOpinion_ruta().add(opinionRuta);
                }
            }

            // The route is stored only after every list is filled. If any read above throws, the
            // exception leaves deserialize and no result is returned at all.
            rutaFiltrosObject.setRuta(ruta);
        }
        return rutaFiltrosObject;
    }

    /**
     * True when the key is there and not JSON null.
     */
    private static boolean has(JsonObject jsonObject, String key) {
        // The && short-circuits, so a missing key never reaches isJsonNull. {} gives false, {"k":
        // null} false, {"k": []} true, and {"k": 0} also true, so a caller that then asks for an
        // array still fails on a wrong type.
        return jsonObject.has(key) && !jsonObject.get(key).isJsonNull();
    }

    /**
     * The value of a key that must be present; a JSON null gives "".
     */
    private static String str(JsonObject jsonObject, String key) {
        // Looks the key up twice and does not guard a missing key: get returns null and isJsonNull
        // throws a NullPointerException. {"titulo": "Ruta"} gives "Ruta", and {"precio": 12.5}
        // gives "12.5", the number's text; an object value makes getAsString throw.
        return !jsonObject.get(key).isJsonNull() ? jsonObject.get(key).getAsString() : "";
    }

    /**
     * Builds the explorers of one explorer type from parent[key] and always returns a new list, so
     * the caller can set it without a null check. Each explorer must carry all twenty-eight scalar
     * keys below.
     */
    private static ArrayList<Explorador> exploradores(JsonObject parent, String key) {
        ArrayList<Explorador> exploradores = new ArrayList<>();
        // For {"explorador_tipologia": null} this returns at once with size 0, the same as when
        // the key is missing.
        if (!has(parent, key)) return exploradores;
        for (JsonElement exploradorJson : parent.get(key).getAsJsonArray()) {
            JsonObject exploradorJsonObject = exploradorJson.getAsJsonObject();
            Explorador explorador = new Explorador();
            explorador.setId_explorador_global(str(exploradorJsonObject, "id_explorador_global"));
            explorador.setId_categoria(str(exploradorJsonObject, "id_categoria"));
            explorador.setId_tipo_explorador(str(exploradorJsonObject, "id_tipo_explorador"));
            explorador.setTitulo(str(exploradorJsonObject, "titulo"));
            explorador.setDescripcion(str(exploradorJsonObject, "descripcion"));
            explorador.setEntradilla(str(exploradorJsonObject, "entradilla"));
            explorador.setEmail(str(exploradorJsonObject, "email"));
            explorador.setWeb(str(exploradorJsonObject, "web"));
            explorador.setTelefono(str(exploradorJsonObject, "telefono"));
            explorador.setDireccion(str(exploradorJsonObject, "direccion"));
            explorador.setCodpostal(str(exploradorJsonObject, "codpostal"));
            explorador.setHorario(str(exploradorJsonObject, "horario"));
            explorador.setVisitable(str(exploradorJsonObject, "visitable"));
            explorador.setLatitud(str(exploradorJsonObject, "latitud"));
            explorador.setLongitud(str(exploradorJsonObject, "longitud"));
            explorador.setImagen_explorador(str(exploradorJsonObject, "imagen_explorador"));
            explorador.setFecha_modificacion(str(exploradorJsonObject, "fecha_modificacion"));
            explorador.setNombre_tipo_explorador(str(exploradorJsonObject, "nombre_tipo_explorador"));
            explorador.setImagen_tipo_explorador(str(exploradorJsonObject, "imagen_tipo_explorador"));
            explorador.setNombre_entidad(str(exploradorJsonObject, "nombre_entidad"));
            explorador.setImagen_entidad(str(exploradorJsonObject, "imagen_entidad"));
            explorador.setNombre_zona(str(exploradorJsonObject, "nombre_zona"));
            explorador.setNpromos(str(exploradorJsonObject, "npromos"));
            explorador.setNregalos(str(exploradorJsonObject, "nregalos"));
            explorador.setDistancia(str(exploradorJsonObject, "distancia"));
            explorador.setPopularidad(str(exploradorJsonObject, "popularidad"));
            explorador.setMe_gusta(str(exploradorJsonObject, "me_gusta"));
            explorador.setSeleccionado_explorador_experiencia(str(exploradorJsonObject, "seleccionado_explorador_experiencia"));
            exploradores.add(explorador);
        }
        return exploradores;
    }

    /**
     * Reads the experiences under key into a new list, in array order, and returns an empty list
     * for an absent or null key, as exploradores does. Each experience must carry all forty-nine
     * scalar keys below, since str throws on a missing one.
     */
    private static ArrayList<Experiencia> experiencias(JsonObject parent, String key) {
        ArrayList<Experiencia> experiencias = new ArrayList<>();
        if (!has(parent, key)) return experiencias;
        for (JsonElement experienciaJson : parent.get(key).getAsJsonArray()) {
            JsonObject experienciaJsonObject = experienciaJson.getAsJsonObject();
            Experiencia experiencia = new Experiencia();
            experiencia.setId_experiencia(str(experienciaJsonObject, "id_experiencia"));
            experiencia.setId_entidad(str(experienciaJsonObject, "id_entidad"));
            experiencia.setId_usuario(str(experienciaJsonObject, "id_usuario"));
            experiencia.setId_categoria_ruta(str(experienciaJsonObject, "id_categoria_ruta"));
            experiencia.setId_ruta(str(experienciaJsonObject, "id_ruta"));
            experiencia.setTitulo(str(experienciaJsonObject, "titulo"));
            experiencia.setDescripcion(str(experienciaJsonObject, "descripcion"));
            experiencia.setDireccion_quedar(str(experienciaJsonObject, "direccion_quedar"));
            experiencia.setCodpostal_quedar(str(experienciaJsonObject, "codpostal_quedar"));
            experiencia.setLatitud_quedar(str(experienciaJsonObject, "latitud_quedar"));
            experiencia.setLongitud_quedar(str(experienciaJsonObject, "longitud_quedar"));
            experiencia.setFecha_inicio(str(experienciaJsonObject, "fecha_inicio"));
            experiencia.setFecha_fin(str(experienciaJsonObject, "fecha_fin"));
            experiencia.setTipo_invitacion(str(experienciaJsonObject, "tipo_invitacion"));
            experiencia.setMax_usuarios(str(experienciaJsonObject, "max_usuarios"));
            experiencia.setPrecio(str(experienciaJsonObject, "precio"));
            experiencia.setUrl_reservar(str(experienciaJsonObject, "url_reservar"));
            experiencia.setActivado(str(experienciaJsonObject, "activado"));
            experiencia.setImagen_experiencia(str(experienciaJsonObject, "imagen_experiencia"));
            experiencia.setFecha_modificacion(str(experienciaJsonObject, "fecha_modificacion"));
            experiencia.setNombre_categoria_ruta(str(experienciaJsonObject, "nombre_categoria_ruta"));
            experiencia.setImagen_categoria_ruta(str(experienciaJsonObject, "imagen_categoria_ruta"));
            experiencia.setNombre_entidad(str(experienciaJsonObject, "nombre_entidad"));
            experiencia.setIcono_entidad(str(experienciaJsonObject, "icono_entidad"));
            experiencia.setNombre_usuario(str(experienciaJsonObject, "nombre_usuario"));
            experiencia.setTipo_usuario(str(experienciaJsonObject, "tipo_usuario"));
            experiencia.setImagen_usuario(str(experienciaJsonObject, "imagen_usuario"));
            experiencia.setTitulo_ruta(str(experienciaJsonObject, "titulo_ruta"));
            experiencia.setDescripcion_ruta(str(experienciaJsonObject, "descripcion_ruta"));
            experiencia.setColor_ruta(str(experienciaJsonObject, "color_ruta"));
            experiencia.setDistancia_ruta(str(experienciaJsonObject, "distancia_ruta"));
            experiencia.setElevacion_ruta(str(experienciaJsonObject, "elevacion_ruta"));
            experiencia.setDuracion_ruta(str(experienciaJsonObject, "duracion_ruta"));
            experiencia.setImagen_ruta(str(experienciaJsonObject, "imagen_ruta"));
            experiencia.setImagen_track_ruta(str(experienciaJsonObject, "imagen_track_ruta"));
            experiencia.setNombre_dificultad(str(experienciaJsonObject, "nombre_dificultad"));
            experiencia.setIcono_dificultad(str(experienciaJsonObject, "icono_dificultad"));
            experiencia.setNopinion_ruta(str(experienciaJsonObject, "nopinion_ruta"));
            experiencia.setNpopularidad_experiencia(str(experienciaJsonObject, "npopularidad_experiencia"));
            experiencia.setNusuario_invitado_experiencia(str(experienciaJsonObject, "nusuario_invitado_experiencia"));
            experiencia.setNusuario_asistir_experiencia(str(experienciaJsonObject, "nusuario_asistir_experiencia"));
            experiencia.setNinvitacion_restante_experiencia(str(experienciaJsonObject, "ninvitacion_restante_experiencia"));
            experiencia.setLatitud_inicio_ruta(str(experienciaJsonObject, "latitud_inicio_ruta"));
            experiencia.setLongitud_inicio_ruta(str(experienciaJsonObject, "longitud_inicio_ruta"));
            experiencia.setDistancia_inicio_ruta(str(experienciaJsonObject, "distancia_inicio_ruta"));
            experiencia.setDistancia_quedar_experiencia(str(experienciaJsonObject, "distancia_quedar_experiencia"));
            experiencia.setEs_creador_experiencia(str(experienciaJsonObject, "es_creador_experiencia"));
            experiencia.setEstado_invitado_experiencia(str(experienciaJsonObject, "estado_invitado_experiencia"));
            experiencia.setMe_gusta_experiencia(str(experienciaJsonObject, "me_gusta_experiencia"));
            experiencias.add(experiencia);
        }
        return experiencias;
    }
}
