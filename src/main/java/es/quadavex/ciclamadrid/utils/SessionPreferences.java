package es.quadavex.ciclamadrid.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Patterns;

import java.util.regex.Pattern;

import net.grandcentrix.tray.TrayPreferences;

/**
 * Session values are stored through Tray under the module "CiclaMadrid", version 1. Changing the
 * version makes Tray run its upgrade path.
 */
public class SessionPreferences extends TrayPreferences {

    public static String KEY_IS_FIRST_LAUNCH = "first_launch";

    public static String KEY_ID_USUARIO = "id_usuario";

    public static String KEY_LOCATION_USER_ID = "location.user.id";

    public static String KEY_LOCATOR = "locator.service";

    /**
     * Key en SharedPreferences que guarda el idioma seleccionado para la App
     */
    public static String KEY_LANGUAGE = "language";

    // SplashActivity viewed
    public static String KEY_SPLASH_VIEWED = "splash_viewed";

    public SessionPreferences(Context context) {
        //Nombre de las SharedPreferences
        super(context, "CiclaMadrid", 1);
    }

    /**
     * Get the first e-mail from Account
     * @param context
     * @return email or null
     */
    public static String getAccount(Context context) {
        Pattern emailPattern = Patterns.EMAIL_ADDRESS; // API level 8+
        Account[] accounts = AccountManager.get(context).getAccounts();
        for (Account account : accounts) {
            // Only accounts of type "com.google" whose name looks like an email are returned. The
            // first match in AccountManager order wins, and null means none matched.
            if (emailPattern.matcher(account.name).matches() && account.type.equalsIgnoreCase("com.google")) {
                return account.name;
            }
        }
        return null;
    }
}
