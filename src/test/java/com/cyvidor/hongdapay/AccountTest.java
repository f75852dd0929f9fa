/*
 * Drives the account screens end to end under Robolectric: each test seeds merchants into the
 * shared back-end from AppHost.backend(), starts the app through AppHost.home(), types into fields
 * by id, clicks, and asserts on the next activity, the latest toast and the login state kept by
 * UserData. Tests use different phone numbers, so each one works with its own merchants in the
 * shared back-end. The helpers chain screens in a fixed order: loginScreen goes home then to
 * login, registerScreen goes one step further, and changePasswordScreen logs in and walks me →
 * settings → change password. BaseActivity.recLen is static and several tests set it, so tearDown
 * restores it after each test.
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
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.CheckBox;

import com.cyvidor.backend.MerchantBackend;
import com.cyvidor.host.AppHost;
import com.cyvidor.utils.UserData;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J2 log in, J3 register, J4 forgotten password, J5 change password, J6 session and log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest
{
	/**
	 * The password every seeded merchant gets; tests that change or register a password type their
	 * own value instead.
	 */
	private static final String PASSWORD = "abc123";

	/**
	 * Runs after each test: the session tests set recLen to 0 or 2, and without this reset the
	 * next test would start with an already expired session.
	 */
	@After
	public void tearDown()
	{
		// The countdown is static: give the next test a fresh session.
		BaseActivity.recLen = BaseActivity.RECLENNUM;
	}

	// ------------------------------------------------------------------ J2 log in

	@Test
	public void logInWithRememberMeOffersCertificationAndKeepsThePhoneForTheNextStart()
	{
		final String phone = "13900020001";
		// Added but not certified, so a successful login ends in the real-name dialog rather than
		// the home screen.
		AppHost.backend().addMerchant(phone, PASSWORD);

		Activity login = loginScreen();
		AppHost.type(login, R.id.phoneno, phone);
		AppHost.type(login, R.id.password, PASSWORD);
		// Ticks remember-me; the second loginScreen below checks what that keeps.
		login.findViewById(R.id.login_checkbox).performClick();
		login.findViewById(R.id.login_btn).performClick();
		// Accepting the dialog opens RealDealerAuth1 and finishes the login screen, while the user
		// counts as logged in with certification state "0".
		AppHost.confirm("您还没有实名认证,现在去嘛?");
		assertEquals(RealDealerAuth1.class, AppHost.next().getClass());
		assertTrue(login.isFinishing());
		assertTrue(UserData.getLogin(context()));
		assertEquals(phone, UserData.getPhone(context()));
		assertEquals("0", UserData.getUser(context()).getIscertification());

		// A new start of the app: the remembered phone is filled in, the password is not, and the
		// box stays ticked.
		Activity next = loginScreen();
		assertEquals(phone, AppHost.text(next, R.id.phoneno));
		assertEquals("", AppHost.text(next, R.id.password));
		assertTrue(((CheckBox) next.findViewById(R.id.login_checkbox)).isChecked());
	}

	@Test
	public void loginChecksTheInputAndStaysOnAWrongPassword()
	{
		final String phone = "13900020002";
		// Certified, so a correct login goes straight to newMain with no real-name dialog.
		certified(phone, "8802000002");

		Activity login = loginScreen();
		// The checks run in order, empty phone, bad phone, empty password, and each click shows
		// only the first failing one.
		login.findViewById(R.id.login_btn).performClick();
		assertEquals(login.getString(R.string.phoneIsNull), ShadowToast.getTextOfLatestToast());
		// Ten digits only, which is rejected as a phone error.
		AppHost.type(login, R.id.phoneno, "1390002000");
		login.findViewById(R.id.login_btn).performClick();
		assertEquals(login.getString(R.string.phoneError), ShadowToast.getTextOfLatestToast());
		AppHost.type(login, R.id.phoneno, "1390002000x");
		// The previous toast has the same text, so clearing it makes the next assertion see a
		// toast from this click.
		ShadowToast.reset();
		login.findViewById(R.id.login_btn).performClick();
		assertEquals(login.getString(R.string.phoneError), ShadowToast.getTextOfLatestToast());
		AppHost.type(login, R.id.phoneno, phone);
		login.findViewById(R.id.login_btn).performClick();
		assertEquals(login.getString(R.string.passwordNull), ShadowToast.getTextOfLatestToast());

		// One character off the real password; the back-end reply rc_one leaves the user on the
		// login screen and not logged in.
		AppHost.type(login, R.id.password, "abc124");
		login.findViewById(R.id.login_btn).performClick();
		AppHost.waitForToast(login.getString(R.string.rc_one));
		assertFalse(login.isFinishing());
		assertNull(AppHost.next());
		assertFalse(UserData.getLogin(context()));

		AppHost.type(login, R.id.password, PASSWORD);
		login.findViewById(R.id.login_btn).performClick();
		// The login reply arrives asynchronously, so the test waits (up to 10000) for the next
		// screen rather than taking it at once.
		Activity main = AppHost.waitForNext(10000);
		assertEquals(newMain.class, main.getClass());
		// The home screen's login text now shows the phone of the logged-in merchant.
		assertEquals(phone, AppHost.text(main, R.id.newmain_login));

		// Remember-me was never ticked here, so a new start shows an empty phone and an unticked
		// box.
		Activity next = loginScreen();
		assertEquals("", AppHost.text(next, R.id.phoneno));
		assertFalse(((CheckBox) next.findViewById(R.id.login_checkbox)).isChecked());
	}

	// ------------------------------------------------------------------ J6 session and log out

	@Test
	public void logOutFromTheMeScreen()
	{
		final String phone = "13900060001";
		certified(phone, "8806000001");

		// AppHost.login returns the home screen after a completed login.
		Activity main = AppHost.login(AppHost.home(), phone, PASSWORD);
		main.findViewById(R.id.newmain_login).performClick();
		Activity dealer = AppHost.next();
		assertEquals(DealerActivity.class, dealer.getClass());
		// Confirming log out finishes both the me screen and the home screen beneath it and opens
		// login.
		dealer.findViewById(R.id.logout).performClick();
		AppHost.confirm("确认要退出?");
		Activity login = AppHost.next();
		assertEquals(LoginActivity.class, login.getClass());
		assertTrue(dealer.isFinishing());
		assertTrue(main.isFinishing());
		assertFalse(UserData.getLogin(context()));

		// Leaving login through this image returns to a home screen that shows the logged-out
		// text.
		login.findViewById(R.id.login_lifeimg).performClick();
		Activity home = AppHost.next();
		assertEquals("点击登录", AppHost.text(home, R.id.newmain_login));
	}

	@Test
	public void anExpiredSessionAsksToLogInAgain()
	{
		final String phone = "13900060002";
		certified(phone, "8806000002");

		Activity main = AppHost.login(AppHost.home(), phone, PASSWORD);
		// The login started the countdown, so it is above zero here.
		assertTrue(BaseActivity.recLen > 0);
		// Ten minutes pass without a screen change: the countdown has run out.
		BaseActivity.recLen = 0;
		main.findViewById(R.id.newmain_login).performClick();
		Activity dealer = AppHost.next();
		// With the countdown at zero, opening the me screen shows the expiry dialog; accepting it
		// logs out and replaces the me screen with login.
		AppHost.confirm(dealer.getString(R.string.guoqi));
		Activity login = AppHost.next();
		assertEquals(LoginActivity.class, login.getClass());
		assertTrue(dealer.isFinishing());
		assertFalse(UserData.getLogin(context()));

		AppHost.type(login, R.id.phoneno, phone);
		AppHost.type(login, R.id.password, PASSWORD);
		login.findViewById(R.id.login_btn).performClick();
		Activity again = AppHost.waitForNext(10000);
		assertEquals(newMain.class, again.getClass());
		assertTrue(UserData.getLogin(context()));
		// Logging in again restarts the countdown, so fewer than 60 ticks have passed from
		// RECLENNUM.
		assertTrue(BaseActivity.recLen > BaseActivity.RECLENNUM - 60);
	}

	@Test
	public void aSessionStillExpiresAfterTheAppWentToTheBackground()
	{
		final String phone = "13900060003";
		certified(phone, "8806000003");

		Activity home = AppHost.home();
		home.findViewById(R.id.newmain_login).performClick();
		Activity login = AppHost.next();
		AppHost.type(login, R.id.phoneno, phone);
		AppHost.type(login, R.id.password, PASSWORD);
		login.findViewById(R.id.login_btn).performClick();
		Activity main = AppHost.waitForNext(10000);
		// The finished login screen pauses, then the user leaves the app from the home screen.
		Instrumentation lifecycle = new Instrumentation();
		// The login screen finished when main opened; it is paused first, then main goes through
		// pause and stop as on leaving the app.
		lifecycle.callActivityOnPause(login);
		lifecycle.callActivityOnPause(main);
		lifecycle.callActivityOnStop(main);
		// The countdown is still at its full value here, so the test sets it near zero next
		// instead of waiting the whole period.
		assertEquals(BaseActivity.RECLENNUM, BaseActivity.recLen);
		// Nearly ten minutes later the countdown still ticks, and coming back asks to log in again.
		BaseActivity.recLen = 2;
		// Proves the countdown keeps ticking while stopped: from 2 it must fall below 1 within the
		// wait.
		AppHost.waitFor(5000, new Callable<Boolean>()
		{
			public Boolean call()
			{
				return BaseActivity.recLen < 1;
			}
		});
		// Returning to main with an expired countdown shows the expiry dialog, and accepting it
		// goes to login and logs out.
		lifecycle.callActivityOnRestart(main);
		AppHost.confirm(main.getString(R.string.guoqi));
		assertEquals(LoginActivity.class, AppHost.next().getClass());
		assertFalse(UserData.getLogin(context()));
	}

	// ------------------------------------------------------------------ J3 register

	@Test
	public void registerWithTheTextedCodeThenLogIn()
	{
		final String phone = "13900030001";
		// The back-end records each code it sends, which lastCode reads back as if from the text
		// message.
		MerchantBackend backend = AppHost.backend();

		Activity register = registerScreen();
		AppHost.type(register, R.id.re_phoneNumber, phone);
		register.findViewById(R.id.re_getVerCode).performClick();
		AppHost.waitForToast(register.getString(R.string.SMSSendSucc));
		// After a code is sent the button stops taking clicks until its countdown ends.
		assertFalse(register.findViewById(R.id.re_getVerCode).isClickable());
		String code = backend.lastCode(phone);
		assertNotNull(code);

		AppHost.type(register, R.id.re_verCode, code);
		AppHost.type(register, R.id.re_password, "new123");
		AppHost.type(register, R.id.re_confirmPwd, "new123");
		// Ticks the agreement box, which registration requires (checked in the next test).
		register.findViewById(R.id.register_checkbox).performClick();
		register.findViewById(R.id.re_nextStep).performClick();
		Activity login = AppHost.waitForNext(10000);
		assertEquals(LoginActivity.class, login.getClass());
		assertEquals(register.getString(R.string.registerSuc), ShadowToast.getTextOfLatestToast());
		// A fresh registration starts as uncertified, state "0".
		assertEquals("0", backend.merchant(phone).getIscertification());

		AppHost.type(login, R.id.phoneno, phone);
		AppHost.type(login, R.id.password, "new123");
		login.findViewById(R.id.login_btn).performClick();
		AlertDialog dialog = AppHost.waitForDialog("您还没有实名认证,现在去嘛?");
		// Declining certification with the negative button leads to the home screen instead of
		// RealDealerAuth1.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs the work the click posted on the main looper before the next screen is read.
		shadowOf(Looper.getMainLooper()).idle();
		Activity main = AppHost.next();
		assertEquals(newMain.class, main.getClass());
		assertEquals(phone, AppHost.text(main, R.id.newmain_login));
	}

	@Test
	public void registerChecksThePhoneThePasswordsTheAgreementAndTheCode()
	{
		final String phone = "13900030002";
		MerchantBackend backend = AppHost.backend();

		Activity register = registerScreen();
		// Ten digits: rejected before any code is requested.
		AppHost.type(register, R.id.re_phoneNumber, "1390003000");
		register.findViewById(R.id.re_getVerCode).performClick();
		assertEquals(register.getString(R.string.phoneError), ShadowToast.getTextOfLatestToast());

		AppHost.type(register, R.id.re_phoneNumber, phone);
		register.findViewById(R.id.re_getVerCode).performClick();
		AppHost.waitForToast(register.getString(R.string.SMSSendSucc));
		String code = backend.lastCode(phone);
		// Picks a code that cannot match: if the sent code is "000000" it types "111111",
		// otherwise "000000".
		AppHost.type(register, R.id.re_verCode, code.equals("000000") ? "111111" : "000000");
		AppHost.type(register, R.id.re_password, "new123");
		AppHost.type(register, R.id.re_confirmPwd, "new124");
		// Mismatched passwords are reported first, before the agreement and before the code
		// reaches the server.
		register.findViewById(R.id.re_nextStep).performClick();
		assertEquals(register.getString(R.string.passwordNotSame), ShadowToast.getTextOfLatestToast());

		AppHost.type(register, R.id.re_confirmPwd, "new123");
		// Passwords now match, so the unticked agreement is what fails.
		register.findViewById(R.id.re_nextStep).performClick();
		assertEquals(register.getString(R.string.agreement), ShadowToast.getTextOfLatestToast());

		register.findViewById(R.id.register_checkbox).performClick();
		register.findViewById(R.id.re_nextStep).performClick();
		// Only now does the wrong code reach the back-end, which answers rc_seven; no screen opens
		// and no merchant is created.
		AppHost.waitForToast(register.getString(R.string.rc_seven));
		assertNull(AppHost.next());
		assertNull(backend.merchant(phone));
	}

	// ------------------------------------------------------------------ J4 forgotten password

	@Test
	public void resetAForgottenPasswordByTextedCodeThenLogIn()
	{
		final String phone = "13900040001";
		certified(phone, "8804000001");

		Activity login = loginScreen();
		// The help link on login opens the password reset screen.
		login.findViewById(R.id.help).performClick();
		Activity reset = AppHost.next();
		assertEquals(ChangepwdActivity.class, reset.getClass());
		AppHost.type(reset, R.id.phone, phone);
		reset.findViewById(R.id.getVercodeBtn).performClick();
		AppHost.waitForToast(reset.getString(R.string.SMSSendSucc));
		// Types the real code last sent to this phone.
		AppHost.type(reset, R.id.code, AppHost.backend().lastCode(phone));
		AppHost.type(reset, R.id.Password, "new456");
		AppHost.type(reset, R.id.confirmPassword, "new456");
		reset.findViewById(R.id.changeNextStep).performClick();
		// A successful reset returns to login with the updateSucc toast, and the new password then
		// logs in.
		Activity back = AppHost.waitForNext(10000);
		assertEquals(LoginActivity.class, back.getClass());
		assertEquals(reset.getString(R.string.updateSucc), ShadowToast.getTextOfLatestToast());

		AppHost.type(back, R.id.phoneno, phone);
		AppHost.type(back, R.id.password, "new456");
		back.findViewById(R.id.login_btn).performClick();
		assertEquals(newMain.class, AppHost.waitForNext(10000).getClass());
	}

	@Test
	public void resetChecksThePhoneAndTheNewPasswords()
	{
		final String phone = "13900040002";
		certified(phone, "8804000002");

		Activity reset = loginScreen();
		reset.findViewById(R.id.help).performClick();
		reset = AppHost.next();
		AppHost.type(reset, R.id.phone, "1390004000");
		reset.findViewById(R.id.getVercodeBtn).performClick();
		assertEquals(reset.getString(R.string.phoneError), ShadowToast.getTextOfLatestToast());

		// A phone never added to the back-end: the code request fails with rc_nine and the button
		// stays clickable, since no countdown started.
		AppHost.type(reset, R.id.phone, "13900049999");
		reset.findViewById(R.id.getVercodeBtn).performClick();
		AppHost.waitForToast(reset.getString(R.string.rc_nine));
		assertTrue(reset.findViewById(R.id.getVercodeBtn).isClickable());

		AppHost.type(reset, R.id.phone, phone);
		AppHost.type(reset, R.id.code, "123456");
		// Five characters fail the length check before the back-end is asked.
		AppHost.type(reset, R.id.Password, "new45");
		AppHost.type(reset, R.id.confirmPassword, "new45");
		reset.findViewById(R.id.changeNextStep).performClick();
		assertEquals(reset.getString(R.string.passwordLengthError), ShadowToast.getTextOfLatestToast());

		// Now six characters, but the confirmation still holds "new45", so the mismatch check
		// fails instead.
		AppHost.type(reset, R.id.Password, "new456");
		reset.findViewById(R.id.changeNextStep).performClick();
		assertEquals(reset.getString(R.string.passwordNotSame), ShadowToast.getTextOfLatestToast());
		assertNull(AppHost.next());
	}

	// ------------------------------------------------------------------ J5 change password

	@Test
	public void changeThePasswordInSettingsThenOnlyTheNewOneLogsIn()
	{
		final String phone = "13900050001";
		certified(phone, "8805000001");

		Activity change = changePasswordScreen(phone);
		AppHost.type(change, R.id.oldpwd, PASSWORD);
		AppHost.type(change, R.id.newpwd, "new789");
		AppHost.type(change, R.id.newpwd2, "new789");
		change.findViewById(R.id.cpConfirm).performClick();
		// A successful change logs the user out, finishes the change screen and opens login.
		Activity login = AppHost.waitForNext(10000);
		assertEquals(LoginActivity.class, login.getClass());
		assertEquals(change.getString(R.string.updateSucc), ShadowToast.getTextOfLatestToast());
		assertTrue(change.isFinishing());
		assertFalse(UserData.getLogin(context()));

		AppHost.type(login, R.id.phoneno, phone);
		AppHost.type(login, R.id.password, PASSWORD);
		login.findViewById(R.id.login_btn).performClick();
		// The old password no longer logs in.
		AppHost.waitForToast(login.getString(R.string.rc_one));
		assertNull(AppHost.next());

		AppHost.type(login, R.id.password, "new789");
		login.findViewById(R.id.login_btn).performClick();
		assertEquals(newMain.class, AppHost.waitForNext(10000).getClass());
	}

	@Test
	public void changePasswordRefusesTheSamePasswordAndAWrongOldOne()
	{
		final String phone = "13900050002";
		certified(phone, "8805000002");

		Activity change = changePasswordScreen(phone);
		// New password equal to the old one: refused locally with oldAnewAgree.
		AppHost.type(change, R.id.oldpwd, PASSWORD);
		AppHost.type(change, R.id.newpwd, PASSWORD);
		AppHost.type(change, R.id.newpwd2, PASSWORD);
		change.findViewById(R.id.cpConfirm).performClick();
		assertEquals(change.getString(R.string.oldAnewAgree), ShadowToast.getTextOfLatestToast());

		// A wrong old password is refused by the back-end with rc_one; focus returns to the old
		// password field and the user stays logged in.
		AppHost.type(change, R.id.oldpwd, "abc124");
		AppHost.type(change, R.id.newpwd, "new789");
		AppHost.type(change, R.id.newpwd2, "new789");
		change.findViewById(R.id.cpConfirm).performClick();
		AppHost.waitForToast(change.getString(R.string.rc_one));
		assertTrue(change.findViewById(R.id.oldpwd).hasFocus());
		assertFalse(change.isFinishing());
		assertNull(AppHost.next());
		assertTrue(UserData.getLogin(context()));
	}

	// ------------------------------------------------------------------ helpers

	private static void certified(String phone, String posno)
	{
		// Adds the merchant and certifies it with the given POS number, so a login goes straight
		// to the home screen.
		AppHost.backend().addMerchant(phone, PASSWORD);
		AppHost.backend().certify(phone, posno, "blueboothzhifutong");
	}

	/** Starts the app and taps the login text on the home screen. */
	private static Activity loginScreen()
	{
		Activity home = AppHost.home();
		home.findViewById(R.id.newmain_login).performClick();
		Activity login = AppHost.next();
		assertEquals(LoginActivity.class, login.getClass());
		return login;
	}

	private static Activity registerScreen()
	{
		// Register is reached only from the login screen, so it builds on loginScreen.
		loginScreen().findViewById(R.id.register).performClick();
		Activity register = AppHost.next();
		assertEquals(RegisterActivity.class, register.getClass());
		return register;
	}

	/** Logs in, then me → 设置 → 修改密码. */
	private static Activity changePasswordScreen(String phone)
	{
		// The change screen needs a logged-in user, reached through the me screen, then settings,
		// then change password by visible text.
		Activity main = AppHost.login(AppHost.home(), phone, PASSWORD);
		main.findViewById(R.id.newmain_login).performClick();
		Activity dealer = AppHost.next();
		AppHost.clickText(dealer, "设置");
		Activity setting = AppHost.next();
		assertEquals(settingActivity.class, setting.getClass());
		AppHost.clickText(setting, "修改密码");
		Activity change = AppHost.next();
		assertEquals(ChangPwd2Activity.class, change.getClass());
		return change;
	}

	private static Context context()
	{
		// The same application context that UserData reads and writes in the app.
		return RuntimeEnvironment.getApplication();
	}
}
