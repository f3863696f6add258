/*
 * Shows a product's bundle offers as a row of tabs over one list, and lets their items be added to
 * the cart. onCreate reads the seller goods id from the launching intent and wires the back and
 * cart buttons. It then calls getData, which requests the bundles for the stored dealer id, parses
 * them into combinationLists and calls creatTitle. creatTitle builds one tab per bundle group and
 * swaps the list adapter when a tab is tapped. joinCart and joinCartFixed post a cart addition,
 * and getCartNum refreshes the cart badge on every resume and after each successful addition.
 */
package net.bravitec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

import net.bravitec.extend.CombinationFixedListAdapter;
import net.bravitec.extend.CombinationListAdapter;
import net.bravitec.http.Api;
import net.bravitec.model.Combination;
import net.bravitec.model.CombinationGoodsItem;
import net.bravitec.model.CombinationList;
import net.bravitec.util.JSONUtils;
import net.bravitec.util.LogApi;
import net.bravitec.util.PreferenceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsCombinationActivity extends Activity {
	
	private ListView body_list;
	
	private LinearLayout title_layout;
	
	private LayoutInflater mInflater;
	
	/**
	 * The tab view currently highlighted. creatTitle sets it to the first tab while building,
	 * before any tab can be tapped, and each tab click restyles it as unselected before replacing
	 * it.
	 */
	private View oldView;
	
	/**
	 * Adapter for the selected group when its combinationType is not 3; a new instance replaces it
	 * on each tab switch.
	 */
	private CombinationListAdapter cla;
	
	/**
	 * Adapter used instead when the selected group's combinationType is 3.
	 */
	private CombinationFixedListAdapter cfla;
	
	private ImageView topbar_btn_back_id;
	
	private ImageButton list_cart_button;
	
	/**
	 * Cart badge. getCartNum shows this layout with the count when the cart holds at least one
	 * item and hides it otherwise.
	 */
	private RelativeLayout mes_layout;
	private TextView mes_text;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_combination);
		
		// getExtras() is dereferenced directly, so the launching intent must carry extras;
		// getString returns null if only the sellerGoodsId key is absent.
		sellerGoodsId = getIntent().getExtras().getString("sellerGoodsId");
		
		mInflater = LayoutInflater.from(this);
		
		title_layout = (LinearLayout)findViewById(R.id.title_layout);
		body_list = (ListView)findViewById(R.id.body_list);
		
		topbar_btn_back_id = (ImageView)findViewById(R.id.topbar_btn_back_id);
		topbar_btn_back_id.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mes_layout = (RelativeLayout)findViewById(R.id.mes_layout);
		mes_text = (TextView)findViewById(R.id.mes_text);
		
		list_cart_button = (ImageButton)findViewById(R.id.list_cart_button);
		list_cart_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(GoodsCombinationActivity.this, CartActivity.class);
				startActivity(intent);
			}
		});
		
		// The bundle request is made once per creation, and its results are appended to
		// combinationLists, which nothing here clears.
		getData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs on every return to the screen, so the badge also picks up cart changes made after
		// leaving it, for example through list_cart_button.
		getCartNum();
	}
	
	/**
	 * Filled in onCreate before getData sends it with the request.
	 */
	private String sellerGoodsId = "";
	
	/**
	 * One entry per bundle group in server order; the index of each entry matches the tab that
	 * creatTitle builds for it.
	 */
	private ArrayList<CombinationList> combinationLists = new ArrayList<CombinationList>();
	
	/**
	 * Parses the reply by hand. Each element of data becomes a CombinationList, and each element
	 * of its combination array is mapped to a Combination by JSONUtils. The goodsList elements of
	 * that array element become CombinationGoodsItem objects. Nothing is shown when code is absent
	 * or non-zero, when data is missing, or when the request fails, because onFailure is empty.
	 */
	private void getData()
	{
		new Api(this, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogApi.DebugLog("test", "gc_responseInfo = " + responseInfo.result);
				try {
					JSONObject obj = new JSONObject(responseInfo.result);
					
					if (obj.has("code") && obj.getInt("code") == 0)
					{
						if (obj.has("data"))
						{
							JSONArray data = obj.getJSONArray("data");
							int length = data.length();
							
							for (int i = 0; i < length; i++)
							{
								CombinationList cl = new CombinationList();
								JSONObject json = data.getJSONObject(i);
								
								// Each field is copied only when its key is present, so a missing
								// key leaves the model's default value.
								if (json.has("id"))cl.setId(json.getInt("id"));
								if (json.has("combinationDesc"))cl.setCombinationDesc(json.getString("combinationDesc"));
								if (json.has("combinationType"))cl.setCombinationType(json.getInt("combinationType"));
								if (json.has("combinationName"))cl.setCombinationName(json.getString("combinationName"));
								
								if (json.has("combination"))
								{
									ArrayList<Combination> comList = new ArrayList<Combination>();
									JSONArray sub = json.getJSONArray("combination");
									
									int size = sub.length();
									for (int j = 0; j < size; j++)
									{
										JSONObject subs = sub.getJSONObject(j);
										
										// The whole element is mapped first; goodsList is then
										// parsed separately and set on the result.
										Combination com = JSONUtils.fromJson(sub.getString(j), Combination.class);
										
										if (subs.has("goodsList"))
										{
											JSONArray subss = subs.getJSONArray("goodsList");
											
											int l = subss.length();
											ArrayList<CombinationGoodsItem> list = new ArrayList<CombinationGoodsItem>();
											
											for (int k = 0; k < l; k++)
											{
												CombinationGoodsItem cgi = JSONUtils.fromJson(subss.getString(k), CombinationGoodsItem.class);
												
												list.add(cgi);
											}
											
											com.setGoodsLists(list);
											// One less than the number of goods: a goodsList of 3
											// items gives 2, and an empty goodsList gives -1.
											com.setChooseGoodsCount(list.size() - 1);
										}
										
										comList.add(com);
									}
									
									cl.setItem(comList);
								}
								
								combinationLists.add(cl);
							}
							
							// Tabs are built only after every group is parsed, because creatTitle
							// sizes them from the total count.
							creatTitle();
						}
					}
				} catch (JSONException e) {
					// A parse error partway through keeps the groups parsed so far in
					// combinationLists but builds no tabs.
					Toast.makeText(GoodsCombinationActivity.this, "数据加载失败，请重试", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
			}
		}).get_goodsCombination(PreferenceUtil.getString("dealerId", ""), sellerGoodsId);
	}
	
	/**
	 * Inflates one title view per group into title_layout and highlights the first tab, showing
	 * its goods. Each tab gets a click handler that moves the highlight and reloads body_list from
	 * its own group.
	 */
	private void creatTitle()
	{
		// Screen width in pixels, shared among the tabs.
		final int head = this.getWindowManager().getDefaultDisplay().getWidth();
		
		final int size = combinationLists.size();
		
		for (int i = 0; i < size; i++)
		{
			final View view = mInflater.inflate(R.layout.combination_title_item, null);
			
			final RelativeLayout body_layout_relative = (RelativeLayout)view.findViewById(R.id.body_layout_relative);
			final TextView title_text = (TextView)view.findViewById(R.id.title_text);
			title_text.setText(combinationLists.get(i).getCombinationName());
			final View title_line = (View)view.findViewById(R.id.title_line);
			
			// Up to three tabs split the width evenly, and with more than three each tab takes a
			// third, so the row exceeds the screen. On a 1080-pixel screen, 2 groups give 540 each
			// and 5 groups give 360 each, 1800 in all. The cast requires body_layout_relative's
			// parent in combination_title_item to be a LinearLayout.
			if (size > 0 & size <= 3)
			{
				int with = head / size;
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)body_layout_relative.getLayoutParams();
				params.width = with;
				body_layout_relative.setLayoutParams(params);
			}
			
			if (size > 3)
			{
				int with = head / 3;
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)body_layout_relative.getLayoutParams();
				params.width = with;
				body_layout_relative.setLayoutParams(params);
			}
			
			if (i == 0)
			{
				title_text.setTextColor(getResources().getColor(R.color.color_red_fenlei));
				title_line.setVisibility(View.VISIBLE);
				
				oldView = view;
				
				// Groups with combinationType 3 use the fixed adapter; every other type uses the
				// regular one.
				if (3 != combinationLists.get(i).getCombinationType())
					setBodyList(combinationLists.get(i).getItem());
				else
					setFixedBodyList(combinationLists.get(i).getItem());
			}
			
			// Final copy of the loop index, so each click handler reads its own group.
			final int count = i;
			
			// Nothing compares view with oldView, so tapping the already selected tab restyles it
			// and builds a new adapter for the same group.
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					((TextView)oldView.findViewById(R.id.title_text)).setTextColor(getResources().getColor(R.color.color_order_gray));
					oldView.findViewById(R.id.title_line).setVisibility(View.GONE);
					title_text.setTextColor(getResources().getColor(R.color.color_red_fenlei));
					title_line.setVisibility(View.VISIBLE);
					
					oldView = view;
					
					if (3 != combinationLists.get(count).getCombinationType())
						setBodyList(combinationLists.get(count).getItem());
					else
						setFixedBodyList(combinationLists.get(count).getItem());
				}
			});

			title_layout.addView(view);
		}
	}
	
	private void setBodyList(ArrayList<Combination> cList)
	{
		// A new adapter is created on every call over the given group's combinations, and dividers
		// are cleared each time.
		cla = new CombinationListAdapter(GoodsCombinationActivity.this, cList);
		
		body_list.setAdapter(cla);
		
		body_list.setDivider(null);
	}
	
	private void setFixedBodyList(ArrayList<Combination> cList)
	{
		cfla = new CombinationFixedListAdapter(GoodsCombinationActivity.this, cList);
		
		body_list.setAdapter(cfla);
		
		body_list.setDivider(null);
	}
	
	/**
	 * Public so code holding this activity can add a regular bundle item. sk_id goes in the third
	 * argument of add_cart, with the quantity fixed at "1". A non-zero code, a parse error and a
	 * network failure all show the same failure toast.
	 */
	public void joinCart(String sk_id)
	{
		new Api(this, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogApi.DebugLog("test", "jc_responseInfo = " + responseInfo.result);
				try {
					JSONObject obj = new JSONObject(responseInfo.result);
					
					if (obj.has("code") && obj.getInt("code") == 0)
					{
						Toast.makeText(GoodsCombinationActivity.this, "购物车添加成功", Toast.LENGTH_SHORT).show();
						
						// Sent through LocalBroadcastManager, so only receivers registered with it
						// in this app's process get it.
						Intent intent = new Intent("kNotificationAddCart");
						LocalBroadcastManager.getInstance(GoodsCombinationActivity.this).sendBroadcast(intent);
						
						// Re-reads the whole cart rather than incrementing the badge locally.
						getCartNum();
					} else {
						Toast.makeText(GoodsCombinationActivity.this, "购物车添加失败，请重试", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(GoodsCombinationActivity.this, "购物车添加失败，请重试", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(GoodsCombinationActivity.this, "购物车添加失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}).add_cart(PreferenceUtil.getString("dealerId", ""), "", sk_id, "", "1", 0, "", "");
	}
	
	/**
	 * Same flow as joinCart for fixed bundles, except that sg_id goes in the second argument of
	 * add_cart and the third is left empty.
	 */
	public void joinCartFixed(String sg_id)
	{
		new Api(this, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogApi.DebugLog("test", "jc_responseInfo = " + responseInfo.result);
				try {
					JSONObject obj = new JSONObject(responseInfo.result);
					
					if (obj.has("code") && obj.getInt("code") == 0)
					{
						Toast.makeText(GoodsCombinationActivity.this, "购物车添加成功", Toast.LENGTH_SHORT).show();
						
						Intent intent = new Intent("kNotificationAddCart");
						LocalBroadcastManager.getInstance(GoodsCombinationActivity.this).sendBroadcast(intent);
						
						getCartNum();
					} else {
						Toast.makeText(GoodsCombinationActivity.this, "购物车添加失败，请重试", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(GoodsCombinationActivity.this, "购物车添加失败，请重试", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(GoodsCombinationActivity.this, "购物车添加失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}).add_cart(PreferenceUtil.getString("dealerId", ""), sg_id, "", "", "1", 0, "", "");
	}
	
	/*
	 * 获取购物车中商品数量
	 */
	private void getCartNum()
	{
		new Api(this, new RequestCallBack<String>() {
			
			@Override
			public void onStart() {
				LogApi.DebugLog("test", "start");
				
				super.onStart();
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogApi.DebugLog("test", "cart_responseInfo = " + responseInfo.result);

				try {
					JSONObject obj = new JSONObject(responseInfo.result);
					
					if (obj.has("code") && obj.getInt("code") == 0)
					{
						// The count walks data[i].list[j]. An entry with activityType 3 adds the
						// sum of num over its goodsList instead of its own num. For example, a
						// plain entry with num 2 plus an activityType 3 entry whose goods have num
						// 1 and 3 gives 6. Any missing key throws JSONException, which the empty
						// catch swallows, leaving the badge and cartNum unchanged.
						JSONArray array = obj.getJSONArray("data");
						
						int count = 0;
						
						int arrayLength = array.length();
						
						for (int i = 0; i < arrayLength; i++)
						{
							JSONObject json = array.getJSONObject(i);
							
							JSONArray list = json.getJSONArray("list");
							
							int listLength = list.length();
							
							for (int j = 0; j < listLength; j++)
							{
								JSONObject obj_json = list.getJSONObject(j);
								
								if (obj_json.getInt("activityType") == 3)
								{
									JSONArray goodsList = obj_json.getJSONArray("goodsList");
									
									int sum_num = 0;
									
									for (int check = 0; check < goodsList.length(); check++)
									{
										JSONObject goods_json = goodsList.getJSONObject(check);
										
										sum_num = goods_json.getInt("num") + sum_num;
									}

									count = count + sum_num;
									continue;
								}
								
								count = count + obj_json.getInt("num");
							}
						}
						
						if (count > 0)
						{
							mes_layout.setVisibility(View.VISIBLE);

							// The exact count is set first and then replaced by 99+ above 99; the
							// stored cartNum keeps the exact value, such as 120.
							mes_text.setText("" + count);
							
							if (count > 99)mes_text.setText("99+");
							
							PreferenceUtil.putInt("cartNum", count);
							
						} else {
							mes_layout.setVisibility(View.GONE);
							
							// Zero is stored so the saved value matches the hidden badge.
							PreferenceUtil.putInt("cartNum", 0);
						}
					}
				} catch (JSONException e) {
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				// Network failures are only logged; the badge keeps its previous state.
				LogApi.DebugLog("test", "s = " + msg);
			}
		}).get_cart_list(PreferenceUtil.getString("dealerId", ""));
	}
}
