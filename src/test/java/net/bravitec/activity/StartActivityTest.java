/*
 * Exercises StartActivity's first run. It covers the consent panel, storing the agreement and
 * protocol version, the server config fetch and version check, and the hand-off through
 * GuideActivity to MainActivity with the home Weex page. Consent and guide flags live in the
 * "guild_share" preferences, which guide() reads. Tests that skip consent write isAgree there
 * before building the screen. The server-state tests change serverConfig or the app record and
 * restore them in finally, so other tests see an online server at build 1.
 */
package net.bravitec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taobao.weex.WXSDKInstance;

import net.bravitec.fragment.HomeFragment;
import net.bravitec.testsupport.AppTest;
import net.bravitec.testsupport.Wait;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;


public class StartActivityTest extends AppTest {

    private static SharedPreferences guide() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("guild_share", Context.MODE_PRIVATE);
    }

    @Test
    public void consentVersionCheckGuideAndHomeTab() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(View.VISIBLE, start.findViewById(R.id.dialog_root_view).getVisibility());

        // Agreeing stores consent with protocol version 1, then starts the network checks:
        // config.txt first, then the version check posting the installed build 1.
        start.findViewById(R.id.agree_btn).performClick();
        assertTrue(guide().getBoolean("isAgree", false));
        assertEquals(1, guide().getInt("protocolVersion", 0));
        assertEquals("GET", Wait.forRequest("/config.txt").get("method")); // "online": on to the version check
        Map<String, String> check = Wait.forRequest("/AppStoreNew/1");
        assertEquals("POST", check.get("method"));
        assertEquals("1", check.get("build"));

        // With no update offered, a first run goes to the guide.
        Wait.until(() -> shadowOf(start).peekNextStartedActivity() != null);
        Intent toGuide = shadowOf(start).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), toGuide.getComponent().getClassName());

        GuideActivity guideActivity = Robolectric.buildActivity(GuideActivity.class, toGuide).setup().get();
        ViewPager pager = guideActivity.findViewById(R.id.view_pager);
        // The start button is on the last page. ViewPager keeps neighbouring pages laid out too,
        // so the loop searches every child page and keeps the button that is visible.
        pager.setCurrentItem(2);
        View startButton = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View b = pager.getChildAt(i).findViewById(R.id.start_button);
            if (b != null && b.getVisibility() == View.VISIBLE) startButton = b;
        }
        assertNotNull(startButton);
        startButton.performClick();
        Intent toMain = shadowOf(guideActivity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());

        FragmentActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        // The home fragment loads its Weex page asynchronously. The test waits for an instance
        // with a page name before reading its bundle URL and options, where bottomIconState 0
        // selects the home tab.
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("flag_home");
        Wait.until(() -> home.mWXSDKInstance != null && home.mWXSDKInstance.getPageName() != null);
        WXSDKInstance page = home.mWXSDKInstance;
        assertTrue(page.getBundleUrl().endsWith("/home.ios.js"));
        assertEquals(0, page.getOptions().get("bottomIconState"));
        assertTrue(page.getOptions().containsKey("statusHeight"));
    }

    @Test
    public void decliningTwiceFinishes() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The first decline only changes the label to the exit text. The second decline finishes
        // the screen, and consent is never stored.
        start.findViewById(R.id.no_agree_btn).performClick();
        assertEquals("退出", ((TextView) start.findViewById(R.id.no_agree_txt)).getText().toString());
        assertFalse(start.isFinishing());
        start.findViewById(R.id.no_agree_btn).performClick();
        assertTrue(start.isFinishing());
        assertFalse(guide().getBoolean("isAgree", false));
    }

    @Test
    public void serverNotOnlineShowsItsNoticeAndExits() {
        Map<String, Object> config = (Map<String, Object>) server().state.get("serverConfig");
        // A server_state other than "online" makes the start screen show a notice whose only
        // action exits the app.
        config.put("server_state", "maintenance");
        try {
            // commit writes synchronously, so the flag is stored before the activity reads it
            // during setup.
            guide().edit().putBoolean("isAgree", true).commit();
            StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
            Wait.until(() -> ShadowDialog.getLatestDialog() != null);
            Dialog notice = ShadowDialog.getLatestDialog();
            assertEquals("系统维护中，请稍后再试", ((TextView) notice.findViewById(R.id.txt_message)).getText().toString());
            Button exit = notice.findViewById(R.id.positiveButton);
            assertEquals("退出应用", exit.getText().toString());
            exit.performClick();
            assertTrue(start.isFinishing());
        } finally {
            config.put("server_state", "online");
        }
    }

    @Test
    public void newerBuildWithForcedUpdateShowsDialog() {
        Map<String, Object> app = (Map<String, Object>) server().state.get("app");
        app.put("build", 2);
        // isUpdate 2 with a newer build gives a dialog whose negative button exits. The optional
        // update in StartActivityUpdateTest offers cancel instead.
        app.put("isUpdate", 2);
        try {
            guide().edit().putBoolean("isAgree", true).commit();
            Robolectric.buildActivity(StartActivity.class).setup();
            Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("退出", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
            assertEquals("下载新版本", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        } finally {
            app.put("build", 1);
            app.put("isUpdate", 0);
        }
    }
}
