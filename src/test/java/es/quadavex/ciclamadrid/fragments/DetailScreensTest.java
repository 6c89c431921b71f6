/*
 * Robolectric tests that open BaseActivity, move to a route, place or meet-up detail screen with
 * Navigator, and let TestUtil.settle run the pending loads before reading the screen. Every test
 * first starts StubServer and stores user id "1" in the session preferences, and stops the server
 * afterwards. The helpers all read through the fragment tagged "CURRENT_FRAGMENT", so they only
 * work once navigation has settled. The for-result test instead builds BaseActivity from the
 * intent that Navigator recorded, giving it a plain Activity as caller.
 */
package es.quadavex.ciclamadrid.fragments;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import es.quadavex.ciclamadrid.BaseActivity;
import es.quadavex.ciclamadrid.R;
import es.quadavex.ciclamadrid.TestUtil;
import es.quadavex.ciclamadrid.base.App;
import es.quadavex.ciclamadrid.dataModel.Explorador;
import es.quadavex.ciclamadrid.utils.Constants;
import es.quadavex.ciclamadrid.utils.Navigator;
import es.quadavex.ciclamadrid.utils.SessionPreferences;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The route, place and meet-up detail screens, opened through Navigator in BaseActivity against
 * the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {

    /**
     * Set by openMain or by the for-result test; the helpers below read through it and fail until
     * one of those has run.
     */
    private BaseActivity activity;

    @Before
    public void setUp() {
        StubServer.start();
        // Stored before any activity is built, so every screen started in a test finds a logged-in
        // user id.
        App.getSessionPreferences().put(SessionPreferences.KEY_ID_USUARIO, "1");
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    private void openMain() {
        // setup() drives create, start and resume; settle then lets the screen's loads finish.
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        TestUtil.settle();
    }

    private View screen() {
        // Detail screens are swapped in under this tag; if no fragment carries it yet, getView is
        // called on null and throws NullPointerException.
        return activity.getSupportFragmentManager().findFragmentByTag("CURRENT_FRAGMENT").getView();
    }

    private String text(int id) {
        return ((TextView) screen().findViewById(id)).getText().toString();
    }

    /** Every text in a view, and in each row of the lists in it, bound one by one. */
    private static List<String> texts(View view) {
        // Collects text depth first, so the list follows layout order.
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        // Rows are created and bound through the adapter for each position rather than read from
        // the list's children, so a row that is not laid out is still counted; for three items
        // this gives the texts of three fresh holders.
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            RecyclerView.Adapter adapter = list.getAdapter();
            // A list with no adapter contributes no rows.
            for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
                RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
                adapter.bindViewHolder(holder, i);
                out.addAll(texts(holder.itemView));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    private GoogleMap map() {
        return ((MapView) screen().findViewById(R.id.map)).getMap();
    }

    @Test
    public void routeShowsItsDataTrackAndExplorers() {
        openMain();
        // Opens route "1" from the main screen.
        new Navigator().rutaDetail(activity, "1", "AutocompletarAdapter");
        TestUtil.settle();

        assertEquals("Madrid Río", text(R.id.ruta_titulo));
        assertEquals("Fácil", text(R.id.ruta_dificultad));
        List<String> panel = texts(screen().findViewById(R.id.secciones));
        // One of route 1's explorers and its guided experience.
        assertTrue(panel.toString(), panel.contains("Templo de Debod"));
        assertTrue(panel.toString(), panel.contains("Atardecer en Madrid Río"));
        // The route's track is one polyline, with three pins on the map.
        assertEquals(1, map().getPolylines().size());
        assertEquals(3, map().getMarkers().size());
        // Opened from the main screen, the plan button shows and the pick button stays hidden; the
        // for-result test relies on the pick button instead.
        assertTrue(screen().findViewById(R.id.crear_plan).getVisibility() == View.VISIBLE);
        assertTrue(screen().findViewById(R.id.elegir_ruta).getVisibility() == View.GONE);

        // A pin's info window opens that explorer.
        Marker pin = map().getMarkers().get(0);
        // The info window opens the explorer detail, whose title must match the pin's title.
        map().clickInfoWindow(pin);
        TestUtil.settle();
        assertEquals(pin.getTitle(), text(R.id.explorador_title_txt));
    }

    @Test
    public void routePickedForAResultReturnsItsIdAndName() {
        // A plain Activity is the caller, so the started intent can be inspected.
        Activity recorridos = Robolectric.buildActivity(Activity.class).setup().get();
        new Navigator().rutaDetailFromRecorridos(recorridos, "3", "es.quadavex.ciclamadrid.comes.from.create.plan.vivencia");
        // Pops the start recorded by the Navigator call, including its request code.
        ShadowActivity.IntentForResult started = shadowOf(recorridos).getNextStartedActivityForResult();
        assertEquals(Constants.CODE_RETURN_RECORRIDOS, started.requestCode);

        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class, started.intent);
        // Set before setup so the calling activity is already in place while the screen is
        // created.
        shadowOf(controller.get()).setCallingActivity(recorridos.getComponentName());
        activity = controller.setup().get();
        TestUtil.settle();

        // The click must set RESULT_OK with the route's id and name as extras, then finish.
        screen().findViewById(R.id.elegir_ruta).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("3", result.getStringExtra("es.quadavex.ciclamadrid.plan.id"));
        assertEquals("Casa de Campo", result.getStringExtra("es.quadavex.ciclamadrid.plan.name"));
    }

    @Test
    public void placeOpenedByIdShowsItsDataAndWhatPassesBy() {
        openMain();
        // Opens place "3" by id only, so everything shown comes from the server.
        new Navigator().exploradorDetail(activity, "3");
        TestUtil.settle();

        assertEquals("Templo de Debod", text(R.id.explorador_title_txt));
        assertEquals("Calle Ferraz 1", text(R.id.street_txt));
        List<String> panel = texts(screen().findViewById(R.id.secciones));
        // Experience 1 stops here.
        assertTrue(panel.toString(), panel.contains("Tour del Madrid de los Austrias"));
        // The only pin is the place itself.
        assertEquals(1, map().getMarkers().size());
        assertEquals("Templo de Debod", map().getMarkers().get(0).getTitle());
    }

    @Test
    public void placeOpenedWithAParcelledItemIsReadAgainForItsLists() {
        openMain();
        // The item carries only id, title and coordinates; the street and the lists asserted below
        // are not in it, so they can only have been loaded again.
        Explorador item = new Explorador();
        item.setId_explorador_global("3");
        item.setTitulo("Templo de Debod");
        item.setLatitud("40.424");
        item.setLongitud("-3.7178");
        new Navigator().exploradorDetail(activity, item);
        TestUtil.settle();

        assertEquals("Templo de Debod", text(R.id.explorador_title_txt));
        assertEquals("Calle Ferraz 1", text(R.id.street_txt));
        assertTrue(texts(screen().findViewById(R.id.secciones)).contains("Tour del Madrid de los Austrias"));
    }

    @Test
    public void joiningAMeetUpAddsTheUserToItsAttendeesAndLeavingTakesThemOff() {
        openMain();
        new Navigator().quedadaDetail(activity, "8");
        TestUtil.settle();

        assertEquals("Vuelta al Anillo Verde", text(R.id.quedada_titulo));
        // Before joining, the user is absent and the button offers to join.
        assertFalse(texts(screen().findViewById(R.id.asistentes)).contains("Ana"));
        assertEquals(activity.getString(R.string.quedada_apuntarme), text(R.id.apuntarse));

        // Each click toggles membership and the button's label.
        screen().findViewById(R.id.apuntarse).performClick();
        TestUtil.settle();
        assertTrue(texts(screen().findViewById(R.id.asistentes)).contains("Ana"));
        assertEquals(activity.getString(R.string.quedada_desapuntarme), text(R.id.apuntarse));

        screen().findViewById(R.id.apuntarse).performClick();
        TestUtil.settle();
        assertFalse(texts(screen().findViewById(R.id.asistentes)).contains("Ana"));
    }
}
