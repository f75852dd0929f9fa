package com.cyvidor.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A ViewGroup that places its children in a grid of fixed-size cells, left to right, wrapping to
 * a new row when the next cell does not fit the width. Each child is centred in its cell.
 * <p>
 * A cell size of 1 or less counts as "not set": that dimension then takes the largest child's own
 * size (the caller passes 1 when it reads the size before layout has run).
 */
public class FixGridLayout extends ViewGroup
{
	private volatile int mCellWidth;
	private volatile int mCellHeight;

	/** The cell size the last measure settled on, used by the layout that follows it. */
	private int cellW = 1;
	private int cellH = 1;

	public FixGridLayout(Context context)
	{
		super(context);
	}

	public FixGridLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public FixGridLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	/** May be called from any thread: stores the value and schedules a new layout. */
	public void setmCellWidth(int w)
	{
		mCellWidth = w;
		scheduleLayout();
	}

	/** May be called from any thread: stores the value and schedules a new layout. */
	public void setmCellHeight(int h)
	{
		mCellHeight = h;
		scheduleLayout();
	}

	private void scheduleLayout()
	{
		post(new Runnable()
		{
			@Override
			public void run()
			{
				requestLayout();
				invalidate();
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int setW = mCellWidth;
		int setH = mCellHeight;
		int childWSpec = setW > 1 ? MeasureSpec.makeMeasureSpec(setW, MeasureSpec.AT_MOST) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int childHSpec = setH > 1 ? MeasureSpec.makeMeasureSpec(setH, MeasureSpec.AT_MOST) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int maxChildW = 0;
		int maxChildH = 0;
		int visible = 0;
		for (int i = 0; i < getChildCount(); i++)
		{
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
			{
				continue;
			}
			child.measure(childWSpec, childHSpec);
			maxChildW = Math.max(maxChildW, child.getMeasuredWidth());
			maxChildH = Math.max(maxChildH, child.getMeasuredHeight());
			visible++;
		}
		int cw = cellW = setW > 1 ? setW : Math.max(maxChildW, 1);
		int ch = cellH = setH > 1 ? setH : Math.max(maxChildH, 1);

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int available = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int columns;
		if (widthMode == MeasureSpec.UNSPECIFIED)
		{
			columns = Math.max(visible, 1);
		}
		else
		{
			columns = Math.max(available / cw, 1);
		}
		int rows = visible == 0 ? 0 : (visible + columns - 1) / columns;
		int wantW = Math.min(columns, Math.max(visible, 1)) * cw + getPaddingLeft() + getPaddingRight();
		int wantH = rows * ch + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(Math.max(wantW, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(wantH, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		int cw = cellW;
		int ch = cellH;
		int count = getChildCount();
		int available = (r - l) - getPaddingLeft() - getPaddingRight();
		int columns = Math.max(available / cw, 1);
		int index = 0;
		for (int i = 0; i < count; i++)
		{
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
			{
				continue;
			}
			int col = index % columns;
			int row = index / columns;
			int cellLeft = getPaddingLeft() + col * cw;
			int cellTop = getPaddingTop() + row * ch;
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int left = cellLeft + Math.max((cw - w) / 2, 0);
			int top = cellTop + Math.max((ch - h) / 2, 0);
			child.layout(left, top, left + w, top + h);
			index++;
		}
	}
}
