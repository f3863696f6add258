/*
 * Drives MainActivity's Home tab, found by tag "flag_home", and checks four kinds of behaviour. An
 * empty "HomeGoLogin" params value opens login or the certification result. "scan" asks for
 * permissions and opens ScanActivity. "statusBarShow" and "statusBarNoShow" set the window's
 * status bar colour. Activity lifecycle steps, new intents and "Login_Action" broadcasts turn into
 * global events on the page. homeGoLogin idles the main looper after each broadcast, so receivers
 * and the work they post have run before a test asserts.
 */
package net.bravitec.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.taobao.weex.WXSDKInstance;

import net.bravitec.activity.AuthResultActivity;
import net.bravitec.activity.LoginActivity;
import net.bravitec.activity.MainActivity;
import net.bravitec.activity.NotificationActivity;
import net.bravitec.activity.R;
import net.bravitec.activity.ScanActivity;
import net.bravitec.testsupport.AppTest;
import net.bravitec.testsupport.Wait;
import net.bravitec.util.MyLifecycleHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The Home tab's Weex page: its global events and the "HomeGoLogin" broadcasts the page sends. */
public class HomeFragmentTest extends AppTest {

    /**
     * The wait checks the instance for null before reading its page name, so it works even while
     * the fragment has not created its instance yet.
     */
    private static HomeFragment home(Activity main) {
        HomeFragment home = (HomeFragment) ((MainActivity) main).getSupportFragmentManager().findFragmentByTag("flag_home");
        Wait.until(() -> home.mWXSDKInstance != null && home.mWXSDKInstance.getPageName() != null);
        return home;
    }

    /**
     * Event names in the order they were sent, which is used for checks that only need to know an
     * event happened at some point.
     */
    private static List<String> events(WXSDKInstance page) {
        List<String> names = new ArrayList<>();
        for (WXSDKInstance.GlobalEvent e : page.getGlobalEvents()) names.add(e.name);
        return names;
    }

    /**
     * Returns the newest global event. It throws on a page that has no events, because the index
     * would be -1.
     */
    private static WXSDKInstance.GlobalEvent last(WXSDKInstance page) {
        return page.getGlobalEvents().get(page.getGlobalEvents().size() - 1);
    }

    /**
     * Local broadcasts are delivered on the main looper, so idling it makes the fragment's
     * receiver run before this returns.
     */
    private static void homeGoLogin(Activity main, String params) {
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("HomeGoLogin").putExtra("params", params));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loginGateThenLoginResultReloadsThePage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = home(main);
        // Keeps the first instance so the test can prove that the login result replaces it rather
        // than re-rendering it in place.
        WXSDKInstance before = home.mWXSDKInstance;
        homeGoLogin(main, "");
        ShadowActivity.IntentForResult toLogin = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), toLogin.intent.getComponent().getClassName());
        assertEquals(MainActivity.REQUESTCODE_LG, toLogin.requestCode);

        loginAs("1001");
        // After RESULT_OK, the fragment renders a new "home.ios" instance whose options carry the
        // logged-in dealerId.
        shadowOf(main).receiveResult(toLogin.intent, Activity.RESULT_OK, new Intent().putExtra("result", "ok"));
        assertNotSame(before, home.mWXSDKInstance);
        assertEquals("home.ios", home.mWXSDKInstance.getPageName());
        assertEquals("1001", home.mWXSDKInstance.getOptions().get("dealerId"));
    }

    @Test
    public void uncertifiedUserIsSentToTheAuthResult() {
        // Changes dealer 1001's info map in place. The finally block puts "1" back so later tests
        // get the certified dealer again.
        Map<String, Object> info = (Map<String, Object>) dealer("1001").get("info");
        info.put("checkStatus", "3"); // certification under review
        try {
            loginAs("1001");
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            home(main);
            // A logged-in user whose certification is not approved is sent to AuthResultActivity
            // instead of LoginActivity.
            homeGoLogin(main, "");
            assertEquals(AuthResultActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        } finally {
            info.put("checkStatus", "1");
        }
    }

    @Test
    public void scanResultGoesBackToThePage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = home(main);
        // Run while logged out, so scanning does not pass through the login gate.
        homeGoLogin(main, "scan");
        // First use: the user allows camera and storage, and the scanner opens.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // Grants the permissions in the shadow application, then reports the result. A new int
        // array holds only zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every permission
        // counts as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        ShadowActivity.IntentForResult toScan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ScanActivity.class.getName(), toScan.intent.getComponent().getClassName());
        // The scanner's result string comes back to the page as "scan_callback" with the text
        // under "scanResult".
        shadowOf(main).receiveResult(toScan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "https://m.shop.example/goods?sellerGoodsId=2001"));
        WXSDKInstance.GlobalEvent scan = last(home.mWXSDKInstance);
        assertEquals("scan_callback", scan.name);
        assertEquals("https://m.shop.example/goods?sellerGoodsId=2001", scan.params.get("scanResult"));

        // Second use: the permissions are already granted, so the scanner is started straight
        // away.
        homeGoLogin(main, "scan");
        // An empty scan result is not forwarded. A toast is shown instead.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("result", ""));
        assertEquals("解析二维码失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void statusBarStyleFollowsThePage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = home(main);
        // A first "statusBarShow" leaves the status bar transparent and sets
        // isStatusBarTransparent.
        homeGoLogin(main, "statusBarShow");
        assertEquals(Color.TRANSPARENT, main.getWindow().getStatusBarColor());
        assertTrue(home.isStatusBarTransparent);

        // The colour depends on the order of the messages: "statusBarShow" sent after
        // "statusBarNoShow" gives status_bar_color, and "statusBarNoShow" after that gives
        // transparent again.
        homeGoLogin(main, "statusBarNoShow");
        homeGoLogin(main, "statusBarShow");
        assertEquals(ContextCompat.getColor(main, R.color.status_bar_color), main.getWindow().getStatusBarColor());
        assertFalse(home.isStatusBarTransparent);
        homeGoLogin(main, "statusBarNoShow");
        assertEquals(Color.TRANSPARENT, main.getWindow().getStatusBarColor());
        assertTrue(home.isStatusBarTransparent);
    }

    @Test
    public void globalEventsOfTheHomePage() throws Exception {
        // mFinalCount is static, so setInt takes null as the target object.
        Field started = MyLifecycleHandler.class.getDeclaredField("mFinalCount");
        started.setAccessible(true);
        started.setInt(null, 0); // activities left started by earlier tests would count
        loginAs("1001");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        HomeFragment home = home(c.get());
        WXSDKInstance page = home.mWXSDKInstance;
        // "refresh_height" is among the events sent after the first render.
        assertTrue(events(page).contains("refresh_height"));

        // With the counter reset, stopping and restarting the only started activity counts as the
        // app coming back, so the page gets "appEnterForeground".
        c.pause().stop();
        c.restart().resume();
        assertEquals("appEnterForeground", last(page).name);

        // NotificationActivity stays started while MainActivity stops and restarts, so the app
        // never went to the background and the page gets "viewAppear" instead.
        ActivityController<NotificationActivity> other = Robolectric.buildActivity(NotificationActivity.class).setup();
        c.pause().stop();
        c.restart().resume();
        other.pause().stop();
        assertEquals("viewAppear", last(page).name);

        // A new intent on MainActivity reaches the Home page as "tabSwitch" once the looper is
        // idle.
        c.newIntent(new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("tabSwitch", last(page).name);

        // A "Login_Action" broadcast of type "login" becomes a "login" event carrying the dealer's
        // id and authentication state.
        LocalBroadcastManager.getInstance(c.get()).sendBroadcast(new Intent("Login_Action").putExtra("login_type", "login"));
        shadowOf(Looper.getMainLooper()).idle();
        Map<String, Object> login = last(page).params;
        assertEquals("login", last(page).name);
        assertEquals("1001", login.get("dealerId"));
        assertEquals("1", login.get("authenticationState"));
    }
}
