// Stand-in for the Umeng self-update SDK (not available here): there is never an update, so every check answers "none".
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent
{
	/** Status given to {@link UmengUpdateListener#onUpdateReturned}: no newer version. */
	private static final int STATUS_NO_UPDATE = 1;

	private static boolean updateOnlyWifi = true;
	private static boolean updateAutoPopup = true;
	private static UmengDownloadListener downloadListener;
	private static UmengDialogButtonListener dialogListener;
	private static UmengUpdateListener updateListener;

	/** Checks for an update (the automatic check at launch). */
	public static void update(Context context)
	{
		check();
	}

	/** Checks for an update even if the user chose to ignore one (the "check now" button). */
	public static void forceUpdate(Context context)
	{
		check();
	}

	/**
	 * Answers on the main looper. The listener is looked up when the answer is delivered, so a
	 * listener registered just after the call (as the settings screen does) receives it.
	 */
	private static void check()
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				UmengUpdateListener listener = updateListener;
				if (listener != null)
				{
					listener.onUpdateReturned(STATUS_NO_UPDATE, null);
				}
			}
		});
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi)
	{
		updateOnlyWifi = onlyWifi;
	}

	public static void setUpdateAutoPopup(boolean autoPopup)
	{
		updateAutoPopup = autoPopup;
	}

	/** Kept but never called: with no update there is nothing to download. */
	public static void setDownloadListener(UmengDownloadListener listener)
	{
		downloadListener = listener;
	}

	/** Kept but never called: no update dialog is ever shown. */
	public static void setDialogListener(UmengDialogButtonListener listener)
	{
		dialogListener = listener;
	}

	public static void setUpdateListener(UmengUpdateListener listener)
	{
		updateListener = listener;
	}

	/** Shows nothing: this stand-in never reports an update, so there is nothing to offer. */
	public static void showUpdateDialog(Context context, UpdateResponse response)
	{
	}
}
