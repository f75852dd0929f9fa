/*
 * Shows one QQ coin purchase record in seven text views, read from the serializable Result_QQConis
 * in the intent extra "conis". onCreate registers the screen only in the pay list and calls
 * initPara itself. The exit button goes back to ConsumActivity and then calls exitpayList; refresh
 * does nothing.
 */
package com.cyvidor.hongdapay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.cyvidor.entity.Result_QQConis;
import com.cyvidor.utils.InAsynchActivity;
import com.cyvidor.utils.SystemExitApplication;

/**
 * QQ充值
 */
public class QQTuyaViewActivity extends BaseActivity implements  InAsynchActivity {

	private Context context;
	private TextView qq1;
	private TextView qq2;
	private TextView qq3;
	private TextView qq4;
	private TextView qq5;
	private TextView qq6;
	private TextView qq7;
	private TextView qq8;





	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qq_tuyaview);


		SystemExitApplication.getInstance().addPayList(this);
		context = this;
		initPara();
	}
	/**
	 * 退出按钮，关闭支付相关页面
	 */
	public void onclickBtn(View view) {
		Intent intent = new Intent();
		intent.setClass(QQTuyaViewActivity.this, ConsumActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		// exitpayList runs after startActivity, so ConsumActivity has already been requested when
		// the pay list screens are acted on.
		SystemExitApplication.exitpayList();
	}   




	@Override
	public void initPara(Object... object) {
		qq1 = (TextView) findViewById(R.id.qq_tuya1);
		qq2 = (TextView) findViewById(R.id.qq_tuya2);
		qq3 = (TextView) findViewById(R.id.qq_tuya3);
		qq4 = (TextView) findViewById(R.id.qq_tuya4);
		qq5 = (TextView) findViewById(R.id.qq_tuya5);
		qq6 = (TextView) findViewById(R.id.qq_tuya6);
		qq8 = (TextView) findViewById(R.id.qq_tuya8);
		// Without extras, the views keep the text from the layout.
		Bundle bundle = getIntent().getExtras();
		if (bundle!= null) {


			Result_QQConis conis = (Result_QQConis) bundle.getSerializable("conis");
			qq1.setText(conis.getGametype());
			qq2.setText(conis.getNum());
			qq3.setText(conis.getMoney()+"元");
			qq4.setText(conis.getQq());
			qq5.setText(conis.getCardno());
			qq6.setText(conis.getPaytime());
			qq8.setText(conis.getPosno());
		}
	}

	@Override
	public void refresh(Object... object) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for every key without calling super.onKeyDown, so the default Activity key
		// handling is skipped here.
		return false;
	}
}
