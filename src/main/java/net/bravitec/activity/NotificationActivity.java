/*
 * Supplies the base Weex activity with the script name "notification" and adds no views or render
 * options of its own.
 */
package net.bravitec.activity;

import java.util.Map;

public class NotificationActivity extends BaseWeexActivity {

    @Override
    protected String getJsName() {
        return "notification";
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void getDifferentialOptions(Map<String, Object> options) {

    }

}
