/*
 * Drives a cart screen in two layers: it forwards lifecycle and cart events to the Weex instance
 * held by its base class, and it keeps a native list of cart rows with a selection, a running
 * total and a checkout count. init fetches the cart and flattens it into cartItems, then
 * setAllChoose marks every selectable row. Row taps, the select-all button, quantity changes and
 * deletes work on the shared cartItems, chooseList, total and cartCount fields, then refresh the
 * adapter and the balance button. Quantity and delete edits are applied locally only after the
 * server replies with code 0. A local broadcast receiver handles add-to-cart, login and cart-count
 * notices.
 */
package net.bravitec.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.bravitec.activity.AuthResultActivity;
import net.bravitec.activity.ConfirmOrderActivity;
import net.bravitec.activity.LoginActivity;
import net.bravitec.activity.MainActivity;
import net.bravitec.activity.R;
import net.bravitec.extend.CartListAdapter;
import net.bravitec.extend.dialog.CustomProgressDialog;
import net.bravitec.http.Api;
import net.bravitec.model.CartItem;
import net.bravitec.model.LadderEntity;
import net.bravitec.myview.CommonDialog;
import net.bravitec.util.JSONUtils;
import net.bravitec.util.LogApi;
import net.bravitec.util.MyLifecycleHandler;
import net.bravitec.util.PreferenceUtil;
import net.bravitec.util.ResponseUtils;
import net.bravitec.util.StatusBarUtil;
import net.bravitec.util.StringUtil;
import net.bravitec.util.YDToast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclass of BaseWeexFragment: mActivity and mWXSDKInstance come from it, and initView,
 * getDifferentialOptions and getJsName override its hooks.
 */
public class CartFragment extends BaseWeexFragment {
    /**
     * Adapter over the same cartItems list object, so every change to that list or to a row's
     * check state in this class is followed by notifyDataSetChanged to redraw it.
     */
    private CartListAdapter cla;
    private RelativeLayout nativeViewContainer;
    private LinearLayout weexViewContainer;
    // 商品列表
    private ArrayList<CartItem> cartItems;
    // 选中的商品列表
    private ArrayList<CartItem> chooseList;

    /**
     * These views are assigned in initNativeView; the selection, total, quantity and delete code
     * paths all write to them, so they are only usable after that lookup has run.
     */
    private LinearLayout cart_null_layout;
    private ListView body_list;
    private TextView cart_total_text;
    private LinearLayout balance_layout;
    private TextView balance_text;
    private ImageView topbar_btn_back_id;
    private ImageView choose_button;
    private TextView cart_delete_text;
    private TextView cart_clear_text;
    private Button bt_normal_invoice;
    // 合计
    private double total = 0;
    // 自定义进度条
    private CustomProgressDialog dialog;

    private int width, height;// 屏幕宽度和高度
    /**
     * Public action string; LocalReceiver answers it by firing the Weex addCart event while the
     * fragment is added.
     */
    public static final String ORDER_OK = "kNotificationAddCart";

    /**
     * Manager, filter and receiver are created together in initView and the receiver is
     * unregistered in onDestroy; the null check there covers a fragment destroyed before initView
     * ran.
     */
    private LocalBroadcastManager localBroadcastManager;
    private IntentFilter intentFilter;
    private CartFragment.LocalReceiver localReceiver;
    private boolean isChange = false;

    private static final int REQUESTCODE = 520;
    /**
     * Set by the host before initView: when false the status-bar spacer is sized and the back
     * arrow is hidden, and its value is passed to the base options map as 'back'.
     */
    public boolean needBack = false;// 是否需要返回
    public int clickNum = -1;

    /**
     * Sum of the num values of the chosen rows, not the number of rows: chosen rows with num 3 and
     * 5 give 8. It feeds the '(n)' suffix of the balance button, shown as '(99+)' above 99.
     */
    private int cartCount = 0;// 购物车商品数量

    // 全选
    private boolean isAllSelect = true;

    private boolean isUseWeex = true;
    /**
     * Tracks whether the fragment is visible; set true in initView, flipped by onHiddenChanged,
     * and onResume sends Weex events only while it is true.
     */
    public boolean isFragmentShow = false;

    private String mCartWeexUrl;

    /**
     * Registers the broadcast receiver first; both 'cartPage' and ORDER_OK reach LocalReceiver,
     * which tells them apart by action, and 'cartPage' intents must carry a 'params' JSON extra.
     */
    @Override
    protected void initView(View view) {
        isFragmentShow = true;
        //初始化广播
        intentFilter = new IntentFilter();
        intentFilter.addAction("cartPage");
        intentFilter.addAction(ORDER_OK);
        localReceiver = new CartFragment.LocalReceiver();
        // getInstance is called with the host activity held in mActivity; onDestroy unregisters
        // from this same manager.
        localBroadcastManager = LocalBroadcastManager.getInstance(mActivity);
        localBroadcastManager.registerReceiver(localReceiver, intentFilter);

        // The status-bar spacer is sized only in the tab form, where needBack is false.
        if (!needBack) {
            setStatusBarView(view);
        }
    }

    /**
     * Adds 'back' with the current needBack value to the option map handed in by the base class.
     */
    @Override
    protected void getDifferentialOptions(Map<String, Object> map) {
        map.put("back",needBack);
    }

    /**
     * Fires the Weex global event 'tabSwitch' with an empty map, and does nothing while the Weex
     * instance has not been created.
     */
    public void tabSwitch() {
        Map<String, Object> options = new HashMap<>();
        if (null != mWXSDKInstance) {
            mWXSDKInstance.fireGlobalEventCallback("tabSwitch", options);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 界面展示事件
        if (null != mWXSDKInstance && isFragmentShow && MyLifecycleHandler.getmFinalCount()==2) {
            // Events go out only while a Weex instance exists and the fragment is shown:
            // getmFinalCount() of 2 sends viewAppear, 1 sends appEnterForeground, and any other
            // count sends neither.
            Map<String, Object> options = new HashMap<>();
            mWXSDKInstance.fireGlobalEventCallback("viewAppear", options);
        }
        // 应用回到前台事件
        if (null != mWXSDKInstance && isFragmentShow && MyLifecycleHandler.getmFinalCount()==1) {
            Map<String, Object> options = new HashMap<>();
            mWXSDKInstance.fireGlobalEventCallback("appEnterForeground", options);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // hidden means not shown, so the flag is simply its negation.
        isFragmentShow = !hidden;
        LogApi.DebugLog("test111", "fenlei===" + hidden);
    }

    /**
     * mWXSDKInstance is dereferenced directly, so callers must only use this once the Weex
     * instance has been set.
     */
    public void refreshWeex() {
        Map<String, Object> options = new HashMap<>();
        mWXSDKInstance.fireGlobalEventCallback("addCart", options);
    }

    /**
     * Returns the fixed name 'cart' through the base-class getJsName hook.
     */
    @Override
    protected String getJsName() {
        return "cart";
    }

    // 验证登录状态
    private boolean jumpLoginOrAuth() {
        // Returns true when it has navigated away. checkStatus "0", "2" and "3" open
        // AuthResultActivity. A missing value defaults to "0" and is handled the same way. When
        // not logged in, MainActivity opens the login; the cart's own screen opens it itself.
        if (!PreferenceUtil.getBoolean("isLogin", false)) {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).gotoLogin();
            } else {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
            return true;
        } else if ("0".equals(PreferenceUtil.getString("checkStatus", "0"))) {
            startActivity(new Intent(getActivity(), AuthResultActivity.class));
            return true;
        } else if ("3".equals(PreferenceUtil.getString("checkStatus", "0"))) {
            startActivity(new Intent(getActivity(), AuthResultActivity.class));
            return true;
        } else if ("2".equals(PreferenceUtil.getString("checkStatus", "0"))) {
            startActivity(new Intent(getActivity(), AuthResultActivity.class));
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Binds the native cart views (the list and its adapter, the balance, delete, clear, back and
     * select-all controls and bt_normal_invoice) and then calls init to load the cart. cartItems
     * and chooseList are created fresh here, so a second call drops any earlier rows and
     * selection.
     */
    private void initNativeView(View view) {
        cart_null_layout = (LinearLayout) view
                .findViewById(R.id.cart_null_layout);
        body_list = (ListView) view.findViewById(R.id.body_list);
        cartItems = new ArrayList<CartItem>();
        chooseList = new ArrayList<CartItem>();
        // The adapter receives this fragment as well as the shared row list.
        cla = new CartListAdapter(getActivity(), cartItems, CartFragment.this);
        body_list.setAdapter(cla);
        body_list
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Every row tap goes through onCartListItemClick, which decides by row
                        // kind whether the tap does anything.
                        onCartListItemClick(position);
                    }
                });

        cart_total_text = (TextView) view.findViewById(R.id.cart_total_text);
        balance_layout = (LinearLayout) view.findViewById(R.id.balance_layout);
        balance_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogApi.DebugLog("test", "balance_layout");
                // Checkout sends the comma-joined ids of chooseList as built by getIds.
                cart_balance(getIds());

            }
        });
        // The balance button starts disabled; addTotalMoney and setAllChoose enable it once
        // something is chosen.
        balance_layout.setClickable(false);
        balance_text = (TextView) view.findViewById(R.id.balance_text);
        cart_delete_text = (TextView) view.findViewById(R.id.cart_delete_text);
        cart_clear_text = (TextView) view.findViewById(R.id.cart_clear_text);
        cart_delete_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete works on the current selection, so an empty chooseList only shows the
                // cart_delete_nogoods string and sends nothing.
                if (chooseList.size() > 0) {
                    final CommonDialog commonDialog = new CommonDialog(getActivity());
                    commonDialog.setMessage("确定删除选中的商品吗？");
                    commonDialog.setPositiveBtnListener(new DialogInterface.OnClickListener() {
                        // 确定的点击事件
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The 'del' tag makes the success callback call delChoose(true), which
                            // removes the chosen rows and greys the balance button.
                            deleteGoodsById(getIds(), "删除", "del");
                            commonDialog.dismiss();
                        }
                    });
                    commonDialog.show();
                } else {
                    Toast.makeText(getActivity(),
                            getActivity().getResources().getString(R.string.cart_delete_nogoods), Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
        cart_clear_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear is offered only when getClearIds finds at least one goods row or package
                // header.
                if (StringUtil.valid(getClearIds())) {
                    final CommonDialog commonDialog = new CommonDialog(getActivity());
                    commonDialog.setMessage("确定清空购物车吗？");
                    commonDialog.setPositiveBtnListener(new DialogInterface.OnClickListener() {
                        // 确定的点击事件
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // getClearIds is read again at confirm time, and the 'clr' tag routes
                            // success to clearCart, which empties both lists.
                            deleteGoodsById(getClearIds(), "清空", "clr");
                            commonDialog.dismiss();
                        }
                    });
                    commonDialog.show();
                } else {
                    YDToast.toastShort("还没有商品哦！");
                }
            }
        });
        topbar_btn_back_id = (ImageView) view
                .findViewById(R.id.topbar_btn_back_id);
        topbar_btn_back_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });
        // The back arrow is shown only when needBack is true.
        if (!needBack) {
            topbar_btn_back_id.setVisibility(View.GONE);
        }

        choose_button = (ImageView) view.findViewById(R.id.choose_button);

        choose_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isAllSelect true means everything is chosen, so this tap clears the selection;
                // false means the tap selects everything.
                if (isAllSelect) {
                    isAllSelect = false;
                    choose_button.setBackgroundResource(R.drawable.cart_no_choose);
                    chooseList.clear();
                    // Totals are zeroed directly rather than through subTotalMoney, because every
                    // chosen row is dropped at once.
                    total = 0;
                    cartCount = 0;
                    cart_total_text.setText("");
                    // isAdded is checked before getResources reads the grey colour.
                    if (isAdded()) {
                        balance_layout
                                .setBackgroundColor(getResources()
                                        .getColor(R.color.color_gray_cart));
                    }
                    balance_layout.setClickable(false);
                    balance_text.setText(getResources().getString(
                            R.string.cart_balance));
                    // Rows kept checked: non-title, non-bottom rows with activityType 3; non-title
                    // rows of type 4 or 8 whose status is '2' or whose stock is 0 or below; type 4
                    // titles while isMorningTitleCanSelect is false; and type 8 titles while
                    // isClearStoreTitleCanSelect is false. Every other row is unchecked.
                    int cartSize = cartItems.size();
                    for (int i = 0; i < cartSize; i++) {
                        // 不可点击的项保持选中状态，其余取消选中
                        if ((!cartItems.get(i).isTitle()
                                && !cartItems.get(i).isBottom()
                                && cartItems.get(i).getActivityType() == 3)
                                || (!cartItems.get(i).isTitle()
                                && (cartItems.get(i).getType() == 4 || cartItems.get(i).getType() == 8)
                                && ((StringUtil.valid(cartItems.get(i).getStatus()) && cartItems.get(i).getStatus().equals("2"))
                                || cartItems.get(i).getStock() <= 0))
                                || (cartItems.get(i).isTitle()
                                && cartItems.get(i).getType() == 4 && !isMorningTitleCanSelect)
                                || (cartItems.get(i).isTitle()
                                && cartItems.get(i).getType() == 8 && !isClearStoreTitleCanSelect)) {
                            cartItems.get(i).setIscheck(true);
                            continue;
                        }
                        cartItems.get(i).setIscheck(false);
                    }
                    // Only check marks are redrawn; chooseList was cleared above, so rows left
                    // checked are still not chosen.
                    cla.notifyDataSetChanged();
                } else {
                    isAllSelect = true;
                    choose_button.setBackgroundResource(R.drawable.cart_choose);
                    // setAllChoose rebuilds chooseList, cartCount and total from zero and
                    // re-checks every row.
                    setAllChoose();
                }

            }
        });
        bt_normal_invoice = (Button)view.findViewById(R.id.bt_normal_invoice);
        bt_normal_invoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(),
                        MainActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity in the task to the top
                // and finishes the activities above it, instead of stacking a new one.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        // The cart is loaded only after the views exist, since the success callback writes to the
        // list and the layouts found above.
        init();
    }

    /**
     * Sizes the status-bar placeholder to the height from StatusBarUtil; the cast requires the
     * placeholder to sit in a RelativeLayout.
     */
    private void setStatusBarView(View view) {
        View layoutStatusBarView = view.findViewById(R.id.status_bar_holder_view);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layoutStatusBarView.getLayoutParams();
        layoutParams.height = StatusBarUtil.getStatusBarHeight(getActivity());
        layoutStatusBarView.setLayoutParams(layoutParams);
    }

    /**
     * Set true by setAllChoose when it meets a selectable activityType 4 goods row, recomputed
     * from scratch by queryMorningTitleCanSelect, and read by the tap and select-all handlers to
     * decide whether the '早市' title reacts.
     */
    boolean isMorningTitleCanSelect = false;// true可组为早市的选择按钮显示
    /**
     * Same rules as the flag above, for activityType 8 goods rows and the '清仓' title.
     */
    boolean isClearStoreTitleCanSelect = false;// true可组为清仓的选择按钮显示

    // 购物车商品点击选择事件
    private void onCartListItemClick(int position) {
        // Toggles one row and keeps chooseList, cartCount, total, the group title's check and the
        // select-all button in step. Bottom rows never react, and a '早市' or '清仓' title reacts only
        // while its can-select flag is true. A package header (a title with activityType 3)
        // toggles itself only, while any other title toggles every row with its typeName.
        // Non-title rows with activityType 3 ignore taps.
        CartItem item = cartItems.get(position);
        if (item.isBottom()) {
            return;
        }

        if ((item.isTitle() && item.getTypeName().equals("早市") && !isMorningTitleCanSelect)) {
            return;
        }

        if ((item.isTitle() && item.getTypeName().equals("清仓") && !isClearStoreTitleCanSelect)) {
            return;
        }

        // 表头
        if (item.isTitle()) {
            if (!item.ischeck()) {
                // A package header is counted as one chosen entry with its own num and salePrice;
                // its goods rows are not added on their own.
                if (item.getActivityType() == 3) {// 选择赠品

                    item.setIscheck(true);
                    // Worked case: num '2' and salePrice '30.00' add 2 to cartCount and 60.00 to
                    // total. Integer.parseInt and Double.parseDouble throw when the value is not a
                    // number.
                    int count = Integer.parseInt(item.getNum());
                    addItem(item, count);
                    addTotalMoney(Double.parseDouble(item.getSalePrice())
                            * count);
                    // Finds the group title for this typeName: the last title row with that
                    // typeName whose activityType is not 3. If none matches, pos stays 0 and the
                    // first row receives the check state below.
                    int pos = 0;
                    for (int m = 0; m < cartItems.size(); m++) {
                        if (cartItems.get(m).isTitle()
                                && cartItems.get(m).getTypeName()
                                .equals(item.getTypeName())
                                && cartItems.get(m).getActivityType() != 3) {
                            pos = m;
                        }
                    }
                    // The group title ends up checked only if every package header and every
                    // non-title, non-bottom row with activityType other than 3 in the same
                    // typeName is checked.
                    boolean isSetTrue = true;
                    for (int j = 0; j < cartItems.size(); j++) {
                        if ((cartItems.get(j).isTitle()
                                && cartItems.get(j).getActivityType() == 3 && cartItems
                                .get(j).getTypeName()
                                .equals(item.getTypeName()))
                                || (!cartItems.get(j).isTitle()
                                && !cartItems.get(j).isBottom()
                                && cartItems.get(j).getActivityType() != 3 && cartItems
                                .get(j).getTypeName()
                                .equals(item.getTypeName()))) {
                            if (!cartItems.get(j).ischeck()) {
                                isSetTrue = false;
                                break;
                            }
                        }
                    }
                    cartItems.get(pos).setIscheck(isSetTrue);

                } else {
                    // Selecting a group title walks every row of the same typeName, including the
                    // title itself and bottom rows, and checks each unchecked one.
                    for (CartItem cartItem : cartItems) {
                        if (item.getTypeName()
                                .equals(cartItem.getTypeName())) {
                            if (!cartItem.ischeck()) {
                                // Goods rows with activityType 4 or 8 that have status '2' or
                                // stock of 0 or below are skipped and keep their state.
                                if (!cartItem.isTitle()) {// 赠品和商品
                                    if ((cartItem.getActivityType() == 4 || cartItem.getActivityType() == 8)
                                            && ((StringUtil.valid(cartItem.getStatus()) && cartItem.getStatus().equals("2"))
                                            || cartItem.getStock() <= 0)) {// 早市不可选
                                        continue;
                                    }
                                }
                                // Only package headers and non-title, non-bottom rows with
                                // activityType other than 3 are counted; the group title and
                                // bottom rows are checked for display only.
                                cartItem.setIscheck(true);
                                // 表头启用时的计算
                                if (cartItem.isTitle()
                                        && cartItem.getActivityType() == 3) {
                                    int count = Integer.parseInt(cartItem
                                            .getNum());
                                    addItem(cartItem, count);
                                    addTotalMoney(Double
                                            .parseDouble(cartItem
                                                    .getSalePrice()) * count);
                                } else {
                                    if (!cartItem.isBottom()
                                            && !cartItem.isTitle()
                                            && cartItem.getActivityType() != 3) {
                                        int count = Integer.parseInt(cartItem
                                                .getNum());
                                        addItem(cartItem, count);
                                        addTotalMoney(Double
                                                .parseDouble(cartItem
                                                        .getSalePrice())
                                                * count);
                                    }
                                }
                            }
                        }
                    }
                }
                // Recomputes select-all over the counted rows of the whole cart: package headers
                // and non-title, non-bottom rows with activityType other than 3. One unchecked row
                // of that kind anywhere leaves the button unselected.
                isAllSelect = true;// 全选状态 默认是他
                int size = cartItems.size();
                for (int i = 0; i < size; i++) {
                    if ((cartItems.get(i).isTitle() && cartItems.get(i)
                            .getActivityType() == 3)
                            || ((!cartItems.get(i).isTitle())
                            && (!cartItems.get(i).isBottom())
                            && cartItems.get(i).getActivityType() != 3)) {
                        if (!cartItems.get(i).ischeck()) {// 不是商品赠品的选中状态 设置全选为false
                            isAllSelect = false;
                            break;
                        }
                    }
                }
                if (isAllSelect) {
                    choose_button
                            .setBackgroundResource(R.drawable.cart_choose);
                } else {
                    choose_button
                            .setBackgroundResource(R.drawable.cart_no_choose);
                }
            } else {// 选中状态的表头
                // Unchecking a title: a group title clears the checks and counts of its counted
                // rows, while a package header removes only its own count and clears its group
                // title.
                item.setIscheck(false);
                if (item.getActivityType() != 3) {
                    for (CartItem cartItem : cartItems) {
                        if (item.getTypeName()
                                .equals(cartItem.getTypeName())) {
                            if (!cartItem.isTitle()) {
                                if ((cartItem.getActivityType() == 4 || cartItem.getActivityType() == 8)
                                        && ((StringUtil.valid(cartItem.getStatus()) && cartItem.getStatus().equals("2"))
                                        || cartItem.getStock() <= 0)) {// 早市不可选
                                    continue;
                                }
                            }
                            // Unavailable activityType 4 or 8 goods were skipped just above and
                            // keep their check; the tapped title was already unchecked before the
                            // loop, and bottom rows are left untouched.
                            if (cartItem.isTitle()
                                    && cartItem.getActivityType() == 3) {
                                cartItem.setIscheck(false);
                                int count = Integer.parseInt(cartItem
                                        .getNum());
                                // subItem lowers cartCount and drops the row from chooseList, and
                                // subTotalMoney greys the balance button once total falls below
                                // 0.01.
                                subItem(cartItem, count);
                                subTotalMoney(Double
                                        .parseDouble(cartItem
                                                .getSalePrice()) * count);
                            } else {
                                if (!cartItem.isBottom()
                                        && !cartItem.isTitle()
                                        && cartItem.getActivityType() != 3) {
                                    cartItem.setIscheck(false);
                                    int count = Integer.parseInt(cartItem
                                            .getNum());
                                    subItem(cartItem, count);
                                    subTotalMoney(Double
                                            .parseDouble(cartItem
                                                    .getSalePrice())
                                            * count);
                                }

                            }
                        }
                    }
                } else {// 取消选中的赠品
                    // The package header leaves the selection as one entry, so its num and
                    // salePrice come off the counters.
                    int count = Integer.parseInt(item.getNum());
                    subItem(item, count);
                    subTotalMoney(Double.parseDouble(item.getSalePrice())
                            * count);
                    // With a member unchecked the group is no longer fully chosen, so only titles
                    // whose activityType is not 3 lose their check here.
                    for (CartItem cartItem : cartItems) {// 取消本组表头的选中
                        if (item.getTypeName().equals(
                                cartItem.getTypeName())) {
                            if (cartItem.isTitle()
                                    && cartItem.getActivityType() != 3) {
                                cartItem.setIscheck(false);
                            }
                        }

                    }

                }
                // Something was just unchecked, so select-all cannot hold and is cleared without a
                // rescan.
                isAllSelect = false;
                choose_button
                        .setBackgroundResource(R.drawable.cart_no_choose);
            }
        } else {// 商品和赠品的点击事件
            if (item.getActivityType() == 3) {
                // 赠品点击不响应
            } else {
                // Unavailable type 4 or 8 goods (status '2' or stock of 0 or below) ignore the tap
                // and no counter changes.
                if (((item.getActivityType() == 4 || item.getActivityType() == 8)
                        && ((StringUtil.valid(item.getStatus()) && item.getStatus().equals("2"))
                        || item.getStock() <= 0))) {// 早市不可选
                    return;
                }
                if (!item.ischeck()) { // 将按钮状态设置选中
                    item.setIscheck(true);

                    // addItem runs before addTotalMoney so the balance label, which reads
                    // cartCount, already shows the new count: num '4' at '2.50' adds 4 to
                    // cartCount, then 10.00 to total.
                    int count = Integer.parseInt(item.getNum());

                    addItem(item, count);

                    addTotalMoney(Double.parseDouble(item.getSalePrice())
                            * count);
                    // Same group-title lookup and all-checked test as the package-header branch
                    // above.
                    int pos = 0;
                    for (int j = 0; j < cartItems.size(); j++) {
                        if (cartItems.get(j).isTitle()
                                && cartItems.get(j).getTypeName()
                                .equals(item.getTypeName())
                                && cartItems.get(j).getActivityType() != 3) {
                            pos = j;
                        }
                    }
                    // 表头跟随显示本组选中状态
                    boolean isSetTrue = true;
                    for (int j = 0; j < cartItems.size(); j++) {
                        if ((cartItems.get(j).isTitle()
                                && cartItems.get(j).getActivityType() == 3 && cartItems
                                .get(j).getTypeName()
                                .equals(item.getTypeName()))
                                || (!cartItems.get(j).isTitle()
                                && !cartItems.get(j).isBottom()
                                && cartItems.get(j).getActivityType() != 3 && cartItems
                                .get(j).getTypeName()
                                .equals(item.getTypeName()))) {
                            if (!cartItems.get(j).ischeck()) {
                                isSetTrue = false;
                                break;
                            }
                        }
                    }
                    // The check lands on the title at pos, which is row 0 when no group title with
                    // this typeName exists.
                    cartItems.get(pos).setIscheck(isSetTrue);

                    // 判断全选是否全选
                    isAllSelect = true;
                    int size = cartItems.size();
                    for (int i = 0; i < size; i++) {
                        if ((cartItems.get(i).isTitle() && cartItems.get(i)
                                .getActivityType() == 3)
                                || ((!cartItems.get(i).isTitle())
                                && (!cartItems.get(i).isBottom())
                                && cartItems.get(i).getActivityType() != 3)) {
                            if (!cartItems.get(i).ischeck()) {
                                isAllSelect = false;
                                break;
                            }
                        }
                    }
                    if (isAllSelect) {
                        choose_button
                                .setBackgroundResource(R.drawable.cart_choose);
                    } else {
                        choose_button
                                .setBackgroundResource(R.drawable.cart_no_choose);
                    }
                } else {// 点击选中的商品
                    // Deselecting takes the row's num and price off the counters; subItem runs
                    // first so subTotalMoney's label reads the lowered cartCount.
                    item.setIscheck(false);
                    int count = Integer.parseInt(item.getNum());
                    subItem(item, count);
                    subTotalMoney(Double.parseDouble(item.getSalePrice())
                            * count);
                    // 去除表头的选中
                    for (CartItem cartItem : cartItems) {
                        // Only the group title is unchecked; package headers of the same typeName
                        // keep their state.
                        if (cartItem.isTitle()) {
                            if (cartItem.getTypeName().equals(
                                    item.getTypeName())) {
                                if (cartItem.getActivityType() != 3) {
                                    cartItem.setIscheck(false);
                                }
                            }
                        }
                    }
                    isAllSelect = false;
                    choose_button
                            .setBackgroundResource(R.drawable.cart_no_choose);
                }
            }
        }
        // One redraw covers every check-state change made above.
        cla.notifyDataSetChanged();
    }

    // 删除选择商品
    public void deleteGoodsById(final String ids, final String optStr, final String from) {
        // Sends a delete for the comma-joined ids and, on code 0, updates local rows by from:
        // 'del' removes the whole selection, 'clr' empties the cart, and any other value treats
        // ids as a single row id for delOneItem. optStr is the word put in front of the success or
        // failure toast. When StringUtil.valid rejects ids, only a toast is shown and no request
        // is sent.
        LogApi.DebugLog("cartdeleteids===", "ids:" + ids);
        if (StringUtil.valid(ids)) {
            Api cart_del_api = new Api(getActivity(),
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            LogApi.DebugLog("test", "responseInfo = "
                                    + responseInfo.result);
                            try {
                                JSONObject json = new JSONObject(
                                        responseInfo.result);
                                // A reply without 'code' or with a non-zero code counts as
                                // failure, and a body that is not JSON reaches the catch with the
                                // same failure toast.
                                if (json.has("code") && 0 == json.getInt("code")) {
                                    if (from.equals("del")){
                                        delChoose(true);
                                    }else if (from.equals("clr")) {
                                        clearCart();
                                    }else {
                                        delOneItem(ids);
                                    }
                                    Toast.makeText(getActivity(), optStr + "成功",
                                            Toast.LENGTH_SHORT).show();
                                    // Only a MainActivity host is asked to refresh through
                                    // getCartNum; other hosts skip it.
                                    if (getActivity() instanceof MainActivity) {
                                        ((MainActivity) getActivity())
                                                .getCartNum();
                                    }
                                } else {
                                    Toast.makeText(getActivity(), optStr + "失败",
                                            Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                Toast.makeText(getActivity(), optStr + "失败",
                                        Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            LogApi.DebugLog("test", "s = " + msg);
                            Toast.makeText(getActivity(), optStr + "失败",
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
            // Local rows change only in onSuccess, so a failed request leaves the list as it was.
            cart_del_api.cart_del(PreferenceUtil.getString("dealerId", ""), ids);
        } else {
            YDToast.toastShort("还没有选中项目哦！");
        }
    }

    /**
     * Selects everything selectable and rebuilds chooseList, cartCount and total from zero. It
     * also notes whether any activityType 4 or 8 goods row is selectable, marks the '早市' or '清仓'
     * title as not selectable when none is, checks every row for display, and finally sets the
     * balance button from cartCount.
     */
    private void setAllChoose() {
        chooseList.clear();
        cartCount = 0;
        total = 0;
        int size = cartItems.size();
        int index_morning = -1;
        int index_clearStore = -1;
        for (int i = 0; i < size; i++) {
            final CartItem ci = cartItems.get(i);
            // Chosen: non-title, non-bottom rows with activityType other than 3 that are either
            // not activityType 4 or 8, or have a status other than '2' together with stock above
            // 0. && binds tighter than ||, which gives that grouping.
            if ((!ci.isTitle() & !ci.isBottom() & 3 != ci.getActivityType())
                    && (ci.getActivityType() != 4 && ci.getActivityType() != 8
                    || (!StringUtil.valid(ci.getStatus()) || !ci.getStatus().equals("2"))
                    && ci.getStock() > 0)) {// 不可选的早市、清仓商品除外
                chooseList.add(ci);// 将按钮状态设置选中
                // cartCount is raised before addTotalMoney, whose label reads it, so the running
                // label matches each step.
                int count = Integer.parseInt(cartItems.get(i).getNum());
                cartCount += count;
                addTotalMoney(Double.parseDouble(cartItems.get(i)
                        .getSalePrice()) * count);
            }
            // Package headers are chosen as single entries, so their own num and salePrice count
            // rather than their goods rows.
            if (ci.isTitle() & 3 == ci.getActivityType()) {
                chooseList.add(ci);
                int count = Integer.parseInt(cartItems.get(i).getNum());
                cartCount += count;
                addTotalMoney(Double.parseDouble(cartItems.get(i)
                        .getSalePrice()) * count);
            }
            // These two checks only ever set the flags true; they are reset to false only in
            // queryMorningTitleCanSelect.
            if (!ci.isTitle() && !ci.isBottom() && ci.getActivityType() == 4
                    && (!StringUtil.valid(ci.getStatus()) || !ci.getStatus().equals("2"))
                    && ci.getStock() > 0) {//有可选中的早市商品
                isMorningTitleCanSelect = true;
            }
            if (!ci.isTitle() && !ci.isBottom() && ci.getActivityType() == 8
                    && (!StringUtil.valid(ci.getStatus()) || !ci.getStatus().equals("2"))
                    && ci.getStock() > 0) {//有可选中的清仓商品
                isClearStoreTitleCanSelect = true;
            }
            // StringUtil.valid(..., true) is checked before equals; when several titles share a
            // name, the last one wins.
            if (ci.isTitle() && StringUtil.valid(ci.getTypeName(), true)
                    && ci.getTypeName().equals("早市")) {
                index_morning = i;
            }
            if (ci.isTitle() && StringUtil.valid(ci.getTypeName(), true)
                    && ci.getTypeName().equals("清仓")) {
                index_clearStore= i;
            }
            // Every row is checked, including unavailable goods and bottom rows that are not in
            // chooseList, so a check mark alone does not mean a row is chosen.
            cartItems.get(i).setIscheck(true);
        }
        // The '清仓' title is marked through the same setMorningTitleCanSelect(false) setter as the
        // '早市' title.
        if (index_morning != -1 && !isMorningTitleCanSelect) {
            cartItems.get(index_morning).setMorningTitleCanSelect(false);
        }
        if (index_clearStore != -1 && !isClearStoreTitleCanSelect) {
            cartItems.get(index_clearStore).setMorningTitleCanSelect(false);
        }
        // Worked case: cartCount 120 shows '(99+)', 5 shows '(5)', and 0 greys the button, makes
        // it unclickable and drops the suffix.
        if (cartCount > 99) {
            balance_text.setText(getResources().getString(
                    R.string.cart_balance)
                    + "(99+)");
            balance_layout.setBackgroundColor(getResources().getColor(
                    R.color.color_bottom_red));
            balance_layout.setClickable(true);
        } else if (cartCount > 0) {
            balance_text.setText(getResources().getString(
                    R.string.cart_balance)
                    + "(" + cartCount + ")");
            balance_layout.setBackgroundColor(getResources().getColor(
                    R.color.color_bottom_red));
            balance_layout.setClickable(true);
        } else {
            balance_layout.setBackgroundColor(getResources().getColor(
                    R.color.color_gray_cart));
            balance_layout.setClickable(false);
            balance_text.setText(getResources().getString(
                    R.string.cart_balance));
        }

        cla.notifyDataSetChanged();
    }

    /**
     * Recomputes both can-select flags after rows are removed and marks a '早市' or '清仓' title as
     * not selectable when no available goods of its activityType remain. Unlike setAllChoose it
     * changes no check state or totals.
     */
    private void queryMorningTitleCanSelect() {
        // Reset first, so a flag ends true only if a selectable row still exists.
        isMorningTitleCanSelect = false;
        isClearStoreTitleCanSelect = false;
        int size = cartItems.size();
        int index_morning = -1;
        int index_clearStore = -1;
        for (int i = 0; i < size; i++) {
            final CartItem ci = cartItems.get(i);

            if (!ci.isTitle() && !ci.isBottom() && ci.getActivityType() == 4
                    && (!StringUtil.valid(ci.getStatus()) || !ci.getStatus().equals("2"))
                    && ci.getStock() > 0) {//有可选中的早市商品
                isMorningTitleCanSelect = true;
            }
            if (!ci.isTitle() && !ci.isBottom() && ci.getActivityType() == 8
                    && (!StringUtil.valid(ci.getStatus()) || !ci.getStatus().equals("2"))
                    && ci.getStock() > 0) {//有可选中的清仓商品
                isClearStoreTitleCanSelect = true;
            }
            if (ci.isTitle() && StringUtil.valid(ci.getTypeName(), true)
                    && ci.getTypeName().equals("早市")) {
                index_morning = i;
            }
            if (ci.isTitle() && StringUtil.valid(ci.getTypeName(), true)
                    && ci.getTypeName().equals("清仓")) {
                index_clearStore= i;
            }
        }
        if (index_morning != -1 && !isMorningTitleCanSelect) {
            cartItems.get(index_morning).setMorningTitleCanSelect(false);
        }
        if (index_clearStore != -1 && !isClearStoreTitleCanSelect) {
            cartItems.get(index_clearStore).setMorningTitleCanSelect(false);
        }

        cla.notifyDataSetChanged();
    }

    // 查询购物车信息
    private void init() {
        // Loads the cart for the stored dealerId and rebuilds cartItems. The reply's data is a
        // list of groups; each group becomes a title row followed by its entries, and an entry
        // with activityType 3 becomes a package header, its goods rows and a bottom row. After the
        // rebuild, setAllChoose selects everything selectable, or the empty layout is shown.
        Api cart_list_api = new Api(getActivity(),
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        LogApi.DebugLog("test", "start");
                        try {
                            // Any exception while showing the progress dialog is swallowed so the
                            // request still starts.
                            loadProgress();
                        }catch (Exception e) {
                        }

                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogApi.DebugLog("test", "responseInfo = "
                                + responseInfo.result);
                        dismissProgress();

                        // Rows and total are cleared before parsing; chooseList and cartCount are
                        // reset later by setAllChoose when rows exist.
                        cartItems.clear();

                        total = 0;
                        try {
                            JSONObject json = new JSONObject(
                                    responseInfo.result);
                            // Parsing runs only for code 0; a JSONException anywhere below stops
                            // it silently, keeping the rows added so far.
                            if (json.has("code") && 0 == json.getInt("code")) {
                                JSONArray array = json.getJSONArray("data");
                                int size = array.length();
                                for (int i = 0; i < size; i++) {
                                    JSONObject json_a = array.getJSONObject(i);
                                    // Group title row: itemType 0, marked as title, with goodsName
                                    // and typeName both set to the group name; it gets no
                                    // titleName, which hasItemGoods relies on.
                                    CartItem ci = new CartItem();
                                    ci.setGoodsName(json_a.getString("name"));
                                    ci.setTitle(true);
                                    ci.setItemType(0);

                                    // 设置商品类型
                                    ci.setType(json_a.getInt("type"));
                                    // 标识第几类typeName
                                    ci.setTypeName(json_a.getString("name"));
                                    cartItems.add(ci);
                                    JSONArray json_array = json_a
                                            .getJSONArray("list");
                                    int s = json_array.length();
                                    for (int m = 0; m < s; m++) {
                                        // Ordinary entries are deserialized whole into CartItem,
                                        // then tagged with the group name as titleName and
                                        // typeName, the group's type, and itemType 1.
                                        if (3 != json_array.getJSONObject(m).getInt("activityType")) {
                                            CartItem ci1 = JSONUtils.fromJson(
                                                    json_array.getString(m),
                                                    CartItem.class);
                                            LogApi.DebugLog("test",
                                                    "ci = "
                                                            + ci1.getActivityType());
                                            ci1.setTitleName(json_a
                                                    .getString("name"));
                                            ci1.setTypeName(json_a
                                                    .getString("name"));
                                            ci1.setType(json_a.getInt("type"));
                                            ci1.setItemType(1);
                                            cartItems.add(ci1);
                                        } else {
                                            // An activityType 3 entry becomes a package header: a
                                            // title row whose id and sellerGoodsId are the entry
                                            // id, whose name is packageName, and whose price and
                                            // num come from the entry.
                                            CartItem packageCi = new CartItem();
                                            packageCi.setTypeName(json_a
                                                    .getString("name"));
                                            packageCi.setType(json_a.getInt("type"));
                                            packageCi.setId(json_array.getJSONObject(m)
                                                    .getString("id"));
                                            packageCi.setSellerGoodsId(json_array.getJSONObject(m)
                                                    .getString("id"));
                                            packageCi.setGoodsName(json_array.getJSONObject(m)
                                                    .getString("packageName"));
                                            packageCi.setActivityType(json_array
                                                    .getJSONObject(m).getInt(
                                                            "activityType"));
                                            packageCi.setSalePrice(json_array
                                                    .getJSONObject(m).getString(
                                                            "price"));
                                            packageCi.setNum(json_array
                                                    .getJSONObject(m).getString(
                                                            "num"));
                                            packageCi.setItemType(0);
                                            // batchQuantity and orderQuantity of 1 make the
                                            // stepping arithmetic move the package count by one,
                                            // down to a minimum of 1.
                                            packageCi.setBatchQuantity(1);
                                            packageCi.setOrderQuantity(1);
                                            packageCi.setTitle(true);
                                            // The header, its goods rows and its bottom row all
                                            // take the entry id as titleName and share packageId;
                                            // setNumDialogPackage matches rows by titleName and
                                            // delChoose by packageId.
                                            packageCi.setTitleName(json_array.getJSONObject(m).getString("id"));
                                            packageCi.setPackageId(json_array.getJSONObject(m).getString("packageId"));
                                            cartItems.add(packageCi);
                                            // goodsList rows are deserialized like ordinary goods
                                            // but carry the package's titleName, so hasItemGoods
                                            // does not count them under the group name.
                                            int numinNum = json_array.getJSONObject(m).getJSONArray("goodsList").length();
                                            for (int n = 0; n < numinNum; n++) {
                                                CartItem ci1 = JSONUtils.fromJson(
                                                        json_array.getJSONObject(m).getJSONArray("goodsList").getString(n),
                                                        CartItem.class);
                                                ci1.setTitleName(json_array.getJSONObject(m).getString("id"));
                                                ci1.setPackageId(json_array.getJSONObject(m).getString("packageId"));
                                                ci1.setItemType(1);
                                                ci1.setTypeName(json_a.getString("name"));
                                                ci1.setType(json_a.getInt("type"));
                                                // numOriginal is the per-package quantity by integer
                                                // division: a goods num of 6 in a package of num 2
                                                // gives '3', and later package changes set the goods
                                                // num to numOriginal times the new package count.
                                                ci1.setNumOriginal((Integer.valueOf(ci1.getNum())
                                                        / Integer.valueOf(packageCi.getNum()))
                                                        + "");
                                                cartItems.add(ci1);
                                            }
                                            // The bottom row closes the package, holds the header
                                            // through setfCi, and has itemType 2; taps on it are
                                            // ignored.
                                            CartItem ci2 = new CartItem();
                                            ci2.setTypeName(json_a
                                                    .getString("name"));
                                            ci2.setType(json_a.getInt("type"));
                                            ci2.setfCi(packageCi);
                                            ci2.setPackageId(json_array.getJSONObject(m).getString("packageId"));
                                            ci2.setBottom(true);
                                            ci2.setTitleName(json_array.getJSONObject(m).getString("id"));
                                            ci2.setItemType(2);
                                            cartItems.add(ci2);

                                        }

                                    }
                                }
                                cla.notifyDataSetChanged();
                                // An empty data array shows the empty layout; otherwise
                                // setAllChoose selects everything selectable.
                                if (cartItems.size() < 1) {
                                    cart_null_layout.setVisibility(View.VISIBLE);
                                } else {
                                    cart_null_layout.setVisibility(View.GONE);
                                    setAllChoose(); // 默认全选
                                }
                            }
                        } catch (JSONException e) {
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogApi.DebugLog("test", "s = " + msg);
                        dismissProgress();
                    }
                });
        // dealerId comes from preferences, with '' when none is stored.
        cart_list_api.get_cart_list(PreferenceUtil.getString("dealerId", ""));

    }

    // 进度条
    private void loadProgress() {
        // Each call creates a new dialog and replaces the reference, so dismissProgress closes
        // only the most recent one.
        dialog = new CustomProgressDialog(getActivity(), "");
        dialog.show();
    }

    // 取消进度条
    private void dismissProgress() {
        // The null check and reset make repeated calls harmless, since onStop and the request
        // callbacks can both call it.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onStop() {
        // Closes any progress dialog left open when the fragment stops.
        super.onStop();
        dismissProgress();
    }

    /**
     * Adds s to total and shows it through the cart_total format with two decimals, so 12.5 is
     * shown as '12.50'. It always enables the balance button and labels it with the current
     * cartCount, so callers update cartCount before calling it.
     */
    public void addTotalMoney(double s) {
        DecimalFormat df = new DecimalFormat("#0.00");
        total += s;
        String total_s = getString(R.string.cart_total, df.format(total));
        cart_total_text.setText(total_s);
        balance_layout.setBackgroundColor(getResources().getColor(
                R.color.color_bottom_red));
        balance_layout.setClickable(true);
        if (99 < cartCount) {
            balance_text.setText(getResources()
                            .getString(R.string.cart_balance) + "(99+)");
        } else {
            balance_text.setText(getResources().getString(
                    R.string.cart_balance)
                    + "(" + cartCount + ")");
        }
    }

    /**
     * Subtracts s from total; below 0.01 the total counts as zero, the text is cleared and the
     * button greyed. This also absorbs floating-point leftovers: 0.1 plus 0.2 minus 0.3 leaves
     * about 5.55E-17.
     */
    public void subTotalMoney(double s) {
        DecimalFormat df = new DecimalFormat("#0.00");
        total -= s;
        if (0.01 > total) {
            total = 0;
            cart_total_text.setText("");
            balance_layout.setBackgroundColor(getResources().getColor(
                    R.color.color_gray_cart));
            balance_layout.setClickable(false);
            balance_text.setText(getResources().getString(
                    R.string.cart_balance));
            return;
        }
        String total_s = getString(R.string.cart_total, df.format(total));
        cart_total_text.setText(total_s);
        balance_layout.setBackgroundColor(getResources().getColor(
                R.color.color_bottom_red));
        balance_layout.setClickable(true);
        if (99 < cartCount) {
            balance_text.setText(getResources()
                    .getString(R.string.cart_balance) + "(99+)");
        } else {
            balance_text.setText(getResources().getString(
                    R.string.cart_balance)
                    + "(" + cartCount + ")");
        }
    }

    /**
     * Marks the row checked, adds count to cartCount and adds the row to chooseList unless
     * contains already finds it, so a repeated call adds no second entry but does add the count
     * again.
     */
    public void addItem(CartItem ci, int count) {
        ci.setIscheck(true);
        cartCount += count;
        cla.notifyDataSetChanged();
        if (!chooseList.contains(ci)) {
            chooseList.add(ci);
        }
        LogApi.DebugLog("test", "chooseList = " + chooseList.size());
    }

    /**
     * Lowers cartCount and removes the row from chooseList; it does not uncheck the row, so
     * callers clear the check themselves.
     */
    public void subItem(CartItem ci, int count) {
        cartCount -= count;
        cla.notifyDataSetChanged();
        if (chooseList.contains(ci)) {
            chooseList.remove(ci);
        }
        LogApi.DebugLog("test", "chooseList = " + chooseList.size());
    }

    // 结算
    private void cart_balance(final String ids) {
        // Asks the server to confirm an order for ids, with a progress dialog during the call.
        // Code 0 opens ConfirmOrderActivity with the raw data string and the ids as extras; codes
        // 32011, 32012 and 32013 show the server message and reload the cart; any other code only
        // shows the message.
        Api confirm_cart_api = new Api(getActivity(),
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        LogApi.DebugLog("test", "start");
                        loadProgress();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        dismissProgress();
                        LogApi.DebugLog("test", "responseInfo = "
                                + responseInfo.result);
                        try {
                            JSONObject json = new JSONObject(
                                    responseInfo.result);
                            if (json.has("code") && 0 == json.getInt("code")) {
                                String data = json.getString("data");
                                Intent confirmIntent = new Intent(
                                        getActivity(),
                                        ConfirmOrderActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("data", data);
                                bundle.putString("ids", ids);
                                confirmIntent.putExtras(bundle);
                                startActivity(confirmIntent);
                            } else if (json.has("code")
                                    && (32011 == json.getInt("code")
                                    || 32012 == json.getInt("code") || 32013 == json
                                    .getInt("code"))) {
                                // 这三种错误需要刷新购物车
                                Toast.makeText(getActivity(), json.getString("msg"),
                                        Toast.LENGTH_SHORT).show();
                                // init reloads the whole list, which also re-selects everything
                                // through setAllChoose.
                                CartFragment.this.init();
                            } else {
                                Toast.makeText(getActivity(), json.getString("msg"),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        dismissProgress();
                        LogApi.DebugLog("test", "s = " + msg);
                    }
                });
        // The trailing arguments 0, null, '' and '0' are fixed for every checkout from this
        // screen.
        confirm_cart_api.confirm_cart(PreferenceUtil.getString("dealerId", ""), ids, 0, null, "", "0");

    }

    /**
     * Joins the ids of chooseList in selection order with commas, so three chosen rows give
     * 'a,b,c'; an empty selection gives ''.
     */
    private String getIds() {
        StringBuffer ids = new StringBuffer();
        int size = chooseList.size();
        for (int i = 0; i < size; i++) {
            ids.append(chooseList.get(i).getId());
            if (i < size - 1) {
                ids.append(",");
            }
        }
        LogApi.DebugLog("test", ids.toString());
        return ids.toString();
    }

    private String getClearIds() {
        // Collects the ids of every goods row and package header in cartItems; a comma follows an
        // id unless its row sits at the last index of cartItems.
        StringBuffer ids = new StringBuffer();
        int size = cartItems.size();
        for (int i = 0; i < size; i++) {
            final CartItem ci = cartItems.get(i);
            if ((!ci.isTitle() & !ci.isBottom() & 3 != ci.getActivityType())
                    || (ci.isTitle() & 3 == ci.getActivityType())) {
                ids.append(ci.getId());
                if (i < size - 1) {
                    ids.append(",");
                }
            }
        }
        LogApi.DebugLog("test", ids.toString());
        return ids.toString();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    // 减量
    public void subNum(final CartItem ci) {
        // Lowers a row's quantity by one step on the server and applies it locally on code 0.
        // Steps land on orderQuantity plus a multiple of batchQuantity: with orderQuantity 10 and
        // batchQuantity 5, num 22 goes to 20, num 20 goes to 15, and num 10 would go to 5 and is
        // refused.
        final int old_num = Integer.parseInt(ci.getNum().trim());
        if (old_num < ci.getOrderQuantity()) {
            Toast.makeText(getActivity(), "不能小于起订量", Toast.LENGTH_SHORT).show();
            return;
        }
        // i is how far num sits above the last valid step: 0 means it is on a step, so a full
        // batch comes off, otherwise only the remainder does.
        int i = (old_num - ci.getOrderQuantity()) % ci.getBatchQuantity();
        int count = 0;
        if (i == 0) {
            count = old_num - ci.getBatchQuantity();
        } else {
            count = old_num - i;
        }
        LogApi.DebugLog("test", "count = " + count);
        if (count < ci.getOrderQuantity()) {
            Toast.makeText(getActivity(), "不能小于起订量", Toast.LENGTH_SHORT).show();
            return;
        }
        // This runs after the minimum check, so it can only trigger when orderQuantity is 0 or
        // less.
        if (count < 1) {
            Toast.makeText(getActivity(), "已是最少数量", Toast.LENGTH_SHORT).show();

            return;
        }
        final int realCount = count;
        // diffCount is how far the quantity fell; it comes off cartCount on success.
        final int diffCount = old_num - realCount;
        Api mobbatch_add_cart_api = new Api(getActivity(),
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogApi.DebugLog("test", "responseInfo = "
                                + responseInfo.result);
                        try {
                            JSONObject json = new JSONObject(
                                    responseInfo.result);
                            if (json.has("code") && 0 == json.getInt("code")) {
                                // The new num is stored before the ladder lookup, because the
                                // lookup reads it.
                                ci.setNum(realCount + "");
                                // Ladder pricing needs isLadder 1 and a non-empty list, and totals
                                // and price change only for a checked row. The old line total is
                                // removed, the first entry whose num-to-maxNum range holds the new
                                // count sets salePrice (null maxNum means no upper bound), and the
                                // new line total is added. With 1-9 at 2.00 and 10 up at 1.50,
                                // going from 10 to 9 removes 15.00 and adds 18.00.
                                if(ci.getIsLadder()==1 && ci.getLadderList()!=null && ci.getLadderList().size()>0){
                                    if (ci.ischeck()) {
                                        DecimalFormat df = new DecimalFormat("#0.00");
                                        double oldmoney = Double.parseDouble(ci.getSalePrice()) * old_num;
                                        total -= oldmoney;
                                        for (LadderEntity entity : ci.getLadderList()) {
                                            if (((Integer.parseInt(ci.getNum())) >= entity.getNum()) &&
                                                    (entity.getMaxNum() == null || Integer.parseInt(ci.getNum()) <= Integer.parseInt(entity.getMaxNum()))) {
                                                ci.setSalePrice(entity.getLadderPrice());
                                                break;
                                            }
                                        }
                                        double newmoney = Double.parseDouble(ci.getSalePrice()) * realCount;
                                        total += newmoney;
                                        String total_s = getString(R.string.cart_total, df.format(total));
                                        cart_total_text.setText(total_s);
                                        cartCount -= diffCount;
                                        if (cartCount > 99) {
                                            balance_text.setText(getResources()
                                                    .getString(R.string.cart_balance) + "(99+)");
                                        } else {
                                            balance_text.setText(getResources().getString(
                                                    R.string.cart_balance)
                                                    + "(" + cartCount + ")");
                                        }
                                    }
                                }else{
                                    // Non-ladder rows in a package rescale every row with the same
                                    // packageId: rows with numOriginal get numOriginal times
                                    // realCount, and rows without one get realCount.
                                    if (StringUtil.valid(ci.getPackageId())) {
                                        int size = cartItems.size();
                                        for (int i = 0; i < size; i++) {
                                            if (StringUtil.valid(cartItems.get(i).getPackageId()) && ci.getPackageId().equals(cartItems.get(i).getPackageId())) {
                                                if (StringUtil.valid(cartItems.get(i).getNumOriginal(), true)) {
                                                    cartItems.get(i).setNum(Integer.valueOf(cartItems.get(i).getNumOriginal()) * realCount + "");
                                                } else {
                                                    cartItems.get(i).setNum(realCount + "");
                                                }
                                            }
                                        }
                                    }
                                    if (ci.ischeck()) {
                                        DecimalFormat df = new DecimalFormat("#0.00");
                                        // Only the difference is priced: diffCount 2 at salePrice
                                        // '3.00' takes 6.00 off total.
                                        double money = Double.parseDouble(ci.getSalePrice()) * diffCount;
                                        total -= money;
                                        String total_s = getString(R.string.cart_total,
                                                df.format(total));
                                        cart_total_text.setText(total_s);
                                        cartCount -= diffCount;
                                        if (cartCount > 99) {
                                            balance_text.setText(getResources()
                                                    .getString(R.string.cart_balance) + "(99+)");
                                        } else {
                                            balance_text.setText(getResources().getString(
                                                    R.string.cart_balance)
                                                    + "(" + cartCount + ")");
                                        }
                                    }
                                }
                                // The host's cart count is refreshed whether or not the row is
                                // checked.
                                if (getActivity() instanceof MainActivity) {
                                    ((MainActivity) getActivity()).getCartNum();
                                }
                                cla.notifyDataSetChanged();
                            } else {
                                // On a non-zero code the server message is shown and the row keeps
                                // its old num.
                                Toast.makeText(getActivity(), ResponseUtils.getMessage(responseInfo.result),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogApi.DebugLog("test", "s = " + msg);
                    }
                });
        // The request carries the new absolute quantity, not the change.
        mobbatch_add_cart_api.mobbatch_add_cart(
                PreferenceUtil.getString("dealerId", ""), ci.getId(), count + "");



    }

    // 增量
    public void addNum(final CartItem ci) {
        // Raises a row's quantity by one step after the stock rules, and applies it locally on
        // code 0. With orderQuantity 10 and batchQuantity 5, num 20 and num 22 both go to 25, and
        // num 8, below the minimum, goes to 10.
        final int old_num = Integer.parseInt(ci.getNum().trim());
        int i = (old_num - ci.getOrderQuantity()) % ci.getBatchQuantity();
        int count = 0;
        if (i == 0) {
            count = old_num + ci.getBatchQuantity();
        } else if (i < 0) {
            // Java's remainder keeps the sign of the dividend, so num 8 with orderQuantity 10 and
            // batchQuantity 5 gives i of -2 and count 8 + 2 = 10.
            count = old_num - i;
        } else {
            count = old_num + ci.getBatchQuantity() - i;
        }
        // Each rule refuses the step with a toast and sends nothing: activityType 4 is capped by
        // stock and perLimit, activityType 8 and isZc 1 by stock, and any row with a storeName by
        // stock.
        if (ci.getActivityType() == 4 && (count > ci.getStock() || count > ci.getPerLimit())) {
            YDToast.toastShort("超出可购买数量！");
            return;
        }
        if (ci.getActivityType() == 8 && (count > ci.getStock())) {
            YDToast.toastShort("超出可购买数量！");
            return;
        }
        if (ci.getIsZc() == 1 && count > ci.getStock()) {
            YDToast.toastShort("超出可购买数量！");
            return;
        }
        if (StringUtil.valid(ci.getStoreName(), true) && count > ci.getStock()) {
            YDToast.toastShort("超出可购买数量！");
            return;
        }
        // With a positive batchQuantity every branch puts count above old_num, so diffCount is the
        // rise that is added to cartCount on success.
        final int diffCount = Math.abs(Integer.valueOf(count).intValue() - old_num);// 增加的数量
        LogApi.DebugLog("test", "getSellerGoodsId = " + ci.getSellerGoodsId());
        final int realCount = count;// 表示增量时候实际的总数
        Api mobbatch_add_cart_api = new Api(getActivity(),
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogApi.DebugLog("test", "responseInfo = "
                                + responseInfo.result);
                        try {
                            JSONObject json = new JSONObject(
                                    responseInfo.result);
                            if (json.has("code") && 0 == json.getInt("code")) {
                                ci.setNum(realCount + "");
                                // Same ladder and package handling as subNum, except the
                                // difference is added: in the plain case diffCount 5 at '2.00'
                                // adds 10.00 to total.
                                if(ci.getIsLadder() == 1 && ci.getLadderList()!=null && ci.getLadderList().size()>0){
                                    if (ci.ischeck()) {
                                        DecimalFormat df = new DecimalFormat("#0.00");
                                        double oldmoney = Double.parseDouble(ci.getSalePrice()) *  old_num;
                                        total -= oldmoney;
                                        for( LadderEntity entity:ci.getLadderList() ){
                                            if( ((Integer.parseInt(ci.getNum())) >= entity.getNum()) &&
                                            (entity.getMaxNum() == null || Integer.parseInt(ci.getNum()) <= Integer.parseInt(entity.getMaxNum())) ){
                                                ci.setSalePrice(entity.getLadderPrice());
                                                break;
                                            }
                                        }
                                        double newmoney = Double.parseDouble(ci.getSalePrice()) * realCount;
                                        total += newmoney;
                                        String total_s = getString(R.string.cart_total, df.format(total));
                                        cart_total_text.setText(total_s);
                                        cartCount += diffCount;
                                        if (cartCount > 99) {
                                            balance_text.setText(getResources()
                                                    .getString(R.string.cart_balance) + "(99+)");
                                        } else {
                                            balance_text.setText(getResources().getString(
                                                    R.string.cart_balance)
                                                    + "(" + cartCount + ")");
                                        }
                                    }
                                }else{
                                    if (StringUtil.valid(ci.getPackageId())) {
                                        int size = cartItems.size();
                                        for (int i = 0; i < size; i++) {
                                            if (StringUtil.valid(cartItems.get(i).getPackageId()) && ci.getPackageId().equals(cartItems.get(i).getPackageId())) {
                                                if (StringUtil.valid(cartItems.get(i).getNumOriginal(), true)) {
                                                    cartItems.get(i).setNum(Integer.valueOf(cartItems.get(i).getNumOriginal()) * realCount + "");
                                                } else {
                                                    cartItems.get(i).setNum(realCount + "");
                                                }
                                            }
                                        }
                                    }
                                    if (ci.ischeck()) {
                                        DecimalFormat df = new DecimalFormat("#0.00");
                                        double money = Double.parseDouble(ci.getSalePrice()) * diffCount;
                                        total += money;
                                        String total_s = getString(R.string.cart_total,
                                                df.format(total));
                                        cart_total_text.setText(total_s);
                                        cartCount += diffCount;
                                        if (cartCount > 99) {
                                            balance_text.setText(getResources()
                                                    .getString(R.string.cart_balance) + "(99+)");
                                        } else {
                                            balance_text.setText(getResources().getString(
                                                    R.string.cart_balance)
                                                    + "(" + cartCount + ")");
                                        }
                                    }
                                }
                                if (getActivity() instanceof MainActivity) {
                                    ((MainActivity) getActivity()).getCartNum();
                                }
                                cla.notifyDataSetChanged();
                            } else {
                                Toast.makeText(getActivity(), ResponseUtils.getMessage(responseInfo.result),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogApi.DebugLog("test", "s = " + msg);
                    }
                });
        mobbatch_add_cart_api.mobbatch_add_cart(PreferenceUtil.getString("dealerId", ""), ci.getId(), count + "");



    }

    // 修改商品数量的弹窗
    public void setNumDialog(final CartItem ci) {
        // Opens a dialog to type or step a row's quantity. The minus and plus buttons change only
        // the text field; nothing is sent until OK, which validates the number and sends it, and
        // only a code 0 reply updates the row and totals and closes the dialog.
        final int old_num = Integer.parseInt(ci.getNum().trim());
        LogApi.DebugLog("test", "setNum");
        // The dialog is shown first; its window content is set near the end of the method.
        final Dialog dialog = new Dialog(getActivity());
        dialog.show();
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(
                getActivity()).inflate(R.layout.set_num_dialog, null);
        final EditText goods_num_text = (EditText) linearLayout
                .findViewById(R.id.goods_num_text);
        goods_num_text.setText(old_num + "");
        // 输入框获取焦点
        goods_num_text.setFocusable(true);
        goods_num_text.setFocusableInTouchMode(true);
        goods_num_text.requestFocus();
        ((ImageView) linearLayout.findViewById(R.id.sub_button))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LogApi.DebugLog("test", "－");
                        String s = goods_num_text.getText().toString().trim();
                        // An empty field is treated as 1 and written back before stepping down.
                        if (s.length() < 1) {
                            s = "1";
                            goods_num_text.setText("1" + "");
                        }
                        long old = Long.parseLong(s);
                        if (old < ci.getOrderQuantity()) {
                            Toast.makeText(getActivity(), "不能小于起订量",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Stepping down follows subNum: with orderQuantity 10 and batchQuantity 5,
                        // 22 becomes 20 and 20 becomes 15; a result below orderQuantity leaves the
                        // field as it is and shows a toast.
                        int i = (int) ((old - ci.getOrderQuantity()) % ci
                                .getBatchQuantity());
                        long num = 0;
                        if (i == 0) {
                            num = old - ci.getBatchQuantity();
                        } else {
                            num = old - i;
                        }
                        if (num >= ci.getOrderQuantity()) {
                            goods_num_text.setText(num + "");
                        } else {
                            Toast.makeText(getActivity(), "数量小于起订量～", Toast.LENGTH_SHORT).show();

                        }
                        // Puts the cursor after the last digit once the text is replaced.
                        goods_num_text.setSelection(goods_num_text.getText()
                                .toString().trim().length());
                    }
                });
        ((ImageView) linearLayout.findViewById(R.id.add_button))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LogApi.DebugLog("test", "+");
                        String s = goods_num_text.getText().toString().trim();
                        // An empty field counts as 0. A count below the minimum, such as 0 with
                        // orderQuantity 10 and batchQuantity 5, steps up to the minimum, 10.
                        if (s.length() < 1) {
                            s = "0";
                        }
                        long old = Long.parseLong(s);

                        int i = (int) ((old - ci.getOrderQuantity()) % ci
                                .getBatchQuantity());
                        long num = 0;
                        // A value below orderQuantity jumps straight to it, so 3 with
                        // orderQuantity 10 becomes 10.
                        if (old < ci.getOrderQuantity()) {
                            num = ci.getOrderQuantity();
                        } else if (i == 0) {
                            num = old + ci.getBatchQuantity();
                        } else if (i < 0) {
                            num = old - i;
                        } else {
                            num = old + ci.getBatchQuantity() - i;
                        }
                        // Only the storeName stock rule is checked while stepping; the
                        // activityType and isZc rules wait until OK.
                        if (StringUtil.valid(ci.getStoreName(), true) && num > ci.getStock()) {
                            YDToast.toastShort("超出可购买数量！");
                            return;
                        }
                        goods_num_text.setText(num + "");
                        goods_num_text.setSelection(goods_num_text.getText()
                                .toString().trim().length());
                    }
                });
        ((Button) linearLayout.findViewById(R.id.cancel_button))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                    }
                });
        ((Button) linearLayout.findViewById(R.id.ok_button))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 购买数量不能小于起订量
                        long prenum = 0;
                        // An empty field leaves prenum at 0, which then fails the minimum check
                        // unless orderQuantity is 0 or less.
                        if (StringUtil.valid(goods_num_text.getText().toString().trim())) {
                            prenum = Long.parseLong(goods_num_text.getText().toString().trim());
                        }
                        if (prenum < ci.getOrderQuantity()) {
                            Toast.makeText(getActivity(), "数量小于起订量～", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The part above orderQuantity must be whole batches: with orderQuantity
                        // 10 and batchQuantity 5, 25 passes and 23 is refused.
                        if (0 != (prenum - ci.getOrderQuantity()) % ci.getBatchQuantity()) {
                            Toast.makeText(getActivity(), "超出部分须按照" + ci.getBatchQuantity() + "的倍数购买", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (StringUtil.valid(ci.getStoreName(), true) && prenum > ci.getStock()) {
                            YDToast.toastShort("超出可购买数量！");
                            return;
                        }
                        final long realNum = prenum;
                        // diffNum is negative when the quantity drops, so the later total and
                        // cartCount updates handle both directions.
                        final long diffNum = realNum - old_num;
                        // The activityType 4 and isZc 1 stock rules are checked only at this
                        // point, after the storeName rule.
                        if (ci.getActivityType() == 4 && (realNum > ci.getStock() || realNum > ci.getPerLimit())) {
                            YDToast.toastShort("超出可购买数量！");
                            return;
                        }
                        if (ci.getIsZc() == 1 && realNum > ci.getStock()) {
                            YDToast.toastShort("超出可购买数量！");
                            return;
                        }
                        Api mobbatch_add_cart_api = new Api(getActivity(), new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                LogApi.DebugLog("test", "responseInfo = " + responseInfo.result);
                                try {
                                    JSONObject json = new JSONObject(responseInfo.result);
                                    if (json.has("code") && json.getInt("code") == 0) {
                                        // The row takes the text field's content at reply time as
                                        // its new num.
                                        ci.setNum(goods_num_text.getText().toString().trim());
                                        if (ci.getIsLadder() == 1 && ci.getLadderList() != null && ci.getLadderList().size() > 0) {
                                            if (ci.ischeck()) {
                                                DecimalFormat df = new DecimalFormat("#0.00");
                                                double oldmoney = Double.parseDouble(ci.getSalePrice()) * old_num;
                                                total -= oldmoney;
                                                for (LadderEntity entity : ci.getLadderList()) {
                                                    if (((Integer.parseInt(ci.getNum())) >= entity.getNum()) &&
                                                            (entity.getMaxNum() == null || Integer.parseInt(ci.getNum()) <= Integer.parseInt(entity.getMaxNum()))) {
                                                        ci.setSalePrice(entity.getLadderPrice());
                                                        break;
                                                    }
                                                }
                                                double newmoney = Double.parseDouble(ci.getSalePrice()) * realNum;
                                                total += newmoney;
                                                String total_s = getString(R.string.cart_total, df.format(total));
                                                cart_total_text.setText(total_s);
                                                cartCount += (int) diffNum;
                                                if (cartCount > 99) {
                                                    balance_text.setText(getResources()
                                                            .getString(R.string.cart_balance) + "(99+)");
                                                } else {
                                                    balance_text.setText(getResources().getString(
                                                            R.string.cart_balance)
                                                            + "(" + cartCount + ")");
                                                }
                                            }
                                        } else {
                                            if (ci.ischeck()) {
                                                DecimalFormat df = new DecimalFormat(
                                                        "#0.00");
                                                // Non-ladder rows adjust by the difference: going
                                                // from 10 to 15 at '2.00' adds 10.00, and going from
                                                // 15 to 10 takes it off.
                                                double money = Double
                                                        .parseDouble(ci
                                                                .getSalePrice()) * (diffNum);
                                                total += money;
                                                String total_s = getString(
                                                        R.string.cart_total,
                                                        df.format(total));
                                                cart_total_text
                                                        .setText(total_s);
                                                cartCount += (int) diffNum;
                                                if (cartCount > 99) {
                                                    balance_text.setText(getResources()
                                                            .getString(R.string.cart_balance) + "(99+)");
                                                } else {
                                                    balance_text.setText(getResources().getString(
                                                            R.string.cart_balance)
                                                            + "(" + cartCount + ")");
                                                }
                                            }
                                        }

                                        if (getActivity() instanceof MainActivity) {
                                            ((MainActivity) getActivity()).getCartNum();
                                        }
                                        cla.notifyDataSetChanged();
                                        // Only success closes the dialog; a non-zero code shows
                                        // msg and leaves the dialog open.
                                        dialog.dismiss();
                                    } else {
                                        YDToast.toastShort(json.getString("msg"));
                                    }
                                } catch (JSONException e) {
                                }
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                LogApi.DebugLog("test", "s = " + msg);
                            }
                        });
                        // realNum, the validated absolute quantity, is what is sent.
                        mobbatch_add_cart_api.mobbatch_add_cart(PreferenceUtil.getString("dealerId", ""), ci.getId(), realNum + "");


                    }
                });
        Window mWindow = dialog.getWindow();
        mWindow.setContentView(linearLayout);
        mWindow.setBackgroundDrawableResource(android.R.color.transparent);

        // 弹出软键盘
        final InputMethodManager imm = (InputMethodManager) goods_num_text
                .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is requested 100 ms later on a java.util.Timer thread, after the dialog has
        // been shown and the field has asked for focus.
        new Timer().schedule(new TimerTask() {
            public void run() {
                imm.showSoftInput(goods_num_text, 0);
            }

        }, 100);
    }

    /**
     * 实现接受广播的内部类
     */
    class LocalReceiver extends BroadcastReceiver {

        /**
         * ORDER_OK fires the Weex 'addCart' event, but only while the fragment is added. Any other
         * action registered in initView, namely 'cartPage', must carry a 'params' JSON extra with
         * a 'type': 'login' runs jumpLoginOrAuth, 'refresh_cart' asks a MainActivity host for
         * getCartNum, and other types do nothing.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ORDER_OK)) {
                LogApi.DebugLog("receive===", "action==" + intent.getAction()
                        + "==isAdded()==" + isAdded());
                if (CartFragment.this.isAdded()) {
                    Map<String, Object> options = new HashMap<>();
                    mWXSDKInstance.fireGlobalEventCallback("addCart", options);
                }
            }else {
                com.alibaba.fastjson.JSONObject param = JSON.parseObject(intent.getStringExtra("params"));
                if (param.getString("type").equals("login")) {
                    CartFragment.this.jumpLoginOrAuth();
                } else if (param.getString("type").equals("refresh_cart") && getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).getCartNum();
                }
            }
        }

    }

    /**
     * Empties both lists after a successful clear and puts the counters, the select-all button and
     * the balance button back to their empty state, ending with the empty layout shown.
     */
    private void clearCart() {
        chooseList.clear();
        cartItems.clear();
        cla.notifyDataSetChanged();
        cart_null_layout.setVisibility(View.GONE);
        total = 0;
        cartCount = 0;
        cart_total_text.setText("");
        isAllSelect = false;
        choose_button
                .setBackgroundResource(R.drawable.cart_no_choose);
        balance_layout
                .setBackgroundColor(getResources()
                        .getColor(R.color.color_gray_cart));
        balance_layout.setClickable(false);
        balance_text.setText(getResources().getString(
                R.string.cart_balance));
        cart_null_layout.setVisibility(View.VISIBLE);
    }

    /**
     * Removes every row whose id equals id, recomputes the can-select flags, drops the '早市' title
     * once no row carries that titleName, and finally removes the id from chooseList. total and
     * cartCount are left as they are.
     */
    private void delOneItem(String id) {
        // The iterator's remove lets rows be dropped while the list is being walked.
        for (Iterator<CartItem> it = cartItems.iterator(); it.hasNext(); ) {
            CartItem ci = it.next();
            if (StringUtil.valid(ci.getId()) && ci.getId().equals(id)) {
                it.remove();
            }
        }

        queryMorningTitleCanSelect();
        // 无本组项目后置空本组
        if (!hasItemGoods("早市")) {
            // Index removal is harmless here because the loop breaks right after it, so size1 is
            // never used past the change.
            int size1 = cartItems.size();
            for (int j = 0; j < size1; j++) {
                if (cartItems.get(j).isTitle()
                        && "早市".equals(cartItems.get(j).getGoodsName())) {
                    cartItems.remove(j);
                    cla.notifyDataSetChanged();

                    break;
                }
            }
        }

        cla.notifyDataSetChanged();

        // The selection is pruned after the rows, matching by the same id test.
        for (Iterator<CartItem> it = chooseList.iterator(); it.hasNext(); ) {
            CartItem ci = it.next();
            if (StringUtil.valid(ci.getId()) && ci.getId().equals(id)) {
                it.remove();
            }
        }
    }

    /**
     * Removes the chosen rows after a successful delete. A chosen package header (activityType 3)
     * also takes out every row with the same packageId, which covers its goods and bottom rows.
     * Totals and selection are then reset, the can-select flags recomputed, and the '早市', '京满仓'
     * and '团购' titles removed once no row with that titleName remains.
     */
    private void delChoose(boolean isSetColor) {
        int size = chooseList.size();
        // 做全选的删除商品操作
        for (int i = 0; i < size; i++) {
            // remove(Object) drops the first row that CartItem's equals matches.
            cartItems.remove(chooseList.get(i));

            if (chooseList.get(i).getActivityType() == 3) {
                for (Iterator<CartItem> it = cartItems.iterator(); it
                        .hasNext(); ) {
                    CartItem ci = it.next();
                    if (ci.getPackageId() != null && ci.getPackageId().equals(chooseList.get(i).getPackageId())) {
                        it.remove();
                    }
                }
            }
        }
        // hasNoGoods is true when only title rows remain, or none at all.
        if (hasNoGoods()) {
            cart_null_layout.setVisibility(View.VISIBLE);
        } else {
            cart_null_layout.setVisibility(View.GONE);
        }
        total = 0;
        cart_total_text.setText("");
        cla.notifyDataSetChanged();

        chooseList.clear();
        cartCount = 0;
        isAllSelect = false;
        choose_button
                .setBackgroundResource(R.drawable.cart_no_choose);
        // isSetColor true also greys and disables the balance button and resets its label.
        if (isSetColor) {
            balance_layout.setBackgroundColor(getResources().getColor(
                    R.color.color_gray_cart));
            balance_layout.setClickable(false);
            balance_text.setText(getResources().getString(
                    R.string.cart_balance));
        }

        // Flags are recomputed after removal, so a title whose last selectable goods row was
        // deleted is marked not selectable.
        queryMorningTitleCanSelect();

        // 无本组项目后置空本组
        if (!hasItemGoods("早市")) {
            int size1 = cartItems.size();
            for (int j = 0; j < size1; j++) {
                if (cartItems.get(j).isTitle()
                        && "早市".equals(cartItems.get(j).getGoodsName())) {
                    cartItems.remove(j);
                    cla.notifyDataSetChanged();

                    break;
                }
            }
        }

        // 无本组项目后置空本组
        if (!hasItemGoods("京满仓")) {
            // Same title cleanup as above, for the '京满仓' group.
            int size1 = cartItems.size();
            for (int j = 0; j < size1; j++) {
                if (cartItems.get(j).isTitle()
                        && "京满仓".equals(cartItems.get(j).getGoodsName())) {
                    cartItems.remove(j);
                    cla.notifyDataSetChanged();

                    break;
                }
            }
        }
        // 无本组项目后置空本组
        if (!hasItemGoods("团购")) {
            int size1 = cartItems.size();
            for (int j = 0; j < size1; j++) {
                if (cartItems.get(j).isTitle()
                        && "团购".equals(cartItems.get(j).getGoodsName())) {
                    cartItems.remove(j);
                    cla.notifyDataSetChanged();

                    break;
                }
            }
        }
    }

    /**
     * True when at least one row has titleName equal to type. Group titles get no titleName from
     * init and package rows carry the package id, so only ordinary goods of that group count.
     */
    private boolean hasItemGoods(String type) {
        int size = cartItems.size();
        int flag = 0;
        for (int i = 0; i < size; i++) {
            if (type.equals(cartItems.get(i).getTitleName())) {
                flag++;
            }
        }
        return flag > 0;
    }

    /**
     * True unless some row is not a title; bottom rows count as non-title, and an empty list
     * returns true.
     */
    private boolean hasNoGoods() {// 判断购物车是否只剩表头
        int size = cartItems.size();
        boolean flag = true;
        for (int i = 0; i < size; i++) {
            if (!cartItems.get(i).isTitle()) {
                flag = false;
            }
        }
        return flag;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when initView never ran; otherwise the receiver is unregistered from the manager it
        // was registered with.
        if (null != localBroadcastManager) {
            localBroadcastManager.unregisterReceiver(localReceiver);
        }
    }

    /**
     * 修改套餐数量，套餐内商品数量按各自的单套数量换算
     */
    public void setNumDialogPackage(final CartItem ci) {
        // Quantity dialog for a package header. It steps and validates like setNumDialog but
        // applies no stock rules, and on success it rescales every row with the same titleName:
        // rows with numOriginal get the new count times numOriginal, the others the count itself.
        // With numOriginal '3' and a new count of 4, a goods row gets num 12.
        final int old_num = Integer.parseInt(ci.getNum().trim());
        LogApi.DebugLog("test", "setNum");
        final Dialog dialog = new Dialog(getActivity());
        dialog.show();
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(
                getActivity()).inflate(R.layout.set_num_dialog, null);
        final EditText goods_num_text = (EditText) linearLayout
                .findViewById(R.id.goods_num_text);
        goods_num_text.setText(old_num + "");

        // 输入框获取焦点
        goods_num_text.setFocusable(true);
        goods_num_text.setFocusableInTouchMode(true);
        goods_num_text.requestFocus();
        ((ImageView) linearLayout.findViewById(R.id.sub_button))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LogApi.DebugLog("test", "－");
                        String s = goods_num_text.getText().toString().trim();
                        if (s.length() < 1) {
                            s = "1";
                            goods_num_text.setText("1" + "");
                        }
                        long old = Long.parseLong(s);

                        // There is no early minimum check here; a result below orderQuantity just
                        // shows a toast and leaves the field.
                        int i = (int) ((old - ci.getOrderQuantity()) % ci
                                .getBatchQuantity());
                        long num = 0;
                        if (i == 0) {
                            num = old - ci.getBatchQuantity();
                        } else {
                            num = old - i;
                        }
                        if (num >= ci.getOrderQuantity()) {
                            goods_num_text.setText(num + "");
                        } else {
                            Toast.makeText(getActivity(), "数量小于起订量～", Toast.LENGTH_SHORT).show();

                        }
                        goods_num_text.setSelection(goods_num_text.getText()
                                .toString().trim().length());
                    }
                });
        ((ImageView) linearLayout.findViewById(R.id.add_button))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LogApi.DebugLog("test", "+");
                        String s = goods_num_text.getText().toString().trim();
                        if (s.length() < 1) {
                            s = "0";
                        }
                        long old = Long.parseLong(s);
                        int i = (int) ((old - ci.getOrderQuantity()) % ci
                                .getBatchQuantity());
                        long num = 0;
                        // Same stepping as setNumDialog's plus button, without the storeName stock
                        // rule.
                        if (old < ci.getOrderQuantity()) {
                            num = ci.getOrderQuantity();
                        } else if (i == 0) {
                            num = old + ci.getBatchQuantity();
                        } else if (i < 0) {
                            num = old - i;
                        } else {
                            num = old + ci.getBatchQuantity() - i;
                        }
                        goods_num_text.setText(num + "");
                        goods_num_text.setSelection(goods_num_text.getText()
                                .toString().trim().length());
                    }
                });
        ((Button) linearLayout.findViewById(R.id.cancel_button))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                    }
                });
        ((Button) linearLayout.findViewById(R.id.ok_button))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 购买数量不能小于起订量
                        long prenum = 0;
                        if (StringUtil.valid(goods_num_text.getText().toString().trim())) {
                            prenum = Long.parseLong(goods_num_text.getText()
                                    .toString().trim());
                        }
                        if (prenum < ci.getOrderQuantity()) {
                            Toast.makeText(getActivity(), "数量小于起订量～", Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        }
                        // Same whole-batch rule as setNumDialog: with orderQuantity 1 and
                        // batchQuantity 1, as set for package headers by init, every count from 1
                        // up passes.
                        if (0 != (prenum - ci.getOrderQuantity())
                                % ci.getBatchQuantity()) {
                            Toast.makeText(
                                    getActivity(),
                                    "超出部分须按照" + ci.getBatchQuantity()
                                            + "的倍数购买", Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        }
                        LogApi.DebugLog("test", "ci = " + ci.getSellerGoodsId());

                        // diffNum is the change in package count; the header's salePrice times
                        // diffNum is added to total.
                        final long diffNum = prenum - old_num;
                        Api mobbatch_add_cart_api = new Api(getActivity(),
                                new RequestCallBack<String>() {

                                    @Override
                                    public void onSuccess(
                                            ResponseInfo<String> responseInfo) {
                                        LogApi.DebugLog(
                                                "test",
                                                "responseInfo = "
                                                        + responseInfo.result);
                                        try {
                                            JSONObject json = new JSONObject(
                                                    responseInfo.result);
                                            if (json.has("code")
                                                    && 0 == json.getInt("code")) {
                                                ci.setNum(goods_num_text.getText()
                                                        .toString().trim());
                                                int size = cartItems.size();

                                                for (int i = 0; i < size; i++) {
                                                    // The header, its goods and its bottom row all hold
                                                    // the package entry id as titleName, so all of them
                                                    // match; ci.getTitleName() must not be null.
                                                    if (ci.getTitleName()
                                                            .equals(cartItems
                                                                    .get(i)
                                                                    .getTitleName())) {
                                                        if (StringUtil.valid(cartItems
                                                                .get(i).getNumOriginal(), true)) {
                                                            cartItems.get(i)
                                                                    .setNum(Integer
                                                                            .valueOf(goods_num_text
                                                                                    .getText()
                                                                                    .toString()
                                                                                    .trim())
                                                                            * Integer.valueOf(cartItems
                                                                            .get(i)
                                                                            .getNumOriginal()) + ""); // 换算
                                                        } else {
                                                            cartItems
                                                                    .get(i)
                                                                    .setNum(goods_num_text
                                                                            .getText()
                                                                            .toString()
                                                                            .trim()); // 无单套数量，直接赋值
                                                        }
                                                    }
                                                }
                                                // Only the header's own price is priced in; the
                                                // goods rows' nums change for display but not the
                                                // total.
                                                if (ci.ischeck()) {
                                                    DecimalFormat df = new DecimalFormat(
                                                            "#0.00");
                                                    double money = Double
                                                            .parseDouble(ci
                                                                    .getSalePrice()) * (diffNum); // 差额计算总金额
                                                    total += money;
                                                    String total_s = getString(
                                                            R.string.cart_total,
                                                            df.format(total));
                                                    cart_total_text
                                                            .setText(total_s);
                                                    cartCount += (int) diffNum;
                                                    if (cartCount > 99) {
                                                        balance_text.setText(getResources()
                                                                .getString(R.string.cart_balance) + "(99+)");
                                                    } else {
                                                        balance_text.setText(getResources().getString(
                                                                R.string.cart_balance)
                                                                + "(" + cartCount + ")");
                                                    }
                                                }
                                                if (getActivity() instanceof MainActivity) {
                                                    ((MainActivity) getActivity())
                                                            .getCartNum();
                                                }
                                                cla.notifyDataSetChanged();
                                                // A non-zero code leaves the dialog open and shows
                                                // nothing.
                                                dialog.dismiss();

                                            }
                                        } catch (JSONException e) {
                                        }
                                    }

                                    @Override
                                    public void onFailure(HttpException error,
                                                          String msg) {
                                        LogApi.DebugLog("test", "s = " + msg);
                                    }
                                });
                        // prenum, the validated package count, is sent as the header's new
                        // absolute quantity.
                        mobbatch_add_cart_api
                                .mobbatch_add_cart(PreferenceUtil
                                        .getString("dealerId", ""), ci
                                        .getId(), prenum + "");



                    }
                });
        Window mWindow = dialog.getWindow();
        mWindow.setContentView(linearLayout);
        mWindow.setBackgroundDrawableResource(android.R.color.transparent);

        // 弹出软键盘
        final InputMethodManager imm = (InputMethodManager) goods_num_text
                .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Same delayed keyboard request as in setNumDialog.
        new Timer().schedule(new TimerTask() {
            public void run() {
                imm.showSoftInput(goods_num_text, 0);
            }

        }, 100);

    }
}
