/*
 * Drives a card-reader payment on an Android screen by answering the EmvSwipeController's
 * callbacks. When a reader is plugged in it asks for device info, checks the reader's pinKsn
 * against the logged-in user's posno or signs in over the network to get a work key, then starts a
 * card check. For a magnetic swipe it collects PAN and encrypted tracks, asks for a PIN and
 * encrypts it; for an inserted chip card it runs startEMV and answers the SDK's amount, PIN and
 * online-process requests. Both paths end in getMacResult, which builds a MAC source from the
 * shared cardInfo; the MAC result passes the finished cardInfo to the IcSwip activity through
 * initPara. The static getdeviceinfo flag switches this to side flows that only return the
 * reader's serial ("getposno") or a swiped card number ("getcardnum").
 */
package com.cyvidor.phonepos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bbpos.emvswipe.CAPK;
import com.bbpos.emvswipe.EmvSwipeController;
import com.bbpos.emvswipe.EmvSwipeController.AutoConfigError;
import com.bbpos.emvswipe.EmvSwipeController.BatteryStatus;
import com.bbpos.emvswipe.EmvSwipeController.CheckCardMode;
import com.bbpos.emvswipe.EmvSwipeController.CheckCardResult;
import com.bbpos.emvswipe.EmvSwipeController.DisplayText;
import com.bbpos.emvswipe.EmvSwipeController.EmvSwipeControllerListener;
import com.bbpos.emvswipe.EmvSwipeController.Error;
import com.bbpos.emvswipe.EmvSwipeController.NfcDataExchangeStatus;
import com.bbpos.emvswipe.EmvSwipeController.TerminalSettingStatus;
import com.bbpos.emvswipe.EmvSwipeController.TransactionResult;
import com.cyvidor.entity.CreditPay;
import com.cyvidor.entity.PhoneRecharge;
import com.cyvidor.entity.QqCoinsEntity;
import com.cyvidor.entity.QueryHeatingEntity;
import com.cyvidor.hongdapay.AddRepayCardActivity;
import com.cyvidor.hongdapay.BaseActivity;
import com.cyvidor.hongdapay.IcSwip;
import com.cyvidor.hongdapay.R;
import com.cyvidor.service.DoServices;
import com.cyvidor.service.HdsyServices;
import com.cyvidor.utils.HdsyUtils;
import com.cyvidor.utils.UserData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Holds one swipe session's state. The callbacks fill cardInfo step by step and getMacSrc reads
 * it. signkey must be set before swipCardBefore can start a card check, and swipCardBefore must
 * run before startEMV so that the split key parts are filled.
 */
public class MyEmvSwipeControllerListener implements EmvSwipeControllerListener {
	private Activity activity;
	private TextView msgText;
	/**
	 * When true, the user's stored key is reused if the reader matches their posno; when false,
	 * signWorkKey fetches a new key from the server.
	 */
	private boolean islogn = false;
	private CardInfo cardInfo;
	/**
	 * Amount in yuan as typed, with an optional decimal point, in the form getMoneyToFen expects;
	 * when null or empty, "100" is sent to the reader instead.
	 */
	private String bbposMainmoney;
	/**
	 * Set only by swipCardBefore from the first 48 characters of signkey; until then it stays "",
	 * which startEMV would send as is.
	 */
	private String pinkeyAndcheck = "";
	/**
	 * The rest of signkey after character 48, used as both the data key and the MAC key in the
	 * reader calls.
	 */
	private String mackeyAndcheck = "";
	private HdsyServices hdsyService = null;
	/**
	 * Static, so it is shared by every listener instance; the plug and unplug callbacks set it.
	 */
	public static boolean isDevicePlugged = false;
	/**
	 * Key handed to DoServices.getCurrentActivity to find the screen that receives the reader
	 * serial in the "getposno" flow.
	 */
	public static String className;
	/**
	 * Work key string. Every substring(0, 48) and substring(48) on it throws unless it has at
	 * least 48 characters.
	 */
	private String signkey;
	/**
	 * Mode flag: "" is a normal payment, "getposno" returns the reader serial and "getcardnum"
	 * returns a swiped PAN. Each side flow resets it to "" when it finishes.
	 */
	public static String getdeviceinfo = "";
	/**
	 * Holds the PAN from a swipe in "getcardnum" mode, set just before AddRepayCardActivity is
	 * started.
	 */
	public static String card = "";

	// 消息提示
	public Handler mHandler = new Handler() {
		// Lets the worker thread in signWorkKey raise errors through skipErrorMsgActivity. what 0
		// means sign-in failed (empty key or exception) and 1 means no network; any other value is
		// ignored.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				skipErrorMsgActivity(activity, "签到失败,请检查网络或请重试");
				break;
			case 1:
				skipErrorMsgActivity(activity, "网络异常，请检查网络");
				break;
			}

		};
	};

	/**
	 * Leaves msgText and cardInfo null, so it suits only paths that don't touch them, such as the
	 * "getposno" branch of onReturnDeviceInfo.
	 */
	public MyEmvSwipeControllerListener(Activity activity) {
		this.activity = activity;
	}

	/**
	 * mainmoney is stored as bbposMainmoney, and islogon selects between the stored key and a
	 * fresh sign-in.
	 */
	public MyEmvSwipeControllerListener(Activity activity, TextView msgText,
			CardInfo cardinfo, boolean islogon, String mainmoney) {
		this.activity = activity;
		this.msgText = msgText;
		this.cardInfo = cardinfo;
		this.islogn = islogon;
		this.bbposMainmoney = mainmoney;

	}

	@Override
	public void onDevicePlugged() {
		if (msgText != null) {
			msgText.setText("检测到音频刷卡器");
		}
		// Set before the device-info request, so the flag is already true while the reader's reply
		// is pending.
		isDevicePlugged = true;
		// Asks the reader for its details; the reply is processed in onReturnDeviceInfo.
		if (IcSwip.emvSwipeController != null) {
			IcSwip.emvSwipeController.getDeviceInfo();
		}
	}

	@Override
	public void onDeviceUnplugged() {
		// The card check is not cancelled here; only the flag and the prompt change.
		isDevicePlugged = false;
		if (msgText != null) {
			msgText.setText("请插入音频刷卡器");
		}
	}

	@Override
	public void onReturnDeviceInfo(Hashtable<String, String> deviceInfoData) {
		/** 获取设备信息 **/
		String firmwareVersion = deviceInfoData.get("firmwareVersion");
		String batteryLevel = deviceInfoData.get("batteryLevel");
		String batteryPercentage = deviceInfoData.get("batteryPercentage");
		String hardwareVersion = deviceInfoData.get("hardwareVersion");

		// Within this listener the reader's pinKsn serves as its terminal number (posno).
		String pinKsn = deviceInfoData.get("pinKsn");

		// Side flow: the serial goes back to another screen with refresh code 3 and "00" in front.
		// For example, pinKsn "1234" is sent as posno "001234".
		if (getdeviceinfo.equals("getposno")) {// 获取秘钥的回调
			Map<String, Object> map = new HashMap<String, Object>();
			System.out.println(pinKsn);
			map.put("posno", "00" + pinKsn);
			DoServices.getCurrentActivity(className).refresh(3, map);
			// Cleared so that the next device-info reply takes the payment path.
			getdeviceinfo = "";
		} else {
			// Records postype "2" and the reader serial; getMacSrc later left-pads this posno to
			// 16 characters.
			cardInfo.setPostype("2");
			cardInfo.setPosno(pinKsn);
			msgText.setText("请刷卡...");
			// The serial must equal the stored posno exactly; a null pinKsn always fails the check
			// and shows the error dialog.
			if (islogn) {
				String posno = UserData.getUser(activity).getPosno();
				if (pinKsn != null && pinKsn.equals(posno)) {
					signkey = UserData.getUser(activity).getKey();
					swipCardBefore();
				} else {
					msgText.setText("请使用自己的刷卡器");
					skipErrorMsgActivity(activity, "请使用自己的刷卡器");
				}
			} else {
				// Not logged in: fetch a work key for the posno just stored. The key request runs
				// in the background and calls swipCardBefore when it succeeds.
				signWorkKey();
			}
		}
	}

	@Override
	public void onReturnCheckCardResult(CheckCardResult checkCardResult,
			Hashtable<String, String> decodeData) {
		if (checkCardResult == CheckCardResult.NONE) {
			skipErrorMsgActivity(activity, "刷卡或插卡已超时,请重试");
		} else if (checkCardResult == CheckCardResult.ICC) {
			msgText.setText("插入ic卡成功，请等待...");
			if (getdeviceinfo.equals("getcardnum")) {
				skipErrorMsgActivity(activity, "请刷卡，IC卡直接刷...");
			} else {
				startEMV();
			}
		} else if (checkCardResult == CheckCardResult.NOT_ICC) {
			skipErrorMsgActivity(activity, "不是正确的ICC卡,请重试");
		} else if (checkCardResult == CheckCardResult.BAD_SWIPE) {
			skipErrorMsgActivity(activity, "刷卡不良好,请重试");
		} else if (checkCardResult == CheckCardResult.MCR) {//二磁
			String PAN =  decodeData.get("PAN");
			// Card-number flow: the PAN goes into the static card field and the next screen opens
			// with FLAG_ACTIVITY_CLEAR_TOP; no PIN or MAC work is done.
			if (getdeviceinfo.equals("getcardnum")) {
				Intent intent = new Intent();
				card =PAN;
				intent.setClass(activity, AddRepayCardActivity.class).addFlags(
						Intent.FLAG_ACTIVITY_CLEAR_TOP);
				getdeviceinfo = "";
				activity.startActivity(intent);
			} else {
				String serviceCode = decodeData.get("serviceCode");
				String expiryDate = decodeData.get("expiryDate");
				String encTrack2 = decodeData.get("encTrack2");
				String encTrack3 = decodeData.get("encTrack3");
				// A service code starting with 2 or 6 marks a chip card, so a swipe of it is
				// refused and the user is told to insert it. serviceCode must not be null here.
				if (serviceCode.startsWith("2") || serviceCode.startsWith("6")) {
					skipErrorMsgActivity(activity, "不能降级交易，请插入ic卡");
				} else {
					// Each field is copied only when non-empty, so values already in cardInfo stay
					// if the reader leaves a field out.
					if (isStrNotEmpty(PAN)) {
						cardInfo.setCardnum(PAN);
					}
					if (isStrNotEmpty(encTrack2)) {
						cardInfo.setTrack2(encTrack2);
					}
					if (isStrNotEmpty(encTrack3)) {
						cardInfo.setTrack3(encTrack3);
					}
					if (isStrNotEmpty(bbposMainmoney)) {
						// Stored in fen, for example "12.5" becomes "1250"; this replaces the yuan
						// value that swipCardBefore put in.
						cardInfo.setMoney(getMoneyToFen(bbposMainmoney));
					}
					// The swipe path asks for the PIN itself because no EMV kernel runs for a
					// magnetic card.
					final Dialog dialog = new Dialog(activity);
					dialog.setContentView(R.layout.pin_dialog);
					dialog.setTitle("请输入密码");
					dialog.setCanceledOnTouchOutside(true);

					dialog.findViewById(R.id.confirmButton).setOnClickListener(
							new View.OnClickListener() {
								public void onClick(View v) {
									EditText textview = (EditText) dialog
											.findViewById(R.id.pinEditText);
									String pin = textview.getText().toString()
											.trim();
									// The PIN is sent as plain text with the PAN and the split
									// key; the encrypted block comes back in
									// onReturnEncryptPinResult. encDataKey and encMacKey get the
									// same part of signkey.
									Hashtable<String, Object> data = new Hashtable<String, Object>();
									data.put("pin", pin);
									data.put("pan", PAN);
									data.put("encPinKey", signkey
											.substring(0, 48));
									data.put("encDataKey", signkey
											.substring(48));
									data.put("encMacKey", signkey
											.substring(48));

									IcSwip.emvSwipeController.encryptPin(data);

									// 在取得密码结果后隐藏键盘
									InputMethodManager imm = (InputMethodManager) activity
											.getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(
											textview.getWindowToken(), 0);

									dialog.dismiss();
								}
							});

					// Cancelling the PIN closes the whole screen, not just the dialog.
					dialog.findViewById(R.id.cancelButton).setOnClickListener(
							new View.OnClickListener() {
								public void onClick(View v) {
									dialog.dismiss();
									activity.finish();
								}
							});
					dialog.show();
				}
			}
		} else if (checkCardResult == CheckCardResult.NO_RESPONSE) {
			skipErrorMsgActivity(activity, "刷卡或插卡不正常,请重试");
		} else if (checkCardResult == CheckCardResult.TRACK2_ONLY) {
			skipErrorMsgActivity(activity, "只有二磁,请重试");
		} else if (checkCardResult == CheckCardResult.USE_ICC_CARD) {
			skipErrorMsgActivity(activity, "请使用ic卡,请重试");
		} else if (checkCardResult == CheckCardResult.TAP_CARD_DETECTED) {
			skipErrorMsgActivity(activity, "侦测到拍卡,请重试");
		}
	}

	@Override
	public void onReturnEncryptPinResult(Hashtable<String, String> data) {
		String epb = data.get("epb");

		// A missing epb leaves any earlier pinblock in place; the MAC is requested either way.
		if (isStrNotEmpty(epb)) {
			cardInfo.setPinblock(epb);
		}
		getMacResult();
	}

	@Override
	public void onReturnEncryptDataResult(boolean isSuccess,
			Hashtable<String, String> data) {
		// On success the MAC is stored and cardInfo goes to the activity. The activity must be an
		// IcSwip, or the cast throws ClassCastException.
		if (isSuccess) {
			if (data.containsKey("mac")) {
				cardInfo.setMac(data.get("mac"));
				System.out.println("mac" + data.get("mac"));
			}

			((IcSwip) activity).initPara(cardInfo);

		} else {
			skipErrorMsgActivity(activity, "获取mac失败");
		}
	}

	@Override
	public void onReturnStartEmvResult(EmvSwipeController.StartEmvResult status,
			String ds) {
		// Success is only logged; the chip flow goes on through the SDK's later callbacks.
		if (status == EmvSwipeController.StartEmvResult.SUCCESS) {
			System.out.println("开启IC卡交易成功");
		} else {
			skipErrorMsgActivity(activity, "开启IC卡交易失败");
		}
	}

	@Override
	public void onRequestTerminalTime() {
		System.out.println("输入请求时间.....");
		// Gives the reader its clock as a 12-digit string: two-digit year, then month, day, hour,
		// minute and second.
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
		Calendar currentTime = Calendar.getInstance();
		String formattedDate = sdf.format(currentTime.getTime());
		IcSwip.emvSwipeController.sendTerminalTime(formattedDate);
	}

	@Override
	public void onRequestDisplayText(DisplayText displayText) {
		// Most prompts are only logged. Only APPROVED, CALL_YOUR_BANK, CARD_ERROR and DECLINED
		// change msgText, which is not null-checked here. Of these, CALL_YOUR_BANK and CARD_ERROR
		// also open the retry dialog.
		if (displayText == DisplayText.AMOUNT) {
			System.out.println("DisplayText:金额");
		} else if (displayText == DisplayText.AMOUNT_OK_OR_NOT) {
			System.out.println("金额ok?");
		} else if (displayText == DisplayText.APPROVED) {
			System.out.println("已批准");
			msgText.setText("已批准");
		} else if (displayText == DisplayText.CALL_YOUR_BANK) {
			msgText.setText("请致电银行");
			skipErrorMsgActivity(activity, "请致电银行");
		} else if (displayText == DisplayText.CANCEL_OR_ENTER) {
			System.out.println("输入或取消");
		} else if (displayText == DisplayText.CARD_ERROR) {
			msgText.setText("卡错误");
			skipErrorMsgActivity(activity, "卡错误");
		} else if (displayText == DisplayText.DECLINED) {
			msgText.setText("拒绝");
		} else if (displayText == DisplayText.ENTER_AMOUNT) {
			System.out.println("请输入金额");
		} else if (displayText == DisplayText.ENTER_PIN) {
			System.out.println("请输入密码");
		} else if (displayText == DisplayText.INCORRECT_PIN) {
			System.out.println("密码不正确");
		} else if (displayText == DisplayText.INSERT_CARD) {
			System.out.println("请插卡");
		} else if (displayText == DisplayText.NOT_ACCEPTED) {
			System.out.println("不接受");
		} else if (displayText == DisplayText.PIN_OK) {
			System.out.println("密码正确");
		} else if (displayText == DisplayText.PLEASE_WAIT) {
			System.out.println("请稍候&#8230;");
		} else if (displayText == DisplayText.PROCESSING_ERROR) {
			System.out.println("处理错误");
		} else if (displayText == DisplayText.REMOVE_CARD) {
			System.out.println("交易结束，请取回卡");
		} else if (displayText == DisplayText.USE_CHIP_READER) {
			System.out.println("请使用芯片读取器");
		} else if (displayText == DisplayText.USE_MAG_STRIPE) {
			System.out.println("请使用磁条");
		} else if (displayText == DisplayText.TRY_AGAIN) {
			System.out.println("请重试");
		} else if (displayText == DisplayText.REFER_TO_YOUR_PAYMENT_DEVICE) {
			System.out.println("请参阅您的付款装置");
		} else if (displayText == DisplayText.TRANSACTION_TERMINATED) {
			System.out.println("终止");
		} else if (displayText == DisplayText.TRY_ANOTHER_INTERFACE) {
			System.out.println("请尝试另一个接口");
		} else if (displayText == DisplayText.ONLINE_REQUIRED) {
			System.out.println("需要在线");
		} else if (displayText == DisplayText.PROCESSING) {
			System.out.println("处理中&#8230;");
		} else if (displayText == DisplayText.WELCOME) {
			System.out.println("欢迎");
		} else if (displayText == DisplayText.PRESENT_ONLY_ONE_CARD) {
			System.out.println("请只出示一张卡");
		} else if (displayText == DisplayText.CAPK_LOADING_FAILED) {
			System.out.println("CAPK加载失败");
		} else if (displayText == DisplayText.LAST_PIN_TRY) {
			System.out.println("最后密码尝试");
		} else if (displayText == DisplayText.INSERT_OR_TAP_CARD) {
			System.out.println("请插卡或拍卡");
		} else if (displayText == DisplayText.SELECT_ACCOUNT) {
			System.out.println("请选择户口");
		} else if (displayText == DisplayText.APPROVED_PLEASE_SIGN) {
			System.out.println("交易成功。请签名");
		} else if (displayText == DisplayText.TAP_CARD_AGAIN) {
			System.out.println("请再拍卡");
		} else if (displayText == DisplayText.AUTHORISING) {
			System.out.println("正在授权&#8230;");
		} else if (displayText == DisplayText.INSERT_OR_SWIPE_CARD_OR_TAP_ANOTHER_CARD) {
			System.out.println("请插卡，刷卡或尝试其他卡");
		} else if (displayText == DisplayText.INSERT_OR_SWIPE_CARD) {
			System.out.println("请插卡或刷卡");
		} else if (displayText == DisplayText.MULTIPLE_CARDS_DETECTED) {
			System.out.println("侦测到多於一张卡");
		}
	}

	@Override
	public void onRequestSetAmount() {
		System.out.println("\u91d1\u989d\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002");
		// The reader gets the yuan string while cardInfo keeps fen. With no amount, the reader
		// gets "100" and cardInfo's money is left unchanged. The other arguments are always "0",
		// "156" and GOODS.
		if (isStrNotEmpty(bbposMainmoney)) {
			cardInfo.setMoney(getMoneyToFen(bbposMainmoney));
			IcSwip.emvSwipeController.setAmount(bbposMainmoney, "0", "156",
					EmvSwipeController.TransactionType.GOODS);
		} else {
			IcSwip.emvSwipeController.setAmount("100", "0", "156",
					EmvSwipeController.TransactionType.GOODS);
		}
	}

	/**
	 * 密码键盘发送
	 */
	@Override
	public void onRequestPinEntry() {
		// Chip-card PIN entry. The PIN typed in the dialog is passed as plain text to
		// sendPinEntryResult, and cancel aborts the PIN entry before closing the screen.
		final Dialog dialog = new Dialog(activity);
		dialog.setContentView(R.layout.pin_dialog);
		dialog.setTitle("请输入密码");
		dialog.setCanceledOnTouchOutside(true);

		dialog.findViewById(R.id.confirmButton).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						EditText textview = (EditText) dialog
								.findViewById(R.id.pinEditText);
						String pinPad = textview.getText().toString().trim();
						IcSwip.emvSwipeController.sendPinEntryResult(pinPad);

						// 在取得密码结果后隐藏键盘
						InputMethodManager imm = (InputMethodManager) activity
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(textview.getWindowToken(),
								0);

						dialog.dismiss();
					}
				});

		dialog.findViewById(R.id.cancelButton).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						IcSwip.emvSwipeController.cancelPinEntry();
						dialog.dismiss();
						activity.finish();
					}
				});
		dialog.show();
	}

	@Override
	public void onRequestOnlineProcess(String tlv) {
		// decodeTlv turns the TLV string into a tag map. The encrypted online message becomes
		// data55, maskedPAN the card number, encTrack2Eq track 2, and tag "99" the pinblock.
		Hashtable<String, String> decodeData = EmvSwipeController.decodeTlv(tlv);
		cardInfo.setData55((decodeData.get("encOnlineMessage")));
		// A "0" is put in front of the 5F34 value; getMacSrc keeps the last three characters, so
		// "01" becomes "001".
		cardInfo.setSeriaNo("0" + decodeData.get("5F34"));
		cardInfo.setCardnum(decodeData.get("maskedPAN"));
		cardInfo.setTrack2(decodeData.get("encTrack2Eq"));
		cardInfo.setPinblock(decodeData.get("99"));
		// The key is read in lower case as "5f24", and only its first four characters are stored
		// as the expiry.
		if (decodeData.get("5f24") != null && !"".equals(decodeData.get("5f24"))) {
			cardInfo.setCardExpire(decodeData.get("5f24").substring(0, 4));
		}

		// Sends a fixed online result to the reader; no server is contacted in this method.
		IcSwip.emvSwipeController.sendOnlineProcessResult("8A023030");
	}

	@Override
	public void onReturnTransactionResult(TransactionResult status,
			Hashtable<String, String> data) {
		// Only APPROVED goes on to build the MAC; every other result shows the retry dialog.
		if (status == TransactionResult.APPROVED) {
			getMacResult();
		} else {
			skipErrorMsgActivity(activity, "IC卡交易失败");
		}
	}

	/**
	 * 停止检测卡后关闭页面
	 */
	@Override
	public void onReturnCancelCheckCardResult(boolean status) {
		// Any cancel result closes the screen, whatever status is.
		activity.finish();
	}

	/**
	 * The one-argument form is left empty; the two-argument overload above carries the logic.
	 */
	@Override
	public void onReturnTransactionResult(TransactionResult result) {

	}

	@Override
	public void onAutoConfigCompleted(boolean isDefaultSettings, String autoConfigSettings) {
		System.out.println("自动配置成功：" + isDefaultSettings + autoConfigSettings);
	}

	@Override
	public void onAutoConfigError(AutoConfigError autoConfigError) {
		System.out.println("声波自动匹配出现的错误" + autoConfigError);
		// Only these two errors get their own log line; every error is logged in the line above.
		if (autoConfigError == AutoConfigError.PHONE_NOT_SUPPORTED) {
			System.out.println("自动适配错误：不支持手机型号");
		} else if (autoConfigError == AutoConfigError.INTERRUPTED) {
			System.out.println("自动适配错误：被中断");
		}
	}

	@Override
	public void onAutoConfigProgressUpdate(double percentage) {
		System.out.println("自动配置更新进度：" + percentage);
	}

	@Override
	public void onBatchDataDetected() {
		System.out.println("侦测到批量数据");
	}

	@Override
	public void onBatteryLow(BatteryStatus batteryStatus) {
		// Only LOW and CRITICALLY_LOW produce a message; other statuses are ignored.
		if (batteryStatus == BatteryStatus.LOW) {
			skipErrorMsgActivity(activity, "装置电量不足，请充电");
		} else if (batteryStatus == BatteryStatus.CRITICALLY_LOW) {
			skipErrorMsgActivity(activity, "装置电量严重不足并已断电");
		}
	}

	@Override
	public void onError(Error errorState) {
		// Each listed error opens the retry dialog with its own message. INPUT_INVALID and any
		// unlisted error show nothing.
		if (errorState == Error.CMD_NOT_AVAILABLE) {
			skipErrorMsgActivity(activity, "命令不可用");
		} else if (errorState == Error.TIMEOUT) {
			skipErrorMsgActivity(activity, "装置没有回复");
		} else if (errorState == Error.DEVICE_RESET) {
			skipErrorMsgActivity(activity, "装置已经重置");
		} else if (errorState == Error.UNKNOWN) {
			skipErrorMsgActivity(activity, "未知错误");
		} else if (errorState == Error.DEVICE_BUSY) {
			skipErrorMsgActivity(activity, "装置忙碌");
		} else if (errorState == Error.INPUT_OUT_OF_RANGE) {
			skipErrorMsgActivity(activity, "超出范围的输入");
		} else if (errorState == Error.INPUT_INVALID_FORMAT) {
			skipErrorMsgActivity(activity, "输入格式无效");
		} else if (errorState == Error.INPUT_ZERO_VALUES) {
			skipErrorMsgActivity(activity, "输入是零值");
		} else if (errorState == Error.INPUT_INVALID) {
			// 无效输入不做提示
		} else if (errorState == Error.CASHBACK_NOT_SUPPORTED) {
			skipErrorMsgActivity(activity, "不支持提款");
		} else if (errorState == Error.CRC_ERROR) {
			skipErrorMsgActivity(activity, "CRC错误");
		} else if (errorState == Error.COMM_ERROR) {
			skipErrorMsgActivity(activity, "通讯错误");
		} else if (errorState == Error.VOLUME_WARNING_NOT_ACCEPTED) {
			skipErrorMsgActivity(activity, "未接受音量警告");
		} else if (errorState == Error.FAIL_TO_START_AUDIO) {
			skipErrorMsgActivity(activity, "开启音讯频道失败");
		}
	}

	@Override
	public void onNoDeviceDetected() {
		System.out.println("装置未插上");
	}

	@Override
	public void onOnlineProcessDataDetected() {
		System.out.println("侦测到在线请求数据");
	}

	@Override
	public void onPowerDown() {
		System.out.println("装置已待机");
	}

	@Override
	public void onRequestAdviceProcess(String tlv) {
		System.out.println("咨询过程");
	}

	@Override
	public void onRequestCheckServerConnectivity() {
		System.out.println("在线请求");
		// Always reports the server as reachable without checking.
		IcSwip.emvSwipeController.sendServerConnectivity(true);

	}

	@Override
	public void onRequestClearDisplay() {

	}

	@Override
	public void onRequestFinalConfirm() {
		System.out.println("确认当前金额");
		// Always confirms the amount without asking the user.
		IcSwip.emvSwipeController.sendFinalConfirmResult(true);
	}

	@Override
	public void onRequestReferProcess(String pan) {

	}

	@Override
	public void onRequestSelectApplication(ArrayList<String> appList) {

	}

	@Override
	public void onRequestVerifyID(String tlv) {

	}

	@Override
	public void onReturnApduResult(boolean isSuccess, String apdu, int apduLength) {

	}

	@Override
	public void onReturnApduResultWithPkcs7Padding(boolean isSuccess, String apdu) {

	}

	@Override
	public void onReturnBatchData(String tlv) {
		System.out.println("返回批量数据信息");

	}

	@Override
	public void onReturnCAPKDetail(CAPK capk) {

	}

	@Override
	public void onReturnCAPKList(List<CAPK> capkList) {

	}

	@Override
	public void onReturnCAPKLocation(String location) {

	}

	@Override
	public void onReturnEmvCardBalance(boolean isSuccess, String balance) {

	}

	@Override
	public void onReturnEmvCardDataResult(boolean isSuccess, String tlv) {

	}

	@Override
	public void onReturnEmvCardNumber(String cardNumber) {

	}

	@Override
	public void onReturnEmvLoadLog(String[] load_logs) {
		// Joins the logs into numbered lines, for example two entries give "1: a\n2: b\n".
		String result = "";
		for (int i = 0; i < load_logs.length; i++) {
			result = result + (i + 1) + ": " + load_logs[i] + "\n";
		}
		System.out.println("加载日志文件：" + result);
	}

	@Override
	public void onReturnEmvReport(String tlv) {

	}

	@Override
	public void onReturnEmvReportList(Hashtable<String, String> reportList) {

	}

	@Override
	public void onReturnEmvTransactionLog(String[] transactionLogs) {

	}

	@Override
	public void onReturnKsn(Hashtable<String, String> ksnTable) {

	}

	@Override
	public void onReturnNfcDataResult(NfcDataExchangeStatus status, String responseData,
			int responseLength) {

	}

	@Override
	public void onReturnPowerOffIccResult(boolean isSuccess) {

	}

	@Override
	public void onReturnPowerOffNfcResult(boolean isSuccess) {

	}

	@Override
	public void onReturnPowerOnIccResult(boolean isSuccess, String ksn,
			String atr, int atrLength) {

	}

	@Override
	public void onReturnPowerOnNfcResult(boolean isSuccess, String atr, int atrLength) {

	}

	@Override
	public void onReturnReadTerminalSettingResult(TerminalSettingStatus status,
			String tagValue) {

	}

	@Override
	public void onReturnReversalData(String tlv) {
		System.out.println("反转数据");

	}

	@Override
	public void onReturnTransactionLog(String tlv) {
		System.out.println("交易日志");
	}

	@Override
	public void onReturnUpdateCAPKResult(boolean isSuccess) {

	}

	@Override
	public void onReturnUpdateTerminalSettingResult(TerminalSettingStatus status) {

	}

	@Override
	public void onReturnViposBatchExchangeApduResult(
			Hashtable<Integer, String> apduResults) {

	}

	@Override
	public void onReturnViposExchangeApduResult(String apdu) {

	}

	@Override
	public void onReversalDataDetected() {

	}

	@Override
	public void onWaitingForCard(CheckCardMode checkCardMode) {

	}

	@Override
	public void onDeviceHere(boolean isHere) {

	}

	private boolean isStrNotEmpty(String str) {
		// True only for a non-null string that is not "".
		return str != null && !"".equals(str);
	}

	/**
	 * Concatenates the non-empty cardInfo fields in a fixed order to form the MAC input: posno,
	 * card number, money, serial number, track 2, track 3, pinblock, data55, phone number, repay
	 * card number and QQ number. Userno is not part of it.
	 */
	private String getMacSrc(CardInfo cardinfo) {
		StringBuilder builder = new StringBuilder();
		if (cardinfo.getPosno() != null && !cardinfo.getPosno().equals("")) {
			String posno = cardinfo.getPosno();
			// Left-pads with zeros to 16 characters, so "12345" becomes "0000000000012345"; a
			// posno longer than 16 is kept whole.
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
			// A money value of "0" is left out entirely; others are left-padded to 12, so "1250"
			// becomes "000000001250".
			if (!money.equals("0")) {
				for (int i = money.length(); i < 12; i++) {
					money = "0" + money;
				}
				builder.append(money);
			}

		}
		if (cardinfo.getSeriaNo() != null && !cardinfo.getSeriaNo().equals("")) {
			String seriaNo = cardinfo.getSeriaNo();
			// Prefixing "000" and keeping the last three characters gives exactly three
			// characters: "1" becomes "001" and "0001" becomes "001".
			seriaNo = "000" + seriaNo;
			builder.append(seriaNo.substring(seriaNo.length() - 3));
		}
		if (cardinfo.getTrack2() != null && !cardinfo.getTrack2().equals("")) {
			builder.append(cardinfo.getTrack2());
		}
		if (cardinfo.getTrack3() != null && !cardinfo.getTrack3().equals("")) {
			builder.append(cardinfo.getTrack3());
		}
		if (cardinfo.getPinblock() != null
				&& !cardinfo.getPinblock().equals("")) {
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
		if (cardinfo.getQQNum() != null
				&& !cardinfo.getQQNum().equals(""))
		{
			builder.append(cardinfo.getQQNum());
		}

		String resultStr = builder.toString();
		// Right-pads with '0' to a multiple of 16, for example a length of 37 gives res 5, then 11
		// zeros are added for 48.
		int res = resultStr.length() % 16;
		if (res != 0) {
			for (int i = 0; i < 16 - res; i++) {
				resultStr = resultStr + "0";
			}
		}
		return resultStr;

	}

	private void swipCardBefore() {
		// Can run on the worker thread that signWorkKey starts, which has a Looper prepared. With
		// no key it loops back through signWorkKey, which calls this method again once a key
		// arrives.
		HdsyUtils.cancelProgressDialog(activity);
		if (signkey == null || signkey.equals("")) {
			signWorkKey();
		} else {
			// 将工作密钥拆分为pin密钥（前48位）和mac密钥（其余部分）
			System.out.println("工作秘钥已获取");
			// Splits the key: the first 48 characters form the PIN key and the remainder serves as
			// both data key and MAC key.
			pinkeyAndcheck = signkey.substring(0, 48);
			mackeyAndcheck = signkey.substring(48);

			Hashtable<String, Object> data = new Hashtable<String, Object>();
			// Waits up to 120 for a swipe or an insert; the outcome arrives in
			// onReturnCheckCardResult.
			data.put("checkCardTimeout", "120");
			data.put("checkCardMode",
					EmvSwipeController.CheckCardMode.SWIPE_OR_INSERT);
			data.put("encPinKey", pinkeyAndcheck);
			data.put("encDataKey", mackeyAndcheck);
			data.put("encMacKey", mackeyAndcheck);
			if (isStrNotEmpty(bbposMainmoney)) {
				data.put("amout", bbposMainmoney);
				// Stores the yuan amount for now; the swipe path and onRequestSetAmount later
				// overwrite it with fen.
				cardInfo.setMoney(bbposMainmoney);
			} else {
				data.put("amout", "100");
			}
			IcSwip.emvSwipeController.checkCard(data);
		}
	}

	/**
	 * 启动芯片卡交易，等待刷卡动作触发交易
	 */
	public void startEMV() {
		// Starts the chip transaction with every timeout set to "120" and the key parts that
		// swipCardBefore split. If swipCardBefore has not split the key yet, both parts are "".
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
		Calendar currentTime = Calendar.getInstance();
		String formattedDate = sdf.format(currentTime.getTime());
		Hashtable<String, Object> data = new Hashtable<String, Object>();
		data.put("terminalTime", formattedDate);
		data.put("checkCardTimeout", "120");
		data.put("setAmountTimeout", "120");
		data.put("selectApplicationTimeout", "120");
		data.put("finalConfirmTimeout", "120");
		data.put("onlineProcessTimeout", "120");
		data.put("pinEntryTimeout", "120");// 密码超时
		data.put("emvOption", "START");
		data.put("checkCardMode",
				EmvSwipeController.CheckCardMode.SWIPE_OR_INSERT);
		// The same single tag list is used for the online, batch and reversal data.
		data.put("encOnlineMessageTags", new String[] { "9F09" });
		data.put("encBatchDataTags", new String[] { "9F09" });
		data.put("encReversalDataTags", new String[] { "9F09" });
		data.put("encPinKey", pinkeyAndcheck);
		data.put("encDataKey", mackeyAndcheck);
		data.put("encMacKey", mackeyAndcheck);
		IcSwip.emvSwipeController.startEmv(data);
	}

	/**
	 * Shared end of both paths. It first adds business fields through setCardInfo, then asks the
	 * reader to MAC the built string with the part of signkey after character 48. The settings are
	 * fixed: zero padding, length "8", a fixed random number and an all-zero IV. The result is
	 * handled by onReturnEncryptDataResult.
	 */
	public void getMacResult() {
		setCardInfo();
		String macSrc = getMacSrc(cardInfo);
		Hashtable<String, Object> data = new Hashtable<String, Object>();
		data.put("data", macSrc);
		data.put("encWorkingKey", signkey.substring(48));// 签到返回的工作密钥
		data.put("encryptionMethod",
				EmvSwipeController.EncryptionMethod.MAC_METHOD_1);
		data.put("encryptionKeySource",
				EmvSwipeController.EncryptionKeySource.BY_SERVER_16_BYTES_WORKING_KEY);
		data.put("encryptionPaddingMethod",
				EmvSwipeController.EncryptionPaddingMethod.ZERO_PADDING);
		data.put("macLength", "8");
		data.put("randomNumber", "0123456789ABCDEF");
		data.put("keyUsage", EmvSwipeController.EncryptionKeyUsage.TAK);
		data.put("initialVector", "0000000000000000");
		IcSwip.emvSwipeController.encryptDataWithSettings(data);
	}

	/***
	 * 系统提示信息
	 */
	public void skipErrorMsgActivity(Activity activity, String msg) {
		// Used by nearly every failure path, including mHandler. The message always goes to
		// msgText when present and to a toast.
		if (msgText != null) {
			msgText.setText(msg);
		}
		// The side flows only show the toast. In payment mode a dialog also offers to swipe again,
		// which reuses the current signkey through swipCardBefore, or to cancel and close the
		// screen.
		if (getdeviceinfo.equals("getcardnum") || getdeviceinfo.equals("getposno")) {
			showmsg(activity, msg);
		} else {

			showmsg(activity, msg);
					AlertDialog.Builder builder = new AlertDialog.Builder(
							activity);
					builder.setTitle("温馨提示：");
					builder.setMessage(msg);
					builder.setPositiveButton("重新刷卡",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									swipCardBefore();
								}
							}).setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									closeActivity();
								}
							}).show();
		}
	}

	public void setCardInfo() {
		// Which business field is copied depends on the static BaseActivity.msgType, and
		// parametersObject must be the class matching that case or the cast throws. Any msgType
		// other than 2 to 5 adds nothing.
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
				// Stored in cardInfo, though getMacSrc does not read userno.
				cardInfo.setUserno(heatingEntity.getUserno());
				break;
			default:
				break;
			}
		}

	}

	/**
	 * 签到获取工作密钥,前48位为pin密钥，其余为mac校验密钥
	 */
	public void signWorkKey() {
		// The key request runs on a new thread with its own Looper. A null or empty key and any
		// exception post what 0, and no network posts what 1; each of these returns before
		// Looper.loop.
		HdsyUtils.zyyshowProgressDialog(activity, "", "请稍等，正在签到...", false);
		new Thread(new Runnable() {
			public void run() {
				Looper.prepare();
				try {
					if (HdsyUtils.checkNet(activity)) {
						String versionCode = HdsyUtils.getVersionName(activity);
						hdsyService = new HdsyServices();
						HashMap<String, String> resultMap = hdsyService
								.getLoginKey(cardInfo.getPosno(), versionCode,
										"2");
						signkey = resultMap.get("key");
						if (signkey == null || "".equals(signkey)) {
							HdsyUtils.cancelProgressDialog(activity);
							Message msg = Message.obtain();
							msg.what = 0;
							mHandler.sendMessage(msg);
							return;
						}
					} else {
						HdsyUtils.cancelProgressDialog(activity);
						Message msg = Message.obtain();
						msg.what = 1;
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
				HdsyUtils.cancelProgressDialog(activity);
				// On success the card check starts from this thread, and Looper.loop then blocks
				// it to process messages.
				swipCardBefore();
				Looper.loop();
			}
		}).start();
	}

	private void showmsg(Activity activity, String msg) {
		// Short toast shown on the given activity, which may differ from the field of the same
		// name.
		Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * 关闭响应的activity
	 * 
	 */
	private void closeActivity() {
		// Null-checked because the single-argument constructor could be given null.
		if (activity != null) {
			activity.finish();
		}
	}

	/**
	 * 将元转化为分
	 * 
	 * @param money
	 * @return
	 */
	public String getMoneyToFen(String money) {
		// Converts yuan to fen by dropping the point. "12.5" has the point at index 2, becomes
		// "125", and since 3 - 2 is 1 a "0" is added, giving "1250". "12.34" becomes "1234" and
		// "12" becomes "1200". money must not be null; callers check isStrNotEmpty first.
		int postion = money.indexOf(".");
		String moneyString = "";
		if (postion != -1) {
			moneyString = money.replace(".", "");
			if ((moneyString.length() - postion) == 1) {
				moneyString += "0";
			}
		} else {
			moneyString = money + "00";
		}
		return moneyString;
	}

}
