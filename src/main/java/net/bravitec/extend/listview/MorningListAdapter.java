/*
 * Binds HomeMorningModel items into rows of a timed sale. The buy button, the price color and the
 * stock label are chosen by one adapter-wide timeStatus rather than by each item. Within status 2
 * the choice also depends on each item's stock. Every row is first given its full text and price,
 * and the switch then overrides only the parts that differ, so recycled rows need the reset done
 * at the price color.
 */
package net.bravitec.extend.listview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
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
import net.bravitec.model.HomeMorningModel;
import net.bravitec.util.BitmapHelp;

public class MorningListAdapter extends BaseAdapter{

	private List<HomeMorningModel> mData = new ArrayList<HomeMorningModel>();
	private Context context;
	/**
	 * 时间状态：1-即将开始；2-已开始；3-已结束
	 */
	private int timeStatus = 1;
	
	public MorningListAdapter(Context context,List<HomeMorningModel> data){
		this.context = context;
		this.mData = data;
	}
	
	/**
	 * The new status applies only to rows bound after this call. Values other than 1, 2 or 3 match
	 * no case, so recycled rows keep whatever button state they had before.
	 */
	public void setTimeStatus(int timeStatus){
		this.timeStatus = timeStatus;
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
		MorningListViewHolder holder;
		if(convertview == null){
			holder = new MorningListViewHolder();
			convertview = LayoutInflater.from(context).inflate(R.layout.morning_goods_list_layout, null);
			holder.goodsImg = (ImageView) convertview.findViewById(R.id.morning_goods_img);
			holder.nowPrice = (TextView) convertview.findViewById(R.id.morning_goods_price);
			// The layout's original price colors are saved so each bind can restore them. Case 3
			// turns the price gray, and without the reset a recycled row would stay gray under
			// status 1 or 2.
			holder.nowPriceColors = holder.nowPrice.getTextColors();
			holder.originalPrice = (TextView) convertview.findViewById(R.id.morning_goods_original_price);
			holder.goodsName = (TextView) convertview.findViewById(R.id.morning_goods_title);
			holder.goodsOrderNum = (TextView) convertview.findViewById(R.id.morning_goods_order_num);
			holder.goodsModel = (TextView) convertview.findViewById(R.id.morning_goods_model_num);
			holder.goodsBuyState = (TextView) convertview.findViewById(R.id.morning_list_buy_state_txt);
			holder.goodsStoke = (TextView) convertview.findViewById(R.id.morning_list_stoke_text);
			holder.buyBtn = (TextView) convertview.findViewById(R.id.morning_list_buy_btn);
			convertview.setTag(holder);
		}else{
			holder = (MorningListViewHolder) convertview.getTag();
		}
		
		HomeMorningModel morningModel = mData.get(position);
		
		BitmapHelp.display(context, getImage(morningModel.getImage()), holder.goodsImg);
		holder.goodsName.setText(morningModel.getGoodsName());
		holder.goodsOrderNum.setText("订货号："+morningModel.getBuyNo());
		holder.goodsModel.setText("商品型号："+morningModel.getModel());
		holder.goodsStoke.setText("仅限"+morningModel.getStock()+"件");
		DecimalFormat df = new DecimalFormat("######0.00");
		// The "######0.00" pattern always shows two decimals and at least one integer digit, so
		// 9.5 becomes "9.50" and 0.456 becomes "0.46".
		holder.nowPrice.setText(context.getString(R.string.goods_price,df.format(morningModel.getMorningPrice())));
		holder.nowPrice.setTextColor(holder.nowPriceColors);
		holder.originalPrice.setText(context.getString(R.string.goods_price,df.format(morningModel.getMarketPrice())));
		// The strike-through bit is ORed into the existing paint flags, so other flags are kept
		// and binding the same row again adds nothing new.
		holder.originalPrice.getPaint().setFlags(holder.originalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); 
		switch (timeStatus) {
		case 1:
			holder.goodsBuyState.setVisibility(View.GONE);
			holder.buyBtn.setText("待开市");
			holder.buyBtn.setTextColor(Color.parseColor("#DD3535"));
			holder.buyBtn.setBackgroundResource(R.drawable.btn_red_stroke_bg);
			holder.goodsStoke.setVisibility(View.INVISIBLE);
			break;
		case 2:
			// A stock of 0 or less counts as sold out. It shows the sold-out label and a gray
			// button and hides the stock text, but that text was still set above.
			if(morningModel.getStock()>0){//可购买
				holder.goodsBuyState.setVisibility(View.GONE);
				holder.buyBtn.setText("去抢购");
				holder.buyBtn.setTextColor(Color.parseColor("#ffffff"));
				holder.buyBtn.setBackgroundResource(R.drawable.btn_red_solid_bg);
				holder.goodsStoke.setVisibility(View.VISIBLE);
			}else{//卖光了
				holder.goodsBuyState.setVisibility(View.VISIBLE);
				holder.buyBtn.setText("抢光啦");
				holder.buyBtn.setTextColor(Color.parseColor("#999999"));
				holder.buyBtn.setBackgroundResource(R.drawable.btn_gray_stroke_bg);
				holder.goodsStoke.setVisibility(View.INVISIBLE);
			}
			break;
		case 3:
			holder.goodsBuyState.setVisibility(View.GONE);
			holder.nowPrice.setTextColor(Color.parseColor("#666666"));
			holder.buyBtn.setText("已结束");
			holder.buyBtn.setTextColor(Color.parseColor("#999999"));
			holder.buyBtn.setBackgroundResource(R.drawable.btn_gray_stroke_bg);
			holder.goodsStoke.setVisibility(View.INVISIBLE);
			break;
		}
		
		
		return convertview;
	}


	/**
	 * Inserts "!400400" before the extension, so "x/y.jpg" becomes "x/y!400400.jpg". split keeps
	 * only the text before the first match, so anything after the extension is dropped. A URL with
	 * neither extension yields an empty string. When both appear, the png rule wins because it
	 * runs second. A null image throws.
	 */
	private String getImage(String image) {
		String str = "";
		if (image.contains(".jpg")) {
			str = image.split("\\.jpg")[0] + "!400400.jpg";
		}
		if (image.contains(".png")) {
			str = image.split("\\.png")[0] + "!400400.png";
		}
		return str;
	}
	
	
	
	/**
	 * Caches the row's views, plus the original price colors that getView restores on every bind.
	 */
	class MorningListViewHolder{
		ImageView goodsImg;
		TextView goodsName;
		TextView goodsOrderNum;
		TextView goodsBuyState;
		TextView goodsModel;
		TextView goodsStoke;
		TextView nowPrice;
		ColorStateList nowPriceColors;
		TextView originalPrice;
		TextView buyBtn;
	}

}
