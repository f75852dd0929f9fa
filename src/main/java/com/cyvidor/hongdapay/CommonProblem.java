/*
 * Fetches a two-level list of texts from the background service and shows it in an expandable
 * list: one string per group, plus an Integer-keyed map of strings per group. onCreate shows the
 * include view and calls initPara. initPara queues a COMMONPROBLEM task on DoServices and starts
 * that service when it is not running. The service later calls refresh with the task type and a
 * result map; refresh hides the include view and, on result code "0", builds the adapter from the
 * parentMap and childMap entries.
 */
package com.cyvidor.hongdapay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;

import com.cyvidor.adapter.ExpandableListAdapter;
import com.cyvidor.service.DoServices;
import com.cyvidor.utils.HdsyUtils;
import com.cyvidor.utils.InAsynchActivity;
import com.cyvidor.utils.SystemExitApplication;
import com.cyvidor.utils.Task;
import com.cyvidor.utils.TaskType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CommonProblem extends BaseActivity implements InAsynchActivity {
	private Context context;
	private View include;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_problem);
		SystemExitApplication.getInstance().addActivity(this);

		include = findViewById(R.id.include);
		include.setVisibility(View.VISIBLE);
		context = this;
		initPara();
	}

	@Override
	public void initPara(Object... objects) {

		if (HdsyUtils.checkNet(context)) {

			// Registers this activity so the service can hand the result back through refresh; the
			// task map stays empty because this request sends no parameters.
			DoServices.taskActivity.add(this);
			if (!DoServices.runstates) {
				Intent intent = new Intent(this, DoServices.class);
				startService(intent);
			}

			HashMap<String, String> infoMap = new HashMap<String, String>();
			Task task = new Task(TaskType.COMMONPROBLEM, infoMap);
			DoServices.tasks.add(task);

		} else {
			// Without a network no task is queued, and the user only gets a toast.
			showToast(this.getString(R.string.connectionError));
		}

	}

	@Override
	public void refresh(Object... objects) {
		include.setVisibility(View.GONE);
		// objects[0] is the task type and objects[1] the service's result map; any result code
		// other than "0" sets no adapter and shows no message.
		int id = (Integer) objects[0];
		@SuppressWarnings("unchecked")
		Map<String, Object> result = (Map<String, Object>) objects[1];
		String resultCode = (String) result.get("resultCode");

		switch (id) {
		case TaskType.COMMONPROBLEM:
			if (resultCode.equals("0")) {
				ArrayList<String> parentList = (ArrayList<String>) result
						.get("parentMap");
				HashMap<Integer, HashMap<Integer, String>> childList = (HashMap<Integer, HashMap<Integer, String>>) result
						.get("childMap");
				ExpandableListAdapter eAdapter = new ExpandableListAdapter(
						context, parentList, childList);
				ExpandableListView eListView = (ExpandableListView) findViewById(R.id.expandList);
				eListView.setAdapter(eAdapter);
			}
			break;
		default:
			break;
		}
	}
}
