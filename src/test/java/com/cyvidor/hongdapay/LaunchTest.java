/*
 * Checks the launch path: the logo screen hands over to the intro screen within 5 s, the intro's
 * login button opens home and finishes the intro, and a second launch goes from the logo straight
 * to home.
 */
package com.cyvidor.hongdapay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cyvidor.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest
{
	@Test
	public void firstLaunchShowsTheIntroOnceThenHome()
	{
		Activity logo = AppHost.launch();
		assertEquals(LogoActivity.class, logo.getClass());

		Activity intro = AppHost.waitForNext(5000);
		assertEquals(MainActivity.class, intro.getClass());
		intro.findViewById(R.id.main_login).performClick();
		assertEquals(newMain.class, AppHost.next().getClass());
		assertTrue(intro.isFinishing());

		AppHost.launch();
		assertEquals(newMain.class, AppHost.waitForNext(5000).getClass());
	}
}
