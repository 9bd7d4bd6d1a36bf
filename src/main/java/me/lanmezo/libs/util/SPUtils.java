package me.lanmezo.libs.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values in the SharedPreferences file of the given name. The file is looked up through
 * Utils.getApp() when the instance is made.
 */
public final class SPUtils {

    private final SharedPreferences mSp;

    private SPUtils(String spName) {
        mSp = Utils.getApp().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    /**
     * Android keeps one SharedPreferences object per name, so every instance of the same name
     * reads and writes the same values.
     */
    public static SPUtils getInstance(String spName) {
        return new SPUtils(spName);
    }

    /**
     * Returns "" when the key holds no value.
     */
    public String getString(String key) {
        return mSp.getString(key, "");
    }

    public void put(String key, String value) {
        mSp.edit().putString(key, value).apply();
    }

    /**
     * Removes every key of this file.
     */
    public void clear() {
        mSp.edit().clear().apply();
    }

}
