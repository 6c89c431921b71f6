/*
 * Converts the JSON reply of the autocomplete filter request into an AutocompletarFiltros for
 * Gson. Four header values are copied as strings, then each object of the "item_autocompletar"
 * array becomes one Autocompletar in the same order, with JSON null turned into "" for its six
 * fields.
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
 * Transformación datos JSON a Objeto Autocompletar
 *
 */

public class AutocompletarFiltrosDeserializer implements JsonDeserializer<AutocompletarFiltros> {


    @Override
    public AutocompletarFiltros deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        AutocompletarFiltros autocompletarFiltrosObject=new AutocompletarFiltros();

        JsonObject jsonObject=json.getAsJsonObject();
        // The header keys must be present and non-null: a missing key gives a
        // NullPointerException, and a JSON null makes getAsString throw, aborting the whole
        // conversion.
        autocompletarFiltrosObject.setSuccess(jsonObject.get("success").getAsString());
        autocompletarFiltrosObject.setCode(jsonObject.get("code").getAsString());
        autocompletarFiltrosObject.setInfo(jsonObject.get("info").getAsString());
        autocompletarFiltrosObject.setTimestamp(jsonObject.get("timestamp").getAsString());

        // A new list is built for each call, so an empty "item_autocompletar" array yields an
        // empty list, never null.
        ArrayList<Autocompletar> items=new ArrayList<Autocompletar>();
        for (JsonElement autocompletarJson:jsonObject.get("item_autocompletar").getAsJsonArray()) {

            JsonObject autocompletarJsonObject=autocompletarJson.getAsJsonObject();

            Autocompletar item = new Autocompletar();
            // Each of the six keys must exist in every item object even when its value is null.
            // Absent keys throw, null values become "", and numbers are kept as text; for example,
            // 7 becomes "7".
            item.setId_item(!autocompletarJsonObject.get("id_item").isJsonNull() ? autocompletarJsonObject.get("id_item").getAsString() : "");
            item.setTitulo(!autocompletarJsonObject.get("titulo").isJsonNull() ? autocompletarJsonObject.get("titulo").getAsString() : "");
            item.setId_tipo(!autocompletarJsonObject.get("id_tipo").isJsonNull() ? autocompletarJsonObject.get("id_tipo").getAsString() : "");
            item.setTitulo_tipo(!autocompletarJsonObject.get("titulo_tipo").isJsonNull() ? autocompletarJsonObject.get("titulo_tipo").getAsString() : "");
            item.setIcono_item(!autocompletarJsonObject.get("icono_item").isJsonNull() ? autocompletarJsonObject.get("icono_item").getAsString() : "");
            item.setUrl_item(!autocompletarJsonObject.get("url_item").isJsonNull() ? autocompletarJsonObject.get("url_item").getAsString() : "");

            items.add(item);
        }
        autocompletarFiltrosObject.setItems(items);

        return autocompletarFiltrosObject;
    }
}
