/*
 * Exercises WXHttpUtilsModule, the bridge through which Weex pages read and write the session,
 * pass the login and certification gates, and send signed requests to the shared ShopServer. The
 * same bridge also posts local broadcasts and opens screens. Each test builds a fresh module on
 * the application context. Network answers come back on background threads, so results land in
 * one-element arrays and are awaited with Wait.until; the request the server received is then read
 * back with Wait.forRequest. Tests that add a dealer or cart lines to the server's state remove
 * them in finally blocks, because the server lives for the whole run.
 */
package net.bravitec.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;

import net.bravitec.activity.HelpDetailActivity;
import net.bravitec.activity.HelpWeexActivity;
import net.bravitec.http.Client;
import net.bravitec.testsupport.AppTest;
import net.bravitec.testsupport.Wait;
import net.bravitec.util.Encrypt;
import net.bravitec.util.PreferenceUtil;
import net.bravitec.util.UserInfoManager;

import org.apache.http.HttpRequestInterceptor;
import org.apache.http.impl.client.DefaultHttpClient;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class WXHttpUtilsModuleTest extends AppTest {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Removes and returns the oldest unconsumed activity start, or null when none is pending.
     */
    private static Intent next() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** The module as a page calls it. */
    private static WXHttpUtilsModule module() {
        WXHttpUtilsModule module = new WXHttpUtilsModule();
        // The module is created without a page, so it is given an instance built on the
        // application context.
        module.mWXSDKInstance = new WXSDKInstance(app());
        return module;
    }

    /** Records the local broadcasts of the given actions: action, then its extras' "params" or "goodsItem". */
    private static List<String> listen(String... actions) {
        // Entries are appended by the receiver as broadcasts arrive; each is the action, "=", then
        // goodsItem if present, else params.
        List<String> got = new ArrayList<>();
        IntentFilter filter = new IntentFilter();
        for (String a : actions) filter.addAction(a);
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent.getAction() + "=" + (intent.hasExtra("goodsItem") ? intent.getStringExtra("goodsItem") : intent.getStringExtra("params")));
                // The receiver unregisters after its first broadcast, so each listen call records
                // at most one entry.
                LocalBroadcastManager.getInstance(app()).unregisterReceiver(this);
            }
        }, filter);
        return got;
    }

    @Test
    public void sessionStateForPages() {
        WXHttpUtilsModule m = module();
        assertEquals("0", m.isLogin());
        // With nothing stored, the shared dealer id reads as the literal "no-value".
        assertEquals("no-value", m.getSharedDealerId());

        // The JSON fills UserInfoManager and the shared data; couponNum is a number, not a string.
        m.setSharedData("{\"isLogin\":true,\"userName\":\"buyer01\",\"dealerName\":\"Example Trading Co.\",\"dealerId\":\"1001\","
                + "\"checkStatus\":\"1\",\"password\":\"pw\",\"loginId\":\"L9\",\"couponNum\":2}");
        UserInfoManager user = UserInfoManager.getUserInfoManager();
        assertTrue(user.isLogin());
        assertEquals("buyer01", user.getUserName());
        assertEquals("Example Trading Co.", user.getDealerName());
        assertEquals("1", m.isLogin());
        assertEquals("1001", m.getDealerId());
        assertEquals("1001", m.getSharedDealerId());
        assertEquals("1", m.getCheckStatus());
        assertEquals("L9", m.getLoginId());
        JSONObject shared = JSONObject.parseObject(m.getSharedData());
        assertEquals("buyer01", shared.getString("userName"));
        assertEquals("L9", shared.getString("loginId"));
        assertTrue(shared.getBooleanValue("isLogin"));
        assertEquals(2, shared.getIntValue("couponNum"));
        // A field the page never set, here score, comes back as an empty string, not as a missing
        // field.
        assertEquals("", shared.getString("score"));
    }

    @Test
    public void loginAndCertificationGates() {
        WXHttpUtilsModule m = module();
        Object[] answer = new Object[1];
        // The string form only reports: a guest gets "-1" and no screen is started.
        assertEquals("-1", m.checkLoginAndAuthentication());
        assertNull(next());
        // The callback form answers false and sends a guest to LoginActivity marked from=module.
        m.checkLoginAndAuthentication1(data -> answer[0] = data);
        assertEquals(false, answer[0]);
        Intent login = next();
        assertEquals("net.bravitec.activity.LoginActivity", login.getComponent().getClassName());
        assertEquals("module", login.getStringExtra("from"));

        loginAs("1001");
        // After loginAs, both forms pass: "1", true, and no screen started.
        assertEquals("1", m.checkLoginAndAuthentication());
        m.checkLoginAndAuthentication1(data -> answer[0] = data);
        assertEquals(true, answer[0]);
        assertNull(next());
        for (String status : new String[]{"0", "2", "3"}) {
            UserInfoManager.getUserInfoManager().setCheckStatus(status);
            // For an uncertified dealer, the string form returns the status itself; both forms
            // open AuthResultActivity.
            assertEquals(status, m.checkLoginAndAuthentication());
            assertEquals("net.bravitec.activity.AuthResultActivity", next().getComponent().getClassName());
            m.checkLoginAndAuthentication1(data -> answer[0] = data);
            assertEquals(false, answer[0]);
            assertEquals("net.bravitec.activity.AuthResultActivity", next().getComponent().getClassName());
        }
    }

    @Test
    public void loginKeepsTheSessionCookieAndAnswersThePage() {
        WXHttpUtilsModule m = module();
        Object[] ok = new Object[1];
        Object[] failed = new Object[1];
        // The failure callback receives the server's JSON answer, whose msg is checked below.
        m.login("{\"loginName\":\"buyer01\",\"password\":\"" + m.encodePassword("wrong") + "\"}", d -> ok[0] = d, d -> failed[0] = d);
        Wait.until(() -> failed[0] != null);
        assertEquals("用户名或密码错误", ((JSONObject) failed[0]).getString("msg"));
        assertNull(ok[0]);

        m.login("{\"loginName\":\"buyer01\",\"password\":\"" + m.encodePassword("Passw0rd") + "\"}", d -> ok[0] = d, d -> failed[0] = d);
        Wait.until(() -> ok[0] != null);
        JSONObject data = ((JSONObject) ok[0]).getJSONObject("data");
        assertEquals("1001", data.getString("dealerId"));
        assertEquals("Example Trading Co.", data.getString("dealerName"));
        // The password field reaching the server is Encrypt.md5AndSha of the plain text, so
        // encodePassword and md5AndSha agree.
        Map<String, String> sent = Wait.forRequest("/user/saasLogin/");
        assertNotNull(sent.get("sign"));
        assertEquals(Encrypt.md5AndSha("Passw0rd"), sent.get("password"));
        // The session the server issued for dealer 1001 is kept under the preference key saaslg_.
        assertEquals(dealer("1001").get("session"), PreferenceUtil.getString("saaslg_", ""));
    }

    @Test
    public void registerSendsTheChannelAndKeepsTheNewDealerId() throws IOException {
        String mobile = "13900001234";
        // Asks the server for an SMS code over plain HTTP; reading one byte makes sure the request
        // has completed.
        try (InputStream in = new URL(server().baseUrl() + "/sms/register?mobile=" + mobile).openStream()) {
            in.read();
        }
        String code = (String) ((Map<String, Object>) server().state.get("smsCodes")).get(mobile);
        Object[] ok = new Object[1];
        // Both callbacks write the same slot, so the wait ends on either outcome, and the code is
        // checked afterwards.
        module().register("{\"mobile\":\"" + mobile + "\",\"verifyCode\":\"" + code + "\",\"password\":\"" + Encrypt.md5AndSha("Secret1") + "\",\"dealerName\":\"New Shop\"}",
                d -> ok[0] = d, d -> ok[0] = d);
        Wait.until(() -> ok[0] != null);
        String dealerId = ((JSONObject) ok[0]).getJSONObject("data").getString("dealerId");
        try {
            assertEquals(0, ((JSONObject) ok[0]).getIntValue("code"));
            // The registration request carries sourceType=bravitec.
            assertEquals("bravitec", Wait.forRequest("/user/saasRegister").get("sourceType"));
            // The new dealer's id is kept both in UserInfoManager and in preferences, and its
            // server session under saaslg_.
            assertEquals(dealerId, UserInfoManager.getUserInfoManager().getDealerId());
            assertEquals(dealerId, PreferenceUtil.getString("dealerId", ""));
            assertEquals("New Shop", ((Map<String, Object>) dealer(dealerId).get("info")).get("dealerName"));
            assertEquals(dealer(dealerId).get("session"), PreferenceUtil.getString("saaslg_", ""));
        } finally {
            ((Map<String, Object>) server().state.get("dealers")).remove(dealerId);
        }
    }

    @Test
    public void loginAndRegisterShowTheNetworkError() {
        // Every request through the shared client now fails with this IOException before it
        // leaves.
        DefaultHttpClient http = (DefaultHttpClient) Client.http.getHttpClient();
        HttpRequestInterceptor offline = (request, context) -> {
            throw new IOException("Network is unreachable");
        };
        http.addRequestInterceptor(offline);
        try {
            // With null callbacks, the exception's message is shown only as a toast.
            module().login("{\"loginName\":\"buyer01\",\"password\":\"x\"}", null, null);
            Wait.until(() -> ShadowToast.getLatestToast() != null);
            assertEquals("Network is unreachable", ShadowToast.getTextOfLatestToast());
            // Clearing the toast makes the next wait see the register call's toast, not the login
            // one.
            ShadowToast.reset();
            module().register("{\"mobile\":\"13900001235\"}", null, null);
            Wait.until(() -> ShadowToast.getLatestToast() != null);
            assertEquals("Network is unreachable", ShadowToast.getTextOfLatestToast());
        } finally {
            // The client is reached through a static field, so the interceptor is removed even
            // when an assertion fails.
            http.removeRequestInterceptorByClass(offline.getClass());
        }
    }

    @Test
    public void signedGetRequestForPages() {
        loginAs("1001");
        Object[] ok = new Object[1];
        Object[] failed = new Object[1];
        // The page passes only id and note; the module adds dealerId, sign and nonceStr.
        module().request("/user/saas/zbInfo", "GET", "{\"id\":\"11\",\"note\":\"a,b\"}", d -> ok[0] = d, d -> failed[0] = d);
        Wait.until(() -> ok[0] != null);
        JSONObject data = ((JSONObject) ok[0]).getJSONObject("data");
        assertEquals(2, data.getJSONArray("recommendList").size());
        assertEquals("https://m.shop.example/live/11", data.getString("shareUrl"));
        Map<String, String> sent = Wait.forRequest("/user/saas/zbInfo");
        assertEquals("1001", sent.get("dealerId"));
        assertNotNull(sent.get("sign"));
        // nonceStr must be exactly fifteen digits.
        assertTrue(sent.get("nonceStr").matches("\\d{15}"));
        // punctuation goes out URL-encoded twice; the server decodes once
        assertEquals("a%2Cb", sent.get("note"));

        module().request("/user/saas/zbInfo", "GET", "{\"id\":\"99\"}", d -> ok[0] = d, d -> failed[0] = d);
        Wait.until(() -> failed[0] != null);
        // An unknown id, 99, goes to the failure callback with the server's msg.
        assertEquals("直播不存在", ((JSONObject) failed[0]).getString("msg"));
    }

    @Test
    public void signedPostRequestUploadsFiles() throws IOException {
        loginAs("1001");
        File a = new File(app().getCacheDir(), "a.jpg");
        File b = new File(app().getCacheDir(), "b.jpg");
        for (File f : new File[]{a, b}) {
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(new byte[]{1, 2, 3});
            }
        }
        // This is the live list in the server's state, so the assertions see what the request
        // added.
        List<Object> cart = (List<Object>) dealer("1001").get("cart");
        Object[] ok = new Object[1];
        try {
            // files is a comma-separated list of paths and is sent as file1 and file2 by file
            // name; imgTemp "1" is sent as img_temp.
            module().request("/cart/add/", "POST", "{\"buyerId\":\"1001\",\"sellerGoodsId\":\"2002\",\"num\":\"3\",\"files\":\""
                    + a.getPath() + "," + b.getPath() + "\",\"uploadFile\":\"" + a.getPath() + "\",\"imgTemp\":\"1\"}", d -> ok[0] = d, d -> ok[0] = d);
            Wait.until(() -> ok[0] != null);
            assertEquals(0, ((JSONObject) ok[0]).getIntValue("code"));
            Map<String, String> sent = Wait.forRequest("/cart/add/");
            assertEquals("a.jpg", sent.get("file1"));
            assertEquals("b.jpg", sent.get("file2"));
            assertEquals("a.jpg", sent.get("uploadFile"));
            assertEquals("img_temp", sent.get("imgTemp"));
            assertNotNull(sent.get("sign"));
            assertEquals("1001", sent.get("dealerId"));
            assertEquals(1, cart.size());
            // num is sent as the string "3" and stored by the server as the integer 3.
            assertEquals(3, ((Map<String, Object>) cart.get(0)).get("num"));
        } finally {
            // Emptied so later tests see dealer 1001's cart as seeded.
            cart.clear();
        }
    }

    @Test
    public void pageNotificationsBecomeLocalBroadcasts() {
        WXHttpUtilsModule m = module();
        List<String> got = listen("refresh_coupon");
        // postNotification and postNotificationName both broadcast the action with the JSON as
        // params.
        m.postNotification("refresh_coupon", "{\"id\":1}");
        List<String> cart = listen("goodsListAddCart");
        m.postNotificationName("goodsListAddCart", "{\"sellerGoodsId\":\"2001\"}");
        List<String> help = listen("help_phone");
        m.postNotificationName("help_phone", "{\"phone\":\"400\"}");
        // The three broadcasts are delivered only once the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("refresh_coupon={\"id\":1}"), got);
        assertEquals(Arrays.asList("goodsListAddCart={\"sellerGoodsId\":\"2001\"}"), cart);
        assertEquals(Arrays.asList("help_phone={\"phone\":\"400\"}"), help);

        m.postNotificationName("store_order_list_history", "扳手");
        m.postNotificationName("store_order_list_history", "电线");
        m.postNotificationName("store_order_list_history", "扳手");
        // Trace: after the first two calls the history is the two words joined by ",#!"; the
        // repeated word is then dropped from its place and appended, giving "电线,#!扳手".
        assertEquals("电线,#!扳手", PreferenceUtil.getString("order_keywords", ""));
    }

    @Test
    public void chooseCountOpensThePickerAndAnswersWhenDone() {
        Object[] chosen = new Object[1];
        // Opens AddCartActivity with the goods and params strings and keeps the callback for
        // later.
        module().chooseCount("{\"sellerGoodsId\":\"2001\"}", "{\"from\":\"list\"}", d -> chosen[0] = d);
        Intent picker = next();
        assertEquals("net.bravitec.activity.AddCartActivity", picker.getComponent().getClassName());
        assertEquals("{\"sellerGoodsId\":\"2001\"}", picker.getStringExtra("goods"));
        assertEquals("{\"from\":\"list\"}", picker.getStringExtra("params"));

        module().postNotificationName("kNotificationChooseCountComplete", "{\"num\":4}");
        // The stored callback is answered with no looper idle, so the completion notification
        // reaches it synchronously.
        assertEquals(4, ((JSONObject) chosen[0]).getIntValue("num"));
    }

    @Test
    public void navigationHelpers() {
        WXHttpUtilsModule m = module();
        List<String> toLogin = listen("HomeGoLogin");
        // The keyword is percent-encoded twice. A guest's tap only broadcasts HomeGoLogin with
        // empty params and starts nothing.
        m.tapBanner("https://m.shop.example/search?keyword=%25E6%2589%25B3%25E6%2589%258B");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("HomeGoLogin="), toLogin);
        assertNull(next());

        loginAs("1001");
        m.tapBanner("https://m.shop.example/search?keyword=%25E6%2589%25B3%25E6%2589%258B");
        Intent search = next();
        assertEquals("net.bravitec.activity.ShopListActivity", search.getComponent().getClassName());
        // Two decodes turn the double-encoded keyword into the text asserted here.
        assertEquals("扳手", search.getStringExtra("keyword"));
        m.tapBanner("https://m.shop.example/promo.html");
        // Any other link opens a web screen with the address as its url extra.
        assertEquals("https://m.shop.example/promo.html", next().getStringExtra("url"));
        m.showH5("https://m.shop.example/about.html", "");
        Intent h5 = next();
        assertEquals("net.bravitec.activity.CommonWebActivity", h5.getComponent().getClassName());
        // An empty title is replaced by a default one.
        assertEquals("示例商城", h5.getStringExtra("title"));
        m.viewImages(new ArrayList<>(Arrays.asList("https://img.shop.example/1.jpg")), 0);
        Intent images = next();
        assertEquals("net.bravitec.activity.ShowImagePagerActivity", images.getComponent().getClassName());
        assertEquals(Arrays.asList("https://img.shop.example/1.jpg"), images.getStringArrayListExtra("image_urls"));

        // Called with no screens open, so nothing should be affected.
        m.finishUserStack();
        Activity help = Robolectric.buildActivity(HelpWeexActivity.class).setup().get();
        Activity detail = Robolectric.buildActivity(HelpDetailActivity.class, new Intent().putExtra("id", "3")).setup().get();
        // Screens above HelpWeexActivity are finished, and HelpWeexActivity itself stays.
        m.finishUserStackTo(HelpWeexActivity.class.getName());
        assertTrue(detail.isFinishing());
        assertFalse(help.isFinishing());
        m.finishUserStackTo("net.bravitec.activity.MainActivity");
        // A target that is not open is started instead.
        assertEquals("net.bravitec.activity.MainActivity", next().getComponent().getClassName());
        m.finishUserStack();
        // Finishing the whole stack includes the remaining HelpWeexActivity.
        assertTrue(help.isFinishing());
    }

    @Test
    public void bannerLinksWithAPercentKeywordOrSearchInTheirAddressOpenTheRightScreen() {
        loginAs("1001");
        // the link carries "100%" encoded once more; the second decode meets a bare "%"
        module().tapBanner("https://m.shop.example/search?keyword=100%25");
        Intent search = next();
        assertEquals("net.bravitec.activity.ShopListActivity", search.getComponent().getClassName());
        // A literal percent sign survives in the keyword.
        assertEquals("100%", search.getStringExtra("keyword"));

        // The path contains "search" but is not a search link, so it opens as a web page.
        module().tapBanner("https://m.shop.example/research/promo.html");
        Intent web = next();
        assertEquals("net.bravitec.activity.CommonWebActivity", web.getComponent().getClassName());
        assertEquals("https://m.shop.example/research/promo.html", web.getStringExtra("url"));
    }

    @Test
    public void deviceHelpers() {
        WXHttpUtilsModule m = module();
        // Province, city and district codes resolve to names that are joined with no separator.
        assertEquals("上海市上海市徐汇区", m.getAddress(310000, 310100, 310104));
        assertFalse(m.privacyStatus(Manifest.permission.CAMERA + "," + Manifest.permission.CALL_PHONE));
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE);
        // privacyStatus is true only when every permission in the comma-separated list is granted.
        assertTrue(m.privacyStatus(Manifest.permission.CAMERA + "," + Manifest.permission.CALL_PHONE));
        m.openURL();
        Intent settings = next();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // openURL opens this app's details page in system settings.
        assertEquals("package:" + app().getPackageName(), settings.getDataString());
        assertFalse(m.isShowLog());
        assertEquals("https://interface.shop.example/V3", m.baseURL());
        // getURLWithPath appends the path to baseURL as given.
        assertEquals("https://interface.shop.example/V3/goods/1", m.getURLWithPath("/goods/1"));
        assertEquals(Encrypt.md5AndSha("Passw0rd"), m.encodePassword("Passw0rd"));
    }
}
