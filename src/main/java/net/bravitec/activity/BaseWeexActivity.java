package net.bravitec.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

/**
 * Base of the Weex screens: a BaseWeexNoOrientationActivity locked to portrait, like BaseActivity.
 */
public abstract class BaseWeexActivity extends BaseWeexNoOrientationActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置竖屏显示
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
