/*
 * Shows a pull-to-refresh list of live streams fetched from the server, grouped by type, and sends
 * taps to either a player screen or a pre/end screen. loadLiveList runs when the view is created,
 * on each swipe refresh, and when an activity started with START_LIVE_PLAY returns. Its callback
 * rebuilds the shared mData list in place and notifies the adapter, which was built over that same
 * list. After each attempt, success or failure, the callback posts REFRESH_LIST to the handler,
 * which stops the refresh spinner. Rows appear as type "0" items with no header, then a header and
 * the type "2" items, then a header and the type "1" items.
 */
package com.tencent.qcloud.xiaozhibo.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.tencent.qcloud.xiaozhibo.logic.LiveListFatherEntity;
import com.tencent.qcloud.xiaozhibo.logic.NewTCLiveListAdapter;
import com.tencent.qcloud.xiaozhibo.logic.TCLiveListEntity;

import java.util.ArrayList;
import java.util.List;

import net.bravitec.activity.R;
import net.bravitec.activity.TCLivePreOrEndActivity;
import net.bravitec.http.Api;
import net.bravitec.util.LogApi;
import net.bravitec.util.ResponseUtils;
import net.bravitec.util.StringUtil;

public class TCLiveListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{

    /**
     * Message code posted after each load attempt so the handler can stop the swipe spinner.
     */
    private static final int REFRESH_LIST               = 0x110;

    /**
     * Request code for the player activity; onActivityResult reloads the list when a result with
     * this code comes back.
     */
    public static final int START_LIVE_PLAY = 100;
    private static final String TAG              = TCLiveListFragment.class.getSimpleName();
    private SwipeRefreshLayout  mSwipeRefreshLayout;
    private NewTCLiveListAdapter newTCLiveListAdapter;
    private ListView            mVideoListView;

    /**
     * Backing list given to the adapter; loadLiveList clears and refills it in place, then calls
     * notifyDataSetChanged.
     */
    private List<TCLiveListEntity> mData = new ArrayList<TCLiveListEntity>();
    /**
     * Time in ms of the last accepted-or-ignored list click; 0 means no click yet, which always
     * lets the first click through.
     */
    private long                mLastClickTime = 0;
    private Context context;
    private ImageButton titlebar_bt_close;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken in onCreate so it is set before onCreateView builds the adapter and before any
        // Toast uses it.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_videolist, container, false);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout_list);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        titlebar_bt_close = (ImageButton) view.findViewById(R.id.titlebar_bt_close);
        titlebar_bt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button finishes the whole host activity.
                getActivity().finish();
            }
        });

        mVideoListView = (ListView) view.findViewById(R.id.live_list);
        newTCLiveListAdapter = new NewTCLiveListAdapter(mData, context);
        mVideoListView.setAdapter(newTCLiveListAdapter);
        mVideoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Ignores positions at or past the adapter's count.
                    if (position >= newTCLiveListAdapter.getCount()) return;

                    // 1 秒内的重复点击不处理
                    if (0 == mLastClickTime || System.currentTimeMillis() - mLastClickTime > 1000) {
                        // Example: a click at 4500 ms after one at 5600 ms is dropped because 1100
                        // - 0 is not the test, 5600 - 4500 = 1100 > 1000 passes, while 5000 after
                        // 4500 gives 500 and is dropped.
                        TCLiveListEntity item = (TCLiveListEntity) newTCLiveListAdapter.getItem(position);

                        // Header rows inserted by loadLiveList carry no stream data, so taps on
                        // them do nothing.
                        if (item == null || item.isHead())
                            return;

                        // Type "2" items open TCLivePreOrEndActivity with only status and id, with
                        // no result expected; every other type goes to the player through
                        // startLivePlay.
                        if (item.getType().equals("2")) {
                            Intent intent = new Intent(getActivity(), TCLivePreOrEndActivity.class);
                            intent.putExtra("status", item.getStatus());
                            intent.putExtra("id", item.getId());
                            startActivity(intent);
                        } else {
                            startLivePlay(item);
                        }
                    }
                    // Updated after every click that passes the position check, including ignored
                    // ones, so taps spaced 800 ms apart keep restarting the window and only the
                    // first goes through.
                    mLastClickTime = System.currentTimeMillis();

                } catch (Exception e) {
                    // Any exception during click handling is printed and that click is dropped.
                    e.printStackTrace();
                }
            }
        });

        // 加载直播列表
        loadLiveList();

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the request code is checked; the result code and data are not examined.
        if(START_LIVE_PLAY == requestCode){
            // 加载直播列表
            loadLiveList();
        }
    }

    @Override
    public void onRefresh() {
        loadLiveList();
    }

    private void loadLiveList(){

        new Api(getActivity(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogApi.DebugLog("test===", "responseInfo = " + responseInfo.result);
                // A non-success response shows the server's message and leaves mData unchanged.
                if (ResponseUtils.isSuccess(responseInfo.result)) {
                    LiveListFatherEntity data = ResponseUtils.getData(responseInfo.result, LiveListFatherEntity.class);
                    // A missing or empty pusherlist shows a Toast and keeps the previously shown
                    // rows.
                    if (data != null && data.returnData != null && data.returnData.pusherlist != null && data.returnData.pusherlist.size() > 0) {
                        List<TCLiveListEntity> type0List = new ArrayList<TCLiveListEntity>();
                        List<TCLiveListEntity> type1List = new ArrayList<TCLiveListEntity>();
                        List<TCLiveListEntity> type2List = new ArrayList<TCLiveListEntity>();// type为2的预告
                        for (TCLiveListEntity item : data.returnData.pusherlist) {
                            // Items whose type fails StringUtil.valid or is not "0", "1" or "2"
                            // fall into no bucket and are not shown.
                            if (StringUtil.valid(item.getType()) && item.getType().equals("0")) {
                                type0List.add(item);
                            } else if (StringUtil.valid(item.getType()) && item.getType().equals("1")) {
                                type1List.add(item);
                            } else if (StringUtil.valid(item.getType()) && item.getType().equals("2")) {
                                type2List.add(item);
                            }
                        }

                        // Example: server types [1, 0, 2, 0] produce mData [0, 0, head "2", 2,
                        // head "1", 1]; a group with no items gets no header.
                        mData.clear();
                        // 先加 type 0
                        mData.addAll(type0List);
                        // 再加 type 2，前面带一个分组头
                        if (type2List.size() > 0) {
                            // Synthetic row with only the head flag and group type set; the click
                            // listener skips it through isHead.
                            TCLiveListEntity type2Head = new TCLiveListEntity();
                            type2Head.setHead(true);
                            type2Head.setType("2");
                            mData.add(type2Head);
                            mData.addAll(type2List);
                        }
                        // 然后加 type 1，前面带一个分组头
                        if (type1List.size() > 0) {
                            TCLiveListEntity type1Head = new TCLiveListEntity();
                            type1Head.setHead(true);
                            type1Head.setType("1");
                            mData.add(type1Head);
                            mData.addAll(type1List);
                        }
                        newTCLiveListAdapter.notifyDataSetChanged();

                    } else {
                        Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, ResponseUtils.getMessage(responseInfo.result), Toast.LENGTH_SHORT).show();
                }
                // Sent after both the data branch and the error-message branch, so the spinner
                // stops even when nothing changed.
                handler.sendEmptyMessage(REFRESH_LIST);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(context, "暂无网络", Toast.LENGTH_SHORT).show();
                // The failure path stops the spinner too, keeping the current rows.
                handler.sendEmptyMessage(REFRESH_LIST);
            }
        }).get_liveList();
    }

    /**
     * Only REFRESH_LIST is handled; any other message code is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == REFRESH_LIST){
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }
    };

    /**
     * Passes the stream's fields to the player as extras; like and viewer counts become strings by
     * concatenation, and pusher_name falls back to the user id when the nickname is null.
     * getUserinfo() is dereferenced here, so a null user info throws, which the click listener's
     * catch absorbs.
     */
    private void startLivePlay(TCLiveListEntity item) {
        Intent intent = null;
        intent = new Intent(getActivity(), TCLivePlayerActivity.class);
        intent.putExtra("id", item.getId());
        intent.putExtra("pusher_id", item.getUserid());
        intent.putExtra("play_url", item.getPlayurl());
        intent.putExtra("pusher_name", item.getUserinfo().getNickname() == null ? item.getUserid() : item.getUserinfo().getNickname());
        intent.putExtra("pusher_avatar", item.getUserinfo().getHeadpic());
        intent.putExtra("heart_count", item.getLikecount() + "");
        intent.putExtra("member_count", item.getViewercount() + "");
        intent.putExtra("group_id", item.getGroupid());
        intent.putExtra("play_type", item.getType());
        intent.putExtra("file_id", item.getFileid());
        intent.putExtra("cover_pic", item.getUserinfo().getFrontcover());
        intent.putExtra("timestamp", item.getTimestamp());
        intent.putExtra("room_title", item.getTitle()); // 直播间标题
        // Started for result so that returning from the player triggers a reload in
        // onActivityResult.
        startActivityForResult(intent, START_LIVE_PLAY);
    }
}
