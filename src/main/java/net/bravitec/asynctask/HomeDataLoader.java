/*
 * Loads the three home-screen sections (slide banners, sale floors and a brand notice) through
 * service calls on a background AsyncTask, turns each JSON response's "data" array into model
 * objects and hands the list to an OnCompletedHomeListener on the main thread. A usable network
 * response is also written to a per-section file in the context's cache directory. The private
 * read methods parse those files with saving turned off and call the same listener methods
 * directly. The static rootpath, set by each constructor, and the static dateNotice, set during
 * brand parsing, are shared by all instances.
 */
package net.bravitec.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.bravitec.asynctask.listener.OnCompletedHomeListener;
import net.bravitec.model.Brand;
import net.bravitec.model.GoodsListItem;
import net.bravitec.service.AdverImageI;
import net.bravitec.service.GoodsActivityI;
import net.bravitec.service.impl.AdverImageImpl;
import net.bravitec.service.impl.GoodsActivityImpl;
import net.bravitec.util.LogApi;
import net.bravitec.util.StringUtil;

public class HomeDataLoader {
    /**
     * Section codes for startLoading: doInBackground picks the service call by this value and
     * onPostExecute picks the matching callback; any other value runs no request and makes no
     * callback.
     */
    public static final int SLIDE = 1;
    public static final int SALE = 2;
    public static final int BRAND = 3;

    private static String pkName;
    private static String className;
    private static PrintStream ps;
    /**
     * Static, so every instance reads and writes cache files in the directory of the most recently
     * constructed loader.
     */
    private static String rootpath = null;
    private Context context;
    private OnCompletedHomeListener homeListener;

    /**
     * Date-range text built by loadBrandData from the first notice and passed with every brand
     * list, from both the network and the cache; it stays empty until a brand response gets past
     * its date parsing.
     */
    private static String dateNotice = "";

    private static AdverImageI adverImageService = new AdverImageImpl();
    private static GoodsActivityI goodsActivityService = new GoodsActivityImpl();

    public HomeDataLoader(Context _context) {
        context = _context;
        pkName = context.getPackageName();
        className = context.getClass().getName();
        rootpath = context.getCacheDir()+"";
    }

    /**
     * 读取本地文件数据
     */
    private void readSlideData() {
        // If the cached file is absent, nothing happens and no callback is made. Only the first
        // line is parsed; it holds the whole response fileSave wrote unless that response has line
        // breaks. hasSave is false, so the cache is not rewritten with its own content.
        String filePath = rootpath + "/homeSlideData.dat";
        File f = new File(filePath);
        if (f.exists()) {
            InputStream is = null;
            InputStreamReader isr = null;
            BufferedReader reader = null;
            try {
                is = new FileInputStream(f);
                isr = new InputStreamReader(is, "UTF-8");
                reader = new BufferedReader(isr);

                String response = reader.readLine();
                List<Object> slides = loadSlideData(response,
                        false);
                homeListener.onCompletedSlide(slides);

                reader.close();
                isr.close();
                is.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 读取本地文件数据
     */
    private void readSaleData() {
        // Same steps as readSlideData for the sale cache; the parsed list keeps floor headers
        // interleaved with their sale items.
        String filePath = rootpath + "/homeSaleData.dat";
        File f = new File(filePath);
        if (f.exists()) {
            InputStream is = null;
            InputStreamReader isr = null;
            BufferedReader reader = null;
            try {
                is = new FileInputStream(f);
                isr = new InputStreamReader(is, "UTF-8");
                reader = new BufferedReader(isr);

                String response = reader.readLine();
                List<Object> sales = loadSaleData(response, false);

                homeListener.onCompletedSale(sales);

                reader.close();
                isr.close();
                is.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 读取本地文件数据
     */
    private void readBrandData() {
        // Same steps as readSlideData for the brand cache; parsing refreshes dateNotice before it
        // is handed to the listener.
        String filePath = rootpath + "/homeBrandData.dat";
        File f = new File(filePath);
        if (f.exists()) {
            InputStream is = null;
            InputStreamReader isr = null;
            BufferedReader reader = null;
            try {
                is = new FileInputStream(f);
                isr = new InputStreamReader(is, "UTF-8");
                reader = new BufferedReader(isr);

                String response = reader.readLine();
                List<Object> brands = loadBrandData(response,
                        false);
                homeListener.onCompletedBrand(brands, dateNotice);

                reader.close();
                isr.close();
                is.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 本地保存文件数据
     * @param _is
     * @param where
     */
    private static void fileSave(String _is, String where) {
        // Creates the cache directory if needed, then overwrites rootpath/<where>.dat with the raw
        // response; where "homeSaleData" gives homeSaleData.dat, the file readSaleData opens.
        // Failures are printed and the caller's parsing carries on.
        File filepic = new File(rootpath);
        if (!filepic.exists()) {
            filepic.mkdirs();
        }

        File file = new File(rootpath + "/"+ where +".dat");

        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            ps = new PrintStream(fileOutputStream);
            // 写入
            ps.print(_is);
            ps.close();
            fileOutputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Set this before any load finishes, since onPostExecute and the read methods call the
     * listener without checking it.
     */
    public void setHomeListener(OnCompletedHomeListener listener) {
        homeListener = listener;
    }

    /**
     * 开启数据加载处理
     * @param param
     */
    public void startLoading(int param) {
        new LoadTask().execute(param);
    }

    /**
     * 从网络读取需要数据的Task
     */
    private class LoadTask extends AsyncTask<Integer, Void, Map<String, Object>> {
        @Override
        protected Map<String, Object> doInBackground(Integer... params) {
            // The map carries the list under "list" and the section code under "type", the only
            // way onPostExecute learns which callback to call.
            Map<String, Object> retMap = new HashMap<String, Object>();
            List<Object> ret = null;

            int typer = Integer.parseInt(params[0].toString());

            switch (typer) {
                case SLIDE:
                    // Parsing with hasSave true means a usable response also replaces this
                    // section's cache file.
                    ret = loadSlideData(adverImageService.findAdverImages(1), true);
                    break;
                case SALE:
                    ret = loadSaleData(
                            goodsActivityService.findGoodsActivity(), true);
                    break;
                case BRAND:
                    ret = loadBrandData(
                            goodsActivityService.findGoodsActivityNotices(),
                            true);
                    break;
            }

            retMap.put("list", ret);
            retMap.put("type", typer);

            return retMap;
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            super.onPostExecute(result);
            // Runs on the main thread. For the three known codes the list is never null, because
            // each load method returns an empty list on any failure.
            int typer = Integer.parseInt(result.get("type").toString());
            List<Object> ret = (List<Object>) result.get("list");
            switch (typer) {
                case SLIDE:
                    homeListener.onCompletedSlide(ret);
                    break;
                case SALE:
                    homeListener.onCompletedSale(ret);
                    break;
                case BRAND:
                    homeListener.onCompletedBrand(ret, dateNotice);
                    break;
            }
        }
    }

    /**
     * Returns an empty list when StringUtil.valid rejects the response, when it does not parse to
     * an object, or when "data" is absent or empty; only past those checks is the response cached.
     * An exception in the loop is printed and the items built so far are returned.
     */
    private static List<Object> loadSlideData(String response, boolean hasSave) {
        List<Object> slides = new ArrayList<Object>();
        try {
            if (!StringUtil.valid(response, true))
                return slides;
            LogApi.DebugLog("test", "response123 = "+response);
            if (JSONObject.parseObject(response) == null)
                return slides;
            JSONArray jsonArr = JSONObject.parseObject(response)
                    .getJSONArray("data");

            if (jsonArr == null || jsonArr.isEmpty())
                return slides;

            if (hasSave) {
                fileSave(response, "homeSlideData");
            }

            for (Object obj : jsonArr) {
                GoodsListItem item = new GoodsListItem();
                JSONObject jsonObj = (JSONObject) obj;
                item.setId(String.valueOf(jsonObj.get("id")));
                item.setImage(jsonObj.getString("mImage"));
                String title = jsonObj.getString("title");
                // Keeps the first 10 characters, so a 14-character title loses its last 4; a
                // missing title throws and ends the loop.
                if (title.length() > 10)
                    title = title.substring(0, 10);
                item.setTitle(title);
                item.setTargetUrl(jsonObj.getString("targetUrl"));
                slides.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return slides;
    }

    /**
     * Caches whenever "data" is present, even if empty, and before any entry is parsed. Each entry
     * yields a floor header item followed by one item per element of its "list", all in one flat
     * list.
     */
    private static List<Object> loadSaleData(String response, boolean hasSave) {
        List<Object> sales = new ArrayList<Object>();
        if (response == null)
            return sales;
        try {
            LogApi.DebugLog("test", "response456 = "+response);
            JSONArray jsonArr = JSONObject.parseObject(response).getJSONArray(
                    "data");
            if (jsonArr != null) {

                if (hasSave) {
                    fileSave(response, "homeSaleData");
                }

                int len = jsonArr.size();
                for (int i = 0; i < len; i++) {
                    GoodsListItem floor = new GoodsListItem();
                    floor.setFloor(true);
                    floor.setFloorName(jsonArr.getJSONObject(i).getString(
                            "floorName"));
                    sales.add(floor);
                    JSONArray jsa = jsonArr.getJSONObject(i).getJSONArray(
                            "list");
                    for (Object obj : jsa) {
                        GoodsListItem sale = new GoodsListItem();
                        JSONObject jsonObj = (JSONObject) obj;
                        sale.setId(String.valueOf(jsonObj.get("id")));
                        sale.setImage(jsonObj.getString("bannerImage"));
                        String rate = jsonObj.getString("rate");
                        String price = jsonObj.getString("price");
                        // Rate "8.5" gives "8.5 折起"; with no rate, price "99" gives "99 元起".
                        if (rate != null && !rate.isEmpty())
                            sale.setRate(rate + " 折起");
                        else
                            sale.setRate(price + " 元起");

                        String endTimeStr = jsonObj.getString("endTime");
                        sale.setEndTime(endTimeStr);
                        LogApi.DebugLog("test", "nowTime = "+jsonObj.getString("nowTime"));
                        LogApi.DebugLog("test", "time = "+System.currentTimeMillis());
                        // endTime must be a millisecond timestamp string; anything else throws and
                        // stops parsing, keeping the items already added.
                        long endTime = Long.valueOf(endTimeStr);
                        long diffTime = endTime - System.currentTimeMillis();
                        sale.setDiffTime(diffTime);
                        // Splits the remaining time: 90,061,000 ms is 1 day, leaving 3,661,000 for
                        // 1 hour, then 61,000 for 1 minute and 1 second, giving "剩1天1时1分1秒".
                        // Division truncates toward zero, so an ended sale of -61,000 ms gives 0,
                        // 0, -1, -1.
                        long day = diffTime / 1000 / 60 / 60 / 24;
                        long hour = (diffTime - day * 1000 * 60 * 60 * 24)
                                / 1000 / 60 / 60;
                        long min = ((diffTime - day * 1000 * 60 * 60 * 24) - hour * 1000 * 60 * 60) / 1000 / 60;
                        long second = (((diffTime - day * 1000 * 60 * 60 * 24)
                                - hour * 1000 * 60 * 60) - min * 1000 * 60) / 1000;
                        StringBuffer sb = new StringBuffer();
                        sb.append("剩").append(day).append("天").append(hour).append("时").append(min).append("分").append(second).append("秒");
                        sale.setSurplusDay(sb.toString());
                        sale.setBrief(jsonObj.getString("brief"));
                        sales.add(sale);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sales;
    }

    /**
     * Empty list for a null or empty response, a non-object, or an absent or empty "data"; only
     * past those checks is the response cached. Only the first notice is read.
     */
    private static List<Object> loadBrandData(String response, boolean hasSave) {
        List<Object> brands = new ArrayList<Object>();
        if (response == null)
            return brands;
        try {
            if (response.isEmpty())
                return brands;
            JSONObject jsonObj = JSONObject.parseObject(response);
            if (jsonObj == null || jsonObj.getString("data") == null || jsonObj.getString("data").isEmpty())
                return brands;
            JSONArray jsonArr = jsonObj.getJSONArray("data");
            if (jsonArr == null || jsonArr.isEmpty())
                return brands;
            if (hasSave) {
                fileSave(response, "homeBrandData");
            }
            JSONObject obj = (JSONObject) jsonArr.get(0);
            String id = String.valueOf(obj.get("id"));
            String title = obj.getString("title");
            String startDate = obj.getString("startDate");
            String endDate = obj.getString("endDate");
            // Drops the first five characters and turns the remaining dashes into 月, so
            // "YYYY-MM-DD" becomes "MM月DD" and the notice reads "MM月DD日 - MM月DD日". A shorter or
            // missing date throws before dateNotice changes.
            startDate = startDate.substring(5, startDate.length()).replace("-", "月");
            endDate = endDate.substring(5, endDate.length()).replace("-", "月");
            dateNotice = startDate + "日" + " - " + endDate + "日";
            // A missing "brands" key throws here, after dateNotice has been updated, so the list
            // returns empty with the new date text.
            JSONArray brandarry = JSONArray.parseArray(obj.get("brands").toString());
            // The double cast lets each element be read as a JSONObject; a non-object element
            // throws ClassCastException, caught below, leaving only the brands added before it.
            for (JSONObject jsonObject : (Iterable<JSONObject>) (Iterable) brandarry) {
                String brandId = jsonObject.getString("brandId");
                String brandImage = jsonObject.getString("brandImage");
                Brand brand = new Brand();
                brand.setBrandId(brandId);
                brand.setBrandImage(brandImage);
                brands.add(brand);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return brands;
    }
}
