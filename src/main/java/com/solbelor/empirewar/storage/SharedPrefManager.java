/*
 * Wraps one Android SharedPreferences file, "localstore.preferences" in private mode, behind a
 * lazily created single instance, with typed getters and setters for int, float, String, long and
 * boolean. init must run with a Context before any other call; it caches the preferences object
 * and one editor that every setter reuses. Each setter puts its value and commits at once. Every
 * method catches any exception and logs its message under the class name, and getters then fall
 * back to the caller's default.
 */
package com.solbelor.empirewar.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class SharedPrefManager {
    private static SharedPrefManager _instance = null;

    /**
     * Creates the instance on first call, with no locking; the instance reads and writes nothing
     * until init is called.
     */
    public static SharedPrefManager getInstance() {
        if (_instance == null) {
            _instance = new SharedPrefManager();
        }
        return _instance;
    }

    /**
     * Both stay null until init, so a getter or setter called earlier throws a
     * NullPointerException inside its try, which is logged; a getter then returns its default and
     * a setter stores nothing.
     */
    private SharedPreferences _sharedPrefs;
    private SharedPreferences.Editor _sharedPrefsEditor;

    /**
     * Calling init again replaces both the preferences object and the shared editor.
     */
    public void init(Context context) {
        _sharedPrefs = context.getSharedPreferences(
                "localstore.preferences", Context.MODE_PRIVATE);
        _sharedPrefsEditor = _sharedPrefs.edit();
    }

    public int getInt(String key, int defValue) {
        // Seeded with the default so the catch path still returns it: getInt("score", 0) gives 0
        // if the read throws, as SharedPreferences does when the key holds a non-int value.
        int result = defValue;
        try {
            result = _sharedPrefs.getInt(key, defValue);
        } catch (Exception ex) {
            Log.e(getClass().getName(), ex.getMessage());
        }
        return result;
    }

    public void setInt(String key, int value) {
        try {
            _sharedPrefsEditor.putInt(key, value);
            // commit writes synchronously, so the value is on disk before setInt returns.
            _sharedPrefsEditor.commit();
        } catch (Exception ex) {
            Log.e(getClass().getName(), ex.getMessage());
        }
    }

    public float getFloat(String key, float defValue) {
        float result = defValue;
        try {
            result = _sharedPrefs.getFloat(key, defValue);
        } catch (Exception ex) {
            Log.e(getClass().getName(), ex.getMessage());
        }
        return result;
    }

    public void setFloat(String key, float value) {
        try {
            _sharedPrefsEditor.putFloat(key, value);
            _sharedPrefsEditor.commit();
        } catch (Exception ex) {
            Log.e(getClass().getName(), ex.getMessage());
        }
    }

    public String getString(String key, String defValue) {
        // With a null default, a missing key yields null.
        String result = defValue;
        try {
            result = _sharedPrefs.getString(key, defValue);
        } catch (Exception ex) {
            Log.e(getClass().getName(), ex.getMessage());
        }
        return result;
    }

    public void setString(String key, String value) {
        try {
            _sharedPrefsEditor.putString(key, value);
            _sharedPrefsEditor.commit();
        } catch (Exception ex) {
            Log.e(getClass().getName(), ex.getMessage());
        }
    }

    public long getLong(String key, long defValue) {
        long result = defValue;
        try {
            result = _sharedPrefs.getLong(key, defValue);
        } catch (Exception ex) {
            Log.e(getClass().getName(), ex.getMessage());
        }
        return result;
    }

    public void setLong(String key, long value) {
        try {
            _sharedPrefsEditor.putLong(key, value);
            _sharedPrefsEditor.commit();
        } catch (Exception ex) {
            Log.e(getClass().getName(), ex.getMessage());
        }
    }

    public boolean getBoolean(String key, boolean def) {
        boolean result = def;
        try {
            result = _sharedPrefs.getBoolean(key, def);
        } catch (Exception ex) {
            Log.e(getClass().getName(), ex.getMessage());
        }

        return result;
    }

    public void setBoolean(String key, boolean value) {
        try {
            _sharedPrefsEditor.putBoolean(key, value);
            _sharedPrefsEditor.commit();
        } catch (Exception ex) {
            Log.e(getClass().getName(), ex.getMessage());
        }
    }
}
