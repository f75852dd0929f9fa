/*
 * Feedback form that collects a comment and a phone number, with the phone pre-filled from
 * UserData. A submit with both fields filled queues a SUBMITFEEDBACK task on DoServices and
 * registers this activity for the reply. refresh closes the progress dialog and either shows a
 * success message and finishes, or shows the message for the result code.
 */
package com.cyvidor.hongdapay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.cyvidor.service.DoServices;
import com.cyvidor.utils.HdsyUtils;
import com.cyvidor.utils.InAsynchActivity;
import com.cyvidor.utils.SystemExitApplication;
import com.cyvidor.utils.Task;
import com.cyvidor.utils.TaskType;
import com.cyvidor.utils.UserData;

import java.util.HashMap;

public class submitFeedbackActivity extends BaseActivity implements
		InAsynchActivity {
	private EditText sub_comment;
	private EditText sub_phone;
	private Button submit_btn;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.submit_feedback);
		context = this;
		// initPara binds the views, including submit_btn, so it must run before the listener is
		// attached.
		initPara();
		SystemExitApplication.getInstance().addActivity(this);
		submit_btn.setOnClickListener(clickListener);
	}

	@Override
	public void initPara(Object... objects) {
		sub_comment = (EditText) findViewById(R.id.sub_comment);
		sub_phone = (EditText) findViewById(R.id.sub_phone);
		submit_btn = (Button) findViewById(R.id.sub_submit_btn);
		sub_phone.setText(UserData.getPhone(context));
		
	}

	/*
	 * 提交事件
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String strComment = sub_comment.getText().toString().trim();
			String strPhone = sub_phone.getText().toString().trim();
			// Both fields are trimmed, so input made only of spaces counts as empty; the comment
			// is checked first.
			if (strComment.equals("")) {
				showToast(getString(R.string.submitFeedback_strComment));
			} else if (strPhone.equals("")) {
				showToast(getString(R.string.submitFeedback_strPhone));
			} else {
				tiJiaoSub(strComment, strPhone);
			}
		}
	};

	public void tiJiaoSub(String... values) {
		// The dialog is shown before the network check; it is closed in the else branch or later
		// in refresh.
		HdsyUtils.zyyshowProgressDialog(context, null, getString(R.string.Pleaselater), true);
		if (HdsyUtils.checkNet(context)) {
			DoServices.taskActivity.add(this);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("comment", values[0]);
			map.put("subPhone", values[1]);
			Task task = new Task(TaskType.SUBMITFEEDBACK, map);
			// The task is queued before the service is started, so a newly started service finds
			// it waiting.
			DoServices.tasks.add(task);
			if (!DoServices.runstates) {
				Intent intent = new Intent(this, DoServices.class);
				startService(intent);
			}
		} else {
			showToast(getString(R.string.connectionError));
			HdsyUtils.cancelProgressDialog(context);
		}
	}

	@Override
	public void refresh(Object... obj) {
		HdsyUtils.cancelProgressDialog(context);
		int type = (Integer) obj[0];
		// Here obj[1] is a single result string, e.g. "0" means success and finishes the screen.
		int result = Integer.parseInt((String) obj[1]);
		String resultStr = getResultCode(result);
		// The dialog is closed for any task type, but only SUBMITFEEDBACK results are acted on.
		if (type == TaskType.SUBMITFEEDBACK) {
			if (result == 0) {
				showToast(getString(R.string.submitFeedback_submit));
				finish();
			} else {
				showToast(resultStr);
			}
		}
	}
}
