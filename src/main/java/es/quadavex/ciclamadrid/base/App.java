package es.quadavex.ciclamadrid.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.onesignal.OneSignal;

import es.quadavex.ciclamadrid.onesignal.MyNotificationOpenedHandler;
import es.quadavex.ciclamadrid.onesignal.MyNotificationReceivedHandler;
import es.quadavex.ciclamadrid.services.LocationService;
import es.quadavex.ciclamadrid.utils.SessionPreferences;

/**
 * The Application: holds the one Volley queue, the session preferences and the push registration.
 */
public class App extends Application {

    private static App instance;
    private static RequestQueue mRequestQueue;
    private static SessionPreferences mSessionPreferences;
    private static boolean isGeo092ServerRequest = false;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new MyNotificationOpenedHandler())
                .setNotificationReceivedHandler(new MyNotificationReceivedHandler())
                .init();
    }

    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static synchronized SessionPreferences getSessionPreferences() {
        if (mSessionPreferences == null) {
            mSessionPreferences = new SessionPreferences(instance);
        }
        return mSessionPreferences;
    }

    /**
     * Marks the next request passed to addRequest as one for the 092 tracking server; addRequest
     * consumes the mark, so it never carries over to a later request.
     */
    public static synchronized void setIsGeo092ServerRequest(boolean isGeo092Server) {
        isGeo092ServerRequest = isGeo092Server;
    }

    /**
     * Tags the request and queues it; may be called from any thread.
     */
    public static synchronized void addRequest(Request<?> request, String tag) {
        request.setTag(tag);
        isGeo092ServerRequest = false;
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(instance);
        }
        mRequestQueue.add(request);
    }

    public static synchronized void cancelAllRequests(String tag) {
        if (mRequestQueue != null) mRequestQueue.cancelAll(tag);
    }

    public void startLocationService() {
        startService(new Intent(this, LocationService.class));
    }

    public void stopLocationService() {
        stopService(new Intent(this, LocationService.class));
    }
}
