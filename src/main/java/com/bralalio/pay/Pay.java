/*
 * Starts a recharge payment through one of two payment SDKs and reports the outcome. callBaofoo
 * starts the SDK's activity for a result, so the caller's onActivityResult must pass the returned
 * data to BaofooPayResult. callLlPay hands the order data and a handler to the LianLian SDK, and
 * its result message arrives in mHandler. Both paths end in showResult, which shows a toast and
 * finishes the calling activity only on success.
 */
package com.bralalio.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baofoo.sdk.PayActivity;
import com.bralalio.bean.RechargePay;
import com.bralalio.util.ToastUtil;
import com.yintong.pay.LianLianPay;

import java.util.HashMap;

/**
 * 支付：宝付（type 1）和连连（type 2）。
 * 支付结果由这里提示，支付成功时关闭发起支付的页面。
 */
@SuppressLint("HandlerLeak")
public class Pay {

	/**
	 * 宝付支付页面的请求码；调用方在 onActivityResult 中把 9 / 199 的结果交给 BaofooPayResult
	 */
	private static final int REQUEST_CODE_BAOFOO = 9;
	private static final int MSG_LL_PAY = 1;

	private Activity mActivity;
	private String mRealName; // 持卡人姓名，已绑卡的充值为 null

	// 连连支付结果
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_LL_PAY) {
				showResult(LianLianPay.RESULT_PAID.equals(msg.obj));
			}
		}
	};

	public Pay(Activity activity, String realName) {
		mActivity = activity;
		mRealName = realName;
	}

	/**
	 * 宝付支付
	 */
	public void callBaofoo(RechargePay order) {
		Intent intent = new Intent(mActivity, PayActivity.class);
		intent.putExtra(PayActivity.EXTRA_ORDER_NO, order.getContent().getCode().getOrderid());
		intent.putExtra(PayActivity.EXTRA_AMOUNT, order.getContent().getCode().getMoney());
		mActivity.startActivityForResult(intent, REQUEST_CODE_BAOFOO);
	}

	/**
	 * 连连支付
	 */
	public void callLlPay(RechargePay order, String cardNo) {
		HashMap<String, String> info = new HashMap<String, String>();
		info.put("order_no", order.getContent().getCode().getOrderid());
		info.put("amount", order.getContent().getCode().getMoney());
		info.put("card_no", cardNo);
		// acct_name is put into the map even when it is null.
		info.put("acct_name", mRealName);
		new LianLianPay().pay(info, mHandler, MSG_LL_PAY);
	}

	/**
	 * 宝付支付结果
	 */
	public void BaofooPayResult(Intent data) {
		// Anything other than the SDK's paid marker counts as not paid, including a missing extra.
		showResult(PayActivity.RESULT_PAID.equals(data.getStringExtra(PayActivity.EXTRA_RESULT)));
	}

	private void showResult(boolean paid) {
		if (paid) {
			ToastUtil.show(mActivity, "支付成功");
			mActivity.finish();
		} else {
			ToastUtil.show(mActivity, "支付未完成");
		}
	}
}
