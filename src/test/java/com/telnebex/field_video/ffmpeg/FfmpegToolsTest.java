/*
 * Runs the FFmpeg sample tools end to end under Robolectric. makeMedia builds small clips, images
 * and a tone once per class with the ffmpeg found on the host. Each test opens a tool through the
 * menu, answers its file picker with one of those files and taps an action. The output is then
 * checked with ffprobe or by decoding single frames to raw RGB. open, pick, pickVideos, played and
 * nextPlayer steer the app, while run, exec, ffmpeg, probe, seconds, size, frame, pixel, near and
 * maxVolume inspect files. Results reach the test through the "path" extra of a VideoPalyActivity
 * launch, a toast, or log lines tagged "files".
 */
package com.telnebex.field_video.ffmpeg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.telnebex.ffmpeg.FileUtils;
import com.telnebex.ffmpeg.R;
import com.telnebex.ffmpeg.sample.SdkMainActivity;
import com.telnebex.ffmpeg.sample.VideoAddActivity;
import com.telnebex.ffmpeg.sample.VideoAndImageMixActivity;
import com.telnebex.ffmpeg.sample.VideoBitrateActivity;
import com.telnebex.ffmpeg.sample.VideoCropEditActivity;
import com.telnebex.ffmpeg.sample.VideoImagesActivity;
import com.telnebex.ffmpeg.sample.VideoPalyActivity;
import com.telnebex.ffmpeg.sample.VideoPipActivity;
import com.telnebex.ffmpeg.sample.VideoSplitFrameActivity;
import com.telnebex.ffmpeg.sample.VideoToGifActivity;
import com.telnebex.field_video.AppTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The FFmpeg tools: their menu (own launcher entry) and each tool, reached from the menu, on tiny media made here
 * with ffmpeg, the picked file handed back as the system picker would; results checked with ffprobe.
 */
public class FfmpegToolsTest extends AppTest {
    /** fade: 1 s 160x120 black fading to red, with a tone; bars: 2 s test pattern with a tone; red/blue: PNGs. */
    private static File fade, bars, red, blue, tone;

    @BeforeClass
    public static void makeMedia() throws Exception {
        // A new temporary directory is created for each run of the class, so the files never
        // collide with those of another run.
        File dir = Files.createTempDirectory("ffmpeg-media").toFile();
        fade = new File(dir, "fade.mp4");
        bars = new File(dir, "bars.mp4");
        red = new File(dir, "red.png");
        blue = new File(dir, "blue.png");
        tone = new File(dir, "tone.aac");
        // The fade filter runs over the whole second, so the clip's first frame is black and its
        // last is fully red; the reverse and watermark checks rely on this. -shortest ties the
        // audio length to the video.
        ffmpeg("-f", "lavfi", "-i", "color=c=red:s=160x120:r=25:d=1,fade=t=in:d=1", "-f", "lavfi", "-i", "sine=f=440:d=1",
                "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest", fade.getPath());
        // bars lasts 2 s, twice as long as fade, which makes the merge totals and the
        // pick-in-picture length distinguishable.
        ffmpeg("-f", "lavfi", "-i", "testsrc=s=160x120:r=25:d=2", "-f", "lavfi", "-i", "sine=f=660:d=2",
                "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest", bars.getPath());
        // A single frame written to a .png name gives a plain 160x120 image.
        ffmpeg("-f", "lavfi", "-i", "color=c=red:s=160x120", "-frames:v", "1", red.getPath());
        ffmpeg("-f", "lavfi", "-i", "color=c=blue:s=160x120", "-frames:v", "1", blue.getPath());
        ffmpeg("-f", "lavfi", "-i", "sine=f=440:d=1", "-c:a", "aac", tone.getPath());
    }

    @Test
    public void menuHasItsOwnLauncherEntryAndOpensEachTool() {
        // setPackage limits the query to this app's own launcher activities.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<String> entries = new ArrayList<>();
        for (ResolveInfo r : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0))
            entries.add(r.activityInfo.name);
        assertTrue(entries.toString(), entries.contains(SdkMainActivity.class.getName()));

        SdkMainActivity menu = Robolectric.buildActivity(SdkMainActivity.class, launcher).setup().get();
        // buttons and tools are parallel arrays: the i-th button must start the i-th activity.
        int[] buttons = {R.id.mVideoCrop, R.id.mVideoPrefix, R.id.mVideoBirete, R.id.mVideoImage, R.id.mVideoHzh,
                R.id.mVideoAndImageFix, R.id.mVideoGif, R.id.mVideoFrame};
        Class<?>[] tools = {VideoCropEditActivity.class, VideoAddActivity.class, VideoBitrateActivity.class,
                VideoImagesActivity.class, VideoPipActivity.class, VideoAndImageMixActivity.class, VideoToGifActivity.class,
                VideoSplitFrameActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            menu.findViewById(buttons[i]).performClick();
            assertEquals(tools[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
        // Split and compress must start no activity at all.
        menu.findViewById(R.id.mVideoSplite).performClick();
        menu.findViewById(R.id.mVideoCompress).performClick();
        assertNull("split and compress have no screen", shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void cutKeepsTheTypedSpanAndPlaysIt() throws Exception {
        VideoCropEditActivity a = open(R.id.mVideoCrop, VideoCropEditActivity.class);
        pick(a, "选择视频", bars, "video/*");
        // The info text must report the source's 160x120 size.
        assertTrue(text(a, R.id.mVideoInfo).startsWith("宽:160 高:120"));
        ((EditText) a.findViewById(R.id.et_start)).setText("");
        viewWithText(a, "剪切").performClick();
        assertEquals("请输入数字", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_start)).setText("1");
        ((EditText) a.findViewById(R.id.et_durtion)).setText("0.8");
        // Start 1 s with duration 0.8 s inside the 2 s bars clip gives about 0.8 s of output,
        // checked within 0.15 s.
        Intent play = played(a, "剪切");
        String out = play.getStringExtra("path");
        assertEquals(0.8, seconds(out), 0.15);
        VideoPalyActivity player = Robolectric.buildActivity(VideoPalyActivity.class, play).setup().get();
        // The player screen shows the path it received in mPath.
        assertEquals(out, text(player, R.id.mPath));
    }

    @Test
    public void mergeReEncodedTo720x1080AndLossless() throws Exception {
        VideoAddActivity a = open(R.id.mVideoPrefix, VideoAddActivity.class);
        pickVideos(a, "添加视频", fade, bars);
        // fade (1 s) plus bars (2 s) gives 3 s. The re-encoded merge is scaled to 720x1080, while
        // the lossless one keeps the sources' 160x120.
        String encoded = played(a, "合并(重新编码 720×1080)").getStringExtra("path");
        assertEquals("720x1080", size(encoded));
        assertEquals(3, seconds(encoded), 0.2);
        String lossless = played(a, "无损合并").getStringExtra("path");
        assertEquals("160x120", size(lossless));
        assertEquals(3, seconds(lossless), 0.2);
    }

    @Test
    public void mergeAndPictureInPictureRefuseASingleClip() {
        VideoAddActivity merge = open(R.id.mVideoPrefix, VideoAddActivity.class);
        pickVideos(merge, "添加视频", fade);
        viewWithText(merge, "合并(重新编码 720×1080)").performClick();
        assertEquals("视频必须大于1个", ShadowToast.getTextOfLatestToast());
        // Toasts are reset between the two taps, so the second assertion cannot pass on the first
        // toast.
        ShadowToast.reset();
        viewWithText(merge, "无损合并").performClick();
        assertEquals("视频必须大于1个", ShadowToast.getTextOfLatestToast());

        VideoPipActivity pip = open(R.id.mVideoHzh, VideoPipActivity.class);
        pickVideos(pip, "添加视频", bars);
        // The picture-in-picture tool needs two clips and refuses one with "选择两个视频".
        viewWithText(pip, "合成画中画").performClick();
        assertEquals("选择两个视频", ShadowToast.getTextOfLatestToast());
        // nextPlayer drains the started activities, so these must hold no player launch at all.
        assertNull(nextPlayer(merge));
        assertNull(nextPlayer(pip));
    }

    @Test
    public void toolsAskForAFileBeforeRunning() {
        VideoCropEditActivity cut = open(R.id.mVideoCrop, VideoCropEditActivity.class);
        viewWithText(cut, "剪切").performClick();
        // Each tool refuses to run without input and names the missing input in a toast.
        assertEquals("添加视频", ShadowToast.getTextOfLatestToast());
        VideoBitrateActivity edit = open(R.id.mVideoBirete, VideoBitrateActivity.class);
        for (String action : new String[]{"裁剪缩放", "倒放", "文字水印"}) {
            ShadowToast.reset();
            viewWithText(edit, action).performClick();
            assertEquals(action, "选择视频", ShadowToast.getTextOfLatestToast());
        }
        VideoImagesActivity images = open(R.id.mVideoImage, VideoImagesActivity.class);
        // The image tool with no pictures answers "必须大于1".
        viewWithText(images, "合成视频(720×1280, 每张3秒)").performClick();
        assertEquals("必须大于1", ShadowToast.getTextOfLatestToast());
        VideoSplitFrameActivity frames = open(R.id.mVideoFrame, VideoSplitFrameActivity.class);
        viewWithText(frames, "视频帧(每2秒1张)").performClick();
        assertEquals("选择视频", ShadowToast.getTextOfLatestToast());
        assertNull(nextPlayer(cut));
    }

    @Test
    public void cropAndResizeWithImageWatermark() throws Exception {
        // The form asks for an 80x60 region at 40,30 of the 160x120 clip. A decimal output width,
        // 120.5, must be rejected with "请输入数字".
        VideoBitrateActivity a = bitrateScreenWithFade();
        set(a, R.id.ed_crop_with, "80");
        set(a, R.id.ed_crop_height, "60");
        set(a, R.id.ed_x, "40");
        set(a, R.id.ed_y, "30");
        set(a, R.id.ed_width, "120.5");
        viewWithText(a, "裁剪缩放").performClick();
        assertEquals("请输入数字", ShadowToast.getTextOfLatestToast());
        set(a, R.id.ed_x, "");
        ShadowToast.reset();
        viewWithText(a, "裁剪缩放").performClick();
        assertEquals("请输入数字", ShadowToast.getTextOfLatestToast());
        set(a, R.id.ed_x, "40");
        set(a, R.id.ed_width, "120");
        set(a, R.id.ed_height, "90");
        // The image watermark is switched on before the crop runs, so the crop's output carries
        // it.
        viewWithText(a, "图片水印").performClick();
        String out = played(a, "裁剪缩放").getStringExtra("path");
        assertEquals("120x90", size(out));
        assertEquals(1, seconds(out), 0.15);
        // At 0.9 s the fade is close to full red. 26,26 falls on the watermark, and 100,70 falls
        // on the clip around it in the 120x90 output.
        int[] mark = pixel(out, 0.9, 26, 26), frame = pixel(out, 0.9, 100, 70);
        assertTrue("favicon (#3366cc) drawn at 10,10: " + Arrays.toString(mark), near(mark, 0x33, 0x66, 0xcc));
        // The frame counts as red when red is above 180 and blue is below 60.
        assertTrue("red clip around it: " + Arrays.toString(frame), frame[0] > 180 && frame[2] < 60);
    }

    @Test
    public void reversePlaysTheClipBackwards() throws Exception {
        VideoBitrateActivity a = bitrateScreenWithFade();
        String out = played(a, "倒放").getStringExtra("path");
        assertEquals(1, seconds(out), 0.15);
        // Since fade starts black and ends red, a reversed clip must start red and end near black.
        assertTrue("the source starts black", pixel(fade.getPath(), 0, 80, 60)[0] < 30);
        assertTrue("the reversed clip starts red", pixel(out, 0, 80, 60)[0] > 180);
        assertTrue("and ends black", pixel(out, 0.96, 80, 60)[0] < 40);
    }

    @Test
    public void textWatermarkIsDrawnTopLeft() throws Exception {
        VideoBitrateActivity a = bitrateScreenWithFade();
        String out = played(a, "文字水印").getStringExtra("path");
        assertEquals("160x120", size(out));
        assertEquals(1, seconds(out), 0.15);
        // rgb24 holds 3 bytes per pixel, so a 160x120 frame is 57600 bytes.
        byte[] rgb = frame(out, 0.9);
        int white = 0;
        // Rows 15 to 64 and columns 15 to 159 are scanned, counting pixels whose three channels
        // are all above 200. On the red frame only drawn text gives such pixels. For example,
        // x=15, y=15 starts at byte (15*160+15)*3 = 7245.
        for (int y = 15; y < 65; y++)
            for (int x = 15; x < 160; x++) {
                int i = (y * 160 + x) * 3;
                if ((rgb[i] & 0xff) > 200 && (rgb[i + 1] & 0xff) > 200 && (rgb[i + 2] & 0xff) > 200) white++;
            }
        assertTrue("white text pixels on the red frame: " + white, white > 50);
    }

    @Test
    public void imagesToVideoWithoutMusicInListOrder() throws Exception {
        VideoImagesActivity a = open(R.id.mVideoImage, VideoImagesActivity.class);
        pick(a, "添加图片", red, "image/*");
        pick(a, "添加图片", blue, "image/*");
        assertEquals(2, items(a));
        // Two pictures at 3 s each give 6 s at 720x1280.
        String out = played(a, "合成视频(720×1280, 每张3秒)").getStringExtra("path");
        assertEquals("720x1280", size(out));
        assertEquals(6, seconds(out), 0.2);
        // At 1 s the centre shows the first picture (red) and at 4.5 s the second (blue), so list
        // order is kept.
        assertTrue(near(pixel(out, 1, 360, 640), 255, 0, 0));
        assertTrue(near(pixel(out, 4.5, 360, 640), 0, 0, 255));
    }

    @Test
    public void imagesToVideoWithMusic() throws Exception {
        VideoImagesActivity a = open(R.id.mVideoImage, VideoImagesActivity.class);
        // the user's music: the file the screen copied to the save path, replaced by an audible tone
        Files.copy(tone.toPath(), new File(FileUtils.getSavePath(), "audioLink.aac").toPath(), StandardCopyOption.REPLACE_EXISTING);
        pick(a, "添加图片", red, "image/*");
        // The music is added after the replacement tone has been placed at the copied file's path.
        viewWithText(a, "添加音乐").performClick();
        String out = played(a, "合成视频(720×1280, 每张3秒)").getStringExtra("path");
        assertEquals(3, seconds(out), 0.2);
        // Measured from 2.5 s of a 3 s video, a maximum above -40 dBFS means the tone still sounds
        // at the end.
        assertTrue("music heard through the whole video", maxVolume(out, 2.5) > -40);
    }

    @Test
    public void firstPictureToA640x480TenSecondVideo() throws Exception {
        VideoImagesActivity a = open(R.id.mVideoImage, VideoImagesActivity.class);
        // Blue is picked before red, and only the first picture is used, so the output must be
        // blue.
        pick(a, "添加图片", blue, "image/*");
        pick(a, "添加图片", red, "image/*");
        String out = played(a, "第一张图转视频(640×480, 10秒)").getStringExtra("path");
        assertEquals("640x480", size(out));
        assertEquals(10, seconds(out), 0.2);
        assertTrue(near(pixel(out, 5, 320, 240), 0, 0, 255));
    }

    @Test
    public void preRenderedImagesMergeLosslesslyOnlyWhenPreRenderIsOn() throws Exception {
        VideoImagesActivity a = open(R.id.mVideoImage, VideoImagesActivity.class);
        viewWithText(a, "无损合成预处理片段").performClick();
        // Merging before pre-rendering is refused with "不是预处理数据".
        assertEquals("不是预处理数据", ShadowToast.getTextOfLatestToast());
        viewWithText(a, "预处理(每张图先转成片段)").performClick();
        pick(a, "添加图片", red, "image/*");
        // With pre-render on, each picture is turned into a clip before it is listed, so the test
        // waits for the list to grow before the next pick.
        waitFor("first clip rendered", () -> items(a) == 1);
        pick(a, "添加图片", blue, "image/*");
        waitFor("second clip rendered", () -> items(a) == 2);
        String out = played(a, "无损合成预处理片段").getStringExtra("path");
        assertEquals("720x1280", size(out));
        assertEquals(6, seconds(out), 0.3);
        // The second half of the 6 s merge must show the blue picture.
        assertTrue(near(pixel(out, 4.5, 360, 640), 0, 0, 255));
    }

    @Test
    public void pictureInPictureOfTwoPickedClips() throws Exception {
        VideoPipActivity a = open(R.id.mVideoHzh, VideoPipActivity.class);
        pickVideos(a, "添加视频", fade, bars);
        pick(a, "添加视频", bars, "video/*");
        // A third clip is refused with a toast and the list stays at two.
        assertEquals("只能选择两个视频", ShadowToast.getTextOfLatestToast());
        assertEquals(2, items(a));
        String out = played(a, "合成画中画").getStringExtra("path");
        assertEquals("160x120", size(out));
        // The output lasts 1 s, the length of fade, not the 2 s of bars.
        assertEquals(1, seconds(out), 0.15);
        byte[] rgb = frame(out, 0.9);
        int green = 0;
        // The scan covers the 48x34 block at columns 100 to 147 and rows 12 to 45. The red fade
        // has almost no green, so pixels with green above 150 come from the second clip's pattern.
        for (int y = 12; y < 46; y++)
            for (int x = 100; x < 148; x++) if ((rgb[(y * 160 + x) * 3 + 1] & 0xff) > 150) green++;
        assertTrue("second clip's pattern in the top-right corner: " + green, green > 100);
        // Outside the inset, at 40,90, the first clip's red must show.
        assertTrue("first clip around it", near(pixel(out, 0.9, 40, 90), 255, 0, 0));
    }

    @Test
    public void videosAndImagesMixedInListOrder() throws Exception {
        VideoAndImageMixActivity a = open(R.id.mVideoAndImageFix, VideoAndImageMixActivity.class);
        pickVideos(a, "添加视频", fade);
        pick(a, "添加图片", blue, "image/*");
        waitFor("picture clip listed", () -> items(a) == 2);
        String out = played(a, "合成").getStringExtra("path");
        // fade (1 s) followed by the blue picture gives 4 s, so the picture adds about 3 s.
        assertEquals(4, seconds(out), 0.3);
    }

    @Test
    public void videoToGifReportsItsPath() throws Exception {
        VideoToGifActivity a = open(R.id.mVideoGif, VideoToGifActivity.class);
        pick(a, "选择视频", bars, "video/*");
        set(a, R.id.et_start, "0.5");
        set(a, R.id.et_durtion, "1");
        viewWithText(a, "转成GIF").performClick();
        // String.valueOf turns a missing toast into "null", so startsWith cannot throw while
        // waiting.
        waitFor("the GIF's path", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片路径:"));
        String gif = ShadowToast.getTextOfLatestToast().substring("图片路径:".length());
        // 320x240 is twice the source's 160x120.
        assertEquals("320x240", size(gif));
        int frames = Integer.parseInt(probe(gif, "-count_frames", "-show_entries", "stream=nb_read_frames"));
        assertTrue("1 s at 10 frames/s: " + frames, frames >= 9 && frames <= 11);
    }

    @Test
    public void framesAsThumbnailsEverySecondAndFramesEveryTwoSeconds() {
        VideoSplitFrameActivity a = open(R.id.mVideoFrame, VideoSplitFrameActivity.class);
        pick(a, "选择视频", bars, "video/*");
        viewWithText(a, "缩略图(每秒1张)").performClick();
        // Each action logs its file list under the tag "files", so the number of entries shows how
        // many actions have finished.
        waitFor("thumbnails", () -> ShadowLog.getLogsForTag("files").size() == 1);
        // 2 s at one a second (a last one at the very end may come with other ffmpeg versions)
        assertTrue(ShadowLog.getLogsForTag("files").get(0).msg.matches("\\[thumb_0001.jpg, thumb_0002.jpg(, thumb_0003.jpg)?]"));
        viewWithText(a, "视频帧(每2秒1张)").performClick();
        waitFor("frames", () -> ShadowLog.getLogsForTag("files").size() == 2);
        // Every 2 s over the 2 s clip yields frame_0001 and possibly one more.
        assertTrue(ShadowLog.getLogsForTag("files").get(1).msg.matches("\\[frame_0001.jpg(, frame_0002.jpg)?]"));
        // The last action ends with the toast "成功".
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
    }

    // --- the way through the app ---

    /** Opens the menu from its launcher entry, taps the tool's button and opens the screen it starts. */
    private static <T extends Activity> T open(int button, Class<T> tool) {
        // A new menu is built for every call, so each tool starts from a fresh menu instance.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SdkMainActivity menu = Robolectric.buildActivity(SdkMainActivity.class, launcher).setup().get();
        menu.findViewById(button).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(tool.getName(), next.getComponent().getClassName());
        // The tool is built from the very intent the menu started, so any extras the menu set
        // reach the tool.
        return Robolectric.buildActivity(tool, next).setup().get();
    }

    /** Taps the add button and answers the picker it opens with the file, as the system picker would. */
    private static void pick(Activity a, String button, File file, String type) {
        viewWithText(a, button).performClick();
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        assertEquals(type, request.intent.getType());
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** Picks videos one by one, each listed once converted. */
    private static void pickVideos(Activity a, String button, File... videos) {
        for (File v : videos) {
            // The count is taken before each pick, and the next pick waits until the list has
            // grown by one, so picks never overlap a conversion.
            int before = items(a);
            pick(a, button, v, "video/*");
            waitFor(v.getName() + " listed", () -> items(a) == before + 1);
        }
    }

    /** Taps the button and waits for the result to open in VideoPalyActivity. */
    private static Intent played(Activity a, String button) {
        viewWithText(a, button).performClick();
        Intent[] play = new Intent[1];
        // The assignment inside the condition keeps the first player intent found.
        waitFor("the result in VideoPalyActivity after " + button, () -> (play[0] = nextPlayer(a)) != null);
        // A result path that points to an empty or missing file fails here.
        assertTrue("result written", new File(play[0].getStringExtra("path")).length() > 0);
        return play[0];
    }

    private static Intent nextPlayer(Activity a) {
        // Started activities are drained, and those without a component or for other screens are
        // skipped. The first player intent is returned, or null when none is left. Intents that
        // were skipped are consumed.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; )
            if (i.getComponent() != null && VideoPalyActivity.class.getName().equals(i.getComponent().getClassName())) return i;
        return null;
    }

    private VideoBitrateActivity bitrateScreenWithFade() {
        VideoBitrateActivity a = open(R.id.mVideoBirete, VideoBitrateActivity.class);
        pick(a, "选择视频", fade, "video/*");
        // The wait ends when the width field shows 160, the picked clip's width. The crop height
        // is then expected to be 120.
        waitFor("the form filled from the picked clip", () -> "160".equals(text(a, R.id.ed_width)));
        assertEquals("120", text(a, R.id.ed_crop_height));
        return a;
    }

    private static int items(Activity a) {
        return ((RecyclerView) a.findViewById(R.id.mRecyclerView)).getAdapter().getItemCount();
    }

    private static void set(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    // --- looking at the files ---

    private static String run(String... cmd) throws Exception {
        // The combined output is decoded as UTF-8 and trimmed of surrounding whitespace.
        return new String(exec(cmd), "UTF-8").trim();
    }

    private static byte[] exec(String... cmd) throws Exception {
        // stderr is merged into stdout, so error text lands in the assertion message and no second
        // pipe is left unread.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = p.getInputStream()) {
            byte[] buf = new byte[65536];
            // The whole output is read before waitFor, so the child never blocks on a full pipe. A
            // non-zero exit fails with the command and its output.
            for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        }
        assertEquals(Arrays.toString(cmd) + ": " + out, 0, p.waitFor());
        return out.toByteArray();
    }

    private static void ffmpeg(String... args) throws Exception {
        // -nostdin keeps ffmpeg off the test's standard input, -v error limits output to errors,
        // and -y overwrites existing files.
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-v", "error", "-y"));
        cmd.addAll(Arrays.asList(args));
        run(cmd.toArray(new String[0]));
    }

    private static String probe(String path, String... what) throws Exception {
        // The query is limited to the first video stream. nw=1:nk=1 prints bare values, without
        // section wrappers or keys.
        List<String> cmd = new ArrayList<>(Arrays.asList("ffprobe", "-v", "error", "-select_streams", "v:0"));
        cmd.addAll(Arrays.asList(what));
        cmd.addAll(Arrays.asList("-of", "default=nw=1:nk=1", path));
        return run(cmd.toArray(new String[0]));
    }

    private static double seconds(String path) throws Exception {
        // The container's duration is printed as bare seconds, for example 3.000000.
        return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "default=nw=1:nk=1", path));
    }

    private static String size(String path) throws Exception {
        // csv with separator x prints "160x120". Splitting on whitespace keeps only the first line
        // when more than one comes back.
        return run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", "stream=width,height",
                "-of", "csv=s=x:p=0", path).split("\\s+")[0];
    }

    /** The frame at `at` seconds as RGB bytes. */
    private static byte[] frame(String path, double at) throws Exception {
        // With -ss after -i, ffmpeg decodes up to the time instead of jumping to a keyframe. The
        // frame goes to stdout as width*height*3 bytes.
        return exec("ffmpeg", "-nostdin", "-v", "error", "-i", path, "-ss", String.valueOf(at), "-frames:v", "1",
                "-f", "rawvideo", "-pix_fmt", "rgb24", "-");
    }

    private static int[] pixel(String path, double at, int x, int y) throws Exception {
        int width = Integer.parseInt(size(path).split("x")[0]);
        byte[] rgb = frame(path, at);
        // For example, x=360 and y=640 in a 720-wide frame gives (640*720+360)*3 = 1383480.
        int i = (y * width + x) * 3;
        // & 0xff turns Java's signed bytes into 0 to 255.
        return new int[]{rgb[i] & 0xff, rgb[i + 1] & 0xff, rgb[i + 2] & 0xff};
    }

    private static boolean near(int[] rgb, int r, int g, int b) {
        // Each channel must lie within 39 of its target.
        return Math.abs(rgb[0] - r) < 40 && Math.abs(rgb[1] - g) < 40 && Math.abs(rgb[2] - b) < 40;
    }

    /** The loudest sample (dBFS) of the audio in the last part of the file, from `from` seconds on. */
    private static double maxVolume(String path, double from) throws Exception {
        // volumedetect writes its report to stderr, which run merges into the returned text.
        String log = run("ffmpeg", "-nostdin", "-i", path, "-ss", String.valueOf(from), "-vn", "-af", "volumedetect",
                "-f", "null", "-");
        // The number between "max_volume:" and "dB" is parsed; "max_volume: -20.5 dB" gives -20.5.
        String line = log.substring(log.indexOf("max_volume:") + "max_volume:".length());
        return Double.parseDouble(line.substring(0, line.indexOf("dB")).trim());
    }
}
