// Stand-in for the GifView widget library (not available here): plays a GIF resource with android.graphics.Movie.
package com.ant.liao;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public class GifView extends View
{
	/** How frames are shown while the image decodes. */
	public enum GifImageType
	{
		WAIT_FINISH, SYNC_DECODER, COVER
	}

	private Movie movie;
	private long movieStart;

	public GifView(Context context)
	{
		super(context);
		init();
	}

	public GifView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	private void init()
	{
		// Movie draws only on a software canvas.
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	/** Decodes the GIF in the given resource; a resource that is not a GIF shows nothing. */
	public void setGifImage(int resId)
	{
		movie = null;
		InputStream in = null;
		try
		{
			in = getResources().openRawResource(resId);
			movie = Movie.decodeStream(in);
		}
		catch (RuntimeException e)
		{
			movie = null;
		}
		finally
		{
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (IOException e)
				{
				}
			}
		}
		if (movie != null && (movie.width() <= 0 || movie.height() <= 0))
		{
			movie = null;
		}
		movieStart = 0;
		requestLayout();
		invalidate();
	}

	/**
	 * The image is decoded whole in setGifImage, before anything is drawn, so every type shows
	 * the same thing: the animation from its first frame.
	 */
	public void setGifImageType(GifImageType type)
	{
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		if (movie == null)
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int w = movie.width() + getPaddingLeft() + getPaddingRight();
		int h = movie.height() + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec),
				resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if (movie == null)
		{
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (movieStart == 0)
		{
			movieStart = now;
		}
		int duration = movie.duration();
		movie.setTime(duration > 0 ? (int) ((now - movieStart) % duration) : 0);
		movie.draw(canvas, getPaddingLeft(), getPaddingTop());
		if (duration > 0 && isAttachedToWindow())
		{
			postInvalidateOnAnimation();
		}
	}
}
