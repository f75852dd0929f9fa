// Stand-in for the UnionPay payment plugin (not available here): opens the stand-in PayActivity, which never takes money.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx
{
	/** Request code of the plugin's screen; the app's onActivityResult does not check it. */
	private static final int REQUEST_CODE = 10;

	/**
	 * Starts payActivity for a result with the order number tn and the mode ("00" = production,
	 * "01" = test). The answer comes back in onActivityResult as the extra "pay_result".
	 */
	public static void startPayByJAR(Activity activity, Class<?> payActivity,
			String spId, String sysProvider, String tn, String mode)
	{
		Intent intent = new Intent(activity, payActivity);
		intent.putExtra("tn", tn);
		intent.putExtra("mode", mode);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}
}
