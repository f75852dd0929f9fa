/*
 * Shows one of six fixed mobile web pages in a WebView, chosen by the "type" extra ("0" to "5"),
 * and puts its title in a text view. init sets the page and title, turns on JavaScript, zoom
 * controls and DOM storage, and keeps every followed link inside the WebView. It hands page
 * progress to webViewHandler, which shows a spinner dialog once set up and cancels it when
 * progress reaches 100. Back steps through page history before leaving the screen.
 */
package com.cyvidor.hongdapay;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

public class ConvenientService extends BaseActivity {
	private WebView convenient_service;
	private TextView convenient_text;
	private ProgressDialog mProgressDialog = null;
	private Handler webViewHandler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature is requested before the content view is set, as the platform
		// requires; here super.onCreate runs after both.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.convenient_service);
		super.onCreate(savedInstanceState);

		convenient_service = (WebView) findViewById(R.id.convenient_service);
		convenient_text = (TextView) findViewById(R.id.convenient_text);

		init();

	}

	public void init() {
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		String serviceurl = "";
		String text = "";
		// With no extras, or a type outside "0" to "5", the title and URL stay empty strings.
		if (bundle != null) {
			String type = bundle.getString("type");
			if (type.equals("0")) {
				serviceurl = "http://touch.qunar.com/h5/flight/";
				text = "机票";
			}
			if (type.equals("1")) {
				serviceurl = "http://m.dacai.com/";
				text = "大彩网";
			}
			if (type.equals("2")) {
				serviceurl = "http://movie.damai.cn/film/";
				text = "大麦·电影";
			}
			if (type.equals("3")) {
				serviceurl = "http://www.dianping.com/";
				text = "大众点评";
			}

			if (type.equals("4")) {
				serviceurl = "http://m.ctrip.com/webapp/hotel/";
				text = "携程";
			}

			if (type.equals("5")) {
				serviceurl = "http://i.meituan.com/shanghai?cid=99&cateType=poi&stid=_b1";
				text = "美团";
			}
		}

		convenient_text.setText(text);
		convenient_service.getSettings().setJavaScriptEnabled(true);
		convenient_service.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings settings = convenient_service.getSettings();
		settings.setAllowFileAccess(false);
		settings.setBuiltInZoomControls(true);
		settings.setDomStorageEnabled(true);
		convenient_service.loadUrl(serviceurl);
		convenient_service.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 返回值是true的时候控制去WebView打开，为false调用系统浏览器或第三方浏览器

				view.loadUrl(url);
				return true;
			}
		});
		convenient_service.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Only the 100 percent report sends message 1, which cancels the dialog; earlier
				// reports do nothing here.
				if (100 == newProgress) {
					webViewHandler.sendEmptyMessage(1);
				}
				super.onProgressChanged(view, newProgress);
			}
		});

		// Runs after loadUrl has been called; it creates the dialog and webViewHandler, then
		// queues message 0 to show the dialog.
		initProgress();

	}

	public void initProgress() {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage("正在加载中...");

		webViewHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Message 0 shows the dialog and 1 cancels it; other codes are ignored.
				if (!Thread.currentThread().isInterrupted()) {
					switch (msg.what) {
					case 0:
						mProgressDialog.show();
						break;
					case 1:
						mProgressDialog.cancel();
						break;
					default:
						break;
					}
				}
			}
		};
		// 在handle 中接受显示消息，然后显示
		webViewHandler.sendEmptyMessage(0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the page history first; every other key, and back with no history
		// left, gets the usual handling, so back then leaves the screen.
		if (convenient_service.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
			convenient_service.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Dismissed here so the dialog does not outlive the activity's window.
		mProgressDialog.dismiss();
		super.onDestroy();
	}

}
