/*
 * Shows promotion banners, each with its name, a live countdown to its end time, and a banner
 * image sized from the screen width. getView starts a CountDownTimer on every bind and records it
 * in timerMap under the row's time TextView. When a recycled row is bound again, the timer already
 * tied to that TextView is cancelled first, so each view is updated by at most one timer from this
 * adapter. cancelTimers stops all of them and empties the map. The context must be an Activity,
 * because getView reads its window's display.
 */
package net.bravitec.extend.listview;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.bravitec.activity.R;
import net.bravitec.model.ClearStoreActivityEntity;
import net.bravitec.util.BitmapHelp;
import net.bravitec.util.StringUtil;

public class ClearStoreHeadViewAdapter extends BaseAdapter {
    private List<ClearStoreActivityEntity> mData = new ArrayList<>();
    /**
     * Keyed by the row's time TextView rather than by position, because recycled rows reuse views;
     * the key finds whichever timer is still writing into that view.
     */
    private Map<TextView,ClearStoreHeadDownTimer> timerMap = new HashMap<>();
    private Context context;
    /**
     * Applies to every row; setShowBottom changes it for the next binds.
     */
    private boolean isShowBottom;
    public ClearStoreHeadViewAdapter(Context context,List<ClearStoreActivityEntity> mData){
        this.context = context;
        this.mData = mData;
    }

    /** Cancels the running countdowns; the screen calls it when it is destroyed. */
    public void cancelTimers() {
        for (ClearStoreHeadDownTimer timer : timerMap.values()) {
            timer.cancel();
        }
        timerMap.clear();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public ClearStoreActivityEntity getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ClearStoreHeadViewHolder holder = null;
        if (convertView == null){
            holder = new ClearStoreHeadViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.clear_store_head_list_layout, null);
            holder.headListBrief = (TextView) convertView.findViewById(R.id.clear_store_head_list_brief);
            holder.headListTime = (TextView) convertView.findViewById(R.id.clear_store_head_list_time);
            holder.headListImg = (ImageView) convertView.findViewById(R.id.clear_store_head_list_img);
            holder.bottomView = (LinearLayout) convertView.findViewById(R.id.clear_store_head_list_bottom_view);
            convertView.setTag(holder);
        }else{
            holder = (ClearStoreHeadViewHolder) convertView.getTag();
        }
        if(isShowBottom){
            holder.bottomView.setVisibility(View.VISIBLE);
        }else{
            holder.bottomView.setVisibility(View.GONE);
        }
        // An activity name that StringUtil.valid rejects is shown as an empty string.
        holder.headListBrief.setText(StringUtil.valid(getItem(position).getActivityName(),true)?getItem(position).getActivityName():"");

        ClearStoreHeadDownTimer onBindTimer = timerMap.get(holder.headListTime);  //取出绑定的timer
        if (onBindTimer != null) {
            onBindTimer.cancel(); //停止绑定的timer的计时
        }
        // Both times are parsed from strings, and their difference is used as milliseconds: an end
        // of 1,000,000 and a now of 400,000 leave 600,000. A non-numeric string throws
        // NumberFormatException.
        long time = Long.valueOf(getItem(position).getEndTime())-Long.valueOf(getItem(position).getNowTime());
        // The timer ticks every 1000 ms. A time of zero or less makes CountDownTimer finish at
        // once and show the ended text.
        ClearStoreHeadDownTimer clearStoreHeadDownTimer = new ClearStoreHeadDownTimer(time,1000,holder.headListTime);
        clearStoreHeadDownTimer.start();
        timerMap.put(holder.headListTime, clearStoreHeadDownTimer);//保存Text与timer的绑定关系
        //按屏幕宽度计算横幅图的高度
        Display defaultDisplay = ((Activity) context).getWindow().getWindowManager().getDefaultDisplay();
        // The height is width / 75 * 33 in integer arithmetic: a 1080-pixel-wide screen gives 1080
        // / 75 = 14, and 14 * 33 = 462 pixels.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(displayMetrics);
        ViewGroup.LayoutParams layoutParams = holder.headListImg.getLayoutParams();
        layoutParams.height = displayMetrics.widthPixels / 75 * 33;
        holder.headListImg.setLayoutParams(layoutParams);
        BitmapHelp.display(context,getItem(position).getBannerImage(),holder.headListImg);
        return convertView;
    }

    public void setShowBottom(boolean isShowBottom) {
        this.isShowBottom = isShowBottom;
    }

    class ClearStoreHeadViewHolder{
        TextView headListBrief;
        TextView headListTime;
        LinearLayout bottomView;
        ImageView headListImg;
    }

    /**
     * Writes the remaining time into one TextView on each tick, and a fixed ended message when
     * time runs out.
     */
    class ClearStoreHeadDownTimer extends CountDownTimer {
        private TextView  timeText;

        public ClearStoreHeadDownTimer(long millisInFuture, long countDownInterval, TextView  timeText) {
            super(millisInFuture, countDownInterval);
            this.timeText = timeText;
        }

        @Override
        public void onFinish() {
            timeText.setText("活动已结束");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Splits the remaining milliseconds into days, hours, minutes and seconds, subtracting
            // each part before computing the next. For example, 90,061,000 ms gives 1 day, 1 hour,
            // 1 minute, 1 second.
            long day = millisUntilFinished / 1000 / 60 / 60 / 24;
            millisUntilFinished -= day*1000*60*60*24;
            long hour = millisUntilFinished / 1000 / 60 / 60;
            millisUntilFinished -= hour*1000*60*60;
            long minute = millisUntilFinished / 1000 / 60;
            millisUntilFinished -= minute*1000*60;
            long second = millisUntilFinished / 1000;
            timeText.setText("剩"+day+"天"+hour+"时"+minute+"分"+second+"秒");
        }
    }
}
