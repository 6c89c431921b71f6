/*
 * Builds a BuscadorCategoriaFiltros from a Gson JSON tree by hand. It copies the four header
 * strings success, code, info and timestamp, then walks the filtros array and turns each element
 * into a BuscadorCategoria. Item fields that are JSON null become empty strings, and every item
 * starts unselected.
 */
package es.quadavex.ciclamadrid.dataModel;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class BuscadorCategoriaFiltrosDeserializer  implements JsonDeserializer<BuscadorCategoriaFiltros> {
    @Override
    public BuscadorCategoriaFiltros deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {


        BuscadorCategoriaFiltros buscadorCategoriaFiltrosObject = new BuscadorCategoriaFiltros();

        JsonObject jsonObject = json.getAsJsonObject();

        // The header values go through getAsString with no null check, so a JSON null or an absent
        // key here throws rather than giving an empty string; a number such as 200 comes back as
        // "200".
        buscadorCategoriaFiltrosObject.setSuccess(jsonObject.get("success").getAsString());
        buscadorCategoriaFiltrosObject.setCode(jsonObject.get("code").getAsString());
        buscadorCategoriaFiltrosObject.setInfo(jsonObject.get("info").getAsString());
        buscadorCategoriaFiltrosObject.setTimestamp(jsonObject.get("timestamp").getAsString());

        ArrayList<BuscadorCategoria> filtros = new ArrayList<BuscadorCategoria>();
        // getAsJsonArray throws if filtros is not an array; an empty array gives an empty list,
        // which is still set on the result.
        for (JsonElement buscadorCategoriaJson : jsonObject.get("filtros").getAsJsonArray()) {

            JsonObject buscadorCategoriaObject = buscadorCategoriaJson.getAsJsonObject();

            BuscadorCategoria buscadorCategoria = new BuscadorCategoria();

            buscadorCategoria.setId_categoria(buscadorCategoriaObject.get("id_categoria").isJsonNull() ? "" : buscadorCategoriaObject.get("id_categoria").getAsString());
            buscadorCategoria.setTitulo(buscadorCategoriaObject.get("titulo").isJsonNull() ? "" : buscadorCategoriaObject.get("titulo").getAsString());
            buscadorCategoria.setImagen_categoria(buscadorCategoriaObject.get("imagen_categoria").isJsonNull() ? "" : buscadorCategoriaObject.get("imagen_categoria").getAsString());
            buscadorCategoria.setSelected(false);
            
            filtros.add(buscadorCategoria);
        }

        buscadorCategoriaFiltrosObject.setFiltros(filtros);

        return buscadorCategoriaFiltrosObject;
    }
}
