/*
 * Shows one of two fragments at a time in the `R.id.content` container by hiding both and then
 * adding or showing the chosen one. Each fragment is added with its class name as tag, so after
 * the activity is recreated `onCreate` finds the restored instances by tag and reuses them rather
 * than adding duplicates. Choosing a category in the filter fragment switches the view back to the
 * sale list, and `onResume`/`onPause` report the session to Umeng analytics.
 */
package net.bravitec.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.umeng.analytics.MobclickAgent;

import net.bravitec.fragment.CategoryFilterFragment;
import net.bravitec.fragment.SaleListFragment;

public class SaleListActivity extends BaseFragmentActivity implements CategoryFilterFragment.OnCategorySelectedListener{

    private FragmentManager fManager;
    private SaleListFragment saleListFragment;
    private CategoryFilterFragment cateFilterFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_list);
        fManager=getSupportFragmentManager();
        // After recreation the fragment manager restores added fragments itself; looking them up
        // by the same tag used in `add` rebinds the fields, so `setChioceItem` shows those
        // instances instead of stacking new copies on top.
        if(savedInstanceState!=null){
            saleListFragment=(SaleListFragment)fManager.findFragmentByTag(SaleListFragment.class.getName());
            cateFilterFragment=(CategoryFilterFragment)fManager.findFragmentByTag(CategoryFilterFragment.class.getName());
        }
        setChioceItem(0);
    }

    /**
     * Index 0 selects the sale list and 1 the category filter; any other value only hides both.
     * Each fragment is created lazily the first time its index is chosen.
     */
    public void setChioceItem(int index){
        FragmentTransaction transaction = fManager.beginTransaction();
        // Hiding first leaves only the chosen fragment visible; fields still null are skipped, so
        // this also works before either fragment exists.
        hideFragments(transaction);
        switch (index){
            case 0:
                if(saleListFragment==null){
                    saleListFragment =new SaleListFragment();
                    transaction.add(R.id.content, saleListFragment, SaleListFragment.class.getName());
                }else{
                    transaction.show(saleListFragment);
                }
                break;
            case 1:
                if(cateFilterFragment ==null){
                    cateFilterFragment =new CategoryFilterFragment();
                    transaction.add(R.id.content, cateFilterFragment, CategoryFilterFragment.class.getName());

                }else{
                    transaction.show(cateFilterFragment);
                }
                break;

            default:
                break;
        }
        transaction.commit();
    }

    private void hideFragments(FragmentTransaction transaction){
        if(saleListFragment!=null)
            transaction.hide(saleListFragment);
        if(cateFilterFragment !=null)
            transaction.hide(cateFilterFragment);

    }


    @Override
    public void onCategorySelected(int levelcode) {
        // Whatever level code arrives, the result is a switch back to index 0, the sale list.
        setChioceItem(0);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with `MobclickAgent.onPause` below so Umeng can measure the time spent on this
        // screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
