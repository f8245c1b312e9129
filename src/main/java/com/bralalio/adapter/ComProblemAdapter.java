/*
 * Adapts a list of common-question entries to a ListView, one row per entry showing only its name.
 * Rows are recycled: on first inflation the row's TextView is stored as the view tag, and it is
 * reused when the list passes back a converted view.
 */
package com.bralalio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralalio.R;
import com.bralalio.bean.ComProblemData.Content.Questions;
import com.bralalio.util.ViewInflater;

import java.util.List;

/**
 * 常见问题列表的适配器，每一项显示问题的名称
 */
public class ComProblemAdapter extends BaseAdapter {

	/**
	 * Held by reference, so changes to the caller's list appear after notifyDataSetChanged.
	 */
	private List<Questions> mList;
	private Context mContext;

	public ComProblemAdapter(List<Questions> list, Context context) {
		mList = list;
		mContext = context;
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
		// The position doubles as the id, so ids do not stay stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView name;
		if (convertView == null) {
			convertView = ViewInflater.inflate(mContext, R.layout.item_com_problem);
			name = (TextView) convertView.findViewById(R.id.item_com_problem_name);
			convertView.setTag(name);
		} else {
			name = (TextView) convertView.getTag();
		}
		name.setText(mList.get(position).getName());
		return convertView;
	}

}
