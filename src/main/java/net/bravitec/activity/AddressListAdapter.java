/*
 * Binds a list of AddressItem objects to rows that show the consignee, phone and full address.
 * Each row's "default" and "edit" icons share one listener that holds that row's item. The default
 * action calls the address service on a background thread, posts the result back to the UI thread,
 * and then asks the host to reload. The host Activity must be an AddressMananerActivity, because
 * getView and the listener both cast mActivity to it.
 */
package net.bravitec.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.bravitec.model.AddressItem;
import net.bravitec.service.AddressServiceI;
import net.bravitec.service.impl.AddressServiceImpl;
import net.bravitec.util.LogApi;
import net.bravitec.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地址列表适配器
 * 
 */
public class AddressListAdapter extends BaseAdapter {

	private List<AddressItem> beans;// 地址列表
	private final Activity mActivity;// 上下文环境
	private AddressServiceI addressServiceI = null;// 地址服务

	/**
	 * 构造函数
	 * 
	 * @param activity
	 *            上下文
	 * @param bean
	 *            列表数据
	 */
	public AddressListAdapter(Activity activity/*当前页面*/, List<AddressItem> bean/*地址列表*/) {
		super();
		this.beans = bean;
		this.mActivity = activity;
		this.addressServiceI = new AddressServiceImpl();
	}

	public void setAddressList(List<AddressItem> bean) {
		// Only the backing list is replaced here; the rows refresh only when notifyDataSetChanged
		// is called.
		this.beans = bean;
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	/**
	 * 获得index位置上的数据
	 */
	@Override
	public Object getItem(int index) {
		return this.beans.get(index);
	}

	/**
	 * 获得项的id
	 */
	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0, so row ids cannot tell items apart.
		return 0;
	}

	/**
	 * 获取单个项视图
	 */
	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		// A recycled view is reused as it is; only a null view inflates a new row.
		if (view == null) {
			LayoutInflater inflater = LayoutInflater.from(mActivity);
			view = inflater.inflate(R.layout.item_address_list, null);
		}

		final AddressItem itemBean = beans.get(position);
		TextView tv_name_telphone = (TextView) view.findViewById(R.id.item_name_telphone);
		tv_name_telphone.setText(itemBean.getConsignName()+"     "+itemBean.getMobile());
		TextView tv_address = (TextView) view.findViewById(R.id.item_address);
		tv_address.setText(itemBean.getAddressPre() + itemBean.getAddress());
		// A new listener is created on every bind, so a recycled row always acts on the item it
		// currently shows.
		AddressListener adressListener = new AddressListener(itemBean);
		ImageView iv_default = (ImageView) view.findViewById(R.id.iv_default_address);
		ImageView iv_edit = (ImageView) view.findViewById(R.id.iv_edit_address);
		iv_default.setOnClickListener(adressListener);
		iv_edit.setOnClickListener(adressListener);
		// Each time a row with isDefault "1" is bound, it is passed to setAi_choose, so the host
		// ends up with the last default row it bound.
		if (itemBean.getIsDefault().equals("1")) {
			iv_default.setImageResource(R.drawable.iv_default_selected);
			((AddressMananerActivity) mActivity).setAi_choose(itemBean);
		} else {
			iv_default.setImageResource(R.drawable.iv_default_address);
		}
		return view;
	}

	private class AddressListener implements View.OnClickListener {

		private final AddressItem itemBean;

		public AddressListener(AddressItem itemBean) {
			this.itemBean = itemBean;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_default_address:
				// The request sends the item's id and buyerId, both as strings.
				final Map map = new HashMap();
				map.put("id", itemBean.getId() + "");
				LogApi.DebugLog("test", "" + itemBean.getId());
				map.put("buyerId", itemBean.getBuyerId() + "");
				LogApi.DebugLog("test", "" + itemBean.getBuyerId());
				// The request runs off the UI thread, and its reply is handled back on it.
				new Thread(new Runnable() {
					@Override
					public void run() {
						final String result = addressServiceI.setDefault(map);
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// A result that StringUtil.valid rejects shows the failure toast
								// and returns before reLoadAddress runs.
								if (!StringUtil.valid(result)) {
									Toast.makeText(mActivity, "设置默认失败", Toast.LENGTH_SHORT).show();
									return;
								}
								try {
									JSONObject jsonObject = new JSONObject(result);
									if (jsonObject.has("code") && 0 == jsonObject.getInt("code")) {
										// The local item is marked default only when the reply has
										// "code" 0; reLoadAddress then runs whatever the code was.
										itemBean.setIsDefault("1");
										Toast.makeText(mActivity, "已经设置为默认", Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(mActivity, "设置为默认失败", Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
								}
								((AddressMananerActivity) mActivity).reLoadAddress();
							}
						});
					}
				}).start();
				break;
			case R.id.iv_edit_address:

				Intent intent = new Intent(mActivity, AddressEditActivity.class);
				// The item is passed to AddressEditActivity as the "data" extra.
				intent.putExtra("data", itemBean);
				mActivity.startActivity(intent);
				break;
			default:
				break;
			}
		}

	}

}
