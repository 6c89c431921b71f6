package es.quadavex.ciclamadrid.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.List;

import es.quadavex.ciclamadrid.TestUtil;
import es.quadavex.ciclamadrid.base.App;
import es.quadavex.ciclamadrid.dataModel.User;
import es.quadavex.ciclamadrid.network.ApiRequests;
import es.quadavex.ciclamadrid.utils.SessionPreferences;

import stubserver.StubServer;

/**
 * LocationService listens to GPS 3 s after it is created, sends the best fix 30 s later with the
 * stored tracking id, repeats every 3 minutes and stops when destroyed.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {

    @Before
    public void setUp() {
        StubServer.start();
        forgetTracking();
    }

    @After
    public void tearDown() {
        StubServer.stop();
        forgetTracking();
    }

    /** App keeps one SessionPreferences for the whole run, so tracking state would reach other tests. */
    private static void forgetTracking() {
        App.getSessionPreferences().put(SessionPreferences.KEY_LOCATION_USER_ID, null);
        App.getSessionPreferences().put(SessionPreferences.KEY_LOCATOR, false);
    }

    /** Registers a phone with the tracking server through the app's request, sending the code asked for. */
    private static void register(String telefono) {
        Response.Listener<User> store = new Response.Listener<User>() {
            @Override
            public void onResponse(User user) {
                if ("0".equals(user.getVerificarTelefono())) {
                    App.getSessionPreferences().put(SessionPreferences.KEY_LOCATION_USER_ID, user.getId_usuario());
                }
            }
        };
        Response.ErrorListener fail = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                throw new AssertionError(error);
            }
        };
        App.addRequest(ApiRequests.registerUserForLocation("a@b.es", telefono, "", store, fail), "test");
        // The first request also starts Volley's threads, which may take longer than settle waits.
        for (int i = 0; i < 20 && StubServer.verificationCode(telefono) == null; i++) {
            TestUtil.settle();
        }
        App.addRequest(ApiRequests.registerUserForLocation("a@b.es", telefono,
                StubServer.verificationCode(telefono), store, fail), "test");
        TestUtil.settle();
    }

    private static Location fix(double lat, double lon, float accuracy) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    private static void advance(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        TestUtil.settle();
    }

    @Test
    public void sendsTheDeviceLocationWithTheTrackingIdOnItsSchedule() {
        register("600111222");
        String trackingId = App.getSessionPreferences().getString(SessionPreferences.KEY_LOCATION_USER_ID, "");
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) App.getContext().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
        advance(3);
        shadowOf(locationManager).simulateLocation(fix(40.4168, -3.7038, 12f));
        advance(29);
        assertEquals(0, StubServer.trackingFixes().size());
        advance(1);
        List<String[]> fixes = StubServer.trackingFixes();
        assertEquals(1, fixes.size());
        assertEquals(trackingId, fixes.get(0)[0]);
        assertEquals(40.4168, Double.parseDouble(fixes.get(0)[1]), 1e-6);
        assertEquals(-3.7038, Double.parseDouble(fixes.get(0)[2]), 1e-6);
        assertEquals(12.0, Double.parseDouble(fixes.get(0)[3]), 1e-6);

        // The next cycle starts three minutes after the first one and sends the newer fix.
        advance(180 - 30);
        shadowOf(locationManager).simulateLocation(fix(40.42, -3.71, 8f));
        advance(30);
        fixes = StubServer.trackingFixes();
        assertEquals(2, fixes.size());
        assertEquals(40.42, Double.parseDouble(fixes.get(1)[1]), 1e-6);

        // Once destroyed (tracking off), no cycle runs any more.
        service.destroy();
        advance(400);
        assertEquals(2, StubServer.trackingFixes().size());
    }

    /**
     * With approximate location only, the service listens to the network provider; a later cycle
     * that gets no fix sends nothing rather than the earlier fix.
     */
    @Test
    public void sendsTheNetworkFixWithCoarsePermissionAndNothingForACycleWithoutAFix() {
        register("600333444");
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) App.getContext().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
        advance(3);
        Location network = fix(40.4168, -3.7038, 40f);
        network.setProvider(LocationManager.NETWORK_PROVIDER);
        shadowOf(locationManager).simulateLocation(network);
        advance(30);
        assertEquals(1, StubServer.trackingFixes().size());

        advance(180);
        assertEquals(1, StubServer.trackingFixes().size());
        service.destroy();
    }
}
