/*
 * Drives a bottom tab bar that switches between four activities. updateBottomBar marks the tab
 * whose view id matches the current screen and wires every tab's click. A click on a different tab
 * calls activityTab, which starts that tab's activity, finishes the current one and turns off the
 * transition animation. The static sactivityindex carries the selected tab index across
 * activities.
 */
package com.cyvidor.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TabWidget;

import com.cyvidor.hongdapay.ConsumActivity;
import com.cyvidor.hongdapay.DealerActivity;
import com.cyvidor.hongdapay.R;
import com.cyvidor.hongdapay.SwipActivity;
import com.cyvidor.hongdapay.ToolActivity;

public class WidgetUtil
{
	/**
	 * Index of the highlighted tab. It is -1 until updateBottomBar finds a matching id, and click
	 * handling reads it.
	 */
	public static int sactivityindex = -1;

	public static void activityTab(Activity a, int id)
	{
		Intent intent = new Intent();

		switch (id)
		{
		case R.id.activity_tool:
			intent.setClass(a, ToolActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			break;
		case R.id.activity_swip:
			intent.setClass(a, SwipActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			break;
		case R.id.activity_consum:
			intent.setClass(a, ConsumActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			break;
		case R.id.activity_dealer:
			intent.setClass(a, DealerActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			break;
		default:
			break;
		}

		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		a.startActivity(intent);
		// Finishing keeps only one tab screen open, and overridePendingTransition(0, 0) suppresses
		// the switch animation.
		a.finish();
		a.overridePendingTransition(0, 0);
	}

	public static void updateBottomBar(Activity a, int highlight)
	{
		final TabWidget tw = (TabWidget) a.findViewById(R.id.widgetcommon);
		for (int i = tw.getChildCount() - 1; i >= 0; i--)
		{
			final View v = tw.getChildAt(i);
			final boolean h = v.getId() == highlight;
			if (h)
			{
				tw.setCurrentTab(i);
				sactivityindex = i;
			}

			v.setTag(i);
			v.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					final int id = v.getId();
					// A click on the tab that is already selected does nothing.
					if (id != tw.getChildAt(sactivityindex).getId())
					{
						activityTab((Activity) tw.getContext(), id);
						tw.setCurrentTab((Integer) v.getTag());
					}
				}
			});
		}
	}
}
