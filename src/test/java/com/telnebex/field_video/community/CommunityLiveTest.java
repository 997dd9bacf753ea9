/*
 * Tests for the community live room. They cover the count-down preview, status checks at the end
 * of the stream, viewers and chat over the IM group, likes, the report screen and the gifts popup.
 * Most tests log in a fresh user with loginAsNewUser, move live 501's start with liveStartsIn,
 * then enter the room from the community tab. Each test then checks the VideoView's URI and state,
 * the on-screen texts, the IM server's group members and rows in the backend store. Store reads
 * are made under the store's lock.
 */
package com.telnebex.field_video.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.telnebex.field_video.R;
import com.telnebex.field_video.function.video.player.JZVideoPlayerStandard;
import com.telnebex.field_video.im.ImSdkTest;
import com.telnebex.field_video.ui.main.MainActivity;
import com.telnebex.field_video.ui.main.community.CommnunityLivePlayer2Activity;
import com.telnebex.field_video.ui.main.community.CommnunityLivePlayerActivity;
import com.telnebex.field_video.ui.main.community.CommunityListActivity;
import com.telnebex.field_video.ui.main.community.CommunityXcDetailActivity;
import com.telnebex.field_video.ui.main.mine.JBBackActivity;
import com.telnebex.field_video.ui.main.mine.RechargeAndDrawWithActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import standin.backend.Store;

/** The live room (count-down, status, viewers and chat over the IM group, likes, report) and the gifts popup. */
public class CommunityLiveTest extends CommunityTestBase {

    /** The live room entered from the tab's card while the room is live. */
    static CommnunityLivePlayerActivity enterLiveRoom() {
        // Sets the start to one minute ago, which is inside the room's hour, so the card's tap
        // opens a room that is live.
        liveStartsIn(-60_000);
        MainActivity main = communityTab();
        main.findViewById(R.id.mCover).performClick();
        // peekNextStartedActivity does not consume the intent, so follow can still read it once
        // the tap's asynchronous reply has started the room.
        waitFor("the live room", () -> shadowOf(main).peekNextStartedActivity() != null);
        return follow(main, CommnunityLivePlayerActivity.class);
    }

    /**
     * The player is the first child of the detail_player container, and the cast requires it to be
     * a VideoView.
     */
    static VideoView video(android.app.Activity live) {
        return (VideoView) ((ViewGroup) live.findViewById(R.id.detail_player)).getChildAt(0);
    }

    /**
     * Reads back the URI given to the shadow VideoView; the tests use it to tell the preview from
     * the live stream.
     */
    static String playing(android.app.Activity live) {
        return shadowOf(video(live)).getVideoURIString();
    }

    /**
     * like_num of live 501, read under the same store lock the other helpers take, so it can be
     * compared before and after a tap.
     */
    static long likes() {
        synchronized (store()) {
            return store().byId("lives", 501).l("like_num");
        }
    }

    @Test
    public void liveRoomShowsViewersAndChatTakesLikesAndReports() {
        Store.R u = loginAsNewUser(0);
        // Sends the IM server a createRoom request for room 501 with this viewer before the room
        // opens; the membership checks below read that same group.
        servers.im.handle("/group/createRoom", "{\"userId\":\"viewer-" + u.id() + "\",\"roomId\":\"501\"}");
        // Captured before entering, so the store's count after one tap can be checked as exactly
        // one more.
        long likesBefore = likes();
        CommnunityLivePlayerActivity live = enterLiveRoom();
        assertTrue(playing(live).endsWith("/media/sample.mp4"));
        assertTrue(servers.im.groupMembers("501").contains(u.s("no_sn")));
        // The expected count comes from the IM group itself, so the shown "观看人数 N" must match
        // however many members the group holds at that moment.
        int viewers = servers.im.groupMembers("501").size();
        waitFor("the viewers", () -> texts(live).contains("观看人数 " + viewers));

        live.findViewById(R.id.tvChatView).performClick();
        EditText input = live.findViewById(R.id.etSearch);
        input.setText("大家好");
        live.findViewById(R.id.btnSend).performClick();
        // Expected chat line: nickname, a space, a colon, two spaces, then the text.
        String line = u.s("nickname") + " :  大家好";
        waitFor("the message", () -> texts(live).contains(line));
        assertEquals("发送成功!", ShadowToast.getTextOfLatestToast());

        TextView count = live.findViewById(R.id.mLikeCount);
        // Text before the tap; the wait accepts any change, then the checks require exactly one
        // more, e.g. "5" becomes "6", and the store's like_num must also rise by one.
        String shown = count.getText().toString();
        live.findViewById(R.id.mLikeView).performClick();
        waitFor("the like", () -> !count.getText().toString().equals(shown));
        assertEquals(String.valueOf(Integer.parseInt(shown) + 1), count.getText().toString());
        assertEquals(likesBefore + 1, likes());

        // The report button must start JBBackActivity; started asserts the class.
        live.findViewById(R.id.mJbView).performClick();
        started(live, JBBackActivity.class);
    }

    @Test
    public void countdownLoopsThePreviewThenPlaysTheLive() {
        Store.R u = loginAsNewUser(0);
        ImSdkTest.online(u.s("no_sn"));
        android.app.Application app = RuntimeEnvironment.getApplication();
        SensorManager sensors = app.getSystemService(SensorManager.class);
        // An accelerometer lets the room register its rotation listener; the test then expects
        // exactly one listener, and none after destroy.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // Companion.start only sends an intent from the application context, so it is taken from
        // the application's shadow and built by hand, letting the controller drive pause, stop and
        // destroy.
        CommnunityLivePlayerActivity.Companion.start(app, "501", "http://127.0.0.1:9/live.m3u8", "http://127.0.0.1:9/notice.mp4", 2, 2, "501", 10);
        android.content.Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<CommnunityLivePlayerActivity> room = Robolectric.buildActivity(CommnunityLivePlayerActivity.class, intent).setup();
        CommnunityLivePlayerActivity live = room.get();
        assertEquals("http://127.0.0.1:9/notice.mp4", playing(live));
        // The preview URI plays first and is replaced by the live URI once the count-down ends.
        waitFor("the live stream after 2 s + 5 s", () -> "http://127.0.0.1:9/live.m3u8".equals(playing(live)));
        assertEquals("one rotation listener", 1, shadowOf(sensors).getListeners().size());

        // Destroying before the stream was prepared must leave the video in STOP, drop the sensor
        // listener and take the user out of group 501.
        room.pause().stop().destroy();
        assertEquals("left before it was prepared", ShadowVideoView.STOP, shadowOf(video(live)).getCurrentVideoState());
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        waitFor("out of the group", () -> !servers.im.groupMembers("501").contains(u.s("no_sn")));
        // The same intent builds a second room, which must rejoin the group.
        CommnunityLivePlayerActivity again = Robolectric.buildActivity(CommnunityLivePlayerActivity.class, intent).setup().get();
        waitFor("back in the group", () -> servers.im.groupMembers("501").contains(u.s("no_sn")));
        // A message pushed to group 501 by another sender must appear in the new room, while the
        // destroyed room's comment list stays at zero items.
        servers.im.handle("/group/pushGroupMessage", "{\"senderId\":\"viewer-x\",\"roomId\":\"501\",\"textData\":\"又见面了\"}");
        waitFor("the message", () -> texts(again).stream().anyMatch(t -> t.contains("又见面了")));
        assertEquals("the left room hears nothing", 0, ((RecyclerView) live.findViewById(R.id.mRecyclerGroupComment)).getAdapter().getItemCount());
    }

    @Test
    public void endOfTheStreamAsksTheStatusAndShowsTheEndOrPlaysOn() {
        loginAsNewUser(0);
        CommnunityLivePlayerActivity live = enterLiveRoom();
        // Stops playback and fires the completion listener by hand, as if the stream ended; the
        // room then asks the status, finds it still live one minute after start, and plays again
        // (START, no end text).
        video(live).stopPlayback();
        shadowOf(video(live)).getOnCompletionListener().onCompletion(null);
        waitFor("still live: played again", () -> shadowOf(video(live)).getCurrentVideoState() == ShadowVideoView.START);
        assertFalse(texts(live).contains("直播已结束"));

        // Two hours ago is past the room's hour, so the same completion now shows "直播已结束" and the
        // video stays in STOP.
        liveStartsIn(-7_200_000);
        video(live).stopPlayback();
        shadowOf(video(live)).getOnCompletionListener().onCompletion(null);
        waitFor("the end", () -> texts(live).contains("直播已结束"));
        assertEquals(ShadowVideoView.STOP, shadowOf(video(live)).getCurrentVideoState());
    }

    @Test
    public void giftIsOrderedFromTheBalanceInTheLiveRoom() {
        // Balance 30: the popup shows the 1, 5 and 20 prices and "30.00"; giving the 20 gift
        // leaves 10.0.
        Store.R u = loginAsNewUser(30);
        CommnunityLivePlayerActivity live = enterLiveRoom();
        live.findViewById(R.id.ivGifts).performClick();
        waitFor("the gifts", () -> texts(live).containsAll(java.util.List.of("1野人币", "5野人币", "20野人币", "30.00")));
        clickRow(live, "20野人币");
        viewWithText(live, "赠送").performClick();
        awaitToast("赠送成功");
        assertNotNull(viewWithText(live, "打赏成功"));
        assertEquals(10.0, money(u), 0.001);
        synchronized (store()) {
            // Exactly one order of kind "rd" with goods_id 3 for this user.
            assertEquals(1, store().find("orders", o -> o.l("customer_id") == u.id() && "rd".equals(o.s("kind")) && o.l("goods_id") == 3).size());
        }
    }

    @Test
    public void giftBeyondTheBalanceIsRefusedOnTheExhibitionVideoAndRechargeIsOffered() {
        // Balance 0, so the popup shows "0.00" and giving is refused with a toast; the store must
        // hold no order for this user.
        Store.R u = loginAsNewUser(0);
        CommunityXcDetailActivity xc = exhibitionVideo("湖畔");
        xc.findViewById(R.id.ivGifts).performClick();
        waitFor("the gifts", () -> texts(xc).containsAll(java.util.List.of("1野人币", "0.00")));
        viewWithText(xc, "赠送").performClick();
        awaitToast("余额不足，请先充值");
        synchronized (store()) {
            assertTrue(store().find("orders", o -> o.l("customer_id") == u.id()).isEmpty());
        }
        // ivGifts is tapped a second time, so the throttle has to pass first; the popup then
        // offers "充值", which must start RechargeAndDrawWithActivity.
        afterTapThrottle();
        xc.findViewById(R.id.ivGifts).performClick();
        waitFor("the gifts", () -> viewWithText(xc, "充值") != null);
        viewWithText(xc, "充值").performClick();
        started(xc, RechargeAndDrawWithActivity.class);
    }

    @Test
    public void exhibitionHeaderTimeOpensTheSecondLivePlayer() {
        MainActivity main = communityTab();
        clickRow(main, "田野影展·春季单元");
        CommunityListActivity film = follow(main, CommunityListActivity.class);
        // The time view in the exhibition list header opens the second player, whose JZ data
        // source must carry an .m3u8 URL and the title "测试".
        film.findViewById(R.id.mTime).performClick();
        CommnunityLivePlayer2Activity live2 = follow(film, CommnunityLivePlayer2Activity.class);
        JZVideoPlayerStandard player = live2.findViewById(R.id.m_player);
        assertTrue(player.jzDataSource.getCurrentUrl().toString().endsWith(".m3u8"));
        assertEquals("测试", player.jzDataSource.title);
    }
}
