// Stand-in for the Umeng push SDK's PushAgent (not available here): records what the app asks for; no network, no notifications.
package com.umeng.message;

import android.content.Context;

public class PushAgent
{
	private static PushAgent instance;

	private boolean appStarted;
	private boolean enabled;
	private boolean mergeNotification = true;

	private PushAgent()
	{
	}

	public static synchronized PushAgent getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new PushAgent();
		}
		return instance;
	}

	/** Marks the app as started (the real SDK counts launches for its statistics). */
	public void onAppStart()
	{
		appStarted = true;
	}

	/** Turns push on. Nothing is ever pushed by this stand-in. */
	public void enable()
	{
		enabled = true;
	}

	/** Spelling as in the SDK the app was written for. */
	public void setMergeNotificaiton(boolean merge)
	{
		mergeNotification = merge;
	}
}
