/*
 * Tests the invoice picker opened from order pages and the my-invoices list, both against dealer
 * 1001's two seeded invoices on the fake server. The picker is opened through
 * JumpModule.wxStartActivity, which starts the screen and keeps the page's callback. That callback
 * writes into picked, so tests read the chosen InvoiceInfo there after a row click or a
 * confirmation. Tests that change the server's invoice list restore it in finally. populateItems
 * has to run before rows can be reached through getChildAt.
 */
package net.bravitec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.bravitec.model.InvoiceInfo;
import net.bravitec.testsupport.Wait;
import net.bravitec.weex.JumpModule;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Choosing an invoice for an order (answer through the page's callback) and managing my invoices. */
public class InvoiceChooseActivityTest extends OrderScreenTestBase {

    /**
     * A one-slot array, so the callback lambda can store its answer. It stays null until the
     * screen answers.
     */
    private final InvoiceInfo[] picked = new InvoiceInfo[1];

    /** Opened by name from an order page, which leaves its callback with JumpModule. */
    private InvoiceChooseActivity choose(String json) {
        loginAs("1001");
        // The JSON string becomes the screen's options. With null, the screen behaves as when
        // opened from a plain order page.
        new JumpModule().wxStartActivity("InvoiceChooseActivity", json, data -> picked[0] = (InvoiceInfo) data);
        // The module starts the screen from the application context, so the intent is taken from
        // the application's shadow and launched by hand.
        InvoiceChooseActivity screen = (InvoiceChooseActivity) launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ListView list = screen.findViewById(R.id.body_list);
        // The list loads asynchronously, and both seeded invoices must be in it.
        Wait.until(() -> list.getAdapter().getCount() == 2);
        // Without populateItems, Robolectric lays out no rows, and row() would return null.
        shadowOf(list).populateItems();
        return screen;
    }

    private static List<Object> invoices() {
        // Returns the server's live list, the same one the tests restore in their finally blocks.
        return (List<Object>) ((Map<String, Object>) server().state.get("invoices")).get("1001");
    }

    private static View row(android.app.Activity screen, int position) {
        return ((ListView) screen.findViewById(R.id.body_list)).getChildAt(position);
    }

    @Test
    public void pickOrNoInvoiceGoesBackToTheOrderPage() {
        InvoiceChooseActivity screen = choose(null);
        assertEquals("普票", ((TextView) row(screen, 0).findViewById(R.id.inv_type)).getText().toString());
        ((ListView) screen.findViewById(R.id.body_list)).performItemClick(null, 0, 0);
        assertEquals("6001", picked[0].getId());
        assertEquals("王伟", picked[0].getInvTitle());
        assertTrue(screen.isFinishing());

        // A second picker with a fresh callback: the no-invoice row answers with an empty id and
        // its own title text.
        InvoiceChooseActivity again = choose(null);
        again.findViewById(R.id.no_inv_layout).performClick();
        assertEquals("", picked[0].getId());
        assertEquals("不开票", picked[0].getInvTitle());
    }

    @Test
    public void invoiceForAnOrderDetailIsConfirmedAndIncompleteOnesRefused() {
        Map<String, Object> first = (Map<String, Object>) invoices().get(0);
        // A blank title type makes the first invoice incomplete, which the order-detail mode
        // refuses to pick.
        first.put("invTitleType", "");
        try {
            InvoiceChooseActivity screen = choose("{\"from\":\"order-detail\"}");
            // Opened from order detail, the picker hides the no-invoice choice.
            assertEquals(View.GONE, screen.findViewById(R.id.no_inv_layout).getVisibility());
            ListView list = screen.findViewById(R.id.body_list);
            list.performItemClick(null, 0, 0);
            assertEquals("发票信息不完整，请编辑补全！", ShadowToast.getTextOfLatestToast());

            list.performItemClick(null, 1, 0);
            // The second invoice needs confirmation, so the callback has not run yet.
            assertNull(picked[0]);
            ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
            assertEquals("6002", picked[0].getId());
            // The answer from this confirm path carries the id but no title.
            assertNull(picked[0].getInvTitle());
            assertTrue(screen.isFinishing());
        } finally {
            first.put("invTitleType", "1");
        }
    }

    @Test
    public void myInvoicesSetDefaultAndDeleteOnTheServer() {
        loginAs("1001");
        List<Object> original = new ArrayList<>(invoices());
        try {
            MyInvoiceChooseActivity screen = launch(MyInvoiceChooseActivity.class, new Intent());
            ListView list = screen.findViewById(R.id.body_list);
            Wait.until(() -> list.getAdapter().getCount() == 2);
            // The static HASVATINVOICE flag is set true once the loaded list holds a VAT invoice;
            // the second seeded invoice is of type 2.
            assertTrue(MyInvoiceChooseActivity.HASVATINVOICE);
            shadowOf(list).populateItems();
            // Making the second invoice the default is sent to the server, which moves the flag
            // off the first one.
            row(screen, 1).findViewById(R.id.set_invoice_default_txt).performClick();
            Wait.until(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("1", ((Map<String, Object>) invoices().get(1)).get("isDefault"));
            assertEquals("0", ((Map<String, Object>) invoices().get(0)).get("isDefault"));
            // The rows are repopulated so that the rebuilt second row shows its new default label.
            shadowOf(list).populateItems();
            assertEquals("默认抬头", ((TextView) row(screen, 1).findViewById(R.id.set_invoice_default_txt)).getText().toString());

            row(screen, 1).findViewById(R.id.invoice_del).performClick();
            AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Deleting asks for confirmation first. Once the server drops the invoice the list
            // shrinks to one, and with no VAT invoice left the flag turns false.
            Wait.until(() -> list.getAdapter().getCount() == 1);
            assertEquals(1, invoices().size());
            assertEquals(false, MyInvoiceChooseActivity.HASVATINVOICE);
        } finally {
            // Default setting and deletion changed both the list and the flags, so the original
            // order and flag values are put back.
            invoices().clear();
            invoices().addAll(original);
            ((Map<String, Object>) original.get(0)).put("isDefault", "1");
            ((Map<String, Object>) original.get(1)).put("isDefault", "0");
        }
    }

    @Test
    public void editAndAddOpenTheInvoiceForms() {
        InvoiceChooseActivity screen = choose(null);
        row(screen, 1).findViewById(R.id.invoice_edit).performClick();
        // Edit passes the listed invoice's fields as extras, the same set InvoiceEditActivityTest
        // builds in editIntent.
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(InvoiceEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("6002", edit.getStringExtra("id"));
        assertEquals("2", edit.getStringExtra("invoiceType"));
        assertEquals("91310000MA1K000001", edit.getStringExtra("taxpayeRno"));
        assertEquals("310000", edit.getStringExtra("recvProvince"));

        // The add button opens the add form with invoice type "1".
        screen.findViewById(R.id.bt_register).performClick();
        Intent add = shadowOf(screen).getNextStartedActivity();
        assertEquals(InvoiceAddActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("1", add.getStringExtra("invoiceType"));

        InvoiceChooseActivity.needload = true;   // set by the add and edit screens when they saved
        // Clearing the recorded requests ensures the next forRequest sees only the reload
        // triggered by coming back.
        server().requests.clear();
        comeBackTo(screen);
        Wait.forRequest("/invoice/buyerid/1001");
        // The screen reloads its list on return when needload is set, then clears the flag.
        assertEquals(false, InvoiceChooseActivity.needload);
    }
}
