/*
 * Sends JPush broadcast intents to the app's receiver through the Robolectric application and runs
 * the main looper, then checks which activity, if any, the receiver started. The tasks helper sets
 * the running-task list that the ActivityManager reports. For a tapped notification, that list
 * decides whether the app is restarted, brought back to its top screen or left alone, and the type
 * in the JSON extra picks the target. next() takes the next started activity from the
 * application's shadow, so each call consumes one start.
 */
package net.bravitec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import net.bravitec.testsupport.AppTest;
import net.bravitec.util.PreferenceUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/** The push receiver, fed the broadcasts JPush sends to the app. */
public class MyReceiverTest extends AppTest {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Every push sent through this helper carries notification id 7, with the given JSON as the
     * JPush extra.
     */
    private static void push(String action, String extraJson) {
        push(new Intent(action).putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7).putExtra(JPushInterface.EXTRA_EXTRA, extraJson));
    }

    private static void push(Intent intent) {
        // The category and package match the app, so the broadcast is delivered only inside it.
        // Idling the main looper delivers it before the method returns.
        app().sendBroadcast(intent.addCategory("net.bravitec.activity").setPackage("net.bravitec.activity"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The running tasks the system reports: the first one is in front. */
    private static void tasks(String... topActivities) {
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        for (String top : topActivities) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            // unflattenFromString splits a "package/class" string. Base and top are set to the
            // same component, so each task holds a single screen.
            task.topActivity = ComponentName.unflattenFromString(top);
            task.baseActivity = task.topActivity;
            tasks.add(task);
        }
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
    }

    /**
     * The app's own screen as a task's top. OTHER_APP is a task of a different package.
     */
    private static final String APP_TOP = "net.bravitec.activity/net.bravitec.activity.GoodsDetailActivity";
    private static final String OTHER_APP = "com.example.launcher/com.example.launcher.Home";

    private static Intent next() {
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void receivedNotificationAsksForARefreshOtherActionsOnlyLog() {
        push(new Intent(JPushInterface.ACTION_REGISTRATION_ID).putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "reg-1"));
        push(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, "hello"));
        push(new Intent(JPushInterface.ACTION_RICHPUSH_CALLBACK).putExtra(JPushInterface.EXTRA_EXTRA, "{}"));
        push(new Intent(JPushInterface.ACTION_CONNECTION_CHANGE).putExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, true));
        // None of the four actions above starts an activity.
        assertNull(next());
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{}");
        boolean refresh = false;
        // The refresh request is itself a broadcast, so it is searched for among every broadcast
        // the application sent, the pushes included.
        for (Intent sent : shadowOf(app()).getBroadcastIntents()) {
            refresh |= "android.intent.action.REFRESH_MSG".equals(sent.getAction());
        }
        assertTrue(refresh);
        assertNull(next());
    }

    @Test
    public void openedType1BringsTheAppBack() {
        // With no tasks the app is not running. StartActivity is started with
        // FLAG_ACTIVITY_NEW_TASK, which Android requires when starting from a context that is not
        // an activity.
        tasks();
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":\"1\"}");
        Intent start = next();
        assertEquals(StartActivity.class.getName(), start.getComponent().getClassName());
        assertTrue((start.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // With another app in front and the app's task behind it, the app's top screen is brought
        // back as single top.
        tasks(OTHER_APP, APP_TOP);
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":\"1\"}");
        Intent back = next();
        assertEquals(GoodsDetailActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);

        // When the app's screen is already in front, the tap starts nothing.
        tasks(APP_TOP);
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":\"1\"}");
        assertNull(next());
    }

    @Test
    public void openedType2OpensTheTargetPage() {
        tasks(APP_TOP);
        // With the app running, type 2 opens targetUrl directly in the web screen under the "url"
        // extra.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":\"2\",\"targetUrl\":\"https://m.shop.example/sale/71\"}");
        Intent web = next();
        assertEquals(CommonWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://m.shop.example/sale/71", web.getStringExtra("url"));

        // Without running tasks, the receiver starts both MainActivity and the web screen, and the
        // web screen's intent is read first.
        tasks();
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":\"2\",\"targetUrl\":\"https://m.shop.example/sale/71\"}");
        assertEquals("https://m.shop.example/sale/71", next().getStringExtra("url")); // the latest first
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void openedOrderTypesNeedALogin() {
        tasks(APP_TOP);
        // Types 3 and 4 need a stored dealerId. Without one the receiver only shows the login
        // toast and starts nothing.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":\"3\",\"objId\":\"9001\"}");
        assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
        assertNull(next());

        // Storing a dealerId is enough for the order screen to open, with the order id taken from
        // objId.
        PreferenceUtil.putString("dealerId", "1001");
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":\"4\",\"objId\":\"9001\"}");
        Intent order = next();
        assertEquals(MyorderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("9001", order.getStringExtra("orderId"));
    }
}
