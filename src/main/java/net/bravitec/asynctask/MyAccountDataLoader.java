/*
 * Fetches account details for a buyer id on a background AsyncTask, copies the fields of the
 * response's "data" object into a MyAccountItem, and on the main thread reports either that item
 * or a failure to the listener set through setOnCompletedListerner.
 */
package net.bravitec.asynctask;

import android.os.AsyncTask;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

import net.bravitec.asynctask.listener.OnCompletedDealerCashAndScoreListener;
import net.bravitec.model.MyAccountItem;
import net.bravitec.service.MyAccountServiceI;
import net.bravitec.service.impl.MyAccountServiceImpl;
import net.bravitec.util.LogApi;

/**
 *<p>我的账户数据加载类</p>
 */
public class MyAccountDataLoader {
    private MyAccountServiceI myAccountServiceI = new MyAccountServiceImpl();

    private OnCompletedDealerCashAndScoreListener compListener;

    /**
     * 开启数据加载处理
     * @param param
     */
    public void startLoading(HashMap<String, String> param) {
        // A null map starts no task, so neither callback follows.
        if (param != null)
            new LoadTask().execute(param);
    }

    /**
     * 设置加载完成监听
     * @param listener
     */
    public void setOnCompletedListerner(OnCompletedDealerCashAndScoreListener listener) {
        compListener = listener;
    }


    /**
     * 从网络读取需要数据的Task
     */
    private class LoadTask extends AsyncTask<HashMap<String, String>, Void, MyAccountItem> {
        @Override
        protected MyAccountItem doInBackground(HashMap<String, String>... params) {
            // The item is created before the request. A failure anywhere is printed and gives no
            // item, and the listener is told the load failed.
            MyAccountItem ret = new MyAccountItem();

            try {
                // "id" must be a decimal integer string; otherwise the catch below turns the
                // result into a failure.
                int id = Integer.parseInt(params[0].get("id"));

                LogApi.DebugLog("test", "buyerId = " + id);

                String response = myAccountServiceI.findMyAccountInfo(id);
                LogApi.DebugLog("test", "response = " + response);

                JSONObject jsonObj = JSONObject.parseObject(response).getJSONObject("data");

                // id, dealerId and rank are cast to Integer, so a value parsed as another type
                // fails the whole load.
                ret.setId((Integer)jsonObj.get("id"));
                ret.setMobile(jsonObj.getString("mobile"));
                ret.setEmail(jsonObj.getString("email"));
                ret.setUserName(jsonObj.getString("userName"));
                ret.setDealerId((Integer)jsonObj.get("dealerId"));
                // A missing telephone becomes an empty string; the other string fields stay null
                // when absent.
                ret.setTelephone(jsonObj.getString("telephone") == null ? "" : jsonObj.getString("telephone"));
                ret.setDealerName(jsonObj.getString("dealerName"));
                ret.setRank((Integer)jsonObj.get("rank"));
            } catch (Exception e) {
                e.printStackTrace();
                ret = null;
            }

            return ret;
        }

        @Override
        protected void onPostExecute(MyAccountItem result) {
            if (result == null) {
                // Failure carries no detail; null is passed as the argument.
                compListener.onCompletedFailed(null);
                return;
            }
            compListener.onCompletedMyAccountInfo(result);

        }
    }

}
