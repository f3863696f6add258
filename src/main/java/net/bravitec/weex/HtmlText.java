/*
 * Wraps an HTML-rendering text view as a Weex component. The template attributes html, size, line
 * and color map onto the view. The view starts with grey text, fills its parent's width and wraps
 * its height.
 */
package net.bravitec.weex;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter;
import org.sufficientlysecure.htmltextview.HtmlTextView;

public class HtmlText extends WXComponent<HtmlTextView> {

    private Context ctx;

    public HtmlText(WXSDKInstance instance, WXDomObject node, WXVContainer parent) {
        super(instance, node, parent);
    }

    @Override
    protected HtmlTextView initComponentHostView(@NonNull Context context) {
        ctx = context;
        HtmlTextView host = new HtmlTextView(ctx);
        int color = Color.parseColor("#666666");
        host.setTextColor(color);
        return host;
    }

    @Override
    protected MeasureOutput measure(int width, int height) {
        MeasureOutput output = new MeasureOutput();
        output.width = -1;//match_parent
        output.height = -2;//wrap_content
        return output;
    }

    @WXComponentProp(name = "html")
    public void setHtmlText(String str) {
        // Each call builds a new image getter bound to the host view, so images referenced in this
        // HTML load into that view.
        getHostView().setHtml(str, new HtmlHttpImageGetter(getHostView()));
    }

    @WXComponentProp(name = "size")
    public void setHtmlTextSize(int size) {
        // TextView.setTextSize reads this number as scaled pixels.
        getHostView().setTextSize(size);
    }

    @WXComponentProp(name = "line")
    public void setHtmlTextLine(int line) {
        // setLines fixes the view height to exactly this many lines, acting as both minimum and
        // maximum.
        getHostView().setLines(line);
    }

    @WXComponentProp(name = "color")
    public void setHtmlTextColor(String color) {
        getHostView().setTextColor(Color.parseColor(expandShortHex(color)));
    }

    /**
     * Expands three-digit shorthand, which Color.parseColor does not accept; for example "#f0a"
     * becomes "#ff00aa". Any other string, including null, passes through unchanged.
     */
    private static String expandShortHex(String color) {
        if (color != null && color.length() == 4 && color.charAt(0) == '#') {
            char r = color.charAt(1);
            char g = color.charAt(2);
            char b = color.charAt(3);
            return "#" + r + r + g + g + b + b;
        }
        return color;
    }


}
