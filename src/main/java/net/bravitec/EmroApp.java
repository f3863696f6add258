/*
 * Runs once per process at start-up. It publishes the application context and a shared
 * MaInitCommonInfo through static fields, then sets up toasts, image loading, push, and the Weex
 * engine with the custom modules and components the Weex pages refer to by name. The Snowplow
 * tracker is created last.
 */
package net.bravitec;

import android.app.Application;
import android.content.Context;

import com.bravitec.snowplow.tracker.Snowplow;
import com.bravitec.snowplow.tracker.TrackerConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;
import com.weltetia.jdma.minterface.MaInitCommonInfo;

import cn.jpush.android.api.JPushInterface;
import net.bravitec.util.MyLifecycleHandler;
import net.bravitec.util.YDToast;
import net.bravitec.weex.EditTextWithClearBtn;
import net.bravitec.weex.HtmlText;
import net.bravitec.weex.JumpModule;
import net.bravitec.weex.PdfView;
import net.bravitec.weex.WXHttpUtilsModule;

/**
 * 应用入口：保存全局 context，初始化推送、图片加载、Weex 引擎及其模块和组件、前后台计数和埋点
 */
public class EmroApp extends Application {

    public static Context context;
    /**
     * Created when the class loads, before onCreate runs, and shared by every caller through this
     * static field.
     */
    public static MaInitCommonInfo maInitCommonInfo = new MaInitCommonInfo();

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that code which reaches EmroApp.context during the later initialisers gets
        // the application context rather than an activity.
        context = getApplicationContext();
        registerActivityLifecycleCallbacks(new MyLifecycleHandler());
        YDToast.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        JPushInterface.init(this);

        // The engine is initialised before any registration, because Weex resolves modules and
        // components by the names registered here.
        WXSDKEngine.initialize(this);
        try {
            WXSDKEngine.registerModule("JumpModule", JumpModule.class);
            WXSDKEngine.registerModule("WXHttpUtilsModule", WXHttpUtilsModule.class);
            WXSDKEngine.registerComponent("HtmlText", HtmlText.class);
            WXSDKEngine.registerComponent("PdfView", PdfView.class);
            WXSDKEngine.registerComponent("EditTextWithClearBtn", EditTextWithClearBtn.class);
        } catch (WXException e) {
            // A WXException from one registration skips the registrations after it in this block,
            // and the error is only printed.
            e.printStackTrace();
        }

        // 埋点收集器地址可由系统属性 bravitec.collector_url 指定，未指定时用默认地址
        Snowplow.newTracker(this, new TrackerConfig().setCollector(System.getProperty("bravitec.collector_url")));
    }
}
