/*
 * Hosts one of two award lists in a fragment container and lets the user switch between them
 * through a dropdown popup under the title. The selection is a pair of indices: parent 0 with
 * child -1 for the first list, and parent 1 with child 0, 1 or 2 for the ticket list and its
 * sub-filters. showPopWin highlights the applied pair, and row clicks change only the pending
 * pair. The okay button copies the pending pair into the applied pair, then calls changeTitle and
 * switchFragment. However the popup closes, popDismissListener runs and restores the title arrow
 * and hides the dim background.
 */
package com.bralalio.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralalio.R;
import com.bralalio.base.BaseFragmentActivity;
import com.bralalio.fragment.MyTicketFragment;
import com.bralalio.fragment.PrivilegePrincipalFragment;
import com.bralalio.util.ViewInflater;

public class MyAwardsActivity extends BaseFragmentActivity implements OnClickListener {

	private ImageView mIvBack;
	private TextView mTvTitleName;
	private ImageView mIvTitleIcon;
	private ImageView mIvTitleWenhao;
	private LinearLayout mLlTitleName;
	private FragmentManager manager;
	/**
	 * The applied selection is the pair last confirmed with okay. It decides which rows start
	 * highlighted, and it starts at the first list (0, -1) to match the fragment that init shows.
	 */
	private int previousParentIndex = 0;
	private int previousChildIndex = -1;
	/**
	 * The pending selection is changed by row clicks inside an open popup. It takes effect only if
	 * okay copies it into the applied pair, and showPopWin resets it on every opening.
	 */
	private int currentParentIndex = 0;
	private int currentChildIndex = -1;
	private View popBackground; // pop弹出的时候后面的背景

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_awards);
		init();
	}

	/**
	 * The fragment manager must be set before switchFragment runs, because switchFragment uses it
	 * to begin its transaction.
	 */
	private void init() {
		mIvBack = (ImageView) findViewById(R.id.iv_my_awards_title_back);
		mTvTitleName = (TextView) findViewById(R.id.tv_my_awards_title_name);
		mIvTitleIcon = (ImageView) findViewById(R.id.iv_my_awards_title_icon);
		mIvTitleWenhao = (ImageView) findViewById(R.id.iv_my_awards_title_wenhao);
		mLlTitleName = (LinearLayout) findViewById(R.id.ll_my_awards_title_name);
		popBackground = findViewById(R.id.view_my_awards_container_bg);

		mIvBack.setOnClickListener(this);
		mLlTitleName.setOnClickListener(this);
		mIvTitleWenhao.setOnClickListener(this);

		manager = getSupportFragmentManager();
		switchFragment(0, -1); // 默认显示 我的特权本金
	}

	@Override
	public void onClick(View v) {
		// The question icon that opens the help screen is visible only while the first list is
		// shown, because switchFragment toggles it.
		switch (v.getId()) {
		case R.id.iv_my_awards_title_back:
			finish();
			break;
		case R.id.ll_my_awards_title_name:
			showPopWin();
			break;
		case R.id.iv_my_awards_title_wenhao:
			startActivity(new Intent(this, SmoneyHelpActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the selection popup under the title. The dimmed background and up arrow set here are
	 * undone only by popDismissListener, which runs however the popup closes.
	 */
	private void showPopWin() {
		popBackground.setVisibility(View.VISIBLE);
		mIvTitleIcon.setBackgroundResource(R.drawable.icon_record_up);

		View contentView = ViewInflater.inflate(this,
				R.layout.view_my_awards_popwin);
		// The popup is focusable and accepts outside touches, so a tap outside closes it and
		// triggers the dismiss listener without applying any pending pick.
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
				.findViewById(R.id.rl_my_awards_pop_tequanbenjin);
		RelativeLayout rl2 = (RelativeLayout) contentView
				.findViewById(R.id.rl_my_awards_pop_wodequan);
		RelativeLayout rl3 = (RelativeLayout) contentView
				.findViewById(R.id.rl_my_awards_pop_benjinquan);
		RelativeLayout rl4 = (RelativeLayout) contentView
				.findViewById(R.id.rl_my_awards_pop_putongquan);
		RelativeLayout rl5 = (RelativeLayout) contentView
				.findViewById(R.id.rl_my_awards_pop_jiaxiquan);

		final TextView tv1 = (TextView) contentView
				.findViewById(R.id.tv_my_awards_pop_tequanbenjin);
		final TextView tv2 = (TextView) contentView
				.findViewById(R.id.tv_my_awards_pop_wodequan);
		final TextView tv3 = (TextView) contentView
				.findViewById(R.id.tv_my_awards_pop_benjinquan);
		final TextView tv4 = (TextView) contentView
				.findViewById(R.id.tv_my_awards_pop_putongquan);
		final TextView tv5 = (TextView) contentView
				.findViewById(R.id.tv_my_awards_pop_jiaxiquan);

		final ImageView iv1 = (ImageView) contentView
				.findViewById(R.id.iv_my_awards_pop_tequanbenjin);
		final ImageView iv2 = (ImageView) contentView
				.findViewById(R.id.iv_my_awards_pop_wodequan);
		final ImageView iv3 = (ImageView) contentView
				.findViewById(R.id.iv_my_awards_pop_benjinquan);
		final ImageView iv4 = (ImageView) contentView
				.findViewById(R.id.iv_my_awards_pop_putongquan);
		final ImageView iv5 = (ImageView) contentView
				.findViewById(R.id.iv_my_awards_pop_jiaxiquan);

		Button btn = (Button) contentView.findViewById(R.id.btn_my_awards_pop_okay);

		// Every row is first reset to the plain color with its check icon hidden, and then only
		// the applied selection is highlighted below.
		tv1.setTextColor(Color.parseColor("#666666"));
		iv1.setVisibility(View.GONE);

		tv2.setTextColor(Color.parseColor("#666666"));
		iv2.setVisibility(View.GONE);
		tv3.setTextColor(Color.parseColor("#666666"));
		iv3.setVisibility(View.GONE);
		tv4.setTextColor(Color.parseColor("#666666"));
		iv4.setVisibility(View.GONE);
		tv5.setTextColor(Color.parseColor("#666666"));
		iv5.setVisibility(View.GONE);

		// Parent 0 with child -1 highlights the first row alone. Otherwise the second row is
		// highlighted together with one sub-row. For example, the pair (1, 1) highlights rows 2
		// and 4, and any child other than 0 or 1 falls through to row 5.
		if (previousParentIndex == 0 && previousChildIndex == -1) {
			tv1.setTextColor(Color.parseColor("#f67350"));
			iv1.setVisibility(View.VISIBLE);
		} else {
			tv2.setTextColor(Color.parseColor("#f67350"));
			iv2.setVisibility(View.VISIBLE);
			if (previousChildIndex == 0) {
				tv3.setTextColor(Color.parseColor("#f67350"));
				iv3.setVisibility(View.VISIBLE);
			} else if (previousChildIndex == 1) {
				tv4.setTextColor(Color.parseColor("#f67350"));
				iv4.setVisibility(View.VISIBLE);
			} else {
				tv5.setTextColor(Color.parseColor("#f67350"));
				iv5.setVisibility(View.VISIBLE);
			}
		}
		// A pick not applied with okay is dropped, so okay alone keeps the highlighted selection.
		currentParentIndex = previousParentIndex;
		currentChildIndex = previousChildIndex;
		// The first row clears every other row, since the first list has no sub-filters.
		rl1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tv1.setTextColor(Color.parseColor("#f67350"));
				iv1.setVisibility(View.VISIBLE);
				tv2.setTextColor(Color.parseColor("#666666"));
				iv2.setVisibility(View.GONE);
				tv3.setTextColor(Color.parseColor("#666666"));
				iv3.setVisibility(View.GONE);
				tv4.setTextColor(Color.parseColor("#666666"));
				iv4.setVisibility(View.GONE);
				tv5.setTextColor(Color.parseColor("#666666"));
				iv5.setVisibility(View.GONE);
				// 点击我的特权本金的时候记录下当前子类型
				currentParentIndex = 0;
				currentChildIndex = -1;
			}
		});
		// The second row acts exactly like the third: it selects the ticket list with child 0 and
		// gives the same pair and highlighting as picking the first sub-filter directly.
		rl2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				tv1.setTextColor(Color.parseColor("#666666"));
				iv1.setVisibility(View.GONE);
				tv2.setTextColor(Color.parseColor("#f67350"));
				iv2.setVisibility(View.VISIBLE);
				tv3.setTextColor(Color.parseColor("#f67350"));
				iv3.setVisibility(View.VISIBLE);
				tv4.setTextColor(Color.parseColor("#666666"));
				iv4.setVisibility(View.GONE);
				tv5.setTextColor(Color.parseColor("#666666"));
				iv5.setVisibility(View.GONE);
				// 点击我的券的时候记录下当前子类型
				currentParentIndex = 1;
				currentChildIndex = 0;
			}
		});
		rl3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				tv1.setTextColor(Color.parseColor("#666666"));
				iv1.setVisibility(View.GONE);
				tv2.setTextColor(Color.parseColor("#f67350"));
				iv2.setVisibility(View.VISIBLE);
				tv3.setTextColor(Color.parseColor("#f67350"));
				iv3.setVisibility(View.VISIBLE);
				tv4.setTextColor(Color.parseColor("#666666"));
				iv4.setVisibility(View.GONE);
				tv5.setTextColor(Color.parseColor("#666666"));
				iv5.setVisibility(View.GONE);
				// 点击我的券的时候记录下当前子类型
				currentParentIndex = 1;
				currentChildIndex = 0;
			}
		});
		// Rows 4 and 5 keep row 2 highlighted as their parent and set child 1 and child 2
		// respectively.
		rl4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				tv1.setTextColor(Color.parseColor("#666666"));
				iv1.setVisibility(View.GONE);
				tv2.setTextColor(Color.parseColor("#f67350"));
				iv2.setVisibility(View.VISIBLE);
				tv3.setTextColor(Color.parseColor("#666666"));
				iv3.setVisibility(View.GONE);
				tv4.setTextColor(Color.parseColor("#f67350"));
				iv4.setVisibility(View.VISIBLE);
				tv5.setTextColor(Color.parseColor("#666666"));
				iv5.setVisibility(View.GONE);
				// 点击我的券的时候记录下当前子类型
				currentParentIndex = 1;
				currentChildIndex = 1;
			}
		});
		rl5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				tv1.setTextColor(Color.parseColor("#666666"));
				iv1.setVisibility(View.GONE);
				tv2.setTextColor(Color.parseColor("#f67350"));
				iv2.setVisibility(View.VISIBLE);
				tv3.setTextColor(Color.parseColor("#666666"));
				iv3.setVisibility(View.GONE);
				tv4.setTextColor(Color.parseColor("#666666"));
				iv4.setVisibility(View.GONE);
				tv5.setTextColor(Color.parseColor("#f67350"));
				iv5.setVisibility(View.VISIBLE);
				// 点击我的券的时候记录下当前子类型
				currentParentIndex = 1;
				currentChildIndex = 2;
			}
		});
		
		// Okay commits the pending pair before using it, so the title, the fragment and the next
		// popup's starting highlight all agree. Dismissing afterwards runs popDismissListener.
		btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				previousParentIndex = currentParentIndex;
				previousChildIndex = currentChildIndex;
				changeTitle(previousParentIndex, previousChildIndex);
				switchFragment(previousParentIndex, previousChildIndex);
				popWin.dismiss();
			}
		});
	}

	/**
	 * One listener is shared by every popup that showPopWin creates, and it undoes the dim
	 * background and the up arrow whatever closed the popup.
	 */
	OnDismissListener popDismissListener = new OnDismissListener() {
		@Override
		public void onDismiss() {
			popBackground.setVisibility(View.GONE);
			mIvTitleIcon.setBackgroundResource(R.drawable.icon_record_down);
		}
	};

	/**
	 * Only parentIndex decides the text: 0 gives the first title and any other value gives the
	 * second, so choosing a sub-filter never changes the title.
	 */
	private void changeTitle(int parentIndex, int childIndex) {
		if (parentIndex == 0) {
			mTvTitleName.setText("我的特权本金");
		} else {
			mTvTitleName.setText("我的券");
		}
	}

	/**
	 * Each call replaces whatever fragment is in the container with a new instance. Parent 0 shows
	 * PrivilegePrincipalFragment and the question icon. Any other parent shows MyTicketFragment,
	 * which gets childIndex in its arguments under the key "childIndex", and hides the icon. For
	 * example, okay after picking row 5 commits (1, 2), so the ticket fragment receives childIndex
	 * 2.
	 */
	private void switchFragment(int parentIndex, int childIndex) {
		PrivilegePrincipalFragment principalFragment = new PrivilegePrincipalFragment();
		MyTicketFragment ticketFragment = new MyTicketFragment();

		FragmentTransaction transaction = manager.beginTransaction();
		if (parentIndex == 0) {
			transaction.replace(R.id.ll_my_awards_container, principalFragment);
			mIvTitleWenhao.setVisibility(View.VISIBLE);
		} else {
			Bundle bundle = new Bundle();
			bundle.putInt("childIndex", childIndex);
			ticketFragment.setArguments(bundle);
			mIvTitleWenhao.setVisibility(View.GONE);
			transaction.replace(R.id.ll_my_awards_container, ticketFragment);
		}
		// commit schedules the replace to run on the main thread later rather than running it at
		// once.
		transaction.commit();
	}

	/**
	 * The body is empty, so this activity adds nothing to outState.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 不保存实例状态
	}
}
