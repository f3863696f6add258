/*
 * Keeps one loader, built on the application context, that reads the bundled area list from assets
 * into a JSONArray on each readArea call; nothing is cached between calls.
 */
package net.bravitec.util;

import android.content.Context;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 省市区数据（assets/area.json，扁平的 {id, pId, name} 列表）
 */
public class AreaManagerUtil {
    private static AreaManagerUtil areaManagerUtil;
    private final Context context;

    private AreaManagerUtil(Context context) {
        // The application context is held instead of the caller's, so the process-wide singleton
        // never keeps a screen alive.
        this.context = context.getApplicationContext();
    }

    public static synchronized AreaManagerUtil getAreaManagerUtil(Context context) {
        if (areaManagerUtil == null) {
            areaManagerUtil = new AreaManagerUtil(context);
        }
        return areaManagerUtil;
    }

    /**
     * @return the rows of area.json, or null when the file can't be read or parsed
     */
    public JSONArray readArea() {
        try {
            InputStream is = context.getAssets().open("area.json");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            // read gives -1 at end of stream; each chunk is copied with its own length, so a short
            // last read adds no stale buffer bytes.
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            is.close();
            return new JSONArray(new String(out.toByteArray(), "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
