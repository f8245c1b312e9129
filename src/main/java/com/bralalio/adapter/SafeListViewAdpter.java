/*
 * Feeds a ListView with prebuilt views, returning the stored view at each position as that row.
 */
package com.bralalio.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 安全保障页面的ListView适配器，每一项就是传入的一个View
 */
public class SafeListViewAdpter extends BaseAdapter {

	private List<View> mList;

	public SafeListViewAdpter(List<View> list) {
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored: each position always gets its own stored view, so every row
		// stays in memory.
		return mList.get(position);
	}

}
