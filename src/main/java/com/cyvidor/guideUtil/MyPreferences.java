package com.cyvidor.guideUtil;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers which screens have already shown their guide overlay, one flag per class name.
 */
public class MyPreferences
{
	private static final String PREFS_NAME = "guide_activity";

	/**
	 * Returns whether the guide of the given screen has been shown before. A screen that was not
	 * yet guided is recorded as guided by this call, so its guide shows only once.
	 */
	public static boolean activityIsGuided(Context context, String className)
	{
		if (context == null || className == null)
		{
			return true;
		}
		SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		boolean guided = preferences.getBoolean(className, false);
		if (!guided)
		{
			preferences.edit().putBoolean(className, true).commit();
		}
		return guided;
	}
}
