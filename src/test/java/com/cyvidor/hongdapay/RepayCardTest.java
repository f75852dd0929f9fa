package com.cyvidor.hongdapay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bbpos.emvswipe.EmvSwipeController;
import com.cyvidor.backend.MerchantBackend;
import com.cyvidor.dialog.RePayDialog;
import com.cyvidor.guideUtil.MyDialog;
import com.cyvidor.host.AppHost;
import com.cyvidor.utils.HdsyUtils;
import com.cyvidor.widget.DelSlidListView;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RepayCardTest
{
	/**
	 * Used both to register each merchant and to log in, so the two must match.
	 */
	private static final String PASSWORD = "abc123";

	@Test
	public void listsCardsWithLogosAndDeletesOneBySwipingLeft()
	{
		String phone = "13900120001";
		MerchantBackend backend = merchant(phone);
		// An empty last argument stores the card without a reminder day; the second card gets day
		// 15, which is why the list shows a countdown for it.
		backend.addRepayCard(phone, "4367421234567890", "中国建设银行", "张三", "");
		backend.addRepayCard(phone, "6225751234567890", "招商银行", "李四", "15");

		final Activity list = openList(phone);
		// Waiting until both the adapter count and the laid-out child count reach 2 makes
		// getChildAt(0) below return a real row.
		final ListView rows = waitForRows(list, 2);
		List<String> texts = AppHost.visibleTexts(list);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("中国建设银行", "尾号7890", "张三", "招商银行", "李四", "还款提醒")));
		long days = daysUntil(15);
		assertTrue(texts.toString(), texts.contains(days == 0 ? "今天" : "还有" + days + "天"));
		// The cast fails the test unless the bank logo was set as a bitmap drawable.
		assertNotNull(((BitmapDrawable) ((ImageView) rows.getChildAt(0).findViewById(R.id.repay_bank_img)).getDrawable()).getBitmap());

		// A 200 px drag to the left on the first row reveals its delete button.
		swipe(rows, 0, -200);
		View delete = rows.getChildAt(0).findViewById(R.id.repay_reimbursement_btn);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("你确认删除尾号7890的中国建设银行信用卡吗?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		waitForRows(list, 1);
		assertFalse(AppHost.visibleTexts(list).contains("中国建设银行"));
		// Each back-end entry reads card number, bank, holder, reminder state and reminder day;
		// only the second card is left.
		assertEquals(Arrays.asList("6225751234567890 招商银行 李四 0 15"), backend.repayCards(phone));
	}

	@Test
	public void aReusedRowShowsNoReminderOfTheCardBefore()
	{
		String phone = "13900120009";
		MerchantBackend backend = merchant(phone);
		backend.addRepayCard(phone, "6225681234567890", "广发银行", "张三", "15");
		backend.addRepayCard(phone, "4367421234567890", "中国建设银行", "李四", "");

		Activity list = openList(phone);
		ListView rows = waitForRows(list, 2);
		View first = rows.getChildAt(0);
		assertEquals(View.VISIBLE, first.findViewById(R.id.remind_info).getVisibility());
		assertEquals("还款提醒", ((TextView) first.findViewById(R.id.repay_state_text)).getText().toString());

		// Scrolling hands the first card's row to the second card, which has no reminder.
		View reused = rows.getAdapter().getView(1, first, rows);
		assertEquals(View.GONE, reused.findViewById(R.id.remind_info).getVisibility());
		// Both texts must be cleared and not left over from the card with a reminder.
		assertEquals("", ((TextView) reused.findViewById(R.id.repay_reimbursement_text)).getText().toString());
		assertEquals("", ((TextView) reused.findViewById(R.id.repay_state_text)).getText().toString());
	}

	@Test
	public void emptyListShowsTheGuideOnlyTheFirstTime()
	{
		String phone = "13900120002";
		merchant(phone);

		Activity list = openList(phone);
		MyDialog guide = waitForDialog(MyDialog.class);
		assertTrue(textsOf(guide.getWindow().getDecorView()).contains("您还没有添加还款信用卡"));
		guide.dismiss();
		// Tapping the back label must finish the list screen.
		AppHost.clickText(list, "返回");
		assertTrue(list.isFinishing());

		// On the second visit no guide may appear, so the progress dialog stays the latest dialog
		// after it closes.
		openList(phone);
		final Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);
		AppHost.waitFor(20000, new Callable<Boolean>()
		{
			public Boolean call()
			{
				return !progress.isShowing();
			}
		});
		assertEquals(progress, ShadowDialog.getLatestDialog());
	}

	@Test
	public void addsACardFoundByItsBinWithAReminderDay()
	{
		String phone = "13900120003";
		MerchantBackend backend = merchant(phone);
		Activity list = openList(phone);
		waitForDialog(MyDialog.class).dismiss();

		list.findViewById(R.id.repay_add_card).performClick();
		final AddRepayCardActivity add = (AddRepayCardActivity) AppHost.next();
		// Typing before the BIN list arrives would leave the bank field empty at the next check.
		waitForBins(add);
		AppHost.type(add, R.id.addrepay_edit_card, "4367421234567890");
		// The field groups the digits in fours while they are typed.
		assertEquals("4367 4212 3456 7890", AppHost.text(add, R.id.addrepay_edit_card));
		assertEquals("中国建设银行", AppHost.text(add, R.id.addrepay_edit_bank));
		assertEquals(View.VISIBLE, add.findViewById(R.id.add_repay_bank_img).getVisibility());
		AppHost.type(add, R.id.addrepay_edit_name, "张三");
		AppHost.type(add, R.id.addrepay_edit_phone, "13812345678");
		// Turning the switch on is what lets the date row choose a day; the stored entry shows
		// state 0 with day 6.
		add.findViewById(R.id.add_status_switch).performClick();
		add.findViewById(R.id.add_date_layout).performClick();
		AppHost.pick("每月6日");
		assertEquals("每月6日", AppHost.text(add, R.id.add_repay_date));
		add.findViewById(R.id.add_repay_button).performClick();

		// clearTop finishes the first list and the add screen above it, as Android does for the
		// new list's CLEAR_TOP intent.
		Activity shown = AppHost.clearTop(AppHost.waitForNext(20000));
		assertEquals(RepayCreditCardActivity.class, shown.getClass());
		assertTrue(add.isFinishing());
		assertEquals(Arrays.asList("4367421234567890 中国建设银行 张三 0 6"), backend.repayCards(phone));
		waitForRows(shown, 1);
		assertTrue(AppHost.visibleTexts(shown).containsAll(Arrays.asList("中国建设银行", "尾号7890", "张三", "还款提醒")));
	}

	@Test
	public void addCardChecksItsInputsAndShowsTheBackEndsRefusal()
	{
		String phone = "13900120004";
		MerchantBackend backend = merchant(phone);
		backend.addRepayCard(phone, "6225751234567890", "招商银行", "李四", "");
		Activity list = openList(phone);
		waitForRows(list, 1);
		list.findViewById(R.id.repay_add_card).performClick();
		AddRepayCardActivity add = (AddRepayCardActivity) AppHost.next();
		waitForBins(add);

		// Each save shows the first missing input in turn: card, bank, holder name, then phone.
		assertSaveToast(add, "请输入卡号");
		// This number leaves the bank field empty, so saving now asks for a bank.
		AppHost.type(add, R.id.addrepay_edit_card, "6011000000000004");
		assertSaveToast(add, "请选择银行");
		String server = System.getProperty(HdsyUtils.SERVER_PROPERTY);
		// Port 1 on loopback refuses the bank-list request, so the progress dialog must still
		// close on failure.
		System.setProperty(HdsyUtils.SERVER_PROPERTY, "http://127.0.0.1:1");
		try
		{
			add.findViewById(R.id.addrepay_edit_bank).performClick();
			waitForNoProgress();
		}
		finally
		{
			System.setProperty(HdsyUtils.SERVER_PROPERTY, server);
		}
		add.findViewById(R.id.addrepay_edit_bank).performClick();
		RePayDialog banks = waitForDialog(RePayDialog.class);
		ListView bankRows = (ListView) banks.findViewById(R.id.repay_listView);
		// The back-end offers seven banks; row 4 fills in the bank asserted next.
		assertEquals(7, bankRows.getAdapter().getCount());
		shadowOf(bankRows).performItemClick(4);
		assertEquals("招商银行", AppHost.text(add, R.id.addrepay_edit_bank));
		assertSaveToast(add, "请输入持卡人姓名");
		AppHost.type(add, R.id.addrepay_edit_name, "李四");
		assertSaveToast(add, "请输入手机号");
		AppHost.type(add, R.id.addrepay_edit_phone, "1381234");
		assertSaveToast(add, "请输入正确的11位手机号");
		// None of the refused saves reached the back-end; only the card added beforehand is
		// stored.
		assertEquals(1, backend.repayCards(phone).size());

		// This number is already bound, so the back-end refuses it, and the screen stays open with
		// no new activity.
		AppHost.type(add, R.id.addrepay_edit_card, "6225751234567890");
		AppHost.type(add, R.id.addrepay_edit_phone, "13812345678");
		add.findViewById(R.id.add_repay_button).performClick();
		AppHost.waitForToast("信用卡已绑定");
		assertNull(shadowOf(add.getApplication()).getNextStartedActivity());
		assertFalse(add.isFinishing());
	}

	@Test
	public void readsTheCardNumberWithTheAudioReader()
	{
		String phone = "13900120006";
		merchant(phone);
		EmvSwipeController.setDevice("79" + phone);
		Activity list = openList(phone);
		waitForDialog(MyDialog.class).dismiss();
		list.findViewById(R.id.repay_add_card).performClick();
		Activity add = AppHost.next();

		AppHost.clickText(add, "刷卡读取");
		Activity select = AppHost.next();
		assertEquals(Activity_selectpos.class, select.getClass());
		shadowOf((ListView) select.findViewById(R.id.showposlist)).performItemClick(2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the confirm listener finish the selection screen and set its result before
		// it is handed back.
		shadowOf(Looper.getMainLooper()).idle();
		AppHost.deliverResult(select, add);
		assertEquals(IcSwip.class, AppHost.next().getClass());
		// The simulated swipe makes the app reopen the add screen with the card number read.
		EmvSwipeController.presentCard(false, "4367421234567890", "2812", null, "101");

		Activity again = AppHost.clearTop(AppHost.waitForNext(20000));
		assertEquals(AddRepayCardActivity.class, again.getClass());
		assertTrue(add.isFinishing());
		assertEquals("4367 4212 3456 7890", AppHost.text(again, R.id.addrepay_edit_card));
	}

	@Test
	public void managesTheReminderAndDeletesTheCard()
	{
		String phone = "13900120005";
		final MerchantBackend backend = merchant(phone);
		backend.addRepayCard(phone, "4367421234567890", "中国建设银行", "张三", "");
		Activity list = openList(phone);
		ListView rows = waitForRows(list, 1);

		shadowOf(rows).performItemClick(0);
		Activity card = AppHost.next();
		assertEquals(RepayCreditCardTXTActivity.class, card.getClass());
		assertTrue(AppHost.visibleTexts(card).containsAll(Arrays.asList("中国建设银行", "尾号7890", "张三", "到账时间:T+1")));
		card.findViewById(R.id.add_repay_management).performClick();
		final RePayManagement manage = (RePayManagement) AppHost.next();
		assertEquals("中国建设银行(尾号7890) 张三", AppHost.text(manage, R.id.repay_All));
		MySwitch reminder = (MySwitch) manage.findViewById(R.id.repay_status_switch);
		assertFalse(reminder.isChecked());

		// Switching the reminder on without a chosen date stores today's day of the month.
		String today = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
		reminder.performClick();
		waitForBackend(backend, phone, "4367421234567890 中国建设银行 张三 0 " + today);
		// The switch is hidden behind a spinner while the request runs, so this waits for the
		// reply before reading the date.
		waitForShown(manage, R.id.repay_status_switch);
		assertEquals("每月" + today + "日", AppHost.text(manage, R.id.add_repay_date));

		manage.findViewById(R.id.repay_date_layout).performClick();
		AppHost.pick("每月20日");
		waitForBackend(backend, phone, "4367421234567890 中国建设银行 张三 0 20");
		waitForShown(manage, R.id.add_repay_date);
		assertEquals("每月20日", AppHost.text(manage, R.id.add_repay_date));

		reminder.performClick();
		waitForBackend(backend, phone, "4367421234567890 中国建设银行 张三 1 20");
		// State 1 means off; the date row is hidden then.
		assertEquals(View.GONE, manage.findViewById(R.id.repay_date_layout).getVisibility());

		// Deleted meanwhile on another phone: the refusal is shown and the screen is usable again.
		AppHost.post("DeleteCreditServlet", "phone", phone, "creditcardno", "4367421234567890");
		AppHost.clickText(manage, "删除此卡");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.waitForToast("查无此卡");
		waitForNoProgress();
		// Stored again so the final delete below succeeds.
		backend.addRepayCard(phone, "4367421234567890", "中国建设银行", "张三", "");

		AppHost.clickText(manage, "交易明细");
		Activity history = AppHost.next();
		assertEquals(ConsumActivity.class, history.getClass());
		assertEquals("HC005", history.getIntent().getStringExtra("type"));
		assertEquals("信用卡还款", AppHost.text(history, R.id.historyInfo));

		AppHost.clickText(manage, "删除此卡");
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否删除", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The CLEAR_TOP return finishes the management, details and old list screens together.
		Activity back = AppHost.clearTop(AppHost.waitForNext(20000));
		assertEquals(RepayCreditCardActivity.class, back.getClass());
		assertTrue(manage.isFinishing() && card.isFinishing() && list.isFinishing());
		assertTrue(backend.repayCards(phone).isEmpty());
		// With the last card deleted, the new list shows the empty-list guide again.
		assertTrue(textsOf(waitForDialog(MyDialog.class).getWindow().getDecorView()).contains("您还没有添加还款信用卡"));
	}

	@After
	public void unplugReader()
	{
		// Runs after every test, so a reader plugged in by one test is not present in the next.
		EmvSwipeController.setDevice(null);
	}

	// ------------------------------------------------------------------ helpers

	private static MerchantBackend merchant(String phone)
	{
		// The back-end is created once and shared; each test adds its own merchant to it.
		MerchantBackend backend = AppHost.backend();
		backend.addMerchant(phone, PASSWORD);
		backend.certify(phone, "79" + phone, "yinpinbbpos");
		return backend;
	}

	/** From the app's start: logs in and taps the home tile 信用卡还款. */
	private static Activity openList(String phone)
	{
		// home() resets the app's static state as a new process would, so every openList starts
		// from a fresh launch.
		Activity home = AppHost.login(AppHost.home(), phone, PASSWORD);
		assertEquals(newMain.class, home.getClass());
		home.findViewById(R.id.newmain7).performClick();
		Activity list = AppHost.next();
		assertEquals(RepayCreditCardActivity.class, list.getClass());
		return list;
	}

	/**
	 * Fails with an AssertionError after 20 s if the list never holds exactly count rows.
	 */
	private static ListView waitForRows(Activity list, final int count)
	{
		final DelSlidListView rows = (DelSlidListView) list.findViewById(R.id.repay_listView);
		AppHost.waitFor(20000, new Callable<Boolean>()
		{
			public Boolean call()
			{
				return rows.getAdapter() != null && rows.getAdapter().getCount() == count && rows.getChildCount() == count;
			}
		});
		return rows;
	}

	/** Waits until the screen's background thread has the bank BIN list (a user types after that). */
	private static void waitForBins(final AddRepayCardActivity add)
	{
		AppHost.waitFor(20000, new Callable<Boolean>()
		{
			public Boolean call()
			{
				return add.bankBinMap.get("bin") != null;
			}
		});
	}

	/**
	 * The cast matches, because the wait ends only when the latest dialog is an instance of cls
	 * and is showing.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Dialog> T waitForDialog(final Class<T> cls)
	{
		AppHost.waitFor(20000, new Callable<Boolean>()
		{
			public Boolean call()
			{
				Dialog d = ShadowDialog.getLatestDialog();
				return cls.isInstance(d) && d.isShowing();
			}
		});
		return (T) ShadowDialog.getLatestDialog();
	}

	private static void swipe(ListView rows, int position, float dx)
	{
		View row = rows.getChildAt(position);
		// The gesture starts at 80% of the width so a leftward drag stays inside the list; for a
		// width of 480 and dx −200 it goes 384, 284, 184.
		float x = rows.getWidth() * 0.8f;
		float y = (row.getTop() + row.getBottom()) / 2f;
		// All events share t as the down time and are spaced 50 ms apart, so the list reads them
		// as one continuous drag.
		long t = SystemClock.uptimeMillis();
		rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx / 2, y, 0));
		rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x + dx, y, 0));
		rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x + dx, y, 0));
	}

	/** Waits until the progress dialog shown last is closed again. */
	private static void waitForNoProgress()
	{
		// Call it right after the action that opens the progress dialog; otherwise the type
		// assertion fails.
		final Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);
		AppHost.waitFor(20000, new Callable<Boolean>()
		{
			public Boolean call()
			{
				return !progress.isShowing();
			}
		});
	}

	private static void assertSaveToast(Activity add, String message)
	{
		// Compares the latest toast, so each call checks the message raised by this save.
		add.findViewById(R.id.add_repay_button).performClick();
		assertEquals(message, ShadowToast.getTextOfLatestToast());
	}

	private static void waitForBackend(final MerchantBackend backend, final String phone, final String card)
	{
		AppHost.waitFor(20000, new Callable<Boolean>()
		{
			public Boolean call()
			{
				// Compares the whole list with one entry, so this waits until the back-end holds
				// exactly that card and nothing else.
				return backend.repayCards(phone).equals(Arrays.asList(card));
			}
		});
	}

	/** Waits until the reply came back and the control replaced its spinner again. */
	private static void waitForShown(final Activity activity, final int id)
	{
		AppHost.waitFor(20000, new Callable<Boolean>()
		{
			public Boolean call()
			{
				return activity.findViewById(id).getVisibility() == View.VISIBLE;
			}
		});
	}

	/**
	 * Unlike AppHost.visibleTexts, this includes hidden views and empty texts, one per line; it is
	 * used for dialog windows.
	 */
	private static String textsOf(View view)
	{
		StringBuilder out = new StringBuilder();
		if (view instanceof TextView)
		{
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof android.view.ViewGroup)
		{
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
			{
				out.append(textsOf(((android.view.ViewGroup) view).getChildAt(i)));
			}
		}
		return out.toString();
	}

	/**
	 * Example: on the 20th, the 15th of this month is past, so the count runs to the 15th of the
	 * next month; on the 15th it is 0.
	 */
	private static long daysUntil(int day)
	{
		LocalDate today = LocalDate.now();
		LocalDate next = today.withDayOfMonth(day);
		return (next.isBefore(today) ? next.plusMonths(1) : next).toEpochDay() - today.toEpochDay();
	}
}
