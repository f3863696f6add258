/*
 * Loads one page of a dealer's cash records in the background and reports them to a listener
 * together with the total count. startLoading takes a map with "pageIndex" and "id". LoadTask asks
 * DealerCashAndScoreServiceImpl for that page, reads "total" and the "rows" array from the JSON
 * "data" object, and turns each row into a CashItem. onPostExecute runs on the main thread and
 * passes the list and total on, so the listener must be set first.
 */
package net.bravitec.asynctask;

import android.os.AsyncTask;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.bravitec.asynctask.listener.OnCompletedDealerCashAndScoreListener;
import net.bravitec.model.CashItem;
import net.bravitec.service.DealerCashAndScoreServiceI;
import net.bravitec.service.impl.DealerCashAndScoreServiceImpl;
import net.bravitec.util.LogApi;

/**
 * 经销商现金明细:type为1时系统充值,否则购物抵货款
 */
public class DealerCashDataLoader {

	private DealerCashAndScoreServiceI dealerCashAndScoreServiceI;
	// 实列化临时数据加载完毕后的监听类对象
	private OnCompletedDealerCashAndScoreListener compListener;

	public DealerCashDataLoader() {
		dealerCashAndScoreServiceI = new DealerCashAndScoreServiceImpl();
	}

	public void startLoading(HashMap<String, String> params) {
		if (params != null) {
			new LoadTask().execute(params);
		}
	}

	public void setOnCompletedListerner(OnCompletedDealerCashAndScoreListener listener) {
		this.compListener = listener;
	}

	/** 经销商现金信息 **/
	private class LoadTask extends AsyncTask<HashMap<String, String>, Void, HashMap<String, Object>> {
		@Override
		protected HashMap<String, Object> doInBackground(HashMap<String, String>... params) {
			HashMap<String, Object> result = null;
			try {
				result = new HashMap<String, Object>();
				// Both values are parsed as int; a missing or non-numeric one throws, and the page
				// is reported as failed.
				int pageIndex = Integer.parseInt(params[0].get("pageIndex"));
				int dealerId = Integer.parseInt(params[0].get("id"));
				String response = dealerCashAndScoreServiceI.findDealerCash(dealerId, pageIndex);
				LogApi.DebugLog("test", "response = " + response);
				JSONObject json = JSONObject.parseObject(response).getJSONObject("data");
				// "total" is stored before the rows are parsed. A later failure discards the
				// whole result, so the listener gets an empty list and a total of -1.
				result.put("total", Integer.parseInt(json.get("total").toString()));
				JSONArray array = JSONArray.parseArray(json.get("rows").toString());
				List<CashItem> cashList = new ArrayList<CashItem>();
				for (Object obj : array) {
					CashItem cb = new CashItem();
					JSONObject js = (JSONObject) obj;
					// createTime is read as epoch milliseconds and formatted in the device's
					// default time zone; for example, 0 becomes 01/01/1970 00:00:00 under UTC.
					String createTime = String.valueOf(js.get("createTime"));

					cb.setCreateTime(new SimpleDateFormat("MM/dd/yyyy HH:mm:ss")
							.format(new Date(Long.valueOf(createTime).longValue())));
					cb.setId(Long.parseLong(js.getString("id")));
					cb.setCash(Integer.parseInt(js.getString("cash")));
					// Only type "1" is labeled as a system top-up and every other value gets the
					// shopping deduction label, while a missing type throws and fails the page.
					if (js.getString("type").equals("1")) {
						cb.setType("系统充值");
					} else {
						cb.setType("购物抵货款");
					}
					cashList.add(cb);
				}
				result.put("cashList", cashList);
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
			List<CashItem> cashLst = new ArrayList<CashItem>();
			int total = -1;
			if (null != result) {
				cashLst = (List<CashItem>) result.get("cashList");
				if (null != result.get("total") && !result.get("total").toString().isEmpty())
					total = Integer.parseInt(result.get("total").toString());
			}
			compListener.onCompletedDealerCashList(cashLst, total);
		}
	}

}
