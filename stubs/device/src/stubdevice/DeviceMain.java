// Stand-in for the device and its screen (not part of the app), behind the README's start command.
package stubdevice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Scroller;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import es.quadavex.ciclamadrid.TestUtil;
import es.quadavex.ciclamadrid.utils.ImageSelector;
import stubserver.StubServer;

/**
 * Stand-in for the phone and its screen (not part of the app): starts stubs/server, launches the
 * app's launcher activity under Robolectric and reads commands from standard input, one a line:
 * tap ID [N], tap TEXT (a view's shown text or a map pin's title), type ID TEXT, enter ID,
 * hold ID [LAT LNG], touch X Y, drag X1 Y1 X2 Y2, swipe up|down, back, screen, shot FILE.png,
 * wait SECONDS, gps LAT LNG (location on, there), address LAT LNG LINE 1 | LINE 2 (what the
 * geocoder answers), notification (opens a push), quit. Activities the app starts become the
 * screen (one opened for a result knows its caller); finishing one returns to the one below with
 * its result, and finishAffinity() closes those below too. An image-picker request (code 333) is
 * answered with stubs/device/data/picture.png; other outside intents are printed. Phone answers
 * permission requests, runs the app's services and gives the other services a phone has. A dialog
 * covers only its own activity. After each command the toasts shown are printed. As a person
 * would, a tap on a view that sits on a page of a swipeable pager not showing swipes to that page
 * first, one scrolled out of sight is scrolled in, and a tap or typing gives a text field the
 * focus. Each command lets a second of the phone's time pass.
 * Its name does not end in Test, so the normal test run leaves it out; README shows how to run it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi", shadows = {Phone.PhoneActivity.class, Phone.PhoneGeocoder.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceMain {

    private static final int IMAGE_PICKER_REQUEST = ImageSelector.REQUEST_CODE;

    /** One activity on the screen stack, with who started it for which result. */
    private static class Screen {
        ActivityController<? extends Activity> controller;
        Screen caller;
        int requestCode = -1;
        boolean stopped;
        // A result waiting for this screen to come back: request code, result code, data.
        Integer resultRequest;
        int resultCode;
        Intent resultData;

        Activity activity() {
            return controller.get();
        }
    }

    private final List<Screen> stack = new ArrayList<>();
    private final Phone phone = new Phone();

    @Test
    public void run() throws Exception {
        StubServer.start();
        phone.install();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), "es.quadavex.ciclamadrid.activities.WellcomeActivity");
        open(launch, null, -1);
        settle();
        phone.printToasts();
        System.out.println("device ready: " + describeTop());

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while (!stack.isEmpty() && (line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            if (line.equals("quit")) {
                break;
            }
            try {
                run(line.split("\\s+", 3));
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
            settle();
            phone.printToasts();
            System.out.println(stack.isEmpty() ? "the app has closed" : "now: " + describeTop());
        }
        StubServer.stop();
    }

    private void run(String[] words) throws Exception {
        switch (words[0]) {
            case "tap": {
                // tap ID [N], or tap TEXT WITH WORDS: the view showing that text, or a map pin's title.
                String rest = words.length > 2 ? words[1] + " " + words[2] : words[1];
                int n = words.length > 2 && words[2].matches("\\d+") ? Integer.parseInt(words[2]) : 1;
                View named = findView(words[1], n, rest);
                if (named == null) {
                    tapPin(rest);
                    break;
                }
                scrollIntoView(named);
                if (named.isFocusableInTouchMode()) {
                    named.requestFocus();
                }
                // As a finger would, the tap goes to the view or the nearest clickable view around
                // it; in a list row that has none, it is the list's item click.
                View view = named;
                while (!view.isClickable() && view.getParent() instanceof View && !(view.getParent() instanceof AdapterView)) {
                    view = (View) view.getParent();
                }
                if (!view.isClickable() && view.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) view.getParent();
                    int position = list.getPositionForView(view);
                    list.performItemClick(view, position, list.getItemIdAtPosition(position));
                } else if (!view.isClickable()) {
                    // Nothing clickable around it: a view that reads the finger itself (the services
                    // wheel) gets a touch at its centre.
                    finger(named, named.getWidth() / 2f, named.getHeight() / 2f, named.getWidth() / 2f, named.getHeight() / 2f);
                } else {
                    view.performClick();
                }
                System.out.println("tapped " + (words[1].equals(idName(named)) ? words[1] + (n > 1 ? " #" + n : "") : rest));
                break;
            }
            case "hold": {
                View view = findView(words[1]);
                if (view instanceof MapView) {
                    // A long press on the map at LAT LNG, or where its camera looks.
                    GoogleMap map = ((MapView) view).getMap();
                    LatLng point = map.getCameraPosition().target;
                    if (words.length > 2) {
                        String[] latLng = words[2].split("\\s+");
                        point = new LatLng(Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1]));
                    }
                    map.longClickMap(point);
                    System.out.println("held the map " + words[1] + " at " + point.latitude + " " + point.longitude);
                    break;
                }
                scrollIntoView(view);
                while (!view.isLongClickable() && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                view.performLongClick();
                System.out.println("held " + words[1]);
                break;
            }
            case "touch":
            case "drag": {
                // Pixels of the shot picture, or of a shown dialog; a touch is a drag that stays put.
                String[] numbers = (words[1] + " " + (words.length > 2 ? words[2] : "")).trim().split("\\s+");
                float[] at = new float[4];
                for (int i = 0; i < 4; i++) {
                    at[i] = Float.parseFloat(numbers[words[0].equals("touch") ? i % 2 : i]);
                }
                finger(roots().get(0), at[0], at[1], at[2], at[3]);
                System.out.println((words[0].equals("touch") ? "touched" : "dragged") + " at " + String.join(" ", numbers));
                break;
            }
            case "type": {
                TextView field = (TextView) findView(words[1]);
                field.requestFocus();
                field.setText(words.length > 2 ? words[2] : "");
                System.out.println("typed into " + words[1]);
                break;
            }
            case "swipe":
                swipe(words[1].equals("up"));
                break;
            case "enter": {
                TextView field = (TextView) findView(words[1]);
                field.requestFocus();
                field.onEditorAction(field.getImeOptions() & EditorInfo.IME_MASK_ACTION);
                System.out.println("pressed the keyboard's action key in " + words[1]);
                break;
            }
            case "back": {
                Dialog dialog = shownDialog();
                if (dialog != null) {
                    dialog.onBackPressed();
                } else {
                    top().activity().onBackPressed();
                }
                break;
            }
            case "screen":
                printScreen();
                break;
            case "wait":
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(words[1])));
                break;
            case "gps":
                phone.gps(words);
                break;
            case "address":
                phone.address(words);
                break;
            case "notification":
                phone.notification();
                break;
            case "shot": {
                View root = top().activity().getWindow().getDecorView();
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                try (OutputStream out = new FileOutputStream(words[1])) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("saved " + words[1] + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
                break;
            }
            default:
                System.out.println("commands: tap ID [N], tap TEXT, type ID TEXT, enter ID, hold ID [LAT LNG], touch X Y,"
                        + " drag X1 Y1 X2 Y2, swipe up|down, back, screen, shot FILE.png, wait SECONDS, gps LAT LNG,"
                        + " address LAT LNG LINE 1 | LINE 2, notification, quit");
        }
    }

    // --- the screen stack ---

    private Screen top() {
        return stack.get(stack.size() - 1);
    }

    private void open(Intent intent, Screen caller, int requestCode) throws Exception {
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                close(stack.remove(stack.size() - 1));
            }
        }
        if (!stack.isEmpty() && !top().stopped) {
            top().controller.pause().stop();
            top().stopped = true;
        }
        Screen screen = new Screen();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        screen.controller = Robolectric.buildActivity(type, intent);
        screen.caller = caller;
        screen.requestCode = requestCode;
        if (caller != null && requestCode >= 0) {
            shadowOf(screen.activity()).setCallingActivity(caller.activity().getComponentName());
        }
        stack.add(screen);
        screen.controller.setup();
    }

    private void close(Screen screen) {
        if (!screen.stopped) {
            screen.controller.pause().stop();
        }
        screen.controller.destroy();
    }

    /** Runs the app until it rests: looper, server answers, started and finished activities. */
    private void settle() throws Exception {
        boolean changed = true;
        while (changed && !stack.isEmpty()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            TestUtil.settle();
            changed = startActivities() | finishActivities() | phone.runServices();
        }
        if (!stack.isEmpty()) {
            finishPagerScrolls();
        }
    }

    /** A pager scrolls to a chosen page as it is drawn: its frames are run to the end. */
    private void finishPagerScrolls() {
        for (ViewPager pager : pagers()) {
            Scroller scroller = ReflectionHelpers.getField(pager, "mScroller");
            drawFrames(pager, scroller::isFinished);
            // The call after the last step settles the pager on its page.
            pager.computeScroll();
        }
    }

    /** A view that moves as it is drawn, and nothing draws here: each frame is asked for until done. */
    private static void drawFrames(View view, BooleanSupplier done) {
        for (int frame = 0; frame < 100 && !done.getAsBoolean(); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            view.computeScroll();
        }
    }

    private boolean startActivities() throws Exception {
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult()) != null) {
            started.add(0, next);
        }
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        for (ShadowActivity.IntentForResult start : started) {
            Screen caller = stack.isEmpty() ? null : top();
            if (start.requestCode >= 0 && (start.requestCode & 0xffff) == IMAGE_PICKER_REQUEST && caller != null) {
                File picture = new File(caller.activity().getCacheDir(), "picked.png");
                try (InputStream data = DeviceMain.class.getResourceAsStream("/device/picture.png")) {
                    Files.copy(data, picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                shadowOf(caller.activity()).callOnActivityResult(start.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
                System.out.println("image picker answered with " + picture.getName());
            } else if (Phone.isPermissionRequest(start.intent) && caller != null) {
                phone.grantPermissions(caller.activity(), start.intent, start.requestCode);
            } else if (isOwnActivity(start.intent)) {
                open(start.intent, caller, start.requestCode);
            } else {
                System.out.println("outside intent, not opened: " + start.intent + (start.intent.getData() != null ? " " + start.intent.getDataString() : ""));
            }
        }
        return !started.isEmpty();
    }

    private boolean isOwnActivity(Intent intent) {
        return intent.getComponent() != null
                && intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName());
    }

    private boolean finishActivities() {
        boolean changed = false;
        // finishAffinity() closes the screens below too.
        boolean below = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (below) {
                stack.get(i).activity().finish();
            }
            below |= Phone.finishedAffinity(stack.get(i).activity());
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen screen = stack.get(i);
            if (!screen.activity().isFinishing()) {
                continue;
            }
            stack.remove(i);
            ShadowActivity shadow = shadowOf(screen.activity());
            if (screen.caller != null && screen.requestCode >= 0) {
                screen.caller.resultRequest = screen.requestCode;
                screen.caller.resultCode = shadow.getResultCode();
                screen.caller.resultData = shadow.getResultIntent();
            }
            close(screen);
            changed = true;
        }
        if (changed && !stack.isEmpty() && top().stopped) {
            Screen screen = top();
            screen.controller.restart();
            screen.stopped = false;
            if (screen.resultRequest != null) {
                shadowOf(screen.activity()).callOnActivityResult(screen.resultRequest, screen.resultCode, screen.resultData);
                screen.resultRequest = null;
            }
            screen.controller.resume();
        }
        return changed;
    }

    // --- views ---

    private Dialog shownDialog() {
        return Phone.shownDialog(top().activity());
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        Dialog dialog = shownDialog();
        if (dialog != null) {
            roots.add(dialog.getWindow().getDecorView());
        }
        roots.add(top().activity().getWindow().getDecorView());
        return roots;
    }

    private View findView(String name) {
        View view = findView(name, 1, name);
        if (view == null) {
            throw new IllegalArgumentException("no view " + name + " on the screen");
        }
        return view;
    }

    /**
     * The n-th view with that id name, else the first showing that text; one on a pager page not
     * showing is swiped to. Null when there is none, every pager back on the page it showed.
     */
    private View findView(String idName, int n, String text) {
        List<ViewPager> pagers = pagers();
        int[] shown = new int[pagers.size()];
        for (int i = 0; i < shown.length; i++) {
            shown[i] = pagers.get(i).getCurrentItem();
        }
        for (int pass = 0; pass < 2; pass++) {
            Predicate<View> wanted = pass == 0 ? view -> idName.equals(idName(view))
                    : view -> view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text);
            int count = pass == 0 ? n : 1;
            List<View> found = find(wanted);
            for (ViewPager pager : pagers) {
                for (int page = 0; pager.getAdapter() != null && page < pager.getAdapter().getCount() && found.size() < count; page++) {
                    pager.setCurrentItem(page, false);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    found = find(wanted);
                }
            }
            if (found.size() >= count) {
                return found.get(count - 1);
            }
            for (int i = 0; i < shown.length; i++) {
                pagers.get(i).setCurrentItem(shown[i], false);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return null;
    }

    private List<View> find(Predicate<View> wanted) {
        List<View> found = new ArrayList<>();
        for (View root : roots()) {
            collect(root, wanted, false, found);
        }
        return found;
    }

    /** A view scrolled out of sight is scrolled back in by the scrolling views around it, as a finger would. */
    private void scrollIntoView(View view) {
        if (!onScreen(view)) {
            view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** A finger put down at (x1, y1) of the view, moved in steps to (x2, y2) and lifted there. */
    private void finger(View view, float x1, float y1, float x2, float y2) {
        long down = SystemClock.uptimeMillis();
        int steps = x1 == x2 && y1 == y2 ? 0 : 10;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= steps; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * steps + 50, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    /**
     * Up opens a sliding panel not open yet, else scrolls the screen's scrolling view on by most of
     * its height; down scrolls it back while it can, else closes the panel.
     */
    private void swipe(boolean up) {
        int direction = up ? 1 : -1;
        List<View> panels = find(view -> view instanceof SlidingUpPanelLayout);
        List<View> scrollers = find(view -> view.canScrollVertically(direction) && !(view instanceof SlidingUpPanelLayout));
        PanelState wanted = up ? PanelState.EXPANDED : PanelState.COLLAPSED;
        SlidingUpPanelLayout panel = panels.isEmpty() ? null : (SlidingUpPanelLayout) panels.get(panels.size() - 1);
        if (panel != null && panel.getPanelState() != wanted && (up || scrollers.isEmpty())) {
            panel.setPanelState(wanted);
            drawFrames(panel, () -> panel.getPanelState() == wanted);
            System.out.println("swiped the panel " + idName(panel) + " " + (up ? "open" : "closed"));
        } else if (!scrollers.isEmpty()) {
            View scroller = scrollers.get(0);
            float x = scroller.getWidth() / 2f;
            float h = scroller.getHeight();
            finger(scroller, x, up ? h * 0.8f : h * 0.2f, x, up ? h * 0.2f : h * 0.8f);
            System.out.println("swiped " + (idName(scroller) != null ? idName(scroller) : scroller.getClass().getSimpleName()) + " " + (up ? "up" : "down"));
        } else {
            System.out.println("nothing to swipe " + (up ? "up" : "down"));
        }
    }

    /** Opens the info window of the pin with that title on a shown map and taps it. */
    private void tapPin(String title) {
        for (View map : find(view -> view instanceof MapView && ((MapView) view).getMap() != null)) {
            for (Marker pin : ((MapView) map).getMap().getMarkers()) {
                if (title.equals(pin.getTitle())) {
                    pin.showInfoWindow();
                    ((MapView) map).getMap().clickInfoWindow(pin);
                    System.out.println("tapped the info window of pin " + title);
                    return;
                }
            }
        }
        throw new IllegalArgumentException("no view or pin " + title + " on the screen");
    }

    /** The pagers shown on the screen. */
    private List<ViewPager> pagers() {
        List<ViewPager> pagers = new ArrayList<>();
        for (View root : roots()) {
            collectPagers(root, pagers);
        }
        return pagers;
    }

    private void collectPagers(View view, List<ViewPager> pagers) {
        if (view instanceof ViewPager && view.isShown()) {
            pagers.add((ViewPager) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectPagers(((ViewGroup) view).getChildAt(i), pagers);
            }
        }
    }

    /** Shown and at least partly inside the screen (a pager's other pages are not). */
    private static boolean onScreen(View view) {
        return view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    /**
     * Views on the screen, and those a scrolling view around them can scroll in (not a pager's
     * other pages: the pager is swiped to them instead).
     */
    private void collect(View view, Predicate<View> wanted, boolean scrolledOut, List<View> found) {
        if (!onScreen(view) && !(scrolledOut && view.isShown())) {
            return;
        }
        if (wanted.test(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            boolean scrolls = !(view instanceof ViewPager) && (scrolledOut || view.canScrollVertically(1)
                    || view.canScrollVertically(-1) || view.canScrollHorizontally(1) || view.canScrollHorizontally(-1));
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), wanted, scrolls, found);
            }
        }
    }

    private static String idName(View view) {
        if (view.getId() == View.NO_ID) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return null;
        }
    }

    private String describeTop() {
        Activity activity = top().activity();
        StringBuilder text = new StringBuilder(activity.getClass().getSimpleName());
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (fragment.isVisible()) {
                    text.append(" / ").append(fragment.getClass().getSimpleName());
                }
            }
        }
        return text.toString();
    }

    private void printScreen() {
        System.out.println("activity " + describeTop());
        for (View root : roots()) {
            printViews(root, "  ");
        }
    }

    private void printViews(View view, String indent) {
        if (!onScreen(view)) {
            return;
        }
        String name = idName(view);
        String text = view instanceof TextView ? ((TextView) view).getText().toString().replace('\n', ' ') : "";
        if (text.isEmpty() && view instanceof TextView && ((TextView) view).getHint() != null) {
            text = "(" + ((TextView) view).getHint() + ")";
        }
        boolean shown = name != null || !text.isEmpty();
        if (shown) {
            System.out.println(indent + (name != null ? name : "-") + (text.isEmpty() ? "" : " \"" + text + "\"") + (view.isClickable() ? " [tap]" : ""));
        }
        if (view instanceof MapView && ((MapView) view).getMap() != null) {
            for (Marker pin : ((MapView) view).getMap().getMarkers()) {
                System.out.println(indent + "  pin \"" + pin.getTitle() + "\" [tap]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printViews(group.getChildAt(i), shown ? indent + "  " : indent);
            }
        }
    }
}
