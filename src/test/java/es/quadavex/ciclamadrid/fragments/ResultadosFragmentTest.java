package es.quadavex.ciclamadrid.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import es.quadavex.ciclamadrid.utils.Navigator;
import es.quadavex.ciclamadrid.utils.SessionPreferences;
import stubserver.StubServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The Buscador's results screen against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class ResultadosFragmentTest {

    private BaseActivity activity;

    @Before
    public void setUp() {
        StubServer.start();
        App.getSessionPreferences().put(SessionPreferences.KEY_ID_USUARIO, "1");
        // A restored main screen opens no tab of its own, so only the results are loaded.
        activity = Robolectric.buildActivity(BaseActivity.class).create(new Bundle()).start().resume().visible().get();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    private View search(String idCategoria, String idZona) {
        new Navigator().resultados(activity, idCategoria, idZona, "", "", "");
        TestUtil.settle();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("CURRENT_FRAGMENT");
        return fragment.getView();
    }

    private static List<String> routeTitles(View resultados) {
        ViewGroup rutas = (ViewGroup) resultados.findViewById(R.id.resultados_rutas);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rutas.getChildCount(); i++) {
            titles.add(((TextView) rutas.getChildAt(i).findViewById(R.id.ruta_titulo)).getText().toString());
        }
        return titles;
    }

    @Test
    public void aCategoryAndAZoneShowJustTheRoutesOfBoth() {
        // Category 2 "Parques y anillo" and zone 4 "Madrid Río": Madrid Río is a route of the zone
        // in another category, Casa de Campo one of the category in another zone.
        View resultados = search("2", "4");

        assertEquals(Arrays.asList("Anillo Verde Ciclista"), routeTitles(resultados));
        assertEquals(View.GONE, resultados.findViewById(R.id.resultados_empty_tv).getVisibility());
    }

    @Test
    public void aSearchWithNoMatchSaysSo() {
        // No mountain route ("Montaña", 3) runs through the centre (zone 1).
        View resultados = search("3", "1");

        assertEquals(0, routeTitles(resultados).size());
        assertEquals(View.VISIBLE, resultados.findViewById(R.id.resultados_empty_tv).getVisibility());
    }
}
