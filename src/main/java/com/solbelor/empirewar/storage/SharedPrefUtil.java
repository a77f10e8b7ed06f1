/*
 * Static shortcuts that forward every call to SharedPrefManager's single instance, so callers need
 * no reference to it, though init must still have run. The secure pair stores a String encrypted
 * by AESCrypt under a caller-given seed and decrypts it on read. Failures there are printed as
 * stack traces.
 */
package com.solbelor.empirewar.storage;

public class SharedPrefUtil {
    public static int getInt(String key, int def) {
        return SharedPrefManager.getInstance().getInt(key, def);
    }

    public static void setInt(String key, int val) {
        SharedPrefManager.getInstance().setInt(key, val);
    }

    public static float getFloat(String key, float def) {
        return SharedPrefManager.getInstance().getFloat(key, def);
    }

    public static void setFloat(String key, float val) {
        SharedPrefManager.getInstance().setFloat(key, val);
    }

    public static String getString(String key, String def) {
        return SharedPrefManager.getInstance().getString(key, def);
    }

    public static void setString(String key, String val) {
        SharedPrefManager.getInstance().setString(key, val);
    }

    public static boolean getBoolean(String key, boolean def) {
        return SharedPrefManager.getInstance().getBoolean(key, def);
    }

    public static void setBoolean(String key, boolean val) {
        SharedPrefManager.getInstance().setBoolean(key, val);
    }


    /**
     * When the key is absent, content equals def and def itself is passed to decrypt; def comes
     * back unchanged only if decrypt throws. The seed must match the one given to setSecureString.
     */
    public static String getSecureString(String seed, String key, String def) {
        String content = SharedPrefManager.getInstance().getString(key, def);
        String decryptString = def;

        try {
            decryptString = AESCrypt.decrypt(seed, content);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return decryptString;
    }

    public static void setSecureString(String seed, String key, String val) {
        try {
            // encrypt runs before setString, so if it throws, nothing is written and the earlier
            // value stays.
            SharedPrefManager.getInstance().setString(key,
                    AESCrypt.encrypt(seed, val));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
