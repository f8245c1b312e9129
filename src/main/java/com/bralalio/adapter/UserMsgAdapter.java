/*
 * Shows user messages as rows of content and time, using a ViewHolder kept in the view's tag so
 * recycled rows skip findViewById. getView formats the message time from seconds and picks a dark
 * or light text color from the message status.
 */
package com.bralalio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralalio.R;
import com.bralalio.bean.UserMessage;
import com.bralalio.util.ViewInflater;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class UserMsgAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference and read on every getCount and getView call, so changes to the caller's
	 * list show on the next redraw.
	 */
	private List<UserMessage.Content.Msg> msgList;

	public UserMsgAdapter(Context context, List<UserMessage.Content.Msg> msgList) {
		this.context = context;
		this.msgList = msgList;
	}

	@Override
	public int getCount() {
		return msgList.size();
	}

	@Override
	public Object getItem(int position) {
		return msgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder viewHolder;
		if (view == null) {
			view = ViewInflater.inflate(context, R.layout.view_message_item);
			viewHolder = new ViewHolder();
			viewHolder.mTvContent = (TextView) view.findViewById(R.id.tv_messge_content);
			viewHolder.mTvTime = (TextView) view.findViewById(R.id.tv_message_time);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		String content = msgList.get(position).getContent();
		String time = msgList.get(position).getTime();
		String status = msgList.get(position).getStatus();
		// The time text is formatted before the colors are set; a time that is not all digits
		// throws here.
		String format_time = timeFormat(time);

		// 按状态设置文字颜色
		if (status.equals("0")) {
			// Status "0" draws both texts in dark grey #333333 and "1" in lighter #999999; any
			// other status sets no color, so a recycled row keeps its last item's colors.
			viewHolder.mTvContent.setTextColor(Color.parseColor("#333333"));
			viewHolder.mTvTime.setTextColor(Color.parseColor("#333333"));
		} else if (status.equals("1")) {
			viewHolder.mTvContent.setTextColor(Color.parseColor("#999999"));
			viewHolder.mTvTime.setTextColor(Color.parseColor("#999999"));
		}

		viewHolder.mTvContent.setText(content);
		viewHolder.mTvTime.setText(format_time);

		return view;
	}

	private String timeFormat(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The seconds value becomes milliseconds by appending "000", so "60" gives 60000 ms.
		Long longTime = Long.parseLong(time + "000");

		return sdf.format(new Date(longTime));
	}

	class ViewHolder {
		TextView mTvContent;
		TextView mTvTime;
	}
}
