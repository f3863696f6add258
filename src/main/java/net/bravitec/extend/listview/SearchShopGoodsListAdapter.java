/*
 * Shop search adapter that binds each GoodsListItem into a row with the title, model, order
 * number, stock, a two-decimal market price, the unit with an optional package count, four
 * promotion icons and a resized image from BitmapHelp. Items are held as Objects and cast in
 * getView. onDataChange appends a page to the held list and refreshes. Each visibility is set on
 * both branches, so recycled rows reset fully.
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
import java.util.List;

import net.bravitec.activity.R;
import net.bravitec.model.GoodsListItem;
import net.bravitec.util.BitmapHelp;
import net.bravitec.util.StringUtil;

/**
 *搜索的商品列表用的Adapter
 *
 */
public class SearchShopGoodsListAdapter extends BaseAdapter{
	/**
	 *得到的集合数组
	 */
	private List<Object> mList;
	/** 
	 * 上下文
	 */
	private Context mContext;
	/**
	 *适配器的构造函数，传入要显示的数据和上下文
	 * @param list
	 * @param context
	 */
	public SearchShopGoodsListAdapter(List<Object> list,Context context){
		this.mList = list;
		this.mContext = context;

	}

	@Override
	public int getCount() {
		// A null list counts as empty here, but getView and onDataChange both need a non-null
		// list.
		if(mList==null)
		   return 0;
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		if(mList==null){
		   return null;
		}
		return mList.get(position);
	}
	
	public void onDataChange(List<Object> mData){
		mList.addAll(mData);
		this.notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 SearchShopViewHolder holder=null;
		if(convertView==null){
			holder=new SearchShopViewHolder();
			convertView=LayoutInflater.from(mContext).inflate(
					R.layout.search_list_shop_list, null, false);
			holder.imageView=(ImageView) convertView.findViewById(R.id.img_goods);
			holder.titleView=(TextView) convertView.findViewById(R.id.title_goods);
			holder.modelView=(TextView) convertView.findViewById(R.id.model_goods);
			holder.NoView=(TextView) convertView.findViewById(R.id.No_goods);
			holder.salePriceView=(TextView) convertView.findViewById(R.id.price_sale_goods);
			holder.stockView = (TextView) convertView
					.findViewById(R.id.stock_goods);
			holder.priceView=(TextView) convertView.findViewById(R.id.price_goods);
			
			holder.icon_sale_view=(ImageView) convertView.findViewById(R.id.icon_sale_view);
			holder.icon_return_view=(ImageView) convertView.findViewById(R.id.icon_return_view);
			holder.icon_coupon_view=(ImageView) convertView.findViewById(R.id.icon_coupon_view);
			holder.icon_full_view=(ImageView) convertView.findViewById(R.id.icon_full_view);
			
			
			holder.market_price_goods=(TextView) convertView.findViewById(R.id.market_price_goods);
			holder.measure_goods=(TextView) convertView.findViewById(R.id.measure_goods);
			convertView.setTag(holder);
		}else{
			holder=(SearchShopViewHolder) convertView.getTag();
		}
			// This has no null check, unlike getCount, and an element that is not a GoodsListItem
			// throws ClassCastException.
			GoodsListItem item=(GoodsListItem) mList.get(position);
		
			// The "#0.00" pattern gives at least one integer digit and two decimals, so "12"
			// becomes "12.00" and "0.5" becomes "0.50".
			DecimalFormat df = new DecimalFormat("#0.00");
	    	holder.titleView.setText(item.getTitle());
			holder.modelView.setText("型号:"+item.getModel());
			holder.NoView.setText("订货号:" + item.getBuyNo());
			// A stock of exactly "-1" shows an ask-for-stock label. Any other value is joined to
			// the unit, so "50" with "pcs" shows "50pcs".
			if("-1".equals(item.getStock())){
				holder.stockView.setText("库存:请咨询");
			}else{
				holder.stockView.setText("库存:"+item.getStock()+item.getMeasure());
			}
			holder.priceView.setText("市场价:");
			// parseDouble throws NumberFormatException on a non-numeric price and
			// NullPointerException on null, so the market price must be a number string.
			String marketPrice = df.format(Double.parseDouble(item
					.getMarketPrice()));
			holder.market_price_goods.setText("￥"+marketPrice);
	    	// When StringUtil.valid accepts the package number, it is added in parentheses, so
	    	// "pcs" and "10" show "/pcs(10)". Otherwise only "/pcs" is shown.
	    	if(StringUtil.valid(item.getPackageNum(), true)){
	    		holder.measure_goods.setText("/"+item.getMeasure()+"("+item.getPackageNum()+")");
	    	}else{
	        	holder.measure_goods.setText("/"+item.getMeasure());
	    	}
	    	// Each promotion icon shows only for the exact string "1". Any other value, including
	    	// null, hides it.
	    	if("1".equals(item.getIsSale())){
	    		holder.icon_sale_view.setVisibility(View.VISIBLE);
	    	}else{
	    		holder.icon_sale_view.setVisibility(View.GONE);
	    	}
	    	if("1".equals(item.getIsRebates())){
	    		holder.icon_return_view.setVisibility(View.VISIBLE);
	    	}else{
	    		holder.icon_return_view.setVisibility(View.GONE);
	    	}
	    	
	    	if("1".equals(item.getIsRate())){
	    		holder.icon_coupon_view.setVisibility(View.VISIBLE);
	    	}else{
	    		holder.icon_coupon_view.setVisibility(View.GONE);
	    	}
	    	
	    	if("1".equals(item.getIsFullcut())){
	    		holder.icon_full_view.setVisibility(View.VISIBLE);
	    	}else{
	    		holder.icon_full_view.setVisibility(View.GONE);
	    	}
	    			

			 // The thumbnail URL comes from getImage, so an image with neither extension is passed
			 // to BitmapHelp as an empty string.
			 BitmapHelp.display(mContext,getImage(item.getImage()),holder.imageView);
		return convertView;
	}
	
	private class SearchShopViewHolder {
		private ImageView imageView;
		private TextView titleView,modelView,priceView,NoView,salePriceView,stockView,market_price_goods,measure_goods;
		private ImageView icon_sale_view,icon_return_view,icon_coupon_view,icon_full_view;
	}

	/**
	 * 获取图片的规格
	 * @param image 所传入的图片字符串
	 * @return 返回要显示的图片的格式规格
	 */
	private String getImage(String image) {
		// For example, "s/t.jpg" becomes "s/t!400400.jpg". Text after the first extension match is
		// dropped, a URL with neither extension returns an empty string, and a null image throws.
		String str = "";
		if (image.contains(".jpg")) {
			str = image.split("\\.jpg")[0] + "!400400.jpg";
		}
		if (image.contains(".png")) {
			str = image.split("\\.png")[0] + "!400400.png";
		}
		return str;
	}
}
