/*
 * Shows a product detail screen with two tabs, an introduce section and a history income list, and
 * loads both from the server when it opens. onCreate wires every view and then calls
 * requestServer, which asks for the introduce data first. Only when that succeeds is the history
 * request sent, and only that second success ends the load view's animation. A failure at either
 * step shows the load view's failure state, and tapping it restarts the whole chain. The two show
 * methods swap tab colours and which content panel is visible.
 */
package com.bralalio.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bralalio.R;
import com.bralalio.http.SignedRequest;
import com.bralalio.adapter.LdzHistoryIncomeAdapter;
import com.bralalio.base.BaseActivity;
import com.bralalio.bean.LdzHistoryIncome;
import com.bralalio.bean.ProIntroduce;
import com.bralalio.json.BeanParser;
import com.bralalio.custom.LoadView;
import com.bralalio.custom.PullScrollView;
import com.bralalio.util.ViewInflater;
import com.bralalio.util.AppLog;

/**
 * The activity is the single click listener for its buttons, tabs and load view, and the pull-down
 * listener for the scroll view.
 */
public class LDZDetailActivity extends BaseActivity implements View.OnClickListener,PullScrollView.OnPullDownListener{
	
	/**
	 * Inflated once and added to the history list, then measured again in setHistoryIncome so its
	 * height counts toward the list height.
	 */
	private View header;
	private View mBgChanPinShuoMing;
	private TextView mTvChanPinShuoMing;
	private View mBgLiShiShouYi;
	private TextView mTvLiShiShouYi;
	private View mChanPinShuoMing;
	private View mLiShiShouYi;
	/**
	 * Animation starts in reqestProDescription and stops only through loadSuccess or loadFailure
	 * in the two request callbacks.
	 */
	private LoadView mLoadView;
	private PullScrollView mPsv;
	private LinearLayout mLlProIntroduce;
	private ListView mLvLiShiShouYi;
	/**
	 * Replaced on every successful history response and handed to a fresh adapter.
	 */
	private LdzHistoryIncome mHistoryIncome;
	/**
	 * Kept after parsing but read only inside setProIntroduceData.
	 */
	private ProIntroduce mProIntroduce;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ldzdetail);
		overridePendingTransition(R.anim.anim_ldz_detail_outter, R.anim.anim_ldz_detail_enter);
		
		//初始化控件
		initViews();
	}
	
	/**
	 * 初始化控件
	 */
	private void initViews() {
		View include_title = findViewById(R.id.include_pro_ldz_detail_title);
		View include_bottom = findViewById(R.id.include_pro_ldz_detail_bottom);
		ImageView iv_pro_title_back = (ImageView) include_title.findViewById(R.id.iv_pro_title_back);
		ImageView iv_pro_title_wenhao = (ImageView) include_title.findViewById(R.id.iv_pro_title_wenhao);
		Button btn_pro_buy = (Button) include_bottom.findViewById(R.id.btn_pro_buy);
		Button btn_pro_redeem = (Button) include_bottom.findViewById(R.id.btn_pro_redeem);
		mPsv = (PullScrollView) findViewById(R.id.psv_pro_ldz_detail);
		//禁止向上拉以及向下拉
		mPsv.setNotCanDown(true);
		mPsv.setNotCanUp(true);
		mTvChanPinShuoMing = (TextView) findViewById(R.id.tv_pro_ldz_chanpinshuoming);
		mTvLiShiShouYi = (TextView) findViewById(R.id.tv_pro_ldz_lishishouyi);
		mBgChanPinShuoMing = findViewById(R.id.view_pro_ldz_chanpinshuoming);
		mBgLiShiShouYi = findViewById(R.id.view_pro_ldz_lishishouyi);
		mChanPinShuoMing = findViewById(R.id.include_pro_ldz_chanpinshuoming);
		mLiShiShouYi = findViewById(R.id.include_pro_ldz_lishishouyi);
		mLvLiShiShouYi = (ListView) mLiShiShouYi.findViewById(R.id.lv_pro_ldz_lishishouyi);
		mLlProIntroduce = (LinearLayout) mChanPinShuoMing.findViewById(R.id.ll_pro_ldz_detail_introduce);
		mLoadView = (LoadView) findViewById(R.id.lv_ldz_detail_loadView);
		
		mLoadView.setOnClickListener(this);
		iv_pro_title_back.setOnClickListener(this);
		iv_pro_title_wenhao.setOnClickListener(this);
		btn_pro_buy.setOnClickListener(this);
		btn_pro_redeem.setOnClickListener(this);
		mPsv.setOnPullDownListener(this);
		mTvChanPinShuoMing.setOnClickListener(this);
		mTvLiShiShouYi.setOnClickListener(this);
		
		//设置历史收益的头部View
		header = ViewInflater.inflate(this, R.layout.view_ldz_history_income_title);
		// Added before setHistoryIncome ever sets an adapter, so the header is always position
		// zero of the list.
		mLvLiShiShouYi.addHeaderView(header);
		
		//从服务器获取数据请求
		requestServer();
	}

	/**
	 * 从服务器获取数据请求
	 */
	private void requestServer() {
		//产品说明数据请求
		reqestProDescription();
	}

	/**
	 * 产品说明数据
	 */
	private void reqestProDescription() {
		// 开始加载动画
		mLoadView.startLoadAnim();
		// Sent with no parameters. The history request is started from onSuccess, so the two loads
		// run one after the other and a failure here means history is never requested.
		new SignedRequest().send("https://u.app.example/api/apiGetCustomIntroduce", null,
				new SignedRequest.ResultCallback() {
					@Override
					public void onSuccess(String result) {
						setProIntroduceData(result);
						//请求历史收益
						requestHistoryIncomeData();
					}

					@Override
					public void onFailure(String message) {
						// 加载失败
						AppLog.debug("产品说明数据请求失败：" + message);
						// From this state a tap on the load view reaches onClick, which calls
						// requestServer and starts again from the introduce request.
						mLoadView.loadFailure();
					}
				});
	}
	
	/**
	 * 给产品说明设置数据
	 */
	private void setProIntroduceData(String result) {
		mProIntroduce = BeanParser.parseProIntroduce(result);
		mLlProIntroduce.removeAllViews();
		// Each description entry becomes one inflated row, added in list order.
		for(ProIntroduce.Content.Desc d : mProIntroduce.getContent().getDesc()) {
			String name = d.getName();
			String description = "　　" + d.getDescription().replace("@", "\n　　").replace("&#43;", "+");
			//加载View
			View view = ViewInflater.inflate(this, R.layout.view_pro_introduce_item);
			TextView tv_pro_detail_item_name = (TextView) view.findViewById(R.id.tv_pro_detail_item_name);
			TextView tv_pro_detail_item_description = (TextView) view.findViewById(R.id.tv_pro_detail_item_description);
			//设置内容
			tv_pro_detail_item_name.setText(name);
			tv_pro_detail_item_description.setText(description);
			// The container was emptied above, so a retry from the load view does not repeat rows.
			mLlProIntroduce.addView(view);
		}
	}
	
	/**
	 * 给历史收益设置数据
	 */
	private void setHistoryIncome() {
		//设置历史收益列表
		LdzHistoryIncomeAdapter adapter = new LdzHistoryIncomeAdapter(this, mHistoryIncome);
		// A new adapter is built on each call, so a refresh replaces the old rows instead of
		// adding to them.
		mLvLiShiShouYi.setAdapter(adapter);
		
		//设置listview的高度
		int totalHeight = 0;
		for(int i=0; i < adapter.getCount(); i++) {
			// Passing null as convertView makes the adapter produce a fresh row, used here only
			// for measuring and never attached.
			View listItem = adapter.getView(i, null, mLvLiShiShouYi);
			//测量listItem的宽高，0代表听任
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		// The header is measured the same way, because the list's height must cover it as well as
		// the rows.
		header.measure(0, 0);
		totalHeight += header.getMeasuredHeight();
		//获取listview最终布局
		ViewGroup.LayoutParams params = mLvLiShiShouYi.getLayoutParams();
		params.height = totalHeight;
		// Adds one divider per gap between rows, the one below the header included, e.g. 5 rows
		// with a 2px divider add 10px.
		params.height += mLvLiShiShouYi.getDividerHeight() * adapter.getCount();
		// Setting the params asks for a new layout, so the list takes the summed height and shows
		// all rows at once.
		mLvLiShiShouYi.setLayoutParams(params);
	}

	/**
	 * 历史收益数据请求
	 */
	private void requestHistoryIncomeData() {
		new SignedRequest().send("https://u.app.example/api/apiCustomList", null,
				new SignedRequest.ResultCallback() {
					@Override
					public void onSuccess(String result) {
						// The parsed result is stored before setHistoryIncome, which reads the
						// field rather than taking a parameter.
						mHistoryIncome = BeanParser.parseLdzHistoryIncome(result);
						setHistoryIncome();
						// 加载成功
						mLoadView.loadSuccess();
					}

					@Override
					public void onFailure(String message) {
						// 加载失败
						AppLog.debug("请求服务器失败");
						// Same failure state as the introduce request, so a retry from here also
						// reloads the introduce section.
						mLoadView.loadFailure();
					}
				});
	}

	/**
	 * Reloads only the history list. The offset is not used and the introduce section is left as
	 * it is.
	 */
	@Override
	public void onReleasePullDown(int offset) {
		//刷新历史收益数据
		requestHistoryIncomeData();
	}
	
	@Override
	public void onClick(View v) {
		// Clicks from ids not listed here fall through the switch and do nothing.
		switch (v.getId()) {
		case R.id.iv_pro_title_back:
			finish();
			break;
		// Each tab shows its own panel and hides the other. The selected tab gets colour #f97450
		// on its text and indicator, and the other gets #707070 text and a transparent indicator.
		case R.id.tv_pro_ldz_chanpinshuoming:
			//显示产品说明
			showChanPinShuoMing();
			break;
		case R.id.tv_pro_ldz_lishishouyi:
			//显示历史收益
			showLiShiShouYi();
			break;
		case R.id.lv_ldz_detail_loadView:
			//点击重新加载的时候
			requestServer();
			break;
		case R.id.btn_pro_buy:
			//立即购买
			Intent buyIntent = new Intent(this,LDZBuyActivity.class);
			startActivity(buyIntent);
			break;
		case R.id.btn_pro_redeem:
			Intent redeemIntent = new Intent(this,LDZRedeemActivity.class);
			redeemIntent.putExtra("redeem", 1);
			startActivity(redeemIntent);
			break;
		case R.id.iv_pro_title_wenhao:
			//常见问题
			Intent wenHaoIntent = new Intent(this,ComProblemActivity.class);
			wenHaoIntent.putExtra("pro_type", "懒定制");
			startActivity(wenHaoIntent);
			break;
		}
	}

	/**
	 * 显示历史收益
	 */
	private void showLiShiShouYi() {
		//字体颜色
		mTvChanPinShuoMing.setTextColor(Color.parseColor("#707070"));
		//背景颜色
		mBgChanPinShuoMing.setBackgroundColor(Color.TRANSPARENT);
		//字体颜色
		mTvLiShiShouYi.setTextColor(Color.parseColor("#f97450"));
		//背景颜色
		mBgLiShiShouYi.setBackgroundColor(Color.parseColor("#f97450"));
		
		//显示历史收益的布局
		mLiShiShouYi.setVisibility(View.VISIBLE);
		//产品说明的布局消失
		mChanPinShuoMing.setVisibility(View.GONE);
		//禁止向上拉以及向下拉
		mPsv.setNotCanDown(true);
		// Both tab methods end with the same pull settings as initViews, so switching tabs never
		// changes how the scroll view responds to pulls.
		mPsv.setNotCanUp(true);
	}

	/**
	 * 显示产品说明
	 */
	private void showChanPinShuoMing() {
		//字体颜色
		mTvChanPinShuoMing.setTextColor(Color.parseColor("#f97450"));
		//背景颜色
		mBgChanPinShuoMing.setBackgroundColor(Color.parseColor("#f97450"));
		//字体颜色
		mTvLiShiShouYi.setTextColor(Color.parseColor("#707070"));
		//背景颜色
		mBgLiShiShouYi.setBackgroundColor(Color.TRANSPARENT);
		
		//显示产品说明的布局
		mChanPinShuoMing.setVisibility(View.VISIBLE);
		//历史收益布局消失
		mLiShiShouYi.setVisibility(View.GONE);
		//禁止向上拉以及向下拉
		mPsv.setNotCanDown(true);
		mPsv.setNotCanUp(true);
	}
}
