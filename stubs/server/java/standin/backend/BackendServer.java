// Stand-in for the app's backend, written for tests and local runs: HTTP plumbing, the
// {code, message, data} envelope, routing, auth, paging, media files and main().
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's base URL is http://127.0.0.1:PORT/api/app/ ; routes are named relative to it
 * ("tag_list", "video/list"). Paths the app writes with a leading "/" (RxHttp joins them to the
 * host) are served too: /index/gift_list is the same route as /api/app/index/gift_list.
 */
public class BackendServer {
    public interface Handler { Object handle(Req r) throws Exception; }

    /** Thrown by handlers: answered as {code, message} with no data. */
    public static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        public Fail(int code, String message) { super(message); this.code = code; }
    }

    /** A handler result with its own code/message; any other result is data with code 200. */
    public static final class Reply {
        final int code; final String message; final Object data;
        Reply(int code, String message, Object data) { this.code = code; this.message = message; this.data = data; }
    }

    /** A handler result sent as-is (not wrapped in the envelope). */
    public static final class Raw {
        final byte[] body; final String type;
        Raw(byte[] body, String type) { this.body = body; this.type = type; }
    }

    public static Reply ok(Object data, String message) { return new Reply(200, message, data); }
    /** Success with no data: "" so that ResponseParser<String> falls back to the message. */
    public static Reply done(String message) { return new Reply(200, message, ""); }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    final Map<String, Handler> routes = new HashMap<>();
    final Map<String, Handler> rawRoutes = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    Store store;
    Path dataDir;
    HttpServer http;
    ExecutorService pool;
    String base = "";
    /** Where the app's OSS SDK puts published videos: the OSS stand-in (Servers sets it). */
    String ossBase = System.getProperty("standin.oss", "http://127.0.0.1:18083");
    static final String OSS_BUCKET = "tyyx-video";

    public BackendServer() {
        new CoreApi().register(this);
        new HomeApi().register(this);
        new FindApi().register(this);
        new CommunityApi().register(this);
        new MineApi().register(this);
        new PublishApi().register(this);
    }

    public void get(String path, Handler h) { routes.put("GET " + path, h); }
    public void post(String path, Handler h) { routes.put("POST " + path, h); }
    /** A path outside the API prefix, answered without the envelope (/json/region.json; "/h5/" = any page under it). */
    public void raw(String path, Handler h) { rawRoutes.put(path, h); }

    public BackendServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        String dir = System.getProperty("standin.data");
        dataDir = dir != null ? Paths.get(dir) : Paths.get(System.getProperty("java.io.tmpdir"), "standin-backend");
        Files.createDirectories(dataDir);
        try { store = Store.load(this); } catch (IOException | RuntimeException e) { http.stop(0); throw e; }
        http.createContext("/", this::serve);
        pool = Executors.newCachedThreadPool();
        http.setExecutor(pool);
        http.start();
        return this;
    }

    public int port() { return http.getAddress().getPort(); }
    public void stop() {
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdown();
    }
    public Store store() { return store; }

    /** The last SMS code issued for this mobile (for in-process tests). */
    public String smsCode(String mobile) { synchronized (store) { return smsCodes.get(mobile); } }

    /** Marks an unpaid order as paid, as the payment provider's callback would (for tests). */
    public boolean payOrder(String orderNo) { synchronized (store) { return store.payOrder(orderNo); } }

    public BackendServer ossBase(String b) { ossBase = b.replaceFirst("/+$", ""); return this; }

    /** URL of an object key ("video/app/240301/AB.mp4") in the OSS stand-in's bucket; URLs pass through. */
    public String ossUrl(String key) {
        return key.isEmpty() || key.matches("https?://.*") ? key : ossBase + "/" + OSS_BUCKET + "/" + key.replaceFirst("^/+", "");
    }

    /** Absolute URL for a stored media key ("upload/a.png"); URLs pass through unchanged. */
    public String url(Object v) {
        String s = v == null ? "" : v.toString();
        if (s.isEmpty() || s.startsWith("http://") || s.startsWith("https://")) return s;
        return base + "/media/" + s.replaceFirst("^/+", "");
    }

    // ---------------------------------------------------------------- plumbing

    void serve(HttpExchange ex) throws IOException {
        Req r = new Req(this, ex);
        String path = r.path;
        if (path.startsWith("/media/")) { media(ex, path.substring(7)); return; }
        Object out;
        byte[] body;
        synchronized (store) { // state is touched and serialised by one request at a time
            try {
                Handler h = rawRoutes.get(path);
                if (h == null && path.startsWith("/h5/")) h = rawRoutes.get("/h5/");
                if (h == null) {
                    String key = (path.startsWith("/api/app/") ? path.substring(9) : path.substring(1)).replaceAll("/+$", "");
                    h = routes.get(ex.getRequestMethod().toUpperCase() + " " + key);
                    if (h == null) h = routes.get("GET " + key);
                    if (h == null) h = routes.get("POST " + key);
                }
                out = h == null ? new Raw(("no route " + path).getBytes(StandardCharsets.UTF_8), null) : h.handle(r);
            } catch (Fail f) {
                out = new Reply(f.code, f.getMessage(), null);
            } catch (Exception e) {
                e.printStackTrace();
                out = new Reply(500, "server error: " + e, null);
            }
            if (out instanceof Raw) body = ((Raw) out).body;
            else {
                Reply rep = out instanceof Reply ? (Reply) out : ok(out, "success");
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("code", rep.code);
                m.put("message", rep.message);
                m.put("data", rep.data);
                body = GSON.toJson(m).getBytes(StandardCharsets.UTF_8);
            }
        }
        if (!(out instanceof Raw)) send(ex, 200, "application/json; charset=utf-8", body);
        else if (((Raw) out).type == null) send(ex, 404, "text/plain", body);
        else send(ex, 200, ((Raw) out).type, body);
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(body); }
    }

    void media(HttpExchange ex, String name) throws IOException {
        Path f = dataDir.resolve(URLDecoder.decode(name, StandardCharsets.UTF_8)).normalize();
        if (!f.startsWith(dataDir) || !Files.isRegularFile(f)) { send(ex, 404, "text/plain", new byte[0]); return; }
        byte[] all = Files.readAllBytes(f);
        String n = f.toString().toLowerCase();
        String type = n.endsWith(".png") ? "image/png" : n.endsWith(".mp4") ? "video/mp4"
                : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && all.length > 0) {
            String[] se = range.substring(6).split("-", 2);
            int start = se[0].isEmpty() ? Math.max(0, all.length - Integer.parseInt(se[1])) : Integer.parseInt(se[0]);
            int end = se[0].isEmpty() || se.length < 2 || se[1].isEmpty() ? all.length - 1 : Math.min(all.length - 1, Integer.parseInt(se[1]));
            if (start >= all.length) { send(ex, 416, type, new byte[0]); return; }
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + all.length);
            byte[] part = new byte[end - start + 1];
            System.arraycopy(all, start, part, 0, part.length);
            send(ex, 206, type, part);
            return;
        }
        send(ex, 200, type, all);
    }

    /** One request: query, form (urlencoded or multipart) and the caller's token. */
    public static final class Req {
        final BackendServer s;
        public final String path;
        public final Map<String, String> p = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public final Map<String, String> fileNames = new HashMap<>();
        final String token;

        Req(BackendServer s, HttpExchange ex) throws IOException {
            this.s = s;
            // From the raw request line: java.net.URI would read "//json/region.json" as a host.
            this.path = ex.getRequestURI().toString().replaceFirst("[?#].*", "").replaceAll("/{2,}", "/");
            String uri = ex.getRequestURI().toString();
            if (uri.contains("?")) form(uri.substring(uri.indexOf('?') + 1).replaceFirst("#.*", ""));
            byte[] body;
            try (InputStream in = ex.getRequestBody()) { body = in.readAllBytes(); }
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (ct.startsWith("multipart/")) multipart(body, ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
            else if (body.length > 0) form(new String(body, StandardCharsets.UTF_8));
            String t = ex.getRequestHeaders().getFirst("access-token");
            token = t != null && !t.isEmpty() ? t : p.getOrDefault("token", "");
        }

        void form(String q) {
            if (q == null || q.isEmpty()) return;
            for (String kv : q.split("&")) {
                if (kv.isEmpty()) continue;
                int i = kv.indexOf('=');
                p.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
            }
        }

        static String dec(String v) {
            try { return URLDecoder.decode(v, StandardCharsets.UTF_8); } catch (IllegalArgumentException e) { return v; }
        }

        void multipart(byte[] body, String boundary) {
            String text = new String(body, StandardCharsets.ISO_8859_1); // 1 byte per char
            for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int h = part.indexOf("\r\n\r\n");
                if (h < 0) continue;
                String head = part.substring(0, h);
                String val = part.substring(h + 4).replaceAll("\r\n$", "");
                String name = head.replaceAll("(?s).*?[; ]name=\"([^\"]*)\".*", "$1");
                if (head.contains("filename=")) {
                    files.put(name, val.getBytes(StandardCharsets.ISO_8859_1));
                    fileNames.put(name, head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"));
                } else p.put(name, new String(val.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }

        public String s(String k) { return p.getOrDefault(k, "").trim(); }
        public String need(String k) {
            String v = s(k);
            if (v.isEmpty()) throw new Fail(400, "缺少参数 " + k);
            return v;
        }
        public long l(String k, long def) {
            try { return s(k).isEmpty() ? def : (long) Double.parseDouble(s(k)); } catch (NumberFormatException e) { return def; }
        }
        public int i(String k, int def) { return (int) l(k, def); }
        public double d(String k, double def) {
            try { return s(k).isEmpty() ? def : Double.parseDouble(s(k)); } catch (NumberFormatException e) { return def; }
        }
        /** The logged-in user, or null. */
        public Store.R userOpt() { return s.store.userByToken(token); }
        /** The logged-in user; code 100 when the token is missing or unknown. */
        public Store.R user() {
            Store.R u = userOpt();
            if (u == null) throw new Fail(100, "token invalid");
            return u;
        }
        public long uid() { Store.R u = userOpt(); return u == null ? 0 : u.id(); }
        public int page() { return Math.max(1, i("page", 1)); }
        public int limit() { return Math.max(1, i("limit", i("page_size", 10))); }
        /** The requested page of a list (page, limit/page_size; 10 per page by default). */
        public <T> List<T> page(List<T> all) {
            int from = (page() - 1) * limit();
            return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + limit())));
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("standin.port", 18080);
        BackendServer s = new BackendServer().start(port);
        System.out.println("backend stand-in listening on http://127.0.0.1:" + s.port() + "/");
    }
}
