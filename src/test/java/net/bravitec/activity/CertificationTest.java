/*
 * Walks the company certification flow through the Weex module the way pages drive it.
 * Notifications posted to the auth and auth2 pages open pickers or submit the form, and
 * launchStarted builds each screen the app then starts from its started intent. The tests read
 * results in three places: global events fired on a page's Weex instance, the dealer rows in the
 * test server's state, and the preferences plus UserInfoManager the app keeps locally. Every
 * screen built here is kept in screens and destroyed after the test. Tests that change dealer data
 * put it back in finally blocks.
 */
package net.bravitec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.taobao.weex.WXSDKInstance;

import net.bravitec.testsupport.AppTest;
import net.bravitec.testsupport.Wait;
import net.bravitec.util.PreferenceUtil;
import net.bravitec.util.UserInfoManager;
import net.bravitec.weex.JumpModule;
import net.bravitec.weex.WXHttpUtilsModule;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Company certification: the form, its region step, the business-scope pickers, the status screens, the qualification images. */
public class CertificationTest extends AppTest {

    /**
     * Every controller launch built during the current test; JUnit makes a new list for each test
     * instance.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * One module instance for a test's calls; its notifications reach whichever screens are
     * registered at the time.
     */
    private final WXHttpUtilsModule module = new WXHttpUtilsModule();

    /** Starts the screen; it is destroyed after the test, so its receivers don't hear later tests. */
    private <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen;
    }

    /** Starts the screen the app just asked for (from an activity or the application context). */
    private <T extends Activity> T launchStarted(Activity from, Class<T> type) {
        // A null from means the app started the screen from the application context, as module
        // calls do; otherwise the given screen's own queue holds the intent.
        Intent intent = from == null ? shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                : shadowOf(from).getNextStartedActivity();
        // Fails early if the app started a different screen than expected.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return launch(type, intent).get();
    }

    @After
    public void destroyScreens() {
        // Destroys in launch order, pausing and stopping each first so it runs a normal lifecycle.
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
    }

    /**
     * Returns key's value from the first global event with that name, or null when none fired, so
     * a missing event fails the equality checks instead of throwing.
     */
    private static Object event(WXSDKInstance page, String name, String key) {
        for (WXSDKInstance.GlobalEvent e : page.getGlobalEvents()) {
            if (e.name.equals(name)) return e.params.get(key);
        }
        return null;
    }

    private static Map<String, Object> info(String dealerId) {
        // Live map inside the dealer's server record, so putAll in a finally block restores it in
        // place.
        return (Map<String, Object>) dealer(dealerId).get("info");
    }

    @Test
    public void statusScreenShowsFailureAndLeadsBackToCertification() {
        loginAs("1001");
        // The status and reason are stored in both preferences and UserInfoManager before the
        // check call opens the result screen for status 2.
        PreferenceUtil.putString("checkStatus", "2");
        PreferenceUtil.putString("checkFailReason", "营业执照不清晰");
        UserInfoManager.getUserInfoManager().setCheckStatus("2");
        module.checkLoginAndAuthentication1(data -> { });
        AuthResultActivity result = launchStarted(null, AuthResultActivity.class);
        assertEquals("auth-result", result.mWXSDKInstance.getPageName());
        assertEquals("2", result.mWXSDKInstance.getOptions().get("checkStatus"));
        assertEquals("营业执照不清晰", result.mWXSDKInstance.getOptions().get("checkFailReason"));

        // This notification makes the result screen finish and start the auth screen.
        module.postNotificationName("change-qualification", "{}");
        Wait.until(result::isFinishing);
        assertEquals("auth", launchStarted(result, AuthActivity.class).mWXSDKInstance.getPageName());
    }

    @Test
    public void certificationWithScopePickerSubmitsForReview() throws Exception {
        loginAs("1001");
        // Copy of the info values taken before the submit changes checkStatus, used to restore
        // them.
        Map<String, Object> infoBefore = new java.util.HashMap<>(info("1001"));
        // An empty temp file as the uploaded license; only its name reaches the server record.
        File license = File.createTempFile("license", ".jpg");
        try {
            ActivityController<AuthActivity> controller = launch(AuthActivity.class, new Intent());
            AuthActivity auth = controller.get();
            module.postNotificationName("auth", "{\"type\":\"business_scope\"}");
            // The picker starts asynchronously; peek leaves the intent in the queue for
            // launchStarted to take.
            Wait.until(() -> shadowOf(auth).peekNextStartedActivity() != null);
            BusinessRangeActivity range = launchStarted(auth, BusinessRangeActivity.class);
            ExpandableListView groups = range.findViewById(R.id.expendlist);
            Wait.until(() -> groups.getCount() == 3);
            // A group with no children is picked directly and finishes the picker; the id passed
            // is the adapter's item id for that position.
            groups.performItemClick(null, 1, groups.getItemIdAtPosition(1)); // 电工电气, a group without children
            assertTrue(range.isFinishing());
            // Pausing and resuming the auth screen is what makes it fire refresh_scope with the
            // picked text and id.
            controller.pause().resume();
            assertEquals("电工电气", event(auth.mWXSDKInstance, "refresh_scope", "scopeText"));
            assertEquals("2", event(auth.mWXSDKInstance, "refresh_scope", "scopeId"));

            // uploadFile is a local path, and the server stores only the file name.
            module.postNotificationName("auth", "{\"type\":\"submit\",\"dealerName\":\"Example Trading Co.\",\"linkMan\":\"Li Ming\","
                    + "\"businessLicenseNo\":\"BL-001\",\"provinceId\":\"110000\",\"cityId\":\"110100\",\"uploadFile\":\""
                    + license.getAbsolutePath() + "\"}");
            Wait.until(auth::isFinishing);
            // The server keeps the submitted license under the dealer record; operateScope is the
            // scope picked above.
            Map<String, Object> sent = (Map<String, Object>) dealer("1001").get("license");
            assertEquals("2", sent.get("operateScope"));
            assertEquals(license.getName(), sent.get("uploadFile"));
            // After the submit the status is 3 on the server, in preferences and in
            // UserInfoManager, and the result screen receives it.
            assertEquals("3", info("1001").get("checkStatus"));
            assertEquals("3", PreferenceUtil.getString("checkStatus", ""));
            assertEquals("3", UserInfoManager.getUserInfoManager().getCheckStatus());
            assertEquals("3", launchStarted(auth, AuthResultActivity.class).mWXSDKInstance.getOptions().get("checkStatus"));
        } finally {
            // Restores the earlier info values and drops the license entry so other tests see the
            // dealer unchanged.
            info("1001").putAll(infoBefore);
            dealer("1001").remove("license");
            license.delete();
        }
    }

    @Test
    public void aNewDealerSeesWhatItCertifiedOnTheAccountPage() {
        Map<String, Object> dealers = (Map<String, Object>) server().state.get("dealers");
        try {
            Object[] sent = new Object[1];
            // Requests an SMS code for a fresh number; either callback records the reply, and the
            // test only waits for one.
            module.request("/sms/register", "GET", "{\"mobile\":\"13900000007\"}", d -> sent[0] = d, d -> sent[0] = d);
            Wait.until(() -> sent[0] != null);
            // Reads the code the server generated for that number straight from its state.
            String code = (String) ((Map<String, Object>) server().state.get("smsCodes")).get("13900000007");
            module.register("{\"mobile\":\"13900000007\",\"verifyCode\":\"" + code + "\",\"password\":\"Newpass01\"}", d -> { }, d -> { });
            // A non-empty dealerId preference shows that registration finished and logged the new
            // dealer in.
            Wait.until(() -> !PreferenceUtil.getString("dealerId", "").isEmpty());
            AuthActivity auth = launch(AuthActivity.class, new Intent()).get();
            module.postNotificationName("auth", "{\"type\":\"business_scope\"}");
            Wait.until(() -> shadowOf(auth).peekNextStartedActivity() != null);
            ExpandableListView groups = launchStarted(auth, BusinessRangeActivity.class).findViewById(R.id.expendlist);
            Wait.until(() -> groups.getCount() == 3);
            groups.performItemClick(null, 2, groups.getItemIdAtPosition(2)); // 劳保安防
            // This submit has no license number or file, and it still finishes the auth screen.
            module.postNotificationName("auth", "{\"type\":\"submit\",\"dealerName\":\"New Buyer Co.\",\"linkMan\":\"Zhao Lei\","
                    + "\"provinceId\":\"110000\",\"cityId\":\"110100\"}");
            Wait.until(auth::isFinishing);
            // Started before the account page so that the region names are loaded when the page
            // resolves them.
            launch(MainActivity.class, new Intent()); // the app's shell, which reads the region names
            MyCenterActivity center = launch(MyCenterActivity.class, new Intent()).get();
            android.widget.TextView contacts = center.findViewById(R.id.tv_usercenter_contacts);
            Wait.until(() -> "Zhao Lei".equals(contacts.getText().toString()));
            // Only province and city were submitted, so an empty district follows the two names
            // and leaves a trailing space.
            assertEquals("北京市 北京市 ", ((android.widget.TextView) center.findViewById(R.id.tv_usercenter_address)).getText().toString());
            assertEquals("劳保安防", ((android.widget.TextView) center.findViewById(R.id.tv_usercenter_category)).getText().toString());
        } finally {
            // Removes the dealer that registration created and the stored SMS codes.
            dealers.remove(PreferenceUtil.getString("dealerId", ""));
            server().state.remove("smsCodes");
        }
    }

    @Test
    public void flatScopeListAndCompanyScopePageStartedByName() {
        // An auth screen is launched first because the scope screen writes its result into
        // AuthActivity's static fields.
        launch(AuthActivity.class, new Intent());
        new JumpModule().wxStartActivity("BusinessScopeActivity", "");
        BusinessScopeActivity scope = launchStarted(null, BusinessScopeActivity.class);
        ListView items = scope.findViewById(R.id.body_list);
        Wait.until(() -> items.getCount() == 5);
        // Position 4 is the fifth item, whose id is 3; submitting writes that id into
        // AuthActivity.ids.
        items.performItemClick(null, 4, 4); // 劳保安防
        scope.findViewById(R.id.topbar_txt_submit_id).performClick();
        assertTrue(scope.isFinishing());
        assertEquals("劳保安防", AuthActivity.business_scope_text.getText().toString());
        assertEquals("3", AuthActivity.ids);

        // The id in the jump params reaches the page as companyScopeId.
        new JumpModule().wxStartActivity("SelectCompanyScopeActivity", "{\"id\":\"12\"}");
        SelectCompanyScopeActivity company = launchStarted(null, SelectCompanyScopeActivity.class);
        assertEquals("company-scope", company.mWXSDKInstance.getPageName());
        assertEquals("12", company.mWXSDKInstance.getOptions().get("companyScopeId"));
    }

    @Test
    public void regionStepPassesFormAndPicksAddress() {
        // The jump params carry the first step's form; the region page gets them under its own
        // keys, url as certificationImgUrl and areaId as an int.
        new JumpModule().wxStartActivity("Auth2Activity", "{\"url\":\"https://img.shop.example/license.jpg\",\"invitationCode\":\"INV1\","
                + "\"companyName\":\"Example Trading Co.\",\"linkMan\":\"Li Ming\",\"provinceId\":\"110000\",\"cityId\":\"110100\","
                + "\"areaId\":\"110105\",\"scopeId\":\"2\",\"scopeText\":\"电工电气\"}");
        Auth2Activity auth2 = launchStarted(null, Auth2Activity.class);
        Map<String, Object> options = auth2.mWXSDKInstance.getOptions();
        assertEquals("auth2", auth2.mWXSDKInstance.getPageName());
        assertEquals("https://img.shop.example/license.jpg", options.get("certificationImgUrl"));
        assertEquals(110105, options.get("areaId"));

        // The address type opens the region picker, which is shown asynchronously, hence the wait.
        module.postNotificationName("auth2", "{\"type\":\"address\"}");
        Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog picker = ShadowDialog.getLatestDialog();
        // Confirming with no wheel moved keeps the region passed in, so the event carries the same
        // province and district ids.
        picker.findViewById(R.id.choose_address_dialog_confirm).performClick();
        assertEquals(110000, event(auth2.mWXSDKInstance, "refresh_address", "provinceId"));
        assertEquals(110105, event(auth2.mWXSDKInstance, "refresh_address", "areaId"));
        assertTrue(((String) event(auth2.mWXSDKInstance, "refresh_address", "address")).contains("朝阳区"));
    }

    @Test
    public void underReviewNoticeGoesHomeOrCallsHotline() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        new JumpModule().wxStartActivity("QEActivity", "");
        QEActivity notice = launchStarted(null, QEActivity.class);
        notice.findViewById(R.id.hotline_text).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.goods_yes_button).performClick();
        assertEquals("tel:400-000-0000", shadowOf(notice).getNextStartedActivity().getDataString());

        notice.findViewById(R.id.later_button).performClick();
        Intent home = shadowOf(notice).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The home intent carries FLAG_ACTIVITY_CLEAR_TOP and no other flag.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
        assertTrue(notice.isFinishing());
    }

    @Test
    public void qualificationImagesShown() throws Exception {
        // A real 4 by 4 PNG, so the screen has a file it can decode into a bitmap.
        File image = File.createTempFile("license", ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        try {
            // The other two file extras are empty paths; only the license image is checked.
            Intent fromAccount = new Intent().putExtra("businessLicenseFile", image.getAbsolutePath())
                    .putExtra("taxCertificateFile", "").putExtra("organizeCodeFile", ""); // as MyCenterActivity passes the /myinfo files
            QualificationActivity qualification = launch(QualificationActivity.class, fromAccount).get();
            ImageView license = qualification.findViewById(R.id.businessLicense_image);
            // The image loads asynchronously, so the test waits for a bitmap drawable to be set.
            Wait.until(() -> license.getDrawable() instanceof BitmapDrawable);
            assertNotNull(((BitmapDrawable) license.getDrawable()).getBitmap());
            qualification.findViewById(R.id.topbar_btn_back_id).performClick();
            assertTrue(qualification.isFinishing());
        } finally {
            image.delete();
        }
    }
}
