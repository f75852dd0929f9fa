// Stand-in for the Umeng push SDK's UmengRegistrar (not available here): a device token made once on this device and kept.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UmengRegistrar
{
	private static final String PREFS = "umeng_registrar";
	private static final String KEY_TOKEN = "device_token";

	/**
	 * Returns this device's token: made from a random UUID on the first call and kept in
	 * SharedPreferences, so every later call (and launch) gives the same value. Never null.
	 */
	public static synchronized String getRegistrationId(Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences(PREFS,
				Context.MODE_PRIVATE);
		String token = prefs.getString(KEY_TOKEN, null);
		if (token == null || token.length() == 0)
		{
			token = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(KEY_TOKEN, token).commit();
		}
		return token;
	}
}
