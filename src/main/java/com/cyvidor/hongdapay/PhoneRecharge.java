/*
 * Lets the user top up a mobile number either by card swipe or by online payment, and sends the
 * outcome to a result screen. onCreate finds the views and sets up the pick lists. The recharge
 * button checks the number and, depending on the chosen payment type, calls OnlineTopUp or
 * initPara. OnlineTopUp queues a Task for DoServices, and the reply comes back in refresh, which
 * passes the returned tn to doStartUnionPayPlugin. initPara starts the bound card reader, or sends
 * the user to a reader picker; its answer arrives in onActivityResult, which also handles any
 * result carrying a pay_result extra.
 */
package com.cyvidor.hongdapay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvidor.dialog.PickDialog;
import com.cyvidor.dialog.PickDialogListener;
import com.cyvidor.entity.GetOrderNumber;
import com.cyvidor.entity.SendorderEntity;
import com.cyvidor.phonepos.BbposSwipMain;
import com.cyvidor.phonepos.QposSwipMain;
import com.cyvidor.service.DoServices;
import com.cyvidor.utils.BussType;
import com.cyvidor.utils.HdsyUtils;
import com.cyvidor.utils.InAsynchActivity;
import com.cyvidor.utils.SystemExitApplication;
import com.cyvidor.utils.Task;
import com.cyvidor.utils.TaskType;
import com.cyvidor.utils.UserData;

import java.text.DecimalFormat;

/**
 * 手机充值
 */
public class PhoneRecharge extends BaseActivity implements InAsynchActivity{

	private static final String TAG = "PhoneRecharge";

	private TextView operator;// 运营商
	private TextView rechargeMoney;// 充值金额
	private EditText phoneNumber;// 手机号
	private PickDialog pickDialog;
	/**
	 * phoneRecMoney holds the chosen amount text with the 元 suffix removed, and phoneRecMoneyToFen
	 * holds the value getMoneyToFen derives from it. Both are set in initPara and kept as fields
	 * so onActivityResult can pass them to the reader the user picks.
	 */
	private String phoneRecMoney, phoneRecMoneyToFen;// 充值金额
	private LinearLayout linerLayOutPhone;
	private Context context;// 上下文对象
	private TextView payTypeEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_recharge);


		// Registers the screen in the pay list that SystemExitApplication.exitpayList() works on;
		// the result screens make that call from their exit button.
		SystemExitApplication.getInstance().addPayList(this);
		

		// 界面布局
		linerLayOutPhone = (LinearLayout) findViewById(R.id.linerLayOutPhone);
		// inputModeHide is a touch listener inherited from BaseActivity, attached here to the root
		// layout.
		linerLayOutPhone.setOnTouchListener(inputModeHide);

		context = this;
		// 手机号码
		phoneNumber = (EditText) findViewById(R.id.phoneNumber);
		// 充值金额
		rechargeMoney = (TextView) findViewById(R.id.cashSum);
		// 运营商
		operator = (TextView) findViewById(R.id.operator);
		// 支付方式
		payTypeEdit = (TextView) findViewById(R.id.paytype);
		// 运营商列表初始化
		addOperatorToList();
		// 充值金额列表初始化
		addMoneyToList();
		// 支付方式列表
		payType();

	}

	// 刷卡支付
	@Override
	public void initPara(Object... object) {

		// Called from phoneRecharge with the checked number as object[0]. Amount and operator are
		// read as currently shown, so if no amount was chosen the text is empty and the method
		// does nothing, with no toast.
		phoneRecMoney = rechargeMoney.getText().toString().trim();
		String opt = operator.getText().toString().trim();


		// 解析输入框的手机号码
		String phoneNum = (String) object[0];
		// 存入数据实体
		com.cyvidor.entity.PhoneRecharge phoneRecharge = new com.cyvidor.entity.PhoneRecharge();
		phoneRecharge.setOpt(opt);
		phoneRecharge.setPhoneNum(phoneNum);
		// The entity goes into the inherited parametersObject field before any reader is started.
		parametersObject = phoneRecharge;
		// 获取充值金额
		if (!phoneRecMoney.equals("") && phoneRecMoney != null) {

			// Strips the 元 unit, so "30元" becomes "30". The bbpos paths take this yuan string,
			// while the qpos paths take phoneRecMoneyToFen.
			phoneRecMoney = phoneRecMoney.replace("元", "");
			// 金额数字兑换成分
			phoneRecMoneyToFen = getMoneyToFen(phoneRecMoney);

			// 网络监测
			if (HdsyUtils.checkNet(this)) {

				// islogin is inherited. When it is false the reader is not taken from the stored
				// user; the user is sent to Activity_selectpos instead.
				if (islogin) {
					// 进行手机充值交易
					String posgenre = UserData.getUser(this).getPosgenre();// 获取设备名称
					System.out.println("----当前绑定的刷卡器名称" + posgenre);
					String posno = UserData.getUser(this).getPosno();// 获得设备编号

					// A non-empty reader type other than "blueboothzhifutong" goes to a bbpos
					// route, and a type matching neither bbpos string does nothing. A null or
					// empty type, or "blueboothzhifutong", falls to the qpos branch.
					if (posgenre != null && !"".equals(posgenre)
							&& !("blueboothzhifutong").equals(posgenre)) {

						if (("blueboothbbpos").equals(posgenre)) {
							// msgType is set to 2 before every reader start in this class.
							msgType = 2;
							bbposSwipMain.ScanBlueTooth(PhoneRecharge.this, true,
									getApplication(), phoneRecMoney);

						} else if (("yinpinbbpos").equals(posgenre)) {
							msgType = 2;
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							// IcSwip receives the "bbpos" flag "2" and the yuan amount as extras.
							bundle.putString("bbpos", "2");
							bundle.putString("money", phoneRecMoney);
							intent.putExtras(bundle);
							intent.setClass(PhoneRecharge.this, IcSwip.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);

						}
					} else {
						msgType = 2;
						// QposSwipMain.type is static and is set before initQpos. initQpos gets
						// mode 2 here but mode 1 in onActivityResult.
						QposSwipMain.type = 0; // 用于判断执行哪一个命令
						qposSwipmain.initQpos(PhoneRecharge.this,
								2, getApplication());
						qposSwipmain.ScanBlueToothNoshowDialog(this, posno,
								phoneRecMoneyToFen);

					}
				} else {
					Intent intent = new Intent();
					intent.setClass(PhoneRecharge.this,
							Activity_selectpos.class);
					// Request code 88 is sent, but onActivityResult switches on the result code
					// and expects 87 with a "selectpos" extra.
					startActivityForResult(intent, 88);
				}

			} else {
				showToast(getString(R.string.connectionError));
			}
		}
	}

	@Override
	public void refresh(Object... object) {
		// Reached with the task type in object[0] and its reply in object[1]. The progress dialog
		// from OnlineTopUp is closed first, whatever the task type.
		HdsyUtils.cancelProgressDialog(context);
		if ((Integer) object[0] == TaskType.ONLINETOPUP) {
			SendorderEntity sendorder = (SendorderEntity) object[1];
			// A non-numeric result code throws NumberFormatException. Code 0 with a non-empty tn
			// starts the payment plugin, 0 with an empty tn ends silently, and any other code
			// shows getResultCode's text.
			int result = Integer.parseInt(sendorder.getResultCode());
			String resultStr = getResultCode(result);
			if (result == 0) {
				if (!(sendorder.getTn().equals(""))) {

					doStartUnionPayPlugin(sendorder.getTn());

				} 

			}else {
				showToast(resultStr);
			}

		}
	}


	/**
	 * A progress dialog is shown first. Each early exit cancels it, but once a task is queued it
	 * stays open until refresh cancels it.
	 */
	public void OnlineTopUp() {// 在线支付
		HdsyUtils.zyyshowProgressDialog(context, getString(R.string.tishi),
				getString(R.string.Pleaselater), true);
		if (HdsyUtils.checkNet(context)) {

			String money = rechargeMoney.getText().toString().trim();
			if (!money.equals("") && money != null) {

				money = money.replace("元", "");
				money = getMoneyToFen(money);
			} else {
				// No amount chosen: as on the card path, nothing is sent.
				HdsyUtils.cancelProgressDialog(context);
				return;
			}
			// Converts fen back to a two-decimal yuan string: if getMoneyToFen returned "5000",
			// douMoney is 50.0 and strMoney is "50.00".
			double douMoney = Double.parseDouble(money)/100;
			DecimalFormat df =new DecimalFormat("#.00");
			String strMoney = df.format(douMoney);

			// Registers this activity in DoServices.taskActivity next to the ONLINETOPUP Task
			// queued below.
			DoServices.taskActivity.add(this);
			GetOrderNumber getOrderNumber = new GetOrderNumber();
			getOrderNumber.setTxnAmt(strMoney);
			getOrderNumber.setOrderDesc("手机充值");
			getOrderNumber.setRate("");
			getOrderNumber.setType("2");
			if (islogin) {
				getOrderNumber.setDmphone(UserData.getPhone(context));
				getOrderNumber.setLogo("1");// 写1表示登陆状态
			} else {
				getOrderNumber.setDmphone("");
				getOrderNumber.setLogo("0");// 写0表示未登陆状态
			}
			// The top-up number is sent untrimmed, while phoneRecharge checks a trimmed copy.
			getOrderNumber.setTopupphone(phoneNumber.getText().toString());
			Task task = new Task(TaskType.ONLINETOPUP, getOrderNumber);
			DoServices.tasks.add(task);
			// The service is started only when DoServices.runstates is false; otherwise the task
			// is only added to DoServices.tasks.
			if (!DoServices.runstates) {
				Intent intent = new Intent(this, DoServices.class);
				startService(intent);
			}
		} else {
			HdsyUtils.cancelProgressDialog(context);
			showToast(getString(R.string.connectionError));
		}
	}

	// 手机充值
	public void phoneRecharge(View view) {
		// 获取手机号码,手机号码校验
		String phoneNum = phoneNumber.getText().toString().trim();
		// Only the trimmed length is checked, and exactly 11 characters pass.
		if (phoneNum.equals("")) {
			showToast(getString(R.string.pleaseWritePhone));
		} else if (phoneNum.length() != 11) {
			showToast(getString(R.string.phoneError));
		} else {
			// The displayed payment type picks the path. The text 在线支付 (compared ignoring case)
			// goes to OnlineTopUp, and any other text goes to the card path in initPara.
			if(payTypeEdit.getText().toString().equalsIgnoreCase("在线支付")){

				OnlineTopUp();//在线支付
			}else
				initPara(phoneNum);
		}
	}

	// 列表选择框
		public void chooseCashSum(View view) {
			Log.i(TAG, "PhoneRecharge----->chooseCashSum");

			// The clicked view's tag must be a numeric string. 2 opens the operator list, 3 the
			// amount list and 4 the payment type list; any other number does nothing, and a
			// non-numeric tag throws NumberFormatException.
			int tagMark = Integer.parseInt((String) view.getTag());
			switch (tagMark) {
			case 2:
				pickDialog = new PickDialog(PhoneRecharge.this,
						getString(R.string.title), new PickDialogListener() {

							public void onListItemClick(int position, String string) {
								// The picked position indexes operatorList, so that list must
								// match what the dialog shows.
								operator.setText(operatorList.get(position));
							}
						});

				pickDialog.show();

				// Filling the list is posted to the main thread's queue, so it runs after show()
				// and after this click handler returns.
				Handler handlerOpt = new Handler();
				handlerOpt.post(new Runnable() {
					public void run() {

						pickDialog.initListViewData(operatorList);
					}
				});
				break;
			case 3:

				pickDialog = new PickDialog(PhoneRecharge.this,
						getString(R.string.title), new PickDialogListener() {

							public void onListItemClick(int position, String string) {
								rechargeMoney.setText(moneyList.get(position));
							}
						});

				pickDialog.show();

				Handler handlerMoney = new Handler();
				handlerMoney.post(new Runnable() {
					public void run() {

						pickDialog.initListViewData(moneyList);
					}
				});
				break;
				case 4:

			pickDialog = new PickDialog(PhoneRecharge.this,
					getString(R.string.title), new PickDialogListener() {

				public void onListItemClick(int position, String string) {
					payTypeEdit.setText(payTypeList.get(position));
				}
			});

			pickDialog.show();

			Handler handlerPayType = new Handler();
			handlerPayType.post(new Runnable() {
				public void run() {

					pickDialog.initListViewData(payTypeList);
				}
			});
			break;
			}
		}

	
	  @Override
	  protected void onActivityResult(int requestCode, int resultCode,
	      Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);


	    // Dispatch is on resultCode, not requestCode. 87 is the reader picker's answer, and
	    // anything else is read as a payment result.
	    switch (resultCode) {
	    case 87:
	      /*
	       * 相关支付 
	       */
	      int chosepos = data.getExtras().getInt("selectpos");
	      UserData.getUser(PhoneRecharge.this).getPosno();
	      // selectpos 0 uses the qpos reader with the fen amount. 1 uses the Bluetooth bbpos
	      // reader and 2 uses IcSwip, both with the yuan amount; other values do nothing.
	      if (chosepos == 0) {
	        msgType = 2;
	        QposSwipMain.firstnum = 0; 
	        qposSwipmain.initQpos(PhoneRecharge.this, 1,
	            getApplication());
	        qposSwipmain.SanBlueTooth(PhoneRecharge.this, phoneRecMoneyToFen);
	      } else if (chosepos == 1) {
	        msgType = 2;
	        bbposSwipMain.ScanBlueTooth(PhoneRecharge.this, false,
	            getApplication(), phoneRecMoney);
	      } else if (chosepos == 2) {
	        msgType = 2;
	        Intent intent = new Intent();
	        Bundle bundle = new Bundle();
	        bundle.putString("bbpos", "2");
	        bundle.putString("money", phoneRecMoney);
	        intent.putExtras(bundle);
	        intent.setClass(PhoneRecharge.this, IcSwip.class).addFlags(
	            Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        startActivity(intent);

	      }
	      break;

	    default:

	      // A result without an intent is ignored.
	      if (data==null) {
	        break;
	      }
	      String payResult = data.getExtras().getString("pay_result");
	      Intent intent = new Intent();
	      // Success and fail both open ReturnStatus with type "1" or "0" and close this screen.
	      // Cancel only shows a dialog and keeps the screen, and any other value just closes the
	      // progress dialog.
	      HdsyUtils.cancelProgressDialog(context);
	      if (payResult.equalsIgnoreCase("success")) {

	        intent.putExtra("mess", "充值成功");
	        intent.putExtra("type", "1");
	        intent.setClass(PhoneRecharge.this, ReturnStatus.class)
	        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        startActivity(intent);
	        finish();

	      } else if (payResult.equalsIgnoreCase("fail")) {

	        intent.putExtra("mess", "充值失败");
	        intent.putExtra("type", "0");
	        intent.setClass(PhoneRecharge.this, ReturnStatus.class)
	        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        startActivity(intent);
	        finish();

	      } else if (payResult.equalsIgnoreCase("cancel")) {
	        AlertDialog.Builder builder = new AlertDialog.Builder(PhoneRecharge.this);
	        builder.setTitle("充值通知");
	        builder.setMessage("取消充值了");
	        builder.setInverseBackgroundForced(true);
	        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
	          public void onClick(DialogInterface dialog, int which) {
	            dialog.dismiss();
	          }
	        });
	        builder.create().show();
	      }
	      break;
	    }

	  }

	// 返回，先停止蓝牙刷卡器
	@Override
	public void back(View view) {
		// wisePadController is static on BbposSwipMain and may be null if no bbpos reader was
		// started; if set, it is stopped before leaving.
		if (BbposSwipMain.wisePadController != null) {
			BbposSwipMain.wisePadController.stopBTv2();
		}
		finish();
	}

	// 充值记录查询
	public void phoneHistoryInfo(View view) {
		Intent intent = new Intent();
		intent.setClass(PhoneRecharge.this, ConsumActivity.class);
		// ConsumActivity is opened with type BussType.DATA_PHONEPAY.
		intent.putExtra("type", BussType.DATA_PHONEPAY);
		startActivity(intent);
	}
}
