package com.bralalio.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bralalio.R;
import com.bralalio.http.SignedRequest;
import com.bralalio.http.UserInfoStore;
import com.bralalio.adapter.LDQAssetsDetailAdapter;
import com.bralalio.base.BaseActivity;
import com.bralalio.bean.LDQAssetsDetailData;
import com.bralalio.custom.LoadView;
import com.bralalio.util.ViewInflater;
import com.bralalio.util.AppLog;
import com.bralalio.util.MoneyFormatUtils;
import com.bralalio.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Paged list of the user's holdings. Each page is appended below the ones already loaded, under a
 * header showing the total.
 */
public class LDQAssetsDetailActivity extends BaseActivity implements
		OnClickListener, OnScrollListener {
	private LinearLayout mllNoRecord;
	private View mBack;
	private ListView mListView;
	private LoadView mLoadVeiw;
	private List<LDQAssetsDetailData.Content.Data> mList;
	private LDQAssetsDetailAdapter mAdapter;
	private TextView mTvPlanMoney;
	/**
	 * Server pages start at 1. The value is the last page loaded (1 until it has loaded); a stop at
	 * the bottom of the list asks for the one after it.
	 */
	private int page = 1;
	/**
	 * True while a page request is out, so a stop at the bottom asks for no second page meanwhile.
	 */
	private boolean isLoading;
	/**
	 * Makes sure the "all loaded" toast appears at most once per screen.
	 */
	private boolean isFirstHint = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ldqassets_detail);
		init();
	}

	/**
	 * 初始化界面
	 */
	private void init() {
		mList = new ArrayList<LDQAssetsDetailData.Content.Data>();
		mBack = findViewById(R.id.view_act_ldq_assets_detail_title_back);
		mListView = (ListView) findViewById(R.id.lv_act_ldq_assets_detail);
		mLoadVeiw = (LoadView) findViewById(R.id.loadView_ldq_assets_detail);
		mllNoRecord = (LinearLayout) findViewById(R.id.ll_ldq_assets_detail_no_record);

		View headerView = ViewInflater
				.inflate(this, R.layout.view_act_ldq_assets_detail_listview_header);
		mTvPlanMoney = (TextView) headerView
				.findViewById(R.id.tv_view_act_ldq_assets_detail_lsitview_header_jihuaneizongzichan);

		// Added before setAdapter, which older ListView versions require for header views.
		mListView.addHeaderView(headerView);

		mBack.setOnClickListener(this);
		mLoadVeiw.setOnClickListener(this);

		mListView.setOnScrollListener(this);

		mAdapter = new LDQAssetsDetailAdapter(mList, this);
		mListView.setAdapter(mAdapter);

		mLoadVeiw.startLoadAnim();
		// 获取数据
		getNetData(page);
	}

	/**
	 * 获取列表项数据
	 */
	private void getNetData(final int pageNum) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("m_id", UserInfoStore.getUserId(LDQAssetsDetailActivity.this));
		params.put("page", "" + pageNum);
		SignedRequest request = new SignedRequest();

		isLoading = true;
		request.send("https://api.example/api/apiRegularMineList", params, new SignedRequest.ResultCallback() {

			@Override
			public void onSuccess(String result) {
				isLoading = false;
				page = pageNum;
				// 解析数据
				LDQAssetsDetailData detailData = new Gson().fromJson(result,
						LDQAssetsDetailData.class);
				// 给外层总资产赋值
				String planMoney = detailData.getContent().getPlan_money();
				mTvPlanMoney.setText(MoneyFormatUtils
						.formatTwoDecimals(planMoney));
				// 给列表赋值
				List<LDQAssetsDetailData.Content.Data> data = detailData.getContent().getData();
				// An empty page means there is nothing more. Only the first empty page shows the
				// toast; later ones are silent.
				if (data.isEmpty() && isFirstHint == true) {
					isFirstHint = false;
					ToastUtil.show(LDQAssetsDetailActivity.this, "已加载完毕");
				}
				// Pages accumulate in mList, which is the list the adapter was built with, so
				// notifying is enough to show them.
				mList.addAll(data);
				mAdapter.notifyDataSetChanged();

				mLoadVeiw.loadSuccess();

				// Shown only when no rows have loaded at all. Nothing shown here hides it again.
				if (mList.isEmpty()) {
					mllNoRecord.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(String strMsg) {
				AppLog.debug("网络异常：" + strMsg);
				isLoading = false;
				mLoadVeiw.loadFailure();
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_act_ldq_assets_detail_title_back:
			finish();
			break;
		case R.id.loadView_ldq_assets_detail:
			// Retries the current page number rather than starting over.
			getNetData(page);
			break;

		}
	}

	// 监听滑动状态的改变
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {// 停止滑动
			// getCount includes the header row, so the last position is the last data row. Each
			// idle stop there asks for the page after the last one loaded, even after an empty page,
			// unless a request is still out; a page that failed is asked for again.
			if (view.getLastVisiblePosition() == (view.getCount() - 1) && !isLoading) {// 停留位置在最后一位，即滑动到了底部

				getNetData(this.page + 1);

			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

}
