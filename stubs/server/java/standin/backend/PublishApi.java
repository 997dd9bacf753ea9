// Stand-in for the app's backend, written for tests and local runs: publishing and editing
// videos, image upload, and the region (province/city) JSON the address pickers load.
package standin.backend;

import standin.backend.BackendServer.Fail;
import standin.backend.Store.R;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PublishApi {
    void register(BackendServer s) {
        // push_video(title, cover_image: an upload_image save_file_url, video_url: the OSS key the
        // app put the file under, duration, tag_ids "1,2", shoot_time, shoot_address, content,
        // province_name, lng, lat, size): published at once (status 1); the video plays from the
        // OSS stand-in, the province name is matched to a region.json province for the filters.
        s.post("video/push_video", r -> {
            R u = r.user();
            R v = R.of("id", s.store.nextId("videos"), "customer_id", u.id(), "title", r.need("title"), "video_url", s.ossUrl(r.need("video_url")),
                    "status", 1, "view_num", 0, "like_num", 0, "recommend", false, "plate", false, "lng", "0", "lat", "0");
            edit(s, r, v);
            for (String k : new String[]{"duration", "size"}) v.put(k, r.l(k, 0));
            s.store.insert("videos", v);
            return BackendServer.done("发布成功");
        });

        // GET video/video_edit(video_id): MyVideoDetailBean of one's own video.
        s.get("video/video_edit", r -> {
            R v = own(s, r);
            List<R> tags = new ArrayList<>();
            for (Object t : v.list("tag_ids")) {
                R tag = s.store.byId("tags", ((Number) t).longValue());
                if (tag != null) tags.add(R.of("id", tag.id(), "name", tag.s("name")));
            }
            return R.of("video_id", v.id(), "title", v.s("title"), "content", v.s("content"), "cover_image", v.s("cover_image"),
                    "cover_image_view", s.url(v.s("cover_image")), "video_url", s.url(v.s("video_url")), "shoot_time", v.s("shoot_time"),
                    "shoot_address", v.s("shoot_address"), "lng", v.s("lng"), "lat", v.s("lat"), "video_tag", tags);
        });

        s.post("video/video_edit", r -> {
            edit(s, r, own(s, r));
            return BackendServer.done("修改成功");
        });

        // upload_image (multipart: type, file): stores the file; save_file_url is the key the app
        // sends back (cover_image, image, avatar), view_file_url the URL this server serves.
        s.post("upload_image", r -> {
            r.user();
            byte[] data = r.files.get("file");
            if (data == null || data.length == 0) throw new Fail(400, "请选择文件");
            String name = r.fileNames.getOrDefault("file", "");
            String ext = name.matches(".*\\.\\w{2,4}$") ? name.substring(name.lastIndexOf('.')).toLowerCase() : ".png";
            String key = "upload/" + UUID.randomUUID().toString().replace("-", "") + ext;
            Path f = s.dataDir.resolve(key);
            Files.createDirectories(f.getParent());
            Files.write(f, data);
            return BackendServer.ok(R.of("save_file_url", key, "view_file_url", s.url(key)), "上传成功");
        });

        // ${Api.base}/json/region.json (the app's "//json/region.json" is collapsed): a plain JSON
        // array of provinces {id, name, children: cities {id, name, children: areas {id, name}}}.
        s.raw("/json/region.json", r -> new BackendServer.Raw(BackendServer.GSON.toJson(s.store.region).getBytes(StandardCharsets.UTF_8),
                "application/json; charset=utf-8"));
    }

    static R own(BackendServer s, BackendServer.Req r) {
        R u = r.user();
        R v = s.store.get("videos", r.l("video_id", 0), "视频");
        if (v.l("customer_id") != u.id()) throw new Fail(403, "只能编辑自己的作品");
        return v;
    }

    static void edit(BackendServer s, BackendServer.Req r, R v) {
        for (String k : new String[]{"title", "cover_image", "shoot_time", "shoot_address", "content", "lng", "lat", "province_name"})
            if (r.p.containsKey(k)) v.put(k, r.s(k));
        if (r.p.containsKey("province_name")) v.put("province_id", s.store.provinceId(r.s("province_name")));
        if (r.p.containsKey("tag_ids")) {
            List<Object> ids = new ArrayList<>();
            for (String t : r.s("tag_ids").split(",")) if (t.trim().matches("\\d+")) ids.add(Long.parseLong(t.trim()));
            v.put("tag_ids", ids);
        }
    }
}
