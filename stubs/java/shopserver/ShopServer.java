// Stand-in for the shop's server (not available here): one small in-memory HTTP server on 127.0.0.1,
// seeded from stubs/shop-seed.json, answering the paths the app's jobs call with the {code, msg, data}
// envelope its parsers read (code 0 = success). Records that the app only reads (goods, categories, brands,
// sales, live rooms, messages, regions, the app's build, payment settings...) are served as stored in the seed,
// picked, filtered and paged by the request; what the app changes (sessions, passwords, cart, addresses,
// invoices, coupons taken, sign-ins, exchanges, group sign-ups, orders) changes the state that later answers read.
// The paths are grouped by area in the *Routes classes of this package.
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
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShopServer {

    /** One request as the routes see it. */
    public static class Request {
        public final String method;
        /** The path below /V3, e.g. "/myinfo/1001". */
        public final String path;
        /** Query and form parameters; an uploaded file's parameter holds its file name. */
        public final Map<String, String> params;
        public final Map<String, String> headers;
        /** The raw body (e.g. a JSON post). */
        public String body = "";
        /** Headers to send with the answer. */
        public final Map<String, String> responseHeaders = new LinkedHashMap<>();

        Request(String method, String path, Map<String, String> params, Map<String, String> headers) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.headers = headers;
        }
    }

    /** A group of paths; answers null for a path it does not serve. */
    public interface Routes {
        Object handle(Request request);
    }

    /** The whole state (seeded from the data file); tests may change it through the Map interface. */
    public final Map<String, Object> state;
    /** Every request received: method, path (below /V3) and its parameters. */
    public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final List<Routes> routes;
    private final HttpServer server;

    public ShopServer(String seedFile) throws IOException {
        state = JSON.parseObject(new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8));
        routes = Arrays.asList(new HomeRoutes(this), new AccountRoutes(this), new CatalogRoutes(this),
                new OrderRoutes(this), new MyRoutes(this), new AddressRoutes(this), new BridgeRoutes(this));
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
        } else if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), params);
        }
        Map<String, String> headers = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
        }
        Request request = new Request(ex.getRequestMethod(), path.startsWith("/V3") ? path.substring(3) : path, params, headers);
        request.body = new String(body, StandardCharsets.UTF_8);
        Map<String, String> record = new LinkedHashMap<>(params);
        record.put("method", request.method);
        record.put("path", request.path);
        requests.add(record);

        Object answer = null;
        synchronized (this) {
            for (Routes r : routes) {
                if ((answer = r.handle(request)) != null) break;
            }
        }
        byte[] out;
        if (answer instanceof byte[]) {
            out = (byte[]) answer;
            ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        } else {
            out = JSON.toJSONString(answer == null ? fail("not found") : answer).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        }
        for (Map.Entry<String, String> h : request.responseHeaders.entrySet()) {
            ex.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        ex.sendResponseHeaders(answer == null ? 404 : 200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** A top-level object of the state. */
    JSONObject obj(String key) {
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

    /** Form fields of a multipart body; a file part gives its file name. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> into) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) continue;
            String head = part.substring(0, headEnd);
            int n = head.indexOf("name=\"");
            if (n < 0) continue;
            String name = head.substring(n + 6, head.indexOf('"', n + 6));
            int f = head.indexOf("filename=\"");
            String value = f >= 0 ? head.substring(f + 10, head.indexOf('"', f + 10))
                    : part.substring(headEnd + 4, Math.max(headEnd + 4, part.length() - 2));
            into.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bos.write(buf, 0, n);
        return bos.toByteArray();
    }
}
