/*
 * Takes a heating household number, queues a QUERYHEATING task for the DoServices background
 * service together with the user's phone, and waits for refresh to deliver the result. initPara
 * registers the activity in DoServices.taskActivity, starts the service if DoServices.runstates is
 * false, and then appends the task. refresh closes the progress dialog and opens Heating with the
 * entity when the result code is 0; any other code is shown as a toast.
 */
package com.cyvidor.hongdapay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cyvidor.entity.QueryHeatingEntity;
import com.cyvidor.service.DoServices;
import com.cyvidor.utils.HdsyUtils;
import com.cyvidor.utils.InAsynchActivity;
import com.cyvidor.utils.SystemExitApplication;
import com.cyvidor.utils.Task;
import com.cyvidor.utils.TaskType;
import com.cyvidor.utils.UserData;

import java.util.HashMap;

/**
 * 供暖费查询-查询页面
 * 
 * 
 */
public class QueryHeating extends BaseActivity implements InAsynchActivity {

	private Button heatingButton;
	private EditText heatingTxt;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_heating);
		SystemExitApplication.getInstance().addActivity(this);
		SystemExitApplication.getInstance().addPayList(this);
		context = QueryHeating.this;

		initView();
	}

	// 初始化
	public void initView() {

		heatingButton = (Button) findViewById(R.id.heating_btn);
		heatingTxt = (EditText) findViewById(R.id.heating_txt);
		heatingButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String StrHeating = heatingTxt.getText().toString();
				// Only an empty field is rejected; an entry of spaces alone is sent as entered.
				if (StrHeating.equalsIgnoreCase("")) {
					showToast("请输入供暖编号");
				} else {
					initPara(StrHeating);
				}
			}
		});

	}

	@Override
	public void initPara(Object... param) {
		// The dialog stays open until refresh runs, or until the offline branch below closes it.
		HdsyUtils.zyyshowProgressDialog(context, null,
				getString(R.string.Pleaselater), true);
		// 判断是否联网
		if (HdsyUtils.checkNet(context)) {
			// 任务加入队列
			DoServices.taskActivity.add(this);
			// 判断任务服务列表是否运行
			if (!DoServices.runstates) {
				Intent intent = new Intent(this, DoServices.class);
				startService(intent);
			}
			HashMap<String, String> map = new HashMap<String, String>();
			// param[0] is the household number passed in from the click handler.
			map.put("householdno", param[0].toString());
			map.put("phone", UserData.getPhone(context));
			Task task = new Task(TaskType.QUERYHEATING, map);
			DoServices.tasks.add(task);
		} else {
			HdsyUtils.cancelProgressDialog(context);
			showToast(getString(R.string.connectionError));
		}

	}

	@Override
	public void refresh(Object... param) {
		HdsyUtils.cancelProgressDialog(context);
		// param[0] is the task type as an Integer and, for QUERYHEATING, param[1] is the result
		// entity.
		int taskType = (Integer) param[0];
		if (taskType == TaskType.QUERYHEATING) {
			QueryHeatingEntity heatingEntity = (QueryHeatingEntity) param[1];

			// Integer.parseInt throws NumberFormatException if the result code is not numeric.
			int result = Integer.parseInt(heatingEntity.getResultCode());

			// The message text for the code is shown only when the code is not 0.
			String resultStr = getResultCode(result);
			// 查询成功
			if (result == 0) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("heatingEntity", heatingEntity);
				Intent intent = new Intent();
				intent.putExtras(bundle);// 把信息封装进Intent中
				intent.setClass(this, Heating.class).addFlags(
						Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else {
				showToast(resultStr);
			}
		}

	}
}
