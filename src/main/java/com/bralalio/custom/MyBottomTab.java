/*
 * Inflates a four-tab bottom bar into this FrameLayout, where each tab has a small and a big
 * variant, and keeps which one shows in step with the user's taps. Tapping a tab's small container
 * calls changeTab, which shows that tab's big variant and shows the small variant of every other
 * tab. Each tap then reports the tab index to the callback set through changeContent. Tab 2
 * changes its look only when UserInfoStore reports a logged-in user, but the callback fires in
 * every case. A callback must be set before the first tap, because the click handler calls it
 * directly.
 */
package com.bralalio.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralalio.R;
import com.bralalio.http.UserInfoStore;

/**
 * 底部bottom
 */
public class MyBottomTab extends FrameLayout {

	/**
	 * Four parallel arrays indexed by tab position 0 to 3; each id array below must list the tabs
	 * in this same order.
	 */
	private LinearLayout[] smallContainer = new LinearLayout[4];
	private LinearLayout[] bigContainer = new LinearLayout[4];
	private TextView[] smallText = new TextView[4];
	private TextView[] bigText = new TextView[4];

	private int[] smallContainerId = new int[] { R.id.ll_my_bottom_tab_licai,
			R.id.ll_my_bottom_tab_faxian, R.id.ll_my_bottom_tab_wode,
			R.id.ll_my_bottom_tab_gengduo };

	private int[] bigContainerId = new int[] { R.id.ll_my_bottom_tab_licai_big,
			R.id.ll_my_bottom_tab_faxian_big, R.id.ll_my_bottom_tab_wode_big,
			R.id.ll_my_bottom_tab_gengduo_big };

	private int[] smallTextId = new int[] { R.id.tv_my_bottom_tab_licai,
			R.id.tv_my_bottom_tab_faxian, R.id.tv_my_bottom_tab_wode,
			R.id.tv_my_bottom_tab_gengduo };

	private int[] bigTextId = new int[] { R.id.tv_my_bottom_tab_licai_big,
			R.id.tv_my_bottom_tab_faxian_big, R.id.tv_my_bottom_tab_wode_big,
			R.id.tv_my_bottom_tab_gengduo_big };

	private ChangeContentCallBack mCallBack;
	private int contentId;

	public MyBottomTab(Context context) {
		super(context);
		init(context);
	}

	public MyBottomTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyBottomTab(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_my_bottom_tab, this, true);
		// The id of a frame inside the inflated layout, handed to callers through getContentId.
		contentId = R.id.fl_my_bottom_tab_content;

		// 绑定tabview
		for (int i = 0; i < 4; i++) {
			// Inflating with attach true returns this view, so every lookup searches the inflated
			// children.
			smallContainer[i] = (LinearLayout) view
					.findViewById(smallContainerId[i]);
			bigContainer[i] = (LinearLayout) view
					.findViewById(bigContainerId[i]);
			smallText[i] = (TextView) view.findViewById(smallTextId[i]);
			bigText[i] = (TextView) view.findViewById(bigTextId[i]);
			setTabClickListener(i);
		}
		// Only tab 0's big label is colored at startup; changeTab is not called here, so container
		// visibility stays as inflated.
		bigText[0].setTextColor(Color.parseColor("#f67350"));
	}

	/**
	 * 点击事件
	 */
	private void setTabClickListener(final int index) {
		smallContainer[index].setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// For tab 2 with no user logged in, the look stays on the previous tab, yet
				// showContent(2) below still runs.
				if (index == 2) {
					if (UserInfoStore.isLoggedIn(getContext())) {
						changeTab(index);
					}
				} else {
					changeTab(index);
				}
				mCallBack.showContent(index);
			}
		});
	}

	/**
	 * 切换tab
	 */
	private void changeTab(int index) {
		for (int i = 0; i < 4; i++) {
			if (i == index) {
				// INVISIBLE rather than GONE keeps the hidden container's space, so the bar does
				// not shift. For example, with index 1, tab 1 shows big and tabs 0, 2 and 3 show
				// small.
				smallContainer[i].setVisibility(View.INVISIBLE);
				bigContainer[i].setVisibility(View.VISIBLE);
				bigText[i].setTextColor(Color.parseColor("#f67350"));
			} else {
				smallContainer[i].setVisibility(View.VISIBLE);
				// Unselected tabs get gray small text; the previous tab's big label keeps its
				// orange color but is hidden.
				smallText[i].setTextColor(Color.parseColor("#d6d6d6"));
				bigContainer[i].setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * 返回内容ID
	 */
	public int getContentId() {
		return contentId;
	}

	/**
	 * 改变内容回调
	 */
	public void changeContent(ChangeContentCallBack callBack) {
		mCallBack = callBack;
	}

	/**
	 * Receives the tapped index from 0 to 3, including 2 when no user is logged in.
	 */
	public interface ChangeContentCallBack {
		void showContent(int position);
	}

}
