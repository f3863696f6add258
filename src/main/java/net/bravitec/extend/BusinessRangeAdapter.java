/*
 * Feeds a two-level expandable list: groups come from fatherDatas, and the children of group i
 * come from the list at index i of childDatas. Group rows use item_business with an open or closed
 * indicator image; child rows use item_business_child. Both show a check mark driven by isCheck().
 * Views are recycled through holders stored as tags, and ids are plain positions reported as
 * stable.
 */
package net.bravitec.extend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.bravitec.activity.R;
import net.bravitec.model.BusinessItem;

public class BusinessRangeAdapter extends BaseExpandableListAdapter {

    //父类的数据
    private List<BusinessItem> fatherDatas = new ArrayList<>();
    //子类的数据
    private List<List<BusinessItem>> childDatas = new ArrayList<>();
    private Context context;

    public BusinessRangeAdapter(List<BusinessItem> fatherDatas, List<List<BusinessItem>> childDatas, Context context) {
        this.fatherDatas = fatherDatas;
        this.childDatas = childDatas;
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        return fatherDatas.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // Indexes childDatas by group position, so childDatas needs one inner list for every
        // group, even if that list is empty.
        return childDatas.get(i).size();
    }

    @Override
    public Object getGroup(int i) {
        return fatherDatas.get(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        return childDatas.get(i).get(i1);
    }

    @Override
    public long getGroupId(int i) {
        // Ids are positions, so calling them stable holds only while neither list is reordered or
        // changed in the middle.
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        FatherViewHolder holder;
        if (view == null) {
            holder = new FatherViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_business, null);
            holder.fatherName = (TextView) view.findViewById(R.id.business_text);
            holder.fatherSelectImg = (ImageView) view.findViewById(R.id.choose_ok_view);
            holder.img = (ImageView) view.findViewById(R.id.img);
            //将holder与View进行绑定

            view.setTag(holder);
        } else {
            holder = (FatherViewHolder) view.getTag();
        }
        // The open image appears only when the group is expanded and has children. An expanded
        // group with an empty child list keeps the closed image.
        if (b && childDatas.get(i).size() > 0) {
            //Note:打开状态图片
            holder.img.setBackgroundResource(R.drawable.group_open_two);
        } else {
            //Note:关闭状态图片
            holder.img.setBackgroundResource(R.drawable.group_img);
        }
        holder.fatherName.setText(fatherDatas.get(i).getName());
        // Visibility is set in both branches because a recycled group row may still show the
        // previous group's check mark.
        if (fatherDatas.get(i).isCheck()) {
            holder.fatherSelectImg.setVisibility(View.VISIBLE);
        } else {
            holder.fatherSelectImg.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {

        ChildViewHolder holder;
        if (view == null) {
            holder = new ChildViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_business_child, null);
            holder.childName = (TextView) view.findViewById(R.id.child_business_text);
            holder.childSelectImg = (ImageView) view.findViewById(R.id.child_choose_ok_view);
            //将holder与view进行绑定
            view.setTag(holder);
        } else {
            holder = (ChildViewHolder) view.getTag();
        }
        // Name and check mark are read for each call, so toggling isCheck() on an item shows up
        // after the list redraws.
        holder.childName.setText(childDatas.get(i).get(i1).getName());
        if (childDatas.get(i).get(i1).isCheck()) {
            holder.childSelectImg.setVisibility(View.VISIBLE);
        } else {
            holder.childSelectImg.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Every child row can be selected, so clicks on children are delivered.
        return true;
    }

    //父布局持有类
    class FatherViewHolder {
        TextView fatherName;
        //是否被选中图片
        ImageView fatherSelectImg;
        //展开关闭按钮
        ImageView img;
    }

    /**
     * 孩子节点持有类
     */
    class ChildViewHolder {
        /**
         * Filled once per inflated child row and reused when the row is recycled.
         */
        TextView childName;
        //是否被选中图片
        ImageView childSelectImg;
    }
}
