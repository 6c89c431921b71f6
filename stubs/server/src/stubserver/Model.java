/*
 * Part of the stand-in for the app's back end (see StubServer): the data it keeps and the JSON
 * views of it. The catalogue (routes, explorers, experiences, proposals, seed users and follows)
 * is read from server/catalogue.json; users, follows, plans, invitations, vivencias, the activity
 * feed and tracking registrations live in memory. Every answer is built here from that state, in
 * the shapes the app's deserializers read.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Loads the catalogue once in the constructor and seeds the in-memory state from it in this order:
 * follows, then experiences with start dates set relative to today, then vivencias. Each seeded
 * activity is stamped three hours after the one before, counting from two days before load, and
 * activity ids come from nextId. The *Json methods build every answer on demand from the current
 * maps, so counts such as attendees, followers and opinions follow the latest changes. Through s
 * and i, a missing key or null object reads as an empty string or zero.
 */
class Model {

    static final String IMG = "http://main-service.example:81/img/";
    static final DateTimeFormatter FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static class User {
        int id;
        String email, usuario, password, nombre = "", apellidos = "", cp = "", tipo = "0", foto, tipoPush = "", tokenPush = "";
    }

    static class Etapa {
        String titulo, descripcion;
        List<Integer> expl = new ArrayList<>();
    }

    /** An experience: curated (tipo 0), meet-up/plan (1) or offer (2). */
    static class Exp {
        int id, tipo, circuito, ruta, entidad, usuario;
        String titulo, descripcion, direccion = "", cp = "", lat = "", lon = "", fin = "", inv = "0", max = "-1",
                precio = "0", url = "", imagen;
        transient LocalDateTime inicio, modificado = LocalDateTime.now();
        List<Integer> expl = new ArrayList<>();
        List<Etapa> etapas = new ArrayList<>();
        /** Invited or joined users and their state: "0" pending, "1" going, "2" declined. */
        transient Map<Integer, String> invitados = new LinkedHashMap<>();
        /** Seed only: days from today, time, length in days, users going and users invited. */
        int dias;
        String hora;
        Integer dias_fin;
        List<Integer> asisten = new ArrayList<>(), pendientes = new ArrayList<>();
    }

    static class Opinion {
        int id, usuario, ruta;
        String titulo, texto;
        transient LocalDateTime fecha = LocalDateTime.now();
        List<String> imagenes = new ArrayList<>();
        /** Seed only: number of pictures. */
        int fotos;
    }

    /** One entry of the activity feed: 0 vivencia, 1 organised a meet-up, 2 joined one, 3 follows. */
    static class Act {
        int id, tipo, usuario, seguido, exp, comentario;
        LocalDateTime fecha = LocalDateTime.now();
    }

    final Map<Integer, JsonObject> rutas, expls, tipos, catsRuta, catsExpl, zonas, entidades;
    final List<JsonObject> propuestas = new ArrayList<>();
    final Map<Integer, User> users = new LinkedHashMap<>();
    final List<int[]> follows = new ArrayList<>();
    final Map<Integer, Exp> exps = new LinkedHashMap<>();
    final Map<Integer, Opinion> opiniones = new LinkedHashMap<>();
    final List<Act> acts = new ArrayList<>();
    /** Uploaded pictures by the name their URL carries. */
    final Map<String, byte[]> uploads = new LinkedHashMap<>();
    /** Tracking: phone number -> {code sent, tracking id once verified}. */
    final Map<String, String[]> phones = new LinkedHashMap<>();
    final List<String[]> fixes = new ArrayList<>();
    int nextId = 1000;

    Model() {
        JsonObject c = JsonParser.parseReader(new InputStreamReader(
                Objects.requireNonNull(Model.class.getResourceAsStream("/server/catalogue.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        rutas = byId(c, "rutas");
        expls = byId(c, "exploradores");
        tipos = byId(c, "tipos_explorador");
        catsRuta = byId(c, "categorias_ruta");
        catsExpl = byId(c, "categorias_explorador");
        zonas = byId(c, "zonas");
        entidades = byId(c, "entidades");
        c.getAsJsonArray("propuestas").forEach(p -> propuestas.add(p.getAsJsonObject()));
        Gson gson = new Gson();
        LocalDateTime seedTime = LocalDateTime.now().minusDays(2);
        for (JsonElement el : c.getAsJsonArray("usuarios")) {
            User u = gson.fromJson(el, User.class);
            users.put(u.id, u);
        }
        for (JsonElement el : c.getAsJsonArray("seguir")) {
            JsonArray a = el.getAsJsonArray();
            follows.add(new int[]{a.get(0).getAsInt(), a.get(1).getAsInt()});
            act(3, a.get(0).getAsInt(), a.get(1).getAsInt(), 0, 0).fecha = seedTime = seedTime.plusHours(3);
        }
        for (JsonElement el : c.getAsJsonArray("experiencias")) {
            Exp e = gson.fromJson(el, Exp.class);
            e.inicio = LocalDate.now().plusDays(e.dias).atTime(LocalTime.parse(e.hora));
            e.fin = e.dias_fin != null ? e.inicio.plusDays(e.dias_fin).format(FMT) : finDe(e);
            for (int u : e.asisten) e.invitados.put(u, "1");
            for (int u : e.pendientes) e.invitados.put(u, "0");
            exps.put(e.id, e);
            if (e.usuario > 0) act(1, e.usuario, 0, e.id, 0).fecha = seedTime = seedTime.plusHours(3);
            for (int u : e.asisten) act(2, u, 0, e.id, 0).fecha = seedTime = seedTime.plusHours(3);
        }
        for (JsonElement el : c.getAsJsonArray("vivencias")) {
            Opinion op = gson.fromJson(el, Opinion.class);
            op.fecha = seedTime = seedTime.plusHours(3);
            for (int n = 1; n <= op.fotos; n++) op.imagenes.add(IMG + "vivencia" + op.id + "_" + n + ".png");
            opiniones.put(op.id, op);
            act(0, op.usuario, 0, 0, op.id).fecha = op.fecha;
        }
    }

    // ---------------------------------------------------------------- small helpers

    private static Map<Integer, JsonObject> byId(JsonObject c, String key) {
        Map<Integer, JsonObject> m = new LinkedHashMap<>();
        c.getAsJsonArray(key).forEach(e -> m.put(i(e.getAsJsonObject(), "id"), e.getAsJsonObject()));
        return m;
    }

    static String s(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    static int i(JsonObject o, String k) {
        return o != null && o.has(k) ? o.get(k).getAsInt() : 0;
    }

    static List<Integer> ids(JsonObject o, String k) {
        List<Integer> l = new ArrayList<>();
        if (o.has(k)) o.getAsJsonArray(k).forEach(e -> l.add(e.getAsInt()));
        return l;
    }

    /** A JSON object from key/value pairs; values become strings, JSON elements are kept, null is JSON null. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int n = 0; n < kv.length; n += 2) {
            Object v = kv[n + 1];
            if (v instanceof JsonElement) o.add((String) kv[n], (JsonElement) v);
            else if (v == null) o.add((String) kv[n], JsonNull.INSTANCE);
            else o.addProperty((String) kv[n], String.valueOf(v));
        }
        return o;
    }

    static <T> JsonArray arr(Iterable<T> items, java.util.function.Function<T, JsonElement> f) {
        JsonArray a = new JsonArray();
        for (T t : items) a.add(f.apply(t));
        return a;
    }

    static String img(String name) {
        return IMG + name + ".png";
    }

    /** Lower case without accents, for searching. */
    static String plain(String t) {
        return Normalizer.normalize(t, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    static String now() {
        return LocalDateTime.now().format(FMT);
    }

    Act act(int tipo, int usuario, int seguido, int exp, int comentario) {
        Act a = new Act();
        a.id = ++nextId;
        a.tipo = tipo;
        a.usuario = usuario;
        a.seguido = seguido;
        a.exp = exp;
        a.comentario = comentario;
        acts.add(a);
        return a;
    }

    boolean sigue(int a, int b) {
        return follows.stream().anyMatch(f -> f[0] == a && f[1] == b);
    }

    List<User> seguidores(int id) {
        return follows.stream().filter(f -> f[1] == id).map(f -> users.get(f[0])).filter(Objects::nonNull).collect(Collectors.toList());
    }

    List<User> seguidos(int id) {
        return follows.stream().filter(f -> f[0] == id).map(f -> users.get(f[1])).filter(Objects::nonNull).collect(Collectors.toList());
    }

    String nombre(int userId) {
        User u = users.get(userId);
        return u == null ? "" : u.usuario;
    }

    String foto(int userId) {
        User u = users.get(userId);
        return u != null && u.foto != null ? u.foto : img("usuario" + userId);
    }

    // ---------------------------------------------------------------- routes

    List<double[]> track(JsonObject r) {
        List<double[]> l = new ArrayList<>();
        r.getAsJsonArray("track").forEach(p -> {
            JsonArray a = p.getAsJsonArray();
            l.add(new double[]{a.get(0).getAsDouble(), a.get(1).getAsDouble(), a.get(2).getAsDouble()});
        });
        return l;
    }

    /** Length of the route's track in metres. */
    long metros(JsonObject r) {
        List<double[]> t = track(r);
        double m = 0;
        for (int n = 1; n < t.size(); n++) {
            double[] a = t.get(n - 1), b = t.get(n);
            double dLat = Math.toRadians(b[0] - a[0]), dLon = Math.toRadians(b[1] - a[1]);
            double h = Math.pow(Math.sin(dLat / 2), 2)
                    + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLon / 2), 2);
            m += 2 * 6371000 * Math.asin(Math.sqrt(h));
        }
        return Math.round(m);
    }

    double km(JsonObject r) {
        return metros(r) / 1000.0;
    }

    /** distancia_ruta as the app reads it: kilometres with three decimals. */
    String distanciaRuta(JsonObject r) {
        return String.format(Locale.US, "%.3f", km(r));
    }

    /** Total climb along the track in metres. */
    long desnivel(JsonObject r) {
        List<double[]> t = track(r);
        double up = 0;
        for (int n = 1; n < t.size(); n++) up += Math.max(0, t.get(n)[2] - t.get(n - 1)[2]);
        return Math.round(up);
    }

    static String duracion(JsonObject r) {
        int min = i(r, "minutos");
        return ((min >= 60 ? min / 60 + " h " : "") + (min % 60 > 0 ? min % 60 + " min" : "")).trim();
    }

    String finDe(Exp e) {
        JsonObject r = rutas.get(e.ruta);
        return r == null ? "" : e.inicio.plusMinutes(i(r, "minutos")).format(FMT);
    }

    long opinionesDe(Predicate<Opinion> p) {
        return opiniones.values().stream().filter(p).count();
    }

    JsonObject catRuta(int id) {
        JsonObject c = catsRuta.get(id);
        return obj("id_categoria", id, "titulo", s(c, "titulo"), "imagen_categoria", img("categoria" + id));
    }

    JsonObject rutaJson(JsonObject r) {
        int id = i(r, "id");
        double[] start = track(r).get(0);
        JsonArray fotos = new JsonArray();
        for (int n = 1; n <= Math.max(1, i(r, "fotos")); n++)
            fotos.add(obj("id_multimedia", id * 10 + n, "id_ruta", id, "url_multimedia", img("ruta" + id + "_" + n),
                    "fecha_modificacion", s(r, "modificado")));
        return obj("id_ruta", id, "id_circuito", i(r, "circuito"), "titulo", s(r, "titulo"), "descripcion", s(r, "descripcion"),
                "color_ruta", s(r, "color"), "distancia_ruta", distanciaRuta(r), "color", s(r, "color"),
                "distancia", String.format(Locale.US, "%.1f", km(r)), "elevacion", desnivel(r), "duracion", duracion(r),
                "fecha_modificacion", s(r, "modificado"), "imagen_track", img("track" + id),
                "file_gpx", "http://main-service.example:81/gpx/ruta" + id + ".gpx",
                "nombre_dificultad", s(r, "dificultad"), "icono_dificultad", img("dificultad_" + plain(s(r, "dificultad"))),
                "latitud_inicio_ruta", start[0], "longitud_inicio_ruta", start[1], "distancia_inicio_ruta", "0",
                "nopinion_ruta", opinionesDe(o -> o.ruta == id), "nombre_categoria_ruta", s(catsRuta.get(i(r, "cat")), "titulo"),
                "imagen_categoria_ruta", img("categoria" + i(r, "cat")), "url_track", "http://main-service.example:81/track/ruta" + id,
                "imagen_ruta", fotos);
    }

    JsonArray trackJson(JsonObject r) {
        JsonArray a = new JsonArray();
        List<double[]> t = track(r);
        for (int n = 0; n < t.size(); n++)
            a.add(obj("id_track", i(r, "id") * 100 + n, "id_ruta", i(r, "id"), "latitud", t.get(n)[0],
                    "longitud", t.get(n)[1], "elevacion", t.get(n)[2]));
        return a;
    }

    JsonObject zonaJson(int id) {
        return obj("id_zona", id, "nombre", s(zonas.get(id), "nombre"), "imagen_zona", img("zona" + id));
    }

    // ---------------------------------------------------------------- explorers

    JsonObject explJson(JsonObject x) {
        int id = i(x, "id");
        JsonObject t = tipos.get(i(x, "tipo"));
        JsonObject ent = entidades.get(i(x, "entidad"));
        return obj("id_explorador_global", id, "id_categoria", i(t, "cat"), "id_tipo_explorador", i(t, "id"),
                "titulo", s(x, "titulo"), "descripcion", s(x, "descripcion"), "entradilla", s(x, "entradilla"),
                "email", s(x, "email"), "web", s(x, "web"), "telefono", s(x, "telefono"), "direccion", s(x, "direccion"),
                "codpostal", s(x, "cp"), "horario", s(x, "horario"), "visitable", "1", "latitud", s(x, "lat"),
                "longitud", s(x, "lon"), "imagen_explorador", img("explorador" + id), "fecha_modificacion", "2024-03-01 10:00:00",
                "nombre_tipo_explorador", s(t, "nombre"), "imagen_tipo_explorador", img("tipo" + i(t, "id")),
                "nombre_entidad", s(ent, "nombre"), "imagen_entidad", ent == null ? "" : img("entidad" + i(ent, "id")),
                "nombre_zona", s(zonas.get(i(x, "zona")), "nombre"), "npromos", "0", "nregalos", "0", "distancia", "0",
                "popularidad", "0", "me_gusta", "0", "seleccionado_explorador_experiencia", "0");
    }

    List<JsonObject> explsOf(List<Integer> ids) {
        return ids.stream().map(expls::get).filter(Objects::nonNull).collect(Collectors.toList());
    }

    /** Explorers grouped by explorer type: [{type keys, explorador_tipologia:[EXPL]}]. */
    JsonArray porTipo(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject t : tipos.values()) {
            List<JsonObject> of = list.stream().filter(x -> i(x, "tipo") == i(t, "id")).collect(Collectors.toList());
            if (of.isEmpty()) continue;
            a.add(obj("id_tipo_explorador_global", i(t, "id"), "id_tipo_explorador", i(t, "id"), "id_categoria", i(t, "cat"),
                    "nombre", s(t, "nombre"), "descripcion", s(t, "descripcion"), "icono", img("tipo" + i(t, "id")),
                    "explorador_tipologia", arr(of, this::explJson)));
        }
        return a;
    }

    /** Explorers grouped by explorer category, then by type when porTipo, else listed flat. */
    JsonArray porCategoria(List<JsonObject> list, boolean porTipo) {
        JsonArray a = new JsonArray();
        for (JsonObject c : catsExpl.values()) {
            List<JsonObject> of = list.stream().filter(x -> i(tipos.get(i(x, "tipo")), "cat") == i(c, "id")).collect(Collectors.toList());
            if (of.isEmpty()) continue;
            a.add(obj("id_categoria", i(c, "id"), "titulo", s(c, "titulo"), "imagen_categoria", img("categoria_explorador" + i(c, "id")),
                    "explorador_categoria", porTipo ? porTipo(of) : arr(of, this::explJson)));
        }
        return a;
    }

    // ---------------------------------------------------------------- experiences

    List<Integer> asistentes(Exp e) {
        List<Integer> l = new ArrayList<>();
        if (e.usuario > 0) l.add(e.usuario);
        e.invitados.forEach((u, st) -> {
            if (st.equals("1") && !l.contains(u)) l.add(u);
        });
        return l;
    }

    String restantes(Exp e) {
        return e.max.equals("-1") ? "-1" : String.valueOf(Math.max(0, Integer.parseInt(e.max) - asistentes(e).size()));
    }

    boolean activa(Exp e) {
        LocalDateTime end = e.fin.isEmpty() ? e.inicio : LocalDateTime.parse(e.fin, FMT);
        return !end.isBefore(LocalDateTime.now());
    }

    JsonObject expJson(Exp e, int viewer) {
        JsonObject r = rutas.get(e.ruta);
        JsonObject ent = entidades.get(e.entidad);
        double[] start = track(r).get(0);
        String estado = e.usuario == viewer ? "1" : e.invitados.getOrDefault(viewer, "-1");
        return obj("id_experiencia", e.id, "id_entidad", e.entidad, "id_usuario", e.usuario, "id_categoria_ruta", i(r, "cat"),
                "id_ruta", e.ruta, "titulo", e.titulo, "descripcion", e.descripcion, "direccion_quedar", e.direccion,
                "codpostal_quedar", e.cp, "latitud_quedar", e.lat, "longitud_quedar", e.lon, "fecha_inicio", e.inicio.format(FMT),
                "fecha_fin", e.fin, "tipo_invitacion", e.inv, "max_usuarios", e.max, "precio", e.precio, "url_reservar", e.url,
                "activado", "1", "imagen_experiencia", e.imagen != null ? e.imagen : img("experiencia" + e.id),
                "fecha_modificacion", e.modificado.format(FMT), "nombre_categoria_ruta", s(catsRuta.get(i(r, "cat")), "titulo"),
                "imagen_categoria_ruta", img("categoria" + i(r, "cat")), "nombre_entidad", s(ent, "nombre"),
                "icono_entidad", ent == null ? "" : img("entidad" + e.entidad), "nombre_usuario", e.usuario > 0 ? nombre(e.usuario) : s(ent, "nombre"),
                "tipo_usuario", e.usuario > 0 ? users.get(e.usuario).tipo : "1",
                "imagen_usuario", e.usuario > 0 ? foto(e.usuario) : img("entidad" + e.entidad),
                "titulo_ruta", s(r, "titulo"), "descripcion_ruta", s(r, "descripcion"), "color_ruta", s(r, "color"),
                "distancia_ruta", distanciaRuta(r), "elevacion_ruta", desnivel(r), "duracion_ruta", duracion(r),
                "imagen_ruta", img("ruta" + e.ruta + "_1"), "imagen_track_ruta", img("track" + e.ruta),
                "nombre_dificultad", s(r, "dificultad"), "icono_dificultad", img("dificultad_" + plain(s(r, "dificultad"))),
                "nopinion_ruta", opinionesDe(o -> o.ruta == e.ruta), "npopularidad_experiencia", asistentes(e).size(),
                "nusuario_invitado_experiencia", e.invitados.size(), "nusuario_asistir_experiencia", asistentes(e).size(),
                "ninvitacion_restante_experiencia", restantes(e), "latitud_inicio_ruta", start[0], "longitud_inicio_ruta", start[1],
                "distancia_inicio_ruta", "0", "distancia_quedar_experiencia", "0", "es_creador_experiencia", e.usuario == viewer ? "1" : "0",
                "estado_invitado_experiencia", estado, "me_gusta_experiencia", "0",
                "url_track_ruta", "http://main-service.example:81/track/ruta" + e.ruta);
    }

    JsonObject expDetalle(Exp e) {
        JsonObject o = expJson(e, 0);
        JsonObject r = rutas.get(e.ruta);
        o.add("track_ruta", trackJson(r));
        JsonArray etapas = new JsonArray();
        for (int n = 0; n < e.etapas.size(); n++) {
            Etapa et = e.etapas.get(n);
            etapas.add(obj("id_etapa", e.id * 10 + n + 1, "id_experiencia", e.id, "titulo", et.titulo, "descripcion", et.descripcion,
                    "posicion", n + 1, "explorador_etapa_experiencia", arr(explsOf(et.expl), this::explJson)));
        }
        o.add("etapa_experiencia", etapas);
        o.add("explorador_experiencia", porCategoria(explsOf(e.expl), false));
        List<Integer> autores = opiniones.values().stream().filter(op -> op.ruta == e.ruta).map(op -> op.usuario)
                .distinct().collect(Collectors.toList());
        o.add("usuario_opinion_ruta", arr(autores, u -> userJson(users.get(u), 0)));
        o.add("usuario_asistir_experiencia", arr(asistentes(e), u -> userJson(users.get(u), 0)));
        return o;
    }

    // ---------------------------------------------------------------- users, vivencias, activity

    JsonObject userJson(User u, int viewer) {
        int id = u.id;
        long creadas = exps.values().stream().filter(e -> e.usuario == id).count();
        long asiste = exps.values().stream().filter(e -> "1".equals(e.invitados.get(id))).count();
        long pendientes = exps.values().stream().filter(e -> "0".equals(e.invitados.get(id))).count();
        return obj("id_usuario", id, "email", u.email, "usuario", u.usuario, "nombre", u.nombre, "apellidos", u.apellidos,
                "codigo_postal", u.cp, "npuntos", "0", "id_cuenta", "", "id_nfc", "", "tipo_usuario", u.tipo, "url_empresa", "",
                "servicios", "", "latitud", "", "longitud", "", "sexo", "", "fecha_nacimiento", "", "nombre_foto", foto(id),
                "borrado", "0", "nseguidor", seguidores(id).size(), "nseguidos", seguidos(id).size(),
                "nexperiencia_usuario", creadas, "nexperiencia_asistir", asiste, "nexperiencia_pendiente", pendientes,
                "nexperiencia_popularidad", "0", "nopinion_ruta", opinionesDe(o -> o.usuario == id),
                "estado_invitado_experiencia", "-1", "es_seguido", viewer == id ? "-1" : sigue(viewer, id) ? "1" : "0");
    }

    JsonObject opinionJson(Opinion op) {
        JsonObject r = rutas.get(op.ruta);
        JsonArray imgs = new JsonArray();
        for (int n = 0; n < op.imagenes.size(); n++)
            imgs.add(obj("id_imagen", op.id * 100 + n + 1, "id_comentario", op.id, "url_imagen", op.imagenes.get(n),
                    "fecha_modificacion", op.fecha.format(FMT)));
        return obj("id_comentario", op.id, "titulo_comentario", op.titulo, "comentario", op.texto,
                "fecha_comentario", op.fecha.format(FMT), "tipo_comentario", "3", "id_usuario", op.usuario,
                "nombre_usuario", nombre(op.usuario), "imagen_usuario", foto(op.usuario), "id_item", op.ruta,
                "titulo_item", s(r, "titulo"), "imagen_item", img("ruta" + op.ruta + "_1"), "imagen_comentario", imgs);
    }

    JsonObject actJson(Act a, int viewer) {
        Exp e = exps.get(a.exp);
        Opinion op = opiniones.get(a.comentario);
        JsonObject r = e != null ? rutas.get(e.ruta) : op != null ? rutas.get(op.ruta) : null;
        String u = nombre(a.usuario), ruta = s(r, "titulo").replace(", ", " ");
        String msg;
        switch (a.tipo) {
            case 0:
                msg = u + " ha publicado una vivencia en la ruta " + ruta;
                break;
            case 1:
                msg = u + " ha organizado una quedada, " + e.titulo.replace(", ", " ") + ", en la ruta, " + ruta + ", el "
                        + e.inicio.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")) + " a las " + e.inicio.format(DateTimeFormatter.ofPattern("HH:mm"));
                break;
            case 2:
                msg = u + " se ha apuntado a la quedada, " + e.titulo.replace(", ", " ");
                break;
            default:
                msg = u + (a.seguido == viewer ? " ha comenzado a seguirte" : " ha comenzado a seguir a " + nombre(a.seguido) + ".");
        }
        return obj("id_actividad", a.id, "id_usuario", a.usuario, "id_seguido", a.seguido, "id_invitado", e != null ? e.usuario : 0,
                "id_experiencia", a.exp, "id_comentario_ruta", a.comentario, "tipo_actividad", a.tipo,
                "fecha_publicacion", a.fecha.format(FMT), "nombre_usuario_actividad", u, "imagen_usuario_actividad", foto(a.usuario),
                "nombre_usuario_seguido", nombre(a.seguido), "imagen_usuario_seguido", foto(a.seguido),
                "nombre_usuario_invitado", e != null ? nombre(e.usuario) : "", "imagen_usuario_invitado", e != null ? foto(e.usuario) : "",
                "titulo_experiencia", e != null ? e.titulo : "", "titulo_ruta_experiencia", e != null ? s(r, "titulo") : "",
                "fecha_inicio_experiencia", e != null ? e.inicio.format(FMT) : a.fecha.format(FMT),
                "precio_experiencia", e != null ? e.precio : "", "url_reservar_experiencia", e != null ? e.url : "",
                "max_usuarios_experiencia", e != null ? e.max : "0", "nusuario_asistir_experiencia", e != null ? asistentes(e).size() : 0,
                "imagen_experiencia", e != null ? expJson(e, 0).get("imagen_experiencia") : img("actividad"),
                "titulo_ruta_comentario", op != null ? s(r, "titulo") : "",
                "imagen_comentario_ruta", op != null ? opinionJson(op).get("imagen_comentario") : new JsonArray(),
                "mensaje_actividad", msg);
    }
}
