/*
 * Turns ServicesActivity's tracking switch on and walks the dialog that appears, reading each
 * refusal from the latest toast and the outcome from the service App started and from the session
 * store. StubServer answers the tracking requests: after the first complete send it holds a code
 * for the full number, which StubServer.verificationCode returns so the test can type it. The
 * tracking id and KEY_LOCATOR are cleared both before and after each test, and the server runs
 * only during it.
 */
package es.quadavex.ciclamadrid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import es.quadavex.ciclamadrid.R;
import es.quadavex.ciclamadrid.TestUtil;
import es.quadavex.ciclamadrid.base.App;
import es.quadavex.ciclamadrid.services.LocationService;
import es.quadavex.ciclamadrid.utils.SessionPreferences;
import stubserver.StubServer;

/**
 * Tracking on without a tracking id: the phone registration dialog checks terms and number, the
 * tracking server asks for a code, the second send with it is accepted and LocationService starts.
 * With location off the switch goes back off.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackingRegistrationTest {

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

    @Test
    public void registrationAsksForTheCodeThenStartsTheService() {
        LocationManager locationManager = (LocationManager) App.getContext().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Both providers are on, so the switch goes on to the registration dialog instead of the
        // location-off path.
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        ServicesActivity activity = Robolectric.buildActivity(ServicesActivity.class).setup().get();

        ((Switch) activity.findViewById(R.id.switch_location)).setChecked(true);
        // The dialog the switch opened is the latest one Robolectric recorded.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View accept = dialog.findViewById(R.id.accept_btn);

        // With nothing filled in, the click stops at the terms check, the first rule.
        accept.performClick();
        assertEquals("Debes aceptar los Términos y Condiciones para poder activar el servicio de localización",
                ShadowToast.getTextOfLatestToast());
        ((Switch) dialog.findViewById(R.id.accept_terms_switch)).setChecked(true);
        // With the terms accepted, the empty prefix and number fail next; each refusal shows a
        // toast and keeps the dialog open.
        accept.performClick();
        assertEquals("Debes introducir prefijo y número de teléfono para poder activar el servicio de localización",
                ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.prefix_num_edit)).setText("34");
        ((EditText) dialog.findViewById(R.id.cell_num_edit)).setText("600111222");
        accept.performClick();
        // A complete form sends the registration, and settle waits for the answer that asks for
        // verification.
        TestUtil.settle();
        assertEquals("Verificar usuario", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.user_verification_lay).getVisibility());
        // The code field is shown, and no service starts until a code is accepted.
        assertNull(shadowOf(App.getInstance()).getNextStartedService());

        // The code is looked up by prefix and number joined: 34 and 600111222 give 34600111222.
        String code = StubServer.verificationCode("34600111222");
        ((EditText) dialog.findViewById(R.id.user_verification_edit)).setText(code);
        accept.performClick();
        TestUtil.settle();
        // The second send, now carrying the code, is accepted and closes the dialog.
        assertFalse(dialog.isShowing());
        assertEquals(LocationService.class.getName(),
                shadowOf(App.getInstance()).getNextStartedService().getComponent().getClassName());
        // Defaults to empty so the check below fails cleanly when no tracking id was saved.
        String trackingId = App.getSessionPreferences().getString(SessionPreferences.KEY_LOCATION_USER_ID, "");
        assertFalse(trackingId.isEmpty());
        assertEquals(true, App.getSessionPreferences().getBoolean(SessionPreferences.KEY_LOCATOR, false));
    }

    @Test
    public void withLocationOffTheSwitchGoesBackOffAndOffersTheSettings() {
        // A tracking id is preset so that location is the only fault; GPS off is enough even with
        // the network provider on.
        App.getSessionPreferences().put(SessionPreferences.KEY_LOCATION_USER_ID, "5");
        LocationManager locationManager = (LocationManager) App.getContext().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        ServicesActivity activity = Robolectric.buildActivity(ServicesActivity.class).setup().get();
        Switch tracking = (Switch) activity.findViewById(R.id.switch_location);

        tracking.setChecked(true);
        // The switch unchecks itself before setChecked returns, no service starts and the flag
        // stays false.
        assertFalse(tracking.isChecked());
        assertNull(shadowOf(App.getInstance()).getNextStartedService());
        assertEquals(false, App.getSessionPreferences().getBoolean(SessionPreferences.KEY_LOCATOR, true));

        // "Si" is the dialog's negative button; it opens the location settings.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The button's handler runs from a message posted to the main looper, so idle before
        // reading the started activity.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
