/*
 * Builds an ExperienciaFiltros object from a Gson JSON tree by reading each key by hand, without
 * Gson's reflection. The four top-level status values are copied first. Only when an "experiencia"
 * object is present and non-null is one Experiencia built. It gets its scalar values and five
 * lists of nested objects: TrackRuta, EtapaExperiencia, ExploradorCategoria and two lists of User.
 * Explorador objects sit one level deeper, inside stages and categories. Nested scalars are stored
 * as Strings, with JSON null turned into "". Nothing is kept between calls: each call creates
 * fresh objects and returns the finished tree.
 */
package es.quadavex.ciclamadrid.dataModel;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Implements Gson's JsonDeserializer. Once it is registered with a GsonBuilder, Gson hands
 * deserialize the already parsed tree each time it must produce an ExperienciaFiltros. The class
 * holds no fields, so one instance can serve any number of calls.
 */
public class ExperienciaFiltrosDeserializer implements JsonDeserializer<ExperienciaFiltros> {
    /**
     * Works in one downward pass. It reads the status strings, then the optional experiencia
     * object, then that object's lists in a fixed order: tracks, stages, categories, opinion users
     * and attending users. There is no try or catch. Any exception thrown by a Gson accessor
     * leaves this method, so one malformed field stops the result from being returned at all.
     */
    @Override
    public ExperienciaFiltros deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Created up front so that, when "experiencia" is absent or null, the method still returns
        // an object that carries the four status values and never had setExperiencia called on it.
        ExperienciaFiltros experienciaFiltrosObject = new ExperienciaFiltros();

        // getAsJsonObject requires the root to be a JSON object. An array or primitive root throws
        // IllegalStateException here, before any field is read.
        JsonObject jsonObject = json.getAsJsonObject();
        // The four status keys skip the null guard used further down, so each must exist and hold
        // a non-null primitive. A missing key makes get return null, and the chained call throws
        // NullPointerException. A JSON null throws from JsonNull.getAsString. getAsString turns
        // numbers and booleans into text, so "success": true is stored as "true" and "code": 200
        // as "200".
        experienciaFiltrosObject.setSuccess(jsonObject.get("success").getAsString());
        experienciaFiltrosObject.setCode(jsonObject.get("code").getAsString());
        experienciaFiltrosObject.setInfo(jsonObject.get("info").getAsString());
        // "timestamp" is kept as the text it arrives in, with no parsing into a date or number, so
        // any primitive value is accepted as it stands.
        experienciaFiltrosObject.setTimestamp(jsonObject.get("timestamp").getAsString());

        // Both checks are needed. has covers an absent key, where get would return null.
        // isJsonNull catches an explicit "experiencia": null. In either case the whole block is
        // skipped, and the result's experiencia is left as ExperienciaFiltros initialises it.
        if (jsonObject.has("experiencia") && !jsonObject.get("experiencia").isJsonNull()) {

            // getAsJsonObject throws IllegalStateException if "experiencia" is present but holds
            // an array or a primitive rather than an object.
            JsonObject experienciaJsonObject = jsonObject.get("experiencia").getAsJsonObject();
            // This object is attached to the result only after every scalar and every nested list
            // has been read into it.
            Experiencia experiencia = new Experiencia();

            // Each scalar follows the same pattern: JSON null becomes "" and anything else goes
            // through getAsString. The key itself must be present, because get on a missing key
            // returns null and isJsonNull on that throws NullPointerException; only the value may
            // be null. Example: "id_ruta": 7 gives "7", and "id_ruta": null gives "".
            experiencia.setId_experiencia(!experienciaJsonObject.get("id_experiencia").isJsonNull() ? experienciaJsonObject.get("id_experiencia").getAsString() : "");
            experiencia.setId_entidad(!experienciaJsonObject.get("id_entidad").isJsonNull() ? experienciaJsonObject.get("id_entidad").getAsString() : "");
            experiencia.setId_usuario(!experienciaJsonObject.get("id_usuario").isJsonNull() ? experienciaJsonObject.get("id_usuario").getAsString() : "");
            // Identifier values are stored as text even when the JSON holds them as numbers, so
            // "id_categoria_ruta": 4 and "id_categoria_ruta": "4" both end up as "4".
            experiencia.setId_categoria_ruta(!experienciaJsonObject.get("id_categoria_ruta").isJsonNull() ? experienciaJsonObject.get("id_categoria_ruta").getAsString() : "");
            experiencia.setId_ruta(!experienciaJsonObject.get("id_ruta").isJsonNull() ? experienciaJsonObject.get("id_ruta").getAsString() : "");
            experiencia.setTitulo(!experienciaJsonObject.get("titulo").isJsonNull() ? experienciaJsonObject.get("titulo").getAsString() : "");
            experiencia.setDescripcion(!experienciaJsonObject.get("descripcion").isJsonNull() ? experienciaJsonObject.get("descripcion").getAsString() : "");
            experiencia.setDireccion_quedar(!experienciaJsonObject.get("direccion_quedar").isJsonNull() ? experienciaJsonObject.get("direccion_quedar").getAsString() : "");
            experiencia.setCodpostal_quedar(!experienciaJsonObject.get("codpostal_quedar").isJsonNull() ? experienciaJsonObject.get("codpostal_quedar").getAsString() : "");
            // Meeting-point coordinates stay as strings, and no numeric conversion happens here.
            // For example, "latitud_quedar": 40.4168 is stored as "40.4168".
            experiencia.setLatitud_quedar(!experienciaJsonObject.get("latitud_quedar").isJsonNull() ? experienciaJsonObject.get("latitud_quedar").getAsString() : "");
            experiencia.setLongitud_quedar(!experienciaJsonObject.get("longitud_quedar").isJsonNull() ? experienciaJsonObject.get("longitud_quedar").getAsString() : "");
            // Dates are copied as text without validation or conversion, so the model holds
            // whatever format arrives. A null date becomes "" rather than null.
            experiencia.setFecha_inicio(!experienciaJsonObject.get("fecha_inicio").isJsonNull() ? experienciaJsonObject.get("fecha_inicio").getAsString() : "");
            experiencia.setFecha_fin(!experienciaJsonObject.get("fecha_fin").isJsonNull() ? experienciaJsonObject.get("fecha_fin").getAsString() : "");
            experiencia.setTipo_invitacion(!experienciaJsonObject.get("tipo_invitacion").isJsonNull() ? experienciaJsonObject.get("tipo_invitacion").getAsString() : "");
            // Counts and prices are strings too: "max_usuarios": 20 becomes "20" and "precio":
            // 12.5 becomes "12.5". Anything that needs a number must parse these and must allow
            // for "" when the JSON value was null.
            experiencia.setMax_usuarios(!experienciaJsonObject.get("max_usuarios").isJsonNull() ? experienciaJsonObject.get("max_usuarios").getAsString() : "");
            experiencia.setPrecio(!experienciaJsonObject.get("precio").isJsonNull() ? experienciaJsonObject.get("precio").getAsString() : "");
            experiencia.setUrl_reservar(!experienciaJsonObject.get("url_reservar").isJsonNull() ? experienciaJsonObject.get("url_reservar").getAsString() : "");
            // Flag values keep their JSON form. A boolean true is stored as "true" and a number 1
            // as "1", so the stored text depends on which JSON type the flag arrives as.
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
            // Distance, elevation and duration of the route are copied as text. Nothing here
            // computes them from the track points read later.
            experiencia.setDuracion_ruta(!experienciaJsonObject.get("duracion_ruta").isJsonNull() ? experienciaJsonObject.get("duracion_ruta").getAsString() : "");
            experiencia.setImagen_ruta(!experienciaJsonObject.get("imagen_ruta").isJsonNull() ? experienciaJsonObject.get("imagen_ruta").getAsString() : "");
            experiencia.setImagen_track_ruta(!experienciaJsonObject.get("imagen_track_ruta").isJsonNull() ? experienciaJsonObject.get("imagen_track_ruta").getAsString() : "");
            experiencia.setNombre_dificultad(!experienciaJsonObject.get("nombre_dificultad").isJsonNull() ? experienciaJsonObject.get("nombre_dificultad").getAsString() : "");
            experiencia.setIcono_dificultad(!experienciaJsonObject.get("icono_dificultad").isJsonNull() ? experienciaJsonObject.get("icono_dificultad").getAsString() : "");
            // The counters from "nopinion_ruta" through "ninvitacion_restante_experiencia" use the
            // same rule. A value of 3 arrives as "3", and a null counter is stored as "" rather
            // than "0".
            experiencia.setNopinion_ruta(!experienciaJsonObject.get("nopinion_ruta").isJsonNull() ? experienciaJsonObject.get("nopinion_ruta").getAsString() : "");
            experiencia.setNpopularidad_experiencia(!experienciaJsonObject.get("npopularidad_experiencia").isJsonNull() ? experienciaJsonObject.get("npopularidad_experiencia").getAsString() : "");
            experiencia.setNusuario_invitado_experiencia(!experienciaJsonObject.get("nusuario_invitado_experiencia").isJsonNull() ? experienciaJsonObject.get("nusuario_invitado_experiencia").getAsString() : "");
            experiencia.setNusuario_asistir_experiencia(!experienciaJsonObject.get("nusuario_asistir_experiencia").isJsonNull() ? experienciaJsonObject.get("nusuario_asistir_experiencia").getAsString() : "");
            experiencia.setNinvitacion_restante_experiencia(!experienciaJsonObject.get("ninvitacion_restante_experiencia").isJsonNull() ? experienciaJsonObject.get("ninvitacion_restante_experiencia").getAsString() : "");
            experiencia.setLatitud_inicio_ruta(!experienciaJsonObject.get("latitud_inicio_ruta").isJsonNull() ? experienciaJsonObject.get("latitud_inicio_ruta").getAsString() : "");
            experiencia.setLongitud_inicio_ruta(!experienciaJsonObject.get("longitud_inicio_ruta").isJsonNull() ? experienciaJsonObject.get("longitud_inicio_ruta").getAsString() : "");
            // Distances are taken as given in the JSON; nothing here recalculates them from the
            // coordinates above.
            experiencia.setDistancia_inicio_ruta(!experienciaJsonObject.get("distancia_inicio_ruta").isJsonNull() ? experienciaJsonObject.get("distancia_inicio_ruta").getAsString() : "");
            experiencia.setDistancia_quedar_experiencia(!experienciaJsonObject.get("distancia_quedar_experiencia").isJsonNull() ? experienciaJsonObject.get("distancia_quedar_experiencia").getAsString() : "");
            experiencia.setEs_creador_experiencia(!experienciaJsonObject.get("es_creador_experiencia").isJsonNull() ? experienciaJsonObject.get("es_creador_experiencia").getAsString() : "");
            experiencia.setEstado_invitado_experiencia(!experienciaJsonObject.get("estado_invitado_experiencia").isJsonNull() ? experienciaJsonObject.get("estado_invitado_experiencia").getAsString() : "");
            // This is the last scalar. From here on the method reads array-valued keys, which,
            // unlike the scalars, may be absent as well as null.
            experiencia.setMe_gusta_experiencia(!experienciaJsonObject.get("me_gusta_experiencia").isJsonNull() ? experienciaJsonObject.get("me_gusta_experiencia").getAsString() : "");

            // track_ruta
            ArrayList<TrackRuta> tracks_ruta = new ArrayList<>();
            // The list is created before the check so that setTrack_ruta always receives a
            // non-null list. An absent or null "track_ruta" leaves it empty, and so does
            // "track_ruta": [], because the loop then runs zero times.
            if (experienciaJsonObject.has("track_ruta") && !experienciaJsonObject.get("track_ruta").isJsonNull()) {
                // getAsJsonArray throws IllegalStateException if "track_ruta" holds an object or a
                // primitive instead of an array.
                JsonArray track_rutaJsonArray = experienciaJsonObject.get("track_ruta").getAsJsonArray();
                for (JsonElement trackRutaJson : track_rutaJsonArray) {
                    // Each array element must be an object. A null or primitive entry throws
                    // IllegalStateException here and stops the whole method.
                    JsonObject trackRutaJsonObject = trackRutaJson.getAsJsonObject();

                    // Each element gets a new TrackRuta, so no point object is shared between
                    // entries.
                    TrackRuta trackRuta = new TrackRuta();
                    // Track points use five keys read with the same null-to-"" rule, and all must
                    // be present. Latitude, longitude and elevation stay strings; for example,
                    // "elevacion": 655.2 becomes "655.2".
                    trackRuta.setId_track(!trackRutaJsonObject.get("id_track").isJsonNull() ? trackRutaJsonObject.get("id_track").getAsString() : "");
                    trackRuta.setId_ruta(!trackRutaJsonObject.get("id_ruta").isJsonNull() ? trackRutaJsonObject.get("id_ruta").getAsString() : "");
                    trackRuta.setLatitud(!trackRutaJsonObject.get("latitud").isJsonNull() ? trackRutaJsonObject.get("latitud").getAsString() : "");
                    trackRuta.setLongitud(!trackRutaJsonObject.get("longitud").isJsonNull() ? trackRutaJsonObject.get("longitud").getAsString() : "");
                    trackRuta.setElevacion(!trackRutaJsonObject.get("elevacion").isJsonNull() ? trackRutaJsonObject.get("elevacion").getAsString() : "");

                    // Points are appended in array order, with no sorting or deduplication. The
                    // list order is therefore the order in which the points appear in the JSON.
                    tracks_ruta.add(trackRuta);
                }
            }
            // Attached even when empty, so this path never leaves the experiencia with a null
            // track list.
            experiencia.setTrack_ruta(tracks_ruta);

            // etapa_experiencia
            ArrayList<EtapaExperiencia> etapa_experiencia = new ArrayList<>();
            // Same guard as for track_ruta: an absent or null key gives an empty stage list, and
            // stages are appended in array order.
            if (experienciaJsonObject.has("etapa_experiencia") && !experienciaJsonObject.get("etapa_experiencia").isJsonNull()) {
                // A non-array value for "etapa_experiencia" throws IllegalStateException here.
                JsonArray etapa_experienciaJsonArray = experienciaJsonObject.get("etapa_experiencia").getAsJsonArray();
                for (JsonElement etapaExperienciaJson : etapa_experienciaJsonArray) {
                    // Each stage entry must itself be an object; a null entry throws here.
                    JsonObject etapaExperienciaJsonObject = etapaExperienciaJson.getAsJsonObject();

                    // A fresh EtapaExperiencia per array element; its own Explorador list is
                    // attached before it joins the stage list.
                    EtapaExperiencia etapaExperiencia = new EtapaExperiencia();
                    etapaExperiencia.setId_etapa(!etapaExperienciaJsonObject.get("id_etapa").isJsonNull() ? etapaExperienciaJsonObject.get("id_etapa").getAsString() : "");
                    etapaExperiencia.setId_experiencia(!etapaExperienciaJsonObject.get("id_experiencia").isJsonNull() ? etapaExperienciaJsonObject.get("id_experiencia").getAsString() : "");
                    etapaExperiencia.setTitulo(!etapaExperienciaJsonObject.get("titulo").isJsonNull() ? etapaExperienciaJsonObject.get("titulo").getAsString() : "");
                    etapaExperiencia.setDescripcion(!etapaExperienciaJsonObject.get("descripcion").isJsonNull() ? etapaExperienciaJsonObject.get("descripcion").getAsString() : "");
                    // "posicion" is kept as text. Nothing here reorders the stages by it, so stage
                    // order is the array order, not the position value.
                    etapaExperiencia.setPosicion(!etapaExperienciaJsonObject.get("posicion").isJsonNull() ? etapaExperienciaJsonObject.get("posicion").getAsString() : "");

                    // explorador_etapa_experiencia
                    ArrayList<Explorador> exploradores = new ArrayList<>();
                    // Unlike the outer lists, this inner key has no has or isJsonNull guard, so
                    // every stage must carry "explorador_etapa_experiencia" as an array. A missing
                    // key throws NullPointerException, and a null or non-array value throws
                    // IllegalStateException. An empty array is the only way for a stage to have no
                    // entries.
                    JsonArray exploradorJsonArray = etapaExperienciaJsonObject.get("explorador_etapa_experiencia").getAsJsonArray();
                    // The exploradores list is created inside each stage's iteration, so stages
                    // never share a list. For example, two stages whose arrays hold 3 and 0
                    // entries get lists of size 3 and 0.
                    for (JsonElement exploradorJson : exploradorJsonArray) {
                        JsonObject exploradorJsonObject = exploradorJson.getAsJsonObject();

                        // Filled from the same keys, in the same order, as the Explorador block in
                        // the category loop. A change to the Explorador keys has to be made in
                        // both places.
                        Explorador explorador = new Explorador();
                        explorador.setId_explorador_global(!exploradorJsonObject.get("id_explorador_global").isJsonNull() ? exploradorJsonObject.get("id_explorador_global").getAsString() : "");
                        explorador.setId_categoria(!exploradorJsonObject.get("id_categoria").isJsonNull() ? exploradorJsonObject.get("id_categoria").getAsString() : "");
                        explorador.setId_tipo_explorador(!exploradorJsonObject.get("id_tipo_explorador").isJsonNull() ? exploradorJsonObject.get("id_tipo_explorador").getAsString() : "");
                        explorador.setTitulo(!exploradorJsonObject.get("titulo").isJsonNull() ? exploradorJsonObject.get("titulo").getAsString() : "");
                        explorador.setDescripcion(!exploradorJsonObject.get("descripcion").isJsonNull() ? exploradorJsonObject.get("descripcion").getAsString() : "");
                        explorador.setEntradilla(!exploradorJsonObject.get("entradilla").isJsonNull() ? exploradorJsonObject.get("entradilla").getAsString() : "");
                        explorador.setEmail(!exploradorJsonObject.get("email").isJsonNull() ? exploradorJsonObject.get("email").getAsString() : "");
                        explorador.setWeb(!exploradorJsonObject.get("web").isJsonNull() ? exploradorJsonObject.get("web").getAsString() : "");
                        explorador.setTelefono(!exploradorJsonObject.get("telefono").isJsonNull() ? exploradorJsonObject.get("telefono").getAsString() : "");
                        explorador.setDireccion(!exploradorJsonObject.get("direccion").isJsonNull() ? exploradorJsonObject.get("direccion").getAsString() : "");
                        explorador.setCodpostal(!exploradorJsonObject.get("codpostal").isJsonNull() ? exploradorJsonObject.get("codpostal").getAsString() : "");
                        // Contact and schedule fields such as "horario" and "telefono" are copied
                        // as plain text, with no formatting applied.
                        explorador.setHorario(!exploradorJsonObject.get("horario").isJsonNull() ? exploradorJsonObject.get("horario").getAsString() : "");
                        explorador.setVisitable(!exploradorJsonObject.get("visitable").isJsonNull() ? exploradorJsonObject.get("visitable").getAsString() : "");
                        explorador.setLatitud(!exploradorJsonObject.get("latitud").isJsonNull() ? exploradorJsonObject.get("latitud").getAsString() : "");
                        explorador.setLongitud(!exploradorJsonObject.get("longitud").isJsonNull() ? exploradorJsonObject.get("longitud").getAsString() : "");
                        explorador.setImagen_explorador(!exploradorJsonObject.get("imagen_explorador").isJsonNull() ? exploradorJsonObject.get("imagen_explorador").getAsString() : "");
                        explorador.setFecha_modificacion(!exploradorJsonObject.get("fecha_modificacion").isJsonNull() ? exploradorJsonObject.get("fecha_modificacion").getAsString() : "");
                        explorador.setNombre_tipo_explorador(!exploradorJsonObject.get("nombre_tipo_explorador").isJsonNull() ? exploradorJsonObject.get("nombre_tipo_explorador").getAsString() : "");
                        explorador.setImagen_tipo_explorador(!exploradorJsonObject.get("imagen_tipo_explorador").isJsonNull() ? exploradorJsonObject.get("imagen_tipo_explorador").getAsString() : "");
                        explorador.setNombre_entidad(!exploradorJsonObject.get("nombre_entidad").isJsonNull() ? exploradorJsonObject.get("nombre_entidad").getAsString() : "");
                        explorador.setImagen_entidad(!exploradorJsonObject.get("imagen_entidad").isJsonNull() ? exploradorJsonObject.get("imagen_entidad").getAsString() : "");
                        explorador.setNombre_zona(!exploradorJsonObject.get("nombre_zona").isJsonNull() ? exploradorJsonObject.get("nombre_zona").getAsString() : "");
                        // "npromos" and "nregalos" are counts stored as strings; 2 becomes "2",
                        // and null becomes "", not "0".
                        explorador.setNpromos(!exploradorJsonObject.get("npromos").isJsonNull() ? exploradorJsonObject.get("npromos").getAsString() : "");
                        explorador.setNregalos(!exploradorJsonObject.get("nregalos").isJsonNull() ? exploradorJsonObject.get("nregalos").getAsString() : "");
                        explorador.setDistancia(!exploradorJsonObject.get("distancia").isJsonNull() ? exploradorJsonObject.get("distancia").getAsString() : "");
                        explorador.setPopularidad(!exploradorJsonObject.get("popularidad").isJsonNull() ? exploradorJsonObject.get("popularidad").getAsString() : "");
                        explorador.setMe_gusta(!exploradorJsonObject.get("me_gusta").isJsonNull() ? exploradorJsonObject.get("me_gusta").getAsString() : "");
                        // "seleccionado_explorador_experiencia" is read like any other scalar, so
                        // true is stored as "true" and null as "".
                        explorador.setSeleccionado_explorador_experiencia(!exploradorJsonObject.get("seleccionado_explorador_experiencia").isJsonNull() ? exploradorJsonObject.get("seleccionado_explorador_experiencia").getAsString() : "");

                        // Agregar el objeto a la lista
                        exploradores.add(explorador);
                    }
                    // Set only after the inner loop finishes, so each stage receives its full list
                    // of entries.
                    etapaExperiencia.setExplorador(exploradores);

                    // The stage is added only after its Explorador list is attached. If any of its
                    // entries throws, the method stops and this stage is never added.
                    etapa_experiencia.add(etapaExperiencia);
                }
            }
            // Always receives a list, possibly empty, by the same rule as the track list.
            experiencia.setEtapa_experiencia(etapa_experiencia);

            // explorador_experiencia
            ArrayList<ExploradorCategoria> explorador_categoria = new ArrayList<>();
            // Guarded like the other outer lists. An absent, null or empty
            // "explorador_experiencia" leaves the category list empty.
            if (experienciaJsonObject.has("explorador_experiencia") && !experienciaJsonObject.get("explorador_experiencia").isJsonNull()) {
                // A non-array value throws IllegalStateException here.
                JsonArray explorador_categoriaJsonArray = experienciaJsonObject.get("explorador_experiencia").getAsJsonArray();
                for (JsonElement exploradorCategoriaJson : explorador_categoriaJsonArray) {
                    JsonObject exploradorCategoriaJsonObject = exploradorCategoriaJson.getAsJsonObject();

                    // Each category entry must be an object. It becomes one ExploradorCategoria
                    // holding its own list of Explorador objects.
                    ExploradorCategoria exploradorCategoria = new ExploradorCategoria();
                    exploradorCategoria.setId_categoria(!exploradorCategoriaJsonObject.get("id_categoria").isJsonNull() ? exploradorCategoriaJsonObject.get("id_categoria").getAsString() : "");
                    // The JSON keys differ from the setter names here: the name comes from
                    // "titulo" and the icon from "imagen_categoria". A rename of either key in the
                    // JSON means changing these lines, not the setters.
                    exploradorCategoria.setNombre(!exploradorCategoriaJsonObject.get("titulo").isJsonNull() ? exploradorCategoriaJsonObject.get("titulo").getAsString() : "");
                    exploradorCategoria.setIcono(!exploradorCategoriaJsonObject.get("imagen_categoria").isJsonNull() ? exploradorCategoriaJsonObject.get("imagen_categoria").getAsString() : "");

                    // explorador_categoria
                    ArrayList<Explorador> exploradores = new ArrayList<>();
                    // As in the stage loop, "explorador_categoria" has no guard and must be
                    // present as an array in every category. A category without entries needs an
                    // empty array; a missing key or a null value throws.
                    JsonArray exploradorJsonArray = exploradorCategoriaJsonObject.get("explorador_categoria").getAsJsonArray();
                    for (JsonElement exploradorJson : exploradorJsonArray) {
                        JsonObject exploradorJsonObject = exploradorJson.getAsJsonObject();

                        // The keys and their order match the stage loop's Explorador block
                        // exactly. The same Explorador JSON object therefore yields the same
                        // values whether it sits in a stage or in a category.
                        Explorador explorador = new Explorador();
                        explorador.setId_explorador_global(!exploradorJsonObject.get("id_explorador_global").isJsonNull() ? exploradorJsonObject.get("id_explorador_global").getAsString() : "");
                        explorador.setId_categoria(!exploradorJsonObject.get("id_categoria").isJsonNull() ? exploradorJsonObject.get("id_categoria").getAsString() : "");
                        explorador.setId_tipo_explorador(!exploradorJsonObject.get("id_tipo_explorador").isJsonNull() ? exploradorJsonObject.get("id_tipo_explorador").getAsString() : "");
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
                        explorador.setLatitud(!exploradorJsonObject.get("latitud").isJsonNull() ? exploradorJsonObject.get("latitud").getAsString() : "");
                        explorador.setLongitud(!exploradorJsonObject.get("longitud").isJsonNull() ? exploradorJsonObject.get("longitud").getAsString() : "");
                        explorador.setImagen_explorador(!exploradorJsonObject.get("imagen_explorador").isJsonNull() ? exploradorJsonObject.get("imagen_explorador").getAsString() : "");
                        explorador.setFecha_modificacion(!exploradorJsonObject.get("fecha_modificacion").isJsonNull() ? exploradorJsonObject.get("fecha_modificacion").getAsString() : "");
                        explorador.setNombre_tipo_explorador(!exploradorJsonObject.get("nombre_tipo_explorador").isJsonNull() ? exploradorJsonObject.get("nombre_tipo_explorador").getAsString() : "");
                        explorador.setImagen_tipo_explorador(!exploradorJsonObject.get("imagen_tipo_explorador").isJsonNull() ? exploradorJsonObject.get("imagen_tipo_explorador").getAsString() : "");
                        explorador.setNombre_entidad(!exploradorJsonObject.get("nombre_entidad").isJsonNull() ? exploradorJsonObject.get("nombre_entidad").getAsString() : "");
                        explorador.setImagen_entidad(!exploradorJsonObject.get("imagen_entidad").isJsonNull() ? exploradorJsonObject.get("imagen_entidad").getAsString() : "");
                        explorador.setNombre_zona(!exploradorJsonObject.get("nombre_zona").isJsonNull() ? exploradorJsonObject.get("nombre_zona").getAsString() : "");
                        explorador.setNpromos(!exploradorJsonObject.get("npromos").isJsonNull() ? exploradorJsonObject.get("npromos").getAsString() : "");
                        explorador.setNregalos(!exploradorJsonObject.get("nregalos").isJsonNull() ? exploradorJsonObject.get("nregalos").getAsString() : "");
                        explorador.setDistancia(!exploradorJsonObject.get("distancia").isJsonNull() ? exploradorJsonObject.get("distancia").getAsString() : "");
                        explorador.setPopularidad(!exploradorJsonObject.get("popularidad").isJsonNull() ? exploradorJsonObject.get("popularidad").getAsString() : "");
                        explorador.setMe_gusta(!exploradorJsonObject.get("me_gusta").isJsonNull() ? exploradorJsonObject.get("me_gusta").getAsString() : "");
                        explorador.setSeleccionado_explorador_experiencia(!exploradorJsonObject.get("seleccionado_explorador_experiencia").isJsonNull() ? exploradorJsonObject.get("seleccionado_explorador_experiencia").getAsString() : "");

                        // Agregar el objeto a la lista
                        exploradores.add(explorador);
                    }
                    // The list goes in through setExplorador_tipologia, not setExplorador as in
                    // the stage loop, though both receive the Explorador list parsed from the
                    // inner array.
                    exploradorCategoria.setExplorador_tipologia(exploradores);

                    // Categories keep array order, and each one owns the distinct list created in
                    // its own iteration.
                    explorador_categoria.add(exploradorCategoria);
                }
            }
            // Always set, possibly to an empty list.
            experiencia.setExplorador_experiencia(explorador_categoria);

            // usuario_opinion_ruta
            ArrayList<User> usuario_opinion_ruta = new ArrayList<>();
            // Opinion users use the same guard as the other outer lists; an absent or null key
            // gives an empty list.
            if (experienciaJsonObject.has("usuario_opinion_ruta") && !experienciaJsonObject.get("usuario_opinion_ruta").isJsonNull()) {
                // A non-array value throws IllegalStateException here.
                JsonArray usuario_opinion_rutaJsonArray = experienciaJsonObject.get("usuario_opinion_ruta").getAsJsonArray();
                for (JsonElement usuarioJson : usuario_opinion_rutaJsonArray) {
                    JsonObject usuarioJsonObject = usuarioJson.getAsJsonObject();

                    // Each user object must carry every key read below, even if its value is null.
                    // The attending users further down are read with the same keys, so the two
                    // blocks have to change together.
                    User user = new User();
                    // Example of the shared null rule for users: "apellidos": null gives "", while
                    // "npuntos": 150 gives "150".
                    user.setId_usuario(!usuarioJsonObject.get("id_usuario").isJsonNull() ? usuarioJsonObject.get("id_usuario").getAsString() : "");
                    user.setEmail(!usuarioJsonObject.get("email").isJsonNull() ? usuarioJsonObject.get("email").getAsString() : "");
                    user.setUsuario(!usuarioJsonObject.get("usuario").isJsonNull() ? usuarioJsonObject.get("usuario").getAsString() : "");
                    user.setNombre(!usuarioJsonObject.get("nombre").isJsonNull() ? usuarioJsonObject.get("nombre").getAsString() : "");
                    user.setApellidos(!usuarioJsonObject.get("apellidos").isJsonNull() ? usuarioJsonObject.get("apellidos").getAsString() : "");
                    user.setCodigo_postal(!usuarioJsonObject.get("codigo_postal").isJsonNull() ? usuarioJsonObject.get("codigo_postal").getAsString() : "");
                    user.setNpuntos(!usuarioJsonObject.get("npuntos").isJsonNull() ? usuarioJsonObject.get("npuntos").getAsString() : "");
                    user.setId_cuenta(!usuarioJsonObject.get("id_cuenta").isJsonNull() ? usuarioJsonObject.get("id_cuenta").getAsString() : "");
                    // Identifiers such as "id_cuenta" and "id_nfc" are copied as text, so numeric
                    // ids lose no digits to number conversion here.
                    user.setId_nfc(!usuarioJsonObject.get("id_nfc").isJsonNull() ? usuarioJsonObject.get("id_nfc").getAsString() : "");
                    user.setTipo_usuario(!usuarioJsonObject.get("tipo_usuario").isJsonNull() ? usuarioJsonObject.get("tipo_usuario").getAsString() : "");
                    user.setUrl_empresa(!usuarioJsonObject.get("url_empresa").isJsonNull() ? usuarioJsonObject.get("url_empresa").getAsString() : "");
                    user.setServicios(!usuarioJsonObject.get("servicios").isJsonNull() ? usuarioJsonObject.get("servicios").getAsString() : "");
                    user.setLatitud(!usuarioJsonObject.get("latitud").isJsonNull() ? usuarioJsonObject.get("latitud").getAsString() : "");
                    user.setLongitud(!usuarioJsonObject.get("longitud").isJsonNull() ? usuarioJsonObject.get("longitud").getAsString() : "");
                    user.setSexo(!usuarioJsonObject.get("sexo").isJsonNull() ? usuarioJsonObject.get("sexo").getAsString() : "");
                    // "fecha_nacimiento" is copied as text, like the other dates.
                    user.setFecha_nacimiento(!usuarioJsonObject.get("fecha_nacimiento").isJsonNull() ? usuarioJsonObject.get("fecha_nacimiento").getAsString() : "");
                    user.setNombre_foto(!usuarioJsonObject.get("nombre_foto").isJsonNull() ? usuarioJsonObject.get("nombre_foto").getAsString() : "");
                    user.setBorrado(!usuarioJsonObject.get("borrado").isJsonNull() ? usuarioJsonObject.get("borrado").getAsString() : "");
                    user.setNseguidor(!usuarioJsonObject.get("nseguidor").isJsonNull() ? usuarioJsonObject.get("nseguidor").getAsString() : "");
                    user.setNseguidos(!usuarioJsonObject.get("nseguidos").isJsonNull() ? usuarioJsonObject.get("nseguidos").getAsString() : "");
                    user.setNexperiencia_usuario(!usuarioJsonObject.get("nexperiencia_usuario").isJsonNull() ? usuarioJsonObject.get("nexperiencia_usuario").getAsString() : "");
                    user.setNexperiencia_asistir(!usuarioJsonObject.get("nexperiencia_asistir").isJsonNull() ? usuarioJsonObject.get("nexperiencia_asistir").getAsString() : "");
                    user.setNexperiencia_pendiente(!usuarioJsonObject.get("nexperiencia_pendiente").isJsonNull() ? usuarioJsonObject.get("nexperiencia_pendiente").getAsString() : "");
                    user.setNexperiencia_popularidad(!usuarioJsonObject.get("nexperiencia_popularidad").isJsonNull() ? usuarioJsonObject.get("nexperiencia_popularidad").getAsString() : "");
                    user.setNopinion_ruta(!usuarioJsonObject.get("nopinion_ruta").isJsonNull() ? usuarioJsonObject.get("nopinion_ruta").getAsString() : "");
                    user.setEstado_invitado_experiencia(!usuarioJsonObject.get("estado_invitado_experiencia").isJsonNull() ? usuarioJsonObject.get("estado_invitado_experiencia").getAsString() : "");
                    user.setEs_seguido(!usuarioJsonObject.get("es_seguido").isJsonNull() ? usuarioJsonObject.get("es_seguido").getAsString() : "");

                    // Users are appended in array order with no deduplication. If the same
                    // id_usuario appears twice, the list holds two User objects.
                    usuario_opinion_ruta.add(user);
                }
            }
            // Set even when empty.
            experiencia.setUsuario_opinion_ruta(usuario_opinion_ruta);

            // usuario_asistir_experiencia
            ArrayList<User> usuario_asistir_experiencia = new ArrayList<>();
            // This list is separate from the opinion users. A user present in both arrays becomes
            // two independent User objects, one in each list.
            if (experienciaJsonObject.has("usuario_asistir_experiencia") && !experienciaJsonObject.get("usuario_asistir_experiencia").isJsonNull()) {
                // A non-array value throws IllegalStateException here.
                JsonArray usuario_asistir_experienciaJsonArray = experienciaJsonObject.get("usuario_asistir_experiencia").getAsJsonArray();
                for (JsonElement usuarioJson : usuario_asistir_experienciaJsonArray) {
                    JsonObject usuarioJsonObject = usuarioJson.getAsJsonObject();

                    // Same keys and the same null-to-"" rule as the opinion-user block; each key
                    // must be present.
                    User user = new User();
                    user.setId_usuario(!usuarioJsonObject.get("id_usuario").isJsonNull() ? usuarioJsonObject.get("id_usuario").getAsString() : "");
                    user.setEmail(!usuarioJsonObject.get("email").isJsonNull() ? usuarioJsonObject.get("email").getAsString() : "");
                    user.setUsuario(!usuarioJsonObject.get("usuario").isJsonNull() ? usuarioJsonObject.get("usuario").getAsString() : "");
                    user.setNombre(!usuarioJsonObject.get("nombre").isJsonNull() ? usuarioJsonObject.get("nombre").getAsString() : "");
                    user.setApellidos(!usuarioJsonObject.get("apellidos").isJsonNull() ? usuarioJsonObject.get("apellidos").getAsString() : "");
                    user.setCodigo_postal(!usuarioJsonObject.get("codigo_postal").isJsonNull() ? usuarioJsonObject.get("codigo_postal").getAsString() : "");
                    user.setNpuntos(!usuarioJsonObject.get("npuntos").isJsonNull() ? usuarioJsonObject.get("npuntos").getAsString() : "");
                    user.setId_cuenta(!usuarioJsonObject.get("id_cuenta").isJsonNull() ? usuarioJsonObject.get("id_cuenta").getAsString() : "");
                    user.setId_nfc(!usuarioJsonObject.get("id_nfc").isJsonNull() ? usuarioJsonObject.get("id_nfc").getAsString() : "");
                    user.setTipo_usuario(!usuarioJsonObject.get("tipo_usuario").isJsonNull() ? usuarioJsonObject.get("tipo_usuario").getAsString() : "");
                    user.setUrl_empresa(!usuarioJsonObject.get("url_empresa").isJsonNull() ? usuarioJsonObject.get("url_empresa").getAsString() : "");
                    user.setServicios(!usuarioJsonObject.get("servicios").isJsonNull() ? usuarioJsonObject.get("servicios").getAsString() : "");
                    user.setLatitud(!usuarioJsonObject.get("latitud").isJsonNull() ? usuarioJsonObject.get("latitud").getAsString() : "");
                    user.setLongitud(!usuarioJsonObject.get("longitud").isJsonNull() ? usuarioJsonObject.get("longitud").getAsString() : "");
                    user.setSexo(!usuarioJsonObject.get("sexo").isJsonNull() ? usuarioJsonObject.get("sexo").getAsString() : "");
                    user.setFecha_nacimiento(!usuarioJsonObject.get("fecha_nacimiento").isJsonNull() ? usuarioJsonObject.get("fecha_nacimiento").getAsString() : "");
                    user.setNombre_foto(!usuarioJsonObject.get("nombre_foto").isJsonNull() ? usuarioJsonObject.get("nombre_foto").getAsString() : "");
                    user.setBorrado(!usuarioJsonObject.get("borrado").isJsonNull() ? usuarioJsonObject.get("borrado").getAsString() : "");
                    user.setNseguidor(!usuarioJsonObject.get("nseguidor").isJsonNull() ? usuarioJsonObject.get("nseguidor").getAsString() : "");
                    user.setNseguidos(!usuarioJsonObject.get("nseguidos").isJsonNull() ? usuarioJsonObject.get("nseguidos").getAsString() : "");
                    user.setNexperiencia_usuario(!usuarioJsonObject.get("nexperiencia_usuario").isJsonNull() ? usuarioJsonObject.get("nexperiencia_usuario").getAsString() : "");
                    user.setNexperiencia_asistir(!usuarioJsonObject.get("nexperiencia_asistir").isJsonNull() ? usuarioJsonObject.get("nexperiencia_asistir").getAsString() : "");
                    user.setNexperiencia_pendiente(!usuarioJsonObject.get("nexperiencia_pendiente").isJsonNull() ? usuarioJsonObject.get("nexperiencia_pendiente").getAsString() : "");
                    user.setNexperiencia_popularidad(!usuarioJsonObject.get("nexperiencia_popularidad").isJsonNull() ? usuarioJsonObject.get("nexperiencia_popularidad").getAsString() : "");
                    user.setNopinion_ruta(!usuarioJsonObject.get("nopinion_ruta").isJsonNull() ? usuarioJsonObject.get("nopinion_ruta").getAsString() : "");
                    user.setEstado_invitado_experiencia(!usuarioJsonObject.get("estado_invitado_experiencia").isJsonNull() ? usuarioJsonObject.get("estado_invitado_experiencia").getAsString() : "");
                    user.setEs_seguido(!usuarioJsonObject.get("es_seguido").isJsonNull() ? usuarioJsonObject.get("es_seguido").getAsString() : "");

                    // Appended in array order, with no check against the opinion-user list.
                    usuario_asistir_experiencia.add(user);
                }
            }
            // The last of the five lists. Once it is set, each list this method gives the
            // experiencia is non-null.
            experiencia.setUsuario_asistir_experiencia(usuario_asistir_experiencia);

            // Attached only after every nested list is built. If any earlier read throws, the
            // method exits and the result is never returned.
            experienciaFiltrosObject.setExperiencia(experiencia);

        }

        // When "experiencia" was absent or null, the returned object carries only the four status
        // strings read at the start.
        return experienciaFiltrosObject;
    }
}
