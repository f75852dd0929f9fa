/*
 * Shows the details of one withdrawal record. onCreate binds the seven TextViews itself and then
 * calls initView, which reads the HistoryData stored in the Intent extras under "data_withdrawal".
 * The serial, issuing bank, card and actual amount come from the nested HistoryData_WithDrawal,
 * and the requested amount, time and status come from the outer record.
 */
package com.cyvidor.hongdapay;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.cyvidor.entity.HistoryData;
import com.cyvidor.entity.HistoryData_WithDrawal;
import com.cyvidor.utils.SystemExitApplication;

/**
 * 提现记录详情页面
 */
public class HistoryDataWithdrawal extends BaseActivity {
	private TextView wd_serial; // 流水号
	private TextView wd_card_issuers; // 发卡行
	private TextView wd_card; // 银行卡号
	private TextView wd_actual_amount; // 实际到账
	private TextView wd_amount; // 本次提现
	private TextView wd_createtime; // 时间
	private TextView wd_status; // 状态

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_history_withdrawal);
		SystemExitApplication.getInstance().addActivity(this);
		wd_serial = (TextView) findViewById(R.id.wd_serial);
		wd_card_issuers = (TextView) findViewById(R.id.wd_card_issuers);
		wd_card = (TextView) findViewById(R.id.wd_card);
		wd_actual_amount = (TextView) findViewById(R.id.wd_actual_amount);
		wd_amount = (TextView) findViewById(R.id.wd_amount);
		wd_createtime = (TextView) findViewById(R.id.wd_createtime);
		wd_status = (TextView) findViewById(R.id.wd_status);
		// initView runs after every lookup above, because it writes straight into these fields.
		initView();
	}

	
	public void initView() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// With no extras at all, or with a record that has no withdrawal part, nothing is set and
		// the screen keeps the layout's texts.
		if (bundle != null) {
			HistoryData historyData = (HistoryData) bundle.getSerializable("data_withdrawal");
			HistoryData_WithDrawal data_WithDrawal = historyData.getData_WithDrawal();
			if (data_WithDrawal != null) {
				wd_serial.setText(data_WithDrawal.getWdSerial());
				wd_card_issuers.setText(data_WithDrawal.getWdCardIssuers());
				wd_card.setText(data_WithDrawal.getWdCard());
				// Two amounts are shown: the actual amount from the withdrawal part and the
				// requested amount from the outer record, each with 元 appended, so 100 becomes
				// "100元".
				wd_actual_amount.setText(data_WithDrawal.getWdActualAmount() + "元");
				wd_amount.setText(historyData.getAbhmoney() + "元");
				wd_createtime.setText(historyData.getAbhdatetime());
				wd_status.setText(historyData.getStatus());
				// A null status matches no branch and leaves the layout's colour, and so does any
				// code other than "0", "1" or "2".
				String abhstatus = historyData.getAbhstatus();
				if (abhstatus != null && abhstatus.equals("0")) {
					wd_status.setTextColor(getResources().getColor(R.color.green));
				} else if (abhstatus != null && abhstatus.equals("1")) {
					wd_status.setTextColor(getResources().getColor(R.color.red));
				} else if (abhstatus != null && abhstatus.equals("2")) {
					wd_status.setTextColor(getResources().getColor(R.color.return_blue));
				}
			}
		}
	}

}
