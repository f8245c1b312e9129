/*
 * Shows trade history rows with a name, a signed amount, a date and time, and a status whose color
 * depends on its text. The backing list starts empty and grows only through resetData, which
 * appends and triggers a redraw; getView reuses rows through a ViewHolder kept in each view's tag.
 */
package com.bralalio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralalio.R;
import com.bralalio.bean.TradeRecord;
import com.bralalio.util.MoneyFormatUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TradeRecordListViewAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<TradeRecord.RechargeContent.History> mList = new ArrayList<TradeRecord.RechargeContent.History>();

	public TradeRecordListViewAdapter(Context context) {
		inflater = LayoutInflater.from(context);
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
		View view = convertView;
		// A new holder is made on every call, but when a recycled view is passed in it is replaced
		// by the one stored in that view's tag.
		ViewHolder viewHolder = new ViewHolder();
		if (view == null) {
			view = inflater.inflate(R.layout.item_trade_record, null);
			viewHolder.rechargeName = (TextView) view.findViewById(R.id.tv_item_recharge_record_name);
			viewHolder.rechargeMoney = (TextView) view.findViewById(R.id.tv_item_recharge_record_money);
			viewHolder.rechargeTime = (TextView) view.findViewById(R.id.tv_item_recharge_record_time);
			viewHolder.rechargeStatus = (TextView) view.findViewById(R.id.tv_item_recharge_record_status);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		TradeRecord.RechargeContent.History trade = mList.get(position);
		String name = trade.getContent();
		String money = trade.getMoney();
		String timeLong = trade.getTime();
		String status = trade.getStatus();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The server time is in seconds; the appended "000" turns it into milliseconds for Date,
		// and the text is shown in the device's default time zone.
		Long timeL = Long.parseLong(timeLong + "000");
		Date date = new Date(timeL);
		String time = sdf.format(date);
		
		String formatMoney = MoneyFormatUtils.formatTwoDecimals(money);
		// The sign comes from the record's name, not from the amount: if formatTwoDecimals returns
		// "12.50", a name containing "赎回" shows "-12.50" and any other name shows "+12.50".
		if (name.contains("赎回")) {
			formatMoney = "-" + formatMoney;
		} else {
			formatMoney = "+" + formatMoney;
		}

		viewHolder.rechargeName.setText(name);
		viewHolder.rechargeMoney.setText(formatMoney);
		viewHolder.rechargeTime.setText(time);
		viewHolder.rechargeStatus.setText(status);

		// The color is set on both branches, so a recycled row never keeps the previous record's
		// color.
		if (status.equals("成功")) {
			viewHolder.rechargeStatus.setTextColor(Color.parseColor("#318cb4"));
		} else {
			viewHolder.rechargeStatus.setTextColor(Color.parseColor("#ababab"));
		}
		return view;
	}

	/**
	 * Adds to the existing records rather than replacing them, so passing the same list twice
	 * shows every record twice.
	 */
	public void resetData(List<TradeRecord.RechargeContent.History> list) {
		mList.addAll(list);
		notifyDataSetChanged();
	}

	private class ViewHolder {
		TextView rechargeName;
		TextView rechargeMoney;
		TextView rechargeTime;
		TextView rechargeStatus;
	}
}
