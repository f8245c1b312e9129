/*
 * Fetches the bank list and lets the user pick one, returning its code as the "bankNo" extra with
 * RESULT_OK. requestData starts the LoadView animation and sends the request without parameters.
 * On success it parses the response into mBanks, builds the adapter in setData and marks loading
 * done. On failure the LoadView shows a failure state, and a tap on it calls requestData again.
 */
package com.bralalio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.bralalio.R;
import com.bralalio.http.SignedRequest;
import com.bralalio.adapter.BankListAdapter;
import com.bralalio.base.BaseActivity;
import com.bralalio.bean.BankCardList;
import com.bralalio.json.BeanParser;
import com.bralalio.custom.LoadView;
import com.bralalio.util.AppLog;

import java.util.List;

/**
 * 选择银行卡界面
 */
public class SelectBankActivity extends BaseActivity
		implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageView mIvBack;
	private ListView mLvBank;
	private LoadView mLvLoadView;

	private BankCardList mBanks;
	/**
	 * Set in setData after the first successful load; onItemClick reads rows from it.
	 */
	private List<BankCardList.Content.Bank> bankList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_bank);
		init();
	}

	// 初始化
	private void init() {

		mIvBack = (ImageView) findViewById(R.id.iv_select_bank_back);
		mLvBank = (ListView) findViewById(R.id.lv_select_bank);
		mLvLoadView = (LoadView) findViewById(R.id.lv_select_bank_loadView);

		mIvBack.setOnClickListener(this);
		mLvLoadView.setOnClickListener(this);
		mLvBank.setOnItemClickListener(this);

		requestData();
	}

	private void requestData() {
		mLvLoadView.startLoadAnim();
		// The request carries no parameter map.
		new SignedRequest().send("https://u.service.example/api/apiGetBank", null, new SignedRequest.ResultCallback() {

			@Override
			public void onSuccess(String response) {
				mBanks = BeanParser.parseBankCardList(response);
				// setData runs before loadSuccess, so the list already has its adapter when the
				// loading view finishes.
				setData();
				mLvLoadView.loadSuccess();
			}

			@Override
			public void onFailure(String response) {
				AppLog.debug("连接服务器失败：" + response);
				mLvLoadView.loadFailure();
			}
		});
	}

	private void setData() {
		bankList = mBanks.getContent().getBank();
		// Each successful request builds a new adapter, which replaces the previous one on the
		// ListView.
		BankListAdapter adapter = new BankListAdapter(this, bankList);
		mLvBank.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// The position matches bankList because the adapter wraps that same list.
		String bankCode = bankList.get(position).getCode();
		Intent intent = new Intent();
		intent.putExtra("bankNo", bankCode);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_select_bank_back:
			finish();
			break;
		// A tap on the loading view retries the request, which matters after a failed load.
		case R.id.lv_select_bank_loadView:
			requestData();
			break;
		}
	}

}
