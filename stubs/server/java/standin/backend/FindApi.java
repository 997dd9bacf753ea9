// Stand-in for the app's backend, written for tests and local runs: the find tab (activities,
// creators, institutions, video library) and the creator home page with its works.
package standin.backend;

import standin.backend.BackendServer.Fail;
import standin.backend.Store.R;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class FindApi {
    void register(BackendServer s) {
        s.get("activity_category_list", r -> s.store.list("activity_categories"));

        s.get("activity_list", r -> {
            String cat = r.s("category_id");
            return r.page(s.store.find("activities", a -> cat.isEmpty() || cat.equals("0") || a.s("category_id").equals(cat)));
        });

        s.get("industry_list", r -> s.store.list("industries"));

        // creators/items and institution/items (page, province_id?, sort_order? 0 default, 1 hot,
        // 2 new; institutions also industry_id?): OrganBean list.
        s.get("creators/items", r -> r.page(organs(s, r, 1)));
        s.get("institution/items", r -> r.page(organs(s, r, 2)));

        // home_page(customer_id?): without customer_id, the caller's own page.
        s.get("home_page", r -> {
            long me = r.uid();
            long id = r.l("customer_id", 0);
            if (id == 0) id = r.user().id();
            R u = s.store.get("users", id, "用户");
            R m = CoreApi.mineBean(s.store, u);
            m.remove("mobile");
            m.remove("money");
            int ic = u.i("ic_type");
            return m.with("customer_id", id).with("cover_image", s.url(u.s("cover_image"))).with("gender", u.i("gender"))
                    .with("ic_mark", ic == 1 ? "认证创作者" : ic == 2 ? "认证机构" : "").with("ic_intro", u.s("ic_intro"))
                    .with("region", s.store.regionName(u.s("province_id"), u.s("city_id"))).with("profile", u.s("profile"))
                    .with("birthday", u.s("birthday")).with("school", u.s("school"))
                    .with("is_my", me == id ? 1 : 0).with("is_follow", s.store.has("follow", me, id) ? 1 : 0);
        });

        s.post("user/home_cover_image", r -> {
            r.user().put("cover_image", r.need("image"));
            return BackendServer.done("设置成功");
        });

        // works_list(page, customer_id?): the caller's own works include unapproved ones.
        s.get("works_list", r -> {
            long id = r.l("customer_id", 0);
            boolean mine = id == 0 || id == r.uid();
            if (id == 0) id = r.user().id();
            long owner = id;
            return r.page(Store.newestFirst(s.store.find("videos", v -> v.l("customer_id") == owner && (mine || v.i("status") == 1)))
                    .stream().map(v -> HomeApi.works(s.store, v, r.uid())).collect(Collectors.toList()));
        });

        // video_library/items(tag_id, page, province_id?, sort_order?): the tag's videos.
        s.get("video_library/items", r -> {
            long tag = r.l("tag_id", 0);
            return r.page(HomeApi.regionSort(s.store, r, HomeApi.publicVideos(s.store).stream()
                    .filter(v -> tag == 0 || v.list("tag_ids").stream().anyMatch(x -> ((Number) x).longValue() == tag)))
                    .map(v -> HomeApi.works(s.store, v, r.uid())).collect(Collectors.toList()));
        });

        s.post("video/video_del", r -> {
            R u = r.user();
            R v = s.store.get("videos", r.l("video_id", 0), "视频");
            if (v.l("customer_id") != u.id()) throw new Fail(403, "只能删除自己的作品");
            s.store.list("videos").remove(v);
            s.store.list("comments").removeIf(c -> c.s("kind").equals("v") && c.l("target_id") == v.id());
            return BackendServer.done("删除成功");
        });
    }

    /** OrganBean: is_follow 0 not followed, 1 followed, 2 the caller itself. */
    static List<R> organs(BackendServer s, BackendServer.Req r, int icType) {
        Store st = s.store;
        long me = r.uid();
        String prov = r.s("province_id"), ind = r.s("industry_id");
        Stream<R> us = st.find("users", u -> u.i("ic_type") == icType).stream()
                .filter(u -> prov.isEmpty() || prov.equals("0") || u.s("province_id").equals(prov))
                .filter(u -> ind.isEmpty() || ind.equals("0") || u.s("industry_id").equals(ind));
        int sort = r.i("sort_order", 0);
        if (sort == 1) us = us.sorted(Comparator.comparingInt((R u) -> st.holders("follow", u.id()).size()).reversed());
        if (sort == 2) us = us.sorted(Comparator.comparingLong(R::id).reversed());
        return us.map(u -> {
            R p = st.byId("professions", u.l("profession_id")), i = st.byId("industries", u.l("industry_id"));
            R c = st.customer(u.id()).with("profession", p == null ? "" : p.s("name")).with("industry_name", i == null ? "" : i.s("name"))
                    .with("region", st.regionName(u.s("province_id"), u.s("city_id"))).with("fans_num", st.holders("follow", u.id()).size());
            List<R> vids = HomeApi.publicVideos(st).stream().filter(v -> v.l("customer_id") == u.id()).limit(3)
                    .map(v -> R.of("video_id", v.id(), "cover_image", s.url(v.s("cover_image")))).collect(Collectors.toList());
            return R.of("is_follow", u.id() == me ? 2 : st.has("follow", me, u.id()) ? 1 : 0, "customer", c, "video", vids);
        }).collect(Collectors.toList());
    }
}
