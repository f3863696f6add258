/*
 * Tests the login screen, which is driven by its Weex page. The page's form is simulated by
 * posting a login_page_broadcast notification through WXHttpUtilsModule. The tests then check the
 * /user/saasLogin/ request, the stored session preferences, UserInfoManager, the Login_Action
 * broadcast and the result returned to the caller. The screen is reached three ways: from
 * MainActivity.gotoLogin for a result, from MainActivity launch extras with saved credentials, and
 * from the module's login check.
 */
package net.bravitec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.taobao.weex.WXSDKInstance;

import net.bravitec.fragment.HomeFragment;
import net.bravitec.testsupport.AppTest;
import net.bravitec.testsupport.Wait;
import net.bravitec.util.Encrypt;
import net.bravitec.util.PreferenceUtil;
import net.bravitec.util.UserInfoManager;
import net.bravitec.weex.WXHttpUtilsModule;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LoginActivityTest extends AppTest {

    /**
     * Controllers of screens started through launch, kept so destroyScreens can take each one down
     * in lifecycle order.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** Starts the screen; it is destroyed after the test, so its receivers don't hear later tests. */
    private <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    @After
    public void destroyScreens() {
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
    }

    private static void pageSends(String loginName, String password) {
        // The JSON is built by concatenation with no escaping, so the values must not contain
        // quotes or backslashes.
        new WXHttpUtilsModule().postNotificationName("login_page_broadcast",
                "{\"loginName\":\"" + loginName + "\",\"password\":\"" + password + "\"}");
    }

    @Test
    public void loginFromMainStoresSessionAnnouncesAndReturnsOk() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("flag_home");
        Wait.until(() -> home.mWXSDKInstance != null);
        // The current home page instance is kept so the test can later prove the home tab loaded a
        // new one.
        WXSDKInstance homePage = home.mWXSDKInstance;
        final List<String> announced = new ArrayList<>();
        // Records the login_type extra of each Login_Action broadcast, in order.
        LocalBroadcastManager.getInstance(main).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                announced.add(intent.getStringExtra("login_type"));
            }
        }, new IntentFilter("Login_Action"));

        main.gotoLogin();
        // gotoLogin starts the login screen for a result with REQUESTCODE_LG. Robolectric does not
        // launch it, so the test does.
        ShadowActivity.IntentForResult toLogin = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MainActivity.REQUESTCODE_LG, toLogin.requestCode);
        LoginActivity login = launch(LoginActivity.class, toLogin.intent);
        assertEquals("login", login.mWXSDKInstance.getPageName());

        pageSends("buyer01", "Passw0rd");
        // The screen finishes only after the login response has been handled.
        Wait.until(login::isFinishing);

        Map<String, String> sent = Wait.forRequest("/user/saasLogin/");
        // The password is sent as its Encrypt.md5AndSha digest, not as typed.
        assertEquals(Encrypt.md5AndSha("Passw0rd"), sent.get("password"));
        assertTrue(PreferenceUtil.getBoolean("isLogin", false));
        assertEquals("1001", PreferenceUtil.getString("dealerId", ""));
        assertEquals("9001", PreferenceUtil.getString("loginId", ""));
        // The stored session is the one the server holds for dealer 1001.
        assertEquals(dealer("1001").get("session"), PreferenceUtil.getString("saaslg_", ""));
        UserInfoManager user = UserInfoManager.getUserInfoManager();
        assertTrue(user.isLogin());
        assertEquals("1001", user.getDealerId());
        assertEquals("1", user.getCheckStatus());
        // Exactly one broadcast, of type login.
        assertEquals("[login]", announced.toString());
        assertNotSame(homePage, home.mWXSDKInstance); // the home tab refreshed on UpdateHomePageEvent
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("ok", shadowOf(login).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void mainActivityWithSavedCredentialsLogsInAutomatically() {
        // The user_name and password extras make MainActivity start LoginActivity at once, with no
        // button pressed.
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("user_name", "buyer01").putExtra("password", "Passw0rd");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        Intent toLogin = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        LoginActivity login = launch(LoginActivity.class, toLogin);
        Wait.until(login::isFinishing);
        assertTrue(UserInfoManager.getUserInfoManager().isLogin());
        assertEquals("buyer01", PreferenceUtil.getString("userName", ""));
    }

    @Test
    public void fromModuleWrongPasswordShowsMessageAndStays() {
        final Boolean[] ok = new Boolean[1];
        // With no one logged in, the callback answers false at once and the module starts the
        // login screen from the application context.
        new WXHttpUtilsModule().checkLoginAndAuthentication1(data -> ok[0] = (Boolean) data);
        assertFalse(ok[0]);
        Intent toLogin = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        LoginActivity login = launch(LoginActivity.class, toLogin);
        // The screen passes from=module on to its page's options.
        assertEquals("module", login.mWXSDKInstance.getOptions().get("from"));

        pageSends("buyer01", "wrong-pass1");
        // A wrong password gives the server's message as a toast, and nothing is stored.
        Wait.until(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(PreferenceUtil.getBoolean("isLogin", false));
        assertFalse(UserInfoManager.getUserInfoManager().isLogin());
    }
}
