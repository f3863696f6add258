/*
 * Shows a paged grid of goods for one time-limited group sale. The sale id, title and end time
 * come from the hosting activity's intent extras. A Handler re-posts a Runnable once a second to
 * show the time left until onDestroyView removes it. SaleListDataLoader fetches pages using the
 * shared loaderMap: loadData restarts at page 0 after a sort or category change, and scrolling to
 * the bottom calls loadMoreData for the next page. onCompletedSaleList appends each page and keeps
 * a trailing null in goodsList as the footer placeholder, while a separate Api request fills the
 * category drawer, which only the filter button can open.
 */
package net.bravitec.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.bravitec.activity.GoodsDetailActivity;
import net.bravitec.activity.R;
import net.bravitec.asynctask.SaleListCateDataLoader;
import net.bravitec.asynctask.SaleListDataLoader;
import net.bravitec.asynctask.listener.OnCompletedSaleListListener;
import net.bravitec.extend.SaleCategoryListAdapter;
import net.bravitec.extend.dialog.CustomProgressDialog;
import net.bravitec.extend.gridview.SaleListAdapter;
import net.bravitec.http.Api;
import net.bravitec.model.GoodsListItem;
import net.bravitec.model.SaleCategory;
import net.bravitec.util.JSONUtils;
import net.bravitec.util.LogApi;
import net.bravitec.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 限时团购列表
 */
public class SaleListFragment extends Fragment implements AdapterView.OnItemClickListener,
		View.OnClickListener, OnCompletedSaleListListener {

	/**
	 * Grid adapter over goodsList; the code sets its footer status to 2 while a next-page request
	 * is pending and checks for it to avoid starting a second one.
	 */
	private SaleListAdapter saleListAdapter;

	/**
	 * 初始化异步加载数据类
	 */
	private SaleListDataLoader loader;
	private SaleListCateDataLoader cateloader;
	/**
	 * Page length expected from the loader; a reply with fewer items than this is treated as the
	 * last page.
	 */
	public static final int PAGE_SIZE = 10;

	/**
	 * 异步加载类回调函数参数
	 */
	private HashMap<String, String> loaderMap = new HashMap<String, String>();
	/**
	 * Id of the chosen category, null for the "all categories" entry; it is sent as cateId + "",
	 * so null travels as the text "null".
	 */
	private String cateId;

	/**
	 * 判断是否已经加载完毕
	 */
	private boolean isLoadFinished;

	/**
	 * 判断是否需要调用notifyDataSetInvalidated();
	 */
	boolean isRefresh = false;

	/**
	 * 异步加载数据数量
	 */
	private int total = 0;
	/**
	 * Zero-based page to request; loadMoreData increments it first, and onCompletedFailed steps it
	 * back if that request fails.
	 */
	private int pageIndex = 0;
	/**
	 * Backing list shared with saleListAdapter; while the footer is enabled its last element is a
	 * null placeholder, not a goods item.
	 */
	private ArrayList<GoodsListItem> goodsList = new ArrayList<GoodsListItem>();

	private TextView noData;

	private TextView saleListDate;
	private ImageLoader mImageLoader;
	private TextView topbarTxtTitleId;
	private ImageView topbarBtnBackId;

	private TextView saleListDefault;
	private TextView saleListPrice;
	private TextView saleListRate;
	private TextView saleListSelect;
	private ImageView saleListDefaultArrow;
	private ImageView saleListPriceArrow;
	private ImageView saleListRateArrow;

	private ListView listviewSalelistCategory;

	private DrawerLayout drawerLayout;

	/**
	 * Price-sort toggle: the first tap sorts ascending, the next descending, and so on; israte
	 * works the same way for the rate header.
	 */
	private boolean isprice;
	private boolean israte;
	/**
	 * Null unless price sorting is active; clearChioce nulls both order fields so at most one sort
	 * is sent.
	 */
	private String priceOrder;
	private String rateOrder;
	/**
	 * Tracks whether the drawer is open, set by the filter button and cleared by
	 * cateDrawerListener when the drawer closes.
	 */
	private boolean isOpenOfDrawer;

	private CustomProgressDialog dialog;

	private SaleCategoryListAdapter scla;

	/**参数限时团购ID
	 */
	private String id;

	private Context mContext;

	private GridView gridView;

	private int preItem = 0;

	private int counter = 0;

	private Handler countdownHandler;

	private Runnable countdownUpdate;

	/**
	 * Footer status saved before a next-page request so a failure can put the footer back as it
	 * was.
	 */
	private int footerStatusBeforeLoad;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_sale_list, container,
				false);

		mContext = getActivity();
		// Requires the launching intent to carry extras; getExtras returns null otherwise and the
		// next line would throw.
		Bundle bundle = getActivity().getIntent().getExtras();
		id = bundle.getString("id");
		String title = bundle.getString("title");
		String endTime = bundle.getString("endTime");
		LogApi.DebugLog("test", "endTime = "+endTime);
		long diffTime = bundle.getLong("diffTime");

		topbarTxtTitleId = (TextView) view
				.findViewById(R.id.titlebar_tv_title);
		topbarTxtTitleId.setText(title);
		// 初始化
		gridView = (GridView) view.findViewById(R.id.gridview_sale_list);
		gridView.setOnItemClickListener(this);
		mImageLoader = ImageLoader.getInstance();

		// 返回按扭点击事件响应
		topbarBtnBackId = (ImageView) view
				.findViewById(R.id.topbar_btn_back_id);
		topbarBtnBackId.setOnClickListener(this);

		saleListDate = (TextView) view.findViewById(R.id.sale_list_date);

		// The countdown runs only when endTime is present; it is parsed as epoch milliseconds
		// because it is compared with System.currentTimeMillis.
		if (StringUtil.valid(endTime)) {
			final Long endTimeLong = Long.parseLong(endTime);
			final Handler handler = new Handler();
			// Clamped at 0, so after the end time the text stays at all zeros instead of going
			// negative.
			long valid = Math.max(0, endTimeLong - System.currentTimeMillis());
			// Splits the remaining time by successive remainders; for example 90,061,000 ms gives
			// 1 day, 1 hour (3,661,000 left), 1 minute (61,000 left) and 1 second, shown as
			// 剩1天1时1分1秒.
			long day = valid / (1000 * 60 * 60 * 24);
			long daySecond = 1000 * 60 * 60 * 24;
			long hh = (valid - day * daySecond) / (1000 * 60 * 60);
			long hhSecond = 1000 * 60 * 60;
			long mm = (valid - day * daySecond - hh * hhSecond) / (1000 * 60);
			long mmSecond = 1000 * 60;
			long ss = (valid - day * daySecond - hh * hhSecond - mm * mmSecond) / (1000);
			saleListDate.setText("剩" + day + "天" + hh + "时" + mm + "分" + ss
					+ "秒");
			Runnable update = new Runnable() {
				@Override
				public void run() {
					long valid = Math.max(0, endTimeLong - System.currentTimeMillis());
					long day = valid / (1000 * 60 * 60 * 24);
					long daySecond = 1000 * 60 * 60 * 24;
					long hh = (valid - day * daySecond) / (1000 * 60 * 60);
					long hhSecond = 1000 * 60 * 60;
					long mm = (valid - day * daySecond - hh * hhSecond)
							/ (1000 * 60);
					long mmSecond = 1000 * 60;
					long ss = (valid - day * daySecond - hh * hhSecond - mm
							* mmSecond)
							/ (1000);
					// Reposts itself before updating the text, so the tick repeats every second
					// until onDestroyView removes it.
					handler.postDelayed(this, 1000);
					saleListDate.setText("剩" + day + "天" + hh + "时" + mm + "分"
							+ ss + "秒");

				}
			};
			// The first tick runs one second later; the text set just above covers that first
			// second.
			handler.postDelayed(update, 1000);
			// Stored in fields so onDestroyView can cancel the pending callback.
			countdownHandler = handler;
			countdownUpdate = update;
		}

		// 对GridView进行设置
		initGridView();

		// 开始加载数据
		loaderMap.put("pageIndex", pageIndex + "");
		// The first request carries only page 0 and the sale id; category and sort keys are added
		// later by loadData.
		loaderMap.put("id", id);

		loader = new SaleListDataLoader();
		loader.setOnCompletedListerner(this);
		loader.startLoading(loaderMap);

		// The category request runs alongside the first page load and fills saleCategorys when it
		// returns.
		getCateData(id);

		saleListDefault = (TextView) view.findViewById(R.id.sale_list_default);
		saleListDefault.setOnClickListener(this);
		saleListPrice = (TextView) view.findViewById(R.id.sale_list_price);
		saleListPrice.setOnClickListener(this);
		saleListRate = (TextView) view.findViewById(R.id.sale_list_rate);
		saleListRate.setOnClickListener(this);
		saleListSelect = (TextView) view.findViewById(R.id.sale_list_select);
		saleListSelect.setOnClickListener(this);

		saleListDefaultArrow = (ImageView) view
				.findViewById(R.id.sale_list_default_arrow);
		saleListPriceArrow = (ImageView) view
				.findViewById(R.id.sale_list_price_arrow);
		saleListRateArrow = (ImageView) view
				.findViewById(R.id.sale_list_rate_arrow);

		noData = (TextView) view.findViewById(R.id.txt_nodata);

		drawerLayout = (DrawerLayout) view.findViewById(R.id.drawer_layout);
		/*
		 * LOCK_MODE_LOCKED_CLOSED → 用户不能通过手势打开drawer，只能通过程序打开
		 */

		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		// Keeps isOpenOfDrawer correct when the drawer closes without going through the filter
		// button.
		drawerLayout.setDrawerListener(new cateDrawerListener());
		listviewSalelistCategory = (ListView) view
				.findViewById(R.id.listview_salelist_category);
		listviewSalelistCategory.setOnItemClickListener(this);

		// The adapter wraps saleCategorys itself, so getCateData and the click handlers change
		// this list in place and then notify the adapter.
		scla = new SaleCategoryListAdapter(getActivity(), saleCategorys);
		listviewSalelistCategory.setAdapter(scla);
		listviewSalelistCategory.setDivider(null);

		// Each completion callback (page, category or failure) dismisses this dialog.
		loadProgress();

		return view;
	}

	private ArrayList<SaleCategory> saleCategorys = new ArrayList<SaleCategory>();

	/**
	 * Adds categories only when the JSON reply has code 0, then puts a synthetic "全部分类" entry with
	 * a null id first, whose count is the sum of all counts (3 and 5 give 8). Failures and parse
	 * errors leave the list as it was. Because entries are appended, a second call would duplicate
	 * them.
	 */
	private void getCateData(String saleId) {
		RequestCallBack<String> cate_reg_call = new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String cate_responseInfo = responseInfo.result;
				LogApi.DebugLog("test", "cate_responseInfo = " + cate_responseInfo);
				try {
					JSONObject resultJ = new JSONObject(cate_responseInfo);
					if (resultJ.has("code")) {
						if (resultJ.getInt("code") == 0) {
							JSONArray data = resultJ.getJSONArray("data");
							int count = 0;
							for (int i = 0; i < data.length(); i++) {
								SaleCategory sc = JSONUtils.fromJson(data.getString(i), SaleCategory.class);
								count += sc.getCount();
								saleCategorys.add(sc);
							}
							
							SaleCategory sc = new SaleCategory();
							sc.setId(null);
							sc.setCount(count);
							
							sc.setName("全部分类");
							saleCategorys.add(0, sc);
							scla.notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

		Api cate_reg = new Api(getActivity(), cate_reg_call);
		cate_reg.get_category_list(saleId);
	}

	/**
	 * 初始化GridView,为GridView设置适配器,对其滚动事件进行监听
	 */
	private void initGridView() {
		saleListAdapter = new SaleListAdapter(goodsList, mContext, mImageLoader);
		saleListAdapter.setOnFooterViewClickListener(this);
		gridView.setAdapter(saleListAdapter);
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			// Loads the next page only when scrolling stops with the last position visible, more
			// data remains, and no next-page request is already pending (footer status 2).
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 当滑动停止时,判断是否到了底部,是否在刷新,是否加载完毕
				if (scrollState == SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1
						&& !isLoadFinished
						&& saleListAdapter.getFooterView().getStatus() != 2) {
					loadMoreData();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// One listener serves both the goods grid and the category list, told apart by the parent
		// view id.
		switch (parent.getId()) {
		case R.id.gridview_sale_list:
			GoodsListItem item = (GoodsListItem) parent
					.getItemAtPosition(position);
			// The footer placeholder is a null item, so taps on it and on items without a seller
			// goods id open nothing.
			if (item != null) {
				if (item.getSellerGoodsId() != null) {
					String goodsId = item.getSellerGoodsId().toString();
					Bundle bundle = new Bundle();
					bundle.putString("sellerGoodsId", goodsId);
					Intent intent = new Intent();
					intent.setClass(getActivity(), GoodsDetailActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
			break;
		// Moves the selection mark from the old category to the tapped one, then reloads from page
		// 0 with the new cateId and the current sort; loadData also closes the drawer.
		case R.id.listview_salelist_category:
			if (selectItem != null) {
				selectItem.setSelect(false);
			}
			saleCategorys.get(position).setSelect(true);
			cateId = saleCategorys.get(position).getId();
			loadData();
			selectItem = saleCategorys.get(position);
			scla.notifyDataSetChanged();
			break;

		default:
			break;
		}

	}

	private SaleCategory selectItem;

	private boolean isFirst = true;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.topbar_btn_back_id:
			getActivity().finish();
			break;
		case R.id.sale_list_default:
			clearChioce();
			saleListDefault.setTextColor(getResources().getColor(
					R.color.color_red));
			saleListDefaultArrow.setVisibility(View.VISIBLE);
			loadData();
			break;
		case R.id.sale_list_price:
			clearChioce();
			saleListPrice.setTextColor(getResources().getColor(
					R.color.color_red));
			if (!isprice) {
				saleListPriceArrow.setBackgroundResource(R.drawable.screen_up);
				priceOrder = "asc";
			} else {
				saleListPriceArrow
						.setBackgroundResource(R.drawable.screen_down);
				priceOrder = "desc";
			}
			isprice = !isprice;
			loadData();
			break;
		case R.id.sale_list_rate:
			clearChioce();
			saleListRate
					.setTextColor(getResources().getColor(R.color.color_red));
			if (!israte) {
				saleListRateArrow.setBackgroundResource(R.drawable.screen_up);
				rateOrder = "asc";
			} else {
				saleListRateArrow.setBackgroundResource(R.drawable.screen_down);
				rateOrder = "desc";
			}
			israte = !israte;
			loadData();
			break;
		case R.id.sale_list_select:
			// Toggles the drawer by hand, since the lock mode blocks opening it by gesture.
			if (isOpenOfDrawer) {
				drawerLayout.closeDrawer(5);
				isOpenOfDrawer = false;
			} else {
				drawerLayout.openDrawer(5);
				isOpenOfDrawer = true;

				// On the first open after categories arrive, marks the "all" entry at index 0 as
				// selected; this happens once.
				if (isFirst && !saleCategorys.isEmpty()) {
					selectItem = saleCategorys.get(0);
					saleCategorys.get(0).setSelect(true);
					scla.notifyDataSetChanged();
					isFirst = false;
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Turns all headers black and hides or resets every arrow, so only the header tapped next is
	 * highlighted; choosing the default sort sends both orders as null.
	 */
	private void clearChioce() {
		saleListDefault.setTextColor(getResources()
				.getColor(R.color.color_black));
		saleListPrice.setTextColor(getResources().getColor(R.color.color_black));
		saleListRate.setTextColor(getResources().getColor(R.color.color_black));
		saleListSelect.setTextColor(getResources()
				.getColor(R.color.color_black));
		saleListDefaultArrow.setVisibility(View.GONE);
		saleListPriceArrow.setBackgroundResource(R.drawable.screen_off);
		saleListRateArrow.setBackgroundResource(R.drawable.screen_off);
		priceOrder = null;
		rateOrder = null;
	}

	/**
	 * Makes and shows a new dialog each time, replacing the field that the callbacks dismiss.
	 */
	private void loadProgress() {
		dialog = new CustomProgressDialog(getActivity(), "");
		dialog.show();
	}

	/**
	 * Starts over at page 0: clears goodsList, disables the footer and sets isRefresh so the
	 * adapter is fully invalidated on the next result. Does nothing before loader exists.
	 */
	private void loadData() {
		if (isOpenOfDrawer) {
			drawerLayout.closeDrawer(5);
			isOpenOfDrawer = false;
		}

		if (loader != null) {

			loadProgress();
			goodsList.clear();
			isLoadFinished = false;
			saleListAdapter.setFootreViewEnable(false);
			isRefresh = true;

			pageIndex = 0;
			loaderMap.put("pageIndex", pageIndex + "");
			loaderMap.put("id", id);
			loaderMap.put("cateId", cateId + "");
			loaderMap.put("priceOrder", priceOrder);
			loaderMap.put("rateOrder", rateOrder);
			loader.startLoading(loaderMap);

		}
	}

	/**
	 * 加载更多数据
	 */
	private void loadMoreData() {
		// Sends the same filters as the last loadData with the next page number, and marks the
		// footer as pending.
		if (loader != null) {
			pageIndex++;
			loaderMap.put("pageIndex", pageIndex + "");
			loaderMap.put("id", id);
			loaderMap.put("cateId", cateId + "");
			loaderMap.put("priceOrder", priceOrder);
			loaderMap.put("rateOrder", rateOrder);
			if (saleListAdapter != null) {
				footerStatusBeforeLoad = saleListAdapter.getFooterView().getStatus();
				saleListAdapter.setFooterViewStatus(2);
			}
			loader.startLoading(loaderMap);
		}
	}

	/**
	 * Handles each page result; a null list is passed to onCompletedFailed.
	 */
	@Override
	public void onCompletedSaleList(List<GoodsListItem> items, int count) {
		// A null list means the request failed; it is handled as onCompletedFailed.
		if (items == null || goodsList == null) {
			onCompletedFailed(null);
			return;
		}

		total = count;
		LogApi.DebugLog("test", "total = "+total);
		// 更新数据源 对适配器进行修改
		if (saleListAdapter.isFooterViewEnable()) { // 如果有footerView 那么久移除
			goodsList.remove(goodsList.get(goodsList.size() - 1));
		}
		// Ends paging on a short page or when the list reaches the server total. With total 20, 10
		// items held and 10 returned, 10 + 10 == 20 ends paging without another empty request.
		if (items.size() < PAGE_SIZE
				|| (goodsList.size() + items.size()) == total) {
			LogApi.DebugLog("test", "1");
			isLoadFinished = true;
			goodsList.addAll(items);// 添加数据
			saleListAdapter.setFootreViewEnable(false);// 去掉footer
			if (isRefresh) {
				saleListAdapter.notifyDataSetInvalidated();// 完全刷新列表
			} else {
				saleListAdapter.notifyDataSetChanged();// 部分刷新列表
			}
			// The "no data" notice depends only on the size of this returned page.
			if (items.size() == 0) {
				noData.setVisibility(View.VISIBLE);
				noData.setText("没有查找到匹配的数据！");
			} else {
				noData.setVisibility(View.GONE);
			}
		} else if (items.size() >= PAGE_SIZE) {
			LogApi.DebugLog("test", "2");
			noData.setVisibility(View.GONE);
			goodsList.addAll(items);// 添加数据
			goodsList.add(null);// 添加空数据
			saleListAdapter.setFootreViewEnable(true);// 显示footer
			if (isRefresh) {
				saleListAdapter.notifyDataSetInvalidated();// 完全刷新列表
			} else {
				saleListAdapter.notifyDataSetChanged();// 部分刷新列表
			}
			// Cleared once the full refresh has been applied, so later pages use the partial
			// notifyDataSetChanged.
			isRefresh = false;
		}

		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * Swaps the category list to a SimpleAdapter that shows each map's "name" value in
	 * salelist_category_item.
	 */
	@Override
	public void onCompletedSaleListCate(List<Map<String, String>> dataList) {
		// 设置ListView
		SimpleAdapter listAdapter = new SimpleAdapter(getActivity(), dataList, R.layout.fragment_category_filter, new String[] { "name" }, new int[] { R.id.salelist_category_item });
		listviewSalelistCategory.setAdapter(listAdapter);
		listviewSalelistCategory.setOnItemClickListener(this);

		if (dialog != null) {
			dialog.dismiss();
		}

	}

	/**
	 * Besides hiding the dialog, rolls back a failed next-page request so the next scroll to the
	 * bottom asks for the same page again.
	 */
	@Override
	public void onCompletedFailed(String failedMsg) {
		if (dialog != null) {
			dialog.dismiss();
		}
		// Rolls back only when a next-page request is pending (status 2) and a later page was
		// requested; a failed first load keeps page 0.
		if (saleListAdapter != null && pageIndex > 0
				&& saleListAdapter.getFooterView().getStatus() == 2) {
			pageIndex--;
			saleListAdapter.setFooterViewStatus(footerStatusBeforeLoad);
		}
	}
    
	/**
	 * Only the close event matters; it keeps the open flag in step with the drawer.
	 */
	private class cateDrawerListener implements DrawerLayout.DrawerListener {

		@Override
		public void onDrawerClosed(View drawerView) {
			isOpenOfDrawer = false;
		}

		@Override
		public void onDrawerOpened(View drawerView) {

		}

		@Override
		public void onDrawerSlide(View drawerView, float slideOffset) {

		}

		@Override
		public void onDrawerStateChanged(int newState) {

		}

	}

	/**
	 * Removes the pending countdown tick so the Runnable stops updating a view that has been
	 * destroyed.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (countdownHandler != null) {
			countdownHandler.removeCallbacks(countdownUpdate);
		}
	}

	/**
	 * Empty; present only to complete OnCompletedSaleListListener.
	 */
	@Override
	public void getCount(int cnt) {
		
	}

}
