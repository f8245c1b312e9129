/*
 * Feeds a list of active entries to a ListView, one row each, showing the entry's image and an
 * overdue overlay chosen by its is_pass value. Rows reuse inflated views through a ViewHolder
 * stored as the view tag, and the list passed to the constructor is the one read, not a copy made
 * here.
 */
package com.bralalio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bralalio.R;
import com.bralalio.bean.ActiveData;
import com.bralalio.util.ImageLoader;

import java.util.List;

public class ActiveListViewAdapter extends BaseAdapter {
	private List<ActiveData.Content.Active> mList;
	private LayoutInflater mInflater;
	private Context context;
	public ActiveListViewAdapter(List<ActiveData.Content.Active> mList,Context context) {
		this.mList=mList;
		mInflater=LayoutInflater.from(context);
		this.context=context;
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
    @SuppressLint("InflateParams") 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder viewHolder=new ViewHolder();
    	if(convertView==null){
    	    // Inflated without a parent, so the root layout parameters come from the ListView
    	    // rather than the XML root.
    	    convertView=mInflater.inflate(R.layout.item_active_listview, null);	
    	    viewHolder.mActive=(ImageView) convertView.findViewById(R.id.iv_item_active_listview);
    	    viewHolder.mOverdue=(RelativeLayout) convertView.findViewById(R.id.ll_item_active_listview_overdue);
    	    convertView.setTag(viewHolder);
    	}else{
    		viewHolder=(ViewHolder) convertView.getTag();
    	}
    	String image=mList.get(position).getImage();
    	String isPass=mList.get(position).getIs_pass();

    	ImageLoader.getInstance().displayImage(context, viewHolder.mActive, image);
    	// is_pass must be a numeric string: "0" hides the overlay and "1" shows it. Any other
    	// number leaves the visibility the recycled row already had, and a non-numeric value
    	// throws NumberFormatException.
    	switch(Integer.parseInt(isPass)){
    	case 0:
    		viewHolder.mOverdue.setVisibility(View.GONE);
    		break;
    	case 1:
    		viewHolder.mOverdue.setVisibility(View.VISIBLE);
    		break;
    	}
    	return convertView;
	}
	private class ViewHolder{
		ImageView mActive;
		RelativeLayout mOverdue;
	}

}
