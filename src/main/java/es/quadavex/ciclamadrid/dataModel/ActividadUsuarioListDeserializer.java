/*
 * Turns the JSON reply for user activities into an ActividadUsuarioList for Gson, which calls
 * deserialize when this class is registered as the adapter for that type. The top-level header
 * values are copied as strings, then each object in the "actividad_usuario" array becomes one
 * ActividadUsuario, and each object in its "imagen_comentario_ruta" array becomes one
 * ImagenComentario. Output order follows array order. Text fields of activities and images turn
 * JSON null into "", while header values get no such handling.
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
 *
 * Transformación datos JSON actividades de los usuarios a Objeto ActividadUsuarioList
 *
 */

public class ActividadUsuarioListDeserializer implements JsonDeserializer<ActividadUsuarioList> {
    /**
     * If any key read below is absent, get returns null and the chained call throws a
     * NullPointerException, so the reply must carry every key even when its value is null.
     */
    @Override
    public ActividadUsuarioList deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext
            context) throws JsonParseException {
        ActividadUsuarioList actividadUsuarioListObject=new ActividadUsuarioList();

        // Throws IllegalStateException when the reply root is not a JSON object, for example when
        // it is an array.
        JsonObject jsonObject=json.getAsJsonObject();
        // Header values have no null check: a JSON null here makes getAsString throw, so these
        // keys must hold real values. Numbers are accepted and kept in text form; for example, a
        // code of 200 is stored as "200".
        actividadUsuarioListObject.setSuccess(jsonObject.get("success").getAsString());
        actividadUsuarioListObject.setCode(jsonObject.get("code").getAsString());
        actividadUsuarioListObject.setInfo(jsonObject.get("info").getAsString());
        actividadUsuarioListObject.setTimestamp(jsonObject.get("timestamp").getAsString());
        // Two counts are read, a total and a count for the current criteria; both stay strings and
        // are not checked against the size of the array that follows.
        actividadUsuarioListObject.setnActividadUsuarioTotal(jsonObject.get("nactividad_usuario_total").getAsString());
        actividadUsuarioListObject.setnActividadUsuarioCriteria(jsonObject.get("nactividad_usuario_criteria").getAsString());


        // A new list is built for each call, so an empty "actividad_usuario" array gives an empty,
        // non-null list.
        ArrayList<ActividadUsuario> items=new ArrayList<ActividadUsuario>();
        for (JsonElement actividadJson:jsonObject.get("actividad_usuario").getAsJsonArray()) {

            // Every array element must itself be an object; a string or number element makes
            // getAsJsonObject throw.
            JsonObject actividadJsonObject=actividadJson.getAsJsonObject();

            ActividadUsuario item = new ActividadUsuario();
            // Each field follows the same rule: JSON null becomes "" and any other primitive is
            // copied as text. For example, "precio_experiencia": 12.5 gives "12.5" and
            // "id_seguido": null gives "". A nested object as the value makes getAsString throw
            // instead.
            item.setId_actividad(!actividadJsonObject.get("id_actividad").isJsonNull() ? actividadJsonObject.get("id_actividad").getAsString() : "");
            item.setId_usuario(!actividadJsonObject.get("id_usuario").isJsonNull() ? actividadJsonObject.get("id_usuario").getAsString() : "");
            item.setId_seguido(!actividadJsonObject.get("id_seguido").isJsonNull() ? actividadJsonObject.get("id_seguido").getAsString() : "");
            item.setId_invitado(!actividadJsonObject.get("id_invitado").isJsonNull() ? actividadJsonObject.get("id_invitado").getAsString() : "");
            item.setId_experiencia(!actividadJsonObject.get("id_experiencia").isJsonNull() ? actividadJsonObject.get("id_experiencia").getAsString() : "");
            item.setId_comentario_ruta(!actividadJsonObject.get("id_comentario_ruta").isJsonNull() ? actividadJsonObject.get("id_comentario_ruta").getAsString() : "");
            item.setTipo_actividad(!actividadJsonObject.get("tipo_actividad").isJsonNull() ? actividadJsonObject.get("tipo_actividad").getAsString() : "");
            item.setFecha_publicacion(!actividadJsonObject.get("fecha_publicacion").isJsonNull() ? actividadJsonObject.get("fecha_publicacion").getAsString() : "");
            item.setNombre_usuario_actividad(!actividadJsonObject.get("nombre_usuario_actividad").isJsonNull() ? actividadJsonObject.get("nombre_usuario_actividad").getAsString() : "");
            item.setImagen_usuario_actividad(!actividadJsonObject.get("imagen_usuario_actividad").isJsonNull() ? actividadJsonObject.get("imagen_usuario_actividad").getAsString() : "");
            item.setNombre_usuario_seguido(!actividadJsonObject.get("nombre_usuario_seguido").isJsonNull() ? actividadJsonObject.get("nombre_usuario_seguido").getAsString() : "");
            item.setImagen_usuario_seguido(!actividadJsonObject.get("imagen_usuario_seguido").isJsonNull() ? actividadJsonObject.get("imagen_usuario_seguido").getAsString() : "");
            item.setNombre_usuario_invitado(!actividadJsonObject.get("nombre_usuario_invitado").isJsonNull() ? actividadJsonObject.get("nombre_usuario_invitado").getAsString() : "");
            item.setImagen_usuario_invitado(!actividadJsonObject.get("imagen_usuario_invitado").isJsonNull() ? actividadJsonObject.get("imagen_usuario_invitado").getAsString() : "");
            item.setTitulo_experiencia(!actividadJsonObject.get("titulo_experiencia").isJsonNull() ? actividadJsonObject.get("titulo_experiencia").getAsString() : "");
            item.setTitulo_ruta_experiencia(!actividadJsonObject.get("titulo_ruta_experiencia").isJsonNull() ? actividadJsonObject.get("titulo_ruta_experiencia").getAsString() : "");
            item.setFecha_inicio_experiencia(!actividadJsonObject.get("fecha_inicio_experiencia").isJsonNull() ? actividadJsonObject.get("fecha_inicio_experiencia").getAsString() : "");
            item.setPrecio_experiencia(!actividadJsonObject.get("precio_experiencia").isJsonNull() ? actividadJsonObject.get("precio_experiencia").getAsString() : "");
            item.setUrl_reservar_experiencia(!actividadJsonObject.get("url_reservar_experiencia").isJsonNull() ? actividadJsonObject.get("url_reservar_experiencia").getAsString() : "");
            item.setMax_usuarios_experiencia(!actividadJsonObject.get("max_usuarios_experiencia").isJsonNull() ? actividadJsonObject.get("max_usuarios_experiencia").getAsString() : "");
            item.setNusuario_asistir_experiencia(!actividadJsonObject.get("nusuario_asistir_experiencia").isJsonNull() ? actividadJsonObject.get("nusuario_asistir_experiencia").getAsString() : "");
            item.setImagen_experiencia(!actividadJsonObject.get("imagen_experiencia").isJsonNull() ? actividadJsonObject.get("imagen_experiencia").getAsString() : "");
            item.setTitulo_ruta_comentario(!actividadJsonObject.get("titulo_ruta_comentario").isJsonNull() ? actividadJsonObject.get("titulo_ruta_comentario").getAsString() : "");

            // Unlike the text fields, a null image list is not replaced: the field is left null,
            // while an empty array produces an empty list.
            if (!actividadJsonObject.get("imagen_comentario_ruta").isJsonNull()) {

                ArrayList<ImagenComentario> imagenList = new ArrayList<>();
                // The value must be a JSON array; getAsJsonArray casts it and throws
                // ClassCastException for any other kind of value.
                for (JsonElement imagenJson : actividadJsonObject.getAsJsonArray("imagen_comentario_ruta").getAsJsonArray()) {

                    JsonObject imagenJsonObject = imagenJson.getAsJsonObject();
                    ImagenComentario imagenComentario = new ImagenComentario();
                    // Image fields use the same null-to-"" rule as the activity fields, and each
                    // image object must carry all four keys.
                    imagenComentario.setId_imagen(!imagenJsonObject.get("id_imagen").isJsonNull() ? imagenJsonObject.get("id_imagen").getAsString() : "");
                    imagenComentario.setId_comentario(!imagenJsonObject.get("id_comentario").isJsonNull() ? imagenJsonObject.get("id_comentario").getAsString() : "");
                    imagenComentario.setUrl_imagen(!imagenJsonObject.get("url_imagen").isJsonNull() ? imagenJsonObject.get("url_imagen").getAsString() : "");
                    imagenComentario.setFecha_modificacion(!imagenJsonObject.get("fecha_modificacion").isJsonNull() ? imagenJsonObject.get("fecha_modificacion").getAsString() : "");

                    imagenList.add(imagenComentario);
                }
                item.setImagen_comentario_ruta(imagenList);
            }
            item.setMensaje_actividad(!actividadJsonObject.get("mensaje_actividad").isJsonNull() ? actividadJsonObject.get("mensaje_actividad").getAsString() : "");
            items.add(item);
        }
        // The list is attached once, after the loop, so the activities keep the order of the JSON
        // array.
        actividadUsuarioListObject.setActividadUsuario(items);

        return actividadUsuarioListObject;
    }
}
