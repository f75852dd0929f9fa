/*
 * Polls the server on a timer thread for the dealer's real-name verification result and shows a
 * system-level alert once the result is final. onStartCommand schedules MyTimerTask to run after 3
 * s and then every 5 s. Each run fetches DealerInfo by the stored phone and, when the result code
 * is ZERO, posts the parsed isSuccess value and the back reason to mHandler. For 1 or 3 the
 * handler stops polling and builds the dialog. Its OK button either finishes dealer screens and
 * opens login, or resets the stored certification flag and broadcasts, and then calls stopService.
 */
package com.cyvidor.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.cyvidor.entity.DealerInfo;
import com.cyvidor.hongdapay.LoginActivity;
import com.cyvidor.utils.ResultCode;
import com.cyvidor.utils.SystemExitApplication;
import com.cyvidor.utils.UserData;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ShowDialogService extends Service {
	Context mContext;
	private HdsyServices hdsyServices;
	Handler mHandler;
	Timer mTimer;// 定时器
	MyTimerTask mTimerTask;
	/**
	 * These match the parsed status: a status of 1 shows the approval dialog and 3 shows the
	 * rejection.
	 */
	protected static final int SUCCESS = 1;
	protected static final int ERROR = 3;

	AlertDialog alertDialog;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
		// 创建一个handle对象，用于实现后台线程和前台的交互
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Any other status, such as 2, is ignored and the timer keeps polling.
				if (msg.what == SUCCESS || msg.what == ERROR) {
					// Stopping the task and timer first prevents later ticks; the nulls let
					// onStartCommand and onDestroy skip them.
					if (mTimerTask != null) {
						mTimerTask.cancel();
						mTimerTask = null;
					}
					if (mTimer != null) {
						mTimer.cancel();
						mTimer = null;
					}

					showSystemDialog(msg.what, msg.obj);
				}
			}
		};
	}

	/**
	 * 显示系统级弹窗,提示用户实名通过或者不通过
	 */
	private void showSystemDialog(final int result, Object obj) {
		String msg = "";
		if (result == SUCCESS) {
			msg = "您的实名认证信息已经通过审核,点击确定进行重新登录!";
		}

		if (result == ERROR) {
			// obj carries backreason; a null reason is appended as the text null.
			msg = "您的实名认证未通过审核,请重新提交申请!失败原因:" + obj;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("消息通知").setMessage(msg);
		// 设置dialog显示跟用户是否点击返回按钮无关,避免用户做其他操作
		builder.setCancelable(false);
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (result == SUCCESS) {
							// 结束掉商户操作界面的所有页面,跳转到登录界面,让商户重新登录
							List<Activity> list = SystemExitApplication
									.getInstance().mList;
							for (Activity activity : list) {
								if (activity.getClass().getName()
										.indexOf("DealerActivity") != -1) {
									activity.finish();
								}
							}
							Intent intent = new Intent(ShowDialogService.this,
									LoginActivity.class);
							// NEW_TASK is needed to start an activity from a Service context;
							// CLEAR_TOP removes screens above an existing LoginActivity.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
									| Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						}
						if (result == ERROR) {
							SharedPreferences preference = mContext
									.getSharedPreferences("userinfo",
											Context.MODE_PRIVATE);
							// commit writes synchronously, so the reset flag is stored before the
							// broadcast goes out.
							preference.edit()
									.putString(
											"userinfo_iscertification",
											"0").commit();
							Intent intent = new Intent();
							intent.setAction("com.cyvidor.hongdapay.msg.dealerMsg");
							sendBroadcast(intent);
						}
						// 点击确定后再停止掉后台的弹窗操作服务
						Intent intent = new Intent(
								"com.cyvidor.service.msgService.SHOWDIALOGSERVICE").setPackage(getPackageName());
						// Both branches reach this stop, and because the dialog cannot be
						// cancelled, tapping OK is the only way here.
						stopService(intent);
					}
				});
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_HOME
						|| keyCode == KeyEvent.KEYCODE_BACK) {
					alertDialog = null;
				}
				return false;
			}
		});

		alertDialog = builder.create();
		// 通过设置类型TYPE_SYSTEM_ALERT显示为系统级的弹窗
		alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		alertDialog.show();
		WindowManager.LayoutParams layoutParams = alertDialog.getWindow()
				.getAttributes();
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		// Width is set after show: full width in portrait and half in landscape, so a 1920x1080
		// display gives 960.
		if (display.getHeight() > display.getWidth()) {
			layoutParams.width = (int) (display.getWidth() * 1.0);
		} else {
			layoutParams.width = (int) (display.getWidth() * 0.5);
		}
		alertDialog.getWindow().setAttributes(layoutParams);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (mTimerTask != null) {
			mTimerTask.cancel();
		}
		if (mTimer != null) {
			mTimer.cancel();
		}
		// This is a daemon timer; cancelling the old pair first keeps repeated start calls from
		// running two pollers.
		mTimer = new Timer(true);
		mTimerTask = new MyTimerTask();
		// 3秒后开始,每5秒执行一次
		mTimer.schedule(mTimerTask, 3 * 1000, 5 * 1000);
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A stopped service polls no more.
		if (mTimer != null) {
			mTimer.cancel();
		}
	}

	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			// 在定时器线程中访问网络,查询实名认证状态
			hdsyServices = new HdsyServices();
			String phone = UserData.getPhone(mContext);
			Map<String, Object> resultMap = hdsyServices.findDealerInfo(phone);
			int resultCode = Integer.parseInt((String) resultMap
					.get("resultCode"));
			Message msg = new Message();
			if (resultCode == ResultCode.ZERO) {
				String iscertification = ((DealerInfo) resultMap
						.get("dealerInfo")).getIsSuccess();
				String backreason = ((DealerInfo) resultMap
						.get("dealerInfo")).getBackreason();
				// A null or empty status posts nothing; a status of "3" becomes what 3 with the
				// reason attached.
				if (iscertification != null && !iscertification.equals("")) {
					msg.what = Integer.parseInt(iscertification);
					msg.obj = backreason;
					mHandler.sendMessage(msg);
				}
			}
		}
	}
}
