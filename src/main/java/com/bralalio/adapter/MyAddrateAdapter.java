/*
 * Lists rate-raise coupons from MyAddrate, showing each coupon's value, name, validity period and
 * raise duration in a recycled row. getView reads the entry at the position, turns its two
 * second-based timestamps into dates with dateFormat, and writes the results into the holder's
 * text views.
 */
package com.bralalio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralalio.R;
import com.bralalio.bean.MyAddrate;
import com.bralalio.util.ViewInflater;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class MyAddrateAdapter extends BaseAdapter{
	private Context context;
	private List<MyAddrate.Content.Addrate> addrates;
	
	public MyAddrateAdapter(Context context,List<MyAddrate.Content.Addrate> addrates
			) {
		this.context=context;
		this.addrates=addrates;
	}
	@Override
	public int getCount() {
		return addrates.size();
	}

	@Override
	public Object getItem(int position) {
		return addrates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder h;
		if(convertView==null){
			convertView=ViewInflater.inflate(context, R.layout.view_my_ticket_jiaxiquan_item);
			h=new ViewHolder();
			h.mTvPercent=(TextView) convertView.findViewById(R.id.tv_my_ticket_jiaxiquan_item_percent);
			h.mTvType=(TextView) convertView.findViewById(R.id.tv_my_ticket_jiaxiquan_item_type);
			h.mTvYouxiaoqi=(TextView) convertView.findViewById(R.id.tv_my_ticket_item_jiaxiquan_youxiaoqi);
			h.mTvDay=(TextView) convertView.findViewById(R.id.tv_my_ticket_jiaxiquan_item_jiaxishijian);
			convertView.setTag(h);
		}else{
			h=(ViewHolder) convertView.getTag();
		}
		String percentText=addrates.get(position).getAr_value();
		String typeText=addrates.get(position).getAr_name();
		// Validity runs from create_time to ar_expire_time; both are shown as yyyy.MM.dd and
		// joined with "-".
		String startTimeText=dateFormat(addrates.get(position).getCreate_time());
		String endTimeText=dateFormat(addrates.get(position).getAr_expire_time());
		String dayText=addrates.get(position).getAr_day();
		h.mTvPercent.setText(percentText);
		h.mTvType.setText(typeText+"加息券");
		h.mTvYouxiaoqi.setText(startTimeText+"-"+endTimeText);
		// A day count of "0" clears the duration text rather than leaving a recycled row's old
		// value; any other value, e.g. "7", shows as 加息时间：7天.
		if(dayText.equals("0")){
			h.mTvDay.setText("");
		}else{
			h.mTvDay.setText("加息时间："+dayText+"天");
		}
		return convertView;
	}
	class ViewHolder{
		TextView mTvPercent;
		TextView mTvType;
		TextView mTvYouxiaoqi;
		TextView mTvDay;
	}
	/**
	 * Timestamps arrive as seconds in a string; appending "000" multiplies by 1000 to get the
	 * milliseconds Date expects, e.g. "1500000000" becomes 1500000000000. A null or non-numeric
	 * string makes Long.parseLong throw NumberFormatException, and the date is rendered in the
	 * default time zone.
	 */
	private String dateFormat(String dataTime){
		String timeAll=dataTime+"000";
		Long time=Long.parseLong(timeAll);
		SimpleDateFormat format=new SimpleDateFormat("yyyy.MM.dd");
		return format.format(new Date(time));
	}
	
}
