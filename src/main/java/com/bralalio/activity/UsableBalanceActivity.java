/*
 * Shows the user's usable balance. onCreate wires the views, then requests the money endpoint with
 * the stored user id. Gson parses the response into TotalAssetsData, and its usable money is shown
 * formatted to two decimals. LoadView shows the loading state and, after a failure, also works as
 * a retry button that repeats the same request.
 */
package com.bralalio.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bralalio.R;
import com.bralalio.base.BaseActivity;
import com.bralalio.bean.TotalAssetsData;
import com.bralalio.custom.LoadView;
import com.bralalio.http.SignedRequest;
import com.bralalio.http.UserInfoStore;
import com.bralalio.util.AppLog;
import com.bralalio.util.MoneyFormatUtils;

import java.util.HashMap;

/**
 * 查看可用余额界面
 */
public class UsableBalanceActivity extends BaseActivity implements View.OnClickListener {

	private View mBack;
	private TextView mUsableMoney;// 可用余额
	private LoadView mLoadView;
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usable_balance);
		init();
		// Runs after init because userId is only read there.
		getNetData(userId);
	}

	private void init() {
		mBack = findViewById(R.id.view_act_usable_balance_back);
		mUsableMoney = (TextView) findViewById(R.id.tv_act_usable_balance_money);
		mLoadView = (LoadView) findViewById(R.id.loadview_act_usable_balance);
		userId = UserInfoStore.getUserId(this);
		mBack.setOnClickListener(this);
		mLoadView.setOnClickListener(this);
	}

	/**
	 * 联网获取数据
	 */
	private void getNetData(String uid) {
		// With an empty or null user id no request is made and the load animation is not started.
		if (!TextUtils.isEmpty(uid)) {
			mLoadView.startLoadAnim();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("m_id", uid);
			new SignedRequest().send("https://u.moneyapp.example/api/apiMoney", map, new SignedRequest.ResultCallback() {
				@Override
				public void onSuccess(String response) {
					TotalAssetsData data = new Gson().fromJson(response, TotalAssetsData.class);
					// Walks content, then money, then money_use, so each level must be present in
					// the parsed response.
					mUsableMoney.setText(MoneyFormatUtils.formatTwoDecimals(data.getContent().getMoney().getMoney_use()));
					mLoadView.loadSuccess();
				}

				@Override
				public void onFailure(String errorMessage) {
					AppLog.debug("可用余额网络请求失败");
					mLoadView.loadFailure();
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_act_usable_balance_back:
			onBackPressed();
			break;
		// 点击加载，重新请求网络
		case R.id.loadview_act_usable_balance:
			// A retry sends the same request again with the same stored user id.
			getNetData(userId);
			break;
		default:
			break;
		}
	}
}
