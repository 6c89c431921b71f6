/*
 * Builds an InvitacionFiltros from a JSON response by copying only the four top-level status
 * strings: success, code, info and timestamp. Any other keys in the object are ignored.
 */
package es.quadavex.ciclamadrid.dataModel;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class InvitacionFiltrosDeserializer implements JsonDeserializer<InvitacionFiltros> {
    @Override
    public InvitacionFiltros deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        InvitacionFiltros invitacionFiltrosObject = new InvitacionFiltros();
        JsonObject jsonObject = json.getAsJsonObject();

        // None of these reads is guarded. A missing key throws NullPointerException, a JSON null
        // throws UnsupportedOperationException, and a non-object root has already thrown
        // IllegalStateException from getAsJsonObject.
        invitacionFiltrosObject.setSuccess(jsonObject.get("success").getAsString());
        invitacionFiltrosObject.setCode(jsonObject.get("code").getAsString());
        invitacionFiltrosObject.setInfo(jsonObject.get("info").getAsString());
        invitacionFiltrosObject.setTimestamp(jsonObject.get("timestamp").getAsString());

        return invitacionFiltrosObject;

    }
}
