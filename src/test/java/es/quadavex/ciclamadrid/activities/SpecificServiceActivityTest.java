/*
 * Starts SpecificServiceActivity for the bike-rental service type with StubServer running, and
 * waits through TestUtil.settle for the places request to be answered and rendered. It then
 * collects the title of each row in specific_service_container and compares the list, order
 * included, with the two places expected for that type.
 */
package es.quadavex.ciclamadrid.activities;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import es.quadavex.ciclamadrid.R;
import es.quadavex.ciclamadrid.TestUtil;
import es.quadavex.ciclamadrid.utils.Constants;
import stubserver.StubServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The places of one service, from ServicesActivity's wheel, against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class SpecificServiceActivityTest {

    @Before
    public void setUp() {
        StubServer.start();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void aServiceTypeListsItsPlaces() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpecificServiceActivity.class)
                .putExtra(Constants.SERVICE_TYPE, Constants.SERVICE_RENT_BICYCLE);
        SpecificServiceActivity activity = Robolectric.buildActivity(SpecificServiceActivity.class, intent).setup().get();
        TestUtil.settle();

        ViewGroup container = (ViewGroup) activity.findViewById(R.id.specific_service_container);
        List<String> places = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            TextView title = (TextView) container.getChildAt(i).findViewById(R.id.specific_service_place_title_tv);
            // Rows without a title view are skipped, so only place entries are collected and
            // nothing else breaks the cast.
            if (title != null) {
                places.add(title.getText().toString());
            }
        }
        assertEquals(Arrays.asList("Alquiler Bici Madrid Río", "Base Pedalea Sierra"), places);
    }
}
