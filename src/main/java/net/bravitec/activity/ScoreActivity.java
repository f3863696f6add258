/*
 * Shows the dealer's points records as a paged list loaded from the server, and lets the user
 * delete them one at a time by long-press or several at once in edit mode. All records live in
 * `scoreItemlist`, which the adapter also reads. Every change is followed by
 * `notifyDataSetChanged` and `getSelectedNum`, so the list and the "selected" counter stay in
 * step. `LoadMsgData` resets paging on pull-down and advances it for each non-empty page. Each row
 * is normalised before display: its timestamp becomes a formatted date and its type code becomes a
 * label. The text of `editTxt` acts as the edit-mode flag for both the edit button and the
 * long-press handler.
 */
package net.bravitec.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import net.bravitec.extend.ScoreListAdapter;
import net.bravitec.http.Api;
import net.bravitec.model.ScoreItem;
import net.bravitec.myview.CommonDialog;
import net.bravitec.util.JSONUtils;
import net.bravitec.util.LogApi;
import net.bravitec.util.PreferenceUtil;
import net.bravitec.util.ResponseUtils;
import net.bravitec.util.ShowLoading;
import net.bravitec.util.YDToast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScoreActivity extends BaseActivity{
	//定义变量ListView,PullToRefreshListView
	private int pageIndex;//page number
	 private ImageView topbar_btn_back_id;
	    private PullToRefreshListView prList;
	    /**
	     * The same list instance is handed to `ScoreListAdapter`, so it must be changed in place
	     * and never replaced.
	     */
	    private ArrayList<ScoreItem> scoreItemlist=new ArrayList<ScoreItem>();
	    private ListView list;
	    /**
	     * Made visible when the first load returns no rows, or when deletions empty the list.
	     */
	    private LinearLayout no_roupon_layout;	//没有记录时显示的布局
	    private TextView  hasSelectItemNum;
	    private Context context;

	    private ScoreListAdapter sla;
	    /**
	     * Separates an empty first load, which shows the no-record layout, from an empty later
	     * page, which only shows a "no more" toast.
	     */
	    private boolean isFirstIn = true;
	private TextView txtCanUseCash;
	    /**
	     * Also applied to rows loaded later, so pages that arrive while select-all is on come in
	     * already selected.
	     */
	    private boolean isAllSelect;
	    @BindView(R.id.edit_txt)
	    TextView editTxt;
	    @BindView(R.id.all_choose_button)
	    ImageView allChooseButton;
	    @BindView(R.id.bottom_container)
	    LinearLayout bottomContainer;

	@SuppressLint("SimpleDateFormat")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score);
        context=this;
        ButterKnife.bind(this);
        //取出可用积分
		String scoreCan = PreferenceUtil.getString("score", "");
		txtCanUseCash = findViewById(R.id.txt_use_score);


		hasSelectItemNum=findViewById(R.id.has_select_item_num);
		txtCanUseCash.setText(scoreCan);
        prList = (PullToRefreshListView) findViewById(R.id.body_list);
        // Pull gestures start disabled; later loads switch load-more on or off through
        // `setLoadMore` and `removeLoadMore`.
        prList.setMode(Mode.DISABLED);
        list = prList.getRefreshableView();
        // A pull-down reloads from page 0 and replaces the rows, while a pull-up appends the next
        // page.
        prList.setOnRefreshListener(new OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                LoadMsgData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                LoadMsgData(false);
            }
        });

        sla=new ScoreListAdapter(this, scoreItemlist);
        list.setAdapter(sla);
        list.setDivider(null);
        no_roupon_layout=(LinearLayout) findViewById(R.id.no_roupon_layout);
        topbar_btn_back_id=(ImageView) findViewById(R.id.topbar_btn_back_id);
        topbar_btn_back_id.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        //点击子项切换选中状态（列表带有下拉头部，所以位置要减一）
        list.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For example, tapping the first record gives position 1, which maps to index 0 in
                // `scoreItemlist`.
                if (scoreItemlist.get(position-1).isSelected()){
                    scoreItemlist.get(position-1).setSelected(false);
                }else {
                    scoreItemlist.get(position-1).setSelected(true);
                }
                sla.notifyDataSetChanged();
                getSelectedNum();

            }
        });

        //长按过程，跳出dialog，问用户是否删除这个积分记录
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                final int position = i;

                CommonDialog commonDialog;
                // A single delete is offered only outside edit mode, while the label still reads
                // "编辑". In edit mode the long-press is consumed, because true is returned, and no
                // dialog is shown.
                if ("编辑".equals(editTxt.getText().toString())){
                    commonDialog = new CommonDialog(context);
                    commonDialog.setTitle("删除积分记录");
                    commonDialog.setMessage("确定删除记录吗？删除后无法恢复哦！");
                    commonDialog.setPositiveBtnListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            commonDialog.dismiss();
                            // Passes one id as a string together with a non-negative index, which
                            // selects the single-record path in `deletScoreByIds`.
                            deletScoreByIds("" + scoreItemlist.get(position - 1).getId(),position-1);

                        }
                    });

                    commonDialog.show();
                }


                return true;
            }
        });

		initData();
	}

	/**
	 * Counts selected rows. With none selected the label turns `INVISIBLE` rather than `GONE`, so
	 * it keeps its space in the layout.
	 */
	private void getSelectedNum() {
        int selectedNum=0;
        for (ScoreItem scoreItem : scoreItemlist){
            if(scoreItem.isSelected()){
                selectedNum++;
            }
        }
        if (selectedNum>0){
            hasSelectItemNum.setText("已经选中"+selectedNum+"条记录");
            hasSelectItemNum.setVisibility(View.VISIBLE);
        }else {
            hasSelectItemNum.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Joins the ids of selected rows with commas and trims the trailing comma. For example,
     * selected ids 12 and 15 give "12,15"; with nothing selected the result is "".
     */
    private String getIds(){
        String ids="";

        for (ScoreItem scoreItem : scoreItemlist){
            if(scoreItem.isSelected()){
                ids+=scoreItem.getId()+",";
            }
        }
        if (ids.endsWith(",")){
            ids = ids.substring(0,ids.length()-1);
        }LogApi.DebugLog("test","===ids==="+ids);
        return ids;
    }

    /**
     * A `longPressItemId` of 0 or more marks a single-record delete, while -1 from the delete
     * button means "all selected". The index is only compared with 0; local removal matches rows
     * by their id string.
     */
    private void deletScoreByIds(String ids,int longPressItemId) {

        Api api = new Api(context, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                LogApi.DebugLog("test","delete_score====="+responseInfo.result);
                if (ResponseUtils.isSuccess(responseInfo.result)){
                   if (longPressItemId>=0){
                        Iterator<ScoreItem> iter = scoreItemlist.iterator();
                        while (iter.hasNext()){
                            // Removes every row whose id, written as a string, equals `ids`. This
                            // match works only when `ids` holds one id.
                            if (("" + iter.next().getId()).equals(ids)){
                                iter.remove();
                            }
                        }
                        sla.notifyDataSetChanged();
                        if (scoreItemlist.size()==0){
                            no_roupon_layout.setVisibility(View.VISIBLE);
                        }
                    }else {
                        // The bulk path removes every row still marked selected, rather than the
                        // ids that were sent.
                        deleteLocalMsgByIds();
                    }
                    getSelectedNum();
                    YDToast.toastShort("删除成功");

                }else {
                    YDToast.toastShort(ResponseUtils.getMessage(responseInfo.result));
                }


            }

            @Override
            public void onFailure(HttpException e, String s) {
                YDToast.toastShort("请检查网络！");
            }
        });
        api.deleteScoreByIds(getUserId_2(),ids);

    }

    /**
     * Removing through the iterator allows deletion while looping over the list.
     */
    private void deleteLocalMsgByIds() {
        Iterator<ScoreItem> iter = scoreItemlist.iterator();
        while (iter.hasNext()){
            if (iter.next().isSelected()){
                iter.remove();
            }
        }
        sla.notifyDataSetChanged();
        if (scoreItemlist.size()==0){
            no_roupon_layout.setVisibility(View.VISIBLE);
        }
    }

    private void setAllChoose(boolean isAll) {
        for (ScoreItem scoreItem :scoreItemlist){
            scoreItem.setSelected(isAll);
        }
        sla.notifyDataSetChanged();
    }

    //加载数据
	private void initData() {
		// The loading indicator is dismissed in both the success and failure callbacks of
		// `LoadMsgData`.
		ShowLoading.showNoText(this);
		LoadMsgData(true);
	}

	private void LoadMsgData(final boolean ispulldown) {
				//访问server的部分
				if (ispulldown) {
					// The reset happens before the request is built, so a pull-down always asks
					// for page 0.
					pageIndex=0;
				}

				Api api=new Api(this,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							ShowLoading.dismiss();
							JSONObject jsonobject;
							try {
								jsonobject = new JSONObject(responseInfo.result);
								// Only a response with "code" equal to 0 is treated as data; any
								// other response shows the server's message.
								if(jsonobject.has("code") && jsonobject.getInt("code") == 0){
										JSONObject data = jsonobject.getJSONObject("data");
										JSONArray jr = data.getJSONArray("rows");
										if(jr!=null&&jr.length()>0){
											// For example, once page 0 has arrived, the index
											// becomes 1 and the next pull-up asks for page 1.
											pageIndex += 1;
											if(ispulldown){
												// Old rows are cleared only after new rows have
												// arrived, so a failed or empty refresh keeps what
												// was already shown.
												scoreItemlist.clear();
											}

									        for(int i= 0,len=jr.length();i<len;i++){
									        	//转化成定义的积分类
									        	ScoreItem scoreItem=JSONUtils.fromJson(jr.getString(i),ScoreItem.class);
									        	// `createTime` holds epoch milliseconds and is
									        	// formatted in the device's default time zone. For
									        	// example, 0 becomes "1970-01-01 00:00:00" on a
									        	// device set to UTC.
									        	String timestampString=String.valueOf(scoreItem.getCreateTime());
										        String formats="yyyy-MM-dd HH:mm:ss";

										        Long timestamp = Long.valueOf(timestampString);
									        	String date = new SimpleDateFormat(formats).format(new Date(timestamp));
									        	scoreItem.setCreateTime(date);
												// Codes "1", "2" and "3" are replaced with labels,
												// and any other value is left as it is. No label
												// equals a code, so at most one replacement applies.
												if("1".equals(scoreItem.getType())){
													scoreItem.setType("交易积分");
												}
												if("2".equals(scoreItem.getType())){
													scoreItem.setType("兑换积分");
												}
												if("3".equals(scoreItem.getType())){
													scoreItem.setType("年底清零");
												}

												if (isAllSelect){
                                                    scoreItem.setSelected(true);
                                                }

									        	scoreItemlist.add(scoreItem);
									         }
									        sla.notifyDataSetChanged();
									        getSelectedNum();
									        // Compares the rows held so far with the server's
									        // total. For example, with 20 of 25 loaded, load-more
									        // stays on; at 25 it is removed.
									        if(scoreItemlist.size()<data.getInt("total")){
									        	prList.setLoadMore();
									        } else {
									        	prList.removeLoadMore();
									        }
									         prList.onRefreshComplete();
									         isFirstIn = false;

									    }else{
									    	if (isFirstIn) {
												isFirstIn = false;
												no_roupon_layout.setVisibility(View.VISIBLE);
											} else {
												YDToast.toastShort("没有更多了");
											}
									    	prList.onRefreshComplete();
									        prList.removeLoadMore();

									    }
								}else{
									YDToast.toastShort(ResponseUtils.getMessage(responseInfo.result));
									prList.onRefreshComplete();
								}

							} catch (JSONException e) {
								// Parse errors are logged and reported; the loading indicator was already
								// dismissed above.
								e.printStackTrace();
								LogApi.DebugLog("test", "e = "+e.getMessage());
								YDToast.toastShort("数据解析失败");
								prList.onRefreshComplete();
							}


						}

						@Override
						public void onFailure(HttpException e, String msg) {
							LogApi.DebugLog("test", "score_s = "+msg);
							ShowLoading.dismiss();
							YDToast.toastShort("请检查网络连接");
							prList.onRefreshComplete();
						}
					});
				// Requests the current page for the dealerId stored in preferences, or an empty
				// string if none is stored.
				api.get_score_list(pageIndex, PreferenceUtil.getString("dealerId", ""));




		}



	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

    @OnClick({R.id.edit_txt, R.id.all_choose_container, R.id.delete_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.edit_txt:
                // The label text doubles as the edit-mode flag. Edit mode shows the bottom bar and
                // the adapter's choose buttons.
                if ("编辑".equals(editTxt.getText().toString())){
                    editTxt.setText("完成");
                    bottomContainer.setVisibility(View.VISIBLE);
                    sla.setChooseBtnVisible(true);
                }else {
                    editTxt.setText("编辑");
                    bottomContainer.setVisibility(View.GONE);
                    sla.setChooseBtnVisible(false);
                }

                break;
            case R.id.all_choose_container:
                // Select-all flips every row's selection and the button icon together.
                if (!isAllSelect){
                    isAllSelect = true;
                    allChooseButton.setBackgroundResource(R.drawable.cart_choose);
                    setAllChoose(true);
                }else {
                    isAllSelect = false;
                    allChooseButton.setBackgroundResource(R.drawable.cart_no_choose);
                    setAllChoose(false);
                }
                getSelectedNum();
                break;
            case R.id.delete_btn:
                CommonDialog commonDialog = new CommonDialog(context);
                commonDialog.setTitle("删除积分记录");
                commonDialog.setMessage("确定删除记录吗？删除后无法恢复哦！");
                commonDialog.setPositiveBtnListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        commonDialog.dismiss();
                        // The -1 index selects the bulk path, which sends every selected id joined
                        // with commas.
                        deletScoreByIds(getIds(),-1);

                    }
                });

                commonDialog.show();
                break;
        }
    }
}
