/*
 * Shows exchange records in a list and reuses recycled rows. The first getView for a row inflates
 * the layout and caches its views in an ExchangeRecordHolder stored as the row's tag, and later
 * calls read that holder back. Every call rewrites all fields from the record at that index. The
 * choose button's visibility comes from one adapter-wide switch set by setChooseBtnVisible.
 */
package net.bravitec.extend;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import net.bravitec.activity.R;
import net.bravitec.model.ExchangeRecord;
import net.bravitec.util.BitmapHelp;

public class ExchangeRecordListAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The same list the caller passed in; getCount and getView read it directly, so the caller's
	 * changes appear on the next redraw.
	 */
	private ArrayList<ExchangeRecord> arrayList;

	private LayoutInflater mInflater;

	private boolean isChooseBtnVisible;

	public ExchangeRecordListAdapter(Context mContext,
			ArrayList<ExchangeRecord> arrayList) {
		super();
		this.mContext = mContext;
		this.arrayList = arrayList;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Applies to every row at once and is read only when getView runs, so rows already on screen
	 * change only after a redraw.
	 */
	public void setChooseBtnVisible(boolean isChooseBtnVisible) {
		this.isChooseBtnVisible = isChooseBtnVisible;
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int index) {
		return arrayList.get(index);
	}

	@Override
	public long getItemId(int index) {
		// Every row reports the same id, 0.
		return 0;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		ExchangeRecordHolder mHolder = null;
		// A recycled row already carries its holder as its tag. Only a new row pays for inflation
		// and the findViewById lookups.
		if (convertView == null) {
			mHolder = new ExchangeRecordHolder();
			convertView = mInflater.inflate(R.layout.item_exchange_record_list,
					null);
			mHolder.exchange_record_img = (ImageView) convertView
					.findViewById(R.id.exchange_record_img);
			mHolder.exchange_record_id = (TextView) convertView
					.findViewById(R.id.exchange_record_id);
			mHolder.exchange_record_status = (TextView) convertView
					.findViewById(R.id.exchange_record_status);
			mHolder.exchange_record_title = (TextView) convertView
					.findViewById(R.id.exchange_record_title);
			mHolder.exchange_record_price = (TextView) convertView
					.findViewById(R.id.exchange_record_price);
			mHolder.exchange_record_score = (TextView) convertView
					.findViewById(R.id.exchange_record_score);
			mHolder.exchange_record_num = (TextView) convertView
					.findViewById(R.id.exchange_record_num);
			mHolder.chooseBtn = (ImageView) convertView
					.findViewById(R.id.score_choose_button);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ExchangeRecordHolder) convertView.getTag();
		}

		ExchangeRecord mExchangeRecord = arrayList.get(index);

		BitmapHelp.display(mContext, mExchangeRecord.getSmallPic(), mHolder.exchange_record_img);
		mHolder.exchange_record_id.setText("订单号："+mExchangeRecord.getId());
		mHolder.exchange_record_status.setText(mExchangeRecord
				.getCharacterStatus());
		mHolder.exchange_record_title.setText(mExchangeRecord.getName());
		double mprice = 0.0d;
		DecimalFormat format = new DecimalFormat("0.00");
		// A null or non-numeric market price shows as zero. A price of 12.5 shows as 12.50, and
		// 0.5 as 0.50.
		if (mExchangeRecord.getMarketPrice() != null) {
			try {
				mprice = Double.parseDouble(mExchangeRecord.getMarketPrice());
			} catch (NumberFormatException e) {
				mprice = 0.0d;
			}
		}
		mHolder.exchange_record_price.setText("市场价：￥"
				+ format.format(mprice));
		// The strike-through flag is added to the paint's existing flags.
		mHolder.exchange_record_price.getPaint().setFlags(
				mHolder.exchange_record_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		// The score and quantity are joined to their unit suffixes exactly as given, with no
		// number formatting.
		mHolder.exchange_record_score.setText(mExchangeRecord.getScore() + "积分");
		mHolder.exchange_record_num.setText(mExchangeRecord.getNum() + "件");
		// Every call sets visibility in both directions, so a recycled row never keeps a previous
		// setting.
		if (isChooseBtnVisible) {
			mHolder.chooseBtn.setVisibility(View.VISIBLE);
		} else {
			mHolder.chooseBtn.setVisibility(View.GONE);
		}

		// The selection image is set even while the button is hidden, so it is already correct
		// whenever the button is shown.
		if (mExchangeRecord.isSelected()) {
			mHolder.chooseBtn.setBackgroundResource(R.drawable.cart_choose);
		} else {
			mHolder.chooseBtn.setBackgroundResource(R.drawable.cart_no_choose);
		}
		return convertView;
	}

	/**
	 * Holds one row's views; it is created only for newly inflated rows and travels with the row
	 * as its tag.
	 */
	class ExchangeRecordHolder {
		ImageView exchange_record_img;
		TextView exchange_record_id;
		TextView exchange_record_status;
		TextView exchange_record_title;
		TextView exchange_record_price;
		TextView exchange_record_score;
		TextView exchange_record_num;
		ImageView chooseBtn;
	}

}
