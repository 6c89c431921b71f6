/*
 * When a push notification is opened, the payload is ignored: the user goes to Navigator.main if
 * the session holds a user id, and otherwise to Navigator.wellcome.
 */
package es.quadavex.ciclamadrid.onesignal;

import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import es.quadavex.ciclamadrid.base.App;
import es.quadavex.ciclamadrid.utils.Navigator;
import es.quadavex.ciclamadrid.utils.SessionPreferences;

public class MyNotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {
    @Override
    public void notificationOpened(OSNotificationOpenResult result) {

        String userId = App.getSessionPreferences().getString(SessionPreferences.KEY_ID_USUARIO, null);
        // The null default marks a missing id, so an empty stored string still takes the main
        // branch.
        if(userId != null){
            new Navigator().main(App.getContext(), true);

        } else {
            new Navigator().wellcome(App.getContext());
        }
    }
}
