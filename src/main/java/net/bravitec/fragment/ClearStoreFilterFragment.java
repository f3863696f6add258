/*
 * Filter drawer for the clearance store screen, with two tag rows, brands and categories, whose
 * choices are pushed to the hosting ClearStoreActivity, which reloads its list. The fragment must
 * live in that activity, because every action casts the context to it. The adapters are bound to
 * brandData and cateData. Every update copies into those same lists with clear and addAll before
 * notifying, so the adapters keep seeing them. Picking a brand also clears the category and asks
 * the activity to fetch categories again.
 */
package net.bravitec.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.hhl.library.FlowTagLayout;
import com.hhl.library.OnTagClickListener;

import java.util.ArrayList;
import java.util.List;

import net.bravitec.activity.ClearStoreActivity;
import net.bravitec.activity.R;
import net.bravitec.extend.listview.ClearStoreFilterAdapter;
import net.bravitec.model.ClearStoreFilterEntity;

public class ClearStoreFilterFragment extends Fragment {

    @BindView(R.id.clear_store_filter_complete_txt)
    TextView clearStoreFilterCompleteTxt;
    @BindView(R.id.clear_store_filter_reset_txt)
    TextView clearStoreFilterResetTxt;
    @BindView(R.id.clear_store_brand_flow_tag)
    FlowTagLayout clearStoreBrandFlowTag;
    @BindView(R.id.clear_store_cate_flow_tag)
    FlowTagLayout clearStoreCateFlowTag;

    private Unbinder unbinder;

    private Context context;

    private ClearStoreFilterAdapter brandAdapter;
    private ClearStoreFilterAdapter cateAdapter;
    /**
     * Created once and never replaced, since both adapters hold these exact lists.
     */
    private List<ClearStoreFilterEntity> brandData = new ArrayList<>();
    private List<ClearStoreFilterEntity> cateData = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clear_store_filter, container, false);
        unbinder = ButterKnife.bind(this, view);

        context = getActivity();

        brandAdapter = new ClearStoreFilterAdapter(context, brandData);
        cateAdapter = new ClearStoreFilterAdapter(context, cateData);

        // Only the category adapter gets this flag; the brand adapter keeps its default.
        cateAdapter.setCategory(true);

        clearStoreBrandFlowTag.setAdapter(brandAdapter);
        clearStoreCateFlowTag.setAdapter(cateAdapter);

        // Data the activity already holds is shown at once, which covers a view created after the
        // data arrived.
        if (((ClearStoreActivity) context).getBrandData() != null) {
            brandData.clear();
            brandData.addAll(((ClearStoreActivity) context).getBrandData());
            brandAdapter.notifyDataSetChanged();
        }
        if (((ClearStoreActivity) context).getCateData() != null) {
            cateData.clear();
            cateData.addAll(((ClearStoreActivity) context).getCateData());
            cateAdapter.notifyDataSetChanged();
        }

        // 品牌点击监听
        clearStoreBrandFlowTag.setOnTagClickListener(new OnTagClickListener() {
            // An id of -1 becomes an empty id, so that tag clears the brand filter. The category
            // is cleared, the list reloads from the start and categories are fetched again. Then
            // single choice is enforced: every brand tag is unselected and only the tapped one is
            // selected.
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                ((ClearStoreActivity) context).setBrandId(brandData.get(position).getId() == -1 ? "" : brandData.get(position).getId() + "");
                ((ClearStoreActivity) context).setCateId("");
                ((ClearStoreActivity) context).loadData(true);
                ((ClearStoreActivity) context).getClearStoreCate();

                for (ClearStoreFilterEntity filterEntity : brandData) {
                    filterEntity.setSelect(false);
                }
                brandData.get(position).setSelect(true);
                brandAdapter.notifyDataSetChanged();
            }
        });

        // 分类点击监听
        clearStoreCateFlowTag.setOnTagClickListener(new OnTagClickListener() {
            // Same -1 rule for categories; the brand filter stays as it is and only the list
            // reloads.
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                ((ClearStoreActivity) context).setCateId(cateData.get(position).getId() == -1 ? "" : cateData.get(position).getId() + "");
                ((ClearStoreActivity) context).loadData(true);

                for (ClearStoreFilterEntity filterEntity : cateData) {
                    filterEntity.setSelect(false);
                }
                cateData.get(position).setSelect(true);
                cateAdapter.notifyDataSetChanged();
            }
        });


        return view;

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views bound in onCreateView; the data lists and adapters stay in the
        // fragment.
        unbinder.unbind();
    }


    @OnClick({R.id.clear_store_filter_reset_txt, R.id.clear_store_filter_complete_txt})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.clear_store_filter_reset_txt:// 重置
                ((ClearStoreActivity) context).setBrandId("");
                ((ClearStoreActivity) context).setCateId("");
                ((ClearStoreActivity) context).loadData(true);
                ((ClearStoreActivity) context).getClearStoreCate();

                // Reset clears both filters, reloads and fetches categories again, then marks only
                // the first brand tag, index 0, as selected if there is one.
                for (ClearStoreFilterEntity filterEntity : brandData) {
                    filterEntity.setSelect(false);
                }

                if (brandData.size() > 0) {
                    brandData.get(0).setSelect(true);
                    brandAdapter.notifyDataSetChanged();
                }

                break;
            case R.id.clear_store_filter_complete_txt:// 完成
                ((ClearStoreActivity) context).closeDrawer();
                break;
        }
    }

    /**
     * Returns the live list, not a copy; changes made through it show only after the adapter is
     * notified.
     */
    public List<ClearStoreFilterEntity> getBrandData() {
        return brandData;
    }

    /**
     * Must only be called after onCreateView, because the adapter is created there. The given list
     * is copied in, so the caller's later changes to it aren't seen.
     */
    public void setBrandData(List<ClearStoreFilterEntity> brandData) {
        this.brandData.clear();
        this.brandData.addAll(brandData);
        brandAdapter.notifyDataSetChanged();
    }

    public List<ClearStoreFilterEntity> getCateData() {
        return cateData;
    }

    /**
     * Same rule as setBrandData: only after onCreateView, and the given list is copied in.
     */
    public void setCateData(List<ClearStoreFilterEntity> cateData) {
        this.cateData.clear();
        this.cateData.addAll(cateData);
        cateAdapter.notifyDataSetChanged();
    }
}
