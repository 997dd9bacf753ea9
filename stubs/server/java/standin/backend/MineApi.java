// Stand-in for the app's backend, written for tests and local runs: the mine tab (profile,
// fans/follows/likes, favourites, history, comments, notices, feedback, certification, phone
// change, balance, recharge and withdrawal).
package standin.backend;

import standin.backend.BackendServer.Fail;
import standin.backend.Store.R;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

public class MineApi {
    void register(BackendServer s) {
        s.get("about_me", r -> s.store.config.r("about"));
        s.get("profession_list", r -> s.store.list("professions"));

        s.get("user/favorite_list", r -> {
            R u = r.user();
            List<R> out = new ArrayList<>();
            if (r.s("type").equals("2")) {
                for (long id : s.store.ids("fav2", u.id())) {
                    R x = s.store.byId("exhibitions", id);
                    if (x != null) out.add(R.of("id", x.id(), "video_id", x.id(), "title", x.s("title"), "content", x.s("content"),
                            "cover_image", x.s("cover_image"), "add_time", x.s("add_time"), "status", 1, "video_tag", new ArrayList<>(),
                            "customer", s.store.customer(x.l("customer_id"))));
                }
            } else out = videos(s, s.store.ids("fav1", u.id()), u.id());
            return r.page(out);
        });

        s.get("user/view_list", r -> r.page(videos(s, s.store.ids("view", r.user().id()), r.uid())));
        s.post("user/view_del", r -> {
            s.store.set("view", r.user().id()).clear();
            return BackendServer.done("已清空");
        });

        // fans_list / concern_list (page, customer_id?) and like_list (page, type 0 video likes,
        // 1 comment likes, customer_id?): FsListBean rows.
        s.get("fans_list", r -> r.page(Store.newestFirst(s.store.holders("follow", target(r))).stream()
                .map(id -> fs(s.store, id, 0)).collect(Collectors.toList())));
        s.get("concern_list", r -> r.page(s.store.ids("follow", target(r)).stream().map(id -> fs(s.store, id, 0)).collect(Collectors.toList())));
        s.get("like_list", r -> {
            long me = target(r);
            boolean comments = r.i("type", 0) == 1;
            List<R> out = new ArrayList<>();
            for (R other : s.store.list("users"))
                for (long id : s.store.ids(comments ? "likeC" : "likeV", other.id())) {
                    R x = s.store.byId(comments ? "comments" : "videos", id);
                    if (x != null && x.l("customer_id") == me && (!comments || x.s("kind").equals("v")))
                        out.add(fs(s.store, other.id(), comments ? x.l("target_id") : x.id()));
                }
            return r.page(out);
        });

        s.post("user/fans_del", r -> {
            if (!s.store.remove("follow", r.l("customer_id", 0), r.user().id())) throw new Fail(400, "该用户不是你的粉丝");
            return BackendServer.done("已移除");
        });

        s.get("user/notice_list", r -> {
            long me = r.user().id();
            return r.page(Store.newestFirst(s.store.find("notices", n -> n.l("customer_id") == me || n.l("customer_id") == 0)));
        });

        // comment_del: comment_id (PlainViewModel) deletes a comment of the caller or on the
        // caller's video; video_id alone (NoticeViewModel) drops the caller's notices of that video.
        s.post("video/comment_del", r -> {
            R u = r.user();
            long cid = r.l("comment_id", 0);
            if (cid == 0) {
                long vid = r.l("video_id", 0);
                if (!s.store.list("notices").removeIf(n -> n.l("customer_id") == u.id() && n.l("video_id") == vid)) throw new Fail(404, "消息不存在");
                return BackendServer.done("删除成功");
            }
            R c = s.store.get("comments", cid, "评论");
            R v = c.s("kind").equals("v") ? s.store.byId("videos", c.l("target_id")) : null;
            if (c.l("customer_id") != u.id() && (v == null || v.l("customer_id") != u.id())) throw new Fail(403, "无权删除该评论");
            s.store.list("comments").remove(c);
            return BackendServer.done("删除成功");
        });

        // user/comment_list: video comments written by the caller or left on the caller's videos.
        s.get("user/comment_list", r -> {
            long me = r.user().id();
            List<R> out = new ArrayList<>();
            for (R c : Store.newestFirst(s.store.list("comments"))) {
                R v = c.s("kind").equals("v") ? s.store.byId("videos", c.l("target_id")) : null;
                if (v == null || c.l("customer_id") != me && v.l("customer_id") != me) continue;
                R cu = s.store.customer(c.l("customer_id"));
                out.add(R.of("comment_id", c.id(), "customer_id", cu.id(), "customer_avatar", cu.s("avatar"), "customer_nickname", cu.s("nickname"),
                        "add_time", c.s("add_time"), "content", c.s("content"), "video_id", v.id(),
                        "video", R.of("id", v.id(), "title", v.s("title"), "cover_image", s.url(v.s("cover_image")), "customer", s.store.customer(v.l("customer_id")))));
            }
            return r.page(out);
        });

        s.get("user/feedback_list", r -> {
            long me = r.user().id();
            return r.page(Store.newestFirst(s.store.find("feedback", f -> f.l("customer_id") == me)).stream()
                    .map(f -> f.copy("id", "content", "add_time").with("customer", s.store.customer(me))).collect(Collectors.toList()));
        });
        s.post("user/feedback_add", r -> {
            s.store.insert("feedback", R.of("customer_id", r.user().id(), "content", r.need("content")));
            return BackendServer.done("感谢您的反馈");
        });

        // user/info: PersonBean (nothing in the app reads a field yet; these are what info_save sends).
        s.get("user/info", r -> {
            R u = r.user();
            R p = u.copy("id", "avatar", "nickname", "name", "phone", "mobile", "province_id", "city_id", "area_id", "gender", "birthday", "school", "profile", "ic_type");
            p.put("region", s.store.regionName(u.s("province_id"), u.s("city_id")));
            for (String[] o : new String[][]{{"1", "wx_bind"}, {"2", "qq_bind"}, {"3", "wb_bind"}}) p.put(o[1], u.r("open").s(o[0]).isEmpty() ? 0 : 1);
            return p;
        });

        s.post("user/info_save", r -> {
            R u = r.user();
            for (String k : new String[]{"nickname", "name", "phone", "province_id", "city_id", "area_id", "birthday", "school", "profile"})
                if (r.p.containsKey(k)) u.put(k, r.s(k));
            if (r.p.containsKey("gender")) u.put("gender", r.i("gender", 0));
            if (!r.s("avatar").isEmpty()) u.put("avatar", s.url(r.s("avatar")));
            return BackendServer.done("保存成功");
        });

        // user/bind_oauth(oauth_type, open_type, open_id): oauth_type 2 or an empty open_id unbinds.
        s.post("user/bind_oauth", r -> {
            R u = r.user();
            String type = r.need("open_type"), openId = r.s("open_id");
            if (r.i("oauth_type", 1) == 2 || openId.isEmpty()) { u.r("open").remove(type); return BackendServer.done("解绑成功"); }
            for (R o : s.store.list("users"))
                if (o != u && o.r("open").s(type).equals(openId)) throw new Fail(400, "该账号已绑定其他用户");
            u.r("open").put(type, openId);
            return BackendServer.done("绑定成功");
        });

        s.get("user/certification_info", r -> cert(s.store, r.user()));
        s.get("user/certification_detail", r -> cert(s.store, r.user()));
        // certification_edit: personal (profession_id) or organisation (industry_id); pending review.
        s.post("user/certification_edit", r -> {
            R u = r.user();
            R c = u.r("cert");
            for (String k : new String[]{"weixin", "ic_nickname", "profession_id", "province_id", "city_id", "intro", "industry_id", "contact_name", "contact_phone", "web_site"})
                if (r.p.containsKey(k)) c.put(k, r.s(k));
            u.put("ic_type", r.p.containsKey("profession_id") ? 11 : 22);
            u.put("ic_status", 0);
            return BackendServer.done("提交成功，请等待审核");
        });

        // Phone change: verify_identity(old mobile, code) -> verify_key; change_mobile(new, code, key).
        s.post("user/verify_identity", r -> {
            R u = r.user();
            String mobile = r.need("mobile");
            if (!mobile.equals(u.s("mobile"))) throw new Fail(400, "手机号与当前账号不一致");
            CoreApi.checkCode(s, mobile, r.need("code"));
            u.put("verify_key", UUID.randomUUID().toString());
            return R.of("verify_key", u.s("verify_key"));
        });
        s.post("user/change_mobile", r -> {
            R u = r.user();
            String mobile = r.need("mobile");
            if (u.s("verify_key").isEmpty() || !u.s("verify_key").equals(r.s("verify_key"))) throw new Fail(400, "身份验证已失效，请重新验证");
            R other = s.store.userByMobile(mobile);
            if (other != null && other != u) throw new Fail(400, "该手机号已被注册");
            CoreApi.checkCode(s, mobile, r.need("code"));
            u.put("mobile", mobile);
            u.remove("verify_key");
            return BackendServer.done("修改成功");
        });

        s.post("user/cancellation", r -> {
            R u = r.user();
            s.store.list("users").remove(u);
            s.store.tokens.values().removeIf(id -> id == u.id());
            s.store.rel.keySet().removeIf(k -> k.endsWith(":" + u.id()));
            s.store.rel.forEach((k, v) -> { if (k.startsWith("follow:")) v.remove(u.id()); });
            return BackendServer.done("账号已注销");
        });

        s.get("user/getMoney", r -> R.of("money", Store.money(r.user().d("money"))));

        // getMoneyLog(page, page_size, changetype: "" all, 1 income, 2 spending): {data: [...]}.
        s.get("user/getMoneyLog", r -> {
            long me = r.user().id();
            String ct = r.s("changetype");
            List<R> all = Store.newestFirst(s.store.find("money_log", m -> m.l("customer_id") == me && (ct.isEmpty() || m.s("changetype").equals(ct))));
            return R.of("total", all.size(), "page", r.page(), "data", r.page(all));
        });

        // create_re_order(pay_way 1 WeChat / 2 Alipay, price): an unpaid order; the balance grows
        // only when the order is paid (BackendServer.payOrder, standing in for the pay callback).
        s.post("order/create_re_order", r -> {
            R u = r.user();
            int way = r.i("pay_way", 2);
            R o = s.store.createOrder("re", u, 0, r.d("price", 0), way, "充值");
            System.out.println("recharge order " + o.s("order_no") + " created unpaid (" + Store.money(o.d("price")) + ")");
            String no = o.s("order_no");
            // The WeChat branch puts the order number in prepayid and a fixed "STANDIN" in sign,
            // and the Alipay branch is an order string with no sign. Real WeChat app payment uses
            // a prepay id issued by WeChat's order call and a sign computed over these parameters.
            // A real Alipay app order string carries a sign as well.
            Object pay = way == 1
                    ? R.of("appid", "wx-standin", "partnerid", "standin", "prepayid", no, "noncestr", UUID.randomUUID().toString().substring(0, 16),
                    "timestamp", System.currentTimeMillis() / 1000, "sign", "STANDIN", "package", "Sign=WXPay")
                    : "app_id=standin&out_trade_no=" + no + "&total_amount=" + Store.money(o.d("price"));
            return BackendServer.ok(R.of("order_no", no, "paydata", pay), "订单已创建");
        });

        s.post("cash/apply", r -> {
            R u = r.user();
            double price = r.d("price", 0);
            if (price <= 0) throw new Fail(400, "请输入提现金额");
            if (price > u.d("money")) throw new Fail(400, "余额不足");
            s.store.addMoney(u, -price, "提现", r.s("bank") + " " + r.s("num"));
            s.store.insert("cash", R.of("customer_id", u.id(), "price", price, "name", r.need("name"), "num", r.need("num"),
                    "bank", r.s("bank"), "mobile", r.s("mobile"), "status", 0));
            return BackendServer.done("提现申请已提交");
        });
    }

    /** customer_id when sent and non-zero, else the caller (login needed). */
    static long target(BackendServer.Req r) {
        long id = r.l("customer_id", 0);
        return id != 0 ? id : r.user().id();
    }

    static R fs(Store st, long uid, long videoId) {
        R c = st.customer(uid);
        return R.of("customer_id", uid, "nickname", c.s("nickname"), "avatar", c.s("avatar"), "video_id", videoId);
    }

    static List<R> videos(BackendServer s, List<Long> ids, long uid) {
        return ids.stream().map(id -> s.store.byId("videos", id)).filter(v -> v != null).map(v -> HomeApi.works(s.store, v, uid)).collect(Collectors.toList());
    }

    static R cert(Store st, R u) {
        R c = u.r("cert");
        R p = st.byId("professions", c.l("profession_id")), i = st.byId("industries", c.l("industry_id"));
        return R.of("ic_type", u.i("ic_type"), "ic_status", u.i("ic_status"), "ic_name", u.s("name"), "id_card", "",
                "weixin", c.s("weixin"), "ic_nickname", c.s("ic_nickname"), "intro", c.s("intro"),
                "profession_id", c.i("profession_id"), "profession_name", p == null ? "" : p.s("name"),
                "industry_id", c.i("industry_id"), "industry_name", i == null ? "" : i.s("name"),
                "province_id", c.i("province_id"), "city_id", c.i("city_id"), "region", st.regionName(c.s("province_id"), c.s("city_id")),
                "contact_name", c.s("contact_name"), "contact_phone", c.s("contact_phone"), "web_site", c.s("web_site"));
    }
}
