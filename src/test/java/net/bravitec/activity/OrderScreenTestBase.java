package net.bravitec.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.taobao.weex.WXSDKInstance;

import butterknife.internal.DebouncingOnClickListener;

import net.bravitec.testsupport.AppTest;
import net.bravitec.weex.JumpModule;
import net.bravitec.weex.WXHttpUtilsModule;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Helpers for the cart, order and payment screen tests: start screens as the app does, act as their Weex page. */
public abstract class OrderScreenTestBase extends AppTest {

    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** Starts the screen; it is destroyed after the test, so its receivers don't hear later tests. */
    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /** Starts the screen a started-activity intent names, as the system would. */
    protected Activity launch(Intent intent) {
        try {
            return launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The user comes back to the screen from one it opened. */
    protected void comeBackTo(Activity screen) {
        for (ActivityController<?> c : screens) if (c.get() == screen) c.pause().resume();
    }

    /** ButterKnife's click debounce is static; a test that ended before its re-enable ran would leave clicks off. */
    @Before
    public void clicksOn() throws Exception {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
    }

    @After
    public void destroyScreens() {
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
    }

    /** What a Weex page's JumpModule.wxStartActivity starts. */
    protected static Intent jump(String activityName, String json) {
        JumpModule module = new JumpModule();
        module.mWXSDKInstance = new WXSDKInstance(RuntimeEnvironment.getApplication());
        module.wxStartActivity(activityName, json);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static Intent byCode(String code, String json) {
        new JumpModule().wxStartActivityByCode(code, json);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A page's WXHttpUtilsModule.postNotificationName; the local broadcast arrives through the main looper. */
    protected static void post(String name, String json) {
        new WXHttpUtilsModule().postNotificationName(name, json);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static boolean fired(WXSDKInstance page, String event) {
        for (WXSDKInstance.GlobalEvent e : page.getGlobalEvents()) {
            if (e.name.equals(event)) return true;
        }
        return false;
    }

    protected static String startedClass(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }
}
