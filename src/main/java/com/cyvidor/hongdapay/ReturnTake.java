/*
 * Withdrawal result screen showing the amount and the arrival time. For a standard withdrawal the
 * arrival date is the next working day. It is computed from today's weekday and formatted into
 * takeCash_pt_dis. The button closes the pay flow through exitpayList.
 */
package com.cyvidor.hongdapay;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyvidor.utils.SystemExitApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 提现结果
 *
 */
public class ReturnTake extends BaseActivity {
	
	private Button return_take;
	private TextView return_take_money;
	private TextView return_take_type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.return_takecash);
		SystemExitApplication.getInstance().addPayList(this);
		return_take = (Button) findViewById(R.id.return_take);
		return_take_type = (TextView) findViewById(R.id.return_take_type);
		return_take_money = (TextView) findViewById(R.id.return_take_money);
		Bundle bundle = getIntent().getExtras();
		SimpleDateFormat sf=new SimpleDateFormat("yyyy-MM-dd");
		Calendar c=Calendar.getInstance();
		Calendar cal=Calendar.getInstance();
		cal.setTime(new Date());
		// Day offset to the next weekday: Friday gives +3 and Saturday +2, both landing on Monday;
		// any other day gives +1, so Sunday also lands on Monday.
		int day=1;
		//星期五交易,到帐时间为星期一
		if(cal.get(Calendar.DAY_OF_WEEK)==Calendar.FRIDAY){
			day=3;
		}
		//星期六交易,到帐时间为星期一
		else if(cal.get(Calendar.DAY_OF_WEEK)==Calendar.SATURDAY){
			day=2;
		}
		// c already holds the current time, so adding the offset gives the date, e.g. a Friday
		// plus 3 days is the following Monday.
		c.add(Calendar.DAY_OF_MONTH, day);
		if (bundle != null) {
			return_take_money.setText("¥" + bundle.getString("money") + "元");
			// "distype" must be present when extras exist; "0" shows the fast-arrival text and any
			// other value shows the dated text.
			if (bundle.getString("distype").equals("0")) //快速到账
				return_take_type.setText(getString(R.string.takeCash_ks_dis));
			else {
				String ptMessage = getString(R.string.takeCash_pt_dis);
				// The takeCash_pt_dis string takes the date as its format argument, written as
				// "yyyy-MM-dd".
				ptMessage = String.format(ptMessage, sf.format(c.getTime()));
				return_take_type.setText(ptMessage);
			}
		}
		
		return_take.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes every screen registered in the pay list, including this one, added in
				// onCreate.
				SystemExitApplication.exitpayList();
			}
		});
	}
}
