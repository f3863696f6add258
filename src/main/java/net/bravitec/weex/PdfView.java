/*
 * A Weex component that shows a PDF downloaded from its src property. Each src assignment fires
 * "pagestart" and downloads on a new thread, saving a copy as emro/einvoice.pdf under a cache
 * directory. The thread then posts the bytes to a main-thread handler, which loads them into the
 * PDF view and fires "pagefinish". The loads counter tags each download so only the latest one is
 * shown. destroy drops pending results.
 */
package net.bravitec.weex;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.github.barteksc.pdfviewer.PDFView;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import net.bravitec.util.FileUtils;
import net.bravitec.util.LogApi;

public class PdfView extends WXComponent<PDFView> {
    private Context ctx;
    String filePath;
    private boolean destroyed;
    /** Number of the latest src load; only its download is shown. */
    private int loads;

    /**
     * Create a dom object in JS.
     *
     * @param instance
     * @param dom      dom object, which contains a styles map
     * @param parent   parent component
     */
    public PdfView(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }


    @Override
    protected PDFView initComponentHostView(@NonNull Context context) {
        this.ctx = context;
        PDFView pdfView = new PDFView(ctx, null);
        return pdfView;
    }


    /**
     * set W/H for component host view if necessary.
     *
     * @param width
     * @param height
     * @return null if doesn't want to set w/h, or return specific w/h.
     */
    @Override
    protected MeasureOutput measure(int width, int height) {
        MeasureOutput output = new MeasureOutput();
        output.width = -1;//实现自己的宽度计算，或直接WXDomObject dom设置
        output.height = -1;
        return output;
    }

    @WXComponentProp(name = "src")
    public void setSrc(String src) {
        // Each assignment starts a new download, even when the value is unchanged.
        saveDate(src);
    }

    //下载完成后在主线程加载pdf
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // For example, if src is set twice, loads becomes 2, and the first download's message
            // (arg1=1) is dropped even if it arrives last. The other checks skip results that
            // arrive after destroy or before a host view exists.
            if (msg.what == 1 && !destroyed && getHostView() != null && msg.arg1 == loads) {
                getHostView().fromBytes((byte[]) msg.obj).load();

                fireEvent("pagefinish");
            }
        }
    };

    private void saveDate(final String path) {

        fireEvent("pagestart");

        // Captured before the thread starts, so the tag the worker sends is fixed even if setSrc
        // runs again.
        final int load = ++loads;

        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] bytes = FileUtils.getDateFrom(path);

                // The file name is fixed, so each download overwrites the previous copy. The write
                // finishes before the bytes are posted.
                filePath = PdfView.this.getFilePath() + "/emro/einvoice.pdf";
                LogApi.DebugLog("test", "filePath=========" + filePath);

                FileUtils.byte2File(bytes, PdfView.this.getFilePath() + "/emro/", "einvoice.pdf");

                handler.sendMessage(handler.obtainMessage(1, load, 0, bytes));
            }
        }).start();

    }

    @Override
    public void destroy() {
        destroyed = true;
        // Removes messages already queued; the destroyed flag covers any message a running
        // download sends afterwards.
        handler.removeCallbacksAndMessages(null);
        super.destroy();
    }

    private String getFilePath() {
        // Prefers the app's external cache directory when external storage is mounted or not
        // removable. If that lookup throws, for example because getExternalCacheDir returned null,
        // the public Downloads directory is used. Otherwise the internal cache directory is used.
        String filePath = "";

        //如果外部储存可用
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                || !Environment.isExternalStorageRemovable()) {
            try {
                filePath = ctx.getExternalCacheDir().getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(filePath)) {
                filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            }
        } else {
            filePath = ctx.getCacheDir().getAbsolutePath();
        }

        return filePath;

    }

}
