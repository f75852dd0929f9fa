package com.cyvidor.host;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bbpos.emvswipe.EmvSwipeController;
import com.cyvidor.backend.MerchantBackend;
import com.cyvidor.hongdapay.IcSwip;
import com.cyvidor.hongdapay.R;
import com.cyvidor.hongdapay.TuYa;
import com.cyvidor.hongdapay.TuYaSend;
import com.cyvidor.hongdapay.TuYaTranding;
import com.cyvidor.service.DoServices;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Does the host's part for the app under Robolectric, the way Android would: starts the launcher
 * activity named in the manifest, creates the activities and services the app starts, and runs
 * the main looper while the app's worker threads talk to the back-end stand-in.
 */
public final class AppHost
{
	private static MerchantBackend backend;

	private static final List<ActivityController<? extends Activity>> controllers = new ArrayList<ActivityController<? extends Activity>>();

	private static final List<ServiceController<? extends Service>> services = new ArrayList<ServiceController<? extends Service>>();

	private AppHost()
	{
	}

	/** Brings the back-end stand-in up on loopback and points the app's setting at it. */
	public static synchronized MerchantBackend backend()
	{
		if (backend == null)
		{
			try
			{
				backend = MerchantBackend.start(0);
			}
			catch (java.io.IOException e)
			{
				throw new IllegalStateException(e);
			}
			System.setProperty("hongdapay.server", backend.baseUrl());
		}
		return backend;
	}

	/** Starts the app from its launcher entry, as the home screen does. */
	public static Activity launch()
	{
		backend();
		// A new process: no service of an earlier run goes on, and the app's statics start empty.
		for (ServiceController<? extends Service> service : services)
		{
			service.destroy();
		}
		services.clear();
		// Nor does the session countdown: the screens tick the shared static count on one static
		// Timer, whose tasks would otherwise shorten every later session. The new process has a
		// fresh Timer.
		java.util.Timer timer = org.robolectric.util.ReflectionHelpers.getStaticField(com.cyvidor.hongdapay.BaseActivity.class, "timer");
		timer.cancel();
		org.robolectric.util.ReflectionHelpers.setStaticField(com.cyvidor.hongdapay.BaseActivity.class, "timer", new java.util.Timer());
		controllers.clear();
		DoServices.runstates = false;
		DoServices.tasks.clear();
		DoServices.taskActivity.clear();
		// The audio reader's controller and listener state (nulled in IcSwip.onDestroy, which a
		// finished screen here never reaches).
		com.cyvidor.hongdapay.IcSwip.emvSwipeController = null;
		com.cyvidor.phonepos.MyEmvSwipeControllerListener.isDevicePlugged = false;
		com.cyvidor.phonepos.MyEmvSwipeControllerListener.getdeviceinfo = "";
		// The QPOS SDK singleton listens for Bluetooth broadcasts on the application it was made
		// with; a new process makes it again on the current one.
		org.robolectric.util.ReflectionHelpers.setStaticField(com.dalledor.qpos.hdsy.api.QPosManager.class, "mQPosManager", null);
		org.robolectric.util.ReflectionHelpers.setStaticField(com.cyvidor.phonepos.QposSwipMain.class, "mQposmanager", null);
		// Nor does it know an earlier run's QPOS reader (its address, link state and key sign-in).
		com.cyvidor.phonepos.QposSwipMain.firstnum = 0;
		org.robolectric.util.ReflectionHelpers.setStaticField(com.cyvidor.phonepos.QposSwipMain.class, "Bluetoothaddress", null);
		org.robolectric.util.ReflectionHelpers.setStaticField(com.cyvidor.phonepos.QposSwipMain.class, "state", 0);
		org.robolectric.util.ReflectionHelpers.setStaticField(com.cyvidor.phonepos.QposSwipMain.class, "flage", Boolean.FALSE);
		// The application makes its reader helpers anew (they hold this run's Bluetooth adapter), the
		// screens take them from it again, and the WisePad's Bluetooth link ends with the old process.
		org.robolectric.util.ReflectionHelpers.setStaticField(com.cyvidor.utils.SystemExitApplication.class, "qposSwipMain", new com.cyvidor.phonepos.QposSwipMain());
		org.robolectric.util.ReflectionHelpers.setStaticField(com.cyvidor.utils.SystemExitApplication.class, "bbposSwipMain", new com.cyvidor.phonepos.BbposSwipMain());
		com.cyvidor.hongdapay.BaseActivity.qposSwipmain = null;
		com.cyvidor.hongdapay.BaseActivity.bbposSwipMain = null;
		if (com.cyvidor.phonepos.BbposSwipMain.wisePadController != null)
		{
			com.cyvidor.phonepos.BbposSwipMain.wisePadController.stopBTv2();
			com.cyvidor.phonepos.BbposSwipMain.wisePadController = null;
		}
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Android runs a view animation only while the view is drawn. Robolectric's stand-in runs it
		// to its end inside every idle, so an endless one (IcSwip's card restarts itself in
		// onAnimationEnd) would never let idle return. The launcher's animation is the app's splash
		// timer and keeps the stand-in; later screens get real, undrawn animations.
		org.robolectric.shadows.ShadowView.setUseRealViewAnimations(false);
		Activity launcher = start(intent);
		org.robolectric.shadows.ShadowView.setUseRealViewAnimations(true);
		return launcher;
	}

	/** Starts the app and goes past the first-run screen to the home screen (newMain). */
	public static Activity home()
	{
		launch();
		Activity screen = waitForNext(5000);
		if (screen instanceof com.cyvidor.hongdapay.MainActivity)
		{
			screen.findViewById(com.cyvidor.hongdapay.R.id.main_login).performClick();
			screen = next();
		}
		return screen;
	}

	/** From the home screen: taps the login text, logs in as a user would and returns the screen reached. */
	public static Activity login(Activity home, String phone, String password)
	{
		home.findViewById(com.cyvidor.hongdapay.R.id.newmain_login).performClick();
		Activity login = next();
		((TextView) login.findViewById(com.cyvidor.hongdapay.R.id.phoneno)).setText(phone);
		((TextView) login.findViewById(com.cyvidor.hongdapay.R.id.password)).setText(password);
		login.findViewById(com.cyvidor.hongdapay.R.id.login_btn).performClick();
		return waitForNext(15000);
	}

	/** Creates, starts and resumes the activity an intent names. */
	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent)
	{
		try
		{
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
			controllers.add(controller);
			startServices();
			return controller.get();
		}
		catch (ClassNotFoundException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** Opens the next activity that the app asked to start, or returns null when it asked for none. */
	public static Activity next()
	{
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return intent == null ? null : start(intent);
	}

	/**
	 * For an opened activity whose intent has FLAG_ACTIVITY_CLEAR_TOP, does what Android does for a
	 * standard activity: the topmost earlier instance of its class and every activity above it are
	 * finished. Returns the opened activity.
	 */
	public static Activity clearTop(Activity opened)
	{
		int index = -1;
		for (int i = 0; (opened.getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && i < controllers.size(); i++)
		{
			Activity a = controllers.get(i).get();
			if (a != opened && a.getClass() == opened.getClass() && !a.isFinishing())
			{
				index = i;
			}
		}
		for (int i = index; i >= 0 && i < controllers.size(); i++)
		{
			if (controllers.get(i).get() != opened)
			{
				controllers.get(i).get().finish();
			}
		}
		return opened;
	}

	/** Hands the result a finished activity set (setResult) to the activity that started it for a result. */
	public static void deliverResult(Activity finished, Activity caller)
	{
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
	}

	/** Runs the app (main looper and services) until the app asks for another activity, and opens it. */
	public static Activity waitForNext(long timeoutMs)
	{
		final Intent[] found = new Intent[1];
		waitFor(timeoutMs, new Callable<Boolean>()
		{
			public Boolean call()
			{
				found[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return found[0] != null;
			}
		});
		return start(found[0]);
	}

	/** Creates the services the app asked to start (DoServices once, as Android keeps one instance). */
	@SuppressWarnings("unchecked")
	public static void startServices()
	{
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
		{
			if (intent.getComponent() == null)
			{
				intent.setComponent(RuntimeEnvironment.getApplication().getPackageManager()
						.resolveService(intent, 0).serviceInfo.getComponentName());
			}
			try
			{
				Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
				if (cls == DoServices.class && DoServices.runstates)
				{
					continue;
				}
				services.add(Robolectric.buildService(cls, intent).create().startCommand(0, 1));
			}
			catch (ClassNotFoundException e)
			{
				throw new IllegalStateException(e);
			}
		}
	}

	/** Runs the main looper (and starts requested services) until the condition holds. */
	public static void waitFor(long timeoutMs, Callable<Boolean> condition)
	{
		long end = System.currentTimeMillis() + timeoutMs;
		try
		{
			while (true)
			{
				shadowOf(Looper.getMainLooper()).idle();
				startServices();
				if (condition.call())
				{
					return;
				}
				if (System.currentTimeMillis() > end)
				{
					throw new AssertionError("timed out after " + timeoutMs + " ms");
				}
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			}
		}
		catch (AssertionError e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** The texts a person sees on the screen: every shown TextView (buttons and fields included). */
	public static List<String> visibleTexts(Activity activity)
	{
		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	/** Waits for a shown dialog whose list has a row with this text (a PickDialog) and taps that row. */
	public static void pick(final String row)
	{
		waitFor(10000, new Callable<Boolean>()
		{
			public Boolean call()
			{
				return rowOf(org.robolectric.shadows.ShadowDialog.getLatestDialog(), row) >= 0;
			}
		});
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		android.widget.ListView list = listIn(dialog.getWindow().getDecorView());
		int i = rowOf(dialog, row);
		list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
	}

	/** Types into the field as a person does: clears it, then adds one character after another. */
	public static void type(Activity activity, int id, String text)
	{
		EditText field = (EditText) activity.findViewById(id);
		field.setText("");
		for (char c : text.toCharArray())
		{
			field.getText().append(c);
		}
	}

	/** The text a field shows, without surrounding blanks. */
	public static String text(Activity activity, int id)
	{
		return ((TextView) activity.findViewById(id)).getText().toString().trim();
	}

	/** The first view on the screen whose text is exactly this, or null. */
	public static View viewWithText(Activity activity, String text)
	{
		return withText(activity.getWindow().getDecorView(), text);
	}

	/** Taps the view that shows the label: the label itself or its nearest container that handles clicks. */
	public static void clickText(Activity activity, String label)
	{
		View view = viewWithText(activity, label);
		if (view == null)
		{
			throw new AssertionError("no view shows " + label);
		}
		while (!view.hasOnClickListeners() && view.getParent() instanceof View)
		{
			view = (View) view.getParent();
		}
		view.performClick();
	}

	/** Runs the app until the screen shows this text. */
	public static void waitForText(final Activity activity, final String shown)
	{
		waitFor(15000, new Callable<Boolean>()
		{
			public Boolean call()
			{
				return visibleTexts(activity).contains(shown);
			}
		});
	}

	/** Runs the app until the latest toast says this. */
	public static void waitForToast(final String message)
	{
		waitFor(20000, new Callable<Boolean>()
		{
			public Boolean call()
			{
				return message.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Runs the app until an alert dialog with the message shows, and returns it. */
	public static AlertDialog waitForDialog(final String message)
	{
		waitFor(15000, new Callable<Boolean>()
		{
			public Boolean call()
			{
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && d.isShowing() && message.equals(String.valueOf(shadowOf(d).getMessage()));
			}
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Taps the dialog's positive button (its listener runs on the main looper). */
	public static void accept(AlertDialog dialog)
	{
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the alert dialog showing the message and taps its positive button. */
	public static void confirm(String message)
	{
		accept(waitForDialog(message));
	}

	/** Draws a stroke on TuYa's signature board. */
	public static void sign(Activity tuya)
	{
		View board = ((ViewGroup) tuya.findViewById(R.id.tuya)).getChildAt(0);
		long t = SystemClock.uptimeMillis();
		board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 40, 0));
		board.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 120, 80, 0));
		board.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200, 60, 0));
	}

	/**
	 * Opens the swipe screen (IcSwip) the app asked for, swipes the card on the audio reader
	 * (stand-in) and types the PIN in the app's dialog.
	 */
	public static void swipeOnAudioReader(String pan)
	{
		Activity icSwip = waitForNext(5000);
		assertEquals(IcSwip.class, icSwip.getClass());
		EmvSwipeController.presentCard(false, pan, "2812", null, "101");
		waitFor(15000, new Callable<Boolean>()
		{
			public Boolean call()
			{
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing() && d.findViewById(R.id.pinEditText) != null;
			}
		});
		Dialog pin = ShadowDialog.getLatestDialog();
		((EditText) pin.findViewById(R.id.pinEditText)).setText("123456");
		pin.findViewById(R.id.confirmButton).performClick();
	}

	/**
	 * From the card read: signs on TuYa, sends, confirms on TuYaSend and returns TuYaTranding,
	 * which waits for the back-end.
	 */
	public static Activity signAndSend()
	{
		Activity tuya = waitForNext(15000);
		assertEquals(TuYa.class, tuya.getClass());
		sign(tuya);
		tuya.findViewById(R.id.tuya_send).performClick();
		Activity send = next();
		assertEquals(TuYaSend.class, send.getClass());
		send.findViewById(R.id.tuya_send).performClick();
		Activity trading = next();
		assertEquals(TuYaTranding.class, trading.getClass());
		return trading;
	}

	/**
	 * Calls a back-end servlet the way the app's pay calls do: multipart fields, time and mac (md5
	 * of time and the first field's value) and a signature picture. Fails unless it answers "0".
	 */
	public static JSONObject post(String servlet, String... fields)
	{
		JSONObject reply;
		try
		{
			String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
			byte[] digest = MessageDigest.getInstance("MD5").digest((time + fields[1]).getBytes(StandardCharsets.UTF_8));
			StringBuilder mac = new StringBuilder();
			for (byte b : digest)
			{
				mac.append(String.format("%02x", b));
			}
			String boundary = "----info" + System.nanoTime();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			String[] all = new String[fields.length + 4];
			System.arraycopy(fields, 0, all, 0, fields.length);
			all[fields.length] = "time";
			all[fields.length + 1] = time;
			all[fields.length + 2] = "mac";
			all[fields.length + 3] = mac.toString();
			for (int i = 0; i < all.length; i += 2)
			{
				body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + all[i] + "\"\r\n\r\n" + all[i + 1]
						+ "\r\n").getBytes(StandardCharsets.UTF_8));
			}
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"signpic\"; filename=\"sign.png\"\r\n"
					+ "Content-Type: image/png\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			body.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 });
			body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));

			HttpURLConnection c = (HttpURLConnection) new URL(backend().baseUrl() + "/merchantservlet/" + servlet)
					.openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream out = c.getOutputStream();
			out.write(body.toByteArray());
			out.close();
			InputStream in = c.getInputStream();
			reply = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			in.close();
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
		assertEquals(servlet + ": " + reply, "0", reply.optString("resultCode"));
		return reply;
	}

	private static View withText(View view, String text)
	{
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
		{
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
		{
			View found = withText(((ViewGroup) view).getChildAt(i), text);
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}

	private static int rowOf(android.app.Dialog dialog, String row)
	{
		android.widget.ListView list = dialog == null || !dialog.isShowing() ? null : listIn(dialog.getWindow().getDecorView());
		for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
		{
			if (row.equals(String.valueOf(list.getAdapter().getItem(i))))
			{
				return i;
			}
		}
		return -1;
	}

	private static android.widget.ListView listIn(View view)
	{
		if (view instanceof android.widget.ListView)
		{
			return (android.widget.ListView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
		{
			android.widget.ListView found = listIn(((ViewGroup) view).getChildAt(i));
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}

	private static void collect(View view, List<String> texts)
	{
		if (view.getVisibility() != View.VISIBLE)
		{
			return;
		}
		if (view instanceof TextView)
		{
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0)
			{
				texts.add(text.toString().trim());
			}
		}
		if (view instanceof ViewGroup)
		{
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
			{
				collect(group.getChildAt(i), texts);
			}
		}
	}
}
