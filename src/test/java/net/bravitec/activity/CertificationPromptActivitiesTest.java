/*
 * Opens each certification prompt screen by its simple class name through JumpModule, as a Weex
 * page would. It checks each screen's title and buttons: the verify button starts AuthActivity and
 * the later button finishes the screen. The rejected screen also shows the stored failure reason.
 * The approved brand screen's hotline opens a confirmation dialog that places a call. Dialog text
 * is read with ShopListActivityTest's text helper.
 */
package net.bravitec.activity;

import static net.bravitec.activity.ShopListActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import net.bravitec.testsupport.AppTest;
import net.bravitec.util.PreferenceUtil;
import net.bravitec.weex.JumpModule;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The brand/hot-sale certification prompt screens, each opened by name as a Weex page opens screens. */
public class CertificationPromptActivitiesTest extends AppTest {

    private static <T extends Activity> T openByName(Class<T> type) {
        // The module starts the screen from the application context, so the intent comes from the
        // application's queue and its target is checked before building.
        new JumpModule().wxStartActivity(type.getSimpleName(), "");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.titlebar_tv_title)).getText().toString();
    }

    private static void assertVerifyAndLater(Activity a) {
        // Verify comes first because the later click finishes the screen, after which nothing more
        // can be checked on it.
        a.findViewById(R.id.auth_button).performClick();
        assertEquals(AuthActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.later_button).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void unverifiedAndRejectedScreensLeadToVerification() {
        PinpaiWeiActivity wei = openByName(PinpaiWeiActivity.class);
        assertEquals("认证", title(wei));
        assertVerifyAndLater(wei);

        // Set before opening, since the rejected screen shows the reason from preferences when it
        // starts.
        PreferenceUtil.putString("checkFailReason", "营业执照不清晰");
        PinpaiNoActivity no = openByName(PinpaiNoActivity.class);
        assertEquals("认证结果", title(no));
        assertEquals("原因：营业执照不清晰", ((TextView) no.findViewById(R.id.fail_reason_txt)).getText().toString());
        assertVerifyAndLater(no);

        RemaiWeiActivity remaiWei = openByName(RemaiWeiActivity.class);
        assertEquals("认证", title(remaiWei));
        assertVerifyAndLater(remaiWei);

        // Only the title is checked for this screen.
        assertEquals("认证", title(openByName(RemaiYiActivity.class)));
    }

    @Test
    public void hotlineCallsTheServiceNumber() {
        // CALL_PHONE is granted so the confirm button can start the call intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        PinpaiYiActivity yi = openByName(PinpaiYiActivity.class);
        assertEquals("认证结果", title(yi));
        yi.findViewById(R.id.hotline_text).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("电话：400-000-0000", text(ask, R.id.goods_phone_text));
        ask.findViewById(R.id.goods_yes_button).performClick();
        Intent call = shadowOf(yi).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-000-0000", call.getDataString());
        // Confirming also dismisses the dialog.
        assertTrue(!ask.isShowing());
    }
}
