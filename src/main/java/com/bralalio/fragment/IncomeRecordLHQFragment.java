/*
 * Shows a user's accumulated total and a bar chart of up to ten recent income entries. Two signed
 * requests run in sequence: the total request first, then the recent-income request, started from
 * the first one's success callback; both send m_id. If a response code is not 1001, the server
 * message is shown as a toast and the chain continues. The isExit flag, set in onDestroyView and
 * cleared in onResume, makes callbacks return without touching views. Tapping the load view runs
 * both requests again.
 */
package com.bralalio.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bralalio.R;
import com.bralalio.http.SignedRequest;
import com.bralalio.http.SignedRequest.ResultCallback;
import com.bralalio.http.UserInfoStore;
import com.bralalio.app.App;
import com.bralalio.base.PageTrackFragment;
import com.bralalio.bean.IncomeRecordAllData;
import com.bralalio.bean.IncomeRecordData;
import com.bralalio.custom.LoadView;
import com.bralalio.util.AppLog;
import com.bralalio.util.MoneyFormatUtils;
import com.bralalio.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IncomeRecordLHQFragment extends PageTrackFragment implements OnClickListener {
	private static final String TIME = "time";
	private static final String INCOME = "income";
	private boolean isExit;
	/**
	 * Holds the most recently parsed recent-income response.
	 */
	private IncomeRecordData mData;
	private LoadView mLoadView;
	private LinearLayout mNoRecordContainer;
	private TextView mAccumulate;
	private ScrollView mScrollView;
	private View[] mItem;
	/**
	 * Read once in init; getNetData sends nothing when it is empty.
	 */
	private String userId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_income_record_lhq,
				container, false);
		init(view);
		showAccumulat();
		return view;
	}

	private void showAccumulat() {
		mLoadView.startLoadAnim();
		SignedRequest request = new SignedRequest();
		HashMap<String, String> postParams = new HashMap<String, String>();
		// Unlike getNetData, this reads the user id fresh on each call.
		postParams.put("m_id", UserInfoStore.getUserId(getActivity()));
		request.send("https://u.finance-app.example/api/apiAllList", postParams,
				new ResultCallback() {
					public void onSuccess(String response) {
						if (isExit)
							return;

						IncomeRecordAllData incomeRecordAllData = new Gson()
								.fromJson(response, IncomeRecordAllData.class);
						String code = incomeRecordAllData.getCode();
						String message = incomeRecordAllData.getMsg();
						if (code.equals("1001")) {
							// A null total becomes the text "null" through concatenation and is
							// then shown as "¥ 0". Other values are shown as returned, without
							// two-decimal formatting.
							String lhq_total = "" + incomeRecordAllData.getContent().getData().getLhq_total();
							if (TextUtils.isEmpty(lhq_total) || lhq_total.equals("null")) {
								lhq_total="0";
							}
							mAccumulate.setText("¥ " +lhq_total);
						} else {
							ToastUtil.show(getActivity(), message);
						}
						// Called for any response code, so the recent list loads even when the
						// total request reports an error.
						getNetData();
					}

					public void onFailure(String message) {
						mLoadView.loadFailure();
					}
				});

	}

	private void getNetData() {
		if(!TextUtils.isEmpty(userId)){
			SignedRequest request = new SignedRequest();
			HashMap<String, String> postParams = new HashMap<String, String>();
			postParams.put("m_id", userId);
			request.send("https://u.finance-app.example/api/apiCurrentIncomeRecord",
					postParams, new ResultCallback() {
						public void onSuccess(String response) {
							if (isExit)
								return;

							mData = new Gson().fromJson(response,
									IncomeRecordData.class);
							String code = mData.getCode();
							String message = mData.getMsg();
							if (code.equals("1001")) {
								show(mData);
							} else {
								ToastUtil.show(getActivity(), message);
							}
	                        // Reached for both success and non-success codes, but not after the
	                        // view is destroyed.
	                        mLoadView.loadSuccess();
							}

						public void onFailure(String message) {
							AppLog.debug("懒活期收益记录网络异常");
							mLoadView.loadFailure();
						}
					});
		}
		

	}

	private void show(IncomeRecordData data) {
		List<HashMap<String, String>> listData = getListData(data);
		showRecord(listData);
	}

	/**
	 * Counts i from size down to 1 and reads index i - 1, so the list comes out reversed. For
	 * example, size 3 reads indices 2, 1, 0, and the server's last entry becomes row 0.
	 */
	private List<HashMap<String, String>> getListData(IncomeRecordData data) {
		List<HashMap<String, String>> records = new ArrayList<HashMap<String, String>>();
		List<com.bralalio.bean.IncomeRecordData.Content.Currents> current = data
				.getContent().getCurrents();
		for (int i = current.size(); i > 0; i--) {
			int x = i - 1;
			String dtime = current.get(x).getDtime();
			String money = current.get(x).getMoney();
			HashMap<String, String> record = new HashMap<String, String>();
			record.put(TIME, dtime);
			record.put(INCOME, money);
			records.add(record);
		}
		return records;
	}

	/**
	 * Assumes at most ten entries. When App.appContext is null, nothing is drawn. With no entry,
	 * or if row 0's income is 0, the empty view is shown instead.
	 */
	private void showRecord(List<HashMap<String, String>> records) {
		DisplayMetrics dm = new DisplayMetrics();
		if (App.appContext != null) {
			((Activity) App.appContext).getWindowManager().getDefaultDisplay()
					.getMetrics(dm);
			float maxWidth = dm.widthPixels;
			// Bars span at most 90% of the screen width and at least 45% of it.
			float maxDataWidth = maxWidth * 0.9F;
			int size = records.size();
			float max = records.isEmpty() ? 0 : Float.parseFloat(records.get(0).get(INCOME));
			if (max == 0) {
				mScrollView.setVisibility(View.GONE);
				mNoRecordContainer.setVisibility(View.VISIBLE);
			} else {
				for (int i = 0; i < size; i++) {
					TextView tvTime = (TextView) mItem[i].findViewById(R.id.tv_time);
					TextView tvIncome = (TextView) mItem[i]
							.findViewById(R.id.tv_income);
					RelativeLayout mRelativeLayout = (RelativeLayout) mItem[i]
							.findViewById(R.id.rl_container);
					String income = records.get(i).get(INCOME);
					tvTime.setText(records.get(i).get(TIME));
					tvIncome.setText("¥" + MoneyFormatUtils.formatTwoDecimals(income));
					float incomeFloat = Float.parseFloat(income);
					// Bar width is scaled against the first entry, at least 45% of the screen
					float percent = incomeFloat / max;
					ViewGroup.LayoutParams params = mRelativeLayout
							.getLayoutParams();
					float width = percent * maxDataWidth;
					if (width / maxWidth <= 0.45F) {
						width = maxWidth * 0.45F;
					}
					params.width = (int) width;
					mRelativeLayout.setLayoutParams(params);
					if (i == 0) {
						mRelativeLayout.setBackgroundColor(Color
								.parseColor("#f8714e"));
					} else {
						mRelativeLayout.setBackgroundColor(Color
								.parseColor("#e1e1e1"));
					}
				}
			}
		}
	}

	private void init(View view) {
		mAccumulate = (TextView) view.findViewById(R.id.tv_fg_income_record_lhq_accumulate); 
		mItem = new View[10];
		Resources resources = getResources();
		for (int i = 0; i < 10; i++) {
			// Resolves the row ids by name, view_fg_income_record_lhq_0 to _9; getIdentifier
			// returns 0 if a name is missing.
			int itemId = resources.getIdentifier(
					"view_fg_income_record_lhq_" + i, "id", getActivity()
							.getPackageName());
			mItem[i] = view.findViewById(itemId);
		}
		userId = UserInfoStore.getUserId(getActivity());
		mScrollView = (ScrollView) view.findViewById(R.id.sl_fg_income_record_lhq);
		mLoadView = (LoadView) view.findViewById(R.id.loadview_fg_income_record_lhq);
		mLoadView.setOnClickListener(this);
		mNoRecordContainer = (LinearLayout) view.
				findViewById(R.id.ll_fg_income_record_lhq_no_record);
	}

	public void onClick(View view) {
		// Matches by view reference rather than by id, since mLoadView is the only view given this
		// listener.
		if (view == mLoadView) {
			showAccumulat();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		isExit = false;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		isExit = true;
	}
}
