/*
 * Checks the goods detail screen, which is opened by name through the jump module with JSON
 * extras. Once opened, the test acts as the Weex page by sending "goodsDetail" notifications that
 * open the add-to-cart sheets, the call dialog and sharing. Opening waits until batchQuantity is
 * set, a sign that the goods data the sheets depend on has arrived. The tests then check the cart
 * requests, toasts, permission and dial intents, and the recorded share. Tests that add to the
 * server cart restore it in a finally block.
 */
package net.bravitec.activity;

import static net.bravitec.activity.ShopListActivityTest.cart;
import static net.bravitec.activity.ShopListActivityTest.events;
import static net.bravitec.activity.ShopListActivityTest.pageNotifies;
import static net.bravitec.activity.ShopListActivityTest.restoreCart;
import static net.bravitec.activity.ShopListActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import net.bravitec.testsupport.AppTest;
import net.bravitec.testsupport.Wait;
import net.bravitec.util.PreferenceUtil;
import net.bravitec.weex.JumpModule;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoodsDetailActivityTest extends AppTest {

    /** Opens the detail page by name as the Weex pages do, and waits for the goods data the sheets use. */
    private static GoodsDetailActivity open(String extras) {
        // The jump only queues the intent on the shadow application, and the next line takes it.
        new JumpModule().wxStartActivity("GoodsDetailActivity", extras);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
        Wait.until(() -> detail.batchQuantity > 0);
        return detail;
    }

    private static Dialog pageSends(String params) {
        // The dialog showing before the message is kept so that the wait can tell when a new one
        // has appeared.
        Dialog before = ShadowDialog.getLatestDialog();
        pageNotifies("goodsDetail", params);
        Wait.until(() -> ShadowDialog.getLatestDialog() != before);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void detailPageGetsTheGoodsAndActivityAndShowsTheGuides() {
        // activityType and activityId are passed straight through into the Weex options. On this
        // first open the bottom guide shows, and dismissing it reveals the top guide.
        GoodsDetailActivity detail = open("{\"sellerGoodsId\":\"2001\",\"activityType\":\"8\",\"activityId\":\"81\"}");
        assertEquals("goods-detail", detail.mWXSDKInstance.getPageName());
        Map<String, Object> options = detail.mWXSDKInstance.getOptions();
        assertEquals("2001", options.get("sellerGoodsId"));
        assertEquals("8", options.get("activityType"));
        assertEquals("81", options.get("activityId"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.guide_bottom_view).getVisibility());
        detail.findViewById(R.id.guide_known_btn1).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.guide_top_view).getVisibility());

        GoodsDetailActivity again = open("{\"sellerGoodsId\":\"2002\"}");
        // Without an activityType in the extras the option is an empty string, and this open does
        // not show the bottom guide.
        assertEquals("", again.mWXSDKInstance.getOptions().get("activityType"));
        assertEquals(View.GONE, again.findViewById(R.id.guide_bottom_view).getVisibility());
    }

    @Test
    public void addToCartSheetUsesTheGoodsQuantitiesAndWarehouses() {
        loginAs("1001");
        List<Object> before = new ArrayList<>(cart());
        try {
            GoodsDetailActivity detail = open("{\"sellerGoodsId\":\"2007\"}");
            // The detail request for goods 2007 carries the logged-in dealer's id.
            assertEquals("1001", Wait.forRequest("/goods/app/detail/2007").get("dealerId"));
            // The refresh_cart count is read before adding so the test can check that exactly one
            // more event arrives.
            int refreshes = events(detail.mWXSDKInstance, "refresh_cart");
            Dialog sheet = pageSends("{\"type\":\"normal_add_cart\"}");
            assertEquals("起订量:1套", text(sheet, R.id.orderQuantity_text));
            assertEquals("¥ 128.00起", text(sheet, R.id.add_cart_goods_price));
            View add = sheet.findViewById(R.id.cart_dialog_add_button);
            // The add button stays disabled until a warehouse is chosen. Choosing the first one
            // fills in its stock.
            assertFalse(add.isEnabled());
            ((ViewGroup) sheet.findViewById(R.id.warehouse_layout)).getChildAt(0).performClick();
            assertEquals("库存:15套", text(sheet, R.id.goods_dialog_stock));
            add.performClick();

            // The request sends the minimum order quantity of 1. activityType is "0" because the
            // goods was opened with no activity, and dealerStoreId is the id of the warehouse
            // chosen above.
            Map<String, String> request = Wait.forRequest("/cart/add/");
            assertEquals("2007", request.get("sellerGoodsId"));
            assertEquals("1", request.get("num"));
            assertEquals("0", request.get("activityType"));
            assertEquals("91", request.get("dealerStoreId"));
            // The cart count is stored in preferences after the add succeeds, so the test waits
            // for it before checking the toast.
            Wait.until(() -> PreferenceUtil.getInt("cartNum") == 1);
            assertEquals("购物车添加成功", ShadowToast.getTextOfLatestToast());
            assertEquals(refreshes + 1, events(detail.mWXSDKInstance, "refresh_cart"));
        } finally {
            restoreCart(before);
        }
    }

    @Test
    public void clearanceAndGroupBuyAddWithTheirActivityTypes() {
        loginAs("1001");
        List<Object> before = new ArrayList<>(cart());
        try {
            // Opened with activityType 8 and activityId 81, the same sheet adds with both values.
            open("{\"sellerGoodsId\":\"2007\",\"activityType\":\"8\",\"activityId\":\"81\"}");
            Dialog sheet = pageSends("{\"type\":\"normal_add_cart\"}");
            sheet.findViewById(R.id.cart_dialog_add_button).performClick();
            Map<String, String> clearance = Wait.forRequest("/cart/add/");
            assertEquals("8", clearance.get("activityType"));
            assertEquals("81", clearance.get("activityId"));

            // Clearing the recorded requests makes sure the next forRequest can only match the
            // group-buy add and not the earlier clearance add.
            server().requests.clear();
            open("{\"sellerGoodsId\":\"2002\"}");
            Dialog group = pageSends("{\"type\":\"group_add_cart\"}");
            // The plus button raises the quantity from 1 to 2, and the group-buy sheet sends
            // activityType "1".
            group.findViewById(R.id.add_button).performClick();
            group.findViewById(R.id.cart_dialog_add_button).performClick();
            Map<String, String> groupBuy = Wait.forRequest("/cart/add/");
            assertEquals("2002", groupBuy.get("sellerGoodsId"));
            assertEquals("2", groupBuy.get("num"));
            assertEquals("1", groupBuy.get("activityType"));
            Wait.until(() -> cart().size() == 2);
        } finally {
            restoreCart(before);
        }
    }

    @Test
    public void addingWhileLoggedOutOpensLogin() {
        // No login in this test, so the add message does not open the sheet and instead starts
        // login for a result with request code 520.
        GoodsDetailActivity detail = open("{\"sellerGoodsId\":\"2005\"}");
        pageNotifies("goodsDetail", "{\"type\":\"normal_add_cart\"}");
        org.robolectric.shadows.ShadowActivity.IntentForResult login = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(520, login.requestCode);
    }

    @Test
    public void callAsksForThePermissionThenDialsTheNumber() {
        GoodsDetailActivity detail = open("{\"sellerGoodsId\":\"2005\"}");
        // A phone message opens a confirmation dialog that shows the number.
        Dialog ask = pageSends("{\"type\":\"phone\",\"phone\":\"021-12345678\"}");
        assertEquals("电话：021-12345678", text(ask, R.id.goods_phone_text));
        ask.findViewById(R.id.goods_yes_button).performClick();
        assertEquals(GoodsDetailActivity.CALL_PHONE_REQUEST_CODE, shadowOf(detail).getLastRequestedPermission().requestCode);
        // Takes away whatever activity the confirm tap may have started, so the read after the
        // grant sees only the dial intent.
        shadowOf(detail).getNextStartedActivity();

        // The permission is granted on the shadow application before the result is delivered, so
        // the app's state matches the granted result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        detail.onRequestPermissionsResult(GoodsDetailActivity.CALL_PHONE_REQUEST_CODE,
                new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Once the permission is granted, the activity dials with ACTION_CALL and a tel: URI made
        // from the number it was sent.
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:021-12345678", call.getDataString());
    }

    @Test
    public void shareSendsTheLinkCardToWeChat() {
        open("{\"sellerGoodsId\":\"2005\"}");
        // The share message carries the link, title and thumbnail used to build the WeChat link
        // card.
        pageNotifies("goodsDetail", "{\"type\":\"share_weixin\",\"url\":\"https://m.shop.example/goods/2005\","
                + "\"title\":\"Cora 单开墙壁开关\",\"thumb\":\"https://img.shop.example/goods/2005.jpg\"}");
        ShareAction share = ShareAction.getLastShare();
        assertEquals(SHARE_MEDIA.WEIXIN, share.getPlatform());
        assertEquals("https://m.shop.example/goods/2005", share.getMedia().getUrl());
        assertEquals("Cora 单开墙壁开关", share.getMedia().getTitle());
        // The share is recorded with the right platform and media, and then the failure toast is
        // the latest one shown.
        assertTrue(ShadowToast.shownToastCount() >= 1);
        assertEquals("分享失败,请重试！", ShadowToast.getTextOfLatestToast());
    }
}
