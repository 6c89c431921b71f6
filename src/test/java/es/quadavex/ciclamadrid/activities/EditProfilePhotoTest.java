/*
 * Runs EditProfileActivity with a local HttpServer set as the JVM's HTTP proxy, so http requests
 * sent through Java's URL connections reach it whatever host they name. The handler decodes each
 * form-encoded body into a map, publishes it in received and always answers 500 with an empty JSON
 * object, so the tests check only what was sent. sendAndWait clears received, clicks update and
 * polls until the handler fills it again. Native graphics mode lets real bitmap code decode, crop
 * and re-encode the picked picture.
 */
package es.quadavex.ciclamadrid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import es.quadavex.ciclamadrid.R;
import es.quadavex.ciclamadrid.base.App;
import es.quadavex.ciclamadrid.utils.ImageSelector;
import es.quadavex.ciclamadrid.utils.SessionPreferences;

/**
 * The profile photo: EditProfileActivity opens ImageSelector's picker and uploads the picked
 * image as a squared Base64 JPEG with the profile change.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditProfilePhotoTest {

    private HttpServer server;
    /**
     * Written on the server's handler thread and read on the test thread, hence volatile; null
     * means no request has arrived since sendAndWait reset it.
     */
    private volatile Map<String, String> received;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick any free port, and backlog 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
            Map<String, String> params = new HashMap<>();
            // Decodes a form body: a=1&b=x%2By gives a to 1 and b to x+y. A pair without = is
            // skipped, keys are kept as sent, and the split limit of 2 keeps any = inside a value.
            for (String pair : body.toString("UTF-8").split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) params.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
            }
            // Assigned only once the map is complete, so the polling test never sees a half-filled
            // one.
            received = params;
            byte[] answer = "{}".getBytes("UTF-8");
            exchange.sendResponseHeaders(500, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        // An empty list lets no host, loopback included, bypass the proxy.
        System.setProperty("http.nonProxyHosts", "");
        // The stored id is what the upload must send as idUsuario, checked below as "1".
        App.getSessionPreferences().put(SessionPreferences.KEY_ID_USUARIO, "1");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private EditProfileActivity startScreen() {
        // The extras prefill the form, so even the request without a photo carries a known email.
        Intent intent = new Intent()
                .putExtra("com.profile.edit.name", "ana")
                .putExtra("com.profile.edit.email", "ana@example.com");
        return Robolectric.buildActivity(EditProfileActivity.class, intent).setup().get();
    }

    private void sendAndWait(EditProfileActivity activity) throws InterruptedException {
        received = null;
        activity.findViewById(R.id.update_btn).performClick();
        // 500 polls of 20 ms give up after about 10 s; received then stays null and the test fails
        // on its first lookup.
        for (int i = 0; i < 500 && received == null; i++) {
            Thread.sleep(20);
        }
        // Runs the response callbacks posted to the main looper before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickedPhotoIsUploadedSquared() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 300x200 PNG; the upload must be 200x200, the square of its shorter side.
        Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        final Uri picked = Uri.parse("content://media/external/images/media/7");
        EditProfileActivity activity = startScreen();
        // Each open gets a fresh stream, so the activity can read the picked URI as often as it
        // needs.
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(picked,
                () -> new ByteArrayInputStream(png.toByteArray()));

        activity.findViewById(R.id.edit_profile_pic).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ImageSelector.REQUEST_CODE, picker.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());

        // Hands the picker's answer back to the activity as a user's choice of that URI.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
        sendAndWait(activity);

        assertEquals("1", received.get("idUsuario"));
        assertTrue(received.get("nombreFoto").endsWith(".jpg"));
        // Decoding the Base64 text and reading its size proves that an image with the cropped
        // dimensions was sent.
        byte[] jpeg = Base64.decode(received.get("imagen"), Base64.DEFAULT);
        Bitmap uploaded = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(200, uploaded.getWidth());
        assertEquals(200, uploaded.getHeight());
    }

    @Test
    public void cancelledPickerUploadsNoPhoto() throws Exception {
        EditProfileActivity activity = startScreen();
        activity.findViewById(R.id.edit_profile_pic).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();

        // A cancelled picker with no data must leave the form without a photo, while the email
        // shows the profile update was still sent.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        sendAndWait(activity);

        assertEquals("ana@example.com", received.get("email"));
        assertFalse(received.containsKey("imagen"));
        assertFalse(received.containsKey("nombreFoto"));
    }
}
