/*
 * Shows withdrawal records as rows with order number, amount, time and a mapped status label with
 * a colour. Records are held in the adapter's own list, which resetData grows and getmList
 * exposes, and each row view is reused through a ViewHolder tag.
 */
package com.bralalio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralalio.R;
import com.bralalio.bean.CashRecordData;
import com.bralalio.util.MoneyFormatUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CashRecordListViewAdapter extends BaseAdapter {
	private List<CashRecordData.CashContent.Cashs> mList=new ArrayList<CashRecordData.CashContent.Cashs>();
	private LayoutInflater inflater; 
	public CashRecordListViewAdapter(Context context) {
		inflater=LayoutInflater.from(context);
	}
	/**
	 * Returns the live backing list; changes made through it are only drawn after
	 * notifyDataSetChanged.
	 */
	public List<CashRecordData.CashContent.Cashs> getmList() {
		return mList;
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
		ViewHolder holder=new ViewHolder();
		if(convertView==null){
			convertView=inflater.inflate(R.layout.item_cash_record, null);
			holder.cashMoney=(TextView) convertView.findViewById(R.id.tv_item_cash_record_money);
			holder.cashNum=(TextView) convertView.findViewById(R.id.tv_item_cash_record_num);
			holder.cashTime=(TextView) convertView.findViewById(R.id.tv_item_cash_record_time);
			holder.cashStatus=(TextView) convertView.findViewById(R.id.tv_item_cash_record_status);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		CashRecordData.CashContent.Cashs cashs=mList.get(position);
		String cashNum=cashs.getOrderSn();
		String cashMoney=cashs.getMoney();
		String cashTime=cashs.getTime();
		String cashStatus=cashs.getStatus();
		SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The time is epoch seconds as a string; appending "000" turns it into milliseconds, so
		// "1700000000" becomes 1700000000000, formatted in the device time zone. A non-numeric
		// value throws NumberFormatException.
		long timeMillis=Long.parseLong(cashTime+"000");
		String time=formatter.format(new Date(timeMillis));
		if(TextUtils.isEmpty(cashNum)){
			holder.cashNum.setText("订单编号："+"暂无订单编号");
		}else{
			holder.cashNum.setText("订单编号："+cashNum);
		}
		holder.cashMoney.setText(MoneyFormatUtils.formatTwoDecimals(cashMoney));
		holder.cashTime.setText(time);
		// The three server statuses map to display labels: "处理中" becomes "审核中" in red, "提现成功"
		// becomes "已到账" in blue, and "提现失败" stays as it is in grey. Any other status leaves the
		// text and colour from the row this view showed before.
		if(cashStatus.equals("处理中")){
			holder.cashStatus.setText("审核中");
			holder.cashStatus.setTextColor(Color.parseColor("#ff4554"));
		}else if(cashStatus.equals("提现成功")){
			holder.cashStatus.setText("已到账");
			holder.cashStatus.setTextColor(Color.parseColor("#0ea7f0"));
		}else if(cashStatus.equals("提现失败")){
			holder.cashStatus.setText(cashStatus);
			holder.cashStatus.setTextColor(Color.parseColor("#ababab"));
		}
		return convertView;
	}
	/**
	 * Appends the given records after the existing ones instead of replacing them, then redraws
	 * the list.
	 */
	public void resetData(List<CashRecordData.CashContent.Cashs> list) {
		mList.addAll(list);
		notifyDataSetChanged();
	}
	private class ViewHolder{
		TextView cashMoney;
		TextView cashNum;
		TextView cashTime;
		TextView cashStatus;
	}
	
}
