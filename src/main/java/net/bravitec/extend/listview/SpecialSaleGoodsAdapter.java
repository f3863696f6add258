/*
 * Feeds a list of sale items into rows that show a banner image, a brief, a discount or
 * starting-price line, and a live countdown to the sale's end. getView binds each row and starts a
 * one-second CountDownTimer for it, after cancelling the timer that drove the same recycled text
 * view. That keeps timerMap at one timer per text view. loadedAt is reset by notifyDataSetChanged,
 * so rows drawn later subtract the time already passed. Tapping a row opens login, the auth result
 * screen or the sale list, depending on the stored login and check status; cancelTimers stops
 * every countdown still held.
 */
package net.bravitec.extend.listview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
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

import net.bravitec.activity.AuthResultActivity;
import net.bravitec.activity.LoginActivity;
import net.bravitec.activity.R;
import net.bravitec.activity.SaleListActivity;
import net.bravitec.model.SpecialGoodsEntity;
import net.bravitec.util.BitmapHelp;
import net.bravitec.util.PreferenceUtil;
import net.bravitec.util.StringUtil;

public class SpecialSaleGoodsAdapter extends BaseAdapter {

    /**
     * Held by reference: the constructor replaces this empty list with the caller's list, so
     * changes the caller makes appear after notifyDataSetChanged.
     */
    private List<SpecialGoodsEntity> mDatas = new ArrayList<>();

    private Context context;

    /**
     * Keyed by a row's countdown text view, which is reused as rows are recycled. A new timer put
     * under the same key replaces the old entry, and getView cancels that old timer first, so two
     * timers never write into one view.
     */
    private Map<TextView, SaleCountDownTimer> timerMap = new HashMap<>();

    /** When the current items arrived; a row drawn later counts down only what is left. */
    private long loadedAt = SystemClock.elapsedRealtime();


    public SpecialSaleGoodsAdapter(Context context, List<SpecialGoodsEntity> datas) {
        this.mDatas = datas;
        this.context = context;
    }

    /** Cancels the running countdowns; the screen calls it when it is destroyed. */
    public void cancelTimers() {
        for (SaleCountDownTimer timer : timerMap.values()) {
            timer.cancel();
        }
        timerMap.clear();
    }


    /**
     * Resets loadedAt before redrawing, since new items carry a fresh now time and no time has yet
     * passed against it.
     */
    @Override
    public void notifyDataSetChanged() {
        loadedAt = SystemClock.elapsedRealtime();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int i) {
        return mDatas.get(i);
    }

    /**
     * The position is the id, so ids change when items are inserted or removed.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        SpecialGoodsViewHolder holder = null;
        // A new row inflates the layout with no parent and caches its views in a holder stored as
        // the view's tag; a recycled row reads that holder back.
        if (convertView == null) {
            holder = new SpecialGoodsViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.list_home_sale, null);
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.img_goods);
            holder.briefView = (TextView) convertView
                    .findViewById(R.id.brief_goods);
            holder.rateView = (TextView) convertView
                    .findViewById(R.id.rate_goods);
            holder.surplusDayView = (TextView) convertView.findViewById(R.id.surplus_day);
            holder.item = (LinearLayout) convertView.findViewById(R.id.special_list_item);
            convertView.setTag(holder);
        } else {
            holder = (SpecialGoodsViewHolder) convertView.getTag();
        }

        // A recycled row may still have a timer ticking for the item it showed before; it is
        // stopped here so it can't overwrite this item's countdown.
        SaleCountDownTimer timer = timerMap.get(holder.surplusDayView);
        if (timer != null) {
            timer.cancel();
        }

        final SpecialGoodsEntity listViewItem = mDatas.get(position);
        if (holder.briefView != null) {
            holder.briefView.setText(listViewItem.getBrief());
        }
        if (holder.rateView != null) {
            // A valid rate is shown with the discount suffix, otherwise the price with the
            // starting-price suffix.
            if (StringUtil.valid(listViewItem.getRate())) {
                holder.rateView.setText(listViewItem.getRate() + "折起");
            } else {
                holder.rateView.setText(listViewItem.getPrice() + "元起");
            }
        }


        // End and now times must be numeric millisecond strings, or Long.valueOf throws
        // NumberFormatException. The span is measured from the item's own now time, less the time
        // since the items arrived. Example: end 1000000 and now 400000 give a 600000 ms (ten
        // minute) countdown, and a row drawn again a minute later counts down nine minutes.
        long millisInFuture = Long.valueOf(listViewItem.getEndTime()) - Long.valueOf(listViewItem.getNowTime())
                - (SystemClock.elapsedRealtime() - loadedAt);
        // Ticks every 1000 ms into this row's text view and is remembered under that view, so the
        // next bind of the row or cancelTimers can stop it.
        SaleCountDownTimer mSaleCountDownTimer = new SaleCountDownTimer(millisInFuture, 1000, holder.surplusDayView);
        mSaleCountDownTimer.start();
        timerMap.put(holder.surplusDayView, mSaleCountDownTimer);

        BitmapHelp.display(context, listViewItem.getBannerImage(), holder.imageView);

        // The listener is set again on each bind so it captures this position's item, not the one
        // the recycled row showed before.
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not logged in goes to login. A check status of 0, 2 or 3 goes to the auth result
                // screen, and an absent status reads as 0, so it goes there too. Any other status
                // opens the sale list with the item's id, its brief as title and its end time.
                if (!PreferenceUtil.getBoolean("isLogin", false)) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                } else {
                    if ("0".equals(PreferenceUtil.getString("checkStatus", "0"))) {
                        Intent intent = new Intent(context, AuthResultActivity.class);
                        context.startActivity(intent);
                    } else if ("3".equals(PreferenceUtil.getString("checkStatus", "0"))) {
                        Intent intent = new Intent(context, AuthResultActivity.class);
                        context.startActivity(intent);
                    } else if ("2".equals(PreferenceUtil.getString("checkStatus", "0"))) {
                        Intent intent = new Intent(context, AuthResultActivity.class);
                        context.startActivity(intent);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", listViewItem.getId() + "");
                        bundle.putString("title", listViewItem.getBrief());
                        bundle.putString("endTime", listViewItem.getEndTime());
                        Intent intent = new Intent(context, SaleListActivity.class);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                }

            }
        });

        return convertView;
    }

    /**
     * Caches the row's child views so a recycled row skips the findViewById lookups.
     */
    private class SpecialGoodsViewHolder {
        ImageView imageView;
        TextView briefView;
        TextView rateView;
        TextView surplusDayView;
        LinearLayout item;
    }

    /**
     * 倒计时
     */
    class SaleCountDownTimer extends CountDownTimer {

        /**
         * The row text view this timer writes into; after this timer is cancelled the same view
         * may be handed to a new timer.
         */
        private TextView timeText;

        /**
         * @param millisInFuture    总时间数
         * @param countDownInterval 间隔时间
         */
        public SaleCountDownTimer(long millisInFuture, long countDownInterval, TextView timeText) {
            super(millisInFuture, countDownInterval);
            this.timeText = timeText;
        }

        /**
         * Does nothing, so the text keeps the last tick's value. A span of zero or less ends at
         * once without any tick, and the text is then not set by this timer.
         */
        @Override
        public void onFinish() {
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Splits the remaining milliseconds into whole days, hours, minutes and seconds, each
            // step first removing what the larger units took. Example: 90061000 ms is 86400000 +
            // 3600000 + 60000 + 1000, shown as 1 day, 1 hour, 1 minute, 1 second. Each unit rounds
            // down, so 1999 ms shows as 1 second.
            long day = millisUntilFinished / 1000 / 60 / 60 / 24;
            long hour = (millisUntilFinished - day * 1000 * 60 * 60 * 24) / 1000 / 60 / 60;
            long minute = (millisUntilFinished - day * 1000 * 60 * 60 * 24 - hour * 1000 * 60 * 60) / 1000 / 60;
            long second = (millisUntilFinished - day * 1000 * 60 * 60 * 24 - hour * 1000 * 60 * 60 - minute * 1000 * 60) / 1000;

            timeText.setText("剩" + day + "天" + hour + "时" + minute + "分" + second + "秒");
        }
    }

}
