/*
 * Builds an ExploradorTabFiltros from a JSON response in two nested passes. First it copies four
 * top-level status strings. It then walks the "establecimiento" array, turning each element into
 * an ExploradorCategoria, and inside each one walks "explorador_tipologia", turning its elements
 * into Explorador objects. Every value is stored as a String, whatever its JSON type. Each inner
 * list is built in full and attached to its parent only after its loop ends, and array order is
 * kept at both levels.
 */
package es.quadavex.ciclamadrid.dataModel;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;

public class ExploradorTabFiltrosDeserializer implements JsonDeserializer<ExploradorTabFiltros> {
    @Override
    public ExploradorTabFiltros deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        ExploradorTabFiltros exploradorTabFiltrosObject = new ExploradorTabFiltros();

        // The root must be a JSON object, or getAsJsonObject throws IllegalStateException before
        // any field is read.
        JsonObject jsonObject = json.getAsJsonObject();

        // The four status keys have no null guard, so each must be present and non-null. A missing
        // key makes get return null and the chained call throws NullPointerException, and a JSON
        // null makes getAsString throw UnsupportedOperationException. Primitive values are
        // converted, so "code": 200 is stored as "200" and "success": true as "true".
        exploradorTabFiltrosObject.setSuccess(jsonObject.get("success").getAsString());
        exploradorTabFiltrosObject.setCode(jsonObject.get("code").getAsString());
        exploradorTabFiltrosObject.setInfo(jsonObject.get("info").getAsString());
        exploradorTabFiltrosObject.setTimestamp(jsonObject.get("timestamp").getAsString());

        // Created before the loop, so an empty "establecimiento" array yields an empty list, not
        // null.
        ArrayList<ExploradorCategoria> exploradorCategorias = new ArrayList<ExploradorCategoria>();

        // "establecimiento" must be present and be an array; an object or a null value here aborts
        // the whole parse with an exception.
        Iterator<JsonElement> it1 = jsonObject
                .get("establecimiento").getAsJsonArray().iterator();

        while (it1.hasNext()){

            JsonObject exploradorCategoriaJsonObject = it1.next().getAsJsonObject();
            ExploradorCategoria exploradorCategoria = new ExploradorCategoria();

            // Each category field follows one rule: an explicit JSON null becomes "", and any
            // primitive is read as its string form. The key itself must exist, because get returns
            // Java null for an absent key and isJsonNull then throws NullPointerException.
            exploradorCategoria.setId_tipo_explorador_global(!exploradorCategoriaJsonObject.get("id_tipo_explorador_global").isJsonNull() ?exploradorCategoriaJsonObject.get("id_tipo_explorador_global").getAsString() : "");
            exploradorCategoria.setId_tipo_explorador(!exploradorCategoriaJsonObject.get("id_tipo_explorador").isJsonNull() ? exploradorCategoriaJsonObject.get("id_tipo_explorador").getAsString() : "");

            exploradorCategoria.setId_categoria(!exploradorCategoriaJsonObject.get("id_categoria").isJsonNull() ? exploradorCategoriaJsonObject.get("id_categoria").getAsString() : "");
            exploradorCategoria.setNombre(!exploradorCategoriaJsonObject.get("nombre").isJsonNull() ? exploradorCategoriaJsonObject.get("nombre").getAsString() : "");
            exploradorCategoria.setDescripcion(!exploradorCategoriaJsonObject.get("descripcion").isJsonNull() ? exploradorCategoriaJsonObject.get("descripcion").getAsString() : "");
            exploradorCategoria.setIcono(!exploradorCategoriaJsonObject.get("icono").isJsonNull() ? exploradorCategoriaJsonObject.get("icono").getAsString() : "");

            // Fresh per category, so venues from one category never leak into the next.
            ArrayList<Explorador> exploradores = new ArrayList<Explorador>();

            // "explorador_tipologia" is required in every category and must be an array; one
            // category lacking it makes the whole response fail, while an empty array gives that
            // category an empty list.
            Iterator<JsonElement> it2 = exploradorCategoriaJsonObject
                    .get("explorador_tipologia").getAsJsonArray().iterator();

            while (it2.hasNext()){

                // Each array element must itself be an object; a bare string or number in the
                // array throws IllegalStateException.
                JsonObject exploradorJsonObject = it2.next().getAsJsonObject();
                Explorador explorador = new Explorador();

                // Every one of the venue keys read below must be present in each element, even
                // when its value is null; only JSON null is turned into "".
                explorador.setId_explorador_global(!exploradorJsonObject.get("id_explorador_global").isJsonNull() ?exploradorJsonObject.get("id_explorador_global").getAsString() : "");
                explorador.setId_categoria(!exploradorJsonObject.get("id_categoria").isJsonNull() ? exploradorJsonObject.get("id_categoria").getAsString() : "");
                explorador.setId_tipo_explorador(!exploradorJsonObject.get("id_tipo_explorador").isJsonNull() ? exploradorJsonObject.get("id_tipo_explorador").getAsString() : "");

                explorador.setTitulo(!exploradorJsonObject.get("titulo").isJsonNull() ? exploradorJsonObject.get("titulo").getAsString() : "");
                explorador.setDescripcion(!exploradorJsonObject.get("descripcion").isJsonNull() ? exploradorJsonObject.get("descripcion").getAsString() : "");
                explorador.setEntradilla(!exploradorJsonObject.get("entradilla").isJsonNull() ? exploradorJsonObject.get("entradilla").getAsString() : "");

                explorador.setEmail(!exploradorJsonObject.get("email").isJsonNull() ? exploradorJsonObject.get("email").getAsString() : "");
                explorador.setWeb(!exploradorJsonObject.get("web").isJsonNull() ? exploradorJsonObject.get("web").getAsString() : "");
                explorador.setTelefono(!exploradorJsonObject.get("telefono").isJsonNull() ? exploradorJsonObject.get("telefono").getAsString() : "");

                explorador.setDireccion(!exploradorJsonObject.get("direccion").isJsonNull() ? exploradorJsonObject.get("direccion").getAsString() : "");
                explorador.setCodpostal(!exploradorJsonObject.get("codpostal").isJsonNull() ? exploradorJsonObject.get("codpostal").getAsString() : "");
                explorador.setHorario(!exploradorJsonObject.get("horario").isJsonNull() ? exploradorJsonObject.get("horario").getAsString() : "");
                explorador.setVisitable(!exploradorJsonObject.get("visitable").isJsonNull() ? exploradorJsonObject.get("visitable").getAsString() : "");

                // Coordinates stay as text, for example 40.4168 becomes "40.4168", and a null
                // coordinate becomes "", so any later numeric parse must handle the empty string.
                explorador.setLatitud(!exploradorJsonObject.get("latitud").isJsonNull() ? exploradorJsonObject.get("latitud").getAsString() : "");
                explorador.setLongitud(!exploradorJsonObject.get("longitud").isJsonNull() ? exploradorJsonObject.get("longitud").getAsString() : "");

                explorador.setImagen_explorador(!exploradorJsonObject.get("imagen_explorador").isJsonNull() ? exploradorJsonObject.get("imagen_explorador").getAsString() : "");
                explorador.setFecha_modificacion(!exploradorJsonObject.get("fecha_modificacion").isJsonNull() ? exploradorJsonObject.get("fecha_modificacion").getAsString() : "");

                explorador.setNombre_tipo_explorador(!exploradorJsonObject.get("nombre_tipo_explorador").isJsonNull() ? exploradorJsonObject.get("nombre_tipo_explorador").getAsString() : "");
                explorador.setImagen_tipo_explorador(!exploradorJsonObject.get("imagen_tipo_explorador").isJsonNull() ? exploradorJsonObject.get("imagen_tipo_explorador").getAsString() : "");

                explorador.setNombre_entidad(!exploradorJsonObject.get("nombre_entidad").isJsonNull() ? exploradorJsonObject.get("nombre_entidad").getAsString() : "");
                explorador.setImagen_entidad(!exploradorJsonObject.get("imagen_entidad").isJsonNull() ? exploradorJsonObject.get("imagen_entidad").getAsString() : "");
                explorador.setNombre_zona(!exploradorJsonObject.get("nombre_zona").isJsonNull() ? exploradorJsonObject.get("nombre_zona").getAsString() : "");

                // Counts such as npromos are also kept as strings; a JSON 3 is stored as "3" and
                // null as "".
                explorador.setNpromos(!exploradorJsonObject.get("npromos").isJsonNull() ? exploradorJsonObject.get("npromos").getAsString() : "");
                explorador.setNregalos(!exploradorJsonObject.get("nregalos").isJsonNull() ? exploradorJsonObject.get("nregalos").getAsString() : "");

                explorador.setDistancia(!exploradorJsonObject.get("distancia").isJsonNull() ? exploradorJsonObject.get("distancia").getAsString() : "");
                explorador.setPopularidad(!exploradorJsonObject.get("popularidad").isJsonNull() ? exploradorJsonObject.get("popularidad").getAsString() : "");
                explorador.setMe_gusta(!exploradorJsonObject.get("me_gusta").isJsonNull() ? exploradorJsonObject.get("me_gusta").getAsString() : "");

                explorador.setSeleccionado_explorador_experiencia(!exploradorJsonObject.get("seleccionado_explorador_experiencia").isJsonNull() ? exploradorJsonObject.get("seleccionado_explorador_experiencia").getAsString() : "");

                // Appending in loop order keeps the venues in the same sequence as the response
                // array.
                exploradores.add(explorador);
            }

            // Attached only after the inner loop ends, so the category always carries its complete
            // venue list.
            exploradorCategoria.setExplorador_tipologia(exploradores);

            exploradorCategorias.add(exploradorCategoria);
        }

        // The setter receives the list of categories, each holding its own venues, not a flat list
        // of Explorador objects.
        exploradorTabFiltrosObject.setExploradores(exploradorCategorias);

        return exploradorTabFiltrosObject;
    }
}
