package com.cyvidor.utils;

import android.content.Context;

import java.io.File;

/**
 * 清除缓存
 */
public class DataCleanManager
{
	/** Deletes everything under the app's internal cache directory (the directory itself stays). */
	public static void cleanInternalCache(Context context)
	{
		if (context == null)
		{
			return;
		}
		File dir = context.getCacheDir();
		if (dir != null)
		{
			deleteChildren(dir);
		}
	}

	private static void deleteChildren(File dir)
	{
		File[] files = dir.listFiles();
		if (files == null)
		{
			return;
		}
		for (File f : files)
		{
			if (f.isDirectory())
			{
				deleteChildren(f);
			}
			f.delete();
		}
	}
}
