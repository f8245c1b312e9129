/*
 * Lists queue records, one row each, from the list given to the constructor. Each row shows a
 * direction, a join time converted from a second timestamp, two amounts and a count, and the
 * divider is hidden on the first row. Each row's cancel area passes that record's id to the
 * CancelOrderCallBack registered through setCancelOrderCallBack. When no callback is set, a tap
 * does nothing.
 */
package com.bralalio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralalio.R;
import com.bralalio.bean.LHQQueueData.LHQQueueContent.Queue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** 
 * description：排队记录
 * 
 */
public class LHQQueueAdapter extends BaseAdapter {
	private List<Queue> mList;

	private LayoutInflater mInflater;
	
	
	public LHQQueueAdapter(List<Queue> list,Context context){
		mList = list;
		mInflater = LayoutInflater.from(context);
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
		ViewHolder holder;
    	if(convertView == null){
    		holder = new ViewHolder();
    		convertView = mInflater.inflate(R.layout.item_lhq_queue, null);
    		holder.line = convertView.findViewById(R.id.line_item_lhq_queue);
    		holder.direction = (TextView) convertView.findViewById(R.id.tv_item_lhq_queue_direction);
    		holder.time = (TextView) convertView.findViewById(R.id.tv_item_lhq_queue_time);
    		holder.money = (TextView) convertView.findViewById(R.id.tv_item_lhq_queue_money);
    		holder.finish = (TextView) convertView.findViewById(R.id.tv_item_lhq_queue_finish);
    		holder.queue = (TextView) convertView.findViewById(R.id.tv_item_lhq_queue_queue_persons);
    		holder.cancel = (LinearLayout) convertView.findViewById(R.id.ll_item_lhq_queue_cancel);
    		convertView.setTag(holder);
    	}else{
    		holder = (ViewHolder) convertView.getTag();
    	}
    	
    	// The divider appears above every row except the first, and visibility is set both ways
    	// because recycled views move between positions.
    	if(position == 0){
			holder.line.setVisibility(View.GONE);
		}else{
			holder.line.setVisibility(View.VISIBLE);
		}
		
    	Queue data = mList.get(position);
    	// The id is final so the listener created below can capture it; each bind installs a new
    	// listener, so a tap reports the id of the record currently shown.
    	final String orderIdStr = data.getCuq_id();
    	String directionStr = data.getDirect();
    	String timeStr = data.getJoin_time();
    		// join_time must be numeric seconds text, or Long.parseLong in dateFormat throws.
    		timeStr = dateFormat(timeStr);
    	String moneyStr = data.getCuq_amoney();
    	String finishStr = data.getCuq_pmoney();
    	String personsStr = data.getNum();
		
		holder.direction.setText(directionStr);
		holder.time.setText(timeStr);
		holder.money.setText(moneyStr);
		holder.finish.setText(finishStr);
		holder.queue.setText(personsStr);
		
		holder.cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The callback is read at tap time rather than at bind time, so a callback set
				// after rows are drawn still receives taps.
				if(mCallBack != null){
					mCallBack.cancelOrder(orderIdStr);
				}
			}
		});
		return convertView;
	}
	
	private class ViewHolder{
		private View line;
		private TextView direction,time,money,finish,queue;
		private LinearLayout cancel;
	}
	
	/**
	 * 秒级时间戳转换为日期。yyyy-MM-dd HH:mm:ss
	 */
	private String dateFormat(String date) {
		// Builds a new formatter per call with 24-hour HH in the default time zone; "000" turns
		// seconds into milliseconds.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		long time = Long.parseLong(date + "000");
		return formatter.format(new Date(time));
	}
	
	public void setCancelOrderCallBack(CancelOrderCallBack callBack){
		mCallBack = callBack;
	}
	
	private CancelOrderCallBack mCallBack;
	public interface CancelOrderCallBack{
		void cancelOrder(String orderIdStr);
	}
}
