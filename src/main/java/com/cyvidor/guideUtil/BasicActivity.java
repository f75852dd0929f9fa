/*
 * Base Android activity that shows a guide overlay in a transparent dialog and turns integer
 * status codes into message strings from resources. A subclass sets contentView to a layout id and
 * then calls addGuideImage. getResultCode is a plain lookup that shares no state with the guide
 * logic.
 */
package com.cyvidor.guideUtil;

import android.app.Activity;
import android.app.Dialog;

import com.cyvidor.hongdapay.R;

public class BasicActivity extends Activity {

	/**
	 * Layout resource id for the guide overlay. A subclass must assign it before addGuideImage
	 * runs, because the dialog's content is built from whatever value it holds, which stays at the
	 * default 0 if never set.
	 */
	protected int contentView;
	/**
	 * Holds the guide dialog once it is shown. It stays null when the activity was already guided,
	 * so any code that dismisses it must check for null first.
	 */
	Dialog dialog = null;

	/**
	 * 当前activity还未引导过时，以透明对话框显示引导图片
	 */

	public void addGuideImage() {
		// The guided flag is looked up by the concrete subclass's class name, so each subclass is
		// checked on its own rather than sharing one flag.
		if (!MyPreferences.activityIsGuided(this, this.getClass().getName())) {
			dialog = new MyDialog(this, R.style.Transparent);
			dialog.setContentView(contentView);
			dialog.show();
		}
	}

	/**
	 * 根据传的code来获取状态信息
	 */
	public String getResultCode(int resultCode) {
		// Codes with no case return an empty string rather than null. That covers anything below 1
		// or above 50, and also 20, which has no case.
		String result = "";
		// Each case maps a code to its own string resource. For example, 7 returns the text of
		// rc_seven, while 20 falls through to the empty default.
		switch (resultCode) {
		case 1:
			result = this.getString(R.string.rc_one);
			break;
		case 2:
			result = this.getString(R.string.rc_two);
			break;
		case 3:
			result = this.getString(R.string.rc_three);
			break;
		case 4:
			result = this.getString(R.string.rc_four);
			break;
		case 5:
			result = this.getString(R.string.rc_five);
			break;
		case 6:
			result = this.getString(R.string.rc_six);
			break;
		case 7:
			result = this.getString(R.string.rc_seven);
			break;
		case 8:
			result = this.getString(R.string.rc_eight);
			break;
		case 9:
			result = this.getString(R.string.rc_nine);
			break;
		case 10:
			result = this.getString(R.string.rc_ten);
			break;

		case 11:
			result = this.getString(R.string.rc_eleven);
			break;
		case 12:
			result = this.getString(R.string.rc_twelve);
			break;
		case 13:
			result = this.getString(R.string.rc_thirteen);
			break;
		case 14:
			result = this.getString(R.string.rc_fourteen);
			break;
		case 15:
			result = this.getString(R.string.rc_fifteen);
			break;
		case 16:
			result = this.getString(R.string.rc_sixteen);
			break;
		case 17:
			result = this.getString(R.string.rc_seventeen);
			break;
		case 18:
			result = this.getString(R.string.rc_eighteen);
			break;
		case 19:
			result = this.getString(R.string.rc_nineteen);
			break;

		case 21:
			result = this.getString(R.string.rc_twenty_one);
			break;
		case 22:
			result = this.getString(R.string.rc_twenty_two);
			break;
		case 23:
			result = this.getString(R.string.rc_twenty_three);
			break;
		case 24:
			result = this.getString(R.string.rc_twenty_four);
			break;
		case 25:
			result = this.getString(R.string.rc_twenty_five);
			break;
		case 26:
			result = this.getString(R.string.rc_twenty_six);
			break;
		case 27:
			result = this.getString(R.string.rc_twenty_seven);
			break;
		case 28:
			result = this.getString(R.string.rc_twenty_eight);
			break;
		case 29:
			result = this.getString(R.string.rc_twenty_nine);
			break;

		case 30:
			result = this.getString(R.string.rc_thirty);
			break;
		case 31:
			result = this.getString(R.string.rc_thirty_one);
			break;
		case 32:
			result = this.getString(R.string.rc_thirty_two);
			break;

		case 33:
			result = this.getString(R.string.rc_thirty_three);
			break;
		case 34:
			result = this.getString(R.string.rc_thirty_four);
			break;
		case 35:
			result = this.getString(R.string.rc_thirty_five);
			break;
		case 36:
			result = this.getString(R.string.rc_thirty_six);
			break;
		case 37:
			result = this.getString(R.string.rc_thirty_seven);
			break;
		case 38:
			result = this.getString(R.string.rc_thirty_eight);
			break;
		case 39:
			result = this.getString(R.string.rc_thirty_nine);
			break;

		case 40:
			result = this.getString(R.string.rc_forty);
			break;
		case 41:
			result = this.getString(R.string.rc_forty_one);
			break;
		case 42:
			result = this.getString(R.string.rc_forty_two);
			break;
		case 43:
			result = this.getString(R.string.rc_forty_three);
			break;
		case 44:
			result = this.getString(R.string.rc_forty_four);
			break;
		case 45:
			result = this.getString(R.string.rc_forty_five);
			break;
		case 46:
			result = this.getString(R.string.rc_forty_six);
			break;
		case 47:
			result = this.getString(R.string.rc_forty_seven);
			break;
		case 48:
			result = this.getString(R.string.rc_forty_eight);
			break;
		case 49:
			result = this.getString(R.string.rc_forty_nine);
			break;

		case 50:
			result = this.getString(R.string.rc_fifty);
			break;
		}

		return result;
	};
}
