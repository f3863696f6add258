/*
 * Binds ScoreStoreGoods items to grid cells that show an image, a name, a struck-through market
 * price and a score. Cells are inflated once through a cached inflater and reused through the
 * ScoreViewHolder in the view tag. Tapping the exchange button passes the item's fields to
 * gotoExchange on the context, which must be an ExchangeActivity.
 */
package net.bravitec.extend.gridview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import net.bravitec.activity.ExchangeActivity;
import net.bravitec.activity.R;
import net.bravitec.model.ScoreStoreGoods;
import net.bravitec.util.BitmapHelp;

/**
 * 积分商城商品adapter
 * 
 */
public class ScoreStoreAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<ScoreStoreGoods> mArrayList;
	private Context mContext;
	private boolean footerViewEnable = false;
	private OnClickListener ml;

	public ScoreStoreAdapter(ArrayList<ScoreStoreGoods> list, Context context) {
		this.mArrayList = list;
		this.mContext = context;
		// The inflater is created once here and reused for every new cell.
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		if (null == mArrayList) {
			return 0;
		}
		return mArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		if (null == mArrayList) {
			return null;
		}
		return mArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private int getDisplayWidth(Activity activity) {
		return activity.getWindowManager().getDefaultDisplay().getWidth();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ScoreViewHolder scoreViewHolder = null;
		// Read before any recycling check, so the list must be non-null and hold this position.
		final ScoreStoreGoods ssg = mArrayList.get(position);

		if (convertView == null) {
			scoreViewHolder = new ScoreViewHolder();
			convertView = mInflater.inflate(R.layout.gridview_score_store, null);
			scoreViewHolder.img_goods = (ImageView) convertView.findViewById(R.id.img_goods);
			scoreViewHolder.title_goods = (TextView) convertView.findViewById(R.id.title_goods);
			scoreViewHolder.model_goods = (TextView) convertView.findViewById(R.id.model_goods);
			scoreViewHolder.saleprice_goods = (TextView) convertView.findViewById(R.id.saleprice_goods);
			scoreViewHolder.exchange_button = (TextView) convertView.findViewById(R.id.exchange_button);
			convertView.setTag(scoreViewHolder);
		} else {
			scoreViewHolder = (ScoreViewHolder) convertView.getTag();
		}
		// The small picture URL is loaded as given, with no size rewrite.
		BitmapHelp.display(mContext, ssg.getSmallPic(), scoreViewHolder.img_goods);
		scoreViewHolder.title_goods.setText(ssg.getName());
		double marketPrice = 0d;
		// A missing or non-numeric market price shows as zero.
		if(ssg.getMarketPrice()!=null) {
			try {
				marketPrice = Double.parseDouble(ssg.getMarketPrice());
			} catch (NumberFormatException e) {
				marketPrice = 0d;
			}
		}
		// The pattern requires one integer digit: 12.5 shows as "12.50", and 0.5 shows as
		// "0.50".
		DecimalFormat df = new DecimalFormat("0.00");
		scoreViewHolder.model_goods.setText("市场价：￥" + df.format(marketPrice));
		// The strike flag is OR-ed in, so the other paint flags stay set.
		scoreViewHolder.model_goods.getPaint().setFlags(scoreViewHolder.model_goods.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		// The score is shown as given.
		scoreViewHolder.saleprice_goods.setText(ssg.getScore());
		// A new listener is set on each bind so it captures the current item. It passes the raw
		// market-price string, not the parsed value.
		scoreViewHolder.exchange_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((ExchangeActivity) mContext).gotoExchange(ssg.getSmallPic(),
						ssg.getId(), ssg.getMarketPrice(), ssg.getName(), ssg.getScore());
			}
		});
		return convertView;
	}

	/**
	 * 获取图片路径
	 */
	private String getImage(String url) {
		// Keeps the text before the first match and appends the suffix: "p/q.png" becomes
		// "p/q!400400.png". Returns an empty string when neither extension is present.
		String image = "";
		if (url.contains(".jpg")) {
			image = url.split(".jpg")[0] + "!400400.jpg";
		}
		if (url.contains(".png")) {
			image = url.split(".png")[0] + "!400400.png";
		}
		return image;
	}

	class ScoreViewHolder {
		ImageView img_goods;
		TextView title_goods;
		TextView model_goods;
		TextView saleprice_goods;
		TextView exchange_button;
	}
}
