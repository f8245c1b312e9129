/*
 * Shows a paged trade history filtered by the parentPosition and childPosition fragment arguments,
 * which are sent as p_type and c_type together with the user id and page number. onCreateView runs
 * init, attaches the scroll listener and requests page 1. A successful response with code "1001"
 * is handed through showRecord to the adapter, while any other code only toasts the server
 * message. onScroll records how far down the list is visible, onScrollStateChanged uses that to
 * request the next page, and isExit decides whether responses reach the views.
 */
package com.bralalio.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.bralalio.R;
import com.bralalio.http.SignedRequest;
import com.bralalio.http.UserInfoStore;
import com.bralalio.adapter.TradeRecordListViewAdapter;
import com.bralalio.base.PageTrackFragment;
import com.bralalio.bean.TradeRecord;
import com.bralalio.bean.TradeRecord.RechargeContent.History;
import com.bralalio.custom.LoadView;
import com.bralalio.util.AppLog;
import com.bralalio.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 交易记录 */
public class TradeRecordFragment extends PageTrackFragment implements OnClickListener, OnScrollListener {

	private ListView mListView;
	private LoadView mLoadView;
	private TradeRecordListViewAdapter adapter;
	private boolean isExit;
	private String userId;
	/**
	 * Count of positions through the last visible one, updated by onScroll and compared with the
	 * adapter size.
	 */
	private int currCount;
	private String parentPosition = "";
	private String childPosition = "";
	private TradeRecord record;
	private LinearLayout mEmpty;
	/**
	 * Limits the end-of-list toast to the first empty page after page 1.
	 */
	private boolean isFirstIn = true;
	/**
	 * Last page requested; it is incremented before each next-page request and resent by the
	 * load-view retry.
	 */
	private int currPage = 1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_trade_record, container,false);
		init(view);
		mListView.setOnScrollListener(this);
		mLoadView.startLoadAnim();
		getNetData(currPage, userId);
		return view;
	}

	/**初始化控件*/
	private void init(View view) {
		mListView = (ListView) view.findViewById(R.id.lv_fragment_recharge_record);
		Bundle bundle = getArguments();
		// getArguments() must be non-null here, so the fragment has to be created with a Bundle
		// holding both keys.
		parentPosition = bundle.getString("parentPosition");
		childPosition = bundle.getString("childPosition");
		userId = UserInfoStore.getUserId(getActivity());
		mEmpty = (LinearLayout) view.findViewById(R.id.ll_fragment_trade_record_no_record);
		mLoadView = (LoadView) view.findViewById(R.id.loadview_fragment_recharge_record);
		mLoadView.setOnClickListener(this);
		adapter = new TradeRecordListViewAdapter(getActivity());
		mListView.setAdapter(adapter);
	}

	/**根据传过来的参数请求网络，得到想要的数据*/
	private void getNetData(int currPage, String userId) {
		SignedRequest request = new SignedRequest();
		Map<String, String> params = new HashMap<String, String>();
		params.put("m_id", userId);
		params.put("p_type", parentPosition);
		params.put("c_type", childPosition);
		params.put("page", currPage+"");
		request.send("https://u.wealth.example/api/apiHistory", params, new SignedRequest.ResultCallback() {
			@Override
			public void onSuccess(String result) {
				// Same destroyed-view guard as isQuit. Failures still update the load view.
				if (isExit == false) {
					record = new Gson().fromJson(result, TradeRecord.class);
					String code = record.getCode();
					String msg = record.getMsg();
					// On a non-"1001" code the method returns before loadSuccess is called.
					if (!code.equals("1001")) {
						ToastUtil.show(getActivity(), msg);
						return;
					}
					showRecord();
					mLoadView.loadSuccess();
				}
			}

			@Override
			public void onFailure(String msg) {
				AppLog.debug("充值记录网络请求失败");
				mLoadView.loadFailure();
			}
		});
	}

	/**把网络获取的数据传给adapter*/
	private void showRecord() {
		List<History> list = record.getContent().getHistory();
		if (list.isEmpty()) {
			// currPage is the field, already incremented by onScrollStateChanged, so the
			// empty-state view appears only when page 1 itself is empty; later empty pages mean
			// the end of the history.
			if (currPage == 1) {
				mEmpty.setVisibility(View.VISIBLE);
			} else if (isFirstIn) {
				isFirstIn = false;
				ToastUtil.show(getActivity(), "已加载完毕");
			}
		} else {
			adapter.resetData(list);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			// Triggers when a drag starts while the last row is visible: first 5 with 10 visible
			// gives 15, and with 15 adapter rows page currPage + 1 is requested.
			if (currCount == adapter.getCount()) {
				// 加载下一页的数据
				getNetData(++currPage, userId);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		currCount = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onClick(View v) {
		// A tap on the load view retries the current page without advancing it.
		if (v == mLoadView) {
			mLoadView.startLoadAnim();
			getNetData(currPage,userId);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		isExit = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		isExit = false;
	}
}
