// Stand-in for the AMap (Gaode) location and search servers (not reachable here): the small place list the
// stand-in com.amap.api.* classes answer from, and the device location they report. The location is the
// setting "amap_location" ("lat,lng"): the system property fieldvideo.amap_location if set, else the app's
// string resource amap_location, else the first place below. Each place's province, city and district are in the
// backend stand-in's region list (stubs/server/seed.json), so a published place keeps its province.
package standin.amap;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class Places {
    public static final class Place {
        public final String name, province, city, cityCode, district, adCode, address;
        public final double lat, lng;

        Place(String name, String province, String city, String cityCode, String district, String adCode,
              String address, double lat, double lng) {
            this.name = name;
            this.province = province;
            this.city = city;
            this.cityCode = cityCode;
            this.district = district;
            this.adCode = adCode;
            this.address = address;
            this.lat = lat;
            this.lng = lng;
        }

        /** Province, city (once for municipalities), district, street address and name, as one line. */
        public String formatAddress() {
            return province + (city.equals(province) ? "" : city) + district + address + name;
        }
    }

    public static final List<Place> ALL = new ArrayList<>();

    static {
        add("天府广场", "四川省", "成都市", "028", "青羊区", "510105", "人民南路一段86号", 30.6574, 104.0659);
        add("宽窄巷子", "四川省", "成都市", "028", "青羊区", "510105", "长顺上街127号", 30.6636, 104.0537);
        add("杜甫草堂", "四川省", "成都市", "028", "青羊区", "510105", "青华路37号", 30.6596, 104.0274);
        add("武侯祠", "四川省", "成都市", "028", "武侯区", "510107", "武侯祠大街231号", 30.6463, 104.0479);
        add("四川大学望江校区", "四川省", "成都市", "028", "武侯区", "510107", "一环路南一段24号", 30.6307, 104.0836);
        add("春熙路", "四川省", "成都市", "028", "锦江区", "510104", "春熙路步行街", 30.6551, 104.0806);
        add("成都大熊猫繁育研究基地", "四川省", "成都市", "028", "成华区", "510108", "熊猫大道1375号", 30.7330, 104.1459);
        add("都江堰景区", "四川省", "成都市", "028", "都江堰市", "510181", "公园路", 30.9996, 103.6126);
        add("天安门广场", "北京市", "北京市", "010", "东城区", "110101", "东长安街", 39.9031, 116.3975);
        add("故宫博物院", "北京市", "北京市", "010", "东城区", "110101", "景山前街4号", 39.9163, 116.3972);
        add("颐和园", "北京市", "北京市", "010", "海淀区", "110108", "新建宫门路19号", 39.9999, 116.2755);
        add("外滩", "上海市", "上海市", "021", "黄浦区", "310101", "中山东一路", 31.2400, 121.4900);
    }

    private static void add(String name, String province, String city, String cityCode, String district, String adCode,
                            String address, double lat, double lng) {
        ALL.add(new Place(name, province, city, cityCode, district, adCode, address, lat, lng));
    }

    private Places() {
    }

    /** The device location {lat, lng} from the setting (see the file comment). */
    public static double[] location(Context context) {
        String value = System.getProperty("fieldvideo.amap_location");
        if (value == null && context != null) {
            int id = context.getResources().getIdentifier("amap_location", "string", context.getPackageName());
            if (id != 0) value = context.getString(id);
        }
        if (value != null) {
            String[] parts = value.split(",");
            try {
                if (parts.length >= 2) {
                    return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
                }
            } catch (NumberFormatException ignored) {
            }
        }
        return new double[]{ALL.get(0).lat, ALL.get(0).lng};
    }

    public static Place nearest(double lat, double lng) {
        Place best = ALL.get(0);
        double bestD = Double.MAX_VALUE;
        for (Place p : ALL) {
            double dLat = p.lat - lat;
            double dLng = (p.lng - lng) * Math.cos(Math.toRadians(lat));
            double d = dLat * dLat + dLng * dLng;
            if (d < bestD) {
                bestD = d;
                best = p;
            }
        }
        return best;
    }

    /**
     * Places of the city (city code or name; empty = all) whose name, address or district matches the
     * keyword either way round (the keyword holds it, or it holds the keyword); an empty keyword matches all.
     */
    public static List<Place> search(String keyword, String city) {
        String k = keyword == null ? "" : keyword.trim();
        String c = city == null ? "" : city.trim();
        List<Place> out = new ArrayList<>();
        for (Place p : ALL) {
            if (!c.isEmpty() && !c.equals(p.cityCode) && !c.equals(p.adCode) && !p.city.contains(c) && !c.contains(p.city)) {
                continue;
            }
            if (k.isEmpty() || p.name.contains(k) || k.contains(p.name) || p.address.contains(k)
                    || k.contains(p.address) || p.district.contains(k) || p.city.contains(k) || p.province.contains(k)) {
                out.add(p);
            }
        }
        return out;
    }
}
