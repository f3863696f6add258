/*
 * A fragment that loads category rows through SaleListCateDataLoader for the sale id in the host
 * activity's start intent, then shows them in a ListView by their "name" value. A tap passes the
 * row's position to the host activity. The host must implement OnCategorySelectedListener. Of the
 * loader callbacks, only the category list is handled.
 */
package net.bravitec.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

import net.bravitec.activity.R;
import net.bravitec.asynctask.SaleListCateDataLoader;
import net.bravitec.asynctask.listener.OnCompletedSaleListListener;
import net.bravitec.model.GoodsListItem;

/**
 * Category filter of a sale: lists the sale's categories ("全部分类" first) and reports the
 * tapped one's position to the hosting activity.
 */
public class CategoryFilterFragment extends Fragment implements OnCompletedSaleListListener,
        AdapterView.OnItemClickListener {

    private OnCategorySelectedListener mListener;
    private ListView categoryList;

    public interface OnCategorySelectedListener {
        /**
         * This receives the tapped row's position.
         */
        void onCategorySelected(int levelcode);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The hosting activity must implement OnCategorySelectedListener, or this cast throws when
        // the fragment attaches.
        mListener = (OnCategorySelectedListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sale_category_filter, container, false);
        categoryList = (ListView) view.findViewById(R.id.listview_category_filter);
        categoryList.setOnItemClickListener(this);

        // The sale whose categories are listed is the "id" extra the activity was started with.
        SaleListCateDataLoader cateLoader = new SaleListCateDataLoader();
        cateLoader.setOnCompletedListerner(this);
        // The host's start intent must carry extras with an "id"; without extras getExtras returns
        // null and this call throws.
        cateLoader.startLoading(getActivity().getIntent().getExtras().getString("id"));
        return view;
    }

    @Override
    public void onCompletedSaleListCate(List<Map<String, String>> dataList) {
        // Each map's "name" value fills the salelist_category_item text of its row; other keys are
        // not shown.
        SimpleAdapter listAdapter = new SimpleAdapter(getActivity(), dataList, R.layout.fragment_category_filter,
                new String[] { "name" }, new int[] { R.id.salelist_category_item });
        categoryList.setAdapter(listAdapter);
    }

    /**
     * The goods list is not used by this fragment.
     */
    @Override
    public void onCompletedSaleList(List<GoodsListItem> items, int count) {
    }

    /**
     * A failure leaves the list empty, with nothing shown to the user.
     */
    @Override
    public void onCompletedFailed(String failedMsg) {
    }

    @Override
    public void getCount(int count) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position is passed through as is, so the host must read it against the same row
        // order the loader returned.
        mListener.onCategorySelected(position);
    }
}
