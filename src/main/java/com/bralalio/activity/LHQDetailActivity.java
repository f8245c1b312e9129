/*
 * Shows the detail page for one product: it fills the header totals from a serialized LHQ passed
 * in the launching intent, then loads the rest of the page with three signed requests that run one
 * after another. The chain goes product description, then the asset-structure pie chart, then the
 * seven-day yield trend line chart, each request starting only from the previous one's success
 * callback. A single LoadView covers the page: it animates when the chain starts, any failure
 * marks it failed, and only the last request's success dismisses it. Tapping the failed LoadView
 * restarts the whole chain. Two tabs switch between the description and structure panels, and the
 * bottom buttons open buy or redeem screens, with redeem gated on a real-name check.
 */
package com.bralalio.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bralalio.R;
import com.bralalio.base.BaseActivity;
import com.bralalio.bean.Income7Trend;
import com.bralalio.bean.LHQ;
import com.bralalio.bean.LhqAssetsConstruct;
import com.bralalio.bean.ProIntroduce;
import com.bralalio.custom.LoadView;
import com.bralalio.custom.ChartView;
import com.bralalio.custom.MyDialog;
import com.bralalio.custom.PieChartView;
import com.bralalio.custom.PullScrollView;
import com.bralalio.http.SignedRequest;
import com.bralalio.http.UserInfoStore;
import com.bralalio.json.BeanParser;
import com.bralalio.util.AppLog;
import com.bralalio.util.MoneyFormatUtils;
import com.bralalio.util.ViewInflater;

import java.util.List;

/**
 * One click listener serves every tappable view and branches on the view id. The pull-listener
 * callbacks are implemented, but init turns off both pull directions.
 */
public class LHQDetailActivity extends BaseActivity implements View.OnClickListener, PullScrollView.OnPullDownListener,
		PullScrollView.OnPullUpListener {
	
	private TextView mTvTitleName;//标题名字
	private ImageView mIvTitleBack, mIvTitleProblem;//标题返回，和问题活动区展示
	private TextView mTvProIntroduce, mTvZichanJieGou;//产品说明，资产结构
	private View mProIntroduceLine, mZichanJieGouLine;//底下的线
	private FrameLayout mFlTouZiRen, mFlTouZiE, mFlLeiJiShouYi;//累计投资人，累计投资额，累计收益
	private TextView mTvTouZiRen, mTvTouZiE, mTvLeiJiShouYi;//累计投资人的金额，累计投资额的金额，累计收益额

	private LinearLayout mLlChanPinShuoMing, mLlZiChanJieGou;//产品说明和资产结构
	private LinearLayout mProduceInfoContainer;//产品说明的详细容器
	private PieChartView mPcv;//资产结构饼状图
	private ChartView mCv;//累计折线图
	
	private Button mBtnBuy, mBtnRedeem;//立即购买，立即赎回

	private PullScrollView mPullScrollView;

	/**
	 * Covers the page while the request chain runs and becomes the retry button if any request
	 * fails.
	 */
	private LoadView mLoadView;
	/**
	 * Assigned once in getData from the intent extra; only its current-product fields are read.
	 */
	private LHQ mLHQ;//最外面的数据在Bean中
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lhqdetail);
		//自定义页面切换动画
		overridePendingTransition(R.anim.anim_ldz_detail_outter, R.anim.anim_ldz_detail_enter);
		
		// init has to run first, because getData writes into the TextViews that init looks up.
		init();//组件的初始化处理
		getData();//获取数据，页面上数据的赋值处理
		// Starts the request chain; the chart requests run from its callbacks, not from here.
		showProduceInfo();//展示产品说明
	}
	
	
	/**
	 * 获取最近7天的收益率
	 */
	private void getIncomeTrend() {
		SignedRequest sr = new SignedRequest();
		String url = "https://app.example/api/apiCurrentIncomeRecord2";
		sr.send(url, null,new SignedRequest.ResultCallback(){

			@Override
			public void onSuccess(String result) {
				//解析收益率的历史走势的json数据
				Income7Trend ih = new Gson().fromJson(result, Income7Trend.class);
				// The chart is filled before the load view is released. This is the only call to
				// loadSuccess, so success means all three requests succeeded.
				setIncome7Trend(ih);
				mLoadView.loadSuccess();
			}

			@Override
			public void onFailure(String error) {
				AppLog.debug("服务器请求失败：" + error);
				mLoadView.loadFailure();
			}
			
		});
		
	}

	/**
	 * Copies each rate's r_qr into data and its r_time into xLabel at the same index, so label i
	 * sits under point i, then hands both arrays to the chart.
	 */
	protected void setIncome7Trend(Income7Trend ih) {
		List<Income7Trend.Content.Rates> rates = ih.getContent().getRates();
		// Seven slots, one per day. If fewer rates arrive, the trailing slots stay null; for
		// example, three rates fill indexes 0 to 2 and leave 3 to 6 null.
		String[] data = new String[7];
		String[] xLabel = new String[7];
		for (int i = 0; i < rates.size(); i++){
			data[i] = rates.get(i).getR_qr();
			xLabel[i] = rates.get(i).getR_time();
		}
		mCv.setXLabel(xLabel);
		mCv.setData(data);
		mCv.setTitle("懒活期年化收益率(%)走势图");
		// Called after every setter so the chart redraws once with the complete data.
		mCv.fresh();
	}

	/**
	 * 获取资产结构比例
	 */
	private void getAssetsConstruct() {
		SignedRequest sr = new SignedRequest();
		String url = "https://app.example/api/apiCurrentCapitalPoint";
		sr.send(url, null,new SignedRequest.ResultCallback(){
			@Override
			public void onSuccess(String result) {
				LhqAssetsConstruct lac = new Gson().fromJson(result, LhqAssetsConstruct.class);
				// Draws the pie first. The trend request is made only inside setAsstsConstruct, so
				// a failure here also stops the trend chart.
				setAsstsConstruct(lac);
			}

			@Override
			public void onFailure(String error) {
				AppLog.debug("获取资产结构比例数据失败");
				mLoadView.loadFailure();
			}
		});
	}

	/**
	 * Matches each capital entry by its category name and sets that slice's fixed colour and size.
	 * A name that matches none of the four branches is skipped, and a category that is not sent
	 * keeps whatever the pie chart already held.
	 */
	protected void setAsstsConstruct(LhqAssetsConstruct lac) {
		List<LhqAssetsConstruct.Content.Capital> capital = lac.getContent().getCapital();
		
		for (LhqAssetsConstruct.Content.Capital cap : capital) {
			// Trimmed so that surrounding whitespace in the server text does not break the exact
			// equals comparisons below.
			String name = cap.getNames().trim();
			// The share arrives as text; Float.parseFloat throws NumberFormatException if it is
			// not numeric, and this callback does not catch it.
			float y = Float.parseFloat(cap.getY());
			if (name.equals("银行理财")) {
				mPcv.setBankFinanceColor("#0ba892");
				mPcv.setBankFinanceSize(y);
			} else if (name.equals("信托")) {
				mPcv.setTrustColor("#fec010");
				mPcv.setTrustSize(y);
			} else if (name.equals("基金")) {
				mPcv.setFundsColor("#f8734f");
				mPcv.setFundsSize(y);
			} else if (name.equals("资管")) {
				mPcv.setAssetsManageColor("#3f7abb");
				mPcv.setAssetsManageSize(y);
			}
		}
		// One redraw after all slices are set.
		mPcv.fresh();
		// Third step of the chain, started only after the pie has been drawn.
		getIncomeTrend();//获取最近7天收益率数据
	}

	/**
	 * 展示产品说明
	 */
	private void showProduceInfo() {
		// The animation restarts on every call, including a retry from onClick, so the page
		// returns to its loading state.
		mLoadView.startLoadAnim();
		SignedRequest sr = new SignedRequest();
		String url = "https://app.example/api/apiGetCurrentIntroduce";
		sr.send(url, null,new SignedRequest.ResultCallback(){
			@Override
			public void onSuccess(String result) {
				show(result);//解析json数据
			}

			@Override
			public void onFailure(String error) {
				AppLog.debug("产品说明数据请求失败：" + error);
				mLoadView.loadFailure();
			}
		});
	}
	/**
	 * 解析产品说明的json数据
	 * @param result
	 */
	private void show(String result) {
		// Each parsed Desc entry becomes one inflated item view with a name line and a description
		// block.
		ProIntroduce pi = BeanParser.parseProIntroduce(result);
		List<ProIntroduce.Content.Desc> descs = pi.getContent().getDesc();
		// Clearing first keeps a retry from adding a second copy of every item.
		mProduceInfoContainer.removeAllViews();
		for (final ProIntroduce.Content.Desc desc : descs) {
			String name = desc.getName();
			String description = "\u3000\u3000" + desc.getDescription().replace("@", "\n" + "\u3000\u3000").replace("&#43;", "+");
			View v = ViewInflater.inflate(this,R.layout.view_pro_introduce_item);
			TextView tvName = (TextView) v.findViewById(R.id.tv_pro_detail_item_name);
			TextView tvDescription = (TextView) v.findViewById(R.id.tv_pro_detail_item_description);
			tvName.setText(name);
			tvDescription.setText(description);
			mProduceInfoContainer.addView(v);
		}
		// Second step of the chain, started only after the description has been built.
		getAssetsConstruct();//获取资产结构比例
	}
	
	/**
	 * 获取数据，页面上数据的赋值处理
	 */
	private void getData() {
		// The activity must be started with a serializable extra under the key "LHQ". Otherwise
		// getExtras or the cast fails before anything is shown.
		mLHQ = (LHQ) getIntent().getExtras().getSerializable("LHQ");
		String total_persons = mLHQ.getContent().getCurrent().getCurrent_total_persons();//标题下面的累计中的 累计投资人
		String current_t_money = mLHQ.getContent().getCurrent().getCurrent_t_money();//标题下面的累计中的 累计投资额
		String current_income_total = mLHQ.getContent().getCurrent().getCurrent_income_total();//标题下面的累计中的 累计收益额
		String pro_name = mLHQ.getContent().getCurrent().getPro_name();
		
		mTvTitleName.setText(pro_name);
		mTvTouZiRen.setText(total_persons + " 人");
		// Money amounts go through formatTwoDecimals; the investor count is shown as received.
		mTvTouZiE.setText(MoneyFormatUtils.formatTwoDecimals(current_t_money) + " 元");
		mTvLeiJiShouYi.setText(MoneyFormatUtils.formatTwoDecimals(current_income_total) + " 元");
	}

	/**
	 * 组件的初始化处理
	 */
	private void init() {
		// The page is built from three included layouts, and most child views are looked up inside
		// the include that holds them.
		View titleView = findViewById(R.id.include_pro_lhq_detail_title);//懒活期详情页面的标题布局
		View centerView = findViewById(R.id.include_pro_lhq_detail_tail);//懒活期详情页面的主体布局
		View bottomView = findViewById(R.id.include_pro_lhq_detail_bottom);//懒活期详情页面的底部布局
		
		mTvTitleName = (TextView) titleView.findViewById(R.id.tv_pro_title_name);//标题文字说明
		mIvTitleBack = (ImageView) titleView.findViewById(R.id.iv_pro_title_back);//返回
		mIvTitleProblem = (ImageView) titleView.findViewById(R.id.iv_pro_title_wenhao);//问号
		
		mTvProIntroduce = (TextView) centerView.findViewById(R.id.tv_pro_lhq_introduce);//产品说明
		mProIntroduceLine = centerView.findViewById(R.id.view_pro_lhq_introduce_line);//产品说明底部的线
		mTvZichanJieGou = (TextView) centerView.findViewById(R.id.tv_pro_lhq_structure);//资产结构
		mZichanJieGouLine = centerView.findViewById(R.id.view_pro_lhq_structure_line);//资产结构底部的线
		
		mFlTouZiRen = (FrameLayout) centerView.findViewById(R.id.fl_pro_lhq_detail_leijitouziren);//累计投资人
		mFlTouZiE = (FrameLayout) centerView.findViewById(R.id.fl_pro_lhq_detail_leijitouzie);//累计投资额
		mFlLeiJiShouYi = (FrameLayout) centerView.findViewById(R.id.fl_pro_lhq_detail_leijishouyi);//累计收益额
		
		mTvTouZiRen = (TextView) centerView.findViewById(R.id.tv_pro_lhq_detail_leijitouziren);//累计投资人的数量
		mTvTouZiE = (TextView) centerView.findViewById(R.id.tv_pro_lhq_detail_leijitouzie);//累计投资额的数量
		mTvLeiJiShouYi = (TextView) centerView.findViewById(R.id.tv_pro_lhq_detail_leijishouyi);//累计收益额的数量
		
		mProduceInfoContainer = (LinearLayout) centerView.findViewById(R.id.ll_pro_lhq_detail_produce_info_container);//产品信息详情容器
		
		mPcv = (PieChartView) centerView.findViewById(R.id.pcv_lhq_detail);//资产结构饼状图
		// Looked up from the activity root rather than from centerView.
		mCv = (ChartView) findViewById(R.id.cv_lhq_detail);//历史收益走势
		
		mLlChanPinShuoMing = (LinearLayout) centerView.findViewById(R.id.ll_pro_lhq_detail_chanpingshuoming);//产品说明
		mLlZiChanJieGou = (LinearLayout) centerView.findViewById(R.id.ll_pro_lhq_detail_zicanjiegou);//资产结构
		
		mBtnBuy = (Button) bottomView.findViewById(R.id.btn_pro_buy);//立即购买
		mBtnRedeem = (Button) bottomView.findViewById(R.id.btn_pro_redeem);//立即赎回
		
		mPullScrollView = (PullScrollView) findViewById(R.id.pullScroll_pro_lhq_detail);
		mLoadView = (LoadView) findViewById(R.id.loadview_pro_lhq_detail);
		
		// The load view takes clicks so that a failed load can be retried by tapping it.
		mLoadView.setOnClickListener(this);
		mIvTitleBack.setOnClickListener(this);
		mIvTitleProblem.setOnClickListener(this);
		mTvProIntroduce.setOnClickListener(this);
		mTvZichanJieGou.setOnClickListener(this);
		mFlTouZiRen.setOnClickListener(this);
		mFlTouZiE.setOnClickListener(this);
		mFlLeiJiShouYi.setOnClickListener(this);
		mBtnBuy.setOnClickListener(this);
		mBtnRedeem.setOnClickListener(this);
		mPullScrollView.setOnPullDownListener(this);
		mPullScrollView.setOnPullUpListener(this);
		
		// Both pull gestures are switched off, so the empty pull callbacks at the end are not
		// expected to do anything.
		mPullScrollView.setNotCanDown(true);//不能向下拉刷新
		mPullScrollView.setNotCanUp(true);//不能向上拉加载
	}

	@Override
	public void onClick(View v) {
		// Only the buy and redeem branches set this; a non-null intent is started once after the
		// switch.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.iv_pro_title_back://返回
			finish();
			break;
		case R.id.loadview_pro_lhq_detail://重新加载
			// A retry reruns the whole chain from the description request, not only the request
			// that failed.
			showProduceInfo();
			break;
		case R.id.btn_pro_buy://立即购买
			intent = new Intent(this, LHQBuyActivity.class);
			break;
		case R.id.btn_pro_redeem://立即赎回
			// Users who fail the real-name check get the bank-card dialog instead of the redeem
			// screen.
			if (UserInfoStore.isRealName(LHQDetailActivity.this)) {
				intent = new Intent(this, LHQRedeemActivity.class);
			} else {
				hintBindBankCard();//提示绑定银行卡
			}
			break;
		case R.id.iv_pro_title_wenhao://问题与活动区
			// Started directly, carrying the product type under "pro_type".
			Intent problemIntent = new Intent(this, ComProblemActivity.class);
			problemIntent.putExtra("pro_type", "懒活期");
			startActivity(problemIntent);
			break;
		case R.id.tv_pro_lhq_introduce://点击产品说明
			// The two tab cases mirror each other: each shows its own panel, hides the other, and
			// swaps the orange highlight and the grey text colour between the two titles and their
			// underlines.
			mLlChanPinShuoMing.setVisibility(View.VISIBLE);
			mLlZiChanJieGou.setVisibility(View.GONE);
			mTvProIntroduce.setTextColor(Color.parseColor("#f97450"));
			mProIntroduceLine.setBackgroundColor(Color.parseColor("#f97450"));

			mTvZichanJieGou.setTextColor(Color.parseColor("#727272"));
			mZichanJieGouLine.setBackgroundColor(Color.parseColor("#f1f1f1"));
			break;
		case R.id.tv_pro_lhq_structure://点击资产结构
			mLlChanPinShuoMing.setVisibility(View.GONE);
			mLlZiChanJieGou.setVisibility(View.VISIBLE);
			mTvProIntroduce.setTextColor(Color.parseColor("#727272"));
			mProIntroduceLine.setBackgroundColor(Color.parseColor("#f1f1f1"));

			mTvZichanJieGou.setTextColor(Color.parseColor("#f97450"));
			mZichanJieGouLine.setBackgroundColor(Color.parseColor("#f97450"));
			break;
		default:
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}
	
	/**
	 * 提示绑定银行卡
	 */
	private void hintBindBankCard() {
		// A two-button dialog: confirm opens BankAuthActivity and closes the dialog, and cancel
		// only closes it.
		MyDialog.Builder builder = new MyDialog.Builder(LHQDetailActivity.this);
		builder.setMessage("您好，您还没有绑定银行卡，为方便您的充值和提现等操作，建议您先去绑定银行卡哦！");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startActivity(new Intent(LHQDetailActivity.this, BankAuthActivity.class));
				dialog.dismiss();
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}


	/**
	 * Left empty because init disables pull-down and pull-up.
	 */
	@Override
	public void onReleasePullDown(int scrollY) {
		
	}

	@Override
	public void onReleasePullUp(int scrollY) {
	}

}
