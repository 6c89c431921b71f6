/*
 * Turns a JSON answer holding a "ciudadano" array into a UserList. The status fields are set
 * first, then one User is built per array element in array order, and the finished list is
 * attached last. Unlike UserDeserializer, this path requires every citizen key, including
 * tipo_usuario, url_empresa, servicios and the follower and experience counters, and it never
 * reads verificarTelefono. A JSON null value becomes "". A missing key, a missing or null
 * "ciudadano", or a non-object element makes the read throw, so one bad element fails the whole
 * list.
 */
package es.quadavex.ciclamadrid.dataModel;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class UserListDeserializer implements JsonDeserializer<UserList> {

	@Override
	public UserList deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {
		
		
		UserList userList = new UserList();
		JsonObject jsonObject = json.getAsJsonObject();

		// The same four status keys as the single-user read, each of which must be present and
		// non-null.
		userList.setSuccess(jsonObject.get("success").getAsString());
		userList.setCode(jsonObject.get("code").getAsString());
		userList.setInfo(jsonObject.get("info").getAsString());
		userList.setTimestamp(jsonObject.get("timestamp").getAsString());
		
		
		// A new list is made on each call, so an empty JSON array gives an empty, non-null list
		// rather than null.
		ArrayList<User> users = new ArrayList<User>();
	
		// getAsJsonArray throws when "ciudadano" is an object or null, so this path cannot parse
		// the single-citizen shape that UserDeserializer handles.
		for (JsonElement userListJson: jsonObject.get("ciudadano").getAsJsonArray()) {

			// Throws for an element that is a null or a primitive.
			JsonObject usersJsonObject = userListJson.getAsJsonObject();
			User user = new User();
			
			// The key must exist, and a null becomes "", so {"id_usuario": 7} stores "7".
			user.setId_usuario(!usersJsonObject.get("id_usuario").isJsonNull()?usersJsonObject.get("id_usuario").getAsString():"");
			user.setEmail(!usersJsonObject.get("email").isJsonNull()?usersJsonObject.get("email").getAsString():"");
			user.setUsuario(!usersJsonObject.get("usuario").isJsonNull()?usersJsonObject.get("usuario").getAsString():"");
			user.setNombre(!usersJsonObject.get("nombre").isJsonNull()?usersJsonObject.get("nombre").getAsString():"");
			user.setApellidos(!usersJsonObject.get("apellidos").isJsonNull()?usersJsonObject.get("apellidos").getAsString():"");
			user.setCodigo_postal(!usersJsonObject.get("codigo_postal").isJsonNull()?usersJsonObject.get("codigo_postal").getAsString():"");
			user.setNpuntos(!usersJsonObject.get("npuntos").isJsonNull()?usersJsonObject.get("npuntos").getAsString():"");
			user.setId_cuenta(!usersJsonObject.get("id_cuenta").isJsonNull()?usersJsonObject.get("id_cuenta").getAsString():"");
			user.setId_nfc(!usersJsonObject.get("id_nfc").isJsonNull()?usersJsonObject.get("id_nfc").getAsString():"");
			// This key is optional in UserDeserializer but required here, so a missing
			// "tipo_usuario" throws NullPointerException instead of yielding "".
			user.setTipo_usuario(!usersJsonObject.get("tipo_usuario").isJsonNull()?usersJsonObject.get("tipo_usuario").getAsString():"");
			user.setUrl_empresa(!usersJsonObject.get("url_empresa").isJsonNull()?usersJsonObject.get("url_empresa").getAsString():"");
			user.setServicios(!usersJsonObject.get("servicios").isJsonNull()?usersJsonObject.get("servicios").getAsString():"");
			user.setLatitud(!usersJsonObject.get("latitud").isJsonNull()?usersJsonObject.get("latitud").getAsString():"");
			user.setLongitud(!usersJsonObject.get("longitud").isJsonNull()?usersJsonObject.get("longitud").getAsString():"");
			user.setSexo(!usersJsonObject.get("sexo").isJsonNull()?usersJsonObject.get("sexo").getAsString():"");
			user.setFecha_nacimiento(!usersJsonObject.get("fecha_nacimiento").isJsonNull()?usersJsonObject.get("fecha_nacimiento").getAsString():"");
			user.setNombre_foto(!usersJsonObject.get("nombre_foto").isJsonNull()?usersJsonObject.get("nombre_foto").getAsString():"");
			user.setBorrado(!usersJsonObject.get("borrado").isJsonNull()?usersJsonObject.get("borrado").getAsString():"");
			user.setNseguidor(!usersJsonObject.get("nseguidor").isJsonNull()?usersJsonObject.get("nseguidor").getAsString():"");
			user.setNseguidos(!usersJsonObject.get("nseguidos").isJsonNull()?usersJsonObject.get("nseguidos").getAsString():"");
			user.setNexperiencia_usuario(!usersJsonObject.get("nexperiencia_usuario").isJsonNull()?usersJsonObject.get("nexperiencia_usuario").getAsString():"");
			user.setNexperiencia_asistir(!usersJsonObject.get("nexperiencia_asistir").isJsonNull()?usersJsonObject.get("nexperiencia_asistir").getAsString():"");
			user.setNexperiencia_pendiente(!usersJsonObject.get("nexperiencia_pendiente").isJsonNull()?usersJsonObject.get("nexperiencia_pendiente").getAsString():"");
			user.setNexperiencia_popularidad(!usersJsonObject.get("nexperiencia_popularidad").isJsonNull()?usersJsonObject.get("nexperiencia_popularidad").getAsString():"");
			user.setNopinion_ruta(!usersJsonObject.get("nopinion_ruta").isJsonNull()?usersJsonObject.get("nopinion_ruta").getAsString():"");
			user.setEstado_invitado_experiencia(!usersJsonObject.get("estado_invitado_experiencia").isJsonNull()?usersJsonObject.get("estado_invitado_experiencia").getAsString():"");
			user.setEs_seguido(!usersJsonObject.get("es_seguido").isJsonNull()?usersJsonObject.get("es_seguido").getAsString():"");


			// Entries are appended in array order, and duplicates stay as separate entries because
			// nothing compares id_usuario.
			users.add(user);
		}
		
		// The list is attached only after every element has parsed, so a failed read never leaves
		// a half-filled list.
		userList.setCiudadano(users);
		return userList;
	}
	

 
}
