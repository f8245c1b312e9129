package com.baofoo.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the Baofoo payment SDK's pay screen, a billing service that can't be reached here.
 * Started with startActivityForResult, it finishes at once with result code 199 and the result
 * "not paid". Only a test's own call to setPaidForTest(true) makes it answer paid.
 */
public class PayActivity extends Activity {

	public static final int RESULT_CODE = 199;

	public static final String EXTRA_ORDER_NO = "order_no";
	public static final String EXTRA_AMOUNT = "amount";
	public static final String EXTRA_RESULT = "pay_result";
	public static final String EXTRA_MESSAGE = "pay_message";

	public static final String RESULT_PAID = "paid";
	public static final String RESULT_UNPAID = "unpaid";

	private static boolean sPaid = false;

	public static void setPaidForTest(boolean paid) {
		sPaid = paid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra(EXTRA_ORDER_NO, getIntent().getStringExtra(EXTRA_ORDER_NO));
		data.putExtra(EXTRA_RESULT, sPaid ? RESULT_PAID : RESULT_UNPAID);
		data.putExtra(EXTRA_MESSAGE, sPaid ? "支付成功" : "未支付");
		setResult(RESULT_CODE, data);
		finish();
	}
}
