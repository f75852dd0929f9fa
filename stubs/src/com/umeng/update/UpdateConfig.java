// Stand-in for the Umeng self-update SDK's UpdateConfig (not available here).
package com.umeng.update;

public class UpdateConfig
{
	private static boolean debug;

	/** Switches the SDK's debug logging; this stand-in has none to switch. */
	public static void setDebug(boolean on)
	{
		debug = on;
	}
}
