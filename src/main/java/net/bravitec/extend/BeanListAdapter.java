/*
 * Turns a list of Bean records into rows of an Android list, inflating item_bean_list_new only
 * when no recycled row is given and caching its seven TextViews in a BeanViewHolder stored as the
 * row's tag. For each row, getView picks the labels, sign, text color and which views are visible
 * from the bean's status string, "1" through "5". For status "3" with order status "3" it shows a
 * pay button that calls back into the hosting BeanActivity with the row position, so the context
 * passed in must be that activity.
 */
package net.bravitec.extend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import net.bravitec.activity.BeanActivity;
import net.bravitec.activity.R;
import net.bravitec.model.Bean;

/**
 * 易采豆列表数据适配器
 */
public class BeanListAdapter extends BaseAdapter {

    /**
     * The caller's list is kept as given, not copied, and it backs getCount, getItem and getView.
     */
    private ArrayList<Bean> arrayList;

    private LayoutInflater mInflater;

    /**
     * Used for the inflater and the color resources, and cast to BeanActivity when the pay button
     * is clicked.
     */
    private Context mContext;

    public BeanListAdapter(Context context, ArrayList<Bean> arrayList) {
        mContext = context;
        this.arrayList = arrayList;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int positon) {
        return arrayList.get(positon);
    }

    @Override
    public long getItemId(int arg0) {
        // Every row reports id 0, so ids never tell items apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        BeanViewHolder holder = null;
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // views are looked up once; otherwise the cached holder is reused.
        if (convertView == null) {
            holder = new BeanViewHolder();
            convertView = mInflater.inflate(R.layout.item_bean_list_new,
                    null);

            holder.bean_remark_text = (TextView) convertView.findViewById(R.id.bean_remark_text);
            holder.bean_id_text = (TextView) convertView.findViewById(R.id.bean_id_text);
            holder.bean_time_text = (TextView) convertView.findViewById(R.id.bean_time_text);
            holder.bean_count_text = (TextView) convertView.findViewById(R.id.bean_count_text);
            holder.bean_status_text = (TextView) convertView.findViewById(R.id.bean_status_text);
            holder.bean_consign_time_text = (TextView) convertView.findViewById(R.id.bean_consign_time_text);
            holder.bean_go_pay_text = (TextView) convertView.findViewById(R.id.bean_go_pay_text);

            // Storing the holder as the tag lets later calls for this recycled row skip the
            // findViewById lookups.
            convertView.setTag(holder);

        } else {
            holder = (BeanViewHolder) convertView.getTag();
        }
        final Bean bean = arrayList.get(position);
        holder.bean_remark_text.setText("备注：" + bean.getRemark());

        // An order id equal to the literal text "null" or an empty one falls back to showing the
        // remark. The | operator evaluates both sides, so getOrderId() must not return null here.
        if ("null".equals(bean.getOrderId()) | (bean.getOrderId().length() <= 0)) {
            holder.bean_id_text.setText(bean.getRemark());
        } else {
            holder.bean_id_text.setText("订单号：" + bean.getOrderId());
        }

        // Both times are formatted on every call, whatever the status; a value of 0 would format
        // as the epoch, which is why statuses 3 to 5 check for 0 and show "-" instead.
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
        String createTimeStr = sdf1.format(bean.getCreateTime());
        String consignTimeStr = sdf2.format(bean.getConsignTime());

        // 复用的条目可能还显示着去付款按钮，先隐藏
        holder.bean_go_pay_text.setVisibility(View.GONE);

        // Status "1" is a credit: a "+" prefix, red count and no consign line.
        if ("1".equals(bean.getStatus())) {
            holder.bean_time_text.setText("到账时间：" + createTimeStr);
            holder.bean_count_text.setText("+" + bean.getBean() + "个");
            holder.bean_count_text.setTextColor(mContext.getResources().getColor(R.color.bean_red));
            holder.bean_status_text.setText("已入账");
            holder.bean_consign_time_text.setVisibility(View.GONE);
        } else if ("2".equals(bean.getStatus())) {
            // For status "2" the count is shown without an added "+", in green, labelled as a
            // deduction.
            holder.bean_time_text.setText("使用时间：" + createTimeStr);
            holder.bean_count_text.setText(bean.getBean() + "个");
            holder.bean_count_text.setTextColor(mContext.getResources().getColor(R.color.color_green));
            holder.bean_status_text.setText("扣减");
            holder.bean_consign_time_text.setVisibility(View.GONE);
        } else if ("3".equals(bean.getStatus())) {
            // A create time of 0 prints "-" instead of an epoch date.
            if (0 == bean.getCreateTime()) {
                holder.bean_time_text.setText("付款时间：-");
            } else {
                holder.bean_time_text.setText("付款时间：" + createTimeStr);
            }
            holder.bean_count_text.setText("+" + bean.getBean() + "个");
            holder.bean_count_text.setTextColor(mContext.getResources().getColor(R.color.bean_red));
            holder.bean_status_text.setText("冻结中");
            // Only frozen (status "3") rows show a real expected-arrival date, and only when the
            // consign time is nonzero.
            holder.bean_consign_time_text.setVisibility(View.VISIBLE);
            if (0 == bean.getConsignTime()) {
                holder.bean_consign_time_text.setText("即将到账时间：-");
            } else {
                holder.bean_consign_time_text.setText("即将到账时间：" + consignTimeStr);
            }
            // The button was hidden earlier for every row, so only a bean with status "3" and
            // order status "3" makes it visible again.
            if ("3".equals(bean.getOrderStatus())) {
                //Note:订单状态为3时才显示去付款按钮
                holder.bean_go_pay_text.setVisibility(View.VISIBLE);
                // Setting a new listener replaces any listener left on a recycled row, so a click
                // always reports this call's position.
                holder.bean_go_pay_text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((BeanActivity) mContext).onMyClick(position);
                    }
                });
            } else {
                holder.bean_go_pay_text.setVisibility(View.GONE);
            }

        } else if ("4".equals(bean.getStatus())) {
            // Statuses "4" (deleted) and "5" (invalid) share one layout: gray count and the
            // expected-arrival line always shown as "-".
            if (0 == bean.getCreateTime()) {
                holder.bean_time_text.setText("付款时间：-");
            } else {
                holder.bean_time_text.setText("付款时间：" + createTimeStr);
            }
            holder.bean_count_text.setText("+" + bean.getBean() + "个");
            holder.bean_count_text.setTextColor(mContext.getResources().getColor(R.color.color_order_gray));
            holder.bean_status_text.setText("删除");
            holder.bean_consign_time_text.setVisibility(View.VISIBLE);
            holder.bean_consign_time_text.setText("即将到账时间：-");
        } else if ("5".equals(bean.getStatus())) {
            if (0 == bean.getCreateTime()) {
                holder.bean_time_text.setText("付款时间：-");
            } else {
                holder.bean_time_text.setText("付款时间：" + createTimeStr);
            }
            holder.bean_count_text.setText("+" + bean.getBean() + "个");
            holder.bean_count_text.setTextColor(mContext.getResources().getColor(R.color.color_order_gray));
            holder.bean_status_text.setText("失效");
            holder.bean_consign_time_text.setVisibility(View.VISIBLE);
            holder.bean_consign_time_text.setText("即将到账时间：-");
        }

        // A status other than "1" to "5" leaves the time, count, status and consign views as a
        // recycled row last set them; only the remark, the id and the hidden pay button are
        // refreshed.
        return convertView;
    }

    /**
     * 图片加高清保留
     */
    private String getImage(String imgUrl) {
        // For example, "a/x.jpg" becomes "a/x!400400.jpg". A URL containing neither extension
        // returns "", and the png check runs last, so it wins when both appear. split takes a
        // regex in which "." matches any character.
        String _400Img = "";
        if (imgUrl.contains(".jpg"))
            _400Img = imgUrl.split(".jpg")[0] + "!400400.jpg";
        if (imgUrl.contains(".png"))
            _400Img = imgUrl.split(".png")[0] + "!400400.png";
        return _400Img;
    }

    /**
     * Holds the seven TextViews found once per inflated row, so recycled rows can be filled
     * without searching the view tree again.
     */
    class BeanViewHolder {
        TextView bean_remark_text;
        TextView bean_id_text;
        TextView bean_time_text;
        TextView bean_count_text;
        TextView bean_status_text;
        TextView bean_consign_time_text;
        TextView bean_go_pay_text;
    }

}
