/*
 * Lists bonus records from MyBonus. Each row shows the plan name, the invested amount, the
 * expected earnings, the interest start and payout dates, and a badge telling whether the bonus is
 * pending or received. Money values pass through MoneyFormatUtils.formatTwoDecimals and
 * second-based timestamps through timeFormat. Child views are kept in a ViewHolder tag, so
 * recycled rows skip the lookups.
 */
package com.bralalio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralalio.R;
import com.bralalio.bean.MyBonus;
import com.bralalio.util.MoneyFormatUtils;
import com.bralalio.util.ViewInflater;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyBonusAdapter extends BaseAdapter{
	private Context context;
	private List<MyBonus.Content.Melon> melonList;
	
	public MyBonusAdapter(Context context,List<MyBonus.Content.Melon> melonList){
		this.context=context;
		this.melonList=melonList;
	}
	@Override
	public int getCount() {
		return melonList.size();
	}

	@Override
	public Object getItem(int position) {
		return melonList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder h;
		// A new row is inflated and its six text views looked up only when nothing is recycled.
		if(convertView==null){
			convertView=ViewInflater.inflate(context, R.layout.view_my_bonus_item);
			h=new ViewHolder();
			h.mTvName=(TextView) convertView.findViewById(R.id.tv_my_bonus_item_name);
			h.mTvMoney=(TextView) convertView.findViewById(R.id.tv_my_bonus_item_money);
			h.mTvJixiri=(TextView) convertView.findViewById(R.id.tv_my_bonus_item_jixiri);
			h.mTvType=(TextView) convertView.findViewById(R.id.tv_my_bonus_item_type);
			h.mTvDaoqishouyi=(TextView) convertView.findViewById(R.id.tv_my_bonus_item_daoqishouyi);
			h.mTvDaozhangri=(TextView) convertView.findViewById(R.id.tv_my_bonus_item_daozhangri);
			convertView.setTag(h);
		}else{
			h=(ViewHolder) convertView.getTag();
		}
		String nameText=melonList.get(position).getPro_name();//计划名称
		String moneyText=MoneyFormatUtils.formatTwoDecimals(melonList.get(position).getS_money());//投资金额
		String jixiriText="计息日："+timeFormat(melonList.get(position).getPro_breathday());//计息日
		String statusText=melonList.get(position).getStatus();//0为待收红利，1为已收红利
		String name=melonList.get(position).getText();//红利名称
		String daoqishouyiText=MoneyFormatUtils.formatTwoDecimals(melonList.get(position).getEarnmoney());//预期收益
		String daozhangriText="到账日："+timeFormat(melonList.get(position).getPro_endtime());//到账日
		h.mTvName.setText(nameText);
		h.mTvMoney.setText(moneyText);
		h.mTvJixiri.setText(jixiriText);
		// Status "0" gives the blue pending badge and "1" the red received badge; the \n splits
		// the badge text over two lines. Both background and text are set in each branch because a
		// recycled row may still show the other state.
		if(statusText.equals("0")){
			h.mTvType.setBackgroundResource(R.drawable.shape_my_bonus_item_blue);
			h.mTvType.setText("待收\n红利");
		}else if(statusText.equals("1")){
			h.mTvType.setBackgroundResource(R.drawable.shape_my_bonus_item_red);
			h.mTvType.setText("已收\n红利");
		}
		h.mTvDaoqishouyi.setText(daoqishouyiText);
		h.mTvDaozhangri.setText(daozhangriText);
		return convertView;
	}
	class ViewHolder{
		TextView mTvName;//计划名称
		TextView mTvMoney;//投资金额
		TextView mTvJixiri;//计息日
		TextView mTvType;//0为待收红利，1为已收红利
		TextView mTvDaoqishouyi;//预期收益
		TextView mTvDaozhangri;//到账日
	}
	/**
	 * Converts a seconds timestamp string to yyyy-MM-dd: appending "000" turns e.g. "1500000000"
	 * into 1500000000000 milliseconds for Date. A null or non-numeric string makes Long.parseLong
	 * throw NumberFormatException.
	 */
	private String timeFormat(String dataTime){
		String timeAll=dataTime+"000";
		Long time=Long.parseLong(timeAll);
		SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
		return format.format(new Date(time));
	}
}
