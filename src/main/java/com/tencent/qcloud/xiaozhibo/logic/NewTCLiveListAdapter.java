/*
 * Adapts the caller's list of live entities to ListView rows that are built in code.
 * getItemViewType sorts each entity into header, room or preview, and getView makes or reuses a
 * RowHolder of that type, kept on the row view's tag, and fills only the views that type has. The
 * list is held rather than copied, so any change to it needs notifyDataSetChanged.
 */
package com.tencent.qcloud.xiaozhibo.logic;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.bravitec.util.BitmapHelp;

/**
 * Live list rows, built in code: group headers, live/replay rooms (cover, title, host, counts) and
 * previews (title, host, state). Keeps the caller's list; the caller refills it and notifies.
 */
public class NewTCLiveListAdapter extends BaseAdapter {
    private static final int VIEW_HEAD = 0;
    private static final int VIEW_ROOM = 1;
    private static final int VIEW_PREVIEW = 2;

    private List<TCLiveListEntity> mData;
    private Context context;

    public NewTCLiveListAdapter(List<TCLiveListEntity> data, Context context) {
        this.mData = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids follow the list's order and are not tied to a
        // room.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // This must equal the number of distinct values getItemViewType returns (0 to 2), so that
        // ListView recycles each type only into rows of the same type.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        TCLiveListEntity item = mData.get(position);
        if (item.isHead()) {
            return VIEW_HEAD;
        }
        // Only type "2" gets the preview layout; "0", "1", null or any other value is shown as a
        // room.
        return "2".equals(item.getType()) ? VIEW_PREVIEW : VIEW_ROOM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TCLiveListEntity item = mData.get(position);
        int viewType = getItemViewType(position);
        RowHolder holder;
        if (convertView == null) {
            holder = new RowHolder(viewType);
            convertView = holder.root;
            convertView.setTag(holder);
        } else {
            holder = (RowHolder) convertView.getTag();
        }

        if (viewType == VIEW_HEAD) {
            // A header takes its group's type: "2" heads the previews and any other value heads
            // the replays.
            holder.title.setText("2".equals(item.getType()) ? "直播预告" : "精彩回放");
            return convertView;
        }

        TCLiveListEntity.UserInfo user = item.getUserinfo();
        // Falls back to the user id when the user info or its nickname is missing.
        String nickname = user == null || user.getNickname() == null ? item.getUserid() : user.getNickname();
        holder.title.setText(item.getTitle());
        if (viewType == VIEW_PREVIEW) {
            // Status "3" marks a finished preview; any other status shows it as upcoming.
            holder.info.setText(nickname + "  " + ("3".equals(item.getStatus()) ? "已结束" : "预告"));
        } else {
            String state = "0".equals(item.getType()) ? "直播中" : "回放";
            // For example, type "0" with 12 viewers and 3 likes shows "直播中  host  12人观看  3赞".
            holder.info.setText(state + "  " + nickname + "  " + item.getViewercount() + "人观看  " + item.getLikecount() + "赞");
            String cover = user == null ? null : user.getFrontcover();
            // Cleared first so that a recycled row does not keep another room's cover when this
            // room has none.
            holder.cover.setImageDrawable(null);
            if (cover != null && cover.length() > 0) {
                BitmapHelp.display(context, cover, holder.cover);
            }
        }
        return convertView;
    }

    private class RowHolder {
        final LinearLayout root;
        final TextView title;
        /**
         * Left null in rows that don't build them: header rows have no info view, and only room
         * rows have a cover.
         */
        TextView info;
        ImageView cover;

        RowHolder(int viewType) {
            int pad = dp(10);
            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            root.setPadding(pad, pad, pad, pad);
            if (viewType == VIEW_ROOM) {
                cover = new ImageView(context);
                cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
                root.addView(cover, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(180)));
            }
            title = new TextView(context);
            title.setTextColor(Color.parseColor("#333333"));
            title.setTextSize(viewType == VIEW_HEAD ? 14 : 16);
            root.addView(title);
            if (viewType == VIEW_HEAD) {
                root.setBackgroundColor(Color.parseColor("#F2F2F2"));
            } else {
                info = new TextView(context);
                info.setTextColor(Color.parseColor("#999999"));
                info.setTextSize(12);
                root.addView(info);
            }
        }

        private int dp(int value) {
            // Converts dp to pixels, rounding half up; for example, at density 1.75, dp(10) gives
            // (int) 18.0 = 18.
            return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
        }
    }
}
