/*
 * Hosts the app's main screen: five bottom tabs, each backed by a fragment that is created on
 * first selection and afterwards shown or hidden inside one transaction built by setChioceItem.
 * onCreate copies the saved login data from preferences into the UserInfoManager singleton, picks
 * the icon set, opens any link or browser URI passed in, loads the area list and subscribes to
 * home-page update events. Later intents, activity results and bus events set the tab-1 flags or
 * refresh the existing fragments, and onResume reloads account data and the cart badge whenever a
 * dealer id is stored. A shake handler chains ring, vibration and an environment dialog, and two
 * back presses within 2 seconds end the process.
 */
package net.bravitec.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.weltetia.jdma.JDMaInterface;
import com.weltetia.jdma.minterface.PvInterfaceParam;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.tencent.qcloud.xiaozhibo.base.TCHttpEngine;
import com.tencent.qcloud.xiaozhibo.base.TCLog;
import com.tencent.qcloud.xiaozhibo.logic.TCIMInitMgr;
import com.tencent.rtmp.TXLiveBase;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Set;

import net.bravitec.EmroApp;
import net.bravitec.event.UpdateHomePageEvent;
import net.bravitec.fragment.CartFragment;
import net.bravitec.fragment.FenleiFragment;
import net.bravitec.fragment.HomeFragment;
import net.bravitec.fragment.MyFragment;
import net.bravitec.fragment.SearchFragment;
import net.bravitec.http.Api;
import net.bravitec.util.DeviceInfoUtils;
import net.bravitec.util.LogApi;
import net.bravitec.util.MsgUtils;
import net.bravitec.util.MyLifecycleHandler;
import net.bravitec.util.PermissionUtils;
import net.bravitec.util.PreferenceUtil;
import net.bravitec.util.RxBus;
import net.bravitec.util.ShowLoading;
import net.bravitec.util.StatusBarUtil;
import net.bravitec.util.StringUtil;
import net.bravitec.util.UserInfoManager;
import net.bravitec.util.YDToast;
import net.bravitec.weex.JumpModule;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so that initViews can point all five bottom tab bars at the single
 * onClick switch.
 */
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {


	protected static final String TAG = "MainActivity";
	private LinearLayout bottom_layout;
	private LinearLayout rootLayout;
	/**
	 * Request codes for the cart and the category screens, handled in onActivityResult; 5201 and
	 * 5202 below come from gotoLogin and gotoSetting.
	 */
	private static final int REQUESTCODE = 520;
	private static final int REQUESTCODE_ZF= 521;

	/**
	 * Each pair holds the highlighted and the plain ("Un") icon of one tab. clearChioce applies
	 * every plain icon and setChioceItem then applies the highlighted one for the chosen tab.
	 * onCreate fills them from bottomIconState before any tab is drawn.
	 */
	private Drawable homeIcon,homeIconUn;
	private Drawable shopIcon,shopIconUn;
	private Drawable searchIcon,searchIconUn;
	private Drawable cartIcon,cartIconUn;
	private Drawable myIcon,myIconUn;

	private LinearLayout bottomLayoutHome;
	private LinearLayout bottomLayoutShop;
	private LinearLayout bottomLayoutSearch;
	private RelativeLayout bottomLayoutCart;
	private LinearLayout bottomLayoutMy;
	private ImageView bottomImgHome;
	private ImageView bottomImgShop;
	private ImageView bottomImgSearch;
	private ImageView bottomImgCart;
	private ImageView bottomImgMy;
	private TextView bottomTxtHome;
	private TextView bottomTxtShop;
	private TextView bottomTxtSearch;
	private TextView bottomTxtCart;
	private TextView bottomTxtMy;
	/**
	 * Each fragment stays null until its tab is first chosen. It is also set back to null after a
	 * restore, so setChioceItem creates a new one and adds it under its tag.
	 */
	private HomeFragment fragmentHome;
	private FenleiFragment fragmentShop;
	private SearchFragment fragmentSearch;
	private CartFragment fragmentCart;
	private MyFragment fragmentMy;
	private FragmentManager fManager;
	/**
	 * Holds the transaction begun by the most recent setChioceItem call; onActivityResult adds
	 * fragments through this same field.
	 */
	private FragmentTransaction transaction;
	public static final int REQUESTCODE_LG = 5201;
	public static final int REQUESTCODE_LG_OUT = 5202;
	/**
	 * Badge over the cart tab; getCartNum shows it with the count, and onResume hides it when no
	 * dealer id is saved.
	 */
	private RelativeLayout mes_layout;
	private TextView mes_text;

	private String userName = "";
	private String password = "";
	/**
	 * One-shot flags: onNewIntent sets the four navigation flags and the REQUESTCODE_LG_OUT result
	 * sets isloginOutFresh. Each is cleared inside the tab-1 branch of setChioceItem as soon as it
	 * has been applied, so a later plain tap on that tab does not repeat it.
	 */
	private boolean isloginOutFresh,isloginInFenLeiFresh,isGoToCollection,isGoToCatergory,isGoToBrand,isGoHistory;
	/**
	 * Read from the intent in onCreate; 1 selects the *_new_year icon drawables and any other
	 * value, including the default 0, selects the plain ones.
	 */
	public int bottomIconState;
	private ZhiChiReceiver receiver;
	/**
	 * Static so it is shared by every instance; true only during the 2-second window after a first
	 * back press, until mHandler clears it.
	 */
	private static boolean isExit;
	private Context context;

	//shake
	private SensorManager mSensorManager;
	private Sensor mAccelerometerSensor;
	/**
	 * Compared with the absolute value of each accelerometer axis (in m/s²). A single axis above
	 * 35 is enough to count as a shake.
	 */
	private static final int THRESHOLD = 35;
	/**
	 * Guards against overlap: set when a shake is detected and cleared only by END_SHAKE, so
	 * readings during the 500 ms sequence start nothing new.
	 */
	private boolean isShake = false;
	/**
	 * Message codes for MySensorHandler. END_SHAKE has the same value as MSG_SET_ALIAS, but the
	 * two go to different handlers, so they never meet.
	 */
	private static final int START_SHAKE = 1000;
	private static final int END_SHAKE = 1001;
	/**
	 * Passed by requestCallPhonePermission to PermissionUtils together with request code 1001.
	 */
	private String[] readPhoneStateVerifyPermissions = {
		Manifest.permission.READ_PHONE_STATE
	};
	/**
	 * The grant callback has an empty body, so a grant triggers no follow-up action here.
	 */
	private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
		@Override
		public void onPermissionGranted(int requestCode) {
		}
	};
	SensorEventListener listener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent sensorEvent) {
			// Only accelerometer events are checked. Example: values x=2, y=40, z=9.8 pass because
			// |40| > 35, while x=20, y=30, z=9.8 do not.
			if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				final float[] values = sensorEvent.values;
				float x = values[0];
				float y = values[1];
				float z = values[2];
				if (Math.abs(x) > THRESHOLD || Math.abs(y) > THRESHOLD || Math.abs(z) > THRESHOLD) {
					// 摇动手机后，再伴随震动提示~~
					if (!isShake) {
						LogApi.DebugLog("test","x==="+x+"===y==="+y+"===z==="+z);
						isShake = true;
						// A short-lived thread posts START_SHAKE, waits 500 ms and posts
						// END_SHAKE. Both messages run on the handler's thread, so the 500 ms gap
						// separates the ring/vibrate step from the dialog.
						new Thread() {
							@Override
							public void run() {
								super.run();
								try {
									mySensorHandler.obtainMessage(START_SHAKE).sendToTarget();
									Thread.sleep(500);
									mySensorHandler.obtainMessage(END_SHAKE).sendToTarget();
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}.start();
					}
				}
			}
		}
		@Override
		public void onAccuracyChanged(Sensor sensor, int i) {

		}
	};

	private MySensorHandler mySensorHandler = new MySensorHandler(this);

	/**
	 * Static handler that reaches the activity through a weak reference resolved once in the
	 * constructor, and runs the two shake steps in order.
	 */
	private static class MySensorHandler extends Handler {
		private WeakReference<MainActivity> mReference;
		private MainActivity mActivity;

		public MySensorHandler(MainActivity activity) {
			mReference = new WeakReference<MainActivity>(activity);
			if (mReference != null) {
				mActivity = mReference.get();
			}
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// Any exception from ring is caught and logged, so vibrate still runs.
				case START_SHAKE:
					try {
						MsgUtils.ring(mActivity);
					} catch (Exception e) {
						e.printStackTrace();
					}
					MsgUtils.vibrate(mActivity);
					break;
				// Clearing isShake here, at the end of the sequence, is what re-enables shake
				// detection; the environment dialog then opens.
				case END_SHAKE:
					mActivity.isShake = false;
					mActivity.showChangeEnvironmentDialog();
					break;
			}
		}
	}

	private SystemBarTintManager mTintManager;//设置状态栏

	//极光推送
	private static final int MSG_SET_ALIAS = 1001;
	/**
	 * Result handler for alias registration. Code 0 is only logged. Code 6002 schedules a retry
	 * through mSetAliasHandler after 1000 * 60 = 60,000 ms, but only when jpushTag is valid and is
	 * neither "user" nor "test_user". Any other code is logged and not retried.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
				case 0:
					LogApi.DebugLog("jpush===", "main===tag===success");
					break;
				case 6002:
					LogApi.DebugLog("jpush===", "main===tag===Failed");
					if (StringUtil.valid(jpushTag) && !jpushTag.equals("user") && !jpushTag.equals("test_user")) {
						// The message is built from mHandler but sent through mSetAliasHandler,
						// which is the handler that processes it as MSG_SET_ALIAS.
						mSetAliasHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, jpushTag), 1000 * 60);
					}
					break;
				default:
					LogApi.DebugLog("jpush===", "main===tag===Failed with errorCode = " + code);
			}
		}
	};

	/**
	 * Registers the string in msg.obj as the push alias with null tags, reporting back to
	 * mAliasCallback. setTag, this handler and the callback together form the retry loop.
	 */
	private final Handler mSetAliasHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_SET_ALIAS:
					LogApi.DebugLog("jpush===", "Set alias in handler.");
					JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
					break;
				default:
					LogApi.DebugLog("jpush===", "Unhandled msg - " + msg.what);
			}
		}
	};
	/**
	 * Last tag passed to setTag; the callback reads it again when it reschedules after a failure.
	 */
	private String jpushTag;
	int temp = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fManager = getSupportFragmentManager();
		context = this;
		// 解决app被系统回收，再重新进入fragment重叠问题
		if (savedInstanceState != null && savedInstanceState.getBoolean("isMainActivityDestroy", false)) {
			fragmentHome = (HomeFragment) fManager.findFragmentByTag("flag_home");
			fragmentShop = (FenleiFragment) fManager.findFragmentByTag("flag_fenlei");
			fragmentSearch = (SearchFragment) fManager.findFragmentByTag("flag_search");
			fragmentCart = (CartFragment) fManager.findFragmentByTag("flag_cart");
			fragmentMy = (MyFragment) fManager.findFragmentByTag("flag_my");
			if (null != fragmentHome) {
				fManager.beginTransaction().remove(fragmentHome).commit();
			}

			if (null != fragmentShop) {
				fManager.beginTransaction().remove(fragmentShop).commit();
			}

			if (null != fragmentSearch) {
				fManager.beginTransaction().remove(fragmentSearch).commit();
			}

			if (null != fragmentCart) {
				fManager.beginTransaction().remove(fragmentCart).commit();
			}

			if (null != fragmentMy) {
				fManager.beginTransaction().remove(fragmentMy).commit();
			}
			fragmentHome = null;
			fragmentShop = null;
			fragmentSearch = null;
			fragmentCart = null;
			fragmentMy = null;
		}
		// The layout must be set before initViews looks up the tab views.
		setContentView(R.layout.activity_emro_main);

		//检测网络
		Intent intent=new Intent();
		intent.setAction("networkStateService");//你定义的service的action
		intent.setPackage(getPackageName());
		startService(intent);

		//从配置中取登录帐号信息
		UserInfoManager.getUserInfoManager().setLogin(PreferenceUtil.getBoolean("isLogin", false));
		UserInfoManager.getUserInfoManager().setUserName(PreferenceUtil.getString("userName", ""));
		UserInfoManager.getUserInfoManager().setDealerId(PreferenceUtil.getString("dealerId", ""));
		UserInfoManager.getUserInfoManager().setDealerName(PreferenceUtil.getString("dealerName", ""));
		UserInfoManager.getUserInfoManager().setCheckStatus(PreferenceUtil.getString("checkStatus", ""));
		UserInfoManager.getUserInfoManager().setPassword(PreferenceUtil.getString("password", ""));
		PreferenceUtil.putBoolean("isFirst", false);

		// Credentials and the icon variant may arrive as intent extras; the credentials are used
		// below to open the login screen.
		userName = getIntent().getStringExtra("user_name");
		password = getIntent().getStringExtra("password");
		bottomIconState = getIntent().getIntExtra("bottomIconState", 0);

		// bravitec: 开头的链接交给 JumpModule 处理，其余链接用网页打开
		String link = getIntent().getStringExtra("link");
		// A missing or invalid link is skipped entirely.
		if (StringUtil.valid(link)) {
			if (link.startsWith("bravitec:")) {
				JumpModule.nativeStartActivityByCode(link);
			} else {
				Intent webIntent = new Intent(this, CommonWebActivity.class);
				webIntent.putExtra("url", link);
				startActivity(webIntent);
			}
		}

		LogApi.DebugLog("test", "bottomIconState===" + bottomIconState);
		// The icons must be loaded before initViews, because initViews calls setChioceItem(0),
		// which applies homeIcon and every plain icon at once.
		if (bottomIconState == 1) {
			homeIcon = getResources().getDrawable(R.drawable.bottom_home_new_year);
			shopIcon = getResources().getDrawable(R.drawable.bottom_shop_new_year);
			searchIcon = getResources().getDrawable(R.drawable.bottom_search_new_year);
			cartIcon = getResources().getDrawable(R.drawable.bottom_cart_new_year);
			myIcon = getResources().getDrawable(R.drawable.bottom_man_new_year);

			homeIconUn = getResources().getDrawable(R.drawable.bottom_home_un_new_year);
			shopIconUn = getResources().getDrawable(R.drawable.bottom_shop_un_new_year);
			searchIconUn = getResources().getDrawable(R.drawable.bottom_search_un_new_year);
			cartIconUn = getResources().getDrawable(R.drawable.bottom_cart_un_new_year);
			myIconUn = getResources().getDrawable(R.drawable.bottom_man_un_new_year);
		} else {
			homeIcon = getResources().getDrawable(R.drawable.bottom_home);
			shopIcon = getResources().getDrawable(R.drawable.bottom_shop);
			searchIcon = getResources().getDrawable(R.drawable.bottom_search);
			cartIcon = getResources().getDrawable(R.drawable.bottom_cart);
			myIcon = getResources().getDrawable(R.drawable.bottom_man);

			homeIconUn = getResources().getDrawable(R.drawable.bottom_home_un);
			shopIconUn = getResources().getDrawable(R.drawable.bottom_shop_un);
			searchIconUn = getResources().getDrawable(R.drawable.bottom_search_un);
			cartIconUn = getResources().getDrawable(R.drawable.bottom_cart_un);
			myIconUn = getResources().getDrawable(R.drawable.bottom_man_un);
		}
		initViews();

		// Fills the static areaArray before anything else uses it.
		ReadArea();

		// Opens LoginActivity with the passed credentials only when both are valid and nobody is
		// logged in yet.
		if (StringUtil.valid(userName, true) && StringUtil.valid(password, true)) {
			if (!UserInfoManager.getUserInfoManager().isLogin()) {
				Intent intentLogin = new Intent(MainActivity.this, LoginActivity.class);
				intentLogin.putExtra("user_name", userName);
				intentLogin.putExtra("password", password);
				startActivity(intentLogin);
			}
		}

		StatusBarUtil.fullScreen(this);

		registerRxBus();

		//处理浏览器的跳转
		browserJumpApp(getIntent());
		//直播
		initLive();
	}

	/**
	 * Sets up the live-streaming components: IM initialisation, a log listener for the live base,
	 * and the HTTP engine, all using the application context.
	 */
	void  initLive(){
		//直播工程代码在此处初始化
		//im 初始化
		TCIMInitMgr.init(getApplicationContext());
		TXLiveBase.getInstance().listener = new TCLog(getApplicationContext());
		TCHttpEngine.getInstance().initContext(getApplicationContext());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		//如果从收藏入口进入则切换为tab1
		isGoToCollection=false;
		// Maps the "from" extra to a tab. "collection", "category", "brand" and "history_buy" set
		// their flag and open tab 1. "face_price" opens tab 2 and "personal_center" opens tab 4.
		// "personal_center_logout" opens tab 4 and then logs out. A missing or unknown value opens
		// tab 0. browserJumpApp runs afterwards in every case.
		if (StringUtil.valid(intent.getStringExtra("from"), true) && intent.getStringExtra("from").equals("collection")) {
			isGoToCollection = true;
			setChioceItem(1);
		} else if (StringUtil.valid(intent.getStringExtra("from"), true) && intent.getStringExtra("from").equals("category")){
			isGoToCatergory = true;
			setChioceItem(1);
		} else if (StringUtil.valid(intent.getStringExtra("from"), true) && intent.getStringExtra("from").equals("brand")) {
			isGoToBrand = true;
			setChioceItem(1);
		} else if (StringUtil.valid(intent.getStringExtra("from"), true) && intent.getStringExtra("from").equals("history_buy")) {
			isGoHistory = true;
			setChioceItem(1);
		} else if (StringUtil.valid(intent.getStringExtra("from"), true) && intent.getStringExtra("from").equals("face_price")) {
			setChioceItem(2);
		} else if (StringUtil.valid(intent.getStringExtra("from"), true) && intent.getStringExtra("from").equals("personal_center")) {
			setChioceItem(4);
		} else if (StringUtil.valid(intent.getStringExtra("from"), true) && intent.getStringExtra("from").equals("personal_center_logout")) {
			setChioceItem(4);
			loginOut();
		} else {
			setChioceItem(0);
		}

		browserJumpApp(intent);
	}

	/**
	 * Handles URIs that carry a sellerGoodsId query parameter. For a data URI ending in
	 * ?sellerGoodsId=123 it opens GoodsDetailActivity with "123", but only if checkLogin passes.
	 * Intents without data are ignored.
	 */
	private void browserJumpApp(Intent intent) {
		if (intent != null) {
			Uri data = intent.getData();
			if (data != null) {
				String sellerGoodsId = data.getQueryParameter("sellerGoodsId");
				if (StringUtil.valid(sellerGoodsId) && checkLogin()) {
					Intent intentGoodsDetail = new Intent(this, GoodsDetailActivity.class);
					intentGoodsDetail.putExtra("sellerGoodsId", sellerGoodsId);
					startActivity(intentGoodsDetail);
				}
			}
		}
	}

	/**
	 * Returns true only when a user is logged in and the check status equals "1". A logged-in user
	 * with any other status is sent to AuthResultActivity, a logged-out user to LoginActivity, and
	 * both cases return false. NEW_TASK lets the activity be started through the stored context.
	 */
	public boolean checkLogin() {
		if (UserInfoManager.getUserInfoManager().isLogin()) {
			if (UserInfoManager.getUserInfoManager().getCheckStatus().equals("1")) {
				return true;
			} else {
				Intent intentPendingAuth = new Intent(context,AuthResultActivity.class);
				intentPendingAuth.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intentPendingAuth);
				return false;
			}
		} else {
			Intent intentLogin = new Intent(context,LoginActivity.class);
			intentLogin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intentLogin);
			return false;
		}
	}

	/**
	 * The dialog is shown first and its window content set afterwards; the inflated layout
	 * replaces the window content, with a transparent background so only the layout is visible.
	 */
	private void showChangeEnvironmentDialog() {
		final Dialog changeEnvironmentDialog = new Dialog(context);

		changeEnvironmentDialog.show();
		LinearLayout root = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.environment_change_layout, null);

		TextView test = (TextView) root.findViewById(R.id.test);
		TextView pre = (TextView) root.findViewById(R.id.pre);
		TextView product = (TextView) root.findViewById(R.id.product);

		Window dlgWindow = changeEnvironmentDialog.getWindow();
		dlgWindow.setContentView(root);
		dlgWindow.setBackgroundDrawableResource(android.R.color.transparent);
	}

	/**
	 * Wipes stored preferences and the in-memory user data, then finishes and terminates the
	 * process so the next launch starts from empty state.
	 */
	private void restartApp() {
		PreferenceUtil.clear();
		UserInfoManager.getUserInfoManager().clearData();

		finish();
		System.exit(0);
	}

	private void requestCallPhonePermission() {
		PermissionUtils.requestMultiPermissions(this, mPermissionGrant,
				readPhoneStateVerifyPermissions, 1001);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, mPermissionGrant);
		if (fragmentHome != null) fragmentHome.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Main-thread handler used only for the delayed logout broadcast in verifyLogin.
	 */
	private Handler handler = new Handler();

	/**
	 * 登录验证
	 * @param loginName
	 * @param loginPwd
	 */
	private void verifyLogin (final String loginName, final String loginPwd) {
		// Code 0 leaves everything as it is. Any other code clears the stored and in-memory login
		// and, 2000 ms later, broadcasts Login_Action with login_type "loginOut" locally. A reply
		// without "code", a JSON parse error or a network failure changes nothing.
		Api api = new Api(MainActivity.this, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogApi.DebugLog("test","responseInfo = "+responseInfo.result);
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					if (json.has("code")) {
						if (json.getInt("code") == 0) {

						} else {
							PreferenceUtil.clear();
							UserInfoManager.getUserInfoManager().clearData();
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									LocalBroadcastManager homeManager = LocalBroadcastManager.getInstance(MainActivity.this);
									Intent intent = new Intent("Login_Action");
									intent.putExtra("login_type", "loginOut");
									homeManager.sendBroadcast(intent);
								}
							}, 2000);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {

			}
		});
		// Values that StringUtil.valid rejects are sent as "@" instead.
		api.saas_login(StringUtil.valid(loginName,true) ? loginName : "@",StringUtil.valid(loginPwd,true) ? loginPwd : "@");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 保存标记
		outState.putBoolean("isMainActivityDestroy", true);
	}

	/**
	 * loginOutForGift runs first because it reads the dealer id from UserInfoManager, which
	 * clearData wipes. Push delivery stops, and the local Login_Action broadcast tells listeners
	 * that the user has logged out.
	 */
	private void loginOut() {
		loginOutForGift();
		PreferenceUtil.clear();
		JPushInterface.stopPush(this);
		UserInfoManager.getUserInfoManager().clearData();
		LocalBroadcastManager homeManager = LocalBroadcastManager.getInstance(MainActivity.this);
		Intent intent = new Intent("Login_Action");
		intent.putExtra("login_type", "loginOut");
		homeManager.sendBroadcast(intent);
	}

	/**
	 * Tells the server about the logout for the current dealer id; the success and failure replies
	 * are only logged.
	 */
	public void loginOutForGift() {
		Api api = new Api(MainActivity.this, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogApi.DebugLog("test","loginOutForGift===responseInfo==="+responseInfo.result);
			}
			@Override
			public void onFailure(HttpException e, String s) {
				LogApi.DebugLog("test","======loginOutForGift===== " + s);
			}
		});
		api.loginOutForGift(UserInfoManager.getUserInfoManager().getDealerId());


	}

	//城市信息json，存放在全局变量里
	public static JSONArray areaArray;
	/**
	 * Reads assets/area.json into a buffer sized by available(), decodes it as UTF-8 and parses it
	 * into the static areaArray. On an I/O or JSON error the exception is logged and areaArray
	 * keeps its previous value, which is null if nothing was loaded before.
	 */
	private void ReadArea()  {
		try {
			InputStream is = getAssets().open("area.json");
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			String json = new String(buffer, "utf-8");
			areaArray = new JSONArray(json);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * An empty tag only shows a toast and stops. Otherwise the tag is stored for retries and alias
	 * registration starts at once through mSetAliasHandler.
	 */
	private void setTag(String tag) {
		LogApi.DebugLog("jpush===", "main===tag===" + tag);
		jpushTag = tag;

		// 检查 tag 的有效性
		if (TextUtils.isEmpty(tag)) {
			YDToast.toastShort("推送标签为空");
			return;
		}

		mSetAliasHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, tag));

	}

	/**
	 * Looks up every tab view and the cart badge, routes all five tab bars to onClick and opens
	 * tab 0. It therefore needs setContentView and the icon drawables in place first.
	 */
	private void initViews() {

		rootLayout=(LinearLayout) findViewById(R.id.main_root_layout);
		bottomImgHome = (ImageView) findViewById(R.id.bottom_img_home);
		bottomImgShop = (ImageView) findViewById(R.id.bottom_img_shop);
		bottomImgSearch = (ImageView) findViewById(R.id.bottom_img_search);
		bottomImgCart = (ImageView) findViewById(R.id.bottom_img_cart);
		mes_layout = (RelativeLayout) findViewById(R.id.mes_layout);
		mes_text = (TextView) findViewById(R.id.mes_text);
		bottomImgMy = (ImageView) findViewById(R.id.bottom_img_my);

		bottomTxtHome = (TextView) findViewById(R.id.bottom_txt_home);
		bottomTxtShop = (TextView) findViewById(R.id.bottom_txt_shop);
		bottomTxtSearch = (TextView) findViewById(R.id.bottom_txt_search);
		bottomTxtCart = (TextView) findViewById(R.id.bottom_txt_cart);
		bottomTxtMy = (TextView) findViewById(R.id.bottom_txt_my);

		bottomLayoutHome = (LinearLayout) findViewById(R.id.bottom_layout_home);
		bottomLayoutShop = (LinearLayout) findViewById(R.id.bottom_layout_shop);
		bottomLayoutSearch = (LinearLayout) findViewById(R.id.bottom_layout_search);
		bottomLayoutCart = (RelativeLayout) findViewById(R.id.bottom_layout_cart);
		bottomLayoutMy = (LinearLayout) findViewById(R.id.bottom_layout_my);

		bottomLayoutHome.setOnClickListener(this);
		bottomLayoutShop.setOnClickListener(this);
		bottomLayoutSearch.setOnClickListener(this);
		bottomLayoutCart.setOnClickListener(this);
		bottomLayoutMy.setOnClickListener(this);
		setChioceItem(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bottom_layout_home:
				setChioceItem(0);
				break;
			case R.id.bottom_layout_shop:
				setChioceItem(1);
				break;
			case R.id.bottom_layout_search:
				setChioceItem(2);
				break;
			case R.id.bottom_layout_cart:
				setChioceItem(3);
				break;
			case R.id.bottom_layout_my:
				setChioceItem(4);
				break;
		}

	}

	/**
	 * Index most recently passed to setChioceItem, kept even when the network check redirects to
	 * 0.
	 */
	private int position = 0;
	/**
	 * Begins one transaction that hides every existing fragment and resets all tabs to gray, then
	 * highlights the chosen tab. A first visit adds a new fragment under the same tag onCreate
	 * searches for; later visits show the fragment and call tabSwitch, except for search.
	 * commitAllowingStateLoss lets the call run from onNewIntent or onActivityResult even after
	 * the state has been saved.
	 */
	private void setChioceItem(int index) {
		position  = index;
		transaction = fManager.beginTransaction();
		hideFragments(transaction);
		clearChioce();
		switch (index) {
			case 0:
				bottomImgHome.setImageDrawable(homeIcon);
				bottomTxtHome.setTextColor(getResources().getColor(R.color.color_bottom_red));
				if (fragmentHome == null) {
					fragmentHome = new HomeFragment();
					transaction.add(R.id.content, fragmentHome, "flag_home");
				} else {
					transaction.show(fragmentHome);
					fragmentHome.tabSwitch();
				}


				break;
			case 1:
				// Tabs 1 to 4 need a network. Without one, a toast appears, the call recurses with
				// index 0 and returns before committing, so only the home transaction takes
				// effect. Example: tapping the cart while offline ends on home.
				if (!checkNetworkState()) {
					Toast.makeText(MainActivity.this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
					setChioceItem(0);
					return;
				}
				bottomImgShop.setImageDrawable(shopIcon);
				bottomTxtShop.setTextColor(getResources().getColor(R.color.color_bottom_red));

				// For a new fragment the tab position is set before the fragment is added.
				// collection selects tab 2 and refreshes the collection, category 0, brand 1 and
				// history 3.
				if (fragmentShop == null) {
					fragmentShop = new FenleiFragment();
					if (isGoToCollection) {
						isGoToCollection = false;
						fragmentShop.setTabPosition(2);
						fragmentShop.collectionUpdate();
					}

					if (isGoToCatergory) {
						isGoToCatergory = false;
						fragmentShop.setTabPosition(0);
						fragmentShop.showCollection(0);
					}

					if (isGoToBrand) {
						isGoToBrand = false;
						fragmentShop.setTabPosition(1);
						fragmentShop.showCollection(1);
					}

					if (isGoHistory) {
						isGoHistory = false;
						fragmentShop.setTabPosition(3);
						fragmentShop.showCollection(3);
					}
					transaction.add(R.id.content, fragmentShop, "flag_fenlei");
				} else {
					// An existing fragment is switched with showCollection instead. Here
					// isloginOutFresh also reloads the page and resets it to tab 0 after a logout.
					transaction.show(fragmentShop);
					fragmentShop.tabSwitch();
					if (isGoToCollection) {
						isGoToCollection = false;
						fragmentShop.showCollection(2);
						fragmentShop.collectionUpdate();
					}

					if (isGoToCatergory) {
						isGoToCatergory = false;
						fragmentShop.setTabPosition(0);
						fragmentShop.showCollection(0);
					}

					if (isGoToBrand) {
						isGoToBrand = false;
						fragmentShop.setTabPosition(1);
						fragmentShop.showCollection(1);
					}

					if (isGoHistory) {
						isGoHistory = false;
						fragmentShop.setTabPosition(3);
						fragmentShop.showCollection(3);
					}

					if (isloginOutFresh) {
						isloginOutFresh = false;
						fragmentShop.loadWeexRefresh();
						fragmentShop.setTabPosition(0);
					}
				}
				break;
			case 2:
				if (!checkNetworkState()) {
					Toast.makeText(MainActivity.this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
					setChioceItem(0);
					return;
				}
				bottomImgSearch.setImageDrawable(searchIcon);
				bottomTxtSearch.setTextColor(getResources().getColor(R.color.color_bottom_red));
				if (fragmentSearch == null) {
					fragmentSearch = new SearchFragment();
					transaction.add(R.id.content, fragmentSearch, "flag_search");
				} else {
					transaction.show(fragmentSearch);
				}
				break;
			case 3:
				if (!checkNetworkState()) {
					Toast.makeText(MainActivity.this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
					setChioceItem(0);
					return;
				}
				bottomImgCart.setImageDrawable(cartIcon);
				bottomTxtCart.setTextColor(getResources().getColor(R.color.color_bottom_red));
				if (fragmentCart == null) {
					fragmentCart = new CartFragment();
					transaction.add(R.id.content, fragmentCart, "flag_cart");
				} else {
					transaction.show(fragmentCart);
					fragmentCart.tabSwitch();
				}
				break;
			case 4:
				if (!checkNetworkState()) {
					Toast.makeText(MainActivity.this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
					setChioceItem(0);
					return;
				}
				bottomImgMy.setImageDrawable(myIcon);
				bottomTxtMy.setTextColor(getResources().getColor(R.color.color_bottom_red));
				if (fragmentMy == null) {
					fragmentMy = new MyFragment();
					transaction.add(R.id.content, fragmentMy, "flag_my");
				} else {
					transaction.show(fragmentMy);
					fragmentMy.tabSwitch();
				}
				break;

			default:
				break;
		}

		transaction.commitAllowingStateLoss();
	}

	/**
	 * Hides only the fragments created so far; null entries are skipped.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (fragmentHome != null) {
			transaction.hide(fragmentHome);
		}
		if (fragmentShop != null) {
			transaction.hide(fragmentShop);
		}
		if (fragmentSearch != null) {
			transaction.hide(fragmentSearch);
		}
		if (fragmentCart != null) {
			transaction.hide(fragmentCart);
		}
		if (fragmentMy != null) {
			transaction.hide(fragmentMy);
		}
	}

	/**
	 * Puts every tab back into its unselected state, with the plain icon and gray text, so that
	 * exactly one tab ends up highlighted.
	 */
	private void clearChioce() {

		bottomImgHome.setImageDrawable(homeIconUn);
		bottomImgShop.setImageDrawable(shopIconUn);
		bottomImgSearch.setImageDrawable(searchIconUn);
		bottomImgCart.setImageDrawable(cartIconUn);
		bottomImgMy.setImageDrawable(myIconUn);

		bottomTxtHome.setTextColor(getResources().getColor(R.color.color_gray_home));
		bottomTxtShop.setTextColor(getResources().getColor(R.color.color_gray_home));
		bottomTxtSearch.setTextColor(getResources().getColor(R.color.color_gray_home));
		bottomTxtCart.setTextColor(getResources().getColor(R.color.color_gray_home));
		bottomTxtMy.setTextColor(getResources().getColor(R.color.color_gray_home));
	}


	/**
	 * 跳转到登录页面
	 */
	public void gotoLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, REQUESTCODE_LG);
	}

	/**
	 * 跳转到设置界面
	 */
	public void gotoSetting(){
		// The result comes back under REQUESTCODE_LG_OUT, where RESULT_OK is treated as a
		// completed logout.
		Intent intent = new Intent(this, SettingActivity.class);
		startActivityForResult(intent,REQUESTCODE_LG_OUT);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		ShowLoading.dismiss();
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return false;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Any message here clears isExit, ending the double-press window. It also serves as the
	 * message factory in setTag and the alias callback.
	 */
	Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			isExit=false;
		}
	};
	/**
	 * The first back press sets isExit, shows a toast and schedules the reset 2000 ms later. A
	 * second press before that stops the network service, finishes and ends the process. Example:
	 * presses at 0 s and 1.5 s exit; presses at 0 s and 2.5 s only show the toast again.
	 */
	private void exit() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
			mHandler.sendEmptyMessageDelayed(0,2000);
		} else {
			Intent intent=new Intent();
			intent.setAction("networkStateService");//你定义的service的action
			intent.setPackage("net.bravitec.activity");
			stopService(intent);
			finish();
			System.exit(0);
		}
	}

	//显示在线客服小红点
	public boolean isShowConsumerServiceImg=false;

	/**
	 * Unregisters the receiver if one was set and drops every RxBus subscription, including the
	 * one made in registerRxBus.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if(receiver!=null){
			unregisterReceiver(receiver);
		}

		RxBus.getInstance().unregisterAll();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);


		// Acts only when the result carries a non-empty "result" extra. Even the logout case,
		// which checks resultCode, still requires that extra.
		if(data!=null&&data.getExtras()!=null&&StringUtil.valid(data.getExtras().getString("result"), true)){
			String result=data.getExtras().getString("result");
			LogApi.DebugLog("test", "result==="+result);
			switch (requestCode) {
				// "ok" after login refreshes the home page, the shop collection and the cart, but
				// only for fragments that already exist.
				case REQUESTCODE_LG:// 登录成功
					if("ok".equals(result)){
						//刷新当前首页
						LogApi.DebugLog("test", "OK");
						if(fragmentHome!=null) fragmentHome.loadWeexRefresh();
						if(fragmentShop!=null){
							fragmentShop.collectionLoginUpdate();
						}
						if(fragmentCart!=null) fragmentCart.loadWeexRefresh();
					}
					break;
				// "ok" adds a new cart fragment under flag_cart through the transaction field; any
				// other result returns to tab 0.
				case REQUESTCODE:
					if("ok".equals(result)){
						// 打开购物车
						fragmentCart = new CartFragment();
						transaction.add(R.id.content, fragmentCart,"flag_cart");
						transaction.commitAllowingStateLoss();
					}else{
						setChioceItem(0);
					}
					break;
				// "ok" shows the existing category fragment or adds a new one; any other result
				// returns to tab 0.
				case REQUESTCODE_ZF:
					if("ok".equals(result)){
						if (fragmentShop == null) {
							fragmentShop = new FenleiFragment();
							transaction.add(R.id.content, fragmentShop,"flag_my");
						} else {
							transaction.show(fragmentShop);
						}
						transaction.commitAllowingStateLoss();
					}else{
						setChioceItem(0);
					}
					break;

				// A successful logout returns to home and refreshes home and cart. It also sets
				// isloginOutFresh so that the next visit to tab 1 reloads the page and resets it
				// to tab 0.
				case REQUESTCODE_LG_OUT:
					if(resultCode == RESULT_OK){
						setChioceItem(0);
						//刷新当前首页
						if(fragmentHome!=null) fragmentHome.loadWeexRefresh();
						if(fragmentCart!=null) fragmentCart.loadWeexRefresh();
						isloginOutFresh = true;
						YDToast.toastShort("退出成功");
					}
					break;
			}
		}
	}

	/**
	 * Each UpdateHomePageEvent makes My re-check the login state and runs the same refresh as a
	 * successful login. The subscription is not kept; onDestroy releases it through unregisterAll.
	 */
	@SuppressLint("CheckResult")
	private void registerRxBus () {
		RxBus.getInstance().register(UpdateHomePageEvent.class).subscribe(new Consumer<UpdateHomePageEvent>() {
			@Override
			public void accept(@io.reactivex.annotations.NonNull UpdateHomePageEvent updateHomePageEvent) throws Exception {
				if (null != fragmentMy) {
					fragmentMy.isLogin();
				}

				//刷新当前首页
				if(fragmentHome!=null) fragmentHome.loadWeexRefresh();
				if(fragmentShop!=null){
					fragmentShop.collectionLoginUpdate();
				}
				if(fragmentCart!=null) fragmentCart.loadWeexRefresh();
			}
		});
	}

	/**
	 * On every resume, analytics are notified and the cart badge and account data are reloaded
	 * when a dealer id is saved; otherwise the badge is hidden. A page-view record is then sent
	 * with the device id as pin.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		LogApi.DebugLog("test", "Main_onResume");
		if (StringUtil.valid(PreferenceUtil.getString("dealerId", ""))) {
			getCartNum();
		} else {
			mes_layout.setVisibility(View.GONE);
		}

		//Mpi
		PvInterfaceParam pvInterfaceParam =new PvInterfaceParam();
		pvInterfaceParam.page_id = "MainActivity";
		pvInterfaceParam.page_name="MainActivity";
		pvInterfaceParam.pin = DeviceInfoUtils.getDeviceId(context);
		JDMaInterface.sendPvData(context, EmroApp.maInitCommonInfo, pvInterfaceParam);
	}

	/**
	 * On code 0 the badge shows cartNum: 5 shows "5", 120 shows "99+", and 0 or less hides it. The
	 * count is stored in every case. The account fields read with getString are required; a
	 * missing one throws JSONException and skips every write after it. The staff fields fall back
	 * to "" and couponNum to 0. Finally the singleton gets the new dealer name and check status,
	 * which checkLogin reads.
	 */
	public void getCartNum() {
		Api api = new Api(MainActivity.this, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogApi.DebugLog("test","responseInfo_my = "+responseInfo.result);
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					if (json.has("code")) {
						if (json.getInt("code") == 0) {
							JSONObject data = json.getJSONObject("data");
							int cartNum = data.getInt("cartNum");
							if (cartNum > 0) {
								mes_layout.setVisibility(View.VISIBLE);
								mes_text.setText(cartNum + "");
								if (cartNum > 99) {
									mes_text.setText("99+");
								}

								//保存购物车数量
								PreferenceUtil.putInt("cartNum", cartNum);
							} else {
								mes_layout.setVisibility(View.GONE);
								//保存购物车数量
								PreferenceUtil.putInt("cartNum", 0);
							}
							PreferenceUtil.putString("checkStatus", data.getString("checkStatus"));
							PreferenceUtil.putString("dealerName", data.getString("dealerName"));
							PreferenceUtil.putString("score", data.getString("score"));
							PreferenceUtil.putString("cash", data.getString("cash"));
							PreferenceUtil.putString("balance", data.getString("balance"));
							PreferenceUtil.putString("bean", data.getString("bean"));
							PreferenceUtil.putString("staffName", data.optString("staffName"));
							PreferenceUtil.putString("qq", data.optString("qq"));
							PreferenceUtil.putString("staffMobile", data.optString("staffMobile"));
							if (data.has("checkFailReason") && StringUtil.valid(data.getString("checkFailReason"), true)) {
								PreferenceUtil.putString("checkFailReason", data.getString("checkFailReason"));
							}

							if (data.has("couponNum"))
								PreferenceUtil.putInt("couponNum", data.getInt("couponNum"));
							else
								PreferenceUtil.putInt("couponNum", 0);

							//保存登录信息
							UserInfoManager.getUserInfoManager().setDealerName(data.getString("dealerName"));
							UserInfoManager.getUserInfoManager().setCheckStatus(data.getString("checkStatus"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();

				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				LogApi.DebugLog("test","======myinfo===== " + s);
			}
		});
		api.getUserInfo(PreferenceUtil.getString("dealerId", ""));
	}

	/**
	 * The shake listener is unregistered only when a sensor manager has been set. The analytics
	 * pause mirrors the resume call.
	 */
	@Override
	protected void onPause() {
		if(mSensorManager!=null){
			mSensorManager.unregisterListener(listener);
		}
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 判断是联网状态
	 *
	 * @return boolean
	 */
	protected boolean checkNetworkState() {
		// True only when an active network exists and reports itself available; false when there
		// is no active network.
		boolean flag = false;
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager.getActiveNetworkInfo() != null) {
			flag = manager.getActiveNetworkInfo().isAvailable();
		}
		return flag;
	}


	/**
	 * 智齿信息的广播类
	 */
	public class ZhiChiReceiver extends BroadcastReceiver {
		/**
		 * Reacts only while the app is in the foreground or visible. It reads noReadCount (0 if
		 * absent) and content, asks the home fragment to fetch the group id, rings and vibrates
		 * when isShowConsumerServiceImg is true, and logs the message. A failure in ring does not
		 * stop the vibration.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {

			if(MyLifecycleHandler.isApplicationInForeground() || MyLifecycleHandler.isApplicationVisible()){
				int noReadNum  = intent.getIntExtra("noReadCount", 0);
				String content = intent.getStringExtra("content");

				fragmentHome.getZhiChiGroupId();

				if(isShowConsumerServiceImg){
					try {
						MsgUtils.ring(context);
					} catch (Exception e) {
						e.printStackTrace();
					}
					MsgUtils.vibrate(context);
				}

				LogApi.DebugLog("test_msg", "===新消息内容:"+content+"===noReadNum==="+noReadNum);
			}
		}
	}

}
