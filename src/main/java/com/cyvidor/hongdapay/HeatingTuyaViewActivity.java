/*
 * Shows the receipt of a heating payment: sixteen text views are filled from the serializable
 * "heating" extra. Its button returns to ConsumActivity and closes the activities registered in
 * the payment list.
 */
package com.cyvidor.hongdapay;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.cyvidor.entity.Result_heating;
import com.cyvidor.utils.InAsynchActivity;
import com.cyvidor.utils.SystemExitApplication;

/**
 * 暖气图鸭页面
 */
public class HeatingTuyaViewActivity extends BaseActivity implements InAsynchActivity {
	/**
	 * he1 to he16 are bound in order to he_tuya1 to he_tuya16.
	 */
	private TextView he1,he2,he3,he4,he5,he6,he7,he8,he9,he10,he11,he12,he13,he14,he15,he16;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.heating_tuyaview);
		// Added to the payment list so that exitpayList in onclickBtn closes this screen together
		// with the other payment screens.
		SystemExitApplication.getInstance().addPayList(HeatingTuyaViewActivity.this);
		initPara();
	}

	@Override
	public void initPara(Object... objects) {
		he1 = (TextView) findViewById(R.id.he_tuya1);
		he2 = (TextView) findViewById(R.id.he_tuya2);
		he3 = (TextView) findViewById(R.id.he_tuya3);
		he4 = (TextView) findViewById(R.id.he_tuya4);
		he5 = (TextView) findViewById(R.id.he_tuya5);
		he6 = (TextView) findViewById(R.id.he_tuya6);
		he7 = (TextView) findViewById(R.id.he_tuya7);
		he8 = (TextView) findViewById(R.id.he_tuya8);
		he9 = (TextView) findViewById(R.id.he_tuya9);
		he10 = (TextView) findViewById(R.id.he_tuya10);
		he11 = (TextView) findViewById(R.id.he_tuya11);
		he12 = (TextView) findViewById(R.id.he_tuya12);
		he13 = (TextView) findViewById(R.id.he_tuya13);
		he14 = (TextView) findViewById(R.id.he_tuya14);
		he15 = (TextView) findViewById(R.id.he_tuya15);
		he16 = (TextView) findViewById(R.id.he_tuya16);
		Bundle  bundle = getIntent().getExtras();
		// Without extras the views keep their layout text. With extras but no "heating" entry, the
		// getter calls throw NullPointerException.
		if (bundle != null) {	
			Result_heating heating=(Result_heating) bundle.getSerializable("heating");
			he1.setText(heating.getHouseholdno());
			he2.setText(heating.getUsername());
			he3.setText(heating.getUseraddress());
			// Area gets "m²" and money fields get "元"; the identifiers, serial, card number, date
			// and name are shown as they are.
			he4.setText(heating.getUserarea()+"m²");
			he5.setText(heating.getUserprice()+"元");
			he6.setText(heating.getUserannualmoney()+"元");
			he7.setText(heating.getUserpayingmoney()+"元");
			he8.setText(heating.getUseroverduemoney()+"元");
			he9.setText(heating.getUserowemoney()+"元");
			he10.setText(heating.getUsersummoney()+"元");
			he11.setText(heating.getUserheating());
			he12.setText(heating.getMoney()+"元");
			he13.setText(heating.getSerial());
			he14.setText(heating.getCardno());
			he15.setText(heating.getPaydate());
			he16.setText(heating.getPayname());
		}
	}

	/**
	 * Empty because InAsynchActivity requires it and nothing here is reloaded.
	 */
	@Override
	public void refresh(Object... objects) {
		
	}
	
	/**
	 * The superclass key handling is skipped and false is returned for every key; onclickBtn is
	 * the way provided back to ConsumActivity.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
	/**
	 * Starts ConsumActivity with CLEAR_TOP first, then exitpayList closes the activities
	 * registered through addPayList, which include this one and Heating.
	 */
	public void onclickBtn(View v){
		Intent intent = new Intent();
		intent.setClass(this, ConsumActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		SystemExitApplication.exitpayList();
	}
}
