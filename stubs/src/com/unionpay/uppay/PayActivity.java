// Stand-in for the UnionPay payment plugin's screen (not available here): answers "fail" at once; it never takes money.
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity
{
	private static String testAnswer;

	/**
	 * For tests only; the app never calls this. Makes the next payment answer the given
	 * pay_result ("success", "fail" or "cancel") instead of "fail". The answer is used once,
	 * then this screen answers "fail" again; null clears a pending answer.
	 */
	public static synchronized void answerForTest(String payResult)
	{
		testAnswer = payResult;
	}

	private static synchronized String takeAnswer()
	{
		String answer = testAnswer;
		testAnswer = null;
		return answer;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		String tn = getIntent().getStringExtra("tn");
		String answer = takeAnswer();
		// Without an order number nothing can be paid, whatever a test asked for.
		if (answer == null || tn == null || tn.length() == 0)
		{
			answer = "fail";
		}
		Intent data = new Intent();
		data.putExtra("pay_result", answer);
		setResult(RESULT_OK, data);
		finish();
	}
}
