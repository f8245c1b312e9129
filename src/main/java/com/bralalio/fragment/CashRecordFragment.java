/*
 * Shows the signed-in member's cash withdrawal records as a paged list loaded from the server.
 * onCreateView reads the member id, starts the load animation and requests page 1. Each successful
 * reply is parsed with Gson and either handed to the adapter or, on a blank first page, shown as
 * the empty view. A touch-scroll that starts while the last row is on screen requests the next
 * page, tapping a row opens its detail screen, and tapping the load view retries the current page.
 * The isExit flag, set between onPause and onResume, makes late replies be dropped.
 */
package com.bralalio.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bralalio.R;
import com.bralalio.base.PageTrackFragment;
import com.bralalio.http.SignedRequest;
import com.bralalio.http.UserInfoStore;
import com.bralalio.activity.CashRecordResultDetailActivity;
import com.bralalio.adapter.CashRecordListViewAdapter;
import com.bralalio.bean.CashRecordData;
import com.bralalio.bean.CashRecordData.CashContent.Cashs;
import com.bralalio.custom.LoadView;
import com.bralalio.util.AppLog;
import com.bralalio.util.ToastUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

public class CashRecordFragment extends PageTrackFragment implements OnClickListener, OnScrollListener,
		OnItemClickListener {
	private ListView mListView;
	private CashRecordListViewAdapter adapter;
	private LoadView mLoadView;
	/**
	 * Page number sent to the server; it starts at 1 and only grows, through scroll paging.
	 */
	private int currPage = 1;
	private String userId;
	private LinearLayout mEmpty;
	private CashRecordData record;
	/**
	 * Position one past the last visible row, updated by onScroll and compared with the adapter's
	 * item count to detect that the list end is on screen.
	 */
	private int currCount;
	/**
	 * True when every adapter item fits on screen at once; it suppresses the "all loaded" toast
	 * for short lists.
	 */
	private boolean isFirstIn;
	private boolean isExit;
	/**
	 * Intent extra keys under which the record id and order number are passed to the detail
	 * activity.
	 */
	public static final String ID = "id";
	public static final String NUM = "num";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_cash_record, container, false);
		init(view);
		mLoadView.startLoadAnim();
		getNetData(currPage, userId);
		mListView.setOnScrollListener(this);
		return view;
	}

	private void init(View view) {
		mListView = (ListView) view.findViewById(R.id.lv_fragment_cash_record);
		adapter = new CashRecordListViewAdapter(getActivity());
		mListView.setAdapter(adapter);
		mLoadView = (LoadView) view.findViewById(R.id.loadview_fragment_cash_record);
		userId = UserInfoStore.getUserId(getActivity());
		mEmpty = (LinearLayout) view.findViewById(R.id.ll_fragment_cash_record_no_record);
		mLoadView.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
	}

	private void getNetData(final int pages, String userId) {
		// Without a stored member id no request is sent, so neither callback runs.
		if (TextUtils.isEmpty(userId))
			return;

		SignedRequest signedRequest = new SignedRequest();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("m_id", userId);
		params.put("page", pages + "");
		signedRequest.send("https://u.app-api.example/api/apiCashList", params, new SignedRequest.ResultCallback() {

			@Override
			public void onSuccess(String response) {
				// Replies arriving after onPause are ignored, so the views of a paused fragment
				// are not touched.
				if (isExit)
					return;

				// 在这里对数据解析
				record = new Gson().fromJson(response, CashRecordData.class);
				String code = record.getCode();
				String msg = record.getMsg();

				// Only code "1001" is treated as data; any other code shows the server's message,
				// and both paths then mark loading as done.
				if (code.equals("1001")) {
					showRecord();
				} else {
					ToastUtil.show(getActivity(), msg);
				}
				mLoadView.loadSuccess();

			}

			@Override
			public void onFailure(String error) {
				AppLog.debug("提现记录网络请求失败");
				mLoadView.loadFailure();
			}
		});

	}

	private void showRecord() {
		List<Cashs> cashs = record.getContent().getCashs();
		// An empty page 1 means there are no records at all; an empty later page means paging ran
		// past the end.
		if (cashs.isEmpty()) {

			if (currPage == 1) {
				mEmpty.setVisibility(View.VISIBLE);
			} else {
				if (!isFirstIn)
					ToastUtil.show(getActivity(), "已加载完毕");
			}
		} else {
			adapter.resetData(cashs);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {

			// Example: with 20 items, a first visible index of 12 and 8 visible rows give 20, so
			// page 2 is requested; any smaller value means the end is not yet shown.
			if (currCount != adapter.getCount())
				return;

			// The page advances before the request returns, so a retry through the load view asks
			// for this new page.
			currPage++;
			getNetData(currPage, userId);

		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		currCount = firstVisibleItem + visibleItemCount;
		isFirstIn = visibleItemCount == adapter.getCount();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reads the tapped record from the adapter's list by its position and forwards its id and
		// order number.
		Cashs item = adapter.getmList().get(position);
		String c_id = item.getC_id();
		String orderSn = item.getOrderSn();
		Intent intent = new Intent(getActivity(), CashRecordResultDetailActivity.class);
		intent.putExtra(ID, c_id);
		intent.putExtra(NUM, orderSn);
		startActivity(intent);

	}

	@Override
	public void onClick(View v) {
		if (v == mLoadView) {
			mLoadView.startLoadAnim();
			getNetData(currPage, userId);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		isExit = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		isExit = false;
	}

}
