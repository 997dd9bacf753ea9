package com.telnebex.field_video.publish;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import com.telnebex.field_video.R;
import com.telnebex.field_video.function.video_edit.PictureSelectorWeChatStyleActivity;
import com.telnebex.field_video.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

public class PublishFlowTest extends PublishTestBase {
    @Test
    public void explore() throws Exception {
        File video = makeVideo(8);
        MediaStoreProvider.addVideo(video, 8000, 320, 240);
        loginAsSeedUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ivPublish).performClick();
        waitFor("picker", () -> shadowOf(main).peekNextStartedActivity() != null);
        PictureSelectorWeChatStyleActivity picker = next(main, PictureSelectorWeChatStyleActivity.class);
        RecyclerView list = picker.findViewById(com.luck.picture.lib.R.id.picture_recycler);
        waitFor("gallery", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        printScreen(picker, "picker");
        viewWithText(picker, "我知道了").performClick();
        list.getChildAt(0).findViewById(com.luck.picture.lib.R.id.btnCheck).performClick();
        waitFor("x", () -> true);
        printScreen(picker, "picker2");
        picker.findViewById(R.id.picture_send).performClick();
        waitFor("picker done", picker::isFinishing);
        waitFor("crop", () -> shadowOf(main).peekNextStartedActivity() != null);
        com.aliyun.svideo.snap.crop.AliyunVideoCropActivity crop = resultOf(main, com.aliyun.svideo.snap.crop.AliyunVideoCropActivity.class, null);
        System.out.println("CROP " + shadowOf(crop).getResultCode() + " " + shadowOf(crop).getResultIntent().getExtras());
        com.telnebex.field_video.function.video_edit.SubmitVideoActivity submit = next(main, com.telnebex.field_video.function.video_edit.SubmitVideoActivity.class);
        waitFor("x", () -> true);
        printScreen(submit, "submit");
        System.out.println("COVER " + submit.getCover_image() + " dur " + submit.getTotalTime() + " size " + submit.getVideoSize());
        ((android.widget.EditText) submit.findViewById(R.id.etTitle)).setText("田野测试");
        ((android.widget.EditText) submit.findViewById(R.id.etDesc)).setText("一段测试视频");
        submit.findViewById(R.id.llLabel).performClick();
        waitFor("tags", () -> viewWithText(submit, "确定") != null);
        printScreen(submit, "tags");
        java.util.List<String> t = texts(submit);
        System.out.println(t);
        viewWithText(submit, t.get(t.indexOf("确定") + 1)).performClick();
        viewWithText(submit, "确定").performClick();
        waitFor("x", () -> true);
        printScreen(submit, "aftertags");
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        submit.findViewById(R.id.llTime).performClick();
        waitFor("x", () -> true);
        printScreen(submit, "time");
        waitFor("time", () -> viewWithText(submit, "请选择拍摄日期") != null);
        viewWithText(submit, "确定").performClick();
        waitFor("x", () -> true);
        System.out.println("GPS " + ((android.location.LocationManager) submit.getSystemService("location")).isProviderEnabled("gps"));
        submit.findViewById(R.id.llAddress).performClick();
        waitFor("x", () -> true);
        printScreen(submit, "submit2");
        System.out.println("NEXT " + shadowOf(submit).peekNextStartedActivity());
    }
}
