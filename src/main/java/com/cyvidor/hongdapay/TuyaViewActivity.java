/*
 * Shows the receipt for a card repayment, which TuYaTranding opens on success. onCreate adds the
 * screen to the pay list and calls initPara. initPara binds the text views and fills them from the
 * Result_RepayCard stored under repayCard, adding a 元 suffix to the amount. onclickBtn returns to
 * ConsumActivity and exits the pay list. refresh is empty.
 */
package com.cyvidor.hongdapay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.cyvidor.entity.Result_RepayCard;
import com.cyvidor.utils.InAsynchActivity;
import com.cyvidor.utils.SystemExitApplication;

public class TuyaViewActivity extends BaseActivity implements InAsynchActivity{
	private TextView tv_RealName,tv_dmnum,tv_posno,tv_newdate,tv_serial,tv_bankcardno,tv_consumptionamonut;
	private Context context;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tuyaview);
		SystemExitApplication.getInstance().addPayList(this);
		context = this;
		initPara();
	}
	/**
	 * Public with a single View parameter, which matches the signature Android requires for an
	 * android:onClick handler.
	 */
	public void onclickBtn(View v){
		Intent intent = new Intent();
		intent.setClass(this, ConsumActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		SystemExitApplication.exitpayList();
	}
	@Override
	public void initPara(Object... objects) {
		tv_RealName = (TextView)findViewById(R.id.tuya_userName);
		tv_dmnum = (TextView)findViewById(R.id.tuya_dmnum);
		tv_posno = (TextView)findViewById(R.id.tuya_posno);
		tv_newdate = (TextView)findViewById(R.id.tuya_newdate);
		tv_serial = (TextView)findViewById(R.id.tuya_serial);
		tv_bankcardno = (TextView)findViewById(R.id.bankcardno);
		tv_consumptionamonut = (TextView)findViewById(R.id.consumptionamonut);
		// The views are bound before the bundle check, so they exist even without extras; when
		// extras arrive, the repayCard entry is read without a null check.
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			Result_RepayCard repayCard = (Result_RepayCard)bundle.getSerializable("repayCard");
			tv_RealName.setText(repayCard.getBusinessname());
			tv_dmnum.setText(repayCard.getDmnum());
			tv_posno.setText(repayCard.getPosno());
			tv_newdate.setText(repayCard.getPaydate());
			tv_bankcardno.setText(repayCard.getCardno());
			tv_serial.setText(repayCard.getSerial());
			tv_consumptionamonut.setText(repayCard.getMoney() + " 元");
		}
	}
	@Override
	public void refresh(Object... objects) {
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false without calling super, so no key, back included, reaches the Activity's
		// own onKeyDown.
		return false;
	}
}
