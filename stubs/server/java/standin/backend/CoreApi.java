// Stand-in for the app's backend, written for tests and local runs: login, SMS codes, binding,
// tags, the user summary, app version and the splash ad.
package standin.backend;

import standin.backend.BackendServer.Fail;
import standin.backend.Store.R;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Random;

public class CoreApi {
    final Random random = new Random();
    static final Map<String, String> PAGES = Map.of("service_agreement", "用户服务协议", "service_privacy", "用户服务",
            "privacy", "隐私政策", "copyright", "版权声明", "map", "地图", "active", "活动详情", "authentication", "认证说明",
            "exhibition_share", "作品分享", "video_upload_rule", "视频上传规则");

    void register(BackendServer s) {
        // send_sms_code(mobile, scene): scene 1 login/bind, 3 verify old phone, 4 new phone.
        s.post("send_sms_code", r -> {
            String mobile = r.need("mobile");
            if (!mobile.matches("\\d{5,15}")) throw new Fail(400, "手机号格式不正确");
            String code = String.format("%04d", random.nextInt(10000));
            s.smsCodes.put(mobile, code);
            System.out.println("SMS code for " + mobile + " (scene " + r.s("scene") + "): " + code);
            return BackendServer.done("验证码已发送");
        });

        // login_type 1: mobile + code; 2: open_type + open_id (code 300 until a phone is bound).
        s.post("login", r -> {
            if (r.i("login_type", 1) == 2) {
                String key = r.need("open_type"), openId = r.need("open_id");
                for (R u : s.store.list("users"))
                    if (u.r("open").s(key).equals(openId)) return BackendServer.ok(loginBean(s, u), "登录成功");
                return new BackendServer.Reply(300, "请先绑定手机号", new R());
            }
            String mobile = r.need("mobile");
            checkCode(s, mobile, r.need("code"));
            R u = s.store.userByMobile(mobile);
            if (u == null) u = s.store.newUser(mobile, "");
            return BackendServer.ok(loginBean(s, u), "登录成功");
        });

        // bind_user: a third-party account gets a phone (an existing phone account or a new one).
        s.post("bind_user", r -> {
            String mobile = r.need("mobile");
            checkCode(s, mobile, r.need("code"));
            R u = s.store.userByMobile(mobile);
            if (u == null) u = s.store.newUser(mobile, r.s("nickname"));
            u.r("open").put(r.need("open_type"), r.need("open_id"));
            return BackendServer.ok(loginBean(s, u), "绑定成功");
        });

        // tag_list(type): 0 search/editor, 1 find tab; both get every tag.
        s.get("tag_list", r -> s.store.list("tags"));

        s.get("user/index", r -> mineBean(s.store, r.user()));

        s.get("app_version", r -> s.store.config.r("app_version"));

        // Splash ad (bean/SplashViewModel.getAd -> AdBean): GET start_ad, no params ->
        // {type: 0 none | 1 image | 2 video, image: URL of the picture or clip, url: click-through}.
        s.get("start_ad", r -> s.store.config.r("splash"));

        // The web pages Constant points at (Api.base + "h5/<name>.html"), opened in WebActivity.
        s.raw("/h5/", r -> {
            String name = r.path.replaceAll(".*/h5/([\\w-]+)\\.html$", "$1");
            String title = PAGES.get(name);
            if (title == null) throw new Fail(404, "no page " + r.path);
            String html = "<!doctype html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                    + "</h3><p>田野影像（本地替身页面）" + r.s("activity_id") + r.s("video_id") + r.s("type") + "</p></body></html>";
            return new BackendServer.Raw(html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
        });
    }

    static void checkCode(BackendServer s, String mobile, String code) {
        if (!code.equals(s.smsCodes.get(mobile))) throw new Fail(400, "验证码错误");
        s.smsCodes.remove(mobile);
    }

    static R loginBean(BackendServer s, R u) {
        return R.of("token", s.store.issueToken(u), "no_sn", u.s("no_sn"), "id", u.id(), "ic_type", u.i("ic_type"),
                "nickname", u.s("nickname"), "avatar", u.s("avatar"), "mobile", u.s("mobile"));
    }

    /** MineBean: counts are fans, follows and likes received on the user's videos. */
    static R mineBean(Store st, R u) {
        long likes = st.find("videos", v -> v.l("customer_id") == u.id()).stream().mapToLong(v -> v.l("like_num")).sum();
        return R.of("id", u.id(), "avatar", u.s("avatar"), "nickname", u.s("nickname"), "mobile", u.s("mobile"),
                "fans_num", st.holders("follow", u.id()).size(), "concern_num", st.set("follow", u.id()).size(), "like_num", likes,
                "ic_type", u.i("ic_type"), "ic_status", u.i("ic_status"), "money", Store.money(u.d("money")));
    }
}
