/*
 * Loads the user's bonus records page by page through a signed server request and shows them in a
 * list, filtered by a type chosen in a dropdown popup. Each request sends the user id, the page
 * number and the type code. A successful response is parsed and appended to melonList, while a
 * failure switches the load view to its failure state, where a tap retries. Stopping at the bottom
 * of the list asks for the next page. The popup's okay button clears the list and starts again
 * from page 1 with the new type.
 */
package com.bralalio.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralalio.R;
import com.bralalio.adapter.MyBonusAdapter;
import com.bralalio.base.BaseActivity;
import com.bralalio.bean.MyBonus.Content.Melon;
import com.bralalio.custom.LoadView;
import com.bralalio.http.SignedRequest;
import com.bralalio.http.SignedRequest.ResultCallback;
import com.bralalio.http.UserInfoStore;
import com.bralalio.json.BeanParser;
import com.bralalio.util.AppLog;
import com.bralalio.util.ToastUtil;
import com.bralalio.util.ViewInflater;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shows a paged list of bonus records filtered by type. Records accumulate in melonList, which the
 * adapter displays directly, so the list must be changed in place and followed by
 * notifyDataSetChanged.
 */
public class MyBonusActivity extends BaseActivity implements OnClickListener, OnScrollListener{
	
	/**
	 * The three filter codes are sent as the "have" parameter, and the popup maps its three rows
	 * to them in order.
	 */
	private static String BONUS_TYPE_ALL = "1";
	private static String BONUS_TYPE_YISHOU = "2";
	private static String BONUS_TYPE_DAISHOU = "3";
	private String currentType = BONUS_TYPE_ALL;
	/**
	 * previousType is the filter last applied with the okay button and decides which popup row
	 * starts highlighted. It is the one retries and further pages use. currentType is the row picked
	 * in the popup, which okay applies.
	 */
	private String previousType = BONUS_TYPE_ALL;
	/**
	 * Pages count from 1. The okay button resets the count to 1.
	 */
	private int page = 1;
	/**
	 * This flag lets the end-of-data toast show only once per filter. The first empty page that
	 * arrives after records exist shows the toast and clears the flag, and okay sets it again.
	 */
	private boolean isToast = true;

	private LinearLayout mLlNoRecord;
	private LoadView mLvLoad;
	private ImageView mIvBack;
	private TextView mTvTitleName;
	private ImageView mIvTitleIcon;
	private LinearLayout mLlTitleName;
	private ListView mLvBonus;

	private ArrayList<Melon> melonList;
	private MyBonusAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_bonus);
		init();
	}

	/**
	 * The load animation starts before the first request, so the load view shows progress until
	 * onSuccess or onFailure reports back. That first request uses currentType, which equals
	 * previousType at this point.
	 */
	private void init() {
		mLlNoRecord = (LinearLayout) findViewById(R.id.ll_my_bonus_no_record);
		mLvLoad = (LoadView) findViewById(R.id.lv_my_bonus_load_anim);
		mIvBack = (ImageView) findViewById(R.id.iv_my_bonus_title_back);
		mTvTitleName = (TextView) findViewById(R.id.tv_my_bonus_title_name);
		mIvTitleIcon = (ImageView) findViewById(R.id.iv_my_bonus_title_icon);
		mLvBonus = (ListView) findViewById(R.id.lv_my_bonus_hongli);
		mLlTitleName = (LinearLayout) findViewById(R.id.ll_my_bonus_title_name);
		popBackground = findViewById(R.id.view_my_bonus_hongli_bg);

		melonList = new ArrayList<Melon>();
		adapter = new MyBonusAdapter(this, melonList);
		mLvBonus.setAdapter(adapter);

		mLvLoad.setOnClickListener(this);
		mLlTitleName.setOnClickListener(this);
		mIvBack.setOnClickListener(this);
		mLvBonus.setOnScrollListener(this);

		mLvLoad.startLoadAnim();
		requestServerData(currentType,page);
	}

	private void requestServerData(String type,int currentpage) {
		String url = "https://u.example/api/apiMelon";
		HashMap<String, String> params = new HashMap<String, String>();
		String userId = UserInfoStore.getUserId(this);
		// Without a stored user id, no request is sent and the load view is left as it is.
		if (userId == null) {
			ToastUtil.show(this, "获取用户id失败");
		} else {
			params.put("m_id", userId);
			// The page number is sent as its decimal string, so page 3 becomes "3".
			params.put("page", currentpage + "");
			params.put("have", type);

			SignedRequest request = new SignedRequest();
			request.send(url, params, new ResultCallback() {
				@Override
				public void onSuccess(String resultString) {
					List<Melon> melon = BeanParser.parseMyBonus(resultString)
							.getContent().getMelon();
					mLvLoad.loadSuccess();
					// An empty page while records are already shown means no more data, and it
					// shows the toast once while isToast is set. Any other page is appended,
					// including an empty one, which adds nothing. For example, with 10 records
					// shown, an empty page 2 shows the toast and clears isToast, and a later empty
					// page 3 takes the else branch and changes nothing.
					if(melon.isEmpty() && isToast && !melonList.isEmpty()){
						ToastUtil.show(MyBonusActivity.this, "已加载完毕");
						isToast = false;
					}else {
						melonList.addAll(melon);
						adapter.notifyDataSetChanged();
					}
					// The no-record view appears only when the first page of a filter returns
					// nothing, and okay hides it again before the next filter loads.
					if(melonList.isEmpty()){
						mLlNoRecord.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onFailure(String failedReason) {
					// page is left unchanged here, so a tap on the load view retries the same page
					// with the applied filter.
					AppLog.debug("请求服务器失败：" + failedReason);
					mLvLoad.loadFailure();
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_my_bonus_title_back:
			finish();
			break;
		case R.id.ll_my_bonus_title_name:
			showPopWin();
			break;
		// Retry uses previousType rather than currentType, so a row picked in an unconfirmed popup
		// never reaches the request.
		case R.id.lv_my_bonus_load_anim:
			mLvLoad.startLoadAnim();
			requestServerData(previousType,page);
			break;
		default:
			break;
		}
	}

	private View popBackground;

	/**
	 * Opens the filter popup. The dim background and up arrow set here are undone by
	 * popDismissListener however the popup closes.
	 */
	private void showPopWin() {
		popBackground.setVisibility(View.VISIBLE);
		mIvTitleIcon.setBackgroundResource(R.drawable.icon_record_up);

		View contentView = ViewInflater.inflate(this,
				R.layout.view_my_bonus_popwin);
		final PopupWindow popWin = new PopupWindow(contentView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popWin.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popWin.setOutsideTouchable(true);
		popWin.setAnimationStyle(R.style.PopwinDownFromTop);
		popWin.setFocusable(true);
		popWin.showAsDropDown(mTvTitleName);
		popWin.update();
		popWin.setOnDismissListener(popDismissListener);

		RelativeLayout rl1 = (RelativeLayout) contentView
				.findViewById(R.id.rl_my_bonus_pop_all);
		RelativeLayout rl2 = (RelativeLayout) contentView
				.findViewById(R.id.rl_my_bonus_pop_yishouhongli);
		RelativeLayout rl3 = (RelativeLayout) contentView
				.findViewById(R.id.rl_my_bonus_pop_daishouhongli);

		final TextView tv1 = (TextView) contentView
				.findViewById(R.id.tv_my_bonus_pop_all);
		final TextView tv2 = (TextView) contentView
				.findViewById(R.id.tv_my_bonus_pop_yishouhongli);
		final TextView tv3 = (TextView) contentView
				.findViewById(R.id.tv_my_bonus_pop_daishouhongli);

		final ImageView iv1 = (ImageView) contentView
				.findViewById(R.id.iv_my_bonus_pop_all);
		final ImageView iv2 = (ImageView) contentView
				.findViewById(R.id.iv_my_bonus_pop_yishouhongli);
		final ImageView iv3 = (ImageView) contentView
				.findViewById(R.id.iv_my_bonus_pop_daishouhongli);

		Button btn = (Button) contentView.findViewById(R.id.btn_my_bonus_pop_okay);
		// All three rows are reset to the plain color with hidden check icons before the applied
		// type is highlighted.
		tv1.setTextColor(Color.parseColor("#666666"));
		iv1.setVisibility(View.GONE);
		tv2.setTextColor(Color.parseColor("#666666"));
		iv2.setVisibility(View.GONE);
		tv3.setTextColor(Color.parseColor("#666666"));
		iv3.setVisibility(View.GONE);
		// 一开始默认选择上次点击的内容
		if(previousType.equals(BONUS_TYPE_ALL)){
			tv1.setTextColor(Color.parseColor("#f67350"));
			iv1.setVisibility(View.VISIBLE);
		}else if(previousType.equals(BONUS_TYPE_YISHOU)){
			tv2.setTextColor(Color.parseColor("#f67350"));
			iv2.setVisibility(View.VISIBLE);
		}else if(previousType.equals(BONUS_TYPE_DAISHOU)){
			tv3.setTextColor(Color.parseColor("#f67350"));
			iv3.setVisibility(View.VISIBLE);
		}
		// 没有点确定的选择不算数
		currentType = previousType;
		
			// Each row highlights itself, clears the other two and records its type code in
			// currentType, and nothing is requested until okay.
			rl1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					tv1.setTextColor(Color.parseColor("#f67350"));
					iv1.setVisibility(View.VISIBLE);
					tv2.setTextColor(Color.parseColor("#666666"));
					iv2.setVisibility(View.GONE);
					tv3.setTextColor(Color.parseColor("#666666"));
					iv3.setVisibility(View.GONE);
					currentType = BONUS_TYPE_ALL;
				}
			});
			rl2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					tv1.setTextColor(Color.parseColor("#666666"));
					iv1.setVisibility(View.GONE);
					tv2.setTextColor(Color.parseColor("#f67350"));
					iv2.setVisibility(View.VISIBLE);
					tv3.setTextColor(Color.parseColor("#666666"));
					iv3.setVisibility(View.GONE);
					currentType = BONUS_TYPE_YISHOU;
				}
			});
			rl3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					tv1.setTextColor(Color.parseColor("#666666"));
					iv1.setVisibility(View.GONE);
					tv2.setTextColor(Color.parseColor("#666666"));
					iv2.setVisibility(View.GONE);
					tv3.setTextColor(Color.parseColor("#f67350"));
					iv3.setVisibility(View.VISIBLE);
					currentType = BONUS_TYPE_DAISHOU;
				}
			});
		// previousType is updated, the page reset, the list emptied and the no-record view hidden
		// before the request. The new results therefore replace the old filter's records instead of
		// being appended to them.
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				isToast = true;
				previousType = currentType;
				page = 1;
				melonList.clear();
				adapter.notifyDataSetChanged();
				mLlNoRecord.setVisibility(View.GONE);
				// The animation restarts so the emptied list shows progress until the first page
				// of the new type arrives.
				mLvLoad.startLoadAnim();
				requestServerData(currentType,page);
				popWin.dismiss();
			}
		});
	}

	/**
	 * One listener is shared by every popup that showPopWin opens. It restores the down arrow and
	 * hides the dim background whatever closed the popup, including a tap outside without okay.
	 */
	OnDismissListener popDismissListener = new OnDismissListener() {
		@Override
		public void onDismiss() {
			popBackground.setVisibility(View.GONE);
			mIvTitleIcon.setBackgroundResource(R.drawable.icon_record_down);
		}
	};

	/**
	 * This runs when the list comes to rest with its last item visible. For example, with 20
	 * records the last visible position 19 equals getCount() - 1, so page goes from 1 to 2 and the
	 * next page is requested with the applied filter. Each later stop at the bottom increments
	 * page again, even after all data has loaded.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		/**
		 * 上拉加载更多会用到以下操作
		 */
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			page++;
			requestServerData(previousType,page);
		}
	}

	/**
	 * The body is empty because paging reacts only to scroll state changes, not to continuous
	 * scrolling.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}
}
