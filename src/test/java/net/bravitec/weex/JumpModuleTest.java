/*
 * Drives JumpModule as a Weex page would, then reads back which activity Robolectric recorded as
 * started. A named start turns JSON extras into typed intent extras. Page codes in CODES map to
 * screens, and a login and certification gate applies to every code except those in OPEN and the
 * register and login codes. The scan code sends a local broadcast instead of starting an activity.
 * Links with the bravitec scheme in a web view go through the same code table. AppTest clears the
 * session before each test, so every test starts as a guest unless it calls loginAs.
 */
package net.bravitec.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import net.bravitec.activity.BeanRuleActivity;
import net.bravitec.activity.R;
import net.bravitec.testsupport.AppTest;
import net.bravitec.util.UserInfoManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

public class JumpModuleTest extends AppTest {

    /** Code, screen, and the extra it adds (key, value) if any. */
    private static final String[][] CODES = {
            {"B2R_moringmarket_index", "MorningListActivity"}, {"B2R_groupon_index", "GroupActivity"},
            {"B2R_groupon_detail", "GroupDetailActivity"}, {"B2R_clearStore_index", "ClearStoreActivity"},
            {"B2R_clearStore_detail", "ClearStoreActivity"}, {"B2R_search_list", "ShopListActivity"},
            {"B2R_goods_detail", "GoodsDetailActivity"}, {"B2R_sale_index", "SpecialSaleActivity"},
            {"B2R_jf_index", "ExchangeActivity"}, {"B2R_sign_in", "CommonWeexActivity", "pageName", "sign-page"},
            {"B2R_category_lectotype", "MainActivity", "from", "category"}, {"B2R_brand_lectotype", "MainActivity", "from", "brand"},
            {"B2R_vedio_live", "com.tencent.qcloud.xiaozhibo.ui.TCMainActivity"}, {"B2R_news_center", "NotificationActivity"},
            {"B2R_order_list", "OrderManagerActivity"}, {"B2R_faceprice", "MainActivity", "from", "face_price"},
            {"B2R_user_center", "MainActivity", "from", "personal_center"}, {"B2R_invitation", "InvitationActivity"},
            {"B2R_after_sale_list", "AfterSaleListActivity"}, {"B2R_my_balance", "BalanceDetailActivity"},
            {"B2R_my_credit", "MyCreditActivity"}, {"B2R_my_score", "CommonWeexActivity", "pageName", "my-integral"},
            {"B2R_my_coupon", "MyCouponActivity"}, {"B2R_my_gift_record", "GetGiftRecordActivity"},
            {"B2R_my_voucher", "CommonWeexActivity", "pageName", "my-voucher"},
            {"B2R_standing", "CommonWeexActivity", "pageName", "my-collections"},
            {"B2R_buy_history", "CommonWeexActivity", "pageName", "my-buy-history"},
            {"B2R_my_member_center", "MyGradeActivity"},
            {"B2R_take_photo_order", "CommonWeexAddressSelectActivity", "pageName", "take-photo-order"},
            {"B2R_coupon_market", "CouponMarketActivity"}, {"B2R_register", "MainActivity"}, {"B2R_login", "MainActivity"}};

    /** Codes that open their screen without a login or certification. */
    private static final List<String> OPEN = Arrays.asList("B2R_groupon_index", "B2R_category_lectotype",
            "B2R_brand_lectotype", "B2R_vedio_live", "B2R_news_center", "B2R_order_list", "B2R_faceprice", "B2R_user_center");

    /**
     * Removes and returns the oldest unconsumed activity start, or null when none is pending.
     * Every start must be consumed in order, or later assertions would read the wrong intent.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String screen(Intent intent) {
        // Screens in the app's activity package are compared by short name; others, like the
        // live-video screen, stay fully qualified.
        String name = intent.getComponent().getClassName();
        return name.startsWith("net.bravitec.activity.") ? name.substring("net.bravitec.activity.".length()) : name;
    }

    /** The module as a page calls it. */
    private static JumpModule module() {
        JumpModule module = new JumpModule();
        // The module is created without a page, so it is given an instance built on the
        // application context.
        module.mWXSDKInstance = new WXSDKInstance(RuntimeEnvironment.getApplication());
        return module;
    }

    @Test
    public void opensAScreenByNameWithTypedExtras() {
        // Trace of the extras: the strings "true" and "false" arrive as booleans, "setting" stays
        // a string, and the number 3 arrives as the string "3".
        module().wxStartActivity("CommonWeexActivity", "{\"pageName\":\"setting\",\"refresh\":\"true\",\"edit\":\"false\",\"num\":3}");
        Intent intent = next();
        assertEquals("CommonWeexActivity", screen(intent));
        // The context is the application, and Android starts an activity from a non-activity
        // context only with FLAG_ACTIVITY_NEW_TASK.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("setting", intent.getStringExtra("pageName"));
        assertTrue(intent.getBooleanExtra("refresh", false));
        assertFalse(intent.getBooleanExtra("edit", true));
        assertEquals("3", intent.getStringExtra("num"));

        JSCallback picked = data -> { };
        // The callback form with empty extras still opens the screen. It stores the callback in
        // JSCallbackManager under the screen's short name, which assertSame checks by identity.
        module().wxStartActivity("CouponMarketActivity", "", picked);
        assertEquals("CouponMarketActivity", screen(next()));
        assertSame(picked, JSCallbackManager.getInstance().getJsCallback("CouponMarketActivity"));
    }

    @Test
    public void pageCodesOpenTheirScreensForACertifiedDealer() {
        // Dealer 1001 comes from the server's seed state; loginAs copies its status into
        // preferences and UserInfoManager.
        loginAs("1001");
        for (String[] code : CODES) {
            // Every code gets the same extras, and they must reach each intent unchanged,
            // alongside any extra the table adds for that code.
            module().wxStartActivityByCode(code[0], "{\"sellerGoodsId\":\"2001\"}");
            Intent intent = next();
            // The code is the assertion message, so a failure names the code that went to the
            // wrong screen.
            assertEquals(code[0], code[1], screen(intent));
            assertEquals(code[0], "2001", intent.getStringExtra("sellerGoodsId"));
            // Four-entry rows name an extra the module adds itself; for example, B2R_sign_in must
            // carry pageName=sign-page.
            if (code.length > 2) assertEquals(code[0], code[3], intent.getStringExtra(code[2]));
        }
        module().wxStartActivityByCode("B2R_unknown", "");
        module().wxStartActivityByCode("", "");
        // An unknown code and an empty code both start nothing. A single null check covers both,
        // because next() returns whichever start came first.
        assertNull(next());
    }

    @Test
    public void gatedCodesSendGuestsToLoginAndUncertifiedDealersToAuthResult() {
        // The session is still the empty one, so each code is tried as a guest.
        for (String[] code : CODES) {
            module().wxStartActivityByCode(code[0], "");
            Intent intent = next();
            if (code[0].equals("B2R_register")) {
                assertEquals("RegisterActivity", screen(intent));
                // The default of true makes a missing isForForgot extra fail as well as a true
                // one.
                assertFalse(intent.getBooleanExtra("isForForgot", true));
            } else if (code[0].equals("B2R_login")) {
                assertEquals("LoginActivity", screen(intent));
            } else if (OPEN.contains(code[0])) {
                assertEquals(code[0], code[1], screen(intent));
            } else {
                // Every gated code sends a guest to LoginActivity marked from=module.
                assertEquals(code[0], "LoginActivity", screen(intent));
                assertEquals("module", intent.getStringExtra("from"));
            }
        }

        loginAs("1001");
        // Statuses 0, 2 and 3 are each tried against the whole table.
        for (String status : new String[]{"0", "2", "3"}) {
            UserInfoManager.getUserInfoManager().setCheckStatus(status);
            for (String[] code : CODES) {
                module().wxStartActivityByCode(code[0], "");
                // For example, with status 2, B2R_login still expects MainActivity and
                // B2R_groupon_index expects GroupActivity, while B2R_my_coupon expects
                // AuthResultActivity.
                String expected = OPEN.contains(code[0]) || code[0].equals("B2R_register") || code[0].equals("B2R_login")
                        ? code[1] : "AuthResultActivity";
                assertEquals(code[0] + " " + status, expected, screen(next()));
            }
        }
    }

    @Test
    public void scanCodeAsksTheHomeTabToScan() {
        loginAs("1001");
        // A one-element array lets the anonymous receiver hand back what it read.
        String[] params = new String[1];
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                params[0] = intent.getStringExtra("params");
            }
        };
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        // The scan request travels under the HomeGoLogin action, and only its params extra is
        // read.
        broadcasts.registerReceiver(receiver, new IntentFilter("HomeGoLogin"));
        try {
            module().wxStartActivityByCode("B2R_scan_get_goods", "");
            // LocalBroadcastManager delivers on the main looper, so the receiver runs only once
            // the looper is idled.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals("scan", params[0]);
            // The scan code must not start any activity.
            assertNull(next());
        } finally {
            broadcasts.unregisterReceiver(receiver);
        }
    }

    @Test
    public void webViewLinksOpenScreensByCode() {
        loginAs("1001");
        // setup runs the full lifecycle, so the activity's WebViewClient is installed before the
        // links are tried.
        BeanRuleActivity rules = Robolectric.buildActivity(BeanRuleActivity.class).setup().get();
        WebView web = rules.findViewById(R.id.webview);
        // true means the client handles the link itself; the query fields sellerGoodsId and
        // activityId become string extras.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "bravitec://B2R_goods_detail?sellerGoodsId=2002&activityId=9"));
        Intent intent = next();
        assertEquals("GoodsDetailActivity", screen(intent));
        assertEquals("2002", intent.getStringExtra("sellerGoodsId"));
        assertEquals("9", intent.getStringExtra("activityId"));

        // A code with no query string still maps to its screen.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "bravitec://B2R_vedio_live");
        assertEquals("com.tencent.qcloud.xiaozhibo.ui.TCMainActivity", screen(next()));

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://m.shop.example/rule2.html");
        // An https link is not a code, so the web view ends up loading the address itself.
        assertEquals("https://m.shop.example/rule2.html", shadowOf(web).getLastLoadedUrl());
        // With a scheme other than bravitec, even a valid code starts nothing.
        JumpModule.nativeStartActivityByCode("other://B2R_goods_detail");
        assertNull(next());
    }
}
