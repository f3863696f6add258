/*
 * Renders GrowthValue records as rows showing order number, order amount, time, a type label and a
 * signed score. getView reuses recycled rows through a GradeViewHolder kept in the view tag, then
 * overwrites the texts from the record at that position. Type 2 and type 3 records replace some of
 * the order texts with fixed deduction labels.
 */
package net.bravitec.extend;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.bravitec.activity.R;
import net.bravitec.model.GrowthValue;

public class GradeDetailListAdapter extends BaseAdapter {

	private Context mContext;

	private LayoutInflater mInflater;

	private ArrayList<GrowthValue> arrayList;

	public GradeDetailListAdapter(Context mContext,
			ArrayList<GrowthValue> arrayList) {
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
	public View getView(int position, View convertView, ViewGroup parent) {

		GradeViewHolder holder = null;

		// Only a freshly inflated row looks up its child views; a recycled row gets them back from
		// the tag set below.
		if (convertView == null) {

			holder = new GradeViewHolder();
			convertView = mInflater.inflate(R.layout.item_grade_detail, null);

			holder.id_text = (TextView) convertView.findViewById(R.id.id_text);

			holder.amount_text = (TextView) convertView.findViewById(R.id.amount_text);

			holder.date_text = (TextView) convertView.findViewById(R.id.date_text);

			holder.type_text = (TextView) convertView.findViewById(R.id.type_text);

			holder.score_text = (TextView) convertView.findViewById(R.id.score_text);

			convertView.setTag(holder);

		} else {

			holder = (GradeViewHolder) convertView.getTag();

		}

		GrowthValue gv = arrayList.get(position);

		holder.id_text.setText("订单号：" + gv.getOrderInfoId());
		// Prints two decimal places and at least one integer digit, e.g. 12.5 shows "12.50" and
		// 0.3 shows "0.30".
		DecimalFormat df = new DecimalFormat("###0.00");
		holder.amount_text.setText("订单金额：" + df.format(gv.getAmount()));

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// createTime is read as epoch milliseconds and printed as year-month-day hour:minute in
		// the device's default time zone.
		Date date = new Date(gv.getCreateTime());
		holder.date_text.setText(sdf.format(date));

		// Type 1 is income ("收入") in green. Type 2 is a deduction whose amount slot reads refund
		// deduction. Type 3 is a system score cut whose remark takes the order-number slot.
		switch (gv.getType()) {
		case 1:
			holder.type_text.setText("收入");
			holder.type_text.setTextColor(Color.parseColor("#5BB85C"));

			break;
		case 2:
			holder.type_text.setText("扣减");
			holder.amount_text.setText("退款扣除");
			holder.type_text.setTextColor(Color.parseColor("#666666"));
			break;
		case 3:
			holder.id_text.setText(gv.getRemark());
			holder.amount_text.setText("系统降分");
			holder.type_text.setText("扣减");
			holder.type_text.setTextColor(Color.parseColor("#666666"));
			break;
		}
		// Positive scores get an explicit plus sign, e.g. 5 shows "+5"; negative values already
		// carry their minus, so -3 shows "-3", and 0 shows "0".
		if (gv.getScore() > 0) {
			holder.score_text.setText("+" + gv.getScore());
		} else {
			holder.score_text.setText("" + gv.getScore());
		}
		return convertView;
	}

	/**
	 * Caches the five text views of one row, so findViewById runs only once per inflated row.
	 */
	class GradeViewHolder {

		TextView id_text;

		TextView amount_text;

		TextView date_text;

		TextView type_text;

		TextView score_text;

	}
}
