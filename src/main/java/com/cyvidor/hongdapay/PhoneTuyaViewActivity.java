/*
 * Shows one phone top-up record in six text views, read from the serializable Result_Phone in the
 * intent extra "phone". onCreate registers the screen in both SystemExitApplication lists and then
 * calls initPara itself to find and fill the views; refresh does nothing.
 */
package com.cyvidor.hongdapay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.cyvidor.entity.Result_Phone;
import com.cyvidor.utils.InAsynchActivity;
import com.cyvidor.utils.SystemExitApplication;

public class PhoneTuyaViewActivity extends BaseActivity implements  InAsynchActivity {

  private Context context;
	private TextView qq1;
	private TextView qq2;
	private TextView qq3;
	private TextView qq4;
	private TextView qq5;
	private TextView qq6;
	private TextView qq8;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_tuyaview);

		SystemExitApplication.getInstance().addActivity(this);
		SystemExitApplication.getInstance().addPayList(this);
		context = this;
		initPara();

	}


	@Override
	public void initPara(Object... object) {


		qq2 = (TextView) findViewById(R.id.qq_tuya2);
		qq3 = (TextView) findViewById(R.id.qq_tuya3);
		qq4 = (TextView) findViewById(R.id.qq_tuya4);
		qq5 = (TextView) findViewById(R.id.qq_tuya5);
		qq6 = (TextView) findViewById(R.id.qq_tuya6);
		qq8 = (TextView) findViewById(R.id.qq_tuya8);


		// Without extras, the views keep the text from the layout.
		Bundle bundle = getIntent().getExtras();
		if (bundle!= null) {


			Result_Phone phone = (Result_Phone) bundle.getSerializable("phone");

			qq2.setText(phone.getPhone());
			qq3.setText(phone.getMoney()+"元");
			qq4.setText(phone.getOperator());
			qq5.setText(phone.getCardno());
			qq6.setText(phone.getTopupdate());
			qq8.setText(phone.getPosno());
		}
	}

	@Override
	public void refresh(Object... object) {

	}
	/**
	 * 退出按钮，关闭支付相关页面
	 */

	public void onclickBtn(View view) {

		Intent intent = new Intent();
		// Returns to ConsumActivity, clearing any activities above it if it is already in the
		// task, and then calls exitpayList for the screens registered in the pay list.
		intent.setClass(PhoneTuyaViewActivity.this, ConsumActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		SystemExitApplication.exitpayList();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for every key without calling super.onKeyDown, so the default Activity key
		// handling is skipped here.
		return false;


	}
}
