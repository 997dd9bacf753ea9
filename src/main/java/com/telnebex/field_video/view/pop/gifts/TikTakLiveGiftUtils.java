/*
 * Holds the fixed catalogue of live-stream gifts: one GiftModel per GiftType, each pairing the
 * type with a display name and a mipmap image. The static map is filled once, when the class is
 * first loaded, and is public and mutable. price and sel are not set by the constructor, so each
 * model starts at price 0 and unselected until a setter changes them.
 */
package com.telnebex.field_video.view.pop.gifts;

import com.telnebex.field_video.R;

import java.util.HashMap;

/**
 *      desc   : 直播礼物
 *
 */
public class TikTakLiveGiftUtils {

    /**
     * Each constant here has exactly one entry in liveGiftDatas.
     */
    public enum GiftType{
        LIWU,LIHUA,LOVE,QUWUFEN,G666,FOLLOER,HUANGGUA,PIJIU,H666,AX,

    }

    public static class GiftModel{
        public String name;
        public int resid;
        public GiftType giftType;

        /**
         * Defaults to 0 because the constructor does not take a price.
         */
        public int price ;
        /**
         * Selection flag, false until setSel is called.
         */
        public boolean sel ;

        public GiftModel(GiftType giftType,String name, int resid) {
            this.giftType = giftType;
            this.name = name;
            this.resid = resid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getResid() {
            return resid;
        }

        public void setResid(int resid) {
            this.resid = resid;
        }

        public GiftType getGiftType() {
            return giftType;
        }

        public void setGiftType(GiftType giftType) {
            this.giftType = giftType;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public boolean isSel() {
            return sel;
        }

        public void setSel(boolean sel) {
            this.sel = sel;
        }
    }


    /**
     * Keyed by GiftType, so putting a second model for the same type replaces the first. Iterating
     * a HashMap does not follow the order of the puts below.
     */
    public static HashMap<GiftType, GiftModel> liveGiftDatas = new HashMap<>();
    static {
        liveGiftDatas.put(GiftType.AX, new GiftModel(GiftType.AX,"小心心", R.mipmap.d99));
        liveGiftDatas.put(GiftType.LIWU, new GiftModel(GiftType.LIWU,"礼物盒子", R.mipmap.eh9));
        liveGiftDatas.put(GiftType.LIHUA, new GiftModel(GiftType.LIHUA,"礼花", R.mipmap.eha));
        liveGiftDatas.put(GiftType.LOVE, new GiftModel(GiftType.LOVE,"吻", R.mipmap.eje));
        liveGiftDatas.put(GiftType.QUWUFEN, new GiftModel(GiftType.QUWUFEN,"去污粉", R.mipmap.ejf));
        liveGiftDatas.put(GiftType.G666, new GiftModel(GiftType.G666,"土豪金666", R.mipmap.ejg));
        liveGiftDatas.put(GiftType.FOLLOER, new GiftModel(GiftType.FOLLOER,"玫瑰", R.mipmap.ejh));
        liveGiftDatas.put(GiftType.HUANGGUA, new GiftModel(GiftType.HUANGGUA,"黄瓜", R.mipmap.eji));
        liveGiftDatas.put(GiftType.PIJIU, new GiftModel(GiftType.PIJIU,"大啤酒", R.mipmap.ejk));
        liveGiftDatas.put(GiftType.H666, new GiftModel(GiftType.H666,"666", R.mipmap.fwq));
    }
}
