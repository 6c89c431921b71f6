/*
 * Builds the app's HTTP POST requests for the Volley library, one static factory per server
 * operation, and decodes each reply through a single shared Gson instance. Each factory turns its
 * arguments into a String-to-String map of form fields, usually leaving out any optional argument
 * equal to "", then wraps that map with an endpoint address, the runtime Type to decode into and
 * the gson field in a CiclamadridPostRequest. None of the factories queues or sends anything; each
 * returns the built request, and the caller dispatches it and gets the decoded object or the error
 * through the two listeners it passed in. Most endpoints serve several operations, and the request
 * tells them apart by its "method" field and by which other fields are present. Caching is turned
 * off on every request except the one built by exploradoresTabFiltros.
 */
package es.quadavex.ciclamadrid.network;

import android.support.annotation.NonNull;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import es.quadavex.ciclamadrid.base.App;
import es.quadavex.ciclamadrid.dataModel.ActividadUsuarioList;
import es.quadavex.ciclamadrid.dataModel.ActividadUsuarioListDeserializer;
import es.quadavex.ciclamadrid.dataModel.AutocompletarFiltros;
import es.quadavex.ciclamadrid.dataModel.AutocompletarFiltrosDeserializer;
import es.quadavex.ciclamadrid.dataModel.BaseModel;
import es.quadavex.ciclamadrid.dataModel.BuscadorCategoriaFiltros;
import es.quadavex.ciclamadrid.dataModel.BuscadorCategoriaFiltrosDeserializer;
import es.quadavex.ciclamadrid.dataModel.BuscadorDistanciaFiltros;
import es.quadavex.ciclamadrid.dataModel.BuscadorDistanciaFiltrosDeserializer;
import es.quadavex.ciclamadrid.dataModel.BuscadorResultados;
import es.quadavex.ciclamadrid.dataModel.BuscadorResultadosDeserializer;
import es.quadavex.ciclamadrid.dataModel.BuscadorTipoExploradorFiltros;
import es.quadavex.ciclamadrid.dataModel.BuscadorTipoExploradorFiltrosDeserializer;
import es.quadavex.ciclamadrid.dataModel.BuscadorZonaFiltros;
import es.quadavex.ciclamadrid.dataModel.BuscadorZonaFiltrosDeserializer;
import es.quadavex.ciclamadrid.dataModel.ExperienciaFiltros;
import es.quadavex.ciclamadrid.dataModel.ExperienciaFiltrosDeserializer;
import es.quadavex.ciclamadrid.dataModel.ExperienciasFiltros;
import es.quadavex.ciclamadrid.dataModel.ExperienciasFiltrosDeserializer;
import es.quadavex.ciclamadrid.dataModel.ExperienciasTabFiltros;
import es.quadavex.ciclamadrid.dataModel.ExperienciasTabFiltrosDeserializer;
import es.quadavex.ciclamadrid.dataModel.ExperienciasUsuario;
import es.quadavex.ciclamadrid.dataModel.ExperienciasUsuarioDeserializer;
import es.quadavex.ciclamadrid.dataModel.Explorador;
import es.quadavex.ciclamadrid.dataModel.ExploradorDeserializer;
import es.quadavex.ciclamadrid.dataModel.ExploradorTabFiltros;
import es.quadavex.ciclamadrid.dataModel.ExploradorTabFiltrosDeserializer;
import es.quadavex.ciclamadrid.dataModel.InvitacionFiltros;
import es.quadavex.ciclamadrid.dataModel.InvitacionFiltrosDeserializer;
import es.quadavex.ciclamadrid.dataModel.OpinionFiltros;
import es.quadavex.ciclamadrid.dataModel.OpinionFiltrosDeserializer;
import es.quadavex.ciclamadrid.dataModel.OpinionesVivencia;
import es.quadavex.ciclamadrid.dataModel.OpinionesVivenciaDeserializer;
import es.quadavex.ciclamadrid.dataModel.PropuestasFiltros;
import es.quadavex.ciclamadrid.dataModel.PropuestasFiltrosDeserializer;
import es.quadavex.ciclamadrid.dataModel.RecorridoResultados;
import es.quadavex.ciclamadrid.dataModel.RecorridoResultadosDeserializer;
import es.quadavex.ciclamadrid.dataModel.RutaFiltros;
import es.quadavex.ciclamadrid.dataModel.RutaFiltrosDeserializer;
import es.quadavex.ciclamadrid.dataModel.User;
import es.quadavex.ciclamadrid.dataModel.UserDeserializer;
import es.quadavex.ciclamadrid.dataModel.UserList;
import es.quadavex.ciclamadrid.dataModel.UserListDeserializer;
import es.quadavex.ciclamadrid.utils.Constants;
import es.quadavex.ciclamadrid.utils.SessionPreferences;
import es.quadavex.ciclamadrid.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static factories and one static field, so it keeps no per-call state; the only shared
 * data are the gson field and, in experienciasFiltros, the user id read from session preferences
 * when the request is built.
 */
public class ApiRequests {

    /**
     * Built once when the class loads and shared by every request below. It holds a custom
     * deserializer for each of the 21 response classes listed here. BaseModel, used by
     * forgotPassword, followUnfollowUser and sendTrackLocation, has no adapter registered, so Gson
     * decodes it with its default reflective field mapping. registerTypeAdapter matches the exact
     * class only, so a new response type, or a subclass of one listed here, is decoded
     * reflectively unless it is added to this chain.
     */
    private static final Gson gson = new GsonBuilder()
            .registerTypeAdapter(User.class, new UserDeserializer())
            .registerTypeAdapter(UserList.class, new UserListDeserializer())
            .registerTypeAdapter(PropuestasFiltros.class, new PropuestasFiltrosDeserializer())
            .registerTypeAdapter(ExperienciasFiltros.class, new ExperienciasFiltrosDeserializer())
            .registerTypeAdapter(ExperienciasTabFiltros.class, new ExperienciasTabFiltrosDeserializer())
            .registerTypeAdapter(ExperienciasUsuario.class, new ExperienciasUsuarioDeserializer())
            .registerTypeAdapter(OpinionesVivencia.class, new OpinionesVivenciaDeserializer())
            .registerTypeAdapter(ExploradorTabFiltros.class, new ExploradorTabFiltrosDeserializer())
            .registerTypeAdapter(Explorador.class, new ExploradorDeserializer())
            .registerTypeAdapter(AutocompletarFiltros.class, new AutocompletarFiltrosDeserializer())
            .registerTypeAdapter(RutaFiltros.class, new RutaFiltrosDeserializer())
            .registerTypeAdapter(ExperienciaFiltros.class, new ExperienciaFiltrosDeserializer())
            .registerTypeAdapter(OpinionFiltros.class, new OpinionFiltrosDeserializer())
            .registerTypeAdapter(InvitacionFiltros.class, new InvitacionFiltrosDeserializer())
            .registerTypeAdapter(BuscadorCategoriaFiltros.class, new BuscadorCategoriaFiltrosDeserializer())
            .registerTypeAdapter(BuscadorZonaFiltros.class, new BuscadorZonaFiltrosDeserializer())
            .registerTypeAdapter(BuscadorTipoExploradorFiltros.class, new BuscadorTipoExploradorFiltrosDeserializer())
            .registerTypeAdapter(BuscadorDistanciaFiltros.class, new BuscadorDistanciaFiltrosDeserializer())
            .registerTypeAdapter(BuscadorResultados.class, new BuscadorResultadosDeserializer())
            .registerTypeAdapter(ActividadUsuarioList.class, new ActividadUsuarioListDeserializer())
            .registerTypeAdapter(RecorridoResultados.class, new RecorridoResultadosDeserializer())
            .create();

    //**********************************************************************************************
    //****************************************** REGISTRO ******************************************
    //**********************************************************************************************

    public static CiclamadridPostRequest registerUser(String method, String tipoUsuario, String email, String usuario,
                                                      String password, String tipoPush, String tokenPush,
                                                      String nombreFoto, String imagen,
                                                      @NonNull Response.Listener<User> listener,
                                                      @NonNull Response.ErrorListener errorListener) {

        // Each argument equal to "" is left out, so "" works as "not given". Because equals is
        // called on the argument itself, passing null instead of "" throws a NullPointerException
        // before any request is built. Callers must therefore pass "" for absent values.
        Map<String, String> params = new HashMap<>();
        if(!method.equals("")) params.put("method", method);
        if(!tipoUsuario.equals("")) params.put("tipoUsuario", tipoUsuario);
        if(!email.equals("")) params.put("email", email);
        if(!usuario.equals("")) params.put("usuario", usuario);
        if(!password.equals("")) params.put("password", password);
        if(!tipoPush.equals("")) params.put("tipoPush", tipoPush);
        if(!tokenPush.equals("")) params.put("tokenPush", tokenPush);
        // The photo fields go as a pair or not at all. For example, nombreFoto "avatar.jpg" with
        // imagen "" sends neither field, because both must be non-empty. Sending a name without
        // image data, or data without a name, is not possible through this method.
        if(!nombreFoto.equals("") && !imagen.equals("")) {
            params.put("nombreFoto", nombreFoto);
            params.put("imagen", imagen);
        }
        // The anonymous TypeToken subclass keeps the generic type at run time, so the request can
        // hand gson the exact Type, and gson then picks UserDeserializer. modifyUser and
        // updatePushToken post to this same registrar endpoint, so only the fields present, and
        // above all "method", tell the server which of the three operations is meant.
        CiclamadridPostRequest<User> gsonPostRequest = new CiclamadridPostRequest<>(
                "http://main-service.example:81/api/v2.1/ciudadano/registrar.php",
                params,
                new TypeToken<User>() {}.getType(),
                gson,
                listener, errorListener);
        // With caching off, Volley does not store this response, so sending an equal request again
        // reaches the server instead of returning an earlier account reply.
        gsonPostRequest.setShouldCache(false);
        // The request is only built here. It does nothing until the caller adds it to a Volley
        // request queue, and the caller does that.
        return gsonPostRequest;
    }

    /**
     * Shares the registrar endpoint and the User response with registerUser, but it takes an
     * idUsuario and has no tipoUsuario or push-token fields. The server therefore receives a
     * different field set under whatever "method" value the caller supplies.
     */
    public static CiclamadridPostRequest modifyUser(String method, String idUsuario, String email, String usuario,
                                                    String password, String nombreFoto, String imagen,
                                                    @NonNull Response.Listener<User> listener,
                                                    @NonNull Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        if(!method.equals("")) params.put("method", method);
        // This is the only argument here checked for null. A null or "" idUsuario is simply left
        // out. Every other argument still has equals called on it and must be non-null.
        if(idUsuario != null && !idUsuario.equals("")) params.put("idUsuario", idUsuario);
        if(!email.equals("")) params.put("email", email);
        if(!usuario.equals("")) params.put("usuario", usuario);
        if(!password.equals("")) params.put("password", password);
        // Same pairing rule as in registerUser: a new photo is sent only when both the file name
        // and the image data are non-empty; otherwise neither field goes out.
        if(!nombreFoto.equals("") && !imagen.equals("")) {
            params.put("nombreFoto", nombreFoto);
            params.put("imagen", imagen);
        }
        CiclamadridPostRequest<User> gsonPostRequest = new CiclamadridPostRequest<>(
                "http://main-service.example:81/api/v2.1/ciudadano/registrar.php",
                params,
                new TypeToken<User>() {}.getType(),
                gson,
                listener, errorListener);
        gsonPostRequest.setShouldCache(false);
        return gsonPostRequest;
    }

    /**
     * Sends only identity and push-token fields to the same registrar endpoint as registration.
     * The reply is still decoded as a full User through UserDeserializer.
     */
    public static CiclamadridPostRequest updatePushToken(String method, String idUsuario, String tipoPush, String tokenPush,
                                                         @NonNull Response.Listener<User> listener,
                                                         @NonNull Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        if(!method.equals("")) params.put("method", method);
        // All four arguments have equals called on them, so none may be null. Any of them equal to
        // "" is dropped, so the map can end up with fewer than four fields.
        if(!idUsuario.equals("")) params.put("idUsuario", idUsuario);
        if(!tipoPush.equals("")) params.put("tipoPush", tipoPush);
        if(!tokenPush.equals("")) params.put("tokenPush", tokenPush);
        CiclamadridPostRequest<User> gsonPostRequest = new CiclamadridPostRequest<>(
                "http://main-service.example:81/api/v2.1/ciudadano/registrar.php",
                params,
                new TypeToken<User>() {}.getType(),
                gson,
                listener, errorListener);
        gsonPostRequest.setShouldCache(false);
        return gsonPostRequest;
    }
    //**********************************************************************************************
    //********************************************* LOGIN ******************************************
    //**********************************************************************************************
    public static CiclamadridPostRequest loginUser(String email, String password, String tokenFacebook,
                                                   @NonNull Response.Listener<User> listener,
                                                   @NonNull Response.ErrorListener errorListener) {
        // create the params
        Map<String, String> params = new HashMap<>();
        // Unlike the registration factories, nothing is filtered here. An empty password or
        // tokenFacebook is still put into the map as an empty value, and all three keys are
        // present on every call.
        params.put("email", email);
        params.put("password", password);
        params.put("tokenFacebook", tokenFacebook);
        // Login uses its own endpoint but decodes into the same User type as registration, through
        // the registered UserDeserializer.
        CiclamadridPostRequest<User> gsonPostRequest = new CiclamadridPostRequest<>(
                "http://main-service.example:81/api/v2.1/ciudadano/login.php",
                params,
                new TypeToken<User>() {}.getType(),
                gson,
                listener, errorListener);
        gsonPostRequest.setShouldCache(false);
        return gsonPostRequest;
    }

    /**
     * The reply is decoded as BaseModel, which has no registered adapter, so gson fills it by
     * matching JSON names to its fields reflectively.
     */
    public static CiclamadridPostRequest forgotPassword(String email, @NonNull Response.Listener<BaseModel> listener,
                                                        @NonNull Response.ErrorListener errorListener) {
        // create the params
        Map<String, String> params = new HashMap<>();
        // The email is the only field. It is put in unchanged, without any check for being empty.
        params.put("email", email);
        CiclamadridPostRequest<BaseModel> gsonPostRequest = new CiclamadridPostRequest<>(
                "http://main-service.example:81/api/v2.1/ciudadano/resetPassword.php",
                params,
                new TypeToken<BaseModel>() {}.getType(),
                gson,
                listener, errorListener);
        gsonPostRequest.setShouldCache(false);
        return gsonPostRequest;
    }

    //**********************************************************************************************
    //***************************************** INVITADOS ******************************************
    //**********************************************************************************************
    public static CiclamadridPostRequest getExperienciaInvitados(String idUsuario, String idExperiencia,
                                                                 @NonNull Response.Listener<UserList> listener,
                                                                 @NonNull Response.ErrorListener errorListener) {
        // create the params
        Map<String, String> params = new HashMap<>();
        // "method" and "tipoSeguir" are fixed at "0" here. getUserList posts to the same consultar
        // endpoint with method "0" as well, so these two requests differ in the fixed tipoSeguir
        // value and in the added idExperiencia.
        params.put("method", "0");
        params.put("idUsuario", idUsuario);
        params.put("tipoSeguir", "0");
        params.put("idExperiencia", idExperiencia);

        // Decoded as a UserList through UserListDeserializer, the same type getUserList returns,
        // so callers can handle both replies the same way.
        CiclamadridPostRequest<UserList> gsonPostRequest = new CiclamadridPostRequest<>(
                "http://main-service.example:81/api/v2.1/ciudadano/consultar.php",
                params,
                new TypeToken<UserList>() {}.getType(),
                gson,
                listener, errorListener);
        gsonPostRequest.setShouldCache(false);
        return gsonPostRequest;
    }
    //**********************************************************************************************
    //******************************************** USER ********************************************
    //**********************************************************************************************
    public static CiclamadridPostRequest getUserById(long id,
                                                     @NonNull Response.Listener<User> listener,
                                                     @NonNull Response.ErrorListener errorListener) {
        // create the params
        Map<String, String> params = new HashMap<>();
        // Method "1" on the shared consultar endpoint selects the single-user lookup here, as
        // opposed to the "0" list queries. The long id is turned into text by concatenation: 42L
        // becomes "42", and a negative id such as -5L is sent as "-5" with no check.
        params.put("method", "1");
        params.put("idUsuario", "" + id);

        CiclamadridPostRequest<User> gsonPostRequest = new CiclamadridPostRequest<>(
                "http://main-service.example:81/api/v2.1/ciudadano/consultar.php",
                params,
                new TypeToken<User>() {}.getType(),
                gson,
                listener, errorListener);
        gsonPostRequest.setShouldCache(false);
        return gsonPostRequest;
    }
    /**
     * Every field is sent whether empty or not, unlike most factories in this class. The id is a
     * long, while the three filters are passed in as text.
     */
    public static CiclamadridPostRequest getUserList(long id, String tipoSeguir, String tipoUsuario, String usuario,
                                                     @NonNull Response.Listener<UserList> listener,
                                                     @NonNull Response.ErrorListener errorListener) {
        // create the params
        Map<String, String> params = new HashMap<>();
        params.put("method", "0");
        params.put("idUsuario", "" + id);
        // Concatenating with "" turns a null tipoSeguir into the four letters "null". tipoUsuario
        // and usuario on the next lines are put in as they are, so a null there stays a null map
        // value.
        params.put("tipoSeguir", "" + tipoSeguir);
        params.put("tipoUsuario", tipoUsuario);
        params.put("usuario", usuario);

        // Same endpoint and UserList result as getExperienciaInvitados. Only the method-"0" field
        // set differs between the two.
        CiclamadridPostRequest<UserList> gsonPostRequest = new CiclamadridPostRequest<>(
                "http://main-service.example:81/api/v2.1/ciudadano/consultar.php",
                params,
                new TypeToken<UserList>() {}.getType(),
                gson,
                listener, errorListener);
        gsonPostRequest.setShouldCache(false);
        return gsonPostRequest;
    }
    //**********************************************************************************************
    //*************************************** USER EXPERIENCIAS ************************************
    //**********************************************************************************************
    public static CiclamadridPostRequest getUserPlans(long id, long idExt, int esActivo,
                                                      @NonNull Response.Listener<ExperienciasUsuario> listener,
                                                      @NonNull Response.ErrorListener errorListener) {
        // create the params
        Map<String, String> params = new HashMap<>();
        // The user id is always sent, as text from concatenation. The second id, further down, is
        // optional.
        params.put("idUsuario", "" + id);
        // -1 means "no second user". For example, idExt = 7 adds idUsuarioExterno "7", while idExt
        // = -1 adds nothing. Any other value, 0 included, is sent.
        if (idExt != -1) {
            params.put("idUsuarioExterno", "" + idExt);
        }
        // Four of these fields are fixed ("1", "0", "4", "2"), and only esActivo comes from the
        // caller, as an int turned into text. Changing a fixed value changes the query for every
        // caller of getUserPlans.
        params.put("esParticipante", "1");
        params.put("esActivo", "" + esActivo);
        params.put("esBorrado", "0");
        params.put("tipoOrden", "4");
        params.put("groupBy", "2");
        // This experiencia consultar endpoint also serves experienciasFiltros,
        // experienciasTabFiltros and experienciaDetail. This call is told apart by its field set,
        // and its reply is decoded as ExperienciasUsuario.
        CiclamadridPostRequest<ExperienciasUsuario> gsonPostRequest = new CiclamadridPostRequest<>(
                "http://main-service.example:81/api/v2.1/experiencia/consultar.php",
                params,
                new TypeToken<ExperienciasUsuario>() {}.getType(),
                gson,
                listener, errorListener);
        gsonPostRequest.setShouldCache(false);
        return gsonPostRequest;
    }
    //**********************************************************************************************
    //****************************************** USER OPINION **************************************
    //**********************************************************************************************
    public static CiclamadridPostRequest getUserVivencias(long id, int tipoOpinion,
                                                          @NonNull Response.Listener<OpinionesVivencia> listener,
                                                          @NonNull Response.ErrorListener errorListener) {
        // create the params
        Map<String, String> params = new HashMap<>();
        params.put("idUsuario", "" + id);
        params.put("idExperienciaUsuario", "" + id);
        // tipoOpinion is an int turned into text, for example 2 becomes "2". "method" is fixed at
        // "0", the same value opinionDetail may send to this endpoint with different fields.
        params.put("tipoOpinion", "" + tipoOpinion);
        params.put("method", "0");

        // Decoded as OpinionesVivencia. opinionDetail uses the same opinion consultar endpoint but
        // expects an OpinionFiltros reply, so the two must not be swapped.
        CiclamadridPostRequest<OpinionesVivencia> gsonPostRequest = new CiclamadridPostRequest<>(
                "http://main-service.example:81/api/v2.1/opinion/consultar.php",
                params,
                new TypeToken<OpinionesVivencia>() {}.getType(),
                gson,
                listener, errorListener);
        gsonPostRequest.setShouldCache(false);
        return gsonPostRequest;
    }
    //**********************************************************************************************
    //************************************ USER FOLLOW **********************************************
    //**********************************************************************************************
    public static CiclamadridPostRequest followUnfollowUser(long idUser, long idFollow, String followUnfollow,
                                                            @NonNull Response.Listener<BaseModel> listener,
                                                            @NonNull Response.ErrorListener errorListener) {
        // create the params
        Map<String, String> params = new HashMap<>();
        // The caller's followUnfollow string goes in as "method", so one factory covers both
        // following and unfollowing. Concatenation turns a null into "null". tipoSeguir is fixed
        // at "6", and both ids are longs turned into text.
        params.put("method", "" + followUnfollow);
        params.put("tipoSeguir", "6");
        params.put("idUsuario", "" + idUser);
        params.put("idSeguir", "" + idFollow);
        // Only a BaseModel comes back, decoded reflectively, so callers get the generic reply
        // fields and no updated user data.
        CiclamadridPostRequest<BaseModel> gsonPostRequest = new CiclamadridPostRequest<>(
                "http://main-service.example:81/api/v2.1/app/seguir.php",
                params,
                new TypeToken<BaseModel>() {}.getType(),
                gson,
                listener, errorListener);
        gsonPostRequest.setShouldCache(false);
        return gsonPostRequest;
    }

    //**********************************************************************************************
    //**************************************** LOCATION ********************************************
    //**********************************************************************************************
    public static CiclamadridPostRequest registerUserForLocation(String email, String telefono, String codigoVerificar,
                                                                 @NonNull Response.Listener<User> listener,
                                                                 @NonNull Response.ErrorListener errorListener) {
        // create the params
        Map<String, String> params = new HashMap<>();
        // method is fixed at "1", and all three caller values are sent unfiltered, so empty
        // strings go out as empty fields.
        params.put("method", "1");
        params.put("email", email);
        params.put("telefono", telefono);
        params.put("codigoVerificar", codigoVerificar);

        // Posts to a different host from every other factory outside this location section,
        // although the path matches registerUser's. The two registrations therefore go to separate
        // services, and the reply is still decoded as a User.
        CiclamadridPostRequest<User> gsonPostRequest = new CiclamadridPostRequest<>(
                "http://tracking-service.example:81/api/v2.1/ciudadano/registrar.php",
                params,
                new TypeToken<User>() {}.getType(),
                gson,
                listener, errorListener);
        gsonPostRequest.setShouldCache(false);
        return gsonPostRequest;
    }

    /**
     * Unlike the other user factories, the user id arrives here as a String. The three coordinates
     * arrive as doubles and are turned into text below.
     */
    public static CiclamadridPostRequest sendTrackLocation(String idUser, double latitude, double longitude, double precision,
                                                           @NonNull Response.Listener<BaseModel> listener,
                                                           @NonNull Response.ErrorListener errorListener) {
        // create the params
        Map<String, String> params = new HashMap<>();
        params.put("method", "1");
        params.put("idUsuario", "" + idUser);
        // Double concatenation uses Double.toString. 40.4168 becomes "40.4168", but any magnitude
        // below 0.001 or at least 10,000,000 switches to scientific notation. A precision of
        // 0.0005 is sent as "5.0E-4", and NaN is sent as "NaN", with no rounding or checks.
        params.put("latitud", "" + latitude);
        params.put("longitud", "" + longitude);
        params.put("precision", "" + precision);

        // Posts to the tracking path on the second host, the same host as registerUserForLocation.
        // The reply is decoded as BaseModel.
        CiclamadridPostRequest<BaseModel> gsonPostRequest = new CiclamadridPostRequest<>(
                "http://tracking-service.example:81/api/v2.1/ciudadano/tracking.php",
                params,
                new TypeToken<BaseModel>() {}.getType(),
                gson,
                listener, errorListener);
        // With caching off, every position update that is built and queued goes to the server,
        // even when its coordinates repeat an earlier one.
        gsonPostRequest.setShouldCache(false);
        return gsonPostRequest;
    }

    //**********************************************************************************************
    //**************************************** PROPUESTAS FILTROS **********************************
    //**********************************************************************************************
    public static CiclamadridPostRequest propuestasFiltros(String method, String tipoPropuesta, String idPropuesta,
                                                           @NonNull Response.Listener<PropuestasFiltros> listener,
                                                           @NonNull Response.ErrorListener errorListener) {

        // All three arguments are optional by the "" rule and none may be null. A call with three
        // empty strings posts an empty form.
        Map<String, String> params = new HashMap<>();
        if(!method.equals("")) params.put("method", method);
        if(!tipoPropuesta.equals("")) params.put("tipoPropuesta", tipoPropuesta);
        if(!idPropuesta.equals("")) params.put("idPropuesta", idPropuesta);
        // Decoded as PropuestasFiltros through its registered deserializer, from the propuesta
        // consultar endpoint used by no other factory here.
        CiclamadridPostRequest<PropuestasFiltros> gsonPostRequest = new CiclamadridPostRequest<>(
                "http://main-service.example:81/api/v2.1/propuesta/consultar.php",
                params,
                new TypeToken<PropuestasFiltros>() {}.getType(),
                gson,
                listener, errorListener);
        gsonPostRequest.setShouldCache(false);
        return gsonPostRequest;
    }

    //**********************************************************************************************
    //**************************** EXPERIENCIAS FILTROS ************************************
    //**********************************************************************************************
    public static CiclamadridPostRequest experienciasFiltros(String method, String tipoExperiencia, String esActivo, String esVisible,
                                                             String esBorrado, String groupBy, String tipoCircuito,
                                                             @NonNull Response.Listener<ExperienciasFiltros> listener,
                                                             @NonNull Response.ErrorListener errorListener) {

        // "method" is put in without any check, so equals is never called on it. A null method is
        // stored as a null map value instead of throwing, while the six arguments after it must be
        // non-null.
        Map<String, String> params = new HashMap<>();
        params.put("method", method);
        // Each of the six filters is sent only when it is not "". For example, tipoExperiencia "1"
        // with every other filter empty yields just method, tipoExperiencia and, if one is stored,
        // idUsuario.
        if(!tipoExperiencia.equals("")) params.put("tipoExperiencia", tipoExperiencia);
        if(!esActivo.equals("")) params.put("esActivo", esActivo);
        if(!esVisible.equals("")) params.put("esVisible", esVisible);
        if(!esBorrado.equals("")) params.put("esBorrado", esBorrado);
        if (!groupBy.equals("")) params.put("groupBy", groupBy);
        if (!tipoCircuito.equals("")) params.put("tipoCircuito", tipoCircuito);
        // The user id is read from session preferences at the moment the request is built, with ""
        // as the default. So the field is sent only if an id is stored by then, and a logout after
        // building does not remove it from this request.
        String idUsuario = App.getSessionPreferences().getString(SessionPreferences.KEY_ID_USUARIO, "");
        if(!idUsuario.equals("")) params.put("idUsuario", idUsuario);

        // Same endpoint as experienciasTabFiltros. Besides the session id, the two differ only in
        // the Type, and so in the deserializer gson applies to the reply.
        CiclamadridPostRequest<ExperienciasFiltros> gsonPostRequest = new CiclamadridPostRequest<>(
                "http://main-service.example:81/api/v2.1/experiencia/consultar.php",
                params,
                new TypeToken<ExperienciasFiltros>() {}.getType(),
                gson,
                listener, errorListener);
        gsonPostRequest.setShouldCache(false);
        return gsonPostRequest;
    }

    //**********************************************************************************************
    //**************************** EXPERIENCIAS TAB FILTROS ****************************************
    //**********************************************************************************************
    public static CiclamadridPostRequest experienciasTabFiltros(String method, String tipoExperiencia, String esActivo, String esVisible,
                                                                String esBorrado, String groupBy, String tipoCircuito,
                                                                @NonNull Response.Listener<ExperienciasTabFiltros> listener,
                                                                @NonNull Response.ErrorListener errorListener) {

        // The field rules match experienciasFiltros line for line, except that no session user id
        // is added. Two calls with equal arguments therefore send the same form no matter who is
        // logged in.
        Map<String, String> params = new HashMap<>();
        params.put("method", method);
        if (!tipoExperiencia.equals("")) params.put("tipoExperiencia", tipoExperiencia);
        if (!esActivo.equals("")) params.put("esActivo", esActivo);
        if (!esVisible.equals("")) params.put("esVisible", esVisible);
        if (!esBorrado.equals("")) params.put("esBorrado", esBorrado);
        if (!groupBy.equals("")) params.put("groupBy", groupBy);
        if (!tipoCircuito.equals("")) params.put("tipoCircuito", tipoCircuito);

        // Decoded as ExperienciasTabFiltros through its own registered deserializer, even though
        // the endpoint is shared with the other experiencia queries.
        CiclamadridPostRequest<ExperienciasTabFiltros> gsonPostRequest = new CiclamadridPostRequest<>(
                "http://main-service.example:81/api/v2.1/experiencia/consultar.php",
                params,
                new TypeToken<ExperienciasTabFiltros>() {}.getType(),
                gson,
                listener, errorListener);
        gsonPostRequest.setShouldCache(false);
        return gsonPostRequest;
    }

    //**********************************************************************************************
    //******************************** EXPLORADORES TAB FILTROS ************************************
    //**********************************************************************************************
    public static CiclamadridPostRequest exploradoresTabFiltros(String method, String idCategoria, String tipoCategoria, String groupBy,
                                                                @NonNull Response.Listener<ExploradorTabFiltros> listener,
                                                                @NonNull Response.ErrorListener errorListener) {

        // "method" is unconditional, and the three filters follow the "" rule, so these arguments
        // must be non-null.
        Map<String, String> params = new HashMap<>();
        params.put("method", method);
        if(!idCategoria.equals("")) params.put("idCategoria", idCategoria);
        if(!tipoCategoria.equals("")) params.put("tipoCategoria", tipoCategoria);
        if (!groupBy.equals("")) params.put("groupBy", groupBy);

        // getServiceByType shares this endpoint and this ExploradorTabFiltros result type but
        // sends idServicio instead of the category fields.
        CiclamadridPostRequest<ExploradorTabFiltros> gsonPostRequest = new CiclamadridPostRequest<>(
                "http://main-service.example:81/api/v2.1/explorador/consultar.php",
                params,
                new TypeToken<ExploradorTabFiltros>() {}.getType(),
                gson,
                listener, errorListener);
        // This is the only factory that leaves Volley caching on. Its response may be stored in
        // Volley's cache and served from there for a matching later request, so new server data
        // may not show up right away.
        gsonPostRequest.setShouldCache(true);
        return gsonPostRequest;
    }

    //**********************************************************************************************
    //******************************** GET SERVICIOS EXPLORADOR ************************************
    //**********************************************************************************************
    public static CiclamadridPostRequest getServiceByType(String method, String idServicio, String groupBy,
                                                          @NonNull Response.Listener<ExploradorTabFiltros> listener,
                                                          @NonNull Response.ErrorListener errorListener) {

        // Same endpoint and result type as exploradoresTabFiltros, but with idServicio in place of
        // idCategoria and tipoCategoria, and with caching off.
        Map<String, String> params = new HashMap<>();
        params.put("method", method);
        if(!idServicio.equals("")) params.put("idServicio", idServicio);
        if (!groupBy.equals("")) params.put("groupBy", groupBy);

        CiclamadridPostRequest<ExploradorTabFiltros> gsonPostRequest = new CiclamadridPostRequest<>(
                "http://main-service.example:81/api/v2.1/explorador/consultar.php",
                params,
                new TypeToken<ExploradorTabFiltros>() {}.getType(),
                gson,
                listener, errorListener);
        gsonPostRequest.setShouldCache(false);
        return gsonPostRequest;
    }

    //**********************************************************************************************
    //******************************** GET ACTIVIDAD USUARIO ***************************************
    //**********************************************************************************************
    public static CiclamadridPostRequest getActividadByType(String idUsuario, long tipoPublico,
                                                          @NonNull Response.Listener<ActividadUsuarioList> listener,
                                                          @NonNull Response.ErrorListener errorListener) {

        Map<String, String> params = new HashMap<>();
        // "method" is fixed at "3" on the actividad endpoint, and idUsuario is put in unfiltered.
        // Even an empty id is sent as an empty field.
        params.put("method", "3");
        params.put("idUsuario", idUsuario);
        // The long tipoPublico becomes text through concatenation, for example 1L becomes "1". The
        // reply is decoded into an ActividadUsuarioList.
        params.put("tipoPublico", "" + tipoPublico);

        CiclamadridPostRequest<ActividadUsuarioList> gsonPostRequest = new CiclamadridPostRequest<>(
                "http://main-service.example:81/api/v2.1/ciudadano/actividad.php",
                params,
                new TypeToken<ActividadUsuarioList>() {}.getType(),
                gson,
                listener, errorListener);
        gsonPostRequest.setShouldCache(false);
        return gsonPostRequest;
    }

    //**********************************************************************************************
    //*************************** AUTOCOMPLETE SEARCH PARAMS ***************************************
    //**********************************************************************************************

    public static CiclamadridPostRequest homeAutocompleteSearch(String method, String tipoAutocompletar, String titulo,
                                                                @NonNull Response.Listener<AutocompletarFiltros> listener,
                                                           @NonNull Response.ErrorListener errorListener) {

        Map<String, String> params = new HashMap<>();
        // An empty titulo, for instance when the search box has just been cleared, drops the
        // titulo field, so only method and any tipoAutocompletar are sent.
        params.put("method", method);
        if(!tipoAutocompletar.equals("")) params.put("tipoAutocompletar", tipoAutocompletar);
        if(!titulo.equals("")) params.put("titulo", titulo);

        CiclamadridPostRequest<AutocompletarFiltros> gsonPostRequest = new CiclamadridPostRequest<>(
                "http://main-service.example:81/api/v2.1/app/autocompletar.php ",
                params,
                new TypeToken<AutocompletarFiltros>() {}.getType(),
                gson,
                listener, errorListener);
        gsonPostRequest.setShouldCache(false);
        return gsonPostRequest;

    }

    //**********************************************************************************************
    //*************************** RUTA DETAIL ******************************************************
    //**********************************************************************************************

    public static CiclamadridPostRequest rutaDetail(String method, String idRuta,
                                                    @NonNull Response.Listener<RutaFiltros> listener,
                                                    @NonNull Response.ErrorListener errorListener) {

        Map<String, String> params = new HashMap<>();
        // An empty idRuta leaves only "method" in the form. No request is refused here, so the
        // caller must pass a real id for a detail lookup.
        params.put("method", method);
        if(!idRuta.equals("")) params.put("idRuta", idRuta);

        CiclamadridPostRequest<RutaFiltros> gsonPostRequest = new CiclamadridPostRequest<>(
                "http://main-service.example:81/api/v2.1/ruta/consultar.php ",
                params,
                new TypeToken<RutaFiltros>() {}.getType(),
                gson,
                listener, errorListener);
        gsonPostRequest.setShouldCache(false);
        return gsonPostRequest;

    }
    //**********************************************************************************************
    //*************************** EXPERIENCIA DETAIL **********************************************
    //**********************************************************************************************

    public static CiclamadridPostRequest experienciaDetail(String method, String idExperiencia,
                                                           @NonNull Response.Listener<ExperienciaFiltros> listener,
                                                           @NonNull Response.ErrorListener errorListener) {

        Map<String, String> params = new HashMap<>();
        // Shares the experiencia consultar endpoint with the list queries but decodes into
        // ExperienciaFiltros, the same type createPlan receives after saving a plan.
        params.put("method", method);
        if(!idExperiencia.equals("")) params.put("idExperiencia", idExperiencia);

        CiclamadridPostRequest<ExperienciaFiltros> gsonPostRequest = new CiclamadridPostRequest<>(
                "http://main-service.example:81/api/v2.1/experiencia/consultar.php ",
                params,
                new TypeToken<ExperienciaFiltros>() {}.getType(),
                gson,
                listener, errorListener);
        gsonPostRequest.setShouldCache(false);
        return gsonPostRequest;

    }

    //**********************************************************************************************
    //*************************** EXPLORADOR DETAIL **********************************************
    //**********************************************************************************************

    public static CiclamadridPostRequest exploradorDetail(String method, String idExplorador,
                                                          @NonNull Response.Listener<Explorador> listener,
                                                          @NonNull Response.ErrorListener errorListener) {

        Map<String, String> params = new HashMap<>();
        params.put("method", method);
        // The caller's idExplorador is sent under the key "idExploradorGlobal", not under a key of
        // the same name. Whatever reads the server side sees only that key.
        if(!idExplorador.equals("")) params.put("idExploradorGlobal", idExplorador);

        // Decoded as a single Explorador through ExploradorDeserializer, while the other
        // explorador consultar calls get an ExploradorTabFiltros.
        CiclamadridPostRequest<Explorador> gsonPostRequest = new CiclamadridPostRequest<>(
                "http://main-service.example:81/api/v2.1/explorador/consultar.php ",
                params,
                new TypeToken<Explorador>() {}.getType(),
                gson,
                listener, errorListener);
        gsonPostRequest.setShouldCache(false);
        return gsonPostRequest;

    }

    //**********************************************************************************************
    //*************************** OPINION DETAIL **********************************************
    //**********************************************************************************************

    public static CiclamadridPostRequest opinionDetail(String method, String idComentario, String tipoOpinion,
                                                       @NonNull Response.Listener<OpinionFiltros> listener,
                                                       @NonNull Response.ErrorListener errorListener) {

        Map<String, String> params = new HashMap<>();
        // Unlike the other detail factories, even "method" follows the "" rule here, so all three
        // arguments must be non-null. A call with only an idComentario sends no method at all.
        if(!method.equals("")) params.put("method", method);
        if(!tipoOpinion.equals("")) params.put("tipoOpinion", tipoOpinion);
        if(!idComentario.equals("")) params.put("idComentario", idComentario);
        // Same opinion consultar endpoint as getUserVivencias, but decoded into OpinionFiltros.
        CiclamadridPostRequest<OpinionFiltros> gsonPostRequest = new CiclamadridPostRequest<>(
                "http://main-service.example:81/api/v2.1/opinion/consultar.php ",
                params,
                new TypeToken<OpinionFiltros>() {}.getType(),
                gson,
                listener, errorListener);
        gsonPostRequest.setShouldCache(false);
        return gsonPostRequest;

    }

    //**********************************************************************************************
    //*************************** INVITACION **********************************************
    //**********************************************************************************************

    public static CiclamadridPostRequest invitacion(String method, String idUsuario, String idInvitacion,
                                                    String tipoInvitacion, String estadoInvitacion,
                                                    @NonNull Response.Listener<InvitacionFiltros> listener,
                                                    @NonNull Response.ErrorListener errorListener) {

        Map<String, String> params = new HashMap<>();
        if(!method.equals("")) params.put("method", method);
        if(!idUsuario.equals("")) params.put("idUsuario", idUsuario);
        // Two fields are renamed on the way out: idInvitacion goes as "idItem", and
        // estadoInvitacion, on the last filtered line below, goes as "estadoInvitado". Code that
        // reads the server side must use those keys.
        if(!idInvitacion.equals("")) params.put("idItem", idInvitacion);
        if(!tipoInvitacion.equals("")) params.put("tipoInvitacion", tipoInvitacion);
        if(!estadoInvitacion.equals("")) params.put("estadoInvitado", estadoInvitacion);

        // Posts to the invitar endpoint, and the reply is decoded as InvitacionFiltros. Each field
        // follows the "" rule, so any argument equal to "" is not sent.
        CiclamadridPostRequest<InvitacionFiltros> gsonPostRequest = new CiclamadridPostRequest<>(
                "http://main-service.example:81/api/v2.1/app/invitar.php ",
                params,
                new TypeToken<InvitacionFiltros>() {}.getType(),
                gson,
                listener, errorListener);
        gsonPostRequest.setShouldCache(false);
        return gsonPostRequest;
    }

    //**********************************************************************************************
    //*************************** BUSCADOR CATEGORIAS **********************************************
    //**********************************************************************************************

    public static CiclamadridPostRequest buscadorCategorias(String method, String tipoFiltro, String idZona, String idTipoExplorador,
                                                            String minDistancia, String maxDistancia, String idCategoriaExplorador,
                                                            @NonNull Response.Listener<BuscadorCategoriaFiltros> listener,
                                                            @NonNull Response.ErrorListener errorListener) {

        Map<String, String> params = new HashMap<>();
        // The four filter factories from here on post to the same filtros endpoint. Each one sends
        // the other filters already chosen, but not the field of its own kind: this one has no
        // idCategoria. It adds idCategoriaExplorador instead.
        if(!method.equals("")) params.put("method", method);
        if(!tipoFiltro.equals("")) params.put("tipoFiltro", tipoFiltro);
        if(!idZona.equals("")) params.put("idZona", idZona);
        if(!idTipoExplorador.equals("")) params.put("idTipoExplorador", idTipoExplorador);
        if(!minDistancia.equals("")) params.put("minDistancia", minDistancia);
        if(!maxDistancia.equals("")) params.put("maxDistancia", maxDistancia);
        if(!idCategoriaExplorador.equals("")) params.put("idCategoriaExplorador", idCategoriaExplorador);
        // Decoded as BuscadorCategoriaFiltros. The endpoint is shared with the zone, explorer-type
        // and distance filters, so the Type is what keeps the four replies apart on the client.
        CiclamadridPostRequest<BuscadorCategoriaFiltros> gsonPostRequest = new CiclamadridPostRequest<>(
                "http://main-service.example:81/api/v2.1/app/filtros.php ",
                params,
                new TypeToken<BuscadorCategoriaFiltros>() {}.getType(),
                gson,
                listener, errorListener);
        gsonPostRequest.setShouldCache(false);
        return gsonPostRequest;
    }

    //**********************************************************************************************
    //*************************** BUSCADOR ZONAS **********************************************
    //**********************************************************************************************

    public static CiclamadridPostRequest buscadorZonas(String method, String tipoFiltro, String idCategoria, String idTipoExplorador,
                                                       String minDistancia, String maxDistancia,
                                                       @NonNull Response.Listener<BuscadorZonaFiltros> listener,
                                                       @NonNull Response.ErrorListener errorListener) {

        Map<String, String> params = new HashMap<>();
        // The zone list request omits idZona and sends the category, explorer type and distance
        // range when they are not "".
        if(!method.equals("")) params.put("method", method);
        if(!tipoFiltro.equals("")) params.put("tipoFiltro", tipoFiltro);
        if(!idCategoria.equals("")) params.put("idCategoria", idCategoria);
        if(!idTipoExplorador.equals("")) params.put("idTipoExplorador", idTipoExplorador);
        if(!minDistancia.equals("")) params.put("minDistancia", minDistancia);
        if(!maxDistancia.equals("")) params.put("maxDistancia", maxDistancia);
        // Decoded through BuscadorZonaFiltrosDeserializer from the shared filtros endpoint.
        CiclamadridPostRequest<BuscadorZonaFiltros> gsonPostRequest = new CiclamadridPostRequest<>(
                "http://main-service.example:81/api/v2.1/app/filtros.php ",
                params,
                new TypeToken<BuscadorZonaFiltros>() {}.getType(),
                gson,
                listener, errorListener);
        gsonPostRequest.setShouldCache(false);
        return gsonPostRequest;
    }

    //**********************************************************************************************
    //*************************** BUSCADOR TIPO EXPLORADORES **********************************************
    //**********************************************************************************************

    public static CiclamadridPostRequest buscadorTipoExploradores(String method, String tipoFiltro, String idCategoriaRuta, String idZona,
                                                                  String minDistancia, String maxDistancia, String tipoCategoria,
                                                                  @NonNull Response.Listener<BuscadorTipoExploradorFiltros> listener,
                                                                  @NonNull Response.ErrorListener errorListener) {

        Map<String, String> params = new HashMap<>();
        // There is no idTipoExplorador field here. The category goes under the key
        // "idCategoriaRuta", not "idCategoria" as in the zone and distance filters, and
        // tipoCategoria is added.
        if(!method.equals("")) params.put("method", method);
        if(!tipoFiltro.equals("")) params.put("tipoFiltro", tipoFiltro);
        if(!idCategoriaRuta.equals("")) params.put("idCategoriaRuta", idCategoriaRuta);
        if(!idZona.equals("")) params.put("idZona", idZona);
        if(!minDistancia.equals("")) params.put("minDistancia", minDistancia);
        if(!maxDistancia.equals("")) params.put("maxDistancia", maxDistancia);
        if(!tipoCategoria.equals("")) params.put("tipoCategoria", tipoCategoria);
        // Decoded through BuscadorTipoExploradorFiltrosDeserializer from the shared filtros
        // endpoint.
        CiclamadridPostRequest<BuscadorTipoExploradorFiltros> gsonPostRequest = new CiclamadridPostRequest<>(
                "http://main-service.example:81/api/v2.1/app/filtros.php ",
                params,
                new TypeToken<BuscadorTipoExploradorFiltros>() {}.getType(),
                gson,
                listener, errorListener);
        gsonPostRequest.setShouldCache(false);
        return gsonPostRequest;
    }

    //**********************************************************************************************
    //*************************** BUSCADOR DISTANCIAS **********************************************
    //**********************************************************************************************

    public static CiclamadridPostRequest buscadorDistancias(String method, String tipoFiltro, String idCategoria, String idZona,
                                                            String idTipoExplorador,
                                                            @NonNull Response.Listener<BuscadorDistanciaFiltros> listener,
                                                            @NonNull Response.ErrorListener errorListener) {

        Map<String, String> params = new HashMap<>();
        // Neither distance bound is sent. For example, with only zone "3" chosen and the other
        // filters passed as "", the form holds method, tipoFiltro (if given) and idZona "3".
        if(!method.equals("")) params.put("method", method);
        if(!tipoFiltro.equals("")) params.put("tipoFiltro", tipoFiltro);
        if(!idCategoria.equals("")) params.put("idCategoria", idCategoria);
        if(!idZona.equals("")) params.put("idZona", idZona);
        if(!idTipoExplorador.equals("")) params.put("idTipoExplorador", idTipoExplorador);
        // Decoded through BuscadorDistanciaFiltrosDeserializer from the shared filtros endpoint.
        CiclamadridPostRequest<BuscadorDistanciaFiltros> gsonPostRequest = new CiclamadridPostRequest<>(
                "http://main-service.example:81/api/v2.1/app/filtros.php ",
                params,
                new TypeToken<BuscadorDistanciaFiltros>() {}.getType(),
                gson,
                listener, errorListener);
        gsonPostRequest.setShouldCache(false);
        return gsonPostRequest;
    }

    //**********************************************************************************************
    //************************************** BUSCADOR RESULTADOS ***********************************
    //**********************************************************************************************

    public static CiclamadridPostRequest search(String method, String idCategoria, String idZona, String idTipoExplorador,
                                                String minDistancia, String maxDistancia,
                                                @NonNull Response.Listener<BuscadorResultados> listener,
                                                @NonNull Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        // "method" is unconditional, while all five filters follow the "" rule. minDistancia ""
        // with maxDistancia "20" sends only the upper bound, and the values are passed through as
        // text with no check that min is at most max.
        params.put("method", method);
        if(!idCategoria.equals("")) params.put("idCategoria", idCategoria);
        if(!idZona.equals("")) params.put("idZona", idZona);
        if(!idTipoExplorador.equals("")) params.put("idTipoExplorador", idTipoExplorador);
        if(!minDistancia.equals("")) params.put("minDistancia", minDistancia);
        if(!maxDistancia.equals("")) params.put("maxDistancia", maxDistancia);

        // Posts to the ruta consultar endpoint that rutaDetail and searchRutasRecorridos also use,
        // and decodes into BuscadorResultados.
        CiclamadridPostRequest<BuscadorResultados> gsonPostRequest = new CiclamadridPostRequest<>(
                "http://main-service.example:81/api/v2.1/ruta/consultar.php ",
                params,
                new TypeToken<BuscadorResultados>() {}.getType(),
                gson,
                listener, errorListener);
        gsonPostRequest.setShouldCache(false);
        return gsonPostRequest;
    }

    //**********************************************************************************************
    //************************************** BUSCADOR RESULTADOS RUTAS / RECORRIDOS ****************
    //**********************************************************************************************
    public static CiclamadridPostRequest searchRutasRecorridos(String method, String idCategoria,
                                                               @NonNull Response.Listener<RecorridoResultados> listener,
                                                               @NonNull Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("method", method);
        // The caller's idCategoria is sent as "idCategoriaRuta", and groupBy is fixed at "0" on
        // every call. The reply is decoded into RecorridoResultados.
        if(!idCategoria.equals("")) params.put("idCategoriaRuta", idCategoria);
        params.put("groupBy", "0");
        CiclamadridPostRequest<RecorridoResultados> gsonPostRequest = new CiclamadridPostRequest<>(
                "http://main-service.example:81/api/v2.1/ruta/consultar.php ",
                params,
                new TypeToken<RecorridoResultados>() {}.getType(),
                gson,
                listener, errorListener);
        gsonPostRequest.setShouldCache(false);
        return gsonPostRequest;
    }

    //**********************************************************************************************
    //************************************** GESTIONAR EXPERIENCIA ******************************************
    //**********************************************************************************************

    public static CiclamadridPostRequest createPlan(String method,String idExperiencia, String idUsuario, String idRuta,
                                                                 String idsExplorador,String fechaInicio,String tipoInvitacion,
                                                                 String idsUsuario, String maxUsuario,String direccionQuedar,
                                                                 String codpostalQuedar,String latitudQuedar,String longitudQuedar,
                                                                 String titulo,String descripcion,String imagen,
                                                                 @NonNull Response.Listener<ExperienciaFiltros> listener,
                                                                 @NonNull Response.ErrorListener errorListener) {

        Map<String, String> params = new HashMap<>();
        // These seven fields are put in without checks, so empty strings are sent as empty fields
        // and nulls are stored as null map values.
        params.put("method", method);
        params.put("idExperiencia", idExperiencia);
        params.put("idUsuario", idUsuario);
        params.put("idRuta", idRuta);
        params.put("idsExplorador", idsExplorador);
        params.put("fechaInicio", fechaInicio);
        params.put("tipoInvitacion", tipoInvitacion);
        // tipoInvitacion is compared with equals, so it must be non-null. When it equals the
        // followers constant, only idsUsuario is added; when it equals the whole-community
        // constant, only maxUsuario is added; for any other value, neither is sent.
        if(tipoInvitacion.equals(Constants.PLAN_INVITAR_SEGUIDORES)) {
            params.put("idsUsuario", idsUsuario);
        } else if (tipoInvitacion.equals(Constants.PLAN_INVITAR_TODA_LA_COMUNIDAD)) {
            params.put("maxUsuario", maxUsuario);
        }
        // Only null leaves the address out. An empty address is still sent.
        if(direccionQuedar!=null) {
            params.put("direccionQuedar", direccionQuedar);
        }
        // The postal code is sent only if it is non-null and Utils.isValidCodigoPostal accepts it.
        // A rejected code is dropped without error, and the plan request is still built without
        // it.
        if(codpostalQuedar!=null) {
            if(Utils.isValidCodigoPostal(codpostalQuedar)){
                params.put("codpostalQuedar", codpostalQuedar);
            }
        }
        // The coordinates arrive as text and go in unchanged, with no parsing or range check. The
        // title and description after them follow the same rule.
        params.put("latitudQuedar", latitudQuedar);
        params.put("longitudQuedar", longitudQuedar);
        params.put("titulo", titulo);
        params.put("descripcion", descripcion);
        // When image data is present, the file name is set to "image.jpg" whatever the caller's
        // original name was.
        if(imagen!=null && !imagen.equals("")) {
            params.put("nombreFoto", "image.jpg");
        }
        // imagen is put in even when the check above found it null or empty, so the key is present
        // on every call. Only nombreFoto depends on that check.
        params.put("imagen", imagen);
        // Posts to the experiencia gestionar endpoint, and the reply is decoded as
        // ExperienciaFiltros, the same type experienciaDetail returns.
        CiclamadridPostRequest<ExperienciaFiltros> gsonPostRequest = new CiclamadridPostRequest<>(
                "http://main-service.example:81/api/v2.1/experiencia/gestionar.php ",
                params,
                new TypeToken<ExperienciaFiltros>() {}.getType(),
                gson,
                listener, errorListener);
        gsonPostRequest.setShouldCache(false);
        return gsonPostRequest;
    }

    //**********************************************************************************************
    //************************************** GESTIONAR OPINION ******************************************
    //**********************************************************************************************

    public static CiclamadridPostRequest createVivencia(String method, String idComentario, String idUsuario, String idItem,
                                                       String tipoOpinion, String titulo, String descripcion, String nombreFoto,
                                                       String imagen,
                                                       @NonNull Response.Listener<OpinionFiltros> listener,
                                                       @NonNull Response.ErrorListener errorListener) {

        Map<String, String> params = new HashMap<>();
        // All nine fields are put in without filtering, including an empty idComentario,
        // nombreFoto or imagen, so the caller decides what each one holds.
        params.put("method", method);
        params.put("idComentario", idComentario);
        params.put("idUsuario", idUsuario);
        params.put("idItem", idItem);
        params.put("tipoOpinion", tipoOpinion);
        params.put("titulo", titulo);
        params.put("descripcion", descripcion);
        params.put("nombreFoto", nombreFoto);
        params.put("imagen", imagen);
        // Posts to the opinion gestionar endpoint and decodes the reply as OpinionFiltros, the
        // type opinionDetail also yields.
        CiclamadridPostRequest<OpinionFiltros> gsonPostRequest = new CiclamadridPostRequest<>(
                "http://main-service.example:81/api/v2.1/opinion/gestionar.php ",
                params,
                new TypeToken<OpinionFiltros>() {}.getType(),
                gson,
                listener, errorListener);
        // Caching stays off here, as in every other factory except exploradoresTabFiltros.
        gsonPostRequest.setShouldCache(false);
        return gsonPostRequest;
    }


}
