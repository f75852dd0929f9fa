package com.cyvidor.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvidor.backend.MerchantBackend;
import com.cyvidor.service.DoServices;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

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
		// Nor does a screen's session countdown: each BaseActivity ticks the shared static count
		// on its own Timer thread, which would otherwise shorten every later session.
		for (ActivityController<? extends Activity> controller : controllers)
		{
			if (controller.get() instanceof com.cyvidor.hongdapay.BaseActivity)
			{
				java.util.Timer timer = org.robolectric.util.ReflectionHelpers.getField(controller.get(), "timer");
				if (timer != null)
				{
					timer.cancel();
				}
			}
		}
		controllers.clear();
		DoServices.runstates = false;
		DoServices.tasks.clear();
		DoServices.taskActivity.clear();
		// The audio reader's controller and listener state (nulled in IcSwip.onDestroy, which a
		// finished screen here never reaches).
		com.cyvidor.hongdapay.IcSwip.emvSwipeController = null;
		com.cyvidor.phonepos.MyEmvSwipeControllerListener.isflage = false;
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
