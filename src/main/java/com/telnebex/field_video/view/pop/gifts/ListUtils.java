/*
 * Splits a list into consecutive chunks of at most len items.
 */
package com.telnebex.field_video.view.pop.gifts;

import java.util.ArrayList;
import java.util.List;

/**
 *     desc   : 列表集合工具类
 *
 */
public class ListUtils {
    /**
     * Five items with len 2 give [0,2), [2,4), [4,5); an empty list gives no chunks. Chunks are
     * subList views of datas.
     */
    public static <T> List<List<T>> getSubLists(List<T> datas, int len) {
        List<List<T>> result = new ArrayList<>();
        for (int i = 0; i < datas.size(); i+=len) {
            result.add(datas.subList(i,i+len>datas.size()?datas.size():i+len));
        }
        return result;
    }
}
