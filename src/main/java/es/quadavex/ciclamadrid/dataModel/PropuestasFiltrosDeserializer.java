/*
 * Turns the Gson JSON tree of a proposals response into a PropuestasFiltros object, walking the
 * tree by hand. The four top-level status strings are read first. Each element of the "propuesta"
 * array then becomes a Propuesta: its scalar fields are copied as strings, and its nested arrays
 * become lists of Ruta (each with ImagenRuta children), Experiencia (filled from three different
 * arrays), Explorador and Zona objects. Every key the code reads must be present. Every array it
 * iterates, apart from a route's "imagen_ruta", must be a JSON array, or an exception leaves
 * deserialize and no object is returned. Scalar JSON nulls inside proposals are stored as empty
 * strings.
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
 * Gson JsonDeserializer for PropuestasFiltros. It has no fields and keeps no state between calls;
 * each call builds a new object graph from the element it is given.
 */
public class PropuestasFiltrosDeserializer implements JsonDeserializer<PropuestasFiltros> {
    /**
     * Builds the result in one pass over the tree. Each nested list is completed before it is
     * handed to its setter. Exceptions from Gson accessors are not caught here:
     * NullPointerException for a missing key, IllegalStateException for a value of the wrong JSON
     * shape, and UnsupportedOperationException where text is required but the value is null.
     */
    @Override
    public PropuestasFiltros deserialize(JsonElement json, Type typeOfT,
                                         JsonDeserializationContext context) throws JsonParseException {

        // Created before any field is read but returned only at the end. If any read below throws,
        // this partly filled object is discarded along with everything attached to it.
        PropuestasFiltros propuestasFiltrosObject = new PropuestasFiltros();

        // The root must be a JSON object. A top-level array or primitive makes getAsJsonObject
        // throw IllegalStateException before anything is set.
        JsonObject jsonObject = json.getAsJsonObject();

        // The four header fields have no null guard, unlike the proposal fields below. A JSON null
        // here makes getAsString throw UnsupportedOperationException, and an absent key throws
        // NullPointerException. Numbers and booleans are accepted and turned into text, so a code
        // of 200 is stored as "200" and success true as "true".
        propuestasFiltrosObject.setSuccess(jsonObject.get("success").getAsString());
        propuestasFiltrosObject.setCode(jsonObject.get("code").getAsString());
        propuestasFiltrosObject.setInfo(jsonObject.get("info").getAsString());
        // The timestamp is kept as the raw text sent and is not parsed or validated as a time
        // here.
        propuestasFiltrosObject.setTimestamp(jsonObject.get("timestamp").getAsString());

        // Collects proposals in the order they appear in the JSON array. An empty "propuesta"
        // array gives an empty list, not null.
        ArrayList<Propuesta> propuestas = new ArrayList<>();

        // "propuesta" must exist and be an array. A JSON null or an object here throws
        // IllegalStateException from getAsJsonArray, and a missing key throws
        // NullPointerException.
        for(JsonElement propuestaElement : jsonObject.get("propuesta").getAsJsonArray()) {

            // Each proposal element must itself be a JSON object; a null or primitive entry in the
            // array throws IllegalStateException.
            JsonObject propuestaJsonObject = propuestaElement.getAsJsonObject();

            // A fresh Propuesta per element, so no value carries over from the previous iteration.
            Propuesta propuesta = new Propuesta();

            // Every scalar below follows the same pattern: the key must exist, a JSON null becomes
            // "", and any primitive is stored as its text. For example, {"id_propuesta": 17}
            // yields "17" and {"id_propuesta": null} yields "". A missing id_propuesta throws
            // NullPointerException, because isJsonNull is called on the null that get returns. A
            // nested JSON object as the value passes the null test and then makes getAsString
            // throw.
            propuesta.setId_propuesta((!propuestaJsonObject.get("id_propuesta").isJsonNull()) ?
                    propuestaJsonObject.get("id_propuesta").getAsString() : "");

            // Text fields are copied verbatim, including any markup or whitespace; no trimming or
            // escaping happens here.
            propuesta.setTitulo((!propuestaJsonObject.get("titulo").isJsonNull()) ?
                    propuestaJsonObject.get("titulo").getAsString() : "");

            propuesta.setDescripcion((!propuestaJsonObject.get("descripcion").isJsonNull()) ?
                    propuestaJsonObject.get("descripcion").getAsString() : "");

            propuesta.setTipo_propuesta((!propuestaJsonObject.get("tipo_propuesta").isJsonNull()) ?
                    propuestaJsonObject.get("tipo_propuesta").getAsString() : "");

            // Dates stay as the text sent by the server. No parsing or time-zone handling happens
            // here, so any date comparison or arithmetic needs its own parsing of these strings.
            propuesta.setFecha_inicio((!propuestaJsonObject.get("fecha_inicio").isJsonNull()) ?
                    propuestaJsonObject.get("fecha_inicio").getAsString() : "");

            propuesta.setFecha_fin((!propuestaJsonObject.get("fecha_fin").isJsonNull()) ?
                    propuestaJsonObject.get("fecha_fin").getAsString() : "");

            // Read like the other scalars. A numeric value such as 3 arrives as "3", so any
            // ordering by it needs a numeric conversion, since as text "10" sorts before "9".
            propuesta.setPosicion((!propuestaJsonObject.get("posicion").isJsonNull()) ?
                    propuestaJsonObject.get("posicion").getAsString() : "");

            // Route list for this proposal only. It is built fully before setRuta_propuesta is
            // called, and an empty "ruta_propuesta" array gives an empty list.
            ArrayList<Ruta> rutas = new ArrayList<>();
            // Unlike "imagen_ruta" further down, this array has no null guard. "ruta_propuesta":
            // null throws IllegalStateException, so a proposal without routes must carry [].
            for(JsonElement rutaElement : propuestaJsonObject.get("ruta_propuesta").getAsJsonArray()) {

                // Route entries must be JSON objects, as proposals are; any other value throws
                // IllegalStateException.
                JsonObject rutaJsonObject = rutaElement.getAsJsonObject();

                Ruta ruta = new Ruta();

                // The route's id_propuesta is taken from the route object itself, not copied from
                // the enclosing proposal. The two may differ if the JSON disagrees, and nothing
                // here checks that they match.
                ruta.setId_propuesta((!rutaJsonObject.get("id_propuesta").isJsonNull()) ?
                        rutaJsonObject.get("id_propuesta").getAsString() : "");

                ruta.setId_ruta((!rutaJsonObject.get("id_ruta").isJsonNull()) ?
                        rutaJsonObject.get("id_ruta").getAsString() : "");

                ruta.setId_circuito((!rutaJsonObject.get("id_circuito").isJsonNull()) ?
                        rutaJsonObject.get("id_circuito").getAsString() : "");

                ruta.setTitulo((!rutaJsonObject.get("titulo").isJsonNull()) ?
                        rutaJsonObject.get("titulo").getAsString() : "");

                ruta.setDescripcion((!rutaJsonObject.get("descripcion").isJsonNull()) ?
                        rutaJsonObject.get("descripcion").getAsString() : "");

                ruta.setColor_ruta((!rutaJsonObject.get("color_ruta").isJsonNull()) ?
                        rutaJsonObject.get("color_ruta").getAsString() : "");

                // distancia_ruta and distancia, like color_ruta and color above, are separate keys
                // read independently. Each must be present even when the other carries the same
                // value.
                ruta.setDistancia_ruta((!rutaJsonObject.get("distancia_ruta").isJsonNull()) ?
                        rutaJsonObject.get("distancia_ruta").getAsString() : "");

                ruta.setColor((!rutaJsonObject.get("color").isJsonNull()) ?
                        rutaJsonObject.get("color").getAsString() : "");

                ruta.setDistancia((!rutaJsonObject.get("distancia").isJsonNull()) ?
                        rutaJsonObject.get("distancia").getAsString() : "");

                ruta.setElevacion((!rutaJsonObject.get("elevacion").isJsonNull()) ?
                        rutaJsonObject.get("elevacion").getAsString() : "");

                // duracion and elevacion are kept as the server's text, with no unit handling or
                // conversion.
                ruta.setDuracion((!rutaJsonObject.get("duracion").isJsonNull()) ?
                        rutaJsonObject.get("duracion").getAsString() : "");

                ruta.setFecha_modificacion((!rutaJsonObject.get("fecha_modificacion").isJsonNull()) ?
                        rutaJsonObject.get("fecha_modificacion").getAsString() : "");

                ruta.setImagen_track((!rutaJsonObject.get("imagen_track").isJsonNull()) ?
                        rutaJsonObject.get("imagen_track").getAsString() : "");

                ruta.setFile_gpx((!rutaJsonObject.get("file_gpx").isJsonNull()) ?
                        rutaJsonObject.get("file_gpx").getAsString() : "");

                ruta.setNombre_dificultad((!rutaJsonObject.get("nombre_dificultad").isJsonNull()) ?
                        rutaJsonObject.get("nombre_dificultad").getAsString() : "");

                ruta.setIcono_dificultad((!rutaJsonObject.get("icono_dificultad").isJsonNull()) ?
                        rutaJsonObject.get("icono_dificultad").getAsString() : "");

                // Coordinates are kept as strings, so 40.5 becomes "40.5". A null coordinate
                // becomes "", so any numeric conversion downstream must allow for that case before
                // parsing.
                ruta.setLatitud_inicio_ruta((!rutaJsonObject.get("latitud_inicio_ruta").isJsonNull()) ?
                        rutaJsonObject.get("latitud_inicio_ruta").getAsString() : "");

                ruta.setLongitud_inicio_ruta((!rutaJsonObject.get("longitud_inicio_ruta").isJsonNull()) ?
                        rutaJsonObject.get("longitud_inicio_ruta").getAsString() : "");

                ruta.setDistancia_inicio_ruta((!rutaJsonObject.get("distancia_inicio_ruta").isJsonNull()) ?
                        rutaJsonObject.get("distancia_inicio_ruta").getAsString() : "");

                ruta.setNopinion_ruta((!rutaJsonObject.get("nopinion_ruta").isJsonNull()) ?
                        rutaJsonObject.get("nopinion_ruta").getAsString() : "");

                ruta.setNombre_categoria_ruta((!rutaJsonObject.get("nombre_categoria_ruta").isJsonNull()) ?
                        rutaJsonObject.get("nombre_categoria_ruta").getAsString() : "");

                ruta.setImagen_categoria_ruta((!rutaJsonObject.get("imagen_categoria_ruta").isJsonNull()) ?
                        rutaJsonObject.get("imagen_categoria_ruta").getAsString() : "");

                // url_track is the last scalar read for a route; the route's image list is built
                // after it.
                ruta.setUrl_track((!rutaJsonObject.get("url_track").isJsonNull()) ?
                        rutaJsonObject.get("url_track").getAsString() : "");

                // Always a non-null list: a JSON null and [] for "imagen_ruta" both leave it
                // empty.
                ArrayList<ImagenRuta> imagenes_ruta = new ArrayList<>();

                // The only array in this method with a null guard: a null "imagen_ruta" skips the
                // loop. The key must still be present, since a missing key makes isJsonNull throw
                // NullPointerException.
                if(!rutaJsonObject.get("imagen_ruta").isJsonNull()) {
                    // Once the value is not null it must be an array; a string or object here
                    // throws IllegalStateException from getAsJsonArray.
                    for (JsonElement rutaImagenElement : rutaJsonObject.get("imagen_ruta").getAsJsonArray()) {

                        JsonObject rutaImagenJsonObject = rutaImagenElement.getAsJsonObject();

                        ImagenRuta imagenRuta = new ImagenRuta();

                        // Image fields use the same null-to-empty rule as the route. The image's
                        // id_ruta comes from the image object and is not compared with the parent
                        // route's id_ruta.
                        imagenRuta.setId_multimedia((!rutaImagenJsonObject.get("id_multimedia").isJsonNull()) ?
                                rutaImagenJsonObject.get("id_multimedia").getAsString() : "");

                        imagenRuta.setId_ruta((!rutaImagenJsonObject.get("id_ruta").isJsonNull()) ?
                                rutaImagenJsonObject.get("id_ruta").getAsString() : "");

                        imagenRuta.setUrl_multimedia((!rutaImagenJsonObject.get("url_multimedia").isJsonNull()) ?
                                rutaImagenJsonObject.get("url_multimedia").getAsString() : "");

                        imagenRuta.setFecha_modificacion((!rutaImagenJsonObject.get("fecha_modificacion").isJsonNull()) ?
                                rutaImagenJsonObject.get("fecha_modificacion").getAsString() : "");

                        // Images keep their JSON order within the route.
                        imagenes_ruta.add(imagenRuta);
                    }
                }

                // Set after the guarded loop, so every route receives a list, possibly empty but
                // never null.
                ruta.setImagen_ruta(imagenes_ruta);

                // The route is added only after all its fields and images are read. A throw
                // part-way still aborts the whole call, not just this route.
                rutas.add(ruta);
            }

            // Attaches the complete route list; the later loops reuse none of these objects.
            propuesta.setRuta_propuesta(rutas);

            // The experience, community and company lists below all map their elements to
            // Experiencia with the same sequence of 49 keys. A field added to or removed from
            // Experiencia has to be changed in all three loops to keep the lists consistent.
            ArrayList<Experiencia> experiencias = new ArrayList<>();
            // "experiencia_propuesta" has no null guard. It must be present and be an array, with
            // [] when there are no entries.
            for(JsonElement experienciaElement : propuestaJsonObject.get("experiencia_propuesta").getAsJsonArray()){

                // Each experience element must be a JSON object, or getAsJsonObject throws
                // IllegalStateException.
                JsonObject experienciaJsonObject = experienciaElement.getAsJsonObject();

                Experiencia experiencia = new Experiencia();

                // Each of the 49 keys read for an Experiencia must be present in every element.
                // get returns null for an absent key, and isJsonNull is then called on it.
                experiencia.setId_experiencia((!experienciaJsonObject.get("id_experiencia").isJsonNull()) ?
                        experienciaJsonObject.get("id_experiencia").getAsString() : "");
                experiencia.setId_entidad((!experienciaJsonObject.get("id_entidad").isJsonNull()) ?
                        experienciaJsonObject.get("id_entidad").getAsString() : "");
                experiencia.setId_usuario((!experienciaJsonObject.get("id_usuario").isJsonNull()) ?
                        experienciaJsonObject.get("id_usuario").getAsString() : "");
                experiencia.setId_categoria_ruta((!experienciaJsonObject.get("id_categoria_ruta").isJsonNull()) ?
                        experienciaJsonObject.get("id_categoria_ruta").getAsString() : "");
                experiencia.setId_ruta((!experienciaJsonObject.get("id_ruta").isJsonNull()) ?
                        experienciaJsonObject.get("id_ruta").getAsString() : "");
                experiencia.setTitulo((!experienciaJsonObject.get("titulo").isJsonNull()) ?
                        experienciaJsonObject.get("titulo").getAsString() : "");
                experiencia.setDescripcion((!experienciaJsonObject.get("descripcion").isJsonNull()) ?
                        experienciaJsonObject.get("descripcion").getAsString() : "");
                experiencia.setDireccion_quedar((!experienciaJsonObject.get("direccion_quedar").isJsonNull()) ?
                        experienciaJsonObject.get("direccion_quedar").getAsString() : "");
                experiencia.setCodpostal_quedar((!experienciaJsonObject.get("codpostal_quedar").isJsonNull()) ?
                        experienciaJsonObject.get("codpostal_quedar").getAsString() : "");
                experiencia.setLatitud_quedar((!experienciaJsonObject.get("latitud_quedar").isJsonNull()) ?
                        experienciaJsonObject.get("latitud_quedar").getAsString() : "");
                experiencia.setLongitud_quedar((!experienciaJsonObject.get("longitud_quedar").isJsonNull()) ?
                        experienciaJsonObject.get("longitud_quedar").getAsString() : "");
                experiencia.setFecha_inicio((!experienciaJsonObject.get("fecha_inicio").isJsonNull()) ?
                        experienciaJsonObject.get("fecha_inicio").getAsString() : "");
                experiencia.setFecha_fin((!experienciaJsonObject.get("fecha_fin").isJsonNull()) ?
                        experienciaJsonObject.get("fecha_fin").getAsString() : "");
                experiencia.setTipo_invitacion((!experienciaJsonObject.get("tipo_invitacion").isJsonNull()) ?
                        experienciaJsonObject.get("tipo_invitacion").getAsString() : "");
                // Counts and prices such as max_usuarios and precio are stored as text: 10 becomes
                // "10", 12.5 becomes "12.5" and null becomes "". Arithmetic on them needs a
                // conversion that handles the empty case.
                experiencia.setMax_usuarios((!experienciaJsonObject.get("max_usuarios").isJsonNull()) ?
                        experienciaJsonObject.get("max_usuarios").getAsString() : "");
                experiencia.setPrecio((!experienciaJsonObject.get("precio").isJsonNull()) ?
                        experienciaJsonObject.get("precio").getAsString() : "");
                experiencia.setUrl_reservar((!experienciaJsonObject.get("url_reservar").isJsonNull()) ?
                        experienciaJsonObject.get("url_reservar").getAsString() : "");
                // activado is stored as the text of whatever primitive arrives, so true gives
                // "true" and 1 gives "1". Code testing it must match the form the server actually
                // sends.
                experiencia.setActivado((!experienciaJsonObject.get("activado").isJsonNull()) ?
                        experienciaJsonObject.get("activado").getAsString() : "");
                experiencia.setImagen_experiencia((!experienciaJsonObject.get("imagen_experiencia").isJsonNull()) ?
                        experienciaJsonObject.get("imagen_experiencia").getAsString() : "");
                experiencia.setFecha_modificacion((!experienciaJsonObject.get("fecha_modificacion").isJsonNull()) ?
                        experienciaJsonObject.get("fecha_modificacion").getAsString() : "");
                experiencia.setNombre_categoria_ruta((!experienciaJsonObject.get("nombre_categoria_ruta").isJsonNull()) ?
                        experienciaJsonObject.get("nombre_categoria_ruta").getAsString() : "");
                experiencia.setImagen_categoria_ruta((!experienciaJsonObject.get("imagen_categoria_ruta").isJsonNull()) ?
                        experienciaJsonObject.get("imagen_categoria_ruta").getAsString() : "");
                experiencia.setNombre_entidad((!experienciaJsonObject.get("nombre_entidad").isJsonNull()) ?
                        experienciaJsonObject.get("nombre_entidad").getAsString() : "");
                experiencia.setIcono_entidad((!experienciaJsonObject.get("icono_entidad").isJsonNull()) ?
                        experienciaJsonObject.get("icono_entidad").getAsString() : "");
                experiencia.setNombre_usuario((!experienciaJsonObject.get("nombre_usuario").isJsonNull()) ?
                        experienciaJsonObject.get("nombre_usuario").getAsString() : "");
                experiencia.setTipo_usuario((!experienciaJsonObject.get("tipo_usuario").isJsonNull()) ?
                        experienciaJsonObject.get("tipo_usuario").getAsString() : "");
                experiencia.setImagen_usuario((!experienciaJsonObject.get("imagen_usuario").isJsonNull()) ?
                        experienciaJsonObject.get("imagen_usuario").getAsString() : "");
                experiencia.setTitulo_ruta((!experienciaJsonObject.get("titulo_ruta").isJsonNull()) ?
                        experienciaJsonObject.get("titulo_ruta").getAsString() : "");
                experiencia.setDescripcion_ruta((!experienciaJsonObject.get("descripcion_ruta").isJsonNull()) ?
                        experienciaJsonObject.get("descripcion_ruta").getAsString() : "");
                experiencia.setColor_ruta((!experienciaJsonObject.get("color_ruta").isJsonNull()) ?
                        experienciaJsonObject.get("color_ruta").getAsString() : "");
                experiencia.setDistancia_ruta((!experienciaJsonObject.get("distancia_ruta").isJsonNull()) ?
                        experienciaJsonObject.get("distancia_ruta").getAsString() : "");
                experiencia.setElevacion_ruta((!experienciaJsonObject.get("elevacion_ruta").isJsonNull()) ?
                        experienciaJsonObject.get("elevacion_ruta").getAsString() : "");
                experiencia.setDuracion_ruta((!experienciaJsonObject.get("duracion_ruta").isJsonNull()) ?
                        experienciaJsonObject.get("duracion_ruta").getAsString() : "");
                // Here imagen_ruta is read as one string, whereas on a route object the same key
                // holds an array turned into ImagenRuta objects. The two readings are independent.
                experiencia.setImagen_ruta((!experienciaJsonObject.get("imagen_ruta").isJsonNull()) ?
                        experienciaJsonObject.get("imagen_ruta").getAsString() : "");
                experiencia.setImagen_track_ruta((!experienciaJsonObject.get("imagen_track_ruta").isJsonNull()) ?
                        experienciaJsonObject.get("imagen_track_ruta").getAsString() : "");
                experiencia.setNombre_dificultad((!experienciaJsonObject.get("nombre_dificultad").isJsonNull()) ?
                        experienciaJsonObject.get("nombre_dificultad").getAsString() : "");
                experiencia.setIcono_dificultad((!experienciaJsonObject.get("icono_dificultad").isJsonNull()) ?
                        experienciaJsonObject.get("icono_dificultad").getAsString() : "");
                experiencia.setNopinion_ruta((!experienciaJsonObject.get("nopinion_ruta").isJsonNull()) ?
                        experienciaJsonObject.get("nopinion_ruta").getAsString() : "");
                experiencia.setNpopularidad_experiencia((!experienciaJsonObject.get("npopularidad_experiencia").isJsonNull()) ?
                        experienciaJsonObject.get("npopularidad_experiencia").getAsString() : "");
                experiencia.setNusuario_invitado_experiencia((!experienciaJsonObject.get("nusuario_invitado_experiencia").isJsonNull()) ?
                        experienciaJsonObject.get("nusuario_invitado_experiencia").getAsString() : "");
                experiencia.setNusuario_asistir_experiencia((!experienciaJsonObject.get("nusuario_asistir_experiencia").isJsonNull()) ?
                        experienciaJsonObject.get("nusuario_asistir_experiencia").getAsString() : "");
                experiencia.setNinvitacion_restante_experiencia((!experienciaJsonObject.get("ninvitacion_restante_experiencia").isJsonNull()) ?
                        experienciaJsonObject.get("ninvitacion_restante_experiencia").getAsString() : "");
                experiencia.setLatitud_inicio_ruta((!experienciaJsonObject.get("latitud_inicio_ruta").isJsonNull()) ?
                        experienciaJsonObject.get("latitud_inicio_ruta").getAsString() : "");
                experiencia.setLongitud_inicio_ruta((!experienciaJsonObject.get("longitud_inicio_ruta").isJsonNull()) ?
                        experienciaJsonObject.get("longitud_inicio_ruta").getAsString() : "");
                experiencia.setDistancia_inicio_ruta((!experienciaJsonObject.get("distancia_inicio_ruta").isJsonNull()) ?
                        experienciaJsonObject.get("distancia_inicio_ruta").getAsString() : "");
                experiencia.setDistancia_quedar_experiencia((!experienciaJsonObject.get("distancia_quedar_experiencia").isJsonNull()) ?
                        experienciaJsonObject.get("distancia_quedar_experiencia").getAsString() : "");
                // Flags such as es_creador_experiencia and me_gusta_experiencia are stored as the
                // text of the JSON value, not as booleans.
                experiencia.setEs_creador_experiencia((!experienciaJsonObject.get("es_creador_experiencia").isJsonNull()) ?
                        experienciaJsonObject.get("es_creador_experiencia").getAsString() : "");
                experiencia.setEstado_invitado_experiencia((!experienciaJsonObject.get("estado_invitado_experiencia").isJsonNull()) ?
                        experienciaJsonObject.get("estado_invitado_experiencia").getAsString() : "");
                experiencia.setMe_gusta_experiencia((!experienciaJsonObject.get("me_gusta_experiencia").isJsonNull()) ?
                        experienciaJsonObject.get("me_gusta_experiencia").getAsString() : "");

                // Appended in JSON order, only after all 49 keys were read without an exception.
                experiencias.add(experiencia);
            }

            // The experience list is attached before the next array is read. A failure in a later
            // array still discards the whole result, so a partly set proposal is never returned.
            propuesta.setExperiencia_propuesta(experiencias);

            // Community entries are Experiencia objects built exactly as in the previous loop;
            // only the source key and the target list differ.
            ArrayList<Experiencia> quedadas_comunidad = new ArrayList<>();
            // "quedada_comunidad_propuesta" must be present and be an array; [] gives an empty
            // list, and null throws IllegalStateException.
            for(JsonElement quedadaElement : propuestaJsonObject.get("quedada_comunidad_propuesta").getAsJsonArray()){

                // The name experienciaJsonObject is reused because the body repeats the experience
                // mapping key for key.
                JsonObject experienciaJsonObject = quedadaElement.getAsJsonObject();

                Experiencia experiencia = new Experiencia();

                experiencia.setId_experiencia((!experienciaJsonObject.get("id_experiencia").isJsonNull()) ?
                        experienciaJsonObject.get("id_experiencia").getAsString() : "");
                experiencia.setId_entidad((!experienciaJsonObject.get("id_entidad").isJsonNull()) ?
                        experienciaJsonObject.get("id_entidad").getAsString() : "");
                experiencia.setId_usuario((!experienciaJsonObject.get("id_usuario").isJsonNull()) ?
                        experienciaJsonObject.get("id_usuario").getAsString() : "");
                experiencia.setId_categoria_ruta((!experienciaJsonObject.get("id_categoria_ruta").isJsonNull()) ?
                        experienciaJsonObject.get("id_categoria_ruta").getAsString() : "");
                experiencia.setId_ruta((!experienciaJsonObject.get("id_ruta").isJsonNull()) ?
                        experienciaJsonObject.get("id_ruta").getAsString() : "");
                experiencia.setTitulo((!experienciaJsonObject.get("titulo").isJsonNull()) ?
                        experienciaJsonObject.get("titulo").getAsString() : "");
                experiencia.setDescripcion((!experienciaJsonObject.get("descripcion").isJsonNull()) ?
                        experienciaJsonObject.get("descripcion").getAsString() : "");
                experiencia.setDireccion_quedar((!experienciaJsonObject.get("direccion_quedar").isJsonNull()) ?
                        experienciaJsonObject.get("direccion_quedar").getAsString() : "");
                experiencia.setCodpostal_quedar((!experienciaJsonObject.get("codpostal_quedar").isJsonNull()) ?
                        experienciaJsonObject.get("codpostal_quedar").getAsString() : "");
                experiencia.setLatitud_quedar((!experienciaJsonObject.get("latitud_quedar").isJsonNull()) ?
                        experienciaJsonObject.get("latitud_quedar").getAsString() : "");
                experiencia.setLongitud_quedar((!experienciaJsonObject.get("longitud_quedar").isJsonNull()) ?
                        experienciaJsonObject.get("longitud_quedar").getAsString() : "");
                experiencia.setFecha_inicio((!experienciaJsonObject.get("fecha_inicio").isJsonNull()) ?
                        experienciaJsonObject.get("fecha_inicio").getAsString() : "");
                experiencia.setFecha_fin((!experienciaJsonObject.get("fecha_fin").isJsonNull()) ?
                        experienciaJsonObject.get("fecha_fin").getAsString() : "");
                experiencia.setTipo_invitacion((!experienciaJsonObject.get("tipo_invitacion").isJsonNull()) ?
                        experienciaJsonObject.get("tipo_invitacion").getAsString() : "");
                experiencia.setMax_usuarios((!experienciaJsonObject.get("max_usuarios").isJsonNull()) ?
                        experienciaJsonObject.get("max_usuarios").getAsString() : "");
                experiencia.setPrecio((!experienciaJsonObject.get("precio").isJsonNull()) ?
                        experienciaJsonObject.get("precio").getAsString() : "");
                experiencia.setUrl_reservar((!experienciaJsonObject.get("url_reservar").isJsonNull()) ?
                        experienciaJsonObject.get("url_reservar").getAsString() : "");
                experiencia.setActivado((!experienciaJsonObject.get("activado").isJsonNull()) ?
                        experienciaJsonObject.get("activado").getAsString() : "");
                experiencia.setImagen_experiencia((!experienciaJsonObject.get("imagen_experiencia").isJsonNull()) ?
                        experienciaJsonObject.get("imagen_experiencia").getAsString() : "");
                experiencia.setFecha_modificacion((!experienciaJsonObject.get("fecha_modificacion").isJsonNull()) ?
                        experienciaJsonObject.get("fecha_modificacion").getAsString() : "");
                experiencia.setNombre_categoria_ruta((!experienciaJsonObject.get("nombre_categoria_ruta").isJsonNull()) ?
                        experienciaJsonObject.get("nombre_categoria_ruta").getAsString() : "");
                experiencia.setImagen_categoria_ruta((!experienciaJsonObject.get("imagen_categoria_ruta").isJsonNull()) ?
                        experienciaJsonObject.get("imagen_categoria_ruta").getAsString() : "");
                experiencia.setNombre_entidad((!experienciaJsonObject.get("nombre_entidad").isJsonNull()) ?
                        experienciaJsonObject.get("nombre_entidad").getAsString() : "");
                experiencia.setIcono_entidad((!experienciaJsonObject.get("icono_entidad").isJsonNull()) ?
                        experienciaJsonObject.get("icono_entidad").getAsString() : "");
                experiencia.setNombre_usuario((!experienciaJsonObject.get("nombre_usuario").isJsonNull()) ?
                        experienciaJsonObject.get("nombre_usuario").getAsString() : "");
                experiencia.setTipo_usuario((!experienciaJsonObject.get("tipo_usuario").isJsonNull()) ?
                        experienciaJsonObject.get("tipo_usuario").getAsString() : "");
                experiencia.setImagen_usuario((!experienciaJsonObject.get("imagen_usuario").isJsonNull()) ?
                        experienciaJsonObject.get("imagen_usuario").getAsString() : "");
                experiencia.setTitulo_ruta((!experienciaJsonObject.get("titulo_ruta").isJsonNull()) ?
                        experienciaJsonObject.get("titulo_ruta").getAsString() : "");
                experiencia.setDescripcion_ruta((!experienciaJsonObject.get("descripcion_ruta").isJsonNull()) ?
                        experienciaJsonObject.get("descripcion_ruta").getAsString() : "");
                experiencia.setColor_ruta((!experienciaJsonObject.get("color_ruta").isJsonNull()) ?
                        experienciaJsonObject.get("color_ruta").getAsString() : "");
                experiencia.setDistancia_ruta((!experienciaJsonObject.get("distancia_ruta").isJsonNull()) ?
                        experienciaJsonObject.get("distancia_ruta").getAsString() : "");
                experiencia.setElevacion_ruta((!experienciaJsonObject.get("elevacion_ruta").isJsonNull()) ?
                        experienciaJsonObject.get("elevacion_ruta").getAsString() : "");
                experiencia.setDuracion_ruta((!experienciaJsonObject.get("duracion_ruta").isJsonNull()) ?
                        experienciaJsonObject.get("duracion_ruta").getAsString() : "");
                experiencia.setImagen_ruta((!experienciaJsonObject.get("imagen_ruta").isJsonNull()) ?
                        experienciaJsonObject.get("imagen_ruta").getAsString() : "");
                experiencia.setImagen_track_ruta((!experienciaJsonObject.get("imagen_track_ruta").isJsonNull()) ?
                        experienciaJsonObject.get("imagen_track_ruta").getAsString() : "");
                experiencia.setNombre_dificultad((!experienciaJsonObject.get("nombre_dificultad").isJsonNull()) ?
                        experienciaJsonObject.get("nombre_dificultad").getAsString() : "");
                experiencia.setIcono_dificultad((!experienciaJsonObject.get("icono_dificultad").isJsonNull()) ?
                        experienciaJsonObject.get("icono_dificultad").getAsString() : "");
                experiencia.setNopinion_ruta((!experienciaJsonObject.get("nopinion_ruta").isJsonNull()) ?
                        experienciaJsonObject.get("nopinion_ruta").getAsString() : "");
                experiencia.setNpopularidad_experiencia((!experienciaJsonObject.get("npopularidad_experiencia").isJsonNull()) ?
                        experienciaJsonObject.get("npopularidad_experiencia").getAsString() : "");
                experiencia.setNusuario_invitado_experiencia((!experienciaJsonObject.get("nusuario_invitado_experiencia").isJsonNull()) ?
                        experienciaJsonObject.get("nusuario_invitado_experiencia").getAsString() : "");
                experiencia.setNusuario_asistir_experiencia((!experienciaJsonObject.get("nusuario_asistir_experiencia").isJsonNull()) ?
                        experienciaJsonObject.get("nusuario_asistir_experiencia").getAsString() : "");
                experiencia.setNinvitacion_restante_experiencia((!experienciaJsonObject.get("ninvitacion_restante_experiencia").isJsonNull()) ?
                        experienciaJsonObject.get("ninvitacion_restante_experiencia").getAsString() : "");
                experiencia.setLatitud_inicio_ruta((!experienciaJsonObject.get("latitud_inicio_ruta").isJsonNull()) ?
                        experienciaJsonObject.get("latitud_inicio_ruta").getAsString() : "");
                experiencia.setLongitud_inicio_ruta((!experienciaJsonObject.get("longitud_inicio_ruta").isJsonNull()) ?
                        experienciaJsonObject.get("longitud_inicio_ruta").getAsString() : "");
                experiencia.setDistancia_inicio_ruta((!experienciaJsonObject.get("distancia_inicio_ruta").isJsonNull()) ?
                        experienciaJsonObject.get("distancia_inicio_ruta").getAsString() : "");
                experiencia.setDistancia_quedar_experiencia((!experienciaJsonObject.get("distancia_quedar_experiencia").isJsonNull()) ?
                        experienciaJsonObject.get("distancia_quedar_experiencia").getAsString() : "");
                experiencia.setEs_creador_experiencia((!experienciaJsonObject.get("es_creador_experiencia").isJsonNull()) ?
                        experienciaJsonObject.get("es_creador_experiencia").getAsString() : "");
                experiencia.setEstado_invitado_experiencia((!experienciaJsonObject.get("estado_invitado_experiencia").isJsonNull()) ?
                        experienciaJsonObject.get("estado_invitado_experiencia").getAsString() : "");
                experiencia.setMe_gusta_experiencia((!experienciaJsonObject.get("me_gusta_experiencia").isJsonNull()) ?
                        experienciaJsonObject.get("me_gusta_experiencia").getAsString() : "");

                // Order in this list follows the JSON array.
                quedadas_comunidad.add(experiencia);
            }

            propuesta.setQuedada_comunidad_propuesta(quedadas_comunidad);

            // Company entries use the same Experiencia mapping a third time, reading from
            // "quedada_empresa_propuesta".
            ArrayList<Experiencia> quedadas_empresa = new ArrayList<>();
            // Same presence and array requirement as the two previous lists; an empty array leaves
            // the list empty.
            for(JsonElement quedadaElement : propuestaJsonObject.get("quedada_empresa_propuesta").getAsJsonArray()){

                JsonObject experienciaJsonObject = quedadaElement.getAsJsonObject();

                Experiencia experiencia = new Experiencia();

                experiencia.setId_experiencia((!experienciaJsonObject.get("id_experiencia").isJsonNull()) ?
                        experienciaJsonObject.get("id_experiencia").getAsString() : "");
                experiencia.setId_entidad((!experienciaJsonObject.get("id_entidad").isJsonNull()) ?
                        experienciaJsonObject.get("id_entidad").getAsString() : "");
                experiencia.setId_usuario((!experienciaJsonObject.get("id_usuario").isJsonNull()) ?
                        experienciaJsonObject.get("id_usuario").getAsString() : "");
                experiencia.setId_categoria_ruta((!experienciaJsonObject.get("id_categoria_ruta").isJsonNull()) ?
                        experienciaJsonObject.get("id_categoria_ruta").getAsString() : "");
                experiencia.setId_ruta((!experienciaJsonObject.get("id_ruta").isJsonNull()) ?
                        experienciaJsonObject.get("id_ruta").getAsString() : "");
                experiencia.setTitulo((!experienciaJsonObject.get("titulo").isJsonNull()) ?
                        experienciaJsonObject.get("titulo").getAsString() : "");
                experiencia.setDescripcion((!experienciaJsonObject.get("descripcion").isJsonNull()) ?
                        experienciaJsonObject.get("descripcion").getAsString() : "");
                experiencia.setDireccion_quedar((!experienciaJsonObject.get("direccion_quedar").isJsonNull()) ?
                        experienciaJsonObject.get("direccion_quedar").getAsString() : "");
                experiencia.setCodpostal_quedar((!experienciaJsonObject.get("codpostal_quedar").isJsonNull()) ?
                        experienciaJsonObject.get("codpostal_quedar").getAsString() : "");
                experiencia.setLatitud_quedar((!experienciaJsonObject.get("latitud_quedar").isJsonNull()) ?
                        experienciaJsonObject.get("latitud_quedar").getAsString() : "");
                experiencia.setLongitud_quedar((!experienciaJsonObject.get("longitud_quedar").isJsonNull()) ?
                        experienciaJsonObject.get("longitud_quedar").getAsString() : "");
                experiencia.setFecha_inicio((!experienciaJsonObject.get("fecha_inicio").isJsonNull()) ?
                        experienciaJsonObject.get("fecha_inicio").getAsString() : "");
                experiencia.setFecha_fin((!experienciaJsonObject.get("fecha_fin").isJsonNull()) ?
                        experienciaJsonObject.get("fecha_fin").getAsString() : "");
                experiencia.setTipo_invitacion((!experienciaJsonObject.get("tipo_invitacion").isJsonNull()) ?
                        experienciaJsonObject.get("tipo_invitacion").getAsString() : "");
                experiencia.setMax_usuarios((!experienciaJsonObject.get("max_usuarios").isJsonNull()) ?
                        experienciaJsonObject.get("max_usuarios").getAsString() : "");
                experiencia.setPrecio((!experienciaJsonObject.get("precio").isJsonNull()) ?
                        experienciaJsonObject.get("precio").getAsString() : "");
                experiencia.setUrl_reservar((!experienciaJsonObject.get("url_reservar").isJsonNull()) ?
                        experienciaJsonObject.get("url_reservar").getAsString() : "");
                experiencia.setActivado((!experienciaJsonObject.get("activado").isJsonNull()) ?
                        experienciaJsonObject.get("activado").getAsString() : "");
                experiencia.setImagen_experiencia((!experienciaJsonObject.get("imagen_experiencia").isJsonNull()) ?
                        experienciaJsonObject.get("imagen_experiencia").getAsString() : "");
                experiencia.setFecha_modificacion((!experienciaJsonObject.get("fecha_modificacion").isJsonNull()) ?
                        experienciaJsonObject.get("fecha_modificacion").getAsString() : "");
                experiencia.setNombre_categoria_ruta((!experienciaJsonObject.get("nombre_categoria_ruta").isJsonNull()) ?
                        experienciaJsonObject.get("nombre_categoria_ruta").getAsString() : "");
                experiencia.setImagen_categoria_ruta((!experienciaJsonObject.get("imagen_categoria_ruta").isJsonNull()) ?
                        experienciaJsonObject.get("imagen_categoria_ruta").getAsString() : "");
                experiencia.setNombre_entidad((!experienciaJsonObject.get("nombre_entidad").isJsonNull()) ?
                        experienciaJsonObject.get("nombre_entidad").getAsString() : "");
                experiencia.setIcono_entidad((!experienciaJsonObject.get("icono_entidad").isJsonNull()) ?
                        experienciaJsonObject.get("icono_entidad").getAsString() : "");
                experiencia.setNombre_usuario((!experienciaJsonObject.get("nombre_usuario").isJsonNull()) ?
                        experienciaJsonObject.get("nombre_usuario").getAsString() : "");
                experiencia.setTipo_usuario((!experienciaJsonObject.get("tipo_usuario").isJsonNull()) ?
                        experienciaJsonObject.get("tipo_usuario").getAsString() : "");
                experiencia.setImagen_usuario((!experienciaJsonObject.get("imagen_usuario").isJsonNull()) ?
                        experienciaJsonObject.get("imagen_usuario").getAsString() : "");
                experiencia.setTitulo_ruta((!experienciaJsonObject.get("titulo_ruta").isJsonNull()) ?
                        experienciaJsonObject.get("titulo_ruta").getAsString() : "");
                experiencia.setDescripcion_ruta((!experienciaJsonObject.get("descripcion_ruta").isJsonNull()) ?
                        experienciaJsonObject.get("descripcion_ruta").getAsString() : "");
                experiencia.setColor_ruta((!experienciaJsonObject.get("color_ruta").isJsonNull()) ?
                        experienciaJsonObject.get("color_ruta").getAsString() : "");
                experiencia.setDistancia_ruta((!experienciaJsonObject.get("distancia_ruta").isJsonNull()) ?
                        experienciaJsonObject.get("distancia_ruta").getAsString() : "");
                experiencia.setElevacion_ruta((!experienciaJsonObject.get("elevacion_ruta").isJsonNull()) ?
                        experienciaJsonObject.get("elevacion_ruta").getAsString() : "");
                experiencia.setDuracion_ruta((!experienciaJsonObject.get("duracion_ruta").isJsonNull()) ?
                        experienciaJsonObject.get("duracion_ruta").getAsString() : "");
                experiencia.setImagen_ruta((!experienciaJsonObject.get("imagen_ruta").isJsonNull()) ?
                        experienciaJsonObject.get("imagen_ruta").getAsString() : "");
                experiencia.setImagen_track_ruta((!experienciaJsonObject.get("imagen_track_ruta").isJsonNull()) ?
                        experienciaJsonObject.get("imagen_track_ruta").getAsString() : "");
                experiencia.setNombre_dificultad((!experienciaJsonObject.get("nombre_dificultad").isJsonNull()) ?
                        experienciaJsonObject.get("nombre_dificultad").getAsString() : "");
                experiencia.setIcono_dificultad((!experienciaJsonObject.get("icono_dificultad").isJsonNull()) ?
                        experienciaJsonObject.get("icono_dificultad").getAsString() : "");
                experiencia.setNopinion_ruta((!experienciaJsonObject.get("nopinion_ruta").isJsonNull()) ?
                        experienciaJsonObject.get("nopinion_ruta").getAsString() : "");
                experiencia.setNpopularidad_experiencia((!experienciaJsonObject.get("npopularidad_experiencia").isJsonNull()) ?
                        experienciaJsonObject.get("npopularidad_experiencia").getAsString() : "");
                experiencia.setNusuario_invitado_experiencia((!experienciaJsonObject.get("nusuario_invitado_experiencia").isJsonNull()) ?
                        experienciaJsonObject.get("nusuario_invitado_experiencia").getAsString() : "");
                experiencia.setNusuario_asistir_experiencia((!experienciaJsonObject.get("nusuario_asistir_experiencia").isJsonNull()) ?
                        experienciaJsonObject.get("nusuario_asistir_experiencia").getAsString() : "");
                experiencia.setNinvitacion_restante_experiencia((!experienciaJsonObject.get("ninvitacion_restante_experiencia").isJsonNull()) ?
                        experienciaJsonObject.get("ninvitacion_restante_experiencia").getAsString() : "");
                experiencia.setLatitud_inicio_ruta((!experienciaJsonObject.get("latitud_inicio_ruta").isJsonNull()) ?
                        experienciaJsonObject.get("latitud_inicio_ruta").getAsString() : "");
                experiencia.setLongitud_inicio_ruta((!experienciaJsonObject.get("longitud_inicio_ruta").isJsonNull()) ?
                        experienciaJsonObject.get("longitud_inicio_ruta").getAsString() : "");
                experiencia.setDistancia_inicio_ruta((!experienciaJsonObject.get("distancia_inicio_ruta").isJsonNull()) ?
                        experienciaJsonObject.get("distancia_inicio_ruta").getAsString() : "");
                experiencia.setDistancia_quedar_experiencia((!experienciaJsonObject.get("distancia_quedar_experiencia").isJsonNull()) ?
                        experienciaJsonObject.get("distancia_quedar_experiencia").getAsString() : "");
                experiencia.setEs_creador_experiencia((!experienciaJsonObject.get("es_creador_experiencia").isJsonNull()) ?
                        experienciaJsonObject.get("es_creador_experiencia").getAsString() : "");
                experiencia.setEstado_invitado_experiencia((!experienciaJsonObject.get("estado_invitado_experiencia").isJsonNull()) ?
                        experienciaJsonObject.get("estado_invitado_experiencia").getAsString() : "");
                experiencia.setMe_gusta_experiencia((!experienciaJsonObject.get("me_gusta_experiencia").isJsonNull()) ?
                        experienciaJsonObject.get("me_gusta_experiencia").getAsString() : "");

                // Added only after all keys are read; a missing key in any element aborts the
                // whole call.
                quedadas_empresa.add(experiencia);
            }

            propuesta.setQuedada_empresa_propuesta(quedadas_empresa);

            // Explorador list built from "explorador_propuesta" with its own mapping of 29 keys.
            ArrayList<Explorador> exploradores = new ArrayList<>();
            // No null guard here either: the key must exist and hold an array.
            for(JsonElement exploradorElement : propuestaJsonObject.get("explorador_propuesta").getAsJsonArray()){

                JsonObject exploradorJsonObject = exploradorElement.getAsJsonObject();

                Explorador explorador = new Explorador();

                // Each Explorador keeps the id_propuesta found in its own object; as with routes,
                // it is not checked against the parent proposal.
                explorador.setId_propuesta((!exploradorJsonObject.get("id_propuesta").isJsonNull()) ?
                        exploradorJsonObject.get("id_propuesta").getAsString() : "");
                explorador.setId_explorador_global((!exploradorJsonObject.get("id_explorador_global").isJsonNull()) ?
                        exploradorJsonObject.get("id_explorador_global").getAsString() : "");
                explorador.setId_categoria((!exploradorJsonObject.get("id_categoria").isJsonNull()) ?
                        exploradorJsonObject.get("id_categoria").getAsString() : "");
                explorador.setId_tipo_explorador((!exploradorJsonObject.get("id_tipo_explorador").isJsonNull()) ?
                        exploradorJsonObject.get("id_tipo_explorador").getAsString() : "");
                explorador.setTitulo((!exploradorJsonObject.get("titulo").isJsonNull()) ?
                        exploradorJsonObject.get("titulo").getAsString() : "");
                explorador.setDescripcion((!exploradorJsonObject.get("descripcion").isJsonNull()) ?
                        exploradorJsonObject.get("descripcion").getAsString() : "");
                explorador.setEntradilla((!exploradorJsonObject.get("entradilla").isJsonNull()) ?
                        exploradorJsonObject.get("entradilla").getAsString() : "");
                // Contact fields are copied verbatim. No format check is made on email, web or
                // telefono, and a null becomes "".
                explorador.setEmail((!exploradorJsonObject.get("email").isJsonNull()) ?
                        exploradorJsonObject.get("email").getAsString() : "");
                explorador.setWeb((!exploradorJsonObject.get("web").isJsonNull()) ?
                        exploradorJsonObject.get("web").getAsString() : "");
                explorador.setTelefono((!exploradorJsonObject.get("telefono").isJsonNull()) ?
                        exploradorJsonObject.get("telefono").getAsString() : "");
                explorador.setDireccion((!exploradorJsonObject.get("direccion").isJsonNull()) ?
                        exploradorJsonObject.get("direccion").getAsString() : "");
                explorador.setCodpostal((!exploradorJsonObject.get("codpostal").isJsonNull()) ?
                        exploradorJsonObject.get("codpostal").getAsString() : "");
                explorador.setHorario((!exploradorJsonObject.get("horario").isJsonNull()) ?
                        exploradorJsonObject.get("horario").getAsString() : "");
                explorador.setVisitable((!exploradorJsonObject.get("visitable").isJsonNull()) ?
                        exploradorJsonObject.get("visitable").getAsString() : "");
                // latitud and longitud are strings like the route coordinates, with "" for null.
                explorador.setLatitud((!exploradorJsonObject.get("latitud").isJsonNull()) ?
                        exploradorJsonObject.get("latitud").getAsString() : "");
                explorador.setLongitud((!exploradorJsonObject.get("longitud").isJsonNull()) ?
                        exploradorJsonObject.get("longitud").getAsString() : "");
                explorador.setImagen_explorador((!exploradorJsonObject.get("imagen_explorador").isJsonNull()) ?
                        exploradorJsonObject.get("imagen_explorador").getAsString() : "");
                explorador.setFecha_modificacion((!exploradorJsonObject.get("fecha_modificacion").isJsonNull()) ?
                        exploradorJsonObject.get("fecha_modificacion").getAsString() : "");
                explorador.setNombre_tipo_explorador((!exploradorJsonObject.get("nombre_tipo_explorador").isJsonNull()) ?
                        exploradorJsonObject.get("nombre_tipo_explorador").getAsString() : "");
                explorador.setImagen_tipo_explorador((!exploradorJsonObject.get("imagen_tipo_explorador").isJsonNull()) ?
                        exploradorJsonObject.get("imagen_tipo_explorador").getAsString() : "");
                explorador.setNombre_entidad((!exploradorJsonObject.get("nombre_entidad").isJsonNull()) ?
                        exploradorJsonObject.get("nombre_entidad").getAsString() : "");
                explorador.setImagen_entidad((!exploradorJsonObject.get("imagen_entidad").isJsonNull()) ?
                        exploradorJsonObject.get("imagen_entidad").getAsString() : "");
                explorador.setNombre_zona((!exploradorJsonObject.get("nombre_zona").isJsonNull()) ?
                        exploradorJsonObject.get("nombre_zona").getAsString() : "");
                // Counts such as npromos and nregalos arrive as text, so 2 becomes "2".
                explorador.setNpromos((!exploradorJsonObject.get("npromos").isJsonNull()) ?
                        exploradorJsonObject.get("npromos").getAsString() : "");
                explorador.setNregalos((!exploradorJsonObject.get("nregalos").isJsonNull()) ?
                        exploradorJsonObject.get("nregalos").getAsString() : "");
                explorador.setDistancia((!exploradorJsonObject.get("distancia").isJsonNull()) ?
                        exploradorJsonObject.get("distancia").getAsString() : "");
                explorador.setPopularidad((!exploradorJsonObject.get("popularidad").isJsonNull()) ?
                        exploradorJsonObject.get("popularidad").getAsString() : "");
                explorador.setMe_gusta((!exploradorJsonObject.get("me_gusta").isJsonNull()) ?
                        exploradorJsonObject.get("me_gusta").getAsString() : "");
                // Last of the 29 explorer keys; every one of them must be present in each element.
                explorador.setSeleccionado_explorador_experiencia((!exploradorJsonObject.get("seleccionado_explorador_experiencia").isJsonNull()) ?
                        exploradorJsonObject.get("seleccionado_explorador_experiencia").getAsString() : "");

                exploradores.add(explorador);
            }

            propuesta.setExplorador_propuesta(exploradores);

            // Zones for the proposal come from "zona_propuesta", with four string keys per zone.
            ArrayList<Zona> zonas_propuesta = new ArrayList<>();
            // Must be present and be an array, like the other unguarded nested lists.
            for(JsonElement zonaElement : propuestaJsonObject.get("zona_propuesta").getAsJsonArray()) {

                JsonObject zonaJsonObject = zonaElement.getAsJsonObject();

                Zona zona = new Zona();

                // Same null-to-empty rule; the zone's id_propuesta is read from the zone object,
                // not from the parent.
                zona.setId_propuesta((!zonaJsonObject.get("id_propuesta").isJsonNull()) ?
                        zonaJsonObject.get("id_propuesta").getAsString() : "");
                zona.setId_zona((!zonaJsonObject.get("id_zona").isJsonNull()) ?
                        zonaJsonObject.get("id_zona").getAsString() : "");
                zona.setNombre((!zonaJsonObject.get("nombre").isJsonNull()) ?
                        zonaJsonObject.get("nombre").getAsString() : "");
                zona.setImagen_zona((!zonaJsonObject.get("imagen_zona").isJsonNull()) ?
                        zonaJsonObject.get("imagen_zona").getAsString() : "");

                zonas_propuesta.add(zona);
            }

            // Zones are the last nested list; once it is set, every list setter of this Propuesta
            // has been called.
            propuesta.setZona_propuesta(zonas_propuesta);

            // A proposal joins the result list only after all its nested lists are set, so the
            // list never holds a half-built proposal.
            propuestas.add(propuesta);
        }

        // Set once, at the end; the list order matches the "propuesta" array.
        propuestasFiltrosObject.setPropuestas(propuestas);

        // Returned only when every element was read without an exception; there is no partial
        // result.
        return propuestasFiltrosObject;
    }
}
