/*
 * Drives ActListActivity against the test backend: the screen is opened and its category button
 * tapped while the store lock is held, so that tap lands before any reply. The test then checks
 * the event list and its dates, filters by one category through the sort popup, and taps an event
 * row to check the web page intent it starts. themes reads titles from the adapter, so the waits
 * compare list data rather than rendered rows.
 */
package com.telnebex.field_video.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.telnebex.field_video.Constant;
import com.telnebex.field_video.R;
import com.telnebex.field_video.bean.ActListBean;
import com.telnebex.field_video.ui.WebActivity;
import com.telnebex.field_video.ui.main.find.act.ActListActivity;

import org.junit.Test;

import java.util.List;
import java.util.stream.Collectors;

/** ActListActivity (declared; nothing in the app starts it): events by category; a row opens its page. */
public class ActListTest extends FindTestBase {

    static List<String> themes(ActListActivity a) {
        return a.getAdapter().getData().stream().map(ActListBean::getTitle).collect(Collectors.toList());
    }

    @Test
    public void eventsByCategoryAndARowOpensItsPage() {
        ActListActivity a;
        synchronized (store()) { // the backend answers nothing meanwhile: a tap before the categories asks again
            a = open(ActListActivity.class, new Intent());
            a.findViewById(R.id.tvSelect).performClick();
        }
        waitFor("the events", () -> themes(a).containsAll(List.of("春季影像征集", "纪录片拍摄工作坊")));
        settled(a);
        assertTrue(texts(a).contains("活动"));
        waitFor("their dates", () -> texts(a).contains("2024-03-01-2024-04-30"));

        // The second tap on tvSelect only shows categories once sortPopup exists; before that it
        // only asks for them again.
        popupReady(a, "sortPopup");
        // Waits out the tap throttle between the two clicks on tvSelect.
        afterTapThrottle();
        a.findViewById(R.id.tvSelect).performClick();
        waitFor("the categories", () -> viewWithText(a, "培训") != null);
        assertTrue(texts(a).containsAll(List.of("请选择分类", "全部", "征集")));
        tapRow(a, "培训");
        waitFor("培训 only", () -> themes(a).equals(List.of("纪录片拍摄工作坊")));
        assertEquals("培训", text(a, R.id.tvSelect));

        tapRow(a, "纪录片拍摄工作坊");
        Intent web = started(a);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The URL is Constant's active base plus the activity_id of the tapped event, which is 2
        // for the workshop row.
        assertEquals(Constant.Companion.getActive() + "?activity_id=2", web.getStringExtra("url"));
    }
}
