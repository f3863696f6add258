/*
 * Robolectric tests of the live-room screen, which is opened with a "status" extra and a room "id"
 * extra. Status "2" shows the preview view and status "3" shows the ended view. Each test waits
 * for the goods list adapter to fill from the test server, then reads bound rows, the share action
 * and the add-to-cart dialog. The cart test shares state with the server through the dealer's cart
 * list, and it registers a local broadcast receiver before the screen opens. Both are undone in a
 * finally block.
 */
package net.bravitec.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import net.bravitec.testsupport.AppTest;
import net.bravitec.testsupport.Wait;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

public class TCLivePreOrEndActivityTest extends AppTest {

    /**
     * Passes the status as a string and the id as an int, then drives the activity through setup
     * so its views exist and its load request has started.
     */
    private static TCLivePreOrEndActivity open(String status, int id) {
        Intent intent = new Intent().putExtra("status", status).putExtra("id", id);
        return Robolectric.buildActivity(TCLivePreOrEndActivity.class, intent).setup().get();
    }

    /**
     * Asks the adapter for a fresh view with no convertView, so a row can be read without the
     * ListView having laid out any children.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Fails with an exception if the row has no view with that id or the view is not a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void previewShowsTheRoomsGoods() {
        // The session is logged in, so the price cell shows an amount; the guest test below gets a
        // login prompt in the same cell.
        loginAs("1001");
        TCLivePreOrEndActivity preview = open("2", 12);
        ListView list = preview.findViewById(R.id.live_pre_rcommend_goods_list);
        // Goods load asynchronously, so the test waits for both rows before reading any of them.
        Wait.until(() -> list.getAdapter().getCount() == 2);
        // The room id goes in as an int extra but must reach the zbInfo request as the string
        // "12".
        assertEquals("12", Wait.forRequest("/user/saas/zbInfo").get("id"));
        assertEquals(View.VISIBLE, preview.findViewById(R.id.live_pre_view).getVisibility());
        assertEquals(View.GONE, preview.findViewById(R.id.live_end_view).getVisibility());
        View first = row(list, 0);
        assertEquals("Atlas 螺丝刀套装", text(first, R.id.live_recommend_goods_title));
        assertEquals("订货号:B2002", text(first, R.id.live_recommend_goods_buy_no));
        assertEquals("商品型号:AT-S6", text(first, R.id.live_recommend_goods_model));
        assertEquals("¥58.00", text(first, R.id.live_recommend_goods_price));
    }

    @Test
    public void endedRoomHidesPricesFromGuestsAndSharesItsLink() {
        // No loginAs call here, so the screen runs as a guest and prices are hidden.
        TCLivePreOrEndActivity ended = open("3", 14);
        ListView list = ended.findViewById(R.id.live_pre_rcommend_goods_list);
        Wait.until(() -> list.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, ended.findViewById(R.id.live_end_view).getVisibility());
        assertEquals("¥登录可见", text(row(list, 0), R.id.live_recommend_goods_price));

        // The right title-bar button starts the share, and the shadowed ShareAction records it for
        // inspection.
        ended.findViewById(R.id.titlebar_bt_right).performClick();
        ShareAction share = ShareAction.getLastShare();
        assertEquals("https://m.shop.example/live/14", share.getMedia().getUrl());
        assertEquals("Atlas 工具节直播", share.getMedia().getTitle());
        assertEquals("https://m.shop.example/live/14", share.getMedia().getDescription());
        assertArrayEquals(new SHARE_MEDIA[]{SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE}, share.getDisplayList());
        // WeChat is not installed under the test, so the share fails; the toast is the failure
        // prefix joined directly to the error text.
        assertEquals("分享失败WeChat not installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addsLiveGoodsToTheCartWithTheirQuantityRules() {
        loginAs("1001");
        // Unchecked cast of the test server's per-dealer state; the server appends added lines to
        // this list.
        List<Object> cart = (List<Object>) dealer("1001").get("cart");
        // A one-element array lets the anonymous receiver set a flag that the wait lambda can
        // read.
        boolean[] added = new boolean[1];
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                added[0] = true;
            }
        };
        // Registered before the screen opens, so the add-cart broadcast cannot be sent before
        // anyone listens.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(receiver, new IntentFilter("kNotificationAddCart"));
        try {
            TCLivePreOrEndActivity live = open("2", 11);
            ListView list = live.findViewById(R.id.live_pre_rcommend_goods_list);
            Wait.until(() -> list.getAdapter().getCount() == 2);

            // 2001: minimum 2, batch 2, two warehouses
            row(list, 0).findViewById(R.id.live_recommend_add_cart_view).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            View ok = dialog.findViewById(R.id.cart_dialog_add_button);
            assertEquals("¥35.00起", ((TextView) dialog.findViewById(R.id.add_cart_goods_price)).getText().toString());
            // The confirm button stays disabled until a warehouse is chosen.
            assertFalse(ok.isEnabled());
            ViewGroup stores = dialog.findViewById(R.id.warehouse_layout);
            // Picks the second warehouse, whose stock is 40 and whose id later goes out as
            // dealerStoreId "92".
            stores.getChildAt(1).performClick();
            assertTrue(ok.isEnabled());
            assertEquals("库存:40把", ((TextView) dialog.findViewById(R.id.goods_dialog_stock)).getText().toString());
            EditText num = dialog.findViewById(R.id.goods_num_text);
            // 3 is above the minimum of 2, but the excess of 1 is not a whole batch of 2, so
            // confirming is refused with a toast.
            num.setText("3");
            ok.performClick();
            assertEquals("超出部分须按照2的倍数购买", ShadowToast.getTextOfLatestToast());
            // The plus button takes 3 to 4; the excess of 2 over the minimum is one whole batch,
            // so the next confirm goes through.
            dialog.findViewById(R.id.add_button).performClick();
            assertEquals("4", num.getText().toString());
            ok.performClick();
            // Waits for the add-cart broadcast, which comes after the request, before reading what
            // was sent.
            Wait.until(() -> added[0]);
            Map<String, String> sent = Wait.forRequest("/cart/add/");
            assertEquals("1001", sent.get("buyerId"));
            assertEquals("2001", sent.get("sellerGoodsId"));
            assertEquals("4", sent.get("num"));
            assertEquals("92", sent.get("dealerStoreId"));
            assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
            assertFalse(dialog.isShowing());
            assertEquals(1, cart.size());
            // The request carried num as the string "4", while the server stores it on the cart
            // line as the integer 4.
            assertEquals(4, ((Map<String, Object>) cart.get(0)).get("num"));
        } finally {
            // Runs even when an assertion fails, so later tests start with an empty cart and no
            // stray receiver.
            cart.clear();
            LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).unregisterReceiver(receiver);
        }
    }
}
