/*
 * Drives the profile screen PersonDateActivity and the notice list through their UI against the
 * test backend store, then checks both the screen and the stored user record. Each test makes its
 * own user with newUser and opens the screen either directly or from the intent a previous screen
 * started. It waits for the user/info answer before reading fields, then acts by tapping shown
 * texts. Because saved values are read back from the store, the whole path from the client's
 * request to the server's write is covered.
 */
package com.telnebex.field_video.mine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.telnebex.field_video.R;
import com.telnebex.field_video.ui.homepage.HomePageActivity;
import com.telnebex.field_video.ui.main.home.VideoDetailActivity;
import com.telnebex.field_video.ui.main.mine.NoticeListActivity;
import com.telnebex.field_video.ui.main.mine.set.PersonDateActivity;
import com.telnebex.field_video.ui.main.mine.set.SettingActivity;
import com.telnebex.field_video.ui.main.mine.set.UpdatePhoneActivity;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import standin.backend.Store;

/** PersonDateActivity (from the settings and from the own home page) and NoticeListActivity. */
public class PersonDataTest extends MineTest {

    /**
     * The ic_type given to SettingActivity must be passed on to the profile screen as the same
     * extra.
     */
    @Test
    public void settingsOpenTheProfileWhichUploadsTheAvatarAndSavesTheEdits() throws Exception {
        Store.R u = newUser(0, x -> x.with("nickname", "小李").with("name", "李四").with("school", "川大"));
        SettingActivity settings = open(SettingActivity.class, intent(SettingActivity.class).putExtra("ic_type", 0));
        click(settings, "个人资料");
        Intent i = started(settings, PersonDateActivity.class);
        assertEquals(0, i.getIntExtra("ic_type", -1));
        PersonDateActivity p = open(PersonDateActivity.class, i);
        // The fields fill only after the user/info response, so reading them earlier would see
        // empty text.
        waitFor("user/info", () -> text(p, R.id.etName).equals("李四"));
        assertEquals(u.s("mobile"), text(p, R.id.tvPhone));
        click(p, "手机号");
        // started consumes the intent it returns, so later started calls on this activity see only
        // activities started after this tap.
        assertEquals(u.s("mobile"), started(p, UpdatePhoneActivity.class).getStringExtra("mobile"));

        type(p, R.id.etNickName, "李摄影");
        p.findViewById(R.id.tvGender).performClick();
        // Choosing this gender option is what later makes the stored gender 2.
        click(p, "女");
        p.findViewById(R.id.tvArea).performClick();
        // The picker dialog appears only after its data is ready, so the test waits for its title,
        // then taps its confirm button found inside the latest dialog only.
        waitFor("the region picker", () -> inDialog("地区选择") != null);
        click(inDialog("确定"), "确定");
        click(p, "头像");
        // The bytes decoded from this fixed string become the picked file, and the same bytes are
        // compared with the uploaded avatar at the end.
        byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
        LocalMedia picked = new LocalMedia();
        picked.setPath(Files.write(new File(p.getCacheDir(), "picked.png").toPath(), png).toString());
        // Feeds the picture selector's result listener directly, as a user's pick would; the
        // upload then replaces getAvatar with a server path starting with "upload/".
        PictureSelectionConfig.listener.onResult(new ArrayList<>(List.of(picked)));
        waitFor("the avatar uploaded", () -> p.getAvatar().startsWith("upload/"));
        click(p, "保存");
        // Saving finishes the activity with RESULT_OK, and waiting for that ensures the save
        // request returned before the store is read.
        waitFor("saved", p::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
        assertEquals("李摄影", u.s("nickname"));
        assertEquals(2, u.i("gender"));
        // The school was never edited on screen, so it must keep its seeded value through the
        // save.
        assertEquals("川大", u.s("school"));
        assertEquals(store().regionName(u.s("province_id"), u.s("city_id")), text(p, R.id.tvArea));
        assertFalse(u.s("city_id").isEmpty());
        // Downloads the stored avatar URL and compares it byte for byte with the picked file,
        // proving the upload kept the content.
        assertArrayEquals(png, new OkHttpClient().newCall(new Request.Builder().url(u.s("avatar")).build()).execute().body().bytes());
    }

    @Test
    public void ownHomePageAsksForAResultAndACertifiedNameIsKept() {
        Store.R u = newUser(1, x -> x.with("nickname", "认证导演"));
        // With isMy true, the right title button opens the profile for a result with request code
        // 17.
        HomePageActivity home = open(HomePageActivity.class, intent(HomePageActivity.class).putExtra("isMy", true));
        home.findViewById(R.id.tvRightBtn).performClick();
        ShadowActivity.IntentForResult r = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(17, r.requestCode);
        PersonDateActivity p = open(PersonDateActivity.class, r.intent);
        waitFor("user/info", () -> text(p, R.id.etNickName).equals("认证导演"));
        // For this user the nickname field is disabled and a tip is shown. Text set into it anyway
        // must not reach the server, so the stored nickname stays unchanged after saving.
        assertFalse(p.findViewById(R.id.etNickName).isEnabled());
        assertEquals(View.VISIBLE, p.findViewById(R.id.tvNickTip).getVisibility());
        type(p, R.id.etNickName, "改个名");
        click(p, "保存");
        waitFor("saved", p::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
        assertEquals("认证导演", u.s("nickname"));
    }

    @Test
    public void boundAccountIsUnboundAndBindingNeedsTheClient() {
        // An entry under key "1" in the user's "open" map shows as a WeChat binding; QQ has no
        // entry.
        Store.R u = newUser(0, x -> x.r("open").put("1", "wx-open-id"));
        PersonDateActivity p = open(PersonDateActivity.class, intent(PersonDateActivity.class).putExtra("ic_type", 0));
        waitFor("user/info", () -> text(p, R.id.tvWx).equals("已绑定"));
        assertEquals("未绑定", text(p, R.id.tvQQ));
        click(p, "微信");
        click(p, "确定");
        waitFor("unbound", () -> text(p, R.id.tvWx).equals("未绑定"));
        assertFalse(u.r("open").containsKey("1"));
        click(p, "QQ");
        // Binding QQ fails because no QQ client exists on the test device; the toast carries the
        // auth error and the label stays unbound.
        awaitToast("授权失败：no QQ client on this device");
        assertEquals("未绑定", text(p, R.id.tvQQ));
    }

    @Test
    public void noticesOpenTheirVideoAndALongPressDeletesOne() {
        Store.R u = newUser(0, x -> {
            store().notice(x.id(), 2, "收到新评论", "阿木 评论了你的作品", 1);
            store().notice(x.id(), 3, "收到新点赞", "阿木 赞了你的作品", 1);
        });
        click(mineTab(), "消息通知");
        NoticeListActivity notices = next(mainController.get(), NoticeListActivity.class);
        awaitText(notices, "阿木 评论了你的作品");
        settled(notices);
        // The welcome entry is listed besides the seeded notices and is still there after the
        // deletion.
        assertNotNull(viewWithText(notices, "欢迎使用田野影像"));
        click(notices, "查看 >");
        assertEquals(1, started(notices, VideoDetailActivity.class).getIntExtra("video_id", 0));

        // Long-pressing one row and confirming removes both notices of that video from the screen
        // and from the store.
        row(notices, "收到新评论").performLongClick();
        click(notices, "确定");
        waitFor("the video's notices gone", () -> viewWithText(notices, "收到新评论") == null && viewWithText(notices, "收到新点赞") == null);
        assertTrue(store().find("notices", n -> n.l("customer_id") == u.id()).isEmpty());
        assertNotNull(viewWithText(notices, "欢迎使用田野影像"));
    }
}
