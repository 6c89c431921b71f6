// Stand-in for OneSignal 3.x's com.onesignal.OSNotification (Play services based, not served):
// the received notification handed to OneSignal.NotificationReceivedHandler; the app reads none of it.
package com.onesignal;

public class OSNotification {
}
