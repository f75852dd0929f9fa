/*
 * Activity holding the form for adding a repayment card: the card number is typed or read from a
 * card reader, the bank is picked from a server list or matched from the number's first six
 * digits, and a monthly repayment day can be set. onCreate starts a background load of the BIN
 * list into bankBinMap, while the bank pick list is fetched into map on first use and reused
 * after. The card field's watcher groups digits in fours and calls bankBin on every change, which
 * fills bank name, image and bankPicno. Submitting validates the fields, queues a
 * TaskType.REPAYCARD task on DoServices, and refresh handles both that result and reader card
 * numbers (type 3).
 */
package com.cyvidor.hongdapay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvidor.dialog.PickDialog;
import com.cyvidor.dialog.PickDialogListener;
import com.cyvidor.dialog.RePayDialog;
import com.cyvidor.entity.RePayBank;
import com.cyvidor.entity.RePayListBank;
import com.cyvidor.phonepos.BbposSwipMain;
import com.cyvidor.phonepos.MyEmvSwipeControllerListener;
import com.cyvidor.phonepos.QposSwipMain;
import com.cyvidor.service.DoServices;
import com.cyvidor.service.HdsyServices;
import com.cyvidor.utils.HdsyUtils;
import com.cyvidor.utils.InAsynchActivity;
import com.cyvidor.utils.Task;
import com.cyvidor.utils.TaskType;
import com.cyvidor.utils.UserData;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({ "SimpleDateFormat", "SdCardPath" })
public class AddRepayCardActivity extends BaseActivity implements
		InAsynchActivity {
	private Context context;
	private EditText add_repay_card, add_repay_bank, addrepay_edit_name,
			add_repay_phone;
	private TextView add_repay_date, add_reay_bank_txt;
	private ImageView add_repay_bank_img;
	private MySwitch add_status_switch;
	private Button add_repay_button;
	private LinearLayout add_date_layout;
	private PickDialog pickDialog;
	private RePayDialog payDialog;
	private int imageId = 0;
	// Key under which the bank pick list from getListBank("0") is cached in map.
	private String bank = "bank";
	// Key under which the BIN list from getListBank("1") is stored in bankBinMap.
	private String bin = "bin";
	// Set by a bank pick in the dialog or by a BIN match, and sent as the "imageId" parameter;
	// stays empty until one of them happens.
	private String bankPicno = "";
	Map<String, List<RePayBank>> map, bankBinMap;
	private HdsyServices hdsyService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.add_repaycard);
		context = this;
		addRePayDate();
		initView();
		// The map comes back empty and is filled later by a background thread, so until that
		// finishes bankBin finds no list and matches nothing.
		bankBinMap = getBankBin();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A number read by the IC swipe flow is left in this static field; it is routed through
		// refresh as type 3 and then cleared so a later onStart does not apply it again.
		if (!"".equals(MyEmvSwipeControllerListener.card)) {
			refresh(3, MyEmvSwipeControllerListener.card);
			MyEmvSwipeControllerListener.card = "";
		}

	}

	// 获取组建信息
	public void initView() {
		add_repay_card = (EditText) findViewById(R.id.addrepay_edit_card);
		add_repay_bank = (EditText) findViewById(R.id.addrepay_edit_bank);
		add_repay_bank_img = (ImageView) findViewById(R.id.add_repay_bank_img);
		add_reay_bank_txt = (TextView) findViewById(R.id.add_reay_bank_txt);
		add_date_layout = (LinearLayout) findViewById(R.id.add_date_layout);
		add_status_switch = (MySwitch) findViewById(R.id.add_status_switch);
		add_repay_date = (TextView) findViewById(R.id.add_repay_date);
		add_repay_button = (Button) findViewById(R.id.add_repay_button);
		addrepay_edit_name = (EditText) findViewById(R.id.addrepay_edit_name);
		add_repay_phone = (EditText) findViewById(R.id.addrepay_edit_phone);

		add_reay_bank_txt.setVisibility(View.VISIBLE);

		// 点击弹出选择框
		add_repay_bank.setOnClickListener(clickListener);
		add_date_layout.setOnClickListener(clickListener);
		add_repay_button.setOnClickListener(clickListener);
		add_repay_card.addTextChangedListener(watcher);
		SimpleDateFormat dateFormat = new SimpleDateFormat("d");
		Date date = new Date(System.currentTimeMillis());
		String dateString = dateFormat.format(date);
		// The default day is capped at 28 so it exists in every month, e.g. on the 31st the label
		// shows 每月28日.
		int addRepayDate = Integer.parseInt(dateString);
		if (addRepayDate > 28)
			addRepayDate = 28;
		add_repay_date.setText("每月" + addRepayDate + "日");
		// The date row is only shown while reminders are on, matching the submit code, which reads
		// the date only when the switch is checked.
		add_status_switch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							add_date_layout.setVisibility(View.VISIBLE);
						} else {
							add_date_layout.setVisibility(View.GONE);
						}
					}
				});
	}

	// 获得bank所有的bin
	public Map<String, List<RePayBank>> getBankBin() {
		// Returns at once; the thread then calls getListBank("1"), downloads each bank's image
		// from its bank_picno URL and stores the list under bin.
		final Map<String, List<RePayBank>> map = new HashMap<String, List<RePayBank>>();
		new Thread() {
			@Override
			public void run() {
				hdsyService = new HdsyServices();
				List<RePayBank> listRePayBank = new ArrayList<RePayBank>();
				List<RePayBank> rePayBanklist = null;
				RePayListBank rePayListBank = hdsyService.getListBank("1");
				// A result code other than "0" or an empty list leaves the map without a bin
				// entry.
				if (rePayListBank.getResultCode().equals("0")) {
					rePayBanklist = rePayListBank.getBankList();
					if (rePayBanklist.size() > 0) {
						for (int i = 0; i < rePayBanklist.size(); i++) {
							RePayBank bank = rePayBanklist.get(i);
							Bitmap bitmap = null;
							// A failed download is printed and leaves the bitmap null, but the
							// bank is still added.
							try {
								URL url = new URL(rePayBanklist.get(i)
										.getBank_picno());
								InputStream inputStream = url.openStream();
								bitmap = BitmapFactory.decodeStream(inputStream);
								inputStream.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
							bank.setBitmap(bitmap);
							listRePayBank.add(bank);
						}
						map.put(bin, listRePayBank);
					}
				}

			}
		}.start();
		return map;
	}

	// 获得银行列表
	private void getAddBank() {
		// The progress dialog opened here is closed by the handler when a list is shown, or by the
		// thread when none is found.
		HdsyUtils.zyyshowProgressDialog(context, null,
				getString(R.string.Pleaselater), true);
		// The same message is filled and sent either from the worker thread or directly from this
		// thread when the list is cached.
		final Message msg = new Message();
		if (map == null || map.get(bank) == null) {
			new Thread() {
				@Override
				public void run() {
					hdsyService = new HdsyServices();
					final List<RePayBank> listRePayBank = new ArrayList<RePayBank>();
					List<RePayBank> rePayBanklist = null;
					RePayListBank rePayListBank = hdsyService.getListBank("0");
					if (rePayListBank.getResultCode().equals("0")) {
						rePayBanklist = rePayListBank.getBankList();
						if (rePayBanklist.size() > 0) {
							for (int i = 0; i < rePayBanklist.size(); i++) {

								RePayBank bank = rePayBanklist.get(i);
								Bitmap bitmap = null;
								try {
									URL url = new URL(rePayBanklist.get(i)
											.getBank_picno());
									InputStream inputStream = url.openStream();
									bitmap = BitmapFactory.decodeStream(inputStream);
									inputStream.close();
								} catch (Exception e) {
									e.printStackTrace();
								}
								bank.setBitmap(bitmap);
								listRePayBank.add(bank);
							}
							// The cache is set only after a non-empty list arrives, so a failed
							// fetch is tried again on the next click.
							map = new HashMap<String, List<RePayBank>>();
							map.put(bank, listRePayBank);
							msg.obj = listRePayBank;
							msg.what = 1;
							handler.sendMessage(msg);
						}
					}
					// With no list to show (an error code or an empty list) the progress dialog is
					// closed here.
					if (listRePayBank.isEmpty()) {
						HdsyUtils.cancelProgressDialog(context);
					}
				}
			}.start();
		} else {
			msg.obj = map.get(bank);
			msg.what = 1;
			handler.sendMessage(msg);
		}
	}

	// 获得时间
	private void getAddDate() {
		// The picked text, such as a 每月N日 label, goes straight into add_repay_date; on submit it
		// is passed through HdsyUtils.getNumbers.
		pickDialog = new PickDialog(this, getString(R.string.add_date),
				new PickDialogListener() {
					@Override
					public void onListItemClick(int position, String searchKey) {
						add_repay_date.setText(searchKey);
					}
				});
		pickDialog.show();
		// The list is set in a posted runnable, so it runs on a later main-loop pass after show
		// has returned.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				pickDialog.initListViewData(rePayDateList);
			}
		});
	}

	/**
	 * 选择银行
	 * */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(final android.os.Message msg) {
			// A what of 1 carries a List<RePayBank> in obj; picking a bank sets its name, image
			// and bankPicno and swaps the placeholder text for the image.
			if (msg.what == 1) {
				HdsyUtils.cancelProgressDialog(context);
				final List<RePayBank> bankList = (List<RePayBank>) msg.obj;
				payDialog = new RePayDialog(AddRepayCardActivity.this,
						getString(R.string.add_bank),
						new RePayDialog.RePayDialogListener() {
							@Override
							public void onListItemClick(int position,
									String searchKey, Bitmap image,
									String bank_picno) {
								add_repay_bank.setText(searchKey);
								add_repay_bank_img.setImageBitmap(image);
								bankPicno = bank_picno;
								add_repay_bank_img.setVisibility(View.VISIBLE);
								add_reay_bank_txt.setVisibility(View.GONE);
							}
						});
				payDialog.show();
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						payDialog.initListViewData(bankList);
					}
				});
			}
		}

	};

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {

			// 选择银行
			case R.id.addrepay_edit_bank:
				getAddBank();
				break;
			// 选择还款日期

			case R.id.add_date_layout:
				getAddDate();
				break;
			case R.id.add_repay_button: {
				String repayCard = add_repay_card.getText().toString().trim();
				String repayBank = add_repay_bank.getText().toString().trim();
				int isreminder = 0;
				String repayDate = "";
				String repayName = addrepay_edit_name.getText().toString().trim();
				final String repayPhone = add_repay_phone.getText().toString().trim();
				// The flag is inverted against the switch: 0 means reminders on, 1 means off, and
				// repayDate stays empty when off.
				if (add_status_switch.isChecked()) {
					isreminder = 0;
				} else {
					isreminder = 1;
				}

				if (add_status_switch.isChecked()) {
					repayDate = add_repay_date.getText().toString().trim();
					repayDate = HdsyUtils.getNumbers(repayDate);
				}
				// Checks run in order and the first failure shows a toast and stops; the phone
				// only has to be 11 characters after trimming.
				if (repayCard.equals("")) {
					showToast("请输入卡号");
					add_repay_card.setFocusable(true);
					add_repay_card.requestFocus();
				} else if (repayBank.equals("")) {
					showToast("请选择银行");
				} else if (repayName.equals("")) {
					showToast("请输入持卡人姓名");
					addrepay_edit_name.setFocusable(true);
					addrepay_edit_name.requestFocus();
				} else if (repayPhone.equals("")) {
					showToast(getString(R.string.pleaseWritePhone));
				} else if (repayPhone.length() != 11) {
					showToast(getString(R.string.phoneError));
				} else {
					initPara(repayCard, repayBank, repayName, repayPhone,
							isreminder, repayDate);
				}
				break;
			}
			default:
				break;
			}

		}

	};

	@Override
	public void initPara(Object... objects) {
		// Arguments are positional: card, bank, name, phone, reminder flag, date. The progress
		// dialog stays open until refresh closes it.
		HdsyUtils.zyyshowProgressDialog(context, getString(R.string.tishi),
				getString(R.string.Pleaselater), true);
		if (HdsyUtils.checkNet(context)) {
			// The activity is registered before the task is queued, and the service is started
			// only if it is not already running.
			DoServices.taskActivity.add(this);
			if (!DoServices.runstates) {
				Intent intent = new Intent(AddRepayCardActivity.this,
						DoServices.class);
				startService(intent);
			}

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("repayCard", objects[0].toString());
			map.put("repayBank", objects[1].toString());
			map.put("repayName", objects[2].toString());
			map.put("repayPhone", objects[3].toString());
			map.put("isreminder", objects[4].toString());
			map.put("repayDate", objects[5].toString());
			map.put("imageId", bankPicno);
			System.out.println("imageId>>>>>>" + imageId);
			// This is the logged-in user's phone from UserData, separate from the repayPhone
			// entered in the form.
			map.put("phone", UserData.getPhone(context));

			Task task = new Task(TaskType.REPAYCARD, map);
			DoServices.tasks.add(task);

		} else {
			HdsyUtils.cancelProgressDialog(context);
			showToast(getString(R.string.connectionError));
		}
	}

	@SuppressWarnings("static-access")
	@Override
	public void refresh(Object... objects) {
		// objects[0] is the task type and objects[1] the result string.
		HdsyUtils.cancelProgressDialog(context);
		Intent it = null;
		int type = (Integer) objects[0];
		String strResult = (String) objects[1];
		if (type == TaskType.REPAYCARD) {
			// The result must be numeric text or parseInt throws; 0 returns to
			// RepayCreditCardActivity with CLEAR_TOP and sets repayCardsChanged, any other code
			// shows the text from getResultCode.
			int result = Integer.parseInt(strResult);
			String resultStr = getResultCode(result);
			if (result == 0) {
				it = new Intent();
				it.setClass(context, RepayCreditCardActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(it);
				repayCardsChanged = true;
				finish();
			} else {
				showToast(resultStr);
			}
		} else if (type == 3) {
			System.out.println("zyy" + strResult);
			add_repay_card.setText(strResult);
			bankBin(strResult);
			QposSwipMain.type = 0;
			QposSwipMain.className = "";
			BbposSwipMain.getdeviceinfo = "";
		}
	}

	// With five or more characters, spaces are stripped and the first six digits are compared for
	// exact equality with each bin_no, e.g. "6222 0212 3456" becomes "622202". The first match
	// wins; no match keeps the earlier bank.
	public void bankBin(String strResult) {
		if (strResult.length() >= 5) {
			String str = strResult.toString().trim().replace(" ", "");
			if (str.length() > 6)
				str = str.substring(0, 6);

			if (bankBinMap != null & bankBinMap.get(bin) != null) {
				List<RePayBank> list = bankBinMap.get(bin);
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getBin_no().equals(str)) {
						add_repay_bank.setText(list.get(i).getBank_name());
						add_repay_bank_img.setImageBitmap(list.get(i)
								.getBitmap());
						bankPicno = list.get(i).getBank_picno();
						add_repay_bank_img.setVisibility(View.VISIBLE);
						add_reay_bank_txt.setVisibility(View.GONE);
						return;
					}
				}
			}
		} else if (strResult.length() == 0) {
			add_repay_bank.setText("");
			add_repay_bank_img.setImageBitmap(null);
			add_repay_bank_img.setVisibility(View.GONE);
			add_reay_bank_txt.setVisibility(View.VISIBLE);
		}
	}

	// Reformats the card number into groups of four separated by spaces and keeps the cursor in
	// place across the rewrite.
	TextWatcher watcher = new TextWatcher() {
		int beforeTextLength = 0;
		int onTextLength = 0;
		boolean isChanged = false;
		int location = 0;// 记录光标的位置
		private char[] tempChar;
		private StringBuffer buffer = new StringBuffer();
		int konggeNumberB = 0; // 中间空格个数

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The !isChanged guard stops the setText in afterTextChanged from reformatting again:
			// in that nested call the flag is still true, so it falls back to false.
			onTextLength = s.length();
			buffer.append(s.toString());
			if (onTextLength != beforeTextLength && onTextLength > 3
					&& !isChanged) 
			{
				isChanged = true;					
			}else
			{
				isChanged =false;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
			// The buffer is emptied here so that onTextChanged leaves it holding only the new
			// text, and the old space count is kept for the cursor shift.
			beforeTextLength = s.length();
			if (buffer.length() > 0) {
				buffer.delete(0, buffer.length());
			}
			konggeNumberB = 0;
			for (int i = 0; i < s.length(); i++) {
				if (s.charAt(i) == ' ')
					konggeNumberB++;
			}

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (isChanged) {
				location = add_repay_card.getSelectionEnd();
				int index = 0;
				while (index < buffer.length()) {
					if (buffer.charAt(index) == ' ') {
						buffer.deleteCharAt(index);
					} else {
						index++;
					}
				}

				index = 0;
				int konggeNumberC = 0;
				while (index < buffer.length()) {
					// Spaces go in after all old ones are removed; each insert moves later digits
					// right and index++ skips the new space, e.g. "6222021234567" becomes "6222
					// 0212 3456 7". No trailing space is added after exactly four digits.
					if (index == 4 || index == 9 || index == 14 || index == 19) {
						buffer.insert(index, ' ');
						konggeNumberC++;
					}
					index++;
				}

				// The cursor moves right by the number of added spaces, e.g. typing a fifth digit
				// turns "6222" into "6222 0" and moves it from 5 to 6; fewer spaces leave it where
				// it was.
				if (konggeNumberC > konggeNumberB) {
					location += (konggeNumberC - konggeNumberB);
				}

				tempChar = new char[buffer.length()];
				buffer.getChars(0, buffer.length(), tempChar, 0);
				String str = buffer.toString();
				// Clamped to the new text's length before it is applied.
				if (location > str.length()) {
					location = str.length();
				} else if (location < 0) {
					location = 0;
				}

				add_repay_card.setText(str);
				Selection.setSelection(add_repay_card.getText(), location);
				isChanged = false;
			}			
			// Runs on every change, reformatted or not, using the text after the change.
			bankBin(buffer.toString());
		}
	};

	// 获取银行卡
	public void getCardNum(View view) {
		// Opens the reader chooser with request code 88; its choice comes back to onActivityResult
		// with result code 87.
		Intent intent = new Intent();
		intent.setClass(this, Activity_selectpos.class);
		startActivityForResult(intent, 88);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked; 87 carries a "selectpos" extra: 0 scans for a QPOS
		// reader, 1 for a BBPOS reader, and 2 opens IcSwip.
		switch (resultCode) {
		case 87:
			int chosepos = data.getExtras().getInt("selectpos");
			// Registering here lets the reader's card number come back through refresh as type 3.
			DoServices.taskActivity.add(this);
			if (chosepos == 0) {
				qposSwipmain.initQpos(this, 1, getApplication());
				// These settings stay in place until refresh resets type and className after a
				// card is read.
				qposSwipmain.type = 2;
				qposSwipmain.className = "AddRepayCardActivity";
				qposSwipmain.SanBlueTooth(this, "");
			} else if (chosepos == 1) {
				bbposSwipMain.className = "AddRepayCardActivity";
				bbposSwipMain.getdeviceinfo = "getcardnum";
				bbposSwipMain.ScanBlueTooth(this, true, getApplication(), "");
			} else if (chosepos == 2) {
				MyEmvSwipeControllerListener.className = "AddRepayCardActivity";
				MyEmvSwipeControllerListener.getdeviceinfo = "getcardnum";
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("bbpos", "2");
				intent.putExtras(bundle);
				intent.setClass(this, IcSwip.class).addFlags(
						Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			break;
		default:
			break;
		}

	}
}
