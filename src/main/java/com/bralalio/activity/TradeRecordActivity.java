/*
 * Shows the user's trade records in one fragment container and lets the user pick a category and
 * sub-category from a drop-down popup. The "trade" intent extra picks the starting pair, and
 * show() swaps in either CashRecordFragment or TradeRecordFragment for it.
 * parentPosition/childPosition hold the applied choice, while currParentPosition/currChildPosition
 * hold the pending choice made inside the popup. On dismiss, the pending pair is copied over only
 * if isClick was set by the confirm button. The popup's view arrays are rebuilt every time it
 * opens, so they are only valid after showPopupWindow has run.
 */
package com.bralalio.activity;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bralalio.R;
import com.bralalio.base.BaseFragmentActivity;
import com.bralalio.fragment.CashRecordFragment;
import com.bralalio.fragment.TradeRecordFragment;

public class TradeRecordActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	
	/**
	 * Bundle keys under which show() passes the 1-based selection to TradeRecordFragment, as
	 * strings.
	 */
	public static final String PARENT_POSITION = "parentPosition";	
	public static final String	CHILD_POSITION = "childPosition";


	private View mBack;
	private TextView mTitleName;
	private View mNameIcon;
	/**
	 * Overlay shown while the popup is open and hidden again by the dismiss listener.
	 */
	private View background;

	private PopupWindow mPopupWindow;
	
	private Button mButton;
	
	private TextView[] mName;
	private View[] mTag;
	private LinearLayout[] mPopupContainer;
	private int parentPosition;
	private int currParentPosition;
	
	private TextView[] mChildName;
	private View[] mChildTag;
	private LinearLayout[] mChildPopupContainer;
	private int childPosition;
	private int currChildPosition;
	/**
	 * True only when the popup was closed through the confirm button, so a dismiss by touching
	 * outside keeps the old selection.
	 */
	private boolean isClick;
	private String tradeType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trade_record);
		init();
		surePosition();
		show();
	}

	// 根据类别确定fragment一级、二级关联ID
	private void surePosition() {
		if (!TextUtils.isEmpty(tradeType)) {
			if (tradeType.equals("充值记录")) {
				parentPosition = 0;
				currParentPosition = 0;
				childPosition = 0;
				currChildPosition = 0;
			}
			if (tradeType.equals("提现记录")) {
				parentPosition = 0;
				currParentPosition = 0;
				childPosition = 1;
				currChildPosition = 1;
				mTitleName.setText("账户余额提现记录");
			}
			if (tradeType.equals("懒活期购买")) {
				parentPosition = 1;
				currParentPosition = 1;
				childPosition = 0;
				currChildPosition = 0;
				mTitleName.setText("懒活期购买");
			}
		}

	}

	/**
	 * A fresh fragment is created on every call and replaces whatever is in the container. The
	 * pair (0,1) gets CashRecordFragment with no arguments. Any other pair goes to
	 * TradeRecordFragment shifted to 1-based, for example parent 1 and child 2 become "2" and "3".
	 */
	private void show() {
		Fragment fragment = new TradeRecordFragment();
		Fragment cashFragment = new CashRecordFragment();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Bundle data = new Bundle();
		data.putString(PARENT_POSITION, "" + (parentPosition+1));
		data.putString(CHILD_POSITION, "" + (childPosition+1));
		if (parentPosition == 0 && childPosition == 1) {
			ft.replace(R.id.ll_cash_container, cashFragment);
		} else {			
			fragment.setArguments(data);
			ft.replace(R.id.ll_cash_container, fragment);
		}
		ft.commit();
	}

	private void init() {
		mBack = findViewById(R.id.view_cash_record_back);
		mTitleName = (TextView) findViewById(R.id.tv_cash_record_title_name);
		mNameIcon = findViewById(R.id.view_cash_record_title_name_icon);
		mBack.setOnClickListener(this);
		mTitleName.setOnClickListener(this);
		tradeType = getIntent().getStringExtra("trade");

		background = findViewById(R.id.view_cash_container_bg);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_cash_record_back:
			finish();
			break;
		case R.id.tv_cash_record_title_name:
			// Flips the arrow icon up while the popup is open; the dismiss listener flips it back
			// down.
			mNameIcon.setBackgroundResource(R.drawable.icon_record_up);
			showPopupWindow(v);
			break;
		case R.id.btn_trade_record_sure:
			// dismiss() fires the dismiss listener, which commits the pending positions because
			// isClick is set. Only the second showTitle() and show() therefore see the new
			// selection.
			isClick = true;
			showTitle();
			mNameIcon.setBackgroundResource(R.drawable.icon_record_down);
			mPopupWindow.dismiss();
			showTitle();
			show();
			break;
		}
	}

	@SuppressLint("InflateParams")
	private void showPopupWindow(View v) {

		View popupView = LayoutInflater.from(this).inflate(
				R.layout.view_trade_record_popu, null, false);

		initPopupWindow(popupView);

		setPopupWindow(v, popupView);

		isClick = false;
		currParentPosition = parentPosition;
		currChildPosition = childPosition;
		sureParentSelect();

	}

	private void sureParentSelect() {
		int length = mPopupContainer.length;
		for (int i = 0; i < length; i++) {
			parentListener(i);
		}
	}

	private void parentListener(final int i) {
		// Choosing a category relabels the child rows, highlights this category and resets the
		// pending child to the first row.
		mPopupContainer[i].setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showChild(i);
				showParentTag(i);
				currParentPosition = i;
				currChildPosition = 0;
				showChildTag(0);
				sureChildSelect();
			}
		});
	}

	// 显示一级选中状态
	private void showParentTag(int i) {
		// All four child markers are hidden here, so callers re-mark a child afterwards with
		// showChildTag.
		int length = mTag.length;
		for (int j = 0; j < length; j++) {
			if (i == j) {
				mTag[j].setVisibility(View.VISIBLE);
				mName[j].setTextColor(Color.parseColor("#f8714e"));
			} else {
				mTag[j].setVisibility(View.INVISIBLE);
				mName[j].setTextColor(Color.parseColor("#626262"));
			}
			// 当显示一级选中状态时，重置二级选中状态
			mChildTag[j].setVisibility(View.INVISIBLE);
		}
	}

	// 二级状态选中
	private void sureChildSelect() {
		int length = mChildPopupContainer.length;
		for (int i = 0; i < length; i++) {
			childListener(i);
		}
	}

	private void childListener(final int i) {
		// A child tap only changes the pending child; nothing is applied until confirm.
		mChildPopupContainer[i].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				currChildPosition = i;
				showChildTag(i);
			}
		});
	}

	// 二级状态选中
	private void showChildTag(int i) {
		int length = mChildTag.length;
		for (int j = 0; j < length; j++) {
			if (j == i) {
				mChildTag[j].setVisibility(View.VISIBLE);
				mChildName[j].setTextColor(Color.parseColor("#f8714e"));
			} else {
				mChildTag[j].setVisibility(View.INVISIBLE);
				mChildName[j].setTextColor(Color.parseColor("#626262"));
			}
		}

	}

	private void showTitle() {
		// Builds category text plus sub-category text plus "记录" from the popup labels, with fixed
		// titles overriding four pairs. It needs the arrays from an opened popup and runs on the
		// applied positions.
		String name = ""+mName[parentPosition].getText()+mChildName[childPosition].getText()+"记录";
		if (parentPosition == 0 && childPosition == 3) {
			name = "账户余额生息记录";
		}
		if (parentPosition == 1 && childPosition == 2) {
			name = "懒活期收益记录";
		}
		if (parentPosition == 2 && childPosition == 2) {
			name = "懒定制收益记录";
		}
		if (parentPosition == 1 && childPosition == 3) {
			name = "懒活期撤单";
		}
		mTitleName.setText(name);
	}

	// 一级、二级显示决定
	private void showChild(int i) {
		// Sets the four child labels for a category and hides the unused rows. Category 2 shows
		// three rows and category 3 shows two, and labels of hidden rows are left as they were.
		switch (i) {
		case 0:
			mChildName[0].setText("充值");
			mChildName[1].setText("提现");
			mChildName[2].setText("奖励");
			mChildName[3].setText("余额生息");
			mChildPopupContainer[2].setVisibility(View.VISIBLE);
			mChildPopupContainer[3].setVisibility(View.VISIBLE);
			break;
		case 1:
			mChildName[0].setText("购买");
			mChildName[1].setText("赎回");
			mChildName[2].setText("懒活期收益");
			mChildName[3].setText("懒活期撤单");
			mChildPopupContainer[2].setVisibility(View.VISIBLE);
			mChildPopupContainer[3].setVisibility(View.VISIBLE);
			break;
		case 2:
			mChildName[0].setText("购买");
			mChildName[1].setText("提前赎回");
			mChildName[2].setText("懒定制收益");
			mChildPopupContainer[2].setVisibility(View.VISIBLE);
			mChildPopupContainer[3].setVisibility(View.INVISIBLE);
			break;
		case 3:
			mChildName[0].setText("购买");
			mChildName[1].setText("回款");
			mChildPopupContainer[2].setVisibility(View.INVISIBLE);
			mChildPopupContainer[3].setVisibility(View.INVISIBLE);
			break;
		}
		sureChildSelect();
	}

	private void setPopupWindow(View v, View popupView) {
		// The popup is full width, focusable and closes on outside touches, which is what makes a
		// dismiss without confirm possible.
		mPopupWindow = new PopupWindow(popupView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setAnimationStyle(R.style.PopwinDownFromTop);

		mPopupWindow.showAsDropDown(v);
		mPopupWindow.update();

		// Restores the popup's visual state from the applied pair before the user changes
		// anything.
		sureParentSelect();
		showParentTag(parentPosition);
		showChild(parentPosition);
		sureChildSelect();
		showChildTag(childPosition);
		dismissListener();
		background.setVisibility(View.VISIBLE);
	}

	// 当pop消失的时候，设置当前选中状态
	private void dismissListener() {
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				background.setVisibility(View.GONE);
				mNameIcon.setBackgroundResource(R.drawable.icon_record_down);
				// On a cancel dismiss the pending values are simply overwritten the next time the
				// popup opens.
				if (isClick) {
					parentPosition = currParentPosition;
					childPosition = currChildPosition;
				}
				
			}
		});
	}

	// pop初始化
	private void initPopupWindow(View popupView) {
		// The arrays have length 4 because the popup layout must define ids with suffixes 0 to 3.
		mName = new TextView[4];
		mTag = new View[4];
		mPopupContainer = new LinearLayout[4];
		mChildName = new TextView[4];
		mChildTag = new View[4];
		mChildPopupContainer = new LinearLayout[4];

		mButton = (Button) popupView.findViewById(R.id.btn_trade_record_sure);
		mButton.setOnClickListener(this);

		int length = mName.length;
		Resources resource = getResources();
		for (int i = 0; i < length; i++) {
			// getIdentifier returns 0 for a name that is missing, so every suffixed id must exist
			// in view_trade_record_popu.
			mName[i] = (TextView) popupView.findViewById(resource
					.getIdentifier("tv_trade_name_" + i, "id",
							getPackageName()));
			mTag[i] = popupView.findViewById(resource.getIdentifier(
					"tv_trade_tag_" + i, "id", getPackageName()));
			mPopupContainer[i] = (LinearLayout) popupView
					.findViewById(resource.getIdentifier(
							"tv_trade_container_" + i, "id", getPackageName()));
			mChildName[i] = (TextView) popupView.findViewById(resource
					.getIdentifier("tv_trade_child_name_" + i, "id",
							getPackageName()));
			mChildTag[i] = popupView.findViewById(resource.getIdentifier(
					"tv_trade_child_tag_" + i, "id", getPackageName()));
			mChildPopupContainer[i] = (LinearLayout) popupView
					.findViewById(resource.getIdentifier(
							"tv_trade_child_container_" + i, "id",
							getPackageName()));

		}
	}

}
