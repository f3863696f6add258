package net.bravitec.weex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.taobao.weex.common.WXRenderStrategy;

import net.bravitec.activity.HelpWeexActivity;
import net.bravitec.activity.R;
import net.bravitec.testsupport.AppTest;
import net.bravitec.testsupport.Wait;
import net.bravitec.util.PreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;

/** The bundle cache of the Weex screens (here the help centre's page "help"). */
public class MYWXSDKInstanceTest extends AppTest {
    /**
     * The address expected whenever the stored copy is not current.
     */
    private static final String ONLINE = "https://api.mall.example/V3/weex/saas/help.js";

    private static String cached() {
        return "file://" + new File(RuntimeEnvironment.getApplication().getFilesDir(), "help.txt").getAbsolutePath();
    }

    /**
     * Each call builds a new activity, so the URL is chosen afresh from the preferences and the
     * network state.
     */
    private static HelpWeexActivity open() {
        return Robolectric.buildActivity(HelpWeexActivity.class).setup().get();
    }

    @Test
    public void pagesComeFromTheCacheWhileTheirVersionIsCurrent() throws Exception {
        PreferenceUtil.putString("weex_version", "3");
        HelpWeexActivity first = open();
        // Nothing is stored yet, so the online address is used.
        assertEquals(ONLINE, first.mWXSDKInstance.getBundleUrl());
        // the engine hands over the downloaded template: it is kept with the current version
        first.mWXSDKInstance.render("help", "// help page", new HashMap<>(), null, WXRenderStrategy.APPEND_ASYNC);
        // Saving finishes off the main thread; the wait ends once version "3" is recorded under
        // the page name.
        Wait.until(() -> "3".equals(PreferenceUtil.getString("help")));
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "help.txt");
        assertEquals("// help page", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));

        // Stored version 3 matches current version 3, so a new screen reads the file.
        assertEquals(cached(), open().mWXSDKInstance.getBundleUrl());
        PreferenceUtil.putString("weex_version", "4");
        // The current version is now 4, which no longer matches the stored 3, so the online
        // address is used again.
        assertEquals(ONLINE, open().mWXSDKInstance.getBundleUrl());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        try {
            // With no active network, the file is used even though its version is stale.
            assertEquals(cached(), open().mWXSDKInstance.getBundleUrl());
        } finally {
            shadowOf(cm).setActiveNetworkInfo(online);
        }
    }

    @Test
    public void aFailedDownloadFallsBackToTheCacheElseOffersAReload() throws Exception {
        PreferenceUtil.putString("weex_version", "2");
        HelpWeexActivity help = open();
        // The error is injected as the engine would report a failed bundle download, at a point
        // where no file exists yet.
        help.mWXSDKInstance.onRenderError("-1002", "bundle download failed");
        View reloadPage = help.findViewById(R.id.weex_refresh_page_container);
        assertEquals(View.VISIBLE, reloadPage.getVisibility());
        help.findViewById(R.id.weex_refresh_page_btn).performClick();
        // Idling 600 ms of looper time lets the retry scheduled by the click run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.GONE, reloadPage.getVisibility());
        assertEquals(ONLINE, help.mWXSDKInstance.getBundleUrl());

        // The file exists, but no version is recorded for it.
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "help.txt").toPath(), "// old help".getBytes(StandardCharsets.UTF_8)); // cached before, stale now
        HelpWeexActivity again = open();
        // An unrecorded copy does not count as current, so the first choice is still online.
        assertEquals(ONLINE, again.mWXSDKInstance.getBundleUrl());
        again.mWXSDKInstance.onRenderError("-1002", "bundle download failed");
        // After the failure, the stale file is used rather than the reload view.
        assertEquals(cached(), again.mWXSDKInstance.getBundleUrl());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, again.findViewById(R.id.weex_refresh_page_container).getVisibility());
    }
}
