package com.cyvidor.hongdapay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.cyvidor.utils.UserData;

/**
 * First-run introduction. LogoActivity opens it while the "main" flag is false; this screen sets
 * the flag, so later launches go straight to newMain. "立即体验" opens newMain.
 */
public class MainActivity extends Activity
{
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		// The introduction counts as seen once it has been shown.
		UserData.setMain(this, true);

		Button login = (Button) findViewById(R.id.main_login);
		login.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(MainActivity.this, newMain.class));
				finish();
			}
		});
	}
}
