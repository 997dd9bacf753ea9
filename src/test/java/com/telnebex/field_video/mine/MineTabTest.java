/*
 * Checks MainActivity's mine page for the seed user and for fresh users of given certification
 * types. It covers counts computed from the store, the activity and extras each entry starts, and
 * certification preview and edit screens that exchange activity results. It also checks that a
 * rejected application leads to the web certification page and an expired token to the login
 * screen.
 */
package com.telnebex.field_video.mine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.orhanobut.hawk.Hawk;
import com.telnebex.field_video.Constant;
import com.telnebex.field_video.ParamsInterceptor;
import com.telnebex.field_video.R;
import com.telnebex.field_video.ui.WebActivity;
import com.telnebex.field_video.ui.homepage.HomePageActivity;
import com.telnebex.field_video.ui.main.MainActivity;
import com.telnebex.field_video.ui.main.mine.*;
import com.telnebex.field_video.ui.main.mine.data.*;
import com.telnebex.field_video.ui.main.mine.set.SettingActivity;
import com.telnebex.field_video.util.PermissionGroupUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.backend.Store;

/** MineFragment (tab 3): the user and the counts, every entry, the certification screens, an expired login. */
public class MineTabTest extends MineTest {

    @Test
    public void showsUserAndCountsAndOpensEachEntry() {
        loginAsSeedUser();
        MainActivity main = mineTab();
        // Likes are the sum of like_num over user 1's videos. Fans are holders of user 1 in
        // follow, and follows are the ids user 1 follows.
        long likes = store().find("videos", v -> v.l("customer_id") == 1).stream().mapToLong(v -> v.l("like_num")).sum();
        assertEquals("田野小编", text(main, R.id.tvName));
        assertEquals(String.valueOf(store().holders("follow", 1).size()), text(main, R.id.tvFsNum));
        assertEquals(String.valueOf(store().ids("follow", 1).size()), text(main, R.id.tvGzNum));
        assertEquals(String.valueOf(likes), text(main, R.id.tvHzNum));
        assertEquals("你已通过个人认证(可编辑资料)", text(main, R.id.tvRzLabel));

        click(main, "粉丝");
        Intent fans = started(main, FsListActivity.class);
        // Fans and follows open the same list screen: index 0 for fans, index 1 for follows, both
        // with isMy.
        assertEquals(0, fans.getIntExtra("index", -1));
        assertTrue(fans.getBooleanExtra("isMy", false));
        click(main, "关注");
        assertEquals(1, started(main, FsListActivity.class).getIntExtra("index", -1));
        click(main, "获赞");
        assertTrue(started(main, HzActivity.class).getBooleanExtra("isMy", false));
        click(main, "查看个人主页 >");
        assertTrue(started(main, HomePageActivity.class).getBooleanExtra("isMy", false));
        click(main, "设置");
        assertEquals(1, started(main, SettingActivity.class).getIntExtra("ic_type", -1));
        click(main, "认证");
        started(main, PreviewManDataActivity.class);
        // Each remaining entry pairs its label with the activity it must start, and the loop
        // checks them in turn.
        Object[][] rows = {{"我的收藏", FavoActivity.class}, {"浏览历史", HistoryActivity.class}, {"我的评论", PlainActivity.class},
                {"消息通知", NoticeListActivity.class}, {"我的钱包", RechargeAndDrawWithActivity.class},
                {"意见反馈", FeedBackActivity.class}, {"关于我们", AboutActivity.class}};
        for (Object[] row : rows) {
            click(main, (String) row[0]);
            started(main, (Class<?>) row[1]);
        }
    }

    @Test
    public void personalCertificationIsEditedAndGoesToReview() {
        // A type 1 user with a cert row whose profession 1 is shown by name on the preview.
        Store.R u = newUser(1, x -> x.r("cert").with("ic_nickname", "老张").with("intro", "拍纪录片").with("profession_id", 1));
        click(mineTab(), "认证");
        PreviewManDataActivity preview = next(mainController.get(), PreviewManDataActivity.class);
        awaitText(preview, "老张");
        assertEquals("导演", text(preview, R.id.tvJob));
        click(preview, "修改资料");
        waitFor("the edit form", () -> shadowOf(preview).peekNextStartedActivityForResult() != null);
        // The edit form is started for a result with request code 10.
        assertEquals(10, shadowOf(preview).getNextStartedActivityForResult().requestCode);
        Intent edit = started(preview, UpdataManDataActivity.class);
        assertEquals("导演", edit.getStringExtra("job"));

        // The form is opened with the captured intent, so it gets the same extras the preview
        // sent.
        UpdataManDataActivity form = open(UpdataManDataActivity.class, edit);
        waitFor("the detail", () -> text(form, R.id.etNickName).equals("老张"));
        click(form, "导演");
        awaitText(form, "摄影师");
        click(form, "摄影师");
        form.findViewById(R.id.tvArea).performClick();
        waitFor("the region picker", () -> inDialog("地区选择") != null);
        // Confirming the region dialog's default selection fills province and city, and tvArea
        // shows the store's name for them.
        click(inDialog("确定"), "确定");
        type(form, R.id.etDesc, "拍乡村纪录片");
        click(form, "提交审核");
        waitFor("the form closed", form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        Store.R cert = u.r("cert");
        // Picking the second job stores profession 2.
        assertEquals("2", cert.s("profession_id"));
        assertEquals("拍乡村纪录片", cert.s("intro"));
        assertFalse(cert.s("city_id").isEmpty());
        assertEquals(store().regionName(cert.s("province_id"), cert.s("city_id")), text(form, R.id.tvArea));
        // Delivering RESULT_OK back to the preview makes it reload and show the new job.
        shadowOf(preview).receiveResult(edit, Activity.RESULT_OK, null);
        awaitText(preview, "摄影师");

        MainActivity again = mineTab();
        waitFor("the review notice", () -> "你已提交个人认证申请".equals(text(again, R.id.tvRzFail)));
        // Once submitted, the mine tab shows the review notice and disables the certification
        // entry.
        assertFalse(again.findViewById(R.id.llRz).isEnabled());
    }

    @Test
    public void organisationCertificationPicksAnIndustryAndNeedsTheAgreement() {
        Store.R u = newUser(2, x -> x.r("cert").with("ic_nickname", "山野社").with("industry_id", 1).with("intro", "自然影像")
                .with("contact_name", "王林").with("contact_phone", "13700000000"));
        click(mineTab(), "认证");
        PreviewOrganDataActivity preview = next(mainController.get(), PreviewOrganDataActivity.class);
        awaitText(preview, "影视制作");
        click(preview, "修改资料");
        Intent edit = awaitStarted(preview, UpdataOrganDataActivity.class);
        UpdataOrganDataActivity form = open(UpdataOrganDataActivity.class, edit);
        waitFor("the detail", () -> text(form, R.id.etNickName).equals("山野社"));
        click(form, "影视制作");
        awaitText(form, "文化传媒");
        click(form, "文化传媒");
        CheckBox agree = form.findViewById(R.id.checkbox);
        // With the agreement unchecked, submit only shows a toast and ic_type stays 2.
        agree.setChecked(false);
        click(form, "提交审核");
        awaitToast("请阅读和同意《田野影像》指导原则");
        assertEquals(2, u.i("ic_type"));

        agree.setChecked(true);
        afterTapThrottle();
        click(form, "提交审核");
        waitFor("the form closed", form::isFinishing);
        assertEquals("2", u.r("cert").s("industry_id"));
        // A successful organisation submission changes ic_type from 2 to 22.
        assertEquals(22, u.i("ic_type"));
        shadowOf(preview).receiveResult(edit, Activity.RESULT_OK, null);
        awaitText(preview, "文化传媒");
    }

    @Test
    public void rejectedApplicationLeadsToTheCertificationPageAgain() {
        // ic_type 22 with ic_status 2 shows the rejection text on the mine tab.
        newUser(22, x -> x.put("ic_status", 2));
        MainActivity main = mineTab();
        assertEquals("你提交的机构认证申请未通过，请重新提交", text(main, R.id.tvRzFail));
        // With the camera permissions granted, the entry goes straight to WebActivity with the
        // certification URL and ?type=2.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionGroupUtils.appCheckCameraPermission);
        click(main, "认证");
        assertEquals(Constant.Companion.getAuthentication() + "?type=2", started(main, WebActivity.class).getStringExtra("url"));
    }

    @Test
    public void expiredLoginIsSentToTheLoginScreen() {
        newUser(0, null);
        // Replaces the token with one the server rejects, so loading the mine tab fails as an
        // expired login.
        ParamsInterceptor.setToken("expired-session");
        MainActivity main = tapMineTab();
        awaitToast("登录已失效，请重新登录");
        boolean toLogin = false;
        // Drains every started intent. |= keeps the flag true once an intent with the login action
        // is seen.
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) toLogin |= "com.login.login".equals(i.getAction());
        assertTrue(toLogin);
        // The stored login must be removed as well.
        assertFalse(Hawk.contains(Constant.Companion.getLOGIN()));
    }
}
