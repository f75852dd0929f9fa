/*
 * Registers an account from a phone number, an SMS code and a password. Input is checked locally
 * first, then a RE_VALIDATION or REGISTER task is queued on DoServices' shared static task list,
 * and the service is started when its runstates flag is false. Before each task the activity adds
 * itself to DoServices.taskActivity, and the outcome comes back through refresh as a task type and
 * a numeric result string. A successful code request starts a 60-second TimeCount that keeps the
 * code button disabled. A successful registration stores the phone in UserData and opens
 * LoginActivity.
 */
package com.cyvidor.hongdapay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvidor.service.DoServices;
import com.cyvidor.utils.HdsyUtils;
import com.cyvidor.utils.InAsynchActivity;
import com.cyvidor.utils.Task;
import com.cyvidor.utils.TaskType;
import com.cyvidor.utils.UserData;

import java.util.HashMap;

public class RegisterActivity extends BaseActivity implements InAsynchActivity {
	private Button getVerCode,nextStep;
	private TimeCount time;
	private EditText phoneNumber,verCode,password,confirmPwd;
	private ImageView re_password_img,re_confirmPwd;
	private CheckBox register_checkbox;
	private TextView register_checkbox_txt;
	/**
	 * Set to this activity in onCreate; used for the network check, the progress dialog and
	 * UserData.
	 */
	private Context context=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		context=RegisterActivity.this;
		initView();
	}
	
	private void initView(){
		phoneNumber=(EditText) findViewById(R.id.re_phoneNumber);
		verCode=(EditText) findViewById(R.id.re_verCode);
		password=(EditText) findViewById(R.id.re_password);
		confirmPwd=(EditText) findViewById(R.id.re_confirmPwd);
		getVerCode=(Button) findViewById(R.id.re_getVerCode);
		nextStep=(Button) findViewById(R.id.re_nextStep);
		re_password_img=(ImageView) findViewById(R.id.re_password_img);
		re_confirmPwd=(ImageView) findViewById(R.id.re_confirmPwd_img);
		register_checkbox=(CheckBox) findViewById(R.id.register_checkbox);
		register_checkbox_txt=(TextView) findViewById(R.id.register_checkbox_txt);
		getVerCode.setOnClickListener(clickListener);
		nextStep.setOnClickListener(clickListener);
		register_checkbox_txt.setOnClickListener(clickListener);
		re_password_img.setOnTouchListener(ontouchListener);
		re_confirmPwd.setOnTouchListener(ontouchListener);
		password.addTextChangedListener(passwordWatcher);
		confirmPwd.addTextChangedListener(confirmPwdWatcher);
	}
	
	/**
	 * Shows the password as plain text only while the eye icon is held: ACTION_DOWN unmasks the
	 * field and ACTION_UP masks it again. setSelection moves the cursor back to the end after each
	 * mode change.
	 */
	OnTouchListener ontouchListener=new OnTouchListener(){

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if(R.id.re_password_img==v.getId()){
					password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());  
					password.setSelection(password.length());
				}else if(R.id.re_confirmPwd_img==v.getId()){
					confirmPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());  
					confirmPwd.setSelection(confirmPwd.length());
				}
				break;
			case MotionEvent.ACTION_UP:
				if(R.id.re_password_img==v.getId()){
					password.setTransformationMethod(PasswordTransformationMethod.getInstance());  
					password.setSelection(password.length());
				}else if(R.id.re_confirmPwd_img==v.getId()){
					confirmPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());  
					confirmPwd.setSelection(confirmPwd.length());
				}
				break;
			default:
				break;
			}
			// Consuming ACTION_DOWN is what makes the view receive the later ACTION_UP. If this
			// returned false, the field would stay unmasked after release.
			return true;
		}
		
	};
	
	/**
	 * Reads and trims all four fields on every click, even for the button that needs only the
	 * phone. Leading and trailing spaces are never counted or sent.
	 */
	OnClickListener clickListener=new OnClickListener(){

		@Override
		public void onClick(View v) {
			String strphone = phoneNumber.getText().toString().trim();
			String strpassword = password.getText().toString().trim();
			String strconfirmPwd = confirmPwd.getText().toString().trim();
			String strverCode = verCode.getText().toString().trim();
			switch (v.getId()) {
			case R.id.re_getVerCode:
				if (strphone.equals("")) {
					showToast(getString(R.string.phoneIsNull));
					phoneNumber.setFocusable(true);
					phoneNumber.requestFocus();
				} else if (strphone.length() != 11 || !HdsyUtils.isNumber(strphone)) {
					showToast(getString(R.string.phoneError));
					phoneNumber.setFocusable(true);
					phoneNumber.requestFocus();
				} else {
					getVerCode(strphone);
				}
				break;
			case R.id.register_checkbox_txt:
				showPopView();
				break;
			case R.id.re_nextStep:

				// Checks run in a fixed order and stop at the first failure, which shows its own
				// toast and focuses the field at fault. With the phone filled but the code empty,
				// only codeNull appears, even if the passwords are also empty or differ.
				if (strphone.equals("")) {
					showToast(getString(R.string.phoneIsNull));
					phoneNumber.setFocusable(true);
					phoneNumber.requestFocus();
				} else if (strverCode.equals("")) {
					showToast(getString(R.string.codeNull));
					verCode.setFocusable(true);
					verCode.requestFocus();
				} else if (strpassword.equals("")) {
					showToast(getString(R.string.passwordNull));
					password.setFocusable(true);
					password.requestFocus();
				} else if (strconfirmPwd.equals("")) {
					showToast(getString(R.string.new2passwordNull));
					confirmPwd.setFocusable(true);
					confirmPwd.requestFocus();
				} else if (strpassword.length() < 6) {
					showToast(getString(R.string.passwordLengthError));
					password.setFocusable(true);
					password.requestFocus();
				} else if (!isNotStr(strpassword)) {
					showToast(getString(R.string.isNotStr));
					password.setFocusable(true);
					password.requestFocus();
				}  else if (!strpassword.equals(strconfirmPwd)) {
					showToast(getString(R.string.passwordNotSame));
					confirmPwd.setFocusable(true);
					confirmPwd.requestFocus();
				} else if(!register_checkbox.isChecked()){
					showToast(getString(R.string.agreement));
				} else {
					nextStep(strphone, strpassword, strverCode);
				}
				break;
			default:
				break;
			}			
		}
		
	};

	@Override
	public void initPara(Object... objects) {
		
	}

	@Override
	public void refresh(Object... objects) {
		// objects[0] is the Integer task type and objects[1] the result as a string. A non-numeric
		// string makes parseInt throw NumberFormatException.
		int types=(Integer) objects[0];
		String strResult=(String) objects[1];
		int result=Integer.parseInt(strResult);
		// Only nextStep opens a progress dialog, so only the REGISTER result closes one.
		if (types==TaskType.REGISTER) {
			HdsyUtils.cancelProgressDialog(context);
		}
		String resultStr=getResultCode(result);
		if(result==0){
			if (types==TaskType.RE_VALIDATION) {
				// Total of 60000 ms with 1000 ms ticks; onTick shows the whole seconds left, so
				// 45000 ms remaining shows "(45)".
				time = new TimeCount(60000, 1000);
				time.start();
				showToast(getString(R.string.SMSSendSucc));
			}else if (types==TaskType.REGISTER) {
				Intent intent = new Intent();
				UserData.setPhone(context, getTextViewTrim(phoneNumber));
				intent.setClass(RegisterActivity.this, LoginActivity.class);
				startActivity(intent);
				showToast(getString(R.string.registerSuc));
			}
		}else{
			// Any non-zero result, for either task type, shows the getResultCode text and
			// re-enables the code button that getVerCode disabled.
			showToast(resultStr);
			getVerCode.setClickable(true);
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer stops onTick and onFinish from updating the button after the
		// activity is gone.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}
	
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			getVerCode.setText("重新获取");
			// Re-enables the button only when the countdown completes.
			getVerCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Disabled again on every tick so the button stays unclickable for the whole
			// countdown.
			getVerCode.setClickable(false);
			getVerCode.setText(getString(R.string.get_verification_code) + "(" + millisUntilFinished / 1000 + ")");
		}

	}
	
	/**
	 * Does nothing but show connectionError when offline. Otherwise it queues a RE_VALIDATION task
	 * with the phone and a mark entry, and disables the button at once so the same number isn't
	 * queued twice. Either the refresh error path or TimeCount.onFinish re-enables it.
	 */
	public void getVerCode(String phone){
		 boolean isNet=HdsyUtils.checkNet(context);
		 if(isNet){
	    	DoServices.taskActivity.add(RegisterActivity.this);
			HashMap<String,String> map = new HashMap<String, String>();
			map.put("phone", phone);
			map.put("mark", "");
			Task task = new Task(TaskType.RE_VALIDATION, map);
			DoServices.tasks.add(task);
			getVerCode.setClickable(false);
			// DoServices is started only when its runstates flag is false; otherwise the task is
			// just appended to the shared list.
			if (!DoServices.runstates) {
				Intent intent = new Intent(this,DoServices.class);
			    startService(intent);
			}
		}else{
			showToast(getString(R.string.connectionError));
		}
	}
	public void nextStep(String phone,String password,String code){
		// The non-cancelable dialog opens before the network check, so the offline branch must
		// close it. Otherwise refresh closes it for REGISTER.
		HdsyUtils.zyyshowProgressDialog(context, getString(R.string.tishi),getString(R.string.Pleaselater), false);
		 boolean isNet=HdsyUtils.checkNet(context);
		 if(isNet){
	    	DoServices.taskActivity.add(RegisterActivity.this);
			HashMap<String,String> map = new HashMap<String, String>();
			map.put("phone", phone);
			map.put("code", code);
			map.put("password", password);
			Task task = new Task(TaskType.REGISTER, map);
			DoServices.tasks.add(task);
			if (!DoServices.runstates) {
				Intent intent = new Intent(this,DoServices.class);
			    startService(intent);
			}
		}else{
			HdsyUtils.cancelProgressDialog(context);
			showToast(getString(R.string.connectionError));
		}
	}
	/**
	 * Shows the agreement text in a dialog whose only button dismisses it. It does not tick
	 * register_checkbox.
	 */
	public void showPopView(){
		AlertDialog.Builder builder;
		 builder = new AlertDialog.Builder(RegisterActivity.this); 
	        builder.setMessage(getString(R.string.popMsg)); 
	        builder.setTitle("弘付通协议"); 
	        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

	        builder.show(); 
	}
	
	public void problem_click(View v){
		
	}
	
	 /**
	  * The eye icon is shown only while the password has text; GONE also removes its space from
	  * the layout.
	  */
	 TextWatcher passwordWatcher = new TextWatcher() {  
		  
	        @Override  
	        public void onTextChanged(CharSequence s, int start, int before,  
	                int count) {  
	        	  
	        	  
	        }  
	  
	        @Override  
	        public void beforeTextChanged(CharSequence s, int start, int count,  
	                int after) {  
	  
	        }  
	  
	        @Override  
	        public void afterTextChanged(Editable s) {  
	        	if(s.length()>0){
	        		re_password_img.setVisibility(View.VISIBLE);
	        	}else{
	        		re_password_img.setVisibility(View.GONE);
	        	}
	        }  
	    }; 
	    
	    /**
	     * Same rule as passwordWatcher, applied to the confirmation field and its icon.
	     */
	    TextWatcher confirmPwdWatcher = new TextWatcher() {  
		  
	        @Override  
	        public void onTextChanged(CharSequence s, int start, int before,  
	                int count) {  
	        	  
	        	  
	        }  
	  
	        @Override  
	        public void beforeTextChanged(CharSequence s, int start, int count,  
	                int after) {  
	  
	        }  
	  
	        @Override  
	        public void afterTextChanged(Editable s) {  
	        	if(s.length()>0){
	        		re_confirmPwd.setVisibility(View.VISIBLE);
	        	}else{
	        		re_confirmPwd.setVisibility(View.GONE);
	        	}
	        }  
	    }; 
	    
}
