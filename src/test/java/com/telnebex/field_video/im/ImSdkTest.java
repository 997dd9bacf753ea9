/*
 * Drives the app's IM SDK end to end against the test IM server: direct messages, groups, calls,
 * meetings, live rooms and device logs. The SDK's process-wide singletons act as one user, and a
 * Peer WebSocket acts as the second device. Each test brings the SDK online, either through
 * online() or by letting MainActivity log in, and registers Rec recorders on the module
 * singletons. It then acts from both sides and polls with waitFor until the expected callback,
 * push or server state appears. Every listener, peer and environment change queues its undo in
 * cleanup, which tearDown runs after each test so the singletons keep no listeners between tests.
 */
package com.telnebex.field_video.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.JsonObject;
import com.orhanobut.hawk.Hawk;
import com.telnebex.field_video.Constant;
import com.google.gson.JsonParser;
import com.telnebex.field_video.AppTest;
import com.telnebex.field_video.bean.LoginBean;
import com.telnebex.field_video.ui.main.MainActivity;
import com.telnebex.libimsdk.call.RJRTCCalling;
import com.telnebex.libimsdk.devices.RJDevice;
import com.telnebex.libimsdk.call.RJRTCCallingDelegate;
import com.telnebex.libimsdk.group.RJGroup;
import com.telnebex.libimsdk.group.RJGroupDelegate;
import com.telnebex.libimsdk.im.ActionCallBack;
import com.telnebex.libimsdk.im.RJIMDelegate;
import com.telnebex.libimsdk.im.RJIMing;
import com.telnebex.libimsdk.live.RJRTCLiveing;
import com.telnebex.libimsdk.live.RJRTCLiveingDelegate;
import com.telnebex.libimsdk.meet.RJRTCMeeting;
import com.telnebex.libimsdk.meet.RJRTCMeetingDelegate;
import com.telnebex.libimsdk.proxy.ImServiceProxy;
import com.telnebex.libimsdk.service.KeepService;
import com.telnebex.libimsdk.utils.RJHttpUtils;
import com.telnebex.libimsdk.utils.UserSession;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The IM/live SDK against the IM stand-in. The SDK is one per process, so the second user is a plain
 * WebSocket client on the stand-in (the other device): it connects as the SDK does (ws base/user/0),
 * acknowledges pushes and posts to the stand-in's HTTP API as the other device's SDK would.
 */
public class ImSdkTest extends AppTest {
    private static final String A = "FV000001"; // the seed user's no_sn, the SDK's user
    private static KeepService keep; // one per JVM, as ImServiceProxy.inst is
    /**
     * Undo actions queued by helpers and tests: remove listeners, close peers, restore the network
     * and the saved user id. tearDown runs them in the order they were added.
     */
    private final List<Runnable> cleanup = new ArrayList<>();

    /** Robolectric creates no services: build KeepService once and let bindService hand out its binder. */
    public static void bindKeepService() {
        // Returns early once the proxy is running, so repeated calls in one JVM neither rebind nor
        // build a second service.
        if (ImServiceProxy.inst.isRuning()) return;
        // Built and created only on the first call. Later rebinds reuse the same instance, so its
        // onCreate runs once per JVM.
        if (keep == null) keep = Robolectric.buildService(KeepService.class).create().get();
        Application app = RuntimeEnvironment.getApplication();
        // The shadow application answers a bindService for KeepService's component with this
        // instance's binder, so whoever binds gets the cached service.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app.getPackageName(), KeepService.class.getName()), keep.onBind(null));
        // Blocks until the proxy reports running, so a login right after this goes through a bound
        // service.
        waitFor("KeepService bound", ImServiceProxy.inst::isRuning);
    }

    /** The SDK's user as MainActivity logs it in; KeepService moves the link to it on its next tick. */
    public static void online(String user) {
        // Binding comes first because login goes through ImServiceProxy.inst, which must be
        // running.
        bindKeepService();
        ImServiceProxy.inst.login(user);
        // Returns only once the server itself shows the user connected, not when login returns.
        waitFor(user + " online", () -> servers.im.isOnline(user));
    }

    @After
    public void tearDown() {
        // Runs the queued undos in insertion order. An exception in one propagates and skips the
        // rest.
        cleanup.forEach(Runnable::run);
    }

    /** Records a module's callbacks as "method:args"; callbacks come on the SDK's background threads. */
    static class Rec implements RJIMDelegate, RJGroupDelegate, RJRTCCallingDelegate, RJRTCMeetingDelegate, RJRTCLiveingDelegate, ActionCallBack {
        final List<String> got = new CopyOnWriteArrayList<>();
        void add(String s) { got.add(s); }
        boolean has(String s) { return got.contains(s); }
        public void onRecvRoomTextMsg(String senderId, String message) { add("text:" + senderId + ":" + message); }
        public void onRecvRoomCustomMsg(String roomId, String senderId, String customData) { add("custom"); }
        public void onUserEnterRoom(String userId) { add("enter:" + userId); }
        public void onUserLeaveRoom(String userId) { add("leave:" + userId); }
        public void onError(int code, String error) { add("error:" + code + ":" + error); }
        public void onLineBusy() { add("busy"); }
        public void onRing(String callId, String receiverId, String url) { add("ring:" + callId + ":" + receiverId); }
        public void onReceiver(String receiverId, String url) { add("receiver:" + receiverId); }
        public void onCallEnd() { add("end"); }
        public void onCallingTimeout() { add("timeout"); }
        public void onCallingCancel() { add("cancel"); }
        public void onMineUrl(String mineUrl) { add("url:" + mineUrl); }
        public void onRecvRoomTextMsg(String message) { add("cmd:" + message); }
        /**
         * Records the object's string form, which the tests compare against the JSON text the
         * server returned.
         */
        public void onSuccess(Object object) { add("ok:" + object); }
        public void onConnected() { add("connected"); }
        public void onDisConnected() { add("disconnected"); }
        public void onMessage(String text) { add("msg:" + text); }
        public void onMessage(ByteBuffer bytes) { add("bytes"); }
        public void onUserEnterRoom(String userId, String userUrl) { add("enter:" + userId + ":" + userUrl); }
        public void onRecvRoomCustomMsg(String cmd, String message) { add("custom"); }
        public void onCloseRoom() { add("close"); }
    }

    /**
     * Each helper creates a recorder, registers it with one module singleton and queues its
     * removal. The casts fix which delegate type the recorder is registered and removed as.
     */
    Rec im() { Rec r = new Rec(); RJIMing.sharedInstance().addListener(r); cleanup.add(() -> RJIMing.sharedInstance().removeListener(r)); return r; }
    Rec group() { Rec r = new Rec(); RJGroup.sharedInstance().addListener((RJGroupDelegate) r); cleanup.add(() -> RJGroup.sharedInstance().removeListener((RJGroupDelegate) r)); return r; }
    Rec call() { Rec r = new Rec(); RJRTCCalling.sharedInstance().addListener((RJRTCCallingDelegate) r); cleanup.add(() -> RJRTCCalling.sharedInstance().removeListener((RJRTCCallingDelegate) r)); return r; }
    Rec meet() { Rec r = new Rec(); RJRTCMeeting.sharedInstance().addListener((RJRTCMeetingDelegate) r); cleanup.add(() -> RJRTCMeeting.sharedInstance().removeListener((RJRTCMeetingDelegate) r)); return r; }
    Rec live() { Rec r = new Rec(); RJRTCLiveing.sharedInstance().addListener((RJRTCLiveingDelegate) r); cleanup.add(() -> RJRTCLiveing.sharedInstance().removeListener((RJRTCLiveingDelegate) r)); return r; }

    /** The other user's device. */
    class Peer extends WebSocketClient {
        final String id;
        final List<JsonObject> pushes = new CopyOnWriteArrayList<>();

        Peer(String id) throws Exception {
            super(URI.create(servers.im.wsBase() + "/" + id + "/0"));
            this.id = id;
            // connectBlocking waits up to ten seconds for the handshake. A false result fails the
            // test here rather than at a later await.
            assertTrue(connectBlocking(10, TimeUnit.SECONDS));
            // The socket is closed after the test, so the peer goes offline before the next test.
            cleanup.add(this::close);
        }

        public void onOpen(ServerHandshake h) {}
        public void onClose(int code, String reason, boolean remote) {}
        public void onError(Exception ex) {}
        public void onMessage(String text) {
            JsonObject o = JsonParser.parseString(text).getAsJsonObject();
            // Every push is kept in arrival order, so await can find pushes that came before it
            // was called.
            pushes.add(o);
            // Pushes carrying a msgId are acknowledged at once, echoing the msgId element as
            // received, so the server drops them from this peer's pending queue.
            if (o.has("msgId")) send("{\"event\":\"receipt\",\"msgId\":" + o.get("msgId") + "}");
        }

        /** Waits for a push of that event and returns its data. */
        JsonObject await(String event) {
            waitFor(id + " gets " + event, () -> pushes.stream().anyMatch(o -> event.equals(o.get("event").getAsString())));
            // Returns the data of the first push with that event, so an earlier push of the same
            // event wins over later ones.
            return pushes.stream().filter(o -> event.equals(o.get("event").getAsString())).findFirst().get().getAsJsonObject("data");
        }

        /** Posts to the stand-in's HTTP API as this device. */
        void post(String path, String... kv) throws Exception {
            JsonObject body = new JsonObject();
            // kv is read as key, value pairs. An odd count makes kv[i + 1] go out of bounds.
            for (int i = 0; i < kv.length; i += 2) body.addProperty(kv[i], kv[i + 1]);
            HttpURLConnection c = (HttpURLConnection) new URL(servers.im.httpBase() + path).openConnection();
            c.setDoOutput(true);
            // The stream is closed before the response code is read, so the whole body is sent
            // first.
            try (OutputStream out = c.getOutputStream()) { out.write(body.toString().getBytes(StandardCharsets.UTF_8)); }
            // Any status other than 200 fails with the path as the message.
            assertEquals(path, 200, c.getResponseCode());
        }
    }

    @Test
    public void groupMessageLeaveAndCallReachTheOtherUser() throws Exception {
        LoginBean me = loginAsSeedUser();
        bindKeepService();
        // Here MainActivity's setup logs the SDK in as the seed user, rather than a call to
        // online().
        Robolectric.buildActivity(MainActivity.class).setup();
        String a = me.getNo_sn();
        waitFor("the SDK online as " + a, () -> servers.im.isOnline(a));
        Peer b = new Peer("peer-job");
        Rec g = group(), c = call(), done = new Rec();

        RJGroup.sharedInstance().createGroup("room-job", done);
        waitFor("room created", () -> done.got.size() == 1);
        // A new group's success result names only its creator as a member.
        assertEquals("ok:{\"roomId\":\"room-job\",\"users\":[\"" + a + "\"]}", done.got.get(0));
        // The peer joins over HTTP, and the SDK's group listener must report it entering.
        b.post("/group/joinRoom", "userId", b.id, "roomId", "room-job");
        waitFor("join seen", () -> g.has("enter:peer-job"));
        // A group message reaches the other member as a textGroup push carrying the sender and
        // text.
        RJGroup.sharedInstance().sendMessage("room-job", "田野小编:你好", done);
        JsonObject text = b.await("textGroup");
        assertEquals(a, text.get("senderId").getAsString());
        assertEquals("田野小编:你好", text.get("textData").getAsString());
        b.post("/group/pushGroupMessage", "senderId", b.id, "roomId", "room-job", "textData", "hi");
        waitFor("text seen", () -> g.has("text:peer-job:hi"));
        b.post("/group/leaveRoom", "userId", b.id, "roomId", "room-job");
        waitFor("leave seen", () -> g.has("leave:peer-job"));

        // The peer calls A, so the ring callback carries the caller's id and A as receiver:
        // "ring:peer-job:FV000001".
        b.post("/call/callPhone", "callId", b.id, "receiverId", a);
        waitFor("ring", () -> c.has("ring:peer-job:" + a));
        // Answering notifies the caller with a receiver push naming A.
        RJRTCCalling.sharedInstance().receiverCall(b.id, done);
        assertEquals(a, b.await("receiver").get("receiverId").getAsString());
        waitFor("answered", () -> c.has("url:rtmp://127.0.0.1/standin/call-peer-job/" + a));
        // Hanging up from the SDK side sends the peer a hangup push and ends the call locally.
        RJRTCCalling.sharedInstance().hangupCall(done);
        b.await("hangup");
        waitFor("call ended", () -> c.has("end"));
    }

    @Test
    public void directMessagesBothWaysAndPushesAcknowledged() throws Exception {
        online(A);
        Peer b = new Peer("peer-im");
        Rec r = im(), done = new Rec();
        RJIMing.sharedInstance().sendMessage(b.id, "在吗", done);
        JsonObject text = b.await("text");
        assertEquals(A, text.get("senderId").getAsString());
        assertEquals("在吗", text.get("textData").getAsString());
        // The send callback comes once, with a JSON result that starts with the message's msgId.
        waitFor("sent", () -> done.got.size() == 1 && done.got.get(0).startsWith("ok:{\"msgId\""));
        b.post("/im/pushMessage", "senderId", b.id, "receiverId", A, "textData", "在");
        // Direct pushes arrive through onMessage(String) as raw JSON, hence the match on the
        // textData fragment.
        waitFor("received", () -> r.got.stream().anyMatch(m -> m.startsWith("msg:") && m.contains("\"textData\":\"在\"")));
        // Zero pending for A shows the SDK acknowledged the push.
        waitFor("receipt", () -> servers.im.pendingCount(A) == 0);
    }

    @Test
    public void keepServiceReconnectsAfterADropAndGetsWhatWasPushedMeanwhile() throws Exception {
        online(A);
        Peer b = new Peer("peer-drop");
        Rec r = im();
        // The server drops A's socket, and the SDK's listener must see the disconnect.
        servers.im.kick(A);
        waitFor("drop seen", () -> r.has("disconnected"));
        // Posted only after the drop is seen, so the message is queued on the server while A is
        // offline.
        b.post("/im/pushMessage", "senderId", b.id, "receiverId", A, "textData", "offline note");
        waitFor("reconnected", () -> r.has("connected") && servers.im.isOnline(A));
        // After KeepService reconnects, the queued message is delivered and then acknowledged.
        waitFor("queued push delivered", () -> r.got.stream().anyMatch(m -> m.contains("offline note")));
        waitFor("receipt", () -> servers.im.pendingCount(A) == 0);
    }

    @Test
    public void anotherAccountOnRestartMovesTheLinkToTheNewUser() {
        loginAsSeedUser();
        bindKeepService();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(A + " online", () -> servers.im.isOnline(A));
        LoginBean other = new LoginBean();
        other.setNo_sn("FV000002");
        // Replaces the stored login with another account, so MainActivity's restart finds a
        // different no_sn.
        Hawk.put(Constant.Companion.getLOGIN(), other);
        // The restart path must log the SDK in again, moving the single link from A to FV000002.
        main.pause().stop().restart();
        waitFor("link moved to FV000002", () -> servers.im.isOnline("FV000002") && !servers.im.isOnline(A));
    }

    @Test
    public void resetLoginReconnectsTheSameUser() {
        online(A);
        Rec r = im();
        // Resetting with the same ws base drops the socket and reconnects as the saved user.
        ImServiceProxy.inst.resetLogin(servers.im.wsBase());
        waitFor("reconnected", () -> r.has("disconnected") && r.has("connected") && servers.im.isOnline(A));
        assertEquals(A, UserSession.getUserId());
        // Simulates the system dropping the binding, then reset, so bindKeepService below binds
        // again from scratch.
        ImServiceProxy.inst.onServiceDisconnected(null); // the system drops the binding
        ImServiceProxy.inst.reset(); // nothing bound to stop
        bindKeepService();

        // An empty user id keeps the second service from opening a link that would disturb A's.
        UserSession.saveUserId(""); // no user, so the second service opens no link of its own
        cleanup.add(() -> UserSession.saveUserId(A));
        // Counts live heartbeat threads before a second service is created and destroyed. The
        // count must return to this value.
        long ticking = heartThreads();
        Robolectric.buildService(KeepService.class).create().destroy();
        waitFor("a destroyed service's ticks stopped", () -> heartThreads() == ticking);
    }

    static long heartThreads() {
        // Counts live threads named heartThread, by exact name.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("heartThread")).count();
    }

    @Test
    public void ownLeaveIsPushedAndARoomThatIsGoneRefusesMessages() throws Exception {
        online(A);
        Peer b = new Peer("peer-leave");
        Rec done = new Rec();
        RJGroup.sharedInstance().createGroup("room-leave", done);
        waitFor("room created", () -> done.has("ok:{\"roomId\":\"room-leave\",\"users\":[\"" + A + "\"]}"));
        b.post("/group/joinRoom", "userId", b.id, "roomId", "room-leave");
        RJGroup.sharedInstance().leaveGroup("room-leave", done);
        // The SDK's own leave is pushed to the remaining member as leaveGroup with A's id.
        assertEquals(A, b.await("leaveGroup").get("userId").getAsString());
        b.post("/group/leaveRoom", "userId", b.id, "roomId", "room-leave");
        RJGroup.sharedInstance().sendMessage("room-leave", "还有人吗", done);
        // Once the peer also leaves, sending to the room fails through the callback with -1 and
        // the server's 404.
        waitFor("refused", () -> done.has("error:-1:请求错误,404"));

        ConnectivityManager cm = (ConnectivityManager) ImServiceProxy.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // Clearing the active network makes both sends fail with the network error. The original
        // network is restored afterwards.
        shadowOf(cm).setActiveNetworkInfo(null);
        cleanup.add(() -> shadowOf(cm).setActiveNetworkInfo(network));
        Rec offline = new Rec();
        RJGroup.sharedInstance().sendMessage("room-leave", "还有人吗", offline);
        RJIMing.sharedInstance().sendMessage(b.id, "在吗", offline);
        // Both expected entries are equal, so arrival order doesn't matter, but exactly two
        // callbacks must arrive.
        waitFor("no network", () -> offline.got.equals(List.of("error:-1:请求异常,请检查网络", "error:-1:请求异常,请检查网络")));
    }

    @Test
    public void callingAnOfflineUserIsBusyAndTheCalleesHangupEndsTheCall() throws Exception {
        online(A);
        Rec c = call(), done = new Rec();
        RJRTCCalling.sharedInstance().createCall("nobody-online", done);
        // Calling a user with no link gives only the busy callback; the action callback gets
        // neither success nor error.
        waitFor("busy", () -> c.has("busy"));
        assertTrue(done.got.isEmpty());
        Peer b = new Peer("peer-call");
        RJRTCCalling.sharedInstance().createCall(b.id, done);
        JsonObject ring = b.await("ring");
        // The callee's ring push names the SDK user as callId.
        assertEquals(A, ring.get("callId").getAsString());
        // The SDK reports its own url both to the call listener and to the action callback, and it
        // matches the url in the peer's ring.
        waitFor("own url", () -> c.has("url:" + ring.get("url").getAsString()) && done.has("ok:" + ring.get("url").getAsString()));
        b.post("/call/hangupPhone", "callId", b.id, "receiverId", A);
        waitFor("call ended", () -> c.has("end"));
        // After the callee hangs up, the server no longer holds A in a call.
        assertTrue(!servers.im.inCall(A));
    }

    @Test
    public void meetingSignalsJoinAndLeaveOfTheOthers() throws Exception {
        online(A);
        Peer b = new Peer("peer-meet");
        Rec m = meet(), done = new Rec();
        RJRTCMeeting.sharedInstance().createMeeting("meet-1", done);
        waitFor("own url", () -> m.has("url:rtmp://127.0.0.1/standin/meet-1/" + A) && done.got.size() == 1);
        b.post("/meet/joinRoom", "userId", b.id, "roomId", "meet-1");
        // A joining member is reported with its own url, built the same way from the room and its
        // id.
        waitFor("join", () -> m.has("enter:peer-meet:rtmp://127.0.0.1/standin/meet-1/peer-meet"));
        b.post("/meet/leaveRoom", "userId", b.id, "roomId", "meet-1");
        waitFor("leave", () -> m.has("leave:peer-meet"));
        RJRTCMeeting.sharedInstance().leaveMeeting("meet-1", done);
        // Leaving from the SDK side must empty the server's member list, since the peer already
        // left.
        waitFor("left", () -> servers.im.meetMembers("meet-1").isEmpty());
    }

    @Test
    public void liveViewerIsAnnouncedCannotCloseAndSeesTheHostClose() throws Exception {
        online(A);
        Peer host = new Peer("peer-host");
        // The peer hosts the room over HTTP, so the SDK enters only as a viewer.
        host.post("/live/createLive", "userId", host.id, "roomId", "live-1");
        Rec l = live(), done = new Rec();
        RJRTCLiveing.sharedInstance().enterLive("live-1", done);
        assertEquals(A, host.await("join").get("userId").getAsString());
        waitFor("own url", () -> l.has("url:rtmp://127.0.0.1/standin/live-1/" + A));
        RJRTCLiveing.sharedInstance().closeLive("live-1", done);
        // A viewer closing the room is refused with the server's 403.
        waitFor("refused", () -> done.has("error:-1:请求错误,403"));
        host.post("/live/closeLive", "userId", host.id, "roomId", "live-1");
        // Only the host's close makes the viewer's live listener see the room closed.
        waitFor("closed", () -> l.has("close"));
    }

    @Test
    public void deviceLogsReachTheServerAndFacesComeBack() throws Exception {
        online(A);
        Rec done = new Rec();
        RJDevice.sharedInstance().warmLog("{\"type\":\"alarm\",\"door\":3}", done);
        // Waits for the single action result before reading the server's device log.
        waitFor("logged", () -> done.got.size() == 1);
        // The last entry in the server's device log is this request. Its body must equal the JSON
        // string passed in.
        JsonObject log = servers.im.deviceLogs().get(servers.im.deviceLogs().size() - 1);
        assertEquals("/api/alert/upAlert", log.get("path").getAsString());
        assertEquals("{\"type\":\"alarm\",\"door\":3}", log.get("body").getAsString());
        servers.im.setFaces("[{\"name\":\"张三\"}]");
        RJDevice.sharedInstance().getFaces(done);
        // The faces come back wrapped as code 200 with the list set on the server as data.
        waitFor("faces", () -> done.has("ok:{\"code\":200,\"data\":[{\"name\":\"张三\"}]}"));

        HashMap<String, Object> form = new HashMap<>();
        form.put("cmd", "开门 & 关=1+1%");
        Rec posted = new Rec();
        // postFormData reports through the Handler: what carries the status and obj the response
        // text.
        RJHttpUtils.postFormData(servers.im.httpBase() + "/api/pushCmd", form, new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) { posted.add(msg.what + ":" + msg.obj); }
        });
        waitFor("form posted", () -> posted.got.size() == 1);
        List<JsonObject> logs = servers.im.deviceLogs();
        // The response id equals the log size after the form request is appended: with five log
        // entries the response is {"code":200,"data":{"id":5}}.
        assertEquals("200:{\"code\":200,\"data\":{\"id\":" + logs.size() + "}}", posted.got.get(0));
        // The body is form-encoded, so the space, &, =, + and % in the value are escaped, and the
        // body reads cmd= plus URLEncoder's output.
        assertEquals("cmd=" + URLEncoder.encode("开门 & 关=1+1%", "UTF-8"), logs.get(logs.size() - 1).get("body").getAsString());
    }
}
