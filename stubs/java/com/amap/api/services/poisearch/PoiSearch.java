// Stand-in for the AMap search SDK (its search servers can't be reached here): keyword POI search over the
// stand-in's small place list (standin.amap.Places: name, address, district or city matching the keyword,
// within the query's city code or name when one is given), paged by the query. searchPOIAsyn answers on
// the main thread with code 1000 (the SDK's success code).
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

import standin.amap.Places;

public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String queryString;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        public Query(String queryString, String category, String city) {
            this.queryString = queryString == null ? "" : queryString;
            this.category = category == null ? "" : category;
            this.city = city == null ? "" : city;
        }

        public String getQueryString() { return queryString; }
        public String getCity() { return city; }
        public int getPageSize() { return pageSize; }
        public void setPageSize(int size) { pageSize = size; }
        public int getPageNum() { return pageNum; }
        public void setPageNum(int num) { pageNum = num; }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Query)) return false;
            Query q = (Query) o;
            return queryString.equals(q.queryString) && category.equals(q.category) && city.equals(q.city)
                    && pageSize == q.pageSize && pageNum == q.pageNum;
        }

        @Override
        public int hashCode() {
            return (queryString + "|" + category + "|" + city).hashCode() * 31 + pageSize * 7 + pageNum;
        }
    }

    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        final Query q = query;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onPoiSearched(searchPOI(q), 1000);
            }
        });
    }

    static PoiResult searchPOI(Query q) {
        // Only the keyword and the city filter the places here. The query's category takes part
        // only in equals and hashCode, while the AMap SDK uses it to narrow results by POI type.
        List<Places.Place> all = Places.search(q.getQueryString(), q.getCity());
        int size = Math.max(1, q.getPageSize());
        int from = Math.max(0, (Math.max(1, q.getPageNum()) - 1) * size);
        ArrayList<PoiItem> page = new ArrayList<>();
        for (int i = from; i < all.size() && i < from + size; i++) page.add(item(all.get(i)));
        return new PoiResult(q, page);
    }

    static PoiItem item(Places.Place p) {
        PoiItem item = new PoiItem(new LatLonPoint(p.lat, p.lng), p.name);
        item.setProvinceName(p.province);
        item.setCityName(p.city);
        item.setAdName(p.district);
        return item;
    }
}
