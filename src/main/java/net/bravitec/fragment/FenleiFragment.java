/*
 * Hosts a Weex page through BaseWeexFragment and passes app events to it as global events on the
 * instance that the base class holds. Android talks to it through a local broadcast,
 * XuanXingBroadcast. A JSON "params" extra on that broadcast either opens one of three bottom
 * quantity dialogs or sends the user to login or auth and stores a tab index. The dialogs hold
 * quantities to a grid of minimum order plus multiples of a batch size. Two of them post the
 * result to add_cart. The third fires store_update back to the page. A separate native path,
 * loadData then setLeftLayout, builds a first-level category column and swaps a right-hand
 * fragment per click. initView must run before any broadcast arrives because it registers the
 * receiver, and onDestroy unregisters it.
 */
package net.bravitec.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.hhl.library.FlowTagLayout;
import com.hhl.library.OnTagClickListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.bravitec.activity.AuthResultActivity;
import net.bravitec.activity.MainActivity;
import net.bravitec.activity.R;
import net.bravitec.extend.WareHouseAdapter;
import net.bravitec.extend.listview.LadderAdapter;
import net.bravitec.http.Api;
import net.bravitec.model.FenleiBrands;
import net.bravitec.model.FenleiOne;
import net.bravitec.model.FenleiThree;
import net.bravitec.model.FenleiTwo;
import net.bravitec.model.GoodsListItem;
import net.bravitec.model.LadderEntity;
import net.bravitec.model.PinpaiItem;
import net.bravitec.model.WarehouseEntity;
import net.bravitec.myview.HorizontalListView;
import net.bravitec.util.BitmapHelp;
import net.bravitec.util.JSONUtils;
import net.bravitec.util.LogApi;
import net.bravitec.util.MyLifecycleHandler;
import net.bravitec.util.PreferenceUtil;
import net.bravitec.util.ResponseUtils;
import net.bravitec.util.ShowLoading;
import net.bravitec.util.StatusBarUtil;
import net.bravitec.util.StringUtil;
import net.bravitec.util.UserInfoManager;
import net.bravitec.util.YDToast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FenleiFragment extends BaseWeexFragment implements BaseWeexFragment.ViewChangeListener {

    private LinearLayout left_body_layout;//左侧选项的父容器
    private LinearLayout input_layout;

    private RelativeLayout choosedLayout;//当前选中的一级分类布局
    private FragmentManager fManager;//fragment管理器
    private FragmentTransaction transaction;//fragment操作事物
    private FenleiRightFragment frf;//右侧布局
    private PinpaiRightFragment prf;//右侧布局
    private Context context;
    private LayoutInflater inflater;

    /**
     * Filled by loadData in server order. setLeftLayout builds one left row per entry and uses the
     * row index to pick both the second-level list and the brands entry.
     */
    private ArrayList<FenleiOne> fenleiOnes;
    /**
     * Gets one entry per first-level category whose JSON has a brand key, not one per category.
     * setLeftLayout reads it by the same index as fenleiOnes.
     */
    private ArrayList<FenleiBrands> brands = new ArrayList<>();
    private LinearLayout nativeContainer;
    private RelativeLayout pinpaiLayout;
    private int height;
    private int width;
    private String mFenLeiWeexUrl;
    /**
     * These three are set up together in initView and released in onDestroy. LocalReceiver is the
     * only caller of the dialog builders and of jumpLoginOrAuth.
     */
    private LocalBroadcastManager localBroadcastManager;
    private LocalReceiver localReceiver;
    private IntentFilter intentFilter;
    private boolean isUseWeex = true;
    /**
     * Read once in initView and handed to the page options by getDifferentialOptions.
     */
    private int statusHeight;

    /**
     * Created on the thread that constructs the fragment and bound to that thread's looper.
     * viewChange uses it to delay the selectTab event.
     */
    private Handler handler = new Handler();

    @Override
    protected void initView(View view) {
        // The activity is kept as the context for every dialog, toast and the local broadcast
        // manager for the rest of the fragment's life.
        context = getActivity();
        // Registers this fragment as the base class's ViewChangeListener, so viewChange is called
        // back from there as well as directly from collectionLoginUpdate.
        setViewChangeListener(this);
        intentFilter = new IntentFilter();
        // Only broadcasts with this exact action string reach LocalReceiver. The sender must use
        // the same string.
        intentFilter.addAction("XuanXingBroadcast");
        localReceiver = new LocalReceiver();
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
        localBroadcastManager.registerReceiver(localReceiver, intentFilter);
        statusHeight = StatusBarUtil.getStatusBarHeight(getActivity());
        // Starts true so onResume can send its appear and foreground events before any
        // onHiddenChanged call has run.
        isFragmentShow = true;
    }

    /**
     * Adds the status bar height to the option map it is given, under the key statusHeight. The
     * value is whatever StatusBarUtil returned in initView, or 0 if initView has not run yet.
     */
    @Override
    protected void getDifferentialOptions(Map<String, Object> options) {
        options.put("statusHeight",statusHeight);
    }

    /**
     * Sends an empty tabSwitch event to the page. It is public and does nothing before the
     * instance exists.
     */
    public void tabSwitch() {
        HashMap<String, Object> map = new HashMap<>();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.fireGlobalEventCallback("tabSwitch", map);
        }
    }

    /**
     * True while the fragment is not hidden. initView sets it true and onHiddenChanged keeps it
     * current. onResume checks it so the appear and foreground events only go out while this tab
     * is visible.
     */
    public boolean isFragmentShow = false;

    @Override
    public void onResume() {
        super.onResume();

        // Which event fires depends on MyLifecycleHandler.getmFinalCount(). A count of 2 sends
        // viewAppear and a count of 1 sends appEnterForeground. Any other count sends neither, and
        // the two checks cannot both match.
        if (mWXSDKInstance != null && isFragmentShow && MyLifecycleHandler.getmFinalCount() == 2) {
            HashMap<String, Object> map = new HashMap<>();
            mWXSDKInstance.fireGlobalEventCallback("viewAppear", map);
        }
        if (mWXSDKInstance != null && isFragmentShow && MyLifecycleHandler.getmFinalCount() == 1) {   //用户主动充活跃状态转到前台的时候，发送通知
            HashMap<String, Object> map = new HashMap<>();
            mWXSDKInstance.fireGlobalEventCallback("appEnterForeground", map);
        }
        // This check ignores isFragmentShow. A logged-in user triggers collectionUpdated and
        // submitOrder on every resume, even while the tab is hidden, and both share the same empty
        // map.
        if (mWXSDKInstance != null && UserInfoManager.getUserInfoManager().isLogin()) {
            HashMap<String, Object> map = new HashMap<>();
            mWXSDKInstance.fireGlobalEventCallback("collectionUpdated", map);
            mWXSDKInstance.fireGlobalEventCallback("submitOrder", map);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Called when a fragment transaction shows or hides this fragment. It keeps the visibility
        // flag that onResume reads in step.
        isFragmentShow = !hidden;
        LogApi.DebugLog("test111", "fenlei===" + hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onStop() {
        super.onStop();


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that initView registered. The null checks cover a destroy that
        // happens before initView ran.
        if (localBroadcastManager != null && localReceiver != null) {
            localBroadcastManager.unregisterReceiver(localReceiver);
        }
    }

    /**
     * Starts at -1 until a login broadcast or setTabPosition stores a value. viewChange only
     * forwards values above 0, so both -1 and 0 send nothing.
     */
    private int tabPosition = -1;

    /**
     * Waits 2000 ms on the handler, then reads tabPosition as it is at that moment. A
     * setTabPosition call made during the delay therefore still wins. For example, tabPosition 2
     * sends selectTab with index 2, while tabPosition 0 or -1 sends nothing.
     */
    @Override
    public void viewChange() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogApi.DebugLog("test", "===tabPosition===" + tabPosition);
                if (tabPosition > 0) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("index", tabPosition);
                    mWXSDKInstance.fireGlobalEventCallback("selectTab", map);
                }
            }
        }, 2000);
    }

    /**
     * Public setter whose value viewChange reads after its delay.
     */
    public void setTabPosition(int tab) {
        tabPosition = tab;
    }

    /**
     * Sends selectTab at once with the given index and no positivity check, unlike the delayed
     * path in viewChange, so an index of 0 is forwarded here.
     */
    public void showCollection(int position) {
        if (mWXSDKInstance == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("index", position);
        mWXSDKInstance.fireGlobalEventCallback("selectTab", map);
    }


    /**
     * Sends an empty collectionUpdated event. It is a no-op before the instance exists.
     */
    public void collectionUpdate() {
        if (mWXSDKInstance == null) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        mWXSDKInstance.fireGlobalEventCallback("collectionUpdated", map);
    }

    /**
     * Tells the page about a login with the dealer id from UserInfoManager, then schedules
     * viewChange. A tab stored by an earlier login broadcast is therefore reselected two seconds
     * later.
     */
    public void collectionLoginUpdate() {
        if (mWXSDKInstance == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("dealerId", UserInfoManager.getUserInfoManager().getDealerId());
        mWXSDKInstance.fireGlobalEventCallback("login", map);
        viewChange();
    }

    /**
     * Sends an empty logout event. It is a no-op before the instance exists.
     */
    public void loginOut() {
        if (mWXSDKInstance == null) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        mWXSDKInstance.fireGlobalEventCallback("logout", map);
    }

    /**
     * Returns true when it has sent the user elsewhere. A user who is not logged in goes to
     * MainActivity.gotoLogin, and the cast requires the host activity to be MainActivity. A stored
     * checkStatus of "0", "2" or "3" opens AuthResultActivity. Any other status returns false. A
     * missing checkStatus defaults to "0", so a logged-in user with no stored status is also sent
     * to the auth screen.
     */
    private boolean jumpLoginOrAuth() {
        if (!PreferenceUtil.getBoolean("isLogin", false)) {
            ((MainActivity) getActivity()).gotoLogin();
            return true;
        } else if ("0".equals(
                PreferenceUtil.getString("checkStatus", "0"))) {
            startActivity(new Intent(getActivity(), AuthResultActivity.class));
            return true;
        } else if ("3".equals(
                PreferenceUtil.getString("checkStatus", "0"))) {
            startActivity(new Intent(getActivity(), AuthResultActivity.class));
            return true;
        } else if ("2".equals(
                PreferenceUtil.getString("checkStatus", "0"))) {
            startActivity(new Intent(getActivity(), AuthResultActivity.class));
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds the bottom quantity dialog for group-buy items from join_group_cart_dialog_for_list.
     * The count starts at the minimum order quantity and is submitted through add_cart with int
     * argument 1 and empty trailing strings. Unlike setNumDialog, there is no warehouse picker, no
     * isZc blocking, and the dialog is shown even while the activity is finishing.
     */
    private void setGroupNumDialog(final GoodsListItem goodsItem) {

        int num = goodsItem.getOrderQuantity();
        LogApi.DebugLog("test", "setNum");
        final Dialog dialog = new Dialog(context);
        // The dialog is shown first. Its window content, gravity and width are only set at the end
        // of the method, after all listeners are attached.
        dialog.show();
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.join_group_cart_dialog_for_list, null);
        Button button = (Button) layout.findViewById(R.id.cart_dialog_add_button);
        final EditText goods_num_text = (EditText) layout.findViewById(R.id.goods_num_text);
        final TextView goodsPrice = (TextView) layout.findViewById(R.id.add_cart_goods_price);
        final TextView warehouseText = (TextView) layout.findViewById(R.id.goods_dialog_stock);
        TextView orderQuantity = (TextView) layout.findViewById(R.id.orderQuantity_text);
        TextView batchQuantity = (TextView) layout.findViewById(R.id.batchQuantity_text);
        ImageView sub_button = (ImageView) layout.findViewById(R.id.sub_button);
        ImageView add_button = (ImageView) layout.findViewById(R.id.add_button);
        ImageView close = (ImageView) layout.findViewById(R.id.goods_dialog_close);
        ImageView goods_dialog_img = (ImageView) layout.findViewById(R.id.goods_dialog_img);
        TextView goods_dialog_name = (TextView) layout.findViewById(R.id.goods_dialog_name);
        TextView goods_dialog_buyno = (TextView) layout.findViewById(R.id.goods_dialog_buyno);
        LadderAdapter ladderAdapter = null;
        // Only ladder-priced items (isLadder 1) get the tier strip. The adapter starts marked at
        // the minimum order quantity, matching the starting field value, and afterTextChanged
        // below keeps it current.
        if (goodsItem.getIsLadder() == 1) {
            LinearLayout container = (LinearLayout) layout.findViewById(R.id.ladder_price_container);
            HorizontalListView listView = (HorizontalListView) layout.findViewById(R.id.ladder_price_list);
            ladderAdapter = new LadderAdapter(context, goodsItem.getLadderList());
            ladderAdapter.setNum(goodsItem.getOrderQuantity());
            listView.setAdapter(ladderAdapter);
            container.setVisibility(View.VISIBLE);
        }

        goods_num_text.setText(num + "");
        goods_num_text.setFocusable(true);
        goods_num_text.setFocusableInTouchMode(true);
        goods_num_text.requestFocus();
        // A negative stock shows the ask-us text instead of a number. The stock string must parse
        // as an int, or Integer.parseInt throws NumberFormatException and the dialog setup stops.
        if (Integer.parseInt(goodsItem.getStock()) < 0) {
            warehouseText.setText("库存:请咨询");
        } else {
            warehouseText.setText("库存:" + goodsItem.getStock() + goodsItem.getMeasure());
        }
        orderQuantity.setText("起订量:" + goodsItem.getOrderQuantity() + goodsItem.getMeasure());
        batchQuantity.setText("批量:" + goodsItem.getBatchQuantity() + goodsItem.getMeasure());

        // getImage turns the item image URL into its 400×400 thumbnail form before loading. An
        // image with neither extension loads from an empty string.
        BitmapHelp.display(context, getImage(goodsItem.getImage()), goods_dialog_img);
        goods_dialog_name.setText(goodsItem.getTitle());
        goods_dialog_buyno.setText("订货号:" + goodsItem.getBuyNo());
        orderQuantity.setText("起订量:" + goodsItem.getOrderQuantity() + goodsItem.getMeasure());
        batchQuantity.setText("批量:" + goodsItem.getBatchQuantity() + goodsItem.getMeasure());
        goods_num_text.setText(num + "");
        goods_num_text.setFocusable(true);
        goods_num_text.setFocusableInTouchMode(true);
        goods_num_text.requestFocus();
        // Two decimals and at least one integer digit: 5 formats as 5.00 and 0.5 as 0.50.
        // DecimalFormat rounds half-even by default, so 1.005 may not show as 1.01.
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        String price = decimalFormat.format(Double.parseDouble(goodsItem.getSalePrice()));
        if (Integer.parseInt(goodsItem.getStock()) < 0) {
            warehouseText.setText("库存:请咨询");
        } else {
            warehouseText.setText("库存:" + goodsItem.getStock() + goodsItem.getMeasure());
        }
        // Shows the range from the lowest to the highest tier price. startPrice is seeded from the
        // first tier so the minimum search starts from a real price, and endPrice starts from "0".
        // For example, tiers 12.5, 10 and 11 give "¥10.00~12.50". With an empty ladder list both
        // stay "0" and the text is "¥0.00~0.00".
        if (goodsItem.getIsLadder() == 1) {
            String startPrice = "0";
            String endPrice = "0";
            if (goodsItem.getLadderList().size()>0){
                startPrice = goodsItem.getLadderList().get(0).getLadderPrice();
            }
            for (LadderEntity entity : goodsItem.getLadderList()) {
                if (Float.parseFloat(entity.getLadderPrice()) < Float.parseFloat(startPrice)) {
                    startPrice = entity.getLadderPrice();
                }
                if (Float.parseFloat(entity.getLadderPrice()) > Float.parseFloat(endPrice)) {
                    endPrice = entity.getLadderPrice();
                }
            }
            startPrice = "¥" + decimalFormat.format(Double.parseDouble(startPrice)) + "~" + decimalFormat.format(Double.parseDouble(endPrice));
            Spannable span = new SpannableString(startPrice);
            // The span covers the range 0 to 1, so only the leading currency sign is drawn at 70%
            // size and the digits keep the full size.
            span.setSpan(new RelativeSizeSpan(0.7f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            goodsPrice.setText(span);
            goodsPrice.setVisibility(View.VISIBLE);
        } else {
            // The non-ladder branch shows the sale price, which was already formatted above, with
            // the same small leading currency sign.
            String priceText = "¥" + decimalFormat.format(Double.parseDouble(price));
            Spannable span = new SpannableString(priceText);
            span.setSpan(new RelativeSizeSpan(0.7f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            goodsPrice.setText(span);
            goodsPrice.setVisibility(View.VISIBLE);
        }
        // Minus steps down to the previous grid point, minimum plus k times batch. With minimum 10
        // and batch 5, 25 gives a=0 and becomes 20, and 23 gives a=3 and also becomes 20. If the
        // result would fall below the minimum, the field keeps its value and a below-minimum toast
        // shows, so 10 would step to 5 and stays 10.
        sub_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogApi.DebugLog("test", "－");
                String num = goods_num_text.getText().toString().trim();
                // An empty field is first written back as 1. With minimum 10 and batch 5, 1 gives
                // a=-4 (Java's remainder keeps the dividend's sign), steps to 5, fails the minimum
                // check, and the field shows 1 with a toast.
                if (num.length() < 1) {
                    num = "1";
                    goods_num_text.setText("1" + "");
                }
                long count = Long.parseLong(num);
                // This is the offset from the minimum within the batch grid. A batch quantity of 0
                // makes this long remainder throw ArithmeticException, so batch must be nonzero.
                // Non-digit text makes Long.parseLong above throw.
                int a = (int) ((count - goodsItem.getOrderQuantity()) % goodsItem.getBatchQuantity());
                if (a == 0) {
                    count = count - goodsItem.getBatchQuantity();
                } else {
                    count = count - a;
                }
                if (count >= goodsItem.getOrderQuantity()) {
                    goods_num_text.setText(count + "");
                } else {
                    Toast.makeText(context, "数量小于起订量～", Toast.LENGTH_SHORT).show();
                }
                // Moves the cursor to the end of whatever text the field now holds, whether it was
                // changed or not.
                goods_num_text.setSelection(goods_num_text.getText().toString().trim().length());
            }
        });
        add_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogApi.DebugLog("test", "+");
                String num = goods_num_text.getText().toString().trim();
                // Unlike minus, an empty field counts as 0 here and is not written back first. The
                // below-minimum branch then fills in the minimum.
                if (num.length() < 1) {
                    num = "0";
                }
                long count = Long.parseLong(num);
                // The plus step rounds up to the next grid point. With orderQuantity 10 and batch
                // 5: 23 gives a=3, so 23+5-3=25; 25 gives a=0, so 30. A count below the minimum,
                // such as 3 or an empty field (0), becomes the minimum, 10.
                int a = (int) ((count - goodsItem.getOrderQuantity()) % goodsItem.getBatchQuantity());
                if (count < goodsItem.getOrderQuantity()) {
                    count = goodsItem.getOrderQuantity();
                } else if (a == 0) {
                    count = count + goodsItem.getBatchQuantity();
                } else if (a < 0) {
                    count = count - a;
                } else {
                    count = count + goodsItem.getBatchQuantity() - a;
                }
                goods_num_text.setText(count + "");
                goods_num_text.setSelection(goods_num_text.getText().toString().trim().length());
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Submission runs three checks in order: the text must pass StringUtil.valid, the count
        // must be at least the minimum, and the excess over the minimum must be a multiple of the
        // batch. With minimum 10 and batch 5, 8 fails the first numeric check, 12 fails the batch
        // rule, and 15 is sent.
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!StringUtil.valid(goods_num_text.getText().toString().trim(), true)) {
                    YDToast.toastShort("数量不能为空");
                    return;
                }
                // Long.parseLong throws NumberFormatException on text that passed StringUtil.valid
                // but is not a plain integer, such as a number too large for a long.
                long a = Long.parseLong(goods_num_text.getText().toString().trim());
                if (a - goodsItem.getOrderQuantity() < 0) {
                    Toast.makeText(context, "数量小于起订量～", Toast.LENGTH_SHORT).show();
                    return;
                } else if ((a - goodsItem.getOrderQuantity()) % goodsItem.getBatchQuantity() != 0) {
                    Toast.makeText(context, "超出部分须按照" + goodsItem.getBatchQuantity() + "的倍数购买", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Api api = new Api(context, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            LogApi.DebugLog("test", "responseInfo = " + responseInfo.result);
                            try {
                                JSONObject jsonObject = new JSONObject(responseInfo.result);
                                // Only code 0 dismisses the dialog. Other codes, unparsable JSON
                                // and network failures leave it open with a message.
                                if (jsonObject.has("code") && jsonObject.getInt("code") == 0) {

                                    Toast.makeText(context, "添加成功", Toast.LENGTH_SHORT).show();
                                    dialog.dismiss();
                                } else {
                                    YDToast.toastShort(ResponseUtils.getMessage(responseInfo.result) );
                                }
                            } catch (JSONException e) {
                                YDToast.toastShort("添加失败");
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            LogApi.DebugLog("test", "s = " + s);
                            YDToast.toastShort("添加失败");
                        }
                    });
                    // The dealer id comes from preferences and is empty if unset. The quantity
                    // goes as a decimal string. The int argument is 1 here and 0 in setNumDialog,
                    // and every string argument after it is empty.
                    api.add_cart(PreferenceUtil.getString("dealerId", ""),
                            goodsItem.getSellerGoodsId(), "", "", a + "", 1, "", "");
                }
            }
        });
        // Copied into a final local so the anonymous watcher can capture it. It stays null for
        // items without ladder pricing.
        final LadderAdapter finalLadderAdapter = ladderAdapter;
        goods_num_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only ladder-priced items have an adapter. It is told the typed quantity so the
                // matching tier can be marked as the text changes. Non-numeric or out-of-range
                // text leaves the mark as it is.
                if (finalLadderAdapter == null) {
                    return;
                }
                if (StringUtil.valid(s.toString().trim(), true)) {
                    try {
                        finalLadderAdapter.setNum(Integer.parseInt(s.toString().trim()));
                        finalLadderAdapter.notifyDataSetChanged();
                    } catch (NumberFormatException e) {
                        LogApi.DebugLog("test", "invalid num");
                    }
                }
            }
        });

        // The sheet is anchored to the bottom at full screen width, with the decor padding removed
        // and a transparent window background, so only the inflated layout draws.
        Window window = dialog.getWindow();
        window.setContentView(layout);
        window.setGravity(Gravity.BOTTOM);
        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = dm.widthPixels;
        window.setAttributes(lp);
        // The input service is fetched from the field's own context and captured for the timer
        // task below.
        final InputMethodManager imm = (InputMethodManager) goods_num_text.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        //延迟弹出软键盘
        final Timer timer = new Timer();
        // After 100 ms the keyboard is requested for the count field, and the one-shot Timer
        // cancels itself from inside its task, ending its thread once the task returns.
        timer.schedule(new TimerTask() {
            public void run() {
                imm.showSoftInput(goods_num_text, 0);
                timer.cancel();
            }
        }, 100);
    }

    /**
     * Builds the ordinary add-to-cart dialog from join_cart_dialog. When the item lists stores,
     * the user must tap one before submit is enabled, and that store's id is sent with add_cart.
     * Otherwise the single stock and the price or ladder range are shown and the store id stays
     * empty. isZc items can be blocked by zero stock or zero price whichever branch ran.
     */
    private void setNumDialog(final GoodsListItem goodsItem) {

        int num = goodsItem.getOrderQuantity();
        LogApi.DebugLog("test", "setNum");
        final Dialog dialog = new Dialog(context);
        // One-element arrays let the anonymous listeners write back the picked store id and stock,
        // because captured locals must be effectively final.
        final String[] selectedStoreId = {""};
        final int[] stock = {0};
        // show is skipped while the activity is finishing. The rest of the setup, including
        // setting the window content, still runs.
        if (!getActivity().isFinishing()) {
            dialog.show();
        }
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.join_cart_dialog, null);
        Button button = (Button) layout.findViewById(R.id.cart_dialog_add_button);
        final EditText goods_num_text = (EditText) layout.findViewById(R.id.goods_num_text);
        final TextView goodsPrice = (TextView) layout.findViewById(R.id.add_cart_goods_price);
        final ScrollView warehouseScroll = (ScrollView) layout.findViewById(R.id.warehouse_scroll);
        final FlowTagLayout warehouseLayout = (FlowTagLayout) layout.findViewById(R.id.warehouse_layout);
        final TextView warehouseText = (TextView) layout.findViewById(R.id.goods_dialog_stock);
        TextView orderQuantity = (TextView) layout.findViewById(R.id.orderQuantity_text);
        TextView batchQuantity = (TextView) layout.findViewById(R.id.batchQuantity_text);
        ImageView goods_dialog_img = (ImageView) layout.findViewById(R.id.goods_dialog_img);
        TextView goods_dialog_name = (TextView) layout.findViewById(R.id.goods_dialog_name);
        TextView goods_dialog_buyno = (TextView) layout.findViewById(R.id.goods_dialog_buyno);
        LadderAdapter ladderAdapter = null;
        if (goodsItem.getIsLadder() == 1) {
            LinearLayout container = (LinearLayout) layout.findViewById(R.id.ladder_price_container);
            HorizontalListView listView = (HorizontalListView) layout.findViewById(R.id.ladder_price_list);
            ladderAdapter = new LadderAdapter(context, goodsItem.getLadderList());
            ladderAdapter.setNum(goodsItem.getOrderQuantity());
            listView.setAdapter(ladderAdapter);
            container.setVisibility(View.VISIBLE);
        }

        BitmapHelp.display(context, getImage(goodsItem.getImage()), goods_dialog_img);
        goods_dialog_name.setText(goodsItem.getGoodsName());
        goods_dialog_buyno.setText("订货号:" + goodsItem.getBuyNo());
        orderQuantity.setText("起订量:" + goodsItem.getOrderQuantity() + goodsItem.getMeasure());
        batchQuantity.setText("批量:" + goodsItem.getBatchQuantity() + goodsItem.getMeasure());
        goods_num_text.setText(num + "");
        goods_num_text.setFocusable(true);
        goods_num_text.setFocusableInTouchMode(true);
        goods_num_text.requestFocus();
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        String price = decimalFormat.format(Double.parseDouble(goodsItem.getSalePrice()));
        // The stores branch takes over price and stock display. The price reads as the sale price
        // followed by a suffix, and the span covers only that last character, the opposite end
        // from the branches that shrink the leading currency sign.
        if (goodsItem.getStores() != null && goodsItem.getStores().size() > 0) {
            String priceText = "¥" + price + "起";
            Spannable span = new SpannableString(priceText);
            span.setSpan(new RelativeSizeSpan(0.7f), priceText.length() - 1, priceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            goodsPrice.setText(span);
            goodsPrice.setVisibility(View.VISIBLE);
            warehouseText.setText("库存:请选择仓库");
            warehouseScroll.setVisibility(View.VISIBLE);
            // Submit starts disabled with the grey background. Only a warehouse tap in the
            // listener below can turn it on.
            button.setEnabled(false);
            button.setBackgroundResource(R.color.exchange_button_no);
            // The adapter is given the empty list first, the stores are copied in after, and
            // notifyDataSetChanged redraws. addAll copies references, so the setSelect calls below
            // change the same WarehouseEntity objects the item holds.
            final List<WarehouseEntity> stores = new ArrayList<>();
            final WareHouseAdapter adapter = new WareHouseAdapter(context, stores, goodsItem.getMeasure());
            warehouseLayout.setAdapter(adapter);
            stores.addAll(goodsItem.getStores());
            int totalStock = 0;
            // Sums the store stocks and clears any selection left on the entities. For example,
            // stocks 0 and 0 total 0, so the button switches to the restock label and stays
            // disabled even after a store is tapped.
            for (WarehouseEntity entity : stores) {
                totalStock += entity.getStock();
                entity.setSelect(false);
            }
            adapter.notifyDataSetChanged();
            if (totalStock < 1) {
                button.setText("等待补货");
                button.setEnabled(false);
                button.setBackgroundResource(R.color.exchange_button_no);
            }
            final Button ok_button = button;
            // Tapping a store shows that store's own price and stock, marks only that store
            // selected, and records its dealer store id for add_cart. The button re-enables unless
            // its text is one of the two blocked labels. That is how the zero-total case and the
            // isZc cases keep it off, since both set those labels before any tap.
            warehouseLayout.setOnTagClickListener(new OnTagClickListener() {
                @Override
                public void onItemClick(FlowTagLayout parent, View view, int position) {
                    goodsPrice.setText("¥" + stores.get(position).getPrice());
                    stock[0] = stores.get(position).getStock();
                    // Here a stock of 0 or below shows the ask-us text, while the single-stock
                    // branch uses it only below 0 and shows 0 as a number.
                    if (stores.get(position).getStock() <= 0) {
                        warehouseText.setText("库存:请咨询");
                    } else {
                        warehouseText.setText("库存:" + stores.get(position).getStock() + goodsItem.getMeasure());
                    }
                    for (WarehouseEntity entity : stores) {
                        entity.setSelect(false);
                    }
                    stores.get(position).setSelect(true);
                    selectedStoreId[0] = stores.get(position).getDealerStoreId();
                    adapter.notifyDataSetChanged();
                    // The button text is the only record of why it was blocked. Changing either
                    // label here or where it is set would let a tap re-enable a blocked button.
                    if (!"等待补货".equals(ok_button.getText().toString())
                            && !"即将上线".equals(ok_button.getText().toString())) {
                        ok_button.setEnabled(true);
                        ok_button.setBackgroundResource(R.color.color_button_red);
                    }
                }
            });
        } else {
            // This is the no-stores path, and the item-level stock string must parse as an int.
            if (Integer.parseInt(goodsItem.getStock()) < 0) {
                warehouseText.setText("库存:请咨询");
            } else {
                warehouseText.setText("库存:" + goodsItem.getStock() + goodsItem.getMeasure());
            }
            // The ladder range is built the same way as in setGroupNumDialog: minimum tier to
            // maximum tier, seeded from the first tier and from "0".
            if (goodsItem.getIsLadder() == 1) {
                String startPrice = "0";
                String endPrice = "0";
                if (goodsItem.getLadderList().size()>0){
                    startPrice = goodsItem.getLadderList().get(0).getLadderPrice();
                }
                for (LadderEntity entity : goodsItem.getLadderList()) {
                    if (Float.parseFloat(entity.getLadderPrice()) < Float.parseFloat(startPrice)) {
                        startPrice = entity.getLadderPrice();
                    }
                    if (Float.parseFloat(entity.getLadderPrice()) > Float.parseFloat(endPrice)) {
                        endPrice = entity.getLadderPrice();
                    }
                }
                startPrice = "¥" + decimalFormat.format(Double.parseDouble(startPrice)) + "~" + decimalFormat.format(Double.parseDouble(endPrice));
                Spannable span = new SpannableString(startPrice);
                span.setSpan(new RelativeSizeSpan(0.7f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                goodsPrice.setText(span);
                goodsPrice.setVisibility(View.VISIBLE);
            } else {
                String priceText = "¥" + decimalFormat.format(Double.parseDouble(price));
                Spannable span = new SpannableString(priceText);
                span.setSpan(new RelativeSizeSpan(0.7f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                goodsPrice.setText(span);
                goodsPrice.setVisibility(View.VISIBLE);
            }
        }
        // For isZc items, a stock of exactly 0 or a sale price of 0 blocks submission. The price
        // check runs second, so when both hold the button shows the coming-soon label. The stock
        // string must parse as an int here even when the item has stores.
        if (goodsItem.getIsZc() == 1) {
            if (Integer.parseInt(goodsItem.getStock()) == 0) {
                button.setText("等待补货");
                button.setEnabled(false);
                button.setBackgroundResource(R.color.exchange_button_no);
            }
            if (Double.parseDouble(goodsItem.getSalePrice()) == 0) {
                button.setText("即将上线");
                button.setEnabled(false);
                button.setBackgroundResource(R.color.exchange_button_no);
            }
        }
        ImageView sub_button = (ImageView) layout.findViewById(R.id.sub_button);
        final EditText goods_num_text1 = goods_num_text;
        // Uses the same minus stepping as the group dialog: it steps down to the previous
        // minimum-plus-batch grid point and refuses to go below the minimum.
        sub_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogApi.DebugLog("test", "－");
                String num = goods_num_text1.getText().toString().trim();
                if (num.length() < 1) {
                    num = "1";
                    goods_num_text1.setText("1" + "");
                }
                long count = Long.parseLong(num);
                int a = (int) ((count - goodsItem.getOrderQuantity()) % goodsItem.getBatchQuantity());
                if (a == 0) {
                    count = count - goodsItem.getBatchQuantity();
                } else {
                    count = count - a;
                }
                if (count >= goodsItem.getOrderQuantity()) {
                    goods_num_text1.setText(count + "");
                } else {
                    Toast.makeText(context, "数量小于起订量～", Toast.LENGTH_SHORT).show();
                }
                goods_num_text1.setSelection(goods_num_text1.getText().toString().trim().length());
            }
        });
        ImageView add_button = (ImageView) layout.findViewById(R.id.add_button);
        // Uses the same plus rounding as the group dialog: it goes up to the next grid point, and
        // anything below the minimum becomes the minimum.
        add_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogApi.DebugLog("test", "+");
                String num = goods_num_text1.getText().toString().trim();
                if (num.length() < 1) {
                    num = "0";
                }
                long count = Long.parseLong(num);
                int a = (int) ((count - goodsItem.getOrderQuantity()) % goodsItem.getBatchQuantity());
                if (count < goodsItem.getOrderQuantity()) {
                    count = goodsItem.getOrderQuantity();
                } else if (a == 0) {
                    count = count + goodsItem.getBatchQuantity();
                } else if (a < 0) {
                    count = count - a;
                } else {
                    count = count + goodsItem.getBatchQuantity() - a;
                }
                goods_num_text1.setText(count + "");
                goods_num_text1.setSelection(goods_num_text1.getText().toString().trim().length());
            }
        });
        ImageView close = (ImageView) layout.findViewById(R.id.goods_dialog_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Uses the same three checks as the group dialog: the text must be valid, at least the
        // minimum, and with an excess that is a multiple of batch.
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!StringUtil.valid(goods_num_text1.getText().toString().trim(), true)) {
                    YDToast.toastShort("数量不能为空");
                    return;
                }
                long a = Long.parseLong(goods_num_text1.getText().toString().trim());
                if (a - goodsItem.getOrderQuantity() < 0) {
                    Toast.makeText(context, "数量小于起订量～", Toast.LENGTH_SHORT).show();
                    return;
                } else if ((a - goodsItem.getOrderQuantity()) % goodsItem.getBatchQuantity() != 0) {
                    Toast.makeText(context, "超出部分须按照" + goodsItem.getBatchQuantity() + "的倍数购买", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Api api = new Api(context, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            LogApi.DebugLog("test", "responseInfo = " + responseInfo.result);
                            try {
                                JSONObject jsonObject = new JSONObject(responseInfo.result);
                                // Only code 0 closes the dialog. Any other code shows the server's
                                // message, and unparsable JSON or a network failure shows the
                                // generic failure toast. Either way the dialog stays open for
                                // another try.
                                if (jsonObject.has("code") && jsonObject.getInt("code") == 0) {

                                    Toast.makeText(context, "添加成功", Toast.LENGTH_SHORT).show();
                                    dialog.dismiss();
                                } else {
                                    YDToast.toastShort(ResponseUtils.getMessage(responseInfo.result) );
                                }
                            } catch (JSONException e) {
                                YDToast.toastShort("添加失败");
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            LogApi.DebugLog("test", "s = " + s);
                            YDToast.toastShort("添加失败");
                        }
                    });
                    // The store id is the one picked in the warehouse list, or empty when the item
                    // has no stores. The int argument is 0 for this dialog.
                    api.add_cart(PreferenceUtil.getString("dealerId", ""),
                            goodsItem.getSellerGoodsId(), "", "", a + "", 0, "", selectedStoreId[0]);
                }
            }
        });
        // Captured as final for the watcher. It stays null when the item has no ladder, and then
        // the watcher returns at once.
        final LadderAdapter finalLadderAdapter = ladderAdapter;
        goods_num_text1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (finalLadderAdapter == null) {
                    return;
                }
                if (StringUtil.valid(s.toString().trim(), true)) {
                    try {
                        finalLadderAdapter.setNum(Integer.parseInt(s.toString().trim()));
                        finalLadderAdapter.notifyDataSetChanged();
                    } catch (NumberFormatException e) {
                        LogApi.DebugLog("test", "invalid num");
                    }
                }
            }
        });

        // Uses the same bottom, full-width, transparent-background sheet setup as the other
        // dialogs. Unlike the group dialog, no keyboard timer is started.
        Window window = dialog.getWindow();
        window.setContentView(layout);
        window.setGravity(Gravity.BOTTOM);
        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = dm.widthPixels;
        window.setAttributes(lp);
    }

    /**
     * Uses the same layout and store picking as setNumDialog, but the button is labelled done and
     * nothing is sent to the server. After the same quantity checks it closes the dialog and fires
     * store_update to the page with the item id, the count as a string and the picked store id. No
     * ladder strip is built, so the price is always the single sale price or the store-from price.
     */
    private void setStoreNumDialog(final GoodsListItem goodsItem) {

        int num = goodsItem.getOrderQuantity();
        LogApi.DebugLog("test", "setNum");
        final Dialog dialog = new Dialog(context);
        final String[] selectedStoreId = {""};
        final int[] stock = {0};
        if (!getActivity().isFinishing()) {
            dialog.show();
        }
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.join_cart_dialog, null);
        Button button = (Button) layout.findViewById(R.id.cart_dialog_add_button);
        final EditText goods_num_text = (EditText) layout.findViewById(R.id.goods_num_text);
        final TextView goodsPrice = (TextView) layout.findViewById(R.id.add_cart_goods_price);
        final ScrollView warehouseScroll = (ScrollView) layout.findViewById(R.id.warehouse_scroll);
        final FlowTagLayout warehouseLayout = (FlowTagLayout) layout.findViewById(R.id.warehouse_layout);
        final TextView warehouseText = (TextView) layout.findViewById(R.id.goods_dialog_stock);
        TextView orderQuantity = (TextView) layout.findViewById(R.id.orderQuantity_text);
        TextView batchQuantity = (TextView) layout.findViewById(R.id.batchQuantity_text);
        ImageView goods_dialog_img = (ImageView) layout.findViewById(R.id.goods_dialog_img);
        TextView goods_dialog_name = (TextView) layout.findViewById(R.id.goods_dialog_name);
        TextView goods_dialog_buyno = (TextView) layout.findViewById(R.id.goods_dialog_buyno);
        // Set before the stock and isZc checks, which can still replace it with a blocked label.
        button.setText("完成");

        BitmapHelp.display(context, getImage(goodsItem.getImage()), goods_dialog_img);
        goods_dialog_name.setText(goodsItem.getGoodsName());
        goods_dialog_buyno.setText("订货号:" + goodsItem.getBuyNo());
        orderQuantity.setText("起订量:" + goodsItem.getOrderQuantity() + goodsItem.getMeasure());
        batchQuantity.setText("批量:" + goodsItem.getBatchQuantity() + goodsItem.getMeasure());
        goods_num_text.setText(num + "");
        goods_num_text.setFocusable(true);
        goods_num_text.setFocusableInTouchMode(true);
        goods_num_text.requestFocus();
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        String price = decimalFormat.format(Double.parseDouble(goodsItem.getSalePrice()));
        // This branch behaves like setNumDialog. A store must be tapped before done is enabled,
        // and selectedStoreId stays empty for items without stores.
        if (goodsItem.getStores() != null && goodsItem.getStores().size() > 0) {
            String priceText = "¥" + price + "起";
            Spannable span = new SpannableString(priceText);
            span.setSpan(new RelativeSizeSpan(0.7f), priceText.length() - 1, priceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            goodsPrice.setText(span);
            goodsPrice.setVisibility(View.VISIBLE);
            warehouseText.setText("库存:请选择仓库");
            warehouseScroll.setVisibility(View.VISIBLE);
            button.setEnabled(false);
            button.setBackgroundResource(R.color.exchange_button_no);
            final List<WarehouseEntity> stores = new ArrayList<>();
            final WareHouseAdapter adapter = new WareHouseAdapter(context, stores, goodsItem.getMeasure());
            warehouseLayout.setAdapter(adapter);
            stores.addAll(goodsItem.getStores());
            int totalStock = 0;
            for (WarehouseEntity entity : stores) {
                totalStock += entity.getStock();
                entity.setSelect(false);
            }
            adapter.notifyDataSetChanged();
            if (totalStock < 1) {
                button.setText("等待补货");
                button.setEnabled(false);
                button.setBackgroundResource(R.color.exchange_button_no);
            }
            final Button ok_button = button;
            warehouseLayout.setOnTagClickListener(new OnTagClickListener() {
                @Override
                public void onItemClick(FlowTagLayout parent, View view, int position) {
                    goodsPrice.setText("¥" + stores.get(position).getPrice());
                    stock[0] = stores.get(position).getStock();
                    if (stores.get(position).getStock() <= 0) {
                        warehouseText.setText("库存:请咨询");
                    } else {
                        warehouseText.setText("库存:" + stores.get(position).getStock() + goodsItem.getMeasure());
                    }
                    for (WarehouseEntity entity : stores) {
                        entity.setSelect(false);
                    }
                    stores.get(position).setSelect(true);
                    selectedStoreId[0] = stores.get(position).getDealerStoreId();
                    adapter.notifyDataSetChanged();
                    if (!"等待补货".equals(ok_button.getText().toString())
                            && !"即将上线".equals(ok_button.getText().toString())) {
                        ok_button.setEnabled(true);
                        ok_button.setBackgroundResource(R.color.color_button_red);
                    }
                }
            });
        } else {
            if (Integer.parseInt(goodsItem.getStock()) < 0) {
                warehouseText.setText("库存:请咨询");
            } else {
                warehouseText.setText("库存:" + goodsItem.getStock() + goodsItem.getMeasure());
            }
            // price is already formatted to two decimals, so it is used as is, with the leading
            // currency sign shrunk.
            String priceText = "¥" + price;
            Spannable span = new SpannableString(priceText);
            span.setSpan(new RelativeSizeSpan(0.7f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            goodsPrice.setText(span);
            goodsPrice.setVisibility(View.VISIBLE);
        }
        if (goodsItem.getIsZc() == 1) {
            if (Integer.parseInt(goodsItem.getStock()) == 0) {
                button.setText("等待补货");
                button.setEnabled(false);
                button.setBackgroundResource(R.color.exchange_button_no);
            }
            if (Double.parseDouble(goodsItem.getSalePrice()) == 0) {
                button.setText("即将上线");
                button.setEnabled(false);
                button.setBackgroundResource(R.color.exchange_button_no);
            }
        }
        ImageView sub_button = (ImageView) layout.findViewById(R.id.sub_button);
        final EditText goods_num_text1 = goods_num_text;
        sub_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogApi.DebugLog("test", "－");
                String num = goods_num_text1.getText().toString().trim();
                if (num.length() < 1) {
                    num = "1";
                    goods_num_text1.setText("1" + "");
                }
                long count = Long.parseLong(num);
                int a = (int) ((count - goodsItem.getOrderQuantity()) % goodsItem.getBatchQuantity());
                if (a == 0) {
                    count = count - goodsItem.getBatchQuantity();
                } else {
                    count = count - a;
                }
                if (count >= goodsItem.getOrderQuantity()) {
                    goods_num_text1.setText(count + "");
                } else {
                    Toast.makeText(context, "数量小于起订量～", Toast.LENGTH_SHORT).show();
                }
                goods_num_text1.setSelection(goods_num_text1.getText().toString().trim().length());
            }
        });
        ImageView add_button = (ImageView) layout.findViewById(R.id.add_button);
        add_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogApi.DebugLog("test", "+");
                String num = goods_num_text1.getText().toString().trim();
                if (num.length() < 1) {
                    num = "0";
                }
                long count = Long.parseLong(num);
                int a = (int) ((count - goodsItem.getOrderQuantity()) % goodsItem.getBatchQuantity());
                if (count < goodsItem.getOrderQuantity()) {
                    count = goodsItem.getOrderQuantity();
                } else if (a == 0) {
                    count = count + goodsItem.getBatchQuantity();
                } else if (a < 0) {
                    count = count - a;
                } else {
                    count = count + goodsItem.getBatchQuantity() - a;
                }
                goods_num_text1.setText(count + "");
                goods_num_text1.setSelection(goods_num_text1.getText().toString().trim().length());
            }
        });
        ImageView close = (ImageView) layout.findViewById(R.id.goods_dialog_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The checks match the cart dialogs. On success the count is reported to the page instead
        // of going to add_cart.
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!StringUtil.valid(goods_num_text1.getText().toString().trim(), true)) {
                    YDToast.toastShort("数量不能为空");
                    return;
                }
                long a = Long.parseLong(goods_num_text1.getText().toString().trim());
                if (a - goodsItem.getOrderQuantity() < 0) {
                    Toast.makeText(context, "数量小于起订量～", Toast.LENGTH_SHORT).show();
                    return;
                } else if ((a - goodsItem.getOrderQuantity()) % goodsItem.getBatchQuantity() != 0) {
                    Toast.makeText(context, "超出部分须按照" + goodsItem.getBatchQuantity() + "的倍数购买", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // Dismissed before the event fires, since there is no server response to wait
                    // for.
                    dialog.dismiss();
                    // The event map uses fixed keys the page reads: id, selectCount as a string,
                    // and selectedStoreId, which may be empty.
                    Map<String, Object> map = new HashMap<>();
                    map.put("id", goodsItem.getId());
                    map.put("selectCount", a + "");
                    map.put("selectedStoreId", selectedStoreId[0]);
                    LogApi.DebugLog("test", "========selectCount====" + a + "===selectedStoreId===" + selectedStoreId[0]);
                    mWXSDKInstance.fireGlobalEventCallback("store_update", map);

                }
            }
        });

        Window window = dialog.getWindow();
        window.setContentView(layout);
        window.setGravity(Gravity.BOTTOM);
        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = dm.widthPixels;
        window.setAttributes(lp);
    }

    /**
     * A pure string transform with no I/O. A null url throws on contains. It is used for every
     * dialog thumbnail.
     */
    private String getImage(String url) {
        String source = "";
        if ((url.contains(".jpg"))) {
            // Builds the 400×400 thumbnail URL by inserting "!400400" before the extension:
            // "a/b.jpg" becomes "a/b!400400.jpg". split takes a regex, so the dot is escaped
            // and the cut falls at the first ".jpg". The png check
            // runs second, so it wins when both match. With neither extension the result is "".
            source = url.split("\\.jpg")[0] + "!400400.jpg";
        }
        if (url.contains(".png")) {
            source = url.split("\\.png")[0] + "!400400.png";
        }
        return source;
    }

    /**
     * 请求数据
     */
    private void loadData() {
        // Shows the loading view, then requests the category tree with argument "1". The loading
        // view is dismissed in the callback on a code-0 success, on any other code, on a JSON
        // error and on a network failure alike.
        ShowLoading.showEmpty(getContext(), false);
        Api api = new Api(getActivity(), new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogApi.DebugLog("test", "get_category_select = " + responseInfo.result);
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    // Only code 0 is parsed. Each element of data becomes one FenleiOne whose
                    // string fields are copied only when present, and setLeftLayout runs once
                    // after the whole array is added.
                    if (object.has("code") && object.getInt("code") == 0) {
                        JSONArray dataArray = object.getJSONArray("data");
                        int size = dataArray.length();
                        for (int i = 0; i < size; i++) {
                            JSONObject one = dataArray.getJSONObject(i);
                            FenleiOne fenleiOne = new FenleiOne();
                            if (one.has("id")) {
                                fenleiOne.setId(one.getString("id"));
                            }
                            if (one.has("parentId")) {
                                fenleiOne.setParentId(one.getString("parentId"));
                            }
                            if (one.has("cateNo")) {
                                fenleiOne.setCateNo(one.getString("cateNo"));
                            }
                            if (one.has("name")) {
                                fenleiOne.setName(one.getString("name"));
                            }
                            if (one.has("shortName")) {
                                fenleiOne.setShortName(one.getString("shortName"));
                            }
                            if (one.has("hasGoods")) {
                                fenleiOne.setHasGoods(one.getString("hasGoods"));
                            }
                            // Brands are appended to the shared brands list only for categories
                            // that have a brand key. Each brand element is read back as a string
                            // and mapped to PinpaiItem through JSONUtils.
                            if (one.has("brand")) {
                                FenleiBrands brand = new FenleiBrands();
                                ArrayList<PinpaiItem> allBrands = new ArrayList<>();
                                JSONArray array = one.getJSONArray("brand");
                                int length = array.length();
                                for (int j = 0; j < length; j++) {
                                    PinpaiItem item = JSONUtils.fromJson(array.getString(j), PinpaiItem.class);
                                    allBrands.add(item);
                                }
                                brand.setAllBrands(allBrands);
                                brands.add(brand);
                                LogApi.DebugLog("test", "allBrands = " + allBrands.size());
                            }
                            LogApi.DebugLog("test", "brands = " + brands.size());
                            // setList is only called when childrens exists. A category without it
                            // keeps whatever list FenleiOne holds by default.
                            ArrayList<FenleiTwo> two_list = new ArrayList<>();
                            if (one.has("childrens")) {
                                JSONArray array_two = one.getJSONArray("childrens");
                                int length_two = array_two.length();
                                for (int k = 0; k < length_two; k++) {
                                    JSONObject two = array_two.getJSONObject(k);
                                    FenleiTwo fenleiTwo = new FenleiTwo();
                                    if (two.has("id")) {
                                        fenleiTwo.setId(two.getString("id"));
                                    }
                                    if (two.has("parentId")) {
                                        fenleiTwo.setParentId(two.getString("parentId"));
                                    }
                                    if (two.has("cateNo")) {
                                        fenleiTwo.setCateNo(two.getString("cateNo"));
                                    }
                                    if (two.has("name")) {
                                        fenleiTwo.setName(two.getString("name"));
                                    }
                                    if (two.has("hasGoods")) {
                                        fenleiTwo.setHasGoods(two.getString("hasGoods"));
                                    }
                                    // Second-level fields are copied key by key, but each
                                    // third-level entry is mapped whole to FenleiThree from its
                                    // JSON string.
                                    if (two.has("childrens")) {
                                        ArrayList<FenleiThree> three_list = new ArrayList<>();
                                        JSONArray array_three = two.getJSONArray("childrens");
                                        int length_three = array_three.length();
                                        for (int l = 0; l < length_three; l++) {
                                            FenleiThree three = JSONUtils.fromJson(array_three.getString(l),
                                                    FenleiThree.class);
                                            three_list.add(three);
                                        }
                                        fenleiTwo.setList(three_list);
                                    }
                                    two_list.add(fenleiTwo);
                                }
                                fenleiOne.setList(two_list);
                            }
                            fenleiOnes.add(fenleiOne);
                        }

                        // Rows are appended to left_body_layout, not replaced, so each successful
                        // load adds a full set of rows.
                        setLeftLayout();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ShowLoading.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogApi.DebugLog("test", "s = " + s);
                ShowLoading.dismiss();
            }
        });
        api.get_category_select("1");
    }

    /**
     * 设置左侧布局内容
     */
    private void setLeftLayout() {
        // Adds one row per first-level category, labelled with its short name. Tapping a row that
        // is not the current one styles it as selected (white, left line, red text), returns the
        // previous row to grey with its right line shown, then hides any existing right fragment
        // and adds a new FenleiRightFragment built from that category's second-level list and the
        // brands entry at the same index. choosedLayout must already point at a row before the
        // first tap, because the old row is restyled without a null check.
        int size = fenleiOnes.size();
        for (int i = 0; i < size; i++) {
            // Copied into a final local so each click listener keeps its own row index.
            final int count = i;
            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.fenlei_left_layout, null);
            final RelativeLayout left_item_layout = (RelativeLayout) layout.findViewById(R.id.left_item_layout);
            final TextView name_text = (TextView) layout.findViewById(R.id.name_text);
            name_text.setText(fenleiOnes.get(count).getShortName());
            layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping the row that is already selected does nothing, so the right fragment
                    // is not rebuilt.
                    if (choosedLayout != left_item_layout) {
                        left_item_layout.setBackgroundResource(R.color.color_white);
                        left_item_layout.findViewById(R.id.right_line).setVisibility(View.GONE);
                        left_item_layout.findViewById(R.id.left_line).setVisibility(View.VISIBLE);
                        name_text.setTextColor(getResources().getColor(R.color.color_red_fenlei));
                        choosedLayout.findViewById(R.id.right_line).setVisibility(View.VISIBLE);
                        choosedLayout.findViewById(R.id.left_line).setVisibility(View.GONE);
                        ((TextView) choosedLayout.findViewById(R.id.name_text)).setTextColor(
                            getResources().getColor(R.color.color_gray));
                        choosedLayout.setBackgroundResource(R.color.color_gray_fenlei);
                        choosedLayout = left_item_layout;
                        // Old right fragments are hidden, not removed, so every switch adds
                        // another fragment to right_body_layout. commitAllowingStateLoss lets the
                        // commit go through even after the activity state is saved, though the
                        // change can then be lost on restore.
                        transaction = fManager.beginTransaction();    //获得事物
                        if (prf != null) {
                            transaction.hide(prf);
                        }
                        if (frf != null) {
                            transaction.hide(frf);
                        }
                        frf = new FenleiRightFragment();
                        frf.setFenleiTwos(fenleiOnes.get(count).getList());
                        // brands.get(count) needs at least count+1 brand entries, so the category
                        // at this index and every earlier one must have had a brand key.
                        frf.setAllBrands(brands.get(count).getAllBrands());
                        transaction.add(R.id.right_body_layout, frf);
                        transaction.commitAllowingStateLoss();
                    }
                }
            });
            left_body_layout.addView(layout);
        }
    }

    /**
     * Returns the fixed name "model" to the base class.
     */
    @Override
    protected String getJsName() {
        return "model";
    }

    /**
     * Parses the params extra as JSON with fastjson and dispatches on its type. add_cart picks a
     * dialog, login routes to login or auth and stores the tab position, and other types are
     * ignored. A missing params extra or a missing type key leads to a NullPointerException.
     */
    class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String result = intent.getStringExtra("params");
            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(result);
            LogApi.DebugLog("test",
                "===broad receive===" + result + "===type===" + jsonObject.getString("type") + "===position===" +
                    jsonObject.getString("position"));
            if (jsonObject.getString("type").equals("add_cart")) {
                // goodsItem arrives as a nested JSON string and is decoded with Gson. Group-buy
                // support is checked first. Otherwise position "1" opens the store dialog that
                // reports back to the page, and any other position opens the ordinary add-to-cart
                // dialog. For example, isSupportGroupon 0 with position "1" opens
                // setStoreNumDialog, and isSupportGroupon 1 opens the group dialog whatever the
                // position.
                GoodsListItem item = new Gson().fromJson(jsonObject.getString("goodsItem"), GoodsListItem.class);
                if (item.getIsSupportGroupon() == 1) {
                    setGroupNumDialog(item);
                } else if ("1".equals(jsonObject.getString("position"))) {
                    setStoreNumDialog(item);
                } else {
                    setNumDialog(item);
                }
            } else if (jsonObject.getString("type").equals("login")) {
                // The boolean result is not used. Whether or not a jump happened, the position is
                // still stored just below.
                jumpLoginOrAuth();
                // The position is stored only after the login or auth jump. viewChange, run again
                // once the user has logged in (collectionLoginUpdate), reads it two seconds later,
                // and only a value above 0 is sent on. A missing or non-numeric
                // position throws NumberFormatException.
                tabPosition = Integer.parseInt(jsonObject.getString("position"));
            }
        }
    }
}
