/*
 * Binds a list of order line items to rows inflated from the item_order layout. getView reuses
 * recycled rows through a holder stored in each row's tag. It then fills in the name, the price
 * with its unit, the model, the order number, the quantity, an optional stock line, a tag shown
 * for one goods type, and an image. The image address handed to BitmapHelp is first rewritten by
 * getImage to insert a size suffix before the extension.
 */
package net.bravitec.extend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.bravitec.activity.R;
import net.bravitec.model.OrderItemInfoBean;
import net.bravitec.util.BitmapHelp;
import net.bravitec.util.StringUtil;

public class OrderManagerListBodyAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Replaced by the list given to the constructor and held by reference, so the caller's later
	 * changes to that list show once the view is refreshed.
	 */
	List<OrderItemInfoBean> mData = new ArrayList<OrderItemInfoBean>();

	public OrderManagerListBodyAdapter(Context context, List<OrderItemInfoBean> mData) {
		this.mData = mData;
		this.context = context;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderListBodyHolder mHolder = null;
		// Only a freshly inflated row does the findViewById lookups; a recycled row gets its
		// holder back from the tag set below, so every field must be rewritten on each call.
		if (convertView == null) {
			mHolder = new OrderListBodyHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_order, null);
			mHolder.goodName = (TextView) convertView.findViewById(R.id.item_good_name);
			mHolder.model = (TextView) convertView.findViewById(R.id.item_good_model);
			mHolder.stoke = (TextView) convertView.findViewById(R.id.item_good_stoke);
			mHolder.orderId = (TextView) convertView.findViewById(R.id.item_good_order_id);
			mHolder.goodsImg = (ImageView) convertView.findViewById(R.id.item_good_image);
			mHolder.orderItemNum = (TextView) convertView.findViewById(R.id.item_good_order_num);
			mHolder.clearStoreTag = (TextView) convertView.findViewById(R.id.clear_store_goods_tag_txt);
			mHolder.goodsPrice = (TextView) convertView.findViewById(R.id.item_good_order_price);
			convertView.setTag(mHolder);

		} else {
			mHolder = (OrderListBodyHolder) convertView.getTag();
		}
		
		mHolder.goodName.setText(mData.get(position).getGoodName());
		// The pattern keeps two decimals and at least one integer digit: a price string of 12.5
		// becomes 12.50 and 0.456 becomes 0.46, followed by a slash and the measure.
		DecimalFormat decimalFormat = new DecimalFormat("######0.00");
		// When valid, the price string must parse as a double; otherwise a fixed placeholder text
		// is shown instead of a price.
		if (StringUtil.valid(mData.get(position).getGoodPrice(), true)) {
			mHolder.goodsPrice.setText(decimalFormat.format(Double.parseDouble(mData.get(position).getGoodPrice()))+"/"+mData.get(position).getMeasure());
		} else {
			mHolder.goodsPrice.setText("暂无");
		}

		mHolder.model.setText(context.getString(R.string.goods_model, mData.get(position).getModel()));
		mHolder.orderId.setText(context.getString(R.string.goods_order_id, mData.get(position).getBuyNo()));
		mHolder.orderItemNum.setText("x" + mData.get(position).getNum());
		// Both branches set visibility because a recycled row may still carry the state of the row
		// it showed before.
		if (StringUtil.valid(mData.get(position).getName(), true)) {
			mHolder.stoke.setText("仓库：" + mData.get(position).getName());
			mHolder.stoke.setVisibility(View.VISIBLE);
		} else {
			mHolder.stoke.setVisibility(View.GONE);
		}
		// Goods type 8 alone shows the tag; any other value hides it, again set both ways for
		// recycled rows.
		if (mData.get(position).getGoodsType() == 8) {
			mHolder.clearStoreTag.setVisibility(View.VISIBLE);
		} else {
			mHolder.clearStoreTag.setVisibility(View.GONE);
		}
		BitmapHelp.display(context, getImage(mData.get(position).getImage()), mHolder.goodsImg);

		return convertView;
	}

	
	/**
	 * Cuts the address at the first .jpg or .png and appends !400400 plus that extension, so
	 * a/b.jpg gives a/b!400400.jpg. If both extensions occur, the .png branch runs last and wins.
	 * With neither, the result is the empty string. imgUrl must not be null.
	 */
	private String getImage(String imgUrl) {
		String strPicUrl = "";

		if (imgUrl.contains(".jpg")) {
			strPicUrl = imgUrl.split("\\.jpg")[0];
			strPicUrl = strPicUrl + "!400400.jpg";
		}
		if (imgUrl.contains(".png")) {
			strPicUrl = imgUrl.split("\\.png")[0];
			strPicUrl = strPicUrl + "!400400.png";
		}

		return strPicUrl;
	}

	class OrderListBodyHolder {
		private TextView goodName;
		private TextView model;
		private ImageView goodsImg;
		private TextView stoke;
		private TextView orderId;
		private TextView orderItemNum;
		private TextView goodsPrice;
		private TextView clearStoreTag;
	}

}
