/*
 * Shows brands grouped by initial letter in a list with a side index bar, and opens a shop list
 * for a tapped brand. onCreateView wires the views, creates the adapter with this fragment, and
 * starts the brand request. On success, the callback flattens every letter group into
 * letterSectionList, hands that list to the adapter and rebuilds the sidebar sections from the
 * adapter. Touching the sidebar shows either a floating letter or a floating image, then scrolls
 * the list to that section. jump(index) looks the brand up by position in the same shared list.
 */
package net.bravitec.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.camnter.easyrecyclerview.widget.EasyRecyclerView;
import com.camnter.easyrecyclerviewsidebar.EasyFloatingImageView;
import com.camnter.easyrecyclerviewsidebar.EasyRecyclerViewSidebar;
import com.camnter.easyrecyclerviewsidebar.sections.EasyImageSection;
import com.camnter.easyrecyclerviewsidebar.sections.EasySection;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

import net.bravitec.activity.AuthResultActivity;
import net.bravitec.activity.LoginActivity;
import net.bravitec.activity.R;
import net.bravitec.activity.SearchShopListActivity;
import net.bravitec.activity.ShopListActivity;
import net.bravitec.extend.LetterSectionAdapter;
import net.bravitec.extend.listview.SectionAdapter;
import net.bravitec.http.Api;
import net.bravitec.model.Contacts;
import net.bravitec.util.GlideUtils;
import net.bravitec.util.LogApi;
import net.bravitec.util.PreferenceUtil;
import net.bravitec.util.ShowLoading;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PinpaiRightFragment extends Fragment implements EasyRecyclerViewSidebar.OnTouchSectionListener {
    private EasyRecyclerView imageSectionRv;
    private EasyRecyclerViewSidebar imageSidebar;
    private TextView imageFloatingTv;
    private EasyFloatingImageView imageFloatingIv;
    /**
     * When true, jump opens search results directly; when false, it runs the login and
     * verification checks before the shop list.
     */
    public boolean isSearch = false;
    /**
     * Passed unchanged to the brand request in getData, so it must be set before onCreateView
     * runs.
     */
    public String goodsInitial;

    /**
     * Flat list of all brands in response order. It is cleared and refilled on each successful
     * response, and jump indexes into it.
     */
    private List<Contacts> letterSectionList = new ArrayList<>();
    public SectionAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pinpai_right, container, false);
        this.imageSectionRv = (EasyRecyclerView) view.findViewById(R.id.section_rv);
        this.imageFloatingTv = (TextView) view.findViewById(R.id.section_floating_tv);
        this.imageFloatingIv = (EasyFloatingImageView) view.findViewById(R.id.section_floating_iv);
        this.imageSidebar = (EasyRecyclerViewSidebar) view.findViewById(R.id.section_sidebar);
        RelativeLayout imageFloatingRl = (RelativeLayout) view.findViewById(R.id.section_floating_rl);
        adapter = new LetterSectionAdapter(getActivity(), this);
        if (this.imageSectionRv != null) {
            this.imageSectionRv.setAdapter(adapter);
        }
        // The float view is the layout holding both the floating text and the floating image; the
        // touch callbacks below pick which one is visible.
        this.imageSidebar.setFloatView(imageFloatingRl);
        this.imageSidebar.setOnTouchSectionListener(this);

        // The request is asynchronous, so the list stays empty until onSuccess fills it.
        getData();

        return view;
    }

    private void getData() {
        Api api = new Api(getActivity(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogApi.DebugLog("test", "responseInfo = " + responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);

                    // Only code 0 is accepted. Any other code, or no code, leaves the list and
                    // sidebar as they were, though the loading indicator is still dismissed.
                    if (jsonObject.has("code") && jsonObject.getInt("code") == 0) {
                        // Expected shape: data.AllBrands is an array of groups, each with an
                        // optional key and a list of brands carrying nameCn, id and logo.
                        JSONArray dataJa = jsonObject.getJSONObject("data").getJSONArray("AllBrands");

                        int la = dataJa.length();
                        letterSectionList.clear();

                        for (int j = 0; j < la; j++) {
                            JSONObject jo = dataJa.getJSONObject(j);
                            // A group without a key gives its brands an empty pinyin value.
                            String key = "";
                            if (jo.has("key")) {
                                key = jo.getString("key");
                            }
                            JSONArray listJa = jo.getJSONArray("list");
                            int lb = listJa.length();
                            for (int k = 0; k < lb; k++) {
                                Contacts contacts = new Contacts();
                                contacts.name = listJa.getJSONObject(k).getString("nameCn");//姓名
                                // Every brand in a group gets the group key lowercased; for
                                // example, key "B" gives pinyin "b" for each brand in that group.
                                contacts.pinyin = key.toLowerCase();	//拼音
                                contacts.resId = 0;
                                contacts.id = listJa.getJSONObject(k).getString("id");
                                contacts.logo = listJa.getJSONObject(k).getString("logo");
                                letterSectionList.add(contacts);
                            }

                        }

                        // The sidebar sections are read from the adapter only after it has been
                        // given the new list.
                        adapter.setList(letterSectionList);
                        adapter.notifyDataSetChanged();
                        imageSidebar.setSections(adapter.getSections());
                    }

                } catch (JSONException e) {
                    // A missing or malformed field stops parsing partway. Brands added so far stay
                    // in letterSectionList, but setList, notify and setSections are skipped.
                    e.printStackTrace();
                }
                // Reached after a success, a rejected code and a parse error alike.
                ShowLoading.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogApi.DebugLog("test", "s = " + s);
                ShowLoading.dismiss();
            }
        });
        api.get_brand_select(goodsInitial);
    }

    @Override
    public void onTouchImageSection(int index, EasyImageSection section) {
        this.imageFloatingTv.setVisibility(View.INVISIBLE);
        this.imageFloatingIv.setVisibility(View.VISIBLE);
        // Only 2601 and 2602 are forwarded to the floating image; any other type leaves its
        // previous image type in place.
        switch (section.imageType) {
            case 2601:
                this.imageFloatingIv.setImageType(2601);
                break;
            case 2602:
                this.imageFloatingIv.setImageType(2602);
                break;
            default:
                break;
        }
        GlideUtils.displayNative(this.imageFloatingIv, section.resId);
        // The adapter maps the sidebar index to that section's first row.
        this.scrollToPosition(this.adapter.getPositionForSection(index));
    }

    @Override
    public void onTouchLetterSection(int index, EasySection section) {
        this.imageFloatingTv.setVisibility(View.VISIBLE);
        this.imageFloatingIv.setVisibility(View.INVISIBLE);
        this.imageFloatingTv.setText(section.letter);
        this.scrollToPosition(this.adapter.getPositionForSection(index));
    }

    private void scrollToPosition(int position) {
        // An offset of 0 puts the target row's top at the top of the list.
        imageSectionRv.getLinearLayoutManager().scrollToPositionWithOffset(position, 0);
    }

    public void jump(int index) {
        // Search mode needs neither login nor verification.
        if(isSearch) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), SearchShopListActivity.class);
            intent.putExtra("brandId", letterSectionList.get(index).id);//品牌ID
            intent.putExtra("categoryId", "");//分类ID

            startActivity(intent);
        }else{
            // A missing isLogin preference counts as logged out and opens login without passing
            // the brand.
            if (!PreferenceUtil.getBoolean("isLogin", false)) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), LoginActivity.class);
                startActivity(intent);
            }else {
                // Unverified accounts are sent to the auth result page
                if("0".equals(PreferenceUtil.getString("checkStatus", "0"))){
                    Intent intent = new Intent(getActivity(), AuthResultActivity.class);
                    startActivity(intent);
                }else if("3".equals(PreferenceUtil.getString("checkStatus", "0"))){
                    Intent intent = new Intent(getActivity(), AuthResultActivity.class);
                    startActivity(intent);
                }else if("2".equals(PreferenceUtil.getString("checkStatus", "0"))){
                    Intent intent = new Intent(getActivity(), AuthResultActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ShopListActivity.class);
                    intent.putExtra("brandId", letterSectionList.get(index).id);//品牌ID
                    intent.putExtra("categoryId", "");//分类ID

                    startActivity(intent);
                }
            }
        }
    }
}
