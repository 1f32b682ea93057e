package com.welsanor.util;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

/**
 * Binds a JSON reply to a bean: keys map to fields named as written (snake_case), nested beans
 * and generic lists included.
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    public static boolean isGoodJson(String json) {
        if (json == null || json.trim().length() == 0) {
            return false;
        }
        try {
            JsonParser.parseString(json);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static Object toBean(String json, Class<?> clz) {
        return GSON.fromJson(json, clz);
    }
}
