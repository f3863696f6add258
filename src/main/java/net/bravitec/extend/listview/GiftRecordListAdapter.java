/*
 * Lists gift records, each showing its amount with a unit suffix, gift type, creation time, remark
 * and an optional choose button. One adapter-wide flag set through setChooseBtnVisible decides
 * whether the button appears. Each record's isSelected picks the button's checked or unchecked
 * image. A change to either takes effect when rows are next bound. Rows are recycled through a
 * holder kept in the view tag.
 */
package net.bravitec.extend.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.bravitec.activity.R;
import net.bravitec.model.GiftRecordEntity;
import net.bravitec.util.DateUtils;

public class GiftRecordListAdapter extends BaseAdapter {
    private List<GiftRecordEntity> mData = new ArrayList<>();
    private Context mContext;
    /**
     * False by default, so the choose button stays hidden until setChooseBtnVisible(true) is
     * called.
     */
    private boolean isChooseBtnVisible;

    public void setChooseBtnVisible(boolean chooseBtnVisible) {
        isChooseBtnVisible = chooseBtnVisible;
    }

    public GiftRecordListAdapter(Context context,List<GiftRecordEntity> list){
        this.mContext = context;
        this.mData = list;
    }
    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public GiftRecordEntity getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftViewHolder hodler;
        if(convertView==null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.member_gift_record_list_layout, null);
            hodler = new GiftViewHolder();
            hodler.chooseBtn = (ImageView) convertView.findViewById(R.id.gift_choose_button);
            hodler.money = (TextView) convertView.findViewById(R.id.gift_money);
            hodler.name = (TextView) convertView.findViewById(R.id.gift_name);
            hodler.time = (TextView) convertView.findViewById(R.id.gift_time);
            hodler.detail = (TextView) convertView.findViewById(R.id.gift_detail);
            convertView.setTag(hodler);
        }else{
            hodler = (GiftViewHolder) convertView.getTag();
        }
        // The amount is concatenated into a String before setText, so a numeric amount is shown as
        // text.
        hodler.money.setText(getItem(position).getAmount()+"元");
        hodler.name.setText(getItem(position).getGiftType());
        // createTime is held as a string and parsed to a long before formatting; a non-numeric
        // value makes Long.parseLong throw NumberFormatException.
        hodler.time.setText(DateUtils.showFullDate(Long.parseLong(getItem(position).getCreateTime())));
        hodler.detail.setText(getItem(position).getRemark());

        // Visibility and image are both set on every bind, so a recycled row never keeps the
        // previous record's state.
        if(isChooseBtnVisible){
            hodler.chooseBtn.setVisibility(View.VISIBLE);
        }else{
            hodler.chooseBtn.setVisibility(View.GONE);
        }

        // The image is set even while the button is hidden, so it is already correct when the flag
        // turns on.
        if(getItem(position).isSelected()){
            hodler.chooseBtn.setBackgroundResource(R.drawable.cart_choose);
        }else{
            hodler.chooseBtn.setBackgroundResource(R.drawable.cart_no_choose);
        }

        return convertView;
    }

    /**
     * Holds a row's five child views, found once when the row is inflated.
     */
    class GiftViewHolder{
        ImageView chooseBtn;
        TextView money;
        TextView name;
        TextView time;
        TextView detail;
    }
}
