/*
 * Tests three Weex components (HtmlText, PdfView and EditTextWithClearBtn), each built on a new
 * engine instance, by calling its attribute setters and then reading back the Android view it
 * hosts. The PDF test serves a small file from a JDK HttpServer on a loopback port and waits for
 * the component's second event before checking the saved file. Each test also asserts a measured
 * width of -1 and height of -2, which equal Android's MATCH_PARENT and WRAP_CONTENT.
 */
package net.bravitec.weex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.util.TypedValue;

import com.optimus.edittextfield.EditTextField;
import com.sun.net.httpserver.HttpServer;
import com.taobao.weex.WXSDKInstance;

import net.bravitec.testsupport.AppTest;
import net.bravitec.testsupport.Wait;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.sufficientlysecure.htmltextview.HtmlTextView;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

/** The components as a page uses them: created by the engine, given the page's attributes. */
public class WeexComponentsTest extends AppTest {

    /**
     * Returns a new instance on each call, bound to the Robolectric application.
     */
    private static WXSDKInstance page() {
        return new WXSDKInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void htmlTextShowsTheHtmlWithItsAttributes() {
        HtmlText text = new HtmlText(page(), null, null);
        HtmlTextView view = text.getHostView();
        // With no attributes set, the text color is #666666.
        assertEquals(Color.parseColor("#666666"), view.getCurrentTextColor());
        text.setHtmlText("<p><b>满100减10</b> 限时</p>");
        // The tags are dropped from the shown text, and trim removes the line breaks that the
        // paragraph tag leaves around it.
        assertEquals("满100减10 限时", view.getText().toString().trim());
        text.setHtmlTextSize(14);
        // The size is read as sp, so the expected pixels are 14 scaled by the display metrics;
        // 0.01 allows for float rounding.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, view.getResources().getDisplayMetrics()), view.getTextSize(), 0.01);
        text.setHtmlTextLine(2);
        assertEquals(2, view.getMaxLines());
        text.setHtmlTextColor("#ff0000");
        assertEquals(Color.RED, view.getCurrentTextColor());
        // The 300 by 100 arguments do not change the result.
        assertEquals(-1, text.measure(300, 100).width);
        assertEquals(-2, text.measure(300, 100).height);
    }

    @Test
    public void pdfViewDownloadsTheInvoiceThenLoadsIt() throws Exception {
        // ISO-8859-1 maps each character to exactly one byte, so the served length is the string
        // length.
        byte[] pdf = "%PDF-1.4\n1 0 obj<<>>endobj\ntrailer<<>>\n%%EOF".getBytes("ISO-8859-1");
        // Port 0 lets the system pick a free port, which the URL later reads back through
        // getAddress.
        HttpServer invoices = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        invoices.createContext("/einvoice/9001.pdf", ex -> {
            ex.sendResponseHeaders(200, pdf.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(pdf);
            }
        });
        invoices.start();
        try {
            PdfView view = new PdfView(page(), null, null);
            view.setSrc("http://127.0.0.1:" + invoices.getAddress().getPort() + "/einvoice/9001.pdf");
            // "pagestart" is already recorded when setSrc returns, before the download has
            // finished.
            assertEquals(Arrays.asList("pagestart"), view.getFiredEvents());
            Wait.until(() -> view.getFiredEvents().size() == 2);
            assertEquals("pagefinish", view.getFiredEvents().get(1));
            // the external cache, else the public Downloads folder, else the app's cache
            File saved = new File(view.filePath);
            // Only the folder and file name are checked, since the parent depends on which storage
            // exists; the name is einvoice.pdf, not the 9001.pdf from the URL.
            assertTrue(saved.getPath().endsWith("/emro/einvoice.pdf"));
            assertArrayEquals(pdf, Files.readAllBytes(saved.toPath()));
        } finally {
            // Runs even when an assertion fails, and the 0 delay frees the port at once.
            invoices.stop(0);
        }
    }

    @Test
    public void editTextWithClearButtonClearsWhileEditing() {
        EditTextWithClearBtn field = new EditTextWithClearBtn(page(), null, null);
        EditTextField view = field.getHostView();
        assertNull(view.getBackground());
        view.setText("buyer01");
        // Index 2 is the right-hand drawable; text set without focus shows none.
        assertNull(view.getCompoundDrawables()[2]);
        view.requestFocus();
        // The text is set again after focus, because the clear icon appears only on a text change
        // while focused.
        view.setText("buyer01");
        assertNotNull(view.getCompoundDrawables()[2]);
        assertEquals(-1, field.measure(300, 100).width);
        assertEquals(-2, field.measure(300, 100).height);
    }
}
