/*
 * Shows the user's coupons from MyCoupon for selection, using one of two row layouts chosen by
 * coupon type. getItemViewType maps the type to a view-type index, so the list hands back only a
 * recycled row of the same layout. getView then fills the same three fields, amount, minimum
 * investment and validity period, in either layout.
 */
package com.bralalio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralalio.R;
import com.bralalio.bean.MyCoupon;
import com.bralalio.util.ViewInflater;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class SelectCouponAdapter extends BaseAdapter{
	private Context context;
	private List<MyCoupon.Content.Coupon> couponList;
	
	public SelectCouponAdapter(Context context,List<MyCoupon.Content.Coupon> couponList) {
		this.context=context;
		this.couponList=couponList;
	}
	@Override
	public int getCount() {
		return couponList.size();
	}

	@Override
	public Object getItem(int position) {
		return couponList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// Each coupon type keeps its own layout, so a reused row is always of the row's type.
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// cu_type 1 maps to view type 0 and cu_type 2 to view type 1, the two indexes allowed by
		// getViewTypeCount.
		return couponList.get(position).getCu_type()-1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int cuMoney=couponList.get(position).getCu_money();
		int limitMoney=couponList.get(position).getLimit_money();
		String getTime=couponList.get(position).getCu_get_time();
		String expireTime=couponList.get(position).getCu_expire_time();
		//优惠券分为：1，本金券；2：普通券；
		int cuType=couponList.get(position).getCu_type();
		// Both branches use the same ViewHolder class; only the layout and resource ids differ, so
		// a holder read back from a recycled row's tag matches that row's layout.
		if(cuType==1){
			ViewHolder h;
			if(convertView==null){
				convertView=ViewInflater.inflate(context, R.layout.view_my_ticket_benjinquan_item);
				h=new ViewHolder();
				h.tvMoney=(TextView) convertView.findViewById(R.id.tv_my_ticket_benjinquan_item_money);
				h.tvLimit=(TextView) convertView.findViewById(R.id.tv_my_ticket_benjinquan_item_limit);
				h.tvTime=(TextView) convertView.findViewById(R.id.tv_my_ticket_item_benjinquan_youxiaoqi);
				convertView.setTag(h);
			}else{
				h=(ViewHolder) convertView.getTag();
			}
			// The int is concatenated with "" because setText(int) would treat the number as a
			// string resource id rather than as text.
			h.tvMoney.setText(cuMoney+"");
			// For a limitMoney of 100 this reads 一次性投资满100元 on one line and 可使 on the next.
			h.tvLimit.setText("一次性投资满"+limitMoney+"元\n可使");
			h.tvTime.setText("有效期："+dateFormat(getTime)+"-"+dateFormat(expireTime));
		}else if(cuType==2){
			ViewHolder h;
			if(convertView==null){
				convertView=ViewInflater.inflate(context, R.layout.view_my_ticket_putongquan_item);
				h=new ViewHolder();
				h.tvMoney=(TextView) convertView.findViewById(R.id.tv_my_ticket_putongquan_item_money);
				h.tvLimit=(TextView) convertView.findViewById(R.id.tv_my_ticket_putongquan_item_limit);
				h.tvTime=(TextView) convertView.findViewById(R.id.tv_my_ticket_item_putongquan_youxiaoqi);
				convertView.setTag(h);
			}else{
				h=(ViewHolder) convertView.getTag();
			}
			h.tvMoney.setText(cuMoney+"");
			h.tvLimit.setText("一次性投资满"+limitMoney+"元\n可使");
			h.tvTime.setText("有效期："+dateFormat(getTime)+"-"+dateFormat(expireTime));
		}else{
			convertView=null;
		}
		return convertView;
	}
	class ViewHolder{
		TextView tvMoney;
		TextView tvLimit;
		TextView tvTime;
	}
	/**
	 * Appends "000" to the seconds string to get milliseconds for Date, then formats the date as
	 * yyyy.MM.dd in the default time zone.
	 */
	private String dateFormat(String dateTime){
		String timeAll=dateTime+"000";
		Long time=Long.parseLong(timeAll);
		SimpleDateFormat format=new SimpleDateFormat("yyyy.MM.dd");
		return format.format(new Date(time));
	}
}
