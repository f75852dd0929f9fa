/*
 * Exercises the merchant app's information screens end to end under Robolectric: the paged
 * transaction history with its type and date filters and its detail screen per record type,
 * bulletins, the FAQ, feedback, settings, the support call, the convenience web pages and the
 * avatar upload. Tests seed accounts and records through AppHost, mostly by posting servlet
 * requests. They then walk from screen to screen with AppHost.next and poll for asynchronous loads
 * with AppHost.waitFor. The helpers at the end read history and bulletin rows through the adapter
 * that the list's header and footer wrap, so row indexes count records only, while item clicks add
 * one for the refresh header.
 */
package com.cyvidor.hongdapay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvidor.adapter.XListView;
import com.cyvidor.host.AppHost;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InformationTest
{
	/**
	 * Password given to each merchant that merchant() creates and typed at every login in this
	 * class.
	 */
	private static final String PASSWORD = "abc123";
	private static final String CARD = "6222021800000000017";

	@Test
	public void historyListsRecordsPageByPageAndRefreshes() throws Exception
	{
		String phone = merchant("13722180001", "8892218001");
		// Eleven top-ups of 1.00 to 11.00 make one record more than a page of ten. The history
		// lists newest first, so page 1 runs from 11.00 at row 0 down to 2.00 at row 9, and page 2
		// holds only 1.00.
		for (int i = 1; i <= 11; i++)
		{
			phonePay(phone, "8892218001", i + ".00");
		}
		Activity home = AppHost.login(AppHost.home(), phone, PASSWORD);
		home.findViewById(R.id.newmain3).performClick();
		Activity consum = AppHost.next();
		XListView list = (XListView) consum.findViewById(R.id.techan_xListView);
		waitRows(list, 10);
		assertEquals("手机充值 成功 " + today() + " 11.00元", row(list, 0));
		assertEquals("手机充值 成功 " + today() + " 2.00元", row(list, 9));

		// Load more: the footer asks for page 2, which is appended; it was the last page.
		footer(list).performClick();
		// Page 2 is appended after the first ten rows rather than replacing them, so the count
		// grows to 11 and the 1.00 record lands at row 10.
		waitRows(list, 11);
		assertEquals("手机充值 成功 " + today() + " 1.00元", row(list, 10));
		// With all 11 records loaded, the footer hides its content, leaving nothing to tap for a
		// third page.
		assertEquals(View.GONE, footer(list).findViewById(R.id.xlistview_footer_content).getVisibility());

		// A payment made meanwhile shows first after scrolling back to the top and pulling down.
		phonePay(phone, "8892218001", "12.00");
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Dragging 400 pixels from the top of the list, scrolled back to row 0, is what starts the
		// refresh here.
		pull(list, 400);
		// A refresh reloads from page 1 instead of prepending: the list holds ten rows again, not
		// twelve, with the new 12.00 record first.
		waitRows(list, 10);
		assertEquals("手机充值 成功 " + today() + " 12.00元", row(list, 0));
		// Twelve records now span two pages, so the footer content shows again after the refresh.
		assertEquals(View.VISIBLE, footer(list).findViewById(R.id.xlistview_footer_content).getVisibility());
	}

	@Test
	public void eachRecordOpensTheDetailScreenOfItsType() throws Exception
	{
		String phone = merchant("13722180002", "8892218002");
		AppHost.post("CollectionServlet", "phone", phone, "posno", "8892218002", "cardno", CARD, "money", "100.00", "rate", "R078");
		phonePay(phone, "8892218002", "50.00");
		AppHost.post("CreditPayServlet", "phone", phone, "posno", "8892218002", "cardno", CARD, "creditcardno", "6258101800000001",
				"issuing", "招商银行", "money", "20.00");
		// The heating payment reuses the rescode that the household query returned for the same
		// household number.
		String rescode = AppHost.post("QueryHeatingInfo", "phone", phone, "householdno", "100001").getString("rescode");
		AppHost.post("HeatingPayServlet", "phone", phone, "posno", "8892218002", "cardno", CARD, "householdno", "100001",
				"rescode", rescode, "paytype", "2", "money", "10.00");
		AppHost.post("DistillCashServlet", "dmphone", phone, "distype", "1", "distillmoney", "30.00");
		AppHost.post("QTopupServlet", "phone", phone, "posno", "8892218002", "cardno", CARD, "qpan", "123456", "gametype", "1",
				"num", "5", "money", "5.00");

		Activity home = AppHost.login(AppHost.home(), phone, PASSWORD);
		home.findViewById(R.id.newmain3).performClick();
		XListView list = (XListView) AppHost.next().findViewById(R.id.techan_xListView);
		// Six records of six kinds were posted, and the history lists newest first, so row 0 is
		// the last request (QTopupServlet) and row 5 the first (CollectionServlet).
		waitRows(list, 6);

		// Each row's record type decides which detail activity it starts, checked here one row at
		// a time.
		Activity qq = open(list, 0);
		assertEquals(HistoryDataQcoins.class, qq.getClass());
		assertEquals("123456", AppHost.text(qq, R.id.qq_txt5));
		assertEquals("5.00元", AppHost.text(qq, R.id.qq_txt3));

		Activity cash = open(list, 1);
		assertEquals(HistoryDataWithdrawal.class, cash.getClass());
		assertEquals("30.00元", AppHost.text(cash, R.id.wd_amount));

		Activity heating = open(list, 2);
		assertEquals(HistoryDataHeatingActivity.class, heating.getClass());
		assertEquals("100001", AppHost.text(heating, R.id.heaing_heatinguserno));
		assertEquals("10.00元", AppHost.text(heating, R.id.heaing_money));

		Activity credit = open(list, 3);
		assertEquals(HistoryDataCreditPay.class, credit.getClass());
		assertEquals("招商银行", AppHost.text(credit, R.id.creditpay_rebank));
		assertEquals("20.00", AppHost.text(credit, R.id.creditpay_money));

		Activity topup = open(list, 4);
		assertEquals(HistoryDataPhoneActivity.class, topup.getClass());
		assertEquals("13800000000", AppHost.text(topup, R.id.phonetext_phone));
		assertEquals("50.00元", AppHost.text(topup, R.id.phonetext_money));

		Activity toll = open(list, 5);
		assertEquals(HistoryDataTollActivity.class, toll.getClass());
		// The 100.00 collection shows a charge of 0.78 and an amount of 99.22, which is 100.00 −
		// 0.78.
		assertEquals("100.00元", AppHost.text(toll, R.id.tolltext_money));
		assertEquals("0.78", AppHost.text(toll, R.id.tolltext_charge));
		assertEquals("99.22", AppHost.text(toll, R.id.tolltext_realmoney));
	}

	@Test
	public void aReusedRowShowsAPendingWithdrawalInItsOwnLook() throws Exception
	{
		String phone = merchant("13722180009", "8892218009");
		AppHost.post("CollectionServlet", "phone", phone, "posno", "8892218009", "cardno", CARD, "money", "100.00", "rate", "R078");
		Activity home = AppHost.login(AppHost.home(), phone, PASSWORD);
		AppHost.post("DistillCashServlet", "dmphone", phone, "distype", "1", "distillmoney", "30.00");
		home.findViewById(R.id.newmain3).performClick();
		XListView list = (XListView) AppHost.next().findViewById(R.id.techan_xListView);
		// Two records: the 100.00 collection and, newer, the 30.00 withdrawal, which heads the
		// list while it is pending.
		waitRows(list, 2);
		assertEquals("提现 处理中 " + today() + " 30.00元", row(list, 0));

		// Scrolling hands the collection's row (status 0) to the withdrawal in progress (status 2).
		View reused = rows(list).getView(0, rows(list).getView(1, null, list), list);
		assertEquals(look(rows(list).getView(0, null, list)), look(reused));
	}

	@Test
	public void historyFiltersByTypeAndByDate() throws Exception
	{
		String phone = merchant("13722180003", "8892218003");
		phonePay(phone, "8892218003", "50.00");
		AppHost.post("CreditPayServlet", "phone", phone, "posno", "8892218003", "cardno", CARD, "creditcardno", "6258101800000002",
				"issuing", "招商银行", "money", "20.00");
		Activity home = AppHost.login(AppHost.home(), phone, PASSWORD);
		home.findViewById(R.id.newmain3).performClick();
		Activity consum = AppHost.next();
		XListView list = (XListView) consum.findViewById(R.id.techan_xListView);
		waitRows(list, 2);

		// By type: switch the filter to types, then pick one.
		consum.findViewById(R.id.consum_type).performClick();
		AppHost.pick("按交易类型查询");
		assertEquals(View.VISIBLE, consum.findViewById(R.id.searchType).getVisibility());
		consum.findViewById(R.id.searchType).performClick();
		AppHost.pick("信用卡还款");
		// Of the top-up and the credit repayment, only the 20.00 repayment matches, so one row
		// remains.
		waitRows(list, 1);
		assertEquals("信用卡还款 成功 " + today() + " 20.00元", row(list, 0));

		// By date: back to the date filter (all types again), then a day without records.
		consum.findViewById(R.id.consum_type).performClick();
		AppHost.pick("按日期查询");
		waitRows(list, 2);
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		pickDate(consum, yesterday);
		// No record was made yesterday: the list empties, the date field shows the day as
		// yyyy-MM-dd, and a toast reports that there are no records.
		waitRows(list, 0);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(yesterday.getTime()), AppHost.text(consum, R.id.searchDate));
		assertEquals("暂无交易记录", ShadowToast.getTextOfLatestToast());

		consum.findViewById(R.id.cancel_search).performClick();
		waitRows(list, 2);

		// Back home; from the phone top-up screen the history is locked to top-ups.
		consum.onBackPressed();
		home.findViewById(R.id.newmain6).performClick();
		AppHost.clickText(AppHost.next(), "记录");
		Activity topups = AppHost.next();
		XListView topupList = (XListView) topups.findViewById(R.id.techan_xListView);
		// Opened from the top-up screen, the list shows only the 50.00 top-up and leaves out the
		// credit repayment. The title names the fixed type, the filter bar is gone and a back
		// button is shown.
		waitRows(topupList, 1);
		assertEquals("手机充值 成功 " + today() + " 50.00元", row(topupList, 0));
		assertEquals("手机充值", AppHost.text(topups, R.id.historyInfo));
		assertEquals(View.GONE, topups.findViewById(R.id.viewGroup).getVisibility());
		assertEquals(View.VISIBLE, topups.findViewById(R.id.backBtnForConcum).getVisibility());
	}

	@Test
	public void bulletinsLoadPageByPage()
	{
		Activity dealer = dealer(AppHost.home());
		dealer.getWindow().getDecorView().findViewWithTag("5").performClick();
		Activity bulletins = AppHost.next();
		assertEquals(BulletinActivity.class, bulletins.getClass());
		XListView list = (XListView) bulletins.findViewById(R.id.techan_xListView);
		// The first page holds ten of the twelve bulletins, newest first, and the view with id
		// include is hidden once the page has loaded.
		waitRows(list, 10);
		assertEquals(View.GONE, bulletins.findViewById(R.id.include).getVisibility());
		assertEquals("系统升级通知 2015-06-20 10:00:00", bulletin(list, 0));

		footer(list).performClick();
		// Page 2 appends the last two bulletins, ending at row 11 with the oldest one; as the last
		// page, it hides the footer's content.
		waitRows(list, 12);
		assertEquals("欢迎使用 2015-01-01 00:00:00", bulletin(list, 11));
		assertEquals(View.GONE, footer(list).findViewById(R.id.xlistview_footer_content).getVisibility());
	}

	@Test
	public void faqShowsQuestionsByCategory()
	{
		Activity dealer = dealer(AppHost.home());
		dealer.getWindow().getDecorView().findViewWithTag("4").performClick();
		Activity faq = AppHost.next();
		assertEquals(CommonProblem.class, faq.getClass());
		final ExpandableListView list = (ExpandableListView) faq.findViewById(R.id.expandList);
		// The category adapter is set once the FAQ has loaded, so the wait polls for a non-null
		// adapter for up to 15 s.
		AppHost.waitFor(15000, new Callable<Boolean>()
		{
			public Boolean call()
			{
				return list.getExpandableListAdapter() != null;
			}
		});
		assertEquals(View.GONE, faq.findViewById(R.id.include).getVisibility());
		assertEquals(3, list.getExpandableListAdapter().getGroupCount());
		// While all groups are collapsed, flat positions equal group indexes: position 0 is group
		// 0 and position 2 is group 2.
		assertEquals("账户与认证", list.getItemAtPosition(0));
		assertEquals("刷卡器", list.getItemAtPosition(2));

		// Tapping a category opens its questions with their answers.
		list.performItemClick(list.getExpandableListAdapter().getGroupView(0, false, null, list), 0, 0);
		assertTrue(list.isGroupExpanded(0));
		// Each child is one string with the question and the answer on separate lines, wrapped in
		// a leading and a trailing newline.
		assertEquals("\n问：如何注册？\n答：在登录页点击注册，输入手机号并获取短信验证码，设置密码后即可完成注册。\n", list.getItemAtPosition(1));
		assertEquals("收款与提现", list.getItemAtPosition(4));
	}

	@Test
	public void feedbackIsSentFromTheSettings()
	{
		String phone = merchant("13722180004", "8892218004");
		Activity home = AppHost.login(AppHost.home(), phone, PASSWORD);
		home.findViewById(R.id.newmain_login).performClick();
		Activity dealer = AppHost.next();
		dealer.getWindow().getDecorView().findViewWithTag("6").performClick();
		AppHost.clickText(AppHost.next(), "意见反馈");
		final Activity feedback = AppHost.next();
		assertEquals(submitFeedbackActivity.class, feedback.getClass());
		assertEquals(phone, AppHost.text(feedback, R.id.sub_phone));

		feedback.findViewById(R.id.sub_submit_btn).performClick();
		// Submitting with the comment empty is refused with this toast.
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

		((TextView) feedback.findViewById(R.id.sub_comment)).setText("  希望增加水电费缴费  ");
		feedback.findViewById(R.id.sub_submit_btn).performClick();
		// After a successful send the screen finishes itself; the wait polls isFinishing because
		// the reply arrives later.
		AppHost.waitFor(15000, new Callable<Boolean>()
		{
			public Boolean call()
			{
				return feedback.isFinishing();
			}
		});
		assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void settingsCheckForUpdateClearTheCacheAndShowTheVersion() throws Exception
	{
		Activity dealer = dealer(AppHost.home());
		dealer.getWindow().getDecorView().findViewWithTag("6").performClick();
		Activity settings = AppHost.next();
		assertEquals(settingActivity.class, settings.getClass());
		assertEquals("当前版本:1.0", AppHost.text(settings, R.id.set_version));

		AppHost.clickText(settings, "检查更新");
		AppHost.waitForToast("当前是最新版本");

		// A file is planted in the app's cache directory; clearing the cache after the
		// confirmation dialog must delete it.
		File cached = new File(settings.getCacheDir(), "page.tmp");
		assertTrue(cached.createNewFile());
		AppHost.clickText(settings, "清除缓存");
		confirm();
		assertFalse(cached.exists());
		assertEquals("清除成功", ShadowToast.getTextOfLatestToast());

		AppHost.clickText(settings, "关于我们");
		Activity about = AppHost.next();
		assertEquals("版本号:1.0", AppHost.text(about, R.id.version_number));
	}

	@Test
	public void supportIsCalledAfterConfirming()
	{
		Activity dealer = dealer(AppHost.home());
		dealer.findViewById(R.id.dealer_bohao).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否拨打客服电话", shadowOf(dialog).getMessage().toString());
		confirm();
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-000-0000", call.getDataString());
	}

	@Test
	public void convenienceTilesOpenTheirWebPages()
	{
		AppHost.home().findViewById(R.id.newmain9).performClick();
		Activity tool = AppHost.next();
		// The three arrays run in parallel: tile i opens ConvenientService titled titles[i] and
		// loading urls[i] with JavaScript on.
		int[] tiles = { R.id.layout_tool7, R.id.layout_tool8, R.id.layout_tool9, R.id.layout_tool10 };
		String[] titles = { "机票", "大彩网", "大麦·电影", "携程" };
		String[] urls = { "http://touch.qunar.com/h5/flight/", "http://m.dacai.com/", "http://movie.damai.cn/film/",
				"http://m.ctrip.com/webapp/hotel/" };
		for (int i = 0; i < tiles.length; i++)
		{
			tool.findViewById(tiles[i]).performClick();
			Activity page = AppHost.next();
			assertEquals(ConvenientService.class, page.getClass());
			assertEquals(titles[i], AppHost.text(page, R.id.convenient_text));
			WebView web = (WebView) page.findViewById(R.id.convenient_service);
			assertEquals(urls[i], shadowOf(web).getLastLoadedUrl());
			assertTrue(web.getSettings().getJavaScriptEnabled());
		}
	}

	@Test
	public void backLeavesAConveniencePageWithNoHistoryAndItsSpinnerGoesWithIt()
	{
		AppHost.home().findViewById(R.id.newmain9).performClick();
		AppHost.next().findViewById(R.id.layout_tool7).performClick();
		// The intent the tile started is replayed through Robolectric.buildActivity so that the
		// test owns a controller and can later drive the screen through pause, stop and destroy.
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		ActivityController<ConvenientService> controller = Robolectric.buildActivity(ConvenientService.class, open).setup();
		// Idling the main looper lets the page show its loading dialog, which then becomes the
		// latest dialog.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog spinner = ShadowDialog.getLatestDialog();
		assertTrue(spinner.isShowing());

		ConvenientService page = controller.get();
		// A full down-and-up pair of back keys is sent. With no page history the WebView has
		// nothing to go back to, so the activity finishes.
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(page.isFinishing());
		// The loading dialog must be gone once the activity is destroyed, so the lifecycle is
		// driven all the way to destroy before the check.
		controller.pause().stop().destroy();
		assertFalse(spinner.isShowing());
	}

	@Test
	public void avatarIsUploadedAndShownAtTheNextLogin()
	{
		String phone = merchant("13722180005", "8892218005");
		final Activity home = AppHost.login(AppHost.home(), phone, PASSWORD);
		assertEquals(View.VISIBLE, home.findViewById(R.id.newmain_img1).getVisibility());

		home.findViewById(R.id.newmain_img).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.btn_pick_photo).performClick();
		assertFalse(popup.isShowing());

		// The gallery hands back a picture, the crop screen the 300 x 300 avatar.
		Intent gallery = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		Uri picture = Uri.parse("content://media/external/images/media/7");
		// receiveResult hands the gallery's answer to the home screen's onActivityResult, which
		// then starts the crop with the picked URI.
		shadowOf(home).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture));
		Intent crop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(picture, crop.getData());
		assertEquals(300, crop.getIntExtra("outputX", 0));
		// A crop app that hands back only the picture's address leaves the default avatar.
		shadowOf(home).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(picture).putExtra("output", picture));
		assertEquals(View.VISIBLE, home.findViewById(R.id.newmain_img1).getVisibility());
		Bitmap avatar = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		avatar.eraseColor(Color.rgb(200, 40, 40));
		// A bitmap in the data extra is taken as the avatar: the default image is hidden at once,
		// and the upload is confirmed by a toast.
		shadowOf(home).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", avatar));
		assertEquals(View.GONE, home.findViewById(R.id.newmain_img1).getVisibility());
		AppHost.waitForToast("上传成功");

		// Log out and in again: the home screen shows the uploaded avatar.
		home.findViewById(R.id.newmain_login).performClick();
		Activity dealer = AppHost.next();
		dealer.findViewById(R.id.logout).performClick();
		confirm();
		Activity login = AppHost.next();
		((TextView) login.findViewById(R.id.phoneno)).setText(phone);
		((TextView) login.findViewById(R.id.password)).setText(PASSWORD);
		login.findViewById(R.id.login_btn).performClick();
		final Activity again = AppHost.waitForNext(15000);
		assertEquals(newMain.class, again.getClass());
		// The avatar arrives after the new home screen has loaded. Once newmain_img1 is hidden,
		// newmain_img holds a bitmap drawable.
		AppHost.waitFor(15000, new Callable<Boolean>()
		{
			public Boolean call()
			{
				return again.findViewById(R.id.newmain_img1).getVisibility() == View.GONE;
			}
		});
		assertTrue(((ImageView) again.findViewById(R.id.newmain_img)).getDrawable() instanceof BitmapDrawable);
	}

	// ------------------------------------------------------------------ helpers

	/** From the home screen (logged out) through the tools tab bar to the merchant screen. */
	private static Activity dealer(Activity home)
	{
		home.findViewById(R.id.newmain9).performClick();
		AppHost.next().findViewById(R.id.activity_dealer).performClick();
		return AppHost.next();
	}

	/** Taps the positive button of the alert dialog just shown. */
	private static void confirm()
	{
		AppHost.accept(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** A bulletin row as shown: title and date. */
	private static String bulletin(ListView list, int index)
	{
		View v = rows(list).getView(index, null, list);
		return ((TextView) v.findViewById(R.id.bull_title)).getText() + " " + ((TextView) v.findViewById(R.id.bull_date)).getText();
	}

	/** A certified merchant with its own POS. */
	private static String merchant(String phone, String posno)
	{
		AppHost.backend().addMerchant(phone, PASSWORD);
		AppHost.backend().certify(phone, posno, "blueboothzhifutong");
		return phone;
	}

	private static void phonePay(String phone, String posno, String money) throws Exception
	{
		AppHost.post("PhonePayServlet", "phone", phone, "posno", posno, "cardno", CARD, "topupphone", "13800000000",
				"operator", "中国移动", "money", money);
	}

	private static String today()
	{
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/**
	 * A ListView with header or footer views wraps its adapter in a HeaderViewListAdapter.
	 * Unwrapping it gives the records alone, so index 0 is the first record and getCount leaves
	 * out the refresh header and footer. A list without such views returns its adapter as it is.
	 */
	private static ListAdapter rows(ListView list)
	{
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** Runs the app until the list holds count rows. */
	private static void waitRows(final ListView list, final int count)
	{
		AppHost.waitFor(15000, new Callable<Boolean>()
		{
			public Boolean call()
			{
				// The adapter is null until the screen sets one, so that case counts as not ready.
				// The count must match exactly, so a wait for two rows keeps polling while a
				// filtered list of one is still shown.
				return rows(list) != null && rows(list).getCount() == count;
			}
		});
	}

	/** A row as shown: name, status, date and amount. */
	private static String row(ListView list, int index)
	{
		View v = rows(list).getView(index, null, list);
		return ((TextView) v.findViewById(R.id.tv_1)).getText() + " " + ((TextView) v.findViewById(R.id.tv_2)).getText()
				+ " " + ((TextView) v.findViewById(R.id.tv_3)).getText() + " " + ((TextView) v.findViewById(R.id.tv_4)).getText();
	}

	/** A row's icon, frame and text colours. */
	private static String look(View row)
	{
		// A ColorDrawable frame is reduced to its colour int; any other background, and the icon
		// drawable, are compared through their string form.
		Drawable frame = row.findViewById(R.id.item_LinearLayout).getBackground();
		String look = ((ImageView) row.findViewById(R.id.item_photo)).getDrawable() + " "
				+ (frame instanceof ColorDrawable ? ((ColorDrawable) frame).getColor() : frame);
		for (int id : new int[] { R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4 })
		{
			look += " " + ((TextView) row.findViewById(id)).getCurrentTextColor();
		}
		return look;
	}

	private static View footer(ListView list)
	{
		ListAdapter adapter = list.getAdapter();
		// The full wrapped adapter is used here, so its last position is the footer. With 10
		// records, one header and one footer, the count is 12 and the footer sits at 11.
		return adapter.getView(adapter.getCount() - 1, null, list);
	}

	/** Taps the row (list positions count the refresh header) and opens the screen it starts. */
	private static Activity open(ListView list, int index)
	{
		// A null view is passed; only the position reaches the list's item-click listener.
		list.performItemClick(null, index + 1, 0);
		return AppHost.waitForNext(15000);
	}

	/** Drags the list down by dy pixels from its top and lets go. */
	private static void pull(View list, int dy)
	{
		// All events share one timestamp t, and only y changes. For dy 400 the moves go to 10, 60
		// … 360 (the next step, 410, passes dy), and the release comes at 400, with x fixed at
		// 100.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 10; y <= dy; y += 50)
		{
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, dy, 0));
	}

	/**
	 * Taps the date field, sets the day in the date dialog and confirms it. The screen acts on
	 * every second date report (Android 4.1-4.4 reported each pick twice), so on this platform
	 * the person picks the day twice.
	 */
	private static void pickDate(Activity consum, Calendar day)
	{
		for (int i = 0; i < 2; i++)
		{
			consum.findViewById(R.id.searchDate).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
			// Calendar.MONTH is zero-based, as updateDate expects, so the month is passed through
			// unchanged.
			dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
	}
}
