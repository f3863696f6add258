// Stand-in for the Tencent live demo's main screen (not served): hosts the app's live list fragment.
package com.tencent.qcloud.xiaozhibo.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class TCMainActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new TCLiveListFragment())
                    .commit();
        }
    }
}
