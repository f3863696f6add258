// Stand-in for the Weex SDK (not served): keeps the registered modules and components; runs no JS engine.
package com.taobao.weex;

import android.app.Application;

import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.WXComponent;

import java.util.LinkedHashMap;
import java.util.Map;

public class WXSDKEngine {

    private static boolean initialized;
    private static final Map<String, Class<? extends WXModule>> modules = new LinkedHashMap<>();
    private static final Map<String, Class<? extends WXComponent>> components = new LinkedHashMap<>();

    public static void initialize(Application application) {
        // In this stub the flag is set at once, unlike Weex, where it turns true only after the JS
        // framework has loaded in the background.
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void registerModule(String name, Class<? extends WXModule> moduleClass) throws WXException {
        modules.put(name, moduleClass);
    }

    public static void registerComponent(String type, Class<? extends WXComponent> componentClass) throws WXException {
        components.put(type, componentClass);
    }

    public static Map<String, Class<? extends WXModule>> getRegisteredModules() {
        return modules;
    }

    public static Map<String, Class<? extends WXComponent>> getRegisteredComponents() {
        return components;
    }
}
