/*
 * Lets the user choose a top-up type and a count, shows the resulting amount, checks the account
 * entry and forwards everything to the QqCoinsTXT confirmation screen. The type list is fetched
 * once on a worker thread and cached in map under the key qq. The handler, running on the UI
 * thread, either fills in the first type (what 1) or opens a picker (what 2). Either path then
 * calls getQQNumber with the chosen type's code, and handlerNumber fills in or offers the counts
 * and recomputes money as count times face value. onCreate starts this chain with getQQtype(1), so
 * the form opens pre-filled.
 */
package com.cyvidor.hongdapay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvidor.dialog.PickDialog;
import com.cyvidor.dialog.PickDialogListener;
import com.cyvidor.entity.QTopupGameFace;
import com.cyvidor.entity.QTopupHelpInfo;
import com.cyvidor.entity.QqCoinsEntity;
import com.cyvidor.service.HdsyServices;
import com.cyvidor.utils.HdsyUtils;
import com.cyvidor.utils.InAsynchActivity;
import com.cyvidor.utils.SystemExitApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * QB充值界面
 * 
 */
public class QqCoins extends BaseActivity implements InAsynchActivity {
	// 声明变量
	private Context context;
	/**
	 * Type-list cache read by getkey and getQQtype on the UI thread; the worker thread replaces
	 * the whole map rather than editing the old one.
	 */
	private Map<String, List<QTopupHelpInfo>> map = new HashMap<String, List<QTopupHelpInfo>>();
	private HdsyServices hdsyService;
	private TextView type, number, facevalue, money;
	private LinearLayout typeLayout, numberLayout;
	private Button topUp;
	private EditText account;

	/**
	 * One dialog field is shared by the type picker and the count picker, and each new picker
	 * overwrites it.
	 */
	private PickDialog pickDialog;
	/**
	 * The only key used to store and look up the type list in map.
	 */
	private String qq = "qqtype";

	// 依次给界面的组件设定监听
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.qqc_qtype_layout:// 选择QB类型
				getQQtype(2);
				break;

			case R.id.qqc_number_layout:// 选择QB数量
				// The count fetch uses the code that getkey finds for the displayed label, so
				// before the types load it is called with "".
				getQQNumber(getkey(type.getText().toString()), 2);
				break;

			case R.id.qqc_top_Up:// QB充值确定
				String strAccount = account.getText().toString();
				if (strAccount.equalsIgnoreCase("")) {
					showToast("请输入充值账号");
					account.setFocusable(true);
					account.requestFocus();
					break;
				}
				// An account of 4 characters such as "1234" is rejected here, while "12345"
				// passes; each break leaves without navigating.
				if (strAccount.length() < 5) {
					showToast("请输入正确的充值号码");
					account.setFocusable(true);
					account.requestFocus();
					break;
				}
				// The entity holds the displayed texts, including the type label; the type code
				// travels separately as the "foce" extra in topUp.
				QqCoinsEntity qqCoins = new QqCoinsEntity();
				qqCoins.setAccount(strAccount);
				qqCoins.setMoney(money.getText().toString());
				qqCoins.setNumber(number.getText().toString());
				qqCoins.setType(type.getText().toString());

				topUp(qqCoins);
				break;
			}
		}

	};

	// 获取QB类型
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Closes the progress dialog that getQQtype opened, on the cached path as well as
			// after a fetch, and in every branch.
			HdsyUtils.cancelProgressDialog(context);
			if (msg.what == 2) {
				List<QTopupHelpInfo> listHelpInfos;
				final ArrayList<String> liststr = new ArrayList<String>();
				Map<String, List<QTopupHelpInfo>> hashMap;
				hashMap = (Map<String, List<QTopupHelpInfo>>) msg.obj;
				// getQQtype caches only a non-null, non-empty list, so the loop and the get(0)
				// below always have at least one entry.
				listHelpInfos = hashMap.get(qq);
				for (int i = 0; i < listHelpInfos.size(); i++) {
					liststr.add(listHelpInfos.get(i).getNumberStr());
				}
				pickDialog = new PickDialog(QqCoins.this,
						getString(R.string.title), new PickDialogListener() {
							@Override
							public void onListItemClick(int position,
									String string) {
								// A new type refetches counts in mode 1, so count, face value and
								// money reset to the first entry for that type.
								type.setText(string);
								getQQNumber(
										getkey(type.getText().toString()), 1);
							}
						});
				pickDialog.show();
				// Posting delays filling the list until show() has returned and the current
				// message has finished.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						pickDialog.initListViewData(liststr);
					}
				});
				return;
			} else if (msg.what == 1) {
				List<QTopupHelpInfo> listHelpInfos;
				Map<String, List<QTopupHelpInfo>> hashMap;
				hashMap = (Map<String, List<QTopupHelpInfo>>) msg.obj;
				listHelpInfos = hashMap.get(qq);
				type.setText(listHelpInfos.get(0).getNumberStr());
				getQQNumber(getkey(type.getText().toString()), 1);

			} else {
				// Reached for what 3, which means the fetch returned nothing.
				showToast(getString(R.string.connectionError));
			}
		}
	};

	// 获取QB数量
	Handler handlerNumber = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			final ArrayList<String> liststr = new ArrayList<String>();

			if (msg.what == 2) {
				List<QTopupGameFace> gameFaces;

				gameFaces = (List<QTopupGameFace>) msg.obj;
				for (int i = 0; i < gameFaces.size(); i++) {
					liststr.add(gameFaces.get(i).getNumber());
				}
				// The face value comes from the first entry only, so every count offered is priced
				// at that face.
				facevalue.setText(gameFaces.get(0).getFace() + "元");
				pickDialog = new PickDialog(QqCoins.this,
						getString(R.string.title), new PickDialogListener() {
							@Override
							public void onListItemClick(int position,
									String string) {
								number.setText(string);
								// If the picked count parses to 10 and the face text to 1, money
								// shows "10"; Integer.parseInt throws NumberFormatException when
								// HdsyUtils.getNumbers returns text that is not an integer.
								int num = Integer.parseInt(HdsyUtils
										.getNumbers(number.getText().toString()));
								int mon = Integer
										.parseInt(HdsyUtils
												.getNumbers(facevalue.getText()
														.toString()));
								int sum = num * mon;
								money.setText(sum + "");
							}
						});
				pickDialog.show();
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						pickDialog.initListViewData(liststr);
					}
				});
				return;
			} else if (msg.what == 1) {
				List<QTopupGameFace> gameFaces;

				gameFaces = (List<QTopupGameFace>) msg.obj;
				// Mode 1 defaults to the first count and face value, giving the amount shown
				// before any pick.
				number.setText(gameFaces.get(0).getNumber());
				facevalue.setText(gameFaces.get(0).getFace() + "元");
				int num = Integer.parseInt(HdsyUtils.getNumbers(number.getText()
						.toString()));
				int mon = Integer.parseInt(HdsyUtils.getNumbers(facevalue
						.getText().toString()));
				int sum = num * mon;
				money.setText(sum + "");
			} else {
				// Covers what 3, an empty or null count list, and also what 0, which a mode other
				// than 1 or 2 would leave.
				showToast(getString(R.string.connectionError));
			}
		}
	};

	// 加载初始化
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.qqcoins);
		context = QqCoins.this;
		SystemExitApplication.getInstance().addActivity(this);
		SystemExitApplication.getInstance().addPayList(this);
		initView();
		getQQtype(1);
	}

	// 根据类型名称获取类型编号
	public String getkey(String typeLabel) {
		// Before the type list is cached (not loaded yet, or the fetch failed) there is no match.
		List<QTopupHelpInfo> helpInfos = map.get(qq);
		for (int i = 0; helpInfos != null && i < helpInfos.size(); i++) {
			if (helpInfos.get(i).getNumberStr().equals(typeLabel)) {
				return helpInfos.get(i).getNumber();
			}
		}
		return "";
	}

	// 初始化布局
	public void initView() {
		type = (TextView) findViewById(R.id.qqc_qtype_txt);
		number = (TextView) findViewById(R.id.qqc_number_txt);
		facevalue = (TextView) findViewById(R.id.qqc_facevalue_txt);
		typeLayout = (LinearLayout) findViewById(R.id.qqc_qtype_layout);
		numberLayout = (LinearLayout) findViewById(R.id.qqc_number_layout);
		account = (EditText) findViewById(R.id.qqc_account_edt);
		money = (TextView) findViewById(R.id.qqc_money_txt);
		topUp = (Button) findViewById(R.id.qqc_top_Up);

		typeLayout.setOnClickListener(clickListener);
		numberLayout.setOnClickListener(clickListener);
		topUp.setOnClickListener(clickListener);
	}

	// 获取QB类型
	private void getQQtype(final int mode) {
		// The progress dialog opens before the network check; the offline branch closes it here,
		// and every other path closes it in the handler.
		HdsyUtils.zyyshowProgressDialog(context, null,
				getString(R.string.Pleaselater), true);
		if (!HdsyUtils.checkNet(context)) {
			showToast(getString(R.string.connectionError));
			HdsyUtils.cancelProgressDialog(context);
			return;
		}
		final Message msg = new Message();
		// On a cache hit the network is skipped and the cached map is queued to the handler with
		// the same what as mode.
		if (map != null && map.get(qq) != null) {
			msg.obj = map;
			if (mode == 1) {
				msg.what = 1;
			} else if (mode == 2) {
				msg.what = 2;
			}
			handler.sendMessage(msg);
			return;
		}
		Thread thread = new Thread() {
			@Override
			public void run() {
				hdsyService = new HdsyServices();
				List<QTopupHelpInfo> listQtopup;
				listQtopup = hdsyService.getQQType();
				// A null or empty fetch leaves the cache untouched and reports what 3.
				if (listQtopup != null && listQtopup.size() > 0) {
					map = new HashMap<String, List<QTopupHelpInfo>>();
					map.put(qq, listQtopup);
					msg.obj = map;
					if (mode == 1) {
						msg.what = 1;
					} else if (mode == 2) {
						msg.what = 2;
					}
				} else {
					msg.what = 3;
				}
				handler.sendMessage(msg);
			}
		};
		thread.start();
	}

	// 获取QB数量
	public void getQQNumber(final String type, final int mode) {
		// Unlike getQQtype, no progress dialog is shown for this fetch.
		if (!HdsyUtils.checkNet(context)) {
			showToast(getString(R.string.connectionError));
			return;
		}
		// The Message is created on the calling thread but filled and sent from the worker thread.
		final Message msg = new Message();
		Thread thread = new Thread() {
			@Override
			public void run() {
				hdsyService = new HdsyServices();
				// Each fetch keeps its own list, so overlapping fetches can't swap their counts.
				List<QTopupGameFace> mapNumber = hdsyService.getQQNumber(type);
				if (mapNumber != null && mapNumber.size() > 0) {
					msg.obj = mapNumber;
					if (mode == 1) {
						msg.what = 1;
					} else if (mode == 2) {
						msg.what = 2;
					}
				} else {
					msg.what = 3;
				}
				handlerNumber.sendMessage(msg);
			}
		};
		thread.start();
	}

	// 充值界面
	public void topUp(QqCoinsEntity qqCoins) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("qqCoins", qqCoins);
		Intent intent = new Intent();
		// "foce" carries the type code looked up from the displayed label, or "" if there is no
		// match.
		intent.putExtra("foce", getkey(type.getText().toString()));
		intent.putExtras(bundle);
		// With FLAG_ACTIVITY_CLEAR_TOP, an existing instance of the target in the task is reused
		// and the activities above it are closed.
		intent.setClass(context, QqCoinsTXT.class).addFlags(
				Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Results reach this screen through its own handlers, not through refresh.
	 */
	@Override
	public void refresh(Object... param) {

	}

	@Override
	public void initPara(Object... param) {

	}
}
