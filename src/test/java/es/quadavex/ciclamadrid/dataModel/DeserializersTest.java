/*
 * Checks that the Gson held by ApiRequests maps server answers onto the data model classes. obj
 * fills each listed key with "tag:key" and adds extra pairs, arr wraps elements, and env adds the
 * envelope fields. parse writes the JSON tree out as text and reads it back with that Gson.
 * assertKeys calls each key's getter by reflection and expects "tag:key", and assertEnvelope
 * checks the four envelope values. Each test builds a nested answer, parses it, and walks the
 * resulting model down to its leaves, checking full, null, absent and empty parts.
 */
package es.quadavex.ciclamadrid.dataModel;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.List;

import es.quadavex.ciclamadrid.network.ApiRequests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The deserializers on answers of the server's shape, through the Gson of
 * ApiRequests that registers them. Every scalar key is sent as "tag:key", so a getter that
 * returns another key's value, or a value from the wrong level, shows up.
 */
public class DeserializersTest {

    /** The Gson the app parses every answer with (ApiRequests' private field). */
    static final Gson GSON = apiGson();

    /**
     * The field is static, so it is read with a null target; if ApiRequests has no field "gson",
     * GSON fails while this class loads and every test fails with it.
     */
    static Gson apiGson() {
        try {
            Field f = ApiRequests.class.getDeclaredField("gson");
            f.setAccessible(true);
            return (Gson) f.get(null);
        } catch (ReflectiveOperationException e) {
            // The reflective failure is kept as the cause so its message reaches the test report.
            throw new AssertionError(e);
        }
    }

    // Key sets.
    static final String USER = "id_usuario email usuario nombre apellidos codigo_postal npuntos id_cuenta id_nfc"
            + " tipo_usuario url_empresa servicios latitud longitud sexo fecha_nacimiento nombre_foto borrado nseguidor"
            + " nseguidos nexperiencia_usuario nexperiencia_asistir nexperiencia_pendiente nexperiencia_popularidad"
            + " nopinion_ruta estado_invitado_experiencia es_seguido";
    /**
     * Each key set is one space-separated string that obj and assertKeys split on single spaces. A
     * doubled space would yield an empty key, and assertKeys would then fail on charAt(0).
     */
    static final String EXP = "id_experiencia id_entidad id_usuario id_categoria_ruta id_ruta titulo descripcion"
            + " direccion_quedar codpostal_quedar latitud_quedar longitud_quedar fecha_inicio fecha_fin tipo_invitacion"
            + " max_usuarios precio url_reservar activado imagen_experiencia fecha_modificacion nombre_categoria_ruta"
            + " imagen_categoria_ruta nombre_entidad icono_entidad nombre_usuario tipo_usuario imagen_usuario titulo_ruta"
            + " descripcion_ruta color_ruta distancia_ruta elevacion_ruta duracion_ruta imagen_ruta imagen_track_ruta"
            + " nombre_dificultad icono_dificultad nopinion_ruta npopularidad_experiencia nusuario_invitado_experiencia"
            + " nusuario_asistir_experiencia ninvitacion_restante_experiencia latitud_inicio_ruta longitud_inicio_ruta"
            + " distancia_inicio_ruta distancia_quedar_experiencia es_creador_experiencia estado_invitado_experiencia"
            + " me_gusta_experiencia";
    static final String EXPL = "id_explorador_global id_categoria id_tipo_explorador titulo descripcion entradilla"
            + " email web telefono direccion codpostal horario visitable latitud longitud imagen_explorador"
            + " fecha_modificacion nombre_tipo_explorador imagen_tipo_explorador nombre_entidad imagen_entidad nombre_zona"
            + " npromos nregalos distancia popularidad me_gusta seleccionado_explorador_experiencia";
    static final String EXPLCAT = "id_tipo_explorador_global id_tipo_explorador id_categoria nombre descripcion icono";
    static final String RUTA = "id_ruta id_circuito titulo descripcion color_ruta distancia_ruta color distancia"
            + " elevacion duracion fecha_modificacion imagen_track file_gpx nombre_dificultad icono_dificultad"
            + " latitud_inicio_ruta longitud_inicio_ruta distancia_inicio_ruta nopinion_ruta nombre_categoria_ruta"
            + " imagen_categoria_ruta url_track";
    static final String IMGR = "id_multimedia id_ruta url_multimedia fecha_modificacion";
    static final String IMGC = "id_imagen id_comentario url_imagen fecha_modificacion";
    static final String TRACK = "id_track id_ruta latitud longitud elevacion";
    static final String OPI = "id_comentario titulo_comentario comentario fecha_comentario tipo_comentario id_usuario"
            + " nombre_usuario imagen_usuario id_item titulo_item imagen_item";
    static final String CAT = "id_categoria titulo imagen_categoria";
    static final String ZONA = "id_zona nombre imagen_zona";
    static final String AVISO = "id_incidencia_global titulo texto_publicacion texto_solucion direccion codpostal"
            + " latitud longitud peligro fecha_alta fecha_modificacion nombre_tipo_aviso imagen_tipo_aviso nombre_entidad"
            + " imagen_entidad nombre_zona distancia seguidor nseguidor id_tipo_estado";
    static final String IMGA = "id_imagen id_incidencia_global url_imagen fecha_modificacion";

    /** An object with every key set to "tag:key", then the extra key/value pairs. */
    static JsonObject obj(String tag, String keys, Object... extra) {
        JsonObject o = new JsonObject();
        // The guard matters because "".split(" ") gives one empty string, which would add a
        // property named "". With it, obj("", "") as used by env starts with no keys.
        if (!keys.isEmpty()) for (String k : keys.split(" ")) o.addProperty(k, tag + ":" + k);
        // Extras are read as key, value pairs, so an odd count throws. A null value becomes JSON
        // null, a JsonElement is added as it is, and anything else becomes a string primitive. For
        // example, 12 is sent as "12", not as a number.
        for (int i = 0; i < extra.length; i += 2) {
            Object v = extra[i + 1];
            o.add((String) extra[i], v == null ? JsonNull.INSTANCE
                    : v instanceof JsonElement ? (JsonElement) v : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    static JsonArray arr(JsonElement... items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    /** The envelope every typed answer carries, plus the payload pairs. */
    static JsonObject env(Object... payload) {
        // The envelope fields are added after the payload, so a payload pair named success, code,
        // info or timestamp would be overwritten.
        JsonObject o = obj("", "", payload);
        // success and code go out as JSON numbers while assertEnvelope expects "1" and "200". The
        // model must therefore turn these numbers into text.
        o.addProperty("success", 1);
        o.addProperty("code", 200);
        o.addProperty("info", "Operación correcta");
        o.addProperty("timestamp", "2024-05-04 18:30:00");
        return o;
    }

    /** Each key's getter on the model gives "tag:key". */
    static void assertKeys(Object model, String tag, String keys) {
        for (String k : keys.split(" ")) {
            try {
                // The getter name is "get", then the key with its first letter in upper case. For
                // example, "id_usuario" gives getId_usuario. getMethod finds only public methods;
                // a missing getter becomes an AssertionError, and a wrong value is reported as
                // Class.key.
                Object v = model.getClass().getMethod("get" + Character.toUpperCase(k.charAt(0)) + k.substring(1)).invoke(model);
                assertEquals(model.getClass().getSimpleName() + "." + k, tag + ":" + k, v);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void assertEnvelope(BaseModel m) {
        assertEquals("1", m.getSuccess());
        assertEquals("200", m.getCode());
        assertEquals("Operación correcta", m.getInfo());
        assertEquals("2024-05-04 18:30:00", m.getTimestamp());
    }

    static <T> T parse(JsonObject json, Class<T> type) {
        // The tree is written out to text first, so the answer goes through Gson's normal path
        // from a string, as a server reply would.
        return GSON.fromJson(json.toString(), type);
    }

    @Test
    public void baseModelIsFilledByReflection() {
        // A raw string rather than env(), so the four envelope values are read on their own
        // without helper code in between.
        BaseModel m = GSON.fromJson("{\"success\":1,\"code\":200,\"info\":\"Operación correcta\","
                + "\"timestamp\":\"2024-05-04 18:30:00\"}", BaseModel.class);
        assertEnvelope(m);
    }

    @Test
    public void userAnswers() {
        // Login / profile: the citizen, with the phone check that sits at root level.
        User user = parse(env("ciudadano", obj("u", USER), "verificarTelefono", "1"), User.class);
        assertEnvelope(user);
        assertKeys(user, "u", USER);
        assertEquals("1", user.getVerificarTelefono());

        // A phone check sent as null reads as one not sent.
        user = parse(env("ciudadano", obj("u", USER), "verificarTelefono", null), User.class);
        assertKeys(user, "u", USER);
        assertNull(user.getVerificarTelefono());

        // The optional keys may be missing; they become "".
        JsonObject partial = obj("u", USER);
        // Removes five keys that are optional, and then checks that their getters give "" instead
        // of null.
        for (String k : "tipo_usuario url_empresa servicios nseguidor es_seguido".split(" ")) partial.remove(k);
        user = parse(env("ciudadano", partial), User.class);
        assertEquals("", user.getTipo_usuario());
        assertEquals("", user.getEs_seguido());
        assertNull(user.getVerificarTelefono());

        // No citizen (e.g. bad credentials): only the envelope; verificarTelefono is not read.
        user = parse(env("ciudadano", null, "verificarTelefono", "0"), User.class);
        assertEquals("200", user.getCode());
        assertNull(user.getId_usuario());
        assertNull(user.getVerificarTelefono());

        // Two users tagged "a" and "b". Checking the second one catches a list that repeats its
        // first element.
        UserList list = parse(env("ciudadano", arr(obj("a", USER), obj("b", USER))), UserList.class);
        assertEnvelope(list);
        assertEquals(2, list.getCiudadano().size());
        assertKeys(list.getCiudadano().get(1), "b", USER);
    }

    static JsonObject rutaDetail() {
        // A route carrying every nested list. The first track point's latitud and longitud are
        // replaced with numeric text so the coordinates can be parsed as numbers.
        return obj("r", RUTA,
                "imagen_ruta", arr(obj("ir", IMGR)),
                "track_ruta", arr(obj("t1", TRACK, "latitud", "40.41", "longitud", "-3.70"), obj("t2", TRACK)),
                "aviso_ruta", arr(obj("a", AVISO, "imagen_aviso", arr(obj("ia", IMGA)))),
                "explorador_ruta", arr(obj("er", CAT, "explorador_categoria",
                        arr(obj("ec", EXPLCAT, "explorador_tipologia", arr(obj("x1", EXPL), obj("x2", EXPL)))))),
                "zona_ruta", arr(obj("z", ZONA)),
                "experiencia_ruta", arr(obj("e", EXP)),
                "quedada_comunidad_ruta", arr(obj("qc", EXP), obj("qc2", EXP)),
                "quedada_empresa_ruta", arr(obj("qe", EXP)),
                "opinion_ruta", arr(obj("o", OPI, "imagen_comentario", arr(obj("ic", IMGC)))));
    }

    @Test
    public void rutaDetailGivesTheRouteWithItsParts() {
        RutaFiltros rf = parse(env("ruta", rutaDetail()), RutaFiltros.class);
        assertEnvelope(rf);
        Ruta ruta = rf.getRuta();
        assertKeys(ruta, "r", RUTA);
        assertKeys(ruta.getImagen_ruta().get(0), "ir", IMGR);

        // Coordinates stay strings in the model and are parsed here with a 1e-9 tolerance; "40.41"
        // must come back as exactly that value.
        assertEquals(2, ruta.getTrack_ruta().size());
        assertEquals(40.41, Double.parseDouble(ruta.getTrack_ruta().get(0).getLatitud()), 1e-9);
        assertEquals(-3.70, Double.parseDouble(ruta.getTrack_ruta().get(0).getLongitud()), 1e-9);
        assertKeys(ruta.getTrack_ruta().get(1), "t2", TRACK);

        AvisoRuta aviso = ruta.getAviso_ruta().get(0);
        assertKeys(aviso, "a", AVISO);
        assertKeys(aviso.getImagen_aviso().get(0), "ia", IMGA);

        // PlanVisitPointsActivity: one tab per ExploradorRuta, its categories, their explorers.
        ExploradorRuta tab = ruta.getExplorador_ruta().get(0);
        assertKeys(tab, "er", CAT);
        ExploradorCategoria categoria = tab.getExplorador_categoria().get(0);
        assertKeys(categoria, "ec", EXPLCAT);
        assertEquals(2, categoria.getExplorador_tipologia().size());
        assertKeys(categoria.getExplorador_tipologia().get(1), "x2", EXPL);

        assertKeys(ruta.getZona_ruta().get(0), "z", ZONA);
        assertKeys(ruta.getExperiencia_ruta().get(0), "e", EXP);
        assertEquals(2, ruta.getQuedada_comunidad_ruta().size());
        assertKeys(ruta.getQuedada_comunidad_ruta().get(1), "qc2", EXP);
        assertKeys(ruta.getQuedada_empresa_ruta().get(0), "qe", EXP);
        OpinionRuta opinion = ruta.getOpinion_ruta().get(0);
        assertKeys(opinion, "o", OPI);
        assertKeys(opinion.getImagen_comentario().get(0), "ic", IMGC);
    }

    @Test
    public void rutaDetailWithoutPartsOrRoute() {
        // Lists absent or null leave the route's lists empty; a null scalar becomes "".
        JsonObject bare = obj("r", RUTA, "descripcion", null, "track_ruta", null, "opinion_ruta", null);
        Ruta ruta = parse(env("ruta", bare), RutaFiltros.class).getRuta();
        assertEquals("", ruta.getDescripcion());
        // A null on one key must leave the other scalars untouched.
        assertEquals("r:titulo", ruta.getTitulo());
        assertTrue(ruta.getTrack_ruta().isEmpty());
        assertTrue(ruta.getExplorador_ruta().isEmpty());
        assertTrue(ruta.getOpinion_ruta().isEmpty());
        assertTrue(ruta.getImagen_ruta().isEmpty());

        // A category without explorer list gives an empty list.
        JsonObject r = obj("r", RUTA, "explorador_ruta", arr(obj("er", CAT, "explorador_categoria",
                arr(obj("ec", EXPLCAT, "explorador_tipologia", null)))));
        ruta = parse(env("ruta", r), RutaFiltros.class).getRuta();
        assertTrue(ruta.getExplorador_ruta().get(0).getExplorador_categoria().get(0).getExplorador_tipologia().isEmpty());

        // With no "ruta" key and with "ruta" null alike, the route is null, unlike the lists,
        // which become empty.
        assertNull(parse(env(), RutaFiltros.class).getRuta());
        assertNull(parse(env("ruta", null), RutaFiltros.class).getRuta());
    }

    @Test
    public void searchFacets() {
        // Category filters use the CAT keys; isSelected starts false because the answer carries no
        // such key.
        BuscadorCategoriaFiltros cats = parse(env("filtros", arr(obj("c", "id_categoria titulo imagen_categoria"))),
                BuscadorCategoriaFiltros.class);
        assertEnvelope(cats);
        assertKeys(cats.getFiltros().get(0), "c", "id_categoria titulo imagen_categoria");
        assertFalse(cats.getFiltros().get(0).isSelected());

        // The zone's nombre is sent as null, so assertKeys skips nombre and it is checked
        // separately as "".
        BuscadorZonaFiltros zonas = parse(env("filtros", arr(obj("z", ZONA, "nombre", null))), BuscadorZonaFiltros.class);
        assertKeys(zonas.getFiltros().get(0), "z", "id_zona imagen_zona");
        assertEquals("", zonas.getFiltros().get(0).getNombre());
        assertFalse(zonas.getFiltros().get(0).isSelected());

        // The type filters use their own four keys, "id_tipo nombre descripcion icono", which
        // differ from EXPLCAT.
        BuscadorTipoExploradorFiltros tipos = parse(env("filtros", arr(obj("t", "id_tipo nombre descripcion icono"))),
                BuscadorTipoExploradorFiltros.class);
        assertKeys(tipos.getFiltros().get(0), "t", "id_tipo nombre descripcion icono");
        assertFalse(tipos.getFiltros().get(0).isSelected());

        // Distances come as one object; the values parse as float (BuscadorFragment); null gives "".
        BuscadorDistanciaFiltros dist = parse(env("filtros", obj("", "", "min_distancia", "0", "max_distancia", "12.5")),
                BuscadorDistanciaFiltros.class);
        assertEnvelope(dist);
        assertEquals(0f, Float.parseFloat(dist.getFiltros().getMin_distancia()), 0f);
        assertEquals(12.5f, Float.parseFloat(dist.getFiltros().getMax_distancia()), 0f);
        dist = parse(env("filtros", obj("", "", "min_distancia", null, "max_distancia", null)), BuscadorDistanciaFiltros.class);
        assertEquals("", dist.getFiltros().getMin_distancia());
    }

    @Test
    public void searchResultsAndRoutesByCategory() {
        // Each result list is a different kind of item, and the second route and second tab carry
        // null inner lists. quedada_empresa_ruta is absent and must come back empty.
        BuscadorResultados res = parse(env(
                "ruta", arr(obj("r", RUTA, "imagen_ruta", arr(obj("ir", IMGR))), obj("r2", RUTA, "imagen_ruta", null)),
                "explorador_ruta", arr(obj("er", CAT, "explorador_categoria",
                        arr(obj("ec", EXPLCAT, "explorador_tipologia", arr(obj("x", EXPL))))), obj("er2", CAT, "explorador_categoria", null)),
                "experiencia_ruta", arr(obj("ek", CAT, "experiencia_categoria_ruta", arr(obj("e", EXP)))),
                "quedada_comunidad_ruta", arr(obj("q", EXP))), BuscadorResultados.class);
        assertEnvelope(res);
        assertKeys(res.getRuta().get(0), "r", RUTA);
        assertKeys(res.getRuta().get(0).getImagen_ruta().get(0), "ir", IMGR);
        assertTrue(res.getRuta().get(1).getImagen_ruta().isEmpty());
        assertKeys(res.getExplorador_ruta().get(0), "er", CAT);
        assertKeys(res.getExplorador_ruta().get(0).getExplorador_categoria().get(0), "ec", EXPLCAT);
        assertKeys(res.getExplorador_ruta().get(0).getExplorador_categoria().get(0).getExplorador_tipologia().get(0), "x", EXPL);
        assertTrue(res.getExplorador_ruta().get(1).getExplorador_categoria().isEmpty());
        assertKeys(res.getExperiencia_ruta().get(0), "ek", CAT);
        assertKeys(res.getExperiencia_ruta().get(0).getExperiencia_categoria_ruta().get(0), "e", EXP);
        assertKeys(res.getQuedada_comunidad_ruta().get(0), "q", EXP);
        assertTrue(res.getQuedada_empresa_ruta().isEmpty());

        // All four lists sent as null must each come back empty, not null.
        res = parse(env("ruta", null, "explorador_ruta", null, "experiencia_ruta", null, "quedada_comunidad_ruta", null),
                BuscadorResultados.class);
        assertTrue(res.getRuta().isEmpty() && res.getExplorador_ruta().isEmpty()
                && res.getExperiencia_ruta().isEmpty() && res.getQuedada_comunidad_ruta().isEmpty());

        // Routes grouped by category: each category holds its routes under ruta_categoria, and
        // those routes keep their own image lists.
        RecorridoResultados rec = parse(env("ruta", arr(obj("k", CAT, "ruta_categoria",
                arr(obj("r", RUTA, "imagen_ruta", arr(obj("ir", IMGR))), obj("r2", RUTA, "imagen_ruta", null))))),
                RecorridoResultados.class);
        assertEnvelope(rec);
        RutaCategoria categoria = rec.getRuta().get(0);
        assertKeys(categoria, "k", CAT);
        assertKeys(categoria.getRuta_categoria().get(0), "r", RUTA);
        assertKeys(categoria.getRuta_categoria().get(0).getImagen_ruta().get(0), "ir", IMGR);
        assertTrue(categoria.getRuta_categoria().get(1).getImagen_ruta().isEmpty());
        assertTrue(parse(env("ruta", null), RecorridoResultados.class).getRuta().isEmpty());
    }

    @Test
    public void experienciaDetail() {
        // The experience detail nests stages with their explorers, explorer categories, and two
        // user lists next to the experience's scalars.
        JsonObject e = obj("e", EXP,
                "track_ruta", arr(obj("t", TRACK)),
                "etapa_experiencia", arr(obj("s", "id_etapa id_experiencia titulo descripcion posicion",
                        "explorador_etapa_experiencia", arr(obj("x", EXPL)))),
                "explorador_experiencia", arr(obj("c", CAT, "explorador_categoria", arr(obj("y", EXPL)))),
                "usuario_opinion_ruta", arr(obj("uo", USER)),
                "usuario_asistir_experiencia", arr(obj("ua", USER), obj("ub", USER)));
        ExperienciaFiltros ef = parse(env("experiencia", e), ExperienciaFiltros.class);
        assertEnvelope(ef);
        Experiencia exp = ef.getExperiencia();
        assertKeys(exp, "e", EXP);
        assertKeys(exp.getTrack_ruta().get(0), "t", TRACK);
        EtapaExperiencia etapa = exp.getEtapa_experiencia().get(0);
        assertKeys(etapa, "s", "id_etapa id_experiencia titulo descripcion posicion");
        assertKeys(etapa.getExplorador().get(0), "x", EXPL);
        // Here the explorer categories come as {titulo, imagen_categoria, explorador_categoria}.
        ExploradorCategoria categoria = exp.getExplorador_experiencia().get(0);
        assertEquals("c:id_categoria", categoria.getId_categoria());
        assertEquals("c:titulo", categoria.getNombre());
        assertEquals("c:imagen_categoria", categoria.getIcono());
        assertKeys(categoria.getExplorador_tipologia().get(0), "y", EXPL);
        assertKeys(exp.getUsuario_opinion_ruta().get(0), "uo", USER);
        assertEquals(2, exp.getUsuario_asistir_experiencia().size());
        assertKeys(exp.getUsuario_asistir_experiencia().get(1), "ub", USER);

        // Without its optional lists the experience has empty ones.
        exp = parse(env("experiencia", obj("e", EXP)), ExperienciaFiltros.class).getExperiencia();
        assertTrue(exp.getTrack_ruta().isEmpty() && exp.getEtapa_experiencia().isEmpty()
                && exp.getExplorador_experiencia().isEmpty() && exp.getUsuario_asistir_experiencia().isEmpty());

        // experiencia/gestionar.php answers with the envelope alone (absent or null experiencia).
        ef = parse(env(), ExperienciaFiltros.class);
        assertEquals("Operación correcta", ef.getInfo());
        assertNull(ef.getExperiencia());
        assertNull(parse(env("experiencia", null), ExperienciaFiltros.class).getExperiencia());
    }

    @Test
    public void experienceLists() {
        // A flat list of experiences; checking item 1 makes sure the order is kept.
        ExperienciasFiltros flat = parse(env("experiencia", arr(obj("a", EXP), obj("b", EXP))), ExperienciasFiltros.class);
        assertEnvelope(flat);
        assertKeys(flat.getExperiencias().get(1), "b", EXP);

        // Tabs use CAT keys, with the experiences under experiencia_categoria_ruta.
        ExperienciasTabFiltros tabs = parse(env("experiencia", arr(obj("k", CAT, "experiencia_categoria_ruta",
                arr(obj("a", EXP))))), ExperienciasTabFiltros.class);
        assertEnvelope(tabs);
        assertKeys(tabs.getExperiencias().get(0), "k", CAT);
        assertKeys(tabs.getExperiencias().get(0).getExperiencia_categoria_ruta().get(0), "a", EXP);

        // Each day is an object with fecha_inicio and its list of plans, and each plan carries one
        // extra key, url_track_ruta. The second day has a null date and an empty list, and they
        // must come back as "" and an empty list.
        ExperienciasUsuario plans = parse(env("experiencia", arr(obj("", "", "fecha_inicio", "2024-05-04 18:30:00",
                "experiencia_fecha_inicio", arr(obj("p", EXP + " url_track_ruta"))), obj("", "", "fecha_inicio", null,
                "experiencia_fecha_inicio", arr()))), ExperienciasUsuario.class);
        assertEnvelope(plans);
        ExperienciaPlan day = plans.getExperienciaPlan().get(0);
        assertEquals("2024-05-04 18:30:00", day.getFechaInicio());
        assertKeys(day.getExperienciaPlan().get(0), "p", EXP + " url_track_ruta");
        assertEquals("", plans.getExperienciaPlan().get(1).getFechaInicio());
        assertTrue(plans.getExperienciaPlan().get(1).getExperienciaPlan().isEmpty());
    }

    @Test
    public void explorerDetailAndTabs() {
        // Detail: a single "establecimiento" object, no envelope read.
        Explorador x = parse(obj("", "", "establecimiento", obj("x", EXPL,
                "explorador_ruta", arr(obj("n", EXPL)),
                "experiencia_ruta", arr(obj("e", EXP)),
                "quedada_comunidad_ruta", arr(obj("q", EXP), obj("q2", EXP)))), Explorador.class);
        assertKeys(x, "x", EXPL);
        assertKeys(x.getExplorador_ruta().get(0), "n", EXPL);
        assertKeys(x.getExperiencia_ruta().get(0), "e", EXP);
        assertEquals(2, x.getQuedada_comunidad_ruta().size());
        assertKeys(x.getQuedada_comunidad_ruta().get(1), "q2", EXP);
        // explorador_ruta is sent as null and the other lists as empty arrays; all of them must
        // come back empty.
        x = parse(obj("", "", "establecimiento", obj("x", EXPL, "explorador_ruta", null,
                "experiencia_ruta", arr(), "quedada_comunidad_ruta", arr())), Explorador.class);
        assertTrue(x.getExplorador_ruta().isEmpty());

        // Tabs are EXPLCAT categories, with their explorers under explorador_tipologia.
        ExploradorTabFiltros tabs = parse(env("establecimiento", arr(obj("c", EXPLCAT,
                "explorador_tipologia", arr(obj("y", EXPL))))), ExploradorTabFiltros.class);
        assertEnvelope(tabs);
        assertKeys(tabs.getExploradores().get(0), "c", EXPLCAT);
        assertKeys(tabs.getExploradores().get(0).getExplorador_tipologia().get(0), "y", EXPL);
    }

    @Test
    public void opinions() {
        // A single opinion with its images, under the "opinion" key.
        OpinionFiltros one = parse(env("opinion", obj("o", OPI, "imagen_comentario", arr(obj("i", IMGC)))), OpinionFiltros.class);
        assertEnvelope(one);
        assertKeys(one.getOpinion(), "o", OPI);
        assertKeys(one.getOpinion().getImagen_comentario().get(0), "i", IMGC);
        // Images may be absent or null; the opinion itself may be absent (answer to opinion/gestionar.php).
        assertTrue(parse(env("opinion", obj("o", OPI)), OpinionFiltros.class).getOpinion().getImagen_comentario().isEmpty());
        assertTrue(parse(env("opinion", obj("o", OPI, "imagen_comentario", null)), OpinionFiltros.class)
                .getOpinion().getImagen_comentario().isEmpty());
        assertNull(parse(env(), OpinionFiltros.class).getOpinion());

        // Two opinions, the first with two images and the second with none; checking image 1
        // catches a list that stops after its first entry.
        OpinionesVivencia list = parse(env("opinion", arr(obj("a", OPI, "imagen_comentario", arr(obj("i", IMGC), obj("j", IMGC))),
                obj("b", OPI, "imagen_comentario", arr()))), OpinionesVivencia.class);
        assertEnvelope(list);
        assertKeys(list.getOpinion().get(0), "a", OPI);
        assertKeys(list.getOpinion().get(0).getImagen_comentario().get(1), "j", IMGC);
        assertKeys(list.getOpinion().get(1), "b", OPI);
        assertTrue(list.getOpinion().get(1).getImagen_comentario().isEmpty());
    }

    @Test
    public void proposals() {
        // A proposal with one list of each item kind. Its routes, explorers and zones each carry
        // one extra key, id_propuesta.
        JsonObject p = obj("p", "id_propuesta titulo descripcion tipo_propuesta fecha_inicio fecha_fin posicion",
                "ruta_propuesta", arr(obj("r", RUTA + " id_propuesta", "imagen_ruta", arr(obj("ir", IMGR))),
                        obj("r2", RUTA + " id_propuesta", "imagen_ruta", null)),
                "experiencia_propuesta", arr(obj("e", EXP)),
                "quedada_comunidad_propuesta", arr(obj("qc", EXP)),
                "quedada_empresa_propuesta", arr(obj("qe", EXP)),
                "explorador_propuesta", arr(obj("x", EXPL + " id_propuesta")),
                "zona_propuesta", arr(obj("z", ZONA + " id_propuesta")));
        PropuestasFiltros pf = parse(env("propuesta", arr(p)), PropuestasFiltros.class);
        assertEnvelope(pf);
        // HomeFragment caches the answer with a plain Gson and reads it back: both must hold.
        Gson plain = new Gson();
        // The same checks run on the parsed answer and on a copy written and read back by a Gson
        // with no registered deserializers. The model's own fields must therefore hold every
        // value, including nested lists and isSelected.
        for (PropuestasFiltros f : new PropuestasFiltros[]{pf, plain.fromJson(plain.toJson(pf), PropuestasFiltros.class)}) {
            Propuesta propuesta = f.getPropuestas().get(0);
            assertKeys(propuesta, "p", "id_propuesta titulo descripcion tipo_propuesta fecha_inicio fecha_fin posicion");
            assertKeys(propuesta.getRuta_propuesta().get(0), "r", RUTA + " id_propuesta");
            assertKeys(propuesta.getRuta_propuesta().get(0).getImagen_ruta().get(0), "ir", IMGR);
            assertTrue(propuesta.getRuta_propuesta().get(1).getImagen_ruta().isEmpty());
            assertKeys(propuesta.getExperiencia_propuesta().get(0), "e", EXP);
            assertKeys(propuesta.getQuedada_comunidad_propuesta().get(0), "qc", EXP);
            assertKeys(propuesta.getQuedada_empresa_propuesta().get(0), "qe", EXP);
            assertKeys(propuesta.getExplorador_propuesta().get(0), "x", EXPL + " id_propuesta");
            assertKeys(propuesta.getZona_propuesta().get(0), "z", ZONA + " id_propuesta");
            assertFalse(propuesta.getZona_propuesta().get(0).isSelected());
        }
    }

    @Test
    public void activityFeedAutocompleteAndInvitation() {
        // The activity item's keys; the same list is used both to build the items and to check
        // them.
        String act = "id_actividad id_usuario id_seguido id_invitado id_experiencia id_comentario_ruta tipo_actividad"
                + " fecha_publicacion nombre_usuario_actividad imagen_usuario_actividad nombre_usuario_seguido"
                + " imagen_usuario_seguido nombre_usuario_invitado imagen_usuario_invitado titulo_experiencia"
                + " titulo_ruta_experiencia fecha_inicio_experiencia precio_experiencia url_reservar_experiencia"
                + " max_usuarios_experiencia nusuario_asistir_experiencia imagen_experiencia titulo_ruta_comentario"
                + " mensaje_actividad";
        // The two counts are passed as the numbers 12 and 2, which obj sends as the strings "12"
        // and "2".
        ActividadUsuarioList feed = parse(env("nactividad_usuario_total", 12, "nactividad_usuario_criteria", 2,
                "actividad_usuario", arr(obj("a", act, "imagen_comentario_ruta", arr(obj("i", IMGC))),
                        obj("b", act, "imagen_comentario_ruta", null))), ActividadUsuarioList.class);
        assertEnvelope(feed);
        assertEquals("12", feed.getnActividadUsuarioTotal());
        assertEquals("2", feed.getnActividadUsuarioCriteria());
        List<ActividadUsuario> items = feed.getActividadUsuario();
        assertKeys(items.get(0), "a", act);
        assertKeys(items.get(0).getImagen_comentario_ruta().get(0), "i", IMGC);
        assertKeys(items.get(1), "b", act);
        // Here, unlike the other lists, a null image list stays null rather than becoming empty.
        assertNull(items.get(1).getImagen_comentario_ruta());

        String auto = "id_item titulo id_tipo titulo_tipo icono_item url_item";
        // Two autocomplete items; checking the second one catches a list that repeats its first
        // element.
        AutocompletarFiltros ac = parse(env("item_autocompletar", arr(obj("a", auto), obj("b", auto))), AutocompletarFiltros.class);
        assertEnvelope(ac);
        assertEquals(2, ac.getItems().size());
        assertKeys(ac.getItems().get(1), "b", auto);

        // The invitation answer is checked only for its envelope.
        assertEnvelope(parse(env(), InvitacionFiltros.class));
    }
}
