package net.bravitec.testsupport;

import net.bravitec.util.PreferenceUtil;
import net.bravitec.util.UserInfoManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;

import java.lang.reflect.Field;
import java.util.Map;

import shopserver.SharedServer;
import shopserver.ShopServer;

/**
 * Base of the app's tests: one server stand-in for the run, the app pointed at it, and the app's own
 * static state (cached preferences, session) fresh for each test.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTest {

    @BeforeClass
    public static void startServer() {
        SharedServer.get();
    }

    @Before
    public void freshState() throws Exception {
        Field prefs = PreferenceUtil.class.getDeclaredField("mSharedPreferences");
        prefs.setAccessible(true);
        prefs.set(null, null);
        UserInfoManager.getUserInfoManager().clearData();
        server().requests.clear();
    }

    protected static ShopServer server() {
        return SharedServer.get();
    }

    /** The seeded dealer's record in the server stand-in's state. */
    protected static Map<String, Object> dealer(String dealerId) {
        return (Map<String, Object>) ((Map<String, Object>) server().state.get("dealers")).get(dealerId);
    }

    /** Stores a logged-in, certified session for the dealer, in both places the app reads it. */
    protected static void loginAs(String dealerId) {
        Map<String, Object> dealer = dealer(dealerId);
        Map<String, Object> info = (Map<String, Object>) dealer.get("info");
        PreferenceUtil.putBoolean("isLogin", true);
        PreferenceUtil.putString("dealerId", dealerId);
        PreferenceUtil.putString("userName", (String) dealer.get("loginName"));
        PreferenceUtil.putString("loginName", (String) dealer.get("loginName"));
        PreferenceUtil.putString("dealerName", (String) info.get("dealerName"));
        PreferenceUtil.putString("checkStatus", (String) info.get("checkStatus"));
        UserInfoManager user = UserInfoManager.getUserInfoManager();
        user.setLogin(true);
        user.setDealerId(dealerId);
        user.setUserName((String) dealer.get("loginName"));
        user.setDealerName((String) info.get("dealerName"));
        user.setCheckStatus((String) info.get("checkStatus"));
    }
}
