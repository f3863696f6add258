package net.bravitec.util;

import java.util.Map;
import java.util.TreeMap;

/**
 * 请求签名
 */
public class ParamSignUtils {

    /**
     * Parameters with a null or empty value are left out; the others are sorted by key and joined
     * as "k1=v1&k2=v2", then "&key=" + key is appended, and the lower-case MD5 hex of that text is
     * the signature. For example {b=2, a=1} with key K signs "a=1&b=2&key=K".
     */
    public static String sign(Map<String, Object> params, String key) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : new TreeMap<>(params).entrySet()) {
            Object value = entry.getValue();
            if (value == null || value.toString().length() == 0) {
                continue;
            }
            sb.append(entry.getKey()).append('=').append(value).append('&');
        }
        sb.append("key=").append(key);
        return Encrypt.digest("MD5", sb.toString());
    }
}
