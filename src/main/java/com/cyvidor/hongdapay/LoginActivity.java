/*
 * Handles sign-in. It validates the phone and password, queues a LOGINSIGN task for DoServices,
 * and acts on the result the service returns. initPara binds the views and pre-fills the phone
 * when remember-me was saved. A valid login click calls doLogin, which registers this activity in
 * DoServices.taskActivity, starts the service if it is not running, and adds the task to
 * DoServices.tasks. refresh then receives the task type and a UserInfo. It shows a message for
 * each result code. For codes 0, 6, 20 and 22 it stores the credentials and user, then opens
 * either the real-name prompt or newMain.
 */
package com.cyvidor.hongdapay;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvidor.entity.UserInfo;
import com.cyvidor.phonepos.QposSwipMain;
import com.cyvidor.service.DoServices;
import com.cyvidor.utils.HdsyUtils;
import com.cyvidor.utils.InAsynchActivity;
import com.cyvidor.utils.SystemExitApplication;
import com.cyvidor.utils.Task;
import com.cyvidor.utils.TaskType;
import com.cyvidor.utils.UserData;
import com.umeng.message.UmengRegistrar;

import java.util.HashMap;

public class LoginActivity extends BaseActivity implements
		InAsynchActivity {
	private EditText phoneno, password;
	private Button login_btn, register;
	private TextView help;
	private CheckBox login_checkbox;
	private LinearLayout loginLinear;
	private ImageView login_lifeimg;
	private Context context;
	private String versionCode;
	/**
	 * The action of the service intent sent after a successful login when iscertification is "2"
	 * or "3".
	 */
	private static final String SHOWDIALOGACTION = "com.cyvidor.service.msgService.SHOWDIALOGSERVICE";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		context = this;
		SystemExitApplication.getInstance().addActivity(this);
		loginLinear = (LinearLayout) findViewById(R.id.loginLinear);
		// A touch on the background layout runs inputModeHide.
		loginLinear.setOnTouchListener(inputModeHide);
		initPara();
	}

	@Override
	public void initPara(Object... objs) { 
		phoneno = (EditText) findViewById(R.id.phoneno);
		password = (EditText) findViewById(R.id.password);
		login_btn = (Button) findViewById(R.id.login_btn);
		register = (Button) findViewById(R.id.register);
		help = (TextView) findViewById(R.id.help);
		login_checkbox = (CheckBox) findViewById(R.id.login_checkbox);
		login_lifeimg = (ImageView) findViewById(R.id.login_lifeimg);
		login_btn.setOnClickListener(mListener);
		register.setOnClickListener(mListener);
		help.setOnClickListener(mListener);
		login_lifeimg.setOnClickListener(mListener);
		versionCode = HdsyUtils.getVersionName(context);
		System.out.println(">>>>>>denglu"+ UserData.getCheck(context));
		// The saved phone is filled in only when remember-me was stored as checked.
		if (UserData.getCheck(context)) {
			phoneno.setText(UserData.getPhone(context));
			login_checkbox.setChecked(true);
		} 
	}

	@Override
	protected void onRestart() {
		// Refills the phone when this screen comes back, using the stored number if there is one.
		String phone = UserData.getPhone(context);
		if (phone != null && !phone.equals("")) {
			phoneno.setText(phone);
		}
		super.onRestart();
	}

	OnClickListener mListener = new OnClickListener() {

		@SuppressLint("ShowToast")
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.login_lifeimg:
				Intent intent = new Intent();
				intent.setClass(context, newMain.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				break;
			case R.id.login_btn:
				// Both fields are trimmed before validation, and the trimmed values are sent.
				String phone = phoneno.getText().toString().trim();
				String pass = password.getText().toString().trim();
				if (phone.equals("")) {
					showToast(getString(R.string.phoneIsNull));
					phoneno.setFocusable(true);
					phoneno.requestFocus();
				} else if (phone.length() != 11 ||!HdsyUtils.isNumber(phone) ) {
					showToast(getString(R.string.phoneError));      
					phoneno.setFocusable(true);
					phoneno.requestFocus();
				} else if (pass.equals("")) {
					showToast(getString(R.string.passwordNull));
					password.setFocusable(true);
					password.requestFocus();
				} else {
					// Resets QposSwipMain.firstnum before each login attempt.
					QposSwipMain.firstnum=0;
					doLogin(phone, pass);
				}
				break;
			case R.id.register:
				Intent register = new Intent();
				register.setClass(context, RegisterActivity.class).addFlags(
						Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(register);
				break;
			case R.id.help:
				Intent help = new Intent();
				help.setClass(context, ChangepwdActivity.class).addFlags(
						Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(help);
				break;
			default:
				break;
			}
		}
	};

	private void doLogin(String userName, String passWord) {
		// The progress dialog opens before the network check. The offline branch closes it again.
		HdsyUtils.zyyshowProgressDialog(context, getString(R.string.tishi),
				getString(R.string.logining), true);
		if(HdsyUtils.checkNet(context)){
		// Registers this activity with DoServices.taskActivity, and starts the service only when
		// DoServices.runstates is false. The task is then added to DoServices.tasks.
		DoServices.taskActivity.add(this);
		if (!DoServices.runstates) {// 如果服务没有开启则开启服务
			Intent intent = new Intent(this, DoServices.class);
			startService(intent);
		}
		// The Umeng registration id is sent as device_token.
		String device_token = UmengRegistrar.getRegistrationId(context);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("phone", userName);
		map.put("password", passWord);
		map.put("versionCode", versionCode);
		map.put("date", HdsyUtils.getNewDate());
		map.put("device_token", device_token);
		Task task = new Task(TaskType.LOGINSIGN, map);
		DoServices.tasks.add(task);
		}else{
			HdsyUtils.cancelProgressDialog(context);
			showToast(getString(R.string.connectionError));
		}
	}

	@Override
	public void refresh(Object... objs) {
		// Expects objs[0] to be the Integer task type and objs[1] a UserInfo. A result code that
		// is not numeric makes parseInt throw NumberFormatException.
		HdsyUtils.cancelProgressDialog(context);
		int types = (Integer) objs[0];
		UserInfo info = (UserInfo) objs[1];
		int result = Integer.parseInt(info.getResultCode());
		Intent intentMsg = new Intent();
		System.out.println(">>>>>>denglu>>>>>>>"+UserData.getCheck(context));
		if (TaskType.LOGINSIGN == types) {
			switch (result) {
			case 0:
				// 进入用户界面
				System.out.println(">>>>>>>>>><<<<<"+login_checkbox.isChecked());
				String iscertification = info.getIscertification();
				start(RECLENNUM);
				if (iscertification != null && !iscertification.equals("")) {
					if (iscertification.equals("2")
							|| iscertification.equals("3")) {
						// setPackage pins the intent to this app's package, so it resolves only to
						// a service in this app.
						intentMsg.setAction(SHOWDIALOGACTION).setPackage(getPackageName());
						this.startService(intentMsg);
					}
				}
				break;
			case 1:
				showToast(getString(R.string.rc_one));
				password.setFocusable(true);
				password.requestFocus();
				break;
			case 3:
				showToast(getString(R.string.rc_three));
				break;
			case 5:
				showToast(getString(R.string.rc_five));
				break;
			case 6:
				showToast(getString(R.string.rc_six));
				break;
			case 7:
				showToast(getString(R.string.rc_seven));
				break;
			case 20:
				showToast(getString(R.string.rc_twenty));
				break;
			case 22:
				showToast(getString(R.string.rc_twenty_two));
				break;
			case 50:
				showToast(getString(R.string.rc_fifty));
				break;
			default:
				break;
			}
			// Codes 0, 6, 20 and 22 count as signed in. Code 0 is the only one of these that may
			// also start the dialog service.
			if (result == 0 || result == 6 || result == 20 || result == 22) {
				UserData.setPhone(context,info.getPhone());
				// Stores the MD5 of the password field as typed, without the trim applied to the
				// value sent.
				UserData.setPass(context,HdsyUtils.md5(password.getText().toString()));
				UserData.saveUser(context, info);
				UserData.setCheck(context,login_checkbox.isChecked());
				UserData.setLogin(context, true);
				start(RECLENNUM);
				// iscertification "0" opens the real-name prompt. Any other value, including null,
				// goes straight to newMain.
				if("0".equals(info.getIscertification())){
					gotoReal();
				}else{
					Intent intent = new Intent();
					intent.setClass(context, newMain.class)
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
			}
		}
	}
	/**
	 * Either button finishes the login screen. "现在就去" opens RealDealerAuth1, and "待会再说" opens
	 * newMain.
	 */
	public void gotoReal() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(LoginActivity.this);
		dialog.setMessage("您还没有实名认证,现在去嘛?");
		dialog.setTitle("提示");
		dialog.setPositiveButton("现在就去", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.setClass(context, RealDealerAuth1.class);
				startActivity(intent);
				finish();
			}

		});
		dialog.setNegativeButton("待会再说",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setClass(context, newMain.class);
						startActivity(intent);
						finish();
					}
				});
		dialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key's ACTION_DOWN triggers exit(). The method returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			exit();
		}
		return false;
	}
}
