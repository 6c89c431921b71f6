package es.quadavex.ciclamadrid.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import es.quadavex.ciclamadrid.BaseActivity;
import es.quadavex.ciclamadrid.R;
import es.quadavex.ciclamadrid.TestUtil;
import es.quadavex.ciclamadrid.base.App;
import es.quadavex.ciclamadrid.utils.SessionPreferences;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The bottom bar's Actividad tab and its three feeds against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class ActividadFragmentTest {

    @Before
    public void setUp() {
        StubServer.start();
        App.getSessionPreferences().put(SessionPreferences.KEY_ID_USUARIO, "1");
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    private static int rows(Fragment actividad, int page, int recyclerId) {
        ViewPager pager = (ViewPager) actividad.getView().findViewById(R.id.actividad_pager);
        pager.setCurrentItem(page, false);
        TestUtil.settle();
        RecyclerView list = (RecyclerView) pager.findViewById(recyclerId);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void eachTabListsItsFeed() {
        // A restored main screen opens no tab of its own; the bottom bar then opens Actividad.
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).create(new Bundle()).start().resume().visible().get();
        activity.getBottomBar().selectTabAtPosition(3);
        TestUtil.settle();

        Fragment actividad = activity.getSupportFragmentManager().findFragmentByTag("CURRENT_FRAGMENT");
        assertTrue(actividad instanceof ActividadFragment);
        // Ana (1) follows Luis: the community sees all 13 seed events, Seguidos Luis's 4, and Tú
        // the 2 new followers of Ana and the quedada she joined.
        assertEquals(13, rows(actividad, 0, R.id.comunidad_tab_container));
        assertEquals(4, rows(actividad, 1, R.id.seguidos_tab_container));
        assertEquals(3, rows(actividad, 2, R.id.tu_tab_container));
    }
}
