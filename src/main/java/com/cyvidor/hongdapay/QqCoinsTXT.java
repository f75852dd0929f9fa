/*
 * Shows, read-only, the selection passed from QqCoins and starts card payment for it when the
 * button is tapped. initPara rebuilds the entity with the type code from the "foce" extra in place
 * of the label and stores it in the inherited parametersObject. It then reads the card reader type
 * from UserData and branches: a Bluetooth BBPOS scan, an IcSwip screen for the audio reader, or
 * the QposSwipMain flow for the default case.
 */
package com.cyvidor.hongdapay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cyvidor.entity.QqCoinsEntity;
import com.cyvidor.phonepos.BbposSwipMain;
import com.cyvidor.phonepos.QposSwipMain;
import com.cyvidor.utils.HdsyUtils;
import com.cyvidor.utils.InAsynchActivity;
import com.cyvidor.utils.SystemExitApplication;
import com.cyvidor.utils.UserData;

/**
 * QB冲值确认界面
 * 
 */
public class QqCoinsTXT extends BaseActivity implements InAsynchActivity {

	private Context context;
	private TextView type, number, account, money;
	private String strmoney, foce;
	private Button topUp;

	// 依次给界面的组件设定监听
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each tap runs the whole payment start again.
			initPara();
		}

	};

	// 加载初始化
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.qqcoinstxt);
		context = QqCoinsTXT.this;
		SystemExitApplication.getInstance().addActivity(this);
		SystemExitApplication.getInstance().addPayList(this);
		initView();
	}

	// 初始化布局
	public void initView() {
		type = (TextView) findViewById(R.id.qqc_qtype_txt);
		number = (TextView) findViewById(R.id.qqc_number_txt);
		account = (TextView) findViewById(R.id.qqc_account_edt);
		money = (TextView) findViewById(R.id.qqc_money_txt);
		Bundle bundle = getIntent().getExtras();
		// Reads the "qqCoins" entity and the "foce" string that QqCoins.topUp puts in the Intent.
		QqCoinsEntity qqCoins = (QqCoinsEntity) bundle.get("qqCoins");
		type.setText(qqCoins.getType());
		number.setText(qqCoins.getNumber());
		account.setText(qqCoins.getAccount());
		money.setText(qqCoins.getMoney());
		foce = bundle.getString("foce");
		topUp = (Button) findViewById(R.id.qqc_top_Up);
		topUp.setOnClickListener(clickListener);
	}

	@Override
	public void initPara(Object... param) {
		final String strnumber = number.getText().toString();
		strmoney = money.getText().toString();
		final String straccount = account.getText().toString();

		QqCoinsEntity qqCoins = new QqCoinsEntity();
		qqCoins.setAccount(straccount);
		qqCoins.setMoney(strmoney);
		qqCoins.setNumber(strnumber);
		// Here the type is the code from "foce", not the label shown on screen.
		qqCoins.setType(foce);

		// This is set before the network and reader checks, so it holds the entity even if the
		// method returns early.
		parametersObject = qqCoins;

		if (!strmoney.equals("") && strmoney != null) {
			// Drops any 元 suffix, so "10元" becomes "10"; a plain number such as "10" from QqCoins
			// is left unchanged.
			strmoney = strmoney.replace("元", "");
			// 判断是否联网
			if (!HdsyUtils.checkNet(this)) {
				showToast(getString(R.string.connectionError));
				return;
			}
			String posgenre = UserData.getUser(context).getPosgenre();
			String posno = UserData.getUser(QqCoinsTXT.this).getPosno();
			System.out.println("----当前绑定的刷卡器名称" + posgenre);
			// A null, empty or "blueboothzhifutong" value goes to the Qpos branch; any other value
			// that is neither BBPOS type matches no inner branch and does nothing.
			if (posgenre != null && !"".equals(posgenre)
					&& !"blueboothzhifutong".equals(posgenre)) {
				if ("blueboothbbpos".equals(posgenre)) {// BBPOS卡机
					msgType = 4;
					BbposSwipMain.getdeviceinfo = "";
					if (islogin) {// 是否登陆
						bbposSwipMain.ScanBlueTooth(QqCoinsTXT.this, true,
								getApplication(), strmoney);
					} else {// 先登录
						bbposSwipMain.ScanBlueTooth(QqCoinsTXT.this, false,
								getApplication(), strmoney);
					}
				} else if (("yinpinbbpos").equals(posgenre)) {// 音频BBPOS
					msgType = 4;
					Intent intent = new Intent();
					Bundle bundle1 = new Bundle();
					// The audio-reader path sends IcSwip the flag "bbpos"="2" and the amount as
					// stripped text.
					bundle1.putString("bbpos", "2");
					bundle1.putString("money", strmoney);
					intent.putExtras(bundle1);
					intent.setClass(this, IcSwip.class).addFlags(
							Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			} else {// 蓝牙卡机
				msgType = 4;
				// The login state decides between mode 2, which scans with the bound posno, and
				// mode 1, which logs in first; only this branch converts the amount with
				// getMoneyToFen.
				if ((islogin)) {// 是否登陆
					QposSwipMain.type = 0;
					qposSwipmain.initQpos(this, 2, getApplication());// 蓝牙卡机刷卡
					qposSwipmain.ScanBlueToothNoshowDialog(this, posno,
							getMoneyToFen(strmoney));
				} else {
					QposSwipMain.firstnum = 0;
					qposSwipmain.initQpos(this, 1, getApplication());// 蓝牙卡机登录
					qposSwipmain.SanBlueTooth(this, getMoneyToFen(strmoney));
				}
			}
		}

	}

	@Override
	public void refresh(Object... param) {

	}

}
