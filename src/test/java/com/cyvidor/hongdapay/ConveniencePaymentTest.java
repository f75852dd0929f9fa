/*
 * Drives the convenience-payment screens end to end under Robolectric. Each test fills a form and
 * pays, either with a card swiped on the audio reader or through the online pay plugin. It then
 * checks the receipt screen, the back end's card balances and the record lists. Card payments
 * share one path: loggedInWithAudioReader creates and certifies a merchant and binds its reader, a
 * helper opens the screen from a home or tool tile, and payOnAudioReader swipes, signs and waits.
 * The rule tests check that bad input only raises a toast or dialog and starts no screen.
 */
package com.cyvidor.hongdapay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bbpos.emvswipe.EmvSwipeController;
import com.cyvidor.backend.MerchantBackend;
import com.cyvidor.host.AppHost;
import com.cyvidor.service.DoServices;
import com.unionpay.uppay.PayActivity;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Phone top-up (by card and online), credit-card repayment, QQ coins and heating bills, paid with
 * the BBPOS audio reader (stand-in) and signed on the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class ConveniencePaymentTest
{
	@After
	public void unplugReader()
	{
		// Unbinds the reader and clears the plugin's canned answer so one test's setup cannot
		// carry into the next. With no answer set, the plugin reports an unpaid result, which the
		// failure test relies on.
		EmvSwipeController.setDevice(null);
		PayActivity.answerForTest(null);
	}

	// ------------------------------------------------------------------ J10 phone top-up by card

	@Test
	public void topsUpAPhoneByCardAndListsItInTheRechargeRecords()
	{
		// The reader number bound here reappears on the receipt below, tying the payment to this
		// merchant's reader.
		Activity home = loggedInWithAudioReader("13901100001", "5911000001");
		Activity recharge = openPhoneRecharge(home);
		((EditText) recharge.findViewById(R.id.phoneNumber)).setText("13512345678");
		// Tags 2, 3 and 4 are the operator, amount and payment-method picker rows. The card method
		// sends the payment to the audio reader rather than the plugin.
		choose(recharge, "2", "中国联通");
		choose(recharge, "3", "50元");
		choose(recharge, "4", "刷卡支付");
		AppHost.clickText(recharge, "立即充值");

		Activity receipt = payOnAudioReader("6222600000000010001");
		assertEquals(PhoneTuyaViewActivity.class, receipt.getClass());
		List<String> shown = AppHost.visibleTexts(receipt);
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList(
				"13512345678", "50.00元", "中国联通", "5911000001")));
		// Reader cards begin at 5000.00 in the back end, as the refused-payment test confirms, so
		// a 50 top-up leaves 4950.00.
		assertEquals("4950.00", AppHost.backend().cardBalance("6222600000000010001"));

		// The form is reopened from home and its records link tapped. The records screen is
		// started with type HC003 and fills its rows asynchronously, hence waitForText.
		AppHost.clickText(openPhoneRecharge(home), "记录");
		Activity records = AppHost.next();
		assertEquals(ConsumActivity.class, records.getClass());
		assertEquals("HC003", records.getIntent().getStringExtra("type"));
		AppHost.waitForText(records, "50.00元");
		assertTrue(AppHost.visibleTexts(records).contains("手机充值"));
	}

	// ------------------------------------------------------------------ J11 phone top-up online

	@Test
	public void anUnpaidOnlineTopUpShowsTheFailure()
	{
		// Logged out, online payment first fetches a transaction number in the background, so the
		// plugin screen can take up to 15 s to appear. Its tn extra must be non-empty.
		Activity recharge = onlineTopUp("100元");
		Activity plugin = AppHost.waitForNext(15000);
		assertEquals(PayActivity.class, plugin.getClass());
		assertTrue(plugin.getIntent().getStringExtra("tn").length() > 0);
		// Handing the plugin's result back to the form with no canned answer set yields the
		// failure screen, and the form finishes behind it.
		AppHost.deliverResult(plugin, recharge);

		Activity status = AppHost.next();
		assertEquals(ReturnStatus.class, status.getClass());
		assertEquals("充值失败", AppHost.text(status, R.id.return_txt));
		assertTrue(recharge.isFinishing());
	}

	@Test
	public void aPaidOnlineTopUpShowsTheSuccess()
	{
		Activity recharge = onlineTopUp("50元");
		// The canned answer is set before the plugin screen starts, so the plugin reports a paid
		// result.
		PayActivity.answerForTest("success");
		Activity plugin = AppHost.waitForNext(15000);
		AppHost.deliverResult(plugin, recharge);

		Activity status = AppHost.next();
		assertEquals(ReturnStatus.class, status.getClass());
		assertEquals("充值成功", AppHost.text(status, R.id.return_txt));
	}

	@Test
	public void aCancelledOnlineTopUpStaysOnTheForm()
	{
		Activity recharge = onlineTopUp("50元");
		// A cancel leaves the form open and starts nothing. Only an alert carrying the cancel
		// message appears.
		PayActivity.answerForTest("cancel");
		AppHost.deliverResult(AppHost.waitForNext(15000), recharge);

		assertNull(AppHost.next());
		assertFalse(recharge.isFinishing());
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(notice.isShowing());
		assertEquals("取消充值了", shadowOf(notice).getMessage().toString());
	}

	// ------------------------------------------------------------------ J15 credit-card repayment

	@Test
	public void repaysACreditCardByCard()
	{
		Activity home = loggedInWithAudioReader("13901100003", "5911000003");
		// The card to repay is bound over HTTP before the card list opens, so the list has a row
		// to pick.
		addRepayCard("13901100003", "4367421234567890", "中国建设银行", "王芳");
		// The repaid card's balance is read first, so the credit can be checked as a difference.
		String before = AppHost.backend().cardBalance("4367421234567890");

		Activity repay = openRepayCard(home);
		assertTrue(AppHost.visibleTexts(repay).containsAll(Arrays.asList("中国建设银行", "尾号7890", "王芳")));
		((EditText) repay.findViewById(R.id.repay_money)).setText("120.456");
		// The amount field keeps at most two decimals: typing 120.456 leaves 120.45.
		assertEquals("120.45", AppHost.text(repay, R.id.repay_money));
		AppHost.clickText(repay, "刷卡还款");

		Activity receipt = payOnAudioReader("6222600000000030001");
		assertEquals(TuyaViewActivity.class, receipt.getClass());
		assertEquals("120.45 元", AppHost.text(receipt, R.id.consumptionamonut));
		assertEquals("5911000003", AppHost.text(receipt, R.id.tuya_posno));
		// The paying card drops from 5000.00 to 4879.55, and the repaid card rises by the same
		// 120.45 over its earlier balance.
		assertEquals("4879.55", AppHost.backend().cardBalance("6222600000000030001"));
		assertEquals(new BigDecimal(before).add(new BigDecimal("120.45")),
				new BigDecimal(AppHost.backend().cardBalance("4367421234567890")));
	}

	// ------------------------------------------------------------------ J16 QQ coins

	@Test
	public void topsUpQqCoinsByCard()
	{
		Activity home = loggedInWithAudioReader("13901100004", "5911000004");
		Activity coins = openTool(home, R.id.layout_tool11);
		assertEquals(QqCoins.class, coins.getClass());
		AppHost.waitForText(coins, "QQ币");
		// Tapping the coin-count row opens a picker. Picking 10 sets the displayed amount to 10.
		coins.findViewById(R.id.qqc_number_layout).performClick();
		AppHost.pick("10");
		assertEquals("10", AppHost.text(coins, R.id.qqc_money_txt));
		((EditText) coins.findViewById(R.id.qqc_account_edt)).setText("10086123");
		// This tap only moves to a confirmation screen that repeats the account. The payment
		// starts from the confirmation's own button.
		coins.findViewById(R.id.qqc_top_Up).performClick();

		Activity confirm = AppHost.next();
		assertEquals(QqCoinsTXT.class, confirm.getClass());
		assertEquals("10086123", AppHost.text(confirm, R.id.qqc_account_edt));
		confirm.findViewById(R.id.qqc_top_Up).performClick();

		Activity receipt = payOnAudioReader("6222600000000040001");
		assertEquals(QQTuyaViewActivity.class, receipt.getClass());
		assertTrue(AppHost.visibleTexts(receipt).containsAll(Arrays.asList("QQ币", "10", "10.00元", "10086123")));
		// Ten coins cost 10.00, so the card ends at 4990.00.
		assertEquals("4990.00", AppHost.backend().cardBalance("6222600000000040001"));
	}

	// ------------------------------------------------------------------ J17 heating bill

	@Test
	public void paysAHeatingBillByCard()
	{
		Activity home = loggedInWithAudioReader("13901100005", "5911000005");
		Activity query = openTool(home, R.id.layout_tool5);
		assertEquals(QueryHeating.class, query.getClass());
		((EditText) query.findViewById(R.id.heating_txt)).setText("100001");
		// Querying household 100001 fetches its bill from the back end, hence the wait of up to 15
		// s for the bill screen.
		query.findViewById(R.id.heating_btn).performClick();

		Activity heating = AppHost.waitForNext(15000);
		assertEquals(Heating.class, heating.getClass());
		assertEquals("张三", AppHost.text(heating, R.id.heating_username));
		assertEquals("300.00元", AppHost.text(heating, R.id.heating_userowemoney));
		// The pay button offers a choice of which owed sum to pay. Picking the owed-amount entry
		// opens a dialog for the amount.
		heating.findViewById(R.id.heating_btn_zhifu).performClick();
		AppHost.pick(heating.getString(R.string.userowemoney) + "300.00元");
		AlertDialog amount = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) amount.findViewById(R.id.edit_txt)).setText("120");
		// Paying 120 of the 300.00 owed debits the card from 5000.00 to 4880.00 and shows 180.00
		// left on the receipt. The back end's own query then also reports 180.00.
		amount.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		Activity receipt = payOnAudioReader("6222600000000050001");
		assertEquals(HeatingTuyaViewActivity.class, receipt.getClass());
		assertEquals("120.00元", AppHost.text(receipt, R.id.he_tuya12));
		assertEquals("180.00元", AppHost.text(receipt, R.id.he_tuya9));
		assertEquals("4880.00", AppHost.backend().cardBalance("6222600000000050001"));
		assertEquals("180.00", AppHost.post("QueryHeatingInfo", "phone", "13901100005", "householdno", "100001")
				.optString("userowemoney"));
	}

	// ------------------------------------------------------------------ the rules the jobs rest on

	@Test
	public void aTopUpNeedsAnElevenDigitPhoneNumber()
	{
		// A tap with an empty form gets the please-enter-phone toast. A ten-digit number with an
		// amount chosen gets the wrong-number toast, and no screen starts.
		Activity recharge = openPhoneRecharge(AppHost.home());
		AppHost.clickText(recharge, "立即充值");
		assertEquals(recharge.getString(R.string.pleaseWritePhone), ShadowToast.getTextOfLatestToast());
		((EditText) recharge.findViewById(R.id.phoneNumber)).setText("1351234567");
		choose(recharge, "3", "50元");
		AppHost.clickText(recharge, "立即充值");
		assertEquals(recharge.getString(R.string.phoneError), ShadowToast.getTextOfLatestToast());
		assertNull(AppHost.next());
	}

	@Test
	public void withoutAnAmountATopUpStartsNothing()
	{
		Activity recharge = openPhoneRecharge(AppHost.home());
		((EditText) recharge.findViewById(R.id.phoneNumber)).setText("13512345678");
		AppHost.clickText(recharge, "立即充值");
		choose(recharge, "4", "在线支付");
		AppHost.clickText(recharge, "立即充值");
		// Idling the main looper runs any posted work. An empty task queue afterwards then shows
		// that neither tap sent a request, with or without a payment method.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(AppHost.next());
		assertTrue(DoServices.tasks.isEmpty());
	}

	@Test
	public void loggedOutTheTopUpAsksWhichReaderToUse()
	{
		Activity recharge = openPhoneRecharge(AppHost.home());
		((EditText) recharge.findViewById(R.id.phoneNumber)).setText("13512345678");
		choose(recharge, "3", "200元");
		AppHost.clickText(recharge, "立即充值");
		Activity select = AppHost.next();
		assertEquals(Activity_selectpos.class, select.getClass());
		ListView readers = (ListView) select.findViewById(R.id.showposlist);
		// Picks the third reader in the list and confirms its dialog. The choice returns to the
		// form as an activity result.
		readers.performItemClick(readers.getAdapter().getView(2, null, readers), 2, 2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AppHost.deliverResult(select, recharge);

		// The card screen receives the reader choice as bbpos 2, and the amount without its unit:
		// 200 for the 200元 entry.
		Activity icSwip = AppHost.next();
		assertEquals(IcSwip.class, icSwip.getClass());
		assertEquals("2", icSwip.getIntent().getStringExtra("bbpos"));
		assertEquals("200", icSwip.getIntent().getStringExtra("money"));
	}

	@Test
	public void aPaymentTheBackEndRefusesIsShownInPlace()
	{
		Activity home = loggedInWithAudioReader("13901100008", "5911000008");
		Activity query = openTool(home, R.id.layout_tool5);
		((EditText) query.findViewById(R.id.heating_txt)).setText("100002");
		query.findViewById(R.id.heating_btn).performClick();
		Activity heating = AppHost.waitForNext(15000);
		heating.findViewById(R.id.heating_btn_zhifu).performClick();
		// Household 100002 has 0.00 overdue, so paying 50 exceeds what is due.
		AppHost.pick(heating.getString(R.string.useroverduemoney) + "0.00元");
		AlertDialog amount = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) amount.findViewById(R.id.edit_txt)).setText("50");
		amount.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		AppHost.swipeOnAudioReader("6222600000000080001");
		// The refusal arrives after signing, so the trading screen is polled until its second
		// title turns visible. The reason text then appears there, no new screen starts and the
		// card stays at 5000.00.
		final Activity trading = AppHost.signAndSend();
		AppHost.waitFor(15000, new Callable<Boolean>()
		{
			public Boolean call()
			{
				return trading.findViewById(R.id.tuya_trading_title2).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(trading.getString(R.string.rc_one) + " 缴费金额超过应缴金额0.00元", AppHost.text(trading, R.id.tuya_trading_txt));
		assertNull(AppHost.next());
		assertEquals("5000.00", AppHost.backend().cardBalance("6222600000000080001"));
	}

	@Test
	public void aRepaymentNeedsAtLeastTenYuan()
	{
		Activity home = loggedInWithAudioReader("13901100006", "5911000006");
		addRepayCard("13901100006", "6225751234567890", "招商银行", "赵雷");
		Activity repay = openRepayCard(home);
		AppHost.clickText(repay, "刷卡还款");
		assertEquals("请输入还款金额!", ShadowToast.getTextOfLatestToast());
		((EditText) repay.findViewById(R.id.repay_money)).setText(".");
		// A lone point counts as no amount, and 9.99 falls below the 10 minimum. The toast is
		// reset so a repeated identical message is still read as the latest.
		ShadowToast.reset();
		AppHost.clickText(repay, "刷卡还款");
		assertEquals("请输入还款金额!", ShadowToast.getTextOfLatestToast());
		((EditText) repay.findViewById(R.id.repay_money)).setText("9.99");
		AppHost.clickText(repay, "刷卡还款");
		assertEquals("还款金额每笔不能低于10元", ShadowToast.getTextOfLatestToast());
		assertNull(AppHost.next());
	}

	@Test
	public void qqCoinsNeedAnAccountOfFiveCharacters()
	{
		Activity coins = openTool(AppHost.home(), R.id.layout_tool11);
		AppHost.waitForText(coins, "QQ币");
		coins.findViewById(R.id.qqc_top_Up).performClick();
		assertEquals("请输入充值账号", ShadowToast.getTextOfLatestToast());
		((EditText) coins.findViewById(R.id.qqc_account_edt)).setText("1008");
		// After the empty account is rejected as missing, a four-character account is rejected as
		// a wrong number.
		coins.findViewById(R.id.qqc_top_Up).performClick();
		assertEquals("请输入正确的充值号码", ShadowToast.getTextOfLatestToast());
		assertNull(AppHost.next());
	}

	@Test
	public void qqCoinsWithoutANetworkSaySoWhenTapped()
	{
		Activity home = AppHost.home();
		ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing the active network makes the device look offline. The toast is reset after the
		// screen opens, so the asserted message comes from the tap on the coin-count row.
		shadowOf(net).setActiveNetworkInfo(null);
		Activity coins = openTool(home, R.id.layout_tool11);
		ShadowToast.reset();
		coins.findViewById(R.id.qqc_number_layout).performClick();
		assertEquals(coins.getString(R.string.connectionError), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aHeatingQueryNeedsAHouseholdNumber()
	{
		Activity home = loggedInWithAudioReader("13901100007", "5911000007");
		Activity query = openTool(home, R.id.layout_tool5);
		// With the household field empty, the query is rejected by a toast and no screen opens.
		query.findViewById(R.id.heating_btn).performClick();
		assertEquals("请输入供暖编号", ShadowToast.getTextOfLatestToast());
		assertNull(AppHost.next());
	}

	// ------------------------------------------------------------------ helpers

	/** A certified merchant with the audio reader posno bound and plugged in, logged in at home. */
	private static Activity loggedInWithAudioReader(String phone, String posno)
	{
		MerchantBackend backend = AppHost.backend();
		// Every merchant uses password pay123. certify binds the reader number with its reader
		// type, and setDevice reports that reader as plugged in until the @After method clears it.
		backend.addMerchant(phone, "pay123");
		backend.certify(phone, posno, "yinpinbbpos");
		EmvSwipeController.setDevice(posno);
		Activity home = AppHost.login(AppHost.home(), phone, "pay123");
		assertEquals(newMain.class, home.getClass());
		return home;
	}

	private static Activity openPhoneRecharge(Activity home)
	{
		// Tile newmain6 opens the phone top-up form.
		home.findViewById(R.id.newmain6).performClick();
		Activity recharge = AppHost.next();
		assertEquals(PhoneRecharge.class, recharge.getClass());
		return recharge;
	}

	/** Logged out: fills the top-up form for online payment and sends it (task 31 follows). */
	private static Activity onlineTopUp(String amount)
	{
		// Starts from a fresh home without logging in, so the online path runs logged out.
		Activity recharge = openPhoneRecharge(AppHost.home());
		((EditText) recharge.findViewById(R.id.phoneNumber)).setText("13512345678");
		choose(recharge, "2", "中国移动");
		choose(recharge, "3", amount);
		choose(recharge, "4", "在线支付");
		AppHost.clickText(recharge, "立即充值");
		return recharge;
	}

	private static Activity openTool(Activity home, int tile)
	{
		// Tile newmain9 opens the tool screen. The given tile there then opens the screen that is
		// returned.
		home.findViewById(R.id.newmain9).performClick();
		Activity tools = AppHost.next();
		tools.findViewById(tile).performClick();
		return AppHost.next();
	}

	/** The card list (home tile 7), then the first card's repayment screen. */
	private static Activity openRepayCard(Activity home)
	{
		home.findViewById(R.id.newmain7).performClick();
		final Activity cards = AppHost.next();
		assertEquals(RepayCreditCardActivity.class, cards.getClass());
		// The card list fills asynchronously, so this waits up to 15 s for at least one row before
		// clicking the first one with its own item id.
		AppHost.waitFor(15000, new Callable<Boolean>()
		{
			public Boolean call()
			{
				ListView list = (ListView) cards.findViewById(R.id.repay_listView);
				return list.getAdapter() != null && list.getAdapter().getCount() > 0;
			}
		});
		ListView list = (ListView) cards.findViewById(R.id.repay_listView);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getItemIdAtPosition(0));
		Activity repay = AppHost.next();
		assertEquals(RepayCreditCardTXTActivity.class, repay.getClass());
		return repay;
	}

	/** Adds a card to repay for the merchant over the back-end's HTTP API (no reminder). */
	private static void addRepayCard(String phone, String cardno, String bank, String holder)
	{
		// Arguments after the servlet name alternate as field name and value. The merchant's phone
		// is also sent as the cardholder's phone.
		AppHost.post("BindingCreditServlet", "phone", phone, "creditcardno", cardno, "bank", bank,
				"cardholdername", holder, "cardholderphone", phone, "isreminder", "1", "reminderdate", "");
	}

	/** Pays with the card on the audio reader, signs, and returns the screen the payment ends on. */
	private static Activity payOnAudioReader(String pan)
	{
		// The swipe and the signature each advance the payment, and the closing screen is awaited
		// for up to 15 s.
		AppHost.swipeOnAudioReader(pan);
		AppHost.signAndSend();
		return AppHost.waitForNext(15000);
	}

	/** Taps PhoneRecharge's picker row with the given tag and picks the entry. */
	private static void choose(Activity recharge, String tag, String entry)
	{
		// The tag is looked up from the window's decor view, so the row is found wherever it sits
		// in the layout.
		recharge.getWindow().getDecorView().findViewWithTag(tag).performClick();
		AppHost.pick(entry);
	}
}
