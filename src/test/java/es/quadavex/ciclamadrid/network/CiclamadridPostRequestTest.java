/*
 * Sends real Volley requests built by ApiRequests through App's queue to an in-process HttpServer
 * and checks what the server received and which listener got the answer. Each test sets status,
 * contentType and answer before sending. The server thread's handler replies with them and records
 * the request's method, path and body. The success listener fills result and the shared
 * errorListener fills error, and waitForAnswer polls the main looper until one of them is set.
 */
package es.quadavex.ciclamadrid.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import es.quadavex.ciclamadrid.base.App;
import es.quadavex.ciclamadrid.dataModel.BaseModel;
import es.quadavex.ciclamadrid.dataModel.User;

/**
 * Requests built by ApiRequests go through App's queue to a local server (the JVM's http proxy
 * settings send the app's hosts to it) and come back to the listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class CiclamadridPostRequestTest {

    /**
     * These three, with contentType, must be set before App.addRequest, because the handler reads
     * them while answering on the server's thread.
     */
    private HttpServer server;
    private int status;
    private String answer;
    private String contentType;
    /**
     * Written by the handler and read only after waitForAnswer returns, once a listener has fired
     * for the reply that followed them.
     */
    private String receivedMethod;
    private String receivedPath;
    private String receivedBody;
    /**
     * Exactly one of these is expected to be non-null after a request; waitForAnswer stops as soon
     * as either is.
     */
    private Object result;
    private VolleyError error;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the OS choose a free port, which is read back below for the proxy port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        // An empty exclusion list means no host bypasses the proxy, so requests to local addresses
        // also reach this server.
        System.setProperty("http.nonProxyHosts", "");
    }

    @After
    public void tearDown() {
        // A delay of zero stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws java.io.IOException {
        receivedMethod = exchange.getRequestMethod();
        receivedPath = exchange.getRequestURI().getPath();
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads until read returns -1 at end of stream, so the whole form body is kept for the
        // assertions.
        for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
        receivedBody = body.toString("UTF-8");
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        // The length must be the UTF-8 byte count and not answer.length(): the ñ in "Contraseña"
        // is two bytes, so a character count would be one short and cut the body.
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private final Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            error = volleyError;
        }
    };

    /** Lets the paused main looper deliver Volley's answer, for up to ten seconds. */
    private void waitForAnswer() throws InterruptedException {
        // The cap is 500 rounds of 20 ms, about ten seconds. Each idle() runs the delivery Volley
        // posted to the main looper, which does not run on its own under Robolectric.
        for (int i = 0; i < 500 && result == null && error == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void answerComesBackParsedAsUtf8() throws Exception {
        status = 200;
        // No charset in the header: the Spanish text must still be read as UTF-8.
        contentType = "application/json";
        answer = "{\"success\":\"1\",\"code\":\"200\",\"info\":\"Contraseña enviada\",\"timestamp\":\"t\"}";

        App.addRequest(ApiRequests.forgotPassword("ana@example.com", new Response.Listener<BaseModel>() {
            @Override
            public void onResponse(BaseModel baseModel) {
                result = baseModel;
            }
        }, errorListener), "test");
        waitForAnswer();

        assertNull(error);
        assertEquals("POST", receivedMethod);
        assertEquals("/api/v2.1/ciudadano/resetPassword.php", receivedPath);
        // Form encoding turns @ into %40. startsWith allows for further parameters after the
        // email.
        assertTrue(receivedBody.startsWith("email=ana%40example.com"));
        BaseModel baseModel = (BaseModel) result;
        assertEquals("200", baseModel.getCode());
        assertEquals("Contraseña enviada", baseModel.getInfo());
    }

    @Test
    public void answerTheDeserializerCannotReadReachesErrorListener() throws Exception {
        status = 200;
        contentType = "application/json; charset=UTF-8";
        // A user answer without the envelope's keys makes the deserializer throw.
        answer = "{\"unexpected\":true}";

        App.addRequest(ApiRequests.loginUser("ana@example.com", "ana1234", "", new Response.Listener<User>() {
            @Override
            public void onResponse(User user) {
                result = user;
            }
        }, errorListener), "test");
        waitForAnswer();

        assertNull(result);
        // Volley reports an exception thrown while parsing the response as ParseError, not as a
        // success with null.
        assertTrue(error instanceof ParseError);
    }

    @Test
    public void serverErrorReachesErrorListener() throws Exception {
        status = 500;
        contentType = "text/html";
        answer = "<html>Internal error</html>";

        App.addRequest(ApiRequests.forgotPassword("ana@example.com", new Response.Listener<BaseModel>() {
            @Override
            public void onResponse(BaseModel baseModel) {
                result = baseModel;
            }
        }, errorListener), "test");
        waitForAnswer();

        assertNull(result);
        assertNotNull(error);
        // A 500 answer gives ServerError, and networkResponse still carries the status code.
        assertTrue(error instanceof ServerError);
        assertEquals(500, error.networkResponse.statusCode);
    }
}
