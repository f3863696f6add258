/*
 * Brand page rendered by the Weex base class from the script named "price_brand", adding no extra
 * options and doing no view setup.
 */
package net.bravitec.fragment;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import java.util.Map;

public class PinpaiRightFragmentNew extends BaseWeexFragment {
    @Override
    protected String getJsName() {
        return "price_brand";
    }

    @Override
    protected void getDifferentialOptions(Map<String, Object> options) {

    }

    @Override
    protected void initView(View view) {

    }

    /**
     * Reads the default display's metrics through WindowManager and returns its width in pixels.
     */
    private int getWidth(Context context) {
        Display defaultDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }
}
