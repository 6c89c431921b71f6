/*
 * Builds a BuscadorDistanciaFiltros from a Gson JSON tree. It copies the four header strings, then
 * reads filtros as a single object rather than an array. That object holds one pair of minimum and
 * maximum distances, which becomes the only BuscadorDistancia set on the result.
 */
package es.quadavex.ciclamadrid.dataModel;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class BuscadorDistanciaFiltrosDeserializer implements JsonDeserializer<BuscadorDistanciaFiltros> {
    @Override
    public BuscadorDistanciaFiltros deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {


        BuscadorDistanciaFiltros buscadorDistanciaFiltrosObject = new BuscadorDistanciaFiltros();

        JsonObject jsonObject = json.getAsJsonObject();

        buscadorDistanciaFiltrosObject.setSuccess(jsonObject.get("success").getAsString());
        buscadorDistanciaFiltrosObject.setCode(jsonObject.get("code").getAsString());
        buscadorDistanciaFiltrosObject.setInfo(jsonObject.get("info").getAsString());
        buscadorDistanciaFiltrosObject.setTimestamp(jsonObject.get("timestamp").getAsString());

        // getAsJsonObject throws if filtros is an array or null, so this response expects an
        // object where the other filter responses expect an array.
        JsonObject buscadorDistanciaObject = jsonObject.get("filtros").getAsJsonObject();

        BuscadorDistancia buscadorDistancia = new BuscadorDistancia();

        // A JSON null maps to an empty string, so callers see "" rather than null; an absent key
        // still fails, because get then returns null.
        buscadorDistancia.setMin_distancia(buscadorDistanciaObject.get("min_distancia").isJsonNull() ? "" : buscadorDistanciaObject.get("min_distancia").getAsString());
        buscadorDistancia.setMax_distancia(buscadorDistanciaObject.get("max_distancia").isJsonNull() ? "" : buscadorDistanciaObject.get("max_distancia").getAsString());

        buscadorDistanciaFiltrosObject.setFiltros(buscadorDistancia);

        return buscadorDistanciaFiltrosObject;
    }
}
