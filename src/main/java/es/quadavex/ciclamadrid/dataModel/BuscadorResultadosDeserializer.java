/*
 * Converts one parsed JSON search response into a BuscadorResultados object graph by hand, reading
 * every key by name. Control runs top-down. First come four header strings. Then the "ruta",
 * "explorador_ruta", "experiencia_ruta" and "quedada_comunidad_ruta" arrays are each turned into a
 * list of model objects, some of which hold lists of their own. Leaf values are kept as strings, a
 * JSON null leaf becomes "", and a JSON null array becomes an empty list. Each list is fully built
 * before it is handed to its setter, and nothing is kept between calls.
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
 * Gson calls this adapter once it is registered for BuscadorResultados. It has no fields, so one
 * instance can serve any number of calls. Any runtime exception thrown while reading a key escapes
 * deserialize, so the caller gets no partial result.
 */
public class BuscadorResultadosDeserializer implements JsonDeserializer<BuscadorResultados> {
    @Override
    public BuscadorResultados deserialize(JsonElement element, Type type, JsonDeserializationContext context) throws JsonParseException {
        // Filled step by step and returned only at the end. An exception in any later step
        // discards it.
        BuscadorResultados buscadorResultadosObject = new BuscadorResultados();

        // The element must be a JSON object. getAsJsonObject throws IllegalStateException for an
        // array, a primitive or JSON null, before any field is set.
        JsonObject jsonObject = element.getAsJsonObject();

        // These four header keys must be present and hold non-null primitives; unlike the route
        // fields below, there is no "" fallback. A missing key gives a NullPointerException,
        // because get returns null, and a JSON null gives an UnsupportedOperationException from
        // getAsString. A numeric value such as 200 is stored as the text "200".
        buscadorResultadosObject.setSuccess(jsonObject.get("success").getAsString());
        buscadorResultadosObject.setCode(jsonObject.get("code").getAsString());
        buscadorResultadosObject.setInfo(jsonObject.get("info").getAsString());
        buscadorResultadosObject.setTimestamp(jsonObject.get("timestamp").getAsString());

        // Created before the null check, so a null "ruta" still leaves an empty, non-null list on
        // the result.
        ArrayList<Ruta> rutas = new ArrayList<>();
        // The key itself must exist: get returns null for an absent key, and isJsonNull on that
        // throws. Only an explicit JSON null is treated as having no routes. Any other value must
        // be an array, or getAsJsonArray throws.
        if (! jsonObject.get("ruta").isJsonNull()) {
            // Each element must be a JSON object. Routes are appended in array order, so list
            // index i matches the i-th element of the response array.
            for (JsonElement rutaJson : jsonObject.get("ruta").getAsJsonArray()) {
                JsonObject rutaJsonObject = rutaJson.getAsJsonObject();

                Ruta ruta = new Ruta();
                // Every leaf field below follows this pattern: a JSON null becomes the empty
                // string "", and anything else is read with getAsString. Each key must still be
                // present. For example, "distancia_ruta": 12.5 is stored as "12.5",
                // "distancia_ruta": null as "", and a missing key throws NullPointerException
                // before the route is added.
                ruta.setId_ruta(! rutaJsonObject.get("id_ruta").isJsonNull() ? rutaJsonObject.get("id_ruta").getAsString() : "");
                ruta.setId_circuito(! rutaJsonObject.get("id_circuito").isJsonNull() ? rutaJsonObject.get("id_circuito").getAsString() : "");
                ruta.setTitulo(! rutaJsonObject.get("titulo").isJsonNull() ? rutaJsonObject.get("titulo").getAsString() : "");
                ruta.setDescripcion(! rutaJsonObject.get("descripcion").isJsonNull() ? rutaJsonObject.get("descripcion").getAsString() : "");
                ruta.setColor_ruta(! rutaJsonObject.get("color_ruta").isJsonNull() ? rutaJsonObject.get("color_ruta").getAsString() : "");
                ruta.setDistancia_ruta(! rutaJsonObject.get("distancia_ruta").isJsonNull() ? rutaJsonObject.get("distancia_ruta").getAsString() : "");
                ruta.setColor(! rutaJsonObject.get("color").isJsonNull() ? rutaJsonObject.get("color").getAsString() : "");
                ruta.setDistancia(! rutaJsonObject.get("distancia").isJsonNull() ? rutaJsonObject.get("distancia").getAsString() : "");
                ruta.setElevacion(! rutaJsonObject.get("elevacion").isJsonNull() ? rutaJsonObject.get("elevacion").getAsString() : "");
                ruta.setDuracion(! rutaJsonObject.get("duracion").isJsonNull() ? rutaJsonObject.get("duracion").getAsString() : "");
                ruta.setFecha_modificacion(! rutaJsonObject.get("fecha_modificacion").isJsonNull() ? rutaJsonObject.get("fecha_modificacion").getAsString() : "");
                ruta.setImagen_track(! rutaJsonObject.get("imagen_track").isJsonNull() ? rutaJsonObject.get("imagen_track").getAsString() : "");
                ruta.setFile_gpx(! rutaJsonObject.get("file_gpx").isJsonNull() ? rutaJsonObject.get("file_gpx").getAsString() : "");
                ruta.setNombre_dificultad(! rutaJsonObject.get("nombre_dificultad").isJsonNull() ? rutaJsonObject.get("nombre_dificultad").getAsString() : "");
                ruta.setIcono_dificultad(! rutaJsonObject.get("icono_dificultad").isJsonNull() ? rutaJsonObject.get("icono_dificultad").getAsString() : "");
                // Coordinates are kept as text, not parsed: 40.4168 is stored as "40.4168". A
                // caller that needs a number must parse it and must also handle "" as the null
                // case.
                ruta.setLatitud_inicio_ruta(! rutaJsonObject.get("latitud_inicio_ruta").isJsonNull() ? rutaJsonObject.get("latitud_inicio_ruta").getAsString() : "");
                ruta.setLongitud_inicio_ruta(! rutaJsonObject.get("longitud_inicio_ruta").isJsonNull() ? rutaJsonObject.get("longitud_inicio_ruta").getAsString() : "");
                ruta.setDistancia_inicio_ruta(! rutaJsonObject.get("distancia_inicio_ruta").isJsonNull() ? rutaJsonObject.get("distancia_inicio_ruta").getAsString() : "");
                ruta.setNopinion_ruta(! rutaJsonObject.get("nopinion_ruta").isJsonNull() ? rutaJsonObject.get("nopinion_ruta").getAsString() : "");
                ruta.setNombre_categoria_ruta(! rutaJsonObject.get("nombre_categoria_ruta").isJsonNull() ? rutaJsonObject.get("nombre_categoria_ruta").getAsString() : "");
                ruta.setImagen_categoria_ruta(! rutaJsonObject.get("imagen_categoria_ruta").isJsonNull() ? rutaJsonObject.get("imagen_categoria_ruta").getAsString() : "");
                ruta.setUrl_track(! rutaJsonObject.get("url_track").isJsonNull() ? rutaJsonObject.get("url_track").getAsString() : "");

                // A fresh list is created for each route, so routes never share an image list.
                ArrayList<ImagenRuta> imagenes_ruta = new ArrayList<>();
                // "imagen_ruta" must be present on every route. Here it is an array of objects,
                // whereas in the experience blocks below the same key name holds a single string.
                if (! rutaJsonObject.get("imagen_ruta").isJsonNull()) {
                    for (JsonElement imagenRutaJson : rutaJsonObject.get("imagen_ruta").getAsJsonArray()) {
                        JsonObject rutaImagenJsonObject = imagenRutaJson.getAsJsonObject();

                        ImagenRuta imagenRuta = new ImagenRuta();
                        // Image fields follow the same null-to-"" rule. "id_ruta" is copied as
                        // given and is not compared with the enclosing route's id.
                        imagenRuta.setId_multimedia(! rutaImagenJsonObject.get("id_multimedia").isJsonNull() ? rutaImagenJsonObject.get("id_multimedia").getAsString() : "");
                        imagenRuta.setId_ruta(! rutaImagenJsonObject.get("id_ruta").isJsonNull() ? rutaImagenJsonObject.get("id_ruta").getAsString() : "");
                        imagenRuta.setUrl_multimedia(! rutaImagenJsonObject.get("url_multimedia").isJsonNull() ? rutaImagenJsonObject.get("url_multimedia").getAsString() : "");
                        imagenRuta.setFecha_modificacion(! rutaImagenJsonObject.get("fecha_modificacion").isJsonNull() ? rutaImagenJsonObject.get("fecha_modificacion").getAsString() : "");
                        imagenes_ruta.add(imagenRuta);
                    }
                }
                // Always called, even with an empty list, so each Ruta ends with a non-null image
                // list.
                ruta.setImagen_ruta(imagenes_ruta);

                // The route is added only after all its fields and images have been read. A
                // failure part-way still aborts the whole method rather than skipping the route.
                rutas.add(ruta);
            }
        }
        // Set after the loop. An empty "ruta" array and a JSON null both give an empty list.
        buscadorResultadosObject.setRuta(rutas);

        // Three levels deep: each ExploradorRuta holds ExploradorCategoria entries, and each of
        // those holds the Explorador entries found under "explorador_tipologia".
        ArrayList<ExploradorRuta> explorador_ruta = new ArrayList<>();
        // Same presence rule as "ruta": the key must exist, and only an explicit null is skipped.
        if (! jsonObject.get("explorador_ruta").isJsonNull()) {
            for (JsonElement exploradorRutaJson : jsonObject.get("explorador_ruta").getAsJsonArray()) {
                JsonObject exploradorRutaJsonObject = exploradorRutaJson.getAsJsonObject();

                ExploradorRuta exploradorRuta = new ExploradorRuta();
                // Same leaf rule. "id_categoria" appears at all three levels and is read
                // independently at each; nothing here makes the values agree.
                exploradorRuta.setId_categoria(! exploradorRutaJsonObject.get("id_categoria").isJsonNull() ? exploradorRutaJsonObject.get("id_categoria").getAsString() : "");
                exploradorRuta.setTitulo(! exploradorRutaJsonObject.get("titulo").isJsonNull() ? exploradorRutaJsonObject.get("titulo").getAsString() : "");
                exploradorRuta.setImagen_categoria(! exploradorRutaJsonObject.get("imagen_categoria").isJsonNull() ? exploradorRutaJsonObject.get("imagen_categoria").getAsString() : "");

                // A fresh list for each ExploradorRuta, so entries do not share category lists.
                ArrayList<ExploradorCategoria> explorador_categoria = new ArrayList<>();
                // A null "explorador_categoria" leaves this entry with an empty category list, but
                // the entry itself is still added.
                if (! exploradorRutaJsonObject.get("explorador_categoria").isJsonNull()) {
                    for (JsonElement exploradorCategoriaJson : exploradorRutaJsonObject.get("explorador_categoria").getAsJsonArray()) {
                        JsonObject exploradorCategoriaJsonObject = exploradorCategoriaJson.getAsJsonObject();

                        ExploradorCategoria exploradorCategoria = new ExploradorCategoria();
                        // Category fields use the same null-to-"" rule, and every key must be
                        // present in each category object.
                        exploradorCategoria.setId_tipo_explorador_global(! exploradorCategoriaJsonObject.get("id_tipo_explorador_global").isJsonNull() ? exploradorCategoriaJsonObject.get("id_tipo_explorador_global").getAsString() : "");
                        exploradorCategoria.setId_tipo_explorador(! exploradorCategoriaJsonObject.get("id_tipo_explorador").isJsonNull() ? exploradorCategoriaJsonObject.get("id_tipo_explorador").getAsString() : "");
                        exploradorCategoria.setId_categoria(! exploradorCategoriaJsonObject.get("id_categoria").isJsonNull() ? exploradorCategoriaJsonObject.get("id_categoria").getAsString() : "");
                        exploradorCategoria.setNombre(! exploradorCategoriaJsonObject.get("nombre").isJsonNull() ? exploradorCategoriaJsonObject.get("nombre").getAsString() : "");
                        exploradorCategoria.setDescripcion(! exploradorCategoriaJsonObject.get("descripcion").isJsonNull() ? exploradorCategoriaJsonObject.get("descripcion").getAsString() : "");
                        exploradorCategoria.setIcono(! exploradorCategoriaJsonObject.get("icono").isJsonNull() ? exploradorCategoriaJsonObject.get("icono").getAsString() : "");

                        // A fresh list for each category.
                        ArrayList<Explorador> exploradores = new ArrayList<>();
                        // Unlike the two levels above, there is no isJsonNull guard here.
                        // "explorador_tipologia" must be an array, and an empty [] is fine. A JSON
                        // null makes getAsJsonArray throw IllegalStateException, which aborts the
                        // whole deserialization.
                        for (JsonElement exploradorJson : exploradorCategoriaJsonObject.get("explorador_tipologia").getAsJsonArray()) {
                            JsonObject exploradorJsonObject = exploradorJson.getAsJsonObject();

                            Explorador explorador = new Explorador();
                            // Each of these keys must be present in every item. A JSON null
                            // becomes "", and numbers or booleans become their text form.
                            explorador.setId_explorador_global(! exploradorJsonObject.get("id_explorador_global").isJsonNull() ? exploradorJsonObject.get("id_explorador_global").getAsString() : "");
                            explorador.setId_categoria(! exploradorJsonObject.get("id_categoria").isJsonNull() ? exploradorJsonObject.get("id_categoria").getAsString() : "");
                            explorador.setId_tipo_explorador(! exploradorJsonObject.get("id_tipo_explorador").isJsonNull() ? exploradorJsonObject.get("id_tipo_explorador").getAsString() : "");
                            explorador.setTitulo(! exploradorJsonObject.get("titulo").isJsonNull() ? exploradorJsonObject.get("titulo").getAsString() : "");
                            explorador.setDescripcion(! exploradorJsonObject.get("descripcion").isJsonNull() ? exploradorJsonObject.get("descripcion").getAsString() : "");
                            explorador.setEntradilla(! exploradorJsonObject.get("entradilla").isJsonNull() ? exploradorJsonObject.get("entradilla").getAsString() : "");
                            explorador.setEmail(! exploradorJsonObject.get("email").isJsonNull() ? exploradorJsonObject.get("email").getAsString() : "");
                            explorador.setWeb(! exploradorJsonObject.get("web").isJsonNull() ? exploradorJsonObject.get("web").getAsString() : "");
                            explorador.setTelefono(! exploradorJsonObject.get("telefono").isJsonNull() ? exploradorJsonObject.get("telefono").getAsString() : "");
                            explorador.setDireccion(! exploradorJsonObject.get("direccion").isJsonNull() ? exploradorJsonObject.get("direccion").getAsString() : "");
                            explorador.setCodpostal(! exploradorJsonObject.get("codpostal").isJsonNull() ? exploradorJsonObject.get("codpostal").getAsString() : "");
                            explorador.setHorario(! exploradorJsonObject.get("horario").isJsonNull() ? exploradorJsonObject.get("horario").getAsString() : "");
                            explorador.setVisitable(! exploradorJsonObject.get("visitable").isJsonNull() ? exploradorJsonObject.get("visitable").getAsString() : "");
                            explorador.setLatitud(! exploradorJsonObject.get("latitud").isJsonNull() ? exploradorJsonObject.get("latitud").getAsString() : "");
                            explorador.setLongitud(! exploradorJsonObject.get("longitud").isJsonNull() ? exploradorJsonObject.get("longitud").getAsString() : "");
                            explorador.setImagen_explorador(! exploradorJsonObject.get("imagen_explorador").isJsonNull() ? exploradorJsonObject.get("imagen_explorador").getAsString() : "");
                            explorador.setFecha_modificacion(! exploradorJsonObject.get("fecha_modificacion").isJsonNull() ? exploradorJsonObject.get("fecha_modificacion").getAsString() : "");
                            explorador.setNombre_tipo_explorador(! exploradorJsonObject.get("nombre_tipo_explorador").isJsonNull() ? exploradorJsonObject.get("nombre_tipo_explorador").getAsString() : "");
                            explorador.setImagen_tipo_explorador(! exploradorJsonObject.get("imagen_tipo_explorador").isJsonNull() ? exploradorJsonObject.get("imagen_tipo_explorador").getAsString() : "");
                            explorador.setNombre_entidad(! exploradorJsonObject.get("nombre_entidad").isJsonNull() ? exploradorJsonObject.get("nombre_entidad").getAsString() : "");
                            explorador.setImagen_entidad(! exploradorJsonObject.get("imagen_entidad").isJsonNull() ? exploradorJsonObject.get("imagen_entidad").getAsString() : "");
                            explorador.setNombre_zona(! exploradorJsonObject.get("nombre_zona").isJsonNull() ? exploradorJsonObject.get("nombre_zona").getAsString() : "");
                            // Counters such as "npromos" and "nregalos" stay strings: 3 is stored
                            // as "3" and null as "". A caller may need to tell "" apart from "0".
                            explorador.setNpromos(! exploradorJsonObject.get("npromos").isJsonNull() ? exploradorJsonObject.get("npromos").getAsString() : "");
                            explorador.setNregalos(! exploradorJsonObject.get("nregalos").isJsonNull() ? exploradorJsonObject.get("nregalos").getAsString() : "");
                            explorador.setDistancia(! exploradorJsonObject.get("distancia").isJsonNull() ? exploradorJsonObject.get("distancia").getAsString() : "");
                            explorador.setPopularidad(! exploradorJsonObject.get("popularidad").isJsonNull() ? exploradorJsonObject.get("popularidad").getAsString() : "");
                            explorador.setMe_gusta(! exploradorJsonObject.get("me_gusta").isJsonNull() ? exploradorJsonObject.get("me_gusta").getAsString() : "");
                            // After the last key is read, the item is appended in array order.
                            explorador.setSeleccionado_explorador_experiencia(! exploradorJsonObject.get("seleccionado_explorador_experiencia").isJsonNull() ? exploradorJsonObject.get("seleccionado_explorador_experiencia").getAsString() : "");

                            exploradores.add(explorador);
                        }
                        // Set even when the array was empty, leaving a non-null list on each
                        // category.
                        exploradorCategoria.setExplorador_tipologia(exploradores);

                        explorador_categoria.add(exploradorCategoria);
                    }
                }
                // Always called, so each ExploradorRuta carries a non-null category list.
                exploradorRuta.setExplorador_categoria(explorador_categoria);

                explorador_ruta.add(exploradorRuta);
            }
        }
        // An empty list when "explorador_ruta" is null or [].
        buscadorResultadosObject.setExplorador_ruta(explorador_ruta);

        // Two levels: ExperienciaCategoria entries, each holding the Experiencia list found under
        // "experiencia_categoria_ruta".
        ArrayList<ExperienciaCategoria> experiencia_ruta = new ArrayList<>();
        // Only an explicit null is skipped; the key must exist, and any other value must be an
        // array.
        if (! jsonObject.get("experiencia_ruta").isJsonNull()) {
            for (JsonElement experienciaCategoriaJson : jsonObject.get("experiencia_ruta").getAsJsonArray()) {
                JsonObject experienciaCategoriaJsonObject = experienciaCategoriaJson.getAsJsonObject();

                ExperienciaCategoria experienciaCategoria = new ExperienciaCategoria();
                // Reads the same three header keys as ExploradorRuta ("id_categoria", "titulo",
                // "imagen_categoria"), with the same null-to-"" rule.
                experienciaCategoria.setId_categoria(!experienciaCategoriaJsonObject.get("id_categoria").isJsonNull() ? experienciaCategoriaJsonObject.get("id_categoria").getAsString() : "");
                experienciaCategoria.setTitulo(!experienciaCategoriaJsonObject.get("titulo").isJsonNull() ? experienciaCategoriaJsonObject.get("titulo").getAsString() : "");
                experienciaCategoria.setImagen_categoria(!experienciaCategoriaJsonObject.get("imagen_categoria").isJsonNull() ? experienciaCategoriaJsonObject.get("imagen_categoria").getAsString() : "");

                // A fresh list for each category.
                ArrayList<Experiencia> experiencias = new ArrayList<>();
                // No null guard: "experiencia_categoria_ruta" must be an array in every category.
                // A JSON null throws IllegalStateException from getAsJsonArray and stops the whole
                // method.
                for (JsonElement experienciaJson : experienciaCategoriaJsonObject.get("experiencia_categoria_ruta").getAsJsonArray()) {
                    JsonObject experienciaJsonObject = experienciaJson.getAsJsonObject();

                    Experiencia experiencia = new Experiencia();
                    // Each Experiencia is read key by key with the null-to-"" rule. The same keys
                    // are read in the same way for "quedada_comunidad_ruta" below, so a key added
                    // or renamed here needs the matching change there.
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
                    // Dates stay as the server's text, with no parsing or time-zone handling here.
                    // A null date becomes "" rather than null.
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
                    // Here "imagen_ruta" is read as a single string, unlike the route's
                    // "imagen_ruta" array above. If an array arrived here, getAsString would
                    // return text only for a one-element array and throw otherwise.
                    experiencia.setImagen_ruta(!experienciaJsonObject.get("imagen_ruta").isJsonNull() ? experienciaJsonObject.get("imagen_ruta").getAsString() : "");
                    experiencia.setImagen_track_ruta(!experienciaJsonObject.get("imagen_track_ruta").isJsonNull() ? experienciaJsonObject.get("imagen_track_ruta").getAsString() : "");
                    experiencia.setNombre_dificultad(!experienciaJsonObject.get("nombre_dificultad").isJsonNull() ? experienciaJsonObject.get("nombre_dificultad").getAsString() : "");
                    experiencia.setIcono_dificultad(!experienciaJsonObject.get("icono_dificultad").isJsonNull() ? experienciaJsonObject.get("icono_dificultad").getAsString() : "");
                    experiencia.setNopinion_ruta(!experienciaJsonObject.get("nopinion_ruta").isJsonNull() ? experienciaJsonObject.get("nopinion_ruta").getAsString() : "");
                    // Counters such as "npopularidad_experiencia" stay strings: 0 becomes "0" and
                    // null becomes "", so code reading counts must handle both.
                    experiencia.setNpopularidad_experiencia(!experienciaJsonObject.get("npopularidad_experiencia").isJsonNull() ? experienciaJsonObject.get("npopularidad_experiencia").getAsString() : "");
                    experiencia.setNusuario_invitado_experiencia(!experienciaJsonObject.get("nusuario_invitado_experiencia").isJsonNull() ? experienciaJsonObject.get("nusuario_invitado_experiencia").getAsString() : "");
                    experiencia.setNusuario_asistir_experiencia(!experienciaJsonObject.get("nusuario_asistir_experiencia").isJsonNull() ? experienciaJsonObject.get("nusuario_asistir_experiencia").getAsString() : "");
                    experiencia.setNinvitacion_restante_experiencia(!experienciaJsonObject.get("ninvitacion_restante_experiencia").isJsonNull() ? experienciaJsonObject.get("ninvitacion_restante_experiencia").getAsString() : "");
                    experiencia.setLatitud_inicio_ruta(!experienciaJsonObject.get("latitud_inicio_ruta").isJsonNull() ? experienciaJsonObject.get("latitud_inicio_ruta").getAsString() : "");
                    experiencia.setLongitud_inicio_ruta(!experienciaJsonObject.get("longitud_inicio_ruta").isJsonNull() ? experienciaJsonObject.get("longitud_inicio_ruta").getAsString() : "");
                    experiencia.setDistancia_inicio_ruta(!experienciaJsonObject.get("distancia_inicio_ruta").isJsonNull() ? experienciaJsonObject.get("distancia_inicio_ruta").getAsString() : "");
                    experiencia.setDistancia_quedar_experiencia(!experienciaJsonObject.get("distancia_quedar_experiencia").isJsonNull() ? experienciaJsonObject.get("distancia_quedar_experiencia").getAsString() : "");
                    // Flag-like values are strings too: true is stored as "true" and 1 as "1". Any
                    // comparison must match the server's text form.
                    experiencia.setEs_creador_experiencia(!experienciaJsonObject.get("es_creador_experiencia").isJsonNull() ? experienciaJsonObject.get("es_creador_experiencia").getAsString() : "");
                    experiencia.setEstado_invitado_experiencia(!experienciaJsonObject.get("estado_invitado_experiencia").isJsonNull() ? experienciaJsonObject.get("estado_invitado_experiencia").getAsString() : "");
                    experiencia.setMe_gusta_experiencia(!experienciaJsonObject.get("me_gusta_experiencia").isJsonNull() ? experienciaJsonObject.get("me_gusta_experiencia").getAsString() : "");

                    // Appended in array order once every key has been read.
                    experiencias.add(experiencia);
                }
                // Always set, so each category has a non-null experience list even when the array
                // is [].
                experienciaCategoria.setExperiencia_categoria_ruta(experiencias);

                experiencia_ruta.add(experienciaCategoria);
            }
        }
        // An empty list when "experiencia_ruta" is null or [].
        buscadorResultadosObject.setExperiencia_ruta(experiencia_ruta);

        // A flat list of Experiencia with no category wrapper, unlike "experiencia_ruta".
        ArrayList<Experiencia> quedada_comunidad_ruta = new ArrayList<>();
        // Same presence rule: the key must exist, and an explicit null yields an empty list.
        if(! jsonObject.get("quedada_comunidad_ruta").isJsonNull()) {
            for (JsonElement experienciaJson : jsonObject.get("quedada_comunidad_ruta").getAsJsonArray()) {
                JsonObject experienciaJsonObject = experienciaJson.getAsJsonObject();

                Experiencia experiencia = new Experiencia();
                // Mirrors the nested experience block above key for key, so both must be kept in
                // step.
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

                // Appended in response order.
                quedada_comunidad_ruta.add(experiencia);
            }
        }
        // Set even when empty, so this list is never null on a returned result.
        buscadorResultadosObject.setQuedada_comunidad_ruta(quedada_comunidad_ruta);

        // No JSON key is read for this list. The result therefore always carries an empty,
        // non-null list here, whatever the input holds.
        ArrayList<Experiencia> quedada_empresa_ruta = new ArrayList<>();
        buscadorResultadosObject.setQuedada_empresa_ruta(quedada_empresa_ruta);

        // Reached only when every key above was read without error; no path returns null.
        return buscadorResultadosObject;
    }
}
