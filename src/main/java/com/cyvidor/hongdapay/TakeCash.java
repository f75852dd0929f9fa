/*
 * Withdrawal screen. On creation it asks the server for the balance and settlement account; the
 * user can then enter an amount, confirm it with the login password and submit a withdrawal. Both
 * requests follow the same path: register this activity in DoServices.taskActivity, start the
 * service when runstates is false, and add a Task to DoServices.tasks. The reply arrives in
 * refresh as the task type plus a string array whose first item is the result code. The balance
 * from the first reply is kept in cashMoney and also caps what the amount field accepts.
 */
package com.cyvidor.hongdapay;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvidor.service.DoServices;
import com.cyvidor.utils.HdsyUtils;
import com.cyvidor.utils.InAsynchActivity;
import com.cyvidor.utils.SystemExitApplication;
import com.cyvidor.utils.Task;
import com.cyvidor.utils.TaskType;
import com.cyvidor.utils.UserData;

import java.util.HashMap;

public class TakeCash extends BaseActivity implements InAsynchActivity {
	private TextView posIDTxt;
	private TextView bankNameTxt;
	private TextView actNameTxt;
	private TextView bankNoTxt;
	private TextView myBalance;
	private EditText cashSumTxt;
	private Context context;
	private Button openBtn;
	/**
	 * Toggle state of the account panel: 1 means hidden and 2 means shown. openBtnListener flips
	 * it on each tap.
	 */
	private int SIGN = 1;
	/**
	 * Balance string from the SHOWWITHDRAWALMONEY2 reply. It is null until that reply arrives, and
	 * while it is null the watcher does not cap the amount.
	 */
	private String cashMoney;
	LinearLayout linearLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myacount);
		SystemExitApplication.getInstance().addActivity(this);
		SystemExitApplication.getInstance().addPayList(this);

		// initView runs before context is assigned, and initPara runs after it, because initPara's
		// progress dialog and network check use context.
		initView();
		context = this;
		initPara();
	}

	public void initView() {
		openBtn = (Button) findViewById(R.id.openBtn);
		linearLayout = (LinearLayout) findViewById(R.id.actLayout);
		bankNoTxt = (TextView) findViewById(R.id.bankNoTxt);
		actNameTxt = (TextView) findViewById(R.id.actNameTxt);
		bankNameTxt = (TextView) findViewById(R.id.bankNameTxt);
		posIDTxt = (TextView) findViewById(R.id.posIDTxt);
		myBalance = (TextView) findViewById(R.id.myBalance);
		cashSumTxt = (EditText) findViewById(R.id.cashSumTxt);
		cashSumTxt.addTextChangedListener(watcher);
		linearLayout.setVisibility(View.GONE);
		openBtn.setOnClickListener(openBtnListener);
	}

	/**
	 * The tapped view's tag selects the withdrawal type. "2" only shows a not-yet-available toast,
	 * "1" asks for confirmation, and any other number passes validation and then does nothing. A
	 * tag that is not a number makes parseInt throw.
	 */
	public void chooseTakeWay(View view) {
		String idSign = (String) view.getTag();
		int sign = Integer.parseInt(idSign);
		if (sign == 2) {
			showToast("暂未开通");
		} else {
			String cashMoney = cashSumTxt.getText().toString().trim();
			if (cashMoney.equals("")) {
				showToast(getString(R.string.takeCash_money));
				cashSumTxt.setFocusable(true);
				cashSumTxt.requestFocus();
			} else if (Double.parseDouble(cashMoney) <= 0) {
				showToast(getString(R.string.takeCash_money1));
				cashSumTxt.setFocusable(true);
				cashSumTxt.requestFocus();
			} else {
				switch (sign) {
				case 1:// 普通提现
					String ptMessage = getString(R.string.takeCash_pt_message);
					// The confirmation text is formatted with the amount typed in the field, not
					// with the balance.
					ptMessage = String.format(ptMessage, cashMoney);
					alertDialog(getString(R.string.takeCash_pt_tixian),
							ptMessage, 1);
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Asks for the password in a dialog. tiXian runs with the given distype only if the MD5 of the
	 * typed text equals the stored value from UserData.getPass. Empty input and a mismatch each
	 * only show a toast.
	 */
	public void alertDialog(String title, String message, final int distype) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message);
		LayoutInflater inflater = getLayoutInflater();
		final View layout = inflater.inflate(R.layout.pass_txt,
				(ViewGroup) findViewById(R.id.edit_pass_txt));
		builder.setView(layout);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				EditText editText = (EditText) layout
						.findViewById(R.id.edit_pass_txt);
				String pass = editText.getText().toString();
				if (!pass.equals("")) {
					if (HdsyUtils.md5(pass).equals(
							UserData.getPass(context))) {
						tiXian(distype);
					} else {
						showToast(getString(R.string.passwordErr));
					}
				} else {
					showToast(getString(R.string.passwordNull));
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * The progress dialog appears before the network check. It is cancelled in the offline branch
	 * here, or later in refresh. The amount is read from the field again at this point, so the
	 * value sent is whatever the field holds when the password is confirmed.
	 */
	public void tiXian(int distype) {
		HdsyUtils.zyyshowProgressDialog(context, getString(R.string.tishi),
				getString(R.string.Pleaselater), true);
		if (HdsyUtils.checkNet(context)) {
			DoServices.taskActivity.add(this);
			if (!DoServices.runstates) {
				Intent intent = new Intent(this, DoServices.class);
				startService(intent);
			}

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("phone", UserData.getPhone(context));
			map.put("distillmoney", cashSumTxt.getText().toString());
			map.put("distype", distype + "");
			Task task = new Task(TaskType.DISTILLCASHSERVLET, map);
			DoServices.tasks.add(task);
		} else {
			HdsyUtils.cancelProgressDialog(context);
			showToast(getString(R.string.connectionError));
		}
	}

	@Override
	public void initPara(Object... objects) {
		// Runs as soon as the screen opens and requests the balance and account details for the
		// stored phone.
		HdsyUtils.zyyshowProgressDialog(context, getString(R.string.tishi),
				getString(R.string.Pleaselater), true);
		if (HdsyUtils.checkNet(context)) {
			DoServices.taskActivity.add(this);
			if (!DoServices.runstates) {
				Intent intent = new Intent(this, DoServices.class);
				startService(intent);
			}
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("phone", UserData.getPhone(context));
			Task task = new Task(TaskType.SHOWWITHDRAWALMONEY2, map);
			DoServices.tasks.add(task);
		} else {
			HdsyUtils.cancelProgressDialog(context);
			showToast(getString(R.string.connectionError));
		}
	}

	@Override
	public void refresh(Object... objects) {
		HdsyUtils.cancelProgressDialog(context);
		// Index 0 of the array is the result code. After a successful SHOWWITHDRAWALMONEY2,
		// indexes 1 to 4 go to the balance, bank-name, account-name and bank-number views. After a
		// successful DISTILLCASHSERVLET, indexes 1 and 2 are passed on to ReturnTake. On failure,
		// index 1 is appended to the message.
		int type = (Integer) objects[0];
		String[] resultArray = (String[]) objects[1];
		int result = Integer.parseInt(resultArray[0]);
		String resultStr = getResultCode(result);
		if (result == 0) {
			if (type == TaskType.SHOWWITHDRAWALMONEY2) {
				posIDTxt.setText(UserData.getUser(context).getPosno());
				cashMoney = resultArray[1];
				myBalance.setText("¥" + cashMoney + "元");
				bankNameTxt.setText(resultArray[2]);
				actNameTxt.setText(resultArray[3]);
				bankNoTxt.setText(resultArray[4]);
			} else if (type == TaskType.DISTILLCASHSERVLET) {
				Intent intent = new Intent();
				intent.putExtra("money", resultArray[1]);
				intent.putExtra("distype", resultArray[2]);
				// CLEAR_TOP finishes any activities that sit above an existing ReturnTake in the
				// stack.
				intent.setClass(this, ReturnTake.class).addFlags(
						Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		} else {
			showToast(resultStr + " " + resultArray[1]);
		}
	}

	public void userInstructions(View view) {
		DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// 右侧是5
		mDrawerLayout.openDrawer(Gravity.RIGHT);

	}

	TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Keeps at most two digits after the point: in "12.345" the point is at index 2, and 6
			// - 1 - 2 = 3 > 2, so the text is cut to "12.34" with the cursor at the end.
			if (s.toString().contains(".")) {
				if (s.length() - 1 - s.toString().indexOf(".") > 2) {
					s = s.toString().subSequence(0,
							s.toString().indexOf(".") + 3);
					cashSumTxt.setText(s);
					cashSumTxt.setSelection(s.length());
				}
			}
			// A lone "." becomes "0." with the cursor placed after the point.
			if (s.toString().trim().substring(0).equals(".")) {
				s = "0" + s;
				cashSumTxt.setText(s);
				cashSumTxt.setSelection(2);
			}

			// A leading zero may only be followed by a point. "05" is reset to "0", while "0.5" is
			// kept.
			if (s.toString().startsWith("0")
					&& s.toString().trim().length() > 1) {
				if (!s.toString().substring(1, 2).equals(".")) {
					cashSumTxt.setText(s.subSequence(0, 1));
					cashSumTxt.setSelection(1);
					return;
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Once the balance is known, any larger amount is replaced by the balance itself. With
			// a balance of "100.00", typing "150" turns the field into "100.00".
			String money = s.toString();
			String balance = cashMoney;
			if (balance != null && !balance.equals("") && !money.equals("")) {
				if (Double.parseDouble(money) > Double.parseDouble(balance)) {
					cashSumTxt.setText(balance);
					cashSumTxt.setSelection(cashSumTxt.length());
				}
			}
		}
	};

	private View.OnClickListener openBtnListener = new View.OnClickListener() {

		@SuppressLint("NewApi")
		@Override
		public void onClick(View view) {
			// The first tap shows the account panel with the fading-in animation and the
			// tixianshow background. The next tap hides it again without animation.
			if (SIGN == 1) {
				openBtn.setBackground(getResources().getDrawable(
						R.drawable.tixianshow));
				linearLayout.setVisibility(View.VISIBLE);
				linearLayout.setAnimation(AnimationUtils.loadAnimation(
						TakeCash.this, R.anim.fading_in));
				SIGN = 2;

			} else {
				openBtn.setBackground(getResources().getDrawable(
						R.drawable.tixianhide));
				linearLayout.setVisibility(View.GONE);
				SIGN = 1;

			}
		}
	};
}
