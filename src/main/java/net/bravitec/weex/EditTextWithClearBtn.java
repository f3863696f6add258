/*
 * Exposes an editable text field as a Weex component. The host view shows its clear button only
 * while editing and has no background. Measurement always asks for full parent width and content
 * height.
 */
package net.bravitec.weex;

import android.content.Context;
import android.support.annotation.NonNull;

import com.optimus.edittextfield.EditTextField;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

public class EditTextWithClearBtn extends WXComponent<EditTextField> {

    private Context ctx;

    public EditTextWithClearBtn(WXSDKInstance instance, WXDomObject node, WXVContainer parent) {
        super(instance, node, parent);
    }

    @Override
    protected EditTextField initComponentHostView(@NonNull Context context) {
        ctx = context;
        EditTextField host = new EditTextField(ctx);
        host.setClearButtonMode(EditTextField.ClearButtonMode.WHILEEDITING);
        host.setBackgroundResource(0);//0 for no background
        return host;
    }

    @Override
    protected MeasureOutput measure(int width, int height) {
        // The width and height arguments are ignored, so the parent's constraints never change
        // this result.
        MeasureOutput output = new MeasureOutput();
        output.width = -1;//match_parent
        output.height = -2;//wrap_content
        return output;
    }
}
