// Stand-in for Aliyun OSS, written for tests and local runs: a small HTTP server answering the path-style
// object requests the OSS Android SDK sends to an IP endpoint (http://127.0.0.1:PORT/<bucket>/<key>):
// PutObject, GetObject (with Range), HeadObject, DeleteObject and the multipart upload calls
// (?uploads, ?partNumber=&uploadId=, ?uploadId= complete/list/abort). Signatures are not checked.
// Objects live in memory, or in a folder when one is given (java standin.oss.OssServer [port] [folder]).
package standin.oss;

import com.sun.net.httpserver.Headers;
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
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OssServer {
    /** A stored object: its bytes and the headers it was put with. */
    public static final class Obj {
        public final byte[] data;
        public final String contentType;
        public final String etag;
        public final long lastModified;
        final Map<String, String> meta;

        Obj(byte[] data, String contentType, String etag, Map<String, String> meta) {
            this.data = data;
            this.contentType = contentType == null || contentType.isEmpty() ? "application/octet-stream" : contentType;
            this.etag = etag;
            this.lastModified = System.currentTimeMillis();
            this.meta = meta;
        }
    }

    private final Map<String, Obj> objects = new ConcurrentHashMap<>();
    private final Map<String, TreeMap<Integer, byte[]>> uploads = new ConcurrentHashMap<>();
    private final Path folder;
    private HttpServer server;

    public OssServer() {
        this(null);
    }

    /** folder: where objects are also written (and read from when not in memory); null = memory only. */
    public OssServer(Path folder) {
        this.folder = folder;
    }

    public synchronized OssServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ex -> {
            try {
                handle(ex);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    error(ex, 500, "InternalError", String.valueOf(e.getMessage()));
                } catch (IOException ignored) {
                }
            } finally {
                ex.close();
            }
        });
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "oss-standin");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** Puts an object directly (tests, seeding). */
    public void put(String bucket, String key, byte[] data, String contentType) {
        store(bucket + "/" + key, new Obj(data, contentType, etag(data), new HashMap<>()));
    }

    /** The stored object, or null. */
    public Obj get(String bucket, String key) {
        return load(bucket + "/" + key);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18083;
        OssServer s = new OssServer(args.length > 1 ? Paths.get(args[1]) : null).start(port);
        System.out.println("OSS stand-in on http://127.0.0.1:" + s.port() + "/<bucket>/<key>");
    }

    // ---- requests ----

    private void handle(HttpExchange ex) throws Exception {
        String method = ex.getRequestMethod();
        String rawPath = ex.getRequestURI().getRawPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String path = URLDecoder.decode(rawPath.replace("+", "%2B"), "UTF-8");
        while (path.startsWith("/")) path = path.substring(1);
        int slash = path.indexOf('/');
        if (path.isEmpty()) {
            error(ex, 400, "InvalidBucketName", "The bucket is missing from the path (path-style /<bucket>/<key>).");
            return;
        }
        if (slash < 0 || slash == path.length() - 1) {
            // bucket-level requests: answer an empty listing / ok
            String bucket = slash < 0 ? path : path.substring(0, slash);
            if (method.equals("GET")) {
                xml(ex, 200, "<ListBucketResult><Name>" + esc(bucket) + "</Name><Prefix></Prefix><Marker></Marker>"
                        + "<MaxKeys>100</MaxKeys><Delimiter></Delimiter><IsTruncated>false</IsTruncated></ListBucketResult>");
            } else {
                empty(ex, 200);
            }
            return;
        }
        String id = path;
        switch (method) {
            case "PUT":
                if (q.containsKey("partNumber") && q.containsKey("uploadId")) {
                    TreeMap<Integer, byte[]> parts = uploads.get(q.get("uploadId"));
                    if (parts == null) {
                        error(ex, 404, "NoSuchUpload", "The specified upload does not exist.");
                        return;
                    }
                    byte[] data = read(ex.getRequestBody());
                    parts.put(Integer.parseInt(q.get("partNumber")), data);
                    ex.getResponseHeaders().set("ETag", "\"" + etag(data) + "\"");
                    ex.getResponseHeaders().set("x-oss-hash-crc64ecma", Long.toUnsignedString(crc64(data)));
                    empty(ex, 200);
                    return;
                }
                byte[] data = read(ex.getRequestBody());
                Map<String, String> meta = new HashMap<>();
                for (Map.Entry<String, java.util.List<String>> h : ex.getRequestHeaders().entrySet())
                    if (h.getKey().toLowerCase(Locale.ROOT).startsWith("x-oss-meta-")) meta.put(h.getKey().toLowerCase(Locale.ROOT), h.getValue().get(0));
                Obj o = new Obj(data, ex.getRequestHeaders().getFirst("Content-Type"), etag(data), meta);
                store(id, o);
                ex.getResponseHeaders().set("ETag", "\"" + o.etag + "\"");
                ex.getResponseHeaders().set("x-oss-hash-crc64ecma", Long.toUnsignedString(crc64(data)));
                empty(ex, 200);
                return;
            case "POST":
                if (q.containsKey("uploads")) {
                    String uploadId = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ROOT);
                    uploads.put(uploadId, new TreeMap<>());
                    String[] bk = id.split("/", 2);
                    xml(ex, 200, "<InitiateMultipartUploadResult><Bucket>" + esc(bk[0]) + "</Bucket><Key>" + esc(bk[1])
                            + "</Key><UploadId>" + uploadId + "</UploadId></InitiateMultipartUploadResult>");
                    return;
                }
                if (q.containsKey("uploadId")) {
                    read(ex.getRequestBody());
                    TreeMap<Integer, byte[]> parts = uploads.remove(q.get("uploadId"));
                    if (parts == null) {
                        error(ex, 404, "NoSuchUpload", "The specified upload does not exist.");
                        return;
                    }
                    ByteArrayOutputStream all = new ByteArrayOutputStream();
                    for (byte[] p : parts.values()) all.write(p);
                    byte[] whole = all.toByteArray();
                    Obj done = new Obj(whole, ex.getRequestHeaders().getFirst("Content-Type"), etag(whole) + "-" + parts.size(), new HashMap<>());
                    store(id, done);
                    String[] bk = id.split("/", 2);
                    ex.getResponseHeaders().set("x-oss-hash-crc64ecma", Long.toUnsignedString(crc64(whole)));
                    xml(ex, 200, "<CompleteMultipartUploadResult><Location>http://127.0.0.1:" + port() + "/" + esc(id) + "</Location><Bucket>"
                            + esc(bk[0]) + "</Bucket><Key>" + esc(bk[1]) + "</Key><ETag>\"" + done.etag + "\"</ETag></CompleteMultipartUploadResult>");
                    return;
                }
                error(ex, 400, "InvalidArgument", "Unsupported POST.");
                return;
            case "DELETE":
                if (q.containsKey("uploadId")) {
                    uploads.remove(q.get("uploadId"));
                } else {
                    objects.remove(id);
                    if (folder != null) Files.deleteIfExists(file(id));
                }
                empty(ex, 204);
                return;
            case "GET":
            case "HEAD":
                if (method.equals("GET") && q.containsKey("uploadId")) {
                    TreeMap<Integer, byte[]> parts = uploads.get(q.get("uploadId"));
                    if (parts == null) {
                        error(ex, 404, "NoSuchUpload", "The specified upload does not exist.");
                        return;
                    }
                    String[] bk = id.split("/", 2);
                    StringBuilder sb = new StringBuilder("<ListPartsResult><Bucket>" + esc(bk[0]) + "</Bucket><Key>" + esc(bk[1])
                            + "</Key><UploadId>" + q.get("uploadId") + "</UploadId><IsTruncated>false</IsTruncated>");
                    for (Map.Entry<Integer, byte[]> p : parts.entrySet())
                        sb.append("<Part><PartNumber>").append(p.getKey()).append("</PartNumber><LastModified>")
                                .append(iso(System.currentTimeMillis())).append("</LastModified><ETag>\"").append(etag(p.getValue()))
                                .append("\"</ETag><Size>").append(p.getValue().length).append("</Size></Part>");
                    xml(ex, 200, sb.append("</ListPartsResult>").toString());
                    return;
                }
                Obj obj = load(id);
                if (obj == null) {
                    error(ex, 404, "NoSuchKey", "The specified key does not exist.");
                    return;
                }
                sendObject(ex, obj, method.equals("HEAD"));
                return;
            default:
                error(ex, 405, "MethodNotAllowed", "The specified method is not allowed against this resource.");
        }
    }

    private void sendObject(HttpExchange ex, Obj o, boolean head) throws IOException {
        Headers h = ex.getResponseHeaders();
        h.set("ETag", "\"" + o.etag + "\"");
        h.set("Content-Type", o.contentType);
        h.set("Last-Modified", rfc822(o.lastModified));
        h.set("Accept-Ranges", "bytes");
        h.set("x-oss-object-type", "Normal");
        h.set("x-oss-hash-crc64ecma", Long.toUnsignedString(crc64(o.data)));
        for (Map.Entry<String, String> m : o.meta.entrySet()) h.set(m.getKey(), m.getValue());
        int from = 0, to = o.data.length - 1, code = 200;
        Matcher r = Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
        if (r.matches() && o.data.length > 0 && !(r.group(1).isEmpty() && r.group(2).isEmpty())) {
            if (r.group(1).isEmpty()) {
                from = Math.max(0, o.data.length - Integer.parseInt(r.group(2)));
            } else {
                from = Integer.parseInt(r.group(1));
                if (!r.group(2).isEmpty()) to = Math.min(to, Integer.parseInt(r.group(2)));
            }
            if (from <= to && from < o.data.length) {
                code = 206;
                h.set("Content-Range", "bytes " + from + "-" + to + "/" + o.data.length);
            } else {
                from = 0;
                to = o.data.length - 1;
            }
        }
        int len = to - from + 1;
        common(ex);
        if (head) {
            h.set("Content-Length", String.valueOf(len));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, len == 0 ? -1 : len);
        if (len > 0) try (OutputStream out = ex.getResponseBody()) {
            out.write(o.data, from, len);
        }
    }

    // ---- storage ----

    private void store(String id, Obj o) throws RuntimeException {
        objects.put(id, o);
        if (folder != null) {
            try {
                Path f = file(id);
                Files.createDirectories(f.getParent());
                Files.write(f, o.data);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private Obj load(String id) {
        Obj o = objects.get(id);
        if (o == null && folder != null) {
            Path f = file(id);
            if (Files.isRegularFile(f)) {
                try {
                    byte[] data = Files.readAllBytes(f);
                    o = new Obj(data, null, etag(data), new HashMap<>());
                    objects.put(id, o);
                } catch (IOException ignored) {
                }
            }
        }
        return o;
    }

    private Path file(String id) {
        Path f = folder.resolve(id).normalize();
        if (!f.startsWith(folder.normalize())) throw new IllegalArgumentException("bad key " + id);
        return f;
    }

    // ---- responses ----

    private void common(HttpExchange ex) {
        ex.getResponseHeaders().set("Server", "AliyunOSS");
        ex.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString().replace("-", "").substring(0, 24).toUpperCase(Locale.ROOT));
    }

    private void empty(HttpExchange ex, int code) throws IOException {
        read(ex.getRequestBody());
        common(ex);
        ex.getResponseHeaders().set("Content-Length", "0");
        ex.sendResponseHeaders(code, -1);
    }

    private void xml(HttpExchange ex, int code, String body) throws IOException {
        byte[] b = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + body).getBytes(StandardCharsets.UTF_8);
        common(ex);
        ex.getResponseHeaders().set("Content-Type", "application/xml");
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    private void error(HttpExchange ex, int code, String errorCode, String message) throws IOException {
        read(ex.getRequestBody());
        String requestId = UUID.randomUUID().toString().replace("-", "").substring(0, 24).toUpperCase(Locale.ROOT);
        xml(ex, code, "<Error><Code>" + errorCode + "</Code><Message>" + esc(message) + "</Message><RequestId>" + requestId
                + "</RequestId><HostId>127.0.0.1</HostId></Error>");
    }

    // ---- helpers ----

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String p : raw.split("&")) {
            int i = p.indexOf('=');
            q.put(URLDecoder.decode(i < 0 ? p : p.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(p.substring(i + 1), "UTF-8"));
        }
        return q;
    }

    static String etag(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02X", b));
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** CRC-64/ECMA-182 as OSS reports it (reflected, init and xor-out all ones). */
    static long crc64(byte[] data) {
        long crc = -1L;
        for (byte b : data) {
            crc ^= b & 0xFF;
            for (int k = 0; k < 8; k++) crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xC96C5795D7870F42L : crc >>> 1;
        }
        return ~crc;
    }

    private static String rfc822(long t) {
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date(t));
    }

    private static String iso(long t) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date(t));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
