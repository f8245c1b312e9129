/*
 * Shows the signed-in member's yesterday income, total money and accumulated income, then picks a
 * product-specific child fragment and may offer an app update. onCreateView and each onResume
 * request the account summary; on a reply received while resumed, setPageContent fills the three
 * figures and loads the child fragment, and getVersionFromServer then checks the latest app
 * version. The load view keeps animating until the version reply arrives, since only that callback
 * calls loadSuccess. isQuit drops summary replies after onPause, and isFirstShow limits the update
 * prompt to once per resume.
 */
package com.bralalio.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralalio.R;
import com.bralalio.http.SignedRequest;
import com.bralalio.http.UserInfoStore;
import com.bralalio.activity.IncomeRecordActivity;
import com.bralalio.activity.MainActivity;
import com.bralalio.activity.TotalAssetsActivity;
import com.bralalio.app.App;
import com.bralalio.appupdate.DownloadService;
import com.bralalio.base.PageTrackFragment;
import com.bralalio.bean.FinaHasLoginData;
import com.bralalio.custom.LoadView;
import com.bralalio.json.BeanParser;
import com.bralalio.util.AppLog;
import com.bralalio.util.MoneyFormatUtils;
import com.bralalio.util.ToastUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FinaHasLoginFragment extends PageTrackFragment implements OnClickListener {
	private View mView;
	private String userId;
	private TextView mYesterday;
	private TextView mTotalMoney;
	private TextView mAccuIncome;
	private LinearLayout mYContainer;
	private LinearLayout mTContainer;
	private LinearLayout mAContainer;
	private LoadView mLoadView;
	private LinearLayout mViewContainer;
	private View newVersionView;
	private TextView newVersionContent;
	private Button mBtnLeft;
	private Button mBtnRight;
	/**
	 * Reset to true on every onResume and cleared when the update prompt is shown, so the prompt
	 * appears at most once per resume.
	 */
	private boolean isFirstShow;
	/**
	 * True between onPause and onResume; summary replies arriving in that window are ignored.
	 */
	private boolean isQuit;
	/**
	 * Holds the last download service intent started by startDownload.
	 */
	private Intent intent;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.fragment_haslogin_fina, container, false);

		init();
		getNetData(userId);
		return mView;
	}

	private void init() {
		mLoadView = (LoadView) mView.findViewById(R.id.loadview_finan_haslogin);
		mYesterday = (TextView) mView.findViewById(R.id.tv_finan_haslogin_zuorishouyi);
		mTotalMoney = (TextView) mView.findViewById(R.id.tv_finan_haslogin_total_money);
		mAccuIncome = (TextView) mView.findViewById(R.id.tv_finan_haslogin_accumulate_income);
		mYContainer = (LinearLayout) mView.findViewById(R.id.ll_finan_haslogin_zuorishouyi_container);
		mTContainer = (LinearLayout) mView.findViewById(R.id.ll_finan_haslogin_total_money_container);
		mAContainer = (LinearLayout) mView.findViewById(R.id.ll_finan_haslogin_accumulate_income_container);
		mViewContainer = (LinearLayout) mView.findViewById(R.id.ll_finan_haslogin_newversion);
		newVersionView = mView.findViewById(R.id.include_finan_haslogin);
		newVersionContent = (TextView) newVersionView.findViewById(R.id.tv_dialog_find_new_version_msg);
		mBtnLeft = (Button) newVersionView.findViewById(R.id.btn_dialog_find_new_version_left);
		// The update panel reuses a dialog layout; hiding its left button leaves only the right
		// one, which starts the download.
		mBtnLeft.setVisibility(View.GONE);
		mBtnRight = (Button) newVersionView.findViewById(R.id.btn_dialog_find_new_version_right);
		userId = UserInfoStore.getUserId(getActivity());
		mYContainer.setOnClickListener(this);
		mTContainer.setOnClickListener(this);
		mAContainer.setOnClickListener(this);
		mLoadView.setOnClickListener(this);
	}

	private void getNetData(String userId) {
		// An empty member id means no request and no loading animation.
		if (TextUtils.isEmpty(userId))
			return;
		// Each call restarts the animation, including retries from the load view and every
		// onResume.
		mLoadView.startLoadAnim();
		SignedRequest signedRequest = new SignedRequest();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("m_id", userId);
		signedRequest.send("https://u.app-api.example/api/apiMine", params, new SignedRequest.ResultCallback() {

			@Override
			public void onSuccess(String response) {
				if (isQuit)
					return;

				// The version check is sent only after setPageContent returns, so the two requests
				// run in sequence.
				setPageContent(response);
				// 加载最新版本接口
				getVersionFromServer();

			}

			@Override
			public void onFailure(String error) {
				AppLog.debug("登录界面网络请求失败：  " + error);
				mLoadView.loadFailure();
			}
		});
	}

	private void getVersionFromServer() {
		SignedRequest signedRequest = new SignedRequest();
		signedRequest.send("https://u.app-api.example/api/apiAppVersion", null, new SignedRequest.ResultCallback() {

			@Override
			public void onSuccess(String response) {
				// Loading is marked done as soon as any version reply arrives, whether or not it
				// holds a usable code.
				mLoadView.loadSuccess();
				try {
					JSONObject jsonObject = new JSONObject(response);
					// JSON errors, such as a missing key, are caught and only printed, leaving the
					// update panel hidden.
					if (jsonObject.getInt("code") == 1001) {
						((MainActivity) App.appContext).mProgressBar.dismiss();
						JSONObject content = jsonObject.getJSONObject("content");
						JSONObject jsapp = content.getJSONObject("app");
						String versionName = jsapp.getString("no_id");
						String desc = jsapp.getString("desc");
						String is_enhance = jsapp.getString("is_enhance");
						// The prompt appears only when is_enhance is "1" and the server's version
						// name differs from the stored app version; equal names show nothing.
						if (is_enhance.equals("1")) {
							String appVersion = UserInfoStore.getAppVersion(getActivity());
							if (!versionName.equals(appVersion)) {
								if (isFirstShow) {
									isFirstShow = false;
									hintNewVersion(versionName, desc);
								}
							}
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			private void hintNewVersion(String versionName, String desc) {
				mViewContainer.setVisibility(View.VISIBLE);
				// Every "@" in the description becomes a line break, so a description "a@b" shows
				// as two lines under the heading.
				newVersionContent.setText("有新版本了 V" + versionName + "，抓紧更新哦\n" + desc.replace("@", "\n"));
				mBtnRight.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						startDownload();
					}
				});
			}

			@Override
			public void onFailure(String error) {
				mLoadView.loadFailure();
				AppLog.debug("获取版本最新信息失败");
				ToastUtil.show(getActivity(), "网络异常");
			}
		});
	}

	private void startDownload() {
		// The fragment may be detached when the button is tapped; then no service is started.
		if (getActivity() == null)
			return;
		intent = new Intent(getActivity(), DownloadService.class);
		getActivity().startService(intent);

	}

	private void setPageContent(String response) {
		FinaHasLoginData finaHasLoginData = BeanParser.parseFinaHasLoginData(response);

		// Any code other than 1001 shows the server's message and leaves the figures and child
		// fragment unchanged.
		int code = finaHasLoginData.getCode();
		String msg = finaHasLoginData.getMsg();
		if (code != 1001) {
			ToastUtil.show(getActivity(), msg);
		} else {
			// Each amount is turned into a string and formatted to two decimals with grouping,
			// e.g. a value printing as 1234.5 shows as 1,234.50.
			String yesterday = "" + finaHasLoginData.getContent().getStar_product().getYday_in();
			String totalMoney = "" + finaHasLoginData.getContent().getStar_product().getMoney_total();
			String accuIncome = "" + finaHasLoginData.getContent().getStar_product().getAccumulate();
			// 显示数值
			mYesterday.setText(MoneyFormatUtils.formatTwoDecimals(yesterday));
			mTotalMoney.setText(MoneyFormatUtils.formatTwoDecimals(totalMoney));
			mAccuIncome.setText(MoneyFormatUtils.formatTwoDecimals(accuIncome));

			// 载入子fragment
			loadChildFragment(finaHasLoginData);
		}
	}

	private void loadChildFragment(FinaHasLoginData finaHasLoginData) {
		Bundle bundle = new Bundle();
		// The whole parsed reply goes to the child under the key "FinaHasLoginData", which the
		// child fragments must read.
		bundle.putSerializable("FinaHasLoginData", finaHasLoginData);
		// 根据不同的产品信息来显示不同的
		String pro_name = "" + finaHasLoginData.getContent().getStar_product().getPro_name();
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		Fragment childFragment = null;
		// The star product's name picks the child: each of the three names maps to its own
		// fragment class.
		if (pro_name.equals("懒定制")) {
			childFragment = new FinaHasLoginLdzFragment();
		} else if (pro_name.equals("懒定期")) {
			childFragment = new FinaHasLoginLdqFragment();
		} else if (pro_name.equals("懒活期")) {
			childFragment = new FinaHasLoginLhqFragment();
		}
		// Another product name has no child fragment to load.
		if (childFragment == null)
			return;

		childFragment.setArguments(bundle);
		// replace swaps out any child loaded by an earlier reply, so only the current product's
		// fragment stays in the container.
		ft.replace(R.id.ll_finan_haslogin_frag, childFragment);
		ft.commit();

	}

	@Override
	public void onClick(View v) {
		// Clicks that set no intent, such as the retry on the load view, start no activity.
		Intent intent = null;

		switch (v.getId()) {
		case R.id.ll_finan_haslogin_total_money_container:
			intent = new Intent(getActivity(), TotalAssetsActivity.class);
			break;

		case R.id.ll_finan_haslogin_accumulate_income_container:
			intent = new Intent(getActivity(), IncomeRecordActivity.class);
			intent.putExtra("pro_name", "全部累计收益");
			break;
		case R.id.loadview_finan_haslogin:
			// Retrying reruns the summary request and, on success, the version check.
			getNetData(userId);
			break;
		}

		if (intent != null)
			startActivity(intent);
	}

	@Override
	public void onPause() {
		super.onPause();
		isQuit = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		isQuit = false;
		isFirstShow = true;
		// The figures are fetched again on every resume, in addition to the request sent from
		// onCreateView on first display.
		getNetData(userId);
	}
}
