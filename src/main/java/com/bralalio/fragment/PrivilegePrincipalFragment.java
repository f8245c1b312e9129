/*
 * Shows the user's privilege-principal account: a list header with yesterday's earnings,
 * cumulative earnings, a settlement date and a holding description, followed by a paged list of
 * entries. onCreateView inflates the layout and init wires the views, then requests page 1. Each
 * successful response runs setData, which fills the header, appends the page's entries to the
 * shared lists backing the adapter, and styles the activate button from the is_buy flag. Scrolling
 * to the bottom requests the next page, tapping the load view retries the current page, and isQuit
 * decides whether responses reach the views.
 */
package com.bralalio.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bralalio.R;
import com.bralalio.http.SignedRequest;
import com.bralalio.http.UserInfoStore;
import com.bralalio.activity.LDZBuyActivity;
import com.bralalio.adapter.SmMoneyAdapter;
import com.bralalio.base.PageTrackFragment;
import com.bralalio.bean.SmMoney;
import com.bralalio.bean.SmMoney.Content.Smoney.Lists;
import com.bralalio.custom.LoadView;
import com.bralalio.json.BeanParser;
import com.bralalio.util.AppLog;
import com.bralalio.util.MoneyFormatUtils;
import com.bralalio.util.ToastUtil;
import com.bralalio.util.ViewInflater;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的中心特权本金页面
 * */
@SuppressLint("SimpleDateFormat")
public class PrivilegePrincipalFragment extends PageTrackFragment implements OnClickListener,OnScrollListener{

	private View mView;
	private ListView mLv;
	private LoadView mLvLoad;
	private TextView mTvHint;
	private Button mBtnActive;
	private TextView mTvZuorishouyi,mTvLeijishouyi,mTvJiesuanriqi,mTvdescrip;
	/**
	 * Cleared in onResume and set in onDestroyView; while it is set, successful responses are
	 * dropped without touching the views.
	 */
	private boolean isQuit;
	private SmMoney mSmMoney;
	private int page;
	private SmMoneyAdapter adapter;
	/**
	 * Backing list shared with the adapter; pages are appended to it and it is never cleared here.
	 */
	private List<Lists> lists;
	/**
	 * One-shot flags: isShowHint lets the next-open-time hint appear only on the first response
	 * with is_buy "0", and isToast limits the end-of-list toast to the first empty page.
	 */
	private boolean isShowHint = true;
	private boolean isToast;
	/**
	 * Holds the last is_buy value; it is null until the first response, which is why onClick
	 * compares with "1".equals.
	 */
	private String isBuy;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_privilege_principal, container, false);
		init();
		return mView;
	}

	/**初始化控件*/
	private void init(){
		mLvLoad = (LoadView) mView.findViewById(R.id.lv_my_tequanbenjin_load_anim);
		mLv = (ListView) mView.findViewById(R.id.lv_my_tequanbenjin);
		mTvHint = (TextView) mView.findViewById(R.id.tv_my_tequanbenjin_hint);
		mBtnActive = (Button) mView.findViewById(R.id.btn_my_tequanbenjin_active);
		
		View view = ViewInflater.inflate(getActivity(), R.layout.view_my_tequanbenjin_lv_header);
		mTvZuorishouyi = (TextView) view.findViewById(R.id.tv_my_tequanbenjin_zuorishouyi);
		mTvLeijishouyi = (TextView) view.findViewById(R.id.tv_my_tequanbenjin_leijishouyi);
		mTvJiesuanriqi = (TextView) view.findViewById(R.id.tv_my_tequanbenjin_jiesuanriqi);
		mTvdescrip = (TextView) view.findViewById(R.id.tv_my_tequanbenjin_descrip);
		// The header takes a list position, so getCount() in onScrollStateChanged includes it.
		mLv.addHeaderView(view);
		
		mBtnActive.setOnClickListener(this);
		mLvLoad.setOnClickListener(this);
		mLv.setOnScrollListener(this);
		
		lists = new ArrayList<SmMoney.Content.Smoney.Lists>();
		// If no activity is attached, adapter stays null and the list gets no adapter.
		if (getActivity() != null) {
			adapter = new SmMoneyAdapter(getActivity(), lists);
		}
		mLv.setAdapter(adapter);
		
		isToast = true;
		// page is the last page requested; onScrollStateChanged pre-increments it and the
		// load-view retry resends it.
		page = 1;
		mLvLoad.startLoadAnim();
		requestData(page);
	}
	
	/**请求网络数据*/
	private void requestData(int page) {
		Map<String, String> params = new HashMap<String, String>();
		String mId = UserInfoStore.getUserId(getActivity());
		// The early return happens only when an activity is attached to show the toast.
		if (mId == null && getActivity() != null) {
			ToastUtil.show(getActivity(), "获取用户id失败");
			return;
		}
		params.put("m_id", mId);
		params.put("page", page+"");
		SignedRequest request = new SignedRequest();
		request.send("https://u.wealth.example/api/apiSmoney", params, new SignedRequest.ResultCallback() {
			@Override
			public void onSuccess(String result) {
				if (isQuit == false) {
					mSmMoney = BeanParser.parseSmMoney(result);
					setData();
					mLvLoad.loadSuccess();
				}
			}
			
			@Override
			public void onFailure(String msg) {
				AppLog.debug("服务器数据请求失败："+msg);
				// Unlike onSuccess, this is not gated by isQuit.
				mLvLoad.loadFailure();
			}
		});
	}
	
	/**给控件设置值*/
	private void setData(){
		// Header fields come from the smoney object of every response, so each new page also
		// refreshes the header; amounts go through formatTwoDecimals.
		String zuorishouyi = MoneyFormatUtils.formatTwoDecimals(mSmMoney.getContent().getSmoney().getSmoney_yin());
		String leijishouyi = "累计收益（元）："+ MoneyFormatUtils.formatTwoDecimals(mSmMoney.getContent().getSmoney().getSmoney_in());
		String jiesuanriqi = dataFormat(mSmMoney.getContent().getSmoney().getSm_cdate());
		String descrip = "当前持有懒定制："+mSmMoney.getContent().getSmoney().getCustom()+"元，到期后可全额激活"+mSmMoney.getContent().getSmoney().getFreeze_smoney()+"元特权本金";
		isBuy = mSmMoney.getContent().getSmoney().getIs_buy();
		String nextBuyTime = timeFormat(mSmMoney.getContent().getSmoney().getNext_buy_time());
		
		mTvZuorishouyi.setText(zuorishouyi);
		mTvLeijishouyi.setText(leijishouyi);
		mTvJiesuanriqi.setText(jiesuanriqi);
		mTvdescrip.setText(descrip);
		
		List<Lists> tempList = mSmMoney.getContent().getSmoney().getLists();
		
		// An empty page marks the end of the list; the toast fires once because isToast is
		// cleared, while lists and the adapter are still updated.
		if (tempList.isEmpty() && isToast && getActivity() != null) {
			ToastUtil.show(getActivity(), "已加载完毕");
			isToast = false;
		}
		lists.addAll(tempList);
		adapter.notifyDataSetChanged();
		
		// Only "1" and "0" change the button; any other value leaves its previous background.
		if(isBuy.equals("1")){
			mBtnActive.setBackgroundResource(R.drawable.selector_pro_buy_bg_yes);
			mTvHint.setVisibility(View.GONE);
		}else if(isBuy.equals("0")){
			mBtnActive.setBackgroundResource(R.drawable.shape_pro_buy_redeem_bg_no);
			if (isShowHint) {
				mTvHint.setText("下期开放时间："+nextBuyTime);
				mTvHint.setVisibility(View.VISIBLE);
				isShowHint = false;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lv_my_tequanbenjin_load_anim:
			mLvLoad.startLoadAnim();
			requestData(page);
			break;
		case R.id.btn_my_tequanbenjin_active:
			// Only "1" opens the buy screen; any other state, including null before the first
			// response, just hides the hint.
			if("1".equals(isBuy)){
				if (getActivity() != null) {
					startActivity(new Intent(getActivity(), LDZBuyActivity.class));
				}
			}else{
				mTvHint.setVisibility(View.GONE);
			}
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			// Fires when scrolling stops with the last position visible; with the header plus 10
			// entries count is 11, so position 10 triggers a request for page + 1.
			if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
				requestData(++page);
			}
		}
		// Any scroll state change hides the hint.
		mTvHint.setVisibility(View.GONE);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
	
	/**时间戳转换成字符串*/
	private String dataFormat(String timeStr){
		// The server sends seconds; appending "000" turns "1500000000" into 1500000000000
		// milliseconds, formatted as year-month-day in the device's default time zone. Non-numeric
		// input throws NumberFormatException.
		long currTime = Long.parseLong(timeStr + "000") ;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(new Date(currTime));
	}
	
	/**时间戳转换成字符串*/
	private String timeFormat(String timeStr){
		long currTime = Long.parseLong(timeStr + "000") ;
		// Same conversion, adding hours and minutes for the next-open-time hint.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return format.format(new Date(currTime));
	}

	@Override
	public void onResume() {
		super.onResume();
		isQuit = false;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		isQuit = true;
	}
}
