/*
 * Shows FindData media entries as list rows, each with a title and an image loaded from the
 * entry's full picture URL, with child views cached in a ViewHolder tag for recycled rows.
 */
package com.bralalio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralalio.R;
import com.bralalio.bean.FindData;
import com.bralalio.util.ImageLoader;
import com.bralalio.util.ViewInflater;

import java.util.List;

public class MediumAdapter extends BaseAdapter{
	private Context context;
	private List<FindData.Content.Mtbd> mtbdList;
	
	
	public MediumAdapter(Context context) {
		this.context=context;
	}
	public MediumAdapter(Context context,List<FindData.Content.Mtbd> mtbdList) {
		this.context=context;
		this.mtbdList=mtbdList;
	}
	@Override
	public int getCount() {
		return mtbdList.size();
	}

	@Override
	public Object getItem(int position) {
		return mtbdList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder h;
		// The row is inflated and its two child views looked up only when no recycled row is
		// passed in; a reused row's holder comes back from its tag.
		if(convertView==null)
		{
			convertView=ViewInflater.inflate(context, R.layout.view_find_lv_item);
			h=new ViewHolder();
			h.mIv=(ImageView) convertView.findViewById(R.id.iv_find_lv_item);
			h.mTv=(TextView) convertView.findViewById(R.id.tv_find_lv_item);
			convertView.setTag(h);
			
		}else{
			h=(ViewHolder) convertView.getTag();
		}
		String picUrl=mtbdList.get(position).getArt_pic_full();
		String titleText=mtbdList.get(position).getArt_title();
		h.mTv.setText(titleText);
		// The image is requested on every bind, recycled rows included, with the current entry's
		// URL, so each bind asks for this position's picture.
		ImageLoader.getInstance().displayImage(context, h.mIv, picUrl);
		return convertView;
	}
	class ViewHolder{
		ImageView mIv;
		TextView mTv;
	}
	
}
