package com.cyvidor.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cyvidor.hongdapay.R;

/**
 * ListView whose rows reveal their delete button (R.id.repay_reimbursement_btn, wired by the
 * adapter) on a leftward swipe. A rightward swipe, a vertical scroll, a touch on another row or a
 * data change hides it again; at most one is shown. Taps and item clicks work as in a plain
 * ListView; a horizontal swipe is not a click.
 */
public class DelSlidListView extends ListView
{
	private final int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private int mDownPosition = INVALID_POSITION;
	/** True once the current gesture was taken as a horizontal swipe. */
	private boolean mSwiping;
	private View mShownButton;
	private ListAdapter mObservedAdapter;
	private final DataSetObserver mObserver = new DataSetObserver()
	{
		@Override
		public void onChanged()
		{
			hideDeleteButton();
		}

		@Override
		public void onInvalidated()
		{
			hideDeleteButton();
		}
	};

	public DelSlidListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public void setAdapter(ListAdapter adapter)
	{
		hideDeleteButton();
		if (mObservedAdapter != null)
		{
			mObservedAdapter.unregisterDataSetObserver(mObserver);
		}
		mObservedAdapter = adapter;
		if (adapter != null)
		{
			adapter.registerDataSetObserver(mObserver);
		}
		super.setAdapter(adapter);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		switch (ev.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mSwiping = false;
			mDownPosition = pointToPosition((int) mDownX, (int) mDownY);
			if (mShownButton != null && !isOnView(mShownButton, ev))
			{
				hideDeleteButton();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mSwiping)
			{
				float dx = ev.getX() - mDownX;
				float dy = ev.getY() - mDownY;
				if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > 2 * Math.abs(dy))
				{
					mSwiping = true;
					if (dx < 0)
					{
						showDeleteButton(mDownPosition);
					}
					else
					{
						hideDeleteButton();
					}
					// End the press so the row is not clicked when the finger lifts.
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
				}
				else if (Math.abs(dy) > mTouchSlop)
				{
					hideDeleteButton();
				}
			}
			break;
		default:
			break;
		}
		if (mSwiping)
		{
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void showDeleteButton(int position)
	{
		if (position == INVALID_POSITION)
		{
			return;
		}
		View row = getChildAt(position - getFirstVisiblePosition());
		View button = row == null ? null : row.findViewById(R.id.repay_reimbursement_btn);
		if (button == null)
		{
			return;
		}
		if (mShownButton != button)
		{
			hideDeleteButton();
		}
		button.setVisibility(View.VISIBLE);
		mShownButton = button;
	}

	private void hideDeleteButton()
	{
		if (mShownButton != null)
		{
			mShownButton.setVisibility(View.GONE);
			mShownButton = null;
		}
	}

	private static boolean isOnView(View view, MotionEvent ev)
	{
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		float x = ev.getRawX();
		float y = ev.getRawY();
		return x >= location[0] && x < location[0] + view.getWidth()
				&& y >= location[1] && y < location[1] + view.getHeight();
	}
}
