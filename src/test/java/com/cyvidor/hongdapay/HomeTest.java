/*
 * Walks the home screen's tiles, the tool screen's tiles and the tab bar, checking which screen
 * each tap starts. Each tile falls into one of three kinds, checked by a helper. open starts a
 * screen, closed only shows a toast, and needsLogin shows a login prompt while logged out. The
 * test runs logged out first, then logs in a certified merchant and checks that the gated tiles
 * open.
 */
package com.cyvidor.hongdapay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import com.cyvidor.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest
{
	@Test
	public void tilesOpenTheirScreensAndTheTabBarSwitchesTabs()
	{
		// Logged out.
		Activity home = AppHost.home();
		assertEquals(SwipActivity.class, open(home, R.id.newmain1).getClass());
		assertEquals(ConsumActivity.class, open(home, R.id.newmain3).getClass());
		assertEquals(AccountBlanace.class, open(home, R.id.newmain5).getClass());
		assertEquals(PhoneRecharge.class, open(home, R.id.newmain6).getClass());
		closed(home, R.id.newmain2, "该功能正在建设中");
		closed(home, R.id.newmain4, "此功能暂时关闭");
		closed(home, R.id.newmain8, "该功能正在建设中");
		// Tile newmain7 and tool tiles 2 and 5 are gated by login. The same taps open screens
		// further down once a merchant is logged in.
		needsLogin(home, R.id.newmain7);

		Activity tool = open(home, R.id.newmain9);
		assertEquals(ToolActivity.class, tool.getClass());
		assertEquals(AccountBlanace.class, open(tool, R.id.layout_tool1).getClass());
		assertEquals(PhoneRecharge.class, open(tool, R.id.layout_tool3).getClass());
		assertEquals(QqCoins.class, open(tool, R.id.layout_tool11).getClass());
		closed(tool, R.id.layout_tool4, "该功能正在建设中");
		closed(tool, R.id.layout_tool6, "该功能正在建设中");
		closed(tool, R.id.layout_tool12, "该功能正在建设中");
		needsLogin(tool, R.id.layout_tool2);
		needsLogin(tool, R.id.layout_tool5);

		// The tab bar: the current tab does nothing, another one replaces the screen.
		tool.findViewById(R.id.activity_tool).performClick();
		assertNull(AppHost.next());
		Activity swip = tab(tool, R.id.activity_swip);
		assertEquals(SwipActivity.class, swip.getClass());
		Activity consum = tab(swip, R.id.activity_consum);
		assertEquals(ConsumActivity.class, consum.getClass());
		Activity dealer = tab(consum, R.id.activity_dealer);
		assertEquals(DealerActivity.class, dealer.getClass());
		assertEquals(ToolActivity.class, tab(dealer, R.id.activity_tool).getClass());

		// The avatar asks for a login first.
		Activity login = open(home, R.id.newmain_img);
		assertEquals(LoginActivity.class, login.getClass());
		assertTrue(home.isFinishing());

		// Logged in, the gated tiles open.
		AppHost.backend().addMerchant("13722190001", "abc123");
		// The merchant is created and certified with a bound reader before it logs in.
		AppHost.backend().certify("13722190001", "8892219001", "blueboothzhifutong");
		home = AppHost.login(AppHost.home(), "13722190001", "abc123");
		assertEquals(RepayCreditCardActivity.class, open(home, R.id.newmain7).getClass());
		// Once logged in, newmain_money is closed with a toast, and newmain_login opens the dealer
		// screen.
		closed(home, R.id.newmain_money, "此功能暂时关闭");
		assertEquals(DealerActivity.class, open(home, R.id.newmain_login).getClass());
		tool = open(home, R.id.newmain9);
		assertEquals(RepayCreditCardActivity.class, open(tool, R.id.layout_tool2).getClass());
		assertEquals(QueryHeating.class, open(tool, R.id.layout_tool5).getClass());
	}

	/** Taps a tile and opens the screen it starts. */
	private static Activity open(Activity from, int id)
	{
		from.findViewById(id).performClick();
		return AppHost.next();
	}

	/** Taps a tile that only tells it is not available. */
	private static void closed(Activity from, int id, String toast)
	{
		from.findViewById(id).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		// A null from getNextStartedActivity shows the tap started no screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** Taps a tile that needs a login: the login prompt shows and nothing opens. */
	private static void needsLogin(Activity from, int id)
	{
		from.findViewById(id).performClick();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请先进行登录", shadowOf(prompt).getMessage().toString());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// The prompt is dismissed so it does not stay open over the next tap.
		prompt.dismiss();
	}

	/** Taps a tab: the new tab's screen opens and the current one closes. */
	private static Activity tab(Activity from, int id)
	{
		Activity to = open(from, id);
		// The screen being left must be finishing, so tabs replace each other rather than stack.
		assertTrue(from.isFinishing());
		return to;
	}
}
