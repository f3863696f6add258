/*
 * Loads one page of a dealer's score records in the background and reports them to a listener
 * together with the total count. startLoading takes a map with "pageIndex" and "id". LoadTask asks
 * DealerCashAndScoreServiceImpl for that page, reads "total" and the "rows" array from the JSON
 * "data" object, and turns each row into a ScoreItem. onPostExecute runs on the main thread and
 * passes the list and total on, so the listener must be set first.
 */
package net.bravitec.asynctask;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.bravitec.asynctask.listener.OnCompletedDealerCashAndScoreListener;
import net.bravitec.model.ScoreItem;
import net.bravitec.service.DealerCashAndScoreServiceI;
import net.bravitec.service.impl.DealerCashAndScoreServiceImpl;

/**
 * 经销商积分明细:type为1时下单收入,否则兑换支出
 */
public class DealerScoreDataLoader {

	private DealerCashAndScoreServiceI dealerCashAndScoreServiceI;
	// 实列化临时数据加载完毕后的监听类对象
	private OnCompletedDealerCashAndScoreListener compListener;

	public DealerScoreDataLoader() {
		dealerCashAndScoreServiceI = new DealerCashAndScoreServiceImpl();
	}

	public void startLoading(HashMap<String, String> params) {
		// A null map starts nothing, so the listener is never called.
		if (params != null) {
			new LoadTask().execute(params);
		}
	}

	public void setOnCompletedListerner(OnCompletedDealerCashAndScoreListener listener) {
		this.compListener = listener;
	}

	/**
	 * 经销商积分信息
	 **/
	private class LoadTask extends AsyncTask<HashMap<String, String>, Void, HashMap<String, Object>> {
		/**
		 * The lint suppression covers the SimpleDateFormat below, which is built without an
		 * explicit locale.
		 */
		@SuppressLint("SimpleDateFormat")
		@Override
		protected HashMap<String, Object> doInBackground(HashMap<String, String>... params) {
			HashMap<String, Object> result = null;
			try {
				result = new HashMap<String, Object>();
				// Both values are parsed as int; a missing or non-numeric one throws, and the page
				// is reported as failed.
				int pageIndex = Integer.parseInt(params[0].get("pageIndex"));
				int dealerId = Integer.parseInt(params[0].get("id"));

				String response = dealerCashAndScoreServiceI.findDealerScore(dealerId, pageIndex);
				JSONObject responsejs = JSONObject.parseObject(response);
				JSONObject json = responsejs.getJSONObject("data");
				// "total" is stored before the rows are parsed. A later failure discards the
				// whole result, so the listener gets an empty list and a total of -1.
				result.put("total", Integer.parseInt(json.get("total").toString()));
				JSONArray array = JSONArray.parseArray(json.get("rows").toString());
				List<ScoreItem> scoreList = new ArrayList<ScoreItem>();
				for (Object obj : array) {
					ScoreItem sb = new ScoreItem();
					JSONObject js = (JSONObject) obj;
					// createTime is read as epoch milliseconds and formatted in the device's
					// default time zone; for example, 0 becomes 01/01/1970 00:00:00 under UTC.
					String createTime = String.valueOf(js.get("createTime"));

					sb.setCreateTime(new SimpleDateFormat("MM/dd/yyyy HH:mm:ss")
							.format(new Date(Long.valueOf(createTime).longValue())));
					sb.setId(Long.parseLong(js.getString("id")));
					sb.setScore(Integer.parseInt(js.getString("score")));
					// Only type "1" is labeled as order income and every other value gets the
					// redemption expense label, while a missing type throws and fails the page.
					if (js.getString("type").equals("1")) {
						sb.setType("下单收入");
					} else {
						sb.setType("兑换支出");
					}
					scoreList.add(sb);
				}
				result.put("scoreList", scoreList);
			} catch (Exception e) {
				e.printStackTrace();
				// Nulling the result lets onPostExecute tell a failed load apart from an empty
				// page.
				result = null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			// These defaults cover a failed load, while a successful empty page gives an empty
			// list with the real total.
			List<ScoreItem> sbLst = new ArrayList<ScoreItem>();
			int total = -1;
			if (null != result) {
				sbLst = (List<ScoreItem>) result.get("scoreList");
				if (null != result.get("total") && !result.get("total").toString().isEmpty())
					total = Integer.parseInt(result.get("total").toString());
			}
			compListener.onCompletedDealerScoreList(sbLst, total);
		}
	}

}
