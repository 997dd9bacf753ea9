/*
 * Checks WebActivity as reached from the login screen's agreement text and from the settings
 * screen. It verifies the URL loaded, with "app-type", "token" and "uid" appended, and the
 * "android" JavaScript object registered on the page. It also checks how the back key, the title
 * bar and that object navigate or close the screen. webView finds the WebView inside the
 * activity's layout. The second test logs in first, so its query carries the user's token and uid.
 */
package com.telnebex.field_video.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.telnebex.field_video.Constant;
import com.telnebex.field_video.R;
import com.telnebex.field_video.bean.AndroidInterface;
import com.telnebex.field_video.ui.WebActivity;
import com.telnebex.field_video.ui.login.LoginActivity;
import com.telnebex.field_video.ui.main.MainActivity;
import com.telnebex.field_video.ui.main.mine.MineFragment;
import com.telnebex.field_video.ui.main.mine.set.SettingActivity;
import com.telnebex.field_video.util.SPUtils;
import com.xygg.library.TitleBar;

import org.junit.Test;
import org.robolectric.Robolectric;

/** WebActivity: loads the page it is given, with app-type, token and uid, and the page's "android" object. */
public class WebTest extends CoreTest {

    /**
     * Descends through first children starting from mLinearLayout. A view on that chain that is
     * neither a WebView nor a ViewGroup makes the cast throw, so the WebView must stay on the
     * first-child path.
     */
    static WebView webView(WebActivity web) {
        View v = web.findViewById(R.id.mLinearLayout);
        while (!(v instanceof WebView)) v = ((ViewGroup) v).getChildAt(0);
        return (WebView) v;
    }

    @Test
    public void loginAgreementLinksOpenTheirPages() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView content = login.findViewById(R.id.tvContent);
        // The agreement text must carry exactly two clickable spans: links[1] opens the
        // privacy_yszc page and links[0] the service_privacy page.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[1].onClick(content);
        assertEquals(Constant.Companion.getPrivacy_yszc(), started(login, WebActivity.class).getStringExtra("url"));
        links[0].onClick(content);
        Intent intent = started(login, WebActivity.class);
        // A launch from an activity is expected to carry no FLAG_ACTIVITY_NEW_TASK.
        assertEquals(0, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        WebActivity web = open(WebActivity.class, intent);
        WebView page = webView(web);
        // Logged out, the token is empty and the uid is -1.
        assertEquals(Constant.Companion.getService_privacy() + "?app-type=android&token=&uid=-1", shadowOf(page).getLastLoadedUrl());
        assertTrue(shadowOf(page).getJavascriptInterface("android") instanceof AndroidInterface);
        // Two history entries give the page somewhere to go back to, so the back key has history
        // to use.
        shadowOf(page).pushEntryToHistory(Constant.Companion.getService_privacy()); // the page, then a page it links to
        shadowOf(page).pushEntryToHistory(Constant.Companion.getPrivacy_yszc());
        web.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals("a key other than back leaves the page", 0, shadowOf(page).getGoBackInvocations());
        // With history present, back calls goBack exactly once.
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        ((TitleBar) web.findViewById(R.id.titleBar)).getChildAt(0).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void pageFromSettingsCarriesTheUsersTokenAndUidAndMayCloseItself() {
        loginAsSeedUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((View) viewWithText(main, "我的").getParent()).performClick();
        // The uid is stored as 1 only after the user/index answer, so the settings path runs with
        // that user's data.
        waitFor("user/index answered", () -> SPUtils.getParam(main, "uid", -1).equals(1));
        MineFragment mine = (MineFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MineFragment).findFirst().get();
        ((TitleBar) mine.requireView().findViewById(R.id.titleBar)).getMenuView().performClick();
        SettingActivity settings = next(main, SettingActivity.class);
        settings.findViewById(R.id.llAgreementServer).performClick();
        WebActivity web = next(settings, WebActivity.class);
        WebView page = webView(web);
        // The seed user's token and uid are appended to the agreement URL.
        assertEquals(Constant.Companion.getService_agreement() + "?app-type=android&token=demo-token-1&uid=1",
                shadowOf(page).getLastLoadedUrl());
        ((AndroidInterface) shadowOf(page).getJavascriptInterface("android")).finish();
        // idle(100) lets posted work run before isFinishing is checked.
        idle(100);
        assertTrue(web.isFinishing());
    }
}
