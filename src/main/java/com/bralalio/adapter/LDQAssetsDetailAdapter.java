/*
 * Binds a user's holdings in a product list to detail rows: name, principal, expected total,
 * annual rate, interest start and end dates, and term in days. Each row's agreement area opens
 * AgreementActivity with a URL built from the record and the stored user id. Timestamps are
 * converted by dateFormat, and row views are reused through a ViewHolder tag.
 */
package com.bralalio.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralalio.R;
import com.bralalio.activity.AgreementActivity;
import com.bralalio.activity.LDQRedeemActivity;
import com.bralalio.bean.LDQAssetsDetailData;
import com.bralalio.http.UserInfoStore;
import com.bralalio.util.MoneyFormatUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LDQAssetsDetailAdapter extends BaseAdapter {

	private List<LDQAssetsDetailData.Content.Data> mList;
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Overwritten on every getView with the current row's values; the click handlers read from the
	 * captured data instead.
	 */
	private String url,oid;
	public LDQAssetsDetailAdapter(List<LDQAssetsDetailData.Content.Data> mList,Context context) {
		this.mList=mList;
		this.mInflater=LayoutInflater.from(context);
		this.context=context;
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
		ViewHolder vh;
		if(convertView==null){
			vh=new ViewHolder();
			convertView=mInflater.inflate(R.layout.view_ldq_assets_detail_item, null);
			vh.mTitleName=(TextView) convertView.findViewById(R.id.tv_view_ldq_assets_detail_item_title_name);
			vh.mRedeem=(TextView) convertView.findViewById(R.id.tv_view_ldq_assets_detail_item_title_redeem);
			vh.mTitleMoney=(TextView) convertView.findViewById(R.id.tv_view_ldq_assets_detail_item_title_money);
			vh.mYuQi=(TextView) convertView.findViewById(R.id.tv_view_ldq_assets_detail_item_yuqi);
			vh.mNianHua=(TextView) convertView.findViewById(R.id.tv_view_ldq_assets_detail_item_nianhua);
			vh.mJiXiRi=(TextView) convertView.findViewById(R.id.tv_view_ldq_assets_detail_item_jixiri);
			vh.mDaoQiRi=(TextView) convertView.findViewById(R.id.tv_view_ldq_assets_detail_item_daoqiri);
			vh.mTime=(TextView) convertView.findViewById(R.id.tv_view_ldq_assets_detail_item_time);
			vh.mFuWuXieYi=(LinearLayout) convertView.findViewById(R.id.ll_view_ldq_assets_detail_item_fuwuxieyi);
			convertView.setTag(vh);
		}else{
			vh=(ViewHolder) convertView.getTag();
		}
		// Declared final so the agreement listener below uses this row's record even after the
		// view is recycled for another position.
		final LDQAssetsDetailData.Content.Data data=mList.get(position);
		url="";
		oid="";
		String name=data.getPro_name();
		String m_money=MoneyFormatUtils.formatTwoDecimals(data.getO_money());
		String year_rate=data.getO_rate()+"%";
		String yq_money=MoneyFormatUtils.formatTwoDecimals(data.getTotal());
		String o_time=dateFormat(data.getPro_breathday());
		String e_time=dateFormat(data.getPro_endtime());
		String time=data.getPro_day()+"天";
		url=data.getUrl();
		oid=data.getOid();
		// The redeem control is hidden for every row, so its click handler below never runs from
		// this adapter's rows.
		vh.mRedeem.setVisibility(View.GONE);
		vh.mTitleName.setText(name);
		vh.mTitleMoney.setText(m_money);
		vh.mYuQi.setText(yq_money);
		vh.mNianHua.setText(year_rate);
		vh.mJiXiRi.setText(o_time);
		vh.mDaoQiRi.setText(e_time);
		vh.mTime.setText(time);
		vh.mFuWuXieYi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context, AgreementActivity.class);
				// The agreement address is the record's url with m_id (stored user id) and o_id
				// (order id) appended as query parameters; it assumes url does not already contain
				// a "?".
				intent.putExtra("agreement", data.getUrl()+"?m_id="+UserInfoStore.getUserId(context)+"&o_id="+data.getOid());
				context.startActivity(intent);
			}
		});
		vh.mRedeem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, LDQRedeemActivity.class));
			}
		});
		return convertView;
	}
    /**
     * Turns an epoch-seconds string into a yyyy-MM-dd date in the device time zone by appending
     * "000" for milliseconds. A null or non-numeric value throws NumberFormatException.
     */
    private String dateFormat(String time) {
    	long l_time=Long.parseLong(time+"000");
    	SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd");
		return formatter.format(new Date(l_time));
	}
	private class ViewHolder{
    	TextView mTitleName;
    	TextView mRedeem;
    	TextView mTitleMoney;
    	TextView mYuQi;
    	TextView mNianHua;
    	TextView mJiXiRi;
    	TextView mDaoQiRi;
    	TextView mTime;
    	LinearLayout mFuWuXieYi;
    }

}
