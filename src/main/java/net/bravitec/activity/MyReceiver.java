/*
 * Handles push broadcasts: most actions are only logged, and a received notification triggers an
 * in-app refresh broadcast. An opened notification is routed to a screen according to the type
 * field in its extra JSON. Routing depends on whether any running task still belongs to the app
 * and, for type "1", whether the app is in front; both checks read ActivityManager's running task
 * list. printBundle turns all extras into one log string before any branch runs.
 */
package net.bravitec.activity;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;

import java.util.Iterator;
import java.util.List;

import net.bravitec.EmroApp;
import net.bravitec.model.NotificationEntity;
import net.bravitec.util.LogApi;
import net.bravitec.util.PreferenceUtil;
import net.bravitec.util.StringUtil;
import net.bravitec.util.YDToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "jpush===";

    @Override
    public void onReceive(Context context, Intent intent) {
        final Bundle bundle = intent.getExtras();
        // Extras are logged in full before dispatch, and this reads bundle for every action.
        LogApi.DebugLog(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

        // Each action is compared against the push constants in turn; the registration id, custom
        // message, rich push and connection change branches only log.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            LogApi.DebugLog(TAG, "[MyReceiver] 接收Registration Id : " + regId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            LogApi.DebugLog(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            LogApi.DebugLog(TAG, "[MyReceiver] 接收到推送下来的通知");
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            LogApi.DebugLog(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
            // 通知刷新消息
            Intent resh = new Intent("android.intent.action.REFRESH_MSG");
            // The broadcast carries no extras, so receivers learn only that something arrived, not
            // which notification it was.
            context.sendBroadcast(resh);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            LogApi.DebugLog(TAG, "[MyReceiver] 用户点击打开了通知");
            JSONObject extra_json = null;
            NotificationEntity notimsg = null;
            try {
                // The extra JSON is parsed twice, first by org.json and then by Gson into
                // NotificationEntity; routing uses only the Gson result.
                extra_json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                Gson gson = new Gson();
                notimsg = gson.fromJson(extra_json.toString(), NotificationEntity.class);
                // getString("type") throws when the key is absent, after notimsg is already
                // assigned, so the catch logs an error while notimsg may still be non-null.
                LogApi.DebugLog(TAG, "extra_json===" + extra_json + "type===" + extra_json.getString("type") + "===isAppAlive===" + isAppAlive());
            } catch (JSONException e) {
                LogApi.DebugLog(TAG, "Get message extra JSON error!");
                e.printStackTrace();

            }

            // A missing or invalid type skips routing and only logs; types other than "1" to "4"
            // fall through the switch and do nothing.
            if (notimsg != null && StringUtil.valid(notimsg.getType())) {
                switch (notimsg.getType()) {
                    case "1":
                        // Type "1" just brings the app forward. It does nothing when the app is
                        // already in front, reopens the last screen of its task when it runs in
                        // the background, and starts StartActivity when no task of the app exists.
                        if (isAppAlive()) {
                            if (isApplicationBroughtToFront(context)) {
                                LogApi.DebugLog(TAG, "=================前台===");
                            } else {
                                LogApi.DebugLog(TAG, "=================后台===");
                                Intent lxIntent = new Intent();
                                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                                // Scans up to 100 tasks and reuses the class of the first top
                                // activity whose package is "net.bravitec.activity"; SINGLE_TOP
                                // reuses that instance if it is already on top instead of stacking
                                // a copy.
                                List<ActivityManager.RunningTaskInfo> appTask = activityManager.getRunningTasks(100);
                                boolean isOne = false;
                                for (ActivityManager.RunningTaskInfo info : appTask) {
                                    String packName = info.topActivity.getPackageName();
                                    if (packName.equals("net.bravitec.activity")) {
                                        try {
                                            isOne = true;
                                            Class<?> activityName = Class.forName(info.topActivity.getClassName());
                                            lxIntent = new Intent(context, activityName);
                                            lxIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                            break;
                                        } catch (ClassNotFoundException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                // When no task's top activity matches the package, MainActivity is
                                // started with CLEAR_TOP, so an existing MainActivity is brought
                                // forward and the activities above it are closed.
                                if (!isOne) {
                                    lxIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    lxIntent.setClass(context, MainActivity.class);

                                }
                                context.startActivity(lxIntent);
                            }
                        } else {
                            Intent mainIntent = new Intent(context, StartActivity.class);
                            // NEW_TASK is required because the receiver's context is not an
                            // Activity; CLEAR_TOP removes any activities above an existing
                            // StartActivity.
                            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(mainIntent);
                        }
                        break;
                    case "2":
                        if (isAppAlive()) {
                            // Type "2" opens the web screen at the notification's targetUrl.
                            Intent mallIntent = new Intent(context, CommonWebActivity.class);
                            mallIntent.putExtra("url", notimsg.getTargetUrl());
                            mallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(mallIntent);
                        } else {
                            // With no task alive, MainActivity is launched first and the web
                            // screen right after, so the web screen is started on top of
                            // MainActivity.
                            Intent mainIntent = new Intent(context, MainActivity.class);
                            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(mainIntent);
                            Intent mallIntent = new Intent(context, CommonWebActivity.class);
                            mallIntent.putExtra("url", notimsg.getTargetUrl());
                            mallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(mallIntent);
                        }
                        break;
                    case "3":
                    case "4":
                        // Types "3" and "4" both open an order; a dealerId that fails
                        // StringUtil.valid shows a login toast and returns before any activity
                        // starts.
                        String dealerId = PreferenceUtil.getString("dealerId", "");
                        if (isAppAlive()) {
                            if (!StringUtil.valid(dealerId)) {
                                YDToast.toastShort("请先登录！");
                                return;
                            }
                            getOrderDetailData(context, notimsg.getObjId(), dealerId);
                        } else {
                            if (!StringUtil.valid(dealerId)) {
                                YDToast.toastShort("请先登录！");
                                return;
                            }
                            // As with type "2", MainActivity goes in first when the app is not
                            // running, then the order screen on top.
                            Intent mainIntent = new Intent(context, MainActivity.class);
                            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(mainIntent);
                            getOrderDetailData(context, notimsg.getObjId(), dealerId);
                        }
                        break;
                }
            } else {
                LogApi.DebugLog(TAG, "extra not has type or objId");
            }
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            LogApi.DebugLog(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // Read straight from the intent rather than from bundle; false is the default when the
            // extra is missing.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            LogApi.DebugLog(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * Opens the order detail screen with dbid passed as the orderId extra; NEW_TASK lets it start
     * from the receiver's context.
     */
    private void getOrderDetailData(final Context context, String dbid, final String dealerId) {

        Intent mallIntent = new Intent(context, MyorderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("orderId", dbid);
        mallIntent.putExtras(bundle);
        mallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(mallIntent);


    }


    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // Values are read by type per key: the notification id as int, the connection flag as
        // boolean, and the extra JSON expanded. Every other key is read with getString, which
        // gives null for a non-string value.
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                // An empty extra adds no line, and malformed JSON is logged and adds nothing
                // either.
                if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                    LogApi.DebugLog(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    LogApi.DebugLog(TAG, "extra_json===" + json);
                    Iterator<String> it = json.keys();

                    // Each inner JSON key gets its own line under the outer key; for example,
                    // {"type":"2"} yields a line ending in [type - 2].
                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    LogApi.DebugLog(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    private void processCustomMessage(Context context, Bundle bundle) {
        bundle.getString(JPushInterface.EXTRA_MESSAGE);
        bundle.getString(JPushInterface.EXTRA_EXTRA);
    }

    /**
     * 程序是否在运行
     */
    private boolean isAppAlive() {
        // Uses the application context held in EmroApp.context rather than a passed-in context,
        // and scans up to 100 running tasks.
        ActivityManager am = (ActivityManager) EmroApp.context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo runningTaskInfo : runningTasks) {
            // A task counts when either its top or its base activity is in the package, so a task
            // the app started that now shows another package's activity still counts as alive.
            if (runningTaskInfo.topActivity.getPackageName().equals("net.bravitec.activity") ||
                    runningTaskInfo.baseActivity.getPackageName().equals("net.bravitec.activity")) {
                return true;
            }
        }
        return false;
    }


    /**
     * 应用是否运行在前台
     */
    public static boolean isApplicationBroughtToFront(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the most recent task is checked; the app is in front when that task's top activity
        // has this context's package name, and an empty task list means not in front.
        List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
        if (!runningTasks.isEmpty()) {
            ComponentName componentName = runningTasks.get(0).topActivity;
            if (componentName.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }
}
