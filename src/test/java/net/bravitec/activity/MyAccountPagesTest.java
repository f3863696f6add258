/*
 * Checks the screens behind the account part of the My tab under Robolectric: native detail
 * screens, Weex pages hosted in activities, and web views. Helpers start screens the way Weex
 * pages do, either by activity name with a JSON argument (jump) or by a route code (byCode), and
 * read back the intent that was started. post sends a page notification and drains the main looper
 * so that it is delivered. Tests then assert the page name and options each Weex host passes on,
 * the global events it fires, and the intents its buttons and notifications start. The dealer's
 * licence field in server state is put back in a finally block.
 */
package net.bravitec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taobao.weex.WXSDKInstance;

import net.bravitec.testsupport.AppTest;
import net.bravitec.testsupport.Wait;
import net.bravitec.util.PreferenceUtil;
import net.bravitec.weex.JumpModule;
import net.bravitec.weex.WXHttpUtilsModule;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.util.Map;
import java.util.Scanner;

/** Account pages of the My tab: details, credit, grade, balance, gifts, customer service, help and rule pages. */
public class MyAccountPagesTest extends AppTest {

    /** What a Weex page's JumpModule.wxStartActivity starts. */
    static Intent jump(String activityName, String json) {
        // The module gets an instance built on the application context before the call. The
        // started intent is read back and consumed.
        JumpModule module = new JumpModule();
        module.mWXSDKInstance = new WXSDKInstance(RuntimeEnvironment.getApplication());
        module.wxStartActivity(activityName, json);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static Intent byCode(String code) {
        return byCode(code, null);
    }

    static Intent byCode(String code, String json) {
        // Route codes go through a fresh module. A null json means the code is passed with no
        // argument.
        new JumpModule().wxStartActivityByCode(code, json);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * True if the named global event was sent to the page at least once.
     */
    static boolean fired(WXSDKInstance page, String event) {
        for (WXSDKInstance.GlobalEvent e : page.getGlobalEvents()) {
            if (e.name.equals(event)) return true;
        }
        return false;
    }

    /** A page's WXHttpUtilsModule.postNotificationName; the local broadcast arrives through the main looper. */
    static void post(String name, String json) {
        new WXHttpUtilsModule().postNotificationName(name, json);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A click on a view bound by ButterKnife, whose debounce drops a click until the main looper has run after the last one. */
    static void tap(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Rows of a list's own adapter (without the list's header and footers). */
    static int rows(ListView list) {
        // ListView wraps its adapter in a HeaderViewListAdapter when it has headers or footers.
        // The cast relies on that, and unwrapping keeps them out of the count.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    static View row(ListView list, int i) {
        // Draws row i of the wrapped adapter with no recycled view, so header rows do not shift
        // the index.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(i, null, list);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static ListView list(Activity a, int id) {
        // The pull-to-refresh view holds a real ListView, and rows and row work on that inner
        // list.
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void accountDetailsAndQualificationFiles() throws Exception {
        loginAs("1001");
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("area.json")) {
            // Fills the static area table from the bundled asset before the centre screen is
            // built. The address is expected as three area names. The \A delimiter makes Scanner
            // return the whole stream as one token.
            MainActivity.areaArray = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
        // Dealer 1001's info map is live server state. The licence address set here must reach the
        // qualification screen.
        Map<String, Object> info = (Map<String, Object>) dealer("1001").get("info");
        info.put("businessLicenseFile", "https://img.shop.example/licence/1001.jpg");
        try {
            MyCenterActivity center = Robolectric.buildActivity(MyCenterActivity.class).setup().get();
            // Waits until the server's answer has filled the company field before checking the
            // other fields.
            Wait.until(() -> text(center, R.id.tv_usercenter_company).equals("Example Trading Co."));
            assertEquals("五金工具", text(center, R.id.tv_usercenter_category));
            assertEquals("北京市 北京市 朝阳区", text(center, R.id.tv_usercenter_address));
            assertEquals("王伟", text(center, R.id.tv_usercenter_contacts));
            assertEquals("13800000001", text(center, R.id.tv_usercenter_phone));

            // The qualification row passes each file address as an extra. A file the server has no
            // address for arrives as an empty string, as the tax certificate shows.
            center.findViewById(R.id.rl_usercenter_qualification).performClick();
            Intent toFiles = shadowOf(center).getNextStartedActivity();
            assertEquals(QualificationActivity.class.getName(), toFiles.getComponent().getClassName());
            assertEquals("https://img.shop.example/licence/1001.jpg", toFiles.getStringExtra("businessLicenseFile"));
            assertEquals("", toFiles.getStringExtra("taxCertificateFile"));
            // The qualification screen must also build from that intent.
            Robolectric.buildActivity(QualificationActivity.class, toFiles).setup();
        } finally {
            // Puts the licence field back to empty for later tests.
            info.put("businessLicenseFile", "");
        }
    }

    @Test
    public void creditPageTakesPageNameAndParamAndRefreshesOnReturn() {
        loginAs("1001");
        ActivityController<MyCreditActivity> controller = Robolectric.buildActivity(MyCreditActivity.class,
                jump("MyCreditActivity", "{\"pageName\":\"credit-bill\",\"param\":\"{\\\"billId\\\":\\\"12\\\"}\"}")).setup();
        WXSDKInstance page = controller.get().mWXSDKInstance;
        assertEquals("credit-bill", page.getPageName());
        assertEquals("12", page.getOptions().get("billId"));

        // back from a credit repayment (singleTask): the page is told to reload
        controller.newIntent(new Intent().putExtra("payAmount", "100.00"));
        assertTrue(fired(page, "refresh_credit"));

        // Opened by route code with no page name, the credit screen shows my-credit.
        MyCreditActivity byCode = Robolectric.buildActivity(MyCreditActivity.class, byCode("B2R_my_credit")).setup().get();
        assertEquals("my-credit", byCode.mWXSDKInstance.getPageName());
    }

    @Test
    public void weexAccountPagesOpenedByCode() {
        loginAs("1001");
        // The grade and gift record pages fire refresh_wallet during setup, without any later
        // event.
        MyGradeActivity grade = Robolectric.buildActivity(MyGradeActivity.class, byCode("B2R_my_member_center")).setup().get();
        assertEquals("my-grade", grade.mWXSDKInstance.getPageName());
        assertTrue(fired(grade.mWXSDKInstance, "refresh_wallet"));

        BalanceDetailActivity balance = Robolectric.buildActivity(BalanceDetailActivity.class, byCode("B2R_my_balance")).setup().get();
        assertEquals("balance-detail", balance.mWXSDKInstance.getPageName());
        // The balance page gets the logged-in dealer's id.
        assertEquals("1001", balance.mWXSDKInstance.getOptions().get("dealerId"));

        GetGiftRecordActivity gifts = Robolectric.buildActivity(GetGiftRecordActivity.class, byCode("B2R_my_gift_record")).setup().get();
        assertEquals("get-gift-history", gifts.mWXSDKInstance.getPageName());
        assertTrue(fired(gifts.mWXSDKInstance, "refresh_wallet"));

        MyCouponActivity coupons = Robolectric.buildActivity(MyCouponActivity.class, byCode("B2R_my_coupon")).setup().get();
        assertEquals("my-coupon", coupons.mWXSDKInstance.getPageName());
        Intent toMarket = new Intent(coupons, CouponMarketActivity.class);
        // A RESULT_OK coming back for the market screen started with request code 1000 makes the
        // coupon page fire getCouponSuccess.
        coupons.startActivityForResult(toMarket, 1000);
        shadowOf(coupons).receiveResult(toMarket, Activity.RESULT_OK, new Intent());
        assertTrue(fired(coupons.mWXSDKInstance, "getCouponSuccess"));
    }

    @Test
    public void getGiftPageTakesTheStateJumpModuleGivesAsString() throws Exception {
        loginAs("1001");
        GetGiftOrCouponActivity gift = Robolectric.buildActivity(GetGiftOrCouponActivity.class,
                jump("GetGiftOrCouponActivity", "{\"from\":\"grade\",\"getGiftState\":\"2\"}")).setup().get();
        // The host keeps its instance in a field declared on this class that the test cannot reach
        // directly, so reflection reads it.
        java.lang.reflect.Field f = GetGiftOrCouponActivity.class.getDeclaredField("mWXSDKInstance");
        f.setAccessible(true);
        WXSDKInstance page = (WXSDKInstance) f.get(gift);
        // This page is loaded from a bundle address rather than by page name.
        assertEquals("https://api.shop.example/V3/weex/saas/get-gift.js", page.getBundleUrl());
        assertEquals("grade", page.getOptions().get("from"));
        // getGiftState arrives in the JSON as the string 2, but the page gets the Integer 2; from
        // stays a string.
        assertEquals(2, page.getOptions().get("getGiftState"));
    }

    @Test
    public void customerServiceCallsTheManagerOrOpensQq() {
        loginAs("1001");
        // The manager's name and mobile and the qq number come from preferences. The host adds
        // phone and qq to the page's options alongside param's keys.
        PreferenceUtil.putString("staffName", "Li Ming");
        PreferenceUtil.putString("staffMobile", "400-000-0000");
        PreferenceUtil.putString("qq", "10001");
        CustomerServiceActivity service = Robolectric.buildActivity(CustomerServiceActivity.class,
                jump("CustomerServiceActivity", "{\"pageName\":\"customer-service\",\"param\":\"{\\\"from\\\":\\\"my\\\"}\"}")).setup().get();
        Map<String, Object> options = service.mWXSDKInstance.getOptions();
        assertEquals("customer-service", service.mWXSDKInstance.getPageName());
        assertEquals("my", options.get("from"));
        assertEquals("400-000-0000", options.get("phone"));
        assertEquals("10001", options.get("qq"));

        // A customer-service notification of type phone opens a dialog naming the manager and the
        // number.
        post("customer-service", "{\"type\":\"phone\"}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("客服经理：Li Ming\n400-000-0000", ((TextView) dialog.findViewById(R.id.goods_phone_text)).getText().toString());
        // without the CALL_PHONE permission it is asked for first
        dialog.findViewById(R.id.goods_yes_button).performClick();
        // Without the permission, the first click only requests CALL_PHONE. Once it is granted, a
        // second click starts the call to the manager's mobile.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(service).getNextStartedActivity().getAction());
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(service).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        dialog.findViewById(R.id.goods_yes_button).performClick();
        Intent call = shadowOf(service).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-000-0000", call.getDataString());

        // Type qq starts an intent whose address carries the qq preference as uin.
        post("customer-service", "{\"type\":\"qq\"}");
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=10001&version=1", shadowOf(service).getNextStartedActivity().getDataString());
    }

    @Test
    public void helpDetailCallsTheManagerElseThePagesNumber() {
        loginAs("1001");
        // The permission is granted up front, so each phone notification starts a call at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        HelpDetailActivity help = Robolectric.buildActivity(HelpDetailActivity.class, jump("HelpDetailActivity", "{\"id\":\"3\"}")).setup().get();
        assertEquals("help-detail", help.mWXSDKInstance.getPageName());
        // The id argument is handed to the page as position.
        assertEquals("3", help.mWXSDKInstance.getOptions().get("position"));

        // With no staffMobile preference set, the number sent by the page is called. Once
        // staffMobile is set, that number is called instead.
        post("help_detail_phone", "{\"phone\":\"021-5555\"}");
        assertEquals("tel:021-5555", shadowOf(help).getNextStartedActivity().getDataString());
        PreferenceUtil.putString("staffMobile", "400-000-0000");
        post("help_detail_phone", "{\"phone\":\"021-5555\"}");
        assertEquals("tel:400-000-0000", shadowOf(help).getNextStartedActivity().getDataString());
    }

    @Test
    public void ruleAndPrivilegePagesLoadTheirAddresses() {
        loginAs("1001");
        // The score rule screen sets a fixed title and loads its rule page address into the web
        // view.
        ScoreRuleActivity scoreRule = Robolectric.buildActivity(ScoreRuleActivity.class).setup().get();
        assertEquals("兑换说明", text(scoreRule, R.id.titlebar_tv_title));
        assertEquals("https://interface.shop.example/V3/page/about/jfRule.jsp",
                shadowOf((WebView) scoreRule.findViewById(R.id.webview)).getLastLoadedUrl());

        BeanRuleActivity beanRule = Robolectric.buildActivity(BeanRuleActivity.class).setup().get();
        WebView web = beanRule.findViewById(R.id.webview);
        assertEquals("https://interface.app.example/V3/page/about/gdRule.jsp", shadowOf(web).getLastLoadedUrl());
        // an app link in the rules opens the native screen
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "bravitec://B2R_groupon_index");
        // The groupon_index code opens GroupActivity.
        assertEquals(GroupActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // Opened by name with no JSON argument, the privileges screen loads its page into
        // body_web.
        FullPrivilegesActivity privileges = Robolectric.buildActivity(FullPrivilegesActivity.class, jump("FullPrivilegesActivity", null)).setup().get();
        assertEquals("https://api.shop.example/V3/page/privilege/index.jsp",
                shadowOf((WebView) privileges.findViewById(R.id.body_web)).getLastLoadedUrl());
    }
}
