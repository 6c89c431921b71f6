/*
 * Turns one JSON answer into a User. It copies the four status fields into the BaseModel part,
 * then, when "ciudadano" is a non-null object, feeds each citizen key to the matching setter and
 * finally reads the root "verificarTelefono". The type and context arguments are not used. The
 * status keys and most citizen keys must be present, because get() returns null for a missing key
 * and the next call on it throws NullPointerException. A JSON null value becomes "" instead.
 */
package es.quadavex.ciclamadrid.dataModel;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class UserDeserializer implements JsonDeserializer<User> {

@Override
	public User deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {
		
		User userObject = new User();
		JsonObject jsonObject = json.getAsJsonObject();

		// The status keys are read first and without checks, so a missing or null one aborts the
		// whole read before any citizen data is looked at.
		userObject.setSuccess(jsonObject.get("success").getAsString());
		userObject.setCode(jsonObject.get("code").getAsString());
		userObject.setInfo(jsonObject.get("info").getAsString());
		userObject.setTimestamp(jsonObject.get("timestamp").getAsString());
		
		// The key must exist, since a missing one makes get() return null and this check throw.
		// When the value is null, the User comes back with only its status fields set, and every
		// citizen field, verificarTelefono included, stays null rather than "".
		if(!jsonObject.get("ciudadano").isJsonNull()){
		// Datos del ciudadano
		JsonObject ciudadano = jsonObject.get("ciudadano").getAsJsonObject();
		
		// Required-key pattern: the key must exist, a JSON null becomes "", and any other
		// primitive becomes its string form, so 5 is stored as "5".
		userObject.setId_usuario(!ciudadano.get("id_usuario").isJsonNull()?ciudadano.get("id_usuario").getAsString():"");
		userObject.setEmail(!ciudadano.get("email").isJsonNull()?ciudadano.get("email").getAsString():"");
		userObject.setUsuario(!ciudadano.get("usuario").isJsonNull()?ciudadano.get("usuario").getAsString():"");
		userObject.setNombre(!ciudadano.get("nombre").isJsonNull()?ciudadano.get("nombre").getAsString():"");
		userObject.setApellidos(!ciudadano.get("apellidos").isJsonNull()?ciudadano.get("apellidos").getAsString():"");
		userObject.setCodigo_postal(!ciudadano.get("codigo_postal").isJsonNull()?ciudadano.get("codigo_postal").getAsString():"");
		userObject.setNpuntos(!ciudadano.get("npuntos").isJsonNull()?ciudadano.get("npuntos").getAsString():"");
		userObject.setId_cuenta(!ciudadano.get("id_cuenta").isJsonNull()?ciudadano.get("id_cuenta").getAsString():"");
		userObject.setId_nfc(!ciudadano.get("id_nfc").isJsonNull()?ciudadano.get("id_nfc").getAsString():"");
		// Optional-key pattern: the extra get(...) != null test means a missing key and a null
		// value both yield "" instead of failing, so {} and {"tipo_usuario": null} give the same
		// result.
		userObject.setTipo_usuario(ciudadano.get("tipo_usuario")!=null?!ciudadano.get("tipo_usuario").isJsonNull()?ciudadano.get("tipo_usuario").getAsString():"":"");
		userObject.setUrl_empresa(ciudadano.get("url_empresa")!=null?!ciudadano.get("url_empresa").isJsonNull()?ciudadano.get("url_empresa").getAsString():"":"");
		userObject.setServicios(ciudadano.get("servicios")!=null?!ciudadano.get("servicios").isJsonNull()?ciudadano.get("servicios").getAsString():"":"");
		// Back to the required-key pattern through "borrado", so a missing "latitud" still throws.
		userObject.setLatitud(!ciudadano.get("latitud").isJsonNull()?ciudadano.get("latitud").getAsString():"");
		userObject.setLongitud(!ciudadano.get("longitud").isJsonNull()?ciudadano.get("longitud").getAsString():"");
		userObject.setSexo(!ciudadano.get("sexo").isJsonNull()?ciudadano.get("sexo").getAsString():"");
		userObject.setFecha_nacimiento(!ciudadano.get("fecha_nacimiento").isJsonNull()?ciudadano.get("fecha_nacimiento").getAsString():"");
		userObject.setNombre_foto(!ciudadano.get("nombre_foto").isJsonNull()?ciudadano.get("nombre_foto").getAsString():"");
		userObject.setBorrado(!ciudadano.get("borrado").isJsonNull()?ciudadano.get("borrado").getAsString():"");
		// From here through es_seguido every key is optional, while UserListDeserializer requires
		// the same keys.
		userObject.setNseguidor(ciudadano.get("nseguidor")!=null?!ciudadano.get("nseguidor").isJsonNull()?ciudadano.get("nseguidor").getAsString():"":"");
		userObject.setNseguidos(ciudadano.get("nseguidos")!=null?!ciudadano.get("nseguidos").isJsonNull()?ciudadano.get("nseguidos").getAsString():"":"");
		userObject.setNexperiencia_usuario(ciudadano.get("nexperiencia_usuario")!=null?!ciudadano.get("nexperiencia_usuario").isJsonNull()?ciudadano.get("nexperiencia_usuario").getAsString():"":"");
		userObject.setNexperiencia_asistir(ciudadano.get("nexperiencia_asistir")!=null?!ciudadano.get("nexperiencia_asistir").isJsonNull()?ciudadano.get("nexperiencia_asistir").getAsString():"":"");
		userObject.setNexperiencia_pendiente(ciudadano.get("nexperiencia_pendiente")!=null?!ciudadano.get("nexperiencia_pendiente").isJsonNull()?ciudadano.get("nexperiencia_pendiente").getAsString():"":"");
		userObject.setNexperiencia_popularidad(ciudadano.get("nexperiencia_popularidad")!=null?!ciudadano.get("nexperiencia_popularidad").isJsonNull()?ciudadano.get("nexperiencia_popularidad").getAsString():"":"");
		userObject.setNopinion_ruta(ciudadano.get("nopinion_ruta")!=null?!ciudadano.get("nopinion_ruta").isJsonNull()?ciudadano.get("nopinion_ruta").getAsString():"":"");
		userObject.setEstado_invitado_experiencia(ciudadano.get("estado_invitado_experiencia")!=null?!ciudadano.get("estado_invitado_experiencia").isJsonNull()?ciudadano.get("estado_invitado_experiencia").getAsString():"":"");
		userObject.setEs_seguido(ciudadano.get("es_seguido")!=null?!ciudadano.get("es_seguido").isJsonNull()?ciudadano.get("es_seguido").getAsString():"":"");
		
		// Read only when a citizen object is present, since it sits inside the null check. has()
		// is true for an explicit null, which is left unset like a missing key.
		if (jsonObject.has("verificarTelefono") && !jsonObject.get("verificarTelefono").isJsonNull()) {
		// getAsString returns a number's text, so a JSON 0 and "0" both store "0".
		userObject.setVerificarTelefono(jsonObject.get("verificarTelefono").getAsString());
		}
		
		}

		// A null getId_usuario() marks the case where no citizen object was read, since that path
		// otherwise stores at least "".
		return userObject;
	}
	


}
