/*
 * Shows one toll history record and lets the user queue a SENDSIGNPIC request for it with a
 * payer's phone number. initView fills the screen from the HistoryData under "data_toll" and keeps
 * its collid; for status "0" it also makes the sendqian view visible. sendQian opens a dialog for
 * a phone number, and the dialog's confirm button stores the number and calls initPara. initPara
 * adds this activity to DoServices.taskActivity, queues a Task on DoServices.tasks and starts the
 * service if needed. refresh handles a result delivered for that task type.
 */
package com.cyvidor.hongdapay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvidor.entity.HistoryData;
import com.cyvidor.entity.HistoryData_Toll;
import com.cyvidor.service.DoServices;
import com.cyvidor.utils.DataCleanManager;
import com.cyvidor.utils.HdsyUtils;
import com.cyvidor.utils.InAsynchActivity;
import com.cyvidor.utils.SystemExitApplication;
import com.cyvidor.utils.Task;
import com.cyvidor.utils.TaskType;
import com.cyvidor.utils.UserData;

import java.util.HashMap;

public class HistoryDataTollActivity extends BaseActivity implements
		InAsynchActivity {
	private TextView tolltext_status; // 状态
	private TextView tolltext_cardno; // 卡号
	private TextView tolltext_createtime; // 时间
	private TextView tolltext_money; // 金额
	private TextView tolltext_serial; // 订单号
	private LinearLayout linear_rate;
	private TextView tolltext_rate; // 费率
	private TextView tolltext_charge; // 手续费
	private TextView tolltext_realmoney; // 实际金额
	private TextView sendqian;

	/**
	 * Set from the dialog's text field just before initPara sends it as "payphone".
	 */
	private String payphone;
	/**
	 * Taken from the toll record in initView and sent as "collid" with each request from this
	 * screen.
	 */
	private String collid;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.item_history_toll);
		SystemExitApplication.getInstance().addActivity(this);
		initView();
		// context is assigned after initView, which does not use it; only the later dialog
		// callback, initPara and refresh read it.
		context = this;
	}

	// 初始化View视图
	private void initView() {
		tolltext_status = (TextView) findViewById(R.id.tolltext_status);
		tolltext_cardno = (TextView) findViewById(R.id.tolltext_cardno);
		tolltext_createtime = (TextView) findViewById(R.id.tolltext_createtime);
		tolltext_money = (TextView) findViewById(R.id.tolltext_money);
		tolltext_serial = (TextView) findViewById(R.id.tolltext_serial);
		
		linear_rate = (LinearLayout) findViewById(R.id.linear_rate);
		tolltext_rate = (TextView) findViewById(R.id.tolltext_rate);
		sendqian = (TextView) findViewById(R.id.sendqian);

		tolltext_charge = (TextView) findViewById(R.id.tolltext_charge);
		tolltext_realmoney = (TextView) findViewById(R.id.tolltext_realmoney);
		// 设置值
		HistoryData data = (HistoryData) getIntent().getSerializableExtra(
				"data_toll");
		HistoryData_Toll data_Toll = data.getData_Toll();
		tolltext_cardno.setText(data_Toll.getCardno());
		tolltext_createtime.setText(data.getAbhdatetime());
		tolltext_money.setText(data.getAbhmoney() + "元");
		tolltext_serial.setText(data_Toll.getSerial());

		tolltext_rate.setText(data_Toll.getRate());
		tolltext_charge.setText(data_Toll.getCharge());
		tolltext_realmoney.setText(data_Toll.getRealmoney());
		collid = data_Toll.getCollid();

		// 在线收款不显示费率信息
		if (tolltext_cardno.getText().toString().equalsIgnoreCase("在线收款")) {
			linear_rate.setVisibility(View.GONE);
		} else {
			linear_rate.setVisibility(View.VISIBLE);
		}

		tolltext_status.setText(data.getStatus());
		// 按状态码设置状态文字颜色
		if (data.getAbhstatus().equals("0")) {
			// Only status "0" reveals sendqian; for other codes it keeps whatever visibility the
			// layout gives it.
			sendqian.setVisibility(View.VISIBLE);
			tolltext_status.setTextColor(getResources().getColor(R.color.green));
		} else if (data.getAbhstatus().equals("1")) {
			tolltext_status.setTextColor(getResources().getColor(R.color.red));
		} else if (data.getAbhstatus().equals("2")) {
			tolltext_status.setTextColor(getResources().getColor(R.color.blue));
		}
	}

	/**
	 * 填写输入刷卡人的手机号
	 */
	public void sendQian(View view) {
		LayoutInflater inflate = getLayoutInflater();
		final View layout = inflate.inflate(R.layout.edit_txt,
				(ViewGroup) findViewById(R.id.edit_txt));
		// The phone keypad and the line limit apply while the number is typed.
		final EditText edittext = (EditText) layout
				.findViewById(R.id.edit_txt);
		edittext.setInputType(InputType.TYPE_CLASS_PHONE);
		edittext.setMaxLines(11);
		AlertDialog.Builder builder = new AlertDialog.Builder(
				HistoryDataTollActivity.this);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle("请输入刷卡人手机号");
		builder.setView(layout);

		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				DataCleanManager.cleanInternalCache(context);

				payphone = edittext.getText().toString();
				// initPara is called with no arguments and reads payphone and collid from the
				// fields instead. Input is not checked here, so an empty entry is sent as an empty
				// "payphone".
				initPara();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancelling only closes the dialog; payphone and the task queue stay unchanged.
				dialog.dismiss();
			}
		});
		builder.show();
	}

	// 请求参数
	@Override
	public void initPara(Object... objects) {
		// 判断网络
		if (HdsyUtils.checkNet(context)) {
			// 加入任务队列
			DoServices.taskActivity.add(this);

			// The request carries three string parameters: the logged-in user's phone from
			// UserData, the payer's number from the dialog, and this record's collid.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("phone", UserData.getPhone(context));
			map.put("payphone", payphone);
			map.put("collid", collid);

			Task task = new Task(TaskType.SENDSIGNPIC, map);
			DoServices.tasks.add(task);

			// 开启服务
			if (!DoServices.runstates) {
				// The service is started only when DoServices.runstates is false; when it is
				// already running, the task is only added to DoServices.tasks.
				Intent serves = new Intent(HistoryDataTollActivity.this,
						DoServices.class);
				startService(serves);
			}
		} else {
			// Without a network nothing is queued and the activity is not added to taskActivity;
			// the user only sees the connection-error toast.
			showToast(getString(R.string.connectionError));
		}
	}

	// 请求结果
	@Override
	public void refresh(Object... objects) {
		// The progress dialog is cancelled on every callback, even one for another task type,
		// before the type is checked.
		HdsyUtils.cancelProgressDialog(context);
		if ((Integer) objects[0] == TaskType.SENDSIGNPIC) {
			// objects[0] must be an Integer task type and objects[1] an Integer result code. A
			// result of 0 shows the sendsignpic string, and any other code shows the text returned
			// by getResultCode.
			int result = (Integer) objects[1];
			String str = getResultCode(result);
			if (result == 0) {
				// 发送成功
				showToast(getString(R.string.sendsignpic));
			} else {
				// 发送失败
				showToast(str);
			}
		}
	}
}
