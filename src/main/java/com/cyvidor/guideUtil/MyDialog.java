package com.cyvidor.guideUtil;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Full-screen guide overlay (used with R.style.Transparent). The caller sets the guide layout
 * with setContentView; any touch on the screen closes it.
 */
public class MyDialog extends Dialog
{
	public MyDialog(Context context, int themeResId)
	{
		super(context, themeResId);
		Window window = getWindow();
		if (window != null)
		{
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		if (ev.getAction() == MotionEvent.ACTION_UP)
		{
			dismiss();
		}
		return true;
	}
}
