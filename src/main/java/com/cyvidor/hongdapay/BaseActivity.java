/*
 * Base screen that other activities extend. Static fields hold state that every screen shares: the
 * card-reader handles, the login flag and an idle countdown. It also has helpers for picker option
 * lists, amount formatting, dialogs, keyboard hiding, image compression and result-code messages.
 * The idle countdown runs on the shared timer: onPause restarts it at RECLENNUM, a TimerTask
 * lowers recLen once a second and posts the value to baseHandler, and the handler halts ticking at
 * zero. When a stopped screen returns, onRestart calls getGuoqi, which logs the user out through
 * guanbi if the count has run out. onCreate must run before start, because the task posts to
 * baseHandler.
 */
package com.cyvidor.hongdapay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvidor.entity.RePayCardImage;
import com.cyvidor.phonepos.BbposSwipMain;
import com.cyvidor.phonepos.QposSwipMain;
import com.cyvidor.service.DoServices;
import com.cyvidor.utils.HdsyUtils;
import com.cyvidor.utils.SystemExitApplication;
import com.cyvidor.utils.UserData;
import com.umeng.message.PushAgent;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BaseActivity extends Activity {
    public static BbposSwipMain bbposSwipMain;

    protected static Double Windmoney;

    protected static Bitmap loginBitmap;

    public static String resultBalance = "";

    public static Object parametersObject;
    public static int msgType;

    protected static String money;

    protected static String prorate;

    protected static HashMap<String, String> map = null;
    /**
     * 银联插件模式参数
     */
    protected final String mMode = "00";

    public static QposSwipMain qposSwipmain = null;

    protected static boolean ONTUYATRANDDESTORY = true;

    /**
     * Length of the idle countdown in timer ticks. start schedules one tick every 1000 ms, so 600
     * ticks is ten minutes.
     */
    protected static int RECLENNUM = 600;
    /**
     * Ticks left, kept static so the count carries from one screen to the next. The timer thread
     * writes it and the main thread reads it.
     */
    protected static int recLen = RECLENNUM;
    /**
     * Reloaded from UserData in every onCreate and cleared by getGuoqi when the countdown expires.
     */
    public static boolean islogin = true;
    public static boolean repayCardsChanged = false;

    /**
     * One Timer shared by every screen, like recLen. restart() cancels it, dropping the task that
     * was ticking, and replaces it with a new one, so one countdown task ticks at a time.
     */
    static Timer timer = new Timer();
    /**
     * The countdown task for this instance. restart cancels and clears it so that start builds a
     * new one.
     */
    TimerTask task;
    Handler baseHandler;
    /**
     * While isStop is true, ticks neither lower recLen nor post messages, so the task is paused
     * without being cancelled. isGOing records that the task is already scheduled, so start only
     * clears isStop instead of scheduling a second time.
     */
    boolean isStop = false;
    boolean isGOing = false;

    protected List<RePayCardImage> listPayCardImages;

    protected ArrayList<String> moneyList;
    protected ArrayList<String> operatorList;

    protected ArrayList<String> payTypeList;

    protected ArrayList<String> certificatesList;

    protected ArrayList<String> rePayDateList;

    protected ArrayList<String> collectionList;
    protected ArrayList<String> con_type;
    protected ArrayList<String> con_buss_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushAgent.getInstance(this).onAppStart();
        // Each new screen reloads the login flag from stored user data, so it sees a logout saved
        // by an earlier screen.
        islogin = UserData.getLogin(this);
        SystemExitApplication app = (SystemExitApplication) getApplication();
        // The reader handles are static, so the first screen created fills them from the
        // application and later screens reuse those same objects.
        if (null == qposSwipmain) {
            qposSwipmain = app.getQposSwipMain();
        }
        if (null == bbposSwipMain) {
            bbposSwipMain = app.getBbposSwipMain();
        }

        // The expiry check runs before baseHandler is assigned. getGuoqi reaches only stop, which
        // just flips a flag.
        getGuoqi();
        // Created on the main thread, so messages are handled there. The timer task posts recLen
        // each second, and a value below 1 flips isStop so counting halts. For example, with 1
        // tick left the task posts 0 and stop() is called.
        baseHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int temp = (Integer) msg.obj;
                if (temp < 1) {
                    stop();

                }

            }
        };
    }

    /**
     * Acts only when logged in and the countdown is at zero or below. It halts counting, clears
     * the login flag in memory and in UserData, and shows a dialog whose confirm button logs out
     * through guanbi.
     */
    public void getGuoqi() {
        if (islogin == true) {
            if (recLen < 1) {
                stop();
                islogin = false;
                UserData.setLogin(this, false);
                AlertDialog.Builder b = new AlertDialog.Builder(this);
                b.setMessage(getString(R.string.guoqi));
                b.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        guanbi(BaseActivity.this);
                    }
                });
                b.show();

            }
        }
    }

    /**
     * Cancels the shared timer and this screen's task, clears both flags and schedules a fresh
     * countdown of RECLENNUM ticks. A cancelled java.util.Timer cannot schedule again, so a new
     * Timer replaces it. Clearing isGOing sends start down its scheduling branch.
     */
    private void restart() {
        if (timer != null) {
            timer.cancel();
            timer = new Timer();
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
        isStop = false;
        isGOing = false;
        start(RECLENNUM);
    }

    /**
     * Flips rather than sets, so each call toggles ticking between paused and running.
     */
    private void stop() {
        isStop = !isStop;
    }

    /**
     * Sets the count to num. If a task is already scheduled, it only clears isStop to resume
     * ticking. Otherwise it builds the task when none exists and schedules it on the shared timer,
     * with the first tick after 1000 ms and one every 1000 ms after that.
     */
    protected void start(final int num) {
        recLen = num;
        if (isGOing == true) {
            isStop = false;
        } else {
            if (null == task) {
                task = new TimerTask() {
                    @Override
                    public void run() {
                        if (isStop == false) {
                            Message msg = new Message();
                            // The decrement happens on the timer thread. The new value reaches the
                            // main thread boxed as an Integer in msg.obj.
                            recLen--;
                            msg.obj = recLen;
                            baseHandler.sendMessage(msg);
                        }
                    }
                };
            }
            if (timer != null && task != null) {
                timer.schedule(task, 1000, 1000);

            }

            isGOing = true;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen while logged in and not yet expired resets the countdown to its full
        // length, so the idle limit counts from the last time a screen went to the background. An
        // expired count is left alone so that getGuoqi still sees zero.
        if (islogin == true) {
            if (recLen < 1) {
                // 已过期

            } else {
                restart();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        getGuoqi();
    }

    /**
     * Click handler for a back view. It hides the soft keyboard if some view has focus, then asks
     * the Qpos reader to cancel any swipe.
     */
    public void back(View v) {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        qposSwipmain.cancelSwipcard(this);
    }

    public void changeLight(Button btn, int brightness) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.set(new float[]{1, 0, 0, 0, brightness, 0, 1, 0, 0, brightness, 0, 0, 1, 0, brightness, 0, 0, 0, 1,
                0});
    }

    /**
     * Builds a new list on each call, stores it in the field and also returns it.
     */
    public ArrayList<String> addMoneyToList() {
        moneyList = new ArrayList<String>();
        moneyList.add("50元");
        moneyList.add("100元");
        moneyList.add("200元");
        moneyList.add("500元");
        return moneyList;
    }

    public ArrayList<String> addOperatorToList() {
        operatorList = new ArrayList<String>();
        operatorList.add("中国移动");
        operatorList.add("中国联通");
        operatorList.add("中国电信");
        return operatorList;
    }

    public void addCertificatesList() {
        certificatesList = new ArrayList<String>();
        certificatesList.add("身份证");
        certificatesList.add("军官证");
        certificatesList.add("护照");
        certificatesList.add("回乡证");
        certificatesList.add("台胞证");
        certificatesList.add("警官证");
        certificatesList.add("士兵证");
        certificatesList.add("其他证件类型");
    }

    public void payType() {
        payTypeList = new ArrayList<String>();
        payTypeList.add("刷卡支付");
        payTypeList.add("在线支付");
    }

    public void collectionType() {
        collectionList = new ArrayList<String>();
        collectionList.add("刷卡收款");
        collectionList.add("在线收款");
    }

    /**
     * Days 1 through 28, each of which exists in every month. The last entry is 每月28日.
     */
    public void addRePayDate() {
        rePayDateList = new ArrayList<String>();
        for (int i = 1; i <= 28; i++) {
            rePayDateList.add("每月" + i + "日");
        }
    }

    public void addConType() {
        con_type = new ArrayList<String>();
        con_type.add("按日期查询");
        con_type.add("按交易类型查询");
    }

    public void addConBussType() {
        con_buss_type = new ArrayList<String>();
        con_buss_type.add("收款");
        con_buss_type.add("手机充值");
        con_buss_type.add("信用卡还款");
        con_buss_type.add("Q币充值");
        con_buss_type.add("提现");
    }

    /**
     * Both checks run even when the first one fails, so two toasts can appear. Returns true only
     * when the card exists and its reported size is above zero.
     */
    public boolean getSDCardIsTrue(Context context) {
        boolean bool = true;
        // SD卡是否存在
        if (!HdsyUtils.ExistSDCard()) {
            bool = false;
            Toast.makeText(context, "内存卡不存在...", Toast.LENGTH_LONG).show();
        }
        // SD卡大小
        long sdcardSize = HdsyUtils.getSdcardSize();
        if (sdcardSize <= 0) {
            bool = false;
            Toast.makeText(context, "内存不足...", Toast.LENGTH_LONG).show();
        }
        return bool;
    }

    /**
     * Returns false when no view has focus, so the touch passes on. Otherwise it returns the
     * result of hiding the keyboard, which consumes the touch when the keyboard was shown.
     */
    protected View.OnTouchListener inputModeHide = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View arg0, MotionEvent arg1) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            View currentFocus = getCurrentFocus();
            if (currentFocus == null) {
                return false;
            }
            return imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    };

    public String getTextViewTrim(TextView tv) {
        return tv.getText().toString().trim();
    }

    /**
     * Puts a decimal point before the last two characters. For example, "12345" gives position 3,
     * then "123" + ".45" = "123.45". "45" yields ".45" with no leading zero. A one-character input
     * gives a negative position and substring throws, so the input needs at least two characters.
     */
    public String getRealMoney(String money) {
        int position = money.length() - 2;
        String first = money.substring(0, position);
        String s = "." + money.substring(position);
        return first + s;
    }

    /**
     * 转化钱为 分
     *
     * @param money 交易金额 单位 元
     * @return
     */
    public String getMoneyToFen(String money) {
        // Removes the point and pads to two decimals. "12.5" gives position 2 and "125", and 3 − 2
        // = 1 appends a zero for "1250". "12.50" gives "1250" unchanged, and "12" gives "1200".
        // Only a single missing digit is padded, so "12." gives "12". Extra decimals are kept, so
        // "1.234" gives "1234".
        int position = money.indexOf(".");
        String s = "";
        if (position != -1) {
            s = money.replace(".", "");
            if ((s.length() - position) == 1) {
                s += "0";
            }
        } else {
            s = money + "00";
        }
        return s;
    }

    /**
     * 蓝牙开启请求的返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 99 is handled here. Result codes other than OK and cancelled show
        // nothing.
        if (requestCode == 99) {
            if (resultCode == RESULT_OK) {
                showToast("蓝牙开启成功!");
            } else if (resultCode == RESULT_CANCELED) {
                showToast("蓝牙开启失败!");
            }
        }
    }

    /**
     * ===============================================================
     * ========================== showToast 通用方法 =================
     * ===============================================================
     *
     * @param charSequence charSequence
     */
    public void showToast(final CharSequence charSequence) {
        Toast toast = Toast.makeText(this, charSequence, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * ===============================================================
     * ========================== 退出登录 通用方法 ===================
     * ===============================================================
     */
    public void guanbi(Context context) {
        // 获取窗口动画
        TypedArray windowStyleArray = getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowAnimationStyle});
        // Reads the theme's close-enter and close-exit animations. A missing attribute yields
        // resource id 0, which overridePendingTransition treats as no animation.
        int windowAnimationResId = windowStyleArray.getResourceId(0, 0);
        windowStyleArray.recycle();
        TypedArray windowAnimationArray = getTheme().obtainStyledAttributes(windowAnimationResId, new int[]{
                android.R.attr.activityCloseEnterAnimation, android.R.attr.activityCloseExitAnimation});
        int closeEnterAnimation = windowAnimationArray.getResourceId(0, 0);
        int closeExitAnimation = windowAnimationArray.getResourceId(1, 0);
        windowAnimationArray.recycle();
        // exit2 runs first. Then this screen is removed from the DoServices activity list, the
        // login screen is started with CLEAR_TOP, and the stored login flag is cleared last.
        SystemExitApplication.exit2();
        DoServices.taskActivity.remove(context);
        overridePendingTransition(closeEnterAnimation, closeExitAnimation);
        Intent intentLogin = new Intent();
        intentLogin.setClass(context, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intentLogin);
        UserData.setLogin(context, false);

    }

    /**
     * ===============================================================
     * ========================== 请先登录 通用方法 ===================
     * ===============================================================
     *
     * @param context context
     */
    public void gotoLogin(Context context) {
        // The dialog is built on this activity. The context argument serves only as the Intent
        // source when the confirm button opens the login screen and then calls exit2.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage("请先进行登录");
        dialog.setTitle("提示");
        dialog.setPositiveButton("现在就去", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intentLogin = new Intent();
                intentLogin.setClass(context, LoginActivity.class);
                startActivity(intentLogin);
                SystemExitApplication.exit2();
            }
        });
        dialog.setNegativeButton("待会再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * ===============================================================
     * ========================== 退出程序 通用方法 ===================
     * ===============================================================
     */
    private long firstTime = 0;
    /**
     * Exit needs a double press. firstTime starts at 0, so the first call only shows the toast and
     * records the time. A second call within 2000 ms destroys the Qpos device, finishes with the
     * theme's close animation and ends the process with System.exit(0). A press after more than
     * 2000 ms starts the sequence over.
     */
    public void exit() {
        long secondTime = System.currentTimeMillis();
        if (secondTime - firstTime > 2000) { // 如果两次按键时间间隔大于2秒，则不退出
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            firstTime = secondTime;// 更新firstTime
        } else {
            if (qposSwipmain != null) {
                qposSwipmain.destroryDevice();
            }
            // 两次按键小于2秒时，退出应用
            // 获取窗口动画
            TypedArray windowStyleArray = getTheme().obtainStyledAttributes(
                    new int[]{android.R.attr.windowAnimationStyle});
            int windowAnimationResId = windowStyleArray.getResourceId(0, 0);
            windowStyleArray.recycle();
            TypedArray windowAnimationArray = getTheme().obtainStyledAttributes(windowAnimationResId, new int[]{
                    android.R.attr.activityCloseEnterAnimation, android.R.attr.activityCloseExitAnimation});
            int closeEnterAnimation = windowAnimationArray.getResourceId(0, 0);
            int closeExitAnimation = windowAnimationArray.getResourceId(1, 0);// 获得窗口动画效果
            windowAnimationArray.recycle();
            finish();
            overridePendingTransition(closeEnterAnimation, closeExitAnimation);// 启动窗口动画效果
            System.exit(0);
        }
    }

    /**
     * 判断字符串是否只含字母和数字
     *
     * @param dataStr
     * @return
     */
    public boolean isNotStr(String dataStr) {
        // Returns true only when every character is an ASCII letter or digit, and stops at the
        // first other character. "ab12" returns true and "ab-1" returns false at '-'. An empty
        // string returns false because isstr keeps its starting value.
        boolean isstr = false;
        String allowedChars = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

        for (int i = 0; i < dataStr.length(); i++) {
            String sinData = dataStr.substring(i, i + 1);
            isstr = allowedChars.contains(sinData);
            if (!isstr) {
                return isstr;
            }
        }
        return isstr;
    }

    public void doStartUnionPayPlugin(String tn) {
        // Opens UnionPay's payment activity for transaction number tn in the fixed mode mMode.
        UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null, tn, mMode);
    }

    /**
     * Re-encodes as JPEG until the size over 1024, by integer division, is at most 100, i.e. under
     * 103424 bytes (101 × 1024), or quality 0 has been tried. The first pass inside the loop
     * repeats quality 100, and later passes drop it by 10.
     */
    public Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        int options = 100;
        while (baos.toByteArray().length / 1024 > 100 && options >= 0) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
            // 清空baos
            baos.reset();
            // 这里压缩options%，把压缩后的数据存放到baos中
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            // 每次都减少10
            options -= 10;
        }
        // 把压缩后的数据baos存放到ByteArrayInputStream中
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        // 把ByteArrayInputStream数据生成图片
        return BitmapFactory.decodeStream(isBm, null, null);
    }

    /**
     * Uses the decor view's window token, so the keyboard can be hidden even when no view has
     * focus.
     */
    public void closeKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * getRCMessage
     *
     * @param resultCode resultCode
     * @return getRCMessage
     */
    public String getResultCode(int resultCode) {
        // Codes 1–19 and 21–50 map to string resources, and -1 maps to the server error text. 20,
        // 0 and any other code return an empty string.
        String str = "";
        switch (resultCode) {
            case 1:
                str = getString(R.string.rc_one);
                break;
            case 2:
                str = getString(R.string.rc_two);
                break;
            case 3:
                str = getString(R.string.rc_three);
                break;
            case 4:
                str = getString(R.string.rc_four);
                break;
            case 5:
                str = getString(R.string.rc_five);
                break;
            case 6:
                str = getString(R.string.rc_six);
                break;
            case 7:
                str = getString(R.string.rc_seven);
                break;
            case 8:
                str = getString(R.string.rc_eight);
                break;
            case 9:
                str = getString(R.string.rc_nine);
                break;
            case 10:
                str = getString(R.string.rc_ten);
                break;
            case 11:
                str = getString(R.string.rc_eleven);
                break;
            case 12:
                str = getString(R.string.rc_twelve);
                break;
            case 13:
                str = getString(R.string.rc_thirteen);
                break;
            case 14:
                str = getString(R.string.rc_fourteen);
                break;
            case 15:
                str = getString(R.string.rc_fifteen);
                break;
            case 16:
                str = getString(R.string.rc_sixteen);
                break;
            case 17:
                str = getString(R.string.rc_seventeen);
                break;
            case 18:
                str = getString(R.string.rc_eighteen);
                break;
            case 19:
                str = getString(R.string.rc_nineteen);
                break;
            case 21:
                str = getString(R.string.rc_twenty_one);
                break;
            case 22:
                str = getString(R.string.rc_twenty_two);
                break;
            case 23:
                str = getString(R.string.rc_twenty_three);
                break;
            case 24:
                str = getString(R.string.rc_twenty_four);
                break;
            case 25:
                str = getString(R.string.rc_twenty_five);
                break;
            case 26:
                str = getString(R.string.rc_twenty_six);
                break;
            case 27:
                str = getString(R.string.rc_twenty_seven);
                break;
            case 28:
                str = getString(R.string.rc_twenty_eight);
                break;
            case 29:
                str = getString(R.string.rc_twenty_nine);
                break;
            case 30:
                str = getString(R.string.rc_thirty);
                break;
            case 31:
                str = getString(R.string.rc_thirty_one);
                break;
            case 32:
                str = getString(R.string.rc_thirty_two);
                break;
            case 33:
                str = getString(R.string.rc_thirty_three);
                break;
            case 34:
                str = getString(R.string.rc_thirty_four);
                break;
            case 35:
                str = getString(R.string.rc_thirty_five);
                break;
            case 36:
                str = getString(R.string.rc_thirty_six);
                break;
            case 37:
                str = getString(R.string.rc_thirty_seven);
                break;
            case 38:
                str = getString(R.string.rc_thirty_eight);
                break;
            case 39:
                str = getString(R.string.rc_thirty_nine);
                break;
            case 40:
                str = getString(R.string.rc_forty);
                break;
            case 41:
                str = getString(R.string.rc_forty_one);
                break;
            case 42:
                str = getString(R.string.rc_forty_two);
                break;
            case 43:
                str = getString(R.string.rc_forty_three);
                break;
            case 44:
                str = getString(R.string.rc_forty_four);
                break;
            case 45:
                str = getString(R.string.rc_forty_five);
                break;
            case 46:
                str = getString(R.string.rc_forty_six);
                break;
            case 47:
                str = getString(R.string.rc_forty_seven);
                break;
            case 48:
                str = getString(R.string.rc_forty_eight);
                break;
            case 49:
                str = getString(R.string.rc_forty_nine);
                break;
            case 50:
                str = getString(R.string.rc_fifty);
                break;
            case -1:
                str = getString(R.string.serverError);
                break;
            default:
                break;
        }
        return str;
    }

    /**
     * Both getters rebuild their list on every call, so a list stored by the matching setter is
     * replaced the next time its getter runs.
     */
    public ArrayList<String> getMoneyList() {
        return addMoneyToList();
    }

    public void setMoneyList(ArrayList<String> moneyList) {
        this.moneyList = moneyList;
    }

    public ArrayList<String> getOperatorList() {
        return addOperatorToList();
    }

    public void setOperatorList(ArrayList<String> operatorList) {
        this.operatorList = operatorList;
    }
}
