/*
 * Shows the member's gift-exchange records in a pull-to-refresh list, loading them page by page
 * from Api, and lets the user delete records one at a time or in bulk. All views work from mData,
 * the list handed to the adapter: the per-entity selected flags, allSelect and the select-all icon
 * are kept in step by getIsAllSelect and setAllNoOrSelected. The title-bar right text acts as the
 * edit-mode flag: row taps toggle selection only while it reads "完成". Deletion goes through the
 * server first, and deleteLocalRecordByIds then removes the rows that are still marked selected.
 * Because of this, the selection must not change between the request and its callback.
 */
package net.bravitec.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.OnClick;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.bravitec.R;
import net.bravitec.extend.listview.GiftRecordListAdapter;
import net.bravitec.http.Api;
import net.bravitec.model.GiftRecordEntity;
import net.bravitec.model.GiftRecordFatherEntity;
import net.bravitec.myview.CommonDialog;
import net.bravitec.util.LogApi;
import net.bravitec.util.ResponseUtils;
import net.bravitec.util.ShowLoading;
import net.bravitec.util.YDToast;

public class GetGiftRecordActivity extends BaseWeexActivity {
    TextView titlebarTvTitle;
    TextView titlebarTxtRight;
    private LinearLayout nativeContainer;
    PullToRefreshListView bodyList;
    LinearLayout noDataView;
    TextView giftRecordDelete;
    ImageView chooseAllButton;
    RelativeLayout giftRecordBottomLine;
    LinearLayout chooseAllContainer;

    private int width;
    private int height;
    private Context context;
    private static String mMyGiftRecordUrl;
    /**
     * Page number for the next request. It starts at 1 and LoadMsgData advances it only after a
     * non-empty page arrives.
     */
    private int pageIndex = 1;
    /**
     * Backing list for giftRecordListAdapter. Each change to it here is followed by
     * notifyDataSetChanged so the list view stays current.
     */
    private List<GiftRecordEntity> mData = new ArrayList<>();
    private GiftRecordListAdapter giftRecordListAdapter;
    /**
     * True while every record is selected. It drives the select-all toggle and the pre-selection
     * of rows appended by later pages.
     */
    private boolean allSelect;
    private boolean isShowWeex = true;


    @Override
    protected void initView() {
    }

    /**
     * Builds the title bar and the list and attaches its listeners. The adapter is created here,
     * so this must run before any method that calls notifyDataSetChanged.
     */
    private void initView1() {
        titlebarTvTitle.setText("礼品领取记录");
        titlebarTxtRight.setText("编辑");
        titlebarTxtRight.setVisibility(View.VISIBLE);
        giftRecordListAdapter = new GiftRecordListAdapter(context, mData);
        bodyList.getRefreshableView().setAdapter(giftRecordListAdapter);
        bodyList.setMode(PullToRefreshBase.Mode.DISABLED);
        bodyList.setScrollingWhileRefreshingEnabled(true);
        bodyList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up loads the next page and appends it to mData instead of replacing it.
                LoadMsgData(false);
            }
        });
        bodyList.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps change selection only in edit mode, which is signalled by the right title
                // text "完成".
                if (titlebarTxtRight.getText().toString().equals("完成")) {
                    // list positions are offset by the pull-to-refresh header
                    if (mData.get(position - 1).isSelected()) {
                        mData.get(position - 1).setSelected(false);
                    } else {
                        mData.get(position - 1).setSelected(true);
                    }
                    giftRecordListAdapter.notifyDataSetChanged();
                    // Recomputes allSelect and the select-all icon after each single toggle.
                    getIsAllSelect();
                }
            }
        });
        bodyList.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                LogApi.DebugLog("test", "position:" + position + "==id:" + id);
                // Long-press deletes a single row. For example, list position 3 maps to mData
                // index 2.
                CommonDialog commonDialog = new CommonDialog(context, R.layout.gift_record_dialog);
                commonDialog.setMessage("确认删除该条记录吗？\n删除后不可恢复!");
                commonDialog.setPositiveBtnListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        commonDialog.dismiss();
                        // Clearing every selection before marking this one row means the local
                        // removal after a server success drops only this row.
                        setAllNoOrSelected(false);
                        mData.get(position - 1).setSelected(true);
                        deleteRecordByIds(mData.get(position - 1).getId());
                    }
                });
                commonDialog.show();

                // Returning true consumes the long press, so the item-click listener does not also
                // toggle the row.
                return true;
            }
        });
    }

    @Override
    protected void getDifferentialOptions(Map<String, Object> differentialOptions) {

    }

    /**
     * The spinner shown here is dismissed in both the success and the failure callback of
     * LoadMsgData.
     */
    private void initData() {
        ShowLoading.showNoText(context);

        LoadMsgData(true);
    }

    /**
     * Joins the ids of the selected entities with commas and removes the trailing comma. Ids 5 and
     * 9 give "5,9", and no selection gives an empty string.
     */
    private String getSelectedIds() {
        StringBuffer buffer = new StringBuffer();
        for (GiftRecordEntity entity : mData) {
            if (entity.isSelected())
                buffer.append(entity.getId() + ",");
        }
        if (buffer.toString().length() > 0) {
            buffer.deleteCharAt(buffer.length() - 1);
        }
        LogApi.DebugLog("testids===", buffer.toString());
        return buffer.toString();
    }

    @Override
    protected String getJsName() {
        return "get-gift-history";
    }

    /**
     * Stops at the first unselected entity. An empty mData leaves tempSelect true, so the icon
     * shows as chosen.
     */
    private void getIsAllSelect() {
        boolean tempSelect = true;
        for (GiftRecordEntity entity : mData) {
            if (!entity.isSelected()) {
                tempSelect = false;
                break;
            }
        }
        giftRecordListAdapter.notifyDataSetChanged();
        allSelect = tempSelect;
        if (tempSelect) {
            chooseAllButton.setImageResource(R.drawable.cart_choose);
        } else {
            chooseAllButton.setImageResource(R.drawable.cart_no_choose);
        }
    }

    /**
     * Sets every entity and allSelect to the same value so the flag and the rows cannot disagree.
     */
    private void setAllNoOrSelected(boolean select) {
        allSelect = select;
        for (GiftRecordEntity entity : mData) {
            entity.setSelected(select);
        }
        giftRecordListAdapter.notifyDataSetChanged();
        if (select) {
            chooseAllButton.setImageResource(R.drawable.cart_choose);
        } else {
            chooseAllButton.setImageResource(R.drawable.cart_no_choose);
        }
    }


    @OnClick({R.id.titlebar_bt_close, R.id.titlebar_txt_right, R.id.choose_all_container, R.id.gift_record_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.titlebar_bt_close:
                finish();
                break;
            case R.id.titlebar_txt_right:
                // Switches between view and edit mode. Leaving edit mode clears all selections so
                // hidden choose buttons carry no stale state.
                if (titlebarTxtRight.getText().toString().equals("编辑")) {
                    titlebarTxtRight.setText("完成");
                    giftRecordListAdapter.setChooseBtnVisible(true);
                    giftRecordBottomLine.setVisibility(View.VISIBLE);
                } else {
                    titlebarTxtRight.setText("编辑");
                    giftRecordListAdapter.setChooseBtnVisible(false);
                    giftRecordBottomLine.setVisibility(View.GONE);
                    setAllNoOrSelected(false);
                }
                break;
            case R.id.choose_all_container:
                // Select-all acts as a toggle that flips the state recorded in allSelect.
                if (allSelect) {
                    setAllNoOrSelected(false);
                } else {
                    setAllNoOrSelected(true);
                }
                break;
            case R.id.gift_record_delete:
                final CommonDialog commonDialog = new CommonDialog(context, R.layout.gift_record_dialog);
                commonDialog.setMessage("确认删除选中的记录吗？\n删除后不可恢复!");
                commonDialog.setPositiveBtnListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        commonDialog.dismiss();
                        // The selection is left in place so that deleteLocalRecordByIds, run on
                        // success, removes exactly the rows that were sent.
                        deleteRecordByIds(getSelectedIds());
                    }
                });
                commonDialog.show();
                break;
        }
    }

    /**
     * Removes the selected rows through the iterator, because removing from mData inside a
     * for-each loop would throw ConcurrentModificationException.
     */
    private void deleteLocalRecordByIds() {
        Iterator<GiftRecordEntity> entityIterator = mData.iterator();
        while (entityIterator.hasNext()){
            if (entityIterator.next().isSelected())
                entityIterator.remove();
        }
        giftRecordListAdapter.notifyDataSetChanged();
        // Once the last record is gone, the no-data view is shown.
        if (mData.size() == 0){
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests page pageIndex. isFirstIn replaces mData with the result, and otherwise the page is
     * appended.
     */
    private void LoadMsgData(final boolean isFirstIn) {
        Api api = new Api(context, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ShowLoading.dismiss();
                LogApi.DebugLog("test", "result===" + responseInfo.result);
                if (ResponseUtils.isSuccess(responseInfo.result)) {
                    GiftRecordFatherEntity entity = ResponseUtils.getData(responseInfo.result, GiftRecordFatherEntity.class);
                    if (entity != null && entity.getMemberExchangeList() != null && entity.getMemberExchangeList().size() > 0) {
                        // Only non-empty pages advance the counter, so an empty or failed response
                        // leaves the next pull-up requesting the same page.
                        pageIndex++;
                        if (isFirstIn) {
                            mData.clear();
                            mData.addAll(entity.getMemberExchangeList());
                        } else {
                            // When select-all is active, new rows arrive already selected, which
                            // keeps allSelect true.
                            if (allSelect) {
                                for (GiftRecordEntity giftRecordEntity : entity.getMemberExchangeList()) {
                                    giftRecordEntity.setSelected(true);
                                }
                            }
                            mData.addAll(entity.getMemberExchangeList());
                        }
                        giftRecordListAdapter.notifyDataSetChanged();
                        // getCount is the server's total. With 20 loaded of 25, more loading stays
                        // on; at 25 of 25 it is removed.
                        if (mData.size() < entity.getCount()) {
                            bodyList.setLoadMore();
                        } else {
                            bodyList.removeLoadMore();
                        }
                        bodyList.onRefreshComplete();
                    } else {
                        // An empty result on the first load means there are no records. On a later
                        // load it means the end of the list.
                        if (isFirstIn) {
                            noDataView.setVisibility(View.VISIBLE);
                        } else {
                            YDToast.toastShort("没有更多记录了");
                        }
                        bodyList.removeLoadMore();
                        bodyList.onRefreshComplete();
                    }
                } else {
                    // A failed server result shows the server's message and turns off further
                    // loading.
                    YDToast.toastShort(ResponseUtils.getMessage(responseInfo.result));
                    bodyList.removeLoadMore();
                    if (isFirstIn)
                        noDataView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure leaves pageIndex unchanged, so a retry asks for the same page.
                ShowLoading.dismiss();
                YDToast.toastShort("请检查网络！");
                bodyList.onRefreshComplete();
            }
        });
        api.getMemberGiftRecord(pageIndex);
    }

    /**
     * Sends the comma-joined ids. Local rows are removed only after the server reports success,
     * and a failure leaves mData and the selection untouched.
     */
    private void deleteRecordByIds(String ids) {
        Api api = new Api(context, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogApi.DebugLog("test", "result===" + responseInfo.result);
                if (ResponseUtils.isSuccess(responseInfo.result)) {
                    deleteLocalRecordByIds();
                    YDToast.toastShort("删除成功");
                } else {
                    YDToast.toastShort(ResponseUtils.getMessage(responseInfo.result));
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                YDToast.toastShort("请检查网络！");
            }
        });
        api.deleteMemeberGiftRecord(ids);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume fires the global event "refresh_wallet" with this payload to the Weex
        // instance, once one exists.
        Map<String, Object> trigger = new HashMap<>();
        trigger.put("name", "test");
        if (mWXSDKInstance != null) {
            mWXSDKInstance.fireGlobalEventCallback("refresh_wallet", trigger);
        }
    }
}
