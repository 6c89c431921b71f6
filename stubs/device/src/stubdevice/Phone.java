// Part of the stand-in phone behind the README's start command (not part of the app): the services a
// phone gives an app, used by DeviceMain.
package stubdevice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.widget.Toast;

import com.onesignal.OneSignal;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * What the phone does for the app besides its screen: answers permission requests with "Allow", has
 * apps for web pages, maps (geo:), the dialler and the settings screens (their intents resolve, and
 * DeviceMain prints them when opened), runs the app's started services, gives GPS and network
 * location once {@link #gps} is called, a geocoder that answers the one address {@link #address}
 * set, opens a push notification, and prints the toasts shown.
 */
class Phone {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int toastsPrinted;
    private Location position;

    /** Installs the other apps the app may send the person to. */
    void install() throws Exception {
        installApp("com.android.browser", filter(Intent.ACTION_VIEW, "http", "https"));
        installApp("com.google.android.apps.maps", filter(Intent.ACTION_VIEW, "geo"));
        installApp("com.android.dialer", filter(Intent.ACTION_DIAL), filter(Intent.ACTION_DIAL, "tel"), filter(Intent.ACTION_VIEW, "tel"));
        installApp("com.android.settings", filter(Settings.ACTION_SETTINGS), filter(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                filter(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, "package"));
    }

    private void installApp(String packageName, IntentFilter... filters) throws Exception {
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        for (IntentFilter filter : filters) {
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
        }
    }

    private static IntentFilter filter(String action, String... schemes) {
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        for (String scheme : schemes) {
            filter.addDataScheme(scheme);
        }
        return filter;
    }

    /** A permission request is answered "Allow": granted, and the activity is told so. */
    static boolean isPermissionRequest(Intent intent) {
        return PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction());
    }

    void grantPermissions(Activity activity, Intent request, int requestCode) {
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        shadowOf(app).grantPermissions(names);
        int[] results = new int[names.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(requestCode, names, results);
        System.out.println("permissions allowed: " + String.join(", ", names));
    }

    /** Creates and starts the services the app started (of its own package), and destroys the stopped ones. */
    boolean runServices() throws Exception {
        boolean changed = false;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            changed = true;
            if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
                continue;
            }
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                services.put(name, service);
                System.out.println("service started: " + intent.getComponent().getShortClassName());
            }
            service.startCommand(0, 1);
        }
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            changed = true;
            ServiceController<? extends Service> service = intent.getComponent() == null ? null : services.remove(intent.getComponent().getClassName());
            if (service != null) {
                service.destroy();
                System.out.println("service stopped: " + intent.getComponent().getShortClassName());
            }
        }
        return changed;
    }

    /** gps LAT LNG: GPS and network location on, at that point; the providers report it every second. */
    void gps(String[] words) {
        boolean off = position == null;
        position = new Location(LocationManager.GPS_PROVIDER);
        position.setLatitude(Double.parseDouble(words[1]));
        position.setLongitude(Double.parseDouble(words[2].trim()));
        position.setAccuracy(5);
        if (off) {
            ShadowLocationManager location = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
            location.setLocationEnabled(true);
            location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
            reportPosition();
        }
        System.out.println("location at " + position.getLatitude() + ", " + position.getLongitude());
    }

    private void reportPosition() {
        ShadowLocationManager location = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location fix = new Location(position);
            fix.setProvider(provider);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            location.simulateLocation(fix);
        }
        handler.postDelayed(this::reportPosition, 1000);
    }

    /** address LAT LNG LINE 1 | LINE 2: the one address the geocoder answers, by name and by point. */
    void address(String[] words) {
        String[] rest = words[2].trim().split("\\s+", 2);
        Address address = new Address(Locale.getDefault());
        address.setLatitude(Double.parseDouble(words[1]));
        address.setLongitude(Double.parseDouble(rest[0]));
        String[] lines = rest.length > 1 ? rest[1].split("\\|") : new String[0];
        for (int i = 0; i < lines.length; i++) {
            lines[i] = lines[i].trim();
            address.setAddressLine(i, lines[i]);
        }
        PhoneGeocoder.address = address;
        System.out.println("geocoder answers " + address.getLatitude() + ", " + address.getLongitude() + ": " + String.join(" | ", lines));
    }

    /** The person taps a push notification. */
    void notification() {
        System.out.println("notification opened");
        OneSignal.openNotification();
    }

    /** Prints the toasts shown since the last call. */
    void printToasts() {
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsPrinted < toasts.size(); toastsPrinted++) {
            System.out.println("toast: " + ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsPrinted)), "text"));
        }
    }

    /** The last dialog still showing whose activity is the one on the screen. */
    static Dialog shownDialog(Activity screen) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            Context context = dialog.getOwnerActivity() != null ? dialog.getOwnerActivity() : dialog.getContext();
            while (!(context instanceof Activity) && context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (dialog.isShowing() && (context == screen || !(context instanceof Activity))) {
                return dialog;
            }
        }
        return null;
    }

    /** True once the activity has called finishAffinity(), which closes the screens below it too. */
    static boolean finishedAffinity(Activity activity) {
        return PhoneActivity.affinityFinished.contains(activity);
    }

    /** Activity as on a phone: remembers finishAffinity() calls. */
    @Implements(Activity.class)
    public static class PhoneActivity extends ShadowActivity {
        static final Set<Activity> affinityFinished = Collections.newSetFromMap(new WeakHashMap<>());

        @RealObject
        private Activity activity;

        @Override
        @Implementation
        protected void finishAffinity() {
            affinityFinished.add(activity);
            super.finishAffinity();
        }
    }

    /** The phone's geocoder: the one address set by the address command, for any name or point. */
    @Implements(Geocoder.class)
    public static class PhoneGeocoder {
        static Address address;

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return found();
        }

        @Implementation
        protected List<Address> getFromLocationName(String locationName, int maxResults) {
            return found();
        }

        private static List<Address> found() {
            List<Address> found = new ArrayList<>();
            if (address != null) {
                found.add(address);
            }
            return found;
        }
    }
}
