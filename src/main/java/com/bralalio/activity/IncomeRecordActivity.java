/*
 * Shows income records for one product category, first chosen from the pro_name extra and later
 * from a drop-down under the title. position is the category on screen and selects which of four
 * fragments showContent swaps into the container. currPosition is the choice pending in the popup,
 * and it is copied to position only when the confirm button is pressed. showPopupWindow builds the
 * popup views, highlights the current row and wires the row and confirm listeners. containerBg is
 * shown behind the popup, and it and the arrow icon are reset whenever the popup is dismissed.
 */
package com.bralalio.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.bralalio.R;
import com.bralalio.base.BaseFragmentActivity;
import com.bralalio.fragment.IncomeRecordAllFragment;
import com.bralalio.fragment.IncomeRecordLDQFragment;
import com.bralalio.fragment.IncomeRecordLDZFragment;
import com.bralalio.fragment.IncomeRecordLHQFragment;

public class IncomeRecordActivity extends BaseFragmentActivity implements OnClickListener{
	
	private TextView mTvTitleName;
	private ImageView mIcon;
	private View mBack,containerBg;
	/**
	 * Index 0 to 3 of the category shown: 0 for all, 1 for 懒活期, 2 for 懒定制, 3 for 懒定期. The same
	 * indexes are used by select and by the popup rows.
	 */
	private int position;
	private String proName;
	private FragmentManager mManager;
	private Fragment mFragment;
	private PopupWindow popupWindow;
	private Button mButton;
	/**
	 * Popup rows indexed the same way as position, rebuilt on every showPopupWindow call.
	 */
	private TextView[] mTvCategory;
	private ImageView[] mIvCategorySelect;
	private LinearLayout[] mContainer;
	private LinearLayout mTitleContainer;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_income_record);
		init();
		showContent();
	};
	/**
	 * Because super is not called, nothing is saved, including the fragment manager's state. After
	 * recreation, onCreate adds a fresh fragment chosen from the intent.
	 */
	@Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不保存任何状态
    }
	/**
	 * The row highlighted in the open popup. It is reset to position each time the popup opens and
	 * applied only by the confirm button.
	 */
	private int currPosition;
	private void showContent(){
		// select only returns 0 to 3, so the default branch is not reached from the code shown.
		switch (position) {
		case 0:
			mFragment = new IncomeRecordAllFragment();
			break;
		case 1:
			mFragment = new IncomeRecordLHQFragment();
			break;
		case 2:
			mFragment = new IncomeRecordLDZFragment();
			break;
		case 3:
			mFragment = new IncomeRecordLDQFragment();
			break;

		default:
			break;
		}
		if (mFragment!= null) {
			FragmentTransaction transaction = mManager.beginTransaction();
			// replace removes whatever fragment the container holds, so only one category list is
			// shown at a time.
			transaction.replace(R.id.ll_income_record_fragment_container, mFragment);
			transaction.commit();
		}
	}
	/**
	 * 根据产品名设置标题并返回对应位置
	 * @param name---选择的产品名字
	 */
	private int select(String name){
		// Any name other than the three products falls through to index 0 and the all-records
		// title.
		if (name.equals("懒活期")) {
			mTvTitleName.setText("懒活期收益记录");
			return 1;
		}else if (name.equals("懒定制")) {
			mTvTitleName.setText("懒定制收益记录");
			return 2;
		}else if (name.equals("懒定期")) {
			mTvTitleName.setText("懒定期收益记录");
			return 3;
		}else {
			mTvTitleName.setText("全部收益记录");
			return 0;
		}
	}
	/**
	 * 显示点击的弹框
	 */
	@SuppressLint("InflateParams")
	private void showPopupWindow(){
		// Inflated fresh each time the title is tapped, so the arrays and listeners below always
		// refer to the popup currently shown.
		View view = LayoutInflater.from(this).inflate(R.layout.pro_record_popwindow, null);
		mTvCategory = new TextView[4];
		mIvCategorySelect = new ImageView[4];
		mContainer = new LinearLayout[4];
		mButton = (Button) view.findViewById(R.id.btn_lhq_income_record_sure);
		mTvCategory[0] = (TextView) view.findViewById(R.id.tv_all_income_record);
		mIvCategorySelect[0] = (ImageView) view.findViewById(R.id.tv_all_income_record_tag);
		mContainer[0] = (LinearLayout) view.findViewById(R.id.tv_all_income_record_container);
		
		mTvCategory[1] = (TextView) view.findViewById(R.id.tv_lhq_income_record);
		mIvCategorySelect[1] = (ImageView) view.findViewById(R.id.tv_lhq_income_record_tag);
		mContainer[1] = (LinearLayout) view.findViewById(R.id.tv_lhq_income_record_container);
		
		mTvCategory[2] = (TextView) view.findViewById(R.id.tv_ldz_income_record);
		mIvCategorySelect[2] = (ImageView) view.findViewById(R.id.tv_ldz_income_record_tag);
		mContainer[2] = (LinearLayout) view.findViewById(R.id.tv_ldz_income_record_container);
		
		mTvCategory[3] = (TextView) view.findViewById(R.id.tv_ldq_income_record);
		mIvCategorySelect[3] = (ImageView) view.findViewById(R.id.tv_ldq_income_record_tag);
		mContainer[3] = (LinearLayout) view.findViewById(R.id.tv_ldq_income_record_container);
		
		popupWindow = new PopupWindow(view,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		// 设置外部可点击
		popupWindow.setOutsideTouchable(true);
		// 设置点击popwindow外屏幕其它地方弹细dismiss
		popupWindow.setFocusable(true);
		
		// 设置出现的动画
		popupWindow.setAnimationStyle(R.style.PopwinDownFromTop);
		popupWindow.showAsDropDown(mTvTitleName);
		popupWindow.update();
		// The popup opens with the category on screen selected, discarding any unconfirmed choice
		// from an earlier opening.
		currPosition = position;
		changeColor(position);
		sureListener();
		allProduceListener();
		setDismissListener();
		containerBg.setVisibility(View.VISIBLE);
	}
	private void setDismissListener() {
		popupWindow.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				// Runs on every dismissal, whether by confirm, back or an outside touch, so the
				// arrow and the backdrop are always reset.
				mIcon.setBackgroundResource(R.drawable.icon_record_down);
				containerBg.setVisibility(View.GONE);
			}
		});
	}
	
	private void showTitle(){
		// Builds the title from the selected row's label followed by 收益记录. mTvCategory must
		// already exist, which holds because this is only called from the popup's confirm button.
		mTvTitleName.setText(mTvCategory[position].getText()+"收益记录");
		mIcon.setBackgroundResource(R.drawable.icon_record_up);
	}
	
	private void allProduceListener(){
		for (int i = 0; i < 4; i++) {
			itemListener(i);
		}
	}
	private void itemListener(final int index){
		mContainer[index].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A row tap only changes currPosition and the highlight. The list shown changes
				// only when confirm is pressed.
				currPosition = index;
				sureListener();
				changeColor(index);
			}
		});
	}
	/**
	 * 确定按钮的处理
	 */
	private void sureListener(){
		mButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// position must be updated before showTitle and showContent read it. dismiss comes
				// last, so its listener has the final say on the arrow icon.
				position = currPosition;
				showTitle();
				showContent();
				popupWindow.dismiss();
			}
		});
	}
	/**
	 * 改变颜色
	 * @param index
	 */
	private void changeColor(final int index){
		// Exactly one row gets the highlight colour and a visible tick. The others turn grey, and
		// their ticks are hidden but keep their space.
		for (int i = 0; i < 4; i++) {
			if (index == i) {
				mTvCategory[i].setTextColor(Color.parseColor("#f8714e"));
				mIvCategorySelect[i].setVisibility(View.VISIBLE);
			}else{
				mTvCategory[i].setTextColor(Color.parseColor("#626262"));
				mIvCategorySelect[i].setVisibility(View.INVISIBLE);
			}
		}
	}
	/**
	 * 初始化
	 */
	private void init(){
		mTvTitleName = (TextView) findViewById(R.id.tv_income_record_title_name);
		mBack = findViewById(R.id.view_income_record_back);
		mIcon = (ImageView) findViewById(R.id.tv_income_record_title_name_icon);
		mTitleContainer = (LinearLayout) findViewById(R.id.ll_income_record_title_container);
		containerBg = findViewById(R.id.view_income_record_fragment_container_bg);
		mBack.setOnClickListener(this);
		mTitleContainer.setOnClickListener(this);
		proName = getIntent().getStringExtra("pro_name");
		// select runs twice and sets the title both times, so position and currPosition start out
		// equal.
		position = select(proName);
		currPosition = select(proName);
		// mManager must be set here because onCreate calls showContent right after init.
		mManager = getSupportFragmentManager();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_income_record_back://返回
			finish();
			break;
		case R.id.ll_income_record_title_container://选择点击的衍生品
			// Each tap builds a new popup and turns the arrow to point up. The dismiss listener
			// turns it back down.
			showPopupWindow();
			mIcon.setBackgroundResource(R.drawable.icon_record_up);
			break;
		default:
			break;
		}
	}
}
