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
		controllers.clear();
		DoServices.runstates = false;
		DoServices.tasks.clear();
		DoServices.taskActivity.clear();
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return start(intent);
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
