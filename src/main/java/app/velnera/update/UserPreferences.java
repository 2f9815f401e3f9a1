/*
 * Wraps one private SharedPreferences file named after the package; every instance reads and
 * writes that same file.
 */
package app.velnera.update;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and cached account data, kept in its SharedPreferences.
 */
public class UserPreferences {

    private final SharedPreferences preferences;

    private UserPreferences(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static UserPreferences getInstance(Context context) {
        // The application context keeps the wrapper from holding an activity. A fresh wrapper per
        // call is cheap, since the platform reuses the file's SharedPreferences object.
        return new UserPreferences(context.getApplicationContext());
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void saveString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the value.
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void saveBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void saveInteger(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
