/*
 * Turns a parsed Gson tree into an ExperienciasTabFiltros with two levels. Each entry of the
 * "experiencia" array gives one ExperienciaCategoria, and each category's
 * "experiencia_categoria_ruta" array gives its list of Experiencia objects. The four top-level
 * strings are copied first. An outer loop over categories then runs an inner loop over their
 * experiences, so the result mirrors the JSON nesting and order. Inner Experiencia objects use the
 * same keys and the same null-to-empty-string rule as ExperienciasFiltrosDeserializer. Nothing is
 * kept between calls, and every list is created fresh on each call.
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
 * Stateless Gson adapter. Here the "experiencia" key holds categories, not experiences as in
 * ExperienciasFiltrosDeserializer. The two adapters therefore cannot read the same JSON: category
 * entries lack id_experiencia, and the other adapter would throw on that missing key.
 */
public class ExperienciasTabFiltrosDeserializer implements JsonDeserializer<ExperienciasTabFiltros> {

    /**
     * Builds the entire nested result before returning. An exception thrown at either loop depth
     * leaves no result.
     */
    @Override
    public ExperienciasTabFiltros deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws
            JsonParseException {
        ExperienciasTabFiltros experienciasTabFiltrosObject = new ExperienciasTabFiltros();

        // The root must be an object; any other JSON kind makes getAsJsonObject throw
        // IllegalStateException.
        JsonObject jsonObject = json.getAsJsonObject();
        // Header values are read without a null check. Each key must be present, since an absent
        // key gives NullPointerException, and non-null, since JSON null makes getAsString throw
        // UnsupportedOperationException.
        experienciasTabFiltrosObject.setSuccess(jsonObject.get("success").getAsString());
        experienciasTabFiltrosObject.setCode(jsonObject.get("code").getAsString());
        experienciasTabFiltrosObject.setInfo(jsonObject.get("info").getAsString());
        experienciasTabFiltrosObject.setTimestamp(jsonObject.get("timestamp").getAsString());

        // Outer list of categories, attached to the result only after all of them have parsed.
        ArrayList<ExperienciaCategoria> experienciaCategorias = new ArrayList<ExperienciaCategoria>();
        // For example, an array of two categories holding three and zero experiences yields a list
        // of size 2 whose inner lists have sizes 3 and 0. An empty array yields an empty list, and
        // an absent key throws NullPointerException.
        for (JsonElement experienciaCategoriaJson : jsonObject.get("experiencia").getAsJsonArray()) {
            // Each category entry must be a JSON object, or getAsJsonObject throws
            // IllegalStateException.
            JsonObject experienciaCategoriaJsonObject = experienciaCategoriaJson.getAsJsonObject();

            // A fresh category is made per entry; its experience list is set only after its inner
            // loop finishes.
            ExperienciaCategoria experienciaCategoria = new ExperienciaCategoria();

            // Category keys follow the same rule as the experience keys: each key must be present,
            // and JSON null becomes "".
            experienciaCategoria.setId_categoria(!experienciaCategoriaJsonObject.get("id_categoria").isJsonNull() ?
                    experienciaCategoriaJsonObject.get("id_categoria").getAsString() : "");
            experienciaCategoria.setTitulo(!experienciaCategoriaJsonObject.get("titulo").isJsonNull() ?
                    experienciaCategoriaJsonObject.get("titulo").getAsString() : "");
            experienciaCategoria.setImagen_categoria(!experienciaCategoriaJsonObject.get("imagen_categoria").isJsonNull() ?
                    experienciaCategoriaJsonObject.get("imagen_categoria").getAsString() : "");

            // A new inner list is made per category, so categories never share or accumulate each
            // other's experiences. Declaring it outside the outer loop would merge every
            // category's entries into one list.
            ArrayList<Experiencia> experiencias = new ArrayList<Experiencia>();
            // Each category must carry an experiencia_categoria_ruta array. An absent key throws
            // NullPointerException, a non-array value throws IllegalStateException, and an empty
            // array gives the category an empty list.
            for (JsonElement experienciaJson : experienciaCategoriaJsonObject.get("experiencia_categoria_ruta").getAsJsonArray()) {
                // Each inner entry must be a JSON object.
                JsonObject experienciaJsonObject = experienciaJson.getAsJsonObject();

                Experiencia experiencia = new Experiencia();

                // Same field-by-field copy as in ExperienciasFiltrosDeserializer. Each key must
                // exist, and JSON null is stored as "", so afterwards a null value and an empty
                // string look alike.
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
                // latitud_quedar and longitud_quedar stay text. A JSON number -3.7038 is stored as
                // "-3.7038", unparsed and unchecked.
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
                // Numeric keys such as max_usuarios are not parsed. A JSON 10 becomes "10" and
                // JSON null becomes "", which any caller converting to a number must handle.
                experiencia.setMax_usuarios(!experienciaJsonObject.get("max_usuarios").isJsonNull() ?
                        experienciaJsonObject.get("max_usuarios").getAsString() : "");
                experiencia.setPrecio(!experienciaJsonObject.get("precio").isJsonNull() ?
                        experienciaJsonObject.get("precio").getAsString() : "");
                experiencia.setUrl_reservar(!experienciaJsonObject.get("url_reservar").isJsonNull() ?
                        experienciaJsonObject.get("url_reservar").getAsString() : "");
                experiencia.setActivado(!experienciaJsonObject.get("activado").isJsonNull() ?
                        experienciaJsonObject.get("activado").getAsString() : "");
                experiencia.setImagen_experiencia(!experienciaJsonObject.get("imagen_experiencia").isJsonNull() ?
                        experienciaJsonObject.get("imagen_experiencia").getAsString() : "");
                experiencia.setFecha_modificacion(!experienciaJsonObject.get("fecha_modificacion").isJsonNull() ?
                        experienciaJsonObject.get("fecha_modificacion").getAsString() : "");

                // Every key from here down is required on every inner entry, just as the keys
                // above are; a single absent key stops the whole parse with NullPointerException.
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

                // Counts go through the same path: a JSON 0 gives "0", which is distinct from the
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
                // A JSON boolean is stored as its text, so true becomes "true"; only JSON null
                // yields "".
                experiencia.setEs_creador_experiencia(!experienciaJsonObject.get("es_creador_experiencia").isJsonNull() ?
                        experienciaJsonObject.get("es_creador_experiencia").getAsString() : "");
                experiencia.setEstado_invitado_experiencia(!experienciaJsonObject.get("estado_invitado_experiencia").isJsonNull() ?
                        experienciaJsonObject.get("estado_invitado_experiencia").getAsString() : "");
                experiencia.setMe_gusta_experiencia(!experienciaJsonObject.get("me_gusta_experiencia").isJsonNull() ?
                        experienciaJsonObject.get("me_gusta_experiencia").getAsString() : "");

                // Appended in inner-array order, so each category keeps the JSON order of its
                // experiences. Duplicates are kept.
                experiencias.add(experiencia);
            }
            // Attached after the inner loop finishes, so a category is never added with a partly
            // built list.
            experienciaCategoria.setExperiencia_categoria_ruta(experiencias);

            // Categories keep the outer array's order, and duplicate category entries are all
            // kept.
            experienciaCategorias.add(experienciaCategoria);
        }

        // setExperiencias here receives the list of ExperienciaCategoria built above, not a flat
        // list of Experiencia as in ExperienciasFiltrosDeserializer.
        experienciasTabFiltrosObject.setExperiencias(experienciaCategorias);
        return experienciasTabFiltrosObject;
    }
}
