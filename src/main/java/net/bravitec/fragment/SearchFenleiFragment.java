/*
 * Builds a two-pane category picker for search. The left column holds a fixed brand entry plus one
 * row per top-level category loaded from the server, and the right pane hosts child fragments.
 * choosedLayout marks the highlighted left row, and every click moves the highlight before
 * swapping the right pane. The brand entry keeps one PinpaiRightFragmentNew that is hidden and
 * shown. Each category click replaces the FenleiRightFragment, fed from fenleiOnes and brands at
 * the same index, which loadData fills in parallel before setLeftLayout draws the rows.
 */
package net.bravitec.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

import net.bravitec.activity.R;
import net.bravitec.activity.SearchActivity;
import net.bravitec.http.Api;
import net.bravitec.model.FenleiBrands;
import net.bravitec.model.FenleiOne;
import net.bravitec.model.FenleiThree;
import net.bravitec.model.FenleiTwo;
import net.bravitec.model.PinpaiItem;
import net.bravitec.util.JSONUtils;
import net.bravitec.util.LogApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索页面分类
 * 
 */
public class SearchFenleiFragment extends Fragment {

	/**
	 * Fragments need a public no-argument constructor so the framework can re-create them.
	 */
	public SearchFenleiFragment() {
	}

	/**
	 * Kept because setLeftLayout runs later, from the network callback, and needs it to inflate
	 * the rows.
	 */
	private LayoutInflater inflater;

	// 左侧布局
	private LinearLayout left_body_layout;
	// 右侧布局
	private LinearLayout right_body_layout;

	// 一级分类数据
	private ArrayList<FenleiOne> fenleiOnes;
	//品牌列表
	private ArrayList<FenleiBrands> brands = new ArrayList<FenleiBrands>();

	// 品牌布局
	private RelativeLayout pinpaiLayout;

	/**
	 * The left entry shown as selected, starting as the brand entry. Each click restyles this
	 * entry gray, restyles the new one white with red text, and then stores the new one here.
	 */
	private RelativeLayout choosedLayout;

	/**
	 * Created once and then only hidden or shown, so the brand pane keeps its state across
	 * switches.
	 */
	private PinpaiRightFragmentNew prf;

	/**
	 * Null until the first category click. Each later category click removes it and creates a new
	 * one.
	 */
	private FenleiRightFragment frf;

	public View onCreateView(final LayoutInflater inflater,
							 final ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.fragment_search_fenlei,
				container, false);
		ImageView iv = (ImageView) view.findViewById(R.id.close_btn);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		left_body_layout = (LinearLayout) view
				.findViewById(R.id.left_body_layout);
		fenleiOnes = new ArrayList<FenleiOne>();

		// 品牌，默认选中品牌分类
		pinpaiLayout = (RelativeLayout) view.findViewById(R.id.pinpaiLayout);
		// The brand entry starts selected, matching the brand pane that is added to the right side
		// below.
		choosedLayout = pinpaiLayout;
		pinpaiLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicking the entry that is already selected does nothing.
				if (choosedLayout != pinpaiLayout) {
					pinpaiLayout.setBackgroundResource(R.color.color_white);
					pinpaiLayout.findViewById(R.id.right_line).setVisibility(
							View.GONE);
					pinpaiLayout.findViewById(R.id.left_line).setVisibility(
							View.VISIBLE);
					((TextView) pinpaiLayout.findViewById(R.id.name_text))
							.setTextColor(getResources().getColor(
									R.color.color_red_fenlei));
					choosedLayout.findViewById(R.id.right_line).setVisibility(
							View.VISIBLE);
					choosedLayout.findViewById(R.id.left_line).setVisibility(
							View.GONE);
					((TextView) choosedLayout.findViewById(R.id.name_text))
							.setTextColor(getResources().getColor(
									R.color.color_gray));
					choosedLayout.setBackgroundResource(R.color.color_gray_fenlei);
					choosedLayout = pinpaiLayout;
					// fManager is set further down in onCreateView, before the view is returned,
					// so it is always ready by the time a click can arrive.
					transaction = fManager.beginTransaction();
					if (prf != null)
						transaction.hide(prf);
					// Here frf is only hidden; the next category click removes it.
					if (frf != null) {
						transaction.hide(frf);
					}

					if (prf == null) {
						prf = new PinpaiRightFragmentNew();
						transaction.add(R.id.right_body_layout, prf);
					} else {
						transaction.show(prf);
					}
					// Commits even after the state has been saved, so the switch may be lost if
					// the fragment is later restored.
					transaction.commitAllowingStateLoss();
				}
			}
		});

		right_body_layout = (LinearLayout) view
				.findViewById(R.id.right_body_layout);
		// The child manager ties the right-pane fragments to this fragment's lifecycle.
		fManager = getChildFragmentManager();
		transaction = fManager.beginTransaction();
		// When the fragment is re-created, the child manager restores the brand pane under
		// PINPAI_TAG. Looking it up first avoids adding a second copy.
		if (prf == null) {
			prf = (PinpaiRightFragmentNew) fManager.findFragmentByTag(PINPAI_TAG);
		}
		if (prf == null) {
			prf = new PinpaiRightFragmentNew();
			transaction.add(R.id.right_body_layout, prf, PINPAI_TAG);
		} else {
			transaction.show(prf);
		}
		transaction.commitAllowingStateLoss();

		TextView tv = (TextView) view.findViewById(R.id.topbar_query_id);
		tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), SearchActivity.class);
				intent.putExtra("isSearch", true);
				startActivity(intent);
			}
		});

		// Runs asynchronously; the left category rows appear only once the response has been
		// parsed.
		loadData();

		return view;
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Requests categories through get_category_select with the argument "2". A response with code
	 * 0 is turned into FenleiOne, FenleiTwo and FenleiThree trees plus one FenleiBrands per
	 * category.
	 */
	private void loadData() {
		new Api(getActivity(), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogApi.DebugLog("test",
						"get_category_select = " + responseInfo.result);
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					// A response without "code", or with a nonzero code, builds nothing, so only
					// the brand entry stays on the left.
					if (jsonObject.has("code")) {
						if (jsonObject.getInt("code") == 0) {
							JSONArray jsonArray = jsonObject
									.getJSONArray("data");
							JSONObject tempJsonObject;
							FenleiOne fenleiOne;
							int length = jsonArray.length();
							for (int i = 0; i < length; i++) {
								tempJsonObject = jsonArray.getJSONObject(i);
								fenleiOne = new FenleiOne();
								// Each field is copied only when its key is present, and always as
								// a string via getString.
								if (tempJsonObject.has("id")) {
									fenleiOne.setId(tempJsonObject
											.getString("id"));
								}
								if (tempJsonObject.has("parentId")) {
									fenleiOne.setParentId(tempJsonObject
											.getString("parentId"));
								}
								if (tempJsonObject.has("cateNo")) {
									fenleiOne.setCateNo(tempJsonObject
											.getString("cateNo"));
								}
								if (tempJsonObject.has("name")) {
									fenleiOne.setName(tempJsonObject
											.getString("name"));
								}
								if (tempJsonObject.has("shortName")) {
									fenleiOne.setShortName(tempJsonObject
											.getString("shortName"));
								}
								if (tempJsonObject.has("hasGoods")) {
									fenleiOne.setHasGoods(tempJsonObject
											.getString("hasGoods"));
								}
								//品牌列表
								if (tempJsonObject.has("brand")) {
									FenleiBrands mFenleiBrands=new FenleiBrands();
									ArrayList<PinpaiItem> allBrands=new ArrayList<PinpaiItem>();
									// Each brand element is re-serialised to a string and mapped
									// to a PinpaiItem by JSONUtils.fromJson.
									JSONArray brand_array = tempJsonObject.getJSONArray("brand");
									for(int j = 0,leng=brand_array.length();j<leng;j++){
										allBrands.add(JSONUtils.fromJson(brand_array.getString(j),PinpaiItem.class));
									}
									mFenleiBrands.setAllBrands(allBrands);
									brands.add(mFenleiBrands);
									LogApi.DebugLog("test","allBrands = "+allBrands.size());
								} else {
									// 无品牌的分类也占一项，brands 与分类下标一一对应
									FenleiBrands noBrands = new FenleiBrands();
									noBrands.setAllBrands(new ArrayList<PinpaiItem>());
									brands.add(noBrands);
								}
								LogApi.DebugLog("test","brands = "+brands.size());
									ArrayList<FenleiTwo> list = new ArrayList<FenleiTwo>();
									// Without "childrens", setList is never called for this
									// category.
									if (tempJsonObject.has("childrens")) {
										JSONArray secondItemArray = tempJsonObject
												.getJSONArray("childrens");
										JSONObject secondItemJsonObject;
										FenleiTwo fenleiTwo;
										int size = secondItemArray.length();
										for (int j = 0; j < size; j++) {

											secondItemJsonObject = secondItemArray
													.getJSONObject(j);
											fenleiTwo = new FenleiTwo();

											if (secondItemJsonObject
													.has("id")) {
												fenleiTwo.setId(secondItemJsonObject
														.getString("id"));
											}
											if (secondItemJsonObject
													.has("parentId")) {
												fenleiTwo
														.setParentId(secondItemJsonObject
																.getString("parentId"));
											}
											if (secondItemJsonObject
													.has("cateNo")) {
												fenleiTwo.setCateNo(secondItemJsonObject
														.getString("cateNo"));
											}
											if (secondItemJsonObject
													.has("name")) {
												fenleiTwo.setName(secondItemJsonObject
														.getString("name"));
											}
											if (secondItemJsonObject
													.has("hasGoods")) {
												fenleiTwo
														.setHasGoods(secondItemJsonObject
																.getString("hasGoods"));
											}

											if (secondItemJsonObject
													.has("childrens")) {
												ArrayList<FenleiThree> fenleiThrees = new ArrayList<FenleiThree>();
												JSONArray jsonArray2 = secondItemJsonObject
														.getJSONArray("childrens");
												int jsonArray2_length=jsonArray2.length();
												// Third-level entries are mapped whole by
												// JSONUtils.fromJson rather than field by field.
												for (int k = 0; k < jsonArray2_length; k++) {
													fenleiThrees
															.add(JSONUtils
																	.fromJson(
																			jsonArray2
																					.getString(k),
																			FenleiThree.class));
												}
												fenleiTwo.setList(fenleiThrees);
											}
											list.add(fenleiTwo);
										}
										fenleiOne.setList(list);
									}

								fenleiOnes.add(fenleiOne);
							}
							// Runs only after the whole array has been parsed. A JSONException at
							// any point skips it, so no category rows are drawn.
							setLeftLayout();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String s) {
				// A failure is only logged, and the left column keeps just the brand entry.
				LogApi.DebugLog("test", "s = " + s);
			}
		}).get_category_select("2");
	}

	/**
	 * 设置左边的list
	 */
	private void setLeftLayout() {
		// Adds one row per parsed category to left_body_layout, in the server's order.
		int size = fenleiOnes.size();
		LinearLayout ll;
		RelativeLayout left_item_layout;
		TextView name_text;
		for (int i = 0; i < size; i++) {
			ll = (LinearLayout) inflater.inflate(R.layout.fenlei_left_layout,
					null);
			left_item_layout = (RelativeLayout) ll
					.findViewById(R.id.left_item_layout);
			name_text = (TextView) ll.findViewById(R.id.name_text);
			name_text.setText(fenleiOnes.get(i).getShortName());
			// The loop variables change on every pass, so init copies this row's index, text view
			// and layout into the listener's own fields.
			ll.setOnClickListener(new View.OnClickListener() {

				int count;
				TextView name_text;
				RelativeLayout left_item_layout;

				@Override
				public void onClick(View v) {
					if (choosedLayout != left_item_layout) {
						left_item_layout.setBackgroundResource(R.color.color_white);
						left_item_layout.findViewById(R.id.right_line)
								.setVisibility(View.GONE);
						left_item_layout.findViewById(R.id.left_line)
								.setVisibility(View.VISIBLE);
						name_text.setTextColor(getResources().getColor(
								R.color.color_red_fenlei));

						choosedLayout.findViewById(R.id.right_line)
								.setVisibility(View.VISIBLE);
						choosedLayout.findViewById(R.id.left_line)
								.setVisibility(View.GONE);
						((TextView) choosedLayout.findViewById(R.id.name_text))
								.setTextColor(getResources().getColor(
										R.color.color_gray));
						choosedLayout.setBackgroundResource(R.color.color_gray_fenlei);
						choosedLayout = left_item_layout;
						// The brand pane is hidden to keep its state, while the old category pane
						// is removed. At most one FenleiRightFragment is ever attached.
						transaction = fManager.beginTransaction();
						if (prf != null)
							transaction.hide(prf);
						if (frf != null) {
							transaction.remove(frf);
						}

						// Each selection builds a new FenleiRightFragment. The previous one is
						// removed from the child manager.
						frf = new FenleiRightFragment();
						// count indexes fenleiOnes and brands alike. This works because loadData
						// adds exactly one brands entry per category, in the same order. For
						// example, the third row reads index 2 of both.
						frf.setFenleiTwos(fenleiOnes.get(count).getList());
						frf.isSearch = true;
						//品牌列表赋值
						frf.setAllBrands(brands.get(count).getAllBrands());
						transaction.add(R.id.right_body_layout, frf);
						transaction.commitAllowingStateLoss();
					}
				}

				private View.OnClickListener init(int count, TextView name_text,
						RelativeLayout left_item_layout) {
					this.count = count;
					this.name_text = name_text;
					this.left_item_layout = left_item_layout;
					return this;
				}
			}.init(i, name_text, left_item_layout));
			left_body_layout.addView(ll);
		}
	}

	/**
	 * Shared by every click handler, each of which starts and commits its own transaction.
	 */
	private FragmentTransaction transaction;
	private FragmentManager fManager;

	/**
	 * The tag used to find the brand pane again after re-creation.
	 */
	private static final String PINPAI_TAG = "pinpai";

}
