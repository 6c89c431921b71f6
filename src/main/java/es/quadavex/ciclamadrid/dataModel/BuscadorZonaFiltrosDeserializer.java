/*
 * Builds a BuscadorZonaFiltros from a Gson JSON tree. The header strings are copied, then every
 * element of the filtros array becomes a Zona with id, name and image strings, with JSON nulls
 * mapped to empty strings.
 */
package es.quadavex.ciclamadrid.dataModel;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class BuscadorZonaFiltrosDeserializer implements JsonDeserializer<BuscadorZonaFiltros> {
    @Override
    public BuscadorZonaFiltros deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {


        BuscadorZonaFiltros buscadorZonaFiltrosObject = new BuscadorZonaFiltros();

        JsonObject jsonObject = json.getAsJsonObject();

        buscadorZonaFiltrosObject.setSuccess(jsonObject.get("success").getAsString());
        buscadorZonaFiltrosObject.setCode(jsonObject.get("code").getAsString());
        buscadorZonaFiltrosObject.setInfo(jsonObject.get("info").getAsString());
        buscadorZonaFiltrosObject.setTimestamp(jsonObject.get("timestamp").getAsString());

        ArrayList<Zona> filtros = new ArrayList<Zona>();
        // A filtros value that is not an array makes getAsJsonArray throw IllegalStateException;
        // an empty array leaves the list empty, and it is still set on the result.
        for (JsonElement zonaJson : jsonObject.get("filtros").getAsJsonArray()) {

            JsonObject zonaObject = zonaJson.getAsJsonObject();

            Zona zona = new Zona();

            zona.setId_zona(zonaObject.get("id_zona").isJsonNull() ? "" : zonaObject.get("id_zona").getAsString());
            zona.setNombre(zonaObject.get("nombre").isJsonNull() ? "" : zonaObject.get("nombre").getAsString());
            zona.setImagen_zona(zonaObject.get("imagen_zona").isJsonNull() ? "" : zonaObject.get("imagen_zona").getAsString());
            // Selection state is not read from the JSON; each zona is set to unselected on every
            // parse.
            zona.setSelected(false);

            filtros.add(zona);
        }

        buscadorZonaFiltrosObject.setFiltros(filtros);

        return buscadorZonaFiltrosObject;
    }
}
