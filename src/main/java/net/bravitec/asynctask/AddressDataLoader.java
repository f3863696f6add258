/*
 * Loads a buyer's delivery addresses off the main thread and passes them to a listener.
 * startLoading runs a LoadTask with a map whose "id" is the buyer id. The background step fetches
 * the list through AddressServiceImpl and parses the JSON "data" array into AddressItem objects.
 * onPostExecute then hands the list to the listener on the main thread, so the listener must be
 * set before the task finishes.
 */
package net.bravitec.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.bravitec.asynctask.listener.OnCompletedConsignAddressAndInvoiceListener;
import net.bravitec.model.AddressItem;
import net.bravitec.service.AddressServiceI;
import net.bravitec.service.impl.AddressServiceImpl;
import net.bravitec.util.LogApi;

/**
 * 派送地址 
 */
public class AddressDataLoader {

	private AddressServiceI addressServiceI;
	private Context mContext;
	// 实列化临时数据加载完毕后的监听类对象
	private OnCompletedConsignAddressAndInvoiceListener compListener;

	public AddressDataLoader(Context mContext) {
		this.mContext = mContext;
		addressServiceI = new AddressServiceImpl();
	}

	public void startLoading(HashMap<String, String> params) {
		// A null map starts nothing, so the listener is never called.
		if (params != null) {
			new LoadTask().execute(params);
		}
	}

	public void setOnCompletedListerner(OnCompletedConsignAddressAndInvoiceListener listener) {
		this.compListener = listener;
	}

	private class LoadTask extends AsyncTask<HashMap<String, String>, Void, HashMap<String, Object>> {

		@Override
		protected HashMap<String, Object> doInBackground(HashMap<String, String>... params) {
			HashMap<String, Object> result = null;
			try {
				// The map is created before any parsing, so a failure still returns it, only
				// without an "addressList" entry.
				result = new HashMap<String, Object>();
				// A missing or non-numeric "id" throws NumberFormatException, which the catch
				// below absorbs.
				int buyerId = Integer.parseInt(params[0].get("id"));

				String responseadd = addressServiceI.getAddressList(buyerId);
				LogApi.DebugLog("test", "responseadd = " + responseadd);
				JSONObject datas = JSONObject.parseObject(responseadd);
				JSONArray addresslist = datas.getJSONArray("data");
				List<AddressItem> addressList = new ArrayList<AddressItem>();
				for (Object obj : addresslist) {
					JSONObject addressJS = (JSONObject) obj;
					AddressItem address = new AddressItem();
					address.setId((Integer) addressJS.get("id"));
					// Each address takes its buyer id from the request, not from the JSON element.
					address.setBuyerId(buyerId);
					address.setConsignName(addressJS.getString("consignee"));
					address.setMobile(addressJS.getString("mobile"));
					address.setAddress(addressJS.getString("address"));
					address.setIsDefault(addressJS.getString("isDefault"));
					address.setProvinceId(addressJS.getInteger("provinceId"));
					address.setCityId(addressJS.getInteger("cityId"));
					address.setAreaId(addressJS.getInteger("areaId"));
					address.setPostCode(addressJS.getString("postCode"));
					addressList.add(address);
				}
				result.put("addressList", addressList);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			// After a failed load this lookup yields null, so the listener receives a null list
			// rather than an empty one.
			List<AddressItem> addressList = (List<AddressItem>) result.get("addressList");
			compListener.onCompletedAddressInfo(addressList);
		}

	}

}
