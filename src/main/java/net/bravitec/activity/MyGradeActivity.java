/*
 * Shows the member's grade screen on top of a Weex page and keeps that page current. On every
 * resume it fires a global event to the Weex instance. A WebView client sends privilege-page links
 * to a native screen. getData requests the dealer's rank and fills the grade image, name, score,
 * level labels and progress bar from the reply. The progress follows fixed lower bounds per rank.
 */
package net.bravitec.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.HashMap;
import java.util.Map;

import net.bravitec.http.Api;
import net.bravitec.util.LogApi;

import org.json.JSONException;
import org.json.JSONObject;

public class MyGradeActivity extends BaseWeexActivity{
	private static String mMyGradeUrl;

	/**
	 * Read in getData for the dealerId passed to the rank request; an absent key sends an empty
	 * string.
	 */
	private SharedPreferences shared;

	private ImageView topbar_btn_back_id;

	private TextView my_value,next_value;
	private TextView my_rank_text,next_rank_text;
	private TextView detail_text;
	private TextView hello_text;

	private WebView webview;

	@Override
	protected String getJsName() {
		return "my-grade";
	}

	/**
	 * Adds nothing to the map the base class passes in.
	 */
	@Override
	protected void getDifferentialOptions(Map<String, Object> map) {

	}

	@Override
	protected void initView() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The event carries an empty map and fires on every resume, including the first, so
		// listeners in the page run again each time the screen returns to the foreground.
		HashMap<String,Object> map = new HashMap<String, Object>();
		mWXSDKInstance.fireGlobalEventCallback("refresh_wallet",map);
	}



	private ProgressBar grade_progress;
	private TextView grade_name_text;
	private ImageView grade_image;

	/**
	 * Intercepts navigation in the embedded WebView so links to the privilege page open a native
	 * screen.
	 */
	private class MyWebViewClient extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true cancels the WebView load, so the privilege URL is never shown inline;
			// any other or null URL falls through to the default handling.
			if(url != null && url.contains("page/privilege/index.jsp")){
				LogApi.DebugLog("test", "lll");
				Intent i = new Intent(MyGradeActivity.this,FullPrivilegesActivity.class);
				startActivity(i);
				return true;
			}else{
				return super.shouldOverrideUrlLoading(view, url);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// These settings are applied again each time a page finishes loading.
			view.getSettings().setJavaScriptEnabled(true);
			view.getSettings().setAllowFileAccess(false);
			super.onPageFinished(view, url);
		}

	}




	/**
	 * The header views change only when code is 0 and data exists. A JSONException ends the update
	 * where it was thrown and leaves the remaining views as they were.
	 */
	private void getData() {
		new Api(MyGradeActivity.this, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogApi.DebugLog("test", "my_rank_responseInfo = "+responseInfo.result);
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					if(object.has("code")){
						int code = object.getInt("code");
						if(code == 0){
							JSONObject data_object = object.getJSONObject("data");
							if(data_object.has("rankScore")){
								my_value.setText("我的成长值："+data_object.getString("rankScore"));
							}
							if(data_object.has("rank")){
								// progress is measured from the lower bound of the current rank to the next rank
								switch (data_object.getInt("rank")) {
								case 1:
									grade_image.setBackgroundResource(R.drawable.my_authentication);
									grade_name_text.setText("普通会员");
									if(data_object.has("upgrade")){
										next_value.setText("还差"+data_object.getString("upgrade")+"成长值升级铜牌会员");
										my_rank_text.setText("LV1");
										next_rank_text.setText("LV2");
										// Each case subtracts its rank's lower bound (0, 100000,
										// 400000, 800000, 1200000) from rankScore and divides by
										// rankScore plus upgrade minus that bound, which is the
										// width of the current band. For rank 2, rankScore 250000
										// and upgrade 150000 give 150000 / 300000 = 0.5, so
										// progress is 50; the int cast truncates, so 0.499 shows
										// 49.
										double value = (data_object.getDouble("rankScore")-0)/(data_object.getDouble("upgrade")+data_object.getDouble("rankScore")-0);
										grade_progress.setProgress((int)(value*100));
									}
									break;
								case 2:
									grade_image.setBackgroundResource(R.drawable.grade2);
									grade_name_text.setText("铜牌会员");
									if(data_object.has("upgrade")){
										next_value.setText("还差"+data_object.getString("upgrade")+"成长值升级银牌会员");
										my_rank_text.setText("LV2");
										next_rank_text.setText("LV3");
										double value = (data_object.getDouble("rankScore")-100000)/(data_object.getDouble("upgrade")+data_object.getDouble("rankScore")-100000);
										grade_progress.setProgress((int)(value*100));
									}
									break;
								case 3:
									grade_image.setBackgroundResource(R.drawable.grade3);
									grade_name_text.setText("银牌会员");
									if(data_object.has("upgrade")){
										next_value.setText("还差"+data_object.getString("upgrade")+"成长值升级金牌会员");
										my_rank_text.setText("LV3");
										next_rank_text.setText("LV4");
										double value = (data_object.getDouble("rankScore")-400000)/(data_object.getDouble("upgrade")+data_object.getDouble("rankScore")-400000);
										LogApi.DebugLog("test", "value = "+value);
										grade_progress.setProgress((int)(value*100));
									}
									break;
								case 4:
									grade_image.setBackgroundResource(R.drawable.grade4);
									grade_name_text.setText("金牌会员");
									if(data_object.has("upgrade")){
										next_value.setText("还差"+data_object.getString("upgrade")+"成长值升级钻石会员");
										my_rank_text.setText("LV4");
										next_rank_text.setText("LV5");
										double value = (data_object.getDouble("rankScore")-800000)/(data_object.getDouble("upgrade")+data_object.getDouble("rankScore")-800000);
										grade_progress.setProgress((int)(value*100));
									}
									break;
								case 5:
									grade_image.setBackgroundResource(R.drawable.grade5);
									grade_name_text.setText("钻石会员");
									if(data_object.has("upgrade")){
										// Rank 5 shows a fixed condition text instead of the
										// upgrade amount, while the bar still uses upgrade.
										next_value.setText("连续两月均下单满30万可升级黑钻");
										my_rank_text.setText("LV5");
										next_rank_text.setText("LV6");
										double value = (data_object.getDouble("rankScore")-1200000)/(data_object.getDouble("upgrade")+data_object.getDouble("rankScore")-1200000);
										grade_progress.setProgress((int)(value*100));
									}
									break;
								// The top rank reads no upgrade field: the bar is pinned full,
								// both labels read LV6 and the next label is recolored.
								case 6:
									grade_image.setBackgroundResource(R.drawable.grade6);
									grade_name_text.setText("黑钻会员");
									next_value.setText("连续两月均下单满30万尊享黑钻权益");
									my_rank_text.setText("LV6");
									next_rank_text.setText("LV6");
									next_rank_text.setTextColor(Color.rgb(207, 61, 55));
									grade_progress.setProgress(100);
									break;

								// Any other rank value leaves every view as it was.
								default:
									break;
								}
							}
						}
					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A failure only logs, and the views keep their previous content.
				LogApi.DebugLog("test", "my_rank_s = "+msg);
			}
		}).get_my_rank(shared.getString("dealerId", ""));

	}

}
