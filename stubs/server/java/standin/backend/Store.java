// Stand-in for the app's backend, written for tests and local runs: the in-memory state, loaded
// from stubs/server/seed.json at start, with the placeholder media the seed names.
package standin.backend;

import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class Store {
    /** A record: a JSON object with typed getters. */
    public static final class R extends LinkedHashMap<String, Object> {
        private static final long serialVersionUID = 1L;
        public static R of(Object... kv) {
            R r = new R();
            for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
            return r;
        }
        public R with(String k, Object v) { put(k, v); return this; }
        public long id() { return l("id"); }
        public long l(String k) {
            Object v = get(k);
            if (v instanceof Number) return ((Number) v).longValue();
            try { return v == null || v.toString().isEmpty() ? 0 : (long) Double.parseDouble(v.toString()); } catch (NumberFormatException e) { return 0; }
        }
        public int i(String k) { return (int) l(k); }
        public double d(String k) {
            Object v = get(k);
            if (v instanceof Number) return ((Number) v).doubleValue();
            try { return v == null ? 0 : Double.parseDouble(v.toString()); } catch (NumberFormatException e) { return 0; }
        }
        public String s(String k) { Object v = get(k); return v == null ? "" : v.toString(); }
        public boolean b(String k) { Object v = get(k); return v instanceof Boolean ? (Boolean) v : l(k) != 0; }
        @SuppressWarnings("unchecked") public List<Object> list(String k) {
            Object v = get(k);
            if (!(v instanceof List)) { v = new ArrayList<>(); put(k, v); }
            return (List<Object>) v;
        }
        public R r(String k) { Object v = get(k); if (!(v instanceof R)) { v = new R(); put(k, v); } return (R) v; }
        /** The given keys that are present. */
        public R copy(String... keys) { R r = new R(); for (String k : keys) if (containsKey(k)) r.put(k, get(k)); return r; }
    }

    final BackendServer s;
    final Map<String, List<R>> t = new HashMap<>();
    R config = new R();
    /** The seed's config (app_version, splash, about): tests may change it. */
    public R config() { return config; }
    List<Object> region = new ArrayList<>();
    final Map<String, Long> tokens = new HashMap<>();
    /** Per-user id sets, keyed "kind:uid": follow, likeV, likeC, likeX, fav1, fav2, view, sub, unlock. */
    final Map<String, LinkedHashSet<Long>> rel = new HashMap<>();
    final Map<String, Long> seq = new HashMap<>();

    Store(BackendServer s) { this.s = s; }

    // ---------------------------------------------------------------- seed and media

    @SuppressWarnings("unchecked")
    static Store load(BackendServer s) throws IOException {
        String json = readSeed();
        Matcher m = Pattern.compile("\\{media}/([\\w./-]+)").matcher(json);
        while (m.find()) makeMedia(s.dataDir, m.group(1));
        json = json.replace("{media}/", s.base + "/media/");
        Object seed = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create().fromJson(json, Object.class);
        R root = (R) conv(seed);
        Store st = new Store(s);
        for (Map.Entry<String, Object> e : root.entrySet()) {
            if (e.getKey().startsWith("_")) continue;
            if (e.getKey().equals("config")) st.config = (R) e.getValue();
            else if (e.getKey().equals("region")) st.region = (List<Object>) e.getValue();
            else if (e.getKey().equals("rel")) // kind -> [[uid, id], ...]
                ((R) e.getValue()).forEach((kind, pairs) -> ((List<?>) pairs).forEach(o -> {
                    List<?> p = (List<?>) o;
                    st.add(kind, ((Number) p.get(0)).longValue(), ((Number) p.get(1)).longValue());
                }));
            else st.t.put(e.getKey(), ((List<?>) e.getValue()).stream().map(o -> (R) o).collect(Collectors.toCollection(ArrayList::new)));
        }
        for (R u : st.list("users")) if (!u.s("token").isEmpty()) st.tokens.put(u.s("token"), u.id());
        for (R l : st.list("lives")) l.put("start_ms", System.currentTimeMillis() + l.l("start_in") * 1000);
        return st;
    }

    static String readSeed() throws IOException {
        String p = System.getProperty("standin.seed");
        if (p != null) return Files.readString(Paths.get(p));
        for (Path d = Paths.get("").toAbsolutePath(); d != null; d = d.getParent()) {
            Path f = d.resolve("stubs/server/seed.json");
            if (Files.isRegularFile(f)) return Files.readString(f);
        }
        try (InputStream in = Store.class.getResourceAsStream("/seed.json")) {
            if (in == null) throw new IOException("seed.json not found (set -Dstandin.seed=...)");
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @SuppressWarnings("unchecked")
    static Object conv(Object o) {
        if (o instanceof Map) { R r = new R(); ((Map<String, Object>) o).forEach((k, v) -> r.put(k, conv(v))); return r; }
        if (o instanceof List) return ((List<Object>) o).stream().map(Store::conv).collect(Collectors.toCollection(ArrayList::new));
        return o;
    }

    /** Solid-colour PNG for images; a 2 s test clip for .mp4 when ffmpeg is on PATH. */
    static void makeMedia(Path dir, String name) throws IOException {
        Path f = dir.resolve(name);
        if (Files.exists(f)) return;
        Files.createDirectories(f.getParent());
        if (name.endsWith(".mp4")) {
            if (!onPath("ffmpeg")) return;
            try {
                new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10",
                        "-t", "2", "-pix_fmt", "yuv420p", "-movflags", "+faststart", f.toString())
                        .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
            } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
            return;
        }
        BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.85f));
        g.fillRect(0, 0, 160, 120);
        g.dispose();
        ImageIO.write(img, "png", f.toFile());
    }

    static boolean onPath(String prog) {
        for (String d : System.getenv().getOrDefault("PATH", "").split(File.pathSeparator))
            if (new File(d, prog).canExecute()) return true;
        return false;
    }

    // ---------------------------------------------------------------- tables

    public List<R> list(String table) { return t.computeIfAbsent(table, k -> new ArrayList<>()); }
    public List<R> find(String table, Predicate<R> p) { return list(table).stream().filter(p).collect(Collectors.toList()); }
    public R byId(String table, long id) { return byKey(table, "id", id); }
    public R byKey(String table, String key, long id) {
        for (R r : list(table)) if (r.l(key) == id) return r;
        return null;
    }
    public R get(String table, long id, String what) {
        R r = byId(table, id);
        if (r == null) throw new BackendServer.Fail(404, what + "不存在");
        return r;
    }
    public long nextId(String table) {
        long max = list(table).stream().mapToLong(R::id).max().orElse(0);
        long n = Math.max(max, seq.getOrDefault(table, 0L)) + 1;
        seq.put(table, n);
        return n;
    }
    public R insert(String table, R r) {
        if (!r.containsKey("id")) r.put("id", nextId(table));
        if (!r.containsKey("add_time")) r.put("add_time", now());
        list(table).add(r);
        return r;
    }
    public static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }
    public static <T> List<T> newestFirst(List<T> l) { List<T> c = new ArrayList<>(l); Collections.reverse(c); return c; }

    // ---------------------------------------------------------------- relations

    LinkedHashSet<Long> set(String kind, long uid) { return rel.computeIfAbsent(kind + ":" + uid, k -> new LinkedHashSet<>()); }
    public boolean has(String kind, long uid, long id) { return uid != 0 && set(kind, uid).contains(id); }
    public void add(String kind, long uid, long id) { set(kind, uid).remove(id); set(kind, uid).add(id); }
    public boolean remove(String kind, long uid, long id) { return set(kind, uid).remove(id); }
    /** Adds or removes; returns the new state. */
    public boolean toggle(String kind, long uid, long id) {
        if (remove(kind, uid, id)) return false;
        add(kind, uid, id);
        return true;
    }
    /** Ids in the set, most recent first. */
    public List<Long> ids(String kind, long uid) { return newestFirst(new ArrayList<>(set(kind, uid))); }
    /** Users whose set of this kind holds id (e.g. the fans of a user for "follow"). */
    public List<Long> holders(String kind, long id) {
        List<Long> out = new ArrayList<>();
        rel.forEach((k, v) -> { if (k.startsWith(kind + ":") && v.contains(id)) out.add(Long.parseLong(k.substring(kind.length() + 1))); });
        return out;
    }

    // ---------------------------------------------------------------- users

    public R user(long id) { return byId("users", id); }
    public R userByToken(String token) { Long id = token == null ? null : tokens.get(token); return id == null ? null : user(id); }
    public R userByMobile(String mobile) {
        for (R u : list("users")) if (u.s("mobile").equals(mobile)) return u;
        return null;
    }
    public R newUser(String mobile, String nickname) {
        long id = nextId("users");
        return insert("users", R.of("id", id, "mobile", mobile, "nickname", nickname.isEmpty() ? "用户" + mobile.substring(Math.max(0, mobile.length() - 4)) : nickname,
                "avatar", s.base + "/media/avatar" + (id % 4 + 1) + ".png", "no_sn", String.format("FV%06d", id), "ic_type", 0, "ic_status", 0,
                "gender", 0, "money", 0.0, "open", new R()));
    }
    public String issueToken(R u) {
        String tok = UUID.randomUUID().toString().replace("-", "");
        tokens.put(tok, u.id());
        return tok;
    }
    /** The short author object the lists embed as "customer". */
    public R customer(long uid) {
        R u = user(uid);
        if (u == null) return R.of("id", uid, "avatar", "", "nickname", "已注销用户", "ic_intro", "", "ic_type", 0);
        return R.of("id", uid, "avatar", u.s("avatar"), "nickname", u.s("nickname"), "ic_intro", u.s("ic_intro"), "ic_type", u.i("ic_type"));
    }
    public String regionName(String provinceId, String cityId) {
        StringBuilder b = new StringBuilder();
        for (Object p : region) {
            R pr = (R) p;
            if (!pr.s("id").equals(provinceId)) continue;
            b.append(pr.s("name"));
            for (Object c : pr.list("children")) if (((R) c).s("id").equals(cityId)) b.append(" ").append(((R) c).s("name"));
        }
        return b.toString();
    }

    /** The id of the region province a name like AMap's "四川省" (or "四川") names, or "". */
    public String provinceId(String name) {
        String n = name.trim();
        if (n.length() >= 2) for (Object p : region) if (((R) p).s("name").startsWith(n.substring(0, 2))) return ((R) p).s("id");
        return "";
    }

    // ---------------------------------------------------------------- money, orders, notices

    public static String money(double v) { return String.format("%.2f", v); }

    public void addMoney(R u, double delta, String typeText, String remarks) {
        u.put("money", u.d("money") + delta);
        insert("money_log", R.of("customer_id", u.id(), "type_text", typeText, "change_money", (delta >= 0 ? "+" : "") + money(delta),
                "remarks", remarks, "changetype", delta >= 0 ? 1 : 2));
    }

    /**
     * kind "re" recharge, "ve" documentary purchase, "rd" gift. pay_way 3 pays from the balance
     * at once (refused when it is short); other pay ways leave the order unpaid until payOrder.
     */
    public R createOrder(String kind, R u, long goodsId, double price, int payWay, String title) {
        if (price <= 0) throw new BackendServer.Fail(400, "金额不正确");
        R o = insert("orders", R.of("order_no", "SO" + System.currentTimeMillis() + (int) (Math.random() * 1000), "customer_id", u.id(),
                "kind", kind, "goods_id", goodsId, "price", price, "pay_way", payWay, "status", 0, "title", title));
        if (payWay == 3) {
            if (kind.equals("re")) throw new BackendServer.Fail(400, "不支持的支付方式");
            if (u.d("money") < price) { list("orders").remove(o); throw new BackendServer.Fail(400, "余额不足，请先充值"); }
            addMoney(u, -price, "消费", title);
            paid(o);
        }
        return o;
    }

    public boolean payOrder(String orderNo) {
        for (R o : list("orders"))
            if (o.s("order_no").equals(orderNo) && o.i("status") == 0) {
                R u = user(o.l("customer_id"));
                if (u == null) return false;
                if (o.s("kind").equals("re")) addMoney(u, o.d("price"), "充值", o.s("title"));
                paid(o);
                return true;
            }
        return false;
    }

    void paid(R o) {
        o.put("status", 1);
        if (o.s("kind").equals("ve")) add("unlock", o.l("customer_id"), o.l("goods_id"));
    }

    public void notice(long uid, int type, String title, String content, long videoId) {
        if (uid != 0) insert("notices", R.of("customer_id", uid, "type", type, "title", title, "content", content, "video_id", videoId));
    }
}
