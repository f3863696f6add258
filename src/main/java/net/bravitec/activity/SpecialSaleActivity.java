/*
 * Shows a sale list grouped by floor. onCreate inflates the layout, binds views through
 * ButterKnife and then calls init, which attaches an adapter to the shared myData list and starts
 * one GET request. On success the callback flattens every floor into a header row followed by that
 * floor's goods and refreshes the adapter; an empty or null result reveals the no-data layout
 * instead. A loading indicator is shown before the request and dismissed on each callback path,
 * and onDestroy stops the adapter's timers.
 */
package net.bravitec.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

import net.bravitec.extend.listview.GoodsActivityAdapter;
import net.bravitec.http.Api;
import net.bravitec.model.SpecialGoodsEntity;
import net.bravitec.model.SpecialSaleFloorEntity;
import net.bravitec.util.LogApi;
import net.bravitec.util.ResponseUtils;
import net.bravitec.util.ShowLoading;
import net.bravitec.util.YDToast;

/**
 * 特卖页面
 */

public class SpecialSaleActivity extends BaseActivity {


    @BindView(R.id.titlebar_bt_close)
    ImageButton titlebarBtClose;
    @BindView(R.id.titlebar_tv_title)
    TextView titlebarTvTitle;

    @BindView(R.id.special_sale_list)
    ListView specialSaleList;
    private Context ctx;
    /**
     * The adapter is built over this exact list, so it is only cleared and refilled in place and
     * never reassigned; a new list would leave the adapter showing stale rows.
     */
    private List<SpecialGoodsEntity> myData = new ArrayList<>();
    private GoodsActivityAdapter goodsActivityAdapter;

    private LinearLayout noDataView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because Android rejects window feature requests
        // once content has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_special_sale);
        // Binding has to follow setContentView so the annotated view ids can be found.
        ButterKnife.bind(this);
        ctx = SpecialSaleActivity.this;
        init();

    }

    private void init() {
        titlebarTvTitle.setText("特卖");

        // This view is not bound by ButterKnife, so it is looked up by hand and stays hidden until
        // a request returns no floors.
        noDataView = (LinearLayout) findViewById(R.id.no_roupon_layout);

        goodsActivityAdapter = new GoodsActivityAdapter(myData, ctx);
        specialSaleList.setAdapter(goodsActivityAdapter);

        getSpecialSaleGoods();


    }


    @Override
    protected void onDestroy() {
        // The adapter's timers are stopped before the activity is torn down so they do not keep
        // firing into a dead list.
        goodsActivityAdapter.cancelTimers();
        super.onDestroy();
    }

    @OnClick(R.id.titlebar_bt_close)
    public void onViewClicked() {
        finish();
    }

    private void getSpecialSaleGoods() {
        ShowLoading.showNoText(ctx);

        new Api(ctx, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogApi.DebugLog("test===", "getSpecialSales=====" + responseInfo.result);
                if (ResponseUtils.isSuccess(responseInfo.result)) {
                    ArrayList<SpecialSaleFloorEntity> data = ResponseUtils.getArrayData(responseInfo.result, SpecialSaleFloorEntity.class);
                    if (data!=null&&data.size()>0){
                        // Old rows are cleared only when new floors arrive, so an empty reply
                        // keeps whatever rows were already shown.
                        myData.clear();
                        for (SpecialSaleFloorEntity entity : data) {
                            // A floor becomes a title marker row followed by its goods. For
                            // example, floor A with 3 goods and floor B with 2 goods give 7 rows:
                            // A, three goods, B, two goods.
                            SpecialGoodsEntity titleBean = new SpecialGoodsEntity();
                            titleBean.setTitle(true);
                            titleBean.setTitleName(entity.getFloorName());
                            myData.add(titleBean);
                            myData.addAll( entity.getList());
                        }
                        goodsActivityAdapter.notifyDataSetChanged();
                    }else {
                        // Nothing in this class hides this view again.
                        noDataView.setVisibility(View.VISIBLE);
                    }

                } else {
                    YDToast.toastShort(ResponseUtils.getMessage(responseInfo.result));

                }
                // The indicator is dismissed after both the success and the server-error branches.
                ShowLoading.dismiss();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Every transport failure shows the same network message, whatever the error.
                YDToast.toastLong("请检查网络连接");
                ShowLoading.dismiss();

            }
        }).get_special_sale_goods();
    }

}
