/*
 * Shows a plan's total assets and a list of its entries for the stored user id, loaded by one
 * signed request. onCreate sets the layout and initViews wires the views and calls requestServer.
 * Its success callback parses the response into mData, and setData then fills the list header and
 * the adapter. Tapping the LoadView runs the request again, and the back view finishes the
 * activity.
 */
package com.bralalio.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bralalio.R;
import com.bralalio.http.SignedRequest;
import com.bralalio.http.UserInfoStore;
import com.bralalio.adapter.LdzPlanTotalAssetsAdapter;
import com.bralalio.bean.LdzPlanTotalAssets;
import com.bralalio.json.BeanParser;
import com.bralalio.custom.LoadView;
import com.bralalio.util.ViewInflater;
import com.bralalio.util.AppLog;
import com.bralalio.util.MoneyFormatUtils;
import com.bralalio.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class AssetsDetailActivity extends Activity implements View.OnClickListener{
	private ImageView mIvTitleBack;
	private TextView mTvJiHuaNeiZongZiChan;
	private ListView mLvMingXi;
	private LoadView mLvLoadAnim;
	private TextView mTvTitleName;
	private LinearLayout mLlNoRecord;
	/**
	 * Parsed response, set only in the success callback and read by setData, so setData must not
	 * run before a successful response.
	 */
	private LdzPlanTotalAssets mData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assets_detail);
		initViews();
	}
	private void initViews() {
		mLvLoadAnim = (LoadView)findViewById(R.id.lv_ldz_asstes_detail_load_anim);
		mIvTitleBack = (ImageView)findViewById(R.id.view_ldz_assets_detail_title_back);
		mTvTitleName = (TextView)findViewById(R.id.tv_ldz_assets_detail_name);
		mLlNoRecord = (LinearLayout)findViewById(R.id.ll_ldz_assets_detail_no_record);
		// The header layout is inflated on its own and added with addHeaderView before setData
		// attaches the adapter; the total-assets text lives in this header, so it scrolls with the
		// list.
		View view =ViewInflater.inflate(this, R.layout.view_ldz_assets_detail_header);
		mTvJiHuaNeiZongZiChan = (TextView)view.findViewById(R.id.tv_ldz_assets_detail_jihuaneizongzichan);
		mLvMingXi = (ListView)findViewById(R.id.lv_ldz_assets_detail_mingxi);
		mLvMingXi.addHeaderView(view);
		mIvTitleBack.setOnClickListener(this);
		mLvLoadAnim.setOnClickListener(this);
		requestServer();
	}
	/**
	 * 访问服务器
	 */
	private void requestServer() {
		Map<String, String> params = new HashMap<String, String>();
		String mid = UserInfoStore.getUserId(this);
		// Without a stored user id no request is sent and the load animation never starts.
		if(mid==null){
			ToastUtil.show(this, "获取用户id失败");
			return;
		}
		params.put("m_id", mid);
		mLvLoadAnim.startLoadAnim();
		new SignedRequest().send("https://u.finance-app.example/api/apiCustomPlanList", params,
				new SignedRequest.ResultCallback() {
					
					@Override
					public void onSuccess(String response) {
						// Each success replaces mData, so a retry rebuilds the header text and the
						// adapter from the new response.
						mData = BeanParser.parseLdzPlanTotalAssets(response);
						setData();
						mLvLoadAnim.loadSuccess();
					}
					
					@Override
					public void onFailure(String error) {
						AppLog.debug("服务器请求失败："+error);
						// On failure the LoadView shows its failure state, and its click listener
						// then calls requestServer again.
						mLvLoadAnim.loadFailure();
					}
				});
	}


	private void setData() {
		// The header total is formatted to two decimals; the adapter receives the whole bean, not
		// only the customs list.
		mTvJiHuaNeiZongZiChan.setText(MoneyFormatUtils.formatTwoDecimals(mData.getContent().getPlan_total()));
		LdzPlanTotalAssetsAdapter adapter = new LdzPlanTotalAssetsAdapter(this,
				mData);
		mLvMingXi.setAdapter(adapter);
		// Only the empty case touches the no-record view, setting it to VISIBLE; a non-empty list
		// leaves its visibility as it was.
		if (mData.getContent().getCustoms().isEmpty()) {
			mLlNoRecord.setVisibility(View.VISIBLE);
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_ldz_assets_detail_title_back:
			finish();
			break;
		case R.id.lv_ldz_asstes_detail_load_anim:
			requestServer();
			break;
		default:
			break;
		}
	}
}
