/*
 * Covers the fans list through FsListActivity and its EasyRecyclerView. With 12 fans, the first
 * page holds 10. Scrolling to the end appends the other 2 and keeps the first 10 in place, and a
 * further scroll sets the load-more status to End. A pull-to-refresh from the top restores the
 * same 10 in the same order. The other tests cover a user with no fans, who sees "暂无数据", and an
 * unknown token, which clears the saved login and starts the login action.
 */
package com.telnebex.field_video.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.orhanobut.hawk.Hawk;
import com.telnebex.field_video.Constant;
import com.telnebex.field_video.ParamsInterceptor;
import com.telnebex.field_video.R;
import com.telnebex.field_video.bean.FsListBean;
import com.telnebex.field_video.ui.login.LoginActivity;
import com.telnebex.field_video.ui.main.MainActivity;
import com.telnebex.field_video.ui.main.mine.FsListActivity;
import com.telnebex.field_video.view.rv.easy.EasyRecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.backend.Store;

/** ListActivity and EasyRecyclerView through the fans list: first page, load more, refresh, empty, expired login. */
public class ListScreenTest extends CoreTest {

    static List<String> names(FsListActivity list) {
        // Nicknames in adapter order, so page order can be compared.
        return list.getAdapter().getData().stream().map(FsListBean::getNickname).collect(Collectors.toList());
    }

    static void scrollToEnd(FsListActivity list) {
        EasyRecyclerView rv = list.findViewById(R.id.easy_recycler_view);
        // Showing the last item triggers load more; idling the main looper 200 ms lets the request
        // and layout run.
        rv.getRecyclerView().scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle(200);
    }

    static FsListActivity myFans() {
        // index 0 with isMy true opens this user's own fans list directly, without going through
        // MainActivity.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FsListActivity.class).putExtra("index", 0).putExtra("isMy", true);
        return Robolectric.buildActivity(FsListActivity.class, intent).setup().get();
    }

    @Test
    public void fansListLoadsPagesAppendsOnScrollAndRefreshes() {
        Store.R me = newUser();
        List<String> fans = new ArrayList<>();
        synchronized (store()) {
            for (int i = 1; i <= 12; i++) {
                Store.R fan = store().newUser(newMobile(), String.format("粉丝%02d", i));
                // A follow row from each fan to me, so all 12 count as my fans.
                store().add("follow", fan.id(), me.id());
                fans.add(fan.s("nickname"));
            }
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((View) viewWithText(main, "我的").getParent()).performClick();
        // The mine tab must show the fan count 12 before the fans row is tapped.
        waitFor("the counts", () -> viewWithText(main, "12") != null);
        main.findViewById(R.id.llFs).performClick();
        FsListActivity list = next(main, FsListActivity.class);
        assertTrue(texts(list).contains("我的粉丝"));

        waitFor("the first page", () -> !list.getAdapter().getData().isEmpty());
        List<String> page1 = names(list);
        // First page: 10 of the 12, all among the created fans.
        assertEquals(10, page1.size());
        assertTrue(fans.containsAll(page1));
        assertTrue(texts(list).contains(page1.get(0)));
        scrollToEnd(list);
        waitFor("the second page", () -> list.getAdapter().getData().size() == 12);
        // Appending keeps the first page unchanged at the front, and all 12 names appear exactly
        // as a set.
        assertEquals(page1, names(list).subList(0, 10));
        assertEquals(new HashSet<>(fans), new HashSet<>(names(list)));
        scrollToEnd(list);
        // A third scroll finds no more data: status End and still 12 items.
        waitFor("the end", () -> list.getAdapter().getLoadMoreModule().getLoadMoreStatus() == LoadMoreStatus.End);
        assertEquals(12, list.getAdapter().getData().size());

        EasyRecyclerView rv = list.findViewById(R.id.easy_recycler_view);
        rv.getRecyclerView().scrollToPosition(0);
        idle(200);
        // Refresh replaces the data with the first page again: 10 items, equal to page1 in order.
        rv.getSwipeToRefresh().autoRefresh();
        waitFor("the refreshed first page", () -> list.getAdapter().getData().size() == 10);
        assertEquals(page1, names(list));
    }

    @Test
    public void noFansShowsTheEmptyView() {
        newUser();
        FsListActivity list = myFans();
        waitFor("the empty view", () -> viewWithText(list, "暂无数据") != null);
        assertTrue(list.getAdapter().getData().isEmpty());
    }

    @Test
    public void expiredLoginClearsItAndOpensLogin() {
        newUser();
        // A token the backend does not know: the reply toasts, deletes the Hawk login and starts
        // the "com.login.login" action, which must resolve to LoginActivity, while the list shows
        // its empty view.
        ParamsInterceptor.setToken("expired-token");
        FsListActivity list = myFans();
        waitFor("the reply", () -> shadowOf(list).peekNextStartedActivity() != null);
        assertEquals("登录已失效，请重新登录", toast());
        Intent login = shadowOf(list).getNextStartedActivity();
        assertEquals("com.login.login", login.getAction());
        assertEquals(LoginActivity.class.getName(), list.getPackageManager().resolveActivity(login, 0).activityInfo.name);
        assertFalse(Hawk.contains(Constant.Companion.getLOGIN()));
        assertTrue(viewWithText(list, "暂无数据") != null);
    }
}
