/*
 * Shows the outcome of a card transaction: the text from the "mess" extra and a check or cross
 * image chosen by the "type" extra. It registers in both the activity list and the pay list, and
 * both the back button and the back key call exitpayList.
 */
package com.cyvidor.hongdapay;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvidor.utils.SystemExitApplication;

/**
 * 刷卡交易状态反馈
 *
 */
public class ReturnStatus extends BaseActivity {
	private TextView return_txt;//反馈文字
	private ImageView imageView; //反馈图片 √ 或 ×

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.return_status);
		SystemExitApplication.getInstance().addActivity(this);
		SystemExitApplication.getInstance().addPayList(this);
		return_txt = (TextView) findViewById(R.id.return_txt);
		imageView = (ImageView) findViewById(R.id.return_img);
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// When extras exist, "type" must also be present, because equalsIgnoreCase is called
			// on it.
			return_txt.setText((String) bundle.get("mess"));
			String type=(String) bundle.get("type");
			// Only "1", compared without case, shows the check image; any other value shows the
			// cross.
			if(type.equalsIgnoreCase("1")) {
				imageView.setImageResource(R.drawable.return_dui);
			}
			else {
				imageView.setImageResource(R.drawable.return_cha);
			}
		}
	}

	@Override
	public void back(View v) {
		super.back(v);
		// Runs after the base class back handling, so the pay list is closed as well.
		SystemExitApplication.exitpayList();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN ){
			SystemExitApplication.exitpayList();
		}
		return false;
	}
}
