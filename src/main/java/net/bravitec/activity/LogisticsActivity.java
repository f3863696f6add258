/*
 * Shows shipment tracking for one order on two tabs, order logistics and invoice logistics.
 * onCreate1 binds the views, wires the tab and grid clicks, and loads the order tab through
 * getData; the right tab loads through getInvData. Both requests parse a response with code, data
 * and list into logisticsList, mark the first entry as chosen, and render it through init. init
 * fills the courier header, a timeline of tracking steps and a goods list. The static isINV flag
 * records the active tab: responses for the other tab are dropped, and init uses the flag to show
 * or hide the invoice number.
 */
package net.bravitec.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.Map;

import net.bravitec.extend.LogisticsTitleListAdapter;
import net.bravitec.extend.dialog.CustomProgressDialog;
import net.bravitec.extend.gridview.NoScrollGridView;
import net.bravitec.http.Api;
import net.bravitec.model.LogisticGoodsItem;
import net.bravitec.model.Logistics;
import net.bravitec.util.JSONUtils;
import net.bravitec.util.LogApi;
import net.bravitec.util.PreferenceUtil;
import net.bravitec.util.ShowLoading;
import net.bravitec.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;

public class LogisticsActivity extends BaseWeexActivity {
    /**
     * Intent extras captured in initView and read by getDifferentialOptions, so initView must run
     * first or the read finds null.
     */
    private Bundle bundle;

    private RelativeLayout title_left_layout,title_right_layout;
    private TextView  title_left_text,title_right_text;
    private View title_left_view,title_right_view;
    private String orderId;

    private TextView  logistics_com_text,logistics_comId_text,logistics_invId_text;
    private LinearLayout body_layout,goods_list_container,logistics_list_container,good_list,no_data_layout;
    private LayoutInflater inflater;

    private NoScrollGridView gridview_logistics_list;
    private LogisticsTitleListAdapter ltla;
    private ArrayList<Logistics> logisticsList = new ArrayList<>();
    private CustomProgressDialog dialog = null;
    /**
     * Entry whose chosen flag is set; assigned only when entry 0 of a response is parsed, so any
     * row the user can tap implies it is non-null.
     */
    private Logistics chooseLogistics;

    /**
     * Static, so it is shared by every instance of this activity; onCreate1 resets it to false so
     * the order tab starts active.
     */
    public static boolean isINV=false;

    @Override
    protected void initView() {
        bundle = getIntent().getExtras();

    }

    /**
     * Copies each top-level key of the "param" extra into opt as a string, e.g. {"page":2} puts
     * "page" -> "2"; nothing is added when StringUtil.valid rejects the string.
     */
    @Override
    protected void getDifferentialOptions(Map<String, Object> opt) {
        String jsonStr = bundle.getString("param");
        if (StringUtil.valid(jsonStr, true)) {
            JSONObject json = JSON.parseObject(jsonStr);
            for (String key : json.keySet()) {
                String value = json.getString(key);
                opt.put(key, value);
                LogApi.DebugLog("test", "跳转传递的参数===" + key + "===:" + value);
            }
        }
    }

    /**
     * Calls super.onCreate itself, then sets the layout, binds views and listeners, and starts the
     * first load of the order tab.
     */
    protected void onCreate1(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics);
        isINV=false;
        orderId = getIntent().getExtras().getString("orderId");

        body_layout=(LinearLayout)findViewById(R.id.body_layout);
        goods_list_container=(LinearLayout)findViewById(R.id.goods_list_container);
        logistics_list_container=(LinearLayout)findViewById(R.id.logistics_list_container);
        good_list=(LinearLayout)findViewById(R.id.goods_list);
        gridview_logistics_list = (NoScrollGridView) findViewById(R.id.gridview_logistics_list);

        // The adapter is built over logisticsList, so every change to that list below is followed
        // by notifyDataSetChanged.
        ltla = new LogisticsTitleListAdapter(LogisticsActivity.this, logisticsList);
        gridview_logistics_list.setAdapter(ltla);
        gridview_logistics_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                           @Override
                                                           public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                               // Moves the chosen flag from the previous entry to
                                                               // the tapped one, redraws the grid and re-renders
                                                               // the page from the tapped entry's own steps and
                                                               // goods.
                                                               chooseLogistics.setChoose(false);
                                                               logisticsList.get(position).setChoose(true);
                                                               chooseLogistics = logisticsList.get(position);
                                                               ltla.notifyDataSetChanged();
                                                               init(position,logisticsList.get(position).getItems(),logisticsList.get(position).getWmsInfo());
                                                           }
                                                       }
        );//点击物流事件

        ImageView imgGobackButton = (ImageView) findViewById(R.id.topbar_btn_back_id);
        imgGobackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        logistics_invId_text= (TextView) findViewById(R.id.logistics_invId_text);

        no_data_layout = (LinearLayout) findViewById(R.id.no_data_layout);
        logistics_com_text = (TextView) findViewById(R.id.logistics_com_text);
        logistics_comId_text = (TextView) findViewById(R.id.logistics_comId_text);
        title_left_layout=(RelativeLayout) findViewById(R.id.title_left_layout);
        title_right_layout=(RelativeLayout) findViewById(R.id.title_right_layout);
        title_left_text=(TextView) findViewById(R.id.title_left_text);
        title_right_text=(TextView) findViewById(R.id.title_right_text);
        title_left_view= findViewById(R.id.title_left_view);
        title_right_view=  findViewById(R.id.title_right_view);

        // Order tab: highlights the left title, loads order logistics and marks the order tab
        // active.
        title_left_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                title_left_text.setTextColor(LogisticsActivity.this.getResources().getColor(R.color.bean_red));
                title_left_view.setVisibility(View.VISIBLE);
                title_right_text.setTextColor(LogisticsActivity.this.getResources().getColor(R.color.color_order_gray));
                title_right_view.setVisibility(View.GONE);
                getData();
                isINV=false;
            }
        });

        // Invoice tab: highlights the right title, loads invoice logistics and marks the invoice
        // tab active. The flag is set after the request starts, and the callback reads it later,
        // when the response arrives.
        title_right_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                title_left_text.setTextColor(LogisticsActivity.this.getResources().getColor(R.color.color_order_gray));
                title_left_view.setVisibility(View.GONE);
                title_right_text.setTextColor(LogisticsActivity.this.getResources().getColor(R.color.bean_red));
                title_right_view.setVisibility(View.VISIBLE);
                getInvData();
                isINV=true;
            }
        });


        // isINV was reset above, so the getData callback accepts this first response.
        getData();


    }

    /**
     * Loads invoice logistics for orderId and renders the first entry. It parses the same way as
     * getData but calls a different endpoint and uses the opposite tab guard.
     */
    private void getInvData(){
        loadProgress();
        // Cleared before the request so a reload never appends to the previous tab's entries, and
        // the grid is told, so no row of the previous tab stays to be tapped.
        logisticsList.clear();
        ltla.notifyDataSetChanged();
        new Api(LogisticsActivity.this, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgress();
                // Drops the response if the user switched to the order tab while it was in flight;
                // otherwise the invoice list would overwrite the order list on screen.
                if (!isINV) {
                    return;
                }
                // Cleared again because tapping the same tab twice starts two requests; without
                // this, the second response would append after the first and each entry would show
                // twice.
                logisticsList.clear();
                try {
                    org.json.JSONObject json = new org.json.JSONObject(responseInfo.result);

                    // A missing or non-zero code leaves the list empty and no_data_layout
                    // unchanged.
                    if (json.has("code") && 0 == json.getInt("code")) {
                        JSONArray logisticsArr = json.getJSONObject("data").getJSONArray("list");
                        int len = logisticsArr.length();
                        for (int i = 0; i < len; i++) {
                            Logistics logistics = JSONUtils.fromJson(logisticsArr.getString(i), Logistics.class);
                            // The first entry is preselected so the grid highlights it and init
                            // can render it below.
                            if (i == 0) {
                                logistics.setChoose(true);
                                chooseLogistics = logistics;
                            }
                            // Each entry's "data" array holds its tracking steps, parsed one by
                            // one into Items. The goods list that init reads comes from
                            // getWmsInfo, filled by the JSONUtils parse of the whole entry.
                            JSONArray logisticsItems = logisticsArr.getJSONObject(i).getJSONArray("data");
                            ArrayList<Logistics.Item> items = new ArrayList<Logistics.Item>();
                            int l = logisticsItems.length();
                            for (int x = 0; x < l; x++) {
                                Logistics.Item item = JSONUtils.fromJson(logisticsItems.getString(x), Logistics.Item.class);
                                items.add(item);
                            }

                            logistics.setItems(items);
                            logisticsList.add(logistics);
                        }
                        ltla.notifyDataSetChanged();

                        // With no entries the no-data panel is shown and init is skipped, because
                        // init indexes logisticsList.
                        if(logisticsList.size()>0){
                            init(0,logisticsList.get(0).getItems(),logisticsList.get(0).getWmsInfo());
                            no_data_layout.setVisibility(View.GONE);
                        }else{
                            no_data_layout.setVisibility(View.VISIBLE);
                        }

                    }
                } catch (JSONException e) {
                    logisticsList.clear();
                    ltla.notifyDataSetChanged();
                    no_data_layout.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                dismissProgress();
            }
        }).get_invoiceLogistics(PreferenceUtil.getString("dealerId", ""),orderId);
    }

    /**
     * Loads order logistics for orderId; same parsing and rendering as getInvData, with the tab
     * guard reversed.
     */
    private void getData() {
        loadProgress();
        logisticsList.clear();
        ltla.notifyDataSetChanged();
        new Api(LogisticsActivity.this, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgress();
                // Drops the response if the invoice tab became active while this order request was
                // in flight.
                if (isINV) {
                    return;
                }
                logisticsList.clear();
                try {
                    org.json.JSONObject json = new org.json.JSONObject(responseInfo.result);

                    if (json.has("code") && 0 == json.getInt("code")) {
                        JSONArray logisticsArr = json.getJSONObject("data").getJSONArray("list");
                        int len = logisticsArr.length();
                        for (int i = 0; i < len; i++) {
                            Logistics logistics = JSONUtils.fromJson(logisticsArr.getString(i), Logistics.class);
                            if (i == 0) {
                                logistics.setChoose(true);
                                chooseLogistics = logistics;
                            }
                            JSONArray logisticsItems = logisticsArr.getJSONObject(i).getJSONArray("data");
                            ArrayList<Logistics.Item> items = new ArrayList<Logistics.Item>();
                            int l = logisticsItems.length();
                            for (int x = 0; x < l; x++) {
                                Logistics.Item item = JSONUtils.fromJson(logisticsItems.getString(x), Logistics.Item.class);
                                items.add(item);
                            }

                            logistics.setItems(items);
                            logisticsList.add(logistics);
                        }
                        ltla.notifyDataSetChanged();

                        if(logisticsList.size()>0){
                            init(0,logisticsList.get(0).getItems(),logisticsList.get(0).getWmsInfo());
                            no_data_layout.setVisibility(View.GONE);
                        }else{
                            no_data_layout.setVisibility(View.VISIBLE);
                        }

                    }
                } catch (JSONException e) {
                    logisticsList.clear();
                    ltla.notifyDataSetChanged();
                    no_data_layout.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                dismissProgress();
            }
        }).get_orderLogistics(PreferenceUtil.getString("dealerId", ""),orderId);
    }



    /**
     * Renders entry index: the header from logisticsList, the timeline from items and the goods
     * from goodsList. Both callers pass the steps and goods of that same entry.
     */
    private void init( int index,ArrayList<Logistics.Item> items,ArrayList<LogisticGoodsItem> goodsList) {

        logistics_com_text.setText(logisticsList.get(index).getCom());//快递公司名字
        logistics_comId_text.setText("物流编号："+logisticsList.get(index).getNu());//快递公司单号

        // The invoice number row is shown only on the invoice tab.
        if(isINV){
            logistics_invId_text.setVisibility(View.VISIBLE);
            logistics_invId_text.setText("发票编号："+logisticsList.get(index).getInvoiceId());
        }else{
            logistics_invId_text.setVisibility(View.GONE);
        }



        // Each section container is hidden when its list is empty, so no empty heading is left on
        // screen.
        if(items.size()<1){
            logistics_list_container.setVisibility(View.GONE);
        }else{
            logistics_list_container.setVisibility(View.VISIBLE);
        }

        if(goodsList.size()<1){
            goods_list_container.setVisibility(View.GONE);
        }else{
            goods_list_container.setVisibility(View.VISIBLE);
        }

        inflater = LayoutInflater.from(LogisticsActivity.this);
        // Old rows are removed first, so switching entries replaces the timeline instead of
        // appending to it.
        body_layout.removeAllViews();
        int count=items.size();
        for (int i=0;i<count;i++){

            View inflate = inflater.inflate(R.layout.logistics_item_layout, null);
            TextView logistics_context = (TextView) inflate.findViewById(R.id.logistics_context);
            logistics_context.setText(items.get(i).getContext());
            TextView logistics_time = (TextView) inflate.findViewById(R.id.logistics_time);
            logistics_time.setText(items.get(i).getTime());

            // The first row drops its upper connector line. When the entry's state is "3", that
            // row also gets the wuliu01 image and green text.
            if(i==0){
                inflate.findViewById(R.id.top_line).setVisibility(View.GONE);
                if("3".equals(logisticsList.get(index).getState())){
                    ImageView logistics_image= (ImageView) inflate.findViewById(R.id.logistics_image);
                    logistics_image.setBackgroundResource(R.drawable.wuliu01);
                    logistics_context.setTextColor(getResources().getColor(R.color.color_green));
                    logistics_time.setTextColor(getResources().getColor(R.color.color_green));
                }
            }
            // The last row drops its lower connector; with a single step (count = 1) that row is
            // both first and last, so both lines are hidden.
            if(i==count-1){
                inflate.findViewById(R.id.bottom_line).setVisibility(View.GONE);
            }

            body_layout.addView(inflate);
        }
        //商品列表：
        good_list.removeAllViews();
        int count2= goodsList.size();
        for (int i=0;i<count2;i++){

            // Inflated without a parent, then added to good_list, the same way as the timeline
            // rows.
            View inflate = inflater.inflate(R.layout.logistic_goods_list_layout, null);

            TextView goods_title = (TextView) inflate.findViewById(R.id.goods_title);
            TextView goods_code = (TextView) inflate.findViewById(R.id.goods_code);
            TextView goods_num = (TextView) inflate.findViewById(R.id.goods_num);

            goods_title.setText(  goodsList.get(i).getItemName());//商品名称

            goods_code.setText(  goodsList.get(i).getItemCode());//商品代码

            goods_num.setText("数量："+  goodsList.get(i).getQuantity());//数量

            good_list.addView(inflate);
        }



    }

    /**
     * Every request calls this once and calls dismissProgress in both onSuccess and onFailure, so
     * the spinner never stays up.
     */
    private void loadProgress() {
        ShowLoading.showNoText(this);
    }

    private void dismissProgress() {
        ShowLoading.dismiss();
    }
    @Override
    protected String getJsName() {
        return "logistics-page";
    }
}
