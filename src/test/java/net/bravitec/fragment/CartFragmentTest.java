/*
 * Tests the cart page both as a tab of the main screen and inside CartActivity, and the cart
 * server calls the goods screens make. call runs one Api request with a callback that stores the
 * raw answer, turning a failure into code -1, and waits for either outcome. addCart returns just
 * the answer's code, where 0 means accepted. The dealer's server-side cart list is shared state,
 * and tests that add lines clear it in a finally block. Broadcasts to the page go through post,
 * and fired checks that an event reached it.
 */
package net.bravitec.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.taobao.weex.WXSDKInstance;

import net.bravitec.activity.AuthResultActivity;
import net.bravitec.activity.CartActivity;
import net.bravitec.activity.LoginActivity;
import net.bravitec.activity.MainActivity;
import net.bravitec.activity.R;
import net.bravitec.http.Api;
import net.bravitec.activity.OrderScreenTestBase;
import net.bravitec.testsupport.Wait;
import net.bravitec.util.PreferenceUtil;

import org.junit.Test;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class CartFragmentTest extends OrderScreenTestBase {

    private MainActivity mainOnCartTab() {
        MainActivity main = launch(MainActivity.class, new Intent());
        main.findViewById(R.id.bottom_layout_cart).performClick();
        CartFragment cart = cart(main);
        Wait.until(() -> cart.mWXSDKInstance.getPageName() != null);
        return main;
    }

    private static CartFragment cart(MainActivity main) {
        // Runs the transaction from the tab click now, so the tag lookup can find the fragment.
        main.getSupportFragmentManager().executePendingTransactions();
        return (CartFragment) main.getSupportFragmentManager().findFragmentByTag("flag_cart");
    }

    /** Calls the server through the app's Api, as the goods screens do, and gives back the answer. */
    private static JSONObject call(Consumer<Api> request) {
        // A one-element array lets the callback hand its answer to the waiting code.
        final String[] answer = new String[1];
        request.accept(new Api(null, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> info) {
                answer[0] = info.result;
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Turning a failure into code -1 ends the wait below instead of leaving it to time
                // out.
                answer[0] = "{\"code\":-1}";
            }
        }));
        Wait.until(() -> answer[0] != null);
        return JSON.parseObject(answer[0]);
    }

    private static int addCart(String goodsId, String packageId, String num) {
        // Sends buyer 1001 with either a goods id or a package id and a quantity; the other
        // arguments stay blank or 0.
        return call(api -> api.add_cart("1001", goodsId, packageId, "", num, 0, "", "")).getIntValue("code");
    }

    @Test
    public void cartTabRendersTheCartPageAndReportsTabSwitches() {
        loginAs("1001");
        MainActivity main = mainOnCartTab();
        WXSDKInstance page = cart(main).mWXSDKInstance;
        assertTrue(page.getBundleUrl().endsWith("/cart.js"));
        // Shown as a tab, the page is told back is false; inside CartActivity it is true.
        assertEquals(false, page.getOptions().get("back"));
        assertEquals("1001", page.getOptions().get("dealerId"));

        // Leaving the cart tab and coming back fires tabSwitch into the same page instance.
        main.findViewById(R.id.bottom_layout_home).performClick();
        main.findViewById(R.id.bottom_layout_cart).performClick();
        assertTrue(fired(page, "tabSwitch"));
    }

    @Test
    public void cartScreenHasBackAndRefreshesWhenSomethingIsAdded() {
        loginAs("1001");
        CartActivity screen = launch(CartActivity.class, new Intent());
        // CartActivity hosts the cart fragment in its content container.
        CartFragment cart = (CartFragment) screen.getSupportFragmentManager().findFragmentById(R.id.content);
        Wait.until(() -> cart.mWXSDKInstance.getPageName() != null);
        assertEquals("cart", cart.mWXSDKInstance.getPageName());
        assertEquals(true, cart.mWXSDKInstance.getOptions().get("back"));

        post("kNotificationAddCart", "");
        assertTrue(fired(cart.mWXSDKInstance, "addCart"));
    }

    @Test
    public void refreshCartShowsTheServersCountOfCartLines() {
        loginAs("1001");
        List<Object> cart = (List<Object>) dealer("1001").get("cart");
        try {
            // The line is added before the tab opens, so the first badge count is 1.
            assertEquals(0, addCart("2001", "", "2"));
            MainActivity main = mainOnCartTab();
            View tab = main.findViewById(R.id.bottom_layout_cart);
            TextView badge = tab.findViewById(R.id.mes_text);
            Wait.until(() -> "1".equals(badge.getText().toString()));
            // Adding the same goods again merges into the existing line: 2 + 4 = 6, still one
            // line.
            assertEquals(0, addCart("2001", "", "4"));   // same line, num 6
            assertEquals(0, addCart("", "61", "1"));      // a package
            // The page's refresh_cart request makes the tab fetch the count again: one merged line
            // plus the package gives 2.
            post("cartPage", "{\"type\":\"refresh_cart\"}");
            Wait.until(() -> "2".equals(badge.getText().toString()));
            assertEquals(View.VISIBLE, tab.findViewById(R.id.mes_layout).getVisibility());
            // The same count is also stored in the cartNum preference.
            assertEquals(2, PreferenceUtil.getInt("cartNum"));
            assertEquals(6, ((Map<String, Object>) cart.get(0)).get("num"));
        } finally {
            cart.clear();
        }
    }

    @Test
    public void cartListGroupsLinesAndPricesPackages() {
        // No login here; the Api calls pass buyer 1001 directly.
        List<Object> cart = (List<Object>) dealer("1001").get("cart");
        try {
            assertEquals(0, addCart("2002,2007,", "", "1"));   // a fixed combination: each item once
            assertEquals(0, addCart("", "61", "2"));
            // An unknown goods id and a quantity of 0 are both refused with code 1 and add
            // nothing.
            assertEquals(1, addCart("9999", "", "1"));
            assertEquals(1, addCart("2001", "", "0"));
            JSONArray groups = call(api -> api.get_cart_list("1001")).getJSONArray("data");
            // Plain goods lines and the package come back as two separate groups.
            assertEquals(2, groups.size());
            JSONArray plain = groups.getJSONObject(0).getJSONArray("list");
            assertEquals("Atlas 螺丝刀套装", plain.getJSONObject(0).getString("goodsName"));
            assertEquals("58.00", plain.getJSONObject(0).getString("salePrice"));
            assertEquals(2, plain.size());
            JSONObject pack = groups.getJSONObject(1).getJSONArray("list").getJSONObject(0);
            assertEquals(3, pack.getIntValue("activityType"));
            assertEquals("118.00", pack.getString("price"));      // 2 x 35.00 + 58.00 - 10.00
            // The package was added twice, so its first goods line counts 2 × 2 = 4, which matches
            // the 2 × 35.00 in the package price.
            assertEquals(4, pack.getJSONArray("goodsList").getJSONObject(0).getIntValue("num"));
        } finally {
            cart.clear();
        }
    }

    @Test
    public void cartAsksForLoginOrCertification() {
        MainActivity main = mainOnCartTab();
        // A guest's login request from the tab opens the login screen from the main activity.
        post("cartPage", "{\"type\":\"login\"}");
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // the cart's own screen opens the login itself
        CartActivity screen = launch(CartActivity.class, new Intent());
        post("cartPage", "{\"type\":\"login\"}");
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        loginAs("1001");
        // A logged-in dealer whose checkStatus is "2" is sent to the certification result screen
        // instead of login.
        PreferenceUtil.putString("checkStatus", "2");
        post("cartPage", "{\"type\":\"login\"}");
        assertEquals(AuthResultActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
