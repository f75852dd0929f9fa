/*
 * Queries the account balance by driving a card reader, then shows the balance that the parent
 * class leaves in resultBalance when the activity returns to the front. selectBlance calls
 * initPara, which either starts the reader matching the logged-in user's bound type or opens
 * Activity_selectpos for a result. onActivityResult then starts the reader the user picked.
 */
package com.cyvidor.hongdapay;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cyvidor.phonepos.BbposSwipMain;
import com.cyvidor.phonepos.QposSwipMain;
import com.cyvidor.utils.HdsyUtils;
import com.cyvidor.utils.InAsynchActivity;
import com.cyvidor.utils.SystemExitApplication;
import com.cyvidor.utils.UserData;

/**
 * 账户余额查询
 */
public class AccountBlanace extends BaseActivity implements InAsynchActivity {

	private TextView account;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_blanace);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		SystemExitApplication.getInstance().addActivity(this);
		account = (TextView) findViewById(R.id.account);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// resultBalance is an inherited field filled elsewhere; it is shown once and then cleared.
		// Because onResume follows onRestart, the cleared value stops onResume from showing it
		// twice. It must not be null, since equals is called on it.
		if (!(resultBalance.equals(""))) {
			account.setText(resultBalance + "元");
			resultBalance = "";
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!(resultBalance.equals(""))) {
			account.setText(resultBalance + "元");
			resultBalance = "";
		}
	}

	@Override
	public void back(View v) {
		// Shuts down the shared static reader controller, if one was created, before leaving.
		if (BbposSwipMain.wisePadController != null)
			BbposSwipMain.wisePadController.stopBTv2();
		finish();
	}

	@Override
	public void initPara(Object... objects) {
		if (HdsyUtils.checkNet(this)) {
			if (islogin) {
				String posgenre = UserData.getUser(AccountBlanace.this)
						.getPosgenre();
				System.out.println("----当前绑定的刷卡器名称" + posgenre);
				String posno = UserData.getUser(this).getPosno();
				// Null, empty or blueboothzhifutong all fall to the qpos branch below.
				// blueboothbbpos scans over Bluetooth, yinpinbbpos opens IcSwip with bbpos set to
				// 2, and any other genre does nothing.
				if (posgenre != null && !"".equals(posgenre)
						&& !"blueboothzhifutong".equals(posgenre)) {
					if ("blueboothbbpos".equals(posgenre)) {
						msgType = 1;
						BbposSwipMain.getdeviceinfo = "";
						bbposSwipMain.ScanBlueTooth(AccountBlanace.this, true,
								getApplication(), "");
					} else if ("yinpinbbpos".equals(posgenre)) {
						msgType = 1;
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("bbpos", "2");
						intent.putExtras(bundle);
						intent.setClass(AccountBlanace.this, IcSwip.class)
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
				} else {
					// 未绑定或绑定的是支付通刷卡器时走qpos
					msgType = 1;
					QposSwipMain.type = 0;
					qposSwipmain.initQpos(AccountBlanace.this, 2,
							getApplication());
					qposSwipmain.ScanBlueToothNoshowDialog(
							AccountBlanace.this, posno, "");
				}
			} else {
				Intent intent = new Intent();
				intent.setClass(AccountBlanace.this, Activity_selectpos.class);
				// When not logged in, the user picks a reader instead, and the answer arrives in
				// onActivityResult with result code 87.
				startActivityForResult(intent, 88);
			}
		} else {
			HdsyUtils.showDialog(AccountBlanace.this, "错误消息",
					getString(R.string.connectionError));
		}

	}

	@Override
	public void refresh(Object... objects) {

	}

	public void selectBlance(View view) {
		initPara();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (BbposSwipMain.wisePadController != null)
				BbposSwipMain.wisePadController.stopBTv2();
			finish();
		}
		return false;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, not requestCode 88. Activity_selectpos sets 87 on
		// confirm; backing out gives RESULT_CANCELED, which takes no action. The index follows
		// that screen's list order: 0 is qpos, 1 is Bluetooth BBPOS and 2 is audio BBPOS.
		switch (resultCode) {
		case 87:
			Bundle extras = data.getExtras();
			int chosepos = extras.getInt("selectpos");
			UserData.getUser(AccountBlanace.this).getPosno();
			// 0 表示选择了qpos
			if (chosepos == 0) {
				msgType = 1;
				QposSwipMain.firstnum = 0;
				qposSwipmain.initQpos(AccountBlanace.this, 1,
						getApplication());
				qposSwipmain.SanBlueTooth(AccountBlanace.this, "");
			} else if (chosepos == 1) {
				msgType = 1;
				BbposSwipMain.getdeviceinfo = "";
				bbposSwipMain.ScanBlueTooth(AccountBlanace.this, false, getApplication(), "");
			} else if (chosepos == 2) {
				msgType = 1;
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("bbpos", "2");
				intent.putExtras(bundle);
				intent.setClass(AccountBlanace.this, IcSwip.class)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			break;
		}
	}

}
