/*
 * Shows the details of one phone top-up history record. After the layout and exit-registry setup,
 * initView binds the six TextViews and fills them from the HistoryData passed under "data_phone".
 * The serial, phone number and operator come from the nested HistoryData_phone, and the amount,
 * time and status come from the outer record.
 */
package com.cyvidor.hongdapay;

import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.cyvidor.entity.HistoryData;
import com.cyvidor.entity.HistoryData_phone;
import com.cyvidor.utils.SystemExitApplication;

public class HistoryDataPhoneActivity extends BaseActivity{
	private TextView phonetext_phone; //电话
	private TextView phonetext_money;
	private TextView phonetext_operator; //运营商
	private TextView phonetext_createtime; //时间
	private TextView phonetext_status; // 状态
	private TextView phonetext_serial; // 订单号
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, because the framework rejects
		// window features that are requested after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.item_history_phone);
		SystemExitApplication.getInstance().addActivity(this);
		initView();
	}
	
	private void initView(){
		phonetext_phone = (TextView) findViewById(R.id.phonetext_phone);
		phonetext_operator = (TextView) findViewById(R.id.phonetext_operator);
		phonetext_money = (TextView) findViewById(R.id.phonetext_money);
		phonetext_createtime = (TextView) findViewById(R.id.phonetext_createtime);
		phonetext_status = (TextView) findViewById(R.id.phonetext_status);
		phonetext_serial = (TextView) findViewById(R.id.phonetext_serial);
		
		//设置值
		HistoryData data = (HistoryData) getIntent().getSerializableExtra("data_phone");
		HistoryData_phone data_phone = data.getData_phone();
		phonetext_serial.setText(data_phone.getSerial());
		phonetext_phone.setText(data_phone.getTopupphone());
		phonetext_operator.setText(data_phone.getOperator());
		// The amount gets its 元 suffix by concatenation, so 50 becomes "50元".
		phonetext_money.setText(data.getAbhmoney() + "元");
		phonetext_createtime.setText(data.getAbhdatetime());
		phonetext_status.setText(data.getStatus());
		// 按状态码设置状态文字颜色
		if (data.getAbhstatus().equals("0")) {
			phonetext_status.setTextColor(getResources().getColor(R.color.green));
		} else if (data.getAbhstatus().equals("1")) {
			phonetext_status.setTextColor(getResources().getColor(R.color.red));
		} else if (data.getAbhstatus().equals("2")) {
			// Any code other than these three leaves the status in the layout's default colour.
			phonetext_status.setTextColor(getResources().getColor(R.color.return_blue));
		}
	}

}
