package es.quadavex.ciclamadrid.network;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * POST of form parameters whose JSON answer is parsed with the given Gson into T. The server's
 * text is Spanish, so an answer without a charset is read as UTF-8.
 */
public class CiclamadridPostRequest<T> extends Request<T> {

    private final Map<String, String> params;
    private final Type type;
    private final Gson gson;
    private final Response.Listener<T> listener;

    public CiclamadridPostRequest(String url, Map<String, String> params, Type type, Gson gson,
                                  Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.params = params;
        this.type = type;
        this.gson = gson;
        this.listener = listener;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            T result = gson.fromJson(json, type);
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Covers a bad charset, malformed JSON and the deserializers' own failures.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }
}
