package com.cyvidor.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 签名画板: draws finger strokes in black on an opaque white background.
 * <p>
 * {@link #savePath} holds the finished strokes of the most recently created board (it is never
 * null); callers test {@code savePath.size() > 0} to know whether something was signed.
 */
public class TuyaView extends View
{
	/** Strokes of the latest board; reset whenever a new board is created. */
	public static List<Path> savePath = new ArrayList<Path>();

	private final List<Path> strokes = new ArrayList<Path>();
	private final Paint paint = new Paint();
	private Path currentPath;
	private float lastX;
	private float lastY;
	private int boardWidth;
	private int boardHeight;

	/** A board of the given size in pixels (the size it asks for when measured). */
	public TuyaView(Context context, int width, int height)
	{
		super(context);
		boardWidth = width;
		boardHeight = height;
		savePath = strokes;
		setBackgroundColor(Color.WHITE);
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		if (boardWidth > 0 && boardHeight > 0)
		{
			setMeasuredDimension(resolveSize(boardWidth, widthMeasureSpec), resolveSize(boardHeight, heightMeasureSpec));
		}
		else
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		for (Path stroke : strokes)
		{
			canvas.drawPath(stroke, paint);
		}
		if (currentPath != null)
		{
			canvas.drawPath(currentPath, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			currentPath = new Path();
			currentPath.moveTo(x, y);
			lastX = x;
			lastY = y;
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			if (currentPath != null)
			{
				currentPath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
				lastX = x;
				lastY = y;
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (currentPath != null)
			{
				currentPath.lineTo(x, y);
				// A tap with no movement still leaves a dot.
				if (x == lastX && y == lastY)
				{
					currentPath.lineTo(x + 0.5f, y + 0.5f);
				}
				strokes.add(currentPath);
				currentPath = null;
				invalidate();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			currentPath = null;
			invalidate();
			break;
		default:
			break;
		}
		return true;
	}

	/** Removes the last stroke. */
	public void undo()
	{
		if (!strokes.isEmpty())
		{
			strokes.remove(strokes.size() - 1);
		}
		currentPath = null;
		invalidate();
	}

	/** Removes all strokes. */
	public void undoAll()
	{
		strokes.clear();
		currentPath = null;
		invalidate();
	}
}
