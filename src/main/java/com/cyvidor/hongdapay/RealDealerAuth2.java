/*
 * Collects the second step of a real-name application: the account holder name, the ID number, a
 * bank picked from a list, a card number and a pay number. onCreate binds the views, then calls
 * addBankList, which reads the bank list and the step-one RealNameAuthentic from the launching
 * intent's extras. getIndustryList shows the bank names in a PickDialog and writes the chosen one
 * into tvBankList. The next-step button runs initPara; if every check passes, it starts
 * RealDealerAuth3 with a new RealNameAuthentic that holds the data from both steps.
 */
package com.cyvidor.hongdapay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvidor.dialog.PickDialog;
import com.cyvidor.dialog.PickDialogListener;
import com.cyvidor.entity.BankInfo;
import com.cyvidor.entity.RealNameAuthentic;
import com.cyvidor.utils.InAsynchActivity;
import com.cyvidor.utils.SystemExitApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 实名认证第二步：填写开户人、开户银行及银行卡信息
 */
public class RealDealerAuth2 extends BaseActivity implements InAsynchActivity {
	private static final String TAG = "RealDealerAuth2";
	private TextView tvBankList;
	/**
	 * Maps each bank name to its bank number and is built by addBankList. A name whose number is
	 * null maps to an empty string, and a repeated name keeps the number of its last entry.
	 */
	private static HashMap<String, String> bankMap;// 银行信息
	/**
	 * Holds the names in the order of the bankList extra, with null or empty names skipped. A
	 * repeated name appears once per entry, so this list can have more rows than bankMap has keys.
	 */
	private ArrayList<String> bankNameList;// 银行信息
	private TextView accountName;// 开户人姓名
	private TextView accountAddress;// 身份证号

	private TextView cardNo;// 银行卡号
	private EditText paynumber;
	private Button nextStep1;
	// 上一步传入的实名信息
	private RealNameAuthentic realNameAuthentic;
	private PickDialog pickDialog;
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.i("RealDealerAuth2", "RealDealerAuth2listener");
			switch (v.getId()) {
			case R.id.nextStep:
				initPara();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.real_info_auth2);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		SystemExitApplication.getInstance().addActivity(this);

		tvBankList = (TextView) findViewById(R.id.bankList);
		accountName = (TextView) findViewById(R.id.accountName);
		accountAddress = (TextView) findViewById(R.id.accountAddress);
		cardNo = (TextView) findViewById(R.id.cardNo);
		paynumber = (EditText) findViewById(R.id.paynumber);
		nextStep1 = (Button) findViewById(R.id.nextStep);
		nextStep1.setOnClickListener(listener);
		// This must run in onCreate because it also sets realNameAuthentic, which initPara
		// dereferences on every click.
		addBankList();
	}

	@Override
	public void initPara(Object... objs) {
		boolean flag = true;

		String userName = realNameAuthentic.getUserName();
		String IDNumber = realNameAuthentic.getIDNumber();
		String merName = realNameAuthentic.getMerName();
		String industryText = realNameAuthentic.getIndustryText();
		String merAddr = realNameAuthentic.getMerAddr();
		String posNo = realNameAuthentic.getPosNo();
		String hdMcc = realNameAuthentic.getHdMcc();
		String posgenre = realNameAuthentic.getPosgenre();
		// The number is looked up by the displayed bank name, so it is null when no bank has been
		// picked or when the text is not a key.
		String bankNum = bankMap.get(getTextViewTrim(tvBankList));

		// Only the first failing check shows its toast. The holder name must be non-empty and must
		// exactly equal the step-one user name, which is compared untrimmed against the trimmed
		// text.
		if (getTextViewTrim(accountName).equals("")) {
			flag = false;
			showToast(getString(R.string.userNameIsNull));
		} else if (!userName.equals(getTextViewTrim(accountName))) {
			flag = false;
			showToast(getString(R.string.account_not_username));
		} else if (getTextViewTrim(accountAddress).equals("")) {
			flag = false;
			showToast(getString(R.string.iDNumberIsNull));
		} else if (getTextViewTrim(tvBankList).equals("")) {
			flag = false;
			showToast(getString(R.string.merNameIsNull));
		} else if (getTextViewTrim(cardNo).equals("")) {
			flag = false;
			showToast(getString(R.string.merScopeIsNull));
		} else if (getTextViewTrim(paynumber).equals("")) {
			flag = false;
			showToast(getString(R.string.paynumberIsNull));
		}
		if (flag) {

			Intent intent = new Intent();
			// This local shadows the field: it is a fresh object built from the step-one values
			// plus the trimmed inputs of this screen.
			RealNameAuthentic realNameAuthentic = new RealNameAuthentic(userName, IDNumber, merName, industryText, merAddr, posNo,
					hdMcc, getTextViewTrim(accountName), getTextViewTrim(accountAddress), getTextViewTrim(cardNo), getTextViewTrim(tvBankList),
					bankNum, getTextViewTrim(paynumber), posgenre);
			intent.putExtra("realNameAuthentic", realNameAuthentic);
			intent.setClass(this, RealDealerAuth3.class);
			startActivity(intent);
		}

	}

	@Override
	public void refresh(Object... objs) {

	}

	public void addBankList() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		@SuppressWarnings("unchecked")
		List<BankInfo> bankInfoList = (List<BankInfo>) bundle.getSerializable("bankList");
		realNameAuthentic = (RealNameAuthentic) bundle.getSerializable("realNameAuthentic");
		bankMap = new HashMap<String, String>();
		bankNameList = new ArrayList<String>();
		for (BankInfo bInfo : bankInfoList) {
			String bankNum = bInfo.getBankNum();
			String bankName = bInfo.getBankName();
			// An entry with a null or empty name is dropped entirely, so it can never be picked.
			if (bankName != null && !bankName.equals("")) {
				if (bankNum == null) {
					bankNum = "";
				}
				bankMap.put(bankName, bankNum);
				bankNameList.add(bankName);
			}
		}

	}

	public void getIndustryList(View view) {
		pickDialog = new PickDialog(RealDealerAuth2.this, getString(R.string.title), new PickDialogListener() {
			@Override
			public void onListItemClick(int position, String selectName) {
				// The position indexes bankNameList, the same list passed to the dialog below, so both
				// must stay in step.
				tvBankList.setText(bankNameList.get(position));
			}
		});
		pickDialog.show();
		// The runnable is posted to the main thread's queue, so the list is filled on a later turn
		// of the loop, after show() has returned.
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				pickDialog.initListViewData(bankNameList);
			}
		});
	}
}
