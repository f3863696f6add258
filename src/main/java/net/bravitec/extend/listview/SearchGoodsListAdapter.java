/*
 * Search results adapter that holds its items as a List<Object>. Each element must be a
 * GoodsListItem, because getView casts it. onDataChange appends a page of results to the held list
 * and refreshes the view. Each row shows the title, model, raw market price and order number, and
 * loads a resized image through a new xUtils BitmapUtils. If that image load throws, the row falls
 * back to the default goods drawable.
 */
package net.bravitec.extend.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.bravitec.activity.R;
import net.bravitec.extend.ImageLoadingListener;
import net.bravitec.model.GoodsListItem;

/**
 *搜索的商品列表用的Adapter
 *
 */
public class SearchGoodsListAdapter extends BaseAdapter{
	/**
	 *得到的集合数组
	 */
	private List<Object> mList;
	/** 
	 * 上下文
	 */
	private Context mContext;
	private ImageLoadingListener mImageLoadingListener;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mDisplayImageOptions;
	/**
	 *适配器的构造函数，传入要显示的数据和上下文和图片加载器
	 * @param list
	 * @param context
	 * @param imageLoader
	 */
	public SearchGoodsListAdapter(List<Object> list,Context context,ImageLoader imageLoader){
		this.mList = list;
		this.mContext = context;
		this.mImageLoader = imageLoader;
		// These options show the default goods image while loading, when the URI is empty and when
		// loading fails, and they cache in memory.
		mDisplayImageOptions = new DisplayImageOptions.Builder()
		 .showImageOnLoading(R.drawable.defaul_goods_image)
		 .showImageForEmptyUri(R.drawable.defaul_goods_image)
		 .showImageOnFail(R.drawable.defaul_goods_image)
		 .cacheInMemory(true)
		 .build();
		this.mImageLoadingListener = new ImageLoadingListener();
		
		
	}

	@Override
	public int getCount() {
		// A null list is treated as empty here, and getItem returns null for it.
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
	
	/**
	 * The page is appended to the held list, which is the caller's own list, so mList must not be
	 * null here even though getCount allows null.
	 */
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
		 ViewHolder holder=null;
		if(convertView==null){
			holder=new ViewHolder();
			// The row is inflated with no parent and attach set to false, so the layout's root
			// layout parameters are not applied from a parent.
			convertView=LayoutInflater.from(mContext).inflate(
					R.layout.list_search_list, null, false);
			holder.imageView=(ImageView) convertView.findViewById(R.id.img_goods);
			holder.titleView=(TextView) convertView.findViewById(R.id.title_goods);
			holder.modelView=(TextView) convertView.findViewById(R.id.model_goods);
			holder.priceView=(TextView) convertView.findViewById(R.id.market_price_goods);
			holder.buyNo_goods=(TextView) convertView.findViewById(R.id.buyNo_goods);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		if(mList!=null){
			// An element that is not a GoodsListItem throws ClassCastException here.
			GoodsListItem item=(GoodsListItem) mList.get(position);
			// Each view is null-checked, so a row layout missing any of these ids still binds the
			// views it does have.
			if (holder.titleView != null) {
				holder.titleView.setText(item.getTitle());
			}
			if (holder.modelView != null) {
				holder.modelView.setText(item.getModel());
			}
			if (holder.priceView != null) {
				// The market price string is shown as received, with no number formatting or
				// currency sign.
				holder.priceView.setText(item.getMarketPrice());
			}
			if (holder.buyNo_goods != null) {
				holder.buyNo_goods.setText(item.getBuyNo());
			}
			if(holder.imageView!=null){
				// A failure while loading the image is printed and the row shows the default goods
				// image, so it still shows its text.
				try {
					// A new BitmapUtils is built on every bind.
					BitmapUtils bitmapUtils=new BitmapUtils(mContext);
					bitmapUtils.display(holder.imageView, getImage(item.getImage()));
				} catch (Exception e) {
					e.printStackTrace();
					holder.imageView.setImageResource(R.drawable.defaul_goods_image);
				}
				
			}
		}
		return convertView;
	}
	
	private class ViewHolder {
		private ImageView imageView;
		private TextView titleView,modelView,priceView,buyNo_goods;
	}

	/**
	 * 获取图片的规格
	 * @param image 所传入的图片字符串
	 * @return 返回要显示的图片的格式规格
	 */
	private String getImage(String image) {
		// For example, "p/q.png" becomes "p/q!400400.png". A URL with neither extension returns an
		// empty string, the png rule wins when both appear, and a null image throws.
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
