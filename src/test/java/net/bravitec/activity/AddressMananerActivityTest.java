/*
 * Checks that the address list screen passes isEdit and the logged-in dealer id to its Weex page,
 * taking isEdit from the intent extra in managing mode. In choosing mode the static isChoose flag
 * is set instead and the page gets isEdit false. The flag is reset in finally so later tests start
 * in managing mode.
 */
package net.bravitec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import net.bravitec.testsupport.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AddressMananerActivityTest extends AppTest {

    @Test
    public void managingAndChoosingOpenTheAddressListPage() {
        loginAs("1001");
        AddressMananerActivity manage = Robolectric.buildActivity(AddressMananerActivity.class,
                new Intent().putExtra("isEdit", true)).setup().get();
        assertEquals("address-list", manage.mWXSDKInstance.getPageName());
        assertEquals(true, manage.mWXSDKInstance.getOptions().get("isEdit"));
        assertEquals("1001", manage.mWXSDKInstance.getOptions().get("dealerId"));

        // ConfirmOrderActivity sets the static flag and passes no extras
        AddressMananerActivity.isChoose = true;
        try {
            AddressMananerActivity choose = Robolectric.buildActivity(AddressMananerActivity.class).setup().get();
            assertEquals(false, choose.mWXSDKInstance.getOptions().get("isEdit"));
            // Building the screen leaves the static flag set.
            assertTrue(AddressMananerActivity.isChoose);
        } finally {
            AddressMananerActivity.isChoose = false;
        }
    }
}
