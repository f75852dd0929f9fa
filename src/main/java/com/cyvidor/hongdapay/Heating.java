/*
 * Shows a heating account's bill read from the starting Intent and runs its payment. The pay
 * button opens a PickDialog listing four amounts. Picking one records the pay type in
 * heatingEntity and opens an amount-entry dialog, and confirming it calls shuaka2. shuaka2 sends
 * the amount to a card-reader flow chosen by the user's bound reader type. heatingEntity is the
 * shared state along this path: it is filled from the extra, given paytype and money, and then
 * handed to the inherited parametersObject.
 */
package com.cyvidor.hongdapay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.cyvidor.dialog.PickDialog;
import com.cyvidor.dialog.PickDialogListener;
import com.cyvidor.entity.QueryHeatingEntity;
import com.cyvidor.phonepos.BbposSwipMain;
import com.cyvidor.phonepos.QposSwipMain;
import com.cyvidor.utils.DataCleanManager;
import com.cyvidor.utils.HdsyUtils;
import com.cyvidor.utils.SystemExitApplication;
import com.cyvidor.utils.UserData;

import java.util.ArrayList;

/**
 * 暖气费计算
 */
public class Heating extends BaseActivity {
	private Button heating_btn_zhifu;
	private EditText heating_userno, heating_username, heating_userprice, heating_userarea, heating_usersummoney,
			heating_userannualmoney, heating_useroverduemoney, heating_userowemoney, heating_userpayingmoney,
			heaiting_useraddress, heaiting_userheating;
	private Context context;
	private PickDialog pickDialog;
	/**
	 * 1-based position of the item picked in the pay-type dialog.
	 */
	private int type = 0;
	/**
	 * Replaced by the "heatingEntity" extra when extras exist; the payment steps write paytype and
	 * money into whichever instance is held.
	 */
	private QueryHeatingEntity heatingEntity = new QueryHeatingEntity();
	/**
	 * Labels for the pick dialog. They are built only when extras exist, so the list stays null
	 * without them.
	 */
	protected ArrayList<String> heatingList;
	/**
	 * The entered amount with "元" removed; the card-reader calls use this value.
	 */
	private String heatingMoney;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_heatingdetail);
		// Registered in both lists, so it closes either with every activity or when the payment
		// flow is closed.
		SystemExitApplication.getInstance().addActivity(Heating.this);
		SystemExitApplication.getInstance().addPayList(Heating.this);
		context = this;
		initView();
	}

	public void initView() {
		heating_btn_zhifu = (Button) findViewById(R.id.heating_btn_zhifu);
		heating_userno = (EditText) findViewById(R.id.heating_userno);
		heating_username = (EditText) findViewById(R.id.heating_username);
		heating_userprice = (EditText) findViewById(R.id.heating_userprice);
		heating_userarea = (EditText) findViewById(R.id.heating_userarea);
		heating_usersummoney = (EditText) findViewById(R.id.heating_usersummoney);
		heating_userannualmoney = (EditText) findViewById(R.id.heating_userannualmoney);
		heating_useroverduemoney = (EditText) findViewById(R.id.heating_useroverduemoney);
		heating_userowemoney = (EditText) findViewById(R.id.heating_userowemoney);
		heating_userpayingmoney = (EditText) findViewById(R.id.heating_userpayingmoney);
		heaiting_useraddress = (EditText) findViewById(R.id.heaiting_useraddress);
		heaiting_userheating = (EditText) findViewById(R.id.heaiting_userheating);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Amount fields get a "元" suffix for display, except the overdue amount, which is
			// shown as it is.
			heatingEntity = (QueryHeatingEntity) bundle.get("heatingEntity");
			heating_userno.setText(heatingEntity.getUserno());
			heating_username.setText(heatingEntity.getUsername());
			heating_userprice.setText(heatingEntity.getUserprice());
			heating_userarea.setText(heatingEntity.getUserarea());
			heating_usersummoney.setText(heatingEntity.getUsersummoney()+"元");
			heating_userannualmoney.setText(heatingEntity.getUserannualmoney()+"元");
			heating_useroverduemoney.setText(heatingEntity.getUseroverduemoney());
			heating_userowemoney.setText(heatingEntity.getUserowemoney()+"元");
			heating_userpayingmoney.setText(heatingEntity.getUserpayingmoney()+"元");
			heaiting_useraddress.setText(heatingEntity.getUseraddress());
			heaiting_userheating.setText(heatingEntity.getUserheating());
			heatingList(heatingEntity);
		}
		heating_btn_zhifu.setOnClickListener(clicklistener);
	}

	/**
	 * The order of entries sets the pay type code: total 1, annual 2, owed 3, overdue 4. For
	 * example, picking the third entry gives position 2, and onListItemClick sets paytype "3".
	 */
	public void heatingList(QueryHeatingEntity heatingEntity) {
		heatingList = new ArrayList<>();
		heatingList.add(getString(R.string.usersummoney)+heatingEntity.getUsersummoney()+"元");
		heatingList.add(getString(R.string.userannualmoney)+heatingEntity.getUserannualmoney()+"元");
		heatingList.add(getString(R.string.userowemoney)+heatingEntity.getUserowemoney()+"元");
		heatingList.add(getString(R.string.useroverduemoney)+heatingEntity.getUseroverduemoney()+"元");
	}

	// 对话框支付点击事件监听
	View.OnClickListener clicklistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			pickDialog = new PickDialog(Heating.this, getString(R.string.titleheating), new PickDialogListener() {

				@Override
				public void onListItemClick(int position, String string) {
					// position 0 gives type 1, so the stored code is never 0.
					type = position + 1;
					heatingEntity.setPaytype(type + "");
					shuaka();
				}
			});
			pickDialog.show();
			// The list fill is posted to the main-thread queue, so it runs after show() has
			// returned.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					pickDialog.initListViewData(heatingList);
				}

			});

		}

	};

	/**
	 * 弹出对话框输入金额
	 */
	public void shuaka() {
		LayoutInflater inflater = getLayoutInflater();
		final View layout = inflater.inflate(R.layout.edit_txt, (ViewGroup) findViewById(R.id.edit_txt));

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle("请输入缴费金额");
		builder.setView(layout);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {   
				// Clears the app's internal cache before the payment starts.
				DataCleanManager.cleanInternalCache(context);
				EditText editText = (EditText) layout.findViewById(R.id.edit_txt);
				// The raw text is passed on, so it may still contain "元"; shuaka2 strips that
				// suffix.
				shuaka2(editText.getText().toString());
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	public void shuaka2(String strmoney) {
		// Money is stored and the entity handed to parametersObject before the input is checked,
		// so an empty amount is stored too.
		heatingEntity.setMoney(strmoney);
		parametersObject = heatingEntity;
		// Empty input stops the flow here without a message.
		if (!strmoney.equals("") && strmoney != null) {
			// For example "100元" becomes "100".
			heatingMoney = strmoney.replace("元", "");
			if (HdsyUtils.checkNet(Heating.this)) {
				String posgenre = UserData.getUser(context).getPosgenre();
				String posno = UserData.getUser(Heating.this).getPosno();
				System.out.println("----当前绑定的刷卡器名称" + posgenre);
				// The bound reader type picks the route. Null, empty or "blueboothzhifutong" take
				// the Qpos branch below. "blueboothbbpos" scans Bluetooth, "yinpinbbpos" opens
				// IcSwip, and any other value does nothing.
				if (posgenre != null && !"".equals(posgenre) && !"blueboothzhifutong".equals(posgenre)) {
					if ("blueboothbbpos".equals(posgenre)) {
						msgType = 5;
						// Clears the stored device info before a new Bluetooth scan.
						BbposSwipMain.getdeviceinfo = "";
						if (islogin) {
							bbposSwipMain.ScanBlueTooth(this, true, getApplication(), heatingMoney);
						} else {
							bbposSwipMain.ScanBlueTooth(this, false, getApplication(), heatingMoney);
						}
					} else if ("yinpinbbpos".equals(posgenre)) {
						msgType = 5;
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("bbpos", "2");
						bundle.putString("money", heatingMoney);
						intent.putExtras(bundle);
						// bbpos "2" and money reach IcSwip through the bundle. CLEAR_TOP makes an
						// existing IcSwip in the task come to the front with the activities above
						// it closed.
						intent.setClass(Heating.this, IcSwip.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
				} else {
					msgType = 5;
					if (islogin) {
						// Logged in: resets QposSwipMain.type and scans without a dialog. Not
						// logged in: resets firstnum and uses the scan that can show a dialog.
						QposSwipMain.type = 0;
						qposSwipmain.initQpos(this, 2, getApplication());
						// The Qpos calls take the amount converted by getMoneyToFen, while both
						// BBPOS routes receive the yuan string.
						qposSwipmain.ScanBlueToothNoshowDialog(this, posno, getMoneyToFen(heatingMoney));
					} else {
						QposSwipMain.firstnum = 0;
						qposSwipmain.initQpos(this, 1, getApplication());
						qposSwipmain.SanBlueTooth(this, getMoneyToFen(heatingMoney));
					}
				}
			} else {
				// Without a network connection, only a toast is shown.
				showToast(getString(R.string.connectionError));
			}
		}

	}
}
