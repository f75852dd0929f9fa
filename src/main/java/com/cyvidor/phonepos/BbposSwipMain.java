/*
 * Drives a Bluetooth card reader through the WisePad SDK to read a card, collect PIN and chip data
 * and get a MAC over the transaction fields before the IcSwip screen takes over. ScanBlueTooth is
 * the entry point: it reuses a live connection or shows a device picker, and connecting leads to a
 * device-info request. The listener callbacks then run in sequence: device info, then a signing
 * key from the local user or the server, then card check, PIN or EMV processing, MAC encryption,
 * and finally IcSwip.initPara. Static fields (activity, controller, getdeviceinfo, className)
 * carry state between screens, and getdeviceinfo switches the flow into modes that only fetch the
 * reader's number or the card number.
 */
package com.cyvidor.phonepos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bbpos.wisepad.WisePadController;
import com.bbpos.wisepad.WisePadController.BatteryStatus;
import com.bbpos.wisepad.WisePadController.CheckCardMode;
import com.bbpos.wisepad.WisePadController.CheckCardResult;
import com.bbpos.wisepad.WisePadController.CurrencyCharacter;
import com.bbpos.wisepad.WisePadController.DisplayText;
import com.bbpos.wisepad.WisePadController.Error;
import com.bbpos.wisepad.WisePadController.PhoneEntryResult;
import com.bbpos.wisepad.WisePadController.PinEntryResult;
import com.bbpos.wisepad.WisePadController.PrinterResult;
import com.bbpos.wisepad.WisePadController.StartEmvResult;
import com.bbpos.wisepad.WisePadController.TerminalSettingStatus;
import com.bbpos.wisepad.WisePadController.TransactionResult;
import com.bbpos.wisepad.WisePadController.TransactionType;
import com.bbpos.wisepad.WisePadController.WisePadControllerListener;
import com.cyvidor.entity.CreditPay;
import com.cyvidor.entity.PhoneRecharge;
import com.cyvidor.entity.QqCoinsEntity;
import com.cyvidor.entity.QueryHeatingEntity;
import com.cyvidor.hongdapay.BaseActivity;
import com.cyvidor.hongdapay.ErrorMsg;
import com.cyvidor.hongdapay.IcSwip;
import com.cyvidor.hongdapay.R;
import com.cyvidor.service.DoServices;
import com.cyvidor.service.HdsyServices;
import com.cyvidor.utils.HdsyUtils;
import com.cyvidor.utils.UserData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Holds one card-reading session: the picked device, the keys split from the signing key, and a
 * CardInfo that the callbacks fill in step by step.
 */
public class BbposSwipMain {

	/**
	 * Screen that dialogs, toasts and new activities are launched from; ScanBlueTooth replaces it
	 * on each call, and callbacks cast it to IcSwip once the MAC is ready.
	 */
	public static Activity activity = null;
	/**
	 * Created only once, the first time ScanBlueTooth runs with Bluetooth on, so every later
	 * session shares it and its listener.
	 */
	public static WisePadController wisePadController;
	/**
	 * Name filters passed to scanBTv2 so that only matching readers are listed.
	 */
	protected final static String[] DEVICE_NAMES = { "WisePad", "WP", "MPOS",
			"M360", "M368", "HDSY" };
	public BluetoothDevice selectedDevice;
	/**
	 * Backs the picker list adapter, and onBTv2DeviceListRefresh replaces its contents; it must be
	 * the same list object the adapter was given, which is why it is cleared and refilled rather
	 * than reassigned.
	 */
	private List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
	private Device_List_Adapter mDevice_List_Adapter;
	private BluetoothAdapter bluetoothAdapter = BluetoothAdapter
			.getDefaultAdapter();
	/**
	 * Set true in onBTv2Connected and false in onBTv2Disconnected; ScanBlueTooth and the list
	 * click handler use it to skip startBTv2 and go straight to getDeviceInfo.
	 */
	public boolean flag = false;// 标志位，判断是否连接上了
	private Dialog mChooseDialog;
	private TextView deviceText;
	private TextView adviceText;
	private ProgressBar device_progress;
	private ListView device_list;
	private Button device_btn;
	private HdsyServices hdsyService = null;
	/** 用来区分登陆本地有绑定过pos的情况下  */
	private boolean islogn = false;
	/**
	 * Key handed to DoServices.getCurrentActivity to find the screen that receives refresh(3, ...)
	 * results in the number-only modes.
	 */
	public static String className;
	/**
	 * Mode switch: "getposno" returns the reader number and is then reset to empty, "getcardnum"
	 * returns only the card PAN and makes errors show as toasts, and any other value runs the full
	 * payment flow.
	 */
	public static String getdeviceinfo = "";
	/** 终端秘钥 */
	private String signkey;
	/**
	 * First 48 characters of signkey, sent as the PIN key; mackeyAndcheck holds the rest and is
	 * used as both data and MAC key.
	 */
	private String pinkeyAndcheck = "";
	private String mackeyAndcheck = "";
	/**
	 * Amount as the caller passed it, before conversion to fen; it is sent to the reader in
	 * onRequestSetAmount and returned to ErrorMsg so a retry keeps it.
	 */
	private String bbposMainmoney;

	/**
	 * Rebuilt on every ScanBlueTooth call; the callbacks add reader number, card data, PIN block,
	 * chip data and MAC to it, and it is then handed to IcSwip.initPara.
	 */
	private CardInfo cardInfo;

	/**
	 * Starts a session: if a reader is already connected it asks for device info straight away,
	 * otherwise it shows the picker when Bluetooth is on or offers to turn Bluetooth on. The
	 * amount is stored raw for the reader and in fen in cardInfo.
	 */
	public void ScanBlueTooth(Activity tactivity, boolean islogon, Application app,
			String money) {
		activity = tactivity;

		islogn = islogon;
		bbposMainmoney = money;
		cardInfo = new CardInfo();
		cardInfo.setPostype("2");
		// A null or empty amount leaves cardInfo's money unset, so getMacSrc leaves the amount out
		// of the MAC string.
		if (money != null && !"".equals(money)) {
			cardInfo.setMoney(getMoneyToFen(bbposMainmoney));
		}
		// When already connected, the flow jumps straight to onReturnDeviceInfo; an exception from
		// the controller is shown as a "reader not connected" dialog after the progress dialog is
		// closed.
		if (flag) {
			try {
				HdsyUtils.zyyshowProgressDialog(tactivity, null, "请求刷卡操作...",
						true);
				wisePadController.getDeviceInfo();
			} catch (Exception e) {
				HdsyUtils.cancelProgressDialog(tactivity);
				HdsyUtils.showDialog(tactivity, "错误消息", "刷卡器没有连接上，请重试");
			}
		} else {
			if (bluetoothAdapter.isEnabled()) {
				// 蓝牙已开启
				if (wisePadController == null) {
					// The listener is an inner instance, so the callbacks act on the fields of the
					// BbposSwipMain that created the controller.
					listener = new MyWisePadControllerListener();
					wisePadController = WisePadController
							.getInstance(app, listener);
				}
				if (devices.size() != 0) {
					// 清空之前的内容
					devices.clear();
				}
				// Builds a new dialog each time, so mChooseDialog is non-null and not showing
				// below, and the picker always opens in its idle "scan devices" state.
				initialized(tactivity);
				if (mChooseDialog != null && !mChooseDialog.isShowing()) {
					if (devices.size() != 0) {
						// 清空之前的内容
						devices.clear();
					}
					mDevice_List_Adapter.notifyDataSetChanged();
					device_progress.setVisibility(View.GONE);
					if (devices.size() == 0) {
						deviceText.setText("设备列表:暂无设备");
					} else {
						deviceText.setText("设备列表：");
					}
					device_btn.setText("扫描设备");
					mChooseDialog.show();
				}
			} else {
				// Bluetooth is off: asks the user whether to turn it on; cancel only closes the
				// prompt, and the user has to start the session again after enabling it.
				AlertDialog.Builder builder = new AlertDialog.Builder(
						activity);
				builder.setTitle("系统提示！")
						.setMessage("本机未开启蓝牙,是否需要打开蓝牙?")
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();

									}
								})
						.setPositiveButton("确定",

								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										Intent mIntent = new Intent(
												BluetoothAdapter.ACTION_REQUEST_ENABLE);
										// Request code 99 is returned to the launching activity's
										// onActivityResult; nothing here waits for that result.
										activity.startActivityForResult(mIntent, 99);
									}
								}).show();
			}

		}

	}

	public BbposSwipMain() {

	}

	/**
	 * Static, so the one listener given to the controller stays with it even when new
	 * BbposSwipMain objects are created.
	 */
	private static MyWisePadControllerListener listener;

	/** 显示蓝牙对话框 */
	public void initialized(final Activity tactivity) {
		// Inflates the picker dialog and wires three handlers: the scan toggle button, dismiss
		// cleanup and the device list click; the progress bar's visibility is the only record of
		// whether a scan is running.
		mChooseDialog = new Dialog(tactivity, R.style.blend_theme_dialog);
		mChooseDialog.setContentView(R.layout.choose_device);

		mChooseDialog.setCanceledOnTouchOutside(false);
		// Closing the dialog while a scan is running (progress visible) stops the scan and resets
		// the button, so no scan keeps running behind a hidden dialog.
		mChooseDialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (device_progress.getVisibility() != View.GONE) {
					wisePadController.stopScanBTv2();
					device_progress.setVisibility(View.GONE);
					device_btn.setText("扫描设备");
				}
			}
		});
		deviceText = (TextView) mChooseDialog.findViewById(R.id.device_txt);
		device_progress = (ProgressBar) mChooseDialog
				.findViewById(R.id.device_progress);
		device_list = (ListView) mChooseDialog.findViewById(R.id.device_list);
		device_btn = (Button) mChooseDialog.findViewById(R.id.device_btn);
		adviceText = (TextView) mChooseDialog.findViewById(R.id.advice);
		adviceText.setText("请打开设备,您当前选择的是bbpos刷卡器。");
		device_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button toggles between two states: a hidden progress bar means idle, so the
				// click starts a scan; a visible one means scanning, so the click stops it and
				// shows the current count.
				if (device_progress.getVisibility() != View.VISIBLE) {
					// 扫描
				
					device_progress.setVisibility(View.VISIBLE);
					deviceText.setText("准备搜索设备，请稍等...");
					device_btn.setText("取消扫描");
					// The 120 value is the scan timeout; when it runs out, onBTv2ScanTimeout
					// resets the same views as the stop branch below.
					wisePadController.scanBTv2(BbposSwipMain.DEVICE_NAMES,
							120);

					if (devices.size() != 0) {
						// 清空之前的内容
						devices.clear();
					}
					mDevice_List_Adapter.notifyDataSetChanged();

				} else {

					// Cancelling keeps any devices already found so the user can still pick one;
					// the label reads "no devices" only when the list is empty.
					wisePadController.stopScanBTv2();
					mDevice_List_Adapter.notifyDataSetChanged();
					device_progress.setVisibility(View.GONE);
					if (devices.size() == 0) {
						deviceText.setText("设备列表:暂无设备");
					} else {
						deviceText.setText("设备列表：");
					}
					device_btn.setText("扫描设备");
				}
			}
		});
		mDevice_List_Adapter = new Device_List_Adapter(tactivity, devices);
		device_list.setAdapter(mDevice_List_Adapter);
		device_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Picking a device shows progress, closes the picker, and then either connects
				// (which ends in onBTv2Connected and getDeviceInfo) or, when already connected,
				// asks for device info directly.
				HdsyUtils.zyyshowProgressDialog(tactivity, null, "请求刷卡操作...",
						true);
				selectedDevice = devices.get(position);

				if (mChooseDialog != null && mChooseDialog.isShowing()) {
					mChooseDialog.dismiss();
				}
				// Both branches end in onReturnDeviceInfo, which carries the session on.
				if (!flag) {
					wisePadController.startBTv2(selectedDevice);
				} else {
					wisePadController.getDeviceInfo();
				}
			}
		});
	}

	/** 显示信息 */
	private void showmsg(Activity tactivity, String msg) {
		Toast.makeText(tactivity, msg, Toast.LENGTH_SHORT).show();
	}

	/** 开启刷卡 */
	private void swipCardBefore() {
		// Needs signkey set beforehand, either from the local user or from the server in
		// onReturnDeviceInfo. It splits the key, asks the reader to wait for a swipe or insert,
		// and opens IcSwip, which the later callbacks update.
		HdsyUtils.cancelProgressDialog(activity); 
		// Key layout used across the flow: characters 0 to 47 are the PIN key, and everything from
		// 48 on serves as both data key and MAC key.
		pinkeyAndcheck = signkey.substring(0, 48);
		mackeyAndcheck = signkey.substring(48);
		Hashtable<String, Object> data = new Hashtable<String, Object>();
		data.put("checkCardMode",
				WisePadController.CheckCardMode.SWIPE_OR_INSERT);
		data.put("encPinKey", pinkeyAndcheck);
		data.put("encDataKey", mackeyAndcheck);
		data.put("encMacKey", mackeyAndcheck);

		// The reader answers through onReturnCheckCardResult: MCR leads to PIN entry and ICC leads
		// to startEVMBefore.
		wisePadController.checkCard(data);
		
		// FLAG_ACTIVITY_CLEAR_TOP reuses an IcSwip already on the back stack instead of stacking a
		// second one; the "bbpos" extra marks the screen as driven by this reader.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("bbpos", "1");
		intent.putExtras(bundle);
		intent.setClass(activity, IcSwip.class).addFlags(
				Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		// When the session was restarted from the error screen, that screen is closed so Back does
		// not return to the old error.
		if (activity.getClass().getName().indexOf("ErrorMsg") >= 0) {
			activity.finish();
		}
	}

	/** 开启ic插卡 */
	private void startEVMBefore() {
		// Runs after the check-card step reports a chip card, using the keys swipCardBefore stored
		// earlier. The EMV flow then calls onRequestSetAmount, onRequestFinalConfirm,
		// onRequestOnlineProcess and onReturnTransactionResult in turn.
		Hashtable<String, Object> data = new Hashtable<String, Object>();
		data.put("emvOption", WisePadController.EmvOption.START);
		data.put("checkCardMode",
				WisePadController.CheckCardMode.SWIPE_OR_INSERT);
		data.put("encPinKey", pinkeyAndcheck);
		data.put("encDataKey", mackeyAndcheck);
		data.put("encMacKey", mackeyAndcheck);
		wisePadController.startEmv(data);
	}

	/** 显示错误消息 */
	private void showError(String msg) {
		HdsyUtils.showDialog(activity, "错误消息", msg);
	}

	/**
	 * 判断一个string 是不是空
	 */
	private boolean isStrNotEmpty(String str) {
		// Returns true only for a non-null string with at least one character, so a blank field
		// from the reader never overwrites cardInfo.
		if (str != null && !"".equals(str)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 组包获取MAC原串
	 * 
	 */
	private String getMacSrc(CardInfo cardinfo) {
		// Joins the filled card fields in a fixed order: reader number, card number, amount,
		// sequence number, track 2, track 3, PIN block, chip data, phone, repay number and QQ
		// number. Empty fields are skipped, so the order must match whatever checks the MAC.
		StringBuilder builder = new StringBuilder();
		String resultStr = null;
		if (cardinfo.getPosno() != null && !cardinfo.getPosno().equals("")) {
			String posno = cardinfo.getPosno();
			// Left-pads the reader number with zeros to 16 characters; a 6-character number from
			// onReturnDeviceInfo gets ten leading zeros. A number longer than 16 is kept as it is.
			for (int i = posno.length(); i < 16; i++) {
				posno = "0" + posno;
			}
			builder.append(posno);
		}
		if (cardinfo.getCardnum() != null && !cardinfo.getCardnum().equals("")) {
			builder.append(cardinfo.getCardnum());
		}
		if (cardinfo.getMoney() != null && !cardinfo.getMoney().equals("")) {
			String money = cardinfo.getMoney();
			// An amount of exactly "0" is left out; any other amount is zero-padded to 12 digits,
			// so "1250" becomes "000000001250".
			if (!money.equals("0")) {
				for (int i = money.length(); i < 12; i++) {
					money = "0" + money;
				}
				builder.append(money);
			}
		}
		if (cardinfo.getSeriaNo() != null && !cardinfo.getSeriaNo().equals("")) {
			String seria = cardinfo.getSeriaNo();
			// Keeps only the last three digits after prefixing "000": "01" becomes "00001", which
			// gives "001"; a longer value such as "0123" gives "123".
			seria = "000" + seria;
			builder.append(seria.substring(seria.length() - 3));
		}
		if (cardinfo.getTrack2() != null && !cardinfo.getTrack2().equals("")) {
			builder.append(cardinfo.getTrack2());
		}
		if (cardinfo.getTrack3() != null && !cardinfo.getTrack3().equals("")) {
			builder.append(cardinfo.getTrack3());
		}
		if (cardinfo.getPinblock() != null && !cardinfo.getPinblock().equals("")) {
			builder.append(cardinfo.getPinblock());
		}
		if (cardinfo.getData55() != null && !cardinfo.getData55().equals("")) {
			builder.append(cardinfo.getData55());
		}
		if (cardinfo.getPhoneNum() != null
				&& !cardinfo.getPhoneNum().equals("")) {
			builder.append(cardinfo.getPhoneNum());
		}
		if (cardinfo.getRepayNum() != null
				&& !cardinfo.getRepayNum().equals("")) {
			builder.append(cardinfo.getRepayNum());
		}
		if (cardinfo.getQQNum() != null && !cardinfo.getQQNum().equals("")) {
			builder.append(cardinfo.getQQNum());
		}

		resultStr = builder.toString();
		// Pads on the right with '0' up to the next multiple of 16 characters: a 37-character
		// string has remainder 5, so 11 zeros are added for a total of 48. An empty string stays
		// empty.
		int res = resultStr.length() % 16;
		if (res != 0) {
			// 补齐
			for (int i = 0; i < 16 - res; i++) {
				resultStr = resultStr + "0";
			}
		}
		return resultStr;
	}

	// 新建一个handler 类接收消息
	public Handler mHandler = new Handler() {
		// Lets the key-fetch worker thread show errors by message: 0 means sign-in failed (empty
		// key or exception) and 1 means no network; each opens the error screen through
		// skipErrorMsgActivity.
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 0:

				skipErrorMsgActivity(activity, "签到失败,请重试");
				break;
			case 1:
				skipErrorMsgActivity(activity, "网络异常，请检查网络");
				break;

			default:
				break;

			}
		}
	};

	/** 刷卡器回调监听 */
	class MyWisePadControllerListener implements
			WisePadControllerListener {

		/**
		 * Only shows a toast for each result; no flow step depends on this callback.
		 */
		@Override
		public void onReturnMagStripeCardNumber(
				CheckCardResult checkcardResult, String panStr) {
			switch (checkcardResult) {
			case NO_RESPONSE:
				showmsg(activity, "刷卡或插卡失败");
				break;
			case BAD_SWIPE:
				showmsg(activity, "刷卡不良好");
				break;
			case NONE:
				showmsg(activity, "刷卡或插卡已超时");
				break;
			case NOT_ICC:
				showmsg(activity, "不是正确的IC卡\n请刷卡");
				break;
			case ICC:
				showmsg(activity, "IC卡已经插入");
				break;
			case TRACK2_ONLY:
				showmsg(activity, "Track2卡号是：" + panStr);
				break;
			case MCR:
				showmsg(activity, "刷卡卡号是：" + panStr);
				break;
			default:
				break;

			}
			System.out.println("-------->刷卡获取卡号第一次：wo yes");
		}

		/**
		 * delivery of track data of the card swiped.
		 */
		@Override
		public void onReturnCheckCardResult(CheckCardResult result,
				Hashtable<String, String> decodeData) {
			// Main branch after checkCard. Error results go to the error screen, some also closing
			// the current screen; ICC starts EMV; MCR collects track data and starts PIN entry. In
			// "getcardnum" mode both ICC and MCR only return the PAN to the waiting screen and
			// stop.
			switch (result) {
			case NONE:
				skipErrorMsgActivity(activity, "刷卡或插卡已超时");
				break;
			case BAD_SWIPE:
				skipErrorMsgActivity(activity, "刷卡失败");
				break;
			case NO_RESPONSE:
				skipErrorMsgActivity(activity, "刷卡不正常，请重试");
				activity.finish();
				break;
			case NOT_ICC:
				skipErrorMsgActivity(activity, "不是正确的IC卡，请刷卡");
				break;
			case ICC:
				// In card-number-only mode nothing more is read from the chip; the PAN goes to the
				// screen named by className with code 3.
				if (getdeviceinfo.equals("getcardnum")) {
					String panString = decodeData.get("PAN");
					DoServices.getCurrentActivity(className).refresh(3,
							panString);
				} else {
					startEVMBefore();
				}
				break;
			case MCR:
				String serviceCode = decodeData.get("serviceCode");
				String panStr = decodeData.get("PAN");
				if (getdeviceinfo.equals("getcardnum")) {
					DoServices.getCurrentActivity(className).refresh(3,
							panStr);
				} else {

					// Swiped cards whose service code starts with 2 or 6 are refused with a
					// message asking for the chip to be inserted; only other codes go on to PIN
					// entry.
					if (!serviceCode.startsWith("2")
							&& !serviceCode.startsWith("6")) {
						String formatID = decodeData.get("formatID");
						// 格式id

						String encTrack1 = decodeData.get("encTrack1");
						String encTrack2 = decodeData.get("encTrack2");
						String encTrack3 = decodeData.get("encTrack3");
						System.out.println("-------》格式id：" + formatID);
						if (isStrNotEmpty(panStr)) {

							// 设置信息
							cardInfo.setCardnum(panStr);

						}

						if (isStrNotEmpty(encTrack2)) {
							// 设置信息
							cardInfo.setTrack2(encTrack2);

						}

						if (isStrNotEmpty(encTrack3)) {
							// 设置信息
							cardInfo.setTrack3(encTrack3);
						}

						// The 120 value is the PIN-entry timeout; the result arrives in
						// onReturnPinEntryResult, which builds the MAC.
						Hashtable<String, Object> data = new Hashtable<String, Object>();
						data.put("pinEntryTimeout", 120);
						wisePadController.startPinEntry(data);
					} else {
						skipErrorMsgActivity(activity, "不能降级交易，请插入ic卡");
					}
				}
				break;
			case TAP_CARD_DETECTED:
				skipErrorMsgActivity(activity, "检测到拍卡");
				activity.finish();
				break;
			case TRACK2_ONLY:
				System.out.println("仅仅输出2磁道");
				break;
			case USE_ICC_CARD:
				skipErrorMsgActivity(activity, "请使用IC卡");
				activity.finish();
				break;
			default:
				break;

			}
		}

		@Override
		public void onReturnInjectSessionKeyResult(boolean isSuccess) {
		}

		@Override
		public void onReturnDeviceInfo(Hashtable<String, String> decodeData) {
			// Reached after each connect or direct getDeviceInfo call. It takes the reader number
			// from pinKsn and then, depending on getdeviceinfo and the login state, returns the
			// number, uses the locally saved key, or fetches a key from the server before card
			// checking starts.
			String batteryPercentage = decodeData.get("batteryPercentage");
			// 刷卡器的电量和ksn
			String pinksn = decodeData.get("pinKsn");
			// The first 6 characters of pinKsn are used as the reader number, both stored in
			// cardInfo for the MAC and compared with the user's saved value.
			String posno = pinksn.substring(0, 6);
			System.out.println(posno);
			cardInfo.setPosno(posno);
			System.out.println("posno" + posno);
			System.out.println("刷卡器电量：" + batteryPercentage);
			// Number-only mode: returns "00" plus the 6 characters (8 in total) and clears the
			// mode so the next call runs the normal flow.
			if (getdeviceinfo.equals("getposno")) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("posno", "00" + posno);
				DoServices.getCurrentActivity(className).refresh(3,
						map);
				getdeviceinfo = "";
			} else {
				// When logged in with a bound reader, only the reader whose number matches the
				// saved one may be used, and its saved key replaces a server sign-in.
				if (islogn) {
					// 获取本地缓存的posno
					String savedPosno = UserData.getUser(activity).getPosno();
					if (posno != null && posno.equals(savedPosno)) {

						signkey = UserData.getUser(activity).getKey();

						// Card-number-only mode starts checkCard directly without opening IcSwip,
						// since onReturnCheckCardResult will only hand the PAN back.
						if (getdeviceinfo.equals("getcardnum")) {
							HdsyUtils.cancelProgressDialog(activity);
							pinkeyAndcheck = signkey.substring(0, 48);
							mackeyAndcheck = signkey.substring(48);
							Hashtable<String, Object> data = new Hashtable<String, Object>();
							data.put(
									"checkCardMode",
									WisePadController.CheckCardMode.SWIPE_OR_INSERT);
							data.put("encPinKey", pinkeyAndcheck);
							data.put("encDataKey", mackeyAndcheck);
							data.put("encMacKey", mackeyAndcheck);

							wisePadController.checkCard(data);
						} else {
							swipCardBefore();
						}

					} else {
						// 刷卡器与本地绑定的不一致
						skipErrorMsgActivity(activity, "请使用自己的刷卡器");

					}
				} else {
					// The server sign-in runs off the calling thread; failures are routed to
					// mHandler so the error screen is opened from the handler's thread.
					new Thread(new Runnable() {

						@Override
						public void run() {
							// Gives this worker thread a Looper so swipCardBefore can run here;
							// Looper.loop at the end then keeps the thread running until its
							// looper is quit.
							Looper.prepare();
							try {
								if (!HdsyUtils.checkNet(activity)) {
									HdsyUtils.cancelProgressDialog(activity);
									Message msg = Message.obtain();
									msg.what = 1;
									mHandler.sendMessage(msg);
									return;// 网络不好 跳出方法
								}
								String appver = HdsyUtils
										.getVersionName(activity);
								hdsyService = new HdsyServices();
								HashMap<String, String> result = hdsyService
										.getLoginKey(posno, appver, "2");
								signkey = result.get("key");
								// A missing or empty key counts as sign-in failure, which stops
								// the flow before swipCardBefore would split a key that is not
								// there.
								if (signkey == null || "".equals(signkey)) {
									// 签到失败
									HdsyUtils.cancelProgressDialog(activity);
									Message msg = Message.obtain();
									msg.what = 0;
									mHandler.sendMessage(msg);
									return;
								}
							} catch (Exception e) {
								HdsyUtils.cancelProgressDialog(activity);
								Message msg = Message.obtain();
								msg.what = 0;
								mHandler.sendMessage(msg);
								return;
							}

							swipCardBefore();
							Looper.loop();
						}
					}).start();
				} 
			}
		}

		@Override
		public void onReturnReversalData(String tlvData) {
		}

		@Override
		public void onReturnTransactionLog(String tlvData) {
		}

		@Override
		public void onDeviceUnplugged() {
		}

		@Override
		public void onDevicePlugged() {
		};

		@Override
		public void onBTv2DeviceListRefresh(List<BluetoothDevice> devices) {
			// Clears and refills the shared list in place so the adapter, which holds the same
			// list object, sees the new devices.
			BbposSwipMain.this.devices.clear();
			BbposSwipMain.this.devices.addAll(devices);
			mDevice_List_Adapter.notifyDataSetChanged(); // 通知适配器更新UI
		};

		@Override
		public void onBTv4DeviceListRefresh(
				List<BluetoothDevice> foundDevices) {

		};

		@Override
		public void onBTv2ScanStopped() {
			System.out.println("停止蓝牙扫描操作");
		};

		@Override
		public void onBTv2ScanTimeout() {
			// Scan timeout puts the picker in the same idle state as a manual cancel: progress
			// hidden, label set from the device count, button reading "scan devices".
			mDevice_List_Adapter.notifyDataSetChanged();
			device_progress.setVisibility(View.GONE);
			if (devices.size() == 0) {
				deviceText.setText("设备列表:暂无设备");
			} else {
				deviceText.setText("设备列表：");
			}
			device_btn.setText("扫描设备");
		};

		@Override
		public void onRequestFinalConfirm() {
			System.out.println("----确认金额成功。。。。");
			// The final amount confirmation is always answered with true, so the user is not asked
			// again in the app.
			wisePadController.sendFinalConfirmResult(true);
		}

		@Override
		public void onRequestSetAmount() {
		
			System.out.println("--->输入金额的回调");
			CurrencyCharacter[] currencyCharacters = { WisePadController.CurrencyCharacter.YUAN };
			// With an amount, the reader runs a GOODS transaction for the raw amount string;
			// without one, it runs an INQUIRY with "100" as the amount.
			if (bbposMainmoney != null && !"".equals(bbposMainmoney)) {
				wisePadController.setAmount(bbposMainmoney, "0", "156",
						TransactionType.GOODS, currencyCharacters);
			} else {
				wisePadController.setAmount("100", "0", "156",
						TransactionType.INQUIRY, currencyCharacters);

			}
		}

		@Override
		public void onReturnAmountConfirmResult(boolean isSuccess) {
			if (isSuccess) {
				System.out.println("----->金额确认成功...");
			} else {
				System.out.println("----->用户取消确认金额。。。");
			}
		}

		@Override
		public void onReturnBatchData(String tlvData) {
		}

		@Override
		@Deprecated
		public void onReturnTransactionResult(TransactionResult result) {
		};

		@Override
		public void onReturnTransactionResult(TransactionResult result,
				Hashtable<String, String> decodeData) {
			// Any result other than APPROVED ends the session on the error screen; an approval
			// goes on to build the same MAC request that the swipe path uses.
			if (result != TransactionResult.APPROVED) {
				skipErrorMsgActivity(activity, "IC卡交易失败");
				return;
			}
			setCardInfo();
			String macsrc = getMacSrc(cardInfo);
			// Asks the reader to compute an 8-byte MAC over the padded string using the MAC key
			// from signkey; the result comes back in onReturnEncryptDataResult.
			Hashtable<String, Object> data = new Hashtable<String, Object>();
			data.put("data", macsrc);
			data.put("encWorkingKey", mackeyAndcheck);
			data.put("encryptionMethod",
					WisePadController.EncryptionMethod.MAC_METHOD_1);
			data.put("encryptionKeySource",
					WisePadController.EncryptionKeySource.BY_SERVER_16_BYTES_WORKING_KEY);
			data.put("encryptionPaddingMethod",
					WisePadController.EncryptionPaddingMethod.ZERO_PADDING);
			data.put("macLength", "8");
			data.put("randomNumber", "0123456789ABCDEF");
			data.put("keyUsage", WisePadController.EncryptionKeyUsage.TAK);
			data.put("initialVector", "0000000000000000");

			wisePadController.encryptDataWithSettings(data);

		}

		@Override
		public void onRequestOnlineProcess(String tlvData) {
		
			// Decodes the reader's TLV and copies the chip fields that getMacSrc and IcSwip need
			// into cardInfo, overwriting any card number or track 2 set before.
			Hashtable<String, String> decodeData = WisePadController
					.decodeTlv(tlvData);
			cardInfo.setData55(decodeData.get("encOnlineMessage"));
			// The value under tag 5F34 is given a leading "0"; getMacSrc later keeps only its last
			// three characters.
			cardInfo.setSeriaNo("0" + decodeData.get("5F34"));
			cardInfo.setCardnum(decodeData.get("maskedPAN"));
			cardInfo.setTrack2(decodeData.get("encTrack2Eq"));
			cardInfo.setPinblock(decodeData.get("99"));
			if (decodeData.get("5f24") != null && !"".equals(decodeData.get("5f24"))) {
				cardInfo.setCardExpire(decodeData.get("5f24").substring(0, 4));
			}

			// Sends a fixed result string back so the reader can finish the EMV flow and report
			// through onReturnTransactionResult.
			wisePadController.sendOnlineProcessResult("8A023030");

		};

		@Override
		public void onRequestTerminalTime() {
		}

		@Override
		public void onRequestDisplayText(DisplayText text) {
			// Only logs the reader's display prompts; nothing is shown on the phone screen.
			if (text == WisePadController.DisplayText.AMOUNT_OK_OR_NOT) {
				System.out.println("确认金额成功");
			} else if (text == WisePadController.DisplayText.APPROVED) {
				System.out.println("已经批准");
			} else if (text == WisePadController.DisplayText.CALL_YOUR_BANK) {
				System.out.println("请致电你的银行");
			} else if (text == WisePadController.DisplayText.CANCEL_OR_ENTER) {
				System.out.println("输入或取消");
			} else if (text == WisePadController.DisplayText.CAPK_LOADING_FAILED) {
				System.out.println("CAPK加载失败");
			} else if (text == WisePadController.DisplayText.CARD_ERROR) {
				System.out.println("卡错误");
			} else if (text == WisePadController.DisplayText.DECLINED) {
				System.out.println("拒绝");
			} else if (text == WisePadController.DisplayText.ENTER_AMOUNT) {
				System.out.println("请输入金额");
			} else if (text == WisePadController.DisplayText.ENTER_PIN) {
				System.out.println("请输入密码");
			} else if (text == WisePadController.DisplayText.INCORRECT_PIN) {
				System.out.println("密码输入不正确");
			} else if (text == WisePadController.DisplayText.INSERT_CARD) {
				System.out.println("请插卡");
			} else if (text == WisePadController.DisplayText.LAST_PIN_TRY) {
				System.out.println("最后密码尝试");
			} else if (text == WisePadController.DisplayText.NOT_ACCEPTED) {
				System.out.println("不接受");
			} else if (text == WisePadController.DisplayText.PIN_OK) {
				System.out.println("密码正确");
			} else if (text == WisePadController.DisplayText.PLEASE_WAIT) {
				System.out.println("请等待");
			} else if (text == WisePadController.DisplayText.PROCESSING) {
				System.out.println("处理中");
			} else if (text == WisePadController.DisplayText.PROCESSING_ERROR) {
				System.out.println("处理错误");
			} else if (text == WisePadController.DisplayText.PRESENT_ONLY_ONE_CARD) {
				System.out.println("请出示一张卡");
			} else if (text == WisePadController.DisplayText.REFER_TO_YOUR_PAYMENT_DEVICE) {
				System.out.println("请参阅你的付款装置");
			} else if (text == WisePadController.DisplayText.REMOVE_CARD) {
				System.out.println("交易结束，请取回卡");
			} else if (text == WisePadController.DisplayText.SELECT_ACCOUNT) {
				System.out.println("请选择户口");
			} else if (text == WisePadController.DisplayText.TRANSACTION_TERMINATED) {
				System.out.println("交易终止");
			} else if (text == WisePadController.DisplayText.TRY_AGAIN) {
				System.out.println("请在试一次");
			} else if (text == WisePadController.DisplayText.TRY_ANOTHER_INTERFACE) {
				System.out.println("请尝试另一个接口");
			} else if (text == WisePadController.DisplayText.USE_CHIP_READER) {
				System.out.println("请使用芯片读取器");
			} else if (text == WisePadController.DisplayText.USE_MAG_STRIPE) {
				System.out.println("请使用磁条卡");
			} else if (text == WisePadController.DisplayText.WELCOME) {
				System.out.println("欢迎");
			} else if (text == WisePadController.DisplayText.APPROVED_PLEASE_SIGN) {
				System.out.println("交易成功请签名");
			} else if (text == WisePadController.DisplayText.AUTHORISING) {
				System.out.println("正在授权");
			} else if (text == WisePadController.DisplayText.INSERT_OR_SWIPE_CARD) {
				System.out.println("请插卡或刷卡");
			} else if (text == WisePadController.DisplayText.INSERT_OR_SWIPE_CARD_OR_TAP_ANOTHER_CARD) {
				System.out.println("请插卡/刷卡或拍其他卡");
			} else if (text == WisePadController.DisplayText.MULTIPLE_CARDS_DETECTED) {
				System.out.println("侦测到多于一张卡");
			} else if (text == WisePadController.DisplayText.ONLINE_REQUIRED) {
				System.out.println("需要在线");
			} else if (text == WisePadController.DisplayText.INSERT_OR_TAP_CARD) {
				System.out.println("请插卡或拍卡");
			} else if (text == WisePadController.DisplayText.TAP_CARD_AGAIN) {
				System.out.println("请在拍卡");
			}
		}

		@Override
		public void onRequestClearDisplay() {
		}

		@Override
		public void onBTv2Connected(BluetoothDevice bluetoothdevice) {
			// Connecting asks for device info right away, so onReturnDeviceInfo continues the
			// session without further user action.
			flag = true;
			wisePadController.getDeviceInfo();
		};

		@Override
		public void onBTv2Disconnected() {
			flag = false;
			System.out.println("---我断开刷卡器了。。。");
		};

		@Override
		public void onBTv2DeviceNotFound() {
		};

		@Override
		public void onBTv2Detected() {
			System.out.println("-------》2.0蓝牙检测成功。。");
		};

		@Override
		public void onAudioDeviceNotFound() {
		};

		@Override
		public void onBatteryLow(BatteryStatus status) {
			// Only LOW and CRITICALLY_LOW produce a toast; the flow is not stopped.
			if (status == BatteryStatus.LOW) {
				System.out.println("bbpos刷卡器电量低，请充电");
				showmsg(activity, "bbpos刷卡器电量低，请充电");
			} else if (status == BatteryStatus.CRITICALLY_LOW) {
				System.out.println("bbpos刷卡器电量严重不足，请充电");
				showmsg(activity, "bbpos刷卡器电量严重不足，请充电");
			}
		};

		@Override
		public void onError(Error error) {
			System.out.println(error.toString());
			// Most errors end the session on the error screen, COMM_LINK_UNINITIALIZED only shows
			// a toast, and any error not listed here is just printed.
			if (error == Error.CMD_NOT_AVAILABLE) {
				skipErrorMsgActivity(activity, "命令不可用");
			} else if (error == Error.TIMEOUT) {
				skipErrorMsgActivity(activity, "刷卡器响应超时");
			} else if (error == Error.DEVICE_RESET) {
				skipErrorMsgActivity(activity, "刷卡器已重置");
			} else if (error == Error.UNKNOWN) {
				skipErrorMsgActivity(activity, "未知错误");
			} else if (error == Error.DEVICE_BUSY) {
				skipErrorMsgActivity(activity, "刷卡器忙碌");
			} else if (error == Error.INPUT_OUT_OF_RANGE) {
				skipErrorMsgActivity(activity, "超出输入范围");
			} else if (error == Error.INPUT_INVALID_FORMAT) {
				skipErrorMsgActivity(activity, "输入格式错误");
			} else if (error == Error.INPUT_ZERO_VALUES) {
				skipErrorMsgActivity(activity, "输入是零值");
			} else if (error == Error.INPUT_INVALID) {
				skipErrorMsgActivity(activity, "输入无效");
			} else if (error == Error.CASHBACK_NOT_SUPPORTED) {
				skipErrorMsgActivity(activity, "不支持提款");
			} else if (error == Error.CRC_ERROR) {
				skipErrorMsgActivity(activity, "CRC错误");
			} else if (error == Error.COMM_ERROR) {
				skipErrorMsgActivity(activity, "通讯错误");
			} else if (error == Error.FAIL_TO_START_BTV2) {
				skipErrorMsgActivity(activity, "打开蓝牙2.0失败");
			} else if (error == Error.FAIL_TO_START_BTV4) {
				skipErrorMsgActivity(activity, "打开蓝牙4.0失败");
			} else if (error == Error.FAIL_TO_START_AUDIO) {
				skipErrorMsgActivity(activity, "打开音频失败");
			} else if (error == Error.INVALID_FUNCTION_IN_CURRENT_MODE) {
				skipErrorMsgActivity(activity, "无效指令");
			} else if (error == Error.COMM_LINK_UNINITIALIZED) {
				showmsg(activity, "通讯频道未建立");
			} else if (error == Error.BTV2_ALREADY_STARTED) {
				skipErrorMsgActivity(activity, "蓝牙2.0已经开启");
			} else if (error == Error.BTV4_ALREADY_STARTED) {
				skipErrorMsgActivity(activity, "蓝牙4.0已经开启");
			} else if (error == Error.BTV4_NOT_SUPPORTED) {
				skipErrorMsgActivity(activity, "不支持蓝牙4.0");
			}

		};

		@Override
		public void onReturnDisableInputAmountResult(boolean isSuccess) {
		};

		@Override
		public void onReturnEnableInputAmountResult(boolean isSuccess) {
		};

		@Override
		public void onWaitingForCard(CheckCardMode checkCardMode) {
			switch (checkCardMode) {
			case SWIPE_OR_INSERT:
				System.out.println("------我在等待刷卡操作。。。");
				break;
			default:
				break;
			}
		};

		@Override
		public void onRequestSelectApplication(
				ArrayList<String> applicationLabelList) {
		};

		@Override
		public void onRequestPinEntry() {
		};

		@Override
		@Deprecated
		public void onRequestInsertCard() {
		};

		@Override
		public void onRequestAdviceProcess(String referData) {
		};

		@Override
		public void onRequestPrinterData(int index, boolean isSuccess) {
		};

		@Override
		public void onRequestVerifyID(String reference) {
		};

		@Override
		public void onReturnReadTerminalSettingResult(
				TerminalSettingStatus terminalSettingStatus, String tlvData) {
		};

		@Override
		public void onReturnUpdateTerminalSettingResult(
				TerminalSettingStatus terminalSettingStatus) {
		};

		@Override
		public void onReturnPrinterResult(
				PrinterResult printerResult) {
		};

		@Override
		public void onPrinterOperationEnd() {
		};

		@Override
		public void onReturnEmvCardDataResult(boolean isSuccess, String tlvdata) {
		}

		@Override
		public void onReturnEmvCardNumber(String cardnumber) {
		};

		@Override
		public void onReturnStartEmvResult(
				StartEmvResult startEmvResult, String tlv) {
			System.out.println("----------->ic卡回调。。");
			if (startEmvResult == WisePadController.StartEmvResult.SUCCESS) {
				showmsg(activity, "IC卡启动成功。。。");
			} else {
				showmsg(activity, "IC卡启动失败。。。");
			}
		};

		@Override
		public void onReturnEmvCardBalance(boolean isSuccess, String balance) {
		}

		@Override
		public void onReturnEmvLoadLog(String[] logs) {
		}

		@Override
		public void onReturnEmvTransactionLog(String[] itemOfLogs) {
		}

		@Override
		public void onRequestCheckServerConnectivity() {
		};

		@Override
		public void onRequestReferProcess(String referData) {
		};

		@Override
		public void onReturnPhoneNumber(PhoneEntryResult result,
				String phoneNumber) {
		}

		@Override
		public void onReturnEncryptDataResult(boolean isSuccess,
				Hashtable<String, String> encryptedData) {
			System.out.println("------------请求mac数据");
			// The MAC is stored only when the result has a "mac" key, but the data is passed to
			// IcSwip.initPara in every case, which needs the current activity to be an IcSwip.
			if (encryptedData.containsKey("mac")) {
				String mac = encryptedData.get("mac");
				cardInfo.setMac(mac);
				System.out.println("mac:" + mac);
			}
			((IcSwip) activity).initPara(cardInfo);
		}

		@Override
		public void onReturnPinEntryResult(PinEntryResult result,
				Hashtable<String, String> decodeData) {
			System.out.println(result);
			String pinblock = decodeData.get("epb");
			// Only ENTERED moves on: the encrypted PIN block is saved, the fields from the current
			// business screen are added, and a MAC is requested; every other listed result ends on
			// the error screen.
			if (result == PinEntryResult.ENTERED) {
				if (isStrNotEmpty(pinblock)) {

					// 设置信息
					cardInfo.setPinblock(pinblock);

				}
				setCardInfo();
				String macsrc = getMacSrc(cardInfo);

				Hashtable<String, Object> data = new Hashtable<String, Object>();
				data.put("data", macsrc);
				data.put("encWorkingKey", mackeyAndcheck);
				data.put("encryptionMethod",
						WisePadController.EncryptionMethod.MAC_METHOD_1);
				data.put("encryptionKeySource",
						WisePadController.EncryptionKeySource.BY_SERVER_16_BYTES_WORKING_KEY);
				data.put("encryptionPaddingMethod",
						WisePadController.EncryptionPaddingMethod.ZERO_PADDING);
				data.put("macLength", "8");
				data.put("randomNumber", "0123456789ABCDEF");
				data.put("keyUsage", WisePadController.EncryptionKeyUsage.TAK);
				data.put("initialVector", "0000000000000000");

				wisePadController.encryptDataWithSettings(data);

			} else if (result == PinEntryResult.BYPASS) {
				skipErrorMsgActivity(activity, "密码已经略过");
			} else if (result == PinEntryResult.CANCEL) {
				skipErrorMsgActivity(activity, "用户密码已经取消");
			} else if (result == PinEntryResult.TIMEOUT) {
				skipErrorMsgActivity(activity, "用户输入密码超时");
			} else if (result == PinEntryResult.KEY_ERROR) {
				skipErrorMsgActivity(activity, "加密秘钥错误");
			} else if (result == PinEntryResult.NO_PIN) {
				skipErrorMsgActivity(activity, "没有密码");
			} else if (result == PinEntryResult.WRONG_PIN_LENGTH) {
				skipErrorMsgActivity(activity, "密码长度错误");
				System.out.println("密码长度错误");
			}
		}

		@Override
		public void onBTv4Connected() {
		};

		@Override
		public void onBTv4Disconnected() {
		};

		@Override
		public void onBTv4ScanTimeout() {
		};

		@Override
		public void onBTv4ScanStopped() {
		};

		@Override
		public void onReturnAmount(Hashtable<String, String> result) {
		};

		@Override
		public void onReturnCancelCheckCardResult(boolean isSuccess) {
			// A successful cancel closes the IcSwip screen only if it is the current activity.
			if(isSuccess){
				if (activity.getClass().getName().indexOf("IcSwip") >= 0) {
					activity.finish();
				}
				System.out.println("取消刷卡成功！");
			}
		};

		@Override
		public void onReturnViposBatchExchangeApduResult(
				Hashtable<Integer, String> apduResults) {
		}

		@Override
		public void onReturnViposExchangeApduResult(String apdu) {
		}

	}

	/**
	 * 跳转错误信息页面
	 * 
	 * @param activity
	 * @param message
	 */
	public void skipErrorMsgActivity(Activity activity, String message) {
		// In card-number mode errors are only toasted so the calling screen stays open; otherwise
		// the error screen gets the message, the "bbpos" marker and the raw amount for a retry,
		// and an IcSwip screen underneath is closed.
		if (getdeviceinfo.equals("getcardnum")) {
			showmsg(activity, message);
		} else {
		HdsyUtils.cancelProgressDialog(activity);
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("errormsg", message);
		bundle.putString("bbpos", "1");
		bundle.putString("money", bbposMainmoney);
		intent.putExtras(bundle);
		intent.setClass(activity, ErrorMsg.class);
		activity.startActivity(intent);
		System.out.println("Message" + message);
		System.out.println("activityname：" + activity.getClass().getName());
		if (activity.getClass().getName().indexOf("IcSwip") >= 0) {
			activity.finish();
		}
		}
    }  
	
	/**
	 * 获取主机配置信息并放到卡信息对象中
	 */
	public void setCardInfo() {
		// Adds the one extra field that matches BaseActivity.msgType (2 phone, 3 repay card, 4 QQ
		// account, 5 user number) to cardInfo before the MAC string is built. Other types, or no
		// parameters object, add nothing.
		if (BaseActivity.parametersObject != null) {
			switch (BaseActivity.msgType) {
			 
			case 2:
				PhoneRecharge phoneRecharge = (PhoneRecharge) BaseActivity.parametersObject;
				cardInfo.setPhoneNum(phoneRecharge.getPhoneNum());
				System.out.println("手机号：" + phoneRecharge);

				break;

			case 3:
				CreditPay creditPay = (CreditPay) BaseActivity.parametersObject;
				cardInfo.setRepayNum(creditPay.getCreditcardno());

				break;

			case 4:
				QqCoinsEntity qqCoins = (QqCoinsEntity) BaseActivity.parametersObject;
				cardInfo.setQQNum(qqCoins.getAccount());
				break;

			case 5:
				QueryHeatingEntity heatingEntity = (QueryHeatingEntity) BaseActivity.parametersObject;
				cardInfo.setUserno(heatingEntity.getUserno());
				break;

			default:
				break;
			}

		}
	}

	/**
	 * 将元转换成分
	 * 
	 * @param money
	 * 
	 */
	public String getMoneyToFen(String money) {

		// Converts a yuan string to fen by removing the point and padding: "12.5" has the point at
		// index 2 and becomes "125", and since 3 minus 2 is 1 a zero is added, giving "1250".
		// "12.50" gives "1250" and "12" gives "1200".
		String moneyString = "";
		int postion = money.indexOf(".");

		if (postion != -1) {
			// 等于-1 表示没有找到
			moneyString = money.replace(".", "");
			// Only the case of one decimal digit is padded; with two digits the string is already
			// in fen, and other forms are returned with just the point removed.
			if ((moneyString.length() - postion) == 1) {
				// 如果length()-postion就是1, 1.1元 这种 需要补上一个0
				moneyString = moneyString + "0";
			}
		} else {
			// 没有 “.”的情况
			moneyString = money + "00";
		}

		return moneyString;
	}
}
