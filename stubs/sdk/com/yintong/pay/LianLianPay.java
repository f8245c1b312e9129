package com.yintong.pay;

import android.os.Handler;

import java.util.HashMap;

/**
 * Stand-in for the LianLian payment SDK, a billing service that can't be reached here.
 * pay() reports "not paid" to the caller's Handler as message `what`, with the result in obj.
 * Only a test's own call to setPaidForTest(true) makes it answer paid.
 */
public class LianLianPay {

	public static final String RESULT_PAID = "paid";
	public static final String RESULT_UNPAID = "unpaid";

	private static boolean sPaid = false;

	public static void setPaidForTest(boolean paid) {
		sPaid = paid;
	}

	public void pay(HashMap<String, String> order, Handler handler, int what) {
		handler.obtainMessage(what, sPaid ? RESULT_PAID : RESULT_UNPAID).sendToTarget();
	}
}
