package com.cyvidor.hongdapay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

/**
 * A small on/off switch: a rounded track with a round thumb, green with "开" when on and grey
 * with "关" when off. A click toggles it (CompoundButton), and setChecked, isChecked and
 * setOnCheckedChangeListener keep their standard meaning.
 */
public class MySwitch extends CompoundButton
{
	private static final int COLOR_ON = Color.rgb(0x3D, 0xB3, 0x4A);
	private static final int COLOR_OFF = Color.rgb(0xC8, 0xC8, 0xC8);
	private static final int COLOR_TEXT_OFF = Color.rgb(0x55, 0x55, 0x55);

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF track = new RectF();

	public MySwitch(Context context)
	{
		this(context, null);
	}

	public MySwitch(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public MySwitch(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		setClickable(true);
		setFocusable(true);
	}

	@Override
	public void setChecked(boolean checked)
	{
		super.setChecked(checked);
		invalidate();
	}

	private int dp(float value)
	{
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int width = Math.max(dp(56), getSuggestedMinimumWidth());
		int height = Math.max(dp(28), getSuggestedMinimumHeight());
		setMeasuredDimension(View.resolveSize(width, widthMeasureSpec),
				View.resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		float w = getWidth() - getPaddingLeft() - getPaddingRight();
		float h = getHeight() - getPaddingTop() - getPaddingBottom();
		if (w <= 0 || h <= 0)
		{
			return;
		}
		float left = getPaddingLeft();
		float top = getPaddingTop();
		boolean on = isChecked();
		float radius = h / 2f;

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(on ? COLOR_ON : COLOR_OFF);
		track.set(left, top, left + w, top + h);
		canvas.drawRoundRect(track, radius, radius, paint);

		// The thumb sits at the right end when on and at the left end when off.
		float inset = dp(2);
		float thumbRadius = radius - inset;
		float cx = on ? left + w - radius : left + radius;
		float cy = top + radius;
		paint.setColor(Color.WHITE);
		if (!isEnabled())
		{
			paint.setAlpha(160);
		}
		canvas.drawCircle(cx, cy, thumbRadius, paint);
		paint.setAlpha(255);

		// The label goes on the free half of the track.
		paint.setColor(on ? Color.WHITE : COLOR_TEXT_OFF);
		paint.setTextSize(h * 0.5f);
		paint.setTextAlign(Paint.Align.CENTER);
		float textX = on ? left + (w - 2 * radius) / 2f + inset : left + 2 * radius
				+ (w - 2 * radius) / 2f - inset;
		Paint.FontMetrics fm = paint.getFontMetrics();
		float textY = cy - (fm.ascent + fm.descent) / 2f;
		canvas.drawText(on ? "开" : "关", textX, textY, paint);
	}
}
