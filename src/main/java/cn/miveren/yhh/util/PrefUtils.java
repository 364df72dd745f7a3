package cn.miveren.yhh.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import cn.miveren.yhh.base.BaseApplication;

/**
 * The app's key-value settings (login token, user id, mobile, position ...), kept in one
 * SharedPreferences file.
 */
public class PrefUtils {

    private static final String PREF_NAME = "config";

    private static SharedPreferences getPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return getPrefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPrefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    /** Saves a password under key as a salted PBKDF2 hash, never as plain text; "" stays "". */
    public static void putPassword(Context context, String key, String password) {
        if (TextUtils.isEmpty(password)) {
            putString(context, key, "");
            return;
        }
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        putString(context, key, hashPassword(password, Base64.encodeToString(salt, Base64.NO_WRAP)));
    }

    /** Whether password is the one putPassword saved under key; false when none is saved. */
    public static boolean isPassword(Context context, String key, String password) {
        String saved = getString(context, key, "");
        int split = saved.indexOf(':');
        return split > 0 && saved.equals(hashPassword(password, saved.substring(0, split)));
    }

    /** "salt:hash", both in Base64. */
    private static String hashPassword(String password, String salt) {
        try {
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), Base64.decode(salt, Base64.NO_WRAP), 10000, 256);
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
            return salt + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The login token saved under "myToken", or "" when none is saved. */
    public static String getToken() {
        return getString(BaseApplication.getContext(), "myToken", "");
    }
}
