/*
 * Opens the My tab and checks that it renders the "userprofile" Weex page from its bundle URL,
 * with the logged-in dealer's id, authentication state and statusHeight as options. It then checks
 * that tab switches and "Login_Action" broadcasts of type login and loginOut reach that page as
 * global events. It ends by sending a REFRESH_MSG broadcast and an RxBus UpdateHomePageEvent, and
 * checks only that the fragment still shows the same page afterwards.
 */
package net.bravitec.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.taobao.weex.WXSDKInstance;

import net.bravitec.activity.MainActivity;
import net.bravitec.activity.R;
import net.bravitec.event.UpdateHomePageEvent;
import net.bravitec.testsupport.AppTest;
import net.bravitec.testsupport.Wait;
import net.bravitec.util.RxBus;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyFragmentTest extends AppTest {

    /**
     * The newest global event. This throws on a page with no events, because the index would be
     * -1.
     */
    private static WXSDKInstance.GlobalEvent last(WXSDKInstance page) {
        return page.getGlobalEvents().get(page.getGlobalEvents().size() - 1);
    }

    @Test
    public void myTabRendersTheProfilePageAndRelaysEvents() {
        loginAs("1001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.bottom_layout_my).performClick();
        // The fragment is added only after the click, so the test waits for it before casting.
        Wait.until(() -> main.getSupportFragmentManager().findFragmentByTag("flag_my") != null);
        MyFragment my = (MyFragment) main.getSupportFragmentManager().findFragmentByTag("flag_my");
        Wait.until(() -> my.mWXSDKInstance.getPageName() != null);
        WXSDKInstance page = my.mWXSDKInstance;
        assertEquals("userprofile", page.getPageName());
        assertEquals("https://api.mall.example/V3/weex/saas/userprofile.js", page.getBundleUrl());
        assertEquals("1001", page.getOptions().get("dealerId"));
        assertEquals("1", page.getOptions().get("authenticationState"));
        assertTrue(page.getOptions().containsKey("statusHeight"));

        main.findViewById(R.id.bottom_layout_home).performClick();
        main.findViewById(R.id.bottom_layout_my).performClick();
        assertEquals("tabSwitch", last(page).name);

        // Local broadcasts are delivered on the main looper, so idle is needed before the event
        // can be read.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("Login_Action").putExtra("login_type", "login"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("login", last(page).name);
        // The login event carries the dealer's display name as well as the event name.
        assertEquals("Example Trading Co.", last(page).params.get("dealerName"));
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("Login_Action").putExtra("login_type", "loginOut"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("logout", last(page).name);

        // a push notification's refresh and a home-page update reach the tab without its native views
        main.sendBroadcast(new Intent("android.intent.action.REFRESH_MSG"));
        RxBus.getInstance().post(new UpdateHomePageEvent());
        // Idling lets the broadcast receivers, and any main-thread work from the RxBus post, run
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        // Reads my.mWXSDKInstance again rather than the saved page, so the check holds even if the
        // fragment swapped its instance.
        assertEquals("userprofile", my.mWXSDKInstance.getPageName());
    }
}
