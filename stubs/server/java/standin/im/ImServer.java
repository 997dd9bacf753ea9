// Stand-in for the IM server that libimsdk talks to, for tests and local runs: the WebSocket push
// link (ws://HOST:WS_PORT/<userId>/0) and the HTTP API the SDK posts JSON to (RJHttpUtils).
package standin.im;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Keeps users (one socket each, the latest), group rooms, meetings, live rooms and calls, and relays
 * what the SDK sends as pushes {"event", "data", "msgId"}. A push stays queued for its user until the
 * client's {"event":"receipt","msgId":n} comes back, and is sent again when the user reconnects.
 * HTTP replies are {"code", "data"} with status 200; failures use status 400/403/404/409 (the SDK
 * then calls onError(-1, "请求错误,<status>")). Paths are those the SDK appends to its ipConfig
 * (see ROUTES); repeated slashes are folded, so a base with a trailing "/" works too.
 */
public class ImServer {
    public static final String[] ROUTES = {
            "/im/pushMessage",
            "/group/createRoom", "/group/joinRoom", "/group/leaveRoom", "/group/pushGroupMessage",
            "/call/callPhone", "/call/receiverPhone", "/call/hangupPhone",
            "/meet/createRoom", "/meet/joinRoom", "/meet/leaveRoom",
            "/live/createLive", "/live/joinLive", "/live/leaveLive", "/live/closeLive",
            "/api/alert/upAlert", "/api/take-picture/upTakePicture", "/api/unlocking/upUnlocking",
            "/api/pushCmd", "/door/faces"};

    /** An HTTP answer: status and JSON body. */
    public record Reply(int status, String body) {}

    private static final class Fail extends RuntimeException {
        final int status, code;
        Fail(int status, String message) { this(status, status, message); }
        Fail(int status, int code, String message) { super(message); this.status = status; this.code = code; }
    }

    private static final class Live {
        final String host;
        final Set<String> viewers = new LinkedHashSet<>();
        Live(String host) { this.host = host; }
    }

    private static final class Call {
        final String caller, receiver;
        boolean answered;
        Call(String caller, String receiver) { this.caller = caller; this.receiver = receiver; }
        String peer(String me) { return me.equals(caller) ? receiver : caller; }
    }

    private final int wsPortWanted, httpPortWanted;
    private Ws ws;
    private HttpServer http;
    private ExecutorService httpPool;
    private String mediaBase = "rtmp://127.0.0.1/standin";

    private final Map<String, WebSocket> online = new HashMap<>();
    private final Map<String, LinkedHashMap<Long, String>> pending = new HashMap<>();
    private long nextMsgId = 1;
    private final Map<String, Set<String>> groups = new LinkedHashMap<>();
    private final Map<String, Set<String>> meets = new LinkedHashMap<>();
    private final Map<String, Live> lives = new LinkedHashMap<>();
    private final Map<String, Call> calls = new HashMap<>();
    private final List<JsonObject> deviceLogs = new ArrayList<>();
    private final List<String> clientFrames = new ArrayList<>();
    private JsonArray faces = new JsonArray();

    /** Ports 0 pick free ports; see wsPort()/httpPort() after start(). */
    public ImServer(int wsPort, int httpPort) {
        this.wsPortWanted = wsPort;
        this.httpPortWanted = httpPort;
    }

    public static ImServer start(int wsPort, int httpPort) throws IOException {
        return new ImServer(wsPort, httpPort).start();
    }

    /** Starts both servers and returns once the WebSocket port is bound. */
    public ImServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(httpPortWanted), 0);
        http.createContext("/", this::serve);
        httpPool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "im-http"); t.setDaemon(true); return t; });
        http.setExecutor(httpPool);
        http.start();
        ws = new Ws(wsPortWanted);
        ws.setReuseAddr(true);
        ws.start();
        try {
            if (!ws.started.await(10, TimeUnit.SECONDS)) throw new IOException("WebSocket server did not start");
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        if (ws.failure != null) { http.stop(0); throw new IOException("WebSocket server failed", ws.failure); }
        return this;
    }

    public void stop() {
        try { if (ws != null) ws.stop(1000); } catch (InterruptedException ignored) { Thread.currentThread().interrupt(); }
        if (http != null) http.stop(0);
        if (httpPool != null) httpPool.shutdownNow();
    }

    public int wsPort() { return ws.getPort(); }
    public int httpPort() { return http.getAddress().getPort(); }
    /** What ImServiceProxy.init takes as imConfig. */
    public String wsBase() { return "ws://127.0.0.1:" + wsPort(); }
    /** What ImServiceProxy.init takes as ipConfig (no trailing slash: the SDK adds "/path"). */
    public String httpBase() { return "http://127.0.0.1:" + httpPort(); }

    public void setMediaBase(String mediaBase) { this.mediaBase = mediaBase; }

    // ---- state, for tests ----

    public synchronized boolean isOnline(String userId) { WebSocket c = online.get(userId); return c != null && c.isOpen(); }
    public synchronized int pendingCount(String userId) { Map<Long, String> m = pending.get(userId); return m == null ? 0 : m.size(); }
    public synchronized List<String> groupMembers(String roomId) { return new ArrayList<>(groups.getOrDefault(roomId, Set.of())); }
    public synchronized List<String> meetMembers(String roomId) { return new ArrayList<>(meets.getOrDefault(roomId, Set.of())); }
    public synchronized List<String> liveViewers(String roomId) { Live l = lives.get(roomId); return l == null ? List.of() : new ArrayList<>(l.viewers); }
    public synchronized boolean inCall(String userId) { return calls.containsKey(userId); }
    public synchronized List<JsonObject> deviceLogs() { return new ArrayList<>(deviceLogs); }
    /** Frames clients sent other than receipts. */
    public synchronized List<String> clientFrames() { return new ArrayList<>(clientFrames); }
    public synchronized void setFaces(String jsonArray) { faces = JsonParser.parseString(jsonArray).getAsJsonArray(); }

    /** Closes a user's socket from the server side (the client is expected to reconnect). */
    public synchronized void kick(String userId) { WebSocket c = online.get(userId); if (c != null) c.close(1001, "kicked"); }

    /** Queues a push for a user and sends it if the user is online; returns its msgId. */
    public synchronized long push(String userId, String event, JsonElement data) {
        long id = nextMsgId++;
        JsonObject o = new JsonObject();
        o.addProperty("event", event);
        o.add("data", data == null ? new JsonObject() : data);
        o.addProperty("msgId", id);
        String text = o.toString();
        pending.computeIfAbsent(userId, k -> new LinkedHashMap<>()).put(id, text);
        WebSocket c = online.get(userId);
        if (c != null && c.isOpen()) c.send(text);
        return id;
    }

    // ---- WebSocket ----

    private final class Ws extends WebSocketServer {
        final CountDownLatch started = new CountDownLatch(1);
        volatile Exception failure;

        Ws(int port) { super(new InetSocketAddress(port)); }

        @Override
        public void onStart() { started.countDown(); }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            String[] seg = handshake.getResourceDescriptor().split("\\?")[0].split("/");
            String userId = seg.length > 1 ? URLDecoder.decode(seg[1], StandardCharsets.UTF_8) : "";
            if (userId.isEmpty()) { conn.close(1008, "no user in path"); return; }
            conn.setAttachment(userId);
            synchronized (ImServer.this) {
                online.put(userId, conn);
                for (String text : pending.getOrDefault(userId, new LinkedHashMap<>()).values()) conn.send(text);
            }
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            String userId = conn.getAttachment();
            if (userId == null) return;
            synchronized (ImServer.this) { online.remove(userId, conn); }
        }

        @Override
        public void onMessage(WebSocket conn, String message) { frame(conn.getAttachment(), message); }

        @Override
        public void onMessage(WebSocket conn, ByteBuffer message) { frame(conn.getAttachment(), StandardCharsets.UTF_8.decode(message).toString()); }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            if (conn == null) { failure = ex; started.countDown(); }
        }
    }

    /** A receipt clears the queued push; a frame naming a receiverId is relayed to that user as is. */
    private synchronized void frame(String userId, String text) {
        if (userId == null) return;
        JsonObject o;
        try { o = JsonParser.parseString(text).getAsJsonObject(); } catch (RuntimeException e) { clientFrames.add(text); return; }
        if ("receipt".equals(str(o, "event")) && o.has("msgId")) {
            Map<Long, String> m = pending.get(userId);
            if (m != null) m.remove(o.get("msgId").getAsLong());
            return;
        }
        clientFrames.add(text);
        String to = str(o, "receiverId"), event = str(o, "event");
        if (to != null && event != null) push(to, event, o.has("data") ? o.get("data") : o);
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        Reply r;
        try (ex) {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // toString, not getPath: a path starting "//" would be read as an authority.
            r = handle(ex.getRequestURI().toString().replaceFirst("[?#].*", ""), body);
            byte[] out = r.body().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(r.status(), out.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(out); }
        }
    }

    /** One API call: path as the SDK builds it (after the base), body as sent. */
    public synchronized Reply handle(String path, String body) {
        String p = ("/" + path).replaceAll("/{2,}", "/").replaceAll("(.)/$", "$1");
        try {
            if (p.startsWith("/api/") || p.equals("/door/faces")) return device(p, body);
            JsonObject b;
            try {
                b = body == null || body.isBlank() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new Fail(400, "body is not a JSON object");
            }
            return reply(200, route(p, b));
        } catch (Fail f) {
            return reply(f.status, f.code, new JsonPrimitive(f.getMessage()));
        } catch (RuntimeException e) {
            return reply(400, new JsonPrimitive("bad request: " + e));
        }
    }

    private JsonElement route(String p, JsonObject b) {
        switch (p) {
            case "/im/pushMessage": {
                String from = need(b, "senderId"), to = need(b, "receiverId");
                JsonObject d = obj("senderId", from, "receiverId", to, "textData", need(b, "textData"));
                JsonObject r = new JsonObject();
                r.addProperty("msgId", push(to, "text", d));
                return r;
            }
            case "/group/createRoom":
            case "/group/joinRoom": {
                String user = need(b, "userId"), room = need(b, "roomId");
                Set<String> m = groups.computeIfAbsent(room, k -> new LinkedHashSet<>());
                if (!user.isEmpty() && m.add(user)) toOthers(m, user, "joinGroup", obj("userId", user, "roomId", room));
                return roomData(room, m);
            }
            case "/group/leaveRoom": {
                String user = need(b, "userId"), room = need(b, "roomId");
                Set<String> m = groups.getOrDefault(room, new LinkedHashSet<>());
                if (m.remove(user)) toOthers(m, user, "leaveGroup", obj("userId", user, "roomId", room));
                if (m.isEmpty()) groups.remove(room);
                return roomData(room, m);
            }
            case "/group/pushGroupMessage": {
                String from = need(b, "senderId"), room = need(b, "roomId"), text = need(b, "textData");
                Set<String> m = groups.get(room);
                if (m == null) throw new Fail(404, "no room " + room);
                JsonObject r = new JsonObject();
                r.addProperty("roomId", room);
                r.addProperty("receivers", toOthers(m, from, "textGroup", obj("senderId", from, "roomId", room, "textData", text)));
                return r;
            }
            case "/call/callPhone": {
                String me = need(b, "callId"), to = need(b, "receiverId");
                if (me.isEmpty() || to.isEmpty() || me.equals(to) || calls.containsKey(me) || calls.containsKey(to) || !isOnline(to)) {
                    throw new Fail(200, 201, "busy"); // the SDK's onLineBusy
                }
                Call c = new Call(me, to);
                calls.put(me, c);
                calls.put(to, c);
                String url = media("call-" + me, me);
                push(to, "ring", obj("url", url, "callId", me, "receiverId", to));
                return new JsonPrimitive(url);
            }
            case "/call/receiverPhone": {
                String me = need(b, "callId"), peer = need(b, "receiverId");
                Call c = calls.get(me);
                if (c == null || !c.receiver.equals(me) || !c.caller.equals(peer)) throw new Fail(404, "no call from " + peer);
                c.answered = true;
                String url = media("call-" + c.caller, me);
                push(c.caller, "receiver", obj("url", url, "callId", c.caller, "receiverId", me));
                return new JsonPrimitive(url);
            }
            case "/call/hangupPhone": {
                String me = need(b, "callId");
                Call c = calls.get(me);
                if (c != null) {
                    calls.remove(c.caller);
                    calls.remove(c.receiver);
                    JsonObject d = obj("callId", me, "receiverId", c.peer(me), "time", str(b, "time"));
                    d.addProperty("hangType", b.has("hangType") ? b.get("hangType").getAsInt() : 1);
                    d.addProperty("answered", c.answered);
                    push(c.peer(me), "hangup", d);
                }
                return new JsonObject();
            }
            case "/meet/createRoom":
            case "/meet/joinRoom": {
                String user = need(b, "userId"), room = need(b, "roomId");
                Set<String> m = meets.computeIfAbsent(room, k -> new LinkedHashSet<>());
                if (!user.isEmpty() && m.add(user)) toOthers(m, user, "join", obj("userId", user, "userUrl", media(room, user), "roomId", room));
                JsonObject d = obj("roomId", room, "callUrl", media(room, user));
                d.add("users", usersWithUrls(room, m));
                return d;
            }
            case "/meet/leaveRoom": {
                String user = need(b, "userId"), room = need(b, "roomId");
                Set<String> m = meets.getOrDefault(room, new LinkedHashSet<>());
                if (m.remove(user)) toOthers(m, user, "leave", obj("userId", user, "roomId", room));
                if (m.isEmpty()) meets.remove(room);
                return obj("roomId", room);
            }
            case "/live/createLive": {
                String user = need(b, "userId"), room = need(b, "roomId");
                Live l = lives.get(room);
                if (l != null && !l.host.equals(user)) throw new Fail(409, "live " + room + " is hosted by " + l.host);
                if (l == null) lives.put(room, l = new Live(user));
                return liveData(room, l, user);
            }
            case "/live/joinLive": {
                String user = need(b, "userId"), room = need(b, "roomId");
                Live l = lives.get(room);
                if (l == null) throw new Fail(404, "no live " + room);
                if (!user.isEmpty() && !user.equals(l.host) && l.viewers.add(user)) {
                    toOthers(liveMembers(l), user, "join", obj("userId", user, "userUrl", media(room, user), "userName", user, "roomId", room));
                }
                return liveData(room, l, user);
            }
            case "/live/leaveLive":
            case "/live/closeLive": {
                String user = need(b, "userId"), room = need(b, "roomId");
                Live l = lives.get(room);
                if (l == null) {
                    if (p.equals("/live/closeLive")) throw new Fail(404, "no live " + room);
                    return obj("roomId", room);
                }
                if (user.equals(l.host)) {
                    lives.remove(room);
                    for (String v : l.viewers) push(v, "close", obj("userId", user, "roomId", room));
                } else if (p.equals("/live/closeLive")) {
                    throw new Fail(403, "only the host closes live " + room);
                } else if (l.viewers.remove(user)) {
                    toOthers(liveMembers(l), user, "leave", obj("userId", user, "roomId", room));
                }
                return obj("roomId", room);
            }
            default:
                throw new Fail(404, "no route " + p);
        }
    }

    /** Device logs and commands: the raw body is kept; faces come from setFaces. */
    private Reply device(String p, String body) {
        if (p.equals("/door/faces")) return reply(200, faces.deepCopy());
        if (!List.of(ROUTES).contains(p)) throw new Fail(404, "no route " + p);
        JsonObject log = new JsonObject();
        log.addProperty("id", deviceLogs.size() + 1);
        log.addProperty("path", p);
        log.addProperty("body", body);
        deviceLogs.add(log);
        JsonObject d = new JsonObject();
        d.addProperty("id", deviceLogs.size());
        return reply(200, d);
    }

    // ---- helpers ----

    private static Reply reply(int status, JsonElement data) { return reply(status, status, data); }

    private static Reply reply(int status, int code, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.add("data", data);
        return new Reply(status, o.toString());
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String need(JsonObject o, String key) {
        String s = str(o, key);
        if (s == null) throw new Fail(400, "missing " + key);
        return s;
    }

    private static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }

    private int toOthers(Set<String> members, String except, String event, JsonObject data) {
        int n = 0;
        for (String m : members) if (!m.equals(except)) { push(m, event, data); n++; }
        return n;
    }

    private String media(String room, String user) { return mediaBase + "/" + room + "/" + user; }

    private static JsonObject roomData(String room, Set<String> members) {
        JsonObject d = obj("roomId", room);
        JsonArray users = new JsonArray();
        members.forEach(users::add);
        d.add("users", users);
        return d;
    }

    private JsonArray usersWithUrls(String room, Set<String> members) {
        JsonArray a = new JsonArray();
        for (String m : members) a.add(obj("userId", m, "userUrl", media(room, m)));
        return a;
    }

    private static Set<String> liveMembers(Live l) {
        Set<String> s = new LinkedHashSet<>();
        s.add(l.host);
        s.addAll(l.viewers);
        return s;
    }

    private JsonObject liveData(String room, Live l, String user) {
        JsonObject d = obj("roomId", room, "hostId", l.host, "callUrl", media(room, user), "hostUrl", media(room, l.host));
        d.add("users", usersWithUrls(room, l.viewers));
        return d;
    }

    /** Ports from args (ws, http), else 18081 and 18082. */
    public static void main(String[] args) throws IOException {
        int wsPort = args.length > 0 ? Integer.parseInt(args[0]) : 18081;
        int httpPort = args.length > 1 ? Integer.parseInt(args[1]) : 18082;
        ImServer s = start(wsPort, httpPort);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("IM stand-in: " + s.wsBase() + " (WebSocket), " + s.httpBase() + " (HTTP)");
    }
}
