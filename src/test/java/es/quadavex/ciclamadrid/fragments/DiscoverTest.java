/*
 * Robolectric tests of the discovery flows that start from the main screen against StubServer:
 * Home's five tabs with their map pins, cached tab data, loads cut short by stop or destroy, the
 * quick search, Buscador's filters, RecorridosActivity picking a plan's route, and the experience
 * and vivencia screens. open keeps the ActivityController so tests can pause, stop, destroy and
 * restart the activity mid-load. Several tests replace the AsyncTask executor with a list that
 * only holds tasks, then run them after a lifecycle change to see where the late results land. The
 * remaining helpers search the view tree by id and text and always re-read the current fragment,
 * because screens are replaced as the tests navigate.
 */
package es.quadavex.ciclamadrid.fragments;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import es.quadavex.ciclamadrid.BaseActivity;
import es.quadavex.ciclamadrid.R;
import es.quadavex.ciclamadrid.TestUtil;
import es.quadavex.ciclamadrid.activities.RecorridosActivity;
import es.quadavex.ciclamadrid.activities.ServicesActivity;
import es.quadavex.ciclamadrid.base.App;
import es.quadavex.ciclamadrid.dataModel.Plan;
import es.quadavex.ciclamadrid.utils.CacheHelper;
import es.quadavex.ciclamadrid.utils.Constants;
import es.quadavex.ciclamadrid.utils.SessionPreferences;
import stubserver.StubServer;

/**
 * The discover jobs from the main screen against the stand-in server: Home's tabs and cache, the
 * quick search, Buscador, RecorridosActivity as the plan's route picker, an experience and a
 * vivencia.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

    /**
     * Kept so tests can drive the lifecycle of the activity that open built.
     */
    private ActivityController<BaseActivity> controller;
    private BaseActivity activity;

    @Before
    public void setUp() {
        StubServer.start();
        App.getSessionPreferences().put(SessionPreferences.KEY_ID_USUARIO, "1");
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** Starts the main screen as the launcher does for a logged-in user; Home's view. */
    private View open() {
        controller = Robolectric.buildActivity(BaseActivity.class).setup();
        activity = controller.get();
        TestUtil.settle();
        // Goes through current(), so transactions still pending are applied first.
        return current().getView();
    }

    /** The explorers' pins wait for their icons, fetched on a thread of the screen's own (Destacado's task on Home). */
    private static void settleUntilPins(GoogleMap map) {
        // Settles at most 20 times and stops as soon as any marker appears; if none ever does, the
        // loop simply ends and the caller's assertions see an empty map.
        for (int i = 0; i < 20 && map.getMarkers().isEmpty(); i++) {
            TestUtil.settle();
        }
    }

    private Fragment current() {
        // Applies a just-committed transaction so a fragment opened by a click is found without
        // settling, as after the search button.
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentByTag("CURRENT_FRAGMENT");
    }

    /**
     * Positions come from the Constants HOME_TAB_ values; settling afterwards lets the chosen tab
     * load.
     */
    private static void tab(View home, int position) {
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(position).select();
        TestUtil.settle();
    }

    private static GoogleMap map(View screen) {
        return ((MapView) screen.findViewById(R.id.map)).getMap();
    }

    private static List<String> pins(GoogleMap map) {
        List<String> titles = new ArrayList<>();
        for (Marker marker : map.getMarkers()) titles.add(marker.getTitle());
        // Sorting makes comparisons independent of the order markers were added; for example,
        // Monte de El Pardo added before Anillo Verde Ciclista still gives [Anillo Verde Ciclista,
        // Monte de El Pardo].
        Collections.sort(titles);
        return titles;
    }

    private static Marker pin(GoogleMap map, String title) {
        for (Marker marker : map.getMarkers()) if (marker.getTitle().equals(title)) return marker;
        // Throws AssertionError instead of returning null, so a missing pin fails with its title.
        throw new AssertionError("no pin " + title);
    }

    /** A finger on the bar at fromX, moved to toX and lifted. */
    private static void drag(View bar, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        // Touches at the bar's vertical middle; only x changes across the gesture.
        float y = bar.getHeight() / 2f;
        // Down, a move 50 ms later and an up at 100 ms, all sharing the same down time.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, toX, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, y, 0));
        TestUtil.settle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts of the views with this id under root (rows laid out on screen), in order. */
    private static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        // Only TextViews with the id count, and unlike DetailScreensTest no adapter is bound, so
        // only rows already on screen are read.
        if (root.getId() == id && root instanceof TextView) out.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(texts(((ViewGroup) root).getChildAt(i), id));
        }
        return out;
    }

    /** Taps the row (the nearest clickable view) holding the text. */
    private static void click(View root, int id, String text) {
        // Climbs from the matched text to the first ancestor with a click listener, which is the
        // row.
        View v = find(root, id, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    private static View find(View root, int id, String text) {
        if (root.getId() == id && root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), id, text);
                if (found != null) return found;
            }
        }
        // Throws only when the searched view has no parent; a search from an attached subtree that
        // finds nothing returns null.
        if (root.getParent() == null) throw new AssertionError("no row " + text);
        return null;
    }

    @Test
    public void homeTabsShowTheirSectionsAndPinsWhichOpenTheirDetail() {
        View home = open();
        GoogleMap map = map(home);
        settleUntilPins(map);
        // Home's first tab lists its five section titles in this order.
        assertEquals(asList("Experiencias destacadas", "Quedadas de la comunidad", "Lugares para descubrir", "Zonas", "Quedadas con empresas"),
                texts(home.findViewById(R.id.tab1), R.id.tab_title));
        assertTrue(texts(home.findViewById(R.id.tab1), R.id.titulo).containsAll(asList("Atardecer en Madrid Río", "Museo del Prado", "Centro")));
        assertTrue(pins(map).containsAll(asList("Museo del Prado", "Mirador de El Pardo", "Madrid Río")));
        // A single polyline is route 6's track.
        assertEquals("route 6's track", 1, map.getPolylines().size());

        tab(home, Constants.HOME_TAB_GRANTOUR);
        assertEquals(asList("Gran Tour Anillo Verde", "Gran Tour Sierra Norte"), texts(home.findViewById(R.id.tab2), R.id.titulo));
        assertEquals(asList("Anillo Verde Ciclista", "Monte de El Pardo"), pins(map));
        // Back from a Gran Tour experience the view is built again: the map keeps that tab's pins.
        map.clickInfoWindow(pin(map, "Anillo Verde Ciclista"));
        TestUtil.settle();
        // Back from the experience rebuilds Home's view, so both home and map are read again
        // rather than reused.
        activity.onBackPressed();
        TestUtil.settle();
        home = current().getView();
        map = map(home);
        assertEquals(asList("Anillo Verde Ciclista", "Monte de El Pardo"), pins(map));
        tab(home, Constants.HOME_TAB_TOURS);
        assertEquals(asList("Urbana", "Parques y anillo"), texts(home.findViewById(R.id.tab3), R.id.tab3_title));
        assertEquals(asList("Casa de Campo", "Centro histórico", "Madrid Río"), pins(map));
        tab(home, Constants.HOME_TAB_QUEDADAS);
        assertEquals(asList("Vuelta al Anillo Verde", "Paseo por el Retiro", "Ruta nocturna por el centro", "Quedada Pedalea en El Pardo"),
                texts(home.findViewById(R.id.tab4), R.id.titulo));
        tab(home, Constants.HOME_TAB_OFERTAS);
        assertEquals(asList("Noche ciclista con desayuno", "Alquiler 2x1 en Madrid Río"), texts(home.findViewById(R.id.tab5), R.id.description));
        assertEquals(asList("Centro histórico", "Madrid Río"), pins(map));

        // The fab starts ServicesActivity, which is only recorded and not launched.
        home.findViewById(R.id.fab).performClick();
        assertEquals(ServicesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The offer "Alquiler 2x1 en Madrid Río" is on the route Madrid Río.
        map.clickInfoWindow(pin(map, "Madrid Río"));
        TestUtil.settle();
        // The info window replaces Home with that route's RutaFragment.
        assertTrue(current() instanceof RutaFragment);
        assertEquals("Madrid Río", text(current().getView(), R.id.ruta_titulo));
    }

    @Test
    public void destacadoAndGranTourComeFromTheCacheOnALaterVisit() {
        tab(open(), Constants.HOME_TAB_GRANTOUR);
        // Destroying the activity makes the next open build a new one that has to read the cache.
        controller.pause().stop().destroy();
        Context context = RuntimeEnvironment.getApplication();
        // Each cached string is edited so that a visible change proves the cache was read:
        // "Experiencias destacadas" becomes "Guardadas".
        CacheHelper.save(context, "destacadoData", CacheHelper.retrieve(context, "destacadoData").replace("Experiencias destacadas", "Guardadas"));
        CacheHelper.save(context, "granTourData", CacheHelper.retrieve(context, "granTourData").replace("Gran Tour Sierra Norte", "Sierra guardada"));

        View home = open();
        // The first section title now comes from the edited cache.
        assertEquals("Guardadas", texts(home.findViewById(R.id.tab1), R.id.tab_title).get(0));
        tab(home, Constants.HOME_TAB_GRANTOUR);
        assertEquals(asList("Gran Tour Anillo Verde", "Sierra guardada"), texts(home.findViewById(R.id.tab2), R.id.titulo));
    }

    @Test
    public void aTabLeftLoadingWhenTheAppStopsLoadsWhenChosenAgain() {
        View home = open();
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(Constants.HOME_TAB_TOURS).select();
        // The tab is selected without settling, so its load is still pending when the activity
        // stops.
        controller.pause().stop();
        TestUtil.settle();
        controller.restart().resume();
        // Leaving the tab and choosing it again must start the load once more.
        tab(home, Constants.HOME_TAB_DESTACADO);
        tab(home, Constants.HOME_TAB_TOURS);
        assertEquals(asList("Urbana", "Parques y anillo"), texts(home.findViewById(R.id.tab3), R.id.tab3_title));
    }

    @Test
    public void pinsStillLoadingWhenHomeCloses() {
        final List<Runnable> held = new ArrayList<>();
        // AsyncTasks are queued in held and not run, so their results are delayed on purpose.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        GoogleMap map = map(open());
        controller.pause().stop().destroy();
        // Run only after destroy; once the looper idles their results must add no marker.
        for (Runnable task : held) task.run();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(map.getMarkers().isEmpty());
    }

    @Test
    public void pinsStillLoadingWhenTheAppStopsAreDrawnOnReturn() {
        final List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        GoogleMap map = map(open());
        controller.pause().stop();
        controller.restart().resume();
        // A copy is iterated so that a task adding to held cannot change the list mid-loop and
        // throw ConcurrentModificationException.
        for (Runnable task : new ArrayList<>(held)) task.run();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pins(map).containsAll(asList("Museo del Prado", "Mirador de El Pardo", "Madrid Río")));
    }

    @Test
    public void theRouteLeftLoadingWhenTheAppStopsLoadsOnReturn() throws IOException {
        // A server that never answers keeps the route loading until the app stops.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            // Requests sent through the proxy port reach a socket on an ephemeral loopback port
            // that accepts connections but never replies.
            System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
            controller = Robolectric.buildActivity(BaseActivity.class).setup();
            activity = controller.get();
            controller.pause().stop();
            // Restored to StubServer's port before the socket closes, so the reload on return can
            // be answered.
            System.setProperty("http.proxyPort", String.valueOf(StubServer.getPort()));
        }
        controller.restart().resume();
        TestUtil.settle();
        View home = current().getView();
        // After restart the route track and the first section appear, showing the interrupted load
        // was done again.
        assertEquals("route 6's track", 1, map(home).getPolylines().size());
        assertEquals("Experiencias destacadas", texts(home.findViewById(R.id.tab1), R.id.tab_title).get(0));
    }

    @Test
    public void pinsStillLoadingWhenAnotherTabIsChosen() {
        final List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        View home = open();
        tab(home, Constants.HOME_TAB_GRANTOUR);
        // The held tasks run after switching to Gran Tour; the map must show only Gran Tour pins,
        // not the late Destacado results.
        for (Runnable task : held) task.run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asList("Anillo Verde Ciclista", "Monte de El Pardo"), pins(map(home)));
    }

    @Test
    public void quickSearchAndBuscadorOpenWhatTheyFind() {
        View home = open();
        EditText search = home.findViewById(R.id.home_search);
        search.requestFocus();
        // The query "rio" must list five rows, each with Río in its title.
        search.setText("rio");
        TestUtil.settle();
        ListView list = home.findViewById(R.id.search_list);
        Map<String, String> opened = new LinkedHashMap<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built with a null convertView and clicked; the entry maps title and type
            // to the class of the screen that opens.
            View row = list.getAdapter().getView(i, null, list);
            row.findViewById(R.id.cardView).performClick();
            // Title and type together form the key, so "Madrid Río / Ruta" and "Madrid Río / Zona"
            // stay separate; LinkedHashMap keeps row order.
            opened.put(text(row, R.id.titulo) + " / " + text(row, R.id.titulo_tipo), current().getClass().getSimpleName());
        }
        assertEquals("{Madrid Río / Ruta=RutaFragment, Atardecer en Madrid Río / Experiencia=ExperienciaFragment, "
                + "Alquiler 2x1 en Madrid Río / Experiencia=ExperienciaFragment, Alquiler Bici Madrid Río / Explorador=ExploradorFragment, "
                + "Madrid Río / Zona=ResultadosFragment}", opened.toString());

        activity.findViewById(R.id.tab_buscador).performClick();
        TestUtil.settle();
        View buscador = current().getView();
        assertEquals(asList("Urbana", "Parques y anillo", "Montaña"), texts(buscador.findViewById(R.id.categories), R.id.titulo));
        // Choosing the zone Retiro narrows the categories to Urbana and sets the range to 3 to 4
        // km.
        click(buscador.findViewById(R.id.zonas), R.id.titulo, "Retiro");
        TestUtil.settle();
        assertEquals(asList("Urbana"), texts(buscador.findViewById(R.id.categories), R.id.titulo));
        assertEquals(asList("Museo", "Monumento", "Parque", "Alojamiento"), texts(buscador.findViewById(R.id.tipo_exploradores), R.id.titulo));
        assertEquals("3 km - 4 km", text(buscador, R.id.textMin1) + " - " + text(buscador, R.id.textMax1));
        click(buscador.findViewById(R.id.categories), R.id.titulo, "Urbana");
        TestUtil.settle();
        buscador.findViewById(R.id.search_button).performClick();
        // Read right after the click; current() applies the pending transaction.
        Fragment resultados = current();
        assertTrue(resultados instanceof ResultadosFragment);
        // The arguments are joined in order: category, zone, minimum, maximum.
        assertEquals("1 2 3 4", resultados.getArguments().getString("idCategoria") + " " + resultados.getArguments().getString("idZona")
                + " " + resultados.getArguments().getString("minDistancia") + " " + resultados.getArguments().getString("maxDistancia"));
    }

    @Test
    public void buscadorListsFollowTheDraggedRange() {
        open();
        activity.findViewById(R.id.tab_buscador).performClick();
        TestUtil.settle();
        View buscador = current().getView();
        View bar = buscador.findViewById(R.id.distancia);
        // The range's request after a chip fails: the next drag still searches.
        StubServer.stop();
        click(buscador.findViewById(R.id.categories), R.id.titulo, "Montaña");
        TestUtil.settle();
        StubServer.start();
        // Dragging from the right edge to the middle lowers the maximum and searches again, even
        // though the previous request failed.
        drag(bar, bar.getWidth() - 1, bar.getWidth() / 2f);
        assertEquals(asList("El Pardo", "Sierra de Guadarrama"), texts(buscador.findViewById(R.id.zonas), R.id.titulo));
        // No route is 3 km long: every list empties.
        drag(bar, bar.getWidth() / 2f, 0);
        // Both ends now meet at 3 km.
        assertEquals("3 km - 3 km", text(buscador, R.id.textMin1) + " - " + text(buscador, R.id.textMax1));
        assertEquals(Collections.emptyList(), texts(buscador.findViewById(R.id.categories), R.id.titulo));
        assertEquals(Collections.emptyList(), texts(buscador.findViewById(R.id.zonas), R.id.titulo));
        assertEquals(Collections.emptyList(), texts(buscador.findViewById(R.id.tipo_exploradores), R.id.titulo));
    }

    @Test
    public void recorridosPicksTheRouteOfAPlan() {
        open();
        activity.findViewById(R.id.tab_plan).performClick();
        TestUtil.settle();
        activity.findViewById(R.id.choose_route_row_lay).performClick();
        // The pick intent is only recorded, so RecorridosActivity is built from it by hand.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        RecorridosActivity recorridos = Robolectric.buildActivity(RecorridosActivity.class, pick).setup().get();
        TestUtil.settle();
        assertEquals(asList("Urbana", "Parques y anillo", "Montaña"), texts(recorridos.findViewById(R.id.categories), R.id.titulo));
        GoogleMap map = map(recorridos.getWindow().getDecorView());
        // Before any category is chosen, two routes are listed.
        assertEquals(asList("Madrid Río", "Centro histórico"), texts(recorridos.findViewById(R.id.resultados), R.id.ruta_titulo));
        click(recorridos.findViewById(R.id.categories), R.id.titulo, "Montaña");
        TestUtil.settle();
        assertEquals(asList("Monte de El Pardo", "Puerto de Navacerrada"), texts(recorridos.findViewById(R.id.resultados), R.id.ruta_titulo));
        // After choosing Montaña, pins match the listed routes, with one track drawn.
        assertEquals(asList("Monte de El Pardo", "Puerto de Navacerrada"), pins(map));
        assertEquals(1, map.getPolylines().size());

        map.clickInfoWindow(pin(map, "Puerto de Navacerrada"));
        // Tapping the pin's info window starts the route detail for a result from
        // RecorridosActivity.
        ShadowActivity.IntentForResult detail = shadowOf(recorridos).getNextStartedActivityForResult();
        ActivityController<BaseActivity> rutaController = Robolectric.buildActivity(BaseActivity.class, detail.intent);
        shadowOf(rutaController.get()).setCallingActivity(recorridos.getComponentName());
        BaseActivity ruta = rutaController.setup().get();
        TestUtil.settle();
        ruta.findViewById(R.id.elegir_ruta).performClick();
        // Results are passed back by hand: the route's result reaches RecorridosActivity, which
        // then finishes.
        shadowOf(recorridos).receiveResult(detail.intent, shadowOf(ruta).getResultCode(), shadowOf(ruta).getResultIntent());
        assertTrue(recorridos.isFinishing());
        // RecorridosActivity's own result reaches the main activity, whose plan screen shows the
        // chosen route's name.
        shadowOf(activity).receiveResult(pick, shadowOf(recorridos).getResultCode(), shadowOf(recorridos).getResultIntent());
        assertEquals("Puerto de Navacerrada", text(activity.getWindow().getDecorView(), R.id.choose_route_txt));
    }

    @Test
    public void anExperienceLeftLoadingWhenTheAppStopsShowsOnReturn() {
        // The experience opens and the activity stops before its load settles.
        click(open().findViewById(R.id.tab1), R.id.titulo, "Atardecer en Madrid Río");
        View experiencia = current().getView();
        controller.pause().stop();
        TestUtil.settle();
        controller.restart().resume();
        TestUtil.settle();
        // After restart the pins come from a task that waits for icons, so settle until they
        // appear.
        settleUntilPins(map(experiencia));
        assertEquals("Atardecer en Madrid Río", activity.getToolbar().getTitle().toString());
        assertEquals(asList("Alquiler Bici Madrid Río", "Templo de Debod"), pins(map(experiencia)));
    }

    @Test
    public void experienciaAndVivenciaShowTheirDetail() {
        click(open().findViewById(R.id.tab1), R.id.titulo, "Atardecer en Madrid Río");
        View experiencia = current().getView();
        TestUtil.settle();
        settleUntilPins(map(experiencia));
        assertEquals("Atardecer en Madrid Río", activity.getToolbar().getTitle().toString());
        assertEquals("Madrid Río", text(experiencia, R.id.nombre_ruta));
        // The distance text as the screen formats it.
        assertEquals("5.447 km", text(experiencia, R.id.tab1_distancia));
        assertEquals(asList("Orillas del Manzanares"), texts(experiencia, R.id.title));
        assertEquals(asList("Alquiler Bici Madrid Río", "Templo de Debod"), pins(map(experiencia)));
        assertEquals(1, map(experiencia).getPolylines().size());
        experiencia.findViewById(R.id.crear_plan).performClick();
        Fragment plan = current();
        assertTrue(plan instanceof CreatePlanVivenciaFragment);
        // The plan receives the experience's route id "1" inside the Plan argument.
        assertEquals("1", ((Plan) plan.getArguments().getSerializable("es.quadavex.ciclamadrid.plan.object")).getIdRuta());

        activity.findViewById(R.id.tab_actividad).performClick();
        TestUtil.settle();
        View feed = activity.findViewById(R.id.content_fragment);
        // The newest entry: marta's vivencia.
        assertEquals("marta ha publicado una vivencia", text(feed, R.id.act_user_tv) + " " + text(feed, R.id.act_message_text_tv));
        // Tapping the newest feed entry opens an OpinionFragment for that vivencia.
        feed.findViewById(R.id.info_activity_item_lay).performClick();
        TestUtil.settle();
        View vivencia = current().getView();
        assertTrue(current() instanceof OpinionFragment);
        assertEquals("Vivencia Centro histórico", activity.getToolbar().getTitle().toString());
        assertEquals("marta: El centro en bici", text(vivencia, R.id.username) + ": " + text(vivencia, R.id.comment_title));
        // The slider shows the vivencia's first image, checked by the end of its URL.
        assertTrue(((SliderLayout) vivencia.findViewById(R.id.slider)).getCurrentSlider().getUrl().endsWith("/vivencia3_1.png"));
    }
}
