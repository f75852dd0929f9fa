/*
 * Runs card payments end to end under Robolectric with three reader kinds bound to a certified
 * merchant: a QPOS reader held in qpos, a reader driven through WisePadController's static calls,
 * and an audio reader chosen with EmvSwipeController.setDevice. A payment test logs in, types the
 * amount on the keypad, picks a rate, presents a card, signs and sends, then checks the receipt
 * and the back end's balances. Cards end at 5000.00 less the amount paid, and merchants at the
 * amount less the rate's fee in cents. powerOff runs after each test to clear the QPOS reader and
 * the audio device.
 */
package com.cyvidor.hongdapay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bbpos.emvswipe.EmvSwipeController;
import com.bbpos.wisepad.WisePadController;
import com.cyvidor.backend.MerchantBackend;
import com.cyvidor.host.AppHost;
import com.cyvidor.reader.QposReaderStandIn;
import com.cyvidor.reader.QposReaderStandIn.Card;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest
{
	/**
	 * Set only by the QPOS tests, so it stays null in the others, and powerOff checks it before
	 * stopping it.
	 */
	private QposReaderStandIn qpos;

	@After
	public void powerOff()
	{
		if (qpos != null)
		{
			qpos.stop();
		}
		// The audio reader's device is static controller state; clearing it keeps a later test
		// from finding the previous test's reader.
		EmvSwipeController.setDevice(null);
	}

	@Test
	public void takesAPaymentWithTheQposReader()
	{
		MerchantBackend backend = merchant("13900070001", "70000001", "blueboothzhifutong");
		// The reader's id is the POS number bound to the merchant just above.
		qpos = new QposReaderStandIn("70000001").start();

		Activity swip = keypad("13900070001");
		// Keys 1, 2, 8, point, 5 build 128.5, which the field shows with two decimals as ¥128.50.
		type(swip, "1", "2", "8", "-1", "5");
		assertEquals("¥128.50", AppHost.text(swip, R.id.cash_edit));
		swip.findViewById(R.id.swipe_btn).performClick();
		AppHost.pick("0.78% 一般类");
		// The app searches for its bound reader for 5 s, signs it in and opens the swipe screen.
		assertEquals(IcSwip.class, AppHost.waitForNext(20000).getClass());
		swipeOnQpos(Card.swipe("6222020200112233445", "2812", "123456"));
		// The reader was given the amount in cents: 128.50 becomes "12850".
		assertEquals("12850", qpos.getLastAmount());

		AppHost.signAndSend();
		Activity receipt = AppHost.waitForNext(15000);
		assertEquals(SwipTuyaViewActivity.class, receipt.getClass());
		List<String> shown = AppHost.visibleTexts(receipt);
		// The receipt masks the 19-digit card number to its first six and last four digits, with
		// nine stars between.
		assertTrue(shown.toString(), shown.contains("622202*********3445"));
		assertTrue(shown.toString(), shown.contains("128.50元"));
		assertTrue(AppHost.text(receipt, R.id.sw_tuya1).matches("\\d{12}"));
		// The back end took the amount from the card and credits the merchant less the 0.78% rate.
		assertEquals("4871.50", backend.cardBalance("6222020200112233445"));
		assertEquals("127.50", backend.merchant("13900070001").getBalance());

		AppHost.clickText(receipt, "完成");
		Activity history = AppHost.next();
		assertEquals(ConsumActivity.class, history.getClass());
		AppHost.waitForText(history, "刷卡收款");
		assertTrue(AppHost.visibleTexts(history).contains("128.50元"));
	}

	@Test
	public void afterTheQposReaderWasOffItIsFoundAndUsedAgain()
	{
		MerchantBackend backend = merchant("13900070009", "70000009", "blueboothzhifutong");
		qpos = new QposReaderStandIn("70000009").start();
		Activity swip = keypad("13900070009");
		type(swip, "2", "0");
		swip.findViewById(R.id.swipe_btn).performClick();
		AppHost.pick("0.78% 一般类");
		assertEquals(IcSwip.class, AppHost.waitForNext(20000).getClass());
		swipeOnQpos(Card.swipe("6222020200112236677", "2812", "123456"));
		AppHost.signAndSend();
		assertEquals(SwipTuyaViewActivity.class, AppHost.waitForNext(15000).getClass());

		// The signed-in reader is switched off: the next payment can't connect to it.
		qpos.stop();
		swip.findViewById(R.id.swipe_btn).performClick();
		AppHost.pick("0.78% 一般类");
		AppHost.waitForDialog("连接刷卡器失败，请重试");

		// Switched on again, it is searched for, found and connected; the payment goes through.
		qpos.start();
		swip.findViewById(R.id.swipe_btn).performClick();
		AppHost.pick("0.78% 一般类");
		assertEquals(IcSwip.class, AppHost.waitForNext(20000).getClass());
		swipeOnQpos(Card.swipe("6222020200112236677", "2812", "123456"));
		AppHost.signAndSend();
		assertEquals(SwipTuyaViewActivity.class, AppHost.waitForNext(15000).getClass());
		// Two 20.00 payments came from the same card, and the failed attempt in between charged
		// nothing: 5000.00 − 40.00 = 4960.00.
		assertEquals("4960.00", backend.cardBalance("6222020200112236677"));
	}

	@Test
	public void takesAPaymentWithTheWisePadReader()
	{
		MerchantBackend backend = merchant("13900070002", "700002", "blueboothbbpos");
		Activity swip = keypad("13900070002");
		type(swip, "6", "6");
		swipeScreenOnWisePad(swip, "700002", "00:1B:70:00:02:01");
		WisePadController.presentCard(false, "6225880011223344", "2709", null, "101");

		AppHost.signAndSend();
		Activity receipt = AppHost.waitForNext(15000);
		assertEquals(SwipTuyaViewActivity.class, receipt.getClass());
		// The sixteen digits are masked as the first six, six stars and the last four.
		assertEquals("622588******3344", AppHost.text(receipt, R.id.sw_tuya4));
		assertEquals("66.00元", AppHost.text(receipt, R.id.sw_tuya5));
		assertEquals("4934.00", backend.cardBalance("6225880011223344"));
		// The 1.25% fee on 66.00 is 0.825, rounded up to 0.83, so the merchant gets 65.17; the
		// card drops to 5000.00 − 66.00 = 4934.00.
		assertEquals("65.17", backend.merchant("13900070002").getBalance());
	}

	@Test
	public void aFailedWisePadReadIsRetriedAsThePayment()
	{
		MerchantBackend backend = merchant("13900070008", "700008", "blueboothbbpos");
		Activity swip = keypad("13900070008");
		type(swip, "8", "8");
		swipeScreenOnWisePad(swip, "700008", "00:1B:70:00:08:01");
		// The stripe can't be read: the error screen offers a retry, which finds the reader again.
		WisePadController.presentCard(false, null, null, null, null);
		Activity error = AppHost.waitForNext(5000);
		assertEquals(ErrorMsg.class, error.getClass());
		assertEquals("刷卡失败", AppHost.text(error, R.id.error_txt));
		error.findViewById(R.id.tryaginButton).performClick();
		assertEquals(IcSwip.class, AppHost.waitForNext(10000).getClass());
		WisePadController.presentCard(false, "6225880011225566", "2709", null, "101");

		// Still the payment (not a balance inquiry): signed, charged and credited less the rate.
		AppHost.signAndSend();
		Activity receipt = AppHost.waitForNext(15000);
		assertEquals(SwipTuyaViewActivity.class, receipt.getClass());
		assertEquals("88.00元", AppHost.text(receipt, R.id.sw_tuya5));
		assertEquals("4912.00", backend.cardBalance("6225880011225566"));
		// The 1.25% fee on 88.00 is 1.10, so the merchant gets 86.90. The card, charged once
		// despite the retry, holds 4912.00.
		assertEquals("86.90", backend.merchant("13900070008").getBalance());
	}

	@Test
	public void takesAPaymentWithTheAudioReaderAndTextsTheReceipt()
	{
		MerchantBackend backend = merchant("13900070003", "7000000003", "yinpinbbpos");
		// The audio reader's identity is set to the merchant's POS number before the keypad opens.
		EmvSwipeController.setDevice("7000000003");

		Activity swip = keypad("13900070003");
		// Keys 3, 0, point, 0, 5 give ¥30.05, and the card then drops to 4969.95.
		type(swip, "3", "0", "-1", "0", "5");
		assertEquals("¥30.05", AppHost.text(swip, R.id.cash_edit));
		swip.findViewById(R.id.swipe_btn).performClick();
		AppHost.pick("0.38% 民生类");
		AppHost.swipeOnAudioReader("6217000011112222");

		AppHost.signAndSend();
		Activity receipt = AppHost.waitForNext(15000);
		assertEquals(SwipTuyaViewActivity.class, receipt.getClass());
		assertEquals("30.05元", AppHost.text(receipt, R.id.sw_tuya5));
		assertEquals("4969.95", backend.cardBalance("6217000011112222"));

		// J8: the receipt goes to the payer's phone.
		AppHost.clickText(receipt, "发送签购单到持卡人手机");
		// Sending asks for the payer's number in a dialog; confirming it sends the receipt, which
		// a toast reports.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) ask.findViewById(R.id.edit_txt)).setText("13512345678");
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.waitForToast("已发送到手机");
	}

	@Test
	public void checksTheCardBalance()
	{
		MerchantBackend backend = merchant("13900070004", "70000004", "blueboothzhifutong");
		qpos = new QposReaderStandIn("70000004").start();

		Activity home = AppHost.login(AppHost.home(), "13900070004", "pay123");
		home.findViewById(R.id.newmain5).performClick();
		Activity balance = AppHost.next();
		assertEquals(AccountBlanace.class, balance.getClass());
		AppHost.clickText(balance, "刷卡查询余额");
		assertEquals(IcSwip.class, AppHost.waitForNext(20000).getClass());
		// A chip card this time; the balance flow takes no amount and no rate choice.
		swipeOnQpos(Card.chip("6228480011223344556", "3001", 1, "654321"));

		// No signature for a balance: the result shows in place.
		final Activity trading = AppHost.waitForNext(10000);
		assertEquals(TuYaTranding.class, trading.getClass());
		AppHost.waitFor(15000, new Callable<Boolean>()
		{
			public Boolean call()
			{
				return AppHost.text(trading, R.id.tuya_trading_txt).startsWith("当前余额");
			}
		});
		assertEquals("当前余额:¥" + backend.cardBalance("6228480011223344556") + "元",
				AppHost.text(trading, R.id.tuya_trading_txt));
		// The inquiry leaves the card at its full 5000.00, and the value shown is the back end's
		// own.
		assertEquals("5000.00", backend.cardBalance("6228480011223344556"));
		trading.findViewById(R.id.tuya_trading_confirm).performClick();
		assertEquals(AccountBlanace.class, AppHost.next().getClass());
	}

	@Test
	public void theAmountMustNotBeZero()
	{
		merchant("13900070005", "7000000005", "yinpinbbpos");
		Activity swip = keypad("13900070005");
		// Typing 7 and then delete leaves ¥0.00, so tapping the swipe button is refused with a
		// toast and no screen opens.
		type(swip, "7", "-2");
		assertEquals("¥0.00", AppHost.text(swip, R.id.cash_edit));
		swip.findViewById(R.id.swipe_btn).performClick();
		assertEquals("消费金额不能为0", ShadowToast.getTextOfLatestToast());
		assertNull(AppHost.next());
	}

	@Test
	public void thePayerMustSign()
	{
		merchant("13900070006", "7000000006", "yinpinbbpos");
		EmvSwipeController.setDevice("7000000006");
		Activity swip = keypad("13900070006");
		type(swip, "9");
		swip.findViewById(R.id.swipe_btn).performClick();
		AppHost.pick("0.78% 一般类");
		AppHost.swipeOnAudioReader("6217000011113333");

		Activity tuya = AppHost.waitForNext(15000);
		assertEquals(TuYa.class, tuya.getClass());
		// Sending without a signature is refused with a toast, and no next screen starts.
		tuya.findViewById(R.id.tuya_send).performClick();
		assertEquals("请签名", ShadowToast.getTextOfLatestToast());
		assertNull(AppHost.next());
	}

	@Test
	public void fromTheLimitOnACardPhotoIsNeeded() throws Exception
	{
		MerchantBackend backend = merchant("13900070007", "7000000007", "yinpinbbpos");
		// A phone with its SD card in, and the media scanner Android asks when a file goes to the camera.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		EmvSwipeController.setDevice("7000000007");
		Activity swip = keypad("13900070007");
		// An amount of 5000 is above the per-card limit, and it also empties the card: 5000.00 −
		// 5000.00 = 0.00.
		type(swip, "5", "0", "0", "0");
		swip.findViewById(R.id.swipe_btn).performClick();
		AppHost.pick("0.78% 一般类");
		AppHost.swipeOnAudioReader("6217000011114444");

		Activity tuya = AppHost.waitForNext(15000);
		AppHost.sign(tuya);
		tuya.findViewById(R.id.tuya_send).performClick();
		Activity send = AppHost.next();
		send.findViewById(R.id.tuya_send).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您的此次交易金额超过最大限额,需要提供支付卡号照片", shadowOf(ask).getMessage().toString());
		// Declining closes the dialog and starts nothing.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ask.isShowing());
		assertNull(AppHost.next());

		// With "是" the camera takes the card photo; then the payment goes through.
		send.findViewById(R.id.tuya_send).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The camera is asked to write its picture to the file named in EXTRA_OUTPUT. The test
		// writes a 64 × 40 JPEG there itself and returns a result with no data, as a camera does
		// when it is given an output file.
		Intent camera = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(send).receiveResult(camera, Activity.RESULT_OK, null);
		// With the photo taken, its preview row shows, and the next send goes on to the trading
		// screen and then the receipt.
		assertEquals(View.VISIBLE, send.findViewById(R.id.photoLinearLayout).getVisibility());
		send.findViewById(R.id.tuya_send).performClick();
		assertEquals(TuYaTranding.class, AppHost.next().getClass());
		Activity receipt = AppHost.waitForNext(15000);
		assertEquals(SwipTuyaViewActivity.class, receipt.getClass());
		assertEquals("5000.00元", AppHost.text(receipt, R.id.sw_tuya5));
		assertEquals("0.00", backend.cardBalance("6217000011114444"));
	}

	@Test
	public void withoutAReceiptFolderThePaymentStillGoesThrough() throws Exception
	{
		MerchantBackend backend = merchant("13900070011", "7000000011", "yinpinbbpos");
		// Storage where the receipt folder can't be made: a plain file holds its name.
		File storage = Environment.getExternalStorageDirectory();
		storage.mkdirs();
		new File(storage, "小票管理").createNewFile();
		EmvSwipeController.setDevice("7000000011");
		Activity swip = keypad("13900070011");
		type(swip, "2", "0");
		swip.findViewById(R.id.swipe_btn).performClick();
		AppHost.pick("0.78% 一般类");
		AppHost.swipeOnAudioReader("6217000011115555");

		AppHost.signAndSend();
		Activity receipt = AppHost.waitForNext(15000);
		assertEquals(SwipTuyaViewActivity.class, receipt.getClass());
		assertEquals("20.00元", AppHost.text(receipt, R.id.sw_tuya5));
		assertEquals("4980.00", backend.cardBalance("6217000011115555"));
	}

	@Test
	public void withoutANetworkTheTradingScreenSaysSoAndBackLeaves()
	{
		merchant("13900070010", "7000000010", "yinpinbbpos");
		EmvSwipeController.setDevice("7000000010");
		Activity swip = keypad("13900070010");
		type(swip, "1", "5");
		swip.findViewById(R.id.swipe_btn).performClick();
		AppHost.pick("0.78% 一般类");
		AppHost.swipeOnAudioReader("6217000011116666");
		Activity tuya = AppHost.waitForNext(15000);
		AppHost.sign(tuya);
		tuya.findViewById(R.id.tuya_send).performClick();
		Activity send = AppHost.next();

		// The network goes before the signed slip is sent.
		ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(net).setActiveNetworkInfo(null);
		send.findViewById(R.id.tuya_send).performClick();
		Activity trading = AppHost.next();
		assertEquals(TuYaTranding.class, trading.getClass());
		assertEquals(trading.getString(R.string.connectionError), ShadowToast.getTextOfLatestToast());
		trading.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(trading.isFinishing());
	}

	/** The media scanner of the device: it indexes the file it is given and answers with the file's URI. */
	public static class MediaScanner extends ContentProvider
	{
		/**
		 * Answers any call, whatever the method name, by putting a file URI for the path in arg
		 * under EXTRA_STREAM; the other operations return null or 0.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras)
		{
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate()
		{
			// Returning true tells the platform the provider loaded, so setupContentProvider can
			// register it.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order)
		{
			return null;
		}

		@Override
		public String getType(Uri uri)
		{
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values)
		{
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args)
		{
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args)
		{
			return 0;
		}
	}

	/** A certified merchant (password "pay123") with its reader bound; Bluetooth is on. */
	private static MerchantBackend merchant(String phone, String posno, String posgenre)
	{
		MerchantBackend backend = AppHost.backend();
		backend.addMerchant(phone, "pay123");
		backend.certify(phone, posno, posgenre);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		return backend;
	}

	/** Logs in and opens the collection keypad from home tile 1. */
	private static Activity keypad(String phone)
	{
		Activity home = AppHost.login(AppHost.home(), phone, "pay123");
		home.findViewById(R.id.newmain1).performClick();
		Activity swip = AppHost.next();
		assertEquals(SwipActivity.class, swip.getClass());
		return swip;
	}

	/** Taps keypad keys by their tags ("0".."9", "-1" the point, "-2" delete). */
	private static void type(Activity swip, String... keys)
	{
		for (String key : keys)
		{
			// Keys are found by tag anywhere in the window's view tree, so each tag must be unique
			// on the keypad screen.
			swip.getWindow().getDecorView().findViewWithTag(key).performClick();
		}
	}

	/**
	 * Pairs the WisePad of the bound posno (its KSN starts with it), taps 刷卡, picks the 1.25%
	 * rate, scans in the reader list and taps the WisePad; returns the swipe screen.
	 */
	private static Activity swipeScreenOnWisePad(Activity swip, String posno, String address)
	{
		// The pad is named after the POS number and made the only bonded device, so the reader
		// scan lists exactly one entry.
		BluetoothDevice pad = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		shadowOf(pad).setName("WisePad " + posno);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(pad));
		WisePadController.setDevice(posno + "00000000000001");

		swip.findViewById(R.id.swipe_btn).performClick();
		AppHost.pick("1.25% 餐娱类");
		Dialog chooser = ShadowDialog.getLatestDialog();
		chooser.findViewById(R.id.device_btn).performClick();
		final ListView devices = (ListView) chooser.findViewById(R.id.device_list);
		// Waits until the device list shows that single bonded pad before tapping its row.
		AppHost.waitFor(5000, new Callable<Boolean>()
		{
			public Boolean call()
			{
				return devices.getAdapter().getCount() == 1;
			}
		});
		// Row 0's view is built and passed with position 0; tapping it connects the pad and opens
		// the swipe screen, which is awaited for up to 10 s.
		devices.performItemClick(devices.getAdapter().getView(0, null, devices), 0, 0);
		Activity icSwip = AppHost.waitForNext(10000);
		assertEquals(IcSwip.class, icSwip.getClass());
		return icSwip;
	}

	/** Waits until the QPOS reader asks for a card, then swipes or inserts it. */
	private void swipeOnQpos(Card card)
	{
		// The card is presented only once the reader reports it is waiting, polled for up to 10 s.
		AppHost.waitFor(10000, new Callable<Boolean>()
		{
			public Boolean call()
			{
				return qpos.isWaitingForCard();
			}
		});
		qpos.presentCard(card);
	}
}
