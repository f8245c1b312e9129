/*
 * Shows a product screen for a user who is not logged in, built from a FinaNotLoginData read from
 * the fragment arguments. onCreateView inflates the layout and reads the data, init binds the
 * widgets and click listeners, then setData fills three sections: the star product, the current
 * product row and the custom product row. The star product's status picks colours, the button
 * background and which text rows show. Status 5 starts a background thread that counts seconds
 * down through mHandler, which updates the button on the Looper the handler was built on. Every
 * click on the detail text, buy button or either row opens the login activity.
 */
package com.bralalio.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralalio.R;
import com.bralalio.activity.GoLoginActivity;
import com.bralalio.bean.FinaNotLoginData;
import com.bralalio.util.DensityUtil;
import com.bralalio.util.MoneyFormatUtils;
import com.bralalio.util.TimeFormatter;

@SuppressLint("HandlerLeak")
public class FinaNotLoginLdqFragment extends Fragment implements View.OnClickListener {

	private View mView;
	private FinaNotLoginData mData;

	private TextView mTvStarName;
	private TextView mTvStarNab0;
	private TextView mTvStarNab1;
	private TextView mTvStarNab2;
	private TextView mTvStarNab3;
	private TextView mTvStarDetail;
	private TextView mTvStarPercent;
	private TextView mTvStarString;
	private TextView mBtnStarBuy;
	private TextView mTvStarText0;
	private TextView mTvStarText1;
	private TextView mTvStarText2;

	private TextView mTvLhqName;
	private TextView mTvLhqPercent;
	private TextView mTvLhqString;
	private TextView mTvLdzName;
	private TextView mTvLdzPercent;
	private TextView mTvLdzString;
	private RelativeLayout rlLhq;
	private RelativeLayout rlLdz;
	private static final int LDQ_NOT_LOGIN_TIME = 0;
	private int leftTime;
	private Thread mCountDownThread;

	/**
	 * Bound to the Looper of the thread that constructs the fragment; the countdown thread only
	 * sends messages here, so widget changes run on that Looper and not on the worker thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == LDQ_NOT_LOGIN_TIME) {
				int spareTime = msg.arg1;
				// At zero the button switches to the open state, matching status 1, except the
				// amount line uses the raw getPro_amounttotal value instead of the formatted
				// buy_total.
				if(spareTime == 0){
					mBtnStarBuy.setText("立即加入");
					mBtnStarBuy.setBackgroundResource(R.drawable.selector_finan_ldq_btn_buy);
					mTvStarPercent.setTextColor(Color.parseColor("#f8b600"));
					mTvStarString.setTextColor(Color.parseColor("#f8b600"));
					
					mBtnStarBuy
							.setBackgroundResource(R.drawable.selector_finan_ldq_btn_buy);
					mTvStarText0.setVisibility(View.VISIBLE);
					mTvStarText0.setText("当前可购金额：" + mData.getContent().getStar_product().getPro_amounttotal() + "元");
					mTvStarText1.setVisibility(View.GONE);
					mTvStarText2.setVisibility(View.GONE);
					
				}else{
					// Only values 1 to 300 replace the button text. For example, spareTime 125
					// shows formatDuration(125), while 600 leaves the button_str set in
					// setStarProData until 300 seconds remain.
					if (spareTime < 301) {
						String time = TimeFormatter.getInstance().formatDuration(
								spareTime);
						mBtnStarBuy.setText(time);
					}
				}

			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_notlogin_fina_star_ldq,
				container, false);
		// The arguments must hold a Serializable FinaNotLoginData under this key; init depends on
		// mData, so it has to be read before init runs.
		mData = (FinaNotLoginData) getArguments().getSerializable(
				"FinaNotLoginData");
		init();
		return mView;
	}

	private void init() {
		mTvStarName = (TextView) mView
				.findViewById(R.id.tv_notlogin_ldq_star_name);
		mTvStarNab0 = (TextView) mView
				.findViewById(R.id.tv_notlogin_ldq_star_nab_0);
		mTvStarNab1 = (TextView) mView
				.findViewById(R.id.tv_notlogin_ldq_star_nab_1);
		mTvStarNab2 = (TextView) mView
				.findViewById(R.id.tv_notlogin_ldq_star_nab_2);
		mTvStarNab3 = (TextView) mView
				.findViewById(R.id.tv_notlogin_ldq_star_nab_3);
		mTvStarDetail = (TextView) mView
				.findViewById(R.id.tv_notlogin_ldq_star_detail);
		mTvStarPercent = (TextView) mView
				.findViewById(R.id.tv_notlogin_ldq_star_percent);
		mTvStarString = (TextView) mView
				.findViewById(R.id.tv_notlogin_ldq_star_string);
		mBtnStarBuy = (Button) mView
				.findViewById(R.id.btn_notlogin_ldq_star_buy);
		mTvStarText0 = (TextView) mView
				.findViewById(R.id.tv_notlogin_ldq_star_text_0);
		mTvStarText1 = (TextView) mView
				.findViewById(R.id.tv_notlogin_ldq_star_text_1);
		mTvStarText2 = (TextView) mView
				.findViewById(R.id.tv_notlogin_ldq_star_text_2);

		rlLhq = (RelativeLayout) mView.findViewById(R.id.rl_notlogin_ldq_star_lhq);
		mTvLhqName = (TextView) mView
				.findViewById(R.id.tv_notlogin_ldq_star_lhq);
		mTvLhqPercent = (TextView) mView
				.findViewById(R.id.tv_notlogin_ldq_star_lhq_percent);
		mTvLhqString = (TextView) mView
				.findViewById(R.id.tv_notlogin_ldq_star_lhq_string);
		rlLdz = (RelativeLayout) mView.findViewById(R.id.rl_notlogin_ldq_star_ldz);
		mTvLdzName = (TextView) mView
				.findViewById(R.id.tv_notlogin_ldq_star_ldz_name);
		mTvLdzPercent = (TextView) mView
				.findViewById(R.id.tv_notlogin_ldq_star_ldz_percent);
		mTvLdzString = (TextView) mView
				.findViewById(R.id.tv_notlogin_ldq_star_ldz_string);

		mTvStarDetail.setOnClickListener(this);
		mBtnStarBuy.setOnClickListener(this);
		rlLhq.setOnClickListener(this);
		rlLdz.setOnClickListener(this);
		// Runs only after every findViewById above, because each setter writes into these fields.
		setData();
	}

	private void setData() {
		setStarProData();
		setLhqData();
		setLdzData();
	}

	private void setLdzData() {
		// The custom product fills the second row from its name, base earning and description
		// string.
		String ldzName = mData.getContent().getCustom().getPro_name();
		String ldzPercent = mData.getContent().getCustom().getPro_baseearning();
		String ldzString = mData.getContent().getCustom().getPro_string();
		mTvLdzName.setText(ldzName);
		mTvLdzPercent.setText(ldzPercent);
		mTvLdzString.setText(ldzString);

	}

	private void setLhqData() {
		// The current product fills the first row; its percent comes from getCompound rather than
		// a base earning field.
		String lhqName = mData.getContent().getCurrent().getPro_name();
		String lhqPercent = mData.getContent().getCurrent().getCompound();
		String lhqString = mData.getContent().getCurrent().getPro_string();
		mTvLhqName.setText(lhqName);
		mTvLhqPercent.setText(lhqPercent);
		mTvLhqString.setText(lhqString);
	}

	private void setStarProData() {

		// Splitting on "%" must give at least four parts or the indexing below throws
		// ArrayIndexOutOfBoundsException. For example, "1%2%3%4" and "1%2%3%4%" both give four
		// parts, because split drops trailing empty strings, but "1%2%3%" gives three.
		String[] starNabs = mData.getContent().getStar_product().getPro_nab().split("%");
		String starNab0 = starNabs[0];
		String starNab1 = starNabs[1];
		String starNab2 = starNabs[2];
		String starNab3 = starNabs[3];
		mTvStarNab0.setText(starNab0);
		mTvStarNab1.setText(starNab1);
		mTvStarNab2.setText(starNab2);
		mTvStarNab3.setText(starNab3);

		String pro_baseearning = mData.getContent().getStar_product().getPro_baseearning_one();
		String pro_baseearning2 = mData.getContent().getStar_product().getPro_baseearning_two();
		String pro_string = mData.getContent().getStar_product().getPro_string();
		String button_str = mData.getContent().getStar_product().getButton_str();
		String isBuy = mData.getContent().getStar_product().getIs_buy();
		String pro_amounttotal = MoneyFormatUtils.formatTwoDecimals(mData
				.getContent().getStar_product().getPro_amounttotal());
		String buy_total = MoneyFormatUtils.formatTwoDecimals(mData.getContent()
				.getStar_product().getBuy_total());
		int status = mData.getContent().getStar_product().getStatus();

		// The displayed rate is the second base earning with "%" appended, for example "8.5"
		// becomes "8.5%".
		mTvStarPercent.setText(pro_baseearning2 + "%");
		mTvStarString.setText(pro_string);
		mBtnStarBuy.setText(button_str);
		// Status 1 is open (gold, amount line shown), 2 and 3 are greyed with no text rows, 4
		// shows a sold-out image, and 5 starts a countdown. Any other value keeps button_str and
		// the layout's default colours and visibility.
		switch (status) {
		case 1:
			
			mTvStarPercent.setTextColor(Color.parseColor("#f8b600"));
			mTvStarString.setTextColor(Color.parseColor("#f8b600"));
			mBtnStarBuy
					.setBackgroundResource(R.drawable.selector_finan_ldq_btn_buy);
			mTvStarText0.setVisibility(View.VISIBLE);
			mTvStarText0.setText("当前可购金额：" + buy_total + "元");
			mTvStarText1.setVisibility(View.GONE);
			mTvStarText2.setVisibility(View.GONE);
			break;
		case 2:
			mBtnStarBuy.setBackgroundResource(R.drawable.shape_finan_btn_huise);
			mTvStarPercent.setTextColor(Color.parseColor("#b2b2b2"));
			mTvStarString.setTextColor(Color.parseColor("#b2b2b2"));
			mTvStarText0.setVisibility(View.GONE);
			mTvStarText1.setVisibility(View.GONE);
			mTvStarText2.setVisibility(View.GONE);
			break;
		case 3:
			mBtnStarBuy.setBackgroundResource(R.drawable.shape_finan_btn_huise);
			mTvStarPercent.setTextColor(Color.parseColor("#b2b2b2"));
			mTvStarString.setTextColor(Color.parseColor("#b2b2b2"));
			mTvStarText0.setVisibility(View.GONE);
			mTvStarText1.setVisibility(View.GONE);
			mTvStarText2.setVisibility(View.GONE);
			break;
		case 4:
			mBtnStarBuy.setText("");
			mBtnStarBuy.setBackgroundResource(R.drawable.btn_frag_ldz_buy_over);
			// The button text is cleared because the image carries the state; the height is 60dp
			// converted to pixels for the current screen density.
			mBtnStarBuy.getLayoutParams().height = DensityUtil.dip2px(
					getActivity(), 60.0F);
			mTvStarPercent.setTextColor(Color.parseColor("#b2b2b2"));
			mTvStarString.setTextColor(Color.parseColor("#b2b2b2"));
			mTvStarText0.setVisibility(View.VISIBLE);
			mTvStarText0.setText("当前可购金额：" + buy_total + "元");
			mTvStarText1.setVisibility(View.GONE);
			mTvStarText2.setVisibility(View.GONE);
			break;
		case 5:
			// The thread's first message is handled only after this code returns to the Looper, so
			// the styling below is applied first. If the count is already 0, the handler then
			// overrides it with the open state.
			setCountDown();
			mBtnStarBuy
					.setBackgroundResource(R.drawable.selector_finan_ldq_btn_buy);
			mTvStarPercent.setTextColor(Color.parseColor("#f8b600"));
			mTvStarString.setTextColor(Color.parseColor("#f8b600"));
			mTvStarText0.setVisibility(View.VISIBLE);
			mTvStarText0.setText("本期额度：" + pro_amounttotal + "元");
			mTvStarText1.setVisibility(View.GONE);
			mTvStarText2.setVisibility(View.GONE);
			break;

		}
	}

	private void setCountDown() {
		// start_count_num must parse as an int or a NumberFormatException escapes from
		// onCreateView. For example, "3" posts 3, 2, 1 and 0 one second apart, then the loop ends
		// when leftTime reaches -1.
		leftTime = Integer.parseInt(mData.getContent().getStar_product().getStart_count_num());
		// Posts the remaining seconds to the handler once per second until it drops below zero,
		// or until onDestroyView interrupts it
		mCountDownThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (leftTime >= 0) {
					Message msg = Message.obtain();
					msg.arg1 = leftTime;
					msg.what = LDQ_NOT_LOGIN_TIME;
					mHandler.sendMessage(msg);
					leftTime--;
					try {
						// An interrupt that arrives between sleeps leaves the interrupt flag set,
						// so the next sleep throws at once and the thread still returns.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		});
		mCountDownThread.start();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The countdown posts to this view's widgets, so it ends with the view.
		if (mCountDownThread != null) {
			mCountDownThread.interrupt();
		}
	}

	@Override
	public void onClick(View v) {
		// The switch has only a default branch, so every registered view leads to goLogin.
		switch (v.getId()) {

		default:
			goLogin();
			break;
		}
	}

	private void goLogin() {
		// An explicit intent with no extras; the login activity gets no product data from here.
		Intent intent = new Intent(getActivity(), GoLoginActivity.class);
		startActivity(intent);
	}
}
