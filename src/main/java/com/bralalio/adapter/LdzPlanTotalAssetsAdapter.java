/*
 * Binds each custom plan entry of an LdzPlanTotalAssets response to a list row. The constructor
 * takes the plan list out of the response once. getView then inflates or reuses a row, formats the
 * plan's amounts with MoneyFormatUtils and fills the row's text views. The three bonus lines
 * (weighted earnings, lovefans reward earnings and rate-coupon reward earnings) show only when
 * their formatted amount is not "0.00". A ViewHolder kept as the row's tag holds the child views,
 * so a recycled row skips the findViewById calls.
 */
package com.bralalio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralalio.R;
import com.bralalio.bean.LdzPlanTotalAssets;
import com.bralalio.util.MoneyFormatUtils;
import com.bralalio.util.ViewInflater;

import java.util.List;

public class LdzPlanTotalAssetsAdapter extends BaseAdapter{
	private Context context;
	/**
	 * Plan entries read from assets.getContent() in the constructor; getCount, getItem and getView
	 * all index into this list, so row positions follow its order.
	 */
	private List<LdzPlanTotalAssets.Content.Custom> customs;
	
	public LdzPlanTotalAssetsAdapter(Context context,LdzPlanTotalAssets assets) {
		this.context=context;
		customs=assets.getContent().getCustoms();
	}
	@Override
	public int getCount() {
		return customs.size();
	}

	@Override
	public Object getItem(int position) {
		return customs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an item's id changes if entries are inserted or removed
		// before it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder h;
		// A null convertView means no recycled row is available, so a new row is inflated and its
		// child views are looked up once and stored in a ViewHolder tag; otherwise the holder from
		// that earlier inflation is read back.
		if(convertView==null){
			convertView=ViewInflater.inflate(context, R.layout.view_ldz_assets_detail_item);
			h=new ViewHolder();
			h.tvName=(TextView) convertView.findViewById(R.id.tv_ldz_assets_item_name);//计划名称
			h.tvTotal=(TextView) convertView.findViewById(R.id.tv_ldz_assets_item_jihuaneizongzichan);//计划内资产
			h.tvJiHuaNeiJinE=(TextView) convertView.findViewById(R.id.tv_ldz_assets_item_jihuaneijine);//计划内金额
			h.tvYiChanShengGuDingShouYi=(TextView) convertView.findViewById(R.id.tv_ldz_assets_item_yichanshenggudinghsouyi);//已产生固定收益
			h.tvJiaQuanShouYi=(TextView) convertView.findViewById(R.id.tv_ldz_assets_item_jiaquanshouyi);//加权收益
			h.tvLovefansShouYi=(TextView) convertView.findViewById(R.id.tv_ldz_assets_item_lovefansshouyi);//lovefans奖励收益
			h.tvJiaXiQuanShouYi=(TextView) convertView.findViewById(R.id.tv_ldz_assets_item_jiaxiquanshouyi);//加息券奖励收益
			h.llJiaQuanShouYi=(LinearLayout) convertView.findViewById(R.id.ll_ldz_assets_item_jiaquanshouyi);//加权收益条目
			h.llLovefansShouYi=(LinearLayout) convertView.findViewById(R.id.ll_ldz_assets_item_lovefansshouyi);//lovefans奖励收益条目
			h.llJiaXiQuanShouYi=(LinearLayout) convertView.findViewById(R.id.ll_ldz_assets_item_jiaxiquanshouyi);//加息券奖励收益条目
			convertView.setTag(h);
		}else{
			h=(ViewHolder) convertView.getTag();
		}
		String proName=customs.get(position).getPro_name();
		String total=MoneyFormatUtils.formatTwoDecimals(customs.get(position).getTotal());
		String jiHuaNeiJinE=MoneyFormatUtils.formatTwoDecimals(customs.get(position).getCl_money());
		String yiChanShengGuDingShouYi=MoneyFormatUtils.formatTwoDecimals(customs.get(position).getBasearn());
		String jiaQuanShouYi=MoneyFormatUtils.formatTwoDecimals(customs.get(position).getWgearn());
		String loveFansShouYi=MoneyFormatUtils.formatTwoDecimals(customs.get(position).getSdearn());
		String jiaXiQuanShouYi=MoneyFormatUtils.formatTwoDecimals(customs.get(position).getArearn());
		// All three bonus lines are made visible first because a recycled row may still carry GONE
		// from the item it showed before; without this reset a nonzero bonus could stay hidden.
		h.llJiaQuanShouYi.setVisibility(View.VISIBLE);
		h.llLovefansShouYi.setVisibility(View.VISIBLE);
		h.llJiaXiQuanShouYi.setVisibility(View.VISIBLE);
		h.tvName.setText(proName);
		h.tvTotal.setText(total);
		h.tvJiHuaNeiJinE.setText(jiHuaNeiJinE);
		h.tvYiChanShengGuDingShouYi.setText(yiChanShengGuDingShouYi);
		h.tvJiaQuanShouYi.setText(jiaQuanShouYi);
		h.tvLovefansShouYi.setText(loveFansShouYi);
		h.tvJiaXiQuanShouYi.setText(jiaXiQuanShouYi);
		// The check compares formatted text, so only an amount that formats to exactly "0.00"
		// hides its line, while for example "0.01" keeps it shown.
		if(jiaQuanShouYi.equals("0.00")){
			h.llJiaQuanShouYi.setVisibility(View.GONE);
		}
		if(loveFansShouYi.equals("0.00")){
			h.llLovefansShouYi.setVisibility(View.GONE);
		}
		if(jiaXiQuanShouYi.equals("0.00")){
			h.llJiaXiQuanShouYi.setVisibility(View.GONE);
		}
		return convertView;
	}
	class ViewHolder{
		TextView tvName;//计划名称
		TextView tvTotal;//计划内资产
		TextView tvJiHuaNeiJinE;//计划内金额
		TextView tvYiChanShengGuDingShouYi;//已产生固定收益
		TextView tvJiaQuanShouYi;//加权收益
		TextView tvLovefansShouYi;//lovefans奖励收益
		TextView tvJiaXiQuanShouYi;//加息券奖励收益
		TextView tvYuQiFenHongShouYi;//预期分红收益
		LinearLayout llJiaQuanShouYi;//加权收益条目
		LinearLayout llLovefansShouYi;//lovefans奖励收益条目
		LinearLayout llJiaXiQuanShouYi;//加息券奖励收益条目
	}
}
