/*
 * Contract for adapters that create and bind their own view holders by view type, expose and
 * replace their item list, and accept a header view.
 */
package com.belbetro.xiaozhenai.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public interface IAdapter<VH, M> {

	RecyclerView.ViewHolder onCreateAdvanceViewHolder(ViewGroup parent, int viewType);
	void onBindAdvanceViewHolder(VH holder, int position);
	int getAdvanceViewType(int position);
	List<M> getData();
	void setData(List<M> data);
	void addHeaderView(View header);
}
