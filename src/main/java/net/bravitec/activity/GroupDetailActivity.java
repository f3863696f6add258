/*
 * Shows one group-buy campaign: a header with sign-up progress, a countdown and an action button,
 * above a grid of its goods that loads page by page as the user scrolls. onCreate reads the group
 * id and binds the views, then starts two independent requests: getData fills the header and
 * button, and getDataList appends one page of goods. The loading overlay shown in onCreate is
 * dismissed only by the list request. One shared Handler runs one-second countdown runnables,
 * which onDestroy and a successful sign-up cancel. setNumDialog opens a bottom dialog that checks
 * a quantity against minimum and batch rules before adding an item to the cart.
 */
package net.bravitec.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import net.bravitec.extend.gridview.GroupDetailListAdapter;
import net.bravitec.extend.gridview.NoScrollGridView;
import net.bravitec.http.Api;
import net.bravitec.model.GroupDetailListItem;
import net.bravitec.util.BitmapHelp;
import net.bravitec.util.JSONUtils;
import net.bravitec.util.LogApi;
import net.bravitec.util.PreferenceUtil;
import net.bravitec.util.ShowLoading;
import net.bravitec.util.YDToast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the views bound in onCreate plus three pieces of mutable state that request callbacks,
 * touch events and posted runnables all share: the goods list backing the adapter, the current
 * page number and the countdown handler.
 */
public class GroupDetailActivity extends Activity
{
    private Context mContext;

    /**
     * Group id taken from the launching intent and sent with both the detail and the list
     * requests. The sign-up request does not use it; it uses the id field from the detail response
     * instead.
     */
    private String id;

    private ImageView topbar_btn_back_id;

    private ImageView bannerImage;

    /**
     * Header texts are filled from the detail response, except goods_total, which the list
     * response fills from its total.
     */
    private TextView grouponName_text, grouponDesc_text, grouponAmount_text, grouponOpenCondition_text, percentage_text,
            openCondition_text, goods_total;

    //列表
    private ArrayList<GroupDetailListItem> groupDetailListItems;

    private NoScrollGridView group_detail_list;

    /**
     * Built over groupDetailListItems itself, so every add or clear on that list must be followed
     * by notifyDataSetChanged for the grid to match it.
     */
    private GroupDetailListAdapter gdla;

    /**
     * One-based page number for the goods list. The touch listener increments it before each load,
     * a failed load steps it back (never below 1), and a successful sign-up resets it to 1.
     */
    private int page = 1;

    /**
     * getData makes one of these visible: the end bar for status 4, otherwise the full bar at 100
     * percent or the partial bar below it.
     */
    private ProgressBar group_no_full_progress, group_full_progress, group_end_progress;

    private Button group_buy_button;

    /**
     * top_layout's measured height becomes the buy button's scroll target. group_buy_layout and
     * entered_layout are only made visible by getData or by the sign-up response.
     */
    private LinearLayout top_layout, group_buy_layout, entered_layout;

    private ImageView activityStatus_image;

    private TextView group_time_text;

    private ScrollView body_scrollview;

    /**
     * Created while the activity is constructed on the main thread, so its runnables run on the
     * main looper and may touch views. Every countdown runnable is posted here, which lets a
     * single removeCallbacksAndMessages(null) stop them all.
     */
    private final Handler countdownHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_detail);
        mContext = this;
        groupDetailListItems = new ArrayList<GroupDetailListItem>();

        // The launching intent must carry extras with an "id" string. Without extras, getExtras
        // returns null and the next line throws.
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        id = bundle.getString("id");

        topbar_btn_back_id = (ImageView)findViewById(R.id.topbar_btn_back_id);
        topbar_btn_back_id.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                GroupDetailActivity.this.finish();
            }
        });

        bannerImage = (ImageView)findViewById(R.id.bannerImage);
        grouponName_text = (TextView)findViewById(R.id.grouponName_text);
        grouponDesc_text = (TextView)findViewById(R.id.grouponDesc_text);
        grouponAmount_text = (TextView)findViewById(R.id.grouponAmount_text);
        grouponOpenCondition_text = (TextView)findViewById(R.id.grouponOpenCondition_text);
        percentage_text = (TextView)findViewById(R.id.percentage_text);
        openCondition_text = (TextView)findViewById(R.id.openCondition_text);
        goods_total = (TextView)findViewById(R.id.goods_total);

        //列表
        group_detail_list = (NoScrollGridView)findViewById(R.id.group_detail_list);
        gdla = new GroupDetailListAdapter(this, groupDetailListItems);
        group_detail_list.setAdapter(gdla);
        // Positions index straight into groupDetailListItems, so the grid must show that list in
        // the same order. The tapped item's sellerGoodsId is the only value passed on to
        // GoodsDetailActivity.
        group_detail_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId)
            {
                String sellerGoodsId = groupDetailListItems.get(position).getSellerGoodsId();
                Bundle bundle = new Bundle();
                bundle.putString("sellerGoodsId", sellerGoodsId);
                Intent intent = new Intent();
                intent.setClass(GroupDetailActivity.this, GoodsDetailActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        activityStatus_image = (ImageView)findViewById(R.id.activityStatus_image);
        group_no_full_progress = (ProgressBar)findViewById(R.id.group_no_full_progress);
        group_full_progress = (ProgressBar)findViewById(R.id.group_full_progress);
        group_end_progress = (ProgressBar)findViewById(R.id.group_end_progress);
        group_buy_button = (Button)findViewById(R.id.group_buy_button);
        group_buy_layout = (LinearLayout)findViewById(R.id.group_buy_layout);
        group_time_text = (TextView)findViewById(R.id.group_time_text);
        top_layout = (LinearLayout)findViewById(R.id.top_layout);
        entered_layout = (LinearLayout)findViewById(R.id.entered_layout);

        body_scrollview = (ScrollView)findViewById(R.id.body_scrollview);
        // Attaches the scroll-to-bottom pager. getDataList detaches it and later attaches a fresh
        // instance, so this first one only lives until the first list load starts a few lines
        // below.
        body_scrollview.setOnTouchListener(new TouchListenerImpl());

        // The overlay is shown once here and dismissed by getDataList's callbacks. getData runs
        // alongside and never touches it, so the overlay can close before or after the header is
        // filled.
        ShowLoading.showNoText(this);
        getData();
        getDataList();
    }

    @Override
    protected void onDestroy()
    {
        // Drops every pending countdown runnable. Each one re-posts itself every second and holds
        // a reference to this activity, so without this they would keep running and updating views
        // after the screen is destroyed.
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Requests the current page of goods and appends the returned items to the grid. It never
     * clears the list itself; a caller that wants a fresh list resets page and clears the items
     * first, as the sign-up handler does.
     */
    private void getDataList()
    {
        // Detaching the scroll listener while a page is loading stops repeated ACTION_MOVE events
        // at the bottom from requesting the next page again. It is reattached when a response
        // carries activitySinkAll or the request fails. After a non-zero code or a response without
        // that array, scrolling no longer loads further pages.
        body_scrollview.setOnTouchListener(null);
        Api api = new Api(GroupDetailActivity.this, new RequestCallBack<String>()
        {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo)
            {
                // The overlay is dismissed whatever the response holds, including error codes and
                // unparsable bodies.
                ShowLoading.dismiss();
                LogApi.DebugLog("test", "gdl_responseInfo = " + responseInfo.result);
                try
                {
                    JSONObject resultJSONObject = new JSONObject(responseInfo.result);
                    // Only a present code of 0 counts as success. Any other code leaves the grid,
                    // the total and the touch listener as they are.
                    if (resultJSONObject.has("code") && 0 == resultJSONObject.getInt("code"))
                    {
                        JSONObject dataJsonObject = resultJSONObject.getJSONObject("data");
                        if (dataJsonObject.has("total"))
                        {
                            // total is the overall count, not the size of this page. It is
                            // rewritten on every page load, with the number highlighted inside
                            // font tags.
                            goods_total
                                    .setText(Html
                                            .fromHtml("全部共<font color='#CB0600'>"
                                                    + dataJsonObject.getInt("total")
                                                    + "</font>件商品"));
                        }

                        if (dataJsonObject.has("activitySinkAll"))
                        {
                            JSONArray jsonArray = dataJsonObject.getJSONArray("activitySinkAll");
                            int length = jsonArray.length();
                            for (int i = 0; i < length; ++i)
                            {
                                // getString returns each element as its JSON text, which
                                // JSONUtils.fromJson then maps onto a GroupDetailListItem. An
                                // empty array still re-attaches the listener below, so each later
                                // move at the bottom asks for the next page again.
                                String s = jsonArray.getString(i);
                                GroupDetailListItem item = JSONUtils.fromJson(s, GroupDetailListItem.class);
                                groupDetailListItems.add(item);
                            }

                            // The items went into the adapter's own list, so one notify redraws
                            // the whole grid with the new page appended after the earlier ones.
                            gdla.notifyDataSetChanged();
                            body_scrollview.setOnTouchListener(new TouchListenerImpl());
                        }

                    }
                }
                catch (JSONException e)
                {
                }
            }

            @Override
            public void onFailure(HttpException error, String msg)
            {
                ShowLoading.dismiss();
                LogApi.DebugLog("test", "gdl_s = " + msg);
                // Undoes the increment made by the touch listener, so the next bottom scroll asks
                // for the same page again. Page 1 stays at 1, because the first load from onCreate
                // had no increment to undo.
                if (page > 1)
                {
                    page--;
                }
                body_scrollview.setOnTouchListener(new TouchListenerImpl());
            }
        });
        // The dealer id comes from preferences with an empty string as the fallback. Every request
        // in this class uses the same lookup.
        api.get_group_detail_list(page, id, PreferenceUtil.getString("dealerId", ""));
    }

    /**
     * Loads the group's detail and sets the header, progress, countdown and button from it. It
     * runs once, from onCreate. After a sign-up, the response to that request updates the same
     * views instead of this method running again.
     */
    private void getData()
    {
        Api api = new Api(GroupDetailActivity.this, new RequestCallBack<String>()
        {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo)
            {
                LogApi.DebugLog("test", "GD_responseInfo = " + responseInfo.result);
                try
                {
                    JSONObject resultJSONObject = new JSONObject(responseInfo.result);
                    // A missing or non-zero code leaves every header view, the button and the
                    // countdown at their layout values.
                    if (resultJSONObject.has("code") && 0 == resultJSONObject.getInt("code"))
                    {
                        JSONObject dataJsonObject = resultJSONObject.getJSONObject("data");
                        if (dataJsonObject.has("bannerImage"))
                        {
                            BitmapHelp.display(mContext, dataJsonObject.getString("bannerImage"), bannerImage);
                        }

                        if (dataJsonObject.has("grouponName"))
                        {
                            grouponName_text.setText(dataJsonObject.getString("grouponName"));
                        }

                        if (dataJsonObject.has("grouponDesc"))
                        {
                            grouponDesc_text.setText(dataJsonObject.getString("grouponDesc"));
                        }

                        if (dataJsonObject.has("grouponAmount"))
                        {
                            grouponAmount_text.setText(dataJsonObject.getInt("grouponAmount") + " 人报名");
                        }

                        if (dataJsonObject.has("grouponOpenCondition"))
                        {
                            grouponOpenCondition_text.setText(dataJsonObject.getInt("grouponOpenCondition") + " 人成团");
                        }

                        // Unlike the reads above, these have no has() guard. A missing
                        // grouponAmount or grouponOpenCondition throws JSONException, which the
                        // catch swallows, so nothing below is set. Example: 37 signed up of 50
                        // needed gives 0.74 × 100 = 74. The cast truncates, so 1 of 3 gives 33. An
                        // opening condition of 0 gives infinity, which casts to Integer.MAX_VALUE
                        // and is then clamped to 100. 0 of 0 gives NaN, which casts to 0.
                        int percentage = (int)(dataJsonObject.getDouble("grouponAmount")
                                / dataJsonObject.getDouble("grouponOpenCondition") * 100);

                        // The clamp keeps the label and the progress bars at or below 100 even
                        // when sign-ups exceed the opening condition; for example, 120 of 100
                        // shows 100.
                        if (percentage > 100)
                        {
                            percentage = 100;
                        }

                        percentage_text.setText("进度 " + percentage + "％");

                        // startTime is read as epoch milliseconds and printed as a date only, in
                        // the device's default time zone. The same instant can therefore show a
                        // different day in different zones.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                                "yyyy年MM月dd日");
                        Date date = new Date(dataJsonObject.getLong("startTime"));
                        openCondition_text.setText(Html.fromHtml("<font color='#CB0600'>"
                                + simpleDateFormat.format(date)
                                + "</font> 起满<font color='#CB0600'> "
                                + dataJsonObject.getInt("grouponOpenCondition")
                                + "人 </font> 报名即成团！成团后，报名本次团购的会员购买团购商品<font color='#CB0600'>享团购优惠</font>！"));

                        // The button is made visible before any status check, so it appears even
                        // when activityStatus is absent. In that case it keeps the text and color
                        // its layout gives it.
                        group_buy_button.setVisibility(View.VISIBLE);
                        if (dataJsonObject.has("activityStatus"))
                        {
                            // Status 4 takes this branch: grey label and button, the end progress
                            // bar, and no countdown or click listener. Every other status,
                            // including values not tested below, goes to the else branch and shows
                            // the buy layout.
                            if (4 == dataJsonObject.getInt("activityStatus"))
                            {
                                activityStatus_image.setBackgroundResource(R.drawable.groupon_end);
                                group_end_progress.setVisibility(View.VISIBLE);
                                if (percentage > 100)
                                {
                                    group_end_progress.setProgress(100);
                                }
                                else
                                {
                                    group_end_progress.setProgress(percentage);
                                }

                                percentage_text.setTextColor(Color.rgb(159, 160, 161));
                                group_buy_button.setBackgroundColor(Color.rgb(196, 197, 198));
                                group_buy_button.setText("团购结束");
                            }
                            else
                            {
                                group_buy_layout.setVisibility(View.VISIBLE);
                                // At exactly 100 the full bar is shown and the label keeps its
                                // default color. Only below 100 is the partial bar filled and the
                                // label turned green.
                                if (percentage >= 100)
                                {
                                    group_full_progress.setVisibility(View.VISIBLE);
                                }
                                else
                                {
                                    group_no_full_progress.setVisibility(View.VISIBLE);
                                    group_no_full_progress.setProgress(percentage);
                                    percentage_text.setTextColor(Color.rgb(86, 215, 169));
                                }

                                // Statuses 1, 2 and 3 each start a countdown on countdownHandler;
                                // any other value starts none, and group_time_text keeps its
                                // layout text.
                                if (dataJsonObject.has("activityStatus"))
                                {
                                    if (1 == dataJsonObject.getInt("activityStatus"))
                                    {
                                        activityStatus_image.setBackgroundResource(R.drawable.groupon_soon);

                                        // For status 1 the captured endTime holds the startTime
                                        // value, so this countdown runs to the start. The first
                                        // tick comes one second after posting, so the time text
                                        // keeps its layout value until then.
                                        final Long endTime = dataJsonObject.getLong("startTime");
                                        final Handler hand = countdownHandler;
                                        hand.postDelayed(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                // Remaining milliseconds are split by peeling off
                                                // days, hours, minutes and seconds in turn.
                                                // 90,061,000 ms gives 1 day, 1 hour, 1 minute and 1
                                                // second. Once the target time has passed, the parts
                                                // stay at zero.
                                                long time = Math.max(0, endTime - System.currentTimeMillis());

                                                long days = (time / 1000 / 60 / 60 / 24);  //计算天

                                                time = time - days * 1000 * 60 * 60 * 24;

                                                long hours = (time / 1000 / 60 / 60);  //计算小时

                                                time = time - hours * 1000 * 60 * 60;

                                                long minutes = (time / 1000 / 60);  //计算分钟

                                                time = time - minutes * 1000 * 60;
                                                long second = (time / 1000);  //计算秒

                                                // The runnable re-posts itself every second with no
                                                // stop condition; it ends only when
                                                // countdownHandler's callbacks are removed. Each
                                                // tick recomputes from the clock instead of counting
                                                // down, so ticks that run late do not make the
                                                // display drift.
                                                hand.postDelayed(this, 1000);

                                                group_time_text.setText("距离开始还剩" + days + "天" + hours + "时" + minutes + "分" + second + "秒");

                                            }
                                        }, 1000);
                                    }

                                    if (2 == dataJsonObject.getInt("activityStatus")
                                            || 3 == dataJsonObject.getInt("activityStatus"))
                                    {
                                        activityStatus_image.setBackgroundResource(R.drawable.groupon_ing);

                                        // Statuses 2 and 3 both count down to endTime and differ
                                        // only later, in the button shown once the member has
                                        // entered.
                                        final Long endTime = dataJsonObject.getLong("endTime");
                                        final Handler hand = countdownHandler;
                                        hand.postDelayed(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                // Same split as the start countdown: 3,725,000 ms
                                                // left shows 0 days, 1 hour, 2 minutes and 5
                                                // seconds.
                                                long time = Math.max(0, endTime - System.currentTimeMillis());

                                                long days = (time / 1000 / 60 / 60 / 24);  //计算天

                                                time = time - days * 1000 * 60 * 60 * 24;

                                                long hours = (time / 1000 / 60 / 60);  //计算小时

                                                time = time - hours * 1000 * 60 * 60;

                                                long minutes = (time / 1000 / 60);  //计算分钟

                                                time = time - minutes * 1000 * 60;
                                                long second = (time / 1000);  //计算秒

                                                hand.postDelayed(this, 1000);

                                                group_time_text.setText("距离结束还剩" + days + "天" + hours + "时" + minutes + "分" + second + "秒");

                                            }
                                        }, 1000);
                                    }
                                }

                                // activitySinkStatus 0 offers the sign-up action. Any other value
                                // treats the member as already entered and shows entered_layout
                                // with a label that depends on the status.
                                if (dataJsonObject.has("activitySinkStatus"))
                                {
                                    if (0 == dataJsonObject.getInt("activitySinkStatus"))
                                    {
                                        // The sign-up sends the id from this detail response,
                                        // captured now, not the intent's id field.
                                        final String groupId = dataJsonObject.getString("id");
                                        group_buy_button.setBackgroundColor(Color.rgb(41, 208, 152));
                                        group_buy_button.setText("我要报名");
                                        // The listener stays attached until a successful response
                                        // removes it. A failed request only logs, so the user can
                                        // tap again.
                                        group_buy_button.setOnClickListener(new View.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(View v)
                                            {
                                                Api api = new Api(GroupDetailActivity.this, new RequestCallBack<String>()
                                                {
                                                    @Override
                                                    public void onSuccess(ResponseInfo<String> responseInfo)
                                                    {
                                                        LogApi.DebugLog("test", "ga_responseInfo = " + responseInfo.result);
                                                        try
                                                        {
                                                            JSONObject resultJSONObject = new JSONObject(responseInfo.result);
                                                            // Only a code of 0 changes the screen. A non-zero
                                                            // code, a parse error or a network failure leaves
                                                            // the sign-up button as it was.
                                                            if (resultJSONObject.has("code") && 0 == resultJSONObject.getInt("code"))
                                                            {
                                                                Toast.makeText(GroupDetailActivity.this, "报名成功", Toast.LENGTH_SHORT).show();
                                                                // After a successful sign-up the product list page
                                                                // is requested again. The counters, countdown and
                                                                // button are then redrawn from the group_add
                                                                // response's data. The grid starts again from page 1.
                                                                page = 1;
                                                                groupDetailListItems.clear();
                                                                gdla.notifyDataSetChanged();
                                                                getDataList();
                                                                // The values below are read from the group_add
                                                                // response's data, which must carry the same keys as
                                                                // the detail response. The name, banner and date
                                                                // text are not touched here.
                                                                JSONObject dataJsonObject = resultJSONObject.getJSONObject("data");
                                                                if (dataJsonObject.has("grouponAmount"))
                                                                {
                                                                    grouponAmount_text.setText(dataJsonObject.getInt("grouponAmount") + " 人报名");
                                                                }

                                                                // Same percentage rule as in getData, but the
                                                                // progress bars are not updated and keep the state
                                                                // they had before the sign-up.
                                                                int percentage = (int)(dataJsonObject.getDouble("grouponAmount")
                                                                        / dataJsonObject.getDouble("grouponOpenCondition") * 100);
                                                                if (percentage > 100)
                                                                {
                                                                    percentage = 100;
                                                                }

                                                                percentage_text.setText("进度 " + percentage + "％");
                                                                // Stops the countdown that getData started before a
                                                                // new one is posted. Without this, two runnables
                                                                // would write to group_time_text every second,
                                                                // possibly with different targets.
                                                                countdownHandler.removeCallbacksAndMessages(null);

                                                                if (dataJsonObject.has("activityStatus"))
                                                                {
                                                                    if (1 == dataJsonObject.getInt("activityStatus"))
                                                                    {
                                                                        activityStatus_image.setBackgroundResource(R.drawable.groupon_soon);

                                                                        // Same two countdowns as in getData, now driven by
                                                                        // the status and times in the group_add response.
                                                                        final Long endTime = dataJsonObject.getLong("startTime");
                                                                        final Handler hand = countdownHandler;
                                                                        hand.postDelayed(new Runnable()
                                                                        {
                                                                            @Override
                                                                            public void run()
                                                                            {
                                                                                long time = Math.max(0, endTime - System.currentTimeMillis());

                                                                                long days = (time / 1000 / 60 / 60 / 24);  //计算天

                                                                                time = time - days * 1000 * 60 * 60 * 24;

                                                                                long hours = (time / 1000 / 60 / 60);  //计算小时

                                                                                time = time - hours * 1000 * 60 * 60;

                                                                                long minutes = (time / 1000 / 60);  //计算分钟

                                                                                time = time - minutes * 1000 * 60;
                                                                                long second = (time / 1000);  //计算秒

                                                                                hand.postDelayed(this, 1000);

                                                                                group_time_text.setText("距离开始还剩" + days + "天" + hours + "时" + minutes + "分" + second + "秒");

                                                                            }
                                                                        }, 1000);
                                                                    }

                                                                    if (2 == dataJsonObject.getInt("activityStatus")
                                                                            || 3 == dataJsonObject.getInt("activityStatus"))
                                                                    {
                                                                        activityStatus_image.setBackgroundResource(R.drawable.groupon_ing);

                                                                        final Long endTime = dataJsonObject.getLong("endTime");
                                                                        final Handler hand = countdownHandler;
                                                                        hand.postDelayed(new Runnable()
                                                                        {
                                                                            @Override
                                                                            public void run()
                                                                            {
                                                                                long time = Math.max(0, endTime - System.currentTimeMillis());

                                                                                long days = (time / 1000 / 60 / 60 / 24);  //计算天

                                                                                time = time - days * 1000 * 60 * 60 * 24;

                                                                                long hours = (time / 1000 / 60 / 60);  //计算小时

                                                                                time = time - hours * 1000 * 60 * 60;

                                                                                long minutes = (time / 1000 / 60);  //计算分钟

                                                                                time = time - minutes * 1000 * 60;
                                                                                long second = (time / 1000);  //计算秒

                                                                                hand.postDelayed(this, 1000);

                                                                                group_time_text.setText("距离结束还剩" + days + "天" + hours + "时" + minutes + "分" + second + "秒");

                                                                            }
                                                                        }, 1000);
                                                                    }
                                                                }

                                                                // The presence of activitySinkStatus is enough here
                                                                // to show entered_layout. Clearing the click
                                                                // listener means further taps no longer send a
                                                                // sign-up request.
                                                                if (dataJsonObject.has("activitySinkStatus"))
                                                                {
                                                                    entered_layout.setVisibility(View.VISIBLE);
                                                                    group_buy_button.setOnClickListener(null);
                                                                    // The label and color follow activityStatus.
                                                                    // Statuses 1 and 2 keep the green color with a
                                                                    // waiting label; status 3 turns the button orange
                                                                    // and makes it scroll the page.
                                                                    if (1 == dataJsonObject.getInt("activityStatus"))
                                                                    {
                                                                        group_buy_button.setBackgroundColor(Color.rgb(41, 208, 152));
                                                                        group_buy_button.setText("等待开始");
                                                                    }
                                                                    if (2 == dataJsonObject.getInt("activityStatus"))
                                                                    {
                                                                        group_buy_button.setBackgroundColor(Color.rgb(41, 208, 152));
                                                                        group_buy_button.setText("等待开团");
                                                                    }
                                                                    if (3 == dataJsonObject.getInt("activityStatus"))
                                                                    {
                                                                        group_buy_button.setBackgroundColor(Color.rgb(253, 161, 23));
                                                                        group_buy_button.setText("去购买");

                                                                        // The scroll target is top_layout's measured height,
                                                                        // which is known only after layout, so it is read in
                                                                        // a one-shot pre-draw listener. The listener removes
                                                                        // itself on its first call and returns true so that
                                                                        // frame is still drawn. The click listener is
                                                                        // attached only at that point, so a tap before the
                                                                        // next draw does nothing.
                                                                        final ViewTreeObserver vto = top_layout.getViewTreeObserver();
                                                                        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
                                                                        {
                                                                            @Override
                                                                            public boolean onPreDraw()
                                                                            {
                                                                                vto.removeOnPreDrawListener(this);
                                                                                final int height = top_layout.getMeasuredHeight();
                                                                                int width = top_layout.getMeasuredWidth();
                                                                                LogApi.DebugLog("test", "w=" + width + ";h=" + height);
                                                                                group_buy_button.setOnClickListener(new View.OnClickListener()
                                                                                {
                                                                                    @Override
                                                                                    public void onClick(View v)
                                                                                    {
                                                                                        // Posting to the ScrollView runs the scroll from its
                                                                                        // message queue. smoothScrollTo then animates to a y
                                                                                        // offset equal to top_layout's height as measured
                                                                                        // once, so later height changes are not followed.
                                                                                        body_scrollview.post(new Runnable()
                                                                                        {
                                                                                            @Override
                                                                                            public void run()
                                                                                            {
                                                                                                body_scrollview.smoothScrollTo(0, height);
                                                                                            }
                                                                                        });


                                                                                    }
                                                                                });

                                                                                return true;
                                                                            }
                                                                        });
                                                                    }
                                                                }
                                                            }
                                                        }
                                                        catch (JSONException e)
                                                        {
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(HttpException error, String msg)
                                                    {
                                                        LogApi.DebugLog("test", "ga_s = " + msg);
                                                    }
                                                });
                                                api.group_add(PreferenceUtil.getString("dealerId", ""), groupId);
                                            }
                                        });
                                    }
                                    else
                                    {
                                        // The member had already entered when the page loaded, so
                                        // the button gets no sign-up action. A status outside 1 to
                                        // 3 leaves the button's label and color at their layout
                                        // values.
                                        entered_layout.setVisibility(View.VISIBLE);
                                        if (1 == dataJsonObject.getInt("activityStatus"))
                                        {
                                            group_buy_button.setBackgroundColor(Color.rgb(41, 208, 152));
                                            group_buy_button.setText("等待开始");
                                        }
                                        if (2 == dataJsonObject.getInt("activityStatus"))
                                        {
                                            group_buy_button.setBackgroundColor(Color.rgb(41, 208, 152));
                                            group_buy_button.setText("等待开团");
                                        }
                                        if (3 == dataJsonObject.getInt("activityStatus"))
                                        {
                                            group_buy_button.setBackgroundColor(Color.rgb(253, 161, 23));
                                            group_buy_button.setText("去购买");

                                            // Same one-shot pre-draw measurement as in the sign-up
                                            // response, so on status 3 the buy button scrolls the
                                            // page down by top_layout's height.
                                            final ViewTreeObserver vto = top_layout.getViewTreeObserver();
                                            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
                                            {
                                                @Override
                                                public boolean onPreDraw()
                                                {
                                                    vto.removeOnPreDrawListener(this);
                                                    final int height = top_layout.getMeasuredHeight();
                                                    int width = top_layout.getMeasuredWidth();
                                                    LogApi.DebugLog("test", "w=" + width + ";h=" + height);
                                                    group_buy_button.setOnClickListener(new View.OnClickListener()
                                                    {
                                                        @Override
                                                        public void onClick(View v)
                                                        {
                                                            body_scrollview.post(new Runnable()
                                                            {
                                                                @Override
                                                                public void run()
                                                                {
                                                                    body_scrollview.smoothScrollTo(0, height);
                                                                }
                                                            });


                                                        }
                                                    });

                                                    return true;
                                                }
                                            });
                                        }
                                    }


                                }
                            }
                        }

                    }
                }
                catch (JSONException e)
                {
                }
            }

            @Override
            public void onFailure(HttpException error, String msg)
            {
                // Only the detail request shows a network toast on failure. Closing the loading
                // overlay is left to the list request.
                YDToast.toastShort("请检查网络连接");
                LogApi.DebugLog("test", "GD_s = " + msg);
            }
        });
        api.get_group_detail(id, PreferenceUtil.getString("dealerId", ""));
    }

    /**
     * Opens a bottom dialog for choosing how many of ci to add to the cart. Valid quantities are
     * the minimum order quantity plus a whole number of batches; the minus and plus buttons step
     * along that grid, and the add button rejects anything off it. ci's batch quantity must be
     * non-zero, because every path takes a remainder by it and a long remainder by zero throws
     * ArithmeticException.
     */
    public void setNumDialog(final GroupDetailListItem ci)
    {
        final int goodsOrderQuantity = ci.getOrderQuantity();
        LogApi.DebugLog("test", "setNum");
        // The dialog is shown before its content exists. The content view, gravity, padding,
        // background and width are applied to its window at the end of this method.
        final Dialog dialog = new Dialog(GroupDetailActivity.this);
        dialog.show();
        LayoutInflater inflater = LayoutInflater.from(GroupDetailActivity.this);
        LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.join_group_cart_dialog,
                null);

        final EditText goods_num_text = (EditText)layout.findViewById(R.id.goods_num_text);
        // The field starts at the minimum order quantity. The focus calls ready it for the
        // keyboard that the timer at the end of the method asks for.
        goods_num_text.setText(goodsOrderQuantity + "");
        goods_num_text.setFocusable(true);
        goods_num_text.setFocusableInTouchMode(true);
        goods_num_text.requestFocus();

        TextView goods_dialog_stock = (TextView)layout.findViewById(R.id.goods_dialog_stock);
        // Negative stock values are not shown as numbers; the label asks the user to inquire
        // instead.
        if (ci.getStock() < 0)
        {
            goods_dialog_stock.setText("库存:请咨询");
        }
        else
        {
            goods_dialog_stock.setText("库存:" + ci.getStock() + ci.getMeasure());
        }

        TextView orderQuantity_text = (TextView)layout
                .findViewById(R.id.orderQuantity_text);
        orderQuantity_text.setText("起订量:" + ci.getOrderQuantity()
                + ci.getMeasure());

        TextView batchQuantity_text = (TextView)layout
                .findViewById(R.id.batchQuantity_text);
        batchQuantity_text.setText("批量:" + ci.getBatchQuantity()
                + ci.getMeasure());


        //dialog_down_number
        ImageView dialog_down_number = (ImageView)layout
                .findViewById(R.id.sub_button);
        dialog_down_number.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                LogApi.DebugLog("test", "－");

                // An empty field is first set to 1. Text that is not a whole number makes
                // parseLong throw NumberFormatException.
                String goodsNum = goods_num_text.getText().toString().trim();
                if (goodsNum.length() < 1)
                {
                    goodsNum = "1";
                    goods_num_text.setText(1 + "");
                }

                //号码
                long number = Long.parseLong(goodsNum);
                // With minimum 10 and batch 5: 22 gives j = 2 and drops to 20, back on the grid.
                // 20 gives j = 0 and drops a full batch to 15. At 10 the result would be 5, below
                // the minimum, so a toast shows and the text stays 10. Java's % keeps the sign of
                // the dividend, so for 1 the remainder is -4; the result, 5, is also refused.
                long i = number - goodsOrderQuantity;
                int j = (int)(i % ci.getBatchQuantity());

                if (j == 0)
                {
                    number = number - ci.getBatchQuantity();
                }
                else
                {
                    number = number - j;
                }

                // The field is only rewritten when the new value stays at or above the minimum.
                if (number < goodsOrderQuantity)
                {
                    Toast.makeText(GroupDetailActivity.this,
                            "数量小于起订量～",
                            Toast.LENGTH_SHORT).show();
                }
                else
                {
                    goods_num_text.setText(number + "");
                }
                // Moves the cursor to the end of the text after each press.
                goods_num_text.setSelection(goods_num_text.getText().toString()
                        .trim().length());

            }
        });

        //dialog_add_number
        ImageView dialog_add_number = (ImageView)layout
                .findViewById(R.id.add_button);
        dialog_add_number.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                LogApi.DebugLog("test", "+");
                String goodsNum = goods_num_text.getText().toString().trim();

                if (goodsNum.length() < 1)
                {
                    goodsNum = "0";
                }

                //号码
                long number = Long.parseLong(goodsNum);
                // This uses the same grid as the minus button. With minimum 10 and batch 5, 22
                // rounds up to 25 and 20 adds a full batch to 25. 7, or an empty field (0), jumps up
                // to the minimum, 10.
                long i = number - goodsOrderQuantity;
                int j = (int)(i % ci.getBatchQuantity());

                // Values below the minimum, including an empty field read as 0, jump straight to
                // the minimum instead of stepping by a batch. This handler has no upper bound.
                if (number < goodsOrderQuantity)
                {
                    number = goodsOrderQuantity;
                }
                else if (j == 0)
                {
                    number = number + ci.getBatchQuantity();
                }
                else if (j < 0)
                {
                    number = number - j;
                }
                else
                {
                    number = number + ci.getBatchQuantity() - j;
                }

                goods_num_text.setText(number + "");
                goods_num_text.setSelection(goods_num_text.getText().toString()
                        .trim().length());

            }
        });

        //close
        ImageView goods_dialog_close = (ImageView)layout.findViewById(R.id.goods_dialog_close);
        // Closing only dismisses the dialog; nothing is sent and the typed count is discarded.
        goods_dialog_close.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        //add
        Button cart_dialog_button = (Button)layout.findViewById(R.id.cart_dialog_add_button);
        cart_dialog_button.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The count is checked again here, because the field can also be edited by hand.
                // With minimum 10 and batch 5: 8 fails the minimum, 23 leaves remainder 3 and
                // shows the batch message, and 25 passes. An empty field counts as 0, so it fails
                // whenever the minimum is above 0.
                String goodsNum = goods_num_text.getText().toString().trim();
                if (goodsNum.length() < 1)
                {
                    goodsNum = "0";
                }
                long number = Long.parseLong(goodsNum);
                long i = number - ci.getOrderQuantity();
                if (i < 0)
                {
                    Toast.makeText(GroupDetailActivity.this,
                            "数量小于起订量～",
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                long j = i % ci.getBatchQuantity();
                if (j != 0)
                {
                    Toast.makeText(GroupDetailActivity.this,
                            "超出部分须按照" + ci.getBatchQuantity() + "的倍数购买",
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                // On success a local broadcast with action kNotificationAddCart is sent within
                // this app's process, so receivers registered for that action through
                // LocalBroadcastManager learn that the cart changed, and the dialog closes. A
                // non-zero code, a parse error or a network failure keeps the dialog open for
                // another try.
                Api api = new Api(GroupDetailActivity.this, new RequestCallBack<String>()
                {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo)
                    {
                        LogApi.DebugLog("test", "responseInfo = " + responseInfo.result);
                        try
                        {
                            JSONObject resultJSONObject = new JSONObject(responseInfo.result);
                            if (resultJSONObject.has("code") && 0 == resultJSONObject.getInt("code"))
                            {
                                Toast.makeText(GroupDetailActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent("kNotificationAddCart");
                                LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(mContext);
                                broadcastManager.sendBroadcast(intent);
                                dialog.dismiss();
                            }
                            else
                            {
                                Toast.makeText(GroupDetailActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                        catch (JSONException e)
                        {
                            Toast.makeText(GroupDetailActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg)
                    {
                        LogApi.DebugLog("test", "s = " + msg);
                        Toast.makeText(GroupDetailActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
                    }
                });
                // Sends the item's sellerGoodsId and the validated count as text; the remaining
                // arguments are the fixed values written here.
                api.add_cart(PreferenceUtil.getString("dealerId", ""), ci.getSellerGoodsId(), "", "", number + "", 1, "", "");
            }
        });

        // Makes the dialog a full-width bottom sheet. The window content becomes the inflated
        // layout, anchored to the bottom, with the decor view's padding removed and a transparent
        // window background, so only the layout's own background shows.
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setContentView(layout);
        dialogWindow.setGravity(Gravity.BOTTOM);

        View view = dialogWindow.getDecorView();//取出Window里的View
        view.setPadding(0, 0, 0, 0);

        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        WindowManager.LayoutParams p = dialogWindow
                .getAttributes(); // 获取对话框当前的参数值


        // The width is set to the screen width in pixels. setAttributes must follow, or the
        // changed parameters are not applied to the window.
        p.width = dm.widthPixels;

        dialogWindow.setAttributes(p);
        final InputMethodManager imm = (InputMethodManager)goods_num_text.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE); // 得到InputMethodManager的实例
        // Asks for the keyboard 100 ms later, from the Timer's own background thread. The task
        // cancels the timer after running, which lets the Timer thread end instead of staying
        // alive.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                imm.showSoftInput(goods_num_text, 0);
                timer.cancel();
            }
        }, 100);


    }


    /**
     * Pager for the goods grid, attached to body_scrollview. It returns false for every event, so
     * the ScrollView still handles the touch and scrolls normally.
     */
    private class TouchListenerImpl implements View.OnTouchListener
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            int action = event.getAction();
            switch (action)
            {

                case MotionEvent.ACTION_DOWN:
                    break;
                // The bottom test is exact equality: the scroll offset plus the viewport height
                // must equal the measured height of the ScrollView's single child. Example:
                // content 2400 px tall in an 800 px viewport triggers only at scrollY 1600.
                case MotionEvent.ACTION_MOVE:

                    // load the next page once scrolled to the bottom
                    if (v.getScrollY() + v.getHeight() == body_scrollview.getChildAt(0).getMeasuredHeight())
                    {
                        page++;
                        getDataList();
                    }

                // ACTION_MOVE falls through into default, which only breaks, so the fall-through
                // has no effect.
                default:
                    break;
            }

            return false;
        }
    }
}
