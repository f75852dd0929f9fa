/*
 * Splash screen that starts push messaging, checks the network and, after a one-second hold, opens
 * one of two main screens and then closes itself. With a connection, the login flag is cleared and
 * an AlphaAnimation on the logo background acts only as a timer. Its end callback picks newMain or
 * MainActivity from UserData.getMain, starts the update check and finishes this activity. Without
 * a connection, only a toast is shown and the splash stays on screen. onResume and onPause report
 * the screen to MobclickAgent.
 */
package com.cyvidor.hongdapay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cyvidor.utils.HdsyUtils;
import com.cyvidor.utils.UserData;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;

/**
 * 开屏欢迎起始页
 */
public class LogoActivity extends Activity
{
	private Context context;

	private PushAgent pushAgent;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logo);
		context = this;

		// 友盟推送
		pushAgent = PushAgent.getInstance(context);
		PushAgent.getInstance(context).onAppStart();
		pushAgent.enable();
		PushAgent.getInstance(context).setMergeNotificaiton(false);

		// 检查当前网络
		if (HdsyUtils.checkNet(context))
		{
			// Cleared on every launch that has a network, so the following screens always start
			// logged out.
			UserData.setLogin(context, false);
			LinearLayout layout = (LinearLayout) findViewById(R.id.logo_bg);
			// Alpha going from 1 to 1 never changes how the view looks, so the 1000 ms animation
			// is only a delay before navigation.
			AlphaAnimation animation = new AlphaAnimation(1f, 1f);
			animation.setDuration(1000);
			layout.setAnimation(animation);
			animation.setAnimationListener(new Animation.AnimationListener()
			{
				public void onAnimationStart(Animation animation)
				{
				}

				public void onAnimationRepeat(Animation animation)
				{
				}

				public void onAnimationEnd(Animation animation)
				{
					// The SDK level is parsed from the string form; transitions are overridden
					// only when it is above 5.
					int version = Integer.valueOf(Build.VERSION.SDK);
					if (UserData.getMain(LogoActivity.this.context))
					{
						startActivity(new Intent(LogoActivity.this,
								newMain.class));
						if (version > 5)
						{
							LogoActivity.this.overridePendingTransition(
									R.anim.activity_enteralpha,
									R.anim.activity_exitalpha);
						}
					}
					else
					{
						startActivity(new Intent(LogoActivity.this,
								MainActivity.class));
						if (version > 5)
						{
							LogoActivity.this.overridePendingTransition(
									R.anim.activity_zoomin,
									R.anim.activity_zoomout);
						}
					}
					// The update check runs after the next screen is launched and before finish,
					// with this activity as the context.
					getUmengUpdateAgent();
					finish();
				}
			});
		}
		else
		{
			Toast.makeText(this.context,
					getString(R.string.connectionError), 1000).show();
		}
	}

	UmengDownloadListener downloadListener = new UmengDownloadListener()
	{
		@Override
		public void OnDownloadStart()
		{
		}

		@Override
		public void OnDownloadUpdate(int progress)
		{
		}

		@Override
		public void OnDownloadEnd(int result, String file)
		{
			// A download ending with result 1 clears the main flag, so the next launch goes to
			// MainActivity instead of newMain.
			if (1 == result)
			{
				UserData.setMain(LogoActivity.this, false);
			}
		}
	};

	UmengDialogButtonListener dialogListener = new UmengDialogButtonListener()
	{
		public void onClick(int status)
		{
			switch (status)
			{
			default:
			}
		};
	};

	public void getUmengUpdateAgent()
	{
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateAutoPopup(true);
		UmengUpdateAgent.setDownloadListener(downloadListener);
		UmengUpdateAgent.setDialogListener(null);
	}
	@Override
	protected void onResume() {
	super.onResume();
	MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
	super.onPause();
	MobclickAgent.onPause(this);
	}
}
