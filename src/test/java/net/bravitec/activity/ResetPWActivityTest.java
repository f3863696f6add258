/*
 * Tests for the native forgot-password screen, which a page opens by name through JumpModule. The
 * helpers type into fields in a set order, because the screen checks the password rule when the
 * password field loses focus. Tests cover the SMS code request and its countdown, the refusals
 * (local length and password checks, then server errors), the agreement link and the hotline
 * dialog. Password and SMS code changes on the server are undone in finally blocks.
 */
package net.bravitec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import net.bravitec.testsupport.AppTest;
import net.bravitec.testsupport.Wait;
import net.bravitec.weex.JumpModule;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The native forgot-password screen (started by name from a page), its agreement link and hotline. */
public class ResetPWActivityTest extends AppTest {

    /**
     * Holds the screen opened by open(); each test opens at most one, so a single field is enough
     * for cleanup.
     */
    private ActivityController<ResetPWActivity> screen;

    private ResetPWActivity open() {
        new JumpModule().wxStartActivity("ResetPWActivity", "");
        // This pops the intent JumpModule queued, so the activity gets whatever extras the
        // name-based start added.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        screen = Robolectric.buildActivity(ResetPWActivity.class, intent).setup();
        return screen.get();
    }

    /** Leaving the screen stops its countdown timer. */
    @After
    public void leave() {
        // screen stays null if a test failed before calling open().
        if (screen != null) screen.pause().stop().destroy();
    }

    private static void type(ResetPWActivity screen, int id, String text) {
        EditText field = screen.findViewById(id);
        // Focusing the field first moves focus away from the previous one, which fires that
        // field's focus-loss check.
        field.requestFocus();
        field.setText(text);
    }

    /** Fills the form; the password rule is checked when the password field loses focus (to the confirm field). */
    private static void fill(ResetPWActivity screen, String code, String password) {
        type(screen, R.id.register_code, code);
        type(screen, R.id.register_password, password);
        // Typing into the confirm field takes focus off the password field, and that runs the
        // password rule; with another order the rule would not run before the submit.
        type(screen, R.id.register_password_again, password);
    }

    private static Map<String, Object> smsCodes() {
        return (Map<String, Object>) server().state.get("smsCodes");
    }

    @Test
    public void codeBySmsCountdownThenNewPasswordSaved() {
        try {
            ResetPWActivity form = open();
            type(form, R.id.register_phone, "13800000001");
            TextView sendCode = form.findViewById(R.id.send_code_text);
            sendCode.performClick();
            // During the countdown the label reads "（ " followed by the seconds left, and the
            // label is not clickable, so a second code cannot be asked for.
            Wait.until(() -> sendCode.getText().toString().startsWith("（ "));
            assertFalse(sendCode.isClickable());
            assertEquals("验证码已发送，如长时间未收到，请60秒后再次获取", ShadowToast.getTextOfLatestToast());

            // The code is read from server state, as a user would read it from the SMS.
            fill(form, (String) smsCodes().get("13800000001"), "Reset0001");
            form.findViewById(R.id.bt_register).performClick();
            Wait.until(form::isFinishing);
            assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
            assertEquals("Reset0001", dealer("1001").get("password"));
            // The request log shows the screen really posted the new password to /user/getpwd/.
            assertEquals("Reset0001", Wait.forRequest("/user/getpwd/").get("newPassword"));
        } finally {
            // Restored in finally so a failure here does not leave dealer 1001 with a changed
            // password.
            dealer("1001").put("password", "Passw0rd");
            server().state.remove("smsCodes");
        }
    }

    @Test
    public void phoneLengthPasswordRuleUnknownNumberAndWrongCodeAreRefused() {
        try {
            ResetPWActivity form = open();
            TextView sendCode = form.findViewById(R.id.send_code_text);
            // Ten digits are refused on the device, so the toast is there at once with no wait and
            // no request.
            type(form, R.id.register_phone, "1380000000");
            sendCode.performClick();
            assertEquals("请检查手机号码是否有误", ShadowToast.getTextOfLatestToast());

            type(form, R.id.register_phone, "13900000007");
            sendCode.performClick();
            // An 11-digit unknown number passes the local check and is refused by the server, so
            // the toast appears only after the reply.
            Wait.until(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));

            type(form, R.id.register_phone, "13800000001");
            // "abcdefgh" uses a single class of characters (letters), so it breaks the two-class
            // rule and the submit is refused locally.
            fill(form, "000000", "abcdefgh");
            form.findViewById(R.id.bt_register).performClick();
            assertEquals("密码由数字，字母（区分大小写）和特殊字符（空格除外）至少两类组合组成", ShadowToast.getTextOfLatestToast());

            // A wrong code passes every local check and only the server refuses it; the screen
            // stays open and the password stays as seeded.
            fill(form, "wrong", "Reset0001");
            form.findViewById(R.id.bt_register).performClick();
            Wait.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(form.isFinishing());
            assertEquals("Passw0rd", dealer("1001").get("password"));
        } finally {
            server().state.remove("smsCodes");
        }
    }

    @Test
    public void agreementLinkOpensAgreementPage() {
        ResetPWActivity form = open();
        form.findViewById(R.id.register_agreement).performClick();
        Intent intent = shadowOf(form).getNextStartedActivity();
        // The agreement intent comes from the form's own startActivity, so the form's shadow
        // supplies it.
        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class, intent).setup().get();
        WebView page = agreement.findViewById(R.id.body_view);
        assertEquals("http://www.app-host.example/interface/page/agreement.html", shadowOf(page).getLastLoadedUrl());
        // The page is loaded into the WebView with JavaScript enabled.
        assertTrue(page.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void contactUsConfirmedCallsServiceHotline() {
        // The permission is granted up front so confirming the dialog places the call straight
        // away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        ResetPWActivity form = open();
        form.findViewById(R.id.register_contact_us).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming the dialog is what starts the call; the hotline number comes from the screen,
        // not from user input.
        dialog.findViewById(R.id.positiveButton).performClick();
        Intent call = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-000-0000", call.getDataString());
    }
}
