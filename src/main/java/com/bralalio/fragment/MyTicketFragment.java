/*
 * Lists the user's tickets of one kind, one page at a time. init reads the kind from the
 * childIndex argument, builds an adapter over a shared list and fetches page 1. Each reply is
 * parsed and appended to that list, and coming to rest with the last row visible fetches the next
 * page. Tapping the load view retries the current page. isQuit is set in onPause and cleared in
 * onResume, and successful replies that arrive while it is set are dropped.
 */
package com.bralalio.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;

import com.bralalio.R;
import com.bralalio.adapter.TicketAdapter;
import com.bralalio.base.PageTrackFragment;
import com.bralalio.bean.MyTicket;
import com.bralalio.custom.LoadView;
import com.bralalio.http.SignedRequest;
import com.bralalio.http.UserInfoStore;
import com.bralalio.json.BeanParser;
import com.bralalio.util.AppLog;
import com.bralalio.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的券页面：本金券、普通券、加息券
 * */
public class MyTicketFragment extends PageTrackFragment implements OnClickListener, OnScrollListener {

	private View mView;
	private ListView mLv;
	private LoadView mLvLoad;
	private boolean isQuit;
	/**
	 * Last page requested. It starts at 1 and only scrolling to the bottom raises it, so a retry
	 * tap asks for the same page again.
	 */
	private int page;
	private TicketAdapter adapter;
	private List<MyTicket.Content.Ticket> lists;
	/** 券的种类 "1" 本金券 "2" 普通券 "3" 加息券 */
	private String type;
	/**
	 * Lets the end-of-list toast show only once: it is cleared the first time a page comes back
	 * empty.
	 */
	private boolean isToast;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_my_ticket, container, false);
		init();
		return mView;
	}

	/**初始化控件*/
	private void init() {
		mLvLoad = (LoadView) mView.findViewById(R.id.lv_my_ticket_load_anim);
		mLv = (ListView) mView.findViewById(R.id.lv_my_ticket);

		// childIndex 0..2 from MyAwardsActivity, the ticket type is 1..3
		type = String.valueOf(getArguments().getInt("childIndex") + 1);

		mLvLoad.setOnClickListener(this);
		mLv.setOnScrollListener(this);

		lists = new ArrayList<MyTicket.Content.Ticket>();
		// The adapter holds this same list object, so appending to lists and calling notify
		// updates the rows without a new adapter.
		adapter = new TicketAdapter(getActivity(), lists, type);
		mLv.setAdapter(adapter);

		isToast = true;
		page = 1;
		mLvLoad.startLoadAnim();
		requestData(page);
	}

	/**请求网络数据*/
	private void requestData(int page) {
		HashMap<String, String> params = new HashMap<String, String>();
		String mId = UserInfoStore.getUserId(getActivity());
		// When no user id is stored and an activity is attached, the request stops here after a
		// toast.
		if (mId == null && getActivity() != null) {
			ToastUtil.show(getActivity(), "获取用户id失败");
			return;
		}
		params.put("m_id", mId);
		params.put("type", type);
		params.put("page", page + "");
		new SignedRequest().send("https://u.wealth.example/api/apiMineTicket", params, new SignedRequest.ResultCallback() {
			@Override
			public void onSuccess(String result) {
				if (isQuit == false) {
					MyTicket ticket = BeanParser.parseMyTicket(result);
					List<MyTicket.Content.Ticket> tempList = ticket.getContent().getTicket();
					if (tempList.isEmpty() && isToast && getActivity() != null) {
						ToastUtil.show(getActivity(), "已加载完毕");
						isToast = false;
					}
					// Pages are appended and never replace earlier rows. An empty page adds
					// nothing but still ends the load animation.
					lists.addAll(tempList);
					adapter.notifyDataSetChanged();
					mLvLoad.loadSuccess();
				}
			}

			@Override
			public void onFailure(String msg) {
				AppLog.debug("服务器数据请求失败：" + msg);
				mLvLoad.loadFailure();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lv_my_ticket_load_anim:
			mLvLoad.startLoadAnim();
			requestData(page);
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			// 滑到底部加载下一页
			if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
				requestData(++page);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onResume() {
		super.onResume();
		isQuit = false;
	}

	@Override
	public void onPause() {
		super.onPause();
		isQuit = true;
	}
}
