/*
 * Loads and shows a user's accumulated total plus two switchable views: a bar chart of recent
 * income entries in a scroll view, and an expandable list of finished records. Loading is a chain
 * of three signed requests (total, finished records, recent income), each started from the
 * previous one's success callback and all sending the same m_id parameters built in init. Two
 * copies of the tab header exist: one in the layout, and one inflated and added as the list
 * header. Each copy listens only on the tab for the other view and switches visibility using the
 * isTenDataNone and isFinishedDataNone flags set from the responses. The isExit flag stops
 * callbacks from touching the views after teardown, and tapping the load view restarts the whole
 * chain.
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
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bralalio.R;
import com.bralalio.http.SignedRequest;
import com.bralalio.http.SignedRequest.ResultCallback;
import com.bralalio.http.UserInfoStore;
import com.bralalio.adapter.LDZIncomeRecordAdapter;
import com.bralalio.app.App;
import com.bralalio.base.PageTrackFragment;
import com.bralalio.bean.IncomeRecordAllData;
import com.bralalio.bean.IncomeRecordData;
import com.bralalio.bean.IncomeRecordLDZFinisthdeData;
import com.bralalio.custom.LoadView;
import com.bralalio.util.MoneyFormatUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IncomeRecordLDZFragment extends PageTrackFragment implements
		OnClickListener {
	private static final String TIME = "time";
	private static final String INCOME = "income";
	/**
	 * Set to true when the recent-income response code is not 1001, or when showRecord finds the
	 * first entry is zero; read by mFinishOnTenListen.
	 */
	private boolean isTenDataNone;
	/**
	 * Set to true when the finished-records response code is not 1001; read by mTenOnFinishListen.
	 */
	private boolean isFinishedDataNone;
	private boolean isExit;
	private LoadView mLoadView;
	private LinearLayout mNoRecordContainer;
	private TextView mTenAccumulate;
	private TextView mFinishAccumulate;
	private ScrollView mScrollView;
	private ExpandableListView mListView;
	/**
	 * Built once in init with the user's m_id and reused by all three requests.
	 */
	private HashMap<String, String> mParams;
	private View mTenHeader;
	/**
	 * Inflated in init and attached as the ExpandableListView header, so it scrolls with the
	 * finished list; mTenHeader is part of the fragment layout itself.
	 */
	private View mFinishHeader;
	private LinearLayout mTenHeaderTenDataContainer;
	private LinearLayout mFinishHeaderTenDataContainer;
	private LinearLayout mTenHeaderFinishContainer;
	private LinearLayout mFinshHeaderFinishContainer;
	private ImageView mFinishHeaderTen;
	private ImageView mFinishHeaderFinish;
	private ImageView mTenHeaderTen;
	private ImageView mTenHeaderFinish;
	private LDZIncomeRecordAdapter adapter;
	/**
	 * Ten row views from the layout, found by the id names view_fg_income_record_ldz_0 to _9;
	 * showRecord fills them in order.
	 */
	private View[] mItem;
	private String userId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_income_record_ldz,
				container, false);
		init(view);
		showAccumulat();
		return view;
	}

	private void showAccumulat() {
		mLoadView.startLoadAnim();
		SignedRequest request = new SignedRequest();
		request.send("https://u.finance-app.example/api/apiAllList", mParams,
				new ResultCallback() {
					public void onSuccess(String response) {
						// isExit is set in onDestroyView. Returning here also skips the rest of
						// the request chain.
						if (isExit)
							return;

						IncomeRecordAllData incomeRecordAllData = new Gson()
								.fromJson(response, IncomeRecordAllData.class);
						String code = incomeRecordAllData.getCode();
						String msg = incomeRecordAllData.getMsg();
						if (code.equals("1001")) {
							// Concatenating with "" turns a null total into the text "null", which
							// the check below catches. For example, a null total is displayed as
							// "¥ 0".
							String ldz_total = ""
									+ incomeRecordAllData.getContent()
											.getData().getLdz_total();
							if (TextUtils.isEmpty(ldz_total)
									|| ldz_total.equals("null")) {
								ldz_total = "0";
							} else {
								ldz_total = MoneyFormatUtils
										.formatTwoDecimals(ldz_total);
							}
							// The same total goes into both headers, so it shows whichever view is
							// visible.
							mTenAccumulate.setText("¥ " + ldz_total);
							mFinishAccumulate.setText("¥ " + ldz_total);
						}
						// Reached for any response code, so the chain continues even when the
						// total is not shown.
						getFinishedData();
					}

					public void onFailure(String message) {
						// A failure at any step ends loading with the failure state; tapping the
						// load view retries from the first request.
						mLoadView.loadFailure();
					}
				});

	}

	@SuppressWarnings("unchecked")
	private void showFinish(IncomeRecordLDZFinisthdeData data) {
		if (data == null) {
			mNoRecordContainer.setVisibility(View.VISIBLE);
			mScrollView.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
		} else {
			List<com.bralalio.bean.IncomeRecordLDZFinisthdeData.Content.Customs> customs = data
					.getContent().getCustoms();
			List<com.bralalio.bean.IncomeRecordLDZFinisthdeData.Content.Customs.Child> childList;
			for (int i = 0; i < customs.size(); i++) {
				String cl_money = customs.get(i).getCl_money();
				String basearn = customs.get(i).getBasearn();
				String yjearn = customs.get(i).getYjearn();
				String arearn = customs.get(i).getArearn();
				String sdearn = customs.get(i).getSdearn();
				childList = new ArrayList<com.bralalio.bean.IncomeRecordLDZFinisthdeData.Content.Customs.Child>();
				com.bralalio.bean.IncomeRecordLDZFinisthdeData.Content.Customs.Child myChild = new com.bralalio.bean.IncomeRecordLDZFinisthdeData.Content.Customs.Child();
				myChild.setJihuanei(cl_money);
				myChild.setGuding(basearn);
				myChild.setFenhong(yjearn);
				myChild.setJiaxiquan(arearn);
				myChild.setZhenaifen(sdearn);
				childList.add(myChild);
				customs.get(i).setChild(childList);

			}
			adapter.resetData(data);
			mScrollView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			mNoRecordContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Walks customs from last to first, so the order is reversed. For example, a server list [a,
	 * b, c] becomes rows [c, b, a], and c becomes row 0, the entry every bar is scaled against.
	 */
	private void showTenData(IncomeRecordData data) {

		List<HashMap<String, String>> records = new ArrayList<HashMap<String, String>>();
		List<com.bralalio.bean.IncomeRecordData.Content.Customs> customs = data
				.getContent().getCustoms();
		for (int i = customs.size() - 1; i >= 0; i--) {
			String dtime = customs.get(i).getDtime();
			String money = customs.get(i).getMoney();
			HashMap<String, String> record = new HashMap<String, String>();
			record.put(TIME, dtime);
			record.put(INCOME, money);
			records.add(record);
		}
		showRecord(records);
	}

	/**
	 * Assumes no more entries than the ten row views in mItem. With no entry, or if row 0's
	 * income is 0, the whole tab shows the empty view, and isTenDataNone is recorded for the tab
	 * listener.
	 */
	private void showRecord(List<HashMap<String, String>> records) {
		// Screen width comes from App.appContext cast to an Activity and is used as the full bar
		// width.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) App.appContext).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		float maxDataWidth = dm.widthPixels;
		int size = records.size();
		float max = records.isEmpty() ? 0 : Float.parseFloat(records.get(0).get(INCOME));
		// Recent-income view is made visible first; the branch below may switch to the empty view.
		mScrollView.setVisibility(View.VISIBLE);
		mNoRecordContainer.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);
		if (max == 0) {
			mScrollView.setVisibility(View.GONE);
			mNoRecordContainer.setVisibility(View.VISIBLE);
			isTenDataNone = true;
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
				// Bar width is scaled against the first entry, at least half the screen
				float percent;
				// Example: first entry 100, screen 1080px. An entry of 30 gives 0.3, raised to
				// 0.5, so 540px. An entry of 80 gives 0.8, so 864px. Row 0 is always 1.0, the full
				// width.
				if (incomeFloat == 0) {
					percent = (float) 0.5;
				} else {
					percent = incomeFloat / max;
				}
				if (percent <= 0.5) {
					percent = (float) 0.5;
				}
				ViewGroup.LayoutParams params = mRelativeLayout
						.getLayoutParams();
				params.width = (int) (percent * maxDataWidth);
				mRelativeLayout.setLayoutParams(params);
				// Row 0 gets a different background from the other rows.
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

	private void init(View view) {
		mTenHeader = view.findViewById(R.id.include_fg_income_record_ldz);
		mFinishHeader = getActivity().getLayoutInflater().inflate(
				R.layout.view_fg_income_record_ldz_header, null);
		mTenAccumulate = (TextView) mTenHeader
				.findViewById(R.id.tv_fg_income_record_ldz_accumulate);
		mTenHeaderTenDataContainer = (LinearLayout) mTenHeader
				.findViewById(R.id.ll_fg_income_record_ldz_ten_data_container);
		mTenHeaderFinishContainer = (LinearLayout) mTenHeader
				.findViewById(R.id.ll_fg_income_record_ldz_finished_container);
		mTenHeaderTen = (ImageView) mTenHeader
				.findViewById(R.id.iv_fg_income_record_ldz_ten_data);
		mTenHeaderFinish = (ImageView) mTenHeader
				.findViewById(R.id.iv_fg_income_record_ldz_finished);
		// In this header the recent-income icon is selected. Only the finished tab has a listener,
		// because this header is shown only with the recent-income view.
		mTenHeaderTen.setBackgroundResource(R.drawable.income_record_select);
		mTenHeaderFinish.setBackgroundResource(R.drawable.income_record_unselect);
		mTenHeaderFinishContainer.setOnClickListener(mTenOnFinishListen);

		mFinishAccumulate = (TextView) mFinishHeader
				.findViewById(R.id.tv_fg_income_record_ldz_accumulate);
		mFinishHeaderTenDataContainer = (LinearLayout) mFinishHeader
				.findViewById(R.id.ll_fg_income_record_ldz_ten_data_container);
		mFinshHeaderFinishContainer = (LinearLayout) mFinishHeader
				.findViewById(R.id.ll_fg_income_record_ldz_finished_container);
		mFinishHeaderTen = (ImageView) mFinishHeader
				.findViewById(R.id.iv_fg_income_record_ldz_ten_data);
		mFinishHeaderFinish = (ImageView) mFinishHeader
				.findViewById(R.id.iv_fg_income_record_ldz_finished);
		// In the list header the finished icon is selected. Only the recent-income tab has a
		// listener, since this header appears only with the finished list.
		mFinishHeaderFinish
				.setBackgroundResource(R.drawable.income_record_select);
		mFinishHeaderTen
				.setBackgroundResource(R.drawable.income_record_unselect);
		mFinishHeaderTenDataContainer.setOnClickListener(mFinishOnTenListen);

		mItem = new View[10];
		Resources resources = getResources();
		for (int i = 0; i < 10; i++) {
			// getIdentifier returns 0 when no id with that name exists in the package.
			int itemId = resources.getIdentifier(
					"view_fg_income_record_ldz_" + i, "id", getActivity()
							.getPackageName());
			mItem[i] = view.findViewById(itemId);
		}
		mScrollView = (ScrollView) view.findViewById(R.id.sl_fg_income_record_ldz);
		mListView = (ExpandableListView) view
				.findViewById(R.id.lv_fg_income_record_ldz);
		// A null indicator hides the default expand arrow on each group.
		mListView.setGroupIndicator(null);
		mLoadView = (LoadView) view.findViewById(R.id.loadview_fg_income_record_ldz);
		mLoadView.setOnClickListener(this);
		mNoRecordContainer = (LinearLayout) view.findViewById(R.id.ll_fg_income_record_ldz_no_record);
		userId = UserInfoStore.getUserId(getActivity());
		mParams = new HashMap<String, String>();
		mParams.put("m_id", userId);
		adapter = new LDZIncomeRecordAdapter(getActivity());
		// The header is added before setAdapter, which older Android versions require for list
		// headers.
		mListView.addHeaderView(mFinishHeader);
		mListView.setAdapter(adapter);
	}

	public void onClick(View view) {
		switch (view.getId()) { 
		case R.id.loadview_fg_income_record_ldz:
			showAccumulat();
			break;

		default:
			break;
		}

	}

	/**
	 * Clicked from the recent-income header to switch to the finished list, or to the empty view
	 * when isFinishedDataNone is set. Icons are not changed because each header copy has a fixed
	 * selection.
	 */
	View.OnClickListener mTenOnFinishListen = new View.OnClickListener() {

		public void onClick(View v) {
			if (isFinishedDataNone) {
				mScrollView.setVisibility(View.GONE);
				mListView.setVisibility(View.GONE);
				mNoRecordContainer.setVisibility(View.VISIBLE);
			} else {
				mScrollView.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				mNoRecordContainer.setVisibility(View.GONE);
			}
		}

	};
	/**
	 * Clicked from the list header to switch back to the recent-income chart, or to the empty view
	 * when isTenDataNone is set.
	 */
	View.OnClickListener mFinishOnTenListen = new View.OnClickListener() {

		public void onClick(View v) {
			if (isTenDataNone) {
				mNoRecordContainer.setVisibility(View.VISIBLE);
				mScrollView.setVisibility(View.GONE);
				mListView.setVisibility(View.GONE);
			} else {
				mScrollView.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
				mNoRecordContainer.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Second request in the chain. Code 1001 renders the finished list; any other code only sets
	 * isFinishedDataNone. Either way, getTenData follows.
	 */
	private void getFinishedData() {

		SignedRequest request = new SignedRequest();
		request.send("https://u.finance-app.example/api/apiCustomComList", mParams,
				new ResultCallback() {
					public void onSuccess(String response) {
						// An empty response or a destroyed view stops the chain here, so the
						// recent income request is not sent.
						if (!TextUtils.isEmpty(response) && !isExit) {
							IncomeRecordLDZFinisthdeData incomeRecordLDZFinisthdeData = new Gson()
									.fromJson(response,
											IncomeRecordLDZFinisthdeData.class);
							String code = incomeRecordLDZFinisthdeData
									.getCode();
							String message = incomeRecordLDZFinisthdeData
									.getMsg();
							if (code.equals("1001")) {
								showFinish(incomeRecordLDZFinisthdeData);
							} else {
								isFinishedDataNone = true;
							}
							getTenData();
						}

					}

					public void onFailure(String message) {
						mLoadView.loadFailure();
					}
				});

	}

	/**
	 * Last request in the chain. Code 1001 draws the chart; any other code sets isTenDataNone so
	 * the tab listener shows the empty view.
	 */
	private void getTenData() {
		SignedRequest request = new SignedRequest();
		request.send("https://u.finance-app.example/api/apiCurrentIncomeRecord", mParams,
				new ResultCallback() {
					public void onSuccess(String response) {
						// Ends the loading state before isExit is checked, so this runs even after
						// the view is destroyed.
						mLoadView.loadSuccess();
						if (!TextUtils.isEmpty(response) && !isExit) {
							IncomeRecordData incomeRecordData = new Gson()
									.fromJson(response, IncomeRecordData.class);
							String code = incomeRecordData.getCode();
							String msg = incomeRecordData.getMsg();
							if (code.equals("1001")) {
								showTenData(incomeRecordData);
							} else {
								isTenDataNone = true;
							}
						}
					}

					public void onFailure(String message) {
						mLoadView.loadFailure();
					}
				});

	}

	@Override
	public void onResume() {
		super.onResume();
		// Cleared on resume so callbacks arriving after the view is re-created update it again.
		isExit = false;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		isExit = true;
	}

}
