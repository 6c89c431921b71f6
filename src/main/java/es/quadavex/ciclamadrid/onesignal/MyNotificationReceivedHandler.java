/*
 * Receives OneSignal's notification-arrival callback and does nothing with it, so arrival alone
 * starts no app-side work.
 */
package es.quadavex.ciclamadrid.onesignal;

import com.onesignal.OSNotification;
import com.onesignal.OneSignal;

public class MyNotificationReceivedHandler implements OneSignal.NotificationReceivedHandler {
    @Override
    public void notificationReceived(OSNotification notification) {
    }
}
