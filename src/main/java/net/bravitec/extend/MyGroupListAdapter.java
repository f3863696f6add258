/*
 * Shows the user's group-buy entries, each with a banner image, a name, an end time, and a status
 * label and icon. Rows are recycled through a holder kept in the view tag. getView inflates and
 * looks up views only for new rows, but rewrites the shown fields on every call.
 */
package net.bravitec.extend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.bravitec.activity.R;
import net.bravitec.model.MyGroupon;
import net.bravitec.util.BitmapHelp;

public class MyGroupListAdapter extends BaseAdapter{

	private Context mContext;
	private ArrayList<MyGroupon> arrayList;
	private LayoutInflater mInflater;
	
	public MyGroupListAdapter(Context mContext, ArrayList<MyGroupon> lst) {
		super();
		this.mContext = mContext;
		this.arrayList = lst;
		mInflater = LayoutInflater.from(this.mContext);
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int i) {
		return arrayList.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewgroup) {
		MyGroupViewHolder holder = null;
		// Views are inflated and looked up only for a new row. A recycled row reuses the holder
		// stored in its tag, so each call must set every shown field below.
		if (view == null) {
			holder = new MyGroupViewHolder();
			view = mInflater.inflate(R.layout.my_group_list_item, null);
			holder.group_image = (ImageView)view.findViewById(R.id.group_image);
			holder.group_name_text = (TextView)view.findViewById(R.id.group_name_text);
			holder.group_end_time_text = (TextView)view.findViewById(R.id.group_end_time_text);
			holder.group_activityStatus_text = (TextView)view.findViewById(R.id.group_activityStatus_text);
			holder.group_activityStatus_image = (ImageView)view.findViewById(R.id.group_activityStatus_image);
			view.setTag(holder);
		} else {
			holder = (MyGroupViewHolder) view.getTag();
		}

		final MyGroupon entity = arrayList.get(i);

		BitmapHelp.display(mContext, entity.getBannerImage(), holder.group_image);
		holder.group_name_text.setText(entity.getGrouponName());
		// The pattern gives year.month.day hour:minute in the device's default time zone. A new
		// formatter is created for each row.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
	    Date d1 = new Date(entity.getEndTime());
		holder.group_end_time_text.setText("活动截止时间："+sdf.format(d1));
		// Status codes: 4 ended, 3 succeeded, 2 failed, 1 in progress. Failed and in-progress rows
		// share the same text, while succeeded and failed rows share the same image.
		if(4 == entity.getActivityStatus()){//活动结束

			holder.group_activityStatus_text.setText("团购结束");
			holder.group_activityStatus_image.setBackgroundResource(R.drawable.my_groupon03);
		}else if(3 == entity.getActivityStatus()){//成功

			holder.group_activityStatus_text.setText("已成团");
			holder.group_activityStatus_image.setBackgroundResource(R.drawable.my_groupon01);
		}else if(2 == entity.getActivityStatus()){//失败

			holder.group_activityStatus_image.setBackgroundResource(R.drawable.my_groupon01);
			holder.group_activityStatus_text.setText("未成团");
		}else if(1 == entity.getActivityStatus()){//进行中

			holder.group_activityStatus_image.setBackgroundResource(R.drawable.my_groupon02);
			holder.group_activityStatus_text.setText("未成团");
		}
		
		
		return view;
	}

    class MyGroupViewHolder {
    	ImageView group_image,group_activityStatus_image;
        TextView group_name_text,group_end_time_text,group_activityStatus_text;
    }

	
}
