/*
 * Handles a password reset by phone: the user requests an SMS verification code, then submits the
 * code with a new password entered twice. One click listener serves both buttons and checks the
 * phone number first. getVerCode queues a GETCODE task and nextStep queues an UPDATEPWD task, each
 * for DoServices. refresh receives the task type and result code; it starts a 60-second TimeCount
 * after a successful GETCODE and returns to LoginActivity after a successful UPDATEPWD. The code
 * button stays disabled from a queued request until a failed result or the end of the countdown.
 */
package com.cyvidor.hongdapay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cyvidor.service.DoServices;
import com.cyvidor.utils.HdsyUtils;
import com.cyvidor.utils.InAsynchActivity;
import com.cyvidor.utils.Task;
import com.cyvidor.utils.TaskType;

import java.util.HashMap;

public class ChangepwdActivity extends BaseActivity implements InAsynchActivity {

    private EditText phone;//电话
    private EditText password;//新密码
    private EditText confirmPassword;//确认密码
    private Button vercodeBtn;//获取验证码按钮
    private EditText code;//验证码

    private Button nextStep;//下一步按钮
    /**
     * Countdown for the code button. It stays null until the first successful GETCODE result,
     * which onDestroy checks for.
     */
    private TimeCount time;

    private Context context;

    private ImageView re_password_img;//登录密码眼睛
    private ImageView re_confirmPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android requires window features to be
        // requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉标题
        this.setContentView(R.layout.changepwd1);
        initView();
    }

    private void initView(){
        context = this;
        phone=(EditText) findViewById(R.id.phone);
        password=(EditText) findViewById(R.id.Password);
        confirmPassword=(EditText) findViewById(R.id.confirmPassword);
        vercodeBtn=(Button) findViewById(R.id.getVercodeBtn);
        code=(EditText) findViewById(R.id.code);
        nextStep=(Button) findViewById(R.id.changeNextStep);
        re_password_img = (ImageView) findViewById(R.id.re_password_img);
        re_confirmPwd = (ImageView) findViewById(R.id.re_confirmPwd_img);

        vercodeBtn.setOnClickListener(listener);
        nextStep.setOnClickListener(listener);

        re_password_img.setOnTouchListener(ontouchListener);
        re_confirmPwd.setOnTouchListener(ontouchListener);

        password.addTextChangedListener(passwordWatcher);
        confirmPassword.addTextChangedListener(confirmPasswordWatcher);
    }

    /**
     * Both vercodeBtn and nextStep share this listener, so the phone checks run before either
     * action. The remaining fields are validated only for the next-step button.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String strPhone = phone.getText().toString().trim();
            String strCode=code.getText().toString().trim();
            String strPass=password.getText().toString().trim();
            String strNewPass=confirmPassword.getText().toString().trim();
            if(strPhone.equals("")){
                showToast(getString(R.string.phoneIsNull));
                phone.setFocusable(true);
                phone.requestFocus();
            }else if(strPhone.length() != 11 || !HdsyUtils.isNumber(strPhone)){
                showToast(getString(R.string.phoneError));
                phone.setFocusable(true);
                phone.requestFocus();
            }else{
                switch (v.getId()) {
                    case R.id.getVercodeBtn:
                        getVerCode(strPhone);
                        break;
                    case R.id.changeNextStep:
                        // Checks run in order: code, password, length, confirmation, match, then
                        // isNotStr. The first failure toasts and focuses its field; for example,
                        // password "abc12" stops at the length check before the confirmation is
                        // compared.
                        if(strCode.equals("")){
                            showToast(getString(R.string.codeNull));
                            code.setFocusable(true);
                            code.requestFocus();
                        }else if(strPass.equals("")){
                            showToast(getString(R.string.passwordNull));
                            password.setFocusable(true);
                            password.requestFocus();
                        } else if (strPass.length() < 6) {
                            showToast(getString(R.string.passwordLengthError));
                            password.setFocusable(true);
                            password.requestFocus();
                        } else if (strNewPass.equals("")) {
                            showToast(getString(R.string.passwordNull));
                            confirmPassword.setFocusable(true);
                            confirmPassword.requestFocus();
                        } else if (!strPass.equals(strNewPass)) {
                            showToast(getString(R.string.passwordNotSame));
                            confirmPassword.setFocusable(true);
                            confirmPassword.requestFocus();
                        } else if (!isNotStr(strPass)) {
                            showToast(getString(R.string.isNotStr));
                            password.setFocusable(true);
                            password.requestFocus();
                        }else if (!isNotStr(strPass)) {
                            showToast(getString(R.string.isNotStr));
                            password.setFocusable(true);
                            password.requestFocus();
                        } else if (!isNotStr(strNewPass)) {
                            showToast(getString(R.string.isNotStr));
                            confirmPassword.setFocusable(true);
                            confirmPassword.requestFocus();
                        }else{
                            nextStep(strPhone,strCode,strPass);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * 监听图形按钮，眼睛一样的图片  点击一下可以显示里面的文字，点击完毕后文字消失
     */
    View.OnTouchListener ontouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Returning true consumes ACTION_DOWN so the later ACTION_UP reaches this listener. A
            // press shows the plain text, a release restores the mask, and setSelection keeps the
            // cursor at the end after each swap.
            switch(event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    if(R.id.re_password_img==view.getId()){
                        password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        password.setSelection(password.length());
                    }else if(R.id.re_confirmPwd_img==view.getId()){
                        confirmPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        confirmPassword.setSelection(confirmPassword.length());
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    if(R.id.re_password_img==view.getId()){
                        password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        password.setSelection(password.length());
                    }else if(R.id.re_confirmPwd_img==view.getId()){
                        confirmPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        confirmPassword.setSelection(confirmPassword.length());
                    }
                    break;

                default:

                    break;

            }

            return true;
        }
    };

    /**
     *
     * 输入框改变事件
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
            // The eye icon is shown only while its field has text; clearing the field hides it.
            if (s.length() > 0) {
                re_password_img.setVisibility(View.VISIBLE);
            } else {
                re_password_img.setVisibility(View.GONE);
            }
        }
    };

    TextWatcher confirmPasswordWatcher = new TextWatcher() {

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
            if (s.length() > 0) {
                re_confirmPwd.setVisibility(View.VISIBLE);
            } else {
                re_confirmPwd.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Unlike nextStep, this opens no progress dialog, which is why refresh cancels the dialog only
     * for UPDATEPWD.
     */
    public void getVerCode(String phone){
        if (HdsyUtils.checkNet(context)) {
            DoServices.taskActivity.add(ChangepwdActivity.this);

            HashMap<String,String> map = new HashMap<String,String>();
            map.put("phone", phone);
            map.put("mark","0");

            Task task = new Task(TaskType.GETCODE,map);
            // The button is disabled only after the task is queued, so the offline branch leaves
            // it clickable. It is re-enabled by a failed result in refresh or by
            // TimeCount.onFinish.
            DoServices.tasks.add(task);
            //将获取验证码按钮设置为不可点击状态
            vercodeBtn.setClickable(false);
            // The service is started only if DoServices.runstates is false; otherwise no new start
            // is requested.
            if(!DoServices.runstates){
                Intent intent = new Intent(ChangepwdActivity.this,DoServices.class);
                startService(intent);
            }
        } else {
            showToast(getString(R.string.connectionError));
        }
    }

    @Override
    public void initPara(Object... obj) {

    }

    /**
     * 下一步
     * @param strPhone
     * @param strCode
     * @param strPass
     */
    public void nextStep(String strPhone,String strCode,String strPass){
        // The dialog opens before the network check and is cancelled at once when offline;
        // otherwise refresh closes it on the UPDATEPWD result.
        HdsyUtils.zyyshowProgressDialog(context,getString(R.string.tishi),getString(R.string.Pleaselater),false);

        if (HdsyUtils.checkNet(context)) {
            DoServices.taskActivity.add(ChangepwdActivity.this);

            // Only the first password is sent, under key "pass"; the confirmation served just for
            // the match check.
            HashMap<String,String> map = new HashMap<String,String>();
            map.put("phone",strPhone);
            map.put("code",strCode);
            map.put("pass", strPass);
            Task task = new Task(TaskType.UPDATEPWD,map);
            DoServices.tasks.add(task);

            if(!DoServices.runstates){
                Intent intent = new Intent(ChangepwdActivity.this,DoServices.class);
                startService(intent);
            }
        } else {
            HdsyUtils.cancelProgressDialog(context);
            showToast(getString(R.string.connectionError));
        }
    }

    @Override
    public void refresh(Object... obj) {
        // obj[0] is cast to an Integer task type and obj[1] is parsed as an int, so a non-numeric
        // result string throws NumberFormatException.
        int types = (Integer) obj[0];
        String strResult = (String)obj[1];
        int result = Integer.parseInt(strResult);

        if(types==TaskType.UPDATEPWD){
            HdsyUtils.cancelProgressDialog(context);
        }
        String resultStr = getResultCode(result);

        if(result==0){
            if(types==TaskType.GETCODE){
                // 60000 ms in total with 1000 ms ticks makes the button label count down from
                // about 60 seconds, one step per second, before onFinish runs.
                time = new TimeCount(60000, 1000);
                time.start();
                showToast(getString(R.string.SMSSendSucc));
            }else if(types==TaskType.UPDATEPWD){
                Intent intent = new Intent();
                // FLAG_ACTIVITY_CLEAR_TOP means that if a LoginActivity already sits lower in the
                // back stack, the screens above it, this one included, are finished as it comes to
                // the top.
                intent.setClass(context,LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                showToast(getString(R.string.updateSucc));
            }
        }else {
            // A failure of either task shows the getResultCode message and makes the code button
            // clickable again, which also frees it after a failed GETCODE.
            showToast(resultStr);
            vercodeBtn.setClickable(true);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from touching vercodeBtn after the activity is
        // gone. time is still null if no code request ever succeeded.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    /**
     * As an inner class, its callbacks reach this activity's vercodeBtn and resources directly.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the button gets its retry text, becomes clickable and turns
            // blue again.
            vercodeBtn.setText("重新验证");
            vercodeBtn.setClickable(true);
            vercodeBtn.setTextColor(getResources().getColor(R.color.my_font_blue));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            vercodeBtn.setClickable(false);
            // Integer division gives whole seconds; for example, 42,700 ms left shows "(42)" after
            // the get_verification_code text. Every tick also forces the button unclickable and
            // red.
            vercodeBtn.setText(getString(R.string.get_verification_code)+"(" + millisUntilFinished / 1000 + ")");
            vercodeBtn.setTextColor(getResources().getColor(R.color.red));
        }
    }
}
