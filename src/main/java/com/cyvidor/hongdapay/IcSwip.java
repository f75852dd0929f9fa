/*
 * Shows a waiting screen while a card is swiped or inserted, and drives one of three card readers
 * chosen by the "bbpos" extra. A null extra starts a qposSwipmain swipe with the Bluetooth address
 * and amount. "1" hands this activity to BbposSwipMain. "2" builds an audio EmvSwipeController in
 * onStart. In the null and "1" modes, cardInit starts a looping card animation and a one-second
 * Timer; the Timer posts to the Handler, which counts down and closes the screen at zero. When
 * card data reaches initPara, it cancels the countdown, builds the request map from CardInfo and
 * the msgType-specific entity, opens TuYaTranding or TuYa, and finishes.
 */
package com.cyvidor.hongdapay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bbpos.emvswipe.EmvSwipeController;
import com.cyvidor.entity.CreditPay;
import com.cyvidor.entity.PhoneRecharge;
import com.cyvidor.entity.QqCoinsEntity;
import com.cyvidor.entity.QueryHeatingEntity;
import com.cyvidor.phonepos.BbposSwipMain;
import com.cyvidor.phonepos.CardInfo;
import com.cyvidor.phonepos.MyEmvSwipeControllerListener;
import com.cyvidor.service.DoServices;
import com.cyvidor.utils.HdsyUtils;
import com.cyvidor.utils.InAsynchActivity;
import com.cyvidor.utils.SystemExitApplication;
import com.cyvidor.utils.UserData;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class IcSwip extends BaseActivity implements InAsynchActivity {
	private ImageView card;
	private TextView seconds_tv, tishititle, ICmsg;
	private Context context;
	/**
	 * Drops by one per tick. The label shows secondsLeft + 1 after the decrement, so the first
	 * tick shows 60s and the last visible one shows 1s.
	 */
	private int secondsLeft = 60;// 最多等待的时间
	/**
	 * Used as both the first delay and the period of the countdown timer, in milliseconds.
	 */
	private int TIME = 1000;
	private String selectpos; // 是那个设备刷卡
	/**
	 * Restarting the animation from onAnimationEnd makes the card slide loop for as long as the
	 * screen is shown.
	 */
	private AnimationListener animationListener = new AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			animation.start();
		}

	};
	Timer timer = new Timer();
	/**
	 * TimerTask runs on the Timer's own thread, so it only posts what = 1 to the Handler. The view
	 * updates then happen on the main thread.
	 */
	TimerTask task = new TimerTask() {

		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}

	};
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// With secondsLeft starting at 60, ticks 1 to 60 update the label. Tick 61 finds
				// zero and closes, about 61 seconds after cardInit.
				if (secondsLeft != 0) {
					secondsLeft--;
					String text = "还有 " + Integer.toString(secondsLeft + 1)
							+ "s 将退出刷卡界面";
					SpannableStringBuilder style = new SpannableStringBuilder(
							text);
					// The 80 px span runs from index 2, the space after the two leading
					// characters, through the "s". For "还有 60s …" it enlarges " 60s".
					style.setSpan(new AbsoluteSizeSpan(80), 2, text
							.indexOf("s") + 1,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					seconds_tv.setText(style);
				} else {
					// A cancelled Timer accepts no new tasks, so the countdown cannot start again
					// in this instance.
					timer.cancel();
					closeSwipCard();
				}
			}
			super.handleMessage(msg);
		}

	};
	/**
	 * Static, so one controller outlives this instance and is reused by later onStart calls until
	 * onDestroy clears it.
	 */
	public static EmvSwipeController emvSwipeController;
	public CardInfo cardInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ic_swiping);
		context = this;
		SystemExitApplication.getInstance().addActivity(this);
		card = (ImageView) findViewById(R.id.card);
		seconds_tv = (TextView) findViewById(R.id.seconds_tv);
		tishititle = (TextView) findViewById(R.id.tishititle);
		ICmsg = (TextView) findViewById(R.id.ICmsg);
		DoServices.taskActivity.add(this);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		selectpos = bundle.getString("bbpos");// selectpos 为null 时则是qpos刷卡器
												// 为1是bbpos
		if (selectpos == null) {
			tishititle.setText("请刷卡");
			ICmsg.setText("请刷卡或插入IC卡");
			cardInit(); // 卡片动画
			String Bluetoothaddress = bundle.getString("Bluetoothaddress");// 蓝牙地址
			String money = bundle.getString("money");
			qposSwipmain.SwipCard(this, Bluetoothaddress, 1, "", money);
		} else {
			if (Integer.parseInt(selectpos) == 1) {
				tishititle.setText("请刷卡");
				ICmsg.setText("请刷卡或插入IC卡");
				cardInit();
				BbposSwipMain.activity = this;
			} else if (Integer.parseInt(selectpos) == 2) {
				tishititle.setText("音频设备");
				ICmsg.setText("音频设备初始化");
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Mode "2" creates the controller only when the static field is empty. The listener gets
		// the message view, the shared CardInfo, the login flag and the amount.
		if (selectpos != null) {
			if (Integer.parseInt(selectpos) == 2) {
				cardInfo = new CardInfo();
				Intent intent = getIntent();
				Bundle bundle = intent.getExtras();
				if (emvSwipeController == null) {
					emvSwipeController = EmvSwipeController.getInstance(this,
							new MyEmvSwipeControllerListener(IcSwip.this,
									ICmsg, cardInfo, islogin, bundle
											.getString("money")));
					emvSwipeController.startAudio();
					emvSwipeController.setDetectDeviceChange(true);
				}
				// Device info is requested only when the listener's static isDevicePlugged flag
				// reports a plugged reader.
				if (MyEmvSwipeControllerListener.isDevicePlugged) {
					emvSwipeController.getDeviceInfo();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (emvSwipeController != null) {
			// Only the audio mode stops audio and resets the controller. Setting it to null lets
			// the next onStart build a fresh one.
			if (Integer.parseInt(selectpos) == 2) {
				System.out.println("我销毁音频刷卡器");
				emvSwipeController.stopAudio();
				emvSwipeController.resetEmvSwipeController();
				emvSwipeController = null;
			}
		}
	}

	@Override
	public void initPara(Object... objs) {
		// Stops the countdown first, so the timeout cannot close the screen while the request is
		// being built.
		timer.cancel();
		// Without a network connection, it shows a toast and stays on this screen with the reader
		// untouched.
		if (HdsyUtils.checkNet(context)) {
			// objs[0] must be the CardInfo read from the card.
			CardInfo cardinfo = (CardInfo) objs[0];
			map = new HashMap<String, String>();
			String phone = UserData.getPhone(context);
			String dmnum = UserData.getUser(context).getDmnum();
			String version = HdsyUtils.getVersionName(context);
			String logo = "1";
			// A guest gets an empty phone and logo "0". A logged-in user sends the stored phone
			// and logo "1".
			if (!islogin) {
				phone = "";
				logo = "0";
			}
			// Each null field becomes "", so the map never holds null values.
			map.put("phone", phone == null ? "" : phone);
			map.put("dmnum", dmnum == null ? "" : dmnum);
			map.put("posno", cardinfo.getPosno() == null ? "" : cardinfo
					.getPosno());
			map.put("cardno", cardinfo.getCardnum() == null ? "" : cardinfo
					.getCardnum());
			map.put("pinblock", cardinfo.getPinblock() == null ? "" : cardinfo
					.getPinblock());
			map.put("track2", cardinfo.getTrack2() == null ? "" : cardinfo
					.getTrack2());
			map.put("track3", cardinfo.getTrack3() == null ? "" : cardinfo
					.getTrack3());
			map.put("IcDate", cardinfo.getData55() == null ? "" : cardinfo
					.getData55());
			map.put("mack", cardinfo.getMac() == null ? "" : cardinfo.getMac());
			map.put("IcSerial", cardinfo.getSeriaNo() == null ? "" : cardinfo
					.getSeriaNo());
			map.put("expDate", cardinfo.getCardExpire() == null ? ""
					: cardinfo.getCardExpire());
			map.put("version", version);
			map.put("postype", cardinfo.getPostype() == null ? "" : cardinfo
					.getPostype());
			map.put("phonetype", "0");
			String time = HdsyUtils.getNewDate();
			// The mac field is the MD5 of the timestamp joined with the phone. For a guest, that
			// is the MD5 of the timestamp alone.
			String mac = HdsyUtils.md5(time + phone);
			map.put("time", time);
			map.put("mac", mac);
			boolean isTuya = false;
			// msgType picks the extra fields. Cases 0, 2 and 3 take the amount from the card
			// through converseMoney. Cases 4 and 5 take it from their entity. Case 1 marks the
			// TuYa trading path. Any other value adds nothing.
			switch (msgType) {
			case 0:
				map.put("money", converseMoney(cardinfo.getPostype(),
						cardinfo.getMoney()));
				map.put("rate", prorate);
				break;
			case 1:
				isTuya = true;
				map.put("logo", logo);
				break;
			case 2:
				// parametersObject must hold the entity type matching msgType, or the cast throws
				// ClassCastException.
				PhoneRecharge pr = (PhoneRecharge) parametersObject;
				map.put("logo", logo);
				map.put("money", converseMoney(cardinfo.getPostype(),
						cardinfo.getMoney()));
				map.put("operator", pr.getOpt());
				map.put("topupphone", pr.getPhoneNum());
				break;
			case 3:
				CreditPay creditPay = (CreditPay) parametersObject;
				map.put("money", converseMoney(cardinfo.getPostype(),
						cardinfo.getMoney()));
				map.put("issuing", creditPay.getIssuing());
				map.put("creditcardno", creditPay.getCreditcardno());
				break;
			case 4:
				QqCoinsEntity qqCoins = (QqCoinsEntity) parametersObject;
				map.put("qpan", qqCoins.getAccount());
				map.put("money", qqCoins.getMoney());
				map.put("num", HdsyUtils.getNumbers(qqCoins.getNumber()));
				map.put("gametype", qqCoins.getType());
				map.put("logo", logo);
				break;
			case 5:
				QueryHeatingEntity heatingEntity = (QueryHeatingEntity) parametersObject;
				map.put("money", heatingEntity.getMoney());
				map.put("householdno", heatingEntity.getUserno());
				map.put("rescode", heatingEntity.getRescode());
				map.put("paytype", heatingEntity.getPaytype());
				map.put("username", heatingEntity.getUsername());
				map.put("useraddress", heatingEntity.getUseraddress());
				map.put("userarea", heatingEntity.getUserarea());
				map.put("userprice", heatingEntity.getUserprice());
				map.put("useroverduemoney", heatingEntity.getUseroverduemoney());
				map.put("userowemoney", heatingEntity.getUserowemoney());
				map.put("userannualmoney", heatingEntity.getUserannualmoney());
				map.put("userpayingmoney", heatingEntity.getUserpayingmoney());
				map.put("usersummoney", heatingEntity.getUsersummoney());
				map.put("userheating", heatingEntity.getUserheating());
				break;
			}
			ONTUYATRANDDESTORY = true;
			Intent intent = new Intent();
			// Case 1 goes to TuYaTranding with a "tuya" extra. Every other case goes to TuYa. Both
			// clear the activities above the target.
			if (isTuya) {
				Bundle bundle = new Bundle();
				bundle.putString("tuya", "123");
				intent.putExtras(bundle);
				intent.setClass(this, TuYaTranding.class)
						.addFlags(
								Intent.FLAG_ACTIVITY_CLEAR_TOP);
			} else {
				intent.setClass(this, TuYa.class).addFlags(
						Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
			startActivity(intent);
			// Only the qpos reader is disconnected here. The audio reader is released in
			// onDestroy.
			if (this.selectpos == null) {
				qposSwipmain.disconnect();
			}
			finish();
		} else {
			showToast(getString(R.string.connectionError));
		}

	}

	@Override
	public void refresh(Object... objs) {

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Once the screen is no longer visible, the countdown ends for good, because a cancelled
		// Timer cannot be rescheduled.
		timer.cancel();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {// KEYCODE_BACK
			closeSwipCard();
			finish();
		}
		// Returns false for every key, including back after the screen has been closed.
		return false;
	}

	public void backpos(View v) {
		closeSwipCard();
	}

	public void closeSwipCard() {
		// Mode "1" cancels the pending card check on the WisePad controller. Mode "2" does nothing
		// here. The null mode cancels the qpos swipe.
		if (selectpos != null) {
			if (Integer.parseInt(selectpos) == 1) {
				bbposSwipMain.wisePadController.cancelCheckCard();
			}
		} else {
			qposSwipmain.cancelSwipcard();
		}
		finish();
	}

	/**
	 * postype is not used. The result depends only on getRealMoney(money).
	 */
	public String converseMoney(String postype, String money) {
		return getRealMoney(money);
	}

	public void cardInit() { // 卡片
		// 平移动画
		AnimationSet animationSet = new AnimationSet(true);
		// Slides the card horizontally from -0.5 to 0.8 of its own width, with no vertical
		// movement, over 2000 ms.
		TranslateAnimation translateAnimation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, -0.5f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.8f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		translateAnimation.setDuration(2000);
		animationSet.addAnimation(translateAnimation);
		card.startAnimation(animationSet);
		translateAnimation.setAnimationListener(animationListener);// 监听动画播放过程

		// First tick after 1000 ms, then every 1000 ms. Since cardInit schedules this, only the
		// null and "1" modes time out.
		timer.schedule(task, TIME, TIME);
	}
}
