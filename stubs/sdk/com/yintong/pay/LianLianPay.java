package com.yintong.pay;

import android.os.Handler;

import com.bralalio.http.SignedRequest;

import java.util.HashMap;

/**
 * Stand-in for the LianLian payment SDK, a billing service that can't be reached here.
 * pay() reports "not paid" to the caller's Handler as message `what`, with the result in obj.
 * Only a test's own call to setPaidForTest(true) makes it answer paid; then, as the real provider
 * does, it first notifies the backend's notify path of the paid order.
 */
public class LianLianPay {

	public static final String RESULT_PAID = "paid";
	public static final String RESULT_UNPAID = "unpaid";

	/** The merchant backend's payment notify address. */
	static final String NOTIFY_URL = "https://u.bralalio.com/api/apiPayNotify";

	private static boolean sPaid = false;

	public static void setPaidForTest(boolean paid) {
		sPaid = paid;
	}

	public void pay(HashMap<String, String> order, final Handler handler, final int what) {
		if (!sPaid) {
			handler.obtainMessage(what, RESULT_UNPAID).sendToTarget();
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("orderid", order.get("order_no"));
		new SignedRequest().send(NOTIFY_URL, params, new SignedRequest.ResultCallback() {
			@Override
			public void onSuccess(String result) {
				handler.obtainMessage(what, RESULT_PAID).sendToTarget();
			}

			@Override
			public void onFailure(String error) {
				handler.obtainMessage(what, RESULT_PAID).sendToTarget();
			}
		});
	}
}
