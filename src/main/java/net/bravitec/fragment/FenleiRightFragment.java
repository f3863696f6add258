/*
 * Builds the right-hand panel of a category page from two lists that setFenleiTwos and
 * setAllBrands must supply before the view is created. The panel has one grid of all brands plus,
 * for each second-level category, a titled grid of its third-level categories. A tap opens a shop
 * list filtered by brandId or by categoryId, with the other extra left empty. When isSearch is
 * true the search list opens at once. Otherwise the tap first needs a saved login and a
 * checkStatus other than "0", "2" or "3", and if either check fails it goes to the login or auth
 * result screen. With no second-level categories only the empty-state layout is shown.
 */
package net.bravitec.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.bravitec.activity.AuthResultActivity;
import net.bravitec.activity.LoginActivity;
import net.bravitec.activity.R;
import net.bravitec.activity.SearchShopListActivity;
import net.bravitec.activity.ShopListActivity;
import net.bravitec.extend.BrandsListAdapter;
import net.bravitec.extend.FenleiRightListAdapter;
import net.bravitec.extend.gridview.NoScrollGridView;
import net.bravitec.model.FenleiThree;
import net.bravitec.model.FenleiTwo;
import net.bravitec.model.PinpaiItem;
import net.bravitec.util.LogApi;
import net.bravitec.util.PreferenceUtil;

public class FenleiRightFragment extends Fragment{
	private LayoutInflater mInflater;
	/**
	 * Public and read again on every tap, so changing it after the view is built affects later
	 * taps.
	 */
	public boolean isSearch=false;//是否在搜索中
	private LinearLayout body_layout;
	private ArrayList<PinpaiItem> Brands;
	private BrandsListAdapter abla;
	private RelativeLayout no_goods_layout;
	private View view;
	private NoScrollGridView gridview_brand_list;
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
		view =inflater.inflate(R.layout.fragment_fenlei_right, container, false);
		body_layout=(LinearLayout) view.findViewById(R.id.body_layout);
		mInflater = LayoutInflater.from(getActivity());
		no_goods_layout=(RelativeLayout) view.findViewById(R.id.no_goods_layout);
		initView();
		return view;
	}

	/**
	 * Must run after onCreateView has assigned view, body_layout, no_goods_layout and mInflater.
	 */
	private void initView(){
		// The brand grid is set up only inside this branch, so a null or empty fenleiTwos leaves
		// it unbound even when allBrands has items.
		if(fenleiTwos!=null&&fenleiTwos.size()>0){

				gridview_brand_list=(NoScrollGridView)view.findViewById(R.id.gridview_brand_list);
				abla = new BrandsListAdapter(getActivity(),allBrands, false);
				gridview_brand_list.setAdapter(abla);
				abla.notifyDataSetChanged();

				gridview_brand_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						LogApi.DebugLog("test","position = "+position);
						if (isSearch){
							Intent mIntent = new Intent();
							mIntent.setClass(getActivity(), SearchShopListActivity.class);
							// position indexes allBrands directly because the adapter was given
							// that same list.
							mIntent.putExtra("brandId", allBrands.get(position).getBrandId());
							mIntent.putExtra("categoryId","");
							startActivity(mIntent);
						}
						else {
							//是否登录
							if (!PreferenceUtil.getBoolean("isLogin",false)){
								Intent mIntent = new Intent();
								mIntent.setClass(getActivity(), LoginActivity.class);
								startActivity(mIntent);
								return;
							}

							//审核状态
							if ("0".equals(PreferenceUtil.getString("checkStatus","0"))){
								Intent mIntent = new Intent(getActivity(),AuthResultActivity.class);
								startActivity(mIntent);
								return;
							}
							// Statuses "0", "3" and "2" all lead to the same auth result screen,
							// and each value is read fresh from preferences on every tap. With
							// nothing stored, the default "0" applies and the user is sent to that
							// screen as well.
							if ("3".equals(PreferenceUtil.getString("checkStatus","0"))){
								Intent mIntent = new Intent(getActivity(),AuthResultActivity.class);
								startActivity(mIntent);
								return;
							}
							if ("2".equals(PreferenceUtil.getString("checkStatus","0"))){
								Intent mIntent = new Intent(getActivity(),AuthResultActivity.class);
								startActivity(mIntent);
								return;
							}

							// Reached only when the user is logged in and the status is none of
							// the three values above.
							Intent mIntent = new Intent();
							mIntent.setClass(getActivity(), ShopListActivity.class);
							mIntent.putExtra("brandId", allBrands.get(position).getBrandId());
							mIntent.putExtra("categoryId","");
							startActivity(mIntent);
						}

					}
				});

			// Each second-level category becomes one inflated row, appended to body_layout in list
			// order.
			for(int k=0;k<fenleiTwos.size();k++){
				// With a null parent, the layout_ attributes on the item layout's root are not
				// applied.
				View fenleiright=mInflater.inflate(R.layout.fenlei_right_item, null);
				TextView name_text=(TextView) fenleiright.findViewById(R.id.name_text);
				name_text.setText(fenleiTwos.get(k).getName());
				if(fenleiTwos.get(k).getList()!=null&&fenleiTwos.get(k).getList().size()>0){
					//三级分类为奇数个时补一个空项
					int sanjicount=fenleiTwos.get(k).getList().size();
					// Example: 5 third-level items become 6, the last being a new empty
					// FenleiThree. This pads the caller's own list, and since the count is then
					// even, building again from the same list adds no second blank.
					if(sanjicount%2==1)
					{
						FenleiThree f=new FenleiThree();
						fenleiTwos.get(k).getList().add(f);
					}
					NoScrollGridView gridview=(NoScrollGridView) fenleiright.findViewById(R.id.gridview_brand_list);
					gridview.setAdapter(new FenleiRightListAdapter(getActivity(), fenleiTwos.get(k).getList(),FenleiRightFragment.this));
					// A final copy of k lets each row's listener look up its own category's list
					// when tapped.
					final int groupIndex = k;
					gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
												int position, long id) {
							if (isSearch){
								Intent mIntent = new Intent();
								mIntent.setClass(getActivity(), SearchShopListActivity.class);
								mIntent.putExtra("brandId", "");
								// position indexes the padded list, which is the same list this
								// grid's adapter holds.
								mIntent.putExtra("categoryId",fenleiTwos.get(groupIndex).getList().get(position).getId());
								startActivity(mIntent);
							}
							else {
								//是否登录
								if (!PreferenceUtil.getBoolean("isLogin",false)){
									Intent mIntent = new Intent();
									mIntent.setClass(getActivity(), LoginActivity.class);
									startActivity(mIntent);
									return;
								}

								//审核状态
								if ("0".equals(PreferenceUtil.getString("checkStatus","0"))){
									Intent mIntent = new Intent(getActivity(),AuthResultActivity.class);
									startActivity(mIntent);
									return;
								}
								if ("3".equals(PreferenceUtil.getString("checkStatus","0"))){
									Intent mIntent = new Intent(getActivity(),AuthResultActivity.class);
									startActivity(mIntent);
									return;
								}
								if ("2".equals(PreferenceUtil.getString("checkStatus","0"))){
									Intent mIntent = new Intent(getActivity(),AuthResultActivity.class);
									startActivity(mIntent);
									return;
								}

								Intent mIntent = new Intent();
								mIntent.setClass(getActivity(), ShopListActivity.class);
								mIntent.putExtra("brandId", "");
								mIntent.putExtra("categoryId",fenleiTwos.get(groupIndex).getList().get(position).getId());
								startActivity(mIntent);
							}

						}
					});
				}
				// A category with no third-level items is still added and shows only its title.
				body_layout.addView(fenleiright);
			}
		}else{
			no_goods_layout.setVisibility(View.VISIBLE);
		}
	}
	public ArrayList<FenleiTwo> getFenleiTwos() {
		return fenleiTwos;
	}

	/**
	 * After the view exists, a new list changes what later taps look up but does not rebuild the
	 * rows; the same holds for setAllBrands.
	 */
	public void setFenleiTwos(ArrayList<FenleiTwo> fenleiTwos) {
		this.fenleiTwos = fenleiTwos;
	}

	public ArrayList<PinpaiItem> getAllBrands() {
		return allBrands;
	}

	public void setAllBrands(ArrayList<PinpaiItem> allBrands) {
		this.allBrands = allBrands;
	}

	private ArrayList<FenleiTwo> fenleiTwos;
	private ArrayList<PinpaiItem> allBrands;
}
