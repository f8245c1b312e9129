/*
 * Backs an expandable list whose groups are Customs entries collected by resetData and whose
 * children are each entry's child list. The list starts empty, and each resetData call appends a
 * response's customs and tells the view to redraw. Group rows show the name, the formatted total
 * and an arrow for the expansion state. Child rows show five amounts passed through moneyFormat
 * and hide two containers when their amount comes out as "¥0". Rows reuse recycled views through
 * holders kept in each view's tag.
 */
package com.bralalio.adapter;

import android.annotation.SuppressLint;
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
import com.bralalio.bean.IncomeRecordLDZFinisthdeData;
import com.bralalio.bean.IncomeRecordLDZFinisthdeData.Content.Customs;
import com.bralalio.bean.IncomeRecordLDZFinisthdeData.Content.Customs.Child;
import com.bralalio.util.MoneyFormatUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** 
 * description：收益记录
 */
public class LDZIncomeRecordAdapter extends BaseExpandableListAdapter {
	private LayoutInflater inflater;
	/**
	 * Starts empty and only grows through resetData.
	 */
	private List<Customs> mParentList = new ArrayList<Customs>();
	
	public LDZIncomeRecordAdapter(Context context){
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getGroupCount() {
		return mParentList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// getChild() must not return null; an empty list gives a group that expands to nothing.
		return mParentList.get(groupPosition).getChild().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mParentList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mParentList.get(groupPosition).getChild().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A holder is created before the null check, but on a recycled view it is replaced by the
		// one stored in the tag, so only fresh rows keep it.
		ParentHolder parentHolder = new ParentHolder();
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_income_record_expandablelistview_parent, null);
			parentHolder.mName = (TextView) convertView.findViewById(R.id.tv_item_income_record_expandablelistview_parent_num);
			parentHolder.mMoney = (TextView) convertView.findViewById(R.id.tv_item_income_record_expandablelistview_parent_money);
			parentHolder.mIcon = (ImageView) convertView.findViewById(R.id.iv_item_income_record_expandablelistview_parent_icon);
			convertView.setTag(parentHolder);
		}else{
			parentHolder = (ParentHolder) convertView.getTag();
		}
		String name = mParentList.get(groupPosition).getPro_name();
		String money = mParentList.get(groupPosition).getTotal();
			money = moneyFormat(money);
		
		parentHolder.mName.setText(name);
		parentHolder.mMoney.setText(money);
			
		
		// The arrow is set on every bind because recycled group views move between expanded and
		// collapsed groups.
		if(isExpanded){
			parentHolder.mIcon.setBackgroundResource(R.drawable.icon_record_up);
		}else{
			parentHolder.mIcon.setBackgroundResource(R.drawable.icon_record_down);
		}
		return convertView;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder childHolder;
		if(convertView == null){
			childHolder = new ChildHolder();
			convertView = inflater.inflate(R.layout.item_income_record_expandablelistview_child, null);
			
			childHolder.jihuanei = (TextView) convertView.findViewById(R.id.tv_item_income_record_expandablelistview_child_jihuaneijine_money);
			childHolder.gudingshouyi = (TextView) convertView.findViewById(R.id.tv_item_income_record_expandablelistview_child_yichanshenggudingshouyi_money);
			childHolder.fenhongshouyi = (TextView) convertView.findViewById(R.id.tv_item_income_record_expandablelistview_child_fenhongshouyi_money);
			childHolder.jiaxiquan = (TextView) convertView.findViewById(R.id.tv_item_income_record_expandablelistview_child_jiaxiquanshouyi_money);
			childHolder.zhenaifen = (TextView) convertView.findViewById(R.id.tv_item_income_record_expandablelistview_child_zhenaifen_money);
			
			childHolder.mJXQContainer = (RelativeLayout) convertView.findViewById(R.id.rl_item_income_record_expandablelistview_child_jiaxiquan);
			childHolder.mZAFContainer = (RelativeLayout) convertView.findViewById(R.id.rl_item_income_record_expandablelistview_child_zhenaifen);
			
			convertView.setTag(childHolder);
		}else{
			childHolder = (ChildHolder) convertView.getTag();
		}
		
		// Every amount below goes through moneyFormat, so a null or empty value shows as "¥0"
		// rather than blank.
		Child child = mParentList.get(groupPosition).getChild().get(childPosition);
		String jihuaneijine = child.getJihuanei();
			jihuaneijine = moneyFormat(jihuaneijine);
		
		String guding = child.getGuding();
			guding = moneyFormat(guding);
			
		String fenhong = child.getFenhong();
			fenhong = moneyFormat(fenhong);
		
		String jiaxiquan = child.getJiaxiquan();
			jiaxiquan = moneyFormat(jiaxiquan);
		
		String zhenaifen = child.getZhenaifen();
			zhenaifen = moneyFormat(zhenaifen);
		
		childHolder.jihuanei.setText(jihuaneijine);
		childHolder.gudingshouyi.setText(guding);
		childHolder.fenhongshouyi.setText(fenhong);
		childHolder.jiaxiquan.setText(jiaxiquan);
		childHolder.zhenaifen.setText(zhenaifen);
		
		// moneyFormat 总是带¥前缀
		if(jiaxiquan.equals("¥0")){
			// The test compares exact text, so only amounts that moneyFormat renders as "¥0", such
			// as an empty one, hide the container; any other rendering of zero leaves it visible.
			childHolder.mJXQContainer.setVisibility(View.GONE);
		}else{
			childHolder.mJXQContainer.setVisibility(View.VISIBLE);
		}
		
		// This is the same exact-text test for the second container; both branches set visibility
		// so a recycled row does not keep an earlier state.
		if(zhenaifen.equals("¥0")){
			childHolder.mZAFContainer.setVisibility(View.GONE);
		}else{
			childHolder.mZAFContainer.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
	
	// 秒级时间戳转换为日期 yyyy-MM-dd
	private String dateFormat(String date){
		// Turns a second timestamp string into yyyy-MM-dd in the default time zone by appending
		// "000" to reach milliseconds.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		
		long time = Long.parseLong(date+"000");
		return formatter.format(new Date(time));
	}
	
	/**
	 * Appends the response's customs after those already held instead of replacing them, so
	 * repeated calls accumulate groups. notifyDataSetChanged then makes the list re-read counts
	 * and rebind its views.
	 */
	public void resetData(IncomeRecordLDZFinisthdeData ldz){
		mParentList.addAll(ldz.getContent().getCustoms());
		
		notifyDataSetChanged();
	}
	
	class ParentHolder{
		TextView mName,mMoney;
		ImageView mIcon;
	}
	
	class ChildHolder{
		TextView jihuanei,gudingshouyi,fenhongshouyi,jiaxiquan,zhenaifen;
		RelativeLayout mJXQContainer,mZAFContainer;
	}
	
	/**
	 * 格式化金额并加上¥，为空时为¥0。
	 */
	private String moneyFormat(String money){
		String result = "";
		
		if(TextUtils.isEmpty(money)) result = "¥"+"0";
		else result = "¥"+MoneyFormatUtils.formatTwoDecimals(money);
		
		return result;
	}
}
