/*
 * Shows the app's version name on an about screen without a title bar.
 */
package com.cyvidor.hongdapay;

import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.cyvidor.utils.HdsyUtils;

/**
 * 关于页面
 * 
 */
public class About extends BaseActivity {

	private TextView version_number;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because Android rejects window features requested
		// after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about);
		version_number = (TextView) findViewById(R.id.version_number);
		version_number.setText("版本号:"
				+ HdsyUtils.getVersionName(About.this).toString());
	}

}
