// Stand-in for the app's backend, written for tests and local runs: the documentary tab (films
// and their exhibitions, shortlisted works, documentaries, the live room) with comments, likes,
// favourites, subscriptions and paid documentaries.
package standin.backend;

import standin.backend.BackendServer.Fail;
import standin.backend.Store.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

public class CommunityApi {
    void register(BackendServer s) {
        s.get("community/film", r -> r.page(Store.newestFirst(s.store.list("films"))));

        s.get("community/film_detail", r -> {
            R f = s.store.get("films", r.l("pe_id", 0), "影展");
            List<R> vs = s.store.find("exhibitions", x -> x.l("pe_id") == f.id());
            return ((R) f.clone()).with("photo_exhibition_video_count", vs.size())
                    .with("photo_exhibition_video", vs.stream().limit(6).map(x -> x.copy("id", "title", "cover_image")).collect(Collectors.toList()));
        });

        s.get("community/exhibition", r -> r.page(s.store.find("exhibitions", x -> x.l("pe_id") == r.l("pe_id", 0))
                .stream().map(x -> x.copy("id", "title", "cover_image")).collect(Collectors.toList())));

        s.get("community/exhibition_detail", r -> {
            R x = s.store.get("exhibitions", r.l("video_id", 0), "作品");
            long me = r.uid();
            return ((R) x.clone()).with("is_like", s.store.has("likeX", me, x.id()) ? 1 : 0).with("is_favorite", s.store.has("fav2", me, x.id()) ? 1 : 0);
        });

        s.get("community/exhibition_comment_list", r -> {
            long me = r.uid();
            return r.page(HomeApi.comments(s.store, "x", r.l("video_id", 0), me).stream().map(c -> {
                R cu = (R) c.get("customer");
                return c.copy("id", "add_time", "content", "like_num", "is_like", "my_comment")
                        .with("uid", cu.id()).with("avatar", cu.s("avatar")).with("nickname", cu.s("nickname"));
            }).collect(Collectors.toList()));
        });

        s.post("community/exhibition_comment_add", r -> {
            R u = r.user();
            HomeApi.addComment(s.store, "x", s.store.get("exhibitions", r.l("video_id", 0), "作品").id(), u, r.need("content"));
            return BackendServer.done("评论成功");
        });

        s.post("community/exhibition_like_save", r -> {
            R u = r.user();
            R x = s.store.get("exhibitions", r.l("video_id", 0), "作品");
            boolean on = s.store.toggle("likeX", u.id(), x.id());
            x.put("like_num", Math.max(0, x.l("like_num") + (on ? 1 : -1)));
            return BackendServer.done(on ? "点赞成功" : "已取消点赞");
        });

        s.post("community/exhibition_comment_like_save", r -> BackendServer.done(HomeApi.likeComment(s.store, r.user(), r.l("comment_id", 0)) ? "点赞成功" : "已取消点赞"));

        s.post("community/exhibition_favorite_save", r -> {
            R u = r.user();
            R x = s.store.get("exhibitions", r.l("video_id", 0), "作品");
            return BackendServer.done(s.store.toggle("fav2", u.id(), x.id()) ? "收藏成功" : "已取消收藏");
        });

        s.get("community/shortlisted", r -> r.page(s.store.find("shortlisted", x -> x.l("pe_id") == r.l("pe_id", 0))));
        s.get("community/shortlisted_detail", r -> s.store.get("shortlisted", r.l("video_id", 0), "作品"));

        // get_data: the documentary tab's front page.
        s.get("get_data", r -> {
            List<R> docs = s.store.list("documentaries"), films = Store.newestFirst(s.store.list("films"));
            List<R> hot = docs.stream().filter(d -> d.b("hot")).collect(Collectors.toList());
            List<R> rec = docs.stream().filter(d -> !d.b("hot")).collect(Collectors.toList());
            R out = R.of("item_more_status", films.size() > 3, "record_more_status", rec.size() > 4,
                    "hot", hot.stream().limit(4).map(CommunityApi::docItem).collect(Collectors.toList()),
                    "items", films.stream().limit(3).collect(Collectors.toList()),
                    "record", rec.stream().limit(4).map(CommunityApi::docItem).collect(Collectors.toList()));
            if (!s.store.list("lives").isEmpty()) out.put("find", live(s.store.list("lives").get(0)));
            return out;
        });

        // get_broadcast_info(id): LivePlayer reads data.status from the unwrapped data, so the
        // status is given both at the top and under "data".
        s.get("get_broadcast_info", r -> {
            R l = live(s.store.get("lives", r.l("id", 0), "直播"));
            return l.copy("id", "status", "countdown", "start_time").with("data", l.copy("status"));
        });

        s.get("get_exhibition_list", r -> {
            String q = r.s("title");
            List<R> all = s.store.find("documentaries", d -> q.isEmpty() || d.s("title").contains(q));
            return R.of("count", all.size(), "list", r.page(all).stream().map(CommunityApi::docItem).collect(Collectors.toList()));
        });

        s.get("get_exhibition_info", r -> {
            R d = s.store.get("documentaries", r.l("exhibition_id", 0), "纪录片");
            List<R> docs = s.store.list("documentaries");
            int at = docs.indexOf(d);
            R out = (R) d.clone();
            out.put("canwatch", d.d("price") <= 0 || s.store.has("unlock", r.uid(), d.id()));
            out.put("next_exhibition_id", at + 1 < docs.size() ? docs.get(at + 1).id() : 0);
            out.put("recommend_video", docs.stream().filter(o -> o != d).limit(4)
                    .map(o -> o.copy("id", "title", "cover_image", "realname", "content")).collect(Collectors.toList()));
            return out;
        });

        s.get("video_exhibition/comment_list", r -> r.page(HomeApi.comments(s.store, "d", r.l("video_id", 0), r.uid())));

        s.post("video_exhibition/comment_add", r -> {
            R u = r.user();
            HomeApi.addComment(s.store, "d", s.store.get("documentaries", r.l("video_id", 0), "纪录片").id(), u, r.need("content"));
            return BackendServer.done("评论成功");
        });

        s.post("video_exhibition/view_add", r -> {
            R d = s.store.get("documentaries", r.l("video_id", 0), "纪录片");
            d.put("view_num", d.l("view_num") + 1);
            return BackendServer.done("success");
        });

        // user/like(broadcasts_id): a like in the live room.
        s.get("user/like", r -> {
            R l = s.store.get("lives", r.l("broadcasts_id", 0), "直播");
            l.put("like_num", l.l("like_num") + 1);
            return BackendServer.done("点赞成功");
        });

        // in_out_room(id): 200 only while live; otherwise the message offers a subscription.
        s.post("in_out_room", r -> {
            r.user();
            R l = live(s.store.get("lives", r.l("id", 0), "直播"));
            int st = l.i("status");
            if (st == 1) return BackendServer.done("进入直播间");
            throw new Fail(400, st == 2 ? "直播尚未开始，是否预约提醒？" : "直播已结束");
        });

        s.post("subscribe", r -> {
            R u = r.user();
            R l = s.store.get("lives", r.l("id", 0), "直播");
            if (s.store.has("sub", u.id(), l.id())) return BackendServer.done("您已预约");
            s.store.add("sub", u.id(), l.id());
            s.store.notice(u.id(), 1, "预约成功", "直播《" + l.s("title") + "》开始时会通知你", 0);
            return BackendServer.done("预约成功");
        });

        // create_ve_order(goods_id, pay_way=3): buys a documentary from the balance.
        s.post("order/create_ve_order", r -> {
            R u = r.user();
            R d = s.store.get("documentaries", r.l("goods_id", 0), "纪录片");
            if (d.d("price") <= 0 || s.store.has("unlock", u.id(), d.id())) return BackendServer.done("已购买，可直接观看");
            R o = s.store.createOrder("ve", u, d.id(), d.d("price"), r.i("pay_way", 3), "纪录片《" + d.s("title") + "》");
            return BackendServer.ok(o.copy("order_no", "status", "price"), o.i("status") == 1 ? "购买成功" : "订单已创建，待支付");
        });
    }

    static R docItem(R d) { return d.copy("id", "title", "cover_image", "realname", "desc"); }

    /** FindBean: status 2 upcoming (countdown in seconds), 1 live, 3 ended, from the start time. */
    static R live(R l) {
        long now = System.currentTimeMillis(), start = l.l("start_ms"), end = start + l.l("duration") * 1000;
        int status = now < start ? 2 : now < end ? 1 : 3;
        return l.copy("id", "title", "list_cover", "room_no", "push_video_url", "notice_video_url", "like_num")
                .with("status", status).with("countdown", status == 2 ? (int) ((start - now + 999) / 1000) : 0)
                .with("start_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(start)))
                .with("format_date", new SimpleDateFormat("MM月dd日 HH:mm").format(new Date(start)));
    }
}
