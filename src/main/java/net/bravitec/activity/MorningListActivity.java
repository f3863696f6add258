/*
 * Shows a paged list of flash-sale goods under one countdown header that runs on server time.
 * onCreate1 sets the layout, then calls initView and initData. initData sets the adapter's first
 * time status, and loadData resets paging before loadDataMore asks Api for a page. Each successful
 * page is added to mData. On the first non-empty load, the first item's start, end and current
 * times choose one of three header states and start the matching CountDownTimer, whose onFinish
 * changes the header and reloads the list from page one. initView1 binds the header views and
 * opens GoodsDetailActivity for a tapped item.
 */
package net.bravitec.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.bravitec.extend.listview.LoadMoreListView;
import net.bravitec.extend.listview.MorningListAdapter;
import net.bravitec.http.Api;
import net.bravitec.model.HomeMorningModel;
import net.bravitec.util.HomeMorningModelFather;
import net.bravitec.util.LogApi;
import net.bravitec.util.ResponseUtils;
import net.bravitec.util.YDToast;

public class MorningListActivity extends BaseWeexActivity{
     private Context ctx;
    private String TAG="morning_list===";
    private TextView title;
    private ImageButton titlebar_bt_close;
    private LoadMoreListView MorningGoodsList;
    private MorningListAdapter morningListAdapter;
    /**
     * Rows the adapter shows; loadData clears it and each page's items are appended, so item 0
     * always comes from the first page of the current load and supplies the times for the header.
     */
    private List<HomeMorningModel> mData=new ArrayList<HomeMorningModel>();
    /**
     * Next page to request; set to 1 by loadData and raised only while the server's count says
     * more items remain.
     */
    private int pageIndex;
    private boolean isLoadDataFull;//true 数据加载完了  false 还没有
    private TextView stateTxt,diffTipTxt,hourTxt,minTxt,secTxt,waitNextTxt;
    private LinearLayout timeLine,noDataView;
    /**
     * Server clock copied from item 0; countdown lengths are measured against it rather than the
     * device clock.
     */
    private long serverCurrentTime;
    /**
     * Cleared after the first non-empty page; MorningStartCountDownTimer sets it back to true
     * before reloading so the header state is chosen again, while MorningEndCountDownTimer leaves
     * it false.
     */
    private boolean isFirstCountDownTime=true;//主要针对进入该页面是时，显示的是倒计时水平线还是下期待续
  @Override
     protected void initView() {
     // Only stores the context here; view lookups and the adapter setup are in initView1.
     ctx=this;
 }
    protected void onCreate1(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       // Must run before setContentView, because Android rejects window feature requests once
       // content has been added.
       this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_morning_list);
        initView();
        initData();
    }

    /**
     * Binds the header and countdown views and puts the adapter over the shared mData list, so
     * later changes to mData appear after notifyDataSetChanged.
     */
    private void initView1() {
        title=(TextView) findViewById(R.id.titlebar_tv_title);
        titlebar_bt_close=(ImageButton) findViewById(R.id.titlebar_bt_close);
        MorningGoodsList=(LoadMoreListView) findViewById(R.id.listview_morning_goods_list);
        stateTxt=(TextView) findViewById(R.id.morning_list_state_title);
        diffTipTxt=(TextView) findViewById(R.id.morning_list_diff_tip);
        hourTxt=(TextView) findViewById(R.id.morning_list_time_hour);
        minTxt=(TextView) findViewById(R.id.morning_list_time_min);
        secTxt=(TextView) findViewById(R.id.morning_list_time_sec);
        waitNextTxt=(TextView) findViewById(R.id.morning_list_wait_next);
        timeLine=(LinearLayout) findViewById(R.id.time_line);
        noDataView=(LinearLayout) findViewById(R.id.no_data_view);
        morningListAdapter=new MorningListAdapter(ctx,mData);
        MorningGoodsList.setAdapter(morningListAdapter);
        title.setText("爆款抢购");
        title.setTextColor(Color.parseColor("#CB1313"));
        MorningGoodsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle=new Bundle();
                // position indexes mData directly; each value has an empty string appended so it
                // goes into the Bundle as a String.
                bundle.putString("sellerGoodsId", mData.get(position).getSellerGoodsId()+"");
                bundle.putString("activityType", mData.get(position).getActivityType()+"");
                bundle.putString("activityId",mData.get(position).getActivityId()+"");
                bundle.putString("from","morning");
                Intent intent=new Intent();
                intent.setClass(ctx, GoodsDetailActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    private void initData() {
        // Status 1 goes with the before-start countdown; the first loaded page may replace it with
        // 2 or 3.
        morningListAdapter.setTimeStatus(1);//设置状态为倒计时
        loadData();
    }
    /**
     * 加载数据
     */
    private void loadData() {
        // Clearing and notifying before the request makes old rows disappear at once; paging
        // restarts at page 1 with the full flag reset.
        mData.clear();
        morningListAdapter.notifyDataSetChanged();
        pageIndex=1;
        isLoadDataFull=false;
        loadDataMore();
    }
    /**
     * 加载更多数据
     */
    private void loadDataMore() {
        new Api(ctx,new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogApi.DebugLog(TAG, "getMorningGoodsData=====" + responseInfo.result);
                // Three outcomes: a non-empty page is appended, an empty or null page ends paging,
                // and a failure reported by the server shows its message and ends paging.
                if (ResponseUtils.isSuccess(responseInfo.result)) {
                    HomeMorningModelFather homeMorningModelFather = ResponseUtils.getData(responseInfo.result,HomeMorningModelFather.class);
                    LogApi.DebugLog(TAG, "data size=====" + (homeMorningModelFather == null ? 0 : homeMorningModelFather.getList().size()));
                    if (homeMorningModelFather != null && homeMorningModelFather.getList().size()>0) {
                        mData.addAll(homeMorningModelFather.getList());
                        morningListAdapter.notifyDataSetChanged();
                        // Example: count 25 and a first page of 10 items gives 10 < 25, so
                        // pageIndex becomes 2; once mData reaches 25 the loading footer is
                        // removed.
                        if(mData.size()<homeMorningModelFather.getCount()){//true 还没有加载完 false （列表已经加载完）
                            pageIndex++;
                            isLoadDataFull=false;
                        }else{
                            isLoadDataFull=true;
                            MorningGoodsList.removeLoading();
                        }
                        // Read on every page, but used only by the first-load branch below.
                        serverCurrentTime=mData.get(0).getCurrentTime();//取服务器当前时间
                        if(isFirstCountDownTime){//判断是否是进入页面的第一次刷新
                            isFirstCountDownTime=false;
                            // The differences are in milliseconds because they go to
                            // CountDownTimer as millisInFuture; a start 90,000 ms after server
                            // time gives a 90-second countdown to start.
                            if(mData.get(0).getStartTime()-serverCurrentTime>0){//即将开始
                                stateTxt.setText("即将开始");
                                diffTipTxt.setText("距开始");
                                waitNextTxt.setVisibility(View.GONE);
                                timeLine.setVisibility(View.VISIBLE);
                                new MorningStartCountDownTimer(mData.get(0).getStartTime()-serverCurrentTime,1000).start();//开始倒计时
                            }else if(mData.get(0).getEndTime()-serverCurrentTime>0){//倒计时水平线
                                diffTipTxt.setText("距结束");
                                stateTxt.setText("抢购中 先下单先得哦");
                                waitNextTxt.setVisibility(View.GONE);
                                timeLine.setVisibility(View.VISIBLE);
                                // Status 2 is the in-progress state; the adapter is refreshed so
                                // rows redraw with it.
                                morningListAdapter.setTimeStatus(2);
                                morningListAdapter.notifyDataSetChanged();
                                new MorningEndCountDownTimer(mData.get(0).getEndTime()-serverCurrentTime,1000).start();//开始倒计时
                            }else{
                                stateTxt.setText("本期活动已结束");
                                timeLine.setVisibility(View.GONE);
                                waitNextTxt.setVisibility(View.VISIBLE);
                                morningListAdapter.setTimeStatus(3);
                            }

                        }

                    } else {
                        isLoadDataFull=true;
                        MorningGoodsList.removeLoading();
                        // An empty first load means there is nothing in this round, so the no-data
                        // view and the ended header appear; an empty later page hides the no-data
                        // view because rows are already shown.
                        if(isFirstCountDownTime) {
                            noDataView.setVisibility(View.VISIBLE);
                            stateTxt.setText("本期活动已结束");
                            timeLine.setVisibility(View.GONE);
                            waitNextTxt.setVisibility(View.VISIBLE);
                        }else{
                            noDataView.setVisibility(View.GONE);
                        }
                    }
                }else{
                    YDToast.toastShort(ResponseUtils.getMessage(responseInfo.result));
                    isLoadDataFull=true;
                    MorningGoodsList.removeLoading();
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure ends paging like an empty page, so the loading footer is
                // removed and no further page is asked for.
                isLoadDataFull=true;
                MorningGoodsList.removeLoading();
                YDToast.toastShort("网络不好，请重试！");
            }
        }).home_get_morning_goods(pageIndex, 0, getUserId_2());
    }

    /**
     * Left empty; this page adds nothing to the map.
     */
    @Override
    protected void getDifferentialOptions(Map<String, Object> map) {
    }

    @Override
    protected String getJsName() {
        // Fixed name handed to BaseWeexActivity through this override.
        return "morning-list";
    }

   /**
    * Counts down to the sale start, then switches to the in-progress state.
    */
   class MorningStartCountDownTimer extends CountDownTimer {
        public MorningStartCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        /**
         * Sets the flag back to true before loadData, so the reload chooses the header state again
         * and can start the end countdown.
         */
        @Override
        public void onFinish() {
            diffTipTxt.setText("距结束");
            stateTxt.setText("抢购中 先下单先得哦");
            morningListAdapter.setTimeStatus(2);
            morningListAdapter.notifyDataSetChanged();
            isFirstCountDownTime=true;
            loadData();
        }

        /**
         * Splits the remaining time; 3,725,000 ms gives hour 1, rest 125,000, min 2, sec 5, shown
         * as 01:02:05.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            long hour=millisUntilFinished/1000/60/60;
            long rest=millisUntilFinished-hour*1000*60*60;
            long min=rest/1000/60;
            long sec=(rest-min*1000*60)/1000;
            // Pads single digits to two; hours above 99 are shown with more digits.
            if(String.valueOf(hour).length()==1){
                hourTxt.setText("0" + String.valueOf(hour));
            }else{
                hourTxt.setText(String.valueOf(hour));
            }
            if(String.valueOf(min).length()==1){
                minTxt.setText("0" + String.valueOf(min));
            }else{
                minTxt.setText(String.valueOf(min));
            }
            if(String.valueOf(sec).length() == 1){
                secTxt.setText("0" + String.valueOf(sec));
            }else{
                secTxt.setText(String.valueOf(sec));
            }
        }
    }
    /**
     * Counts down to the sale end, then shows the ended state.
     */
    class MorningEndCountDownTimer extends CountDownTimer {
        public MorningEndCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        /**
         * Leaves isFirstCountDownTime false, so the reload fills the list without choosing the
         * header state again.
         */
        @Override
        public void onFinish() {
            stateTxt.setText("本期活动已结束");
            timeLine.setVisibility(View.GONE);
            waitNextTxt.setVisibility(View.VISIBLE);
            morningListAdapter.setTimeStatus(3);
            loadData();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Same hour, minute and second split and padding as MorningStartCountDownTimer.onTick.
            long hour=millisUntilFinished/1000/60/60;
            long rest=millisUntilFinished-hour*1000*60*60;
            long min=rest/1000/60;
            long sec=(rest-min*1000*60)/1000;
            if(String.valueOf(hour).length()==1){
                hourTxt.setText("0" + String.valueOf(hour));
            }else{
                hourTxt.setText(String.valueOf(hour));
            }
            if(String.valueOf(min).length()==1){
                minTxt.setText("0" + String.valueOf(min));
            }else{
                minTxt.setText(String.valueOf(min));
            }
            if(String.valueOf(sec).length() == 1){
                secTxt.setText("0" + String.valueOf(sec));
            }else{
                secTxt.setText(String.valueOf(sec));
            }
        }
    }
    }
