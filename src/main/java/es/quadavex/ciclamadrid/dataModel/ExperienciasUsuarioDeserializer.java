/*
 * Converts the server's JSON reply about a user's experiences into an ExperienciasUsuario, and is
 * meant to be registered with a Gson builder as the adapter for that type. The reply is read in
 * three levels: four status strings on the root object, an "experiencia" array of date groups, and
 * inside each group an "experiencia_fecha_inicio" array of flat experience records. Each level is
 * built bottom-up. The inner Experiencia list is filled before it is attached to its
 * ExperienciaPlan, and the plan list is complete before it is attached to the result. Every value
 * is stored as a String, whatever its JSON type.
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
 * Holds no state, so one instance can serve any number of deserialize calls.
 */
public class ExperienciasUsuarioDeserializer implements JsonDeserializer<ExperienciasUsuario>{

	/**
	 * Builds the whole object tree by hand rather than through context, so typeOfT and context are
	 * unused. A new JSON key is ignored until a setter call is added here. Exceptions raised on
	 * input that does not match the expected shape propagate out of this method unchanged.
	 */
	public ExperienciasUsuario deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		
		ExperienciasUsuario experienciasUsuarioObject = new ExperienciasUsuario();
		// The root must be a JSON object; Gson's getAsJsonObject throws IllegalStateException for
		// an array or a primitive.
		JsonObject jsonObject = json.getAsJsonObject();
	    
		// The four status keys are read without an isJsonNull check, unlike the per-experience
		// fields below, so each must be present and non-null for parsing to get past this point. A
		// numeric code such as 200 is stored as the string "200".
		experienciasUsuarioObject.setSuccess(jsonObject.get("success").getAsString());
		experienciasUsuarioObject.setCode(jsonObject.get("code").getAsString());
		experienciasUsuarioObject.setInfo(jsonObject.get("info").getAsString());
		experienciasUsuarioObject.setTimestamp(jsonObject.get("timestamp").getAsString());
		
	    // Plans are appended in array order, so the list keeps the order the server sent.
	    ArrayList<ExperienciaPlan> experienciaPlanList = new ArrayList<ExperienciaPlan>();
	    // "experiencia" must be present and be an array; an empty array yields an empty plan list
	    // rather than null.
	    for (JsonElement experienciaPlanJson : jsonObject.get("experiencia").getAsJsonArray()) {
	    	JsonObject experienciaPlanJsonObject = experienciaPlanJson.getAsJsonObject();
	    	ExperienciaPlan experienciaPlan = new ExperienciaPlan();
	    	// A JSON null date becomes the empty string, so consumers see "" rather than null. The
	    	// key itself must still exist, because get returns null for an absent key and
	    	// isJsonNull would then be called on null. Example: {"fecha_inicio": null,
	    	// "experiencia_fecha_inicio": []} gives a plan with fechaInicio "" and no experiences.
	    	experienciaPlan.setFechaInicio((experienciaPlanJsonObject.get("fecha_inicio").isJsonNull()) ? "" : experienciaPlanJsonObject.get("fecha_inicio").getAsString());
	    	
	    	ArrayList<Experiencia> experiencias = new ArrayList<Experiencia>();
	    	// Each group's own array holds the experiences for that start date, read in order;
	    	// like the outer array, it must be present.
	    	for (JsonElement experienciaJson : experienciaPlanJsonObject.get("experiencia_fecha_inicio").getAsJsonArray()) {
	    		JsonObject experienciaJsonObject = experienciaJson.getAsJsonObject();
		    	Experiencia experiencia = new Experiencia();
		    	// The fifty fields from here on all follow one pattern: JSON null maps to "", any
		    	// other primitive is taken by getAsString, and the key must be present. A number
		    	// such as 12.5 is stored as "12.5" and a boolean as "true", so coordinates, prices
		    	// and counts stay strings at this stage. The order of these setter calls does not
		    	// matter, since each touches a separate field.
		    	experiencia.setId_experiencia((experienciaJsonObject.get("id_experiencia").isJsonNull()) ? "" : experienciaJsonObject.get("id_experiencia").getAsString());
		    	experiencia.setId_entidad((experienciaJsonObject.get("id_entidad").isJsonNull()) ? "" : experienciaJsonObject.get("id_entidad").getAsString());
				experiencia.setId_usuario((experienciaJsonObject.get("id_usuario").isJsonNull()) ? "" : experienciaJsonObject.get("id_usuario").getAsString());
				experiencia.setId_ruta((experienciaJsonObject.get("id_ruta").isJsonNull()) ? "" : experienciaJsonObject.get("id_ruta").getAsString());
				experiencia.setTitulo((experienciaJsonObject.get("titulo").isJsonNull()) ? "" : experienciaJsonObject.get("titulo").getAsString());
				experiencia.setDescripcion((experienciaJsonObject.get("descripcion").isJsonNull()) ? "" : experienciaJsonObject.get("descripcion").getAsString());
				experiencia.setDireccion_quedar((experienciaJsonObject.get("direccion_quedar").isJsonNull()) ? "" : experienciaJsonObject.get("direccion_quedar").getAsString());
				experiencia.setCodpostal_quedar((experienciaJsonObject.get("codpostal_quedar").isJsonNull()) ? "" : experienciaJsonObject.get("codpostal_quedar").getAsString());
				experiencia.setLatitud_quedar((experienciaJsonObject.get("latitud_quedar").isJsonNull()) ? "" : experienciaJsonObject.get("latitud_quedar").getAsString());
				experiencia.setLongitud_quedar((experienciaJsonObject.get("longitud_quedar").isJsonNull()) ? "" : experienciaJsonObject.get("longitud_quedar").getAsString());
				experiencia.setFecha_inicio((experienciaJsonObject.get("fecha_inicio").isJsonNull()) ? "" : experienciaJsonObject.get("fecha_inicio").getAsString());
				experiencia.setFecha_fin((experienciaJsonObject.get("fecha_fin").isJsonNull()) ? "" : experienciaJsonObject.get("fecha_fin").getAsString());
				experiencia.setTipo_invitacion((experienciaJsonObject.get("tipo_invitacion").isJsonNull()) ? "" : experienciaJsonObject.get("tipo_invitacion").getAsString());
				experiencia.setMax_usuarios((experienciaJsonObject.get("max_usuarios").isJsonNull()) ? "" : experienciaJsonObject.get("max_usuarios").getAsString());
				experiencia.setPrecio((experienciaJsonObject.get("precio").isJsonNull()) ? "" : experienciaJsonObject.get("precio").getAsString());
		    	experiencia.setUrl_reservar((experienciaJsonObject.get("url_reservar").isJsonNull()) ? "" : experienciaJsonObject.get("url_reservar").getAsString());
		    	experiencia.setActivado((experienciaJsonObject.get("activado").isJsonNull()) ? "" : experienciaJsonObject.get("activado").getAsString());
		    	experiencia.setImagen_experiencia((experienciaJsonObject.get("imagen_experiencia").isJsonNull()) ? "" : experienciaJsonObject.get("imagen_experiencia").getAsString());
		    	experiencia.setFecha_modificacion((experienciaJsonObject.get("fecha_modificacion").isJsonNull()) ? "" : experienciaJsonObject.get("fecha_modificacion").getAsString());
		    	experiencia.setNombre_entidad((experienciaJsonObject.get("nombre_entidad").isJsonNull()) ? "" : experienciaJsonObject.get("nombre_entidad").getAsString());
		    	experiencia.setIcono_entidad((experienciaJsonObject.get("icono_entidad").isJsonNull()) ? "" : experienciaJsonObject.get("icono_entidad").getAsString());
		    	experiencia.setNombre_usuario((experienciaJsonObject.get("nombre_usuario").isJsonNull()) ? "" : experienciaJsonObject.get("nombre_usuario").getAsString());
		    	experiencia.setTipo_usuario((experienciaJsonObject.get("tipo_usuario").isJsonNull()) ? "" : experienciaJsonObject.get("tipo_usuario").getAsString());
		    	experiencia.setImagen_usuario((experienciaJsonObject.get("imagen_usuario").isJsonNull()) ? "" : experienciaJsonObject.get("imagen_usuario").getAsString());
		    	experiencia.setTitulo_ruta((experienciaJsonObject.get("titulo_ruta").isJsonNull()) ? "" : experienciaJsonObject.get("titulo_ruta").getAsString());
		    	experiencia.setDescripcion_ruta((experienciaJsonObject.get("descripcion_ruta").isJsonNull()) ? "" : experienciaJsonObject.get("descripcion_ruta").getAsString());
		    	experiencia.setColor_ruta((experienciaJsonObject.get("color_ruta").isJsonNull()) ? "" : experienciaJsonObject.get("color_ruta").getAsString());
		    	experiencia.setDistancia_ruta((experienciaJsonObject.get("distancia_ruta").isJsonNull()) ? "" : experienciaJsonObject.get("distancia_ruta").getAsString());
		    	experiencia.setElevacion_ruta((experienciaJsonObject.get("elevacion_ruta").isJsonNull()) ? "" : experienciaJsonObject.get("elevacion_ruta").getAsString());
		    	experiencia.setDuracion_ruta((experienciaJsonObject.get("duracion_ruta").isJsonNull()) ? "" : experienciaJsonObject.get("duracion_ruta").getAsString());
		    	experiencia.setUrl_track_ruta((experienciaJsonObject.get("url_track_ruta").isJsonNull()) ? "" : experienciaJsonObject.get("url_track_ruta").getAsString());
		    	experiencia.setImagen_ruta((experienciaJsonObject.get("imagen_ruta").isJsonNull()) ? "" : experienciaJsonObject.get("imagen_ruta").getAsString());
		    	experiencia.setImagen_track_ruta((experienciaJsonObject.get("imagen_track_ruta").isJsonNull()) ? "" : experienciaJsonObject.get("imagen_track_ruta").getAsString());
		    	experiencia.setId_categoria_ruta((experienciaJsonObject.get("id_categoria_ruta").isJsonNull()) ? "" : experienciaJsonObject.get("id_categoria_ruta").getAsString());
		    	experiencia.setNombre_categoria_ruta((experienciaJsonObject.get("nombre_categoria_ruta").isJsonNull()) ? "" : experienciaJsonObject.get("nombre_categoria_ruta").getAsString());
		    	experiencia.setImagen_categoria_ruta((experienciaJsonObject.get("imagen_categoria_ruta").isJsonNull()) ? "" : experienciaJsonObject.get("imagen_categoria_ruta").getAsString());
		    	experiencia.setNombre_dificultad((experienciaJsonObject.get("nombre_dificultad").isJsonNull()) ? "" : experienciaJsonObject.get("nombre_dificultad").getAsString());
		    	experiencia.setIcono_dificultad((experienciaJsonObject.get("icono_dificultad").isJsonNull()) ? "" : experienciaJsonObject.get("icono_dificultad").getAsString());
		    	experiencia.setNopinion_ruta((experienciaJsonObject.get("nopinion_ruta").isJsonNull()) ? "" : experienciaJsonObject.get("nopinion_ruta").getAsString());
		    	experiencia.setNpopularidad_experiencia((experienciaJsonObject.get("npopularidad_experiencia").isJsonNull()) ? "" : experienciaJsonObject.get("npopularidad_experiencia").getAsString());
		    	experiencia.setNusuario_invitado_experiencia((experienciaJsonObject.get("nusuario_invitado_experiencia").isJsonNull()) ? "" : experienciaJsonObject.get("nusuario_invitado_experiencia").getAsString());
		    	experiencia.setNusuario_asistir_experiencia((experienciaJsonObject.get("nusuario_asistir_experiencia").isJsonNull()) ? "" : experienciaJsonObject.get("nusuario_asistir_experiencia").getAsString());
		    	experiencia.setNinvitacion_restante_experiencia((experienciaJsonObject.get("ninvitacion_restante_experiencia").isJsonNull()) ? "" : experienciaJsonObject.get("ninvitacion_restante_experiencia").getAsString());
		    	experiencia.setLatitud_inicio_ruta((experienciaJsonObject.get("latitud_inicio_ruta").isJsonNull()) ? "" : experienciaJsonObject.get("latitud_inicio_ruta").getAsString());
		    	experiencia.setLongitud_inicio_ruta((experienciaJsonObject.get("longitud_inicio_ruta").isJsonNull()) ? "" : experienciaJsonObject.get("longitud_inicio_ruta").getAsString());
		    	experiencia.setDistancia_inicio_ruta((experienciaJsonObject.get("distancia_inicio_ruta").isJsonNull()) ? "" : experienciaJsonObject.get("distancia_inicio_ruta").getAsString());
		    	experiencia.setDistancia_quedar_experiencia((experienciaJsonObject.get("distancia_quedar_experiencia").isJsonNull()) ? "" : experienciaJsonObject.get("distancia_quedar_experiencia").getAsString());
		    	// Flags such as this one keep the string form of whatever value the server sent;
		    	// no conversion to boolean happens here.
		    	experiencia.setEs_creador_experiencia((experienciaJsonObject.get("es_creador_experiencia").isJsonNull()) ? "" : experienciaJsonObject.get("es_creador_experiencia").getAsString());
		    	experiencia.setEstado_invitado_experiencia((experienciaJsonObject.get("estado_invitado_experiencia").isJsonNull()) ? "" : experienciaJsonObject.get("estado_invitado_experiencia").getAsString());
		    	experiencia.setMe_gusta_experiencia((experienciaJsonObject.get("me_gusta_experiencia").isJsonNull()) ? "" : experienciaJsonObject.get("me_gusta_experiencia").getAsString());
		    	// The experience is added only after all its setters have run, so a failure on any
		    	// field aborts the whole call instead of leaving a half-filled entry in the list.
		    	experiencias.add(experiencia);
			}
	    	// The inner list is attached to the plan only once it is fully built; the plan is then
	    	// appended to the outer list.
	    	experienciaPlan.setExperienciaPlan(experiencias);
	    	experienciaPlanList.add(experienciaPlan);
		}
	    // The result carries the status fields and the complete plan list; nothing is cached
	    // between calls.
	    experienciasUsuarioObject.setExperienciaPlan(experienciaPlanList);
	    
	    return experienciasUsuarioObject;
	}
}
