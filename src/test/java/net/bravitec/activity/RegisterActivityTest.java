/*
 * Robolectric tests that drive the register page, the SMS code page and the set-password page the
 * way their Weex pages would. Each test starts a screen through JumpModule and builds the activity
 * from the intent the app queued. It checks the page name and options the Weex instance received,
 * then calls WXHttpUtilsModule methods directly as the page's script would. The results are read
 * from the shared server state. Every test that changes that state (SMS codes, a new dealer, a
 * password) restores it in a finally block, so later tests see the seeded data again.
 */
package net.bravitec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;

import net.bravitec.testsupport.AppTest;
import net.bravitec.testsupport.Wait;
import net.bravitec.util.PreferenceUtil;
import net.bravitec.weex.JumpModule;
import net.bravitec.weex.WXHttpUtilsModule;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Register, the SMS code page and the set-password page, as their Weex pages drive them. */
public class RegisterActivityTest extends AppTest {

    /**
     * Every controller built by launchStarted is kept here so destroyScreens can tear all of them
     * down after the test, not just the last one.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * Module calls go to this instance directly, standing in for the page's JavaScript; the
     * JSCallbacks passed in are the test's own lambdas.
     */
    private final WXHttpUtilsModule module = new WXHttpUtilsModule();

    /** Starts the screen the app asked for; it is destroyed after the test, so its receivers don't hear later tests. */
    private <T extends Activity> T launchStarted(Class<T> type) {
        // getNextStartedActivity pops the intent the app queued with startActivity. Checking its
        // class first makes a jump to the wrong screen fail here, and building with that same
        // intent hands its extras to the activity.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    @After
    public void destroyScreens() {
        // Each screen goes through pause, stop and destroy in lifecycle order, even when the test
        // already made it finish.
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
    }

    /** Calls a WXHttpUtilsModule method as the page does and returns the JSON its success (or fail) callback got. */
    private static JSONObject answer(java.util.function.BiConsumer<com.taobao.weex.bridge.JSCallback, com.taobao.weex.bridge.JSCallback> call) {
        // A one-element array is used because lambdas can only capture effectively final locals.
        // Both callbacks write the same slot, so callers tell success from failure by the JSON's
        // code or msg field.
        final JSONObject[] got = new JSONObject[1];
        call.accept(data -> got[0] = (JSONObject) data, data -> got[0] = (JSONObject) data);
        // The callbacks need not fire before accept returns, so this blocks until one of them has
        // stored a value.
        Wait.until(() -> got[0] != null);
        return got[0];
    }

    private static Map<String, Object> smsCodes() {
        // The cast is unchecked; the map runs from mobile number to issued code. It is null after
        // a finally block removed it and no code has been requested since.
        return (Map<String, Object>) server().state.get("smsCodes");
    }

    @Test
    public void registerByCodeCreatesUncertifiedDealerAndClosesScreen() {
        // The live dealers map is captured up front so the finally block can drop the dealer the
        // registration creates.
        Map<String, Object> dealers = (Map<String, Object>) server().state.get("dealers");
        try {
            // Starting by code with empty params should open RegisterActivity with isForForgot set
            // to false, which is checked below.
            new JumpModule().wxStartActivityByCode("B2R_register", "");
            RegisterActivity register = launchStarted(RegisterActivity.class);
            assertEquals("register", register.mWXSDKInstance.getPageName());
            assertEquals(false, register.mWXSDKInstance.getOptions().get("isForForgot"));

            // The number is unregistered, so the server issues a code and stores it under the
            // mobile; the test reads it back as a user would from the SMS.
            assertEquals(0, answer((ok, fail) -> module.request("/sms/register", "GET", "{\"mobile\":\"13900000009\"}", ok, fail)).getIntValue("code"));
            String code = (String) smsCodes().get("13900000009");
            JSONObject registered = answer((ok, fail) -> module.register("{\"mobile\":\"13900000009\",\"verifyCode\":\"" + code
                    + "\",\"password\":\"Newpass01\",\"dealerName\":\"New Buyer Co.\"}", ok, fail));
            assertEquals(0, registered.getIntValue("code"));

            // The new dealer gets id 1002, the next one after the seeded 1001, and registration
            // also saves it as the current dealerId preference.
            assertEquals("1002", PreferenceUtil.getString("dealerId", ""));
            Map<String, Object> info = (Map<String, Object>) dealer("1002").get("info");
            assertEquals("0", info.get("checkStatus"));
            assertEquals("New Buyer Co.", info.get("dealerName"));
            // A used code is removed, so it cannot register a second account.
            assertFalse(smsCodes().containsKey("13900000009"));

            // The register screen finishes only when this broadcast arrives, which is what the
            // page sends after a successful registration.
            module.postNotificationName("register_page_broadcast", "{}");
            Wait.until(register::isFinishing);
        } finally {
            // The finally block runs even when an assertion fails, so dealer 1002 never leaks into
            // other tests.
            dealers.remove("1002");
            server().state.remove("smsCodes");
        }
    }

    @Test
    public void codeIsRefusedForKnownNumberAndRegisterForWrongCode() {
        try {
            // 13800000001 is a seeded, registered number, so no code is issued for it.
            JSONObject known = answer((ok, fail) -> module.request("/sms/register", "GET", "{\"mobile\":\"13800000001\"}", ok, fail));
            assertEquals("该手机号已注册", known.getString("msg"));
            // A real code is requested for 13900000008 first, so the refusal below comes from the
            // code being wrong, not from a missing one.
            answer((ok, fail) -> module.request("/sms/register", "GET", "{\"mobile\":\"13900000008\"}", ok, fail));
            JSONObject wrong = answer((ok, fail) -> module.register("{\"mobile\":\"13900000008\",\"verifyCode\":\"x\",\"password\":\"Newpass01\"}", ok, fail));
            assertEquals("验证码错误", wrong.getString("msg"));
            // A refused registration must leave no dealer behind and no saved dealerId.
            assertNull(dealer("1002"));
            assertEquals("", PreferenceUtil.getString("dealerId", ""));
        } finally {
            server().state.remove("smsCodes");
        }
    }

    @Test
    public void verifyCodePageGetsNumberAndPurpose() {
        // isForForgot goes in as the string "true" but the page sees the boolean true, as asserted
        // below.
        new JumpModule().wxStartActivity("VerifyCodeActivity", "{\"mobile\":\"13800000001\",\"isForForgot\":\"true\"}");
        VerifyCodeActivity verify = launchStarted(VerifyCodeActivity.class);
        assertEquals("verify-code", verify.mWXSDKInstance.getPageName());
        assertEquals("13800000001", verify.mWXSDKInstance.getOptions().get("mobile"));
        assertEquals(true, verify.mWXSDKInstance.getOptions().get("isForForgot"));
    }

    @Test
    public void setPasswordPageResetsForgottenPasswordWithCode() {
        Map<String, Object> dealer = dealer("1001");
        try {
            // /sms/getPassword issues a code only for a registered number; 13800000001 is one.
            answer((ok, fail) -> module.request("/sms/getPassword", "GET", "{\"mobile\":\"13800000001\"}", ok, fail));
            String code = (String) smsCodes().get("13800000001");
            new JumpModule().wxStartActivity("SetPasswordActivity",
                    "{\"mobile\":\"13800000001\",\"verifyCode\":\"" + code + "\",\"isForForgot\":\"true\"}");
            SetPasswordActivity set = launchStarted(SetPasswordActivity.class);
            assertEquals("set-password", set.mWXSDKInstance.getPageName());
            assertEquals(code, set.mWXSDKInstance.getOptions().get("verifyCode"));
            assertEquals(true, set.mWXSDKInstance.getOptions().get("isForForgot"));

            // The reset is posted the way the set-password page does it, with the code it got in
            // its options.
            JSONObject reset = answer((ok, fail) -> module.request("/user/getpwd/", "POST",
                    "{\"mobile\":\"13800000001\",\"newPassword\":\"Forgot0001\",\"code\":\"" + code + "\"}", ok, fail));
            assertEquals(0, reset.getIntValue("code"));
            // dealer is the live server map, so the new password shows up in it right after the
            // call.
            assertEquals("Forgot0001", dealer.get("password"));
            assertFalse(smsCodes().containsKey("13800000001"));
            // buyer01 is dealer 1001's login name. The password goes through the module's own
            // encodePassword, so login succeeds only if the reset stored Forgot0001.
            JSONObject login = answer((ok, fail) -> module.login("{\"loginName\":\"buyer01\",\"password\":\""
                    + module.encodePassword("Forgot0001") + "\"}", ok, fail));
            assertEquals("1001", login.getJSONObject("data").getString("dealerId"));
        } finally {
            // The seeded password is put back so other tests can still log in as 1001.
            dealer.put("password", "Passw0rd");
            server().state.remove("smsCodes");
        }
    }
}
