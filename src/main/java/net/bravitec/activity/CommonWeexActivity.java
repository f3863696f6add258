/*
 * Hosts a Weex page whose script name and start options come from the launching intent's extras,
 * and reports soft-keyboard height to that page. initView stores the extras in bundle, which
 * getJsName and getDifferentialOptions then read, so both need initView to have run first. The
 * activity registers itself as its own ViewChangeObserver so the base class can call viewChange,
 * which fires a keyBoradAppear global event on mWXSDKInstance.
 */
package net.bravitec.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

import net.bravitec.util.HeightUtils;
import net.bravitec.util.LogApi;
import net.bravitec.util.StringUtil;

public class CommonWeexActivity extends BaseWeexActivity implements BaseWeexActivity.ViewChangeObserver {
    private Bundle bundle;

    @Override
    protected void initView() {
        setViewChangeObserver(this);

        bundle = getIntent().getExtras();
    }

    @Override
    protected String getJsName() {
        // A missing pageName extra yields null here.
        return bundle.getString("pageName");
    }

    @Override
    protected void getDifferentialOptions(Map<String, Object> options) {
        // Each top-level key of the JSON in "param" becomes an option, with its value stored as a
        // string; nothing is added when StringUtil.valid rejects the string.
        String param = bundle.getString("param");
        if (StringUtil.valid(param, true)) {
            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(param);
            for (String key : jsonObject.keySet()) {
                String strValue = jsonObject.getString(key);
                options.put(key, strValue);
                LogApi.DebugLog("test", "跳转传递的参数===" + key + "===:" + strValue);

            }
        }
    }

    @Override
    protected void onDestroy() {
        ((ViewGroup) getWindow().getDecorView())
                .removeAllViews();
        super.onDestroy();
    }

    @Override
    public void viewChange() {
        Rect r = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int h = HeightUtils.getRealHeight(this);
        // 屏幕高度减去可见区域高度，即键盘占用的高度
        int disHeight = h - (r.bottom - r.top);
        // The keyboard counts as up when more than a third of the real screen height is covered;
        // e.g. h 1920 with a visible frame 0..1000 gives 920 > 640, so 920 is sent, while a frame
        // 0..1860 gives 60 and 0 is sent instead.
        boolean keyboardUp = disHeight > h / 3 ? true : false;
        if (keyboardUp) {
            LogApi.DebugLog("test", "=============键盘弹出来了！！！======！！！键盘高度为：" + disHeight);
            Map<String, Object> params1 = new HashMap<String, Object>();
            params1.put("keyBoradStatue", disHeight);
            mWXSDKInstance.fireGlobalEventCallback("keyBoradAppear", params1);
        } else {
            Map<String, Object> params1 = new HashMap<String, Object>();
            params1.put("keyBoradStatue", 0);
            mWXSDKInstance.fireGlobalEventCallback("keyBoradAppear", params1);
        }
    }
}
