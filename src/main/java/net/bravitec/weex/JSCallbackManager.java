/*
 * Holds one process-wide registry of Weex JS callbacks keyed by string id. The holder class
 * creates the instance on the first getInstance call.
 */
package net.bravitec.weex;

import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * jscallback的单例管理类，按key存取jscallback
 */
public class JSCallbackManager {
    /**
     * Setting an existing id replaces the earlier callback, and looking up an unknown id returns
     * null.
     */
    private Map<String, JSCallback> jsCallbackMap = new HashMap<>();


    private JSCallbackManager() {

    }

    private static class SingletonHolder {
        private static JSCallbackManager jsCallbackManager = new JSCallbackManager();
    }

    public static JSCallbackManager getInstance() {
        return SingletonHolder.jsCallbackManager;
    }

    public JSCallback getJsCallback(String id) {
        return jsCallbackMap.get(id);
    }

    public void setJsCallback(String id, JSCallback jsCallback) {
        jsCallbackMap.put(id, jsCallback);
    }
}
