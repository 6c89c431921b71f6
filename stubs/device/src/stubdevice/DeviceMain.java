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
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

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

import es.quadavex.ciclamadrid.TestUtil;
import stubserver.StubServer;

/**
 * Stand-in for the phone and its screen (not part of the app): starts stubs/server, launches the
 * app's launcher activity under Robolectric and reads commands from standard input, one a line:
 * tap ID [N], type ID TEXT, back, screen, shot FILE.png, wait SECONDS, gps LAT LNG (location on,
 * there), address LAT LNG LINE 1 | LINE 2 (what the geocoder answers), notification (opens a push),
 * quit. Activities the app starts become the screen (one opened for a result knows its caller);
 * finishing one returns to the one below with its result, and finishAffinity() closes those below
 * too. An image-picker request (code 333) is answered with stubs/device/data/picture.png; other
 * outside intents are printed. Phone answers permission requests, runs the app's services and
 * gives the other services a phone has. A dialog covers only its own activity. After each command
 * the toasts shown are printed. A tap on a view that sits on a page of a swipeable pager not
 * showing swipes to that page first, as a person would. Each command lets a second of the phone's
 * time pass.
 * Its name does not end in Test, so the normal test run leaves it out; README shows how to run it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi", shadows = {Phone.PhoneActivity.class, Phone.PhoneGeocoder.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceMain {

    private static final int IMAGE_PICKER_REQUEST = 333;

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
                int n = words.length > 2 ? Integer.parseInt(words[2].trim()) : 1;
                // As a finger would, the tap goes to the view or the nearest clickable view around
                // it; in a list row that has none, it is the list's item click.
                View named = findView(words[1], n);
                View view = named;
                while (!view.isClickable() && view.getParent() instanceof View && !(view.getParent() instanceof AdapterView)) {
                    view = (View) view.getParent();
                }
                if (view.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) view.getParent();
                    int position = list.getPositionForView(view);
                    list.performItemClick(view, position, list.getItemIdAtPosition(position));
                } else if (!view.isClickable()) {
                    // Nothing clickable around it: a view that reads the finger itself (the services
                    // wheel) gets a touch at its centre.
                    long now = SystemClock.uptimeMillis();
                    float x = named.getWidth() / 2f;
                    float y = named.getHeight() / 2f;
                    named.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                    named.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                } else {
                    view.performClick();
                }
                System.out.println("tapped " + words[1] + (n > 1 ? " #" + n : ""));
                break;
            }
            case "type": {
                TextView field = (TextView) findView(words[1], 1);
                field.setText(words.length > 2 ? words[2] : "");
                System.out.println("typed into " + words[1]);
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
                System.out.println("commands: tap ID [N], type ID TEXT, back, screen, shot FILE.png, wait SECONDS, gps LAT LNG,"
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

    private View findView(String idName, int n) {
        List<View> found = find(idName);
        if (found.size() < n) {
            List<ViewPager> pagers = new ArrayList<>();
            for (View root : roots()) {
                collectPagers(root, pagers);
            }
            for (ViewPager pager : pagers) {
                for (int page = 0; pager.getAdapter() != null && page < pager.getAdapter().getCount() && found.size() < n; page++) {
                    pager.setCurrentItem(page, false);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    found = find(idName);
                }
            }
        }
        if (found.size() < n) {
            throw new IllegalArgumentException("no view " + idName + (n > 1 ? " #" + n : "") + " on the screen (" + found.size() + " found)");
        }
        return found.get(n - 1);
    }

    private List<View> find(String idName) {
        List<View> found = new ArrayList<>();
        for (View root : roots()) {
            collect(root, idName, found);
        }
        return found;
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

    private void collect(View view, String idName, List<View> found) {
        if (!onScreen(view)) {
            return;
        }
        if (idName.equals(idName(view))) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), idName, found);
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
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printViews(group.getChildAt(i), shown ? indent + "  " : indent);
            }
        }
    }
}
