/*
 * Sends HTTP requests to one base URL over HttpURLConnection and returns the response body as
 * text. Each call resolves the path with getFullUrl and builds a parameter string with getQuery.
 * getQuery appends a sign that getSign computes over the parameters plus the full URL. request
 * then runs the call synchronously. GET puts the string after "?" without encoding the values,
 * while POST sends it form-encoded in the body. PUT and DELETE go out as POST with an extra
 * _method field.
 */
package net.bravitec.service.impl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import net.bravitec.service.HttpServiceI;
import net.bravitec.util.ParamSignUtils;

public  class HttpServiceImpl implements HttpServiceI   {

    /**
     * Read once, at class load, from the system property bravitec.service_url; the built-in
     * default is used when the property is unset.
     */
    private static final String BASE_URL = System.getProperty("bravitec.service_url", "https://interface.mall.example/V3") ;

    protected static final String TAG = "HttpServiceImpl";

    private static String _method;

    public static final String MSG_SERVICE_ERROE = "服务出错。";


    /**
     * The full URL is put into the map so the signature covers it, then removed so the map holds
     * only the request parameters again. The map is changed in place, so it must be mutable.
     */
    private String getSign(String url, Map<String, Object> map) {

        map.put("url",url);

        String signStr = ParamSignUtils.sign(map, "YOUR_APP_SECRET");

        map.remove("url");//用完记得移除

        return signStr;
    }


    @Override
    public   String executePut(String urlStr, Map<String, Object> map){

        // Copying keeps the added _method out of the caller's map; a null map becomes a map
        // holding only _method.
        Map<String, Object> params = map == null ? new HashMap<String, Object>() : new HashMap<String, Object>(map);
        params.put("_method", "PUT");
        return executePost( urlStr , params);
    }

    @Override
    public   String executeDelete(String urlStr, Map<String, Object> map){

        Map<String, Object> params = map == null ? new HashMap<String, Object>() : new HashMap<String, Object>(map);
        params.put("_method", "DELETE");
        return executePost( urlStr , params);
    }

    @Override
    public String getFullUrl(String method) {

        // A null or empty path gives the base URL alone.
        if (method == null || method.equals(""))
            return BASE_URL;

        // A separator is added only when it is missing. With File.separator "/", as on Android,
        // both "brand" and "/brand" give BASE_URL + "/brand".
        return BASE_URL + (method.startsWith(File.separator) ? method : File.separator + method);
    }


    @Override
    public   String executeGet(String urlStr, Map<String, Object> map) {

        String url = getFullUrl(urlStr);
        // The sign is always appended, so with no parameters the URL ends in "?sign=...". For a
        // non-null map, getQuery and getSign work on the caller's map itself rather than a copy.
        return request("GET", url + "?" + getQuery(url, map, false), null);

    }

    @Override
    public  String executePost(String urlStr, Map<String, Object> map) {

        // Copying keeps the caller's map unchanged.
        Map<String, Object> params = map == null ? new HashMap<String, Object>() : new HashMap<String, Object>(map);
        if (_method != null) {
            params.put("_method", _method);
            _method = null;
        }
        String url = getFullUrl(urlStr);
        // The parameter string becomes the request body, with values URL-encoded.
        return request("POST", url, getQuery(url, params, true));

    }

    // 参数加签名拼成 a=1&b=2&sign=...；GET 的值由调用方自行编码，POST 表单的值在这里编码
    private String getQuery(String url, Map<String, Object> map, boolean encode) {
        // A null map yields a string holding only the sign.
        Map<String, Object> params = map == null ? new HashMap<String, Object>() : map;
        StringBuilder query = new StringBuilder();
        try {
            // Parameters follow the map's iteration order, which a HashMap does not fix, and sign
            // always comes last; for example, {cateId=3} gives "cateId=3&sign=...". Keys are never
            // encoded.
            for (Map.Entry<String, Object> e : params.entrySet()) {
                // A null value becomes the text "null".
                String value = String.valueOf(e.getValue());
                query.append(e.getKey()).append("=").append(encode ? URLEncoder.encode(value, "UTF-8") : value).append("&");
            }
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
        // The signature is computed after the loop, so the temporary url entry that getSign adds
        // never reaches the query.
        return query.append("sign=").append(getSign(url, params)).toString();
    }

    // 同步请求，返回响应内容；网络出错时返回 null
    private String request(String method, String url, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            // Connect and read each time out after 30 seconds. A timeout surfaces as an
            // IOException, and the method then returns null.
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(30 * 1000);
            // Only POST passes a body; writing it requires doOutput to be set before the output
            // stream is opened.
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            // Status codes of 400 and above are read from the error stream, so error responses
            // also come back as text rather than null.
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            // getErrorStream can be null when the server sent no body.
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buf)) > 0; ) {
                bos.write(buf, 0, n);
            }
            in.close();
            // The body is always decoded as UTF-8, whatever charset the response declares.
            return bos.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The connection is disconnected whether the method returns normally, returns early or
            // catches an error.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
