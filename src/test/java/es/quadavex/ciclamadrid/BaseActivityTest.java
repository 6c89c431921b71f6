/*
 * Drives BaseActivity under Robolectric with StubServer started and the shared session id cleared
 * before each test, and the server stopped after it. Activities the app launches are taken from
 * the application's queue of started intents and built from those intents, so they get the extras
 * the launcher set. The visible screen is whatever fragment holds the tag CURRENT_FRAGMENT, and
 * every look at it first waits on TestUtil.settle so network answers and posted fragment
 * transactions have landed.
 */
package es.quadavex.ciclamadrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import es.quadavex.ciclamadrid.activities.WellcomeActivity;
import es.quadavex.ciclamadrid.base.App;
import es.quadavex.ciclamadrid.fragments.ActividadFragment;
import es.quadavex.ciclamadrid.fragments.BuscadorFragment;
import es.quadavex.ciclamadrid.fragments.CreatePlanVivenciaFragment;
import es.quadavex.ciclamadrid.fragments.HomeFragment;
import es.quadavex.ciclamadrid.fragments.ProfileFragment;
import es.quadavex.ciclamadrid.fragments.ResultadosFragment;
import es.quadavex.ciclamadrid.fragments.RutaFragment;
import es.quadavex.ciclamadrid.onesignal.MyNotificationOpenedHandler;
import es.quadavex.ciclamadrid.utils.SessionPreferences;
import stubserver.StubServer;

/**
 * The main screen: how it is reached, its bottom tabs, back, and a notification tap.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Before
    public void setUp() {
        StubServer.start();
        // App keeps its session store in a static field, so a session from another test would
        // still be there.
        App.getSessionPreferences().put(SessionPreferences.KEY_ID_USUARIO, null);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    private static void logIn() {
        // Any stored id makes screens that check the session act as signed in; setUp clears it
        // again before the next test.
        App.getSessionPreferences().put(SessionPreferences.KEY_ID_USUARIO, "1");
    }

    /** The activity the app asked to start, which must be BaseActivity, started as Android would. */
    private static BaseActivity startedBaseActivity() {
        // This pops the intent from the queue, and it is null when nothing was started, so the
        // next line would then fail with a NullPointerException instead of an assertion message.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BaseActivity.class.getName(), intent.getComponent().getClassName());
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class, intent).setup().get();
        // setup() returns before the requests sent while the activity is created have been
        // answered, so settle waits for them.
        TestUtil.settle();
        return activity;
    }

    private static Fragment shown(BaseActivity activity) {
        // Without settling first, a pending fragment commit could leave the previous fragment
        // under the tag.
        TestUtil.settle();
        return activity.getSupportFragmentManager().findFragmentByTag("CURRENT_FRAGMENT");
    }

    @Test
    public void welcomeWithSessionLeadsToHome() {
        logIn();
        // Only set up: with an id stored, the welcome screen is expected to start BaseActivity
        // itself, which startedBaseActivity then checks and builds.
        Robolectric.buildActivity(WellcomeActivity.class).setup();
        BaseActivity main = startedBaseActivity();
        assertTrue(shown(main) instanceof HomeFragment);
        assertTrue(main.findViewById(R.id.tab_home).isSelected());
    }

    @Test
    public void eachBottomTabShowsItsScreenAndPlanClosesToTheTabBefore() {
        logIn();
        BaseActivity main = Robolectric.buildActivity(BaseActivity.class).setup().get();
        assertTrue(shown(main) instanceof HomeFragment);
        // tabs and screens are parallel arrays: index i pairs a tab id with the fragment class it
        // must show, and the class name becomes the failure message.
        int[] tabs = {R.id.tab_buscador, R.id.tab_actividad, R.id.tab_perfil};
        Class<?>[] screens = {BuscadorFragment.class, ActividadFragment.class, ProfileFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            assertTrue(screens[i].getSimpleName(), screens[i].isInstance(shown(main)));
            assertTrue(main.findViewById(tabs[i]).isSelected());
        }
        // Plan is opened while the profile tab is current, so closing it must bring back the
        // profile screen and its tab selection, not Home.
        main.findViewById(R.id.tab_plan).performClick();
        assertTrue(shown(main) instanceof CreatePlanVivenciaFragment);
        shown(main).getView().findViewById(R.id.close_btn).performClick();
        assertTrue(shown(main) instanceof ProfileFragment);
        assertTrue(main.findViewById(R.id.tab_perfil).isSelected());
    }

    @Test
    public void backReturnsToTheScreenBeforeAndLeavesFromTheFirst() {
        logIn();
        BaseActivity main = Robolectric.buildActivity(BaseActivity.class).setup().get();
        TestUtil.settle();
        main.findViewById(R.id.tab_buscador).performClick();
        // The search is sent from the Buscador screen, which puts Resultados on top of it.
        shown(main).getView().findViewById(R.id.search_button).performClick();
        assertTrue(shown(main) instanceof ResultadosFragment);
        // One back step pops only Resultados and leaves the search screen, not Home.
        main.onBackPressed();
        assertTrue(shown(main) instanceof BuscadorFragment);

        // Opened for a route by RecorridosActivity, the route is the first screen: back leaves.
        Intent forRoute = new Intent(RuntimeEnvironment.getApplication(), BaseActivity.class)
                .putExtra("itemId", "1")
                .putExtra("es.quadavex.ciclamadrid.ruta.fragment.comes.from", "RecorridosActivity");
        BaseActivity route = Robolectric.buildActivity(BaseActivity.class, forRoute).setup().get();
        assertTrue(shown(route) instanceof RutaFragment);
        route.onBackPressed();
        assertTrue(route.isFinishing());
    }

    @Test
    public void notificationOpensActividadTabWithSessionAndWelcomeWithout() {
        // The handler gets null, so the screen it picks can depend only on the session, which
        // holds no id yet after setUp.
        new MyNotificationOpenedHandler().notificationOpened(null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WellcomeActivity.class.getName(), intent.getComponent().getClassName());

        logIn();
        new MyNotificationOpenedHandler().notificationOpened(null);
        // With a session the handler starts BaseActivity, and the Actividad tab must come up as
        // the current one.
        BaseActivity main = startedBaseActivity();
        assertTrue(shown(main) instanceof ActividadFragment);
        assertTrue(main.findViewById(R.id.tab_actividad).isSelected());
    }
}
