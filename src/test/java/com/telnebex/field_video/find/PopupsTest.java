package com.telnebex.field_video.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telnebex.field_video.R;
import com.telnebex.field_video.ui.homepage.EditorWorksActivity;
import com.telnebex.field_video.ui.main.find.VideoListActivity;
import com.telnebex.field_video.ui.main.find.organ.OrganActivity;

import org.junit.Test;

import standin.backend.Store;

/** The drop-downs and the tag sheet: a tapped row becomes the one chosen, and shows so when reopened. */
public class PopupsTest extends FindTestBase {

    /** Whether the popup row holding this text shows its check mark. */
    static boolean checked(Activity a, String text) {
        return row(a.getWindow().getDecorView(), text).findViewById(R.id.ivSelect).getVisibility() == View.VISIBLE;
    }

    private static View row(View v, String text) {
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            if (g.findViewById(R.id.ivSelect) != null && g.getParent() instanceof RecyclerView) {
                for (int i = 0; i < g.getChildCount(); i++)
                    if (g.getChildAt(i) instanceof TextView && text.contentEquals(((TextView) g.getChildAt(i)).getText())) return g;
                return null;
            }
            for (int i = 0; i < g.getChildCount(); i++) {
                View r = row(g.getChildAt(i), text);
                if (r != null) return r;
            }
        }
        return null;
    }

    @Test
    public void sortAndAreaRowsKeepTheChoiceAndTheTabClosesThem() {
        VideoListActivity list = open(VideoListActivity.class, new Intent().putExtra("tag_id", 3).putExtra("title", "人文"));
        waitFor("the videos", () -> !list.getAdapter().getData().isEmpty());
        TextView sort = list.findViewById(R.id.tvSelect);
        sort.performClick();
        waitFor("the sort rows", () -> viewWithText(list, "最新") != null);
        assertTrue(texts(list).contains("请选择排序"));
        assertTrue(checked(list, "排序"));
        tapRow(list, "最新");
        assertNull("closed after a choice", viewWithText(list, "请选择排序"));
        sort.performClick();
        waitFor("reopened", () -> viewWithText(list, "请选择排序") != null);
        assertTrue(checked(list, "最新"));
        assertTrue(!checked(list, "排序") && !checked(list, "最热"));
        sort.performClick();
        idle();
        assertNull("a second tap on the tab closes it", viewWithText(list, "请选择排序"));

        TextView area = list.findViewById(R.id.tvArea);
        area.performClick();
        tapRow(list, "广西");
        assertEquals("广西", area.getText().toString());
        area.performClick();
        waitFor("reopened", () -> viewWithText(list, "四川") != null);
        assertEquals(Color.WHITE, popupText(list, "广西").getCurrentTextColor());
        assertTrue(Color.WHITE != popupText(list, "全国").getCurrentTextColor());
    }

    @Test
    public void industryRowKeepsTheChoice() {
        OrganActivity o = open(OrganActivity.class, new Intent());
        TextView organ = o.findViewById(R.id.tvOrgan);
        waitFor("the institutions", () -> !CreatorsTest.names(o).isEmpty());
        organ.performClick();
        waitFor("the industries", () -> viewWithText(o, "教育培训") != null);
        assertTrue(checked(o, "全部行业"));
        tapRow(o, "教育培训");
        assertEquals("教育培训", organ.getText().toString());
        organ.performClick();
        waitFor("reopened", () -> viewWithText(o, "教育培训") != null);
        assertTrue(checked(o, "教育培训"));
        assertTrue(!checked(o, "全部行业") && !checked(o, "影视制作"));
    }

    @Test
    public void tagSheetReopensWithTheConfirmedTags() {
        loginAsSeedUser();
        Store.R work = video(1, "标签作品", 1, 1);
        try {
            EditorWorksActivity e = EditorWorksTest.editor(work);
            e.findViewById(R.id.llLabel).performClick();
            waitFor("the tags", () -> viewWithText(e, "非遗") != null);
            assertTrue(viewWithText(e, "民俗").isSelected());
            tap(e, "民俗");
            tap(e, "非遗");
            tap(e, "确定");
            assertEquals("#非遗", EditorWorksTest.text(e, R.id.tvType));
            pause();
            e.findViewById(R.id.llLabel).performClick();
            waitFor("reopened", () -> viewWithText(e, "非遗") != null);
            assertTrue(viewWithText(e, "非遗").isSelected());
            assertTrue(!viewWithText(e, "民俗").isSelected());
        } finally {
            drop("videos", work);
        }
    }
}
