/*
 * Tests the cart tab of the main screen as an example of a Weex tab fragment. cartTab clicks the
 * bottom tab, idles so the fragment transaction runs, finds the fragment by its "flag_cart" tag
 * and waits until its page has a name. The tests cover the options and height the page is rendered
 * with, the page-view report and the relaying of login broadcasts. They also cover the reload
 * offered after a render error and a fresh render when the fragment's view is made again.
 */
package net.bravitec.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.weltetia.jdma.JDMaInterface;
import com.weltetia.jdma.minterface.PvInterfaceParam;

import net.bravitec.activity.MainActivity;
import net.bravitec.activity.R;
import net.bravitec.testsupport.AppTest;
import net.bravitec.testsupport.Wait;
import net.bravitec.util.DeviceInfoUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/** A tab page (here the cart tab) as the main screen shows it. */
public class BaseWeexFragmentTest extends AppTest {

    private static WXSDKInstance.GlobalEvent last(WXSDKInstance page) {
        List<WXSDKInstance.GlobalEvent> events = page.getGlobalEvents();
        // Unlike the helper in the activity tests, this throws an index error when no event has
        // fired.
        return events.get(events.size() - 1);
    }

    private static void loginBroadcast(String type) {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(new Intent("Login_Action").putExtra("login_type", type));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the cart tab and waits for its page to be rendered. */
    private static CartFragment cartTab(FragmentActivity main) {
        main.findViewById(R.id.bottom_layout_cart).performClick();
        // The tab click commits a fragment transaction; idling runs it so the tag lookup finds the
        // fragment.
        shadowOf(Looper.getMainLooper()).idle();
        CartFragment cart = (CartFragment) main.getSupportFragmentManager().findFragmentByTag("flag_cart");
        // The page name is only set once rendering starts, so the test waits for it before reading
        // the instance.
        Wait.until(() -> cart.mWXSDKInstance.getPageName() != null);
        return cart;
    }

    @Test
    public void tabPageRendersWithTheSessionFollowsLoginAndReportsItsView() {
        loginAs("1001");
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CartFragment cart = cartTab(main);
        WXSDKInstance page = cart.mWXSDKInstance;
        assertEquals("cart", page.getPageName());
        assertEquals("https://api.mall.example/V3/weex/saas/cart.js", page.getBundleUrl());
        Map<String, Object> options = page.getOptions();
        assertEquals("1001", options.get("dealerId"));
        assertEquals("buyer01", options.get("userName"));
        assertEquals("Example Trading Co.", options.get("dealerName"));
        assertEquals("1", options.get("authenticationState"));
        // The height field is declared on BaseWeexFragment, hence the cast; it must be positive
        // and equal to the height option.
        int height = ((BaseWeexFragment) cart).height;
        assertEquals(height, options.get("height"));
        assertTrue(height > 0);
        boolean heightSent = false;
        // refresh_height need not be the newest event, so every event is scanned and the result is
        // OR-ed into the flag.
        for (WXSDKInstance.GlobalEvent e : page.getGlobalEvents()) {
            heightSent |= e.name.equals("refresh_height") && Integer.valueOf(height).equals(e.params.get("height"));
        }
        assertTrue(heightSent);

        PvInterfaceParam view = JDMaInterface.getPvList().get(JDMaInterface.getPvList().size() - 1);
        assertEquals("cart", view.page_id);
        assertEquals("cart", view.page_name);
        // The page-view report uses the device id as pin, even though a dealer is logged in.
        assertEquals(DeviceInfoUtils.getDeviceId(main), view.pin);

        loginBroadcast("login");
        assertEquals("login", last(page).name);
        assertEquals("1001", last(page).params.get("dealerId"));
        assertEquals("buyer01", last(page).params.get("userName"));
        loginBroadcast("loginOut");
        assertEquals("logout", last(page).name);
        assertTrue(last(page).params.isEmpty());
    }

    @Test
    public void aFailedBundleDownloadOffersAReload() {
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CartFragment cart = cartTab(main);
        WXSDKInstance first = cart.mWXSDKInstance;
        // Simulates a bundle download error; the refresh container replaces the Weex container.
        first.onRenderError("-1002", "bundle download failed");
        assertEquals(View.VISIBLE, cart.mWeexRefreshPageContainer.getVisibility());
        assertEquals(View.GONE, cart.mWeexContainer.getVisibility());

        cart.mWeexRefreshPageBtn.performClick();
        // The reload runs on the main looper and completes within 600 ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The reload builds a new instance rather than rendering into the failed one.
        assertNotSame(first, cart.mWXSDKInstance);
        assertEquals("cart", cart.mWXSDKInstance.getPageName());
        assertEquals(View.GONE, cart.mWeexRefreshPageContainer.getVisibility());
        assertEquals(View.VISIBLE, cart.mWeexContainer.getVisibility());
    }

    @Test
    public void aTabWhoseViewIsMadeAgainRendersItsPageAgain() {
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CartFragment cart = cartTab(main);
        WXSDKInstance first = cart.mWXSDKInstance;

        // Each transaction is executed at once, so the detach removes the view and the attach
        // makes it again before the wait.
        main.getSupportFragmentManager().beginTransaction().detach(cart).commit();
        main.getSupportFragmentManager().executePendingTransactions();
        main.getSupportFragmentManager().beginTransaction().attach(cart).commit();
        main.getSupportFragmentManager().executePendingTransactions();
        // Waits for a new instance that has rendered the same cart page.
        Wait.until(() -> cart.mWXSDKInstance != first && "cart".equals(cart.mWXSDKInstance.getPageName()));
        // Exactly one child shows that the old rendered view was not left in the container.
        assertEquals(1, cart.mWeexContainer.getChildCount());
        assertEquals(View.VISIBLE, cart.mWeexContainer.getVisibility());
    }
}
