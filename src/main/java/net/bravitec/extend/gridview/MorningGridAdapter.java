/*
 * Fills grid cells from HomeMorningModel items, each with an image, a morning price, a
 * struck-through market price and a discount. Cells are inflated once and reused through the
 * MorningGridViewHolder stored in the view tag. The flag set through setIsLogin decides whether
 * the price row or the not-logged-in text is visible. A change to that flag shows only on cells
 * bound after it.
 */
package net.bravitec.extend.gridview;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.bravitec.activity.R;
import net.bravitec.model.HomeMorningModel;
import net.bravitec.util.BitmapHelp;

/**
 * 早盘gridview
 * 
 */
public class MorningGridAdapter extends BaseAdapter {

	private Context context;
	private boolean isLogin; // 是否登陆
	/**
	 * The constructor replaces this list with the caller's reference; getCount and getView read it
	 * directly, so it needs to be non-null.
	 */
	private List<HomeMorningModel> mData = new ArrayList<HomeMorningModel>();

	public MorningGridAdapter(Context context, List<HomeMorningModel> data) {
		this.context = context;
		this.mData = data;
	}

	public void setIsLogin(boolean isLogin) {
		this.isLogin = isLogin;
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
		MorningGridViewHolder gridViewHolder = null;
		if (convertView == null) {
			gridViewHolder = new MorningGridViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.home_page_morning_list_layout, null);
			gridViewHolder.goodsImg = (ImageView) convertView
					.findViewById(R.id.morning_goods_img);
			gridViewHolder.nowPrice = (TextView) convertView
					.findViewById(R.id.home_morning_now_price);
			gridViewHolder.originalPrice = (TextView) convertView
					.findViewById(R.id.home_morning_original_price);
			gridViewHolder.discount = (TextView) convertView
					.findViewById(R.id.home_morning_discount);
			gridViewHolder.noLoginTxt = (TextView) convertView
					.findViewById(R.id.home_morning_no_login_txt);
			gridViewHolder.priceLine = (LinearLayout) convertView
					.findViewById(R.id.home_morning_price_line);
			gridViewHolder.leftDividerView = convertView.findViewById(R.id.morning_goods_left_divider_view);
			convertView.setTag(gridViewHolder);
		} else {
			gridViewHolder = (MorningGridViewHolder) convertView.getTag();
		}

		HomeMorningModel model = mData.get(position);
		// With 6 items, only position 5 hides its divider. Both branches set visibility because
		// cells are recycled.
		if(position == mData.size()-1) { // 最后一个，不显示左竖线
			gridViewHolder.leftDividerView.setVisibility(View.GONE);
		} else {
			gridViewHolder.leftDividerView.setVisibility(View.VISIBLE);
		}

		// 图片
		BitmapHelp.display(context, getImage(model.getImage()), gridViewHolder.goodsImg);
		// The pattern keeps at least one integer digit and two decimals, for example 12.5 shows as
		// "12.50".
		DecimalFormat df = new DecimalFormat("######0.00");
		gridViewHolder.nowPrice.setText(context.getString(
				R.string.goods_price, df.format(model.getMorningPrice())));
		gridViewHolder.originalPrice.setText(context.getString(
				R.string.goods_price, df.format(model.getMarketPrice())));
		// The strike flag is OR-ed in, so the other paint flags stay set.
		gridViewHolder.originalPrice.getPaint().setFlags(
				gridViewHolder.originalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		// The discount value is shown as given, with a suffix appended.
		gridViewHolder.discount
				.setText(model.getDisCount() + "折");
		// 是否登录
		if (isLogin) {
			gridViewHolder.noLoginTxt.setVisibility(View.GONE);
			gridViewHolder.priceLine.setVisibility(View.VISIBLE);
		} else {
			gridViewHolder.priceLine.setVisibility(View.GONE);
			gridViewHolder.noLoginTxt.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * 获取图片路径
	 */
	private String getImage(String url) {
		// Keeps the text before the first escaped ".jpg" or ".png" and appends the suffix:
		// "x/y.png" becomes "x/y!400400.png". Returns an empty string when neither extension is
		// present.
		String image = "";
		if (url.contains(".jpg")) {
			image = url.split("\\.jpg")[0] + "!400400.jpg";
		}
		if (url.contains(".png")) {
			image = url.split("\\.png")[0] + "!400400.png";
		}
		return image;
	}

	class MorningGridViewHolder {
		ImageView goodsImg;
		TextView nowPrice;
		TextView originalPrice;
		TextView discount;
		LinearLayout priceLine;
		TextView noLoginTxt;
		View leftDividerView;
	}

}
