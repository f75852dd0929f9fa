/*
 * Shows the credit card picked on the previous screen, takes a repayment amount, and starts a
 * card-reader payment for it. initView reads the RePayCard extra, fills the bank, tail number,
 * holder and arrival-time views, and keeps the card for the management link. textWatcher trims the
 * amount field to two decimals as the user types. repayCardButton needs a network connection and
 * an amount of at least 10. It then picks a reader flow from the user's bound device type, using
 * the card number and amount that initView and the field left in the fields.
 */
package com.cyvidor.hongdapay;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvidor.entity.CreditPay;
import com.cyvidor.entity.RePayCard;
import com.cyvidor.phonepos.BbposSwipMain;
import com.cyvidor.phonepos.QposSwipMain;
import com.cyvidor.utils.HdsyUtils;
import com.cyvidor.utils.InAsynchActivity;
import com.cyvidor.utils.SystemExitApplication;
import com.cyvidor.utils.UserData;

public class RepayCreditCardTXTActivity extends BaseActivity implements InAsynchActivity {
    private TextView add_repay_management;
    private ImageView repay_bank_img;
    private TextView repay_bank_text;
    private TextView repay_tail_text;
    private TextView repay_username_text;
    private EditText repay_money;
    private Context context;
    /**
     * Card number with all spaces removed, set once in initView and put into the CreditPay built
     * by repayCardButton.
     */
    private String creditCardNo;
    private TextView dateremind;
    /**
     * Amount text built from a Double in repayCardButton, so an input of "100" is stored as
     * "100.0" before it goes to a reader flow.
     */
    private String repayMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.repay_creditcard_txt);
        SystemExitApplication.getInstance().addActivity(this);
        SystemExitApplication.getInstance().addPayList(this);
        context = this;
        initView();
        initPara();
    }

    /**
     * 当进来之后，获取一个RePayCard(实体类)类的数据
     */
    public void initView() {
        repay_bank_img = (ImageView) findViewById(R.id.repay_bank_img);
        repay_bank_text = (TextView) findViewById(R.id.repay_bank_text);
        repay_tail_text = (TextView) findViewById(R.id.repay_tail_text);
        repay_username_text = (TextView) findViewById(R.id.repay_username_text);
        repay_money = (EditText) findViewById(R.id.repay_money);  //金额输入框
        repay_money.addTextChangedListener(textWatcher);
        add_repay_management = (TextView) findViewById(R.id.add_repay_management); // 点击进入RePayManagement页面
        dateremind = (TextView) findViewById(R.id.dateremind);
        Intent intent = getIntent();
        // The "RePayCard" extra must be present, since every later line of this method
        // dereferences card.
        final RePayCard card = (RePayCard) intent.getSerializableExtra("RePayCard"); //获取前传过来的值
        //--------------------获取图片string转为bitmap显示，如果没有使用默认图片显示--------------
        if (card.getBytes() != null) {
            // 将获取到byte[]转换为bitmap
            Bitmap bitmap = HdsyUtils.getBitmap(card.getBytes());
            // 将转换后的bitmap付给页面ImageView显示
            repay_bank_img.setImageBitmap(bitmap);
        }
        //----------------------------end--------------------------------------
        repay_bank_text.setText(card.getBank());  //银行名字
        // 去掉卡号中的空格，截取尾号
        creditCardNo = card.getCreditno().replace(" ", "");
        // Example: "6225 1234 5678 9012" becomes "6225123456789012" and the tail is "9012"; a
        // number shorter than four characters makes substring throw
        // StringIndexOutOfBoundsException.
        String tailCard = creditCardNo.substring(creditCardNo.length() - 4, creditCardNo.length());
        repay_tail_text.setText("尾号" + tailCard);
        repay_username_text.setText(card.getCardholdername());
        // 显示到账日期
        dateremind.setText("到账时间:" + card.getRemind());
        add_repay_management.setOnClickListener(new View.OnClickListener() {  //点击进入还款管理页面
            @Override
            public void onClick(View arg0) {
                Bundle bundle = new Bundle();
                // The same card object read above is forwarded, so the management screen gets the
                // same data this screen shows.
                bundle.putSerializable("RePayCard", card);// 传进去card数据
                Intent intent = new Intent();
                intent.putExtras(bundle);
                // With CLEAR_TOP, an existing RePayManagement in the task is brought forward and
                // the activities above it are closed, instead of a second copy being stacked.
                intent.setClass(context, RePayManagement.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    /**
     * 实现输入框的小数点后只能输入2位,小于等于2
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void afterTextChanged(Editable edit) {
            String repayMoney = edit.toString();
            if (repayMoney != null && !repay_money.equals("")) {
                if (repayMoney.indexOf(".") != -1) {//判断是否有小数点出现
                    // Counts the characters after the first dot, e.g. "12.345": dot at 2, length
                    // 6, 6 - 3 = 3 > 2, so the text is cut to "12.34".
                    if ((repayMoney.length() - (repayMoney.indexOf(".") + 1)) > 2) {//判断两位数
                        repayMoney = repayMoney.substring(0, repayMoney.indexOf(".") + 3);
                        // setText fires afterTextChanged again, but the text now has exactly two
                        // decimals, so the second pass changes nothing and the calls stop.
                        repay_money.setText(repayMoney);
                        // Puts the cursor right after the second decimal, the end of the trimmed
                        // text.
                        repay_money.setSelection(repayMoney.indexOf(".") + 3);
                    }
                }
            }
        }
    };

    @Override
    public void initPara(Object... paras) {
    }

    /**
     * 实现异步刷新方法
     */
    @Override
    public void refresh(Object... param) {

    }

    public void repayCardButton(View view) { //还款金额
        if (HdsyUtils.checkNet(this)) {  //判断网络连接
            String money = getTextViewTrim(repay_money);
            String repayBank = getTextViewTrim(repay_bank_text);
            CreditPay creditpay = new CreditPay();
            creditpay.setIssuing(repayBank); //银行名称
            creditpay.setCreditcardno(creditCardNo); //卡号
            // Assigned before the amount is checked, so the CreditPay is set even when a toast
            // rejects the input below.
            parametersObject = creditpay;
            // A lone "." is the one text the decimal field takes that is no number; it counts as no
            // amount.
            if (money != null && !money.equals("") && !money.equals(".")) {
                Double moneySwip = Double.parseDouble(money);
                // Example: "9.99" parses to 9.99 and gets the minimum-amount toast; "10" passes.
                if (moneySwip >= 10) {
                    repayMoney = moneySwip + "";
                    String posgenre = UserData.getUser(context).getPosgenre();  // 获取当前使用的刷卡设备名称
                    System.out.println("----当前绑定的刷卡器名称" + posgenre);
                    String posno = UserData.getUser(this).getPosno();
                    // A null or empty posgenre, or "blueboothzhifutong", goes to the Qpos path.
                    // Otherwise only "blueboothbbpos" and "yinpinbbpos" start a flow, and any
                    // other value starts nothing.
                    if (posgenre != null && !"".equals(posgenre) && !"blueboothzhifutong".equals(posgenre)) {
                        if ("blueboothbbpos".equals(posgenre)) {  // 扫描蓝牙 博彬刷卡器
                            msgType = 3;
                            // Cleared before the Bluetooth scan starts.
                            BbposSwipMain.getdeviceinfo = "";
                            bbposSwipMain.ScanBlueTooth(this, true, getApplication(), repayMoney);
                        } else if ("yinpinbbpos".equals(posgenre)) {  // 扫描 博彬音频刷卡器
                            msgType = 3;
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            // IcSwip gets the reader kind as "2" and the amount text such as
                            // "100.0".
                            bundle.putString("bbpos", "2");
                            bundle.putString("money", repayMoney);
                            intent.putExtras(bundle);
                            intent.setClass(this, IcSwip.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  // 跳转交易页面
                            startActivity(intent);
                        }
                    } else { // 未绑定刷卡器或为“蓝牙支付通”时，调用Qpos蓝牙方法
                        QposSwipMain.type = 0;//蓝牙
                        msgType = 3;
                        qposSwipmain.initQpos(this, 2, getApplication());
                        // This is the only path that passes the amount through getMoneyToFen; the
                        // bbpos paths pass repayMoney unchanged.
                        qposSwipmain.ScanBlueToothNoshowDialog(this, posno, getMoneyToFen(repayMoney + ""));  //POS刷卡
                    }
                } else {
                    showToast("还款金额每笔不能低于10元");
                }
            } else {
                showToast("请输入还款金额!");
            }
        } else {
            showToast(getString(R.string.connectionError));
        }
    }
}
