// Stand-in for the Tencent live demo's player screen (not served; playing needs the native live SDK):
// shows the room title and the host's name only.
package com.tencent.qcloud.xiaozhibo.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class TCLivePlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        String title = getIntent().getStringExtra("room_title");
        String pusher = getIntent().getStringExtra("pusher_name");
        text.setText((title == null ? "" : title) + "\n" + (pusher == null ? "" : pusher));
        setContentView(text);
    }
}
