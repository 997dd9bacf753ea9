package com.telnebex.field_video.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.orhanobut.hawk.Hawk;
import com.telnebex.field_video.AppTest;
import com.telnebex.field_video.Constant;
import com.telnebex.field_video.ParamsInterceptor;
import com.telnebex.field_video.bean.LoginBean;
import com.telnebex.field_video.ui.main.MainActivity;
import com.telnebex.field_video.ui.main.community.CommunityListActivity;
import com.telnebex.field_video.ui.main.community.CommunityXcDetailActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import standin.backend.Store;

/** The community tab's tests: a tall screen (rows below the fold are laid out), paging data, a user of one's own. */
@Config(qualifiers = "h1600dp")
public abstract class CommunityTestBase extends AppTest {
    private static boolean extraData;

    /** Once per JVM: 9 older exhibitions (11 in all) and 9 free documentaries (13), so lists page and "更多" shows. */
    @Before
    public void morePagesOfData() {
        Store st = servers.backend.store();
        synchronized (st) {
            if (extraData) return;
            extraData = true;
            for (int i = 9; i >= 1; i--) {
                Store.R f = (Store.R) st.list("films").get(0).clone();
                f.put("id", st.nextId("films"));
                f.put("title", "补充影展" + i);
                st.list("films").add(0, f);
                Store.R d = (Store.R) st.byId("documentaries", 203).clone();
                d.remove("id");
                d.put("title", "补充纪录片" + (10 - i));
                st.insert("documentaries", d);
            }
        }
    }

    /** A new user with this balance, logged in as LoginActivity leaves things. */
    static Store.R loginAsNewUser(double money) {
        Store st = store();
        synchronized (st) {
            Store.R u = st.newUser("137" + (10000000 + st.nextId("users")), "");
            u.put("money", money);
            LoginBean bean = new LoginBean();
            bean.setToken(st.issueToken(u));
            bean.setNo_sn(u.s("no_sn"));
            bean.setNickname(u.s("nickname"));
            bean.setAvatar(u.s("avatar"));
            ParamsInterceptor.setToken(bean.getToken());
            Hawk.put(Constant.Companion.getLOGIN(), bean);
            return u;
        }
    }

    /** Moves the live room's start: negative = started that long ago (live, or ended past its hour). */
    static void liveStartsIn(long ms) {
        synchronized (store()) {
            store().byId("lives", 501).put("start_ms", System.currentTimeMillis() + ms);
        }
    }

    static double money(Store.R u) {
        synchronized (store()) {
            return u.d("money");
        }
    }

    /** MainActivity with its third tab (纪录片) open and loaded. */
    static MainActivity communityTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((View) viewWithText(main, "纪录片").getParent()).performClick();
        waitFor("the community tab", () -> texts(main).contains("田野夜话直播") && !texts(main).contains("正在加载中"));
        return main;
    }

    /** An exhibition video page, opened from the first exhibition's photo-exhibition row (header list). */
    static CommunityXcDetailActivity exhibitionVideo(String row) {
        MainActivity main = communityTab();
        clickRow(main, "田野影展·春季单元");
        CommunityListActivity film = follow(main, CommunityListActivity.class);
        clickRow(film, row);
        CommunityXcDetailActivity xc = follow(film, CommunityXcDetailActivity.class);
        waitFor("the video", () -> texts(xc).contains(row));
        settle(xc);
        return xc;
    }

    /** Asserts that `from` started `cls` and returns that intent. */
    static Intent started(Activity from, Class<? extends Activity> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started, " + cls.getSimpleName() + " expected", next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Follows the activity `from` started (asserting its class) and waits until it is loaded. */
    static <T extends Activity> T follow(Activity from, Class<T> cls) {
        T next = Robolectric.buildActivity(cls, started(from, cls)).setup().get();
        settle(next);
        return next;
    }

    /** Waits until the loading popup of the activity is gone. */
    static void settle(Activity a) {
        waitFor("loaded", () -> true);
        waitFor("loaded", () -> !texts(a).contains("正在加载中"));
    }

    /** Clicks the row of a list whose text is given (the row view the adapter listens to). */
    static void clickRow(Activity a, String text) {
        View v = viewWithText(a, text);
        assertNotNull(text, v);
        while (!(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) v = (View) v.getParent();
        v.performClick();
    }
}
