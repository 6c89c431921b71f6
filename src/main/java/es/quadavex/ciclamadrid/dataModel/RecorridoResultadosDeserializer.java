/*
 * Turns a JSON response into a RecorridoResultados by walking the tree by hand with Gson. It
 * copies four header strings, then builds a RutaCategoria for each element of the ruta array, a
 * Ruta for each element of that category's ruta_categoria array, and an ImagenRuta for each
 * element of that route's imagen_ruta array. Objects are assembled bottom up, and each inner list
 * is handed to its parent only after every element has been added. Nested string fields that are
 * JSON null become empty strings, while a missing key or a non-array where an array is expected
 * makes the call throw.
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
import java.util.Iterator;

/**
 * Gson calls deserialize for RecorridoResultados once this class is registered as a type adapter
 * on a Gson instance.
 */
public class RecorridoResultadosDeserializer implements JsonDeserializer<RecorridoResultados> {
    @Override
    public RecorridoResultados deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        RecorridoResultados recorridoResultadosObject = new RecorridoResultados();

        // The root must be a JSON object; an array or primitive root makes getAsJsonObject throw
        // before anything is built.
        JsonObject jsonObject = json.getAsJsonObject();
        // The four header values are read with no null checks, so each key must be present and not
        // JSON null; getAsString turns a number into its text, e.g. a code of 200 is stored as
        // "200".
        JsonElement success = jsonObject.get("success");
        recorridoResultadosObject.setSuccess(success.getAsString());

        JsonElement code = jsonObject.get("code");
        recorridoResultadosObject.setCode(code.getAsString());

        JsonElement info = jsonObject.get("info");
        recorridoResultadosObject.setInfo(info.getAsString());

        JsonElement timestamp = jsonObject.get("timestamp");
        recorridoResultadosObject.setTimestamp(timestamp.getAsString());

        // Collects the categories in the order they appear in the ruta array.
        ArrayList<RutaCategoria> ruta_categoria = new ArrayList<>();
        // Only an explicit JSON null is skipped; if the ruta key is absent, get returns null and
        // calling isJsonNull on it throws.
        if(!jsonObject.get("ruta").isJsonNull()) {
            JsonArray jsonArrayRutaCategoria = jsonObject.get("ruta").getAsJsonArray();
            // The raw Iterator yields Object, hence the cast to JsonElement on each next call.
            Iterator iterator = jsonArrayRutaCategoria.iterator();
            while (iterator.hasNext()) {
                JsonElement rutaCategoriaJson = (JsonElement) iterator.next();
                JsonObject rutaCategoriaJsonObject = rutaCategoriaJson.getAsJsonObject();
                RutaCategoria rutaCategoria = new RutaCategoria();

                // Each string field follows the same pattern: default to "", then overwrite only
                // when the value is not JSON null, so {"id_categoria": null} gives "" and
                // {"id_categoria": 7} gives "7"; the key itself must still exist.
                JsonElement id_categoria = rutaCategoriaJsonObject.get("id_categoria");
                String id_categoriaFinal = "";
                if (!id_categoria.isJsonNull())
                    id_categoriaFinal = id_categoria.getAsString();
                rutaCategoria.setId_categoria(id_categoriaFinal);

                JsonElement titulo = rutaCategoriaJsonObject.get("titulo");
                String tituloFinal = "";
                if(!titulo.isJsonNull())
                    tituloFinal = titulo.getAsString();
                rutaCategoria.setTitulo(tituloFinal);

                JsonElement imagen_categoria = rutaCategoriaJsonObject.get("imagen_categoria");
                String imagen_categoriaFinal = "";
                if(!imagen_categoria.isJsonNull())
                    imagen_categoriaFinal = imagen_categoria.getAsString();
                rutaCategoria.setImagen_categoria(imagen_categoriaFinal);

                ArrayList<Ruta> rutas = new ArrayList<Ruta>();
                // Unlike ruta and imagen_ruta, this array gets no JSON null check, so every
                // category must carry ruta_categoria as a real array, possibly empty, or
                // getAsJsonArray throws.
                JsonArray jsonArrayRuta = rutaCategoriaJsonObject.get("ruta_categoria").getAsJsonArray();
                Iterator iteratorRutas = jsonArrayRuta.iterator();
                while (iteratorRutas.hasNext()) {
                    JsonElement rutaJson = (JsonElement) iteratorRutas.next();
                    JsonObject rutaJsonObject = rutaJson.getAsJsonObject();
                    // Only the keys read below are filled; id_propuesta stays null and every list
                    // except imagen_ruta keeps the empty default from Ruta.
                    Ruta ruta = new Ruta();

                    JsonElement id_ruta = rutaJsonObject.get("id_ruta");
                    String id_rutaFinal = "";
                    if(!id_ruta.isJsonNull())
                        id_rutaFinal = id_ruta.getAsString();
                    ruta.setId_ruta(id_rutaFinal);

                    JsonElement id_circuito = rutaJsonObject.get("id_circuito");
                    String id_circuitoFinal = "";
                    if(!id_circuito.isJsonNull())
                        id_circuitoFinal = id_circuito.getAsString();
                    ruta.setId_circuito(id_circuitoFinal);

                    // Named tituloRuta because the category's local titulo is still in scope and
                    // Java forbids redeclaring it.
                    JsonElement tituloRuta = rutaJsonObject.get("titulo");
                    String tituloRutaFinal = "";
                    if(!tituloRuta.isJsonNull())
                        tituloRutaFinal = tituloRuta.getAsString();
                    ruta.setTitulo(tituloRutaFinal);

                    JsonElement descripcion = rutaJsonObject.get("descripcion");
                    String descripcionFinal = "";
                    if(!descripcion.isJsonNull())
                        descripcionFinal = descripcion.getAsString();
                    ruta.setDescripcion(descripcionFinal);

                    JsonElement color_ruta = rutaJsonObject.get("color_ruta");
                    String color_rutaFinal = "";
                    if(!color_ruta.isJsonNull())
                        color_rutaFinal = color_ruta.getAsString();
                    ruta.setColor_ruta(color_rutaFinal);

                    // distancia_ruta and distancia, like color_ruta and color, are read from
                    // separate keys; neither is derived from the other.
                    JsonElement distancia_ruta = rutaJsonObject.get("distancia_ruta");
                    String distancia_rutaFinal = "";
                    if(!distancia_ruta.isJsonNull())
                        distancia_rutaFinal = distancia_ruta.getAsString();
                    ruta.setDistancia_ruta(distancia_rutaFinal);

                    JsonElement color = rutaJsonObject.get("color");
                    String colorFinal = "";
                    if(!color.isJsonNull())
                        colorFinal = color.getAsString();
                    ruta.setColor(colorFinal);

                    JsonElement distancia = rutaJsonObject.get("distancia");
                    String distanciaFinal = "";
                    if(!distancia.isJsonNull())
                        distanciaFinal = distancia.getAsString();
                    ruta.setDistancia(distanciaFinal);

                    JsonElement elevacion = rutaJsonObject.get("elevacion");
                    String elevacionFinal = "";
                    if(!elevacion.isJsonNull())
                        elevacionFinal = elevacion.getAsString();
                    ruta.setElevacion(elevacionFinal);

                    JsonElement duracion = rutaJsonObject.get("duracion");
                    String duracionFinal = "";
                    if(!duracion.isJsonNull())
                        duracionFinal = duracion.getAsString();
                    ruta.setDuracion(duracionFinal);

                    JsonElement fecha_modificacion = rutaJsonObject.get("fecha_modificacion");
                    String fecha_modificacionFinal = "";
                    if(!fecha_modificacion.isJsonNull())
                        fecha_modificacionFinal = fecha_modificacion.getAsString();
                    ruta.setFecha_modificacion(fecha_modificacionFinal);

                    JsonElement imagen_track = rutaJsonObject.get("imagen_track");
                    String imagen_trackFinal = "";
                    if(!imagen_track.isJsonNull())
                        imagen_trackFinal = imagen_track.getAsString();
                    ruta.setImagen_track(imagen_trackFinal);

                    JsonElement file_gpx = rutaJsonObject.get("file_gpx");
                    String file_gpxFinal = "";
                    if(!file_gpx.isJsonNull())
                        file_gpxFinal = file_gpx.getAsString();
                    ruta.setFile_gpx(file_gpxFinal);

                    JsonElement nombre_dificultad = rutaJsonObject.get("nombre_dificultad");
                    String nombre_dificultadFinal = "";
                    if(!nombre_dificultad.isJsonNull())
                        nombre_dificultadFinal = nombre_dificultad.getAsString();
                    ruta.setNombre_dificultad(nombre_dificultadFinal);

                    JsonElement icono_dificultad = rutaJsonObject.get("icono_dificultad");
                    String icono_dificultadFinal = "";
                    if(!icono_dificultad.isJsonNull())
                        icono_dificultadFinal = icono_dificultad.getAsString();
                    ruta.setIcono_dificultad(icono_dificultadFinal);

                    // Coordinates are copied as text, e.g. a JSON 40.41 becomes "40.41", and a
                    // JSON null becomes "", which a later Double.parseDouble would reject.
                    JsonElement latitud_inicio_ruta = rutaJsonObject.get("latitud_inicio_ruta");
                    String latitud_inicio_rutaFinal = "";
                    if(!latitud_inicio_ruta.isJsonNull())
                        latitud_inicio_rutaFinal = latitud_inicio_ruta.getAsString();
                    ruta.setLatitud_inicio_ruta(latitud_inicio_rutaFinal);

                    JsonElement longitud_inicio_ruta = rutaJsonObject.get("longitud_inicio_ruta");
                    String longitud_inicio_rutaFinal = "";
                    if(!longitud_inicio_ruta.isJsonNull())
                        longitud_inicio_rutaFinal = longitud_inicio_ruta.getAsString();
                    ruta.setLongitud_inicio_ruta(longitud_inicio_rutaFinal);

                    JsonElement distancia_inicio_ruta = rutaJsonObject.get("distancia_inicio_ruta");
                    String distancia_inicio_rutaFinal = "";
                    if(!distancia_inicio_ruta.isJsonNull())
                        distancia_inicio_rutaFinal = distancia_inicio_ruta.getAsString();
                    ruta.setDistancia_inicio_ruta(distancia_inicio_rutaFinal);

                    JsonElement nopinion_ruta = rutaJsonObject.get("nopinion_ruta");
                    String nopinion_rutaFinal = "";
                    if(!nopinion_ruta.isJsonNull())
                        nopinion_rutaFinal = nopinion_ruta.getAsString();
                    ruta.setNopinion_ruta(nopinion_rutaFinal);

                    JsonElement nombre_categoria_ruta = rutaJsonObject.get("nombre_categoria_ruta");
                    String nombre_categoria_rutaFinal = "";
                    if(!nombre_categoria_ruta.isJsonNull())
                        nombre_categoria_rutaFinal = nombre_categoria_ruta.getAsString();
                    ruta.setNombre_categoria_ruta(nombre_categoria_rutaFinal);

                    JsonElement imagen_categoria_ruta = rutaJsonObject.get("imagen_categoria_ruta");
                    String imagen_categoria_rutaFinal = "";
                    if(!imagen_categoria_ruta.isJsonNull())
                        imagen_categoria_rutaFinal = imagen_categoria_ruta.getAsString();
                    ruta.setImagen_categoria_ruta(imagen_categoria_rutaFinal);

                    JsonElement url_track = rutaJsonObject.get("url_track");
                    String url_trackFinal = "";
                    if(!url_track.isJsonNull())
                        url_trackFinal = url_track.getAsString();
                    ruta.setUrl_track(url_trackFinal);

                    //IMAGEN RUTA
                    ArrayList<ImagenRuta> imagenes_ruta = new ArrayList<ImagenRuta>();
                    // A JSON null image list yields an empty list, but the imagen_ruta key must be
                    // present on every route.
                    if(!rutaJsonObject.get("imagen_ruta").isJsonNull()) {
                        JsonArray jsonArrayImagenyRuta = rutaJsonObject.get("imagen_ruta").getAsJsonArray();
                        Iterator iteratorImagenRuta = jsonArrayImagenyRuta.iterator();
                        while (iteratorImagenRuta.hasNext()) {
                            JsonElement rutaImagenJson = (JsonElement) iteratorImagenRuta.next();
                            JsonObject rutaImagenJsonObject = rutaImagenJson.getAsJsonObject();
                            ImagenRuta imagenRuta = new ImagenRuta();

                            JsonElement id_multimedia = rutaImagenJsonObject.get("id_multimedia");
                            String id_multimediaFinal = "";
                            if (!id_multimedia.isJsonNull())
                                id_multimediaFinal = id_multimedia.getAsString();
                            imagenRuta.setId_multimedia(id_multimediaFinal);

                            // The image's own id_ruta is read into id_ruta_imagen because id_ruta
                            // already names the route's element in this scope; the value is copied
                            // as given, not checked against the route's id.
                            JsonElement id_ruta_imagen = rutaImagenJsonObject.get("id_ruta");
                            String id_ruta_imagenFinal = "";
                            if (!id_ruta_imagen.isJsonNull())
                                id_ruta_imagenFinal = id_ruta_imagen.getAsString();
                            imagenRuta.setId_ruta(id_ruta_imagenFinal);

                            JsonElement url_multimedia = rutaImagenJsonObject.get("url_multimedia");
                            String url_multimediaFinal = "";
                            if (!url_multimedia.isJsonNull())
                                url_multimediaFinal = url_multimedia.getAsString();
                            imagenRuta.setUrl_multimedia(url_multimediaFinal);

                            // Renamed for the same reason, since fecha_modificacion is already
                            // declared for the route.
                            JsonElement imagen_fecha_modificacion = rutaImagenJsonObject.get("fecha_modificacion");
                            String imagen_fecha_modificacionFinal = "";
                            if (!imagen_fecha_modificacion.isJsonNull())
                                imagen_fecha_modificacionFinal = imagen_fecha_modificacion.getAsString();
                            imagenRuta.setFecha_modificacion(imagen_fecha_modificacionFinal);

                            // Images are appended in array order, so the list keeps the JSON
                            // ordering.
                            imagenes_ruta.add(imagenRuta);
                        }
                    }
                    // Set even when empty, so the route always ends up with the list built here in
                    // place of its default one.
                    ruta.setImagen_ruta(imagenes_ruta);

                    rutas.add(ruta);
                }
                // Handed over only after the loop, so the category never holds a partly filled
                // route list.
                rutaCategoria.setRuta_categoria(rutas);

                ruta_categoria.add(rutaCategoria);
            }
        }
        // Reached on every path, so setRuta receives an empty list rather than null when ruta was
        // JSON null.
        recorridoResultadosObject.setRuta(ruta_categoria);
        return recorridoResultadosObject;
    }
}
