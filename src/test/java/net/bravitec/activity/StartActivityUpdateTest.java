/*
 * Covers what StartActivity does after the version check for a returning user. That includes an
 * optional update that can be declined, a failed check, a forced update whose download falls back
 * from an unreachable address, and the opening advertisement screen with its ways on to
 * MainActivity. Every test starts with consent given and the guide already seen, set by
 * returningUser. restoreApp puts the server's app record back afterwards. Edits made through the
 * app field change what the server answers to the version check.
 */
package net.bravitec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import net.bravitec.http.Client;
import net.bravitec.testsupport.AppTest;
import net.bravitec.testsupport.Wait;

import org.apache.http.HttpRequestInterceptor;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

/** The version check's optional update, the download of the file the server names and the opening advertisement. */
public class StartActivityUpdateTest extends AppTest {

    /**
     * The map read from the server state and kept in a field, so the tests and restoreApp edit the
     * same record. The cast is unchecked.
     */
    private final Map<String, Object> app = (Map<String, Object>) server().state.get("app");

    @Before
    public void returningUser() {
        // isGuideFirst false makes the start flow skip the guide. commit stores both flags before
        // the activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("guild_share", Context.MODE_PRIVATE).edit()
                .putBoolean("isAgree", true).putBoolean("isGuideFirst", false).commit();
    }

    @After
    public void restoreApp() {
        // Puts back the values the other tests assume: build 1, no update, the default download
        // path and no opening advertisement.
        app.put("build", 1);
        app.put("isUpdate", 0);
        app.put("download", "/download/shopapp.apk");
        ((Map<String, Object>) app.get("appOtherConfig")).put("openingAdvertisementHasConfig", false);
    }

    @Test
    public void optionalUpdateCancelGoesOnToMain() {
        app.put("build", 2);
        app.put("isUpdate", 1);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本：1.0", shadowOf(dialog).getTitle().toString());
        // Cancelling an optional update lets the start flow carry on to MainActivity.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Wait.until(() -> shadowOf(start).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedVersionCheckShowsTheNetworkToastAndGoesOnToMain() {
        // the version check (only) cannot reach the server
        DefaultHttpClient http = (DefaultHttpClient) Client.http.getHttpClient();
        // Only the version request fails while config.txt goes through, so the network toast comes
        // from the version check alone.
        HttpRequestInterceptor versionUnreachable = (request, context) -> {
            if (request.getRequestLine().getUri().contains("/AppStoreNew/1")) throw new IOException("Network is unreachable");
        };
        http.addRequestInterceptor(versionUnreachable);
        try {
            StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
            Wait.until(() -> "请检查网络连接".equals(ShadowToast.getTextOfLatestToast()));
            Wait.until(() -> shadowOf(start).peekNextStartedActivity() != null);
            assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
            // Even after the failed check, the screen moves on to main and finishes itself.
            assertTrue(start.isFinishing());
        } finally {
            http.removeRequestInterceptorByClass(versionUnreachable.getClass());
        }
    }

    @Test
    public void downloadFallsBackToDefaultAddressThenInstalls() throws Exception {
        app.put("build", 2);
        app.put("isUpdate", 2);
        // Once this address fails, the file is expected from the default /download/shopapp.apk
        // path. The GET request and the file content below confirm it.
        app.put("download", "http://127.0.0.1:9/cdn/shopapp.apk"); // a mirror that cannot be reached
        // Downloads write to storage, so the permission is granted before the update button is
        // clicked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        Wait.until(() -> shadowOf(start).peekNextStartedActivity() != null);
        Intent install = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("GET", Wait.forRequest("/download/shopapp.apk").get("method"));
        // The download is saved as shopapp.apk in the external cache dir, and its bytes must match
        // the body the test server returns for build 2.
        File apk = new File(start.getExternalCacheDir(), "shopapp.apk");
        assertEquals("shopapp build 2", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
    }

    @Test
    public void openingAdvertisementLinkOpensMainWithTheLink() throws Exception {
        ((Map<String, Object>) app.get("appOtherConfig")).put("openingAdvertisementHasConfig", true);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Wait.until(() -> shadowOf(start).peekNextStartedActivity() != null);
        Intent toAdv = shadowOf(start).getNextStartedActivity();
        assertEquals(StartAdvActivity.class.getName(), toAdv.getComponent().getClassName());

        StartAdvActivity adv = Robolectric.buildActivity(StartAdvActivity.class, toAdv).setup().get();
        assertEquals("start-adv", adv.mWXSDKInstance.getPageName());
        assertEquals(0, adv.mWXSDKInstance.getOptions().get("bottomIconState"));
        // The page's actions reach the screen as a local broadcast on "start_adv_page" carrying
        // JSON in params. Idling the main looper delivers it before the asserts run.
        android.support.v4.content.LocalBroadcastManager.getInstance(adv).sendBroadcast(new Intent("start_adv_page")
                .putExtra("params", new JSONObject().put("type", "link").put("link", "https://m.shop.example/promo").toString()));
        shadowOf(Looper.getMainLooper()).idle();
        Intent toMain = shadowOf(adv).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        // The link and tab 0 are passed on to MainActivity, and the advertisement screen finishes.
        assertEquals("https://m.shop.example/promo", toMain.getStringExtra("link"));
        assertEquals(0, toMain.getIntExtra("bottomIconState", -1));
        assertTrue(adv.isFinishing());
    }

    @Test
    public void advertisementGoHomeAndRenderFailureOpenMain() {
        // Built directly with a pageName and a JSON param extra, so the advertisement screen can
        // be tested without going through StartActivity.
        Intent toAdv = new Intent(RuntimeEnvironment.getApplication(), StartAdvActivity.class)
                .putExtra("pageName", "start-adv").putExtra("param", "{\"bottomIconState\":0}");
        StartAdvActivity adv = Robolectric.buildActivity(StartAdvActivity.class, toAdv).setup().get();
        android.support.v4.content.LocalBroadcastManager.getInstance(adv)
                .sendBroadcast(new Intent("start_adv_page").putExtra("params", "{\"type\":\"go_home\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(adv).getNextStartedActivity().getComponent().getClassName());

        StartAdvActivity failed = Robolectric.buildActivity(StartAdvActivity.class, toAdv).setup().get();
        // A Weex render error on the advertisement page also goes straight on to MainActivity and
        // finishes the screen.
        failed.mWXSDKInstance.onRenderError("-1001", "bundle error");
        assertEquals(MainActivity.class.getName(), shadowOf(failed).getNextStartedActivity().getComponent().getClassName());
        assertTrue(failed.isFinishing());
    }
}
