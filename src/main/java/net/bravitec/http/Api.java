/*
 * Wraps each server endpoint of the shopping app in one method that builds a relative path, signs
 * its parameters and hands the request to Client with a shared callback. Every signed method fills
 * a map with the same name/value pairs it sends. It adds a "url" entry of BASE_URL plus the path,
 * taken before any query string, and passes the map with SIGN_KEY to ParamSignUtils.sign. GET
 * methods then append "?sign=" and the parameters to the path, while POST methods add the
 * parameters and the sign as body parameters. Request events reach the caller only through the
 * handler field, which forwards them to rFileCallBack; downloads report through fileHandler to
 * mFileCallBack, so the constructor chosen decides which calls an instance can serve. Apart from
 * the download methods, which return the transfer's HttpHandler, getTokenByDealerId is the only
 * method that returns its response directly.
 */
package net.bravitec.http;

import android.annotation.SuppressLint;
import android.content.Context;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;
import net.bravitec.util.Encrypt;
import net.bravitec.util.LogApi;
import net.bravitec.util.ParamSignUtils;
import net.bravitec.util.StringUtil;
import net.bravitec.util.UserInfoManager;

/**
 * NewApi lint warnings are suppressed for the whole class, so lint flags no API-level calls
 * anywhere in it.
 */
@SuppressLint("NewApi")
public class Api {

    // Base address that is part of every signed request
    private static final String BASE_URL = "https://api.shop.example/V3";
    // Key used to sign the request parameters
    private static final String SIGN_KEY = "SIGN_KEY_PLACEHOLDER";

    /**
     * Read only by the two download methods, which hand it to Client.download; the request methods
     * never use it.
     */
    public Context mContext;
    /**
     * Receives download progress and results through fileHandler; only the first constructor sets
     * it, so downloads need an instance built that way.
     */
    public FileCallBack mFileCallBack;
    /**
     * Receives every event of the signed requests through handler. It is declared as a raw
     * RequestCallBack, which lets handler pass it ResponseInfo<Object> even though the constructor
     * takes a RequestCallBack<String>.
     */
    public RequestCallBack rFileCallBack;


    /**
     * Download-side constructor: rFileCallBack stays null, and every request method reports
     * through handler to rFileCallBack, so request methods belong with the other constructor.
     */
    public Api(Context context, FileCallBack fileCallBack) {
        this.mFileCallBack = fileCallBack;
        this.mContext = context;
    }

    /**
     * Request-side constructor: mFileCallBack stays null, so downLoad and downLoadAPK, which
     * report to mFileCallBack, belong with the first constructor.
     */
    public Api(Context context, RequestCallBack<String> fileCallBack) {
        this.rFileCallBack = fileCallBack;
        this.mContext = context;
    }

    /**
     * Leaves both callback fields and mContext null, so it suits only calls where no callback
     * fires, such as getTokenByDealerId, which returns its response directly.
     */
    public Api() {
    }

    /**
     * Puts the login name and the Encrypt.md5AndSha result of the password straight into the path
     * and, unlike the other methods, builds no sign. For the name "ann" the path is
     * "/user/login/ann/" followed by that result, and neither part is URL-encoded.
     */
    public void login(String loginName, String password) {
        String url = "/user/login/" + loginName + "/" + Encrypt.md5AndSha(password);
        Client.get(url, handler);
    }

    /**
     * goodsId travels as a path segment, so it reaches the sign only through the url entry.
     * dealerId, activityId and activityType are signed as entries of their own and sent as query
     * parameters.
     */
    public void get_goods_detail(String dealerId, String goodsId, String activityId, String activityType) {
        String url = "/goods/app/detail/" + goodsId;

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("url", BASE_URL + url);
        paramsMap.put("dealerId", dealerId);
        paramsMap.put("activityId", activityId);
        paramsMap.put("activityType", activityType);
        // The map is complete here, before url is reassigned, so the url entry never contains the
        // query string that follows.
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);

        // The query repeats exactly the three non-url map entries. A value appended here but not
        // put into the map, or the reverse, would make the sent request differ from what was
        // signed.
        url = url + "?sign=" + sign
                + "&dealerId=" + dealerId
                + "&activityId=" + activityId
                + "&activityType=" + activityType;
        Client.get(url, handler);
    }


    /**
     * Posts a cart item as eight body fields plus a sign. The int activityType is turned into text
     * with + "" for both body and map, so 2 is sent and signed as "2".
     */
    public void add_cart(String buyerId, String sellerGoodsId, String packageId, String id, String num, int activityType, String activityId, String dealerStoreId) {
        LogApi.DebugLog("test", "===buyerId" + buyerId + "===sellerGoodsId===" + sellerGoodsId + "===packageId===" + packageId + "===id===" + id + "===num===" + num + "===activityType===" + activityType + "===activityId===" + activityId + "===dealerStoreId===" + dealerStoreId);
        String url = "/cart/add/";
        RequestParams params = new RequestParams();
        params.addBodyParameter("buyerId", buyerId);
        params.addBodyParameter("sellerGoodsId", sellerGoodsId);
        params.addBodyParameter("packageId", packageId);
        params.addBodyParameter("id", id);
        params.addBodyParameter("num", num);
        params.addBodyParameter("activityType", activityType + "");
        params.addBodyParameter("activityId", activityId);
        params.addBodyParameter("dealerStoreId", dealerStoreId);


        // The map repeats the eight body fields with the same keys and values, plus url. Any field
        // added to the body needs a matching entry here to be covered by the sign.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("buyerId", buyerId);
        paramsMap.put("sellerGoodsId", sellerGoodsId);
        paramsMap.put("packageId", packageId);
        paramsMap.put("id", id);
        paramsMap.put("num", num);
        paramsMap.put("activityType", activityType + "");
        paramsMap.put("activityId", activityId);
        paramsMap.put("dealerStoreId", dealerStoreId);
        paramsMap.put("url", BASE_URL + url);

        // The sign is computed only after the map is complete and is added to the body last, so it
        // is never itself one of the signed values.
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        params.addBodyParameter("sign", sign);
        Client.post(url, params, handler);
    }

    /**
     * Sends dealerId, cartIds and num as given. cartIds is one string that the method neither
     * splits nor checks.
     */
    public void mobbatch_add_cart(String dealerId, String cartIds, String num) {
        LogApi.DebugLog("add===", "===" + num);
        String url = "/cart/mobbatchAdd/";

        RequestParams params = new RequestParams();
        params.addBodyParameter("dealerId", dealerId);
        params.addBodyParameter("cartIds", cartIds);
        params.addBodyParameter("num", num);


        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("dealerId", dealerId);
        paramsMap.put("cartIds", cartIds);
        paramsMap.put("num", num);
        // As in every POST method, the url entry is the full address while Client.post receives
        // only the relative path.
        paramsMap.put("url", BASE_URL + url);

        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        params.addBodyParameter("sign", sign);
        Client.post(url, params, handler);
    }


    /**
     * For dealerId "7" the signed url is BASE_URL plus "/cart/app/list", and the path sent becomes
     * "/cart/app/list?sign=<sign>&dealerId=7".
     */
    public void get_cart_list(String dealerId) {
        String url = "/cart/app/list";
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("url", BASE_URL + url);
        paramsMap.put("dealerId", dealerId);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);


        url = url + "?sign=" + sign + "&dealerId=" + dealerId;
        Client.get(url, handler);
    }

    /**
     * Builds the order-confirmation query. isRegular decides the key for ids, platformType is
     * fixed at "4", and addrId and couponRecordIds are optional; the map and the query apply the
     * same tests.
     */
    public void confirm_cart(String dealerId, String ids, int isBean, String addrId, String couponRecordIds, String isRegular) {
        String url = "/orderDeal/app/confirmOrder/";
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("url", BASE_URL + url);
        // With isRegular "1" and ids "3,4" the map gets regularIds=3,4; any other value of
        // isRegular gives ids=3,4. The query below repeats this test, and both tests must stay
        // identical.
        if (StringUtil.valid(isRegular, true) && isRegular.equals("1")) {
            paramsMap.put("regularIds", ids);
        } else {
            paramsMap.put("ids", ids);
        }
        paramsMap.put("dealerId", dealerId);
        // isBean is an int turned into text, so 1 is signed as "1" and appended below as 1, which
        // prints the same.
        paramsMap.put("isBean", isBean + "");
        paramsMap.put("platformType", "4");

        // Each optional value enters the map only when StringUtil.valid accepts it. The query adds
        // it under the identical test, so an omitted value is missing from both.
        if (StringUtil.valid(addrId, true)) {
            paramsMap.put("addrId", addrId);
        }

        if (StringUtil.valid(couponRecordIds, true)) {
            paramsMap.put("couponRecordIds", couponRecordIds);
        }
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        // The two branches differ only in the key "regularIds" or "ids"; dealerId, isBean and the
        // literal platformType "4" follow in the same order.
        if (StringUtil.valid(isRegular, true) && isRegular.equals("1")) {
            url = url + "?sign=" + sign
                    + "&regularIds=" + ids
                    + "&dealerId=" + dealerId
                    + "&isBean=" + isBean
                    + "&platformType=" + "4";
        } else {
            url = url + "?sign=" + sign
                    + "&ids=" + ids
                    + "&dealerId=" + dealerId
                    + "&isBean=" + isBean
                    + "&platformType=" + "4";
        }


        // Appended only after the fixed parameters, under the same StringUtil.valid tests used for
        // the map above.
        if (StringUtil.valid(addrId, true)) {
            url += "&addrId=" + addrId;
        }
        if (StringUtil.valid(couponRecordIds, true)) {
            url += "&couponRecordIds=" + couponRecordIds;
        }
        // The finished path, sign included, goes to the debug log before the request is sent.
        LogApi.DebugLog("test", "confirm_cart = " + url);
        Client.get(url, handler);
    }

    /**
     * Posts an order. Gift ids and old quantities arrive ending in a comma and are trimmed,
     * isPreview "1" renames cartIds to regularIds, and orderChannel and platformType are fixed
     * literals.
     */
    public void commit_order(String buyerId, String sellerId, String consignAddressId, String invoiceId, String cartIds, String buyerRemark, String isBean, String couponRecordIds, String giftIdsWithComma, String oldNumsWithComma, String isPreview) {
        String url = "/order/";

        String giftIds = "";
        // Trims the trailing comma, so "12,34," becomes "12,34". A value without one, such as
        // "12,34", or one StringUtil.valid rejects, leaves giftIds as the empty string, so only
        // comma-terminated input reaches the server.
        if (StringUtil.valid(giftIdsWithComma, true) && giftIdsWithComma.endsWith(",")) {
            giftIds = giftIdsWithComma.substring(0, giftIdsWithComma.length() - 1);
        }
        String oldNums = "";
        // Same trim for the old quantities, so "2,1," becomes "2,1"; any other form leaves oldNums
        // empty.
        if (StringUtil.valid(oldNumsWithComma, true) && oldNumsWithComma.endsWith(",")) {
            oldNums = oldNumsWithComma.substring(0, oldNumsWithComma.length() - 1);
        }

        LogApi.DebugLog("test", "====buyerId===" + buyerId + "===consignAddressId===" + consignAddressId + "===invoiceId===" + invoiceId + "===cartIds===" + cartIds + "===buyerRemark===" + buyerRemark + "===isBean===" + isBean + "===couponRecordIds===" + couponRecordIds + "===giftIds===" + giftIds + "===oldNums===" + oldNums + "===isPreview===" + isPreview);
        RequestParams params = new RequestParams();
        params.addBodyParameter("buyerId", buyerId);
        params.addBodyParameter("sellerId", sellerId);
        params.addBodyParameter("consignAddressId", consignAddressId);
        params.addBodyParameter("invoiceId", invoiceId);
        // Same key choice as confirm_cart: "1" sends the ids as regularIds, anything else as
        // cartIds. The map below repeats the identical test.
        if (StringUtil.valid(isPreview, true) && isPreview.equals("1")) {
            params.addBodyParameter("regularIds", cartIds);
        } else {
            params.addBodyParameter("cartIds", cartIds);
        }
        params.addBodyParameter("orderChannel", "6");           //固定传6
        params.addBodyParameter("buyerRemark", buyerRemark);
        params.addBodyParameter("isBean", isBean);
        params.addBodyParameter("couponRecordIds", couponRecordIds);
        params.addBodyParameter("giftIds", giftIds);
        params.addBodyParameter("oldNums", oldNums);
        // platformType "4" matches the value confirm_cart sends.
        params.addBodyParameter("platformType", "4");

        // Each body field is repeated here, including the trimmed giftIds and oldNums rather than
        // the raw comma-terminated arguments.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("buyerId", buyerId);
        paramsMap.put("sellerId", sellerId);
        paramsMap.put("consignAddressId", consignAddressId);
        paramsMap.put("invoiceId", invoiceId);
        if (StringUtil.valid(isPreview, true) && isPreview.equals("1")) {
            paramsMap.put("regularIds", cartIds);
        } else {
            paramsMap.put("cartIds", cartIds);
        }
        paramsMap.put("orderChannel", "6");           //固定传6
        paramsMap.put("buyerRemark", buyerRemark);
        paramsMap.put("isBean", isBean);
        paramsMap.put("couponRecordIds", couponRecordIds);
        paramsMap.put("giftIds", giftIds);
        paramsMap.put("oldNums", oldNums);
        paramsMap.put("platformType", "4");
        paramsMap.put("url", BASE_URL + url);

        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        params.addBodyParameter("sign", sign);
        Client.post(url, params, handler);
    }

    /**
     * All three arguments become path segments, so url is the only signed entry. For buyerId "5",
     * status "2" and page "1" the path is "/order/list/5/2/1", and the path sent adds "?sign=" and
     * the sign.
     */
    public void getOrderList(String buyerId, String status, String page) {
        String url = "/order/list/" + buyerId + "/" + status + "/" + page;
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url = url + "?sign=" + sign;
        Client.get(url, handler);
    }

    /**
     * Posts the payment channel and order id with a sign; the charge response comes back through
     * handler like any other request.
     */
    public void payment_submit(String channel, String orderId) {
        String url = "/pingxx/charge";
        RequestParams params = new RequestParams();
        params.addBodyParameter("channel", channel);
        params.addBodyParameter("orderId", orderId);


        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("channel", channel);
        paramsMap.put("orderId", orderId);
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        params.addBodyParameter("sign", sign);
        Client.post(url, params, handler);
    }

    /**
     * The path ends in a fixed "/1". The int build is signed and sent as text, so 37 becomes "37".
     */
    public void get_version(String channel, int build) {
        String url = "/AppStoreNew/1";

        RequestParams params = new RequestParams();

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("channel", channel);
        paramsMap.put("build", build + "");
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        // Here the sign is added to the body before channel and build, unlike the other POST
        // methods. The map is already complete, so body order does not change what was signed.
        params.addBodyParameter("sign", sign);
        params.addBodyParameter("channel", channel);
        params.addBodyParameter("build", build + "");

        Client.post(url, params, handler);
    }

    /**
     * Starts a file transfer through Client.download with fileHandler and returns its HttpHandler.
     * The url goes out exactly as given, with no sign.
     */
    public HttpHandler<File> downLoadAPK(String url, String target) {
        return Client.download(mContext, url, target, fileHandler);
    }

    /**
     * Same call as downLoadAPK; progress and results from both go to mFileCallBack.
     */
    public HttpHandler<File> downLoad(String url, String target) {
        return Client.download(mContext, url, target, fileHandler);
    }

    /**
     * Posts the address id and buyerId to mark that consignee address as the default; both are
     * signed alongside url.
     */
    public void add_default_set(String id, String buyerId) {
        String url = "/consignaddress/mobile/setdefault";
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", id);
        params.addBodyParameter("buyerId", buyerId);

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("id", id);
        paramsMap.put("buyerId", buyerId);
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        params.addBodyParameter("sign", sign);
        Client.post(url, params, handler);
    }

    /**
     * Posts dealerId and cartId to remove one cart entry; both fields are repeated in the map for
     * the sign.
     */
    public void cart_del(String dealerId, String cartId) {
        String url = "/cart/mobile/del";
        RequestParams params = new RequestParams();
        params.addBodyParameter("dealerId", dealerId);
        params.addBodyParameter("cartId", cartId);

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("dealerId", dealerId);
        paramsMap.put("cartId", cartId);
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        params.addBodyParameter("sign", sign);
        Client.post(url, params, handler);
    }

    /**
     * The path ends in a slash and carries no id. dealerId and orderId travel only as signed query
     * parameters.
     */
    public void order_detail(String dealerId, String orderId) {
        String url = "/orderDeal/app/detail/";

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("url", BASE_URL + url);
        paramsMap.put("dealerId", dealerId);
        paramsMap.put("orderId", orderId);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url = url + "?sign=" + sign
                + "&dealerId=" + dealerId
                + "&orderId=" + orderId;
        Client.get(url, handler);
    }

    /**
     * mobile is appended without URL encoding, so a value made only of digits passes through
     * unchanged.
     */
    public void sms_register(String mobile) {
        String url = "/sms/register";

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("url", BASE_URL + url);
        paramsMap.put("mobile", mobile);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url = url + "?sign=" + sign + "&mobile=" + mobile;
        Client.get(url, handler);
    }


    /**
     * Same shape as sms_register on another path: url and mobile are signed, and mobile goes in
     * the query.
     */
    public void sms_getpassword(String mobile) {
        String url = "/sms/getPassword";

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("url", BASE_URL + url);
        paramsMap.put("mobile", mobile);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url = url + "?sign=" + sign + "&mobile=" + mobile;
        Client.get(url, handler);
    }

    /**
     * @param userName    用户名
     * @param mobile      手机号
     * @param password    密码
     * @param verifyCode  验证码
     * @param dealerName  经销商名称 （或者企业名称）
     * @param sourceType: 注册来源类型
     * @param linkman     联系人
     */
    public void mob_register(String userName, String mobile, String password, String verifyCode, String dealerName, String sourceType, String linkman) {
        // regChannel is fixed at "2" in both body and map. The password is posted as received,
        // whereas saas_login first passes it through Encrypt.md5AndSha.
        String url = "/user/mobRegister";

        RequestParams params = new RequestParams();
        params.addBodyParameter("userName", userName);
        params.addBodyParameter("mobile", mobile);
        params.addBodyParameter("password", password);
        params.addBodyParameter("verifyCode", verifyCode);
        params.addBodyParameter("dealerName", dealerName);
        params.addBodyParameter("linkman", linkman);
        params.addBodyParameter("regChannel", "2");
        params.addBodyParameter("sourceType", sourceType);


        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("userName", userName);
        paramsMap.put("mobile", mobile);
        paramsMap.put("password", password);
        paramsMap.put("verifyCode", verifyCode);
        paramsMap.put("dealerName", dealerName);
        paramsMap.put("linkman", linkman);
        paramsMap.put("regChannel", "2");
        paramsMap.put("sourceType", sourceType);
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        params.addBodyParameter("sign", sign);
        Client.post(url, params, handler);
    }

    /**
     * buyerId is the last path segment, so only url is signed and the query holds just the sign.
     */
    public void get_invoice(String buyerId) {
        String url = "/invoice/buyerid/" + buyerId;

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url = url + "?sign=" + sign;
        Client.get(url, handler);
    }

    /**
     * Takes no arguments, so the sign covers only url.
     */
    public void getBrandLib() {
        String url = "/brandlibrary/cate";

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url = url + "?sign=" + sign;
        Client.get(url, handler);
    }

    /**
     * Posts the business-license form with up to three files. The text fields are signed and the
     * files are not.
     */
    public void business_add(String dealerId, String dealerName, String operateScope, String filePath, String filePathTwo, String filePathThree, String linkMan,String staffNo,String creditCode,String businessLicenseNo,String provinceId,String cityId) {
        String url = "/dealerBusinessLicense/addApp/";

        RequestParams params = new RequestParams();
        params.addBodyParameter("dealerId", dealerId);
        params.addBodyParameter("dealerName", dealerName);
        params.addBodyParameter("operateScope", operateScope);
        params.addBodyParameter("linkMan", linkMan);
        params.addBodyParameter("staffNo", staffNo);
        // creditCode and businessLicenseNo are separate fields; each is sent and signed even when
        // empty, because no validity check guards them.
        params.addBodyParameter("creditCode", creditCode);//统一社会信用代码
        params.addBodyParameter("businessLicenseNo", businessLicenseNo);//营业执照注册号
        params.addBodyParameter("provinceId", provinceId);
        params.addBodyParameter("cityId", cityId);
        // A file is attached only when its path is non-null and non-empty. new File does not check
        // that the file exists.
        if (filePath != null && filePath.length() > 0) {
            params.addBodyParameter("uploadFile", new File(filePath));
        }
        if (filePathTwo != null && filePathTwo.length() > 0) {
            params.addBodyParameter("uploadFileTwo", new File(filePathTwo));
        }
        if (filePathThree != null && filePathThree.length() > 0) {
            params.addBodyParameter("uploadFileThree", new File(filePathThree));
        }

        // The map carries the nine text fields and url but no file entries, so the uploaded files
        // lie outside the sign.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("dealerId", dealerId);
        paramsMap.put("dealerName", dealerName);
        paramsMap.put("operateScope", operateScope);
        paramsMap.put("linkMan", linkMan);
        paramsMap.put("staffNo", staffNo);
        paramsMap.put("creditCode", creditCode);
        paramsMap.put("businessLicenseNo", businessLicenseNo);
        paramsMap.put("provinceId", provinceId);
        paramsMap.put("cityId", cityId);
        paramsMap.put("url", BASE_URL + url);

        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        params.addBodyParameter("sign", sign);
        Client.post(url, params, handler);
    }

    /**
     * userId is a path segment, so url is the only signed entry.
     */
    public void getUserInfo(String userId) {
        String url = "/myinfo/" + userId;
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url = url + "?sign=" + sign;
        Client.get(url, handler);
    }

    /**
     * Takes no arguments; the sign covers url alone.
     */
    public void getAddressData() {
        String url = "/region/list";
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url = url + "?sign=" + sign;
        Client.get(url, handler);
    }

    /**
     * Posts mobile, the new password and the verification code as received; none goes through
     * Encrypt.md5AndSha.
     */
    public void mob_resetPW(String mobile, String newPassword, String code) {
        String url = "/user/getpwd/";
        RequestParams params = new RequestParams();
        params.addBodyParameter("mobile", mobile);
        params.addBodyParameter("newPassword", newPassword);
        params.addBodyParameter("code", code);

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("mobile", mobile);
        paramsMap.put("newPassword", newPassword);
        paramsMap.put("code", code);
        paramsMap.put("url", BASE_URL + url);

        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        params.addBodyParameter("sign", sign);
        Client.post(url, params, handler);
    }

    /**
     * buyerId forms the last path segment; only url is signed.
     */
    public void get_order_count(String buyerId) {
        String url = "/order/count/status/" + buyerId;
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url = url + "?sign=" + sign;
        Client.get(url, handler);
    }

    /**
     * Posts buyerId and the invoice id to mark that invoice as default; both enter the map for the
     * sign.
     */
    public void invoice_set_default(String buyerId, String id) {
        String url = "/invoice/mobile/setdefault";
        RequestParams params = new RequestParams();
        params.addBodyParameter("buyerId", buyerId);
        params.addBodyParameter("id", id);

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("buyerId", buyerId);
        paramsMap.put("id", id);
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        params.addBodyParameter("sign", sign);
        Client.post(url, params, handler);
    }

    /**
     * Same two fields as invoice_set_default, posted to the delete path.
     */
    public void invoice_del(String buyerId, String id) {
        String url = "/invoice/mobile/del";

        RequestParams params = new RequestParams();
        params.addBodyParameter("buyerId", buyerId);
        params.addBodyParameter("id", id);

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("buyerId", buyerId);
        paramsMap.put("id", id);
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        params.addBodyParameter("sign", sign);
        Client.post(url, params, handler);
    }

    /**
     * buyerId is the last path segment, so the sign covers only url.
     */
    public void get_add_list(String buyerId) {
        String url = "/consignaddress/buyerid/" + buyerId;
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url = url + "?sign=" + sign;
        Client.get(url, handler);
    }

    /**
     * countryId is fixed at "100" in both body and map; the other nine fields come from the
     * arguments.
     */
    public void add_address(String buyerId, String address, String consignee, String mobile, String isDefault, String provinceId, String cityId, String areaId, String postCode) {
        String url = "/consignaddress";
        RequestParams params = new RequestParams();
        params.addBodyParameter("buyerId", buyerId);
        params.addBodyParameter("countryId", "100");
        params.addBodyParameter("provinceId", provinceId);
        params.addBodyParameter("cityId", cityId);
        params.addBodyParameter("areaId", areaId);
        params.addBodyParameter("isDefault", isDefault);
        params.addBodyParameter("address", address);//具体的地址
        params.addBodyParameter("postCode", postCode);
        params.addBodyParameter("consignee", consignee);//收货人
        params.addBodyParameter("mobile", mobile);

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("buyerId", buyerId);
        paramsMap.put("countryId", "100");
        paramsMap.put("provinceId", provinceId);
        paramsMap.put("cityId", cityId);
        paramsMap.put("areaId", areaId);
        paramsMap.put("isDefault", isDefault);
        paramsMap.put("address", address);
        paramsMap.put("postCode", postCode);
        paramsMap.put("consignee", consignee);
        paramsMap.put("mobile", mobile);
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        params.addBodyParameter("sign", sign);
        Client.post(url, params, handler);
    }

    /**
     * Same fields as add_address plus the record id, sent under the capitalised key "Id" in both
     * body and map. The key must stay identical in the two places.
     */
    public void edit_address(String id, String buyerId, String address, String consignee, String mobile, String isDefault, String provinceId, String cityId, String areaId, String postCode) {
        String url = "/consignaddress/mobileEdit";
        RequestParams params = new RequestParams();
        params.addBodyParameter("Id", id);
        params.addBodyParameter("buyerId", buyerId);
        params.addBodyParameter("countryId", "100");
        params.addBodyParameter("provinceId", provinceId);
        params.addBodyParameter("cityId", cityId);
        params.addBodyParameter("areaId", areaId);
        params.addBodyParameter("isDefault", isDefault);
        params.addBodyParameter("address", address);//具体的地址
        params.addBodyParameter("postCode", postCode);
        params.addBodyParameter("consignee", consignee);//收货人
        params.addBodyParameter("mobile", mobile);


        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("Id", id);
        paramsMap.put("buyerId", buyerId);
        paramsMap.put("countryId", "100");
        paramsMap.put("provinceId", provinceId);
        paramsMap.put("cityId", cityId);
        paramsMap.put("areaId", areaId);
        paramsMap.put("isDefault", isDefault);
        paramsMap.put("address", address);
        paramsMap.put("postCode", postCode);
        paramsMap.put("consignee", consignee);
        paramsMap.put("mobile", mobile);
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        params.addBodyParameter("sign", sign);

        Client.post(url, params, handler);
    }

    /**
     * Sixteen invoice fields plus url are signed. The key "taxpayeRno" keeps its mixed case in
     * both body and map.
     */
    public void add_invoice(String buyerId, String invTitle, String taxpayeRno, String regAddress, String regTelphone, String bank, String bankAccount, String recvName, String recvMobile, String recvAddress, String invType, String isDefault, String recvProvince, String recvCity, String recvArea, String invTitleType) {
        String url = "/invoice";
        RequestParams params = new RequestParams();
        params.addBodyParameter("invTitle", invTitle);//发票抬头
        params.addBodyParameter("buyerId", buyerId);
        params.addBodyParameter("taxpayeRno", taxpayeRno);
        params.addBodyParameter("regAddress", regAddress);
        params.addBodyParameter("regTelphone", regTelphone);
        params.addBodyParameter("bank", bank);
        params.addBodyParameter("bankAccount", bankAccount);

        params.addBodyParameter("recvName", recvName);
        params.addBodyParameter("recvMobile", recvMobile);
        params.addBodyParameter("recvAddress", recvAddress);
        params.addBodyParameter("invType", invType);
        params.addBodyParameter("recvProvince", recvProvince);
        params.addBodyParameter("recvCity", recvCity);
        params.addBodyParameter("recvArea", recvArea);
        params.addBodyParameter("isDefault", isDefault);
        params.addBodyParameter("invTitleType", invTitleType);

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("invTitle", invTitle);
        paramsMap.put("buyerId", buyerId);
        paramsMap.put("taxpayeRno", taxpayeRno);
        paramsMap.put("regAddress", regAddress);
        paramsMap.put("regTelphone", regTelphone);
        paramsMap.put("bank", bank);
        paramsMap.put("bankAccount", bankAccount);
        paramsMap.put("recvName", recvName);
        paramsMap.put("recvMobile", recvMobile);
        paramsMap.put("recvAddress", recvAddress);
        paramsMap.put("invType", invType);
        paramsMap.put("recvProvince", recvProvince);
        paramsMap.put("recvCity", recvCity);
        paramsMap.put("recvArea", recvArea);
        paramsMap.put("isDefault", isDefault);
        paramsMap.put("invTitleType", invTitleType);

        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        params.addBodyParameter("sign", sign);
        Client.post(url, params, handler);
    }

    /**
     * add_invoice's sixteen fields plus id, posted to the edit path with the same keys.
     */
    public void edit_invoice(String id, String buyerId, String invTitle, String taxpayeRno, String regAddress, String regTelphone, String bank, String bankAccount, String recvName, String recvMobile, String recvAddress, String invType, String isDefault, String recvProvince, String recvCity, String recvArea, String invTitleType) {
        String url = "/invoice/mobile/edit";
        RequestParams params = new RequestParams();

        params.addBodyParameter("id", id);
        params.addBodyParameter("invTitle", invTitle);
        params.addBodyParameter("buyerId", buyerId);
        params.addBodyParameter("taxpayeRno", taxpayeRno);
        params.addBodyParameter("regAddress", regAddress);
        params.addBodyParameter("regTelphone", regTelphone);
        params.addBodyParameter("bank", bank);
        params.addBodyParameter("bankAccount", bankAccount);

        params.addBodyParameter("recvName", recvName);
        params.addBodyParameter("recvMobile", recvMobile);
        params.addBodyParameter("recvAddress", recvAddress);
        params.addBodyParameter("invType", invType);
        params.addBodyParameter("recvProvince", recvProvince);
        params.addBodyParameter("recvCity", recvCity);
        params.addBodyParameter("recvArea", recvArea);

        params.addBodyParameter("isDefault", isDefault);
        params.addBodyParameter("invTitleType", invTitleType);


        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("id", id);
        paramsMap.put("invTitle", invTitle);
        paramsMap.put("buyerId", buyerId);
        paramsMap.put("taxpayeRno", taxpayeRno);
        paramsMap.put("regAddress", regAddress);
        paramsMap.put("regTelphone", regTelphone);
        paramsMap.put("bank", bank);
        paramsMap.put("bankAccount", bankAccount);
        paramsMap.put("recvName", recvName);
        paramsMap.put("recvMobile", recvMobile);
        paramsMap.put("recvAddress", recvAddress);
        paramsMap.put("invType", invType);
        paramsMap.put("recvProvince", recvProvince);
        paramsMap.put("recvCity", recvCity);
        paramsMap.put("recvArea", recvArea);
        paramsMap.put("isDefault", isDefault);
        paramsMap.put("invTitleType", invTitleType);

        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        params.addBodyParameter("sign", sign);
        Client.post(url, params, handler);
    }

    /**
     * Posts the login id and both passwords as given, with no Encrypt step, all three repeated in
     * the map.
     */
    public void edit_pwd(String loginId, String oldPassword, String newPassword) {
        String url = "/user/mobeditpwd/";

        RequestParams params = new RequestParams();
        params.addBodyParameter("loginId", loginId);
        params.addBodyParameter("oldPassword", oldPassword);
        params.addBodyParameter("newPassword", newPassword);


        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("loginId", loginId);
        paramsMap.put("oldPassword", oldPassword);
        paramsMap.put("newPassword", newPassword);
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        params.addBodyParameter("sign", sign);
        Client.post(url, params, handler);
    }

    /**
     * 品牌筛选
     */
    public void get_brand_select(String goodsInitial) {
        // goodsInitial is signed and appended without URL encoding, so only values free of
        // reserved characters reach the server as given.
        String url = "/brand/app/selectForSaleBrands/";
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("goodsInitial", goodsInitial);
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url = url + "?sign=" + sign + "&goodsInitial=" + goodsInitial;
        Client.get(url, handler);
    }

    /**
     * Same request shape as get_brand_select on the category path.
     */
    public void get_category_select(String goodsInitial) {
        String url = "/category/app/selectCategory";
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("goodsInitial", goodsInitial);
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url = url + "?sign=" + sign + "&goodsInitial=" + goodsInitial;
        Client.get(url, handler);
    }

    /**
     * @param keyword       关键词
     * @param dealerId      买方id
     * @param advantage     是否有优惠
     * @param attrValueIds  属性值列表，多个用逗号分隔
     */
    public void search_goods(String keyword, String dealerId, String advantage, String brandIds, String categoryIds, String attrValueIds, String sortFields, String sortFlags, int pageNo, int pageSize) {
        // pageNo and pageSize become path segments: page 2 of 20 gives "/goods/search/saas/2/20",
        // which the url entry then covers.
        String url = "/goods/search/saas/";
        url = url + pageNo + "/" + pageSize;
        // A null keyword makes URLEncoder.encode throw NullPointerException out of the method.
        // UTF-8 is a charset every Java platform must support, so the catch is not expected to
        // run.
        try {
            keyword = URLEncoder.encode(keyword, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Map<String, Object> paramsMap = new HashMap<>();

        // The signed keyword is the once-encoded form, so "a b" is signed as "a+b".
        paramsMap.put("keyword", keyword);
        paramsMap.put("dealerId", dealerId);
        paramsMap.put("advantage", advantage);
        paramsMap.put("brandIds", brandIds);
        paramsMap.put("categoryIds", categoryIds);
        paramsMap.put("attrValueIds", attrValueIds);
        paramsMap.put("sortFields", sortFields);
        paramsMap.put("sortFlags", sortFlags);
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);

        // The keyword is signed encoded once and sent encoded twice
        try {
            // The second pass turns "a+b" into "a%2Bb"; a non-ASCII character such as é goes from
            // "%C3%A9" to "%25C3%25A9".
            keyword = URLEncoder.encode(keyword, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // keyword is the only encoded value; the filter and sort values, and dealerId, are
        // appended as given.
        url = url + "?sign=" + sign + "&keyword=" + keyword
                + "&advantage=" + advantage
                + "&brandIds=" + brandIds
                + "&categoryIds=" + categoryIds
                + "&attrValueIds=" + attrValueIds
                + "&sortFields=" + sortFields
                + "&sortFlags=" + sortFlags
                + "&dealerId=" + dealerId;

        Client.get(url, handler);
    }

    /**
     * Same double encoding as search_goods on the face path, with singular brandId and categoryId
     * and no dealerId.
     */
    public void search_goods_face(String keyword, String advantage, String brandId, String categoryId, String attrValueIds, String sortFields, String sortFlags, int pageNo, int pageSize) {
        String url = "/goods/search/face/";
        url = url + pageNo + "/" + pageSize;
        try {
            keyword = URLEncoder.encode(keyword, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("keyword", keyword);                //关键词
        paramsMap.put("advantage", advantage);            //是否有优惠
        paramsMap.put("brandId", brandId);                //品牌id
        paramsMap.put("categoryId", categoryId);            //分类id
        paramsMap.put("attrValueIds", attrValueIds);          //属性值
        paramsMap.put("sortFields", sortFields);            //排序选项
        paramsMap.put("sortFlags", sortFlags);
        paramsMap.put("url", BASE_URL + url);
        // Signed with the once-encoded keyword; the pass below produces the form that is sent.
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);

        try {
            keyword = URLEncoder.encode(keyword, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        url = url + "?sign=" + sign + "&keyword=" + keyword
                + "&advantage=" + advantage
                + "&brandId=" + brandId
                + "&categoryId=" + categoryId
                + "&attrValueIds=" + attrValueIds
                + "&sortFields=" + sortFields
                + "&sortFlags=" + sortFlags;
        Client.get(url, handler);
    }

    /**
     * No arguments, so url is the only signed entry.
     */
    public void hot_search() {
        String url = "/goods/hotSearch/";
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url = url + "?sign=" + sign;
        Client.get(url, handler);
    }

    /**
     * Encrypt.md5AndSha runs twice, once for the body and once for the map. Both calls must return
     * the same string for the sent and signed passwords to match.
     */
    public void saas_login(String loginName, String password) {
        String url = "/user/saasLogin/";
        RequestParams params = new RequestParams();
        params.addBodyParameter("loginName", loginName);
        params.addBodyParameter("password", Encrypt.md5AndSha(password));


        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("loginName", loginName);
        paramsMap.put("password", Encrypt.md5AndSha(password));
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        params.addBodyParameter("sign", sign);
        // The log line holds the login name and the sign but not the password.
        LogApi.DebugLog("login===", "===loginName===" + loginName + "===sign===" + sign);
        Client.post(url, params, handler);
    }

    /**
     * orderType is a path segment. orderIdgoodsName is encoded once for signing and again for
     * sending, as in search_goods, so a null value throws NullPointerException from URLEncoder.
     */
    public void get_order_list(int orderType, String dealerId, String status, String orderIdgoodsName) {
        String url = "/orderDeal/app/list/";
        url = url + orderType;
        try {
            orderIdgoodsName = URLEncoder.encode(orderIdgoodsName, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("dealerId", dealerId);
        paramsMap.put("status", status);
        paramsMap.put("orderIdgoodsName", orderIdgoodsName);
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);

        try {
            orderIdgoodsName = URLEncoder.encode(orderIdgoodsName, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        url = url + "?sign=" + sign + "&dealerId=" + dealerId + "&status=" + status + "&orderIdgoodsName=" + orderIdgoodsName;
        Client.get(url, handler);
    }

    /**
     * dealerId then page form the path, e.g. dealerId "9" and page 1 give "/cash/9/1"; only url is
     * signed.
     */
    public void get_cash_list(int page, String dealerId) {

        String url = "/cash/";
        url = url + dealerId + "/" + page;
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url = url + "?sign=" + sign;
        Client.get(url, handler);
    }

    /**
     * page goes into the path and dealerId into both the map and the query.
     */
    public void get_bean_list(int page, String dealerId) {
        String url = "/bean/app/getDealerBeanList/";
        url = url + page;
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("dealerId", dealerId);
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url = url + "?sign=" + sign + "&dealerId=" + dealerId;
        Client.get(url, handler);
    }

    /**
     * Same shape as get_bean_list on the frozen-records path.
     */
    public void get_bean_freeze_list_new(int page, String dealerId) {
        String url = "/bean/app/getFreezeDealerBeanList/";
        url = url + page;
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("dealerId", dealerId);
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url = url + "?sign=" + sign + "&dealerId=" + dealerId;
        Client.get(url, handler);
    }

    /**
     * Same path as get_bean_list with an extra status of "3", signed as a map entry and appended
     * as the literal "&status=3".
     */
    public void get_bean_freeze_list(int page, String dealerId) {
        String url = "/bean/app/getDealerBeanList/";
        url = url + page;
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("dealerId", dealerId);
        paramsMap.put("status", "3");
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url = url + "?sign=" + sign + "&dealerId=" + dealerId + "&status=3";
        Client.get(url, handler);
    }

    /**
     * dealerId and page are path segments, e.g. "/score/9/2"; only url is signed.
     */
    public void get_score_list(int page, String dealerId) {
        String url = "/score/";
        url = url + dealerId + "/" + page;

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url = url + "?sign=" + sign;

        Client.get(url, handler);
    }

    /**
     * Same path layout as get_score_list under the balance prefix.
     */
    public void get_balance_list(int page, String dealerId) {
        String url = "/balance/getAppDealerBalance/";
        url = url + dealerId + "/" + page;

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url = url + "?sign=" + sign;

        Client.get(url, handler);
    }

    //    订单取消
    public void delOrder(String buyerId, String orderId) {
        // Posts to the cancel path; deleteOrder below sends the same two fields to the del path.
        String url = "/order/mobile/cancel";
        RequestParams params = new RequestParams();
        params.addBodyParameter("buyerId", buyerId);
        params.addBodyParameter("orderId", orderId);

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("buyerId", buyerId);
        paramsMap.put("orderId", orderId);
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        params.addBodyParameter("sign", sign);
        Client.post(url, params, handler);
    }

    /**
     * Same body and map as delOrder; only the path differs.
     */
    public void deleteOrder(String buyerId, String orderId) {
        String url = "/order/mobile/del";
        RequestParams params = new RequestParams();
        params.addBodyParameter("buyerId", buyerId);
        params.addBodyParameter("orderId", orderId);

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("buyerId", buyerId);
        paramsMap.put("orderId", orderId);
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        params.addBodyParameter("sign", sign);
        Client.post(url, params, handler);
    }

    /**
     * keyword gets the same two encoding passes as in search_goods: signed once-encoded, sent
     * twice-encoded.
     */
    public void goods_suggest(String keyword) {
        String url = "/goods/suggest";
        try {
            keyword = URLEncoder.encode(keyword, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("keyword", keyword);
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);


        try {
            keyword = URLEncoder.encode(keyword, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        url = url + "?sign=" + sign + "&keyword=" + keyword;
        Client.get(url, handler);
    }

    /**
     * activityId is the last path segment, so the sign covers only url.
     */
    public void get_category_list(String activityId) {
        String url = "/activity/category/";
        url = url + activityId;

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url = url + "?sign=" + sign;

        Client.get(url, handler);
    }


    /**
     * passWord is posted and signed as received, with that exact key casing.
     */
    public void goodsReceipt(String buyerId, String orderId, String passWord) {
        String url = "/order/app/receipt";
        RequestParams params = new RequestParams();
        params.addBodyParameter("buyerId", buyerId);
        params.addBodyParameter("orderId", orderId);
        params.addBodyParameter("passWord", passWord);

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("buyerId", buyerId);
        paramsMap.put("orderId", orderId);
        paramsMap.put("passWord", passWord);
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        params.addBodyParameter("sign", sign);
        Client.post(url, params, handler);
    }

    /**
     * sinkId is a path segment; chooseActivityModule and dealerId are signed and appended to the
     * query.
     */
    public void get_group_list(String sinkId, String dealerId, String chooseActivityModule) {
        String url = "/grouponOrder/app/selectGrouponActivitySink/";
        url = url + sinkId;

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("chooseActivityModule", chooseActivityModule);
        paramsMap.put("dealerId", dealerId);
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url = url + "?sign=" + sign + "&dealerId=" + dealerId + "&chooseActivityModule=" + chooseActivityModule;
        Client.get(url, handler);
    }

    /**
     * The path carries no id; id and dealerId travel as signed query parameters.
     */
    public void get_group_detail(String id, String dealerId) {
        String url = "/grouponOrder/app/selectGrouponActivityDetail/";

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("id", id);
        paramsMap.put("dealerId", dealerId);
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url = url + "?sign=" + sign + "&dealerId=" + dealerId + "&id=" + id;
        Client.get(url, handler);
    }

    /**
     * page is a path segment, while id and dealerId go into both the map and the query.
     */
    public void get_group_detail_list(int page, String id, String dealerId) {
        String url = "/grouponOrder/app/selectGrouponActivityDetailList/";
        url = url + page;

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("id", id);
        paramsMap.put("dealerId", dealerId);
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url = url + "?sign=" + sign + "&dealerId=" + dealerId + "&id=" + id;
        Client.get(url, handler);
    }

    /**
     * Posts dealerId and groupId with a sign to join the group.
     */
    public void group_add(String dealerId, String groupId) {
        String url = "/group/app/add/";
        RequestParams params = new RequestParams();
        params.addBodyParameter("dealerId", dealerId);
        params.addBodyParameter("groupId", groupId);

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("dealerId", dealerId);
        paramsMap.put("groupId", groupId);
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        params.addBodyParameter("sign", sign);
        Client.post(url, params, handler);
    }

    /**
     * status is a path segment; allActivityParam and dealerId are signed and appended.
     */
    public void get_my_group_list(String status, String dealerId, String allActivityParam) {
        String url = "/grouponOrder/app/selectGrouponOrder/";
        url = url + status;

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("allActivityParam", allActivityParam);
        paramsMap.put("dealerId", dealerId);
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url = url + "?sign=" + sign + "&dealerId=" + dealerId + "&allActivityParam=" + allActivityParam;
        Client.get(url, handler);
    }

    /**
     * dealerId is signed and sent in the query; the path has no variable part.
     */
    public void get_my_rank(String dealerId) {
        String url = "/myinfo/app/dealerRank/";

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("dealerId", dealerId);
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url = url + "?sign=" + sign + "&dealerId=" + dealerId;
        Client.get(url, handler);
    }

    /**
     * scoreType is a path segment; dealerId, month and type are signed and appended.
     */
    public void get_groeth_value(String scoreType, String dealerId, String month, String type) {
        String url = "/score/app/growthValue/";
        url = url + scoreType;

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("dealerId", dealerId);
        paramsMap.put("month", month);
        paramsMap.put("type", type);
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url = url + "?sign=" + sign + "&dealerId=" + dealerId + "&month=" + month + "&type=" + type;
        Client.get(url, handler);
    }

    /**
     * storeType is a path segment. isRecommend and type are ints turned into text for the map, so
     * 1 is signed as "1" and appended as 1.
     */
    public void get_score_store_list(String storeType, String dealerId, int isRecommend, int type) {
        String url = "/giftStore/app/";
        url = url + storeType;

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("dealerId", dealerId);
        paramsMap.put("isRecommend", isRecommend + "");
        paramsMap.put("type", type + "");
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url = url + "?sign=" + sign + "&dealerId=" + dealerId + "&isRecommend=" + isRecommend + "&type=" + type;
        Client.get(url, handler);
    }

    /**
     * giftType is a path segment; dealerId is signed and appended.
     */
    public void get_exchange_record_list(String giftType, String dealerId) {
        String url = "/giftExchangeRecord/selectAppGift/";
        url = url + giftType;

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("dealerId", dealerId);
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url = url + "?sign=" + sign + "&dealerId=" + dealerId;
        Client.get(url, handler);
    }

    /**
     * buyerId is the last path segment, so only url is signed.
     */
    public void get_default_address(String buyerId) {
        String url = "/consignaddress/default/";
        url = url + buyerId;
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url = url + "?sign=" + sign;
        Client.get(url, handler);
    }

    /**
     * Records a gift exchange through a GET: all four values are signed and travel in the query
     * string rather than in a body.
     */
    public void add_exchange(String dealerId, String giftId, String num, String consignAddressId) {
        String url = "/giftExchangeRecord/addAppGiftRecord/";

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("dealerId", dealerId);
        paramsMap.put("giftId", giftId);                    //产品id
        paramsMap.put("num", num);                         //商品数量
        paramsMap.put("consignAddressId", consignAddressId);              //地址id
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url = url + "?sign=" + sign + "&dealerId=" + dealerId + "&giftId=" + giftId + "&num=" + num + "&consignAddressId=" + consignAddressId;
        Client.get(url, handler);
    }

    /**
     * dealerId is signed with url and sent in the query.
     */
    public void check_info(String dealerId) {
        String url = "/dealerBusinessLicense/app/checkInfo/";
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("url", BASE_URL + url);
        paramsMap.put("dealerId", dealerId);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url = url + "?sign=" + sign + "&dealerId=" + dealerId;
        Client.get(url, handler);
    }

    /**
     * Posts dealerId and orderId with a sign.
     */
    public void buyJudge(String dealerId, String orderId) {
        String url = "/order/app/buyJudge/";
        RequestParams params = new RequestParams();
        params.addBodyParameter("dealerId", dealerId);
        params.addBodyParameter("orderId", orderId);
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("dealerId", dealerId);
        paramsMap.put("orderId", orderId);
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        params.addBodyParameter("sign", sign);
        Client.post(url, params, handler);
    }

    /**
     * 再次购买
     */
    public void buyAgain(String dealerId, String orderId) {
        // Same fields as buyJudge, posted to the buy-again path.
        String url = "/order/app/againToBuy/";
        RequestParams params = new RequestParams();
        params.addBodyParameter("dealerId", dealerId);
        params.addBodyParameter("orderId", orderId);
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("dealerId", dealerId);
        paramsMap.put("orderId", orderId);
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        params.addBodyParameter("sign", sign);
        Client.post(url, params, handler);
    }

    /**
     * isUse is an int signed as text and appended as a number; both print alike, e.g. 0 as "0".
     */
    public void get_to_pay_info(String dealerId, String orderId, int isUse) {
        String url = "/payment/app/toPayInfo/";
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("url", BASE_URL + url);
        paramsMap.put("dealerId", dealerId);
        paramsMap.put("orderId", orderId);
        paramsMap.put("isUse", isUse + "");
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url = url + "?sign=" + sign + "&dealerId=" + dealerId + "&orderId=" + orderId + "&isUse=" + isUse;
        Client.get(url, handler);
    }

    /**
     * Posts the same three values as get_to_pay_info in a body instead of a query.
     */
    public void payment_pay(String dealerId, String orderId, int isUse) {
        String url = "/payment/app/pay/";
        RequestParams params = new RequestParams();
        params.addBodyParameter("dealerId", dealerId);
        params.addBodyParameter("orderId", orderId);
        params.addBodyParameter("isUse", isUse + "");

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("dealerId", dealerId);
        paramsMap.put("orderId", orderId);
        paramsMap.put("isUse", isUse + "");
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        params.addBodyParameter("sign", sign);
        Client.post(url, params, handler);
    }


    /**
     * dealerId and orderId are signed and sent as query parameters.
     */
    public void get_orderLogistics(String dealerId, String orderId) {
        String url = "/orderDeal/app/getOrderLogistics/";

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("url", BASE_URL + url);
        paramsMap.put("dealerId", dealerId);
        paramsMap.put("orderId", orderId);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url = url + "?sign=" + sign + "&dealerId=" + dealerId + "&orderId=" + orderId;
        Client.get(url, handler);
    }

    /**
     * Same request shape as get_orderLogistics on the invoice path.
     */
    public void get_invoiceLogistics(String dealerId, String orderId) {
        String url = "/orderDeal/app/getInvoiceLogistics/";

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("url", BASE_URL + url);
        paramsMap.put("dealerId", dealerId);
        paramsMap.put("orderId", orderId);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url = url + "?sign=" + sign + "&dealerId=" + dealerId + "&orderId=" + orderId;
        Client.get(url, handler);
    }

    /**
     * dealerId and brandId are signed and appended to the query.
     */
    public void get_brandCertificate(String dealerId, String brandId) {
        String url = "/goods/brandCertificate/";

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("url", BASE_URL + url);
        paramsMap.put("dealerId", dealerId);
        paramsMap.put("brandId", brandId);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url = url + "?sign=" + sign + "&dealerId=" + dealerId + "&brandId=" + brandId;
        Client.get(url, handler);
    }

    /**
     * dealerId and sellerGoodsId are signed and appended to the query.
     */
    public void get_goodsCombination(String dealerId, String sellerGoodsId) {
        String url = "/combination/selectGoodsCombination/";

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("url", BASE_URL + url);
        paramsMap.put("dealerId", dealerId);
        paramsMap.put("sellerGoodsId", sellerGoodsId);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url = url + "?sign=" + sign + "&dealerId=" + dealerId + "&sellerGoodsId=" + sellerGoodsId;
        Client.get(url, handler);
    }

    /**
     * dealerName gets the two encoding passes of search_goods, and channel is fixed at "app" in
     * both map and query.
     */
    public void get_live_sign(String dealerId, String dealerName) {
        String url = "/user/app/zbSign/";

        try {
            dealerName = URLEncoder.encode(dealerName, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("url", BASE_URL + url);
        paramsMap.put("dealerId", dealerId);
        paramsMap.put("dealerName", dealerName);
        paramsMap.put("channel", "app");
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        try {
            dealerName = URLEncoder.encode(dealerName, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        url = url + "?sign=" + sign + "&dealerId=" + dealerId + "&dealerName=" + dealerName + "&channel=app";
        Client.get(url, handler);
    }

    /**
     * No arguments, so url is the only signed entry.
     */
    public void get_liveList() {
        String url = "/user/app/zbList/";
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url = url + "?sign=" + sign;
        Client.get(url, handler);
    }

    /**
     * dealerId and month are signed and appended; month is sent as given.
     */
    public void getSignBean(String dealerId, String month) {
        String url = "/bean/app/getSignBeanRecordList";

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("url", BASE_URL + url);
        paramsMap.put("dealerId", dealerId);
        paramsMap.put("month", month);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url = url + "?sign=" + sign + "&dealerId=" + dealerId + "&month=" + month;
        Client.get(url, handler);
    }

    /**
     * A GET that adds a sign-in record; dealerId is its only signed and appended value.
     */
    public void doSign(String dealerId) {
        String url = "/bean/app/addSignBean";
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("url", BASE_URL + url);
        paramsMap.put("dealerId", dealerId);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url = url + "?sign=" + sign + "&dealerId=" + dealerId;
        Client.get(url, handler);
    }

    /**
     * page is a path segment. isRec goes into the map as an Integer rather than text, so the way
     * ParamSignUtils.sign treats Object values decides how it is signed.
     */
    public void home_get_morning_goods(int page, int isRec, String dealerId) {
        String url = "/mormingMarket/app/getMormingMarketGoods/";
        url = url + page;

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("url", BASE_URL + url);
        paramsMap.put("isRec", isRec);
        paramsMap.put("dealerId", dealerId);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url = url + "?sign=" + sign + "&isRec=" + isRec + "&dealerId=" + dealerId;
        Client.get(url, handler);
    }

    /**
     * page is a path segment, and dealerId goes into the map and the query.
     */
    public void get_msg_list(int page, String dealerId) {
        String url = "/sysMessage/app/getSysMessageList/";
        url = url + page;

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("url", BASE_URL + url);
        paramsMap.put("dealerId", dealerId);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url = url + "?sign=" + sign + "&dealerId=" + dealerId;
        Client.get(url, handler);
    }

    /**
     * ids is one string, posted and signed as given.
     */
    public void updateSysMsgReadByIds(String dealerId, String ids) {
        RequestParams params = new RequestParams();
        String url = "/sysMessage/app/updateIsRead/";
        params.addBodyParameter("dealerId", dealerId);
        params.addBodyParameter("ids", ids);

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("dealerId", dealerId);
        paramsMap.put("ids", ids);
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        params.addBodyParameter("sign", sign);
        Client.post(url, params, handler);
    }

    /**
     * Same body and map as updateSysMsgReadByIds, posted to the delete path.
     */
    public void deleteMsgByIds(String dealerId, String ids) {
        RequestParams params = new RequestParams();
        String url = "/sysMessage/deleteSysMessageById/";
        params.addBodyParameter("dealerId", dealerId);
        params.addBodyParameter("ids", ids);
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("dealerId", dealerId);
        paramsMap.put("ids", ids);
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        params.addBodyParameter("sign", sign);
        Client.post(url, params, handler);
    }

    /**
     * dealerId and id are signed and appended.
     */
    public void get_msg_info(String dealerId, String id) {
        String url = "/sysMessage/app/getSysMessageInfo/";

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("url", BASE_URL + url);
        paramsMap.put("dealerId", dealerId);
        paramsMap.put("id", id);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url = url + "?sign=" + sign + "&dealerId=" + dealerId + "&id=" + id;
        Client.get(url, handler);
    }

    /**
     * targetChannels is signed and appended unencoded.
     */
    public void get_unread_msg_num(String dealerId, String targetChannels) {
        String url = "/message/unReadMessage";
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("url", BASE_URL + url);
        paramsMap.put("dealerId", dealerId);
        paramsMap.put("targetChannels", targetChannels);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url = url + "?sign=" + sign + "&dealerId=" + dealerId + "&targetChannels=" + targetChannels;
        Client.get(url, handler);
    }

    /**
     * No arguments, so the sign covers url alone.
     */
    public void get_icon_state() {
        String url = "/DesktopPic";
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url = url + "?sign=" + sign;
        Client.get(url, handler);
    }

    /**
     * Same shape as get_icon_state on another path.
     */
    public void get_main_bottom_icon_state() {
        String url = "/AppHomeBottomPic";
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url = url + "?sign=" + sign;
        Client.get(url, handler);
    }

    /**
     * dealerId is signed and appended.
     */
    public void get_home_base_data(String dealerId) {
        String url = "/index/app/getHomeFloors";
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("url", BASE_URL + url);
        paramsMap.put("dealerId", dealerId);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url = url + "?sign=" + sign + "&dealerId=" + dealerId;
        Client.get(url, handler);
    }

    /**
     * dealerId is signed and appended.
     */
    public void get_home_hot_goods_data(String dealerId) {
        String url = "/hotGoods/app/selectHotGoods";
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("url", BASE_URL + url);
        paramsMap.put("dealerId", dealerId);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url = url + "?sign=" + sign + "&dealerId=" + dealerId;
        Client.get(url, handler);
    }

    /**
     * dealerId is signed and appended to the "/message" path.
     */
    public void get_home_com_notification(String dealerId) {
        String url = "/message";
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("url", BASE_URL + url);
        paramsMap.put("dealerId", dealerId);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url = url + "?sign=" + sign + "&dealerId=" + dealerId;
        Client.get(url, handler);
    }

    /**
     * No arguments, so only url is signed.
     */
    public void get_special_sale_goods() {
        String url = "/activity/getFloorGoodsActivity";
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url = url + "?sign=" + sign;
        Client.get(url, handler);
    }

    /**
     * dealerId and id are signed and appended.
     */
    public void get_live_recommend_goods(String dealerId, String id) {
        String url = "/user/saas/zbInfo";
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("url", BASE_URL + url);
        paramsMap.put("dealerId", dealerId);
        paramsMap.put("id", id);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url = url + "?sign=" + sign + "&dealerId=" + dealerId + "&id=" + id;
        Client.get(url, handler);
    }


    /**
     * Posts dealerId and id with a sign.
     */
    public void get_live_thumb(String dealerId, String id) {
        String url = "/user/giveThumb";
        RequestParams params = new RequestParams();
        params.addBodyParameter("dealerId", dealerId);
        params.addBodyParameter("id", id);

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("dealerId", dealerId);
        paramsMap.put("id", id);
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        params.addBodyParameter("sign", sign);
        Client.post(url, params, handler);
    }

    /**
     * page, a fixed size of 20 and couponStatus go into the map as Integers and into the query as
     * numbers, so page 1 is sent as "&page=1&size=20".
     */
    public void get_my_coupon(int page, int couponStatus, String dealerId) {
        String url = "/coupon/app/getMyCoupons";

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("url", BASE_URL + url);
        paramsMap.put("page", page);
        paramsMap.put("size", 20);
        paramsMap.put("couponStatus", couponStatus);
        paramsMap.put("dealerId", dealerId);

        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url = url + "?sign=" + sign
                + "&page=" + page
                + "&size=" + 20
                + "&couponStatus=" + couponStatus
                + "&dealerId=" + dealerId;
        Client.get(url, handler);
    }

    // 获取可领取优惠券类表
    public void get_coupon_market(int page, int position, String dealerId) {
        // Same paging as get_my_coupon, with size fixed at 20 and position in place of
        // couponStatus.
        String url = "/coupon/app/getCouponsInCpMarket";

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("url", BASE_URL + url);
        paramsMap.put("page", page);
        paramsMap.put("size", 20);
        paramsMap.put("position", position);
        paramsMap.put("dealerId", dealerId);

        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);

        url = url + "?sign=" + sign
                + "&page=" + page
                + "&size=" + 20
                + "&position=" + position
                + "&dealerId=" + dealerId;
        Client.get(url, handler);
    }

    // 领取优惠券
    public void get_coupon(String dealerId, String couponId) {
        // Posts dealerId and couponId with a sign.
        String url = "/coupon/app/receiveCoupons";
        RequestParams params = new RequestParams();
        params.addBodyParameter("dealerId", dealerId);
        params.addBodyParameter("couponId", couponId);

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("dealerId", dealerId);
        paramsMap.put("couponId", couponId);

        paramsMap.put("url", BASE_URL + url);

        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);

        params.addBodyParameter("sign", sign);
        Client.post(url, params, handler);
    }

    // 优惠券码兑取
    public void exchange_coupon(String dealerId, String couponNo) {
        LogApi.DebugLog("test", "===dealerId===" + dealerId + "===couponNo===" + couponNo);
        // couponNo is posted and signed as typed.
        String url = "/coupon/app/exchangeCouponCode";

        RequestParams params = new RequestParams();
        params.addBodyParameter("dealerId", dealerId);
        params.addBodyParameter("couponNo", couponNo);

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("dealerId", dealerId);
        paramsMap.put("couponNo", couponNo);

        paramsMap.put("url", BASE_URL + url);

        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);

        params.addBodyParameter("sign", sign);
        Client.post(url, params, handler);
    }

    //  通过sellerGoodsId搜索 商品
    public void get_stores(String sellerGoodsId) {
        // sellerGoodsId is signed and appended.
        String url = "/goods/search/store";
        Map<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("url", BASE_URL + url);

        paramsMap.put("sellerGoodsId", sellerGoodsId);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url = url + "?sign=" + sign + "&sellerGoodsId=" + sellerGoodsId;
        Client.get(url, handler);
    }

    // getClearGoodsActivityGoods
    public void get_clear_store_goods_list(int page, String dealerId, String goodsActivityId, String cateId, String brandId, String stockOrder, String rateOrder) {
        // page is a path segment; the five filter and sort values are signed and appended
        // unencoded.
        String url = "/activity/getClearGoodsActivityGoods/";
        url = url + page;

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("url", BASE_URL + url);
        paramsMap.put("dealerId", dealerId);
        paramsMap.put("goodsActivityId", goodsActivityId);
        paramsMap.put("cateId", cateId);
        paramsMap.put("brandId", brandId);
        paramsMap.put("stockOrder", stockOrder);
        paramsMap.put("rateOrder", rateOrder);

        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url = url + "?sign=" + sign + "&dealerId=" + dealerId
                + "&goodsActivityId=" + goodsActivityId
                + "&cateId=" + cateId
                + "&brandId=" + brandId
                + "&stockOrder=" + stockOrder
                + "&rateOrder=" + rateOrder;
        Client.get(url, handler);
    }

    //  getClearGoodsActivity
    public void get_clear_store_activity_list(String dealerId) {
        // dealerId is signed and appended.
        String url = "/activity/getClearGoodsActivity";

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("url", BASE_URL + url);
        paramsMap.put("dealerId", dealerId);

        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url = url + "?sign=" + sign + "&dealerId=" + dealerId;
        Client.get(url, handler);
    }


    //  getClearGoodsBrand
    public void get_clear_store_brand_list(String goodsActivityId) {
        // goodsActivityId is signed and appended.
        String url = "/activity/getClearGoodsBrand";

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("url", BASE_URL + url);
        paramsMap.put("goodsActivityId", goodsActivityId);

        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url = url + "?sign=" + sign + "&goodsActivityId=" + goodsActivityId;
        Client.get(url, handler);
    }

    //  getClearGoodsCategory
    public void get_clear_store_category_list(String goodsActivityId, String brandId) {
        // goodsActivityId and brandId are signed and appended.
        String url = "/activity/getClearGoodsCategory";

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("url", BASE_URL + url);
        paramsMap.put("goodsActivityId", goodsActivityId);
        paramsMap.put("brandId", brandId);

        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url = url + "?sign=" + sign + "&goodsActivityId=" + goodsActivityId + "&brandId=" + brandId;
        Client.get(url, handler);
    }

    /**
     * No arguments, so only url is signed.
     */
    public void get_home_new_sale_goods() {
        String url = "/index/getHomeRecGoodsImgs";

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("url", BASE_URL + url);

        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url = url + "?sign=" + sign;
        Client.get(url, handler);
    }

    public void credit_get_wx_pay_info(String dealerId, String orderIds) {
        LogApi.DebugLog("test", "===dealerId===" + dealerId + "===orderIds===" + orderIds);
        // orderIds is one string, posted and signed as given.
        String url = "/creditPayment/appWeixin";
        RequestParams params = new RequestParams();

        params.addBodyParameter("dealerId", dealerId);
        params.addBodyParameter("orderIds", orderIds);

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("dealerId", dealerId);
        paramsMap.put("orderIds", orderIds);

        paramsMap.put("url", BASE_URL + url);

        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        params.addBodyParameter("sign", sign);
        Client.post(url, params, handler);
    }

    public void get_wx_pay_info(String dealerId, String orderId, String isbalance, String balance, String draftBalances, String isCredit, String credit, String activityId) {
        LogApi.DebugLog("test", "===dealerId===" + dealerId + "===orderId===" + orderId + "===isbalance===" + isbalance + "===activityId===" + activityId);
        // isbalance, isCredit and activityId are always sent. balance, draftBalances and credit
        // are added only when StringUtil.valid accepts them, and the map applies the same three
        // tests.
        String url = "/payment/appWeixin";
        RequestParams params = new RequestParams();

        params.addBodyParameter("dealerId", dealerId);
        params.addBodyParameter("orderId", orderId);     //订单ID
        params.addBodyParameter("isbalance", isbalance);    //是否使用了预存款
        params.addBodyParameter("isCredit", isCredit); //是否使用信用额度付款
        params.addBodyParameter("activityId", activityId);
        // With balance "50" and a credit value StringUtil.valid rejects, the body gets balance=50
        // and no credit field, and so does the map.
        if (StringUtil.valid(balance, true))
            params.addBodyParameter("balance", balance);          //使用预存款金额
        if (StringUtil.valid(draftBalances, true))
            params.addBodyParameter("draftBalances", draftBalances);   //使用承兑汇票
        if (StringUtil.valid(credit, true))
            params.addBodyParameter("credit", credit);           //使用信用额度支付金额

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("dealerId", dealerId);
        paramsMap.put("orderId", orderId);
        paramsMap.put("isbalance", isbalance);
        paramsMap.put("isCredit", isCredit);
        paramsMap.put("activityId", activityId);
        if (StringUtil.valid(balance, true))
            paramsMap.put("balance", balance);
        if (StringUtil.valid(draftBalances, true))
            paramsMap.put("draftBalances", draftBalances);
        if (StringUtil.valid(credit, true))
            paramsMap.put("credit", credit);


        paramsMap.put("url", BASE_URL + url);

        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        params.addBodyParameter("sign", sign);
        Client.post(url, params, handler);
    }

    public void get_zhi_chi_group_id(String dealerId) {
        // dealerId is signed and appended.
        String url = "/user/app/getSobotInfo";
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("dealerId", dealerId);
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url = url + "?sign=" + sign + "&dealerId=" + dealerId;
        Client.get(url, handler);
    }

    public void credit_get_ali_pay_info(String dealerId, String orderIds) {
        LogApi.DebugLog("test", "===dealerId===" + dealerId + "===orderIds===" + orderIds);
        // paymentType, payType and platform are fixed literals repeated in the body and the map.
        String url = "/creditPayment/repay";
        RequestParams params = new RequestParams();

        params.addBodyParameter("dealerId", dealerId);
        params.addBodyParameter("orderIds", orderIds);
        params.addBodyParameter("paymentType", "alipayDirectPlugin");    //支付方式
        params.addBodyParameter("payType", "alipay");    //支付渠道
        params.addBodyParameter("platform", "2");          //固定值2

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("dealerId", dealerId);
        paramsMap.put("orderIds", orderIds);
        paramsMap.put("paymentType", "alipayDirectPlugin");    //支付方式
        paramsMap.put("payType", "alipay");    //支付渠道
        paramsMap.put("platform", "2");          //固定值2

        paramsMap.put("url", BASE_URL + url);


        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        params.addBodyParameter("sign", sign);
        Client.post(url, params, handler);
    }

    public void get_ali_pay_info(String dealerId, String orderId, String isbalance, String balance, String draftBalances, String isCredit, String credit, String activityId) {
        LogApi.DebugLog("test", "===dealerId===" + dealerId + "===orderId===" + orderId + "===isbalance===" + isbalance + "===balance===" + balance + "===isCredit===" + isCredit + "===activityId===" + activityId);
        // Combines the optional amounts of get_wx_pay_info with the fixed alipay fields of
        // credit_get_ali_pay_info.
        String url = "/payment/beeCloudSubmit";
        RequestParams params = new RequestParams();

        params.addBodyParameter("dealerId", dealerId);
        params.addBodyParameter("orderId", orderId);     //订单ID
        params.addBodyParameter("isbalance", isbalance);    //是否使用了预存款
        params.addBodyParameter("isCredit", isCredit); //是否使用信用额度付款
        params.addBodyParameter("paymentType", "alipayDirectPlugin");    //支付方式
        params.addBodyParameter("payType", "alipay");    //支付渠道
        params.addBodyParameter("platform", "2");          //固定值2
        params.addBodyParameter("activityId", activityId);
        if (StringUtil.valid(balance, true))
            params.addBodyParameter("balance", balance);          //使用预存款金额
        if (StringUtil.valid(draftBalances, true))
            params.addBodyParameter("draftBalances", draftBalances);   //使用承兑汇票
        if (StringUtil.valid(credit, true))
            params.addBodyParameter("credit", credit);           //使用信用额度支付金额

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("dealerId", dealerId);
        paramsMap.put("orderId", orderId);
        paramsMap.put("isbalance", isbalance);
        paramsMap.put("isCredit", isCredit);
        paramsMap.put("paymentType", "alipayDirectPlugin");    //支付方式
        paramsMap.put("payType", "alipay");    //支付渠道
        paramsMap.put("platform", "2");          //固定值2
        paramsMap.put("activityId", activityId);
        // Same optional tests as the body above, so the signed set matches the sent set.
        if (StringUtil.valid(balance, true))
            paramsMap.put("balance", balance);
        if (StringUtil.valid(draftBalances, true))
            paramsMap.put("draftBalances", draftBalances);
        if (StringUtil.valid(credit, true))
            paramsMap.put("credit", credit);


        paramsMap.put("url", BASE_URL + url);

        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        params.addBodyParameter("sign", sign);
        Client.post(url, params, handler);
    }

    /**
     * 积分兑换记录列表
     */
    public void getMemberGiftRecord(int page) {
        // dealerId comes from the UserInfoManager singleton at call time rather than from an
        // argument.
        String dealerId = UserInfoManager.getUserInfoManager().getDealerId();
        String url = "/memberprivilege/app/selectMemberExchange/";
        url = url + page;

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("url", BASE_URL + url);
        paramsMap.put("dealerId", dealerId);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url = url + "?sign=" + sign + "&dealerId=" + dealerId;
        Client.get(url, handler);
    }

    public void getInvitationHome(String dealerId) {
        // dealerId is signed and appended.
        String url = "/invite/home";
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("url", BASE_URL + url);
        paramsMap.put("dealerId", dealerId);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url = url + "?sign=" + sign + "&dealerId=" + dealerId;
        Client.get(url, handler);
    }

    public void loginOutForGift(String dealerId) {
        // Posts only dealerId with a sign.
        String url = "/user/appLoginOut";
        RequestParams params = new RequestParams();
        params.addBodyParameter("dealerId", dealerId);
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("dealerId", dealerId);
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        params.addBodyParameter("sign", sign);
        Client.post(url, params, handler);
    }

    public void getSearchRecommend() {
        // No arguments, so only url is signed.
        String url = "/searchRecommend";
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url = url + "?sign=" + sign;
        Client.get(url, handler);
    }


    /**
     * 删除积分兑换记录
     */
    public void deleteMemeberGiftRecord(String ids) {
        // dealerId is read from UserInfoManager; ids go under the capitalised key "Ids" in both
        // body and map.
        String dealerId = UserInfoManager.getUserInfoManager().getDealerId();
        LogApi.DebugLog("test", "===Ids===" + ids + "==dealerId==" + dealerId);

        String url = "/memberprivilege/app/delMemberExchange";
        RequestParams params = new RequestParams();
        params.addBodyParameter("Ids", ids);
        params.addBodyParameter("dealerId", dealerId);

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("Ids", ids);
        paramsMap.put("dealerId", dealerId);

        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        params.addBodyParameter("sign", sign);
        Client.post(url, params, handler);
    }

    public void setCollection(String sellerGoodsId) {
        // dealerId is read from UserInfoManager, and sellerGoodsId and dealerId are posted and
        // signed.
        String dealerId = UserInfoManager.getUserInfoManager().getDealerId();
        LogApi.DebugLog("test", "===sellerGoodsId===" + sellerGoodsId + "==dealerId==" + dealerId);

        String url = "/myRegular/app/addMyRegular";
        RequestParams params = new RequestParams();
        params.addBodyParameter("sellerGoodsId", sellerGoodsId);
        params.addBodyParameter("dealerId", dealerId);

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("sellerGoodsId", sellerGoodsId);
        paramsMap.put("dealerId", dealerId);

        paramsMap.put("url", BASE_URL + url);
        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        params.addBodyParameter("sign", sign);
        Client.post(url, params, handler);
    }

    /**
     * 删除积分明细
     */
    public void deleteScoreByIds(String dealerId, String ids) {
        LogApi.DebugLog("test", "===ids==============" + ids);

        // dealerId is both the last path segment and a body field; the url entry is built from
        // path, so the segment is signed too.
        String path = "/score/appdelete/" + dealerId;

        RequestParams params = new RequestParams();

        params.addBodyParameter("dealerId", dealerId);
        params.addBodyParameter("ids", ids);

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("dealerId", dealerId);
        paramsMap.put("ids", ids);
        paramsMap.put("url", BASE_URL + path);

        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        params.addBodyParameter("sign", sign);

        Client.post(path, params, handler);
    }

    public void deleteExchangeRecordByIds(String dealerId, String ids) {
        LogApi.DebugLog("test", "===ids==============" + ids);
        // Same layout as deleteScoreByIds under the gift-exchange prefix.
        String path = "/giftExchangeRecord/appdelete/" + dealerId;

        RequestParams params = new RequestParams();

        params.addBodyParameter("dealerId", dealerId);
        params.addBodyParameter("ids", ids);

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("dealerId", dealerId);
        paramsMap.put("ids", ids);
        paramsMap.put("url", BASE_URL + path);

        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        params.addBodyParameter("sign", sign);

        Client.post(path, params, handler);
    }

    public void deleteGift(String orderId) {
        LogApi.DebugLog("test", "===orderId==============" + orderId);

        // Posts only orderId with a sign.
        String path = "/orderDeal/detail/delFullGive";

        RequestParams params = new RequestParams();

        params.addBodyParameter("orderId", orderId);

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("orderId", orderId);
        paramsMap.put("url", BASE_URL + path);

        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        params.addBodyParameter("sign", sign);

        Client.post(path, params, handler);
    }

    public void logBuriedPoint(String event, String desc) {
        LogApi.DebugLog("test", "===event=====" + event + "===desc===" + desc + "===dealerId===" + UserInfoManager.getUserInfoManager().getDealerId());
        // platformType is "3" here, while confirm_cart and commit_order send "4".
        String path = "/buriedPoint/logBuriedPoint";

        RequestParams params = new RequestParams();

        params.addBodyParameter("event", event);
        params.addBodyParameter("desc", desc);
        params.addBodyParameter("platformType", "3");
        // UserInfoManager is queried separately for the log, the body and the map, so all three
        // carry the same dealerId only if it does not change between the calls.
        params.addBodyParameter("dealerId", UserInfoManager.getUserInfoManager().getDealerId());

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("event", event);
        paramsMap.put("desc", desc);
        paramsMap.put("platformType", "3");
        paramsMap.put("dealerId", UserInfoManager.getUserInfoManager().getDealerId());
        paramsMap.put("url", BASE_URL + path);

        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        params.addBodyParameter("sign", sign);

        Client.post(path, params, handler);
    }

    public void get_offline_pay_info(String dealerId, String orderId, String isBalance, String balance, String draftBalances, String isCredit, String credit) {
        LogApi.DebugLog("test", "===dealerId===" + dealerId + "===orderId===" + orderId + "===isBalance===" + isBalance + "===balance===" + balance);
        // Spells the balance flag isBalance, where the wx and ali methods use isbalance; body and
        // map share the spelling. No activityId is sent.
        String url = "/payment/app/offline";
        RequestParams params = new RequestParams();

        params.addBodyParameter("dealerId", dealerId);
        params.addBodyParameter("orderId", orderId);     //订单ID
        params.addBodyParameter("isBalance", isBalance);    //是否使用了预存款
        params.addBodyParameter("isCredit", isCredit); //是否使用信用额度付款

        // The optional amounts follow the same StringUtil.valid tests as get_wx_pay_info, with the
        // map repeating them below.
        if (StringUtil.valid(balance, true))
            params.addBodyParameter("balance", balance);          //使用预存款金额
        if (StringUtil.valid(draftBalances, true))
            params.addBodyParameter("draftBalances", draftBalances);   //使用承兑汇票
        if (StringUtil.valid(credit, true))
            params.addBodyParameter("credit", credit);           //使用信用额度支付金额

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("dealerId", dealerId);
        paramsMap.put("orderId", orderId);
        paramsMap.put("isBalance", isBalance);
        paramsMap.put("isCredit", isCredit);
        if (StringUtil.valid(balance, true))
            paramsMap.put("balance", balance);
        if (StringUtil.valid(draftBalances, true))
            paramsMap.put("draftBalances", draftBalances);
        if (StringUtil.valid(credit, true))
            paramsMap.put("credit", credit);


        paramsMap.put("url", BASE_URL + url);

        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        params.addBodyParameter("sign", sign);
        Client.post(url, params, handler);
    }

    /**
     * Shared by every request method. Each anonymous method reads rFileCallBack when its event
     * fires, not when the field is initialised, so it sees the callback the constructor assigned.
     */
    public RequestCallBack<Object> handler = new RequestCallBack<Object>() {

        @Override
        public void onStart() {
            rFileCallBack.onStart();
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            // total, current and isUploading are passed on unchanged.
            rFileCallBack.onLoading(total, current, isUploading);
        }

        @Override
        public void onSuccess(ResponseInfo<Object> responseInfo) {
            // The ResponseInfo goes on unchanged; parsing is left to rFileCallBack.
            rFileCallBack.onSuccess(responseInfo);
        }

        @Override
        public void onFailure(HttpException exception, String s) {
            // The exception and message go on exactly as xUtils delivered them.
            rFileCallBack.onFailure(exception, s);
        }
    };

    /**
     * Adapts afinal download events to FileCallBack; like handler, it reads mFileCallBack only
     * when an event fires.
     */
    public AjaxCallBack<File> fileHandler = new AjaxCallBack<File>() {
        @Override
        public void onLoading(long total, long current) {
            // Progress values are passed through unchanged.
            mFileCallBack.onLoading(total, current);
        }

        @Override
        public void onSuccess(File t) {
            // The downloaded File is not passed on; mFileCallBack receives only the fixed text
            // "done".
            mFileCallBack.onSuccess("done");
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            // Only the throwable's message reaches mFileCallBack; errorNo and strMsg are dropped.
            mFileCallBack.onFailure(t.getMessage());
        }
    };

    //使用Sync方式去请求
    public ResponseStream getTokenByDealerId(String dealerId) {
        // Signs dealerId like the other GETs, but returns the ResponseStream from Client.get_sync
        // to the caller instead of going through handler, so the caller reads and handles the
        // response itself.
        String url = "/annualbill/getKey";

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("url", BASE_URL + url);
        paramsMap.put("dealerId", dealerId);

        String sign = ParamSignUtils.sign(paramsMap, SIGN_KEY);
        url = url + "?sign=" + sign + "&dealerId=" + dealerId;

        return Client.get_sync(url);
    }
}
