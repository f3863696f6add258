/*
 * Tests a screen that hosts a Weex page and, on local broadcasts whose JSON names a type, opens
 * the address picker, the album or the camera followed by a crop. Each result goes back to the
 * page as a global event: refresh_address, refresh_path or refresh_crop_path. open waits for the
 * region request and polls the private areaArray by reflection, since the picker is built from it.
 * send broadcasts and then idles the main looper, so the handler has run before the test goes on.
 * events filters the fired global events by name.
 */
package net.bravitec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.soundcloud.android.crop.CropImageActivity;
import com.taobao.weex.WXSDKInstance;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import net.bravitec.testsupport.AppTest;
import net.bravitec.testsupport.Wait;
import net.bravitec.weex.JumpModule;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommonWeexAddressSelectActivityTest extends AppTest {

    private static CommonWeexAddressSelectActivity open(Intent intent) throws Exception {
        CommonWeexAddressSelectActivity select = Robolectric.buildActivity(CommonWeexAddressSelectActivity.class, intent).setup().get();
        Wait.forRequest("/region/list");
        Field areas = CommonWeexAddressSelectActivity.class.getDeclaredField("areaArray");
        areas.setAccessible(true);
        // The region list arrives after the request, so the field is polled until it is filled.
        Wait.until(() -> areas.get(select) != null);
        return select;
    }

    private static void send(Activity activity, String params) {
        LocalBroadcastManager.getInstance(activity).sendBroadcast(
                new Intent("commen_weex_address_select").putExtra("params", params));
        // Idling the main looper delivers the broadcast and lets everything it posts run before
        // the caller checks dialogs or events.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<WXSDKInstance.GlobalEvent> events(CommonWeexAddressSelectActivity select, String name) {
        List<WXSDKInstance.GlobalEvent> found = new ArrayList<>();
        for (WXSDKInstance.GlobalEvent e : select.mWXSDKInstance.getGlobalEvents()) {
            if (e.name.equals(name)) found.add(e);
        }
        return found;
    }

    /**
     * Writes a real 64×48 JPEG into the cache directory for the album and size cases.
     */
    private static File jpeg(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    @Test
    public void takePhotoOrderCodeOpensThePageAndPickerStartsAtTheGivenRegion() throws Exception {
        loginAs("1001");
        // The item JSON carries the start region, and noDistrict is sent as the string "false".
        new JumpModule().wxStartActivityByCode("B2R_take_photo_order",
                "{\"item\":{\"provinceId\":320000,\"cityId\":320500,\"areaId\":320506},\"noDistrict\":\"false\"}");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CommonWeexAddressSelectActivity select = open(started);
        assertEquals("take-photo-order", select.mWXSDKInstance.getPageName());
        assertTrue(((String) select.mWXSDKInstance.getOptions().get("item")).contains("320500"));

        send(select, "{\"type\":\"address\"}");
        // No wheel is turned here, so confirming at once proves the picker opened at the given
        // region. The names are joined with spaces and the areaId is 320506.
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_address_dialog_confirm).performClick();
        Map<String, Object> picked = events(select, "refresh_address").get(0).params;
        assertEquals("江苏省 苏州市 姑苏区", picked.get("address"));
        assertEquals(320506, picked.get("areaId"));
    }

    @Test
    public void provinceAndCityAreRequiredAndDistrictOnlyWhereThereIsOne() throws Exception {
        CommonWeexAddressSelectActivity select = open(new Intent().putExtra("pageName", "invoice-add").putExtra("param", "{}"));
        send(select, "{\"type\":\"address\"}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        View confirm = dialog.findViewById(R.id.choose_address_dialog_confirm);
        // Confirm stops at the first level not chosen, with one toast per level, and fires no
        // event.
        confirm.performClick();
        assertEquals("请选择省", ShadowToast.getTextOfLatestToast());
        // Spinning to index 1 moves past the starting item, which the first confirm treated as no
        // province.
        AddressEditActivityTest.spin(dialog.findViewById(R.id.main_wv), 1); // 北京市
        confirm.performClick();
        assertEquals("请选择市", ShadowToast.getTextOfLatestToast());
        AddressEditActivityTest.spin(dialog.findViewById(R.id.main_citywv), 1);
        confirm.performClick();
        assertEquals("请选择区", ShadowToast.getTextOfLatestToast());
        assertTrue(events(select, "refresh_address").isEmpty());

        AddressEditActivityTest.spin(dialog.findViewById(R.id.main_wv), 5); // 香港特别行政区, whose city has no districts
        AddressEditActivityTest.spin(dialog.findViewById(R.id.main_citywv), 1);
        // A city without districts is accepted with only province and city in the address, and
        // areaId comes back as -1.
        confirm.performClick();
        Map<String, Object> picked = events(select, "refresh_address").get(0).params;
        assertEquals("香港特别行政区 香港岛", picked.get("address"));
        assertEquals(810100, picked.get("cityId"));
        assertEquals(-1, picked.get("areaId"));
    }

    @Test
    public void noDistrictHidesTheDistrictWheel() throws Exception {
        // The JSON boolean true reaches the Weex options as the string "true".
        CommonWeexAddressSelectActivity select = open(new Intent().putExtra("pageName", "auth2").putExtra("param", "{\"noDistrict\":true}"));
        assertEquals("true", select.mWXSDKInstance.getOptions().get("noDistrict"));
        send(select, "{\"type\":\"address\"}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With the district wheel hidden, province and city alone are enough to fire the event.
        assertEquals(View.GONE, dialog.findViewById(R.id.district_container).getVisibility());
        AddressEditActivityTest.spin(dialog.findViewById(R.id.main_wv), 2); // 上海市
        AddressEditActivityTest.spin(dialog.findViewById(R.id.main_citywv), 1);
        dialog.findViewById(R.id.choose_address_dialog_confirm).performClick();
        assertEquals(310100, events(select, "refresh_address").get(0).params.get("cityId"));
    }

    @Test
    public void albumPhotoIsCopiedAsJpegAndOver10MbIsRefused() throws Exception {
        CommonWeexAddressSelectActivity select = open(new Intent().putExtra("pageName", "take-photo-order").putExtra("param", "{}"));
        send(select, "{\"type\":\"album\"}");
        // The album asks for three permissions. The test grants them and replays the result with
        // request code 2 and three zeros, the value of PERMISSION_GRANTED.
        String[] asked = shadowOf(select).getLastRequestedPermission().requestedPermissions;
        assertEquals(3, asked.length);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        select.onRequestPermissionsResult(2, asked, new int[]{0, 0, 0});
        Intent picker = shadowOf(select).getNextStartedActivityForResult().intent;
        assertEquals(MultiImageSelectorActivity.class.getName(), picker.getComponent().getClassName());

        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(jpeg("shelf.jpg").getPath());
        // The picker returns its paths under select_result. The screen copies the image under
        // bravitec/common on external storage and fires refresh_path.
        shadowOf(select).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", chosen));
        String path = (String) events(select, "refresh_path").get(0).params.get("path");
        assertTrue(path.startsWith(Environment.getExternalStorageDirectory() + "/bravitec/common/"));
        byte[] copy = Files.readAllBytes(new File(path).toPath());
        // The bytes FF D8 are the JPEG start marker, so the copy is checked to be a JPEG and not
        // just named one.
        assertTrue(path.endsWith(".jpg") && copy[0] == (byte) 0xFF && copy[1] == (byte) 0xD8); // a JPEG

        File big = new File(RuntimeEnvironment.getApplication().getCacheDir(), "big.jpg");
        try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
            // The file is sized to one byte over 10 MiB, 10485761 bytes, the smallest size the
            // limit refuses.
            f.setLength(10 * 1024 * 1024 + 1);
        }
        // The permissions are granted by now, so the second album request starts the picker with
        // no new permission round.
        send(select, "{\"type\":\"album\"}");
        chosen.set(0, big.getPath());
        shadowOf(select).receiveResult(shadowOf(select).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", chosen));
        assertEquals("每张图片大小不可超过10M，请重新上传", ShadowToast.getTextOfLatestToast());
        // The refused file fires no second refresh_path, so the count stays at one.
        assertEquals(1, events(select, "refresh_path").size());
    }

    @Test
    public void cameraShotIsCroppedAndFiredAsCropPath() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granting before the screen opens lets crop_camera start the camera at once.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        // The package manager needs an activity that answers ACTION_IMAGE_CAPTURE, or the screen
        // would find no camera to start.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        CommonWeexAddressSelectActivity select = open(new Intent().putExtra("pageName", "take-photo-order").putExtra("param", "{}"));
        send(select, "{\"type\":\"crop_camera\"}");
        Intent shot = shadowOf(select).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        Uri output = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Acting as the camera, the test writes a 1600×1200 JPEG into the output uri the screen
        // chose.
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data because the screen reads the shot from its own output uri.
        shadowOf(select).receiveResult(shot, Activity.RESULT_OK, null);

        Intent crop = shadowOf(select).getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        // The crop activity is run for real, and its result code and intent are handed back to the
        // screen.
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        shadowOf(select).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        String path = (String) events(select, "refresh_crop_path").get(0).params.get("crop_path");
        assertTrue(path.startsWith(Environment.getExternalStorageDirectory() + "/bravitec/common/"));
        // A cropped shot is reported only under refresh_crop_path, never as refresh_path.
        assertTrue(events(select, "refresh_path").isEmpty());
    }
}
