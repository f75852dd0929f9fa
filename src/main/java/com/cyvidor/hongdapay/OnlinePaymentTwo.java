/*
 * Shows an online payment's confirmation details: it reads the OnlinePaymentEntity that
 * OnlinePayment stored under the "entity" extra and fills in the amount, order id, transaction
 * time and card number.
 */
package com.cyvidor.hongdapay;

import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cyvidor.entity.OnlinePaymentEntity;
import com.cyvidor.utils.SystemExitApplication;

public class OnlinePaymentTwo extends BaseActivity
{
	private Context context;
	
	private TextView money;
	// 订单号
	private TextView orderNumber;
	//交易时间
	private TextView ordertime;
	//银行卡
	private TextView cardNumber;
	private Button verificationCode;
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.onlinepaymenttwo);
		// 把activity放入application中管理
		SystemExitApplication.getInstance().addActivity(this);
		initView();
	}

	/**
	 * 初始化组件
	 */
	private void initView()
	{
		money = (TextView) this.findViewById(R.id.ont_money);
		orderNumber = (TextView) this.findViewById(R.id.ont_ordernumber);
		ordertime = (TextView) this.findViewById(R.id.ont_ordertime);
		cardNumber = (TextView) this.findViewById(R.id.ont_cardnumber);
		verificationCode = (Button) this.findViewById(R.id.on_verification_code);
		// Needs extras holding a serializable OnlinePaymentEntity under "entity", as OnlinePayment
		// supplies on result code 0.
		OnlinePaymentEntity entity = (OnlinePaymentEntity) this.getIntent().getExtras().getSerializable("entity");
		money.setText(entity.getTxnAmt());
		orderNumber.setText(entity.getOrderId());
		ordertime.setText(entity.getTxnTime());
		
		// The card number is shown exactly as the entity returns it.
		cardNumber.setText(entity.getAccNO());
	}
}
