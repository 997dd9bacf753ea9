/*
 * Shares a link card through Umeng's ShareAction. A UMWeb is built from the title, description,
 * optional thumbnail and url, then sent to the chosen platform. A short toast reports success,
 * failure or cancellation. getInstance creates a new helper bound to the given activity on each
 * call, and the callback keeps that activity for the toasts.
 */
package com.telnebex.field_video.util;

import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * Shares a web page (title, description, thumbnail, url) to QQ, QZone, WeChat, WeChat moments or
 * Weibo through Umeng, and toasts how it ended.
 */
public class UshareUtil {
    /**
     * Aliases of the Umeng platform constants; callers pass one of these as the media argument of
     * share().
     */
    public static final SHARE_MEDIA MEDIA_QQ = SHARE_MEDIA.QQ;
    public static final SHARE_MEDIA MEDIA_QQ_ZONE = SHARE_MEDIA.QZONE;
    public static final SHARE_MEDIA MEDIA_WX = SHARE_MEDIA.WEIXIN;
    public static final SHARE_MEDIA MEDIA_WX_FRIEND = SHARE_MEDIA.WEIXIN_CIRCLE;
    public static final SHARE_MEDIA MEDIA_WB = SHARE_MEDIA.SINA;

    private final FragmentActivity activity;

    private UshareUtil(FragmentActivity activity) {
        this.activity = activity;
    }

    public static UshareUtil getInstance(FragmentActivity activity) {
        return new UshareUtil(activity);
    }

    public void share(SHARE_MEDIA media, String title, String logoUrl, String description, String url) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(description);
        // A null or empty logoUrl shares the card without a thumbnail; otherwise the address is
        // handed to Umeng as a UMImage.
        if (logoUrl != null && !logoUrl.isEmpty()) web.setThumb(new UMImage(activity, logoUrl));
        new ShareAction(activity).setPlatform(media).withMedia(web).setCallback(new UMShareListener() {
            // Nothing is shown when sharing starts; only the three outcomes show a toast.
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                // The toast texts are Chinese: success, failure with the error message appended
                // (empty when there is no throwable), and cancelled.
                toast("分享成功");
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                toast("分享失败：" + (t == null ? "" : t.getMessage()));
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                toast("分享已取消");
            }
        }).share();
    }

    private void toast(String msg) {
        // Skips the toast once the activity is finishing, since the result can arrive after the
        // screen is being closed.
        if (!activity.isFinishing()) Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }
}
