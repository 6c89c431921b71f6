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
     * Builds the list by hand from the response envelope and the "actividad_usuario" array; any
     * missing key makes get() return null and the following call throw a NullPointerException.
     */
    @Override
    public ActividadUsuarioList deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext
            context) throws JsonParseException {
        ActividadUsuarioList actividadUsuarioListObject=new ActividadUsuarioList();

        JsonObject jsonObject=json.getAsJsonObject();
        // Header fields are read with no null check, so a JSON null in any of them throws instead
        // of giving an empty string.
        actividadUsuarioListObject.setSuccess(jsonObject.get("success").getAsString());
        actividadUsuarioListObject.setCode(jsonObject.get("code").getAsString());
        actividadUsuarioListObject.setInfo(jsonObject.get("info").getAsString());
        actividadUsuarioListObject.setTimestamp(jsonObject.get("timestamp").getAsString());
        // Total and criteria counts are kept as strings, exactly as sent.
        actividadUsuarioListObject.setnActividadUsuarioTotal(jsonObject.get("nactividad_usuario_total").getAsString());
        actividadUsuarioListObject.setnActividadUsuarioCriteria(jsonObject.get("nactividad_usuario_criteria").getAsString());


        ArrayList<ActividadUsuario> items=new ArrayList<ActividadUsuario>();
        // An empty array gives an empty list, never null; a missing or non-array value throws.
        for (JsonElement actividadJson:jsonObject.get("actividad_usuario").getAsJsonArray()) {

            JsonObject autocompletarJsonObject=actividadJson.getAsJsonObject();

            ActividadUsuario item = new ActividadUsuario();
            // Each field must be present in the object; a JSON null becomes "" while an absent key
            // throws, because get() returns null before isJsonNull() is called.
            item.setId_actividad(!autocompletarJsonObject.get("id_actividad").isJsonNull() ? autocompletarJsonObject.get("id_actividad").getAsString() : "");
            item.setId_usuario(!autocompletarJsonObject.get("id_usuario").isJsonNull() ? autocompletarJsonObject.get("id_usuario").getAsString() : "");
            item.setId_seguido(!autocompletarJsonObject.get("id_seguido").isJsonNull() ? autocompletarJsonObject.get("id_seguido").getAsString() : "");
            item.setId_invitado(!autocompletarJsonObject.get("id_invitado").isJsonNull() ? autocompletarJsonObject.get("id_invitado").getAsString() : "");
            item.setId_experiencia(!autocompletarJsonObject.get("id_experiencia").isJsonNull() ? autocompletarJsonObject.get("id_experiencia").getAsString() : "");
            item.setId_comentario_ruta(!autocompletarJsonObject.get("id_comentario_ruta").isJsonNull() ? autocompletarJsonObject.get("id_comentario_ruta").getAsString() : "");
            item.setTipo_actividad(!autocompletarJsonObject.get("tipo_actividad").isJsonNull() ? autocompletarJsonObject.get("tipo_actividad").getAsString() : "");
            item.setFecha_publicacion(!autocompletarJsonObject.get("fecha_publicacion").isJsonNull() ? autocompletarJsonObject.get("fecha_publicacion").getAsString() : "");
            item.setNombre_usuario_actividad(!autocompletarJsonObject.get("nombre_usuario_actividad").isJsonNull() ? autocompletarJsonObject.get("nombre_usuario_actividad").getAsString() : "");
            item.setImagen_usuario_actividad(!autocompletarJsonObject.get("imagen_usuario_actividad").isJsonNull() ? autocompletarJsonObject.get("imagen_usuario_actividad").getAsString() : "");
            item.setNombre_usuario_seguido(!autocompletarJsonObject.get("nombre_usuario_seguido").isJsonNull() ? autocompletarJsonObject.get("nombre_usuario_seguido").getAsString() : "");
            item.setImagen_usuario_seguido(!autocompletarJsonObject.get("imagen_usuario_seguido").isJsonNull() ? autocompletarJsonObject.get("imagen_usuario_seguido").getAsString() : "");
            item.setNombre_usuario_invitado(!autocompletarJsonObject.get("nombre_usuario_invitado").isJsonNull() ? autocompletarJsonObject.get("nombre_usuario_invitado").getAsString() : "");
            item.setImagen_usuario_invitado(!autocompletarJsonObject.get("imagen_usuario_invitado").isJsonNull() ? autocompletarJsonObject.get("imagen_usuario_invitado").getAsString() : "");
            item.setTitulo_experiencia(!autocompletarJsonObject.get("titulo_experiencia").isJsonNull() ? autocompletarJsonObject.get("titulo_experiencia").getAsString() : "");
            item.setTitulo_ruta_experiencia(!autocompletarJsonObject.get("titulo_ruta_experiencia").isJsonNull() ? autocompletarJsonObject.get("titulo_ruta_experiencia").getAsString() : "");
            item.setFecha_inicio_experiencia(!autocompletarJsonObject.get("fecha_inicio_experiencia").isJsonNull() ? autocompletarJsonObject.get("fecha_inicio_experiencia").getAsString() : "");
            item.setPrecio_experiencia(!autocompletarJsonObject.get("precio_experiencia").isJsonNull() ? autocompletarJsonObject.get("precio_experiencia").getAsString() : "");
            item.setUrl_reservar_experiencia(!autocompletarJsonObject.get("url_reservar_experiencia").isJsonNull() ? autocompletarJsonObject.get("url_reservar_experiencia").getAsString() : "");
            item.setMax_usuarios_experiencia(!autocompletarJsonObject.get("max_usuarios_experiencia").isJsonNull() ? autocompletarJsonObject.get("max_usuarios_experiencia").getAsString() : "");
            item.setNusuario_asistir_experiencia(!autocompletarJsonObject.get("nusuario_asistir_experiencia").isJsonNull() ? autocompletarJsonObject.get("nusuario_asistir_experiencia").getAsString() : "");
            item.setImagen_experiencia(!autocompletarJsonObject.get("imagen_experiencia").isJsonNull() ? autocompletarJsonObject.get("imagen_experiencia").getAsString() : "");
            item.setTitulo_ruta_comentario(!autocompletarJsonObject.get("titulo_ruta_comentario").isJsonNull() ? autocompletarJsonObject.get("titulo_ruta_comentario").getAsString() : "");

            // A null image list leaves the field null instead of an empty list, unlike every
            // string field, which becomes "".
            if (!autocompletarJsonObject.get("imagen_comentario_ruta").isJsonNull()) {

                ArrayList<ImagenComentario> imagenList = new ArrayList<>();
                // getAsJsonArray already returns an array, so the second call just returns the
                // same array; a non-array value throws a ClassCastException.
                for (JsonElement imagenJson : autocompletarJsonObject.getAsJsonArray("imagen_comentario_ruta").getAsJsonArray()) {

                    JsonObject imagenJsonObject = imagenJson.getAsJsonObject();
                    ImagenComentario object = new ImagenComentario();
                    // Each image entry follows the same rule: JSON null gives "", a missing key
                    // throws.
                    object.setId_imagen(!imagenJsonObject.get("id_imagen").isJsonNull() ? imagenJsonObject.get("id_imagen").getAsString() : "");
                    object.setId_comentario(!imagenJsonObject.get("id_comentario").isJsonNull() ? imagenJsonObject.get("id_comentario").getAsString() : "");
                    object.setUrl_imagen(!imagenJsonObject.get("url_imagen").isJsonNull() ? imagenJsonObject.get("url_imagen").getAsString() : "");
                    object.setFecha_modificacion(!imagenJsonObject.get("fecha_modificacion").isJsonNull() ? imagenJsonObject.get("fecha_modificacion").getAsString() : "");

                    imagenList.add(object);
                }
                item.setImagen_comentario_ruta(imagenList);
            }
            // Read after the image list, so an error in the images stops the item before this
            // field is set and before it is added.
            item.setMensaje_actividad(!autocompletarJsonObject.get("mensaje_actividad").isJsonNull() ? autocompletarJsonObject.get("mensaje_actividad").getAsString() : "");
            items.add(item);
        }
        // Set even when empty, so the result list is never null after a successful parse.
        actividadUsuarioListObject.setActividadUsuario(items);

        return actividadUsuarioListObject;
    }
}
