/*
 * Drives real-name certification, the merchant information screen and reader binding end to end
 * under Robolectric against the shared back-end from AppHost.backend(). Tests seed merchants and
 * terminals, walk the screens through AppHost, and check both what the screens show and what the
 * back-end then stores. readPos, used from step 1 and from the me screen, plays the whole reader
 * flow: it starts a QposReaderStandIn holding the POS number, picks the reader type, scans, taps
 * the device found and waits for the number to appear. Photos are supplied by writing a JPEG to
 * the path the app hands to the camera intent. setUp turns Bluetooth on; tearDown stops any reader
 * started and restores the back-end's review delay.
 */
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
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.cyvidor.backend.MerchantBackend;
import com.cyvidor.host.AppHost;
import com.cyvidor.reader.QposReaderStandIn;
import com.cyvidor.utils.FixGridLayout;

import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J19 real-name certification, J20 merchant info, J21 binding the card reader ("me" screen). */
@RunWith(RobolectricTestRunner.class)
public class CertificationTest
{
	/**
	 * The password every seeded merchant gets.
	 */
	private static final String PASSWORD = "abc123";
	/**
	 * A valid ID number used throughout; the second test changes only its last digit to hit the
	 * check-digit error.
	 */
	private static final String ID_NUMBER = "440305198807150410";

	/**
	 * Set by readPos each time it runs, so tearDown can stop the last one started.
	 */
	private QposReaderStandIn reader;

	@Before
	public void setUp()
	{
		// The reader flow runs over Bluetooth, so the shadow adapter is switched on before each
		// test.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
	}

	@After
	public void tearDown()
	{
		// Null in tests that never call readPos.
		if (reader != null)
		{
			reader.stop();
		}
		// Back to the catalogue's review delay (the back-end is shared by all test classes).
		AppHost.backend().setReviewDelaySeconds(5);
	}

	@Test
	public void certifyInThreeStepsThenTheApprovalAsksToLogInAgain() throws Exception
	{
		final String phone = "13900190001";
		MerchantBackend backend = AppHost.backend();
		backend.addMerchant(phone, PASSWORD);
		backend.addTerminal("8819000001", "blueboothzhifutong");
		// tearDown restores 5; the approval in this test comes from the explicit approve call at
		// its end.
		backend.setReviewDelaySeconds(-1);

		Activity step1 = startCertification(phone);
		fillStep1(step1, ID_NUMBER, "8819000001");
		step1.findViewById(R.id.nextStep).performClick();
		Activity step2 = AppHost.waitForNext(10000);
		assertEquals(RealDealerAuth2.class, step2.getClass());

		AppHost.type(step2, R.id.accountName, "张三");
		// This field receives the ID number; step 2 checks the account holder against the name
		// from step 1.
		AppHost.type(step2, R.id.accountAddress, ID_NUMBER);
		((View) step2.findViewById(R.id.bankList).getParent()).performClick();
		// The second row of the bank list, whose text the field then shows.
		pick(1);
		assertEquals("中国建设银行", AppHost.text(step2, R.id.bankList));
		AppHost.type(step2, R.id.cardNo, "6217001234567890123");
		AppHost.type(step2, R.id.paynumber, "105100000017");
		step2.findViewById(R.id.nextStep).performClick();
		Activity step3 = AppHost.next();
		assertEquals(RealDealerAuth3.class, step3.getClass());

		takePhoto(step3, R.id.IDImg1);
		// Submitting asks for confirmation first; accepting it sends the application and opens the
		// me screen with the realdealerAuth3_suc toast.
		step3.findViewById(R.id.submitBtn).performClick();
		AppHost.confirm("确认提交申请吗？");
		Activity dealer = AppHost.waitForNext(10000);
		assertEquals(DealerActivity.class, dealer.getClass());
		assertEquals(step3.getString(R.string.realdealerAuth3_suc), ShadowToast.getTextOfLatestToast());
		// The me screen marks the certification as under review.
		assertTrue(AppHost.visibleTexts(dealer).contains("[审核中]"));

		MerchantBackend.Merchant merchant = backend.merchant(phone);
		// Submission moves the back-end state to "2", and the real-name record keeps the card,
		// bank, bank number and POS number typed in steps 1 and 2.
		assertEquals("2", merchant.getIscertification());
		assertEquals("6217001234567890123", merchant.getRealName("screennum"));
		assertEquals("中国建设银行", merchant.getRealName("headname"));
		assertEquals("105100000017", merchant.getRealName("headnum"));
		assertEquals("8819000001", merchant.getRealName("posno"));

		// Approval on the back-end reaches the running app as a dialog that sends the user back to
		// login.
		backend.approve(phone);
		AppHost.confirm("您的实名认证信息已经通过审核,点击确定进行重新登录!");
		assertEquals(LoginActivity.class, AppHost.next().getClass());
	}

	@Test
	public void certificationChecksTheIdNumberTheAccountHolderAndThePhotos() throws Exception
	{
		final String phone = "13900190002";
		AppHost.backend().addMerchant(phone, PASSWORD);
		AppHost.backend().addTerminal("8819000002", "blueboothzhifutong");

		Activity step1 = startCertification(phone);
		// Same as ID_NUMBER except the last digit, so the check digit fails and no next screen
		// opens.
		fillStep1(step1, "440305198807150411", "8819000002");
		step1.findViewById(R.id.nextStep).performClick();
		assertEquals("身份证号码校验位错误，请核对", ShadowToast.getTextOfLatestToast());
		assertNull(AppHost.next());

		AppHost.type(step1, R.id.IDNumber, ID_NUMBER);
		step1.findViewById(R.id.nextStep).performClick();
		Activity step2 = AppHost.waitForNext(10000);
		// A different holder from the "张三" of step 1, which step 2 refuses with
		// account_not_username.
		AppHost.type(step2, R.id.accountName, "李四");
		AppHost.type(step2, R.id.accountAddress, ID_NUMBER);
		((View) step2.findViewById(R.id.bankList).getParent()).performClick();
		pick(0);
		AppHost.type(step2, R.id.cardNo, "6217001234567890123");
		AppHost.type(step2, R.id.paynumber, "102100099996");
		step2.findViewById(R.id.nextStep).performClick();
		assertEquals(step2.getString(R.string.account_not_username), ShadowToast.getTextOfLatestToast());
		assertNull(AppHost.next());

		AppHost.type(step2, R.id.accountName, "张三");
		step2.findViewById(R.id.nextStep).performClick();
		Activity step3 = AppHost.next();
		// Submitting with no photo shows realdealerAuth3_Add_image.
		step3.findViewById(R.id.submitBtn).performClick();
		assertEquals(step3.getString(R.string.realdealerAuth3_Add_image), ShadowToast.getTextOfLatestToast());

		// The screen is made anew while the camera is in front; the photo still lands in its picture.
		Intent camera = openCamera(step3, R.id.IDImg1);
		// The camera result is delivered to a new instance started from the same intent, which
		// must still show the photo.
		step3.finish();
		Activity again = AppHost.start(step3.getIntent());
		shadowOf(again).receiveResult(camera, Activity.RESULT_OK, null);
		assertNotNull(((BitmapDrawable) ((ImageView) again.findViewById(R.id.IDImg1)).getDrawable()).getBitmap());
		again.findViewById(R.id.submitBtn).performClick();
		// Only waits for the confirmation and never accepts it, so nothing is sent and the state
		// stays "0".
		AppHost.waitForDialog("确认提交申请吗？");
		assertEquals("0", AppHost.backend().merchant(phone).getIscertification());
	}

	@Test
	public void aStatusServiceThatIsGoneShowsNoVerdict()
	{
		final String phone = "13900190003";
		AppHost.backend().addMerchant(phone, PASSWORD);
		// Rejected with a reason, which would appear in the dialog text waited for below.
		AppHost.backend().reject(phone, "照片不清晰");
		// Logging in with a rejected certification starts the status service; the next start of
		// the app (a new process) destroys it before its first poll.
		AppHost.login(AppHost.home(), phone, PASSWORD);
		AppHost.launch();
		boolean shown = true;
		try
		{
			// waitForDialog fails with an AssertionError when no such dialog appears; here that
			// failure is the expected outcome.
			AppHost.waitForDialog("您的实名认证未通过审核,请重新提交申请!失败原因:照片不清晰");
		}
		catch (AssertionError expected)
		{
			shown = false;
		}
		assertFalse(shown);
	}

	@Test
	public void merchantInfoShowsTheCertifiedDataAndCertificatePhotos()
	{
		final String phone = "13900200001";
		MerchantBackend backend = AppHost.backend();
		backend.addMerchant(phone, PASSWORD);
		backend.certify(phone, "8820000001", "blueboothzhifutong");

		Activity dealer = dealerScreen(phone);
		((View) dealer.findViewById(R.id.people_pic).getParent()).performClick();
		final Activity info = AppHost.waitForNext(10000);
		assertEquals(DealerInfo.class, info.getClass());
		// Each field on the info screen must match what the back-end holds for the merchant.
		assertEquals(backend.merchant(phone).getDmnum(), AppHost.text(info, R.id.userNum_realAuth));
		assertEquals(phone, AppHost.text(info, R.id.userPhone_realAuth));
		assertEquals("已认证", AppHost.text(info, R.id.userStatus_realAuth));
		assertEquals("8820000001", AppHost.text(info, R.id.posnum_realAuth));
		assertEquals(backend.merchant(phone).getRealName("screennum"), AppHost.text(info, R.id.bank_card_realAuth));
		assertEquals(backend.merchant(phone).getRealName("identitynum"), AppHost.text(info, R.id.userIDcard_realAuth));
		List<String> texts = AppHost.visibleTexts(info);
		// visibleTexts keeps screen order, so each value is the text right after its label.
		assertEquals(backend.merchant(phone).getRealName("dmname"), texts.get(texts.indexOf("商户名称") + 1));
		assertEquals(backend.merchant(phone).getRealName("commissary"), texts.get(texts.indexOf("法人姓名") + 1));

		final FixGridLayout grid = (FixGridLayout) info.findViewById(R.id.fixGridId);
		// The certificate photo loads asynchronously; the grid reaches one child when it arrives.
		AppHost.waitFor(10000, new Callable<Boolean>()
		{
			public Boolean call()
			{
				return grid.getChildCount() == 1;
			}
		});
		ImageView photo = (ImageView) grid.getChildAt(0);
		assertNotNull(((BitmapDrawable) photo.getDrawable()).getBitmap());
	}

	@Test
	public void unbindTheReaderThenBindAnotherOneRead()
	{
		final String phone = "13900210001";
		MerchantBackend backend = AppHost.backend();
		backend.addMerchant(phone, PASSWORD);
		backend.certify(phone, "8821000001", "blueboothzhifutong");
		backend.addTerminal("8821000002", "blueboothzhifutong");

		final Activity dealer = dealerScreen(phone);
		// A bound reader shows its number and an unbind button.
		assertEquals("8821000001", AppHost.text(dealer, R.id.edit_pos_num));
		assertEquals("解除绑定", AppHost.text(dealer, R.id.pos_bind));
		unbind(dealer);
		assertEquals("解除pos绑定成功", ShadowToast.getTextOfLatestToast());
		// After unbinding the back-end keeps an empty POS number, and the button turns into bind.
		assertEquals("", backend.merchant(phone).getPosno());

		readPos(dealer, dealer.findViewById(R.id.pos_bind), "8821000002", R.id.edit_pos_num);
		assertEquals("绑定pos", AppHost.text(dealer, R.id.pos_bind));
		dealer.findViewById(R.id.pos_bind).performClick();
		AppHost.confirm("确认绑定该POS吗？");
		// The back-end has stored the new number before the success dialog is accepted, and
		// accepting it goes to login.
		AlertDialog success = AppHost.waitForDialog("绑定pos号:[ 8821000002 ]成功,点击确认进行重新登录");
		assertEquals("8821000002", backend.merchant(phone).getPosno());
		AppHost.accept(success);
		assertEquals(LoginActivity.class, AppHost.next().getClass());
	}

	@Test
	public void bindingAReaderOfAnotherMerchantIsRefused()
	{
		final String phone = "13900210002";
		MerchantBackend backend = AppHost.backend();
		backend.addMerchant(phone, PASSWORD);
		backend.certify(phone, "8821000003", "blueboothzhifutong");
		backend.addMerchant("13900210003", PASSWORD);
		backend.certify("13900210003", "8821000004", "blueboothzhifutong");

		Activity dealer = dealerScreen(phone);
		unbind(dealer);
		readPos(dealer, dealer.findViewById(R.id.pos_bind), "8821000004", R.id.edit_pos_num);
		dealer.findViewById(R.id.pos_bind).performClick();
		AppHost.confirm("确认绑定该POS吗？");
		// The number is bound to another merchant: the bind is refused and neither merchant's POS
		// number changes.
		AppHost.waitForToast("该pos已被绑定");
		assertEquals("", backend.merchant(phone).getPosno());
		assertEquals("8821000004", backend.merchant("13900210003").getPosno());
	}

	// ------------------------------------------------------------------ steps

	/** Logs in as an uncertified merchant and answers the "go to real-name?" dialog. */
	private Activity startCertification(String phone)
	{
		Activity home = AppHost.home();
		home.findViewById(R.id.newmain_login).performClick();
		Activity login = AppHost.next();
		AppHost.type(login, R.id.phoneno, phone);
		AppHost.type(login, R.id.password, PASSWORD);
		login.findViewById(R.id.login_btn).performClick();
		AppHost.confirm("您还没有实名认证,现在去嘛?");
		// Final so the wait condition below can read it.
		final Activity step1 = AppHost.next();
		assertEquals(RealDealerAuth1.class, step1.getClass());
		// Task 15 brings the industries (the first one is preselected) and the banks.
		AppHost.waitFor(10000, new Callable<Boolean>()
		{
			public Boolean call()
			{
				// Loading is over once this view is hidden; then the first industry is
				// preselected.
				return step1.findViewById(R.id.include).getVisibility() == View.GONE;
			}
		});
		assertEquals("超市、便利店", AppHost.text(step1, R.id.merScope));
		return step1;
	}

	private void fillStep1(Activity step1, String idNumber, String posno)
	{
		AppHost.type(step1, R.id.userName, "张三");
		AppHost.type(step1, R.id.IDNumber, idNumber);
		AppHost.type(step1, R.id.merName, "张三便利店");
		AppHost.type(step1, R.id.merAddr, "深圳市南山区科技路1号");
		// The read button on step 1 is found by its visible text.
		readPos(step1, AppHost.viewWithText(step1, "读取"), posno, R.id.posNo);
	}

	/** Logs in as a certified merchant and opens the "me" screen from the home screen. */
	private Activity dealerScreen(String phone)
	{
		Activity main = AppHost.login(AppHost.home(), phone, PASSWORD);
		assertEquals(newMain.class, main.getClass());
		main.findViewById(R.id.newmain_login).performClick();
		Activity dealer = AppHost.next();
		assertEquals(DealerActivity.class, dealer.getClass());
		return dealer;
	}

	private void unbind(final Activity dealer)
	{
		dealer.findViewById(R.id.pos_bind).performClick();
		AppHost.confirm("确认解绑该POS吗？");
		AppHost.waitFor(10000, new Callable<Boolean>()
		{
			public Boolean call()
			{
				// The POS field shows this text once the unbind has gone through.
				return "无pos号".equals(AppHost.text(dealer, R.id.edit_pos_num));
			}
		});
	}

	/**
	 * Reads the POS number from a QPOS reader as a user does: the trigger opens the reader choice,
	 * the user picks the QPOS, scans for devices and taps the reader found; the number then shows
	 * in the view given.
	 */
	private void readPos(final Activity screen, View trigger, final String posno, final int shownId)
	{
		// Started before the trigger so the scan can find it.
		reader = new QposReaderStandIn(posno).start();
		trigger.performClick();
		Activity selectpos = AppHost.next();
		assertEquals(Activity_selectpos.class, selectpos.getClass());
		clickItem((ListView) selectpos.findViewById(R.id.showposlist), 0);
		// Accepting the chosen reader finishes the selection screen, whose result is then passed
		// back by hand to the calling screen.
		AppHost.confirm("您当前选择的刷卡器是：支付通-Qpos");
		assertTrue(selectpos.isFinishing());
		AppHost.deliverResult(selectpos, screen);

		// The calling screen answers the result with a device choice dialog, the latest one shown.
		Dialog choose = ShadowDialog.getLatestDialog();
		choose.findViewById(R.id.device_btn).performClick();
		final ListView devices = (ListView) choose.findViewById(R.id.device_list);
		// Scanning is asynchronous; tapping a row only makes sense once one has arrived.
		AppHost.waitFor(10000, new Callable<Boolean>()
		{
			public Boolean call()
			{
				return devices.getAdapter().getCount() > 0;
			}
		});
		clickItem(devices, 0);
		// Connecting and reading take longer, hence the longer wait for the number to appear in
		// the given view.
		AppHost.waitFor(15000, new Callable<Boolean>()
		{
			public Boolean call()
			{
				return posno.equals(AppHost.text(screen, shownId));
			}
		});
	}

	/** Plays the camera: taps the picture, accepts opening the camera and returns a photo. */
	private void takePhoto(Activity step3, int imageId) throws Exception
	{
		shadowOf(step3).receiveResult(openCamera(step3, imageId), Activity.RESULT_OK, null);
	}

	/** Taps the picture, accepts opening the camera and lets the camera save a photo. */
	private Intent openCamera(Activity step3, int imageId) throws Exception
	{
		// The app writes the photo to external storage, which must appear mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		step3.findViewById(imageId).performClick();
		AppHost.confirm("是否打开相机");
		// The camera intent carries the file path the app expects the picture at, in EXTRA_OUTPUT.
		Intent camera = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Writes a plain JPEG to that path so the app finds a real image when the result comes
		// back.
		Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.rgb(200, 180, 120));
		FileOutputStream out = new FileOutputStream(output.getPath());
		picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return camera;
	}

	// ------------------------------------------------------------------ small helpers

	/** Picks a row of the PickDialog on screen. */
	private static void pick(int position)
	{
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Runs pending main-looper work so the dialog's list is filled before a row is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		clickItem((ListView) dialog.findViewById(R.id.blend_dialog_preview), position);
	}

	private static void clickItem(ListView list, int position)
	{
		// Builds the row view from the adapter and clicks it as ListView would, then runs the work
		// the click posted.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
