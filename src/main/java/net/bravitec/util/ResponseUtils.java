/*
 * Reads fields from a JSON response envelope whose top-level keys are named by the ITEM_
 * constants: a code, a msg, a current value and a data payload. Callers pass the raw response text
 * to each static method. Every method parses it afresh with org.json, and data objects or array
 * elements are mapped to a given class with Gson after being turned back into text. Most failures
 * are printed and replaced by a fallback, which is null, an empty list, false or "-1" depending on
 * the method.
 */
package net.bravitec.util;

import com.google.gson.Gson;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 返回数据工具类 专门用来处理response <br/>
 */
public class ResponseUtils {

    /**
     * Public and not final, so any caller can reassign these keys, which changes them for every
     * later parse.
     */
    public static String ITEM_CODE = "code";
    public static String ITEM_MSG = "msg";
    public static String ITEM_DATE = "current";
    public static String ITEM_DATA = "data";

    /**
     * 从json的data字段取数据
     */
    public static <T> T getData(String json, Class<T> cc) {
        // Null input yields null, as do a missing or non-object data field and any Gson failure.
        if (json == null) {
            return null;
        }
        JSONObject jsonData;
        try {
            jsonData = new JSONObject(json);
            JSONObject jo = jsonData.getJSONObject(ITEM_DATA);
            // The data object is turned back into text so that Gson can build cc from it.
            return new Gson().fromJson(jo.toString(), cc);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e("Json parse error!");
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Unlike getData, maps the whole response text to cc rather than only its data field; null
     * input or any exception gives null.
     */
    public static <T> T getMediaData(String json,Class<T> cc){
        if (json == null) {
            return null;
        }
        try{
            Gson obj = new Gson();
            return obj.fromJson(json,cc);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Returns a list rather than null on the handled failures. For example,
     * {"code":0,"data":[{...},{...}]} gives two cc instances.
     */
    public static <T> ArrayList<T> getArrayData(String json, Class<T> cc) {
        JSONArray jsonArray;
        try {
            if (json == null) {
                return new ArrayList<>();// 防止返回null
            }
            JSONObject jsonData = new JSONObject(json);
            // getJSONArray throws when data is absent or is not an array; the catch below turns
            // that into an empty list.
            jsonArray = jsonData.getJSONArray(ITEM_DATA);
        }catch (Exception e){
            e.printStackTrace();
            return new ArrayList<>();// 防止返回null
        }
        ArrayList<T> tArrayList = new ArrayList<>();
        if (jsonArray == null || jsonArray.length() == 0) {
            return tArrayList;
        }
        try {

            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                // An element that is not an object throws JSONException and discards every item
                // already parsed, returning an empty list.
                JSONObject jo = jsonArray.getJSONObject(i);
                T t = new Gson().fromJson(jo.toString(), cc);

                tArrayList.add(t);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
        return tArrayList;
    }

    /**
     * Works like the two-argument version but reads the array from the top-level key arrKey
     * instead of data.
     */
    public static <T> ArrayList<T> getArrayData(String json, String arrKey,Class<T> cc) {
        JSONArray jsonArray;
        try {
            if (json == null) {
                return new ArrayList<>();// 防止返回null
            }
            JSONObject jsonData = new JSONObject(json);
            jsonArray = jsonData.getJSONArray(arrKey);
        }catch (Exception e){
            e.printStackTrace();
            return new ArrayList<>();// 防止返回null
        }
        ArrayList<T> tArrayList = new ArrayList<>();
        if (jsonArray == null || jsonArray.length() == 0) {
            return tArrayList;
        }
        try {

            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject jo = jsonArray.getJSONObject(i);
                T t = new Gson().fromJson(jo.toString(), cc);

                tArrayList.add(t);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
        return tArrayList;
    }



    /**
     * Returns msg as text, or null for null input, invalid JSON or a missing msg key.
     */
    public static String getMessage(String json) {
        if (json == null) {
            return null;
        }
        JSONObject jsonData;
        try {
            jsonData = new JSONObject(json);
            return jsonData.getString(ITEM_MSG);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e("Json parse error!");
            return null;
        }
    }
    /**
     * Returns code as a string, with "-1" for null input or a parse failure; a numeric code of 0
     * reads back as "0".
     */
    public static String getStatus (String json) {
        JSONObject jsonData;
        try {
            if(json == null){
                return "-1";
            }
            jsonData = new JSONObject(json);
            return jsonData.getString(ITEM_CODE);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e("Json parse error!");
            return "-1";
        }
    }
    /**
     * True only when code is present and reads as the integer 0; a string "0" also counts, because
     * getInt converts it.
     */
    public static boolean isSuccess(String json) {
        if (json == null) {    // 判断返回null，防止解析时抛出NullPointerException
            return false;
        }

        boolean success = false;
        JSONObject jsonData;
        try {
            jsonData = new JSONObject(json);
            success = jsonData.getInt(ITEM_CODE) == 0;
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e("Json parse error!");
        }
        return success;
    }
    public static boolean isDataEmpty(String json) {
        if (json == null) {    // 判断返回null，防止解析时抛出NullPointerException
            return false;
        }

        // Returns true when code is present and is not "0". For example, "4004" gives true and "0"
        // gives false; null input or a missing code gives false.
        boolean isDataEmpty = true;
        JSONObject jsonData;
        try {
            jsonData = new JSONObject(json);
            isDataEmpty = "0".equals(jsonData.getString(ITEM_CODE));
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e("Json parse error!");
            return false;
        }
        return !isDataEmpty;
    }
    /**
     * True only when code reads as "4004"; null input or a parse failure gives false.
     */
    public static boolean isLoadFail( String json) {
        if (json == null) {    // 判断返回null，防止解析时抛出NullPointerException
            return false;
        }
        boolean isLoadFailToLogin = false;
        JSONObject jsonData;
        try {
            jsonData = new JSONObject(json);
            isLoadFailToLogin = "4004".equals(jsonData.getString(ITEM_CODE));
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e("Json parse error!");
            return false;
        }
        return isLoadFailToLogin;
    }


    /**
     * Returns the current field as text, with "-1" for null input or a parse failure.
     */
    public static String getCurrent(String json) {
        JSONObject jsonData;
        try {
            if(json == null){
                return "-1";
            }
            jsonData = new JSONObject(json);
            return jsonData.getString(ITEM_DATE);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e("Json parse error!");
            return "-1";
        }
    }
}
