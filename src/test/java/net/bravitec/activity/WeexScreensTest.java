/*
 * Tests of the activities that host a named Weex page: the common screen started through
 * JumpModule, the help centre, and the two dialog screens. Each test builds the activity with
 * Robolectric and inspects the WXSDKInstance it holds. It checks the page name, the bundle URL,
 * the options merged from params and the session, and the global events fired into the page. The
 * broadcast helper sends a local broadcast and then idles the main looper, so receivers have run
 * before the next assertion. The last helper reads the newest global event.
 */
package net.bravitec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Display;
import android.view.WindowManager;

import com.taobao.weex.WXSDKInstance;

import net.bravitec.testsupport.AppTest;
import net.bravitec.testsupport.Wait;
import net.bravitec.util.PreferenceUtil;
import net.bravitec.weex.JumpModule;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;

/** The activities that host a Weex page by name. */
public class WeexScreensTest extends AppTest {

    /**
     * Returns null when no event has fired, so a missing event fails on the field access that
     * follows.
     */
    private static WXSDKInstance.GlobalEvent last(WXSDKInstance page) {
        List<WXSDKInstance.GlobalEvent> events = page.getGlobalEvents();
        return events.isEmpty() ? null : events.get(events.size() - 1);
    }

    private static void broadcast(Intent intent) {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(intent);
        // Idling the main looper delivers the broadcast synchronously, so the receiver's effect is
        // visible straight away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void commonWeexScreenRendersItsPageAndReportsTheKeyboard() {
        loginAs("1001");
        JumpModule module = new JumpModule();
        module.mWXSDKInstance = new WXSDKInstance(RuntimeEnvironment.getApplication());
        // The param is a JSON string nested inside the outer JSON; its number tab 2 reaches the
        // page options as the string "2".
        module.wxStartActivity("CommonWeexActivity", "{\"pageName\":\"setting\",\"param\":\"{\\\"tab\\\":2,\\\"from\\\":\\\"my\\\"}\"}");
        // Robolectric only records the started intent, so it is taken from the application and
        // replayed into a built activity.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CommonWeexActivity screen = Robolectric.buildActivity(CommonWeexActivity.class, intent).setup().get();
        WXSDKInstance page = screen.mWXSDKInstance;
        assertEquals("setting", page.getPageName());
        // The URL is built from the page name as the saas weex base followed by "setting.js".
        assertEquals("https://api.mall.example/V3/weex/saas/setting.js", page.getBundleUrl());
        Map<String, Object> options = page.getOptions();
        assertEquals("2", options.get("tab"));
        assertEquals("my", options.get("from"));
        // Session fields are merged into the same options map as the page params.
        assertEquals("1001", options.get("dealerId"));
        assertEquals("1", options.get("authenticationState"));
        assertEquals(page.getBundleUrl(), options.get("bundleUrl"));

        // With the real height equal to the visible frame, the page is told the keyboard status is
        // 0.
        screen.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals("keyBoradAppear", last(page).name);
        assertEquals(0, last(page).params.get("keyBoradStatue"));

        // the keyboard takes the lower part of the screen: the visible frame stays, the real height grows
        Display display = ((WindowManager) screen.getSystemService(android.content.Context.WINDOW_SERVICE)).getDefaultDisplay();
        Rect visible = new Rect();
        display.getRectSize(visible);
        // Doubling the real height makes real minus visible equal to the visible height. For
        // example, 1600 - 800 = 800, which matches the value then reported.
        shadowOf(display).setRealHeight(visible.height() * 2);
        screen.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(visible.height(), last(page).params.get("keyBoradStatue"));
    }

    @Test
    public void helpCentreCallsTheStaffNumberOnceAllowed() {
        // No login is needed for the help page.
        HelpWeexActivity help = Robolectric.buildActivity(HelpWeexActivity.class).setup().get();
        assertEquals("help", help.mWXSDKInstance.getPageName());
        broadcast(new Intent("help_phone").putExtra("params", "{\"phone\":\"400-100-2000\"}"));
        // Without the permission, the call becomes a CALL_PHONE request, which Robolectric records
        // as a started REQUEST_PERMISSIONS activity.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(help).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(help).getNextStartedActivity().getAction());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // After the grant, delivering the result with request code 1 makes the screen dial the
        // number the page sent.
        help.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-100-2000", call.getDataString());

        // Once a staffMobile preference is stored, it is dialled instead of the number in the
        // page's params.
        PreferenceUtil.putString("staffMobile", "400-000-0000");
        broadcast(new Intent("help_phone").putExtra("params", "{\"phone\":\"400-100-2000\"}"));
        assertEquals("tel:400-000-0000", shadowOf(help).getNextStartedActivity().getDataString());
    }

    @Test
    public void weexDialogsRelayLoginAndReturnTheAgreement() {
        loginAs("1001");
        // Both dialog activities are expected to behave alike, so one loop checks each in turn.
        for (Class<? extends BaseWeexNoOrientationActivity> type : new Class[]{WeexDialogActivity.class, WeexDialogWithInputActivity.class}) {
            Intent intent = new Intent().putExtra("pageName", "agreement").putExtra("param", "{\"version\":3}");
            ActivityController<? extends BaseWeexNoOrientationActivity> controller = Robolectric.buildActivity(type, intent).setup();
            BaseWeexNoOrientationActivity dialog = controller.get();
            WXSDKInstance page = dialog.mWXSDKInstance;
            assertEquals("agreement", page.getPageName());
            // The number 3 from the param JSON reaches the options as the string "3".
            assertEquals("3", page.getOptions().get("version"));

            // A "login" broadcast is relayed as a "login" event carrying the dealer's session
            // fields.
            broadcast(new Intent("Login_Action").putExtra("login_type", "login"));
            assertEquals("login", last(page).name);
            assertEquals("1001", last(page).params.get("dealerId"));
            assertEquals("Example Trading Co.", last(page).params.get("dealerName"));
            assertEquals("1", last(page).params.get("authenticationState"));
            // The broadcast type "loginOut" becomes a "logout" event with empty params.
            broadcast(new Intent("Login_Action").putExtra("login_type", "loginOut"));
            assertEquals("logout", last(page).name);
            assertTrue(last(page).params.isEmpty());

            // The agreement answer finishes the dialog with RESULT_OK and copies is_agree into the
            // result intent.
            broadcast(new Intent("Agreement_Action").putExtra("params", "{\"is_agree\":\"1\"}"));
            assertTrue(dialog.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
            assertEquals("1", shadowOf(dialog).getResultIntent().getStringExtra("is_agree"));
            // Each dialog is destroyed before the next pass builds the other type.
            controller.destroy();
        }
    }
}
