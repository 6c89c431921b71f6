/*
 * Builds an OpinionFiltros from a JSON response. It copies four required status strings and then,
 * if the response has an "opinion" object, maps it to a single OpinionRuta together with its list
 * of ImagenComentario. "opinion" and "imagen_comentario" may be absent without error, but every
 * scalar key inside them must exist. When no opinion is present, setOpinion is never called, so
 * the result keeps whatever opinion value OpinionFiltros starts with.
 */
package es.quadavex.ciclamadrid.dataModel;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;

public class OpinionFiltrosDeserializer implements JsonDeserializer<OpinionFiltros> {
    @Override
    public OpinionFiltros deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        OpinionFiltros opinionFiltrosObject = new OpinionFiltros();
        JsonObject jsonObject = json.getAsJsonObject();

        // Unguarded like the other deserializers: each status key must exist and be non-null, or
        // the chained call throws.
        opinionFiltrosObject.setSuccess(jsonObject.get("success").getAsString());
        opinionFiltrosObject.setCode(jsonObject.get("code").getAsString());
        opinionFiltrosObject.setInfo(jsonObject.get("info").getAsString());
        opinionFiltrosObject.setTimestamp(jsonObject.get("timestamp").getAsString());

        JsonObject opinionRutaJsonObject = null;
        // Only an absent key is tolerated here. If the response has "opinion": null, get returns a
        // JsonNull rather than Java null, so getAsJsonObject throws IllegalStateException. A JSON
        // array in that slot fails the same way.
        if (jsonObject
                .get("opinion") != null) opinionRutaJsonObject = jsonObject
                .get("opinion").getAsJsonObject();

        if (opinionRutaJsonObject != null) {

            OpinionRuta opinionRuta = new OpinionRuta();

            // Each of the eleven comment keys must be present; a JSON null becomes "", and a
            // number such as 15 becomes "15".
            opinionRuta.setId_comentario(!opinionRutaJsonObject.get("id_comentario").isJsonNull() ?opinionRutaJsonObject.get("id_comentario").getAsString() : "");
            opinionRuta.setTitulo_comentario(!opinionRutaJsonObject.get("titulo_comentario").isJsonNull() ? opinionRutaJsonObject.get("titulo_comentario").getAsString() : "");
            opinionRuta.setComentario(!opinionRutaJsonObject.get("comentario").isJsonNull() ? opinionRutaJsonObject.get("comentario").getAsString() : "");
            opinionRuta.setFecha_comentario(!opinionRutaJsonObject.get("fecha_comentario").isJsonNull() ? opinionRutaJsonObject.get("fecha_comentario").getAsString() : "");
            opinionRuta.setTipo_comentario(!opinionRutaJsonObject.get("tipo_comentario").isJsonNull() ? opinionRutaJsonObject.get("tipo_comentario").getAsString() : "");
            opinionRuta.setId_usuario(!opinionRutaJsonObject.get("id_usuario").isJsonNull() ? opinionRutaJsonObject.get("id_usuario").getAsString() : "");
            opinionRuta.setNombre_usuario(!opinionRutaJsonObject.get("nombre_usuario").isJsonNull() ? opinionRutaJsonObject.get("nombre_usuario").getAsString() : "");
            opinionRuta.setImagen_usuario(!opinionRutaJsonObject.get("imagen_usuario").isJsonNull() ? opinionRutaJsonObject.get("imagen_usuario").getAsString() : "");
            opinionRuta.setId_item(!opinionRutaJsonObject.get("id_item").isJsonNull() ? opinionRutaJsonObject.get("id_item").getAsString() : "");
            opinionRuta.setTitulo_item(!opinionRutaJsonObject.get("titulo_item").isJsonNull() ? opinionRutaJsonObject.get("titulo_item").getAsString() : "");
            opinionRuta.setImagen_item(!opinionRutaJsonObject.get("imagen_item").isJsonNull() ? opinionRutaJsonObject.get("imagen_item").getAsString() : "");

            // Created before the guard, so an opinion always gets a non-null image list. A missing
            // key, "imagen_comentario": null and [] all end up as an empty list.
            ArrayList<ImagenComentario> imagen_comentario = new ArrayList<ImagenComentario>();
            // Both tests are needed: the null check covers an absent key and isJsonNull covers an
            // explicit null; dropping either lets the other case throw on getAsJsonArray.
            if (opinionRutaJsonObject.get("imagen_comentario") != null && !opinionRutaJsonObject.get("imagen_comentario").isJsonNull()) {

                Iterator<JsonElement> it = opinionRutaJsonObject
                        .get("imagen_comentario").getAsJsonArray().iterator();

                while (it.hasNext()) {

                    // Every element of the image array must be an object with all four image keys
                    // present.
                    JsonObject imagenComentarioJsonObject = it.next().getAsJsonObject();
                    ImagenComentario imagenComentario = new ImagenComentario();

                    imagenComentario.setId_imagen(!imagenComentarioJsonObject.get("id_imagen").isJsonNull() ? imagenComentarioJsonObject.get("id_imagen").getAsString() : "");

                    imagenComentario.setId_comentario(!imagenComentarioJsonObject.get("id_comentario").isJsonNull() ? imagenComentarioJsonObject.get("id_comentario").getAsString() : "");
                    imagenComentario.setUrl_imagen(!imagenComentarioJsonObject.get("url_imagen").isJsonNull() ? imagenComentarioJsonObject.get("url_imagen").getAsString() : "");
                    imagenComentario.setFecha_modificacion(!imagenComentarioJsonObject.get("fecha_modificacion").isJsonNull() ? imagenComentarioJsonObject.get("fecha_modificacion").getAsString() : "");

                    imagen_comentario.add(imagenComentario);
                }
            }

            opinionRuta.setImagen_comentario(imagen_comentario);
            // Reached only when an opinion object existed, after its images are attached.
            opinionFiltrosObject.setOpinion(opinionRuta);
        }
        return opinionFiltrosObject;

    }
}
