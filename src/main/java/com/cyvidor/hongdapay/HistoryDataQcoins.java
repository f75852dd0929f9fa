/*
 * Shows the details of one Q-coin recharge history record, read from the HistoryData passed under
 * "data_Qcoins". initView binds the seven TextViews and fills the game type, recharge type, card
 * and QQ number from the nested HistoryData_Qcoins. The amount, time and status come from the
 * outer record, and the status is coloured by its code.
 */
package com.cyvidor.hongdapay;

import android.os.Bundle;
import android.widget.TextView;

import com.cyvidor.entity.HistoryData;
import com.cyvidor.entity.HistoryData_Qcoins;
import com.cyvidor.utils.SystemExitApplication;

public class HistoryDataQcoins extends BaseActivity{
	private TextView qqtxt1;//游戏类型
	private TextView qqtxt2;//充值类型
	private TextView qqtxt3;//充值金额
	private TextView qqtxt4;//充值卡
	private TextView qqtxt5;//QQ号码
	private TextView qqtxt6;//充值时间
	private TextView qqTxtStatus;//状态
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_history_qqcoins);
		SystemExitApplication.getInstance().addActivity(this);
        initView();
	}
	
	/**
	 * This must run after setContentView, because every lookup reads from that layout.
	 */
	public void initView() {
		qqtxt1=(TextView) findViewById(R.id.qq_txt1);
		qqtxt2=(TextView) findViewById(R.id.qq_txt2);
		qqtxt3=(TextView) findViewById(R.id.qq_txt3);
		qqtxt4=(TextView) findViewById(R.id.qq_txt4);
		qqtxt5=(TextView) findViewById(R.id.qq_txt5);
		qqtxt6=(TextView) findViewById(R.id.qq_txt6);
		qqTxtStatus=(TextView) findViewById(R.id.qq_txt_status);
		
		// The extra key is case-sensitive, so the caller must use exactly "data_Qcoins".
		HistoryData data = (HistoryData) getIntent().getSerializableExtra("data_Qcoins");
		HistoryData_Qcoins dataQcoins=data.getData_Qcoins();
		qqtxt1.setText(dataQcoins.getGametype());
		qqtxt2.setText(dataQcoins.getNumtype());
		qqtxt3.setText(data.getAbhmoney() + "元");
		qqtxt4.setText(dataQcoins.getPaycard());
		qqtxt5.setText(dataQcoins.getQqno());
		qqtxt6.setText(data.getAbhdatetime());
		qqTxtStatus.setText(data.getStatus());
		if (data.getAbhstatus().equals("0")) {
			qqTxtStatus.setTextColor(getResources().getColor(R.color.green));
		} else if (data.getAbhstatus().equals("1")) {
			qqTxtStatus.setTextColor(getResources().getColor(R.color.red));
		} else if (data.getAbhstatus().equals("2")) {
			// Codes other than "0", "1" and "2" leave the status in the layout's default colour.
			qqTxtStatus.setTextColor(getResources().getColor(R.color.return_blue));
		}
	}
	
}
