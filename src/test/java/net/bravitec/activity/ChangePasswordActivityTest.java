/*
 * Checks the change-password screen from input to stored result. open logs a dealer in and starts
 * the screen, and fill types the old, new and confirm fields. Each test then presses the change
 * button and reads the latest toast, the dealer record kept by the test server and the request
 * that server saw. The success test puts the old password back in a finally block, so later tests
 * that log in with it still work.
 */
package net.bravitec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import net.bravitec.testsupport.AppTest;
import net.bravitec.testsupport.Wait;
import net.bravitec.util.PreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The password screen of MyCenterActivity (row rl_password). */
public class ChangePasswordActivityTest extends AppTest {

    /** Opened from MyCenterActivity's password row (no extras) for a logged-in dealer. */
    private static ChangePasswordActivity open() {
        loginAs("1001");
        // The stored loginId differs from the dealer number, so the check on the request can tell
        // that the screen sends this preference value.
        PreferenceUtil.putString("loginId", "9001");
        return Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
    }

    /** Types the three fields; the new-password rule is checked when that field loses focus. */
    private static void fill(ChangePasswordActivity screen, String old, String fresh, String confirm) {
        ((EditText) screen.findViewById(R.id.tv_old_password)).setText(old);
        EditText newPassword = screen.findViewById(R.id.tv_new_password);
        // Focus goes to the new-password field and then away to the confirm field, so the rule
        // tied to losing focus runs on the new value before the button is pressed.
        newPassword.requestFocus();
        newPassword.setText(fresh);
        EditText confirmPassword = screen.findViewById(R.id.tv_confirm_password);
        confirmPassword.requestFocus();
        confirmPassword.setText(confirm);
    }

    @Test
    public void saveChangesStoredPassword() {
        // The finally block restores the password even when an assertion fails, because the dealer
        // record is shared with other tests.
        try {
            ChangePasswordActivity screen = open();
            fill(screen, "Passw0rd", "Changed01", "Changed01");
            screen.findViewById(R.id.bt_password_change).performClick();
            // The screen finishes only after the change is answered, so the toast and the stored
            // password are read after that.
            Wait.until(screen::isFinishing);
            assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
            assertEquals("Changed01", dealer("1001").get("password"));
            assertEquals("9001", Wait.forRequest("/user/mobeditpwd/").get("loginId"));
        } finally {
            dealer("1001").put("password", "Passw0rd");
        }
    }

    @Test
    public void ruleMismatchAndWrongOldPasswordAreRefused() {
        ChangePasswordActivity screen = open();
        // A new password made only of letters has just one character class, so it is refused with
        // the rule toast.
        fill(screen, "Passw0rd", "abcdefgh", "abcdefgh");
        screen.findViewById(R.id.bt_password_change).performClick();
        assertEquals("密码由数字，字母（区分大小写）和特殊字符（空格除外）至少两类组合组成", ShadowToast.getTextOfLatestToast());

        // fill overwrites all three fields each time, so the same screen can be reused for each
        // refusal.
        fill(screen, "Passw0rd", "Changed01", "Changed02");
        screen.findViewById(R.id.bt_password_change).performClick();
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());

        fill(screen, "Wrong0001", "Changed01", "Changed01");
        screen.findViewById(R.id.bt_password_change).performClick();
        // Only the server can reject a wrong old password, so the test waits for that toast and
        // then checks that the screen stays open and the stored password is unchanged.
        Wait.until(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertEquals("Passw0rd", dealer("1001").get("password"));
    }
}
