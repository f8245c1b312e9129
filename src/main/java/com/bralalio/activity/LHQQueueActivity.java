/*
 * Shows the signed-in user's queued amounts in two tabs, one for purchases and one for
 * redemptions, under a header with the queued total. getNetData fetches both queues in one request
 * and caches them in mBuyList and mRedeemList. show() then copies the selected tab's entries into
 * mList, the list the adapter draws from. A cancel tap in a row goes through the adapter callback,
 * which stores the order id and opens a confirmation popup. Confirming posts the cancel request,
 * and on success the queues are fetched again.
 */
package com.bralalio.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.bralalio.R;
import com.bralalio.adapter.LHQQueueAdapter;
import com.bralalio.base.BaseActivity;
import com.bralalio.bean.LHQQueueData;
import com.bralalio.bean.LHQQueueData.LHQQueueContent.BuyQueue;
import com.bralalio.bean.LHQQueueData.LHQQueueContent.Queue;
import com.bralalio.bean.LHQQueueData.LHQQueueContent.RedeemQueue;
import com.bralalio.custom.LoadView;
import com.bralalio.custom.MyProgressBar;
import com.bralalio.http.SignedRequest;
import com.bralalio.http.UserInfoStore;
import com.bralalio.util.AppLog;
import com.bralalio.util.MoneyFormatUtils;
import com.bralalio.util.ToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 懒活期排队中金额
 * @packages com.bralalio.activity
 */
public class LHQQueueActivity extends BaseActivity implements OnClickListener, OnDismissListener{
	private View mTitle;
	private ImageView mBack;
	private MyProgressBar mBar;
	private TextView mQueueMoney;
	private ListView mListView;
	private LinearLayout mNoRecord;//无排队记录
	private LoadView mLoadView;
	private LHQQueueAdapter adpter;
	private List<Queue> mList;
	/**
	 * Defaults to 0, so the purchase tab shows first. Only the header tab clicks change it, and
	 * getNetData passes it to show() so a refresh stays on the current tab.
	 */
	private int type;//0为购买，1为赎回
	private ImageView mBuyIcon;
	private ImageView mRedeemIcon;
	/**
	 * Set by the adapter's cancel callback and read when the user confirms in the popup; a later
	 * cancel tap overwrites it.
	 */
	private String orderId;
	private PopupWindow mWindow;
	/**
	 * Both caches are filled from the latest response, so switching tabs only calls show() and
	 * sends no request.
	 */
	private List<RedeemQueue> mRedeemList;
	private List<BuyQueue> mBuyList;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lhq_queue_record);
		init();
	}
	
	private void init() {
		mBar = (MyProgressBar) findViewById(R.id.pb_act_lhq_queue);
		mListView = (ListView) findViewById(R.id.lv_act_lhq_queue);
		mNoRecord = (LinearLayout) findViewById(R.id.ll_act_lhq_queue_no_record);
		mLoadView = (LoadView) findViewById(R.id.loadview_act_lhq_queue);
		mTitle = findViewById(R.id.include_act_lhq_queue);
		mTitle.findViewById(R.id.iv_pro_title_wenhao).setVisibility(View.GONE);
		((TextView)mTitle.findViewById(R.id.tv_pro_title_name)).setText("排队中金额");
		mBack = (ImageView) findViewById(R.id.iv_pro_title_back);
		mBack.setOnClickListener(this);
		mLoadView.setOnClickListener(this);
		// The adapter is built on this same list instance, so show() clears and refills it in
		// place rather than replacing it, then calls notifyDataSetChanged.
		mList = new ArrayList<>();
		mRedeemList = new ArrayList<>();
		mBuyList = new ArrayList<>();
		adpter = new LHQQueueAdapter(mList, this);
		adpter.setCancelOrderCallBack(new LHQQueueAdapter.CancelOrderCallBack() {
			
			@Override
			public void cancelOrder(String orderid) {
				orderId = orderid;
				showHintWindow();
			}
		});
		// addHeaderView creates mQueueMoney and the tab icons, which the response handler and
		// show() use. It adds the header before setAdapter, which older ListView versions require.
		addHeaderView();//加头部
		accessNet();
	}

	/**
	 * 提示用户是否确定撤单弹出框
	 */
	@SuppressLint("InflateParams")
	protected void showHintWindow() {
		// The popup's yes and no buttons use the activity as listener, so their clicks are handled
		// in onClick by view id.
		View view = View.inflate(this, R.layout.view_select_dialog, null);
		TextView hintMsg = (TextView) view.findViewById(R.id.tv_view_select_dialog_hint);
		TextView sure = (TextView) view.findViewById(R.id.tv_view_select_dialog_sure);
		TextView cancel = (TextView) view.findViewById(R.id.tv_view_select_dialog_cancel);
		hintMsg.setText("您是否确认要取消该笔订单？");
		sure.setText("是");
		cancel.setText("否");
		sure.setOnClickListener(this);
		cancel.setOnClickListener(this);
		// Dims the whole activity window while the popup is open. onDismiss, registered below,
		// sets alpha back to 1 however the popup closes: button, outside tap or back key.
		setBackgroundAlpha(0.5f);//背景变暗
		mWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Focusable plus outside-touchable lets a tap outside the popup or the back key dismiss
		// it.
		mWindow.setFocusable(true);
		mWindow.setOutsideTouchable(true);
		mWindow.setAnimationStyle(R.style.PopupAnim);
		View v = getWindow().getDecorView();
		mWindow.showAtLocation(v, Gravity.CENTER, 0, 0);// 设置PopUpWindow显示的位置
		mWindow.update();
		mWindow.setOnDismissListener(this);
	}
	
	/**
	 * 设置背景变暗
	 * @param bg_alpha
	 */
	private void setBackgroundAlpha(float bg_alpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bg_alpha;
		getWindow().setAttributes(lp);
	}

	@Override
	public void onDismiss() {
		setBackgroundAlpha(1f);//背景恢复原样
	}

	/**
	 * Rebuilds mList from the cache for the given tab and swaps the selected icon. Example: type 1
	 * with an empty redeem cache leaves mList empty, so the no-record layout becomes visible.
	 */
	private void show(int type) {
		mList.clear();
		if (type==0) {
			mList.addAll(buyQueueToQueue(mBuyList));
			mBuyIcon.setBackgroundResource(R.drawable.income_record_select);
			mRedeemIcon.setBackgroundResource(R.drawable.income_record_unselect);
		}else {
			mBuyIcon.setBackgroundResource(R.drawable.income_record_unselect);
			mRedeemIcon.setBackgroundResource(R.drawable.income_record_select);
			mList.addAll(redeemQueueToQueueData(mRedeemList));
		}
		adpter.notifyDataSetChanged();
		if (mList.isEmpty()) {
			mNoRecord.setVisibility(View.VISIBLE);
		}else{
			mNoRecord.setVisibility(View.GONE);
		}
	}
	/**
	 * 购买队列转换为排队中队列集合
	 * @param list
	 * @return
	 */
	private List<Queue> buyQueueToQueue(List<BuyQueue> list) {
		// Copies the six shared fields into plain Queue objects so the adapter handles purchase
		// and redeem entries the same way; an empty input gives an empty list.
		List<Queue> newList = new ArrayList<>();
		for (int i = 0; i < list.size(); i++) {
			Queue q = new Queue();
			BuyQueue buyQueue = list.get(i);
			q.setCuq_amoney(buyQueue.getCuq_amoney());
			q.setCuq_id(buyQueue.getCuq_id());
			q.setCuq_pmoney(buyQueue.getCuq_pmoney());
			q.setDirect(buyQueue.getDirect());
			q.setJoin_time(buyQueue.getJoin_time());
			q.setNum(buyQueue.getNum());
			newList.add(q);
		}
		return newList;
	}

	/**
	 * 赎回队列转换为排队中队列集合
	 * @param list
	 * @return
	 */
	private List<Queue> redeemQueueToQueueData(List<RedeemQueue> list) {
		// Same field-by-field copy as for purchases, applied to redeem entries.
		List<Queue> newList = new ArrayList<>();
		for (int i = 0; i < list.size(); i++) {
			Queue q = new Queue();
			RedeemQueue redeemQueue = list.get(i);
			q.setCuq_amoney(redeemQueue.getCuq_amoney());
			q.setCuq_id(redeemQueue.getCuq_id());
			q.setCuq_pmoney(redeemQueue.getCuq_pmoney());
			q.setDirect(redeemQueue.getDirect());
			q.setJoin_time(redeemQueue.getJoin_time());
			q.setNum(redeemQueue.getNum());
			newList.add(q);
		}
		return newList;
	}

	private void accessNet() {
		// The load view animates until getNetData reports loadSuccess or loadFailure.
		mLoadView.startLoadAnim();
		getNetData();
	}
	
	
	/**
	 * 撤单接口
	 * @param orderId 订单id
	 */
	protected void requestCancelOrder(String orderId) {
		// The bar stays up until the cancel call fails or the follow-up refresh finishes.
		mBar.show();
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("cuq_id", orderId);
		new SignedRequest().send("https://u.example/api/apiCKillOrder", params, new SignedRequest.ResultCallback() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject json = new JSONObject(response);
					String code = json.getString("code");
					String msg = json.getString("msg");
					// "1001" is the success code this screen checks for on both endpoints.
					if (code.equals("1001")) {
						ToastUtil.show(LHQQueueActivity.this, "订单撤销成功"); 
						// On success the progress bar stays up; getNetData() dismisses it when the
						// refreshed list arrives or its request fails.
						getNetData();
					}else {
						ToastUtil.show(LHQQueueActivity.this, "订单撤销失败，"+msg);
						mBar.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mBar.dismiss();
				}
			}
			
			@Override
			public void onFailure(String err) {
				AppLog.debug("懒活期排队撤单网络异常");
				mBar.dismiss();
			}
		});
	}



	@SuppressLint("InflateParams")
	private void addHeaderView() {
		View view = LayoutInflater.from(this).inflate(R.layout.view_fg_income_record_ldz_header, null);
		TextView acTxt = (TextView) view.findViewById(R.id.tv_fg_income_record_ldz_accumulate_name);
		acTxt.setText("排队中金额（元）");//将标题改为排队中金额
		((TextView)view.findViewById(R.id.tv_fg_income_record_ldz_ten_data)).setText("购买");
		((TextView)view.findViewById(R.id.tv_fg_income_record_ldz_finished)).setText("赎回");
		LinearLayout buyBtn = (LinearLayout) view.findViewById(R.id.ll_fg_income_record_ldz_ten_data_container);
		LinearLayout redeemBtn = (LinearLayout) view.findViewById(R.id.ll_fg_income_record_ldz_finished_container);
		buyBtn.setOnClickListener(this);
		redeemBtn.setOnClickListener(this);
		mQueueMoney = (TextView) view.findViewById(R.id.tv_fg_income_record_ldz_accumulate);
		mBuyIcon = (ImageView) view.findViewById(R.id.iv_fg_income_record_ldz_ten_data);
		mRedeemIcon = (ImageView) view.findViewById(R.id.iv_fg_income_record_ldz_finished);
		mListView.addHeaderView(view);
		mListView.setAdapter(adpter);
	}

	private void getNetData() {
		HashMap<String, String> params = new HashMap<>();
		params.put("m_id", UserInfoStore.getUserId(this));
		new SignedRequest().send("https://u.example/api/apiCurrentQueue", params, new SignedRequest.ResultCallback() {
			
			@Override
			public void onSuccess(String response) {
				// Marked as loaded for any response that arrives, even with a non-success code,
				// because the network call itself succeeded.
				mLoadView.loadSuccess();
				mBar.dismiss();
				LHQQueueData data = new Gson().fromJson(response, LHQQueueData.class);
				String code = data.getCode();
				String msg = data.getMsg();
				// On any other code only msg is toasted, and the cached lists, header total and
				// current tab stay as they were.
				if (code.equals("1001")) {
					List<RedeemQueue> redeemqueue = data.getContent().getRedeemqueue();
					List<BuyQueue> buyqueue = data.getContent().getBuyqueue();
					String wait_money = data.getContent().getWait_money();
					// TextUtils.isEmpty is true for null or "", and either case shows a formatted
					// zero instead of passing an empty value to the formatter.
					String money = TextUtils.isEmpty(wait_money)?MoneyFormatUtils.formatTwoDecimals("0"):MoneyFormatUtils.formatTwoDecimals(wait_money);
					mQueueMoney.setText(money);
					// Clearing before addAll replaces both caches rather than appending, so a
					// refresh after a cancel drops the cancelled entry if the server no longer
					// returns it.
					mBuyList.clear();
					mRedeemList.clear();
					mBuyList.addAll(buyqueue);
					mRedeemList.addAll(redeemqueue);
					show(type);
				}else
					ToastUtil.show(LHQQueueActivity.this, msg);
				
			}
			
			@Override
			public void onFailure(String err) {
				// After loadFailure, a tap on the load view calls accessNet again to retry.
				AppLog.debug("懒活期排队份额网络加载失败");
				mBar.dismiss();
				mLoadView.loadFailure();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// One listener serves the title back button, the load-view retry, both header tabs and
		// both popup buttons, so a new clickable view needs its own case here.
		switch (v.getId()) {
		case R.id.iv_pro_title_back://返回键
			finish();
			break;
		case R.id.loadview_act_lhq_queue://加载失败重新加载
			accessNet();
			break;
		// Storing the tab in type, not only passing it to show(), keeps the choice across later
		// refreshes.
		case R.id.ll_fg_income_record_ldz_ten_data_container:
			type = 0;
			show(type);
			break;
		case R.id.ll_fg_income_record_ldz_finished_container:
			type = 1;
			show(type);
			break;
		case R.id.tv_view_select_dialog_cancel:
			mWindow.dismiss();
			break;
		case R.id.tv_view_select_dialog_sure:
			// Dismissing first brings the window alpha back before the request starts; orderId
			// still holds the value the adapter callback stored.
			mWindow.dismiss();
			requestCancelOrder(orderId);
			break;
		default:
			break;
		}
	}

}
