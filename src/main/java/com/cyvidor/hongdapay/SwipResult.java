/*
 * Shows the result of a charge: the chargetime extra from the starting intent in one view, and the
 * current device time, formatted as yyyy-MM-dd HH:mm:ss, in another. Both the finish button and
 * the back key start SwipActivity.
 */
package com.cyvidor.hongdapay;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cyvidor.utils.InAsynchActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SwipResult extends BaseActivity implements InAsynchActivity {

	private TextView swip_success, ongoing_time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.swip_result);
		swip_success = (TextView) findViewById(R.id.swip_success);
		ongoing_time = (TextView) findViewById(R.id.ongoing_time);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String Time = sdf.format(new Date());
		Intent intent = getIntent();
		// Needs the starting intent to carry extras; chargetime is shown as given.
		String chargetime = intent.getExtras().getString("chargetime");
		swip_success.setText(chargetime);
		ongoing_time.setText(Time);
	}

	@Override
	public void initPara(Object... objects) {

	}

	public void finishBtn(View v) {
		Intent intent = new Intent();
		intent.setClass(SwipResult.this, SwipActivity.class);
		startActivity(intent);
	}

	@Override
	public void refresh(Object... objects) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Reacts only to the press of the back key, then returns false so the key event is left
		// unconsumed.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			Intent intent = new Intent();
			intent.setClass(SwipResult.this, SwipActivity.class);
			startActivity(intent);
		}
		return false;
	}
}
