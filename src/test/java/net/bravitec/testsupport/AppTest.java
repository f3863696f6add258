package net.bravitec.testsupport;

import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;

import butterknife.internal.DebouncingOnClickListener;

import net.bravitec.util.PreferenceUtil;
import net.bravitec.util.RxBus;
import net.bravitec.util.UserInfoManager;
import net.bravitec.weex.JumpModule;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;

import java.lang.reflect.Constructor;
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
        // Cached preferences and the app-wide LocalBroadcastManager (with the receivers of earlier
        // tests' screens) start anew for each test.
        reset(PreferenceUtil.class, "mSharedPreferences");
        reset(LocalBroadcastManager.class, "mInstance");
        reset(JumpModule.class, "localBroadcastManager");
        // So does the RxBus, whose subscribers are the screens of earlier tests.
        Constructor<RxBus> bus = RxBus.class.getDeclaredConstructor();
        bus.setAccessible(true);
        Field busInstance = Class.forName(RxBus.class.getName() + "$Holder").getDeclaredField("instance");
        busInstance.setAccessible(true);
        busInstance.set(null, bus.newInstance());
        // ButterKnife's click debounce is re-enabled by a posted runnable an earlier test may leave unrun.
        Field debounce = DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.set(null, true);
        // FileProvider keeps the roots it found under an earlier test's folders.
        Field fileRoots = FileProvider.class.getDeclaredField("sCache");
        fileRoots.setAccessible(true);
        ((Map<?, ?>) fileRoots.get(null)).clear();
        UserInfoManager.getUserInfoManager().clearData();
        server().requests.clear();
    }

    private static void reset(Class<?> owner, String staticField) throws Exception {
        Field f = owner.getDeclaredField(staticField);
        f.setAccessible(true);
        f.set(null, null);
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
