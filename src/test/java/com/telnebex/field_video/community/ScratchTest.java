package com.telnebex.field_video.community;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.telnebex.field_video.AppTest;
import com.telnebex.field_video.R;
import com.telnebex.field_video.ui.main.community.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ScratchTest extends AppTest {
    static Activity open(Class<? extends Activity> c, Intent i) { return Robolectric.buildActivity(c, i).setup().get(); }

    @Test
    public void jd() throws Exception {
        loginAsSeedUser();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CommunityExtraJDDetailActivity.class).putExtra("videoId", "202").putExtra("title", "茶马古道").putExtra("cover_url", "").putExtra("video_url", "");
        Activity a = open(CommunityExtraJDDetailActivity.class, i);
        try { waitFor("detail", () -> texts(a).contains("订阅") || texts(a).contains("已订阅")); } finally { printScreen(a, "c-jd0"); System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " " + ((CommunityExtraJDDetailActivity) a).getMViewModel().getDataJLPDetailLiveData().getValue()); }
        waitFor("x", () -> !texts(a).contains("正在加载中"));
        printScreen(a, "c-jd");
        a.findViewById(R.id.tv_dingyue).performClick();
        waitFor("pop", () -> viewWithText(a, "支付观看") != null);
        printScreen(a, "c-jd-pop");
    }

    @Test
    public void list() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CommunityListActivity.class).putExtra("peId", "301").putExtra("info_image", "");
        Activity a = open(CommunityListActivity.class, i);
        waitFor("detail", () -> texts(a).contains("春耕纪事"));
        waitFor("x", () -> !texts(a).contains("正在加载中"));
        printScreen(a, "c-list");
    }

    @Test
    public void xc() throws Exception {
        loginAsSeedUser();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CommunityXcDetailActivity.class).putExtra("videoId", "101").putExtra("title", "春耕纪事").putExtra("cover_url", "");
        Activity a = open(CommunityXcDetailActivity.class, i);
        waitFor("detail", () -> texts(a).contains("春耕纪事"));
        waitFor("x", () -> !texts(a).contains("正在加载中"));
        printScreen(a, "c-xc");
        a.findViewById(R.id.ivGifts).performClick();
        try { waitFor("gifts", () -> viewWithText(a, "赠送") != null && texts(a).contains("鲜花")); } finally { printScreen(a, "c-xc-g0"); }
        printScreen(a, "c-xc-gifts");
    }

    @Test
    public void live() throws Exception {
        loginAsSeedUser();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CommnunityLivePlayerActivity.class).putExtra("roomId", "501").putExtra("liveUrl", "http://x/live.mp4").putExtra("preUrl", "http://x/pre.mp4").putExtra("countDownTime", 0).putExtra("liveId", "501").putExtra("liveLikeCount", 10);
        Activity a = open(CommnunityLivePlayerActivity.class, i);
        waitFor("x", () -> true);
        waitFor("x", () -> !texts(a).contains("正在加载中"));
        printScreen(a, "c-live");
    }
}
