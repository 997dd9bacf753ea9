/*
 * Exercises the publish form from its thumbnail to the finished upload. formFor opens the form
 * straight on a video path with the seed user logged in and waits until the thumbnail has been
 * uploaded as the cover. chooseTag and chooseToday drive the tag popup and the date dialog, and
 * each test reuses them. One test follows the home button all the way to the record in the backend
 * store and the object on OSS. The others check, in turn, that validation names the first missing
 * field and publishes nothing, and that with GPS off the form waits for the location settings and
 * then takes its place from the search screen.
 */
package com.telnebex.field_video.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.telnebex.field_video.R;
import com.telnebex.field_video.function.video_edit.SearchAddressActivity;
import com.telnebex.field_video.function.video_edit.SelectAddressActivity;
import com.telnebex.field_video.function.video_edit.SelectCoverActivity;
import com.telnebex.field_video.function.video_edit.SubmitVideoActivity;
import com.telnebex.field_video.ui.main.MainActivity;
import com.telnebex.field_video.view.rv.easy.EasyRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.backend.Store;

/** SubmitVideoActivity: thumbnail, title, tags, cover, date, place, upload to OSS, push_video, back home. */
public class SubmitVideoTest extends PublishTestBase {

    /**
     * Opens the tag popup with a throttled tap, ticks the named tag and confirms. The final wait
     * treats the name vanishing from the form's views as the popup closing, so the name must not
     * appear anywhere else on the form.
     */
    private static void chooseTag(SubmitVideoActivity form, String name) {
        tap(form.findViewById(R.id.llLabel));
        waitFor("the tags", () -> viewWithText(form, name) != null);
        viewWithText(form, name).performClick();
        viewWithText(form, "确定").performClick();
        waitFor("the tags popup closed", () -> viewWithText(form, name) == null);
    }

    /**
     * Confirms the date dialog without touching it, so the form takes whichever date the picker
     * starts on.
     */
    private static void chooseToday(SubmitVideoActivity form) {
        tap(form.findViewById(R.id.llTime));
        waitFor("the date picker", () -> inDialog("请选择拍摄日期") != null);
        inDialog("确定").performClick();
    }

    /**
     * Skips the gallery and crop screens by passing the path extra the crop step would pass.
     */
    private static SubmitVideoActivity formFor(File video) {
        loginAsSeedUser();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubmitVideoActivity.class).putExtra("path", video.getPath());
        SubmitVideoActivity form = Robolectric.buildActivity(SubmitVideoActivity.class, intent).setup().get();
        // Submitting before this would race the thumbnail's upload as the default cover.
        waitFor("the thumbnail uploaded as the cover", () -> !form.getCover_image().isEmpty());
        return form;
    }

    @Test
    public void publishesFromTheHomeButtonToTheListedVideo() throws Exception {
        video(8);
        SubmitVideoActivity form = formFromHome(home());
        // A suffix between 0 and 99999 makes the title differ between runs most of the time, so
        // the lookup by title later finds this run's record.
        String path = form.getIntent().getStringExtra("path"), title = "田野发布" + (System.nanoTime() % 100000);
        ((EditText) form.findViewById(R.id.etTitle)).setText(title);
        ((EditText) form.findViewById(R.id.etDesc)).setText("一段测试视频");
        chooseTag(form, "人文");
        // The form shows the chosen tag with a leading #.
        assertEquals("#人文", text(form, R.id.tvType));
        chooseToday(form);
        tap(form.findViewById(R.id.llAddress));
        // The place screen is run by hand: wait for the nearby places, then tap the first one; its
        // result fills the form's address.
        resultOf(form, SelectAddressActivity.class, a -> {
            RecyclerView rows = a.findViewById(R.id.recyclerView);
            waitFor("the places near the device", () -> rows.getChildCount() > 0);
            rows.getChildAt(0).performClick();
        });
        assertEquals("四川省 成都市 青羊区 天府广场", text(form, R.id.tvAddress));
        form.findViewById(R.id.ivPhoto).performClick();
        // Ticks the fourth frame, so the frame list must reach at least four children before the
        // tap.
        SelectCoverActivity cover = resultOf(form, SelectCoverActivity.class, a -> {
            RecyclerView frames = a.findViewById(R.id.recyclerView);
            waitFor("the video's frames", () -> frames.getChildCount() >= 4);
            frames.getChildAt(3).findViewById(R.id.checkbox).performClick();
            tap(a.findViewById(R.id.tvSubmit));
        });
        // The chosen frame's key; the stored record must carry it in place of the auto-uploaded
        // thumbnail.
        String coverKey = shadowOf(cover).getResultIntent().getStringExtra("cover_image");
        tap(form.findViewById(R.id.tvSubmit));
        // Submitting uploads, publishes and then starts the home activity, so a recorded start
        // marks the end of the whole flow.
        waitFor("back on the home tab", () -> shadowOf(form).peekNextStartedActivity() != null);
        MainActivity after = next(form, MainActivity.class);
        assertTrue(form.isFinishing());
        waitFor("the video listed on the home tab", () -> texts(after).contains(title));

        Store.R v = servers.backend.store().find("videos", x -> x.s("title").equals(title)).get(0);
        assertEquals(coverKey, v.s("cover_image"));
        assertEquals("一段测试视频", v.s("content"));
        assertEquals("四川省 成都市 青羊区 天府广场", v.s("shoot_address"));
        long tag = servers.backend.store().find("tags", t -> t.s("name").equals("人文")).get(0).id();
        assertEquals(Collections.singletonList(tag), v.list("tag_ids"));
        // Stored in whole seconds: the 8000 ms cut gives 8.
        assertEquals(8, v.l("duration"));
        // Strips everything up to the bucket segment of the URL, leaving the object key.
        String key = v.s("video_url").replaceFirst(".*/tyyx-video/", "");
        assertTrue(key, key.startsWith("video/app/"));
        // The stored object has exactly the cut file's byte length.
        assertEquals("the cut on OSS", new File(path).length(), servers.oss.get("tyyx-video", key).data.length);
    }

    @Test
    public void submitNamesTheFirstMissingFieldAndPublishesNothing() throws Exception {
        SubmitVideoActivity form = formFor(video(6));
        // Counted first so the end can show that no record was added.
        int videos = servers.backend.store().list("videos").size();
        List<String> said = new ArrayList<>();
        // Each attempt taps submit (with the throttle pause) and records the toast it left.
        Runnable submit = () -> {
            tap(form.findViewById(R.id.tvSubmit));
            said.add(ShadowToast.getTextOfLatestToast());
        };
        // Six attempts, each made after one more field is filled, so the list gives the order of
        // the checks: title, date, place, tag, description, then the agreement.
        submit.run();
        ((EditText) form.findViewById(R.id.etTitle)).setText("缺项");
        submit.run();
        chooseToday(form);
        submit.run();
        // The auto-address button fills the place from the device's location rather than from the
        // place screen.
        tap(form.findViewById(R.id.tvAutoAddress));
        waitFor("the located place", () -> text(form, R.id.tvAddress).equals("四川省 成都市 青羊区 天府广场"));
        submit.run();
        chooseTag(form, "民俗");
        submit.run();
        ((EditText) form.findViewById(R.id.etDesc)).setText("内容");
        // After this click the agreement is the only check still refused, as the sixth toast
        // shows.
        form.findViewById(R.id.checkbox).performClick();
        submit.run();
        assertEquals(Arrays.asList("请填写标题", "请选择拍摄日期", "请选择拍摄地点", "请选择标签", "请填写内容介绍",
                "请阅读和同意《田野影像》视频上传服务规则"), said);
        // The upload would show a progress dialog; none is the latest dialog.
        assertFalse("no upload started", ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertEquals(videos, servers.backend.store().list("videos").size());
    }

    @Test
    public void withGpsOffThePlaceWaitsForTheSettingsThenComesFromTheSearch() throws Exception {
        SubmitVideoActivity form = formFor(video(6));
        LocationManager location = (LocationManager) form.getSystemService(Context.LOCATION_SERVICE);
        // With the GPS provider off, the address row asks for GPS instead of opening the place
        // list.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        tap(form.findViewById(R.id.llAddress));
        assertEquals("打开 GPS", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The positive button starts the location settings for a result.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the location settings", () -> shadowOf(form).peekNextStartedActivity() != null);
        ShadowActivity.IntentForResult settings = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        // Drops the plain entry recorded alongside the settings start, so the resultOf below reads
        // the place screen's intent.
        shadowOf(form).getNextStartedActivity();
        // GPS is turned back on before the result arrives, so the form, on handling it, goes on to
        // the place screen.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(form).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);

        // A nested run: the search screen is started from the place screen; its pick goes back to
        // a, which then finishes and hands the place to the form.
        resultOf(form, SelectAddressActivity.class, a -> {
            viewWithText(a, "搜索").performClick();
            resultOf(a, SearchAddressActivity.class, s -> {
                ((EditText) s.findViewById(R.id.etAddress)).setText("外滩");
                RecyclerView rows = ((EasyRecyclerView) s.findViewById(R.id.easyRecyclerView)).getRecyclerView();
                // The query must match exactly one place before its row is tapped.
                waitFor("the places found", () -> rows.getChildCount() == 1);
                assertTrue(texts(s).contains("外滩"));
                rows.getChildAt(0).performClick();
            });
        });
        assertEquals("上海市 上海市 黄浦区 外滩", text(form, R.id.tvAddress));
        assertFalse(form.isFinishing());
    }
}
