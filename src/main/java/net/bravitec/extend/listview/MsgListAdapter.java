/*
 * Shows MsgEntity messages with their content, a formatted creation time, a text color for read or
 * unread, and a selection indicator. The read and selected states come from each entity. Whether
 * the indicator is visible is one adapter-wide flag, set through setChooseBtnVisible, and it
 * affects rows bound after that call.
 */
package net.bravitec.extend.listview;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.bravitec.activity.R;
import net.bravitec.model.MsgEntity;
import net.bravitec.util.DateUtils;

public class MsgListAdapter extends BaseAdapter{

	private Context mContext;
	/**
	 * This holds the caller's list by reference. It is package-private and must not be null
	 * because getCount reads its size.
	 */
	List<MsgEntity> mData = new ArrayList<MsgEntity>();
	private boolean isChooseBtnVisible;
	
	public MsgListAdapter(Context context,List<MsgEntity> list){
		this.mContext = context;
		this.mData = list;
	}
	
	public void setChooseBtnVisible(boolean isChooseBtnVisible){
		this.isChooseBtnVisible = isChooseBtnVisible;
	}
	
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		MsgViewHolder holder;
		if(convertview == null){
			holder = new MsgViewHolder();
			convertview = LayoutInflater.from(mContext).inflate(R.layout.msg_list_layout, null);
			holder.chooseBtn = (ImageView) convertview.findViewById(R.id.msg_list_choose_button);
			holder.msgContent = (TextView) convertview.findViewById(R.id.msg_list_content);
			holder.msgTime = (TextView) convertview.findViewById(R.id.msg_list_time);
			convertview.setTag(holder);
		}else{
			holder = (MsgViewHolder) convertview.getTag();
		}
		
		MsgEntity msgEntity = mData.get(position);
		
		holder.msgContent.setText(msgEntity.getContent());
		holder.msgTime.setText(DateUtils.showFullDate(msgEntity.getCreateTime()));
		// Each conditional sets both of its branches, so a recycled row carries no color,
		// visibility or background over from the message it showed before.
		if(msgEntity.isRead())
			holder.msgContent.setTextColor(Color.parseColor("#999999"));
		else
			holder.msgContent.setTextColor(Color.parseColor("#333333"));
		
		if(isChooseBtnVisible)
			holder.chooseBtn.setVisibility(View.VISIBLE);
		else
			holder.chooseBtn.setVisibility(View.GONE);
		
		// The selection background is set even while the indicator is hidden, so it is already
		// correct when selection mode turns the indicator on.
		if(msgEntity.isSelected())
			holder.chooseBtn.setBackgroundResource(R.drawable.msg_chose);
		else
			holder.chooseBtn.setBackgroundResource(R.drawable.msg_nochose);
		
		return convertview;
	}
	
	
	
	class MsgViewHolder{
		ImageView chooseBtn;
		TextView msgContent;
		TextView msgTime;
	}

}
