package net.bravitec.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.weltetia.sdk.uuid.UuidCache;

import net.bravitec.testsupport.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** The device id (the analytics pin) through the weltetia uuid chain. */
public class DeviceInfoUtilsTest extends AppTest {

    @Test
    public void deviceIdIsImeiAndMacElseAndroidIdAndStaysCached() throws Exception {
        Field cache = UuidCache.class.getDeclaredField("instance");
        cache.setAccessible(true);
        cache.set(null, null); // a fresh install
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");

        // no phone permission (and no Wi-Fi MAC here): the android id, not kept as the uuid
        assertEquals("a1b2c3d4e5f60718", DeviceInfoUtils.getDeviceId(app));
        assertEquals("", UuidCache.getInstance().getUuid());

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("861234567890123");
        String uuid = "861234567890123-" + UuidCache.getInstance().get("mac");
        assertEquals(uuid, DeviceInfoUtils.getDeviceId(app));
        assertEquals(uuid, UuidCache.getInstance().getUuid());

        // later runs answer from the cache
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals(uuid, DeviceInfoUtils.getDeviceId(app));
    }
}
