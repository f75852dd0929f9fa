/*
 * Lets a signed-in user change their password by entering the old one and the new one twice.
 * initView wires the eye icons, the text watchers and the confirm button. The confirm listener
 * runs a fixed chain of checks, and only when all of them pass does updatePassword queue an
 * UPDATEPASSWORD task for DoServices, registering this activity with it. The result comes back
 * through refresh, which closes the progress dialog opened by updatePassword and shows either
 * success or the message for the returned code.
 */
package com.cyvidor.hongdapay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.cyvidor.service.DoServices;
import com.cyvidor.utils.HdsyUtils;
import com.cyvidor.utils.InAsynchActivity;
import com.cyvidor.utils.SystemExitApplication;
import com.cyvidor.utils.Task;
import com.cyvidor.utils.TaskType;
import com.cyvidor.utils.UserData;

import java.util.HashMap;

public class ChangPwd2Activity extends BaseActivity implements InAsynchActivity {
    private EditText oldpwd;//旧密码
    private EditText newpwd;//新密码
    private EditText newpwd2;//新密码

    private Button cpConfirm;//确认按钮

    private Context context;

    /**
     * Eye icons paired with the three fields. Each is shown or hidden by its field's TextWatcher,
     * and ontouchListener handles presses on it.
     */
    private ImageView oldpwd_img;
    private ImageView newpwd_img;
    private ImageView newpwd2_img;

    private CheckBox change_checkbox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since Android refuses window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉标题
        this.setContentView(R.layout.changepwd2);
        // Registers this screen through SystemExitApplication.addActivity.
        SystemExitApplication.getInstance().addActivity(this);

        context = this;

        initView();
    }

    //初始化控件
    public void initView(){
        oldpwd = (EditText) findViewById(R.id.oldpwd);
        newpwd = (EditText) findViewById(R.id.newpwd);
        newpwd2 = (EditText) findViewById(R.id.newpwd2);
        cpConfirm = (Button) findViewById(R.id.cpConfirm);
        oldpwd_img = (ImageView) findViewById(R.id.oldpwd_img);
        newpwd_img = (ImageView) findViewById(R.id.newpwd_img);
        newpwd2_img = (ImageView) findViewById(R.id.newpwd2_img);

        // One touch listener serves all three icons and tells them apart by view id.
        oldpwd_img.setOnTouchListener(ontouchListener);
        newpwd_img.setOnTouchListener(ontouchListener);
        newpwd2_img.setOnTouchListener(ontouchListener);

        cpConfirm.setOnClickListener(clickListener);

        oldpwd.addTextChangedListener(watcherOldPwd);
        newpwd.addTextChangedListener(watcherNewpwd);
        newpwd2.addTextChangedListener(watcherNewpwd2);


    }

    /**
     * The first failing check wins: it shows one toast, moves focus to the field to correct, and
     * nothing is sent. Inputs are trimmed first, so a field holding only spaces counts as empty.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String strOldpwd = oldpwd.getText().toString().trim();
            String strNewpwd = newpwd.getText().toString().trim();//新密码
            String strNewpwd2 = newpwd2.getText().toString().trim();//重复密码

            if(strOldpwd.equals("")){
                showToast(getString(R.string.passwordNull));
                oldpwd.setFocusable(true);
                oldpwd.requestFocus();
            }else if(strNewpwd.equals("")){
                showToast(getString(R.string.newpasswordNull));
                newpwd.setFocusable(true);
                newpwd.requestFocus();
            }else if(strNewpwd.length()<6){
                showToast(getString(R.string.passwordLengthError));
                newpwd.setFocusable(true);
                newpwd.requestFocus();
            }else if(strNewpwd2.equals("")){
                showToast(getString(R.string.new2passwordNull));
                newpwd2.setFocusable(true);
                newpwd2.requestFocus();
            }else if(strOldpwd.equals(strNewpwd)){
                showToast(getString(R.string.oldAnewAgree));
                newpwd.setFocusable(true);
                newpwd.requestFocus();
            }else if(!strNewpwd.equals(strNewpwd2)){
                showToast(getString(R.string.passwordNotSame));
                newpwd2.setFocusable(true);
                newpwd2.requestFocus();
            }else if(!isNotStr(strOldpwd)){
                showToast(getString(R.string.isNotStr));
                oldpwd.setFocusable(true);
                oldpwd.requestFocus();
            }else if(!isNotStr(strNewpwd)){
                showToast(getString(R.string.isNotStr));
                newpwd.setFocusable(true);
                newpwd.requestFocus();
            }else if(!isNotStr(strNewpwd2)){
                showToast(getString(R.string.isNotStr));
                newpwd2.setFocusable(true);
                newpwd2.requestFocus();
            }else{
                updatePassword(strOldpwd,strNewpwd);
            }

        }
    };

    /**
     * 监听图形按钮，眼睛一样的图片  点击一下可以显示里面的文字，点击完毕后文字消失
     */
    View.OnTouchListener ontouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Returning true at the end consumes ACTION_DOWN, which is what makes Android deliver
            // the matching ACTION_UP to this listener so the mask can be restored.
            switch(event.getAction()){
                case MotionEvent.ACTION_DOWN:

                    if(R.id.oldpwd_img==view.getId()){
                        oldpwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        // Swapping the transformation method can move the cursor, so the selection
                        // is put back at the end of the text.
                        oldpwd.setSelection(oldpwd.length());
                    }else if(R.id.newpwd_img==view.getId()){
                        newpwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        newpwd.setSelection(newpwd.length());
                    }else if(R.id.newpwd2_img==view.getId()){
                        newpwd2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        newpwd2.setSelection(newpwd2.length());
                    }

                    break;

                // Releasing the icon puts the password mask back on the same field that was
                // revealed on press.
                case MotionEvent.ACTION_UP:
                    if(R.id.oldpwd_img==view.getId()){
                        oldpwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        oldpwd.setSelection(oldpwd.length());
                    }else if(R.id.newpwd_img==view.getId()){
                        newpwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        newpwd.setSelection(newpwd.length());
                    }else if(R.id.newpwd2_img==view.getId()){
                        newpwd2.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        newpwd2.setSelection(newpwd2.length());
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

    TextWatcher watcherOldPwd = new TextWatcher() {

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

            // The icon is visible only while the field holds at least one character, so clearing
            // the field also hides its icon.
            if (s.length() > 0) {
                oldpwd_img.setVisibility(View.VISIBLE);
            } else {
                oldpwd_img.setVisibility(View.GONE);
            }
        }
    };
    TextWatcher watcherNewpwd = new TextWatcher() {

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
                newpwd_img.setVisibility(View.VISIBLE);
            } else {
                newpwd_img.setVisibility(View.GONE);
            }
        }
    };

    TextWatcher watcherNewpwd2 = new TextWatcher() {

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
                newpwd2_img.setVisibility(View.VISIBLE);
            } else {
                newpwd2_img.setVisibility(View.GONE);
            }
        }
    };

    /**
     * 修改密码
     */
    private void updatePassword(String strOldpwd,String strNewpwd){
        // The dialog opens before the network check. On the offline branch it is cancelled at
        // once; otherwise it stays up until refresh closes it.
        HdsyUtils.zyyshowProgressDialog(context,getString(R.string.tishi),getString(R.string.Pleaselater),false);

        if (HdsyUtils.checkNet(context)) {
            // Adds this activity to DoServices.taskActivity before the task is queued.
            DoServices.taskActivity.add(ChangPwd2Activity.this);

            // The phone sent is the one UserData holds for the user, not anything typed on this
            // screen.
            String phone = UserData.getPhone(context);

            HashMap<String,String> map = new HashMap<>();
            map.put("oldpwd",strOldpwd);
            map.put("newpwd",strNewpwd);
            map.put("phone",phone);

            // The task carries the map keyed oldpwd, newpwd and phone.
            Task task = new Task(TaskType.UPDATEPASSWORD, map);
            DoServices.tasks.add(task);

            // The service is started only when DoServices.runstates is false; otherwise no new
            // start is requested.
            if(!DoServices.runstates){
                Intent intent = new Intent(this, DoServices.class);
                startService(intent);
            }
        } else {
            HdsyUtils.cancelProgressDialog(context);
            showToast(getString(R.string.connectionError));
        }
    }

    @Override
    public void initPara(Object... obj) {

    }

    @Override
    public void refresh(Object... obj) {
        // obj[0] must be an Integer task type and obj[1] a numeric string. A non-numeric result
        // makes Integer.parseInt throw NumberFormatException.
        int types = (Integer) obj[0];
        String strResult = (String)obj[1];
        int result = Integer.parseInt(strResult);

        // Closes the dialog from updatePassword whatever the result is.
        HdsyUtils.cancelProgressDialog(context);

        String resultStr = getResultCode(result);

        // Code 0 runs guanbi and shows the success toast. Code 1 also moves focus back to the old
        // password field before its message. Any other code only shows the text getResultCode
        // returned.
        if(result==0){
            guanbi(context);
            showToast(getString(R.string.updateSucc));
        }else {
            if(result==1){
                oldpwd.setFocusable(true);
                oldpwd.requestFocus();
            }
            showToast(resultStr);
        }
    }
}
