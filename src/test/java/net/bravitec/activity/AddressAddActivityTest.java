/*
 * Exercises the native add-address form against the test server. Each test fills the form's
 * fields, drives the region picker dialog and presses save. It then checks both the request body
 * that Wait.forRequest captured and the rows left in server().state. The region shown on the form
 * is what gets sent, whether it was picked, left at its initial value, or kept after a cancelled
 * picker. The first test restores dealer 1001's address list in a finally block, since later tests
 * read the same shared state.
 */
package net.bravitec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import net.bravitec.testsupport.AppTest;
import net.bravitec.testsupport.Wait;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddressAddActivityTest extends AppTest {
    /** The screen holds a service-layer object, which reads its address once (see HttpServiceImplTest). */
    @BeforeClass
    public static void pointServiceAtServer() {
        // Runs before any test of the class, so the property is in place before the first screen
        // builds its service-layer object.
        System.setProperty("bravitec.service_url", server().baseUrl());
    }


    /**
     * The post code is the only field that varies, so a test can pass an empty one to hit the
     * required-field check.
     */
    private static void fill(AddressAddActivity add, String postCode) {
        ((EditText) add.findViewById(R.id.tv_address_name)).setText("赵敏");
        ((EditText) add.findViewById(R.id.tv_address_phone)).setText("13900000003");
        ((EditText) add.findViewById(R.id.tv_address_detail)).setText("干将路5号");
        ((EditText) add.findViewById(R.id.tv_address_postCode)).setText(postCode);
    }

    private static List<Map<String, Object>> addresses() {
        // Returns the list held in the server's state itself, so removing from it undoes a test's
        // inserts.
        return (List<Map<String, Object>>) ((Map<String, Object>) server().state.get("addresses")).get("1001");
    }

    @Test
    public void savesTheAddressWithTheChosenRegionAndTheListReloadsOnReturn() {
        loginAs("1001");
        // The list screen exists before the save sets AddressMananerActivity.delItem, and is
        // resumed later to show that the set value makes it reload.
        ActivityController<AddressMananerActivity> list = Robolectric.buildActivity(AddressMananerActivity.class,
                new Intent().putExtra("isEdit", true)).setup();
        // Taken before the save, so the new row is found at index before and the finally block
        // knows where to start trimming.
        int before = addresses().size();
        try {
            AddressAddActivity add = Robolectric.buildActivity(AddressAddActivity.class).setup().get();
            TextView region = add.findViewById(R.id.tv_address_address);
            assertEquals("北京市 北京市 东城区", region.getText().toString());
            region.performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Rows count from zero, so 2 selects the third province of the area list.
            AddressEditActivityTest.spin(dialog.findViewById(R.id.main_wv), 2); // 江苏省
            AddressEditActivityTest.spin(dialog.findViewById(R.id.main_citywv), 1); // 苏州市
            dialog.findViewById(R.id.choose_address_dialog_confirm).performClick();
            assertEquals("江苏省 苏州市 姑苏区", region.getText().toString());

            fill(add, "215000");
            add.findViewById(R.id.bt_address_save).performClick();
            Map<String, String> sent = Wait.forRequest("/consignaddress");
            // The sent cityId matches the picked city, and countryId is sent as 100.
            assertEquals("320500", sent.get("cityId"));
            assertEquals("100", sent.get("countryId"));
            // The screen finishes only after the server has answered, so the test waits instead of
            // checking at once.
            Wait.until(add::isFinishing);
            assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
            Map<String, Object> saved = addresses().get(before);
            assertEquals("赵敏", saved.get("consignee"));
            assertEquals(320506, saved.get("areaId"));
            // The default switch was left at its initial position here; the second test shows that
            // clicking it sends 0.
            assertEquals("1", saved.get("isDefault"));
            // A successful save leaves delItem set, and the list screen checks that value when it
            // resumes.
            assertNotNull(AddressMananerActivity.delItem);

            // Cleared so the wait below can only match a request made after the resume.
            server().requests.clear();
            list.pause().resume();
            Wait.forRequest("/consignaddress/buyerid/1001");
            // The list's reload sets the value back to null.
            Wait.until(() -> AddressMananerActivity.delItem == null);
        } finally {
            while (addresses().size() > before) addresses().remove(before);
            // The new default address changed the earlier rows, so the first two get back their
            // isDefault values.
            addresses().get(0).put("isDefault", "1");
            addresses().get(1).put("isDefault", "0");
        }
    }

    @Test
    public void requiredFieldsDefaultSwitchAndRefusal() {
        AddressAddActivity add = Robolectric.buildActivity(AddressAddActivity.class).setup().get();
        fill(add, "");
        add.findViewById(R.id.bt_address_save).performClick();
        assertEquals("请填写邮编", ShadowToast.getTextOfLatestToast());
        // The log is copied before streaming because requests can be appended while the test reads
        // it.
        assertTrue(new ArrayList<>(server().requests).stream().noneMatch(r -> r.get("path").equals("/consignaddress")));

        // not logged in: the server refuses the empty buyer; the switch turned off sends "0"
        fill(add, "100000");
        // Turns the default switch off, so the request carries isDefault 0.
        add.findViewById(R.id.is_default).performClick();
        add.findViewById(R.id.bt_address_save).performClick();
        Map<String, String> sent = Wait.forRequest("/consignaddress");
        assertEquals("0", sent.get("isDefault"));
        // With no pick made, the district id of the initial region is sent.
        assertEquals("110101", sent.get("areaId"));
        Wait.until(() -> "添加失败".equals(ShadowToast.getTextOfLatestToast()));
        // A refused save keeps the form open and leaves delItem unset.
        assertFalse(add.isFinishing());
        assertNull(AddressMananerActivity.delItem);
    }

    @Test
    public void cancellingThePickerSavesTheRegionStillShown() {
        AddressAddActivity add = Robolectric.buildActivity(AddressAddActivity.class).setup().get();
        TextView region = add.findViewById(R.id.tv_address_address);
        region.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        AddressEditActivityTest.spin(dialog.findViewById(R.id.main_wv), 2); // 江苏省
        // Cancel discards the spun province, so the label keeps the initial region.
        dialog.findViewById(R.id.choose_address_dialog_cancel).performClick();
        assertEquals("北京市 北京市 东城区", region.getText().toString());

        fill(add, "100000");
        add.findViewById(R.id.bt_address_save).performClick();
        Map<String, String> sent = Wait.forRequest("/consignaddress");
        // All three ids match the label, not the province the wheel was spun to.
        assertEquals("110000", sent.get("provinceId"));
        assertEquals("110100", sent.get("cityId"));
        assertEquals("110101", sent.get("areaId"));
        Wait.until(() -> "添加失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
