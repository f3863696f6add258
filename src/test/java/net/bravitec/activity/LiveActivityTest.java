/*
 * Tests the live-streaming login screen. It always requests a signature from /user/app/zbSign/.
 * For a logged-in dealer it then sets the streaming user, opens TCMainActivity and finishes. With
 * no account, the failure toast carries the server's reason and nothing is started.
 */
package net.bravitec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.tencent.qcloud.xiaozhibo.logic.TCUserInfoMgr;
import com.tencent.qcloud.xiaozhibo.ui.TCMainActivity;

import net.bravitec.testsupport.AppTest;
import net.bravitec.testsupport.Wait;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class LiveActivityTest extends AppTest {

    @Test
    public void liveLoginOpensTheLiveList() {
        loginAs("1001");
        LiveActivity live = Robolectric.buildActivity(LiveActivity.class).setup().get();
        Map<String, String> sign = Wait.forRequest("/user/app/zbSign/");
        // The dealer id and the app channel are what the signature request carries.
        assertEquals("1001", sign.get("dealerId"));
        assertEquals("app", sign.get("channel"));
        Wait.until(() -> shadowOf(live).peekNextStartedActivity() != null);
        assertEquals(TCMainActivity.class.getName(), shadowOf(live).getNextStartedActivity().getComponent().getClassName());
        // The streaming user id is set from the dealer's name in the server's data, not from the
        // dealer id.
        assertEquals("Example Trading Co.", TCUserInfoMgr.getInstance().getUserId());
        assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
        assertTrue(live.isFinishing());
    }

    @Test
    public void liveLoginWithoutAnAccountFails() {
        // No loginAs here, so the signature request goes out without an account.
        LiveActivity live = Robolectric.buildActivity(LiveActivity.class).setup().get();
        Wait.forRequest("/user/app/zbSign/");
        Wait.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("登录失败identifier or sign missing", ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity returns null when nothing was started.
        assertNull(shadowOf(live).getNextStartedActivity());
    }
}
