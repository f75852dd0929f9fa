/*
 * Shows one credit-card repayment record passed as the "data_creditpay" extra. onCreate binds the
 * views, then init fills them from the record and colours the status by its code. The views must
 * be bound before init runs.
 */
package com.cyvidor.hongdapay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvidor.entity.HistoryData;
import com.cyvidor.entity.HistoryData_creditpay;
import com.cyvidor.utils.SystemExitApplication;

public class HistoryDataCreditPay extends BaseActivity {
	private TextView creditpay_serial, creditpay_card, creditpay_recard, creditpay_rebank, creditpay_money,
			creditpay_createtime, creditpay_status;
	private TextView payment_time;
	/**
	 * Row holding the payment time; made visible only for status code "0".
	 */
	private LinearLayout paymentLinear;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.item_history_creditpay);
		SystemExitApplication.getInstance().addActivity(HistoryDataCreditPay.this);
		creditpay_serial = (TextView) findViewById(R.id.creditpay_serial);
		creditpay_card = (TextView) findViewById(R.id.creditpay_card);
		creditpay_recard = (TextView) findViewById(R.id.creditpay_recard);
		creditpay_rebank = (TextView) findViewById(R.id.creditpay_rebank);
		creditpay_money = (TextView) findViewById(R.id.creditpay_money);
		creditpay_createtime = (TextView) findViewById(R.id.creditpay_createtime);
		creditpay_status = (TextView) findViewById(R.id.creditpay_status);
		payment_time = (TextView) findViewById(R.id.payment_time);
		paymentLinear = (LinearLayout) findViewById(R.id.paymentLinear);
		init();
	}

	public void init() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// The outer HistoryData supplies amount, time and status text; the nested credit-pay
			// part supplies the serial, the cards, the bank and the reminder.
			HistoryData historyData = (HistoryData) bundle.getSerializable("data_creditpay");
			HistoryData_creditpay hdCreditPay = historyData.getData_creditpay();
			// When the credit-pay part is null, nothing is filled, not even the fields that come
			// from the outer record.
			if (hdCreditPay != null) {
				creditpay_serial.setText(hdCreditPay.getSerial());
				creditpay_card.setText(hdCreditPay.getCdcard());
				creditpay_recard.setText(hdCreditPay.getCreditcard());
			creditpay_rebank.setText(hdCreditPay.getIssuing());
			creditpay_money.setText(historyData.getAbhmoney());
			creditpay_createtime.setText(historyData.getAbhdatetime());
			creditpay_status.setText(historyData.getStatus());
			// abhstatus is a code, separate from the status text set above. "0" shows the payment
			// row with the reminder time in green, "1" colours the status red, "2" colours it
			// return_blue, and any other value keeps the layout's colour.
			String status = historyData.getAbhstatus();
			if (status != null && status.equals("0")) {
				paymentLinear.setVisibility(View.VISIBLE);
				payment_time.setText(hdCreditPay.getRemind());
				creditpay_status.setTextColor(getResources().getColor(R.color.green));
			}else if (status != null && status.equals("1")) {
				creditpay_status.setTextColor(getResources().getColor(R.color.red));
			}else if (status != null && status.equals("2")) {
				creditpay_status.setTextColor(getResources().getColor(R.color.return_blue));
			}
			}
		}
	}

}
