/*
 * Checks the Weex-backed address edit screen. It covers the options the screen hands to its page
 * when opened with or without an address item. It also covers the region picker that a local
 * broadcast opens, whose confirm fires a refresh_address global event. Each test loads the area
 * table into MainActivity.areaArray and puts the earlier value back afterwards, because the screen
 * resolves region names and ids from that static table. The spin helper is shared with
 * AddressAddActivityTest, which drives the same picker dialog.
 */
package net.bravitec.activity;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.content.LocalBroadcastManager;

import com.taobao.weex.WXSDKInstance;
import com.wangjie.wheelview.WheelView;

import net.bravitec.testsupport.AppTest;
import net.bravitec.util.AreaManagerUtil;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

public class AddressEditActivityTest extends AppTest {
    /** The screen holds a service-layer object, which reads its address once (see HttpServiceImplTest). */
    @BeforeClass
    public static void pointServiceAtServer() {
        // Same property AddressAddActivityTest sets, pointing the service layer at the running
        // test server.
        System.setProperty("bravitec.service_url", server().baseUrl());
    }

    /**
     * Whatever the static table held before this test, so other tests see it unchanged.
     */
    private JSONArray areaBefore;

    /** The app reads area.json into MainActivity.areaArray when its main screen starts. */
    @Before
    public void areaTable() {
        areaBefore = MainActivity.areaArray;
        // Parses the table for each test instead of depending on a main screen having been
        // started.
        MainActivity.areaArray = AreaManagerUtil.getAreaManagerUtil(RuntimeEnvironment.getApplication()).readArea();
    }

    @After
    public void restoreAreaTable() {
        MainActivity.areaArray = areaBefore;
    }

    /** Scrolls an address wheel (WheelView or WheelViewNew) to a row of its list and lets go, as a finger does. */
    static void spin(View wheelView, int row) {
        // Runs pending main-looper work first so the dialog's wheels are laid out and their rows
        // have a height.
        shadowOf(Looper.getMainLooper()).idle();
        // A wrapper view holds the WheelView as its first child, so either kind resolves to the
        // inner wheel.
        WheelView wheel = wheelView instanceof WheelView ? (WheelView) wheelView : (WheelView) ((ViewGroup) wheelView).getChildAt(0);
        // The offset is the row index times the height of the first item row; for row 2 with rows
        // 50 pixels tall that is a scroll of 100 pixels.
        wheel.scrollTo(0, row * ((ViewGroup) wheel.getChildAt(0)).getChildAt(0).getHeight());
        long now = SystemClock.uptimeMillis();
        // An ACTION_UP at the scrolled position makes the wheel treat the scroll as finished and
        // select that row.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        // Advances the main looper by 300 ms so the wheel's delayed callbacks after the release
        // run before the next wheel is spun.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void editPageGetsTheAddressAndPickerFiresRefreshAddress() {
        loginAs("1001");
        Intent intent = new Intent().putExtra("item",
                "{\"id\":5002,\"consignee\":\"李娜\",\"provinceId\":320000,\"cityId\":320500,\"areaId\":320506}");
        AddressEditActivity edit = Robolectric.buildActivity(AddressEditActivity.class, intent).setup().get();
        WXSDKInstance page = edit.mWXSDKInstance;
        assertEquals("address-edit-add", page.getPageName());
        assertEquals("编辑收货地址", page.getOptions().get("title"));
        assertEquals("江苏省 苏州市 姑苏区", page.getOptions().get("address"));
        // Ids are passed on as integers, so the assertion compares with an int.
        assertEquals(320500, page.getOptions().get("cityId"));

        // The type address in the params is what opens the region picker.
        LocalBroadcastManager.getInstance(edit).sendBroadcast(
                new Intent("address_edit_add").putExtra("params", "{\"type\":\"address\"}"));
        // The broadcast is delivered on the main looper, so the dialog exists only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        spin(dialog.findViewById(R.id.main_wv), 3); // 广东省
        spin(dialog.findViewById(R.id.main_citywv), 1); // 深圳市
        dialog.findViewById(R.id.choose_address_dialog_confirm).performClick();

        // The confirm fires the first global event this page has seen in the test.
        WXSDKInstance.GlobalEvent event = page.getGlobalEvents().get(0);
        assertEquals("refresh_address", event.name);
        Map<String, Object> params = event.params;
        assertEquals("广东省 深圳市 罗湖区", params.get("address"));
        assertEquals(440000, params.get("provinceId"));
        assertEquals(440300, params.get("cityId"));
        assertEquals(440303, params.get("areaId"));
    }

    @Test
    public void withoutItemItIsTheAddPageWithTheDefaultRegion() {
        AddressEditActivity add = Robolectric.buildActivity(AddressEditActivity.class).setup().get();
        Map<String, Object> options = add.mWXSDKInstance.getOptions();
        assertEquals("新增收货地址", options.get("title"));
        assertEquals("北京市 北京市 东城区", options.get("address"));
        // Without an item the page gets the add title and the preset region.
        assertEquals(110101, options.get("areaId"));
    }
}
