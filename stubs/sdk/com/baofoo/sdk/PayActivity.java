/*
 * sPaid is static, so once a test sets it, every later launch answers paid until it is reset. A
 * failed notify still ends with a paid result, because both callbacks call answer.
 */
package com.baofoo.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bralalio.http.SignedRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Baofoo payment SDK's pay screen, a billing service that can't be reached here.
 * Started with startActivityForResult, it finishes at once with result code 199 and the result
 * "not paid". Only a test's own call to setPaidForTest(true) makes it answer paid; then, as the
 * real provider does, it first notifies the backend's notify path of the paid order.
 */
public class PayActivity extends Activity {

	public static final int RESULT_CODE = 199;

	public static final String EXTRA_ORDER_NO = "order_no";
	public static final String EXTRA_AMOUNT = "amount";
	public static final String EXTRA_RESULT = "pay_result";
	public static final String EXTRA_MESSAGE = "pay_message";

	public static final String RESULT_PAID = "paid";
	public static final String RESULT_UNPAID = "unpaid";

	/** The merchant backend's payment notify address. */
	static final String NOTIFY_URL = "https://u.bralalio.com/api/apiPayNotify";

	private static boolean sPaid = false;

	public static void setPaidForTest(boolean paid) {
		sPaid = paid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (sPaid) {
			notifyPaid(getIntent().getStringExtra(EXTRA_ORDER_NO), new SignedRequest.ResultCallback() {
				@Override
				public void onSuccess(String result) {
					answer();
				}

				@Override
				public void onFailure(String error) {
					answer();
				}
			});
		} else {
			answer();
		}
	}

	private void answer() {
		Intent data = new Intent();
		data.putExtra(EXTRA_ORDER_NO, getIntent().getStringExtra(EXTRA_ORDER_NO));
		data.putExtra(EXTRA_RESULT, sPaid ? RESULT_PAID : RESULT_UNPAID);
		data.putExtra(EXTRA_MESSAGE, sPaid ? "支付成功" : "未支付");
		setResult(RESULT_CODE, data);
		finish();
	}

	/** Tells the merchant backend that the order is paid; the pay result is answered afterwards. */
	static void notifyPaid(String orderNo, SignedRequest.ResultCallback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderid", orderNo);
		new SignedRequest().send(NOTIFY_URL, params, callback);
	}
}
