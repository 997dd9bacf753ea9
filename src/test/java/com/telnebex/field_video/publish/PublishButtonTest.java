/*
 * Drives the home tab's publish button down each of its branches under Robolectric. A logged-in
 * user picks a generated video in the gallery, the crop screen runs, and the publish form opens on
 * the cut file. A logged-out user is sent to login instead. Denied permissions bring the reason
 * dialog and the system request rather than the gallery. A clip below the crop minimum ends with
 * no form, and recording from inside the gallery is refused. Each test makes its own ffmpeg video,
 * which the base class lists in the media store, and follows screens through the intents the host
 * recorded, in order.
 */
package com.telnebex.field_video.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.res.Resources;

import com.aliyun.svideo.snap.crop.AliyunVideoCropActivity;
import com.aliyun.svideo.snap.record.AliyunVideoRecorder;
import com.telnebex.field_video.R;
import com.telnebex.field_video.function.video_edit.PictureSelectorWeChatStyleActivity;
import com.telnebex.field_video.function.video_edit.SubmitVideoActivity;
import com.telnebex.field_video.ui.login.LoginActivity;
import com.telnebex.field_video.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** MainActivity.openVideo, the home tab's publish button: login, permissions, WeChat-style gallery, crop, publish form. */
public class PublishButtonTest extends PublishTestBase {

    @Test
    public void publishButtonPicksAVideoCropsItAndOpensTheFormOnTheCut() throws Exception {
        // The only row in the media store, so it is the gallery's item 0, and gallery() waits for
        // a grid of exactly one child.
        File source = video(8);
        MainActivity main = home();
        main.findViewById(R.id.ivPublish).performClick();
        PictureSelectorWeChatStyleActivity picker = gallery(main);
        // The media store row reports 8000 ms, which the gallery labels as this duration.
        assertTrue(texts(picker).contains("00:08"));
        pick(picker, 0);
        // With no user action the crop screen runs until it finishes itself; resultOf hands its
        // result to main, which then starts the form.
        AliyunVideoCropActivity crop = resultOf(main, AliyunVideoCropActivity.class, null);
        assertEquals(source.getPath(), crop.getIntent().getStringExtra("video_path"));
        // The minimum is in ms: this 8 s clip clears 5000, while the 3 s clip of a later test does
        // not.
        assertEquals(5000, crop.getIntent().getIntExtra("min_crop_duration", 0));
        SubmitVideoActivity form = next(main, SubmitVideoActivity.class);
        String cut = form.getIntent().getStringExtra("path");
        assertEquals(shadowOf(crop).getResultIntent().getStringExtra("crop_path"), cut);
        assertNotEquals(source.getPath(), cut);
        // The cut is a new file yet about as long as the source (8000 ± 200 ms), so nothing was
        // trimmed away.
        assertEquals(8000, lengthMs(cut), 200);
        assertNotNull("the cut's thumbnail", ((android.widget.ImageView) form.findViewById(R.id.ivPhoto)).getDrawable());
    }

    @Test
    public void loggedOutUserIsSentToLogin() {
        // Unlike home(), this skips loginAsSeedUser, so the button meets no logged-in user.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ivPublish).performClick();
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // Pins the request code the login screen is started with.
        assertEquals(32, login.requestCode);
        // A start for a result is also recorded as a plain start, so this drops login's own entry;
        // only then does the next read prove nothing else opened.
        shadowOf(main).getNextStartedActivity();
        assertNull("no gallery", shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void withoutTheMediaPermissionsTheReasonIsShownAndNoGalleryOpens() {
        // device() granted every permission in ALL before the test, so only these two are taken
        // back.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // What the device's package manager knows of these permissions (the reason dialog lists their groups).
        String[][] groups = {{Manifest.permission.READ_EXTERNAL_STORAGE, "STORAGE", "storage"}, {Manifest.permission.CAMERA, "CAMERA", "camera"}};
        // Registers each permission and its group, with the system's label string and icon looked
        // up by name, so the reason dialog has groups to list.
        for (String[] g : groups) {
            PermissionInfo p = new PermissionInfo();
            p.name = g[0];
            p.group = "android.permission-group." + g[1];
            PermissionGroupInfo info = new PermissionGroupInfo();
            info.name = p.group;
            info.labelRes = Resources.getSystem().getIdentifier("permgrouplab_" + g[2], "string", "android");
            info.icon = Resources.getSystem().getIdentifier("perm_group_" + g[2], "drawable", "android");
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPermissionInfo(p);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPermissionGroupInfo(info);
        }
        MainActivity main = home();
        main.findViewById(R.id.ivPublish).performClick();
        waitFor("the reason", () -> inDialog("程序需要获得读取权限来打开相册，拍照权限打开相机，录音权限来拍摄视频") != null);
        // The dialog's button that goes on to ask the system for the permissions.
        inDialog("打开权限").performClick();
        waitFor("the system's request", () -> shadowOf(main).peekNextStartedActivity() != null);
        // Robolectric records requestPermissions as a started activity carrying this action.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivity().getAction());
        assertNull("no gallery", shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aVideoShorterThanTheMinimumCutOpensNoForm() throws Exception {
        // 3 s is below the crop screen's 5000 ms minimum.
        video(3);
        MainActivity main = home();
        main.findViewById(R.id.ivPublish).performClick();
        pick(gallery(main), 0);
        AliyunVideoCropActivity crop = resultOf(main, AliyunVideoCropActivity.class, null);
        // The crop screen cancels by itself; resultOf still delivers that to main, which starts no
        // form.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void recordingInTheGalleryIsRefusedByTheDeviceAndTheGalleryStays() throws Exception {
        video(6);
        MainActivity main = home();
        main.findViewById(R.id.ivPublish).performClick();
        PictureSelectorWeChatStyleActivity picker = gallery(main);
        // The camera entry starts the recorder for a result from the picker, not from main.
        picker.findViewById(R.id.tvCamera).performClick();
        resultOf(picker, AliyunVideoRecorder.class, null);
        assertEquals(picker.getString(R.string.alivc_snap_record_cancel), ShadowToast.getTextOfLatestToast());
        // After the refusal toast the picker keeps running instead of closing.
        assertFalse(picker.isFinishing());
    }
}
