/*
 * Checks the live list of TCMainActivity once it holds six rows, in the order asserted. Taps then
 * show that row 1 starts nothing, that the ended room opens TCLivePreOrEndActivity, and that a
 * second tap within a second is ignored. They also show that a replay opens TCLivePlayerActivity
 * for a result, and that returning RESULT_OK leads to a request to /user/app/zbList/.
 */
package com.tencent.qcloud.xiaozhibo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import net.bravitec.activity.R;
import net.bravitec.activity.TCLivePreOrEndActivity;
import net.bravitec.testsupport.AppTest;
import net.bravitec.testsupport.Wait;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class TCLiveListFragmentTest extends AppTest {

    /** The texts of a row as the list shows it. */
    private static String row(ListView list, int position) {
        // Each row is built fresh through the adapter, with no view to reuse. Only its direct
        // TextView children are joined, with " | " between them, so texts nested deeper are left
        // out.
        ViewGroup row = (ViewGroup) list.getAdapter().getView(position, null, list);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i) instanceof TextView) text.append(text.length() > 0 ? " | " : "").append(((TextView) row.getChildAt(i)).getText());
        }
        return text.toString();
    }

    private static void tap(ListView list, int position) {
        // Clicks a freshly built row view, with its position also used as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void liveListGroupsRoomsAndOpensThem() throws InterruptedException {
        Activity main = Robolectric.buildActivity(TCMainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.live_list);
        // The list fills after the activity is set up, so the test waits for all six rows.
        Wait.until(() -> list.getAdapter().getCount() == 6);
        assertEquals("Atlas 扳手新品直播 | 直播中  Atlas 官方  120人观看  35赞", row(list, 0));
        assertEquals("直播预告", row(list, 1));
        assertEquals("Bolt 电钻开播预告 | Bolt 官方  预告", row(list, 2));
        assertEquals("Atlas 工具节直播 | Atlas 官方  已结束", row(list, 3));
        assertEquals("精彩回放", row(list, 4));
        assertEquals("Cora 开关回放 | 回放  host_cora  64人观看  8赞", row(list, 5));

        ShadowActivity shadow = shadowOf(main);
        tap(list, 1);
        assertNull(shadow.getNextStartedActivity());
        tap(list, 3);
        Intent preview = shadow.getNextStartedActivity();
        assertEquals(TCLivePreOrEndActivity.class.getName(), preview.getComponent().getClassName());
        // The ended room passes its status as the string "3" and its id as an int.
        assertEquals("3", preview.getStringExtra("status"));
        assertEquals(14, preview.getIntExtra("id", 0));
        tap(list, 0); // within a second of the last tap: ignored
        assertNull(shadow.getNextStartedActivity());

        // Sleeping past one second lets the next tap through.
        Thread.sleep(1100);
        tap(list, 5);
        ShadowActivity.IntentForResult play = shadow.getNextStartedActivityForResult();
        assertEquals(TCLiveListFragment.START_LIVE_PLAY, play.requestCode & 0xffff); // the support fragment index rides in the high bits
        assertEquals(TCLivePlayerActivity.class.getName(), play.intent.getComponent().getClassName());
        assertEquals(13, play.intent.getIntExtra("id", 0));
        assertEquals("https://vod.shop.example/live/13.mp4", play.intent.getStringExtra("play_url"));
        assertEquals("host_cora", play.intent.getStringExtra("pusher_name"));
        assertEquals("8", play.intent.getStringExtra("heart_count"));
        assertEquals("64", play.intent.getStringExtra("member_count"));
        assertEquals("f13", play.intent.getStringExtra("file_id"));
        assertEquals("Cora 开关回放", play.intent.getStringExtra("room_title"));

        // Requests recorded so far are cleared, so forRequest can only match a request made after
        // the result is delivered.
        server().requests.clear();
        shadow.receiveResult(play.intent, Activity.RESULT_OK, null);
        Wait.forRequest("/user/app/zbList/");
    }
}
