/*
 * Feeds an expandable list with one group row per Data record and one child row per entry in that
 * record's child list, reading both directly from the list passed to the constructor. Group rows
 * show the product name, two formatted amounts, the rate with a "%" suffix, and start and end
 * dates that dateFormat converts from second timestamps. They also show a status tag and an
 * extra-income block that is hidden when that amount parses as zero. Child rows show three income
 * and percent pairs and hide each pair whose formatted income parses as zero. Both kinds of row
 * reuse recycled views through holder objects stored as each view's tag.
 */
package com.bralalio.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralalio.R;
import com.bralalio.bean.IncomeRecordLDQData.Content.Data;
import com.bralalio.bean.IncomeRecordLDQData.Content.Data.Child;
import com.bralalio.util.MoneyFormatUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** 
 * description：收益记录
 * 
 */
public class LDQIncomeRecordAdapter extends BaseExpandableListAdapter {
	private LayoutInflater inflater;
	/**
	 * Holds the caller's list by reference, and nothing here calls notifyDataSetChanged, so a
	 * caller that changes the list must notify the view itself.
	 */
	private List<Data> mParent;
	
	public LDQIncomeRecordAdapter(Context context,List<Data> parentList){
		inflater = LayoutInflater.from(context);
		mParent = parentList;
	}
	
	@Override
	public int getGroupCount() {
		return mParent.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group whose child list is null throws here; an empty child list gives a group that
		// expands to nothing.
		return mParent.get(groupPosition).getChildList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mParent.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mParent.get(groupPosition).getChildList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Group and child ids are plain positions, so they shift whenever the list changes, which is
	 * why ids are reported as unstable.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ParentHolder parentHolder;
		// Only a fresh row is inflated and searched with findViewById; a recycled row brings back
		// its ParentHolder from the tag set below.
		if(convertView == null){
			parentHolder = new ParentHolder();
			convertView = inflater.inflate(R.layout.item_income_record_ldq_new_parent, null);
			parentHolder.name = (TextView) convertView.findViewById(R.id.tv_new_ldq_income_record_parent_name); 
			parentHolder.buy = (TextView) convertView.findViewById(R.id.tv_new_ldq_income_record_parent_goumaijine);
			parentHolder.year = (TextView) convertView.findViewById(R.id.tv_new_ldq_income_record_parent_ninahuashouyi);
			parentHolder.day = (TextView) convertView.findViewById(R.id.tv_new_ldq_income_record_parent_tianshu);
			parentHolder.income = (TextView) convertView.findViewById(R.id.tv_new_ldq_income_record_parent_daoqishouyi);
			parentHolder.start = (TextView) convertView.findViewById(R.id.tv_new_ldq_income_record_parent_jixiri);
			parentHolder.end = (TextView) convertView.findViewById(R.id.tv_new_ldq_income_record_parent_daozhangri);
			parentHolder.extra = (TextView) convertView.findViewById(R.id.tv_new_ldq_income_record_parent_ewaishouyi);
			parentHolder.icon = (ImageView) convertView.findViewById(R.id.iv_new_ldq_income_record_parent_icon);
			parentHolder.tag  = (TextView) convertView.findViewById(R.id.tv_new_ldq_income_record_parent_tag);
			parentHolder.parentContainer = (RelativeLayout) convertView.findViewById(R.id.rl_new_ldq_income_record_parent);
			convertView.setTag(parentHolder);
		}else{
			parentHolder = (ParentHolder) convertView.getTag();
		}
		
		Data data = mParent.get(groupPosition);
		String namestr = data.getPro_name();
		String buystr = data.getO_money();
			buystr = moneyFormat(buystr);
		String year = data.getO_rate();
		String dayStr = data.getPro_day();
		String incomeStr = data.getEarnmoney();
			incomeStr = moneyFormat(incomeStr);
		String startStr = data.getPro_breathday();
		String endStr = data.getPro_endtime();
		String extraStr = data.getOutmoney();
		String tagStr = data.getStatus();
		parentHolder.name.setText(namestr);
		parentHolder.buy.setText(buystr);
		parentHolder.year.setText(year+"%");
		parentHolder.day.setText(dayStr);
		parentHolder.income.setText(incomeStr);
		
		// Both dates must be whole-second timestamps in text form, or Long.parseLong in dateFormat
		// throws; for example "1500000000" becomes 1500000000000 ms before formatting.
		parentHolder.start.setText("计息日："+dateFormat(startStr));
		parentHolder.end.setText("到期日："+dateFormat(endStr));
		parentHolder.extra.setText(extraStr);
		// Status "1" and "2" get their own tag styles, and every other value falls to the gray
		// tag; tagStr must not be null because equals is called on it.
		if(tagStr.equals("1")){
			parentHolder.tag.setBackgroundResource(R.drawable.shape_ldq_income_record_joining);
			parentHolder.tag.setText("加入中");
		}else if(tagStr.equals("2")){
			parentHolder.tag.setBackgroundResource(R.drawable.shape_my_bonus_item_red);
			parentHolder.tag.setText("收益中");
		}else{
			parentHolder.tag.setBackgroundResource(R.drawable.shape_ldq_income_record_tag_gray);
			parentHolder.tag.setText("已收益");
		}
		
		// extraStr is parsed raw rather than through moneyFormat, so it must be numeric text;
		// "0.00" also hides the block.
		if(Float.parseFloat(extraStr) == 0){ // 额外收益=0的时候
			parentHolder.parentContainer.setVisibility(View.GONE);
		}else{
			parentHolder.parentContainer.setVisibility(View.VISIBLE);
		}
		
		// The arrow is set on every bind because a recycled group view may last have been drawn
		// for a group in the other expansion state.
		if(isExpanded){
			parentHolder.icon.setBackgroundResource(R.drawable.icon_new_ldq_income_record_up);
		}else{
			parentHolder.icon.setBackgroundResource(R.drawable.icon_new_ldq_income_record_down);
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder childHolder;
		// The same recycle pattern as the group rows, with a ChildHolder kept in the tag.
		if(convertView == null){
			childHolder = new ChildHolder();
			convertView = inflater.inflate(R.layout.item_income_record_ldq_new_child, null);
			childHolder.addContainer = (RelativeLayout) convertView.findViewById(R.id.rl_new_ldq_income_record_child_jiaxiquan_container);
			childHolder.addIncome = (TextView) convertView.findViewById(R.id.tv_new_ldq_income_record_child_jiaxiquanshouyi);
			childHolder.addPercent = (TextView) convertView.findViewById(R.id.tv_new_ldq_income_record_child_jiaxiquan);

			childHolder.loveContainer = (RelativeLayout) convertView.findViewById(R.id.rl_new_ldq_income_record_child_zhenaifen_container);
			childHolder.loveIncome = (TextView) convertView.findViewById(R.id.tv_new_ldq_income_record_child_zhenaifenshouyi);
			childHolder.lovePercent = (TextView) convertView.findViewById(R.id.tv_new_ldq_income_record_child_zhenaifen);
			
			childHolder.userContainer = (RelativeLayout) convertView.findViewById(R.id.rl_new_ldq_income_record_child_yonghu_container);
			childHolder.userIncome = (TextView) convertView.findViewById(R.id.tv_new_ldq_income_record_child_yonghushouyi);
			childHolder.userPercent = (TextView) convertView.findViewById(R.id.tv_new_ldq_income_record_child_yonghu);
			
			convertView.setTag(childHolder);
		}else{
			childHolder = (ChildHolder) convertView.getTag();
		}
		
		Child child = mParent.get(groupPosition).getChildList().get(childPosition);
		String userPercent = child.getUserPercent();
		String userIncome = child.getUserIncone();
			// Each income is formatted before the zero tests below, so those tests see the
			// formatted text; an empty source becomes "0" and hides its row.
			userIncome = moneyFormat(userIncome);
		
		String lovePercent = child.getLovePercent();
		String loveIncome = child.getLoveIncone();
			loveIncome = moneyFormat(loveIncome);
		
		String addPercent = child.getAddPercent();
		String addIncome = child.getAddIncone();
			addIncome = moneyFormat(addIncome);
		
		childHolder.userPercent.setText(userPercent+"%");
		childHolder.userIncome.setText(userIncome);
			
		childHolder.lovePercent.setText(lovePercent+"%");
		childHolder.loveIncome.setText(loveIncome);
		
		childHolder.addPercent.setText(addPercent+"%");
		childHolder.addIncome.setText(addIncome);
		
		// 根据加息劵、真爱粉、用户收益 是否=0，显示或者隐藏
		if(Float.parseFloat(userIncome) == 0 || TextUtils.isEmpty(userIncome)){
			childHolder.userContainer.setVisibility(View.GONE);
		} else{
			childHolder.userContainer.setVisibility(View.VISIBLE);
		}
		// As with the user row, both branches set visibility so that a recycled row never keeps
		// the previous child's shown or hidden state.
		if(Float.parseFloat(loveIncome) == 0 || TextUtils.isEmpty(loveIncome)){
			childHolder.loveContainer.setVisibility(View.GONE);
		} else{
			childHolder.loveContainer.setVisibility(View.VISIBLE);
		}
		if(Float.parseFloat(addIncome) == 0 || TextUtils.isEmpty(addIncome)){
			childHolder.addContainer.setVisibility(View.GONE);
		} else{
			childHolder.addContainer.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows report themselves as not selectable, so the list does not treat them as
		// clickable items.
		return false;
	}
	
	/**
	 * Appends "000" to turn seconds into milliseconds and formats the result as yyyy-MM-dd in the
	 * device's default time zone; for example "86400" gives 1970-01-02 in UTC. A new formatter is
	 * built on each call.
	 */
	private String dateFormat(String date){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		
		long time = Long.parseLong(date+"000");
		return formatter.format(new Date(time));
	}
	
	/**
	 * Caches the views of one inflated group row so that rebinding skips findViewById.
	 */
	private class ParentHolder{
		TextView name,buy,day,income,year,start,end,extra,tag;
		ImageView icon;
		RelativeLayout parentContainer;
	}
	private class ChildHolder{
		RelativeLayout addContainer,loveContainer,userContainer;
		// add ------加息劵，love ---真爱粉，user -----用户收益 ，Income----收益  ，Percent---百分比，Container---容器
		TextView addIncome,addPercent,loveIncome,lovePercent,userIncome,userPercent;
	}
	
	/**
	 * 格式化金额，为空时返回0。
	 */
	private String moneyFormat(String money){
		String result = "";
		
		// Callers pass this result to Float.parseFloat, so the formatted text must stay parseable
		// as a number.
		if(TextUtils.isEmpty(money)) result = "0";
		else result = MoneyFormatUtils.formatTwoDecimals(money);
		
		return result;
	}
}
