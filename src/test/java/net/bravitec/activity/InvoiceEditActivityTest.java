/*
 * Tests the edit-invoice form, fed the same extras the invoice list passes, against the fake
 * server. Saving a changed VAT invoice posts to /invoice/mobile/edit and updates the stored
 * invoice. Saving an id the server does not know leaves the screen open and shows the server's
 * message. Setup matches the add-form test: the service address is set once per class, and the
 * area table is swapped in per test and restored along with the list reload flags.
 */
package net.bravitec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.bravitec.testsupport.AppTest;
import net.bravitec.testsupport.Wait;
import net.bravitec.util.AreaManagerUtil;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

public class InvoiceEditActivityTest extends AppTest {
    /** The screen holds a service-layer object, which reads its address once (see HttpServiceImplTest). */
    @BeforeClass
    public static void pointServiceAtServer() {
        System.setProperty("bravitec.service_url", server().baseUrl());
    }

    private JSONArray areaBefore;

    /** The app reads area.json into MainActivity.areaArray when its main screen starts. */
    @Before
    public void areaTable() {
        areaBefore = MainActivity.areaArray;
        // The receiver address line is built from the province, city and area codes through this
        // table.
        MainActivity.areaArray = AreaManagerUtil.getAreaManagerUtil(RuntimeEnvironment.getApplication()).readArea();
    }

    @After
    public void restoreAreaTable() {
        MainActivity.areaArray = areaBefore;
        InvoiceChooseActivity.needload = false;
        MyInvoiceChooseActivity.needload = false;
    }

    /** The extras MyInvoiceListAdapter gives for a listed invoice. */
    private static Intent editIntent(Map<String, Object> invoice) {
        // String.valueOf is used because the id may be a number, as in the refusal test. The other
        // fields are cast directly.
        Intent intent = new Intent().putExtra("id", String.valueOf(invoice.get("id")))
                .putExtra("invoiceType", (String) invoice.get("invType"));
        for (String key : new String[]{"isDefault", "invTitle", "recvName", "recvMobile", "recvAddress", "invTitleType",
                "taxpayeRno", "regAddress", "regTelphone", "bank", "bankAccount", "recvProvince", "recvCity", "recvArea"}) {
            // A key the invoice lacks gives a null extra.
            intent.putExtra(key, (String) invoice.get(key));
        }
        return intent;
    }

    @Test
    public void vatInvoiceKeepsItsTypeAndSavesTheChanges() {
        loginAs("1001");
        Map<String, Object> invoice = InvoiceAddActivityTest.invoices().get(1);
        // A shallow copy of the stored invoice. Saving changes the live map, so putAll in finally
        // restores its fields.
        Map<String, Object> before = new HashMap<>(invoice);
        try {
            InvoiceEditActivity edit = Robolectric.buildActivity(InvoiceEditActivity.class, editIntent(invoice)).setup().get();
            // The three codes from the extras are shown as names from the area table.
            assertEquals("上海市 上海市 黄浦区", ((TextView) edit.findViewById(R.id.tv_receipt_address)).getText().toString());
            // A VAT invoice cannot be switched to a normal one: that button is hidden and the
            // title is locked.
            assertEquals(View.GONE, edit.findViewById(R.id.bt_normal_invoice).getVisibility());
            assertFalse(edit.findViewById(R.id.tv_invoice_title).isEnabled());
            assertEquals("中国银行上海分行", ((EditText) edit.findViewById(R.id.tv_bank)).getText().toString());

            ((EditText) edit.findViewById(R.id.tv_bank)).setText("工商银行上海分行");
            edit.findViewById(R.id.bt_invoice_save).performClick();
            Map<String, String> sent = Wait.forRequest("/invoice/mobile/edit");
            assertEquals("6002", sent.get("id"));
            // The area code is sent back unchanged from the extras.
            assertEquals("310101", sent.get("recvArea"));
            Wait.until(edit::isFinishing);
            assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
            assertEquals("工商银行上海分行", invoice.get("bank"));
            // The server stored the new bank, and the invoice keeps its VAT type "2".
            assertEquals("2", invoice.get("invType"));
        } finally {
            invoice.putAll(before);
        }
    }

    @Test
    public void refusalShowsTheServerMessage() {
        // A copy, so changing the id to one the server does not know leaves the stored invoice
        // alone.
        Map<String, Object> invoice = new HashMap<>(InvoiceAddActivityTest.invoices().get(0));
        invoice.put("id", 9999);
        loginAs("1001");
        InvoiceEditActivity edit = Robolectric.buildActivity(InvoiceEditActivity.class, editIntent(invoice)).setup().get();
        edit.findViewById(R.id.bt_invoice_save).performClick();
        // The refusal text comes from the server's reply, and the screen does not finish.
        Wait.until(() -> "记录不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
    }
}
