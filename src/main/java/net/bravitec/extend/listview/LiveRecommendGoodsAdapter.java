/*
 * Binds a list of GoodsListItem entries into rows that show the image, title, order number, model
 * and price, and passes taps on each row's add-cart view to the listener given to
 * setAddCartListener. getView reuses recycled rows through the holder stored as the row's tag. The
 * price text depends on the login state at the moment each row is bound. The adapter keeps a
 * reference to the caller's list, so later changes to that list show once the view rebinds.
 */
package net.bravitec.extend.listview;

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
import net.bravitec.model.GoodsListItem;
import net.bravitec.util.BitmapHelp;
import net.bravitec.util.UserInfoManager;

public class LiveRecommendGoodsAdapter extends BaseAdapter{

	private List<GoodsListItem> mData = new ArrayList<GoodsListItem>();
	private Context context;
	private AddCartInterface addCartInterface;

	public LiveRecommendGoodsAdapter(Context context, List<GoodsListItem> lists) {
        this.context = context;
        // This replaces the empty list from the field initializer with the caller's list, which
        // must not be null because getCount reads its size.
        this.mData = lists;
    }

	public void setAddCartListener(AddCartInterface interface1) {
		this.addCartInterface=interface1;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public GoodsListItem getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LiveGoodsViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context)
					.inflate(R.layout.live_recommend_list_layout, null);
			// The holder's constructor stores itself as the view tag, so the getTag cast in the
			// else branch finds it when the row is recycled.
			holder = new LiveGoodsViewHolder(convertView);
		} else {
			holder = (LiveGoodsViewHolder) convertView.getTag();
		}

		// String.replace rewrites every ".jpg" in the URL, so "a/b.jpg" becomes "a/b!400400.jpg",
		// while a ".png" URL is passed through unchanged.
		BitmapHelp.display(context, getItem(position).getImage()
				.replace(".jpg", "!400400.jpg"), holder.goodImg);
		holder.goodName.setText(getItem(position).getTitle());
		holder.goodBuyNo.setText("订货号:" + getItem(position).getBuyNo());
		holder.goodModel.setText("商品型号:" + getItem(position).getModel());
		DecimalFormat df = new DecimalFormat("######0.00");
		// The price string is parsed with Float.valueOf and shown with two decimals, so "12.5"
		// becomes "12.50" inside the goods_price resource. A non-numeric price throws
		// NumberFormatException, but only when the user is logged in.
		if (UserInfoManager.getUserInfoManager().isLogin())
			holder.price.setText(context.getString(
					R.string.goods_price,
					df.format(Float.valueOf(getItem(position).getPrice()))));
		else
			holder.price.setText("¥登录可见");
		
		// The listener is set again on every bind, so a recycled row reports its current position
		// rather than the one it was first built for. addCartInterface must be set before any tap.
		holder.addCartView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addCartInterface.addCart(getItem(position));
			}
		});
		return convertView;
	}
	
	/**
	 * Looks up the row's child views once per inflated row and attaches itself to that row as its
	 * tag.
	 */
	public class LiveGoodsViewHolder {
		private ImageView goodImg;
		private TextView goodName;
		private TextView goodBuyNo;
		private TextView goodModel;
		private TextView price;
		private View addCartView;

		public LiveGoodsViewHolder(View convertView) {
			goodImg = (ImageView) convertView
					.findViewById(R.id.live_recommend_goods_image);
			goodName = (TextView) convertView
					.findViewById(R.id.live_recommend_goods_title);
			goodBuyNo = (TextView) convertView
					.findViewById(R.id.live_recommend_goods_buy_no);
			goodModel = (TextView) convertView
					.findViewById(R.id.live_recommend_goods_model);
			price = (TextView) convertView
					.findViewById(R.id.live_recommend_goods_price);
			addCartView = convertView
					.findViewById(R.id.live_recommend_add_cart_view);
			convertView.setTag(this);
		}
	}
	
	/**
	 * A callback that receives the bound item when its row's add-cart view is tapped.
	 */
	public interface AddCartInterface{
		public void addCart(GoodsListItem item);
	}
}
