/*
 * Result screen after a repayment. It shows the "chargetime" and "remind" extras and the moment
 * the screen opened. It adds itself to the pay list, so the finish button and the back key both
 * close the flow through exitpayList.
 */
package com.cyvidor.hongdapay;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cyvidor.utils.InAsynchActivity;
import com.cyvidor.utils.SystemExitApplication;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RepayCreditResult extends BaseActivity implements InAsynchActivity {
	private  TextView  repay_success;
	private  TextView  repay_time;
	private  TextView  expected_time;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SystemExitApplication.getInstance().addPayList(this);
		setContentView(R.layout.repay_credit_result);
		repay_success =(TextView)findViewById(R.id.repay_success);
		repay_time =(TextView)findViewById(R.id.repay_time);
		expected_time =(TextView)findViewById(R.id.expected_time);
		//当前时间；
		SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
		// Time when this screen is created, formatted as "yyyy-MM-dd HH:mm:ss", not a time sent by
		// the caller.
		String ongoingTime = sdf.format(new Date());
		Intent intent = getIntent();
		Bundle bundle =intent.getExtras();
		String chargetime = bundle.getString("chargetime");
		String remind = bundle.getString("remind");
		repay_success.setText(chargetime);
		repay_time .setText(ongoingTime);
		expected_time.setText("到账时间("+remind+")");
	}
	
	@Override
	public void initPara(Object... paras) {
		
	}

	@Override
	public void refresh(Object... param) {
	
	}
	public void finishBtn(View v){
		SystemExitApplication.exitpayList();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the ACTION_DOWN event of the back key triggers exitpayList, so one press runs it
		// once.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN ){
			SystemExitApplication.exitpayList();
			
		}
		// Returns false for every key, reporting each event as not handled by this method.
		return false;
	}

}
