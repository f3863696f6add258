/*
 * Shows group-buy campaigns in a list, each row with a banner, sign-up and threshold counts, a
 * status badge and, unless the campaign has ended, a live countdown to its start or end. getView
 * picks which panels show from the activity status (1 upcoming, 2 or 3 running, 4 ended) and the
 * sign-up status. For statuses 1 to 3 it starts a GroupCountDownTimer that writes into the row's
 * time label. Started timers are stored in timerMap keyed by that label, so a recycled row can
 * stop its previous timer, and cancelAllTimers stops them all. Sign-up taps are handed to the
 * hosting GroupActivity.
 */
package net.bravitec.extend;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import net.bravitec.activity.GroupActivity;
import net.bravitec.activity.R;
import net.bravitec.model.GroupList;
import net.bravitec.util.BitmapHelp;

public class GroupListAdapter extends BaseAdapter {

	private Context mContext;

	private LayoutInflater mInflater;

	private ArrayList<GroupList> arrayList;

	public GroupListAdapter(Context mContext, ArrayList<GroupList> arrayList) {
		super();
		
		this.mContext = mContext;
		this.arrayList = arrayList;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams") @Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		GroupViewHolder holder = null;

		// Child views are looked up only for a newly inflated row; recycled rows carry their
		// GroupViewHolder in the tag.
		if (convertView == null) {

			holder = new GroupViewHolder();
			convertView = mInflater.inflate(R.layout.group_list_item, null);
			
			holder.bannerImage = (ImageView) convertView.findViewById(R.id.bannerImage);
			holder.grouponName_text = (TextView) convertView.findViewById(R.id.grouponName_text);
			holder.grouponAmount_text = (TextView) convertView.findViewById(R.id.grouponAmount_text);;
			holder.grouponOpenCondition_text = (TextView) convertView.findViewById(R.id.grouponOpenCondition_text);;
			
			holder.activityStatus_image = (ImageView) convertView.findViewById(R.id.activityStatus_image);
			
			holder.group_no_layout =  (LinearLayout) convertView.findViewById(R.id.group_no_layout);
			holder.group_time_layout =  (LinearLayout) convertView.findViewById(R.id.group_time_layout);
			holder.group_time_text = (TextView) convertView.findViewById(R.id.group_time_text);
			
			holder.group_in_layout = (LinearLayout) convertView.findViewById(R.id.group_in_layout);
			holder.group_buy_layout = (LinearLayout) convertView.findViewById(R.id.group_buy_layout);
			holder.group_in_text = (TextView) convertView.findViewById(R.id.group_in_text);
			
			holder.entered_layout =  (LinearLayout) convertView.findViewById(R.id.entered_layout);
			
			convertView.setTag(holder);

		} else {

			holder = (GroupViewHolder) convertView.getTag();

		}

		final GroupList gl = arrayList.get(position);

		BitmapHelp.display(mContext, gl.getBannerImage(), holder.bannerImage);
		
		holder.grouponName_text.setText(gl.getGrouponName());
		holder.grouponAmount_text.setText(gl.getGrouponAmount() + " 人报名");
		holder.grouponOpenCondition_text.setText(gl.getGrouponOpenCondition() + " 人成团");
		
		//活动结束
		if(4==gl.getActivityStatus()){
			
			// An ended campaign shows only the ended badge and the no-time panel. Every other
			// panel is hidden explicitly because a recycled row may still show panels from a live
			// campaign.
			holder.activityStatus_image.setBackgroundResource(R.drawable.groupon_end);
			
			holder.group_time_layout.setVisibility(View.GONE);
			holder.group_no_layout.setVisibility(View.VISIBLE);
			holder.group_in_layout.setVisibility(View.GONE);
			holder.group_buy_layout.setVisibility(View.GONE);
			holder.entered_layout.setVisibility(View.GONE);
		
		}else{
			
			holder.group_time_layout.setVisibility(View.VISIBLE);
			holder.group_no_layout.setVisibility(View.GONE);
			holder.entered_layout.setVisibility(View.GONE);
			
			// The label object is the map key, so a recycled row finds the timer it started for
			// its previous campaign and stops it; otherwise two timers would write by turns into
			// one label.
			GroupCountDownTimer count_down = timerMap.get(holder.group_time_text);
			if (count_down != null) {
				count_down.cancel();
			}
			
			long millisInFuture = 0;
			//距离开始
			if(1==gl.getActivityStatus()){
				// An upcoming campaign counts down to its start time, e.g. a start 90,061,000 ms
				// away first shows about 1 day 1 hour 1 minute 1 second.
				holder.activityStatus_image.setBackgroundResource(R.drawable.groupon_soon);
				
				millisInFuture = Long.valueOf(gl.getStartTime()) - System.currentTimeMillis();
				GroupCountDownTimer gcdt = new GroupCountDownTimer(millisInFuture, 1000, holder.group_time_text, true);
				gcdt.start();
				timerMap.put(holder.group_time_text, gcdt);
			
			}else if(2==gl.getActivityStatus() | 3==gl.getActivityStatus()){
				// Status 2 or 3 counts down to the end time instead; the false flag switches the
				// label to the time-until-end wording.
				holder.activityStatus_image.setBackgroundResource(R.drawable.groupon_ing);
				
				millisInFuture = Long.valueOf(gl.getEndTime()) - System.currentTimeMillis();
				GroupCountDownTimer gcdt = new GroupCountDownTimer(millisInFuture, 1000, holder.group_time_text, false);
				gcdt.start();
				timerMap.put(holder.group_time_text, gcdt);
				
			}
			
			// Sign-up status 0 means not yet signed up. The join panel reads "我要报名" (sign up), and
			// a tap calls group_add with this campaign and its position, so the context must be a
			// GroupActivity.
			if(0==gl.getActivitySinkStatus()){
				
				holder.group_in_layout.setVisibility(View.VISIBLE);
				holder.entered_layout.setVisibility(View.GONE);
				holder.group_buy_layout.setVisibility(View.GONE);
				holder.group_in_text.setText("我要报名");
				
				holder.group_in_layout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {

						((GroupActivity)mContext).group_add(gl, position);
						
					}
				});
				
			}else{
				// For a signed-up row the listener is cleared, so a recycled row cannot still fire
				// a sign-up. The entered marker then shows, and the panel text depends on the
				// activity status.
				holder.group_in_layout.setOnClickListener(null);
				holder.entered_layout.setVisibility(View.VISIBLE);
				
				// Status 1 shows waiting to start and status 2 shows waiting for the group to
				// open; status 3 swaps the join panel for the buy panel.
				if(1==gl.getActivityStatus()){
					
					holder.group_in_layout.setVisibility(View.VISIBLE);
					holder.group_buy_layout.setVisibility(View.GONE);
					holder.group_in_text.setText("等待开始");
					
				}else if(2==gl.getActivityStatus()){
					
					holder.group_in_layout.setVisibility(View.VISIBLE);
					holder.group_buy_layout.setVisibility(View.GONE);
					holder.group_in_text.setText("等待开团");
					
				}else if(3==gl.getActivityStatus()){
					
					holder.group_in_layout.setVisibility(View.GONE);
					holder.group_buy_layout.setVisibility(View.VISIBLE);
					
				}
				
			}
			
		}

		return convertView;
	}
	
	/**
	 * Caches one row's child views, looked up once at inflation and stored in the view tag.
	 */
	class GroupViewHolder {

		ImageView bannerImage;
		TextView grouponName_text;
		TextView grouponAmount_text;
		TextView grouponOpenCondition_text;
		ImageView activityStatus_image;
		
		LinearLayout group_no_layout;
		LinearLayout group_time_layout;
		TextView group_time_text;
		LinearLayout group_in_layout;
		LinearLayout group_buy_layout;
		TextView group_in_text;
		LinearLayout entered_layout;
		
	}
	
	/**
	 * Built in getView with a one-second interval; each tick rewrites its label with the remaining
	 * time split into days, hours, minutes and seconds. isToStart picks the before-start or
	 * before-end wording.
	 */
	class GroupCountDownTimer extends CountDownTimer{

		private TextView timeText;
		private boolean isToStart;
		
		public GroupCountDownTimer(long millisInFuture, long countDownInterval, TextView timeText, boolean isToStart) {
			super(millisInFuture, countDownInterval);
			this.timeText = timeText;
			this.isToStart = isToStart;
		}
		
		/**
		 * The remaining time is split by repeated integer division and subtraction. For 90,061,000
		 * ms that gives 1 day, leaving 3,661,000; then 1 hour, leaving 61,000; then 1 minute,
		 * leaving 1,000; then 1 second.
		 */
		@Override
		public void onTick(long arg0) {
			//计算天数
			long days=arg0/1000/60/60/24;
			//减去天数
			arg0 = arg0 -days*1000*60*60*24;
			//计算小时
			long hours=arg0/1000/60/60;
			//减去小时
			arg0 = arg0 - hours*1000*60*60;
			//计算分钟
			long minutions=arg0/1000/60;
			//减去分钟
			arg0 = arg0 - minutions*1000*60;
			//秒
			long miao = arg0/1000;
			
			if(isToStart){
				timeText.setText("距离开始还剩"+days+"天"+hours+"时"+minutions+"分"+miao+"秒");
			}else{
				timeText.setText("距离结束还剩"+days+"天"+hours+"时"+minutions+"分"+miao+"秒");
			}
		}

		@Override
		public void onFinish() {
			
		}
		
	}

	/**
	 * Cancels every timer in the map and empties it; an exception from one cancel is swallowed, so
	 * the loop still reaches the rest.
	 */
	public void cancelAllTimers() {
		Iterator<Entry<TextView, GroupCountDownTimer>> iterator = timerMap
				.entrySet().iterator();
		while (iterator.hasNext()) {
			try {
				iterator.next().getValue().cancel();
			} catch (Exception e) {
			}
		}

		timerMap.clear();
	}
	
	private String getImage(String url) {
		String iamgestr = "";
		if (url.contains(".jpg")) {
			iamgestr = url.split(".jpg")[0] + "!400400.jpg";
		}
		if (url.contains(".png")) {
			iamgestr = url.split(".png")[0] + "!400400.png";
		}
		return iamgestr;
	}
	
	/**
	 * Maps each row's time label to the timer last started for it. It is initialised at
	 * construction even though it is declared last.
	 */
	private Map<TextView, GroupCountDownTimer> timerMap = new HashMap<TextView,GroupCountDownTimer>();
}
