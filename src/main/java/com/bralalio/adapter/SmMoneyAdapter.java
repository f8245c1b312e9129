/*
 * Lists privileged principal records from SmMoney, each row showing the privileged amount,
 * earnings received, a log text, pending principal, pending earnings and an expiry date. getView
 * formats the money fields with MoneyFormatUtils.formatTwoDecimals and adds the currency sign and
 * labels. It converts the second-based expiry timestamp with dateFormat and writes all six values
 * into a recycled or newly inflated row.
 */
package com.bralalio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralalio.R;
import com.bralalio.bean.SmMoney;
import com.bralalio.util.MoneyFormatUtils;
import com.bralalio.util.ViewInflater;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class SmMoneyAdapter extends BaseAdapter{
	private Context context;
	private List<SmMoney.Content.Smoney.Lists> lists;
	
	public SmMoneyAdapter(Context context,List<SmMoney.Content.Smoney.Lists> lists) {
		this.context=context;
		this.lists=lists;
	}
	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder h;
		if(convertView==null){
			convertView=ViewInflater.inflate(context, R.layout.view_my_tequanbenjin_lv_item);
			h=new ViewHolder();
			h.mTvTequanjin=(TextView) convertView.findViewById(R.id.tv_my_tequan_item_tequanjin);//特权本金
			h.mTvYishouyi=(TextView) convertView.findViewById(R.id.tv_my_tequan_item_yishouyi);//已收益
			h.mTvLog=(TextView) convertView.findViewById(R.id.tv_my_tequan_item_log);//特权金是否代可活
			h.mTvDaijihuobenjin=(TextView) convertView.findViewById(R.id.tv_my_tequan_item_daijihuobenjin);//待激活本金
			h.mTvJiezhiriqi=(TextView) convertView.findViewById(R.id.tv_my_tequan_item_jiezhiriqi);//截至日期
			h.mTvDaijihuoshouyi=(TextView) convertView.findViewById(R.id.tv_my_tequan_item_daijihuoshouyi);//待激活收益
			convertView.setTag(h);
		}else{
			h=(ViewHolder) convertView.getTag();
		}
		// Amounts are formatted once and then labelled here; if formatTwoDecimals returns
		// "100.00", the principal shows as ¥100.00 and the earnings as 已收益：100.00元.
		String tequanjin="¥"+MoneyFormatUtils.formatTwoDecimals(lists.get(position).getSm_money());//特权本金
		String yishouyi="已收益："+MoneyFormatUtils.formatTwoDecimals(lists.get(position).getSm_money_income())+"元";//已收益
		String log=lists.get(position).getLog();//特权金是否代可活
		String daijihuobenjin=MoneyFormatUtils.formatTwoDecimals(lists.get(position).getSm_freeze_money());//待激活本金
		String jiezhiriqi="截止日期："+dateFormat(lists.get(position).getSm_expire_time());//截至日期
		String daijihuoshouyi=MoneyFormatUtils.formatTwoDecimals(lists.get(position).getSm_freeze_in());//待激活收益
		h.mTvTequanjin.setText(tequanjin);
		h.mTvYishouyi.setText(yishouyi);
		// The log string is shown as returned, with no formatting or label.
		h.mTvLog.setText(log);
		h.mTvDaijihuobenjin.setText(daijihuobenjin);
		h.mTvJiezhiriqi.setText(jiezhiriqi);
		h.mTvDaijihuoshouyi.setText(daijihuoshouyi);
		// Every text view is set on each bind, so nothing from a recycled row's previous entry
		// remains.
		return convertView;
	}
	class ViewHolder{
		TextView mTvTequanjin;
		TextView mTvYishouyi;
		TextView mTvLog;
		TextView mTvDaijihuobenjin;
		TextView mTvJiezhiriqi;
		TextView mTvDaijihuoshouyi;

	}
	/**
	 * Multiplies the seconds timestamp by 1000 through string concatenation, e.g. "1500000000"
	 * becomes 1500000000000, then formats it as yyyy-MM-dd; a null or non-numeric string makes
	 * Long.parseLong throw NumberFormatException.
	 */
	private String dateFormat(String time){
		String timeAll=time+"000";
		long timeL=Long.parseLong(timeAll);
		SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
		return format.format(new Date(timeL));
	}
}
