/*
 * Shows one repayment-reminder card passed in the intent under "RePayCard" and lets the user turn
 * its monthly reminder on or off, change its day, delete it, or open its transaction history. Each
 * change registers this activity in DoServices.taskActivity, appends a Task to DoServices.tasks
 * and starts DoServices when runstates is false. Replies come back through refresh, with the task
 * type in objects[0] and a numeric result code string in objects[1]. The listeners, initPara and
 * refresh share repayDate, the day that refresh writes back into the label on success, and
 * isSwitchRequest.
 */
package com.cyvidor.hongdapay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvidor.dialog.PickDialog;
import com.cyvidor.dialog.PickDialogListener;
import com.cyvidor.entity.RePayCard;
import com.cyvidor.service.DoServices;
import com.cyvidor.utils.HdsyUtils;
import com.cyvidor.utils.InAsynchActivity;
import com.cyvidor.utils.Task;
import com.cyvidor.utils.TaskType;
import com.cyvidor.utils.UserData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class RePayManagement extends BaseActivity implements
		 InAsynchActivity {
	private Context context;
	private TextView add_repay_date,repay_All;
	private PickDialog pickDialog;
	private MySwitch mySwitch;
	private LinearLayout add_date_layout;
	private boolean isSwitchRequest = false;
	/**
	 * repayDate is either HdsyUtils.getNumbers applied to the label text or the bare day-of-month
	 * string set when the switch turns on; creditCardNo is sent with every request.
	 */
	private String repayDate,creditCardNo;//传输的日期
	private ProgressBar repay_status_progressbar,add_repay_date_progressbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.repay_management);
		this.context = this;
		addRePayDate();
		initView();
	}

	public void initView() {
		add_repay_date = (TextView)findViewById(R.id.add_repay_date);
		repay_All = (TextView)findViewById(R.id.repay_All);
		mySwitch = (MySwitch)findViewById(R.id.repay_status_switch);
		repay_status_progressbar =  (ProgressBar)findViewById(R.id.repay_status_progressbar);
		add_repay_date_progressbar =  (ProgressBar)findViewById(R.id.add_repay_date_progressbar);
		
		add_date_layout = (LinearLayout)findViewById(R.id.repay_date_layout);
		// Precondition: the starting intent must carry a RePayCard under "RePayCard", since every
		// later line reads from it.
		RePayCard rePayCard = (RePayCard)getIntent().getSerializableExtra("RePayCard");
		add_repay_date.setText("每月"+rePayCard.getDay()+"日");
		creditCardNo=rePayCard.getCreditno();
		// Keeps the last four characters, e.g. "6222021234567890" gives "7890"; creditno must be
		// at least four characters long or substring throws.
		String tailNumber = creditCardNo.substring(creditCardNo.length() - 4, creditCardNo.length());
		repay_All.setText(rePayCard.getBank()+"(尾号"+tailNumber+")"+" "+rePayCard.getCardholdername());
		repayDate=add_repay_date.getText().toString().trim();
		repayDate=HdsyUtils.getNumbers(repayDate);
	
		// An isreminder of "0" means the reminder is on, matching the 0/1 meaning sent in
		// initPara; when it is off the date row keeps its layout visibility.
		if(rePayCard.getIsreminder().toString().equals("0")){
			//开启
			mySwitch.setChecked(true);
			add_date_layout.setVisibility(View.VISIBLE);
		}else{
			//未开启
			mySwitch.setChecked(false);
		}
		// The listener is attached after the initial setChecked, so setting the stored state does
		// not send a request.
		mySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					add_date_layout.setVisibility(View.VISIBLE);
					// The "d" pattern gives the day of month without padding, e.g. "5" on the 5th,
					// so turning the reminder on resets its day to today.
					SimpleDateFormat now = new SimpleDateFormat("d");
					Date date = new Date(System.currentTimeMillis());
					String time = now.format(date);
					repayDate=time;
					// isSwitchRequest true makes initPara swap the switch, not the date label, for its
					// spinner.
					isSwitchRequest=true;
					initPara(time,0);//开启还款日 开启
				}else{
					add_date_layout.setVisibility(View.GONE);
					isSwitchRequest=true;
					// Turning the reminder off sends the current repayDate unchanged with flag 1.
					initPara(repayDate,1);//取消还款日  关闭
				}
			}
		});
	
		add_date_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getAddDate();
			}
		});
		
	}
	
	
	//删除信用卡
		public void repayCardDelete(){
			// The progress dialog is shown first. It is cancelled here when there is no network,
			// otherwise by refresh when the reply to task 25 comes.
			HdsyUtils.zyyshowProgressDialog(context,getString(R.string.tishi),getString(R.string.Pleaselater),true);
			if (HdsyUtils.checkNet(context)) {
				// This activity is registered before the task is queued, so the reply can reach
				// refresh.
				DoServices.taskActivity.add(this);
				if (DoServices.runstates == false) {
					Intent intent = new Intent(this, DoServices.class);
					startService(intent);
				}
				HashMap<String, String> paramsData = new HashMap<String, String>();
				paramsData.put("creditcardno", creditCardNo);
				paramsData.put("phone",UserData.getPhone(context));
				Task task = new Task(TaskType.DELREPAYCARD, paramsData);
				DoServices.tasks.add(task);
			} else {
				HdsyUtils.cancelProgressDialog(context);
				showToast(getString(R.string.connectionError));
			}
		}
	
	public void repayCardDelete1(View view){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("是否删除");
		builder.setTitle("提示");
		// Only the positive button sends the delete; the negative one just closes the dialog.
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				repayCardDelete();
			}
		});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}

	/**
	 * objects[0] is the reminder day and objects[1] is the 0/1 flag. isSwitchRequest picks which control
	 * shows a spinner. refresh() restores the switch first while it is hidden, else the date label,
	 * so a day picked while a switch request is pending leaves neither spinner behind.
	 */
	@Override
	public void initPara(Object... objects) {
		if(isSwitchRequest){
			mySwitch.setVisibility(View.GONE);
			repay_status_progressbar.setVisibility(View.VISIBLE);
		}else{
			add_repay_date.setVisibility(View.GONE);
			add_repay_date_progressbar.setVisibility(View.VISIBLE);
		}
		// Without a network no reply will arrive, so the spinner swap made above is undone here at
		// once.
		if (HdsyUtils.checkNet(context)) {
			DoServices.taskActivity.add(this);
			if (DoServices.runstates == false) {
				Intent intent = new Intent(this, DoServices.class);
				startService(intent);
			}
			HashMap<String, String> paramsData = new HashMap<String, String>();
			paramsData.put("creditcardno", creditCardNo);
			paramsData.put("reminderdate",objects[0].toString());//还款日
			paramsData.put("isreminder", objects[1].toString());//开启还款提醒是否开启 0:开启  1:未开启
			paramsData.put("phone",UserData.getPhone(context));
			Task task = new Task(TaskType.UPREAYCARD, paramsData);
			DoServices.tasks.add(task);
		} else {
			if(isSwitchRequest){
				mySwitch.setVisibility(View.VISIBLE);
				repay_status_progressbar.setVisibility(View.GONE);
			}else{
				add_repay_date.setVisibility(View.VISIBLE);
				add_repay_date_progressbar.setVisibility(View.GONE);
			}
			showToast(getString(R.string.connectionError));
		}
	}

	/**
	 * Picking an entry changes only the day and keeps the flag at 0. isSwitchRequest false makes the date
	 * label spin instead of the switch.
	 */
	private void getAddDate(){
		pickDialog = new PickDialog(this, getString(R.string.add_date),new PickDialogListener()
		{
			@Override
			public void onListItemClick(int position, String searchKey) 
			{
				// The picked entry becomes the label, and repayDate is rebuilt from that label
				// text.
				add_repay_date.setText(searchKey);
				repayDate=add_repay_date.getText().toString().trim();
				repayDate=HdsyUtils.getNumbers(repayDate);
				isSwitchRequest=false;
				initPara(repayDate,0);//修改还款日的方法
			}
		});
		pickDialog.show();
		// The list data is filled on a later pass of the main message loop, after show() has
		// returned.
		new Handler().post(new Runnable()
		{
			@Override
			public void run() 
			{
				pickDialog.initListViewData(rePayDateList);				
			}
		});	
	}

	@Override
	public void refresh(Object... objects) {
		if(mySwitch.getVisibility() != View.VISIBLE){
			mySwitch.setVisibility(View.VISIBLE);
			repay_status_progressbar.setVisibility(View.GONE);
		}else{
			add_repay_date.setVisibility(View.VISIBLE);
			add_repay_date_progressbar.setVisibility(View.GONE);
		}
		// A code that is not a number makes parseInt throw NumberFormatException; "0" is success.
		int type = (Integer) objects[0];
		// Only the delete path shows the blocking progress dialog, so only its reply cancels it.
		if(type == TaskType.DELREPAYCARD){
			HdsyUtils.cancelProgressDialog(context);
		}
		String code = (String)objects[1];
		int result = Integer.parseInt(code); 
		String resultStr = getResultCode(result); 
		if(result == 0){
			if(type == TaskType.UPREAYCARD){
				// The label is rebuilt from repayDate, e.g. "每月5日" after the reminder is turned on
				// on the 5th.
				add_repay_date.setText("每月"+repayDate+"日");
				repayCardsChanged=true;
			}else if(type == TaskType.DELREPAYCARD){
				Intent intentMain = new Intent();
				// CLEAR_TOP removes any activities above an existing RepayCreditCardActivity in
				// the back stack; finish() closes this screen as well.
				intentMain.setClass(context, RepayCreditCardActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				 startActivity(intentMain);
				 repayCardsChanged = true;
				 finish();
			}
		}else{
			// Any non-zero code shows the text that getResultCode maps it to.
			showToast(resultStr);
		}
	}
	
	/**
	 * 查询交易明细
	 */
	public void replayHistoryInfo(View view){
		Intent intentConsumActivity = new Intent(); 
		intentConsumActivity.setClass(this, ConsumActivity.class);
		intentConsumActivity.putExtra("type", "HC005");
		startActivity(intentConsumActivity);
	}
	
	
}
