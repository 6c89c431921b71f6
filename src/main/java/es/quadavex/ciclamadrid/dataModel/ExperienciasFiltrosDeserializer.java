/*
 * Turns a parsed Gson tree into an ExperienciasFiltros. Four top-level strings are copied first.
 * Then each object in the "experiencia" array becomes one Experiencia, appended in array order.
 * Every Experiencia field is read as a string, and JSON null is replaced by the empty string, so
 * no numeric, boolean or date parsing happens here. The single deserialize method keeps no state
 * between calls, and each call builds a fresh ArrayList for the result.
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
 * Gson adapter with no fields: each call builds its result only from the json argument, so one
 * instance can handle any number of parses.
 */
public class ExperienciasFiltrosDeserializer implements JsonDeserializer<ExperienciasFiltros> {

    /**
     * Reads the whole tree before returning. If any accessor below throws on a structural
     * mismatch, the method leaves without a result.
     */
    @Override
    public ExperienciasFiltros deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws
            JsonParseException {
        ExperienciasFiltros experienciasFiltrosObject = new ExperienciasFiltros();

        // The root must be a JSON object; getAsJsonObject throws IllegalStateException for an
        // array, a primitive or a null root.
        JsonObject jsonObject = json.getAsJsonObject();
        // The header values use getAsString with no null check. Each of success, code, info and
        // timestamp must be present and non-null: an absent key gives a NullPointerException, and
        // JSON null makes getAsString throw. A number such as 200 under code is stored as the
        // string "200".
        experienciasFiltrosObject.setSuccess(jsonObject.get("success").getAsString());
        experienciasFiltrosObject.setCode(jsonObject.get("code").getAsString());
        experienciasFiltrosObject.setInfo(jsonObject.get("info").getAsString());
        experienciasFiltrosObject.setTimestamp(jsonObject.get("timestamp").getAsString());

        // Built locally and handed to the result only after the loop completes, so the result
        // never holds a half-filled list.
        ArrayList<Experiencia> experiencias = new ArrayList<Experiencia>();
        // An absent "experiencia" key makes get return null, and the loop then throws
        // NullPointerException. An empty array yields an empty list rather than null.
        for (JsonElement experienciaJson : jsonObject.get("experiencia").getAsJsonArray()) {
            // Each array entry must itself be an object; a string or number entry makes
            // getAsJsonObject throw IllegalStateException.
            JsonObject experienciaJsonObject = experienciaJson.getAsJsonObject();

            Experiencia experiencia = new Experiencia();

            // This pattern repeats for every field below. A key whose value is JSON null becomes
            // "", so afterwards null cannot be told apart from an empty string. The key itself
            // must exist, because get returns null for an absent key and isJsonNull would then
            // throw NullPointerException. Each key is looked up twice: once for the check and once
            // for the read.
            experiencia.setId_experiencia(!experienciaJsonObject.get("id_experiencia").isJsonNull() ?
                    experienciaJsonObject.get("id_experiencia").getAsString() : "");
            experiencia.setId_entidad(!experienciaJsonObject.get("id_entidad").isJsonNull() ?
                    experienciaJsonObject.get("id_entidad").getAsString() : "");
            experiencia.setId_usuario(!experienciaJsonObject.get("id_usuario").isJsonNull() ?
                    experienciaJsonObject.get("id_usuario").getAsString() : "");
            experiencia.setId_categoria_ruta(!experienciaJsonObject.get("id_categoria_ruta").isJsonNull() ?
                    experienciaJsonObject.get("id_categoria_ruta").getAsString() : "");
            experiencia.setId_ruta(!experienciaJsonObject.get("id_ruta").isJsonNull() ?
                    experienciaJsonObject.get("id_ruta").getAsString() : "");
            experiencia.setTitulo(!experienciaJsonObject.get("titulo").isJsonNull() ?
                    experienciaJsonObject.get("titulo").getAsString() : "");
            experiencia.setDescripcion(!experienciaJsonObject.get("descripcion").isJsonNull() ?
                    experienciaJsonObject.get("descripcion").getAsString() : "");
            experiencia.setDireccion_quedar(!experienciaJsonObject.get("direccion_quedar").isJsonNull() ?
                    experienciaJsonObject.get("direccion_quedar").getAsString() : "");
            experiencia.setCodpostal_quedar(!experienciaJsonObject.get("codpostal_quedar").isJsonNull() ?
                    experienciaJsonObject.get("codpostal_quedar").getAsString() : "");
            // latitud_quedar and longitud_quedar are kept as text. A JSON number such as 40.4168
            // arrives as "40.4168", with no rounding or range check.
            experiencia.setLatitud_quedar(!experienciaJsonObject.get("latitud_quedar").isJsonNull() ?
                    experienciaJsonObject.get("latitud_quedar").getAsString() : "");
            experiencia.setLongitud_quedar(!experienciaJsonObject.get("longitud_quedar").isJsonNull() ?
                    experienciaJsonObject.get("longitud_quedar").getAsString() : "");
            experiencia.setFecha_inicio(!experienciaJsonObject.get("fecha_inicio").isJsonNull() ?
                    experienciaJsonObject.get("fecha_inicio").getAsString() : "");
            experiencia.setFecha_fin(!experienciaJsonObject.get("fecha_fin").isJsonNull() ?
                    experienciaJsonObject.get("fecha_fin").getAsString() : "");
            experiencia.setTipo_invitacion(!experienciaJsonObject.get("tipo_invitacion").isJsonNull() ?
                    experienciaJsonObject.get("tipo_invitacion").getAsString() : "");
            // max_usuarios and precio also stay strings. Code that needs a number has to parse
            // them itself and handle the "" that stands for JSON null.
            experiencia.setMax_usuarios(!experienciaJsonObject.get("max_usuarios").isJsonNull() ?
                    experienciaJsonObject.get("max_usuarios").getAsString() : "");
            experiencia.setPrecio(!experienciaJsonObject.get("precio").isJsonNull() ?
                    experienciaJsonObject.get("precio").getAsString() : "");
            experiencia.setUrl_reservar(!experienciaJsonObject.get("url_reservar").isJsonNull() ?
                    experienciaJsonObject.get("url_reservar").getAsString() : "");
            // A JSON boolean true is stored as "true" and a numeric 1 as "1", so the text form
            // depends entirely on what the JSON carries.
            experiencia.setActivado(!experienciaJsonObject.get("activado").isJsonNull() ?
                    experienciaJsonObject.get("activado").getAsString() : "");
            experiencia.setImagen_experiencia(!experienciaJsonObject.get("imagen_experiencia").isJsonNull() ?
                    experienciaJsonObject.get("imagen_experiencia").getAsString() : "");
            experiencia.setFecha_modificacion(!experienciaJsonObject.get("fecha_modificacion").isJsonNull() ?
                    experienciaJsonObject.get("fecha_modificacion").getAsString() : "");

            // Each of these keys is still required on every entry, even when its value is only
            // null.
            experiencia.setNombre_categoria_ruta(!experienciaJsonObject.get("nombre_categoria_ruta").isJsonNull() ?
                    experienciaJsonObject.get("nombre_categoria_ruta").getAsString() : "");
            experiencia.setImagen_categoria_ruta(!experienciaJsonObject.get("imagen_categoria_ruta").isJsonNull() ?
                    experienciaJsonObject.get("imagen_categoria_ruta").getAsString() : "");
            experiencia.setNombre_entidad(!experienciaJsonObject.get("nombre_entidad").isJsonNull() ?
                    experienciaJsonObject.get("nombre_entidad").getAsString() : "");
            experiencia.setIcono_entidad(!experienciaJsonObject.get("icono_entidad").isJsonNull() ?
                    experienciaJsonObject.get("icono_entidad").getAsString() : "");
            experiencia.setNombre_usuario(!experienciaJsonObject.get("nombre_usuario").isJsonNull() ?
                    experienciaJsonObject.get("nombre_usuario").getAsString() : "");
            experiencia.setTipo_usuario(!experienciaJsonObject.get("tipo_usuario").isJsonNull() ?
                    experienciaJsonObject.get("tipo_usuario").getAsString() : "");
            experiencia.setImagen_usuario(!experienciaJsonObject.get("imagen_usuario").isJsonNull() ?
                    experienciaJsonObject.get("imagen_usuario").getAsString() : "");

            experiencia.setTitulo_ruta(!experienciaJsonObject.get("titulo_ruta").isJsonNull() ?
                    experienciaJsonObject.get("titulo_ruta").getAsString() : "");
            experiencia.setDescripcion_ruta(!experienciaJsonObject.get("descripcion_ruta").isJsonNull() ?
                    experienciaJsonObject.get("descripcion_ruta").getAsString() : "");
            experiencia.setColor_ruta(!experienciaJsonObject.get("color_ruta").isJsonNull() ?
                    experienciaJsonObject.get("color_ruta").getAsString() : "");
            experiencia.setDistancia_ruta(!experienciaJsonObject.get("distancia_ruta").isJsonNull() ?
                    experienciaJsonObject.get("distancia_ruta").getAsString() : "");
            experiencia.setElevacion_ruta(!experienciaJsonObject.get("elevacion_ruta").isJsonNull() ?
                    experienciaJsonObject.get("elevacion_ruta").getAsString() : "");
            experiencia.setDuracion_ruta(!experienciaJsonObject.get("duracion_ruta").isJsonNull() ?
                    experienciaJsonObject.get("duracion_ruta").getAsString() : "");
            experiencia.setImagen_ruta(!experienciaJsonObject.get("imagen_ruta").isJsonNull() ?
                    experienciaJsonObject.get("imagen_ruta").getAsString() : "");
            experiencia.setImagen_track_ruta(!experienciaJsonObject.get("imagen_track_ruta").isJsonNull() ?
                    experienciaJsonObject.get("imagen_track_ruta").getAsString() : "");
            experiencia.setNombre_dificultad(!experienciaJsonObject.get("nombre_dificultad").isJsonNull() ?
                    experienciaJsonObject.get("nombre_dificultad").getAsString() : "");
            experiencia.setIcono_dificultad(!experienciaJsonObject.get("icono_dificultad").isJsonNull() ?
                    experienciaJsonObject.get("icono_dificultad").getAsString() : "");
            experiencia.setNopinion_ruta(!experienciaJsonObject.get("nopinion_ruta").isJsonNull() ?
                    experienciaJsonObject.get("nopinion_ruta").getAsString() : "");

            // Counts are stored as strings too. A JSON 0 becomes "0", which is distinct from the
            // "" used for null.
            experiencia.setNpopularidad_experiencia(!experienciaJsonObject.get("npopularidad_experiencia").isJsonNull() ?
                    experienciaJsonObject.get("npopularidad_experiencia").getAsString() : "");
            experiencia.setNusuario_invitado_experiencia(!experienciaJsonObject.get("nusuario_invitado_experiencia").isJsonNull() ?
                    experienciaJsonObject.get("nusuario_invitado_experiencia").getAsString() : "");
            experiencia.setNusuario_asistir_experiencia(!experienciaJsonObject.get("nusuario_asistir_experiencia").isJsonNull() ?
                    experienciaJsonObject.get("nusuario_asistir_experiencia").getAsString() : "");
            experiencia.setNinvitacion_restante_experiencia(!experienciaJsonObject.get("ninvitacion_restante_experiencia").isJsonNull() ?
                    experienciaJsonObject.get("ninvitacion_restante_experiencia").getAsString() : "");

            experiencia.setLatitud_inicio_ruta(!experienciaJsonObject.get("latitud_inicio_ruta").isJsonNull() ?
                    experienciaJsonObject.get("latitud_inicio_ruta").getAsString() : "");
            experiencia.setLongitud_inicio_ruta(!experienciaJsonObject.get("longitud_inicio_ruta").isJsonNull() ?
                    experienciaJsonObject.get("longitud_inicio_ruta").getAsString() : "");
            experiencia.setDistancia_inicio_ruta(!experienciaJsonObject.get("distancia_inicio_ruta").isJsonNull() ?
                    experienciaJsonObject.get("distancia_inicio_ruta").getAsString() : "");
            experiencia.setDistancia_quedar_experiencia(!experienciaJsonObject.get("distancia_quedar_experiencia").isJsonNull() ?
                    experienciaJsonObject.get("distancia_quedar_experiencia").getAsString() : "");
            // A JSON false becomes the non-empty string "false"; only JSON null produces "".
            experiencia.setEs_creador_experiencia(!experienciaJsonObject.get("es_creador_experiencia").isJsonNull() ?
                    experienciaJsonObject.get("es_creador_experiencia").getAsString() : "");
            experiencia.setEstado_invitado_experiencia(!experienciaJsonObject.get("estado_invitado_experiencia").isJsonNull() ?
                    experienciaJsonObject.get("estado_invitado_experiencia").getAsString() : "");
            experiencia.setMe_gusta_experiencia(!experienciaJsonObject.get("me_gusta_experiencia").isJsonNull() ?
                    experienciaJsonObject.get("me_gusta_experiencia").getAsString() : "");

            // Entries are appended in array order, so index i of the list matches index i of the
            // JSON array. Duplicate entries are kept.
            experiencias.add(experiencia);
        }

        // The list is attached only after every entry has parsed; the header fields set earlier
        // stay on this same object.
        experienciasFiltrosObject.setExperiencias(experiencias);
        return experienciasFiltrosObject;
    }
}
