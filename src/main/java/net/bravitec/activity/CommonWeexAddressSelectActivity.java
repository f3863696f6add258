/*
 * Hosts a Weex page and gives it two native pickers: a three-level province/city/district wheel
 * dialog and an image picker with optional camera capture and cropping. initView turns the launch
 * extras into a "param" JSON, reads any preselected area ids, and fetches the area tree. The page
 * then sends local broadcasts with the action "commen_weex_address_select", and their "type"
 * chooses between the address dialog and the album or camera flows. Results go back to the page as
 * the Weex global events refresh_address, refresh_path or refresh_crop_path. The three Area lists
 * and the recv ids are shared state: the list builders, the wheel listeners and the confirm
 * handler all read and write them.
 */
package net.bravitec.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.soundcloud.android.crop.Crop;
import com.umeng.analytics.MobclickAgent;
import com.wangjie.wheelview.WheelViewNew;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import me.nereo.multi_image_selector.utils.FileUtils;

import net.bravitec.http.Api;
import net.bravitec.model.Area;
import net.bravitec.util.AppManager;
import net.bravitec.util.JSONUtils;
import net.bravitec.util.LogApi;
import net.bravitec.util.PermissionUtils;
import net.bravitec.util.StringUtil;
import net.bravitec.util.YDToast;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 通用地址选择
 */
public class CommonWeexAddressSelectActivity extends BaseWeexActivity {
    // view
    private WheelViewNew wva;
    /**
     * These wheels, like wva, are only assigned in selectAddress, so the wheel listeners and
     * getAreaByCId/getAreaByDId read them only after a dialog has been built.
     */
    private WheelViewNew citywva;
    private WheelViewNew districtwva;

    // 省市区数据源
    private ArrayList<Area> provinces = new ArrayList<>();
    /**
     * Once built, citys and districts hold the children of the current province and city, with a
     * placeholder Area of id 0 at index 0. The wheel listeners index straight into these lists, so
     * each list must match what its wheel was last given through setItems.
     */
    private ArrayList<Area> citys = new ArrayList<>();
    private ArrayList<Area> districts = new ArrayList<>();

    // 选择器上下留白的条目数
    private static final int WV_OFFSET = 2;

    // 请求码
    private static final int REQUEST_IMAGE = 1000;
    /**
     * onActivityResult switches on these codes to tell a gallery pick from a camera capture; the
     * permission request uses the separate code 2.
     */
    private static final int REQUEST_CAMERA = 100;

    /**
     * The current selection sent on confirm: -1 means no id was supplied, 0 means the "请选择"
     * placeholder row, and any other value is a real area id.
     */
    private int recvProvince = -1;
    private int recvCity = -1;
    private int recvArea = -1;

    /**
     * Space-joined names of the selected province, city and district, sent as "address"; after
     * getInitArea it reads "请选择 请选择 请选择".
     */
    private String addressTxt = "";

    // 接收的json数据
    private String itemJsonStr = "";

    /**
     * Raw id strings from the "item" JSON, used only in initView to seed the recv ids.
     */
    private String provinceId;
    private String cityId;
    private String areaId;

    /**
     * When true, the district wheel is hidden, a district is not required on confirm, and
     * getAreaByCId leaves the district name out of addressTxt.
     */
    private boolean noDistrict = false;

    // 接收的地区数据
    private JSONArray areaArray;
    private Context context;
    private LayoutInflater inflater;
    /**
     * The launch extras. After initView it always holds a "param" string, which getJsName and
     * getDifferentialOptions read, so both depend on initView having run first.
     */
    private Bundle bundle;

    // 图片选择
    private File mTmpFile;
    /**
     * Result list from the multi-image selector; only its first entry is used.
     */
    private ArrayList<String> mSelectPath;
    /**
     * 拍摄的照片路径
     */
    private String mCurrentPhotoPath;
    /**
     * 是否开启裁剪
     */
    private boolean isCrop;
    /**
     * true拍照  false相册
     */
    private boolean isCamera;

    /**
     * Requested together on API 23 and above; the grant callback fires with request code 2 before
     * any picker opens.
     */
    private String[] authVerifyPermissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Created in initView; the receiver is registered in onResume and unregistered in onPause, so
     * broadcasts are only handled while the activity is in the foreground.
     */
    private IntentFilter intentFilter;
    private CommonWeexAddressSelectActivity.LocalReceiver localReceiver;
    private LocalBroadcastManager localBroadcastManager;

    // 接收广播类
    class LocalReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast carries one JSON string under "params", and its "type" field selects
            // the action. An empty or invalid payload only shows a toast.
            String params = intent.getStringExtra("params");
            if (!StringUtil.valid(params,true)) {
                YDToast.toastShort("数据出错");
                return;
            }
            JSONObject param = JSON.parseObject(params);
            if(param.getString("type").equals("address")){
                String isDoubleAddressSelect = param.getString("isDoubleAddressSelect");
                // With isDoubleAddressSelect "1", the ids in the broadcast replace the current
                // selection and the lists are rebuilt from the cached areaArray. Without it, the
                // dialog reopens on the previous selection.
                if(StringUtil.valid(isDoubleAddressSelect) && "1".equals(isDoubleAddressSelect)){
                    String p_id = param.getString("provinceId");
                    String city_id = param.getString("cityId");
                    String area_id = param.getString("areaId");
                    // An empty or "0" id leaves the earlier recv value in place, so a partial
                    // broadcast keeps the earlier province, city or district.
                    if(StringUtil.valid(p_id,true) && !p_id.equals("0")){
                        recvProvince = Integer.valueOf(p_id);
                    }
                    if(StringUtil.valid(city_id,true) && !city_id.equals("0")){
                        recvCity = Integer.valueOf(city_id);
                    }
                    if(StringUtil.valid(area_id,true) && !area_id.equals("0")){
                        recvArea = Integer.valueOf(area_id);
                    }
                    // A province and a city are both needed to restore a selection; otherwise the
                    // lists are reset to the first province and its first city behind placeholder
                    // rows.
                    if(StringUtil.valid(p_id,true) && !p_id.equals("0") && StringUtil.valid(city_id,true) && !city_id.equals("0")){
                        getAreaByParams();
                    }else {
                        getInitAreaByParams();
                    }
                }
                // The dialog opens for every "address" broadcast, whether or not the lists were
                // rebuilt.
                selectAddress();
            }else if(param.getString("type").equals("album")){
                isCrop = false;
                isCamera = false;
                choosePicture();
            }else if(param.getString("type").equals("camera")){
                isCrop = false;
                isCamera = true;
                choosePicture();
            }else if(param.getString("type").equals("crop_album")){
                isCrop = true;
                isCamera = false;
                choosePicture();
            }else if(param.getString("type").equals("crop_camera")){
                isCrop = true;
                isCamera = true;
                choosePicture();
            }
        }
    }

    @Override
    protected void initView() {
        inflater = LayoutInflater.from(this);
        context = this;
        AppManager.getInstance().pushActivity(this);
        bundle = this.getIntent().getExtras();
        // Some launches pass each parameter as its own extra instead of one JSON. Those extras,
        // except "pageName", are folded into a JSON under "param" so the rest of the class reads a
        // single format.
        if (!bundle.containsKey("param")) {
            // JumpModule's code paths give each parameter as its own extra
            JSONObject fromExtras = new JSONObject();
            // Values go in as their original objects; getDifferentialOptions later reads each one
            // back as a string, so a boolean extra true arrives at the page as "true".
            for (String key : bundle.keySet()) if (!key.equals("pageName")) fromExtras.put(key, bundle.get(key));
            bundle.putString("param", fromExtras.toJSONString());
        }
        String params = bundle.getString("param");
        if (StringUtil.valid(params, true)) {
            JSONObject param = JSON.parseObject(params);
            itemJsonStr = param.getString("item");
            // 控制区的显示与隐藏
            if(param.containsKey("noDistrict")){
                noDistrict = param.getBoolean("noDistrict");
            }
        }

        // The Weex page sends broadcasts to this action name; the filter has no other action.
        intentFilter = new IntentFilter();
        intentFilter.addAction("commen_weex_address_select");
        localReceiver = new CommonWeexAddressSelectActivity.LocalReceiver();
        localBroadcastManager = LocalBroadcastManager.getInstance(context);

        // 解析json
        if (StringUtil.valid(itemJsonStr, true)) {
            try {
                org.json.JSONObject one = new org.json.JSONObject(itemJsonStr);
                provinceId = one.getString("provinceId");
                cityId = one.getString("cityId");
                areaId = one.getString("areaId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // "0" is treated the same as a missing id, so a stored value of 0 never preselects a row.
        if (StringUtil.valid(provinceId, true) && !provinceId.equals("0")) {
            recvProvince = Integer.valueOf(provinceId);
        }
        if (StringUtil.valid(cityId, true) && !cityId.equals("0")) {
            recvCity = Integer.valueOf(cityId);
        }
        if (StringUtil.valid(areaId, true) && !areaId.equals("0")) {
            recvArea = Integer.valueOf(areaId);
        }
        // 获取地区
        getAddressArray();
    }

    /**
     * 获取省市区
     */
    public void getAddressArray() {
        // Fetches the whole area tree once. The JSON array under "data" is cached in areaArray,
        // and later broadcasts rebuild the lists from it without another request.
        Api api = new Api(this, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogApi.DebugLog("test", "responseInfo_my = " + responseInfo.result);
                try {
                    org.json.JSONObject s = new org.json.JSONObject(responseInfo.result);
                    areaArray = s.getJSONArray("data");
                    // 初始化省市区默认选中
                    if (recvProvince != -1 && recvCity != -1) {
                        getArea();
                    } else {
                        // 初始化省市区
                        getInitArea();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On failure the lists stay empty and only a log line is written.
                LogApi.DebugLog("test", "====getAddressArray==== " + s);
            }
        });
        api.getAddressData();
    }

    @Override
    protected String getJsName() {
        // Names the Weex bundle to load, taken from the "pageName" extra.
        return bundle.getString("pageName");
    }

    @Override
    protected void getDifferentialOptions(Map<String, Object> options) {
        // Copies every top-level key of "param" into the page's options as a string. For example,
        // extras {pageName, noDistrict=true} become param {"noDistrict":true} and the option
        // noDistrict="true".
        String params = bundle.getString("param");
        if (StringUtil.valid(params, true)) {
            JSONObject param = JSON.parseObject(params);
            Iterator<String> it = param.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                String value = param.getString(key);
                options.put(key, value);
                LogApi.DebugLog("test", "跳转传递的参数===" + key + "===:" + value);
            }
        }
    }

    /**
     * 开始剪裁
     *
     * @param source
     */
    private void beginCrop(Uri source) {
        // Every crop writes to the same file, "cropped" in the cache directory, which replaces the
        // last one. The output is capped at 800×800 pixels.
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
        Crop.of(source, destination).withMaxSize(800, 800).start(this, "以图片搜索");
    }

    /**
     * 选择图片后，是否开启剪切
     */
    private void choosePicture() {
        // On API 23 and above the picker opens only from the permission-grant callback; on older
        // versions it opens at once.
        if (Build.VERSION.SDK_INT >= 23) {
            requestCameraAndStorage();
        } else {
            if (isCamera) {
                showCameraAction();
            } else {
                chooseP();
            }
        }
    }

    private void showCameraAction() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 是否有相机
        if (cameraIntent.resolveActivity(context.getPackageManager()) != null) {
            try {
                mTmpFile = FileUtils.createTmpFile(context);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The camera app writes into mTmpFile, and onActivityResult later reads the photo from
            // that same file.
            if (mTmpFile != null && mTmpFile.exists()) {
                if (Build.VERSION.SDK_INT >= 24) {
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, "net.bravitec.activity.fileProvider", mTmpFile));
                    cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTmpFile));
                }
                startActivityForResult(cameraIntent, REQUEST_CAMERA);
            } else {
                Toast.makeText(context, "图片错误", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the library's selector in single mode with at most one image and a camera entry; the
     * chosen path comes back as "select_result".
     */
    private void chooseP() {
        Intent intent = new Intent(context, MultiImageSelectorActivity.class);
        // whether show camera
        intent.putExtra("show_camera", true);
        // max select image amount
        intent.putExtra("max_select_count", 1);
        // select mode (single)
        intent.putExtra("select_count_mode", 0);
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    public void requestCameraAndStorage() {
        // This code must match the i == 2 check in mPermissionGrant, or a grant would open no
        // picker.
        int requestCode = 2;
        PermissionUtils.requestMultiPermissions(this, mPermissionGrant, authVerifyPermissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, mPermissionGrant);
    }

    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int i) {
            // Reached after all requested permissions are granted; isCamera, set by the broadcast,
            // decides which picker opens.
            if (i == 2) {
                if (isCamera) {
                    showCameraAction();
                } else {
                    chooseP();
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_IMAGE:
                if (resultCode == RESULT_OK) {
                    // The selector allows only one image, so the first path is the whole result.
                    mSelectPath = data.getStringArrayListExtra("select_result");
                    mCurrentPhotoPath = mSelectPath.get(0);
                    LogApi.DebugLog("test", "======image======path============" + mCurrentPhotoPath);
                    if (isCrop) {
                        beginCrop(Uri.fromFile(new File(mCurrentPhotoPath)));
                    } else {
                        savePicForWeex();
                    }
                }
                break;
            case REQUEST_CAMERA:
                if (resultCode == RESULT_OK) {
                        LogApi.DebugLog("test", "======camera======path============" + mTmpFile);
                        // The camera returns no path, so the temp file created in showCameraAction
                        // is used as the source.
                        mCurrentPhotoPath = "" + mTmpFile;
                        if (isCrop) {
                            beginCrop(Uri.fromFile(new File(mCurrentPhotoPath)));
                        } else {
                            savePicForWeex();
                        }
                    }
                break;
            case Crop.REQUEST_CROP:
                if (resultCode == RESULT_OK) {
                    LogApi.DebugLog("test", "======handleCrop======path============" + Crop.getOutput(data).toString());
                    // Crop output comes back as a Uri and is turned into a file path, because
                    // savePicForWeex decodes from a path.
                    mCurrentPhotoPath = net.bravitec.util.FileUtils.getRealPathFromUri(context, Crop.getOutput(data));
                    LogApi.DebugLog("test", "======handleCrop======mCurrentPhotoPath============" + mCurrentPhotoPath);
                    savePicForWeex();
                } else if (resultCode == Crop.RESULT_ERROR) {
                    // On a crop error the message is shown and nothing is sent to the page.
                    YDToast.toastShort(Crop.getError(data).getMessage());
                }
                break;
            default:
                break;
        }
    }

    private void savePicForWeex() {
        // 单张上传不可超过10M
        if (getFileOrFilesSizeCompare10M(mCurrentPhotoPath) == 1) {
            YDToast.toastShort("每张图片大小不可超过10M，请重新上传");
            return;
        }
        Bitmap bit;
        // Sample size 2 halves each dimension. A 4000×3000 photo decodes to 2000×1500, a quarter
        // of the pixels, before it is re-encoded as JPEG.
        bit = BitmapFactory.decodeFile(mCurrentPhotoPath, getBitmapOption(2));
        if (bit == null) {
            return;
        }
        // Copies are saved under a fixed folder on external storage, which is created on first
        // use.
        File f = new File(Environment.getExternalStorageDirectory()+"/bravitec/common/");

        if (!f.exists()) {
            f.mkdirs();
        }

        // The name has one-second resolution, for example 20240101_093000.jpg, so a second image
        // saved within the same second replaces the first.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String imgName = sdf.format(new Date());
        String dd = ".jpg";
        imgName = imgName + dd;
        File downloadFile = new File(f, imgName);
        try {
            if (downloadFile.exists()) {
                downloadFile.delete();
            }
            downloadFile.createNewFile();
        } catch (IOException e) {
            YDToast.toastShort("图片路径创建失败，请重试");
            e.printStackTrace();
        }
        // From here on mCurrentPhotoPath points to the compressed copy, not the picked or cropped
        // source.
        mCurrentPhotoPath = downloadFile.getAbsolutePath();
        try {
            FileOutputStream out = new FileOutputStream(mCurrentPhotoPath);

            try {
                // JPEG quality 80; the stream is closed in finally even if compression throws.
                bit.compress(Bitmap.CompressFormat.JPEG, 80, out);
                out.flush();
            } finally {
                out.close();
            }
        } catch (IOException e) {
            YDToast.toastShort("图片压缩失败，请重试");
            e.printStackTrace();
            return;
        }
        if (mCurrentPhotoPath != null) {
            if (mWXSDKInstance != null) {
                LogApi.DebugLog("test", "============path============" + mCurrentPhotoPath);
                // Cropped images are reported as "crop_path" through refresh_crop_path, and
                // uncropped ones as "path" through refresh_path.
                if (isCrop) {
                    Map<String, Object> options = new HashMap<>();
                    options.put("crop_path", mCurrentPhotoPath);
                    mWXSDKInstance.fireGlobalEventCallback("refresh_crop_path", options);
                } else {
                    Map<String, Object> options = new HashMap<>();
                    options.put("path", mCurrentPhotoPath);
                    mWXSDKInstance.fireGlobalEventCallback("refresh_path", options);
                }
            }
        }
    }

    /**
     * 文件大小和10M的比较
     */
    public int getFileOrFilesSizeCompare10M(String filePath) {
        // Returns 1 when the file is larger than 10 MiB, otherwise 0. Read errors count as size 0.
        long blockSize = 0;
        File file = new File(filePath);
        try {
            blockSize = getFileSize(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return FileSizeCompare10M(blockSize);
    }

    private long getFileSize(File file) throws Exception {
        long size = 0;
        // A missing file gives size 0. For a file stream, available() gives the bytes left to
        // read, which is the file length when nothing has been read yet.
        if (file.exists()) {
            FileInputStream fis = new FileInputStream(file);
            try {
                size = fis.available();
            } finally {
                fis.close();
            }
        }
        return size;
    }

    private int FileSizeCompare10M(long fileS) {
        int resultCode = 0;
        // The limit is 10 × 1024 × 1024 = 10,485,760 bytes; a file of exactly that size passes.
        if (fileS > (10 * 1024 * 1024)) {
            resultCode = 1;
        } else if (fileS == 0) {
            YDToast.toastShort("图片为空，请重新上传");
        }
        return resultCode;
    }

    private BitmapFactory.Options getBitmapOption(int inSampleSize) {
        // Asks for garbage collection before a large decode. inSampleSize is the only setting here
        // that changes the decoded size.
        System.gc();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = inSampleSize;
        return options;
    }

    /**
     * 初始化省市区选择列表
     */
    private void getInitArea() {
        // Used by the first load when no province and city were given. It appends to the lists
        // without clearing them, so it expects them to be empty.
        for (int i = 0; i < areaArray.length(); i++) {
            try {
                Area a = JSONUtils.fromJson(areaArray.getString(i), Area.class);
                provinces.add(a);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // 获取初始化city和district
        citys.addAll(provinces.get(0).getSubAreas());
        // The real province and city at the top of each list give the first contents for the city
        // and district wheels, while the placeholder rows added below remain selected.
        districts.addAll(citys.get(0).getSubAreas());

        // 省市区增加请选择
        Area p = new Area();
        p.setId(0);
        p.setName("请选择");
        p.setpId(0);
        provinces.add(0, p);

        Area cp = new Area();
        cp.setpId(0);
        cp.setName("请选择");
        cp.setId(0);
        citys.add(0, cp);

        Area d = new Area();
        d.setpId(0);
        d.setName("请选择");
        d.setId(0);
        districts.add(0, d);

        // 赋值
        recvProvince = provinces.get(0).getId();
        // All three ids become 0, the placeholder id, so setItem selects the "请选择" row on each
        // wheel.
        recvCity = citys.get(0).getId();
        recvArea = districts.get(0).getId();

        // 地址文本改变
        addressTxt = provinces.get(0).getName() + " " + citys.get(0).getName() + " " + districts.get(0).getName();
    }

    /**
     * 初始化省市区选择列表
     */
    private void getInitAreaByParams() {
        // 清空源数据
        provinces.clear();
        // Unlike getInitArea, this clears the lists first so it can be called again from a
        // broadcast, and it leaves addressTxt unchanged.
        citys.clear();
        districts.clear();
        // 省市区数组存储
        for (int i = 0; i < areaArray.length(); i++) {
            try {
                Area a = JSONUtils.fromJson(areaArray.getString(i), Area.class);
                provinces.add(a);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // 获取初始化city和district
        citys.addAll(provinces.get(0).getSubAreas());
        districts.addAll(citys.get(0).getSubAreas());

        // 省市区增加请选择
        Area p = new Area();
        p.setId(0);
        p.setName("请选择");
        p.setpId(0);
        provinces.add(0, p);

        Area cp = new Area();
        cp.setpId(0);
        cp.setName("请选择");
        cp.setId(0);
        citys.add(0, cp);

        Area d = new Area();
        d.setpId(0);
        d.setName("请选择");
        d.setId(0);
        districts.add(0, d);

        // 赋值
        recvProvince = provinces.get(0).getId();
        recvCity = citys.get(0).getId();
        recvArea = districts.get(0).getId();
    }

    /**
     * 根据参数显示省市区
     */
    private void getAreaByParams() {
        // Rebuilds the lists for the ids from a broadcast. Any level whose id is not found keeps
        // only its placeholder row and adds an empty name to addressTxt.
        String pn = "";
        String cn = "";
        String dn = "";
        // 清空源数据
        provinces.clear();
        citys.clear();
        districts.clear();
        // 省市区数组存储
        for (int i = 0; i < areaArray.length(); i++) {
            try {
                Area a = JSONUtils.fromJson(areaArray.getString(i), Area.class);
                provinces.add(a);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // 显示当前的省
        for (Area e : provinces) {
            // Ids are matched before the placeholders are inserted, so only real entries are
            // searched, and the first match wins.
            if (e.getId() == recvProvince) {
                pn = e.getName();
                citys.addAll(e.getSubAreas());
                break;
            }
        }
        // 显示当前的市
        for (Area e : citys) {
            if (e.getId() == recvCity) {
                cn = e.getName();
                districts.addAll(e.getSubAreas());
                break;
            }
        }
        // 查找当前的区
        for (Area e : districts) {
            if (e.getId() == recvArea) {
                dn = e.getName();
                break;
            }
        }
        // 省市区增加请选择
        Area p = new Area();
        // The placeholders go in at index 0 after the search, which moves each real entry one row
        // down in its list.
        p.setId(0);
        p.setName("请选择");
        p.setpId(0);
        provinces.add(0, p);

        Area cp = new Area();
        cp.setpId(0);
        cp.setName("请选择");
        cp.setId(0);
        citys.add(0, cp);

        Area d = new Area();
        d.setpId(0);
        d.setName("请选择");
        d.setId(0);
        districts.add(0, d);
        // 地址文本改变
        addressTxt = pn + " " + cn + " " + dn;
    }

    /**
     * 获取原地址
     */
    private void getArea() {
        // Same lookup as getAreaByParams for the first load, but it appends without clearing and
        // expects empty lists.
        String pn = "";
        String cn = "";
        String dn = "";
        // 省市区数组存储
        for (int i = 0; i < areaArray.length(); i++) {
            try {
                Area a = JSONUtils.fromJson(areaArray.getString(i), Area.class);
                provinces.add(a);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // 显示当前的省
        for (Area e : provinces) {
            if (e.getId() == recvProvince) {
                pn = e.getName();
                citys.addAll(e.getSubAreas());
                break;
            }
        }
        // 显示当前的市
        for (Area e : citys) {
            if (e.getId() == recvCity) {
                cn = e.getName();
                districts.addAll(e.getSubAreas());
                break;
            }
        }
        // 地区
        for (Area e : districts) {
            if (e.getId() == recvArea) {
                dn = e.getName();
                break;
            }
        }
        // 省市区增加请选择
        Area p = new Area();
        p.setId(0);
        p.setName("请选择");
        p.setpId(0);
        provinces.add(0, p);

        Area cp = new Area();
        cp.setpId(0);
        cp.setName("请选择");
        cp.setId(0);
        citys.add(0, cp);

        Area d = new Area();
        d.setpId(0);
        d.setName("请选择");
        d.setId(0);
        districts.add(0, d);
        // 地址文本改变
        addressTxt = pn + " " + cn + " " + dn;
    }

    /**
     * 地区选择器
     */
    private void selectAddress() {
        // Builds a new dialog on every call and binds its wheels to the current lists and recv
        // ids, so the shown selection follows the latest rebuild.
        final Dialog dialog = new AlertDialog.Builder(context).create();
        LinearLayout layout;
        layout = (LinearLayout) inflater.inflate(R.layout.choose_adress_dialog_new, null);
        final TextView cancle = (TextView) layout.findViewById(R.id.choose_address_dialog_cancel);
        final TextView confirm = (TextView) layout.findViewById(R.id.choose_address_dialog_confirm);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row 0 is the placeholder, so an index below 1 means no real province or city was
                // picked.
                if(wva.getSeletedIndex() <1){
                    YDToast.toastShort("请选择省");
                    return;
                }else if(citywva.getSeletedIndex() <1){
                    YDToast.toastShort("请选择市");
                    return;
                }else {
                    // 选择省市区
                    LogApi.DebugLog("test", "getSeletedIndex===" + districtwva.getSeletedIndex());
                    // A district is only required when the city has real districts (size above 1
                    // counts the placeholder) and districts are shown. Otherwise recvArea may be 0
                    // or -1.
                    if(districtwva.getSeletedIndex() <1 && districts.size() > 1 && !noDistrict){
                        YDToast.toastShort("请选择区");
                        return;
                    }
                    // 全局通知
                    Map<String, Object> options = new HashMap<>();
                    // Ids are sent as ints, including 0 or -1 for an unpicked district.
                    options.put("address", addressTxt);
                    options.put("provinceId", recvProvince);
                    options.put("cityId", recvCity);
                    options.put("areaId", recvArea);
                    mWXSDKInstance.fireGlobalEventCallback("refresh_address", options);
                    dialog.dismiss();
                }
            }
        });

        // 省选择
        wva = (WheelViewNew) layout.findViewById(R.id.main_wv);
        // Two blank rows pad the wheel, and onSelected reports indexes that include this padding.
        wva.setOffset(WV_OFFSET);
        wva.setItems(provinces);
        // setItem selects the list entry whose id equals recvProvince; with no match the wheel
        // keeps its default position.
        if (-1 != recvProvince) {
            setItem(wva, provinces, recvProvince);
        }
        wva.setOnWheelViewListener(new WheelViewNew.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // The offset is removed to get the list index: selectedIndex 3 becomes index 1,
                // the first real province after the placeholder.
                getAreaByPId(provinces.get(selectedIndex - WV_OFFSET).getId(), selectedIndex - WV_OFFSET);
            }
        });

        // 市选择
        citywva = (WheelViewNew) layout.findViewById(R.id.main_citywv);
        citywva.setOffset(WV_OFFSET);
        citywva.setItems(citys);
        if (-1 != recvCity) {
            setItem(citywva, citys, recvCity);
        }
        citywva.setOnWheelViewListener(new WheelViewNew.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                getAreaByCId(citys.get(selectedIndex - WV_OFFSET).getId(), selectedIndex - WV_OFFSET);
            }
        });

        // 控制区的显示与隐藏
        View districtContainterView = layout.findViewById(R.id.district_container);
        // Only the district container is hidden; the district wheel is still filled and kept up to
        // date.
        if(noDistrict){
            districtContainterView.setVisibility(View.GONE);
        }

        // 地区选择
        districtwva = (WheelViewNew) layout.findViewById(R.id.main_districtwv);
        districtwva.setOffset(WV_OFFSET);
        districtwva.setItems(districts);
        if (-1 != recvArea) {
            setItem(districtwva, districts, recvArea);
        }
        districtwva.setOnWheelViewListener(new WheelViewNew.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // Skips the update while the district list is empty.
                if (districts.size() < 1) {
                    return;
                }
                getAreaByDId(selectedIndex - WV_OFFSET);
            }
        });

        // show() runs first because the dialog sets its own content when it is first shown;
        // setting the layout afterwards replaces it.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(layout);
        window.setGravity(Gravity.BOTTOM);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        WindowManager.LayoutParams p = window.getAttributes();
        // The dialog fills the screen width and sits at the bottom.
        p.width = dm.widthPixels; // 宽度设置为屏幕
        window.setAttributes(p);
    }

    /**
     * 根据选择变更城市
     *
     * @param pid
     */
    private void getAreaByPId(int pid, int index) {
        // The pid argument is not read; the id is taken from provinces at index. Choosing the
        // placeholder row (index 0) leaves only placeholders in the city and district lists.
        recvProvince = provinces.get(index).getId();
        citys.clear();
        districts.clear();
        if (index != 0) {
            citys.addAll(provinces.get(index).getSubAreas());
        }

        // 省市区增加请选择

        Area cp = new Area();
        cp.setpId(0);
        cp.setName("请选择");
        cp.setId(0);
        citys.add(0, cp);

        citywva.setItems(citys);
        // Both lower wheels go back to their placeholder rows, because the old city and district
        // no longer belong to the new province.
        citywva.setSeletion(0);

        Area d = new Area();
        d.setpId(0);
        d.setName("请选择");
        d.setId(0);
        districts.add(0, d);

        districtwva.setItems(districts);
        districtwva.setSeletion(0);

        recvCity = citys.get(0).getId();
        // 重新赋值recvArea
        if (districts.size() > 0) {
            // The district list holds at least the placeholder here, so recvArea becomes 0 and,
            // for a province named A, addressTxt reads "A 请选择 请选择".
            recvArea = districts.get(0).getId();
            addressTxt = provinces.get(index).getName() + " " + citys.get(0).getName() + " " + districts.get(0).getName();
        } else {
            recvArea = -1;
            addressTxt = provinces.get(index).getName() + " " + citys.get(0).getName();
        }
    }

    /**
     * 根据选择变更地区
     *
     * @param cid
     */
    private void getAreaByCId(int cid, int index) {
        // The cid argument is not read. The province name is taken from the province wheel's
        // selected item, so that wheel must already exist.
        recvCity = citys.get(index).getId();
        districts.clear();
        if (index != 0) {
            districts.addAll(citys.get(index).getSubAreas());
        }

        // 市区增加请选择
        Area d = new Area();
        d.setpId(0);
        d.setName("请选择");
        d.setId(0);
        districts.add(0, d);

        districtwva.setItems(districts);
        districtwva.setSeletion(0);

        // 重新赋值recvArea
        if (districts.size() > 1) {
            // If the city has real districts, recvArea becomes the placeholder id 0 until one is
            // picked; the placeholder name is left out when noDistrict is set.
            recvArea = districts.get(0).getId();
            // 不显示区时地址中不含区名
            addressTxt = wva.getSeletedItem().getName() + " " + citys.get(index).getName() + " " + (noDistrict?"":districts.get(0).getName());
        } else {
            // A city with no districts gets recvArea -1, and the confirm check then lets it
            // through without a district.
            recvArea = -1;
            addressTxt = wva.getSeletedItem().getName() + " " + citys.get(index).getName();
        }
    }

    /**
     * 根据选择变更地区
     */
    private void getAreaByDId(int index) {
        // Names are taken from what the province and city wheels show, so addressTxt always
        // matches the visible selection; picking the placeholder row sets recvArea to 0.
        addressTxt = wva.getSeletedItem().getName() + " " + citywva.getSeletedItem().getName() + " " + districts.get(index).getName();
        Area a = districts.get(index);
        recvArea = a.getId();
    }

    /**
     * 设置选中项
     *
     * @param list
     * @param id
     */
    private void setItem(WheelViewNew wv, ArrayList<Area> list, int id) {
        // Linear scan that selects the first entry with a matching id, using the list index, which
        // includes the placeholder row.
        int size = list.size();
        for (int i = 0; i < size; i++) {
            if (id == list.get(i).getId()) {
                wv.setSeletion(i);
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the analytics session for this page. The null check skips registration if
        // initView has not yet created the broadcast manager.
        MobclickAgent.onResume(this);
        if(localBroadcastManager != null){
            // 注册广播接收器
            localBroadcastManager.registerReceiver(localReceiver, intentFilter);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Matches the registration in onResume, so each receiver registration is undone when the
        // page leaves the foreground.
        if(localBroadcastManager != null){
            // 反注册广播接收器
            localBroadcastManager.unregisterReceiver(localReceiver);
        }
    }

    @Override
    protected void onDestroy() {
        // Only the base teardown runs here; the receiver has already been unregistered in onPause.
        super.onDestroy();
    }
}
