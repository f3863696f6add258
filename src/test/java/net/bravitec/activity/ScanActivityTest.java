/*
 * Tests for the QR scanner. A scan started from the home page's Weex page returns its code to that
 * page as the scan_callback global event. Closing the scanner cancels it with no result. Picking
 * an image from storage makes the scanner decode the QR code in it, vibrate and return the text.
 * The last test writes a real PNG and hands it back as the picker's result, so the decode works on
 * actual pixels.
 */
package net.bravitec.activity;

import static net.bravitec.activity.ShopListActivityTest.pageNotifies;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.taobao.weex.WXSDKInstance;

import net.bravitec.fragment.HomeFragment;
import net.bravitec.testsupport.AppTest;
import net.bravitec.testsupport.Wait;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * Native graphics mode lets decoding the picked PNG yield real pixel data, which the QR decoder
 * needs.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanActivityTest extends AppTest {

    @Test
    public void scanFromTheHomePageHandsTheCodeToThePage() {
        loginAs("1001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home tab is looked up by the tag MainActivity gives it.
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("flag_home");
        // The page notification below can only be handled once the home fragment's Weex instance
        // exists and has loaded a page.
        Wait.until(() -> home.mWXSDKInstance != null && home.mWXSDKInstance.getPageName() != null);

        // This posts homeGoLogin with "scan", as the home page does when its scan button is
        // tapped.
        pageNotifies("homeGoLogin", "scan");
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ScanActivity.class.getName(), scan.intent.getComponent().getClassName());

        // The scanner's result is delivered the way ScanActivity returns it, as a "result" extra
        // with RESULT_OK.
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "https://m.shop.example/goods/2001"));
        // The newest global event is the last in the list; the home fragment should have fired
        // scan_callback carrying the scanned text.
        WXSDKInstance.GlobalEvent last = home.mWXSDKInstance.getGlobalEvents().get(home.mWXSDKInstance.getGlobalEvents().size() - 1);
        assertEquals("scan_callback", last.name);
        assertEquals("https://m.shop.example/goods/2001", last.params.get("scanResult"));
    }

    @Test
    public void closingTheScannerCancelsWithNoCode() {
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        scan.findViewById(R.id.titlebar_bt_close).performClick();
        assertTrue(scan.isFinishing());
        // Closing sets RESULT_CANCELED, so the caller gets no code.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scan).getResultCode());
    }

    @Test
    public void aPickedPictureIsDecodedAndItsCodeReturned() throws Exception {
        // A 300 by 300 QR matrix for a known URL; each set module becomes a black pixel and every
        // other pixel white.
        BitMatrix matrix = new QRCodeWriter().encode("https://m.shop.example/goods/2005", BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
        }
        // A temporary file is used so the picker result can carry a file URI; it is deleted when
        // the JVM exits.
        File png = File.createTempFile("qrcode", ".png");
        png.deleteOnExit();
        ImageIO.write(image, "png", png);

        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        scan.findViewById(R.id.titlebar_txt_right).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // The picker is started for result with request code 666, which the scanner uses to pick
        // out the image result.
        assertEquals(666, pick.requestCode);

        // Handing back the file URI starts the decode; the scanner finishes once it has a code, so
        // the test waits for that.
        shadowOf(scan).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        Wait.until(scan::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertEquals("https://m.shop.example/goods/2005", shadowOf(scan).getResultIntent().getStringExtra("result"));
        Vibrator vibrator = (Vibrator) scan.getSystemService(Context.VIBRATOR_SERVICE);
        // A successful decode vibrates for 200 ms.
        assertEquals(200, shadowOf(vibrator).getMilliseconds());
    }
}
