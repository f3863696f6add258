package net.bravitec.util;

import com.google.gson.Gson;

/**
 * JSON 转对象
 */
public class JSONUtils {
    private static final Gson gson = new Gson();

    /**
     * Maps a JSON object text onto the class by field name. Throws JsonSyntaxException on
     * malformed text.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }
}
