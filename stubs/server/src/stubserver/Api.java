/*
 * Part of the stand-in for the app's back end (see StubServer): the endpoints. Each call of the
 * app's network.ApiRequests arrives here with its host, path and form params, and is answered
 * from the Model. The success envelope is success "1" / code "200"; refusals the callers check
 * come as HTTP 200 with success "0" and a readable info; an unknown id on a call whose caller
 * reads the payload unchecked is an HTTP 404 (the app's error path).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static stubserver.Model.*;

/**
 * Every endpoint reads its form params through the shared field p, which handle sets first; handle
 * is synchronized, so two requests can neither swap p under each other nor change the Model's maps
 * at the same time.
 */
class Api {

    /** Thrown for an id that does not exist; answered with HTTP 404. */
    static class Missing extends RuntimeException {
        Missing(String what) {
            super(what);
        }
    }

    private final Model m;
    /**
     * Params of the call being handled. Only q, n, csv and dbl read it, and those helpers give
     * meaningful answers only while handle is running.
     */
    private Map<String, String> p;
    /**
     * Used only to draw the four-digit phone verification codes in registrarTelefono.
     */
    private final Random random = new Random();

    Api(Model m) {
        this.m = m;
    }

    /**
     * The tracking flag chooses between two dispatch tables. Both contain
     * "ciudadano/registrar.php" but send it to different methods: phone registration when
     * tracking, account sign-up otherwise. A call that neither table knows, including a normal
     * call sent to the tracking host, ends in Missing and therefore an HTTP 404.
     */
    synchronized JsonObject handle(boolean tracking, String path, Map<String, String> params) {
        p = params;
        // "/api/v2.1/" is 10 characters long, so the call name is everything after the marker. For
        // example, "/x/api/v2.1/app/seguir.php" gives "app/seguir.php".
        String call = path.substring(path.indexOf("/api/v2.1/") + 10);
        if (tracking) {
            switch (call) {
                case "ciudadano/registrar.php": return registrarTelefono();
                case "ciudadano/tracking.php": return tracking();
            }
        } else {
            switch (call) {
                case "ciudadano/registrar.php": return registrar();
                case "ciudadano/login.php": return login();
                case "ciudadano/resetPassword.php": return resetPassword();
                case "ciudadano/consultar.php": return consultarCiudadano();
                case "ciudadano/actividad.php": return actividad();
                case "experiencia/consultar.php": return consultarExperiencia();
                case "experiencia/gestionar.php": return crearPlan();
                case "opinion/consultar.php": return consultarOpinion();
                case "opinion/gestionar.php": return gestionarOpinion();
                case "app/seguir.php": return seguir();
                case "app/invitar.php": return invitar();
                case "app/autocompletar.php": return autocompletar();
                case "app/filtros.php": return filtros();
                case "propuesta/consultar.php": return propuestas();
                case "explorador/consultar.php": return consultarExplorador();
                case "ruta/consultar.php": return consultarRuta();
            }
        }
        throw new Missing("no such call: " + path);
    }

    // ---------------------------------------------------------------- params and envelope

    private String q(String k) {
        // A missing param reads as "" and every value is trimmed, so callers test isEmpty() rather
        // than null, and " 5 " counts as "5".
        String v = p.get(k);
        return v == null ? "" : v.trim();
    }

    private int n(String k) {
        try {
            // Any value that is absent or not an integer gives 0. For example, "abc" gives 0 and "
            // 12 " gives 12, because q trims it first.
            return Integer.parseInt(q(k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private List<Integer> csv(String k) {
        // Keeps only the parts that are plain digits. For example, "3, x,12,,-1" gives [3, 12]:
        // "-1" fails \d+ because the pattern has no sign, and an empty param gives an empty list.
        return Arrays.stream(q(k).split(",")).map(String::trim).filter(t -> t.matches("\\d+"))
                .map(Integer::valueOf).collect(Collectors.toList());
    }

    /** The item with that id; an unknown id is answered with HTTP 404. */
    private static <T> T found(Map<Integer, T> items, int id) {
        T t = items.get(id);
        if (t == null) throw new Missing("id " + id);
        return t;
    }

    /**
     * The fixed envelope keys are written first and the extra pairs are copied after them. A pair
     * with the same key as a fixed one therefore replaces it, because Gson's add overwrites an
     * existing member.
     */
    private static JsonObject ok(String info, Object... kv) {
        JsonObject o = obj("success", "1", "code", "200", "info", info, "timestamp", now());
        obj(kv).entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
        return o;
    }

    /**
     * Builds a normal envelope and then overwrites success with "0" and code with the given value.
     * The status code travels only in the body; error("409", …), for example, still goes out as
     * HTTP 200.
     */
    private static JsonObject error(String code, String info, Object... kv) {
        JsonObject o = ok(info, kv);
        o.addProperty("success", "0");
        o.addProperty("code", code);
        return o;
    }

    /** Stores an uploaded Base64 picture and gives its URL, or null when there is none. */
    private String guardarImagen(String base64) {
        // An empty upload gives null, which lets callers keep the picture they already had.
        if (base64.isEmpty()) return null;
        // Upload names use the same nextId counter as new users, plans and vivencias. For example,
        // a counter at 41 gives "subida42.png" and moves the counter to 42.
        String name = "subida" + (++m.nextId) + ".png";
        // The MIME decoder skips line breaks and other characters outside the Base64 alphabet, so
        // wrapped Base64 from a client still decodes.
        m.uploads.put(name, Base64.getMimeDecoder().decode(base64));
        return IMG + name;
    }

    // ---------------------------------------------------------------- users

    private JsonObject registrar() {
        User u;
        // A call without idUsuario is a sign-up; a call with one updates that user.
        if (q("idUsuario").isEmpty()) {
            if (q("email").isEmpty() || q("password").isEmpty())
                return error("400", "Faltan el email o la contraseña", "ciudadano", null);
            if (porEmail(q("email")) != null)
                return error("409", "Ya existe un usuario con ese email", "ciudadano", null);
            u = new User();
            u.id = ++m.nextId;
            u.email = q("email");
            u.password = q("password");
            u.usuario = q("usuario").isEmpty() ? q("email").replaceAll("@.*", "") : q("usuario");
            if (!q("tipoUsuario").isEmpty()) u.tipo = q("tipoUsuario");
            m.users.put(u.id, u);
        } else {
            u = m.users.get(n("idUsuario"));
            // An unknown id is refused in the body with code 404, not through Missing, so the app
            // shows the info text instead of taking its error path.
            if (u == null) return error("404", "El usuario no existe", "ciudadano", null);
            if (!q("email").isEmpty()) {
                User other = porEmail(q("email"));
                // The check compares identity, so a user who re-sends their own email passes.
                if (other != null && other != u) return error("409", "Ya existe un usuario con ese email", "ciudadano", null);
                u.email = q("email");
            }
            if (!q("usuario").isEmpty()) u.usuario = q("usuario");
            // An empty password leaves the old one in place, so a profile edit does not need to
            // resend it.
            if (!q("password").isEmpty()) u.password = q("password");
        }
        // The push fields and the photo below apply to sign-ups and updates alike; each one is
        // overwritten only when the call sends a value.
        if (!q("tipoPush").isEmpty()) u.tipoPush = q("tipoPush");
        if (!q("tokenPush").isEmpty()) u.tokenPush = q("tokenPush");
        String foto = guardarImagen(q("imagen"));
        if (foto != null) u.foto = foto;
        return ok("Datos guardados", "ciudadano", m.userJson(u, u.id));
    }

    private User porEmail(String email) {
        return m.users.values().stream().filter(u -> u.email.equalsIgnoreCase(email)).findFirst().orElse(null);
    }

    private JsonObject login() {
        User u = porEmail(q("email"));
        // A Facebook login needs a token and an empty password. In that case only the email has to
        // exist: a known email with tokenFacebook "abc" and no password is logged in without any
        // password check.
        boolean facebook = !q("tokenFacebook").isEmpty() && q("password").isEmpty();
        // An unknown email and a wrong password get the same 401 answer.
        if (u == null || !(facebook || u.password.equals(q("password"))))
            return error("401", "El email o la contraseña no son correctos", "ciudadano", null);
        return ok("Sesión iniciada", "ciudadano", m.userJson(u, u.id));
    }

    private JsonObject resetPassword() {
        // Only checks that the email exists; this method sends nothing.
        if (porEmail(q("email")) == null) return error("404", "No hay ningún usuario con ese email");
        return ok("Te hemos enviado un email para restablecer tu contraseña");
    }

    private JsonObject consultarCiudadano() {
        int id = n("idUsuario");
        // method "1" returns a single profile; an unknown id becomes an HTTP 404 through found.
        // The other modes are tried in order: the guests of a meet-up, followers (tipoSeguir "0"),
        // followed users (tipoSeguir "1"), and otherwise a text search.
        if (q("method").equals("1")) return ok("", "ciudadano", m.userJson(found(m.users, id), -1));
        List<User> list;
        if (!q("idExperiencia").isEmpty()) {
            Exp e = found(m.exps, n("idExperiencia"));
            JsonArray a = new JsonArray();
            // Each guest's JSON also carries that guest's invitation state from the meet-up's
            // invitados map.
            e.invitados.forEach((uid, st) -> {
                JsonObject o = m.userJson(m.users.get(uid), id);
                o.addProperty("estado_invitado_experiencia", st);
                a.add(o);
            });
            return ok("", "ciudadano", a);
        } else if (q("tipoSeguir").equals("0")) {
            list = m.seguidores(id);
        } else if (q("tipoSeguir").equals("1")) {
            list = m.seguidos(id);
        } else {
            // Search drops the caller and optionally filters by tipoUsuario. An empty term gives
            // an empty list, because t.isEmpty() makes the filter reject every user. Otherwise it
            // matches the plain()'d term against the plain()'d username, name and surnames.
            String t = plain(q("usuario"));
            list = m.users.values().stream().filter(u -> u.id != id && !t.isEmpty()
                    && (q("tipoUsuario").isEmpty() || u.tipo.equals(q("tipoUsuario")))
                    && plain(u.usuario + " " + u.nombre + " " + u.apellidos).contains(t)).collect(Collectors.toList());
        }
        return ok("", "ciudadano", arr(list, u -> m.userJson(u, id)));
    }

    private JsonObject seguir() {
        // a is the follower and b the user being followed.
        int a = n("idUsuario"), b = n("idSeguir");
        // Both users must exist, and a user cannot follow themself.
        if (!m.users.containsKey(a) || !m.users.containsKey(b) || a == b) return error("404", "Usuario no válido");
        if (q("method").equals("0")) {
            // Following someone who is already followed changes nothing, so the type 3 activity is
            // recorded only once.
            if (!m.sigue(a, b)) {
                m.follows.add(new int[]{a, b});
                m.act(3, a, b, 0, 0);
            }
            return ok("Ahora sigues a " + m.nombre(b));
        } else if (q("method").equals("1")) {
            // Unfollowing removes the follow and its type 3 activity. Unfollowing someone not
            // followed still answers with success.
            m.follows.removeIf(f -> f[0] == a && f[1] == b);
            m.acts.removeIf(x -> x.tipo == 3 && x.usuario == a && x.seguido == b);
            return ok("Has dejado de seguir a " + m.nombre(b));
        }
        return error("400", "Acción no válida");
    }

    private JsonObject actividad() {
        int me = n("idUsuario");
        Predicate<Act> f;
        // tipoPublico "1" shows what followed users did; "2" shows what others did that concerns
        // the caller; anything else shows every activity. The visibility filter below applies in
        // all three cases.
        switch (q("tipoPublico")) {
            case "1":
                f = x -> m.sigue(me, x.usuario);
                break;
            case "2":
                // && binds tighter than ||. An activity therefore matches "2" when it follows the
                // caller, or is on a meet-up the caller organises, or is a type 1 activity on a
                // meet-up the caller is invited to, and in every case was done by someone else.
                f = x -> x.usuario != me && (x.seguido == me || m.exps.containsKey(x.exp) && m.exps.get(x.exp).usuario == me
                        || x.tipo == 1 && m.exps.get(x.exp).invitados.containsKey(me));
                break;
            default:
                f = x -> true;
        }
        // Meet-ups that are not public show only to their organiser and guests.
        f = f.and(x -> !m.exps.containsKey(x.exp) || m.exps.get(x.exp).inv.equals("0")
                || m.exps.get(x.exp).usuario == me || m.exps.get(x.exp).invitados.containsKey(me));
        // Sorted newest first by fecha.
        List<Act> list = m.acts.stream().filter(f).sorted(Comparator.comparing((Act x) -> x.fecha).reversed())
                .collect(Collectors.toList());
        // The total counts every activity; the criteria count is what is left after the filters.
        return ok("", "nactividad_usuario_total", m.acts.size(), "nactividad_usuario_criteria", list.size(),
                "actividad_usuario", arr(list, x -> m.actJson(x, me)));
    }

    // ---------------------------------------------------------------- experiences and plans

    /** Meet-ups made by users, as opposed to those of companies. */
    private static boolean comunidad(Exp e) {
        // Company meet-ups are the type 1 ones with usuario 0, as the company filters in
        // consultarRuta and propuestas show.
        return e.tipo == 1 && e.usuario > 0;
    }

    private JsonObject consultarExperiencia() {
        // method "1" returns the full detail of a single experience. Otherwise the call is either
        // a participant's agenda (esParticipante sent) or a filtered catalogue list.
        if (q("method").equals("1")) return ok("", "experiencia", m.expDetalle(found(m.exps, n("idExperiencia"))));
        int viewer = n("idUsuario");
        if (!q("esParticipante").isEmpty()) {
            // idUsuarioExterno shows another user's agenda; without it the caller's own agenda is
            // shown.
            int who = q("idUsuarioExterno").isEmpty() ? viewer : n("idUsuarioExterno");
            // Only esActivo "0" asks for past plans; a missing value means active ones.
            boolean activos = !q("esActivo").equals("0");
            // Someone takes part when they organise the plan or their invitation state is "1".
            List<Exp> list = m.exps.values().stream()
                    .filter(e -> (e.usuario == who || "1".equals(e.invitados.get(who))) && m.activa(e) == activos)
                    .sorted(Comparator.comparing((Exp e) -> e.inicio)).collect(Collectors.toList());
            // Active plans come soonest first and past ones newest first.
            if (!activos) java.util.Collections.reverse(list);
            // The TreeMap's comparator runs in the same direction as the list. Keys are ISO dates
            // with a midnight time appended, so string order matches day order, and within a day
            // the list order is kept.
            Map<String, JsonArray> days = new TreeMap<>(activos ? Comparator.<String>naturalOrder() : Comparator.<String>reverseOrder());
            for (Exp e : list)
                days.computeIfAbsent(e.inicio.toLocalDate() + " 00:00:00", k -> new JsonArray()).add(m.expJson(e, viewer));
            JsonArray a = new JsonArray();
            days.forEach((day, es) -> a.add(obj("fecha_inicio", day, "experiencia_fecha_inicio", es)));
            return ok("", "experiencia", a);
        }
        // Each filter applies only when its param is sent. esVisible "1" keeps only plans with inv
        // "0".
        List<Exp> list = m.exps.values().stream().filter(e ->
                (q("tipoExperiencia").isEmpty() || e.tipo == n("tipoExperiencia"))
                        && (q("tipoCircuito").isEmpty() || e.circuito == n("tipoCircuito"))
                        && (q("esActivo").isEmpty() || m.activa(e) == q("esActivo").equals("1"))
                        && (!q("esVisible").equals("1") || e.inv.equals("0")))
                .sorted(Comparator.comparing((Exp e) -> e.inicio)).collect(Collectors.toList());
        // groupBy "0" groups the list by the category of each experience's route, in the order of
        // catsRuta's keys, and leaves out categories that have no experiences.
        if (q("groupBy").equals("0")) {
            JsonArray a = new JsonArray();
            for (int cat : m.catsRuta.keySet()) {
                List<Exp> of = list.stream().filter(e -> i(m.rutas.get(e.ruta), "cat") == cat).collect(Collectors.toList());
                if (of.isEmpty()) continue;
                JsonObject c = m.catRuta(cat);
                c.add("experiencia_categoria_ruta", arr(of, e -> m.expJson(e, viewer)));
                a.add(c);
            }
            return ok("", "experiencia", a);
        }
        return ok("", "experiencia", arr(list, e -> m.expJson(e, viewer)));
    }

    private JsonObject crearPlan() {
        // The checks run in order, and the first failure answers with its error. Nothing is stored
        // and nextId is not advanced until every check has passed.
        if (!q("method").equals("0")) return error("400", "Acción no válida");
        if (!m.users.containsKey(n("idUsuario"))) return error("404", "El usuario no existe");
        if (!m.rutas.containsKey(n("idRuta"))) return error("404", "Elige una ruta para el plan");
        if (q("titulo").isEmpty()) return error("400", "Ponle un título al plan");
        Exp e = new Exp();
        try {
            // The single-letter pattern also accepts unpadded fields such as "2030-3-7 9:5:0". Any
            // parse failure, including an empty value, is refused with 400.
            e.inicio = LocalDateTime.parse(q("fechaInicio"), DateTimeFormatter.ofPattern("yyyy-M-d H:m:s"));
        } catch (RuntimeException ex) {
            return error("400", "Elige la fecha del plan");
        }
        e.id = ++m.nextId;
        e.tipo = 1;
        e.usuario = n("idUsuario");
        e.ruta = n("idRuta");
        e.titulo = q("titulo");
        e.descripcion = q("descripcion");
        // fin is set only after inicio and ruta have been filled in.
        e.fin = m.finDe(e);
        // When tipoInvitacion is not sent, the plan gets inv "3", which gets no activity entry
        // below.
        e.inv = q("tipoInvitacion").isEmpty() ? "3" : q("tipoInvitacion");
        // maxUsuario is used only on inv "0" plans and only when it is an integer: "12" is kept
        // and "12a" is ignored.
        if (e.inv.equals("0") && q("maxUsuario").matches("-?\\d+")) e.max = q("maxUsuario");
        e.direccion = q("direccionQuedar");
        e.cp = q("codpostalQuedar");
        e.lat = q("latitudQuedar");
        e.lon = q("longitudQuedar");
        // Explorer ids that are not in the catalogue are dropped without an error.
        e.expl = csv("idsExplorador").stream().filter(m.expls::containsKey).collect(Collectors.toList());
        Etapa etapa = new Etapa();
        etapa.titulo = s(m.rutas.get(e.ruta), "titulo");
        etapa.descripcion = "Puntos de visita elegidos";
        // The single stage shares the same list object as e.expl, so a change to one shows in the
        // other.
        etapa.expl = e.expl;
        e.etapas.add(etapa);
        if (e.inv.equals("2"))
            for (int u : csv("idsUsuario")) if (m.users.containsKey(u) && u != e.usuario) e.invitados.put(u, "0");
        e.imagen = guardarImagen(q("imagen"));
        m.exps.put(e.id, e);
        if (!e.inv.equals("3")) m.act(1, e.usuario, 0, e.id, 0);
        return ok("Se ha creado el plan", "experiencia", m.expDetalle(e));
    }

    private JsonObject invitar() {
        Exp e = m.exps.get(n("idItem"));
        int u = n("idUsuario");
        String estado = q("estadoInvitado");
        if (e == null || !m.users.containsKey(u)) return error("404", "La quedada no existe");
        // The states are "0" pending, "1" joined and "2" declined, as the answer texts below show.
        if (!estado.matches("[012]")) return error("400", "Estado no válido");
        String before = e.invitados.get(u);
        // Someone with no invitation can answer only on inv "0" meet-ups, which the activity
        // filter treats as public.
        if (before == null && !e.inv.equals("0")) return error("403", "No estás invitado a esta quedada");
        // A seat is checked only when moving into "1", so confirming again does not need a free
        // seat. restantes answering "0" means the meet-up is full.
        if (estado.equals("1") && !"1".equals(before) && m.restantes(e).equals("0")) return error("409", "No quedan plazas libres");
        e.invitados.put(u, estado);
        // The type 2 activity is added once on joining and removed on any other state, so joining,
        // leaving and joining again leaves one entry.
        if (estado.equals("1") && !"1".equals(before)) m.act(2, u, 0, e.id, 0);
        if (!estado.equals("1")) m.acts.removeIf(x -> x.tipo == 2 && x.usuario == u && x.exp == e.id);
        return ok(estado.equals("1") ? "Te has apuntado" : estado.equals("2") ? "Has rechazado la invitación" : "Invitación pendiente");
    }

    // ---------------------------------------------------------------- vivencias

    private JsonObject consultarOpinion() {
        // method "1" returns a single vivencia; otherwise the call lists that user's vivencias,
        // newest first.
        if (q("method").equals("1")) return ok("", "opinion", m.opinionJson(found(m.opiniones, n("idComentario"))));
        int u = n("idUsuario");
        List<Opinion> list = m.opiniones.values().stream().filter(o -> o.usuario == u)
                .sorted(Comparator.comparing((Opinion o) -> o.fecha).reversed()).collect(Collectors.toList());
        return ok("", "opinion", arr(list, m::opinionJson));
    }

    private JsonObject gestionarOpinion() {
        // method "0" creates a vivencia on the route given as idItem, and "2" adds a picture to an
        // existing one; any other method is refused with 400.
        switch (q("method")) {
            case "0": {
                if (!m.users.containsKey(n("idUsuario"))) return error("404", "El usuario no existe");
                if (!m.rutas.containsKey(n("idItem"))) return error("404", "La ruta no existe");
                if (q("titulo").isEmpty()) return error("400", "Ponle un título a la vivencia");
                Opinion o = new Opinion();
                o.id = ++m.nextId;
                o.usuario = n("idUsuario");
                o.ruta = n("idItem");
                o.titulo = q("titulo");
                o.texto = q("descripcion");
                m.opiniones.put(o.id, o);
                m.act(0, o.usuario, 0, 0, o.id);
                return ok("Vivencia publicada", "opinion", m.opinionJson(o));
            }
            case "2": {
                Opinion o = m.opiniones.get(n("idComentario"));
                if (o == null) return error("404", "La vivencia no existe");
                String url = guardarImagen(q("imagen"));
                // Without an image nothing is added, so the vivencia is left unchanged.
                if (url == null) return error("400", "Falta la imagen");
                o.imagenes.add(url);
                return ok("Imagen añadida", "opinion", m.opinionJson(o));
            }
            default:
                return error("400", "Acción no válida");
        }
    }

    // ---------------------------------------------------------------- catalogue: routes, search, facets

    /** Routes matching the search filters; a filter named in skip is not applied (for its own facet). */
    private List<JsonObject> rutas(String skip) {
        // skip lets each facet leave out its own filter. With category 2 chosen, the category
        // facet (rutas("cat")) still lists the other categories the zone, type and distance
        // filters allow.
        List<Integer> zonas = csv("idZona"), tiposExpl = csv("idTipoExplorador");
        // idCategoria is used ahead of idCategoriaRuta when both are sent.
        String cat = !q("idCategoria").isEmpty() ? q("idCategoria") : q("idCategoriaRuta");
        // A missing bound does not limit: min falls back to 0 and max to Double.MAX_VALUE.
        double min = dbl("minDistancia", 0), max = dbl("maxDistancia", Double.MAX_VALUE);
        return m.rutas.values().stream().filter(r ->
                (skip.equals("cat") || cat.isEmpty() || String.valueOf(i(r, "cat")).equals(cat))
                        && (skip.equals("zona") || zonas.isEmpty() || ids(r, "zonas").stream().anyMatch(zonas::contains))
                        && (skip.equals("tipo") || tiposExpl.isEmpty() || m.explsOf(ids(r, "expl")).stream()
                        .anyMatch(x -> tiposExpl.contains(i(x, "tipo"))))
                        && (skip.equals("dist") || (m.km(r) >= min - 0.05 && m.km(r) <= max + 0.05)))
                .collect(Collectors.toList());
    }

    private double dbl(String k, double dflt) {
        try {
            return Double.parseDouble(q(k));
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private JsonObject consultarRuta() {
        if (q("method").equals("1")) {
            // The detail is the route's JSON plus its track, explorers, zones, its active
            // experiences split three ways (company experiences, public community meet-ups,
            // company meet-ups), every vivencia on the route regardless of age, and its warnings.
            JsonObject r = found(m.rutas, n("idRuta"));
            int id = i(r, "id");
            List<Exp> on = m.exps.values().stream().filter(e -> e.ruta == id && m.activa(e)).collect(Collectors.toList());
            JsonObject o = m.rutaJson(r);
            o.add("track_ruta", m.trackJson(r));
            o.add("explorador_ruta", m.porCategoria(m.explsOf(ids(r, "expl")), true));
            o.add("zona_ruta", arr(ids(r, "zonas"), m::zonaJson));
            o.add("experiencia_ruta", arr(filter(on, e -> e.tipo != 1), e -> m.expJson(e, 0)));
            o.add("quedada_comunidad_ruta", arr(filter(on, e -> comunidad(e) && e.inv.equals("0")), e -> m.expJson(e, 0)));
            o.add("quedada_empresa_ruta", arr(filter(on, e -> e.tipo == 1 && e.usuario == 0), e -> m.expJson(e, 0)));
            o.add("opinion_ruta", arr(filter(new ArrayList<>(m.opiniones.values()), op -> op.ruta == id), m::opinionJson));
            o.add("aviso_ruta", avisos(r));
            return ok("", "ruta", o);
        }
        // List mode applies every filter, with nothing skipped.
        List<JsonObject> rutas = rutas("");
        if (q("groupBy").equals("0")) {
            JsonArray a = new JsonArray();
            for (int cat : m.catsRuta.keySet()) {
                List<JsonObject> of = filter(rutas, r -> i(r, "cat") == cat);
                if (of.isEmpty()) continue;
                JsonObject c = m.catRuta(cat);
                c.add("ruta_categoria", arr(of, m::rutaJson));
                a.add(c);
            }
            return ok("", "ruta", a);
        }
        List<Integer> ids = rutas.stream().map(r -> i(r, "id")).collect(Collectors.toList());
        List<Integer> tiposExpl = csv("idTipoExplorador");
        List<JsonObject> expls = m.explsOf(rutas.stream().flatMap(r -> ids(r, "expl").stream()).distinct().collect(Collectors.toList()));
        // The type filter is applied again because a route matches when any one of its explorers
        // has a chosen type, which would otherwise bring in explorers of other types.
        expls = filter(expls, x -> tiposExpl.isEmpty() || tiposExpl.contains(i(x, "tipo")));
        List<Exp> on = filter(new ArrayList<>(m.exps.values()), e -> ids.contains(e.ruta) && m.activa(e));
        JsonArray porCat = new JsonArray();
        for (int cat : m.catsRuta.keySet()) {
            // Only active experiences that are not meet-ups are grouped here; public community
            // meet-ups are sent flat, in quedada_comunidad_ruta.
            List<Exp> of = filter(on, e -> e.tipo != 1 && i(m.rutas.get(e.ruta), "cat") == cat);
            if (of.isEmpty()) continue;
            JsonObject c = m.catRuta(cat);
            c.add("experiencia_categoria_ruta", arr(of, e -> m.expJson(e, 0)));
            porCat.add(c);
        }
        return ok("", "ruta", arr(rutas, m::rutaJson), "explorador_ruta", m.porCategoria(expls, true),
                "experiencia_ruta", porCat, "quedada_comunidad_ruta", arr(filter(on, e -> comunidad(e) && e.inv.equals("0")), e -> m.expJson(e, 0)));
    }

    /** The route's warnings as the catalogue has them, with the keys it leaves out. */
    private JsonArray avisos(JsonObject r) {
        JsonArray a = new JsonArray();
        for (JsonElement el : r.getAsJsonArray("avisos")) {
            // The deep copy keeps the keys added below out of the route's stored JSON; without it
            // they would be written into the catalogue and carried into later answers.
            JsonObject v = el.getAsJsonObject().deepCopy();
            String id = s(v, "id_incidencia_global"), fecha = s(r, "modificado");
            // Both dates take the route's modificado value, and the warning gets a single picture
            // whose id equals the warning's own id.
            obj("fecha_alta", fecha, "fecha_modificacion", fecha, "imagen_tipo_aviso", img("aviso"), "nombre_entidad", "",
                    "imagen_entidad", "", "distancia", "0", "seguidor", "0", "nseguidor", "0", "id_tipo_estado", "1",
                    "imagen_aviso", arr(List.of(id), x -> obj("id_imagen", x, "id_incidencia_global", x,
                            "url_imagen", img("aviso" + x), "fecha_modificacion", fecha))).entrySet().forEach(e -> v.add(e.getKey(), e.getValue()));
            a.add(v);
        }
        return a;
    }

    /**
     * Returns a new list and leaves the input untouched, so the later filters over on or rutas do
     * not affect one another.
     */
    private static <T> List<T> filter(List<T> l, Predicate<T> f) {
        return l.stream().filter(f).collect(Collectors.toList());
    }

    private JsonObject filtros() {
        // method "0" lists categories, "2" zones, "3" explorer types and "4" the distance range.
        // Any other method, "1" included, ends in Missing and therefore an HTTP 404.
        switch (q("method")) {
            case "0":
                return ok("", "filtros", arr(rutas("cat").stream().map(r -> i(r, "cat")).distinct().sorted()
                        .collect(Collectors.toList()), m::catRuta));
            case "2":
                return ok("", "filtros", arr(rutas("zona").stream().flatMap(r -> ids(r, "zonas").stream()).distinct().sorted()
                        .collect(Collectors.toList()), m::zonaJson));
            case "3":
                return ok("", "filtros", arr(rutas("tipo").stream().flatMap(r -> m.explsOf(ids(r, "expl")).stream())
                        .map(x -> i(x, "tipo")).distinct().sorted().collect(Collectors.toList()), t -> obj("id_tipo", t,
                        "nombre", s(m.tipos.get(t), "nombre"), "descripcion", s(m.tipos.get(t), "descripcion"), "icono", img("tipo" + t))));
            case "4": {
                List<Double> kms = rutas("dist").stream().map(m::km).collect(Collectors.toList());
                // The range is widened to whole kilometres: routes of 3.2 and 11.7 km give 3 and
                // 12. When no route matches, both are 0.
                long min = kms.isEmpty() ? 0 : (long) Math.floor(kms.stream().min(Double::compare).get());
                long max = kms.isEmpty() ? 0 : (long) Math.ceil(kms.stream().max(Double::compare).get());
                return ok("", "filtros", obj("min_distancia", min, "max_distancia", max));
            }
            default:
                throw new Missing("filtro " + q("method"));
        }
    }

    private JsonObject autocompletar() {
        String t = plain(q("titulo"));
        JsonArray a = new JsonArray();
        // An empty term returns no suggestions rather than everything.
        if (t.isEmpty()) return ok("", "item_autocompletar", a);
        // Sources are searched in the order routes, experiences, meet-ups, explorers, zones.
        // Because item stops at 10 entries, earlier sources take the places first.
        m.rutas.values().forEach(r -> item(a, t, 0, i(r, "id"), s(r, "titulo"), "Ruta", img("ruta" + i(r, "id") + "_1")));
        m.exps.values().stream().filter(m::activa).forEach(e -> {
            if (e.tipo != 1) item(a, t, 1, e.id, e.titulo, "Experiencia", img("experiencia" + e.id));
            else if (e.inv.equals("0")) item(a, t, 2, e.id, e.titulo, "Quedada", img("experiencia" + e.id));
        });
        m.expls.values().forEach(x -> item(a, t, 3, i(x, "id"), s(x, "titulo"), "Explorador", img("explorador" + i(x, "id"))));
        m.zonas.values().forEach(z -> item(a, t, 4, i(z, "id"), s(z, "nombre"), "Zona", img("zona" + i(z, "id"))));
        return ok("", "item_autocompletar", a);
    }

    private void item(JsonArray a, String text, int tipo, int id, String titulo, String nombreTipo, String icono) {
        // Every call after the tenth match returns at once, so the list holds at most 10 items.
        if (a.size() >= 10 || !plain(titulo).contains(text)) return;
        // tipoAutocompletar, when sent, keeps a single source: 0 routes, 1 experiences, 2
        // meet-ups, 3 explorers, 4 zones.
        if (!q("tipoAutocompletar").isEmpty() && n("tipoAutocompletar") != tipo) return;
        a.add(obj("id_item", id, "titulo", titulo, "id_tipo", tipo, "titulo_tipo", nombreTipo, "icono_item", icono, "url_item", ""));
    }

    private JsonObject propuestas() {
        JsonArray a = new JsonArray();
        List<Exp> activas = filter(new ArrayList<>(m.exps.values()), m::activa);
        activas.sort(Comparator.comparing((Exp e) -> e.inicio));
        // Proposals come out in ascending posicion order. Each proposal fills only the section
        // that matches its tipo and leaves the others as empty arrays.
        m.propuestas.stream().sorted(Comparator.comparing((JsonObject o) -> i(o, "posicion"))).forEach(pr -> {
            String tipo = s(pr, "tipo");
            if (!q("tipoPropuesta").isEmpty() && !q("tipoPropuesta").equals(tipo)) return;
            if (!q("idPropuesta").isEmpty() && n("idPropuesta") != i(pr, "id")) return;
            int id = i(pr, "id");
            List<Integer> items = ids(pr, "items");
            JsonObject o = obj("id_propuesta", id, "titulo", s(pr, "titulo"), "descripcion", s(pr, "descripcion"),
                    "tipo_propuesta", tipo, "fecha_inicio", now(), "fecha_fin", "", "posicion", i(pr, "posicion"));
            o.add("ruta_propuesta", arr(filter(new ArrayList<>(m.rutas.values()), r -> tipo.equals("0") && items.contains(i(r, "id"))),
                    r -> with(m.rutaJson(r), id)));
            o.add("experiencia_propuesta", arr(filter(activas, e -> tipo.equals("1") && items.contains(e.id)), e -> m.expJson(e, n("idUsuario"))));
            // tipo "2" ignores the proposal's items and lists every active public community
            // meet-up; tipo "5" lists every active company meet-up in the same way.
            o.add("quedada_comunidad_propuesta", arr(filter(activas, e -> tipo.equals("2") && comunidad(e) && e.inv.equals("0")),
                    e -> m.expJson(e, 0)));
            o.add("quedada_empresa_propuesta", arr(filter(activas, e -> tipo.equals("5") && e.tipo == 1 && e.usuario == 0),
                    e -> m.expJson(e, 0)));
            o.add("explorador_propuesta", arr(tipo.equals("3") ? m.explsOf(items) : List.<JsonObject>of(), x -> with(m.explJson(x), id)));
            o.add("zona_propuesta", arr(tipo.equals("4") ? items : List.<Integer>of(), z -> with(m.zonaJson(z), id)));
            a.add(o);
        });
        return ok("", "propuesta", a);
    }

    private static JsonObject with(JsonObject o, int idPropuesta) {
        // Changes the given object and returns it; the proposal id is added as a string.
        o.addProperty("id_propuesta", String.valueOf(idPropuesta));
        return o;
    }

    private JsonObject consultarExplorador() {
        if (!q("idExploradorGlobal").isEmpty()) {
            // The detail lists the other explorers on every route that includes this one, without
            // duplicates, and the active experiences that either name this explorer or run on one
            // of those routes.
            JsonObject x = found(m.expls, n("idExploradorGlobal"));
            int id = i(x, "id");
            List<Integer> rutas = m.rutas.values().stream().filter(r -> ids(r, "expl").contains(id)).map(r -> i(r, "id"))
                    .collect(Collectors.toList());
            List<JsonObject> cerca = m.explsOf(m.rutas.values().stream().filter(r -> rutas.contains(i(r, "id")))
                    .flatMap(r -> ids(r, "expl").stream()).filter(o -> o != id).distinct().collect(Collectors.toList()));
            List<Exp> on = filter(new ArrayList<>(m.exps.values()), e -> m.activa(e) && (e.expl.contains(id) || rutas.contains(e.ruta)));
            JsonObject o = m.explJson(x);
            o.add("explorador_ruta", arr(cerca, m::explJson));
            o.add("experiencia_ruta", arr(filter(on, e -> e.tipo != 1), e -> m.expJson(e, 0)));
            o.add("quedada_comunidad_ruta", arr(filter(on, e -> comunidad(e) && e.inv.equals("0")), e -> m.expJson(e, 0)));
            return ok("", "establecimiento", o);
        }
        List<JsonObject> list = new ArrayList<>(m.expls.values());
        if (!q("idServicio").isEmpty()) list = filter(list, x -> ids(x, "servicios").contains(n("idServicio")));
        // idCategoria filters by the category of the explorer's type, not of a route.
        if (!q("idCategoria").isEmpty()) list = filter(list, x -> i(m.tipos.get(i(x, "tipo")), "cat") == n("idCategoria"));
        return ok("", "establecimiento", m.porTipo(list));
    }

    // ---------------------------------------------------------------- tracking service

    private JsonObject registrarTelefono() {
        // A phone number is verified in two steps. A call without the right code stores a new code
        // and answers verificarTelefono "1"; a later call with that code answers "0" together with
        // the number's user id.
        String tel = q("telefono");
        // A missing number ends in Missing and therefore an HTTP 404.
        if (tel.isEmpty()) throw new Missing("teléfono");
        String[] reg = m.phones.get(tel);
        // This user exists only to build the answer and is never put in m.users.
        User u = new User();
        u.email = q("email");
        u.usuario = "";
        if (reg != null && !q("codigoVerificar").isEmpty() && q("codigoVerificar").equals(reg[0])) {
            // The id is created on the first successful verification and reused afterwards, so
            // verifying the same number again gives the same id.
            if (reg[1] == null) reg[1] = String.valueOf(++m.nextId);
            u.id = Integer.parseInt(reg[1]);
            return ok("Teléfono verificado", "ciudadano", m.userJson(u, -1), "verificarTelefono", "0");
        }
        // %04d pads the code to four digits: 42 becomes "0042".
        String code = String.format("%04d", random.nextInt(10000));
        // A wrong code also replaces the stored code but keeps the verified id. The code is
        // printed to the console instead of being sent by SMS.
        m.phones.put(tel, new String[]{code, reg == null ? null : reg[1]});
        System.out.println("stubserver: verification code for " + tel + ": " + code);
        return ok("Te hemos enviado un código por SMS", "ciudadano", m.userJson(u, -1), "verificarTelefono", "1");
    }

    private JsonObject tracking() {
        String id = q("idUsuario");
        // Only ids that a verification has handed out can send fixes. An empty or unknown
        // idUsuario matches no entry, because unverified numbers still hold null.
        if (m.phones.values().stream().noneMatch(r -> id.equals(r[1]))) return error("404", "Usuario de seguimiento desconocido");
        // The fix is stored as given, without checking the coordinates, together with the server's
        // time.
        m.fixes.add(new String[]{id, q("latitud"), q("longitud"), q("precision"), now()});
        System.out.println("stubserver: tracking fix for " + id + ": " + q("latitud") + ", " + q("longitud"));
        return ok("Posición guardada");
    }
}
