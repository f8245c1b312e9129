/*
 * Lists bank cards for selection, showing each bank's logo, name and description in a reused row.
 * The logo comes from BankInfo by the bank's code, and the views are cached in a ViewHolder kept
 * as the row's tag.
 */
package com.bralalio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralalio.R;
import com.bralalio.bean.BankCardList;
import com.bralalio.util.BankInfo;
import com.bralalio.util.ViewInflater;

import java.util.List;

public class BankListAdapter extends BaseAdapter {
	private Context context;
	private List<BankCardList.Content.Bank> bankList;
	
	public BankListAdapter(Context context,List<BankCardList.Content.Bank> bankList) {
		this.context=context;
		this.bankList=bankList;
	}

	@Override
	public int getCount() {
		return bankList.size();
	}

	@Override
	public Object getItem(int position) {
		return bankList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			convertView=ViewInflater.inflate(context, R.layout.item_select_bank_listview);
			holder=new ViewHolder();
			holder.mIvIcon=(ImageView) convertView.findViewById(R.id.iv_item_select_bank_icon);
			holder.mTvName=(TextView) convertView.findViewById(R.id.tv_item_select_bank_name);
			holder.mTvInfo=(TextView) convertView.findViewById(R.id.tv_item_select_bank_info);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		String bankName=bankList.get(position).getName();
		String bankInfo=bankList.get(position).getRealdes();
		// The logo is a drawable resource id looked up from the bank code and applied as the
		// background, not as the image source.
		int bankIconId=BankInfo.getBankLogo(bankList.get(position).getCode());
		holder.mIvIcon.setBackgroundResource(bankIconId);
		holder.mTvName.setText(bankName);
		holder.mTvInfo.setText(bankInfo);
		return convertView;
	}
	class ViewHolder{
		ImageView mIvIcon;
		TextView mTvName;
		TextView mTvInfo;
	}
}
