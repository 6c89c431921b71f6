/*
 * Converts a Gson JSON tree that wraps one record under establecimiento into an Explorador,
 * copying every scalar member as a string and building three nested lists. deserialize reads the
 * wrapper's establecimiento object and fills 28 string properties. It then walks explorador_ruta
 * into Explorador items, and experiencia_ruta and quedada_comunidad_ruta into Experiencia items.
 * Every read follows one rule: a JSON null becomes the empty string and any other primitive
 * becomes its string form. The class has no fields, so calls share no state and each call builds
 * its own objects.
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
 * Gson invokes deserialize for Explorador values when this class is registered as their adapter.
 * Each call creates new Explorador, Experiencia and ArrayList objects, so two results never share
 * a list.
 */
public class ExploradorDeserializer implements JsonDeserializer<Explorador> {
    /**
     * Returns a fully populated Explorador or throws. The result is only returned after all three
     * lists are attached, so a partly filled object never reaches the caller when some member is
     * malformed.
     */
    @Override
    public Explorador deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Built up step by step through setters. If any later read throws, this object is dropped
        // along with the exception and nothing is returned.
        Explorador explorador = new Explorador();
        // Gson's get returns null for a missing key, so a record without the establecimiento
        // wrapper fails here with a NullPointerException. getAsJsonObject throws
        // IllegalStateException when the value is not a JSON object. For example,
        // {"establecimiento": {...}} works, while passing the inner object directly does not.
        JsonObject exploradorJsonObject = json.getAsJsonObject().get("establecimiento").getAsJsonObject();
        // Pattern repeated for every scalar below. get(key) must find the member, because a
        // missing key returns null and calling isJsonNull on it throws NullPointerException. A
        // JSON null maps to "". Any primitive goes through getAsString, so 12 becomes "12" and
        // true becomes "true". The key is looked up twice, once for the null test and once for the
        // value.
        explorador.setId_explorador_global(!exploradorJsonObject.get("id_explorador_global").isJsonNull() ? exploradorJsonObject.get("id_explorador_global").getAsString() : "");
        explorador.setId_categoria(!exploradorJsonObject.get("id_categoria").isJsonNull() ? exploradorJsonObject.get("id_categoria").getAsString() : "");
        explorador.setId_tipo_explorador(!exploradorJsonObject.get("id_tipo_explorador").isJsonNull() ? exploradorJsonObject.get("id_tipo_explorador").getAsString() : "");
        // Text fields are copied verbatim, so any markup or whitespace in the JSON string is kept
        // unchanged.
        explorador.setTitulo(!exploradorJsonObject.get("titulo").isJsonNull() ? exploradorJsonObject.get("titulo").getAsString() : "");
        explorador.setDescripcion(!exploradorJsonObject.get("descripcion").isJsonNull() ? exploradorJsonObject.get("descripcion").getAsString() : "");
        explorador.setEntradilla(!exploradorJsonObject.get("entradilla").isJsonNull() ? exploradorJsonObject.get("entradilla").getAsString() : "");
        explorador.setEmail(!exploradorJsonObject.get("email").isJsonNull() ? exploradorJsonObject.get("email").getAsString() : "");
        explorador.setWeb(!exploradorJsonObject.get("web").isJsonNull() ? exploradorJsonObject.get("web").getAsString() : "");
        explorador.setTelefono(!exploradorJsonObject.get("telefono").isJsonNull() ? exploradorJsonObject.get("telefono").getAsString() : "");
        explorador.setDireccion(!exploradorJsonObject.get("direccion").isJsonNull() ? exploradorJsonObject.get("direccion").getAsString() : "");
        explorador.setCodpostal(!exploradorJsonObject.get("codpostal").isJsonNull() ? exploradorJsonObject.get("codpostal").getAsString() : "");
        explorador.setHorario(!exploradorJsonObject.get("horario").isJsonNull() ? exploradorJsonObject.get("horario").getAsString() : "");
        explorador.setVisitable(!exploradorJsonObject.get("visitable").isJsonNull() ? exploradorJsonObject.get("visitable").getAsString() : "");
        // Coordinates stay strings exactly as they appear in the JSON; a number 40.4168 arrives as
        // "40.4168". No numeric parsing or range check is done in this method.
        explorador.setLatitud(!exploradorJsonObject.get("latitud").isJsonNull() ? exploradorJsonObject.get("latitud").getAsString() : "");
        explorador.setLongitud(!exploradorJsonObject.get("longitud").isJsonNull() ? exploradorJsonObject.get("longitud").getAsString() : "");
        explorador.setImagen_explorador(!exploradorJsonObject.get("imagen_explorador").isJsonNull() ? exploradorJsonObject.get("imagen_explorador").getAsString() : "");
        // Stored as the raw string with no date parsing or format check, so any text in the JSON
        // is accepted as is.
        explorador.setFecha_modificacion(!exploradorJsonObject.get("fecha_modificacion").isJsonNull() ? exploradorJsonObject.get("fecha_modificacion").getAsString() : "");
        explorador.setNombre_tipo_explorador(!exploradorJsonObject.get("nombre_tipo_explorador").isJsonNull() ? exploradorJsonObject.get("nombre_tipo_explorador").getAsString() : "");
        explorador.setImagen_tipo_explorador(!exploradorJsonObject.get("imagen_tipo_explorador").isJsonNull() ? exploradorJsonObject.get("imagen_tipo_explorador").getAsString() : "");
        explorador.setNombre_entidad(!exploradorJsonObject.get("nombre_entidad").isJsonNull() ? exploradorJsonObject.get("nombre_entidad").getAsString() : "");
        explorador.setImagen_entidad(!exploradorJsonObject.get("imagen_entidad").isJsonNull() ? exploradorJsonObject.get("imagen_entidad").getAsString() : "");
        explorador.setNombre_zona(!exploradorJsonObject.get("nombre_zona").isJsonNull() ? exploradorJsonObject.get("nombre_zona").getAsString() : "");
        // Counts are kept as strings too. A JSON null here becomes "" rather than "0", so an empty
        // count and a zero count stay distinguishable to readers of the getter.
        explorador.setNpromos(!exploradorJsonObject.get("npromos").isJsonNull() ? exploradorJsonObject.get("npromos").getAsString() : "");
        explorador.setNregalos(!exploradorJsonObject.get("nregalos").isJsonNull() ? exploradorJsonObject.get("nregalos").getAsString() : "");
        explorador.setDistancia(!exploradorJsonObject.get("distancia").isJsonNull() ? exploradorJsonObject.get("distancia").getAsString() : "");
        explorador.setPopularidad(!exploradorJsonObject.get("popularidad").isJsonNull() ? exploradorJsonObject.get("popularidad").getAsString() : "");
        explorador.setMe_gusta(!exploradorJsonObject.get("me_gusta").isJsonNull() ? exploradorJsonObject.get("me_gusta").getAsString() : "");
        // Last of the 28 top-level scalars. Everything after this builds the three list
        // properties, and each list is attached only once its loop has finished.
        explorador.setSeleccionado_explorador_experiencia(!exploradorJsonObject.get("seleccionado_explorador_experiencia").isJsonNull() ? exploradorJsonObject.get("seleccionado_explorador_experiencia").getAsString() : "");
        // Allocated before the null test so that setExplorador_ruta always receives a list. A JSON
        // null explorador_ruta therefore yields an empty list, not null.
        ArrayList<Explorador> explorador_ruta = new ArrayList<Explorador>();
        // Only one of the three arrays is guarded against JSON null. The key must still be
        // present, because get returns null for a missing key and isJsonNull on that throws.
        if (!exploradorJsonObject.get("explorador_ruta").isJsonNull()) {
            // getAsJsonArray throws IllegalStateException when the value is an object or a
            // primitive. Array order is preserved, so the item at JSON index 2 ends up at list
            // index 2.
            for (JsonElement exploradorRutaJson : exploradorJsonObject.get("explorador_ruta").getAsJsonArray()) {
                // Each element must itself be a JSON object. A null or primitive entry stops the
                // whole deserialization with an exception, not just that item.
                JsonObject _exploradorJsonObject = exploradorRutaJson.getAsJsonObject();
                // Each route item is read with the same 28 keys as the top-level record. Its own
                // explorador_ruta, experiencia_ruta and quedada_comunidad_ruta members are not
                // read, so nesting stops at one level and the list setters are never called on
                // these items.
                Explorador _explorador = new Explorador();                _explorador.setId_explorador_global(!_exploradorJsonObject.get("id_explorador_global").isJsonNull() ? _exploradorJsonObject.get("id_explorador_global").getAsString() : "");
                _explorador.setId_categoria(!_exploradorJsonObject.get("id_categoria").isJsonNull() ? _exploradorJsonObject.get("id_categoria").getAsString() : "");
                _explorador.setId_tipo_explorador(!_exploradorJsonObject.get("id_tipo_explorador").isJsonNull() ? _exploradorJsonObject.get("id_tipo_explorador").getAsString() : "");
                _explorador.setTitulo(!_exploradorJsonObject.get("titulo").isJsonNull() ? _exploradorJsonObject.get("titulo").getAsString() : "");
                _explorador.setDescripcion(!_exploradorJsonObject.get("descripcion").isJsonNull() ? _exploradorJsonObject.get("descripcion").getAsString() : "");
                _explorador.setEntradilla(!_exploradorJsonObject.get("entradilla").isJsonNull() ? _exploradorJsonObject.get("entradilla").getAsString() : "");
                _explorador.setEmail(!_exploradorJsonObject.get("email").isJsonNull() ? _exploradorJsonObject.get("email").getAsString() : "");
                _explorador.setWeb(!_exploradorJsonObject.get("web").isJsonNull() ? _exploradorJsonObject.get("web").getAsString() : "");
                _explorador.setTelefono(!_exploradorJsonObject.get("telefono").isJsonNull() ? _exploradorJsonObject.get("telefono").getAsString() : "");
                _explorador.setDireccion(!_exploradorJsonObject.get("direccion").isJsonNull() ? _exploradorJsonObject.get("direccion").getAsString() : "");
                _explorador.setCodpostal(!_exploradorJsonObject.get("codpostal").isJsonNull() ? _exploradorJsonObject.get("codpostal").getAsString() : "");
                _explorador.setHorario(!_exploradorJsonObject.get("horario").isJsonNull() ? _exploradorJsonObject.get("horario").getAsString() : "");
                _explorador.setVisitable(!_exploradorJsonObject.get("visitable").isJsonNull() ? _exploradorJsonObject.get("visitable").getAsString() : "");
                // As at top level, each item's latitud and longitud are copied as strings, so an
                // item at 40.4 and -3.7 holds "40.4" and "-3.7".
                _explorador.setLatitud(!_exploradorJsonObject.get("latitud").isJsonNull() ? _exploradorJsonObject.get("latitud").getAsString() : "");
                _explorador.setLongitud(!_exploradorJsonObject.get("longitud").isJsonNull() ? _exploradorJsonObject.get("longitud").getAsString() : "");
                _explorador.setImagen_explorador(!_exploradorJsonObject.get("imagen_explorador").isJsonNull() ? _exploradorJsonObject.get("imagen_explorador").getAsString() : "");
                _explorador.setFecha_modificacion(!_exploradorJsonObject.get("fecha_modificacion").isJsonNull() ? _exploradorJsonObject.get("fecha_modificacion").getAsString() : "");
                _explorador.setNombre_tipo_explorador(!_exploradorJsonObject.get("nombre_tipo_explorador").isJsonNull() ? _exploradorJsonObject.get("nombre_tipo_explorador").getAsString() : "");
                _explorador.setImagen_tipo_explorador(!_exploradorJsonObject.get("imagen_tipo_explorador").isJsonNull() ? _exploradorJsonObject.get("imagen_tipo_explorador").getAsString() : "");
                _explorador.setNombre_entidad(!_exploradorJsonObject.get("nombre_entidad").isJsonNull() ? _exploradorJsonObject.get("nombre_entidad").getAsString() : "");
                _explorador.setImagen_entidad(!_exploradorJsonObject.get("imagen_entidad").isJsonNull() ? _exploradorJsonObject.get("imagen_entidad").getAsString() : "");
                _explorador.setNombre_zona(!_exploradorJsonObject.get("nombre_zona").isJsonNull() ? _exploradorJsonObject.get("nombre_zona").getAsString() : "");
                _explorador.setNpromos(!_exploradorJsonObject.get("npromos").isJsonNull() ? _exploradorJsonObject.get("npromos").getAsString() : "");
                _explorador.setNregalos(!_exploradorJsonObject.get("nregalos").isJsonNull() ? _exploradorJsonObject.get("nregalos").getAsString() : "");
                _explorador.setDistancia(!_exploradorJsonObject.get("distancia").isJsonNull() ? _exploradorJsonObject.get("distancia").getAsString() : "");
                _explorador.setPopularidad(!_exploradorJsonObject.get("popularidad").isJsonNull() ? _exploradorJsonObject.get("popularidad").getAsString() : "");
                // Every one of these keys must appear in every route item. Omitting, say, me_gusta
                // from a single item makes the whole call fail, because get returns null and
                // isJsonNull is then called on it.
                _explorador.setMe_gusta(!_exploradorJsonObject.get("me_gusta").isJsonNull() ? _exploradorJsonObject.get("me_gusta").getAsString() : "");
                _explorador.setSeleccionado_explorador_experiencia(!_exploradorJsonObject.get("seleccionado_explorador_experiencia").isJsonNull() ? _exploradorJsonObject.get("seleccionado_explorador_experiencia").getAsString() : "");
                // Added only after all 28 fields are set, so each list entry is complete. A
                // throwing read above abandons the whole result anyway.
                explorador_ruta.add(_explorador);
            }
        }
        // Attached after the loop finishes, so the Explorador only ever receives the finished
        // list, empty or not.
        explorador.setExplorador_ruta(explorador_ruta);
        // Built like the route list, but with no null guard: experiencia_ruta must be present as a
        // JSON array. An empty array [] is the way to express none, and it gives an empty list.
        ArrayList<Experiencia> experiencia_ruta = new ArrayList<Experiencia>();
        // A JSON null here makes getAsJsonArray throw IllegalStateException, and a missing key
        // makes the get return null so the chained call throws NullPointerException.
        for (JsonElement experienciaJson : exploradorJsonObject.get("experiencia_ruta").getAsJsonArray()) {
            // Each element must be a JSON object, otherwise getAsJsonObject throws and the whole
            // call fails.
            JsonObject experienciaJsonObject = experienciaJson.getAsJsonObject();
            // A fresh Experiencia per element, so list entries never share state with one another.
            Experiencia experiencia = new Experiencia();
            // Each Experiencia reads 49 keys with the same null-to-empty rule. All of them are
            // stored as strings, including ids, dates, prices, counts and flags, and every key
            // must be present in every element.
            experiencia.setId_experiencia(!experienciaJsonObject.get("id_experiencia").isJsonNull() ? experienciaJsonObject.get("id_experiencia").getAsString() : "");
            experiencia.setId_entidad(!experienciaJsonObject.get("id_entidad").isJsonNull() ? experienciaJsonObject.get("id_entidad").getAsString() : "");
            experiencia.setId_usuario(!experienciaJsonObject.get("id_usuario").isJsonNull() ? experienciaJsonObject.get("id_usuario").getAsString() : "");
            experiencia.setId_categoria_ruta(!experienciaJsonObject.get("id_categoria_ruta").isJsonNull() ? experienciaJsonObject.get("id_categoria_ruta").getAsString() : "");
            experiencia.setId_ruta(!experienciaJsonObject.get("id_ruta").isJsonNull() ? experienciaJsonObject.get("id_ruta").getAsString() : "");
            experiencia.setTitulo(!experienciaJsonObject.get("titulo").isJsonNull() ? experienciaJsonObject.get("titulo").getAsString() : "");
            experiencia.setDescripcion(!experienciaJsonObject.get("descripcion").isJsonNull() ? experienciaJsonObject.get("descripcion").getAsString() : "");
            // The meeting-point address, postal code and coordinates are four independent strings.
            // No check ties them together, so any one of them can be "" while the others are
            // filled.
            experiencia.setDireccion_quedar(!experienciaJsonObject.get("direccion_quedar").isJsonNull() ? experienciaJsonObject.get("direccion_quedar").getAsString() : "");
            experiencia.setCodpostal_quedar(!experienciaJsonObject.get("codpostal_quedar").isJsonNull() ? experienciaJsonObject.get("codpostal_quedar").getAsString() : "");
            experiencia.setLatitud_quedar(!experienciaJsonObject.get("latitud_quedar").isJsonNull() ? experienciaJsonObject.get("latitud_quedar").getAsString() : "");
            experiencia.setLongitud_quedar(!experienciaJsonObject.get("longitud_quedar").isJsonNull() ? experienciaJsonObject.get("longitud_quedar").getAsString() : "");
            // Start and end are copied separately as strings. No parsing is done and nothing
            // checks that one comes before the other.
            experiencia.setFecha_inicio(!experienciaJsonObject.get("fecha_inicio").isJsonNull() ? experienciaJsonObject.get("fecha_inicio").getAsString() : "");
            experiencia.setFecha_fin(!experienciaJsonObject.get("fecha_fin").isJsonNull() ? experienciaJsonObject.get("fecha_fin").getAsString() : "");
            experiencia.setTipo_invitacion(!experienciaJsonObject.get("tipo_invitacion").isJsonNull() ? experienciaJsonObject.get("tipo_invitacion").getAsString() : "");
            // max_usuarios stays a string, so a JSON null gives "" and a number 20 gives "20". Any
            // comparison with the attendee counts further down needs parsing elsewhere.
            experiencia.setMax_usuarios(!experienciaJsonObject.get("max_usuarios").isJsonNull() ? experienciaJsonObject.get("max_usuarios").getAsString() : "");
            // The price is kept as the JSON text: a number 12.5 becomes "12.5", and a string value
            // is copied unchanged.
            experiencia.setPrecio(!experienciaJsonObject.get("precio").isJsonNull() ? experienciaJsonObject.get("precio").getAsString() : "");
            experiencia.setUrl_reservar(!experienciaJsonObject.get("url_reservar").isJsonNull() ? experienciaJsonObject.get("url_reservar").getAsString() : "");
            // Flag stored as a string. A JSON true becomes "true" and a 1 becomes "1", and the two
            // encodings are not unified here.
            experiencia.setActivado(!experienciaJsonObject.get("activado").isJsonNull() ? experienciaJsonObject.get("activado").getAsString() : "");
            experiencia.setImagen_experiencia(!experienciaJsonObject.get("imagen_experiencia").isJsonNull() ? experienciaJsonObject.get("imagen_experiencia").getAsString() : "");
            experiencia.setFecha_modificacion(!experienciaJsonObject.get("fecha_modificacion").isJsonNull() ? experienciaJsonObject.get("fecha_modificacion").getAsString() : "");
            experiencia.setNombre_categoria_ruta(!experienciaJsonObject.get("nombre_categoria_ruta").isJsonNull() ? experienciaJsonObject.get("nombre_categoria_ruta").getAsString() : "");
            experiencia.setImagen_categoria_ruta(!experienciaJsonObject.get("imagen_categoria_ruta").isJsonNull() ? experienciaJsonObject.get("imagen_categoria_ruta").getAsString() : "");
            experiencia.setNombre_entidad(!experienciaJsonObject.get("nombre_entidad").isJsonNull() ? experienciaJsonObject.get("nombre_entidad").getAsString() : "");
            experiencia.setIcono_entidad(!experienciaJsonObject.get("icono_entidad").isJsonNull() ? experienciaJsonObject.get("icono_entidad").getAsString() : "");
            experiencia.setNombre_usuario(!experienciaJsonObject.get("nombre_usuario").isJsonNull() ? experienciaJsonObject.get("nombre_usuario").getAsString() : "");
            experiencia.setTipo_usuario(!experienciaJsonObject.get("tipo_usuario").isJsonNull() ? experienciaJsonObject.get("tipo_usuario").getAsString() : "");
            experiencia.setImagen_usuario(!experienciaJsonObject.get("imagen_usuario").isJsonNull() ? experienciaJsonObject.get("imagen_usuario").getAsString() : "");
            experiencia.setTitulo_ruta(!experienciaJsonObject.get("titulo_ruta").isJsonNull() ? experienciaJsonObject.get("titulo_ruta").getAsString() : "");
            experiencia.setDescripcion_ruta(!experienciaJsonObject.get("descripcion_ruta").isJsonNull() ? experienciaJsonObject.get("descripcion_ruta").getAsString() : "");
            experiencia.setColor_ruta(!experienciaJsonObject.get("color_ruta").isJsonNull() ? experienciaJsonObject.get("color_ruta").getAsString() : "");
            // Route distance, elevation and duration are copied without units or conversion,
            // exactly as the JSON gives them.
            experiencia.setDistancia_ruta(!experienciaJsonObject.get("distancia_ruta").isJsonNull() ? experienciaJsonObject.get("distancia_ruta").getAsString() : "");
            experiencia.setElevacion_ruta(!experienciaJsonObject.get("elevacion_ruta").isJsonNull() ? experienciaJsonObject.get("elevacion_ruta").getAsString() : "");
            experiencia.setDuracion_ruta(!experienciaJsonObject.get("duracion_ruta").isJsonNull() ? experienciaJsonObject.get("duracion_ruta").getAsString() : "");
            experiencia.setImagen_ruta(!experienciaJsonObject.get("imagen_ruta").isJsonNull() ? experienciaJsonObject.get("imagen_ruta").getAsString() : "");
            experiencia.setImagen_track_ruta(!experienciaJsonObject.get("imagen_track_ruta").isJsonNull() ? experienciaJsonObject.get("imagen_track_ruta").getAsString() : "");
            experiencia.setNombre_dificultad(!experienciaJsonObject.get("nombre_dificultad").isJsonNull() ? experienciaJsonObject.get("nombre_dificultad").getAsString() : "");
            experiencia.setIcono_dificultad(!experienciaJsonObject.get("icono_dificultad").isJsonNull() ? experienciaJsonObject.get("icono_dificultad").getAsString() : "");
            // The counts from here down to ninvitacion_restante_experiencia all follow the
            // null-to-empty rule, so "" means absent and "0" means an explicit zero.
            experiencia.setNopinion_ruta(!experienciaJsonObject.get("nopinion_ruta").isJsonNull() ? experienciaJsonObject.get("nopinion_ruta").getAsString() : "");
            experiencia.setNpopularidad_experiencia(!experienciaJsonObject.get("npopularidad_experiencia").isJsonNull() ? experienciaJsonObject.get("npopularidad_experiencia").getAsString() : "");
            experiencia.setNusuario_invitado_experiencia(!experienciaJsonObject.get("nusuario_invitado_experiencia").isJsonNull() ? experienciaJsonObject.get("nusuario_invitado_experiencia").getAsString() : "");
            experiencia.setNusuario_asistir_experiencia(!experienciaJsonObject.get("nusuario_asistir_experiencia").isJsonNull() ? experienciaJsonObject.get("nusuario_asistir_experiencia").getAsString() : "");
            experiencia.setNinvitacion_restante_experiencia(!experienciaJsonObject.get("ninvitacion_restante_experiencia").isJsonNull() ? experienciaJsonObject.get("ninvitacion_restante_experiencia").getAsString() : "");
            // These coordinates describe the route start and are kept apart from latitud_quedar
            // and longitud_quedar, so the two locations can differ.
            experiencia.setLatitud_inicio_ruta(!experienciaJsonObject.get("latitud_inicio_ruta").isJsonNull() ? experienciaJsonObject.get("latitud_inicio_ruta").getAsString() : "");
            experiencia.setLongitud_inicio_ruta(!experienciaJsonObject.get("longitud_inicio_ruta").isJsonNull() ? experienciaJsonObject.get("longitud_inicio_ruta").getAsString() : "");
            experiencia.setDistancia_inicio_ruta(!experienciaJsonObject.get("distancia_inicio_ruta").isJsonNull() ? experienciaJsonObject.get("distancia_inicio_ruta").getAsString() : "");
            experiencia.setDistancia_quedar_experiencia(!experienciaJsonObject.get("distancia_quedar_experiencia").isJsonNull() ? experienciaJsonObject.get("distancia_quedar_experiencia").getAsString() : "");
            // The per-user flags are copied as raw strings like the others. Whatever encoding the
            // JSON uses, for example true or 1, is preserved and not interpreted.
            experiencia.setEs_creador_experiencia(!experienciaJsonObject.get("es_creador_experiencia").isJsonNull() ? experienciaJsonObject.get("es_creador_experiencia").getAsString() : "");
            experiencia.setEstado_invitado_experiencia(!experienciaJsonObject.get("estado_invitado_experiencia").isJsonNull() ? experienciaJsonObject.get("estado_invitado_experiencia").getAsString() : "");
            experiencia.setMe_gusta_experiencia(!experienciaJsonObject.get("me_gusta_experiencia").isJsonNull() ? experienciaJsonObject.get("me_gusta_experiencia").getAsString() : "");
            // Appended in array order after all 49 fields are set.
            experiencia_ruta.add(experiencia);
        }
        // Attached once the loop completes. With an empty JSON array the Explorador receives an
        // empty, non-null list.
        explorador.setExperiencia_ruta(experiencia_ruta);
        // Filled with the same 49-key mapping into Experiencia under the same rules: the key is
        // required, must be an array, and has no null guard.
        ArrayList<Experiencia> quedada_comunidad_ruta = new ArrayList<Experiencia>();
        // A JSON null or missing quedada_comunidad_ruta throws here just as experiencia_ruta does.
        // The whole result is lost even though the other two lists were already built.
        for (JsonElement experienciaJson : exploradorJsonObject.get("quedada_comunidad_ruta").getAsJsonArray()) {
            JsonObject experienciaJsonObject = experienciaJson.getAsJsonObject();
            Experiencia experiencia = new Experiencia();
            // This block repeats the experiencia_ruta mapping key for key. A change to the
            // Experiencia key list has to be made in both loops, or the two lists end up carrying
            // different fields.
            experiencia.setId_experiencia(!experienciaJsonObject.get("id_experiencia").isJsonNull() ? experienciaJsonObject.get("id_experiencia").getAsString() : "");
            experiencia.setId_entidad(!experienciaJsonObject.get("id_entidad").isJsonNull() ? experienciaJsonObject.get("id_entidad").getAsString() : "");
            experiencia.setId_usuario(!experienciaJsonObject.get("id_usuario").isJsonNull() ? experienciaJsonObject.get("id_usuario").getAsString() : "");
            experiencia.setId_categoria_ruta(!experienciaJsonObject.get("id_categoria_ruta").isJsonNull() ? experienciaJsonObject.get("id_categoria_ruta").getAsString() : "");
            experiencia.setId_ruta(!experienciaJsonObject.get("id_ruta").isJsonNull() ? experienciaJsonObject.get("id_ruta").getAsString() : "");
            experiencia.setTitulo(!experienciaJsonObject.get("titulo").isJsonNull() ? experienciaJsonObject.get("titulo").getAsString() : "");
            experiencia.setDescripcion(!experienciaJsonObject.get("descripcion").isJsonNull() ? experienciaJsonObject.get("descripcion").getAsString() : "");
            experiencia.setDireccion_quedar(!experienciaJsonObject.get("direccion_quedar").isJsonNull() ? experienciaJsonObject.get("direccion_quedar").getAsString() : "");
            experiencia.setCodpostal_quedar(!experienciaJsonObject.get("codpostal_quedar").isJsonNull() ? experienciaJsonObject.get("codpostal_quedar").getAsString() : "");
            experiencia.setLatitud_quedar(!experienciaJsonObject.get("latitud_quedar").isJsonNull() ? experienciaJsonObject.get("latitud_quedar").getAsString() : "");
            experiencia.setLongitud_quedar(!experienciaJsonObject.get("longitud_quedar").isJsonNull() ? experienciaJsonObject.get("longitud_quedar").getAsString() : "");
            experiencia.setFecha_inicio(!experienciaJsonObject.get("fecha_inicio").isJsonNull() ? experienciaJsonObject.get("fecha_inicio").getAsString() : "");
            experiencia.setFecha_fin(!experienciaJsonObject.get("fecha_fin").isJsonNull() ? experienciaJsonObject.get("fecha_fin").getAsString() : "");
            experiencia.setTipo_invitacion(!experienciaJsonObject.get("tipo_invitacion").isJsonNull() ? experienciaJsonObject.get("tipo_invitacion").getAsString() : "");
            experiencia.setMax_usuarios(!experienciaJsonObject.get("max_usuarios").isJsonNull() ? experienciaJsonObject.get("max_usuarios").getAsString() : "");
            experiencia.setPrecio(!experienciaJsonObject.get("precio").isJsonNull() ? experienciaJsonObject.get("precio").getAsString() : "");
            experiencia.setUrl_reservar(!experienciaJsonObject.get("url_reservar").isJsonNull() ? experienciaJsonObject.get("url_reservar").getAsString() : "");
            experiencia.setActivado(!experienciaJsonObject.get("activado").isJsonNull() ? experienciaJsonObject.get("activado").getAsString() : "");
            experiencia.setImagen_experiencia(!experienciaJsonObject.get("imagen_experiencia").isJsonNull() ? experienciaJsonObject.get("imagen_experiencia").getAsString() : "");
            experiencia.setFecha_modificacion(!experienciaJsonObject.get("fecha_modificacion").isJsonNull() ? experienciaJsonObject.get("fecha_modificacion").getAsString() : "");
            experiencia.setNombre_categoria_ruta(!experienciaJsonObject.get("nombre_categoria_ruta").isJsonNull() ? experienciaJsonObject.get("nombre_categoria_ruta").getAsString() : "");
            experiencia.setImagen_categoria_ruta(!experienciaJsonObject.get("imagen_categoria_ruta").isJsonNull() ? experienciaJsonObject.get("imagen_categoria_ruta").getAsString() : "");
            experiencia.setNombre_entidad(!experienciaJsonObject.get("nombre_entidad").isJsonNull() ? experienciaJsonObject.get("nombre_entidad").getAsString() : "");
            experiencia.setIcono_entidad(!experienciaJsonObject.get("icono_entidad").isJsonNull() ? experienciaJsonObject.get("icono_entidad").getAsString() : "");
            experiencia.setNombre_usuario(!experienciaJsonObject.get("nombre_usuario").isJsonNull() ? experienciaJsonObject.get("nombre_usuario").getAsString() : "");
            experiencia.setTipo_usuario(!experienciaJsonObject.get("tipo_usuario").isJsonNull() ? experienciaJsonObject.get("tipo_usuario").getAsString() : "");
            experiencia.setImagen_usuario(!experienciaJsonObject.get("imagen_usuario").isJsonNull() ? experienciaJsonObject.get("imagen_usuario").getAsString() : "");
            experiencia.setTitulo_ruta(!experienciaJsonObject.get("titulo_ruta").isJsonNull() ? experienciaJsonObject.get("titulo_ruta").getAsString() : "");
            experiencia.setDescripcion_ruta(!experienciaJsonObject.get("descripcion_ruta").isJsonNull() ? experienciaJsonObject.get("descripcion_ruta").getAsString() : "");
            experiencia.setColor_ruta(!experienciaJsonObject.get("color_ruta").isJsonNull() ? experienciaJsonObject.get("color_ruta").getAsString() : "");
            experiencia.setDistancia_ruta(!experienciaJsonObject.get("distancia_ruta").isJsonNull() ? experienciaJsonObject.get("distancia_ruta").getAsString() : "");
            experiencia.setElevacion_ruta(!experienciaJsonObject.get("elevacion_ruta").isJsonNull() ? experienciaJsonObject.get("elevacion_ruta").getAsString() : "");
            experiencia.setDuracion_ruta(!experienciaJsonObject.get("duracion_ruta").isJsonNull() ? experienciaJsonObject.get("duracion_ruta").getAsString() : "");
            experiencia.setImagen_ruta(!experienciaJsonObject.get("imagen_ruta").isJsonNull() ? experienciaJsonObject.get("imagen_ruta").getAsString() : "");
            experiencia.setImagen_track_ruta(!experienciaJsonObject.get("imagen_track_ruta").isJsonNull() ? experienciaJsonObject.get("imagen_track_ruta").getAsString() : "");
            experiencia.setNombre_dificultad(!experienciaJsonObject.get("nombre_dificultad").isJsonNull() ? experienciaJsonObject.get("nombre_dificultad").getAsString() : "");
            experiencia.setIcono_dificultad(!experienciaJsonObject.get("icono_dificultad").isJsonNull() ? experienciaJsonObject.get("icono_dificultad").getAsString() : "");
            experiencia.setNopinion_ruta(!experienciaJsonObject.get("nopinion_ruta").isJsonNull() ? experienciaJsonObject.get("nopinion_ruta").getAsString() : "");
            experiencia.setNpopularidad_experiencia(!experienciaJsonObject.get("npopularidad_experiencia").isJsonNull() ? experienciaJsonObject.get("npopularidad_experiencia").getAsString() : "");
            experiencia.setNusuario_invitado_experiencia(!experienciaJsonObject.get("nusuario_invitado_experiencia").isJsonNull() ? experienciaJsonObject.get("nusuario_invitado_experiencia").getAsString() : "");
            experiencia.setNusuario_asistir_experiencia(!experienciaJsonObject.get("nusuario_asistir_experiencia").isJsonNull() ? experienciaJsonObject.get("nusuario_asistir_experiencia").getAsString() : "");
            experiencia.setNinvitacion_restante_experiencia(!experienciaJsonObject.get("ninvitacion_restante_experiencia").isJsonNull() ? experienciaJsonObject.get("ninvitacion_restante_experiencia").getAsString() : "");
            experiencia.setLatitud_inicio_ruta(!experienciaJsonObject.get("latitud_inicio_ruta").isJsonNull() ? experienciaJsonObject.get("latitud_inicio_ruta").getAsString() : "");
            experiencia.setLongitud_inicio_ruta(!experienciaJsonObject.get("longitud_inicio_ruta").isJsonNull() ? experienciaJsonObject.get("longitud_inicio_ruta").getAsString() : "");
            experiencia.setDistancia_inicio_ruta(!experienciaJsonObject.get("distancia_inicio_ruta").isJsonNull() ? experienciaJsonObject.get("distancia_inicio_ruta").getAsString() : "");
            experiencia.setDistancia_quedar_experiencia(!experienciaJsonObject.get("distancia_quedar_experiencia").isJsonNull() ? experienciaJsonObject.get("distancia_quedar_experiencia").getAsString() : "");
            experiencia.setEs_creador_experiencia(!experienciaJsonObject.get("es_creador_experiencia").isJsonNull() ? experienciaJsonObject.get("es_creador_experiencia").getAsString() : "");
            experiencia.setEstado_invitado_experiencia(!experienciaJsonObject.get("estado_invitado_experiencia").isJsonNull() ? experienciaJsonObject.get("estado_invitado_experiencia").getAsString() : "");
            experiencia.setMe_gusta_experiencia(!experienciaJsonObject.get("me_gusta_experiencia").isJsonNull() ? experienciaJsonObject.get("me_gusta_experiencia").getAsString() : "");
            // Appended in array order, so the list mirrors the JSON sequence.
            quedada_comunidad_ruta.add(experiencia);
        }
        // Set last. By this point every scalar and the other two lists are already in place.
        explorador.setQuedada_comunidad_ruta(quedada_comunidad_ruta);
        // Returned with all 28 scalars and all three lists set. Every scalar is a string, possibly
        // "", and every list may be empty but is never null.
        return explorador;
    }
}
