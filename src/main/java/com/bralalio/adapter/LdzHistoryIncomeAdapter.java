/*
 * Shows one row per Customs entry of a history-income response, taking the list once in the
 * constructor. Each row shows the name under a fixed first line, plus a dividend label and a
 * combined rate that depend on whether pro_fearning parses as zero. A status text follows, its
 * color chosen by the status code.
 */
package com.bralalio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralalio.R;
import com.bralalio.bean.LdzHistoryIncome;
import com.bralalio.bean.LdzHistoryIncome.Content.Customs;
import com.bralalio.util.MoneyFormatUtils;
import com.bralalio.util.ViewInflater;

import java.util.List;

public class LdzHistoryIncomeAdapter extends BaseAdapter {
	private List<LdzHistoryIncome.Content.Customs> customs;
	private Context context;
	public LdzHistoryIncomeAdapter(Context context,LdzHistoryIncome historyIncome) {
		this.context = context;
		// historyIncome and its content must be non-null here, or construction throws.
		customs = historyIncome.getContent().getCustoms();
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
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			convertView = ViewInflater.inflate(context, R.layout.view_ldz_history_income_item);
			holder	= new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_pro_ldz_his_name);
			holder.tvFenHong = (TextView) convertView.findViewById(R.id.tv_pro_ldz_his_fenhong);
			holder.tvZongHeRed = (TextView) convertView.findViewById(R.id.tv_pro_ldz_his_zhonghe_red);
			holder.tvZongHeGray = (TextView) convertView.findViewById(R.id.tv_pro_ldz_his_zhonghe_gray);
			holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_pro_ldz_his_status);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
	
		Customs custom = customs.get(position);

		holder.tvName.setText("懒定制\n"+custom.getPro_name());
		
		// Both pro_fearning and pro_baseearning must be numeric text. A zero dividend shows the
		// fixed floating-dividend label and the base rate in red. Otherwise the sum is shown; for
		// example 1.5 and 6 give 7.5, formatted to two decimals with "%".
		if(Float.parseFloat(custom.getPro_fearning())==0){
			holder.tvFenHong.setText("浮动分红");
			holder.tvZongHeRed.setVisibility(View.VISIBLE);
			holder.tvZongHeRed.setText(custom.getPro_baseearning()+"%");
			holder.tvZongHeGray.setText("+分红");
		}else{
			// The red view is shown or hidden explicitly in each branch so a recycled row does not
			// keep the other branch's state.
			holder.tvZongHeRed.setVisibility(View.GONE);
			holder.tvFenHong.setText(custom.getPro_fearning_str());
			float total = Float.parseFloat(custom.getPro_fearning())+Float.parseFloat(custom.getPro_baseearning());
			holder.tvZongHeGray.setText(MoneyFormatUtils.formatTwoDecimals(total)+"%");
		}
		// The color is reset to gray first so a recycled row never keeps an earlier status color;
		// only codes 2, 3 and 4 override it, and any other code stays gray.
		holder.tvStatus.setTextColor(Color.parseColor("#707070"));
		holder.tvStatus.setText(custom.getButton_str());
		switch (custom.getStatus()) {
		case 2:
			holder.tvStatus.setTextColor(Color.parseColor("#f6734f"));
			break;
		case 3:
			holder.tvStatus.setTextColor(Color.parseColor("#0ba691"));
			break;
		case 4:
			holder.tvStatus.setTextColor(Color.BLACK);
			break;
		default:
			break;
		}
		
		return convertView;
	}

	class ViewHolder{
		TextView tvName;
		TextView tvFenHong;
		TextView tvZongHeRed;
		TextView tvZongHeGray;
		TextView tvStatus;
	}
}
