/*
 * Wraps one private SharedPreferences file, named by PREFENCE_NAME, behind a lazily created
 * singleton. Each writer opens an editor and applies a single change: the value is visible in
 * memory at once and written to disk in the background. Readers return fixed defaults for missing
 * keys. The city id is one such string, stored under the key held in cityId.
 */
package com.welsanor.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.welsanor.IxraVelApplication;

/**
 * 描述：存放在Sp 位置的持有，及为SP 的工具类
 * 
 */
public class PreferencesUtil {

    private SharedPreferences mSharePres;
    private final String PREFENCE_NAME = "WelsaNor";
    private static PreferencesUtil prefUtil;
    private String cityId = "cityid";

    private PreferencesUtil() {
        // Needs IxraVelApplication's instance to exist when getInstance is first called.
        mSharePres = IxraVelApplication.getApplicationInstance().getSharedPreferences(PREFENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 得到实例对象
     */
    public synchronized static PreferencesUtil getInstance() {
        if (prefUtil == null) {
            prefUtil = new PreferencesUtil();
        }
        return prefUtil;
    }

    public void putBoolean(String key, boolean value) {
        mSharePres.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        mSharePres.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        mSharePres.edit().putLong(key, value).apply();
    }

    public void putString(String key, String value) {
        mSharePres.edit().putString(key, value).apply();
    }

    public void removeKey(String key) {
        mSharePres.edit().remove(key).apply();
    }

    public boolean containkey(String key) {
        return mSharePres.contains(key);
    }

    /**
     * A missing key reads as 0, 0L or an empty string, the same as a stored zero or empty text;
     * containkey tells them apart. For the same reason, getCityId returns an empty string when no
     * city has been saved.
     */
    public int getInt(String key) {
        return mSharePres.getInt(key, 0);
    }

    public long getLong(String key) {
        return mSharePres.getLong(key, 0l);
    }

    public String getString(String key) {
        return mSharePres.getString(key, "");
    }

    public String getCityId() {
        return getString(cityId);
    }

    public void setCityId(String value) {
        putString(cityId, value);
    }

}
