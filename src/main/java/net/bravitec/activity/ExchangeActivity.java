/*
 * Shows a points store screen with the user's stored score, a recommended goods grid and a paged
 * grid of all goods that can be narrowed by one of four tabs. The "all" grid is filled by
 * getAllDate, which tags each request with a sequence number so that only the newest request may
 * change the list, the page counter or the loading flag. failAllLoad rolls the page counter back
 * when that request fails. A tab click resets to page 1, clears the list and reloads, while
 * dragging the scroll view to its exact bottom asks for the next page, one load at a time.
 * gotoExchange fetches the dealer's default address and opens ExchangeGoodActivity with it and the
 * chosen goods.
 */
package net.bravitec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

import net.bravitec.extend.gridview.NoScrollGridView;
import net.bravitec.extend.gridview.ScoreStoreAdapter;
import net.bravitec.http.Api;
import net.bravitec.model.ScoreStoreGoods;
import net.bravitec.util.JSONUtils;
import net.bravitec.util.LogApi;
import net.bravitec.util.PreferenceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeActivity extends BaseActivity{

	private ImageView topbar_btn_back_id;
	private TextView exchange_score_text , exchange_detail_text ,exchange_record_text
	,exchange_all_text ,exchange_0_1_text ,exchange_1_5_text ,exchange_5_text;
	private ImageView exchange_all_img ,exchange_0_1_img ,exchange_1_5_img ,exchange_5_img;
	private LinearLayout exchange_note_layout , exchange_all_layout ,exchange_0_1_layout ,exchange_1_5_layout ,exchange_5_layout;
	/**
	 * Backs the recommended grid through ssa, while scoreStoreGoodsAllList backs the "all" grid
	 * through ssaa; both lists are only changed in place (add, addAll, clear) and never
	 * reassigned.
	 */
	private ArrayList<ScoreStoreGoods> scoreStoreGoodsList = new ArrayList<ScoreStoreGoods>();
	private ArrayList<ScoreStoreGoods> scoreStoreGoodsAllList = new ArrayList<ScoreStoreGoods>();
	private ScoreStoreAdapter ssa , ssaa;
	private NoScrollGridView gridview_recommend ,gridview_all;
	private ScrollView scrollView ;
	
	/**
	 * The currently selected tab; onCreate starts it at the "all" tab, and each tab click greys
	 * out and hides these views before making its own views current.
	 */
	private LinearLayout old_layout ;
	private TextView old_text ;
	private ImageView old_img ;
	/**
	 * 1-based page number sent with the list request; the touch listener raises it before a load,
	 * tab clicks reset it to 1 and failAllLoad rolls it back.
	 */
	private int page = 1;
	/**
	 * Filter sent with the list request: 0 for the "all" tab, then 1, 2 and 3 for the 0_1, 1_5 and
	 * 5 tabs.
	 */
	private int type = 0;
	/**
	 * Set only by the touch listener before a next-page load; cleared when the newest request adds
	 * its page or fails.
	 */
	private boolean isloading = false;
	/**
	 * Raised once for every "all" list request; callbacks compare their captured value with it, so
	 * replies to an older request, such as one sent before a tab switch, change nothing.
	 */
	private int allRequestSeq = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange);
		topbar_btn_back_id = (ImageView) findViewById(R.id.topbar_btn_back_id);
		topbar_btn_back_id.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ExchangeActivity.this.finish();
			}
		});
		exchange_score_text = (TextView) findViewById(R.id.exchange_score_text);
		// Read from preferences with an empty default; onResume sets it again so the score is
		// refreshed when returning from other screens.
		exchange_score_text.setText(PreferenceUtil.getString("score", ""));
		exchange_detail_text = (TextView) findViewById(R.id.exchange_detail_text);
		exchange_detail_text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ExchangeActivity.this, ScoreActivity.class);
				startActivity(intent);
			}
		});
		exchange_record_text = (TextView) findViewById(R.id.exchange_record_text);
		exchange_record_text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ExchangeActivity.this, ExchangeRecordActivity.class);
				startActivity(intent);
			}
		});
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		scrollView.setOnTouchListener(new TouchListenerImpl()); 
		

		exchange_note_layout = (LinearLayout) findViewById(R.id.exchange_note_layout);
		exchange_note_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ExchangeActivity.this, ScoreRuleActivity.class);
				startActivity(intent);
			}
		});
		
		
		//推荐
		gridview_recommend = (NoScrollGridView) findViewById(R.id.gridview_recommend);
		ssa = new ScoreStoreAdapter(scoreStoreGoodsList, this);
		gridview_recommend.setAdapter(ssa);
		
		gridview_all = (NoScrollGridView) findViewById(R.id.gridview_all);
		ssaa = new ScoreStoreAdapter(scoreStoreGoodsAllList, this);
		gridview_all.setAdapter(ssaa);
		
		exchange_all_text = (TextView) findViewById(R.id.exchange_all_text);
		exchange_0_1_text = (TextView) findViewById(R.id.exchange_0_1_text);
		exchange_1_5_text = (TextView) findViewById(R.id.exchange_1_5_text);
		exchange_5_text = (TextView) findViewById(R.id.exchange_5_text);
		exchange_all_img = (ImageView) findViewById(R.id.exchange_all_img);
		exchange_0_1_img = (ImageView) findViewById(R.id.exchange_0_1_img);
		exchange_1_5_img = (ImageView) findViewById(R.id.exchange_1_5_img);
		exchange_5_img = (ImageView) findViewById(R.id.exchange_5_img);
		exchange_all_layout = (LinearLayout) findViewById(R.id.exchange_all_layout);
		exchange_0_1_layout = (LinearLayout) findViewById(R.id.exchange_0_1_layout);
		exchange_1_5_layout = (LinearLayout) findViewById(R.id.exchange_1_5_layout);
		exchange_5_layout = (LinearLayout) findViewById(R.id.exchange_5_layout);
		// The "all" tab is the first selection, which matches the field defaults type = 0 and page
		// = 1.
		old_layout = exchange_all_layout;
		old_text = exchange_all_text;
		old_img = exchange_all_img;
		exchange_all_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicking the tab that is already selected does nothing, so it neither clears nor
				// reloads the list.
				if(exchange_all_layout != old_layout) {
					old_text.setTextColor(getResources().getColor(R.color.color_order_gray));
					old_img.setVisibility(View.GONE);
					old_layout = exchange_all_layout;
					old_text = exchange_all_text;
					old_img = exchange_all_img;
					exchange_all_text.setTextColor(getResources().getColor(R.color.color_red_fenlei));
					exchange_all_img.setVisibility(View.VISIBLE);
					type = 0;
					page = 1;
					// Clearing before the request is enough, because getAllDate raises the
					// sequence: say the user is on page 3 of "all" and taps the 0_1 tab, then type
					// becomes 1, page 1, the list empties, the counter goes from 3 to 4, and a
					// late reply tagged 3 is dropped.
					scoreStoreGoodsAllList.clear();
					getAllDate();
				}
			}
		});
		exchange_0_1_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same steps as the "all" tab, with type 1; the next two tabs use type 2 and 3.
				if(exchange_0_1_layout != old_layout) {
					old_text.setTextColor(getResources().getColor(R.color.color_order_gray));
					old_img.setVisibility(View.GONE);
					old_layout = exchange_0_1_layout;
					old_text = exchange_0_1_text;
					old_img = exchange_0_1_img;
					exchange_0_1_text.setTextColor(getResources().getColor(R.color.color_red_fenlei));
					exchange_0_1_img.setVisibility(View.VISIBLE);
					type = 1;
					page = 1;
					scoreStoreGoodsAllList.clear();
					getAllDate();
				}
			}
		});
		exchange_1_5_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(exchange_1_5_layout != old_layout) {
					old_text.setTextColor(getResources().getColor(R.color.color_order_gray));
					old_img.setVisibility(View.GONE);
					old_layout = exchange_1_5_layout;
					old_text = exchange_1_5_text;
					old_img = exchange_1_5_img;
					exchange_1_5_text.setTextColor(getResources().getColor(R.color.color_red_fenlei));
					exchange_1_5_img.setVisibility(View.VISIBLE);
					type = 2;
					page = 1;
					scoreStoreGoodsAllList.clear();
					getAllDate();
				}
			}
		});
		exchange_5_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(exchange_5_layout != old_layout) {
					old_text.setTextColor(getResources().getColor(R.color.color_order_gray));
					old_img.setVisibility(View.GONE);
					old_layout = exchange_5_layout;
					old_text = exchange_5_text;
					old_img = exchange_5_img;
					exchange_5_text.setTextColor(getResources().getColor(R.color.color_red_fenlei));
					exchange_5_img.setVisibility(View.VISIBLE);
					type = 3;
					page = 1;
					scoreStoreGoodsAllList.clear();
					getAllDate();
				}
			}
		});
		// Both loads start together; they fill separate lists through separate callbacks, so the
		// order in which the replies arrive does not matter.
		getRecommendDate();
		getAllDate();
		
	}
	
	
	/**
	 * Asks for the current page of the current filter for the stored dealerId and appends the
	 * reply to the "all" grid.
	 */
	private void getAllDate() {
		// Pre-increment makes this the newest request: with the counter at 2, seq is 3, and any
		// callback still holding 2 will be ignored.
		final int seq = ++allRequestSeq;
		// Keeps the page as it was when sent, since a tab click or another bottom drag may change
		// page before the reply arrives.
		final int reqPage = page;
		Api api = new Api(this, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// A stale reply returns before parsing, leaving the list, page and isloading to
				// the newer request.
				if (seq != allRequestSeq) {
					return;
				}
				JSONObject jo;
				try {
					jo = new JSONObject(responseInfo.result);
					
					// Nothing is added unless the response has a code of 0 and the whole page
					// parses. A JSON error ends the parse quietly and adds nothing.
					if (jo.has("code") && jo.getInt("code") == 0) {
						JSONObject joData = jo.getJSONObject("data");
						JSONArray ja = joData.getJSONArray("giftList");
						int len = ja.length();
						// Items are gathered here and added with one addAll, which is what keeps a
						// parse error partway through from leaving half a page in the grid.
						ArrayList<ScoreStoreGoods> pageList = new ArrayList<ScoreStoreGoods>();
						for (int i = 0; i < len; i++) {
							String orderListString = ja.getString(i);
							ScoreStoreGoods store = JSONUtils.fromJson(orderListString, ScoreStoreGoods.class);
							
							pageList.add(store);
						}
						scoreStoreGoodsAllList.addAll(pageList);
						ssaa.notifyDataSetChanged();
						// The loading flag is cleared when the page has been added. Any other
						// outcome clears it too and returns the page counter to the last page shown.
						isloading = false;
					} else {
						// A reply whose code is missing or not 0 is handled the same way as a
						// network failure.
						failAllLoad(seq, reqPage);
					}
				} catch (JSONException e) {
					failAllLoad(seq, reqPage);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				failAllLoad(seq, reqPage);
			}
		});
		// The third argument is 0 here and 1 in getRecommendDate; the page number goes as a string
		// and type as the last argument.
		api.get_score_store_list(page+"",PreferenceUtil.getString("dealerId", ""), 0, type);
	}
	
	/**
	 * Does nothing for a stale request. Otherwise it undoes the increment made by the touch
	 * listener: a failed reqPage of 3 sets page to 2, so the next drag to the bottom asks for page
	 * 3 again, while a failed first page leaves page at 1. It then clears isloading so that
	 * another attempt can start.
	 */
	private void failAllLoad(int seq, int reqPage) {
		if (seq != allRequestSeq) {
			return;
		}
		if (reqPage > 1) {
			page = reqPage - 1;
		}
		isloading = false;
	}
	
	
	/**
	 * Loads page 1 with third argument 1 and type 0, appending to scoreStoreGoodsList; a non-zero
	 * code, a parse error or a network failure leaves the grid as it is, and nothing retries.
	 */
	private void getRecommendDate() {
		Api api = new Api(this, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				JSONObject jo;
				try {
					jo = new JSONObject(responseInfo.result);
					
					if (jo.has("code") && jo.getInt("code") == 0) {
						JSONObject joData = jo.getJSONObject("data");
						JSONArray ja = joData.getJSONArray("giftList");
						int len = ja.length();
						for (int i = 0; i < len; i++) {
							String orderListString = ja.getString(i);
							ScoreStoreGoods store = JSONUtils.fromJson(orderListString, ScoreStoreGoods.class);
							scoreStoreGoodsList.add(store);
						}
						ssa.notifyDataSetChanged();
					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
		api.get_score_store_list("1",PreferenceUtil.getString("dealerId", ""), 1, 0);
	}
	
	/**
	 * Looks up the default address for the stored dealerId, then opens ExchangeGoodActivity
	 * carrying the address fields and the five goods strings given here; the screen opens only
	 * when the reply's code is 0.
	 */
	public void gotoExchange(final String smallPic ,final String goodsId,final String marketPrice , 
			final String name,final String score) {
		Api api = new Api(this, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				JSONObject jo;
				try {
					jo = new JSONObject(responseInfo.result);
					
					if (jo.has("code") && jo.getInt("code") == 0) {
						JSONObject joData = jo.getJSONObject("data");
						
						// Defaults used for fields absent from the reply: -1 for the ints, an
						// empty string for the strings, true for addressCanUse. They reach the
						// next screen unchanged.
						int provinceId = -1, countryId = -1, id = -1, isDefault = -1 , cityId = - 1 ,postCode = -1 ,
								 townId = -1 ,areaId = - 1 ,isJd = - 1;
						String mobile = "" , address = "";
						boolean addressCanUse = true;
						String consignee = "";
						String provinceName = "" ,cityName = "" ,areaContentName = "" , uselessArea = "";
						
						if(joData.has("provinceId")) {
							provinceId = joData.getInt("provinceId");
						}
						if(joData.has("countryId")) {
							countryId = joData.getInt("countryId");
						}
						if(joData.has("id")) {
							id = joData.getInt("id");
						}
						if(joData.has("isDefault")) {
							isDefault = joData.getInt("isDefault");
						}
						
						if(joData.has("address")) {
							address = joData.getString("address");
						}
						if(joData.has("addressCanUse")) {
							addressCanUse = joData.getBoolean("addressCanUse");
						}
						if(joData.has("cityId")) {
							cityId = joData.getInt("cityId");
						}
						if(joData.has("consignee")) {
							consignee = joData.getString("consignee");
						}
						// postCode and townId may come back as JSON null, which getString renders
						// as "null"; the check keeps -1 in that case instead of letting getInt
						// throw and abort the whole navigation.
						if(joData.has("postCode") && !("null".equals(joData.getString("postCode")))) {
							postCode = joData.getInt("postCode");
						}
						if(joData.has("townId") && !("null".equals(joData.getString("townId")))) {
							townId = joData.getInt("townId");
						}
						if(joData.has("areaId")) {
							areaId = joData.getInt("areaId");
						}
						if(joData.has("mobile")) {
							mobile = joData.getString("mobile");
						}
						if(joData.has("isJd")) {
							isJd = joData.getInt("isJd");
						}
						if(joData.has("provinceName")) {
							provinceName = joData.getString("provinceName");
						}
						if(joData.has("cityName")) {
							cityName = joData.getString("cityName");
						}
						
						if(joData.has("areaContentName")) {
							areaContentName = joData.getString("areaContentName");
						}
						if(joData.has("uselessArea")) {
							uselessArea = joData.getString("uselessArea");
						}
						
						// Bundle keys are the JSON field names plus the goods arguments, so the
						// receiving screen reads them under those same names.
						Intent intent = new Intent(ExchangeActivity.this, ExchangeGoodActivity.class);
						Bundle bundle = new Bundle();
						
						bundle.putInt("provinceId", provinceId);
						bundle.putInt("countryId", countryId);
						bundle.putInt("id", id);
						bundle.putInt("isDefault", isDefault);
						bundle.putString("address", address);
						bundle.putBoolean("addressCanUse", addressCanUse);
						bundle.putInt("cityId", cityId);
						bundle.putString("consignee", consignee);
						bundle.putInt("postCode", postCode);
						bundle.putInt("townId", townId);
						bundle.putInt("areaId", areaId);
						bundle.putString("mobile", mobile);
						bundle.putInt("isJd", isJd);
						
						
						bundle.putString("smallPic", smallPic);
						bundle.putString("goodsId", goodsId);
						bundle.putString("marketPrice", marketPrice);
						bundle.putString("name", name);
						bundle.putString("score", score);
						bundle.putString("provinceName", provinceName);
						bundle.putString("cityName", cityName);
						bundle.putString("areaContentName", areaContentName);
						bundle.putString("uselessArea", uselessArea);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				} catch (JSONException e) {
					// Any JSON error, such as a non-numeric value read with getInt, is only logged
					// and the next screen does not open.
					LogApi.DebugLog("test", "e ="+e.getMessage());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				
			}
		});
		
		api.get_default_address(PreferenceUtil.getString("dealerId", ""));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Looked up again and reset from preferences on every resume, which picks up a score
		// changed on another screen.
		exchange_score_text = (TextView) findViewById(R.id.exchange_score_text);
		exchange_score_text.setText(PreferenceUtil.getString("score", ""));
	}
	
	/**
	 * Watches drags on the scroll view and starts the next page load of the "all" grid when the
	 * bottom is reached.
	 */
	private class TouchListenerImpl implements OnTouchListener {
		
		//2: 移动  ,0 按下手势  1 抬起手势
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_UP:
				break;
			case MotionEvent.ACTION_MOVE:
				//获取当前的layout布局 ， 如果竖直滚动为0则代表滚动条到顶部了 , scrollY + height = scrollViewMeasuredHeight 则滑动到低部了
				  int scrollY = v.getScrollY();  
		          int height = v.getHeight();  
		          int scrollViewMeasuredHeight = scrollView.getChildAt(0).getMeasuredHeight();  
		            
		          LogApi.DebugLog("scrolltest===","scrollY==="+scrollY+"===height==="+height+"===scrollViewMeasuredHeight==="+scrollViewMeasuredHeight);
		            
		          if ((scrollY + height) == scrollViewMeasuredHeight) {  
		               LogApi.DebugLog("scrolltest===","滑动到了底部");
		               // Many MOVE events arrive while the finger rests at the bottom; the flag
		               // lets only the first one start a load. page is raised before getAllDate
		               // reads it, so the request asks for the next page.
		               if(!isloading) {
		            	   isloading = true ;
		            	   page ++;
		            	   getAllDate();
		               }
		          }
				break;
			}
			// Returning false leaves the event to the ScrollView, so normal scrolling still works.
			return false;
		}
	}
}
