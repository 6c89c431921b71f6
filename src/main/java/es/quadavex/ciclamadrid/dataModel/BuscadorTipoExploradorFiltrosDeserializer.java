/*
 * Builds a BuscadorTipoExploradorFiltros from a Gson JSON tree. The four header strings are copied
 * straight across. Then each element of the filtros array becomes a BuscadorTipoExplorador with
 * id, name, description and icon strings. The loop keeps array order, so the resulting list
 * matches the order of the JSON array.
 */
package es.quadavex.ciclamadrid.dataModel;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class BuscadorTipoExploradorFiltrosDeserializer implements JsonDeserializer<BuscadorTipoExploradorFiltros> {
    @Override
    public BuscadorTipoExploradorFiltros deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {


        BuscadorTipoExploradorFiltros buscadorTipoExploradorFiltrosObject = new BuscadorTipoExploradorFiltros();

        JsonObject jsonObject = json.getAsJsonObject();

        // There is no JsonNull check here, so a null or absent header value throws, while the
        // per-item fields below fall back to an empty string.
        buscadorTipoExploradorFiltrosObject.setSuccess(jsonObject.get("success").getAsString());
        buscadorTipoExploradorFiltrosObject.setCode(jsonObject.get("code").getAsString());
        buscadorTipoExploradorFiltrosObject.setInfo(jsonObject.get("info").getAsString());
        buscadorTipoExploradorFiltrosObject.setTimestamp(jsonObject.get("timestamp").getAsString());

        ArrayList<BuscadorTipoExplorador> filtros = new ArrayList<BuscadorTipoExplorador>();
        for (JsonElement buscadorTipoExploradorJson : jsonObject.get("filtros").getAsJsonArray()) {

            JsonObject buscadorTipoExploradorObject = buscadorTipoExploradorJson.getAsJsonObject();

            BuscadorTipoExplorador buscadorTipoExplorador = new BuscadorTipoExplorador();

            // Each field is fetched twice, once for the null test and once for the value. If the
            // key is absent, get returns null and isJsonNull throws NullPointerException, so every
            // item must carry all four keys, even if only as null.
            buscadorTipoExplorador.setId_tipo(buscadorTipoExploradorObject.get("id_tipo").isJsonNull() ? "" : buscadorTipoExploradorObject.get("id_tipo").getAsString());
            buscadorTipoExplorador.setNombre(buscadorTipoExploradorObject.get("nombre").isJsonNull() ? "" : buscadorTipoExploradorObject.get("nombre").getAsString());
            buscadorTipoExplorador.setDescripcion(buscadorTipoExploradorObject.get("descripcion").isJsonNull() ? "" : buscadorTipoExploradorObject.get("descripcion").getAsString());
            buscadorTipoExplorador.setIcono(buscadorTipoExploradorObject.get("icono").isJsonNull() ? "" : buscadorTipoExploradorObject.get("icono").getAsString());
            buscadorTipoExplorador.setSelected(false);

            filtros.add(buscadorTipoExplorador);
        }

        buscadorTipoExploradorFiltrosObject.setFiltros(filtros);

        return buscadorTipoExploradorFiltrosObject;
    }
}
