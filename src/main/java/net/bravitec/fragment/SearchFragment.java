/*
 * Fills the search home screen from a single hot_search request. onCreateView wires up the views
 * and the click navigation, then getData parses the response into hot keywords, rotating messages,
 * a hot-brand grid and a hot-goods list, building each section only when its key is present. For
 * two or more messages, a Timer advances count off the main thread and posts to mHandler, which
 * moves the vertical pager. myContext is set in onAttach and is used for the inflater, intents,
 * images and the page-view report.
 */
package net.bravitec.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.jdma.JDMaInterface;
import com.weltetia.jdma.minterface.PvInterfaceParam;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.kaelaela.verticalviewpager.VerticalViewPager;

import net.bravitec.EmroApp;
import net.bravitec.activity.R;
import net.bravitec.activity.SearchActivity;
import net.bravitec.activity.SearchFenleiActivity;
import net.bravitec.activity.SearchShopListActivity;
import net.bravitec.extend.ContentFragmentAdapter;
import net.bravitec.extend.SearchHotBrandAdapter;
import net.bravitec.extend.gridview.NoScrollGridView;
import net.bravitec.http.Api;
import net.bravitec.model.HotBrand;
import net.bravitec.model.HotGood;
import net.bravitec.model.Search_message;
import net.bravitec.util.BitmapHelp;
import net.bravitec.util.DeviceInfoUtils;
import net.bravitec.util.JSONUtils;
import net.bravitec.util.LogApi;
import net.bravitec.util.ShowLoading;
import net.bravitec.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页搜索
 * 
 * @brief 首页搜索,从加载网络获取资源
 * 
 */
public class SearchFragment extends Fragment {

	// 热门搜索关键字
	private ArrayList<String> hot_strs;
	// 热门搜索展示布局
	private LinearLayout search_hot_body_layout;

	// 热门商品
	private ArrayList<HotGood> hotGoods;

	/**
	 * Feeds the rotating pager and also bounds the ticker's count.
	 */
	private ArrayList<Search_message> search_messages;
	// 轮播
	private VerticalViewPager viewPager;
	/**
	 * The page the ticker moves to next. It is written on the timer thread and read by mHandler.
	 */
	private int count = 0; // 自动轮播器
	/**
	 * Null unless there are at least two messages, and cancelled in onDestroyView.
	 */
	private Timer t2; // 轮播计时器

	// 品牌精选
	private NoScrollGridView gridView;
	// 分隔
	private View hotBrandTopDivider;
	// 品牌精选显示集合
	private ArrayList<HotBrand> hotBrands ;
	/**
	 * The adapter shares the hotBrands list, which getData clears and refills in place before
	 * notifying the adapter.
	 */
	private SearchHotBrandAdapter shba;

	// 热门商品显示布局
	private LinearLayout search_hotgoods_layout;

	private LayoutInflater mInflater;

	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_search, container, false);
		// myContext is already set because onAttach runs before onCreateView.
		mInflater = LayoutInflater.from(myContext);
		search_hot_body_layout = (LinearLayout) v.findViewById(R.id.search_hot_body_layout);

		viewPager = (VerticalViewPager) v.findViewById(R.id.vertical_viewpager);
		gridView = (NoScrollGridView) v.findViewById(R.id.gridview_brand_list);
		hotBrandTopDivider = (View) v.findViewById(R.id.brand_list_top_divider);
		hotBrands = new ArrayList<HotBrand>();
		shba = new SearchHotBrandAdapter(myContext, hotBrands, this);
		gridView.setAdapter(shba);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// position indexes hotBrands directly, since the adapter draws that same list.
				HotBrand hotBrand = hotBrands.get(position);

				Intent intent = new Intent();
				intent.setClass(myContext, SearchShopListActivity.class);
				// Appending "" turns the id into a string. An empty categoryId searches by brand
				// alone.
				intent.putExtra("brandId", hotBrand.getId()+"");
				intent.putExtra("categoryId", "");
				startActivity(intent);

			}
		});

		search_hotgoods_layout = (LinearLayout) v
				.findViewById(R.id.search_hotgoods_layout);

		((RelativeLayout) v.findViewById(R.id.search_left_layout))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(myContext,
								SearchFenleiActivity.class);
						startActivity(intent);
					}
				});

		v.findViewById(R.id.search_input_layout).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(myContext, SearchActivity.class);
						intent.putExtra("isSearch", true);
						startActivity(intent);

					}
				});

		getData();

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
        // Reports a page view, using SearchFragment as page id and name and the device id as pin,
        // on every resume rather than once.
        PvInterfaceParam pvInterfaceParam = new PvInterfaceParam();
        pvInterfaceParam.page_id = "SearchFragment";
        pvInterfaceParam.page_name = "SearchFragment";
        pvInterfaceParam.pin = DeviceInfoUtils.getDeviceId(myContext);
        JDMaInterface.sendPvData(myContext, EmroApp.maInitCommonInfo, pvInterfaceParam);
	}

	// 从网络获取搜索里面数据
	private void getData() {
		// Each section below is parsed on its own. A missing key leaves that section empty, while
		// a JSONException stops all the sections that follow.
		new Api(myContext, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				LogApi.DebugLog("test", "responseInfo = " + responseInfo.result);
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					if (jsonObject.has("code")) {
						if (jsonObject.getInt("code") == 0) {
							String str;
							JSONObject data_jsonObject = jsonObject
									.getJSONObject("data");
							if (data_jsonObject.has("keyword")) {
								hot_strs = new ArrayList<String>();
								JSONArray hot_str_array = data_jsonObject
										.getJSONArray("keyword");
								int size = hot_str_array.length();
								for (int i = 0; i < size; i++) {
									str = hot_str_array.getString(i);
									hot_strs.add(str);
								}
								// Adds keyword views without clearing earlier ones.
								creatHotKeyword();
							}
							if (data_jsonObject.has("message")) {
								search_messages = new ArrayList<Search_message>();
								JSONArray message_array = data_jsonObject
										.getJSONArray("message");
								Search_message temp_sm;
								int size = message_array.length();
								for (int i = 0; i < size; i++) {
									temp_sm = JSONUtils.fromJson(
											message_array.getString(i),
											Search_message.class);
									search_messages.add(temp_sm);
								}
								initForViewPager();
							}

							if (data_jsonObject.has("hotBrand")) {
								// Cleared rather than replaced, because the adapter holds this
								// list object.
								hotBrands.clear();
								JSONArray jsonArray = data_jsonObject
										.getJSONArray("hotBrand");
								HotBrand h_brand;
								int size = jsonArray.length();
								for (int i = 0; i < size; i++) {
									h_brand = JSONUtils.fromJson(
											jsonArray.getString(i),
											HotBrand.class);
									
									hotBrands.add(h_brand);
								}
								shba.notifyDataSetChanged();
								
								// The divider is shown only when there is at least one brand.
								if(hotBrands.size()>0)
									hotBrandTopDivider.setVisibility(View.VISIBLE);
								else
									hotBrandTopDivider.setVisibility(View.GONE);
							}
							if (data_jsonObject.has("hot")) {
								hotGoods = new ArrayList<HotGood>();
								JSONArray jsonArray = data_jsonObject
										.getJSONArray("hot");
								HotGood h_good;
								int size = jsonArray.length();
								for (int i = 0; i < size; i++) {
									h_good = JSONUtils.fromJson(
											jsonArray.getString(i),
											HotGood.class);
									LogApi.DebugLog("pi===", "===" + h_good);
									// Only hot goods skip null parse results; brands and messages
									// are added as returned.
									if (h_good != null)
										hotGoods.add(h_good);
								}
								initHotGoodList();
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String s) {
				LogApi.DebugLog("test", "s = " + s);
			}
		}).hot_search();
	}

	private Context myContext;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		myContext = context;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the ticker so it no longer posts page changes once the pager's view is gone.
		if (t2 != null) {
			t2.cancel();
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		ShowLoading.dismiss();
	}

	/**
	 * Inflates one row per hot good and appends it to search_hotgoods_layout, so repeated calls
	 * add further rows.
	 */
	private void initHotGoodList() {

		HotGood h_good;
		View view;
		ImageView imageView;
		TextView title_goods;
		TextView model_goods;
		TextView no_goods;
		TextView price_goods;
		TextView goods_measure;
		int size = hotGoods.size();
		for (int i = 0; i < size; i++) {
			h_good = hotGoods.get(i);
			view = mInflater.inflate(R.layout.search_hot_good_item, null);

			imageView = (ImageView) view
					.findViewById(R.id.search_hot_good_image);
			String image = h_good.getImage();
			// The image URL is rewritten by getImage before loading.
			BitmapHelp.display(myContext, getImage(image),imageView);
			title_goods = (TextView) view.findViewById(R.id.title_goods);
			title_goods.setText(h_good.getTitle());
			model_goods = (TextView) view.findViewById(R.id.model_goods);
			model_goods.setText("型号:" + h_good.getModel());
			no_goods = (TextView) view.findViewById(R.id.no_goods);
			no_goods.setText("订货号:" + h_good.getBuyNo());
			price_goods = (TextView) view.findViewById(R.id.price_goods);
			// Always two decimals with at least one integer digit, e.g. "12.5" gives "12.50" and
			// ".5" gives "0.50". An empty, missing or non-numeric price shows no price.
			try {
				price_goods.setText(new DecimalFormat("######0.00")
						.format(Double.parseDouble(h_good.getMarketPrice())));
			} catch (NumberFormatException | NullPointerException e) {
				price_goods.setText("");
			}
			goods_measure = (TextView) view.findViewById(R.id.goods_measure);
			// For example, measure "pcs" with a valid packageNum of "10" shows "/pcs(10)", and
			// without a valid packageNum shows "/pcs".
			if (StringUtil.valid(h_good.getPackageNum(), true)) {
				goods_measure.setText("/" + h_good.getMeasure() + "("+ h_good.getPackageNum()+")");
			} else {
				goods_measure.setText("/" + h_good.getMeasure());
			}

			search_hotgoods_layout.addView(view);
		}
	}

	/**
	 * Builds one ContentFragment per message title and sets them on the pager. It uses
	 * getFragmentManager, the manager this fragment belongs to, not its child manager.
	 */
	private void initForViewPager() {
		List<Fragment> fragments = new ArrayList<Fragment>();
		int size = search_messages.size();
		for (int i = 0; i < size; i++) {
			fragments.add(ContentFragment.newInstance(search_messages.get(i)
					.getTitle()));
		}
		ContentFragmentAdapter contentFragmentAdapter = new ContentFragmentAdapter(
				getFragmentManager(), fragments);
		viewPager.setAdapter(contentFragmentAdapter);

		// The ticker starts only with two or more messages. It is a daemon timer: first tick after
		// 500 ms, then every 4000 ms, until the view is destroyed. With 3 messages count cycles
		// 1, 2, 0, 1…
		if (search_messages.size() > 1) {
			t2 = new Timer(true);
			t2.schedule(new TimerTask() {
				public void run() {
					count++;
					// Wraps count back to the first page after the last one.
					if (count > search_messages.size() - 1) {
						count = 0;
					}
					// The pager must be changed on the main thread, so the timer thread only posts
					// message 0.
					mHandler.sendEmptyMessage(0);
				}
			}, 500, 4000);
		}

	}

	/**
	 * Adds one tappable keyword view per hot string. A tap opens the shop list with that keyword
	 * and empty brand and category ids.
	 */
	private void creatHotKeyword() {
		int size = hot_strs.size();
		View view;
		for (int i = 0; i < size; i++) {
			view = mInflater.inflate(R.layout.search_hot_keyword_item, null);
			// Declared final so the click listener can read the tapped keyword's text.
			final TextView keyword_text = (TextView) view.findViewById(R.id.keyword_text);
			keyword_text.setText(hot_strs.get(i));
			keyword_text.setContentDescription("热搜");
			keyword_text.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent();

					intent.setClass(myContext, SearchShopListActivity.class);
					intent.putExtra("brandId", "");
					intent.putExtra("categoryId", "");
					intent.putExtra("keyword", keyword_text.getText().toString().trim());
					startActivity(intent);

				}
			});
			search_hot_body_layout.addView(view);
		}
	}

	/**
	 * Bound to the thread that constructs the fragment. Only message 0 is handled, and it moves
	 * the pager to count.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				viewPager.setCurrentItem(count);
				break;
			}
		}
	};

	/**
	 * Inserts "!400400" before the extension, taking the text before its first occurrence. For
	 * example, "a/b.jpg" becomes "a/b!400400.jpg". When both extensions appear, the .png result
	 * wins because it is checked last, and a URL with neither extension yields "".
	 */
	private String getImage(String url) {
		String image = "";
		if (url.contains(".jpg")) {
			String[] res = url.split("\\.jpg");
			image = res[0] + "!400400.jpg";
		}
		if (url.contains(".png")) {
			String[] res = url.split("\\.png");
			image = res[0] + "!400400.png";
		}
		return image;
	}
}
