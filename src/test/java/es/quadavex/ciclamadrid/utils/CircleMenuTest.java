package es.quadavex.ciclamadrid.utils;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A tap on the wheel reports the item under the finger, by the id it was added with.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleMenuTest {

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
    }

    @Test
    public void tapReportsTheItemUnderTheFinger() {
        CircleMenu menu = new CircleMenu(RuntimeEnvironment.getApplication());
        menu.addCenterMenuItem("Accidente", 8);
        menu.addMenuItem("Alquilar bici", 4);
        menu.addMenuItem("Guardar bici", 5);
        menu.addMenuItem("Avería", 6);
        menu.addMenuItem("Hambre", 7);
        final List<Integer> clicked = new ArrayList<>();
        menu.setListener(new CircleMenu.IMenuListener() {
            @Override
            public void onMenuClick(CircleMenu.MenuCircle item) {
                clicked.add(item.id);
            }
        });
        menu.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 600, 600);

        tap(menu, 300, 300);   // centre
        tap(menu, 300, 60);    // top of the ring: the first item added
        tap(menu, 540, 300);   // right: the second one
        tap(menu, 10, 10);     // a corner outside every item

        assertEquals(3, clicked.size());
        assertEquals(8, (int) clicked.get(0));
        assertEquals(4, (int) clicked.get(1));
        assertEquals(5, (int) clicked.get(2));
    }
}
