/*
 * Builds the shop home screen: a search box, an auto-sliding ad pager with dot indicators, a brand
 * grid and a paged list of hot goods. onCreateView sends three requests through one ShopDataLoader
 * (type 1 for ads, 2 for brands, 3 for goods page 0), and each result comes back through the
 * matching onCompleted callback, which fills its view. Once ads arrive, a single-thread scheduler
 * posts to slidehandler every three seconds. The handler moves to the next page, and
 * MyPageChangeListener then updates currPage and the dots. onLoad asks for the next goods page,
 * whose rows are appended to the first list. onDestroyView stops the scheduler.
 */
package net.bravitec.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.bravitec.activity.GoodsDetailActivity;
import net.bravitec.activity.R;
import net.bravitec.activity.ShopListActivity;
import net.bravitec.asynctask.ShopDataLoader;
import net.bravitec.asynctask.listener.OnCompletedShopListener;
import net.bravitec.extend.ViewPagerAdapter;
import net.bravitec.extend.gridview.NoScrollGridView;
import net.bravitec.extend.gridview.ShopBrandAdapter;
import net.bravitec.extend.listview.LoadMoreListView;
import net.bravitec.extend.listview.ShopHotGoodsAdapter;
import net.bravitec.model.Brand;
import net.bravitec.model.GoodsListItem;
import net.bravitec.util.Utility;

/**
 * shop的view
 *
 */
public class ShopFragment extends Fragment implements View.OnTouchListener,
		AdapterView.OnItemClickListener, OnCompletedShopListener, LoadMoreListView.IloadMoreListener {

	// 以下是界面的view属性
	// 搜索框
	private EditText topbarQueryId;
	// 广告的view
	private ViewPager viewPager;
	// 商家的品牌
	private NoScrollGridView gridView;
	// 热销的商品列表
	private ListView hotlistView;
	// 以下是其他变量
	private Context mContext;
	/**
	 * Holds the ad indicator dots; it is handed to ViewPagerAdapter, and setImageBackground
	 * restyles its children.
	 */
	private ViewGroup tipViewGroup;
	private ImageLoader mImageLoader;
	// 广告和品牌适配器
	private ViewPagerAdapter pagerAdapter;
	private ShopBrandAdapter shopBrandAdapter;
	// 热销商品适配器
    private ShopHotGoodsAdapter hotGoodsAdapter;

	// loader
	private ShopDataLoader loader;
	// 商品的页码，总的广告数量
	private int pageIndex = 0, imageNum;
	// 当前页的广告
	private int currPage = 0;
	/**
	 * Created only in onCompletedSlide when there is at least one ad, and shut down and cleared in
	 * onDestroyView.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * The list from the first hot-goods result; later pages are appended to it, and the adapter
	 * and the row clicks both read it.
	 */
	private List<Object> hotGoodsList;
	/**
	 * Each request gets a new map rather than clearing this one, so a map already given to
	 * startLoading is not changed by the next request.
	 */
	private Map<String, String> params;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_shop, container, false);
		// 获取当前的context
		mContext = getActivity();
		// 获得key的控件属性　品牌
		gridView = (NoScrollGridView) view.findViewById(R.id.gridview_brand_list);
		gridView.setOnItemClickListener(this);
		hotlistView = (ListView) view.findViewById(R.id.listview_goods);
		// 广告
		tipViewGroup = (ViewGroup) view.findViewById(R.id.slide_adver_viewgroup);
		viewPager = (ViewPager) view.findViewById(R.id.slide_adver_id);
		// 图片loader
		mImageLoader = ImageLoader.getInstance();
		// 加载广告
		loader = new ShopDataLoader();
		// Registered before any request so that all three results reach this fragment's
		// onCompleted methods.
		loader.setOnShopListener(this);
		params = new HashMap<String, String>();
		params.put("type", "1");
		loader.startLoading(params);
		// 加载品牌
		params = new HashMap<String, String>();
		params.put("type", "2");
		loader.startLoading(params);
		// 加载商品
		params = new HashMap<String, String>();
		params.put("type", "3");
		// The first page is 0; onLoad goes on from 1.
		params.put("pageIndex", "" + pageIndex);
		loader.startLoading(params);
		// 搜索listener
		topbarQueryId = (EditText) view.findViewById(R.id.topbar_query_id);
		topbarQueryId.setOnTouchListener(this);

		return view;
	}

	// 响应viewpager的操作
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		// 当滚动状态改变时，会被调用
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		// 当页面被滚动时，会被调用
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		// 页面被选中时调用
		@Override
		public void onPageSelected(int index) {
			// Kept in step with manual swipes, so the timer's next move goes on from the page the
			// user left.
			currPage = index;
			setImageBackground(index);
		}

		// 自定义处理选中的方法
		private void setImageBackground(int selectItems) {
			int childCount = tipViewGroup.getChildCount();
			for (int i = 0; i < childCount; i++) {
				// Every child of the dot container must be an ImageView, or this cast throws
				// ClassCastException.
				View ivPoint = (ImageView) tipViewGroup.getChildAt(i);
				if (i == selectItems) {
					// 当前被选中
					ivPoint.setBackgroundResource(R.drawable.dot_focus);
				} else {
					// 当前不被选中时
					ivPoint.setBackgroundResource(R.drawable.dot_unfocus);
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Null when no ads were loaded, since the scheduler is only created for a non-empty ad
		// list.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdownNow();
			scheduledExecutorService = null;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 搜索界面订制
		if (v.getId() == R.id.topbar_query_id
				&& event.getAction() == MotionEvent.ACTION_DOWN) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), ShopListActivity.class);
			startActivity(intent);
		}
		// Returning true consumes every touch, so the box acts as a button that opens
		// ShopListActivity on press.
		return true;
	}

	@Override
	public void onCompletedBrand(List<Object> list) {
		shopBrandAdapter = new ShopBrandAdapter(list, mContext, mImageLoader);
		gridView.setAdapter(shopBrandAdapter);

	}

	@Override
	public void onCompletedSlide(List<Object> list) {
		// Stored for the handler, which uses it as the wrap-around modulus.
		imageNum = list.size();
		// With an empty list no adapter or timer is set up, so the handler never runs with a zero
		// modulus.
		if (imageNum > 0) {
			pagerAdapter = new ViewPagerAdapter(list, mContext, mImageLoader,
					tipViewGroup);
			viewPager.setAdapter(pagerAdapter);
			viewPager.setCurrentItem(0);
			viewPager.setOnPageChangeListener(new MyPageChangeListener());
			scheduledExecutorService = Executors
					.newSingleThreadScheduledExecutor();
			// The first switch comes after 3 seconds, then one every 3 seconds; the task runs off
			// the UI thread, so it only posts a message.
			scheduledExecutorService.scheduleAtFixedRate(new ViewPagerTask(),
					3, 3, TimeUnit.SECONDS);
		}
	}

	// 定义子线程，执行任务切换image
	private class ViewPagerTask implements Runnable {
		@Override
		public void run() {
			// 通过handler来处理; the page is advanced on the UI thread.
			slidehandler.sendEmptyMessage(0);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler slidehandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the looper of the thread that created the fragment, so setting the page here
			// is done on the UI thread.
			// Wraps to the first ad after the last, e.g. with 4 ads page 3 becomes 0. imageNum is
			// above zero here because the task is only scheduled when the list is not empty.
			currPage = (currPage + 1) % imageNum;
			viewPager.setCurrentItem(currPage);
		}
	};

	@Override
	public void onCompletedHotGoods(final List<Object> list) {
		// The first result builds the adapter and click listener. Later results are appended to
		// the list from the first call, which the adapter and clicks both use.
		if (hotGoodsAdapter == null) {
			// Kept so that later pages can be appended to the same list the adapter already shows.
			hotGoodsList = list;
			hotGoodsAdapter = new ShopHotGoodsAdapter(list, getActivity(),
					mImageLoader);
			hotlistView.setAdapter(hotGoodsAdapter);
			Utility.setListViewHeightBasedOnChildren(hotlistView);
			hotlistView.setFocusable(false);
			hotlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					// Reads from the first result's list, which is hotGoodsList itself, so rows
					// from appended pages resolve correctly too.
					GoodsListItem goods = (GoodsListItem) list.get(position);
					Bundle mBundle = new Bundle();
					mBundle.putString("sellerGoodsId", goods.getSellerGoodsId());
					Intent mIntent = new Intent();
					mIntent.setClass(getActivity(), GoodsDetailActivity.class);
					mIntent.putExtras(mBundle);
					startActivity(mIntent);
				}
			});
		} else {
			hotGoodsList.addAll(list);
			// The adapter still holds the same list, so it only needs notifying; the height is
			// measured again for the added rows.
			hotGoodsAdapter.notifyDataSetChanged();
			Utility.setListViewHeightBasedOnChildren(hotlistView);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 点击品牌时触发的Item事件
		if (parent.getId() == R.id.gridview_brand_list) {
			// getItemAtPosition returns the adapter's item, which is cast to Brand, so the brand
			// adapter must hold Brand objects.
			Brand brand = (Brand) parent.getItemAtPosition(position);
			Intent intent = new Intent(getActivity(), ShopListActivity.class);

			Bundle bundle = new Bundle();
			// ShopListActivity gets the brand's id; the search box opens it with no extras.
			bundle.putString("brandId", brand.getBrandId());
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	@Override
	public void getCount() {

	}

	@Override
	public void onCompletedFailed(String message) {

	}

	@Override
	public void onLoad() {
		params = new HashMap<String, String>();
		// Type 3 is the same hot-goods request as in onCreateView, so its result arrives in
		// onCompletedHotGoods and takes the append branch.
		params.put("type", "3");
		// Advances pageIndex and asks for that page, e.g. 1 when pageIndex was 0.
		params.put("pageIndex", "" + (++pageIndex));
		loader.startLoading(params);
	}

}
