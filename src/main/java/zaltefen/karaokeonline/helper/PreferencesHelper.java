/*
 * Static wrapper over one SharedPreferences file opened by init, which must run before any get,
 * set or contains. Writes use apply, so the value is readable at once in memory while the disk
 * write finishes in the background.
 */
package zaltefen.karaokeonline.helper;

import android.content.Context;
import android.content.SharedPreferences;

/** Reads and writes the "settings" preferences file, the same file SettingFragment writes "language" to. */
public class PreferencesHelper {

    private static SharedPreferences mPreferences;

    public static void init(Context context) {
        mPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static String get(String key, String defaultValue) {
        return mPreferences.getString(key, defaultValue);
    }

    public static boolean get(String key, boolean defaultValue) {
        return mPreferences.getBoolean(key, defaultValue);
    }

    public static void set(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public static void set(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    /**
     * True only for a stored key, which tells an unset value from one equal to the default.
     */
    public static boolean contains(String key) {
        return mPreferences.contains(key);
    }
}
