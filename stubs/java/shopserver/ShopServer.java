// Stand-in for the shop's server (not available here): one small in-memory HTTP server on 127.0.0.1,
// seeded from stubs/shop-seed.json, answering the paths the app's jobs call with the {code, msg, data}
// envelope its parsers read (code 0 = success). Every answer is computed from the state and the request.
package shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShopServer {
    /** The whole state (seeded from the data file); tests may change it through the Map interface. */
    public final Map<String, Object> state;
    /** Every request received: method, path (below /V3) and its parameters. */
    public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final HttpServer server;

    public ShopServer(String seedFile) throws IOException {
        state = JSON.parseObject(new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/V3";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        Map<String, String> record = new LinkedHashMap<>(params);
        record.put("method", ex.getRequestMethod());
        record.put("path", path.startsWith("/V3") ? path.substring(3) : path);
        requests.add(record);

        JSONObject answer = route(record.get("path"), params);
        byte[] out = (answer == null ? fail("not found") : answer).toJSONString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JSONObject route(String path, Map<String, String> p) {
        if (path.equals("/AppStoreNew/1")) {
            JSONObject data = new JSONObject(obj("app"));
            data.put("download", baseUrl() + data.getString("download"));
            data.put("downloadDefault", baseUrl() + data.getString("downloadDefault"));
            return ok(data);
        }
        if (path.startsWith("/myinfo/")) {
            JSONObject dealer = obj("dealers").getJSONObject(path.substring("/myinfo/".length()));
            if (dealer == null) return fail("用户不存在");
            JSONObject data = new JSONObject(dealer.getJSONObject("info"));
            data.put("cartNum", dealer.getJSONArray("cart").size());
            return ok(data);
        }
        return null;
    }

    private JSONObject obj(String key) {
        return (JSONObject) state.get(key);
    }

    static JSONObject ok(Object data) {
        JSONObject o = new JSONObject();
        o.put("code", 0);
        o.put("msg", "success");
        o.put("data", data);
        return o;
    }

    static JSONObject fail(String msg) {
        JSONObject o = new JSONObject();
        o.put("code", 1);
        o.put("msg", msg);
        return o;
    }

    private static void parseForm(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            into.put(URLDecoder.decode(k, "UTF-8"), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bos.write(buf, 0, n);
        return bos.toByteArray();
    }
}
