/*
 * Tests the add-invoice form against the fake server. Each test opens the screen as dealer 1001,
 * fills views by id and presses save, then checks either the refusal toast or the request sent to
 * /invoice and the invoice the server stored. The server's invoice list is shared between tests,
 * so tests that save trim off what they added and set the first invoice back as default in a
 * finally block. Setup points the service layer at the server once per class, and before each test
 * it loads the area table and re-enables the click debounce. Teardown restores both.
 */
package net.bravitec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;

import net.bravitec.testsupport.AppTest;
import net.bravitec.testsupport.Wait;
import net.bravitec.util.AreaManagerUtil;
import net.bravitec.util.YDToast;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InvoiceAddActivityTest extends AppTest {
    /** The screen holds a service-layer object, which reads its address once (see HttpServiceImplTest). */
    @BeforeClass
    public static void pointServiceAtServer() {
        // Runs once, before any screen in this class builds its service object.
        System.setProperty("bravitec.service_url", server().baseUrl());
    }

    /**
     * MainActivity.areaArray is static and seen by every test, so its earlier value is kept here
     * for restoreAreaTable.
     */
    private JSONArray areaBefore;

    /** The launcher sets up the toasts and the main screen reads area.json into MainActivity.areaArray. */
    @Before
    public void appStarted() throws Exception {
        YDToast.init(RuntimeEnvironment.getApplication());
        // ButterKnife's click debounce is re-enabled by a posted runnable that an earlier test may have left unrun
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        // The field is static, hence the null target. Without this, the first performClick in a
        // test could be dropped.
        enabled.setBoolean(null, true);
        areaBefore = MainActivity.areaArray;
        // Loaded here because these tests never start MainActivity, which is where the table is
        // normally read.
        MainActivity.areaArray = AreaManagerUtil.getAreaManagerUtil(RuntimeEnvironment.getApplication()).readArea();
    }

    @After
    public void restoreAreaTable() {
        MainActivity.areaArray = areaBefore;
        // A successful save sets both static reload flags true, as asserted below. They are
        // cleared so that later tests of the list screens start clean.
        InvoiceChooseActivity.needload = false;
        MyInvoiceChooseActivity.needload = false;
    }

    static List<Map<String, Object>> invoices() {
        // Returns the server's live list for dealer 1001, not a copy, so adding or removing here
        // changes what the server serves next.
        return (List<Map<String, Object>>) ((Map<String, Object>) server().state.get("invoices")).get("1001");
    }

    /** Opens the screen as the invoice lists do and waits for the dealer's name (the VAT title) to arrive. */
    private static InvoiceAddActivity open() throws Exception {
        loginAs("1001");
        InvoiceAddActivity add = Robolectric.buildActivity(InvoiceAddActivity.class,
                new Intent().putExtra("invoiceType", "1")).setup().get();
        Field title = InvoiceAddActivity.class.getDeclaredField("inTitle");
        title.setAccessible(true);
        // inTitle starts as the empty string and changes once the dealer's details arrive, so the
        // test starts only after the screen's first request has been answered.
        Wait.until(() -> !"".equals(title.get(add)));
        return add;
    }

    private static void type(InvoiceAddActivity add, int id, String text) {
        ((EditText) add.findViewById(id)).setText(text);
    }

    private static void receiver(InvoiceAddActivity add) {
        // These receiver values pass the form's checks; the mobile number has the 11 characters it
        // requires.
        type(add, R.id.tv_receipt_name, "王伟");
        type(add, R.id.tv_receipt_mobile, "13800000001");
        type(add, R.id.tv_detail_address, "建国路88号");
    }

    @Test
    public void companyNormalInvoiceIsSavedWithTaxpayerNumber() throws Exception {
        InvoiceAddActivity add = open();
        // The new invoice is appended, so it lands at index before, and cleanup trims the list
        // back to this size.
        int before = invoices().size();
        try {
            // The VAT-only layout is hidden for a normal invoice.
            assertEquals(View.GONE, add.findViewById(R.id.zhuanyong_layout).getVisibility());
            // Choosing a company title reveals the taxpayer-number field, which then becomes
            // required.
            add.findViewById(R.id.add_invoice_company_txt).performClick();
            assertEquals(View.VISIBLE, add.findViewById(R.id.view_normal_taxpayer).getVisibility());
            type(add, R.id.tv_invoice_title, "示例贸易有限公司");
            receiver(add);
            add.findViewById(R.id.bt_invoice_save).performClick();
            // With that field empty, save stops at a toast, before any request is sent.
            assertEquals("请输入纳税人识别号", ShadowToast.getTextOfLatestToast());

            type(add, R.id.tv_normal_taxpayer_num, "91110000MA00000001");
            add.findViewById(R.id.bt_invoice_save).performClick();
            // forRequest returns the parameters of the matching request. invTitleType "2" marks a
            // company title, and an area code is sent even though the test never picked one.
            Map<String, String> sent = Wait.forRequest("/invoice");
            assertEquals("2", sent.get("invTitleType"));
            assertEquals("110101", sent.get("recvArea"));
            Wait.until(add::isFinishing);
            assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
            // The add screen marks both invoice lists for reload before it finishes.
            assertTrue(InvoiceChooseActivity.needload && MyInvoiceChooseActivity.needload);
            Map<String, Object> saved = invoices().get(before);
            assertEquals("91110000MA00000001", saved.get("taxpayeRno"));
            assertEquals("1", saved.get("invType"));
            assertEquals("1", saved.get("isDefault"));
            // The new invoice is saved as default, and the server clears the flag on the previous
            // default. The finally block sets it back.
            assertEquals("0", invoices().get(0).get("isDefault"));
        } finally {
            while (invoices().size() > before) invoices().remove(before);
            invoices().get(0).put("isDefault", "1");
        }
    }

    @Test
    public void vatInvoiceTitleIsTheDealerNameAndNeedsTheCompanyFields() throws Exception {
        // a registered company name (the seeded "Example Trading Co." holds characters the title filter refuses)
        Map<String, Object> info = (Map<String, Object>) dealer("1001").get("info");
        // info is the server's live dealer record. put returns the old name, so the finally block
        // can restore it.
        Object name = info.put("dealerName", "示例贸易有限公司");
        int before = invoices().size();
        try {
            InvoiceAddActivity add = open();
            add.findViewById(R.id.bt_added_tax_invoice).performClick();
            EditText title = add.findViewById(R.id.tv_invoice_title);
            // On a VAT invoice the title is the dealer's name and cannot be edited.
            assertEquals("示例贸易有限公司", title.getText().toString());
            assertFalse(title.isEnabled());
            assertEquals(View.VISIBLE, add.findViewById(R.id.zhuanyong_layout).getVisibility());
            type(add, R.id.tv_taxpayer_num, "91310000MA1K000001");
            type(add, R.id.tv_register_address, "中山东一路1号");
            type(add, R.id.tv_register_mobile, "021-60000000");
            receiver(add);
            add.findViewById(R.id.bt_invoice_save).performClick();
            // Save is refused while the bank is empty, even though the other company fields are
            // filled.
            assertEquals("请输入开户银行", ShadowToast.getTextOfLatestToast());

            type(add, R.id.tv_bank, "中国银行");
            type(add, R.id.tv_bank_acount, "6222000000000009");
            add.findViewById(R.id.bt_invoice_save).performClick();
            Map<String, String> sent = Wait.forRequest("/invoice");
            assertEquals("2", sent.get("invType"));
            // A VAT invoice is sent with an empty title type.
            assertEquals("", sent.get("invTitleType"));
            Wait.until(add::isFinishing);
            assertEquals("6222000000000009", invoices().get(before).get("bankAccount"));
        } finally {
            info.put("dealerName", name);
            while (invoices().size() > before) invoices().remove(before);
            invoices().get(0).put("isDefault", "1");
        }
    }

    @Test
    public void titleAcceptsOnlyLettersDigitsAndHanAndMobileNeeds11Characters() throws Exception {
        InvoiceAddActivity add = open();
        EditText title = add.findViewById(R.id.tv_invoice_title);
        title.setText("AB-1");
        // A hyphen makes the filter reject the whole text, leaving the field empty and showing its
        // toast.
        assertEquals("", title.getText().toString());
        assertEquals("只能输入汉字,英文，数字", ShadowToast.getTextOfLatestToast());
        title.setText("王伟_(个人)");
        assertEquals("王伟_(个人)", title.getText().toString());

        receiver(add);
        // Ten digits, one short of what the mobile check needs.
        type(add, R.id.tv_receipt_mobile, "1380000000");
        add.findViewById(R.id.bt_invoice_save).performClick();
        assertEquals("收票人手机格式不正确", ShadowToast.getTextOfLatestToast());
        // The check runs over a snapshot of the recorded requests: no /invoice request was made,
        // so the mobile check happens before sending.
        assertTrue(new ArrayList<>(server().requests).stream().noneMatch(r -> r.get("path").equals("/invoice")));
    }
}
