// Stand-in for EasyRecyclerView's adapter (not served): a list-backed adapter whose item layouts come from subclasses.
package com.camnter.easyrecyclerview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.camnter.easyrecyclerview.holder.EasyRecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class EasyRecyclerViewAdapter extends RecyclerView.Adapter<EasyRecyclerViewHolder> {
    private List list = new ArrayList();

    /** Layout ids indexed by the view type getRecycleViewItemType returns. */
    public abstract int[] getItemLayouts();

    public abstract int getRecycleViewItemType(int position);

    public abstract void onBindRecycleViewHolder(EasyRecyclerViewHolder holder, int position);

    public void setList(List list) {
        this.list = list;
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        return getRecycleViewItemType(position);
    }

    @Override
    public EasyRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EasyRecyclerViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(getItemLayouts()[viewType], parent, false));
    }

    @Override
    public void onBindViewHolder(EasyRecyclerViewHolder holder, int position) {
        onBindRecycleViewHolder(holder, position);
    }
}
