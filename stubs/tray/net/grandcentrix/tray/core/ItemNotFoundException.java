// Stand-in for Tray's net.grandcentrix.tray.core.ItemNotFoundException (library not served):
// thrown by TrayPreferences.getLong when the key holds no value.
package net.grandcentrix.tray.core;

public class ItemNotFoundException extends Exception {

    public ItemNotFoundException(String message) {
        super(message);
    }
}
