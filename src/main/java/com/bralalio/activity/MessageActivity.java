/*
 * Lists the user's messages page by page. getMessageData requests one page for the stored user id,
 * parses it with BeanParser and appends it to msgList, which the adapter renders. Reaching the end
 * of the list while scrolling is idle loads the next page. Tapping a message asks the server to
 * mark it read; on success, a copy with status "1" replaces it. onPause sends the same mark-read
 * call carrying only the user id. The LoadView shows progress and also works as a retry button.
 */
package com.bralalio.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bralalio.R;
import com.bralalio.http.SignedRequest;
import com.bralalio.http.UserInfoStore;
import com.bralalio.adapter.UserMsgAdapter;
import com.bralalio.base.BaseActivity;
import com.bralalio.bean.UserMessage;
import com.bralalio.json.BeanParser;
import com.bralalio.custom.LoadView;
import com.bralalio.util.AppLog;
import com.bralalio.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MessageActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener {

	private ImageView mIvWenhao;
	private TextView mTvTitle;
	private ImageView mIvBack;
	private ListView mLvMsg;
	private LoadView mLoadView;
	/**
	 * The page to fetch, starting at 1; it only grows, and a retry refetches the current value.
	 */
	private int page = 1;
	private ArrayList<UserMessage.Content.Msg> msgList;
	private UserMsgAdapter mAdapter;
	/**
	 * Keeps the end-of-list toast to at most one showing.
	 */
	private boolean isToast = true;
	private LinearLayout mLlNoRecord;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		
		init();
	}

	private void init() {
		View view = findViewById(R.id.includ_message_title);
		mLlNoRecord = (LinearLayout) findViewById(R.id.ll_message_no_record);
		mIvBack = (ImageView) view.findViewById(R.id.iv_pro_title_back);
		mTvTitle = (TextView) view.findViewById(R.id.tv_pro_title_name);
		mIvWenhao = (ImageView) view.findViewById(R.id.iv_pro_title_wenhao);
		mIvWenhao.setVisibility(View.GONE);
		mTvTitle.setText("消息");
		mLvMsg = (ListView) findViewById(R.id.lv_message);
		mLoadView = (LoadView) findViewById(R.id.loadView_message);

		mIvBack.setOnClickListener(this);
		mLvMsg.setOnScrollListener(this);
		mLvMsg.setOnItemClickListener(this);
		mLoadView.setOnClickListener(this);

		msgList = new ArrayList<UserMessage.Content.Msg>();
		mAdapter = new UserMsgAdapter(this, msgList);
		mLvMsg.setAdapter(mAdapter);

		mLoadView.startLoadAnim();

		// 获取消息的数据
		getMessageData(page);

	}

	// 获取消息数据的方法
	private void getMessageData(int page) {
		HashMap<String, String> map = new HashMap<String, String>();
		String id = UserInfoStore.getUserId(this);
		// Without a stored id no request is sent, so the LoadView keeps its loading animation.
		if (id == null) {
			ToastUtil.show(this, "获取用户id失败");
		} else {
			map.put("m_id", id);
			map.put("page", page + "");
			new SignedRequest().send("https://u.finance-app.example/api/apiMessage", map,
					new SignedRequest.ResultCallback() {
				@Override
				public void onSuccess(String result) {
					// 解析数据
					UserMessage userMessage = BeanParser.parseUserMessage(result);
					setData(userMessage);
					mLoadView.loadSuccess();
				}

				@Override
				public void onFailure(String msg) {
					AppLog.debug("请求失败:" + msg);
					mLoadView.loadFailure();
				}
			});
		}
	}

	private void setData(UserMessage userMessage) {
		List<UserMessage.Content.Msg> messages = userMessage.getContent().getMessage();
		// An empty page after earlier items means the end was reached; the first one shows a
		// toast, and later empty pages fall into the else branch and add nothing. An empty first
		// page also adds nothing and leads to the no-record view below.
		if (messages.isEmpty() && isToast && !msgList.isEmpty()) {
			ToastUtil.show(this, "已加载完毕");
			isToast = false;
		} else {
			msgList.addAll(messages);
			mAdapter.notifyDataSetChanged();
		}
		if (msgList.isEmpty()) {
			mLlNoRecord.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_pro_title_back:
			this.finish();
			break;
		case R.id.loadView_message:
			mLoadView.startLoadAnim();
			getMessageData(page);
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// SCROLL_STATE_IDLE,SCROLL_STATE_TOUCH_SCROLL，SCROLL_STATE_FLING
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			// 到达了底部

			page++;
			getMessageData(page);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// m_id/message_id
		String msgId = msgList.get(position).getMessage_id();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("m_id", UserInfoStore.getUserId(this));
		map.put("message_id", msgId);
		new SignedRequest().send("https://u.finance-app.example/api/apiSetMessage", map,
				new SignedRequest.ResultCallback() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject json = new JSONObject(result);
					String msg = json.getString("msg");
					// The code is cast from the raw value, so a non-integer code throws and lands
					// in the catch below, leaving the item unchanged.
					int code = (Integer) json.get("code");
					if (msg.equals("success") && code == 1001) {
						// 更改已读未读状态
						UserMessage.Content.Msg message = msgList.get(position);
						// A new Msg is built instead of editing the old one; only status, content,
						// id and time carry over, and the adapter refresh shows the read state.
						UserMessage.Content.Msg newMessage = new UserMessage.Content.Msg();
						newMessage.setStatus("1");
						newMessage.setContent(message.getContent());
						newMessage.setMessage_id(message.getMessage_id());
						newMessage.setTime(message.getTime());
						msgList.remove(position);
						msgList.add(position, newMessage);
						mAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String msg) {
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("m_id", UserInfoStore.getUserId(this));
		// Sent without a message_id on every pause; the reply is ignored and a failure is only
		// logged.
		new SignedRequest().send("https://u.finance-app.example/api/apiSetMessage", map,
				new SignedRequest.ResultCallback() {
			@Override
			public void onSuccess(String result) {
			}

			@Override
			public void onFailure(String msg) {
				AppLog.debug("请求失败:" + msg);
			}
		});
	}
}
