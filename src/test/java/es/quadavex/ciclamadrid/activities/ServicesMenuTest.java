/*
 * Sends synthetic touches to ServicesActivity's circle_menu view and checks which activity each
 * one starts, then flips the tracking switch and checks the service App starts or stops and the
 * KEY_LOCATOR flag. The touch points come from the menu's size after setup, so they follow the
 * layout rather than fixed pixels. The switch test presets a tracking id and turns on both
 * providers, the state in which the switch acts at once.
 */
package es.quadavex.ciclamadrid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import es.quadavex.ciclamadrid.R;
import es.quadavex.ciclamadrid.base.App;
import es.quadavex.ciclamadrid.services.LocationService;
import es.quadavex.ciclamadrid.utils.Constants;
import es.quadavex.ciclamadrid.utils.SessionPreferences;

/**
 * The services wheel: a tap on an item opens that service, the centre dials the emergency number
 * and a tap outside every item does nothing. The tracking switch starts and stops the location
 * service through App.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesMenuTest {

    /**
     * A down and an up at the same point, 50 ms apart and in view coordinates, make up a click.
     */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void tapOpensTheServiceUnderTheFinger() {
        ServicesActivity activity = Robolectric.buildActivity(ServicesActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        View menu = activity.findViewById(R.id.circle_menu);
        float cx = menu.getWidth() / 2f;
        float cy = menu.getHeight() / 2f;
        // outer is the largest radius that fits in the view: half its shorter side.
        float outer = Math.min(cx, cy);

        // (1,1) is the top-left corner, outside a circle centred in the view, so nothing starts.
        tap(menu, 1, 1);
        assertNull(shadow.getNextStartedActivity());

        tap(menu, cx, cy);
        Intent dial = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:112", dial.getDataString());

        // The first item added sits at the top of the ring: bike rental, service 4.
        tap(menu, cx, cy - outer * 0.78f);
        // The outside tap started nothing and the dial intent was already popped, so this intent
        // is the item's.
        Intent service = shadow.getNextStartedActivity();
        assertEquals(SpecificServiceActivity.class.getName(), service.getComponent().getClassName());
        // getIntExtra falls back to 0 when the extra is missing, which would fail the comparison.
        assertEquals(Constants.SERVICE_RENT_BICYCLE, service.getIntExtra("com.service.type", 0));
    }

    @Test
    public void trackingSwitchStartsAndStopsLocationService() {
        // With a tracking id stored and the flag off, turning the switch on goes straight to the
        // service without the registration dialog.
        App.getSessionPreferences().put(SessionPreferences.KEY_LOCATION_USER_ID, "5");
        App.getSessionPreferences().put(SessionPreferences.KEY_LOCATOR, false);
        LocationManager locationManager = (LocationManager) App.getContext().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // With both providers reported on, the switch is not sent back off for lack of location.
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        ServicesActivity activity = Robolectric.buildActivity(ServicesActivity.class).setup().get();
        Switch tracking = (Switch) activity.findViewById(R.id.switch_location);

        tracking.setChecked(true);
        assertEquals(LocationService.class.getName(),
                shadowOf(App.getInstance()).getNextStartedService().getComponent().getClassName());
        assertEquals(true, App.getSessionPreferences().getBoolean(SessionPreferences.KEY_LOCATOR, false));

        tracking.setChecked(false);
        // Pops the stop request made when the switch goes off.
        assertEquals(LocationService.class.getName(),
                shadowOf(App.getInstance()).getNextStoppedService().getComponent().getClassName());
        assertEquals(false, App.getSessionPreferences().getBoolean(SessionPreferences.KEY_LOCATOR, true));
    }
}
