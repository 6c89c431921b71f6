/*
 * Builds an OpinionesVivencia from a JSON response. It copies four status strings and then turns
 * every element of the "opinion" array into an Opinion carrying its own list of ImagenComentario.
 * In contrast to OpinionFiltrosDeserializer, "opinion" here must be an array and is read without a
 * presence check, and every opinion must have an "imagen_comentario" array. Any failure propagates
 * out of deserialize, so one malformed opinion rejects the whole response.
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

public class OpinionesVivenciaDeserializer implements JsonDeserializer<OpinionesVivencia> {
    @Override
    public OpinionesVivencia deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        OpinionesVivencia opinionesVivenciaObject = new OpinionesVivencia();
        JsonObject jsonObject = json.getAsJsonObject();

        // Each status key must exist with a non-null value, or the chained getAsString call
        // throws.
        opinionesVivenciaObject.setSuccess(jsonObject.get("success").getAsString());
        opinionesVivenciaObject.setCode(jsonObject.get("code").getAsString());
        opinionesVivenciaObject.setInfo(jsonObject.get("info").getAsString());
        opinionesVivenciaObject.setTimestamp(jsonObject.get("timestamp").getAsString());

        // An empty "opinion" array yields an empty list, not null.
        ArrayList<Opinion> opiniones = new ArrayList<Opinion>();

        // A missing "opinion" key throws NullPointerException, and a single object or null in its
        // place throws IllegalStateException, so callers cannot rely on an absent or empty opinion
        // section being accepted.
        Iterator<JsonElement> it = jsonObject
                .get("opinion").getAsJsonArray().iterator();

        while (it.hasNext()){

            JsonObject opinionJsonObject = it.next().getAsJsonObject();

            Opinion opinion = new Opinion();
            // Each comment key must be present; explicit JSON null becomes "", and other
            // primitives are read as their string form.
            opinion.setId_comentario(!opinionJsonObject.get("id_comentario").isJsonNull() ? opinionJsonObject.get("id_comentario").getAsString() : "");
            opinion.setTitulo_comentario(!opinionJsonObject.get("titulo_comentario").isJsonNull() ? opinionJsonObject.get("titulo_comentario").getAsString() : "");
            opinion.setComentario(!opinionJsonObject.get("comentario").isJsonNull() ? opinionJsonObject.get("comentario").getAsString() : "");
            opinion.setFecha_comentario(!opinionJsonObject.get("fecha_comentario").isJsonNull() ? opinionJsonObject.get("fecha_comentario").getAsString() : "");
            opinion.setTipo_comentario(!opinionJsonObject.get("tipo_comentario").isJsonNull() ? opinionJsonObject.get("tipo_comentario").getAsString() : "");
            opinion.setId_usuario(!opinionJsonObject.get("id_usuario").isJsonNull() ? opinionJsonObject.get("id_usuario").getAsString() : "");
            opinion.setNombre_usuario(!opinionJsonObject.get("nombre_usuario").isJsonNull() ? opinionJsonObject.get("nombre_usuario").getAsString() : "");
            opinion.setImagen_usuario(!opinionJsonObject.get("imagen_usuario").isJsonNull() ? opinionJsonObject.get("imagen_usuario").getAsString() : "");
            opinion.setId_item(!opinionJsonObject.get("id_item").isJsonNull() ? opinionJsonObject.get("id_item").getAsString() : "");
            opinion.setTitulo_item(!opinionJsonObject.get("titulo_item").isJsonNull() ? opinionJsonObject.get("titulo_item").getAsString() : "");
            opinion.setImagen_item(!opinionJsonObject.get("imagen_item").isJsonNull() ? opinionJsonObject.get("imagen_item").getAsString() : "");

            // Fresh per opinion, so images never carry over between comments.
            ArrayList<ImagenComentario> imagenComentarios = new ArrayList<ImagenComentario>();

            // No guard here: an opinion with "imagen_comentario": null or without the key stops
            // the whole parse, while [] gives that opinion an empty list.
            Iterator<JsonElement> it2 = opinionJsonObject
                    .get("imagen_comentario").getAsJsonArray().iterator();

            while (it2.hasNext()){

                JsonObject imagenComentarioJsonObject= it2.next().getAsJsonObject();

                ImagenComentario imagenComentario = new ImagenComentario();
                // Every image key must also be present, with null mapped to "".
                imagenComentario.setId_imagen(!imagenComentarioJsonObject.get("id_imagen").isJsonNull() ? imagenComentarioJsonObject.get("id_imagen").getAsString() : "");
                imagenComentario.setId_comentario(!imagenComentarioJsonObject.get("id_comentario").isJsonNull() ? imagenComentarioJsonObject.get("id_comentario").getAsString() : "");
                imagenComentario.setUrl_imagen(!imagenComentarioJsonObject.get("url_imagen").isJsonNull() ? imagenComentarioJsonObject.get("url_imagen").getAsString() : "");
                imagenComentario.setFecha_modificacion(!imagenComentarioJsonObject.get("fecha_modificacion").isJsonNull() ? imagenComentarioJsonObject.get("fecha_modificacion").getAsString() : "");
                imagenComentarios.add(imagenComentario);
            }

            // Attached after the inner loop, so each opinion holds its full image list in response
            // order.
            opinion.setImagen_comentario(imagenComentarios);
            opiniones.add(opinion);
        }

        opinionesVivenciaObject.setOpinion(opiniones);
        return opinionesVivenciaObject;

    }
}
