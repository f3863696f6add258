/*
 * Shows the pre-start or ended screen of a live session, chosen by the "status" intent extra,
 * along with the goods recommended for the session whose "id" extra is passed in. onCreate binds
 * views, initView picks the panel and wires the list adapter, and initData fetches the
 * recommendations into the shared mData list that the adapter displays. Tapping add-to-cart on a
 * list row opens setNumDialog, a bottom dialog for choosing a warehouse and a quantity. A quantity
 * must equal the order minimum plus whole batches before add_cart is sent, and a
 * "kNotificationAddCart" local broadcast announces success. The title bar closes the screen or,
 * once data has loaded, shares the session link to WeChat.
 */
package net.bravitec.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hhl.library.FlowTagLayout;
import com.hhl.library.OnTagClickListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.bravitec.extend.ScrollViewExtend;
import net.bravitec.extend.WareHouseAdapter;
import net.bravitec.extend.listview.LiveRecommendGoodsAdapter;
import net.bravitec.http.Api;
import net.bravitec.model.GoodsListItem;
import net.bravitec.model.LiveRecommendEntity;
import net.bravitec.model.LiveRecommendGood;
import net.bravitec.model.WarehouseEntity;
import net.bravitec.myview.ListViewForScrollView;
import net.bravitec.util.BitmapHelp;
import net.bravitec.util.LogApi;
import net.bravitec.util.ResponseUtils;
import net.bravitec.util.ShowLoading;
import net.bravitec.util.StringUtil;
import net.bravitec.util.UserInfoManager;
import net.bravitec.util.YDToast;

import org.json.JSONException;
import org.json.JSONObject;

public class TCLivePreOrEndActivity extends BaseActivity {

    /**
     * Set to this activity in onCreate before initView runs, because the adapter, dialogs, toasts
     * and Api calls built later all take it.
     */
    private Context context;
    @BindView(R.id.titlebar_bt_close)
    ImageButton titlebarBtClose;
    @BindView(R.id.titlebar_tv_title)
    TextView titlebarTvTitle;
    @BindView(R.id.titlebar_bt_right)
    ImageButton titlebarBtRight;
    @BindView(R.id.live_pre_body_view)
    ImageView livePreBodyView;
    @BindView(R.id.live_pre_begin_txt)
    TextView livePreBeginTxt;
    @BindView(R.id.live_pre_time_txt)
    TextView livePreTimeTxt;
    @BindView(R.id.live_pre_rcommend_goods_list)
    ListViewForScrollView livePreRcommendGoodsList;
    @BindView(R.id.home_scrollview)
    ScrollViewExtend homeScrollview;

    private LiveRecommendGoodsAdapter liveRecommendGoodsAdapter;
    /**
     * Backing list owned by liveRecommendGoodsAdapter; initData clears and refills it in place and
     * then notifies the adapter, so the list object itself must not be replaced.
     */
    private List<GoodsListItem> mData = new ArrayList<>();
    /**
     * Stays null until initData succeeds; the share button checks it and refuses to share while it
     * is null.
     */
    private LiveRecommendEntity liveRecommendEntity;
    /**
     * Live session id from the "id" extra, 0 when the extra is absent; sent as a string to
     * get_live_recommend_goods.
     */
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, otherwise it
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_tclive_pre_or_end);
        // Binding must follow setContentView so the annotated views exist in the inflated layout.
        ButterKnife.bind(this);
        context = this;
        // initView must run before initData, since initData's success callback notifies the
        // adapter created there.
        initView();
        initData();
    }

    /**
     * Raw "status" extra; only the exact value "3" selects the ended panel.
     */
    private String status;
    private View endView, preView;

    private void initView() {
        status = getIntent().getStringExtra("status");
        id = getIntent().getIntExtra("id", 0);
        endView = findViewById(R.id.live_end_view);
        preView = findViewById(R.id.live_pre_view);
        // A missing or invalid status, or any value other than "3", falls through to the pre-start
        // panel. The other panel is not touched here, so its visibility is whatever the layout
        // declares.
        if (StringUtil.valid(status) && status.equals("3")) {
            endView.setVisibility(View.VISIBLE);
        } else {
            preView.setVisibility(View.VISIBLE);
        }

        liveRecommendGoodsAdapter = new LiveRecommendGoodsAdapter(context, mData);
        livePreRcommendGoodsList.setAdapter(liveRecommendGoodsAdapter);
        // The adapter reports the tapped row's item, and the quantity dialog opens for that item.
        liveRecommendGoodsAdapter.setAddCartListener(new LiveRecommendGoodsAdapter.AddCartInterface() {
            @Override
            public void addCart(GoodsListItem item) {
                setNumDialog(item);
            }
        });
    }

    /**
     * Builds a resized-image URL by inserting "!400400" before the extension, e.g. "a/b.jpg"
     * becomes "a/b!400400.jpg". Only the text before the first ".jpg" or ".png" is kept; a name
     * containing both ends up with the ".png" form, and a name with neither yields an empty
     * string.
     */
    private String getImage(String jpg) {
        String result = "";
        if (jpg.contains(".jpg")) {
            result = jpg.split("\\.jpg")[0] + "!400400.jpg";
        }
        if (jpg.contains(".png")) {
            result = jpg.split("\\.png")[0] + "!400400.png";
        }
        return result;
    }

    /**
     * Builds and shows the add-to-cart dialog for one item. With warehouse stores the price shows
     * as a "from" price and confirm stays disabled until a store tag is tapped, which fills in
     * that store's price, stock and id. Without stores the item's own stock is shown and no store
     * is needed. The minus and plus buttons step the quantity along the grid of order minimum plus
     * whole batch multiples, and confirm checks that grid again before calling add_cart.
     */
    public void setNumDialog(final GoodsListItem item) {
        final int[] stock = new int[1];
        stock[0] = 0;
        // The item's order minimum is the starting amount, and it is restored each time a store is
        // picked.
        final int oldNum = item.getOrderQuantity();
        LogApi.DebugLog("test", "setNum");
        final Dialog dialog = new Dialog(this);
        final EditText goodsNumText;
        final TextView goodsPrice;
        // One-element array so the tag-click listener can record the chosen store id for the
        // confirm listener; it stays empty when the item has no stores, and add_cart then receives
        // the empty id.
        final String[] storeId = {""};
        // The dialog is shown before its content exists; the window setup at the end of this
        // method replaces its content and layout.
        dialog.show();
        LinearLayout inflate = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.join_cart_dialog, null);
        Button okButton = (Button) inflate.findViewById(R.id.cart_dialog_add_button);
        goodsNumText = (EditText) inflate.findViewById(R.id.goods_num_text);
        goodsPrice = (TextView) inflate.findViewById(R.id.add_cart_goods_price);
        ScrollView warehouseScroll = (ScrollView) inflate.findViewById(R.id.warehouse_scroll);
        FlowTagLayout warehouseLayout = (FlowTagLayout) inflate.findViewById(R.id.warehouse_layout);
        TextView goodsDialogStock = (TextView) inflate.findViewById(R.id.goods_dialog_stock);
        TextView orderQuantityText = (TextView) inflate.findViewById(R.id.orderQuantity_text);
        TextView batchQuantityText = (TextView) inflate.findViewById(R.id.batchQuantity_text);
        ImageView goodsDialogImg = (ImageView) inflate.findViewById(R.id.goods_dialog_img);
        TextView goodsDialogName = (TextView) inflate.findViewById(R.id.goods_dialog_name);
        TextView goodsDialogBuyno = (TextView) inflate.findViewById(R.id.goods_dialog_buyno);

        // The dialog image loads from the resized URL that getImage derives.
        BitmapHelp.display(context, getImage(item.getImage()), goodsDialogImg);
        goodsDialogName.setText(item.getTitle());
        goodsDialogBuyno.setText("订货号:" + item.getBuyNo());
        orderQuantityText.setText("起订量:" + item.getOrderQuantity() + item.getMeasure());
        batchQuantityText.setText("批量:" + item.getBatchQuantity() + item.getMeasure());
        goodsNumText.setText("" + oldNum);
        goodsNumText.setFocusable(true);
        goodsNumText.setFocusableInTouchMode(true);
        goodsNumText.requestFocus();
        // Two fixed decimals, e.g. a price of "12.5" is shown as "12.50"; parseDouble throws if
        // the price text is not numeric.
        DecimalFormat df = new DecimalFormat("#0.00");
        String price = df.format(Double.parseDouble(item.getPrice()));
        if (item.getStores() != null && item.getStores().size() > 0) {//有可售
            String lowPrice = "¥" + price + "起";//最低价格
            Spannable WordtoSpan = new SpannableString(lowPrice);
            // Only the trailing character of the "from" label is drawn at 70% size.
            WordtoSpan.setSpan(new RelativeSizeSpan(0.7f), lowPrice.length() - 1, lowPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            goodsPrice.setText(WordtoSpan);
            goodsPrice.setVisibility(View.VISIBLE);
            goodsDialogStock.setText("库存:请选择仓库");
            warehouseScroll.setVisibility(View.VISIBLE);
            // Confirm stays disabled until a store is selected below, since storeId would
            // otherwise still be empty.
            okButton.setEnabled(false);
            okButton.setBackgroundResource(R.color.exchange_button_no);
            final List<WarehouseEntity> stores = new ArrayList<>();
            final WareHouseAdapter wareHouseAdapter = new WareHouseAdapter(context, stores, item.getMeasure());
            warehouseLayout.setAdapter(wareHouseAdapter);
            // The adapter was built over the empty stores list, so filling that same list now and
            // calling notifyDataSetChanged shows the copied stores; every selection flag is
            // cleared and the stock is summed first.
            stores.addAll(item.getStores());
            int size = 0;
            for (WarehouseEntity warehouseEntity : stores) {
                warehouseEntity.setSelect(false);
                size += warehouseEntity.getStock();
            }
            wareHouseAdapter.notifyDataSetChanged();
            // A total stock below 1 across all stores relabels the button as waiting for restock.
            if (size < 1) {
                okButton.setText("等待补货");
                okButton.setEnabled(false);
                okButton.setBackgroundResource(R.color.exchange_button_no);
            }
            warehouseLayout.setOnTagClickListener(new OnTagClickListener() {
                @Override
                public void onItemClick(FlowTagLayout parent, View view, int position) {
                    goodsPrice.setText("¥" + stores.get(position).getPrice());
                    stock[0] = stores.get(position).getStock();
                    goodsDialogStock.setText("库存:" + stores.get(position).getStock() + item.getMeasure());
                    for (WarehouseEntity warehouseEntity : stores) {
                        warehouseEntity.setSelect(false);
                    }
                    stores.get(position).setSelect(true);
                    storeId[0] = stores.get(position).getDealerStoreId();
                    wareHouseAdapter.notifyDataSetChanged();
                    goodsNumText.setText("" + oldNum);
                    okButton.setEnabled(true);
                    okButton.setBackgroundResource(R.color.color_button_red);
                }
            });
        } else {
            // A negative stock value is shown as an ask-for-details label instead of a number;
            // parseInt throws if the stock text is not an integer.
            if (Integer.parseInt(item.getStock()) < 0) {
                goodsDialogStock.setText("库存:请咨询");
            } else {
                goodsDialogStock.setText("库存:" + item.getStock() + item.getMeasure());
            }
            String lowPrice = "¥" + price;//最低价格
            Spannable WordtoSpan = new SpannableString(lowPrice);
            // Here the currency sign, the first character, is the part shrunk to 70%.
            WordtoSpan.setSpan(new RelativeSizeSpan(0.7f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            goodsPrice.setText(WordtoSpan);
            goodsPrice.setVisibility(View.VISIBLE);
        }
        // For items with isZc equal to 1, zero stock or a zero sale price disables confirm; the
        // sale-price check runs second, so its label wins when both hold.
        if (item.getIsZc() == 1) {
            if (Integer.parseInt(item.getStock()) == 0) {
                okButton.setText("等待补货");
                okButton.setEnabled(false);
                okButton.setBackgroundResource(R.color.exchange_button_no);
            }
            if (Double.parseDouble(item.getSalePrice()) == 0) {
                okButton.setText("即将上线");
                okButton.setEnabled(false);
                okButton.setBackgroundResource(R.color.exchange_button_no);
            }
        }
        ImageView subButton = (ImageView) inflate.findViewById(R.id.sub_button);
        // Final copy so the anonymous listener can read the field.
        final EditText finalGoodsNumText = goodsNumText;
        subButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogApi.DebugLog("test", "－");
                int x;
                long num;
                String s = finalGoodsNumText.getText().toString().trim();
                // An empty field is treated as 1 and written back before stepping down.
                if (s.length() < 1) {
                    s = "1";
                    finalGoodsNumText.setText(1 + "");
                }
                num = Long.parseLong(s);
                // x is how far the amount sits above the last full batch step counted from the
                // minimum. With minimum 10 and batch 5: 22 gives x = 2 and steps to 20, 20 gives x
                // = 0 and steps to 15, and 10 would become 5, so the field stays unchanged and a
                // below-minimum toast shows. Java's remainder keeps the sign, so an amount under
                // the minimum gives a negative x and subtracting it moves up, e.g. 8 becomes 10.
                x = (int) ((num - item.getOrderQuantity()) % item.getBatchQuantity());
                if (x == 0) {
                    num -= item.getBatchQuantity();
                } else {
                    num -= x;
                }
                if (num >= item.getOrderQuantity()) {
                    finalGoodsNumText.setText("" + num);
                } else {
                    Toast.makeText(context, "数量小于起订量～", Toast.LENGTH_SHORT).show();
                }
                // Keeps the cursor at the end of the rewritten number.
                finalGoodsNumText.setSelection(finalGoodsNumText.getText().toString().trim().length());
            }
        });
        ImageView addButton = (ImageView) inflate.findViewById(R.id.add_button);
        final EditText finalGoodsNumText1 = goodsNumText;
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int x;
                LogApi.DebugLog("test", "+");
                String s = finalGoodsNumText1.getText().toString().trim();
                // An empty field counts as 0, which is below the minimum, so it becomes the
                // minimum.
                if (s.length() < 1) {
                    s = "0";
                }
                long num;
                num = Long.parseLong(s);
                // Same offset as the minus button. With minimum 10 and batch 5, an amount below 10
                // jumps to 10, 15 goes to 20, and 12 rounds up to 15.
                x = (int) ((num - item.getOrderQuantity()) % item.getBatchQuantity());
                if (num < item.getOrderQuantity()) {
                    num = item.getOrderQuantity();
                } else if (x == 0) {
                    num += item.getBatchQuantity();
                } else if (x < 0) {
                    num -= x;
                } else {
                    num = num + item.getBatchQuantity() - x;
                }
                finalGoodsNumText1.setText("" + num);
                finalGoodsNumText1.setSelection(finalGoodsNumText1.getText().toString().trim().length());
            }
        });

        ImageView goodsDialogClose = (ImageView) inflate.findViewById(R.id.goods_dialog_close);
        final Dialog finalDialog = dialog;
        goodsDialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalDialog.dismiss();
            }
        });
        // Confirm checks the typed amount again, since the field can be edited directly. With
        // minimum 10 and batch 5, 15 passes while 8 and 17 are rejected with toasts and nothing is
        // sent.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String numText = finalGoodsNumText.getText().toString().trim();
                if (numText.length() < 1) {
                    Toast.makeText(context, "请先输入购买数量", Toast.LENGTH_SHORT).show();
                    return;
                }
                long num = Long.parseLong(numText);
                if (num - item.getOrderQuantity() < 0) {
                    Toast.makeText(context, "数量小于起订量～", Toast.LENGTH_SHORT).show();
                    return;
                } else if ((num - item.getOrderQuantity()) % item.getBatchQuantity() != 0) {
                    Toast.makeText(context, "超出部分须按照" + item.getBatchQuantity() + "的倍数购买", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A response whose "code" is 0 closes the dialog and sends the local
                // "kNotificationAddCart" broadcast. Any other code shows the server message, and
                // unparsable JSON or a network failure shows a retry toast while the dialog stays
                // open. The call passes the dealer id, goods id, amount and selected store id,
                // with the other fields empty or 0.
                new Api(context, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogApi.DebugLog("test", "responseInfo = " + responseInfo.result);
                        try {
                            JSONObject object = new JSONObject(responseInfo.result);
                            if (object.has("code") && object.getInt("code") == 0) {
                                Toast.makeText(context, "添加成功", Toast.LENGTH_SHORT).show();
                                Intent broadcast = new Intent("kNotificationAddCart");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(broadcast);
                                dialog.dismiss();
                            } else {
                                YDToast.toastShort(ResponseUtils.getMessage(responseInfo.result));
                            }
                        } catch (JSONException e) {
                            Toast.makeText(context, "购物车添加失败，请重试", Toast.LENGTH_SHORT).show();

                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        LogApi.DebugLog("test", "s = " + s);
                        Toast.makeText(context, "购物车添加失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                }).add_cart(UserInfoManager.getUserInfoManager().getDealerId(), item.getSellerGoodsId(),
                        "", "", num + "", 0, "", storeId[0]);
            }
        });


        // Turns the dialog into a bottom sheet: its content is replaced by the inflated layout, it
        // is pinned to the bottom with decor padding removed and a transparent background, and its
        // width is set to the full screen width in pixels.
        Window window = dialog.getWindow();
        window.setContentView(inflate);
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = dm.widthPixels;
        window.setAttributes(params);
    }

    /**
     * Alternative add-to-cart dialog for a LiveRecommendGood. A user who is not logged in is sent
     * to LoginActivity with request code 1002 instead, and onActivityResult refreshes the list on
     * return. Non-positive minimum or batch values are rejected up front, which also keeps the
     * modulo steps below from dividing by zero. There is no warehouse choice, so add_cart gets an
     * empty store id.
     */
    private void addToCart(final LiveRecommendGood liveRecommendGood) {
        if (!UserInfoManager.getUserInfoManager().isLogin()) {
            Intent intent = new Intent(context, LoginActivity.class);
            startActivityForResult(intent, 1002);
            return;
        }
        if (liveRecommendGood.getOrderQuantity() <= 0 || liveRecommendGood.getBatchQuantity() <= 0) {
            YDToast.toastShort("暂时无法加入购物车");
            return;
        }
        final Dialog dialog = new Dialog(this);
        dialog.show();
        LinearLayout inflate = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.join_cart_dialog, null);
        TextView stock = (TextView) inflate.findViewById(R.id.goods_dialog_stock);
        // A stock below 1 shows an ask-for-details label; otherwise the goods_stock string
        // resource is formatted with the count and unit.
        stock.setText(liveRecommendGood.getStock() < 1 ? "库存：请咨询" : getString(R.string.goods_stock, "" + liveRecommendGood.getStock(), liveRecommendGood.getMeasure()));
        ((TextView) inflate.findViewById(R.id.orderQuantity_text)).setText("起订量:" + liveRecommendGood.getOrderQuantity() + liveRecommendGood.getMeasure());
        ((TextView) inflate.findViewById(R.id.batchQuantity_text)).setText("批量:" + liveRecommendGood.getBatchQuantity() + liveRecommendGood.getMeasure());
        final EditText goods_num_text = (EditText) inflate.findViewById(R.id.goods_num_text);
        goods_num_text.setText("" + liveRecommendGood.getOrderQuantity());
        goods_num_text.requestFocus();
        Button add_btn = (Button) inflate.findViewById(R.id.cart_dialog_add_button);
        add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (goods_num_text.getText().toString().trim().length() < 1) {
                    Toast.makeText(context, "请先输入购买数量", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The amount is parsed as an int here, and the same minimum-plus-batch rule is
                // enforced before sending.
                int num = Integer.parseInt(goods_num_text.getText().toString().trim());
                if (num - liveRecommendGood.getOrderQuantity() < 0) {
                    Toast.makeText(context, "数量小于起订量～", Toast.LENGTH_SHORT).show();
                    return;
                } else if ((num - liveRecommendGood.getOrderQuantity()) % liveRecommendGood.getBatchQuantity() != 0) {
                    Toast.makeText(context, "超出部分须按照" + liveRecommendGood.getBatchQuantity() + "的倍数购买", Toast.LENGTH_SHORT).show();
                    return;
                }
                new Api(context, new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogApi.DebugLog("test", responseInfo.result);
                        try {
                            JSONObject object = new JSONObject(responseInfo.result);
                            // A non-zero code shows the response's "msg" field directly, and a
                            // response without "msg" throws inside the try, so it ends in the
                            // retry toast.
                            if (object.has("code") && object.getInt("code") == 0) {
                                Toast.makeText(context, "购物车添加成功", Toast.LENGTH_SHORT).show();
                                Intent broadcast = new Intent("kNotificationAddCart");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(broadcast);
                                dialog.dismiss();
                            } else {
                                YDToast.toastShort(object.getString("msg"));
                            }
                        } catch (JSONException e) {
                            Toast.makeText(context, "购物车添加失败，请重试", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        LogApi.DebugLog("test", s);
                        Toast.makeText(context, "购物车添加失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                }).add_cart(UserInfoManager.getUserInfoManager().getDealerId(), liveRecommendGood.getSellerGoodsId(),
                        "", "", goods_num_text.getText().toString().trim(), 0, "", "");
            }
        });
        ImageView goods_dialog_close = (ImageView) inflate.findViewById(R.id.goods_dialog_close);
        goods_dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ImageView subButton = (ImageView) inflate.findViewById(R.id.sub_button);
        subButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogApi.DebugLog("test", "－");
                int x;
                long num;
                String s = goods_num_text.getText().toString().trim();
                // An empty field here falls back to the order minimum rather than 1 and then steps
                // down from it, which leaves the field at the minimum with a below-minimum toast.
                if (s.length() < 1) {
                    s = liveRecommendGood.getOrderQuantity() + "";
                    goods_num_text.setText("" + s);
                }
                num = Long.parseLong(s);
                x = (int) ((num - liveRecommendGood.getOrderQuantity()) % liveRecommendGood.getBatchQuantity());
                if (x == 0) {
                    num -= liveRecommendGood.getBatchQuantity();
                } else {
                    num -= x;
                }
                if (num >= liveRecommendGood.getOrderQuantity()) {
                    goods_num_text.setText("" + num);
                } else {
                    Toast.makeText(context, "数量小于起订量～", Toast.LENGTH_SHORT).show();
                }
                goods_num_text.setSelection(goods_num_text.getText().toString().trim().length());
            }
        });
        ImageView addButton = (ImageView) inflate.findViewById(R.id.add_button);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int x;
                LogApi.DebugLog("test", "+");
                String s = goods_num_text.getText().toString().trim();
                if (s.length() < 1) {
                    s = "0";
                }
                long num;
                num = Long.parseLong(s);
                // Same rounding as setNumDialog's plus button, e.g. minimum 10 and batch 5 turn 12
                // into 15; the offset is also logged.
                x = (int) ((num - liveRecommendGood.getOrderQuantity()) % liveRecommendGood.getBatchQuantity());
                LogApi.DebugLog("test", "x = " + x);
                if (num < liveRecommendGood.getOrderQuantity()) {
                    num = liveRecommendGood.getOrderQuantity();
                } else if (x == 0) {
                    num += liveRecommendGood.getBatchQuantity();
                } else if (x < 0) {
                    num -= x;
                } else {
                    num = num + liveRecommendGood.getBatchQuantity() - x;
                }
                goods_num_text.setText("" + num);
                goods_num_text.setSelection(goods_num_text.getText().toString().trim().length());
            }
        });
        Window window = dialog.getWindow();
        window.setContentView(inflate);
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = dm.widthPixels;
        window.setAttributes(params);
    }

    /**
     * Shows a loading indicator that both callbacks dismiss. A successful response with no entity
     * or an empty recommendation list only shows a no-data toast and leaves mData untouched. A
     * failed response shows the server message, and a network failure shows a no-network toast.
     */
    private void initData() {
        ShowLoading.showNoText(context);
        new Api(context, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (ResponseUtils.isSuccess(responseInfo.result)) {
                    liveRecommendEntity = ResponseUtils.getData(responseInfo.result, LiveRecommendEntity.class);
                    if (liveRecommendEntity == null || liveRecommendEntity.getRecommendList() == null || liveRecommendEntity.getRecommendList().size() <= 0) {
                        YDToast.toastShort("暂无数据");
                    } else {
                        mData.clear();
                        mData.addAll(liveRecommendEntity.getRecommendList());
                        liveRecommendGoodsAdapter.notifyDataSetChanged();
                    }
                } else {
                    YDToast.toastShort(ResponseUtils.getMessage(responseInfo.result));
                }
                ShowLoading.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ShowLoading.dismiss();
                YDToast.toastShort("暂无网络");
            }
        }).get_live_recommend_goods(getUserId_2(), "" + id);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1002 is the request code addToCart uses for login; the list is redrawn on return
        // whatever the result code.
        if (requestCode == 1002) {
            liveRecommendGoodsAdapter.notifyDataSetChanged();
        }
    }

    @OnClick({R.id.titlebar_bt_close, R.id.titlebar_bt_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.titlebar_bt_close:
                finish();
                break;
            case R.id.titlebar_bt_right:
                // Sharing needs the loaded entity and a share URL that passes StringUtil.valid;
                // otherwise a long toast reports an invalid link.
                if (liveRecommendEntity == null || !StringUtil.valid(liveRecommendEntity.getShareUrl(), true)) {
                    Toast.makeText(this, "分享链接无效！", Toast.LENGTH_LONG).show();
                    return;
                }
                UMWeb umWeb = new UMWeb(liveRecommendEntity.getShareUrl());
                umWeb.setTitle(liveRecommendEntity.getTitle());
                // The description falls back to the share URL when the remark does not pass
                // StringUtil.valid.
                String remark = StringUtil.valid(liveRecommendEntity.getRemark(), true) ? liveRecommendEntity.getRemark() : liveRecommendEntity.getShareUrl();
                umWeb.setDescription(remark);
                // The UMeng share panel offers only WeChat chat and WeChat Moments, and the
                // callback reports success, failure with the error message, or cancel as long
                // toasts.
                new ShareAction(this)
                        .withMedia(umWeb)
                        .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(new UMShareListener() {
                            @Override
                            public void onStart(SHARE_MEDIA share_media) {
                            }

                            @Override
                            public void onResult(SHARE_MEDIA share_media) {
                                Toast.makeText(TCLivePreOrEndActivity.this, "分享成功", Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                Toast.makeText(TCLivePreOrEndActivity.this, "分享失败" + throwable.getMessage(), Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media) {
                                Toast.makeText(TCLivePreOrEndActivity.this, "分享取消", Toast.LENGTH_LONG).show();
                            }
                        }).open();
                break;
            default:
                break;
        }
    }

}
