/*
 * Settings screen whose actions are public methods that each take the tapped View. Changing the
 * password and sending feedback both need a login, otherwise gotoLogin is called. Checking for
 * updates runs UmengUpdateAgent behind a progress dialog that its update listener closes, and
 * clearing the cache waits for a confirm dialog. MobclickAgent is told of each resume and pause.
 */
package com.cyvidor.hongdapay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvidor.utils.DataCleanManager;
import com.cyvidor.utils.HdsyUtils;
import com.cyvidor.utils.SystemExitApplication;
import com.cyvidor.utils.UserData;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateConfig;
import com.umeng.update.UpdateResponse;

public class settingActivity extends BaseActivity {
	private TextView set_version;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting);
		set_version = (TextView) findViewById(R.id.set_version);
		mContext = this;
		//添加销毁类
		SystemExitApplication.getInstance().addActivity(this);
		
		// Shows the version name that HdsyUtils reads for this context.
		set_version.setText("当前版本:"+ HdsyUtils.getVersionName(mContext).toString());
	}
	

	/*
	 * 修改密码
	 */
	public void changepwd(View v) {
		if (islogin) {
			Intent intent = new Intent();
			intent.setClass(this, ChangPwd2Activity.class).addFlags(
					Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else {
			gotoLogin(mContext);
		}
	}

	/*
	 * 检查更新
	 */
	public void checkVersion(View v) {
		// The dialog opens before forceUpdate and is closed at the top of onUpdateReturned, so it
		// goes away for every returned status.
		HdsyUtils.zyyshowProgressDialog(mContext, getString(R.string.tishi), getString(R.string.testing), true);
		UmengUpdateAgent.forceUpdate(mContext);
		// 主动更新api
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateAutoPopup(false);

		UmengUpdateAgent.setDownloadListener(downloadListener);

		UmengUpdateAgent.setDialogListener(null);

		UpdateConfig.setDebug(true);

		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				HdsyUtils.cancelProgressDialog(mContext);
				// Any status other than 0, 1 or 3 closes the dialog without a message.
				switch (updateStatus) {
				case 0: // has update

					UmengUpdateAgent.showUpdateDialog(mContext, updateInfo);
					break;
				case 1: // has no update
					Toast.makeText(mContext, "当前是最新版本", Toast.LENGTH_SHORT)
							.show();
					break;
				case 3: // time out
					Toast.makeText(mContext, "连接超时，请稍候在试",
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
		});
	}

	/*
	 * 下载监听器
	 */
	UmengDownloadListener downloadListener = new UmengDownloadListener() {
		@Override
		public void OnDownloadStart() {

		}

		@Override
		public void OnDownloadUpdate(int progress) {

		}

		@Override
		public void OnDownloadEnd(int result, String file) {
			// Only when the download reports result 1 is UserData.setMain set to false.
			if (1 == result) {
				UserData.setMain(settingActivity.this, false);
			}
		}
	};

	/*
	 * 清除缓存
	 */
	public void clearCache(View v) {
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setMessage("是否清除缓存");
		b.setTitle("提示");
		b.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {

				// The internal cache is cleaned only after the positive button; cancel just
				// dismisses the dialog.
				DataCleanManager
						.cleanInternalCache(settingActivity.this.mContext);
				showToast("清除成功");
			}
		});
		b.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		b.show();
	}

	/*
	 * 关于我们
	 */
	public void aboutaishua(View vi) {
		Intent intent = new Intent();
		intent.setClass(this, About.class);
		startActivity(intent);
	}

	/*
	 * 意见反馈
	 */
	public void feedback(View v) {
		if (islogin) {
			Intent intent = new Intent();
			intent.setClass(mContext, submitFeedbackActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else {
			gotoLogin(mContext);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume and onPause are paired so MobclickAgent sees each visible session of this
		// screen.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
