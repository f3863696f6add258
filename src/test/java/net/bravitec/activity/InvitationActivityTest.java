/*
 * Drives the invitation screen as a logged-in dealer and checks the web page address and the
 * session cookie it writes. Once the screen's invite data has come back from the fake server, the
 * test plays the page's JavaScript calling the bridge's share method and checks the share content
 * and the failure toast. Last, it hands the WebView client an app-scheme link and checks that the
 * native coupon screen is started.
 */
package net.bravitec.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.CookieManager;
import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import net.bravitec.testsupport.AppTest;
import net.bravitec.testsupport.Wait;
import net.bravitec.util.PreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class InvitationActivityTest extends AppTest {

    @Test
    public void invitationPageSharesTheInviteLinkFromThePagesBridge() throws Exception {
        loginAs("1001");
        // The token stored under "saaslg_" is the one the screen copies into the page cookie
        // asserted below, next to an empty fxuid value.
        PreferenceUtil.putString("saaslg_", "token-1001");
        InvitationActivity invitation = Robolectric.buildActivity(InvitationActivity.class,
                MyAccountPagesTest.byCode("B2R_invitation")).setup().get();
        WebView web = ((PullToRefreshWebView) invitation.findViewById(R.id.web_view)).getRefreshableView();
        String page = "http://m.mall.example/page/invite/index.html?dealerId=1001";
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        assertEquals("saaslg_=token-1001; fxuid=", CookieManager.getInstance().getCookie(page));
        Wait.forRequest("/invite/home");
        // shareId is private and is filled in from the /invite/home response, so the test polls it
        // through reflection until it is non-null before pressing share.
        java.lang.reflect.Field shareId = InvitationActivity.class.getDeclaredField("shareId");
        shareId.setAccessible(true);
        Wait.until(() -> shareId.get(invitation) != null);

        // the page's JS calls android.share() on the WebView's bridge thread
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        // The bridge call runs on its own thread and is joined, as the page's JavaScript would
        // call it. The share itself finishes later, which is why the next step polls.
        Thread js = new Thread(() -> {
            try {
                bridge.getClass().getMethod("share").invoke(bridge);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        });
        js.start();
        js.join();
        // getLastShare is static and can still hold a share from an earlier test, so the wait also
        // requires the share's activity to be this screen.
        Wait.until(() -> ShareAction.getLastShare() != null && ShareAction.getLastShare().getActivity() == invitation);
        ShareAction share = ShareAction.getLastShare();
        assertEquals("http://m.mall.example/page/invite/inviteRegister.html?activityId=31&inviteCode=1001", share.getMedia().getUrl());
        assertEquals("邀请好友注册得工豆", share.getMedia().getTitle());
        assertEquals("好友注册并认证后双方各得10个工豆", share.getMedia().getDescription());
        assertEquals(SHARE_MEDIA.WEIXIN, share.getDisplayList()[0]);
        // no WeChat here: the share ends with the failure toast
        assertEquals("分享失败WeChat not installed", ShadowToast.getTextOfLatestToast());

        // an app link in the page opens the native screen
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "bravitec://B2R_my_coupon");
        assertEquals(MyCouponActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
