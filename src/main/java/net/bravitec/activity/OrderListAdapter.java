/*
 * Binds a list of orders to rows of item_order_list_all. Each row shows the order number, a
 * two-decimal pay amount, a status label, a nested list of the order's goods and up to five action
 * buttons whose visibility depends on the numeric status. Rows are recycled through a ViewHolder
 * kept in the view's tag. Every button tap and goods-row tap is forwarded, with the outer row
 * position, to the hosting activity. That activity is cast to OrderManagerActivity when from is 0
 * and to OrderSearchActivity otherwise, so the activity passed in must match from.
 */
package net.bravitec.activity;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.List;

import net.bravitec.extend.OrderManagerListBodyAdapter;
import net.bravitec.model.OrderInfoBean;
import net.bravitec.myview.ListViewForScrollView;
import net.bravitec.util.StringUtil;

public class OrderListAdapter extends BaseAdapter {
    /**
     * Held as passed, not copied; getCount and getItem read it live, so the owner can change it
     * and call notifyDataSetChanged to refresh the rows.
     */
    private final List<OrderInfoBean> beans;
    private final Activity mActivity;
    /**
     * Selects which activity type the click handlers cast mActivity to: 0 means
     * OrderManagerActivity and any other value means OrderSearchActivity. A mismatch throws
     * ClassCastException on the first tap.
     */
    private int from = 0;

    public OrderListAdapter(Activity mActivity, List<OrderInfoBean> beans,
                            int from) {
        this.beans = beans;
        this.mActivity = mActivity;
        this.from = from;

    }

    @Override
    public int getCount() {
        return beans.size();
    }

    /**
     * Caches the views of one inflated row so that a recycled row skips the findViewById lookups;
     * it is stored as the row's tag.
     */
    class ViewHolder {
        private TextView bt_buy_again;// 再次购买
        private TextView companyName;
        private TextView item_company_type;
        private TextView payAmount;
        private Button waitPay;
        private Button bt_logistics_to_wait; // 查看物流
        private Button bt_wait_goods; // 确认收货
        private Button bt_cancle_pay;
        private ListViewForScrollView bodyList;

    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; the click handlers identify orders by position, not by id.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A null convertView means no row is available for reuse, so a new one is inflated and its
        // holder is built. Otherwise the holder saved in the tag is reused, and every field below
        // must be rebound because it still shows the previous order.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mActivity).inflate(
                    R.layout.item_order_list_all, null);
            holder.bt_buy_again = (TextView) convertView
                    .findViewById(R.id.bt_buy_again);
            holder.item_company_type = (TextView) convertView
                    .findViewById(R.id.item_company_type);
            holder.bodyList = (ListViewForScrollView) convertView
                    .findViewById(R.id.item_body_list);
            holder.waitPay = (Button) convertView
                    .findViewById(R.id.bt_wait_pay);
            holder.bt_logistics_to_wait = (Button) convertView
                    .findViewById(R.id.bt_logistics_to_wait);
            holder.bt_wait_goods = (Button) convertView
                    .findViewById(R.id.bt_wait_goods);
            holder.bt_cancle_pay = (Button) convertView
                    .findViewById(R.id.bt_cancle_pay);
            holder.companyName = (TextView) convertView
                    .findViewById(R.id.item_company_name);
            holder.payAmount = (TextView) convertView
                    .findViewById(R.id.item_pay_amount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        OrderInfoBean bean = beans.get(position);
        holder.companyName.setText("订单号：" + bean.getOrderId());
        // Example: an amount of "12.5" shows as 12.50, "3" as 3.00 and "0.456" as 0.46.
        DecimalFormat df = new DecimalFormat("######0.00");//格式化小数，不足的补'0'
        // Amounts that fail StringUtil.valid show 暂无 (none yet). An amount that passes must parse
        // as a double, since parseDouble throws NumberFormatException otherwise.
        if (StringUtil.valid(bean.getPayAmount(), true)) {
            holder.payAmount.setText(df.format(Double.parseDouble(bean.getPayAmount())));
        } else {
            holder.payAmount.setText("暂无");
        }

        // Listeners are reassigned on every bind because a recycled row may now show a different
        // order. Each one captures this call's position, replacing the listener set for the
        // previous order.
        holder.waitPay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (from == 0) {
                    ((OrderManagerActivity) mActivity).pay(position);
                } else {
                    ((OrderSearchActivity) mActivity).pay(position);
                }

            }
        });
        holder.bt_buy_again.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (from == 0) {
                    ((OrderManagerActivity) mActivity).ShowBuyAgainDialog(position);
                } else {
                    ((OrderSearchActivity) mActivity).ShowBuyAgainDialog(position);
                }

            }
        });
        holder.bt_cancle_pay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (from == 0) {
                    ((OrderManagerActivity) mActivity).ShowdelOrderDialog(position);
                } else {
                    ((OrderSearchActivity) mActivity).ShowdelOrderDialog(position);
                }

            }
        });
        holder.bt_wait_goods.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (from == 0) {
                    ((OrderManagerActivity) mActivity).ShowReceiptOrderDialog(position);
                } else {
                    ((OrderSearchActivity) mActivity).ShowReceiptOrderDialog(position);
                }

            }
        });
        holder.bt_logistics_to_wait.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (from == 0) {
                    ((OrderManagerActivity) mActivity).goToLogisticsActivity(position);
                } else {
                    ((OrderSearchActivity) mActivity).goToLogisticsActivity(position);
                }

            }
        });

        // A fresh goods adapter is built on each bind from the order's goods list.
        OrderManagerListBodyAdapter adapter = new OrderManagerListBodyAdapter(mActivity, bean.getGoods());
        holder.bodyList.setAdapter(adapter);
        // A tap on any goods row opens the whole order: the inner rowIndex is ignored and the
        // outer order position is passed to onMyClick.
        holder.bodyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int rowIndex, long id) {
                if (from == 0) {
                    ((OrderManagerActivity) mActivity).onMyClick(position);
                } else {
                    ((OrderSearchActivity) mActivity).onMyClick(position);
                }

            }
        });
        // Each status branch sets all five button visibilities, because a recycled row keeps
        // whatever the last order left visible. status must be a numeric string, since parseInt
        // throws NumberFormatException otherwise. Example: status "3" (awaiting receipt) shows
        // only the confirm-receipt and logistics buttons.
        if (Integer.parseInt(bean.getStatus()) == 1) {// 待付款
            holder.waitPay.setVisibility(View.VISIBLE);
            holder.bt_cancle_pay.setVisibility(View.VISIBLE);
            holder.bt_wait_goods.setVisibility(View.GONE);
            holder.bt_logistics_to_wait.setVisibility(View.GONE);
            holder.bt_buy_again.setVisibility(View.GONE);
            holder.item_company_type.setText("待付款");
        } else if (Integer.parseInt(bean.getStatus()) == 2) {// 待发货
            holder.waitPay.setVisibility(View.GONE);
            holder.bt_cancle_pay.setVisibility(View.GONE);
            holder.bt_wait_goods.setVisibility(View.GONE);
            holder.bt_logistics_to_wait.setVisibility(View.GONE);
            holder.bt_buy_again.setVisibility(View.GONE);
            holder.item_company_type.setText("待发货");
        } else if (Integer.parseInt(bean.getStatus()) == 3) {// 待收货
            holder.waitPay.setVisibility(View.GONE);
            holder.bt_cancle_pay.setVisibility(View.GONE);
            holder.bt_wait_goods.setVisibility(View.VISIBLE);
            holder.bt_logistics_to_wait.setVisibility(View.VISIBLE);
            holder.bt_buy_again.setVisibility(View.GONE);
            holder.item_company_type.setText("待收货");
        } else if (Integer.parseInt(bean.getStatus()) == 9) {// 待确认支付
            holder.waitPay.setVisibility(View.GONE);
            holder.bt_cancle_pay.setVisibility(View.GONE);
            holder.bt_wait_goods.setVisibility(View.GONE);
            holder.bt_logistics_to_wait.setVisibility(View.GONE);
            holder.bt_buy_again.setVisibility(View.GONE);
            holder.item_company_type.setText("待确认付款");
        } else if (Integer.parseInt(bean.getStatus()) == 6) {
            holder.waitPay.setVisibility(View.GONE);
            holder.bt_cancle_pay.setVisibility(View.GONE);
            holder.bt_wait_goods.setVisibility(View.GONE);
            holder.bt_logistics_to_wait.setVisibility(View.VISIBLE);
            holder.bt_buy_again.setVisibility(View.VISIBLE);
            holder.item_company_type.setText("已完成");
        } else if (Integer.parseInt(bean.getStatus()) == 7) {
            holder.waitPay.setVisibility(View.GONE);
            holder.bt_cancle_pay.setVisibility(View.GONE);
            holder.bt_wait_goods.setVisibility(View.GONE);
            holder.bt_logistics_to_wait.setVisibility(View.GONE);
            holder.bt_buy_again.setVisibility(View.GONE);
            holder.item_company_type.setText("退货中");
        } else if (Integer.parseInt(bean.getStatus()) == 8) {
            holder.waitPay.setVisibility(View.GONE);
            holder.bt_cancle_pay.setVisibility(View.GONE);
            holder.bt_wait_goods.setVisibility(View.GONE);
            holder.bt_logistics_to_wait.setVisibility(View.GONE);
            holder.bt_buy_again.setVisibility(View.VISIBLE);
            holder.item_company_type.setText("已取消");
        } else {
            holder.waitPay.setVisibility(View.GONE);
            holder.bt_cancle_pay.setVisibility(View.GONE);
            holder.bt_wait_goods.setVisibility(View.GONE);
            holder.bt_logistics_to_wait.setVisibility(View.VISIBLE);
            holder.bt_buy_again.setVisibility(View.VISIBLE);
            holder.item_company_type.setText("已完成");
        }
        return convertView;
    }
}
