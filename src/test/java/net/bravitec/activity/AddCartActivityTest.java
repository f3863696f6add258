/*
 * Drives Weex module calls the way a page would, then builds whichever activity the call started
 * from the application's next started intent. It checks what that screen hands to its Weex
 * instance or shows on screen. The chooseCount test also follows the callback path: a notification
 * posted through the module reaches the callback that was given to chooseCount. The one controller
 * field holds the quantity screen so that it can be torn down after each test.
 */
package net.bravitec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import net.bravitec.activity.wxapi.WXEntryActivity;
import net.bravitec.testsupport.AppTest;
import net.bravitec.util.PreferenceUtil;
import net.bravitec.weex.JumpModule;
import net.bravitec.weex.WXHttpUtilsModule;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


/** The quantity chooser a page opens with chooseCount, and the other small screens pages open: web page, wallet, WeChat return. */
public class AddCartActivityTest extends AppTest {

    /**
     * Set only by chooseCount; the other tests build screens without keeping their controllers.
     */
    private ActivityController<AddCartActivity> screen;

    @After
    public void destroyScreen() {
        // Null when the test never called chooseCount; otherwise the screen is taken through
        // pause, stop and destroy in that order.
        if (screen != null) screen.pause().stop().destroy();
    }

    private static Intent started() {
        // Module calls start screens from the application context, so the intent is read from the
        // application's shadow; each call removes one intent from that queue.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private AddCartActivity chooseCount(Object[] handedBack) {
        // The first argument becomes the page's goods option and the second its params option; the
        // lambda stores whatever the screen later hands back in slot 0 of the caller's array.
        new WXHttpUtilsModule().chooseCount("{\"sellerGoodsId\":\"2002\",\"title\":\"Atlas 螺丝刀套装\"}", "{\"activityType\":0}",
                data -> handedBack[0] = data);
        // Built from the intent chooseCount just started, so the screen gets the extras the module
        // put on it.
        screen = Robolectric.buildActivity(AddCartActivity.class, started()).setup();
        return screen.get();
    }

    @Test
    public void chosenQuantityIsHandedBackToTheCallingPage() {
        // A one-slot array lets the lambda write the result back where this test can read it.
        Object[] handedBack = new Object[1];
        AddCartActivity addCart = chooseCount(handedBack);
        assertEquals("add-cart", addCart.mWXSDKInstance.getPageName());
        assertTrue(((String) addCart.mWXSDKInstance.getOptions().get("goods")).contains("2002"));
        assertEquals("{\"activityType\":0}", addCart.mWXSDKInstance.getOptions().get("params"));

        // The completion notification is what triggers the chooseCount callback; its num of 3 must
        // come back unchanged in the callback's JSON object.
        new WXHttpUtilsModule().postNotificationName("kNotificationChooseCountComplete", "{\"sellerGoodsId\":\"2002\",\"num\":\"3\"}");
        assertEquals("3", ((JSONObject) handedBack[0]).getString("num"));
    }

    @Test
    public void h5PageShowsTitleAndLoadsUrl() {
        // An empty second argument still leaves the screen with the title asserted below.
        new WXHttpUtilsModule().showH5("https://www.shop.example/activity/1.html", "");
        CommonWebActivity web = Robolectric.buildActivity(CommonWebActivity.class, started()).setup().get();
        assertEquals("示例商城", ((TextView) web.findViewById(R.id.titlebar_tv_title)).getText().toString());
        assertEquals("https://www.shop.example/activity/1.html", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        web.findViewById(R.id.titlebar_bt_close).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void walletPageGetsBalances() {
        loginAs("1001");
        PreferenceUtil.putString("balance", "300.00");
        PreferenceUtil.putInt("couponNum", 2);
        new JumpModule().wxStartActivity("MyWalletActivity", "");
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class, started()).setup().get();
        assertEquals("my-wallet", wallet.mWXSDKInstance.getPageName());
        assertEquals("300.00", wallet.mWXSDKInstance.getOptions().get("balance"));
        // The coupon count stays an Integer in the options, so it is compared with the int 2
        // rather than a string.
        assertEquals(2, wallet.mWXSDKInstance.getOptions().get("couponNum"));
        assertEquals("1001", wallet.mWXSDKInstance.getOptions().get("dealerId"));
    }

    @Test
    public void weChatReturnClosesAtOnce() {
        // Built with no intent at all; the screen is already finishing once setup returns.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
    }
}
