/*
 * Fills a list with ticket rows, using one of three row layouts picked by a string type ("1", "2"
 * or "3") that applies to every row at once. On first use of a row, getView inflates the layout
 * for the current type, caches its child views in a ViewHolder stored as the view's tag, and then
 * fills them from the ticket at that position. resetData swaps the type and asks the list to
 * redraw, and getItemViewType maps the same type to 0–2 so recycled rows match the current layout.
 * Timestamps come in as strings of seconds, and dateFormat turns them into day-level dates.
 */
package com.bralalio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralalio.R;
import com.bralalio.bean.MyTicket;
import com.bralalio.util.ViewInflater;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class TicketAdapter extends BaseAdapter {
	/**
	 * Holds one code for all rows rather than one per ticket: "1", "2" or "3" selects the branch
	 * in getView and the view type in getItemViewType.
	 */
	private String type;
	private Context context;
	/**
	 * Kept by reference, and getCount and getView read it on every call, so changes the caller
	 * makes to this list appear after the next redraw.
	 */
	private List<MyTicket.Content.Ticket> ticketList;

	public TicketAdapter(Context context, List<MyTicket.Content.Ticket> ticketList, String type) {
		this.context = context;
		this.ticketList = ticketList;
		this.type = type;
	}

	/**
	 * Keeps the same ticket list and changes only the layout type; notifyDataSetChanged makes the
	 * list call getView again for the visible rows.
	 */
	public void resetData(String type) {
		this.type = type;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return ticketList.size();
	}

	@Override
	public Object getItem(int position) {
		return ticketList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Each type has its own layout, so the list hands back no row built under another type after
	 * resetData.
	 */
	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// Maps "1" to 0, "2" to 1 and "3" to 2, inside the three types declared above; a
		// non-numeric type throws NumberFormatException here.
		return Integer.parseInt(type) - 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		String ticketName = ticketList.get(position).getName();
		String ticketMoney = ticketList.get(position).getValue();
		String ticketLimit = ticketList.get(position).getLimit_money();
		String createTime = ticketList.get(position).getCreate_time();
		String expireTime = ticketList.get(position).getExpire_time();
		String jiaxiTime = ticketList.get(position).getDay();
		String status = ticketList.get(position).getStatus();

		// Types "1" and "2" fill the same holder fields from different layouts; type "3" shows a
		// day count instead of a spending limit.
		if (type.equals("1")) {
			ViewHolder viewHolder;
			if (view == null) {
				view = ViewInflater.inflate(context, R.layout.view_my_ticket_benjinquan_item);
				viewHolder = new ViewHolder();
				viewHolder.mTvMoney = (TextView) view.findViewById(R.id.tv_my_ticket_benjinquan_item_money);
				viewHolder.mTvType = (TextView) view.findViewById(R.id.tv_my_ticket_benjinquan_item_type);
				viewHolder.mTvLimit = (TextView) view.findViewById(R.id.tv_my_ticket_benjinquan_item_limit);
				viewHolder.mTvYouxiaoqi = (TextView) view.findViewById(R.id.tv_my_ticket_item_benjinquan_youxiaoqi);
				viewHolder.mIvState = (ImageView) view.findViewById(R.id.iv_my_ticket_item_benjinquan_state);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			viewHolder.mTvMoney.setText(ticketMoney);
			viewHolder.mTvType.setText(ticketName);
			// A limit of "100" reads "一次性投资满100元" with "可使" on a second line.
			viewHolder.mTvLimit.setText("一次性投资满" + ticketLimit + "元\n可使");
			// The validity period reads as two yyyy.MM.dd dates joined by "-", from creation to
			// expiry.
			viewHolder.mTvYouxiaoqi.setText(dateFormat(createTime) + "-" + dateFormat(expireTime));
			// Status "2" and "3" show stamp images; any other status sets a transparent drawable,
			// so a recycled row never keeps the previous ticket's stamp.
			if (status.equals("2"))
				viewHolder.mIvState.setImageResource(R.drawable.state_addrate_used);
			else if (status.equals("3"))
				viewHolder.mIvState.setImageResource(R.drawable.state_addrate_over);
			else
				viewHolder.mIvState.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));

		} else if (type.equals("2")) {
			ViewHolder viewHolder;
			if (view == null) {
				view = ViewInflater.inflate(context, R.layout.view_my_ticket_putongquan_item);
				viewHolder = new ViewHolder();
				viewHolder.mTvMoney = (TextView) view.findViewById(R.id.tv_my_ticket_putongquan_item_money);
				viewHolder.mTvType = (TextView) view.findViewById(R.id.tv_my_ticket_putongquan_item_type);
				viewHolder.mTvLimit = (TextView) view.findViewById(R.id.tv_my_ticket_putongquan_item_limit);
				viewHolder.mTvYouxiaoqi = (TextView) view.findViewById(R.id.tv_my_ticket_item_putongquan_youxiaoqi);
				viewHolder.mIvState = (ImageView) view.findViewById(R.id.iv_my_ticket_item_putongquan_state);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			viewHolder.mTvMoney.setText(ticketMoney);
			viewHolder.mTvType.setText(ticketName);
			viewHolder.mTvLimit.setText("一次性投资满" + ticketLimit + "元\n可使");
			viewHolder.mTvYouxiaoqi.setText(dateFormat(createTime) + "-" + dateFormat(expireTime));
			if (status.equals("2"))
				viewHolder.mIvState.setImageResource(R.drawable.state_addrate_used);
			else if (status.equals("3"))
				viewHolder.mIvState.setImageResource(R.drawable.state_addrate_over);
			else
				viewHolder.mIvState.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
		} else if (type.equals("3")) {
			ViewHolder viewHolder;
			if (view == null) {
				view = ViewInflater.inflate(context, R.layout.view_my_ticket_jiaxiquan_item);
				viewHolder = new ViewHolder();
				// In this layout mTvMoney points at the percent view, and mTvLimit is never looked
				// up, so it stays null for type "3" rows.
				viewHolder.mTvMoney = (TextView) view.findViewById(R.id.tv_my_ticket_jiaxiquan_item_percent);
				viewHolder.mTvType = (TextView) view.findViewById(R.id.tv_my_ticket_jiaxiquan_item_type);
				viewHolder.mTvYouxiaoqi = (TextView) view.findViewById(R.id.tv_my_ticket_item_jiaxiquan_youxiaoqi);
				viewHolder.mTvDay = (TextView) view.findViewById(R.id.tv_my_ticket_jiaxiquan_item_jiaxishijian);
				viewHolder.mIvState = (ImageView) view.findViewById(R.id.iv_my_ticket_item_jiaxiquan_state);

				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			viewHolder.mTvMoney.setText(ticketMoney);
			viewHolder.mTvType.setText(ticketName);
			viewHolder.mTvYouxiaoqi.setText(dateFormat(createTime) + "-" + dateFormat(expireTime));
			// A day value of "0" clears the text so a recycled row shows nothing; "5" shows
			// "加息时间：5天".
			if (jiaxiTime.equals("0"))
				viewHolder.mTvDay.setText("");
			else
				viewHolder.mTvDay.setText("加息时间：" + jiaxiTime + "天");

			if (status.equals("2"))
				viewHolder.mIvState.setImageResource(R.drawable.state_addrate_used);
			else if (status.equals("3"))
				viewHolder.mIvState.setImageResource(R.drawable.state_addrate_over);
			else
				viewHolder.mIvState.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
		} else {
			// Any other type gives no row view at all.
			view = null;
		}

		return view;
	}

	/**
	 * Treats time as whole seconds: appending "000" multiplies it by 1000 as text, so "1500"
	 * becomes 1500000 milliseconds. A value that is not all digits throws NumberFormatException.
	 * The date uses the device's default time zone.
	 */
	private String dateFormat(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		Long longTime = Long.parseLong(time + "000");
		return sdf.format(new Date(longTime));
	}

	/**
	 * Caches the child views of one inflated row so a reused row skips findViewById; each layout
	 * fills only the fields it has.
	 */
	class ViewHolder {
		TextView mTvMoney;
		TextView mTvType;
		TextView mTvLimit;
		TextView mTvYouxiaoqi;
		TextView mTvDay;
		ImageView mIvState;
	}
}
