/*
 * Hosts the search screen as a Weex page: initView reads the launch extras, getDifferentialOptions
 * hands them to the script named by getJsName, and onDestroy cancels the timer created with the
 * object. associate fetches keyword suggestions into the keywords list that backs the kwl adapter.
 */
package net.bravitec.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;

import net.bravitec.extend.HistoryKeywordListAdapter;
import net.bravitec.extend.KeywordListAdapter;
import net.bravitec.http.Api;
import net.bravitec.model.Keyword;
import net.bravitec.util.JSONUtils;
import net.bravitec.util.LogApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseWeexActivity {

	private Context context;
	
	private ListView keyword_list;

	private ArrayList<Keyword> keywords = new ArrayList<Keyword>();
	private KeywordListAdapter kwl;
	private EditText topbarQueryId;
	private ImageButton topbarBtnBackId;
	private SharedPreferences.Editor editor;
	private TextView bt_search;
	private ListView history_keyword_list;
	private ArrayList<String> history_keywords = new ArrayList<String>();
	private HistoryKeywordListAdapter hkwl;
	private boolean isSearch = false;
	private String keyword;
	@Override
	protected void initView() {
		context = this;

		// Without extras both values keep their defaults, false and null; getBoolean also yields
		// false for a missing key.
		Bundle extras = getIntent().getExtras();
		if(extras != null) {
			isSearch = extras.getBoolean("isSearch");
			keyword = extras.getString("keyword");
		}
	}


	@Override
	protected void getDifferentialOptions(Map<String, Object> jsOptions) {
		// The keys differ from the field names: isSearch is sent as isFromCheckPrice and keyword
		// as keyWord, so the script must read those keys.
		jsOptions.put("isFromCheckPrice", isSearch);
		jsOptions.put("keyWord", keyword);
	}

	@Override
	protected String getJsName() {
		return "search";
	}

	private String isSearchStr = "0";
	int i = 0;
	Timer timer = new Timer();

	/**
	 * Nulling the reference after cancelling makes any repeated call a no-op.
	 */
	private void stopTimer(){
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopTimer();
	}

	/**
	 * The list is emptied and the adapter refreshed before the request, so old suggestions
	 * disappear at once; the results are later appended to this same list.
	 */
	private void associate(String keywords) {
        this.keywords.clear();
        kwl.notifyDataSetChanged();
        new Api(SearchActivity.this, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                LogApi.DebugLog("test", "keyword_s = " + msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogApi.DebugLog("test", "keyword_responseInfo = " + responseInfo.result);
                try {
                    JSONObject response = new JSONObject(responseInfo.result);
                    // Only a response with code 0 is read; a missing or other code leaves the list
                    // empty, and a malformed body throws JSONException, which is only printed.
                    if(response.has("code") && response.getInt("code") == 0){
                        JSONArray array = response.getJSONArray("data");
                        for(int i = 0, len = array.length();i < len;i++){
							Keyword keyword = JSONUtils.fromJson(array.getString(i), Keyword.class);
                            SearchActivity.this.keywords.add(keyword);
                        }

                        // The list is filled in the callback first, and only the adapter
                        // notification is posted to the UI thread, where list views must be told
                        // of changes.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                kwl.notifyDataSetChanged();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }).goods_suggest(keywords);
    }
}
