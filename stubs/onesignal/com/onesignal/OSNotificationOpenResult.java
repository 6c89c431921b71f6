// Stand-in for OneSignal 3.x's com.onesignal.OSNotificationOpenResult (Play services based, not
// served): what OneSignal.NotificationOpenedHandler gets on a tap; the app reads none of it.
package com.onesignal;

public class OSNotificationOpenResult {
}
