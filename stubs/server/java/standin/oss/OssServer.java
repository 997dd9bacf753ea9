// Stand-in for Aliyun OSS, written for tests and local runs: a small HTTP/1.1 server answering the path-style
// object requests the OSS Android SDK sends to an IP endpoint (http://127.0.0.1:PORT/<bucket>/<key>):
// PutObject and GetObject (with Range, for players), the two the app calls. Signatures are not checked.
// Objects live in memory, or also in a folder when one is given (java standin.oss.OssServer [port] [folder]).
// Written on a plain ServerSocket rather than com.sun.net.httpserver: that one rewrites header names
// ("Etag", "X-oss-request-id"), and the SDK looks response headers up by their exact or all-lower-case
// name only, so it would read no ETag, request id, CRC or object metadata.
package standin.oss;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each accepted connection is served on its own daemon thread from the pool, and requests on it
 * are handled one after another while it is kept alive. PUT and GET on a /bucket/key path go to a
 * concurrent map, which is mirrored to the folder when one is set, and the replies carry OSS-style
 * headers and XML error bodies. The server must be started before port() is called.
 */
public class OssServer {
    /** A stored object: its bytes and what it was put with. */
    public static final class Obj {
        public final byte[] data;
        public final String contentType;
        public final String etag;
        public final long lastModified = System.currentTimeMillis();

        Obj(byte[] data, String contentType) {
            this.data = data;
            this.contentType = contentType == null || contentType.isEmpty() ? "application/octet-stream" : contentType;
            this.etag = etag(data);
        }
    }

    static final class Req {
        String method, path;
        final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        byte[] body = new byte[0];
    }

    static final class Resp {
        int code = 200;
        final Map<String, String> headers = new LinkedHashMap<>();
        byte[] body = new byte[0];
        int from, len;

        Resp header(String k, String v) {
            headers.put(k, v);
            return this;
        }
    }

    private final Map<String, Obj> objects = new ConcurrentHashMap<>();
    private final Path folder;
    private ServerSocket socket;
    private ExecutorService pool;

    public OssServer() {
        this(null);
    }

    /** folder: where objects are also written (and read from when not in memory); null = memory only. */
    public OssServer(Path folder) {
        this.folder = folder;
    }

    public synchronized OssServer start(int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "oss-standin");
            t.setDaemon(true);
            return t;
        });
        final ServerSocket ss = socket;
        pool.execute(() -> {
            while (!ss.isClosed()) {
                try {
                    Socket c = ss.accept();
                    pool.execute(() -> serve(c));
                } catch (IOException e) {
                    if (!ss.isClosed()) e.printStackTrace();
                }
            }
        });
        return this;
    }

    public int port() {
        return socket.getLocalPort();
    }

    public synchronized void stop() {
        try {
            if (socket != null) socket.close();
        } catch (IOException ignored) {
        }
        if (pool != null) pool.shutdownNow();
        socket = null;
    }

    /** Puts an object directly (tests, seeding). */
    public void put(String bucket, String key, byte[] data, String contentType) {
        store(bucket + "/" + key, new Obj(data, contentType));
    }

    /** The stored object, or null. */
    public Obj get(String bucket, String key) {
        return load(bucket + "/" + key);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18083;
        OssServer s = new OssServer(args.length > 1 ? Paths.get(args[1]) : null).start(port);
        System.out.println("OSS stand-in on http://127.0.0.1:" + s.port() + "/<bucket>/<key>");
        Thread.currentThread().join();
    }

    // ---- HTTP/1.1 plumbing (keep-alive, Content-Length or chunked request bodies) ----

    private void serve(Socket c) {
        try (Socket s = c; InputStream in = new BufferedInputStream(s.getInputStream()); OutputStream out = s.getOutputStream()) {
            while (true) {
                Req r = read(in, out);
                if (r == null) return;
                Resp p;
                try {
                    p = handle(r);
                } catch (Exception e) {
                    e.printStackTrace();
                    p = error(500, "InternalError", String.valueOf(e.getMessage()));
                }
                write(out, r, p);
                if ("close".equalsIgnoreCase(r.headers.get("Connection"))) return;
            }
        } catch (SocketException | EOFException ignored) {
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static Req read(InputStream in, OutputStream out) throws IOException {
        String line = line(in);
        while (line != null && line.isEmpty()) line = line(in);
        if (line == null) return null;
        String[] parts = line.split(" ");
        if (parts.length < 2) throw new IOException("bad request line: " + line);
        Req r = new Req();
        r.method = parts[0].toUpperCase(Locale.ROOT);
        String target = parts[1];
        int qi = target.indexOf('?');
        // The query string is dropped, so subresource requests such as ?acl act on the object
        // itself, unlike OSS, which treats them as separate operations.
        r.path = URLDecoder.decode((qi < 0 ? target : target.substring(0, qi)).replace("+", "%2B"), "UTF-8");
        for (String h; (h = line(in)) != null && !h.isEmpty(); ) {
            int i = h.indexOf(':');
            if (i > 0) r.headers.put(h.substring(0, i).trim(), h.substring(i + 1).trim());
        }
        if ("100-continue".equalsIgnoreCase(r.headers.get("Expect"))) {
            out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(r.headers.get("Transfer-Encoding"))) {
            while (true) {
                String size = line(in);
                if (size == null) throw new EOFException();
                int n = Integer.parseInt(size.split(";")[0].trim(), 16);
                if (n == 0) {
                    while (true) {
                        String t = line(in);
                        if (t == null || t.isEmpty()) break;
                    }
                    break;
                }
                copy(in, body, n);
                line(in);
            }
        } else if (r.headers.containsKey("Content-Length")) {
            copy(in, body, Long.parseLong(r.headers.get("Content-Length")));
        }
        r.body = body.toByteArray();
        return r;
    }

    private static void write(OutputStream out, Req r, Resp p) throws IOException {
        StringBuilder sb = new StringBuilder("HTTP/1.1 ").append(p.code).append(' ').append(reason(p.code)).append("\r\n");
        p.headers.putIfAbsent("Server", "AliyunOSS");
        p.headers.put("Date", rfc822(System.currentTimeMillis()));
        p.headers.putIfAbsent("Content-Length", String.valueOf(p.len));
        p.headers.put("Connection", "close".equalsIgnoreCase(r.headers.get("Connection")) ? "close" : "keep-alive");
        p.headers.put("x-oss-request-id", UUID.randomUUID().toString().replace("-", "").substring(0, 24).toUpperCase(Locale.ROOT));
        for (Map.Entry<String, String> h : p.headers.entrySet()) sb.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
        out.write(sb.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
        if (p.len > 0) out.write(p.body, p.from, p.len);
        out.flush();
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') b.write(c);
        if (c == -1 && b.size() == 0) return null;
        String s = b.toString("ISO-8859-1");
        return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
    }

    private static void copy(InputStream in, ByteArrayOutputStream out, long n) throws IOException {
        byte[] buf = new byte[8192];
        while (n > 0) {
            int k = in.read(buf, 0, (int) Math.min(buf.length, n));
            if (k < 0) throw new EOFException();
            out.write(buf, 0, k);
            n -= k;
        }
    }

    private static String reason(int code) {
        switch (code) {
            case 200: return "OK";
            case 206: return "Partial Content";
            case 400: return "Bad Request";
            case 404: return "Not Found";
            case 405: return "Method Not Allowed";
            default: return "Error";
        }
    }

    // ---- OSS ----

    private Resp handle(Req r) throws IOException {
        String path = r.path;
        while (path.startsWith("/")) path = path.substring(1);
        int slash = path.indexOf('/');
        if (slash <= 0 || slash == path.length() - 1) return error(400, "InvalidArgument", "Not a path-style /<bucket>/<key>.");
        String id = path, key = path.substring(slash + 1);
        switch (r.method) {
            case "PUT": {
                // Only Content-Type is kept from the put headers. The x-oss-meta-* user metadata
                // is neither stored nor returned on GET, and Content-MD5 is not checked, whereas
                // OSS keeps that metadata and rejects a put whose digest does not match.
                Obj o = new Obj(r.body, r.headers.get("Content-Type"));
                store(id, o);
                return new Resp().header("ETag", "\"" + o.etag + "\"").header("x-oss-hash-crc64ecma", Long.toUnsignedString(crc64(r.body)));
            }
            case "GET": {
                Obj o = load(id);
                if (o == null) return error(404, "NoSuchKey", "The specified key does not exist.");
                return object(o, r.headers.get("Range"), key);
            }
            // HEAD, DELETE, POST and every other method get 405 here, while OSS also supports
            // HeadObject, DeleteObject and multipart upload.
            default:
                return error(405, "MethodNotAllowed", "The specified method is not allowed against this resource.");
        }
    }

    private static Resp object(Obj o, String range, String key) {
        Resp p = new Resp();
        // Put untyped or as application/* (octet-stream, a form type): typed from the key's extension for players.
        String guess = java.net.URLConnection.guessContentTypeFromName(key);
        p.header("Content-Type", guess != null && o.contentType.startsWith("application/") ? guess : o.contentType).header("ETag", "\"" + o.etag + "\"").header("Last-Modified", rfc822(o.lastModified))
                .header("Accept-Ranges", "bytes").header("x-oss-object-type", "Normal")
                .header("x-oss-hash-crc64ecma", Long.toUnsignedString(crc64(o.data)));
        int from = 0, to = o.data.length - 1;
        Matcher m = Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(String.valueOf(range));
        if (m.matches() && o.data.length > 0 && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
            int f, t = to;
            if (m.group(1).isEmpty()) f = Math.max(0, o.data.length - Integer.parseInt(m.group(2)));
            else {
                f = Integer.parseInt(m.group(1));
                if (!m.group(2).isEmpty()) t = Math.min(to, Integer.parseInt(m.group(2)));
            }
            if (f <= t) {
                from = f;
                to = t;
                p.code = 206;
                p.header("Content-Range", "bytes " + from + "-" + to + "/" + o.data.length);
            }
        }
        p.body = o.data;
        p.from = from;
        p.len = to - from + 1;
        return p;
    }

    private static Resp xml(int code, String body) {
        Resp p = new Resp();
        p.code = code;
        p.body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + body).getBytes(StandardCharsets.UTF_8);
        p.len = p.body.length;
        return p.header("Content-Type", "application/xml");
    }

    private static Resp error(int code, String errorCode, String message) {
        String requestId = UUID.randomUUID().toString().replace("-", "").substring(0, 24).toUpperCase(Locale.ROOT);
        return xml(code, "<Error><Code>" + errorCode + "</Code><Message>" + esc(message) + "</Message><RequestId>" + requestId
                + "</RequestId><HostId>127.0.0.1</HostId></Error>");
    }

    // ---- storage ----

    private void store(String id, Obj o) {
        objects.put(id, o);
        if (folder == null) return;
        try {
            Path f = file(id);
            Files.createDirectories(f.getParent());
            Files.write(f, o.data);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private Obj load(String id) {
        Obj o = objects.get(id);
        if (o == null && folder != null && Files.isRegularFile(file(id))) {
            try {
                byte[] data = Files.readAllBytes(file(id));
                o = new Obj(data, null);
                objects.put(id, o);
            } catch (IOException ignored) {
            }
        }
        return o;
    }

    private Path file(String id) {
        Path f = folder.resolve(id).normalize();
        if (!f.startsWith(folder.normalize())) throw new IllegalArgumentException("bad key " + id);
        return f;
    }

    // ---- helpers ----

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

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
