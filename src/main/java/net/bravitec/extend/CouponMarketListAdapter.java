/*
 * Builds rows for a list of coupons. Each getView inflates a fresh row, fills in the amount,
 * threshold, category and platform text, and then picks one right-hand state from the coupon's
 * flags, counts and timestamps. One of those states starts a CouponCountDownTimer that writes
 * hours, minutes and seconds into the row. timerMap keeps that timer by position, so a later call
 * for the same position, or cancelTimers, can stop it. The flag field chooses between the
 * progress-or-countdown display and the plain claim button, and taps go to the
 * CouponMarketActivity held as context.
 */
package net.bravitec.extend;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.czp.library.ArcProgress;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.bravitec.activity.CouponMarketActivity;
import net.bravitec.activity.R;
import net.bravitec.model.CouponEntity;
import net.bravitec.util.LogApi;

public class CouponMarketListAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this with the caller's list; that same list object is then read by
	 * getCount and getView, so its contents at redraw time decide what is shown.
	 */
	private List<CouponEntity> mData = new ArrayList<>();
	private Context context;
	/**
	 * Read only inside getView: 1 selects the progress and countdown states, and any other value
	 * selects the claim button or the sold-out image.
	 */
	private int flag;
	/**
	 * Running countdowns keyed by list position, so that a timer already stored for the same
	 * position can be cancelled before a new one starts.
	 */
	private Map<Integer , CouponCountDownTimer> timerMap = new HashMap<>();
	/**
	 * The context is cast to CouponMarketActivity when a claim area is tapped, so any other
	 * Context fails with ClassCastException at that moment.
	 */
	public CouponMarketListAdapter(Context c  , List<CouponEntity> data , int f) {
		this.context = c ;
		this.mData = data ;
		this.flag = f;
	}

	/** Cancels the running countdowns; the screen calls it when it is destroyed. */
	public void cancelTimers() {
		for (CouponCountDownTimer timer : timerMap.values()) {
			timer.cancel();
		}
		timerMap.clear();
	}

	/**
	 * Changes only the stored value; rows already on screen keep their old state until getView
	 * runs for them again.
	 */
	public void setFlag(int flag){
		this.flag = flag;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public CouponEntity getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused: every call inflates and binds a new row, so no earlier
		// coupon's state carries over. Any text left unset keeps the layout's own value.
		View v = LayoutInflater.from(context).inflate(R.layout.coupon_market_list_layout, null);
		ViewHolder holder = new ViewHolder(v);
		v.setTag(holder);
		final CouponEntity couponEntity = getItem(position);
		holder.couponMarketListNameTxt.setText(couponEntity.couponName);
		// Three display forms. Free shipping hides the icon text and shows a fixed label. A
		// positive amount shows a currency sign and the whole-number part, so 9.9 shows as 9.
		// Otherwise the icon text holds a rate and the main text holds the unit, and the two views
		// swap sizes and boldness.
		if(couponEntity.isFreeShipping == 1){
			holder.couponMarketListMoneyIconTxt.setVisibility(View.GONE);
			holder.couponMarketListMoneyTxt.setText("包邮");
			holder.couponMarketListMoneyTxt.getPaint().setFakeBoldText(true);
			holder.couponMarketListMoneyTxt.setTextSize(20);
		}else{
			holder.couponMarketListMoneyIconTxt.setVisibility(View.VISIBLE);
			if (couponEntity.couponAmount > 0){
				holder.couponMarketListMoneyIconTxt.setText("¥");
				holder.couponMarketListMoneyIconTxt.setTextSize(14);
				holder.couponMarketListMoneyIconTxt.getPaint().setFakeBoldText(false);
				holder.couponMarketListMoneyTxt.setText(new Double(couponEntity.couponAmount).intValue()+"");
				holder.couponMarketListMoneyTxt.setTextSize(18);
				holder.couponMarketListMoneyTxt.getPaint().setFakeBoldText(true);
			}else {
				// The rate is scaled by ten and trimmed: 0.8 formats as 8.00 and becomes 8, and
				// 0.85 formats as 8.50 and becomes 8.5. A value such as 8.75 keeps both digits.
				DecimalFormat df = new DecimalFormat("######0.00");
				String rateStr = df.format(couponEntity.couponRate * 10);
				if(rateStr.endsWith(".00")){
					rateStr = rateStr.substring(0,rateStr.indexOf("."));
				}else if(rateStr.contains(".") && rateStr.endsWith("0")){
					rateStr = rateStr.substring(0,rateStr.length()-1);
				}
				holder.couponMarketListMoneyIconTxt.setText(rateStr);
				holder.couponMarketListMoneyIconTxt.setTextSize(18);
				holder.couponMarketListMoneyIconTxt.getPaint().setFakeBoldText(true);
				holder.couponMarketListMoneyTxt.setText("折");
				holder.couponMarketListMoneyTxt.setTextSize(14);
				holder.couponMarketListMoneyTxt.getPaint().setFakeBoldText(false);
			}
		}

		// An exact comparison with zero; any other minimum is shown truncated, so 99.5 appears as
		// 99.
		if (couponEntity.minimumAmount == 0.0) {
			holder.couponMarketListTotalMoneyTxt.setText("满任意金额可用");
		} else {
			holder.couponMarketListTotalMoneyTxt.setText("满" + new Double(couponEntity.minimumAmount).intValue() + "可用");
		}

		if (couponEntity.categoryType == 0) {
			holder.couponMarketListCategoryLimitTxt.setText("全品类");
			holder.couponMarketListNameTipTxt.setVisibility(View.VISIBLE);
		} else {
			holder.couponMarketListCategoryLimitTxt.setText("限品类");
			holder.couponMarketListNameTipTxt.setVisibility(View.GONE);
		}

		// Platform values outside 1 to 5 leave this text as the inflated layout has it.
		if (couponEntity.platform  == 1) {
			holder.couponMarketListDeviceLimitTxt.setText("全平台");
		} else if(couponEntity.platform  == 2) {
			holder.couponMarketListDeviceLimitTxt.setText("仅限PC端");
		} else if(couponEntity.platform  == 3) {
			holder.couponMarketListDeviceLimitTxt.setText("仅限微信");
		} else if(couponEntity.platform  == 4) {
			holder.couponMarketListDeviceLimitTxt.setText("仅限客户端");
		} else if(couponEntity.platform  == 5) {
			holder.couponMarketListDeviceLimitTxt.setText("仅限M端");
		}
		// All four right-hand indicators start hidden; each state below then makes its own single
		// indicator visible.
		holder.couponMarketListGetNowView.setVisibility(View.GONE);
		holder.couponMarketListProgressView.setVisibility(View.GONE);
		holder.couponMarketListTimeView.setVisibility(View.GONE);
		holder.couponMarketListStatusImg.setVisibility(View.GONE);
		// The tests run in this order: not receivable, then already claimed, then past the end
		// time, then flag. An earlier test wins, so an ended coupon shows the ended image even
		// when stock remains.
		if (couponEntity.canReceive) {
			if (!couponEntity.hasGot){
				// The times are numeric strings. Long.valueOf throws NumberFormatException for any
				// other text, and that exception propagates out of getView.
				if(Long.valueOf(couponEntity.currentTime) > Long.valueOf(couponEntity.gtEndTime)){
					holder.couponMarketListRightView.setBackgroundResource(R.drawable.coupon_gray_bg);
					holder.couponMarketListStatusImg.setImageResource(R.drawable.icon_coupon_market_is_end);
					holder.couponMarketListStatusImg.setVisibility(View.VISIBLE);
				}else{
					if(flag == 1){
						holder.couponMarketListRightView.setBackgroundResource(R.drawable.coupon_market_right_blue_bg);
						holder.couponMarketListProgressTipTxt.setText("已抢");
						if(couponEntity.marketRmNum ==0){
							holder.couponMarketListProgress.setProgress(100);
							holder.couponMarketListProgressTipTxt.setText("今日");
							holder.couponMarketListProgressNumTxt.setText("抢完");
							holder.couponMarketListRightView.setBackgroundResource(R.drawable.coupon_gray_bg);
							holder.couponMarketListProgressView.setVisibility(View.VISIBLE);
						}else{
							if(Long.valueOf(couponEntity.currentTime) > Long.valueOf(couponEntity.gtStartTime)) {
								// The cast applies to the difference, so the division is done in
								// float. With 200 issued and 50 remaining, the arc and the label
								// both show 75.
								float count = (float) (couponEntity.cpNum - couponEntity.marketRmNum) / (couponEntity.cpNum) * 100;
								holder.couponMarketListProgress.setProgress(new Float(count).intValue());
								holder.couponMarketListProgressNumTxt.setText(new Float(count).intValue() + "%");
								holder.couponMarketListProgressView.setVisibility(View.VISIBLE);
							}else{
								// Before the start time a countdown is shown instead. A timer
								// stored under the same position is cancelled first so it stops
								// writing to the row.
								CouponCountDownTimer temp = timerMap.get(position);
								if(temp != null) {
									temp.cancel();
								}
								// The difference is passed to CountDownTimer as milliseconds, so
								// both times must be in that unit. Equal times give zero, and the
								// timer then finishes without a single tick.
								long diffTime = Long.valueOf(couponEntity.gtStartTime) - Long.valueOf(couponEntity.currentTime);

								LogApi.DebugLog("test","===diffTime================" + diffTime);
								CouponCountDownTimer timer = new CouponCountDownTimer(diffTime,1000,holder.couponMarketListTimeHourTxt,holder.couponMarketListTimeMinTxt,holder.couponMarketListTimeSecTxt);
								timer.start();
								// Storing the timer by position lets a later getView for the same
								// position, or cancelTimers, cancel it.
								timerMap.put(position , timer);
								holder.couponMarketListTimeView.setVisibility(View.VISIBLE);
							}
						}
					}else{
						if (couponEntity.marketRmNum == 0){//已领完
							holder.couponMarketListRightView.setBackgroundResource(R.drawable.coupon_gray_bg);
							holder.couponMarketListStatusImg.setImageResource(R.drawable.icon_coupon_market_has_no_more);
							holder.couponMarketListStatusImg.setVisibility(View.VISIBLE);
						}else{
							holder.couponMarketListGetNowView.setVisibility(View.VISIBLE);
						}
					}
				}
			} else {
				holder.couponMarketListRightView.setBackgroundResource(R.drawable.coupon_gray_bg);
				// Reaching the per-user limit shows the limit image; any lower count shows the
				// already-claimed image.
				if (couponEntity.receiveCnt >= couponEntity.marketLimitNum){//已达上限
					holder.couponMarketListStatusImg.setImageResource(R.drawable.icon_coupon_market_top_limit);
				}  else {
					holder.couponMarketListStatusImg.setImageResource(R.drawable.icon_coupon_market_has_get);
				}
				holder.couponMarketListStatusImg.setVisibility(View.VISIBLE);
			}
		}else {
			holder.couponMarketListRightView.setBackgroundResource(R.drawable.coupon_gray_bg);
			holder.couponMarketListStatusImg.setImageResource(R.drawable.icon_coupon_market_top_limit);
			holder.couponMarketListStatusImg.setVisibility(View.VISIBLE);
		}

		// Both listeners capture this row's coupon, so a tap claims the coupon the row was built
		// for.
		holder.couponMarketListGetNowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((CouponMarketActivity)context).receiveCoupon(couponEntity);
			}
		});

		holder.couponMarketListProgressView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((CouponMarketActivity)context).receiveCoupon(couponEntity);
			}
		});
		return v;
	}


	/**
	 * The generated CouponMarketListAdapter$ViewHolder_ViewBinding fills these fields when the
	 * constructor calls ButterKnife.bind. Every annotated id must exist in the inflated row, or
	 * construction throws.
	 */
	static class ViewHolder {

		@BindView(R.id.coupon_market_list_money_icon_txt)
		TextView couponMarketListMoneyIconTxt;
		@BindView(R.id.coupon_market_list_money_txt)
		TextView couponMarketListMoneyTxt;
		@BindView(R.id.coupon_market_list_total_money_txt)
		TextView couponMarketListTotalMoneyTxt;
		@BindView(R.id.coupon_market_list_money_view)
		LinearLayout couponMarketListMoneyView;
		@BindView(R.id.coupon_market_list_name_txt)
		TextView couponMarketListNameTxt;
		@BindView(R.id.coupon_market_list_name_tip_txt)
		TextView couponMarketListNameTipTxt;
		@BindView(R.id.coupon_market_list_name_view)
		LinearLayout couponMarketListNameView;
		@BindView(R.id.coupon_market_list_category_limit_txt)
		TextView couponMarketListCategoryLimitTxt;
		@BindView(R.id.coupon_market_list_device_limit_txt)
		TextView couponMarketListDeviceLimitTxt;
		@BindView(R.id.coupon_market_list_category_limit_view)
		LinearLayout couponMarketListCategoryLimitView;
		@BindView(R.id.coupon_market_list_progress)
		ArcProgress couponMarketListProgress;
		@BindView(R.id.coupon_market_list_progress_tip_txt)
		TextView couponMarketListProgressTipTxt;
		@BindView(R.id.coupon_market_list_progress_num_txt)
		TextView couponMarketListProgressNumTxt;
		@BindView(R.id.coupon_market_list_progress_view)
		RelativeLayout couponMarketListProgressView;
		@BindView(R.id.coupon_market_list_time_hour_txt)
		TextView couponMarketListTimeHourTxt;
		@BindView(R.id.coupon_market_list_time_min_txt)
		TextView couponMarketListTimeMinTxt;
		@BindView(R.id.coupon_market_list_time_sec_txt)
		TextView couponMarketListTimeSecTxt;
		@BindView(R.id.coupon_market_list_time_view)
		LinearLayout couponMarketListTimeView;
		@BindView(R.id.coupon_market_list_get_now_view)
		LinearLayout couponMarketListGetNowView;
		@BindView(R.id.coupon_market_list_status_img)
		ImageView couponMarketListStatusImg;
		@BindView(R.id.coupon_market_list_right_view)
		RelativeLayout couponMarketListRightView;

		ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}

	}

	/**
	 * An inner class, so each timer holds the adapter as well as the three TextViews of its own
	 * row. Ticks keep writing to those views until the timer is cancelled or finishes.
	 */
	class CouponCountDownTimer extends CountDownTimer {
		private TextView hourText;
		private TextView minText;
		private TextView secText;
		/**
		 *
		 * @param millisInFuture
		 *            表示以毫秒为单位 倒计时的总数
		 *
		 *            例如 millisInFuture=1000 表示1秒
		 *
		 * @param countDownInterval
		 *            表示 间隔 多少毫秒 调用一次 onTick 方法
		 *
		 *            例如: countDownInterval =1000 ; 表示每1000毫秒调用一次onTick()
		 *
		 */
		public CouponCountDownTimer(long millisInFuture, long countDownInterval,TextView hourText,TextView minText,TextView secText) {
			super(millisInFuture, countDownInterval);
			this.hourText = hourText;
			this.minText = minText;
			this.secText = secText;
		}

		/**
		 * Nothing happens at the end, so the digits keep whatever the last tick wrote.
		 */
		@Override
		public void onFinish() {

		}

		/**
		 * Whole days are dropped before splitting, so only the part under 24 hours is shown. For
		 * example, 90,061,000 ms is one day plus 3,661,000 ms, which gives 01:01:01. Any part
		 * below ten gets a leading zero.
		 */
		@Override
		public void onTick(long millisUntilFinished) {
			//去掉整天的毫秒数，只保留不足一天的部分
			millisUntilFinished = millisUntilFinished - (millisUntilFinished / 1000 / 60 / 60 / 24) * 1000 * 60 * 60 * 24;
			// hour 小时的值是  总毫秒数(millisUntilFinished)-整天(day)的毫秒数
			long hour = millisUntilFinished / 1000 / 60 / 60;
			millisUntilFinished = millisUntilFinished - hour * 1000 * 60 * 60;
			// min 分钟的值是  总毫秒数(millisUntilFinished)-整天(day)的毫秒数-整时总毫秒数
			long min = millisUntilFinished / 1000 / 60;
			millisUntilFinished = millisUntilFinished - (min * 1000 * 60);
			long s = millisUntilFinished / 1000;
			if (String.valueOf(hour).length() == 1) {
				hourText.setText("0"+String.valueOf(hour));
			}else{
				hourText.setText(String.valueOf(hour));
			}
			if (String.valueOf(min).length() == 1) {
				minText.setText("0"+String.valueOf(min));
			}else{
				minText.setText(String.valueOf(min));
			}
			if (String.valueOf(s).length() == 1) {
				secText.setText("0"+String.valueOf(s));
			}else{
				secText.setText(String.valueOf(s));
			}
		}
	}

}
