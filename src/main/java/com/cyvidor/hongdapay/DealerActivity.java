/*
 * Shows the merchant page: it reflects the user's real-name certification and POS-binding state,
 * starts dealer-info, bind and unbind requests, and opens the help, notice and settings screens.
 * Each request is queued as a Task on DoServices' static task list, and the activity adds itself
 * to DoServices.taskActivity. The service is started only when DoServices.runstates is false, and
 * results come back through refresh, which dispatches on the task type. The pos_bind view's tag
 * ("1", "2" or "3") carries the current binding step between getIsHide, posIsBind,
 * unbindPosIsTrue, refresh and pageRefresh. The device chosen in onActivityResult is kept in the
 * static posgenre field and sent later with the bind request.
 */
package com.cyvidor.hongdapay;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bbpos.emvswipe.EmvSwipeController;
import com.cyvidor.entity.UserInfo;
import com.cyvidor.phonepos.BbposSwipMain;
import com.cyvidor.phonepos.MyEmvSwipeControllerListener;
import com.cyvidor.phonepos.QposSwipMain;
import com.cyvidor.service.DoServices;
import com.cyvidor.utils.HdsyUtils;
import com.cyvidor.utils.InAsynchActivity;
import com.cyvidor.utils.SystemExitApplication;
import com.cyvidor.utils.Task;
import com.cyvidor.utils.TaskType;
import com.cyvidor.utils.UserData;
import com.cyvidor.utils.WidgetUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements InAsynchActivity so that work queued for DoServices can report back through refresh;
 * initPara is the entry point that queues the dealer-info request.
 */
public class DealerActivity extends BaseActivity implements InAsynchActivity {
    private TextView pos_bind, edit_pos_num; // 绑定pos;
    private LinearLayout pos_linearLayout, linearLayoutLogout, dealer_bohao;// 用于隐藏pos绑定
    private ImageView people_pic; // 认证
    private TextView dealer_info, person_info; // 认证
    private Context context;
    private Button logout;
    private BroadReciver broadReciver; // 广播接收者
    /**
     * Static, so the device type chosen in onActivityResult is shared by every instance of this
     * screen until the next selection; it stays empty until a device is chosen and is then sent as
     * "posgenre" with the bind task.
     */
    private static String posgenre = "";
    /**
     * Holds only the audio-reader prompt, so refresh can dismiss it once a device number arrives;
     * stays null on the other device paths.
     */
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features that are
        // requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dealer);
        // Keeps the soft keyboard closed when the screen first opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        context = this;
        pos_bind = (TextView) findViewById(R.id.pos_bind);
        edit_pos_num = (TextView) findViewById(R.id.edit_pos_num);
        pos_linearLayout = (LinearLayout) findViewById(R.id.pos_linearLayout);
        dealer_info = (TextView) findViewById(R.id.dealer_info);
        people_pic = (ImageView) findViewById(R.id.people_pic);
        person_info = (TextView) findViewById(R.id.person_info);
        linearLayoutLogout = (LinearLayout) findViewById(R.id.linearLayoutLogout);
        dealer_bohao = (LinearLayout) findViewById(R.id.dealer_bohao);
        logout = (Button) findViewById(R.id.logout);
        SystemExitApplication.getInstance().addActivity(this);// 加入集合
        DoServices.taskActivity.add(this);// 将此activity加入到任务集合中
        WidgetUtil.updateBottomBar(this, R.id.activity_dealer);// 更新底部导航栏
        // Runs before the receiver is registered, so the first display comes from the stored user
        // data rather than from a broadcast.
        getIsHide(); // 判断用户认证和POS状态
        // 广播接收者
        broadReciver = new BroadReciver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cyvidor.hongdapay.msg.dealerMsg");
        // Every broadcast with this action re-runs getIsHide; onDestroy unregisters the receiver
        // so it does not outlive the activity.
        registerReceiver(broadReciver, filter);
        // 判断是否已经登录成功
        if (!islogin) {
            // When logged out, the logout button is removed and its strip takes the page
            // background colour.
            linearLayoutLogout.setBackgroundColor(getResources().getColor(R.color.my_bg_color));
            logout.setVisibility(View.GONE);
        }
        dealer_bohao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 用builder弹出dialog进行二次确认
                AlertDialog.Builder builder = new AlertDialog.Builder(DealerActivity.this);
                builder.setMessage("是否拨打客服电话");
                builder.setTitle("提示");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String mobileText = "400-000-0000";
                        Intent intent = new Intent();
                        // ACTION_CALL places the call at once instead of opening the dialer, and
                        // Android allows it only when the app holds the CALL_PHONE permission.
                        intent.setAction(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + mobileText));
                        startActivity(intent);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * 判断是否实名认证和POS绑定状态 ，来显示页面
     */
    public void getIsHide() {
        // Logged-in users get one of three layouts chosen by their certification value; logged-out
        // users always get the uncertified layout.
        if (islogin) { // 判断是否登录,来显示pos号和用户认证
            UserInfo infoUser = UserData.getUser(context);
            String iscertification = infoUser.getIscertification();
            // Value "1" means certified: the POS row is shown and the label switches to merchant
            // info.
            if (iscertification != null && iscertification.equals("1")) { // 以认证，隐藏实名认证
                person_info.setVisibility(View.GONE);
                pos_linearLayout.setVisibility(View.VISIBLE);
                dealer_info.setText("商户信息");
                String stringPosno = UserData.getUser(context).getPosno();
                // An empty or null stored posno is treated as "no POS bound".
                if (stringPosno == null || stringPosno.equals("")) { // 判断有没有POS号
                    pos_bind.setText("自动匹配");
                    edit_pos_num.setText("无pos号");
                    // The tag stores the next binding step for posIsBind: "1" starts device
                    // selection and "2" asks to unbind; "3" is set only later, in refresh, after a
                    // device number has been read.
                    pos_bind.setTag("1");
                } else {
                    pos_bind.setText("解除绑定");
                    edit_pos_num.setText(stringPosno);
                    pos_bind.setTag("2");
                }
            } else if (iscertification != null && iscertification.equals("2")) { // 认证中，隐藏POS码,不可显示
                pos_linearLayout.setVisibility(View.GONE);
                dealer_info.setText("实名认证");
                SpannableStringBuilder builder = new SpannableStringBuilder("[审核中]");
                ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
                // "[审核中]" is five characters (two brackets and three characters), so the span from
                // 0 to 5 colours the whole text red.
                builder.setSpan(redSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                person_info.setText(builder);
                people_pic.setImageResource(R.drawable.real_name);
            } else { // 没有认证或者拒绝认证,隐藏POS码,可认证
                pos_linearLayout.setVisibility(View.GONE);
                dealer_info.setText("实名认证");
                SpannableStringBuilder builder = new SpannableStringBuilder("[请认证]");
                ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
                builder.setSpan(redSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                person_info.setText(builder);
                people_pic.setImageResource(R.drawable.real_name);

            }
        } else {
            // Same display as the uncertified branch, because no user record is read when nobody
            // is logged in.
            pos_linearLayout.setVisibility(View.GONE);
            dealer_info.setText("实名认证");
            SpannableStringBuilder builder = new SpannableStringBuilder("[请认证]");
            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
            builder.setSpan(redSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            person_info.setText(builder);
            people_pic.setImageResource(R.drawable.real_name);

        }
    }

    @Override
    public void initPara(Object... object) { // 发起的界面操作
        // With no network nothing is queued; only a toast is shown.
        if (HdsyUtils.checkNet(context)) { // 监测网络是否连通
            // The progress dialog stays up until refresh cancels it when a result arrives.
            HdsyUtils.zyyshowProgressDialog(context, getString(R.string.tishi), getString(R.string.Pleaselater),
                    true);
            DoServices.taskActivity.add(this);// 将此activity加入到任务集合中
            // The mode is the first vararg; dealerActivityClick passes 2, and 2 is the only mode
            // that queues a task.
            int mode = (Integer) (object[0]); // 获取模式
            HashMap<String, String> stringMap; // 用户参数
            Intent intent = new Intent();
            switch (mode) {
                case 2: // 获取商户资料
                    String phoneNo = UserData.getPhone(context); // 获取手机号
                    stringMap = new HashMap<String, String>();
                    stringMap.put("phone", phoneNo);
                    Task task19 = new Task(TaskType.DEALERINFO, stringMap);
                    DoServices.tasks.add(task19);
                    intent.setClass(this, DoServices.class);
                    // If the service is already running, the task is only appended to the shared
                    // list, relying on the running service to take it from there.
                    if (!DoServices.runstates) {
                        startService(intent);
                    }
                    break;
            }
        } else { // 没有网络
            showToast(getString(R.string.connectionError));
        }
    }

    @Override
    public void refresh(Object... object) { // 返回消息数据
        // Cancels the dialog opened in initPara before any branch runs, so it also closes for
        // results that no case handles.
        HdsyUtils.cancelProgressDialog(context);
        // The first argument is the task type and the second a map that always supplies
        // "resultCode" as a string.
        int sign = (Integer) object[0];
        Intent intent = new Intent();
        Map<String, Object> map = (Map<String, Object>) object[1];
        String resultCode = (String) map.get("resultCode");
        switch (sign) {
            // Unbind results go to pageRefresh and bind results to bindPosIsSuccess, which both
            // parse the code as an integer.
            case TaskType.UNBINDPOS:
                pageRefresh(resultCode);
                break;
            case TaskType.BINDPOS:
                bindPosIsSuccess(resultCode);
                break;
            case TaskType.DEALERINFO: // 获取商户信息
                // A "0" code means success; the DealerInfo entity from the map is passed on as an
                // extra to the DealerInfo screen.
                if (resultCode.equals("0")) { // 如果成功
                    com.cyvidor.entity.DealerInfo entity = (com.cyvidor.entity.DealerInfo) map.get("dealerInfo");
                    intent.putExtra("dealerInfo", entity);
                    intent.setClass(this, DealerInfo.class);
                    startActivity(intent);
                } else {
                    showToast("获取商户信息出现异常");
                }
                break;
            // The literal 3 brings back the device number read from a reader; the map carries it
            // under "posno".
            case 3: // 显示自动绑定后的pos
                String autoPos = (String) (map.get("posno"));
                // The first two characters are dropped before display; for example "xx12345678" is
                // shown as "12345678", and this shown text is what the bind task later sends.
                edit_pos_num.setText(autoPos.substring(2));
                pos_bind.setText("绑定pos");
                // Tag "3" means the next tap on pos_bind asks to bind the number now shown.
                pos_bind.setTag("3");
                // Undoes the type 1 and class name that onActivityResult sets on the Qpos path.
                QposSwipMain.type = 0;
                QposSwipMain.className = "";
                // Dismissing the audio prompt also fires its dismiss listener, which stops and
                // releases the audio controller.
                if (null != dialog) {
                    dialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    // -----------------------------------------------------------------------按钮事件---------------------------------------------------------------------

    /**
     * 页面监听事件 该方法给其他控件使用 跳转界面
     *
     * @param view : 根据传进来的控件tag判断进入到那个界面
     */
    public void dealerActivityClick(View view) {
        String viewTag;
        viewTag = (String) view.getTag();
        // The tag must be a numeric string, because parseInt throws on anything else.
        int viewTagId = Integer.parseInt(viewTag);
        Intent intent = new Intent();
        switch (viewTagId) {
            case 1: // 实名认证
                if (islogin) {// 验证是否登录
                    UserInfo userinfo = UserData.getUser(context);
                    // Certification "0" (not certified) or "3" (rejected) opens the authentication
                    // flow.
                    if (userinfo.getIscertification() != null && (userinfo.getIscertification().equals("0")
                            || userinfo.getIscertification().equals("3"))) { // 验证有没有认证
                        // 没有认证或者拒绝认证"3"时,去往认证
                        intent.setClass(this, RealDealerAuth1.class);
                        startActivity(intent);
                    } else {
                        // Any other value, such as "1" or "2", fetches the merchant data instead;
                        // the result opens the DealerInfo screen through refresh.
                        initPara(2);
                    }
                } else { // 没有登录去往登录
                    gotoLogin(context);
                }
                break;
            case 3: // pos绑定
                // Tag 3 here only shows a notice that the feature is closed; the bind flow itself
                // runs through posIsBind.
                showToast("此功能暂时关闭");
                break;
            case 4: // 常见问题
                // CLEAR_TOP brings an existing copy of the target to the front and clears the
                // activities above it, rather than stacking a new copy on top.
                intent.setClass(this, CommonProblem.class).addFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case 5: // 系统公告
                intent.setClass(this, BulletinActivity.class).addFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case 6: // 设置跳转
                intent.setClass(this, settingActivity.class).addFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
        }
    }

    /**
     * 绑定pos;
     *
     * @param view :用于监测控件
     */
    public void posIsBind(final View view) {
        String tag = (String) view.getTag();
        String secondSureInfo = "";
        boolean istrue = false;
        // Tag "1" skips the confirmation and goes straight to device selection, since nothing is
        // bound yet.
        if (tag.equals("1")) { // 做自动绑定操作
            unbindPosIsTrue(view);
        }
        if (tag.equals("2")) { // 做解除绑定操作
            secondSureInfo = "确认解绑该POS吗？";
            istrue = true;
        }
        if (tag.equals("3")) { // 做绑定操作
            // Binding needs a non-empty number in the display; otherwise the user is asked to
            // choose a terminal.
            String posNum = this.getTextViewTrim(edit_pos_num);
            if (!posNum.equals("")) {
                secondSureInfo = "确认绑定该POS吗？";
                istrue = true;
            } else {
                showToast("请选择pos终端号");
            }

        }
        // The confirmation dialog appears only for unbinding, or for binding with a number
        // present.
        if (istrue) { // 弹出窗口二次提示
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("系统提示！").setMessage(secondSureInfo)
                    .setNegativeButton("取消", new AlertDialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }).setPositiveButton("确定", new AlertDialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The same view is passed on, so its tag still decides which request
                            // unbindPosIsTrue queues.
                            unbindPosIsTrue(view);
                        }
                    }).show();
        }
    }

    /**
     * 解除绑定，自动匹配，和绑定进行
     *
     * @param view :根据控件不同，可以确定进行哪种操作
     */
    public void unbindPosIsTrue(View view) {
        // Every branch needs the network check to pass, even the one that only opens the selection
        // screen.
        if (HdsyUtils.checkNet(context)) {
            DoServices.taskActivity.add(this);// 将此activity加入到任务集合中
            String sign = (String) view.getTag();
            int unbindmode = Integer.parseInt(sign);
            HashMap<String, String> stringMap; // 用户参数
            Intent intent = new Intent();
            switch (unbindmode) {
                case 1:// 自动绑定,弹出绑定pos框
                    Intent intentPos = new Intent();
                    intentPos.setClass(this, Activity_selectpos.class);
                    // The selection screen is opened with request code 88; onActivityResult acts
                    // on the result code 87 it returns.
                    startActivityForResult(intentPos, 88);
                    break;
                case 2: // 解除绑定
                    stringMap = new HashMap<String, String>();
                    stringMap.put("phone", UserData.getPhone(context));
                    // The number to unbind comes from the stored user record, not from the text
                    // shown on screen.
                    stringMap.put("posno", UserData.getUser(context).getPosno());
                    Task task16 = new Task(TaskType.UNBINDPOS, stringMap);
                    DoServices.tasks.add(task16);
                    intent.setClass(this, DoServices.class);
                    if (!DoServices.runstates) {
                        startService(intent);
                    }
                    break;

                case 3: // 绑定pos
                    stringMap = new HashMap<String, String>();
                    stringMap.put("phone", UserData.getPhone(context));
                    // The number comes from the on-screen text set in refresh, and the device type
                    // from the last selection stored in posgenre.
                    stringMap.put("posno", this.getTextViewTrim(edit_pos_num));
                    stringMap.put("posgenre", posgenre);
                    Task task18 = new Task(TaskType.BINDPOS, stringMap);
                    DoServices.tasks.add(task18);
                    intent.setClass(this, DoServices.class);
                    if (!DoServices.runstates) {
                        startService(intent);
                    }
                    break;
            }
        } else { // 没有网络
            showToast(getString(R.string.connectionError));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch reads the result code and ignores the request code; only 87 is handled.
        switch (resultCode) {
            case 87:
                // A selectpos of 0, 1 or 2 picks one of three reader types; any other value does
                // nothing.
                int selectpos = data.getExtras().getInt("selectpos");
                DoServices.taskActivity.add(this);// 将此activity加入到任务集合中
                if (selectpos == 0) { // 表示蓝牙Qpos
                    posgenre = "blueboothzhifutong";
                    // For the Qpos reader the helper is set up, tagged with this screen's class
                    // name and type 1, and then a Bluetooth scan starts.
                    qposSwipmain.initQpos(DealerActivity.this, 1, getApplication());
                    QposSwipMain.type = 1;
                    QposSwipMain.className = "DealerActivity";
                    qposSwipmain.SanBlueTooth(DealerActivity.this, "");
                }
                if (selectpos == 1) { // 表示蓝牙BbposSwipMain
                    posgenre = "blueboothbbpos";
                    BbposSwipMain.className = "DealerActivity";
                    // getdeviceinfo set to "getposno" and className set to this screen mark that
                    // the reader should return its number here.
                    BbposSwipMain.getdeviceinfo = "getposno";
                    bbposSwipMain.ScanBlueTooth(DealerActivity.this, true, getApplication(), "");
                }
                if (selectpos == 2) {// 表示音频bbpos
                    posgenre = "yinpinbbpos";
                    MyEmvSwipeControllerListener.className = "DealerActivity";
                    MyEmvSwipeControllerListener.getdeviceinfo = "getposno";
                    // The shared controller is created and its audio started only when none exists
                    // yet, so a second selection reuses the existing one.
                    if (IcSwip.emvSwipeController == null) {
                        IcSwip.emvSwipeController = EmvSwipeController.getInstance(this, new MyEmvSwipeControllerListener(this));
                        IcSwip.emvSwipeController.startAudio();
                        IcSwip.emvSwipeController.setDetectDeviceChange(true);
                    }
                    // The device-info request runs only while MyEmvSwipeControllerListener.isDevicePlugged
                    // is set.
                    if (MyEmvSwipeControllerListener.isDevicePlugged) {
                        IcSwip.emvSwipeController.getDeviceInfo();
                    }
                    // The prompt is kept in the dialog field so that refresh can close it once the
                    // number arrives.
                    dialog = new AlertDialog.Builder(this).setTitle("插入刷卡器！").setMessage("请插入音频刷卡器,读取刷卡器序列号...").setNegativeButton("取消", new AlertDialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }).show();
                    // Stops an outside tap from closing the prompt; cancel, or the dismiss in
                    // refresh, closes it.
                    dialog.setCanceledOnTouchOutside(false);
                    // 关闭提示框时释放音频刷卡器
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface diss) {
                            if (null != IcSwip.emvSwipeController) {
                                IcSwip.emvSwipeController.stopAudio();
                                IcSwip.emvSwipeController.resetEmvSwipeController();
                                IcSwip.emvSwipeController = null;
                            }
                        }
                    });
                }
                break;
        }
    }

    /**
     * 接口回调后解除绑定pos状态
     *
     * @param resultCodeString
     */
    public void pageRefresh(String resultCodeString) {
        // The code must be numeric; codes not listed below show nothing.
        int resultCode = Integer.parseInt(resultCodeString);
        switch (resultCode) {
            case 0: // 解除绑定成功
                edit_pos_num.setText("无pos号");
                pos_bind.setText("自动绑定");
                // Tag "1" sends the next tap back to device selection.
                pos_bind.setTag("1");
                // Clears posno in the "userinfo" preferences; commit() writes synchronously before
                // the toast appears.
                SharedPreferences preferences = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                preferences.edit().putString("posno", "").commit();
                showToast("解除pos绑定成功");
                break;
            case 3:
                showToast("参数异常");
                break;
            case 5:
                showToast("系统异常");
                break;
            case 7:
                showToast("该手机未注册");
                break;
            case 13:
                showToast("该pos未绑定或未开通");
                break;
        }
    }

    /**
     * pos号绑定和pos无法绑定
     *
     * @param resultCodeString
     */
    public void bindPosIsSuccess(String resultCodeString) {
        // Cancels the progress dialog again, which is also done in refresh before this method is
        // called.
        HdsyUtils.cancelProgressDialog(context);
        int resultCode = Integer.parseInt(resultCodeString);
        switch (resultCode) {
            case 0: // 绑定成功
                // Reads the number currently displayed, which is the one the bind task sent.
                String posnum = this.getTextViewTrim(edit_pos_num);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("绑定pos号:[ " + posnum + " ]成功,点击确认进行重新登录");
                builder.setTitle("提示");
                // The dialog cannot be cancelled, so the user must confirm, and the confirm button
                // calls guanbi.
                builder.setCancelable(false);
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        guanbi(context);
                    }
                });
                builder.create().show();
                break;
            case 3:
                showToast("参数异常");
                break;
            case 5:
                showToast("系统异常");
                break;
            case 7:
                showToast("该手机未注册");
                break;
            case 16:
                showToast("该pos已被绑定");
                break;
            case 18:
                showToast("该pos终端不存在");
                break;
        }
    }

    /**
     * 退出系统
     *
     * @param view:监听控件
     */
    public void exit(View view) {
        // guanbi runs only after the user confirms; cancel just closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认要退出?");
        builder.setTitle("提示");

        // 添加确定按钮，并设置按钮的点击事件
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                guanbi(context);
            }
        });
        // 添加取消的按钮，并设置它的点击事件
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    protected void onRestart() {
        // Rebuilds the certification and POS layout each time the user comes back to this screen,
        // for example after the authentication flow.
        super.onRestart();
        // 判断用户认证和POS状态
        getIsHide();
    }

    @Override
    protected void onDestroy() {
        // Unregisters only when the receiver was created in onCreate, balancing the register call
        // there.
        if (null != broadReciver) {
            unregisterReceiver(broadReciver);
        }
        super.onDestroy();
    }

    // -------------------------------------------------------------------广播接收者--------------------------------------------------------------

    public class BroadReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // Reads the stored user again and redraws the certification and POS rows for each
            // broadcast received.
            getIsHide(); // 获取POS和实名认证状态
        }
    }
}
