package com.cyvidor.hongdapay;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Bottom panel for choosing a photo source. "拍照" and "从相册选择" are passed to the caller's
 * listener (which tells them apart by view id); "取消" or a touch outside the panel closes it.
 * It wraps a PopupWindow instead of extending it, so the callers' showAtLocation(View, ...) call
 * is not ambiguous with PopupWindow's hidden IBinder overload.
 */
public class SelectPicPopupWindow
{
	private final PopupWindow popupWindow;
	private final View menuView;

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick)
	{
		menuView = LayoutInflater.from(context).inflate(R.layout.alert_dialog, null);
		menuView.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
		menuView.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
		menuView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismiss();
			}
		});

		popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.AnimationPopup);
		// A background lets the window see touches outside it, which close it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setOutsideTouchable(true);

		// A touch inside the window but outside the button panel also closes it.
		menuView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				View panel = menuView.findViewById(R.id.pop_layout);
				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					int x = (int) event.getX();
					int y = (int) event.getY();
					if (x < panel.getLeft() || x > panel.getRight() || y < panel.getTop()
							|| y > panel.getBottom())
					{
						dismiss();
					}
				}
				return true;
			}
		});
	}

	public void showAtLocation(View parent, int gravity, int x, int y)
	{
		popupWindow.showAtLocation(parent, gravity, x, y);
	}

	public void dismiss()
	{
		popupWindow.dismiss();
	}
}
