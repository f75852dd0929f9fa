/*
 * Shows the details of one heating-payment history record. onCreate inflates the layout, registers
 * the activity with SystemExitApplication and then calls initView. initView looks up every
 * TextView and fills it from the HistoryData passed in the launching Intent under the key
 * "data_heating". Customer and billing fields come from the nested HistoryData_Heating object,
 * while the amount, time and status come from the outer record, with the status text coloured by
 * its code.
 */
package com.cyvidor.hongdapay;

import android.os.Bundle;
import android.widget.TextView;

import com.cyvidor.entity.HistoryData;
import com.cyvidor.entity.HistoryData_Heating;
import com.cyvidor.utils.SystemExitApplication;

public class HistoryDataHeatingActivity extends BaseActivity {
	private TextView heaing_money; // 金额
	private TextView heatinguserno; // 客户号
	private TextView username; // 客户姓名
	private TextView useraddress; // 地址
	private TextView housearea; // 面积
	private TextView unitprice; // 单价
	private TextView delayingmoney; // 滞纳金
	private TextView arrears; // 欠款
	private TextView shouldpaymoney; // 本年应缴
	private TextView alreadypaymoney; // 已缴
	private TextView totalshouldpay; // 总计应缴
	private TextView paycostarea; // 收费面积
	private TextView chargeunit; // 收费单元
	private TextView createtime; // 时间
	private TextView status; // 状态
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_history_heaing);
		SystemExitApplication.getInstance().addActivity(this);
		// initView has to follow setContentView, because every findViewById lookup reads from that
		// layout.
		initView();
	}

	// 初始化
	private void initView() {
		heaing_money = (TextView) findViewById(R.id.heaing_money);
		heatinguserno = (TextView) findViewById(R.id.heaing_heatinguserno);
		username = (TextView) findViewById(R.id.heaing_username);
		useraddress = (TextView) findViewById(R.id.heaing_useraddress);
		housearea = (TextView) findViewById(R.id.heaing_housearea);
		unitprice = (TextView) findViewById(R.id.heaing_unitprice);
		delayingmoney = (TextView) findViewById(R.id.heaing_delayingmoney);
		arrears = (TextView) findViewById(R.id.heaing_arrears);
		shouldpaymoney = (TextView) findViewById(R.id.heaing_shouldpaymoney);
		alreadypaymoney = (TextView) findViewById(R.id.heaing_alreadypaymoney);
		totalshouldpay = (TextView) findViewById(R.id.heaing_totalshouldpay);
		paycostarea = (TextView) findViewById(R.id.heaing_paycostarea);
		chargeunit = (TextView) findViewById(R.id.heaing_chargeunit);
		createtime = (TextView) findViewById(R.id.heaing_createtime);
		status = (TextView) findViewById(R.id.heaing_status);

		// 设置值
		HistoryData data = (HistoryData) getIntent().getSerializableExtra(
				"data_heating");
		// The caller must have put a HistoryData under "data_heating" with its heating part filled
		// in, since both are read here without a check.
		HistoryData_Heating data_Heating = data
				.getData_Heating();
		heatinguserno.setText(data_Heating.getHeatinguserno());
		username.setText(data_Heating.getUsername());
		useraddress.setText(data_Heating.getUseraddress());
		// Units are added by string concatenation, so an area of 80 shows as "80m²" and a price of
		// 25 as "25元"; the charge area and charge unit below are shown as given, with no suffix.
		housearea.setText(data_Heating.getUserarea() + "m²");
		unitprice.setText(data_Heating.getUserprice() + "元");
		delayingmoney
				.setText(data_Heating.getUseroverduemoney() + "元");
		arrears
				.setText(data_Heating.getUserowemoney() + "元");
		shouldpaymoney.setText(data_Heating.getUserannualmoney() + "元");
		alreadypaymoney
				.setText(data_Heating.getUserpayingmoney() + "元");
		totalshouldpay.setText(data_Heating.getUsersummoney()
				+ "元");
		paycostarea.setText(data_Heating.getPaycostarea());
		chargeunit.setText(data_Heating.getUserheating());

		// The headline amount, the time and the status come from the shared HistoryData fields
		// that every history detail screen reads, not from the heating object.
		heaing_money.setText(data.getAbhmoney() + "元");
		createtime.setText(data.getAbhdatetime());
		status.setText(data.getStatus());
		// 按状态码设置状态文字颜色
		if (data.getAbhstatus().equals("0")) {
			status.setTextColor(getResources().getColor(R.color.green));
		} else if (data.getAbhstatus().equals("1")) {
			status.setTextColor(getResources().getColor(R.color.red));
		} else if (data.getAbhstatus().equals("2")) {
			// Only the codes "0", "1" and "2" change the colour; any other code leaves the status
			// in the colour the layout sets.
			status.setTextColor(getResources().getColor(R.color.return_blue));
		}
	}
}
