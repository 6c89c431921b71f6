// Stand-in for OneSignal 3.x's com.onesignal.OneSignal (push service on Play services, not served):
// it keeps the app's handlers and gives this install a push id; it never receives a push, but a test hook opens one.
package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class OneSignal {

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    public interface IdsAvailableHandler {
        /**
         * userId is this install's push id; registrationId is the device token of a push
         * channel, always null here because there is none.
         */
        void idsAvailable(String userId, String registrationId);
    }

    /** Collects the handlers; init() registers them. */
    public static class Builder {
        private final Context mContext;
        private NotificationOpenedHandler mOpenedHandler;
        private NotificationReceivedHandler mReceivedHandler;

        private Builder(Context context) {
            mContext = context.getApplicationContext();
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            mOpenedHandler = handler;
            return this;
        }

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            mReceivedHandler = handler;
            return this;
        }

        public void init() {
            sContext = mContext;
            sOpenedHandler = mOpenedHandler;
            sReceivedHandler = mReceivedHandler;
            List<IdsAvailableHandler> waiting = new ArrayList<>(sWaitingIdsHandlers);
            sWaitingIdsHandlers.clear();
            for (IdsAvailableHandler handler : waiting) {
                idsAvailable(handler);
            }
        }
    }

    private static final String PREFERENCES = "onesignal";
    private static final String KEY_USER_ID = "user_id";

    private static Context sContext;
    private static NotificationOpenedHandler sOpenedHandler;
    private static NotificationReceivedHandler sReceivedHandler;
    private static final List<IdsAvailableHandler> sWaitingIdsHandlers = new ArrayList<>();

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    /** Test hook: the person opens a push notification; the registered opened handler gets it. */
    public static void openNotification() {
        if (sOpenedHandler != null) {
            sOpenedHandler.notificationOpened(new OSNotificationOpenResult());
        }
    }

    /**
     * Hands the push id to the handler at once (on the caller's thread) once init() has run, or
     * when it runs. The id is made on first use and kept, so it outlives the app's restart.
     */
    public static void idsAvailable(IdsAvailableHandler handler) {
        if (sContext == null) {
            sWaitingIdsHandlers.add(handler);
            return;
        }
        SharedPreferences preferences = sContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String userId = preferences.getString(KEY_USER_ID, null);
        if (userId == null) {
            userId = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_USER_ID, userId).commit();
        }
        handler.idsAvailable(userId, null);
    }
}
