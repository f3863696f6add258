/*
 * Drives SettingActivity along the path the Weex settings page uses. Each test opens the screen
 * from MainActivity, then posts a "setting_broadcast" notification through WXHttpUtilsModule whose
 * JSON type picks the action. It then checks preferences, the requests the test server recorded,
 * toasts and dialogs. Every screen opened by open() goes into a shared list that destroyScreens
 * tears down after the test. Tests that raise the server's "app" record put build and isUpdate
 * back to 1 and 0 in a finally block, so later tests start from a record that offers no update.
 */
package net.bravitec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;

import com.taobao.weex.WXSDKInstance;

import net.bravitec.testsupport.AppTest;
import net.bravitec.testsupport.Wait;
import net.bravitec.util.PreferenceUtil;
import net.bravitec.util.UserInfoManager;
import net.bravitec.weex.WXHttpUtilsModule;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The settings page's "setting_broadcast" actions: log out, clear cache, check for update. */
public class SettingActivityTest extends AppTest {

    /**
     * Every controller opened during the current test. JUnit creates a new test instance for each
     * test method, so this list starts empty each time and only holds that test's screens.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** Opens the settings from the main screen; destroyed after the test, so its receiver doesn't hear later tests. */
    private SettingActivity open() {
        // The settings screen is reached through gotoSetting, which starts it for a result.
        // Reusing that started intent gives SettingActivity the same extras, and lets its
        // setResult be read back later.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.gotoSetting();
        ActivityController<SettingActivity> screen = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /**
     * Runs after each test, whether it passed or failed, so screens from a failed test are still
     * taken down.
     */
    @After
    public void destroyScreens() {
        // Pause, stop and destroy are called in lifecycle order. Calling destroy alone on a
        // resumed controller would skip the earlier callbacks.
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
    }

    /**
     * The body is built by concatenation, so type must not contain a quote. For example,
     * "exit_login" becomes {"type":"exit_login"}.
     */
    private static void pageSends(String type) {
        new WXHttpUtilsModule().postNotification("setting_broadcast", "{\"type\":\"" + type + "\"}");
    }

    /**
     * Returns the param from the first global event with that name, or null if the page has not
     * received one yet. Tests poll on that null to wait for the event to arrive.
     */
    private static Object event(WXSDKInstance page, String name, String key) {
        for (WXSDKInstance.GlobalEvent e : page.getGlobalEvents()) {
            if (e.name.equals(name)) return e.params.get(key);
        }
        return null;
    }

    @Test
    public void logOutClearsSessionEndsItOnServerAndReturnsToHome() {
        loginAs("1001");
        // Seeds a server-side session for dealer 1001 so that its removal can be seen after
        // logout.
        dealer("1001").put("session", "s1");
        SettingActivity setting = open();
        final List<String> announced = new ArrayList<>();
        // Records the login_type of every "Login_Action" local broadcast. The list is final so the
        // anonymous receiver can add to it.
        LocalBroadcastManager.getInstance(setting).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                announced.add(intent.getStringExtra("login_type"));
            }
        }, new IntentFilter("Login_Action"));

        pageSends("exit_login");
        // The screen finishing marks the end of the UI side of logout. The server request, the
        // session removal and the broadcast may land later, so each one is polled for separately.
        Wait.until(setting::isFinishing);
        assertEquals("1001", Wait.forRequest("/user/appLoginOut").get("dealerId"));
        Wait.until(() -> dealer("1001").get("session") == null);
        // Login state is checked both in stored preferences and in the in-memory UserInfoManager,
        // since either one alone could still report the user as logged in.
        assertFalse(PreferenceUtil.getBoolean("isLogin", false));
        assertEquals("", PreferenceUtil.getString("dealerId", ""));
        assertFalse(UserInfoManager.getUserInfoManager().isLogin());
        Wait.until(() -> announced.contains("loginOut"));
        // This result code and the "result" extra are what MainActivity gets back from the
        // startActivityForResult made in open().
        assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
        assertEquals("ok", shadowOf(setting).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void cacheSizeShownThenCleared() throws Exception {
        // Storage permission is granted up front, so the cache code can read the external
        // directory without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Writes 2048 zero bytes under the app's external folder, giving the cache a nonzero size
        // that the page is expected to show in KB.
        File local = new File(Environment.getExternalStorageDirectory() + "/bravitec/upload.jpg");
        local.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(local)) {
            out.write(new byte[2048]);
        }
        // An empty setting.js in the internal files dir. Clearing the cache is expected to delete
        // it as well as the external file.
        File page = new File(RuntimeEnvironment.getApplication().getFilesDir(), "setting.js");
        page.createNewFile();

        SettingActivity setting = open();
        // The cache size arrives asynchronously as a refresh_cache event. The version event is
        // read without waiting, so the test relies on it already being present when the cache size
        // appears.
        Wait.until(() -> event(setting.mWXSDKInstance, "refresh_cache", "cacheSize") != null);
        assertTrue(((String) event(setting.mWXSDKInstance, "refresh_cache", "cacheSize")).endsWith("KB"));
        assertTrue(((String) event(setting.mWXSDKInstance, "refresh_vision", "vision")).startsWith("v "));

        pageSends("clear_cache");
        // The file checks after this wait assume the deletions have finished by the time the toast
        // shows.
        Wait.until(() -> "清除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(local.exists());
        assertFalse(page.exists());
    }

    @Test
    public void checkUpdateSaysUpToDateOrDownloadsNewerBuild() {
        SettingActivity setting = open();
        // With the app record at build 1 and isUpdate 0, the check ends in a toast only and no
        // dialog is shown.
        pageSends("check_update");
        Wait.until(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Build 2 with isUpdate 1 makes the next check offer an optional update. The finally block
        // restores both values even if an assertion fails.
        Map<String, Object> app = (Map<String, Object>) server().state.get("app");
        app.put("build", 2);
        app.put("isUpdate", 1);
        try {
            pageSends("check_update");
            Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("下载新版本", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
            assertEquals("取消", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());

            // Granted just before the click, so the download is not held up by a permission
            // request.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // A download that completes then opens the installer, seen here as a started activity
            // carrying the APK MIME type.
            Wait.until(() -> shadowOf(setting).peekNextStartedActivity() != null);
            assertEquals("application/vnd.android.package-archive", shadowOf(setting).getNextStartedActivity().getType());
            assertEquals("GET", Wait.forRequest("/download/shopapp.apk").get("method"));
        } finally {
            app.put("build", 1);
            app.put("isUpdate", 0);
        }
        // Choosing to download leaves the settings screen open.
        assertFalse(setting.isFinishing());
    }

    @Test
    public void anUpdateAnswerArrivingAfterTheScreenClosedShowsNoDialog() {
        SettingActivity setting = open();
        Map<String, Object> app = (Map<String, Object>) server().state.get("app");
        app.put("build", 2);
        app.put("isUpdate", 1);
        try {
            pageSends("check_update");
            // The screen is finished before the server answers the version check that was just
            // posted.
            setting.finish();
            Wait.forRequest("/AppStoreNew/1");
            // Once the version request has reached the server, half a second of wall time is
            // allowed for a late answer to be handled. Then no dialog may have been shown.
            long asked = System.currentTimeMillis();
            Wait.until(() -> System.currentTimeMillis() - asked > 500);
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            app.put("build", 1);
            app.put("isUpdate", 0);
        }
    }
}
