/*
 * Fetches the invoice entries for an id and invoice type on a background AsyncTask, maps each
 * element of the response's "data" array to an InvoiceItem, and passes the list to the
 * consign-address-and-invoice listener on the main thread. The listener must be set before the
 * task finishes.
 */
package net.bravitec.asynctask;

import android.os.AsyncTask;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.bravitec.asynctask.listener.OnCompletedConsignAddressAndInvoiceListener;
import net.bravitec.model.InvoiceItem;
import net.bravitec.service.InvoiceServiceI;
import net.bravitec.service.impl.InvoiceServiceImpl;
import net.bravitec.util.LogApi;

public class InvoiceDataLoader {
    private InvoiceServiceI invoiceServiceI = new InvoiceServiceImpl();

    private OnCompletedConsignAddressAndInvoiceListener compListener;

    /**
     * 开启数据加载处理
     * @param param
     */
    public void startLoading(HashMap<String, String> param) {
        // A null map starts no task, so no callback follows.
        if (param != null)
            new LoadTask().execute(param);
    }

    /**
     * 设置加载完成监听
     * @param listener
     */
    public void setOnCompletedListerner(OnCompletedConsignAddressAndInvoiceListener listener) {
        compListener = listener;
    }


    /**
     * 从网络读取需要数据的Task
     */
    private class LoadTask extends AsyncTask<HashMap<String, String>, Void, HashMap<String, Object>> {
        @Override
        protected HashMap<String, Object> doInBackground(HashMap<String, String>... params) {
            HashMap<String, Object> ret = null;

            try {
                ret = new HashMap<String, Object>();
                // "id" must be a decimal integer string; otherwise the exception is caught and the
                // map comes back without "invoiceList".
                int id = Integer.parseInt(params[0].get("id"));
                String invoiceType = params[0].get("invoiceType");
                String response = invoiceServiceI.getInvoiceList(id, invoiceType);
                LogApi.DebugLog("test", "invoiceServiceI = " + response);

                // A response that is not a JSON object, or lacks "data", throws here and no list
                // is stored.
                JSONArray jsonArr = JSONObject.parseObject(response).getJSONArray("data");

                List<InvoiceItem> invoiceList = new ArrayList<InvoiceItem>();
                for (Object obj : jsonArr) {
                    InvoiceItem invoice = new InvoiceItem();
                    JSONObject jsonObj = (JSONObject) obj;
                    // Any id value that is not an Integer throws ClassCastException, which
                    // abandons the whole list rather than just this entry.
                    invoice.setId((Integer) jsonObj.get("id"));
                    invoice.setBank(jsonObj.getString("bank"));
                    invoice.setBankAccount(jsonObj.getString("bankAccount"));
                    invoice.setInvTitle(jsonObj.getString("invTitle"));
                    invoice.setInvType(jsonObj.getString("invType"));
                    invoice.setIsDefault(jsonObj.getString("isDefault"));
                    invoice.setRecvAddress(jsonObj.getString("recvAddress"));
                    invoice.setRecvMobile(jsonObj.getString("recvMobile"));
                    invoice.setRecvName(jsonObj.getString("recvName"));
                    invoice.setRegAddress(jsonObj.getString("regAddress"));
                    invoice.setTaxpayeRno(jsonObj.getString("taxpayeRno"));
                    invoice.setRegTelphone(jsonObj.getString("regTelphone"));
                    invoiceList.add(invoice);
                }

                ret.put("invoiceList", invoiceList);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return ret;
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            // The map always exists, so on failure this lookup yields null and the listener
            // receives a null list instead of an empty one.
            List invoiceList = (List) result.get("invoiceList");
            compListener.onCompletedInvoiceInfo(invoiceList);

        }
    }

}
