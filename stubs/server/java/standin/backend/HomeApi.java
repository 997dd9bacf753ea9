// Stand-in for the app's backend, written for tests and local runs: the home tab (banners, video
// feeds), video detail, comments, likes, favourites, follows, views and gifts.
package standin.backend;

import standin.backend.BackendServer.Fail;
import standin.backend.Store.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class HomeApi {
    void register(BackendServer s) {
        s.get("ad", r -> s.store.list("banners"));

        // video/list(page, q?, tag_id?, province_id?, sort_order?): home list and search.
        s.get("video/list", r -> {
            String q = r.s("q");
            long tag = r.l("tag_id", 0);
            return r.page(regionSort(s.store, r, publicVideos(s.store).stream()
                    .filter(v -> q.isEmpty() || v.s("title").contains(q) || v.s("content").contains(q))
                    .filter(v -> tag == 0 || v.list("tag_ids").stream().anyMatch(x -> ((Number) x).longValue() == tag)))
                    .map(v -> works(s.store, v, r.uid())).collect(Collectors.toList()));
        });

        // index_list(page): recommend_video is the paged feed; tag_video groups videos by tag.
        s.get("index_list", r -> {
            List<R> all = publicVideos(s.store);
            List<R> rec = r.page(all).stream().map(v -> works(s.store, v, r.uid())).collect(Collectors.toList());
            List<R> groups = new ArrayList<>();
            for (R tag : s.store.list("tags")) {
                List<R> vl = all.stream().filter(v -> v.list("tag_ids").stream().anyMatch(x -> ((Number) x).longValue() == tag.id()))
                        .limit(4).map(v -> R.of("id", v.id(), "title", v.s("title"), "cover_image", s.url(v.s("cover_image")),
                                "customer", s.store.customer(v.l("customer_id")))).collect(Collectors.toList());
                if (!vl.isEmpty()) groups.add(R.of("tag_id", tag.id(), "tag_name", tag.s("name"), "video_list", vl));
            }
            return R.of("recommend_video", rec, "tag_video", groups);
        });

        s.get("video/plate_recommend_list", r -> r.page(publicVideos(s.store).stream().filter(v -> v.b("plate"))
                .map(v -> works(s.store, v, r.uid())).collect(Collectors.toList())));

        s.get("recommend_video", r -> publicVideos(s.store).stream().filter(v -> v.b("recommend"))
                .map(v -> R.of("id", v.id(), "cover_image", s.url(v.s("cover_image")), "video_url", s.url(v.s("video_url")), "title", v.s("title")))
                .collect(Collectors.toList()));

        s.get("video/detail", r -> {
            R v = s.store.get("videos", r.l("video_id", 0), "视频");
            R w = works(s.store, v, r.uid());
            for (String k : new String[]{"shoot_time", "shoot_address", "lng", "lat", "duration"}) w.put(k, v.get(k));
            w.put("is_follow", s.store.has("follow", r.uid(), v.l("customer_id")) ? 1 : 0);
            return w;
        });

        s.get("video/comment_list", r -> r.page(comments(s.store, "v", r.l("video_id", 0), r.uid())));

        s.post("video/comment_add", r -> {
            R u = r.user();
            R v = s.store.get("videos", r.l("video_id", 0), "视频");
            addComment(s.store, "v", v.id(), u, r.need("content"));
            s.store.notice(v.l("customer_id"), 2, "收到新评论", u.s("nickname") + " 评论了你的作品《" + v.s("title") + "》", v.id());
            return BackendServer.done("评论成功");
        });

        s.post("video/like_save", r -> {
            R u = r.user();
            R v = s.store.get("videos", r.l("video_id", 0), "视频");
            boolean on = s.store.toggle("likeV", u.id(), v.id());
            v.put("like_num", Math.max(0, v.l("like_num") + (on ? 1 : -1)));
            if (on) s.store.notice(v.l("customer_id"), 3, "收到点赞", u.s("nickname") + " 赞了你的作品《" + v.s("title") + "》", v.id());
            return BackendServer.done(on ? "点赞成功" : "已取消点赞");
        });

        // Comment likes for every kind of comment (videos, exhibitions, documentaries).
        s.post("video/comment_like_save", r -> BackendServer.done(likeComment(s.store, r.user(), r.l("comment_id", 0)) ? "点赞成功" : "已取消点赞"));

        // user/favorite_save(video_id) toggles a video favourite; FavoActivity also sends it to
        // drop an exhibition favourite (type 2), so an id already in that list is removed there.
        s.post("user/favorite_save", r -> {
            R u = r.user();
            long id = r.l("video_id", 0);
            if (!s.store.has("fav1", u.id(), id) && s.store.remove("fav2", u.id(), id)) return BackendServer.done("已取消收藏");
            s.store.get("videos", id, "视频");
            return BackendServer.done(s.store.toggle("fav1", u.id(), id) ? "收藏成功" : "已取消收藏");
        });

        s.post("user/view_add", r -> {
            R v = s.store.get("videos", r.l("video_id", 0), "视频");
            v.put("view_num", v.l("view_num") + 1);
            if (r.uid() != 0) s.store.add("view", r.uid(), v.id());
            return BackendServer.done("success");
        });

        s.post("user/concern_save", r -> {
            R u = r.user();
            long other = r.l("customer_id", 0);
            if (other == u.id()) throw new Fail(400, "不能关注自己");
            s.store.get("users", other, "用户");
            boolean on = s.store.toggle("follow", u.id(), other);
            if (on) s.store.notice(other, 4, "新的关注", u.s("nickname") + " 关注了你", 0);
            return BackendServer.done(on ? "关注成功" : "已取消关注");
        });

        // Gifts: the envelope's data is GiftNetWorkBean (fastjson): the gifts ("data", items
        // GiftNetWorkBean.DataBean) and the caller's balance ("money", "0.00" when signed out).
        s.get("index/gift_list", r -> R.of("money", Store.money(r.userOpt() == null ? 0 : r.userOpt().d("money")), "data", s.store.list("gifts")));

        // create_rd_order(goods_id, pay_way=3, price): a gift paid from the balance.
        s.post("order/create_rd_order", r -> {
            R u = r.user();
            R g = s.store.byId("gifts", r.l("goods_id", 0));
            double price = g != null ? g.d("value") : r.d("price", 0);
            R o = s.store.createOrder("rd", u, r.l("goods_id", 0), price, r.i("pay_way", 3), "礼物 " + (g == null ? "" : g.s("content")));
            return BackendServer.ok(o.copy("order_no", "status", "price"), o.i("status") == 1 ? "赠送成功" : "订单已创建，待支付");
        });
    }

    static final Comparator<R> NEWEST = Comparator.comparing((R v) -> v.s("add_time")).thenComparingLong(R::id).reversed();

    /** Approved videos, newest first. */
    static List<R> publicVideos(Store st) {
        return st.find("videos", v -> v.i("status") == 1).stream().sorted(NEWEST).collect(Collectors.toList());
    }

    /**
     * A video list's province_id (absent or 0: all; else the video's own province, or its author's
     * when it has none) and sort_order (0 as given, 1 hottest: views + likes, 2 newest).
     */
    static Stream<R> regionSort(Store st, BackendServer.Req r, Stream<R> vs) {
        String prov = r.s("province_id");
        if (!prov.isEmpty() && !prov.equals("0")) vs = vs.filter(v -> prov.equals(!v.s("province_id").isEmpty() ? v.s("province_id")
                : st.user(v.l("customer_id")) == null ? "" : st.user(v.l("customer_id")).s("province_id")));
        int sort = r.i("sort_order", 0);
        return sort == 1 ? vs.sorted(Comparator.comparingLong((R v) -> v.l("view_num") + v.l("like_num")).reversed())
                : sort == 2 ? vs.sorted(NEWEST) : vs;
    }

    /** WorksBean (also what index_list's recommend_video items read). */
    static R works(Store st, R v, long uid) {
        List<R> tags = new ArrayList<>();
        for (Object t : v.list("tag_ids")) {
            R tag = st.byId("tags", ((Number) t).longValue());
            if (tag != null) tags.add(R.of("id", tag.id(), "name", tag.s("name"), "tag_id", tag.id(), "tag_name", tag.s("name")));
        }
        long comments = st.list("comments").stream().filter(c -> c.s("kind").equals("v") && c.l("target_id") == v.id()).count();
        return R.of("id", v.id(), "video_id", v.id(), "title", v.s("title"), "content", v.s("content"),
                "cover_image", st.s.url(v.s("cover_image")), "video_url", st.s.url(v.s("video_url")), "add_time", v.s("add_time"),
                "status", v.i("status"), "view_num", v.l("view_num"), "like_num", v.l("like_num"), "comment_num", comments,
                "is_like", st.has("likeV", uid, v.id()) ? 1 : 0, "is_favorite", st.has("fav1", uid, v.id()) ? 1 : 0,
                "video_tag", tags, "customer", st.customer(v.l("customer_id")));
    }

    static R addComment(Store st, String kind, long target, R u, String content) {
        return st.insert("comments", R.of("id", st.nextId("comments"), "kind", kind, "target_id", target, "customer_id", u.id(), "content", content, "like_num", 0));
    }

    /** VideoPlainBean list, newest first. */
    static List<R> comments(Store st, String kind, long target, long uid) {
        return Store.newestFirst(st.find("comments", c -> c.s("kind").equals(kind) && c.l("target_id") == target)).stream()
                .map(c -> R.of("id", c.id(), "comment_id", c.id(), "customer_id", c.l("customer_id"), "content", c.s("content"),
                        "add_time", c.s("add_time"), "like_num", c.l("like_num"), "is_like", st.has("likeC", uid, c.id()) ? 1 : 0,
                        "my_comment", c.l("customer_id") == uid ? 1 : 0, "showLike", true, "customer", st.customer(c.l("customer_id"))))
                .collect(Collectors.toList());
    }

    static boolean likeComment(Store st, R u, long commentId) {
        R c = st.get("comments", commentId, "评论");
        boolean on = st.toggle("likeC", u.id(), c.id());
        c.put("like_num", Math.max(0, c.l("like_num") + (on ? 1 : -1)));
        return on;
    }
}
