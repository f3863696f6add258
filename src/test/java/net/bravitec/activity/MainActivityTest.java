/*
 * Tests MainActivity, the tab shell, against the fake server. The helpers wait for the home tab's
 * Weex page, list the global events a page received, and tell whether a tab fragment with a given
 * tag is added and visible. Tab switches are driven through new intents carrying a "from" extra,
 * with the main looper idled so posted fragment work runs. Tests that change server state, such as
 * the cart or expired sessions, undo it in finally.
 */
package net.bravitec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.taobao.weex.WXSDKInstance;

import net.bravitec.fragment.BaseWeexFragment;
import net.bravitec.fragment.HomeFragment;
import net.bravitec.testsupport.AppTest;
import net.bravitec.testsupport.Wait;
import net.bravitec.util.PreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

/** The five-tab shell: badge, network gate, back twice, tab switch by "from", links, logout and forced logout. */
public class MainActivityTest extends AppTest {

    static HomeFragment home(Activity main) {
        HomeFragment home = (HomeFragment) ((MainActivity) main).getSupportFragmentManager().findFragmentByTag("flag_home");
        // Waits until the fragment's Weex instance exists and has a page name, so callers can
        // compare instances or read its events.
        Wait.until(() -> home.mWXSDKInstance != null && home.mWXSDKInstance.getPageName() != null);
        return home;
    }

    /**
     * Names of the page's global events, in the order the page received them.
     */
    static List<String> events(WXSDKInstance page) {
        List<String> names = new ArrayList<>();
        for (WXSDKInstance.GlobalEvent e : page.getGlobalEvents()) names.add(e.name);
        return names;
    }

    private static boolean shown(MainActivity main, String tag) {
        Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
        // A missing tag, a fragment not yet added and a hidden fragment all count as not shown.
        return f != null && f.isAdded() && !f.isHidden();
    }

    private static Intent nextStarted() {
        // Starts made from the application context rather than the activity are only recorded on
        // the application's shadow.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A cart line of the server's own JSON class (the server is outside the sandbox). */
    private static Map<String, Object> cartLine(int i) {
        try {
            // The no-argument constructor of the server state's class makes a line of the same
            // type the server already stores. Line i gets id i+1 and activity id i.
            Map<String, Object> line = (Map<String, Object>) server().state.getClass().getConstructor().newInstance();
            line.put("id", String.valueOf(i + 1));
            line.put("sellerGoodsId", "2001");
            line.put("num", 1);
            line.put("activityType", "0");
            line.put("activityId", String.valueOf(i));
            line.put("dealerStoreId", "");
            return line;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void cartBadgeFromMyinfoCappedAt99() {
        loginAs("1001");
        List<Object> cart = (List<Object>) dealer("1001").get("cart");
        try {
            while (cart.size() < 3) cart.add(cartLine(cart.size()));
            ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
            View cartTab = c.get().findViewById(R.id.bottom_layout_cart);
            TextView badge = cartTab.findViewById(R.id.mes_text);
            Wait.until(() -> "3".equals(badge.getText().toString()));
            assertEquals(View.VISIBLE, cartTab.findViewById(R.id.mes_layout).getVisibility());
            // The badge count comes from a GET of /myinfo/1001.
            assertEquals("GET", Wait.forRequest("/myinfo/1001").get("method"));

            while (cart.size() < 120) cart.add(cartLine(cart.size()));
            // Pausing and resuming makes the screen fetch /myinfo again. With 120 lines the badge
            // is capped at "99+", while the stored cartNum keeps the full 120.
            c.pause().resume();
            Wait.until(() -> "99+".equals(badge.getText().toString()));
            assertEquals(120, PreferenceUtil.getInt("cartNum"));
        } finally {
            // Emptied in finally so later tests see an empty cart.
            cart.clear();
        }
    }

    @Test
    public void tabsNeedANetwork() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(MainActivity.areaArray.length() > 0); // assets/area.json, read at start
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the screen detects that it is offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        main.findViewById(R.id.bottom_layout_cart).performClick();
        assertEquals(main.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        assertTrue(shown(main, "flag_home"));
        // The switch is refused before the cart tab's fragment is ever created.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("flag_cart"));
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // After two seconds, the second press counts as a new first press: it shows another toast
        // and does not finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(main.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());

        final int[] exitStatus = {-1};
        SecurityManager before = System.getSecurityManager();
        // This manager catches System.exit: it records the status and throws, so the test JVM
        // keeps running. checkPermission is left empty so that installing it and all other checks
        // pass.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit");
            }
        });
        try {
            // A press straight after the previous one exits. The SecurityException is the expected
            // way out, and the old manager is restored in finally.
            main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(before);
        }
        assertEquals(0, exitStatus[0]);
        assertTrue(main.isFinishing());
    }

    private static void from(ActivityController<MainActivity> c, String from) {
        // newIntent delivers onNewIntent, and idling runs the fragment transactions it posts.
        c.newIntent(new Intent().putExtra("from", from));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tabSwitchByFrom() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        // "brand" shows the tab with the tag flag_fenlei.
        from(c, "brand");
        assertTrue(shown(main, "flag_fenlei"));
        BaseWeexFragment fenlei = (BaseWeexFragment) main.getSupportFragmentManager().findFragmentByTag("flag_fenlei");
        Wait.until(() -> fenlei.mWXSDKInstance.getPageName() != null);
        // The selectTab event is checked only after the looper has idled two seconds. It is the
        // last event, and index 1 is the tab asked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        WXSDKInstance.GlobalEvent select = fenlei.mWXSDKInstance.getGlobalEvents().get(fenlei.mWXSDKInstance.getGlobalEvents().size() - 1);
        assertEquals("selectTab", select.name);
        assertEquals(1, select.params.get("index"));

        from(c, "collection");
        // "collection" reuses the same tab and tells its page that collections changed.
        assertTrue(events(fenlei.mWXSDKInstance).contains("collectionUpdated"));
        from(c, "face_price");
        assertTrue(shown(main, "flag_search"));
        from(c, "personal_center");
        assertTrue(shown(main, "flag_my"));
        // An unknown "from" value falls back to the home tab.
        from(c, "anything");
        assertTrue(shown(main, "flag_home"));
        assertFalse(shown(main, "flag_my"));
    }

    @Test
    public void launchLinkOpensCodePageOrWebPage() {
        // An app-scheme link opens the native screen for its code, which loads the notification.js
        // page.
        Intent withCode = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("link", "bravitec://B2R_news_center");
        Robolectric.buildActivity(MainActivity.class, withCode).setup();
        Intent toNotification = nextStarted();
        assertEquals(NotificationActivity.class.getName(), toNotification.getComponent().getClassName());
        NotificationActivity notification = Robolectric.buildActivity(NotificationActivity.class, toNotification).setup().get();
        assertEquals("notification", notification.mWXSDKInstance.getPageName());
        assertTrue(notification.mWXSDKInstance.getBundleUrl().endsWith("/notification.js"));

        Intent withUrl = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("link", "https://m.shop.example/promo");
        Robolectric.buildActivity(MainActivity.class, withUrl).setup();
        Intent toWeb = nextStarted();
        assertEquals(CommonWebActivity.class.getName(), toWeb.getComponent().getClassName());
        assertEquals("https://m.shop.example/promo", toWeb.getStringExtra("url"));
    }

    @Test
    public void deepLinkOpensGoodsOnlyForACertifiedUser() {
        Uri link = Uri.parse("bravitec://goods?sellerGoodsId=2001");
        Intent fromBrowser = new Intent(Intent.ACTION_VIEW, link).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(MainActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(fromBrowser, 0).activityInfo.name);
        Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup();
        // When not logged in, the deep link leads to login instead of the goods screen.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        loginAs("1001");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // Once logged in, the same link sent to a running screen opens goods detail with the id
        // from its query.
        c.newIntent(new Intent(Intent.ACTION_VIEW, link));
        Intent toGoods = nextStarted();
        assertEquals(GoodsDetailActivity.class.getName(), toGoods.getComponent().getClassName());
        assertEquals("2001", toGoods.getStringExtra("sellerGoodsId"));
    }

    @Test
    public void recreatedActivityShowsANewHomeTab() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        HomeFragment before = home(c.get());
        // Recreation must show a fresh home fragment, not the instance from before.
        c.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(c.get(), "flag_home"));
        assertTrue(home(c.get()) != before);
    }

    @Test
    public void logoutByIntent() {
        loginAs("1001");
        // Push is resumed first, so isPushStopped afterwards proves that the logout stopped it.
        JPushInterface.resumePush(RuntimeEnvironment.getApplication());
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        HomeFragment home = home(c.get());
        // This value opens the personal tab and logs out: it sends the logout request, clears
        // isLogin, stops push and raises a logout event on the home page.
        from(c, "personal_center_logout");

        assertTrue(shown(c.get(), "flag_my"));
        Map<String, String> logout = Wait.forRequest("/user/appLoginOut");
        assertEquals("1001", logout.get("dealerId"));
        assertFalse(PreferenceUtil.getBoolean("isLogin", false));
        assertTrue(JPushInterface.isPushStopped(RuntimeEnvironment.getApplication()));
        assertTrue(events(home.mWXSDKInstance).contains("logout"));
    }

    @Test
    public void expiredLoginForcesLogout() {
        loginAs("1001");
        PreferenceUtil.putString("saaslg_", "token-1001");
        List<Object> expired = (List<Object>) server().state.get("expiredSessions");
        // The server now answers this token as expired. The list is cleared in finally.
        expired.add("token-1001");
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            HomeFragment home = home(main);
            // On expiry the screen restarts MainActivity as a new task on the personal tab, logs
            // out with the server, clears the dealer id and tells the home page.
            Wait.until(() -> "登录已过期".equals(ShadowToast.getTextOfLatestToast()));
            Intent toMain = nextStarted();
            assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
            assertEquals("personal_center", toMain.getStringExtra("from"));
            assertTrue((toMain.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            assertEquals("1001", Wait.forRequest("/user/appLoginOut").get("dealerId"));
            assertEquals("", PreferenceUtil.getString("dealerId", ""));
            Wait.until(() -> events(home.mWXSDKInstance).contains("logout"));
        } finally {
            expired.clear();
        }
    }

    @Test
    public void settingsLogoutResultGoesHomeAndReloads() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = home(main);
        WXSDKInstance before = home.mWXSDKInstance;
        // Switching to another tab first shows that the result handler is what brings the home tab
        // back.
        main.findViewById(R.id.bottom_layout_search).performClick();
        main.gotoSetting();
        Intent toSetting = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), toSetting.getComponent().getClassName());
        // This stands in for SettingActivity returning OK with result "ok" after a logout.
        shadowOf(main).receiveResult(toSetting, Activity.RESULT_OK, new Intent().putExtra("result", "ok"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(main, "flag_home"));
        // The home tab reloaded into a new Weex instance.
        assertTrue(home.mWXSDKInstance != before);
        assertEquals("home.ios", home.mWXSDKInstance.getPageName());
    }
}
